/*
 * Builds a TBox from an OWL file through SimpleOwlParser and reports the axioms that parser
 * rejected, as strings, in the caller's list. When constraint text is given, identification
 * constraints and then denial constraints are parsed from it against the new TBox and added to it.
 * The caller owns the rejected list, and strings are appended to its existing contents.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.translators.owl2dllite.equi.ClassificationException;
import it.uniroma1.dis.quonto.translators.owl2dllite.impl.OWL2DLLiteAException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import parser.exceptions.DCParserException;
import parser.exceptions.IdCParserException;

public class TBoxParser {

	/**
	 * Appends to rejected rather than replacing it, so passing a list that already holds strings
	 * mixes old and new entries. Parser exceptions of every kind propagate unchanged.
	 */
	public static ITBox getTBox(
			IDomainFactory df, 
			String tboxFileName, 
			String logFile,
			String constraints,
			List<String> rejected,
			List<String> approximated)
	throws 
	IOException, 
	ParserConfigurationException, 
	SAXException, 
	OWL2DLLiteAException,
	OntologyAlphabetException, 
	ClassificationException, 
	UnrecognizedTypeException, 
	UnsupportedLanguageException, 
	InclusionAssertionException, 
	QueryLanguageException, 
	IdCParserException, 
	DCParserException, 
	SimpleOwlParserException, 
	ParsingException, 
	ConstraintMalformedException {
		
		// Rejected assertions are gathered in a HashSet, so duplicates collapse and the order of
		// the appended strings is unspecified.
		Set<ITBoxAssertion> rej = new HashSet<ITBoxAssertion>();
		ITBox tbox = SimpleOwlParser.parseTBox(df,tboxFileName,rej);
		
		for (ITBoxAssertion r : rej) {
			rejected.add(r.toString());
		}

		// A null or all-whitespace constraint string returns the OWL TBox unchanged.
		if(constraints == null || constraints.trim().equals("")) {
			return tbox;
		}
		else {
			// Both kinds are parsed from the same text against the same TBox before any of them is
			// added. Identification constraints are then added before denial constraints.
			Collection<ITBoxAssertion> ids = ConstraintParser.getIDConstraints(constraints,df,tbox);
			Collection<ITBoxAssertion> dcs = ConstraintParser.getDenialConstraints(constraints,df,tbox);

			for (ITBoxAssertion id : ids) {
				tbox.addAssertion(id);
			}
			for (ITBoxAssertion dc : dcs) {
				tbox.addAssertion(dc);
			}
			
			return tbox;
		}
	
	}
	
}
