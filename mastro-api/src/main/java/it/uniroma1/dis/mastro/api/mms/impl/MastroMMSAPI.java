/*
 * Extends the base Mastro API with an MMS setup path and a meta-query interface. Construction may
 * run propertiesInit, which reads logging, date-format and graph settings. When autoinit is on, it
 * builds the whole ontology through createOntology, then starts a query monitor and two
 * query-runner threads that share it. createOntology fills the reasoner state in a fixed order
 * (TBox and constraints, ABox, ontology and core instance, deductive closure, reformulator, axiom
 * maps, unfolder, unfolder processor, intensional reasoner), recording each stage's failure with
 * setError before wrapping it. Extensional axioms collected during TBox parsing and closure travel
 * in one shared set to loadOWLAssertions, which turns them into mappings and views of a
 * mapping-rewriter ABox. The mtq_MMS methods read and write meta-query records in the monitor;
 * records marked directly evaluable or first-order after prepare are forwarded to the inherited
 * first-order methods by the record's first-order id.
 */
package it.uniroma1.dis.mastro.api.mms.impl;

import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.unfold.mastro.MastroUnfolder;
import com.quavidor.unfold.model.IRITemplateManagerException;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.impl.MastroIntensionalReasoner;
import it.uniroma1.dis.mastro.api.impl.PropertiesMastroConsistencyCheckThread;
import it.uniroma1.dis.mastro.api.mms.IMastroMMSOntologyAPI;
import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQParserException;
import it.uniroma1.dis.mastro.api.mms.monitor.IOBDAMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.monitor.MetaQueryRecord;
import it.uniroma1.dis.mastro.api.mms.query.parser.MetaSparqlUCQParser;
import it.uniroma1.dis.mastro.api.mms.thread.impl.MMSOBDAQueryRunner;
import it.uniroma1.dis.mastro.api.mms.utilities.IntensionalToExtensionalAxiomTranslator;
import it.uniroma1.dis.mastro.api.r2rml.R2RMLMappingParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.parsers.NewConstraintParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerInitializerThread;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IMappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingDomainFactory;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.BlockedMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveInclusionMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.ViewProjectionMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingNSParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class MastroMMSAPI extends MastroAPI implements IMastroMMSOntologyAPI, Serializable
{
	private static final long serialVersionUID = -4453079963864802217L;
	/**
	 * MMS query monitor, created by reflection in propertiesInit. It stays null when autoinit is
	 * off or no monitor class is configured. Every mtq_MMS method dereferences it, so those
	 * methods need a propertiesInit that reached the monitor setup.
	 */
	private IOBDAMMSQueryMonitor mmsQueryMonitor;
	/**
	 * Runner for meta queries, driven by the same monitor as the general OBDA runner; it runs on
	 * its own thread only when autostart is enabled.
	 */
	private MMSOBDAQueryRunner mmsRunner;

	/**
	 * The default constructor always runs propertiesInit after the superclass constructor, so the
	 * full property-driven setup happens during construction.
	 */
	public MastroMMSAPI()
	{
		super();
		propertiesInit();
	}

	/**
	 * This constructor and the other constructors without a noinit flag do not call propertiesInit
	 * in this class's code.
	 */
	public MastroMMSAPI(String propFilePath)
	{
		super(propFilePath);
	}

	/**
	 * With noinit true, propertiesInit is skipped and the monitor and runners stay unset; with
	 * false it runs right after the superclass constructor.
	 */
	public MastroMMSAPI(String propFilePath, boolean noinit)
	{
		super(propFilePath, noinit);
		if (!noinit) 
			propertiesInit();		
	}


	public MastroMMSAPI(Properties prop)
	{
		super(prop);
	}

	public MastroMMSAPI(Properties prop, ITBox tbox)
	{
		super(prop, tbox);
	}

	/**
	 * Runs propertiesInit only when noinit is false, after the superclass has received both the
	 * properties and the TBox.
	 */
	public MastroMMSAPI(Properties prop, ITBox tbox, boolean noinit)
	{
		super(prop, tbox, noinit);
		if (!noinit)
			propertiesInit();
	}

	public MastroMMSAPI(Properties prop, boolean noinit)
	{
		super(prop, noinit);		
		if (!noinit)
			propertiesInit();
	}

	/**
	 * Runs the property-driven setup in stages whose failures are mostly logged rather than
	 * thrown, so a bad log limit, date format or graph file does not stop initialization. Only a
	 * blank input path or a failed ontology build throws. When mastro.system.autoinit is absent or
	 * not true, the method returns before the query monitor setup and before the final
	 * setInitializationTime and setReady calls.
	 */
	@Override
	protected void propertiesInit()
	{
		// This default is kept when the property is missing or not an integer. For example, "5k"
		// makes parseInt throw, a warning is logged and the limit stays 10000.
		int logLimit = 10000;
		String limitString = getProperties().getProperty("mastro.system.log.limit");
		if (limitString!=null)
		{
			try
			{
				logLimit  = Integer.parseInt(limitString);						
			}
			catch (Throwable t)
			{
				addLogMessage("MASTRO", "WARNING", "Wrong value for log limit found in properties file "+
						"(mastro.system.log.limit) using 10000");
			}
		}
		getOBDALogger().setLogLimit(logLimit);
		//try read date format and datetime format and set it to SparqlUCQParser
		try
		{
			getInitMessages().add("Setting date and datetime formats");
			boolean dateFormatSet = false;
			boolean datetimeFormatSet = false;
			// Formats are read only when getPropertiesFilePath is not null; otherwise nothing is
			// read and both warnings below are logged.
			if (this.getPropertiesFilePath() != null){
				String sqlDateFormat = getProperties().getProperty("mastro.sql.date.format");
				String sqlDatetimeFormat = getProperties().getProperty("mastro.sql.datetime.format");
				String sqlDatetimeLocale = getProperties().getProperty("mastro.sql.locale");
				// Blank values count as missing, so a whitespace-only format leaves the parser
				// default in place.
				if (sqlDateFormat != null && !sqlDateFormat.trim().equals("")){
					// DATE_FORMAT and DATE_TIME_FORMAT are static fields of SparqlUCQParser, so
					// the values apply to every user of that class in the JVM, not only this
					// instance.
					SparqlUCQParser.DATE_FORMAT = sqlDateFormat;
					dateFormatSet = true;
				}
				if (sqlDatetimeFormat != null && !sqlDatetimeFormat.trim().equals("")){
					SparqlUCQParser.DATE_TIME_FORMAT = sqlDatetimeFormat;
					datetimeFormatSet = true;
				}
				if(sqlDatetimeLocale!=null && sqlDatetimeLocale.trim().length()!=0)
				{
					// forLanguageTag takes a BCP 47 tag such as it-IT. Locale.setDefault changes
					// the default locale for the whole JVM, not only the parser.
					Locale loc=Locale.forLanguageTag(sqlDatetimeLocale);
					Locale.setDefault(loc);
					SparqlUCQParser.DATE_LOCALE= loc;
				}
			}
			if (!dateFormatSet)
				addLogMessage("MASTRO", "WARNING", "Property file does not contain date formats. Default specified in SparqlUCQParser will be used");
			if (!datetimeFormatSet)
				addLogMessage("MASTRO", "WARNING", "Property file does not contain datetime formats. Default specified in SparqlUCQParser will be used");
		}
		catch (Throwable t)
		{
			addError(t);
			addLogMessage("MASTRO", "WARNING", "Cannot set date / datetime formats. Defaults specified in SparqlUCQParser will be used. Error found: "+t.getMessage());
		}
		// The graph file is optional. A missing path or missing file only logs a warning; load
		// errors are recorded with addError and logged instead of thrown.
		String graphmlFilePath = getProperties().getProperty("input.file.graphml");

		try
		{
			getInitMessages().add("Load graphml file");
			boolean found = false;
			if (graphmlFilePath!=null && graphmlFilePath.trim().length()!=0)
			{	
				this.addLogMessage("MASTRO", "INFO", "Searching GRAPHML file in "+graphmlFilePath);
				File f = new File(graphmlFilePath);
				if (f.exists())
				{
					this.addLogMessage("MASTRO", "INFO", "Loading GRAPHML file at "+graphmlFilePath);
					getGraphRef().load(graphmlFilePath);
					found = true;
				}				
			}
			if (!found)
				addLogMessage("MASTRO", "WARNING", "Cannot load GRAPHML file: no references enabled. Cannot find reference file.");
		}
		catch (Throwable t)
		{
			addError(t);
			addLogMessage("MASTRO", "WARNING", "Cannot load GRAPHML file: no references enabled. Message: "+t.getMessage());			
		}


		// Timing starts before the autoinit check, so when autoinit is on the measured time covers
		// createOntology.
		long initTime = System.currentTimeMillis();
		boolean autoInit = false;
		try
		{
			String ai = getProperties().getProperty("mastro.system.autoinit");
			// Boolean.parseBoolean yields true only for "true", ignoring case, so any other
			// non-empty value keeps autoinit off.
			if (ai != null && !ai.equals(""))
				autoInit = Boolean.parseBoolean(ai);
		}
		catch (Throwable t)
		{
			setError(t);
			this.addLogMessage("MASTRO", "ERROR", "Cannot decode autoinit parameter...");
		}
		// Returning here skips the query monitor setup and the setInitializationTime and setReady
		// calls at the end of this method.
		if (!autoInit)
			return;
		String tboxFile = getProperties().getProperty("input.file.tbox");
		String aboxFile = getProperties().getProperty("input.file.mappings");
		String consFile = getProperties().getProperty("input.file.constraints");
		// All three paths must be non-null for the build to run; if any is null, the build is
		// skipped without a message and setup goes on to the monitor. A path that is present but
		// blank is recorded with setError and thrown as MastroRuntimeException.
		if (tboxFile!=null && aboxFile!=null && consFile!=null)
		{
			if (tboxFile.trim().equals(""))
			{
				addLogMessage("MASTRO", "ERROR", "TBox file path is empty");
				MastroRuntimeException mre = new MastroRuntimeException("TBox file path is empty");
				this.setError(mre);
				throw mre;
			}		
			if (aboxFile.trim().equals(""))
			{
				addLogMessage("MASTRO", "ERROR", "Mappings file path is empty");
				MastroRuntimeException mre = new MastroRuntimeException("Mappings file path is empty");
				this.setError(mre);
				throw mre;
			}
			if (consFile.trim().equals("") )
			{
				addLogMessage("MASTRO", "ERROR", "Constraints file path is empty");
				MastroRuntimeException mre = new MastroRuntimeException("Constraints file path is empty");
				this.setError(mre);
				throw mre;
			}
			try
			{
				addLogMessage("MASTRO", "CONFIG", "Input TBox file: "+tboxFile);
				addLogMessage("MASTRO", "CONFIG", "Input Mappings file: "+aboxFile);
				addLogMessage("MASTRO", "CONFIG", "Input Constraints file: "+consFile);
				getProperties().setProperty("input.file.tbox", tboxFile);
				getProperties().setProperty("input.file.mappings", aboxFile);

				getInitMessages().add("Creating ontology...");
				createOntology(tboxFile, consFile, aboxFile );
				getInitMessages().add("Ontology created!");

				// createOntology throws on its own failures; this check also guards that every
				// core component was actually set before the instance is marked ready.
				if (getOntology()==null || getTBox()==null || getABox()==null || getQuonto()==null)
				{
					addLogMessage("MASTRO", "ERROR", "cannot initialize the ontology");
					throw new MastroRuntimeException("Cannot initialize the ontology");
				}
				addLogMessage("MASTRO", "INIT", "Instance initialized");
				setReady();
				setCCThread(new PropertiesMastroConsistencyCheckThread(this));
				setConsistencyCheckRun(false);
			}
			catch (OBDAReasonerException e)
			{
				// Each failure is recorded with setError and logged, then rethrown as
				// MastroRuntimeException, so the constructor that called propertiesInit fails.
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
			catch (ClassNotFoundException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
			catch (SQLException e)
			{
				setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
		}

		initTime = System.currentTimeMillis() - initTime;		

		addLogMessage("MASTRO", "INFO", "Inizialization time (ms) "+initTime);
		try
		{
			getInitMessages().add("Initializing query thread monitor");
			this.addLogMessage("MASTRO", "INFO", "Inizializing the OBDA Query Thread Monitor");
			
			// All monitor settings come from the mastro.obda.stream.query properties. The JDBC
			// values are passed to the monitor as read, and only the password is masked in the
			// log.
			String qmClass = getProperties().getProperty("mastro.obda.stream.query.monitor.class");
			String u = getProperties().getProperty("mastro.obda.stream.query.db.url");
			String d = getProperties().getProperty("mastro.obda.stream.query.db.driver");
			String us = getProperties().getProperty("mastro.obda.stream.query.db.username");
			String p = getProperties().getProperty("mastro.obda.stream.query.db.password");
			String loopDelayMs = getProperties().getProperty("mastro.obda.stream.query.monitor.loop.delay.ms");
			String monitor_autostart = getProperties().getProperty("mastro.obda.stream.query.monitor.autostart");
			// Autostart stays on unless the property reads false after trimming and ignoring case.
			// For example, " FALSE " disables it, but "no" does not.
			boolean bMonitorAutostart = true;
			if (monitor_autostart!=null && monitor_autostart.trim().toLowerCase().equals("false"))
				bMonitorAutostart = false; 
			int intLoopDelayMs = 500;
			try
			{
				// parseInt(null) also throws NumberFormatException, so a missing property falls
				// back to the 500 ms delay as well.
				intLoopDelayMs = Integer.parseInt(loopDelayMs);
			}
			catch (NumberFormatException e)
			{
				this.addLogMessage("MASTRO", "INFO", "Cannot parse OBDA query runner loop delay ms (using default): "+loopDelayMs);
			}
			if (qmClass == null || qmClass.trim().length() ==0)
			{
				this.addLogMessage("MASTRO", "WARNING", "Cannot find mastro.obda.stream.query.monitor.class parameter: cannot start QUERY RUNNER");				
			}
			else
			{
				this.addLogMessage("MASTRO", "INFO", "Monitor type: "+qmClass);				
				this.addLogMessage("MASTRO", "INFO", "Monitor DB URL: "+u);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB DRIVER: "+d);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB USERNAME: "+us);
				this.addLogMessage("MASTRO", "INFO", "Monitor DB PASSWORD: "+(p == null ? null : "********"));
				// The named class needs an accessible no-argument constructor. If it does not
				// implement IOBDAMMSQueryMonitor, the cast throws ClassCastException, which none
				// of the catches below handle, so it propagates out of propertiesInit.
				mmsQueryMonitor = (IOBDAMMSQueryMonitor) Class.forName(qmClass).newInstance();
				// The same object is registered as the general OBDA query monitor, so both runners
				// created below work against one monitor.
				setOBDAQueryMonitor(mmsQueryMonitor);
				mmsQueryMonitor.setJDBCParameters(u, d, us, p);
				mmsQueryMonitor.setup();

				addLogMessage("MASTRO","INFO", "[QUERY RUNNER] Cleaning pending and interrupted queries");
				// Pending queries are cleaned before either runner is created or started.
				mmsQueryMonitor.cleanPendingQueries();

				mmsRunner = new MMSOBDAQueryRunner(this.getProperties(), this, intLoopDelayMs);
				mmsRunner.setQueryMonitor(mmsQueryMonitor);
				// The general runner receives its monitor through getOBDAQueryMonitor, which
				// returns the object registered just above.
				setOBDAQueryRunner(new OBDAQueryRunner(this.getProperties(), this, intLoopDelayMs));
				getOBDAQueryRunner().setQueryMonitor(getOBDAQueryMonitor());

				if (bMonitorAutostart)
				{

					// Both threads get the same name and differ only in their runnable: the MMS
					// runner starts first, then the general runner.
					Thread mmsRunnerThread = new Thread(mmsRunner);				
					mmsRunnerThread.setName("[OBDA_QUERY_RUNNER]");
					mmsRunnerThread.start();
					this.addLogMessage("MMS_MASTRO","INFO", "MMS OBDA query runner loop started");					

					Thread runnerThread = new Thread(getOBDAQueryRunner());				
					runnerThread.setName("[OBDA_QUERY_RUNNER]");
					runnerThread.start();
					this.addLogMessage("MASTRO","INFO", "OBDA query runner loop started");				
				}
				else
					this.addLogMessage("MASTRO", "WARNING", "OBDA query runner autostart disabled in mastro.properties");
			}
		} catch (InstantiationException e)
		{
			// Monitor setup failures are only printed to the console. setReady below still runs,
			// so mmsQueryMonitor may be null or only partly set up.
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (MastroException e) {
			e.printStackTrace();
		}		
		// Reached only when autoinit is on; initTime holds the elapsed time measured around the
		// ontology build.
		setInitializationTime(initTime);
		setReady();
	}
	
	/**
	 * Create a new ontology (if there is one, it is replaced)
	 * 
	 * @param tboxFileName
	 * @param aboxFileName
	 * @throws OBDAReasonerException
	 * @throws ClassNotFoundException 
	 * @throws SQLException 
	 */
	@Override
	public void createOntology(String tboxFileName, String constraintsFileName, String aboxFileName) throws OBDAReasonerException, ClassNotFoundException, SQLException
	{
		// Delegates with init set to true, so the reformulator's init() runs during the build.
		getLogger().debug("creating ontology");
		createOntology(tboxFileName, constraintsFileName, aboxFileName, true);
		getLogger().debug("created ontology");
	}

	/**
	 * Mastro creates the ontology by filling the TBox and the ABox with the ontologies parsed from the contents 
	 * of the file tboxFileName and aboxFileName, respectively. A group
	 * of additional parameters can be passed to MASTRO by specifying them as properties in the properties file 
	 * passed as constructor argument. The following properties are supported in addition to the ones considered by QuOnto:
	 * <ul>
	 * <li>deductive.closure.processor a class name that will be used as a processor for deductive closure.</li>
	 * </ul>
	 * 
	 * @param tboxFileName the TBox file
	 * @param aboxFileName the ABox file
	 * @throws OBDAReasonerException when something goes bad in instantiating one of the ontology components
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 */
	@Override
	public void createOntology(String tboxFileName, String constraintsFileName, String aboxFileName, boolean init) throws OBDAReasonerException, ClassNotFoundException, SQLException
	{

		// A separate OWL data factory feeds the translator that turns intensional axioms into
		// extensional ones. Those axioms collect in extAssForIntAxioms, which the TBox parser, the
		// closure step and finally loadOWLAssertions all use in that order.
		OWLOntologyManager owlManager = OWLManager.createOWLOntologyManager();
		OWLDataFactory owlFactory = owlManager.getOWLDataFactory();		
		IntensionalToExtensionalAxiomTranslator int2ExtTranslator = new IntensionalToExtensionalAxiomTranslator(owlFactory);
		Set<OWLAxiom> extAssForIntAxioms = new HashSet<OWLAxiom>();		


		// State from any previous build is cleared before parsing; this is how a second call
		// replaces the current ontology.
		setSchema(null) ;
		setRejectedAxioms(new LinkedList<>());
		setApproximatedAxioms(new LinkedList<>());
		setTranslatedAxioms(new LinkedList<>());


		setDomainFactory(DomainFactory.getFactory());
		setClosure(new HashSet<>());
		setEqlc(new HashSet<>());

		try	{
			//Parsing the TBox
			setInitThreadStatus(OBDAReasonerInitializerThread.PARSING_THE_TBOX);
			setInitThreadDescription("PARSING_THE_TBOX");
			// With an external TBox, parsing, constraint loading, axiom map loading and
			// intensional reasoner init are all skipped, and the external TBox is used as given.
			if (!isExternalTboxProvided())
			{
				getInitMessages().add("Parsing the TBox");
				// Besides building the TBox, the parser fills the rejected, approximated and
				// translated axiom lists and the extensional axiom set passed in. It receives
				// ./translation_log.html as a path relative to the working directory.
				ITBox mmsTBox = MastroOWLParser.getMMSTBox(getDomainFactory(),tboxFileName, "./translation_log.html", constraintsFileName, getRejectedAxioms(), getApproximatedAxioms(), getTranslatedAxioms(), extAssForIntAxioms, int2ExtTranslator);
				setTBox(mmsTBox);
				getInitMessages().add("Extracting ontology predicate description annotations");
			}
			else
			{
				getInitMessages().add("Setting external TBox");
				setTBox(getExternalTBox());
			}
			// Prefixes are stored statically in SparqlUCQParser, so they are shared JVM-wide. They
			// can only be set once the TBox and its alphabet exist.
			SparqlUCQParser.setPrefixes(getTBox().getAlphabet().getPrefixManager());
			String deductiveClosureProcessor = getProperties().getProperty("deductive.closure.processor");
			// The processor is set only when the property exists; otherwise the TBox keeps
			// whatever processor it already has.
			if (deductiveClosureProcessor != null){
				addLogMessage("MASTRO", "CONFIG", "Setting Tbox Deductive Closure processor: " + deductiveClosureProcessor );
				getTBox().setDeductiveClosureProcessor(deductiveClosureProcessor);
			}
			//Parsing the Constraints
			if (!isExternalTboxProvided())
				getEqlc().addAll(NewConstraintParser.getEQLConstraints(constraintsFileName, getDomainFactory(), getTBox()));
			addLogMessage("MASTRO", "INIT", "TBox created"); 

			setTboxFilePathLoaded(tboxFileName);
		}
		catch (MalformedIdCException e){
			// Each TBox-stage failure is recorded with setError and wrapped in
			// OBDAReasonerException, so the ABox and later stages are never attempted.
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (IOException e){
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (OntologyAlphabetException e){
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (InclusionAssertionException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (ConstraintMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (OWLParserException e){
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (OWLOntologyCreationException e)
		{
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (ParsingException e) {
			setError(e);
			throw new OBDAReasonerException(e); 
		}
		catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e); 
		}

		try
		{
			getInitMessages().add("Creating the ABox");
			//Creating the ABox
			setInitThreadStatus(OBDAReasonerInitializerThread.PARSING_THE_ABOX);
			setInitThreadDescription("PARSING_THE_ABOX");
			// An instance of the configured ABox class is created first so its type can choose the
			// parsing path. For NewGAVMappingABox and MappingRewriterABox it is replaced by the
			// parsed ABox; any other type is kept as created and only configured below.
			setABox((IABox) Class.forName(getProperties().getProperty("quonto.ontology.abox.class")).newInstance());
			// A missing language property means XML. For a NewGAVMappingABox, a language other
			// than XML or R2RML leaves the reflectively created ABox in place with no schema set.
			String mappingLanguage = getProperties().getProperty("quonto.ontology.abox.language") == null ? "XML" : getProperties().getProperty("quonto.ontology.abox.language");

			if(getABox() instanceof NewGAVMappingABox)
			{
				if(mappingLanguage.equals("XML")) {
					// getBlocks() returns whatever blocks are set at this point; this method sets
					// blocks only later, after the unfolder is initialized.
					setABox(MappingParser.getABox(aboxFileName, getDomainFactory(), getTBox(), null, getBlocks()));
					setSchema(MappingParser.getDataSourceSchemaName(aboxFileName));
				}				

				if(mappingLanguage.equals("R2RML")){
					IMappingDomainFactory mdf =  new MappingDomainFactory();
					setABox(R2RMLMappingParser.getABox(aboxFileName, mdf, getTBox()));
					setSchema(R2RMLMappingParser.getDataSourceSchemaName(aboxFileName));
				}	
			}
			else if (getABox() instanceof MappingRewriterABox)
			{
				// For the mapping-rewriter ABox, the schema is read before the ABox is built, and
				// the parsed ABox is linked to the TBox explicitly.
				setSchema(MappingNSParser.getDataSourceSchema(aboxFileName));
				IABox mrab = MappingNSParser.getABox(getTBox(),aboxFileName);
				mrab.setTBox(getTBox());
				setABox(mrab);
			}

			addLogMessage("MASTRO", "INIT", "ABox class: " + getABox().getClass());

			// Configuration runs on whichever ABox ended up set, using the same properties as the
			// rest of the build.
			getABox().configure(getProperties());

			addLogMessage("MASTRO", "INIT", "ABox created");

			setAboxFilePathLoaded(aboxFileName);
		}
		catch (MappingMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (DataLevelConfigurationException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (IOException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (DataLevelSQLError e) {
			setError(e);
			// Only data-level SQL errors surface as SQLException; every other ABox failure becomes
			// OBDAReasonerException.
			throw new SQLException(e);
		}
		catch (SAXException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (TermMappingMalformedException e){
			setError(e);
			throw new OBDAReasonerException(e);	
		}
		catch (InstantiationException e)
		{
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (IllegalAccessException e)
		{
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (DOMException e)
		{
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (ParsingException e)
		{
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (ParserConfigurationException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (OntologyPredicateMappingMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (MappingRewriterStructureException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (PrimitiveViewMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (BlockedMappingMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (PrimitiveInclusionMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (ViewProjectionMalformedException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (PrefixManagerException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		
		try
		{
			// The ontology combines the TBox and ABox built above, and the core instance wraps it.
			// Both must exist before the closure, reformulator, unfolder and processor steps,
			// which all read getOntology().
			setOntology(getDomainFactory().getNewOntology(getTBox(), getABox()));
			setQuonto(new QuontoCoreInstance(getOntology()));
			addLogMessage("MASTRO", "INIT", "Mastro instance created");
		}
		catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}

		// When the TBox is already closed, the closure is skipped, and no extensional axioms are
		// derived from the closure or from top inclusions.
		if (!getTBox().isClosed()){
			getInitMessages().add("Computing the TBox deductive closure");
			addLogMessage("MASTRO", "INIT", "computing the TBOX deductive closure...");
			setInitThreadStatus(OBDAReasonerInitializerThread.COMPUTING_TBOX_DEDUCTIVE_CLOSURE);
			setInitThreadDescription("COMPUTING_TBOX_DEDUCTIVE_CLOSURE");
			try{
				getClosure().addAll(getTBox().computeDeductiveClosure());			
				// The TBox is marked closed right after its closure is stored, so a later build
				// that reuses the same TBox object skips recomputing it.
				getTBox().setClosed(true);

				// Closure inclusions are translated first, then the top-predicate axioms are
				// added; both land in extAssForIntAxioms for loadOWLAssertions.
				int2ExtTranslator.addExtensionalVersionOfInclusionAssertions(getClosure() , extAssForIntAxioms);				
				addExtensionalAxiomsForTopInclusions(extAssForIntAxioms, int2ExtTranslator);
			}
			catch (UnrecognizedTypeException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
			catch (OntologyAlphabetException e) {
				setError(e);
				throw new OBDAReasonerException(e);
			}
			catch (UnsupportedLanguageException e){
				setError(e);
				throw new OBDAReasonerException(e);
			}
			catch (InclusionAssertionException e){
				setError(e);
				throw new OBDAReasonerException(e);
			}
		}
		addLogMessage("MASTRO", "INIT", "initializing the rewriter...");

		try
		{
			getInitMessages().add("Configuring and initializing the ontology query reformulator");
			setInitThreadStatus(OBDAReasonerInitializerThread.INITIALIZING_QUERY_REFORMULATOR);
			setInitThreadDescription("INITIALIZING_QUERY_REFORMULATOR");
			// The reformulator class comes from quonto.core.reformulator.class and is created
			// through its no-argument constructor. A missing or uncreatable class stops the build
			// with QuontoPreconditionException.
			Class clazz = Class.forName(getProperties().getProperty("quonto.core.reformulator.class"));
			setReformulator((IQueryReformulator) clazz.newInstance());
		}
		catch (InstantiationException e)
		{
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate reformulator: "+e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate reformulator: "+e.getMessage());
		}
		catch (ClassNotFoundException e)
		{
			setError(e);
			throw new QuontoPreconditionException("Cannot find concrete reformulator class: "+e.getMessage());
		}

		try {
			// configure and setOntology always run, but init runs only when the init flag is true,
			// so a false flag leaves the reformulator uninitialized.
			getIQueryReformulator().configure(getProperties());
			getIQueryReformulator().setOntology(getOntology());
			if (init)
				getIQueryReformulator().init();
		} catch (QuOntoReformulatorException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		catch (QuOntoConfigurationException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		catch (InterruptedException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}		

		try
		{
			getInitMessages().add("Loading axioms map");
			setInitThreadStatus(OBDAReasonerInitializerThread.LOADING_AXIOM_MAP);
			setInitThreadDescription("LOADING_AXIOM_MAP");
			if (!isExternalTboxProvided())
				loadAxiomMaps(tboxFileName,constraintsFileName);
		}
		catch (FileNotFoundException e){
			setError(e);
			throw new OBDAReasonerException(e);
		} 
		catch (IOException e){
			setError(e);
			throw new OBDAReasonerException(e);
		}
		catch (PrefixManagerException e){
			setError(e);
			throw new OBDAReasonerException(e);
		}		
		//Creating the unfolder
		try
		{
			getInitMessages().add("Initializing the unfolder");

			// The unfolder class comes from mastro.abox.unfolder.class and is created the same
			// reflective way as the reformulator.
			Class unfolderClass = Class.forName(getProperties().getProperty("mastro.abox.unfolder.class"));
			setUnfolder((IQueryUnfolder) unfolderClass.newInstance());

		}
		catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "+e.getMessage());			
		}
		catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "+e.getMessage());			
		}
		catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: "+e.getMessage());			
		}

		try
		{
			// The unfolder is configured and given the ontology and domain factory before init.
			// Unlike the reformulator, its init is not gated by the init flag.
			getUnfolder().configure(getProperties());	
			getUnfolder().setOntology(getOntology());		
			getUnfolder().setDomainFactory(this.getDomainFactory());
			getUnfolder().init();
			if (getUnfolder() instanceof MastroUnfolder)
			{
				MastroUnfolder  unf =(MastroUnfolder) getUnfolder();
				// Complex mappings and OWL assertions are handled only for a MastroUnfolder
				// combined with a mapping-rewriter ABox.
				if (this.getABox() instanceof MappingRewriterABox)
				{
					MappingRewriterABox mrabox= (MappingRewriterABox) this.getABox();

					mrabox.setComplexMapping(unf.getComplexMappings());

					// The OWL ontology is loaded from the TBox file only when none is set yet, so
					// an existing one is reused. In that case the TBox file must be a readable OWL
					// document.
					if (getOwlOntology() == null)
					{
						OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
						File owlFile = new File(tboxFileName);
						setOwlOntology(manager.loadOntologyFromOntologyDocument(owlFile)); 
					}
					// This call consumes the extensional axioms gathered during TBox parsing and
					// closure.
					loadOWLAssertions(getOwlOntology(), extAssForIntAxioms);
				}
			}
			if(getUnfolder() instanceof QueryMappingRewriter){
				QueryMappingRewriter u = (QueryMappingRewriter) getUnfolder();
				// Blocks are taken only from a QueryMappingRewriter unfolder; other unfolder types
				// leave the current blocks unchanged.
				this.setBlocks(u.getBlockDefinitions());
			}
		}
		catch (QuOntoConfigurationException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		catch (QuOntoUnfolderException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		catch (ParsingException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		catch (PrefixManagerException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}catch (OWLOntologyCreationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (DOMException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (SAXException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (IOException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (DataLevelConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (InclusionAssertionException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (UnsupportedLanguageException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (ConstraintMalformedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (OntologyPredicateMappingMalformedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (ParserConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (MappingRewriterStructureException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (MappingMalformedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (TermMappingMalformedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (PrimitiveViewMalformedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (IRITemplateManagerException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		try
		{
			getInitMessages().add("Initializing the unfolder processor");
			// The processor class comes from mastro.abox.unfolder.processor.class. It is created
			// reflectively like the unfolder, then configured, given the domain factory and
			// ontology, and initialized regardless of the init flag.
			Class unfolderClass = Class.forName(getProperties().getProperty("mastro.abox.unfolder.processor.class"));
			setIUnfolderProcesor((IUnfolderProcessor) unfolderClass.newInstance());
		}
		catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "+e.getMessage());			
		}
		catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "+e.getMessage());			
		}
		catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: "+e.getMessage());			
		}
		try
		{
			getIUnfolderProcessor().configure(getProperties());
			getIUnfolderProcessor().setDomainFactory(getDomainFactory());
			getIUnfolderProcessor().setOntology(getOntology());
			getIUnfolderProcessor().init();
		}
		catch (QuOntoConfigurationException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		catch (QuOntoReformulatorException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		catch (InterruptedException e){
			setError(e);
			throw new QuontoPreconditionException(e);
		}

		// A fresh intensional reasoner replaces any previous one on every build, even when its
		// init is skipped for an external TBox.
		setIntensionalReasoner(new MastroIntensionalReasoner());

		try
		{
			getInitMessages().add("Initializing the intensional reasoning engine");
			if (!isExternalTboxProvided())
				this.getIntensionalReasoner().init(this);
		}
		catch (OBDAReasonerException e){
			// A reasoner init failure is recorded and logged but not rethrown, so the build still
			// reaches the INITED status.
			setError(e);
			this.addLogMessage("MASTRO", "ERROR", "LOADING GRAPH-ML MAP FILE: "+e.getMessage());
		}

		setInitThreadStatus(OBDAReasonerInitializerThread.INITED);
		setInitThreadDescription("INITED");

		
	}

	/**
	 * Turns the OWL ontology plus the extensional axioms into predicate mappings and primitive
	 * views for a mapping-rewriter ABox; for any other ABox type, or no ABox, it does nothing. The
	 * parser fills two local hash sets using the ABox's data source manager, which drops entries
	 * that are equal. Each remaining entry is then added to the ABox.
	 */
	public void loadOWLAssertions(OWLOntology  ontology, Set<OWLAxiom> extAssForIntAxioms) throws OWLOntologyCreationException, ClassNotFoundException, ParsingException, DOMException, SAXException, IOException, SQLException, DataLevelConfigurationException, DataLevelSQLError, UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException, UnsupportedLanguageException, PrefixManagerException, SparqlUCQLanguageException, ConstraintMalformedException, OntologyPredicateMappingMalformedException, ParserConfigurationException, MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, PrimitiveViewMalformedException, IRITemplateManagerException
	{
		if (getABox()!=null && getABox() instanceof MappingRewriterABox)
		{
			MappingRewriterABox mrab = (MappingRewriterABox) getABox();
			Collection<IOntologyPredicateMapping> mappings = new HashSet<IOntologyPredicateMapping>();
			Collection<PrimitiveView> views = new HashSet<PrimitiveView>();
			MastroOWLParser.mmsCreateABoxMappingsAndData(mappings, views, ontology, extAssForIntAxioms, getABox().getDataSourceManager());
			for (IOntologyPredicateMapping iopm:mappings)
			{
				mrab.addIOntologyPredicateMapping(iopm);
			}
			for (PrimitiveView pv: views)
			{
				mrab.addPrimitiveView(pv);
			}
		}		
	}

	// Adds the extensional axioms for the inclusions of every general concept, role
	// and attribute into the top predicates.
	private void addExtensionalAxiomsForTopInclusions(Set<OWLAxiom> extAssForIntAxioms, IntensionalToExtensionalAxiomTranslator int2ExtTranslator ){

		// Covers all positive general concepts, all roles and all concept attributes of the TBox
		// alphabet. Results go into the shared set, so an axiom already present from the closure
		// step is not added twice.
		OntologyAlphabet alphabet 	= getTBox().getAlphabet();
		Set<IConcept> generalConcepts = alphabet.getAllPossiblePositiveGeneralConcepts();
		extAssForIntAxioms.addAll(int2ExtTranslator.getExtensionalAxiomForTopConceptInclusion(generalConcepts));
		
		Collection<AtomicRole> roles = alphabet.getRoles();
		extAssForIntAxioms.addAll(int2ExtTranslator.getExtensionalAxiomForTopRoleInclusion(roles));
		
		Collection<ConceptAttribute> attrs = alphabet.getConceptAttributes();
		extAssForIntAxioms.addAll(int2ExtTranslator.getExtensionalAxiomForTopAttributeInclusion(attrs));
	
	}

	/**
	 * Parses the meta query only to validate it against the TBox: the parse result is dropped and
	 * the method returns 0 on success. Every parse failure is wrapped in MastroException, with the
	 * query text in the message.
	 */
	@Override
	public int mtq_MMSParseQuery(String query_code) throws MastroException
	{		
		try
		{
			MetaSparqlUCQParser.parseMetaQuery(query_code, this.getTBox());			
		} catch (MetaSparqlUCQParserException e)
		{
			throw new MastroException("Error while parsing query "+query_code, e);
		}
		catch (OntologyAlphabetException e)
		{
			throw new MastroException("Error while parsing query "+query_code, e);
		}
		catch (MetaSparqlUCQLanguageException e)
		{
			throw new MastroException("Error while parsing query "+query_code, e);
		} catch (SparqlUCQParserException e) {
			throw new MastroException("Error while parsing query "+query_code, e);
		} catch (SparqlUCQLanguageException e) {
			throw new MastroException("Error while parsing query "+query_code, e);
		} catch (UnrecognizedTypeException e) {
			throw new MastroException("Error while parsing query "+query_code, e);
		}
		return 0;
	}


	/**
	 * Creates a new record through the monitor, passing 0 for four numeric arguments and an empty
	 * string before the user. It returns 0 when the monitor reports a positive result and 1
	 * otherwise; for example, res 1 gives 0 and res 0 gives 1.
	 */
	@Override
	public int mtq_MMSOpenQueryChannel(String query_code, 
			String query_id, 
			String query_descr, 
			int disable_ont_rew,
			int ont_rew_shown,
			int mapp_rew_shown,
			int rrp,
			int results_displayed, 
			String user)
	{		
		int res  = mmsQueryMonitor.mmsCreateNewQueryRecord(query_code, 
				query_descr, 
				query_id, 
				disable_ont_rew,						
				ont_rew_shown,						
				mapp_rew_shown, 
				rrp, 
				0, 
				0, 
				0,
				0,
				"", 
				user);
		return res>0?0:1;
	}
	@Override
	public int mtq_MMSStartQuery(String query_id) 
	{
		// The record must exist: a missing one raises MastroRuntimeException instead of a return
		// code.
		MetaQueryRecord qr = mmsQueryMonitor.mmsGetQueryRecordById(query_id);
		if (qr == null)
			throw new MastroRuntimeException("Cannot find query with ID "+query_id);
		// Starting only writes query_state as "1" on the record by its qid. The return follows the
		// same rule as opening a channel: 0 when the update reports more than zero, 1 otherwise.
		int res = mmsQueryMonitor.mmsUpdateQueryRecord(qr.getQid(), new String[]{"query_state"}, new String[] {"1"},new boolean[1]);
		return res>0?0:1;
	}

	/* 
	 * Check the state of a query in the query monitor
	 */
	@Override
	public String mtq_MMSGetQueryState(String query_id)
	{
		// Records marked directly evaluable or first-order after prepare report the state of their
		// first-order query through the inherited mtq_getQueryState. Other records return their
		// own numeric state as a string, so 2 becomes "2". A missing record causes a
		// NullPointerException here.
		MetaQueryRecord qr = mmsQueryMonitor.mmsGetQueryRecordById(query_id);
		if (qr.getDirectlyEvaluable()==1)
			return mtq_getQueryState(qr.getFirstOrderId());
		else if (qr.getFirstOrderAfterPrepare()==1)
			return  mtq_getQueryState(qr.getFirstOrderId());
		int state = qr.getQueryState();
		return state+"";		
	}
	


	/* 
	 * Check if a query run in the query monitor reports errors
	 * 
	 */
	@Override
	public int mtq_MMSHasErrors(String query_id)
	{
		// Uses the same delegation rule as the state lookup; meta-only records return their own
		// error flag from the monitor record.
		MetaQueryRecord qr = mmsQueryMonitor.mmsGetQueryRecordById(query_id);
		if (qr.getDirectlyEvaluable()==1)
			return  mtq_hasErrors(qr.getFirstOrderId());
		else if (qr.getFirstOrderAfterPrepare()==1)
			return  mtq_hasErrors(qr.getFirstOrderId());
		return qr.getHasErrors();		
	}
	
	@Override
	public List<String> mtq_MMSGetQueryErrors(String query_id, int start, int length)
	{
		// Only delegated records have an error list; for meta-only records the method returns
		// null, not an empty list.
		MetaQueryRecord mqr = mmsQueryMonitor.mmsGetQueryRecordById(query_id);
		List<String> elsStr = null;
		
		if (mqr.getDirectlyEvaluable()==1)
		{
			String firstOrderId = mqr.getFirstOrderId();
			return  mtq_getQueryErrors(firstOrderId, start, length);
		}
		else if (mqr.getFirstOrderAfterPrepare()==1)
		{
			String firstOrderId = mqr.getFirstOrderId();
			return mtq_getQueryErrors(firstOrderId, start, length);			
		}
		else return elsStr;
	}	


	/** 
	 * Retrieves the number of rows available for a query that was already run in the
	 * query monitor.
	 */
	@Override
	public int mtq_MMSGetAvailableRowsCount(String query_id)
	{
		// Delegated records count the rows of their first-order query; other records ask the
		// monitor using the meta query id.
		MetaQueryRecord mqr = mmsQueryMonitor.mmsGetQueryRecordById(query_id);
		if (mqr.getDirectlyEvaluable()==1)
		{
			String firstOrderId = mqr.getFirstOrderId();
			return  mtq_getAvailableRowsCount(firstOrderId);			
		}
		else if (mqr.getFirstOrderAfterPrepare()==1)
		{
			String firstOrderId = mqr.getFirstOrderId();
			return mtq_getAvailableRowsCount(firstOrderId);

		}
		else return mmsQueryMonitor.mmsGetAvailableRowsCount(query_id);
	}
	
	@Override
	public List<String> mtq_MMSGetRows(String query_id, int page_number)
	{
		// page_number is passed unchanged, either to the first-order page lookup or to the
		// monitor's result page for the meta query.
		MetaQueryRecord mqr = mmsQueryMonitor.mmsGetQueryRecordById(query_id);
		if (mqr.getDirectlyEvaluable()==1)
		{
			String firstOrderId = mqr.getFirstOrderId();
			return  mtq_getRows(firstOrderId, page_number);			
		}
		else if (mqr.getFirstOrderAfterPrepare()==1)
		{
			String firstOrderId = mqr.getFirstOrderId();
			return mtq_getRows(firstOrderId, page_number);

		}
		else
			return mmsQueryMonitor.mmsGetQueryResultPage(query_id, page_number);
	}
	
	@Override
	public List<String> mtq_MMSGetQueryHead(String query_id)
	{
		// The head always comes from the monitor by meta query id, with no first-order delegation.
		return mmsQueryMonitor.getQueryHead(query_id);
	}
	
}
