/*
 * Runs MappingUtilities in its own JVM, once per option, with the temporary folder as its working
 * directory. Before that, the test copies the legacy prj.owl, prj.mappings and prj.constraints
 * into the folder as ontology.*. It also writes a mastro.properties there, rewritten to absolute
 * paths. Each run merges stderr into stdout and writes both to a log file. The test checks only
 * that log text, never the exit code.
 */
package it.uniroma1.dis.mastro.api.tools;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MappingUtilities reads ./ontology.owl, ./ontology.mappings and ./ontology.constraints (here
 * legacy/prj.*, on the data source of mastro-api/sample/setup-db.sh) and mastro.properties of the
 * working directory, so it is run as a program in a temporary folder.
 */
public class MappingUtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Starts the java binary and classpath of the test JVM itself, so the child sees the same
	 * classes. The log is named after the option, for example stats.out.
	 */
	private String run(String option) throws Exception {
		File log = new File(folder.getRoot(), option + ".out");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), MappingUtilities.class.getName(), option)
				.directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
		// waitFor returns false if the process is still running after 120 seconds, which fails the
		// test.
		assertTrue(p.waitFor(120, java.util.concurrent.TimeUnit.SECONDS));
		return new String(Files.readAllBytes(log.toPath()), "UTF-8");
	}

	@Test
	public void statisticsAndFunctorsOfTheMappings() throws Exception {
		// Absolute, because the child process resolves relative paths against the temporary
		// folder, not the module directory.
		String dir = new File("src/test/resources/legacy").getAbsolutePath() + "/";
		for (String ext : new String[] { "owl", "mappings", "constraints" })
			Files.copy(Paths.get(dir + "prj." + ext), new File(folder.getRoot(), "ontology." + ext).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Values beginning "prj." get the resource directory prefixed, "=target" becomes the
		// temporary folder, and autoinit=true is switched to false. For example "x=prj.owl"
		// becomes "x=<dir>prj.owl".
		String spec = new String(Files.readAllBytes(Paths.get(dir + "mastro.properties")), "UTF-8")
				.replace("=prj.", "=" + dir + "prj.").replace("=target", "=" + folder.getRoot().getPath())
				.replace("autoinit=true", "autoinit=false");
		Files.write(new File(folder.getRoot(), "mastro.properties").toPath(), spec.getBytes("UTF-8"));

		String out = run("stats");
		// the body of M5_name returns the five persons
		assertTrue(out, out.replaceAll("\\s+", " ").matches(".*Checking mapping M5_name Stats: time [0-9.]+ ms, count: 5.*"));
		out = run("funct");
		// Each expected line gives the functor with its arity, its argument's SQL type, and in
		// brackets the mapping that uses it.
		assertTrue(out, out.contains("person/1( int4) [M2_professor]"));
		assertTrue(out, out.contains("course/1( varchar) [M3_course]"));
	}
}
