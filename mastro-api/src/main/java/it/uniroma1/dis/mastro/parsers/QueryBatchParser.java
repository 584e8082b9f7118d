/*
 * Reads one query description from an XML file into a MastroQuery. parse loads the DOM through
 * parseXMLFile and takes the id attribute of the root element. It then scans only the root's
 * direct children, copying the text of each recognised element into the matching setter. Only the
 * options and loggerDatabase elements are scanned one level deeper, and elements with any other
 * name are skipped.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.main.MastroQuery;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Used to parse a query batch.
 * The xml parsing is done using DOM.
 */
public class QueryBatchParser {
	
	/**
	 * Element and attribute names, compared exactly and case-sensitively against node names in
	 * parse.
	 */
	public static final String QUERY = "query";
	public static final String ID = "id";
	public static final String DESCRIPTION = "description";
	public static final String AUTHOR = "author";
	public static final String SOURCE_ONTOLOGY = "sourceOntology";
	public static final String PROPERTIES = "properties";
	public static final String LOGGER_DATABASE = "loggerDatabase";
	public static final String OPTIONS = "options";

	public static final String CODE = "code";
	public static final String OUTPUT_FILE = "outputFile";
	public static final String OUTPUT_EXPANSION_FILE = "outputExpansionFile";
	public static final String OUTPUT_UNFOLDING_FILE = "outputUnfoldingFile";
	
	public static final String DRIVER = "driver";
	public static final String URL = "url";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	
	public static final String EXPAND = "expand";
	public static final String UNFOLD = "unfold";
	public static final String EVALUATE = "evaluate";

	/**
	 * The path is handed to the Xerces parser as its input location, and the whole document comes
	 * back as a DOM tree.
	 */
	private static Document parseXMLFile(String path) throws ParserConfigurationException,
			SAXException, IOException {
		DOMParser p = new DOMParser();
		// do not resolve external entities or load external DTDs
		p.setFeature("http://xml.org/sax/features/external-general-entities", false);
		p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		p.parse(path);
		return p.getDocument();
	}//parseXMLFile
	
	public static MastroQuery parse(String xmlFilePath) throws ParserConfigurationException,
			SAXException, IOException {
		
		Document doc = parseXMLFile(xmlFilePath);
		MastroQuery mq = new MastroQuery();
		//<query id="3">
		Element root = doc.getDocumentElement();
		mq.setId(root.getAttribute(ID));
		
		NodeList children = root.getChildNodes();
		
		// Repeated elements are not rejected: each match calls its setter again, so the last one
		// in document order wins.
		for(int i=0;i<children.getLength();i++){
			Node act = children.item(i);
			
			if(act.getNodeName().equals(CODE))
				mq.setCode(act.getTextContent().trim());
			
			if(act.getNodeName().equals(AUTHOR))
				mq.setAuthor(act.getTextContent().trim());
			
			if(act.getNodeName().equals(DESCRIPTION))
				mq.setDescription(act.getTextContent().trim());
			
			if(act.getNodeName().equals(SOURCE_ONTOLOGY))
				mq.setSourceOntology((act.getChildNodes().getLength() > 1 ? act.getChildNodes().item(1) : act).getTextContent().trim());
			
			if(act.getNodeName().equals(OUTPUT_FILE))
				mq.setOutputFile(act.getTextContent().trim());
			
			if(act.getNodeName().equals(OUTPUT_EXPANSION_FILE))
				mq.setOutputExpansionFile(act.getTextContent().trim());
			
			if(act.getNodeName().equals(OUTPUT_UNFOLDING_FILE))
				mq.setOutputUnfoldingFile(act.getTextContent().trim());
			
			if(act.getNodeName().equals(OPTIONS)){
				NodeList inner = act.getChildNodes();
				for(int j=0;j<inner.getLength();j++){
					Node actInner = inner.item(j);
					if(actInner.getNodeName().equals(EXPAND)){
						// Boolean.parseBoolean returns true only for the text true in any letter
						// case, so a missing or misspelt value turns the option off.
						mq.setExpand(Boolean.parseBoolean(actInner.getTextContent().trim()));
					}
					if(actInner.getNodeName().equals(UNFOLD)){
						mq.setUnfold(Boolean.parseBoolean(actInner.getTextContent().trim()));
					}
					if(actInner.getNodeName().equals(EVALUATE)){
						mq.setEvaluate(Boolean.parseBoolean(actInner.getTextContent().trim()));
					}
				}
			}
			
			if(act.getNodeName().equals(LOGGER_DATABASE)){
				NodeList inner = act.getChildNodes();
				for(int j=0;j<inner.getLength();j++){
					Node actInner = inner.item(j);
					if(actInner.getNodeName().equals(DRIVER)){
						// Unlike the other fields, the connection values are stored untrimmed, so
						// whitespace around them in the XML reaches the setters.
						mq.setDriver(actInner.getTextContent());
					}
					if(actInner.getNodeName().equals(URL)){
						mq.setUrl(actInner.getTextContent());
					}
					if(actInner.getNodeName().equals(USERNAME)){
						mq.setUsername(actInner.getTextContent());
					}
					if(actInner.getNodeName().equals(PASSWORD)){
						mq.setPassword(actInner.getTextContent());
					}
				}
			}
		}
		
		return mq;
	}//parse

}//class
