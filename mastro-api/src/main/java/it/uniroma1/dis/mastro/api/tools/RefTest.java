/*
 * Loads a GraphML reference file from a fixed absolute path into a GraphMLReferenceHandler and
 * prints its string form; load failures propagate as the declared exceptions.
 */
package it.uniroma1.dis.mastro.api.tools;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RefTest {
	
	public static void main(String[] args) 
			throws ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException, ParserConfigurationException, SAXException, IOException {
		
		GraphMLReferenceHandler handlerLoaded = new GraphMLReferenceHandler();
		
		handlerLoaded.load("/Users/exampleuser/Desktop/mappa.xml");
		
		System.out.println(handlerLoaded.toString());
	}
	
}
