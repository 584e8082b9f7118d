/*
 * Builds a query front end that splits each SPARQL query between a monitor-driven MMS evaluator
 * and a first order MastroAPI reasoner. Construction does several things in turn. It loads a
 * properties file and checks the required keys. It translates the configured ontology into an
 * extensional first order ontology, saves it to disk and starts a MastroAPI on that file. It then
 * builds the query monitor chosen by class name, a runner thread working with it, and processors
 * for most specific concepts and TBox completeness. Each channel-opening method classifies the
 * query with MMSUnionOfQueries and writes a monitor record; first order routes also open a
 * reasoner channel under a suffixed id, and every later call looks the record up and dispatches on
 * its flags.
 */
package it.uniroma1.dis.mastro.api.mms.stream.impl;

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
 * All per-query state lives in the monitor's records, keyed by query id; this object holds only
 * configuration and the components built once during construction.
 */
public class MMSMastroAPI implements IMMSMastroAPI,Serializable{

	private static final long serialVersionUID = -8129115457240094355L;
	private Logger logger = LoggerFactory.getLogger(MMSMastroAPI.class);
	
	/**
	 * One manager both loads the source ontology and creates and saves the extensional one, so
	 * both ontologies end up in the same manager.
	 */
	private OWLOntologyManager owlManager = OWLManager.createOWLOntologyManager();
	private OWLDataFactory owlFactory = owlManager.getOWLDataFactory();
	
	private String propertiesFilePath;
	private Properties reasonerProperties;
	
	/**
	 * TBox parsed from the source ontology; its deductive closure feeds both the extensional
	 * translation and the completeness processor.
	 */
	private ITBox tbox;
	/**
	 * Computed once in initMastroAPI and shared, not copied here, with TBoxCompletenessProcessor.
	 */
	private Collection<IInclusionAssertion> deductiveClosure;
	
	private IMMSQueryMonitor queryMonitor;
	private MMSQueryRunner queryRunner;
	
	private MMSMostSpecificClassProcessor mostSpecificClassProcessor;
	private TBoxCompletenessProcessor tboxCompleteProcessor;
	
	private IMastroOntologyAPI mastro;
	/**
	 * TBox held by the first order reasoner, read from the saved extensional ontology; every query
	 * is parsed and classified against this one rather than against tbox.
	 */
	private ITBox mastroTBox;
	private Properties mastroProperties;	
	
	private String firstOrderOntologyFilePath;
	/**
	 * Version IRI of the generated ontology, paired with the source ontology's IRI to form its id.
	 */
	private final String FO_ONTOLOGY_VERSION_IRI_STRING = "http://uniroma1.it/meta/foOntology";
	/**
	 * Suffixes appended to the caller's query id to name the channel opened on the first order
	 * reasoner, e.g. q7 becomes q7_FO_DIR_EV or q7_FO_AFTER_PREP.
	 */
	private final String FO_QUERY_ID_SUFFIX_DIRECTLY_EV="_FO_DIR_EV";
	private final String FO_QUERY_ID_SUFFIX_AFTER_PREP="_FO_AFTER_PREP";
	

	/**
	 * Order matters: the path is set and loaded before the key check, and init relies on the
	 * checked keys. Checked configuration and ontology errors are rethrown as the unchecked
	 * MMSMastroRunTimeException.
	 */
	protected MMSMastroAPI(String propFilePath){
		this.setPropertiesFilePath(propFilePath);		
		this.loadPropertiesFile();		
		try{
			this.controlConfiguration();			
			this.init();
		}catch(MMSMastroPropertyNotFoundException e){
			throw new MMSMastroRunTimeException(e);
		}catch(OWLOntologyCreationException e){
			throw new MMSMastroRunTimeException(e);
		}
	}

	protected MMSMastroAPI(Properties prop){}


	/**
	 * controlConfiguration only made sure the keys exist, so a key set to blanks is rejected here
	 * instead.
	 */
	private void init() throws OWLOntologyCreationException{

		String actualOntologyFilePath = this.reasonerProperties.getProperty("input.file.tbox");
		this.firstOrderOntologyFilePath = this.reasonerProperties.getProperty("mms.input.file.fo.ontology");
		String deductiveClosureProcessor = this.reasonerProperties.getProperty("deductive.closure.processor");
		
		if(actualOntologyFilePath.trim().equals("")) throw new MMSMastroRunTimeException("Ontology file path is empty");
		if(firstOrderOntologyFilePath.trim().equals("")) throw new MMSMastroRunTimeException("First order ontology file path is empty");
		if(deductiveClosureProcessor.trim().equals("")) throw new MMSMastroRunTimeException("TBox deductive closure processor class is empty");
		
		
		// Order is required: the mastro properties need firstOrderOntologyFilePath, the reasoner
		// must exist before the runner and both processors that use it, and the monitor must exist
		// before the runner that receives it.
		this.setMastroProperties();
		this.initMastroAPI(actualOntologyFilePath,deductiveClosureProcessor);
		this.initQueryMonitor();		
		this.initQueryRunnerThread();
		this.initMostSpecificClassProcessor();
		this.initTBoxCompleteProcessor();
	}




	public TBoxCompletenessProcessor getTBoxCompletenessProcessor(){
		return this.tboxCompleteProcessor;
	}

	/**
	 * Built from the reasoner's TBox and the closure of the source TBox, so initMastroAPI must
	 * have run first.
	 */
	private void initTBoxCompleteProcessor() {
		this.tboxCompleteProcessor = new TBoxCompletenessProcessor(this.mastroTBox,this.deductiveClosure,(MastroAPI)this.mastro);
		this.tboxCompleteProcessor.init();
	}

	private void initMostSpecificClassProcessor() {
		// The reasoner is passed as the concrete MastroAPI, which initMastroAPI always creates.
		this.mostSpecificClassProcessor = new MMSMostSpecificClassProcessor((MastroAPI)this.mastro);
		try {
			this.mostSpecificClassProcessor.init();
		} catch (MastroException e) {
			// A failing init of the processor aborts construction as an unchecked exception.
			throw new MMSMastroRunTimeException(e);
		}

	}

	private void initQueryRunnerThread() {
		// Both keys are optional; controlConfiguration does not check them.
		String loopDelayMs = this.reasonerProperties.getProperty("mms.obda.monitor.loop.delay.ms");
		String monitor_autostart = this.reasonerProperties.getProperty("mms.obda.monitor.autostart");
		 
		boolean bMonitorAutostart=true;
		// Only the text false, ignoring case and surrounding blanks, turns autostart off, so "
		// FALSE " disables it while a missing key or a value such as no keeps it on.
		if(monitor_autostart != null && monitor_autostart.trim().toLowerCase().equals("false")){
			bMonitorAutostart = false;
		}
		// Default kept when the key is missing (parseInt of null throws NumberFormatException) or
		// is not an integer: 250 becomes 250, while abc leaves 500.
		int intLoopDelayMs = 500; 
		try{
			int parsedLoopDelayMs = Integer.parseInt(loopDelayMs);
			intLoopDelayMs = parsedLoopDelayMs;
		}catch(NumberFormatException e){
			
		}

		// The runner is handed this object, the MMS monitor and the reasoner's own OBDA query
		// monitor, which is why both must be built before this call.
		this.queryRunner = new MMSQueryRunner(this.reasonerProperties,this,
												this.queryMonitor,
												((MastroAPI)this.mastro).getOBDAQueryMonitor(),
												intLoopDelayMs);
		// With autostart off the runner object still exists, but no thread runs it.
		if(bMonitorAutostart){
			Thread queryRunnerThread = new Thread(this.queryRunner);
			queryRunnerThread.setName("[MMS_QUERY_RUNNER]");
			queryRunnerThread.start();
		}

	}

	private void initQueryMonitor() {

		try{			
			String jdbcUrl = this.reasonerProperties.getProperty("mastro.obda.stream.query.db.url");
			String jdbcDriver = this.reasonerProperties.getProperty("mastro.obda.stream.query.db.driver");
			String jdbcUsername = this.reasonerProperties.getProperty("mastro.obda.stream.query.db.username");
			String jdbcPassword = this.reasonerProperties.getProperty("mastro.obda.stream.query.db.password");
			String qmClass= this.reasonerProperties.getProperty("mms.obda.monitor.class");
			this.reasonerProperties.getProperty("mms.obda.monitor.loop.delay.ms");

			if(qmClass==null || qmClass.trim().length() == 0){
			}
			else{
				// The monitor class is loaded by name and needs a public no-argument constructor,
				// as Class.newInstance requires; a wrong type fails on the cast.
				this.queryMonitor = (IMMSQueryMonitor) Class.forName(qmClass).newInstance();
				
				if(this.queryMonitor instanceof  MMSMainMemoryQueryMonitor){
					// the main memory monitor needs no database connection
				}else{
					// Database monitors get the JDBC settings before setup is called on them.
					this.queryMonitor.setJDBCParameters(jdbcUrl, jdbcDriver, jdbcUsername, jdbcPassword);
				}
				this.queryMonitor.setup();
				// Pending queries are cleared right after setup, when the monitor has been freshly
				// built for this instance.
				this.queryMonitor.cleanPendingQueries();
			}


		}catch (InstantiationException e) {
			// Reflection failures and monitor errors all surface as MMSMastroRunTimeException,
			// aborting construction.
			throw new MMSMastroRunTimeException(e);
		} catch (IllegalAccessException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (ClassNotFoundException e) {
			throw new MMSMastroRunTimeException(e);
		} catch (MMSMastroException e) {
			throw new MMSMastroRunTimeException(e);
		}

	}

	// builds the extensional (first order) version of the ontology, saves it and starts the first order reasoner on it
	private void initMastroAPI(String actualOntologyFilePath,String deductiveClosureProcessor) {

		try {
			// The source ontology is loaded into the shared manager from the input.file.tbox path.
			OWLOntology actualOnt = this.owlManager.loadOntologyFromOntologyDocument(new File(actualOntologyFilePath));
			Optional<IRI> optOntIRI =  actualOnt.getOntologyID().getOntologyIRI();
			IRI ontIRI = null;
			if(optOntIRI.isPresent()){
				ontIRI =optOntIRI.get();
			}
			IRI extOntVersionIRI = IRI.create(this.FO_ONTOLOGY_VERSION_IRI_STRING);
			Optional<IRI> optExtOntVersionIRI = Optional.of(extOntVersionIRI);
			// Same ontology IRI as the source, absent when the source has none, plus the fixed
			// version IRI.
			OWLOntologyID extOntID=new OWLOntologyID(optOntIRI,optExtOntVersionIRI);
			// Axioms from imported ontologies are included, so the generated ontology carries them
			// directly.
			Set<OWLAxiom> actualAxiomSet = actualOnt.getAxioms(Imports.INCLUDED);
			IntensionalToExtensionalAxiomTranslator int2ExtTranslator = new IntensionalToExtensionalAxiomTranslator(this.owlFactory);
			// A set collects the extensional axioms, so one produced by several translator steps,
			// or also present among the source axioms added later, is kept once.
			Set<OWLAxiom> extOntologyAxioms = new HashSet<OWLAxiom>(); 
			// The parser receives the set and the translator along with the ontology and returns
			// the TBox of the source ontology.
			this.tbox = MMSMastroOWLParser.getTBox(actualOnt,extOntologyAxioms,false,int2ExtTranslator );
			this.tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
			// The closure is computed by the processor class named in deductive.closure.processor,
			// and must exist before its inclusions are translated below.
			this.deductiveClosure = this.tbox.computeDeductiveClosure();
			int2ExtTranslator.addExtensionalVersionOfInclusionAssertions(this.deductiveClosure, extOntologyAxioms);
			int2ExtTranslator.addExtensionalAxiomsForTopInclusions(this.tbox, extOntologyAxioms);
			int2ExtTranslator.addDeclarationAxiomsForExtensionalNamesOfIntensionalPredicates(extOntologyAxioms);
			int2ExtTranslator.addDeclarationAxiomsForTopPredicates(extOntologyAxioms);
			
			
			// Source axioms are added as well, so the saved ontology holds both the original and
			// the extensional axioms.
			extOntologyAxioms.addAll(actualAxiomSet);
			OWLOntology extOnt = this.owlManager.createOntology(extOntID);
			
			this.owlManager.addAxioms(extOnt, extOntologyAxioms);
			File extOntFile = new File(this.firstOrderOntologyFilePath);
			FileDocumentTarget fdt = new FileDocumentTarget(extOntFile);
			// The file must be written before MastroAPI is built, since mastroProperties points
			// input.file.tbox at this path.
			this.owlManager.saveOntology(extOnt, fdt);
			
			this.mastro = new MastroAPI(this.mastroProperties);
			// Cast to the concrete class to read the TBox that MastroAPI loaded from the saved
			// file.
			this.mastroTBox =((MastroAPI)this.mastro).getTBox();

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
	 * Copies every reasoner property, swapping only input.file.tbox for the first order path, e.g.
	 * input.file.tbox=onto.owl with mms.input.file.fo.ontology=fo.owl gives the reasoner
	 * input.file.tbox=fo.owl. It needs firstOrderOntologyFilePath already set.
	 */
	private void setMastroProperties(){
		this.mastroProperties = new Properties();
		Set<String> pset = this.reasonerProperties.stringPropertyNames();
		for(String p : pset){
			if(!p.equals("input.file.tbox")){
				mastroProperties.setProperty(p, this.reasonerProperties.getProperty(p));
			}else{
				// the first order reasoner works on the extensional ontology
				mastroProperties.setProperty(p, this.firstOrderOntologyFilePath);
			}
		}
	}

	/**
	 * A path to a missing file is ignored and leaves the previous value, null at construction;
	 * loadPropertiesFile then loads nothing and controlConfiguration reports input.file.tbox as
	 * undefined.
	 */
	public void setPropertiesFilePath(String path){

		File attempt = new File(path);
		if(!attempt.exists()){
			return;
		}
		this.propertiesFilePath = path;
	}
	
	private void loadPropertiesFile(){

		// Starts from empty properties, which stay empty when the path is null or the file is
		// gone.
		this.reasonerProperties = new Properties();
		File attempt = null;
		boolean found = false;
		if(this.propertiesFilePath != null){
			attempt = new File(this.propertiesFilePath);
			if(attempt.exists()){
				try {
					FileInputStream in = new FileInputStream(attempt);
					try {
						// The stream is closed in finally even when load fails, and the stored
						// path is replaced by its absolute form.
						this.reasonerProperties.load(in);
					} finally {
						in.close();
					}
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
	 * Checks presence only, not content; blank values of three of these keys are caught later in
	 * init.
	 */
	private void controlConfiguration() throws MMSMastroPropertyNotFoundException{

		if(this.reasonerProperties.getProperty("input.file.tbox")==null){
			throw new MMSMastroPropertyNotFoundException("The property: input.file.tbox is not defined!");
		}

		if(this.reasonerProperties.getProperty("mms.input.file.fo.ontology")==null){
			throw new MMSMastroPropertyNotFoundException("The property: mms.input.file.fo.ontology is not defined!");
		}

		if(this.reasonerProperties.getProperty("mms.obda.monitor.class")==null){
			throw new MMSMastroPropertyNotFoundException("The property: mms.obda.monitor.class is not defined!");
		}
		
		if(this.reasonerProperties.getProperty("deductive.closure.processor")==null){
			throw new MMSMastroPropertyNotFoundException("The property: deductive.closure.processor is not defined!");
		}

	}

	@Override
	public int parseQuery(String queryCode) throws MMSMastroException {
		
		try {
			// The parsed result is discarded, so this only validates the query against the
			// reasoner's TBox and returns 0; each of the six parser exceptions is wrapped with the
			// query text.
			MMSSparqlQueryParser.parseMetaQuery(queryCode, mastroTBox);
			return 0;
		} catch (MMSSparqlUCQParsingException e) {
			throw new MMSMastroException("Error while parsing query " + queryCode, e);
		} catch (OntologyAlphabetException e) {
			throw new MMSMastroException("Error while parsing query " + queryCode, e);
		} catch (MMSSparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while parsing query " + queryCode, e);
		} catch (SparqlUCQParserException e) {
			throw new MMSMastroException("Error while parsing query " + queryCode, e);
		} catch (SparqlUCQLanguageException e) {
			throw new MMSMastroException("Error while parsing query " + queryCode, e);
		} catch(UnrecognizedTypeException e){
			throw new MMSMastroException("Error while parsing query " + queryCode, e);
		}
	}

	@Override
	public int openQueryChannel(String queryCode, String queryId, String queryCatalogId, String queryDescr,
			int ontRewEnabled, int ontRewShown, int mappRewShown, int rrp, int resultsDisplayed, String user) throws MMSMastroException {
		
		try {
			// Classifies the query against the reasoner's TBox into three routes: whole query sent
			// to the reasoner, a first order part run on the reasoner before the rest is prepared,
			// or MMS only.
			MMSUnionOfQueries umq = new MMSUnionOfQueries(queryCode,this.mastroTBox,false);
			
			// Boolean queries are refused here and must go through openBooleanQueryChannel.
			if(umq.isBoolean()){
				throw new MMSMastroException("Found  a boolean query... Please use the dedicated method");
			}
			
			if(umq.isDirectlyEvaluable()){
				// entire query is routed to FO, that is mastro library
				
				String foId = queryId+ this.FO_QUERY_ID_SUFFIX_DIRECTLY_EV;
				// The three branches differ in the two flags before the prepared-query text and in
				// the first order id: 1 and 1 here, 0 and 1 for after-prepare, 0 and 0 with an
				// empty id for MMS only.
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown,  rrp, 0,0, 1, 1, "", user,0,foId);
				this.mastro.mtq_openQueryChannel(queryCode, foId, queryCatalogId,  queryDescr, ontRewEnabled, ontRewShown, mappRewShown, rrp, resultsDisplayed, "MMS-MASTRO");
				
			}else if(umq.isFirstOrderAfterPrepare()){
				
				// a first order query is spawned, and has to be evaluated before preparing the second one
				String foId = queryId+ this.FO_QUERY_ID_SUFFIX_AFTER_PREP;
				// The reasoner receives only the prepared first order part, while the record
				// stores both the full query and that part.
				String queryCodeAfterPrepare =umq.getFirstOrderQueryCodeAfterPrepare(); 
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown,  rrp, 0,0, 0, 1, queryCodeAfterPrepare, user,0,foId);
				this.mastro.mtq_openQueryChannel(queryCodeAfterPrepare, foId, queryCatalogId,  queryDescr, ontRewEnabled, ontRewShown, mappRewShown, rrp, resultsDisplayed, "MMS-MASTRO");
			}else{
				// only the MMS is used in this case. no other reasoner involved
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown,  rrp, 0, 0, 0, 0, "", user,0,""); 
			}
			
			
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
	 * Mirrors openQueryChannel but rejects non-boolean queries, passes -1 in place of rrp and sets
	 * the flag before the first order id to 1, which the non-boolean channels leave at 0.
	 */
	@Override
	public int openBooleanQueryChannel(String queryCode, String queryId, String queryCatalogId, String queryDescr,
			int ontRewEnabled, int ontRewShown, int mappRewShown, String user) throws MMSMastroException {
		
		try {
			MMSUnionOfQueries umq = new MMSUnionOfQueries(queryCode,this.mastroTBox,false);
			
			if(!umq.isBoolean()){
				throw new MMSMastroException("Found a non boolean query... Please use the dedicated method");
			}
			
					
			if(umq.isDirectlyEvaluable()){
				// entire query is routed to FO, that is mastro library
				String foId = queryId+ this.FO_QUERY_ID_SUFFIX_DIRECTLY_EV;
				// Reasoner and record share the suffixed id, which every later call for this query
				// follows.
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown, -1, 0,0, 1, 1, "", user,1,foId);
				this.mastro.mtq_openBooleanQueryChannel(queryCode, foId, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, "MMS-MASTRO");
				
			}else if(umq.isFirstOrderAfterPrepare()){
				// a first order query is spawned, and has to be evaluated before preparing the second one
				String foId = queryId+ this.FO_QUERY_ID_SUFFIX_AFTER_PREP;
				String queryCodeAfterPrepare =umq.getFirstOrderQueryCodeAfterPrepare(); 
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown, -1, 0, 0, 0, 1, "", user,1,foId);
				this.mastro.mtq_openBooleanQueryChannel(queryCodeAfterPrepare, foId, queryCatalogId, queryDescr, ontRewEnabled, ontRewShown, mappRewShown, "MMS-MASTRO");
			}else{
				// only the MMS is used in this case. no other reasoner involved
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown, -1, 0,0, 0, 0, "", user,1,""); 
			}
			
			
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
	 * Unlike the other two channel methods there is no boolean check; the flag after rrp is 1 only
	 * here, and the reasoner gets -1 for rrp and 0 for resultsDisplayed.
	 */
	@Override
	public int openExportQueryChannel(String queryCode, String queryId, String queryCatalogId, String queryDescr,
			int ontRewEnabled, int ontRewShown, int mappRewShown, String user) throws MMSMastroException {

		try {
			MMSUnionOfQueries umq = new MMSUnionOfQueries(queryCode,this.mastroTBox,false);
				
			if(umq.isDirectlyEvaluable()){
				// entire query is routed to FO, that is mastro library
				String foId = queryId+ this.FO_QUERY_ID_SUFFIX_DIRECTLY_EV;
				// Uses the same 1 and 1 route flags as the other directly evaluable branches.
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown, -1, 1,0, 1, 1, "", user,0,foId);
				this.mastro.mtq_openQueryChannel(queryCode, foId, queryCatalogId,  queryDescr, ontRewEnabled, ontRewShown, mappRewShown, -1, 0, "MMS-MASTRO");
			
			}else if(umq.isFirstOrderAfterPrepare()){
				// a first order query is spawned, and has to be evaluated before preparing the second one
				String foId = queryId+ this.FO_QUERY_ID_SUFFIX_AFTER_PREP;
				String queryCodeAfterPrepare =umq.getFirstOrderQueryCodeAfterPrepare(); 
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown, -1, 1, 0, 0, 1, "", user,0,foId);
				this.mastro.mtq_openQueryChannel(queryCodeAfterPrepare, foId, queryCatalogId,  queryDescr, ontRewEnabled, ontRewShown, mappRewShown, -1, 0, "MMS-MASTRO");
			}else{
				// only the MMS is used in this case. no other reasoner involved
				queryMonitor.mmsCreateNewQueryRecord(queryCode, queryDescr, queryId, queryCatalogId,  ontRewEnabled,  ontRewShown,  mappRewShown, -1, 1,0, 0, 0, "", user,0,""); 
			}
			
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

	@Override
	public int startQuery(String queryId) {
		
		// An unknown id ends in MMSMastroRunTimeException instead of a return code, as in every
		// lookup below.
		MMSQueryRecord mqr = this.queryMonitor.mmsGetQueryRecordById(queryId);
		
		if(mqr==null){
			throw new MMSMastroRunTimeException("Cannot find query with ID "+queryId);
		}
		int res;
		
		// A record with either first order flag set is started on the reasoner under its suffixed
		// id, and its query_state becomes 2 only when the reasoner returns 0.
		if(mqr.getDirectlyEvaluable() ==1 || mqr.getFirstOrderAfterPrepare() ==1){
			String foId = mqr.getFirstOrderId();
			int foRes = this.mastro.mtq_startQuery(foId);
			
			if(foRes == 0){
				// all went fine
				res = this.queryMonitor.mmsUpdateQueryRecord(
						mqr.getQid(), 
						new String[]{"query_state"}, 
						new String[]{"2"}, 
						new boolean[1]);
				
			}else{
				res = 1;
			}
		}else{
			// MMS-only records are only marked with query_state 1 here, and the monitor's update
			// result becomes res.
			res = this.queryMonitor.mmsUpdateQueryRecord(
					mqr.getQid(), 
					new String[]{"query_state"}, 
					new String[]{"1"}, 
					new boolean[1]);
			
		}
		
		// A positive update result maps to 0 and anything else to 1, e.g. one updated record gives
		// 0, none gives 1.
		return res>0?0:1;
	}

	
	@Override
	public int stopQuery(String queryId) {
		MMSQueryRecord mqr = this.queryMonitor.mmsGetQueryRecordById(queryId);
		
		if(mqr==null){
			throw new MMSMastroRunTimeException("Cannot find query with ID "+queryId);
		}
		
		// First order queries are stopped on the reasoner; MMS-only ones get a stop request
		// recorded in the monitor. Either way 0 is returned.
		if(mqr.getDirectlyEvaluable() ==1 || mqr.getFirstOrderAfterPrepare() ==1){
			String foId = mqr.getFirstOrderId();
			this.mastro.mtq_stopQuery(foId);
		}else{
			this.queryMonitor.mmsRequestQueryStop(queryId);
		}
		
		return 0;
	}
	
	
	
	
	@Override
	public int getBooleanQueryResult(String queryId) {
		
		MMSQueryRecord mqr = this.queryMonitor.mmsGetQueryRecordById(queryId);
		
		if(mqr==null){
			throw new MMSMastroRunTimeException("Cannot find query with ID "+queryId);
		}
		
		// Routed like the other lookups: first order records ask the reasoner under the suffixed
		// id.
		if(mqr.getDirectlyEvaluable() ==1 || mqr.getFirstOrderAfterPrepare() ==1){
			String foId = mqr.getFirstOrderId();
			return this.mastro.mtq_getBooleanResult(foId);
		}else{
			int count =this.queryMonitor.mmsGetAvailableRowsCount(queryId);
			// For MMS-only queries the answer is derived from the row count, e.g. 3 rows give 1
			// and 0 rows give 0.
			return count>0?1:0;
		}
		
	}


	@Override
	public int getAvailableRowsCount(String queryId) {
		
		MMSQueryRecord mqr = this.queryMonitor.mmsGetQueryRecordById(queryId);
		
		if(mqr==null){
			throw new MMSMastroRunTimeException("Cannot find query with ID "+queryId);
		}
		
		// Rows are counted on the side that evaluates the query: the reasoner under the first
		// order id, or the monitor under the caller's id.
		if(mqr.getDirectlyEvaluable() ==1 || mqr.getFirstOrderAfterPrepare() ==1){
			String foId = mqr.getFirstOrderId();
			return this.mastro.mtq_getAvailableRowsCount(foId);
		}else{
			return this.queryMonitor.mmsGetAvailableRowsCount(queryId);
		}

	}
	
	
	
	@Override
	public List<String> mmsGetRows(String queryId, int pageNumber) {

		MMSQueryRecord mqr = this.queryMonitor.mmsGetQueryRecordById(queryId);
		
		if(mqr==null){
			throw new MMSMastroRunTimeException("Cannot find query with ID "+queryId);
		}
		
		if(mqr.getDirectlyEvaluable() ==1 || mqr.getFirstOrderAfterPrepare() ==1){
			String foId = mqr.getFirstOrderId();			
			// Pages come from the reasoner for first order records and from the monitor's stored
			// results otherwise, with the same page number passed through.
			return this.mastro.mtq_getRows(foId, pageNumber);
		}else{
			return this.queryMonitor.mmsGetQueryResultPage(queryId, pageNumber);
		}
	}

	
	@Override
	public int hasErrors(String queryId) {
		MMSQueryRecord mqr = this.queryMonitor.mmsGetQueryRecordById(queryId);
		
		if(mqr==null){
			throw new MMSMastroRunTimeException("Cannot find query with ID "+queryId);
		}
		
		if(mqr.getDirectlyEvaluable() ==1 || mqr.getFirstOrderAfterPrepare() ==1){
			String foId = mqr.getFirstOrderId();
			return this.mastro.mtq_hasErrors(foId);
		}else{
			// MMS-only queries report the error flag read from the record at lookup.
			return mqr.getHasErrors();
		}
	}

	@Override
	public IMastroOntologyAPI getFirstOrderReasoner() {
		// Exposes the MastroAPI built on the extensional ontology, the same object every first
		// order route calls.
		return this.mastro;
	}
	
	

	@Override
	public int mmsGetQueryState(String queryId) {

		MMSQueryRecord mqr = this.queryMonitor.mmsGetQueryRecordById(queryId);
		
		if(mqr==null){
			throw new MMSMastroRunTimeException("Cannot find query with ID "+queryId);
		}
		// Read straight from the MMS record, so for first order queries it reflects what
		// startQuery wrote (2 after a successful start) rather than asking the reasoner.
		return mqr.getQueryState();
	}
	
	@Override
	public String getMostSpecificConcept(String individualIRI, String leastSpecificClass) {
		// Delegates to the processor built on the first order reasoner during construction.
		return mostSpecificClassProcessor.getMostSpecificConcept(individualIRI,leastSpecificClass);
	}

	@Override
	public String getMostSpecificConcept(String individualIRI) {
		return null;
	}

	@Override
	public boolean isTBoxComplete() {
		// Delegates to the processor built from the reasoner's TBox and the source TBox's
		// deductive closure.
		return this.tboxCompleteProcessor.isTBoxComplete();
	}

}
