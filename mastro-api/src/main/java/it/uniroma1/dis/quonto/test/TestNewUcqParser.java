/*
 * Round-trips a union of conjunctive queries through XML: parses it from one file, prints it,
 * serializes it to a second file, parses that file back, prints the copy, and prints whether the
 * two unions are equal. Both parses use one factory.
 */
package it.uniroma1.dis.quonto.test;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.xml.UCQXMLParser;
import it.uniroma1.dis.quonto.xml.UCQXMLSerializer;
import it.uniroma1.dis.quonto.xml.XMLParserException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TestNewUcqParser {
	
	public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException, UnrecognizedTypeException, OntologyAlphabetException, XMLParserException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		IDomainFactory df=DomainFactory.getFactory();
		String fileUCQ="/Users/exampleuser/documents/workspace/quonto-core/src/main/resources/inputs/queries XML/UCQWithOperatorAndConstant.xml";
		// The output file differs from the input, so serializing leaves the source file as it was.
		String newUCQ="/Users/exampleuser/documents/workspace/quonto-core/src/main/resources/inputs/queries XML/UCQWithOperatorAndConstant2.xml";
		
		UCQXMLParser parser=new UCQXMLParser(df,fileUCQ);
		IUnionOfConjunctiveQueries ucq=parser.getUCQ();
		
		System.out.println(ucq);
		
		// serializes the parsed UCQ and parses it back to compare the two
		UCQXMLSerializer ser=new UCQXMLSerializer(ucq);
		// Writes to newUCQ, which parser2 reads back below; a failure here would stop the
		// comparison with an exception.
		ser.serialize(newUCQ);
		
		UCQXMLParser parser2=new UCQXMLParser(df,newUCQ);
		IUnionOfConjunctiveQueries ucq2=parser2.getUCQ();
		
		System.out.println(ucq2);
		
		// Prints true only if equals on the union treats the reparsed copy as equal to the
		// original parsed from the first file.
		System.out.println(ucq.equals(ucq2));
	}

}
