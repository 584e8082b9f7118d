package com.quavidor.mastro.stream.queries;

import com.quavidor.mastro.stream.queries.exceptions.OBDAUnexpectredErrorHandler;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.quonto.core.domain.IOntology;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top level execution thread wrapper of all pushed queries
 *
 */
public class OBDAQueryRunner implements Runnable {

	private Logger logger = LoggerFactory.getLogger( OBDAQueryRunner.class);
	
	private List<OBDAStreamQueryThread> threads;
	private Map<Integer,OBDAStreamQueryThread> threadById;
	private Map<Integer,Thread> baseThreadById;
	private MastroAPI mastro;
	private IOntology onto;
	private Properties properties;
	private volatile boolean exit=false;
	
	private int searchLoopTimeoutMs = 500;
	
	private IOBDAQueryMonitor monitor;
	
	private boolean isRunning;

	/**
	 * New query runner; the query monitor is set with setQueryMonitor
	 * @param prop
	 * @param mastro
	 * @param intLoopDelayMs
	 */
	public OBDAQueryRunner(Properties prop, MastroAPI mastro, int intLoopDelayMs){
		// setQueryMonitor must be called before run starts, since run calls the monitor on its
		// first pass.
		properties = prop;
		onto = mastro.getOntology();
		this.mastro = mastro;
		// Pause between polling passes. A negative value makes the first sleep throw
		// IllegalArgumentException, which the outer catch logs, ending the runner.
		this.searchLoopTimeoutMs = intLoopDelayMs;
		threads = new LinkedList<OBDAStreamQueryThread>();
		threadById = new HashMap<Integer,OBDAStreamQueryThread>();
		baseThreadById = new ConcurrentHashMap<Integer,Thread>();
	}
	
	/**
	 * Request query runner thread to exit.
	 */
	public void exit(){
		// Only sets a flag; the loop sees it at the start of its next pass, so exiting can take
		// the current pass plus one pause. Started query threads are left running.
		exit = true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		isRunning=true;
		try{
			logger.info("Starting thread loop");
			while (!exit){
				//Check for new queries to be started
				List<QueryRecord> qrs = monitor.getReadyQueries(IOBDAQueryMonitor.QUERY_STATE_READY);
				if (qrs.size()>0){
					logger.info("New queries found: "+qrs.size());
					for (QueryRecord qr:qrs){
						OBDAStreamQueryThread mqt;
						logger.info("Creating thread for QID " + qr.getQid()+" (ID "+qr.getId()+")");
						if (mastro != null)
							mqt = new OBDAStreamQueryThread(properties, mastro, qr, monitor);
						else
							mqt = new OBDAStreamQueryThread(properties, onto, qr, monitor); //use only ontology
						// Keyed by qid, so a second ready record with the same qid replaces these
						// map entries while the earlier thread stays in threads and keeps running.
						threadById.put(new Integer(qr.getQid()), mqt);
						threads.add(mqt);
						OBDAUnexpectredErrorHandler unexpected = new OBDAUnexpectredErrorHandler(monitor, mqt);
						Thread t = new Thread(mqt);
						t.setName("[QID:"+qr.getQid()+"/ID:"+qr.getId()+"]");
						// Set before start so the handler covers the whole life of the thread.
						t.setUncaughtExceptionHandler(unexpected);
						t.start();
						baseThreadById.put(new Integer(qr.getQid()), t);
						logger.info("Query thread started for QID " + qr.getQid()+" (ID "+qr.getId()+")");						
					}
				}
				
				List<QueryRecord> qrsStopRequested = monitor.getStopRequestedQueries();
				if (qrsStopRequested.size()>0){
					logger.info("New stop requests found: "+qrsStopRequested.size());
					for (QueryRecord qr:qrsStopRequested){
						// The stop path clears threadById and threads but not baseThreadById, so
						// getThread and printThreads still see the Thread. setStopRequested only
						// signals; nothing waits for the thread to end.
						OBDAStreamQueryThread mqt = threadById.get(new Integer(qr.getQid()));
						if (mqt!=null){
							threadById.remove(new Integer(qr.getQid()));
							threads.remove(mqt);
							mqt.setStopRequested();
							logger.info("Stop requested for query " + qr.getQid()+" (ID "+qr.getId()+")"); 
						} else {
							logger.warn("Cannot find thread started for QID " + qr.getQid()+" (ID "+qr.getId()+")");
						}
					}					
				}
				
				//Sleep for a while
				try {
					// An interrupt is printed and the loop goes on; only exit ends it.
					Thread.sleep(searchLoopTimeoutMs);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}		
			logger.info("Exiting query runner thread!");
		} catch (Throwable t){
			// Any Throwable, including one from the monitor, ends the loop for good; isRunning
			// turns false and nothing restarts the runner.
			String trace = "\n\n\nFATAL ERROR!!!" +
					"\n\n\n"+MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
		} 
		isRunning=false;
	}
	
	/**
	 * Returns the query thread identified by the given query ID, or null if not found
	 * @param qid
	 * @return
	 */
	public OBDAStreamQueryThread getQueryThread(int qid){
		// Returns null once a stop has been handled for the qid, since the stop path removes the
		// entry.
		if (threadById.containsKey(new Integer(qid)))
			return threadById.get(new Integer(qid));
		else 
			return null;
	}

	/**
	 * Returns the base query thread identified by the given query ID, or null if not found
	 * @param qid
	 * @return
	 */	
	public Thread getThread(int qid){
		if (baseThreadById.containsKey(new Integer(qid)))
			return baseThreadById.get(new Integer(qid));
		else 
			return null;
	}
	
	/**
	 * Returns the OBDAQueryRunner internal logger
	 * @return
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Returns true if an exit has been requested
	 * @return
	 */
	public boolean getExit() {
		return exit;
	}

	/**
	 * Returns the current query polling/stopping search timeout
	 * @return
	 */
	public int getSearchLoopTimeoutMs() {
		return searchLoopTimeoutMs;
	}

	/**
	 * Sets the query monitor component for this execution runner
	 * @param obdaQueryMonitor
	 */
	public void setQueryMonitor(IOBDAQueryMonitor obdaQueryMonitor) {
		monitor = obdaQueryMonitor;
	}

	/**
	 * Returns true if the runner is still up
	 * @return
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Prints the name and liveness of each started query thread
	 */
	public void printThreads() {
		for (Integer i:baseThreadById.keySet()){
			// Name and liveness are printed with no separator, for example "[QID:7/ID:3]true".
			System.out.println(" --> "+baseThreadById.get(i).getName()+baseThreadById.get(i).isAlive());
		}
		
	}

	
}
