/*
 * Turns a GraphOL XML diagram into an OWL ontology in three reading steps and two translation
 * passes. readDocument checks the root, readPrefixes fills the prefix map and yields the ontology
 * IRI, and readDiagrams records every node by id. readDiagrams also folds each input edge into its
 * target's operand list and keeps every other edge. parseOWLOntology then translates every node
 * through expression, which recurses along operands, to add declarations and disjointness, and
 * translates each kept edge through axiom. The prefixes, nodes and edges fields are shared by
 * these steps and are cleared at the start of each parse.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.parsers.graphol.GraphOLEdgeI;
import it.uniroma1.dis.mastro.parsers.graphol.GraphOLNodeI;
import it.uniroma1.dis.mastro.parsers.graphol.exception.GraphOLParserException;
import it.uniroma1.dis.mastro.parsers.graphol.exception.GraphOLUnknownPrefixException;
import it.uniroma1.dis.mastro.parsers.graphol.impl.GraphOLEdgePoint;
import it.uniroma1.dis.mastro.parsers.graphol.impl.GraphOLNodeGeometry;
import it.uniroma1.dis.mastro.parsers.graphol.impl.GraphOLNodeLabel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a GraphOL diagram file and builds the OWL ontology it draws.
 * <p>
 * The file is XML: an ontology element (attributes iri and prefix, the default prefix, and an
 * optional prefixes list of prefix elements with value and namespace), then diagrams with node
 * and edge elements. A node has type, id and color, a geometry (x, y, width, height) and a label
 * (the entity name, prefix:name or name in the default namespace, or the operator text). An edge
 * has type, id, source and target node ids and its bend points.
 * <p>
 * Entity nodes: concept, role, attribute, value-domain, individual. Operator nodes, fed by input
 * edges: domain-restriction and range-restriction (label exists or forall, on a role or
 * attribute, with an optional concept or value-domain filler), complement, union,
 * disjoint-union, intersection, role-inverse. Axiom edges: inclusion (source included in
 * target), equivalence, membership (individual in concept).
 */
public class GraphOLParser {

	/**
	 * Namespace bound to the owl prefix by readPrefixes.
	 */
	private static final String OWL = "http://www.w3.org/2002/07/owl#";

	/**
	 * One factory for every translation step; the axioms it builds go into the ontology of a
	 * manager created anew for each parse.
	 */
	private final OWLDataFactory df = OWLManager.getOWLDataFactory();
	/**
	 * Maps a label prefix to its namespace; the key for labels without a prefix is set from the
	 * ontology IRI.
	 */
	private final Map<String, String> prefixes = new HashMap<String, String>();
	/**
	 * Keyed by node id and kept in document order, so declarations are added in the order nodes
	 * appear; readDiagrams rejects a repeated id.
	 */
	private final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
	/**
	 * Holds only the non-input edges; input edges live on as Node.inputs.
	 */
	private final List<Edge> edges = new LinkedList<Edge>();

	/** A node of the diagram. */
	private static class Node implements GraphOLNodeI {
		private GraphOLNodeLabel label;
		private GraphOLNodeGeometry geometry;
		private String type;
		private String color;
		private String id;
		/**
		 * Sources of the input edges that end at this node, in the document order of those edges;
		 * operator nodes read their operands from here by index.
		 */
		private final List<Node> inputs = new LinkedList<Node>();

		public void setNodeLabel(GraphOLNodeLabel nodeLabel) { label = nodeLabel; }
		public void setNodeGeometry(GraphOLNodeGeometry nodeGeometry) { geometry = nodeGeometry; }
		public void setNodeType(String nodeType) { type = nodeType; }
		public void setNodeColor(String nodeColor) { color = nodeColor; }
		public void setNodeId(String nodeId) { id = nodeId; }
		public GraphOLNodeLabel getNodeLabel() { return label; }
		public GraphOLNodeGeometry getNodeGeometry() { return geometry; }
		public String getNodeType() { return type; }
		public String getNodeColor() { return color; }
		public String getNodeId() { return id; }
	}

	/** An edge of the diagram. */
	private static class Edge implements GraphOLEdgeI {
		private List<GraphOLEdgePoint> points = new LinkedList<GraphOLEdgePoint>();
		private String type;
		private String id;
		private String source;
		private String target;

		public List<GraphOLEdgePoint> getPoints() { return points; }
		public String getEdgeType() { return type; }
		public String getEdgeId() { return id; }
		public String getSourceNodeId() { return source; }
		public String getTargetNodeId() { return target; }
		public void setPoints(List<GraphOLEdgePoint> l) { points = l; }
		public void setEdgeType(String t) { type = t; }
		public void setEdgeId(String id) { this.id = id; }
		public void setSourceNodeId(String id) { source = id; }
		public void setTargetNodeId(String id) { target = id; }
	}

	/**
	 * The complement of a role or attribute, or the range of an attribute: these only stand as
	 * one side of an inclusion, which becomes a disjointness or a range axiom.
	 */
	private static class Partial {
		/**
		 * Either "complement" or "range".
		 */
		private final String kind;
		/**
		 * The role or attribute expression under the complement, or the OWLDataProperty whose
		 * range is meant.
		 */
		private final Object operand;

		Partial(String kind, Object operand) {
			this.kind = kind;
			this.operand = operand;
		}
	}

	/**
	 * Reads the diagram file and returns a new ontology holding its axioms. A file that is not a
	 * well-formed GraphOL diagram gives an IOException whose cause is the GraphOLParserException
	 * (or GraphOLUnknownPrefixException) that says why.
	 */
	public OWLOntology parseOWLOntology(String grapholFile) throws IOException {
		// Every checked parser error is turned into an IOException; an IOException from reading
		// the file passes through unchanged.
		try {
			// Clearing first keeps repeated calls on one instance independent of each other.
			prefixes.clear();
			nodes.clear();
			edges.clear();
			Element root = readDocument(grapholFile);
			String ontologyIri = readPrefixes(root);
			readDiagrams(root);
			OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
			OWLOntology onto = manager.createOntology(IRI.create(ontologyIri));
			// Every node is translated, even one joined by no axiom edge, so one bad operator node
			// anywhere fails the whole parse.
			for (Node n : nodes.values()) {
				Object e = expression(n, new HashSet<Node>());
				// A disjoint-union node gets two things: the union itself, from expression, and
				// this disjointness of its operands. The cast holds because expression always
				// builds an OWLObjectUnionOf from at least two operands for this type.
				if (n.getNodeType().equals("disjoint-union")) {
					manager.addAxiom(onto, df.getOWLDisjointClassesAxiom(((OWLObjectUnionOf) e).getOperands()));
				}
				// Declarations go only to named classes, named object properties and data
				// properties; role inverses and other anonymous expressions, value-domains and
				// individuals get none.
				if (e instanceof OWLClassExpression && !((OWLClassExpression) e).isAnonymous()) {
					manager.addAxiom(onto, df.getOWLDeclarationAxiom(((OWLClassExpression) e).asOWLClass()));
				} else if (e instanceof OWLObjectPropertyExpression && !((OWLObjectPropertyExpression) e).isAnonymous()) {
					manager.addAxiom(onto, df.getOWLDeclarationAxiom(((OWLObjectPropertyExpression) e).asOWLObjectProperty()));
				} else if (e instanceof OWLDataProperty) {
					manager.addAxiom(onto, df.getOWLDeclarationAxiom((OWLDataProperty) e));
				}
			}
			// Each edge translates its two endpoints again from scratch, after all declarations
			// are in place.
			for (Edge edge : edges) {
				OWLAxiom ax = axiom(edge);
				if (ax != null) manager.addAxiom(onto, ax);
			}
			return onto;
		} catch (GraphOLParserException e) {
			throw new IOException("Cannot read GraphOL file " + grapholFile + ": " + e.getMessage(), e);
		} catch (GraphOLUnknownPrefixException e) {
			throw new IOException("Cannot read GraphOL file " + grapholFile + ": " + e.getMessage(), e);
		} catch (SAXException e) {
			throw new IOException("Cannot read GraphOL file " + grapholFile + ": " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			// Configuration and ontology-creation failures are wrapped without the file name.
			throw new IOException(e);
		} catch (OWLOntologyCreationException e) {
			throw new IOException(e);
		}
	}

	private Element readDocument(String file) throws ParserConfigurationException, SAXException, IOException, GraphOLParserException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A file with a DOCTYPE declaration fails with a SAXException, which the caller reports as
		// an IOException.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new File(file));
		Element root = doc.getDocumentElement();
		// Only a graphol root is accepted.
		if (!root.getTagName().equals("graphol")) {
			throw new GraphOLParserException("root element is <" + root.getTagName() + ">, expected <graphol>");
		}
		return root;
	}

	/**
	 * getElementsByTagName searches all descendants in document order, not only direct children.
	 * That is how nodes and edges of every diagram are found from the root, and how every nested
	 * point of an edge is found.
	 */
	private static List<Element> elements(Element parent, String name) {
		List<Element> out = new LinkedList<Element>();
		NodeList all = parent.getElementsByTagName(name);
		for (int i = 0; i < all.getLength(); i++) out.add((Element) all.item(i));
		return out;
	}

	/**
	 * Trimmed text of the first matching descendant, or null when there is none.
	 */
	private static String childText(Element parent, String name) {
		NodeList l = parent.getElementsByTagName(name);
		return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
	}

	/**
	 * A missing or empty attribute reads as 0 and a non-numeric one is an error: x="12.5" gives
	 * 12.5, and no x gives 0.
	 */
	private static double number(Element e, String attribute) throws GraphOLParserException {
		String v = e.getAttribute(attribute);
		if (v.length() == 0) return 0;
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException ex) {
			throw new GraphOLParserException("attribute " + attribute + " of <" + e.getTagName() + "> is not a number: " + v);
		}
	}

	/** Reads the default and the declared prefixes; returns the ontology IRI. */
	private String readPrefixes(Element root) throws GraphOLParserException {
		// The standard prefixes go in first, so a prefix element declaring one of these names
		// replaces it.
		prefixes.put("owl", OWL);
		prefixes.put("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		prefixes.put("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
		prefixes.put("xsd", "http://www.w3.org/2001/XMLSchema#");
		List<Element> onto = elements(root, "ontology");
		if (onto.isEmpty() || onto.get(0).getAttribute("iri").length() == 0) {
			throw new GraphOLParserException("missing <ontology iri=...> element");
		}
		String iri = onto.get(0).getAttribute("iri");
		// The namespace is the IRI itself when it ends in # or /, otherwise the IRI plus #: an IRI
		// ending in "onto" gives "onto#". The returned ontology IRI stays without the added #.
		String ns = iri.endsWith("#") || iri.endsWith("/") ? iri : iri + "#";
		prefixes.put("", ns);
		String prefix = onto.get(0).getAttribute("prefix");
		// The declared default prefix maps to the same namespace as bare labels.
		if (prefix.length() > 0) prefixes.put(prefix, ns);
		// Prefix entries lacking a value or a namespace are skipped; a later entry with the same
		// value overrides an earlier one.
		for (Element p : elements(root, "prefix")) {
			String value = childText(p, "value");
			String namespace = childText(p, "namespace");
			if (value != null && namespace != null) prefixes.put(value, namespace);
		}
		return iri;
	}

	private void readDiagrams(Element root) throws GraphOLParserException {
		// All nodes are read before any edge, so an edge may name a node that appears after it in
		// the file.
		for (Element e : elements(root, "node")) {
			Node n = new Node();
			n.setNodeId(e.getAttribute("id"));
			n.setNodeType(e.getAttribute("type"));
			n.setNodeColor(e.getAttribute("color"));
			// Geometry and label are optional; only the first of each is used.
			List<Element> g = elements(e, "geometry");
			if (!g.isEmpty()) {
				Element ge = g.get(0);
				n.setNodeGeometry(new GraphOLNodeGeometry(number(ge, "x"), number(ge, "y"), number(ge, "width"), number(ge, "height")));
			}
			List<Element> l = elements(e, "label");
			if (!l.isEmpty()) {
				// Removing all whitespace turns a label wrapped as "my Class" into "myClass".
				Element le = l.get(0);
				// Labels may be wrapped over several lines in the drawing.
				n.setNodeLabel(new GraphOLNodeLabel(le.getTextContent().replaceAll("\\s+", ""), number(le, "x"), number(le, "y")));
			}
			// getAttribute returns an empty string for a missing attribute, so empty means absent
			// here.
			if (n.getNodeId().length() == 0 || n.getNodeType().length() == 0) {
				throw new GraphOLParserException("node without id or type");
			}
			// put returns the node already stored under the id, which flags a duplicate.
			if (nodes.put(n.getNodeId(), n) != null) {
				throw new GraphOLParserException("two nodes with id " + n.getNodeId());
			}
		}
		for (Element e : elements(root, "edge")) {
			Edge edge = new Edge();
			edge.setEdgeId(e.getAttribute("id"));
			edge.setEdgeType(e.getAttribute("type"));
			edge.setSourceNodeId(e.getAttribute("source"));
			edge.setTargetNodeId(e.getAttribute("target"));
			List<GraphOLEdgePoint> points = new LinkedList<GraphOLEdgePoint>();
			for (Element p : elements(e, "point")) points.add(new GraphOLEdgePoint(number(p, "x"), number(p, "y")));
			edge.setPoints(points);
			Node source = nodes.get(edge.getSourceNodeId());
			Node target = nodes.get(edge.getTargetNodeId());
			// When both ends are unknown, the message names the source.
			if (source == null || target == null) {
				throw new GraphOLParserException("edge " + edge.getEdgeId() + " joins unknown node "
						+ (source == null ? edge.getSourceNodeId() : edge.getTargetNodeId()));
			}
			// An input edge feeds its source in as the next operand of its target. Every other
			// edge is kept whatever its type, and an unsupported type fails later in axiom.
			if (edge.getEdgeType().equals("input")) target.inputs.add(source);
			else edges.add(edge);
		}
	}

	/**
	 * Splits the label at its first colon: "ex:Person" gives prefix "ex" and local "Person".
	 * "Person" and ":Person" both resolve in the default namespace. A prefix with no entry in the
	 * map raises GraphOLUnknownPrefixException.
	 */
	private IRI iri(Node n) throws GraphOLParserException, GraphOLUnknownPrefixException {
		if (n.getNodeLabel() == null || n.getNodeLabel().getText().length() == 0) {
			throw new GraphOLParserException(n.getNodeType() + " node " + n.getNodeId() + " has no label");
		}
		String text = n.getNodeLabel().getText();
		int colon = text.indexOf(':');
		String prefix = colon < 0 ? "" : text.substring(0, colon);
		String local = text.substring(colon + 1);
		String ns = prefixes.get(prefix);
		if (ns == null) throw new GraphOLUnknownPrefixException(prefix, local);
		return IRI.create(ns + local);
	}

	/**
	 * Fails when the node has fewer than i+1 operands.
	 */
	private Object input(Node n, int i, Set<Node> visiting) throws GraphOLParserException, GraphOLUnknownPrefixException {
		if (n.inputs.size() <= i) {
			throw new GraphOLParserException(n.getNodeType() + " node " + n.getNodeId() + " lacks an input");
		}
		return expression(n.inputs.get(i), visiting);
	}

	/**
	 * Operands of boolean operators and class fillers must be class expressions.
	 */
	private OWLClassExpression classExpression(Object o, Node n) throws GraphOLParserException {
		if (o instanceof OWLClassExpression) return (OWLClassExpression) o;
		throw new GraphOLParserException("node " + n.getNodeId() + " needs concept inputs");
	}

	/**
	 * The OWL object a node stands for: a class expression, an object property expression, a data
	 * property, a data range or an individual.
	 */
	private Object expression(Node n, Set<Node> visiting) throws GraphOLParserException, GraphOLUnknownPrefixException {
		// visiting holds the nodes on the current recursion path, and meeting one again means the
		// input edges form a cycle. The finally block removes the node, so one node feeding two
		// operands of the same operator is not taken for a cycle.
		if (!visiting.add(n)) throw new GraphOLParserException("cycle of input edges through node " + n.getNodeId());
		try {
			String type = n.getNodeType();
			if (type.equals("concept")) return df.getOWLClass(iri(n));
			if (type.equals("role")) return df.getOWLObjectProperty(iri(n));
			if (type.equals("attribute")) return df.getOWLDataProperty(iri(n));
			if (type.equals("value-domain")) return df.getOWLDatatype(iri(n));
			if (type.equals("individual")) return df.getOWLNamedIndividual(iri(n));
			// Only the first operand is read; any further ones are ignored.
			if (type.equals("role-inverse")) {
				Object p = input(n, 0, visiting);
				if (!(p instanceof OWLObjectPropertyExpression)) throw new GraphOLParserException("role-inverse node " + n.getNodeId() + " needs a role input");
				return ((OWLObjectPropertyExpression) p).getInverseProperty();
			}
			// Only a class operand yields a complement expression; any other operand yields a
			// Partial, which axiom accepts only as the target of an inclusion.
			if (type.equals("complement")) {
				Object o = input(n, 0, visiting);
				if (o instanceof OWLClassExpression) return df.getOWLObjectComplementOf((OWLClassExpression) o);
				// The complement of a role or attribute only occurs as the target of an inclusion.
				return new Partial("complement", o);
			}
			if (type.equals("union") || type.equals("disjoint-union") || type.equals("intersection")) {
				// A set, so equal operands collapse: two inputs from the same concept node leave
				// one operand and fail the two-input check.
				Set<OWLClassExpression> ops = new HashSet<OWLClassExpression>();
				for (int i = 0; i < n.inputs.size(); i++) ops.add(classExpression(input(n, i, visiting), n));
				if (ops.size() < 2) throw new GraphOLParserException(type + " node " + n.getNodeId() + " needs two inputs");
				// A disjoint-union is built as a plain union here; parseOWLOntology adds its
				// disjointness.
				return type.equals("intersection") ? df.getOWLObjectIntersectionOf(ops) : df.getOWLObjectUnionOf(ops);
			}
			if (type.equals("domain-restriction") || type.equals("range-restriction")) return restriction(n, visiting);
			throw new GraphOLParserException("node " + n.getNodeId() + " has unsupported type " + type);
		} finally {
			visiting.remove(n);
		}
	}

	private Object restriction(Node n, Set<Node> visiting) throws GraphOLParserException, GraphOLUnknownPrefixException {
		// A restriction with no label counts as exists.
		String label = n.getNodeLabel() == null ? "exists" : n.getNodeLabel().getText();
		boolean forall = label.equals("forall");
		if (!forall && !label.equals("exists")) throw new GraphOLParserException("restriction node " + n.getNodeId() + " has unsupported label " + label);
		boolean range = n.getNodeType().equals("range-restriction");
		Object property = null;
		Object filler = null;
		// Each operand is sorted by kind: a role, role inverse or attribute is the property,
		// anything else is the filler, and with several of a kind the last one wins.
		for (int i = 0; i < n.inputs.size(); i++) {
			Object o = input(n, i, visiting);
			if (o instanceof OWLObjectPropertyExpression || o instanceof OWLDataProperty) property = o;
			else filler = o;
		}
		if (property == null) throw new GraphOLParserException("restriction node " + n.getNodeId() + " needs a role or attribute input");
		// On an attribute, a range-restriction becomes a Partial("range") for axiom to pair with a
		// value-domain. A domain-restriction uses the filler when it is a data range, otherwise
		// the top datatype.
		if (property instanceof OWLDataProperty) {
			OWLDataProperty a = (OWLDataProperty) property;
			if (range) return new Partial("range", a);
			OWLDataRange d = filler instanceof OWLDataRange ? (OWLDataRange) filler : df.getTopDatatype();
			return forall ? df.getOWLDataAllValuesFrom(a, d) : df.getOWLDataSomeValuesFrom(a, d);
		}
		OWLObjectPropertyExpression r = (OWLObjectPropertyExpression) property;
		// The range of a role is the domain of its inverse: exists on the range of R with filler C
		// becomes ObjectSomeValuesFrom(inverse R, C).
		if (range) r = r.getInverseProperty();
		// No filler means owl:Thing; a filler that is no class expression fails.
		OWLClassExpression c = filler == null ? df.getOWLThing() : classExpression(filler, n);
		return forall ? df.getOWLObjectAllValuesFrom(r, c) : df.getOWLObjectSomeValuesFrom(r, c);
	}

	private OWLAxiom axiom(Edge edge) throws GraphOLParserException, GraphOLUnknownPrefixException {
		// Each endpoint gets its own visiting set, since they are separate translations.
		Object s = expression(nodes.get(edge.getSourceNodeId()), new HashSet<Node>());
		Object t = expression(nodes.get(edge.getTargetNodeId()), new HashSet<Node>());
		String type = edge.getEdgeType();
		// Membership needs an individual source and a class target; any other pair falls through
		// to the incompatible-kinds error.
		if (type.equals("membership")) {
			if (s instanceof OWLIndividual && t instanceof OWLClassExpression) return df.getOWLClassAssertionAxiom((OWLClassExpression) t, (OWLIndividual) s);
		} else if (type.equals("inclusion") || type.equals("equivalence")) {
			boolean eq = type.equals("equivalence");
			// Both sides must be of the same kind: two classes, two object property expressions or
			// two data properties.
			if (s instanceof OWLClassExpression && t instanceof OWLClassExpression) {
				return eq ? df.getOWLEquivalentClassesAxiom((OWLClassExpression) s, (OWLClassExpression) t)
						: df.getOWLSubClassOfAxiom((OWLClassExpression) s, (OWLClassExpression) t);
			}
			if (s instanceof OWLObjectPropertyExpression && t instanceof OWLObjectPropertyExpression) {
				return eq ? df.getOWLEquivalentObjectPropertiesAxiom((OWLObjectPropertyExpression) s, (OWLObjectPropertyExpression) t)
						: df.getOWLSubObjectPropertyOfAxiom((OWLObjectPropertyExpression) s, (OWLObjectPropertyExpression) t);
			}
			if (s instanceof OWLDataProperty && t instanceof OWLDataProperty) {
				return eq ? df.getOWLEquivalentDataPropertiesAxiom((OWLDataProperty) s, (OWLDataProperty) t)
						: df.getOWLSubDataPropertyOfAxiom((OWLDataProperty) s, (OWLDataProperty) t);
			}
			// An inclusion into the complement of a role or attribute becomes a disjointness of
			// the two; an equivalence with a complement is not accepted.
			if (!eq && t instanceof Partial && ((Partial) t).kind.equals("complement")) {
				Object c = ((Partial) t).operand;
				if (s instanceof OWLObjectPropertyExpression && c instanceof OWLObjectPropertyExpression) {
					return df.getOWLDisjointObjectPropertiesAxiom((OWLObjectPropertyExpression) s, (OWLObjectPropertyExpression) c);
				}
				if (s instanceof OWLDataProperty && c instanceof OWLDataProperty) {
					return df.getOWLDisjointDataPropertiesAxiom((OWLDataProperty) s, (OWLDataProperty) c);
				}
			}
			// An inclusion from the range of an attribute into a value-domain becomes a data
			// property range axiom.
			if (!eq && s instanceof Partial && ((Partial) s).kind.equals("range") && t instanceof OWLDataRange) {
				return df.getOWLDataPropertyRangeAxiom((OWLDataProperty) ((Partial) s).operand, (OWLDataRange) t);
			}
		} else {
			throw new GraphOLParserException("edge " + edge.getEdgeId() + " has unsupported type " + type);
		}
		// Reached by every membership, inclusion or equivalence whose endpoint kinds match no case
		// above.
		throw new GraphOLParserException(type + " edge " + edge.getEdgeId() + " joins nodes " + edge.getSourceNodeId()
				+ " and " + edge.getTargetNodeId() + " of incompatible kinds");
	}
}
