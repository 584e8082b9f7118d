/*
 * Runs one streamed query by splitting it into disjuncts and running each on its own thread. At
 * construction it parses the record's query code against the TBox into a union of disjuncts. It
 * then registers each disjunct with the monitor and builds one plan runner per disjunct, with this
 * object as the runner's completion listener. run() starts a thread per runner and polls every
 * loopDelay ms until all runners have reported completion or a stop is requested, then stores the
 * elapsed time. The runner lists and map are shared with the runner threads and guarded by
 * synchronizing on this, while the volatile stop flag lets another thread end the loop.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSQuery;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSQueryPlan;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSQuery;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSUnionOfQueries;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryLogMessage;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSQueryPlanRunner;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSRunnableListener;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSQueryThread implements IMMSRunnableListener {

	private Logger logger = LoggerFactory.getLogger(MMSQueryThread.class);

	private Properties properties;
	private MastroAPI mastro;
	private IOBDAQueryMonitor foQueryMonitor;
	private IMMSQueryMonitor queryMonitor;
	private MMSQueryRecord queryRecord;
	
	/**
	 * True only when init() returned without one of the caught parsing or ontology exceptions; it
	 * is set once, at the end of the constructor.
	 */
	private boolean ready;
	
	private MMSUnionOfQueries unionOfQueries;
	private List<IMMSQueryPlan> queryPlans;
	private List<MMSQuery> queryDisjuncts;
	private List<AbstractMMSQueryPlanRunner> queryPlanRunners;
	private List<AbstractMMSQueryPlanRunner> livingQueryPlanRunners;
	private List<Thread> livingThreads;
	/**
	 * Lets notifyOfThreadComplete find the Thread to drop from livingThreads when it is given only
	 * the runner.
	 */
	private Map<AbstractMMSQueryPlanRunner, Thread> runToThreadMap;
	
	private Map<IMMSQuery, IMMSQueryPlan> disjunctToQueryPlan;
	
	private volatile boolean stopRequested;
	
	/**
	 * Milliseconds slept between liveness checks in run(); it stays 0 when the property is missing
	 * or unparseable.
	 */
	private int loopDelay;
	private boolean running;
	/**
	 * Holds the start timestamp while run() loops, then is overwritten with the elapsed
	 * milliseconds.
	 */
	private long time;

	public MMSQueryThread(Properties prop, MastroAPI mastr, IMMSQueryMonitor monitor, MMSQueryRecord record) {
		this.properties = prop;
		this.mastro = mastr;
		this.queryMonitor = monitor;
		this.queryRecord = record;
		// The collections are created before init() is called, because init() fills
		// queryPlanRunners.
		this.queryPlanRunners = new LinkedList<AbstractMMSQueryPlanRunner>();
		this.livingQueryPlanRunners = new LinkedList<AbstractMMSQueryPlanRunner>();
		this.livingThreads = new LinkedList<Thread>();
		this.runToThreadMap = new HashMap<AbstractMMSQueryPlanRunner, Thread>();
		running = false;
		// If init() throws, the error is logged and ready ends up false, but the object is still
		// built.
		boolean i = false;
		try {
			i = init();
		} catch (SparqlUCQParserException | SparqlUCQLanguageException
				| MMSSparqlUCQParsingException | OntologyAlphabetException
				| MMSSparqlUCQLanguageException e) {
			logger.error("Error setting up query thread for query with id " + queryRecord.getQid() + ": " + e.getMessage());
			i = false;
		}
		ready = i;
	}

	private boolean init() throws SparqlUCQParserException,
			SparqlUCQLanguageException, MMSSparqlUCQParsingException,
			OntologyAlphabetException, MMSSparqlUCQLanguageException {
		
		String loopDelayString = properties.getProperty("mms.obda.query.runnable.listener.loop.delay.ms");
		try {
			// Integer.parseInt also throws NumberFormatException for a null string, so a missing
			// key reaches the same log line.
			this.loopDelay = Integer.parseInt(loopDelayString);
		} catch(NumberFormatException nfe) {
			logger.error("Cannot parse value for runnable listener loop delay: " + loopDelayString);
		}
		
		unionOfQueries= new MMSUnionOfQueries(queryRecord.getCode(), mastro.getTBox());
		queryPlans = unionOfQueries.getQueryPlans();
		disjunctToQueryPlan = unionOfQueries.getQueryPlansMap();
		queryDisjuncts = unionOfQueries.getDisjuncts();
		int runnerCount = 1;
		// With record id 7 and qid 3, the runners are named "ID(7)_QID(3)_QP_1",
		// "ID(7)_QID(3)_QP_2" and so on, one per disjunct in order.
		String baseRunnerId = "ID(" + queryRecord.getId() + ")_QID(" + queryRecord.getQid() + ")_QP_";
		for(MMSQuery disjunct : queryDisjuncts) {
			// The disjunct record is created in the monitor first, so that its database id can be
			// passed to the runner.
			int currDbDisjID = queryMonitor.mmsCreateNewQueryDisjunctRecord(queryRecord.getQid(), disjunct.getQueryCode());
			IMMSQueryPlan currQP = disjunctToQueryPlan.get(disjunct);
			MMSQueryPlanRunner qpr = new MMSQueryPlanRunner(currQP, mastro, queryMonitor, properties, queryRecord,
																							currDbDisjID, baseRunnerId + (runnerCount++));
			// Registering this listener is what lets a runner remove itself from the living lists
			// when it finishes.
			qpr.addListener(this);
			queryPlanRunners.add(qpr);
		}
		return true;
	}

	public void run() {
		logger.info("Starting main query thread for query with id " + queryRecord.getId());
		time = System.currentTimeMillis();
		running = true;
		if(queryMonitor != null) {
			queryMonitor.mmsCreateLogMessage(queryRecord.getQid(), "Query Thread Started", null, MMSQueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
			queryMonitor.mmsSetQueryState(queryRecord, IOBDAQueryMonitor.QUERY_STATE_RUNNING);
		}
		// Holding the lock while starting the threads means a runner that finishes at once cannot
		// enter notifyOfThreadComplete until its entries have been added.
		synchronized(this) {
			for(AbstractMMSQueryPlanRunner qpr : queryPlanRunners) {
				livingQueryPlanRunners.add(qpr);
				Thread th = new Thread(qpr);
				livingThreads.add(th);
				runToThreadMap.put(qpr, th);
				th.start();
			}
		}
		while(true) {
			synchronized(this) {
				// With no disjuncts the list is empty, so the loop exits on its first check
				// without sleeping.
				if(livingQueryPlanRunners.isEmpty()) {
					break;
				}
			}
			try {
				Thread.sleep(loopDelay);
				// Once a stop is requested, the runners are told to stop and the thread stops waiting for them
				if(stopRequested) {
					manageStopRequested();
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		time = System.currentTimeMillis() - time;
		queryMonitor.setQueryFinishedStateAndExecutionTime(queryRecord.getQid(), time);
		logger.info("Exiting main query thread for query with id " + queryRecord.getId());
	}

	private void manageStopRequested() {
		List<AbstractMMSQueryPlanRunner> toStop;
		synchronized(this) {
			// The copy is taken under the lock, so the runners' setStopRequested calls run without
			// holding it and are unaffected by runners removing themselves meanwhile.
			toStop = new LinkedList<AbstractMMSQueryPlanRunner>(livingQueryPlanRunners);
		}
		for(AbstractMMSQueryPlanRunner qpr : toStop) {
			qpr.setStopRequested();
		}
	}
	
	public void setStopRequested() {
		stopRequested = true;
	}

	@Override
	public synchronized void notifyOfThreadComplete(Runnable runnable) {
		livingQueryPlanRunners.remove(runnable);
		// The thread must be looked up in runToThreadMap before that entry is removed on the next
		// line.
		livingThreads.remove(runToThreadMap.get(runnable));
		runToThreadMap.remove(runnable);
	}
}
