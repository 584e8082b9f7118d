/*
 * Runs MMSMySqlQueryMonitor against a live database. setUp connects, lets the monitor create its
 * tables and inserts one query record under a timestamped identifier, keeping both the identifier
 * and the returned qid. Tests add log messages or result elements for that qid and read pages back
 * by identifier. tearDown deletes the qid's rows from the log message, result element and record
 * tables, in that order.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MMSMySqlQueryMonitor on the MariaDB database quonto_stream (127.0.0.1:3306, root, no password): MySqlOBDAMMSMonitor
 * makes tables of the same names with other columns in quonto. The
 * monitor's setup creates its tables.
 */
public class MMSMySqlQueryMonitorTest {

	private MMSMySqlQueryMonitor monitor;
	private String id;
	/**
	 * Holds -1 until setUp stores the id returned by the insert.
	 */
	private int qid = -1;

	@Before
	public void setUp() throws Exception {
		monitor = new MMSMySqlQueryMonitor();
		monitor.setJDBCParameters("jdbc:mysql://127.0.0.1:3306/quonto_stream?useSSL=false&createDatabaseIfNotExist=true", "com.mysql.jdbc.Driver", "root", "");
		monitor.setup();
		id = "mms-monitor-test-" + System.currentTimeMillis();
		qid = monitor.mmsCreateNewQueryRecord("SELECT ?x WHERE { ?x a <http://example.org/A> }", "d", id, "cat",
				0, 0, 0, 10, 0, 3, 0, 0, "", "user", 0, "");
	}

	@After
	public void tearDown() throws Exception {
		Statement base = monitor.createStatement();
		for (String table : new String[] {"MMS_OBDA_QUERY_LOG_MESSAGE", "MMS_OBDA_QUERY_RESULT_ELEMENT", "MMS_OBDA_QUERY_RECORD"}) {
			// Each delete is a bound-parameter statement on the connection behind base; base
			// itself is closed only after all three tables are done.
			PreparedStatement stmt = base.getConnection().prepareStatement("delete from " + table + " where qid = ?");
			stmt.setInt(1, qid);
			stmt.executeUpdate();
			stmt.close();
		}
		base.close();
	}

	@Test
	public void eachLogMessageGetsItsOwnId() {
		int first = monitor.mmsCreateLogMessage(qid, "m1", "", 0, 5).getQlmid();
		int second = monitor.mmsCreateLogMessage(qid, "m2", "", 0, 5).getQlmid();
		assertNotEquals(first, second);
	}

	@Test
	public void aPagePastTheLastRowIsEmpty() {
		for (int i = 0; i < 3; i++) {
			// Three result elements with an empty values array; page 0 must return all three, and
			// page 2 lies past them and must be empty.
			monitor.mmsInsertResultElement(qid, "{\"values\":[]}", "runner");
		}
		assertEquals(3, monitor.mmsGetQueryResultPage(id, 0).size());
		assertTrue(monitor.mmsGetQueryResultPage(id, 2).isEmpty());
	}
}
