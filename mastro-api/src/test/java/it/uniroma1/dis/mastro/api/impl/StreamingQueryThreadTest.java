/*
 * Opens streaming query channels on a MastroAPI built from the default configuration, with the
 * tbox, mappings and constraints files chosen through system properties set before the constructor
 * runs. Each test passes a SPARQL query and a label to createStreamingQueryChannel, gets the
 * channel's query thread, starts it and polls every 50 ms until a result is available. The
 * 60-second timeout ends a test whose result never arrives. One test then exports to CSV and
 * expects the thread to finish; the other counts the rows.
 */
package it.uniroma1.dis.mastro.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import it.uniroma1.dis.obda.OBDAQueryThread;

import org.junit.Test;

/**
 * A streaming query channel on the sample specification of mastro-api/sample (its database comes from
 * sample/setup-db.sh); the export folder is the working directory.
 */
public class StreamingQueryThreadTest {

	@Test(timeout = 60000)
	public void runEndsAfterAnExport() throws Exception {
		// System properties are global to the JVM, so these stay set for any later test in the
		// same run.
		System.setProperty("input.file.tbox", "sample/tbox.owl");
		System.setProperty("input.file.mappings", "sample/mappings.xml");
		System.setProperty("input.file.constraints", "sample/constraints.txt");
		MastroAPI mastro = new MastroAPI(MastroConfigurationLoader.getDefaults());
		int channel = mastro.createStreamingQueryChannel("PREFIX : <http://www.example.org/university/> SELECT ?p ?n WHERE { ?p a :Professor . ?p :name ?n }", "Q");
		OBDAQueryThread qt = mastro.getQueryThread(channel);
		Thread t = qt.startQuery();
		while (!qt.isResultAvailable())
			Thread.sleep(50);

		qt.exportResultsToFile("target/streaming-export.csv", StreamingQueryThread.CSV_EXPORT_FORMAT, true);

		assertEquals("EXPORT_DONE", qt.getStatus());
		t.join(5000);
		assertFalse(t.isAlive());
	}

	@Test(timeout = 60000)
	public void distinctQueryGivesEachRowOnce() throws Exception {
		System.setProperty("input.file.tbox", "sample/tbox.owl");
		System.setProperty("input.file.mappings", "sample/mappings.xml");
		System.setProperty("input.file.constraints", "sample/constraints.txt");
		MastroAPI mastro = new MastroAPI(MastroConfigurationLoader.getDefaults());
		// Bob is a professor and teaches: without DISTINCT he comes twice
		int channel = mastro.createStreamingQueryChannel("PREFIX : <http://www.example.org/university/> SELECT DISTINCT ?p ?n WHERE { ?p a :Professor . ?p :name ?n }", "D");
		OBDAQueryThread qt = mastro.getQueryThread(channel);
		qt.startQuery();
		while (!qt.isResultAvailable())
			Thread.sleep(50);

		int rows = 0;
		// getRows is called with growing indexes until it returns an empty array, so rows ends at
		// the number of non-empty calls.
		while (qt.getRows(rows).length > 0)
			rows++;
		assertEquals(3, rows);
	}
}
