/*
 * Runs one SPARQL query through a five-stage streaming pipeline: ontology reformulation,
 * high-level unfolding, view optimization, low-level view unfolding and SQL evaluation. Each stage
 * is a Runnable on its own thread, and four bounded blocking queues connect neighbouring stages. A
 * constructor calls init, which builds the queues, parses the query against the TBox and wires
 * every stage, storing any setup failure in setupError instead of throwing. run then starts the
 * threads through runQuery, joins them from upstream to downstream, and, when a monitor is
 * present, records per-stage totals, elapsed time and the final state. setStopRequested needs the
 * stage objects built by init, and kill needs the threads created by runQuery.
 */
package com.quavidor.mastro.stream.queries;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.mastro.MappingManager;
import com.quavidor.unfold.mastro.MastroMultiThreadSQLEngine;
import com.quavidor.unfold.mastro.MastroStreamRCUnfolder;
import com.quavidor.unfold.mastro.MastroStreamSQLEngine;
import com.quavidor.unfold.mastro.MastroStreamViewUnfolder;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.StopQuery;
import com.quavidor.unfold.model.SymbolManager;

import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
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
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoInitializationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoOptimizerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderProcessorException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.core.stream.impl.StreamQueryReformulator;
import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;
import it.uniroma1.dis.quonto.eql.tools.DBInfo;
import it.uniroma1.dis.quonto.mapping.domain.impl.StopOutputStructure;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Meant to be handed to a Thread; both SQL engine variants also receive this object as a
 * constructor argument.
 */
public class OBDAStreamQueryThread implements Runnable {

	/**
	 * Set only by the MastroAPI constructor; when present, init injects its query reformulator and
	 * loads mappings from its mapping manager.
	 */
	private MastroAPI mastro;
	
	private Properties properties;

	private IOntology onto;

	private String sparqlCode;

	/**
	 * Read from other threads through isRunning(), hence volatile; written only by run.
	 */
	private volatile boolean isRunning;

	/**
	 * These five threads stay null until runQuery creates them.
	 */
	private Thread reformulator;
	private Thread unfolder;
	private Thread optimizer;
	private Thread viewUnfolder;
	private Thread sqlEngine;

	/**
	 * Set by run when any throwable ends the pipeline, including a stored setup failure; volatile
	 * for readers on other threads.
	 */
	private volatile boolean hasErrors;
	private boolean showMonitors = false;

	private boolean stopRequested;
	private DBInfo target_db_info;

	private Logger logger = LoggerFactory.getLogger(OBDAStreamQueryThread.class);

	/**
	 * Null under the first constructor, where monitor is also null; the other constructors call
	 * qr.getCode(), so qr must be non-null, and a non-null monitor always comes with a record.
	 */
	private QueryRecord queryRecord;

	private IOBDAQueryMonitor monitor;

	/**
	 * Holds the start time in milliseconds during run, then is overwritten with the elapsed
	 * duration.
	 */
	private long time;

	private StreamQueryReformulator ref;

	private MastroStreamRCUnfolder unf;

	private Optimizer opt;

	private MastroStreamViewUnfolder viewUnf;

	private MastroStreamSQLEngine proc;

	/**
	 * Reformulator to high-level unfolder; capacity from mastro.obda.stream.buffer.onto.ref,
	 * default 10000 items.
	 */
	private LinkedBlockingQueue<IConjunctiveQuery> c1;

	/**
	 * High-level unfolder to optimizer; capacity from mastro.obda.stream.buffer.high.unf, default
	 * 100000.
	 */
	private LinkedBlockingQueue<Query> c2;

	/**
	 * Optimizer to view unfolder; capacity from mastro.obda.stream.buffer.opt, default 10000.
	 */
	private LinkedBlockingQueue<Query> c3;

	/**
	 * View unfolder to SQL engine; capacity from mastro.obda.stream.buffer.low.unf, default 10000.
	 */
	private LinkedBlockingQueue<IUnfolderOutput> c4;

	/**
	 * Result of init. Every path that leaves it false also sets setupError, which run later
	 * rethrows.
	 */
	private boolean ready;
	private Throwable setupError;

	/**
	 * Builds a pipeline with no monitor or query record, so setup and completion are reported only
	 * through the logger.
	 */
	public OBDAStreamQueryThread(Properties prop, IOntology onto, String sc) {
		super();
		this.properties = prop;
		this.onto = onto;
		this.sparqlCode = sc;
		try {
			// The checked setup exceptions are caught so that the constructor does not throw them.
			// Runtime exceptions from init, such as an invalid queue capacity, are not in the list
			// and leave the constructor.
			ready = init();
		} catch (SparqlUCQParserException
				| OntologyAlphabetException | UnrecognizedTypeException | SparqlUCQLanguageException
				| QuOntoConfigurationException | QuOntoReformulatorException
				| QuOntoInitializationException | QuOntoUnfolderException
				| QuOntoOptimizerException | QuOntoUnfolderProcessorException e) {
			this.logger.error("Error setting up query thread: "
					+ MySqlOBDAQueryMonitor.getStackTrace(e));
			e.printStackTrace();
			this.setupError = e;
			this.ready = false;
		}
	}

	/**
	 * Without a MastroAPI, init skips mapping loading and does not inject a query reformulator.
	 */
	public OBDAStreamQueryThread(Properties prop, IOntology onto,
			QueryRecord qr, IOBDAQueryMonitor m) {
		super();
		this.properties = prop;
		this.onto = onto;
		this.queryRecord = qr;
		this.sparqlCode = qr.getCode();
		this.monitor = m;
		try {
			ready = init();
		} catch (SparqlUCQParserException
				| OntologyAlphabetException | UnrecognizedTypeException | SparqlUCQLanguageException
				| QuOntoConfigurationException | QuOntoReformulatorException
				| QuOntoInitializationException | QuOntoUnfolderException
				| QuOntoOptimizerException | QuOntoUnfolderProcessorException e) {
			this.logger.error("Error setting up query thread: "
					+ MySqlOBDAQueryMonitor.getStackTrace(e));
			e.printStackTrace();
			this.setupError = e;
			this.ready = false;
		}
	}

	/**
	 * The ontology is taken from the MastroAPI, so mastro must be non-null here.
	 */
	public OBDAStreamQueryThread(Properties prop, MastroAPI mastro,
			QueryRecord qr, IOBDAQueryMonitor m) {
		super();
		this.properties = prop;
		this.mastro = mastro;
		this.onto = mastro.getOntology();
		this.queryRecord = qr;
		this.sparqlCode = qr.getCode();
		this.monitor = m;
		try {
			ready = init();
		} catch (SparqlUCQParserException
				| OntologyAlphabetException | UnrecognizedTypeException | SparqlUCQLanguageException
				| QuOntoConfigurationException | QuOntoReformulatorException
				| QuOntoInitializationException | QuOntoUnfolderException
				| QuOntoOptimizerException | QuOntoUnfolderProcessorException e) {
			this.logger.error("Error setting up query thread: "
					+ MySqlOBDAQueryMonitor.getStackTrace(e));
			e.printStackTrace();
			this.setupError = e;
			this.ready = false;
		}
	}

	/**
	 * Flags each stage, then empties every queue and enqueues a stop marker of that queue's
	 * element type, so a consumer waiting on an empty queue receives an end signal. Clearing first
	 * drops pending work and frees capacity for the marker. Calling this before init has built
	 * every stage throws NullPointerException.
	 */
	public void setStopRequested() {
		this.stopRequested = true;
		this.ref.setStopRequested();
		this.unf.setStopRequested();
		this.opt.setStopRequested();
		this.viewUnf.setStopRequested();
		this.proc.setStopRequested();
		if (this.c1 != null) {
			this.c1.clear();
			try {
				this.c1.put(new ConjunctiveStopQuery());
			} catch (InterruptedException e) {
				// An interrupt while waiting to put is only printed; that queue gets no marker,
				// and the remaining queues are still handled.
				e.printStackTrace();
			}
		}
		if (this.c2 != null) {
			this.c2.clear();
			try {
				this.c2.put(new StopQuery());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (this.c3 != null) {
			this.c3.clear();
			try {
				this.c3.put(new StopQuery());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (this.c4 != null) {
			this.c4.clear();
			try {
				this.c4.put(new StopOutputStructure());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public QueryRecord getQueryRecord() {
		return this.queryRecord;
	}

	public IOBDAQueryMonitor getQueryMonitor() {
		return this.monitor;
	}

	public void setShowMonitors(boolean show) {
		this.showMonitors = show;
	}

	/**
	 * True from just after run begins until its joins finish or fail, even when setup had failed
	 * and no stage thread starts.
	 */
	public boolean isRunning() {
		return this.isRunning;
	}

	public boolean hasErrors() {
		return this.hasErrors;
	}

	/**
	 * Builds the queues, parses the query, and sets up the stages in pipeline order, each reading
	 * from the previous stage's queue. Parser and stage setup errors are thrown to the caller,
	 * while mapping and export-data failures set setupError and return false. Calling it again
	 * replaces every queue and stage.
	 */
	public boolean init() throws SparqlUCQParserException,
			OntologyAlphabetException, UnrecognizedTypeException,
			SparqlUCQLanguageException, QuOntoConfigurationException,
			QuOntoReformulatorException, QuOntoInitializationException,
			QuOntoUnfolderException, QuOntoOptimizerException,
			QuOntoUnfolderProcessorException {

		this.logger.info("Setup query thread: creating buffers");
		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: Creating buffers", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		// Defaults used when the properties are missing, blank or unparsable.
		int c1limit = 10000;
		int c2limit = 100000;
		int c3limit = 10000;
		int c4limit = 10000;

		// For each buffer, a missing or empty property keeps the default with a warning, and a
		// non-numeric one logs an error and keeps it; for example "abc" leaves c1limit at 10000.
		if (this.properties != null) {
			String c1limitProp = this.properties
					.getProperty("mastro.obda.stream.buffer.onto.ref");
			if (c1limitProp != null && c1limitProp.length() != 0) {
				try {
					c1limit = Integer.parseInt(c1limitProp);
				} catch (NumberFormatException nfe) {
					this.logger
							.error("Cannot parse value for ontology rewriting buffer: "
									+ c1limitProp);
				}
			} else
				this.logger
						.warn("Cannot find property mastro.obda.stream.buffer.onto.ref: buffer for ontology query reformulation set to default (10)");
			String c2limitProp = this.properties
					.getProperty("mastro.obda.stream.buffer.high.unf");
			if (c2limitProp != null && c2limitProp.length() != 0) {
				try {
					c2limit = Integer.parseInt(c2limitProp);
				} catch (NumberFormatException nfe) {
					this.logger
							.error("Cannot parse value for high-level unfolder buffer: "
									+ c2limitProp);
				}
			} else
				this.logger
						.warn("Cannot find property mastro.obda.stream.buffer.high.unf: buffer for ontology query reformulation set to default (10)");
			String c3limitProp = this.properties
					.getProperty("mastro.obda.stream.buffer.opt");
			if (c3limitProp != null && c3limitProp.length() != 0) {
				try {
					c3limit = Integer.parseInt(c3limitProp);
				} catch (NumberFormatException nfe) {
					this.logger
							.error("Cannot parse value for query optimizer buffer: "
									+ c3limitProp);
				}
			} else
				this.logger
						.warn("Cannot find property mastro.obda.stream.buffer.opt: buffer for query optimizer set to default (10)");
			String c4limitProp = this.properties
					.getProperty("mastro.obda.stream.buffer.low.unf");
			if (c4limitProp != null && c4limitProp.length() != 0) {
				try {
					c4limit = Integer.parseInt(c4limitProp);
				} catch (NumberFormatException nfe) {
					this.logger
							.error("Cannot parse value for low level unfolder buffer: "
									+ c4limitProp);
				}
			} else
				this.logger
						.warn("Cannot find property mastro.obda.stream.buffer.low.unf: buffer for low level unfolder set to default (10)");
		} else
			this.logger
					.warn("Cannot find properties file: cannot set custom buffers size");

		// LinkedBlockingQueue rejects a capacity of 0 or less with IllegalArgumentException, which
		// is not among the exceptions the constructors catch.
		this.c1 = new LinkedBlockingQueue<IConjunctiveQuery>(c1limit);
		this.c2 = new LinkedBlockingQueue<Query>(c2limit);
		this.c3 = new LinkedBlockingQueue<Query>(c3limit);
		this.c4 = new LinkedBlockingQueue<IUnfolderOutput>(c4limit);

		// Parse the SPARQL query against the ontology TBox
		DomainFactory df = DomainFactory.getFactory();
		SymbolManager sm = SymbolManager.getSymbolManager("man");
		ITBox tbox = this.onto.getTbox();
		// The one parsed union of conjunctive queries is shared by the reformulator, the view
		// unfolder and the SQL engine; parser exceptions propagate to the constructor.
		IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df,
				tbox, this.sparqlCode);

		this.logger.info("Instantiating query threads...");
		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: instantiating query threads", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		// Setup the ontology query reformulator
		this.ref = new StreamQueryReformulator(this.c1, ucq);
		// A stage reports to the monitor only when both monitor and record are present; every
		// stage below follows this rule.
		if (this.monitor != null && this.queryRecord != null) {
			this.ref.setQueryMonitor(monitor);
			this.ref.setQueryRecord(queryRecord);
		}
		// Only with a MastroAPI is its reformulator injected; otherwise the stage keeps its own
		// setting.
		if (this.mastro != null)
			this.ref.setQueryReformulator(this.mastro.getIQueryReformulator());
		this.ref.configure(this.properties);
		this.ref.setDomainFactory(df);
		this.ref.setOntology(this.onto);
		// The stage's init runs after configure and every setter.
		this.ref.init();
		this.logger.info("... query reformulator set up!");
		if (this.monitor != null)
			this.monitor
					.createLogMessage(this.queryRecord.getQid(),
							"SETUP: QUERY REFORMULATOR setup completed", "", QueryLogMessage.INFO_LEVEL,
							IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		// Setup the high level unfolder
		this.unf = new MastroStreamRCUnfolder(this.c1, this.c2);
		if (this.monitor != null && this.queryRecord != null) {
			this.unf.setQueryMonitor(monitor);
			this.unf.setQueryRecord(queryRecord);
		}
		this.unf.configure(this.properties);
		this.unf.setDomainFactory(df);
		this.unf.setOntology(this.onto);
		this.unf.init();
		// Dependencies are parsed from the properties only after the unfolder's init.
		this.unf.parseDependencies(this.properties);
		this.logger.info("... high level unfolder set up!");
		// The block definitions are read from the initialized unfolder, so the reformulator is
		// finished in a second step after the unfolder is set up.
		this.ref.setBlockDefinitions(this.unf.getMastroUnfolder()
				.getBlockDefinitions());
		this.logger.info("... TMC contraction blocks set on query reformulator!");
		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: HIGH LEVEL UNFOLDER setup completed", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		// Setup the view optimizer
		this.opt = new Optimizer(this.c2, this.c3);
		if (this.monitor != null && this.queryRecord != null) {
			this.opt.setQueryMonitor(monitor);
			this.opt.setQueryRecord(queryRecord);
		}
		// The symbol manager obtained above is given only to the optimizer.
		this.opt.setSymbolManager(sm);
		this.opt.setDomainFactory(df);
		this.opt.setOntology(this.onto);
		this.opt.configure(this.properties);
		this.opt.init();

		this.logger.info("... view optimizer set up!");
		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: VIEW OPTIMIZER setup completed", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		// Load mapping assertions and dependencies from the mapping manager
		if (this.mastro != null) {
			// With no mapping manager, mapping loading is skipped without any message.
			MappingManager mm = this.mastro.getMappingManager();
			if (mm != null) {
				// A failure while loading mappings is logged and init reports the thread as not
				// ready.
				try {
					// Mapping assertions go only to the unfolder, while dependencies go to both
					// the unfolder and the optimizer.
					this.unf.addMappingAssertions(mm.getComplexMappings());
					this.unf.addDependecies(mm);
					this.opt.addDependencies(mm);
				} catch (DOMException | ParsingException
						| OntologyPredicateMappingMalformedException
						| ParserConfigurationException | SAXException
						| IOException | MappingRewriterStructureException
						| MappingMalformedException
						| TermMappingMalformedException
						| PrimitiveViewMalformedException
						| PrefixManagerException e) {
					e.printStackTrace();
					this.logger.error("Error loading mappings: "
							+ MySqlOBDAQueryMonitor.getStackTrace(e));
					this.setupError = e;
					// Returning here leaves viewUnf and proc unset; run then rethrows setupError
					// before creating any thread.
					return false;
				}
			}
		}
		// Setup the low level unfolder
		this.viewUnf = new MastroStreamViewUnfolder(this.c3, this.c4,
				this.unf.getMastroUnfolder(), ucq);
		// The view unfolder reuses the high-level unfolder's internal unfolder and so sees the
		// mappings loaded above. Unlike the other stages, it gets no init call here.
		this.viewUnf.configure(properties);
		if (this.monitor != null && this.queryRecord != null) {
			this.viewUnf.setQueryMonitor(monitor);
			this.viewUnf.setQueryRecord(queryRecord);
		}
		this.logger.info("... low level unfolder set up!");
		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: LOW LEVEL UNFOLDER setup completed", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		// A missing property keeps one connection, and a non-numeric one logs an error and keeps
		// it. A value below 1 is reset to 1, so "0" yields the single engine and "4" yields the
		// multi-thread engine with 4 connections.
		int nConnections = 1;
		String nConnectionsS = this.properties == null ? null : this.properties
				.getProperty("it.uniroma1.dis.mapping.evaluation.NumberOfConnections");
		if (nConnectionsS != null) {
			try {
				nConnections = Integer.parseInt(nConnectionsS);
				if (nConnections < 1) {
					this.logger
							.error("Number of connections cannot be 0 or less, running only one thread...");
					nConnections = 1;
				}
			} catch (NumberFormatException e) {
				this.logger
						.error("Cannot parse number of connections for SQL evaluation, running only one...");
			}
		}
		// Both engine variants take c4, the parsed query and this thread.
		if (nConnections == 1) {
			this.logger.info("Evaluating queries using 1 connection");
			this.proc = new MastroStreamSQLEngine(this.c4, ucq, this);
		} else {
			this.logger.info("Evaluating queries using " + nConnections
					+ " connections");
			this.proc = new MastroMultiThreadSQLEngine(this.c4, ucq, this,
					nConnections);
		}

		if (this.monitor != null && this.queryRecord != null) {
			this.proc.setQueryMonitor(monitor);
			this.proc.setQueryRecord(queryRecord);
		}
		this.proc.configure(this.properties);
		this.proc.setDomainFactory(df);
		this.proc.setOntology(this.onto);
		this.proc.init();
		
		// The export data must be a JSON object with string fields password, username, driver, url
		// and insertStatement. If a key is missing, JSONObject.get throws JSONException; it is
		// logged, and init reports the thread as not ready.
		if (queryRecord != null && queryRecord.getExportToDbData() != null && queryRecord.getExportToDbData().trim().length() != 0) {
			logger.info("Setting up export to DB information for SQL engine...");
			try {
				JSONObject json = new JSONObject(queryRecord.getExportToDbData());
				// The casts expect string values; a value of another JSON type raises
				// ClassCastException, which neither catch below handles.
				String password = (String) json.get("password");
				String username = (String) json.get("username");
				String driver = (String) json.get("driver");
				String url = (String) json.get("url");
				// The DBInfo constructor takes url, driver, username and password in that order.
				DBInfo info = new DBInfo(url, driver, username, password);
				String insertStatement = (String) json.get("insertStatement");

				proc.setExportToDbData(info);
				proc.setExportInsertStatement(insertStatement);
			} catch (JSONException e) {
				e.printStackTrace();
				this.logger.error(e.getMessage(), e);
				this.setupError = e;
				return false;
			} catch (EQLProcessorException e) {
				e.printStackTrace();
				this.setupError = e;
				return false;
			}
		}

		this.logger.info("... SQL engine set up!");
		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: SQL engine setup completed", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		this.logger.info("Creating monitors");
		return true;
	}

	/**
	 * Must follow a successful init, which run ensures by checking ready first. Each stage is
	 * given the Thread of its upstream stage as predecessor, so that Thread is created before the
	 * next stage is wrapped.
	 */
	public void runQuery() throws FileNotFoundException, IOException,
			QuOntoOptimizerException, QuOntoConfigurationException,
			QuOntoInitializationException, SparqlUCQParserException,
			OntologyAlphabetException, UnrecognizedTypeException,
			SparqlUCQLanguageException, QuOntoReformulatorException,
			QuOntoUnfolderException, QuOntoUnfolderProcessorException {

		this.logger.info("Running query");
		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: Running query", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		this.logger.info("Starting threads");
		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: Starting threads", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);

		this.reformulator = new Thread(this.ref);
		this.unf.setPredecessor(this.reformulator);
		this.unfolder = new Thread(this.unf);
		this.opt.setPredecessor(this.unfolder);
		this.optimizer = new Thread(this.opt);
		this.viewUnf.setPredecessor(this.optimizer);
		this.viewUnfolder = new Thread(this.viewUnf);
		this.proc.setPredecessor(this.viewUnfolder);
		this.sqlEngine = new Thread(this.proc);

		// These names label the stage threads in thread dumps and in logging that includes thread
		// names.
		this.reformulator.setName("ref");
		this.unfolder.setName("unf");
		this.optimizer.setName("opt");
		this.viewUnfolder.setName("viewUnf");
		this.sqlEngine.setName("SQLEngine");

		// Threads start from the SQL engine back to the reformulator, so every consumer is already
		// running before its producer begins.
		this.sqlEngine.start();
		this.viewUnfolder.start();
		this.optimizer.start();
		this.unfolder.start();
		this.reformulator.start();

		if (this.monitor != null)
			this.monitor.createLogMessage(this.queryRecord.getQid(),
					"SETUP: thread started", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
	}

	/**
	 * Reports state 2 at start and state 3 at the end. Without a monitor, completion is only
	 * logged. Anything thrown while reporting ends in the outer catch, which only logs it.
	 */
	@Override
	public void run() {

		try {
			// Start timestamp; after the joins it is replaced by the elapsed time.
			this.time = System.currentTimeMillis();
			if (this.monitor != null) {
				this.monitor.createLogMessage(this.queryRecord.getQid(),
						"Query Thread Started", "", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
				this.monitor
						.setQueryState(this.queryRecord, IOBDAQueryMonitor.QUERY_STATE_RUNNING);
			}
			// Set before the ready check, so it is briefly true even when setup failed.
			this.isRunning = true;
			Throwable t = null;
			try {
				if (!this.ready) {
					// Rethrowing the stored setup failure sends it to the matching catch below, so
					// setup errors are reported like runtime errors, with the original exception.
					throw this.setupError;
				}
				this.runQuery();
				// Wait for each pipeline stage in order and record its totals
				this.reformulator.join();
				// With no monitor, this.monitor throws NullPointerException, a RuntimeException
				// that is swallowed. Totals are then skipped silently, and failing monitor calls
				// are ignored the same way.
				try {
					this.monitor
							.insertQueryRecordDetail(this.queryRecord.getQid(),
									"Total ontology rewritings",
									this.monitor.getQueryInfoElementCount(
											this.queryRecord.getQid(), IOBDAQueryMonitor.REWRITING_THREAD) + "");
				} catch (RuntimeException e) {
				}
				this.unfolder.join();
				try {
					this.monitor
							.insertQueryRecordDetail(this.queryRecord.getQid(),
									"Total high level unfolded queries",
									this.monitor.getQueryInfoElementCount(
											this.queryRecord.getQid(), IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD) + "");
				} catch (RuntimeException e) {
				}
				this.optimizer.join();
				try {
					this.monitor
							.insertQueryRecordDetail(this.queryRecord.getQid(),
									"Total optimized queries",
									this.monitor.getQueryInfoElementCount(
											this.queryRecord.getQid(), IOBDAQueryMonitor.OPTIMIZING_THREAD) + "");
				} catch (RuntimeException e) {
				}
				this.viewUnfolder.join();
				try {
					this.monitor
							.insertQueryRecordDetail(this.queryRecord.getQid(),
									"Total low level unfolded",
									this.monitor.getQueryInfoElementCount(
											this.queryRecord.getQid(), IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD) + "");
				} catch (RuntimeException e) {
				}

				this.logger.info("Waiting for SQL thread to finish...");
				// The SQL engine is joined last, and no total is recorded for it.
				this.sqlEngine.join();
			} catch (FileNotFoundException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (IOException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (QuOntoOptimizerException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (QuOntoConfigurationException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (QuOntoInitializationException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (SparqlUCQParserException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (OntologyAlphabetException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (UnrecognizedTypeException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (SparqlUCQLanguageException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (QuOntoReformulatorException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (QuOntoUnfolderException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (QuOntoUnfolderProcessorException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (InterruptedException e) {
				this.hasErrors = true;
				e.printStackTrace();
				t = e;
			} catch (Throwable objError) {
				this.hasErrors = true;
				objError.printStackTrace();
				t = objError;
			}

			// Cleared on both success and failure.
			this.isRunning = false;

			this.logger.info("Exiting");
			// For example, a start at 1000 and an end at 4500 give a recorded time of 3500 ms.
			this.time = System.currentTimeMillis() - this.time;
			if (this.monitor != null) {
			this.monitor.insertQueryRecordDetail(this.queryRecord.getQid(),
					"Total execution time", this.time + "");

			// t is non-null here, because every catch that sets hasErrors also sets t.
			if (this.hasErrors) {
				String st = this.getStackTrace(t);
				QueryErrorElement qee = new QueryErrorElement();
				qee.setQid(this.queryRecord.getQid());
				qee.setThrown(t);
				qee.setStackTrace(st);
				this.monitor.createErrorElement(this.queryRecord.getQid(),
						IOBDAQueryMonitor.MAIN_QUERY_THREAD, t,
						"Query Thread Finished with errors");
				this.monitor.createLogMessage(this.queryRecord.getQid(),
						"Query Thread Finished with errors", "Execution time "
								+ this.time + " ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
				t.printStackTrace();
			} else {
				this.monitor.createLogMessage(this.queryRecord.getQid(),
						"Query Thread Finished", "Execution time " + this.time
								+ " ms", QueryLogMessage.INFO_LEVEL, IOBDAQueryMonitor.MAIN_QUERY_THREAD);
			}
			// The finished state is set whether or not errors occurred.
			this.monitor.setQueryState(this.queryRecord, IOBDAQueryMonitor.QUERY_STATE_FINISHED);
			} else if (this.hasErrors) {
				// Without a monitor, a successful run leaves only the "Exiting" log line.
				this.logger.error("Query Thread Finished with errors: "
						+ this.getStackTrace(t));
			}
		} catch (Throwable t) {
			// Reached when a monitor call outside the guarded totals throws; the query state is
			// then left as last set, and the trace goes to both standard error and the logger.
			String trace = "\n\n\nFATAL ERROR!!!\n\n\n"
					+ MySqlOBDAQueryMonitor.getStackTrace(t);
			System.err.println(trace);
			logger.error(trace);
		}
	}

	/**
	 * Delegates to the SQL engine; returns 0 when init did not get far enough to create it.
	 */
	public int getAvailableRowsCount() {
		if (this.proc != null) {
			return this.proc.getRowsCount();
		}
		return 0;
	}

	/**
	 * Builds a type line, a message line and one line per stack frame. For a frameless exception
	 * with no message, the text ends "Message: null\nStackTrace:", and trim drops the trailing
	 * space after the final label.
	 */
	private String getStackTrace(Throwable t) {
		String st = "ThrowableType: " + t.getClass();
		st += "\nMessage: " + t.getMessage();
		st += "\nStackTrace: ";
		StackTraceElement[] els = t.getStackTrace();
		for (int i = 0; i < els.length; i++) {
			st += "\n" + els[i].toString();
		}
		return st.trim();
	}

	/**
	 * Calls Thread.stop on each stage thread. Unlike setStopRequested, no stop markers are queued,
	 * and every thread must have been created by runQuery first.
	 */
	public void kill() {
		this.reformulator.stop();
		this.unfolder.stop();
		this.optimizer.stop();
		this.viewUnfolder.stop();
		this.sqlEngine.stop();
	}

	public Logger getLogger() {
		return this.logger;
	}

	/**
	 * Only stored here and returned by getTargetDbInfo.
	 */
	public void setTargetDbInfo(DBInfo i) {
		this.target_db_info = i;
	}

	public DBInfo getTargetDbInfo() {
		return this.target_db_info;
	}

}
