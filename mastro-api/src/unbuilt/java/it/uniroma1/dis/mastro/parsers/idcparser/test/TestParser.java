/*
 * Loads a TBox from an OWL functional-syntax file, parses a file of identification constraints,
 * and prints what each parsed constraint becomes. The TBox is built first because each IdcAxiom is
 * translated against its alphabet; the constraints then flow from the file through
 * IdcConstraintsParser into a list of IdcAxiom objects that the final loop walks.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.idcparser.IdcConstraintsParser;
import it.uniroma1.dis.mastro.parsers.idcparser.ParseException;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcAxiom;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcAxiomTranslator;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import parser.exceptions.DCParserException;
import parser.exceptions.IdCParserException;

public class TestParser {

	static Logger logger = LoggerFactory.getLogger(TestParser.class);
	/**
	 * Every checked exception from loading, parsing and translating is declared rather than
	 * caught, so any failure other than a missing constraints file ends the run with a stack
	 * trace.
	 */
	public static void main(String[] argv) throws ParseException, URISyntaxException, OWLParserException, OWLOntologyCreationException, ParsingException, org.coode.owlapi.functionalparser.ParseException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QueryLanguageException, IdCParserException, DCParserException, ConstraintMalformedException {
		logger.info("TestParser");
		logger.debug("TEST BEGIN\n");
		System.out.println("TestParser");
		System.out.println("TEST BEGIN");

		IDomainFactory df = new DomainFactory();
		// The paths are relative, so they resolve against the working directory and the run must
		// start from the directory that holds src.
		ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, "./src/main/resources/newIDCParserTest/_mef_2011_11_07_ns.owl",null,null, null, null);

		String file1 = "./src/main/resources/newIDCParserTest/TestConstraint.constraints";
		String file2 = "./src/main/resources/newIDCParserTest/TestNewConstraint.constraints";
		String file3 = "./src/main/resources/newIDCParserTest/Test_mef_2011_10_12_test_pref.constraints";
		String file4 = "./src/main/resources/newIDCParserTest/TestBooksConstraints.constraints";
		String file5 = "./src/main/resources/newIDCParserTest/TestNewConstraintLocal.constraints";

		IdcConstraintsParser parser = null;
		FileInputStream in = null;

			// A missing file is reported and main returns before parsing, so parser is never used
			// while still null.
			try {
					in = new FileInputStream(file2);
					parser = new IdcConstraintsParser(new DataInputStream(in));
			} catch (FileNotFoundException e) { 
				logger.debug("File not found:" + e.getMessage());
				System.out.println("File not found:" + e.getMessage());
				return;
			}
			// The finally block closes the stream whether parseIDC completes or throws; a parse
			// error still propagates out of main after the close.
			try {
				parser.parseIDC();
			} finally {
				in.close();
			}
			logger.debug("Parsed with successful");
			System.out.println("Parsed with successful\n");
			// The list is read only after parseIDC returned normally; an empty list prints a count
			// of 0 and the loop runs no times.
			List<IdcAxiom> listIdentificationConstraints = parser.getIdentificationCostraints();
			logger.debug("STAMPA OUTPUT:"+ listIdentificationConstraints.size());
			System.out.println("STAMPA OUTPUT:"+ listIdentificationConstraints.size()+"\n");
		
			Iterator<IdcAxiom> it = listIdentificationConstraints.iterator();
			while(it.hasNext()){
			 IdcAxiom j = it.next();
			 	logger.debug(j.toString());
			 	// Each axiom is translated twice: once to print its consistency-check query and
			 	// once to print the translation itself. The raw axiom and a blank separator line
			 	// follow.
			 	System.out.println(IdcAxiomTranslator.translate(j, tbox.getAlphabet()).getConsistencyCheckUcq());
			 	System.out.println(IdcAxiomTranslator.translate(j, tbox.getAlphabet()));
			 	System.out.println(j);
			 	System.out.println();
			}
	}

}
