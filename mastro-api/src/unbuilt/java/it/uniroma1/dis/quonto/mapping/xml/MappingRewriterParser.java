/*
 * Reads an XML mapping specification with the Xerces DOM parser and turns its elements into
 * mapping-domain objects: primitive views over SQL queries, ontology predicate mappings, blocked
 * mappings, block definitions, inclusion and disjointness assertions between view projections, and
 * general GAV mappings that pair a conjunctive-query head with an SQL body. Each public entry
 * point parses the file again from its path, collects elements by tag name anywhere in the
 * document, and takes each rule's text from a `string` attribute of a named child element. Rule
 * strings are split by hand on parentheses and commas. parsePrimitiveViewHead and
 * parsePrimitiveTerms serve the older element kinds, while parseGeneralGAVMapping, splitTermList,
 * parseObjectMapping and parseValueMapping serve `mapping` elements. getPrimitiveViews and
 * getOntologyPredicateMappings append what the GAV mappings yield, and the inclusion and
 * disjointness readers need the primitive view list those produce.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.datasourcemanager.impl.DB2DataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.impl.DerbyDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.impl.MySqlDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.impl.NoDatabaseDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.impl.PostgresDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.impl.SQLServerDataSourceManager;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.IPrimitiveTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PViewHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveBlockMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptAttributeMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveConceptMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveObjectTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveRoleMappingHead;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveValueTerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewDisjointnessAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveViewInclusionAssertion;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ViewProjection;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveDisjointnessMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.translators.GeneralGAVMapping2IOntologyPredicateMapping;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static members and keeps no state between calls. The constants are the element and
 * attribute names the readers look for; most methods compare them case-sensitively with equals,
 * but getBlockDefinitions and parseGeneralGAVMappings match BLOCK, CQ, HEAD and SQL_QUERY with
 * equalsIgnoreCase.
 */
public class MappingRewriterParser {
	public static final String PRIMITIVE_VIEW = "primitiveView";
	public static final String BLOCKED_MAPPING = "blockedMapping";
	public static final String BLOCK = "block";
	public static final String BLOCKED = "blocked";
	public static final String INCLUSION = "inclusion";
	public static final String LEFT = "left";
	public static final String RIGHT = "right";
	public static final String ARG = "arg";
	public static final String ONTO_PREDICATE_MAPPING = "ontologyPredicateMapping";
	/**
	 * Upper case on purpose: the equals-based readers accept only an element spelled exactly HEAD.
	 */
	public static final String HEAD = "HEAD";
	public static final String CQ = "CQ";
	public static final String ID = "id";
	public static final String CONCEPT = "concept";
	public static final String ROLE = "role";
	public static final String ATTRIBUTE = "attribute";
	/**
	 * Name of the attribute that carries the rule text on every HEAD, CQ, SQLQuery, concept, role,
	 * attribute and blocked element.
	 */
	public static final String STRING = "string";
	public static final String SQL_QUERY = "SQLQuery";
	public static final String DISJOINTNESS = "disjointness";

	/**
	 * Builds a domain factory and a TBox and attaches an ontology alphabet of two concepts, two
	 * roles, one concept attribute and an empty set of role attributes.
	 */
	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException, PrimitiveViewMalformedException, 
	MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, DOMException, OntologyPredicateMappingMalformedException, PrimitiveInclusionMalformedException, BlockedMappingMalformedException, OntologyAlphabetException {
		IDomainFactory df = new DomainFactory();
		ITBox tbox = df.getNewTBox();
		//Ontology alphabet
		Set<String> concepts = new HashSet<String>();
		concepts.add("concetto");
		concepts.add("persona");
		Set<String> roles = new HashSet<String>();
		roles.add("ama");
		roles.add("ruolo");
		Set<String> conceptAttributes = new HashSet<String>();
		conceptAttributes.add("atributo");
		// Passed to getOntologyAlphabet as an empty set rather than null.
		Set<String> roleAttributes = new HashSet<String>();

		OntologyAlphabet alphabet = df.getOntologyAlphabet(concepts, roles, conceptAttributes, roleAttributes);
		tbox.setAlphabet(alphabet);
		
		String path = "./src/main/resources/_kr_tests.xml";
	}


	// parser that resolves no external entities or DTDs
	private static DOMParser newParser() throws SAXException {
		// Every reader in this class gets its parser here, so all of them share this
		// configuration.
		DOMParser parser = new DOMParser();
		// With both entity features off and external DTD loading off, a DOCTYPE that points to
		// outside resources is not fetched while the file is read.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return parser;
	}


	/**
	 * The path is handed to DOMParser.parse as a system identifier, so it can be a file path or a
	 * URL. A fresh parser is made on each call, so repeated reads of the same file share nothing.
	 */
	private static Document parseXMLFile(String path) throws ParserConfigurationException, SAXException, IOException {
		DOMParser parser = newParser();
		parser.parse(path); 
		// obtain and return the document
		Document doc = parser.getDocument();
		return doc;
	}


	/**
	 * For each ontologyPredicateMapping element, one mapping is built per concept, role or
	 * attribute child it has, each paired with the view head parsed from the HEAD child; mappings
	 * derived from GAV `mapping` elements in the same file come after these. Children are matched
	 * by name in any order, and when a name repeats the later child wins.
	 */
	public static List<IOntologyPredicateMapping> getOntologyPredicateMappings(IDomainFactory df, String path, ITBox tbox, AbstractDataSourceManager manager) throws ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, 
			MappingRewriterStructureException, DOMException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		List<IOntologyPredicateMapping> views = new LinkedList<IOntologyPredicateMapping>();
		Document document = parseXMLFile(path);
		NodeList pvs = document.getElementsByTagName(ONTO_PREDICATE_MAPPING);
		for (int i = 0; i<pvs.getLength(); i++) {
			Node node = pvs.item(i);
			NodeList actChildren = node.getChildNodes();
			Node concept = null;
			Node role = null;
			Node attribute = null;
			Node head = null;			
			for (int j = 0; j<actChildren.getLength(); j++) {
				if (actChildren.item(j).getNodeName().equals(CONCEPT)) {
					concept = actChildren.item(j);
				}
				if (actChildren.item(j).getNodeName().equals(ROLE)) {
					role = actChildren.item(j);
				}
				if (actChildren.item(j).getNodeName().equals(ATTRIBUTE)) {
					attribute = actChildren.item(j);
				}
				if (actChildren.item(j).getNodeName().equals(HEAD)) {
					head = actChildren.item(j);
				}
			}
			// At least one of concept, role or attribute must be present. If more than one is
			// present, each yields its own mapping over the same HEAD string, which is parsed
			// again for each of them.
			if (concept == null && role == null && attribute == null) {
				throw new OntologyPredicateMappingMalformedException("The first child of the " + ONTO_PREDICATE_MAPPING +" element must be the concept, role or attribute element");
			}
			if (head == null) {
				throw new OntologyPredicateMappingMalformedException("The second child of the " + ONTO_PREDICATE_MAPPING +" element must be the " + HEAD + " element");
			}
			// The HEAD string is checked before any predicate child, so a bad HEAD is reported
			// even when the predicate child is also malformed.
			Node headStringAttr = head.getAttributes().getNamedItem(STRING);
			if (headStringAttr == null) {
				throw new OntologyPredicateMappingMalformedException("The " + HEAD + " element must have an attribute named " + STRING);
			}
			if (concept!=null) {
				Node conceptStringAttr = concept.getAttributes().getNamedItem(STRING);
				if (conceptStringAttr == null) {
					throw new OntologyPredicateMappingMalformedException("The " + CONCEPT + " element must have an attribute named " + STRING);
				}
				// For example, concept string "Person(pers($id))" with HEAD string "V(id, name)"
				// gives a concept head over the object term pers(id) and a view head V with
				// variables id and name.
				PrimitiveConceptMapping pv = new PrimitiveConceptMapping(parseConceptMappingHead(df, conceptStringAttr.getNodeValue()),
						parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
				views.add(pv);
			}
			if (role!=null) {
				Node roleStringAttr = role.getAttributes().getNamedItem(STRING);
				if (roleStringAttr == null) {
					throw new OntologyPredicateMappingMalformedException("The " + ROLE + " element must have an attribute named " + STRING);
				}
				PrimitiveRoleMapping pv = new PrimitiveRoleMapping(parseRoleMappingHead(df, roleStringAttr.getNodeValue()),
						parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
				views.add(pv);
			}
			if (attribute!=null) {
				Node attributeStringAttr = attribute.getAttributes().getNamedItem(STRING);
				if (attributeStringAttr == null) {
					throw new OntologyPredicateMappingMalformedException("The " + ATTRIBUTE + " element must have an attribute named " + STRING);
				}
				PrimitiveConceptAttributeMapping pv = new PrimitiveConceptAttributeMapping(parseAttributeMappingHead(df, attributeStringAttr.getNodeValue()),
						parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
				views.add(pv);
			}
			
			
		}
		// This parses the file a second time and appends the derived mappings after the explicit
		// ones, which stay in document order.
		views.addAll(getIOntologyPredicateMappingDerivedFromGeneralGAVMappingsSintax(path, tbox, df, manager));
		return views;
	}

	/**
	 * Each blockedMapping element must have a blocked child and a HEAD child, each with a `string`
	 * attribute. The blocked string is read as an auxiliary predicate over primitive terms, and
	 * the HEAD string as a primitive view head.
	 */
	public static List<IOntologyPredicateMapping> getBlockedMappings(IDomainFactory df, String path) throws ParserConfigurationException, SAXException, IOException, OntologyPredicateMappingMalformedException, 
	MappingRewriterStructureException, DOMException, PrimitiveViewMalformedException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, BlockedMappingMalformedException {
		List<IOntologyPredicateMapping> views = new LinkedList<IOntologyPredicateMapping>();
		Document document = parseXMLFile(path);
		NodeList pvs = document.getElementsByTagName(BLOCKED_MAPPING);
		for (int i = 0; i<pvs.getLength(); i++) {
			Node node = pvs.item(i);
			NodeList actChildren = node.getChildNodes();
			Node blocked = null;
			Node head = null;

			for (int j = 0; j<actChildren.getLength(); j++) {
				if (actChildren.item(j).getNodeName().equals(BLOCKED)) {
					blocked = actChildren.item(j);
				}
				if (actChildren.item(j).getNodeName().equals(HEAD)) {
					head = actChildren.item(j);
				}
			}

			// Both children must be present; in either order, and the later one wins when a name
			// repeats.
			if (blocked == null || head == null) {
				throw new BlockedMappingMalformedException(BLOCKED_MAPPING +" element must have blocked and HEAD as sub-elements");
			}

			if (head == null) {
				throw new OntologyPredicateMappingMalformedException("The second child of the " + ONTO_PREDICATE_MAPPING +" element must be the " + HEAD + " element");
			}

			Node headStringAttr = head.getAttributes().getNamedItem(STRING);
			Node blockedStringAttr = blocked.getAttributes().getNamedItem(STRING);
			if (headStringAttr == null) {
				throw new OntologyPredicateMappingMalformedException("The " + HEAD + " element must have an attribute named " + STRING);
			}
			if (blockedStringAttr == null) {
				throw new OntologyPredicateMappingMalformedException("The " + BLOCKED + " element must have an attribute named " + STRING);
			}
			// For example, blocked string "aux(f($a,$b), $c)" gives a head named aux with the
			// object term f(a,b) and a value term c of type xs:string.
			PrimitiveBlockMapping m = new PrimitiveBlockMapping(parsePrimitiveBlockMappingHead(df, blockedStringAttr.getNodeValue()), 
					parsePrimitiveViewHead(df, headStringAttr.getNodeValue()));
			views.add(m);
		}
		return views;
	}


	/**
	 * Reads each block element into a BlockDefinition from its id attribute, its CQ child (the
	 * body atoms) and its HEAD child (a single head atom). Blocks are returned in document order.
	 */
	public static List<BlockDefinition> getBlockDefinitions(IDomainFactory df, String mappingFileName, ITBox tbox) throws SAXException, IOException, MappingMalformedException {
		DOMParser parser = newParser();
		parser.parse(mappingFileName);
		Document doc = parser.getDocument();
		NodeList blockNodes = doc.getElementsByTagName(BLOCK);
		List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
		for (int i=0; i<blockNodes.getLength(); i++) {
			Node blockNode = blockNodes.item(i);
			if (blockNode.getNodeName().equalsIgnoreCase(BLOCK)) {
				//ID
				NamedNodeMap attrs = blockNode.getAttributes();
				Node attr = attrs.getNamedItem(ID);
				// When the id attribute is absent, the literal "NULL" is used both in error
				// messages and as the block's id.
				String mappingID = "NULL";
				if (attr != null) 
					mappingID = attr.getNodeValue();
				//Body
				NodeList children = blockNode.getChildNodes();
				String mappingHeadString = null;
				String mappingBodyString = null;
				List<IAtom> atoms = null;
				IAtom head = null;
				for (int j=0; j<children.getLength(); j++) {
					Node childNode = children.item(j);
					if (childNode.getNodeName().equalsIgnoreCase(CQ)) {
						NamedNodeMap attrHead = childNode.getAttributes();
						Node cqStringAttr = attrHead.getNamedItem(STRING);
						if (cqStringAttr == null) {
							throw new MappingMalformedException("The " + CQ + " element of block " + mappingID + " must have an attribute named " + STRING);
						}
						mappingHeadString = cqStringAttr.getNodeValue();
						// The CQ string, held in mappingHeadString, is parsed as the block's body
						// against the TBox and left unchanged, with newlines kept.
						atoms = BlockDefinition.parseBlockBody(df, mappingHeadString, tbox);
					}
					//Head
					if (childNode.getNodeName().equalsIgnoreCase(HEAD)) {
						NamedNodeMap attrBody = childNode.getAttributes();
						Node headStringAttr = attrBody.getNamedItem(STRING);
						if (headStringAttr == null) {
							throw new MappingMalformedException("The " + HEAD + " element of block " + mappingID + " must have an attribute named " + STRING);
						}
						mappingBodyString = headStringAttr.getNodeValue();
						// Newlines in the HEAD string, held in mappingBodyString, become spaces
						// before the head atom is parsed.
						mappingBodyString = mappingBodyString.replace("\n", " ");
						head = BlockDefinition.parseBlockHead(df, mappingBodyString);
					}
				}
				// A block must have both a CQ and a HEAD child. If either appears twice, both
				// copies are parsed and the last one is kept.
				if (head == null || atoms == null) {
					throw new MappingMalformedException("Unexpected error while parsing block definition id " + attr);
				}
				// The cast requires parseBlockHead to return an EnnaryAtom; any other IAtom fails
				// here with a ClassCastException.
				BlockDefinition bd = new BlockDefinition(df, mappingID, (EnnaryAtom)head, atoms);
				blocks.add(bd);
			}
		}
		return blocks;
	}


	/**
	 * Terms are parsed first, and that call rejects a string without "(" or without a final ")".
	 * By the time the name is cut at the first "(", the index is therefore known to exist:
	 * "aux(f($a,$b), $c)" gives the name "aux".
	 */
	private static PrimitiveBlockMappingHead parsePrimitiveBlockMappingHead(IDomainFactory df, String nodeValue) throws MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException {
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(df, nodeValue);
		String name = nodeValue.substring(0, nodeValue.indexOf("(")).trim();
		PrimitiveBlockMappingHead head = new PrimitiveBlockMappingHead(name, terms);
		return head;
	}


	/**
	 * Each inclusion element needs left and right children whose `arg` attribute names a view
	 * projection such as "V[1,2]". Both sides are resolved against pvsList, so that list must
	 * already hold every view the assertions mention; assertions are returned in document order.
	 */
	public static List<PrimitiveViewInclusionAssertion> getPrimitiveViewsInclusions(IDomainFactory df, List<PrimitiveView> pvsList, String path) throws ParserConfigurationException, SAXException, IOException, PrimitiveInclusionMalformedException, DOMException, MappingRewriterStructureException, ViewProjectionMalformedException {
		List<PrimitiveViewInclusionAssertion> incs = new LinkedList<PrimitiveViewInclusionAssertion>();
		Document document = parseXMLFile(path);
		NodeList pvs = document.getElementsByTagName(INCLUSION);
		for (int i = 0; i<pvs.getLength(); i++) {
			Node node = pvs.item(i);
			NodeList actChildren = node.getChildNodes();
			Node left = null;
			Node right = null;
			for (int j = 0; j<actChildren.getLength(); j++) {
				if (actChildren.item(j).getNodeName().equals(LEFT)) {
					left = actChildren.item(j);
				}
				if (actChildren.item(j).getNodeName().equals(RIGHT)) {
					right = actChildren.item(j);
				}
			}
			if (left == null || right == null) {
				throw new PrimitiveInclusionMalformedException("Missing let or right element");
			}

			// Both arg attributes are checked before either projection is resolved, so a missing
			// attribute is reported ahead of an unknown view name.
			Node leftArgAttr = left.getAttributes().getNamedItem(ARG);
			if (leftArgAttr == null) {
				throw new PrimitiveInclusionMalformedException("The primitive inclusions element left must have an attribute named " + ARG);
			}
			Node rightArgAttr = right.getAttributes().getNamedItem(ARG);
			if (rightArgAttr == null) {
				throw new PrimitiveInclusionMalformedException("The primitive inclusions element right must have an attribute named " + ARG);
			}

			// An arg whose view name is not in pvsList stops the whole read with
			// ViewProjectionMalformedException.
			ViewProjection vpLeft = getViewProjection(pvsList, leftArgAttr.getNodeValue());
			ViewProjection vpRight = getViewProjection(pvsList, rightArgAttr.getNodeValue());
			incs.add(new PrimitiveViewInclusionAssertion(vpLeft, vpRight));
		}
		return incs;
	}




	/**
	 * Works like getPrimitiveViewsInclusions but on disjointness elements, building disjointness
	 * assertions from the same left and right arg projections; the list named incs holds those
	 * disjointness assertions.
	 */
	public static List<PrimitiveViewDisjointnessAssertion> getPrimitiveViewsDisjointness(IDomainFactory df, List<PrimitiveView> pvsList, String path) throws ParserConfigurationException, SAXException, IOException, DOMException, MappingRewriterStructureException, PrimitiveDisjointnessMalformedException, ViewProjectionMalformedException {
		List<PrimitiveViewDisjointnessAssertion> incs = new LinkedList<PrimitiveViewDisjointnessAssertion>();
		Document document = parseXMLFile(path);
		NodeList pvs = document.getElementsByTagName(DISJOINTNESS);
		for (int i = 0; i<pvs.getLength(); i++) {
			Node node = pvs.item(i);
			NodeList actChildren = node.getChildNodes();
			Node left = null;
			Node right = null;
			for (int j = 0; j<actChildren.getLength(); j++) {
				if (actChildren.item(j).getNodeName().equals(LEFT)) {
					left = actChildren.item(j);
				}
				if (actChildren.item(j).getNodeName().equals(RIGHT)) {
					right = actChildren.item(j);
				}
			}
			if (left == null || right == null) {
				throw new PrimitiveDisjointnessMalformedException("Missing let or right element");
			}

			Node leftArgAttr = left.getAttributes().getNamedItem(ARG);
			if (leftArgAttr == null) {
				throw new PrimitiveDisjointnessMalformedException("The primitive disjointness element left must have an attribute named " + ARG);
			}
			Node rightArgAttr = right.getAttributes().getNamedItem(ARG);
			if (rightArgAttr == null) {
				throw new PrimitiveDisjointnessMalformedException("The primitive disjointness element right must have an attribute named " + ARG);
			}

			// Both projections are resolved against the caller's view list before the assertion is
			// built.
			ViewProjection vpLeft = getViewProjection(pvsList, leftArgAttr.getNodeValue());
			ViewProjection vpRight = getViewProjection(pvsList, rightArgAttr.getNodeValue());
			incs.add(new PrimitiveViewDisjointnessAssertion(vpLeft, vpRight));
		}
		return incs;
	}


	/**
	 * Parses "name[i,j,...]" into a projection of the first view in pvs whose head name equals
	 * name. For example, "V[1,3]" gives view V with the indexes {1, 3}. The indexes are not
	 * checked against the view's arity here.
	 */
	private static ViewProjection getViewProjection(List<PrimitiveView> pvs, String value) throws MappingRewriterStructureException, ViewProjectionMalformedException {
		int op = value.indexOf("[");
		int cp = value.indexOf("]");
		if (op==-1) {
			throw new ViewProjectionMalformedException("Missing [ in assertion: found while parsing " + value);
		}
		if (cp == -1) {
			throw new ViewProjectionMalformedException("Missing ] in assertion: found while parsing " + value);
		}
		String name = value.substring(0, op).trim();
		String indexesList = value.substring(op+1, cp).trim();
		PrimitiveView act = null;
		// Each piece goes to Integer.parseInt as split, so a piece that is not an integer,
		// including the empty piece from "V[]", throws an unchecked NumberFormatException.
		String[] split = indexesList.split(",");
		int[] indexes = new int[split.length];
		for (int i=0; i<split.length; i++) {
			indexes[i] = Integer.parseInt(split[i]);
		}
		// Matching is exact and case-sensitive on the head name; the first match is kept when two
		// views share a name.
		for (PrimitiveView pv: pvs) {
			if (pv.getPViewHead().getHeadName().equals(name)) {
				act = pv;
				break;
			}
		}
		if (act == null) {
			throw new ViewProjectionMalformedException("Cannot find primitive view with name " + name);
		}
		return new ViewProjection(act, indexes);
	}


	/**
	 * Needs exactly two terms: an object term followed by a value term. For example,
	 * "salary(emp($id), $amount:xs:int)" gives the object term emp(id) and the value term amount
	 * with type xs:int, and the name "salary" is looked up with getAtomicRole.
	 */
	private static PrimitiveConceptAttributeMappingHead parseAttributeMappingHead(IDomainFactory df, String nodeValue) throws OntologyPredicateMappingMalformedException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException {
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(df, nodeValue);
		if (terms.size()!=2) {
			throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined by means of two terms: found " + terms);
		}
		IAtomicSet role = df.getAtomicRole(nodeValue.substring(0, nodeValue.indexOf("(")).trim());
		if (!(terms.get(0) instanceof PrimitiveObjectTerm)) {
			throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined with an object term: found " + terms.get(0));			
		}
		if (!(terms.get(1) instanceof PrimitiveValueTerm)) {
			throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined with an object term: found " + terms.get(0));			
		}
		// Both casts are guarded by the instanceof checks just above.
		PrimitiveObjectTerm om1 = (PrimitiveObjectTerm) terms.get(0);
		PrimitiveValueTerm om2 = (PrimitiveValueTerm) terms.get(1);
		PrimitiveConceptAttributeMappingHead head = new PrimitiveConceptAttributeMappingHead(role, om1, om2);
		return head;
	}


	/**
	 * Needs exactly two terms, both object terms. For example, "worksFor(emp($e), dept($d))" gives
	 * emp(e) and dept(d) under the role named worksFor.
	 */
	private static PrimitiveRoleMappingHead parseRoleMappingHead(IDomainFactory df, String nodeValue) throws OntologyPredicateMappingMalformedException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException {
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(df, nodeValue);
		if (terms.size()!=2) {
			throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined by means of two terms: found " + terms);
		}
		IAtomicSet role = df.getAtomicRole(nodeValue.substring(0, nodeValue.indexOf("(")).trim());
		if (!(terms.get(0) instanceof PrimitiveObjectTerm)) {
			throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined with an object term: found " + terms.get(0));			
		}
		if (!(terms.get(1) instanceof PrimitiveObjectTerm)) {
			throw new OntologyPredicateMappingMalformedException("Ontology role mapping must be defined with an object term: found " + terms.get(0));			
		}
		PrimitiveObjectTerm om1 = (PrimitiveObjectTerm) terms.get(0);
		PrimitiveObjectTerm om2 = (PrimitiveObjectTerm) terms.get(1);
		PrimitiveRoleMappingHead head = new PrimitiveRoleMappingHead(role, om1, om2);
		return head;
	}


	/**
	 * Needs exactly one term, and it must be an object term. For example, "Person(pers($id))"
	 * gives the concept Person over pers(id).
	 */
	private static PrimitiveConceptMappingHead parseConceptMappingHead(IDomainFactory df, String nodeValue) throws MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, OntologyPredicateMappingMalformedException {
		List<IPrimitiveTerm> terms = parsePrimitiveTerms(df, nodeValue);
		if (terms.size()!=1) {
			throw new OntologyPredicateMappingMalformedException("Ontology concept mapping must be defined by means of a single term: found " + terms);
		}
		IAtomicSet concept = df.getAtomicConcept(nodeValue.substring(0, nodeValue.indexOf("(")).trim());
		if (!(terms.get(0) instanceof PrimitiveObjectTerm)) {
			throw new OntologyPredicateMappingMalformedException("Ontology concept mapping must be defined with an object term: found " + terms.get(0));			
		}
		PrimitiveObjectTerm om = (PrimitiveObjectTerm) terms.get(0);
		PrimitiveConceptMappingHead head = new PrimitiveConceptMappingHead(concept, om);
		return head;
	}


	/**
	 * Builds a data source manager from the first dataSource element; any later dataSource
	 * elements are ignored. The databaseDriver attribute picks the manager class by exact,
	 * case-sensitive match on six driver class names, two of which share
	 * SQLServerDataSourceManager.
	 */
	public static AbstractDataSourceManager getDataSourceManager(IDomainFactory df, String obdaFileUrl)
			throws SAXException, IOException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		DOMParser parser = newParser();
		parser.parse(obdaFileUrl);
		Document doc = parser.getDocument();
		NodeList dataSourceNodes = doc.getElementsByTagName("dataSource");
		
		// A file with no dataSource element is rejected here, unlike getDataSourceSchema, which
		// returns null in that case.
		if (dataSourceNodes.getLength()==0)
			throw new SAXException("Missing dataSource element of OBDA file");
		
		if (dataSourceNodes.getLength()>=1) {
			Node node = dataSourceNodes.item(0);
			NamedNodeMap attr = node.getAttributes();
			Node drvNode = attr.getNamedItem("databaseDriver");
			if (drvNode==null)
				throw new SAXException("Missing databaseDriver attribute node in dataSource element of OBDA file");
			String drv = drvNode.getNodeValue();
			// This value returns early, so the password, URL and username attributes are not
			// required for it.
			if (drv.equals("NoDatabaseDataSourceManager"))
				return new NoDatabaseDataSourceManager(df);
			Node dbNode = attr.getNamedItem("databaseName");
			Node pwdNode = attr.getNamedItem("databasePassword");
			Node urlNode = attr.getNamedItem("databaseURL");
			Node userNode = attr.getNamedItem("databaseUsername");
			
			// For every real driver, the password, URL and username attributes must all be
			// present, though any of them may be empty.
			if (pwdNode==null)
				throw new SAXException("Missing databasePassword attribute node in dataSource element of OBDA file");
			if (urlNode==null)
				throw new SAXException("Missing databaseURL attribute node in dataSource element of OBDA file");
			if (userNode==null)
				throw new SAXException("Missing databaseusername attribute node in dataSource element of OBDA file");

			if (dbNode != null)
				dbNode.getNodeValue();
			String pwd = pwdNode.getNodeValue();
			String url = urlNode.getNodeValue();
			String user = userNode.getNodeValue();
			
			if (drv.equals("com.ibm.db2.jcc.DB2Driver")) {
				return new DB2DataSourceManager(df, drv, url, user, pwd);
			}
			if (drv.equals("com.mysql.jdbc.Driver")) {
				return new MySqlDataSourceManager(df, drv, url, user, pwd);
			}
			if (drv.equals("org.postgresql.Driver")) {
				return new PostgresDataSourceManager(df, drv, url, user, pwd);			
			}
			if (drv.equals("com.microsoft.sqlserver.jdbc.SQLServerDriver")) {
				return new SQLServerDataSourceManager(df, drv, url, user, pwd);
			}
			if (drv.equals("net.sourceforge.jtds.jdbc.Driver")) {
				return new SQLServerDataSourceManager(df, drv, url, user, pwd);
			}
			if (drv.equals("org.apache.derby.jdbc.EmbeddedDriver")) {
				return new DerbyDataSourceManager(df, drv, url, user, pwd);
			}
		}
		// Reached only when the driver string matches none of the names above.
		throw new SQLException("Cannot intantiate the data source manager!");
	}





	/**
	 * For each primitiveView element, reads the view head from HEAD and the SQL text from
	 * SQLQuery; both children and their `string` attributes are required. Views derived from GAV
	 * `mapping` elements in the same file are then appended.
	 */
	public static List<PrimitiveView> getPrimitiveViews(IDomainFactory df, String path, ITBox tbox, AbstractDataSourceManager manager) throws ParserConfigurationException, SAXException, IOException, PrimitiveViewMalformedException, MappingRewriterStructureException, MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, TermMappingMalformedException {
		List<PrimitiveView> views = new LinkedList<PrimitiveView>();
		Document document = parseXMLFile(path);
		NodeList pvs = document.getElementsByTagName(PRIMITIVE_VIEW);
		for (int i = 0; i<pvs.getLength(); i++) {
			Node node = pvs.item(i);
			NodeList actChildren = node.getChildNodes();
			Node head = null;
			Node sql = null;
			for (int j = 0; j<actChildren.getLength(); j++) {
				if (actChildren.item(j).getNodeName().equals(HEAD)) {
					head = actChildren.item(j);
				}
				if (actChildren.item(j).getNodeName().equals(SQL_QUERY)) {
					sql = actChildren.item(j);
				}
			}
			if (head == null) {
				throw new PrimitiveViewMalformedException("The first child of the " + PRIMITIVE_VIEW +" element must be the HEAD element");
			}
			if (sql == null) {
				throw new PrimitiveViewMalformedException("The second child of the " + PRIMITIVE_VIEW +" element must be the SQLQuery element");
			}
			Node headStringAttr = head.getAttributes().getNamedItem(STRING);
			Node sqlStringAttr = sql.getAttributes().getNamedItem(STRING);
			if (headStringAttr == null) {
				throw new PrimitiveViewMalformedException("The HEAD element must have an attribute named " + STRING);
			}
			if (sqlStringAttr == null) {
				throw new PrimitiveViewMalformedException("The SQLQuery element must have an attribute named " + STRING);
			}
			// The SQL string is kept exactly as written; unlike GAV mapping bodies, its newlines
			// are not replaced.
			PrimitiveView pv = new PrimitiveView(parsePrimitiveViewHead(df, headStringAttr.getNodeValue()),sqlStringAttr.getNodeValue());
			views.add(pv);
		}
		// This parses the file again. Explicit views come first in document order, followed by the
		// derived views.
		views.addAll(getPrimitiveViewDerivedFromGeneralGAVMappingsSintax(path, tbox, df, manager));
		return views;
	}


	/**
	 * Splits "name(t1, t2, ...)" into a head name and one variable per comma-separated term. For
	 * example, "V(a, b)" gives the name V with variables a and b.
	 */
	public static PViewHead parsePrimitiveViewHead(IDomainFactory df, String head) throws PrimitiveViewMalformedException, MappingRewriterStructureException {
		List<ITerm> pvh = new LinkedList<ITerm>();
		int op = head.indexOf("(");
		int cp = head.indexOf(")");
		if (op==-1) {
			throw new PrimitiveViewMalformedException("Missing open parenthesis in primitive view head");
		}
		if (cp == -1) {
			throw new PrimitiveViewMalformedException("Missing closed parenthesis in primitive view head");
		}
		// Only the text up to the first ")" is read, so anything after it is ignored, and a nested
		// parenthesis would cut the list short.
		String termList = head.substring(op+1, cp).trim();
		String[] terms = termList.split(",");
		for (int i=0; i<terms.length; i++) {
			pvh.add(df.getVariable(terms[i].trim()));
		}
		String name = head.substring(0, op).trim();
		return new PViewHead(name, pvh);
	}


	/**
	 * Turns "pred(term, ...)" into primitive terms. A term like "f($a)" is a one-argument object
	 * term, a term like "f($a,$b)" is a multi-argument object term, and "$v" or "$v:type" is a
	 * value term. Splitting on commas breaks multi-argument object terms into pieces, so the loop
	 * tracks an open functor and rebuilds them. For example, "aux(f($a,$b), $c)" splits into
	 * "f($a", "$b)" and "$c", which gives f(a,b) and then c typed xs:string.
	 */
	public static List<IPrimitiveTerm> parsePrimitiveTerms(IDomainFactory df, String description) throws MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, MappingRewriterStructureException {
		List <IPrimitiveTerm> tms = new LinkedList<IPrimitiveTerm>();
		description = description.trim();
		// The string must contain "(" and, after trimming, must end with ")"; the terms are read
		// between the first "(" and that final character.
		if (description.indexOf("(")==-1) {
			throw new MappingMalformedException("Bloked mapping definition error: missing open parenthesis in aux predicate definition");
		}
		if (description.lastIndexOf(")")==-1) {
			throw new MappingMalformedException("Bloked mapping definition error: missing closed parenthesis in aux predicate definition");
		}
		if (description.lastIndexOf(")")!= description.length()-1 ) {
			throw new MappingMalformedException("Bloked mapping definition error: missing tail closed parenthesis in aux predicate definition");
		}

		String terms = description.substring(description.indexOf("(")+1, description.length()-1).trim();
		String[] spl = terms.split(",");
		for (int i=0; i<spl.length; i++) {
			spl[i] = spl[i].trim();
		}

		int count = 0;
		// fterms collects the variables of the object term currently open, and funct holds its
		// functor between the opening piece and the closing piece.
		List<ITerm> fterms = new LinkedList<ITerm>();
		String funct = null;
		int countVar = 1;
		boolean inObjectMapping = false;
		while(count<spl.length) {
			String act = spl[count].trim();
			// A piece with both parentheses is a complete one-argument object term; its argument
			// must start with "$", which is dropped.
			if (act.indexOf("(")!=-1 && act.indexOf(")")!=-1) {
				String locterm = act.substring(act.indexOf("(")+1, act.indexOf(")")).trim();
				if (!locterm.startsWith("$"))
					throw new MappingMalformedException("Missing $ in object term mapping definition for " + locterm);
				String locfun = act.substring(0, act.indexOf("(")).trim();
				List<ITerm> lt = new LinkedList<ITerm>();
				lt.add(df.getVariable(locterm.substring(1).trim()));
				PrimitiveObjectTerm om = new PrimitiveObjectTerm(locfun, lt);
				tms.add(om);
				count++;
			} else if (act.indexOf(")")!=-1) {
				// A piece with only ")" closes the term opened earlier under funct: its variable
				// is added, and fterms is replaced with a new list so the next object term starts
				// empty.
				if (funct!=null) {
					String lt = act.substring(0, act.indexOf(")")).trim();
					if (!lt.startsWith("$"))
						throw new MappingMalformedException("Blocked mapping definition error: missing $ in object term mapping definition for " + lt);
					fterms.add(df.getVariable(lt.substring(1).trim()));
					
					df.getVariable("X" + countVar);
					countVar++;
					PrimitiveObjectTerm om = new PrimitiveObjectTerm(funct, fterms);
					tms.add(om);
					inObjectMapping = false;
					fterms = new LinkedList<ITerm>();
					count++;
				} else {
					throw new MappingMalformedException("Blocked mapping definition error: missing term functor near " + act);
				}
			} else if (act.indexOf("(")!=-1) {
				// A piece with only "(" opens a multi-argument object term whose first argument
				// must start with "$".
				inObjectMapping = true;
				funct = act.substring(0, act.indexOf("("));
				String lt = act.substring(act.indexOf("(")+1, act.length());
				if (!lt.startsWith("$"))
					throw new MappingMalformedException("Blocked mapping definition error: missing $ in object term mapping definition for " + lt);
				fterms.add(df.getVariable(lt.substring(1).trim()));
				
				count++;
			} else {
				// A plain piece inside an open object term is a middle argument: its first
				// character is dropped without a "$" check, so "f($a,$b,$c)" gives a, b and c.
				if (inObjectMapping) {
					fterms.add(df.getVariable(act.substring(1, act.length()).trim()));
				} else {
					if (!act.startsWith("$"))
						throw new MappingMalformedException("Blocked mapping definition error: missing $ in value term definition for " + act);
					// Without a colon, the value type defaults to "xs:string"; otherwise
					// everything after the first colon is the type, so "$n:xs:int" gives the
					// variable n with the type "xs:int".
					if (act.indexOf(":")==-1) {
						String term = act.substring(1);
						PrimitiveValueTerm vm = new PrimitiveValueTerm(df.getVariable(term.trim()), "xs:string");
						tms.add(vm);
					} else {
						String term = act.substring(1,act.indexOf(":"));
						String type = act.substring(act.indexOf(":")+1, act.length());
						df.getVariable("X" + countVar);
						countVar++;

						PrimitiveValueTerm vm = new PrimitiveValueTerm(df.getVariable(term.trim()), type);
						tms.add(vm);
					}
				}
				count++;
			}
		}
		return tms;
	}

	/**
	 * Reads and builds every GAV mapping in the file, then converts them to ontology predicate
	 * mappings through GeneralGAVMapping2IOntologyPredicateMapping.
	 */
	public static List<IOntologyPredicateMapping> getIOntologyPredicateMappingDerivedFromGeneralGAVMappingsSintax(String fileUrl, ITBox tbox, IDomainFactory df, AbstractDataSourceManager manager) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException, SAXException, IOException, TermMappingMalformedException, ParserConfigurationException {
		Collection<GeneralGAVMapping> GAV = parseGeneralGAVMappings(fileUrl, tbox, df, manager);
		List<IOntologyPredicateMapping> out = GeneralGAVMapping2IOntologyPredicateMapping.createIOntologyPredicateMappingFromGeneralGAVMappings(GAV, df, tbox);
		return out;
	}

	/**
	 * Reads and builds every GAV mapping in the file, then derives primitive views from them
	 * through the same translator class; this is a separate full parse from the one in
	 * getIOntologyPredicateMappingDerivedFromGeneralGAVMappingsSintax.
	 */
	public static List<PrimitiveView> getPrimitiveViewDerivedFromGeneralGAVMappingsSintax(String fileUrl, ITBox tbox, IDomainFactory df, AbstractDataSourceManager manager) throws MappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, MappingRewriterStructureException, SAXException, IOException, TermMappingMalformedException, ParserConfigurationException {
		Collection<GeneralGAVMapping> GAV = parseGeneralGAVMappings(fileUrl, tbox, df, manager);
		List<PrimitiveView> out = GeneralGAVMapping2IOntologyPredicateMapping.createPrimitiveViewsFromGeneralGAVMappings(GAV, df, tbox);
		return out;
	}

	/**
	 * Builds a GeneralGAVMapping from each `mapping` element's id, its CQ child (the head) and its
	 * SQLQuery child (the SQL body). The result is a HashSet, so its iteration order is not
	 * document order, and whether two mappings merge depends on GeneralGAVMapping's equals and
	 * hashCode.
	 */
	public static Collection<GeneralGAVMapping> parseGeneralGAVMappings(String fileUrl, ITBox tbox, IDomainFactory df, AbstractDataSourceManager manager) throws SAXException, IOException, TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, ParserConfigurationException {
		Collection<GeneralGAVMapping> col = new HashSet<GeneralGAVMapping>();
		Document document = parseXMLFile(fileUrl);
		NodeList pvs = document.getElementsByTagName("mapping");
		for (int j = 0; j<pvs.getLength(); j++) {
			Node n = pvs.item(j);
			//ID
			NamedNodeMap attr = n.getAttributes();
			// A mapping element without an id makes getNamedItem return null, and getNodeValue
			// then throws NullPointerException. The same happens for a CQ or SQLQuery child
			// without a `string` attribute.
			String mappingID = attr.getNamedItem("id").getNodeValue();
			//Head (CQ) and body (SQLQuery)
			NodeList children = n.getChildNodes();
			String mappingHeadString = null;
			String mappingBodyString = null;
			for (int i = 0; i<children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeName().equalsIgnoreCase(CQ)) {
					NamedNodeMap attrHead = child.getAttributes();
					mappingHeadString = attrHead.getNamedItem("string").getNodeValue();
				}
				if (child.getNodeName().equalsIgnoreCase(SQL_QUERY)) {
					NamedNodeMap attrBody = child.getAttributes();
					mappingBodyString = attrBody.getNamedItem("string").getNodeValue();
					// SQL body newlines become spaces; the CQ head string is passed on unchanged.
					mappingBodyString = mappingBodyString.replace("\n", " ");
				}
			}
			// If the CQ or SQLQuery child is absent, its string stays null when it is passed on.
			GeneralGAVMapping mapping=parseGeneralGAVMapping(mappingHeadString, mappingBodyString, tbox, manager, df, mappingID);
			col.add(mapping);
		}
		return col;
	}



	/**
	 * Parse a general GAV mapping. headString and body represent the head and the body, respectively, of the GAV rule.
	 * Returns null if the mapping is malformed.
	 * @param headString
	 * @param body
	 * @param tbox 
	 * @param manager 
	 * @param df 
	 * @param mappingID 
	 */
	public static GeneralGAVMapping parseGeneralGAVMapping(String headString, String body, ITBox tbox, AbstractDataSourceManager manager, IDomainFactory df, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// The head is built up as a conjunction, one atom added for each atom string found in
		// headString.
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody();

		LinkedList<Integer> indexes = new LinkedList<Integer>();
		int openPar = 0;
		// Finds top-level atom boundaries by tracking parenthesis depth. The position just after
		// each ")" that brings the depth back to 0 is recorded, except at the end of the string.
		// For "Person(p($id)), name(p($id), $n)", only the position of the comma after
		// "Person(p($id))" is recorded.
		for (int i = 0; i<headString.length(); i++) {
			if (headString.charAt(i) == '(') {
				openPar++;
			}
			if (headString.charAt(i) == ')') {
				openPar--;
				if (openPar==0 && i<headString.length()-1) {
					indexes.add(new Integer(i+1));
				}
			}
		}
		int act = 0;
		LinkedList<String> atoms = new LinkedList<String>();
		for (Integer i:indexes) {
			atoms.add(headString.substring(act, i).trim());
			// A comma right at a boundary is skipped, so the next atom starts after it; otherwise
			// the next atom starts at the boundary itself.
			if (headString.charAt(i)==',') {
				act = i.intValue()+1;
			} else {
				act = i;
			}
		}
		// The last atom is added untrimmed; the name and term list cut from it below are trimmed.
		atoms.add(headString.substring(act,headString.length()));

		HashSet<TermMapping> terms = new HashSet<TermMapping>();
		HashMap<String, ITerm> termMappings = new HashMap<String, ITerm>();
		int count = 1;
		for (String atom:atoms) {
			// Blank pieces, such as the one left by a trailing comma, add no atom.
			if (atom.trim().equals(""))
				continue;
			// The name is the text before the first "(" and the term list is the text between that
			// and the last ")", so "name(p($id), $n)" gives "name" and "p($id), $n".
			String atomName = atom.substring(0, atom.indexOf('(')).trim();
			String tl = atom.substring(atom.indexOf('(')+1, atom.lastIndexOf(')')).trim();
			LinkedList<String> atomTerms = splitTermList(tl);
			// An atom with more than two terms is only reported: neither branch below matches it,
			// so it adds nothing to the head.
			if (atomTerms.size()>2) {
				System.err.println("[ERROR] Atom in " + atom + ": only unary and binary atoms are supported. " + atomTerms);
			}
			// termMappings gives each distinct term string one variable, and new strings are
			// numbered X1, X2, ... in order of first appearance. In the example above,
			// Person(p($id)) makes p($id) X1, and name(p($id), $n) reuses X1 and makes n X2.
			if (atomTerms.size()==1) {
				ITerm term = null;
				String t1 = atomTerms.get(0);
				if (termMappings.containsKey(t1)) {
					term = termMappings.get(t1);
					// An ObjectMapping is built even when the variable is reused; whether the
					// repeat then collapses in the set depends on TermMapping's equals.
					ObjectMapping om = parseObjectMapping(t1, term, body, mappingID);
					terms.add(om);
				} else {
					term = df.getVariable("X" + count);
					ObjectMapping om = parseObjectMapping(t1, term, body, mappingID);
					termMappings.put(t1, term);
					count++;
					terms.add(om);
				}
				head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept(atomName), term));
			}
			if (atomTerms.size()==2) {
				ITerm term1 = null;
				ITerm term2 = null;
				String t1 = atomTerms.get(0);
				String t2 = atomTerms.get(1);
				// When both terms contain "(", the atom is a role between two object terms.
				// Otherwise it is a concept attribute whose first term is an object term and whose
				// second term is a value.
				if (t1.contains("(") && t2.contains("(")) {
					if (termMappings.containsKey(t1)) {
						term1 = termMappings.get(t1);
						ObjectMapping om = parseObjectMapping(t1, term1, body, mappingID);
						terms.add(om);
					} else {
						term1 = df.getVariable("X" + count);
						ObjectMapping om = parseObjectMapping(t1, term1, body, mappingID);
						termMappings.put(t1, term1);
						count++;
						terms.add(om);
					}
					if (termMappings.containsKey(t2)) {
						term2 = termMappings.get(t2);
						ObjectMapping om = parseObjectMapping(t2, term2, body, mappingID);
						terms.add(om);
					} else {
						term2 = df.getVariable("X" + count);
						ObjectMapping om = parseObjectMapping(t2, term2, body, mappingID);
						termMappings.put(t2, term2);
						count++;
						terms.add(om);
					}
					head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole(atomName), term1, term2));
				} else {
					if (termMappings.containsKey(t1)) {
						term1 = termMappings.get(t1);
						ObjectMapping om = parseObjectMapping(t1, term1, body, mappingID);
						terms.add(om);
					} else {
						term1 = df.getVariable("X" + count);
						ObjectMapping om = parseObjectMapping(t1, term1, body, mappingID);
						termMappings.put(t1, term1);
						count++;
						terms.add(om);
					}
					if (termMappings.containsKey(t2)) {
						term2 = termMappings.get(t2);
						// The value's type comes from the range of the concept attribute named by
						// atomName.
						ValueMapping om = parseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);
						terms.add(om);
					} else {
						term2 = df.getVariable("X" + count);
						ValueMapping om = parseValueMapping(t2, term2, tbox, df.getConceptAttributeRange(df.getConceptAttribute(atomName)), body, mappingID);
						termMappings.put(t2, term2);
						count++;
						terms.add(om);
					}
					head.addConjunctedAtom(df.getBinaryAtom(df.getConceptAttribute(atomName), term1, term2));
				}
			}
		}
		// The array follows the HashSet's iteration order, not the order in which the terms
		// appeared in the head.
		TermMapping[] tmarray = new TermMapping[terms.size()];
		int index = 0;
		for (TermMapping t: terms) {
			tmarray[index]=t;
			index++;
		}
		// If the mapping is rejected, the reason and the term table are printed and a
		// TermMappingMalformedException naming the mapping is thrown.
		GeneralGAVMapping mapping = null;
		try {
			mapping = new GeneralGAVMapping(df, mappingID, head, tmarray, body, tbox, manager);
		} catch (MappingMalformedException e) {
			// The rejection message goes to standard output, while the term table lines go to
			// standard error.
			System.out.println(e.getMessage());
			for (String t: termMappings.keySet()) {
				System.err.println("[LOG] Term Mapping list: " + t + " -> " + termMappings.get(t));
			}
			TermMappingMalformedException e1 = new TermMappingMalformedException(e.getMessage() + " in mapping " + mappingID);
			// The new exception takes the original stack trace, so it points to where
			// GeneralGAVMapping rejected the mapping; the original is not attached as its cause.
			e1.setStackTrace(e.getStackTrace());
			throw e1;
		} 
		return mapping;
	}






	/**
	 * Splits a term list at commas outside parentheses and removes one leading "$" from each
	 * piece. For example, "p($id,$x), $n" gives "p($id,$x)" and "n". Functional terms keep the "$"
	 * signs inside their parentheses.
	 */
	private static LinkedList<String> splitTermList(String tl) {
		LinkedList<String>  terms = new LinkedList<String>();
		int openPar = 0;
		LinkedList<Integer> indexes = new LinkedList<Integer>();
		for (int i = 0; i<tl.length(); i++) {
			if (tl.charAt(i) == '(') {
				openPar++;
			}
			if (tl.charAt(i) == ')') {
				openPar--;
			}
			if (tl.charAt(i) == ',' && openPar==0) {
				// The index recorded is one past the comma, so each piece ends with that comma,
				// which is removed below.
				indexes.add(new Integer(i+1));
			}
		}
		int act = 0;
		for (Integer i:indexes) {
			String term = tl.substring(act, i).trim();
			if (term.endsWith(",")) {
				term = term.substring(0, term.length()-1); 
			}
			if (term.startsWith("$"))
				term = term.substring(1);
			terms.add(term);
			act = i;
		}
		// The last piece takes everything after the last top-level comma; an empty list still
		// yields one piece.
		String term = tl.substring(act,tl.length()).trim();
		if (term.endsWith(",")) {
			term = term.substring(0, term.length()-1); 
		}
		if (term.startsWith("$"))
			term = term.substring(1);
		terms.add(term);
		return terms;
	}





	/**
	 * Cuts the functor at the first "(" and splits the arguments between it and the last ")" on
	 * commas. For example, "p($id, $x)" gives the functor "p" and the SQL variables "id" and "x".
	 * An argument without "$" is kept as written, untrimmed.
	 */
	private static ObjectMapping parseObjectMapping(String string, ITerm term, String body, String mappingID) throws TermMappingMalformedException {
		String functor = string.substring(0, string.indexOf('('));
		String[] sqlVars = string.substring(string.indexOf('(')+1, string.lastIndexOf(')')).split(",");
		for (int i = 0; i<sqlVars.length; i++) {
			if (sqlVars[i].trim().startsWith("$")) {
				sqlVars[i] = sqlVars[i].trim().substring(1);
				// The check is a plain substring search of the SQL body, and a miss only prints a
				// warning.
				if (body.indexOf(sqlVars[i])==-1) {
					System.err.println("[WARNING] SQL variable " + sqlVars[i] + " does not appear in the SQL body of mapping " + mappingID);
				}
			}
		}
		return new ObjectMapping(term, sqlVars, functor);
	}


	/**
	 * Strips a leading "$" from the column name and warns when the name does not occur in the SQL
	 * body. The attribute's value set must map to a type in the TBox, or
	 * TermMappingMalformedException is thrown.
	 */
	private static ValueMapping parseValueMapping(String t1, ITerm term, ITBox tbox, IBasicValueSet type, String body, String mappingID) throws TermMappingMalformedException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		if (t1.startsWith("$")) {
			t1=t1.substring(1);
		}
		if (body.indexOf(t1)==-1) {
			System.err.println("[WARNING] SQL variable " + t1 + " does not appear in the SQL body of mapping " + mappingID);
		}
		if (tbox.getType(type)==null) {
			throw new TermMappingMalformedException("Cannot find type for value set " + type);
		}
		ValueMapping v = new ValueMapping(term, t1, tbox.getType(type));
		return v;
	}	
	


	/**
	 * Returns the databaseSchema attribute of the first dataSource element, or null when there is
	 * no dataSource element or no such attribute.
	 */
	public static String getDataSourceSchema(String obdaFileUrl)
		throws SAXException, IOException, SQLException, ClassNotFoundException {
	DOMParser parser = newParser();
	parser.parse(obdaFileUrl);
	Document doc = parser.getDocument();
	NodeList dataSourceNodes = doc.getElementsByTagName("dataSource");
	
	if (dataSourceNodes.getLength()==0)
		return null;
	
	if (dataSourceNodes.getLength()>=1) {
		Node node = dataSourceNodes.item(0);
		NamedNodeMap attr = node.getAttributes();
		Node schemaNode = attr.getNamedItem("databaseSchema");
		if (schemaNode != null) 
			return schemaNode.getNodeValue();
	}
	return null;
}


}
