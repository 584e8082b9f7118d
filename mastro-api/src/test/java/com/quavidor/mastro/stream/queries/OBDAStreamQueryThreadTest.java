/*
 * Runs stream query threads against the reasoner built from sample/stream.properties. Each test
 * makes an in-memory monitor, registers a query record with createNewQueryRecord and hands the
 * record and the monitor to a thread. Results are then read back from the monitor or from an
 * export file. The finally blocks stop the reasoner's query runner even when an assertion fails.
 */
package com.quavidor.mastro.stream.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavidor.mastro.stream.queries.monitor.OBDAMainMemoryQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;

/**
 * OBDAStreamQueryThread through MastroAPI on sample/stream.properties (database from
 * sample/setup-db.sh).
 */
public class OBDAStreamQueryThreadTest {

	@Test
	public void aSetupFailureIsReportedWithItsCause() throws Exception {
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner("sample/stream.properties");
		try {
			OBDAMainMemoryQueryMonitor monitor = new OBDAMainMemoryQueryMonitor();
			monitor.setLogSize(100);
			int qid = monitor.createNewQueryRecord("PREFIX : <http://www.example.org/university/> SELECT ?p WHERE { ?p a :Student }",
					"d", "q1", 1, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
			QueryRecord qr = monitor.getQueryRecord(qid);
			// export data without the database keys
			qr.setExportToDbData("{}");
			OBDAStreamQueryThread thread = new OBDAStreamQueryThread(mastro.getProperties(), mastro, qr, monitor);
			// run() is called directly rather than start(), so all of the thread's work is done
			// before the assertions.
			thread.run();
			assertTrue(thread.hasErrors());
			assertEquals(1, monitor.getQueryErrorsCount(qid));
			// The single error on the first page of size 1 must carry the JSONException.
			assertTrue(monitor.getQueryErrors(qid, 0, 1).get(0).getThrown() instanceof JSONException);
		} finally {
			mastro.getOBDAQueryRunner().exit();
		}
	}

	@Test
	public void multiStreamExportWritesTheAnswersToTheFile() throws Exception {
		File export = new File("target/multi-stream-export.csv");
		// Deleting any earlier export first means the line count comes from this run only.
		export.delete();
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner("sample/stream.properties");
		try {
			OBDAMainMemoryQueryMonitor monitor = new OBDAMainMemoryQueryMonitor();
			monitor.setLogSize(100);
			int qid = monitor.createNewQueryRecord("PREFIX : <http://www.example.org/university/> SELECT ?p WHERE { ?p a :Professor }",
					"d", "q1", 1, 0, 0, 10, 1, 1, 0, 0, 0, 0, 0, export.getPath(), 0, "MASTRO");
			OBDAMultiStreamQueryThread thread = new OBDAMultiStreamQueryThread(mastro.getProperties(), mastro, monitor.getQueryRecord(qid), monitor);
			thread.run();
			List<String> lines = Files.readAllLines(export.toPath());
			// The Professor query over the sample database must leave five lines in the export
			// file.
			assertEquals(lines.toString(), 5, lines.size());
		} finally {
			mastro.getOBDAQueryRunner().exit();
		}
	}
}
