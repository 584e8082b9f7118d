/*
 * Runs QueryChecker's main on the sample mastro.properties with a query file, capturing standard
 * output. It checks the printed conjunctive query and the final outcome line for three cases: a
 * valid query, a query using a concept outside the TBox and a query split across lines.
 */
package it.uniroma1.dis.mastro.main;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** QueryChecker on the sample specification of mastro-api/sample. */
public class QueryCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String run(String query) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			QueryChecker.main(new String[] { "-m", "sample/mastro.properties", "-q", query });
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void checksTheQueryAgainstTheTBox() throws Exception {
		String ok = run("sample/query.sparql");
		// The printed form is q(p,n) :- followed by one atom per triple pattern with full IRIs,
		// and the regex allows either / or # before each local name.
		assertTrue(ok, ok.matches("(?s).*q\\(p,n\\) :- http://www.example.org/university[/#]Professor\\(p\\), http://www.example.org/university[/#]name\\(p,n\\)\\..*"));
		assertTrue(ok, ok.contains("Check outcome: true"));

		// Dean is not in the TBox: the parser fails and the outcome stays false
		File dean = tmp.newFile("dean.sparql");
		// Reuses the first line of the sample query as the prefix, so only the concept differs
		// from a valid query.
		String prefix = Files.readAllLines(new File("sample/query.sparql").toPath()).get(0);
		Files.writeString(dean.toPath(), prefix + " SELECT ?p WHERE { ?p a :Dean }");
		String ko = run(dean.getPath());
		assertTrue(ko, ko.contains("Check outcome: false"));
	}

	@Test
	public void queryOverSeveralLinesIsReadLineByLine() throws Exception {
		File query = tmp.newFile("lines.sparql");
		// PREFIX, SELECT and WHERE on separate lines must still parse to a passing check.
		Files.writeString(query.toPath(), "PREFIX : <http://www.example.org/university/>\nSELECT ?p\nWHERE { ?p a :Professor }\n");
		String out = run(query.getPath());
		assertTrue(out, out.contains("Check outcome: true"));
	}
}
