/*
 * Polls the MMS query monitor in a loop until exit() is called. Each pass starts one
 * MMSQueryThread per ready query and forwards stop requests to the threads this runner started.
 * For queries evaluated by the first order reasoner, it copies the finished, error and stop flags
 * from their first order records into the MMS records, then sleeps. The exit and isRunning flags
 * are volatile so another thread can end the loop and see whether it is still active.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.IMMSMastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSQueryRunner implements Runnable {

	// Fields.......................................................................
	private Logger logger = LoggerFactory.getLogger(MMSQueryRunner.class);

	/**
	 * Threads created by this runner; a thread leaves this list only when a stop request for its
	 * QID is handled.
	 */
	private List<MMSQueryThread> threads;
	/**
	 * Keyed by QID; a later ready record with the same QID replaces the earlier entry.
	 */
	private Map<Integer, MMSQueryThread> threadById;
	private Map<Integer, Thread> baseThreadById;

	private IMMSMastroAPI mastro;
	private IMastroOntologyAPI foMastroReasoner;
	private Properties properties;
	private IMMSQueryMonitor queryMonitor;
	private IOBDAQueryMonitor foQueryMonitor;
	/**
	 * Checked only at the top of each pass, so a call to exit() takes effect after the current
	 * pass and its sleep.
	 */
	private volatile boolean exit = false;
	private int searchLoopTimeoutMs = 500;

	// A flag that is set to true when the MMS query runner thread starts, and
	// set to false when it exits
	private volatile boolean isRunning = false;

	// Methods......................................................................

	public MMSQueryRunner(Properties prop, IMMSMastroAPI mastr, IMMSQueryMonitor monitor, IOBDAQueryMonitor foMonitor, int intLoopDelayMs) {

		properties = prop;
		mastro = mastr;

		// Get the first order reasoner from the MMS Mastro API
		this.foMastroReasoner = mastro.getFirstOrderReasoner();

		this.queryMonitor = monitor;
		this.foQueryMonitor = foMonitor;
		// Delay in milliseconds between passes; it replaces the default of 500.
		this.searchLoopTimeoutMs = intLoopDelayMs;

		threads = new LinkedList<MMSQueryThread>();

		threadById = new HashMap<Integer, MMSQueryThread>();
		baseThreadById = new HashMap<Integer, Thread>();
	}

	public void exit() {
		exit = true;
	}

	@Override
	public void run() {

		// Set before the loop and cleared after it, even when a Throwable ended the loop, because
		// the catch below does not rethrow.
		this.isRunning = true;

		try {

			logger.info("Starting MMS thread loop");

			while (!exit) {
				List qrs = this.queryMonitor.mmsGetReadyQueries();

				if (qrs.size() > 0) {
					logger.info("New MMS queries found: " + qrs.size());
				}

				for (Iterator iter = qrs.iterator(); iter.hasNext();) {
					MMSQueryRecord qr = (MMSQueryRecord) iter.next();

					logger.info("Creating thread for QID " + qr.getQid() + " (ID " + qr.getId() + ")");

					// Each query thread is given the first order reasoner
					MMSQueryThread qRun = new MMSQueryThread(properties, (MastroAPI) foMastroReasoner, queryMonitor, qr);

					threadById.put(new Integer(qr.getQid()), qRun);
					threads.add(qRun);

					Thread th = new Thread(qRun);
					// The thread name carries both QID and ID so log lines from each query thread
					// can be told apart.
					th.setName("[QID:" + qr.getQid() + "/ID:" + qr.getId() + "]");

					baseThreadById.put(new Integer(qr.getQid()), th);
					th.start();

					logger.info("Query thread started for MMS QID " + qr.getQid() + " (ID " + qr.getId() + ")");
				}

				// Check for queries whose stop has been requested
				List qrsStopRequested = this.queryMonitor.mmsGetStopRequestedQueries();

				if (qrsStopRequested.size() > 0) {
					logger.info("MMS New stop requests found: " + qrsStopRequested.size());
				}

				// Only the queries managed directly by MMS are stopped here:
				// directly evaluable queries and queries turned into first
				// order after prepare are skipped
				for (Iterator iter = qrsStopRequested.iterator(); iter.hasNext();) {
					MMSQueryRecord qr = (MMSQueryRecord) iter.next();

					if (qr.getDirectlyEvaluable() != 1 && qr.getFirstOrderAfterPrepare() != 1) {

						// The entry is removed from both collections before the stop is signalled,
						// so a repeated stop request for the same QID finds nothing and only logs
						// a warning.
						MMSQueryThread qRun = this.threadById.get(new Integer(qr.getQid()));
						if (qRun != null) {

							this.threadById.remove(new Integer(qr.getQid()));
							this.threads.remove(qRun);

							// Only signals the query thread; it is not joined here, and its Thread
							// object stays in baseThreadById.
							qRun.setStopRequested();
							logger.info("Stop requested for MMS query " + qr.getQid() + " (ID " + qr.getId() + ")");
						} else {
							logger.warn("Cannot find thread started for MMS QID " + qr.getQid() + " (ID " + qr.getId() + ")");
						}
					}
				}

				// Queries currently running and managed by the first order
				// reasoner: their state is copied from the first order record
				List qrsManagedByMastro = this.queryMonitor.mmsGetDirectlyEvaluableUnionFirstOrderAfterPrepareRunningQueries();

				if (qrsManagedByMastro.size() > 0) {
					logger.info("MMS Found running queries managed by Mastro FO: " + qrsManagedByMastro.size());
				}

				for (Iterator iter = qrsManagedByMastro.iterator(); iter.hasNext();) {
					MMSQueryRecord qr = (MMSQueryRecord) iter.next();

					String foQueryId = qr.getFirstOrderId();
					QueryRecord foQr = this.foQueryMonitor.getQueryRecordById(foQueryId);

					int foState = foQr.getQueryState();
					int foHasErrors = foQr.getHasErrors();
					int foStopRequested = foQr.getStopRequested();

					if (foState == IOBDAQueryMonitor.QUERY_STATE_FINISHED // completed
							|| foHasErrors == 1 || foStopRequested == 1) { // This
						// query
						// is
						// finished

						/*
						 * Update the query record doing a "smart" query upgrade. The rule is as follows:
						 * 1) If query state in Mastro record is "completed" OR has_errors=1 OR stop_requested=1 ...
						 *    ... then we update these fields.
						 * 2) Otherwise, nothing has to be done, because the child query is still in running
						 *    state.
						 */

						//********************************************************************************************************************

						String[] fields = null;
						String[] values = null;
						boolean[] quote = null;

						// The branches test the three conditions from most to fewest combined, so
						// only the flags that are set get written. For example, a finished query
						// with errors but no stop request writes query_state=3 and has_errors=1.
						// The enclosing condition guarantees that one branch matches, so fields is
						// never null below.
						if(foState == IOBDAQueryMonitor.QUERY_STATE_FINISHED
								&& foHasErrors == 1
								&& foStopRequested == 1)
						{
							fields = new String[] {"query_state", "has_errors", "stop_requested"};
							values = new String[] {"3", "1", "1"};
							// A new boolean array is all false, so none of the values is marked
							// for quoting.
							quote = new boolean[3];
						} else if(foState == IOBDAQueryMonitor.QUERY_STATE_FINISHED
								&& foHasErrors == 1)
						{
							fields = new String[] {"query_state", "has_errors"};
							values = new String[] {"3", "1"};
							quote = new boolean[2];
						} else if(foState == IOBDAQueryMonitor.QUERY_STATE_FINISHED
								&& foStopRequested == 1)
						{
							fields = new String[] {"query_state", "stop_requested"};
							values = new String[] {"3", "1"};
							quote = new boolean[2];
						} else if(foHasErrors == 1
								&& foStopRequested == 1)
						{
							fields = new String[] {"has_errors", "stop_requested"};
							values = new String[] {"1", "1"};
							quote = new boolean[2];
						} else if(foState == IOBDAQueryMonitor.QUERY_STATE_FINISHED
						)
						{
							fields = new String[] {"query_state"};
							values = new String[] {"3"};
							quote = new boolean[1];
						} else if(foHasErrors == 1
						)
						{
							fields = new String[] {"has_errors"};
							values = new String[] {"1"};
							quote = new boolean[1];
						} else if(foStopRequested == 1
						)
						{
							fields = new String[] {"stop_requested"};
							values = new String[] {"1"};
							quote = new boolean[1];
						}

						// A record whose first order query is still running gets no update here
						// and is checked again on the next pass.
						this.queryMonitor.mmsUpdateQueryRecord(qr.getQid(), fields, values, quote);

						//********************************************************************************************************************
					}
				}

				// An interrupt only prints the trace and the loop goes on, so exit() is the only
				// way to end it.
				try {
					Thread.sleep(this.searchLoopTimeoutMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			logger.info("Exiting MMS query runner thread!");
		} catch (Throwable t) {
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
		}

		this.isRunning = false;
	}

	public Logger getLogger() {
		return logger;
	}

	public boolean getExit() {
		return exit;
	}

	public int getSearchLoopTimeoutMs() {
		return searchLoopTimeoutMs;
	}

	/**
	 * False before run() starts and again once the loop has ended, normally or after an error.
	 */
	public boolean isRunning() {
		return isRunning;
	}
} // Fine MMSQueryRunner.java
