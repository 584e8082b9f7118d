package it.uniroma1.dis.mastro.api.tools;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * MappingRewriterConsole rewrites a query of the query file against the ontology, then unfolds it
 * through the mappings into SQL (no database is queried).
 */
public class MappingRewriterConsoleTest {

	@Test
	public void unfoldsTheRewritingIntoSql() throws Exception {
		String dir = "src/test/resources/legacy/";
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			MappingRewriterConsole.main(new String[] { dir + "prj.owl", dir + "prj.mappings", dir + "prj-queries.xml", "-ID=people" });
		} finally {
			System.setOut(old);
		}
		String text = out.toString("UTF-8").replaceAll("\\s+", " ");
		assertTrue(text, text.contains("q(p0) :- http://www.example.org/university/Student(p0)."));
		// Person itself has no mapping: four of the five rewritings unfold
		assertTrue(text, text.contains("4 SQL rewritings found"));
		assertTrue(text, text.contains("SELECT DISTINCT V0.prof_id FROM (SELECT prof_id, course_code FROM teaching) AS V0"));
		assertTrue(text, text.contains("numberOfRewritings 4"));
	}
}
