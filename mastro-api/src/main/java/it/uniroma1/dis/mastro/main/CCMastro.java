/*
 * Runs Mastro's consistency check from the command line and writes a tab-separated report. It
 * takes a properties file path and a report path, and falls back to built-in defaults when no
 * argument is given. After starting the check, it polls the check thread until it is finished. It
 * then writes one row for each constraint id, with the assertion, its result and the time taken.
 */
package it.uniroma1.dis.mastro.main;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.tools.GT;
import it.uniroma1.dis.obda.OBDAConsistencyCheckThread;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Wrapper per lanciare in terminale interamente la parte di consistency checking
 * di Mastro. 
 * 
 * In questo modo si possono direttamente aprire dei task che effettuano tale operazione.
 */
public class CCMastro {

	public static boolean showMonitors = false;
	
	static String spec = "./src/test/resources/istat/mastro.properties";
	static String export = "c:/Users/user/Desktop/ccres.csv";
	
	public static void main(String[] args) throws InterruptedException, IOException {
		
		// Only an empty argument list uses the defaults; one argument or three or more reach the
		// usage error below.
		if (args.length == 0)
			args = new String[] {
					spec,
					export
			};
		
		if (args.length != 2) {
			throw new RuntimeException("Usage: java -cp mastro.jar it.uniroma1.dis.mastro.main.CCMastro <mastro_properties_path> <cc_report_file_path>");
		}
		System.out.println("Mastro Consistency Checker");
		System.out.println("Specification:  "+args[0]);
		System.out.println("Export results: "+args[1]);
		MastroAPI mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(args[0]);
		mastro.consistencyCheck();
		
		OBDAConsistencyCheckThread thread = mastro.getCCThread();
		
		
		// Attende che il controllo arrivi allo stato 2 (terminato)
		while(thread.getState() != OBDAConsistencyCheckThread.FINISHED ) {
			// The carriage return rewrites the same console line, so the progress updates in place
			// every 50 ms.
			System.out.print("\rProgress "+thread.getProgress());
			Thread.sleep(50);
		}
		
		System.out.println ("Done! Generating report...");
		
		List<String> lines = new LinkedList<String>();
		lines.add("ID\tASSERTION\tRESULT\tTIME");
		Set<String> ids = thread.getConstraintsIDs();
		// Rows follow the iteration order of the returned id set and come after the single header
		// line.
		for (String id : ids) {
			String line = id 																	//	Identificatore assertion
							+ "\t" + thread.getAssertionById(id) 								//	Contenuto assertion
							+ "\t" + thread.getAssertionConsistency(id)						//	Risultato
							+ "\t" + thread.getAssertionCheckTime(id); 							//	Tempo impiegato
			lines.add(line);
		}
		GT.wtf(args[1], lines, true);
		System.out.println("Results written to: "+args[1]);
		System.out.println("Bye!");
		// Stops the query runner once the report has been written.
		mastro.getOBDAQueryRunner().exit();
	}
	
}
