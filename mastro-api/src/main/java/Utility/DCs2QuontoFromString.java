/*
 * Turns one denial constraint, given as text, into a DenialConstraint for the given TBox. The text
 * goes to a DCParser as an input stream and is parsed with DCStatement. The first parsed statement
 * then yields a SPARQL query string, which OWL2QuontoTBox translates into a union of conjunctive
 * queries against the TBox. Finally the domain factory wraps that union as the constraint.
 */
package Utility;

import dcparser.utility.impl.FSDenialConstraint;

import owl2quonto.OWL2QuontoTBox;

import dcparser.DCParser;
import dcparser.ParseException;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.TranslatorInputstreamString;

import java.io.UnsupportedEncodingException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;

public class DCs2QuontoFromString {

	public static DenialConstraint getDenialConstraintFromString(String sparqlBooleanUCQ, IDomainFactory df, ITBox tbox) throws QueryLanguageException, OntologyAlphabetException, DCParserException{
		DCParser dcParser = null;
		try {
			// If turning the string into a stream fails on encoding, the error becomes an
			// unchecked RuntimeException that keeps only the message.
			dcParser = new DCParser(TranslatorInputstreamString.fromStringToInputStream(sparqlBooleanUCQ));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1.getMessage());
		}
		try {
			// DCStatement must run before getStatements, since parsing is what fills the statement
			// list that is read below.
			dcParser.DCStatement();
		} catch (ParseException e1) {
			// A syntax error is rethrown as the checked DCParserException, carrying only the
			// parser's message.
			throw new DCParserException(e1.getMessage());
		}
		
		// Only the first parsed statement is read, cast to FSDenialConstraint; any further
		// statements in the string are ignored.
		FSDenialConstraint denialCS = (FSDenialConstraint)dcParser.getStatements().get(0);

		IUnionOfConjunctiveQueries dCUcq = OWL2QuontoTBox.getUCQFromSparqlQueryString(df, denialCS.getSparqlQueryString(),tbox);

		DenialConstraint result = null;
		try {
			// A ConstraintMalformedException from the factory surfaces as an unchecked
			// RuntimeException, not as a declared exception.
			result = df.getNewDenialConstraint(dCUcq);
		} catch (ConstraintMalformedException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}

		return result;

	}
}
