/*
 * Runs the identification-constraint parser from the command line: it loads a TBox from an OWL
 * functional-style file, parses one constraints file with IdcConstraintsParser, and prints each
 * resulting IdcAxiom. The TBox supplies only its alphabet, which IdcAxiomTranslator needs to
 * translate every parsed axiom. Calls must go in order: parseIDC, then
 * getIdentificationCostraints, then translation. All paths are relative, so they resolve against
 * the working directory and the program must be started from the module root.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.test;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.mastro.parsers.idcparser.IdcConstraintsParser;
import it.uniroma1.dis.mastro.parsers.idcparser.ParseException;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcAxiom;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcAxiomTranslator;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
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

public class TestParser {
	
	static Logger logger = LoggerFactory.getLogger(TestParser.class);
	
	/**
	 * @param args the command line arguments
	 * @throws ParseException 
	 * @throws URISyntaxException 
	 * @throws OWLParserException 
	 * @throws OWLOntologyCreationException 
	 * @throws ParsingException 
	 * @throws IOException 
	 * @throws InclusionAssertionException 
	 * @throws UnrecognizedTypeException 
	 * @throws OntologyAlphabetException 
	 * @throws UnsupportedLanguageException 
	 * @throws QueryLanguageException 
	 * @throws SparqlUCQLanguageException 
	 */
	
	public static void main(String args[]) throws ParseException, URISyntaxException, OWLParserException, 
	OWLOntologyCreationException, ParsingException, IOException, InclusionAssertionException, UnrecognizedTypeException, 
	OntologyAlphabetException, UnsupportedLanguageException, QueryLanguageException, IdCParserException, DCParserException, ConstraintMalformedException, SparqlUCQLanguageException {
		
		logger.info("TestParser");
		logger.debug("TEST BEGIN\n");
		
		System.out.println("TestParser");
		System.out.println("TEST BEGIN");
		
		IDomainFactory df = DomainFactory.getFactory();
		// The ontology is loaded before any constraint is read, so a bad OWL file ends the run
		// before the constraints file is opened.
		ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df,"./src/main/resources/newIDCParserTest/_mef_2011_11_07_ns.owl",null,null,null,null);
		
		String file1 = "./src/main/resources/newIDCParserTest/TestConstraint.constraints";
		String file2 = "./src/main/resources/newIDCParserTest/TestNewConstraint.constraints";
		String file3 = "./src/main/resources/newIDCParserTest/Test_mef_2011_10_12_test_pref.constraints";
		String file4 = "./src/main/resources/newIDCParserTest/TestBooksConstraints.constraints";
		String file5 = "./src/main/resources/newIDCParserTest/TestNewConstraintLocal.constraints";
		
		IdcConstraintsParser parser = null;
		FileInputStream in = null;
		// The parser reads from this stream, so it has to stay open until parseIDC returns.
		try {
			in = new FileInputStream(file2);
			parser = new IdcConstraintsParser(new DataInputStream(in));
		} catch (FileNotFoundException e) {
			logger.debug("File not found:"+e.getMessage());
			System.out.println("File not found:"+e.getMessage());
			// Rethrown after logging, so main ends with the exception instead of reaching parseIDC
			// on a null parser.
			throw e;
		}
		
		try {
			parser.parseIDC();
		} finally {
			// Closing in finally frees the file even when parseIDC throws a ParseException, which
			// then propagates out of main.
			in.close();
		}
		
		logger.debug("Parsed with successful");
		System.out.println("Parsed with successful\n");
		

		// Read only after parseIDC, the call that consumes the input stream.
		List<IdcAxiom> listIdentificationConstraints = parser.getIdentificationCostraints();
		logger.debug("STAMPA OUTPUT:"+listIdentificationConstraints.size());
   		System.out.println("STAMPA OUTPUT:"+listIdentificationConstraints.size()+"\n");
		Iterator<IdcAxiom> it = listIdentificationConstraints.iterator();
		while(it.hasNext())
		{
			IdcAxiom current = it.next();
			logger.debug(current.toString());
			// Each axiom is translated twice against the same TBox alphabet, once to print its
			// consistency-check UCQ and once to print the translated object itself.
			System.out.println(IdcAxiomTranslator.translate(current,tbox.getAlphabet()).getConsistencyCheckUcq());
			System.out.println(IdcAxiomTranslator.translate(current,tbox.getAlphabet()));
			// The untranslated axiom comes last, and a blank line separates one axiom's output
			// from the next.
			System.out.println(current);
			System.out.println();
		}
	}

}
