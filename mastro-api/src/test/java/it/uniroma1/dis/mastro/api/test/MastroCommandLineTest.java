/*
 * Runs MastroCommandLine.main in the same JVM with a rewritten settings file in a temporary home
 * and captures its standard output. It then checks a concept list filtered by text and a mapping
 * list filtered by head.
 */
package it.uniroma1.dis.mastro.api.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MastroCommandLine loads <prj>.owl, <prj>.constraints and <prj>.mappings (here
 * src/test/resources/legacy/prj.*, on the data source of mastro-api/sample/setup-db.sh) and lists names
 * or mappings. The system settings come from a mastro.properties that the API finds in the home
 * directory (here: user.home points at a temporary folder).
 */
public class MastroCommandLineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call rewrites mastro.properties, swaps standard output and user.home, runs main and
	 * restores both, returning what main printed.
	 */
	private String run(String... args) throws Exception {
		String dir = new File("src/test/resources/legacy").getAbsolutePath() + "/";
		// Values starting "prj." become absolute paths in the legacy folder, values starting
		// "target" move into the temporary folder, and autoinit is turned off; each replace
		// changes every match.
		String spec = new String(Files.readAllBytes(Paths.get(dir + "mastro.properties")), "UTF-8")
				.replace("=prj.", "=" + dir + "prj.")
				.replace("=target", "=" + folder.getRoot().getPath()).replace("autoinit=true", "autoinit=false");
		Files.write(new File(folder.getRoot(), "mastro.properties").toPath(), spec.getBytes("UTF-8"));
		String home = System.getProperty("user.home");
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setProperty("user.home", folder.getRoot().getPath());
		try {
			MastroCommandLine.main(args);
		} finally {
			// Restored in finally, so a failing main does not leave the test JVM with the
			// temporary home or captured output.
			System.setProperty("user.home", home);
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void listsConceptsAndMappings() throws Exception {
		// The filter Pro matches Professor but not Student, which the two assertions check both
		// ways.
		String out = run("--ontology=src/test/resources/legacy/prj", "--operation=concepts", "--filter=Pro");
		assertTrue(out, out.contains("http://www.example.org/university/Professor"));
		assertFalse(out, out.contains("http://www.example.org/university/Student"));

		// Filtering heads by teaches keeps M4_teaches with its SQL body and leaves out M1_student.
		out = run("--ontology=src/test/resources/legacy/prj", "--operation=mappings", "--filterHead=teaches");
		assertTrue(out, out.contains("MAPPING M4_teaches"));
		assertTrue(out, out.contains("BODY SELECT prof_id, course_code FROM teaching"));
		assertFalse(out, out.contains("MAPPING M1_student"));
	}
}
