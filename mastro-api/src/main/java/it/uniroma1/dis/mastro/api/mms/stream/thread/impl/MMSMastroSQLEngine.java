/*
 * Runs as a thread that takes unfolded SQL structures one at a time from a blocking input queue,
 * evaluates each with a reflectively loaded unfolder processor against a union of conjunctive
 * queries, and hands each evaluation result to a fresh clone of a prototype result manager running
 * on its own thread. The engine registers itself as listener of every clone, so finished managers
 * call back to leave the living list and add their distinct row count to a running total. After a
 * stop sentinel or a stop request ends the intake loop, run waits for an optional predecessor
 * thread, then polls until all managers finish or a stop request makes it signal them, and finally
 * closes the data source connection. configure, setOntology and setDomainFactory must come before
 * init, and init before run.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.github.andrewoma.dexx.collection.HashMap;
import com.github.andrewoma.dexx.collection.Map;
import com.quavidor.mastro.stream.queries.exceptions.OBDAUnexpectedError;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSMastroSQLEngineResultManager;
import it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSMastroSQLEngine;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderProcessorException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamRowSet;
import it.uniroma1.dis.quonto.mapping.domain.impl.StopOutputStructure;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see it.uniroma1.dis.mastro.api.mms.stream.thread.IMMSMastroSQLEngine
 */
@SuppressWarnings("deprecation")
public class MMSMastroSQLEngine implements IMMSMastroSQLEngine{

	private static final long serialVersionUID = 6614295196230559872L;
	private Logger logger = LoggerFactory.getLogger(MMSMastroSQLEngine.class);
	/**
	 * Source of unfolded SQL structures; run blocks on take and ends its intake when a
	 * StopOutputStructure arrives.
	 */
	private LinkedBlockingQueue<IUnfolderOutput> inputBuffer;
	private MMSQueryRecord queryRecord;
	private Properties properties;
	private IOntology ontology;
	private IDomainFactory df;
	/**
	 * Every structure taken from the input queue before the sentinel, whether or not its
	 * evaluation succeeded.
	 */
	private List<IUnfolderOutput> current;
	/**
	 * Never started itself; each evaluated structure gets its own copy from getClonedManager.
	 */
	private AbstractMMSMastroSQLEngineResultManager prototypicResultManager;
	private boolean stopRequested;
	/**
	 * Holds the start timestamp while run is executing and the elapsed milliseconds once it
	 * returns.
	 */
	private long time;
	private List<AbstractMMSMastroSQLEngineResultManager> resultManagerList;
	/**
	 * Managers whose completion callback has not yet arrived; its intrinsic lock guards this list,
	 * the thread list and availableRowsCount.
	 */
	private List<AbstractMMSMastroSQLEngineResultManager> livingResultManagerList;
	private List<Thread> livingResultManagerThreadList;
	/**
	 * A persistent dexx map: put returns a new map rather than changing this one, so every put
	 * must be reassigned.
	 */
	private Map<AbstractMMSMastroSQLEngineResultManager,Thread> runToThreadMap;
	/**
	 * Sum of distinct row counts of managers that have already called notifyOfThreadComplete.
	 */
	private int availableRowsCount=0;
	private MMSFirstOrderQueryThread father;
	private IUnionOfConjunctiveQueries ucq;
	private IMMSQueryMonitor queryMonitor;
	private IUnfolderProcessor processor;
	/**
	 * When set, run joins this thread before waiting on its own managers, so this engine finishes
	 * after it.
	 */
	private Thread predecessor;
	/**
	 * Milliseconds between polls of the living manager list.
	 */
	private int loopDelay=5000;
	private QueryRecord foQueryRecord;
	private IOBDAQueryMonitor foQueryMonitor;
	private String runnerId;
	private boolean isRunning;

	/**
	 * Creates a new instance using the provided arguments.
	 * @param inBuffer the query unfolding input queue 
	 * @param prototypicResManager a prototypic result manager (from which all others are generated through the getClonedManager() method)
	 * @param theFather the first order query thread that provided this class the union of conjunctive queries
	 * @param ucq the union of conjunctive queries provided by the father thread
	 * @param monitor the query monitor (used to trace execution)
	 * @param qRec an instance of MMSQueryRecord used to deliver information to the monitor
	 * @param delayString the delay in milliseconds between checks while waiting for result managers
	 */
	public MMSMastroSQLEngine(LinkedBlockingQueue<IUnfolderOutput> inBuffer,
			AbstractMMSMastroSQLEngineResultManager prototypicResManager, MMSFirstOrderQueryThread theFather, IUnionOfConjunctiveQueries ucq, IMMSQueryMonitor monitor, MMSQueryRecord qRec, String delayString){
		this.inputBuffer=inBuffer;
		prototypicResultManager = prototypicResManager;
		father = theFather;
		this.ucq = ucq;
		this.queryMonitor = monitor;
		stopRequested = false;
		queryRecord = qRec;
		current = new LinkedList<IUnfolderOutput>();
		resultManagerList = new LinkedList<AbstractMMSMastroSQLEngineResultManager>();
		livingResultManagerList = Collections.synchronizedList(new LinkedList<AbstractMMSMastroSQLEngineResultManager>());
		livingResultManagerThreadList = new LinkedList<Thread>();
		runToThreadMap = new HashMap<AbstractMMSMastroSQLEngineResultManager, Thread>();
		
		try{
			loopDelay=Integer.parseInt(delayString);
		}
		catch(NumberFormatException nfe){
			// A non-numeric delay such as "5s" leaves loopDelay at 5000 and only logs the error.
			logger.error("Cannot parse value for runnable listener loop delay: "+delayString);
		}
	}
	@Override
	public void init() throws QuOntoInitializationException {
		try {
			// The processor class comes from the mastro.abox.unfolder.processor.class property, so
			// configure must have been called first; each reflection failure becomes a
			// QuontoPreconditionException.
			processor = (IUnfolderProcessor) (Class.forName(properties.getProperty("mastro.abox.unfolder.processor.class")).newInstance());
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "+e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "+e.getMessage());
		}
		catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: "+e.getMessage());
		}
		// The processor receives the same properties, ontology and domain factory this engine was
		// given, then is initialised; its checked failures are wrapped the same way.
		try {
			processor.configure(properties);
			processor.setOntology(ontology);
			processor.setDomainFactory(df);
			processor.init();
		} catch (QuOntoConfigurationException qce) {
			throw new QuontoPreconditionException(qce);
		} catch (QuOntoReformulatorException e) {
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e){
			throw new QuontoPreconditionException(e);
		}

	}

	@Override
	public void run()
	{

		isRunning=true;
		this.time = System.currentTimeMillis();
		IUnfolderOutput o=null;
		try {
			logger.debug("Getting new query from the input queue...");
			// Blocks until the first structure arrives; each later one is taken at the end of the
			// loop body.
			o=inputBuffer.take();
			logger.debug("Output SQL structure taken: "+o.toString());
			logger.debug("Input query size: "+inputBuffer.size());
			logger.info("Input OutputStructure tasken: "+o);
			logger.info(" >>>> [SOURCE] >>>> "+o.getOriginQuery());
			while(true){
				// The flag is only checked after take returns, so a stop request made while
				// blocked takes effect when the next structure arrives.
				if(stopRequested){
					logger.debug("Stop requested for ");
					break;
				}
				if(o instanceof StopOutputStructure){
					logger.info("Stop output structure detected: exiting thread loop");
					break;
				}
				List<IUnfolderOutput> act = null;
				act = new LinkedList<IUnfolderOutput>();
				act.add(o);

				try {
					//if ucq is boolean we add a constant in the head of every query to handle boolean results
					if(ucq.isBoolean()){
						IUnionOfConjunctiveQueries ucqNotBool = df.getNewUnionOfConjunctiveQueries();
						logger.debug("Boolean query found: adding constant in the head of"+
								" every query to handle boolean results");
						for(int i=0; i<ucq.getConjunctiveQueries().size();i++){
							IConjunctiveQuery cq = ucq.getConjunctiveQueries().get(i);
							cq.addHeadTerm(df.getConstant("TRUE", "xs:string"));
							logger.debug("Unbooleanized query: "+cq);
							ucqNotBool.addQuery(cq);
						}
						ucq = ucqNotBool;
					}

					// The processor is given a one-element list, so each result manager serves
					// exactly one unfolded structure.
					IEvaluationResult result = processor.process(ucq,act);

					//Clone the prototypic result manager
					AbstractMMSMastroSQLEngineResultManager currManager = prototypicResultManager.getClonedManager();
					currManager.addListener(this);
					currManager.setEvaluationResult(result);

					//Generate the thread and start it
					Thread currManThread = new Thread(currManager);
					resultManagerList.add(currManager);
					// Registration in both lists and in the map happens before start, so the
					// completion callback always finds the manager there.
					synchronized(livingResultManagerList){
						livingResultManagerList.add(currManager);
						livingResultManagerThreadList.add(currManThread);
					}
					runToThreadMap = runToThreadMap.put(currManager, currManThread);
					currManThread.start();
				}
				catch (QuOntoReformulatorException q) {
					logger.error(q.getMessage());
					q.printStackTrace();
				} catch (UnrecognizedTypeException e) {
					logger.error(e.getMessage());
					e.printStackTrace();
				}
				current.add(o);
				o=inputBuffer.take();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			try {
				processor.getDataSource().closeConnection();
			} catch (DataLevelSQLError dle) {
				logger.error(dle.getMessage());
			}
			throw new OBDAUnexpectedError("FATAL ERROR found in "+this.getClass(),e);
		} 
		//If exists, wait for the predecessor thread to finish
		if(predecessor!=null){
			logger.info("Waiting for predecessor to finish: "+predecessor.getName());
			try {
				predecessor.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new OBDAUnexpectedError("FATAL ERROR found in "+this.getClass(),e);
			}
		}
		//wait for result managers to finish
		if(!livingResultManagerList.isEmpty()){
			logger.info("Waiting for result managers to finish");
			while(!livingResultManagerList.isEmpty()){
				try {
					Thread.sleep(this.loopDelay);
				} catch (InterruptedException e) {
				}
				// On a stop request the living managers are asked to stop and the engine leaves
				// without waiting for them to end.
				if(stopRequested){
					manageStopRequested();
					break;
				}
			}
		}
		// Runs whether or not managers ended; a failure here escapes as OBDAUnexpectedError before
		// isRunning is reset.
		try {
			processor.getDataSource().closeConnection();
		} catch (DataLevelSQLError e) {
			throw new OBDAUnexpectedError("FATAL ERROR found in "+this.getClass(),e);
		}
		// time held the start timestamp, so this turns it into elapsed milliseconds.
		this.time = System.currentTimeMillis() - time;
		logger.info("Thread ended in "+this.getExecutionTime()+" ms.");
		logger.info("Exiting");
		isRunning=false;
	}
	/**
	 * Called from a result manager's thread when it finishes; other runnables are ignored. The
	 * finished manager's distinct count moves into availableRowsCount under the list lock, so
	 * getRowsCount never counts it twice or misses it.
	 */
	@Override
	public void notifyOfThreadComplete(Runnable runnable) {
		if(runnable instanceof AbstractMMSMastroSQLEngineResultManager){
			AbstractMMSMastroSQLEngineResultManager manager = (AbstractMMSMastroSQLEngineResultManager) runnable;
			synchronized(livingResultManagerList){
				availableRowsCount+=manager.getDistinctFetchedRowsCount();
				livingResultManagerList.remove(manager);
				livingResultManagerThreadList.remove(runToThreadMap.get(manager));
			}

		}
	}

	 /** In case of stop requested managed all living managers
	  * 
	  */
	 private void manageStopRequested() {
		synchronized(livingResultManagerList){
			for(AbstractMMSMastroSQLEngineResultManager manager : livingResultManagerList){
				Thread th = runToThreadMap.get(manager);
				//only managers whose thread is still alive are asked to stop
				if(th.isAlive()){
					manager.setStopRequested();
				}
			}
		}
		
	}
	 /** Returns the rows count from the ended threads plus the distinct fetched rows 
	 * of any living result manager
	 */
	public int getRowsCount() {
		// Example: finished managers with 3 and 4 distinct rows give availableRowsCount 7; a
		// living one with 2 so far makes the result 9. The lock keeps a manager from being seen
		// both as ended and as living.
		synchronized(livingResultManagerList){
			int rowsFromEndedThreads = availableRowsCount;
			for(AbstractMMSMastroSQLEngineResultManager manager : livingResultManagerList){
				rowsFromEndedThreads+=manager.getDistinctFetchedRowsCount();
			}
			return rowsFromEndedThreads;
		}
	}
	
	 /** Requests this engine to stop: living result managers are asked to stop 
	 * while the engine waits for them to finish.
	 */
	public void setStopRequested() {
		this.stopRequested = true;
		
	}

	@Override
	public String getRunnerID() {
		return runnerId;
	}
	
	public void setFirstOrderQueryRecord(QueryRecord qRec){
		foQueryRecord=qRec;
	}
	
	public void setFirstOrderQueryMonitor(IOBDAQueryMonitor qMon){
		foQueryMonitor=qMon;
	}

	@Override
	public void configure(Properties prop) throws QuOntoConfigurationException {
		properties = prop;

	}

	@Override
	public void setDomainFactory(IDomainFactory df ) {
		this.df =df;

	}

	@Override
	public void setOntology(IOntology o) throws QuOntoUnfolderProcessorException {
		this.ontology = o;

	}
	/**
	 * Returns the list run appends to, not a copy.
	 */
	@Override
	public List<IUnfolderOutput> getCurrentSQLUnfolding(){
		return current;
	}
	@Override
	public boolean isRunning() {
		return this.isRunning;
	}
	@Override
	public IStreamRowSet getRowSet() {
		//This engine has no row set of its own
		return null;
	}
	/**
	 * While run is executing this returns the start timestamp, not a duration.
	 */
	@Override
	public long getExecutionTime() {
		return this.time;
	}
	@Override
	public void setMonitor(IStreamMonitor monitor) {
		
	}
	@Override
	public void notifyMonitor() {
		
	}
	@Override
	public void setPredecessor(Thread pred) {
		 this.predecessor = pred;
		
	}


}
