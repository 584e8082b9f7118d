package it.uniroma1.dis.mastro.probeElements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The probe pipeline on the sample specification: queries and schema for the prober, then, from a
 * prober's result, the EBox and the mappings with the inclusions and disjointness between views.
 */
public class ProbePipelineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Resolves a name inside the per-test temporary folder, and read takes the same names, so each
	 * test writes and reads in one place.
	 */
	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	private String read(String name) throws Exception {
		return Files.readString(new File(tmp.getRoot(), name).toPath());
	}

	@Test
	public void schemaOfTheSourceDatabase() throws Exception {
		// Arguments are driver class, JDBC URL, user, password, the prefix written before each
		// table, and the output file. Each output line has the form prefix.table(columns).
		ProbeInputSchemaCreator.main(new String[] { "org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:5432/mastro_sample",
				"postgres", "", "mastro_sample", path("schema.txt") });
		List<String> lines = Arrays.asList(read("schema.txt").split("\\R"));
		assertTrue(lines.toString(), lines.contains("mastro_sample.person(id, name, role)"));
		assertTrue(lines.toString(), lines.contains("mastro_sample.teaching(prof_id, course_code)"));
	}

	@Test
	public void schemaKeepsTablesWhoseNamesDifferAtAnUnderscoreApart() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:probeschema;DB_CLOSE_DELAY=-1", "sa", "");
				Statement st = c.createStatement()) {
			// In a JDBC metadata name pattern an underscore matches any single character, so
			// EXAM_DAY could also pick up EXAMXDAY. Both tables must still be listed, each with
			// its own column.
			st.execute("CREATE TABLE EXAM_DAY(ID INT)");
			st.execute("CREATE TABLE EXAMXDAY(CODE INT)");
			ProbeInputSchemaCreator.main(new String[] { "org.h2.Driver", "jdbc:h2:mem:probeschema", "sa", "", "db", path("schema.txt") });
		}
		List<String> lines = Arrays.asList(read("schema.txt").split("\\R"));
		assertTrue(lines.toString(), lines.contains("db.EXAM_DAY(ID)"));
		assertTrue(lines.toString(), lines.contains("db.EXAMXDAY(CODE)"));
	}

	@Test
	public void queriesThenEBoxAndMappings() throws Exception {
		ProbeInputQueryCreator.main(new String[] { "sample/tbox.owl", "sample/mappings.xml", path("queries.txt"), path("order.xml") });
		List<String> queries = Arrays.asList(read("queries.txt").split("\\R"));
		// The sample mappings yield five source queries, one per line of queries.txt.
		assertEquals(5, queries.size());
		assertTrue(queries.toString(), queries.contains("SELECT id FROM person WHERE role = 'professor';"));

		// query n of the file is the mapping at position n of the order file
		String order = read("order.xml");
		// Each order entry pairs a mapping ID with a 1-based position. The test names that view P
		// plus the position, so position 2 gives P2, and its query is at index 1 of the list.
		Matcher m = Pattern.compile("<mapping ID=\"(\\w+)\" position=\"(\\d+)\"/>").matcher(order);
		String name = null, professor = null, student = null;
		while (m.find()) {
			if (m.group(1).equals("M5_name")) name = "P" + m.group(2);
			if (m.group(1).equals("M2_professor")) professor = "P" + m.group(2);
			if (m.group(1).equals("M1_student")) student = "P" + m.group(2);
			// Only the line at M2_professor's position may hold the professor filter, which checks
			// that positions and query lines agree.
			assertEquals(queries.get(Integer.parseInt(m.group(2)) - 1).contains("role = 'professor'"), m.group(1).equals("M2_professor"));
		}
		// what the prober finds: professors and students have a name; no student is a professor
		Files.writeString(new File(tmp.getRoot(), "probe.xml").toPath(), "<probeResult>"
				+ "<inclusion><left arg=\"" + professor + "[1]\"/><right arg=\"" + name + "[1]\"/></inclusion>"
				+ "<inclusion><left arg=\"" + student + "[1]\"/><right arg=\"" + name + "[1]\"/></inclusion>"
				+ "<disjointness><left arg=\"" + student + "[1]\"/><right arg=\"" + professor + "[1]\"/></disjointness>"
				+ "</probeResult>");

		// The two inclusions and the disjointness over P names must come back as axioms over the
		// mapped classes and attribute, and as view-level constraints in the rewritten mappings.
		EBoxAndMappingInclDisjCreator.main(new String[] { "sample/tbox.owl", "sample/mappings.xml", path("order.xml"),
				"sample/mappings.xml", path("probe.xml"), path("ebox.owl"), "http://www.example.org/university/ebox", path("mappings-mr.xml") });
		String ebox = read("ebox.owl");
		assertTrue(ebox, ebox.contains("SubClassOf(:Professor DataSomeValuesFrom(:name rdfs:Literal))"));
		assertTrue(ebox, ebox.contains("SubClassOf(:Student DataSomeValuesFrom(:name rdfs:Literal))"));
		assertTrue(ebox, ebox.contains("DisjointClasses(:Professor :Student)"));

		String mappings = read("mappings-mr.xml").replaceAll("\\s+", " ");
		assertTrue(mappings, mappings.contains("<SQLQuery>SELECT id FROM person WHERE role = 'professor'</SQLQuery>"));
		// Views are matched as AutoPV_ followed by any text ending in / or #, so the pattern pins
		// down only the local name and the argument index.
		assertTrue(mappings, Pattern.compile("<inclusion> <left arg=\"AutoPV_\\S+[/#]Professor\\[1\\]\"/> <right arg=\"AutoPV_\\S+[/#]name\\[1\\]\"/> </inclusion>").matcher(mappings).find());
		assertTrue(mappings, Pattern.compile("<disjointness> <left arg=\"AutoPV_\\S+[/#]Student\\[1\\]\"/> <right arg=\"AutoPV_\\S+[/#]Professor\\[1\\]\"/> </disjointness>").matcher(mappings).find());
	}
}
