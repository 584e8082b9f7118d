/*
 * Evaluates the single query of a directly evaluable plan and hands every result row to the
 * monitor, with no queues or later levels. It opens a tuple channel and polls it every 500 ms,
 * pulling any new rows, then drains what is left once the channel finishes. On interruption or a
 * JSON or API failure, it marks the query record in the monitor as having errors.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.mms.IMastroMMSOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.monitor.IOBDAMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.thread.NotifyingRunnable;

import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleFOQueryRunner extends NotifyingRunnable {
	
	private static final long serialVersionUID = -3211948614002314547L;

	static Logger logger = LoggerFactory.getLogger(SingleFOQueryRunner.class);

	/**
	 * Receives each result row and, on failure, the error flag for the MMS query.
	 */
	private IOBDAMMSQueryMonitor monitor;
	
	private String foQueryCode;
	
	private String foQueryId;
	
	private IMastroMMSOntologyAPI mastro;
	
	private int idOfMMSQuery;
	
	private String runnerId;
	
	
	public SingleFOQueryRunner(String foQueryCode, List<Var> queryHead, 
			IMastroMMSOntologyAPI mastro, int dbId, String runnerId, IOBDAMMSQueryMonitor monitor) {
		super();
		
		this.foQueryCode = foQueryCode;
				
		this.mastro = mastro;
		
		this.idOfMMSQuery = dbId;
		
		this.runnerId = runnerId;
		
		this.monitor = monitor;
	}
	
	public void doRun() {
		
		// Builds the channel id from the MMS query id, the runner id and the start time in
		// milliseconds, for example 7_FOQP_DIR. EV._12345.
		foQueryId = new StringBuilder().append(this.idOfMMSQuery).append("_FOQP_").append(this.runnerId).append("_").append(System.currentTimeMillis()).toString();

		logger.info(new StringBuilder("Starting dir. ev. FO query ").append(foQueryId).toString());
		
		try {
			this.mastro.mtq_parseQuery(foQueryCode);
			
			this.mastro.mtq_openQueryChannel(foQueryCode, foQueryId, "directly evaluable query plan", 1, 0, 0, 1, 0, 
					new StringBuilder("DIR. EV. QUERY PLAN FOR MMS QUERY ").append(this.idOfMMSQuery).append(" WITH RUNNER ID ").append(this.runnerId).toString());
			this.mastro.mtq_startQuery(foQueryId);
			
			int queryState = Integer.parseInt(mastro.mtq_getQueryState(foQueryId));
			boolean hasError = false;
			int fetchedTuples = 0;
			// Pages are requested starting from index 1, and the index advances once per fetched
			// page.
			int pageCounter = 1;
			int availableRowsCount = -1;
			
			// poll until the query reaches state 3 (terminated)
			while (queryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED && !hasError) {
				
				Thread.sleep(500);
				
				// An error ends polling at once, and the drain below is then skipped, so only the
				// rows inserted so far reach the monitor.
				if (this.mastro.mtq_hasErrors(foQueryId) > 0) {
					hasError = true;
					break;
				} else {
					availableRowsCount = mastro.mtq_getAvailableRowsCount(foQueryId);
					if (availableRowsCount > fetchedTuples) {
						List<String> tuples = mastro.mtq_getRows(foQueryId, pageCounter++);

						fetchedTuples++;
						
						// Each row is handed on as the page's first raw string, tagged with the
						// runner id.
						monitor.mmsInsertResultElement(this.idOfMMSQuery, tuples.get(0), this.runnerId);
					}
					queryState = Integer.parseInt(mastro.mtq_getQueryState(foQueryId));
				}
			}

			logger.info(new StringBuilder(" dir. ev. FO query with ID ").append(foQueryId).append(" terminated").toString());		
			
			// Re-read after the query finishes, so rows that arrived after the last poll are still
			// inserted.
			availableRowsCount = mastro.mtq_getAvailableRowsCount(foQueryId);
			
			if (availableRowsCount > 0 && !hasError) {
				while (availableRowsCount > fetchedTuples) {
					List<String> tuples = mastro.mtq_getRows(foQueryId, pageCounter++);
					
					fetchedTuples++;
					
					monitor.mmsInsertResultElement(this.idOfMMSQuery, tuples.get(0), this.runnerId);					
				}
			}
			
			logger.info(new StringBuilder(" Fetched all results for dir. ev. FO query with ID ").append(foQueryId).toString());					
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			logger.error(new StringBuilder("Dir. ev. FO query with ID ").append(foQueryId).append(" interrupted, results may be incomplete").toString(), e);
			monitor.mmsUpdateQueryRecord(this.idOfMMSQuery, new String[]{"has_errors"}, new String[]{"1"}, new boolean[]{false});
		} catch (JSONException e) {
			logger.error(new StringBuilder("Dir. ev. FO query with ID ").append(foQueryId).append(" failed, results may be incomplete").toString(), e);
			monitor.mmsUpdateQueryRecord(this.idOfMMSQuery, new String[]{"has_errors"}, new String[]{"1"}, new boolean[]{false});
		} catch (MastroException e) {
			logger.error(new StringBuilder("Dir. ev. FO query with ID ").append(foQueryId).append(" failed, results may be incomplete").toString(), e);
			monitor.mmsUpdateQueryRecord(this.idOfMMSQuery, new String[]{"has_errors"}, new String[]{"1"}, new boolean[]{false});
		}
	}
	
}
