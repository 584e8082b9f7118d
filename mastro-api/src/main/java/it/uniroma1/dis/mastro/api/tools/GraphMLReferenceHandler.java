/*
 * Loads GraphML reference files into three maps keyed by reference name, one each for concepts,
 * attributes and roles, and answers lookups on them. load parses the file, then read walks each
 * kind of element and turns its fileName, x, y, w and h children into a GraphMLReference filed
 * under its name attribute. Repeated load calls add to the same maps, so a name seen twice keeps
 * every reference in load order. Lookups merge the entries stored under a predicate's full name
 * and under its local name.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the GraphML references of concepts, attributes and roles read from a references file
 * (root graphReferences, with concept, attribute and role elements as written by
 * GraphMLReferencesGenerator). A reference name is either the full IRI of the predicate
 * (when the file was generated with a default IRI) or its local name.
 */
public class GraphMLReferenceHandler {

	private static final String CONCEPT = "concept";
	private static final String ATTRIBUTE = "attribute";
	private static final String ROLE = "role";

	/**
	 * Insertion-ordered maps make toString list names in the order they were first read.
	 */
	private Map<String, List<GraphMLReference>> concepts = new LinkedHashMap<String, List<GraphMLReference>>();
	private Map<String, List<GraphMLReference>> attributes = new LinkedHashMap<String, List<GraphMLReference>>();
	private Map<String, List<GraphMLReference>> roles = new LinkedHashMap<String, List<GraphMLReference>>();

	/**
	 * Adds the references of the given file to the ones already loaded.
	 */
	public void load(String path) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new File(path));
		Element root = doc.getDocumentElement();
		read(root, CONCEPT, concepts);
		read(root, ATTRIBUTE, attributes);
		read(root, ROLE, roles);
	}

	private static void read(Element root, String tag, Map<String, List<GraphMLReference>> target) throws SAXException {
		// getElementsByTagName matches at any depth below root, not only direct children.
		NodeList nl = root.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			String name = e.getAttribute("name");
			GraphMLReference ref = new GraphMLReference(name, childText(e, "fileName"),
					childInt(e, "x"), childInt(e, "y"), childInt(e, "w"), childInt(e, "h"));
			List<GraphMLReference> l = target.get(name);
			if (l == null) {
				l = new LinkedList<GraphMLReference>();
				target.put(name, l);
			}
			l.add(ref);
		}
	}

	/**
	 * A missing child raises a SAXException that stops the load, but references already stored by
	 * earlier elements stay in the maps.
	 */
	private static String childText(Element e, String tag) throws SAXException {
		NodeList nl = e.getElementsByTagName(tag);
		Node n = nl.item(0);
		if (n == null)
			throw new SAXException("Missing element " + tag + " in GraphML reference " + e.getAttribute("name"));
		// Trimming lets values with surrounding whitespace, such as " 12 ", still parse as
		// numbers.
		return n.getTextContent().trim();
	}

	private static int childInt(Element e, String tag) throws SAXException {
		String s = childText(e, tag);
		try {
			// A non-integer such as "1.5" becomes a SAXException naming the element and the
			// reference.
			return Integer.parseInt(s);
		} catch (NumberFormatException x) {
			throw new SAXException("Wrong value '" + s + "' of element " + tag + " in GraphML reference " + e.getAttribute("name"));
		}
	}

	private static GraphMLReference[] lookup(Map<String, List<GraphMLReference>> map, String fullName, String localName) {
		List<GraphMLReference> res = new LinkedList<GraphMLReference>();
		if (map.containsKey(fullName))
			res.addAll(map.get(fullName));
		// When both names are equal the list is added only once, so references are not doubled.
		if (!fullName.equals(localName) && map.containsKey(localName))
			res.addAll(map.get(localName));
		return res.toArray(new GraphMLReference[res.size()]);
	}

	public GraphMLReference[] getConceptReferences(AtomicConcept c) {
		return lookup(concepts, c.getName(), c.getLocalName());
	}

	public GraphMLReference[] getAttributeReferences(ConceptAttribute a) {
		return lookup(attributes, a.getName(), a.getLocalName());
	}

	public GraphMLReference[] getRoleReferences(AtomicRole r) {
		return lookup(roles, r.getName(), r.getLocalName());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		append(sb, CONCEPT, concepts);
		append(sb, ATTRIBUTE, attributes);
		append(sb, ROLE, roles);
		return sb.toString();
	}

	/**
	 * Each reference becomes one line, e.g. "concept Student -> uni.graphml?x=10&y=20&w=90&h=30".
	 */
	private static void append(StringBuilder sb, String kind, Map<String, List<GraphMLReference>> map) {
		for (List<GraphMLReference> l : map.values())
			for (GraphMLReference r : l)
				sb.append(kind).append(' ').append(r).append('\n');
	}
}
