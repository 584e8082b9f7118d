/*
 * Polls the query monitor in a loop to start and stop stream meta-query threads. On each pass it
 * fetches the ready queries, wraps each in an MMSOBDAStreamMetaQueryThread running on its own
 * named Thread, and indexes both by QID. It then fetches the stop-requested queries and signals
 * the matching meta-query threads before sleeping searchLoopTimeoutMs. The monitor has to be set
 * through setQueryMonitor before run(), since the first pass already calls it. exit() sets a
 * volatile flag that the loop checks at the start of each pass.
 */
package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.mms.impl.MastroMMSAPI;
import it.uniroma1.dis.mastro.api.mms.monitor.IOBDAMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.monitor.MetaQueryRecord;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSOBDAQueryRunner implements Runnable {

	private Logger logger = LoggerFactory.getLogger(MMSOBDAQueryRunner.class);

	private List<MMSOBDAStreamMetaQueryThread> threads;
	private Map<Integer, MMSOBDAStreamMetaQueryThread> threadById;
	/**
	 * Unlike threadById, entries here stay after a stop request, so getThread still returns a
	 * stopped query's Thread.
	 */
	private Map<Integer, Thread> baseThreadById;

	private MastroMMSAPI mastro;

	private Properties properties;

	private volatile boolean exit = false;

	/**
	 * The constructor always replaces this default with its intLoopDelayMs argument.
	 */
	private int searchLoopTimeoutMs = 500;
	private IOBDAMMSQueryMonitor monitor;
	private boolean isRunning;

	public MMSOBDAQueryRunner(Properties prop, MastroMMSAPI mastro, int intLoopDelayMs) {
		this.properties = prop;
		this.mastro = mastro;
		this.searchLoopTimeoutMs = intLoopDelayMs;
		threads = new LinkedList<>();
		threadById = new HashMap<>();
		baseThreadById = new HashMap<>();
	}

	public void exit() {
		this.exit = true;
	}

	public void run() {
		isRunning = true;
		try {
			logger.info("Starting MMS thread loop");
			while(true) {
				if(exit) {
					logger.info("Exiting MMS query runner thread!");
					break;
				}
				List<MetaQueryRecord> qrs = monitor.mmsGetReadyQueries(1);
				if(qrs.size() > 0) {
					logger.info("New MMS queries found: " + qrs.size());
					for(MetaQueryRecord qr : qrs) {
						logger.info("Creating thread for QID " + qr.getQid() + " (ID " + qr.getId() + ")");
						MMSOBDAStreamMetaQueryThread mqt = new MMSOBDAStreamMetaQueryThread(properties, mastro, qr, monitor, searchLoopTimeoutMs);
						threadById.put(new Integer(qr.getQid()), mqt);
						threads.add(mqt);
						Thread t = new Thread(mqt);
						// For QID 12 and ID 4 the thread is named "[QID:12/ID:4]".
						t.setName("[QID:" + qr.getQid() + "/ID:" + qr.getId() + "]"); 
						t.start();
						baseThreadById.put(new Integer(qr.getQid()), t);
						logger.info("Query thread started for MMS QID " + qr.getQid() + " (ID " + qr.getId() + ")");
					}
				}
				List<MetaQueryRecord> qrsStopRequested = monitor.mmsGetStopRequestedQueries();
				if(qrsStopRequested.size() > 0 ) {
					logger.info("New stop requests found: " + qrsStopRequested.size());
					for(MetaQueryRecord qr : qrsStopRequested) {
						MMSOBDAStreamMetaQueryThread mqt = threadById.get(new Integer(qr.getQid()));
						if(mqt != null) {
							// The entry is removed before signalling, so a repeated stop request
							// for the same QID finds nothing and only logs a warning.
							threadById.remove(new Integer(qr.getQid()));
							threads.remove(mqt);
							mqt.setStopRequested();
							logger.info("Stop requested for MMS query " + qr.getQid() + " (ID " + qr.getId() + ")");
						} else {
							logger.warn("Cannot find thread started for MMS QID " + qr.getQid() + " (ID " + qr.getId() + ")");

						}
					}
				}
				try {
					Thread.sleep(searchLoopTimeoutMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
			}
		} catch(Throwable t){
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
		}
		isRunning = false;
	}

	/**
	 * Returns null for a QID that was never started here or has already been sent a stop request.
	 */
	public MMSOBDAStreamMetaQueryThread getQueryThread(int qid) {
		if(threadById.containsKey(new Integer(qid)))
			return threadById.get(new Integer(qid));
		else
			return null;
	}

	public Thread getThread(int qid) {
		if(baseThreadById.containsKey(new Integer(qid)))
			return baseThreadById.get(new Integer(qid));
		else
			return null;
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

	public void setQueryMonitor(IOBDAMMSQueryMonitor obdaQueryMonitor) {
		this.monitor = obdaQueryMonitor;
	}

	public boolean isRunning() {
		return isRunning;
	}
}
