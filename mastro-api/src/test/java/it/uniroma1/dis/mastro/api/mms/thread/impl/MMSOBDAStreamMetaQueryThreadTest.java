/*
 * Runs a stream meta-query thread on a record whose SPARQL text is cut off. A MySQL-backed monitor
 * then shows that the record ends with its error flag at 1 and its state at 3. The record is
 * created in the database before the run and read again after it, and tearDown deletes its rows
 * with the helper of MySqlOBDAMMSMonitorTest.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.mastro.api.impl.MastroConfigurationLoader;
import it.uniroma1.dis.mastro.api.mms.impl.MastroMMSAPI;
import it.uniroma1.dis.mastro.api.mms.monitor.MetaQueryRecord;
import it.uniroma1.dis.mastro.api.mms.monitor.MySqlOBDAMMSMonitor;
import it.uniroma1.dis.mastro.api.mms.monitor.MySqlOBDAMMSMonitorTest;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * The query record lives in the MariaDB database quonto (127.0.0.1:3306, root, no password).
 */
public class MMSOBDAStreamMetaQueryThreadTest {

	private MySqlOBDAMMSMonitor monitor;
	/**
	 * Stays -1 until a record is created; tearDown runs even if the test fails earlier, so the
	 * helper can get -1.
	 */
	private int qid = -1;

	@After
	public void tearDown() throws Exception {
		MySqlOBDAMMSMonitorTest.deleteQueryRows(monitor, qid);
	}

	@Test
	public void aQueryThatCannotBeParsedEndsWithErrors() throws Exception {
		monitor = new MySqlOBDAMMSMonitor();
		monitor.setJDBCParameters("jdbc:mysql://127.0.0.1:3306/quonto?useSSL=false", "com.mysql.jdbc.Driver", "root", "");
		monitor.setup();
		// The text lacks its closing brace, so it cannot parse; the time suffix keeps the record's
		// id text different on each run.
		qid = monitor.mmsCreateNewQueryRecord("SELECT ?x WHERE {", "d", "mms-thread-test-" + System.currentTimeMillis(),
				1, 0, 0, 10, 0, 1, 0, 0, null, "MMS_MASTRO");
		MastroMMSAPI mastro = new MastroMMSAPI(MastroConfigurationLoader.getDefaults(), true);

		// run is called on the test thread, so the thread has finished updating the record when
		// this line returns.
		new MMSOBDAStreamMetaQueryThread(new Properties(), mastro, monitor.mmsGetQueryRecord(qid), monitor, 10).run();

		// Read again, because the record handed to the thread was read before the run.
		MetaQueryRecord record = monitor.mmsGetQueryRecord(qid);
		assertEquals(1, record.getHasErrors());
		// not ready again, so the runner does not start it a second time
		assertEquals(3, record.getQueryState());
	}
}
