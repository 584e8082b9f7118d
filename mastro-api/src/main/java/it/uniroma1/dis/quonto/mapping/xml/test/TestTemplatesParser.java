/*
 * Parses the IRI templates from a mappings file at a fixed absolute path, then prints every
 * template the shared template manager holds after that call.
 */
package it.uniroma1.dis.quonto.mapping.xml.test;

import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;

import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.io.IOException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class TestTemplatesParser {

	public static void main(String[] args) throws DOMException, SAXException, IOException, IRITemplateFormatException {

		MappingNSParser.parseTemplates("C:/Users/jdoe/Desktop/mappings.xml");
		System.out.println(IRITemplateManager.getManager().getAllTemplates());
		
	}
}
