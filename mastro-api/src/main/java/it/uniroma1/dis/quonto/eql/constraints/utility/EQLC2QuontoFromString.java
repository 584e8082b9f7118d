/*
 * Parses a string of EQL boolean statements and turns the single statement it holds into an EQL
 * constraint through the given CBox factory.
 */
package it.uniroma1.dis.quonto.eql.constraints.utility;

import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.EqlParser;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.EqlBooleanQuery;
import it.uniroma1.dis.quonto.eql.parserEQLUtility.impl.TranslatorInputstreamString;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EQLC2QuontoFromString {
	
	public static IEqlConstraint getEQLConstraintFromString(String eqlC, ICBoxDomainFactory cboxdf, ITBox tbox) throws UnsupportedEncodingException, ParseException{
		EqlParser eqlparser = null;

		eqlparser = new EqlParser (TranslatorInputstreamString.fromStringToInputStream(eqlC));
		Vector<EqlBooleanQuery> EQLStatements = eqlparser.EQLBooleanStatement();
		
		// Two or more statements are rejected; with zero, get(0) below throws
		// ArrayIndexOutOfBoundsException instead.
		if (EQLStatements.size() > 1)
			throw new ParseException("Only 1 EQL constraint admissed!");
		
		
		// The factory receives the parsed statement's toString(), not the raw eqlC string.
		IEqlConstraint eqlquonto = cboxdf.getNewEqlConstraint(EQLStatements.get(0).toString());
		
		return eqlquonto;
		
	}
}
