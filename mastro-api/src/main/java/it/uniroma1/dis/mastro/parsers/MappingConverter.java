/*
 * Builds a new XML document rooted at an OBDA element from a mapping file. The constructor parses
 * the source with external entities disabled, then fills the root with a copy of the data-source
 * attributes, the general mappings, the block definitions and the blocked mappings, in that order.
 * Each generator re-reads the mapping file through the library parser, splits each mapping id at
 * its first colon into an id and a description, and renders heads as text with termMapping2string.
 * The shared document field must exist before the generators run, and serialize writes it out
 * afterwards. The static newConversion follows a separate path: it only groups block definitions
 * by head name and prints them.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.quonto.mapping.jods.xml.OBDAGAVMappingABoxXMLParser;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockedGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

public class MappingConverter {

	
	/**
	 * Element and attribute names used in the generated document.
	 */
	public static final String OBDA = "OBDA";
	public static final String BLOCKS = "blocks";
	public static final String BLOCKED_MAPPINGS = "blockedMappings";
	public static final String MAPPINGS = "mappings";
	
	public static final String MAPPING = "mapping";
	public static final String HEAD_MAPPING = "headMapping";
	public static final String HEAD = "head";
	public static final String DB_MAPPING = "DBMapping";
	
	public static final String DATA_SOURCE = "dataSource";
	
	public static final String CQ = "CQ";
	public static final String STRING = "string";
	public static final String SQL_QUERY = "SQLQuery";
	
	public static final String ID = "id";
	public static final String DESCRIPTION = "description";

	public static final String AUX = "Aux";
	
	/**
	 * Factory and builder are used only in the constructor, to create the target document.
	 */
	private DocumentBuilderFactory docBuildFact;
	private DocumentBuilder docBuild;
	/**
	 * Target document that every generate method appends to, so it must be created before any of
	 * them runs.
	 */
	private Document document;
	
	/**
	 * Parsed source file, read only for its dataSource attributes.
	 */
	private Document sourceDoc;
	
	/**
	 * Ontology handed to the library parser when block definitions and the ABox are read.
	 */
	private ITBox tbox;
	private IDomainFactory df;
	
	/**
	 * Parses the source file and builds the whole target document; any parse or library error
	 * propagates, so a converter that was constructed without an exception holds a complete
	 * document.
	 */
	public MappingConverter(String sourceFile, ITBox tbox)
	throws ParserConfigurationException, OntologyAlphabetException,
	MalformedIdCException, SAXException, IOException,
	MappingMalformedException, DataLevelConfigurationException,
	UnrecognizedTypeException, SQLException,
	UnsupportedLanguageException, ClassNotFoundException,
	DataLevelSQLError, TermMappingMalformedException {
		
		this.tbox = tbox;
		this.df = DomainFactory.getFactory();
		
		DOMParser parser = new DOMParser();
		// External general and parameter entities are switched off before parsing, so the source
		// is read without resolving outside entity content.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.parse(sourceFile);

		sourceDoc = parser.getDocument();
				
		docBuildFact = DocumentBuilderFactory.newInstance();
		docBuild = docBuildFact.newDocumentBuilder();

		// Creates an empty document with an OBDA doctype and root element and no namespace.
		DocumentType newDocType = docBuild.getDOMImplementation().createDocumentType(OBDA, null, null);
		document = docBuild.getDOMImplementation().createDocument(null, OBDA, newDocType);
		
		/*
		 * Define the root element and insert the XSTL processing instruction
		 */
		Element rootElement = document.getDocumentElement();
		Node xslt = document.createProcessingInstruction(
				"xml-stylesheet",
				"href=\"http://www.dis.uniroma1.it/quonto/specs/xslts/TBox.xsl\" type=\"text/xsl\"");
		// The stylesheet instruction is inserted before the root, so it sits in the prolog rather
		// than inside OBDA.
		document.insertBefore(xslt, rootElement);

		// Each generator reads the mapping file on its own; the children are appended in the fixed
		// order dataSource, mappings, blocks, blockedMappings.
		Element dataSourceElement = generateDataSourceElement(sourceDoc);
		Element mappingsElement = generateMappingsElement(sourceFile, df);
		Element blocksElement = generateBlocksElement(sourceFile);
		Element blockedElement = generateBlockedMappingsElement(sourceFile);
		
		rootElement.appendChild(dataSourceElement);
		rootElement.appendChild(mappingsElement);
		rootElement.appendChild(blocksElement);
		rootElement.appendChild(blockedElement);
		
	}
		
	/**
	 * Diagnostic pass: it reads block definitions, the data source and blocked mappings from the
	 * file, groups both kinds by head name and prints each head that has more than one block
	 * definition; no document is built.
	 */
	public static void newConversion(String fileName, ITBox tbox) throws SAXException, IOException, MappingMalformedException, SQLException, ClassNotFoundException, DataLevelConfigurationException, TermMappingMalformedException, UnrecognizedTypeException {
							
		DOMParser parser = new DOMParser();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.parse(fileName);
		
		IDomainFactory df = DomainFactory.getFactory();
		
		List<BlockDefinition> blocks = OBDAGAVMappingABoxXMLParser.getBlockDefinitions(df, fileName, tbox);
		AbstractDataSourceManager manager = OBDAGAVMappingABoxXMLParser.getDataSourceManager(df, fileName);
		List<BlockedGAVMapping> blockeds = OBDAGAVMappingABoxXMLParser.getBlockedGAVMappings(df, fileName, manager);
		
		
		// Both maps go from a head name to every item with that head, kept in the order the parser
		// returned them.
		Map<String,List<BlockDefinition>> blockMap = new HashMap<String, List<BlockDefinition>>();
		Map<String,List<BlockedGAVMapping>> blockedMap = new HashMap<String, List<BlockedGAVMapping>>();
		
		// group block definitions and blocked mappings by head atom name
		for (BlockDefinition block: blocks) {
			
			String headName = block.getHead().getName();
			// The first block for a name creates a new list, and later ones are appended, so two
			// blocks headed Person give Person -> [b1, b2].
			if (blockMap.keySet().contains(headName)) {
				blockMap.get(headName).add(block);
			} else {
				List<BlockDefinition> newBlockList = new LinkedList<BlockDefinition>();
				newBlockList.add(block);
				blockMap.put(headName, newBlockList);
			}
			
		}

		for (BlockedGAVMapping blocked: blockeds) {
			
			String headName = blocked.getHeadAtomName();
			
			if (blockedMap.keySet().contains(headName)) {
				blockedMap.get(headName).add(blocked);
			} else {
				List<BlockedGAVMapping> newBlockedList = new LinkedList<BlockedGAVMapping>();
				newBlockedList.add(blocked);
				blockedMap.put(headName, newBlockedList);
			}
			
		}
		
		// Only names that have block definitions are visited; HashMap key order is unspecified, so
		// the printed order can vary between runs.
		Set<String> keys = blockMap.keySet();
		BufferedReader bf = new BufferedReader(new InputStreamReader(System.in));
		for (String key: keys) {
			System.out.println("========================= " + key + " ================================= ");
			List<BlockDefinition> blockList = blockMap.get(key);
			List<BlockedGAVMapping> blockedList = blockedMap.get(key);
			// A name with a single block definition prints only its banner line.
			if (blockList != null && blockList.size() > 1) {
				System.out.println("BL: " + blockList);
			}
		}
	}
	
	/**
	 * Turns each block definition into a headMapping element whose CQ string is the body text
	 * without its outer braces and whose head string is the head text.
	 */
	private Element generateBlocksElement(String mappingFileName) throws SAXException, IOException, MappingMalformedException {
		
		Element blocksElement = document.createElement(BLOCKS);
		List<BlockDefinition> blocks = OBDAGAVMappingABoxXMLParser.getBlockDefinitions(df, mappingFileName, tbox);
		
		System.out.println("BLOCKS: " + blocks.size());
		
		for (BlockDefinition b : blocks) {
			String body = b.getBody().toString();
			String head = b.getHead().toString();
			
			// removing { }
			body = body.substring(1, body.length() - 1);
			
			String id = b.getId();
			
			// Ids take the form id:description and are split at the first colon, so m1:people:all
			// gives id m1 and description people:all; an id with no colon aborts the whole
			// conversion.
			int idx = id.indexOf(":");
			if (idx == -1) {
				throw new UnsupportedOperationException("Missing separator for mapping ID: " + id);
			}
			String realId = id.substring(0, idx);
			String description = id.substring(idx+1);
			
			blocksElement.appendChild(getHeadMappingElement(document, realId, description, body, head));
		}
		
		return blocksElement;
	}
	
	/**
	 * Turns each blocked mapping into a DBMapping element that pairs a head rendered from its term
	 * mappings with its body text as the SQL query.
	 */
	private Element generateBlockedMappingsElement(String mappingFileName) throws SAXException, IOException, MappingMalformedException, TermMappingMalformedException, UnrecognizedTypeException, SQLException, ClassNotFoundException, DataLevelConfigurationException {
		
		Element blockedElement = document.createElement(BLOCKED_MAPPINGS);
		AbstractDataSourceManager manager = OBDAGAVMappingABoxXMLParser.getDataSourceManager(df, mappingFileName);
		List<BlockedGAVMapping> blockeds = OBDAGAVMappingABoxXMLParser.getBlockedGAVMappings(df, mappingFileName, manager);
		System.out.println("BLOCKEDS: " + blockeds.size());
		for (BlockedGAVMapping b : blockeds) {
			String body = b.getBody().toString();
			
			IAtom head = b.getHead();
			String name = null;
			// An n-ary head carries its own name; any other head takes the name of its atomic set.
			if (head instanceof EnnaryAtom) {
				name = ((EnnaryAtom)head).getName();
			} else {
				name = head.getAtomicSet().getName();
			}
			// Renders the head as the name followed by each term mapping in array order, for
			// example knows(p($id), $name).
			String headDef = name + "(";
            headDef += termMapping2string(b.getTermMappings()[0]);
            for (int i = 1; i < b.getTermMappings().length; i++) {
            	headDef += ", " + termMapping2string(b.getTermMappings()[i]);
            }
            headDef += ")";
			
			
			String id = b.getId();
			int idx = id.indexOf(":");
			
			if (idx == -1) {
				throw new UnsupportedOperationException("Missing separator for mapping ID: " + id);
			}
			String realId = id.substring(0, idx);
			String description = id.substring(idx+1);
			
			blockedElement.appendChild(getDBMappingElement(document, realId, description, headDef, body));
		}
		
		return blockedElement;
		
	}
	
	/**
	 * For each general mapping, emits two elements with the same id: a headMapping that links the
	 * original head to an auxiliary atom Aux_<id> over the head variables, and a DBMapping that
	 * links that auxiliary atom, with term mappings in place of the variables, to the mapping
	 * body.
	 */
	private Element generateMappingsElement(String mappingFileName, IDomainFactory df) throws SAXException, IOException, MappingMalformedException, DataLevelConfigurationException, UnrecognizedTypeException, SQLException, OntologyAlphabetException, UnsupportedLanguageException, ClassNotFoundException, DataLevelSQLError, TermMappingMalformedException {
	
		Element mappingsElement = document.createElement(MAPPINGS);
		
		List<BlockDefinition> blocks = OBDAGAVMappingABoxXMLParser.getBlockDefinitions(df, mappingFileName, tbox);
		
		// MappingParser.getABox builds the ABox with the blocked mappings attached; only its
		// general mappings are used here.
		NewGAVMappingABox abox = MappingParser.getABox(mappingFileName, df, tbox, LoggerFactory.getLogger("temp"), blocks);
		
		Collection<GeneralGAVMapping> mappings = abox.getGeneralGAVMappings();
		
		for (GeneralGAVMapping ggm : mappings) {
			
			String id = ggm.getId();
			int idx = id.indexOf(":");
			
			if (idx == -1) {
				throw new UnsupportedOperationException("Missing separator for mapping ID: " + id);
			}
			String realId = id.substring(0, idx);
			// For id m1:desc the auxiliary predicate is Aux_m1.
			String auxName = AUX + "_" + id.substring(0, idx);
			
			String description = id.substring(idx+1);
			
			System.out.println(auxName + ": " + description);
			
			// headDef and headDef2 iterate the same variable set, so argument i in each refers to
			// the same variable.
			Set<Variable> vars = ggm.getHead().getVariableList();
			Iterator<Variable> it = vars.iterator();
			String headDef = auxName + "(";
			// A separator is added only when another variable follows, so variables printing as x
			// and y give Aux_m1(x, y).
			while (it.hasNext()) {
				headDef = headDef + it.next();
				if (it.hasNext()) headDef += ", ";
			}
			headDef += ")";
			
			System.out.println(" --> " +headDef);
			System.out.println(" --> " + ggm.getHead().toString());
			
			it = vars.iterator();
			String headDef2 = auxName + "(";
			while (it.hasNext()) {
				// Each variable is replaced by its term mapping, so a variable mapped to the value
				// column id yields $id.
				headDef2 = headDef2 + termMapping2string(ggm.getTermMappingByTerm(it.next()));
				if (it.hasNext()) headDef2 += ", ";
			}
			headDef2 += ")";
			
			System.out.println(" ----> " +headDef2);
			
			mappingsElement.appendChild(getHeadMappingElement(document, realId, description, ggm.getHead().toString(), headDef));
			// The mapping body string becomes the SQLQuery element of the DBMapping.
			mappingsElement.appendChild(getDBMappingElement(document, realId, description, headDef2, ggm.getBody()));
		}
		
		return mappingsElement;
	}
	
	/**
	 * Builds a headMapping element with an id attribute, then a description child, a CQ child and
	 * a head child, with each of the last two holding its text in a string attribute.
	 */
	private static Element getHeadMappingElement(Document doc, String id, String description, String cq, String head) {
		Element el = doc.createElement(HEAD_MAPPING);
		
		Attr attr = doc.createAttribute(ID);
		attr.setNodeValue(id);
		el.setAttributeNode(attr);
		
		Element descr = doc.createElement(DESCRIPTION);
		descr.appendChild(doc.createTextNode(description));
		
		el.appendChild(descr);
		
		Attr attrCqString = doc.createAttribute(STRING);
		attrCqString.setNodeValue(cq);
		
		// Each element needs its own Attr, because a DOM attribute node can be attached to only
		// one element.
		Attr attrHeadString = doc.createAttribute(STRING);
		attrHeadString.setNodeValue(head);
		
		Element cqEl = doc.createElement(CQ);
		cqEl.setAttributeNode(attrCqString);
		
		Element headEl = doc.createElement(HEAD);
		headEl.setAttributeNode(attrHeadString);
		
		el.appendChild(cqEl);
		el.appendChild(headEl);
		
		return el;
	}

	/**
	 * Same layout as getHeadMappingElement, except that the second child is SQLQuery instead of
	 * head.
	 */
	private static Element getDBMappingElement(Document doc, String id, String description, String cq, String sqlQuery) {
		Element el = doc.createElement(DB_MAPPING);
		
		Attr attr = doc.createAttribute(ID);
		attr.setNodeValue(id);
		el.setAttributeNode(attr);
		
		Element descr = doc.createElement(DESCRIPTION);
		descr.appendChild(doc.createTextNode(description));
		
		el.appendChild(descr);
		
		Attr attrCqString = doc.createAttribute(STRING);
		attrCqString.setNodeValue(cq);
		
		Attr attrHeadString = doc.createAttribute(STRING);
		attrHeadString.setNodeValue(sqlQuery);
		
		Element cqEl = doc.createElement(CQ);
		cqEl.setAttributeNode(attrCqString);
		
		Element headEl = doc.createElement(SQL_QUERY);
		headEl.setAttributeNode(attrHeadString);
		
		el.appendChild(cqEl);
		el.appendChild(headEl);
		
		return el;
	}

	/**
	 * Renders an object mapping as functor($v1, $v2, ...) and a value mapping as $v, so functor p
	 * over id and name gives p($id, $name); any other kind of term mapping throws
	 * ClassCastException.
	 */
	private static String termMapping2string(ITermMapping tm) {
		
		if (tm instanceof ObjectMapping) {
			ObjectMapping om = (ObjectMapping)tm;
			String functor = om.getFunctor();
			String[] vars = om.getSqlVariables();
			String descr = functor + "(";
			descr += "$" + vars[0];
			for (int i = 1; i < vars.length; i++) {
				descr += ", $" + vars[i];
			}
			descr = descr + ")";
			return descr;
		}
		if (tm instanceof ValueMapping) {
			ValueMapping vm = (ValueMapping)tm;
			return "$" + vm.getSqlVariable();
		}
		throw new ClassCastException("cannot convert term mapping " + tm);
	}
	
	/**
	 * Copies every attribute of the first dataSource element in the source onto a new dataSource
	 * element; child nodes are not copied, and a source without a dataSource element leads to a
	 * NullPointerException.
	 */
	private Element generateDataSourceElement(Document source) {
		Element dataSourceElement = document.createElement(DATA_SOURCE);
		
		Node node = source.getElementsByTagName(DATA_SOURCE).item(0);
		NamedNodeMap map = node.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			dataSourceElement.setAttribute(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		
		return dataSourceElement;
	}

	/**
	 * Writes the built document to the file through DOM Load and Save with pretty-printing; an
	 * existing file is overwritten, and the stream is closed in finally even when writing fails.
	 */
	public void serialize(String file) throws IOException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();
		DOMImplementationLS impl = (DOMImplementationLS) reg.getDOMImplementation("LS");
		LSSerializer writer = impl.createLSSerializer();
		writer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
		LSOutput output = impl.createLSOutput();
		FileOutputStream stream = new FileOutputStream(new File(file));
		try {
			output.setByteStream(stream);
			writer.write(document, output);
		} finally {
			stream.close();
		}
	}
	
	/**
	 * Returns the live document, so a caller's changes show up in a later serialize.
	 */
	public Document getDocument() {
		return document;
	}
	
	/**
	 * Reads the ontology from a fixed path with SimpleOwlParser, passing it an empty set rej, and
	 * then runs the diagnostic newConversion on a fixed mapping file; both paths are relative to
	 * the working directory.
	 */
	public static void main(String[] args) throws MalformedIdCException, ParserConfigurationException, OntologyAlphabetException, ClassCastException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, SAXException, InclusionAssertionException, UnrecognizedTypeException, SimpleOwlParserException, UnsupportedLanguageException, MappingMalformedException, DataLevelConfigurationException, SQLException, DataLevelSQLError, TermMappingMalformedException {
		
		IDomainFactory df = DomainFactory.getFactory();
		
		String tboxFile = "./src/main/resources/_mef_2011_10_12.owl";
		String mappingFile = "./src/main/resources/_mef_2011_10_12.mappings";
		
		Set<ITBoxAssertion> rej = new HashSet<ITBoxAssertion>();
		
		ITBox tbox = SimpleOwlParser.parseTBox(df, tboxFile, rej);
		
		newConversion(mappingFile, tbox);
	}
}
