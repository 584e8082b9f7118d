/*
 * Parses a TBox from an OWL functional-style file, then reads both identification constraints and
 * denial constraints from one constraints file, checked against that TBox, and prints the two
 * counts. The TBox must exist before the constraint calls, because both take it as an argument.
 * The one factory df is passed to every call so that all parsed symbols share it.
 */
package it.uniroma1.dis.mastro.api.test;

import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.NewConstraintParser;
import it.uniroma1.dis.mastro.parsers.idcparser.ParseException;
import it.uniroma1.dis.mastro.parsers.idcparser.exceptions.IdCParserNewException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;

import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class TestNewConstraintParser {

	/**
	 * None of these checked exceptions is caught, so any parse or I/O failure ends main with the
	 * exception's stack trace.
	 */
	public static void main(String[] args) throws ParseException, URISyntaxException, OWLParserException, OWLOntologyCreationException, ParsingException, IOException, InclusionAssertionException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException, QueryLanguageException, SparqlUCQLanguageException, IdCParserException, DCParserException, ConstraintMalformedException, IdCParserNewException {

		IDomainFactory df = DomainFactory.getFactory();

		
		ITBox tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, "./src/main/resources/newIDCParserTest/_mef_2011_11_07_ns.owl", null, null, null, null);

		String file = "./src/main/resources/newIDCParserTest/TestNewConstraintParser.constraints";
		
		// Both calls take the same path; one collects identification constraints and the other
		// denial constraints.
		Collection<ITBoxAssertion> collID = NewConstraintParser.getIDConstraints(file, df, tbox);
		Collection<ITBoxAssertion> collDE = NewConstraintParser.getDenialConstraints(file, df, tbox);

		// Only the sizes are printed, so a file with no constraints of a kind shows 0 for it.
		System.out.println("collID:"+collID.size());
		System.out.println("collDE:"+collDE.size());
		
	}

}
