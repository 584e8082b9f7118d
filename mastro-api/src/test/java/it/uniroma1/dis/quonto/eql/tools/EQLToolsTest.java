/*
 * Runs the EQL tools end to end on sample/eql.xml against the PostgreSQL sample database. It
 * covers EQLMain's EVAL and CLEAN in a child JVM, Main in this JVM, an SQL table materializer, and
 * EQLEngine.simulate with a failing final query. The two temporary tables and the answers file are
 * removed before and after each test, so every test starts from the same state.
 */
package it.uniroma1.dis.quonto.eql.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import it.uniroma1.dis.quonto.eql.domain.ITableDefinition;
import it.uniroma1.dis.quonto.eql.domain.impl.SqlTableDefinition;
import it.uniroma1.dis.quonto.eql.domain.impl.SqlTableMaterializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The EQL tools on sample/eql.xml: the professors known not to teach, from two SPARQL tables
 * materialized in the sample database.
 */
public class EQLToolsTest {

	/**
	 * Answers file the tests read after running sample/eql.xml; it is deleted around every test.
	 */
	private static final File ANSWERS = new File("target/eql-answers.csv");

	private static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/mastro_sample", "postgres", "");
	}

	private static boolean tableExists(String name) throws Exception {
		// Looks the table up in the public schema through JDBC metadata; any returned row means it
		// exists.
		try (Connection c = connect(); ResultSet rs = c.getMetaData().getTables(null, "public", name, null)) {
			return rs.next();
		}
	}

	@Before
	@After
	public void dropTemporaryTables() throws Exception {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			st.execute("DROP TABLE IF EXISTS eql_professor");
			st.execute("DROP TABLE IF EXISTS eql_teacher");
		}
		// delete just returns false when the file is absent, so a missing file is fine.
		ANSWERS.delete();
	}

	private static String eqlMain(String operation) throws Exception {
		// EQLMain ends with System.exit: run it in its own JVM
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), EQLMain.class.getName(), "sample/eql.xml", operation)
				.redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot stall on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A nonzero exit fails the test with the child's output as the message.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test
	public void evalThenClean() throws Exception {
		eqlMain("EVAL");
		// The CSV holds the header n and then Carol, the one professor known not to teach.
		assertEquals(Arrays.asList("n", "Carol"), Files.readAllLines(ANSWERS.toPath()));
		assertEquals(true, tableExists("eql_professor"));

		// CLEAN is expected to drop both temporary tables EVAL created.
		eqlMain("CLEAN");
		assertFalse(tableExists("eql_professor"));
		assertFalse(tableExists("eql_teacher"));
	}

	private static SqlTableDefinition carolTable(DBInfo db) throws Exception {
		// One VARCHAR(20) column p filled by SELECT 'Carol', so the table gets exactly one row.
		return new SqlTableDefinition("eql_teacher", Arrays.asList("p"), Arrays.asList("VARCHAR(20)"), "SELECT 'Carol'", db, null);
	}

	@Test
	public void sqlTableIsMaterializedOverTheAutoCommitConnection() throws Exception {
		DBInfo db = new DBInfo("jdbc:postgresql://127.0.0.1:5432/mastro_sample", "org.postgresql.Driver", "postgres", "");
		// The same DBInfo serves as source and target, and the single row of the query gives one
		// inserted row.
		SqlTableMaterializer mat = new SqlTableMaterializer(carolTable(db), db, db, true);
		mat.run();
		assertEquals(1, mat.getInsertedRowsCount());
	}

	@Test
	public void simulateReportsAFailingFinalQuery() throws Exception {
		DBInfo db = new DBInfo("jdbc:postgresql://127.0.0.1:5432/mastro_sample", "org.postgresql.Driver", "postgres", "");
		// The final SQL selects a column eql_teacher lacks; simulate must report exactly one
		// problem.
		EQLQuery q = new EQLQuery("q", null, null, Arrays.<ITableDefinition>asList(carolTable(db)), db, db,
				"SELECT missing FROM eql_teacher", ANSWERS.getPath());
		assertEquals(1, EQLEngine.simulate(q).size());
	}

	@Test
	public void mainRunsTheQuery() throws Exception {
		// Main runs in this JVM, unlike EQLMain, so it must return for the answers check to run.
		Main.main(new String[] { "sample/eql.xml" });
		assertEquals(Arrays.asList("n", "Carol"), Files.readAllLines(ANSWERS.toPath()));
	}
}
