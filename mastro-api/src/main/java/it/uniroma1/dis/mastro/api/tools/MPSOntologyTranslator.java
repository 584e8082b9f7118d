/*
 * Command-line entry point that parses a fixed OWL file through SimpleOwlParser into a set of TBox
 * assertions and prints each of them.
 */
package it.uniroma1.dis.mastro.api.tools;

import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.mastro.parsers.SimpleOwlParser;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class MPSOntologyTranslator {

	public static void main(String[] args) throws IOException,
			InclusionAssertionException, UnrecognizedTypeException,
			SimpleOwlParserException, OntologyAlphabetException,
			UnsupportedLanguageException {

		// The path is relative, so it resolves against the working directory the program is
		// started from.
		String file = "./src/main/resources/_mps_2012_01_11.owl";
		IDomainFactory df = DomainFactory.getFactory();
		Set<ITBoxAssertion> ass = new HashSet<ITBoxAssertion>();
		SimpleOwlParser.parseTBox(df,file,ass);

		for (ITBoxAssertion a: ass) {
			// Each assertion that parseTBox placed in the set is printed with a "REJECTED: "
			// label.
			System.out.println("REJECTED: " + a);
		}

	}
	
}
