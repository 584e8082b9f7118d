/*
 * Runs one sample identification constraint through IdCs2QuontoFromString, using a new TBox from
 * the domain factory, and prints the resulting constraint.
 */
package Utility;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;

import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class TestIdC {

	public static void main(String[] args) throws MalformedIdCException, QueryLanguageException, OntologyAlphabetException, UnrecognizedTypeException, IdCParserException{
		
		IDomainFactory df = DomainFactory.getFactory();
		
		String idString = "KeyFor(name, lastname A)";
		
		// A new TBox is made for this call, and any parse or translation exception escapes main as
		// declared.
		IIdConstraint idc = IdCs2QuontoFromString.getIdConstraintFromString(idString, df, df.getNewTBox());
		System.out.println(idc);
	}
	
}
