/*
 * Runs ProvaQuery.main on one query with System.out redirected into a buffer, strips the
 * namespaces, and checks the "Boolean?" line and the printed query.
 */
package it.uniroma1.dis.quonto.queryparser;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * ProvaQuery parses its argument as a conjunctive query and prints it.
 */
public class ProvaQueryTest {

	private static String run(String query) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// The previous System.out is restored in finally, even if main throws.
			ProvaQuery.main(new String[] { query });
		} finally {
			System.setOut(old);
		}
		// The same namespace-stripping regex leaves only local names, such as Person(x).
		return out.toString("UTF-8").replaceAll("http://[^(,]*[#/]", "");
	}

	@Test
	public void printsTheParsedQuery() throws Exception {
		String out = run("q(x) :- Person(x), teaches(x,y)");
		assertTrue(out, out.startsWith("Boolean? false"));
		assertTrue(out, out.contains("q(x) :- Person(x), teaches(x,y)."));
		// The empty head q() makes the query Boolean.
		assertTrue(run("q() :- Person(x)").startsWith("Boolean? true"));
	}
}
