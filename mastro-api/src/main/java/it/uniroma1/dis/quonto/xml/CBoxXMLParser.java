package it.uniroma1.dis.quonto.xml;

import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.impl.CBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EqlConstraint;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses a file that contains a set of CBox constraints.
 */
public class CBoxXMLParser {

	private CBoxDomainFactory domfac;
	private ICBox cbox;
	private NodeList rootChildren= null; 

	/**
	 * Standard constructor.
	 * @param xmlPath the file to be parsed.
	 * @throws SAXException as in {@link DocumentBuilder#parse(String)}.
	 * @throws IOException as in {@link DocumentBuilder#parse(String)}.
	 * @throws ParserConfigurationException in case of an encountered error of the XML parser, or if no CBox is found.
	 */
	public CBoxXMLParser(String xmlPath) throws SAXException, IOException, ParserConfigurationException {
	
		domfac =new  CBoxDomainFactory();
		this.cbox = domfac.getNewCBox();

		Document document = null;
		
			document = parse(xmlPath);
		
		boolean cboxFound = false;
			rootChildren = document.getChildNodes();
	
			// scandisco cercando <Ontology> 
			for (int i = 0; i < rootChildren.getLength(); i++) {
				Node act = rootChildren.item(i);
	
				// Matched case-insensitively, and only among the document node's direct children.
				// The root element itself must therefore be named ontology, in any letter case.
				if (act.getNodeName().equalsIgnoreCase("ontology")) { 
					NodeList under = act.getChildNodes();
					for (int j = 0; j < under.getLength(); j++) {
						// Every cbox child is loaded into the same ICBox, so several cbox elements
						// add up. An empty cbox element still counts as found.
						if (under.item(j).getNodeName().equalsIgnoreCase("cbox")) {
							System.out.print("Parsing CBox Constraints...");
							cboxFound = true;
							this.LoadCbox(under.item(j));
							System.out.println(" DONE!");
						}
					}
				}
			}
		

			if (!(cboxFound))
				throw new ParserConfigurationException("Can't load CBox constraints!");
	}
	
	
	private void LoadCbox(Node node) {

		NodeList list = node.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			String constraint = list.item(i).getNodeName();


			// This match is case-sensitive, unlike the ontology and cbox checks. Any other child,
			// including a text node, is skipped without error.
			if (constraint.equals("eqlC")) this.loadeqlC(list.item(i));



		}
	}
	
	
	private void loadeqlC(Node node) {
		// getTextContent joins the text of all descendants, so the whole body of the eqlC element
		// becomes one constraint string.
		EqlConstraint eqlc = domfac.getNewEqlConstraint(node.getTextContent());
		this.cbox.addConstraint(eqlc);
	}


	private Document parse(String xmlFileName) throws SAXException,
			IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// Dico al factory che effettuare la validazione.
		factory.setValidating(true);

		// Dico al factory di ignorare i commenti e i nodi di tipo text
		// che contengono solo caratteri di spaziatura (whitespace).
		factory.setIgnoringElementContentWhitespace(true);
		factory.setIgnoringComments(true);

		// Non risolvo entita' generali esterne ne' entita' parametro esterne (XXE).
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);

		DocumentBuilder builder = null;
		Document document = null;
		
		// costruisce il builder e
		// lo usa sul file indicato
		builder = factory.newDocumentBuilder();
		document = builder.parse( xmlFileName );
		return document;
	}

	
	public ICBox getCBox() {
		return this.cbox;
	}
}
