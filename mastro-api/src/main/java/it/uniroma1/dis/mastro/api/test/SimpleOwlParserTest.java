/*
 * Parses an OWL file into a TBox through the static SimpleOwlParser and prints each assertion that
 * the parser put into the rejected set. It then writes the TBox to an XML file with
 * TBoxXMLSerializer. The parser's static verbose flag is set before parsing, so it applies to that
 * call. The domain factory supplies the objects that the parser builds the TBox from.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.mastro.parsers.SimpleOwlParser;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.xml.TBoxXMLSerializer;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

public class SimpleOwlParserTest {
	
	
    public static void main(String[] args) throws IOException, InclusionAssertionException, UnrecognizedTypeException, SimpleOwlParserException, OntologyAlphabetException, UnsupportedLanguageException, MalformedIdCException, ParserConfigurationException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {


    	IDomainFactory df = DomainFactory.getFactory();
    	String file = "./src/main/resources/_mef_20110624.owl";

    	SimpleOwlParser.verbose = true;
    	
    	// The set starts empty and is handed to parseTBox, which adds to it. Everything it holds
    	// after the call is printed with the " -[R]-> " prefix.
    	Set<ITBoxAssertion> rejected = new HashSet<ITBoxAssertion>();
    	ITBox tbox = SimpleOwlParser.parseTBox(df, file, rejected );
		for(ITBoxAssertion r: rejected){
			System.out.println(" -[R]-> " + r);
		}

    	TBoxXMLSerializer serializer = new TBoxXMLSerializer(tbox);
    	// The XML output goes beside the input file under the same base name with a _dllite
    	// suffix.
    	serializer.serialize("./src/main/resources/_mef_20110624_dllite.xml");
    	
    }

}
