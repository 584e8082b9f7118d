/*
 * Translates an OWL ontology into DL-Lite terms when the object is constructed. It first builds
 * the alphabet of concepts, roles and concept attributes from the classes and properties the
 * ontology references. It then walks the class, object-property and data-property axioms: each
 * axiom whose operands are named becomes one or more inclusion assertions, and axioms with an
 * anonymous operand go to an unsolved-axiom collector. Each private builder fills its own field
 * and returns it, the constructor merges the results into one inclusion set, reflexive roles go to
 * a separate set, and a boolean flag records whether some axiom could not be expressed.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashSet;

import org.semanticweb.owl.model.OWLClass;
import org.semanticweb.owl.model.OWLDataProperty;
import org.semanticweb.owl.model.OWLDataPropertyExpression;
import org.semanticweb.owl.model.OWLDataRange;
import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLException;
import org.semanticweb.owl.model.OWLObjectProperty;
import org.semanticweb.owl.model.OWLObjectPropertyExpression;
import org.semanticweb.owl.model.OWLOntology;

/**
 * Traduce gli assiomi OWL semplici di un'ontologia in asserzioni DL-Lite;
 * gli assiomi non traducibili direttamente vengono raccolti a parte
 * 
 * @see IDomainFactory
 * @see OWLOntology
 * @see OntologyAlphabet
 * @see AtomicConcept
 * @see AtomicRole
 * @see ConceptAttribute
 * @see InclusionAssertion
 * @see ReflexivityAssertion
 * 
 */

public class SimpleAxiomsSolver {

	/**
	 * Source ontology read by every builder; it must be assigned before the alphabet builder or
	 * any axiom builder runs.
	 */
	private OWLOntology ontology = null;

	/**
	 * Alphabet obtained from the factory and filled with every referenced class name except
	 * owl:Thing, every object property and every data property.
	 */
	private OntologyAlphabet simpleOntAlphabet = null;

	/**
	 * Atomic concepts created while building the alphabet, one per referenced class other than
	 * owl:Thing.
	 */
	private Collection<AtomicConcept> atomicConceptSet = new HashSet<AtomicConcept>();

	/**
	 * Atomic roles created while building the alphabet, one per referenced object property.
	 */
	private Collection<AtomicRole> atomicRoleSet = new HashSet<AtomicRole>();

	/**
	 * Concept attributes created while building the alphabet, one per referenced data property.
	 */
	private Collection<ConceptAttribute> concetpAttributeSet = new HashSet<ConceptAttribute>();

	/**
	 * Assertions between named classes from subclass, equivalence and disjointness axioms;
	 * disjointness entries have a negated concept on the right.
	 */
	private Collection<InclusionAssertion> simpleCIA = new HashSet<InclusionAssertion>();

	/**
	 * Factory that creates every DL-Lite object here and also supplies the alphabet; it must be
	 * set before any builder runs.
	 */
	private IDomainFactory dom;

	/**
	 * Domain and range assertions for object properties, each with an existential role on the left
	 * side.
	 */
	private Collection<InclusionAssertion> simpleRoleDRIA = new HashSet<InclusionAssertion>();

	/**
	 * Role-to-role assertions from sub-property, equivalent, inverse, disjoint, symmetric and
	 * asymmetric axioms.
	 */
	private Collection<InclusionAssertion> simpleRIA = new HashSet<InclusionAssertion>();

	/**
	 * Domain assertions for data properties, plus range assertions whose datatype getDataType maps
	 * to a type name.
	 */
	private Collection<InclusionAssertion> simpleCADR = new HashSet<InclusionAssertion>();

	/**
	 * Data-property assertions from sub-property, equivalent and disjoint axioms.
	 */
	private Collection<InclusionAssertion> simpleDataIA = new HashSet<InclusionAssertion>();

	/**
	 * Collects axioms that have an anonymous operand, each tagged with the integer code passed at
	 * its call site, for handling outside this class.
	 */
	private UnsolvedOWLAxiom unsolvedAxiomSet = new UnsolvedOWLAxiom();

	/**
	 * Union of the five builder results, filled only by the constructor and returned as is by the
	 * getter.
	 */
	private Collection<InclusionAssertion> simpleInclusionAssertions = new HashSet<InclusionAssertion>();

	/**
	 * Reflexivity assertions, kept out of the inclusion set because they are a different assertion
	 * type.
	 */
	private Collection<ReflexivityAssertion> reflexiveRoles = new HashSet<ReflexivityAssertion>();

	/**
	 * Stays null with the two-argument constructor; every log call is guarded by a null check, so
	 * logging is optional.
	 */
	private LogGenerator log = null;

	/**
	 * Starts true and is only ever set to false: for object or data property axioms with an
	 * anonymous operand, transitive roles, and data ranges that are not mapped to a named type.
	 */
	private boolean inDl = true;

	/**
	 * The ontology and factory are assigned before the alphabet is built because every builder
	 * reads them; the log stays null, so no axiom is logged.
	 */
	public SimpleAxiomsSolver(IDomainFactory domFactory, OWLOntology ont)
			throws OWL2DLLiteAException, OWLException, UnrecognizedTypeException,
			OntologyAlphabetException, InclusionAssertionException {

		ontology = ont;

		dom = domFactory;

		simpleOntAlphabet = this.getSimpleDLLiteAOntologyAlphapet();

		// Each builder accumulates into its own field and returns that field, so the union here
		// holds class, role, role domain/range, data-property and data domain/range assertions, in
		// that order.
		simpleInclusionAssertions.addAll(this
				.getSimpleConceptInclusionAssertionSet());

		simpleInclusionAssertions.addAll(this
				.getSimpleRoleInclusionAssertionSet());

		simpleInclusionAssertions.addAll(this
				.getSimpleRolesDomainRangeInclusioneAssertionSet());

		simpleInclusionAssertions.addAll(this
				.getSimpleConceptAttributeInclusionAssertionSet());

		simpleInclusionAssertions.addAll(this
				.getSimpleConceptAttributeDomainRangeAssertionSet());

	}
	
	/**
	 * Same construction as the other constructor, except that the log is assigned before any
	 * builder runs, so every translated or rejected axiom is written to it.
	 */
	public SimpleAxiomsSolver(IDomainFactory domFactory, OWLOntology ont, LogGenerator logGenerator)
	throws OWL2DLLiteAException, OWLException, UnrecognizedTypeException,
	OntologyAlphabetException, InclusionAssertionException {

		dom = domFactory;
		
		log=logGenerator;
		
        ontology = ont;

		simpleOntAlphabet = this.getSimpleDLLiteAOntologyAlphapet();

        simpleInclusionAssertions.addAll(this
        .getSimpleConceptInclusionAssertionSet());
        
        simpleInclusionAssertions.addAll(this
        .getSimpleRoleInclusionAssertionSet());
        
        simpleInclusionAssertions.addAll(this
        .getSimpleRolesDomainRangeInclusioneAssertionSet());
        
        simpleInclusionAssertions.addAll(this
        .getSimpleConceptAttributeInclusionAssertionSet());
        
        simpleInclusionAssertions.addAll(this
        .getSimpleConceptAttributeDomainRangeAssertionSet());
        
        
	}

	/**
	 * Restituisce l'alfabeto dell'ontologia in DL-Lite
	 * 
	 * @return Restituisce l'alfabeto dell'ontologia
	 * @see OntologyAlphabet
	 */
	public OntologyAlphabet getSimpleOntologyAlphabet() {
		// Returns the alphabet field itself rather than a copy, so a caller's changes to it are
		// visible here.
		return simpleOntAlphabet;
	}

	/**
	 * Restituisce l'insieme di inclusion assertion DL-Lite che rappresenta
	 * l'ontologia tradotta
	 * 
	 * @see InclusionAssertion
	 */
	public Collection<InclusionAssertion> getSimpleInclusionAssertions() {
		// Holds the five merged builder results; reflexivity assertions are returned separately by
		// getReflexivityAssertion.
		return simpleInclusionAssertions;
	}

	
	/**
	 * Restituisce l'insieme di reflexivity assertion DL-Lite che rappresenta
	 * l'ontologia tradotta
	 * 
	 * @see ReflexivityAssertion
	 */
	public Collection<ReflexivityAssertion> getReflexivityAssertion() {
		// Filled during construction by the role builder, one entry per object property declared
		// reflexive.
		return reflexiveRoles;
	}
	
	
	/**
	 * Holds only axioms that had an anonymous operand; transitive roles and unmapped data ranges
	 * are not recorded here.
	 */
	public UnsolvedOWLAxiom getUnsolvedAxiomSet() {
		return unsolvedAxiomSet;
	}

	/**
	 * Crea l'alfabeto per DL-Lite
	 * 
	 * @throws OWLException
	 * @throws OntologyAlphabetException
	 */
	private OntologyAlphabet getSimpleDLLiteAOntologyAlphapet()
			throws OWLException, OntologyAlphabetException {

		// Names are added to the alphabet with their category, and the matching DL-Lite object is
		// created at the same time.
		OntologyAlphabet simpleOntAlfa = dom.getOntologyAlphabet();

		for (OWLClass cls : ontology.getReferencedClasses()) {
			// owl:Thing is never entered as a concept, in the same way that the class builder
			// drops owl:Thing superclasses.
			if (!cls.isOWLThing()) {
				// The entity's toString is used as the name here and in every later lookup, so
				// alphabet entries and assertion operands refer to the same strings.
				simpleOntAlfa.add(cls.toString(), OntologyAlphabet.CONCEPT);
				atomicConceptSet.add(dom.getAtomicConcept(cls.toString()));
			}
		}

		for (OWLObjectProperty prop : ontology.getReferencedObjectProperties()) {
			simpleOntAlfa.add(prop.toString(), OntologyAlphabet.ROLE);
			atomicRoleSet.add(dom.getAtomicRole(prop.toString()));
		}

		for (OWLDataProperty atr : ontology.getReferencedDataProperties()) {
			simpleOntAlfa.add(atr.toString(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
			concetpAttributeSet.add(dom.getConceptAttribute(atr.toString()));
		}

		return simpleOntAlfa;
	}

	/**
	 * For each referenced class, translates its superclasses, equivalent classes and disjoint
	 * classes in that order, all with the class on the left side.
	 */
	private Collection<InclusionAssertion> getSimpleConceptInclusionAssertionSet()
			throws OWL2DLLiteAException, OntologyAlphabetException,
			InclusionAssertionException {

		for (OWLClass cls : ontology.getReferencedClasses()) {
			for (OWLDescription sup : cls.getSuperClasses(ontology)) {
				// A named superclass that is owl:Thing is skipped, since every concept is included
				// in it and the assertion would add nothing.
				if (!sup.isOWLThing()) {					
					if (!sup.isAnonymous()) {
						simpleCIA.add((dom.getInclusionAssertion(dom
										.getAtomicConcept(cls.toString()), dom
										.getAtomicConcept(sup.toString()))));
						if (log!=null) {
							// The log receives a freshly built set containing the same assertion
							// that was just added to the field.
							Collection<InclusionAssertion> incAss = new HashSet<InclusionAssertion>();
							incAss.add(dom.getInclusionAssertion(dom
											.getAtomicConcept(cls.toString()), dom
											.getAtomicConcept(sup.toString())));
							log.writeNoApxClassAxiom(cls.toString(), sup.toString(), incAss, LogGenerator.SUPER);
						}
					} else {
						// Anonymous superclasses are recorded with code 0 and nothing is
						// translated; the DL-Lite flag is left unchanged for class axioms.
						unsolvedAxiomSet.addUnsolvedAxiomClassDef(cls, sup, 0);
					}
				}
			}

			for (OWLDescription eq : cls.getEquivalentClasses(ontology)) {
				// An equivalence between named classes A and B yields both A included in B and B
				// included in A; equivalents are not checked for owl:Thing.
				if (!eq.isAnonymous()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					temp.add(dom.getInclusionAssertion(dom
							.getAtomicConcept(cls.toString()), dom
							.getAtomicConcept(eq.toString())));
					temp.add(dom.getInclusionAssertion(dom
							.getAtomicConcept(eq.toString()), dom
							.getAtomicConcept(cls.toString())));
					simpleCIA.addAll(temp);
					if (log!=null) {
						log.writeNoApxClassAxiom(cls.toString(), eq.toString(), temp, LogGenerator.EQUIVALENT);
					}
				} else {
					// Anonymous equivalent classes are recorded with code 1 and anonymous disjoint
					// classes with code 2.
					unsolvedAxiomSet.addUnsolvedAxiomClassDef(cls, eq, 1);
				}
			}

			for (OWLDescription dis : cls.getDisjointClasses(ontology)) {
				if (!dis.isAnonymous()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					// Disjointness of named A and B becomes A included in the negation of B, one
					// direction per class visited.
					temp.add(dom.getInclusionAssertion(dom
							.getAtomicConcept(cls.toString()), dom
							.getNegatedBasicConcept(dom.getAtomicConcept(dis
									.toString()))));
					simpleCIA.addAll(temp);
					if (log!=null) {
						log.writeNoApxClassAxiom(cls.toString(), dis.toString(), temp, LogGenerator.DISJOINT);
					}
				} else {
					unsolvedAxiomSet.addUnsolvedAxiomClassDef(cls, dis, 2);
				}
			}
		}
		return simpleCIA;
	}

	/**
	 * For each object property, turns each named domain and range into an inclusion whose left
	 * side is an existential on that role.
	 */
	private Collection<InclusionAssertion> getSimpleRolesDomainRangeInclusioneAssertionSet()
			throws OWL2DLLiteAException, OntologyAlphabetException,
			InclusionAssertionException {

		for (OWLObjectProperty role : ontology.getReferencedObjectProperties()) {
			// One atomic role is built per property and reused for both the domain and the range
			// assertions.
			AtomicRole DLrole = dom.getAtomicRole(role.toString());

			for (OWLDescription dominio : role.getDomains(ontology)) {
				if (!dominio.isOWLThing()) {
					if (!dominio.isAnonymous()) {
						Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
						// Domain D of role P: the existential of P with flag false is included in
						// D. The range case below differs only by passing true.
						temp.add((dom.getInclusionAssertion(dom
								.getExistentialRole(DLrole, false), dom
								.getAtomicConcept(dominio.toString()))));
						simpleRoleDRIA.addAll(temp);
						if (log!=null) {
							log.writeNoApxDomObjPropertyAxiom(role.toString(), dominio.toString(), temp);
						}
					} else {
						// Anonymous domains are recorded with code 10 and anonymous ranges with
						// code 11; the DL-Lite flag is not changed here.
						unsolvedAxiomSet.addUnsolvedAxiomObjectProperyDomainRangeDef(
										role, dominio, 10);
					}
				}
			}

			for (OWLDescription range : role.getRanges(ontology)) {
				if (!range.isOWLThing()) {
					if (!range.isAnonymous()) {
						Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
						temp.add(dom.getInclusionAssertion(dom
								.getExistentialRole(DLrole, true), dom
								.getAtomicConcept(range.toString())));
						simpleRoleDRIA.addAll(temp);
						if (log!=null) {
							log.writeNoApxRangeObjPropertyAxiom(role.toString(), range.toString(), temp);
						}
					} else {
						unsolvedAxiomSet.addUnsolvedAxiomObjectProperyDomainRangeDef(
										role, range, 11);
					}
				}
			}
		}

		return simpleRoleDRIA;
	}

	/**
	 * For each object property, translates super, equivalent, inverse and disjoint properties,
	 * then its symmetric, asymmetric, reflexive and transitive characteristics.
	 */
	private Collection<InclusionAssertion> getSimpleRoleInclusionAssertionSet()
			throws OWL2DLLiteAException, InclusionAssertionException {

		for (OWLObjectProperty role : ontology.getReferencedObjectProperties()) {
			for (OWLObjectPropertyExpression sup : role.getSuperProperties(ontology)) {
				if (!sup.isAnonymous()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					// Because the expression is not anonymous, asOWLObjectProperty can be called
					// to get its name for the right-hand role.
					temp.add(dom.getInclusionAssertion(dom
							.getAtomicRole(role.toString()), dom
							.getAtomicRole(sup.asOWLObjectProperty().toString())));
					simpleRIA.addAll(temp);
					if (log!=null) {
						log.writeNoApxObjPropertyAxiom(role.toString(), sup.toString(),
									temp, LogGenerator.SUPER);
					}
				} else {
					// Anonymous super-properties are recorded with code 3, clear the DL-Lite flag
					// and are logged as untranslatable; the cases below do the same with codes 4,
					// 6 and 5.
					unsolvedAxiomSet.addUnsolvedAxiomObjectPropertyDef(role, sup, 3);
						inDl=false;
						if (log!=null) {
							log.writeUntranslatableObjPropertyAxiom(role.toString(), sup.toString(), 
									LogGenerator.SUPER);
						}
				}
			}

			for (OWLObjectPropertyExpression eq : role.getEquivalentProperties(ontology)) {
				if (!eq.isAnonymous()) {
					
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					// Equivalent roles P and Q give P included in Q and Q included in P.
					temp.add(dom.getInclusionAssertion(dom.getAtomicRole(role.toString()),
							dom.getAtomicRole(eq.asOWLObjectProperty().toString())));
					temp.add(dom.getInclusionAssertion(dom.getAtomicRole(eq.asOWLObjectProperty().toString()),
							dom.getAtomicRole(role.toString())));
					simpleRIA.addAll(temp);
					if (log!=null) {
						log.writeNoApxObjPropertyAxiom(role.toString(), eq.toString(), temp,
								LogGenerator.EQUIVALENT);
					}
			    
				} else {
				  
					unsolvedAxiomSet.addUnsolvedAxiomObjectPropertyDef(role,eq, 4);
					inDl=false;
				    if (log!=null) {
					  log.writeUntranslatableObjPropertyAxiom(role.toString(), eq.toString(), LogGenerator.EQUIVALENT);
				    }
				    	  
				}
			}

			for (OWLObjectPropertyExpression inv : role.getInverses(ontology)) {
				if (!inv.isAnonymous()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					// If Q is the inverse of P, P is included in Q built with flag true, and the
					// reverse inclusion is added as well.
					temp.add(dom.getInclusionAssertion(dom
							.getAtomicRole(role.toString()), dom
							.getAtomicRole(inv.asOWLObjectProperty().toString(), true)));
					temp.add(dom.getInclusionAssertion(dom.getAtomicRole(inv
							.asOWLObjectProperty().toString(), true), dom
							.getAtomicRole(role.toString())));
					simpleRIA.addAll(temp);
					if (log!=null) {
							log.writeNoApxObjPropertyAxiom(role.toString(), inv.toString(),
									temp, LogGenerator.INVERSE_OF);
					}
				} else {
					unsolvedAxiomSet.addUnsolvedAxiomObjectPropertyDef(role, inv, 6);
					inDl=false;
					if (log!=null) {
						log.writeUntranslatableObjPropertyAxiom(role.toString(), inv.toString(), 
								LogGenerator.INVERSE_OF);
				    }
				}
			}

			for (OWLObjectPropertyExpression dis : role.getDisjointProperties(ontology)) {
				if (!dis.isAnonymous()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					// Disjoint roles P and Q give P included in the negation of Q, only from P's
					// side.
					temp.add(dom.getInclusionAssertion(dom
							.getAtomicRole(role.toString()), dom
							.getNegatedBasicRole(dom.getAtomicRole(dis
									.asOWLObjectProperty().toString()))));
					simpleRIA.addAll(temp);
					if (log!=null) {
						log.writeNoApxObjPropertyAxiom(role.toString(), dis.toString(), temp, LogGenerator.DISJOINT);
					}
				} else {
					unsolvedAxiomSet.addUnsolvedAxiomObjectPropertyDef(role,
							dis, 5);
					inDl=false;
					if (log!=null) {
						log.writeUntranslatableObjPropertyAxiom(role.toString(), dis.toString(), 
								LogGenerator.DISJOINT);
				    }
				}
			}
			// A symmetric role P is included in P built with flag true and the reverse; the log
			// gets an empty string as the second property name.
			if (role.isSymmetric(ontology)) {
				Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
				temp.add(dom.getInclusionAssertion(dom
						.getAtomicRole(role.toString()), dom
						.getAtomicRole(role.toString(), true)));
				temp.add(dom.getInclusionAssertion(dom.getAtomicRole(role.toString(), true),
						dom.getAtomicRole(role.toString())));
				simpleRIA.addAll(temp);
				if (log!=null) {
					log.writeNoApxObjPropertyAxiom(role.toString(), "", temp, LogGenerator.SYMMETRIC);
				}
					
				
			}
			// An asymmetric role P is included in the negation of P built with flag true.
			if (role.isAsymmetric(ontology)) {
				Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
				temp.add(dom.getInclusionAssertion(dom
						.getAtomicRole(role.toString()), dom
						.getNegatedBasicRole(dom
								.getAtomicRole(role.toString(), true))));
				simpleRIA.addAll(temp);
				if (log!=null) {
					log.writeNoApxObjPropertyAxiom(role.toString(), "", temp, LogGenerator.ASYMMETRIC);
		        }
			}
			// Reflexivity goes to the separate reflexivity set rather than to the inclusion
			// assertions.
			if (role.isReflexive(ontology)) {
				ReflexivityAssertion ref = dom.getReflexivityAssertion(dom
						.getAtomicRole(role.toString()));
				reflexiveRoles.add(ref);
			  if (log!=null) {
				  log.writeReflexiveRole(ref.toString());
			  }
			}

			// Transitivity produces no assertion and no unsolved entry; it only clears the DL-Lite
			// flag and is logged.
			if (role.isTransitive(ontology)) {
				inDl=false;
				if (log!=null) {
					log.writeUntranslatableObjPropertyAxiom(role.toString(), "", LogGenerator.TRANSITIVE);
		        }
			}

		}
		return simpleRIA;

	}

	/**
	 * For each data property, translates named domains and datatype ranges; other ranges only
	 * clear the DL-Lite flag.
	 */
	private Collection<InclusionAssertion> getSimpleConceptAttributeDomainRangeAssertionSet()
			throws OWL2DLLiteAException, UnrecognizedTypeException,
			OntologyAlphabetException, InclusionAssertionException {
		for (OWLDataProperty conceptAttribute : ontology.getReferencedDataProperties()) {
			ConceptAttribute DLconceptAtribute = dom.getConceptAttribute(conceptAttribute.toString());
			for (OWLDescription dominio : conceptAttribute.getDomains(ontology)) {
				if (!dominio.isOWLThing()) {
					if (!dominio.isAnonymous()) {
						Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
						// Domain D of attribute U: the domain of U is included in concept D.
						temp.add(dom.getInclusionAssertion(dom
								.getConceptAttributeDomain(DLconceptAtribute), dom
								.getAtomicConcept(dominio.toString())));
						simpleCADR.addAll(temp);
						if (log!=null) {
							log.writeNoApxDomDataPropertyAxiom(conceptAttribute.toString(), dominio.toString(), temp);
						}
					} else {
						// Anonymous data domains are recorded with code 10, the same code used for
						// object-property domains.
						unsolvedAxiomSet.addUnsolvedAxiomDataProperyDomainRangeDef(
										conceptAttribute, dominio, 10);
					}
				}
			}

			for (OWLDataRange range : conceptAttribute.getRanges(ontology)) {
				// Only plain datatypes are considered; any other data range is rejected and logged
				// as untranslatable.
				if (range.isDataType()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					// The datatype's string form is mapped to a type name; for example "Int"
					// becomes "xs:int", while "double" falls back to "untyped".
					String type=getDataType(range.toString());
				    if (type!="untyped") {
				    	// For a mapped type, the range of the attribute is included in the value
				    	// set built for that type name with flag true.
				    	temp.add(dom.getInclusionAssertion(dom.getConceptAttributeRange(DLconceptAtribute),
						dom.getAtomicValueSet(type, true)));
				    	simpleCADR.addAll(temp);
				    	if (log!=null)
				    		log.writeNoApxRangeDataPropertyAxiom(conceptAttribute.toString(), range.toString(), temp);
				    } else {
				    	// An unmapped datatype is not recorded as unsolved; it only clears the
				    	// DL-Lite flag and is logged.
				    	inDl=false;
				    	if (log!=null)
							log.writeUntranslatableRangeDataPropertyAxiom(conceptAttribute.toString(), range.toString());
				    }
				} else {
					inDl=false;
					if (log!=null)
						log.writeUntranslatableRangeDataPropertyAxiom(conceptAttribute.toString(), range.toString());
				}

			}
		}

		return simpleCADR;
	}

	/**
	 * For each data property, translates named super, equivalent and disjoint properties;
	 * anonymous ones are recorded with codes 7, 8 and 9 and clear the DL-Lite flag.
	 */
	private Collection<InclusionAssertion> getSimpleConceptAttributeInclusionAssertionSet()
			throws OWL2DLLiteAException, InclusionAssertionException {

		for (OWLDataProperty data : ontology.getReferencedDataProperties()) {
			for (OWLDataPropertyExpression sup : data.getSuperProperties(ontology)) {
				if (!sup.isAnonymous()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					temp.add(dom.getInclusionAssertion(dom
							.getConceptAttribute(data.toString()), dom
							.getConceptAttribute(sup.asOWLDataProperty().toString())));
					simpleDataIA.addAll(temp);
					if (log!=null)
						log.writeNoApxDataPropertyAxiom(data.toString(), sup.toString(), temp, LogGenerator.SUPER);
				} else {
					unsolvedAxiomSet.addUnsolvedAxiomDataPropertyDef(data, sup, 7);
					inDl=false;
					if (log!=null)
						log.writeUntranslatableDataPropertyAxiom(data.toString(), sup.toString(),LogGenerator.SUPER);
				}
			}

			for (OWLDataPropertyExpression eq : data
					.getEquivalentProperties(ontology)) {
				if (!eq.isAnonymous()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					// Equivalent attributes U and V give U included in V and V included in U.
					temp.add(dom.getInclusionAssertion(dom
							.getConceptAttribute(data.toString()), dom
							.getConceptAttribute(eq.asOWLDataProperty().toString())));
					temp.add(dom.getInclusionAssertion(dom
							.getConceptAttribute(eq.asOWLDataProperty().toString()), dom
							.getConceptAttribute(data.toString())));
					simpleDataIA.addAll(temp);
					if (log!=null)
						log.writeNoApxDataPropertyAxiom(data.toString(), eq.toString(), temp, LogGenerator.EQUIVALENT);
				} else {
					unsolvedAxiomSet.addUnsolvedAxiomDataPropertyDef(data, eq, 8);
					inDl=false;
					if (log!=null)
						log.writeUntranslatableDataPropertyAxiom(data.toString(), eq.toString(),LogGenerator.EQUIVALENT);
				}
			}

			for (OWLDataPropertyExpression dis : data
					.getDisjointProperties(ontology)) {
				if (!dis.isAnonymous()) {
					Collection<InclusionAssertion> temp = new HashSet<InclusionAssertion>();
					// Disjoint attributes U and V give U included in the negation of V, only from
					// U's side.
					temp.add(dom.getInclusionAssertion(dom
							.getConceptAttribute(data.toString()), dom
							.getNegatedConceptAttribute(dom
									.getConceptAttribute(dis.asOWLDataProperty()
											.toString()))));
					simpleDataIA.addAll(temp);
					if (log!=null)
						log.writeNoApxDataPropertyAxiom(data.toString(), dis.toString(), temp, LogGenerator.DISJOINT);
				} else {
					unsolvedAxiomSet.addUnsolvedAxiomDataPropertyDef(data, dis, 9);
					inDl=false;
					if (log!=null)
						log.writeUntranslatableDataPropertyAxiom(data.toString(), dis.toString(),
									LogGenerator.DISJOINT);
				}
			}
		}
		return simpleDataIA;
	}
	
	/**
	 * Returns true only if construction hit none of the cases that clear the flag.
	 */
	public boolean getDlLiteOpinion() {
		return inDl;
	}

	/**
	 * Matches the name case-insensitively against four types: "String" becomes "xs:string", "DATE"
	 * becomes "xs:date", and so on.
	 */
	private String getDataType(String type) {
		if (type.equalsIgnoreCase("string")) 
			return "xs:string";
		else 
			if (type.equalsIgnoreCase("int")) 
				return "xs:int";
			else
			  if (type.equalsIgnoreCase("float")) 
					  return "xs:float";
			  else
				  if (type.equalsIgnoreCase("date")) 
						  return "xs:date";
			  
		// Any other name, including one with a prefix such as "xsd:string", returns "untyped",
		// which callers treat as not translatable.
		return "untyped";
	}


}
