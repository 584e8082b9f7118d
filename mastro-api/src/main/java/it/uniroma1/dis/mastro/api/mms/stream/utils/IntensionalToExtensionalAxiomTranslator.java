/*
 * Translates intensional knowledge, either Quonto TBox inclusion assertions or OWL API axioms,
 * into extensional OWL axioms. Most results are object property assertions whose predicate is a
 * reserved mastro-mq IRI and whose subject and object are individuals standing for classes or
 * properties; the rest are class assertions about property individuals. Complex expressions such
 * as existential restrictions, complements and inverse properties get individual IRIs that join a
 * base prefix with delimiter-wrapped component IRIs. The static parse methods reverse that
 * encoding with regular expressions. One OWLDataFactory builds every entity and axiom, and both
 * inner visitors call back into the outer instance's helpers.
 */
package it.uniroma1.dis.mastro.api.mms.stream.utils;

import com.hp.hpl.jena.graph.Node_URI;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSIndividualToExpressionParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSIntensionalToExtensionalAxiomTranslationException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroNotInOWL2QLProfileClassExpression;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroNotInOWL2QLProfileInclusionAssertion;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroNotInOWL2QLProfileRoleExpression;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotationAssertionAxiom;
import org.semanticweb.owlapi.model.OWLAnnotationPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLAnnotationPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLAsymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLAxiomVisitorEx;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLClassExpressionVisitorEx;
import org.semanticweb.owlapi.model.OWLDataAllValuesFrom;
import org.semanticweb.owlapi.model.OWLDataExactCardinality;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataHasValue;
import org.semanticweb.owlapi.model.OWLDataMaxCardinality;
import org.semanticweb.owlapi.model.OWLDataMinCardinality;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDataSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLDatatypeDefinitionAxiom;
import org.semanticweb.owlapi.model.OWLDeclarationAxiom;
import org.semanticweb.owlapi.model.OWLDifferentIndividualsAxiom;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointDataPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointUnionAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentDataPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLEquivalentObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLHasKeyAxiom;
import org.semanticweb.owlapi.model.OWLInverseFunctionalObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLInverseObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLIrreflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLNegativeDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLNegativeObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectAllValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectExactCardinality;
import org.semanticweb.owlapi.model.OWLObjectHasSelf;
import org.semanticweb.owlapi.model.OWLObjectHasValue;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectMaxCardinality;
import org.semanticweb.owlapi.model.OWLObjectMinCardinality;
import org.semanticweb.owlapi.model.OWLObjectOneOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLReflexiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLSameIndividualAxiom;
import org.semanticweb.owlapi.model.OWLSubAnnotationPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubDataPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubPropertyChainOfAxiom;
import org.semanticweb.owlapi.model.OWLSymmetricObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLTransitiveObjectPropertyAxiom;
import org.semanticweb.owlapi.model.SWRLRule;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to retrieve extensional versions of intensional axioms
 * expressed in the Mastro TBox
 */
public class IntensionalToExtensionalAxiomTranslator {
	
	/**
	 * Used only by the loop that translates Quonto inclusion assertions. Any exception that
	 * escapes the per-assertion handling is logged there at debug level, and that assertion is
	 * dropped.
	 */
	private Logger logger=LoggerFactory.getLogger(IntensionalToExtensionalAxiomTranslator.class);
	// Iri strings of reserved predicates in extensional translated axioms
	private static final  String EXTENSIONAL_SUB_CLASS_OF_IRI_STRING="http://mastro-mq/role#SUB_CLASS_OF";
	/**
	 * Predicates on the "role#" path link two individuals as object property assertions. In the
	 * TBox translation the suffix says which sides are atomic. ATOMIC_ATOMIC is added only when
	 * both sides are atomic, ATOMIC_GENERAL whenever the left side is atomic, and GENERAL_ATOMIC
	 * whenever the right side is atomic. The plain name is added for every translated axiom. For
	 * example, A ⊑ B with atomic A and B yields all four, while A ⊑ ∃R yields only the plain name
	 * and ATOMIC_GENERAL.
	 */
	private static final  String EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI_STRING="http://mastro-mq/role#SUB_CLASS_OF_ATOMIC_GENERAL";
	private static final  String EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI_STRING="http://mastro-mq/role#SUB_CLASS_OF_GENERAL_ATOMIC";
	private static final  String EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI_STRING="http://mastro-mq/role#SUB_CLASS_OF_ATOMIC_ATOMIC";
	/**
	 * Written only by the OWL visitor, once in each direction for every equivalent pair and
	 * alongside SUB_CLASS_OF in both directions. It is absent from toBeDeclaredObjProp and from
	 * the reserved-name switches.
	 */
	private static final  String EXTENSIONAL_EQUIVALENT_CLASSES_IRI_STRING="http://mastro-mq/role#EQUIVALENT_CLASSES";
	private static final  String EXTENSIONAL_DISJOINT_CLASSES_IRI_STRING="http://mastro-mq/role#DISJOINT_CLASSES";
	private static final  String EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI_STRING="http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_GENERAL";
	private static final  String EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI_STRING="http://mastro-mq/role#DISJOINT_CLASSES_GENERAL_ATOMIC";
	private static final  String EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI_STRING="http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_ATOMIC";
	/**
	 * The object property variants follow the same atomic/general rule as the class ones. Here
	 * "atomic" means an AtomicRole whose isInverse() is false, so an inverse role counts as
	 * general.
	 */
	private static final  String EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI_STRING="http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF";
	private static final  String EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI_STRING="http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL";
	private static final  String EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI_STRING="http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC";
	private static final  String EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI_STRING="http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC";
	private static final  String EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI_STRING="http://mastro-mq/role#EQUIVALENT_OBJECT_PROPERTIES";
	private static final  String EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI_STRING="http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES";
	private static final  String EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI_STRING="http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL";
	private static final  String EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI_STRING="http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC";
	private static final  String EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI_STRING="http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC";
	/**
	 * Domain and range assertions take the property individual as subject: the named property IRI,
	 * or the inverse_of encoding for an inverse. The object is the individual encoding the class
	 * expression. Only the OWL visitor emits them.
	 */
	private static final  String EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI_STRING="http://mastro-mq/role#OBJECT_PROPERTY_DOMAIN";
	private static final  String EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI_STRING="http://mastro-mq/role#OBJECT_PROPERTY_RANGE";
	/**
	 * Emitted for each OWLInverseObjectPropertiesAxiom, once from the first property to the second
	 * and once back.
	 */
	private static final  String EXTENSIONAL_INVERSE_OBJECT_PROPERTIES_IRI_STRING="http://mastro-mq/role#INVERSE_OBJECT_PROPERTIES";
	/**
	 * For the data property predicates the subject is a data property IRI. For DATA_PROPERTY_RANGE
	 * the object is a datatype IRI, and for DATA_PROPERTY_DOMAIN it is the encoded domain class
	 * individual.
	 */
	private static final  String EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI_STRING="http://mastro-mq/role#SUB_DATA_PROPERTY_OF";
	private static final  String EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI_STRING="http://mastro-mq/role#EQUIVALENT_DATA_PROPERTIES";
	private static final  String EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI_STRING="http://mastro-mq/role#DISJOINT_DATA_PROPERTIES";
	private static final  String EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI_STRING="http://mastro-mq/role#DATA_PROPERTY_DOMAIN";
	private static final  String EXTENSIONAL_DATA_PROPERTY_RANGE_IRI_STRING="http://mastro-mq/role#DATA_PROPERTY_RANGE";
	/**
	 * Predicates on the "class#" path are asserted as classes of a single property individual
	 * through getClassAssertionAxiom. The reflexive and irreflexive _ATOMIC variants are added,
	 * next to the general class, only when the OWL property is a named OWLObjectProperty.
	 */
	private static final  String EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI_STRING="http://mastro-mq/class#SYMMETRIC_OBJECT_PROPERTY";
	private static final  String EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI_STRING="http://mastro-mq/class#ASYMMETRIC_OBJECT_PROPERTY";
	private static final  String EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI_STRING="http://mastro-mq/class#REFLEXIVE_OBJECT_PROPERTY";
	private static final  String EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING="http://mastro-mq/class#REFLEXIVE_OBJECT_PROPERTY_ATOMIC";
	private static final  String EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI_STRING="http://mastro-mq/class#IRREFLEXIVE_OBJECT_PROPERTY";	
	private static final  String EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING="http://mastro-mq/class#IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC";
	
	// IRIs of reserved predicates in extensional translated axioms
	private static final IRI EXTENSIONAL_SUB_CLASS_OF_IRI=IRI.create(EXTENSIONAL_SUB_CLASS_OF_IRI_STRING);
	/**
	 * These IRI objects are built once from the strings above when the class loads. The IRI
	 * getters hand back these same instances, while the Node getters build a new Jena node from
	 * the string on each call.
	 */
	private static final IRI EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI=IRI.create(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI_STRING);
	private static final IRI EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI=IRI.create(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI_STRING);
	private static final IRI EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI=IRI.create(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI_STRING);
	private static final IRI EXTENSIONAL_EQUIVALENT_CLASSES_IRI=IRI.create(EXTENSIONAL_EQUIVALENT_CLASSES_IRI_STRING);
	private static final IRI EXTENSIONAL_DISJOINT_CLASSES_IRI=IRI.create(EXTENSIONAL_DISJOINT_CLASSES_IRI_STRING);
	private static final IRI EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI=IRI.create(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI_STRING);
	private static final IRI EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI=IRI.create(EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI_STRING);
	private static final IRI EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI=IRI.create(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI_STRING);		
	private static final IRI EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI=IRI.create(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI_STRING);
	private static final IRI EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI=IRI.create(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI_STRING);	
	private static final IRI EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI=IRI.create(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI_STRING);	
	private static final IRI EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI=IRI.create(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI_STRING);
	private static final IRI EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI=IRI.create(EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI_STRING);
	private static final IRI EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI=IRI.create(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI_STRING);	
	private static final IRI EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI=IRI.create(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI_STRING);
	private static final IRI EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI=IRI.create(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI_STRING);
	private static final IRI EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI=IRI.create(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI_STRING);
	private static final IRI EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI=IRI.create(EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI_STRING);
	private static final IRI EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI=IRI.create(EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI_STRING);	
	private static final IRI EXTENSIONAL_INVERSE_OBJECT_PROPERTIES_IRI=IRI.create(EXTENSIONAL_INVERSE_OBJECT_PROPERTIES_IRI_STRING);
	private static final IRI EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI=IRI.create(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI_STRING);	
	private static final IRI EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI=IRI.create(EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI_STRING);
	private static final IRI EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI=IRI.create(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI_STRING);
	private static final IRI EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI=IRI.create(EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI_STRING);	
	private static final IRI EXTENSIONAL_DATA_PROPERTY_RANGE_IRI=IRI.create(EXTENSIONAL_DATA_PROPERTY_RANGE_IRI_STRING);
	private static final IRI EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI=IRI.create(EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI_STRING);
	private static final IRI EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI=IRI.create(EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI_STRING);
	private static final IRI EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI=IRI.create(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI_STRING);
	private static final IRI EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI=IRI.create(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING);
	private static final IRI EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI=IRI.create(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI_STRING);
	private static final IRI EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI=IRI.create(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING);
	
	// IRI strings and substrings for complexExpressions
	private static final String OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING="http://mastro-mq/complex_class_exp/obj_val_from#";
	/**
	 * Base prefixes of encoded complex expressions. An encoded individual IRI is the prefix
	 * followed by each component IRI enclosed between two copies of its delimiter word. For
	 * some-values over property P with filler C, the result is the obj_val_from# prefix, then
	 * OBJPROPLIMIT P OBJPROPLIMIT, then CLASSLIMIT C CLASSLIMIT. The obj_comp_of_ prefixes reuse
	 * the same layouts for complements. The inverse_of# prefix wraps a single
	 * OBJPROPLIMIT-delimited property.
	 */
	private static final String INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING="http://mastro-mq/complex_class_exp/inv_obj_val_from#";
	private static final String DATA_SOME_VALUES_FROM_BASE_IRI_STRING="http://mastro-mq/complex_class_exp/dat_val_from#";
	private static final String OBJECT_INTERSECTION_OF_BASE_IRI_STRING="http://mastro-mq/complex_class_exp/obj_int_of#";
	private static final String OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING="http://mastro-mq/complex_class_exp/obj_comp_of_/simple_class#";
	private static final String OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING="http://mastro-mq/complex_class_exp/obj_comp_of_/obj_val_from#";
	private static final String OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING="http://mastro-mq/complex_class_exp/obj_comp_of_/inv_obj_val_from#";
	private static final String OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING="http://mastro-mq/complex_class_exp/obj_comp_of_/dat_val_from#";
	private static final String INVERSE_OBJECT_PROPERTY_IRI_STRING="http://mastro-mq/complex_prop_exp/inverse_of#";
	
	/**
	 * Delimiter words that bracket each component inside an encoded IRI. Parsing takes the
	 * shortest text between the first two occurrences of a word. A component IRI that itself
	 * contains a delimiter word would therefore be cut at that point.
	 */
	private static final String classSubStringLimit="CLASSLIMIT";
	private static final String objectPropertySubStringLimit="OBJPROPLIMIT";
	private static final String dataPropertySubStringLimit="DATPROPLIMIT";
	private static final String datatypeSubStringLimit="DATATYPELIMIT";
	
	/**
	 * Set once by the constructor and used by every instance method that builds entities or
	 * axioms. The static parse methods take their own factory argument instead of this one.
	 */
	private OWLDataFactory dataFactory;
	
	/**
	 * Twenty reserved object property IRIs that
	 * addDeclarationAxiomsForExtensionalNamesOfIntensionalPredicates declares. The equivalence,
	 * inverse, object domain and object range predicates are not in this array.
	 */
	public static final IRI[] toBeDeclaredObjProp=new IRI[]{
		EXTENSIONAL_SUB_CLASS_OF_IRI, EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI, EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI,
		EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI, EXTENSIONAL_DISJOINT_CLASSES_IRI, EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI,
		EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI, EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI, 
		EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI, EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI,
		EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI, EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI, EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI,
		EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI, EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI, 
		EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI, EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI, 
		EXTENSIONAL_DATA_PROPERTY_RANGE_IRI};
	
	/**
	 * The four reflexive and irreflexive class IRIs declared by the same method. The symmetric and
	 * asymmetric class IRIs are not in this array.
	 */
	public static final IRI[] toBeDeclaredClass=new IRI[]{
		EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI, EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI, EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI,
		EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI};
	
	
	
	// Visitor for retrieving the IRI denoting the individual encoding the given OWL complex class expression
	// according to Mastro conventions
	private ClassExpressionToIndividualVisitor indVisitor = new ClassExpressionToIndividualVisitor();
	// Visitor for retrieving an OWLAxiom encoding an axiom derived from the intra-ontological translation of
	// the intensional signature of the given axiom 
	private IntensionalToExtensionalVisitor axiomVisitor = new IntensionalToExtensionalVisitor();
	
	
	// Public constructor
	
	public IntensionalToExtensionalAxiomTranslator(OWLDataFactory factory){	
		// The two visitor fields are initialised before this body runs. Their methods read the
		// factory through the outer instance, so they depend on this assignment having happened.
		this.dataFactory = factory;
	}
	
	// Public methods
	
	/**
	 * Add the extensional version of inclusion assertions which holds between 
	 * the "top" symbols in the intensional signature of the ontology 
	 * and the other symbols in the signature
	 * 
	 * @param tbox
	 * 				the TBox whose alphabet is used
	 * @param extAssForIntAxioms
	 * 				the set to which the extensional axioms are added
	 */
	public void addExtensionalAxiomsForTopInclusions(ITBox tbox, Set<OWLAxiom> extAssForIntAxioms){
		
		// The three groups below are translated independently and appended to the caller's set,
		// and Set semantics drop axioms that are already present. Failures inside the helpers drop
		// only the affected concept or role; they do not abort the call.
		OntologyAlphabet alphabet = tbox.getAlphabet();
		
		// General concept expressions
		Set<IConcept> generalConcepts = alphabet.getAllPossiblePositiveGeneralConcepts();
		
		// Every positive general concept the alphabet enumerates is related to the top class.
		// Concepts carrying reserved names, or shapes that cannot be encoded, are filtered inside
		// the helper.
		extAssForIntAxioms.addAll(this.getExtensionalAxiomForTopConceptInclusion(generalConcepts));
		
		// Roles
		Collection<AtomicRole> roles = alphabet.getRoles();
		
		// The alphabet's roles arrive as AtomicRole objects. Inverse roles among them are
		// recognised inside the helper through isInverse() and receive the inverse_of encoding.
		extAssForIntAxioms.addAll(this.getExtensionalAxiomForTopRoleInclusion(roles));

		// Concept attributes
		Collection<ConceptAttribute> attrs = alphabet.getConceptAttributes();
		// Concept attributes get only the plain SUB_DATA_PROPERTY_OF assertion towards the top
		// data property, with no atomic/general variants.
		extAssForIntAxioms.addAll(this.getExtensionalAxiomForTopAttributeInclusion(attrs));
	}
	
	/**
	 * Declares the factory's built-in top and bottom class, top and bottom object property, and
	 * top and bottom data property: six declarations. The extensional set then mentions them
	 * explicitly even when no translated axiom refers to them.
	 */
	public void addDeclarationAxiomsForTopPredicates(Set<OWLAxiom> extAssForIntAxioms){
		
		extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(dataFactory.getOWLThing()));
		extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(dataFactory.getOWLNothing()));
		extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(dataFactory.getOWLTopObjectProperty()));
		extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(dataFactory.getOWLBottomObjectProperty()));
		extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(dataFactory.getOWLTopDataProperty()));
		extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(dataFactory.getOWLBottomDataProperty()));
		
	}
	
	/**
	 * Add declaration axioms for extensional reserved names
	 * used to encode intensional axioms
	 * 
	 * @param extAssForIntAxioms
	 * 			the set of extensional translations of intensional axioms
	 */
	public void addDeclarationAxiomsForExtensionalNamesOfIntensionalPredicates(Set<OWLAxiom> extAssForIntAxioms){
		
		// Each reserved predicate is declared as an object property, matching how
		// getObjectPropertyAssertionAxiom uses these IRIs as the predicate of a two-individual
		// assertion.
		for(IRI objPropIRI : toBeDeclaredObjProp){
			OWLObjectProperty objProp = dataFactory.getOWLObjectProperty(objPropIRI);
			extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(objProp));
		}
		
		// Reserved class IRIs are declared as classes, matching getClassAssertionAxiom, which
		// asserts them of property individuals.
		for(IRI classIRI : toBeDeclaredClass){
			OWLClass cl = dataFactory.getOWLClass(classIRI);
			extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(cl));
		}

	}
	
	/**
	 * The prefix getters let other code test for encoded IRIs, or build them, with exactly the
	 * constants the parse methods and isIRIOfIndividualForComplexExpression compare against.
	 */
	public static String getObjectSomeValuesFromBaseIriString() {
		return OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
	}

	public static String getInverseObjectSomeValuesFromBaseIriString() {
		return INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
	}

	public static String getDataSomeValuesFromBaseIriString() {
		return DATA_SOME_VALUES_FROM_BASE_IRI_STRING;
	}
	
	public static String getObjectIntersectionOfBaseIriString(){
		return OBJECT_INTERSECTION_OF_BASE_IRI_STRING;
	}

	/**
	 * @return the OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING
	 */
	public static String getObjectComplementOfSimpleClassBaseIriString() {
		return OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING;
	}

	/**
	 * @return the OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING
	 */
	public static String getObjectComplementOfObjValFromBaseIriString() {
		return OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING;
	}

	/**
	 * @return the OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING
	 */
	public static String getObjectComplementOfInvObjValFromBaseIriString() {
		return OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING;
	}

	/**
	 * @return the OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING
	 */
	public static String getObjectComplementOfDataValFromBaseIriString() {
		return OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING;
	}

	public static String getInverseObjectPropertyIriString() {
		return INVERSE_OBJECT_PROPERTY_IRI_STRING;
	}

	/**
	 * Returns the word that getClassPattern places on both sides of its capturing group. Building
	 * an encoded IRI with any other word makes the class part unparsable.
	 */
	public static String getClassSubStringlimit() {
		return classSubStringLimit;
	}

	public static String getObjectpropertySubStringlimit() {
		return objectPropertySubStringLimit;
	}

	public static String getDatapropertySubStringlimit() {
		return dataPropertySubStringLimit;
	}
	
	/**
	 * @return the datatypeSubStringLimit
	 */
	public static String getDatatypeSubStringlimit(){
		return datatypeSubStringLimit;
	}

	/**
	 * The string getters return the same literals that isReservedNode_URI and the private
	 * reserved-name switches compare against. Comparisons with these values therefore line up
	 * exactly.
	 */
	public static String getExtensionalSubClassOfIriString() {
		return EXTENSIONAL_SUB_CLASS_OF_IRI_STRING;
	}
	
	public static String getExtensionalEquivalentClassesIriString(){
		return EXTENSIONAL_EQUIVALENT_CLASSES_IRI_STRING;
	}
	
	public static String getExtensionalDisjointClassesIriString(){
		return EXTENSIONAL_DISJOINT_CLASSES_IRI_STRING;
	}
	

	public static String getExtensionalSubObjectPropertyOfIriString() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI_STRING;
	}
	
	public static String getExtensionalEquivalentObjectPropertiesIriString(){
		return EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI_STRING;
	}
	
	public static String getExtensionalDisjointObjectPropertiesIriString(){
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI_STRING;
	}
	
	public static String getExtensionalObjectPropertyDomainIriString(){
		return EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI_STRING;
	}
	
	public static String getExtensionalObjectPropertyRangeIriString(){
		return EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI_STRING;
	}
	
	public static String getExtensionalSubDataPropertyOfIriString() {
		return EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI_STRING;
	}
	
	public static String getExtensionalEquivalentDataPropertiesIriString(){
		return EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI_STRING;
	}
	
	public static String getExtensionalDisjointDataPropertiesIriString(){
		return EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI_STRING;
	}
	
	public static String getExtensionalDataPropertyDomainIriString(){
		return EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI_STRING;
	}
	
	public static String getExtensionalDataPropertyRangeIriString(){
		return EXTENSIONAL_DATA_PROPERTY_RANGE_IRI_STRING;
	}
	
	public static String getExtensionalSymmetricObjectPropertyIriString(){
		return EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI_STRING;
	}
	
	public static String getExtensionalAsymmetricObjectPropertyIriString(){
		return EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI_STRING;
	}
	
	public static String getExtensionalReflexiveObjectPropertyIriString(){
		return EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI_STRING;
	}
	
	public static String getExtensionalIrreflexiveObjectPropertyIriString(){
		return EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI_STRING;
	}
	
	public static String getExtensionalSubClassOfAtomicGeneralIriString(){
		return EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI_STRING;
	}
	
	public static String getExtensionalSubClassOfGeneralAtomicIriString(){
		return EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalSubClassOfAtomicAtomicIriString(){
		return EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalDisjointClassesAtomicGeneralIriString(){
		return EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI_STRING;
	}
	
	public static String getExtensionalDisjointClassesGeneralAtomicIriString(){
		return EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalDisjointClassesAtomicAtomicIriString(){
		return EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalSubObjectPropertyOfAtomicGeneralIriString(){
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI_STRING;
	}
	
	public static String getExtensionalSubObjectPropertyOfGeneralAtomicIriString(){
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalSubObjectPropertyOfAtomicAtomicIriString(){
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalDisjointObjectPropertiesAtomicGeneralIriString(){
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI_STRING;
	}
	
	public static String getExtensionalDisjointObjectPropertiesGeneralAtomicIriString(){
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalDisjointObjectPropertiesAtomicAtomicIriString(){
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalReflexiveObjectPropertyAtomicIriString(){
		return EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING;
	}
	
	public static String getExtensionalIrreflexiveObjectPropertyAtomicIriString(){
		return EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING;
	}
	
	
	
	
	
	/**
	 * Returns the shared static instance, not a copy. IRI equality in the OWL API is by value, so
	 * comparing with a freshly created IRI of the same string also succeeds.
	 */
	public static IRI getExtensionalSubClassOfIri() {
		return EXTENSIONAL_SUB_CLASS_OF_IRI;
	}
	
	public static IRI getExtensionalEquivalentClassesIri(){
		return EXTENSIONAL_EQUIVALENT_CLASSES_IRI;
	}
	
	public static IRI getExtensionalDisjointClassesIri(){
		return EXTENSIONAL_DISJOINT_CLASSES_IRI;
	}

	public static IRI getExtensionalSubObjectPropertyOfIri() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI;
	}
	
	public static IRI getExtensionalEquivalentObjectPropertiesIri(){
		return EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI;
	}
	
	public static IRI getExtensionalDisjointObjectPropertiesIri(){
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI;
	}
	
	public static IRI getExtensionalObjectPropertyDomainIri(){
		return EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI;
	}
	
	public static IRI getExtensionalObjectPropertyRangeIri(){
		return EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI;
	}

	public static IRI getExtensionalSubDataPropertyOfIri() {
		return EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI;
	}
	
	public static IRI getExtensionalEquivalentDataPropertiesIri(){
		return EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI;
	}
	
	public static IRI getExtensionalDisjointDataPropertiesIri(){
		return EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI;
	}
	
	public static IRI getExtensionalDataPropertyDomainIri(){
		return EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI;
	}
	
	public static IRI getExtensionalDataPropertyRangeIri(){
		return EXTENSIONAL_DATA_PROPERTY_RANGE_IRI;
	}
	
	public static IRI getExtensionalSymmetricObjectPropertyIri(){
		return EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI;
	}
	
	public static IRI getExtensionalAsymmetricObjectPropertyIri(){
		return EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI;
	}
	
	public static IRI getExtensionalReflexiveObjectPropertyIri(){
		return EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI;
	}
	
	public static IRI getExtensionalIrreflexiveObjectPropertyIri(){
		return EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI;
	}
	
	public static IRI getExtensionalSubClassOfAtomicGeneralIri(){
		return EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI;
	}
	
	public static IRI getExtensionalSubClassOfGeneralAtomicIri(){
		return EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalSubClassOfAtomicAtomicIri(){
		return EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalDisjointClassesAtomicGeneralIri(){
		return EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI;
	}
	
	public static IRI getExtensionalDisjointClassesGeneralAtomicIri(){
		return EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalDisjointClassesAtomicAtomicIri(){
		return EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalSubObjectPropertyOfAtomicGeneralIri(){
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI;
	}
	
	public static IRI getExtensionalSubObjectPropertyOfGeneralAtomicIri(){
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalSubObjectPropertyOfAtomicAtomicIri(){
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalDisjointObjectPropertiesAtomicGeneralIri(){
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI;
	}
	
	public static IRI getExtensionalDisjointObjectPropertiesGeneralAtomicIri(){
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalDisjointObjectPropertiesAtomicAtomicIri(){
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalReflexiveObjectPropertyAtomicIri(){
		return EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalIrreflexiveObjectPropertyAtomicIri(){
		return EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI;
	}
	
	
	public static Node_URI getExtensionalSubClassOfNode() {
		// createURI is declared on Jena's Node and returns a Node, hence the cast. A new node is
		// built from the reserved string on every call rather than being cached.
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_CLASS_OF_IRI_STRING);
	}
	
	public static Node_URI getExtensionalSubClassOfAtomicGeneralNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI_STRING);
	}
	
	public static Node_URI getExtensionalSubClassOfGeneralAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI_STRING);
	}
	
	public static Node_URI getExtensionalSubClassOfAtomicAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI_STRING);
	}
	
	public static Node_URI getExtensionalDisjointClassesNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_CLASSES_IRI_STRING);
	}
	
	public static Node_URI getExtensionalDisjointClassesAtomicGeneralNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI_STRING);
	}
	
	public static Node_URI getExtensionalDisjointClassesGeneralAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI_STRING);
	}
	
	public static Node_URI getExtensionalDisjointClassesAtomicAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI_STRING);
	}

	public static Node_URI getExtensionalSubObjectPropertyOfNode() {
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI_STRING);
	}
	
	public static Node_URI getExtensionalSubObjectPropertyOfAtomicGeneralNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI_STRING);
	}
	
	public static Node_URI getExtensionalSubObjectPropertyOfGeneralAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI_STRING);
	}
	
	public static Node_URI getExtensionalSubObjectPropertyOfAtomicAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI_STRING);
	}
	
	public static Node_URI getExtensionalDisjointObjectPropertiesNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI_STRING);
	}

	public static Node_URI getExtensionalDisjointObjectPropertiesAtomicGeneralNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI_STRING);
	}
	
	public static Node_URI getExtensionalDisjointObjectPropertiesGeneralAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI_STRING);
	}
	
	public static Node_URI getExtensionalDisjointObjectPropertiesAtomicAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI_STRING);
	}

	public static Node_URI getExtensionalSubDataPropertyOfNode() {
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI_STRING);
	}

	public static Node_URI getExtensionalDisjointDataPropertiesOfNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI_STRING);
	}
	
	public static Node_URI getExtensionalReflexiveObjectPropertyNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI_STRING);
	}
	
	public static Node_URI getExtensionalReflexiveObjectPropertyAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING);
	}
	
	public static Node_URI getExtensionalIrreflexiveObjectPropertyNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI_STRING);
	}
	
	public static Node_URI getExtensionalIrreflexiveObjectPropertyAtomicNode(){
		return (Node_URI)Node_URI.createURI(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING);
	}
	// Private methods used to parse encoded complex predicates -------------------------------------------------------------
	
	private static Pattern getClassPattern(){
		// A new Pattern is compiled on every call. The lazy group "(.*?)" captures the text
		// between the first delimiter and the next one. In "xCLASSLIMITCCLASSLIMITy", find()
		// therefore yields C. With fewer than two occurrences there is no match, and the callers
		// throw.
		return Pattern.compile(classSubStringLimit+"(.*?)"+classSubStringLimit);
	}
	
	private static Pattern getObjectPropertyPattern(){
		// Same scheme with the OBJPROPLIMIT word; it is used both for restriction encodings and
		// for the inverse_of encoding, which carries only this part.
		return Pattern.compile(objectPropertySubStringLimit+"(.*?)"+objectPropertySubStringLimit);
	}
	
	private static Pattern getDataPropertyPattern(){
		// Same scheme with the DATPROPLIMIT word, used for the data property part of data
		// some-values encodings and their complements.
		return Pattern.compile(dataPropertySubStringLimit+"(.*?)"+dataPropertySubStringLimit);
	}
	
	private static Pattern getDatatypePattern(){
		// Same scheme with the DATATYPELIMIT word, used for the filler of data some-values
		// encodings and their complements.
		return Pattern.compile(datatypeSubStringLimit+"(.*?)"+datatypeSubStringLimit);
	}
	
	/**
	 * Verify whether a given class predicate starts with the prefix denoting the individual
	 * encoding a complex OWL class or property expression.
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with one of the reserved prefixes
	 */
	public static boolean isIRIOfIndividualForComplexExpression(String iriString){
		// Returns true when the string starts with any of the nine encoding prefixes, which
		// include the inverse-property prefix as well as the class-expression ones. None of the
		// nine is a prefix of another, so at most one matches. A null argument raises
		// NullPointerException from startsWith.
		if (!(iriString.startsWith(OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING) ||
			iriString.startsWith(INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING) ||
			iriString.startsWith(DATA_SOME_VALUES_FROM_BASE_IRI_STRING) ||
			iriString.startsWith(OBJECT_INTERSECTION_OF_BASE_IRI_STRING) ||
			iriString.startsWith(OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING) ||
			iriString.startsWith(OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING) ||
			iriString.startsWith(OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING) ||
			iriString.startsWith(OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING) || 
			iriString.startsWith(INVERSE_OBJECT_PROPERTY_IRI_STRING)))
			return false;
		return true;
		
	}
	// Methods used to parse IRIs of object some values from individuals
	
	/**
	 * Verify whether a given iri string starts with the prefix denoting the class
	 * encoding individuals of kind owl:someValuesFrom(<ObjectProperty>,<Class>),
	 * by reading the value of the Mastro-specific parameter "http://mastro-mq/complex_class_exp/obj_val_from#"
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForObjectValuesFrom(String iriString){
		// Checks the prefix alone; nothing here verifies that the delimited components follow it.
		if (iriString.startsWith(OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING))
			return true;
		return false;	
	}
	
	/**
	 * Extract the IRI String of the qualifying class from an IRI String of individual encoding
	 * owl:someValuesFrom(<ObjectProperty>,<Class>).
	 * 
	 * @param iriString
	 * 			the IRI String of the individual
	 * @return
	 * 			the IRI String of the qualifying class contained in the given IRI String of individual.
	 * @throws MMSIndividualToExpressionParsingException
	 */
	public static String getQualifyingClassInValuesFrom(String iriString) throws MMSIndividualToExpressionParsingException{
		// Works on any string that contains a CLASSLIMIT pair, so it also extracts the filler from
		// the inverse and complement encodings. A missing pair, or an empty pair such as
		// "CLASSLIMITCLASSLIMIT", raises the parsing exception instead of returning an empty
		// string.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(iriString);
		String classIriString = null;
		if(classMatcher.find())
			classIriString = classMatcher.group(1);
		if (classIriString==null || classIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting class element from IRI "+iriString);
		return classIriString;
	}
	
	/**
	 * Extract the IRI String of the object property from an IRI String of individual encoding
	 * owl:someValuesFrom(<ObjectProperty>,<Class>).
	 * 
	 * @param iriString
	 * 			the IRI String of the individual
	 * @return
	 * 			the IRI String of the object property contained in the given IRI String of individual.
	 * @throws MMSIndividualToExpressionParsingException
	 */
	public static String getObjectPropertyInValuesFrom(String iriString) throws MMSIndividualToExpressionParsingException{
		// Returns the named property between the OBJPROPLIMIT words, even when the prefix says the
		// restriction is over its inverse. The direction must be taken from the prefix.
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(iriString);
		String objPropIriString = null;
		if(objPropMatcher.find())
			objPropIriString = objPropMatcher.group(1);
		if (objPropIriString==null || objPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI "+iriString);		
		return objPropIriString;
	}
	
	/**
	 * Create an OWLObjectSomeValuesFrom from a string encoding an IRI 
	 * <p>
	 * The IRI is built by concatenating the prefix denoting the expected type of iri,
	 * the substring containing the IRI string of the object property,
	 * and the substring containing the IRI string of the qualifying class of the owl:someValuesFrom individual.
	 * See static parameters for details.
	 * </p>
	 * @param indIriString
	 * 				the IRI String of the individual 
	 * @param factory 
	 * 				the data factory used to build the expression
	 * @return
	 * 				the associated OWLObjectSomeValuesFrom.
	 * @throws MMSIndividualToExpressionParsingException 
	 */
	public static OWLObjectSomeValuesFrom parseObjectValuesFromIndividual(String indIriString, OWLDataFactory factory) throws MMSIndividualToExpressionParsingException{

		// The prefix is not examined here. An inv_obj_val_from# string passed to this method
		// yields the direct restriction, so the prefix tests decide which parser applies. The
		// class part is read first, so a string lacking both parts reports the class error.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if(classMatcher.find())
			classIriString = classMatcher.group(1);
		if (classIriString==null || classIriString.isEmpty()){
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting class element from IRI "+indIriString);
		}		
		// Example: obj_val_from# + OBJPROPLIMIT p OBJPROPLIMIT + CLASSLIMIT C CLASSLIMIT yields
		// the class C here and the property p below, giving ObjectSomeValuesFrom(p, C).
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if(objPropMatcher.find())
			objPropIriString = objPropMatcher.group(1);
		if (objPropIriString==null || objPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI "+indIriString);
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		
		return factory.getOWLObjectSomeValuesFrom(objProp,cls);
	}
	
	
	/**
	 * Verify whether a given iri string starts with the prefix denoting the class
	 * encoding individuals of kind owl:someValuesFrom(<InverseObjectProperty>,<Class>),
	 * by reading the value of the Mastro-specific parameter.
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForInverseObjectValuesFrom(String iriString){
		// Prefix test only. It is the direction signal that parseInverseObjectValuesFromIndividual
		// relies on, since the encoded property part is the same for both directions.
		if (iriString.startsWith(INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING))
			return true;
		return false;
	}
	
	/**
	 * Create an OWLObjectSomeValuesFrom from a string encoding an IRI 
	 * <p>
	 * The IRI is built by concatenating the prefix denoting the expected type of iri,
	 * the substring containing the IRI string of the object property,
	 * and the substring containing the IRI string of the qualifying class of the owl:someValuesFrom individual.
	 * See static parameters for details.
	 * </p>
	 * 
	 * <p>
	 * The object property is returned as the inverse of the encoded property.
	 * </p>
	 * 
	 * @param indIriString
	 * 				the IRI String of the individual 
	 * @param factory 
	 * 				the data factory used to build the expression
	 * @return
	 * 				the associated OWLObjectSomeValuesFrom.
	 * @throws MMSIndividualToExpressionParsingException 
	 */
	
	public static OWLObjectSomeValuesFrom parseInverseObjectValuesFromIndividual(String indIriString, OWLDataFactory factory) throws MMSIndividualToExpressionParsingException{
		// Mirrors parseObjectValuesFromIndividual step by step. The only difference is at the end,
		// where the named property is wrapped in ObjectInverseOf, giving
		// ObjectSomeValuesFrom(InverseOf(p), C).
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if(classMatcher.find())
			classIriString = classMatcher.group(1);
		if (classIriString==null || classIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting class element from IRI "+indIriString);		
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if(objPropMatcher.find())
			objPropIriString = objPropMatcher.group(1);
		if (objPropIriString==null || objPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI "+indIriString);		
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		// The encoding stores only the named property. The inverse is reintroduced here solely
		// because this parser was chosen for the inverse prefix.
		OWLObjectInverseOf invObjProp = factory.getOWLObjectInverseOf(objProp);
		
		return factory.getOWLObjectSomeValuesFrom(invObjProp, cls);
	}
	
	/**
	 * Verify whether a given iri string starts with the prefix denoting the class
	 * encoding individuals of kind owl:someValuesFrom(<DataProperty>,<Datatype>),
	 * by reading the value of the Mastro-specific parameter
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForDataValuesFrom(String iriString){
		if (iriString.startsWith(DATA_SOME_VALUES_FROM_BASE_IRI_STRING))
			return true;
		return false;
	}
	
	/**
	 * Extracts the DATPROPLIMIT-delimited data property IRI. An absent or empty part raises the
	 * parsing exception rather than returning an empty string.
	 */
	public static String getDataPropertyInValuesFrom(String iriString) throws MMSIndividualToExpressionParsingException{
		Pattern dataPropertyPattern = getDataPropertyPattern();
		Matcher dataPropMatcher = dataPropertyPattern.matcher(iriString);
		String dataPropIriString = null;
		if(dataPropMatcher.find())
			dataPropIriString = dataPropMatcher.group(1);
		if (dataPropIriString==null || dataPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting data property element from IRI "+iriString);		
		return dataPropIriString;
	}

	/**
	 * Create an OWLDataSomeValuesFrom from a string encoding an IRI 
	 * <p>
	 * The IRI is built by concatenating the prefix denoting the expected type of iri,
	 * the substring containing the IRI string of the data property,
	 * and the substring containing the IRI string of the filler of the owl:someValuesFrom individual.
	 * See static parameters for details.
	 * </p>
	 * <p>
	 * Only owl:someValuesFrom(<DataProperty>,<Datatype>) are allowed.
	 * </p>
	 * @param indIriString
	 * 				the IRI String of the individual 
	 * @param factory 
	 * 				the data factory used to build the expression
	 * @return
	 * 				the associated OWLDataSomeValuesFrom.
	 * @throws MMSIndividualToExpressionParsingException 
	 */
	public static OWLDataSomeValuesFrom parseDataValuesFromIndividual(String indIriString, OWLDataFactory factory) throws MMSIndividualToExpressionParsingException{
		// Reads the datatype part first, then the data property. Example: dat_val_from# +
		// DATPROPLIMIT d DATPROPLIMIT + DATATYPELIMIT T DATATYPELIMIT gives DataSomeValuesFrom(d,
		// T). The layout holds a single datatype IRI, so only named datatypes round-trip.
		Pattern datatypePattern = getDatatypePattern();
		Matcher datatypeMatcher = datatypePattern.matcher(indIriString);
		String datatypeIriString = null;
		if(datatypeMatcher.find())
			datatypeIriString = datatypeMatcher.group(1);
		if (datatypeIriString==null || datatypeIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting class element from IRI "+indIriString);		
		IRI datatypeIri = IRI.create(datatypeIriString);
		OWLDatatype datatype = factory.getOWLDatatype(datatypeIri);
		
		Pattern dataPropertyPattern = getDataPropertyPattern();
		Matcher dataPropMatcher = dataPropertyPattern.matcher(indIriString);
		String dataPropIriString = null;
		if(dataPropMatcher.find())
			dataPropIriString = dataPropMatcher.group(1);
		if (dataPropIriString==null || dataPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting data property element from IRI "+indIriString);
		IRI dataPropIri = IRI.create(dataPropIriString);
		OWLDataProperty dataProp = factory.getOWLDataProperty(dataPropIri);
		
		return factory.getOWLDataSomeValuesFrom(dataProp, datatype);
	}
	
	
	/**
	 * Verify whether a given iri string starts with the prefix denoting the class
	 * encoding individuals of kind owl:IntersectionOf(<Class1>,<Class2>, ...),
	 * by reading the value of the Mastro-specific parameter "http://mastro-mq/complex_class_exp/obj_int_of#"
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForObjectIntersectionValuesFrom(String iriString){
		// Prefix test only. The class-expression visitor in this class returns null for
		// intersections, so none of the translations here produce this prefix.
		if (iriString.startsWith(OBJECT_INTERSECTION_OF_BASE_IRI_STRING))
			return true;
		return false;
	}
	
	// Methods used to parse IRIs of object complement of values from individuals
	
	/**
	 * Verify whether a given iri string starts with the prefix "http://mastro-mq/complex_class_exp/obj_comp_of_/simple_class#"
	 * denoting the class encoding individuals of kind owl:ComplementOf(<Class>).
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForComplementOfSimpleClass(String iriString){
		if (iriString.startsWith(OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING))
			return true;
		return false;
	}
	
	/**
	 * Create an OWLObjectComplementOf from a string encoding an IRI 
	 * <p>
	 * The IRI is built by concatenating the prefix denoting the expected type of iri,
	 * and the substring containing the IRI string of the class entity.
	 * See static parameters for details.
	 * </p>
	 * <p>
	 * Only owl:ComplementOf(<Class>) are allowed.
	 * </p>
	 * @param indIriString
	 * 				the IRI String of the individual 
	 * @param factory 
	 * 				the data factory used to build the expression
	 * @return
	 * 				the associated OWLObjectComplementOf.
	 * @throws MMSIndividualToExpressionParsingException 
	 */
	public static OWLObjectComplementOf parseComplementOfSimpleClassFromIndividual(String indIriString, OWLDataFactory factory) throws MMSIndividualToExpressionParsingException{
		// The simple-class complement carries a single CLASSLIMIT pair. The result is
		// ObjectComplementOf over that named class, so a complex operand cannot come out of this
		// parser.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if(classMatcher.find())
			classIriString = classMatcher.group(1);
		if (classIriString==null || classIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting class element from IRI "+indIriString);		
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		
		return factory.getOWLObjectComplementOf(cls);
	}
	
	/**
	 * Verify whether a given iri string starts with the prefix "http://mastro-mq/complex_class_exp/obj_comp_of_/obj_val_from#"
	 * denoting the class encoding individuals of kind owl:ComplementOf(owl:someValuesFrom(<ObjectProperty>,<Class>)).
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForComplementOfObjectValuesFrom(String iriString){
		if (iriString.startsWith(OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING))
			return true;
		return false;
	}
	
	/**
	 * Create an OWLObjectComplementOf from a string encoding an IRI 
	 * <p>
	 * The IRI is built by concatenating the prefix denoting the expected type of iri,
	 * the substring containing the IRI string of the object property,
	 * and the substring containing the IRI string of the qualifying class of the owl:someValuesFrom individual.
	 * See static parameters for details.
	 * </p>
	 * <p>
	 * Only owl:ComplementOf(owl:someValuesFrom(<ObjectProperty>,<Class>)) are allowed.
	 * </p>
	 * @param indIriString
	 * 				the IRI String of the individual 
	 * @param factory 
	 * 				the data factory used to build the expression
	 * @return
	 * 				the associated OWLObjectComplementOf.
	 * @throws MMSIndividualToExpressionParsingException 
	 */
	public static OWLObjectComplementOf parseComplementOfObjectValuesFromIndividual(String indIriString, OWLDataFactory factory) throws MMSIndividualToExpressionParsingException{

		// Builds the same restriction as parseObjectValuesFromIndividual and then wraps it in a
		// complement. The encoder writes the property part before the class part, but each part is
		// located with find(), so their order does not matter here.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if(classMatcher.find())
			classIriString = classMatcher.group(1);
		if (classIriString==null || classIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting class element from IRI "+indIriString);		
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if(objPropMatcher.find())
			objPropIriString = objPropMatcher.group(1);
		if (objPropIriString==null || objPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI "+indIriString);
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		
		OWLObjectSomeValuesFrom valuesFrom = factory.getOWLObjectSomeValuesFrom(objProp,cls);
		return factory.getOWLObjectComplementOf(valuesFrom);
	}
	
	
	/**
	 * Verify whether a given iri string starts with the prefix "http://mastro-mq/complex_class_exp/obj_comp_of_/inv_obj_val_from#"
	 * denoting the class encoding individuals of kind owl:ComplementOf(owl:someValuesFrom(<InverseObjectProperty>,<Class>)).
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForComplementOfInverseObjectValuesFrom(String iriString){
		if (iriString.startsWith(OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING))
			return true;
		return false;
	}
	
	/**
	 * Create an OWLObjectComplementOf from a string encoding an IRI 
	 * <p>
	 * The IRI is built by concatenating the prefix denoting the expected type of iri,
	 * the substring containing the IRI string of the object property,
	 * and the substring containing the IRI string of the qualifying class of the owl:someValuesFrom individual.
	 * See static parameters for details.
	 * </p>
	 * <p>
	 * Only owl:ComplementOf(owl:someValuesFrom(<InverseObjectProperty>,<Class>)) are allowed.
	 * </p>
	 * @param indIriString
	 * 				the IRI String of the individual 
	 * @param factory 
	 * 				the data factory used to build the expression
	 * @return
	 * 				the associated OWLObjectComplementOf.
	 * @throws MMSIndividualToExpressionParsingException 
	 */
	public static OWLObjectComplementOf parseComplementOfInverseObjectValuesFromIndividual(String indIriString, OWLDataFactory factory) throws MMSIndividualToExpressionParsingException{
		// Inverse counterpart of the previous parser. The property is wrapped in ObjectInverseOf
		// before the restriction and the complement are built, giving
		// ComplementOf(SomeValuesFrom(InverseOf(p), C)).
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if(classMatcher.find())
			classIriString = classMatcher.group(1);
		if (classIriString==null || classIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting class element from IRI "+indIriString);		
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if(objPropMatcher.find())
			objPropIriString = objPropMatcher.group(1);
		if (objPropIriString==null || objPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI "+indIriString);		
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		OWLObjectInverseOf invObjProp = factory.getOWLObjectInverseOf(objProp);
		
		OWLObjectSomeValuesFrom valuesFrom = factory.getOWLObjectSomeValuesFrom(invObjProp, cls);
		return factory.getOWLObjectComplementOf(valuesFrom);
	}
	
	/**
	 * Verify whether a given iri string starts with the prefix "http://mastro-mq/complex_class_exp/obj_comp_of_/dat_val_from#"
	 * denoting the class encoding individuals of kind owl:ComplementOf(owl:someValuesFrom(<DataProperty>,<Datatype>)).
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForComplementOfDataValuesFrom(String iriString){
		if (iriString.startsWith(OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING))
			return true;
		return false;
	}
	
	/**
	 * Create an OWLObjectComplementOf from a string encoding an IRI 
	 * <p>
	 * The IRI is built by concatenating the prefix denoting the expected type of iri,
	 * the substring containing the IRI string of the data property,
	 * and the substring containing the IRI string of the datatype of the owl:someValuesFrom individual.
	 * See static parameters for details.
	 * </p>
	 * <p>
	 * Only owl:ComplementOf(owl:someValuesFrom(<DataProperty>,<Datatype>)) are allowed.
	 * </p>
	 * @param indIriString
	 * 				the IRI String of the individual 
	 * @param factory 
	 * 				the data factory used to build the expression
	 * @return
	 * 				the associated OWLObjectComplementOf.
	 * @throws MMSIndividualToExpressionParsingException 
	 */
	public static OWLObjectComplementOf parseComplementOfDataValuesFromIndividual(String indIriString, OWLDataFactory factory) throws MMSIndividualToExpressionParsingException{
		// Data counterpart: reads the datatype, then the data property. It yields
		// ComplementOf(DataSomeValuesFrom(d, T)), with T read as a named datatype.
		Pattern datatypePattern = getDatatypePattern();
		Matcher datatypeMatcher = datatypePattern.matcher(indIriString);
		String datatypeIriString = null;
		if(datatypeMatcher.find())
			datatypeIriString = datatypeMatcher.group(1);
		if (datatypeIriString==null || datatypeIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting class element from IRI "+indIriString);		
		IRI datatypeIri = IRI.create(datatypeIriString);
		OWLDatatype datatype = factory.getOWLDatatype(datatypeIri);
		
		Pattern dataPropertyPattern = getDataPropertyPattern();
		Matcher dataPropMatcher = dataPropertyPattern.matcher(indIriString);
		String dataPropIriString = null;
		if(dataPropMatcher.find())
			dataPropIriString = dataPropMatcher.group(1);
		if (dataPropIriString==null || dataPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting data property element from IRI "+indIriString);		
		IRI dataPropIri = IRI.create(dataPropIriString);
		OWLDataProperty dataProp = factory.getOWLDataProperty(dataPropIri);
		
		OWLDataSomeValuesFrom valuesFrom = factory.getOWLDataSomeValuesFrom(dataProp, datatype);
		return factory.getOWLObjectComplementOf(valuesFrom);
	}
	
	
	// Methods used to parse IRIs of inverses of object properties
	
	/**
	 * Verify whether a given iri string starts with the prefix "http://mastro-mq/complex_prop_exp/inverse_of#"
	 * denoting the object property encoding the inverse of an object property expressed in the form <ObjectProperty>. 
	 * 
	 * @param iriString
	 * 			IRI to be evaluated
	 * @return
	 * 			true if the IRI starts with the prefix
	 */
	public static boolean isIRIOfIndividualForInverseObjectProperty(String iriString){
		// Prefix test only. The inverse-property encoding has no class part, unlike the
		// restriction encodings, so only the object-property parsers apply to it.
		if (iriString.startsWith(INVERSE_OBJECT_PROPERTY_IRI_STRING))
			return true;
		return false;
	}
	
	
	/**
	 * Returns the named property inside an inverse encoding. Example: inverse_of# + OBJPROPLIMIT p
	 * OBJPROPLIMIT gives p, not its inverse.
	 */
	public static String getObjectPropertyInInverseObjectProperty(String iriString) throws MMSIndividualToExpressionParsingException{
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(iriString);
		String objPropIriString = null;
		if(objPropMatcher.find())
			objPropIriString = objPropMatcher.group(1);
		if (objPropIriString==null || objPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI "+iriString);		
		return objPropIriString;
	}
	
	/**
	 * Create an OWLObjectPropertyExpression from a string encoding an IRI 
	 * <p>
	 * The IRI is built by concatenating the prefix denoting the expected type of iri,
	 * and the substring containing the IRI string of the object property entity.
	 * See static parameters for details.
	 * </p>
	 * <p>
	 * Only the inverse of an atomic OWLObjectProperty are allowed.
	 * </p>
	 * @param indIriString
	 * 				the IRI String of the individual 
	 * @param factory 
	 * 				the data factory used to build the expression
	 * @return
	 * 				the OWLObjectInverseOf of the atomic OWLObjectProperty encoded in the IRI.
	 * @throws MMSIndividualToExpressionParsingException 
	 */
	public static OWLObjectPropertyExpression parseInverseObjectPropertyFromIndividual(String indIriString, OWLDataFactory factory) throws MMSIndividualToExpressionParsingException{
		// Produces ObjectInverseOf(p) for the same string, reversing both
		// getIndividualIRIForMastroRoleExpression for inverse roles and
		// getIndividualIRIForInverseObjectProperty.
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if(objPropMatcher.find())
			objPropIriString = objPropMatcher.group(1);
		if (objPropIriString==null || objPropIriString.isEmpty())
			throw new MMSIndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI "+indIriString);		
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		
		return factory.getOWLObjectInverseOf(objProp);
	}
	
	
	// Get extensional versions of intensional axioms
	

	/**
	 * Construct the extensional version of the given reflexivity assertion
	 * 
	 * @param reflAss
	 * 			the reflexivity assertion
	 * @return
	 * 			a class assertion stating that the role is reflexive
	 */
	public OWLAxiom getExtensionalVersionOfIntensionalAxiom(ReflexivityAssertion reflAss){
		// The role name is used directly as the individual IRI. Only the general REFLEXIVE class
		// is asserted here, whereas the OWL visitor also asserts the _ATOMIC class for named
		// properties.
		AtomicRole ar = reflAss.getReflexiveRole();
		return this.getClassAssertionAxiom(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI, IRI.create(ar.getName()));
	}
	
	public void addExtensionalVersionOfInclusionAssertions(Collection<IInclusionAssertion> assertions,
			Set<OWLAxiom> extAssForIntAxioms){
		
		// Each assertion is translated on its own. An exception in one assertion is caught, so the
		// loop goes on to the next, and translated axioms accumulate in the caller's set.
		for(IInclusionAssertion inclusionAss : assertions){
			try{
			// TotalNegatedInclusionAssertion instances are passed over and produce nothing.
			if (!(inclusionAss instanceof TotalNegatedInclusionAssertion)){
			
				// The type code selects the branch. The casts in each branch rely on the code
				// matching the runtime classes of the included and including parts; a mismatch
				// throws ClassCastException, which the outer catch logs.
				int type = inclusionAss.getType();
				IIncluded included = inclusionAss.getIncluded();
				IIncluding including = inclusionAss.getIncluding();
				switch(type){
				case InclusionAssertion.CONCEPT_INCLUSION_ASSERTION:
					// concept inclusion
					IConcept subConc = (IConcept)included;
					IConcept superConc = (IConcept)including;
					try{
						// A negated right-hand side is unwrapped before the reserved-name check.
						// An inclusion into the negation of a reserved concept is therefore
						// skipped just like a positive inclusion with a reserved name.
						IConcept checkedSuperConc = (superConc instanceof NegatedBasicConcept) ?
								((NegatedBasicConcept)superConc).getNegatedConcept() : superConc;
						// containsReservedNames throws for shapes it cannot inspect, such as an
						// existential over a non-atomic role. The catch below turns that, and a
						// filler outside the encodable form, into a silent skip of this assertion.
						if (this.containsReservedNames(subConc) || this.containsReservedNames(checkedSuperConc))
							continue;
						extAssForIntAxioms.addAll(this.getExtensionalVersionOfConceptInclusionAxiom(inclusionAss));
					}catch(MMSIntensionalToExtensionalAxiomTranslationException|MMSMastroNotInOWL2QLProfileClassExpression ex){
						continue;
					}
					break;
				case InclusionAssertion.ROLE_INCLUSION_ASSERTION:
					// role inclusion
					IRole subRole = (IRole)included;
					IRole superRole = (IRole)including;
					// Only pairs whose runtime classes are both AtomicRole are translated; other
					// pairs produce nothing and raise nothing. Inverse atomic roles pass this
					// test, since inversion is reported by AtomicRole.isInverse().
					if (subRole instanceof AtomicRole && superRole instanceof AtomicRole){
						// Keeps inclusions that mention one of the nineteen reserved predicate
						// names out of the output.
						if(!isReservedAtomicRoleName(subRole.getName()) && 
								!isReservedAtomicRoleName(superRole.getName())){
							try{
								extAssForIntAxioms.addAll(this.getExtensionalVersionOfRoleInclusionAxiom(inclusionAss));
							}catch(MMSMastroNotInOWL2QLProfileRoleExpression ex){
								continue;
							}
						}
					}
					break;
				case InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION:
					// value set inclusion
					try{
						// A value-set inclusion yields a single DATA_PROPERTY_RANGE assertion.
						// Inclusions whose left side is not an attribute range throw the
						// not-in-profile exception and are skipped here.
						extAssForIntAxioms.add(this.getExtensionalVersionOfValueSetInclusionAxiom(inclusionAss));
					}catch(MMSMastroNotInOWL2QLProfileInclusionAssertion ex){
						continue;
					}
					break;
				case InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION:
					// attribute inclusion
					extAssForIntAxioms.add(this.getExtensionalVersionOfAttributeInclusionAxiom(inclusionAss));
					break;
				default:
					// The exception is created and caught straight away, so an unknown type code
					// is skipped without any logging, unlike failures that reach the outer catch.
					try{
						throw new MMSIntensionalToExtensionalAxiomTranslationException("Unable to get extensional version of Mastro API inclusion assertion: " +
								inclusionAss.toString());
					}catch(MMSIntensionalToExtensionalAxiomTranslationException ex){
						continue;
					}
				}
			}
			}catch(Exception ex){
				// Only the message is logged, at debug level; the stack trace is not recorded, and
				// processing continues with the next assertion.
				logger.debug(ex.getMessage());
			}
		}
	}
	
	/**
	 * Returns a set because the atomic/general variant predicates are added beside the plain one.
	 * Example: A ⊑ ¬B with atomic A and B gives DISJOINT_CLASSES, _ATOMIC_ATOMIC, _ATOMIC_GENERAL
	 * and _GENERAL_ATOMIC, each from A to B. ∃R ⊑ B gives SUB_CLASS_OF and
	 * SUB_CLASS_OF_GENERAL_ATOMIC.
	 */
	private Set<OWLAxiom> getExtensionalVersionOfConceptInclusionAxiom(IInclusionAssertion inclusionAss)
			throws MMSMastroNotInOWL2QLProfileClassExpression {
		
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		
		IIncluded included = inclusionAss.getIncluded();
		IIncluding including = inclusionAss.getIncluding();
		IRI subIndividualIri;
		IRI superIndividualIri;
		IRI firstIndividualIri;
		IRI secondIndividualIri;
		
		// A negated right-hand side denotes disjointness. The concept under the negation, not the
		// NegatedBasicConcept wrapper, is encoded as the second individual. Disjointness is stated
		// only from left to right here, while the OWL visitor states it in both directions.
		if (including instanceof NegatedBasicConcept){
			
			IConcept negConcExpr = ((NegatedBasicConcept)including).getNegatedConcept();
			firstIndividualIri = this.getIndividualIRIForMastroConceptExpression((IConcept)included);
			secondIndividualIri = this.getIndividualIRIForMastroConceptExpression(negConcExpr);
			result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_IRI, firstIndividualIri, secondIndividualIri));
			// Both sides atomic: besides ATOMIC_ATOMIC, both one-sided variants are added, because
			// an atomic side also qualifies as general.
			if (included instanceof AtomicConcept && negConcExpr instanceof AtomicConcept){
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI, firstIndividualIri, secondIndividualIri));
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));

			}else if (included instanceof AtomicConcept)
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI, firstIndividualIri, secondIndividualIri));
			else if (negConcExpr instanceof AtomicConcept)
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
		}else {
			// Positive inclusion: both sides are encoded by the same helper. An unsupported left
			// or right shape yields a null IRI, or throws for a non-atomic qualified filler,
			// before any assertion is built.
			subIndividualIri = this.getIndividualIRIForMastroConceptExpression((IConcept)included);
			superIndividualIri = this.getIndividualIRIForMastroConceptExpression((IConcept)including);
			result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI, subIndividualIri, superIndividualIri));
			// The else-if chain runs at most one variant block. Assertions whose sides are both
			// non-atomic receive only the plain SUB_CLASS_OF.
			if (included instanceof AtomicConcept && including instanceof AtomicConcept){
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI, subIndividualIri, superIndividualIri));
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI, subIndividualIri, superIndividualIri));
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI, subIndividualIri, superIndividualIri));

			}else if (included instanceof AtomicConcept)
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI, subIndividualIri, superIndividualIri));
			else if (including instanceof AtomicConcept)
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI, subIndividualIri, superIndividualIri));
		}
		
		return result;
	}
	
	/**
	 * Returns whether a concept uses a reserved name, or throws when it cannot tell. Atomic
	 * concepts are compared with the four reserved class names, and existentials over atomic roles
	 * with the nineteen role names. Attribute domains count as not reserved. A qualified
	 * existential is reserved if its role is, otherwise if its atomic filler is. Any other shape
	 * ends in the exception.
	 */
	private boolean containsReservedNames(IConcept concExpr)
			throws MMSIntensionalToExtensionalAxiomTranslationException {
		if(concExpr instanceof AtomicConcept){
			AtomicConcept ac = (AtomicConcept)concExpr;
			return this.isReservedAtomicConceptName(ac.getName());
		}else if(concExpr instanceof ExistentialRole){
			ExistentialRole exRole = (ExistentialRole)concExpr;
			IBasicRole basicRole = exRole.getBasicRole();
			if (basicRole instanceof AtomicRole)
				return this.isReservedAtomicRoleName(basicRole.getName());
		}else if(concExpr instanceof ConceptAttributeDomain || concExpr instanceof QualifiedConceptAttributeDomain){
			return false;
		}else if(concExpr instanceof QualifiedExistentialConcept){
			QualifiedExistentialConcept qualExRole = (QualifiedExistentialConcept)concExpr;
			IBasicRole basicRole = qualExRole.getBasicRole();
			// The unbraced nested if binds the else to the inner reserved-name test. A non-atomic
			// role therefore skips both tests and falls through to the exception, as does a
			// non-atomic filler.
			if (basicRole instanceof AtomicRole)
				if(this.isReservedAtomicRoleName(basicRole.getName()))
					return true;
				else {
					IBasicConcept basicConc = qualExRole.getBasicConcept();
					if (basicConc instanceof AtomicConcept)
						return this.isReservedAtomicConceptName(basicConc.getName());
				}
		}
		throw new MMSIntensionalToExtensionalAxiomTranslationException("It was not possible to verify if concept expression : "+
			concExpr.toString() + " contains reserved ontology entities");
	}
	
	/**
	 * Public static test on a Jena URI node. It trims surrounding whitespace, then compares with
	 * the same nineteen role-predicate strings as isReservedAtomicRoleName. The equivalence,
	 * inverse, object domain, object range, data domain and class-path predicates return false.
	 */
	public static boolean isReservedNode_URI(Node_URI node){
		String roleName = node.getURI().trim();
		switch (roleName){
		
			case EXTENSIONAL_SUB_CLASS_OF_IRI_STRING:
			case EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI_STRING:
			case EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI_STRING:
			case EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI_STRING:
			case EXTENSIONAL_DISJOINT_CLASSES_IRI_STRING:
			case EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI_STRING:
			case EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI_STRING:
			case EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI_STRING:
			case EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI_STRING:
			case EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI_STRING:
			case EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI_STRING:
			case EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI_STRING:
			case EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI_STRING:
			case EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI_STRING:
			case EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI_STRING:
			case EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI_STRING:
			case EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI_STRING:
			case EXTENSIONAL_DATA_PROPERTY_RANGE_IRI_STRING:
			case EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI_STRING:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * A String switch compares by equals, and a null name raises NullPointerException. No trimming
	 * is done here, so a name with surrounding spaces counts as not reserved.
	 */
	private boolean isReservedAtomicRoleName(String roleName) {
		switch (roleName){
			case EXTENSIONAL_SUB_CLASS_OF_IRI_STRING:
			case EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI_STRING:
			case EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI_STRING:
			case EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI_STRING:
			case EXTENSIONAL_DISJOINT_CLASSES_IRI_STRING:
			case EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI_STRING:
			case EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI_STRING:
			case EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI_STRING:
			case EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI_STRING:
			case EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI_STRING:
			case EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI_STRING:
			case EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI_STRING:
			case EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI_STRING:
			case EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI_STRING:
			case EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI_STRING:
			case EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI_STRING:
			case EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI_STRING:
			case EXTENSIONAL_DATA_PROPERTY_RANGE_IRI_STRING:
			case EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI_STRING:
				return true;
			default:
				return false;
		}	
	}
	
	/**
	 * Only the four reflexive and irreflexive class names count as reserved concept names; the
	 * symmetric and asymmetric ones are not in this list.
	 */
	private boolean isReservedAtomicConceptName(String concName) {
		switch (concName){
			case EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI_STRING:
			case EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING:
			case EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI_STRING:
			case EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI_STRING:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Relates each non-reserved general concept to the top class individual. Example: atomic A
	 * gives SUB_CLASS_OF, _GENERAL_ATOMIC, _ATOMIC_ATOMIC and _ATOMIC_GENERAL, all from A to the
	 * top. An existential ∃R gives only the first two.
	 */
	public Set<OWLAxiom> getExtensionalAxiomForTopConceptInclusion(
			Set<IConcept> generalConcepts) {
		
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		
		IRI thingIRI = IRI.create(MMSSparqlQueryUtils.getOwlThingIriString());
		
		for(IConcept concExpr : generalConcepts){
			try{
				// Both the reserved-name check and the encoding may throw. The catch after the
				// block drops that concept silently and keeps the loop going.
				if(!this.containsReservedNames(concExpr)){
					IRI concExprIRI = this.getIndividualIRIForMastroConceptExpression(concExpr);
					OWLAxiom ax = this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI, concExprIRI, thingIRI);
					result.add(ax);
					// GENERAL_ATOMIC is added for every concept because the right-hand side, the
					// top class, is itself atomic.
					OWLAxiom generalAtomicAx = this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI, concExprIRI, thingIRI);
					result.add(generalAtomicAx);
					if (concExpr instanceof AtomicConcept){
						result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI, concExprIRI, thingIRI));
						result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI, concExprIRI, thingIRI));
					}
				}
			}catch(MMSIntensionalToExtensionalAxiomTranslationException|MMSMastroNotInOWL2QLProfileClassExpression ex){}
		}
		return result;
	}
	
	/**
	 * Same scheme for roles against the top object property. Inverse roles are encoded with the
	 * inverse_of prefix and get only SUB_OBJECT_PROPERTY_OF and _GENERAL_ATOMIC. Named roles get
	 * all four predicates.
	 */
	public Set<OWLAxiom> getExtensionalAxiomForTopRoleInclusion(Collection<AtomicRole> roles){
			
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		
		IRI topIRI = IRI.create(MMSSparqlQueryUtils.getOwlTopObjectPropertyIriString());
		
		for(AtomicRole ar : roles){
			// Reserved role names are filtered before encoding, so metadata predicates are not
			// related to the top property.
			if(!this.isReservedAtomicRoleName(ar.getName())){
				try{
					IRI arIRI = this.getIndividualIRIForMastroRoleExpression(ar);
					OWLAxiom ax = this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, arIRI, topIRI);
					result.add(ax);
					OWLAxiom generalAtomicAx = this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI, arIRI, topIRI);
					result.add(generalAtomicAx);
					if (!ar.isInverse()){
						result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI, arIRI, topIRI));
						result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI, arIRI, topIRI));
					}
				}catch(MMSMastroNotInOWL2QLProfileRoleExpression ex){}
			}
		}
		return result;
	}
	
	/**
	 * Each attribute gets a single SUB_DATA_PROPERTY_OF assertion, with its own name as subject.
	 * There are no atomic variants and no reserved-name filtering.
	 */
	public Set<OWLAxiom> getExtensionalAxiomForTopAttributeInclusion(Collection<ConceptAttribute> attrs){
			
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		
		IRI topIRI = IRI.create(MMSSparqlQueryUtils.getOwlTopDataPropertyIriString());
		
		for(ConceptAttribute ca : attrs){
			IRI caIRI = this.getIndividualIRIForMastroConceptAttributeExpression(ca);
			OWLAxiom ax = this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, caIRI, topIRI);
			result.add(ax);
		}
		return result;
	}
	
	/**
	 * Encodes a Quonto concept as an individual IRI. Atomic concepts keep their name. Attribute
	 * domains, qualified or not, become data some-values encodings. Existentials, qualified or
	 * not, become object some-values encodings, the unqualified ones using the top class IRI as
	 * filler. Any other type, NegatedBasicConcept included, returns null.
	 */
	private IRI getIndividualIRIForMastroConceptExpression(IConcept concExpr) throws MMSMastroNotInOWL2QLProfileClassExpression{
		
		IRI result = null;
		if(concExpr instanceof AtomicConcept){
			String iriString = ((AtomicConcept)concExpr).getName();
			result = IRI.create(iriString);
		}else if(concExpr instanceof ConceptAttributeDomain){
			ConceptAttribute attr = ((ConceptAttributeDomain)concExpr).getConceptAttribute();
			String attrIriString = attr.getName();
			// An unqualified attribute domain takes the literal datatype IRI as its filler, so it
			// gets the same encoding as a DataSomeValuesFrom over that datatype.
			String datatypeIriString = MMSSparqlQueryUtils.getRdfsLiteralIriString();
			String individualIriString = String.format(
					"%s%s%s%s%s%s%s",
					DATA_SOME_VALUES_FROM_BASE_IRI_STRING,
					dataPropertySubStringLimit,
					attrIriString,
					dataPropertySubStringLimit,
					datatypeSubStringLimit,
					datatypeIriString,
					datatypeSubStringLimit);
			result = IRI.create(individualIriString);
		}else if(concExpr instanceof ExistentialRole){
			ExistentialRole er = (ExistentialRole)concExpr;
			// The cast assumes the existential is over an AtomicRole; any other basic role raises
			// ClassCastException here.
			AtomicRole ar = (AtomicRole)er.getBasicRole();
			String objPropIriString = ar.getName();
			String classIriString = MMSSparqlQueryUtils.getOwlThingIriString();
			String baseIriString;
			// Direction comes from the existential itself. An inverse existential picks the
			// inv_obj_val_from prefix while the role name stays the named property. Example: ∃R⁻
			// with top filler T becomes inv_obj_val_from# + OBJPROPLIMIT R OBJPROPLIMIT +
			// CLASSLIMIT T CLASSLIMIT.
			if (!er.isInverse())
				baseIriString = OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			else
				baseIriString = INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			String individualIriString = String.format(
					"%s%s%s%s%s%s%s",
					baseIriString,
					objectPropertySubStringLimit,
					objPropIriString,
					objectPropertySubStringLimit,
					classSubStringLimit,
					classIriString,
					classSubStringLimit);
			result = IRI.create(individualIriString);
		}else if(concExpr instanceof QualifiedConceptAttributeDomain){
			QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)concExpr;
			ConceptAttribute attr = qcad.getQualifiedConceptAttribute();
			String attrIriString = attr.getName();
			AtomicValueSet avs = qcad.getQualifyingDataType();
			// The qualifying datatype name goes between DATATYPELIMIT words, the layout
			// parseDataValuesFromIndividual reads back.
			String datatypeIriString = avs.getName();
			String individualIriString = String.format(
					"%s%s%s%s%s%s%s",
					DATA_SOME_VALUES_FROM_BASE_IRI_STRING,
					dataPropertySubStringLimit,
					attrIriString,
					dataPropertySubStringLimit,
					datatypeSubStringLimit,
					datatypeIriString,
					datatypeSubStringLimit);
			result = IRI.create(individualIriString);
		}else if(concExpr instanceof QualifiedExistentialConcept){
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept)concExpr;
			AtomicRole ar = (AtomicRole)qec.getBasicRole();
			String objPropIriString = ar.getName();
			IBasicConcept basicConc = qec.getBasicConcept();
			String classIriString;
			// Only an atomic filler can be encoded, since the layout holds a single class IRI. Any
			// other filler raises the not-in-profile exception.
			if (basicConc instanceof AtomicConcept){
				classIriString = basicConc.getName();
			}else{
				throw new MMSMastroNotInOWL2QLProfileClassExpression("Only atomic concepts are allowed as filler in existential role expression. Found "+basicConc);
			}
			String baseIriString;
			// For qualified existentials the direction is read from the role's isInverse(), not
			// from the concept object.
			if (!ar.isInverse())
				baseIriString = OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			else
				baseIriString = INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			String individualIriString = String.format(
					"%s%s%s%s%s%s%s",
					baseIriString,
					objectPropertySubStringLimit,
					objPropIriString,
					objectPropertySubStringLimit,
					classSubStringLimit,
					classIriString,
					classSubStringLimit);
			result = IRI.create(individualIriString);
		}
		return result;
	}
	
	/**
	 * Role counterpart of the concept inclusion translation, where "atomic" means an AtomicRole
	 * that is not inverse. Example: P ⊑ ¬Q with Q inverse and P named gives
	 * DISJOINT_OBJECT_PROPERTIES and _ATOMIC_GENERAL, both from P to the inverse encoding of Q.
	 */
	private Set<OWLAxiom> getExtensionalVersionOfRoleInclusionAxiom(IInclusionAssertion inclusionAss) throws MMSMastroNotInOWL2QLProfileRoleExpression{
		
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		
		IIncluded included = inclusionAss.getIncluded();
		IIncluding including = inclusionAss.getIncluding();
		IRI subIndividualIri;
		IRI superIndividualIri;
		IRI firstIndividualIri;
		IRI secondIndividualIri;
		
		if (including instanceof NegatedBasicRole){
			
			IBasicRole negRoleExpr = ((NegatedBasicRole)including).getNegatedRole();
			// The left side is cast to IBasicRole, and the encoder throws the not-in-profile
			// exception for anything that is not an AtomicRole.
			firstIndividualIri = this.getIndividualIRIForMastroRoleExpression((IBasicRole)included);
			secondIndividualIri = this.getIndividualIRIForMastroRoleExpression(negRoleExpr);
			result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI, firstIndividualIri, secondIndividualIri));
			// Inverse roles are excluded from the atomic test, so an inverse on either side
			// downgrades that side to general.
			if (included instanceof AtomicRole && !((AtomicRole)included).isInverse() && 
					negRoleExpr instanceof AtomicRole && !((AtomicRole)negRoleExpr).isInverse()){
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI, firstIndividualIri, secondIndividualIri));
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));

			}else if (included instanceof AtomicRole && !((AtomicRole)included).isInverse()){
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI, firstIndividualIri, secondIndividualIri));
			}else if (negRoleExpr instanceof AtomicRole && !((AtomicRole)negRoleExpr).isInverse())
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
		}else {
			// Positive role inclusion: both sides are encoded the same way, with inverse roles
			// receiving the inverse_of encoding.
			subIndividualIri = this.getIndividualIRIForMastroRoleExpression((IBasicRole)included);
			superIndividualIri = this.getIndividualIRIForMastroRoleExpression((IBasicRole)including);
			result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, subIndividualIri, superIndividualIri));

			// As for concepts, the else-if chain runs at most one variant block. When both sides
			// are atomic, both one-sided variants are added as well.
			if (included instanceof AtomicRole && !((AtomicRole)included).isInverse() && 
					including instanceof AtomicRole && !((AtomicRole)including).isInverse()){
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI, subIndividualIri, superIndividualIri));
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI, subIndividualIri, superIndividualIri));
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI, subIndividualIri, superIndividualIri));

			}else if (included instanceof AtomicRole && !((AtomicRole)included).isInverse()){
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI, subIndividualIri, superIndividualIri));
			}else if (including instanceof AtomicRole && !((AtomicRole)including).isInverse())
				result.add(this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI, subIndividualIri, superIndividualIri));
		}
		
		return result;
	}
	
	/**
	 * A named atomic role keeps its name. An inverse atomic role becomes inverse_of# +
	 * OBJPROPLIMIT name OBJPROPLIMIT, which parseInverseObjectPropertyFromIndividual reads back.
	 * Any basic role that is not an AtomicRole throws.
	 */
	private IRI getIndividualIRIForMastroRoleExpression(IBasicRole basicRole) throws MMSMastroNotInOWL2QLProfileRoleExpression{
		IRI result = null;
		if (basicRole instanceof AtomicRole){
			AtomicRole ar = (AtomicRole)basicRole;
			if (!ar.isInverse()){
				result = IRI.create(ar.getName());
			}else{
				String propertyIriString = ar.getName();
				String individualIriString = String.format(
						"%s%s%s%s",
						INVERSE_OBJECT_PROPERTY_IRI_STRING,
						objectPropertySubStringLimit,
						propertyIriString,
						objectPropertySubStringLimit);
				result = IRI.create(individualIriString);
			}
			return result;
		}else
			throw new MMSMastroNotInOWL2QLProfileRoleExpression(
					"Only atomic roles and inverse of atomic roles are allowed as role expression. Found " + basicRole);
	}
	
	/**
	 * Gives one axiom. When the right side is a NegatedConceptAttribute, the result is
	 * DISJOINT_DATA_PROPERTIES from the left attribute to the negated one, in that direction only.
	 * Otherwise the result is SUB_DATA_PROPERTY_OF. Other shapes raise ClassCastException.
	 */
	private OWLAxiom getExtensionalVersionOfAttributeInclusionAxiom(
			IInclusionAssertion inclusionAss) {

		OWLAxiom result = null;
		IIncluded included = inclusionAss.getIncluded();
		IIncluding including = inclusionAss.getIncluding();
		IRI subIndividualIri;
		IRI superIndividualIri;
		IRI firstIndividualIri;
		IRI secondIndividualIri;
		
		if (including instanceof NegatedConceptAttribute){
			
			ConceptAttribute negAttr = ((NegatedConceptAttribute)including).getNegatedConceptAttribute();
			firstIndividualIri = this.getIndividualIRIForMastroConceptAttributeExpression((ConceptAttribute)included);
			secondIndividualIri = this.getIndividualIRIForMastroConceptAttributeExpression(negAttr);
			result = this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI, firstIndividualIri, secondIndividualIri);
		}else {
			subIndividualIri = this.getIndividualIRIForMastroConceptAttributeExpression((ConceptAttribute)included);
			superIndividualIri = this.getIndividualIRIForMastroConceptAttributeExpression((ConceptAttribute)including);
			result = this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, subIndividualIri, superIndividualIri);
		}
		
		return result;
	}
	
	private IRI getIndividualIRIForMastroConceptAttributeExpression(
			ConceptAttribute concAttr) {
		// An attribute is named by its own name, without any encoding, matching the OWL visitor,
		// which uses data property IRIs directly.
		return IRI.create(concAttr.getName());
	}
	
	private OWLAxiom getExtensionalVersionOfValueSetInclusionAxiom(
			IInclusionAssertion inclusionAss)throws MMSMastroNotInOWL2QLProfileInclusionAssertion {
		OWLAxiom result = null;
		IIncluded included = inclusionAss.getIncluded();
		IIncluding including = inclusionAss.getIncluding();
		
		// Only an attribute range on the left is supported. Example: range(a) ⊑ T gives
		// DATA_PROPERTY_RANGE from a's IRI to T's IRI, matching the OWL visitor's translation of a
		// data property range axiom.
		if (included instanceof ConceptAttributeRange) {
		
			IRI firstIndIri;
			IRI secondIndIri;
			
			firstIndIri = this.getIndividualIRIForMastroValueSetExpression(
					(ConceptAttributeRange)included);
			secondIndIri = this.getIndividualIRIForMastroValueSetExpression(
					(BasicValueSet)including);
			result = this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DATA_PROPERTY_RANGE_IRI, firstIndIri, secondIndIri);
		}else throw new MMSMastroNotInOWL2QLProfileInclusionAssertion(
				"Inclusion between datatypes cannot be expressed as OWL 2 QL axioms. Found "+inclusionAss);
		return result;
	}
	
	/**
	 * Returns the datatype name for an atomic value set and the attribute name for an attribute
	 * range; any other value set yields null.
	 */
	private IRI getIndividualIRIForMastroValueSetExpression(IBasicValueSet basicValueSet) {
		
		IRI result = null;
		if (basicValueSet instanceof AtomicValueSet){
			result = IRI.create(basicValueSet.getName());
			
		}else if(basicValueSet instanceof ConceptAttributeRange){
			ConceptAttributeRange car = (ConceptAttributeRange)basicValueSet;
			result = IRI.create(car.getConceptAttribute().getName());
		}
		return result;
	}
	
	
	/**
	 * Construct the extensional version of the given axiom and return it 
	 * within a set of OWLAxioms (more than one predicate 
	 * representing the original axiom could be generated)
	 * 
	 * @param axiom
	 * 			the intensional axiom
	 * @return
	 * 			the set of extensional axioms, possibly empty
	 */
	public Set<OWLAxiom> getExtensionalVersionOfIntensionalAxiom(OWLAxiom axiom){
		// Double dispatch through axiomVisitor. Visit methods call asOWLClass, asOWLDatatype or
		// asOWLDataProperty on parts they expect to be named. The OWL API exception raised for a
		// complex part propagates from here to the caller.
		return axiom.accept(this.axiomVisitor);
	}

	// Private methods
	

	private IRI getIndividualIRIForInverseObjectProperty(OWLObjectInverseOf invOf){
		// Encodes the named property under the inverse. Example: InverseOf(p) becomes inverse_of#
		// + OBJPROPLIMIT p OBJPROPLIMIT, the same form produced for inverse Quonto roles.
		String propertyIriString = invOf.getNamedProperty().getIRI().toString();
		String individualIriString = String.format(
				"%s%s%s%s",
				INVERSE_OBJECT_PROPERTY_IRI_STRING,
				objectPropertySubStringLimit,
				propertyIriString,
				objectPropertySubStringLimit);
		return IRI.create(individualIriString);
	}
	
	/**
	 * Compute the IRI of the individual encoding the given OWLClassExpression
	 * 
	 * @param classExpr
	 * 			the class expression
	 * @return
	 * 			the IRI of the encoding individual, or null if the expression cannot be encoded
	 */
	private IRI getIndividualIRIForClassExpression(OWLClassExpression classExpr){
		
		
		// Named classes are answered here because the visitor returns null for OWLClass. Every
		// other expression is delegated, and a null result means it has no encoding.
		if (classExpr instanceof OWLClass)
			return ((OWLClass) classExpr).getIRI();
		return classExpr.accept(this.indVisitor);
	}
	
	private OWLObjectPropertyAssertionAxiom getObjectPropertyAssertionAxiom(
			IRI objPropIri, IRI subjectIri, IRI objectIri){
		
		// The OWL API factory returns equal objects for equal IRIs. Repeated calls with the same
		// triple therefore give equal axioms, and result sets hold them once.
		OWLObjectProperty objProp = this.dataFactory.getOWLObjectProperty(objPropIri);
		OWLNamedIndividual subIndividual = this.dataFactory.getOWLNamedIndividual(subjectIri);
		OWLNamedIndividual objIndividual = this.dataFactory.getOWLNamedIndividual(objectIri);
		
		return this.dataFactory.getOWLObjectPropertyAssertionAxiom(objProp, subIndividual, objIndividual);
	}
	
	private OWLClassAssertionAxiom getClassAssertionAxiom(IRI classIri, IRI indIri){
		
		// Same construction for class assertions, used for the reflexive, irreflexive, symmetric
		// and asymmetric markers on property individuals.
		OWLClass cls = this.dataFactory.getOWLClass(classIri);
		OWLNamedIndividual ind = this.dataFactory.getOWLNamedIndividual(indIri);
		
		OWLClassAssertionAxiom result = this.dataFactory.getOWLClassAssertionAxiom(cls, ind);
		
		return result;
	}
	
	// Inner classes --------------------------------------------------------------------------------
	
	class IntensionalToExtensionalVisitor implements OWLAxiomVisitorEx<Set<OWLAxiom>> {

		/**
		 * Annotation axioms yield an empty set. So do the other visit methods below whose body
		 * only creates a set, which makes getExtensionalVersionOfIntensionalAxiom return empty for
		 * those axiom types.
		 */
		@Override
		public Set<OWLAxiom> visit(OWLAnnotationAssertionAxiom axiom){
			return new HashSet<OWLAxiom>();
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubAnnotationPropertyOfAxiom axiom) {
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLAnnotationPropertyDomainAxiom axiom){
			return new HashSet<OWLAxiom>();
		}

		@Override
		public Set<OWLAxiom> visit(OWLAnnotationPropertyRangeAxiom axiom){
			return new HashSet<OWLAxiom>();
		}

		/**
		 * Produces a single SUB_CLASS_OF assertion, without the atomic/general variants of the
		 * TBox path. If either side has no encoding, the axiom yields nothing.
		 */
		@Override
		public Set<OWLAxiom> visit(OWLSubClassOfAxiom axiom){
			
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			
			OWLClassExpression subExp = axiom.getSubClass();
			IRI subIndividualIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(subExp);
			
			OWLClassExpression superExp = axiom.getSuperClass();
			IRI superIndividualIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(superExp);
			
			if (subIndividualIri!=null && superIndividualIri!=null)			
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI, subIndividualIri, superIndividualIri));
			
			return result;
		}
		
		@Override
		public Set<OWLAxiom> visit(OWLNegativeObjectPropertyAssertionAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLAsymmetricObjectPropertyAxiom axiom){
			
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			// Asymmetry becomes a class assertion on the property individual. An inverse property
			// is asserted on its inverse_of encoding rather than on the named property.
			OWLObjectPropertyExpression propExp = axiom.getProperty();
			IRI individualIri;
			if (propExp instanceof OWLObjectProperty)
				individualIri = ((OWLObjectProperty)propExp).getIRI();
			else
				individualIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
						(OWLObjectInverseOf)propExp);
			result.add(IntensionalToExtensionalAxiomTranslator.this.getClassAssertionAxiom(EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI, individualIri));
			
			return result;
		}
		
		
		@Override
		public Set<OWLAxiom> visit(OWLReflexiveObjectPropertyAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			OWLObjectPropertyExpression propExp = axiom.getProperty();
			IRI individualIri;
			// A named property receives both REFLEXIVE_ATOMIC and REFLEXIVE. An inverse receives
			// only REFLEXIVE, on its inverse_of encoding.
			if (propExp instanceof OWLObjectProperty){
				individualIri = ((OWLObjectProperty)propExp).getIRI();
				result.add(IntensionalToExtensionalAxiomTranslator.this.getClassAssertionAxiom(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI, individualIri));
			}else
				individualIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
					(OWLObjectInverseOf)propExp);
			result.add(IntensionalToExtensionalAxiomTranslator.this.getClassAssertionAxiom(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI, individualIri));
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDisjointClassesAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();

			// asPairwiseAxioms splits an n-ary axiom into one axiom per unordered pair. Example:
			// DisjointClasses(A, B, C) gives {A,B}, {A,C} and {B,C}, and each pair yields
			// assertions in both directions, six in all.
			Set <OWLDisjointClassesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLDisjointClassesAxiom pair : pairs){
				
				List <OWLClassExpression> classExpList = pair.getClassExpressionsAsList();
				IRI firstIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(classExpList.get(0));
				IRI secondIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(classExpList.get(1));
				// A pair with an unencodable member is skipped, while the remaining pairs of the
				// same axiom are still translated.
				if (firstIndIri != null && secondIndIri != null){
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_IRI,firstIndIri, secondIndIri));
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_IRI,secondIndIri, firstIndIri));
				}
			}
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDataPropertyDomainAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			OWLClassExpression domain = axiom.getDomain();
			// The property is read as a named data property. The assertion goes from the property
			// IRI to the encoded domain, and nothing is added when the domain cannot be encoded.
			OWLDataProperty propExp = axiom.getProperty().asOWLDataProperty();
			IRI domainIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(domain);
			
			if (domainIndIri != null)
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(
						EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI, 
						propExp.getIRI(), domainIndIri));
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLObjectPropertyDomainAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			OWLClassExpression domain = axiom.getDomain();
			IRI domainIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(domain);
			
			if (domainIndIri != null){
				OWLObjectPropertyExpression propExp = axiom.getProperty();
				IRI propIri;
				// An inverse property is encoded with the inverse_of prefix, so the domain of
				// InverseOf(p) is recorded under a different subject than the domain of p.
				if (propExp instanceof OWLObjectProperty)
					propIri = ((OWLObjectProperty)propExp).getIRI();
				else
					propIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
							(OWLObjectInverseOf)propExp); 
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI, propIri, domainIndIri));
							
			}
				
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLEquivalentObjectPropertiesAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			// Each pair holds its two properties in a Set. The counter assigns the first element
			// iterated to firstIndIri and the next to secondIndIri. Every assertion is written
			// both ways, so the iteration order does not change the result.
			Set <OWLEquivalentObjectPropertiesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLEquivalentObjectPropertiesAxiom pair : pairs){
				
				Set <OWLObjectPropertyExpression> propExpSet = pair.getProperties();
				// propExpSet has only two elements
				
				IRI firstIndIri = null;
				IRI secondIndIri = null;
				int counter = 0; 
				for (OWLObjectPropertyExpression propExp : propExpSet){
					if(counter == 0){
						if (propExp instanceof OWLObjectProperty)
							firstIndIri = ((OWLObjectProperty) propExp).getIRI();
						else 
							firstIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
									(OWLObjectInverseOf)propExp);
					}
					else{
						if (propExp instanceof OWLObjectProperty)
							secondIndIri = ((OWLObjectProperty) propExp).getIRI();
						else 
							secondIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
								(OWLObjectInverseOf)propExp);
					}
					counter++;
				}
				
				if (firstIndIri != null && secondIndIri != null){
					// Four assertions per pair: equivalence in both directions, plus sub-property
					// in both directions, so queries over SUB_OBJECT_PROPERTY_OF also see
					// equivalences.
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI,firstIndIri, secondIndIri));
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI,secondIndIri, firstIndIri));
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI,firstIndIri, secondIndIri));
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI,secondIndIri, firstIndIri));
				}
			}
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLNegativeDataPropertyAssertionAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDifferentIndividualsAxiom axiom){
			return new HashSet<OWLAxiom>();
		}

		@Override
		public Set<OWLAxiom> visit(OWLDisjointDataPropertiesAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			// Pairs are read with the same counter scheme. Each pair yields
			// DISJOINT_DATA_PROPERTIES in both directions, with both sides read as named data
			// properties.
			Set <OWLDisjointDataPropertiesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLDisjointDataPropertiesAxiom pair : pairs){
				
				Set <OWLDataPropertyExpression> propExpSet = pair.getProperties();
				// propExpSet has only two elements
				
				IRI firstIndIri = null;
				IRI secondIndIri = null;
				int counter = 0; 
				for (OWLDataPropertyExpression propExp : propExpSet){
					if(counter == 0)
						firstIndIri = propExp.asOWLDataProperty().getIRI();
					else
						secondIndIri = propExp.asOWLDataProperty().getIRI();
					counter++;
				}
				
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI,firstIndIri, secondIndIri));
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI,secondIndIri, firstIndIri));
			}
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDisjointObjectPropertiesAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			// Same pairing as for equivalent properties. Each pair yields
			// DISJOINT_OBJECT_PROPERTIES in both directions, with inverse members encoded through
			// the inverse_of prefix.
			Set <OWLDisjointObjectPropertiesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLDisjointObjectPropertiesAxiom pair : pairs){
				
				Set <OWLObjectPropertyExpression> propExpSet = pair.getProperties();
				// propExpSet has only two elements
				
				IRI firstIndIri = null;
				IRI secondIndIri = null;
				int counter = 0; 
				for (OWLObjectPropertyExpression propExp : propExpSet){
					if(counter == 0){
						if (propExp instanceof OWLObjectProperty)
							firstIndIri = ((OWLObjectProperty) propExp).getIRI();
						else 
							firstIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf)propExp);
					}else{
						if (propExp instanceof OWLObjectProperty)
							secondIndIri = ((OWLObjectProperty) propExp).getIRI();
						else 
							secondIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
								(OWLObjectInverseOf)propExp);
					}
					counter++;
				}
				
				if (firstIndIri != null && secondIndIri != null){
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI,firstIndIri, secondIndIri));
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI,secondIndIri, firstIndIri));
				}
			}
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLObjectPropertyRangeAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			// Mirrors the domain case: the encoded range becomes the object and the property or
			// its inverse encoding the subject. Nothing is added when the range has no encoding.
			OWLClassExpression range = axiom.getRange();
			IRI rangeIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(range);
			
			if (rangeIndIri != null){
				OWLObjectPropertyExpression propExp = axiom.getProperty();
				IRI propIri;
				if (propExp instanceof OWLObjectProperty)
					propIri = ((OWLObjectProperty)propExp).getIRI();
				else
					propIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
							(OWLObjectInverseOf)propExp); 
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI, propIri, rangeIndIri));
				
			}
				
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLObjectPropertyAssertionAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();

			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLFunctionalObjectPropertyAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubObjectPropertyOfAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			// The sub-property becomes the subject and the super-property the object, either side
			// possibly an inverse_of encoding. Only the plain SUB_OBJECT_PROPERTY_OF is produced.
			OWLObjectPropertyExpression subExp = axiom.getSubProperty();
			OWLObjectPropertyExpression superExp = axiom.getSuperProperty();
			IRI subIndividualIri;
			IRI superIndividualIri;
			
			if (subExp instanceof OWLObjectProperty)
				subIndividualIri = ((OWLObjectProperty)subExp).getIRI();
			else
				subIndividualIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
					(OWLObjectInverseOf)subExp);
			
			if (superExp instanceof OWLObjectProperty)
				superIndividualIri = ((OWLObjectProperty)superExp).getIRI();
			else
				superIndividualIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
					(OWLObjectInverseOf)superExp); 
			
			result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, subIndividualIri, superIndividualIri));
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDisjointUnionAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSymmetricObjectPropertyAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			// Symmetry is recorded like asymmetry, as a class assertion on the property individual
			// or on its inverse_of encoding.
			OWLObjectPropertyExpression propExp = axiom.getProperty();
			IRI individualIri;
			if (propExp instanceof OWLObjectProperty)
				individualIri = ((OWLObjectProperty)propExp).getIRI();
			else
				individualIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
					(OWLObjectInverseOf)propExp);
			result.add(IntensionalToExtensionalAxiomTranslator.this.getClassAssertionAxiom(EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI, individualIri));
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDataPropertyRangeAxiom axiom){
						
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			IRI firstIndIri;
			IRI secondIndIri;
			// Both parts are read as named entities; asOWLDatatype raises an OWL API exception for
			// any other data range, and it propagates out of the visitor.
			firstIndIri = axiom.getProperty().asOWLDataProperty().getIRI();
			secondIndIri = axiom.getRange().asOWLDatatype().getIRI();
			result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_DATA_PROPERTY_RANGE_IRI, firstIndIri, secondIndIri));
			
			return result;
			
		}

		@Override
		public Set<OWLAxiom> visit(OWLFunctionalDataPropertyAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLEquivalentDataPropertiesAxiom axiom){
			// Four assertions per pair, as for object properties: equivalence in both directions
			// and SUB_DATA_PROPERTY_OF in both directions.
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			Set <OWLEquivalentDataPropertiesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLEquivalentDataPropertiesAxiom pair : pairs){
				
				Set <OWLDataPropertyExpression> propExpSet = pair.getProperties();
				// propExpSet has only two elements
				
				IRI firstIndIri = null;
				IRI secondIndIri = null;
				int counter = 0; 
				for (OWLDataPropertyExpression propExp : propExpSet){
					if(counter == 0)
						firstIndIri = propExp.asOWLDataProperty().getIRI();
					else
						secondIndIri = propExp.asOWLDataProperty().getIRI();
					counter++;
				}

				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI,firstIndIri, secondIndIri));
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI,secondIndIri, firstIndIri));
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI,firstIndIri, secondIndIri));
				result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI,secondIndIri, firstIndIri));
			}
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLClassAssertionAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLEquivalentClassesAxiom axiom){
			// Each pair yields equivalence and SUB_CLASS_OF in both directions. Example:
			// EquivalentClasses(A, ∃p.C) gives four assertions between A and the obj_val_from
			// encoding of ∃p.C.
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			Set <OWLEquivalentClassesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLEquivalentClassesAxiom pair : pairs){
				
				List <OWLClassExpression> classExpList = pair.getClassExpressionsAsList();
				IRI firstIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(classExpList.get(0));
				IRI secondIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForClassExpression(classExpList.get(1));
				if (firstIndIri != null && secondIndIri != null){
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_CLASSES_IRI,firstIndIri, secondIndIri));
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_CLASSES_IRI,secondIndIri, firstIndIri));
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI,firstIndIri, secondIndIri));
					result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI,secondIndIri, firstIndIri));
				}
			}
					
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDataPropertyAssertionAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
						
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLTransitiveObjectPropertyAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLIrreflexiveObjectPropertyAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			// Same scheme as reflexivity: a named property gets both IRREFLEXIVE_ATOMIC and
			// IRREFLEXIVE, and an inverse only IRREFLEXIVE on its encoding.
			OWLObjectPropertyExpression propExp = axiom.getProperty();
			IRI individualIri;
			if (propExp instanceof OWLObjectProperty){
				individualIri = ((OWLObjectProperty)propExp).getIRI();
				result.add(IntensionalToExtensionalAxiomTranslator.this.getClassAssertionAxiom(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI, individualIri));
			}else
				individualIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty(
						(OWLObjectInverseOf)propExp);
			result.add(IntensionalToExtensionalAxiomTranslator.this.getClassAssertionAxiom(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI, individualIri));
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubDataPropertyOfAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			IRI subIndIri;
			IRI superIndIri;
			// Both sides are read as named data properties, giving one SUB_DATA_PROPERTY_OF
			// assertion from sub to super.
			subIndIri = axiom.getSubProperty().asOWLDataProperty().getIRI();
			superIndIri = axiom.getSuperProperty().asOWLDataProperty().getIRI();
			result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, subIndIri, superIndIri));
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLInverseFunctionalObjectPropertyAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSameIndividualAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
						
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubPropertyChainOfAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLInverseObjectPropertiesAxiom axiom){
			
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			// Either side may itself be an inverse expression and is then encoded. The assertion
			// is written once from first to second and once back.
			OWLObjectPropertyExpression firstExp = axiom.getFirstProperty();
			OWLObjectPropertyExpression secondExp = axiom.getSecondProperty();			
			IRI firstIndIri;
			IRI secondIndIri;
			
			if (firstExp instanceof OWLObjectProperty)
				firstIndIri = ((OWLObjectProperty) firstExp).getIRI();
			else 
				firstIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf)firstExp);
			
			if (secondExp instanceof OWLObjectProperty)
				secondIndIri = ((OWLObjectProperty) secondExp).getIRI();
			else 
				secondIndIri = IntensionalToExtensionalAxiomTranslator.this.getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf)secondExp);
			
			result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_INVERSE_OBJECT_PROPERTIES_IRI,firstIndIri, secondIndIri));
			result.add(IntensionalToExtensionalAxiomTranslator.this.getObjectPropertyAssertionAxiom(EXTENSIONAL_INVERSE_OBJECT_PROPERTIES_IRI,secondIndIri, firstIndIri));
						
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLHasKeyAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(SWRLRule rule){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDeclarationAxiom axiom) {
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDatatypeDefinitionAxiom axiom){
			Set<OWLAxiom> result = new HashSet<OWLAxiom>();
			
			return result;
		}

	}
	
	/**
	 * Nested structures with existential restriction involving 
	 * non-atomic fillers cannot be managed and lead to an exception
	 */
	class ClassExpressionToIndividualVisitor implements OWLClassExpressionVisitorEx<IRI> {

		/**
		 * Returns null; getIndividualIRIForClassExpression answers named classes before calling
		 * this visitor, so this result is not consulted on that path.
		 */
		@Override
		public IRI visit(OWLClass ce) {
			return null;
		}

		/**
		 * No encoding is produced for intersections here, so any axiom with an intersection side
		 * translates to nothing.
		 */
		@Override
		public IRI visit(OWLObjectIntersectionOf ce) {
			return null;
		}

		@Override
		public IRI visit(OWLObjectUnionOf ce) {
			return null;
		}

		@Override
		public IRI visit(OWLObjectComplementOf ce) {
			// Encodes complements of three operand shapes: a named class, an object some-values
			// with a named filler, or a data some-values with a named datatype. Any other operand
			// returns null. Example: ComplementOf(C) becomes simple_class# + CLASSLIMIT C
			// CLASSLIMIT.
			OWLClassExpression negatedExpr = ce.getOperand();
			String individualIriString;
			if (negatedExpr instanceof OWLClass){
				String classIriString = (negatedExpr.asOWLClass()).getIRI().toString();
				individualIriString = String.format(
						"%s%s%s%s",
						OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING,
						classSubStringLimit,
						classIriString,
						classSubStringLimit);
			}else if (negatedExpr instanceof OWLObjectSomeValuesFrom){
				OWLObjectSomeValuesFrom osv = (OWLObjectSomeValuesFrom)negatedExpr;
				OWLObjectPropertyExpression propExpr = osv.getProperty();
				// asOWLClass raises an OWL API exception for a complex filler rather than
				// returning null, so nested restrictions do not reach the null result.
				OWLClass quant = osv.getFiller().asOWLClass();
				String classIriString = quant.getIRI().toString();
				String objPropIriString = propExpr.getNamedProperty().getIRI().toString();
				String baseIriString;
				// Only the prefix records direction. The named property is written in both cases,
				// and parseComplementOfInverseObjectValuesFromIndividual restores the inverse from
				// that prefix.
				if (propExpr instanceof OWLObjectProperty)
					baseIriString = OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING;
				else
					baseIriString = OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING;
				individualIriString = String.format(
						"%s%s%s%s%s%s%s",
						baseIriString,
						objectPropertySubStringLimit,
						objPropIriString,
						objectPropertySubStringLimit,
						classSubStringLimit,
						classIriString,
						classSubStringLimit);
				
			}else if(negatedExpr instanceof OWLDataSomeValuesFrom){
				OWLDataSomeValuesFrom dsv = (OWLDataSomeValuesFrom)negatedExpr;
				// The data case encodes a named property and a named datatype, matching what
				// parseComplementOfDataValuesFromIndividual reads back.
				OWLDataProperty propExp = dsv.getProperty().asOWLDataProperty();
				OWLDatatype range = dsv.getFiller().asOWLDatatype();
				String datPropIriString = propExp.getIRI().toString();
				String datatypeIriString = range.getIRI().toString();
				individualIriString = String.format(
						"%s%s%s%s%s%s%s",
						OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING,
						dataPropertySubStringLimit,
						datPropIriString,
						dataPropertySubStringLimit,
						datatypeSubStringLimit,
						datatypeIriString,
						datatypeSubStringLimit);
					
			}else return null;
				
			return IRI.create(individualIriString);
		}

		@Override
		public IRI visit(OWLObjectSomeValuesFrom ce){
			// Example: SomeValuesFrom(InverseOf(p), C) becomes inv_obj_val_from# + OBJPROPLIMIT p
			// OBJPROPLIMIT + CLASSLIMIT C CLASSLIMIT, which parseInverseObjectValuesFromIndividual
			// turns back into the same restriction.
			OWLObjectPropertyExpression propExpr = ce.getProperty();
			OWLClass quant = ce.getFiller().asOWLClass();
			String classIriString = quant.getIRI().toString();
			String objPropIriString = propExpr.getNamedProperty().getIRI().toString();
			String baseIriString;
			if (propExpr instanceof OWLObjectProperty)
				baseIriString = OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			else
				baseIriString = INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			String individualIriString = String.format(
					"%s%s%s%s%s%s%s",
					baseIriString,
					objectPropertySubStringLimit,
					objPropIriString,
					objectPropertySubStringLimit,
					classSubStringLimit,
					classIriString,
					classSubStringLimit);
			return IRI.create(individualIriString);
		}

		@Override
		public IRI visit(OWLObjectAllValuesFrom ce) {
			// Universal, has-value, cardinality, self and enumeration restrictions have no
			// encoding and return null, so axioms using them translate to nothing.
			return null;
		}

		@Override
		public IRI visit(OWLObjectHasValue ce) {
			return null;
		}

		@Override
		public IRI visit(OWLObjectMinCardinality ce) {
			return null;
		}

		@Override
		public IRI visit(OWLObjectExactCardinality ce) {
			return null;
		}

		@Override
		public IRI visit(OWLObjectMaxCardinality ce) {
			return null;
		}

		@Override
		public IRI visit(OWLObjectHasSelf ce) {
			return null;
		}

		@Override
		public IRI visit(OWLObjectOneOf ce) {
			return null;
		}

		@Override
		public IRI visit(OWLDataSomeValuesFrom ce) {
			// Encodes a data some-values with a named datatype filler. Example:
			// DataSomeValuesFrom(d, T) becomes dat_val_from# + DATPROPLIMIT d DATPROPLIMIT +
			// DATATYPELIMIT T DATATYPELIMIT.
			OWLDataProperty propExp = ce.getProperty().asOWLDataProperty();
			OWLDatatype range = ce.getFiller().asOWLDatatype();
			String datPropIriString = propExp.getIRI().toString();
			String datatypeIriString = range.getIRI().toString();
			String individualIriString = String.format(
					"%s%s%s%s%s%s%s",
					DATA_SOME_VALUES_FROM_BASE_IRI_STRING,
					dataPropertySubStringLimit,
					datPropIriString,
					dataPropertySubStringLimit,
					datatypeSubStringLimit,
					datatypeIriString,
					datatypeSubStringLimit);
			return IRI.create(individualIriString);
		}

		@Override
		public IRI visit(OWLDataAllValuesFrom ce) {
			// Data restrictions other than some-values likewise return null and leave the
			// enclosing axiom untranslated.
			return null;
		}

		@Override
		public IRI visit(OWLDataHasValue ce) {
			return null;
		}

		@Override
		public IRI visit(OWLDataMinCardinality ce) {
			return null;
		}

		@Override
		public IRI visit(OWLDataExactCardinality ce) {
			return null;
		}

		@Override
		public IRI visit(OWLDataMaxCardinality ce) {
			return null;
		}

	}

}
