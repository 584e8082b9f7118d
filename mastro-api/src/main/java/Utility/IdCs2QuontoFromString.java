/*
 * Builds an identification constraint from its text form. The string goes to an IdCParser as an
 * input stream and is parsed with TBOXStatement. The first resulting statement is then handed to
 * OWL2QuontoIC.translate together with the TBox's alphabet.
 */
package Utility;

import idcparser.utility.impl.FSIdentificationConstraint;

import idcparser.IdCParser;
import idcparser.ParseException;

import owl2quonto.OWL2QuontoIC;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.TranslatorInputstreamString;

import java.io.UnsupportedEncodingException;

import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class IdCs2QuontoFromString {

	public static IIdConstraint getIdConstraintFromString(String localIdConstraint, IDomainFactory df, ITBox tbox) throws QueryLanguageException, OntologyAlphabetException, MalformedIdCException, UnrecognizedTypeException, IdCParserException{
		IdCParser idcParser=null;
		try {
			// An encoding failure while building the stream is rethrown as an unchecked
			// RuntimeException with just the message.
			idcParser = new IdCParser(TranslatorInputstreamString.fromStringToInputStream(localIdConstraint));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1.getMessage());
		}
		try {
			// TBOXStatement fills the parser's statement list, so it must precede getStatements; a
			// ParseException becomes IdCParserException.
			idcParser.TBOXStatement();
		} catch (ParseException e) {
			throw new IdCParserException(e.getMessage());
		}
		FSIdentificationConstraint fsidC = (FSIdentificationConstraint)(idcParser.getStatements().get(0));
		// Only the TBox's alphabet is passed on, so the translation sees the vocabulary and not
		// the TBox's axioms.
		IIdConstraint result = OWL2QuontoIC.translate(fsidC, tbox.getAlphabet());
		
		return result;
	}

}
