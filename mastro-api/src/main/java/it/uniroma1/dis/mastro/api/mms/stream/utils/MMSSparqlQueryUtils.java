/*
 * Static helpers for Jena SPARQL basic graph patterns over the OWL vocabulary. It offers fixed
 * RDF, RDFS, OWL and XSD IRIs with getters, trimmed exact-match tests and node builders, plus
 * tests that classify a triple pattern as a schema axiom or a declaration. getGraphsSequence links
 * triple patterns by shared variables, by variable dependencies and by membership in a final set,
 * then groups them into strongly connected components and gives each component an evaluation
 * depth, using the three pair tests and the layering helper. applySubstitution rewrites patterns
 * under a variable-to-IRI map, expanding individuals that IntensionalToExtensionalAxiomTranslator
 * reports as complex expressions into property triples with fresh variables. getQueryCode renders
 * SELECT or ASK text, and the JSON and map helpers convert result rows between a
 * {"values":[{"value":...}]} layout with URL-encoded values and Var-to-String maps.
 */
package it.uniroma1.dis.mastro.api.mms.stream.utils;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.Node_Variable;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSIndividualToExpressionParsingException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.KosarajuStrongConnectivityInspector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DirectedSubgraph;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state: every method is static and works only on its arguments and the constants
 * below.
 */
public class MMSSparqlQueryUtils {
	
	/**
	 * The four namespace prefixes are matched by prefix in isIRIFromOWLReservedVocabulary and by
	 * exact equality in the is...PrefixIriString tests; every full IRI constant that follows is
	 * one of these prefixes plus a local name.
	 */
	private static final String RDF_PREFIX_IRI_STRING = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	private static final String RDFS_PREFIX_IRI_STRING = "http://www.w3.org/2000/01/rdf-schema#";
	private static final String XSD_PREFIX_IRI_STRING = "http://www.w3.org/2001/XMLSchema#";
	private static final String OWL_PREFIX_IRI_STRING = "http://www.w3.org/2002/07/owl#";
	
	/**
	 * Vocabulary terms that isTBoxTriple, the typing-triple tests, the pair tests of
	 * getGraphsSequence and the substitution rewriting compare predicates and objects against; the
	 * get...Node methods build URI nodes from them.
	 */
	private static final String RDF_TYPE_IRI_STRING = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
	private static final String RDFS_SUB_CLASS_OF_IRI_STRING = "http://www.w3.org/2000/01/rdf-schema#subClassOf";
	private static final String RDFS_SUB_PROPERTY_OF_IRI_STRING = "http://www.w3.org/2000/01/rdf-schema#subPropertyOf";
	private static final String OWL_DISJOINT_WITH_IRI_STRING = "http://www.w3.org/2002/07/owl#disjointWith";
	private static final String OWL_PROPERTY_DISJOINT_WITH_IRI_STRING = "http://www.w3.org/2002/07/owl#propertyDisjointWith";
	private static final String OWL_REFLEXIVE_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#ReflexiveProperty";
	private static final String OWL_IRREFLEXIVE_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#IrreflexiveProperty";
	private static final String OWL_CLASS_TYPE_IRI_STRING = "http://www.w3.org/2002/07/owl#Class";
	private static final String OWL_OBJECT_PROPERTY_TYPE_IRI_STRING = "http://www.w3.org/2002/07/owl#ObjectProperty";
	private static final String OWL_DATA_PROPERTY_TYPE_IRI_STRING = "http://www.w3.org/2002/07/owl#DatatypeProperty";
	private static final String RDFS_DATATYPE_TYPE_IRI_STRING = "http://www.w3.org/2000/01/rdf-schema#Datatype";
	private static final String OWL_INDIVIDUAL_TYPE_IRI_STRING = "http://www.w3.org/2002/07/owl#NamedIndividual";
	
	/**
	 * Of the top and bottom entities, the substitution code reads only owl:Thing, where a
	 * qualifying class equal to it produces no extra rdf:type triple.
	 */
	private static final String OWL_THING_IRI_STRING = "http://www.w3.org/2002/07/owl#Thing";
	private static final String OWL_NOTHING_IRI_STRING = "http://www.w3.org/2002/07/owl#Nothing";
	private static final String OWL_TOP_OBJECT_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#topObjectProperty";
	private static final String OWL_BOTTOM_OBJECT_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#bottomObjectProperty";
	private static final String OWL_TOP_DATA_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#topDataProperty";
	private static final String OWL_BOTTOM_DATA_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#bottomDataProperty";
	
	/**
	 * Datatype IRIs; within this class they are only returned by getters and compared by the
	 * matching is... tests.
	 */
	private static final String RDF_PLAIN_LITERAL_IRI_STRING = "http://www.w3.org/1999/02/22-rdf-syntax-ns#PlainLiteral";
	private static final String RDF_XML_LITERAL_IRI_STRING = "http://www.w3.org/1999/02/22-rdf-syntax-ns#XMLLiteral";
	private static final String RDFS_LITERAL_IRI_STRING = "http://www.w3.org/2000/01/rdf-schema#Literal";
	private static final String OWL_REAL_IRI_STRING = "http://www.w3.org/2002/07/owl#real";
	private static final String OWL_RATIONAL_IRI_STRING = "http://www.w3.org/2002/07/owl#rational";
	private static final String XSD_DECIMAL_IRI_STRING = "http://www.w3.org/2001/XMLSchema#decimal";
	private static final String XSD_INTEGER_IRI_STRING = "http://www.w3.org/2001/XMLSchema#integer";
	private static final String XSD_NON_NEGATIVE_INTEGER_IRI_STRING = "http://www.w3.org/2001/XMLSchema#nonNegativeInteger";
	private static final String XSD_STRING_IRI_STRING = "http://www.w3.org/2001/XMLSchema#string";
	private static final String XSD_NORMALIZED_STRING_IRI_STRING = "http://www.w3.org/2001/XMLSchema#normalizedString";
	private static final String XSD_TOKEN_IRI_STRING = "http://www.w3.org/2001/XMLSchema#token";
	private static final String XSD_NAME_IRI_STRING = "http://www.w3.org/2001/XMLSchema#Name";
	private static final String XSD_NCNAME_IRI_STRING = "http://www.w3.org/2001/XMLSchema#NCName";
	private static final String XSD_NMTOKEN_IRI_STRING = "http://www.w3.org/2001/XMLSchema#NMTOKEN";
	private static final String XSD_HEX_BINARY_IRI_STRING = "http://www.w3.org/2001/XMLSchema#hexBinary";
	private static final String XSD_BASE_64_BINARY_IRI_STRING = "http://www.w3.org/2001/XMLSchema#base64Binary";
	private static final String XSD_ANY_URI_IRI_STRING = "http://www.w3.org/2001/XMLSchema#anyURI";
	private static final String XSD_DATE_TIME_IRI_STRING = "http://www.w3.org/2001/XMLSchema#dateTime";
	private static final String XSD_DATE_TIME_STAMP_IRI_STRING = "http://www.w3.org/2001/XMLSchema#dateTimeStamp";
	
	/**
	 * Prefix of the fresh variables introduced when an rdf:type object is expanded into a property
	 * triple; the numeric suffix is the per-triple counter from the public applySubstitution, so
	 * the names are AUX_VAR_0, AUX_VAR_1 and so on by triple position.
	 */
	private static final String ADDED_VAR_BASE_STRING = "AUX_VAR_";
	
	/**
	 * This is a prefix test on the trimmed IRI, not an exact match, so any IRI in the OWL, RDFS,
	 * RDF or XSD namespace counts, including terms with no constant here such as owl:sameAs. A
	 * null argument throws NullPointerException from trim.
	 */
	public static boolean isIRIFromOWLReservedVocabulary(String iriString) {
		boolean result = iriString.trim().startsWith(OWL_PREFIX_IRI_STRING) || 
				iriString.trim().startsWith(RDFS_PREFIX_IRI_STRING) || 
				iriString.trim().startsWith(RDF_PREFIX_IRI_STRING) || 
				iriString.trim().startsWith(XSD_PREFIX_IRI_STRING);
		return result;
	}
	
	/**
	 * The getters hand out the constants, so code outside this class builds IRIs from the same
	 * strings the tests below compare against.
	 */
	public static String getRdfPrefixIriString() {
		return RDF_PREFIX_IRI_STRING;
	}
	
	public static String getRdfsPrefixIriString() {
		return RDFS_PREFIX_IRI_STRING;
	}
	
	public static String getXsdPrefixIriString() {
		return XSD_PREFIX_IRI_STRING;
	}
	
	public static String getOwlPrefixIriString() {
		return OWL_PREFIX_IRI_STRING;
	}
	
	public static String getRdfTypeIriString() {
		return RDF_TYPE_IRI_STRING;
	}
	
	public static String getRdfsSubClassOfIriString() {
		return RDFS_SUB_CLASS_OF_IRI_STRING;
	}
	
	public static String getRdfsSubPropertyOfIriString() {
		return RDFS_SUB_PROPERTY_OF_IRI_STRING;
	}
	
	public static String getOwlDisjointWithIriString() {
		return OWL_DISJOINT_WITH_IRI_STRING;
	}
	
	public static String getOwlPropertyDisjointWithIriString() {
		return OWL_PROPERTY_DISJOINT_WITH_IRI_STRING;
	}
	
	public static String getOwlReflexivePropertyIriString() {
		return OWL_REFLEXIVE_PROPERTY_IRI_STRING;
	}
	
	public static String getOwlIrreflexivePropertyIriString() {
		return OWL_IRREFLEXIVE_PROPERTY_IRI_STRING;
	}
	
	public static String getOwlThingIriString() {
		return OWL_THING_IRI_STRING;
	}
	
	public static String getOwlNothingIriString() {
		return OWL_NOTHING_IRI_STRING;
	}
	
	public static String getOwlTopObjectPropertyIriString() {
		return OWL_TOP_OBJECT_PROPERTY_IRI_STRING;
	}
	
	public static String getOwlBottomObjectPropertyIriString() {
		return OWL_BOTTOM_OBJECT_PROPERTY_IRI_STRING;
	}
	
	public static String getOwlTopDataPropertyIriString() {
		return OWL_TOP_DATA_PROPERTY_IRI_STRING;
	}
	
	public static String getOwlBottomDataPropertyIriString() {
		return OWL_BOTTOM_DATA_PROPERTY_IRI_STRING;
	}
	
	public static String getRdfPlainLiteralIriString () {
		return RDF_PLAIN_LITERAL_IRI_STRING;
	}
	
	public static String getRdfXmlLiteralIriString () {
		return RDF_XML_LITERAL_IRI_STRING;
	}
	
	public static String getRdfsLiteralIriString () {
		return RDFS_LITERAL_IRI_STRING;
	}
	
	public static String getOwlRealIriString () {
		return OWL_REAL_IRI_STRING;
	}
	
	public static String getOwlRationalIriString () {
		return OWL_RATIONAL_IRI_STRING;
	}
	
	public static String getXsdDecimalIriString () {
		return XSD_DECIMAL_IRI_STRING;
	}
	
	public static String getXsdIntegerIriString () {
		return XSD_INTEGER_IRI_STRING;
	}
	
	public static String getXsdNonNegativeIntegerIriString () {
		return XSD_NON_NEGATIVE_INTEGER_IRI_STRING;
	}
	
	public static String getXsdStringIriString () {
		return XSD_STRING_IRI_STRING;
	}
	
	public static String getXsdNormalizedStringIriString () {
		return XSD_NORMALIZED_STRING_IRI_STRING;
	}
	
	public static String getXsdTokenIriString () {
		return XSD_TOKEN_IRI_STRING;
	}
	
	public static String getXsdNameIriString () {
		return XSD_NAME_IRI_STRING;
	}
	
	public static String getXsdNcnameIriString () {
		return XSD_NCNAME_IRI_STRING;
	}
	
	public static String getXsdNmtokenIriString () {
		return XSD_NMTOKEN_IRI_STRING;
	}
	
	public static String getXsdHexBinaryIriString () {
		return XSD_HEX_BINARY_IRI_STRING;
	}
	
	public static String getXsdBase64BinaryIriString () {
		return XSD_BASE_64_BINARY_IRI_STRING;
	}
	
	public static String getXsdAnyUriIriString () {
		return XSD_ANY_URI_IRI_STRING;
	}
	
	public static String getXsdDateTimeIriString () {
		return XSD_DATE_TIME_IRI_STRING;
	}
	
	public static String getXsdDateTimeStampIriString () {
		return XSD_DATE_TIME_STAMP_IRI_STRING;
	}
	
	public static String getOwlClassTypeIriString() {
		return OWL_CLASS_TYPE_IRI_STRING;
	}

	public static String getOwlObjectPropertyTypeIriString() {
		return OWL_OBJECT_PROPERTY_TYPE_IRI_STRING;
	}

	public static String getOwlDataPropertyTypeIriString() {
		return OWL_DATA_PROPERTY_TYPE_IRI_STRING;
	}

	public static String getRdfsDatatypeTypeIriString() {
		return RDFS_DATATYPE_TYPE_IRI_STRING;
	}
	
	public static String getOwlIndividualTypeIriString() {
		return OWL_INDIVIDUAL_TYPE_IRI_STRING;
	}
	
	/**
	 * Like every is...IriString test below, this trims surrounding whitespace from the argument
	 * and then requires an exact, case-sensitive match. A prefix missing its trailing '#' does not
	 * match, and null throws NullPointerException.
	 */
	public static boolean isRdfPrefixIriString(String prefixString) {
		return prefixString.trim().equals(RDF_PREFIX_IRI_STRING);
	}
	
	public static boolean isRdfsPrefixIriString(String prefixString) {
		return prefixString.trim().equals(RDFS_PREFIX_IRI_STRING);
	}
	
	public static boolean isXsdPrefixIriString(String prefixString) {
		return prefixString.trim().equals(XSD_PREFIX_IRI_STRING);
	}
	
	public static boolean isOwlPrefixIriString(String prefixString) {
		return prefixString.trim().equals(OWL_PREFIX_IRI_STRING);
	}
	
	/**
	 * Only the full lexical IRI is compared; a prefixed form such as "rdf:type" is not expanded
	 * and returns false.
	 */
	public static boolean isRdfTypeIriString(String iriString) {
		return iriString.trim().equals(RDF_TYPE_IRI_STRING);
	}
	
	public static boolean isRdfsSubClassOfIriString(String iriString) {
		return iriString.trim().equals(RDFS_SUB_CLASS_OF_IRI_STRING);
	}
	
	public static boolean isRdfsSubPropertyOfIriString(String iriString) {
		return iriString.trim().equals(RDFS_SUB_PROPERTY_OF_IRI_STRING);
	}
	
	public static boolean isOwlDisjointWithIriString(String iriString) {
		return iriString.trim().equals(OWL_DISJOINT_WITH_IRI_STRING);
	}
	
	public static boolean isOwlPropertyDisjointWithIriString(String iriString) {
		return iriString.trim().equals(OWL_PROPERTY_DISJOINT_WITH_IRI_STRING);
	}
	
	public static boolean isOwlReflexivePropertyIriString(String iriString) {
		return iriString.trim().equals(OWL_REFLEXIVE_PROPERTY_IRI_STRING);
	}
	
	public static boolean isOwlIrreflexivePropertyIriString(String iriString) {
		return iriString.trim().equals(OWL_IRREFLEXIVE_PROPERTY_IRI_STRING);
	}
	
	public static boolean isOwlThingIriString(String iriString) {
		return iriString.trim().equals(OWL_THING_IRI_STRING);
	}
	
	public static boolean isOwlNothingIriString(String iriString) {
		return iriString.trim().equals(OWL_NOTHING_IRI_STRING);
	}
	
	public static boolean isOwlTopObjectPropertyIriString(String iriString) {
		return iriString.trim().equals(OWL_TOP_OBJECT_PROPERTY_IRI_STRING);
	}
	
	public static boolean isOwlBottomObjectPropertyIriString(String iriString) {
		return iriString.trim().equals(OWL_BOTTOM_OBJECT_PROPERTY_IRI_STRING);
	}
	
	public static boolean isOwlTopDataPropertyIriString(String iriString) {
		return iriString.trim().equals(OWL_TOP_DATA_PROPERTY_IRI_STRING);
	}
	
	public static boolean isOwlBottomDataPropertyIriString(String iriString) {
		return iriString.trim().equals(OWL_BOTTOM_DATA_PROPERTY_IRI_STRING);
	}
	
	public static boolean isRdfPlainLiteralIriString(String iriString) {
		return iriString.trim().equals(RDF_PLAIN_LITERAL_IRI_STRING);
	}
	
	public static boolean isRdfXmlLiteralIriString(String iriString) {
		return iriString.trim().equals(RDF_XML_LITERAL_IRI_STRING);
	}
	
	public static boolean isRdfsLiteralIriString(String iriString) {
		return iriString.trim().equals(RDFS_LITERAL_IRI_STRING);
	}
	
	public static boolean isOwlRealIriString(String iriString) {
		return iriString.trim().equals(OWL_REAL_IRI_STRING);
	}
	
	public static boolean isOwlRationalIriString(String iriString) {
		return iriString.trim().equals(OWL_RATIONAL_IRI_STRING);
	}
	
	public static boolean isXsdDecimalIriString(String iriString) {
		return iriString.trim().equals(XSD_DECIMAL_IRI_STRING);
	}
	
	public static boolean isXsdIntegerIriString(String iriString) {
		return iriString.trim().equals(XSD_INTEGER_IRI_STRING);
	}
	
	public static boolean isXsdNonNegativeIntegerIriString(String iriString) {
		return iriString.trim().equals(XSD_NON_NEGATIVE_INTEGER_IRI_STRING);
	}
	
	public static boolean isXsdStringIriString(String iriString) {
		return iriString.trim().equals(XSD_STRING_IRI_STRING);
	}
	
	public static boolean isXsdNormalizedStringIriString(String iriString) {
		return iriString.trim().equals(XSD_NORMALIZED_STRING_IRI_STRING);
	}
	
	public static boolean isXsdTokenIriString(String iriString) {
		return iriString.trim().equals(XSD_TOKEN_IRI_STRING);
	}
	
	public static boolean isXsdNameIriString(String iriString) {
		return iriString.trim().equals(XSD_NAME_IRI_STRING);
	}
	
	public static boolean isXsdNcnameIriString(String iriString) {
		return iriString.trim().equals(XSD_NCNAME_IRI_STRING);
	}
	
	public static boolean isXsdNmtokenIriString(String iriString) {
		return iriString.trim().equals(XSD_NMTOKEN_IRI_STRING);
	}
	
	public static boolean isXsdHexBinaryIriString(String iriString) {
		return iriString.trim().equals(XSD_HEX_BINARY_IRI_STRING);
	}
	
	public static boolean isXsdBase64BinaryIriString(String iriString) {
		return iriString.trim().equals(XSD_BASE_64_BINARY_IRI_STRING);
	}
	
	public static boolean isXsdAnyUriIriString(String iriString) {
		return iriString.trim().equals(XSD_ANY_URI_IRI_STRING);
	}

	public static boolean isXsdDateTimeIriString(String iriString) {
		return iriString.trim().equals(XSD_DATE_TIME_IRI_STRING);
	}
	
	public static boolean isXsdDateTimeStampIriString(String iriString) {
		return iriString.trim().equals(XSD_DATE_TIME_STAMP_IRI_STRING);
	}
	
	public static boolean isOwlClassTypeIriString(String iriString) {
		return iriString.trim().equals(OWL_CLASS_TYPE_IRI_STRING);
	}

	public static boolean isOwlObjectPropertyTypeIriString(String iriString) {
		return iriString.trim().equals(OWL_OBJECT_PROPERTY_TYPE_IRI_STRING);
	}

	public static boolean isOwlDataPropertyTypeIriString(String iriString) {
		return iriString.trim().equals(OWL_DATA_PROPERTY_TYPE_IRI_STRING);
	}

	public static boolean isRdfsDatatypeTypeIriString(String iriString) {
		return iriString.trim().equals(RDFS_DATATYPE_TYPE_IRI_STRING);
	}
	
	public static boolean isOwlIndividualTypeIriString(String iriString) {
		return iriString.trim().equals(OWL_INDIVIDUAL_TYPE_IRI_STRING);
	}
	
	/**
	 * Recognises schema-level patterns: subclass, subproperty, class disjointness and property
	 * disjointness triples, plus rdf:type declarations of reflexive or irreflexive properties. Any
	 * other triple, including one with a variable predicate, returns false.
	 */
	public static boolean isTBoxTriple (Triple triple) {
		Node predNode = triple.getPredicate();
		
		// A non-URI predicate can't be one of the schema properties, and rejecting it first keeps
		// the Node_URI cast below from failing.
		if (!(predNode instanceof Node_URI)) {
			return false;
		}
		
		Node_URI pred_uri = (Node_URI) predNode;
		
		// Node_URI equality is by IRI, so the nodes returned by the get...Node methods match the
		// pattern's predicate whenever the IRIs are the same.
		if (pred_uri.equals(getSubClassNode()) || 
				pred_uri.equals(getSubPropNode()) || 
				pred_uri.equals(getDisjointClassNode()) || 
				pred_uri.equals(getDisjointPropNode())) {
			
			return true;
		}
		
		if (pred_uri.equals(getRdfTypeNode())){
			// Reflexivity declarations need a URI object; an rdf:type triple with a variable
			// object returns false.
			if (triple.getObject() instanceof Node_URI) {
				
				Node_URI obj_uri = (Node_URI) triple.getObject();
				if (obj_uri.equals(getOwlReflexiveNode()) || 
						obj_uri.equals(getOwlIrreflexiveNode())) {
					
					return true;
				}
			}
		}
		
		
		return false;
	}
	
	/**
	 * True for rdf:type declarations of a class, object property, data property or datatype;
	 * rdf:type owl:NamedIndividual is not counted.
	 */
	public static boolean isTypingTriple (Triple triple) {
		if (!(isClassTypingTriple(triple) || isObjectPropertyTypingTriple(triple) || isDataPropertyTypingTriple(triple) || isDatatypeTypingTriple(triple))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Works on strings: the predicate and the object must both be URIs, and their IRIs go through
	 * the trimmed exact tests above. The three methods that follow have the same shape and differ
	 * only in the expected object IRI.
	 */
	public static boolean isClassTypingTriple (Triple triple) {
		Node predicate = triple.getPredicate();
		Node obj = triple.getObject();
		
		if (predicate instanceof Node_URI && obj instanceof Node_URI) {
			Node_URI predUri = (Node_URI) predicate;
			if (isRdfTypeIriString(predUri.getURI())) {
				Node_URI objUri = (Node_URI) obj;
				return isOwlClassTypeIriString(objUri.getURI());
			}
		}
		
		return false;
	}
	
	public static boolean isObjectPropertyTypingTriple (Triple triple) {
		Node predicate = triple.getPredicate();
		Node obj = triple.getObject();
		
		if (predicate instanceof Node_URI && obj instanceof Node_URI) {
			Node_URI predUri = (Node_URI) predicate;
			if (isRdfTypeIriString(predUri.getURI())) {
				Node_URI objUri = (Node_URI) obj;
				return isOwlObjectPropertyTypeIriString(objUri.getURI());
			}
		}
		
		return false;
	}
	
	public static boolean isDataPropertyTypingTriple (Triple triple) {
		Node predicate = triple.getPredicate();
		Node obj = triple.getObject();
		
		if (predicate instanceof Node_URI && obj instanceof Node_URI) {
			Node_URI predUri = (Node_URI) predicate;
			if (isRdfTypeIriString(predUri.getURI())) {
				Node_URI objUri = (Node_URI) obj;
				return isOwlDataPropertyTypeIriString(objUri.getURI());
			}
		}
		
		return false;
	}
	
	public static boolean isDatatypeTypingTriple (Triple triple) {
		Node predicate = triple.getPredicate();
		Node obj = triple.getObject();
		
		if (predicate instanceof Node_URI && obj instanceof Node_URI) {
			Node_URI predUri = (Node_URI) predicate;
			if (isRdfTypeIriString(predUri.getURI())) {
				Node_URI objUri = (Node_URI) obj;
				return isRdfsDatatypeTypeIriString(objUri.getURI());
			}
		}
		
		return false;
	}
	
	/**
	 * Each node getter wraps one constant with Node_URI.createURI, and the cast only narrows the
	 * declared Node type. Code in this class compares the results with equals.
	 */
	public static Node_URI getRdfTypeNode () {
		return (Node_URI) Node_URI.createURI(RDF_TYPE_IRI_STRING);
	}
	
	public static Node_URI getOwlReflexiveNode () {
        return (Node_URI) Node_URI.createURI(OWL_REFLEXIVE_PROPERTY_IRI_STRING);
    }
 
    public static Node_URI getOwlIrreflexiveNode () {
        return (Node_URI) Node_URI.createURI(OWL_IRREFLEXIVE_PROPERTY_IRI_STRING);
    }
    
    public static Node_URI getSubClassNode () {
        return (Node_URI) Node_URI.createURI(RDFS_SUB_CLASS_OF_IRI_STRING);
    }
    
    public static Node_URI getDisjointClassNode () {
        return (Node_URI) Node_URI.createURI(OWL_DISJOINT_WITH_IRI_STRING);
    }
    
    public static Node_URI getSubPropNode () {
        return (Node_URI) Node_URI.createURI(RDFS_SUB_PROPERTY_OF_IRI_STRING);
    }
    
    public static Node_URI getDisjointPropNode () {
        return (Node_URI) Node_URI.createURI(OWL_PROPERTY_DISJOINT_WITH_IRI_STRING);
    }
    
    public static Node_URI getOWLThingNode () {
        return (Node_URI) Node_URI.createURI(OWL_THING_IRI_STRING);
    }
 
    public static Node_URI getOWLNothingNode () {
        return (Node_URI) Node_URI.createURI(OWL_NOTHING_IRI_STRING);
    }
 
    public static Node_URI getOWLTopObjectPropertyNode () {
        return (Node_URI) Node_URI.createURI(OWL_TOP_OBJECT_PROPERTY_IRI_STRING);
    }
 
    public static Node_URI getOWLBottomObjectPropertyNode () {
        return (Node_URI) Node_URI.createURI(OWL_BOTTOM_OBJECT_PROPERTY_IRI_STRING);
    }
    
    public static Node_URI getOWLTopDataPropertyNode () {
        return (Node_URI) Node_URI.createURI(OWL_TOP_DATA_PROPERTY_IRI_STRING);
    }
    
    public static Node_URI getOWLBottomDataPropertyNode () {
        return (Node_URI) Node_URI.createURI(OWL_BOTTOM_DATA_PROPERTY_IRI_STRING);
    }
    
    /**
     * Orders the triple patterns of a block into evaluation levels. An edge u→v means v comes
     * after u: a triple in finalTriples goes after every ordinary triple, and triples sharing a
     * variable get edges both ways so they land in one component. A triple whose predicate or
     * class variable is bound by another triple's argument goes after that triple. Components are
     * layered so that depth 0 has no prerequisites and depth d only has prerequisites of lower
     * depth. An empty block gives an empty map.
     */
    public static Map<DirectedSubgraph<Triple,DefaultEdge>, Integer> getGraphsSequence(ElementTriplesBlock block,
            Set<Triple> finalTriples) {
		
		// Vertices are the Triple objects themselves, so structurally equal triples in the block
		// collapse into one vertex.
		DefaultDirectedGraph graph = new DefaultDirectedGraph(DefaultEdge.class);
		
		List<Triple> triples = new ArrayList<>();
		
		Iterator<Triple> iter = block.patternElts();
		while (iter.hasNext()) {
			Triple currTriple = iter.next();
			((DirectedGraph) graph).addVertex(currTriple);
			triples.add(currTriple);
		}
		
		// Each unordered pair is visited once (i<j), so every rule sets the edge direction
		// explicitly. The else-if order is a priority: the final-triple rules win over variable
		// sharing. Since a final triple has outgoing edges only to other final triples, it never
		// merges with an ordinary triple and always sits in a later component.
		for (int i = 0; i < triples.size() - 1; i++) {
			final Triple first = triples.get(i);
			for (int j = i + 1; j < triples.size(); j++) {
				final Triple second = triples.get(j);
				
				// When both triples are final, edges go both ways, so all final triples form a
				// single component.
				if (finalTriples.contains(first)) {
					graph.addEdge(second, first);
					if (finalTriples.contains(second)) {
						graph.addEdge(first, second);
					}
				} else if (finalTriples.contains(second)) {
					graph.addEdge(first, second);
				} else if (MMSSparqlQueryUtils.shareVariableInPredicatePosition(first, second)) {
					graph.addEdge(first, second);
					graph.addEdge(second, first);
				} else if (MMSSparqlQueryUtils.shareVariableInArgumentPosition(first, second)) {
					graph.addEdge(first, second);
					graph.addEdge(second, first);
				} else if(MMSSparqlQueryUtils.firstTripleDependsOnSecond(first, second)) {
					graph.addEdge(second, first);
				} else if(MMSSparqlQueryUtils.firstTripleDependsOnSecond(second, first)) {
					graph.addEdge(first, second);
				}
			}
		}
		
		// Kosaraju splits the graph into strongly connected components; each DirectedSubgraph is
		// one group of mutually linked triples.
		KosarajuStrongConnectivityInspector<Triple, DefaultEdge> sci = new KosarajuStrongConnectivityInspector((DirectedGraph) graph);
		List<DirectedSubgraph<Triple, DefaultEdge>> stronglyConnectedSubgraphs = sci.stronglyConnectedSubgraphs();
		// Maps each component to the components that must precede it, meaning those with an edge
		// into one of its vertices. Components are maximal strongly connected sets, so these links
		// contain no cycle.
		Map<DirectedSubgraph<Triple, DefaultEdge>, Set<DirectedSubgraph<Triple, DefaultEdge>>> dependsOnMap = new HashMap<>();
		
		for (int i = 0 ; i < stronglyConnectedSubgraphs.size(); i++) {
			
			Set<DirectedSubgraph<Triple, DefaultEdge>> dependsOnSet = new HashSet<>();
			DirectedSubgraph<Triple, DefaultEdge> current = stronglyConnectedSubgraphs.get(i);
			Set<Triple> currentVertexSet = current.vertexSet();
			
			for (int j = 0 ; j < stronglyConnectedSubgraphs.size(); j++) {
				if (i != j) {
					DirectedSubgraph<Triple, DefaultEdge> currentTested = stronglyConnectedSubgraphs.get(j);
					
					Set<Triple> currentTestedVertexSet = currentTested.vertexSet();

					boolean currentDependOnTestedFirst = false;

					// A single edge from any tested vertex into any current vertex is enough, so
					// the labelled break stops both loops at the first hit.
					LOOP:
					for (Triple currentPattern : currentVertexSet) {

						for (Triple currentTestedPattern : currentTestedVertexSet) {
							if (graph.containsEdge(currentTestedPattern, currentPattern)) {
								currentDependOnTestedFirst = true;
								break LOOP;
							}
						}

					}

					if (currentDependOnTestedFirst) {
						dependsOnSet.add(currentTested);
					}
				}
			}
			
			dependsOnMap.put(current, dependsOnSet);
		}
		
		// Each round removes at least one component from the acyclic dependency map, so the
		// component count bounds the number of rounds, and the loop stops early once the map is
		// empty. Example: with A in finalTriples and B, C sharing ?x, the components are {B,C} and
		// {A}. Round 0 gives {B,C} depth 0 and round 1 gives {A} depth 1.
		int maxDepth = stronglyConnectedSubgraphs.size();
		Map<DirectedSubgraph<Triple,DefaultEdge>, Integer> graphSequence = new HashMap<>();
		
		for (int depth = 0 ; depth <maxDepth; depth++) {
			assignDepthToNextLevelStronglyConnectedComponents(depth, graphSequence, dependsOnMap);
			if (dependsOnMap.isEmpty()) {
				break;
			}	
		}
		
		return graphSequence;
	}

	/**
	 * Runs one layering round. Every component still in dependsOnMap with no remaining
	 * prerequisites gets this depth. It is then dropped from the map and from every other
	 * component's prerequisite set, which can free further components for the next round. Both
	 * maps are changed in place.
	 */
	private static void assignDepthToNextLevelStronglyConnectedComponents(int depth,
		Map<DirectedSubgraph<Triple, DefaultEdge>, Integer> depthMap,
		Map<DirectedSubgraph<Triple, DefaultEdge>, Set<DirectedSubgraph<Triple, DefaultEdge>>> dependsOnMap) {

		Set<DirectedSubgraph<Triple, DefaultEdge>> keySet = dependsOnMap.keySet();
		// Removals are collected first and applied after the scan. Removing keys while iterating
		// keySet would throw ConcurrentModificationException, and a component freed mid-scan would
		// wrongly receive the same depth as its prerequisite.
		Set<DirectedSubgraph<Triple, DefaultEdge>> toBeRemovedSet = new HashSet<>();
		
		for (DirectedSubgraph<Triple, DefaultEdge> currentComponent : keySet) {
			Set<DirectedSubgraph<Triple, DefaultEdge>> currentComponentDependencies = dependsOnMap.get(currentComponent);
			if (currentComponentDependencies.isEmpty()) {
				depthMap.put(currentComponent, depth);
				toBeRemovedSet.add(currentComponent);
			}
		}
		
		for (DirectedSubgraph<Triple, DefaultEdge> toBeRemoved : toBeRemovedSet) {
			dependsOnMap.remove(toBeRemoved);

			Collection<Set<DirectedSubgraph<Triple, DefaultEdge>>> setCollection = dependsOnMap.values();

			for (Set<DirectedSubgraph<Triple, DefaultEdge>> currentSet : setCollection) {
				if (currentSet.contains(toBeRemoved)) {
					currentSet.remove(toBeRemoved);
				}
			}
		}
	}
	
	/**
	 * Treats the predicate and the object of an rdf:type triple as the same "predicate position",
	 * and is true when both triples put the same variable there. Example: ?p in ?x ?p ?y and in ?z
	 * rdf:type ?p gives true. A URI predicate other than rdf:type on either side never matches.
	 */
	private static boolean shareVariableInPredicatePosition(Triple first_tr, Triple second_tr) {
		boolean result = false;
		final Node firstPred = first_tr.getPredicate();
		final Node secondPred = second_tr.getPredicate();
		
		if (firstPred instanceof Var) {
			if (secondPred instanceof Var) {
				result = firstPred.equals(secondPred);
			} else if (secondPred instanceof Node_URI) {
				Node_URI secondPredURI = (Node_URI) secondPred;
				if (secondPredURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
					final Node secondObj = second_tr.getObject();
					result = firstPred.equals(secondObj);
				}	
			}	
		} else if (firstPred instanceof Node_URI) {
			Node_URI firstPredURI = (Node_URI) firstPred;
			if (firstPredURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
				final Node firstObj = first_tr.getObject();
				if (firstObj instanceof Var) {
					if (secondPred instanceof Var) {
						result = firstObj.equals(secondPred);
					} else if (secondPred instanceof Node_URI) {
						Node_URI secondPredURI = (Node_URI) secondPred;
						if (secondPredURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
							final Node secondObj = second_tr.getObject();
							result = firstObj.equals(secondObj);
						}	
					}
				}
			}
		}
		
		
		return result;
	}
	
	// The object of an rdf:type triple is not an argument, so only its subject is compared.
	private static boolean shareVariableInArgumentPosition(Triple first_tr, Triple second_tr) {
		
		// True when a variable subject or object of the first triple reappears as subject or
		// object of the second, with the rdf:type rule applied to both triples. Constants never
		// count, because each comparison starts from a first-triple node checked to be a Var.
		// Example: ?x ex:p ?y and ?y rdf:type ex:C gives true. ?x rdf:type ?c and ?c ex:q ?z gives
		// false here; firstTripleDependsOnSecond catches that case.
		final Node firstPred = first_tr.getPredicate();
		final Node firstSubj = first_tr.getSubject();
		final Node firstObj = first_tr.getObject();
		final Node secondPred = second_tr.getPredicate();
		final Node secondSubj = second_tr.getSubject();
		final Node secondObj = second_tr.getObject();
		
		if (firstPred instanceof Var) {
			if (secondPred instanceof Var) {
				if (firstSubj instanceof Var) {
					if (firstSubj.equals(secondSubj) || firstSubj.equals(secondObj)) {
						return true;
					}
				}
				if (firstObj instanceof Var) {
					if(firstObj.equals(secondSubj) || firstObj.equals(secondObj)) {
						return true;
					}
				}
			} else if (secondPred instanceof Node_URI) {
				final Node_URI secondPredURI = (Node_URI) secondPred;
				if (secondPredURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
					if (firstSubj instanceof Var) {
						if (firstSubj.equals(secondSubj)) {
							return true;
						}
					}
					if (firstObj instanceof Var) {
						if (firstObj.equals(secondSubj)) {
							return true;
						}
					}
				} else {
					if (firstSubj instanceof Var) {
						if (firstSubj.equals(secondSubj) || firstSubj.equals(secondObj)) {
							return true;
						}
					}
					if (firstObj instanceof Var) {
						if (firstObj.equals(secondSubj) || firstObj.equals(secondObj)) {
							return true;
						}
					}
				}
			}
			
			
		} else if (firstPred instanceof Node_URI) { 
			final Node_URI firstPredURI = (Node_URI) firstPred;
			if (firstPredURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())) { //?x rdf:type w
				if (firstSubj instanceof Var) {
					if (secondPred instanceof Var) {
						if (firstSubj.equals(secondSubj) || firstSubj.equals(secondObj)) {
							return true;
						}
					} else if (secondPred instanceof Node_URI) {
						Node_URI secondPredURI = (Node_URI) secondPred;
						if (secondPredURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
							if (firstSubj.equals(secondSubj)) {
								return true;
							}
						} else {
							if (firstSubj.equals(secondSubj) || firstSubj.equals(secondObj)) {
								return true;
							}
						}
					}	
				}
				
			} else { // ?x p? y
				if (firstSubj instanceof Var) {
					if (secondPred instanceof Var) {
						if (firstSubj.equals(secondSubj) || firstSubj.equals(secondObj)) {
							return true;
						}
					} else if (secondPred instanceof Node_URI) {
						Node_URI secondPredURI = (Node_URI) secondPred;
						if (secondPredURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
							if (firstSubj.equals(secondSubj)) {
								return true;
							}
						} else {
							if (firstSubj.equals(secondSubj) || firstSubj.equals(secondObj)) {
								return true;
							}
						}
					}
				}
				if (firstObj instanceof Var) {
					if (secondPred instanceof Var) {
						if (firstObj.equals(secondSubj) || firstObj.equals(secondObj)) {
							return true;
						}
					} else if (secondPred instanceof Node_URI) {
						Node_URI secondPredURI = (Node_URI) secondPred;
						if (secondPredURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
							if (firstObj.equals(secondSubj)) {
								return true;
							}
						} else {
							if (firstObj.equals(secondSubj) || firstObj.equals(secondObj)) {
								return true;
							}
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * True when the first triple uses, as its predicate or (for an rdf:type triple) as its class,
	 * a variable that the second triple holds as its subject, or as its object unless the second
	 * is an rdf:type triple. getGraphsSequence then adds an edge from second to first. Example:
	 * first ?y ?p ?z and second ?x ex:hasProp ?p gives true.
	 */
	public static boolean firstTripleDependsOnSecond (Triple first_tr, Triple second_tr) {
		final Node second_tr_pred = second_tr.getPredicate();
		final Node second_tr_subj = second_tr.getSubject();
		final Node second_tr_obj = second_tr.getObject();
		final Node first_tr_pred = first_tr.getPredicate();
		final Node first_tr_obj = first_tr.getObject();
		
		if (second_tr_pred instanceof Var) {
			if (second_tr_subj instanceof Var) {
				if (second_tr_subj.equals(first_tr_pred)) {
					return true;
				}
				// Comparing first's predicate with the rdf:type node by equals needs no type
				// check; for a variable predicate it is simply false.
				if (first_tr_pred.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
					if (second_tr_subj.equals(first_tr_obj)) {
						return true;
					}
				}
			}
			if (second_tr_obj instanceof Var) {
				if (second_tr_obj.equals(first_tr_pred)) {
					return true;
				}
				if (first_tr_pred.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
					if (second_tr_obj.equals(first_tr_obj)) {
						return true;
					}
				}
			}
		} else if (second_tr_pred instanceof Node_URI) {
			// When the second triple is rdf:type, its object is a class rather than an argument,
			// so only its subject is checked.
			if (second_tr_pred.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {	
				if (second_tr_subj instanceof Var) {
					if (second_tr_subj.equals(first_tr_pred)) {
						return true;
					}
					if (first_tr_pred.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
						if (second_tr_subj.equals(first_tr_obj)) {
							return true;
						}
					}
				}
			} else {
				if (second_tr_subj instanceof Var) {
					if (second_tr_subj.equals(first_tr_pred)) {
						return true;
					}
					if (first_tr_pred.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
						if (second_tr_subj.equals(first_tr_obj)) {
							return true;
						}
					}
				}
				if (second_tr_obj instanceof Var) {
					if (second_tr_obj.equals(first_tr_pred)) {
						return true;
					}
					if (first_tr_pred.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
						if (second_tr_obj.equals(first_tr_obj)) {
							return true;
						}
					}
				}
			}
			
		}
		
		return false;
	}
	
	/**
	 * Rewrites every triple of the block with the substitution and collects the results, in input
	 * order, into a new block; the input block is only read. One triple may expand into two. Each
	 * triple gets a distinct counter value, so fresh variables from different triples never clash:
	 * the k-th triple, counting from 0, can only introduce AUX_VAR_k.
	 */
	public static ElementTriplesBlock applySubstitution (ElementTriplesBlock trBlock, Map<Var,String> subst, List<Var> predVars) throws MMSIndividualToExpressionParsingException {
		int addedVarCounter = 0; // used to guarantee that all the added variables are different from each other
		
		ElementTriplesBlock result = new ElementTriplesBlock();
		
		Iterator<Triple> inputBlockTrIt = trBlock.patternElts();
		
		while (inputBlockTrIt.hasNext()) {
			Triple currTr = inputBlockTrIt.next();
			
			for (Triple tr : MMSSparqlQueryUtils.applySubstitution(currTr, subst, addedVarCounter++)) {
				result.addTriple(tr);
			}
			
		}
		
		return result;
	}
	
	/**
	 * Replaces substituted variables with URI nodes built from their IRI strings. The rewritten
	 * triple is returned last, preceded by at most one auxiliary rdf:type triple. An rdf:type
	 * triple whose class variable maps to a complex-expression individual becomes a property
	 * triple: for a values-from individual, ?s rdf:type ?c turns into ?s P AUX_VAR_k (AUX_VAR_k P
	 * ?s for the inverse form), plus AUX_VAR_k rdf:type Q when the qualifying class Q is not
	 * owl:Thing.
	 */
	private static List<Triple> applySubstitution (Triple triple, Map<Var,String> subst, int varCounter) throws MMSIndividualToExpressionParsingException {
		List<Triple> result = new LinkedList<Triple>();
		
		Set<Var> varWithSub = subst.keySet();
		
		Node subj = triple.getSubject();
		Node pred = triple.getPredicate();
		Node obj = triple.getObject();
		Node newSubj = null;
		Node newPred = null;
		Node newObj = null;
		
		// No position has a substitution, so the triple passes through unchanged and no URI node
		// is created.
		if (!varWithSub.contains(obj) && !varWithSub.contains(pred) && !varWithSub.contains(subj)) {
			newSubj = subj;
			newPred = pred;
			newObj = obj;
		} else if (pred instanceof Node_URI) {
			if (pred.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
				if (varWithSub.contains(obj)) {
					String objSub = subst.get(obj);
					// Only values that the translator flags as complex expressions are expanded;
					// any other substituted class IRI is used directly as the rdf:type object.
					if (IntensionalToExtensionalAxiomTranslator.isIRIOfIndividualForComplexExpression(objSub)) {
						if (IntensionalToExtensionalAxiomTranslator.isIRIOfIndividualForObjectValuesFrom(objSub)) {
							String objPropIriString = IntensionalToExtensionalAxiomTranslator.getObjectPropertyInValuesFrom(objSub);
							newPred = Node_URI.createURI(objPropIriString);
							// The post-increment changes only this call's copy and runs at most
							// once, so the name is AUX_VAR_ plus the triple's index.
							newObj = Node_Variable.createVariable(ADDED_VAR_BASE_STRING + (varCounter ++));
							if (varWithSub.contains(subj)) {
								String subjSub = subst.get(subj);
								newSubj = Node_URI.createURI(subjSub);
							} else {
								newSubj = subj;
							}
							String qualClassIriString = IntensionalToExtensionalAxiomTranslator.getQualifyingClassInValuesFrom(objSub);
							// A qualifying class of owl:Thing adds no restriction, so no type
							// triple is emitted; the translator's string is trimmed before the
							// comparison.
							if (!qualClassIriString.trim().equals(MMSSparqlQueryUtils.getOwlThingIriString())) {
								Node auxSubj = newObj;
								Node auxObj = Node_URI.createURI(qualClassIriString);
								Triple auxTr = new Triple(auxSubj, MMSSparqlQueryUtils.getRdfTypeNode(), auxObj);
								// The auxiliary triple is added before the main one, so the output
								// block receives it first.
								result.add(auxTr);
							}
						} else if (IntensionalToExtensionalAxiomTranslator.isIRIOfIndividualForInverseObjectValuesFrom(objSub)) {
							String objPropIriString = IntensionalToExtensionalAxiomTranslator.getObjectPropertyInValuesFrom(objSub);
							newPred = Node_URI.createURI(objPropIriString);
							newSubj = Node_Variable.createVariable(ADDED_VAR_BASE_STRING + (varCounter ++));
							if (varWithSub.contains(subj)) {
								String subjSub = subst.get(subj);
								newObj = Node_URI.createURI(subjSub);
							} else {
								newObj = subj;
							}
							String qualClassIriString = IntensionalToExtensionalAxiomTranslator.getQualifyingClassInValuesFrom(objSub);
							if (!qualClassIriString.trim().equals(MMSSparqlQueryUtils.getOwlThingIriString())) {
								Node auxSubj = newSubj;
								Node auxObj = Node_URI.createURI(qualClassIriString);
								Triple auxTr = new Triple(auxSubj, MMSSparqlQueryUtils.getRdfTypeNode(), auxObj);
								result.add(auxTr);
							}
						} else if (IntensionalToExtensionalAxiomTranslator.isIRIOfIndividualForDataValuesFrom(objSub)) {
							String dataPropIriString = IntensionalToExtensionalAxiomTranslator.getDataPropertyInValuesFrom(objSub);
							newPred = Node_URI.createURI(dataPropIriString);
							newObj = Node_Variable.createVariable(ADDED_VAR_BASE_STRING + (varCounter ++));
							if (varWithSub.contains(subj)) {
								String subjSub = subst.get(subj);
								newSubj = Node_URI.createURI(subjSub);
							} else {
								newSubj = subj;
							}
						}
					} else {
						// A plain class individual: its IRI becomes the rdf:type object, and the
						// subject is substituted if it is mapped.
						newObj = Node_URI.createURI(objSub);
						newPred = pred;
						if (varWithSub.contains(subj)) {
							String subjSub = subst.get(subj);
							newSubj = Node_URI.createURI(subjSub);
						} else {
							newSubj = subj;
						}
					}
					
				} else {
					// The class position is not mapped, so only the subject can have been
					// substituted.
					newObj = obj;
					newPred = pred;
					if (varWithSub.contains(subj)) {
						String subjSub = subst.get(subj);
						newSubj = Node_URI.createURI(subjSub);
					} else {
						newSubj = subj;
					}
				}
			} else {
				// With any other URI predicate, the subject and the object are substituted
				// independently.
				newPred = pred;
				if (varWithSub.contains(subj)) {
					String subjSub = subst.get(subj);
					newSubj = Node_URI.createURI(subjSub);
				} else {
					newSubj = subj;
				}
				if (varWithSub.contains(obj)) {
					String objSub = subst.get(obj);
					newObj = Node_URI.createURI(objSub);
				} else {
					newObj = obj;
				}
			}
		} else if (pred instanceof Var) {
			if (varWithSub.contains(pred)) {
				String predSub = subst.get(pred);
				// An inverse-property individual reverses the triple: ?s ?p ?o with ?p mapped to
				// the inverse of P becomes ?o P ?s, and each end is substituted if it is mapped.
				if (IntensionalToExtensionalAxiomTranslator.isIRIOfIndividualForInverseObjectProperty(predSub)) {
					String objectPropertyIriString = IntensionalToExtensionalAxiomTranslator.getObjectPropertyInInverseObjectProperty(predSub);
					newPred = Node_URI.createURI(objectPropertyIriString);
					if (varWithSub.contains(subj)) {
						String subjSub = subst.get(subj);
						newObj = Node_URI.createURI(subjSub);
					} else {
						newObj = subj;
					}
					if (varWithSub.contains(obj)) {
						String objSub = subst.get(obj);
						newSubj = Node_URI.createURI(objSub);
					} else {
						newSubj = obj;
					}
				} else {
					// Any other mapped predicate value is used directly as the predicate IRI.
					newPred = Node_URI.createURI(predSub);
					if (varWithSub.contains(subj)) {
						String subjSub = subst.get(subj);
						newSubj = Node_URI.createURI(subjSub);
					} else {
						newSubj = subj;
					}
					if (varWithSub.contains(obj)) {
						String objSub = subst.get(obj);
						newObj = Node_URI.createURI(objSub);
					} else {
						newObj = obj;
					}
				}
			} else {
				// The predicate variable is left unbound, and only the arguments are replaced.
				newPred = pred;
				if (varWithSub.contains(subj)) {
					String subjSub = subst.get(subj);
					newSubj = Node_URI.createURI(subjSub);
				} else {
					newSubj = subj;
				}
				if (varWithSub.contains(obj)) {
					String objSub = subst.get(obj);
					newObj = Node_URI.createURI(objSub);
				} else {
					newObj = obj;
				}
			}
		}
		
		Triple subTr = new Triple(newSubj,newPred,newObj);
		result.add(subTr);
		
		return result;
	}
	
	/**
	 * Builds the query text as SELECT ?v1 ?v2 WHERE { block filter } for a non-empty head,
	 * otherwise ASK { block filter }, with the block, filter and closing brace each on their own
	 * line. Double quotes in the filter become single quotes, which SPARQL also accepts for string
	 * literals. Example: head [x] starts with "SELECT  ?x WHERE { ", with a double space, because
	 * each variable brings its own leading space.
	 */
	public static String getQueryCode (ElementTriplesBlock trBlock, ElementFilter filter, List<Var> head) {
		String result = "";
		
		if (!head.isEmpty()) {
			result += "SELECT ";
			for (Var var : head) {
				result += (" ?" + var.getName());
			}
			result +=" WHERE { ";
		} else {
			result = " ASK {";
		}
		result += ("\n" +  trBlock.toString());
		
		result += ("\n" +  filter.toString().replace("\"", "'"));
		
		result += "\n}";
		return result;
	}
	
	/**
	 * Gives the same output as the filtered variant, minus the filter line.
	 */
	public static String getQueryCode (ElementTriplesBlock trBlock, List<Var> head) {
		String result = "";
		
		if (!head.isEmpty()) {
			result += "SELECT ";
			for (Var var : head) {
				result += (" ?" + var.getName());
			}
			result +=" WHERE { ";
		} else {
			result = " ASK {";
		}
		result += ("\n" +  trBlock.toString());
		
		result += "\n}";
		return result;
	}
	
	/**
	 * Serialises the row built by the matching getJSONObjectResult.
	 */
	public static  String getJsonResultAsString (String jsonRow, List<Var> jsonRowHead, 
			Map<Var,String> subsMap, List<Var> resultHead
			) throws UnsupportedEncodingException, JSONException {
		JSONObject resultJson = getJSONObjectResult(jsonRow, jsonRowHead, subsMap, resultHead);
		return resultJson.toString();
	}
	
	/**
	 * Builds an output row shaped {"values":[{"value":...},...]} with one entry per resultHead
	 * variable, in order. A variable in jsonRowHead takes the value at the same index of the input
	 * row, copied as stored. Any other variable takes its substitution from subsMap, URL-encoded
	 * as UTF-8; the readers below decode every value. Example: jsonRowHead [y], resultHead [x, y]
	 * and x→"a b" give ["a+b", input value 0].
	 */
	public static  JSONObject getJSONObjectResult (String jsonRow, List<Var> jsonRowHead, 
			Map<Var,String> subsMap, List<Var> resultHead
			) throws UnsupportedEncodingException, JSONException {
		JSONObject result = new JSONObject();
		
		JSONArray resultJsonArray = new JSONArray();
		
		JSONObject inputJsonObject = new JSONObject(jsonRow);
		JSONArray inputJsonArray = inputJsonObject.getJSONArray("values");
		
		for (int i = 0; i < resultHead.size(); i++) {
			
			Var resVar = resultHead.get(i);
			JSONObject currObj = new JSONObject();
			
			// Index i of jsonRowHead must line up with entry i of the input array; indexOf uses
			// Var equality, and a repeated variable resolves to its first position.
			if (jsonRowHead.contains(resVar)) {
				JSONObject jObj = inputJsonArray.getJSONObject(jsonRowHead.indexOf(resVar));
				currObj.put("value", jObj.getString("value"));
			} else {
				// Every resultHead variable missing from jsonRowHead must be mapped in subsMap,
				// because a null lookup passed to URLEncoder.encode throws NullPointerException.
				String fromMap = URLEncoder.encode(subsMap.get(resVar), "UTF-8");
				currObj.put("value", fromMap);
			}
			
			resultJsonArray.put(i, currObj);
		}
		
		result.put("values", resultJsonArray);
		
		return result;
		
	}
	
	/**
	 * String form of the map-only variant that follows.
	 */
	public static  String getJsonResultAsString (
			Map<Var,String> subsMap, List<Var> resultHead
			) throws UnsupportedEncodingException, JSONException {
		JSONObject resultJson = getJSONObjectResult(subsMap, resultHead);
		return resultJson.toString();
	}
	
	/**
	 * Builds the same row shape from subsMap alone: every resultHead variable's value is
	 * URL-encoded, so every one of them must be mapped.
	 */
	public static  JSONObject getJSONObjectResult (
			Map<Var,String> subsMap, List<Var> resultHead
			) throws UnsupportedEncodingException, JSONException {
		
		JSONObject result = new JSONObject();
		
		JSONArray resultJsonArray = new JSONArray();
		
		for (int i = 0; i < resultHead.size(); i++) {
			
			Var resVar = resultHead.get(i);
			JSONObject currObj = new JSONObject();
			
			String fromMap = URLEncoder.encode(subsMap.get(resVar), "UTF-8");
			currObj.put("value", fromMap);
			
			resultJsonArray.put(i, currObj);
		}
		
		result.put("values", resultJsonArray);
		
		return result;
		
	}
	
	/**
	 * Pairs rowHead[i] with row[i]. row must have at least as many entries as rowHead; extra row
	 * entries are ignored, and a repeated variable keeps its last value. Values are taken as
	 * given, with no URL decoding, unlike the JSON readers.
	 */
	public static Map<Var,String> getSubMapFromList (
			List<String> row, List<Var> rowHead
			) throws UnsupportedEncodingException, JSONException {
		
		Map<Var,String> result = new HashMap<Var,String>(rowHead.size());
		
		for (int i = 0; i < rowHead.size(); i++) {
			result.put(rowHead.get(i), row.get(i));
		}
		
		return result;
		
	}
	
	/*
	 * Adds all the substitution from row that map variable to value to the result
	 * If there are substitutions for variables that do not appear in row take them from the inputMap
	 */
	public static Map<Var,String> addSubToMapFromList (
			List<String> row, List<Var> rowHead, Map<Var,String> inputMap, List<Var> outputHead
			) throws UnsupportedEncodingException, JSONException {
		
		Map<Var,String> result = new HashMap<Var,String>(outputHead.size());
		
		for (int i = 0; i < rowHead.size(); i++) {
			result.put(rowHead.get(i), row.get(i));
		}
		
		// The fill-in step runs only when outputHead is longer than rowHead. With equal or fewer
		// output variables, the result holds only the row's pairs, even if some output variable is
		// missing from rowHead. Fill-ins are copied verbatim from inputMap, and a variable absent
		// there is stored with a null value.
		if (outputHead.size() > rowHead.size()) {
			for (Var outVar : outputHead) {
				if (!rowHead.contains(outVar)) {
					result.put(outVar, inputMap.get(outVar));
				}
			}
			return result;
		} else {
			return result;
		}
		
	}
	
	public static Map<Var,String> getSubMapFromJsonString (
			String row, List<Var> rowHead
			) throws UnsupportedEncodingException, JSONException {
		
		Map<Var,String> result = new HashMap<Var,String>(rowHead.size());
		
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		
		for (int i = 0; i < jsonArray.length();i++) {
			// URLDecoder turns '+' back into a space, undoing URLEncoder's encoding of spaces in
			// getJSONObjectResult.
			String value = URLDecoder.decode(jsonArray.getJSONObject(i).getString("value"), "UTF-8");
			result.put(rowHead.get(i), value);
		}
		
		return result;
		
	}
	
	/*
	 * Adds all the substitution from row that map variable to value to the result
	 * If there are substitutions for variables that do not appear in row take them from the inputMap
	 */
	public static Map<Var,String> addSubToMapFromJsonString (
			String row, List<Var> rowHead, Map<Var,String> inputMap, List<Var> outputHead
			) throws UnsupportedEncodingException, JSONException {
		
		Map<Var,String> result = new HashMap<Var,String>(outputHead.size());
		
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		
		for (int i = 0; i < jsonArray.length();i++) {
			String value = URLDecoder.decode(jsonArray.getJSONObject(i).getString("value"), "UTF-8");
			result.put(rowHead.get(i), value);
		}
		
		// The same size rule as in addSubToMapFromList applies. Fill-ins from inputMap are copied
		// without decoding, because they are not read from the JSON row.
		if (outputHead.size() > rowHead.size()) {
			for (Var outVar : outputHead) {
				if (!rowHead.contains(outVar)) {
					result.put(outVar, inputMap.get(outVar));
				}
			}
			return result;
		} else {
			return result;
		}
		
	}
}
