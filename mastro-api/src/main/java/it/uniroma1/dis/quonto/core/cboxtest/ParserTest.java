/*
 * Reads a CBox from a fixed XML file through CBoxXMLParser and prints it, letting any parsing,
 * alphabet or type error escape from main.
 */
package it.uniroma1.dis.quonto.core.cboxtest;

import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.exception.QuontoCBoxPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.xml.CBoxXMLParser;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class ParserTest {

	public static void main(String[] args) throws UnrecognizedTypeException, OntologyAlphabetException, DOMException, QuontoCBoxPreconditionException, SAXException, IOException, ParserConfigurationException {
		// The relative path is resolved against the process working directory, so the program only
		// finds the file when started where resources/inputs is reachable.
		CBoxXMLParser parser = new CBoxXMLParser("./resources/inputs/CBoxTest.xml");
		ICBox cbox = parser.getCBox();
		System.out.println(cbox);
	}

}
