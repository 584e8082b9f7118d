package it.uniroma1.dis.obda.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line program on the sample specification of mastro-api/sample (its database comes from
 * sample/setup-db.sh).
 */
public class MastroTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] SPEC = { "-t", "sample/tbox.owl", "-m", "sample/mappings.xml", "-c", "sample/constraints.txt" };

	private static String[] args(String... more) {
		String[] a = Arrays.copyOf(SPEC, SPEC.length + more.length);
		System.arraycopy(more, 0, a, SPEC.length, more.length);
		return a;
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void answersTheSampleQuery() throws Exception {
		File exp = tmp.newFile("ontorew.txt"), unf = tmp.newFile("maprew.txt"), ans = tmp.newFile("answers.txt");

		Mastro.main(args("-q", "sample/query.sparql", "-E", exp.getPath(), "-U", unf.getPath(), "-A", ans.getPath()));

		// Professor(p) is rewritten with the domain of teaches: one query per way of being a Professor
		String rewriting = read(exp);
		assertTrue(rewriting, rewriting.contains("rdf:type :Professor"));
		assertTrue(rewriting, rewriting.contains(":teaches"));
		assertEquals(rewriting, 2, rewriting.trim().split("\n").length);

		// each query unfolds through the mappings of name, Professor and teaches into SQL
		String sql = read(unf);
		assertTrue(sql, sql.contains("(SELECT id FROM person WHERE role = 'professor') AS T1"));
		assertTrue(sql, sql.contains("(SELECT prof_id, course_code FROM teaching) AS T1"));

		// Bob and Carol are professors, Dave teaches a course; Alice (student) and Zoë are not
		Set<String> rows = new TreeSet<String>(Arrays.asList(read(ans).trim().split("\\R")));
		assertEquals(new TreeSet<String>(Arrays.asList("person('2'), Bob", "person('3'), Carol", "person('4'), Dave")), rows);
	}

	@Test(timeout = 30000)
	public void answersAJoinOfARoleWithAConcept() throws Exception {
		File q = tmp.newFile("join.sparql"), exp = tmp.newFile("ontorew.txt"), ans = tmp.newFile("answers.txt");
		Files.write(q.toPath(), "PREFIX : <http://www.example.org/university/>\nSELECT ?p WHERE { ?p :teaches ?c . ?c a :Student }\n".getBytes(StandardCharsets.UTF_8));

		Mastro.main(args("-q", q.getPath(), "-E", exp.getPath(), "-A", ans.getPath()));

		// the range of teaches (Course) does not give Student: the join stays, and no course is a student
		String rewriting = read(exp).trim();
		assertEquals(rewriting, 1, rewriting.split("\n").length);
		assertTrue(rewriting, rewriting.contains("rdf:type :Student") && rewriting.contains(":teaches"));
		assertEquals("", read(ans).trim());
	}

	@Test
	public void missingRequiredOptionPrintsTheUsage() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Mastro.main(SPEC);
		} finally {
			System.setOut(old);
		}
		String text = out.toString("UTF-8");
		assertTrue(text, text.contains("PARSE ERROR: Missing required option: q"));
		assertTrue(text, text.contains("usage: Mastro"));
	}

	@Test
	public void queryOverAnUnknownPredicateReportsTheError() throws Exception {
		File q = tmp.newFile("dean.sparql");
		Files.write(q.toPath(), "PREFIX : <http://www.example.org/university/>\nSELECT ?x WHERE { ?x a :Dean }\n".getBytes(StandardCharsets.UTF_8));

		// the program ends with System.exit on a query error, so it runs in its own JVM
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String[] cmd = { java, "-cp", System.getProperty("java.class.path"), Mastro.class.getName() };
		String[] all = Arrays.copyOf(cmd, cmd.length + SPEC.length + 2);
		System.arraycopy(args("-q", q.getPath()), 0, all, cmd.length, SPEC.length + 2);
		Process p = new ProcessBuilder(all).redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		assertTrue(text, text.contains("cannot find concept symbol Dean"));
	}
}
