package it.uniroma1.dis.mastro.api.mms.thread.impl;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQParserException;
import it.uniroma1.dis.mastro.api.mms.impl.MastroMMSAPI;
import it.uniroma1.dis.mastro.api.mms.monitor.IOBDAMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.monitor.MetaQueryLogMessage;
import it.uniroma1.dis.mastro.api.mms.monitor.MetaQueryRecord;
import it.uniroma1.dis.mastro.api.mms.query.IMetaQueryPlan;
import it.uniroma1.dis.mastro.api.mms.query.UnionOfMetaQueries;
import it.uniroma1.dis.mastro.api.mms.thread.AbstractQueryPlanRunner;
import it.uniroma1.dis.mastro.api.mms.thread.IRunnableListener;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A runnable that handles the evaluation of a meta-query over a stream.
 */
public class MMSOBDAStreamMetaQueryThread implements IRunnableListener {

	/**
	 * Logger
	 */
	private Logger logger = LoggerFactory.getLogger(MMSOBDAStreamMetaQueryThread.class);
	
	/**
	 * Suffix for the generated first-order query ID
	 */
	private final String FO_QUERY_ID_SUFFIX = "_FO";
	/**
	 * Application properties
	 */
	private Properties properties;
	/**
	 * The instance of the Mastro API for OBDA
	 */
	private MastroMMSAPI mastro;
	/**
	 * The meta-query
	 */
	private MetaQueryRecord metaQueryRecord;
	/**
	 * A meta-query monitor allowing to set the state of the meta-query
	 */
	private IOBDAMMSQueryMonitor monitor;
	
	/**
	 * Built from the meta-query code in init(); it decides which of the three evaluation paths
	 * runQuery() takes.
	 */
	private UnionOfMetaQueries unionOfMetaQueries;
	
	/**
	 * True if the thread was set up correctly, false if we had an error during setup
	 */
	private boolean ready;
	/**
	 * Indicates if the thread is currently running
	 */
	private boolean running;
	/**
	 * Start time for the execution of this thread
	 */
	private long time;
	/**
	 * True if the user asked for a thread stop.
	 */
	private boolean stopRequested;

	/**
	 * Perform a thread.sleep for this many ms after the end of a
	 * run of the search
	 */
	private int searchLoopTimeoutMs = 500;
	
	/**
	 * First order query ID used for the MMS query if is directly
	 * evaluable or has first order after prepare directly evaluable query code 
	 */
	private String firstOrderQueryId;
	
	/**
	 * True if the MMS query is directly evaluable
	 */
	private boolean directlyEvaluable;
	
	/**
	 * True if the MMS query becomes first order after prepare
	 */
	private boolean firstOrderAfterPrepare;
	
	/**
	 * Ordered list of query plans
	 */
	private List<IMetaQueryPlan> queryPlans;
	
	/**
	 * Threads performing query plans
	 */
	private List<AbstractQueryPlanRunner> livingQueryPlanRunners;

	/**
	 * Constructor.
	 * Perform all the needed initializations.
	 * Setup errors are logged and mark the thread as not ready.
	 * 
	 * @param prop the application properties
	 * @param mastro the instance of the Mastro API
	 * @param mqr the meta-query
	 * @param m monitor used to watch this thread progresses
	 * @param intLoopDelayMs perform a thread.sleep for this many ms after the end of a
	 *        run of the search
	 */
	public MMSOBDAStreamMetaQueryThread(Properties prop, MastroMMSAPI mastro, MetaQueryRecord mqr, IOBDAMMSQueryMonitor m, int intLoopDelayMs) {
		// Fields are assigned before init() because init() reads mastro, metaQueryRecord and
		// monitor.
		this.properties = prop;
		this.mastro = mastro;
		this.metaQueryRecord = mqr;
		this.monitor = m;
		this.searchLoopTimeoutMs = intLoopDelayMs;
		try {
			// Any of the listed setup exceptions leaves ready false; init() itself only ever
			// returns true.
			this.ready = init();
		} catch (SparqlUCQParserException | SparqlUCQLanguageException | MetaSparqlUCQParserException 
				| OntologyAlphabetException | MetaSparqlUCQLanguageException e) {
			this.logger.error("Error setting up query thread: " + e.getMessage());
			this.ready = false;
		} 
	}
	
	/**
	 * Initializes the thread
	 * @return true when initialization completes
	 * @throws MetaSparqlUCQLanguageException 
	 * @throws OntologyAlphabetException 
	 * @throws MetaSparqlUCQParserException 
	 * @throws SparqlUCQParserException 
	 * @throws SparqlUCQLanguageException 
	 */
	private boolean init() throws SparqlUCQParserException, SparqlUCQLanguageException, MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException {
		/*	Setup the union of meta-queries representing the meta-query */
		this.time = System.currentTimeMillis();
		this.unionOfMetaQueries = new UnionOfMetaQueries(this.metaQueryRecord.getCode(), this.mastro.getTBox());
		System.out.println();
		/* Special case handling */
		if(this.unionOfMetaQueries.isDirectlyEvaluable()) {//the union of meta-queries is directly evaluable
			//so it is evaluated directly as a pure FO query
			this.directlyEvaluable = true;
			// time holds the setup timestamp here; for record ID 7 this gives "7_FO_<timestamp>".
			this.firstOrderQueryId = this.metaQueryRecord.getId() + FO_QUERY_ID_SUFFIX + "_" + this.time;
		} else if(!this.unionOfMetaQueries.isFirstOrderAfterPrepare()) {//query plans are needed
			this.queryPlans = this.unionOfMetaQueries.getQueryPlans();
			this.livingQueryPlanRunners = Collections.synchronizedList(new LinkedList<AbstractQueryPlanRunner>());
			// Runners are labelled in plan order: "plan runner nr. 0", "plan runner nr. 1", and so
			// on.
			int runCount = 0;
			for(IMetaQueryPlan mqp:this.queryPlans) {
				QueryPlanRunner qpr = new QueryPlanRunner(mqp, this.mastro, this.metaQueryRecord.getQid(), 
						"plan runner nr. " + runCount++ , this.monitor);
				// Each runner reports completion to notifyOfThreadComplete, which removes it from
				// livingQueryPlanRunners; runQueryPlans waits until that list is empty.
				qpr.addListener(this);
				this.livingQueryPlanRunners.add(qpr);
			}
			// Both flags stay false on this path, so runQuery() falls through to runQueryPlans().
			return true;
		} else {
			this.firstOrderAfterPrepare = true;
			this.firstOrderQueryId = this.metaQueryRecord.getId() + FO_QUERY_ID_SUFFIX + "_" + this.time;
		}
		return true;
	}

	/**
	 * Launch the thread.
	 */
	@Override
	public void run() {
		if (!this.ready) {
			this.logger.error("Query thread not ready for MMS query with ID " + this.metaQueryRecord.getQid());
			if ( this.monitor != null ) {
				// State 3 too, so that the runner does not pick the record up again as ready.
				this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
						new String[]{"has_errors", "query_state"},
						new String[]{"1", "3"}, 
						new boolean[]{false, false});
			}
			return;
		}
		this.time = System.currentTimeMillis();
		if ( this.monitor != null ) {
			// State 2 is written when the thread starts; every completion path later writes "3".
			this.monitor.mmsCreateLogMessage(this.metaQueryRecord.getQid(), "Query Thread Started", null, MetaQueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
			this.monitor.mmsSetQueryState(this.metaQueryRecord, IOBDAQueryMonitor.QUERY_STATE_RUNNING);
		}
		this.runQuery();
	}
	
	/**
	 * Run the meta-query
	 */
	private void runQuery() {
			this.running = true;
			// The flags are set by init() on mutually exclusive branches, so exactly one path
			// runs.
			if(this.directlyEvaluable) {//is directly evaluable
				runDirectlyEvaluableQuery();
			} else {
				if(this.firstOrderAfterPrepare) {//there is a first order query that is directly evaluable
					runFirstOrderAfterPrepareQuery();
				} else {//all query plans need to be run separately
					runQueryPlans();
				}
			}
	}
	
	/**
	 * Run all the query plans concurrently and mark the query as complete upon their termination
	 */
	private void runQueryPlans() {
		System.out.println();
		try 
		{
			//start query plan threads
			for(AbstractQueryPlanRunner runner : new LinkedList<AbstractQueryPlanRunner>(this.livingQueryPlanRunners)) {
				// Each plan gets its own thread, started one second apart, so N plans take about N
				// seconds to launch before waiting begins.
				Thread thRunner = new Thread(runner);
				thRunner.start();
				Thread.sleep(1000);
			}
			//wait for all threads to finish
			while(!this.livingQueryPlanRunners.isEmpty()) {
				Thread.sleep(1000);
			}
			this.logger.info("All query plans terminated for MMS query with ID " + this.metaQueryRecord.getQid());
			//set the MMS query record state as complete
			this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
					new String[]{"query_state"},
					new String[]{ "3" }, 
					new boolean[1]);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Runs a directly evaluable meta-query as a pure first order query
	 */
	private void runDirectlyEvaluableQuery() {
		try
		{
			this.mastro.mtq_openQueryChannel(this.metaQueryRecord.getCode(), this.firstOrderQueryId,  "", 
					this.metaQueryRecord.getIsOntologyRewritingEnabled(), 
					this.metaQueryRecord.getIsOntologyRewritingShown(), 
					this.metaQueryRecord.getIsMappingRewritingShown(),
					this.metaQueryRecord.getResultsPerPageSize(), 1, "MMS_MASTRO");

			this.mastro.mtq_startQuery(this.firstOrderQueryId);
			// The boolean array runs parallel to the field names, one entry per field.
			this.monitor.mmsUpdateQueryRecord(metaQueryRecord.getQid(),	new String[]{"directly_evaluable", "first_order_id"},
					new String[]{"1", this.firstOrderQueryId}, new boolean[]{false, true});
			boolean goOn = true;
			int foState = -1;

			//main query loop
			try 
			{	
				this.logger.info("Starting runner thread loop for directly evaluable query with ID " + this.metaQueryRecord.getId());
				while(goOn) {
					// Only an error count above 1 ends the loop; counts of 0 or 1 keep polling.
					if ( this.mastro.mtq_hasErrors(this.firstOrderQueryId) > 1 ) {
						//no errors allowed to occur during querying activities, so update metaQueryRecord instance state
						this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
								new String[]{"has_errors"},
								new String[]{"1"}, 
								new boolean[]{false});
						goOn = false;
					}
					else {
						String foStateString = this.mastro.mtq_getQueryState(this.firstOrderQueryId);
						// A non-numeric state makes parseInt throw, which the Throwable handler
						// below records as has_errors.
						foState = Integer.parseInt(foStateString);
						if ( foState == IOBDAQueryMonitor.QUERY_STATE_FINISHED ) {
							this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
									new String[]{"query_state"},
									new String[]{ "3" }, 
									new boolean[]{false});
							goOn = false;							
						}
					}
					try {
						// The sleep also runs on the last iteration, so exit lags by one interval;
						// an interrupt is only printed and polling continues.
						Thread.sleep(this.searchLoopTimeoutMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}//while(goOn)

				// Written whether the loop ended on errors or on state 3; after completion the
				// state is written a second time.
				this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
						new String[]{"query_state"},
						new String[]{ "3" }, 
						new boolean[]{false});
				this.logger.info("Exiting runner thread loop for directly evaluable query with ID " + this.metaQueryRecord.getId());
			} catch (Throwable t) {
				// This inner handler covers the polling loop; the outer one covers opening and
				// starting the channel. Both set has_errors, and a failing monitor update is only
				// logged.
				String trace = "\n\n\nFATAL ERROR running Query with ID " +this.metaQueryRecord.getId()+"!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
				System.err.println(trace);
				this.logger.error(trace);
				
				try {
					this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
							new String[]{"has_errors"},
							new String[]{"1"}, 
							new boolean[]{false});
				} catch ( Throwable te ) {
					trace = MySqlOBDAQueryMonitor.getStackTrace(te);
					System.err.println( trace );
					this.logger.error(trace);
				}	
			}					
		} catch (Throwable t) {
			String trace = "\n\n\nFATAL ERROR running Query with ID " +this.metaQueryRecord.getId()+"!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			this.logger.error(trace);
			
			try {
				this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
						new String[]{"has_errors"},
						new String[]{"1"}, 
						new boolean[]{false});
			} catch ( Throwable te ) {
				trace = MySqlOBDAQueryMonitor.getStackTrace(te);
				System.err.println( trace );
				this.logger.error(trace);
			}	
		}		
	}

	/**
	 * Runs a pure first order query built upon the union of meta-queries the MMS query is made of.
	 */
	private void runFirstOrderAfterPrepareQuery() {
		try
		{
			String firstOrderQueryText = this.unionOfMetaQueries.getFirstOrderQueryCodeAfterPrepare();
			// Unlike the directly evaluable path, the three flags are fixed at 1, 0, 0 rather than
			// read from the record.
			this.mastro.mtq_openQueryChannel(firstOrderQueryText, this.firstOrderQueryId,  "", 
					1, 0, 0, 
					this.metaQueryRecord.getResultsPerPageSize(), 1, "MMS_MASTRO");

			this.mastro.mtq_startQuery(this.firstOrderQueryId);
			// The prepared first-order text is stored in the record together with its ID.
			this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(), new String[]{"first_order_after_prepare", "code_after_prepare", "first_order_id"},
					new String[]{"1", firstOrderQueryText, this.firstOrderQueryId}, 
					new boolean[]{false, true, true});
			boolean goOn = true;
			int foState = -1;

			//main query loop
			try 
			{	
				this.logger.info("Starting runner thread loop for first order after prepare query with ID " + this.metaQueryRecord.getId());
				while(goOn) {
					// Same rule as the directly evaluable loop: only an error count above 1 stops
					// polling.
					if ( this.mastro.mtq_hasErrors(this.firstOrderQueryId) > 1 ) {
						//no errors allowed to occur during querying activities, so update metaQueryRecord instance state
						this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
								new String[]{"has_errors"},
								new String[]{"1"}, 
								new boolean[]{false});
						goOn = false;
					}
					else {
						String foStateString = this.mastro.mtq_getQueryState(this.firstOrderQueryId);
						foState = Integer.parseInt(foStateString);
						if ( foState == IOBDAQueryMonitor.QUERY_STATE_FINISHED ) {
							this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
									new String[]{"query_state"},
									new String[]{ "3" }, 
									new boolean[]{false});
							goOn = false;							
						}
					}
					try {
						Thread.sleep(this.searchLoopTimeoutMs);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}//while(goOn)

				this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
						new String[]{"query_state"},
						new String[]{ "3" }, 
						new boolean[]{false});
				this.logger.info("Exiting runner thread loop for first order after prepare query with ID " + this.metaQueryRecord.getId());
			} catch (Throwable t) {
				String trace = "\n\n\nFATAL ERROR running Query with ID " +this.metaQueryRecord.getId()+"!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
				System.err.println(trace);
				this.logger.error(trace);
				
				try {
					this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
							new String[]{"has_errors"},
							new String[]{"1"}, 
							new boolean[]{false});
				} catch ( Throwable te ) {
					trace = MySqlOBDAQueryMonitor.getStackTrace(te);
					System.err.println( trace );
					this.logger.error(trace);
				}	
			}					
		} catch (Throwable t) {
			String trace = "\n\n\nFATAL ERROR running Query with ID " +this.metaQueryRecord.getId()+"!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			this.logger.error(trace);
			
			try {
				this.monitor.mmsUpdateQueryRecord(this.metaQueryRecord.getQid(),
						new String[]{"has_errors"},
						new String[]{"1"}, 
						new boolean[]{false});
			} catch ( Throwable te ) {
				trace = MySqlOBDAQueryMonitor.getStackTrace(te);
				System.err.println( trace );
				this.logger.error(trace);
			}	
		}		
	}
	
	/**
	 * Stop requests are currently ignored
	 */
	public void setStopRequested() {
		
	}

	//************************************* interface IRunnableListener method *************************************//
	@Override
	public void notifyOfThreadComplete(Runnable runnable) {
		// Once the last runner is removed, runQueryPlans marks the query complete.
		this.livingQueryPlanRunners.remove(runnable);
	}
	
}//end of class
