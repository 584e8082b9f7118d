/*
 * Translates one OWL class axiom, whose one side is a named class and whose other side is a
 * complex class description, into DL-Lite inclusion assertions. getInclusionAssertions stores the
 * axiom kind and the named class in fields, then hands the description to the inner visitor. The
 * matching visit method builds the assertions, grades the translation as exact, approximated or
 * untranslatable, and stores a SolveAxiomResult that the caller gets back. Parts that cannot be
 * translated at once are queued as new unsolved axioms, sometimes over freshly named auxiliary
 * classes that are also registered in the ontology alphabet.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.net.URI;
import java.util.Collection;
import java.util.HashSet;

import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataAllRestriction;
import org.semanticweb.owl.model.OWLDataExactCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataFactory;
import org.semanticweb.owl.model.OWLDataMaxCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataMinCardinalityRestriction;
import org.semanticweb.owl.model.OWLDataPropertyExpression;
import org.semanticweb.owl.model.OWLDataRange;
import org.semanticweb.owl.model.OWLDataSomeRestriction;
import org.semanticweb.owl.model.OWLDataValueRestriction;
import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLObjectAllRestriction;
import org.semanticweb.owl.model.OWLObjectComplementOf;
import org.semanticweb.owl.model.OWLObjectExactCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectIntersectionOf;
import org.semanticweb.owl.model.OWLObjectMaxCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectMinCardinalityRestriction;
import org.semanticweb.owl.model.OWLObjectOneOf;
import org.semanticweb.owl.model.OWLObjectPropertyExpression;
import org.semanticweb.owl.model.OWLObjectPropertyInverse;
import org.semanticweb.owl.model.OWLObjectSelfRestriction;
import org.semanticweb.owl.model.OWLObjectSomeRestriction;
import org.semanticweb.owl.model.OWLObjectUnionOf;
import org.semanticweb.owl.model.OWLObjectValueRestriction;
import org.semanticweb.owl.util.OWLDescriptionVisitorAdapter;

/**
 * Holds per-axiom state (cls, typeOfAxiom, solveAxiomResult) that the inner visitor reads and
 * writes, so one instance works on one axiom at a time. auxCnt is kept across calls, so auxiliary
 * names stay distinct for the whole life of the solver.
 */
public class ComplexClassAxiomSolver {

	// the concept of which the axiom is about
	private OWLClass cls = null;
	// visitor
	private RestrictionVisitor restrictionVisitor;
	// domain factory
	private IDomainFactory dom = null;
	
	/**
	 * Set by getInclusionAssertions to one of the three UnsolvedOWLAxiom constants before each
	 * dispatch; every visit method branches on this field instead of taking the kind as a
	 * parameter.
	 */
	private int typeOfAxiom;
	// type of the axiom: SUPER_CLASS_OWL (normal inclusions), EQUIVALENT_CLASS_OWL (equivalences),
	// DISJOINT_CLASS_OWL (disjointness inclusions hanno nella testa: c1 AND NOT c2)
	
	private SolveAxiomResult solveAxiomResult; // istanza della classe solve axiom result che verrą ridefinita nel visitor
	
	/**
	 * Only ever grows: getNewClassName increments it before building a name, so the first
	 * candidate ends in 1, and it is never reset between axioms.
	 */
	private int auxCnt = 0; // count of auxiliary concepts
	/**
	 * Prefix to which the counter is appended, giving candidates such as Aux_Class_A1,
	 * Aux_Class_A2 and so on.
	 */
	private final static String AUX = "Aux_Class_A"; // beginning for auxiliary concepts
	/**
	 * Base of each auxiliary class URI, which is built as this URI, a '#' and the auxiliary name.
	 */
	private URI ontologyURI; // ontology URI
	/**
	 * Used only to create the OWLClass objects for auxiliary concepts, so they can stand as the
	 * named side of queued unsolved axioms.
	 */
	private OWLDataFactory factory; // data factory
	/**
	 * Alphabet that getNewClassName consults to skip names already used as concepts; the visit
	 * methods register new auxiliary names in the alphabet returned by dom.getOntologyAlphabet(),
	 * not through this field.
	 */
	private OntologyAlphabet alfa; // queste due righe sono necessarie per la creazione di nuove classi ausiliare
	
	// Costruttore wrapper: prende l'alfabeto dell'ontologia
	public ComplexClassAxiomSolver(OntologyAlphabet alphabet, IDomainFactory domFactory, URI ontURI, OWLDataFactory dataFactory) {
		
		alfa =  alphabet; // alfa č l'alfabeto di elemento
		ontologyURI = ontURI; // ontologyURI č l'URI dell'ontologia nel senso di base
		factory = dataFactory;
		// One visitor is built here and reused for every axiom; as an inner class it reads cls,
		// typeOfAxiom and dom from this instance and writes its outcome back into
		// solveAxiomResult.
		restrictionVisitor = new RestrictionVisitor();
		dom = domFactory;
		
	}

	/**
	 * Translates the axiom "owlClass <type> desc". A type outside SUPER_CLASS_OWL,
	 * EQUIVALENT_CLASS_OWL and DISJOINT_CLASS_OWL is rejected with OWL2DLLiteAException before any
	 * field changes. Returns whatever the visitor stored; a description kind for which no visit
	 * method is overridden here, such as a plain named class, leaves the result null, because the
	 * adapter's inherited methods do not set it.
	 */
	public SolveAxiomResult getInclusionAssertions(OWLClass owlClass,
			OWLDescription desc, int type) throws OWL2DLLiteAException {
		
		// The type is copied only after it matches a known constant, so an invalid type throws and
		// leaves typeOfAxiom as it was for the previous axiom.
		if (type == UnsolvedOWLAxiom.SUPER_CLASS_OWL)
			typeOfAxiom = UnsolvedOWLAxiom.SUPER_CLASS_OWL;
		else if (type == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL)
			typeOfAxiom = UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL;
		else if (type == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL)
			typeOfAxiom = UnsolvedOWLAxiom.DISJOINT_CLASS_OWL;
		else
			throw new OWL2DLLiteAException("Error, getInclusionAssertions(OWLClass owlClass, OWLDescription desc, int type): 'type' must be SUPER_CLASS_OWL, EQUIVALENT_CLASS_OWL or DISJOINT_CLASS_OWL  ");
		
		// Both cls and typeOfAxiom must be in place before accept, because the visit methods read
		// them from the enclosing instance.
		cls = owlClass;
		// Clearing the field first means an unhandled description returns null instead of the
		// previous axiom's result.
		solveAxiomResult = null;
		// accept dispatches to the visit overload that matches the runtime type of desc; that
		// overload is the only place solveAxiomResult gets its new value.
		desc.accept(restrictionVisitor);
		
		return solveAxiomResult;
	}
	
	/**
	 * Returns the next auxiliary concept name not already present as a concept in alfa. Example:
	 * with auxCnt at 0 and Aux_Class_A1 already a concept, the first candidate is rejected, auxCnt
	 * becomes 2 and Aux_Class_A2 is returned. The name is only checked here; callers register it
	 * in the alphabet after using it.
	 */
	private String getNewClassName(){

		auxCnt++;
		String name = AUX + auxCnt;
		// skip names already used as atomic concepts in the alphabet
		while (alfa.contains(name, OntologyAlphabet.CONCEPT)){
			
			auxCnt++;
			name = AUX + auxCnt;
		}
		// auxCnt now equals the suffix of the returned name, so the next call starts testing one
		// above it.
		return name;
	}
	
	
	
	/**
	 * Visitor translating complex class descriptions into inclusion assertions.
	 */
	private class RestrictionVisitor extends OWLDescriptionVisitorAdapter{

		/**
		 * Handles "at least n" over an object property, choosing assertions by n (0, 1, above 1)
		 * and by axiom kind; a negative n ends as UNTRANSLATABLE. A named property becomes an
		 * atomic role, an inverse property becomes the inverted atomic role of its named inverse,
		 * and any other anonymous property is UNTRANSLATABLE.
		 */
		public void visit(OWLObjectMinCardinalityRestriction desc) {
			// Every visit method starts from the same state: an empty unsolved-axiom holder, an
			// empty assertion set, the domain factory's alphabet, and NO_APPROXIMATED_TRANSLATION,
			// which stays unless a branch lowers it to APPROXIMATED_TRANSLATION or UNTRANSLATABLE.
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			//caso: MINCARDINALITY ZERO
			if (desc.getCardinality() == 0){
				
				// At least 0 holds for every individual, so a SUPER axiom over a named property
				// needs no assertion and stays exact; only an anonymous property changes the
				// grade.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					if((((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous()))
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// For EQUIVALENT no assertion is produced at all, and the result is graded
				// APPROXIMATED_TRANSLATION when the property is named.
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous()))
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// Since at least 0 covers every individual, being disjoint from it means cls has
				// no members, which is expressed below as cls IS_A not cls.
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {

							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getAtomicConcept(cls.toString()))));
						} catch (InclusionAssertionException e){
							
							// Here and in every other such catch, a failure to build an assertion
							// is printed and that assertion is simply left out; processing goes on
							// with the next step.
							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			//caso: MINCARDINALITY ONE
			else if (desc.getCardinality() == 1){
				
				//super: c absubset exists r
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//property not anonymous =>
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						// At least one r-successor is the unqualified existential, so the axiom
						// becomes cls IS_A exists r, with the role named by the property's string
						// form.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e){
							
							e.printStackTrace();
						}
					}
					//property inverse => c absubset exists r^-
					else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
						
						// The inverse is resolved through its named inverse, and getAtomicRole is
						// called with true to get the inverted role, giving cls IS_A exists r^-.
						OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(), true))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				//equivalent: c be equivalent to exists r
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//property not anonymous => 
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						// The equivalence is split into cls IS_A exists r and exists r IS_A cls;
						// each half has its own try, so a failure in one still keeps the other.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())),
											dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
					//property inverse => c be equivalent to exists r^-
					else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
						
						// Same two halves as the named case, both built over the inverted role of
						// the named inverse.
						OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(), true))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(), true)),
											dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				//disjoint: c absubset not exists R
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
					
						// Disjoint from "has at least one r" means members of cls have no
						// r-successor: cls IS_A not exists r.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){

							e.printStackTrace();
						}
					}
					//property inverse => c absubset not exists r^-
					else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
						
						// Same negated existential over the inverted role, for an inverse
						// property.
						OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(), true)))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			else if (desc.getCardinality() > 1){
				// At least n for n above 1 is weakened to at least one, so the grade is set to
				// APPROXIMATED_TRANSLATION up front; an unsupported property later overwrites it
				// with UNTRANSLATABLE. Example: at least 3 over a named r in a SUPER axiom becomes
				// cls IS_A exists r.
				typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
				
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//property not anonymous =>
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e){
							
							e.printStackTrace();
						}
					}
					//property inverse => c absubset exists r^-
					else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
						
						OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(), true))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// For EQUIVALENT only cls IS_A exists r is kept; the reverse half would not
				// follow, since one r-successor does not give n of them.
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//property not anonymous => 
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
					//property inverse => c absubset exists r^-
					else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
						
						OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(), true))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// For DISJOINT no assertion is produced for a named or an inverse property; only
				// the approximated grade is recorded.
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
					
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					//property inverse
					else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
	
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
						
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			else
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;

			// The shared field is overwritten with this call's outcome, which
			// getInclusionAssertions then returns.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		
		} // chiude: public void visit(OWLObjectMinCardinalityRestriction desc) 
		
		
		/**
		 * Handles "at most n" over an object property. Only named properties are translated; for n
		 * = 0 any anonymous property, inverse included, is UNTRANSLATABLE, and n = 1 is
		 * UNTRANSLATABLE for every axiom kind.
		 */
		public void visit(OWLObjectMaxCardinalityRestriction desc) {

			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();		
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			//caso: MAXCARDINALITY ZERO
			if (desc.getCardinality() == 0){
				
				// At most 0 means no r-successor at all, so SUPER gives cls IS_A not exists r with
				// no loss.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// EQUIVALENT keeps only cls IS_A not exists r and drops the reverse half, which is
				// why the grade is lowered right after the try.
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// Being disjoint from "no r-successor" means every member of cls has one, so
				// DISJOINT gives the positive cls IS_A exists r.
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {

							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			else if (desc.getCardinality() == 1){
				
				
				// At most 1 gets no assertions and the grade UNTRANSLATABLE, whatever the axiom
				// kind.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			// The result carries whatever the branches above left in the set and the grade.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}

		
		/**
		 * Handles "exactly n" over an object property: n = 0 is treated like at most 0, and n = 1
		 * is weakened to at least 1. Only named properties are translated; anonymous ones,
		 * inverses included, are UNTRANSLATABLE.
		 */
		public void visit(OWLObjectExactCardinalityRestriction desc) {
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();	
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			if (desc.getCardinality() == 0){
				
				// Exactly 0 equals at most 0, so these three branches repeat that case: SUPER adds
				// cls IS_A not exists r exactly, EQUIVALENT adds the same inclusion graded
				// approximated, DISJOINT adds cls IS_A exists r.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
						// Only one half of the equivalence was produced, so the grade drops to
						// approximated.
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {

							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			
			// A separate if rather than else-if; a cardinality cannot be both 0 and 1, so at most
			// one of the two blocks runs.
			if (desc.getCardinality() == 1){
				
				// Exactly 1 is treated as at least 1, losing the upper bound, so every translated
				// branch below sets APPROXIMATED_TRANSLATION; SUPER adds cls IS_A exists r.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// EQUIVALENT adds both cls IS_A exists r and exists r IS_A cls, the same pair as
				// at least one, and is still graded approximated because the upper bound is
				// dropped.
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())),
												dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}

						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// DISJOINT adds cls IS_A not exists r, treating disjointness from exactly one
				// successor like disjointness from at least one, and is graded approximated.
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);	
		}

		
		/**
		 * Universal restrictions over object properties are not translated: every axiom kind
		 * yields an empty set graded UNTRANSLATABLE.
		 */
		public void visit(OWLObjectAllRestriction desc) {	//1) visit ad OWLAllRestriction oggetti
			//3) riempe solveAxiomResult
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();	
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		
		/**
		 * Handles exists r.D over an object property. The filler is split three ways: Thing gives
		 * the unqualified exists r, a named class A gives the qualified existential exists r.A,
		 * and a complex filler is dropped so that only exists r remains, graded approximated.
		 * Inverse properties follow the same pattern with r^-; any other anonymous property is
		 * UNTRANSLATABLE.
		 */
		public void visit(OWLObjectSomeRestriction desc) {	//1) visit ad OWLObjectSomeRestriction oggetti
															//3) riempe solveAxiomResult
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();	
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
					
			// typeOfAxiom = SUPER: c IS_A exists r.D
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){													
				
				//property not anonymous => c is_a exists r
				if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){	
					
					// isOWLThing tests for the top class; exists r.Thing is the same as exists r,
					// so this case is exact.
					if(((OWLDescription)(desc.getFiller())).isOWLThing()){ //D = Thing (c is_a exists r)
											
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}	
										
					else if(!((OWLDescription)(desc.getFiller())).isOWLThing()){	//D = atomico (c is_a exists r.A)
																					
						// A named filler becomes a qualified existential built from the atomic
						// role and the filler's atomic concept, so cls IS_A exists r.A is kept
						// with no loss.
						if(!(((OWLDescription)(desc.getFiller())).isAnonymous())){
							try {
								inclusionAssertionSet.add(
								dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getNewQualifiedExistentialConcept(	
														dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()),
														dom.getAtomicConcept(((OWLDescription)(desc.getFiller())).toString()))
															));
							} catch (InclusionAssertionException e) {

								e.printStackTrace();
							}
						}
						else{	//D complex: c is_a exists r
							// A complex filler cannot be qualified directly; exists r.D is
							// weakened to exists r, which it implies, so the inclusion still holds
							// but says less and the grade is lowered inside the try.
							try {
								inclusionAssertionSet.add(
								dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
								dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
								typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
							} catch (InclusionAssertionException e) {

								e.printStackTrace();
							}
						}
					}
				}
				
				
				//property inverse
				else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
					// The inverse is handled through its named inverse; the three filler cases
					// below match the named-property ones.
					OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
					
					if(((OWLDescription)(desc.getFiller())).isOWLThing()){	//c is_a exists r-

						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(),true))));
						} catch (InclusionAssertionException e) {


							e.printStackTrace();
						}
					}
					
					else if(!((OWLDescription)(desc.getFiller())).isOWLThing()){	//c is_a exists r-.A
						if(!(((OWLDescription)(desc.getFiller())).isAnonymous())){
							try {
	
								// The qualified inverse role is built by inverting the plain
								// atomic role of the named inverse before pairing it with the
								// filler's concept.
								inclusionAssertionSet.add(
								dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getNewQualifiedExistentialConcept(	
														dom.getAtomicRole(invR.getInverse().toString()).getInverted(),
														dom.getAtomicConcept(((OWLDescription)(desc.getFiller())).toString()))
															));
							} catch (InclusionAssertionException e) {


								e.printStackTrace();
							}
						}
						else{	//D complex: c is_a exists r-
							// Complex filler over an inverse property: only cls IS_A exists r^- is
							// kept, graded approximated.
							try {
								inclusionAssertionSet.add(
								dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(),true))));
								typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
							} catch (InclusionAssertionException e) {

								e.printStackTrace();
							}
						}
					}
				}
				else //fall
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			
			// EQUIVALENT is exact only when the filler is Thing; with a named or complex filler
			// only the cls-side inclusion survives and the grade is lowered.
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				
				//property not anonymous
				if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
					
					if(((OWLDescription)(desc.getFiller())).isOWLThing()){	//c be equivalent to exists r

						// Both halves share one try, so if the first inclusion fails the second is
						// not attempted.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())),
							dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}

					}
					
					else if(!(((OWLDescription)(desc.getFiller())).isAnonymous())){	//c be equivalent to exists r.A
							
						// Named filler: only cls IS_A exists r.A is kept; the reverse half is
						// dropped, hence the approximated grade.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getNewQualifiedExistentialConcept(	
									dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()),
									dom.getAtomicConcept(((OWLDescription)(desc.getFiller())).toString()))
									));
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
					else{	//D complex: c is_a exists r
						// Complex filler: the qualification and the reverse half are both dropped,
						// leaving cls IS_A exists r.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString()))));
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
				}
				
				//property inverse
				else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
					// Same three filler cases over the inverted role of the named inverse.
					OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
				
					if(((OWLDescription)(desc.getFiller())).isOWLThing()){	//c be equivalent to exists r-

						// Thing filler over an inverse: both halves of cls equivalent to exists
						// r^-, in one shared try.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
										dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(),true))));
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(),true)),
										dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
					
					else if(!(((OWLDescription)(desc.getFiller())).isAnonymous())){	//c is_a exists r-.A
							
						// Named filler over an inverse: only cls IS_A exists r^-.A is kept, graded
						// approximated.
						try {

							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
										dom.getNewQualifiedExistentialConcept(	
											dom.getAtomicRole(invR.getInverse().toString(),true),
											dom.getAtomicConcept(((OWLDescription)(desc.getFiller())).toString()))));
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
					else{	//D complex: c is_a exists r-
						// Complex filler over an inverse: only cls IS_A exists r^-, graded
						// approximated.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
										dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString(),true))));
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
				}
				else //fall
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			
			// For DISJOINT the unqualified case gives cls IS_A not exists r; a named filler is
			// UNTRANSLATABLE, and a complex filler is weakened to the unqualified negation, graded
			// approximated.
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				
				//property not anonymous
				if(!(((OWLObjectPropertyExpression)(desc.getProperty())).isAnonymous())){
					
					// Disjoint from exists r.Thing, that is exists r, so members of cls have no
					// r-successor.
					if(((OWLDescription)(desc.getFiller())).isOWLThing()){	//c is_a not exists r

						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}
					
					else if(!(((OWLDescription)(desc.getFiller())).isAnonymous())){
							
						// A named filler in a DISJOINT axiom adds nothing and is graded
						// UNTRANSLATABLE.
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
						
					else{
							
						// Complex filler: cls IS_A not exists r is used in place of disjointness
						// from exists r.D, graded approximated.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(((OWLObjectPropertyExpression)(desc.getProperty())).toString())))
														));
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}
				}
				
				//property inverse
				else if (desc.getProperty() instanceof OWLObjectPropertyInverse){
					// For an inverse property only the Thing filler is translated; a named or
					// complex filler is UNTRANSLATABLE.
					OWLObjectPropertyInverse invR = (OWLObjectPropertyInverse)desc.getProperty();
				
					if(((OWLDescription)(desc.getFiller())).isOWLThing()){	//c is_a not exists r-

						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getNegatedBasicConcept(dom.getExistentialRole(dom.getAtomicRole(invR.getInverse().toString()),true))));
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}
					
					else if(!(((OWLDescription)(desc.getFiller())).isAnonymous())){
							
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
					else{

						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
					}
				}
				else //fall
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			// The result carries the assertions and grade left by whichever branch matched the
			// axiom kind.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		//OWL Object Value Restriction: 
		//ObjectValueRestriction := 'objectValue(' ObjectPropertyExpression Individual ')'
		public void visit(OWLObjectValueRestriction desc){	//1) visit ad OWLObjectValueRestriction oggetti
															//3) riempe solveAxiomResult
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();	
			// Object value restrictions, a property pointing to one fixed individual, add no
			// assertions and are UNTRANSLATABLE for every axiom kind.
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		
		
		/**
		 * Follows the object min-cardinality case for data properties, with the attribute domain
		 * of the property, the things that have some value for it, standing in for exists r. There
		 * is no inverse branch, so any anonymous data property is UNTRANSLATABLE.
		 */
		public void visit(OWLDataMinCardinalityRestriction desc){
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();	
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			//caso: MINCARDINALITY ZERO
			if (desc.getCardinality() == 0){
				
				// At least 0 values holds for everything, so a SUPER axiom over a named property
				// needs no assertion and stays exact.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					if((((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous()))
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// EQUIVALENT with at least 0 produces no assertion and is graded approximated when
				// the property is named.
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						// As in the object case, disjointness from a class that covers everything
						// makes cls empty: cls IS_A not cls.
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getAtomicConcept(cls.toString()))));
						} catch (InclusionAssertionException e){

							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			//caso: MINCARDINALITY ONE
			else if (desc.getCardinality() == 1){
				
				//super: c absubset exists r
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//property not anonymous =>
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						// At least one value means membership in the attribute's domain, so SUPER
						// gives cls IS_A domain(U), built from the concept attribute named by the
						// property's string form.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e){

							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				//equivalent: c be equivalent to exists r
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//property not anonymous => 
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						// EQUIVALENT is split into cls IS_A domain(U) and domain(U) IS_A cls, each
						// in its own try.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())),
											dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				//disjoint: c absubset not exists R
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
					
						// DISJOINT gives cls IS_A not domain(U): members of cls have no value for
						// the attribute.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){

							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			else if (desc.getCardinality() > 1){
				// At least n values for n above 1 is weakened to at least one, so the grade starts
				// as approximated and only an anonymous property overrides it.
				typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
				
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//property not anonymous =>
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e){

							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// EQUIVALENT keeps only cls IS_A domain(U), since having one value does not give
				// n.
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//property not anonymous => 
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// DISJOINT adds no assertion for a named property and only records the
				// approximated grade.
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
					
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					//property not simple => fall
					else
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			else
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);

		}
		
		
		
		/**
		 * Follows the object max-cardinality case for data properties, using the attribute domain
		 * in place of exists r; n = 1 is UNTRANSLATABLE for every axiom kind.
		 */
		public void visit(OWLDataMaxCardinalityRestriction desc){
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();		
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			//caso: MAXCARDINALITY ZERO
			if (desc.getCardinality() == 0){
				
				// At most 0 values: SUPER gives cls IS_A not domain(U), exactly.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){

							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// EQUIVALENT keeps only cls IS_A not domain(U), so the grade is lowered after the
				// try.
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// Disjoint from "no value" means every member of cls has a value: cls IS_A
				// domain(U).
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {

							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			if (desc.getCardinality() == 1){
				
				// At most 1 value is UNTRANSLATABLE for every axiom kind and adds nothing.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		/**
		 * Follows the object exact-cardinality case for data properties: exactly 0 is treated like
		 * at most 0, exactly 1 like at least 1 with the upper bound dropped, using the attribute
		 * domain of the property.
		 */
		public void visit(OWLDataExactCardinalityRestriction desc){
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();	
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			if (desc.getCardinality() == 0){
				
				// Exactly 0 values: SUPER gives cls IS_A not domain(U), EQUIVALENT the same
				// inclusion graded approximated, DISJOINT cls IS_A domain(U).
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){

							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {

							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			
			if (desc.getCardinality() == 1){
				
				// Exactly 1 value is treated as having some value, so each translated branch below
				// is graded approximated.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// EQUIVALENT adds both directions between cls and domain(U), still approximated
				// because the upper bound is lost.
				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())),
												dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}

						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
				// DISJOINT adds cls IS_A not domain(U), graded approximated.
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//se property č not anonymous
					if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
						
						try {
							inclusionAssertionSet.add(
									dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e){
							e.printStackTrace();
						}
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					}
					else //folta di una property anonymous
						typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		
		/**
		 * Universal restrictions over data properties add no assertions and are UNTRANSLATABLE for
		 * every axiom kind.
		 */
		public void visit(OWLDataAllRestriction desc){
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();	
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		
		/**
		 * Handles exists U.D over a data property. A filler whose string form is "Literal" is
		 * treated as any value and gives the plain attribute domain; any other range becomes a
		 * value set looked up by its string form and gives a qualified attribute domain. An
		 * anonymous data property is UNTRANSLATABLE.
		 */
		public void visit(OWLDataSomeRestriction desc){
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();			
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
					
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
				
				if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){	
					
					// The test compares the range's string form, so only a range printed exactly
					// as "Literal" takes the unqualified path.
					if(((OWLDataRange)(desc.getFiller())).toString().equals("Literal")){ //D = anything (c is_a exists r)
						
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}	
										
					else {	//D = datatype of datatypemap (c is_a exists r.D)
						
						// Other ranges give cls IS_A domain(U) qualified by the value set named
						// after the range's string form.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getNewQualifiedConceptAttributeDomain(	
														dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()),
														dom.getAtomicValueSet(((OWLDataRange)(desc.getFiller())).toString()))
															));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
				}
				
				
				//property anonymous
				else{
					//fall
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			
			// EQUIVALENT adds both directions in either filler case and leaves the grade exact.
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				
				//property not anonymous
				if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
					
					if(((OWLDataRange)(desc.getFiller())).toString().equals("Literal")){	//c be equivalent to exists r
						
						// Both halves of cls equivalent to domain(U) share one try, so a failure
						// in the first skips the second.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()))));
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())),
							dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}

					}
					
					else {	//c be equivalent to exists r.D
						// Both directions with the qualified attribute domain, built twice from
						// the same attribute and value set.
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
											dom.getNewQualifiedConceptAttributeDomain(	
													dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()),
													dom.getAtomicValueSet(((OWLDataRange)(desc.getFiller())).toString()))));
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getNewQualifiedConceptAttributeDomain(	
															dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString()),
															dom.getAtomicValueSet(((OWLDataRange)(desc.getFiller())).toString())),
												dom.getAtomicConcept(cls.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
					}	
				}
				
				//property anonymous
				else{
					//fall
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			
			// DISJOINT is translated only for the "Literal" filler, as cls IS_A not domain(U).
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				
				//property not anonymous
				if(!(((OWLDataPropertyExpression)(desc.getProperty())).isAnonymous())){
					
					if(((OWLDataRange)(desc.getFiller())).toString().equals("Literal")){	//c is_a not exists r
						try {
							
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getNegatedBasicConcept(dom.getConceptAttributeDomain(dom.getConceptAttribute(((OWLDataPropertyExpression)(desc.getProperty())).toString())))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					}
				}
				
				//property anonymous
				else{
					//fall
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
			}
			
			// The result carries the assertions and grade left by the matching branch.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		/**
		 * Data value restrictions, an attribute fixed to one literal, add no assertions and are
		 * UNTRANSLATABLE for every axiom kind.
		 */
		public void visit(OWLDataValueRestriction desc){						//1) visit ad OWLDataValueRestriction oggetti
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();			//3) riempe solveAxiomResult
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		
		/**
		 * Enumerations of individuals add no assertions and are UNTRANSLATABLE for every axiom
		 * kind.
		 */
		public void visit(OWLObjectOneOf desc) {								//1) visitor per ObjectOneOf
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		
		//recupero solveAxiomResult dal resto della classe, solveAxiomResult č IMPORTANTE in quanto utilizzato come VALORE DI RITORNO
		public void visit(OWLObjectIntersectionOf desc) {
			// Handles C1 and ... and Cn one operand at a time: a named operand gives cls IS_A A
			// directly, while a complex operand is queued in newUnsolved as the axiom cls IS_A Ci,
			// to be translated later. The grade is shared by all iterations, so the value left
			// after the last operand is the one the result carries.
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();		
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			// An intersection with no operands leaves the set empty and the grade exact.
			for(OWLDescription op : desc.getOperands()){
				
			// SUPER is exact: cls is contained in an intersection exactly when it is contained in
			// each operand, so no grade is set here.
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
						
				//oper not anonymous => 
				if(!(op.isAnonymous())){
					
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getAtomicConcept(op.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
				}
				else{
					// Spezza unario AND:  A itself is anonymous
					try {
						// The complex operand is not translated here; it becomes a new SUPER axiom
						// over the same cls for a later pass.
						newUnsolved.addUnsolvedAxiomClassDef(cls, op, UnsolvedOWLAxiom.SUPER_CLASS_OWL);	
					} catch (OWL2DLLiteAException e) {

						e.printStackTrace();
					}
							
				}
			}
					
			// EQUIVALENT keeps only the cls IS_A Ci halves and drops "intersection IS_A cls", so
			// every operand lowers the grade to approximated.
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				
				//oper not anonymous =>
				if(!(op.isAnonymous())){
					
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getAtomicConcept(op.toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
						
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
					
				}
				else{
					try {
						// Complex operands are queued as SUPER axioms here too, because only the
						// inclusion direction is kept.
						newUnsolved.addUnsolvedAxiomClassDef(cls, op, UnsolvedOWLAxiom.SUPER_CLASS_OWL);	
					} catch (OWL2DLLiteAException e) {
						e.printStackTrace();
					}
					// remember the to-be-added to-be-processed class description (the content of op)
					typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
				}
			}
					
			// DISJOINT adds nothing for any operand and is graded UNTRANSLATABLE.
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				//fall
				typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			}
		}
			
		// Example: cls equivalent to A and exists r.B gives cls IS_A A in the set, the SUPER axiom
		// cls IS_A exists r.B in newUnsolved, and the approximated grade.
		solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
	}
		
		//questione da verificare č che spesso č piu' corretto spezzare l'OR usando l'equivalenza con il NOT AND NOT
		//che etichettare subito ogni ramo col nome della classe che esprime l'operando di tale ramo, ma poi bisogna 
		//etichettare tutte e solo le foglie di tale albero con concetti atomici. 
		public void visit(OWLObjectUnionOf desc) {				
			// Handles C1 or ... or Cn operand by operand. A SUPER axiom is UNTRANSLATABLE. For
			// EQUIVALENT only Ci IS_A cls is kept; for DISJOINT each operand gives cls IS_A not
			// Ci. A complex operand is replaced by a fresh auxiliary concept X, and X equivalent
			// to Ci is queued so that X gets its own translation later.
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();		
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			for(OWLDescription op : desc.getOperands()){
				// Every operand sets the same UNTRANSLATABLE grade for SUPER, so the loop adds
				// nothing to the set in that case.
				if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
					
					typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
				}
				
					

				if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
					
					//oper not anonymous =>
					if(!(op.isAnonymous())){
						
							try {
								// A named operand A contributes A IS_A cls, one half of the
								// equivalence, so the grade becomes approximated.
								inclusionAssertionSet.add(
								dom.getInclusionAssertion(	dom.getAtomicConcept(op.toString()), 
								dom.getAtomicConcept(cls.toString())));
							} catch (InclusionAssertionException e) {

								e.printStackTrace();
							}
							
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
						
					}
					else{
						try {
							
							// Fresh name for the complex operand, for example Aux_Class_A1 on the
							// first call when no concept already has that name.
							String clazz = getNewClassName();
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(clazz), 
							dom.getAtomicConcept(cls.toString())));
							
							typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
							
							// The auxiliary class URI is the ontology URI, a '#' and the new name;
							// this class is the named side of the queued equivalence X equivalent
							// to Ci.
							OWLClass auxClass = factory.getOWLClass(URI.create(ontologyURI + "#" + clazz));
							newUnsolved.addUnsolvedAxiomClassDef(auxClass, op, UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);							

							// The name is registered as a concept after the assertion and the
							// queued axiom are built. A failure here is rethrown as
							// RuntimeException and stops the whole translation, while the other
							// exceptions in this try are only printed.
							ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
						} catch (OWL2DLLiteAException e) {
							e.printStackTrace();
						} catch (OntologyAlphabetException e) {
							e.printStackTrace();
							throw new RuntimeException(e.getMessage());
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}
				}
				
				// DISJOINT needs no lowered grade: cls is disjoint from a union exactly when it is
				// disjoint from every operand.
				if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
					
					//oper not anonymous =>
					if(!(op.isAnonymous())){
						
							try {
								// A named operand A gives cls IS_A not A.
								inclusionAssertionSet.add(
								dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
								dom.getNegatedBasicConcept(dom.getAtomicConcept(op.toString()))));
							} catch (InclusionAssertionException e) {

								e.printStackTrace();
							}
							
							
							
					}
					else{
						try {
							
							// A complex operand is named by a fresh auxiliary X; cls IS_A not X is
							// added and X equivalent to the operand is queued.
							String clazz = getNewClassName();
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getNegatedBasicConcept(dom.getAtomicConcept(clazz))));
							
							OWLClass auxClass = factory.getOWLClass(URI.create(ontologyURI + "#" + clazz));
							newUnsolved.addUnsolvedAxiomClassDef(auxClass, op, UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);							
							
							ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
						} catch (OWL2DLLiteAException e) {
							e.printStackTrace();
						} catch (OntologyAlphabetException e) {
							e.printStackTrace();
							throw new RuntimeException(e.getMessage());
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// For a union, the grade after the loop reflects the last operand processed, and
			// auxiliary names already created stay registered.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
			
		} //visitor di OWLOBjectUnionOf
		
		/**
		 * Handles not C. SUPER gives cls IS_A not A, exactly; EQUIVALENT gives the same inclusion
		 * graded approximated; DISJOINT gives the positive cls IS_A A, since being disjoint from
		 * not A means being inside A. A complex operand is first named by a fresh auxiliary
		 * concept X, with X equivalent to C queued for later translation.
		 */
		public void visit(OWLObjectComplementOf desc) {
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();		
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.NO_APPROXIMATED_TRANSLATION;
			
			if(typeOfAxiom == UnsolvedOWLAxiom.SUPER_CLASS_OWL){
				
					//oper not complex
					if(!(desc.getOperand().isAnonymous())){
						
							// A named operand gives cls IS_A not A with no loss.
							try {
								inclusionAssertionSet.add(
								dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
												dom.getNegatedBasicConcept(dom.getAtomicConcept(desc.getOperand().toString()))));
							} catch (InclusionAssertionException e) {

								e.printStackTrace();
							}
							
							
					}
					else{
						try {
							
							// A complex operand becomes a fresh auxiliary X: cls IS_A not X is
							// added, X equivalent to the operand is queued, and X is registered as
							// a concept.
							String clazz = getNewClassName();
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getNegatedBasicConcept(dom.getAtomicConcept(clazz))));
							
							OWLClass auxClass = factory.getOWLClass(URI.create(ontologyURI + "#" + clazz));
							newUnsolved.addUnsolvedAxiomClassDef(auxClass, desc.getOperand(), UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);							
							
							ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
						} catch (OWL2DLLiteAException e) {
							e.printStackTrace();
						} catch (OntologyAlphabetException e) {
							e.printStackTrace();
							throw new RuntimeException(e.getMessage());
						} catch (InclusionAssertionException e) {
							e.printStackTrace();
						}
					}							
			} 
			
			// EQUIVALENT produces the same inclusions as SUPER and drops the reverse half, so each
			// path lowers the grade to approximated.
			if(typeOfAxiom == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL){
				
				//oper not anonymous =>
				if(!(desc.getOperand().isAnonymous())){
					
						try {
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getNegatedBasicConcept(dom.getAtomicConcept(desc.getOperand().toString()))));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
					
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
				}
				else{
					try {
						
						String clazz = getNewClassName();
						inclusionAssertionSet.add(
						dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
						dom.getNegatedBasicConcept(dom.getAtomicConcept(clazz))));
						
						typeOfTranslation = SolveAxiomResult.APPROXIMATED_TRANSLATION;
						
						OWLClass auxClass = factory.getOWLClass(URI.create(ontologyURI + "#" + clazz));
						newUnsolved.addUnsolvedAxiomClassDef(auxClass, desc.getOperand(), UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);							

						ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
					} catch (OWL2DLLiteAException e) {
						e.printStackTrace();
					} catch (OntologyAlphabetException e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					} catch (InclusionAssertionException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Disjoint from not C means cls is contained in C, so DISJOINT yields positive
			// inclusions and stays exact.
			if(typeOfAxiom == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL){
				
				//oper not anonymous =>
				if(!(desc.getOperand().isAnonymous())){
					
						try {
							// A named operand A gives cls IS_A A.
							inclusionAssertionSet.add(
							dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
							dom.getAtomicConcept(desc.getOperand().toString())));
						} catch (InclusionAssertionException e) {

							e.printStackTrace();
						}
						
				}
				else{
					try {
						
						// A complex operand: cls IS_A X for a fresh auxiliary X, with X equivalent
						// to the operand queued.
						String clazz = getNewClassName();
						inclusionAssertionSet.add(
						dom.getInclusionAssertion(	dom.getAtomicConcept(cls.toString()), 
						dom.getAtomicConcept(clazz)));
						
						OWLClass auxClass = factory.getOWLClass(URI.create(ontologyURI + "#" + clazz));
						newUnsolved.addUnsolvedAxiomClassDef(auxClass, desc.getOperand(), UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL);							

						ontAlfa.add(clazz, OntologyAlphabet.CONCEPT);
					} catch (OWL2DLLiteAException e) {
						e.printStackTrace();
					} catch (OntologyAlphabetException e) {
						e.printStackTrace();
						throw new RuntimeException(e.getMessage());
					} catch (InclusionAssertionException e) {
						e.printStackTrace();
					}
				}
			}
			
			// The result carries the inclusions, any queued auxiliary equivalence and the grade
			// from the branch that matched.
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
		/**
		 * Self restrictions always yield an empty set graded UNTRANSLATABLE; the grade is set when
		 * the variable is declared rather than per axiom kind.
		 */
		public void visit(OWLObjectSelfRestriction desc) {
			UnsolvedOWLAxiom newUnsolved = new UnsolvedOWLAxiom();		
			Collection <InclusionAssertion> inclusionAssertionSet = new HashSet<InclusionAssertion>();
			OntologyAlphabet ontAlfa = dom.getOntologyAlphabet(); 
			int typeOfTranslation = SolveAxiomResult.UNTRANSLATABLE;
			
			
			
			solveAxiomResult = new SolveAxiomResult(inclusionAssertionSet, ontAlfa, newUnsolved, typeOfTranslation);
		}
		
	}//chiude class RestritionVisitor
	
} // chiude: public class ComplexClassAxiomSolver
