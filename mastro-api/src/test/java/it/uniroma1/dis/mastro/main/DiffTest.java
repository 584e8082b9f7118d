/*
 * Writes two small OWL functional-syntax ontologies into a temporary folder and runs Diff's main
 * on them with standard output captured. It checks which axioms are reported as added or deleted,
 * and that extra arguments narrow the report to one class.
 */
package it.uniroma1.dis.mastro.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiffTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Both files declare the same three classes and differ only in the version IRI and the axioms
	 * passed in, so the diff comes down to those axioms.
	 */
	private File ontology(String name, String version, String axioms) throws Exception {
		File f = folder.newFile(name);
		Files.writeString(f.toPath(), "Prefix(:=<http://example.org/onto#>)\n"
				+ "Ontology(<http://example.org/onto> <http://example.org/onto/" + version + ">\n"
				+ "Declaration(Class(:Person)) Declaration(Class(:Student)) Declaration(Class(:Course))\n"
				+ axioms + ")\n");
		return f;
	}

	private String run(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Diff.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void printsAddedAndDeletedAxioms() throws Exception {
		File target = ontology("target.owl", "1", "SubClassOf(:Student :Person)\n");
		File test = ontology("test.owl", "2", "SubClassOf(:Course :Person)\n");
		String out = run(target.getPath(), test.getPath());
		assertTrue(out, out.contains("Course> <http://example.org/onto#Person>)"));
		assertTrue(out, out.contains("[ADD]") && out.contains("[DEL]"));
		// Only the text from the first [DEL] marker on is searched, so the Student axiom must be
		// listed after it.
		String del = out.substring(out.indexOf("[DEL]"));
		assertTrue(out, del.contains("#Student"));

		// The trailing class and Student arguments keep the Student axiom in the report and leave
		// the Course axiom out.
		String filtered = run(target.getPath(), test.getPath(), "class", "Student");
		assertTrue(filtered, filtered.contains("#Student"));
		assertFalse(filtered, filtered.contains("#Course> <"));
	}
}
