/*
 * Runs several command-line programs on properties files under sample and checks what they leave
 * behind: a report file, CSV exports, a Turtle file or text printed on standard output. Most run
 * in this JVM with System.out swapped by capture, but MTMastro runs as a child JVM on the same
 * class path. Output files are deleted first, so a stale file from an earlier run cannot satisfy
 * the checks.
 */
package it.uniroma1.dis.mastro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The command-line programs over MastroAPI on the sample specification of mastro-api/sample (database
 * from sample/setup-db.sh): consistency check, exports and the answer table.
 */
public class MastroProgramsTest {

	/**
	 * Runs r with standard output redirected to a UTF-8 buffer and returns what it printed.
	 * Runnable cannot throw checked exceptions, so each caller wraps them itself.
	 */
	private static String capture(Runnable r) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	private static List<String> lines(String path) throws Exception {
		return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void consistencyCheckReportsTheBrokenDisjointness() throws Exception {
		// The delete result is ignored; if the file was absent there is nothing to remove.
		new File("target/cc-report.tsv").delete();
		CCMastro.main(new String[] { "sample/cc/mastro.properties", "target/cc-report.tsv" });
		List<String> report = lines("target/cc-report.tsv");
		assertEquals("ID\tASSERTION\tRESULT\tTIME", report.get(0));
		// A header plus three assertion rows.
		assertEquals(report.toString(), 4, report.size());
		// Rows whose ID starts with ID_DISJ must report false in the RESULT column, and every
		// other row true.
		for (String row : report.subList(1, 4)) {
			String[] f = row.split("\t");
			// the tutoring row makes Alice teach: a Student that is a Professor
			assertEquals(row, f[0].startsWith("ID_DISJ") ? "false" : "true", f[2]);
		}
	}

	@Test
	public void exportWritesTheRowsWithoutOntologyRewriting() throws Exception {
		File export = new File("target/mt-answers.csv");
		export.delete();
		// MTMastro ends with System.exit: run it in its own JVM
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), MTMastro.class.getName(), "sample/stream.properties",
				"sample/query.sparql", "mt-answers.csv").redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe; errors
		// are merged in and shown as the message if the exit code is not 0.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		// MTMastro opens its channel with ontology rewriting off: only the asserted professors
		assertEquals(Arrays.asList("p;n", "person('2');Bob", "person('3');Carol"), lines(export.getPath()));
	}

	@Test
	public void rdfExportWritesRowsAndTriples() throws Exception {
		new File("target/rdf-answers.csv").delete();
		new File("target/answers.ttl").delete();
		String out = capture(() -> {
			try {
				RDFMastro.main(new String[] { "sample/stream.properties", "sample/query.sparql", "rdf-answers.csv" });
			} catch (InterruptedException e) {
				// RDFMastro.main declares InterruptedException, which a Runnable cannot throw.
				throw new RuntimeException(e);
			}
		});
		// The printed text must open with a bracketed list that mentions the Professor IRI, with
		// either / or # before the name.
		assertTrue(out, out.matches("(?s)\\[.*university[/#]Professor.*\\].*"));
		// with ontology rewriting Dave, who teaches, is a professor too
		List<String> rows = lines("target/rdf-answers.csv");
		assertTrue(rows.toString(), rows.contains("person('4');Dave") && rows.contains("person('3');Carol"));
		String ttl = Files.readString(new File("target/answers.ttl").toPath());
		// Whitespace runs are collapsed to single spaces, so the check ignores how the Turtle
		// output breaks and indents its lines.
		assertTrue(ttl, ttl.replaceAll("\\s+", " ").contains("<mob:person_3> a <:Professor> ; :name \"Carol\" ."));
		assertTrue(ttl, ttl.contains(":teaches"));
	}

	@Test
	public void printsTheAnswerTable() throws Exception {
		// The query built below needs the first line of the sample query file to be its PREFIX
		// declaration.
		String prefix = lines("sample/query.sparql").get(0);
		String query = prefix + " SELECT ?p ?n WHERE { { ?p a :Student . ?p :name ?n } UNION { ?p a :Professor . ?p :name ?n } }";
		String out = capture(() -> {
			try {
				STMastro.main(new String[] { "sample/stream.properties", query });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(out, out.contains("Answers count: 4"));
		// The header row shows Rownum and the two variables separated by spaces.
		assertTrue(out, out.matches("(?s).*Rownum p +n .*"));
		// Each name must sit on its own line after a single-digit row number and a person('n')
		// term; \d matches only one digit.
		for (String name : new String[] { "Alice", "Bob", "Carol", "Dave" })
			assertTrue(out, out.matches("(?s).*\\n +\\d person\\('\\d'\\) +" + name + " .*"));
	}

	@Test
	public void printsTheLastPartialPage() throws Exception {
		// with rewriting three professors (Bob, Carol, Dave): fewer rows than a page of 4
		String query = String.join("\n", lines("sample/query.sparql"));
		String out = capture(() -> {
			try {
				STMastro.main(new String[] { "sample/stream.properties", query });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(out, out.contains("Answers count: 3"));
		for (String name : new String[] { "Bob", "Carol", "Dave" })
			assertTrue(out, out.matches("(?s).*\\n +\\d person\\('\\d'\\) +" + name + " .*"));
	}
}
