/*
 * Round-trips a union of conjunctive queries through XML. It parses the query from one file,
 * writes it with UCQXMLSerializer to a second file, and parses that file again with the same
 * factory. It prints both queries and whether equals() holds between them.
 */
package it.uniroma1.dis.quonto.core.test;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.xml.UCQXMLParser;
import it.uniroma1.dis.quonto.xml.UCQXMLSerializer;
import it.uniroma1.dis.quonto.xml.XMLParserException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Prova del parsing di un UCQ in quonto-core
 *
 */
public class TestNewUcqParser {
	public static void main(String[] args) throws SAXException, IOException, ParserConfigurationException, UnrecognizedTypeException, OntologyAlphabetException, XMLParserException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		IDomainFactory df = DomainFactory.getFactory();
		// Both paths are absolute. The second file is written by serialize at 509 before parser2
		// reads it at 510.
		String fileUCQ = "/Users/exampleuser/documents/workspace/quonto-core/src/main/resources/inputs/queries XML/UCQWithOperatorAndConstant.xml";
		String newUCQ = "/Users/exampleuser/documents/workspace/quonto-core/src/main/resources/inputs/queries XML/UCQWithOperatorAndConstant2.xml";
		UCQXMLParser parser = new UCQXMLParser(df, fileUCQ);
		IUnionOfConjunctiveQueries ucq = parser.getUCQ();
		System.out.println(ucq);
		UCQXMLSerializer ser = new UCQXMLSerializer(ucq);
		ser.serialize(newUCQ);
		UCQXMLParser parser2 = new UCQXMLParser(df, newUCQ);
		IUnionOfConjunctiveQueries ucq2 = parser2.getUCQ();
		System.out.println(ucq2);
		// true here means the reparsed query matches the first one as far as equals compares, so
		// the serializer kept what the parser reads back.
		System.out.println(ucq.equals(ucq2));
	}
}
