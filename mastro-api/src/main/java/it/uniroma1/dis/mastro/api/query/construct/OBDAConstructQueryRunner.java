/*
 * Polls the query monitor in a loop and, on each pass, starts one thread per ready construct query
 * and forwards stop requests to the matching query runnable, then sleeps. Runnables are tracked in
 * a list and in a map keyed by CQID, and threads in a separate map by CQID. The run loop is the
 * only code shown that changes these collections. Calling exit() from another thread ends the loop
 * after the current pass and sleep.
 */
package it.uniroma1.dis.mastro.api.query.construct;

import com.quavidor.mastro.stream.queries.monitor.ConstructQueryRecord;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.query.construct.exception.ConstructOBDAUnexpectedErrorHandler;
import it.uniroma1.dis.quonto.core.domain.ITBox;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs construct queries. Every query is run on its own thread.
 *
 * The run method polls the OBDA query monitor for new ready queries, starting a thread for each of them,
 * and for stop requests, which are forwarded to the corresponding query threads.
 */
public class OBDAConstructQueryRunner implements Runnable {
	
	private Logger logger = LoggerFactory.getLogger(OBDAConstructQueryRunner.class);
		private MastroAPI mastro;
	private IOBDAQueryMonitor monitor;
	private ITBox tbox;
	private String resultFolderPath;
	/**
	 * Volatile so that exit() called from another thread is seen by the polling loop.
	 */
	private volatile boolean exit = false;
	/**
	 * The default is always replaced by the constructor argument.
	 */
	private int searchLoopTimeoutMs = 500;
	private boolean isRunning;
	private List<OBDAConstructQueryThread> runnableList;
	/**
	 * Entries are removed when a stop is requested, so this map holds only queries that have not
	 * been asked to stop.
	 */
	private Map<Integer, OBDAConstructQueryThread> runnableMapByCQID;
	/**
	 * Entries are never removed here, so a thread stays reachable through getThread even after its
	 * query was stopped.
	 */
	private Map<Integer, Thread> threadMapByCQID;
	
	/**
	 * Creates a runner that takes its query monitor, TBox and result folder from the given Mastro instance.
	 *
	 * @param prop
	 * @param mastro
	 * @param intLoopDelayMs delay between two polls of the monitor
	 */
	public OBDAConstructQueryRunner(Properties prop, MastroAPI mastro, int intLoopDelayMs) {
		// Monitor, TBox and result folder are read once at construction; setQueryMonitor can later
		// swap the monitor for threads created afterwards.
		this.monitor = mastro.getOBDAQueryMonitor();
		this.mastro=mastro;
		this.tbox = mastro.getTBox();
		this.resultFolderPath = mastro.getConstructResultsFolderPath();
		this.searchLoopTimeoutMs = intLoopDelayMs;
		runnableList = new LinkedList<OBDAConstructQueryThread>();
		runnableMapByCQID = new HashMap<Integer, OBDAConstructQueryThread>();
		threadMapByCQID = new HashMap<Integer, Thread>();
	}

	@Override
	public void run() {
		System.out.println("\n\n****************************************************");
		System.out.println("****************************************************");
		System.out.println("****************       C.Q.R.      *****************");
		System.out.println("****************************************************");
		System.out.println("****************************************************\n");

		// Set before the loop and cleared after it, whether the loop ended through exit() or a
		// fatal Throwable.
		isRunning = true;
		try {
			logger.info("Starting Construct thread loop");
			while (!exit) {
				final List<ConstructQueryRecord> readyQueries = monitor.getConstructReadyQueries();
				if (!readyQueries.isEmpty()) {
					logger.info("New ready construct queries found: " + readyQueries.size());
					readyQueries.forEach(
							readyQuery -> {
								logger.info("Creating thread for CQID " + readyQuery.getCqid() + " (ID " + readyQuery.getId() + ")");
								// For each query, a new Runnable and a new Thread is created.
								OBDAConstructQueryThread cqt = new OBDAConstructQueryThread(readyQuery, resultFolderPath, monitor, tbox, mastro.getOwlDataPropertyToRangeMap());
								runnableList.add(cqt);
								// A repeated CQID replaces the earlier map entry, while the list
								// keeps both runnables.
								runnableMapByCQID.put(readyQuery.getCqid(), cqt);
								Thread th = new Thread(cqt);
								th.setName("[CQID:" + readyQuery.getCqid() + "/ID:" + readyQuery.getId() +"]");
								// If the query thread dies with an uncaught exception, the handler
								// marks the query as failed on the monitor and kills it.
								th.setUncaughtExceptionHandler(new ConstructOBDAUnexpectedErrorHandler(monitor, cqt));
								// the thread is started.
								th.start();
								threadMapByCQID.put(readyQuery.getCqid(), th); // TODO check when ready,stop requested and error
								logger.info("Query thread started for QID " + readyQuery.getCqid() + " (ID " + readyQuery.getId() + ")");
							}
				);
				}

				final List<ConstructQueryRecord> delendaeQueries = monitor.getConstructStopRequestedQueries();
				if (!delendaeQueries.isEmpty()) {
					logger.info("New construct stop requests found: " + delendaeQueries.size());
					delendaeQueries.forEach(
							queryToStop -> {
								// A CQID with no tracked runnable, for example one already
								// stopped, only produces a warning.
								OBDAConstructQueryThread cqt = runnableMapByCQID.get(queryToStop.getCqid());
								if (cqt != null) {
									// Removed from the maps before signalling the stop, so a
									// repeated stop request for the same CQID falls into the
									// warning branch.
									runnableMapByCQID.remove(queryToStop.getCqid());
									runnableList.remove(cqt);
									cqt.setStopRequested();
									logger.info("Stop requested for query " + queryToStop.getCqid() + " (ID " + queryToStop.getId() + ")");
								} else {
									logger.warn("Cannot find thread started for QID " + queryToStop.getCqid() + " (ID " + queryToStop.getId() + ")");
								}
								
							}
					);
				}
				try {
					// An interrupt is only printed and the loop continues, so exit() is the way to
					// end the runner.
					Thread.sleep(searchLoopTimeoutMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			logger.info("Exiting construct query runner thread!");
		} catch (Throwable t) {
			String trace = "\n\n\n" + "FATAL ERROR!!!" + "\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
		}
		isRunning = false;
	}
	
	/**
	 * Returns null for a CQID that was never started or whose stop was already requested.
	 */
	public OBDAConstructQueryThread getQueryThread(int cqid) {
		if (runnableMapByCQID.containsKey(cqid)) {
			return runnableMapByCQID.get(cqid);
		}
		return null;
	}
	
	public Thread getThread(int cqid) {
		if (threadMapByCQID.containsKey(cqid)) {
			return threadMapByCQID.get(cqid);
		}
		return null;
	}
	
	public Logger getLogger() {
		return this.logger;
	}
	
	/**
	 * The flag is checked only at the top of the loop, so the runner may take up to one pass plus
	 * searchLoopTimeoutMs to finish.
	 */
	public void exit() {
		this.exit = true;
	}
	
	public boolean getExit () {
		return this.exit;
	}
	
	public int getSearchLoopTimeoutMs() {
		return searchLoopTimeoutMs;
	}

	
	public void setQueryMonitor(IOBDAQueryMonitor obdaQueryMonitor) {
		this.monitor = obdaQueryMonitor;
	}

	public boolean isRunning() {
		return this.isRunning;
	}

	public void printThreads() {
		for (Integer i: threadMapByCQID.keySet()) {
			// Name and alive flag are printed with no separator, for example " -->
			// [CQID:3/ID:7]true".
			System.out.println(" --> " + threadMapByCQID.get(i).getName() + threadMapByCQID.get(i).isAlive());
		}
	}

}
