/*
 * Runs one SPARQL query through a reasoner built from a properties file and prints its answers as
 * a table. The query is opened on a channel under a timestamp id, started, then polled until its
 * runner thread exists and its monitor reports finished. Rows are then fetched page by page as
 * JSON and printed with a running row number.
 */
package it.uniroma1.dis.mastro.main;

import com.quavidor.mastro.stream.queries.OBDAStreamQueryThread;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.obda.OBDAReasonerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class STMastro {
	public static boolean showMonitors = false;
	public static void main(String[] args) throws InterruptedException, FileNotFoundException, IOException {
		
		// Built-in defaults apply only when no arguments at all are given.
		if (args.length==0) {
		args = new String[2];
		
		
		args[0]="./src/test/resources/istat/mastro.properties";
		
		args[1]="Prefix poc: <http://www.istat.it/ontology/poc/#>\n" +   
						"SELECT ?ind\r\n" + 
						"WHERE    { ?ind a poc:Cittadino_straniero. }";
						
		}
		
		MastroAPI mastro = null;
		try {		
		
		String prop = args[0];
		String query = args[1];
		String queryCode=query;
		
		mastro = (MastroAPI) OBDAReasonerFactory.getReasoner(prop);
		
		System.out.println(mastro.getConcepts());
		
		
		
		String id = "Q_"+System.currentTimeMillis();
		
		mastro.mtq_openQueryChannel(queryCode, id, id, "test ticket 335", 1, 1, 1, 4, 1, "mr");
		
		// The runner and monitor are keyed by this numeric qid, while the mtq_ calls use the
		// string id.
		int qid = mastro.mtq_getQueryRecord(id).getQid();
		mastro.mtq_startQuery(id);
		
		
		OBDAStreamQueryThread t = mastro.getOBDAQueryRunner().getQueryThread(qid);
		
		System.out.println();
		
		// The thread may not be registered yet right after starting, so this polls every 50 ms
		// until it appears.
		while (t==null) {
			Thread.sleep(50);
			System.out.print("\r*");
			t = mastro.getOBDAQueryRunner().getQueryThread(qid);
		}
		
		System.out.println();
		while (mastro.getOBDAQueryMonitor().getQueryRecord(qid).getQueryState() != IOBDAQueryMonitor.QUERY_STATE_FINISHED) {
			Thread.sleep(50);
			System.out.print("\r+");
		}
		
		int count = mastro.mtq_getAvailableRowsCount(id);
		
		List<String> header = mastro.mtq_getQueryHead(id);
		// Two head variables give "%8s %-60s %-60s": an 8-wide row number, then one left-aligned
		// 60-wide column per variable.
		String formatHeader = "%8s";
		Object[] headerArr = new Object[header.size()+1];
		headerArr[0]="Rownum";
		
		for (int i=1; i<headerArr.length; i++) {
			headerArr[i]=header.get(i-1);
			formatHeader+= " %-60s";
		}
		
		// Rounded up so the last partial page is shown: 25 rows at 10 per page give 3.
		int pages = (int) Math.ceil((double) count/mastro.mtq_getQueryRecord(id).getResultsPerPageSize());
		
		System.out.println();
		System.out.println("Answers count: "+count );
		System.out.printf(formatHeader,headerArr);
		System.out.println();
		int line = 0;
		for (int i=0; i<pages; i++) {
			List<String> res = mastro.mtq_getRows(id, i);
			for (String r : res) {
				// Each row's "values" array holds one object per column, and that object's "value"
				// entry is what gets printed.
				JSONObject ob = new JSONObject(r);
				JSONArray arr = ob.getJSONArray("values");
				Object[] arrStr = new Object[arr.length()+1];
				String format = "%8d";
				arrStr[0] = new Integer(line++);
				for (int j=1; j<arr.length()+1; j++) {
					arrStr[j] = String.valueOf(arr.getJSONObject(j-1).get("value"));
					format+= " %-60s";
				}
				System.out.printf(format,arrStr);
				System.out.println();
			}
		}

	}catch (Throwable t) {
		t.printStackTrace();
	}
	
		if (mastro!=null)
		mastro.getOBDAQueryRunner().exit();
		
	}

}
