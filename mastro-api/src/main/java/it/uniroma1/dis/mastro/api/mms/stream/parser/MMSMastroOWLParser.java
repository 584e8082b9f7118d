/*
 * Turns an OWL API ontology into a TBox of inclusion, functionality, reflexivity and denial
 * assertions, plus maps of description annotations. getTBox drives the work. It calls parseAxioms,
 * which walks every axiom of the ontology, picks a branch by the axiom's OWL API implementation
 * class and builds assertions through the shared static domain factory. getTBox then adds those
 * assertions to a new TBox, holding functionality assertions back until all other assertions are
 * in, so it can drop role functionality that clashes with them. The boolean semanticApx chooses
 * whether an axiom that cannot be fully translated is handed to
 * MastroOWLParser.semanticApproximate or kept as a partial translation. Side effects include the
 * static flags ifTranslated and ifApproximated, the factory's default namespace and prefix
 * manager, and the caller's set of irreflexivity axioms.
 */
package it.uniroma1.dis.mastro.api.mms.stream.parser;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.utils.IntensionalToExtensionalAxiomTranslator;
import it.uniroma1.dis.mastro.parsers.MastroAnnotations;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.formats.PrefixDocumentFormat;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLInverseObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.search.EntitySearcher;

import uk.ac.manchester.cs.owl.owlapi.OWLAsymmetricObjectPropertyAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLDataPropertyDomainAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLDataPropertyRangeAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLDatatypeImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLDeclarationAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLDisjointClassesAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLDisjointDataPropertiesAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLDisjointObjectPropertiesAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLEquivalentClassesAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLEquivalentDataPropertiesAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLEquivalentObjectPropertiesAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLFunctionalDataPropertyAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLFunctionalObjectPropertyAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLInverseFunctionalObjectPropertyAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLInverseObjectPropertiesAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLIrreflexiveObjectPropertyAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLObjectPropertyDomainAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLObjectPropertyRangeAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLReflexiveObjectPropertyAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLSubClassOfAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLSubDataPropertyOfAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLSubObjectPropertyOfAxiomImpl;
import uk.ac.manchester.cs.owl.owlapi.OWLSymmetricObjectPropertyAxiomImpl;

public class MMSMastroOWLParser {
	
	/**
	 * Single factory instance used by every method here. parseAxioms also changes its default
	 * namespace and adds to its prefix manager, so those changes persist across calls and across
	 * ontologies.
	 */
	private static IDomainFactory df = DomainFactory.getFactory();
	/**
	 * Set to the ontology IRI by parseAxioms when the ontology has one; otherwise it keeps
	 * whatever an earlier call stored.
	 */
	private static IRI defaultIRI;
	/**
	 * Set per axiom inside parseAxioms when the axiom was kept only in part or through a split.
	 * Both flags are cleared at the start of each axiom. Branches that end with continue leave the
	 * flags as they set them, while branches that fall through reach the reset at the bottom of
	 * the loop, so after parseAxioms returns the flags describe at most the last axiom processed.
	 */
	public static boolean ifApproximated;
	/**
	 * Set per axiom inside parseAxioms when the axiom was mapped completely, often into several
	 * assertions. It follows the same reset rules as ifApproximated.
	 */
	public static boolean ifTranslated;
	
	
	/**
	 * Builds the TBox in this order: parses all axioms, installs the alphabet filled during
	 * parsing, adds every non-functionality assertion, attaches the four description maps, and
	 * only then decides which functionality assertions to add. The irreflexivity set belongs to
	 * the caller and grows as a side effect. extTranslator is used only for irreflexive object
	 * property axioms.
	 */
	public static ITBox getTBox(OWLOntology ontology, Set<OWLAxiom> irriflexivityAxiomsAsAssertions, boolean semanticApx, IntensionalToExtensionalAxiomTranslator extTranslator) 
			throws OWLOntologyCreationException, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, UnsupportedLanguageException, IOException, ParsingException, ConstraintMalformedException  {
		ITBox tbox = df.getNewTBox();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		// parseAxioms fills this same alphabet with the declared classes and properties, the
		// ontology's prefixes and its namespace before it is attached to the TBox.
		Set<ITBoxAssertion> assertions = parseAxioms(ontology, alphabet, irriflexivityAxiomsAsAssertions, semanticApx, extTranslator);
		tbox.setAlphabet(alphabet);
		// Functionality assertions are held back because the check below inspects inclusion
		// assertions already in the TBox. Adding them in the same pass would make the outcome
		// depend on the iteration order of the set.
		Set<FunctionalityAssertion> functionalityAssertions = new HashSet<FunctionalityAssertion>();
		for (ITBoxAssertion assertion: assertions) {
			if (assertion instanceof FunctionalityAssertion)
				functionalityAssertions.add((FunctionalityAssertion)assertion);
			else
				tbox.addAssertion(assertion);
		}
		// The manager is only passed through to the extractors; the description maps are read from
		// the given ontology itself.
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		try {
			// Each map is keyed by the full IRI string of an entity and holds the lexical text of
			// its description annotation; entities without such an annotation have no entry.
			tbox.setConceptDescriptions(extractClassDescriptions (ontology, manager));
			tbox.setRoleDescriptions(extractObjectPropertyDescriptions (ontology, manager));
			tbox.setAttributeDescriptions(extractDataPropertyDescriptions(ontology, manager));
			tbox.setIndividualDescriptions(extractIndividualDescriptions(ontology, manager));
		} catch (OWLOntologyCreationException ex) {
			// Any OWLOntologyCreationException from the extractors is rethrown unchecked, so
			// callers see it as a RuntimeException carrying the original cause.
			throw new RuntimeException("Error while loading predicate descriptions", ex);
		}
		// Each held-back functionality assertion is added unless its argument is an AtomicRole
		// that conflicts with an inclusion already in the TBox. Functionality on any other
		// argument, such as a concept attribute, skips the role check and is added
		// unconditionally.
		l2: for (FunctionalityAssertion functAssert: functionalityAssertions) {
			IFunctionable funct = functAssert.getFuncArgument();
			if (funct instanceof AtomicRole) {
				boolean functOk = true;
				AtomicRole role = (AtomicRole)funct;
				// A role loses its functionality when getInclAssHavingOnTheRight returns any
				// assertion, either for the role itself or for role.getInverted().
				if (!tbox.getInclAssHavingOnTheRight(role).isEmpty() ||
						!tbox.getInclAssHavingOnTheRight(role.getInverted()).isEmpty()) {
					functOk = false;
				}
				// Only inclusions whose including side is a QualifiedExistentialConcept matter
				// here. A match needs an equal role, with both sides non-inverse or both inverse.
				// Once functOk is false nothing sets it back, so the remaining iterations only
				// repeat the check.
				for (IInclusionAssertion assertion: tbox.getIAsHavingExistRdotConTheRight()) {
					if (assertion.getIncluding() instanceof QualifiedExistentialConcept) {
						QualifiedExistentialConcept qualified = (QualifiedExistentialConcept)assertion.getIncluding();
						IBasicRole brole = qualified.getBasicRole();
						if (brole.equals(role) && !brole.isInverse() && !role.isInverse()) {
							// in this case we have a role concept inclusion
							functOk = false;
							continue;
						}
						else if (brole.equals(role) && brole.isInverse() && role.isInverse()) {
							// in this case we have a role concept inclusion
							functOk = false;
							continue;
						}
					}	
				}
				if (functOk)
					tbox.addAssertion(functAssert);
				// Jumps to the next functionality assertion, so the unconditional add below is
				// reached only for non-role arguments.
				continue l2;
			}
			tbox.addAssertion(functAssert);
		}
		return tbox;
	}
	
	/**
	 * Collects class descriptions keyed by class IRI string. Only the first annotation returned
	 * for each class is examined. If that annotation is not on the class description property, the
	 * class gets no entry, even if a later annotation is.
	 */
	private static Map<String, String> extractClassDescriptions (OWLOntology ontology, OWLOntologyManager manager)
    throws OWLOntologyCreationException {
		OWLAnnotationProperty clDescrAnnProp = MastroAnnotations.CLASS_DESCRIPTION_ANNOTATION_PROPERTY;
	    Map<String,String> axioms = new HashMap<String, String>();			
	    Set<OWLClass> classes = ontology.getClassesInSignature();
	    for (OWLClass c: classes) {
	    	Collection<OWLAnnotation> ann = EntitySearcher.getAnnotations(c, ontology);
	    	if (ann.size()!=0){
	    		IRI cIri = c.getIRI();
	    		OWLAnnotation annotation = ann.iterator().next();
	    		if (annotation.getAnnotationPropertiesInSignature().contains(clDescrAnnProp)){
	    			// Stores the lexical form of the literal value; its language tag or datatype
	    			// is not kept.
	    			String value = annotation.getValue().asLiteral().get().getLiteral();
	    			axioms.put(cIri.toString(),value);
	    		}
	    	}
	 	    	
	    }
	    return axioms;
	}
	
	/**
	 * Same procedure as extractClassDescriptions, applied to the object properties in the
	 * signature and the object property description annotation, again looking only at the first
	 * annotation of each property.
	 */
	private static Map<String, String> extractObjectPropertyDescriptions (OWLOntology ontology, OWLOntologyManager manager)
    throws OWLOntologyCreationException {
		OWLAnnotationProperty obPrDescrAnnProp = MastroAnnotations.OBJECT_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY;
	    Map<String,String> axioms = new HashMap<String, String>();			
	    Set<OWLObjectProperty> objectProperties = ontology.getObjectPropertiesInSignature();
	    for (OWLObjectProperty r: objectProperties) {
	    	Collection<OWLAnnotation> ann = EntitySearcher.getAnnotations(r, ontology);
	    	if (ann.size()!=0){
	    		IRI rIri = r.getIRI();
	    		OWLAnnotation annotation = ann.iterator().next();
	    		if (annotation.getAnnotationPropertiesInSignature().contains(obPrDescrAnnProp)){
	    			String value = annotation.getValue().asLiteral().get().getLiteral();
	    			axioms.put(rIri.toString(),value);
	    		}
	    	}
	 	    	
	    }
	    return axioms;
	}
	
	
	/**
	 * Same procedure as extractClassDescriptions, applied to the data properties in the signature
	 * and the data property description annotation.
	 */
	private static Map<String, String> extractDataPropertyDescriptions (OWLOntology ontology, OWLOntologyManager manager)
    throws OWLOntologyCreationException {
		OWLAnnotationProperty dtPrDescrAnnProp = MastroAnnotations.DATA_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY;
	    Map<String,String> axioms = new HashMap<String, String>();			
	    Set<OWLDataProperty> dataProperties = ontology.getDataPropertiesInSignature();
	    for (OWLDataProperty r: dataProperties) {
	    	Collection<OWLAnnotation> ann = EntitySearcher.getAnnotations(r, ontology);
	    	if (ann.size()!=0){
	    		IRI rIri = r.getIRI();
	    		OWLAnnotation annotation = ann.iterator().next();
	    		if (annotation.getAnnotationPropertiesInSignature().contains(dtPrDescrAnnProp)){
	    			String value = annotation.getValue().asLiteral().get().getLiteral();
	    			axioms.put(rIri.toString(),value);
	    		}
	    	}
	 	    	
	    }
	    return axioms;
	}
	
	/**
	 * Same procedure as extractClassDescriptions, applied to the named individuals in the
	 * signature and the individual description annotation; anonymous individuals are not visited.
	 */
	private static Map<String, String> extractIndividualDescriptions(
            OWLOntology ontology, OWLOntologyManager manager) {
        OWLAnnotationProperty indDescrAnnProp = MastroAnnotations.INDIVIDUAL_DESCRIPTION_ANNOTATION_PROPERTY;
        Map<String, String> axioms = new HashMap<String, String>();
        Set<OWLNamedIndividual> individuals = ontology.getIndividualsInSignature();
        for (OWLNamedIndividual i : individuals) {
            Collection<OWLAnnotation> ann = EntitySearcher.getAnnotations(i,
                    ontology);
            if (ann.size() != 0) {
                IRI iIRI = i.getIRI();
                OWLAnnotation annotation = ann.iterator().next();
                if (annotation.getAnnotationPropertiesInSignature().contains(
                        indDescrAnnProp)) {
                    String value = (annotation
                            .getValue().asLiteral().get()).getLiteral();
                    axioms.put(iIRI.toString(), value);
                }
            }
        }
        return axioms;
    }
	
	
	
	
	/**
	 * Translates each axiom of the ontology into assertions and returns them as a set; axioms of a
	 * kind not listed in the branches below add nothing. It also registers the ontology's prefixes
	 * and namespace, fills alphabet from declaration axioms, and appends extensional forms of
	 * irreflexivity axioms to the caller's set. When semanticApx is true, an axiom that cannot be
	 * translated exactly is usually passed to MastroOWLParser.semanticApproximate. When it is
	 * false, whatever part did translate is kept and ifApproximated marks it.
	 */
	public static Set<ITBoxAssertion> parseAxioms(OWLOntology ontology, OntologyAlphabet alphabet, Set<OWLAxiom> irriflexivityAxiomsAsAssertions, boolean semanticApx, IntensionalToExtensionalAxiomTranslator extTranslator) throws InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException {
		// Prefix names come from the document format the ontology was loaded with; the conversion
		// assumes that format supports prefixes.
		PrefixDocumentFormat pdf = ontology.getOWLOntologyManager().getOntologyFormat(ontology).asPrefixOWLOntologyFormat();
		// The default namespace is only set when the ontology has an IRI.
		if (ontology.getOntologyID().getOntologyIRI().isPresent()) {
			defaultIRI = ontology.getOntologyID().getOntologyIRI().get();
			String defaultNamespace = ontology.getOntologyID().getOntologyIRI().get().getNamespace();
			// A namespace ending in neither '/' nor '#' gets '#' appended. A namespace ending in
			// 'onto' becomes 'onto#', while one already ending in '/' is kept as it is.
			if (!(defaultNamespace.endsWith("/") || defaultNamespace.endsWith("#"))) {
				defaultNamespace += "#";
			}
			// This writes to the process-wide factory, so the default namespace stays in effect
			// for later parses. An ontology without an IRI leaves the previous value in place.
			DomainFactory.getFactory().setDefaultNamespace(defaultNamespace);
		}
		
		Map<String, String> prefixName2PrefixMap = pdf.getPrefixName2PrefixMap();
		PrefixManager pmLoc = new PrefixManager();
		// Each prefix goes into the shared factory's prefix manager, which accumulates over calls,
		// and into a fresh local manager that the alphabet receives, so the alphabet holds only
		// this ontology's prefixes.
		for (String key : prefixName2PrefixMap.keySet()){
			String namespace = prefixName2PrefixMap.get(key);
			try {
				df.getPrefixManager().addPrefix(namespace, key);
				pmLoc.addPrefix(namespace, key);
			} catch (PrefixManagerException e) {
				
				// A prefix that a manager rejects is printed to the error stream and skipped, and
				// the loop carries on with the rest. If the shared manager rejects a prefix, the
				// local manager never receives it.
				e.printStackTrace();
			}
		}
		alphabet.setPrefixManager(pmLoc);
		// Unlike the factory's default namespace above, the alphabet gets the full ontology IRI
		// string with no '#' added.
		if (ontology.getOntologyID().getOntologyIRI().isPresent())
			alphabet.setNamespace(ontology.getOntologyID().getOntologyIRI().get().toString());
		
		Set<ITBoxAssertion> assertions = new HashSet<ITBoxAssertion>();
		Set<OWLAxiom> axioms = ontology.getAxioms();
		// Inside the loop, tempAssertions collects one axiom's candidate assertions, so a branch
		// can decide after seeing all of them whether to keep them, replace them with an
		// approximation or drop them.
		List<ITBoxAssertion> tempAssertions = new LinkedList<ITBoxAssertion>();
		for (OWLAxiom axiom : axioms) {
			tempAssertions = new LinkedList<ITBoxAssertion>();
			
			boolean found = false;
			// The flags are cleared for each axiom. The equivalent-classes branch reads them later
			// and relies on this reset, so that they reflect only the current axiom.
			MMSMastroOWLParser.ifTranslated=false;
			MMSMastroOWLParser.ifApproximated=false;
			
			if (axiom instanceof OWLSubClassOfAxiomImpl) {
				
				found = true;
				OWLSubClassOfAxiomImpl subClassOf = (OWLSubClassOfAxiomImpl)axiom;
				OWLClassExpression subExpr = subClassOf.getSubClass();
				OWLClassExpression superExpr = subClassOf.getSuperClass();
				
				// A conjunction on the left or a disjunction on the right is not translated at
				// all, in either mode: such axioms produce no assertion and are not approximated.
				if (subExpr instanceof OWLObjectIntersectionOf)
				
					continue;
				if (superExpr instanceof OWLObjectUnionOf)
				
					continue;
				// If translateExpression returns null for either side, the axiom is dropped, and
				// no approximation is attempted in either mode.
				IConcept[] id = (MastroOWLParser.translateExpression(subExpr));
				if(id==null)
					continue;
				IConcept[] ig = (MastroOWLParser.translateExpression(superExpr));
				if(ig==null){
					
					continue;
				}
				
				
				if (semanticApx){
					
					int length = ig.length;
					int length2 = superExpr.asConjunctSet().size();
				}
				
				// counter counts the inclusions built by pairing every left concept with every
				// right concept. Below it is compared with expected = superclass conjuncts times
				// subclass disjuncts. For example, (A or B) SubClassOf (C and D) expects 2 times 2
				// = 4.
				int counter=0;
				for (int j = 0; j < id.length; j++) {
					// In semantic mode a qualified existential on the left is never used directly.
					// This lowers counter and can send the axiom to semanticApproximate below.
					if ((id[j] instanceof QualifiedExistentialConcept) && (semanticApx))
						continue;
					
					for (int i = 0; i < ig.length; i++) {
						// Only pairs with an IIncluded left side and an IIncluding right side
						// become inclusions. Other pairs are skipped silently and show up only
						// through counter.
						if ((id[j] instanceof IIncluded) && (ig[i] instanceof IIncluding)) {
							
							ITBoxAssertion assertion = df.getInclusionAssertion((IIncluded)id[j], ig[i], true);
							tempAssertions.add(assertion);
							counter++;
						}							
					}
					
				}
				
				// Non-semantic mode keeps any nonempty result. Fewer than expected marks it
				// approximated; more than one and exactly expected marks it translated; anything
				// else is kept without a flag. A counter of 0 drops the axiom. Example: A
				// SubClassOf (B and C) expects 1 times 2 = 2, so two inclusions mark translated
				// and one alone marks approximated.
				if(!semanticApx){
					if(counter!=0){
						if(counter<(superExpr.asConjunctSet().size())*(subExpr.asDisjunctSet().size())){
							
							
							MMSMastroOWLParser.ifApproximated=true;
							assertions.addAll(tempAssertions);
							continue;
						}
						if(counter>1 && counter==((superExpr.asConjunctSet().size())*(subExpr.asDisjunctSet().size()))){
							
							
							MMSMastroOWLParser.ifTranslated=true;
							assertions.addAll(tempAssertions);
							continue;
						}
						
						assertions.addAll(tempAssertions);
						continue;
					}
					continue;
					
				}
				else{
					// Semantic mode accepts the direct result only when counter reaches expected.
					// It is flagged translated when counter matches expected and exceeds 1, and
					// unflagged otherwise. A shortfall, including a counter of 0, discards the
					// partial inclusions and uses semanticApproximate on the whole axiom instead.
					if(counter>1 && counter==((superExpr.asConjunctSet().size())*(subExpr.asDisjunctSet().size()))){
						
						
						MMSMastroOWLParser.ifTranslated=true;
						assertions.addAll(tempAssertions);
						continue;
					}
					if (counter!=0 && counter>=(superExpr.asConjunctSet().size())*(subExpr.asDisjunctSet().size())) {

						assertions.addAll(tempAssertions);
						continue;
					}
				
				// The approximation may be empty, in which case the axiom contributes nothing.
				// This path sets no flag.
				Collection<ITBoxAssertion> approximatedAssertions = MastroOWLParser.semanticApproximate(axiom);
				if (!approximatedAssertions.isEmpty())
					assertions.addAll(approximatedAssertions);
				}
				
			} else if (axiom instanceof OWLDisjointClassesAxiom) {
				tempAssertions = new LinkedList<ITBoxAssertion>();
				found = true;
				
				OWLDisjointClassesAxiomImpl disjClasses = (OWLDisjointClassesAxiomImpl)axiom;
				Set<OWLClassExpression> classes = disjClasses.getClassExpressions();
				boolean rej=false;
				
				// Every ordered pair of distinct class expressions is visited, so each unordered
				// pair {X, Y} yields both X ⊑ not Y and Y ⊑ not X.
				for (OWLClassExpression c1 : classes)
					for (OWLClassExpression c2 : classes) {
						if (c1.equals(c2))
							continue;
						IConcept[] id = MastroOWLParser.translateExpression(c1);
						if(id==null){
							rej=true;
							continue;
						}
						// Only expressions that translate to at most one concept are usable;
						// anything larger marks rej. Example: DisjointClasses(A, B) gives A ⊑ not
						// B and B ⊑ not A, with rej left false.
						if(id.length<=1){
							IConcept[] ig = MastroOWLParser.translateExpression(c2);
							if(ig==null){
								rej=true;
								continue;
							}
							if(ig.length<=1){
								// A qualified existential on either side marks rej and builds
								// nothing for this pair.
								if (ig[0] instanceof QualifiedExistentialConcept) {
									rej=true;
									continue;
								}

								else if (id[0] instanceof QualifiedExistentialConcept) {
									rej=true;
									continue;
								}
								
								else if (id[0] instanceof IIncluded && ig[0] instanceof IBasicConcept) {
									
									// Built only when the left concept is IIncluded and the right
									// one is an IBasicConcept that can be negated. A pair that
									// fails this test builds nothing and does not mark rej.
									ITBoxAssertion assertion = df.getInclusionAssertion((IIncluded)id[0],df.getNegatedBasicConcept((IBasicConcept)ig[0]), true);
									tempAssertions.add(assertion);
									
								}
							} 
						
							else
								rej=true;
						} 
						
						else{
							rej=true;
						}
				
					}
				
				// Semantic mode: if every pair was usable, the negated inclusions are kept and the
				// axiom is flagged translated. If any pair marked rej, all of them are discarded
				// and the whole axiom goes to semanticApproximate.
				if (semanticApx) {
					if (!rej) {
						MMSMastroOWLParser.ifTranslated=true;
						MMSMastroOWLParser.ifApproximated=false;
						assertions.addAll(tempAssertions);
						continue;
					}
					

					Collection<ITBoxAssertion> approximatedAssertions = MastroOWLParser.semanticApproximate(axiom);
					if (!approximatedAssertions.isEmpty())
						assertions.addAll(approximatedAssertions);
					continue;
				}
				if(!semanticApx){
					
					// Non-semantic mode keeps whatever was built, even when some pairs were
					// rejected, and flags approximated in that case. An empty result sets no flag
					// and adds nothing.
					if(!tempAssertions.isEmpty()){
						if(!rej){
							MMSMastroOWLParser.ifTranslated=true;
							MMSMastroOWLParser.ifApproximated=false;
						}
						else{
							MMSMastroOWLParser.ifApproximated=true;
							MMSMastroOWLParser.ifTranslated=false;
						}
						
					}
					assertions.addAll(tempAssertions);
					continue;
				}
				
			} else if (axiom instanceof OWLDisjointDataPropertiesAxiomImpl) {
				// Disjoint data properties: each ordered pair of distinct named properties gives
				// attribute ⊑ negated attribute, added straight to the result. Pairs involving
				// non-named expressions are skipped.
				tempAssertions = new LinkedList<ITBoxAssertion>();
				found = true;
				OWLDisjointDataPropertiesAxiomImpl disjDtPr = (OWLDisjointDataPropertiesAxiomImpl)axiom;
				Set<OWLDataPropertyExpression> disj = disjDtPr.getProperties();
				if(disj.size()>2)
					MMSMastroOWLParser.ifTranslated=true;
				for (OWLDataPropertyExpression dp1 : disj)
					for (OWLDataPropertyExpression dp2 : disj) {
						if (dp1.equals(dp2))
							continue;
						
						if (! (dp1 instanceof OWLDataProperty))
							continue;
						if (! (dp2 instanceof OWLDataProperty))
							continue;
						ConceptAttribute sub = df.getConceptAttribute(((OWLDataProperty)dp1).getIRI().getNamespace(),
								((OWLDataProperty)dp1).getIRI().getShortForm());
						ConceptAttribute sup = df.getConceptAttribute(((OWLDataProperty)dp2).getIRI().getNamespace(),
								((OWLDataProperty)dp2).getIRI().getShortForm());
						ITBoxAssertion ass = df.getInclusionAssertion(sub, df.getNegatedConceptAttribute(sup), true);
						assertions.add(ass);
					}
			} else if (axiom instanceof OWLDisjointObjectPropertiesAxiomImpl) {
				
				found = true;
				OWLDisjointObjectPropertiesAxiomImpl disjObjPr = (OWLDisjointObjectPropertiesAxiomImpl)axiom;
				// Disjoint object properties: each ordered pair of distinct expressions gives sub
				// ⊑ not sup, and an OWLObjectInverseOf is mapped to its named property with the
				// inverse flag true. Example: DisjointObjectProperties(P, inv(Q)) gives P ⊑ not
				// Q-inverse and Q-inverse ⊑ not P.
				Set<OWLObjectPropertyExpression> disj = disjObjPr.getProperties();
				if(disj.size()>2){
					MMSMastroOWLParser.ifTranslated=true;
				}
				for (OWLObjectPropertyExpression op1 : disj)
					for (OWLObjectPropertyExpression op2 : disj){
						if (op1.equals(op2))
							continue;
						if ((op1 instanceof OWLObjectProperty) && (op2 instanceof OWLObjectProperty)){
							
							AtomicRole sub = df.getAtomicRole(((OWLObjectProperty)op1).getIRI().getNamespace(),
								((OWLObjectProperty)op1).getIRI().getShortForm(), false);
							AtomicRole sup = df.getAtomicRole(((OWLObjectProperty)op2).getIRI().getNamespace(),
								((OWLObjectProperty)op2).getIRI().getShortForm(), false);
							ITBoxAssertion assertion = df.getInclusionAssertion(sub, df.getNegatedBasicRole(sup), true);
							assertions.add(assertion);
						}
						else if ((op1 instanceof OWLObjectProperty) && (op2 instanceof OWLObjectInverseOf)){
							
							OWLObjectInverseOf inv = (OWLObjectInverseOf)op2;
							OWLObjectPropertyExpression inverted = inv.getNamedProperty();
							AtomicRole sub = df.getAtomicRole(((OWLObjectProperty)op1).getIRI().getNamespace(),
								((OWLObjectProperty)op1).getIRI().getShortForm(), false);
							AtomicRole sup = df.getAtomicRole(((OWLObjectProperty)inverted).getIRI().getNamespace(),
								((OWLObjectProperty)inverted).getIRI().getShortForm(), true);
							ITBoxAssertion assertion = df.getInclusionAssertion(sub, df.getNegatedBasicRole(sup), true);
							assertions.add(assertion);
						}
						else if ((op1 instanceof OWLObjectInverseOf) && (op2 instanceof OWLObjectProperty)){
							
							OWLObjectInverseOf inv = (OWLObjectInverseOf)op1;
							OWLObjectPropertyExpression inverted = inv.getNamedProperty();
							AtomicRole sub = df.getAtomicRole(((OWLObjectProperty)inverted).getIRI().getNamespace(),
								((OWLObjectProperty)inverted).getIRI().getShortForm(), true);
							AtomicRole sup = df.getAtomicRole(((OWLObjectProperty)op2).getIRI().getNamespace(),
								((OWLObjectProperty)op2).getIRI().getShortForm(), false);
							ITBoxAssertion assertion = df.getInclusionAssertion(sub, df.getNegatedBasicRole(sup), true);
							assertions.add(assertion);
						}
						else if ((op1 instanceof OWLObjectInverseOf) && (op2 instanceof OWLObjectInverseOf)){
							
							OWLObjectInverseOf inv1 = (OWLObjectInverseOf)op1;
							OWLObjectPropertyExpression inverted1 = inv1.getNamedProperty();
							OWLObjectInverseOf inv2 = (OWLObjectInverseOf)op2;
							OWLObjectPropertyExpression inverted2 = inv2.getNamedProperty();
							AtomicRole sub = df.getAtomicRole(((OWLObjectProperty)inverted1).getIRI().getNamespace(),
								((OWLObjectProperty)inverted1).getIRI().getShortForm(), true);
							AtomicRole sup = df.getAtomicRole(((OWLObjectProperty)inverted2).getIRI().getNamespace(),
								((OWLObjectProperty)inverted2).getIRI().getShortForm(), true);
							ITBoxAssertion assertion = df.getInclusionAssertion(sub, df.getNegatedBasicRole(sup), true);
							assertions.add(assertion);
						}
			} 
		}else if (axiom instanceof OWLObjectPropertyDomainAxiomImpl
					||
					axiom instanceof OWLObjectPropertyRangeAxiomImpl)
			{
				tempAssertions = new LinkedList<ITBoxAssertion>();
				

				boolean rej=false;

				
				
				found = true;
				OWLObjectPropertyExpression prop = null;
				OWLClassExpression cls = null;

				
				// Domain and range axioms share one path. prop and cls are pulled out here, and
				// the axiom kind matters only later, when choosing which end of the role the
				// existential uses.
				if (axiom instanceof OWLObjectPropertyDomainAxiomImpl)
				{
					OWLObjectPropertyDomainAxiomImpl opAx = 	(OWLObjectPropertyDomainAxiomImpl)axiom;
					prop = opAx.getProperty();
					cls = opAx.getDomain();
				}
				else if (axiom instanceof OWLObjectPropertyRangeAxiomImpl)
				{
					OWLObjectPropertyRangeAxiomImpl opAx = 	(OWLObjectPropertyRangeAxiomImpl)axiom;
					prop = opAx.getProperty();
					cls = opAx.getRange();
				}
				if(cls.asConjunctSet().size()>1)
					MMSMastroOWLParser.ifTranslated=true;
				OWLObjectProperty property = prop.getNamedProperty();
				// The role is always created non-inverted from the named property; any inversion
				// is expressed through the existential built below.
				AtomicRole role = df.getAtomicRole(property.getIRI().getNamespace(), property.getIRI().getShortForm(), false);
				// A union domain or range marks rej. Non-semantic mode drops the axiom right here.
				// Semantic mode continues into translateExpression below and, unless that returns
				// null, ends at semanticApproximate because rej is already set.
				if(cls instanceof OWLObjectUnionOf){
					rej=true;
					if(!semanticApx)
					continue;
				}
				if (cls instanceof OWLObjectComplementOf){
					// A complement is translated with translateNegatedExpression. If that yields
					// more than one concept, the axiom is dropped outright in both modes, with no
					// approximation.
					IConcept[] toNeg = MastroOWLParser.translateNegatedExpression((OWLObjectComplementOf) cls);
					
					if(toNeg.length>1){
							rej=true;
							continue;
					}
					// Only a single IBasicConcept can be negated into the right-hand side; any
					// other kind marks rej and builds nothing.
					if (!(toNeg[0] instanceof IBasicConcept))
						rej=true;
					if (toNeg[0] instanceof IBasicConcept){
					
					IIncluding ig = df.getNegatedBasicConcept((IBasicConcept)toNeg[0]);
					
					if (ig !=null){
						// Choosing the end of the role: a domain on a named property gives exists
						// R, a domain on an inverse gives exists R-inverse, a range on a named
						// property gives exists R-inverse, and a range on an inverse gives exists
						// R. Example: ObjectPropertyRange(P, not C) becomes exists P-inverse ⊑ not
						// C.
						if (axiom instanceof OWLObjectPropertyDomainAxiomImpl)
						{
							if (prop  instanceof OWLObjectProperty)
							{
								ITBoxAssertion assertion = df.getInclusionAssertion(df.getExistentialRole(role,false), ig, true);
								tempAssertions.add(assertion);
							}
							else if (prop  instanceof OWLObjectInverseOf)
							{
								ITBoxAssertion assertion = df.getInclusionAssertion(df.getExistentialRole(role,true), ig, true);
								tempAssertions.add(assertion);
							}
						}
						
						else if (axiom instanceof OWLObjectPropertyRangeAxiomImpl)
						{
							if (prop  instanceof OWLObjectProperty)
							{
								ITBoxAssertion assertion = df.getInclusionAssertion(df.getExistentialRole(role,true), ig, true);
								tempAssertions.add(assertion);
							}
							else if (prop  instanceof OWLObjectInverseOf)
							{
								ITBoxAssertion assertion = df.getInclusionAssertion(df.getExistentialRole(role,false), ig, true);
								tempAssertions.add(assertion);
							}
						}
					
					
						
					}
					
					else 
						rej=true;
					
					}
				} 
				else{
					
					// A null translation drops the axiom in both modes; semantic mode does not
					// approximate it.
					IIncluding[] ig = (MastroOWLParser.translateExpression(cls));
					
					if(ig==null){
						
						rej=true;
						continue;
					}
					
					// The translation is used only if it has at least as many concepts as the
					// class has conjuncts. One inclusion is then built for each non-null concept,
					// and null entries mark rej. Example: a domain of (B and C) on P gives exists
					// P ⊑ B and exists P ⊑ C when both parts translate.
					if(ig.length>=cls.asConjunctSet().size()){

					for (int i = 0; i < ig.length; i++) {
						if(ig[i]!=null){
						
							// The end of the role is chosen by the same rule as in the complement
							// case above.
							if (axiom instanceof OWLObjectPropertyDomainAxiomImpl)
							{
								if (prop  instanceof OWLObjectProperty)
								{
									ITBoxAssertion assertion = df.getInclusionAssertion(df.getExistentialRole(role,false), ig[i], true);
									tempAssertions.add(assertion);
								}
								else if (prop  instanceof OWLObjectInverseOf)
								{
									ITBoxAssertion assertion = df.getInclusionAssertion(df.getExistentialRole(role,true), ig[i], true);
									tempAssertions.add(assertion);
								}
							}
							
							else if (axiom instanceof OWLObjectPropertyRangeAxiomImpl)
							{
								if (prop  instanceof OWLObjectProperty)
								{
									ITBoxAssertion assertion = df.getInclusionAssertion(df.getExistentialRole(role,true), ig[i], true);
									tempAssertions.add(assertion);
								}
								else if (prop  instanceof OWLObjectInverseOf)
								{
									ITBoxAssertion assertion = df.getInclusionAssertion(df.getExistentialRole(role,false), ig[i], true);
									tempAssertions.add(assertion);
								}
							}
							
						}	
						else
							rej=true;	
					}
					}
					else
						rej=true;
				}
				// Non-semantic mode keeps any inclusions that were built, marking approximated if
				// rej was set and translated otherwise. An empty result adds nothing.
				if(!semanticApx){
					
					if(!tempAssertions.isEmpty()){
						if(rej)
							MMSMastroOWLParser.ifApproximated=true;
						else
							MMSMastroOWLParser.ifTranslated=true;
						assertions.addAll(tempAssertions);
					}
					continue;
				}
				
				

				// Semantic mode keeps the direct inclusions only when nothing was rejected;
				// otherwise it replaces them with semanticApproximate of the whole axiom.
				if (!rej){
					assertions.addAll(tempAssertions);
					continue;
				}
				
				Collection<ITBoxAssertion> approximatedAssertions = MastroOWLParser.semanticApproximate(axiom);
				if (!approximatedAssertions.isEmpty())
					assertions.addAll(approximatedAssertions);
				continue;
				
			
			}
			else if (axiom instanceof OWLDataPropertyDomainAxiomImpl)
			{
				// Data property domains follow the object property path, with the attribute domain
				// of the named data property on the left in place of an existential.
				tempAssertions = new LinkedList<ITBoxAssertion>();
				boolean rej=false;
				found = true;
				OWLDataPropertyDomainAxiomImpl dpDomAx = (OWLDataPropertyDomainAxiomImpl)axiom;
				OWLDataPropertyExpression prop = dpDomAx.getProperty();
				OWLClassExpression cls = dpDomAx.getDomain();
				
				if(cls.asConjunctSet().size()>1)
					MMSMastroOWLParser.ifTranslated=true;
				
				
				// Unlike object property domains, a union domain here is dropped in both modes and
				// never approximated.
				if(cls instanceof OWLObjectUnionOf){
					rej=true;
					continue;
				}

				// Only a named data property is handled. Any other expression builds nothing and,
				// with rej still false, reaches the end of the branch with an empty result.
				if (prop instanceof OWLDataProperty){

					
					ConceptAttribute attribute = df.getConceptAttribute(((OWLDataProperty)prop).getIRI().getNamespace(),((OWLDataProperty)prop).getIRI().getShortForm());
					
					if (cls instanceof OWLObjectComplementOf){
						IConcept[] toNeg = MastroOWLParser.translateNegatedExpression((OWLObjectComplementOf) cls);
						
						
						// If the negated translation yields more than one concept, the axiom is
						// dropped outright in both modes.
						if(toNeg.length>1){
								rej=true;
								continue;
						}
						
						
						if(toNeg[0] instanceof IBasicConcept){
						
						
						IIncluding ig = df.getNegatedBasicConcept((IBasicConcept)toNeg[0]);
						
						if (ig !=null){
							
							ITBoxAssertion assertion = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), ig, true);
							tempAssertions.add(assertion);
							
						}
						else
							rej=true;
						}
						else 
							rej=true;
						
					} 
					else{
					IIncluding[] ig = (MastroOWLParser.translateExpression(cls));
				
					if(ig==null){
					
						rej=true;
						continue;
					}
					// Same count check as for object property domains: too few concepts, or a null
					// entry, marks rej.
					if(ig.length>=cls.asConjunctSet().size()){

						for (int i = 0; i < ig.length; i++) {
							if(ig[i]!=null){
							
							ITBoxAssertion assertion = df.getInclusionAssertion(df.getConceptAttributeDomain(attribute), ig[i], true);
							tempAssertions.add(assertion);
							}	
							else
								rej=true;	
						}

					}

						else
						rej=true;
					}
				}
				if(!semanticApx){
					
					if(!tempAssertions.isEmpty()){
						// An approximated result also clears ifTranslated, overriding the flag
						// raised earlier for a domain with several conjuncts.
						if(rej){
							MMSMastroOWLParser.ifApproximated=true;
							MMSMastroOWLParser.ifTranslated=false;
						}
						if(!rej)
							MMSMastroOWLParser.ifTranslated=true;
						assertions.addAll(tempAssertions);
					}
					continue;
				}
				
				if (!rej){
					assertions.addAll(tempAssertions);
					continue;
				}
				
				Collection<ITBoxAssertion> approximatedAssertions = MastroOWLParser.semanticApproximate(axiom);
				if (!approximatedAssertions.isEmpty())
					assertions.addAll(approximatedAssertions);
				continue;
				
			
			}
			else if (axiom instanceof OWLDataPropertyRangeAxiomImpl)
			{
				found = true;
				OWLDataPropertyRangeAxiomImpl dpRanAx = (OWLDataPropertyRangeAxiomImpl)axiom;
				OWLDataPropertyExpression prop = dpRanAx.getProperty();
				OWLDataRange range = dpRanAx.getRange();
				// Only a plain datatype with a one-entity signature on a named property is
				// translated, and only when checkSupportedType accepts the datatype. Any other
				// range yields nothing and sets no flag.
				if (range.isDatatype() 
						&&
						range.getSignature().size() == 1 
						&&
						prop instanceof OWLDataProperty)
				{
					OWLEntity ent = range.getSignature().iterator().next();
					if (ent instanceof OWLDatatypeImpl)
					{
						OWLDatatypeImpl dt = (OWLDatatypeImpl)ent;
						if (MastroOWLParser.checkSupportedType(dt))
						{
							ConceptAttribute attr = df.getConceptAttribute(((OWLDataProperty)prop).getIRI().getNamespace(),((OWLDataProperty)prop).getIRI().getShortForm());
							// The attribute range is included in the atomic value set named by the
							// string form of the datatype.
							ITBoxAssertion assertion = df.getInclusionAssertion(df.getConceptAttributeRange(attr), df.getAtomicValueSet(dt.toString(),true));
							assertions.add(assertion);
						}
					}
				} 
			} 
			else if (axiom instanceof OWLSubObjectPropertyOfAxiomImpl) {	
				found = true;
				OWLSubObjectPropertyOfAxiomImpl subObjPr = (OWLSubObjectPropertyOfAxiomImpl)axiom;
				OWLObjectPropertyExpression subPr = subObjPr.getSubProperty();
				OWLObjectPropertyExpression supPr = subObjPr.getSuperProperty();
								
				// Sub-property axioms map directly: an OWLObjectInverseOf side becomes its named
				// property with the inverse flag true. Example: SubObjectPropertyOf(inv(P), Q)
				// gives P-inverse ⊑ Q.
				if ((subPr instanceof OWLObjectProperty) && (supPr instanceof OWLObjectProperty)){	
					
					AtomicRole sub = df.getAtomicRole(((OWLObjectProperty)subPr).getIRI().getNamespace(),((OWLObjectProperty)subPr).getIRI().getShortForm(), false);
					AtomicRole sup = df.getAtomicRole(((OWLObjectProperty)supPr).getIRI().getNamespace(),((OWLObjectProperty)supPr).getIRI().getShortForm(), false);
					ITBoxAssertion assertion = df.getInclusionAssertion(sub, sup, true);					
					assertions.add(assertion);
				}
				
				else if ((subPr instanceof OWLObjectProperty) && (supPr instanceof OWLObjectInverseOf)) {
					
					OWLObjectInverseOf inv = (OWLObjectInverseOf)supPr;
					OWLObjectPropertyExpression inverted = inv.getNamedProperty();
					AtomicRole sub = df.getAtomicRole(((OWLObjectProperty)subPr).getIRI().getNamespace(),((OWLObjectProperty)subPr).getIRI().getShortForm(), false);
					AtomicRole sup = df.getAtomicRole(((OWLObjectProperty)inverted).getIRI().getNamespace(),((OWLObjectProperty)inverted).getIRI().getShortForm(), true);
					ITBoxAssertion assertion = df.getInclusionAssertion(sub, sup, true);
					assertions.add(assertion);
				}
				
				else if ((subPr instanceof OWLObjectInverseOf) && (supPr instanceof OWLObjectProperty)) {
					
					OWLObjectInverseOf inv = (OWLObjectInverseOf)subPr;
					OWLObjectPropertyExpression inverted = inv.getNamedProperty();
					AtomicRole sub = df.getAtomicRole(((OWLObjectProperty)inverted).getIRI().getNamespace(),((OWLObjectProperty)inverted).getIRI().getShortForm(), true);
					AtomicRole sup = df.getAtomicRole(((OWLObjectProperty)supPr).getIRI().getNamespace(),((OWLObjectProperty)supPr).getIRI().getShortForm(), false);
					ITBoxAssertion assertion = df.getInclusionAssertion(sub, sup, true);
					assertions.add(assertion);
				}
				
				else if ((subPr instanceof OWLObjectInverseOf) && (supPr instanceof OWLObjectInverseOf)) {
					
					OWLObjectInverseOf invSub = (OWLObjectInverseOf)subPr;
					OWLObjectPropertyExpression invertedSub = invSub.getNamedProperty();
					OWLObjectInverseOf invSup = (OWLObjectInverseOf)supPr;
					OWLObjectPropertyExpression invertedSup = invSup.getNamedProperty();
					AtomicRole sub = df.getAtomicRole(((OWLObjectProperty)invertedSub).getIRI().getNamespace(),((OWLObjectProperty)invertedSub).getIRI().getShortForm(), true);
					AtomicRole sup = df.getAtomicRole(((OWLObjectProperty)invertedSup).getIRI().getNamespace(),((OWLObjectProperty)invertedSup).getIRI().getShortForm(), true);
					ITBoxAssertion assertion = df.getInclusionAssertion(sub, sup, true);
					assertions.add(assertion);
				}
			} 
			else if (axiom instanceof OWLSubDataPropertyOfAxiomImpl) {	
				found = true;
				OWLSubDataPropertyOfAxiomImpl subDpAx = (OWLSubDataPropertyOfAxiomImpl)axiom;
				OWLDataPropertyExpression subDp = subDpAx.getSubProperty();
				OWLDataPropertyExpression superDp = subDpAx.getSuperProperty();
				
				// An attribute inclusion is built only when both sides are named data properties;
				// other combinations yield nothing.
				if ((subDp instanceof OWLDataProperty) && (superDp instanceof OWLDataProperty)) {	
					
					ConceptAttribute sub = df.getConceptAttribute(((OWLDataProperty)subDp).getIRI().getNamespace(),
							((OWLDataProperty)subDp).getIRI().getShortForm());
					ConceptAttribute sup = df.getConceptAttribute(((OWLDataProperty)superDp).getIRI().getNamespace(),
							((OWLDataProperty)superDp).getIRI().getShortForm());
					ITBoxAssertion ass = df.getInclusionAssertion(sub, sup, true);
					assertions.add(ass);
				}	
			} 
			
			else if (axiom instanceof OWLEquivalentClassesAxiomImpl) {
				tempAssertions = new LinkedList<ITBoxAssertion>();
				boolean rej=false;
				
				found = true;
				OWLEquivalentClassesAxiomImpl equivAx = (OWLEquivalentClassesAxiomImpl)axiom;
				Set<OWLClassExpression> exprs = equivAx.getClassExpressions();
				
				// Equivalent classes: each ordered pair of distinct expressions is translated and
				// classified by how many concepts each side yields. Every split into several
				// inclusions sets ifApproximated. Only the case of two single basic concepts sets
				// ifTranslated, and it builds inclusions in both directions.
				for (OWLClassExpression cl1 : exprs)
					for (OWLClassExpression cl2 :exprs) {

						if (cl1.equals(cl2))
						continue;
						
						IConcept[] c1 = MastroOWLParser.translateExpression(cl1);
						IConcept[] c2 = MastroOWLParser.translateExpression(cl2);
						if(c1==null){

							rej=true;
							continue;
						}
						if(c2==null){
							
							rej=true;
							continue;
						}
						
						
						else{
							
							// Several concepts on the right require cl2 to be an intersection and
							// c1 to be a single basic concept; each basic or negated basic
							// component then gives c1 ⊑ component. Example: A ≡ (B and C), visited
							// as (A, B and C), gives A ⊑ B and A ⊑ C. The reverse pair lands in
							// the next case and, not being a union, marks rej.
							if ((c2.length>1) && (c1.length == 1)) {
								if (!(cl2  instanceof OWLObjectIntersectionOf)) {
									
									rej=true;
									continue;
								}
								else if (c1[0] instanceof IBasicConcept){
									for (IConcept leftC : c2){
										
										if (leftC instanceof IBasicConcept) {
											
											ITBoxAssertion assertion1 = df.getInclusionAssertion((IBasicConcept)c1[0], leftC, true);
											tempAssertions.add(assertion1);
											MMSMastroOWLParser.ifApproximated=true;
											
										}
										else if (leftC instanceof NegatedBasicConcept) {
											ITBoxAssertion assertion1 = df.getInclusionAssertion((IBasicConcept)c1[0], leftC, true);
											tempAssertions.add(assertion1);
											MMSMastroOWLParser.ifApproximated=true;
											
											
										}
										else{
											rej=true;
										}
									}
								}
								else{
									rej=true;
								}	
								
								
							}
							else if ((c1.length>1) && (c2.length==1)) {
								// Several concepts on the left require cl1 to be a union. Each
								// basic component is then included in the single right concept,
								// provided that concept is basic or negated basic. Example: (A or
								// B) ≡ C, visited as (A or B, C), gives A ⊑ C and B ⊑ C.
								if (!(cl1  instanceof OWLObjectUnionOf)) {
									
									rej=true;
									continue;
									
								}
								else { 
									for (IConcept rightC : c1)
										if (rightC instanceof IBasicConcept){
											if (c2[0] instanceof IBasicConcept){
												ITBoxAssertion assertion1 = df.getInclusionAssertion((IBasicConcept)rightC, c2[0], true);
												tempAssertions.add(assertion1);
												MMSMastroOWLParser.ifApproximated=true;
												
												
											}
											else if (c2[0] instanceof NegatedBasicConcept) {
												ITBoxAssertion assertion1 = df.getInclusionAssertion((IBasicConcept)rightC, c2[0], true);
												tempAssertions.add(assertion1);
												MMSMastroOWLParser.ifApproximated=true;
												
												
											}
											else{
												
												rej=true;
											}
										}
									
										else{
											
											rej=true;
										}
									
								}
							}
							else if ((c1.length>1) && (c2.length>1)) {
								// Several concepts on both sides require a union first and an
								// intersection second. Every basic left component is then included
								// in every basic or negated basic right component.
								if (!((cl1  instanceof OWLObjectUnionOf) && (cl2  instanceof OWLObjectIntersectionOf))) {
									
									rej=true;
									continue;
								}
								else{ 
									for (IConcept rightC : c1)
										if (rightC instanceof IBasicConcept){
											for (IConcept leftC : c2){
												
												
												if (leftC instanceof IBasicConcept) {
													ITBoxAssertion assertion1 = df.getInclusionAssertion((IBasicConcept)rightC, leftC, true);
													tempAssertions.add(assertion1);
													MMSMastroOWLParser.ifApproximated=true;
													
													
												} else if (leftC instanceof NegatedBasicConcept) {
													ITBoxAssertion assertion1 = df.getInclusionAssertion((IBasicConcept)rightC, leftC, true);
													tempAssertions.add(assertion1);
													MMSMastroOWLParser.ifApproximated=true;
													
													
												}
												else{
													
													rej=true;
												}
											}
											
										}
										else{
											
											rej=true;
										}
								}
								
							}
							
								else{		

									// Remaining case, with a single concept on each side: two
									// basic concepts give inclusions both ways, and any other kind
									// marks rej. Example: A ≡ B gives A ⊑ B and B ⊑ A, once for
									// each ordered pair.
									if (c1[0] instanceof IBasicConcept){
										
										
										if (c2[0] instanceof IBasicConcept){
											MMSMastroOWLParser.ifTranslated=true;
											ITBoxAssertion assertion1 = df.getInclusionAssertion((IBasicConcept)c1[0], c2[0], true);
											tempAssertions.add(assertion1);
											ITBoxAssertion assertion2 = df.getInclusionAssertion((IBasicConcept)c2[0], c1[0], true);
											tempAssertions.add(assertion2);	
										}
										else{
											
											rej=true;
										}
									}
									else{
										rej=true;
									}
									
								
								}
							
						}
					
				}
			
				// Non-semantic mode keeps the built inclusions whenever either flag was raised
				// while visiting this axiom; the reset at the start of the iteration makes that
				// so. Rejected pairs do not stop the rest from being kept.
				if(!semanticApx){
					
					if(ifTranslated || ifApproximated)
						assertions.addAll(tempAssertions);
					continue;
				}
				
				// Semantic mode uses the direct inclusions only when every pair was a plain
				// equivalence of basic concepts. Any split or rejection sends the whole axiom to
				// semanticApproximate.
				if(ifApproximated || (rej)){
					
					Collection<ITBoxAssertion> approximatedAssertions = MastroOWLParser.semanticApproximate(axiom);
					if (!approximatedAssertions.isEmpty())
						assertions.addAll(approximatedAssertions);
					continue;
				}
				assertions.addAll(tempAssertions);
				
			}
			
			else if (axiom instanceof OWLEquivalentObjectPropertiesAxiomImpl) {
				found = true;
				MMSMastroOWLParser.ifTranslated=true;
				OWLEquivalentObjectPropertiesAxiomImpl equivAx = (OWLEquivalentObjectPropertiesAxiomImpl)axiom;
				Set<OWLObjectPropertyExpression> props = equivAx.getProperties();
				
				// Each ordered pair of distinct properties gives r1 ⊑ r2, so every pair is
				// included both ways. An inverse maps to its named property with the inverse flag
				// true.
				for (OWLObjectPropertyExpression p1 : props)
					for (OWLObjectPropertyExpression p2 :props) {
						if (p1.equals(p2))
							continue;
						

						AtomicRole r1 = null;
						AtomicRole r2 = null;
						if (p1 instanceof OWLObjectProperty) {
							OWLObjectProperty op1 = p1.asOWLObjectProperty().getNamedProperty();
							r1 = df.getAtomicRole(op1.getIRI().getNamespace(), op1.getIRI().getShortForm(),false);

						} else if (p1 instanceof OWLObjectInverseOf) {
							OWLObjectProperty op1 = p1.getNamedProperty();
							r1 = df.getAtomicRole(op1.getIRI().getNamespace(), op1.getIRI().getShortForm(),true);
						}
						if (p2 instanceof OWLObjectProperty) {
							OWLObjectProperty op2 = p2.asOWLObjectProperty().getNamedProperty();
							r2 = df.getAtomicRole(op2.getIRI().getNamespace(), op2.getIRI().getShortForm(),false);

						} else if (p2 instanceof OWLObjectInverseOf) {
							OWLObjectProperty op2 = p2.getNamedProperty();
							r2 = df.getAtomicRole(op2.getIRI().getNamespace(), op2.getIRI().getShortForm(),true);
						}
						if (r1==null || r2 == null)
							continue;
						ITBoxAssertion assertion = df.getInclusionAssertion(r1, r2, true);
						assertions.add(assertion);
					}
			}
			else if (axiom instanceof OWLEquivalentDataPropertiesAxiomImpl) {
				found = true;
				MMSMastroOWLParser.ifTranslated=true;
				OWLEquivalentDataPropertiesAxiomImpl equivAx = (OWLEquivalentDataPropertiesAxiomImpl)axiom;
				Set<OWLDataPropertyExpression> props = equivAx.getProperties();
				
				// Same scheme for data properties. Only named properties give attributes, and a
				// pair with any other expression is skipped.
				for (OWLDataPropertyExpression p1 : props)
					for (OWLDataPropertyExpression p2 :props) {
						if (p1.equals(p2))
							continue;
						
						ConceptAttribute attribute1 = null;
						ConceptAttribute attribute2 = null;
						
						if (p1 instanceof OWLDataProperty) {
							OWLDataProperty dp1 = p1.asOWLDataProperty();
							attribute1 = df.getConceptAttribute(dp1.getIRI().getNamespace(), dp1.getIRI().getShortForm());
						}
						if (p2 instanceof OWLDataProperty) {
							OWLDataProperty dp2 = p2.asOWLDataProperty();
							attribute2 = df.getConceptAttribute(dp2.getIRI().getNamespace(), dp2.getIRI().getShortForm());
						}
						

						
						if (attribute1==null || attribute2 == null)
							continue;
					
						ITBoxAssertion assertion = df.getInclusionAssertion(attribute1, attribute2, true);
						assertions.add(assertion);
					}
			} else if (axiom instanceof OWLInverseObjectPropertiesAxiom) {	
				found = true;
				
				OWLInverseObjectPropertiesAxiomImpl invOpAx = (OWLInverseObjectPropertiesAxiomImpl)axiom;
				OWLObjectPropertyExpression subPr = invOpAx.getFirstProperty();
				OWLObjectPropertyExpression supPr = invOpAx.getSecondProperty();
				
				// InverseObjectProperties(P, Q) becomes P ⊑ Q-inverse and Q-inverse ⊑ P. When a
				// side is already wrapped in an inverse, that wrapping cancels against the inverse
				// added here, as the next cases show.
				if ((subPr instanceof OWLObjectProperty) && (supPr instanceof OWLObjectProperty)){

					AtomicRole role = df.getAtomicRole(subPr.asOWLObjectProperty().getIRI().getNamespace(),
							subPr.asOWLObjectProperty().getIRI().getShortForm(),false);
					AtomicRole invRole =  df.getAtomicRole(supPr.asOWLObjectProperty().getIRI().getNamespace(),
							supPr.asOWLObjectProperty().getIRI().getShortForm(), true);
					ITBoxAssertion assertion1 = df.getInclusionAssertion(role, invRole, true);
					ITBoxAssertion assertion2 = df.getInclusionAssertion(invRole, role, true);

					assertions.add(assertion1);
					assertions.add(assertion2);
				}
				
				else if ((subPr instanceof OWLObjectProperty) && (supPr instanceof OWLObjectInverseOf)) {
					// With the second side inv(Q), P and Q are included in each other without any
					// inversion.
					AtomicRole role = df.getAtomicRole(subPr.asOWLObjectProperty().getIRI().getNamespace(),
							subPr.asOWLObjectProperty().getIRI().getShortForm(),false); 
					AtomicRole invRole =  df.getAtomicRole(supPr.getNamedProperty().getIRI().getNamespace(),
							supPr.getNamedProperty().getIRI().getShortForm(), false);
					ITBoxAssertion assertion1 = df.getInclusionAssertion(role, invRole, true);
					ITBoxAssertion assertion2 = df.getInclusionAssertion(invRole, role, true);

					assertions.add(assertion1);
					assertions.add(assertion2);

				}

				else if ((subPr instanceof OWLObjectInverseOf) && (supPr instanceof OWLObjectProperty)) {
					// With the first side inv(P), both roles are inverted: P-inverse ⊑ Q-inverse
					// and back.
					AtomicRole role = df.getAtomicRole(subPr.getNamedProperty().getIRI().getNamespace(),
							subPr.getNamedProperty().getIRI().getShortForm(),true); 
					AtomicRole invRole =  df.getAtomicRole(supPr.asOWLObjectProperty().getIRI().getNamespace(),
							supPr.asOWLObjectProperty().getIRI().getShortForm(), true);
					ITBoxAssertion assertion1 = df.getInclusionAssertion(role, invRole, true);
					ITBoxAssertion assertion2 = df.getInclusionAssertion(invRole, role, true);

					assertions.add(assertion1);
					assertions.add(assertion2);

				}
				else if ((subPr instanceof OWLObjectInverseOf) && (supPr instanceof OWLObjectInverseOf)) {
					// With both sides wrapped, the result is P-inverse ⊑ Q and back.
					AtomicRole role = df.getAtomicRole(subPr.getNamedProperty().getIRI().getNamespace(),
							subPr.getNamedProperty().getIRI().getShortForm(),true);
					AtomicRole invRole =  df.getAtomicRole(supPr.getNamedProperty().getIRI().getNamespace(),
							supPr.getNamedProperty().getIRI().getShortForm(), false);
					ITBoxAssertion assertion1 = df.getInclusionAssertion(role, invRole, true);
					ITBoxAssertion assertion2 = df.getInclusionAssertion(invRole, role, true);

					assertions.add(assertion1);
					assertions.add(assertion2);


				}


			} else if (axiom instanceof OWLFunctionalObjectPropertyAxiomImpl) {
				found = true;
				OWLFunctionalObjectPropertyAxiomImpl funcOp = (OWLFunctionalObjectPropertyAxiomImpl)axiom;
				OWLObjectPropertyExpression expr = funcOp.getProperty();
				expr.getNamedProperty();
				// Functional on inv(P) gives functionality of P with the inverse flag set. getTBox
				// later decides whether these role assertions are kept.
				if (expr instanceof OWLObjectProperty) {
					ITBoxAssertion assertion = df.getFunctionalityAssertion(df.getAtomicRole(expr.asOWLObjectProperty().getIRI().getNamespace(),expr.asOWLObjectProperty().getIRI().getShortForm()),true);
					assertions.add(assertion);
				} else if (expr instanceof OWLObjectInverseOf) {
					ITBoxAssertion assertion = df.getFunctionalityAssertion(df.getAtomicRole(expr.getNamedProperty().getIRI().getNamespace(),
							expr.getNamedProperty().getIRI().getShortForm(), true));
					assertions.add(assertion);
				} 
			} else if (axiom instanceof OWLInverseFunctionalObjectPropertyAxiomImpl) {
				found = true;
				OWLInverseFunctionalObjectPropertyAxiomImpl invFuncOp = (OWLInverseFunctionalObjectPropertyAxiomImpl)axiom;
				OWLObjectPropertyExpression expr = invFuncOp.getProperty();
				// Inverse functional on P becomes functionality of P with the inverse flag true.
				// Inverse functional on inv(P) builds exactly the assertion that a functional P
				// axiom builds, so the two inversions cancel.
				if (expr instanceof OWLObjectProperty) {
					ITBoxAssertion assertion = df.getFunctionalityAssertion(df.getAtomicRole(expr.asOWLObjectProperty().getIRI().getNamespace(),
							expr.asOWLObjectProperty().getIRI().getShortForm(), true));
					assertions.add(assertion);
				} else if (expr instanceof OWLObjectInverseOf) {
					ITBoxAssertion assertion = df.getFunctionalityAssertion(df.getAtomicRole(expr.getNamedProperty().getIRI().getNamespace(),
							expr.getNamedProperty().getIRI().getShortForm()), true);
					assertions.add(assertion);
				} 
			} else if (axiom instanceof OWLFunctionalDataPropertyAxiomImpl) {
				found = true;
				OWLFunctionalDataPropertyAxiomImpl funcDp = (OWLFunctionalDataPropertyAxiomImpl)axiom;
				OWLDataPropertyExpression expr = funcDp.getProperty();
				if (expr instanceof OWLDataProperty) {
				// A functional data property becomes functionality of the concept attribute; only
				// named properties are handled.
				ITBoxAssertion assertion = df.getFunctionalityAssertion(df.getConceptAttribute(expr.asOWLDataProperty().getIRI().getNamespace(),expr.asOWLDataProperty().getIRI().getShortForm()));
				assertions.add(assertion);
				}
			} else if (axiom instanceof OWLReflexiveObjectPropertyAxiomImpl) {
				found = true;
				MMSMastroOWLParser.ifTranslated=true;
				OWLReflexiveObjectPropertyAxiomImpl refl = (OWLReflexiveObjectPropertyAxiomImpl)axiom;
				OWLObjectPropertyExpression prop = refl.getProperty();
				if (prop instanceof OWLObjectProperty) {
					AtomicRole r = df.getAtomicRole(prop.asOWLObjectProperty().getIRI().getNamespace(),
							prop.asOWLObjectProperty().getIRI().getShortForm(), false);
					// Reflexive on a named property or on its inverse gives a reflexivity
					// assertion on the role, with the matching inverse flag.
					ITBoxAssertion assertion = df.getReflexivityAssertion(r);
					assertions.add(assertion);
				} else if (prop instanceof OWLObjectInverseOf) {
					AtomicRole r = df.getAtomicRole(prop.getNamedProperty().getIRI().getNamespace(),
							prop.getNamedProperty().getIRI().getShortForm(), true);
					ITBoxAssertion assertion = df.getReflexivityAssertion(r);
					assertions.add(assertion);
				}
			} else if (axiom instanceof OWLIrreflexiveObjectPropertyAxiomImpl) {
				found = true;
				MMSMastroOWLParser.ifTranslated=true;
				OWLIrreflexiveObjectPropertyAxiomImpl irrefl = (OWLIrreflexiveObjectPropertyAxiomImpl)axiom;
				OWLObjectPropertyExpression prop = irrefl.getProperty();
				// Irreflexivity becomes a denial constraint over the query role(X, X): one atom
				// whose two arguments are the same variable, wrapped as the only query of a union.
				AtomicRole role = null;
				if (prop instanceof OWLObjectProperty) {
					role = df.getAtomicRole(prop.asOWLObjectProperty().getIRI().getNamespace(),
							prop.asOWLObjectProperty().getIRI().getShortForm());
				} else if (prop instanceof OWLObjectInverseOf) {
					role = df.getAtomicRole(prop.getNamedProperty().getIRI().getNamespace(),
							prop.getNamedProperty().getIRI().getShortForm(), true);
				}
				Variable var = df.getVariable("X");
				IAtom atom = df.getBinaryAtom(role, var, var);
				IConjunctiveQuery cq = df.getConjunctiveQuery();
				cq.addConjunctedQueryAtom(atom);
				IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();
				ucq.addQuery(cq);
				try {
					// A ConstraintMalformedException is swallowed. The axiom then adds no
					// assertion here, but its extensional form is still recorded below.
					ITBoxAssertion assertion = df.getNewDenialConstraint(ucq);
					assertions.add(assertion);
				}
				 catch (ConstraintMalformedException e) {
				}
			
				// The extensional version of the axiom is appended to the caller-supplied set,
				// which this method only adds to. extTranslator is dereferenced here, so it must
				// be non-null whenever an irreflexive axiom is present.
				Set<OWLAxiom> extAssertion = extTranslator.getExtensionalVersionOfIntensionalAxiom(axiom);
				irriflexivityAxiomsAsAssertions.addAll(extAssertion);
			} else if (axiom instanceof OWLSymmetricObjectPropertyAxiomImpl) {
				found = true;
				MMSMastroOWLParser.ifTranslated=true;
				OWLSymmetricObjectPropertyAxiomImpl sym = (OWLSymmetricObjectPropertyAxiomImpl)axiom;
				OWLObjectPropertyExpression property = sym.getProperty();
				// Symmetric on P, or on inv(P), gives P ⊑ P-inverse, built from the named
				// property; the inverse wrapper does not change the result.
				if (property instanceof OWLObjectProperty || property instanceof OWLObjectInverseOf) {
					AtomicRole role = df.getAtomicRole(property.getNamedProperty().getIRI().getNamespace(),
							property.getNamedProperty().getIRI().getShortForm());
					AtomicRole inverse = df.getAtomicRole(property.getNamedProperty().getIRI().getNamespace(),
							property.getNamedProperty().getIRI().getShortForm(), true);
					ITBoxAssertion assertion = df.getInclusionAssertion(role, inverse, true);
					assertions.add(assertion);
				} else 
					continue;

			} else if (axiom instanceof OWLAsymmetricObjectPropertyAxiomImpl) {
				found = true;
				MMSMastroOWLParser.ifTranslated=true;
				OWLAsymmetricObjectPropertyAxiomImpl asym = (OWLAsymmetricObjectPropertyAxiomImpl)axiom;
				OWLObjectPropertyExpression property = asym.getProperty();
				if (property instanceof OWLObjectProperty || property instanceof OWLObjectInverseOf) {
					AtomicRole role = df.getAtomicRole(property.getNamedProperty().getIRI().getNamespace(),
							property.getNamedProperty().getIRI().getShortForm());
					AtomicRole inverse = df.getAtomicRole(property.getNamedProperty().getIRI().getNamespace(),
							property.getNamedProperty().getIRI().getShortForm(), true);
					// Asymmetric gives P ⊑ not P-inverse, again built from the named property
					// whatever wrapper it has.
					ITBoxAssertion assertion = df.getInclusionAssertion(role, df.getNegatedBasicRole(inverse), true);
					assertions.add(assertion);
				} else 
					continue;
				
			} else if (axiom instanceof OWLDeclarationAxiomImpl) {
				found = true;
				OWLDeclarationAxiomImpl declaration = (OWLDeclarationAxiomImpl)axiom;
				// Declarations only fill the alphabet: classes as CONCEPT, data properties as
				// CONCEPT_ATTRIBUTE and object properties as ROLE. Declared individuals, datatypes
				// and annotation properties are not added.
				Set<OWLClass> classes = declaration.getClassesInSignature();
				for (OWLClass c: classes) {
					alphabet.add(c.getIRI().getNamespace(), c.getIRI().getShortForm(), OntologyAlphabet.CONCEPT);
				}
				Set<OWLDataProperty> dataProperties = declaration.getDataPropertiesInSignature();
				for (OWLDataProperty p: dataProperties) {
					alphabet.add(p.getIRI().getNamespace(), p.getIRI().getShortForm(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
				}
				Set<OWLObjectProperty> objectProperties = declaration.getObjectPropertiesInSignature();
				for (OWLObjectProperty p: objectProperties) {
					alphabet.add(p.getIRI().getNamespace(), p.getIRI().getShortForm(), OntologyAlphabet.ROLE);
				}
			} else if (axiom instanceof OWLClassAssertionAxiom || axiom instanceof OWLObjectPropertyAssertionAxiom ||
					axiom instanceof OWLDataPropertyAssertionAxiom) {
				// Class, object property and data property assertions add nothing to the returned
				// set and skip the flag reset below.
				found = true;
				continue;
			}
			
			// Branches that fall through end here and clear both flags. Branches that ended with
			// continue skipped this step, so their flags stay set until the next axiom starts.
			MMSMastroOWLParser.ifTranslated=false;
			MMSMastroOWLParser.ifApproximated=false;
		}
		// The result is a HashSet, so duplicate assertions, such as the pairs built twice for
		// equivalences, collapse only as far as the assertion classes define equals and hashCode.
		return assertions;
	}

	
}
