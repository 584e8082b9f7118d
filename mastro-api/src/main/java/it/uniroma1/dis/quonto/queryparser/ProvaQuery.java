/*
 * Parses the conjunctive query passed as the first command-line argument with QueryParser.query(),
 * then prints whether it is Boolean and the query itself; with no argument, args[0] throws before
 * any parsing.
 */
package it.uniroma1.dis.quonto.queryparser;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.BufferedReader;
import java.io.StringReader;

public class ProvaQuery {
	public static void main(String[] args) throws ParseException,
			OntologyAlphabetException {
		QueryParser test;
		test = new QueryParser(new BufferedReader(new StringReader(args[0])));
		IConjunctiveQuery query = test.query();
		System.out.println("Boolean? " + query.isBoolean());
		System.out.println(query);
	}
}
