/*
 * Builds a TBox from an ontology file, copies the assertions that the file parser rejected into
 * the caller's list as strings, and then, when constraint text is given, parses identification and
 * denial constraints against the new TBox and adds them to it.
 */
package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.exceptions.SimpleOwlParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class implements a tbox parser: given the path to the file where the tbox is stored,
 * returns an appropriate DL-LiteR tbox. If additional constraints are supplied, they are added to the tbox.
 * 
 *
 */
public class TBoxParser {
	
	public static ITBox getTBox(IDomainFactory df, String tboxFileName, String logFile, String constraints,
			List<String> rejected, List<String> approximated)
			throws IOException,
			ParserConfigurationException, SAXException, 
			OntologyAlphabetException, UnrecognizedTypeException, UnsupportedLanguageException,
			InclusionAssertionException, QueryLanguageException, IdCParserException,
			DCParserException, SimpleOwlParserException, ParsingException, ConstraintMalformedException {
		
		// Filled by SimpleOwlParser; being a HashSet, duplicate assertions collapse and the order
		// in which they reach rejected is not the order in the file.
		Set<ITBoxAssertion> rej = new HashSet<ITBoxAssertion>();
		ITBox tbox;
		
		tbox = SimpleOwlParser.parseTBox(df, tboxFileName, rej);
		
		Iterator<ITBoxAssertion> it = rej.iterator();
		ITBoxAssertion r;
		while(it.hasNext()){
			r = it.next();
			// Appends to the caller's list without clearing it, so earlier entries stay.
			rejected.add(r.toString());
		}
		
		// A null, empty or whitespace-only constraint string skips constraint handling, and the
		// TBox from the file is returned as is.
		if(constraints != null && !constraints.trim().equals("")){
			// Both kinds are parsed before any are added, so if either parse throws, the TBox gets
			// none of the constraints; identification constraints are then added before denial
			// constraints.
			Collection<ITBoxAssertion> ids = ConstraintParser.getIDConstraints(constraints, df, tbox);
			Collection<ITBoxAssertion> dcs = ConstraintParser.getDenialConstraints(constraints, df, tbox);
			Iterator<ITBoxAssertion> idi = ids.iterator();
			Iterator<ITBoxAssertion> dcsi = dcs.iterator();
			ITBoxAssertion id;
			ITBoxAssertion dc;
			while(idi.hasNext()) {
				id = idi.next();
				tbox.addAssertion(id);
			}
			while(dcsi.hasNext()) {
				dc = dcsi.next();
				tbox.addAssertion(dc);
			}
		}
		return tbox;
	}
}
