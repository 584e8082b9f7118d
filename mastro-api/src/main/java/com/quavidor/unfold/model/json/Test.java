/*
 * Reads query catalog entries from an XML file and writes them out as a JSON query catalog grouped
 * by user. Each generator parses every queryCatalogEntry element into a JSONQueryCatalogEntry that
 * holds the element's id attribute, code text and description text. It then sorts the entries by
 * id, wraps them in one JSONUserQueryCatalog per user and passes the assembled JSONQueryCatalog to
 * JSONQueryCatalog.writeToFile. The first generator builds three user catalogs from one file, and
 * the second builds a single expert catalog from another file. main runs only the second.
 */
package com.quavidor.unfold.model.json;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Test {

	
	public static void generateIstatQueryCatalog() throws FileNotFoundException, SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Switching off external general and parameter entities stops the parser from resolving
		// entity references to outside resources while it reads the input file.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = dbf.newDocumentBuilder(); 
		Document doc = builder.parse(new FileInputStream("./src/test/resources/istat/catalogo_query_poc.xml"));
		// getElementsByTagName searches the whole tree, so entry elements are found at any depth
		// and kept in document order.
		NodeList nl = doc.getElementsByTagName("queryCatalogEntry");
		
		JSONUserQueryCatalog uqc1 = new JSONUserQueryCatalog();
		JSONUserQueryCatalog uqc2 = new JSONUserQueryCatalog();
		JSONUserQueryCatalog uqc3 = new JSONUserQueryCatalog();
		
		uqc1.setUser("expert");
		uqc2.setUser("admin");
		uqc3.setUser("common");
		
		List<JSONQueryCatalogEntry> entries1 = new LinkedList<>();
		List<JSONQueryCatalogEntry> entries2 = new LinkedList<>();
		List<JSONQueryCatalogEntry> entries3 = new LinkedList<>();
		
		for (int i=0;i<nl.getLength();i++) {
			Element el = (Element) nl.item(i);
			// Only the first description and code children are read. If an entry lacks one,
			// item(0) yields null and getTextContent throws a NullPointerException. A missing id
			// attribute comes back as an empty string, as DOM getAttribute specifies.
			String descr = el.getElementsByTagName("description").item(0).getTextContent();
			String code = el.getElementsByTagName("code").item(0).getTextContent();
			String id = el.getAttribute("id");
			JSONQueryCatalogEntry qce = new JSONQueryCatalogEntry();
			
			qce.setQueryID(id);
			qce.setQueryCode(code);
			qce.setQueryDescr(descr);
			
			// The same entry object goes into all three lists, so the user catalogs share
			// instances and a change to one entry shows in every catalog. Only the order of each
			// list is separate.
			entries1.add(qce);
			entries2.add(qce);
			entries3.add(qce);
		}
		
		// Ids compare as strings, so the order is lexicographic: ids "2", "10" and "9" sort as
		// "10", "2", "9".
		Collections.sort(entries1, new Comparator<JSONQueryCatalogEntry>() {
			@Override
			public int compare(JSONQueryCatalogEntry arg0, JSONQueryCatalogEntry arg1) {
				return arg0.getQueryID().compareTo(arg1.getQueryID());
			}
		});
		
		Collections.sort(entries2, new Comparator<JSONQueryCatalogEntry>() {
			@Override
			public int compare(JSONQueryCatalogEntry arg0, JSONQueryCatalogEntry arg1) {
				return arg0.getQueryID().compareTo(arg1.getQueryID());
			}
		});
		
		Collections.sort(entries3, new Comparator<JSONQueryCatalogEntry>() {
			@Override
			public int compare(JSONQueryCatalogEntry arg0, JSONQueryCatalogEntry arg1) {
				return arg0.getQueryID().compareTo(arg1.getQueryID());
			}
		});
		
		uqc1.setQueries(entries1);
		uqc2.setQueries(entries2);
		uqc3.setQueries(entries3);
		
		List<JSONUserQueryCatalog> catalogs = new LinkedList<JSONUserQueryCatalog>();
		
		catalogs.add(uqc1);
		catalogs.add(uqc2);
		catalogs.add(uqc3);
		
		JSONQueryCatalog catalog = new JSONQueryCatalog();
		
		catalog.setUserCatalogs(catalogs);
		
		// writeToFile is called only after every user list has been sorted and attached, so the
		// catalog it receives carries the sorted order.
		JSONQueryCatalog.writeToFile(catalog, "./src/test/resources/istat/query_catalog.json");
	}
	
	
	/**
	 * Uses the same parse, map and sort steps as the method above, but reads a different input
	 * file and produces one catalog for the expert user only.
	 */
	public static void generateIstatQueryCatalogACI() throws FileNotFoundException, SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = dbf.newDocumentBuilder(); 
		
		Document doc = builder.parse(new FileInputStream("C:/Users/jdoe/Downloads/dicembre2017.queries"));
		
		NodeList nl = doc.getElementsByTagName("queryCatalogEntry");
		
		JSONUserQueryCatalog uqc1 = new JSONUserQueryCatalog();
		
		uqc1.setUser("expert");
		
		List<JSONQueryCatalogEntry> entries1 = new LinkedList<>();
		
		for (int i=0;i<nl.getLength();i++) {
			Element el = (Element) nl.item(i);
			String descr = el.getElementsByTagName("description").item(0).getTextContent();
			String code = el.getElementsByTagName("code").item(0).getTextContent();
			String id = el.getAttribute("id");
			JSONQueryCatalogEntry qce = new JSONQueryCatalogEntry();
			
			qce.setQueryID(id);
			qce.setQueryCode(code);
			qce.setQueryDescr(descr);
			
			entries1.add(qce);
		}
		
		Collections.sort(entries1, new Comparator<JSONQueryCatalogEntry>() {
			@Override
			public int compare(JSONQueryCatalogEntry arg0, JSONQueryCatalogEntry arg1) {
				return arg0.getQueryID().compareTo(arg1.getQueryID());
			}
		});
		
		uqc1.setQueries(entries1);
		
		List<JSONUserQueryCatalog> catalogs = new LinkedList<JSONUserQueryCatalog>();
		
		catalogs.add(uqc1);
		
		JSONQueryCatalog catalog = new JSONQueryCatalog();
		
		catalog.setUserCatalogs(catalogs);
		
		JSONQueryCatalog.writeToFile(catalog, "C:/Users/jdoe/Desktop/query_catalog.json");
	}
		
	
	/**
	 * Runs only the single-user generator. The three-user generator has to be called explicitly if
	 * it is wanted.
	 */
	public static void main(String[] args) throws JSONException, FileNotFoundException, SAXException, IOException, ParserConfigurationException {
		
		generateIstatQueryCatalogACI();
		
	}
	
}
