/*
 * Tests paging, log timestamps and error linking in the monitor that keeps query records in a
 * database through JDBC. setUp connects and calls setup before any record is made. It also gives
 * each run an id made unique by a timestamp, so pages looked up by that id see only this run's
 * rows. Each test stores the record it creates in qid or cqid, and tearDown purges only the ones
 * that were set.
 */
package com.quavidor.mastro.stream.queries.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MySqlOBDAQueryMonitor on the MariaDB database quonto (127.0.0.1:3306, root, no password); the
 * monitor's setup creates its tables.
 */
public class MySqlOBDAQueryMonitorTest {

	private MySqlOBDAQueryMonitor monitor;
	private String id;
	/**
	 * Stays -1 unless a test creates a plain query record, which tells tearDown whether there is
	 * one to purge.
	 */
	private int qid = -1;
	/**
	 * Plays the same role as qid for construct query records.
	 */
	private int cqid = -1;

	@Before
	public void setUp() throws Exception {
		monitor = new MySqlOBDAQueryMonitor();
		monitor.setJDBCParameters("jdbc:mysql://127.0.0.1:3306/quonto?useSSL=false", "com.mysql.jdbc.Driver", "root", "");
		monitor.setup();
		// The millisecond suffix keeps ids from different runs apart, so result pages fetched by
		// id hold only the rows made here.
		id = "mysql-monitor-test-" + System.currentTimeMillis();
	}

	@After
	public void tearDown() {
		// Only ids above zero were set by a test, so nothing is purged for a record that was never
		// created.
		if (qid > 0) {
			monitor.purgeQueryMonitoInfo(qid);
		}
		if (cqid > 0) {
			monitor.purgeConstructQuery(cqid);
		}
	}

	@Test
	public void aPagePastTheLastRowIsEmpty() {
		qid = monitor.createNewQueryRecord("SELECT ?x WHERE { ?x a <http://example.org/A> }", "d", id, 1, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
		for (int i = 0; i < 3; i++) {
			monitor.createInfoElement(qid, 4, "{\"values\":[]}");
		}
		// All three rows fit on page 0, so page 2 lies past the end and must come back empty
		// rather than fail.
		assertEquals(3, monitor.getQueryResultPage(id, 0).size());
		assertTrue(monitor.getQueryResultPage(id, 2).isEmpty());
	}

	@Test
	public void aConstructPagePastTheLastRowIsEmpty() {
		cqid = monitor.createNewConstructQueryRecord("CONSTRUCT { ?x a <http://example.org/B> } WHERE { ?x a <http://example.org/A> }",
				"TURTLE", "d", id, "cat", 0, "MASTRO");
		monitor.createConstructQueryThreadInfo(cqid, 6, "row");
		// The single row sits on page 0, so page 1 must be empty.
		assertTrue(monitor.getConstructQueryResultPage(id, 1).isEmpty());
	}

	@Test
	public void aLogMessageKeepsItsDate() {
		qid = monitor.createNewQueryRecord("SELECT ?x WHERE { ?x a <http://example.org/A> }", "d", id, 1, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
		monitor.createLogMessage(qid, "m", "", 0, 5);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The timestamp must keep the current year whether it is read through getQueryLogMessage
		// or through a page of size 1 from getQueryLog.
		assertEquals(year, monitor.getQueryLogMessage(qid).get(0).getTs().get(Calendar.YEAR));
		assertEquals(year, monitor.getQueryLog(qid, 0, 1).get(0).getTs().get(Calendar.YEAR));
	}

	@Test
	public void aConstructErrorLogMessageIsLinkedToItsErrorElement() {
		cqid = monitor.createNewConstructQueryRecord("CONSTRUCT { ?x a <http://example.org/B> } WHERE { ?x a <http://example.org/A> }",
				"TURTLE", "d", id, "cat", 0, "MASTRO");
		// Creating the error element also writes one log message for the construct record.
		ConstructQueryErrorElement cqee = monitor.createConstructErrorElement(cqid, 6, new RuntimeException("e"), "failed");
		List<ConstructQueryLogMessage> messages = monitor.getConstructQueryLogMessages(cqid);
		assertEquals(1, messages.size());
		// That message must carry the same cqeeid as the returned error element.
		assertEquals(cqee.getCqeeid(), messages.get(0).getCqeeid());
	}

	@Test
	public void aPageOfErrorsHoldsOnlyItsRows() {
		qid = monitor.createNewQueryRecord("SELECT ?x WHERE { ?x a <http://example.org/A> }", "d", id, 1, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
		for (int i = 0; i < 3; i++) {
			monitor.createErrorElement(qid, 4, new RuntimeException("e" + i), "failed " + i);
		}
		// A page that starts at 1 with one row must return only the second of the three errors,
		// whose message is "failed 1".
		List<QueryErrorElement> page = monitor.getQueryErrors(qid, 1, 1);
		assertEquals(1, page.size());
		assertEquals("failed 1", page.get(0).getMessage());
	}

	@Test
	public void aPageOfConstructErrorsHoldsOnlyItsRows() {
		cqid = monitor.createNewConstructQueryRecord("CONSTRUCT { ?x a <http://example.org/B> } WHERE { ?x a <http://example.org/A> }",
				"TURTLE", "d", id, "cat", 0, "MASTRO");
		monitor.createConstructErrorElement(cqid, 6, new RuntimeException("e"), "failed");
		monitor.createConstructErrorElement(cqid, 6, new RuntimeException("e"), "failed again");
		// Two errors exist, but a page of size 1 must return just one of them.
		assertEquals(1, monitor.getConstructQueryErrors(cqid, 0, 1).size());
	}
}
