package it.uniroma1.dis.mastro.api.mms.query;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.Node_Variable;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.exception.IndividualToExpressionParsingException;
import it.uniroma1.dis.mastro.api.mms.utilities.IntensionalToExtensionalAxiomTranslator;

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

import org.jgrapht.alg.KosarajuStrongConnectivityInspector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DirectedSubgraph;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements a series of static methods used for SPARQL meta-queries computation.
 *
 */
public class MetaSparqlQueryUtils {

	// STATIC STRINGS FOR IRIS
	private static final String RDF_PREFIX_IRI_STRING = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	private static final String RDFS_PREFIX_IRI_STRING = "http://www.w3.org/2000/01/rdf-schema#";
	private static final String XSD_PREFIX_IRI_STRING = "http://www.w3.org/2001/XMLSchema#";
	private static final String OWL_PREFIX_IRI_STRING = "http://www.w3.org/2002/07/owl#";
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
	private static final String OWL_THING_IRI_STRING = "http://www.w3.org/2002/07/owl#Thing";
	private static final String OWL_NOTHING_IRI_STRING = "http://www.w3.org/2002/07/owl#Nothing";
	private static final String OWL_TOP_OBJECT_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#topObjectProperty";
	private static final String OWL_BOTTOM_OBJECT_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#bottomObjectProperty";
	private static final String OWL_TOP_DATA_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#topDataProperty";
	private static final String OWL_BOTTOM_DATA_PROPERTY_IRI_STRING = "http://www.w3.org/2002/07/owl#bottomDataProperty";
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
	 * Prefix for variables added by applySubstitution; the counter is appended to it, giving
	 * AUX_VAR_0, AUX_VAR_1 and so on.
	 */
	private static final String ADDED_VAR_BASE_STRING = "AUX_VAR_";

	/*
	 * METHODS FOR GETTING IRIS STRINGS
	 */

	/**
	 * This method returns true if the given string contains the IRI of a constant, variable or class
	 * from the OWL reserved vocabulary, false otherwise.
	 *
	 * @param iriString
	 *            The IRI string.
	 *
	 * @return True if name is IRI of constant, variable, or class from OWL reserved vocabulary, false
	 *         otherwise.
	 */
	public static boolean isIRIFromOWLReservedVocabulary(String iriString) {

		// Leading and trailing whitespace is ignored, and any IRI under one of the four namespaces
		// counts, e.g. the owl# IRI of Thing. A null argument throws NullPointerException.
		boolean result = iriString.trim().startsWith(MetaSparqlQueryUtils.getOwlPrefixIriString())
				|| iriString.trim().startsWith(MetaSparqlQueryUtils.getRdfsPrefixIriString())
				|| iriString.trim().startsWith(MetaSparqlQueryUtils.getRdfPrefixIriString())
				|| iriString.trim().startsWith(MetaSparqlQueryUtils.getXsdPrefixIriString());

		return result;
	}

	/**
	 * This method returns the RDF prefix IRI string.
	 *
	 * @return The RDF prefix IRI string.
	 */
	public static String getRdfPrefixIriString() {

		return RDF_PREFIX_IRI_STRING;
	}

	/**
	 * This method returns the RDFS prefix IRI string.
	 *
	 * @return The RDFS prefix IRI string.
	 */
	public static String getRdfsPrefixIriString() {

		return RDFS_PREFIX_IRI_STRING;
	}

	/**
	 * This method returns the XSD prefix IRI string.
	 *
	 * @return The XSD prefix IRI string.
	 */
	public static String getXsdPrefixIriString() {

		return XSD_PREFIX_IRI_STRING;
	}

	/**
	 * This method returns the OWL prefix IRI string.
	 *
	 * @return The OWL prefix IRI string.
	 */
	public static String getOwlPrefixIriString() {

		return OWL_PREFIX_IRI_STRING;
	}

	/**
	 * This method returns the RDF type IRI string.
	 *
	 * @return The RDF type IRI string.
	 */
	public static String getRdfTypeIriString() {

		return RDF_TYPE_IRI_STRING;
	}

	/**
	 * This method returns the RDFS subClassOf string.
	 *
	 * @return The RDFS subClassOf string.
	 */
	public static String getRdfsSubClassOfIriString() {

		return RDFS_SUB_CLASS_OF_IRI_STRING;
	}

	/**
	 * This method returns the RDFS subPropertyOf IRI string.
	 *
	 * @return The RDFS subPropertyOf IRI string.
	 */
	public static String getRdfsSubPropertyOfIriString() {

		return RDFS_SUB_PROPERTY_OF_IRI_STRING;
	}

	/**
	 * This method returns the OWL disjointWith IRI string.
	 *
	 * @return The OWL disjointWith IRI string.
	 */
	public static String getOwlDisjointWithIriString() {

		return OWL_DISJOINT_WITH_IRI_STRING;
	}

	/**
	 * This method returns the OWL propertyDisjointWith IRI string.
	 *
	 * @return The OWL propertyDisjointWith IRI string.
	 */
	public static String getOwlPropertyDisjointWithIriString() {

		return OWL_PROPERTY_DISJOINT_WITH_IRI_STRING;
	}

	/**
	 * This method returns the OWL ReflexiveProperty IRI string.
	 *
	 * @return The OWL ReflexiveProperty IRI string.
	 */
	public static String getOwlReflexivePropertyIriString() {

		return OWL_REFLEXIVE_PROPERTY_IRI_STRING;
	}

	/**
	 * This method returns the OWL IrreflexiveProperty IRI string.
	 *
	 * @return The OWL IrreflexiveProperty IRI string.
	 */
	public static String getOwlIrreflexivePropertyIriString() {

		return OWL_IRREFLEXIVE_PROPERTY_IRI_STRING;
	}

	/**
	 * This method returns the OWL Thing IRI string.
	 *
	 * @return The OWL Thing IRI string.
	 */
	public static String getOwlThingIriString() {

		return OWL_THING_IRI_STRING;
	}

	/**
	 * This method returns the OWL Nothing IRI string.
	 *
	 * @return The OWL Nothing IRI string.
	 */
	public static String getOwlNothingIriString() {

		return OWL_NOTHING_IRI_STRING;
	}

	/**
	 * This method returns the OWL topObjectProperty IRI string.
	 *
	 * @return The OWL topObjectProperty IRI string.
	 */
	public static String getOwlTopObjectPropertyIriString() {

		return OWL_TOP_OBJECT_PROPERTY_IRI_STRING;
	}

	/**
	 * This method returns the OWL bottomObjectProperty IRI string.
	 *
	 * @return The OWL bottomObjectProperty IRI string.
	 */
	public static String getOwlBottomObjectPropertyIriString() {

		return OWL_BOTTOM_OBJECT_PROPERTY_IRI_STRING;
	}

	/**
	 * This method returns the OWL topDataProperty IRI string.
	 *
	 * @return The OWL topDataProperty IRI string.
	 */
	public static String getOwlTopDataPropertyIriString() {

		return OWL_TOP_DATA_PROPERTY_IRI_STRING;
	}

	/**
	 * This method returns the OWL bottomDataProperty IRI string.
	 *
	 * @return The OWL bottomDataProperty IRI string.
	 */
	public static String getOwlBottomDataPropertyIriString() {

		return OWL_BOTTOM_DATA_PROPERTY_IRI_STRING;
	}

	/**
	 * This method returns the RDF PlainLiteral IRI string.
	 *
	 * @return The RDF PlainLiteral IRI string.
	 */
	public static String getRdfPlainLiteralIriString() {

		return RDF_PLAIN_LITERAL_IRI_STRING;
	}

	/**
	 * This method returns the RDF XMLLiteral IRI string.
	 *
	 * @return The RDF XMLLiteral IRI string.
	 */
	public static String getRdfXmlLiteralIriString() {

		return RDF_XML_LITERAL_IRI_STRING;
	}

	/**
	 * This method returns the RDFS Literal IRI string.
	 *
	 * @return The RDFS Literal IRI string.
	 */
	public static String getRdfsLiteralIriString() {

		return RDFS_LITERAL_IRI_STRING;
	}

	/**
	 * This method returns the OWL real IRI string.
	 *
	 * @return The OWL real IRI string.
	 */
	public static String getOwlRealIriString() {

		return OWL_REAL_IRI_STRING;
	}

	/**
	 * This method returns the OWL rational IRI string.
	 *
	 * @return The OWL rational IRI string.
	 */
	public static String getOwlRationalIriString() {

		return OWL_RATIONAL_IRI_STRING;
	}

	/**
	 * This method returns the XSD decimal IRI string.
	 *
	 * @return The XSD decimal IRI string.
	 */
	public static String getXsdDecimalIriString() {

		return XSD_DECIMAL_IRI_STRING;
	}

	/**
	 * This method returns the XSD integer IRI string.
	 *
	 * @return The XSD integer IRI string.
	 */
	public static String getXsdIntegerIriString() {

		return XSD_INTEGER_IRI_STRING;
	}

	/**
	 * This method returns the XSD nonNegativeInteger IRI string.
	 *
	 * @return The XSD nonNegativeInteger IRI string.
	 */
	public static String getXsdNonNegativeIntegerIriString() {

		return XSD_NON_NEGATIVE_INTEGER_IRI_STRING;
	}

	/**
	 * This method returns the XSD string IRI string.
	 *
	 * @return The XSD string IRI string.
	 */
	public static String getXsdStringIriString() {

		return XSD_STRING_IRI_STRING;
	}

	/**
	 * This method returns the XSD normalizedString IRI string.
	 *
	 * @return The XSD normalizedString IRI string.
	 */
	public static String getXsdNormalizedStringIriString() {

		return XSD_NORMALIZED_STRING_IRI_STRING;
	}

	/**
	 * This method returns the XSD token IRI string.
	 *
	 * @return The XSD token IRI string.
	 */
	public static String getXsdTokenIriString() {

		return XSD_TOKEN_IRI_STRING;
	}

	/**
	 * This method returns the XSD Name IRI string.
	 *
	 * @return The XSD Name IRI string.
	 */
	public static String getXsdNameIriString() {

		return XSD_NAME_IRI_STRING;
	}

	/**
	 * This method returns the XSD NCName IRI string.
	 *
	 * @return The XSD NCName IRI string.
	 */
	public static String getXsdNcnameIriString() {

		return XSD_NCNAME_IRI_STRING;
	}

	/**
	 * This method returns the XSD NMTOKEN IRI string.
	 *
	 * @return The XSD NMTOKEN IRI string.
	 */
	public static String getXsdNmtokenIriString() {

		return XSD_NMTOKEN_IRI_STRING;
	}

	/**
	 * This method returns the XSD hexBinary IRI string.
	 *
	 * @return The XSD hexBinary IRI string.
	 */
	public static String getXsdHexBinaryIriString() {

		return XSD_HEX_BINARY_IRI_STRING;
	}

	/**
	 * This method returns the XSD base64Binary IRI string.
	 *
	 * @return The XSD base64Binary IRI string.
	 */
	public static String getXsdBase64BinaryIriString() {

		return XSD_BASE_64_BINARY_IRI_STRING;
	}

	/**
	 * This method returns the XSD anyURI IRI string.
	 *
	 * @return The XSD anyURI IRI string.
	 */
	public static String getXsdAnyUriIriString() {

		return XSD_ANY_URI_IRI_STRING;
	}

	/**
	 * This method returns the XSD dateTime IRI string.
	 *
	 * @return The XSD dateTime IRI string.
	 */
	public static String getXsdDateTimeIriString() {

		return XSD_DATE_TIME_IRI_STRING;
	}

	/**
	 * This method returns the XSD dateTimeStamp IRI string.
	 *
	 * @return The XSD dateTimeStamp IRI string.
	 */
	public static String getXsdDateTimeStampIriString() {

		return XSD_DATE_TIME_STAMP_IRI_STRING;
	}

	/**
	 * This method returns the Class IRI string.
	 *
	 * @return The Class IRI string.
	 */
	public static String getOwlClassTypeIriString() {

		return OWL_CLASS_TYPE_IRI_STRING;
	}

	/**
	 * This method returns the ObjectProperty IRI string.
	 *
	 * @return The ObjectProperty IRI string.
	 */
	public static String getOwlObjectPropertyTypeIriString() {

		return OWL_OBJECT_PROPERTY_TYPE_IRI_STRING;
	}

	/**
	 * This method returns the DataProperty IRI string.
	 *
	 * @return The DataProperty IRI string.
	 */
	public static String getOwlDataPropertyTypeIriString() {

		return OWL_DATA_PROPERTY_TYPE_IRI_STRING;
	}

	/**
	 * This method returns the RdfsDatatype IRI string.
	 *
	 * @return The RdfsDatatype IRI string.
	 */
	public static String getRdfsDatatypeTypeIriString() {

		return RDFS_DATATYPE_TYPE_IRI_STRING;
	}

	/**
	 * This method returns the Individual IRI string.
	 *
	 * @return The Individual IRI string.
	 */
	public static String getOwlIndividualTypeIriString() {

		return OWL_INDIVIDUAL_TYPE_IRI_STRING;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDF prefix.
	 *
	 * @param prefixString
	 * @return True if this name is OWL reserved vocabulary RDF prefix, false otherwise.
	 */
	public static boolean isRdfPrefixIriString(String prefixString) {

		// This check and the ones below compare the trimmed string for exact equality, so a string
		// that merely starts with the IRI gives false; a null argument throws
		// NullPointerException.
		if (prefixString.trim().equals(getRdfPrefixIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDFS prefix.
	 *
	 * @param prefixString
	 * @return True if this name is OWL reserved vocabulary RDFS prefix, false otherwise.
	 */
	public static boolean isRdfsPrefixIriString(String prefixString) {

		if (prefixString.trim().equals(getRdfsPrefixIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD prefix.
	 *
	 * @param prefixString
	 * @return True if this name is OWL reserved vocabulary XSD prefix, false otherwise.
	 */
	public static boolean isXsdPrefixIriString(String prefixString) {

		if (prefixString.trim().equals(getXsdPrefixIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL prefix.
	 *
	 * @param prefixString
	 * @return True if this name is OWL reserved vocabulary OWL prefix, false otherwise.
	 */
	public static boolean isOwlPrefixIriString(String prefixString) {

		if (prefixString.trim().equals(getOwlPrefixIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDF type IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary RDF type IRI, false otherwise.
	 */
	public static boolean isRdfTypeIriString(String iriString) {

		if (iriString.trim().equals(getRdfTypeIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDFS subClassOf IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary RDFS subClassOf IRI, false otherwise.
	 */
	public static boolean isRdfsSubClassOfIriString(String iriString) {

		if (iriString.trim().equals(getRdfsSubClassOfIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDFS subPropertyOf IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary RDFS subPropertyOf IRI, false otherwise.
	 */
	public static boolean isRdfsSubPropertyOfIriString(String iriString) {

		if (iriString.trim().equals(getRdfsSubPropertyOfIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL disjointWith IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL disjointWith IRI, false otherwise.
	 */
	public static boolean isOwlDisjointWithIriString(String iriString) {

		if (iriString.trim().equals(getOwlDisjointWithIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL propertyDisjointWith IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL propertyDisjointWith IRI, false otherwise.
	 */
	public static boolean isOwlPropertyDisjointWithIriString(String iriString) {

		if (iriString.trim().equals(getOwlPropertyDisjointWithIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL ReflexiveProperty IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL ReflexiveProperty IRI, false otherwise.
	 */
	public static boolean isOwlReflexivePropertyIriString(String iriString) {

		if (iriString.trim().equals(getOwlReflexivePropertyIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL IrreflexiveProperty IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL IrreflexiveProperty IRI, false otherwise.
	 */
	public static boolean isOwlIrreflexivePropertyIriString(String iriString) {

		if (iriString.trim().equals(getOwlIrreflexivePropertyIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL Thing IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL Thing IRI, false otherwise.
	 */
	public static boolean isOwlThingIriString(String iriString) {

		if (iriString.trim().equals(getOwlThingIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL Nothing IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL Nothing IRI, false otherwise.
	 */
	public static boolean isOwlNothingIriString(String iriString) {

		if (iriString.trim().equals(getOwlNothingIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL topObjectProperty IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL topObjectProperty IRI, false otherwise.
	 */
	public static boolean isOwlTopObjectPropertyIriString(String iriString) {

		if (iriString.trim().equals(getOwlTopObjectPropertyIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL bottomObjectProperty IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL bottomObjectProperty IRI, false otherwise.
	 */
	public static boolean isOwlBottomObjectPropertyIriString(String iriString) {

		if (iriString.trim().equals(getOwlBottomObjectPropertyIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL topDataProperty IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL topDataProperty IRI, false otherwise.
	 */
	public static boolean isOwlTopDataPropertyIriString(String iriString) {

		if (iriString.trim().equals(getOwlTopDataPropertyIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL bottomDataProperty IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL bottomDataProperty IRI, false otherwise.
	 */
	public static boolean isOwlBottomDataPropertyIriString(String iriString) {

		if (iriString.trim().equals(getOwlBottomDataPropertyIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDF PlainLiteral IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary RDF PlainLiteral IRI, false otherwise.
	 */
	public static boolean isRdfPlainLiteralIriString(String iriString) {

		if (iriString.trim().equals(getRdfPlainLiteralIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDF XMLLiteral IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary RDF XMLLiteral IRI, false otherwise.
	 */
	public static boolean isRdfXmlLiteralIriString(String iriString) {

		if (iriString.trim().equals(getRdfXmlLiteralIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDFS Literal IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary RDFS Literal IRI, false otherwise.
	 */
	public static boolean isRdfsLiteralIriString(String iriString) {

		if (iriString.trim().equals(getRdfsLiteralIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL real IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL real IRI, false otherwise.
	 */
	public static boolean isOwlRealIriString(String iriString) {

		if (iriString.trim().equals(getOwlRealIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL rational IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL rational IRI, false otherwise.
	 */
	public static boolean isOwlRationalIriString(String iriString) {

		if (iriString.trim().equals(getOwlRationalIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD decimal IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD decimal IRI, false otherwise.
	 */
	public static boolean isXsdDecimalIriString(String iriString) {

		if (iriString.trim().equals(getXsdDecimalIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD integer IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD integer IRI, false otherwise.
	 */
	public static boolean isXsdIntegerIriString(String iriString) {

		if (iriString.trim().equals(getXsdIntegerIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD nonNegativeInteger IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD nonNegativeInteger IRI, false otherwise.
	 */
	public static boolean isXsdNonNegativeIntegerIriString(String iriString) {

		if (iriString.trim().equals(getXsdNonNegativeIntegerIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD string IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD string IRI, false otherwise.
	 */
	public static boolean isXsdStringIriString(String iriString) {

		if (iriString.trim().equals(getXsdStringIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD normalizedString IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD normalizedString IRI, false otherwise.
	 */
	public static boolean isXsdNormalizedStringIriString(String iriString) {

		if (iriString.trim().equals(getXsdNormalizedStringIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD token IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD token IRI, false otherwise.
	 */
	public static boolean isXsdTokenIriString(String iriString) {

		if (iriString.trim().equals(getXsdTokenIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD Name IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD Name IRI, false otherwise.
	 */
	public static boolean isXsdNameIriString(String iriString) {

		if (iriString.trim().equals(getXsdNameIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD NCName IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD NCName IRI, false otherwise.
	 */
	public static boolean isXsdNcnameIriString(String iriString) {

		if (iriString.trim().equals(getXsdNcnameIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD NMTOKEN IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD NMTOKEN IRI, false otherwise.
	 */
	public static boolean isXsdNmtokenIriString(String iriString) {

		if (iriString.trim().equals(getXsdNmtokenIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD hexBinary IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD hexBinary IRI, false otherwise.
	 */
	public static boolean isXsdHexBinaryIriString(String iriString) {

		if (iriString.trim().equals(getXsdHexBinaryIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD base64Binary IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD base64Binary IRI, false otherwise.
	 */
	public static boolean isXsdBase64BinaryIriString(String iriString) {

		if (iriString.trim().equals(getXsdBase64BinaryIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD anyURI IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD anyURI IRI, false otherwise.
	 */
	public static boolean isXsdAnyUriIriString(String iriString) {

		if (iriString.trim().equals(getXsdAnyUriIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD dateTime IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD dateTime IRI, false otherwise.
	 */
	public static boolean isXsdDateTimeIriString(String iriString) {

		if (iriString.trim().equals(getXsdDateTimeIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary XSD dateTimeStamp IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary XSD dateTimeStamp IRI, false otherwise.
	 */
	public static boolean isXsdDateTimeStampIriString(String iriString) {

		if (iriString.trim().equals(getXsdDateTimeStampIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL Class type IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL Class type IRI, false otherwise.
	 */
	public static boolean isOwlClassTypeIriString(String iriString) {

		if (iriString.trim().equals(getOwlClassTypeIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL ObjectProperty type IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL ObjectProperty type IRI, false
	 *         otherwise.
	 */
	public static boolean isOwlObjectPropertyTypeIriString(String iriString) {

		if (iriString.trim().equals(getOwlObjectPropertyTypeIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL DatatypeProperty type IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL DatatypeProperty type IRI, false
	 *         otherwise.
	 */
	public static boolean isOwlDataPropertyTypeIriString(String iriString) {

		if (iriString.trim().equals(getOwlDataPropertyTypeIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary RDFS rdfsDatatype type IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary RDFS rdfsDatatype type IRI, false
	 *         otherwise.
	 */
	public static boolean isRdfsDatatypeTypeIriString(String iriString) {

		if (iriString.trim().equals(getRdfsDatatypeTypeIriString()))
			return true;
		else
			return false;
	}

	/**
	 * This method returns true if the input string is OWL reserved vocabulary OWL NamedIndividual type IRI.
	 *
	 * @param iriString
	 * @return True if this name is OWL reserved vocabulary OWL NamedIndividual type IRI, false
	 *         otherwise.
	 */
	public static boolean isOwlIndividualTypeIriString(String iriString) {

		if (iriString.trim().equals(getOwlIndividualTypeIriString()))
			return true;
		else
			return false;
	}

	/*
	 * METHODS FOR IDENTIFYING TRIPLES TYPE
	 */
	public static boolean isTBoxTriple(Triple tr) {

		// True for subClassOf, subPropertyOf, disjointWith and propertyDisjointWith triples, and
		// for rdf:type triples whose object is ReflexiveProperty or IrreflexiveProperty. A
		// variable predicate, or a variable object in an rdf:type triple, always gives false.
		Node predNode = tr.getPredicate();
		if (predNode instanceof Node_URI) {
			Node_URI pred_uri = (Node_URI) predNode;

			if (pred_uri.equals(MetaSparqlQueryUtils.getSubClassNode())
					|| pred_uri.equals(MetaSparqlQueryUtils.getSubPropNode())
					|| pred_uri.equals(MetaSparqlQueryUtils.getDisjointClassNode())
					|| pred_uri.equals(MetaSparqlQueryUtils.getDisjointPropNode())) {
				return true;
			}

			else if (pred_uri.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {

				if (tr.getObject() instanceof Node_URI) {
					Node_URI obj_uri = (Node_URI) tr.getObject();
					if (obj_uri.equals(MetaSparqlQueryUtils.getOwlReflexiveNode())
							|| obj_uri.equals(MetaSparqlQueryUtils.getOwlIrreflexiveNode())) {
						return true;
					}
				}
			}

		}

		return false;

	}

	/**
	 * A typing triple declares its subject, through rdf:type, as a class, object property, data
	 * property or datatype. A variable predicate or object always gives false.
	 */
	public static boolean isTypingTriple(Triple tr) {

		if (isClassTypingTriple(tr) || isObjectPropertyTypingTriple(tr) || isDataPropertyTypingTriple(tr)
				|| isDatatypeTypingTriple(tr)) {
			return true;

		}

		return false;

	}

	public static boolean isClassTypingTriple(Triple tr) {

		Node predicate = tr.getPredicate();
		Node obj = tr.getObject();

		if (predicate instanceof Node_URI && obj instanceof Node_URI) {
			Node_URI predUri = (Node_URI) predicate;

			if (MetaSparqlQueryUtils.isRdfTypeIriString(predUri.getURI())) {
				Node_URI objUri = (Node_URI) obj;

				return MetaSparqlQueryUtils.isOwlClassTypeIriString(objUri.getURI());
			}

		}
		return false;

	}

	public static boolean isObjectPropertyTypingTriple(Triple tr) {

		Node predicate = tr.getPredicate();
		Node obj = tr.getObject();

		if (predicate instanceof Node_URI && obj instanceof Node_URI) {
			Node_URI predUri = (Node_URI) predicate;

			if (MetaSparqlQueryUtils.isRdfTypeIriString(predUri.getURI())) {
				Node_URI objUri = (Node_URI) obj;

				return MetaSparqlQueryUtils.isOwlObjectPropertyTypeIriString(objUri.getURI());
			}

		}
		return false;

	}

	public static boolean isDataPropertyTypingTriple(Triple tr) {

		Node predicate = tr.getPredicate();
		Node obj = tr.getObject();

		if (predicate instanceof Node_URI && obj instanceof Node_URI) {
			Node_URI predUri = (Node_URI) predicate;

			if (MetaSparqlQueryUtils.isRdfTypeIriString(predUri.getURI())) {
				Node_URI objUri = (Node_URI) obj;

				return MetaSparqlQueryUtils.isOwlDataPropertyTypeIriString(objUri.getURI());
			}

		}
		return false;

	}

	public static boolean isDatatypeTypingTriple(Triple tr) {

		Node predicate = tr.getPredicate();
		Node obj = tr.getObject();

		if (predicate instanceof Node_URI && obj instanceof Node_URI) {
			Node_URI predUri = (Node_URI) predicate;

			if (MetaSparqlQueryUtils.isRdfTypeIriString(predUri.getURI())) {
				Node_URI objUri = (Node_URI) obj;

				return MetaSparqlQueryUtils.isRdfsDatatypeTypeIriString(objUri.getURI());
			}

		}
		return false;

	}

	/*
	 * METHODS FOR GETTING NODE OBJECT
	 */

	/**
	 * This method returns the RDF type {@link Node} object.
	 *
	 * @return The RDF type {@link Node} object.
	 */

	public static Node_URI getRdfTypeNode() {

		// A new node is built on every call, so these nodes must be compared with equals, as every
		// caller in this class does.
		return (Node_URI) Node_URI.createURI(getRdfTypeIriString());
	}

	public static Node_URI getOwlReflexiveNode() {
		return (Node_URI) Node_URI.createURI(getOwlReflexivePropertyIriString());
	}

	public static Node_URI getOwlIrreflexiveNode() {
		return (Node_URI) Node_URI.createURI(getOwlIrreflexivePropertyIriString());
	}

	public static Node_URI getSubClassNode() {
		return (Node_URI) Node_URI.createURI(getRdfsSubClassOfIriString());
	}

	public static Node_URI getDisjointClassNode() {
		return (Node_URI) Node_URI.createURI(getOwlDisjointWithIriString());
	}

	public static Node_URI getSubPropNode() {
		return (Node_URI) Node_URI.createURI(getRdfsSubPropertyOfIriString());
	}

	public static Node_URI getDisjointPropNode() {
		return (Node_URI) Node_URI.createURI(getOwlPropertyDisjointWithIriString());
	}

	public static Node_URI getOWLThingNode() {
		return (Node_URI) Node_URI.createURI(getOwlThingIriString());
	}

	public static Node_URI getOWLNothingNode() {
		return (Node_URI) Node_URI.createURI(getOwlNothingIriString());
	}

	public static Node_URI getOWLTopObjectPropertyNode() {
		return (Node_URI) Node_URI.createURI(getOwlTopObjectPropertyIriString());
	}

	public static Node_URI getOWLBottomObjectPropertyNode() {
		return (Node_URI) Node_URI.createURI(getOwlBottomObjectPropertyIriString());
	}

	public static Node_URI getOWLTopDataPropertyNode() {
		return (Node_URI) Node_URI.createURI(getOwlTopDataPropertyIriString());
	}

	public static Node_URI getOWLBottomDataPropertyNode() {
		return (Node_URI) Node_URI.createURI(getOwlBottomDataPropertyIriString());
	}

	/*
	 * METHODS FOR GRAPH OPERATIONS
	 */

	public static Map<DirectedSubgraph<Triple, DefaultEdge>, Integer> getGraphsSequence(ElementTriplesBlock etb,
			Set<Triple> finalTriples) {
		// Builds a dependency graph over the block's triples and ranks its strongly connected
		// components by depth. An edge from u to v means v depends on u. Triples that must be
		// handled together end up in one component, and a component at depth d depends only on
		// components at lower depths. An empty block yields an empty map.
		DefaultDirectedGraph<Triple, DefaultEdge> depGraph = new DefaultDirectedGraph<Triple, DefaultEdge>(
				DefaultEdge.class);
		List<Triple> atoms = new ArrayList<Triple>();
		Iterator<Triple> iter = etb.patternElts();
		while (iter.hasNext()) {
			Triple currTriple = iter.next();
			// The graph keeps its vertices in a set, so a triple repeated in the block becomes one
			// vertex, while atoms still lists each occurrence.
			depGraph.addVertex(currTriple);
			atoms.add(currTriple);
		}

		for (int i = 0; i < atoms.size() - 1; i++) {
			Triple first = atoms.get(i);
			for (int j = i + 1; j < atoms.size(); j++) {
				Triple second = atoms.get(j);

				// A triple in finalTriples depends on every other triple, and two final triples
				// depend on each other. No edge ever leads from a final triple to a non-final one.
				// So all final triples form a single component that depends on every other
				// component and always gets the highest depth. Once either triple of the pair is
				// final, the variable checks below are skipped for that pair.
				if (finalTriples.contains(first)) {
					depGraph.addEdge(second, first);
					if (finalTriples.contains(second)) {
						depGraph.addEdge(first, second);

					}
				}

				else if (finalTriples.contains(second)) {
					depGraph.addEdge(first, second);
				}

				else if (shareVariableInPredicatePosition(first, second)) {
					depGraph.addEdge(first, second);
					depGraph.addEdge(second, first);
				}

				else if (shareVariableInArgumentPosition(first, second)) {
					depGraph.addEdge(first, second);
					depGraph.addEdge(second, first);
				}

				else if (MetaSparqlQueryUtils.firstTripleDependsOnSecond(first, second)) {
					depGraph.addEdge(second, first);
				}

				else if (MetaSparqlQueryUtils.firstTripleDependsOnSecond(second, first)) {
					depGraph.addEdge(first, second);
				}

			}

		}
		KosarajuStrongConnectivityInspector<Triple, DefaultEdge> sci = new KosarajuStrongConnectivityInspector<Triple, DefaultEdge>(
				depGraph);
		// Every vertex lies in exactly one component; a triple with no edges forms a component of
		// its own.
		List<DirectedSubgraph<Triple, DefaultEdge>> strogConnectedSubgraphs = sci.stronglyConnectedSubgraphs();
		Map<DirectedSubgraph<Triple, DefaultEdge>, Set<DirectedSubgraph<Triple, DefaultEdge>>> dependsOnMap = new HashMap<DirectedSubgraph<Triple, DefaultEdge>, Set<DirectedSubgraph<Triple, DefaultEdge>>>();
		for (int i = 0; i < strogConnectedSubgraphs.size(); i++) {
			Set<DirectedSubgraph<Triple, DefaultEdge>> dependsOnSet = new HashSet<DirectedSubgraph<Triple, DefaultEdge>>();
			DirectedSubgraph<Triple, DefaultEdge> current = strogConnectedSubgraphs.get(i);
			Set<Triple> currentVertexSet = current.vertexSet();
			for (int j = 0; j < strogConnectedSubgraphs.size(); j++) {
				if (i != j) {
					DirectedSubgraph<Triple, DefaultEdge> currentTested = strogConnectedSubgraphs.get(j);
					Set<Triple> currentTestedVertexSet = currentTested.vertexSet();
					for (Triple currentPattern : currentVertexSet) {
						for (Triple currentTestedPattern : currentTestedVertexSet) {
							// current depends on currentTested when some edge runs from a triple
							// of currentTested into a triple of current. The break leaves only the
							// inner loop; the outer loop may add the same component again, which
							// the set ignores.
							if (depGraph.containsEdge(currentTestedPattern, currentPattern)) {
								dependsOnSet.add(currentTested);
								break;
							}

						}
					}

				}

			}
			dependsOnMap.put(current, dependsOnSet);

		}

		// The component graph is acyclic, so each round assigns at least one component, and the
		// number of components bounds the rounds. Example: A with no dependencies, B depending on
		// A and C depending on B give A=0, B=1, C=2 after three rounds.
		int maxDepth = strogConnectedSubgraphs.size();
		Map<DirectedSubgraph<Triple, DefaultEdge>, Integer> graphSequence = new HashMap<DirectedSubgraph<Triple, DefaultEdge>, Integer>();
		for (int depth = 0; depth < maxDepth; depth++) {
			MetaSparqlQueryUtils.assignDepthToNextLevelStronglyConnectedComponents(depth, graphSequence, dependsOnMap);
			// Stops early once every component has a depth.
			if (dependsOnMap.isEmpty()) {
				break;
			}

		}

		return graphSequence;

	}

	/**
	 * Gives the current depth to every component whose remaining dependency set is empty. It then
	 * removes those components from dependsOnMap and from every remaining set, so the map shrinks
	 * with each call and the caller can stop when it is empty.
	 */
	private static void assignDepthToNextLevelStronglyConnectedComponents(int depth,
			Map<DirectedSubgraph<Triple, DefaultEdge>, Integer> depthMap,
			Map<DirectedSubgraph<Triple, DefaultEdge>, Set<DirectedSubgraph<Triple, DefaultEdge>>> dependsOnMap) {

		Set<DirectedSubgraph<Triple, DefaultEdge>> keySet = dependsOnMap.keySet();
		Set<DirectedSubgraph<Triple, DefaultEdge>> toBeRemovedSet = new HashSet<DirectedSubgraph<Triple, DefaultEdge>>();
		for (DirectedSubgraph<Triple, DefaultEdge> currentComponent : keySet) {

			Set<DirectedSubgraph<Triple, DefaultEdge>> currentComponentDependencies = dependsOnMap
					.get(currentComponent);
			if (currentComponentDependencies.isEmpty()) {
				depthMap.put(currentComponent, depth);
				toBeRemovedSet.add(currentComponent);
			}
		}

		// Removal waits until the scan above has finished. Removing keys while iterating keySet
		// would throw ConcurrentModificationException. Removing early would also let a component
		// freed in this round get this depth instead of the next one.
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
	 * Predicate position covers both the predicate of a triple and the class of an rdf:type
	 * triple. Returns true when the two triples use the same variable there, e.g. ?p in (?x ?p ?y)
	 * and (?z rdf:type ?p). Only Var instances count as variables.
	 */
	private static boolean shareVariableInPredicatePosition(Triple first_tr, Triple second_tr) {

		boolean result = false;
		Node firstPred = first_tr.getPredicate();

		Node secondPred = second_tr.getPredicate();

		if (firstPred instanceof Var) {
			if (secondPred instanceof Var) {
				result = firstPred.equals(secondPred);
			}

			else if (secondPred instanceof Node_URI) {
				Node_URI secondPredURI = (Node_URI) secondPred;
				if (secondPredURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
					Node secondObj = second_tr.getObject();
					result = firstPred.equals(secondObj);
				}

			}

		}

		else if (firstPred instanceof Node_URI) {
			Node_URI firstPredURI = (Node_URI) firstPred;
			if (firstPredURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
				Node firstObj = first_tr.getObject();

				if (firstObj instanceof Var) {
					if (secondPred instanceof Var) {
						result = firstObj.equals(secondPred);
					}

					else if (secondPred instanceof Node_URI) {
						Node_URI secondPredURI = (Node_URI) secondPred;
						if (secondPredURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
							Node secondObj = second_tr.getObject();
							result = firstObj.equals(secondObj);
						}

					}

				}
			}

		}

		return result;
	}

	/**
	 * Argument position means subject or object, except that in an rdf:type triple only the
	 * subject counts, since the object is the class. Returns true when a variable in an argument
	 * position of the first triple also occurs in an argument position of the second. Constants
	 * never match. A predicate that is neither a variable nor an IRI gives false.
	 */
	private static boolean shareVariableInArgumentPosition(Triple first_tr, Triple second_tr) {

		Node firstPred = first_tr.getPredicate();
		Node firstSubj = first_tr.getSubject();
		Node firstObj = first_tr.getObject();
		Node secondPred = second_tr.getPredicate();
		Node secondSubj = second_tr.getSubject();
		Node secondObj = second_tr.getObject();

		if (firstPred instanceof Var) {
			if (secondPred instanceof Var) {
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

			else if (secondPred instanceof Node_URI) {
				Node_URI secondPredURI = (Node_URI) secondPred;
				if (secondPredURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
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

				}

				else {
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
		}

		else if (firstPred instanceof Node_URI) {
			Node_URI firstPredURI = (Node_URI) firstPred;
			if (firstPredURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {

				if (firstSubj instanceof Var) {
					if (secondPred instanceof Var) {
						if (firstSubj.equals(secondSubj) || firstSubj.equals(secondObj)) {
							return true;
						}
					}

					else if (secondPred instanceof Node_URI) {

						Node_URI secondPredURI = (Node_URI) secondPred;
						if (secondPredURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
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
			}

			else {
				if (firstSubj instanceof Var) {
					if (secondPred instanceof Var) {
						if (firstSubj.equals(secondSubj) || firstSubj.equals(secondObj)) {
							return true;
						}
					}

					else if (secondPred instanceof Node_URI) {
						Node_URI secondPredURI = (Node_URI) secondPred;
						if (secondPredURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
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
					}

					else if (secondPred instanceof Node_URI) {
						Node_URI secondPredURI = (Node_URI) secondPred;
						if (secondPredURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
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
	 * True when second binds, in an argument position, the variable that first uses as its
	 * predicate, or as its class when first is an rdf:type triple. Example: first (?x ?p ?y)
	 * depends on second (?p rdfs:subPropertyOf ?q), because ?p is the subject of second. When
	 * second is an rdf:type triple, only its subject is looked at. A predicate in second that is
	 * neither a variable nor an IRI gives false.
	 */
	public static boolean firstTripleDependsOnSecond(Triple first_tr, Triple second_tr) {
		Node second_tr_pred = second_tr.getPredicate();
		Node second_tr_subj = second_tr.getSubject();
		Node second_tr_obj = second_tr.getObject();
		Node first_tr_pred = first_tr.getPredicate();
		Node first_tr_obj = first_tr.getObject();

		if (second_tr_pred instanceof Var) {

			if (second_tr_subj instanceof Var) {
				if (second_tr_subj.equals(first_tr_pred)) {
					return true;
				}

				else {
					// first_tr_pred may be a variable; the equals test then fails and nothing is
					// returned here.
					if (first_tr_pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
						if (second_tr_subj.equals(first_tr_obj)) {
							return true;
						}
					}
				}

			}

			if (second_tr_obj instanceof Var) {
				if (second_tr_obj.equals(first_tr_pred)) {
					return true;
				}

				else {
					if (first_tr_pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
						if (second_tr_obj.equals(first_tr_obj)) {
							return true;
						}
					}
				}

			}

		}

		else if (second_tr_pred instanceof Node_URI) {

			if (second_tr_pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
				if (second_tr_subj instanceof Var) {

					if (second_tr_subj.equals(first_tr_pred)) {
						return true;
					}

					else {
						if (first_tr_pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
							if (second_tr_subj.equals(first_tr_obj)) {
								return true;
							}
						}
					}

				}
			}

			else {
				if (second_tr_subj instanceof Var) {

					if (second_tr_subj.equals(first_tr_pred)) {
						return true;
					}

					else {
						if (first_tr_pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
							if (second_tr_subj.equals(first_tr_obj)) {
								return true;
							}
						}

					}

				}

				if (second_tr_obj instanceof Var) {
					if (second_tr_obj.equals(first_tr_pred)) {
						return true;
					}

					else {
						if (first_tr_pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
							if (second_tr_obj.equals(first_tr_obj)) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;

	}

	/*
	 * Other helper methods
	 */

	public static ElementTriplesBlock applySubstitution(ElementTriplesBlock trBlock, Map<Var, String> subst, List<Var> predVars)
			throws IndividualToExpressionParsingException {

		// Counter values start at 0, so the auxiliary variable of the third triple is named
		// AUX_VAR_2. The increment inside the private method works on its own copy and never
		// reaches this counter.
		int addedVarCounter = 0;
		ElementTriplesBlock result = new ElementTriplesBlock();
		Iterator<Triple> inputBlockTrIt = trBlock.patternElts();
		while (inputBlockTrIt.hasNext()) {
			Triple currTr = inputBlockTrIt.next();
			// each triple gets its own counter value so that auxiliary variables stay distinct
			for (Triple tr : applySubstitution(currTr, subst, addedVarCounter++)) {
				result.addTriple(tr);
			}
		}

		return result;
	}

	
	/**
	 * Rewrites one triple by replacing each substituted variable with an IRI node built from its
	 * value. The rewritten triple is always the last element of the list. It may be preceded by
	 * one auxiliary rdf:type triple. At most one auxiliary variable is created per call.
	 */
	private static List<Triple> applySubstitution(Triple trBlock, Map<Var, String> subst, int varCounter) throws IndividualToExpressionParsingException {

		List<Triple> result = new LinkedList<Triple>();
		Set<Var> varWithSub = subst.keySet();
		Node subj = trBlock.getSubject();
		Node pred = trBlock.getPredicate();
		Node obj = trBlock.getObject();
		Node newSubj = null;
		Node newPred = null;
		Node newObj = null;

		if (!varWithSub.contains(obj) && !varWithSub.contains(pred) && !varWithSub.contains(subj)) {
			newSubj = subj;
			newPred = pred;
			newObj = obj;
		} else {
			if (pred instanceof Node_URI) {
				if (pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
					if (varWithSub.contains(obj)) {
						String objSub = subst.get(obj);
						// The object's value names an individual standing for a complex class
						// expression. The rdf:type triple is replaced by a property triple that
						// goes through a fresh auxiliary variable.
						if (IntensionalToExtensionalAxiomTranslator.isIRIOfIndividualForComplexExpression(objSub)) {
							if (IntensionalToExtensionalAxiomTranslator
									.isIRIOfIndividualForObjectValuesFrom(objSub)) {
								String objPropIriString = IntensionalToExtensionalAxiomTranslator
										.getObjectPropertyInValuesFrom(objSub);
								// Example: (?x rdf:type ?c), with ?c bound to a values-from
								// individual over property P and class C, becomes (?x P AUX_VAR_n)
								// preceded by (AUX_VAR_n rdf:type C).
								newPred = Node_URI.createURI(objPropIriString);
								newObj = Node_Variable.createVariable(
												ADDED_VAR_BASE_STRING + varCounter++);

								if (varWithSub.contains(subj)) {
									String subjSub = subst.get(subj);
									newSubj = Node_URI.createURI(subjSub);
								} else {
									newSubj = subj;
								}

								String qualClassIriString = IntensionalToExtensionalAxiomTranslator
										.getQualifyingClassInValuesFrom(objSub);
								// A qualifying class equal to owl:Thing adds no constraint, so no
								// typing triple is added for it.
								if (!(qualClassIriString.trim().equals(MetaSparqlQueryUtils
										.getOwlThingIriString()))) {
									Node auxSubj = newObj;
									Node auxObj = Node_URI.createURI(qualClassIriString);
									Triple auxTr = new Triple(auxSubj,
											MetaSparqlQueryUtils.getRdfTypeNode(), auxObj);
									result.add(auxTr);
								}

							} else if (IntensionalToExtensionalAxiomTranslator
									.isIRIOfIndividualForInverseObjectValuesFrom(objSub)) {
								String objPropIriString = IntensionalToExtensionalAxiomTranslator
										.getObjectPropertyInValuesFrom(objSub);
								newPred = Node_URI.createURI(objPropIriString);
								// Inverse case: the auxiliary variable becomes the subject and the
								// original subject moves to the object, giving (AUX_VAR_n P ?x).
								newSubj = Node_Variable.createVariable(
												ADDED_VAR_BASE_STRING + varCounter++);

								if (varWithSub.contains(subj)) {
									String subjSub = subst.get(subj);
									newObj = Node_URI.createURI(subjSub);
								} else {
									newObj = subj;
								}

								String qualClassIriString = IntensionalToExtensionalAxiomTranslator
										.getQualifyingClassInValuesFrom(objSub);
								if (!(qualClassIriString.trim().equals(MetaSparqlQueryUtils
										.getOwlThingIriString()))) {
									Node auxSubj = newSubj;
									Node auxObj = Node_URI.createURI(qualClassIriString);
									Triple auxTr = new Triple(auxSubj,
											MetaSparqlQueryUtils.getRdfTypeNode(), auxObj);
									result.add(auxTr);
								}

							} else if (IntensionalToExtensionalAxiomTranslator
									.isIRIOfIndividualForDataValuesFrom(objSub)) {
								// The data case never adds a typing triple for the auxiliary
								// variable.
								String dataPropIriString = IntensionalToExtensionalAxiomTranslator
										.getDataPropertyInValuesFrom(objSub);
								newPred = Node_URI.createURI(dataPropIriString);
								newObj = Node_Variable.createVariable(
												ADDED_VAR_BASE_STRING + varCounter++);

								if (varWithSub.contains(subj)) {
									String subjSub = subst.get(subj);
									newSubj = Node_URI.createURI(subjSub);
								} else {
									newSubj = subj;
								}

							}

						} else {
							// A plain individual becomes the class IRI of the rdf:type triple.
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
					// For any other IRI predicate only subject and object can be substituted; the
					// predicate is kept.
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

			else if (pred instanceof Var) {
				if (varWithSub.contains(pred)) {
					String predSub = subst.get(pred);

					// An inverse-property value is rewritten as the named property with subject
					// and object swapped. (?s ?p ?o), with ?p bound to the inverse of P, becomes
					// (?o P ?s), with ?s and ?o themselves substituted when they are bound.
					if (IntensionalToExtensionalAxiomTranslator.isIRIOfIndividualForInverseObjectProperty(predSub)) {
						String objectPropertyIriString = IntensionalToExtensionalAxiomTranslator
								.getObjectPropertyInInverseObjectProperty(predSub);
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
					newPred = pred;
					newSubj = varWithSub.contains(subj) ? Node_URI.createURI(subst.get(subj)) : subj;
					newObj = varWithSub.contains(obj) ? Node_URI.createURI(subst.get(obj)) : obj;
				}

			}
		}

		Triple subTr = new Triple(newSubj, newPred, newObj);
		result.add(subTr);
		return result;

	}

	/**
	 * Builds SELECT text from a non-empty head, or ASK text from an empty one. Example: head [x,
	 * y] gives "SELECT  ?x ?y WHERE { "; the doubled space is legal SPARQL.
	 */
	public static String getQueryCode(ElementTriplesBlock trBlock, ElementFilter filter, List<Var> head) {

		String result = "";

		if (!head.isEmpty()) {
			result += "SELECT ";
			for (Var var : head) {
				result += " ?" + var.getName();
			}

			result += " WHERE { ";
		} else {
			result += " ASK {";
		}

		result += "\n" + trBlock.toString();
		// Double quotes in the filter text become single quotes, which SPARQL also accepts as
		// string delimiters.
		result += "\n" + filter.toString().replace("'", "\\'").replace("\"", "'");
		result += "\n}";
		return result;
	}

	/**
	 * Same as the variant above, with no filter in the query body.
	 */
	public static String getQueryCode(ElementTriplesBlock trBlock, List<Var> head) {

		String result = "";

		if (!head.isEmpty()) {
			result += "SELECT ";
			for (Var var : head) {
				result += " ?" + var.getName();
			}

			result += " WHERE { ";
		} else {
			result += " ASK {";
		}

		result += "\n" + trBlock.toString();
		result += "\n}";
		return result;
	}

	public static String getJsonResultAsString (String jsonRow, List<Var> jsonRowHead, Map<Var, String>subsMap, List<Var> resultHead) throws UnsupportedEncodingException, JSONException 
	{
		JSONObject resultJson = getJSONObjectResult (jsonRow, jsonRowHead, subsMap, resultHead);
		return resultJson.toString();
	}
	
	/**
	 * Builds {"values":[{"value":v1},{"value":v2},...]} in the order of resultHead. A variable
	 * found in jsonRowHead takes the row's value at the same index, copied as it is without
	 * re-encoding. Any other variable takes its value from subsMap, URL-encoded as UTF-8. A
	 * variable absent from both makes URLEncoder.encode fail on the null value.
	 */
	public static JSONObject getJSONObjectResult (String jsonRow, List<Var> jsonRowHead, Map<Var, String>subsMap, List<Var> resultHead)  throws UnsupportedEncodingException, JSONException 
	{
		JSONObject result = new JSONObject ();
		JSONArray resultJsonArray = new JSONArray();
		JSONObject inputJsonObject = new JSONObject(jsonRow);
		JSONArray inputJsonArray = inputJsonObject.getJSONArray("values");
		
		for (int i = 0; i < resultHead.size(); i++) {
			
			
			Var resVar = resultHead.get(i);
			JSONObject currObj = new JSONObject();
			if (jsonRowHead.contains(resVar)) {
				// jsonRowHead and the row's values array are parallel: the value of
				// jsonRowHead.get(k) is element k.
				JSONObject jObj = inputJsonArray.getJSONObject( jsonRowHead.indexOf(resVar));
				currObj.put("value", jObj.getString("value"));
			}
			
			else {
				String fromMap = URLEncoder.encode(subsMap.get(resVar), "UTF-8");
				currObj.put("value", fromMap);
			}
			
			
			resultJsonArray.put(i, currObj);
			
		}
		
		result.put("values", resultJsonArray);
		return result;
	}
	
	public static String getJsonResultAsString (Map<Var, String>subsMap, List<Var> resultHead)  throws UnsupportedEncodingException, JSONException 
	{
		JSONObject resultJson = getJSONObjectResult (subsMap, resultHead);
		return resultJson.toString();
	}
	
	/**
	 * Same format, but every value comes from subsMap and is URL-encoded; a variable missing from
	 * subsMap fails on null.
	 */
	public static JSONObject getJSONObjectResult (Map<Var, String>subsMap, List<Var> resultHead)  throws UnsupportedEncodingException, JSONException 
	{
		JSONObject result = new JSONObject ();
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
	 * row and rowHead are parallel lists. A row shorter than rowHead throws
	 * IndexOutOfBoundsException, and extra row entries are ignored. Values are stored as given,
	 * without decoding.
	 */
	public static Map<Var, String> getSubMapFromList (List<String> row, List<Var> rowHead)  throws UnsupportedEncodingException, JSONException {
	
		Map<Var, String> result = new HashMap<Var, String>(rowHead.size());
		for (int i = 0; i < rowHead.size(); i++) {
			result.put(rowHead.get(i), row.get(i));
		}
		
		return result;
	}
	
	/**
	 * Returns the row's bindings plus, for each variable of outputHead missing from rowHead, the
	 * binding taken from inputMap. That filling happens only when outputHead is longer than
	 * rowHead. Variables of rowHead that are not in outputHead are kept anyway. A variable missing
	 * from inputMap is stored with a null value.
	 */
	public static Map<Var, String> addSubToMapFromList (List<String> row, List<Var> rowHead, Map<Var, String> inputMap, List<Var> outputHead)  throws UnsupportedEncodingException, JSONException {
		
		Map<Var, String> result = new HashMap<Var, String>(outputHead.size());
		
		for (int i = 0; i < rowHead.size(); i++) {
			result.put(rowHead.get(i), row.get(i));
		}
		
		if (outputHead.size() > rowHead.size() ) {
			for (Var outVar : outputHead) {
				if (!rowHead.contains(outVar)) {
					result.put(outVar, inputMap.get(outVar));
				}
			}
			
			
			return result;
		}
		
		else {
			
			return result;
		}
		

	}
	
	/**
	 * Reads the format written by getJSONObjectResult and URL-decodes each value. Element i binds
	 * rowHead.get(i), so a row with more values than rowHead throws IndexOutOfBoundsException.
	 * Decoding turns '+' into a space, matching the encoder, which writes spaces as '+'.
	 */
	public static Map<Var, String> getSubMapFromJsonString (String row, List<Var> rowHead) throws UnsupportedEncodingException, JSONException  {
		
		Map<Var, String> result = new HashMap<Var, String>(rowHead.size());
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		
		for (int i = 0; i< jsonArray.length(); i++) {
			String value = URLDecoder.decode(jsonArray.getJSONObject(i).getString("value"), "UTF-8");
			result.put(rowHead.get(i), value);
		}
		
		return result;
	}
	
	/**
	 * Decodes the row as getSubMapFromJsonString does, then fills variables the same way as
	 * addSubToMapFromList.
	 */
	public static Map<Var, String> addSubToMapFromJsonString (String row, List<Var> rowHead, Map<Var, String> inputMap, List<Var> outputHead) throws UnsupportedEncodingException, JSONException  {
		
		Map<Var, String> result = new HashMap<Var, String>(outputHead.size());
		JSONObject jsonObj = new JSONObject(row);
		JSONArray jsonArray = jsonObj.getJSONArray("values");
		for (int i = 0; i< jsonArray.length(); i++) {
			String value = URLDecoder.decode(jsonArray.getJSONObject(i).getString("value"), "UTF-8");
			result.put(rowHead.get(i), value);
		}
		
		if (outputHead.size() > rowHead.size() ) {
			for (Var outVar : outputHead) {
				if (!rowHead.contains(outVar)) {
					result.put(outVar, inputMap.get(outVar));
				}
			}
			
			
			return result;
		}
		
		else {
			
			return result;
		}
		
	}

}
