/*
 * Turns ontology axioms into plain assertions about individuals, so that schema-level statements
 * can be stored and queried as data. There are two entry routes.
 * getExtensionalVersionOfIntensionalAxiom(OWLAxiom) walks an OWL API axiom through
 * IntensionalToExtensionalVisitor. The TBox-side methods
 * (addExtensionalVersionOfInclusionAssertions, addExtensionalAxiomsForTopInclusions and the
 * ReflexivityAssertion overload) read the inclusion assertions and alphabet of an ITBox. Both
 * routes turn each class or property expression into an individual IRI: either the entity's own
 * IRI, or component IRIs wrapped between delimiter words after a fixed base prefix. They then emit
 * object property or class assertions over the reserved IRIs declared at the top, while the static
 * isIRIOf... and parse... methods reverse that encoding, so the build and parse formats must stay
 * identical.
 */
package it.uniroma1.dis.mastro.api.mms.utilities;

import com.hp.hpl.jena.graph.Node_URI;

import it.uniroma1.dis.mastro.api.mms.exception.IndividualToExpressionParsingException;
import it.uniroma1.dis.mastro.api.mms.exception.IntensionalToExtensionalAxiomTranslationException;
import it.uniroma1.dis.mastro.api.mms.exception.NotInOWL2QLProfileMastroClassExpression;
import it.uniroma1.dis.mastro.api.mms.exception.NotInOWL2QLProfileMastroInclusionAssertion;
import it.uniroma1.dis.mastro.api.mms.exception.NotInOWL2QLProfileMastroRoleExpression;
import it.uniroma1.dis.mastro.api.mms.query.MetaSparqlQueryUtils;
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
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;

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

//Translates intensional axioms into extensional assertions (class and object property assertions) over reserved predicates.
public class IntensionalToExtensionalAxiomTranslator {

	/**
	 * Reserved object property IRIs, each linking two encoded individuals. The plain names such as
	 * SUB_CLASS_OF receive every translated inclusion or disjointness. The _ATOMIC_GENERAL,
	 * _GENERAL_ATOMIC and _ATOMIC_ATOMIC variants are written only by the TBox-side methods,
	 * according to which sides of an inclusion are atomic. The string values are repeated
	 * literally in isReservedNode_URI and isReservedAtomicRoleName, so a change here has to be
	 * mirrored there.
	 */
	private static final IRI EXTENSIONAL_SUB_CLASS_OF_IRI = IRI.create("http://mastro-mq/role#SUB_CLASS_OF");
	private static final IRI EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI  = IRI.create("http://mastro-mq/role#SUB_CLASS_OF_ATOMIC_GENERAL");
	private static final IRI EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI  = IRI.create("http://mastro-mq/role#SUB_CLASS_OF_GENERAL_ATOMIC");
	private static final IRI EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI  = IRI.create("http://mastro-mq/role#SUB_CLASS_OF_ATOMIC_ATOMIC");
	/**
	 * Equivalence assertions are written in both directions, and each time together with the
	 * matching pair of SUB_CLASS_OF assertions (see visit(OWLEquivalentClassesAxiom)).
	 */
	private static final IRI EXTENSIONAL_EQUIVALENT_CLASSES_IRI = IRI.create("http://mastro-mq/role#EQUIVALENT_CLASSES");
	private static final IRI EXTENSIONAL_DISJOINT_CLASSES_IRI = IRI.create("http://mastro-mq/role#DISJOINT_CLASSES");
	private static final IRI EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI = IRI.create("http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_GENERAL");
	private static final IRI EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI = IRI.create("http://mastro-mq/role#DISJOINT_CLASSES_GENERAL_ATOMIC");
	private static final IRI EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI = IRI.create("http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_ATOMIC");
	private static final IRI EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI = IRI.create("http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF");
	private static final IRI EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI = IRI.create("http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL");
	private static final IRI EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI = IRI.create("http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC");
	private static final IRI EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI = IRI.create("http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC");
	private static final IRI EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI = IRI.create("http://mastro-mq/role#EQUIVALENT_OBJECT_PROPERTIES");
	private static final IRI EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI = IRI.create("http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES");
	private static final IRI EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI = IRI.create("http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL");
	private static final IRI EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI = IRI.create("http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC");
	private static final IRI EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI = IRI.create("http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC");
	/**
	 * Domain and range assertions take the property, or the inverse_of encoding of an inverse, as
	 * subject and the encoded class expression as object.
	 */
	private static final IRI EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI = IRI.create("http://mastro-mq/role#OBJECT_PROPERTY_DOMAIN");
	private static final IRI EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI = IRI.create("http://mastro-mq/role#OBJECT_PROPERTY_RANGE");
	private static final IRI EXTENSIONAL_INVERSE_OBJECT_PROPERTIES_IRI = IRI.create("http://mastro-mq/role#INVERSE_OBJECT_PROPERTIES");
	/**
	 * For data properties, subject and object are the property IRIs themselves.
	 * DATA_PROPERTY_RANGE instead has a datatype IRI as its object.
	 */
	private static final IRI EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI = IRI.create("http://mastro-mq/role#SUB_DATA_PROPERTY_OF");
	private static final IRI EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI = IRI.create("http://mastro-mq/role#EQUIVALENT_DATA_PROPERTIES");
	private static final IRI EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI = IRI.create("http://mastro-mq/role#DISJOINT_DATA_PROPERTIES");
	private static final IRI EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI = IRI.create("http://mastro-mq/role#DATA_PROPERTY_DOMAIN");
	private static final IRI EXTENSIONAL_DATA_PROPERTY_RANGE_IRI = IRI.create("http://mastro-mq/role#DATA_PROPERTY_RANGE");
	/**
	 * These IRIs are used as classes, not as object properties. Their assertions are class
	 * assertions whose individual is the encoded object property.
	 */
	private static final IRI EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI = IRI.create("http://mastro-mq/class#SYMMETRIC_OBJECT_PROPERTY");
	private static final IRI EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI = IRI.create("http://mastro-mq/class#ASYMMETRIC_OBJECT_PROPERTY");
	private static final IRI EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI = IRI.create("http://mastro-mq/class#REFLEXIVE_OBJECT_PROPERTY");
	/**
	 * The _ATOMIC variant of the reflexive and irreflexive classes is asserted only for a named
	 * property on the OWL route. The plain class is asserted for both named and inverse
	 * properties.
	 */
	private static final IRI EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI = IRI.create("http://mastro-mq/class#REFLEXIVE_OBJECT_PROPERTY_ATOMIC");
	private static final IRI EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI = IRI.create("http://mastro-mq/class#IRREFLEXIVE_OBJECT_PROPERTY");
	private static final IRI EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI = IRI.create("http://mastro-mq/class#IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC");

	/**
	 * Base prefixes for individuals that stand for complex expressions. An encoded IRI is a prefix
	 * followed by its components, each wrapped between two copies of its delimiter word. Each
	 * prefix ends in its own fragment after a distinct path, and none of the nine is a prefix of
	 * another. So at most one of the isIRIOf... tests can be true for a given string.
	 */
	private static final String OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING = "http://mastro-mq/complex_class_exp/obj_val_from#"; //This is the base IRI for the representation of %OBJECT_SOME_VALUES_FROM%("iri_of_object_property", "iri_of_quantifier"). 
	private static final String INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING = "http://mastro-mq/complex_class_exp/inv_obj_val_from#"; //This is the base IRI for the representation of %OBJECT_SOME_VALUES_FROM%(%INV_OBJECT_PROPERTY%("iri_of_object_property"), "iri_of_quantifier"). 
	private static final String DATA_SOME_VALUES_FROM_BASE_IRI_STRING = "http://mastro-mq/complex_class_exp/dat_val_from#"; //This is the base IRI for the representation of %DATA_SOME_VALUES_FROM%("iri_of_data_property", "iri_of_datatype").
	private static final String OBJECT_INTERSECTION_OF_BASE_IRI_STRING = "http://mastro-mq/complex_class_exp/obj_int_of#"; //This is the base IRI for the representation of %OBJECT_INTERSECTION_OF%("iri_of_first_concept", "iri_of_second_concept")
	/**
	 * The four complement prefixes share the obj_comp_of_ path segment but differ in the fragment.
	 * The fragment alone decides which parseComplementOf... method can rebuild the expression.
	 */
	private static final String OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING = "http://mastro-mq/complex_class_exp/obj_comp_of_/simple_class#"; //This is the base IRI for the representation of %OBJECT_COMPLEMENT_OF%("iri_of_class").
	private static final String OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING = "http://mastro-mq/complex_class_exp/obj_comp_of_/obj_val_from#"; //This is the base IRI for the representation of %OBJECT_COMPLEMENT_OF%(%OBJECT_SOME_VALUES_FROM%("iri_of_object_property", "iri_of_quantifier")). 
	private static final String OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING = "http://mastro-mq/complex_class_exp/obj_comp_of_/inv_obj_val_from#"; //This is the base IRI for the representation of %OBJECT_COMPLEMENT_OF%(%OBJECT_SOME_VALUES_FROM%(%INV_OBJECT_PROPERTY%("iri_of_object_property"), "iri_of_quantifier")). 
	private static final String OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING = "http://mastro-mq/complex_class_exp/obj_comp_of_/dat_val_from#"; //This is the base IRI for the representation of %OBJECT_COMPLEMENT_OF%(%DATA_SOME_VALUES_FROM%("iri_of_data_property", "iri_of_datatype")). 
	/**
	 * Used for an inverse property standing on its own rather than inside an existential. It wraps
	 * a single OBJPROPLIMIT component holding the named property.
	 */
	private static final String INVERSE_OBJECT_PROPERTY_IRI_STRING = "http://mastro-mq/complex_prop_exp/inverse_of#"; //This is the base IRI for the representation of %INV_OBJECT_PROPERTY%("iri_of_object_property"). 
	
	/**
	 * Delimiter words written on both sides of a component. The parse patterns capture the
	 * shortest text between the first two copies of a word. A component IRI must therefore not
	 * contain its own delimiter word, or the extracted value ends early. The words contain only
	 * letters, so they can be placed in a regex without escaping.
	 */
	private static final String classSubStringLimit = "CLASSLIMIT";
	
	private static final String objectPropertySubStringLimit = "OBJPROPLIMIT";
	
	private static final String dataPropertySubStringLimit = "DATPROPLIMIT";
	
	private static final String datatypeSubStringLimit = "DATATYPELIMIT";

	/**
	 * The twenty reserved object properties that
	 * addDeclarationAxiomsForExtensionalNamesOfIntensionalPredicates declares. The EQUIVALENT_*,
	 * INVERSE_OBJECT_PROPERTIES and OBJECT_PROPERTY_DOMAIN/RANGE names are not in this array, so
	 * that method gives them no declaration.
	 */
	public static final IRI[] toBeDeclaredObjProp = new IRI[] {EXTENSIONAL_SUB_CLASS_OF_IRI, 
		EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI,
		EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI,
		EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI, 
		EXTENSIONAL_DISJOINT_CLASSES_IRI, 
		EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI, 
		EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI, 
		EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI, 
		EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI,
		EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI,
		EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI,
		EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI,
		EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI,
		EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI,
		EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI,
		EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI,
		EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, 
		EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI, 
		EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI, 
		EXTENSIONAL_DATA_PROPERTY_RANGE_IRI}; 
	
	/**
	 * The four reserved classes to declare. The same four names are the ones
	 * isReservedAtomicConceptName recognises, while the symmetric and asymmetric class IRIs appear
	 * in neither place.
	 */
	public static final IRI[] toBeDeclaredClass = new IRI[] {EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI, 
		EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI, 
		EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI, 
		EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI}; 
	
	/**
	 * Maps an anonymous class expression to the IRI of the individual that stands for it, or to
	 * null when it has no encoding. Only these get an IRI: existentials over a named class or a
	 * named datatype, and complements of a named class or of such an existential. Callers treat
	 * null as a signal to drop the axiom. The visitor keeps no state, so the one instance in
	 * indVisitor is reused for every call.
	 */
	class ClassExpressionToIndividualVisitor implements OWLClassExpressionVisitorEx<IRI> {

		@Override
		public IRI visit(OWLClass ce) {
			// Named classes never reach this method, because getIndividualIRIForClassExpression
			// returns their IRI before dispatching to the visitor.
			return null;
		}

		@Override
		public IRI visit(OWLObjectIntersectionOf ce) {
			// Intersections, unions, universals, cardinalities, enumerations and self restrictions
			// all return null. Any axiom that needs such an expression as one of its sides
			// therefore yields no assertion.
			return null;
		}

		@Override
		public IRI visit(OWLObjectUnionOf ce) {
			return null;
		}

		@Override
		public IRI visit(OWLObjectComplementOf ce) {
			// The operand type selects one of four complement prefixes, and the operand's
			// components are wrapped behind it. An operand of any other type returns null.
			OWLClassExpression negatedExpr = ce.getOperand();
			String individualIriString;
			if (negatedExpr instanceof OWLClass) {
				String classIriString = negatedExpr.asOWLClass().getIRI().toString();
				// Example: the complement of class A becomes the simple_class complement prefix
				// followed by CLASSLIMIT A CLASSLIMIT, with no separators.
				// parseComplementOfSimpleClassFromIndividual reads A back from that string.
				individualIriString =  String.format("%s%s%s%s", OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING, classSubStringLimit, classIriString, classSubStringLimit);
			}
			else if (negatedExpr instanceof OWLObjectSomeValuesFrom) {
				OWLObjectSomeValuesFrom osv = (OWLObjectSomeValuesFrom) negatedExpr;
				OWLObjectPropertyExpression propExpr = osv.getProperty();
				// asOWLClass expects the filler to be a named class; a nested anonymous filler is
				// not encoded by this visitor.
				OWLClass quant = osv.getFiller().asOWLClass();
				
				String classIriString = quant.getIRI().toString();
				// getNamedProperty yields the underlying named property both for P and for the
				// inverse of P. The direction is therefore kept only in the prefix chosen just
				// below.
				String objPropIriString = propExpr.getNamedProperty().getIRI().toString();
				String baseIriString;
				// A named property selects the plain complement-of-existential prefix; every other
				// property expression is taken as an inverse and selects the inv_obj_val_from
				// complement prefix.
				if (propExpr instanceof OWLObjectProperty) {
					baseIriString = OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING;
				}
				else {
					baseIriString = OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING;
				}
				// The property component is written before the class component. The parsers do not
				// rely on that order, because each one searches for its own delimiter word.
				individualIriString = String.format("%s%s%s%s%s%s%s", baseIriString, objectPropertySubStringLimit, objPropIriString, objectPropertySubStringLimit, classSubStringLimit, classIriString, classSubStringLimit);
			}
			else if (negatedExpr instanceof OWLDataSomeValuesFrom) {
				OWLDataSomeValuesFrom dsv = (OWLDataSomeValuesFrom) negatedExpr;
				// The data property and its filler are both read as named entities, and the
				// filler's datatype IRI becomes the DATATYPELIMIT component.
				OWLDataProperty propExp = dsv.getProperty().asOWLDataProperty();
				OWLDatatype range = dsv.getFiller().asOWLDatatype();
				String datPropIriString = propExp.getIRI().toString();
				String datatypeIriString = range.getIRI().toString();
				individualIriString = String.format("%s%s%s%s%s%s%s", OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING, dataPropertySubStringLimit, datPropIriString, dataPropertySubStringLimit, datatypeSubStringLimit, datatypeIriString, datatypeSubStringLimit);
			}
			else return null;
			// Only the three encoded operand kinds reach this line, since every other operand has
			// already returned null.
			return IRI.create(individualIriString);
		}

		@Override
		public IRI visit(OWLObjectSomeValuesFrom ce) {
			// Example: an existential on a named P with filler A gives the obj_val_from prefix
			// followed by OBJPROPLIMIT P OBJPROPLIMIT CLASSLIMIT A CLASSLIMIT. For the inverse of
			// P only the prefix changes, to inv_obj_val_from.
			// parseInverseObjectValuesFromIndividual later restores the inverse from that prefix.
			OWLObjectPropertyExpression propExpr = ce.getProperty();
			// The filler must be a named class, read with asOWLClass; qualified existentials over
			// anonymous fillers are not encoded here.
			OWLClass quant = ce.getFiller().asOWLClass();
			String classIriString = quant.getIRI().toString();
			String objPropIriString = propExpr.getNamedProperty().getIRI().toString();
			String baseIriString;
			if (propExpr instanceof OWLObjectProperty) {
				baseIriString = OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			}
			else {
				baseIriString = INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			}
			String individualIriString = String.format("%s%s%s%s%s%s%s", baseIriString, objectPropertySubStringLimit, objPropIriString, objectPropertySubStringLimit, classSubStringLimit, classIriString, classSubStringLimit);
			return IRI.create(individualIriString);
		}

		@Override
		public IRI visit(OWLObjectAllValuesFrom ce) {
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
			// Same layout as the object existential, but the components are wrapped in
			// DATPROPLIMIT and DATATYPELIMIT, and the filler is read as a named datatype.
			OWLDataProperty propExp = ce.getProperty().asOWLDataProperty();
			OWLDatatype range = ce.getFiller().asOWLDatatype();
			String datPropIriString = propExp.getIRI().toString();
			String datatypeIriString = range.getIRI().toString();
			String individualIriString = String.format("%s%s%s%s%s%s%s", DATA_SOME_VALUES_FROM_BASE_IRI_STRING, dataPropertySubStringLimit, datPropIriString, dataPropertySubStringLimit, datatypeSubStringLimit, datatypeIriString, datatypeSubStringLimit);
			return IRI.create(individualIriString);
		}

		@Override
		public IRI visit(OWLDataAllValuesFrom ce) {
			// Data universals, data value restrictions and data cardinalities get no individual,
			// and return null like their object counterparts.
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
	
	/**
	 * Translates one OWL API axiom into a freshly created set of assertions. Axiom kinds with no
	 * extensional counterpart return an empty set, never null, so a caller can always addAll the
	 * result. Class expressions are encoded through getIndividualIRIForClassExpression and inverse
	 * properties through getIndividualIRIForInverseObjectProperty. All axioms are built with the
	 * outer instance's dataFactory.
	 */
	class  IntensionalToExtensionalVisitor implements OWLAxiomVisitorEx<Set<OWLAxiom>>{

		@Override
		public Set<OWLAxiom> visit(OWLAnnotationAssertionAxiom axiom) {
			// Annotation axioms, individual assertions, declarations, keys, property chains,
			// functional, inverse-functional and transitive characteristics, and rules all fall
			// into the empty-set group below.
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubAnnotationPropertyOfAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLAnnotationPropertyDomainAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLAnnotationPropertyRangeAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubClassOfAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Only the plain SUB_CLASS_OF assertion is written on this route; the atomic/general
			// variants are added only by getExtensionalVersionOfConceptInclusionAxiom on the TBox
			// side.
			OWLClassExpression subExp = axiom.getSubClass();
			IRI subIndividualIri = getIndividualIRIForClassExpression(subExp);
			OWLClassExpression superExp = axiom.getSuperClass();
			IRI superIndividualIri = getIndividualIRIForClassExpression(superExp);
			// If either side has no encoding (null), the axiom is dropped silently. Example:
			// SubClassOf(A, an existential on P with filler B) links A's IRI to the obj_val_from
			// individual of the existential.
			if (subIndividualIri != null && superIndividualIri != null) result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI, subIndividualIri, superIndividualIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLNegativeObjectPropertyAssertionAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLAsymmetricObjectPropertyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// A property characteristic becomes a class assertion: the property's individual (its
			// own IRI, or the inverse_of encoding) is made a member of the reserved ASYMMETRIC
			// class. No atomic variant exists for this class.
			OWLObjectPropertyExpression propExp = axiom.getProperty();
			IRI individualIri;
			if (propExp instanceof OWLObjectProperty) {
				individualIri = ((OWLObjectProperty) propExp).getIRI();
			}
			else {
				// The cast relies on the only non-named object property expression being an
				// inverse of a named property.
				individualIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
			}
			result.add(getClassAssertionAxiom(EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI, individualIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLReflexiveObjectPropertyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// A named P yields two memberships, in REFLEXIVE_OBJECT_PROPERTY_ATOMIC and in
			// REFLEXIVE_OBJECT_PROPERTY. An inverse yields only the plain one, with the inverse_of
			// encoding as the individual.
			OWLObjectPropertyExpression propExp = axiom.getProperty();
			IRI individualIri;
			if (propExp instanceof OWLObjectProperty) {
				individualIri = ((OWLObjectProperty) propExp).getIRI();
				result.add(getClassAssertionAxiom(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI, individualIri));
			}
			else {
				individualIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
			}
			// Runs on both branches. For a named property it follows the atomic-only assertion
			// added above.
			result.add(getClassAssertionAxiom(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI, individualIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDisjointClassesAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Splits an n-ary axiom into its pairwise axioms and writes DISJOINT_CLASSES in both
			// directions for every pair whose two sides are encodable. Example: DisjointClasses(A,
			// B, C) gives the pairs {A,B}, {A,C} and {B,C}, and so six assertions.
			Set<OWLDisjointClassesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLDisjointClassesAxiom pair : pairs) {
				// Each pairwise axiom holds two expressions, so indexes 0 and 1 cover it. Their
				// order does not matter, since both directions are written.
				List<OWLClassExpression> classExpList = pair.getClassExpressionsAsList();
				IRI firstIndIri = getIndividualIRIForClassExpression(classExpList.get(0));
				IRI secondIndIri = getIndividualIRIForClassExpression(classExpList.get(1));
				if (firstIndIri != null && secondIndIri != null) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_IRI, firstIndIri, secondIndIri));
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_IRI, secondIndIri, firstIndIri));
				}
			}
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDataPropertyDomainAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// The subject is the data property IRI itself and the object is the encoded domain. A
			// domain without an encoding yields an empty set.
			OWLClassExpression domain = axiom.getDomain();
			OWLDataProperty propExp = axiom.getProperty().asOWLDataProperty();
			IRI domainIndIri = getIndividualIRIForClassExpression(domain);
			if (domainIndIri != null) result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI, propExp.getIRI(), domainIndIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLObjectPropertyDomainAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			OWLClassExpression domain = axiom.getDomain();
			// The domain is encoded first, and the property is encoded only if that succeeds. The
			// property side is its own IRI or the inverse_of encoding.
			IRI domainIndIri = getIndividualIRIForClassExpression(domain);
			if (domainIndIri != null) {
				OWLObjectPropertyExpression propExp = axiom.getProperty();
				IRI propIri;
				if (propExp instanceof OWLObjectProperty) {
					propIri = ((OWLObjectProperty) propExp).getIRI();
				}
				else {
					propIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
				}
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI, propIri, domainIndIri));
			}
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLEquivalentObjectPropertiesAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Every encodable pair yields four assertions: EQUIVALENT_OBJECT_PROPERTIES in both
			// directions and SUB_OBJECT_PROPERTY_OF in both directions. The sub-property predicate
			// thus also holds every equivalent pair. Example: EquivalentObjectProperties(P, Q)
			// gives one pair and four assertions.
			Set<OWLEquivalentObjectPropertiesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLEquivalentObjectPropertiesAxiom pair : pairs) {
				Set<OWLObjectPropertyExpression> propExpSet = pair.getProperties();
				IRI firstIndIri = null;
				IRI secondIndIri = null;
				int counter = 0;
				// The set is walked with a counter: the first element fills firstIndIri and every
				// later one overwrites secondIndIri. A pair whose set collapsed to one element
				// leaves secondIndIri null, and the check below then skips it.
				for (OWLObjectPropertyExpression propExp : propExpSet) {
					if (counter == 0) {
						if (propExp instanceof OWLObjectProperty) {
							firstIndIri = ((OWLObjectProperty) propExp).getIRI();
						}
						else {
							firstIndIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
						}
					}
					else {
						if (propExp instanceof OWLObjectProperty) {
							secondIndIri = ((OWLObjectProperty) propExp).getIRI();
						}
						else {
							secondIndIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
						}
					}
					counter++;
				}
				if (firstIndIri != null && secondIndIri != null) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI, firstIndIri, secondIndIri));
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI, secondIndIri, firstIndIri));
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, firstIndIri, secondIndIri));
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, secondIndIri, firstIndIri));
				}
			}
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLNegativeDataPropertyAssertionAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDifferentIndividualsAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDisjointDataPropertiesAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Same counter walk as for object properties, with each element read as a named data
			// property. Each pair gives DISJOINT_DATA_PROPERTIES in both directions.
			Set<OWLDisjointDataPropertiesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLDisjointDataPropertiesAxiom pair : pairs) {
				Set<OWLDataPropertyExpression> propExpSet = pair.getProperties();
				IRI firstIndIri = null;
				IRI secondIndIri = null;
				int counter = 0;
				for (OWLDataPropertyExpression propExp : propExpSet) {
					if (counter == 0) {
						firstIndIri = propExp.asOWLDataProperty().getIRI();
					}
					else {
						secondIndIri = propExp.asOWLDataProperty().getIRI();
					}
					counter++;
				}
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI, firstIndIri, secondIndIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI, secondIndIri, firstIndIri));
			}
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDisjointObjectPropertiesAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Each pair with both sides encoded gives DISJOINT_OBJECT_PROPERTIES in both
			// directions. The atomic/general variants are not produced on this route.
			Set<OWLDisjointObjectPropertiesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLDisjointObjectPropertiesAxiom pair : pairs) {
				Set<OWLObjectPropertyExpression> propExpSet = pair.getProperties();
				IRI firstIndIri = null;
				IRI secondIndIri = null;
				int counter = 0;
				for (OWLObjectPropertyExpression propExp : propExpSet) {
					if (counter == 0) {
						if (propExp instanceof OWLObjectProperty) {
							firstIndIri = ((OWLObjectProperty) propExp).getIRI();
						}
						else {
							firstIndIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
						}
					}
					else {
						if (propExp instanceof OWLObjectProperty) {
							secondIndIri = ((OWLObjectProperty) propExp).getIRI();
						}
						else {
							secondIndIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
						}
					}
					counter++;
				}
				if (firstIndIri != null && secondIndIri != null) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI, firstIndIri, secondIndIri));
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI, secondIndIri, firstIndIri));
				}
			}
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLObjectPropertyRangeAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Mirrors the domain case with OBJECT_PROPERTY_RANGE: the encoded range is the object
			// and the property, or its inverse encoding, is the subject. A range without an
			// encoding yields nothing.
			OWLClassExpression range = axiom.getRange();
			IRI rangeIndIri = getIndividualIRIForClassExpression(range);
			if (rangeIndIri != null) {
				OWLObjectPropertyExpression propExp = axiom.getProperty();
				IRI propIri;
				if (propExp instanceof OWLObjectProperty) {
					propIri = ((OWLObjectProperty) propExp).getIRI();
				}
				else {
					propIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
				}
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI, propIri, rangeIndIri));
			}
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLObjectPropertyAssertionAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLFunctionalObjectPropertyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubObjectPropertyOfAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Both sides always get an encoding, so every sub-property axiom yields exactly one
			// SUB_OBJECT_PROPERTY_OF assertion. Example: SubObjectPropertyOf(P, inverse of Q)
			// links P's IRI to the inverse_of encoding of Q.
			OWLObjectPropertyExpression subExp = axiom.getSubProperty();
			OWLObjectPropertyExpression superExp = axiom.getSuperProperty();
			IRI subIndividualIri;
			if (subExp instanceof OWLObjectProperty) {
				subIndividualIri = ((OWLObjectProperty) subExp).getIRI();
			}
			else {
				subIndividualIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) subExp);
			}
			IRI superIndividualIri;
			if (superExp instanceof OWLObjectProperty) {
				superIndividualIri = ((OWLObjectProperty) superExp).getIRI();
			}
			else {
				superIndividualIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) superExp);
			}
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, subIndividualIri, superIndividualIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDisjointUnionAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSymmetricObjectPropertyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Same pattern as the asymmetric case, using the SYMMETRIC class; a named property and
			// an inverse are treated alike.
			OWLObjectPropertyExpression propExp = axiom.getProperty();
			IRI individualIri;
			if (propExp instanceof OWLObjectProperty) {
				individualIri = ((OWLObjectProperty) propExp).getIRI();
			}
			else {
				individualIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
			}
			result.add(getClassAssertionAxiom(EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI, individualIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDataPropertyRangeAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// The range is read with asOWLDatatype, so it is expected to be a named datatype. The
			// assertion links the property IRI to the datatype IRI.
			IRI firstIndIri = axiom.getProperty().asOWLDataProperty().getIRI();
			IRI secondIndIri = axiom.getRange().asOWLDatatype().getIRI();
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DATA_PROPERTY_RANGE_IRI, firstIndIri, secondIndIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLFunctionalDataPropertyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLEquivalentDataPropertiesAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Four assertions per pair, exactly as for equivalent object properties, but with the
			// data property predicates: equivalence both ways and sub-property both ways.
			Set<OWLEquivalentDataPropertiesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLEquivalentDataPropertiesAxiom pair : pairs) {
				Set<OWLDataPropertyExpression> propExpSet = pair.getProperties();
				IRI firstIndIri = null;
				IRI secondIndIri = null;
				int counter = 0;
				for (OWLDataPropertyExpression propExp : propExpSet) {
					if (counter == 0) {
						firstIndIri = propExp.asOWLDataProperty().getIRI();
					}
					else {
						secondIndIri = propExp.asOWLDataProperty().getIRI();
					}
					counter++;
				}
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI, firstIndIri, secondIndIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI, secondIndIri, firstIndIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, firstIndIri, secondIndIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, secondIndIri, firstIndIri));
			}
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLClassAssertionAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLEquivalentClassesAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Every pair with both sides encoded yields EQUIVALENT_CLASSES and SUB_CLASS_OF in
			// both directions. Example: EquivalentClasses(A, B) gives one pair and four
			// assertions. A pair with an unencodable side, such as a union, contributes nothing.
			Set<OWLEquivalentClassesAxiom> pairs = axiom.asPairwiseAxioms();
			for (OWLEquivalentClassesAxiom pair : pairs) {
				List<OWLClassExpression> classExpList = pair.getClassExpressionsAsList();
				IRI firstIndIri = getIndividualIRIForClassExpression(classExpList.get(0));
				IRI secondIndIri = getIndividualIRIForClassExpression(classExpList.get(1));
				if (firstIndIri != null && secondIndIri != null) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_CLASSES_IRI, firstIndIri, secondIndIri));
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_EQUIVALENT_CLASSES_IRI, secondIndIri, firstIndIri));
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI, firstIndIri, secondIndIri));
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI, secondIndIri, firstIndIri));
				}
			}
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDataPropertyAssertionAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLTransitiveObjectPropertyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLIrreflexiveObjectPropertyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Same split as the reflexive case: a named property gets both IRREFLEXIVE classes,
			// and an inverse only the plain one.
			OWLObjectPropertyExpression propExp = axiom.getProperty();
			IRI individualIri;
			if (propExp instanceof OWLObjectProperty) {
				individualIri = ((OWLObjectProperty) propExp).getIRI();
				result.add(getClassAssertionAxiom(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI, individualIri));
			}
			else {
				individualIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) propExp);
			}
			result.add(getClassAssertionAxiom(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI, individualIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubDataPropertyOfAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// Both sides are read as named data properties, so one SUB_DATA_PROPERTY_OF assertion
			// is written per axiom.
			IRI subIndIri = axiom.getSubProperty().asOWLDataProperty().getIRI();
			IRI superIndIri = axiom.getSuperProperty().asOWLDataProperty().getIRI();
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, subIndIri, superIndIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLInverseFunctionalObjectPropertyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSameIndividualAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLSubPropertyChainOfAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLInverseObjectPropertiesAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			// The two sides are encoded independently and linked by INVERSE_OBJECT_PROPERTIES in
			// both directions. Example: InverseObjectProperties(P, Q) gives two assertions, P to Q
			// and Q to P.
			OWLObjectPropertyExpression firstExp = axiom.getFirstProperty();
			OWLObjectPropertyExpression secondExp = axiom.getSecondProperty();
			IRI firstIndIri;
			if (firstExp instanceof OWLObjectProperty) {
				firstIndIri = ((OWLObjectProperty) firstExp).getIRI();
			}
			else {
				firstIndIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) firstExp);
			}
			IRI secondIndIri;
			if (secondExp instanceof OWLObjectProperty) {
				secondIndIri = ((OWLObjectProperty) secondExp).getIRI();
			}
			else {
				secondIndIri = getIndividualIRIForInverseObjectProperty((OWLObjectInverseOf) secondExp);
			}
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_INVERSE_OBJECT_PROPERTIES_IRI, firstIndIri, secondIndIri));
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_INVERSE_OBJECT_PROPERTIES_IRI, secondIndIri, firstIndIri));
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLHasKeyAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(SWRLRule rule) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDeclarationAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}

		@Override
		public Set<OWLAxiom> visit(OWLDatatypeDefinitionAxiom axiom) {
			Set<OWLAxiom> result;
			result = new HashSet<OWLAxiom>();
			return result;
		}
		
	}
	
	/**
	 * Factory for every entity and axiom that this instance creates. It is set once by the
	 * constructor and reached by both inner visitors through the enclosing instance.
	 */
	private OWLDataFactory dataFactory;
	
	/**
	 * One instance of each visitor is shared by all calls. Neither holds per-call state, and the
	 * axiom visitor builds a new result set on each visit.
	 */
	private ClassExpressionToIndividualVisitor indVisitor = new ClassExpressionToIndividualVisitor();
	private IntensionalToExtensionalVisitor axiomVisitor = new IntensionalToExtensionalVisitor();
	
	public IntensionalToExtensionalAxiomTranslator(OWLDataFactory factory) {
		dataFactory = factory;
	}
	
	//Top inclusions for all general concepts, roles and attributes of the TBox alphabet
	public void addExtensionalAxiomsForTopInclusions(ITBox tbox, Set<OWLAxiom> extAssForIntAxioms) {
		// Adds three groups of inclusions into the caller's set. Each general concept of the
		// alphabet goes into the top concept, each role into the top object property, and each
		// attribute into the top data property.
		OntologyAlphabet alphabet = tbox.getAlphabet();
		Set<IConcept> generalConcepts = alphabet.getAllPossiblePositiveGeneralConcepts();
		extAssForIntAxioms.addAll(getExtensionalAxiomForTopConceptInclusion(generalConcepts));
		Collection<AtomicRole> roles = alphabet.getRoles();
		extAssForIntAxioms.addAll(getExtensionalAxiomForTopRoleInclusion(roles));
		Collection<ConceptAttribute> attrs = alphabet.getConceptAttributes();
		extAssForIntAxioms.addAll(getExtensionalAxiomForTopAttributeInclusion(attrs));
	}
	
	//Declarations
	public void addDeclarationAxiomsForExtensionalNamesOfIntensionalPredicates(Set<OWLAxiom> extAssForIntAxioms) {
		// Adds one declaration per entry of the two arrays, twenty object properties and then four
		// classes, into the caller's set. Because the target is a set, equal declarations from
		// repeated calls are kept once.
		OWLObjectProperty objProp;
		for (IRI objPropIRI : toBeDeclaredObjProp) {
			objProp = dataFactory.getOWLObjectProperty(objPropIRI);
			extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(objProp));
		}
		OWLClass cl;
		for (IRI classIRI : toBeDeclaredClass) {
			cl = dataFactory.getOWLClass(classIRI);
			extAssForIntAxioms.add(dataFactory.getOWLDeclarationAxiom(cl));
		}
	}
	
	
	//Methods to get constant string values:
	
	public static String getObjectSomeValuesFromBaseIriString() {
		// Public accessors expose the prefixes and delimiter words, so other classes can build or
		// recognise encoded IRIs in exactly this format.
		return OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
	}
	
	public static String getInverseObjectSomeValuesFromBaseIriString() {
		return INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
	}
	
	public static String getDataSomeValuesFromBaseIriString() {
		return DATA_SOME_VALUES_FROM_BASE_IRI_STRING;
	}
	
	public static String getObjectIntersectionOfBaseIriString() {
		return OBJECT_INTERSECTION_OF_BASE_IRI_STRING;
	}
	
	public static String getObjectComplementOfSimpleClassBaseIriString() {
		return OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING;
	}
	
	public static String getObjectComplementOfObjValFromBaseIriString() {
		return OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING;
	}
	
	public static String getObjectComplementOfInvObjValFromBaseIriString() {
		return OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING;
	}
	
	public static String getObjectComplementOfDataValFromBaseIriString() {
		return OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING;
	}
	
	public static String getInverseObjectPropertyIriString() {
		return INVERSE_OBJECT_PROPERTY_IRI_STRING;
	}
	
	public static String getClassSubStringlimit() {
		// The delimiter getters return the bare word. A component is wrapped by writing the word
		// before and after it, as in CLASSLIMIT A CLASSLIMIT.
		return classSubStringLimit;
	}
	
	public static String getObjectpropertySubStringlimit() {
		return objectPropertySubStringLimit;
	}
	
	public static String getDatapropertySubStringlimit() {
		return dataPropertySubStringLimit;
	}
	
	public static String getDatatypeSubStringlimit() {
		return datatypeSubStringLimit;
	}
	
	//Methods to get basic IRIs as strings
	
	public static String getExtensionalSubClassOfIriString() {
		// String forms of the reserved IRIs, taken from IRI.toString, which returns the full IRI
		// text.
		return EXTENSIONAL_SUB_CLASS_OF_IRI.toString();
	}
	
	public static String getExtensionalEquivalentClassesIriString() {
		return EXTENSIONAL_EQUIVALENT_CLASSES_IRI.toString();
	}
	
	public static String getExtensionalDisjointClassesIriString() {
		return EXTENSIONAL_DISJOINT_CLASSES_IRI.toString();
	}
	
	public static String getExtensionalSubObjectPropertyOfIriString() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI.toString();
	}
	
	public static String getExtensionalEquivalentObjectPropertiesIriString() {
		return EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI.toString();
	}
	
	public static String getExtensionalDisjointObjectPropertiesIriString() {
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI.toString();
	}
	
	public static String getExtensionalObjectPropertyDomainIriString() {
		return EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI.toString();
	}
	
	public static String getExtensionalObjectPropertyRangeIriString() {
		return EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI.toString();
	}
	
	public static String getExtensionalSubDataPropertyOfIriString() {
		return EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI.toString();
	}
	
	public static String getExtensionalEquivalentDataPropertiesIriString() {
		return EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI.toString();
	}
	
	public static String getExtensionalDisjointDataPropertiesIriString() {
		return EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI.toString();
	}
	
	public static String getExtensionalDataPropertyDomainIriString() {
		return EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI.toString();
	}
	
	public static String getExtensionalDataPropertyRangeIriString() {
		return EXTENSIONAL_DATA_PROPERTY_RANGE_IRI.toString();
	}
	
	public static String getExtensionalSymmetricObjectPropertyIriString() {
		return EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI.toString();
	}
	
	public static String getExtensionalAsymmetricObjectPropertyIriString() {
		return EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI.toString();
	}
	
	public static String getExtensionalReflexiveObjectPropertyIriString() {
		return EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI.toString();
	}
	
	public static String getExtensionalIrreflexiveObjectPropertyIriString() {
		return EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI.toString();
	}
	
	public static String getExtensionalSubClassOfAtomicGeneralIriString() {
		return EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI.toString();
	}
	
	public static String getExtensionalSubClassOfGeneralAtomicIriString() {
		return EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI.toString();
	}
	
	public static String getExtensionalSubClassOfAtomicAtomicIriString() {
		return EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI.toString();
	}
	
	public static String getExtensionalDisjointClassesAtomicGeneralIriString() {
		return EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI.toString();
	}
	
	public static String getExtensionalDisjointClassesGeneralAtomicIriString() {
		return EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI.toString();
	}

	public static String getExtensionalDisjointClassesAtomicAtomicIriString() {
		return EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI.toString();
	}
	
	public static String getExtensionalSubObjectPropertyOfAtomicGeneralIriString() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI.toString();
	}
	
	public static String getExtensionalSubObjectPropertyOfGeneralAtomicIriString() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI.toString();
	}
	
	public static String getExtensionalSubObjectPropertyOfAtomicAtomicIriString() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI.toString();
	}
	
	public static String getExtensionalDisjointObjectPropertiesAtomicGeneralIriString() {
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI.toString();
	}
	
	public static String getExtensionalDisjointObjectPropertiesGeneralAtomicIriString() {
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI.toString();
	}

	public static String getExtensionalDisjointObjectPropertiesAtomicAtomicIriString() {
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI.toString();
	}
	
	public static String getExtensionalReflexiveObjectPropertyAtomicIriString() {
		return EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI.toString();
	}
	
	public static String getExtensionalIrreflexiveObjectPropertyAtomicIriString() {
		return EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI.toString();
	}
	
	//Methods to get basic IRIs
	
	public static IRI getExtensionalSubClassOfIri() {
		// These return the shared constant IRI instances themselves, not copies.
		return EXTENSIONAL_SUB_CLASS_OF_IRI;
	}
	
	public static IRI getExtensionalEquivalentClassesIri() {
		return EXTENSIONAL_EQUIVALENT_CLASSES_IRI;
	}
	
	public static IRI getExtensionalDisjointClassesIri() {
		return EXTENSIONAL_DISJOINT_CLASSES_IRI;
	}
	
	public static IRI getExtensionalSubObjectPropertyOfIri() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI;
	}
	
	public static IRI getExtensionalEquivalentObjectPropertiesIri() {
		return EXTENSIONAL_EQUIVALENT_OBJECT_PROPERTIES_IRI;
	}
	
	public static IRI getExtensionalDisjointObjectPropertiesIri() {
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI;	
	}
	
	public static IRI getExtensionalObjectPropertyDomainIri() {
		return EXTENSIONAL_OBJECT_PROPERTY_DOMAIN_IRI;
	}
	
	public static IRI getExtensionalObjectPropertyRangeIri() {
		return EXTENSIONAL_OBJECT_PROPERTY_RANGE_IRI;
	}
	
	public static IRI getExtensionalSubDataPropertyOfIri() {
		return EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI;
	}
	
	public static IRI getExtensionalEquivalentDataPropertiesIri() {
		return EXTENSIONAL_EQUIVALENT_DATA_PROPERTIES_IRI;
	}
	
	public static IRI getExtensionalDisjointDataPropertiesIri() {
		return EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI;
	}
	
	public static IRI getExtensionalDataPropertyDomainIri() {
		return EXTENSIONAL_DATA_PROPERTY_DOMAIN_IRI;
	}
	
	public static IRI getExtensionalDataPropertyRangeIri() {
		return EXTENSIONAL_DATA_PROPERTY_RANGE_IRI;
	}
	
	public static IRI getExtensionalSymmetricObjectPropertyIri() {
		return EXTENSIONAL_SYMMETRIC_OBJECT_PROPERTY_IRI;
	}
	
	public static IRI getExtensionalAsymmetricObjectPropertyIri() {
		return EXTENSIONAL_ASYMMETRIC_OBJECT_PROPERTY_IRI;
	}
	
	public static IRI getExtensionalReflexiveObjectPropertyIri() {
		return EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI;
	}
	
	public static IRI getExtensionalIrreflexiveObjectPropertyIri() {
		return EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI;
	}
	
	public static IRI getExtensionalSubClassOfAtomicGeneralIri() {
		return EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI;
	}
	
	public static IRI getExtensionalSubClassOfGeneralAtomicIri() {
		return EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalSubClassOfAtomicAtomicIri() {
		return EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalDisjointClassesAtomicGeneralIri() {
		return EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI;
	}
	
	public static IRI getExtensionalDisjointClassesGeneralAtomicIri() {
		return EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalDisjointClassesAtomicAtomicIri() {
		return EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalSubObjectPropertyOfAtomicGeneralIri() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI;
	}
	
	public static IRI getExtensionalSubObjectPropertyOfGeneralAtomicIri() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalSubObjectPropertyOfAtomicAtomicIri() {
		return EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalDisjointObjectPropertiesAtomicGeneralIri() {
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI;
	}
	
	public static IRI getExtensionalDisjointObjectPropertiesGeneralAtomicIri() {
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalDisjointObjectPropertiesAtomicAtomicIri() {
		return EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI;	}
	
	public static IRI getExtensionalReflexiveObjectPropertyAtomicIri() {
		return EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI;
	}
	
	public static IRI getExtensionalIrreflexiveObjectPropertyAtomicIri() {
		return EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI;
	}
	
	//Methods to get basic IRI nodes 
	
	public static Node_URI getExtensionalSubClassOfNode() { 
		// Wrap reserved IRIs as Jena URI nodes. createURI is the static factory inherited from
		// Node and is declared to return Node, hence the cast. Each call creates the node anew.
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_CLASS_OF_IRI.toString());
	}
	
	public static Node_URI getExtensionalSubClassOfAtomicGeneralNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI.toString());
	}
	
	public static Node_URI getExtensionalSubClassOfGeneralAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalSubClassOfAtomicAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointClassesNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_CLASSES_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointClassesAtomicGeneralNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointClassesGeneralAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointClassesAtomicAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalSubObjectPropertyOfNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI.toString());
	}
	
	public static Node_URI getExtensionalSubObjectPropertyOfAtomicGeneralNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI.toString());
	}
	
	public static Node_URI getExtensionalSubObjectPropertyOfGeneralAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalSubObjectPropertyOfAtomicAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointObjectPropertiesNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointObjectPropertiesAtomicGeneralNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointObjectPropertiesGeneralAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointObjectPropertiesAtomicAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalSubDataPropertyOfNode() { 
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI.toString());
	}
	
	public static Node_URI getExtensionalDisjointDataPropertiesOfNode() { 
		// Returns the node for the DISJOINT_DATA_PROPERTIES IRI.
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI.toString());
	}
	
	public static Node_URI getExtensionalReflexiveObjectPropertyNode() { 
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI.toString());
	}
	
	public static Node_URI getExtensionalReflexiveObjectPropertyAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI.toString());
	}
	
	public static Node_URI getExtensionalIrreflexiveObjectPropertyNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_IRI.toString());
	}
	
	public static Node_URI getExtensionalIrreflexiveObjectPropertyAtomicNode() {
		return (Node_URI) Node_URI.createURI(EXTENSIONAL_IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC_IRI.toString());
	}
	
	private static Pattern getClassPattern() {
		// Both %s markers are replaced by the delimiter, which gives the regex
		// CLASSLIMIT(.*?)CLASSLIMIT. Its reluctant group captures the text between the first two
		// delimiters. A new Pattern is compiled on every call.
		return Pattern.compile("%s(.*?)%s".replaceAll("%s", classSubStringLimit));
	}

	private static Pattern getObjectPropertyPattern() {
		// Same construction for OBJPROPLIMIT; the object property patterns below are built the
		// same way for DATPROPLIMIT and DATATYPELIMIT.
		return Pattern.compile("%s(.*?)%s".replaceAll("%s", objectPropertySubStringLimit));
	}

	private static Pattern getDataPropertyPattern() {
		return Pattern.compile("%s(.*?)%s".replaceAll("%s", dataPropertySubStringLimit));
	}

	private static Pattern getDatatypePattern() {
		return Pattern.compile("%s(.*?)%s".replaceAll("%s", datatypeSubStringLimit));
	}
	
	public static boolean isIRIOfIndividualForComplexExpression(String iriString) {
		// True when the IRI starts with any of the nine base prefixes, that is, when it stands for
		// an encoded expression or an inverse property. Named classes and properties keep their
		// own IRIs and give false, as do the reserved predicate IRIs.
		if (!iriString.startsWith(OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING)
				&& !iriString.startsWith(INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING)
				&& !iriString.startsWith(DATA_SOME_VALUES_FROM_BASE_IRI_STRING)
				&& !iriString.startsWith(OBJECT_INTERSECTION_OF_BASE_IRI_STRING)
				&& !iriString.startsWith(OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING)
				&& !iriString.startsWith(OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING)
				&& !iriString.startsWith(OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING)
				&& !iriString.startsWith(OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING)
				&& !iriString.startsWith(INVERSE_OBJECT_PROPERTY_IRI_STRING)
				) return false;
		else return true;
	}

	//Management of Object Some Values From Expressions
	
	public static boolean isIRIOfIndividualForObjectValuesFrom(String iriString) {
		// Tests only the prefix; the components are not checked, so a true result does not
		// guarantee that parseObjectValuesFromIndividual succeeds.
		if (iriString.startsWith(OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING)) return true;
		else return false;
	}
	
	public static String getQualifyingClassInValuesFrom(String iriString) throws IndividualToExpressionParsingException {
		// Returns the text between the first two CLASSLIMIT words. Only the delimiter is matched,
		// so this works for plain, inverse and complemented object existentials alike. It throws
		// when no such segment exists or when the segment is empty.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(iriString);
		String classIriString = null;
		if (classMatcher.find()) {
			classIriString = classMatcher.group(1);
		}	
		if (classIriString==null || classIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting class element from IRI ".concat(iriString));
		return classIriString;
	}

	public static String getObjectPropertyInValuesFrom(String iriString) throws IndividualToExpressionParsingException {
		// Returns the text between the first two OBJPROPLIMIT words, for any encoding that has a
		// property component. A missing or empty segment raises
		// IndividualToExpressionParsingException.
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(iriString);
		String objPropIriString = null;
		if (objPropMatcher.find()) {
			objPropIriString = objPropMatcher.group(1);
		}
		if (objPropIriString==null || objPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI ".concat(iriString));
		return objPropIriString;
	}
	
	public static OWLObjectSomeValuesFrom parseObjectValuesFromIndividual(String indIriString, OWLDataFactory factory) throws IndividualToExpressionParsingException {
		// Rebuilds an existential on P with filler A. Example: the obj_val_from prefix plus
		// OBJPROPLIMIT P OBJPROPLIMIT CLASSLIMIT A CLASSLIMIT gives class A, property P and then
		// the existential. The prefix is not read, so an inv_obj_val_from IRI would yield the
		// existential on P, not on its inverse; the caller's prefix test decides which parser
		// applies.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if (classMatcher.find()) {
			classIriString = classMatcher.group(1);
		}		
		if (classIriString==null || classIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting class element from IRI ".concat(indIriString));
		// The class component is extracted and validated before the property component is looked
		// at, so an IRI missing both reports the class problem.
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if (objPropMatcher.find()) {
			objPropIriString = objPropMatcher.group(1);
		}	
		if (objPropIriString==null || objPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI ".concat(indIriString));
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		return factory.getOWLObjectSomeValuesFrom(objProp, cls);
	}
	
	//Management of Inverse Object Some Values From Expressions

	public static boolean isIRIOfIndividualForInverseObjectValuesFrom(String iriString) {
		if (iriString.startsWith(INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING)) return true;
		else return false;
	}
	
	public static OWLObjectSomeValuesFrom parseInverseObjectValuesFromIndividual(String indIriString, OWLDataFactory factory) throws IndividualToExpressionParsingException {
		// Extracts the same two components as the non-inverse parser. The inverse is restored only
		// here, by wrapping P in getOWLObjectInverseOf, because the components themselves hold
		// just the named property.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if (classMatcher.find()) {
			classIriString = classMatcher.group(1);
		}		
		if (classIriString==null || classIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting class element from IRI ".concat(indIriString));
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if (objPropMatcher.find()) {
			objPropIriString = objPropMatcher.group(1);
		}	
		if (objPropIriString==null || objPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI ".concat(indIriString));
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		OWLObjectInverseOf invObjProp = factory.getOWLObjectInverseOf(objProp);
		return factory.getOWLObjectSomeValuesFrom(invObjProp, cls);
	}
	
	//Management of Data Some Values From Expressions

	public static boolean isIRIOfIndividualForDataValuesFrom(String iriString) {
		if (iriString.startsWith(DATA_SOME_VALUES_FROM_BASE_IRI_STRING)) return true;
		else return false;
	}
	
	public static String getDataPropertyInValuesFrom(String iriString) throws IndividualToExpressionParsingException {
		// Extracts the DATPROPLIMIT component; it throws when that component is missing or empty.
		Pattern dataPropertyPattern = getDataPropertyPattern();
		Matcher dataPropMatcher = dataPropertyPattern.matcher(iriString);
		String dataPropIriString = null;
		if (dataPropMatcher.find()) {
			dataPropIriString = dataPropMatcher.group(1);
		}
		if (dataPropIriString==null || dataPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting data property element from IRI ".concat(iriString));
		return dataPropIriString;
	}
	
	public static OWLDataSomeValuesFrom parseDataValuesFromIndividual(String indIriString, OWLDataFactory factory) throws IndividualToExpressionParsingException {
		// Reads the datatype component first, then the data property, and rebuilds a data
		// existential from them. Either component missing or empty raises
		// IndividualToExpressionParsingException.
		Pattern datatypePattern = getDatatypePattern();
		Matcher datatypeMatcher = datatypePattern.matcher(indIriString);
		String datatypeIriString = null;
		if (datatypeMatcher.find()) {
			datatypeIriString = datatypeMatcher.group(1);
		}		
		if (datatypeIriString==null || datatypeIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting class element from IRI ".concat(indIriString));
		IRI datatypeIri = IRI.create(datatypeIriString);
		OWLDatatype datatype = factory.getOWLDatatype(datatypeIri);
		Pattern dataPropertyPattern = getDataPropertyPattern();
		Matcher dataPropMatcher = dataPropertyPattern.matcher(indIriString);
		String dataPropIriString = null;
		if (dataPropMatcher.find()) {
			dataPropIriString = dataPropMatcher.group(1);
		}	
		if (dataPropIriString==null || dataPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting data property element from IRI ".concat(indIriString));
		IRI dataPropIri = IRI.create(dataPropIriString);
		OWLDataProperty dataProp = factory.getOWLDataProperty(dataPropIri);
		return factory.getOWLDataSomeValuesFrom(dataProp, datatype);
	}
	
	//Management of Object Intersection of Expressions
	
	public static boolean isIRIOfIndividualForObjectIntersectionValuesFrom(String iriString) {
		// Only a prefix test is offered for the intersection encoding; this class has no parser
		// for it.
		if (iriString.startsWith(OBJECT_INTERSECTION_OF_BASE_IRI_STRING)) return true;
		else return false;
	}
	
	//Management of Complement of Simple Class Expressions
	
	public static boolean isIRIOfIndividualForComplementOfSimpleClass(String iriString) {
		// True only for the simple-class complement prefix; the other complement prefixes differ
		// in their fragment and give false here.
		if (iriString.startsWith(OBJECT_COMPLEMENT_OF_SIMPLE_CLASS_BASE_IRI_STRING)) return true;
		else return false;
	}
	
	public static OWLObjectComplementOf parseComplementOfSimpleClassFromIndividual(String indIriString, OWLDataFactory factory) throws IndividualToExpressionParsingException {
		// Only the CLASSLIMIT component is needed. Example: the simple_class complement prefix
		// plus CLASSLIMIT A CLASSLIMIT gives the complement of A.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if (classMatcher.find()) {
			classIriString = classMatcher.group(1);
		}	
		if (classIriString==null || classIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting class element from IRI ".concat(indIriString));
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		return factory.getOWLObjectComplementOf(cls);
	}
	
	//Management of Complement of Object Some Values From Expressions

	public static boolean isIRIOfIndividualForComplementOfObjectValuesFrom(String iriString) {
		if (iriString.startsWith(OBJECT_COMPLEMENT_OF_OBJ_VAL_FROM_BASE_IRI_STRING)) return true;
		else return false;
	}

	public static OWLObjectComplementOf parseComplementOfObjectValuesFromIndividual(String indIriString, OWLDataFactory factory) throws IndividualToExpressionParsingException {
		// Rebuilds the existential on P with filler A, then wraps it in a complement. The inverse
		// counterpart below differs only in wrapping P in an inverse first.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if (classMatcher.find()) {
			classIriString = classMatcher.group(1);
		}		
		if (classIriString==null || classIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting class element from IRI ".concat(indIriString));
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if (objPropMatcher.find()) {
			objPropIriString = objPropMatcher.group(1);
		}	
		if (objPropIriString==null || objPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI ".concat(indIriString));
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		OWLObjectSomeValuesFrom valuesFrom = factory.getOWLObjectSomeValuesFrom(objProp, cls);
		return factory.getOWLObjectComplementOf(valuesFrom);
	}

	//Management of Complement of Inverse Object Some Values From Expressions

	public static boolean isIRIOfIndividualForComplementOfInverseObjectValuesFrom(String iriString) {
		if (iriString.startsWith(OBJECT_COMPLEMENT_OF_INV_OBJ_VAL_FROM_BASE_IRI_STRING)) return true;
		else return false;
	}
	
	public static OWLObjectComplementOf parseComplementOfInverseObjectValuesFromIndividual(String indIriString, OWLDataFactory factory) throws IndividualToExpressionParsingException {
		// Same extraction as the previous parser; the prefix it is meant for records that the
		// property is an inverse, so P is wrapped in getOWLObjectInverseOf before the existential
		// and its complement are built.
		Pattern classPattern = getClassPattern();
		Matcher classMatcher = classPattern.matcher(indIriString);
		String classIriString = null;
		if (classMatcher.find()) {
			classIriString = classMatcher.group(1);
		}		
		if (classIriString==null || classIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting class element from IRI ".concat(indIriString));
		IRI classIri = IRI.create(classIriString);
		OWLClass cls = factory.getOWLClass(classIri);
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if (objPropMatcher.find()) {
			objPropIriString = objPropMatcher.group(1);
		}	
		if (objPropIriString==null || objPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI ".concat(indIriString));
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		OWLObjectInverseOf invObjProp = factory.getOWLObjectInverseOf(objProp);
		OWLObjectSomeValuesFrom valuesFrom = factory.getOWLObjectSomeValuesFrom(invObjProp, cls);
		return factory.getOWLObjectComplementOf(valuesFrom);
	}

	//Management of Complement of Data Some Values From Expressions
	
	public static boolean isIRIOfIndividualForComplementOfDataValuesFrom(String iriString) {
		if (iriString.startsWith(OBJECT_COMPLEMENT_OF_DATA_VAL_FROM_BASE_IRI_STRING)) return true;
		else return false;
	}
	
	public static OWLObjectComplementOf parseComplementOfDataValuesFromIndividual(String indIriString, OWLDataFactory factory) throws IndividualToExpressionParsingException {
		// Datatype first, then data property, as in parseDataValuesFromIndividual. The data
		// existential is then negated.
		Pattern datatypePattern = getDatatypePattern();
		Matcher datatypeMatcher = datatypePattern.matcher(indIriString);
		String datatypeIriString = null;
		if (datatypeMatcher.find()) {
			datatypeIriString = datatypeMatcher.group(1);
		}		
		if (datatypeIriString==null || datatypeIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting class element from IRI ".concat(indIriString));
		IRI datatypeIri = IRI.create(datatypeIriString);
		OWLDatatype datatype = factory.getOWLDatatype(datatypeIri);
		Pattern dataPropertyPattern = getDataPropertyPattern();
		Matcher dataPropMatcher = dataPropertyPattern.matcher(indIriString);
		String dataPropIriString = null;
		if (dataPropMatcher.find()) {
			dataPropIriString = dataPropMatcher.group(1);
		}	
		if (dataPropIriString==null || dataPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting data property element from IRI ".concat(indIriString));
		IRI dataPropIri = IRI.create(dataPropIriString);
		OWLDataProperty dataProp = factory.getOWLDataProperty(dataPropIri);
		OWLDataSomeValuesFrom valuesFrom = factory.getOWLDataSomeValuesFrom(dataProp, datatype);
		return factory.getOWLObjectComplementOf(valuesFrom);
	}

	//Management of Inverse Object Property
	
	public static boolean isIRIOfIndividualForInverseObjectProperty(String iriString) {
		// True only for a standalone inverse property; existentials over inverses use the
		// inv_obj_val_from prefixes and give false here.
		if (iriString.startsWith(INVERSE_OBJECT_PROPERTY_IRI_STRING)) return true;
		else return false;
	}
	
	public static String getObjectPropertyInInverseObjectProperty(String iriString) throws IndividualToExpressionParsingException {
		// Returns the named property wrapped in the inverse_of encoding, as an IRI string, without
		// building any OWL object.
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(iriString);
		String objPropIriString = null;
		if (objPropMatcher.find()) {
			objPropIriString = objPropMatcher.group(1);
		}	
		if (objPropIriString==null || objPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI ".concat(iriString));
		return objPropIriString;
	}
	
	public static OWLObjectPropertyExpression parseInverseObjectPropertyFromIndividual(String indIriString, OWLDataFactory factory) throws IndividualToExpressionParsingException {
		// Example: the inverse_of prefix plus OBJPROPLIMIT P OBJPROPLIMIT gives the inverse of P.
		// This is the form built by getIndividualIRIForInverseObjectProperty and by
		// getIndividualIRIForMastroRoleExpression for inverse roles.
		Pattern objectPropertyPattern = getObjectPropertyPattern();
		Matcher objPropMatcher = objectPropertyPattern.matcher(indIriString);
		String objPropIriString = null;
		if (objPropMatcher.find()) {
			objPropIriString = objPropMatcher.group(1);
		}	
		if (objPropIriString==null || objPropIriString.isEmpty()) throw new IndividualToExpressionParsingException("Problems encountered while extracting object property element from IRI ".concat(indIriString));
		IRI objPropIri = IRI.create(objPropIriString);
		OWLObjectProperty objProp = factory.getOWLObjectProperty(objPropIri);
		return factory.getOWLObjectInverseOf(objProp);
	}
	
	//Methods required for the extensional version of intensional axioms for OWL 2 QL predicates:
	
	public OWLAxiom getExtensionalVersionOfIntensionalAxiom(ReflexivityAssertion reflAss) {
		//reflexivity ~> class assertion of the role IRI as an individual of the reflexive object property class
		AtomicRole ar = reflAss.getReflexiveRole();
		// Only the plain REFLEXIVE_OBJECT_PROPERTY class is used here, and the role's name is
		// taken directly as the individual IRI.
		return getClassAssertionAxiom(EXTENSIONAL_REFLEXIVE_OBJECT_PROPERTY_IRI, IRI.create(ar.getName()));
	}
	
	/**
	 * Adds the assertions for each inclusion into the caller's set, choosing the translation by
	 * the assertion's type code. Failures in one assertion are printed and swallowed, so the loop
	 * always moves on to the next one. The set receives only what translated.
	 */
	public void addExtensionalVersionOfInclusionAssertions(Collection<IInclusionAssertion> assertions, Set<OWLAxiom> extAssForIntAxioms) {
		int type;
		IIncluded included;
		IIncluding including;
		for (IInclusionAssertion inclusionAss : assertions) {
			type = inclusionAss.getType();
			included = inclusionAss.getIncluded();
			including = inclusionAss.getIncluding();
			switch (type) {
				case InclusionAssertion.CONCEPT_INCLUSION_ASSERTION: //concept inclusion
					IConcept subConc = (IConcept) included;
					IConcept superConc = (IConcept) including;
					try {
						// Inclusions that mention a reserved name are skipped. For a negated right
						// side the test looks at the concept inside the negation, because
						// containsReservedNames recognises only the positive concept forms and
						// throws on any other type.
						if (!containsReservedNames(subConc) && !containsReservedNames(including instanceof NegatedBasicConcept ? ((NegatedBasicConcept) including).getNegatedConcept() : superConc)) extAssForIntAxioms.addAll(getExtensionalVersionOfConceptInclusionAxiom(inclusionAss));
					} catch (IntensionalToExtensionalAxiomTranslationException e) {
						e.printStackTrace();
					} catch (NotInOWL2QLProfileMastroClassExpression e) {
						e.printStackTrace();
					}
					break;
				case InclusionAssertion.ROLE_INCLUSION_ASSERTION: //role inclusion
					IRole subRole = (IRole) included;
					// The negation is removed before the reserved-name test. Only inclusions whose
					// two roles are both AtomicRole instances (inverse or not) are translated;
					// every other role inclusion is dropped without a message.
					IRole superRole = including instanceof NegatedBasicRole ? (IRole) ((NegatedBasicRole) including).getNegatedRole() : (IRole) including;
					if (subRole instanceof AtomicRole && superRole instanceof AtomicRole) {
						if (!isReservedAtomicRoleName(subRole.getName()) && !isReservedAtomicRoleName(superRole.getName())) {
							try {
								extAssForIntAxioms.addAll(getExtensionalVersionOfRoleInclusionAxiom(inclusionAss));
							} catch (NotInOWL2QLProfileMastroRoleExpression e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case InclusionAssertion.VALUE_DOMAIN_INCLUSION_ASSERTION: //value set inclusion
					try {
						// A range inclusion becomes one DATA_PROPERTY_RANGE assertion. An
						// inclusion between two datatypes throws, and the exception is only
						// printed.
						extAssForIntAxioms.add(getExtensionalVersionOfValueSetInclusionAxiom(inclusionAss));
					} catch (NotInOWL2QLProfileMastroInclusionAssertion e) {
						e.printStackTrace();
					}
					break;
				case InclusionAssertion.CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION: //attribute inclusion
					// Attribute inclusions always yield one axiom and are not tested for reserved
					// names.
					extAssForIntAxioms.add(getExtensionalVersionOfAttributeInclusionAxiom(inclusionAss));
					break;
				default:
					try {
						// An unknown type code is reported by throwing and at once catching the
						// exception, so a stack trace is printed and the loop continues.
						throw new IntensionalToExtensionalAxiomTranslationException("Unable to get extensional version of Mastro API inclusion assertion: ".concat(inclusionAss.toString()));
					} catch (IntensionalToExtensionalAxiomTranslationException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
	
	/**
	 * Chooses predicates by which sides are atomic. A positive inclusion always gives
	 * SUB_CLASS_OF. Both sides atomic adds ATOMIC_ATOMIC, ATOMIC_GENERAL and GENERAL_ATOMIC,
	 * because an atomic concept also counts as general on either side. Exactly one atomic side
	 * adds its single variant, and neither adds nothing more. A negated right side follows the
	 * same scheme with the DISJOINT_CLASSES predicates and the concept inside the negation.
	 */
	private Set<OWLAxiom> getExtensionalVersionOfConceptInclusionAxiom(IInclusionAssertion inclusionAss) throws NotInOWL2QLProfileMastroClassExpression {
		Set<OWLAxiom> result;
		result = new HashSet<OWLAxiom>();
		IIncluded included = inclusionAss.getIncluded();
		IIncluding including = inclusionAss.getIncluding();
		if (including instanceof NegatedBasicConcept) {
			IConcept negConcExpr = ((NegatedBasicConcept) including).getNegatedConcept();
			IRI firstIndividualIri = getIndividualIRIForMastroConceptExpression((IConcept) included);
			IRI secondIndividualIri = getIndividualIRIForMastroConceptExpression(negConcExpr);
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_IRI, firstIndividualIri, secondIndividualIri));
			// Example: A included in not B, with A and B atomic, yields four assertions,
			// DISJOINT_CLASSES and its three variants, all from A to B. Only this one direction is
			// written here.
			if (included instanceof AtomicConcept && negConcExpr instanceof AtomicConcept) {
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI, firstIndividualIri, secondIndividualIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));}
			else {
				if (included instanceof AtomicConcept) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_ATOMIC_GENERAL_IRI, firstIndividualIri, secondIndividualIri));
				}
				else if (negConcExpr instanceof AtomicConcept) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_CLASSES_GENERAL_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
				}
			}
		}
		else {
			// The including side is cast to IConcept, so a positive right side must be a concept
			// expression.
			IRI subIndividualIri = getIndividualIRIForMastroConceptExpression((IConcept) included);
			IRI superIndividualIri = getIndividualIRIForMastroConceptExpression((IConcept) including);
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI, subIndividualIri, superIndividualIri));
			if (included instanceof AtomicConcept && including instanceof AtomicConcept) {
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI, subIndividualIri, superIndividualIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI, subIndividualIri, superIndividualIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI, subIndividualIri, superIndividualIri));
			}
			else {
				// Example: A included in an existential on P gives SUB_CLASS_OF and
				// SUB_CLASS_OF_ATOMIC_GENERAL only. An existential included in A gives
				// SUB_CLASS_OF and SUB_CLASS_OF_GENERAL_ATOMIC.
				if (included instanceof AtomicConcept) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI, subIndividualIri, superIndividualIri));
				}
				else if (including instanceof AtomicConcept) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI, subIndividualIri, superIndividualIri));
				}
			}
		}
		return result;
	}
	
	//This function verifies whether the input concept expression involves reserved names.
	private boolean containsReservedNames(IConcept concExpr) throws IntensionalToExtensionalAxiomTranslationException {
		// Returns true when a reserved name appears as an atomic concept, as the role of an
		// existential, or as the role or atomic filler of a qualified existential. Attribute
		// domains cannot contain one and return false. Any other shape, including an existential
		// over a non-atomic role, reaches the final throw; callers catch and print it, so the
		// inclusion is skipped.
		if (concExpr instanceof AtomicConcept) {
			AtomicConcept ac = (AtomicConcept) concExpr;
			return isReservedAtomicConceptName(ac.getName());
		}
		else if (concExpr instanceof ExistentialRole) {
			ExistentialRole exRole = (ExistentialRole) concExpr;
			IBasicRole basicRole = exRole.getBasicRole();
			if (basicRole instanceof AtomicRole) return isReservedAtomicRoleName(basicRole.getName());
		}
		else if (concExpr instanceof ConceptAttributeDomain || concExpr instanceof QualifiedConceptAttributeDomain) {
			return false;
		}
		else if (concExpr instanceof QualifiedExistentialConcept) {
			QualifiedExistentialConcept qualExRole = (QualifiedExistentialConcept) concExpr;
			IBasicRole basicRole = qualExRole.getBasicRole();
			if (basicRole instanceof AtomicRole) {
				if (isReservedAtomicRoleName(basicRole.getName())) return true;
				else {
					IBasicConcept basicConc = qualExRole.getBasicConcept();
					// A filler that is not atomic passes this test.
					// getIndividualIRIForMastroConceptExpression then rejects it with
					// NotInOWL2QLProfileMastroClassExpression.
					if (basicConc instanceof AtomicConcept) if (isReservedAtomicConceptName(basicConc.getName())) return true;
					return false;
				}
			}
		}
		throw new IntensionalToExtensionalAxiomTranslationException("It was not possible to verify if concept expression : " + concExpr.toString() + " contains reserved ontology entities");
	}
	
	public static boolean isReservedNode_URI(Node_URI node) {
		// Compares the node's URI, with surrounding whitespace trimmed, against the nineteen
		// reserved role IRIs. The reserved class IRIs are not in this list. The cases are the same
		// nineteen as in isReservedAtomicRoleName, which does not trim.
		String roleName = node.getURI().trim();
		switch (roleName) {
			case "http://mastro-mq/role#SUB_CLASS_OF" : return true;
			case "http://mastro-mq/role#SUB_CLASS_OF_ATOMIC_ATOMIC" : return true;
			case "http://mastro-mq/role#SUB_CLASS_OF_ATOMIC_GENERAL" : return true;
			case "http://mastro-mq/role#SUB_CLASS_OF_GENERAL_ATOMIC" : return true;
			case "http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF" : return true;
			case "http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC" : return true;
			case "http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL" : return true;
			case "http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC" : return true;
			case "http://mastro-mq/role#DISJOINT_CLASSES" : return true;
			case "http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_ATOMIC" : return true;
			case "http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_GENERAL" : return true;
			case "http://mastro-mq/role#DISJOINT_CLASSES_GENERAL_ATOMIC" : return true;
			case "http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES" : return true;
			case "http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC" : return true;
			case "http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL" : return true;
			case "http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC" : return true;
			case "http://mastro-mq/role#SUB_DATA_PROPERTY_OF" : return true;
			case "http://mastro-mq/role#DISJOINT_DATA_PROPERTIES" : return true;
			case "http://mastro-mq/role#DATA_PROPERTY_RANGE" : return true;
			default: return false;
		}
	}
	
	private boolean isReservedAtomicRoleName(String roleName) {
		// The case literals repeat the values of the role IRI constants, so renaming a constant
		// needs the matching case here and in isReservedNode_URI. The input is compared exactly,
		// with no trimming.
		switch (roleName) {
			// object property roles
			case "http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF" : return true;
			case "http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES" : return true;
			case "http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC" : return true;
			case "http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL" : return true;
			case "http://mastro-mq/role#SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC" : return true;
			case "http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC" : return true;
			case "http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL" : return true;
			case "http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC" : return true;
			// concept roles
			case "http://mastro-mq/role#SUB_CLASS_OF" : return true;
			case "http://mastro-mq/role#DISJOINT_CLASSES" : return true;
			case "http://mastro-mq/role#SUB_CLASS_OF_ATOMIC_ATOMIC" : return true;
			case "http://mastro-mq/role#SUB_CLASS_OF_ATOMIC_GENERAL" : return true;
			case "http://mastro-mq/role#SUB_CLASS_OF_GENERAL_ATOMIC" : return true;
			case "http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_ATOMIC" : return true;
			case "http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_GENERAL" : return true;
			case "http://mastro-mq/role#DISJOINT_CLASSES_GENERAL_ATOMIC" : return true;
			// data property roles
			case "http://mastro-mq/role#SUB_DATA_PROPERTY_OF" : return true;
			case "http://mastro-mq/role#DISJOINT_DATA_PROPERTIES" : return true;
			// data range role
			case "http://mastro-mq/role#DATA_PROPERTY_RANGE" : return true;
			default: return false;
		}
	}
	private boolean isReservedAtomicConceptName(String concName) {
		// Matches the four class names of toBeDeclaredClass; the symmetric and asymmetric class
		// IRIs are not treated as reserved concept names.
		switch (concName) {
			case "http://mastro-mq/class#REFLEXIVE_OBJECT_PROPERTY" : return true;
			case "http://mastro-mq/class#IRREFLEXIVE_OBJECT_PROPERTY" : return true;
			case "http://mastro-mq/class#REFLEXIVE_OBJECT_PROPERTY_ATOMIC" : return true;
			case "http://mastro-mq/class#IRREFLEXIVE_OBJECT_PROPERTY_ATOMIC" : return true;
			default: return false;
		}
	}
	
	//Methods for the extensional representation of top inclusions
	
	public Set<OWLAxiom> getExtensionalAxiomForTopConceptInclusion(Set<IConcept> generalConcepts) {
		// For each general concept with no reserved name, asserts inclusion in the thing
		// individual, whose IRI comes from MetaSparqlQueryUtils.getOwlThingIriString. The thing
		// counts as atomic on the right, so every concept gets SUB_CLASS_OF and GENERAL_ATOMIC,
		// and atomic concepts also get ATOMIC_ATOMIC and ATOMIC_GENERAL. That makes four
		// assertions for A and two for an existential.
		Set<OWLAxiom> result;
		result = new HashSet<OWLAxiom>();
		IRI thingIRI = IRI.create(MetaSparqlQueryUtils.getOwlThingIriString());
		for (IConcept concExpr : generalConcepts) {
			// An exception for one concept is printed and the loop moves on, so one untranslatable
			// concept does not stop the rest.
			try {
				if (!containsReservedNames(concExpr)) {
					IRI concExprIRI = getIndividualIRIForMastroConceptExpression(concExpr);
					OWLAxiom ax = getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_IRI, concExprIRI, thingIRI);
					result.add(ax);
					OWLAxiom ax1 = getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_GENERAL_ATOMIC_IRI, concExprIRI, thingIRI);
					result.add(ax1);
					if (concExpr instanceof AtomicConcept) {
						result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_ATOMIC_IRI, concExprIRI, thingIRI));
						result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_CLASS_OF_ATOMIC_GENERAL_IRI, concExprIRI, thingIRI));}
				}
			} catch (IntensionalToExtensionalAxiomTranslationException e) {
				e.printStackTrace();
			} catch (NotInOWL2QLProfileMastroClassExpression e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public Set<OWLAxiom> getExtensionalAxiomForTopRoleInclusion(Collection<AtomicRole> roles) {
		// Same scheme for roles against the top object property. Every non-reserved role gets
		// SUB_OBJECT_PROPERTY_OF and GENERAL_ATOMIC, and a non-inverse role also gets the two
		// ATOMIC_ variants. An inverse role is encoded with the inverse_of prefix by
		// getIndividualIRIForMastroRoleExpression.
		Set<OWLAxiom> result;
		result = new HashSet<OWLAxiom>();
		IRI topIRI = IRI.create(MetaSparqlQueryUtils.getOwlTopObjectPropertyIriString());
		for (AtomicRole ar : roles) {
			if (!isReservedAtomicRoleName(ar.getName())) {
				try {
					IRI arIRI = getIndividualIRIForMastroRoleExpression(ar);
					OWLAxiom ax = getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, arIRI, topIRI);
					result.add(ax);
					OWLAxiom ax1 = getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI, arIRI, topIRI);
					result.add(ax1);
					if (!ar.isInverse()) {
						result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI, arIRI, topIRI));
						result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI, arIRI, topIRI));}
				} catch (NotInOWL2QLProfileMastroRoleExpression e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	public Set<OWLAxiom> getExtensionalAxiomForTopAttributeInclusion(Collection<ConceptAttribute> attrs) {
		// Each attribute gets a single SUB_DATA_PROPERTY_OF assertion to the top data property,
		// with no reserved-name test and no atomic variants.
		Set<OWLAxiom> result;
		result = new HashSet<OWLAxiom>();
		IRI topIRI = IRI.create(MetaSparqlQueryUtils.getOwlTopDataPropertyIriString());
		for (ConceptAttribute ca : attrs) {
			IRI caIRI = getIndividualIRIForMastroConceptAttributeExpression(ca);
			OWLAxiom ax = getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, caIRI, topIRI);
			result.add(ax);
		}
		return result;
	}
	
	//Internal management of IRIs
	
	//This function is invoked only for concept expressions which do not contain any reserved name.
	private IRI getIndividualIRIForMastroConceptExpression(IConcept concExpr) throws NotInOWL2QLProfileMastroClassExpression {
		// Encodes a TBox concept as an individual IRI in the same formats used by the OWL-side
		// visitor and the parse methods. Atomic concepts keep their name, while existentials and
		// attribute domains are wrapped. Any other type, such as a negated concept, matches no
		// branch and returns null. The casts of the basic role to AtomicRole need an atomic role;
		// containsReservedNames has already thrown for any other role before the callers here get
		// this far.
		IRI result = null;
		if (concExpr instanceof AtomicConcept) {
			String iriString = ((AtomicConcept) concExpr).getName();
			result = IRI.create(iriString);
		}
		else if (concExpr instanceof ConceptAttributeDomain) {
			ConceptAttribute attr = ((ConceptAttributeDomain) concExpr).getConceptAttribute();
			String attrIriString = attr.getName();
			// An unqualified attribute domain is written as a data existential whose datatype is
			// the string from MetaSparqlQueryUtils.getRdfsLiteralIriString. It therefore has the
			// same form as a qualified domain over that datatype.
			String datatypeIriString = MetaSparqlQueryUtils.getRdfsLiteralIriString();
			String individualIriString = String.format("%s%s%s%s%s%s%s", DATA_SOME_VALUES_FROM_BASE_IRI_STRING, dataPropertySubStringLimit, attrIriString, dataPropertySubStringLimit, datatypeSubStringLimit, datatypeIriString, datatypeSubStringLimit);
			result = IRI.create(individualIriString);
		}
		else if (concExpr instanceof ExistentialRole) {
			ExistentialRole er = (ExistentialRole) concExpr;
			AtomicRole ar = (AtomicRole) er.getBasicRole();
			String objPropIriString = ar.getName();
			// An unqualified existential is written as one qualified by the thing IRI. The
			// existential's inverse flag, not the role's, picks the prefix.
			String classIriString = MetaSparqlQueryUtils.getOwlThingIriString();
			String baseIriString;
			if (!er.isInverse()) {
				baseIriString = OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			}
			else {
				baseIriString = INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
			}
			String individualIriString = String.format("%s%s%s%s%s%s%s", baseIriString, objectPropertySubStringLimit, objPropIriString, objectPropertySubStringLimit, classSubStringLimit, classIriString, classSubStringLimit);
			result = IRI.create(individualIriString);
		}
		else if (concExpr instanceof QualifiedConceptAttributeDomain) {
			QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain) concExpr;
			ConceptAttribute attr = qcad.getQualifiedConceptAttribute();
			String attrIriString = attr.getName();
			AtomicValueSet avs = qcad.getQualifyingDataType();
			// The qualifying datatype's name becomes the DATATYPELIMIT component.
			String datatypeIriString = avs.getName();
			String individualIriString = String.format("%s%s%s%s%s%s%s", DATA_SOME_VALUES_FROM_BASE_IRI_STRING, dataPropertySubStringLimit, attrIriString, dataPropertySubStringLimit, datatypeSubStringLimit, datatypeIriString, datatypeSubStringLimit);
			result = IRI.create(individualIriString);
		}
		else if (concExpr instanceof QualifiedExistentialConcept) {
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept) concExpr;
			AtomicRole ar = (AtomicRole) qec.getBasicRole();
			String objPropIriString = ar.getName();
			IBasicConcept basicConc = qec.getBasicConcept();
			if (basicConc instanceof AtomicConcept) {
				String classIriString = basicConc.getName();
				String baseIriString;
				// For a qualified existential the inverse flag is read from the role itself.
				if (!ar.isInverse()) {
					baseIriString = OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
				}
				else {
					baseIriString = INVERSE_OBJECT_SOME_VALUES_FROM_BASE_IRI_STRING;
				}
				String individualIriString = String.format("%s%s%s%s%s%s%s", baseIriString, objectPropertySubStringLimit, objPropIriString, objectPropertySubStringLimit, classSubStringLimit, classIriString, classSubStringLimit);
				result = IRI.create(individualIriString);
			}
			else throw new NotInOWL2QLProfileMastroClassExpression("Only atomic concepts are allowed as filler in existential role expression. Found ".concat(String.valueOf(basicConc)));
		}
		return result;
	}
	
	/**
	 * Chooses predicates as for concepts, but a role counts as atomic only when it is an
	 * AtomicRole that is not inverse. Example: P included in the inverse of Q yields
	 * SUB_OBJECT_PROPERTY_OF and SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL. P included in not Q, with
	 * both named, yields DISJOINT_OBJECT_PROPERTIES and its three variants, each from P to Q only.
	 */
	private Set<OWLAxiom> getExtensionalVersionOfRoleInclusionAxiom(IInclusionAssertion inclusionAss) throws NotInOWL2QLProfileMastroRoleExpression {
		Set<OWLAxiom> result;
		result = new HashSet<OWLAxiom>();
		IIncluded included = inclusionAss.getIncluded();
		IIncluding including = inclusionAss.getIncluding();
		if (including instanceof NegatedBasicRole) {
			IBasicRole negRoleExpr = ((NegatedBasicRole) including).getNegatedRole();
			IRI firstIndividualIri = getIndividualIRIForMastroRoleExpression((IBasicRole) included);
			IRI secondIndividualIri = getIndividualIRIForMastroRoleExpression(negRoleExpr);
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_IRI, firstIndividualIri, secondIndividualIri));
			if (included instanceof AtomicRole && !((AtomicRole) included).isInverse() && negRoleExpr instanceof AtomicRole && !((AtomicRole) negRoleExpr).isInverse()) {
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI, firstIndividualIri, secondIndividualIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
			}
			else {
				if (included instanceof AtomicRole && !((AtomicRole) included).isInverse()) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_ATOMIC_GENERAL_IRI, firstIndividualIri, secondIndividualIri));
				}
				else if (negRoleExpr instanceof AtomicRole && !((AtomicRole) negRoleExpr).isInverse()) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_OBJECT_PROPERTIES_GENERAL_ATOMIC_IRI, firstIndividualIri, secondIndividualIri));
				}
			}
		}
		else {
			IRI subIndividualIri = getIndividualIRIForMastroRoleExpression((IBasicRole) included);
			IRI superIndividualIri = getIndividualIRIForMastroRoleExpression((IBasicRole) including);
			result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_IRI, subIndividualIri, superIndividualIri));
			if (included instanceof AtomicRole && !((AtomicRole) included).isInverse() && including instanceof AtomicRole && !((AtomicRole) including).isInverse()) {
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_ATOMIC_IRI, subIndividualIri, superIndividualIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI, subIndividualIri, superIndividualIri));
				result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI, subIndividualIri, superIndividualIri));
			}
			else {
				if (included instanceof AtomicRole && !((AtomicRole) included).isInverse()) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_ATOMIC_GENERAL_IRI, subIndividualIri, superIndividualIri));
				}
				else if (including instanceof AtomicRole && !((AtomicRole) including).isInverse()) {
					result.add(getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_OBJECT_PROPERTY_OF_GENERAL_ATOMIC_IRI, subIndividualIri, superIndividualIri));
				}
			}
		}
		return result;
	}
	
	/**
	 * A named role keeps its own IRI. An inverse role becomes the inverse_of prefix plus
	 * OBJPROPLIMIT name OBJPROPLIMIT, the same string getIndividualIRIForInverseObjectProperty
	 * builds on the OWL side. Anything that is not an AtomicRole throws.
	 */
	private IRI getIndividualIRIForMastroRoleExpression(IBasicRole basicRole) throws NotInOWL2QLProfileMastroRoleExpression {
		IRI result = null;
		if (basicRole instanceof AtomicRole) {
			AtomicRole ar = (AtomicRole) basicRole;
			if (!ar.isInverse()) {
				result = IRI.create(ar.getName());
			}
			else {
				String propertyIriString = ar.getName();
				String individualIriString = String.format("%s%s%s%s", INVERSE_OBJECT_PROPERTY_IRI_STRING, objectPropertySubStringLimit, propertyIriString, objectPropertySubStringLimit);
				result = IRI.create(individualIriString);
			}
		}
		else throw new NotInOWL2QLProfileMastroRoleExpression("Only atomic roles and inverse of atomic roles are allowed as role expression. Found ".concat(String.valueOf(basicRole)));
		return result;
	}
	
	/**
	 * U included in V gives SUB_DATA_PROPERTY_OF(U, V). U included in not V gives one
	 * DISJOINT_DATA_PROPERTIES(U, V), written in that direction only.
	 */
	private OWLAxiom getExtensionalVersionOfAttributeInclusionAxiom(IInclusionAssertion inclusionAss) {
		OWLAxiom result = null;
		IIncluded included = inclusionAss.getIncluded();
		IIncluding including = inclusionAss.getIncluding();
		if (including instanceof NegatedConceptAttribute) {
			ConceptAttribute negAttr = ((NegatedConceptAttribute) including).getNegatedConceptAttribute();
			IRI firstIndividualIri = getIndividualIRIForMastroConceptAttributeExpression((ConceptAttribute) included);
			IRI secondIndividualIri = getIndividualIRIForMastroConceptAttributeExpression(negAttr);
			result = getObjectPropertyAssertionAxiom(EXTENSIONAL_DISJOINT_DATA_PROPERTIES_IRI, firstIndividualIri, secondIndividualIri);
		}
		else {
			IRI subIndividualIri = getIndividualIRIForMastroConceptAttributeExpression((ConceptAttribute) included);
			IRI superIndividualIri = getIndividualIRIForMastroConceptAttributeExpression((ConceptAttribute) including);
			result = getObjectPropertyAssertionAxiom(EXTENSIONAL_SUB_DATA_PROPERTY_OF_IRI, subIndividualIri, superIndividualIri);
		}
		return result;
	}
	
	private IRI getIndividualIRIForMastroConceptAttributeExpression(ConceptAttribute concAttr) {
		// An attribute is represented by its own name, used directly as the individual IRI.
		return IRI.create(concAttr.getName()); 
	}
	
	/**
	 * Only a left side that is the range of an attribute is accepted, and the right side is cast
	 * to BasicValueSet. Example: the range of U included in datatype T yields
	 * DATA_PROPERTY_RANGE(U, T), the same assertion visit(OWLDataPropertyRangeAxiom) writes.
	 */
	private OWLAxiom getExtensionalVersionOfValueSetInclusionAxiom(IInclusionAssertion inclusionAss) throws NotInOWL2QLProfileMastroInclusionAssertion {
		OWLAxiom result = null;
		IIncluded included = inclusionAss.getIncluded();
		IIncluding including = inclusionAss.getIncluding();
		if (included instanceof ConceptAttributeRange) {
			IRI firstIndIri = getIndividualIRIForMastroValueSetExpression((ConceptAttributeRange) included);
			IRI secondIndIri = getIndividualIRIForMastroValueSetExpression((BasicValueSet) including);
			result = getObjectPropertyAssertionAxiom(EXTENSIONAL_DATA_PROPERTY_RANGE_IRI, firstIndIri, secondIndIri);
		}
		else {
			throw new NotInOWL2QLProfileMastroInclusionAssertion("Inclusion between datatypes cannot be expressed as OWL 2 QL axioms. Found ".concat(inclusionAss.toString()));
		}
		return result;
	}
	
	private IRI getIndividualIRIForMastroValueSetExpression(IBasicValueSet basicValueSet) {
		// Returns the datatype's name for an atomic value set and the attribute's name for an
		// attribute range; any other value set gives null.
		IRI result = null;
		if (basicValueSet instanceof AtomicValueSet) {
			result = IRI.create(basicValueSet.getName());
		}
		else if (basicValueSet instanceof ConceptAttributeRange) {
			ConceptAttributeRange car = (ConceptAttributeRange) basicValueSet;
			result = IRI.create(car.getConceptAttribute().getName());
		}
		return result;
	}
	
	public Set<OWLAxiom> getExtensionalVersionOfIntensionalAxiom(OWLAxiom axiom) {
		// Entry point for a single OWL API axiom. It returns the visitor's newly built set, which
		// is empty for unsupported axiom kinds.
		return axiom.accept(axiomVisitor);
	}
	
	private IRI getIndividualIRIForInverseObjectProperty(OWLObjectInverseOf invOf) {
		// Example: the inverse of P becomes the inverse_of prefix followed by OBJPROPLIMIT P
		// OBJPROPLIMIT. parseInverseObjectPropertyFromIndividual turns that string back into the
		// inverse of P.
		String propertyIriString = invOf.getNamedProperty().getIRI().toString();
		String individualIriString = String.format("%s%s%s%s", INVERSE_OBJECT_PROPERTY_IRI_STRING, objectPropertySubStringLimit, propertyIriString, objectPropertySubStringLimit);
		return IRI.create(individualIriString);
	}
	
	private IRI getIndividualIRIForClassExpression(OWLClassExpression classExpr) {
		// Named classes use their own IRI directly. Every other expression is dispatched to
		// ClassExpressionToIndividualVisitor, which may return null.
		if (classExpr instanceof OWLClass) {
			return ((OWLClass) classExpr).getIRI();
		}
		else return classExpr.accept(indVisitor);
	}
	
	private OWLObjectPropertyAssertionAxiom getObjectPropertyAssertionAxiom(IRI objPropIri, IRI subjectIri, IRI objectIri) {
		OWLObjectPropertyAssertionAxiom result;
		// The reserved property and both encoded IRIs are turned into a property and named
		// individuals through the shared factory, so every encoded expression takes part as a
		// named individual.
		OWLObjectProperty objProp = dataFactory.getOWLObjectProperty(objPropIri);
		OWLNamedIndividual subIndividual = dataFactory.getOWLNamedIndividual(subjectIri);
		OWLNamedIndividual objIndividual = dataFactory.getOWLNamedIndividual(objectIri);
		result = dataFactory.getOWLObjectPropertyAssertionAxiom(objProp, subIndividual, objIndividual);
		return result;
	}
	
	private OWLClassAssertionAxiom getClassAssertionAxiom(IRI classIri, IRI indIri) {
		OWLClassAssertionAxiom result;
		// Builds the membership of one named individual in a reserved class; the individual is an
		// encoded property IRI on every path in this class.
		OWLClass cls = dataFactory.getOWLClass(classIri);
		OWLNamedIndividual ind = dataFactory.getOWLNamedIndividual(indIri);
		result = dataFactory.getOWLClassAssertionAxiom(cls, ind);
		return result;
	}

}
