package com.quavidor.unfold.model.json.magister;

import com.google.common.base.Optional;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.IMMSMastroAPI;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroRunTimeException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.impl.MMSMostSpecificClassProcessor;
import it.uniroma1.dis.mastro.api.mms.stream.impl.TBoxCompletenessProcessor;
import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSUnionOfQueries;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSMainMemoryQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;
import it.uniroma1.dis.mastro.api.mms.stream.parser.MMSMastroOWLParser;
import it.uniroma1.dis.mastro.api.mms.stream.parser.MMSSparqlQueryParser;
import it.uniroma1.dis.mastro.api.mms.stream.thread.impl.MMSQueryRunner;
import it.uniroma1.dis.mastro.api.mms.stream.utils.IntensionalToExtensionalAxiomTranslator;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.formats.FunctionalSyntaxDocumentFormat;
import org.semanticweb.owlapi.io.FileDocumentTarget;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyID;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.model.parameters.Imports;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the MMS API
 * 
 *
 */
public class MagisterMMSMastroAPI extends MastroAPI implements IMMSMastroAPI, Serializable {
	/**
	 * Keep this value fixed so objects serialized with it still deserialize.
	 */
	private static final long serialVersionUID = 3957218939422452814L;

	/**
	 * Internal logger
	 */
	private Logger logger = LoggerFactory.getLogger(MagisterMMSMastroAPI.class);

	//The OWLApi objects
	private OWLOntologyManager owlManager = OWLManager.createOWLOntologyManager();
	/**
	 * The factory comes from the same manager that loads and saves the ontologies, so axioms built
	 * by the translator belong to that manager.
	 */
	private OWLDataFactory owlFactory = owlManager.getOWLDataFactory();
	
	//The path of current properties file
	private String propertiesFilePath;
	
	//The MMS properties
	private Properties reasonerProperties;
	
	//The TBox computed for the specified ontology and its deductive closure
	private ITBox tbox;
	/**
	 * Computed from the TBox of the input ontology, not from the first-order one. It is later
	 * paired with mastroTBox in the completeness processor.
	 */
	private Collection<IInclusionAssertion> deductiveClosure;
	
	//Query monitor
	private IMMSQueryMonitor queryMonitor;

	//Query runner thread
	private MMSQueryRunner queryRunner;

	/**
	 * A processor able to compute the most specific concept
	 */
	private MMSMostSpecificClassProcessor mostSpecificClassProcessor;
	
	/**
	 * A processor able to check the completeness of the TBox
	 */
	private TBoxCompletenessProcessor tboxCompleteProcessor;

	//Internal components
	private IMastroOntologyAPI mastro;
	/**
	 * TBox of the first-order ontology as read back by the inner MastroAPI. All queries are parsed
	 * against this one, not against tbox.
	 */
	private ITBox mastroTBox;

	//MASTRO properties
	private Properties mastroProperties;
	
	//the extended ontology file
	private String firstOrderOntologyFilePath;
	
	//The "version IRI" associated to the extended ontology
	private final String FO_ONTOLOGY_VERSION_IRI_STRING = "http://uniroma1.it/meta/foOntology";
	
	//The suffix for queries that are evaluated on the first-order ontology
	private final String FO_QUERY_ID_SUFFIX_DIRECTLY_EV = "_FO_DIR_EV";
	/**
	 * Both suffixes are appended to the caller's query ID to name the inner channel. For example,
	 * "q7" becomes "q7_FO_DIR_EV" or "q7_FO_AFTER_PREP". The monitor stores that name so later
	 * calls can find the channel.
	 */
	private final String FO_QUERY_ID_SUFFIX_AFTER_PREP = "_FO_AFTER_PREP";

	/**
	 * The base MastroAPI is built from the same properties file first. The MMS properties are then
	 * loaded again on their own.
	 */
	public MagisterMMSMastroAPI(String propFilePath) {
		super(propFilePath);
		//Init the properties
		mmsSetPropertiesFilePath(propFilePath);
		// If the path did not exist, propertiesFilePath is still null and nothing is loaded. The
		// check below then fails on input.file.tbox.
		mmsLoadPropertiesFile();

		// Checked failures are wrapped in an unchecked MMSMastroRunTimeException, so the
		// constructor throws nothing checked. Runtime exceptions from initMMS pass through
		// unchanged.
		try {
			//Control the properties configuration
			mmsControlConfiguration();
			
			//Init all the components		
			initMMS();
		} catch (MMSMastroPropertyNotFoundException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (OWLOntologyCreationException e) {
			throw new MMSMastroRunTimeException(e);
		}
	}
	
	public MagisterMMSMastroAPI(Properties prop) {
	}

	/**
	 * Init all the components
	 * @throws OWLOntologyCreationException 
	 */
	private void initMMS() throws OWLOntologyCreationException {

		//Compute TBox and deductive closure (on first-order ontology)
		String actualOntologyFilePath = reasonerProperties.getProperty("input.file.tbox");
		
		// This field must be set before mmsSetMastroProperties, because that method copies it in
		// place of input.file.tbox.
		firstOrderOntologyFilePath = reasonerProperties.getProperty("mms.input.file.fo.ontology");
		
		String deductiveClosureProcessor = reasonerProperties.getProperty("deductive.closure.processor");
		
		// The null case was already rejected by mmsControlConfiguration, so trim() is safe here.
		// Whitespace-only values are rejected as empty.
		if (actualOntologyFilePath.trim().equals("")) {
			throw new MMSMastroRunTimeException("Ontology file path is empty");
		}
		
		if (firstOrderOntologyFilePath.trim().equals("")) {
			throw new MMSMastroRunTimeException("First order ontology file path is empty");
		}
		
		if (deductiveClosureProcessor.trim().equals("")) {
			throw new MMSMastroRunTimeException("TBox deductive closure processor class is empty");
		}

		//Init mastro properties
		mmsSetMastroProperties();

		//Init the real MastroAPI from the first-order ontology
		initMastroAPI(actualOntologyFilePath, deductiveClosureProcessor);
		
		//Init query monitor
		initQueryMonitor();

		//Init query runner thread
		initQueryRunnerThread();

		//Init the most specific class processor
		initMostSpecificClassProcessor();
		
		//init the TBox completness processor
		initTBoxCompleteProcessor();
	}

	/**
	 * Init the TBoxCompletness processor
	 */
	private void initTBoxCompleteProcessor() {
		// Needs mastro, mastroTBox and deductiveClosure, so it has to run after initMastroAPI.
		tboxCompleteProcessor = new TBoxCompletenessProcessor(mastroTBox, deductiveClosure, (MastroAPI)mastro);
		//Initialize
		tboxCompleteProcessor.init();
	}

	/**
	 * Init the Most specific class processor
	 */
	private void initMostSpecificClassProcessor() {
		// The cast assumes the inner reasoner is a MastroAPI, which initMastroAPI always creates.
		mostSpecificClassProcessor = new MMSMostSpecificClassProcessor((MastroAPI)mastro);

		//Initialize
		try {
			mostSpecificClassProcessor.init();
		} catch (MastroException e) {
			throw new MMSMastroRunTimeException(e);
		}
	}

	/**
	 * Init the query runner thread
	 */
	private void initQueryRunnerThread() {
		//Create a query runner
		String loopDelayMs = reasonerProperties.getProperty("mms.obda.monitor.loop.delay.ms");

		// Autostart is on unless the property is exactly "false" after trimming, ignoring case. "
		// FALSE " disables it; "no", "0" or a missing key do not.
		boolean bMonitorAutostart = true;
		String monitor_autostart = reasonerProperties.getProperty("mms.obda.monitor.autostart");
		if (monitor_autostart != null && monitor_autostart.trim().toLowerCase().equals("false"))
			bMonitorAutostart = false;


		// Defaults to 500 ms when the key is missing (parseInt(null) also throws
		// NumberFormatException) or not an integer. "250" gives 250; "0.5" gives 500. Negative
		// values are passed on unchanged.
		int intLoopDelayMs = 500;
		try {
			intLoopDelayMs = Integer.parseInt(loopDelayMs);
		}
		catch (NumberFormatException nfe) {
		}

		// Needs queryMonitor and the inner reasoner, so the monitor and initMastroAPI must run
		// before this.
		queryRunner = new MMSQueryRunner(this.reasonerProperties, this, this.queryMonitor, ((MastroAPI)this.mastro).getOBDAQueryMonitor(), intLoopDelayMs);
		if (bMonitorAutostart) {
			// Without autostart the runner is still created, but no thread runs it. The thread
			// inherits its daemon status from the thread running the constructor.
			Thread queryRunnerThread = new Thread(queryRunner);
			queryRunnerThread.setName("[MMS_QUERY_RUNNER]");
			queryRunnerThread.start();
		}
	}

	/**
	 * Init the query monitor
	 */
	private void initQueryMonitor() {
		try {
			String dbUrl = reasonerProperties.getProperty("mastro.obda.stream.query.db.url");
			String dbDriver = reasonerProperties.getProperty("mastro.obda.stream.query.db.driver");
			String dbUsername = reasonerProperties.getProperty("mastro.obda.stream.query.db.username");
			String dbPassword = reasonerProperties.getProperty("mastro.obda.stream.query.db.password");
			String monitorClassName = reasonerProperties.getProperty("mms.obda.monitor.class");
			String strLoopDelayMs = reasonerProperties.getProperty("mms.obda.monitor.loop.delay.ms");

			// mmsControlConfiguration only rejects a missing key. A blank class name skips this
			// block, queryMonitor stays null, and the query runner receives null.
			if (monitorClassName != null && monitorClassName.trim().length() != 0) {
				// The class must have an accessible no-argument constructor and implement
				// IMMSQueryMonitor, or a cast or instantiation error follows.
				queryMonitor = (IMMSQueryMonitor)Class.forName(monitorClassName).newInstance();
				//Set the parameters
				if(!(queryMonitor instanceof MMSMainMemoryQueryMonitor)){
					// Any database key that is missing is passed as null.
					queryMonitor.setJDBCParameters(dbUrl, dbDriver, dbUsername, dbPassword);
				}
				//Init the monitor
				queryMonitor.setup();
				//Clean from pending queries
				queryMonitor.cleanPendingQueries();
			}
		} catch (InstantiationException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (IllegalAccessException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (ClassNotFoundException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (MMSMastroException e) {
			throw new MMSMastroRunTimeException(e);
		} 
	}

	/**
	 * Init the internal MastroAPI, writing the extended (first-order) ontology
	 * to the configured file first
	 * @param actualOntologyFilePath
	 * @param deductiveClosureProcessor
	 */
	private void initMastroAPI(String actualOntologyFilePath, String deductiveClosureProcessor) {
		try {
			OWLOntology actualOnt;
			// The input ontology is loaded into the same manager that will hold the extended
			// ontology.
			actualOnt = owlManager.loadOntologyFromOntologyDocument(new File(actualOntologyFilePath));
			
			//Init extension ontology
			Optional<IRI> optOntIRI = actualOnt.getOntologyID().getOntologyIRI();
			IRI ontIRI = null;
			if(optOntIRI.isPresent())
				ontIRI = optOntIRI.get();
			IRI extOntVersionIRI = IRI.create(FO_ONTOLOGY_VERSION_IRI_STRING);
			Optional<IRI> optExtOntVersionIRI = Optional.of(extOntVersionIRI);
			// The extended ontology keeps the input ontology's IRI, or none, but gets a fixed
			// version IRI. That gives it an ID distinct from the loaded input ontology inside the
			// same manager.
			OWLOntologyID extOntID = new OWLOntologyID(optOntIRI, optExtOntVersionIRI);
			
			//Collect the axioms of the actual ontology
			Set<OWLAxiom> actualAxiomSet = actualOnt.getAxioms(Imports.INCLUDED);
			
			//First-order translator
			IntensionalToExtensionalAxiomTranslator int2ExtTranslator = new IntensionalToExtensionalAxiomTranslator(owlFactory);
			
			//Init the list of extended axioms
			Set<OWLAxiom> extOntologyAxioms = new HashSet<OWLAxiom>();
					
			//Compute the TBox
			tbox = MMSMastroOWLParser.getTBox(actualOnt, extOntologyAxioms, false, int2ExtTranslator);
			// The processor must be set before computeDeductiveClosure below.
			tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
			
			//Compute the deductive closure
			deductiveClosure = tbox.computeDeductiveClosure();
			
			//Create the extended ontology
			int2ExtTranslator.addExtensionalVersionOfInclusionAssertions(deductiveClosure, extOntologyAxioms);
			// The closure must be computed before this step, since its assertions are what get
			// translated.
			int2ExtTranslator.addExtensionalAxiomsForTopInclusions(this.tbox, extOntologyAxioms);
			
			//Add all the declaration for extensional predicates
			int2ExtTranslator.addDeclarationAxiomsForExtensionalNamesOfIntensionalPredicates(extOntologyAxioms);
			
			//Add all declaration for TOP predicates
			int2ExtTranslator.addDeclarationAxiomsForTopPredicates(extOntologyAxioms);
			
			//Add all the axioms of the actual ontology
			extOntologyAxioms.addAll(actualAxiomSet);
			
			//Create the ontology
			OWLOntology extOnt = owlManager.createOntology(extOntID);
			//Add all the axioms
			owlManager.addAxioms(extOnt, extOntologyAxioms);
			
			//Save ontology
			File extOntFile = new File(firstOrderOntologyFilePath);
			FileDocumentTarget fileTarget = new FileDocumentTarget(extOntFile);
			// Overwrites any existing file at this path. It must finish before the MastroAPI below
			// is built, because mastroProperties points input.file.tbox at this file.
			owlManager.saveOntology(extOnt, new FunctionalSyntaxDocumentFormat(), fileTarget);

			// A second MastroAPI, distinct from this object's base class, built on the first-order
			// ontology.
			this.mastro = new MastroAPI(mastroProperties);

			this.mastroTBox = ((MastroAPI)mastro).getTBox();

		} catch (OWLOntologyCreationException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (ParsingException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (IOException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (OntologyAlphabetException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (UnrecognizedTypeException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (InclusionAssertionException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (ConstraintMalformedException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (UnsupportedLanguageException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (OWLOntologyStorageException e) {
			throw new MMSMastroRunTimeException(e);
		} 


	}

	/**
	 * Compute the properties to be passed to MastroAPI
	 */
	private void mmsSetMastroProperties() {
		// Every property is copied as is, except input.file.tbox, which is replaced by the
		// first-order path. For example, input.file.tbox=onto.owl with
		// mms.input.file.fo.ontology=fo.owl gives the inner reasoner input.file.tbox=fo.owl.
		mastroProperties = new Properties();
		//Override the input.file.tbox
		for(String propertyName : reasonerProperties.stringPropertyNames()) {
			if(!propertyName.equals("input.file.tbox"))
				mastroProperties.setProperty(propertyName, reasonerProperties.getProperty(propertyName));
			else
				mastroProperties.setProperty(propertyName, firstOrderOntologyFilePath);
		} 
	}

	/**
	 * Set the properties file path for reasoner configuration
	 * @param path value to be set
	 */
	public void mmsSetPropertiesFilePath(String path) {
		// A path that does not exist is ignored and the previous value is kept, which is null
		// during construction.
		File attempt = new File(path);
		if(!attempt.exists()){
			return;
		}
		this.propertiesFilePath = path;		
	}

	/**
	 * Load the properties file for reasoner configuration. Syntax: key=value
	 * <ul>Keys
	 * <li>input.file.tbox: path of the tbox file to load</li>
	 * </ul>
	 */
	private void mmsLoadPropertiesFile() {
		// Earlier values are discarded on every load, even when no file is found.
		this.reasonerProperties = new Properties();
		File attempt = null;
		boolean found = false;
		if(propertiesFilePath!=null){
			attempt = new File(propertiesFilePath);
			if(attempt.exists()){
				try {
					FileInputStream in = new FileInputStream(attempt);
					try {
						this.reasonerProperties.load(in);
					} finally {
						in.close();
					}
					// The absolute form is stored after a successful load.
					this.propertiesFilePath = attempt.getAbsolutePath();
					found = true;
				} catch (FileNotFoundException e) {
					throw new MMSMastroRunTimeException(e);
				} catch (IOException e) {
					throw new MMSMastroRunTimeException(e);
				}
			}
		}
	}

	/**
	 * The configuration file must contain the following keys:
	 * <ul>
	 * <li> <b>input.file.tbox</b> filepath of the ontology 
	 * <li> <b>mms.input.file.fo.ontology</b> filepath where the first-order ontology is written
	 * <li> <b>mms.obda.monitor.class</b> Class name of a MMS query monitor implementation
	 * <li> <b>deductive.closure.processor</b> Class name of the TBox deductive closure processor
	 * </ul>
	 * @throws MMSMastroPropertyNotFoundException
	 */
	private void mmsControlConfiguration() throws MMSMastroPropertyNotFoundException {
		// Only presence is checked here. Blank values for the ontology paths and the closure
		// processor are rejected later in initMMS.
		if(reasonerProperties.getProperty("input.file.tbox")==null) 
			throw new MMSMastroPropertyNotFoundException("The property: input.file.tbox is not defined!");
		
		if(reasonerProperties.getProperty("mms.input.file.fo.ontology")==null) 
			throw new MMSMastroPropertyNotFoundException("The property: mms.input.file.fo.ontology is not defined!");
		
		if(reasonerProperties.getProperty("mms.obda.monitor.class")==null) 
			throw new MMSMastroPropertyNotFoundException("The property: mms.obda.monitor.class is not defined!");


		if(reasonerProperties.getProperty("deductive.closure.processor")==null) 
			throw new MMSMastroPropertyNotFoundException("The property: deductive.closure.processor is not defined!");
	}
	
	/**
	 * Parse the given meta query against the TBox
	 */
	public int parseQuery(String queryCode) throws MMSMastroException {
		// Returns 0 on success. Any parse or alphabet failure becomes an MMSMastroException
		// carrying the query text.
		try {
			//TODO: save the parser results!!!
			MMSSparqlQueryParser.parseMetaQuery(queryCode, this.mastroTBox);
			//TODO: implement user logging!
			return 0;
		} catch (MMSSparqlUCQParsingException e) {
			throw new MMSMastroException("Error while parsing query "+queryCode, e);
		} catch (OntologyAlphabetException e) {
			throw new MMSMastroException("Error while parsing query "+queryCode, e);
		} catch (MMSSparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while parsing query "+queryCode, e);
		} catch (SparqlUCQParserException e) {
			throw new MMSMastroException("Error while parsing query "+queryCode, e);
		} catch (SparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while parsing query "+queryCode, e);
		} catch (UnrecognizedTypeException e) {
			throw new MMSMastroException("Error while parsing query "+queryCode, e);
		}
	}

	/**
	 * Open a channel for a non-boolean query
	 * @throws MMSMastroException 
	 */
	public int openQueryChannel(String queryCode, String queryId, String queryCatalogId,
			String queryDescr, int ontRewEnabled, int ontRewShown, int mappRewShown,
			int rrp, int resultsDisplayed, String user) throws MMSMastroException {
		
		// Three routes. Directly evaluable queries go unchanged to the inner reasoner.
		// First-order-after-prepare queries go there in prepared form. Everything else only gets a
		// monitor record, with an empty first-order ID, for the runner thread.
		String foQueryId;

		try {
			
			//Create the query
			MMSUnionOfQueries unionOfQueries = new MMSUnionOfQueries(queryCode, mastroTBox, false);
			
			// Boolean queries are refused here and must use openBooleanQueryChannel, which refuses
			// the opposite case.
			if(unionOfQueries.isBoolean())
				throw new MMSMastroException("Found  a boolean query... Please use the dedicated method");

			if (unionOfQueries.isDirectlyEvaluable()) {
				//Change the FO query ID
				foQueryId = queryId + FO_QUERY_ID_SUFFIX_DIRECTLY_EV;
				
				//Queries that are directly evaluable: create a new query and set the corresponding first-order query
				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, rrp, 0, 0, 1, 1, "", user, 0, foQueryId);
				
				// The monitor record is written before the inner channel is opened, under the
				// suffixed ID stored in that record.
				mastro.mtq_openQueryChannel(queryCode, foQueryId, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, rrp, resultsDisplayed, "MMS-MASTRO");
			}
			else if (unionOfQueries.isFirstOrderAfterPrepare()) {
				//Change the FO query ID
				foQueryId = queryId + FO_QUERY_ID_SUFFIX_AFTER_PREP;
				//Queries that are first-order evaluable after preparation. Set is_conjunctive to 1
				//TODO -- check for queries that are conjunctive after the preparation
				//First-order queries that are not directly evaluable are conjunctive
				String queryCodeAfterPrepare = unionOfQueries.getFirstOrderQueryCodeAfterPrepare();

				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, rrp, 0, 0, 0, 1, queryCodeAfterPrepare, user, 0, foQueryId);	
				
				// The inner channel receives the prepared code, not the original query text.
				mastro.mtq_openQueryChannel(queryCodeAfterPrepare, foQueryId, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, rrp, resultsDisplayed, "MMS-MASTRO");
			}
			else
				//Standard query evaluation - not first-order related
				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, rrp, 0, 0, 0, 0, "", user, 0, "");
			return 0;
		} catch (SparqlUCQParserException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (SparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (MMSSparqlUCQParsingException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (OntologyAlphabetException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (MMSSparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		}
	}

	/**
	 * Open a channel for a boolean query
	 * @throws MMSMastroException 
	 */
	public int openBooleanQueryChannel(String queryCode, String queryId, String queryCatalogId,
			String queryDescr, int ontRewEnabled, int ontRewShown, int mappRewShown,
			String user) throws MMSMastroException {
		
		String foQueryId;

		try {
			MMSUnionOfQueries mmsQueries = new MMSUnionOfQueries(queryCode, mastroTBox, false);

			// Mirrors the check in openQueryChannel.
			if (!mmsQueries.isBoolean())
				throw new MMSMastroException("Found a non boolean query... Please use the dedicated method");

			if (mmsQueries.isDirectlyEvaluable()) {
				//Set the suffix for directly evaluable queries
				foQueryId = queryId + FO_QUERY_ID_SUFFIX_DIRECTLY_EV;
				
				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, -1, 0, 0, 1, 1, "", user, 1,foQueryId);
				
				mastro.mtq_openBooleanQueryChannel(queryCode, foQueryId, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, "MMS-MASTRO");
				
			}
			else if (mmsQueries.isFirstOrderAfterPrepare()) {
				//TODO: -- check for queries that are conjunctive after the preparation
				//First-order queries that are not directly evaluable are conjunctive
				String queryCodeAfterPrepare = mmsQueries.getFirstOrderQueryCodeAfterPrepare();
				
				foQueryId = queryId + FO_QUERY_ID_SUFFIX_AFTER_PREP;
				
				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, -1, 0, 0, 0, 1, "", user, 1, foQueryId);

				mastro.mtq_openBooleanQueryChannel(queryCodeAfterPrepare, foQueryId, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, "MMS-MASTRO");
			}
			else
				//These may be conjunctive in any case
				//TODO -- input the boolean value
				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, -1, 0, 0, 0, 0, "", user, 1, "");
			return 0;
		} catch (SparqlUCQParserException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (SparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (OntologyAlphabetException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (MMSSparqlUCQParsingException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (MMSSparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		}
	}

	/**
	 * Open a channel for an export query
	 * @throws MMSMastroException 
	 */
	public int openExportQueryChannel(String queryCode, String queryId, String queryCatalogId,
			String queryDescr, int ontRewEnabled, int ontRewShown, int mappRewShown,
			String user) throws MMSMastroException {
		
		String foQueryId;

		try {
			//Create the query
			MMSUnionOfQueries unionOfQueries = new MMSUnionOfQueries(queryCode, mastroTBox, false);

			// No boolean check is made, so export accepts either kind of query.
			if (unionOfQueries.isDirectlyEvaluable()) {
				
				//Change the FO id for directly evaluable queries
				foQueryId = queryId + FO_QUERY_ID_SUFFIX_DIRECTLY_EV;
				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, -1, 1, 0, 1, 1, "",user, 0, foQueryId);

				mastro.mtq_openQueryChannel(queryCode, foQueryId, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, -1, 0, "MMS-MASTRO");
			}
			else if (unionOfQueries.isFirstOrderAfterPrepare()) {
				//Change the FO id
				foQueryId = queryId + FO_QUERY_ID_SUFFIX_AFTER_PREP;
				//TODO -- check for queries that are conjunctive after the preparation
				//First-order queries that are not directly evaluable are conjunctive
				String queryCodeAfterPrepare = unionOfQueries.getFirstOrderQueryCodeAfterPrepare();
				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, -1, 1, 0, 0, 1, "", user, 0, foQueryId);
				mastro.mtq_openQueryChannel(queryCodeAfterPrepare, foQueryId, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, -1, 0, "MMS-MASTRO");
			}
			else
				//These may be conjunctive in any case
				//TODO -- check the export method -- here there is ambiguity between result size and result type
				this.queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId, ontRewEnabled, ontRewShown, mappRewShown, -1, 1, 0, 0, 0, "", user, 0, "");
			//TODO: manage errors
			return 0;
		} catch (SparqlUCQParserException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (SparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (OntologyAlphabetException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (MMSSparqlUCQParsingException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		} catch (MMSSparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while opening query channel. Inner message:  "+e.getMessage(), e);
		}
	}

	/**
	 * Start the query, delegating first-order queries to the internal MastroAPI
	 */
	public int startQuery(String queryId) {

		String foId;
		
		int result;
		// A record whose directly-evaluable or first-order-after-prepare flag is 1 is delegated to
		// the inner reasoner through its stored first-order ID. The same rule is used by every
		// per-query method below.
		MMSQueryRecord queryRecord = this.queryMonitor.mmsGetQueryRecordById(queryId);
		if(queryRecord != null){
			if(queryRecord.getDirectlyEvaluable() == 1 || queryRecord.getFirstOrderAfterPrepare() == 1){
				foId = queryRecord.getFirstOrderId();
				int foResult = mastro.mtq_startQuery(foId);
				// The record is updated only when the inner start returns 0.
				if (foResult == 0) {
					result = this.queryMonitor.mmsUpdateQueryRecord(queryRecord.getQid(), new String[]{"query_state"}, new String[]{"2"}, new boolean[1]);
				} else {
					result = 0;
				}
				//TODO - error registration!
			}
			else
				//TODO -- messages!
				result = this.queryMonitor.mmsUpdateQueryRecord(queryRecord.getQid(), new String[]{"query_state"}, new String[]{"1"}, new boolean[1]);
		}
		else
			throw new MMSMastroRunTimeException("Cannot find query with ID " + queryId);

		// A positive result becomes 0; zero or less becomes 1.
		return result > 0 ? 0 : 1;
	}

	/**
	 * Stop the query, delegating first-order queries to the internal MastroAPI
	 */
	public int stopQuery(String queryId) {

		String foId;
	
		// An unknown ID throws the unchecked MMSMastroRunTimeException, as in the other per-query
		// methods.
		MMSQueryRecord queryRecord = this.queryMonitor.mmsGetQueryRecordById(queryId);
		if(queryRecord != null){
			if(queryRecord.getDirectlyEvaluable() == 1 || queryRecord.getFirstOrderAfterPrepare() == 1){
				foId = queryRecord.getFirstOrderId();
				mastro.mtq_stopQuery(foId);
			}
			else
				//If it's not a conjunctive query send the stop signal to the monitoring thread.
				this.queryMonitor.mmsRequestQueryStop(queryId);
		}
		else
			throw new MMSMastroRunTimeException("Cannot find query with ID " + queryId);

		return 0;
	}

	/**
	 * Get the result of a boolean query: 1 if it has rows, 0 otherwise
	 */
	public int getBooleanQueryResult(String queryId) {

		String foId;
		
		MMSQueryRecord queryRecord = this.queryMonitor.mmsGetQueryRecordById(queryId);
		if(queryRecord != null){
			if(queryRecord.getDirectlyEvaluable() == 1 || queryRecord.getFirstOrderAfterPrepare() == 1){
				foId = queryRecord.getFirstOrderId();
				return mastro.mtq_getBooleanResult(foId);
			}
			else{ 
				int availableRowsCount = this.queryMonitor.mmsGetAvailableRowsCount(queryId);
				// The result is derived from the row count: 3 rows give 1, 0 rows give 0.
				return (availableRowsCount>0)?1:0;
			}
		}
		else
			throw new MMSMastroRunTimeException("Cannot find query with ID " + queryId);
	}

	/**
	 * Get the number of rows available for the query
	 */
	public int getAvailableRowsCount(String queryId) {

		String foId;
		
		MMSQueryRecord queryRecord = this.queryMonitor.mmsGetQueryRecordById(queryId);
		if(queryRecord != null){
			if(queryRecord.getDirectlyEvaluable() == 1 || queryRecord.getFirstOrderAfterPrepare() == 1){
				foId = queryRecord.getFirstOrderId();
				return mastro.mtq_getAvailableRowsCount(foId);
			}
			else
				return this.queryMonitor.mmsGetAvailableRowsCount(queryId);
		}
		else
			throw new MMSMastroRunTimeException("Cannot find query with ID " + queryId);
	}

	/**
	 * Get a page of result rows for the query
	 */
	public List<String> mmsGetRows(String queryId, int pageNumber) {

		String foId;

		MMSQueryRecord queryRecord = this.queryMonitor.mmsGetQueryRecordById(queryId);
		if(queryRecord != null){
			if(queryRecord.getDirectlyEvaluable() == 1 || queryRecord.getFirstOrderAfterPrepare() == 1){
				foId = queryRecord.getFirstOrderId();
				return mastro.mtq_getRows(foId, pageNumber);
			}
			else
				return this.queryMonitor.mmsGetQueryResultPage(queryId, pageNumber);
		}
		else
			throw new MMSMastroRunTimeException("Cannot find query with ID " + queryId);
	}

	/**
	 * Tell whether the query has errors
	 */
	public int hasErrors(String queryId) {

		String foId;
		
		MMSQueryRecord queryRecord = this.queryMonitor.mmsGetQueryRecordById(queryId);
		if(queryRecord != null){
			if(queryRecord.getDirectlyEvaluable() == 1 || queryRecord.getFirstOrderAfterPrepare() == 1){
				foId = queryRecord.getFirstOrderId();
				return mastro.mtq_hasErrors(foId);
			}
			else
				return queryRecord.getHasErrors();
		}
		else
			throw new MMSMastroRunTimeException("Cannot find query with ID " + queryId);
	}

	/**
	 * Return the internal MastroAPI working on the first-order ontology
	 */
	@Override
	public IMastroOntologyAPI getFirstOrderReasoner() {
		// Returns the inner reasoner on the first-order ontology, not this object.
		return this.mastro;
	}

	@Override
	public int mmsGetQueryState(String queryId) {
		// The state is always read from the monitor record. For delegated queries, that is the
		// state written by startQuery.
		MMSQueryRecord queryRecord = this.queryMonitor.mmsGetQueryRecordById(queryId);
		if(queryRecord != null)
			return queryRecord.getQueryState();
		else
			throw new MMSMastroRunTimeException("Cannot find query with ID " + queryId);
	}

	@Override
	public String getMostSpecificConcept(String individualIRI, String leastSpecificClass) {
		return mostSpecificClassProcessor.getMostSpecificConcept(individualIRI, leastSpecificClass);
	}

	@Override
	public String getMostSpecificConcept(String individualIRI) {
		return mostSpecificClassProcessor.getMostSpecificConcept(individualIRI);
	}
	
	@Override
	public boolean isTBoxComplete(){
		return false;
	}

}
