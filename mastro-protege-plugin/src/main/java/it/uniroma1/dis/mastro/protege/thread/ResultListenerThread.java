package it.uniroma1.dis.mastro.protege.thread;

import com.quavidor.mastro.stream.queries.monitor.ProtegeQueryMonitor;

import it.uniroma1.dis.mastro.protege.dialogs.MastroDialog;
import it.uniroma1.dis.mastro.protege.exceptions.ExceptionManager;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryManagerPanel;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryResultsPanel;
import it.uniroma1.dis.mastro.protege.panels.SPARQLQueryResultsPanelCatalog;
import it.uniroma1.dis.mastro.protege.utils.MastroHub;

import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * A thread listening for query results during its
 * execution time. When results are available, it fetches
 * them and shows them on the results panel. It also shows
 * a notification when a query is finished, along with other
 * details.
 *
 */
public class ResultListenerThread extends Thread {
	/**
	 * Query id
	 */
	private String queryId;
	
	/**
	 * Query monitor
	 */
	private ProtegeQueryMonitor monitor;
	
	/**
	 * Results panel that contains the results
	 */
	private SPARQLQueryResultsPanel resultsPanel;
	
	/**
	 * Generic time to sleep the thread while it
	 * waits for results and updates
	 */
	private int sleepTime = 100;
	
	/**
	 * Class logger
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ResultListenerThread.class);

	/**
	 * Duly takes all parameters
	 * 
	 * @param queryId
	 * @param monitor
	 * @param resultsPanel
	 */
	public ResultListenerThread(String queryId, ProtegeQueryMonitor monitor, SPARQLQueryResultsPanel resultsPanel) 
	{
		this.queryId = queryId;
		this.monitor = monitor;
		this.resultsPanel = resultsPanel;
	}

	@Override
	public void run() 
	{
		LOGGER.info("Thread listening for query "+this.queryId+" results started!");
		// Polls every sleepTime ms (100 by default) until the query state is "3"; the pass that reads
		// "3" still fetches the rows once more, then the query is marked finished.
		boolean finished = false;
		while (!finished) 
		{
			finished = monitor.mtq_getQueryState(queryId).equals("3");
			try 
			{
				Thread.sleep(this.sleepTime);
				
				// if query state is running, set query to running
				SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run() {
								// The state is read again on the event thread, since it can change
								// between scheduling and running.
								if(monitor.mtq_getQueryState(queryId).equals("2")) {
									resultsPanel.setQueryRunning(queryId);
									if(MastroHub.mqvc != null )
									MastroHub.mqvc.getManagerPanel().updateQueriesExecutions();
									if(MastroHub.mqvc != null )
									MastroHub.mqvc.getResultsPanel().setQueryRunning(queryId);
								} 
								
							}
						}
						);
				// get number of available results
				int rows_number = monitor.mtq_getAvailableRowsCount(queryId);
				
				// show buttons that show query details (changes the view of the manager panel)
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(resultsPanel instanceof SPARQLQueryResultsPanelCatalog) {
							MastroHub.mqcvc.getManagerPanel().showDetails();
						}
					}
				});

				// waiting for results
				if(rows_number == 0 && monitor.mtq_isBooleanQuery(queryId) == 0) {
					continue;
				} 
				
				// results are available
				List <String> rows = null;
				if(monitor.mtq_isBooleanQuery(queryId) == 1) {
					// A boolean answer is read only once the query has finished. It is wrapped as
					// one JSON row of the same shape as ordinary rows, so the parsing below
					// handles both alike.
					if(monitor.mtq_getQueryState(queryId).equals("3")) {
						rows = new LinkedList <String>();
						if(monitor.mtq_getBooleanResult(queryId) == 1) {
							// boolean result is true
							rows.add("{\"values\": [{\"value\": \"TRUE\"}]}");
						} else {
							// boolean result is false
							rows.add("{\"values\": [{\"value\": \"FALSE\"}]}");
						}
					} else {
						continue;
					}
				} else {
					rows = monitor.mtq_getRows(this.queryId, 0);
				}
				       
		        // The column count comes from the first row. Every later row must have no more
		        // values than that, and the list must not be empty.
		        JSONObject row = new JSONObject(rows.get(0));
		        JSONArray jsonArray = (JSONArray) row.get("values"); 
		        
		        String[][] results = new String[rows.size()][jsonArray.length()];
				       
                // add results
                for(int i = 0; i<rows.size(); i++) {
                	row = new JSONObject(rows.get(i));
		            jsonArray = (JSONArray) row.get("values"); 
                	for(int j = 0; j<jsonArray.length(); j++) {
                		JSONObject result = jsonArray.getJSONObject(j);
                		results[i][j] = result.getString("value");
                	}
                }
                final String[][] resultsf = results;
                
		        // Pages hold 40 rows, rounded up: 85 rows give 2 full pages plus 1, so 3 pages.
		        int entire_pages = monitor.mtq_getAvailableRowsCount(queryId) / SPARQLQueryManagerPanel.RPP;
		        if(monitor.mtq_getAvailableRowsCount(queryId) % SPARQLQueryManagerPanel.RPP != 0) entire_pages++;
		        final int pagesf = entire_pages;
		        SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						resultsPanel.setNumberOfPages(pagesf, queryId);
					}
				});
                
                // add results to results panel 
                SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Rows are pushed only while the first page is shown, so a user browsing a
						// later page is not pulled back.
						if(resultsPanel.watchingFirstPage()) resultsPanel.setResults(resultsf, queryId);
					}
				});
                
                // A next page exists only with more than 40 rows.
                if(monitor.mtq_getAvailableRowsCount(this.queryId) > SPARQLQueryManagerPanel.RPP)
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						resultsPanel.enableNextPageButton();
					}
				});
                		
			} catch (InterruptedException e) {
				// Errors are shown and polling continues; neither exception ends the loop.
				MastroDialog.showDetailedMessage("ERROR!", "Error showing results", ExceptionManager.formatStackTrace(e), MastroDialog.ERROR_MESSAGE);
			} catch (JSONException e) {
				MastroDialog.showDetailedMessage("ERROR!", "Error showing results", ExceptionManager.formatStackTrace(e), MastroDialog.ERROR_MESSAGE);
			}
		}
		// The finished state is set on the event thread after the loop ends.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				resultsPanel.setQueryFinished(queryId);
			}
		});
		if(MastroHub.mqvc != null )
			MastroHub.mqvc.getManagerPanel().updateQueriesExecutions();
	}
}
