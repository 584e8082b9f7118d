/*
 * Reads query files in which each query element carries id and type attributes and holds
 * description and body children. It turns SPARQL-style query text into unions of conjunctive
 * queries, and writes such unions back out as text. Readers parse the file with a DOM parser from
 * createParser, then either return the raw body strings or hand each body to a union parser. parse
 * and parseBooleanQuery cut the head and the braced bodies out of the text, split unions on braces
 * and conjuncts on unquoted dots, and build atoms through the domain factory. The TBox alphabet
 * decides whether a binary predicate is a role or a concept attribute. ucq2string and
 * ucq2FolString serialize in the other direction and share two static fields: a counter that
 * numbers renamed underscore variables, and a set of LaTeX macros that latexMacrosToString reads.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DepthOneGroundTerm;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.GreaterThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessEqualThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.LessThenAtom;
import it.uniroma1.dis.quonto.core.domain.impl.NotEqualAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ValueConstant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * Every member is static, so the mutable fields vc and temp are shared by all callers in the
 * process and keep their contents between calls.
 */
public class QueryParser
{

	/**
	 * Keywords searched by the text parsers. parse tries the upper-case SELECT and WHERE first and
	 * then the lower-case ones, so a mixed-case spelling such as Select matches neither.
	 */
	final public static String SELECT 			= "SELECT";
	final public static String ASK 				= "ASK";
	final public static String WHERE			= "WHERE";
	final public static String FILTER			= "FILTER";
	final public static String SELECT_LOWER_CASE= "select";
	final public static String ASK_LOWER_CASE 	= "ask";
	final public static String WHERE_LOWER_CASE	= "where";
	final public static String FILTER_LOWER_CASE= "filter";
	/**
	 * Each bracket is a one-character string. isUnion and extractBodiesDefinition search for it as
	 * a string, and splitUnion compares it through charAt(0).
	 */
	final public static String OPEN_CURLY_BRACKET = "{";
	final public static String CLOSED_CURLY_BRACKET = "}";
	final public static String OPEN_PARENTHESES = "(";
	final public static String CLOSED_PARENTHESES = ")";

	// FILTER OPERATIONS
	private static final String		GREATER_EQUAL 		= ">=";
	/**
	 * The one-character operators are prefixes of >=, <= and <>, which is why findOperator tests
	 * the two-character forms before them.
	 */
	private static final String		GREATER 			= ">";
	private static final String		LESS_EQUAL			= "<=";
	private static final String		LESS				= "<";
	private static final String		NOT_EQUAL			= "<>";

	private static final int		GREATER_EQUAL_OP 	= 0;
	private static final int		GREATER_OP 			= 1;
	private static final int		LESS_EQUAL_OP 		= 2;
	private static final int		LESS_OP 			= 3;
	private static final int		NOT_EQUAL_OP 		= 4;

	/* QUERY FILE SPECIFIC DEFINITIONS */
	private static final String   SAVED_QUERIES           = "SavedQueries";
	/**
	 * Names read and written in query files. The readers use getElementsByTagName, so they find
	 * query elements at any depth and never check the root name; SavedQueries is used only when
	 * writing.
	 */
	private static final String   QUERY_ELEMENT           = "query";
	private static final String   ID                      = "id";
	private static final String   DESCRIPTION_ELEMENT     = "description";
	private static final String   BODY_ELEMENT            = "body";
	private static final String   TYPE                    = "type";


	/*
	 * Creates a parser for query files that does not load external entities or DTDs.
	 */
	private static DOMParser createParser() throws SAXException
	{
		DOMParser parser = new DOMParser();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return parser;
	}


	/**
	 * Returns one union for each query whose type is cq in any letter case and which has both a
	 * description and a body. Unions are keyed by the id attribute, or by ID_n when it is absent.
	 * Queries of other types are skipped silently. A query with no type attribute aborts the whole
	 * read with a SAXException. Each body is passed to SparqlUCQParser together with the TBox and
	 * factory.
	 */
	public static Map<String,IUnionOfConjunctiveQueries> getUCQQueriesFromFile(String fileName,
			ITBox tbox, IDomainFactory df, char varDelimiter) throws SAXException,
			IOException, ParsingException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException
			{

		Map<String,IUnionOfConjunctiveQueries> r = new HashMap<String,IUnionOfConjunctiveQueries>();

		DOMParser parser = createParser();
		parser.parse(fileName);
		Document doc = parser.getDocument();
		NodeList query_nl = doc.getElementsByTagName(QUERY_ELEMENT);
		int count = 0;
		if (query_nl.getLength() == 0) return r;  // e' come se ritornasse una lista vuota


		for (int i = 0; i < query_nl.getLength(); i++)
		{
			Node q = query_nl.item(i);
			NamedNodeMap attr = q.getAttributes();
			Node idn = attr.getNamedItem(ID);
			Node type = attr.getNamedItem(TYPE);
			// count rises once per query element whether or not it has an id, so the third element
			// without an id gets ID_2. A later query whose id is literally ID_2 replaces it in the
			// map.
			String id = (idn!=null) ? idn.getNodeValue() : "ID_" + count;
			count++;

			if (type == null) throw new SAXException("Missing type attribute for query");
			String qt = type.getNodeValue();

			NodeList children = q.getChildNodes();
			String descr = null;
			String body = null;

			for (int j = 0; j < children.getLength(); j++)
			{
				Node n = children.item(j);

				// The type test sits inside the child loop, so for a query that is not cq, descr
				// and body stay null and the query is left out below.
				if (qt.equalsIgnoreCase("cq"))
				{
					// If a query has several description or body children, the last one wins.
					// getTextContent joins all nested text before trimming.
					if (n.getNodeName().equals(DESCRIPTION_ELEMENT))
						descr = n.getTextContent().trim();
					if (n.getNodeName().equals(BODY_ELEMENT))
						body = n.getTextContent().trim();
				}

			}

			if (descr != null && body != null)
			{
				// returns a ucq even in case the query is "SELECT ... WHERE {...}"
				IUnionOfConjunctiveQueries CQQuery = null;
				try {

					CQQuery = SparqlUCQParser.parseSparqlUCQ(df, tbox, body);

				} catch (Exception e) {
					// Any exception from the union parser, checked or not, is rewrapped as a
					// ParsingException that names the query id, after the raw body is printed to
					// standard output. The caller then receives no map at all.
					System.out.println(body);
					throw new ParsingException("Error while parsing query " + id + ": " + e.getMessage());
				}

				if (CQQuery != null){

					// A duplicate id replaces the union stored earlier under the same key.
					r.put(id, CQQuery);
				}
			}
		}

		return r;
			}


	/**
	 * Collects the id of each query whose type attribute equals type exactly, with letter case
	 * counting, unlike the cq and eql tests elsewhere. Queries lacking an id or a type are ignored
	 * rather than rejected, and the set merges duplicate ids.
	 */
	public static Set<String> getQueryIDs(String fileName, String type) throws SAXException, IOException
	{
		Set<String> r = new HashSet<String>();

		DOMParser parser = createParser();
		parser.parse(fileName);
		Document doc = parser.getDocument();
		NodeList query_nl = doc.getElementsByTagName(QUERY_ELEMENT);

		for (int i = 0; i < query_nl.getLength(); i++)
		{
			Node q = query_nl.item(i);
			NamedNodeMap attr = q.getAttributes();
			Node idn = attr.getNamedItem(ID);
			Node t = attr.getNamedItem(TYPE);

			if (t != null && t.getNodeValue().equals(type) && idn != null)
	r.add(idn.getNodeValue());
		}

		return r;
	}

	/*
	 * Returns the query string for the query with the input idq identifier. 
	 */

	public static String getSparqlQueryById(String fileName, String idq,
			IDomainFactory df, ITBox tbox) throws SAXException, IOException, ParsingException, 
			OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException
			{
		// Walks the queries in document order and returns the trimmed body of the first cq query
		// whose id, or ID_n fallback, equals idq. It returns as soon as that body child is met, so
		// a description is not needed for the match. Matching cq queries before it are still
		// parsed into unions, so a body that fails to parse throws SparqlUCQParserException before
		// the match is reached.
		Map<String,IUnionOfConjunctiveQueries> r = new HashMap<String,IUnionOfConjunctiveQueries>();

		DOMParser parser = createParser();
		parser.parse(fileName);
		Document doc = parser.getDocument();
		NodeList query_nl = doc.getElementsByTagName(QUERY_ELEMENT);
		int count = 0;
		// An empty file yields null, the same result as no match.
		if (query_nl.getLength() == 0) return null; 

		for (int i = 0; i < query_nl.getLength(); i++)
		{
			Node q = query_nl.item(i);
			NamedNodeMap attr = q.getAttributes();
			Node idn = attr.getNamedItem(ID);
			Node type = attr.getNamedItem(TYPE);
			String id = (idn!=null) ? idn.getNodeValue() : "ID_" + count;
			count++;

			// As in getUCQQueriesFromFile, a missing type attribute on any query scanned before
			// the match aborts the search.
			if (type == null) throw new SAXException("Missing type attribute for query");
			String qt = type.getNodeValue();

			NodeList children = q.getChildNodes();
			String descr = null;
			String body = null;

			for (int j = 0; j < children.getLength(); j++)
			{
				Node n = children.item(j);

				if (qt.equalsIgnoreCase("cq"))
				{
					if (n.getNodeName().equals(DESCRIPTION_ELEMENT))
						descr = n.getTextContent().trim();
					if (n.getNodeName().equals(BODY_ELEMENT)){
						body = n.getTextContent().trim();
						// The id is compared with exact letter case, and only a query whose type
						// is cq can match.
						if(idq.equals(id))
							return body;
					}
				}

			}

			if (descr != null && body != null)
			{
				// returns a ucq even in case the query is "SELECT ... WHERE {...}"
				IUnionOfConjunctiveQueries CQQuery = null;
				try {

					CQQuery = SparqlUCQParser.parseSparqlUCQ(df, tbox, body);

				} catch (Exception e) {
					// Only the message of the underlying exception is kept in the new
					// SparqlUCQParserException.
					throw new SparqlUCQParserException(e.getMessage());
				} 

				if (CQQuery != null){
					r.put(id, CQQuery);
				}
			}
		}

		// Reached when no cq query carries the requested id.
		return null;
			}

	/**
	 * Reads every query of the file (same format as getSparqlQueryById) into the given maps, keyed
	 * by id: codes gets the body, types the type attribute, descriptions the description. A missing
	 * id becomes "ID_n" as in getSparqlQueryById; a null map is skipped.
	 */
	public static void getSparqlQueriesFromFile(String fileName, Map<String,String> codes,
			Map<String,String> types, Map<String,String> descriptions) throws SAXException, IOException,
			ParsingException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQParserException
	{
		DOMParser parser = createParser();
		parser.parse(fileName);
		NodeList query_nl = parser.getDocument().getElementsByTagName(QUERY_ELEMENT);

		for (int i = 0; i < query_nl.getLength(); i++)
		{
			Node q = query_nl.item(i);
			Node idn = q.getAttributes().getNamedItem(ID);
			Node type = q.getAttributes().getNamedItem(TYPE);
			// Using the loop index directly gives the same ID_n numbering as the count variable in
			// the other readers, since both rise once per query element.
			String id = (idn != null) ? idn.getNodeValue() : "ID_" + i;
			// A missing type is reported here as a ParsingException. Entries already put in the
			// maps for earlier queries remain there.
			if (type == null) throw new ParsingException("Missing type attribute for query " + id);

			NodeList children = q.getChildNodes();
			for (int j = 0; j < children.getLength(); j++)
			{
				Node n = children.item(j);
				// Every type is read, not only cq. A repeated child overwrites the earlier one,
				// and a query without a body still gets a types entry.
				if (n.getNodeName().equals(DESCRIPTION_ELEMENT) && descriptions != null)
					descriptions.put(id, n.getTextContent().trim());
				if (n.getNodeName().equals(BODY_ELEMENT) && codes != null)
					codes.put(id, n.getTextContent().trim());
			}
			if (types != null)
				types.put(id, type.getNodeValue());
		}
	}

	/**
	 * Writes each union as a query element with id idTrail_n, where n counts from 1 in iteration
	 * order, and type ucq. The union's toString becomes the description and ucq2string the body,
	 * and the document is pretty-printed to fileName. getUCQQueriesFromFile keeps only cq entries,
	 * so it skips the entries written here.
	 */
	public static void writeUCQQueryFile(Collection<IUnionOfConjunctiveQueries> queries, String fileName, String idTrail) throws ParserConfigurationException, FileNotFoundException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException{

		DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();

		DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();

		// The document type has the root name and no public or system identifier. The root element
		// is created without a namespace.
		DocumentType newDocType = docBuild.getDOMImplementation().createDocumentType(SAVED_QUERIES, null, null);

		Document document = docBuild.getDOMImplementation().createDocument(null, SAVED_QUERIES, newDocType);

		Element rootElement = document.getDocumentElement();
		int count = 0;
		for (IUnionOfConjunctiveQueries ucq: queries) {
			count ++;

			Element queryElement = document.createElement(QUERY_ELEMENT);
			queryElement.setAttribute(ID, idTrail + "_" + count);
			queryElement.setAttribute(TYPE, "ucq");

			Element descriptionElement = document.createElement(DESCRIPTION_ELEMENT);
			Text descrContent = document.createTextNode(ucq.toString());          
			descriptionElement.appendChild(descrContent);

			Element bodyElement = document.createElement(BODY_ELEMENT);
			// ucq2string advances the shared vc counter for each underscore variable it prints, so
			// the names in the file depend on earlier serializations in the same process.
			Text bodyContent = document.createTextNode(ucq2string(ucq));
			bodyElement.appendChild(bodyContent);          

			descriptionElement.appendChild(descrContent);

			queryElement.appendChild(descriptionElement);
			queryElement.appendChild(bodyElement);

			rootElement.appendChild(queryElement);

		}

		// The registry looks up a DOM implementation offering the Load and Save feature. The
		// ClassNotFoundException, InstantiationException and IllegalAccessException in the throws
		// clause come from DOMImplementationRegistry.newInstance.
		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		DOMImplementationLS impl = (DOMImplementationLS)registry.getDOMImplementation("LS");

		LSSerializer writer = impl.createLSSerializer();
		writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE); // Set this to true if the output needs to be beautified.

		LSOutput output = impl.createLSOutput();
		// Opening the stream truncates any existing file at fileName before serialization starts.
		output.setByteStream(new FileOutputStream(new File(fileName)));
		writer.write(document, output);

	}


	/**
	 * allows to serialize queries in sparql syntax
	 * @param queries
	 * @param fileName
	 * @throws ParserConfigurationException
	 * @throws FileNotFoundException
	 * @throws ClassCastException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */

	public static void writeUCQQueryFile(Map<String,IUnionOfConjunctiveQueries> queries, String fileName) throws ParserConfigurationException, FileNotFoundException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException{

		DocumentBuilderFactory docBuildFact = DocumentBuilderFactory.newInstance();

		DocumentBuilder docBuild = docBuildFact.newDocumentBuilder();

		DocumentType newDocType = docBuild.getDOMImplementation().createDocumentType(SAVED_QUERIES, null, null);

		Document document = docBuild.getDOMImplementation().createDocument(null, SAVED_QUERIES, newDocType);

		Element rootElement = document.getDocumentElement();
		int count = 0;
		// Ids are the map keys, so the element order follows the map's iteration order. The type
		// written is cq, which the readers in this class accept.
		for (String id: queries.keySet()) {
			IUnionOfConjunctiveQueries ucq = queries.get(id);
			Element queryElement = document.createElement(QUERY_ELEMENT);
			queryElement.setAttribute(ID, id);
			queryElement.setAttribute(TYPE, "cq");

			Element descriptionElement = document.createElement(DESCRIPTION_ELEMENT);
			Text descrContent = document.createTextNode(ucq.toString());          
			descriptionElement.appendChild(descrContent);

			Element bodyElement = document.createElement(BODY_ELEMENT);
			Text bodyContent = document.createTextNode(ucq2string(ucq));
			bodyElement.appendChild(bodyContent);          

			descriptionElement.appendChild(descrContent);

			queryElement.appendChild(descriptionElement);
			queryElement.appendChild(bodyElement);

			rootElement.appendChild(queryElement);

		}

		DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
		DOMImplementationLS impl = (DOMImplementationLS)registry.getDOMImplementation("LS");

		LSSerializer writer = impl.createLSSerializer();
		writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE); // Set this to true if the output needs to be beautified.

		LSOutput output = impl.createLSOutput();
		output.setByteStream(new FileOutputStream(new File(fileName)));
		writer.write(document, output);

	}

	/**
	 * Reads the bodies of the EQL queries in the file, keyed by query id.
	 * @param fileName
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 */


	public static Map<String,String> getEQLQueriesFromFile(String fileName) throws SAXException,
	IOException  
	{

		Map<String,String> r = new HashMap<String,String>();

		DOMParser parser = createParser();
		parser.parse(fileName);
		Document doc = parser.getDocument();
		NodeList query_nl = doc.getElementsByTagName(QUERY_ELEMENT);
		// Same id fallback and missing-type rule as getUCQQueriesFromFile.
		int count = 0;
		if (query_nl.getLength() == 0) return r;


		for (int i = 0; i < query_nl.getLength(); i++)
		{
			Node q = query_nl.item(i);
			NamedNodeMap attr = q.getAttributes();
			Node idn = attr.getNamedItem(ID);
			Node type = attr.getNamedItem(TYPE);
			String id = (idn!=null) ? idn.getNodeValue() : "ID_" + count;
			count++;

			if (type == null) throw new SAXException("Missing type attribute for query");
			String qt = type.getNodeValue();

			NodeList children = q.getChildNodes();
			String descr = null;
			String body = null;

			for (int j = 0; j < children.getLength(); j++)
			{
				Node n = children.item(j);

				// Only type eql in any letter case counts. A query without a description is
				// dropped even though only the body is returned.
				if (qt.equalsIgnoreCase("eql"))
				{
					if (n.getNodeName().equals(DESCRIPTION_ELEMENT))
						descr = n.getTextContent().trim();
					if (n.getNodeName().equals(BODY_ELEMENT))
						body = n.getTextContent().trim();
				}

			}

			if (descr != null && body != null)
			{
				r.put(id, body);
			}
		}

		return r;
	}

	/**
	 * Finds rdf:type in any letter case, so RDF:Type also marks a unary atom. Callers only test
	 * whether the result is -1.
	 */
	private static int rdfTypeIndex(String text)
	{
		return text.toLowerCase().indexOf("rdf:type");
	}

	/**
	 * Counts open braces anywhere in the text, quoted ones included. SELECT $x WHERE {{$x rdf:type
	 * :A} UNION {$x rdf:type :B}} holds three and is treated as a union, while a single-body query
	 * holds one.
	 */
	private static boolean isUnion(String s)
	{
		if (s.indexOf(OPEN_CURLY_BRACKET) == s.lastIndexOf(OPEN_CURLY_BRACKET))
			return false;
		else return true;
	}


	/**
	 * Splits src at each delim that lies outside a pair of quotMark characters, and keeps the
	 * quote characters in the pieces. With dot and single quote, $x :p 'a.b^^t' . $x rdf:type :C
	 * gives two pieces, because the quoted dot stays. Adjacent delimiters give an empty piece, but
	 * a trailing delimiter adds none. An unbalanced quote raises a RuntimeException.
	 */
	private static List<String> splitWithQuotation(String src, char delim, char quotMark)
	{
		List<String> split = new LinkedList<String>();
		char[] stream = src.toCharArray();
		String buf = "";
		boolean quotation = false;
		for (int i = 0; i < stream.length; i++)
		{
			if (stream[i] == delim && !quotation)
			{
				split.add(buf);
				buf = "";
			}
			else
			{
				if (stream[i] == quotMark)
					quotation = !quotation;
				buf += stream[i];
			}
		}

		if (!buf.equals(""))
			split.add(buf);

		if (quotation) throw new RuntimeException("Reached the end of the string while parsing constant (missing quotation mark) in " + src);

		return split;
	}


	/**
	 * Gathers the text between each unquoted open brace and the next unquoted close brace,
	 * discarding text outside braces such as UNION. Nesting is not tracked: a second open brace
	 * only keeps inBracket true. With the outer braces already removed, {A} UNION {B} gives [A,
	 * B].
	 */
	private static List<String> splitUnion(String src,char quotMark) throws ParsingException
	{
		List<String> split = new LinkedList<String>();
		char[] stream = src.toCharArray();
		boolean inBracket = false;
		boolean inQuot = false;
		String buf = "";
		for (int i = 0; i < stream.length; i++)
		{

			// The quote toggle is hard-wired to a single quote and applies inside and outside
			// braces alike.
			if (stream[i] == '\'')
				inQuot = !inQuot;
			if (stream[i] ==  OPEN_CURLY_BRACKET.charAt(0) && !inQuot)
				inBracket = true;
			else if (stream[i] == CLOSED_CURLY_BRACKET.charAt(0) && !inQuot)
			{
				inBracket = false;
				// Each unquoted close brace appends the buffer even when no open brace preceded
				// it, so a stray one adds an empty body.
				split.add(buf);
				buf = "";
			}
			else
				if (inBracket)
					buf += stream[i];

		}

		if (inBracket)
			throw new ParsingException("Missing closed bracket when parsing multiple bodies: " + src);

		if (inQuot)
			throw new ParsingException("Missing closed quotation mark when parsing multiple bodies: " + src);

		return split;
	}

	/**
	 * Parses SELECT head WHERE { body } into a union with one conjunctive query per braced body,
	 * all sharing the same head terms. With '$' as varDelimiter, SELECT $x $y WHERE {$x :p $y}
	 * gives head text $x $y and one body, $x :p $y. Bodies span from the first open brace to the
	 * last close brace in the whole string.
	 */
	public static IUnionOfConjunctiveQueries parse(String s, ITBox tbox, IDomainFactory df, char varDelimiter)
			throws OntologyAlphabetException, UnrecognizedTypeException, ParsingException
			{

		s = s.trim();

		int selectIndex = s.indexOf(QueryParser.SELECT);
		if (selectIndex == -1) 
			selectIndex = s.indexOf(QueryParser.SELECT_LOWER_CASE);

		if (selectIndex == -1)
			throw new ParsingException("Missing SELECT clause in query: " + s);

		// SELECT and select have the same length, so the head starts right after whichever keyword
		// was found.
		int varIndex = selectIndex + QueryParser.SELECT.length();

		int whereIndex = s.indexOf(QueryParser.WHERE);
		if (whereIndex == -1) 
			whereIndex = s.indexOf(QueryParser.WHERE_LOWER_CASE);


		if (whereIndex == -1)
			throw new ParsingException("Missing WHERE clause in query: " + s);

		int obIndex = s.indexOf(QueryParser.OPEN_CURLY_BRACKET);
		if (obIndex == -1)
			throw new ParsingException("Missing open bracket in query: " + s);

		int cbIndex = s.lastIndexOf(QueryParser.CLOSED_CURLY_BRACKET);
		if (cbIndex == -1)
			throw new ParsingException("Missing closed bracket in query: " + s);

		// The head is the text between the keyword and the first WHERE or where. If that occurs
		// before SELECT, substring throws StringIndexOutOfBoundsException.
		String head = s.substring(varIndex, whereIndex).trim();
		String[] bodies = extractBodiesDefinition(s, obIndex, cbIndex);

		Collection<ITerm> h = parseHeadVariables(head, df, varDelimiter);		
		IConjunctiveQueryBody[] b = parseBodies(bodies,tbox,df, varDelimiter);

		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();

		for (int i = 0; i < b.length; i++)
		{
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			// Every conjunctive query receives the same head collection h.
			cq.addHeadTerms(h);

			for (IAtom atom : b[i].getConjunctedAtoms())
				cq.addConjunctedQueryAtom(atom);

			ucq.addQuery(cq);
		}

		return ucq;
			}


	/**
	 * Renders a union as SPARQL-style text. A non-boolean union gets SELECT, the first query's
	 * head terms each with $ before their toString, and WHERE; a boolean one gets ASK. One query
	 * gives a single braced body. Several queries give an outer brace around {..} UNION {..}. An
	 * empty union reaches queries.get(0) and throws IndexOutOfBoundsException.
	 */
	public static String ucq2string(IUnionOfConjunctiveQueries ucq)
	{
		String head = "";

		List<IConjunctiveQuery> queries = ucq.getConjunctiveQueries();

		if (!ucq.isBoolean())
		{
			queries = ucq.getConjunctiveQueries();
			head = SELECT;

			for (ITerm term : queries.get(0).getHead())
				head = head.concat(" " + "$" + term);
			head = head.concat(" WHERE ");
		}
		else head = "ASK ";

		// With a variable printing as x and a concept with local name A, a single query gives
		// SELECT $x WHERE {$x rdf:type :A}.
		if (queries.size() == 1)
		{
			String body = OPEN_CURLY_BRACKET + cqBody2string(queries.get(0));
			return head + body + CLOSED_CURLY_BRACKET;
		}
		else
		{
			String body = OPEN_CURLY_BRACKET;
			body = body.concat(OPEN_CURLY_BRACKET + cqBody2string(queries.get(0)) + CLOSED_CURLY_BRACKET);

			for (int i = 1; i < queries.size(); i++)
				body = body.concat(" UNION " + OPEN_CURLY_BRACKET + cqBody2string(queries.get(i)) + CLOSED_CURLY_BRACKET);

			return head + body + CLOSED_CURLY_BRACKET;
		}
	}

	/**
	 * allows to serialize queries that follows latex first order logic formalism
	 * @param ucq
	 * @return
	 */

	public static String ucq2FolString(IUnionOfConjunctiveQueries ucq)
	{
		String head = "";

		List<IConjunctiveQuery> queries = ucq.getConjunctiveQueries();

		if (!ucq.isBoolean())
		{
			queries = ucq.getConjunctiveQueries();
			head = "\\{";
			// getHead must hold a List at run time for this cast to succeed. The terms are joined
			// by commas after the opening escaped brace.
			List<ITerm> terms = (List<ITerm>) queries.get(0).getHead();
			head +=terms.get(0).toString();;

			for (int i = 1; i < terms.size(); i++)
				head += ", " + terms.get(i).toString();

		}
		else head = "ASK ";

		// Only the single-query case renders LaTeX atoms and records macros. For several queries
		// the body is the SPARQL-style text of cqBody2string joined by UNION, still closed by the
		// escaped brace.
		if (queries.size() == 1)
		{
			String body = " \\mid " + cqBody2FolString(queries.get(0));
			return head + body + "\\}\\\\";
		}
		else
		{
			String body = OPEN_CURLY_BRACKET;
			body = body.concat(OPEN_CURLY_BRACKET + cqBody2string(queries.get(0)) + CLOSED_CURLY_BRACKET);

			for (int i = 1; i < queries.size(); i++)
				body = body.concat(" UNION " + OPEN_CURLY_BRACKET + cqBody2string(queries.get(i)) + CLOSED_CURLY_BRACKET);

			return head + body + "\\}\\\\";
		}
	}


	/**
	 * Joins the atoms that are not operator atoms with dots, in body order, then adds all operator
	 * atoms as one trailing FILTER clause wherever they appeared. The first atom always goes
	 * through atom2string, even when it is an operator atom. An empty body throws
	 * IndexOutOfBoundsException.
	 */
	private static String cqBody2string(IConjunctiveQuery cq)
	{
		List<IAtom> atoms = cq.getBody().getConjunctedAtoms();
		String descr = atom2string(atoms.get(0));
		List<OperatorAtom> operators = new LinkedList<OperatorAtom>();
		for (int i = 1; i < atoms.size(); i++)
		{
			IAtom at = atoms.get(i);
			if (at instanceof OperatorAtom)
			{
				OperatorAtom op = (OperatorAtom)at;

				operators.add(op);
			}
			else
				descr = descr.concat(" . " + atom2string(at));
		}
		descr = descr.concat(filter2string(operators));

		return descr;
	}

	/**
	 * Same layout as cqBody2string with LaTeX wedge separators between atoms. Comparisons are
	 * still rendered by filter2string in the FILTER(...) form.
	 */
	private static String cqBody2FolString(IConjunctiveQuery cq)
	{
		List<IAtom> atoms = cq.getBody().getConjunctedAtoms();
		String descr = atom2FolString(atoms.get(0));
		List<OperatorAtom> operators = new LinkedList<OperatorAtom>();
		for (int i = 1; i < atoms.size(); i++)
		{
			IAtom at = atoms.get(i);
			if (at instanceof OperatorAtom)
			{
				OperatorAtom op = (OperatorAtom)at;

				operators.add(op);
			}
			else
				descr = descr.concat(" \\wedge " + atom2FolString(at));
		}
		descr = descr.concat(filter2string(operators));

		return descr;
	}



	/**
	 * For the four ordering atoms, prints the first term, the atom's own operator text and the
	 * second term. Not-equal is always printed as !=, while findOperator looks for <> when
	 * reading. Any other operator kind yields AT.
	 */
	private static String operator2string(OperatorAtom atom)
	{
		if (atom instanceof GreaterEqualThenAtom)
		{

			GreaterEqualThenAtom geta = (GreaterEqualThenAtom) atom;
			return term2string(geta.getFirstTerm()) + " " + atom.getOperator() + " " + term2string(geta.getSecondTerm());
		}
		if (atom instanceof GreaterThenAtom)
		{

			GreaterThenAtom geta = (GreaterThenAtom) atom;
			return term2string(geta.getFirstTerm()) + " " + atom.getOperator() + " " + term2string(geta.getSecondTerm());
		}
		if (atom instanceof LessEqualThenAtom)
		{

			LessEqualThenAtom geta = (LessEqualThenAtom) atom;
			return term2string(geta.getFirstTerm()) + " " + atom.getOperator() + " " + term2string(geta.getSecondTerm());
		}
		if (atom instanceof LessThenAtom)
		{

			LessThenAtom geta = (LessThenAtom) atom;
			return term2string(geta.getFirstTerm()) + " " + atom.getOperator() + " " + term2string(geta.getSecondTerm());
		}
		if (atom instanceof NotEqualAtom)
		{

			NotEqualAtom geta = (NotEqualAtom) atom;
			return term2string(geta.getFirstTerm()) + " != " + term2string(geta.getSecondTerm());
		}

		return "AT";
	}

	/**
	 * An empty list gives an empty string, so bodies without comparisons get no FILTER. Otherwise
	 * the result starts with its own dot separator so it can be appended right after the last
	 * atom, and conditions are joined by &&.
	 */
	private static String filter2string(List<OperatorAtom> operators)
	{
		if (operators.size() == 0) return "";

		String descr = " . " + FILTER + "(";
		descr = descr.concat(operator2string(operators.get(0)));
		for (int i = 1; i < operators.size(); i++)
			descr = descr.concat(" && " + operator2string(operators.get(i)));
		descr = descr.concat(")");
		return descr;
	}

	/**
	 * Constants print as 'name'^^type, with the type outside the quotes. Variables get a $ prefix.
	 * A variable whose name starts with an underscore is renamed X_UB_n from the shared counter
	 * vc, and each occurrence takes a new number, so numbering carries over between calls. Other
	 * kinds of term print as <BAD_TERM>.
	 */
	private static String term2string(ITerm term)
	{
		if (term instanceof Constant)
		{
			String descr = "'";
			descr = descr.concat(((Constant)term).getName());
			descr = descr.concat("'^^");
			descr = descr.concat(((Constant)term).getType());

			return descr;
		}
		else if (term instanceof Variable)
		{
			String descr = "$";
			String varName = ((Variable)term).getName();
			if(varName.startsWith("_")){
				varName = "X_UB_" + vc;
				vc++;
			}
			return descr.concat(varName);
		}
		return "<BAD_TERM>";
	}

	/**
	 * Shared by every serialization and never reset in this class.
	 */
	private static int vc = 0;

	/**
	 * Unary atoms print as term rdf:type :Local and binary atoms as first :Local second, using the
	 * predicate's local name. Anything else, such as an operator atom, falls back to its toString.
	 */
	private static String atom2string(IAtom atom)
	{
		if (atom instanceof UnaryAtom)
			return term2string(((UnaryAtom)atom).getTerm()) + " rdf:type :" + atom.getAtomicSet().getLocalName();
		else if (atom instanceof BinaryAtom)
			return term2string(((BinaryAtom)atom).getFirstTerm()) + " :" + atom.getAtomicSet().getLocalName() + " " + term2string(((BinaryAtom)atom).getSecondTerm());
		else return atom.toString();
	}


	/**
	 * LaTeX macro lines collected by atom2FolString, one per distinct predicate name because this
	 * is a set. Nothing in this class clears it, so it grows across calls.
	 */
	private static Set<String> temp = new HashSet<String>();

	/**
	 * Joins the collected macros one per line in the set's iteration order. Call it after the
	 * ucq2FolString calls whose predicates need definitions.
	 */
	public static String latexMacrosToString(){
		String stmp = "";
		for(String s: temp){
			stmp += s+"\n";
		}

		return stmp;
	}

	/**
	 * Records a newcommand that typesets the predicate's full name, from getName rather than
	 * getLocalName, in italics, then prints the atom as a call of that macro. A binary atom on p
	 * whose terms print as x and y becomes \p(x, y). Terms use toString here, so no $ prefix or
	 * underscore renaming applies.
	 */
	private static String atom2FolString(IAtom atom)
	{
		String name = atom.getAtomicSet().getName();

		// NOTE: the absence of \n after the line
		temp.add("\\newcommand{\\" + name + "}{\\textit{"+ name +"}}");


		if (atom instanceof UnaryAtom)
			// we write in Latex
			return "\\" + atom.getAtomicSet().getName() + "(" + ((UnaryAtom)atom).getTerm().toString() + ")";
		else if (atom instanceof BinaryAtom)
			return "\\" + atom.getAtomicSet().getName() + "(" + ((BinaryAtom)atom).getFirstTerm() + ", " + ((BinaryAtom)atom).getSecondTerm() + ")";
		else return atom.toString();
	}


	/**
	 * Parses ASK { body } the same way parse handles bodies, but builds every conjunctive query
	 * with an empty head. Only the upper-case keyword ASK is searched for. varDelimiter still
	 * governs the terms inside the bodies.
	 */
	public static IUnionOfConjunctiveQueries parseBooleanQuery(String s, ITBox tbox, IDomainFactory df, char varDelimiter)
			throws OntologyAlphabetException, UnrecognizedTypeException, ParsingException
			{

		s = s.trim();

		int askIndex = s.indexOf(ASK);

		if (askIndex == -1)
			throw new ParsingException("Missing ASK clause in query: " + s);

		int obIndex = s.indexOf(QueryParser.OPEN_CURLY_BRACKET);
		if (obIndex == -1)
			throw new ParsingException("Missing open bracket in query: " + s);

		int cbIndex = s.lastIndexOf(QueryParser.CLOSED_CURLY_BRACKET);
		if (cbIndex == -1)
			throw new ParsingException("Missing closed bracket in query: " + s);

		String[] bodies = extractBodiesDefinition(s, obIndex, cbIndex);

		IConjunctiveQueryBody[] b = parseBodies(bodies,tbox,df, varDelimiter);

		IUnionOfConjunctiveQueries ucq = df.getNewUnionOfConjunctiveQueries();

		for (int i = 0; i < b.length; i++)
		{
			IConjunctiveQuery cq = df.getConjunctiveQuery();
			// boolean queries have no head terms

			for (IAtom atom : b[i].getConjunctedAtoms())
				cq.addConjunctedQueryAtom(atom);

			ucq.addQuery(cq);
		}

		return ucq;
			}


	/**
	 * Takes the text strictly between the given first open brace and last close brace. If the
	 * whole string has a single open brace, that text is the only body. Otherwise splitUnion pulls
	 * out each inner braced part: {{A} UNION {B}} gives the inner text {A} UNION {B}, then [A, B].
	 */
	private static String[] extractBodiesDefinition(String s, int obidx, int cbidx) throws ParsingException
	{
		if (!isUnion(s))
		{
			String[] bodies = {s.substring(obidx+1, cbidx).trim()};
			return bodies;
		}
		else
		{
			String bodiesList = s.substring(obidx+1, cbidx).trim();
			List<String> bods = splitUnion(bodiesList, '\'');
			return bods.toArray((new String[0]));
		}
	}


	/**
	 * Bodies are parsed in order, and the first failure aborts the whole array.
	 */
	private static IConjunctiveQueryBody[] parseBodies(String[] bodies, ITBox tbox,IDomainFactory df, char varDelimiter) throws OntologyAlphabetException, UnrecognizedTypeException, ParsingException
	{
		IConjunctiveQueryBody[] b = new IConjunctiveQueryBody[bodies.length];
		for (int i = 0; i < bodies.length; i++)
			b[i] = parseSingleBody(bodies[i],tbox,df, varDelimiter);

		return b;
	}


	/**
	 * Builds one body from conjuncts separated by dots outside quotes. Pieces starting with FILTER
	 * or filter become comparison atoms, pieces containing rdf:type become unary atoms, and all
	 * others become binary atoms. A body with no dot at all is taken as one atom, so in that case
	 * even a lone FILTER goes to the atom parsers.
	 */
	private static IConjunctiveQueryBody parseSingleBody(String body, ITBox tbox,IDomainFactory df, char varDelimiter) throws OntologyAlphabetException, UnrecognizedTypeException, ParsingException
	{
		IConjunctiveQueryBody b = df.getConjunctiveQueryBody();

		if (body.indexOf(".") != -1)
		{
			List<String> atoms = splitWithQuotation(body, '.', '\'');

			for (int i = 0; i < atoms.size(); i++)
			{

				// The FILTER test uses the trimmed piece, but the untrimmed piece is passed on.
				// parseFilterClause only looks for parentheses, so leading spaces do no harm.
				if (atoms.get(i).trim().startsWith(QueryParser.FILTER))
				{

					Collection<IAtom> conditions = parseFilterClause(df, atoms.get(i), varDelimiter);
					for (IAtom atom : conditions)
						b.addConjunctedAtom(atom);
					continue;
				}

				else if (atoms.get(i).trim().startsWith(QueryParser.FILTER_LOWER_CASE))
				{

					Collection<IAtom> conditions = parseFilterClause(df, atoms.get(i), varDelimiter);
					for (IAtom atom : conditions)
						b.addConjunctedAtom(atom);
					continue;
				}
				IAtom atom = null;

				if (isUnaryAtom(atoms.get(i)))
					atom = parseUnaryAtom(atoms.get(i).trim(), df, varDelimiter);
				else
					atom = parseBinaryAtom(atoms.get(i).trim(), tbox, df, varDelimiter);

				if (atom == null)
					throw new RuntimeException("Cannot parse atom: " + atoms.get(i));

				b.addConjunctedAtom(atom);
			}
		}
		else
		{
			IAtom atom = null;

			if (isUnaryAtom(body))
				atom = parseUnaryAtom(body.trim(), df, varDelimiter);
			else
				atom = parseBinaryAtom(body.trim(), tbox, df, varDelimiter);

			if (atom == null)
				throw new RuntimeException("Cannot parse atom: " + body);
			b.addConjunctedAtom(atom);
		}

		return b;
	}

	/**
	 * Takes the text between the first open parenthesis and the first close parenthesis, splits it
	 * on &&, and turns each condition into a comparison atom. The results go into a HashSet, so
	 * conditions that yield equal atoms merge, and they are added to the body in the set's
	 * iteration order.
	 */
	private static Collection<IAtom> parseFilterClause(IDomainFactory df, String filter, char varDelimiter) throws ParsingException, UnrecognizedTypeException
	{
		Collection<IAtom> atoms = new HashSet<IAtom>();

		// filter statement ::= FILTER '(' condition '&&' ... ')'
		int opIndex = filter.indexOf(OPEN_PARENTHESES);
		int cpIndex = filter.indexOf(CLOSED_PARENTHESES);

		if (opIndex == -1)
			throw new RuntimeException("Missing open parenthesis in FILTER statement");

		if (cpIndex == -1)
			throw new RuntimeException("Missing close parenthesis in FILTER statement");

		String conditionsString = filter.substring(opIndex+1, cpIndex);

		String[] conditions = conditionsString.split("&&");

		for (String condition : conditions)
		{
			int operatorIndex = findOperator(condition);

			if (operatorIndex == -1)
				throw new RuntimeException("Cannot find operator in filter condition " + condition);

			String leftArgument = condition.substring(0, operatorIndex).trim();
			// The operator runs from its index to the next space, so a space must follow it. In $x
			// >= '5^^t' the operator is >=. In $x>='5^^t' no space follows, indexOf returns -1 and
			// substring throws StringIndexOutOfBoundsException.
			String operator = condition.substring(operatorIndex, condition.indexOf(' ', operatorIndex)).trim();
			// The right argument is everything after that space. It is trimmed so the space left
			// over from splitting on && does not matter.
			String rightArgument = condition.substring(condition.indexOf(' ', operatorIndex)).trim();

			IAtom atomCond = parseCondition(df, leftArgument, operator, rightArgument, varDelimiter);

			// A null result, meaning an operator text none of the five comparisons matched, is
			// dropped without error.
			if (atomCond != null)
				atoms.add(atomCond);

		}

		return atoms;
	}

	/**
	 * The left argument is always read as a variable, losing one leading ? and then one leading $.
	 * The right argument may be a variable or a quoted typed constant. For >=, $x and '5^^t', the
	 * result is getGreaterEqualThenAtom with variable x and constant 5 of type t.
	 */
	private static IAtom parseCondition(IDomainFactory df, String leftArgument, String operator, String rightArgument, char varDelimiter) throws ParsingException, UnrecognizedTypeException
	{
		if (operator.equals(GREATER_EQUAL))
		{
			Variable var = parseVariableTerm(leftArgument, df);
			ITerm term = parseValueTerm(rightArgument, df, varDelimiter);
			return df.getGreaterEqualThenAtom(var, term);
		}
		if (operator.equals(GREATER))
		{
			Variable var = parseVariableTerm(leftArgument, df);
			ITerm term = parseValueTerm(rightArgument, df, varDelimiter);
			return df.getGreaterThenAtom(var, term);
		}
		if (operator.equals(LESS_EQUAL))
		{
			Variable var = parseVariableTerm(leftArgument, df);
			ITerm term = parseValueTerm(rightArgument, df, varDelimiter);
			return df.getLessEqualThenAtom(var, term);
		}
		if (operator.equals(LESS))
		{
			Variable var = parseVariableTerm(leftArgument, df);
			ITerm term = parseValueTerm(rightArgument, df, varDelimiter);
			return df.getLessThenAtom(var, term);
		}
		if (operator.equals(NOT_EQUAL))
		{
			Variable var = parseVariableTerm(leftArgument, df);
			ITerm term = parseValueTerm(rightArgument, df,varDelimiter);
			return df.getNotEqualAtom(var, term);
		}

		return null;
	}


	/**
	 * Each test scans the whole condition, so the result is the position of the first operator
	 * kind found, not of the leftmost operator. Two-character forms are tried before their
	 * one-character prefixes. The caller then reads the operator text up to the next space.
	 */
	private static int findOperator(String condition) {
		int operatorIndex = condition.indexOf(GREATER_EQUAL);
		if (operatorIndex != -1) return operatorIndex;

		operatorIndex = condition.indexOf(NOT_EQUAL);
		if (operatorIndex != -1) return operatorIndex;

		operatorIndex = condition.indexOf(GREATER);
		if (operatorIndex != -1) return operatorIndex;

		operatorIndex = condition.indexOf(LESS_EQUAL);
		if (operatorIndex != -1) return operatorIndex;

		operatorIndex = condition.indexOf(LESS);
		if (operatorIndex != -1) return operatorIndex;

		return -1;
	}

	/**
	 * Splits on single spaces and removes one leading varDelimiter from each piece, so with '$',
	 * $x $y gives variables x and y. Two spaces in a row, or an empty head, produce an empty
	 * piece, and extractVarName's charAt(0) then throws StringIndexOutOfBoundsException.
	 */
	private static Collection<ITerm> parseHeadVariables(String head, IDomainFactory df, char varDelimiter)
	{
		List<ITerm> vars = new LinkedList<ITerm>();
		String[] vs = head.split(" ");

		for (int i = 0; i < vs.length; i++)
			vars.add(df.getVariable(extractVarName(vs[i], varDelimiter)));

		return vars;
	}



	/**
	 * True whenever rdf:type occurs anywhere in the piece, even inside a quoted constant.
	 */
	private static boolean isUnaryAtom(String text)
	{
		if (rdfTypeIndex(text) != -1)
			return true;
		return false;
	}

	/**
	 * The subject is the text before the first space and the concept is the text after the last
	 * space, with enclosing single quotes removed. The middle word is not checked. With '$', $x
	 * rdf:type 'Person' gives variable x and concept Person. A leading colon, as in :Person, stays
	 * part of the concept name.
	 */
	private static UnaryAtom parseUnaryAtom(String ca, IDomainFactory df, char varDelimiter)
	{
		UnaryAtom atom = null;

		int rdfTypeIndex = rdfTypeIndex(ca);
		if (rdfTypeIndex != -1){
			String var 			 = ca.substring(0, ca.indexOf(" ")).trim();
			String concept 	 = ca.substring(ca.lastIndexOf(" ")).trim();

			ITerm term = parseObjectTerm(var, df, varDelimiter);
			atom =  df.getUnaryAtom(df.getAtomicConcept(QueryParser.removeQuotes(concept)), term);
		}
		return atom;
	}

	/**
	 * Removes at most one leading ? and then at most one leading $. Both tests look at the trimmed
	 * text but cut the untrimmed string, so leading spaces must already be gone.
	 */
	private static Variable parseVariableTerm(String name, IDomainFactory df)
	{
		if (name.trim().startsWith("?"))
			name = name.substring(1);

		if (name.trim().startsWith("$")) { // we should check query language before!
			name = name.substring(1);
		}

		return df.getVariable(name);
	}

	/**
	 * Text starting with varDelimiter is a variable; after the delimiter is removed,
	 * parseVariableTerm may also strip a ? or $. Anything else must be a function term
	 * f(c1,...,cn).
	 */
	private static ITerm parseObjectTerm(String t, IDomainFactory df, char varDelimiter)
	{
		if (t.trim().charAt(0) == varDelimiter)
			return parseVariableTerm(t.substring(1), df);
		else
			return parseObjectIdentifier(t, df);
	}

	/**
	 * The function name is the text before the first open parenthesis. The parameters are the text
	 * up to the first close parenthesis, split on commas outside single quotes, with enclosing
	 * quotes removed. person('12','ann') gives getDepthOneGroundTerm(person, [12, ann]).
	 * Parameters are not trimmed, so a space after a comma keeps the quotes on the next parameter.
	 */
	private static ITerm parseObjectIdentifier(String t, IDomainFactory df) {
		t = t.trim();

		int op = t.indexOf("(");
		int cp = t.indexOf(")");

		if (op == -1) 
			throw new RuntimeException("Error while parsing query term: probable open parentheses missing in object identifier!");

		if (cp == -1) 
			throw new RuntimeException("Error while parsing query term: probable closed parentheses missing in object identifier!");

		String funct = t.substring(0, op);
		String paramList = t.substring(op+1, cp);
		List<String> params = splitWithQuotation(paramList, ',', '\'');
		List<ValueConstant> c = new LinkedList<ValueConstant>();
		for(String param : params)

			c.add((ValueConstant)df.getValueConstant(QueryParser.removeQuotes(param)));
		DepthOneGroundTerm oi = df.getDepthOneGroundTerm(funct, c);

		return oi;

	}

	/**
	 * Returns a variable when the text starts with varDelimiter. Otherwise the whole text must be
	 * one single-quoted 'value^^type', split at the first ^^ once the outer quotes are removed:
	 * '42^^xsd:int' gives value 42 and type xsd:int. Empty text makes charAt(0) throw.
	 */
	private static ITerm parseValueTerm(String t, IDomainFactory df, char varDelimiter) throws UnrecognizedTypeException, ParsingException
	{
		t = t.trim();

		if (t.charAt(0) == varDelimiter)
			return parseVariableTerm(t.substring(1), df);

		if (!t.startsWith("'"))
			throw new ParsingException("Missing open quotation mark in query constant: " + t);
		if(!t.endsWith("'"))
			throw new ParsingException("Missing ending quotation mark in query constant: " + t);

		t = t.substring(1, t.length()-1);
		int idx = t.indexOf("^^");

		if (idx == -1)
			throw new ParsingException("Cannot find type in constant definition: " + t);

		String value = t.substring(0, idx);
		String type	= t.substring(idx + 2);
		return df.getConstant(value,type);
	}

	/**
	 * A lone quote character passes both tests and makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	private static String removeQuotes(String concept) {
		if(concept.startsWith("'") && concept.endsWith("'"))
			return concept.substring(1, concept.length()-1);
		return concept;
	}

	/**
	 * Removes one leading delimiter after trimming. An empty string makes charAt(0) throw.
	 */
	private static String extractVarName(String var, char varDelimiter)
	{
		var = var.trim();
		if (var.charAt(0) == varDelimiter)
			return var.substring(1);

		return var;
	}

	/**
	 * Splits at the first space and at the last space, or at the first single quote when there is
	 * one, so a quoted constant may contain spaces. $x :age '30^^xsd:int' gives subject $x,
	 * predicate age and object '30^^xsd:int'. The first quote must lie after the predicate. The
	 * predicate loses a leading colon and is looked up in the TBox alphabet, and a symbol that is
	 * neither a role nor a concept attribute raises a RuntimeException.
	 */
	private static BinaryAtom parseBinaryAtom(String ra, ITBox tbox, IDomainFactory df, char varDelimiter) throws OntologyAlphabetException, UnrecognizedTypeException, ParsingException
	{
		int psidx = ra.indexOf(" ");
		int ssidx = ra.lastIndexOf(" ");

		int quotIdx = ra.indexOf("'");
		if (quotIdx != -1)
			ssidx = quotIdx;

		if (psidx == 0 || ssidx == 0) throw new RuntimeException("Cannot parse binary atom " + ra);

		String domTerm		= ra.substring(0, psidx).trim();
		String roleAttr 	= ra.substring(psidx, ssidx).trim();
		String ranTerm		= ra.substring(ssidx).trim();

		if (roleAttr.startsWith(":")) roleAttr = roleAttr.substring(1); 
		// A role links two object terms, while a concept attribute links an object term to a typed
		// value read by parseValueTerm.
		if (tbox.getAlphabet().checkType(roleAttr, OntologyAlphabet.ROLE)) // atomic role
		{
			ITerm domain		= parseObjectTerm(domTerm, df, varDelimiter);
			ITerm range 		= parseObjectTerm(ranTerm, df, varDelimiter);
			return df.getBinaryAtom(df.getAtomicRole(roleAttr), domain, range);
		}
		else if (tbox.getAlphabet().checkType(roleAttr, OntologyAlphabet.CONCEPT_ATTRIBUTE)) // concept attribute
		{
			ITerm domain		= parseObjectTerm(domTerm, df, varDelimiter);
			ITerm range 		= parseValueTerm(ranTerm, df, varDelimiter);
			return df.getBinaryAtom(df.getConceptAttribute(roleAttr), domain, range);
		}
		else throw new RuntimeException("Ontology Alphabet error... Cannot find binary symbol: " + roleAttr);
	}

}
