/*
 * Runs DataSourceAnalyzer and then MappingAnalyzer against the local PostgreSQL database
 * mastro_sample, and checks the XML schema dump and the HTML mapping report they write under
 * target. A schema "PUBLIC" is created once from a SQL script before the test and dropped after
 * it, so the upper-cased name the analyzer reports exists in the database.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DataSourceAnalyzer and MappingAnalyzer on the sample specification (sample/analyzer.properties):
 * the first writes the data source schema that the second reads.
 */
public class AnalyzersTest {

	/**
	 * The same URL must appear verbatim as the databaseURL attribute of the dumped schema.
	 */
	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/mastro_sample";

	/**
	 * Each call opens its own connection as postgres with an empty password, and
	 * try-with-resources closes the statement and the connection even when execute throws.
	 */
	private static void execute(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement st = c.createStatement()) {
			st.execute(sql);
		}
	}

	/** DataSourceAnalyzer upper-cases the schema names: sample/analyzer-schema.sql makes schema "PUBLIC". */
	@BeforeClass
	public static void createUpperCaseSchema() throws Exception {
		// The whole script file is sent in a single execute call.
		execute(new String(Files.readAllBytes(Paths.get("sample/analyzer-schema.sql")), "UTF-8"));
	}

	@AfterClass
	public static void dropUpperCaseSchema() throws Exception {
		// CASCADE also drops the tables inside the schema, and IF EXISTS keeps cleanup from
		// failing when setup did not create it.
		execute("DROP SCHEMA IF EXISTS \"PUBLIC\" CASCADE");
	}

	@Test
	public void dumpsTheSchemaAndReportsOnTheMappings() throws Exception {
		// The schema is requested as lower-case "public", yet the dump below names it "PUBLIC".
		DataSourceAnalyzer.main(new String[] { "sample/analyzer.properties", "target/datasource-schema.xml", "public" });
		// Runs of whitespace are collapsed to single spaces, so the contains checks do not depend
		// on line breaks or indentation in the XML.
		String schema = new String(Files.readAllBytes(Paths.get("target/datasource-schema.xml")), "UTF-8").replaceAll("\\s+", " ");
		assertTrue(schema, schema.contains("databaseURL=\"" + URL + "\""));
		assertTrue(schema, schema.contains("<schema name=\"PUBLIC\">"));
		assertTrue(schema, schema.contains("<column decimals=\"0\" name=\"NAME\" size=\"50\" type=\"VARCHAR\"/>"));
		assertTrue(schema, schema.contains("<column decimals=\"0\" name=\"PROF_ID\" size=\"10\" type=\"INTEGER\"/>"));

		MappingAnalyzer.main(new String[] { "sample/analyzer.properties", "target/mapping-report.html" });
		String report = new String(Files.readAllBytes(Paths.get("target/mapping-report.html")), "UTF-8");
		// Person is the only class of the TBox that no mapping populates
		assertTrue(report, report.matches("(?s).*<td>Concept</td><td>http://www.example.org/university[/#]Person</td>.*"));
		// Matching on "Professor</td>" catches Professor in any namespace.
		assertFalse(report, report.contains("Professor</td>"));
	}
}
