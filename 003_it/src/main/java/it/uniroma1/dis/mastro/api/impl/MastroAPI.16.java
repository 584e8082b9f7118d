package it.uniroma1.dis.mastro.api.impl;
import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.OBDAMainMemoryQueryMonitor;
import com.quavidor.unfold.model.json.JSONQueryCatalog;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.query.construct.OBDAConstructQueryRunner;
import it.uniroma1.dis.mastro.api.tools.GraphMLReferenceHandler;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import org.semanticweb.owlapi.model.OWLDataIntersectionOf;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLOntology;

public class MastroAPI implements IMastroOntologyAPI, Serializable {
	
	private IOntology onto;
	private OWLOntology owlOntology;
	private ITBox tbox;
	private GraphMLReferenceHandler graphRef = new GraphMLReferenceHandler();
	private IABox abox;
	private String propertiesFilePath;
	private PropertiesMastroConsistencyCheckThread ccthread;
	private IOBDAQueryMonitor obdaQueryMonitor;
	private OBDAQueryRunner runner;
	private OBDAConstructQueryRunner constructRunner;

	private QuontoCoreInstance quonto;

	private Properties reasonerProperties = new Properties();
	private List<String> initMessages = new LinkedList<String>();
	private long inizializationTime = -1;

	private OBDALogger logger;
	private boolean hasCCRun = false;
	
	private boolean externalTboxProvided;

	private PredicateTreeBuilder treeBuilder;
	private String constructResultsFolderPath;
	private boolean constructResultsFolderPathIsSet = false;
	
	private Map<String, List<String>> owlDataPropertyToRangeMap = new HashMap<String, List<String>>();
	private JSONQueryCatalog jsonQueryCatalog;
	private String jsonQueryCatalogFilePath;
	
	
	
	/**
	 * Runs configuration steps in a fixed order: log limit, date formats, GraphML, construct
	 * folder, autoinit. A failure in the early steps is logged and skipped. A failure during
	 * ontology, tree or monitor setup is thrown as MastroRuntimeException. When autoinit is off,
	 * the method returns before the monitor, JSON catalog and RDF upload steps, and before
	 * setReady.
	 */
	protected void propertiesInit() {

		String limitString = getProperties().getProperty("mastro.system.log.limit");
		int logLimit = 10000;
		if (limitString != null) {
			try {

				logLimit = Integer.parseInt(limitString);

			} catch (Throwable t) {
				// An unparsable value keeps the default limit of 10000.
				addLogMessage("MASTRO", "WARNING", "Wrong value for log limit found in properties file (mastro.system.log.limit) using 10000");
			}
			
		}
		logger.setLogLimit(logLimit);
		// manage date / datetime formats in SparqlParser
		try {
			initMessages.add("Setting date and datetime formats");
			boolean dateFormatSet = false;
			boolean datetimeFormatSet = false;
			// Formats are read only when a properties file path is known; without one, both
			// warnings below are always logged.
			if (this.propertiesFilePath != null) {
				String sqlDateFormat = this.reasonerProperties.getProperty("mastro.sql.date.format");
				String sqlDatetimeFormat = this.reasonerProperties.getProperty("mastro.sql.datetime.format");
				String sqlDatetimeLocale = this.reasonerProperties.getProperty("mastro.sql.locale");
				if (sqlDateFormat != null && !sqlDateFormat.trim().equals("")) {
					// These are static fields, so the formats apply to every SparqlUCQParser in
					// the JVM, not just this instance.
					SparqlUCQParser.DATE_FORMAT = sqlDateFormat;
					dateFormatSet = true;
				}
				if (sqlDatetimeFormat != null && !sqlDatetimeFormat.trim().equals("")) {
					SparqlUCQParser.DATE_TIME_FORMAT = sqlDatetimeFormat;
					datetimeFormatSet = true;
				}
				if(sqlDatetimeLocale != null && sqlDatetimeLocale.trim().length()!=0) {
					// The value is a BCP 47 tag such as "it-IT"; ill-formed subtags and everything
					// after them are dropped.
					Locale loc = Locale.forLanguageTag(sqlDatetimeLocale);
					// This changes the default locale of the whole JVM, so all other
					// locale-sensitive formatting in the process is affected too.
					Locale.setDefault(loc);
					SparqlUCQParser.DATE_LOCALE = loc;
				}
			}
			if (!dateFormatSet) {
				addLogMessage("MASTRO", "WARNING", "Property file does not contain date formats. Default specified in SparqlUCQParser will be used");
			}
			if (!datetimeFormatSet) {
				addLogMessage("MASTRO", "WARNING", "Property file does not contain datetime formats. Default specified in SparqlUCQParser will be used");
			}
		} catch (Throwable t) {
			addError(t);
			addLogMessage("MASTRO", "WARNING", "Cannot set date / datetime formats. Defaults specified in SparqlUCQParser will be used. Error found: " + t.getMessage());
		};
		
		String graphmlFilePath = this.reasonerProperties.getProperty("input.file.graphml");
		try {
			initMessages.add("Load graphml file");
			boolean found = false;
			if(graphmlFilePath != null && graphmlFilePath.trim().length()!=0) {
				addLogMessage("MASTRO", "INFO", "Searching GRAPHML file in " + graphmlFilePath);
				File f = new File(graphmlFilePath);
				// A configured but missing file is not an error; references stay disabled and only
				// a warning is logged.
				if (f.exists()) {
					addLogMessage("MASTRO", "INFO", "Loading GRAPHML file at "+graphmlFilePath);
					this.graphRef.load(graphmlFilePath);
					found = true;
				}
			}
			if (!found) {
				addLogMessage("MASTRO", "WARNING", "Cannot load GRAPHML file: no references enabled. Cannot find reference file.");
			}
		} catch (Throwable t) {
			addError(t);
			addLogMessage("MASTRO", "WARNING", "Cannot load GRAPHML file: no references enabled. Message: " + t.getMessage());
		}
		
		// Load construct query folder path
		String propConstructResultFolder = this.reasonerProperties.getProperty("mastro.obda.query.construct.result.folder");
		// A null or blank property leaves constructResultsFolderPathIsSet false, which keeps the
		// construct query runner from starting below.
		if (propConstructResultFolder == null) {
			addLogMessage("MASTRO", "WARNING", "Property mastro.obda.query.construct.result.folder is null");
		} else if (propConstructResultFolder.trim().length() > 0) {
			File constructDirectory = new File(propConstructResultFolder);
			if (constructDirectory.exists()) {
				this.constructResultsFolderPath = propConstructResultFolder;
				this.constructResultsFolderPathIsSet = true;
			} else { // create the folder
				try {
					// mkdir creates only the last path component, so the parent folder must
					// already exist.
					boolean mkDir = constructDirectory.mkdir();
					if (!mkDir)  {
						throw new Exception("Problems while creating folder for construct queries results in path=" + propConstructResultFolder);
					}
					this.constructResultsFolderPath = propConstructResultFolder;
					this.constructResultsFolderPathIsSet = true;
				} catch (Throwable t) {
					addError(t);
					addLogMessage("MASTRO", "WARNING", "Problems while creating folder for construct queries results in path=" + propConstructResultFolder);
				}
			}
		} else {
			addLogMessage("MASTRO", "WARNING", "Property mastro.obda.query.construct.result.folder is an empty String");
		}
				
		
		// Timing starts here, after the earlier steps, and stops once the ontology is created.
		long initTime = System.currentTimeMillis();
		
		// Check autoinit
		boolean autoInit = false;
		try {
			String ai = this.reasonerProperties.getProperty("mastro.system.autoinit");
			if( ai != null && !ai.equals("")) {
				// parseBoolean never throws; only "true", ignoring case, enables autoinit, and any
				// other text disables it.
				autoInit = Boolean.parseBoolean(ai);
			}
		} catch(Throwable t) {
			this.setError(t);
			this.addLogMessage("MASTRO", "ERROR", "Cannot decode autoinit parameter...");
		}
		if(!autoInit) {
			return;
		}
		
		// Check if you need auto-initialization
		String tboxFile = this.reasonerProperties.getProperty("input.file.tbox");
		String aboxFile = this.reasonerProperties.getProperty("input.file.mappings");
		String consFile = this.reasonerProperties.getProperty("input.file.constraints");

		
		// Both paths must be present to create the ontology. If either is absent, no ontology is
		// built, yet the steps after this block still run.
		if(tboxFile != null && aboxFile != null) {
			
			// A path that is present but blank is fatal, unlike a path that is absent.
			if(tboxFile.trim().equals("")) {
				this.addLogMessage("MASTRO", "ERROR", "TBox file path is empty");
				MastroRuntimeException mre =  new MastroRuntimeException("TBox file path is empty");
				setError(mre);
				throw mre;
			}	
			
			if(aboxFile.trim().equals("")) {
				this.addLogMessage("MASTRO", "ERROR", "Mappings file path is empty");
				MastroRuntimeException mre = new MastroRuntimeException("Mappings file path is empty");
				setError(mre);
				throw mre;
			}
			
			// Init the reasoner
			try {
				
				this.addLogMessage("MASTRO", "CONFIG", "Input TBox file: " + tboxFile);
				this.addLogMessage("MASTRO", "CONFIG", "Input Mappings file: " + aboxFile);
				this.addLogMessage("MASTRO", "CONFIG", "Input Constraints file: " + consFile);
				
				this.reasonerProperties.setProperty("input.file.tbox", tboxFile);
				this.reasonerProperties.setProperty("input.file.mappings", aboxFile);
				
				initMessages.add("Creating ontology...");
				createOntology(tboxFile, consFile, aboxFile);
				initMessages.add("Ontology created!");
				
			} catch(OBDAReasonerException e) {
				
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
				throw new MastroRuntimeException(e);
			} catch (ClassNotFoundException e) {
				
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
				throw new MastroRuntimeException(e);
			} catch (SQLException e) {
				
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
				throw new MastroRuntimeException(e);
			}

			// createOntology must have filled all four fields; any left null stops initialization.
			if(onto == null || tbox == null || abox == null || quonto == null) {
				this.addLogMessage("MASTRO", "ERROR", "cannot initialize the ontology");
				throw new MastroRuntimeException("Cannot initialize the ontology");
			}
			
			this.addLogMessage("MASTRO", "INIT", "Instance initialized");

			this.setReady();
			

			// create the consistency check thread (not started here)
			ccthread = new PropertiesMastroConsistencyCheckThread(this);
			
			this.hasCCRun=false;
		} // end initialization
		initTime = System.currentTimeMillis() - initTime;
		addLogMessage("MASTRO", "INFO", "Inizialization time (ms) " + initTime);
				
		// Predicate trees are built from the loaded TBox only when no external TBox was provided.
		if (!externalTboxProvided) {
			treeBuilder = new PredicateTreeBuilder(this);
			try {
				treeBuilder.buildConceptsTree();
				treeBuilder.buildRolesTree();
				treeBuilder.buildAttributesTree();
			} catch (PrefixManagerException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Error while creating predicate trees: " + e.getMessage());
				throw new MastroRuntimeException(e);
			}
		}



		try {
			initMessages.add("Initializing query thread monitor");
			this.addLogMessage("MASTRO", "INFO", "Inizializing the OBDA Query Thread Monitor");
			String qmClass = getProperties().getProperty("mastro.obda.stream.query.monitor.class");
			String u = getProperties().getProperty("mastro.obda.stream.query.db.url");
			String d = getProperties().getProperty("mastro.obda.stream.query.db.driver");
			String us = getProperties().getProperty("mastro.obda.stream.query.db.username");
			String p = getProperties().getProperty("mastro.obda.stream.query.db.password");
			// A missing delay makes parseInt throw NumberFormatException, so the 500 ms default
			// below is kept.
			String loopDelayMs = getProperties().getProperty("mastro.obda.stream.query.monitor.loop.delay.ms");
			String monitor_autostart = getProperties().getProperty("mastro.obda.stream.query.monitor.autostart");
			String monitor_mainmemory_logsize = getProperties().getProperty("mastro.obda.stream.query.monitor.mainmemory.log.size");
			int mainMemoryLogSize = 1000;
			if(monitor_mainmemory_logsize != null) {
				try {
					mainMemoryLogSize = Integer.parseInt(monitor_mainmemory_logsize);
				} catch (NumberFormatException e) {
					this.addLogMessage("MASTRO", "INFO", "Cannot parse OBDA main memory query monitor log size (using default): " + monitor_mainmemory_logsize);
				}
			}
			boolean bMonitorAutostart = true;
			// Only "false", after trimming and ignoring case, disables autostart; any other value,
			// or none, keeps it on.
			if(monitor_autostart != null && monitor_autostart.trim().toLowerCase().equals("false")) {
				bMonitorAutostart = false;
			}
			int intLoopDelayMs = 500;
			try {
				intLoopDelayMs = Integer.parseInt(loopDelayMs);
			} catch (NumberFormatException e) {
				this.addLogMessage("MASTRO", "INFO", "Cannot parse OBDA query runner loop delay ms (using default): " + loopDelayMs);
			}

			if(qmClass != null && qmClass.trim().length() != 0) {
				
				this.addLogMessage("MASTRO", "INFO", "Monitor type: " + qmClass);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB URL: " + u);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB DRIVER: " + d);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB USERNAME: " + us);
				// The password itself is never logged; an absent password is logged as null.
				this.addLogMessage("MASTRO", "INFO", "Monitor DB PASSWORD: " + (p != null ? "********" : p));

				// The named class needs a public no-argument constructor and must implement
				// IOBDAQueryMonitor, otherwise the cast fails.
				this.obdaQueryMonitor = (IOBDAQueryMonitor)Class.forName(qmClass).newInstance();
				// Only the MySQL monitor receives JDBC parameters and clears pending queries, and
				// setup must come before that cleanup.
				if(this.obdaQueryMonitor instanceof MySqlOBDAQueryMonitor) {
					obdaQueryMonitor.setJDBCParameters(u, d, us, p);
					obdaQueryMonitor.setup();
					obdaQueryMonitor.cleanPendingQueries();
				} else {
					obdaQueryMonitor.setup();
				}

				this.addLogMessage("MASTRO", "INFO", "[QUERY RUNNER] Cleaning pending and interrupted queries");
				
				// The runner is created even when autostart is off, so the construct runner
				// condition below can still hold.
				this.runner = new OBDAQueryRunner(getProperties(), this, intLoopDelayMs);
				runner.setQueryMonitor(this.obdaQueryMonitor);

				
				if(bMonitorAutostart) {
					Thread runnerThread = new Thread(runner);
					runnerThread.setName("[OBDA_QUERY_RUNNER]");
					runnerThread.start();
					this.addLogMessage("MASTRO", "INFO", "OBDA query runner loop started");
				} else {
					this.addLogMessage("MASTRO", "WARNING", "OBDA query runner autostart disabled in mastro.properties");
				}

				// Log size for main memory monitor
				if(this.obdaQueryMonitor instanceof OBDAMainMemoryQueryMonitor) {
					this.addLogMessage("MASTRO", "INFO", "Setting OBDA main memory query monitor" + "OBDA log size to " + mainMemoryLogSize);
					OBDAMainMemoryQueryMonitor mon = (OBDAMainMemoryQueryMonitor)this.obdaQueryMonitor;
					mon.setLogSize(mainMemoryLogSize);
				}
			} else {
				this.addLogMessage("MASTRO", "WARNING", "Cannot find mastro.obda.stream.query.monitor.class parameter: cannot start QUERY RUNNER");
			}
		} catch(InstantiationException e) {
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch(IllegalAccessException e) {
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch(ClassNotFoundException e) {
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (MastroException e) {
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		}
		
		// The range map is built only when an OWL ontology was loaded.
		if(this.owlOntology != null)
		{
			this.createDataPropertyRangeMap();
		}
		
		/*
		* Start the Construct Query Runner if the construct output folder is properly set 
		*/
		if (this.constructResultsFolderPathIsSet && this.runner!=null && this.obdaQueryMonitor!=null) {
			try {
				if (this.obdaQueryMonitor instanceof MySqlOBDAQueryMonitor) {
					this.obdaQueryMonitor.cleanPendingConstructQueries();
					this.addLogMessage("MASTRO", "INFO", "[QUERY RUNNER] Cleaning pending and interrupted Construct queries");
				}
				// start the Construct Query Runner
				initMessages.add("Initializing Construct query runner");
				this.addLogMessage("MASTRO", "INFO", "Initializing Construct query runner");
				String loopDelayMs = getProperties().getProperty("mastro.obda.stream.query.monitor.loop.delay.ms");
				int intLoopDelayMs = 1000;
				try {
					// This runs 500 ms slower than the query runner. For example, a property of
					// 500 gives 1000 ms, and a missing or bad value also gives 1000.
					intLoopDelayMs = Integer.parseInt(loopDelayMs) + 500;
				} catch (NumberFormatException e) {
					this.addLogMessage("MASTRO", "INFO", "Cannot parse OBDA query runner loop delay ms (using default): " + loopDelayMs);
				}
				String monitor_autostart = getProperties().getProperty("mastro.obda.stream.query.monitor.autostart");
				boolean bMonitorAutostart = true;
				if(monitor_autostart != null && monitor_autostart.trim().toLowerCase().equals("false")) {
					bMonitorAutostart = false;
				}
				this.constructRunner = new OBDAConstructQueryRunner(getProperties(), this, intLoopDelayMs);
				if(bMonitorAutostart) {
					Thread runnerThread = new Thread(this.constructRunner);
					runnerThread.setName("[OBDA_CONSTRUCT_QUERY_RUNNER]");
					runnerThread.start();
					this.addLogMessage("MASTRO", "INFO", "OBDA Construct query runner loop started");
				} else {
					this.addLogMessage("MASTRO", "WARNING", "OBDA Construct query runner autostart disabled in mastro.properties");
				}
			} catch(Exception e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", "Construct runner initialization error: " + e.getMessage());
			}
		}
		
		// *****************************
		// Load JSON catalog
		// *****************************
		if(this.propertiesFilePath != null)
		{
			try {
				// The catalog sits next to the properties file. For example,
				// /opt/m/mastro.properties gives /opt/m/query_catalog.json.
				String specificationFolderPath = (this.propertiesFilePath).substring(0,(this.propertiesFilePath.lastIndexOf(File.separator)));
				this.jsonQueryCatalogFilePath = specificationFolderPath + File.separator + "query_catalog.json";
				File jsonQueryCatalogFile = new File(jsonQueryCatalogFilePath);
				if(jsonQueryCatalogFile.exists())
				{
					this.jsonQueryCatalog = JSONQueryCatalog.loadFromFile(jsonQueryCatalogFilePath);
					this.addLogMessage("MASTRO", "INFO","JSON Query Catalog loaded from file " + jsonQueryCatalogFilePath);
				}
				else
				{
					// A new file gets "{}" so a later loadFromFile reads valid JSON; in memory the
					// catalog starts empty either way.
					if(jsonQueryCatalogFile.createNewFile()) {
						this.addLogMessage("MASTRO", "INFO","New JSON Query Catalog file created in " + jsonQueryCatalogFilePath);
						// writing the default ({} empty json) file content
						BufferedWriter w = new BufferedWriter(new FileWriter(jsonQueryCatalogFilePath));
						w.write("{}");
						w.newLine();
						w.flush();
						w.close();
						
					} else {
						this.addLogMessage("MASTRO", "WARNING", "Cannot create new JSON Query Catalog file in " + jsonQueryCatalogFilePath);
					}
					jsonQueryCatalog = new JSONQueryCatalog();
				}
			} catch(Throwable t) {
				this.addLogMessage("MASTRO", "WARNING", "Cannot load JSON Query Catalog");
				this.addLogMessage("MASTRO", "WARNING", "Initialization error: " + t.getMessage());
				this.addLogMessage("MASTRO", "WARNING", "=============================================================");
				t.printStackTrace();
				this.addLogMessage("MASTRO", "WARNING", "=============================================================");
			}
		}
		else
		{
			this.jsonQueryCatalog = new JSONQueryCatalog();
		}
		
		String rdfFolder = getProperties().getProperty("mastro.rdf.jena.datasets.upload");
		this.addLogMessage("MASTRO", "INFO", "Automatic upload of RDF models from " + rdfFolder);
		if (rdfFolder != null) {
			File folder = new File(rdfFolder);
			if (folder.isDirectory()) {
				// listFiles returns entries in no guaranteed order, so files are uploaded in an
				// unspecified order.
				File[] listOfFiles = folder.listFiles();
				for (int i=0; i<listOfFiles.length; i++) {
					if (listOfFiles[i].isFile()) {	
						// Each regular file is passed as a file: URI string under the AUTO_UPLOAD
						// name.
						String fileName = listOfFiles[i].toURI().toString();
						this.addRDFFileToModel("AUTO_UPLOAD", fileName);
					} else if (listOfFiles[i].isDirectory()) {
						this.addLogMessage("MASTRO", "WARNING", "Found a directory in RDF directory, it will be ignored.");
					}
				} // end for
			} else {
				this.addLogMessage("MASTRO", "WARNING", "RDF directory specified in mastro.properties is not a directory, found " + rdfFolder);
			}
		} // end if
		// The stored time covers only the span up to ontology creation, not the monitor, catalog
		// or RDF steps.
		this.inizializationTime = initTime;
		// setReady may run twice, here and after ontology creation.
		this.setReady();
	}
	
	
	
	
	
	// Maps each data property IRI to the IRIs of the datatypes in its declared ranges
	private void createDataPropertyRangeMap(){
		Set<OWLDataProperty> dataProps = this.owlOntology.getDataPropertiesInSignature();
		for(OWLDataProperty dp : dataProps) {
			List<String> curr = new LinkedList<String>();
			Set<OWLDataPropertyRangeAxiom> dataRangeAxioms = this.owlOntology.getDataPropertyRangeAxioms(dp);
			for(OWLDataPropertyRangeAxiom dpra : dataRangeAxioms) {
				OWLDataRange dr = dpra.getRange();
				// Only plain datatypes and intersections contribute IRIs; other range kinds add
				// nothing, and a property with no range axioms maps to an empty list.
				if(dr instanceof OWLDatatype) {
					OWLDatatype dt = (OWLDatatype)dr;
					curr.add(dt.getIRI().toString());
				} else if (dr instanceof OWLDataIntersectionOf) {
					curr.addAll(getListFromIntersection((OWLDataIntersectionOf)dr));
				}
			}
			// put replaces any earlier entry for the same IRI.
			this.owlDataPropertyToRangeMap.put(dp.getIRI().toString(), curr);
		}
	}




}
