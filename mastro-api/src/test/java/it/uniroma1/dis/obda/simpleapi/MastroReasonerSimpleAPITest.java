/*
 * Runs the simple API end to end on the sample ontology, R2RML mappings and constraints. Each test
 * builds its own MastroReasonerSimpleAPI and calls loadSpecification before any query call. The
 * tests then check the rewriting size, the CSV file that evaluateQuery exports, or the exception
 * it throws for an unknown concept.
 */
package it.uniroma1.dis.obda.simpleapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The simple API on the sample specification, with its mappings in R2RML (sample/mappings.ttl).
 */
public class MastroReasonerSimpleAPITest {

	@Test
	public void loadsTheSampleAndEvaluatesAQuery() throws Exception {
		MastroReasonerSimpleAPI api = new MastroReasonerSimpleAPI();
		assertTrue(api.loadSpecification("sample/tbox.owl", "sample/mappings.ttl", "sample/constraints.txt"));
		// These counts pin the sample files: one object property (teaches) and five mappings, so
		// editing sample/tbox.owl or sample/mappings.ttl changes them.
		assertEquals(Arrays.asList("http://www.example.org/university/teaches"), api.getObjectProperties());
		assertEquals(5, api.getMappings().size());

		String q = "PREFIX : <http://www.example.org/university/> SELECT ?p ?n WHERE { ?p a :Professor . ?p :name ?n }";
		// There are two conjunctive queries, one for Professor itself and one through the domain
		// of teaches.
		assertEquals(2, api.getOntologyRewriting(q).size());

		// the answers are exported under the export folder (the working directory by default)
		File out = new File("target/simpleapi-answers.csv");
		// The returned 3 is the number of answer rows: Bob, Carol and Dave.
		assertEquals(3, api.evaluateQuery(q, true, 30, out.getPath()));
		List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
		// The first CSV line is the header of the projected variables, joined by semicolons.
		// Answer rows follow in no fixed order, hence containsAll below.
		assertEquals("p;n", lines.get(0));
		assertTrue(lines.toString(), lines.containsAll(Arrays.asList("person('2');Bob", "person('3');Carol", "person('4');Dave")));
	}

	@Test
	public void exportsTheAnswersOfADistinctQuery() throws Exception {
		MastroReasonerSimpleAPI api = new MastroReasonerSimpleAPI();
		assertTrue(api.loadSpecification("sample/tbox.owl", "sample/mappings.ttl", "sample/constraints.txt"));

		String q = "PREFIX : <http://www.example.org/university/> SELECT DISTINCT ?p ?n WHERE { ?p a :Professor . ?p :name ?n }";
		File out = new File("target/simpleapi-distinct-answers.csv");
		// The row count is not checked here, only that DISTINCT still exports the three
		// professors.
		api.evaluateQuery(q, true, 30, out.getPath());
		List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
		assertTrue(lines.toString(), lines.containsAll(Arrays.asList("person('2');Bob", "person('3');Carol", "person('4');Dave")));
	}

	/**
	 * The 20-second JUnit limit makes the test fail if the error for the unknown concept is not
	 * raised promptly.
	 */
	@Test(timeout = 20000)
	public void queryErrorIsReportedWithoutWaitingForTheTimeout() throws Exception {
		MastroReasonerSimpleAPI api = new MastroReasonerSimpleAPI();
		assertTrue(api.loadSpecification("sample/tbox.owl", "sample/mappings.ttl", "sample/constraints.txt"));
		try {
			api.evaluateQuery("PREFIX : <http://www.example.org/university/> SELECT ?x WHERE { ?x a :Dean }", true, 30, "target/simpleapi-dean.csv");
			fail("no error for a concept that is not in the ontology");
		} catch (RuntimeException e) {
			// Dean is not in the ontology, and the message must name it.
			assertTrue(e.getMessage(), e.getMessage().contains("Dean"));
		}
	}
}
