/*
 * Runs a MySqlOBDAMMSMonitor against a live database. setUp connects, lets the monitor create its
 * tables and inserts one query record, keeping the returned qid. Each test reads that record or
 * adds log messages to it, and tearDown deletes the rows with that qid from every table the
 * monitor lists.
 */
package it.uniroma1.dis.mastro.api.mms.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MySqlOBDAMMSMonitor on the MariaDB database quonto (127.0.0.1:3306, root, no password); the
 * monitor's setup creates its tables.
 */
public class MySqlOBDAMMSMonitorTest {

	private MySqlOBDAMMSMonitor monitor;
	/**
	 * Holds -1 until setUp stores the id returned by the insert.
	 */
	private int qid = -1;

	@Before
	public void setUp() throws Exception {
		monitor = new MySqlOBDAMMSMonitor();
		monitor.setJDBCParameters("jdbc:mysql://127.0.0.1:3306/quonto?useSSL=false", "com.mysql.jdbc.Driver", "root", "");
		monitor.setup();
		// The timestamp suffix gives each run its own identifier string.
		qid = monitor.mmsCreateNewQueryRecord("SELECT ?x WHERE { ?x ?p ?y }", "d", "mms-monitor-test-" + System.currentTimeMillis(),
				1, 0, 0, 10, 0, 1, 1, 1, "SELECT ?x WHERE { ?x <http://e.org/p> ?y }", "MMS_MASTRO");
	}

	@After
	public void tearDown() throws Exception {
		deleteQueryRows(monitor, qid);
	}

	/** Deletes the rows that the query left in the monitor's tables. */
	public static void deleteQueryRows(MySqlOBDAMMSMonitor monitor, int qid) throws Exception {
		// The table name is concatenated into the SQL, while the qid goes in as a bound parameter;
		// the same qid is removed from each listed table.
		for (String table : IOBDAMMSQueryMonitor.mmsDatabaseTables) {
			PreparedStatement stmt = monitor.createStatement().getConnection().prepareStatement("delete from " + table + " where qid = ?");
			stmt.setInt(1, qid);
			stmt.executeUpdate();
			stmt.close();
		}
	}

	@Test
	public void aQueryRecordKeepsItsPrepareFlagsAndCode() {
		MetaQueryRecord record = monitor.mmsGetQueryRecord(qid);
		assertEquals(1, record.getDirectlyEvaluable());
		assertEquals(1, record.getFirstOrderAfterPrepare());
		assertEquals("SELECT ?x WHERE { ?x <http://e.org/p> ?y }", record.getCodeAfterPrepare());
	}

	@Test
	public void eachLogMessageGetsItsOwnId() {
		int first = monitor.mmsCreateLogMessage(qid, "m1", null, 0, 5).getQlmid();
		assertNotEquals(first, monitor.mmsCreateLogMessage(qid, "m2", null, 0, 5).getQlmid());
	}
}
