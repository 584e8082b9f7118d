/*
 * Command-line tool that builds a reasoner from a properties path and prints its concepts. It then
 * opens an export channel from a SPARQL query file to an output file and starts the query. It
 * polls the query monitor every 50 ms until the record reports finished, then tells the query
 * runner to exit.
 */
package it.uniroma1.dis.mastro.main;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.tools.GT;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

public class RDFMastro {

	public static boolean showMonitors = false;

	public static void main(String[] args) throws InterruptedException {

		if (args.length != 3) {
			throw new RuntimeException(
					"Usage: java -cp mastro.jar it.uniroma1.dis.mastro.main.RDFMastro <mastro_properties_path> <sparql_query_path> <export_file_name>");
		}
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(args[0]);
		
		System.out.println(mastro.getConcepts());
		
		
		long l = System.currentTimeMillis();

		String q = GT.readToEnd(args[1]);

		// The channel id is a fixed prefix followed by the clock value read above;
		// mtq_getQueryRecord maps it to the integer qid the monitor uses.
		String id = "Q_RDF_" + l;

		mastro.mtq_openExportQueryChannel(q, id, "RDFMastro export RDF file", 1, 1, 1, 10, 1, args[2], "RDFMastro");
		int qid = mastro.mtq_getQueryRecord(id).getQid();
		
		// The query is started explicitly after the channel is opened.
		mastro.mtq_startQuery(id);

		mastro.getOBDAQueryMonitor().getQueryRecord(qid);

		// wait until the query record reaches state 3 (finished)
		while (mastro.getOBDAQueryMonitor().getQueryRecord(qid).getQueryState() != IOBDAQueryMonitor.QUERY_STATE_FINISHED) {
			Thread.sleep(50);
			// The carriage return rewrites the same console line on every poll.
			System.out.print("\r+[" + qid + "/...]");
		}

		// Lets the runner stop once the export has finished.
		mastro.getOBDAQueryRunner().exit();
	}
}
