package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.mastro.parsers.SimpleOwlParser;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class MPSOntologyTranslator {

	/**
	 * Parses the TBox assertions of an ontology file written in simple owl
	 * and prints each of them out.
	 * 
	 * @param args
	 * @throws IOException 
	 * @throws InclusionAssertionException 
	 * @throws UnrecognizedTypeException 
	 * @throws SimpleOwlParserException 
	 * @throws OntologyAlphabetException 
	 * @throws UnsupportedLanguageException 
	 */
	public static void main(String[] args) throws IOException, InclusionAssertionException, UnrecognizedTypeException, SimpleOwlParserException, OntologyAlphabetException, UnsupportedLanguageException {

		// The path is relative, so it resolves against the working directory the program is
		// started from; args are ignored.
		String file = "./src/main/resources/_mps_2012_01_11.owl";
		
		IDomainFactory df = new DomainFactory();
		
		// Being a HashSet, it prints equal assertions once and in no fixed order.
		Set<ITBoxAssertion> ass = new HashSet<ITBoxAssertion>();
		
		SimpleOwlParser.parseTBox(df, file, ass);
		
		for (ITBoxAssertion a : ass)	{
			System.out.println("REJECTED: " + a);
		}
	}

}
