package it.uniroma1.dis.mastro.main;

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
 * Mastro (the legacy program) finds mastro.properties in /home/quonto, the working directory or
 * the home directory (here: user.home points at a temporary folder), loads the specification it
 * names and prints the counts. The specification is legacy/prj.*, whose data source is the
 * PostgreSQL database of mastro-api/sample/setup-db.sh.
 */
public class MastroMainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String run(String properties) throws Exception {
		Files.write(new File(folder.getRoot(), "mastro.properties").toPath(), properties.getBytes("UTF-8"));
		String home = System.getProperty("user.home");
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setProperty("user.home", folder.getRoot().getPath());
		try {
			Mastro.main(new String[0]);
		} finally {
			System.setProperty("user.home", home);
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void printsTheMetricsOfTheSpecification() throws Exception {
		String dir = new File("src/test/resources/legacy").getAbsolutePath() + "/";
		String spec = new String(Files.readAllBytes(Paths.get(dir + "mastro.properties")), "UTF-8")
				.replace("=prj.", "=" + dir + "prj.").replace("=target", "=" + folder.getRoot().getPath());
		String out = run(spec);
		assertTrue(out, out.contains("Classes found: 4"));
		assertTrue(out, out.contains("Object properties found: 1"));
		assertTrue(out, out.contains("Data properties found: 1"));
		assertTrue(out, out.contains("Mappings found: 5"));

		// a specification that is not loaded at start: no metrics
		out = run(spec.replace("mastro.system.autoinit=true", "mastro.system.autoinit=false"));
		assertTrue(out, out.contains("Error loading system specification files."));
		assertFalse(out, out.contains("Classes found"));
	}
}
