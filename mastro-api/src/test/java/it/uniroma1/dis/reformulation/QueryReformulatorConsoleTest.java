package it.uniroma1.dis.reformulation;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The interactive rewriter QueryReformulatorTest: a query line, then DP or UCQ (and Y/N for query
 * containment), until "quit".
 */
public class QueryReformulatorConsoleTest {

	@Test
	public void rewritesEachQueryReadFromInput() throws Exception {
		String q = "PREFIX : <http://www.example.org/university/> SELECT ?p WHERE { ?p a :Person }";
		String input = q + "\nUCQ\nN\n" + q.replace("?p a :Person", "?p :teaches ?c") + "\nDP\nquit\n";
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			QueryReformulatorTest.main(new String[] { "src/test/resources/legacy/prj.owl" });
		} finally {
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		String text = out.toString("UTF-8");
		assertTrue(text, text.contains("Reformulator ready..."));
		assertTrue(text, text.contains("  Q(p0) :- http://www.example.org/university/Student(p0)."));
		assertTrue(text, text.contains("  Q(p0) :- http://www.example.org/university/name(p0, _)."));
		assertTrue(text, text.contains("  Q(p) :- p^1_Exists(AtomicRole(http://www.example.org/university/teaches))(p)."));
	}

	// an ontology file that cannot be loaded ends the program after the error is printed
	@Test
	public void missingOntologyFile() throws Exception {
		QueryReformulatorTest.main(new String[] { "src/test/resources/legacy/missing.owl" });
	}
}
