package it.uniroma1.dis.mastro.api.test;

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
 * ThreadTest runs the queries of a query file, each in a task with a timeout, over the
 * specification legacy/prj.* (data source of mastro-api/sample/setup-db.sh); the task manager reports
 * on its logger (standard error). The system settings come from a mastro.properties that the API
 * finds in the home directory (here: user.home points at a temporary folder).
 */
public class ThreadTestTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void evaluatesEveryQueryOfTheFile() throws Exception {
		String dir = new File("src/test/resources/legacy").getAbsolutePath() + "/";
		String spec = new String(Files.readAllBytes(Paths.get(dir + "mastro.properties")), "UTF-8")
				.replace("=prj.", "=" + dir + "prj.").replace("=target", "=" + folder.getRoot().getPath())
				.replace("autoinit=true", "autoinit=false");
		Files.write(new File(folder.getRoot(), "mastro.properties").toPath(), spec.getBytes("UTF-8"));
		String home = System.getProperty("user.home");
		PrintStream old = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true, "UTF-8"));
		System.setProperty("user.home", folder.getRoot().getPath());
		try {
			ThreadTest.main(new String[] { dir + "prj.owl", dir + "prj.mappings", dir + "prj.constraints", dir + "prj-queries.xml", "20000" });
			// the tasks run in the task manager's thread
			for (int i = 0; i < 120 && !out.toString("UTF-8").contains("job ended"); i++)
				Thread.sleep(500);
		} finally {
			System.setProperty("user.home", home);
			System.setErr(old);
		}
		String log = out.toString("UTF-8");
		assertTrue(log, log.contains("Task professors has ended before timeout"));
		// Bob, Carol (professors) and Dave (teaches a course), Bob twice: a union without DISTINCT
		assertTrue(log, log.contains("[professors] Evaluation size: 4"));
		assertTrue(log, log.contains("[people] Evaluation size: 10"));
	}
}
