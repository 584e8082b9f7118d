/*
 * Runs QuOntoOWLTranslator on a full OWL ontology, writing the DL-Lite result into a temporary
 * folder while standard output is captured. It checks that subclass and existential axioms are
 * kept and that no universal restriction is written. It also checks that the text after the "==
 * Skipped OWL axioms ==" heading names the universal restriction on attends.
 */
package it.uniroma1.dis.mastro.api.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * QuOntoOWLTranslator approximates an OWL ontology to DL-Lite and lists the axioms it skipped.
 */
public class QuOntoOWLTranslatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void keepsDLLiteAxiomsAndReportsTheOthers() throws Exception {
		File out = new File(folder.getRoot(), "dllite.owl");
		PrintStream old = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			QuOntoOWLTranslator.main(new String[] { "src/test/resources/legacy/full.owl", out.getPath() });
		} finally {
			// Restored in finally, so a failure in main does not leave standard output captured.
			System.setOut(old);
		}
		String owl = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(owl, owl.contains("SubClassOf(:Student :Person)"));
		assertTrue(owl, owl.contains("SubClassOf(:Student ObjectSomeValuesFrom(:attends :Course))"));
		assertFalse(owl, owl.contains("ObjectAllValuesFrom"));
		String text = console.toString("UTF-8");
		// If the heading is missing, indexOf gives -1 and substring throws, so the test ends in an
		// error rather than a failed assertion.
		String skipped = text.substring(text.indexOf("== Skipped OWL axioms =="));
		assertTrue(text, skipped.contains("ObjectAllValuesFrom(<http://www.example.org/university/attends>"));
	}
}
