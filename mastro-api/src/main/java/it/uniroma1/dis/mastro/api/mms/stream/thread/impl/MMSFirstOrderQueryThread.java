/*
 * Runs one first-order query as a five-stage pipeline of threads joined by bounded blocking
 * queues: the reformulator fills c1, the high-level unfolder moves c1 to c2, the optimizer c2 to
 * c3, the view unfolder c3 to c4, and the SQL engine drains c4 and hands results to the result
 * manager. init() must run first: it sizes the queues from properties, parses the query text and
 * builds and wires every stage. doRun() then starts the threads through runQuery(), waits for the
 * SQL engine and writes timing, per-stage counts, errors and the final state to the first-order
 * query monitor. setStopRequested() and kill() end a running pipeline gently or forcibly.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.mastro.MastroStreamRCUnfolder;
import com.quavidor.unfold.mastro.MastroStreamSQLEngine;
import com.quavidor.unfold.mastro.MastroStreamViewUnfolder;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.StopQuery;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSMastroSQLEngineResultManager;
import it.uniroma1.dis.mastro.api.mms.stream.thread.AbstractMMSNotifyingRunnable;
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
import it.uniroma1.dis.quonto.core.stream.impl.StreamQueueMonitor;
import it.uniroma1.dis.quonto.mapping.domain.impl.StopOutputStructure;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMSFirstOrderQueryThread extends AbstractMMSNotifyingRunnable{

	private static final long serialVersionUID = 5143919634785397347L;
		private Logger logger= LoggerFactory.getLogger(MMSFirstOrderQueryThread.class);
		private MastroAPI mastro;
		private IMMSQueryMonitor monitor;
		private IOBDAQueryMonitor foQueryMonitor;
		private MMSQueryRecord queryRecord;
		private QueryRecord foQueryRecord;
		private Properties properties;
		private IOntology ontology;
		private String queryCode;
		private AbstractMMSMastroSQLEngineResultManager resManager;
		/**
		 * c1 to c4 are the links between stages, created in init with the capacities read there;
		 * each has one producing and one consuming stage, and setStopRequested uses them to
		 * deliver stop markers.
		 */
		private LinkedBlockingQueue<IConjunctiveQuery> c1;
		private LinkedBlockingQueue<Query> c2;
		private LinkedBlockingQueue<Query> c3;
		private LinkedBlockingQueue<IUnfolderOutput> c4;
		private StreamQueryReformulator ref;
		private MastroStreamRCUnfolder unf;
		private Optimizer opt;
		private MastroStreamViewUnfolder viewUnf;
		private MMSMastroSQLEngine proc;

		private Thread reformulator;
		private Thread unfolder;
		private Thread optimizer;
		private Thread viewUnfolder;
		private Thread sqlEngine;
		private boolean stopRequested;
		private ListViewer lvRef;
		private ListViewer lvUnf;
		private ListViewer lvOpt;
		/**
		 * Passed to the queue monitor and to all three list viewers; it is false here and has no
		 * setter.
		 */
		private boolean showMonitors = false;
		private boolean hasErrors = false;
		private boolean isRunning = false;
		/**
		 * Holds the start timestamp while doRun runs, then is overwritten with the elapsed
		 * milliseconds.
		 */
		private long time;

		/**
		 * mastro is dereferenced immediately, so it must not be null here even though init later
		 * checks it; the ontology and first-order monitor are captured once, and the query text
		 * comes from foQr.
		 */
		public MMSFirstOrderQueryThread(Properties prop, MastroAPI mastro,IMMSQueryMonitor monitor,MMSQueryRecord qr,QueryRecord foQr,AbstractMMSMastroSQLEngineResultManager manager) {
			super();
			this.mastro=mastro;
			this.resManager=manager;
			this.properties=prop;
			this.monitor=monitor;
			this.queryRecord=qr;
			ontology = mastro.getOntology();
			foQueryMonitor=mastro.getOBDAQueryMonitor();
			this.foQueryRecord=foQr;
			this.queryCode=foQr.getCode();
		}
		/**
		 * Must be called before doRun, setStopRequested or kill, since those use the stages and
		 * threads built here; any parser or stage setup exception propagates to the caller.
		 */
		public boolean init() throws SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQLanguageException, QuOntoConfigurationException, QuOntoReformulatorException, QuOntoInitializationException, QuOntoUnfolderException, QuOntoOptimizerException, QuOntoUnfolderProcessorException{
			logger.info("Setup query thread: creating buffers");
			// Defaults apply when properties are null, a key is missing or empty, or the value is
			// not an integer; c2 gets ten times the others, 100000 against 10000.
			int c1limit=10000;
			int c2limit=100000;
			int c3limit=10000;
			int c4limit=10000;
			if(properties!=null){
				String c1limitProp=properties.getProperty("mastro.obda.stream.buffer.onto.ref");
				if(c1limitProp!=null && c1limitProp.length()!=0){
					try{
						c1limit=Integer.parseInt(c1limitProp);
					}catch(NumberFormatException nfe){
						logger.error("Cannot parse value for ontology rewriting buffer: "+c1limitProp);
					}
				}else
					logger.warn("Cannot find property mastro.obda.stream.buffer.onto.ref: buffer for ontology query reformulation set to default (10)");
				String c2limitProp=properties.getProperty("mastro.obda.stream.buffer.high.unf");
				if(c2limitProp!=null && c2limitProp.length()!=0){
					try{
						c2limit=Integer.parseInt(c2limitProp);
					}catch(NumberFormatException nfe){
						logger.error("Cannot parse value for high-level unfolder buffer: "+c2limitProp);
					}
				}else
					logger.warn("Cannot find property mastro.obda.stream.buffer.high.unf: buffer for ontology query reformulation set to default (10)");
				String c3limitProp=properties.getProperty("mastro.obda.stream.buffer.opt");
				if(c3limitProp!=null && c3limitProp.length()!=0){
					try{
						c3limit=Integer.parseInt(c3limitProp);
					}catch(NumberFormatException nfe){
						logger.error("Cannot parse value for query optimizer buffer: "+c3limitProp);
					}
				}else
					logger.warn("Cannot find property mastro.obda.stream.buffer.opt: buffer for query optimizer set to default (10)");
				String c4limitProp=properties.getProperty("mastro.obda.stream.buffer.low.unf");
				if(c4limitProp!=null && c4limitProp.length()!=0){
					try{
						c4limit=Integer.parseInt(c4limitProp);
					}catch(NumberFormatException nfe){
						logger.error("Cannot parse value for low level unfolder buffer: "+c4limitProp);
					}
				}else
					logger.warn("Cannot find property mastro.obda.stream.buffer.low.unf: buffer for low level unfolder set to default (10)");
			}else
				logger.warn("Cannot find properties file: cannot set custom buffers size");
			// A configured value of zero or less makes this LinkedBlockingQueue constructor throw
			// IllegalArgumentException, which escapes init.
			c1 = new LinkedBlockingQueue<IConjunctiveQuery>(c1limit);
			c2 = new LinkedBlockingQueue<Query>(c2limit);
			c3 = new LinkedBlockingQueue<Query>(c3limit);
			c4 = new LinkedBlockingQueue<IUnfolderOutput>(c4limit);

			DomainFactory df = DomainFactory.getFactory();

			SymbolManager sm = SymbolManager.getSymbolManager("man");

			final ITBox tbox = ontology.getTbox();
			
			// The query text is parsed against the ontology's TBox into a union of conjunctive
			// queries; this same parsed query is shared by the reformulator, view unfolder and SQL
			// engine.
			IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, queryCode);
			logger.info("Instantiating query threads...");
			// Setup log messages are only written when the MMS monitor is set, but they go to the
			// first-order monitor taken from mastro.
			if(monitor!=null)
				foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"SETUP: instantiating query threads","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);
			ref = new StreamQueryReformulator(c1, ucq);
			// Stages are attached to the monitor and record only when both the MMS monitor and the
			// MMS record are present.
			if(monitor!=null && queryRecord!=null){
				ref.setQueryMonitor(foQueryMonitor);
				ref.setQueryRecord(foQueryRecord);
			}
			if(mastro!=null)
				ref.setQueryReformulator(mastro.getIQueryReformulator());
			ref.configure(properties);
			ref.setDomainFactory(df);
			ref.setOntology(ontology);
			ref.init();
			logger.info("... query reformulator set up!");

			unf = new MastroStreamRCUnfolder(c1, c2);
			if(monitor!=null && queryRecord!=null){
				unf.setQueryMonitor(foQueryMonitor);
				unf.setQueryRecord(foQueryRecord);
			}
			unf.configure(properties);
			unf.setDomainFactory(df);
			unf.setOntology(ontology);
			unf.init();
			unf.parseDependencies(properties);

			logger.info("... high level unfolder set up!");

			// Placed after the unfolder's init and parseDependencies, so the reformulator receives
			// the block definitions of the configured underlying unfolder rather than an unset
			// one.
			ref.setBlockDefinitions(unf.getMastroUnfolder().getBlockDefinitions());
			logger.info("... TMC contraction blocks set on query reformulator!");
			if(monitor!=null)
				foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"SETUP: HIGH LEVEL UNFOLDER setup completed","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);

			opt = new Optimizer(c2, c3);
			if(monitor!=null && queryRecord!=null){
				opt.setQueryMonitor(foQueryMonitor);
				opt.setQueryRecord(foQueryRecord);
			}

			opt.setSymbolManager(sm);
			opt.setDomainFactory(df);
			opt.setOntology(ontology);
			opt.configure(properties);
			opt.init();

			logger.info("... view optimizer set up!");
			if(monitor!=null)
				foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"SETUP: VIEW OPTIMIZER setup completed","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);

			// The view unfolder reuses the high-level unfolder's underlying unfolder and the
			// parsed query instead of building its own.
			viewUnf = new MastroStreamViewUnfolder(c3, c4, unf.getMastroUnfolder(), ucq);
			viewUnf.configure(properties);
			if(monitor!=null && queryRecord!=null){
				viewUnf.setQueryMonitor(foQueryMonitor);
				viewUnf.setQueryRecord(foQueryRecord);
			}
			logger.info("... low level unfolder set up!");
			if(monitor!=null)
				foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"SETUP: LOW LEVEL UNFOLDER setup completed","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);

			// The loop delay is passed as raw text, null when properties are missing, and the
			// engine gets this thread as a back reference.
			String loopDelayString=properties!=null?properties.getProperty("mms.obda.query.runnable.listener.loop.delay.ms"):null;
			proc = new MMSMastroSQLEngine(c4, resManager,this,ucq,monitor,queryRecord,loopDelayString);
			if(monitor!=null && queryRecord!=null){
				proc.setFirstOrderQueryMonitor(foQueryMonitor);
				proc.setFirstOrderQueryRecord(foQueryRecord);
			}
			proc.configure(properties);
			proc.setDomainFactory(df);
			proc.setOntology(ontology);
			proc.init();

			logger.info("... SQL engine set up!");
			if(monitor!=null)
				foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"SETUP: SQL engine setup completed","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);

			logger.info("Creating monitors");
			// The queue monitor watches the four stages plus a separate engine instance over c4,
			// not proc, and runs on its own thread.
			StreamQueueMonitor sqm = new StreamQueueMonitor(ref, unf, opt, viewUnf,
					new MastroStreamSQLEngine(c4, ucq, null),showMonitors);
			// This local Thread shadows the monitor field for the rest of init, which does not
			// read the field again.
			Thread monitor = new Thread(sqm);
			monitor.start();

			// Each viewer is attached to its stage here and refreshed at the end of doRun through
			// updateMonitor.
			lvRef = new ListViewer("Ontology Reformulation", ref,0,0,showMonitors);
			ref.setMonitor(lvRef);
			lvUnf = new ListViewer("High Level Unfolding", unf,0,350,showMonitors);
			unf.setMonitor(lvUnf);
			lvOpt = new ListViewer("Optimizer", opt,0,700,showMonitors);
			opt.setMonitor(lvOpt);

			return true;
		}

		@Override
		public void doRun() {
			try {
				// Start time; after the pipeline ends it becomes the duration, e.g. start 1000 and
				// end 4500 record 3500 ms.
				time = System.currentTimeMillis();
				if(monitor!=null){
					foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"Query Thread Started","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);
					foQueryMonitor.setQueryState(foQueryRecord,IOBDAQueryMonitor.QUERY_STATE_RUNNING);
				}
				isRunning = true;
				Throwable t = null;
				// Every failure, checked or not, is handled the same way: hasErrors is set and the
				// throwable kept in t for the error report below.
				try {
					runQuery();
					logger.info("Waiting for SQL thread to finish...");
					// Only the SQL engine is joined; it is the last stage, and the other stage
					// threads are not waited for here.
					sqlEngine.join();
				} catch (FileNotFoundException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (IOException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (QuOntoOptimizerException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (QuOntoConfigurationException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (QuOntoInitializationException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (SparqlUCQParserException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (OntologyAlphabetException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (UnrecognizedTypeException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (SparqlUCQLanguageException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (QuOntoReformulatorException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (QuOntoUnfolderException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (QuOntoUnfolderProcessorException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (InterruptedException e) {
					hasErrors = true;
					e.printStackTrace();
					t = e;
				} catch (Throwable unexpected) {
					hasErrors = true;
					unexpected.printStackTrace();
					t = unexpected;
				}

				// Cleared whether the run succeeded or failed.
				isRunning = false;
				updateMonitor();
				logger.info("Exiting");
				time = System.currentTimeMillis() - time;
				// Unlike setup, this reporting does not check for a null monitor; any failure here
				// falls to the outer handler, which only logs, so the final state is never set.
				foQueryMonitor.insertQueryRecordDetail(foQueryRecord.getQid(),"Total execution time",time+"");
				// Counts are read by the MMS record's id for stage indices 0 to 3 but stored under
				// the first-order id; a RuntimeException, e.g. from a null MMS record, is
				// swallowed so the final state is still written.
				try{
					foQueryMonitor.insertQueryRecordDetail(foQueryRecord.getQid(),"Total ontology rewritings",
							foQueryMonitor.getQueryInfoElementCount(queryRecord.getQid(), 0)+"");
					foQueryMonitor.insertQueryRecordDetail(foQueryRecord.getQid(),"Total high level unfolded queries",
							foQueryMonitor.getQueryInfoElementCount(queryRecord.getQid(), 1)+"");
					foQueryMonitor.insertQueryRecordDetail(foQueryRecord.getQid(),"Total optimized queries",
							foQueryMonitor.getQueryInfoElementCount(queryRecord.getQid(), 2)+"");
					foQueryMonitor.insertQueryRecordDetail(foQueryRecord.getQid(),"Total low level unfolded",
							foQueryMonitor.getQueryInfoElementCount(queryRecord.getQid(), 3)+"");
				}catch(RuntimeException re){
					
				}
				if(hasErrors){
					String st = getStackTrace(t);
					QueryErrorElement qee = new QueryErrorElement();
					if(queryRecord!=null)
						qee.setQid(queryRecord.getQid());
					qee.setThrown(t);
					qee.setStackTrace(st);
					// The error is recorded against the main query thread together with its
					// duration message.
					foQueryMonitor.createErrorElement(foQueryRecord.getQid(),IOBDAQueryMonitor.MAIN_QUERY_THREAD, t, "Query Thread Finished with errors");
					foQueryMonitor.createLogMessage(foQueryRecord.getQid(), "Query Thread Finished with errors", "Execution time "+time+" ms",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);
					t.printStackTrace();
				}else{
					foQueryMonitor.createLogMessage(foQueryRecord.getQid(), "Query Thread Finished", "Execution time "+time+" ms",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);
				}
				// The state becomes finished both after errors and after success.
				foQueryMonitor.setQueryState(foQueryRecord,IOBDAQueryMonitor.QUERY_STATE_FINISHED);
			} catch (Throwable t) {

				String trace ="\n\n\nFATAL ERROR!!!\n\n\n"+MySqlOBDAQueryMonitor.getStackTrace(t);
				System.err.println(trace);
				logger.error(trace);

			}


		}

		/**
		 * Requires init to have run, otherwise the stage fields are null; it only starts the
		 * threads and returns without waiting.
		 */
		public void runQuery() throws FileNotFoundException, IOException, QuOntoOptimizerException, QuOntoConfigurationException, QuOntoInitializationException, SparqlUCQParserException, OntologyAlphabetException, UnrecognizedTypeException, SparqlUCQLanguageException, QuOntoReformulatorException, QuOntoUnfolderException, QuOntoUnfolderProcessorException
		{
			logger.info("Running query");
			if(monitor!=null)
				foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"SETUP: Running query","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);

			logger.info("Starting threads");
			if(monitor!=null)
				foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"SETUP: Starting threads","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);
			// Each stage is told the thread of its upstream stage before its own Thread is
			// created, forming the chain ref, unf, opt, viewUnf, SQLEngine.
			reformulator = new Thread(ref);
			unf.setPredecessor(reformulator);
			unfolder = new Thread(unf);
			opt.setPredecessor(unfolder);
			optimizer = new Thread(opt);
			viewUnf.setPredecessor(optimizer);
			viewUnfolder = new Thread(viewUnf);
			proc.setPredecessor(viewUnfolder);
			sqlEngine = new Thread(proc);
			reformulator.setName("ref");
			unfolder.setName("unf");
			optimizer.setName("opt");
			viewUnfolder.setName("viewUnf");
			sqlEngine.setName("SQLEngine");

			// consumers are started before their producers
			sqlEngine.start();
			viewUnfolder.start();
			optimizer.start();
			unfolder.start();
			reformulator.start();
			if(monitor!=null)
				foQueryMonitor.createLogMessage(foQueryRecord.getQid(),"SETUP: thread started","",QueryLogMessage.INFO_LEVEL,IOBDAQueryMonitor.MAIN_QUERY_THREAD);
		}

		/**
		 * Requires init, because the stages are used before any null check; the stage flags are
		 * set before the queues are touched.
		 */
		public void setStopRequested() {
			this.stopRequested = true;
			ref.setStopRequested();
			unf.setStopRequested();
			opt.setStopRequested();
			viewUnf.setStopRequested();
			proc.setStopRequested();

			// empty each buffer and enqueue a stop marker so the consuming stage terminates
			if (c1 != null) {
            	// Clearing drops pending work so the stop marker is the next item the consumer
            	// takes; put can block only if a producer refills the queue first.
            	c1.clear();
				try {
					// c1 holds conjunctive queries, so it needs the conjunctive stop type, while
					// c4 needs the output-structure one.
					c1.put(new ConjunctiveStopQuery());
				} catch (InterruptedException e) {
					// When interrupted, this queue receives no stop marker and its consumer is not
					// signalled this way.
					e.printStackTrace();
				}
			}

			if (c2 != null) {
            	c2.clear();
				try {
					c2.put(new StopQuery());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (c3 != null) {
            	c3.clear();
				try {
					c3.put(new StopQuery());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (c4 != null)
            {
            	c4.clear();
				try {
					c4.put(new StopOutputStructure());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            
	}
		}
		/**
		 * Builds the text stored with the error, e.g. "ThrowableType: class java.io.IOException",
		 * then "Message: ...", then "StackTrace:" followed by one frame per line; trim drops the
		 * trailing space when there are no frames.
		 */
		private String getStackTrace(Throwable t){
			String st = "ThrowableType: "+t.getClass();
			st+="\nMessage: "+t.getMessage();
			st+="\nStackTrace: ";
			StackTraceElement[] els = t.getStackTrace();
			for(int i = 0; i<els.length; i++){
				st+="\n"+els[i].toString();
			}
			return st.trim();
		}

		public MastroAPI getMastro() {
			return mastro;
		}



		/**
		 * Replacing mastro does not refresh the ontology or first-order monitor captured in the
		 * constructor.
		 */
		public void setMastro(MastroAPI mastro) {
			this.mastro = mastro;
		}



		public IOBDAQueryMonitor getFoQueryMonitor() {
			return foQueryMonitor;
		}



		public void setFoQueryMonitor(IOBDAQueryMonitor foQueryMonitor) {
			this.foQueryMonitor = foQueryMonitor;
		}



		public QueryRecord getFoQueryRecord() {
			return foQueryRecord;
		}



		public void setFoQueryRecord(QueryRecord foQueryRecord) {
			this.foQueryRecord = foQueryRecord;
		}



		public Properties getProperties() {
			return properties;
		}



		/**
		 * Only takes effect if called before init, which reads the properties once.
		 */
		public void setProperties(Properties properties) {
			this.properties = properties;
		}



		public String getQueryCode() {
			return queryCode;
		}



		/**
		 * Only affects a later init, which parses the code then.
		 */
		public void setQueryCode(String queryCode) {
			this.queryCode = queryCode;
		}



		public AbstractMMSMastroSQLEngineResultManager getResManager() {
			return resManager;
		}



		public void setResManager(AbstractMMSMastroSQLEngineResultManager resManager) {
			this.resManager = resManager;
		}



		public void setQueryRecord(MMSQueryRecord queryRecord) {
			this.queryRecord = queryRecord;
		}



		/**
		 * Replaces the per-instance logger used by all later log calls.
		 */
		public void setLogger(Logger log) {
			logger=log;
		}
		public Logger getLogger() {
			return logger;
		}
		public IMMSQueryMonitor getMonitor() {
			return monitor;
		}
		public void setMonitor(IMMSQueryMonitor monitor) {
			this.monitor = monitor;
		}
		public MMSQueryRecord getQueryRecord() {
			return queryRecord;
		}
		/**
		 * Returns the same MMS monitor as getMonitor.
		 */
		public IMMSQueryMonitor getQueryMonitor() {
			return monitor;
		}
		public boolean isRunning() {
			return isRunning;
		}
		public boolean hasErrors() {
			return hasErrors;
		}
		/**
		 * Returns 0 until init has created the SQL engine, then delegates to its row count.
		 */
		public int getAvailableRowsCount() {
			if(proc!=null)
				return proc.getRowsCount();
			return 0;
		}
		/**
		 * Refreshes the three viewers; any throwable, such as from viewers missing when init
		 * failed, is ignored so reporting in doRun goes on.
		 */
		private void updateMonitor() {
			try{
				lvOpt.getUpdate();
				lvRef.getUpdate();
				lvUnf.getUpdate();
		} catch (Throwable t) {
		}
		}
		/**
		 * Stops all five threads at once without stop markers or clearing the queues; runQuery
		 * must have run first, since the thread fields are null until then.
		 */
		public void kill(){
			reformulator.stop();
			unfolder.stop();
			optimizer.stop();
			viewUnfolder.stop();
			sqlEngine.stop();
		}
	}
