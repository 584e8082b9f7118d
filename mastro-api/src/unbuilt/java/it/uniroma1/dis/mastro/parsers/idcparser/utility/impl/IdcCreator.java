/*
 * Reads identification constraints in IDC syntax, from a file or a string, and turns each parsed
 * axiom into a domain constraint. Each path builds an IdcConstraintsParser over a stream and calls
 * parseIDC. It then reads the parsed axioms back from the parser and passes each to
 * IdcAxiomTranslator with the TBox alphabet. The set-returning method wraps the list built by the
 * file-based one.
 */
package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.IdcConstraintsParser;
import it.uniroma1.dis.mastro.parsers.idcparser.ParseException;
import it.uniroma1.dis.mastro.parsers.idcparser.exceptions.IdCParserNewException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.queryparser.TranslatorInputstreamString;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IdcCreator {

	/**
	 * Holds the same constraints as getIdConstraintFromFile in a HashSet, so entries equal under
	 * equals/hashCode collapse into one and file order is lost.
	 */
	public static Collection<ITBoxAssertion> getIDConstraintsFromFile(String constraintFile, IDomainFactory df,	ITBox tbox) throws IOException, MalformedIdCException, OntologyAlphabetException, UnrecognizedTypeException, IdCParserNewException, ParseException {

		HashSet<ITBoxAssertion> set = new HashSet<ITBoxAssertion>();
		set.addAll(getIdConstraintFromFile(constraintFile, df, tbox));
	
		return set;
	}

	public static List<IIdConstraint> getIdConstraintFromFile(
			String file, IDomainFactory df, ITBox tbox) throws OntologyAlphabetException, MalformedIdCException, UnrecognizedTypeException, IdCParserNewException, FileNotFoundException, ParseException {
		
		List<IIdConstraint> out = new LinkedList<IIdConstraint>();
		// The file is opened before the try, so a missing file throws FileNotFoundException with
		// nothing yet to close.
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		IdcConstraintsParser parser;
		try {
			parser = new IdcConstraintsParser(in);
			parser.parseIDC();
		} finally {
			try {
				// Closing in finally releases the file whether parsing succeeds or throws; a
				// failure on close is ignored so it cannot replace the parse outcome.
				in.close();
			} catch (IOException e) {
			}
		}
		// The parser keeps its parsed axioms after the stream is closed, so translation runs
		// afterwards, one constraint per axiom in parser order.
		List<IdcAxiom> listIdentificationConstraints = parser.getIdentificationCostraints();	
		Iterator<IdcAxiom> it = listIdentificationConstraints.iterator();
		
		while(it.hasNext())
		{
			IdcAxiom current = it.next();
			out.add( IdcAxiomTranslator.translate(current, tbox.getAlphabet() ) );
		}
		return out;
	}

	public static IIdConstraint getIdConstraintFromString(String localIdConstraint,IDomainFactory df, ITBox tbox) throws IOException, MalformedIdCException, OntologyAlphabetException, UnrecognizedTypeException, IdCParserNewException {
		InputStream istream = TranslatorInputstreamString.fromInputStreamToString(localIdConstraint);			
		IdcConstraintsParser parser = new IdcConstraintsParser(istream);
		try {
			parser.parseIDC();
		} catch (ParseException e) {
			// A parse error is rethrown as IdCParserNewException carrying only its message.
			throw new IdCParserNewException(e.getMessage());
		}
		List<IdcAxiom> listIdentificationConstraints = parser.getIdentificationCostraints();
		// Only the first parsed constraint is translated and any others are dropped; if nothing
		// was parsed, get(0) throws IndexOutOfBoundsException.
		return IdcAxiomTranslator.translate(listIdentificationConstraints.get(0), tbox.getAlphabet());
	}

}
