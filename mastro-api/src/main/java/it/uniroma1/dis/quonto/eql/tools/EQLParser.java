/*
 * Reads an EQL XML file with DOM and turns it into database settings, an output path and an
 * EQLQuery. Every public getter parses the file again through getRoot, which rejects any root
 * element other than EQLSerializer.E_EQL. The helpers children, child and text look only at direct
 * child elements, so same-named elements deeper in the tree are never picked up. getEQLQuery walks
 * the root's children in document order, builds one table definition per sparqlTable or sqlTable,
 * and picks the EQLQuery constructor by whether a temporary database and an output file are
 * present.
 */
package it.uniroma1.dis.quonto.eql.tools;

import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.domain.impl.SparqlTableDefinition;
import it.uniroma1.dis.quonto.eql.domain.impl.SqlTableDefinition;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads an EQL specification file (the eql document that EQLSerializer writes): description,
 * author, sourceOntology (with the mastro properties file), source and temporary databases, the
 * sparqlTable and sqlTable definitions, the final SQL code and the output file.
 */
public class EQLParser {

	/**
	 * Element and attribute names that this parser defines itself; all other names come from
	 * EQLSerializer.
	 */
	public static final String E_PROPERTIES = "properties";
	public static final String E_SOURCE_DATABASE = "sourceDatabase";
	public static final String E_DEFAULT_SOURCE_DATABASE = "defaultSourceDatabase";
	public static final String E_SQL_TABLE = "sqlTable";
	public static final String E_IMPL_CLASS = "implClass";
	public static final String A_TYPE = "type";

	/**
	 * Default materializer class names, used when a table has no implClass child;
	 * EQLEngine.runEQLQuery later instantiates the chosen name by reflection.
	 */
	private static final String SPARQL_MATERIALIZER = "it.uniroma1.dis.quonto.eql.domain.impl.SparqlTableMaterializer";
	private static final String SQL_MATERIALIZER = "it.uniroma1.dis.quonto.eql.domain.impl.SqlTableMaterializer";

	private static Element getRoot(String file) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		// The DOCTYPE names an eql.dtd that is not shipped, so external DTDs are not loaded.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// General and parameter external entities are not expanded either, so only the file's own
		// content is read.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new File(file));
		Element root = doc.getDocumentElement();
		if (!root.getTagName().equals(EQLSerializer.E_EQL)) {
			throw new SAXException("Root element of " + file + " is <" + root.getTagName() + ">, expected <" + EQLSerializer.E_EQL + ">");
		}
		return root;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> out = new LinkedList<Element>();
		NodeList list = parent.getChildNodes();
		// Only direct children are scanned; text, comment nodes and deeper descendants are
		// skipped.
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				out.add((Element) n);
			}
		}
		return out;
	}

	private static Element child(Element parent, String name) {
		List<Element> l = children(parent, name);
		// The first match in document order wins, and later duplicates are ignored.
		return l.isEmpty() ? null : l.get(0);
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		// The text is trimmed, so an element holding " x\n" gives "x"; an empty element gives ""
		// rather than null.
		return e == null ? null : e.getTextContent().trim();
	}

	private static DBInfo getDBInfo(Element db) throws EQLProcessorException {
		// A missing database element gives null, which getEQLQuery uses to fall back to another
		// source or to choose the constructor.
		if (db == null) return null;
		String username = text(db, "username");
		// EQLSerializer writes the user name under its own element name.
		if (username == null) username = text(db, EQLSerializer.E_USERNAME);
		// A missing url, driver or password element reaches DBInfo as null.
		return new DBInfo(text(db, EQLSerializer.E_URL), text(db, EQLSerializer.E_DRIVER), username,
				text(db, EQLSerializer.E_PASSWORD));
	}

	public static DBInfo getTargetDatabaseInfo(String file) throws ParserConfigurationException, SAXException, IOException, EQLProcessorException {
		return getDBInfo(child(getRoot(file), EQLSerializer.E_TEMPORARY_DATABASE));
	}

	public static DBInfo getSourceDatabaseInfo(String file) throws ParserConfigurationException, SAXException, IOException, EQLProcessorException {
		return getDBInfo(child(getRoot(file), E_SOURCE_DATABASE));
	}

	/**
	 * The mastro properties file named in sourceOntology, or null when the file names none.
	 */
	public static String getMastroPropertiesFile(String file) throws ParserConfigurationException, SAXException, IOException {
		Element onto = child(getRoot(file), EQLSerializer.E_SOURCE_ONTOLOGY);
		return onto == null ? null : text(onto, E_PROPERTIES);
	}

	public static String getOutputFile(String file) throws ParserConfigurationException, SAXException, IOException {
		return text(getRoot(file), EQLSerializer.E_OUTPUT_FILE);
	}

	/**
	 * Head terms are ordered by their position attribute; without one they keep document order.
	 */
	private static void readHeadTerms(Element table, List<String> names, List<String> types) throws EQLProcessorException {
		TreeMap<Integer, Element> ordered = new TreeMap<Integer, Element>();
		// next is the implied position of a term without a position attribute: one past the
		// previous term. For an unmarked term, then "5", then another unmarked term, the positions
		// are 1, 5 and 6.
		int next = 1;
		for (Element ht : children(table, EQLSerializer.E_HEAD_TERM)) {
			String pos = ht.getAttribute(EQLSerializer.A_POSITION);
			int p;
			try {
				// getAttribute returns "" for an absent attribute, which is what the length test
				// detects.
				p = pos.length() == 0 ? next : Integer.parseInt(pos.trim());
			} catch (NumberFormatException e) {
				throw new EQLProcessorException("Position of head term " + ht.getAttribute(EQLSerializer.A_NAME) + " is not a number: " + pos);
			}
			// TreeMap.put returns the element already stored under that key, so a repeated
			// position is rejected, whether written or implied. For example, an unmarked term
			// followed by one with position "1" clashes at 1.
			if (ordered.put(p, ht) != null) {
				throw new EQLProcessorException("Two head terms at position " + p + " in table " + table.getAttribute(EQLSerializer.A_ID));
			}
			next = p + 1;
		}
		for (Element ht : ordered.values()) {
			names.add(ht.getAttribute(EQLSerializer.A_NAME));
			// types is null for Sparql tables, which keep names only; an sqlTable term without a
			// type attribute adds "".
			if (types != null) types.add(ht.getAttribute(A_TYPE));
		}
	}

	public static EQLQuery getEQLQuery(String file) throws ParserConfigurationException, SAXException, IOException, EQLProcessorException, ClassNotFoundException, SQLException {
		Element root = getRoot(file);
		String id = root.getAttribute(EQLSerializer.A_ID);
		DBInfo target = getDBInfo(child(root, EQLSerializer.E_TEMPORARY_DATABASE));
		DBInfo source = getDBInfo(child(root, E_SOURCE_DATABASE));
		DBInfo defaultSource = getDBInfo(child(root, E_DEFAULT_SOURCE_DATABASE));
		// Without a defaultSourceDatabase, an sqlTable that has no sourceDatabase of its own falls
		// back to the top-level source, which may itself be null.
		if (defaultSource == null) defaultSource = source;

		List<ITableDefinition> tables = new LinkedList<ITableDefinition>();
		NodeList all = root.getChildNodes();
		for (int i = 0; i < all.getLength(); i++) {
			Node n = all.item(i);
			// Tables are added in document order, which becomes the index order of
			// EQLQuery.getTableDefinition; elements other than the two table tags are skipped.
			if (n.getNodeType() != Node.ELEMENT_NODE) continue;
			Element t = (Element) n;
			// A table's own implClass overrides the default materializer for its kind.
			String implClass = text(t, E_IMPL_CLASS);
			if (t.getTagName().equals(EQLSerializer.E_SPARQL_TABLE)) {
				List<String> names = new LinkedList<String>();
				readHeadTerms(t, names, null);
				// The two false arguments are the same for every Sparql table read here.
				tables.add(new SparqlTableDefinition(t.getAttribute(EQLSerializer.A_ID), names, text(t, EQLSerializer.E_CODE),
						false, false, implClass == null ? SPARQL_MATERIALIZER : implClass));
			} else if (t.getTagName().equals(E_SQL_TABLE)) {
				List<String> names = new LinkedList<String>();
				List<String> types = new LinkedList<String>();
				readHeadTerms(t, names, types);
				DBInfo db = getDBInfo(child(t, E_SOURCE_DATABASE));
				tables.add(new SqlTableDefinition(t.getAttribute(EQLSerializer.A_ID), names, types, text(t, EQLSerializer.E_CODE),
						db == null ? defaultSource : db, implClass == null ? SQL_MATERIALIZER : implClass));
			}
		}

		// text reads only the root's direct code child, so each table's own code element is not
		// taken as the final SQL.
		String code = text(root, EQLSerializer.E_CODE);
		String output = text(root, EQLSerializer.E_OUTPUT_FILE);
		String description = text(root, EQLSerializer.E_DESCRIPTION);
		String author = text(root, EQLSerializer.E_AUTHOR);
		// A specification without a temporary database or output file (an EQL constraint) only
		// carries the query itself.
		if (target == null || output == null) {
			return new EQLQuery(id, description, author, tables, code);
		}
		// The plain source is passed here, not defaultSource, so a query built this way reports
		// null as its source database when the file has no sourceDatabase element.
		return new EQLQuery(id, description, author, tables, target, source, code, output);
	}
}
