/*
 * Translates a DL-Lite TBox from the quonto domain model into an OWL API ontology, and one
 * overload also saves it to a file. Each public translator overload stores its forOWLReasoner flag
 * in a field and creates a fresh OWLOntologyManager and ontology. When the document format
 * supports prefixes, it copies the TBox prefixes into that format. It then runs four private
 * passes in a fixed order: entity declarations, description annotations, logical axioms from
 * inclusion, functionality and reflexivity assertions, and finally denial and identification
 * constraints written as string annotations. The shorter overloads only supply a Functional Syntax
 * format and, in some cases, a false flag before delegating.
 */
package it.uniroma1.dis.mastro.serializers;

import it.uniroma1.dis.mastro.parsers.MastroAnnotations;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IIdCSet;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicPath;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.LessEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Path;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.domain.impl.PartialEvaluationOperatorAtom;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.formats.FunctionalSyntaxDocumentFormat;
import org.semanticweb.owlapi.model.AddAxiom;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnnotationAxiom;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLAnnotationValue;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLDeclarationAxiom;
import org.semanticweb.owlapi.model.OWLDocumentFormat;
import org.semanticweb.owlapi.model.OWLFunctionalDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLInverseFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.model.OWLReflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.vocab.OWL2Datatype;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances keep no ontology between calls. Each translator call builds its own manager and
 * ontology from the same TBox, so two calls return two independent ontologies, even if both use
 * the same IRI.
 */
public class DLLiteToOWLTranslator {

	/* *
	 * Within the current instantiation of the translator process the alphabet never change, hence we can instantiate the factory
	 * class when the translator object is created.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DLLiteToOWLTranslator.class);
	/**
	 * Obtained from the static DomainFactory accessor when the translator is constructed. Within
	 * this class it is used only to build the role and existential fields below.
	 */
	private DomainFactory dom = DomainFactory.getFactory();
	private ITBox tbox = null;
	/**
	 * A role created from the fixed name test_role. Nothing in this class reads it except the
	 * construction of the existential field on the next line.
	 */
	private AtomicRole role = dom.getAtomicRole("test_role");
	/**
	 * Read only in addAssertions, as the starting value of including_existential in the branches
	 * whose left side is an attribute domain, a qualified existential or a qualified attribute
	 * domain. In each of those branches both arms of the following if assign a value taken from
	 * the assertion, so this value is always replaced before it is read.
	 */
	private ExistentialRole existential = new ExistentialRole(dom, role);
	/**
	 * Shared state between the public overloads and addAssertions. Every public translator call
	 * writes it before any pass runs: the overloads without a flag parameter write false, and the
	 * others copy their argument. addAssertions reads it only for the three negative inclusions
	 * whose left side is a direct existential and whose right side is an atomic concept or an
	 * unqualified existential.
	 */
	private boolean forOWLReasoner;
	
	/**
	 * The TBox is held by reference and read again on every translator call. Any change made to it
	 * between calls therefore appears in later translations. Every pass reads its alphabet or its
	 * assertion sets from this field.
	 */
	public DLLiteToOWLTranslator(ITBox inputTBox) {
		this.tbox = inputTBox;
	}

	/**
	 * Translate the DL-Lite ontology loaded into the Mastro System into an
	 * equivalent OWL ontology if it is expressible in OWL.
	 * 
	 * @param inputOntologyIRI
	 *            the String representing the IRI for the OWL ontology you want
	 *            to create.
	 * @param inputDocumentIRI
	 *            the File where the storage format has to be written.
	 * @return the OWLOntology translation of the DL-Lite ontology loaded into
	 *         the Mastro System.
	 * @throws OWLOntologyCreationException
	 *             if a problem occurred while instantiating an OWL ontology.
	 * @throws IOException
	 *             if any problem occurred during writing on the File
	 *             inputDocumentIRI.
	 * @throws OWLOntologyStorageException
	 *             if a saving problem occurred while creating the ontology.
	 * @throws PrefixManagerException 
	 * @throws OntologyAlphabetException 
	 */
	public OWLOntology translator(String inputOntologyIRI, File inputDocumentIRI, boolean forOWLReasoner) throws OWLOntologyCreationException,
			IOException, OWLOntologyStorageException, OntologyAlphabetException, PrefixManagerException {
		// Writes an empty line to standard output, then delegates to the saving overload with a
		// new Functional Syntax format. The caller's flag is passed along unchanged.
		System.out.println();
		return translator(inputOntologyIRI, inputDocumentIRI,
				new FunctionalSyntaxDocumentFormat(), forOWLReasoner);
	}

	/**
	 * 
	 * The same of the original translator but using the default Functional
	 * Syntax storage format for OWL ontology.
	 * 
	 * @param inputOntologyIRI
	 * @param inputDocumentIRI
	 * @return
	 * @throws PrefixManagerException 
	 * @throws OWLOntologyCreationException
	 * @throws OWLOntologyStorageException
	 * @throws IOException
	 * @throws OntologyAlphabetException 
	 */
	public OWLOntology translator(String inputOntologyIRI, File inputDocumentIRI) throws OWLOntologyCreationException,
	OWLOntologyStorageException, IOException, OntologyAlphabetException, PrefixManagerException {
        // The field is set here and the same value is passed on, so the delegate's own assignment
        // keeps it false. The result is written to the given file in Functional Syntax, using the
        // ontology IRI exactly as given.
        forOWLReasoner = false;
		return translator(inputOntologyIRI, inputDocumentIRI,
				new FunctionalSyntaxDocumentFormat(), forOWLReasoner);
	}

	/**
	 * This method create an OWLOntology object without storing it.
	 * 
	 * 
	 * @param inputOntologyIRI
	 * @return the OWLOntology corresponding to the translation.
	 * @throws OWLOntologyCreationException
	 * @throws OWLOntologyStorageException
	 * @throws OntologyAlphabetException 
	 * @throws PrefixManagerException 
	 */
	public OWLOntology translator(String inputOntologyIRI, boolean forOWLReasoner) throws OWLOntologyCreationException,
	OWLOntologyStorageException, OntologyAlphabetException, PrefixManagerException {
		// Writes an empty line to standard output, then delegates to the overload that does not
		// save. That overload appends '#' to the IRI unless it already ends with '/' or '#'.
		System.out.println();
		return translator(inputOntologyIRI,
				new FunctionalSyntaxDocumentFormat(), forOWLReasoner);
	}
	
	/**
	 * 
	 * An alternative translator with default storage format where the
	 * ontologyIRI is passed as a String.
	 * 
	 * @param inputOntologyIRI
	 * @return
	 * @throws PrefixManagerException 
	 * @throws OWLOntologyCreationException
	 * @throws OWLOntologyStorageException
	 * @throws IOException
	 * @throws OntologyAlphabetException 
	 */
	public OWLOntology translator(String inputOntologyIRI) throws OWLOntologyCreationException,
	OWLOntologyStorageException, IOException, OntologyAlphabetException, PrefixManagerException {
		// Same as the String-and-flag overload with the flag fixed to false. No file is written;
		// the returned ontology only records the Functional Syntax format.
		forOWLReasoner = false;
		return translator(inputOntologyIRI, new FunctionalSyntaxDocumentFormat(), forOWLReasoner);
	}

	/**
	 * 
	 * An alternative translator with default storage format where the
	 * ontologyIRI is passed with type equals to IRI.
	 * 
	 * @param inputOntologyIRI
	 * @return
	 * @throws PrefixManagerException 
	 * @throws OWLOntologyCreationException
	 * @throws OWLOntologyStorageException
	 * @throws IOException
	 * @throws OntologyAlphabetException 
	 */
	public OWLOntology translator(IRI inputOntologyIRI, boolean forOWLReasoner) throws OWLOntologyCreationException,
	OWLOntologyStorageException, IOException, OntologyAlphabetException, PrefixManagerException {
		// Writes an empty line to standard output, then delegates to the IRI-and-format overload.
		// That overload applies the same trailing '#' rule through the IRI's string form and does
		// not save.
		System.out.println();
		return translator(inputOntologyIRI, new FunctionalSyntaxDocumentFormat(), forOWLReasoner);
	}
	
	/**
	 * An alternative translator with default storage format where the
	 * ontologyIRI is passed with type equals to IRI.
	 * 
	 * @param inputOntologyIRI
	 * @return
	 * @throws PrefixManagerException 
	 * @throws OWLOntologyCreationException
	 * @throws OWLOntologyStorageException
	 */
	public OWLOntology translator(IRI inputOntologyIRI)
			throws OWLOntologyCreationException, OWLOntologyStorageException, OntologyAlphabetException, PrefixManagerException {
		// Fixes the flag to false before delegating, so negative inclusions with a direct
		// existential on the left are translated with ObjectComplementOf and not with
		// DisjointClasses.
		forOWLReasoner = false;
		return translator(inputOntologyIRI, new FunctionalSyntaxDocumentFormat(), forOWLReasoner);
	}

	/**
	 * Translates the TBox and saves the resulting ontology into inputDocumentIRI
	 * using the given format.
	 * 
	 * @param inputOntologyIRI
	 * @param inputDocumentIRI
	 * @param format
	 * @return
	 * @throws PrefixManagerException 
	 * @throws OWLOntologyCreationException
	 * @throws IOException
	 * @throws OWLOntologyStorageException
	 * @throws OntologyAlphabetException 
	 */
	public OWLOntology translator(String inputOntologyIRI, File inputDocumentIRI, OWLDocumentFormat format, boolean forOWLReasoner)
			throws OWLOntologyCreationException, IOException, OWLOntologyStorageException, OntologyAlphabetException, PrefixManagerException {

		// Must be assigned before addAssertions runs, because that pass reads this field and does
		// not take the flag as a parameter.
		this.forOWLReasoner = forOWLReasoner;

		// Unlike the two overloads that do not save, this one uses the IRI exactly as given, with
		// no '#' appended. The same IRI is later passed to addConstraintAnnotations.
		IRI ontologyIRI = IRI.create(inputOntologyIRI);
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		// The File becomes a file: URI. Nothing in this method writes to it until the save at the
		// end, so an exception in any earlier pass leaves the file as it was.
		IRI documentIRI = IRI.create(inputDocumentIRI.toURI());
		// A manager created on the previous line holds no ontologies, so the IRI cannot clash with
		// an ontology from an earlier call on this translator.
		OWLOntology ontology = manager.createOntology(ontologyIRI);
		// All OWL entities and axioms built by the private passes come from this one factory,
		// which is handed to each of them.
		OWLDataFactory factory = manager.getOWLDataFactory();

		// Getting the PrefixManager and copying the prefixes into an OWL Ontology if the format is a "PrefixOWLOntologyFormat".
		PrefixManager pManager = tbox.getAlphabet().getPrefixManager();

		// For each prefix returned by getPrefixes, the map gets that prefix as key and
		// getNamespace(prefix) as value. An empty prefix set copies nothing. Formats without
		// prefix support skip this step entirely.
		if (format.isPrefixOWLOntologyFormat()) {
			Map<String, String> prefixName2PrefixMap = new HashMap<String, String>();
			Set<String> prefixes = pManager.getPrefixes();
			for (String prefix : prefixes) {
				String namespace = pManager.getNamespace(prefix);
				prefixName2PrefixMap.put(prefix, namespace);
			}

			// The copied mappings are the prefix names the writer can use when the ontology is
			// saved with this format at the end of the method.
			format.asPrefixOWLOntologyFormat()
				.copyPrefixesFrom(prefixName2PrefixMap);
		}

		// Declarations come first. They cover every atomic concept except one named Thing, every
		// role and attribute of the alphabet, and the annotation properties that the next pass
		// uses.
		addDeclarations(factory, manager, ontology);

		// Adds one annotation assertion per description entry in the TBox's four description maps:
		// concepts, roles, attributes and individuals.
		addDescriptions(factory, manager, ontology);

		// Adds the logical axioms. A failure on a single inclusion assertion is logged and
		// skipped, but a failure while adding a functionality or reflexivity axiom propagates to
		// the caller.
		addAssertions(factory, manager, ontology);
		
		// Denial and identification constraints, which become string annotations. Their annotation
		// IRIs are built from the IRI passed here.
		addConstraintAnnotations(factory, manager, ontologyIRI, ontology, pManager);
			
		// Records the format on the ontology, so that a later save through this manager without an
		// explicit format uses Functional Syntax and the copied prefixes.
		manager.setOntologyFormat(ontology, format);

		// Writes the ontology to the caller's file. The returned object is the same in-memory
		// ontology that was just saved.
		manager.saveOntology(ontology, format, IRI.create(documentIRI.toURI()));
		
		return ontology;
	}
	
	/**
	 * An alternative translator that does not store the ontology.
	 * 
	 * @param inputOntologyIRI
	 * @param format
	 * @return
	 * @throws OWLOntologyCreationException
	 * @throws OWLOntologyStorageException
	 * @throws OntologyAlphabetException 
	 * @throws PrefixManagerException 
	 */
	public OWLOntology translator(String inputOntologyIRI,
			OWLDocumentFormat format, boolean forOWLReasoner)
			throws OWLOntologyCreationException, OWLOntologyStorageException, OntologyAlphabetException, PrefixManagerException {
		
		// As in the saving overload, the flag must be in the field before addAssertions runs.
		this.forOWLReasoner = forOWLReasoner;
		
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		
		IRI ontologyIRI;
		if (inputOntologyIRI.endsWith("/") || inputOntologyIRI.endsWith("#")) ontologyIRI = IRI.create(inputOntologyIRI);
		else ontologyIRI = IRI.create(inputOntologyIRI+"#");
		
		// Created in a manager that exists only for this call, so repeating the call with the same
		// IRI does not clash.
		OWLOntology ontology = manager.createOntology(ontologyIRI);
				
		OWLDataFactory factory = manager.getOWLDataFactory();

		// Getting the PrefixManager from the Alphabet and copying the prefixes into an OWL Ontology if the format is "PrefixOWLOntologyFormat".
		PrefixManager pManager = tbox.getAlphabet().getPrefixManager();
		// Same prefix copy as in the saving overload: each prefix of the TBox prefix manager is
		// mapped to its namespace and added to the format's mappings.
		if (format.isPrefixOWLOntologyFormat()) {
			Map<String, String> prefixName2PrefixMap = new HashMap<String, String>();
			Set<String> prefixes = pManager.getPrefixes();
			for (String prefix : prefixes) {
				String namespace = pManager.getNamespace(prefix);
				prefixName2PrefixMap.put(prefix, namespace);
			}

			format.asPrefixOWLOntologyFormat()
					.copyPrefixesFrom(prefixName2PrefixMap);
		}

		// Same pass order as the saving overload: declarations, then descriptions, then axioms,
		// then constraint annotations.
		addDeclarations(factory, manager, ontology);
		addDescriptions(factory, manager, ontology);
		addAssertions(factory, manager, ontology);
		// This receives the IRI as passed in, without the '#' suffix, as in the IRI overload.
		addConstraintAnnotations(factory, manager, IRI.create(inputOntologyIRI), ontology, pManager);
		// The format and its prefixes are only recorded on the ontology; no document is produced.
		// A caller who needs a file can save the returned ontology through its own manager, which
		// then uses this format.
		manager.setOntologyFormat(ontology, format);
		return ontology;
	}

	/**
	 * An alternative translator that does not store the ontology, where the
	 * ontologyIRI is passed with type equals to IRI.
	 * 
	 * @param ontologyIRI
	 * @param format
	 * @return
	 * @throws OWLOntologyCreationException
	 * @throws OntologyAlphabetException
	 * @throws OWLOntologyStorageException
	 * @throws PrefixManagerException
	 */
	public OWLOntology translator(IRI ontologyIRI,
			FunctionalSyntaxDocumentFormat format, boolean forOWLReasoner)
			throws OWLOntologyCreationException, OntologyAlphabetException, OWLOntologyStorageException, PrefixManagerException {
		
		// Stored for addAssertions, exactly as in the other two overloads that take a format.
		this.forOWLReasoner = forOWLReasoner;
		
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		
		// String.valueOf gives the IRI's text, so the same trailing '#' rule as in the String
		// overload can be applied. The unchanged ontologyIRI is kept for the constraint
		// annotations below.
		String inputOntologyIRI = String.valueOf(ontologyIRI);
		IRI ontologyIRIFinal;
		if (inputOntologyIRI.endsWith("/") || inputOntologyIRI.endsWith("#")) ontologyIRIFinal = IRI.create(inputOntologyIRI);
		else ontologyIRIFinal = IRI.create(inputOntologyIRI+"#");
		
		OWLOntology ontology = manager.createOntology(ontologyIRIFinal);
				
		OWLDataFactory factory = manager.getOWLDataFactory();

		// Getting the PrefixManager from the Alphabet and copying the prefixes into an OWL Ontology if the format is "PrefixOWLOntologyFormat".
		PrefixManager pManager = tbox.getAlphabet().getPrefixManager();
		// Copies the prefixes only if the given format reports prefix support, using the same
		// prefix-to-namespace map as the other overloads.
		if (format.isPrefixOWLOntologyFormat()) {
			Map<String, String> prefixName2PrefixMap = new HashMap<String, String>();
			Set<String> prefixes = pManager.getPrefixes();
			for (String prefix : prefixes) {
				String namespace = pManager.getNamespace(prefix);
				prefixName2PrefixMap.put(prefix, namespace);
			}

			format.asPrefixOWLOntologyFormat()
					.copyPrefixesFrom(prefixName2PrefixMap);
		}

		// Same pass order as the other overloads.
		addDeclarations(factory, manager, ontology);
		addDescriptions(factory, manager, ontology);
		addAssertions(factory, manager, ontology);
		// Receives the IRI argument before normalization, which matches the String overload:
		// constraint annotation IRIs are built without the added '#'.
		addConstraintAnnotations(factory, manager, ontologyIRI, ontology, pManager);
		manager.setOntologyFormat(ontology, format);
		return ontology;
	}

	/**
	 * Create a set of OWL Annotations and/or constraints.
	 * 
	 * @param factory
	 * @param manager
	 * @param ontologyIRI
	 * @param ontology
	 * @throws PrefixManagerException
	 */
	private void addConstraintAnnotations(OWLDataFactory factory, OWLOntologyManager manager, IRI ontologyIRI, OWLOntology ontology, PrefixManager pManager) throws PrefixManagerException {
		// Denial constraints.
		Set<DenialConstraint> denialConstraints = tbox.getDenialConstraintAssertions();
		for (DenialConstraint denial : denialConstraints) {
			// Annotation Property: DenialConstraint; range: xsd:string (?)
			OWLAnnotationProperty annotationProperty = factory.getOWLAnnotationProperty(IRI.create(ontologyIRI.toString()+"#"+"DenialConstraint"));
			// Value: SPARQL Code
			OWLAnnotationValue value = factory.getOWLLiteral(createDenialAnnotationValue(denial), "");
			// Pairs the shared DenialConstraint property with this constraint's rendered text.
			OWLAnnotation ann = factory.getOWLAnnotation(annotationProperty, value);
			// IRI.create with a prefix and a suffix joins the two strings, so the subject equals
			// the IRI the annotation property was built from.
			OWLAnnotationAxiom axiom = factory.getOWLAnnotationAssertionAxiom(IRI.create(ontologyIRI.toString()+"#", "DenialConstraint"), ann);
		    // Logs the finished axiom at debug level before it is added.
		    LOGGER.debug("Denial Annotation: " + axiom.toString());
			// The axiom is added directly to the ontology. Two denial constraints that render to
			// identical text give equal axioms, and an OWL ontology keeps equal axioms only once.
			manager.addAxiom(ontology, axiom);
			
		}

		// Identification Constraints.
		Set<IIdConstraint> idConstraints = tbox.getIdentificationConstraintAssertions();
		// Identification constraints are attached to the identified concept itself. The subject is
		// the concept's IRI and the property is the ontology IRI followed by #IDConstraint, so a
		// concept with two constraints carries two annotations under the same property.
		for (IIdConstraint idc : idConstraints) {
			// The identified concept supplies the annotation subject here and, inside
			// createIDCAnnotationValue, the closing name of the KeyFor text.
			IBasicConcept concept = idc.getIdConcept();
			// Annotation Property: IDConstraint; range: xsd:string (?)
			OWLAnnotationProperty annotationProperty = factory.getOWLAnnotationProperty(IRI.create(ontologyIRI.toString()+"#", "IDConstraint"));
			// Value: KEYFOR(IDCPATH1, IDCPATH2, IDCPATH3)
			OWLAnnotationValue value = factory.getOWLLiteral(createIDCAnnotationValue(idc), "");
			OWLAnnotation ann = factory.getOWLAnnotation(annotationProperty, value);
			// The concept name is used as the full IRI, the same convention every pass here
			// follows for entity names.
			OWLAnnotationAxiom axiom = factory.getOWLAnnotationAssertionAxiom(IRI.create(concept.getName()), ann);
		    LOGGER.debug("IDC Annotation: " + axiom.toString());
			manager.addAxiom(ontology, axiom);
		}		
	} 
	
	// IDC "annotation".
	private String createIDCAnnotationValue(IIdConstraint idc) {
		// Builds a KeyFor text. The steps of each path are written back to back with no separator:
		// an inverse atomic role as InverseObjectPropertyOf(<name>) and any other step as <name>.
		// Paths are separated by a comma and a space, and the identified concept comes last. For
		// paths [R inverse, a] and [b] on concept C the result is
		// KeyFor(InverseObjectPropertyOf(<R>)<a>, <b> <C>). With no paths it is KeyFor( <C>).
		String value = "KeyFor(";
		// Counts the paths written so far, so the separator goes after every path except the last.
		// With three paths, size becomes 1 and 2 with a comma added each time, then 3 with none.
		int size = 0;
		for (Path path : idc.getPathsCollection()) {
			LOGGER.debug(path.toString());
			for (int i=0; i<path.getPathComposition().size(); i++) {
				// The set behind each path step decides how it is written. Only atomic roles are
				// checked for the inverse marker; attributes and other sets are always written by
				// name.
				IIdCSet predicate = path.getPathComposition().elementAt(i).getAtomicPathSet();
				if (predicate instanceof AtomicRole) {
					AtomicRole role = (AtomicRole)predicate;
					if (role.isInverse()) {
						// The inverse wrapper uses the role's own name, while the other two
						// branches use the name of the path element.
						value = value.concat("InverseObjectPropertyOf(<"+role.getName()+">)");
					}
					else value = value.concat("<"+path.getPathComposition().elementAt(i).getName()+">");
				}
				else value = value.concat("<"+path.getPathComposition().elementAt(i).getName()+">");
			}
			// Incremented after the path's steps are written, so it is compared against the
			// collection size only once the current path is complete.
			size = size + 1;
			if (idc.getPathsCollection().size() > size) value = value.concat(", ");
		}
		// A single space separates the last path from the concept, and the final parenthesis
		// closes the KeyFor that was opened first.
		value = value.concat(" <"+idc.getIdConcept().getName()+">)");
		return value;
	}

	// Denial Constraints "annotation".
	private String createDenialAnnotationValue(DenialConstraint denial) {
		// Renders the consistency-check union of conjunctive queries as one ASK text wrapped in
		// deny(...). Atoms of every conjunctive query are appended in order inside the same
		// braces. Comparison atoms become FILTER clauses and predicate atoms become triple
		// patterns ending in a dot and a space. For atoms A(x), R(x,y) and x != y, with terms
		// printing as their names, the text is deny(ASK{$x rdf:type <A>. $x <R> $y. FILTER( $x !=
		// $y)}).
		String value = "deny(ASK{";
		for (IConjunctiveQuery query : denial.getConsistencyCheckUcq().getConjunctiveQueries()) {
			for (IAtom atom : query.getConjunctedAtoms()) {
				// Operator atoms are tested in a fixed order: equal, greater-or-equal, greater,
				// less-or-equal, less, not-equal, then partial evaluation. An operator atom of any
				// other class adds nothing to the text.
				if (atom instanceof OperatorAtom) {
					// Check if it is a filtering atom.
					if (atom instanceof EqualAtom) {
						// The first term is always written as a variable with a $ sign. The second
						// is written as a variable or as a typed constant, depending on its class.
						value = value.concat("FILTER( $"+((EqualAtom)atom).getFirstTerm().toString()+" = ");
						if (((EqualAtom)atom).getSecondTerm() instanceof Variable) value = value.concat("$"+((EqualAtom)atom).getSecondTerm().toString()+")");
						else if (((EqualAtom)atom).getSecondTerm() instanceof ValueConstant) {
							ValueConstant constant = (ValueConstant) ((EqualAtom)atom).getSecondTerm();
							String secondTerm = "";
							// Types a constant by its declared type name. Integer, int and float
							// constants use the constant's name in single quotes; int constants
							// get the xsd:integer tag. Date and string constants use toString,
							// with only the tag appended. A constant named 42 of type xsd:int
							// gives '42'^^xsd:integer. A type not listed leaves secondTerm empty,
							// so only the closing parenthesis follows. getType must not return
							// null, because a Java switch on a null String throws
							// NullPointerException.
							switch (constant.getType()) {
							case "xsd:integer": {
								String name = ((EqualAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break; }
							case "xsd:date": {
								secondTerm = ((EqualAtom)atom).getSecondTerm().toString() + "^^xsd:date";   
								break; }
							case "xsd:string": {
								secondTerm = ((EqualAtom)atom).getSecondTerm().toString() + "^^xsd:string";   
								break; }
							case "xsd:float": {
								String name = ((EqualAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:float"; 
								break; }
							case "xsd:int": {
								String name = ((EqualAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break;
							}
							default: break;
							}
							value = value.concat(secondTerm+")");
						}
					}
					else if (atom instanceof GreaterEqualThenAtom) {
						// Same rendering as the equality branch, with >=. For y >= 10 with a
						// constant named 10 of type xsd:integer, the clause is FILTER( $y >=
						// '10'^^xsd:integer).
						value = value.concat("FILTER( $"+((GreaterEqualThenAtom)atom).getFirstTerm().toString()+" >= ");
						if (((GreaterEqualThenAtom)atom).getSecondTerm() instanceof Variable) value = value.concat("$"+((GreaterEqualThenAtom)atom).getSecondTerm().toString()+")");
						else if (((GreaterEqualThenAtom)atom).getSecondTerm() instanceof ValueConstant) {
							ValueConstant constant = (ValueConstant) ((GreaterEqualThenAtom)atom).getSecondTerm();
							String secondTerm = "";
							// Same type table as the equality branch; the float case, for example,
							// gives '2.5'^^xsd:float for a constant named 2.5.
							switch (constant.getType()) {
							case "xsd:integer": {
								String name = ((GreaterEqualThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break; }
							case "xsd:date": {
								secondTerm = ((GreaterEqualThenAtom)atom).getSecondTerm().toString() + "^^xsd:date";   
								break; }
							case "xsd:string": {
								secondTerm = ((GreaterEqualThenAtom)atom).getSecondTerm().toString() + "^^xsd:string";   
								break; }
							case "xsd:float": {
								String name = ((GreaterEqualThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:float"; 
								break; }
							case "xsd:int": {
								String name = ((GreaterEqualThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break;
							}
							default: break;
							}
							value = value.concat(secondTerm+")");

						}
					}
					else if (atom instanceof GreaterThenAtom) {
						// Strict greater-than. A float constant named 2.5 gives FILTER( $y >
						// '2.5'^^xsd:float); a variable z gives FILTER( $y > $z).
						value = value.concat("FILTER( $"+((GreaterThenAtom)atom).getFirstTerm().toString()+" > ");
						if (((GreaterThenAtom)atom).getSecondTerm() instanceof Variable) value = value.concat("$"+((GreaterThenAtom)atom).getSecondTerm().toString()+")");
						else if (((GreaterThenAtom)atom).getSecondTerm() instanceof ValueConstant) {
							ValueConstant constant = (ValueConstant) ((GreaterThenAtom)atom).getSecondTerm();
							String secondTerm = "";
							switch (constant.getType()) {
							case "xsd:integer": {
								String name = ((GreaterThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break; }
							case "xsd:date": {
								secondTerm = ((GreaterThenAtom)atom).getSecondTerm().toString() + "^^xsd:date";   
								break; }
							case "xsd:string": {
								secondTerm = ((GreaterThenAtom)atom).getSecondTerm().toString() + "^^xsd:string";   
								break; }
							case "xsd:float": {
								String name = ((GreaterThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:float"; 
								break; }
							case "xsd:int": {
								String name = ((GreaterThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break;
							}
							default: break;
							}
							value = value.concat(secondTerm+")");
						}
					}
					else if (atom instanceof LessEqualThenAtom) {
						// Less-or-equal. Two variables x and y give FILTER( $x <= $y), and an
						// integer constant named 0 gives FILTER( $x <= '0'^^xsd:integer).
						value = value.concat("FILTER( $"+((LessEqualThenAtom)atom).getFirstTerm().toString()+" <= ");
						if (((LessEqualThenAtom)atom).getSecondTerm() instanceof Variable) value = value.concat("$"+((LessEqualThenAtom)atom).getSecondTerm().toString()+")");
						else if (((LessEqualThenAtom)atom).getSecondTerm() instanceof ValueConstant) {
							ValueConstant constant = (ValueConstant) ((LessEqualThenAtom)atom).getSecondTerm();
							String secondTerm = "";
							switch (constant.getType()) {
							case "xsd:integer": {
								String name = ((LessEqualThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break; }
							case "xsd:date": {
								secondTerm = ((LessEqualThenAtom)atom).getSecondTerm().toString() + "^^xsd:date";   
								break; }
							case "xsd:string": {
								secondTerm = ((LessEqualThenAtom)atom).getSecondTerm().toString() + "^^xsd:string";   
								break; }
							case "xsd:float": {
								String name = ((LessEqualThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:float"; 
								break; }
							case "xsd:int": {
								String name = ((LessEqualThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break;
							}
							default: break;
							}
							value = value.concat(secondTerm+")");
						}
					}
					else if (atom instanceof LessThenAtom) {
						// Strict less-than, with the same constant typing; an xsd:int constant
						// named 7 is tagged xsd:integer, giving FILTER( $x < '7'^^xsd:integer).
						value = value.concat("FILTER( $"+((LessThenAtom)atom).getFirstTerm().toString()+" < ");
						if (((LessThenAtom)atom).getSecondTerm() instanceof Variable) value = value.concat("$"+((LessThenAtom)atom).getSecondTerm().toString()+")");
						else if (((LessThenAtom)atom).getSecondTerm() instanceof ValueConstant) {
							ValueConstant constant = (ValueConstant) ((LessThenAtom)atom).getSecondTerm();
							String secondTerm = "";
							switch (constant.getType()) {
							case "xsd:integer": {
								String name = ((LessThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break; }
							case "xsd:date": {
								secondTerm = ((LessThenAtom)atom).getSecondTerm().toString() + "^^xsd:date";   
								break; }
							case "xsd:string": {
								secondTerm = ((LessThenAtom)atom).getSecondTerm().toString() + "^^xsd:string";   
								break; }
							case "xsd:float": {
								String name = ((LessThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:float"; 
								break; }
							case "xsd:int": {
								String name = ((LessThenAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break;
							}
							default: break;
							}
							value = value.concat(secondTerm+")");
						}
					}
					else if (atom instanceof NotEqualAtom) {
						// Inequality, usually between two variables, as in FILTER( $x != $y).
						// Constants follow the same type table as the other comparisons.
						value = value.concat("FILTER( $"+((NotEqualAtom)atom).getFirstTerm().toString()+" != ");
						if (((NotEqualAtom)atom).getSecondTerm() instanceof Variable) value = value.concat("$"+((NotEqualAtom)atom).getSecondTerm().toString()+")");
						else if (((NotEqualAtom)atom).getSecondTerm() instanceof ValueConstant) {
							ValueConstant constant = (ValueConstant) ((NotEqualAtom)atom).getSecondTerm();
							String secondTerm = "";
							switch (constant.getType()) {
							case "xsd:integer": {
								String name = ((NotEqualAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break; }
							case "xsd:date": {
								secondTerm = ((NotEqualAtom)atom).getSecondTerm().toString() + "^^xsd:date";   
								break; }
							case "xsd:string": {
								secondTerm = ((NotEqualAtom)atom).getSecondTerm().toString() + "^^xsd:string";   
								break; }
							case "xsd:float": {
								String name = ((NotEqualAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:float"; 
								break; }
							case "xsd:int": {
								String name = ((NotEqualAtom)atom).getSecondTerm().getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break;
							}
							default: break;
							}
							value = value.concat(secondTerm+")");
						}
					}
					// Partial-evaluation atoms are ignored.
					else if (atom instanceof PartialEvaluationOperatorAtom) { }
				}
				else {
					// Atomic Concept
					ISet predicate = atom.getAtomicSet();
					// A concept atom adds one rdf:type triple pattern on its first term; any
					// further terms are not read. A(x) gives $x rdf:type <A>. followed by a space.
					if (predicate instanceof AtomicConcept) {
						Collection<ITerm> terms = atom.getTermCollection();
						// Reads terms with a raw Iterator and casts. next() throws
						// NoSuchElementException when terms run out, so concept atoms need at
						// least one term and role and attribute atoms at least two.
						Iterator termIterator = terms.iterator();
						ITerm first = (ITerm) termIterator.next();
						value = value.concat("$"+first.toString()+" rdf:type <"+predicate.getName()+">. ");
					}
					// Atomic Role
					else if (predicate instanceof AtomicRole) {
						// A role atom becomes a triple pattern with both terms as variables:
						// R(x,y) gives $x <R> $y. followed by a space. Constants in role atoms are
						// not distinguished.
						Collection<ITerm> terms = atom.getTermCollection();
						Iterator termIterator = terms.iterator();
						ITerm first = (ITerm) termIterator.next();
						ITerm second = (ITerm) termIterator.next();
						value = value.concat("$"+first.toString()+" <"+predicate.getName()+"> $"+second.toString()+". ");
					}
					// Concept Attribute
					else if (predicate instanceof ConceptAttribute) {
						Collection<ITerm> terms = atom.getTermCollection();
						Iterator termIterator = terms.iterator();
						ITerm first = (ITerm) termIterator.next();
						ITerm second = (ITerm) termIterator.next();
						// An attribute atom with a constant value uses the same type table as the
						// filters. U(x) with a constant named 30 of type xsd:integer gives $x <U>
						// '30'^^xsd:integer. followed by a space.
						if (second instanceof ValueConstant) {
							ValueConstant constant = (ValueConstant)second;
							String secondTerm = "";
							switch (constant.getType()) {
							case "xsd:integer": {
								String name = second.getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break; }
							case "xsd:date": {
								secondTerm = second.toString() + "^^xsd:date";   
								break; }
							case "xsd:string": {
								secondTerm = second.toString() + "^^xsd:string";   
								break; }
							case "xsd:float": {
								String name = second.getName();
								secondTerm = "'" + name + "'^^xsd:float"; 
								break; }
							case "xsd:int": {
								String name = second.getName();
								secondTerm = "'" + name + "'^^xsd:integer"; 
								break;
							}
							default: break;
							}
							value = value.concat("$"+first.toString()+" <"+predicate.getName()+"> "+secondTerm+". ");
						}
						else if (second instanceof Variable) {
							value = value.concat("$"+first.toString()+" <"+predicate.getName()+"> $"+second.toString()+". ");
						}
					}
				}
			}
		}
		// Closes the ASK braces and the deny call. With no conjunctive queries or no atoms, the
		// result is deny(ASK{}).
		value = value.concat("})");
		return value;
	}
	
	// Axioms.
	private void addAssertions(OWLDataFactory factory, OWLOntologyManager manager, OWLOntology ontology) {
		
		// owl:Thing is used as the filler of unqualified existentials and for a concept named
		// Thing. The top datatype, rdfs:Literal, is the filler of unqualified attribute domains.
		OWLClass top = factory.getOWLThing();
		OWLDatatype literal = factory.getTopDatatype();
		
		/*
		 * INCLUSION ASSERTION TRANSLATIONS: there are four cases:
		 * 1st case: CONCEPT INCLUSION
		 * 1.1 - A1 ISA A2 --------> SubclassOf( :A1 :A2 )
		 * 1.2 - A ISA exists(P) --------> SubclassOf( :A ObjectSomeValuesFrom(:P owl:Thing))
		 * 		 A ISA exists(P-) --------> SubclassOf( :A ObjectSomeValuesFrom( owl:ObjectInverseOf(:P) owl:Thing))
		 * 1.3 - A ISA exists(P).B --------> SubclassOf( :A ObjectSomeValuesFrom( :P :B))
		 * 		 A ISA exists(P-).B --------> SubclassOf( :A ObjectSomeValuesFrom(the inverse of :P :B))
		 * 1.4 - A ISA dom(U) --------> SubclassOf( :A DataSomeValuesFrom( :U rdfs:Literal) )
		 * 
		 * 2nd case: ROLE INCLUSION
		 * 2.1 - P ISA S --------> SubObjectPropertyOf( :P :S )
		 * 		 P ISA S- --------> SubObjectPropertyOf( :P the inverse of :S)
		 * 2.2 - P- ISA S --------> SubObjectPropertyOf( the inverse of :P :S )
		 * 		 P- ISA S- --------> SubObjectPropertyOf( the inverse of :P the : inverse of :S )
		 * 
		 * 3rd case: ATTRIBUTE INCLUSION
		 * 3.1 - Q ISA W --------> SubDataPropertyOf( :Q :W )
		 * 
		 * 4th case: ATTRIBUTE RANGE
		 * 4.1 - (funct Rng(U)) && (U ISA T1) --------> DataPropertyRange( :U :T1)
		 */
		Set<IInclusionAssertion> assertions = (Set<IInclusionAssertion>) tbox
		.getInclusionAssertions();
		// Each inclusion assertion gives at most one axiom, plus a second one when a role or its
		// inverse is declared disjoint from itself. The branch is chosen first by assertion type,
		// then by the class of the left side, then by the class of the right side or of the
		// concept inside its negation.
		for (IInclusionAssertion assertion : assertions) {
			// composition of the assertion
			IIncluded included = assertion.getIncluded();
			IIncluding including = assertion.getIncluding();
			// Set only for negative concept inclusions. In that case the right side must be a
			// NegatedBasicConcept, because this cast sits outside the try below, and a
			// ClassCastException here would abort the whole pass.
			NegatedBasicConcept negated_concept = null;
			if (assertion.isNegativeInclusion() && assertion.getType() == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION) {
				negated_concept = (NegatedBasicConcept) including;
			}
			// Typed as Object because the branches produce different OWL axiom classes. It is cast
			// to OWLAxiom only when added, and it stays null when no branch matches the assertion.
			Object axiom = null;
			// Set only by the two role branches that handle a role declared disjoint from itself,
			// where a second sub-property-of-bottom axiom is needed.
			OWLAxiom extraAxiom = null;
			if (assertion.getType() == InclusionAssertion.CONCEPT_INCLUSION_ASSERTION) {
				// concept inclusion
				if (included instanceof AtomicConcept) {
				    	// A concept named exactly Thing maps to owl:Thing and not to a class IRI.
				    	// This matches addDeclarations, which does not declare a class of that
				    	// name.
				    	OWLClass OWL_included = top;
					if(!included.getName().equals("Thing")){
					 OWL_included = factory.getOWLClass(IRI.create(included
							.getName()));
					}
					// Positive and negative forms share this branch; the negative form is
					// recognized through the concept inside the negation.
					if (including instanceof AtomicConcept
							|| (negated_concept != null && negated_concept
									.getNegatedConcept() instanceof AtomicConcept)) {
						// 1.1 A1 ISA A2 -----> SubclassOf(:A1 :A2)
						OWLClass OWL_including = factory.getOWLClass(IRI
								.create(including.getName()));
						if (!assertion.isNegativeInclusion()) {//A1 ISA A2
							axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
						} else if (assertion.isNegativeInclusion()) {//A1 ISA NOT A2
							// When both sides resolve to the same OWLClass object (A ISA NOT A),
							// the class is stated disjoint from owl:Thing, which in OWL means it
							// has no instances. Otherwise the two classes are declared disjoint
							// from each other.
							if(OWL_included != OWL_including)
								axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
							else
								axiom = factory.getOWLDisjointClassesAxiom(OWL_included,top);
						}
						
					} else if (including instanceof ExistentialRole
							|| (negated_concept != null && negated_concept
									.getNegatedConcept() instanceof ExistentialRole)) {
						// 1.2 A ISA exists(P) -----> SubclassOf(:A ObjectSomeValuesFrom(:P owl:thing))
						//     A ISA exists(P-) -----> SubclassOf(:A ObjectSomeValuesFrom(The inverse of :P owl:thing))
						ExistentialRole including_existential;
						// In the negative case the existential is taken out of the negation, so
						// that its own inverse flag, and not the wrapper, decides between P and
						// ObjectInverseOf(P).
						if (!assertion.isNegativeInclusion()) {
							including_existential = (ExistentialRole) including;
						} else {
							NegatedBasicConcept negated_existential_role = (NegatedBasicConcept) including;
							including_existential = (ExistentialRole) negated_existential_role
									.getNegatedConcept();
						}
						OWLObjectProperty OWL_role = factory
								.getOWLObjectProperty(IRI.create(including
										.getName()));
						// A ISA exists(P) becomes SubClassOf(A ObjectSomeValuesFrom(P owl:Thing)).
						// A ISA NOT exists(P) becomes DisjointClasses of the same two class
						// expressions.
						if (!including_existential.isInverse()) {
							OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, top);								
							if (!assertion.isNegativeInclusion()) {//A ISA exists(P)
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {//A ISA NOT exists(P)
								axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
							}
						} else if (including_existential.isInverse()) {
							// Inverse role: A ISA exists(P-) uses
							// ObjectSomeValuesFrom(ObjectInverseOf(P) owl:Thing), that is, A's
							// instances are objects of some P pair.
							OWLObjectInverseOf inverse_OWL_role = factory
							.getOWLObjectInverseOf(OWL_role);
							OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(
									inverse_OWL_role, top);
							if (!assertion.isNegativeInclusion()) {//A ISA exists(P-)
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {//A ISA NOT exists(P-)--->Disjoint
								axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
							}
						}
					} else if (including instanceof ConceptAttributeDomain
							|| (negated_concept != null && negated_concept
									.getNegatedConcept() instanceof ConceptAttributeDomain)) {
						// 1.4 A ISA dom(U) -----> SubclassOf(:A DataSomeValuesFrom(:U rdfs:Literal))
						OWLDataProperty OWL_attribute = factory
								.getOWLDataProperty(IRI.create(including
										.getName()));
						// Unqualified attribute domain: A ISA dom(U) means every A has at least
						// one U value of any datatype. The negative form makes A disjoint from
						// that restriction.
						OWLDataSomeValuesFrom OWL_including = factory
								.getOWLDataSomeValuesFrom(OWL_attribute, literal);
						if (!assertion.isNegativeInclusion()) {//A ISA dom(U)
							axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
						} else if (assertion.isNegativeInclusion()) {//A ISA NOT dom(U)
							axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
						}
					} else if (including instanceof 
							QualifiedExistentialConcept
						|| (negated_concept != null && negated_concept
								.getNegatedConcept() instanceof 
								QualifiedExistentialConcept)
						) {
						// A ISA exists(P).B -----> SubclassOf(:A ObjectSomeValuesFrom(:P :B))
						QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
						//Get the object property and the concept B
						OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(qualified_including.getBasicRole().getName()));
						
						//Case I: if the Concept B is an Atomic concept
						if (qualified_including.getBasicConcept() instanceof AtomicConcept) { //B is an AtomicConcept
							// Qualified existentials are translated by the kind of their filler:
							// an atomic concept, an unqualified existential, or an attribute
							// domain. Any other filler leaves axiom null, and the add attempt
							// below then goes through the catch.
							LOGGER.debug("Filler is an Atomic Concept");
							OWLClass OWL_concept = factory.getOWLClass(IRI.create(qualified_including.getBasicConcept().getName()));
							// The role's inverse flag selects P or ObjectInverseOf(P) as the outer
							// property; the filler class is the same either way. A ISA
							// exists(P-).B becomes SubClassOf(A
							// ObjectSomeValuesFrom(ObjectInverseOf(P) B)).
							if (!qualified_including.getBasicRole().isInverse()) {
								OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
								if (!assertion.isNegativeInclusion()) {//A ISA exists(P).B
									LOGGER.debug("A ISA exists(P).B");
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {//A ISA NOT exists(P).B
									LOGGER.debug("A ISA NOT exists(P).B");
									// Negative form: DisjointClasses(A ObjectSomeValuesFrom(P B)),
									// so no A has a P-successor in B.
									axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
								}
							}
							else if (qualified_including.getBasicRole().isInverse()) {
								OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);
								if (!assertion.isNegativeInclusion()) {//A ISA exists(P-).B
									LOGGER.debug("A ISA exists(P-).B");
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {//A ISA NOT exists(P-).B
									LOGGER.debug("A ISA NOT exists(P).B");
									axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
								}
							}
						}
						//Case II: if the Concept B is an ExistentialConcept (or an inverse).
						//A ISA exists(P).exists(R) -----> SubclassOf(:A ObjectSomeValuesFrom(P ObjectSomeValuesFrom(R owl:Thing)))
						//A ISA exists(P).exists(R-) -----> SubclassOf(:A ObjectSomeValuesFrom(P, ObjectSomeValuesFrom(the inverse of R owl:Thing)))
						//A ISA exists(P-).exists(R) -----> SubclassOf(:A ObjectSomeValuesFrom(the inverse of P, ObjectSomeValuesFrom(R owl:Thing)))
						//A ISA exists(P-).exists(R-) -----> SubclassOf(:A ObjectSomeValuesFrom(the inverse of P, ObjectSomeValuesFrom(the inverse of R owl:Thing)))
						else if (qualified_including.getBasicConcept() instanceof ExistentialRole) {
							LOGGER.debug("Filler is an existential role");
							// A nested existential filler. The inner role's inverse flag picks R
							// or its inverse under an owl:Thing filler, and the outer role's flag
							// picks P or its inverse, which gives four combinations.
							ExistentialRole bc = (ExistentialRole) qualified_including.getBasicConcept();
							if (!bc.getBasicRole().isInverse()) {
								//Get the R role
								OWLObjectProperty rcRole = factory.getOWLObjectProperty(IRI.create(bc.getBasicRole().getName()));
								// Inner restriction with owl:Thing. For A ISA exists(P).exists(R)
								// the axiom is SubClassOf(A ObjectSomeValuesFrom(P
								// ObjectSomeValuesFrom(R owl:Thing))).
								OWLObjectSomeValuesFrom existsRcRole = factory.getOWLObjectSomeValuesFrom(rcRole, top);
								if (!qualified_including.getBasicRole().isInverse()) {//A ISA exists(P).exists(R)
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, existsRcRole);
									if (!assertion.isNegativeInclusion()) {
										LOGGER.debug("A ISA exists(P).exists(R)");
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {//A ISA NOT exists(P).exists(R)
										LOGGER.debug("A ISA NOT exists(P).exists(R)");
										axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
									}
								}
								else if (qualified_including.getBasicRole().isInverse()) {//A ISA exists(P-).exists(R)
									OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, existsRcRole);
									if (!assertion.isNegativeInclusion()) {
										LOGGER.debug("A ISA exists(P).exists(R)-");
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {//A ISA NOT exists(P-).exists(R)
										LOGGER.debug("A ISA NOT exists(P).exists(R)-");
										axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
									}
								}
							}
							else if (bc.getBasicRole().isInverse()) {
								//Get the R role
								OWLObjectProperty rcRole = factory.getOWLObjectProperty(IRI.create(bc.getBasicRole().getName()));
								OWLObjectInverseOf inverse_rcRole = factory.getOWLObjectInverseOf(rcRole);
								// Inner inverse: exists(R-) becomes
								// ObjectSomeValuesFrom(ObjectInverseOf(R) owl:Thing) and is used
								// as the filler of the outer restriction.
								OWLObjectSomeValuesFrom inverse_existsRcRole = factory.getOWLObjectSomeValuesFrom(inverse_rcRole, top);
								if (!qualified_including.getBasicRole().isInverse()) {//A ISA exists(P).exists(R-)
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, inverse_existsRcRole);
									if (!assertion.isNegativeInclusion()) {
										LOGGER.debug("A ISA exists(P)-.exists(R)");
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {//A ISA NOT exists(P).exists(R-)
										LOGGER.debug("A ISA NOT exists(P)-.exists(R)");
										axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
									}
								}
								else if (qualified_including.getBasicRole().isInverse()) {//A ISA exists(P-).exists(R-)
									OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, inverse_existsRcRole);
									if (!assertion.isNegativeInclusion()) {
										LOGGER.debug("A ISA exists(P)-.exists(R)-");
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {//A ISA NOT exists(P-).exists(R-)
										LOGGER.debug("A ISA NOT exists(P)-.exists(R)-");
										axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
									}
								}
							}
						}
						//Case III: if the Concept B is an attribute domain 
						//A ISA exists(P).dom(U) -----> SubclassOf(:A ObjectSomeValuesFrom(P DataSomeValuesFrom(U literal)))
						else if (qualified_including.getBasicConcept() instanceof ConceptAttributeDomain) {
							LOGGER.debug("Filler is an attribute domain");
							// An attribute-domain filler becomes DataSomeValuesFrom(U
							// rdfs:Literal), nested inside the restriction on P or its inverse.
							ConceptAttributeDomain cad = (ConceptAttributeDomain) qualified_including.getBasicConcept();
							//Get the attribute U
							OWLDataProperty attribute = factory.getOWLDataProperty(IRI.create(cad.getConceptAttribute().getName()));
							OWLDataSomeValuesFrom domain_attribute = factory.getOWLDataSomeValuesFrom(attribute, literal);
							if (!qualified_including.getBasicRole().isInverse()) {//C ISA exists(P).dom(U)
								OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, domain_attribute);
								if (!assertion.isNegativeInclusion()) {
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {//C ISA NOT exists(P).dom(U)
									axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
								}
							}
							else if (qualified_including.getBasicRole().isInverse()) {//C ISA exists(P-).dom(U)
								OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, domain_attribute);
								if (!assertion.isNegativeInclusion()) {
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {//C ISA NOT exists(P-).dom(U)
									axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
								}
							}
						}
					} else if (including instanceof QualifiedConceptAttributeDomain
							|| (negated_concept != null && negated_concept
									.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)) {
						// A ISA dom(U):T -----> SubclassOf(:A DataSomeValuesFrom(:U :T))
						QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
						// dom(U):T on the right. T comes from setDataRange, so a value set
						// printing as AtomicValueSet(xsd:integer) gives DataSomeValuesFrom(U
						// xsd:integer), and an unrecognized one gives rdfs:Literal.
						OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(including_qualified_domain.getQualifiedConceptAttribute().getName()));
						AtomicValueSet including_data_type = including_qualified_domain.getQualifyingDataType();
						OWLDataRange including_datarange = null;
						including_datarange = setDataRange(including_data_type, factory);
						OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
						if (!assertion.isNegativeInclusion()) {
							axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
						} else if (assertion.isNegativeInclusion()) {
							axiom = factory.getOWLDisjointClassesAxiom(OWL_included, OWL_including);
						}
					}
				} else if (included instanceof ExistentialRole) {
					// An existential on the left becomes a property axiom rather than a class
					// axiom. A direct role gives ObjectPropertyDomain on P, and an inverse role
					// gives ObjectPropertyRange on P, with the right side as the class expression.
					ExistentialRole included_existential = (ExistentialRole) included;
					OWLObjectProperty OWL_included = factory
							.getOWLObjectProperty(IRI.create(included
									.getName()));
					if (!included_existential.isInverse()) {
						if (including instanceof AtomicConcept
								|| (negated_concept != null && negated_concept
										.getNegatedConcept() instanceof AtomicConcept)) {
							// 2.1 exists(P) ISA A----> ObjectPropertyDomain(:P :A)
							// exists(P) ISA NOT A-----> ObjectPropertyDomain(:P ObjectComplementOf(:A)),
							// or DisjointClasses when translating for an OWL reasoner
							OWLClass OWL_including = factory
									.getOWLClass(IRI.create(including
											.getName()));
							if (!assertion.isNegativeInclusion()) {//exists(P) ISA A
								axiom = factory
										.getOWLObjectPropertyDomainAxiom(
												OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {//exists(P) ISA NOT A
								OWLObjectComplementOf complement_OWL_including = factory
										.getOWLObjectComplementOf(OWL_including);									
								// With the flag set, exists(P) ISA NOT A becomes DisjointClasses
								// of ObjectSomeValuesFrom(P owl:Thing) and A. Without it, the
								// domain of P becomes ObjectComplementOf(A). Both forms state that
								// no subject of P is an A.
								if (forOWLReasoner) {
									// getOWLDisjointClassesAxiom is given a set here; a HashSet
									// holds each distinct class expression once.
									Set<OWLClassExpression> disjointclasses = new HashSet<OWLClassExpression>();
									disjointclasses.add(factory.getOWLObjectSomeValuesFrom(OWL_included, top));									
									disjointclasses.add(OWL_including);
									axiom = factory.getOWLDisjointClassesAxiom(disjointclasses);
								} else
									axiom = factory
										.getOWLObjectPropertyDomainAxiom(
												OWL_included,
												complement_OWL_including);
							}
						} else if (including instanceof ExistentialRole
								|| (negated_concept != null && negated_concept
										.getNegatedConcept() instanceof ExistentialRole)) {
							// 2.2 exists(P) ISA exists(R) ---->
							// ObjectPropertyDomain(:P ObjectSomeValuesFrom(:R owl:Thing))
							ExistentialRole including_existential;
							// For negative inclusions the existential is taken out of the
							// negation, so its inverse flag decides between R and
							// ObjectInverseOf(R).
							if (!assertion.isNegativeInclusion()) {
								including_existential = (ExistentialRole) including;
							} else {
								NegatedBasicConcept negated_existential_role = (NegatedBasicConcept) including;
								including_existential = (ExistentialRole) negated_existential_role
										.getNegatedConcept();
							}
							OWLObjectProperty OWL_role = factory
									.getOWLObjectProperty(IRI.create(including
											.getName()));
							if (!including_existential.isInverse()) {
								OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, top);
								if (!assertion.isNegativeInclusion()) {//exists(P) ISA exists(R)
									axiom = factory
											.getOWLObjectPropertyDomainAxiom(
													OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {//exists(P) ISA NOT exists(R)
									OWLObjectComplementOf complement_OWL_including = factory
											.getOWLObjectComplementOf(OWL_including);
									
									// Same choice for exists(P) ISA NOT exists(R). With the flag
									// set it gives DisjointClasses(ObjectSomeValuesFrom(P
									// owl:Thing) ObjectSomeValuesFrom(R owl:Thing)); otherwise the
									// domain of P is the complement of the R restriction.
									if (forOWLReasoner) {
										Set<OWLClassExpression> disjointclasses = new HashSet<OWLClassExpression>();
										disjointclasses.add(factory.getOWLObjectSomeValuesFrom(OWL_included, top));									
										disjointclasses.add(OWL_including);
										axiom = factory.getOWLDisjointClassesAxiom(disjointclasses);
									} else
										axiom = factory
											.getOWLObjectPropertyDomainAxiom(
													OWL_included,
													complement_OWL_including);
								}
							} else if (including_existential.isInverse()) {
								OWLObjectInverseOf inverse_OWL_role = factory
										.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_inverse_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
								if (!assertion.isNegativeInclusion()) {//exists(P) ISA exists(R-)
									axiom = factory
											.getOWLObjectPropertyDomainAxiom(
													OWL_included,
													OWL_inverse_including);
								} else if (assertion.isNegativeInclusion()) {//exists(P) ISA NOT exists(R-)
									OWLObjectComplementOf complement_OWL_inverse_including = factory
											.getOWLObjectComplementOf(OWL_inverse_including);
									
									// Same choice with an inverse on the right: the restriction
									// uses ObjectInverseOf(R), so it is disjoint from, or
									// complemented against, the objects of R.
									if (forOWLReasoner) {
										Set<OWLClassExpression> disjointclasses = new HashSet<OWLClassExpression>();
										disjointclasses.add(factory.getOWLObjectSomeValuesFrom(OWL_included, top));									
										disjointclasses.add(OWL_inverse_including);
										axiom = factory.getOWLDisjointClassesAxiom(disjointclasses);
									} else
										axiom = factory
											.getOWLObjectPropertyDomainAxiom(
													OWL_included,
													complement_OWL_inverse_including);
								}
							}
						} else if (including instanceof ConceptAttributeDomain
								|| (negated_concept != null && negated_concept
										.getNegatedConcept() instanceof ConceptAttributeDomain)) {
							// 2.3 exists(P) ISA dom(U) ---->
							// ObjectPropertyDomain(:P DataSomeValuesFrom(:U rdfs:Literal))
							OWLDataProperty OWL_attribute = factory
									.getOWLDataProperty(IRI.create(including
											.getName()));
							// exists(P) ISA dom(U) becomes ObjectPropertyDomain(P
							// DataSomeValuesFrom(U rdfs:Literal)). The negative form has no
							// reasoner-specific variant and always uses the complement.
							OWLDataSomeValuesFrom OWL_including = factory
									.getOWLDataSomeValuesFrom(OWL_attribute,
											literal);
							if (!assertion.isNegativeInclusion()) {
								axiom = factory
										.getOWLObjectPropertyDomainAxiom(
												OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {
								OWLObjectComplementOf complement_OWL_including = factory
										.getOWLObjectComplementOf(OWL_including);
								axiom = factory
										.getOWLObjectPropertyDomainAxiom(
												OWL_included,
												complement_OWL_including);
							}
						} else if (including instanceof 
								QualifiedExistentialConcept
							|| (negated_concept != null && negated_concept
									.getNegatedConcept() instanceof 
									QualifiedExistentialConcept)
							) {
							// exists(P) ISA exists(R).B -----> ObjectPropertyDomain(:P ObjectSomeValuesFrom(:R :B))
							QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
							//Get the object property and the concept B
							OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(qualified_including.getBasicRole().getName()));
							
							//Case I: if the Concept B is an Atomic concept
							if (qualified_including.getBasicConcept() instanceof AtomicConcept) { //B is an AtomicConcept
								// The domain of P is set to the restriction on the right. In the
								// negative atomic-filler case it is the complement of that
								// restriction; for example, exists(P) ISA NOT exists(R).B gives
								// domain ObjectComplementOf(ObjectSomeValuesFrom(R B)).
								OWLClass OWL_concept = factory.getOWLClass(IRI.create(qualified_including.getBasicConcept().getName()));
								if (!qualified_including.getBasicRole().isInverse()) {
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
										axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);
									}
								}
								else if (qualified_including.getBasicRole().isInverse()) {
									OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
										axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);
									}
								}
							}
							//Case II: if the Concept B is an ExistentialConcept (or an inverse). 
							else if (qualified_including.getBasicConcept() instanceof ExistentialRole) {
								// Same four-way combination of outer and inner role inversion as
								// on the class side, with the resulting restriction used as the
								// domain of P.
								ExistentialRole bc = (ExistentialRole) qualified_including.getBasicConcept();
								if (!bc.getBasicRole().isInverse()) {
									OWLObjectProperty rcRole = factory.getOWLObjectProperty(IRI.create(bc.getBasicRole().getName()));
									OWLObjectSomeValuesFrom existsRcRole = factory.getOWLObjectSomeValuesFrom(rcRole, top);
									if (!qualified_including.getBasicRole().isInverse()) {
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, existsRcRole);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
										}
									}
									else if (qualified_including.getBasicRole().isInverse()) {
										OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, existsRcRole);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
										}
									}
								}
								else if (bc.getBasicRole().isInverse()) {
									OWLObjectProperty rcRole = factory.getOWLObjectProperty(IRI.create(bc.getBasicRole().getName()));
									OWLObjectInverseOf inverse_rcRole = factory.getOWLObjectInverseOf(rcRole);
									OWLObjectSomeValuesFrom inverse_existsRcRole = factory.getOWLObjectSomeValuesFrom(inverse_rcRole, top);
									if (!qualified_including.getBasicRole().isInverse()) {
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, inverse_existsRcRole);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
										}
									}
									else if (qualified_including.getBasicRole().isInverse()) {
										OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, inverse_existsRcRole);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
										}
									}
								}
							}
							//Case III: if the Concept B is an attribute domain 
							else if (qualified_including.getBasicConcept() instanceof ConceptAttributeDomain) {
								// An attribute-domain filler nested in the restriction on the
								// right, then used as the domain of P.
								ConceptAttributeDomain cad = (ConceptAttributeDomain) qualified_including.getBasicConcept();
								//Get the attribute U
								OWLDataProperty attribute = factory.getOWLDataProperty(IRI.create(cad.getConceptAttribute().getName()));
								OWLDataSomeValuesFrom domain_attribute = factory.getOWLDataSomeValuesFrom(attribute, literal);
								if (!qualified_including.getBasicRole().isInverse()) {
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, domain_attribute);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										// TODO: fix the OWL implementation
										axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
									}
								}
								else if (qualified_including.getBasicRole().isInverse()) {
									OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, domain_attribute);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										// TODO: fix the OWL implementation
										axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
									}
								}
							}
						} else if (including instanceof QualifiedConceptAttributeDomain
								|| (negated_concept != null && negated_concept
										.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)) {
							// exists(P) ISA dom(U):T ----> ObjectPropertyDomain(:P DataSomeValuesFrom(:U :T))
							QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
							// exists(P) ISA dom(U):T gives the domain of P as DataSomeValuesFrom(U
							// T), with T from setDataRange. The negative form takes the complement
							// of that restriction.
							OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(including_qualified_domain.getQualifiedConceptAttribute().getName()));
							AtomicValueSet including_data_type = including_qualified_domain.getQualifyingDataType();
							OWLDataRange including_datarange = setDataRange(including_data_type, factory);
							OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
							if (!assertion.isNegativeInclusion()) {
								axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {
								OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLObjectPropertyDomainAxiom(OWL_included, complement_OWL_including);
							}
						}
					} else if (included_existential.isInverse()) {
						// An inverse existential on the left produces the same right-hand
						// expressions as the direct case, but as the range of P. exists(P-) ISA A
						// becomes ObjectPropertyRange(P A), because the objects of P are the
						// subjects of its inverse.
						if (including instanceof AtomicConcept 
								|| (negated_concept != null && negated_concept
										.getNegatedConcept() instanceof AtomicConcept)) {
							// 2.4 exists(P-) ISA A----> ObjectPropertyRange(:P :A)
							// exists(P-) ISA NOT A-----> ObjectPropertyRange(:P ObjectComplementOf(:A))
							OWLClass OWL_including = factory
									.getOWLClass(IRI.create(including
											.getName()));
							// There is no reasoner-specific variant on the range side: the
							// negative form always uses ObjectComplementOf.
							if (!assertion.isNegativeInclusion()) {//exists(P-) ISA A
								axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {//exists(P-) ISA NOT A
								OWLObjectComplementOf complement_OWL_including = factory
										.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);
							}
						} else if (including instanceof ExistentialRole
								|| (negated_concept != null && negated_concept
										.getNegatedConcept() instanceof ExistentialRole)) {
							// 2.5 exists(P-) ISA exists(R)---->
							// ObjectPropertyRange(:P ObjectSomeValuesFrom(:R owl:Thing))
							ExistentialRole including_existential;
							if (!assertion.isNegativeInclusion()) {
								including_existential = (ExistentialRole) including;
							} else {
								NegatedBasicConcept negated_existential_role = (NegatedBasicConcept) including;
								including_existential = (ExistentialRole) negated_existential_role
										.getNegatedConcept();
							}
							OWLObjectProperty OWL_role = factory
									.getOWLObjectProperty(IRI.create(including
											.getName()));
							// exists(P-) ISA exists(R) makes every object of P the subject of some
							// R pair: ObjectPropertyRange(P ObjectSomeValuesFrom(R owl:Thing)).
							if (!including_existential.isInverse()) {
								OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, top);
								if (!assertion.isNegativeInclusion()) {//exists(P-) ISA exists (R)
									axiom = factory
											.getOWLObjectPropertyRangeAxiom(
													OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {//exists(P-) ISA NOT exists (R)
									OWLObjectComplementOf complement_OWL_including = factory
											.getOWLObjectComplementOf(OWL_including);
									axiom = factory
											.getOWLObjectPropertyRangeAxiom(
													OWL_included,
													complement_OWL_including);
								}
							} else if (including_existential.isInverse()) {
								OWLObjectInverseOf inverse_OWL_role = factory
										.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_inverse_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
								if (!assertion.isNegativeInclusion()) {//exists(P-) ISA exists(R-)
									axiom = factory
											.getOWLObjectPropertyRangeAxiom(
													OWL_included,
													OWL_inverse_including);
								} else if (assertion.isNegativeInclusion()) {//exists(P-) ISA NOT exists(R-)
									OWLObjectComplementOf complement_OWL_inverse_including = factory
											.getOWLObjectComplementOf(OWL_inverse_including);
									axiom = factory
											.getOWLObjectPropertyRangeAxiom(
													OWL_included,
													complement_OWL_inverse_including);
								}
							}
						} else if (including instanceof ConceptAttributeDomain
								|| (negated_concept != null && negated_concept
										.getNegatedConcept() instanceof ConceptAttributeDomain)) {
							// 2.6 exists(P-) ISA dom(U)----> ObjectPropertyRange(:P DataSomeValuesFrom(:U rdfs:Literal))
							OWLDataProperty OWL_attribute = factory
									.getOWLDataProperty(IRI.create(including
											.getName()));
							// exists(P-) ISA dom(U) makes every object of P carry some U value:
							// ObjectPropertyRange(P DataSomeValuesFrom(U rdfs:Literal)).
							OWLDataSomeValuesFrom OWL_including = factory
									.getOWLDataSomeValuesFrom(OWL_attribute,
											literal);
							if (!assertion.isNegativeInclusion()) {
								axiom = factory
										.getOWLObjectPropertyRangeAxiom(
												OWL_included,
												OWL_including);
							} else if (assertion.isNegativeInclusion()) {
								OWLObjectComplementOf complement_OWL_including = factory
										.getOWLObjectComplementOf(OWL_including);
								axiom = factory
										.getOWLObjectPropertyRangeAxiom(
												OWL_included,
												complement_OWL_including);
							}
						} else if (including instanceof 
								QualifiedExistentialConcept
							|| (negated_concept != null && negated_concept
									.getNegatedConcept() instanceof 
									QualifiedExistentialConcept)
							) {
							// exists(P-) ISA exists(R).B -----> ObjectPropertyRange(:P ObjectSomeValuesFrom(:R :B))
							QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
							//Get the object property and the concept B
							OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(qualified_including.getBasicRole().getName()));
							
							//Case I: if the Concept B is an Atomic concept
							if (qualified_including.getBasicConcept() instanceof AtomicConcept) { //B is an AtomicConcept
								// The range of P is a qualified restriction on the right. Its
								// filler is read by name as a class, and its role's inverse flag
								// chooses R or ObjectInverseOf(R).
								OWLClass OWL_concept = factory.getOWLClass(IRI.create(qualified_including.getBasicConcept().getName()));
								if (!qualified_including.getBasicRole().isInverse()) {
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
										axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);
									}
								}
								else if (qualified_including.getBasicRole().isInverse()) {
									OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
										axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);
									}
								}
							}
							//Case II: if the Concept B is an ExistentialConcept (or an inverse). 
							else if (qualified_including.getBasicConcept() instanceof ExistentialRole) {
								// Same nested four-way construction as on the domain side, used as
								// the range of P.
								ExistentialRole bc = (ExistentialRole) qualified_including.getBasicConcept();
								if (!bc.getBasicRole().isInverse()) {
									OWLObjectProperty rcRole = factory.getOWLObjectProperty(IRI.create(bc.getBasicRole().getName()));
									OWLObjectSomeValuesFrom existsRcRole = factory.getOWLObjectSomeValuesFrom(rcRole, top);
									if (!qualified_including.getBasicRole().isInverse()) {
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, existsRcRole);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
										}
									}
									else if (qualified_including.getBasicRole().isInverse()) {
										OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, existsRcRole);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
										}
									}
								}
								else if (bc.getBasicRole().isInverse()) {
									OWLObjectProperty rcRole = factory.getOWLObjectProperty(IRI.create(bc.getBasicRole().getName()));
									OWLObjectInverseOf inverse_rcRole = factory.getOWLObjectInverseOf(rcRole);
									OWLObjectSomeValuesFrom inverse_existsRcRole = factory.getOWLObjectSomeValuesFrom(inverse_rcRole, top);
									if (!qualified_including.getBasicRole().isInverse()) {
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, inverse_existsRcRole);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
										}
									}
									else if (qualified_including.getBasicRole().isInverse()) {
										OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, inverse_existsRcRole);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
										}
									}
								}
							}
							//Case III: if the Concept B is an attribute domain 
							else if (qualified_including.getBasicConcept() instanceof ConceptAttributeDomain) {
								// An attribute-domain filler inside the restriction, then used as
								// the range of P.
								ConceptAttributeDomain cad = (ConceptAttributeDomain) qualified_including.getBasicConcept();
								//Get the attribute U
								OWLDataProperty attribute = factory.getOWLDataProperty(IRI.create(cad.getConceptAttribute().getName()));
								OWLDataSomeValuesFrom domain_attribute = factory.getOWLDataSomeValuesFrom(attribute, literal);
								if (!qualified_including.getBasicRole().isInverse()) {
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, domain_attribute);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
									}
								}
								else if (qualified_including.getBasicRole().isInverse()) {
									OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
									OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, domain_attribute);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
									}
								}
							}
						} else if (including instanceof QualifiedConceptAttributeDomain
								|| (negated_concept != null && negated_concept
										.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)) {
							// exists(P-) ISA dom(U):T ----> ObjectPropertyRange(:P DataSomeValuesFrom(:U :T))
							QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
							// exists(P-) ISA dom(U):T gives the range of P as DataSomeValuesFrom(U
							// T). The negative form takes the complement of that restriction.
							OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(including_qualified_domain.getQualifiedConceptAttribute().getName()));
							AtomicValueSet including_data_type = including_qualified_domain.getQualifyingDataType();
							OWLDataRange including_datarange = setDataRange(including_data_type, factory);
							OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
							if (!assertion.isNegativeInclusion()) {
								axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {
								OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLObjectPropertyRangeAxiom(OWL_included, complement_OWL_including);
							}
						}
					}
				} else if (included instanceof ConceptAttributeDomain) {
					// dom(U) ISA C ---> DataPropertyDomain(:U C)
					// dom(U) ISA NOT C ---> DataPropertyDomain(:U ObjectComplementOf(C))
					OWLDataProperty OWL_included = factory
							.getOWLDataProperty(IRI.create(included
									.getName()));
					// dom(U) on the left is routed by ruling out right-side kinds one at a time.
					// If the right side, or the concept inside its negation, is not atomic, not an
					// existential, not an attribute domain and not a qualified existential, only a
					// qualified attribute domain is translated. Each ruled-out kind is handled in
					// the else of its own test: qualified existential first, then attribute
					// domain, existential, and atomic concept last. Every case gives
					// DataPropertyDomain on U.
					if (!(including instanceof AtomicConcept)
							&& (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof AtomicConcept))) {
						if (!(including instanceof ExistentialRole)
								&& (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof ExistentialRole))) {
							if (!(including instanceof ConceptAttributeDomain)
									&& (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain))) {
								if (!(including instanceof 
										QualifiedExistentialConcept)
										&& (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof QualifiedExistentialConcept))) {
									if (including instanceof QualifiedConceptAttributeDomain
											|| (negated_concept != null
											&& negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)) {
										//attribute ISA D;
										QualifiedConceptAttributeDomain qualified_including = (QualifiedConceptAttributeDomain) (negated_concept != null ? negated_concept.getNegatedConcept() : including);

										// dom(U) ISA dom(W):T gives DataPropertyDomain(U
										// DataSomeValuesFrom(W T)). The negative form wraps that
										// restriction in ObjectComplementOf.
										OWLDataProperty OWL_attribute = factory
												.getOWLDataProperty(IRI
														.create(qualified_including
																.getQualifiedConceptAttribute().getName()));
										AtomicValueSet including_dattype = qualified_including
												.getQualifyingDataType();
										OWLDataRange including_datarange = setDataRange(
												including_dattype, factory);
										OWLDataSomeValuesFrom OWL_including = factory
												.getOWLDataSomeValuesFrom(
														OWL_attribute,
														including_datarange);
										if (!assertion
												.isNegativeInclusion()) {
											axiom = factory
													.getOWLDataPropertyDomainAxiom(
															OWL_included,
															OWL_including);
										} else if (assertion
												.isNegativeInclusion()) {
											OWLObjectComplementOf complement_OWL_including = factory
													.getOWLObjectComplementOf(OWL_including);
											axiom = factory
													.getOWLDataPropertyDomainAxiom(
															OWL_included,
															complement_OWL_including);
										}
									}
								} else {
									// Reached when the right side is a qualified existential. The
									// domain of U becomes ObjectSomeValuesFrom over P or its
									// inverse, and the kind of the filler chooses the inner class
									// expression.
									QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
									OWLObjectProperty OWL_role = factory
											.getOWLObjectProperty(IRI
													.create(qualified_including
															.getBasicRole().getName()));
									// Case I: Filler of qualified
									// existential is an Atomic Concept.
									if (qualified_including
											.getBasicConcept() instanceof AtomicConcept) {
										// An atomic-concept filler. dom(U) ISA exists(P).B gives
										// DataPropertyDomain(U ObjectSomeValuesFrom(P B)).
										OWLClass OWL_concept = factory
												.getOWLClass(IRI
														.create(qualified_including
																.getBasicConcept().getName()));
										if (!qualified_including
												.getBasicRole().isInverse()) {
											OWLObjectSomeValuesFrom OWL_including = factory
													.getOWLObjectSomeValuesFrom(
															OWL_role,
															OWL_concept);
											if (!assertion
													.isNegativeInclusion()) {
												axiom = factory
														.getOWLDataPropertyDomainAxiom(
																OWL_included,
																OWL_including);
											} else if (assertion
													.isNegativeInclusion()) {
												OWLObjectComplementOf complement_OWL_including = factory
														.getOWLObjectComplementOf(OWL_including);
												axiom = factory
														.getOWLDataPropertyDomainAxiom(
																OWL_included,
																complement_OWL_including);
											}
										} else if (qualified_including
												.getBasicRole()
												.isInverse()) {
											OWLObjectInverseOf inverse_OWL_role = factory
													.getOWLObjectInverseOf(OWL_role);
											OWLObjectSomeValuesFrom OWL_including = factory
													.getOWLObjectSomeValuesFrom(
															inverse_OWL_role,
															OWL_concept);
											if (!assertion
													.isNegativeInclusion()) {
												axiom = factory
														.getOWLDataPropertyDomainAxiom(
																OWL_included,
																OWL_including);
											} else if (assertion
													.isNegativeInclusion()) {
												OWLObjectComplementOf complement_OWL_including = factory
														.getOWLObjectComplementOf(OWL_including);
												axiom = factory
														.getOWLDataPropertyDomainAxiom(
																OWL_included,
																complement_OWL_including);
											}
										}
									} else if (qualified_including
											.getBasicConcept() instanceof ExistentialRole) {
										// An existential filler. The inner role flag picks R or
										// its inverse with owl:Thing, and the outer role flag
										// picks P or its inverse.
										ExistentialRole bc = (ExistentialRole) qualified_including
												.getBasicConcept();
										if (!bc.getBasicRole().isInverse()) {
											OWLObjectProperty rcRole = factory
													.getOWLObjectProperty(IRI
															.create(bc.getBasicRole()
																	.getName()));
											OWLObjectSomeValuesFrom existsRcRole = factory
													.getOWLObjectSomeValuesFrom(
															rcRole,
															top);
											if (!qualified_including
													.getBasicRole()
													.isInverse()) {
												OWLObjectSomeValuesFrom OWL_including = factory
														.getOWLObjectSomeValuesFrom(
																OWL_role,
																existsRcRole);
												if (!assertion
														.isNegativeInclusion()) {
													axiom = factory
															.getOWLDataPropertyDomainAxiom(
																	OWL_included,
																	OWL_including);
												} else if (assertion
														.isNegativeInclusion()) {
													axiom = factory
															.getOWLDataPropertyDomainAxiom(
																	OWL_included,
																	OWL_including);
												}
											} else if (qualified_including
													.getBasicRole()
													.isInverse()) {
												OWLObjectInverseOf inverse_OWL_role = factory
														.getOWLObjectInverseOf(OWL_role);
												OWLObjectSomeValuesFrom OWL_including = factory
														.getOWLObjectSomeValuesFrom(
																inverse_OWL_role,
																existsRcRole);
												if (!assertion
														.isNegativeInclusion()) {
													axiom = factory
															.getOWLDataPropertyDomainAxiom(
																	OWL_included,
																	OWL_including);
												} else if (assertion
														.isNegativeInclusion()) {
													axiom = factory
															.getOWLDataPropertyDomainAxiom(
																	OWL_included,
																	OWL_including);
												}
											}
										} else if (bc.getBasicRole()
												.isInverse()) {
											OWLObjectProperty rcRole = factory
													.getOWLObjectProperty(IRI
															.create(bc
																	.getBasicRole()
																	.getName()));
											OWLObjectInverseOf inverse_rcRole = factory
													.getOWLObjectInverseOf(rcRole);
											OWLObjectSomeValuesFrom inverse_existsRcRole = factory
													.getOWLObjectSomeValuesFrom(
															inverse_rcRole, top);
											if (!qualified_including
													.getBasicRole()
													.isInverse()) {
												OWLObjectSomeValuesFrom OWL_including = factory
														.getOWLObjectSomeValuesFrom(
																OWL_role,
																inverse_existsRcRole);
												if (!assertion
														.isNegativeInclusion()) {
													axiom = factory
															.getOWLDataPropertyDomainAxiom(
																	OWL_included,
																	OWL_including);
												} else if (assertion
														.isNegativeInclusion()) {
													axiom = factory
															.getOWLDataPropertyDomainAxiom(
																	OWL_included,
																	OWL_including);
												}
											} else if (qualified_including
													.getBasicRole()
													.isInverse()) {
												OWLObjectInverseOf inverse_OWL_role = factory
														.getOWLObjectInverseOf(OWL_role);
												OWLObjectSomeValuesFrom OWL_including = factory
														.getOWLObjectSomeValuesFrom(
																inverse_OWL_role,
																inverse_existsRcRole);
												if (!assertion
														.isNegativeInclusion()) {
													axiom = factory
															.getOWLDataPropertyDomainAxiom(
																	OWL_included,
																	OWL_including);
												} else if (assertion
														.isNegativeInclusion()) {
													axiom = factory
															.getOWLDataPropertyDomainAxiom(
																	OWL_included,
																	OWL_including);
												}
											}
										}
										// Case III: Filler of qualified
										// existential is
										// an attribute domain
									} else if (qualified_including
											.getBasicConcept() instanceof ConceptAttributeDomain) {
										// An attribute-domain filler. dom(U) ISA exists(P).dom(W)
										// gives DataPropertyDomain(U ObjectSomeValuesFrom(P
										// DataSomeValuesFrom(W rdfs:Literal))).
										ConceptAttributeDomain cad = (ConceptAttributeDomain) qualified_including
												.getBasicConcept();
										OWLDataProperty attribute = factory
												.getOWLDataProperty(IRI
														.create(cad.getConceptAttribute()
																.getName()));
										OWLDataSomeValuesFrom domain_attribute = factory
												.getOWLDataSomeValuesFrom(
														attribute, literal);
										if (!qualified_including
												.getBasicRole().isInverse()) {
											OWLObjectSomeValuesFrom OWL_including = factory
													.getOWLObjectSomeValuesFrom(
															OWL_role,
															domain_attribute);
											if (!assertion
													.isNegativeInclusion()) {
												axiom = factory
														.getOWLDataPropertyDomainAxiom(
																OWL_included,
																OWL_including);
											} else if (assertion
													.isNegativeInclusion()) {
												// TODO: fix the OWL
												// implementation
												axiom = factory
														.getOWLDataPropertyDomainAxiom(
																OWL_included,
																OWL_including);
											}
										} else if (qualified_including
												.getBasicRole()
												.isInverse()) {
											OWLObjectInverseOf inverse_OWL_role = factory
													.getOWLObjectInverseOf(OWL_role);
											OWLObjectSomeValuesFrom OWL_including = factory
													.getOWLObjectSomeValuesFrom(
															inverse_OWL_role,
															domain_attribute);
											if (!assertion
													.isNegativeInclusion()) {
												axiom = factory
														.getOWLDataPropertyDomainAxiom(
																OWL_included,
																OWL_including);
											} else if (assertion
													.isNegativeInclusion()) {
												// TODO: fix the OWL
												// implementation
												axiom = factory
														.getOWLDataPropertyDomainAxiom(
																OWL_included,
																OWL_including);
											}
										}
									}
								}
							} else {
								// Reached when the right side is an unqualified attribute domain.
								// dom(U) ISA dom(W) gives DataPropertyDomain(U
								// DataSomeValuesFrom(W rdfs:Literal)).
								OWLDataProperty OWL_attribute = factory
										.getOWLDataProperty(IRI
												.create(including
														.getName()));
								OWLDataSomeValuesFrom OWL_including = factory
										.getOWLDataSomeValuesFrom(
												OWL_attribute, literal);
								if (!assertion.isNegativeInclusion()) {
									axiom = factory
											.getOWLDataPropertyDomainAxiom(
													OWL_included,
													OWL_including);
								} else if (assertion.isNegativeInclusion()) {
									OWLObjectComplementOf complement_OWL_including = factory
											.getOWLObjectComplementOf(OWL_including);
									axiom = factory
											.getOWLDataPropertyDomainAxiom(
													OWL_included,
													complement_OWL_including);
								}
							}
						} else {
							// Reached when the right side is an existential. The starting value
							// from the field is replaced in both arms, and the role's inverse flag
							// then chooses between the direct and the inverse restriction as the
							// domain of U.
							ExistentialRole including_existential = this.existential;
							if (!assertion.isNegativeInclusion()) {
								including_existential = (ExistentialRole) including;
							} else {
								NegatedBasicConcept negated_existential_role = (NegatedBasicConcept) including;
								including_existential = (ExistentialRole) negated_existential_role
										.getNegatedConcept();
							}
							OWLObjectProperty OWL_role = factory
									.getOWLObjectProperty(IRI.create(including
											.getName()));
							// Built before the inverse test and used only in the direct arm. The
							// inverse arm builds its own restriction over ObjectInverseOf(R).
							OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, top);
							if (!including_existential.isInverse()) {
								if (!assertion.isNegativeInclusion()) {
									axiom = factory
											.getOWLDataPropertyDomainAxiom(
													OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {
									OWLObjectComplementOf complement_OWL_including = factory
											.getOWLObjectComplementOf(OWL_including);
									axiom = factory
											.getOWLDataPropertyDomainAxiom(
													OWL_included, complement_OWL_including);
								}
							} else {
								OWLObjectInverseOf inverse_OWL_role = factory
										.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_inverse_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
								if (!assertion.isNegativeInclusion()) {
									axiom = factory
											.getOWLDataPropertyDomainAxiom(
													OWL_included,
													OWL_inverse_including);
								} else if (assertion.isNegativeInclusion()) {
									OWLObjectComplementOf complement_OWL_inverse_including = factory
											.getOWLObjectComplementOf(OWL_inverse_including);
									axiom = factory
											.getOWLDataPropertyDomainAxiom(
													OWL_included,
													complement_OWL_inverse_including);
								}
							}
						}
					} else {
						// Reached when the right side is an atomic concept. dom(U) ISA A gives
						// DataPropertyDomain(U A), and dom(U) ISA NOT A uses
						// ObjectComplementOf(A).
						OWLClass OWL_including = factory
								.getOWLClass(IRI.create(including
										.getName()));
						if (!assertion.isNegativeInclusion()) {
							axiom = factory
									.getOWLDataPropertyDomainAxiom(
											OWL_included, OWL_including);
						} else if (assertion.isNegativeInclusion()) {
							OWLObjectComplementOf complement_OWL_including = factory
									.getOWLObjectComplementOf(OWL_including);
							axiom = factory
							.getOWLDataPropertyDomainAxiom(
													OWL_included,
													complement_OWL_including);
						}
					}
				} else if (included instanceof 
						QualifiedExistentialConcept) {
					// A qualified existential on the left becomes the subclass side of a
					// SubClassOf axiom. The property comes from the left side's name, and the
					// filler class from the name of its basic concept, so the filler is always
					// treated as a named class. Negative inclusions become SubClassOf with
					// ObjectComplementOf of the right side, not DisjointClasses.
					QualifiedExistentialConcept qualified_existential = (QualifiedExistentialConcept) included;
					OWLObjectProperty OWL_object_property = factory.getOWLObjectProperty(IRI.create(included.getName()));

					IBasicConcept qualified_concept = qualified_existential.getBasicConcept();
					OWLClass OWL_class = factory.getOWLClass(IRI.create(qualified_concept.getName()));
					//I Case: Qualified Existential is a direct role
					if (!qualified_existential.getBasicRole().isInverse()) {
						
						// Direct role: the subclass is ObjectSomeValuesFrom(P B).
						OWLObjectSomeValuesFrom OWL_included = factory.getOWLObjectSomeValuesFrom(OWL_object_property, OWL_class);
						
						// Routing by elimination: an atomic concept is handled in the last else,
						// an existential in the else of the second test, and an unqualified
						// attribute domain in the else of the third. Inside, a qualified
						// existential is tested before a qualified attribute domain.
						if (!(including instanceof AtomicConcept) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof AtomicConcept))) {
							if (!(including instanceof ExistentialRole) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof ExistentialRole))) {
								if (!(including instanceof ConceptAttributeDomain) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain))) {
									if (including instanceof QualifiedExistentialConcept
											|| (negated_concept != null && negated_concept.getNegatedConcept() instanceof QualifiedExistentialConcept)) {
										QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
										OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(qualified_including.getBasicRole().getName()));
										// The right side's filler is also read by name as a class.
										// exists(P).B ISA exists(S-).C becomes
										// SubClassOf(ObjectSomeValuesFrom(P B)
										// ObjectSomeValuesFrom(ObjectInverseOf(S) C)).
										OWLClass OWL_concept = factory.getOWLClass(IRI.create(qualified_including.getBasicConcept().getName()));
										if (!qualified_including.getBasicRole().isInverse()) {
											OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
											if (!assertion.isNegativeInclusion()) {
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
											} else if (assertion.isNegativeInclusion()) {
												OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
											}
										} else if (qualified_including.getBasicRole().isInverse()) {
											OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
											OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);
											if (!assertion.isNegativeInclusion()) {
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
											} else if (assertion.isNegativeInclusion()) {
												OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
											}
										}
									} else if (including instanceof QualifiedConceptAttributeDomain
											|| (negated_concept != null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)) {
										QualifiedConceptAttributeDomain including_qualified_domain = (QualifiedConceptAttributeDomain) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
										// exists(P).B ISA dom(U):T gives
										// SubClassOf(ObjectSomeValuesFrom(P B)
										// DataSomeValuesFrom(U T)).
										OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(including_qualified_domain.getQualifiedConceptAttribute().getName()));
										AtomicValueSet including_data_type = including_qualified_domain.getQualifyingDataType();
										OWLDataRange including_datarange = setDataRange(including_data_type, factory);
										OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
											axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
										}
									}
								} else {
									// Unqualified attribute domain on the right, with rdfs:Literal
									// as the data filler.
									OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(including.getName()));
									OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
									}
								}
							} else {
								// Existential on the right. The field value is replaced from the
								// assertion before its inverse flag is read.
								ExistentialRole including_existential = this.existential;
								if (!assertion.isNegativeInclusion()) {
									including_existential = (ExistentialRole) including;
								} else {
									NegatedBasicConcept negated_existential_role = (NegatedBasicConcept) including;
									including_existential = (ExistentialRole) negated_existential_role.getNegatedConcept();
								}
								OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(including.getName()));
								OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, top);
								if (!including_existential.isInverse()) {
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
									}
								} else {
									OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
									OWLObjectSomeValuesFrom OWL_inverse_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_inverse_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_inverse_including = factory.getOWLObjectComplementOf(OWL_inverse_including);
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_inverse_including);
									}
								}
							}
						} else {
							// Atomic concept on the right. exists(P).B ISA NOT A gives
							// SubClassOf(ObjectSomeValuesFrom(P B) ObjectComplementOf(A)).
							OWLClass OWL_including = factory.getOWLClass(IRI.create(including.getName()));
							if (!assertion.isNegativeInclusion()) {
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {
								OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
							}
						}
					}
					//II Case: Qualified Existential is a role inverse
					if (qualified_existential.getBasicRole().isInverse()) {
						// Inverse role on the left: the subclass is
						// ObjectSomeValuesFrom(ObjectInverseOf(P) B). The routing is the same,
						// except that here the qualified attribute domain is tested before the
						// qualified existential.
						OWLObjectInverseOf OWL_inverse_object_property = factory.getOWLObjectInverseOf(OWL_object_property);
						OWLObjectSomeValuesFrom OWL_included = factory.getOWLObjectSomeValuesFrom(OWL_inverse_object_property, OWL_class);
						
						if (!(including instanceof AtomicConcept) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof AtomicConcept))) {
							if (!(including instanceof ExistentialRole) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof ExistentialRole))) {
								if (!(including instanceof ConceptAttributeDomain) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain))) {
									if (!(including instanceof QualifiedExistentialConcept) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof QualifiedExistentialConcept))) {
										if (including instanceof QualifiedConceptAttributeDomain
												|| (negated_concept != null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)) {
											//attribute ISA D;
											QualifiedConceptAttributeDomain qualified_including = (QualifiedConceptAttributeDomain) (negated_concept != null ? negated_concept.getNegatedConcept() : including);

											// dom(U):T on the right, with T from setDataRange.
											OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(qualified_including.getQualifiedConceptAttribute().getName()));
											AtomicValueSet including_dattype = qualified_including.getQualifyingDataType();
											OWLDataRange including_datarange = setDataRange(including_dattype, factory);
											OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
											if (!assertion.isNegativeInclusion()) {
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
											} else if (assertion.isNegativeInclusion()) {
												OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
											}
										}
									} else {
										// Qualified existential on the right, with its filler read
										// by name as a class and its own inverse flag applied.
										QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept) (negated_concept != null ? negated_concept.getNegatedConcept() : including);
										OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(qualified_including.getBasicRole().getName()));
										OWLClass OWL_concept = factory.getOWLClass(IRI.create(qualified_including.getBasicConcept().getName()));
										if (!qualified_including.getBasicRole().isInverse()) {
											OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
											if (!assertion.isNegativeInclusion()) {
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
											} else if (assertion.isNegativeInclusion()) {
												OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
											}
										} else if (qualified_including.getBasicRole().isInverse()) {
											OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
											OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);
											if (!assertion.isNegativeInclusion()) {
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
											} else if (assertion.isNegativeInclusion()) {
												OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
												axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
											}
										}
									}
								} else {
									// Unqualified attribute domain on the right.
									OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(including.getName()));
									OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
									}
								}
							} else {
								// Existential on the right. The field value is replaced in both
								// arms of the if that follows.
								ExistentialRole including_existential = this.existential;
								if (!assertion.isNegativeInclusion()) {
									including_existential = (ExistentialRole) including;
								} else {
									NegatedBasicConcept negated_existential_role = (NegatedBasicConcept) including;
									including_existential = (ExistentialRole) negated_existential_role.getNegatedConcept();
								}
								OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(including.getName()));
								OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, top);
								if (!including_existential.isInverse()) {
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
									}
								} else {
									OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
									OWLObjectSomeValuesFrom OWL_inverse_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
									if (!assertion.isNegativeInclusion()) {
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_inverse_including);
									} else if (assertion.isNegativeInclusion()) {
										OWLObjectComplementOf complement_OWL_inverse_including = factory.getOWLObjectComplementOf(OWL_inverse_including);
										axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_inverse_including);
									}
								}
							}
						} else {
							// Atomic concept on the right.
							OWLClass OWL_including = factory.getOWLClass(IRI.create(including.getName()));
							if (!assertion.isNegativeInclusion()) {
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
							} else if (assertion.isNegativeInclusion()) {
								OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
								axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
							}
						}
					}
				} else if (included instanceof 
						QualifiedConceptAttributeDomain) {
					// A qualified attribute domain on the left becomes DataSomeValuesFrom(U T) as
					// the subclass, with T from setDataRange. The right side is routed with the
					// same elimination order as the inverse qualified-existential branch.
					OWLDataProperty OWL_data_property = factory.getOWLDataProperty(IRI.create(included.getName()));
					QualifiedConceptAttributeDomain qualified_domain = (QualifiedConceptAttributeDomain) included;
					AtomicValueSet data_type = qualified_domain.getQualifyingDataType();
					OWLDataRange datarange = setDataRange(data_type, factory);
					OWLDataSomeValuesFrom OWL_included = factory.getOWLDataSomeValuesFrom(OWL_data_property, datarange);

					if (!(including instanceof AtomicConcept) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof AtomicConcept))) {
						if (!(including instanceof ExistentialRole) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof ExistentialRole))) {
							if (!(including instanceof ConceptAttributeDomain) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof ConceptAttributeDomain))) {
								if (!(including instanceof QualifiedExistentialConcept) && (negated_concept == null || !(negated_concept.getNegatedConcept() instanceof QualifiedExistentialConcept))) {
									if (including instanceof QualifiedConceptAttributeDomain
											|| (negated_concept != null && negated_concept.getNegatedConcept() instanceof QualifiedConceptAttributeDomain)) {
										//attribute ISA D;
										QualifiedConceptAttributeDomain qualified_including = (QualifiedConceptAttributeDomain) (negated_concept != null ? negated_concept.getNegatedConcept() : including);

										OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(qualified_including.getQualifiedConceptAttribute().getName()));
										AtomicValueSet including_dattype = qualified_including.getQualifyingDataType();
										// dom(U):T ISA dom(W):S gives
										// SubClassOf(DataSomeValuesFrom(U T) DataSomeValuesFrom(W
										// S)).
										OWLDataRange including_datarange = setDataRange(including_dattype, factory);
										OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, including_datarange);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
											axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
										}
									}
								} else {
									// Qualified existential on the right. Its filler is read by
									// name as a class.
									QualifiedExistentialConcept qualified_including = (QualifiedExistentialConcept) (negated_concept != null ? negated_concept.getNegatedConcept() : including);

									OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(qualified_including.getBasicRole().getName()));
									OWLClass OWL_concept = factory.getOWLClass(IRI.create(qualified_including.getBasicConcept().getName()));
									if (!qualified_including.getBasicRole().isInverse()) {
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, OWL_concept);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
											axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
										}
									} else if (qualified_including.getBasicRole().isInverse()) {
										OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
										OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, OWL_concept);
										if (!assertion.isNegativeInclusion()) {
											axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
										} else if (assertion.isNegativeInclusion()) {
											OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
											axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
										}
									}
								}
							} else {
								// Unqualified attribute domain on the right.
								OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(including.getName()));
								OWLDataSomeValuesFrom OWL_including = factory.getOWLDataSomeValuesFrom(OWL_attribute, literal);
								if (!assertion.isNegativeInclusion()) {
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {
									OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
								}
							}
						} else {
							// Existential on the right.
							ExistentialRole including_existential = this.existential;
							if (!assertion.isNegativeInclusion()) {
								including_existential = (ExistentialRole) including;
							} else {
								NegatedBasicConcept negated_existential_role = (NegatedBasicConcept) including;
								including_existential = (ExistentialRole) negated_existential_role.getNegatedConcept();
							}
							OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(including.getName()));
							OWLObjectSomeValuesFrom OWL_including = factory.getOWLObjectSomeValuesFrom(OWL_role, top);
							if (!including_existential.isInverse()) {
								if (!assertion.isNegativeInclusion()) {
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
								} else if (assertion.isNegativeInclusion()) {
									OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
								}
							} else {
								OWLObjectInverseOf inverse_OWL_role = factory.getOWLObjectInverseOf(OWL_role);
								OWLObjectSomeValuesFrom OWL_inverse_including = factory.getOWLObjectSomeValuesFrom(inverse_OWL_role, top);
								if (!assertion.isNegativeInclusion()) {
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_inverse_including);
								} else if (assertion.isNegativeInclusion()) {
									OWLObjectComplementOf complement_OWL_inverse_including = factory.getOWLObjectComplementOf(OWL_inverse_including);
									axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_inverse_including);
								}
							}
						}
					} else {
						// Atomic concept on the right. dom(U):T ISA A gives
						// SubClassOf(DataSomeValuesFrom(U T) A).
						OWLClass OWL_including = factory.getOWLClass(IRI.create(including.getName()));
						if (!assertion.isNegativeInclusion()) {
							axiom = factory.getOWLSubClassOfAxiom(OWL_included, OWL_including);
						} else if (assertion.isNegativeInclusion()) {
							OWLObjectComplementOf complement_OWL_including = factory.getOWLObjectComplementOf(OWL_including);
							axiom = factory.getOWLSubClassOfAxiom(OWL_included, complement_OWL_including);
						}
					}
				}
		} else if (assertion.getType() == InclusionAssertion.ROLE_INCLUSION_ASSERTION) {
				// role inclusion
				OWLObjectProperty OWL_included = factory.getOWLObjectProperty(IRI
						.create(included.getName()));
				// "including" can also be a "NegatedBasicRole"
				BasicRole including_role = null;
				// Negative role inclusions must have a NegatedBasicRole on the right, which is
				// unwrapped here. This cast, like the casts to BasicRole, runs before the try, so
				// an unexpected class aborts the pass.
				if (!assertion.isNegativeInclusion()) {
					including_role = (BasicRole) including;
				} else
					including_role = (BasicRole) ((NegatedBasicRole) including)
							.getNegatedRole();
				BasicRole included_role = (BasicRole) included;

				OWLObjectProperty OWL_including = factory
						.getOWLObjectProperty(IRI.create(including
								.getName()));

				// The inverse flags of the two unwrapped roles select one of four forms. An
				// inverse is always written as ObjectInverseOf over the named property.
				if (!including_role.isInverse() && !included_role.isInverse()) {
					// 5.1 P ISA S--------> SubObjectPropertyOf( :P :S )
					// P ISA NOT S--------> DisjointObjectProperties( :P :S )
					if (!assertion.isNegativeInclusion()) {// P ISA S
						LOGGER.debug("P ISA S");
						axiom = factory.getOWLSubObjectPropertyOfAxiom(OWL_included, OWL_including);
					} else if (assertion.isNegativeInclusion()) { // P ISA NOT S
						LOGGER.debug("P ISA NOT S");
						// P ISA NOT S with two different property objects gives
						// DisjointObjectProperties(P S). When both sides are the same object, P
						// and its inverse are each made sub-properties of
						// owl:bottomObjectProperty, so P relates no pair.
						if(OWL_included != OWL_including){
							Set<OWLObjectProperty> disjoint_objects = new HashSet<OWLObjectProperty>();
							disjoint_objects.add(OWL_included);
							disjoint_objects.add(OWL_including);
							axiom = factory.getOWLDisjointObjectPropertiesAxiom(disjoint_objects);
						}
						else { // P ISA NOT P: P and its inverse are empty
							// Setting extraAxiom makes the add step apply a second change after
							// the main axiom.
							axiom = factory.getOWLSubObjectPropertyOfAxiom(OWL_included, factory.getOWLBottomObjectProperty());
							extraAxiom = factory.getOWLSubObjectPropertyOfAxiom(factory.getOWLObjectInverseOf(OWL_included), factory.getOWLBottomObjectProperty());
						}
					}
				} 
				else if (including_role.isInverse() && !included_role.isInverse()) {
					// 5.2 P ISA S(-)--------> SubObjectPropertyOf( :P
					// ObjectInverseOf(:S) )
					//DisjointObjectProperties( :P ObjectInverseOf(:S) )
					OWLObjectInverseOf inverse_OWL_including = factory
							.getOWLObjectInverseOf(OWL_including);
					// P ISA S- gives SubObjectPropertyOf(P ObjectInverseOf(S)): every P pair (a,b)
					// is an S pair (b,a).
					if (!assertion.isNegativeInclusion()) {// P ISA S-
						LOGGER.debug("P ISA S-");
						axiom = factory
								.getOWLSubObjectPropertyOfAxiom(OWL_included, inverse_OWL_including);
					} else if (assertion.isNegativeInclusion()) {// P ISA NOT S-
						LOGGER.debug("P ISA NOT S-");
						// P ISA NOT S- gives disjointness between P and the inverse of S, built as
						// a set of property expressions.
						Set<OWLObjectPropertyExpression> disjoint_objects = new HashSet<OWLObjectPropertyExpression>();
						disjoint_objects.add(OWL_included);
						disjoint_objects.add(inverse_OWL_including);
						axiom = factory.getOWLDisjointObjectPropertiesAxiom(disjoint_objects);
					}
				}
				// 6.1 P(-) ISA S--------> SubObjectPropertyOf( ObjectInverseOf(:P)
				// :S )
				// P(-) ISA NOT S--------> DisjointObjectProperties.(
				// ObjectInverseOf(:P) :S )
				else if (!including_role.isInverse() && included_role.isInverse()) {
					OWLObjectInverseOf inverse_OWL_included = factory
							.getOWLObjectInverseOf(OWL_included);
					// P- ISA S gives SubObjectPropertyOf(ObjectInverseOf(P) S).
					if (!assertion.isNegativeInclusion()) {// P(-) ISA S
						LOGGER.debug("P- ISA S");
						axiom = factory
								.getOWLSubObjectPropertyOfAxiom(inverse_OWL_included, OWL_including);
					} else if (assertion.isNegativeInclusion()) {// P(-) ISA NOT S
						LOGGER.debug("P- ISA NOT S");
						Set<OWLObjectPropertyExpression> disjoint_objects = new HashSet<OWLObjectPropertyExpression>();
						disjoint_objects.add(inverse_OWL_included);
						disjoint_objects.add(OWL_including);
						axiom = factory.getOWLDisjointObjectPropertiesAxiom(disjoint_objects);
					}
				} 
				else if (including_role.isInverse() && included_role.isInverse()) {
					// Both inverse. SubObjectPropertyOf(ObjectInverseOf(P) ObjectInverseOf(S))
					// holds exactly when P is a sub-property of S.
					OWLObjectInverseOf inverse_OWL_including = factory.getOWLObjectInverseOf(OWL_including);
					OWLObjectInverseOf inverse_OWL_included = factory.getOWLObjectInverseOf(OWL_included);
						
					// 6.2 P(-) ISA S(-)--------> SubObjectPropertyOf( ObjectInverseOf(:P) ObjectInverseOf(:S) )
					// P(-) ISA NOT S(-)--------> DisjointObjectProperties.( ObjectInverseOf(:P) ObjectInverseOf(:S))
					//OWL doesn't allow ObjectInverseOf(P) ISA NOT ObjectInverseOf(P)
					if (!assertion.isNegativeInclusion()) {
						LOGGER.debug("S- ISA P-");
						axiom = factory.getOWLSubObjectPropertyOfAxiom(inverse_OWL_included, inverse_OWL_including);
					} else if (assertion.isNegativeInclusion()) {
						LOGGER.debug("S- ISA NOT P-");
						// Value comparison of the two inverse expressions. The else branch is
						// meant for P- ISA NOT P-, which like P ISA NOT P empties both P and its
						// inverse.
						if(!inverse_OWL_included.equals(inverse_OWL_including)){
							Set<OWLObjectPropertyExpression> disjoint_objects = new HashSet<OWLObjectPropertyExpression>();
							disjoint_objects.add(inverse_OWL_included);
							disjoint_objects.add(inverse_OWL_including);
							axiom = factory.getOWLDisjointObjectPropertiesAxiom(disjoint_objects);
						}
						else{ // P- ISA NOT P-: P and its inverse are empty
							axiom = factory.getOWLSubObjectPropertyOfAxiom(OWL_included, factory.getOWLBottomObjectProperty());
							extraAxiom = factory.getOWLSubObjectPropertyOfAxiom(inverse_OWL_included, factory.getOWLBottomObjectProperty());
						}
					}
				}
		} else if (assertion.getType() == InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION) {
				// Attribute Inclusion
				OWLDataProperty OWL_included = factory.getOWLDataProperty(IRI
						.create(included.getName()));
				// Attribute inclusion: Q ISA W gives SubDataPropertyOf(Q W).
				OWLDataProperty OWL_including = factory
						.getOWLDataProperty(IRI.create(including
								.getName()));
				if (!assertion.isNegativeInclusion()) {
					LOGGER.debug("Q ISA W");
					axiom = factory
							.getOWLSubDataPropertyOfAxiom(OWL_included, OWL_including);
				} else if (assertion.isNegativeInclusion()) {
					LOGGER.debug("Q ISA NOT W");
					// Different property objects give DisjointDataProperties. The same object on
					// both sides makes the attribute a sub-property of owl:bottomDataProperty, so
					// it has no values.
					if(OWL_included != OWL_including){
						Set<OWLDataProperty> disjoint_data = new HashSet<OWLDataProperty>();
						disjoint_data.add(OWL_included);
						disjoint_data.add(OWL_including);
						axiom = factory
								.getOWLDisjointDataPropertiesAxiom(disjoint_data);
					}
					else {
						axiom = factory.getOWLSubDataPropertyOfAxiom(OWL_included, factory.getOWLBottomDataProperty());
					}
				}

			} else if (assertion.getType() == InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION) {
				// Only case that remains refers to ATTRIBUTE RANGE, that is, the following case:
				// (funct Rng(U)) && (U ISA T1) --------> DataPropertyRange( :U :T1)
				// 
				if (included instanceof ConceptAttributeRange) {
					// Only a range whose right side is an atomic value set is translated. Anything
					// else goes straight to the next assertion, before the add step, so it
					// produces neither an axiom nor a log line.
					if (!(including instanceof AtomicValueSet)) {
						continue;
					}
					OWLDataProperty OWL_included = factory
							.getOWLDataProperty(IRI.create(included
									.getName()));
					AtomicValueSet data_type = (AtomicValueSet) including;
					OWLDataRange datarange = setDataRange(data_type,
							factory);
					
					// The range axiom is built from this inclusion alone, with T1 from
					// setDataRange. Functionality assertions are handled separately in the loop
					// below.
					axiom = factory.getOWLDataPropertyRangeAxiom(OWL_included, datarange);						
				}
			} else
				LOGGER.debug("Not captured assertion: " + assertion + "\n");
			
			// Any exception raised while building or applying the change is logged at debug level
			// and the loop continues, so one assertion cannot stop the rest. Assertions that left
			// axiom null also reach this point.
			try {
				AddAxiom addAxiom = new AddAxiom(ontology, (OWLAxiom) axiom);
		        // We now use the manager to apply the change
		        manager.applyChange(addAxiom);
		        
		        // The second axiom is added only after the first one has been applied without
		        // error.
		        if (extraAxiom != null) {
		        	addAxiom = new AddAxiom(ontology, extraAxiom);
			        // We now use the manager to apply the change
			        manager.applyChange(addAxiom);
				}
				
			} catch (Exception e) {
				LOGGER.debug("Exception "+e+" for assertion "+assertion+"\n");
			}
		}

		/*
		 * CASE FUNCTIONALITY ASSERTIONS: :P(-) is owl:InverseFunctional iff
		 * (funct P(-)) :P is owl:Functional iff (funct P) :U is
		 * owl:Functional iff (funct U)
		 */

		Set<FunctionalityAssertion> functs = (Set<FunctionalityAssertion>) tbox
				.getFunct();
		// Functionality assertions. An attribute gives FunctionalDataProperty, a direct role gives
		// FunctionalObjectProperty, and an inverse role gives InverseFunctionalObjectProperty on
		// the named property.
		for (FunctionalityAssertion funct : functs) {
			if (funct.getFuncArgument() instanceof ConceptAttribute) {
				ConceptAttribute funct_attribute = (ConceptAttribute) funct
						.getFuncArgument();
				OWLDataProperty OWL_funct_attribute = factory
						.getOWLDataProperty(IRI.create(funct_attribute
								.getName()));
				OWLFunctionalDataPropertyAxiom axiom = 
					factory.getOWLFunctionalDataPropertyAxiom(OWL_funct_attribute);
				AddAxiom addAxiom = new AddAxiom(ontology, axiom);
		        // We now use the manager to apply the change
		        manager.applyChange(addAxiom);
			} else {
				// Any argument that is not a ConceptAttribute is cast to IBasicRole. These adds
				// are not wrapped in a try, so a failure here propagates out of the translator
				// call.
				IBasicRole funct_role = (IBasicRole) funct
						.getFuncArgument();
				if (!funct_role.isInverse()) {
					OWLObjectProperty OWL_funct_role = factory
							.getOWLObjectProperty(IRI.create(funct_role
									.getName()));
					OWLFunctionalObjectPropertyAxiom axiom = 
						factory.getOWLFunctionalObjectPropertyAxiom(OWL_funct_role);
					AddAxiom addAxiom = new AddAxiom(ontology, axiom);
			        // We now use the manager to apply the change
			        manager.applyChange(addAxiom);
				} else {
					// (funct P-) is expressed on P itself through InverseFunctionalObjectProperty,
					// not through ObjectInverseOf.
					OWLObjectProperty OWL_funct_role = factory
							.getOWLObjectProperty(IRI.create(funct_role
									.getName()));
					OWLInverseFunctionalObjectPropertyAxiom axiom = factory
							.getOWLInverseFunctionalObjectPropertyAxiom(OWL_funct_role);
					AddAxiom addAxiom = new AddAxiom(ontology, axiom);
			        // We now use the manager to apply the change
			        manager.applyChange(addAxiom);
				}
			}
		}

		/*
		 * CASE REFLEXIVITY ASSERTIONS: :P is owl:Reflexive iff (refl P)
		 */
		
		Set<ReflexivityAssertion> reflexs = tbox.getReflexivityAssertions();
		// The reflexive role is used by name only, and its inverse flag is not read. In OWL a
		// property is reflexive exactly when its inverse is.
		for (ReflexivityAssertion reflex : reflexs) {
			IBasicRole reflex_role = (IBasicRole)reflex.getReflexiveRole();
			OWLObjectProperty OWL_reflex_role = factory
			.getOWLObjectProperty(IRI.create(reflex_role
							.getName()));
			OWLReflexiveObjectPropertyAxiom axiom = 
				factory.getOWLReflexiveObjectPropertyAxiom(OWL_reflex_role);
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
	        // We now use the manager to apply the change
	        manager.applyChange(addAxiom);
		}
	}

	/**
	 * Maps a value set to an OWL 2 datatype by comparing its toString output with fixed strings,
	 * so the text must match exactly, prefix spelling included. Twenty-one names are recognized.
	 * rdfs:Literal and any other text, such as AtomicValueSet(xsd:date), map to the top datatype,
	 * which admits every literal. The datatype must not be null, because toString is called on it.
	 */
	private OWLDataRange setDataRange(AtomicValueSet datatype, OWLDataFactory factory) {
		// todo: check datatypes
		if (datatype.toString().equals("AtomicValueSet(xsd:string)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_STRING
					.getIRI());
		} else if (datatype.toString().equals("AtomicValueSet(xsd:integer)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_INTEGER
					.getIRI());
		} else if (datatype.toString()
				.equals("AtomicValueSet(xsd:dateTime)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME
					.getIRI());
		} else if (datatype.toString().equals("AtomicValueSet(xsd:float)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_FLOAT
					.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(rdf:PlainLiteral)")) {
			return factory.getOWLDatatype(OWL2Datatype.RDF_PLAIN_LITERAL
					.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(rdf:XMLLiteral)")) {
			return factory.getOWLDatatype(OWL2Datatype.RDF_XML_LITERAL
					.getIRI());
		} else if (datatype.toString()
				.equals("AtomicValueSet(rdfs:Literal)")) {
			// rdfs:Literal is the top datatype itself, so it is returned directly rather than
			// looked up by IRI.
			return factory.getTopDatatype();
		} else if (datatype.toString().equals("AtomicValueSet(owl:real)")) {
			return factory.getOWLDatatype(OWL2Datatype.OWL_REAL
					.getIRI());
		} else if (datatype.toString()
				.equals("AtomicValueSet(owl:rational)")) {
			return factory.getOWLDatatype(OWL2Datatype.OWL_RATIONAL
					.getIRI());
		} else if (datatype.toString()
				.equals("AtomicValueSet(xsd:decimal)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_DECIMAL
					.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:nonNegativeInteger)")) {
			return factory
					.getOWLDatatype(OWL2Datatype.XSD_NON_NEGATIVE_INTEGER
							.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:normalizedString)")) {
			return factory
					.getOWLDatatype(OWL2Datatype.XSD_NORMALIZED_STRING
							.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:token)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_TOKEN
					.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:Name)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_NAME
					.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:NCName)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_NCNAME
					.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:NMTOKEN)")) {
			return factory
					.getOWLDatatype(OWL2Datatype.XSD_NMTOKEN
							.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:hexBinary)")) {
			return factory
					.getOWLDatatype(OWL2Datatype.XSD_HEX_BINARY
							.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:base64Binary)")) {
			return factory
					.getOWLDatatype(OWL2Datatype.XSD_BASE_64_BINARY
							.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:anyURI)")) {
			return factory.getOWLDatatype(OWL2Datatype.XSD_ANY_URI
					.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:dateTimeStamp)")) {
			return factory
					.getOWLDatatype(OWL2Datatype.XSD_DATE_TIME_STAMP
							.getIRI());
		} else if (datatype.toString().equals(
				"AtomicValueSet(xsd:int)")) {
			// xsd:int keeps its own datatype here. The denial annotation text instead tags xsd:int
			// constants as xsd:integer.
			return factory.getOWLDatatype(OWL2Datatype.XSD_INT
					.getIRI());
		} else {
			// The fallback matches the filler used for unqualified attribute domains in
			// addAssertions.
			return factory.getTopDatatype();
		}

	}

	// Descriptions.
	private void addDescriptions(OWLDataFactory factory, OWLOntologyManager manager, OWLOntology ontology) {

		// Each description map goes from an entity IRI string to its description text. Each entry
		// becomes one annotation assertion on that IRI, using the matching Mastro description
		// property and a literal value; an empty map adds nothing. These properties are declared
		// in addDeclarations, which runs first.
		Map<String, String> conceptDescriptions = tbox.getConceptDescriptions();
		for (String conceptIRI : conceptDescriptions.keySet()) {
			OWLAxiom axiom = factory.getOWLAnnotationAssertionAxiom(MastroAnnotations.CLASS_DESCRIPTION_ANNOTATION_PROPERTY, IRI.create(conceptIRI), factory.getOWLLiteral(conceptDescriptions.get(conceptIRI)));
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
	        // We now use the manager to apply the change
	        manager.applyChange(addAxiom);
		}

		// Role descriptions use the object-property description property.
		Map<String, String> roleDescriptions = tbox.getRoleDescriptions();
		for (String roleIRI : roleDescriptions.keySet()) {
			OWLAxiom axiom = factory.getOWLAnnotationAssertionAxiom(MastroAnnotations.OBJECT_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY, IRI.create(roleIRI), factory.getOWLLiteral(roleDescriptions.get(roleIRI)));
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
	        // We now use the manager to apply the change
	        manager.applyChange(addAxiom);
		}

		// Attribute descriptions use the data-property description property.
		Map<String, String> attributeDescriptions = tbox.getAttributeDescriptions();
		for (String attributeIRI : attributeDescriptions.keySet()) {
			OWLAxiom axiom = factory.getOWLAnnotationAssertionAxiom(MastroAnnotations.DATA_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY, IRI.create(attributeIRI), factory.getOWLLiteral(attributeDescriptions.get(attributeIRI)));
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
	        // We now use the manager to apply the change
	        manager.applyChange(addAxiom);
		}

		// Individual descriptions are written as annotations on the individual's IRI; no
		// individual declaration is added for them.
		Map<String, String> individualDescriptions = tbox.getIndividualDescriptions();
		for (String individualIRI : individualDescriptions.keySet()) {
			OWLAxiom axiom = factory.getOWLAnnotationAssertionAxiom(MastroAnnotations.INDIVIDUAL_DESCRIPTION_ANNOTATION_PROPERTY, IRI.create(individualIRI), factory.getOWLLiteral(individualDescriptions.get(individualIRI)));
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
	        // We now use the manager to apply the change
	        manager.applyChange(addAxiom);
		}

	}

	// Declarations.
	private void addDeclarations(OWLDataFactory factory, OWLOntologyManager manager, OWLOntology ontology) throws OntologyAlphabetException {

		//todo: Datatypes
		
		Collection<AtomicConcept> concepts = tbox.getAlphabet().getConcepts();
		// Concepts come from the alphabet, so a concept used in no assertion is still declared. A
		// concept named Thing is skipped because addAssertions maps it to owl:Thing.
		for (AtomicConcept concept : concepts) {
			if(!concept.getName().equals("Thing")){
			    OWLClass OWL_concept = factory.getOWLClass(IRI.create(concept.getName()));
				OWLAxiom axiom = factory.getOWLDeclarationAxiom(OWL_concept);
				AddAxiom addAxiom = new AddAxiom(ontology, axiom);
		        // We now use the manager to apply the change
		        manager.applyChange(addAxiom);
			}
			}
		
		// Every role in the alphabet is declared as an object property under its name, whether or
		// not any assertion uses it.
		Collection<AtomicRole> roles = tbox.getAlphabet().getRoles();
		for (AtomicRole role : roles) {
			OWLObjectProperty OWL_role = factory.getOWLObjectProperty(IRI.create(role.getName()));
			OWLAxiom axiom = factory.getOWLDeclarationAxiom(OWL_role);
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
	        // We now use the manager to apply the change
	        manager.applyChange(addAxiom);
		}

		// Every attribute in the alphabet is declared as a data property.
		Collection<ConceptAttribute> attributes = tbox.getAlphabet().getConceptAttributes();
		for (ConceptAttribute attribute : attributes) {
			OWLDataProperty OWL_attribute = factory.getOWLDataProperty(IRI.create(attribute.getName()));
			OWLAxiom axiom = factory.getOWLDeclarationAxiom(OWL_attribute);
			AddAxiom addAxiom = new AddAxiom(ontology, axiom);
	        // We now use the manager to apply the change
	        manager.applyChange(addAxiom);
		}

		// The five Mastro annotation properties and rdfs:comment are declared on every call,
		// whether or not any description or comment uses them.
		OWLAnnotationProperty classDescriptionAnnotationProperty = MastroAnnotations.CLASS_DESCRIPTION_ANNOTATION_PROPERTY;
		OWLDeclarationAxiom axiomClass = factory.getOWLDeclarationAxiom(classDescriptionAnnotationProperty);
		AddAxiom addAxiomClass = new AddAxiom(ontology, axiomClass);
        manager.applyChange(addAxiomClass);

        OWLAnnotationProperty roleDescriptionAnnotationProperty = MastroAnnotations.OBJECT_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY;
		OWLDeclarationAxiom axiomRole = factory.getOWLDeclarationAxiom(roleDescriptionAnnotationProperty);
		AddAxiom addAxiomRole = new AddAxiom(ontology, axiomRole);
        manager.applyChange(addAxiomRole);

        OWLAnnotationProperty attributeDescriptionAnnotationProperty = MastroAnnotations.DATA_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY;
		OWLDeclarationAxiom axiomAttribute = factory.getOWLDeclarationAxiom(attributeDescriptionAnnotationProperty);
		AddAxiom addAxiomAttribute = new AddAxiom(ontology, axiomAttribute);
        manager.applyChange(addAxiomAttribute);

        OWLAnnotationProperty individualDescriptionAnnotationProperty = MastroAnnotations.INDIVIDUAL_DESCRIPTION_ANNOTATION_PROPERTY;
		OWLDeclarationAxiom axiomIndividual = factory.getOWLDeclarationAxiom(individualDescriptionAnnotationProperty);
		AddAxiom addAxiomIndividual = new AddAxiom(ontology, axiomIndividual);
        manager.applyChange(addAxiomIndividual);

        // The ontology description property is declared here too, although no pass in this class
        // writes a value for it.
        OWLAnnotationProperty ontologyDescriptionAnnotationProperty = MastroAnnotations.ONTOLOGY_DESCRIPTION_ANNOTATION_PROPERTY;
		OWLDeclarationAxiom axiomOntology = factory.getOWLDeclarationAxiom(ontologyDescriptionAnnotationProperty);
		AddAxiom addAxiomOntology = new AddAxiom(ontology, axiomOntology);
        manager.applyChange(addAxiomOntology);

        // rdfs:comment is declared alongside the Mastro annotation properties.
        OWLAnnotationProperty rdfsAnnotation = factory.getRDFSComment();
		OWLDeclarationAxiom axiomRDFS = factory.getOWLDeclarationAxiom(rdfsAnnotation);
		AddAxiom addAxiomRDFS = new AddAxiom(ontology, axiomRDFS);
        manager.applyChange(addAxiomRDFS);
	}

}
