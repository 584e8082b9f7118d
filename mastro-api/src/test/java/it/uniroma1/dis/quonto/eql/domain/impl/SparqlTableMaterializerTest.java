/*
 * Materializes a SPARQL table of professors and names into PostgreSQL through MastroAPI, then
 * checks the materializer's inserted-row count and its completed and running flags. It covers a
 * plain run, a second run after the table already exists, and a stop requested before run. The
 * table is dropped before and after every test, and one MastroAPI instance is built on first use
 * and shared by all tests through a static field.
 */
package it.uniroma1.dis.quonto.eql.domain.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.quonto.eql.tools.DBInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A Sparql table of the professors and their names, materialized from the sample specification of
 * mastro-api/sample into its database (sample/setup-db.sh).
 */
public class SparqlTableMaterializerTest {

	/**
	 * Table every materializer here writes; dropTable removes it around each test so counts start
	 * from an absent table.
	 */
	private static final String TABLE = "sparql_mat_professor";

	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/mastro_sample";

	/**
	 * Left null until materializer first runs, then reused by later tests in the same JVM.
	 */
	private static MastroAPI mastro;

	@Before
	@After
	public void dropTable() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "postgres", ""); Statement st = c.createStatement()) {
			st.execute("DROP TABLE IF EXISTS " + TABLE);
		}
	}

	private static SparqlTableMaterializer materializer() throws Exception {
		// The three input-file system properties are set before MastroAPI is constructed from the
		// default configuration.
		if (mastro == null) {
			System.setProperty("input.file.tbox", "sample/tbox.owl");
			System.setProperty("input.file.mappings", "sample/mappings.xml");
			System.setProperty("input.file.constraints", "sample/constraints.txt");
			mastro = new MastroAPI(MastroConfigurationLoader.getDefaults());
		}
		// Column names p and n follow the SELECT's ?p and ?n in the same order.
		SparqlTableDefinition t = new SparqlTableDefinition(TABLE, Arrays.asList("p", "n"),
				"PREFIX : <http://www.example.org/university/> SELECT ?p ?n WHERE { ?p a :Professor . ?p :name ?n }",
				false, false, SparqlTableMaterializer.class.getName());
		return new SparqlTableMaterializer(t, mastro, new DBInfo(URL, "org.postgresql.Driver", "postgres", ""), true);
	}

	@Test(timeout = 60000)
	public void runCompletesAndIsNoLongerRunning() throws Exception {
		SparqlTableMaterializer mat = materializer();
		mat.run();
		// The sample data yields four professor-name rows; the run must finish completed and no
		// longer running.
		assertEquals(4, mat.getInsertedRowsCount());
		assertTrue(mat.hasCompleted());
		assertFalse(mat.isRunning());
	}

	@Test(timeout = 60000)
	public void runOnAnExistingTableIsNoLongerRunning() throws Exception {
		// The first run leaves the table in place, so the second materializer meets an existing
		// table; only that it ends not running is asserted.
		materializer().run();
		SparqlTableMaterializer again = materializer();
		again.run();
		assertFalse(again.isRunning());
	}

	@Test(timeout = 60000)
	public void stopEndsTheMaterialization() throws Exception {
		SparqlTableMaterializer mat = materializer();
		// Stop is set before run, so no row is expected and the run must not count as completed.
		mat.setStop(true);
		mat.run();
		assertEquals(0, mat.getInsertedRowsCount());
		assertFalse(mat.hasCompleted());
	}
}
