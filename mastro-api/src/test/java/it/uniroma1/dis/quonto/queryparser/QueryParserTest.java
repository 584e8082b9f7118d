/*
 * Parses conjunctive queries with QueryParser over an in-memory reader, the way ProvaQuery does.
 * It checks the Boolean flag, the atom count, the printed form and the error that an unclosed atom
 * produces.
 */
package it.uniroma1.dis.quonto.queryparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

/**
 * Parses a conjunctive query the way ProvaQuery does.
 */
public class QueryParserTest {

	private static IConjunctiveQuery parse(String q) throws Exception {
		return new QueryParser(new BufferedReader(new StringReader(q))).query();
	}

	@Test
	public void conjunctiveQueriesAreRead() throws Exception {
		// The inequality y <> 'db' becomes a _not_equal atom that counts among the conjuncted
		// atoms, which gives three.
		IConjunctiveQuery q = parse("q(x) :- Student(x), attends(x,y), y <> 'db'.");
		assertFalse(q.isBoolean());
		assertEquals(3, q.getConjunctedAtoms().size());
		assertEquals("q(x) :- Student(x), attends(x,y), _not_equal(y, 'db').", q.toString().replaceAll("http://[^(,]*[#/]", ""));
		// This query has no final period and still parses, and its empty head makes it Boolean.
		assertTrue(parse("q() :- Student(x)").isBoolean());
	}

	@Test
	public void unclosedAtomIsRejected() throws Exception {
		try {
			parse("q(x) :- Student(x");
			fail("the atom is not closed");
		} catch (ParseException e) {
			// Input ends where the closing parenthesis of Student(x is due, so the error names the
			// <EOF> token with its position.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Encountered \"<EOF>\" at line 1, column 17."));
		}
	}
}
