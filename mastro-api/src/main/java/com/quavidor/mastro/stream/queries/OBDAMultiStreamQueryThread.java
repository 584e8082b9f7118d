/*
 * Sets up and runs one SPARQL query as a pipeline of stages, each reading from one bounded
 * blocking queue and writing into the next. Each constructor calls init, which sizes the four
 * queues from properties, parses the SPARQL text into a union of conjunctive queries, and builds
 * and configures every stage. Setup failures are stored rather than thrown. run, meant to execute
 * on its own thread, rethrows any stored setup failure; otherwise it calls runQuery to create and
 * start the stage threads, then joins them in pipeline order and records per-stage counts, elapsed
 * time and errors in the optional monitor. setStopRequested needs init to have built the stages,
 * and kill needs runQuery to have created the threads.
 */
package com.quavidor.mastro.stream.queries;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.mastro.MastroMultiStreamSQLEngine;
import com.quavidor.unfold.mastro.MastroSQLEngineResultManager;
import com.quavidor.unfold.mastro.MastroStreamRCUnfolder;
import com.quavidor.unfold.mastro.MastroStreamViewUnfolder;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.StopQuery;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.thread.impl.DistinctResultManager;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.sqo.modules.Optimizer;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.ConjunctiveStopQuery;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoOptimizerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderProcessorException;
import it.uniroma1.dis.quonto.core.stream.impl.ListViewer;
import it.uniroma1.dis.quonto.core.stream.impl.StreamQueryReformulator;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.tools.DBInfo;
import it.uniroma1.dis.quonto.mapping.domain.impl.StopOutputStructure;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one SPARQL query through five threads: reformulator, high level unfolder, optimizer, low
 * level unfolder and SQL engine, linked in that order by the bounded queues c1 to c4.
 */
public class OBDAMultiStreamQueryThread implements Runnable{	
	/**
	 * Set only by the constructor taking a MastroAPI; when non-null, init hands its query
	 * reformulator to the reformulator stage.
	 */
	private MastroAPI mastro;
	private Properties properties;
	
	/**
	 * Supplies the TBox used to parse the query, and is given to every stage except the low level
	 * unfolder.
	 */
	private IOntology onto;
	private String sparqlCode;
	/**
	 * Written by the thread executing run and read by other threads through isRunning(), hence
	 * volatile; true from just before the pipeline starts until the joins end or fail.
	 */
	private volatile boolean isRunning;
	private Thread reformulator;
	private Thread unfolder;
	private Thread optimizer;
	private Thread viewUnfolder;
	private Thread sqlEngine;
	/**
	 * Set in run whenever setup or execution fails; volatile so callers of hasErrors() on other
	 * threads see the update.
	 */
	private volatile boolean hasErrors; 
	
	private ListViewer lvRef;
	private ListViewer lvUnf;
	private ListViewer lvOpt;
	
	private boolean showMonitors = false;
	private boolean stopRequested;
	private DBInfo target_db_info;
	
	
	private Logger logger = LoggerFactory.getLogger(OBDAStreamQueryThread.class);
	private QueryRecord queryRecord;
	private IOBDAQueryMonitor monitor;
	private long time;
	/**
	 * Stage objects, assigned only in init; setStopRequested and getAvailableRowsCount use them
	 * from outside the running thread.
	 */
	private StreamQueryReformulator ref;
	private MastroStreamRCUnfolder unf;
	private Optimizer opt;
	private MastroStreamViewUnfolder viewUnf;
	private MastroMultiStreamSQLEngine proc;
	/**
	 * c1 carries conjunctive queries from the reformulator to the high level unfolder; c2 and c3
	 * carry Query objects into and out of the optimizer; c4 carries unfolder output to the SQL
	 * engine. Capacities are set in init.
	 */
	private LinkedBlockingQueue<IConjunctiveQuery> c1;
	private LinkedBlockingQueue<Query> c2;
	private LinkedBlockingQueue<Query> c3;
	private LinkedBlockingQueue<IUnfolderOutput> c4;
	
	/**
	 * With no record or monitor, no stage gets monitoring and no export to a database is set up;
	 * the SQL result manager is built with a null record and a null monitor.
	 */
	public OBDAMultiStreamQueryThread(Properties prop, IOntology onto, String code){
		this.properties=prop;
		this.onto=onto;
		this.sparqlCode = code;
		// ready records whether init finished; setup failures are logged and never rethrown from
		// here.
		try {
			this.ready = init();
		} catch (SparqlUCQParserException | OntologyAlphabetException
				| UnrecognizedTypeException | SparqlUCQLanguageException
				| QuOntoConfigurationException
				| QuOntoReformulatorException
				| QuOntoInitializationException | QuOntoUnfolderException
				| QuOntoOptimizerException | QuOntoUnfolderProcessorException e) {
			logger.error("Error setting up query thread: "+MySqlOBDAQueryMonitor.getStackTrace(e));
			e.printStackTrace();
			this.setupError = e;
			this.ready = false;
		}
	}
	
	/**
	 * Takes the query text from the record and lets init attach the monitor and record to every
	 * stage and post setup log messages.
	 */
	public OBDAMultiStreamQueryThread(Properties prop, IOntology onto, QueryRecord record, IOBDAQueryMonitor monitor){
		this.properties=prop;
		this.onto=onto;
		this.queryRecord=record;
		this.sparqlCode = record.getCode();
		this.monitor = monitor;
		try {
			this.ready = init();
		} catch (SparqlUCQParserException | OntologyAlphabetException
				| UnrecognizedTypeException | SparqlUCQLanguageException
				| QuOntoConfigurationException
				| QuOntoReformulatorException
				| QuOntoInitializationException | QuOntoUnfolderException
				| QuOntoOptimizerException | QuOntoUnfolderProcessorException e) {
			logger.error("Error setting up query thread: "+MySqlOBDAQueryMonitor.getStackTrace(e));
			e.printStackTrace();
			this.setupError = e;
			this.ready = false;
		}
	}
	
	/**
	 * Also keeps the MastroAPI, whose ontology replaces the separate ontology argument and whose
	 * query reformulator init passes to the reformulator stage.
	 */
	public OBDAMultiStreamQueryThread(Properties prop, MastroAPI mastro, QueryRecord record, IOBDAQueryMonitor monitor){
		this.properties=prop;
		this.mastro=mastro;
		this.onto=mastro.getOntology();
		this.queryRecord=record;
		this.sparqlCode = record.getCode();
		this.monitor = monitor;
		try {
			this.ready = init();
		} catch (SparqlUCQParserException | OntologyAlphabetException
				| UnrecognizedTypeException | SparqlUCQLanguageException
				| QuOntoConfigurationException
				| QuOntoReformulatorException
				| QuOntoInitializationException | QuOntoUnfolderException
				| QuOntoOptimizerException | QuOntoUnfolderProcessorException e) {
			logger.error("Error setting up query thread: "+MySqlOBDAQueryMonitor.getStackTrace(e));
			e.printStackTrace();
			this.setupError = e;
			this.ready = false;
		}
	}
	
	/**
	 * Requires init to have completed: ref, unf, opt, viewUnf and proc are assigned only there.
	 * Each stage is flagged first, then every queue gets its stop marker so a stage blocked on an
	 * empty queue wakes up.
	 */
	public void setStopRequested(){
		this.stopRequested  = true;
		this.ref.setStopRequested();
		this.unf.setStopRequested();
		this.opt.setStopRequested();
		this.viewUnf.setStopRequested();
		this.proc.setStopRequested();
		
		if(c1!=null){
			// Clearing before putting makes room, so the stop marker is not blocked behind a full
			// queue and reaches a consumer waiting on take.
			c1.clear();
			try {
				// An interruption while waiting is printed and not rethrown, so the remaining
				// queues still get their markers.
				c1.put(new ConjunctiveStopQuery());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(c2!=null){
			c2.clear();
			try {
				// c2 and c3 carry Query, so they get a StopQuery rather than the conjunctive
				// marker used for c1.
				c2.put(new StopQuery());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(c3!=null){
			c3.clear();
			try {
				c3.put(new StopQuery());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(c4!=null){
			c4.clear();
			try {
				// c4 holds unfolder output, so its marker is a StopOutputStructure.
				c4.put(new StopOutputStructure());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public QueryRecord getQueryRecord(){
		return this.queryRecord;
	}
	
	public IOBDAQueryMonitor getQueryMonitor(){
		return this.monitor;
	}
	
	public void setShowMonitors(boolean show){
		this.showMonitors=show;
	}
	
	public boolean isRunning(){
		return this.isRunning;
	}
	
	/**
	 * Meaningful once run has finished; it stays false if run is never called.
	 */
	public boolean hasErrors(){
		return this.hasErrors;
	}
	
	/**
	 * False when init threw inside a constructor or returned false over bad export data; run then
	 * rethrows setupError instead of starting threads.
	 */
	private boolean ready;
	/**
	 * Non-null whenever ready is false, because every failing path in the constructors and in init
	 * sets it.
	 */
	private Throwable setupError;
	
	/**
	 * Public, but each constructor already calls it; a second call replaces the queues and stages.
	 * Returns false only when export data is present but unusable; other setup failures are
	 * thrown. The order matters: queues first, then the parsed UCQ, then the stages in pipeline
	 * order. The reformulator needs the high level unfolder's block definitions, and the low level
	 * unfolder reuses that unfolder's internal object.
	 */
	public boolean init() throws SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQLanguageException, QuOntoConfigurationException, QuOntoReformulatorException, QuOntoInitializationException, QuOntoUnfolderException, QuOntoOptimizerException, QuOntoUnfolderProcessorException{		
		logger.info("Setup query thread: reating buffers");
		// Logging to the monitor dereferences queryRecord, so a monitor is only usable together
		// with a record.
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: Creating buffers", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
		// Defaults used when properties are null, a key is missing or empty, or its value does not
		// parse as an int.
		int c1limit = 10000;
		int c2limit = 100000;
		int c3limit = 10000;
		int c4limit = 10000;
		//first read buffer size for each thread from properties
		if(this.properties!=null)
		{
			//for c1 read 'mastro.obda.stream.buffer.onto.ref'
			String c1limitProp = properties.getProperty("mastro.obda.stream.buffer.onto.ref");
			// An empty string counts as missing, and a non-numeric value keeps the default. Zero
			// or a negative value is not filtered here; the LinkedBlockingQueue constructor
			// rejects it with IllegalArgumentException, which leaves init and the constructor.
			if(c1limitProp!=null && c1limitProp.length()!=0){
				try{
					c1limit = Integer.parseInt(c1limitProp);
				}catch(NumberFormatException nfe){
					logger.error("Cannot parse value for ontology rewriting buffer: "+c1limitProp);
				}
			}else{
				logger.warn("Cannot find property mastro.obda.stream.buffer.onto.ref: buffer for ontology query reformulation set to default (10)");
			}
			//for c2 read 'mastro.obda.stream.buffer.high.unf'
			String c2limitProp = properties.getProperty("mastro.obda.stream.buffer.high.unf");
			// Same rule as for c1; this buffer's default of 100000 is ten times the other three.
			if(c2limitProp!=null && c2limitProp.length()!=0){
				try{
					c2limit = Integer.parseInt(c2limitProp);
				}catch(NumberFormatException nfe){
					logger.error("Cannot parse value for high-level unfolder buffer: "+c2limitProp);
				}
			}else{
				logger.warn("Cannot find property mastro.obda.stream.buffer.high.unf: buffer for ontology query reformulation set to default (10)");
			}
			//for c3 read 'mastro.obda.stream.buffer.opt'
			String c3limitProp = properties.getProperty("mastro.obda.stream.buffer.opt");
			if(c3limitProp!=null && c3limitProp.length()!=0){
				try{
					c3limit = Integer.parseInt(c3limitProp);
				}catch(NumberFormatException nfe){
					logger.error("Cannot parse value for query optimizer buffer: "+c3limitProp);
				}
			}else{
				logger.warn("Cannot find property mastro.obda.stream.buffer.opt: buffer for query optimizer set to default (10)");
			}
			//for c4 read 'mastro.obda.stream.buffer.low.unf'
			String c4limitProp = properties.getProperty("mastro.obda.stream.buffer.low.unf");
			if(c4limitProp!=null && c4limitProp.length()!=0){
				try{
					c4limit = Integer.parseInt(c4limitProp);
				}catch(NumberFormatException nfe){
					logger.error("Cannot parse value for low level unfolder buffer: "+c4limitProp);
				}
			}else{
				logger.warn("Cannot find property mastro.obda.stream.buffer.low.unf: buffer for low level unfolder set to default (10)");
			}
		}else{
			logger.warn("Cannot find properties file: cannot set custom buffers size");
		}
		//create buffer
		c1 = new LinkedBlockingQueue<IConjunctiveQuery>(c1limit);
		c2 = new LinkedBlockingQueue<Query>(c2limit);
		c3 = new LinkedBlockingQueue<Query>(c3limit);
		c4= new LinkedBlockingQueue<IUnfolderOutput>(c4limit);
				
		// create default values for objects needed by the threads
		DomainFactory df = DomainFactory.getFactory();
		// This symbol manager is used only by the optimizer stage below.
		SymbolManager sm = SymbolManager.getSymbolManager("man");
		ITBox tbox = this.onto.getTbox();
		//create UCQ from sparql string
		IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, this.sparqlCode);
		System.out.println(ucq.toString());
		
	    // create thread objects
		logger.info("Instantiating query threads...");
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: instantiating query threads", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
		// The reformulator writes rewritings of the UCQ into c1. It is configured from properties
		// and initialised before the high level unfolder is built.
		this.ref =new StreamQueryReformulator(c1, ucq);
		// Monitoring is attached only when both a monitor and a query record exist; the first
		// constructor supplies neither.
		if(this.monitor!=null && this.queryRecord!=null){
			this.ref.setQueryMonitor(monitor);
			this.ref.setQueryRecord(queryRecord);
		}
		// Only the constructor taking a MastroAPI sets mastro; otherwise the reformulator keeps
		// whatever it has by default.
		if(this.mastro!=null){
			this.ref.setQueryReformulator(mastro.getIQueryReformulator());
		}
		this.ref.configure(properties);
		this.ref.setDomainFactory(df);
		this.ref.setOntology(onto);
		this.ref.init();
		logger.info("... query reformulator set up!");
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: QUERY REFORMULATOR setup completed", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
		
		// Reads c1 and writes c2.
		this.unf =new MastroStreamRCUnfolder(c1, c2);
		if(this.monitor!=null && this.queryRecord!=null){
			this.unf.setQueryMonitor(this.monitor);
			this.unf.setQueryRecord(queryRecord);
		}
		this.unf.configure(properties);
		this.unf.setDomainFactory(df);
		this.unf.setOntology(onto);
		// The unfolder must be initialised and its dependencies parsed before its block
		// definitions are handed to the reformulator below.
		this.unf.init();
		this.unf.parseDependencies(properties);

		logger.info("... high level unfolder set up!");
		// set definitions 
		this.ref.setBlockDefinitions(this.unf.getMastroUnfolder().getBlockDefinitions());
		logger.info("... TMC contraction blocks set on query reformulator!");
		
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: HIGH LEVEL UNFOLDER setup completed", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
		
		
		// Reads c2 and writes c3; unlike the other stages, it also receives the symbol manager.
		this.opt =new Optimizer(c2, c3);
		if(this.monitor!=null && this.queryRecord!=null){
			this.opt.setQueryMonitor(this.monitor);
			this.opt.setQueryRecord(queryRecord);
		}
		this.opt.setSymbolManager(sm);
		this.opt.setDomainFactory(df);
		this.opt.setOntology(onto);
		this.opt.configure(properties);
		this.opt.init();

		logger.info("... view optimizer set up!");
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: VIEW OPTIMIZER setup completed", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
		
		// the UCQ is passed to the low level unfolder as well
		this.viewUnf = new MastroStreamViewUnfolder(c3,c4,this.unf.getMastroUnfolder(),ucq);
		this.viewUnf.configure(properties);
		if(this.monitor!=null && this.queryRecord!=null){
			this.viewUnf.setQueryMonitor(this.monitor);
			this.viewUnf.setQueryRecord(queryRecord);
		}
		logger.info("... low level unfolder set up!");
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: LOW LEVEL UNFOLDER setup completed", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
		
		// With the first constructor, queryRecord and monitor are both null here and are passed on
		// as null.
		MastroSQLEngineResultManager sqlResultManager = new MastroSQLEngineResultManager(this.queryRecord,new DistinctResultManager(), this.monitor);
		// The engine receives this object, so the engine holds a reference back to this query
		// thread.
		this.proc = new MastroMultiStreamSQLEngine(c4,ucq,this,sqlResultManager);
		if(this.monitor!=null && this.queryRecord!=null){
			this.proc.setQueryMonitor(this.monitor);
			this.proc.setQueryRecord(queryRecord);
		}
		this.proc.configure(properties);
		this.proc.setDomainFactory(df);
		this.proc.setOntology(onto);
		this.proc.init();
		// Export runs only for non-blank export data. The JSON needs the keys password, username,
		// driver, url and insertStatement, each holding a string.
		if(queryRecord!=null && queryRecord.getExportToDbData()!=null && queryRecord.getExportToDbData().trim().length()!=0){
			logger.info("Setting up export to DB information for SQL engine...");
			//try to obtain export to DB information
			JSONObject json;
			try {
				// A missing key makes get throw JSONException. A non-string value makes the cast
				// throw ClassCastException, which is not caught here and leaves init.
				json = new JSONObject(queryRecord.getExportToDbData());
				String password = (String) json.get("password");
				String username = (String)json.get("username");
				String driver = (String)json.get("driver");
				String url = (String)json.get("url");
				DBInfo info = new DBInfo(url,driver,username,password);
				String insertStatement = (String)json.get("insertStatement"); 
				proc.setExportToDbData(info);
				proc.setExportInsertStatement(insertStatement);
			} catch (JSONException e) {
				e.printStackTrace();
				logger.error(e.getMessage(),e);
				this.setupError = e;
				return false;
			} catch (EQLProcessorException e) {
				e.printStackTrace();
				this.setupError = e;
				return false;
			}
		}
		
		logger.info("... SQL engine set up!");
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: SQL engine setup completed", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
		
		logger.info("Creating monitors");
		
		return true;
	}
	
	/**
	 * Needs a successful init. Creates the five stage threads, links each stage to the thread
	 * before it, names the threads and starts them, but does not wait for them to finish.
	 */
	public void runQuery() throws FileNotFoundException, IOException, QuOntoOptimizerException, QuOntoConfigurationException, QuOntoInitializationException, SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQLanguageException, QuOntoReformulatorException, QuOntoUnfolderException, QuOntoUnfolderProcessorException{
		logger.info("Running query");
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: Running query", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}		
		logger.info("Starting threads");
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: Starting threads", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
		this.reformulator = new Thread(ref);
		// Each stage is given the Thread of the stage feeding it, so the predecessor thread must
		// be created just before the stage that follows it.
		this.unf.setPredecessor(reformulator);
		this.unfolder = new Thread(unf);
		this.opt.setPredecessor(unfolder);
		this.optimizer = new Thread(opt);
		this.viewUnf.setPredecessor(optimizer);
		this.viewUnfolder = new Thread(viewUnf);
		this.proc.setPredecessor(viewUnfolder);
		this.sqlEngine = new Thread(proc);
		// These names identify the stage threads in thread dumps and in log output that prints
		// thread names.
		this.reformulator.setName("ref");
		this.unfolder.setName("unf");
		this.optimizer.setName("opt");
		this.viewUnfolder.setName("viewUnf");
		this.sqlEngine.setName("SQLEngine");
		
		// Threads start from the end of the pipeline backwards, so each queue already has its
		// consumer running before its producer starts filling it.
		sqlEngine.start();
		viewUnfolder.start();
		optimizer.start();
		unfolder.start();
		reformulator.start();
		
		if(monitor!=null){
			this.monitor.createLogMessage(queryRecord.getQid(), "SETUP: thread started", "",QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}
	}
	
	/**
	 * Blocks until every stage thread has ended. A setup failure surfaces here: the stored
	 * Throwable is rethrown and reported like any execution failure.
	 */
	@Override
	public void run(){
		try{
			// Holds the start time here; it is replaced further down by the elapsed milliseconds.
			this.time=System.currentTimeMillis();
			if(monitor!=null){
				monitor.createLogMessage(queryRecord.getQid(), "Query Thread Started", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
				monitor.setQueryState(queryRecord, IOBDAQueryMonitor.QUERY_STATE_RUNNING);												
			}
			isRunning=true;
			// Set by every catch below along with hasErrors, so it is non-null whenever hasErrors
			// is true.
			Throwable t = null;
			try {
				// ready is false only together with a non-null setupError, so this rethrows the
				// original setup failure into the catches below.
				if(!ready){
					throw setupError;
				}
				// Returns as soon as the threads are started; the joins below do the waiting.
				runQuery();
				// Joins follow pipeline order; after each stage ends, its element count (indexes 0
				// to 3, one per stage) is saved as a query detail.
				reformulator.join();
				// Any RuntimeException from the monitor, including a null monitor, is dropped so
				// the remaining joins still run.
				try{
					this.monitor.insertQueryRecordDetail(queryRecord.getQid(), "Total ontology rewritings", this.monitor.getQueryInfoElementCount(queryRecord.getQid(), IOBDAQueryMonitor.REWRITING_THREAD)+"");
				}catch(RuntimeException re){
					//ignore re
				}
				unfolder.join();
				try{
					this.monitor.insertQueryRecordDetail(queryRecord.getQid(), "Total high level unfolded queries", this.monitor.getQueryInfoElementCount(queryRecord.getQid(), IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD)+"");
				}catch(RuntimeException re){
					//ignore re
				}
				optimizer.join();
				try{
					this.monitor.insertQueryRecordDetail(queryRecord.getQid(), "Total optimized queries", this.monitor.getQueryInfoElementCount(queryRecord.getQid(), IOBDAQueryMonitor.OPTIMIZING_THREAD)+"");
				}catch(RuntimeException re){
					//ignore re
				}
				viewUnfolder.join();
				try{
					this.monitor.insertQueryRecordDetail(queryRecord.getQid(), "Total low level unfolded", this.monitor.getQueryInfoElementCount(queryRecord.getQid(), IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD)+"");
				}catch(RuntimeException re){
					//ignore re
				}
				logger.info("Waiting for SQL thread to finish...");
				// The SQL engine is the last consumer, so its end marks the end of the query; no
				// element count is recorded for it.
				sqlEngine.join();				
			} catch (FileNotFoundException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (IOException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (QuOntoOptimizerException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (QuOntoConfigurationException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (QuOntoInitializationException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (SparqlUCQParserException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (OntologyAlphabetException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (UnrecognizedTypeException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (SparqlUCQLanguageException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (QuOntoReformulatorException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (QuOntoUnfolderException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (QuOntoUnfolderProcessorException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (InterruptedException e) {
				this.hasErrors=true;
				e.printStackTrace();
				t=e;
			} catch (Throwable unexpected) {
				this.hasErrors=true;
				unexpected.printStackTrace();
				t=unexpected;
			}
			// Cleared before reporting, so a caller polling isRunning may see false while the
			// monitor is still being updated.
			isRunning=false;
			
			updateMonitor();			
			logger.info("Exiting");
			// Elapsed time in ms, e.g. a start of 1000 and an end of 4500 give 3500.
			this.time=System.currentTimeMillis() - this.time;
			// Without a monitor, only errors are reported, through the logger, and the elapsed
			// time is not recorded anywhere.
			if(monitor!=null){
			monitor.insertQueryRecordDetail(queryRecord.getQid(), "Total execution time", time +"");
			if(hasErrors){		
				String st = getStackTrace(t);
				QueryErrorElement qee = new QueryErrorElement();
				qee.setQid(queryRecord.getQid());
				qee.setThrown(t);
				qee.setStackTrace(st);
				// The error element and log message carry the Throwable stored by whichever catch
				// ran.
				monitor.createErrorElement(queryRecord.getQid(), IOBDAQueryMonitor.MAIN_QUERY_THREAD, t, "Query Thread Finished with errors");
				monitor.createLogMessage(queryRecord.getQid(), "Query Thread Finished with errors", "Execution time "+time+" ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
				t.printStackTrace();
			}else{
				monitor.createLogMessage(queryRecord.getQid(), "Query Thread Finished", "Execution time "+time+" ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);			
			}
			// The state becomes finished whether or not errors occurred; hasErrors() tells the two
			// cases apart.
			monitor.setQueryState(queryRecord, IOBDAQueryMonitor.QUERY_STATE_FINISHED);
			}else if(hasErrors){
				logger.error("Query Thread Finished with errors: "+getStackTrace(t));
			}
		}
		catch(Throwable anyOtherThrowable){
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n"+MySqlOBDAQueryMonitor.getStackTrace(anyOtherThrowable);
			System.err.println(trace);
			logger.error(trace);
		}
	}
	
	/**
	 * Returns 0 until init has built the SQL engine.
	 */
	public int getAvailableRowsCount(){
		if(this.proc!=null){
			return this.proc.getRowsCount();
		}else{
			return 0;
		}
	}
	
	/**
	 * Builds the type, message and one line per stack frame, trimmed at the end.
	 */
	private String getStackTrace(Throwable t){
		String st = "ThrowableType: "+t.getClass(); 
		st+="\nMessage: "+t.getMessage();
		st+="\nStackTrace: ";
		StackTraceElement[] els = t.getStackTrace();
		// For n frames the result has n + 3 lines. For example, 2 frames give the type line, the
		// message line, the StackTrace header and 2 frame lines. With no frames, trim removes the
		// header's trailing space.
		for(int i = 0; i<els.length;i++){
			st+="\n"+els[i].toString();
		}
		return st.trim();
	}
	
	/**
	 * Called once from run after the stage threads have been joined and before the final report.
	 */
	private void updateMonitor()
	{
		// Any Throwable here is swallowed so the final reporting below still runs.
		try{
			this.lvOpt.getUpdate();
			this.lvRef.getUpdate();
			this.lvUnf.getUpdate();
		}
		catch(Throwable e)
		{
		}
	}

	/**
	 * Unlike setStopRequested, this sends no stop markers and sets no flags. It calls the
	 * deprecated Thread.stop on each stage thread, and those threads exist only after runQuery has
	 * run.
	 */
	@SuppressWarnings("deprecation")
	public void kill(){
		this.reformulator.stop();
		this.unfolder.stop();
		this.optimizer.stop();
		this.viewUnfolder.stop();
		this.sqlEngine.stop();
	}
	
	public Logger getLogger(){
		return this.logger;
	}
	
	/**
	 * Only stored here and never read by this class itself, so any use is by code holding a
	 * reference to this object.
	 */
	public void setTargetDbInfo(DBInfo info){
		this.target_db_info = info;
	}
	
	public DBInfo getTargetDbInfo(){
		return this.target_db_info;
	}
	    
}
