/*
 * Turns OWL axioms that an earlier pass left unsolved into DL-Lite inclusion assertions, doing all
 * of the work inside the constructor. The constructor makes three passes, one each for class
 * axioms, object-property domain/range axioms and data-property domain/range axioms. Each pass
 * hands its axioms to a dedicated solver and sorts every result: it is either kept as unsolved, or
 * its assertions are gathered, recorded as approximations when needed, logged, and any new names
 * are added to the extended alphabet. Class axioms that the solvers generate along the way are
 * queued on a shared stack, and deepTranslation drains that stack last. After construction the
 * getters only expose the finished results.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.net.URI;
import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;

import org.semanticweb.owl.apibinding.OWLManager;
import org.semanticweb.owl.model.OWLDataFactory;
import org.semanticweb.owl.model.OWLOntologyCreationException;
import org.semanticweb.owl.model.OWLOntologyManager;

public class ComplexAxiomSolver {

	/* ************************** Private fields ********************** */
	
	/**
	 * Dll-Lite fragment of the unsolved OWL axioms
	 */
	private Collection<InclusionAssertion> complexInclusionAssertionSet;

	/**
	 * Source of the three input lists; it is read once by each pass and never changed here.
	 */
	private UnsolvedOWLAxiom unsolvedAxiomSet;
	
	/**
	 * New Alphabet with some included new concept, role or attributes
	 */
	private OntologyAlphabet complexOntAlfa;
	
	/**
	 * Approximated unsolved axioms
	 */
	private ApproximatedTranslations aproximateAxiom;
	
	/* ********************** For internal use only ******************* */
	
	private Stack<AxiomClassDefinition> unsolvedClassStack;
	
	/**
	 * Receives every class axiom, original or generated, whose translation was exact or
	 * approximated.
	 */
	private Stack<AxiomClassDefinition> solvedClassAxiomStack;
	
	/**
	 * Work queue shared by all three passes: each pass pushes class axioms produced by its solver,
	 * and deepTranslation pops them until the stack is empty.
	 */
	private Stack<AxiomClassDefinition> newUnsolved;
	
	/**
	 * Object-property domain/range axioms the solver reported as untranslatable, exposed as is
	 * through a getter.
	 */
	private Stack<AxiomObjectPropertyDomainRangeDefinition> unsolvedObjDomainRangeStack;

	private Stack<AxiomObjectPropertyDomainRangeDefinition> solvedObjDomainRangeStack;

	/**
	 * Data-property domain/range axioms the solver reported as untranslatable, exposed as is
	 * through a getter.
	 */
	private Stack<AxiomDataPropertyDomainRangeDefinition> unsolvedDataDomainRangeStack;

	private Stack<AxiomDataPropertyDomainRangeDefinition> solvedDataDomainRangeStack;
	
	/**
	 * Manager, data factory and ontology URI exist only to be passed to each sub-solver's
	 * constructor.
	 */
	private OWLOntologyManager manager;
	
	private URI ontologyURI;

	private OWLDataFactory factory;
	
	/**
	 * Stays null when the three-argument constructor is used, and every log write below is guarded
	 * by a null check.
	 */
	private LogGenerator log;
	
	/**
	 * Provides the alphabet that receives new names and is also handed to each sub-solver.
	 */
	private IDomainFactory dom;
	
	/**
	 * Alphabet of the input ontology, passed unchanged to each sub-solver; the new names go into
	 * complexOntAlfa instead.
	 */
	private OntologyAlphabet alfa;

	/**
	 * Builds the solver without a log, so results are only collected and nothing is written.
	 */
	public ComplexAxiomSolver(OntologyAlphabet alphabet, IDomainFactory domFactory, UnsolvedOWLAxiom unsolvedAxiomsSet
			                  ) throws OWL2DLLiteAException, OWLOntologyCreationException, OntologyAlphabetException {
		
		complexInclusionAssertionSet = new HashSet<InclusionAssertion>();
		unsolvedAxiomSet = null;
		aproximateAxiom = new ApproximatedTranslations();
		unsolvedClassStack = new Stack<AxiomClassDefinition>();
		solvedClassAxiomStack = new Stack<AxiomClassDefinition>();
		newUnsolved = new Stack<AxiomClassDefinition>();
		unsolvedObjDomainRangeStack = new Stack<AxiomObjectPropertyDomainRangeDefinition>();
		solvedObjDomainRangeStack = new Stack<AxiomObjectPropertyDomainRangeDefinition>();
		unsolvedDataDomainRangeStack = new Stack<AxiomDataPropertyDomainRangeDefinition>();
		solvedDataDomainRangeStack = new Stack<AxiomDataPropertyDomainRangeDefinition>();
		manager = OWLManager.createOWLOntologyManager();
		ontologyURI = URI.create("file:/C:/tempaux/tempaux/owlOnyologyAux.owl");
		alfa = alphabet;
		dom = domFactory;
		// Every name a solver introduces is added to this alphabet, obtained from the domain
		// factory rather than copied from the input alphabet.
		complexOntAlfa = dom.getOntologyAlphabet();
		unsolvedAxiomSet = unsolvedAxiomsSet;
		factory = manager.getOWLDataFactory();
		// The three passes must run before deepTranslation, because they are what fill
		// newUnsolved; running deepTranslation first would find an empty stack and translate
		// nothing. The set is a HashSet, so assertions that are equal across passes are kept only
		// once.
		complexInclusionAssertionSet.addAll(this.getSolvedClassInclusionAssertionSet());
		complexInclusionAssertionSet.addAll(this.getSolvedObjPropertyDomainRangeInclusionAssertionSet());
		complexInclusionAssertionSet.addAll(this.getSolvedDataPropertyDomainRangeInclusionAssertionSet()); 
        // Resolves the class axioms generated by the earlier passes, and any further axioms those
        // in turn produce.
        complexInclusionAssertionSet.addAll(this.deepTranslation());
	}
	
	/**
	 * Same sequence as the other constructor, except that the log is set before the passes run so
	 * that each outcome is reported.
	 */
	public ComplexAxiomSolver(OntologyAlphabet alphabet,IDomainFactory domFactory, 
							  UnsolvedOWLAxiom unsolvedAxiomsSet, LogGenerator logGenerator
							  ) throws OWL2DLLiteAException, OWLOntologyCreationException, OntologyAlphabetException {
		
		complexInclusionAssertionSet = new HashSet<InclusionAssertion>();
		unsolvedAxiomSet = null;
		aproximateAxiom = new ApproximatedTranslations();
		unsolvedClassStack = new Stack<AxiomClassDefinition>();
		solvedClassAxiomStack = new Stack<AxiomClassDefinition>();
		newUnsolved = new Stack<AxiomClassDefinition>();
		unsolvedObjDomainRangeStack = new Stack<AxiomObjectPropertyDomainRangeDefinition>();
		solvedObjDomainRangeStack = new Stack<AxiomObjectPropertyDomainRangeDefinition>();
		unsolvedDataDomainRangeStack = new Stack<AxiomDataPropertyDomainRangeDefinition>();
		solvedDataDomainRangeStack = new Stack<AxiomDataPropertyDomainRangeDefinition>();
		manager = OWLManager.createOWLOntologyManager();
		ontologyURI = URI.create("file:/C:/tempaux/tempaux/owlOnyologyAux.owl");
		alfa = alphabet;
		dom = domFactory;
		complexOntAlfa = dom.getOntologyAlphabet();
		unsolvedAxiomSet = unsolvedAxiomsSet;
		// The log must be assigned before the addAll calls below, since the passes check it while
		// they run.
		log = logGenerator;
		factory = manager.getOWLDataFactory();
		complexInclusionAssertionSet.addAll(this.getSolvedClassInclusionAssertionSet());
		complexInclusionAssertionSet.addAll(this.getSolvedObjPropertyDomainRangeInclusionAssertionSet());
		complexInclusionAssertionSet.addAll(this.getSolvedDataPropertyDomainRangeInclusionAssertionSet()); 
        complexInclusionAssertionSet.addAll(this.deepTranslation());
	}
	
	
	/**
	 * Returns the live set built during construction, so callers that modify it change this
	 * solver's result.
	 */
	public Collection<InclusionAssertion> getComplexInclusionAssertion() {
		
		return complexInclusionAssertionSet;
		
	}
	
	/**
	 * Alphabet that the constructor extended with the names introduced by the translations.
	 */
	public OntologyAlphabet getComplexOntologyAlphabet() {
		return complexOntAlfa;
	}
	
	/**
	 * Returns the internal stack itself, which holds both original and generated class axioms that
	 * stayed untranslatable.
	 */
	public Stack<AxiomClassDefinition> getUnsolvedClassAxiomsSet() {
		
		return unsolvedClassStack;
	}
	
	public Stack<AxiomObjectPropertyDomainRangeDefinition> getUnsolvedObjPropertyDomainRangeAxiomsSet() {
		
		return unsolvedObjDomainRangeStack;		
	}
	
	public Stack<AxiomDataPropertyDomainRangeDefinition> getUnsolvedDataPropertyDomainRangeAxiomsSet() {
		
		return unsolvedDataDomainRangeStack;
	}
	
	 /**
	  * Gives the record of every axiom, class or property, whose translation was approximated,
	  * along with the assertions produced for it.
	  */
	 public ApproximatedTranslations getAproximatedTranlsatedAxioms() {
		   return aproximateAxiom;
	}
	 
	 /**
	  * Maps an axiom type code to the kind of axiom reported in the log
	  */
	 private int solveTypeAxiom (int type) {
		 // Any code matching none of the three groups below falls through and is reported as
		 // SUPER.
		 int typeAxiom = LogGenerator.SUPER;
		 
		 // The same kind is used for class, object-property and data-property codes, so for
		 // example an equivalent-data-properties code maps to EQUIVALENT.
		 if ((type == UnsolvedOWLAxiom.SUPER_CLASS_OWL) || (type == UnsolvedOWLAxiom.SUPER_OBJECT_PROPERTYES_OWL) || (type == UnsolvedOWLAxiom.SUPER_DATA_PROPERTYES_OWL)){
			 
			 return typeAxiom = LogGenerator.SUPER;
		 }
		 
		 if ((type == UnsolvedOWLAxiom.EQUIVALENT_CLASS_OWL) || (type == UnsolvedOWLAxiom.EQUIVALENT_OBJECT_PROPERTYES_OWL) || (type == UnsolvedOWLAxiom.EQUIVALENT_DATA_PROPERTYES_OWL)){
			 
			 return typeAxiom = LogGenerator.EQUIVALENT;
		 }
		 
		 if ((type == UnsolvedOWLAxiom.DISJOINT_CLASS_OWL) || (type == UnsolvedOWLAxiom.DISJOINT_OBJECT_PROPERTYES_OWL) || (type == UnsolvedOWLAxiom.DISJOINT_DATA_PROPERTYES_OWL)){
			 
			 return typeAxiom = LogGenerator.DISJOINT;
		 }
		 
		 return typeAxiom;
	 }
	/**
	 * Obtain and solve each class-axiom definition to get Complex-Class approximation
	 */
	
	private Collection<InclusionAssertion> getSolvedClassInclusionAssertionSet() throws OWL2DLLiteAException, OntologyAlphabetException {
		
		// A single class solver is reused for every class axiom in this pass.
		ComplexClassAxiomSolver restrictionResolver = new ComplexClassAxiomSolver(alfa, dom, ontologyURI, factory);
		
		// Collects assertions only from axioms translated exactly or by approximation;
		// untranslatable ones add nothing.
		Collection<InclusionAssertion> fromRestrictionIACount = new HashSet<InclusionAssertion>();
		SolveAxiomResult solveAxiomResult = null;
		
		for (AxiomClassDefinition unSolved : unsolvedAxiomSet.getUnsolvedAxiomClassDef()){
			// The solver receives the axiom's own type code, which is also what solveTypeAxiom
			// converts for the log.
			solveAxiomResult = restrictionResolver.getInclusionAssertions(unSolved.getOWLClass(), unSolved.getOWLAxiom(), unSolved.getTypeOfAxiom());
			// translation type 3: not translatable, 0: approximated
			if (solveAxiomResult.getTypeOfTranslation() == SolveAxiomResult.UNTRANSLATABLE){
				// Untranslatable axioms produce no assertions, new names or new axioms; they are
				// only kept and logged.
				unsolvedClassStack.add(unSolved);
				if (log != null) {
				   log.writeUntranslatableClassAxiom(unSolved.getOWLClass().toString(), unSolved.getOWLAxiom().toString(),
			   	                                 solveTypeAxiom(unSolved.getTypeOfAxiom()));
				}
			}
			else {
				// Every result other than untranslatable, approximated or exact, takes this
				// branch.
				solvedClassAxiomStack.add (unSolved);
				// With an empty result the axiom still counts as solved; it just adds no
				// assertion.
				if (!solveAxiomResult.getInclusionAssertions().isEmpty()){ 
				   for (InclusionAssertion incAss : solveAxiomResult.getInclusionAssertions()) {
				       fromRestrictionIACount.add(incAss);
			        }
				}
				// Only approximated results go into the approximation record, while exact ones are
				// just logged as non-approximated.
				if (solveAxiomResult.getTypeOfTranslation() == SolveAxiomResult.APPROXIMATED_TRANSLATION){
				   aproximateAxiom.addAppoximationOfClass(unSolved, solveAxiomResult.getInclusionAssertions());
				   if (log != null) {
				      log.writeApxClassAxiom(unSolved.getOWLClass().toString(),
					                         unSolved.getOWLAxiom().toString(), 
					                         solveAxiomResult.getInclusionAssertions(),
					                         solveTypeAxiom(unSolved.getTypeOfAxiom()));
				   }
				}
				else {
					if (log != null) {
				       log.writeNoApxClassAxiom(unSolved.getOWLClass().toString(),
							                    unSolved.getOWLAxiom().toString(), 
							                    solveAxiomResult.getInclusionAssertions(),
							                    solveTypeAxiom(unSolved.getTypeOfAxiom()));
					}
				}
				// entity types: 0 concept, 2 role, 3 concept attribute
				if (solveAxiomResult.getNewAlphabet() != null){
					// Names are copied one by one with their kind, because the result alphabet is
					// separate from the growing complexOntAlfa.
					for (AtomicConcept conc : solveAxiomResult.getNewAlphabet().getConcepts()) {
						complexOntAlfa.add(conc.getName(), OntologyAlphabet.CONCEPT);
					}
					for (AtomicRole role : solveAxiomResult.getNewAlphabet().getRoles()) {
						complexOntAlfa.add(role.getName(), OntologyAlphabet.ROLE);
					}
					for (ConceptAttribute concAtr : solveAxiomResult.getNewAlphabet().getConceptAttributes()) {
						complexOntAlfa.add(concAtr.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
					}
				}
				// Axioms produced here are not solved at once; they wait on newUnsolved until
				// deepTranslation runs.
				if (solveAxiomResult.getNewUnsolvedAxiom() != null) {
					for (AxiomClassDefinition newUnAxiom : solveAxiomResult.getNewUnsolvedAxiom().getUnsolvedAxiomClassDef()){
						newUnsolved.add(newUnAxiom);
					}
				}				
			}
		}
		// Contains only the assertions of this pass; the constructor merges it into the overall
		// set.
		return fromRestrictionIACount;
	}
	
	/**
	 * Obtain and solve each obj-pro-domain-range-axiom definition to get Complex-Class approximation
	 */
	
	private Collection<InclusionAssertion> getSolvedObjPropertyDomainRangeInclusionAssertionSet() throws OWL2DLLiteAException, OntologyAlphabetException {
		
		// Object-property axioms use their own solver type but the same alphabet, factory and URI
		// as the class pass.
		ComplexObjPropertyDomainRangeAxiomSolver restrictionResolver = new ComplexObjPropertyDomainRangeAxiomSolver(alfa, dom, ontologyURI, factory);
		
		Collection<InclusionAssertion> fromRestrictionIACount = new HashSet<InclusionAssertion>();
		SolveAxiomResult solveAxiomResult = null;
		
		// Unlike the class and data passes, the type code is derived from isDomainDefinition
		// instead of being read from the axiom.
		for (AxiomObjectPropertyDomainRangeDefinition unSolved : unsolvedAxiomSet.getUnsolvedAxiomObjectProperyDomainRangeDef()){
			// axiom type 10: domain, 11: range
			if (unSolved.isDomainDefinition()) {
				// For a domain definition the solver is asked for a domain translation, and
				// otherwise for a range translation.
				solveAxiomResult = restrictionResolver.getInclusionAssertions(unSolved.getOWLRole(), unSolved.getOWLAxiom(), 10);
			}
			else {
				solveAxiomResult = restrictionResolver.getInclusionAssertions(unSolved.getOWLRole(), unSolved.getOWLAxiom(), 11);
			}
			// The domain or range choice is reused when logging, so each of the six outcome
			// messages has a domain and a range variant.
			if (solveAxiomResult.getTypeOfTranslation() == SolveAxiomResult.UNTRANSLATABLE){
				unsolvedObjDomainRangeStack.add(unSolved);
				if (log != null) {
				   if (unSolved.isDomainDefinition()) {
					   log.writeUntranslatableDomainObjPropertyAxiom(unSolved.getOWLRole().toString(), unSolved.getOWLAxiom().toString());
				   }
				   else {
					   log.writeUntranslatableRangeObjPropertyAxiom(unSolved.getOWLRole().toString(), unSolved.getOWLAxiom().toString());
				   }
			   }
			}
			else {
				// From here on the handling matches the class pass, but the approximation goes
				// into its object-property record.
				solvedObjDomainRangeStack.add (unSolved);
				if (!solveAxiomResult.getInclusionAssertions().isEmpty()){
					for (InclusionAssertion incAss: solveAxiomResult.getInclusionAssertions()){
						fromRestrictionIACount.add(incAss);
					}
				}
				// Approximated object-property axioms are recorded by the defining axiom, so the
				// record keeps whether it was a domain or a range.
				if (solveAxiomResult.getTypeOfTranslation() == SolveAxiomResult.APPROXIMATED_TRANSLATION){
					aproximateAxiom.addAproximationOfObjectPropertyDomainRange(unSolved, solveAxiomResult.getInclusionAssertions());
					if (log != null) {
						if (unSolved.isDomainDefinition()) {
						   log.writeApxDomObjPropertyAxiom(unSolved.getOWLRole().toString(),
					                                       unSolved.getOWLAxiom().toString(),
					                                       solveAxiomResult.getInclusionAssertions());
						}
						else {
					         log.writeApxRangeObjPropertyAxiom(unSolved.getOWLRole().toString(),
                                                               unSolved.getOWLAxiom().toString(),
                                                               solveAxiomResult.getInclusionAssertions());
						}
					}
				}
				else {
					if (log !=null) {
						if (unSolved.isDomainDefinition()) {
						    log.writeNoApxDomObjPropertyAxiom(unSolved.getOWLRole().toString(),
					                                          unSolved.getOWLAxiom().toString(), 
					                                          solveAxiomResult.getInclusionAssertions());
						}
						else {
						    log.writeNoApxRangeObjPropertyAxiom(unSolved.getOWLRole().toString(),
                                                                unSolved.getOWLAxiom().toString(), 
                                                                solveAxiomResult.getInclusionAssertions());
						}
					}
				}
				// New concepts, roles and attributes from object-property translations grow the
				// same alphabet as the class pass.
				if (solveAxiomResult.getNewAlphabet() != null){
					for (AtomicConcept conc : solveAxiomResult.getNewAlphabet().getConcepts()){
						complexOntAlfa.add(conc.getName(), OntologyAlphabet.CONCEPT);
					}
					for (AtomicRole role : solveAxiomResult.getNewAlphabet().getRoles()) {
						complexOntAlfa.add(role.getName(), OntologyAlphabet.ROLE);
					}
					for (ConceptAttribute concAtr : solveAxiomResult.getNewAlphabet().getConceptAttributes()) {
						complexOntAlfa.add(concAtr.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
					}
				}
				// Even property passes produce class axioms only, and these are queued for
				// deepTranslation.
				if (solveAxiomResult.getNewUnsolvedAxiom() != null) {
					for (AxiomClassDefinition newUnAxiom : solveAxiomResult.getNewUnsolvedAxiom().getUnsolvedAxiomClassDef()) {
						newUnsolved.add(newUnAxiom);
					}
				}				
			}
		}
		return fromRestrictionIACount;
		
	}
	
	/**
	 * Obtain and solve each data-pro-domain-range-axiom definition to get Complex-Class approximation
	 */
	private Collection<InclusionAssertion> getSolvedDataPropertyDomainRangeInclusionAssertionSet() throws OWL2DLLiteAException, OntologyAlphabetException {
		
		// Data-property axioms pass their stored type code straight through to their own solver.
		ComplexDataPropertyDomainRangeAxiomSolver restrictionResolver = new ComplexDataPropertyDomainRangeAxiomSolver(alfa, dom, ontologyURI, factory);

		Collection<InclusionAssertion> fromRestrictionIACount = new HashSet<InclusionAssertion>();
		SolveAxiomResult solveAxiomResult = null;

		// An empty list from the input skips the loop and returns an empty set.
		for (AxiomDataPropertyDomainRangeDefinition  unSolved : unsolvedAxiomSet.getUnsolvedAxiomDataProperyDomainRangeDef()){
			solveAxiomResult = restrictionResolver.getInclusionAssertions(unSolved.getOWLDataPropery(), unSolved.getOWLAxiom(), 
					                                                      unSolved.getTypeOfAxiom());
			// An untranslatable data-property axiom is kept and logged, and the log wording
			// depends on its type code.
			if (solveAxiomResult.getTypeOfTranslation() == SolveAxiomResult.UNTRANSLATABLE){
				unsolvedDataDomainRangeStack.add(unSolved);
				if (log != null) {
				   // Any type code other than DOMAIN is logged as a range axiom.
				   if (unSolved.getTypeOfAxiom() == UnsolvedOWLAxiom.DOMAIN){
					   log.writeUntranslatableDomainDataPropertyAxiom(unSolved.getOWLDataPropery().toString(),
							                                          unSolved.getOWLAxiom().toString());
				   }
				   else {
					   log.writeUntranslatableRangeDataPropertyAxiom(unSolved.getOWLDataPropery().toString(),
							                                         unSolved.getOWLAxiom().toString());
				   }
				}
			}
			else {
				// Translated data-property axioms follow the same collection steps as the other
				// two passes.
				solvedDataDomainRangeStack.add(unSolved);
				if (!solveAxiomResult.getInclusionAssertions().isEmpty()){
					for (InclusionAssertion incAss : solveAxiomResult.getInclusionAssertions()){
						fromRestrictionIACount.add(incAss);
					}
				}
				// Approximated data-property axioms go into their own record, separate from class
				// and object-property approximations.
				if (solveAxiomResult.getTypeOfTranslation() == SolveAxiomResult.APPROXIMATED_TRANSLATION){
					aproximateAxiom.addAproximationOfDataPropertyDomainRange(unSolved, solveAxiomResult.getInclusionAssertions());
					if (log !=null) {
					   if (unSolved.getTypeOfAxiom() == UnsolvedOWLAxiom.DOMAIN){
					       log.writeApxDomDataPropertyAxiom(unSolved.getOWLDataPropery().toString(),
					   	                                    unSolved.getOWLAxiom().toString(),
					   	                                    solveAxiomResult.getInclusionAssertions());
					   }
				    }
				}
				else if (log != null) {
					if (unSolved.getTypeOfAxiom() == UnsolvedOWLAxiom.DOMAIN) {
						log.writeNoApxDomDataPropertyAxiom(unSolved.getOWLDataPropery().toString(), 
								                           unSolved.getOWLAxiom().toString(), 
								                           solveAxiomResult.getInclusionAssertions());
					}
					else {
						log.writeNoApxRangeDataPropertyAxiom(unSolved.getOWLDataPropery().toString(), 
	                                                         unSolved.getOWLAxiom().toString(), 
	                                                         solveAxiomResult.getInclusionAssertions());
					}
				}
				// Names introduced by data-property translations are added with the same three
				// kinds used by the other passes.
				if (solveAxiomResult.getNewAlphabet() != null){
					for (AtomicConcept conc : solveAxiomResult.getNewAlphabet().getConcepts()) {
						complexOntAlfa.add(conc.getName(), OntologyAlphabet.CONCEPT);
					}
					for (AtomicRole role : solveAxiomResult.getNewAlphabet().getRoles()) {
						complexOntAlfa.add(role.getName(), OntologyAlphabet.ROLE);
					}
					for (ConceptAttribute concAtr : solveAxiomResult.getNewAlphabet().getConceptAttributes()) {
						complexOntAlfa.add(concAtr.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
					}
				}
				// Queued class axioms from this pass join those from the earlier passes on the
				// same shared stack.
				if (solveAxiomResult.getNewUnsolvedAxiom() !=null){
					for (AxiomClassDefinition newUnAxiom:solveAxiomResult.getNewUnsolvedAxiom().getUnsolvedAxiomClassDef()){
						newUnsolved.add(newUnAxiom);
					}
				}			
			}
		}
		// This is the last pass that adds to newUnsolved before the constructor calls
		// deepTranslation.
		return fromRestrictionIACount;
		
	}
	
	/**
	 * Search in deep of new predicates obtained from other restriction
	 */
	
	private Collection<InclusionAssertion> deepTranslation() throws OWL2DLLiteAException, OntologyAlphabetException {
	   
		// A fresh class solver is built here, configured the same way as the one in the class
		// pass.
		ComplexClassAxiomSolver restrictionResolver = new ComplexClassAxiomSolver(alfa, dom, ontologyURI, factory);
		Collection<InclusionAssertion> fromRestrictionIACount = new HashSet<InclusionAssertion>();
		SolveAxiomResult solveAxiomResult = null;
				
		// The loop ends only once solving the popped axioms stops producing new ones. For example,
		// if axiom A generates B and C, then C is popped and solved first, then B, and anything
		// they generate is solved before the loop ends.
		while (!newUnsolved.isEmpty()) {
			// pop takes the newest axiom first, so axioms generated later are handled before older
			// ones still waiting on the stack.
			AxiomClassDefinition unSolved = newUnsolved.pop();
			solveAxiomResult = restrictionResolver.getInclusionAssertions(unSolved.getOWLClass(),unSolved.getOWLAxiom(), unSolved.getTypeOfAxiom());
			// Generated axioms that cannot be translated end up on the same unsolved stack as the
			// original class axioms.
			if (solveAxiomResult.getTypeOfTranslation() == SolveAxiomResult.UNTRANSLATABLE){
				unsolvedClassStack.add(unSolved);
				if (log != null) {
				   log.writeUntranslatableClassAxiom(unSolved.getOWLClass().toString(), 
					                                 unSolved.getOWLAxiom().toString(),
					                                 solveTypeAxiom(unSolved.getTypeOfAxiom()));
				}
			}
			else {
				// Solved generated axioms are handled exactly like original class axioms: their
				// assertions are collected, approximations recorded and the outcome logged.
				solvedClassAxiomStack.add(unSolved);
				if (!solveAxiomResult.getInclusionAssertions().isEmpty()){ 
				   for (InclusionAssertion incAss : solveAxiomResult.getInclusionAssertions()) {
					   fromRestrictionIACount.add(incAss);
				   }
				}
				// Approximations of generated axioms are added to the same class approximation
				// record as those of the original axioms.
				if (solveAxiomResult.getTypeOfTranslation() == SolveAxiomResult.APPROXIMATED_TRANSLATION) {
				   aproximateAxiom.addAppoximationOfClass(unSolved, solveAxiomResult.getInclusionAssertions());
				   if (log != null) {
				      log.writeApxClassAxiom(unSolved.getOWLClass().toString(), 
					                         unSolved.getOWLAxiom().toString(), 
					                         solveAxiomResult.getInclusionAssertions(), 
					                         solveTypeAxiom(unSolved.getTypeOfAxiom()));				
				   }
				}
				else {
					if (log != null) {
				       log.writeNoApxClassAxiom(unSolved.getOWLClass().toString(), 
					                            unSolved.getOWLAxiom().toString(), 
					                            solveAxiomResult.getInclusionAssertions(),
					                            solveTypeAxiom(unSolved.getTypeOfAxiom()));
					}
				}
				// Names introduced while solving generated axioms also extend complexOntAlfa, so
				// later translations can build on them.
				if (solveAxiomResult.getNewAlphabet() != null){
					for (AtomicConcept conc : solveAxiomResult.getNewAlphabet().getConcepts()){
						complexOntAlfa.add(conc.getName(), OntologyAlphabet.CONCEPT);
					}
					for (AtomicRole role:solveAxiomResult.getNewAlphabet().getRoles()){
						complexOntAlfa.add(role.getName(), OntologyAlphabet.ROLE);
					}
					for (ConceptAttribute concAtr:solveAxiomResult.getNewAlphabet().getConceptAttributes()){
						complexOntAlfa.add(concAtr.getName(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
					}
				}
				// Pushing onto the stack being drained is what makes the translation recursive:
				// new axioms are picked up by the same while loop.
				if (solveAxiomResult.getNewUnsolvedAxiom() !=null){
					for (AxiomClassDefinition newUnAxiom:solveAxiomResult.getNewUnsolvedAxiom().getUnsolvedAxiomClassDef()){
						newUnsolved.add(newUnAxiom);
					}
				}				
			}
		}
		// Holds the assertions from every generated axiom that was solved, in whatever order the
		// stack produced them.
		return fromRestrictionIACount;
	}
}
