/*
 * Runs as the second pipeline stage: it takes Query objects from a blocking queue and translates
 * each to SQL using the MastroUnfolder's translated views, symbol manager and data source manager.
 * It can then rewrite the SQL as the properties direct, and emits an OutputStructure that holds
 * the SQL, identifier structures derived from the head terms and the source conjunctive query. A
 * failure on one query is logged and reported, and that query is skipped so the stream continues.
 * A StopQuery or an external stop request ends the loop with a StopOutputStructure. Fatal errors
 * also push a StopOutputStructure before being rethrown as OBDAUnexpectedError. configure must
 * supply the properties before run, since they are read for every query; otherwise each query
 * fails in the per-query catch.
 */
package com.quavidor.unfold.mastro;

import com.quavidor.mastro.stream.queries.exceptions.OBDAUnexpectedError;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryInfoElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.StopQuery;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;

import it.uniroma1.dis.mastro.sql.optimizer.tools.SQLTools;
import it.uniroma1.dis.mastro.sqo.sql.OptimizerSQL;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.stream.IStreamMonitor;
import it.uniroma1.dis.quonto.core.stream.IStreamViewUnfolder;
import it.uniroma1.dis.quonto.mapping.domain.impl.IdentifierStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.OutputStructure;
import it.uniroma1.dis.quonto.mapping.domain.impl.StopOutputStructure;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroStreamViewUnfolder implements IStreamViewUnfolder{
	
	static Logger logger = LoggerFactory.getLogger(MastroStreamViewUnfolder.class);
	
	// INPUT QUEUE	
	private LinkedBlockingQueue<Query> inQueries;
	// OUTPUT QUEUE
	private LinkedBlockingQueue<IUnfolderOutput> outStructures;
	// PROPERTIES
	private Properties properties;
	// DOMAIN FACTORY
	private IDomainFactory df;
	// ONTOLOGY
	private IOntology ontology;	
	// CURRENT UNFOLDING
	private List<IUnfolderOutput> output;
	// TIME MEASURE
	private long time = -1;
	// RUNNING INDICATOR
	private boolean isRunning;
	// MASTRO UNFOLDER
	private MastroUnfolder unfolder;
	// UNION OF CONJUNCTIVE QUERIES IN INPUT
	private IUnionOfConjunctiveQueries ucq;
	// MONITOR
	private IStreamMonitor monitor;
	// PREDECESSOR
	private Thread predecessor;
	// FOR MONITOR
	private QueryRecord queryRecord;
	/**
	 * When null, every monitor call in run is skipped. When set, setQueryRecord must also have
	 * been called, because run reads the record's id without a null check.
	 */
	private IOBDAQueryMonitor queryMonitor;
	// STOP REQUEST
	private volatile boolean stopRequested;
	
	
	/***
	 * Default constructor
	 * @param inQueries
	 * @param outStructures
	 * @param unfolder
	 * @param ucq
	 */
	public MastroStreamViewUnfolder(LinkedBlockingQueue<Query> inQueries, LinkedBlockingQueue<IUnfolderOutput> outStructures, MastroUnfolder unfolder, IUnionOfConjunctiveQueries ucq){
		this.inQueries = inQueries;
		this.outStructures = outStructures;
		this.output = new LinkedList<IUnfolderOutput>();
		this.unfolder = unfolder;
		this.ucq = ucq;
	}
	
	/***
	 * Method that computes a list of structures identifying the ids for a given query
	 * @param q
	 * @return
	 */
	private List<IdentifierStructure> getIdStruct(Query q){
		// Each head term maps to one IdentifierStructure naming the column positions it occupies
		// in the SQL result.
		List<IdentifierStructure> ids = new LinkedList<IdentifierStructure>();
		List<Term> headTerms = q.getHead().getTerms();
		// count is the running column index. A function term takes as many columns as its
		// function's arity, and a variable takes one. For head (f(x,y), z) with f of arity 2, this
		// gives f→[0,1] and topd→[2].
		int count = 0;
		for(int i=0; i<headTerms.size(); i++){
			Term actTerm = headTerms.get(i);
			if(actTerm instanceof FunctionTerm){
				FunctionTerm ft = (FunctionTerm) actTerm;
				String func = ft.getFunction().getName();
				int[] idx = new int[ft.getFunction().getArity()];
				for(int j=0; j<idx.length; j++){
					idx[j] = count;
					count++;
				}
				// A function term with no argument terms still advances the column index by one
				// more column. For head (g(), z) with g of arity 0, this gives g→[] and topd→[1].
				if(ft.getTerms().size() == 0)
					count++;
				IdentifierStructure is = new IdentifierStructure(func, idx);
				ids.add(is);
			}
			else if(actTerm instanceof Variable){
				// A head term that is neither a function term nor a variable adds no structure and
				// does not move count.
				IdentifierStructure is = new IdentifierStructure("topd", new int[]{count});
				count++;
				ids.add(is);
			}
		}
		return ids;
	}
		
	@Override
	public void run() {
	  // This outer try turns any uncaught Throwable into a stop marker plus an
	  // OBDAUnexpectedError, so the consumer is not left waiting.
	  try {
		//INITIALIZATIONS
		this.isRunning = true;		
		this.time = System.currentTimeMillis();
		
		// MONITOR
		if (this.queryMonitor!=null) {
			this.queryMonitor.createLogMessage(this.queryRecord.getQid(), "Mastro low-level unfolder thread started", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD);
			// The state field is set to "1" while this thread runs and reset to "0" on normal
			// completion.
			this.queryMonitor.updateQueryRecord(this.queryRecord.getQid(), new String[]{"low_level_unfolding_state"}, new String[]{"1"}, new boolean[1]);
		}
		
		try{
		
			logger.debug("Getting new query from the input queue...");
			// Blocks until the first query arrives.
			Query q = inQueries.take();
			logger.debug("Query taken: " + q.toString());
			logger.info(" >>> [SOURCE] >>> " + q.getSourceCq());
			logger.debug("Input query size: " + inQueries.size());	
		
			// MAIN LOOP
			while(true){			
				// Check for stop requests
				if(stopRequested){
					// The flag is only checked after a take returns, so a request made while take
					// is blocked takes effect with the next query. Breaking here still emits the
					// StopOutputStructure after the loop.
					if (this.queryMonitor!=null) {
						this.queryMonitor.createLogMessage(this.queryRecord.getQid(), "Stop requested by external thread: Mastro low-level unfolder exiting!", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD);
					}
					break;
				}
				if(q instanceof StopQuery){
					logger.info("Stop query detected: exiting thread loop");
					break;	
				}
				try{
					// Translate the query to SQL
					String sql = q.toSQL(unfolder.getTranslatedViews(), unfolder.getSymbolManager(), unfolder.getDataSourceManager()).toString();				
					// Get the structure with identifiers
					List<IdentifierStructure> ids = getIdStruct(q);				
					// Check for pushing options					
					String prop_push_where  = properties.getProperty("mastro.system.optimize.sql.pushwhere");
					String prop_push_from   = properties.getProperty("mastro.system.optimize.sql.pushfrom");					
					// pushfrom takes precedence. When both options are true, only pushFromViews
					// runs.
					if(prop_push_from!=null && Boolean.parseBoolean(prop_push_from)){
						logger.info("BEFORE PUSHFROM:\n" + sql);
						try{
							// If the push-from rewrite fails with a RuntimeException, the SQL from
							// before the rewrite is kept and the query is still emitted.
							sql = SQLTools.pushFromViews(sql);
						}
						catch(RuntimeException e){
							logger.error("Error while pushing from, using original query", e);
						}
						logger.info("AFTER PUSHFROM:\n" + sql);
					}					
					else if(prop_push_where!=null && Boolean.parseBoolean(prop_push_where)){
						// Unlike push-from, a failure here reaches the per-query catch, and the
						// query produces no output.
						sql = OptimizerSQL.pushWhere(sql);
					}				
					// Build the output
					OutputStructure o = new OutputStructure(sql,ids, q.getSourceCq());				
					logger.debug("Output structure produced " + o.toString());				
					// Attach a monitor info element to the output
					if (this.queryMonitor!=null) {
						String message = o.toString();
						// The info element travels with the output structure, so later stages can
						// report against it.
						QueryInfoElement qie =  queryMonitor.createInfoElement(this.queryRecord.getQid(), IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD, message);		
						o.setQueryMonitorInfoElement(qie);	
					}
					// Add the new view
					outStructures.put(o);
					// The structure is recorded locally only after put succeeds, so output holds
					// only structures already queued.
					output.add(o);
				}
				// Catching any exception at low level
				catch(Throwable t){
					// Catches any Throwable, Errors included, for this query only. Nothing is
					// emitted for the query, and the loop moves on to the next take.
					logger.error("######## Error found in " + MastroStreamViewUnfolder.class + " ########");
					logger.error("Input query: " + q);
					logger.error("Exception: " + t.getClass());
					logger.error("Message: " + t.getMessage());
					StackTraceElement ste[] = t.getStackTrace();
					for(StackTraceElement s : ste){
						logger.error(" at " + s.getClassName() + "." + s.getMethodName() + "(" + s.getLineNumber() + ")");
					}
					reportError(t);
				}				
				// Blocks for the next query. The loop ends only on a stop query, a stop request or
				// an exception.
				q = inQueries.take();
			}			
			// Add the stop structure
			outStructures.put(new StopOutputStructure());
			
		} catch (InterruptedException e) {
			e.printStackTrace();
			reportError(e);
			// The rethrown error is caught by the outer catch, which reports it a second time and
			// puts the StopOutputStructure.
			throw new OBDAUnexpectedError("FATAL ERROR found in "+getClass(), e);
		}
		// time changes from the start timestamp to elapsed milliseconds, for example 5000 to 5400
		// gives 400.
		this.time = (System.currentTimeMillis() - time);
		logger.info("Thread ended in " + getExecutionTime() + " ms.");
		
		// PREDECESSOR JOIN
		if(predecessor != null){
			logger.info("Waiting for predecessor to finish: " + predecessor.getName());
			try {
				// The join happens after the stop structure has been queued, so downstream can
				// finish while this thread waits.
				predecessor.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				reportError(e);
			}
		}		
		logger.info("Exiting");
		if (this.queryMonitor!=null) {
			this.queryMonitor.createLogMessage(this.queryRecord.getQid(), "Mastro low-level unfolder thread completed", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD);
			// Marks low-level unfolding as finished in the query record. Fatal paths skip this
			// update.
			this.queryMonitor.updateQueryRecord(this.queryRecord.getQid(), new String[]{"low_level_unfolding_state"}, new String[]{"0"}, new boolean[1]);
		}
		// On fatal errors this line is not reached, and the outer catch clears the flag itself.
		this.isRunning = false;
	  }
	  catch(Throwable t){
		  // Goes to standard error as well as the log, so the trace is visible even without logger
		  // output.
		  String trace = "\n\n\nFATAL ERROR!!!\n\n\n" + MySqlOBDAQueryMonitor.getStackTrace(t);
		  System.err.println(trace);
		  logger.error(trace);
		  reportError(t);
		  try {
			  // Sends the stop marker so that the consumer of outStructures ends despite the
			  // failure.
			  outStructures.put(new StopOutputStructure());
		  } catch (InterruptedException e) {
			e.printStackTrace();
			// If even the stop marker cannot be queued, this error replaces the original one.
			throw new OBDAUnexpectedError("FATAL ERROR found in "+getClass(), e);
		  }
		  this.isRunning = false;
		  // The error is rethrown after the cleanup, so it ends the thread instead of being
		  // swallowed.
		  throw new OBDAUnexpectedError("FATAL ERROR found in "+getClass(), t);
	  }
	}
	
		
	/***
	 * Request to stop execution
	 */
	public void setStopRequested()
	{
		logger.debug("Stop requested set for "+getClass());
		// stopRequested is volatile, so this write from another thread becomes visible to the loop
		// in run.
		stopRequested=true;
	}
	
	
	
	/***
	 * Method that communicates the error to the monitor 
	 * @param t
	 */
	private void reportError(Throwable t) 
	{
		if (queryMonitor!=null && queryRecord!=null) 
		{
			// Reports only when both monitor and record are set. Otherwise the error is only
			// logged by the callers.
			queryMonitor.createErrorElement(queryRecord.getQid(), IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD, t, t.getMessage());
		}
	}

	/**
	 * This stage needs no setup beyond the constructor arguments and configure.
	 */
	@Override
	public void init() throws QuOntoInitializationException {
		// No operation
	}

	@Override
	public void configure(Properties prop)
			throws QuOntoConfigurationException {
		// The reference is kept and read on every loop pass, so later changes to this Properties
		// object affect the queries that follow.
		this.properties = prop;
	}
	
	@Override
	public void setDomainFactory(IDomainFactory df) {
		this.df = df;		
	}

	@Override
	public void setOntology(IOntology ontology) throws QuOntoUnfolderException {
		this.ontology = ontology;		
	}

	// Output methods implementations

	@Override
	public List<IUnfolderOutput> getCurrentViewUnfolding() {
		// Returns the live list that run appends to, not a copy.
		return output;
	}
	
	@Override
	public boolean isRunning() {		
		return isRunning;
	}

	@Override
	public long getExecutionTime() {
		// Returns -1 before run starts, the start timestamp while running or after a fatal error,
		// and the elapsed milliseconds after a normal end.
		return time;
	}

	@Override
	public void setMonitor(IStreamMonitor monitor) {
		this.monitor = monitor;		
	}
	
	@Override
	public void notifyMonitor(){
		if(monitor != null)
		    monitor.getUpdate();
	}

	@Override
	public void setPredecessor(Thread predecessor) {
		// Joined only after this stage has queued its StopOutputStructure.
		this.predecessor = predecessor;		
	}


	/***
	 * Method used to set the query monitor that will receive notifications from this stream viewunfolder 
	 * @param monitor
	 */
	public void setQueryMonitor(IOBDAQueryMonitor monitor) 
	{
		// A non-null monitor activates the log, state, info and error calls in run, which also
		// need a query record.
		this.queryMonitor=monitor;
	}


	/***
	 * Method used to set the query record associated to the query that is executed by this stream view unfolder
	 * @param queryRecord
	 */
	public void setQueryRecord(QueryRecord queryRecord)
	{
		// Supplies the id used for every monitor call. It must be set before run whenever a query
		// monitor is set.
		this.queryRecord = queryRecord;
	}




}
