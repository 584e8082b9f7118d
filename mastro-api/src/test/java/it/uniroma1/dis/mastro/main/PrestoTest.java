package it.uniroma1.dis.mastro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * Presto (the legacy command-line program) rewrites a SPARQL query against a small TBox (legacy/prj.owl); its
 * results come through its logger, which the console appender writes on standard error.
 */
public class PrestoTest {

	private static String run(String... args) throws Exception {
		PrintStream old = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true, "UTF-8"));
		try {
			Presto.main(args);
		} finally {
			System.setErr(old);
		}
		return out.toString("UTF-8");
	}

	private static int count(String text, String what) {
		return text.split(java.util.regex.Pattern.quote(what), -1).length - 1;
	}

	@Test
	public void ucqRewritingOfPerson() throws Exception {
		String out = run("-ontology", "src/test/resources/legacy/prj.owl", "-query", "src/test/resources/legacy/person.sparql", "-output", "UCQ");
		// Person is reached from itself, its two subclasses, the domain of teaches and of name.
		assertEquals(out, 5, count(out, "[REWRITING] Q(p0) :- "));
		assertTrue(out, out.contains("[REWRITING] Q(p0) :- http://www.example.org/university/Student(p0)."));
		assertTrue(out, out.contains("[REWRITING] Q(p0) :- http://www.example.org/university/teaches(p0, _)."));
	}

	@Test
	public void datalogProgramAndWrongMode() throws Exception {
		String out = run("-ontology", "src/test/resources/legacy/prj.owl", "-query", "src/test/resources/legacy/person.sparql", "-output", "DP");
		assertTrue(out, out.contains("[REWRITING] Q(p) :- p_1_http://www.example.org/university/Person(p)."));
		assertTrue(out, out.contains("[REWRITING] p_1_http://www.example.org/university/Person(x) :- http://www.example.org/university/Professor(x)."));

		out = run("-ontology", "src/test/resources/legacy/prj.owl", "-query", "src/test/resources/legacy/person.sparql", "-output", "XML");
		assertTrue(out, out.contains("Value XML not allowed for option output"));
	}

	@Test
	public void queryContainmentDropsTheContainedDisjunct() throws Exception {
		File q = new File("target/contained.sparql");
		Files.writeString(q.toPath(), "PREFIX : <http://www.example.org/university/>\n"
				+ "SELECT ?p WHERE { { ?p a :Professor } UNION { ?p :teaches ?c . ?p :name ?n } }\n");
		String[] args = { "-ontology", "src/test/resources/legacy/prj.owl", "-query", q.getPath(), "-output", "UCQ", "-QC" };
		// Q(p) :- name(p, _), teaches(p, _) is contained in Q(p) :- teaches(p, _): -QC drops it
		assertEquals(3, count(run(Arrays.copyOf(args, 6)), "[REWRITING] Q("));
		String out = run(args);
		assertEquals(out, 2, count(out, "[REWRITING] Q("));
	}
}
