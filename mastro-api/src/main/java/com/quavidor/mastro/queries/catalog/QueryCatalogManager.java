/*
 * Creates, edits, saves and loads query catalogs. addQuery and removeQuery never change a
 * catalog's list in place; they build a new list and install it with setQueries. write turns a
 * catalog into a queryCatalog element holding one queryCatalogEntry per entry, each with
 * description and code children. load parses that layout back, rejecting repeated or blank IDs.
 */
package com.quavidor.mastro.queries.catalog;

import com.quavidor.mastro.queries.catalog.exception.QueryCatalogException;

import it.uniroma1.dis.mastro.api.tools.GlobalTools;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QueryCatalogManager {
	
	private static final String NAME = "name";
	
	private static final String QUERY_CATALOG = "queryCatalog";
	private static final String QUERY_CATALOG_ENTRY = "queryCatalogEntry";
	private static final String ID = "id";
	private static final String DESCRIPTION = "description";
	private static final String CODE = "code";

	/**
	 * Installs the given list as is, without checking it for null or repeated IDs.
	 */
	public static QueryCatalog getCatalog(List<QueryCatalogEntry> q, String n){
		QueryCatalog qc = new QueryCatalog();
		qc.setName(n);
		qc.setQueries(q);
		return qc;
	}
	
	/**
	 * Leaves the catalog with the empty list its constructor creates.
	 */
	public static QueryCatalog getCatalog(String n){
		QueryCatalog qc = new QueryCatalog();
		qc.setName(n);
		return qc;
	}
	
	/**
	 * Null arguments are ignored. A repeated ID throws before setQueries, so the catalog keeps its
	 * old list; otherwise the new entry goes last.
	 */
	public static void addQuery(QueryCatalog qc, QueryCatalogEntry qce) throws QueryCatalogException{
		if (qc == null)
			return;
		if (qce == null)
			return;
		List<QueryCatalogEntry> qs = qc.getQueries();
		// Copying leaves any list obtained earlier from getQueries unchanged.
		List<QueryCatalogEntry> newqs = new LinkedList<QueryCatalogEntry>();
		for (QueryCatalogEntry q:qs){
			if (q.getId().equals(qce.getId()))
				throw new QueryCatalogException("Catalog "+qc.getName()+" already contains a query with id "+qce.getId());
			newqs.add(q);
		}
		newqs.add(qce);
		qc.setQueries(newqs);
	}
	
	/**
	 * Drops every entry with an equal ID, not just the same object; an absent ID raises nothing.
	 */
	public static void removeQuery(QueryCatalog qc, QueryCatalogEntry qce) throws QueryCatalogException{
		if (qc == null)
			return;
		if (qce == null)
			return;
		List<QueryCatalogEntry> qs = qc.getQueries();
		List<QueryCatalogEntry> newqs = new LinkedList<QueryCatalogEntry>();
		for (QueryCatalogEntry q:qs){
			if (q.getId().equals(qce.getId()))
				continue;
			newqs.add(q);
		}
		qc.setQueries(newqs);
	}
	
	/**
	 * Passes the DOM from getDocument to GlobalTools.serialize with the target path.
	 */
	public static void write(QueryCatalog qc, String filePath) throws ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException, IOException, ParserConfigurationException{
		GlobalTools.serialize(getDocument(qc), filePath);
	}
	
	private static Document getDocument(QueryCatalog qc) throws ParserConfigurationException{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		DOMImplementation impl = builder.getDOMImplementation();
		// The document starts without a root; the catalog element is appended as the root only
		// after all entries are attached.
		Document doc = impl.createDocument(null, null, null);
		Element catalogElement = doc.createElement(QUERY_CATALOG);
		catalogElement.setAttribute(NAME, qc.getName());
		
		for (QueryCatalogEntry qce:qc.getQueries()){
			Element entryElement = doc.createElement(QUERY_CATALOG_ENTRY);
			entryElement.setAttribute(ID, qce.getId());
			Element descriptionElement = doc.createElement(DESCRIPTION);
			// A null description or code leaves its element empty, which load reads back as an
			// empty string.
			if (qce.getDescription() != null)
				descriptionElement.appendChild(doc.createTextNode(qce.getDescription()));
			Element codeElement = doc.createElement(CODE);
			if (qce.getCode() != null)
				codeElement.appendChild(doc.createTextNode(qce.getCode()));
			entryElement.appendChild(descriptionElement);
			entryElement.appendChild(codeElement);
			catalogElement.appendChild(entryElement);
		}
		doc.appendChild(catalogElement);
		
		return doc;
	}

	/**
	 * Throws on a missing root name attribute, an entry without an id, a description or code count
	 * other than one, or a blank or repeated ID.
	 */
	public static QueryCatalog load(String filePath) throws IOException, SAXException, QueryCatalogException{
		QueryCatalog qc = new QueryCatalog();
		List<QueryCatalogEntry> qs = new LinkedList<QueryCatalogEntry>();
		List<String> qids = new LinkedList<String>();
		String nname = "";
		DOMParser parser = new DOMParser();
		//Do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(filePath);
		Document doc = parser.getDocument();
		// The root's tag is not checked; only its name attribute is read.
		NamedNodeMap attr = doc.getDocumentElement().getAttributes();
		Node name = attr.getNamedItem(NAME);
		if(name == null){
			throw new QueryCatalogException("Missing attribute "+NAME+" in document root element");
		}
			
		nname = name.getNodeValue();
		qc.setName(nname);

		// Finds entries at any depth in document order, and that order becomes the order of the
		// loaded list.
		NodeList list = doc.getElementsByTagName(QUERY_CATALOG_ENTRY);

		for (int i = 0; i < list.getLength(); i++) {
			Node act = list.item(i);
			String id = null;
			String descr = null;
			String code = null;
			Node nid = act.getAttributes().getNamedItem(ID);
			if (nid == null)
				throw new QueryCatalogException("Found query catalog entry without ID attribute");
			// Descendants at any depth are counted, so zero or two description elements both
			// throw.
			NodeList ndescr = ((Element)act).getElementsByTagName(DESCRIPTION);
			if (ndescr.getLength() != 1)
				throw new QueryCatalogException("Found query catalog entry without DESCRIPTION sub-element");
			NodeList ncode = ((Element)act).getElementsByTagName(CODE);
			if (ncode.getLength() != 1)
				throw new QueryCatalogException("Found query catalog entry without CODE sub-element");
			id = nid.getNodeValue();
			descr = ndescr.item(0).getTextContent();
			code = ncode.item(0).getTextContent();
			
			// For IDs a, b, a the third entry throws and no catalog is returned.
			if (qids.contains(id)){
				throw new QueryCatalogException("Adding duplicate ID "+id+" to query catalog");
			}
			qids.add(id);
			qs.add(getQueryCatalogEntry(id, descr, code));
		}
		qc.setQueries(qs);
		return qc;     	
	}
	
	/**
	 * A whitespace-only ID such as "  " trims to length 0 and is rejected; description and code
	 * may be null.
	 */
	public static QueryCatalogEntry getQueryCatalogEntry(String id, String descr, String code) throws QueryCatalogException{
		if (id == null || (id.trim().length() == 0))
			throw new QueryCatalogException("Query catalog entry ID cannot be null not empty");
		QueryCatalogEntry qce = new QueryCatalogEntry();
		qce.setId(id);
		qce.setDescription(descr);
		qce.setCode(code);
		return qce;
	}

}
