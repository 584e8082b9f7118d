/*
 * Collects keyword strings as public static final String constants, one per keyword used for
 * ontology axioms, assertions, mapping parts and constraints. Each value is a compile-time
 * constant, so classes that use it copy it in at compile time, and changing a value means
 * recompiling them. Most values match the literal token images of the TBox parser, for example
 * "SubClassOf" or "KeyFor". Matching is case-sensitive, so a constant only fits a token whose
 * spelling matches exactly.
 */
package Utility;

public class TerminalSymbolsContainer {

	public static final String classassertion = "ClassAssertion";
	public static final String dp_mincardinality = "DataMinCardinality";
	public static final String dataproperty = "DataProperty";
	public static final String dp_assertion = "DataPropertyAssertion";
	public static final String dp_domain = "DataPropertyDomain";
	public static final String dp_range = "DataPropertyRange";
	public static final String dp_somevaluesfrom = "DataSomeValuesFrom";
	public static final String disjointclasses = "DisjointClasses";
	public static final String disjoint_dp = "DisjointDataProperties";
	public static final String disjoint_op = "DisjointObjectProperties";
	/**
	 * The opd constants spell out the "ObjectPropertyData" keyword family, kept apart from the op
	 * and dp families.
	 */
	public static final String disjoint_opd = "DisjointObjectPropertyData";
	public static final String equivalentclasses = "EquivalentClasses";
	public static final String equivalent_dp = "EquivalentDataProperties";
	public static final String equivalent_op = "EquivalentObjectProperties";
	public static final String equivalent_opd = "EquivalentObjectPropertyData";
	public static final String functional_dp = "FunctionalDataProperty";
	public static final String functional_op = "FunctionalObjectProperty";
	public static final String functional_opd = "FunctionalObjectPropertyData";
	/**
	 * This one and inverseobjectpropertyof are separate keywords, "InverseObjectProperty" and
	 * "InverseObjectPropertyOf", and must not be swapped.
	 */
	public static final String inverse_op = "InverseObjectProperty";
	public static final String inverseobjectpropertyof = "InverseObjectPropertyOf";
	public static final String objectcomplementof = "ObjectComplementOf";
	public static final String op_mincardinality = "ObjectMinCardinality";
	public static final String objectproperty = "ObjectProperty";
	public static final String op_assertion = "ObjectPropertyAssertion";
	public static final String objectpropertydata = "ObjectPropertyData";
	public static final String opd_assertion = "ObjectPropertyDataAssertion";
	public static final String opd_domain = "ObjectPropertyDataDomain";
	public static final String opd_mincardinality = "ObjectPropertyDataMinCardinality";
	public static final String opd_range = "ObjectPropertyDataRange";
	public static final String opd_somevaluefrom = "ObjectPropertyDataSomeValuesFrom";
	public static final String op_domain = "ObjectPropertyDomain";
	public static final String op_range = "ObjectPropertyRange";
	public static final String op_somevaluefrom = "ObjectSomeValuesFrom";
	public static final String subclassof = "SubClassOf";
	public static final String sub_dp = "SubDataPropertyOf";
	public static final String sub_opd = "SubObjectPropertyDataOf";
	public static final String sub_op = "SubObjectPropertyOf";
	public static final String symmetric_op = "SymmetricObjectProperty";
	public static final String asymmetric_op = "AsymmetricObjectProperty";
	/**
	 * Body, Head, Map, MappingAssertion, ObjMap and ValueMap name the parts of a mapping
	 * assertion, not ontology axioms.
	 */
	public static final String body = "Body";
	public static final String head = "Head";
	public static final String map = "Map";
	public static final String mappingassertion = "MappingAssertion";
	public static final String objmap = "ObjMap";
	public static final String valuemap = "ValueMap";
	public static final String compositionof = "CompositionOf";
	/**
	 * "KeyFor" is the keyword that opens an identification constraint, as in the sample string
	 * that TestIdC parses.
	 */
	public static final String keyfor = "KeyFor";
	public static final String inverse_dp = "InverseDataPropertyOf";
	public static final String testrole = "TestRole";
	/**
	 * The value is capitalized "Deny", while the parser's literal token is lowercase "deny", so
	 * the two differ in any exact comparison.
	 */
	public static final String deny = "Deny";
	
}
