/*
 * Runs a single SPARQL query read from a file against a reasoner built from a properties file, and
 * exports the results to a given file. The properties are also loaded here to read the monitor
 * loop delay. The query is opened on an export channel under a random id, and the tool waits ten
 * times that delay. It then asks the reasoner to exit its query runner, waits for the query's
 * thread to appear, joins it and ends the JVM.
 */
package it.uniroma1.dis.mastro.main;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.tools.GT;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

public class MTMastro {

	public static boolean showMonitors = false;

	public static void main(String[] args) throws InterruptedException,
			FileNotFoundException, IOException {
		// All three arguments are required; otherwise a usage RuntimeException is thrown before
		// any file is read.
		if (args.length != 3) {
			throw new RuntimeException(
					"Usage: java -cp mastro.jar it.uniroma1.dis.mastro.main.MTMastro <mastro_properties_path> <sparql_query_path> <export_file_name>");
		}

		String prop = args[0];
		String query = args[1];
		String queryCode = GT.readToEnd(query);
		String exportFilePath = args[2];

		Properties properties = new Properties();
		FileInputStream propStream = new FileInputStream(prop);
		try {
			// The finally block closes the stream even when load throws.
			properties.load(propStream);
		} finally {
			propStream.close();
		}
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(prop);
		// A fresh UUID names the export channel; mtq_getInternalQueryId then maps it to the
		// integer id under which the runner keys the query's thread.
		String query_id = UUID.randomUUID().toString();
		mastro.mtq_openExportQueryChannel(queryCode, query_id,
				"Query run by MTMastro command line tool", 0, 1, 1, 100, 0,
				exportFilePath, "MTMastro");

		int qid = mastro.mtq_getInternalQueryId(query_id);

		// A missing or non-numeric delay property makes parseInt throw; for example, a delay of
		// 200 ms gives a 2000 ms sleep.
		Thread.sleep(Integer.parseInt(properties
				.getProperty("mastro.obda.stream.query.monitor.loop.delay.ms")) * 10);

		mastro.exitQueryRunnerThread();
		Thread t = mastro.getOBDAQueryRunner().getThread(qid);
		// The thread for qid may not be registered yet, so this polls every 50 ms until it
		// appears.
		while (t == null)
		{
			Thread.sleep(50);
			t = mastro.getOBDAQueryRunner().getThread(qid);			
		}
		t.join();

		// System.exit ends the JVM even if other non-daemon threads are still running.
		System.exit(0);
	}
}
