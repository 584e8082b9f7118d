package it.uniroma1.dis.mastro.api.impl;

import com.ibm.icu.util.Calendar;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroReasonerException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.reasoning.diff.OntoGap;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentAttributesStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentConceptsStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentRolesStructure;
import it.uniroma1.dis.mastro.api.tools.ExportUtility;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.mastro.parsers.ConstraintParser;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConstraint;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.CBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentAttributes;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentConcepts;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentRoles;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.impl.EqlEngine;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import it.uniroma1.dis.quonto.reformulation.QueryReformulator;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;

public class MastroOntologyAPI implements IMastroOntologyAPI{

	/**
	 * Class-wide SLF4J logger; addLogMessage sends each message here at info level, in addition to
	 * the per-instance logger below.
	 */
	static Logger log = LoggerFactory.getLogger(MastroOntologyAPI.class);

	/**
	 * Collects timestamped messages for getLog, getLogLines and getLogSize. It starts as a
	 * LoggerBean so the constructor can already log while searching for the properties file;
	 * attachLogger replaces it only with a non-null logger, and reset installs a fresh LoggerBean,
	 * so earlier messages drop out of view.
	 */
	private OBDALogger logger;

	/**
	 * Query threads indexed by channel number. Closing a channel writes null into its slot instead
	 * of removing it, so the index of every other open channel keeps pointing at the same thread;
	 * reset replaces the whole list.
	 */
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>(); 

	/**
	 * Passed to the OWL functional-style parser along with the TBox file; this class never reads
	 * it back.
	 */
	private static final String LOG_FILE_NAME = "./translation_log.html";


	/**
	 * Returned verbatim by getOntologyName, whatever files were loaded.
	 */
	private static final String ONTOLOGY_NAME = "ONTOLOGY_NAME";

	/**
	 * Ontology pairing tbox and abox; createOntology and reloadMappings replace it together with
	 * quonto, and reset sets both to null.
	 */
	private IOntology onto;
	/**
	 * Core evaluation instance over onto; executeUCQQueryWithoutExpansion evaluates on it
	 * directly, while executeUCQQuery and unfoldUCQExpandedQuery take the ABox from its ontology.
	 */
	private QuontoCoreInstance quonto;

	/**
	 * Parsed TBox: the asserted-answer lookups scan its inclusion assertions, its alphabet
	 * supplies every name list, and both the constraint parser and the mapping parser receive it,
	 * so it has to exist before either runs.
	 */
	private ITBox tbox;
	private ICBox cbox;
	private NewGAVMappingABox abox;
	private IDomainFactory df;
	private ICBoxDomainFactory cboxdf;
	/**
	 * Inclusion assertions of the TBox deductive closure, read by every inferred-answer method.
	 * createOntology creates a fresh set each time; computeDeductiveClosure adds into it, and
	 * being a HashSet it keeps equal assertions only once.
	 */
	private Collection<IInclusionAssertion> closure;
	/**
	 * Constraints parsed from the constraints file; each one is also added to cbox, and
	 * getEQLConstraints and getEQLConstraintCount read this set.
	 */
	private Collection<IEqlConstraint> eqlc;
	
	/**
	 * Data source schema name read from the mapping file; null until a mapping file parses, and
	 * getSourceTables swaps a null or blank value for the JDBC wildcard "%".
	 */
	private String schema;

	/**
	 * Axioms the OWL parser reported as rejected or approximated; createOntology creates new lists
	 * each time and the getters hand out these lists themselves, not copies.
	 */
	private List<String> rejectedAxioms;
	private List<String> approximatedAxioms;


	/**
	 * Built in createOntology from this instance and the init flag. If its constructor fails the
	 * error is only logged, so the field keeps its previous value, which is null before the first
	 * successful build.
	 */
	private QueryReformulator reformulator;


	/**
	 * The same list is handed to MappingParser.getABox on every load and mapping reload and to
	 * Contraction.contract for every query; getBlocks returns it directly and no method here
	 * clears it.
	 */
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();

	//the last unfolded SQL query set
	private List<String> currentUnfolding = new LinkedList<String>();


	/**
	 * Set by setReady after a successful load or mapping reload; cleared by reset and at the start
	 * of reloadMappings. updateTBoxFile refuses to run while it is false.
	 */
	private boolean ready;

	private String owlFileName = null;
	/**
	 * Concept name to the raw lines of the TBox file (OWL map) or of the constraints file (non-OWL
	 * map) that mention it; loadAxiomMaps empties and refills these on every load.
	 */
	private Map<String, List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();

	/**
	 * Same text index as the concept maps, keyed by role name.
	 */
	private Map<String, List<String>> roleOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();

	/**
	 * Same text index as the concept maps, keyed by concept attribute name.
	 */
	private Map<String, List<String>> attributeOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> attributeNonOwlAxiom = new HashMap<String, List<String>>();

	/**
	 * Concept name to the data and object properties whose domain or range is a union naming that
	 * concept. Filled by loadRelevantRolesAndAttributesMaps; createOntology never clears these two
	 * maps, only reset does, so a reload without reset appends to the existing lists.
	 */
	private Map<String, List<String>> relevantAttributesOnTypings = new HashMap<String, List<String>>();
	private Map<String, List<String>> relevantRolesOnTypings = new HashMap<String, List<String>>();


	/**
	 * Object property name to text descriptions of the unions used as its domain or range;
	 * getRoleDomain and getRoleRange append these to the TBox answers. Neither createOntology nor
	 * reset clears them.
	 */
	private Map<String, List<String>> orTypingsOnRolesDomain = new HashMap<String, List<String>>();
	private Map<String, List<String>> orTypingsOnRolesRange = new HashMap<String, List<String>>();

	/**
	 * Data property name to text descriptions of the unions used as its domain; read by
	 * getConceptAttributeDomain.
	 */
	private Map<String, List<String>> orTypingsOnAttributesDomain = new HashMap<String, List<String>>();

	/**
	 * Built and collapsed in createOntology; while they are null the root and children lookups
	 * return a one-item message list instead of throwing.
	 */
	private EquivalentConceptsStructure equivalentConcepts;
	private EquivalentRolesStructure equivalentRoles;
	private EquivalentAttributesStructure equivalentAttributes;


	/**
	 * Properties read from the configuration file
	 */
	private Properties properties = new Properties();

	/**
	 * Upload directory from the properties file. It is set whenever the property is non-empty,
	 * even when the directory is absent or not a directory (only warnings are logged); while it is
	 * null, loadFile and updateTBoxFile refuse to run.
	 */
	private String uploadFilePath;

	//FILE PATHS OF THE LOADED INSTANCE
	private String tboxFilePathLoaded;
	/**
	 * Mapping file currently in use; reloadMappings requires it to be non-null and replaces it
	 * after a successful reload.
	 */
	private String aboxFilePathLoaded;
	private String consFilePathLoaded;

	//CONSISTENCY CHECK
	private MastroConsistencyCheckThread ccthread;
	/**
	 * Turns true when consistencyCheck starts the thread in ccthread, not when that thread
	 * finishes; consistencyCheckResult throws while it is false. reset,
	 * resetConsistencyCheckStatus and each successful constructor or project load set it back to
	 * false.
	 */
	private boolean hasCCRun;


	/**
	 * Returns the reformulator from the last createOntology call, or null if none was ever built.
	 */
	@Override
	public QueryReformulator getReformulator() {
		return reformulator;
	}

	/**
	 * Fills properties by trying three files in order: a fixed absolute path, mastro.properties in
	 * the working directory (user.dir), then mastro.properties in the home directory (user.home).
	 * The second and third are read only while found is still false, so the first existing and
	 * readable file wins; a read failure is logged and leaves found false, letting the next
	 * candidate be tried. The upload folder property is validated afterwards, and when no file
	 * loads the empty defaults remain.
	 */
	private void loadPropertiesFile(){

		File attempt = new File("/home/quonto/mastro.properties");
    	boolean found = false;
    	addLogMessage(new StringBuilder("[CONFIG] searching for configuration file at ").append(attempt.getAbsolutePath()).append("... missing!").toString());
    	if(attempt.exists()){
    		// The inner try/finally closes the stream even when load throws; the outer catches
    		// then log the error and the search moves on.
    		try {
				FileInputStream in = new FileInputStream(attempt);
				try{
					properties.load(in);
				}
				finally{
					in.close();
				}
				addLogMessage("[CONFIG] ASSUMING HYPER MACHINE RUNNING MASTRO!");
				addLogMessage(new StringBuilder("[CONFIG] properties loaded at ").append(attempt.getAbsolutePath()).toString());
	    		found = true;
			} catch (FileNotFoundException e) {
				addLogMessage(new StringBuilder("[ERROR] Cannot load properties file: ").append(e.getMessage()).toString());
				e.printStackTrace();
			} catch (IOException e) {
				addLogMessage(new StringBuilder("[ERROR] Cannot load properties file: ").append(e.getMessage()).toString());
				e.printStackTrace();
			}
    	}

    	addLogMessage(new StringBuilder("[CONFIG] searching for configuration file at ").append(attempt.getAbsolutePath()).append("... missing!").toString());
    	attempt = new File(new StringBuilder(String.valueOf(System.getProperty("user.dir"))).append(File.separator).append("mastro.properties").toString());
    	// Skipped once an earlier location loaded, so keys from two files are never merged.
    	if( ! found && attempt.exists()){
    		try {
				FileInputStream in = new FileInputStream(attempt);
				try{
					properties.load(in);
				}
				finally{
					in.close();
				}
				addLogMessage(new StringBuilder("[CONFIG] properties loaded at ").append(attempt.getAbsolutePath()).toString());
	    		found = true;
			} catch (FileNotFoundException e) {
				addLogMessage(new StringBuilder("[ERROR] Cannot load properties file: ").append(e.getMessage()).toString());
				e.printStackTrace();
			} catch (IOException e) {
				addLogMessage(new StringBuilder("[ERROR] Cannot load properties file: ").append(e.getMessage()).toString());
				e.printStackTrace();
			}
    	}

    	addLogMessage(new StringBuilder("[CONFIG] searching for configuration file at ").append(attempt.getAbsolutePath()).append("... missing!").toString());
    	attempt = new File(new StringBuilder(String.valueOf(System.getProperty("user.home"))).append(File.separator).append("mastro.properties").toString());
    	if( ! found && attempt.exists()){
    		try {
				FileInputStream in = new FileInputStream(attempt);
				try{
					properties.load(in);
				}
				finally{
					in.close();
				}
				addLogMessage(new StringBuilder("[CONFIG] properties loaded at ").append(attempt.getAbsolutePath()).toString());
	    		found = true;
			} catch (FileNotFoundException e) {
				addLogMessage(new StringBuilder("[ERROR] Cannot load properties file: ").append(e.getMessage()).toString());
				e.printStackTrace();
			} catch (IOException e) {
				addLogMessage(new StringBuilder("[ERROR] Cannot load properties file: ").append(e.getMessage()).toString());
				e.printStackTrace();
			}
    	}

    	// The upload folder is looked up only when some file loaded; otherwise uploadFilePath
    	// stays null.
    	if(found){
        	String ufp = properties.getProperty("mastro.system.upload.folder");
        	if(ufp!=null && ! ufp.equals("")){
        		uploadFilePath = ufp;
        		File f = new File(uploadFilePath);
        		// The two checks log independently and neither clears uploadFilePath: a path that
        		// does not exist fails both, logs two warnings, and is still kept.
        		if(! f.exists()){
        			addLogMessage(new StringBuilder("[WARNING] cannot find directory: ").append(uploadFilePath).append("; cannot upload new files").toString());
        		}
        		if(! f.isDirectory()){
        			addLogMessage(new StringBuilder("[WARNING] ").append(uploadFilePath).append(" must be a directory path; cannot upload new files").toString());
        		}
        	}
        	else{
        		addLogMessage("[WARNING] cannot find \"mastro.system.upload.folder\" property in properties file!");
        	}
    	}
    	else{
    		addLogMessage(new StringBuilder("[CONFIG] searching for configuration file at ").append(attempt.getAbsolutePath()).append("... missing!").toString());
    		addLogMessage("[WARNING] Cannot load properties file, working with defaults");
    	}
	}

	/**
	 * The logger is created first because loadPropertiesFile already logs. Without a true autoinit
	 * property the instance stays unloaded (ready false, ccthread null) until loadProject runs;
	 * calling createOntology alone builds the ontology but creates no consistency-check thread.
	 * With autoinit, the three input paths come from the properties, the ontology is built, and
	 * the instance is marked ready with a fresh, unstarted consistency-check thread.
	 */
	public MastroOntologyAPI(){
		logger = new LoggerBean();
    	
    	loadPropertiesFile();
    	
    	//reading autoinit parameter
    	boolean autoInit = false;
    	try{
    		String ai = properties.getProperty("mastro.system.autoinit");
    		if(ai!=null && ! ai.equals("")){
    			// Boolean.parseBoolean never throws and yields true only for "true" in any letter
    			// case; values such as "yes" or "1" leave autoInit false.
    			autoInit = Boolean.parseBoolean(ai);
    		}
    	}
    	catch(Throwable t){
    		addLogMessage("[ERROR] Cannot decode autoinit parameter...");
    	}
    	
    	if(! autoInit){
    		return;
    	}
    	
   		String tboxFile = properties.getProperty("input.file.tbox");
   		String aboxFile = properties.getProperty("input.file.mappings");
   		String consFile = properties.getProperty("input.file.constraints");
   		
   		// When any of the three paths is absent the constructor returns quietly and leaves the
   		// instance unloaded; only paths that are present but blank count as errors.
   		if(tboxFile == null || aboxFile == null || consFile == null){
   			return;
   		}

   		// trim() makes a whitespace-only value such as "  " count as empty, which aborts
   		// construction with a runtime exception.
   		if(tboxFile.trim().equals("")){
   			addLogMessage("[ERROR] TBox file path is empty");
   			throw new MastroRuntimeException("TBox file path is empty");
   		}
   		if(aboxFile.trim().equals("")){
   			addLogMessage("[ERROR] Mappings file path is empty");
   			throw new MastroRuntimeException("Mappings file path is empty");
   		}
   		if(consFile.trim().equals("")){
   			addLogMessage("[ERROR] Constraints file path is empty");
   			throw new MastroRuntimeException("Constraints file path is empty");
   		}
   		try {
   			addLogMessage(new StringBuilder("[CONFIG] Input TBox file: ").append(tboxFile).toString());
   			addLogMessage(new StringBuilder("[CONFIG] Input Mappings file: ").append(aboxFile).toString());
   			addLogMessage(new StringBuilder("[CONFIG] Input Constraints file: ").append(consFile).toString());

   			//set owlFileName
   			owlFileName = tboxFile;

   			// Three-argument form, so the reformulator and the TBox closing step both receive init
   			// true.
   			createOntology(tboxFile, consFile, aboxFile);

   		} catch (OBDAReasonerException e) {
   			addLogMessage(new StringBuilder("[ERROR] Initialization error: ").append(e.getMessage()).toString());
   			throw new MastroRuntimeException(e);
   		} catch (ClassNotFoundException e) {
   			addLogMessage(new StringBuilder("[ERROR] Initialization error: ").append(e.getMessage()).toString());
   			throw new MastroRuntimeException(e);
   		} catch (SQLException e) {
   			addLogMessage(new StringBuilder("[ERROR] Initialization error: ").append(e.getMessage()).toString());
   			throw new MastroRuntimeException(e);
   		}
   		// createOntology throws on its own failures; this check guards the four fields the query
   		// methods need before the instance is declared ready.
   		if(onto == null || tbox == null || abox == null || quonto == null){
   			addLogMessage("[ERROR] cannot initialize the ontology");
   			throw new MastroRuntimeException("Cannot initialize the ontology");
   		}
   		addLogMessage("[MASTRO] Instance initialized");
   		
   		// Paths are recorded only after a complete build; updateTBoxFile uses the TBox path and
   		// reloadMappings requires the mapping path.
   		tboxFilePathLoaded = tboxFile;
   		aboxFilePathLoaded = aboxFile;
   		consFilePathLoaded = consFile;
   		
		setReady();
		// Created but not started; consistencyCheck starts it.
		ccthread = new MastroConsistencyCheckThread(this);
        hasCCRun = false;
	}

	//CREATION
	@Override
	public void createOntology(String tboxFileName, String constraintsFileName, String aboxFileName) throws OBDAReasonerException, ClassNotFoundException, SQLException {
		// Convenience form of createOntology that always passes init true.
		log.debug("creating ontology");
		createOntology(tboxFileName, constraintsFileName, aboxFileName, true);
		log.debug("created ontology");
	}

	/**
	 * Builds the reasoning state in a fixed order where each stage needs the previous one: TBox
	 * from the OWL file (the constraints file is passed too), constraint set and CBox, ABox and
	 * schema from the mapping file against that TBox, ontology and core instance, reformulator,
	 * deductive closure, TBox closing and equivalence collapsing, then text axiom maps and
	 * union-typing maps. Checked parser and core exceptions are rethrown as OBDAReasonerException,
	 * except a data-level SQL error from the mapping parser, which becomes SQLException. Fields
	 * are overwritten stage by stage, so a failure part-way leaves the new TBox state next to the
	 * previous ABox, ontology and core instance.
	 */
	@Override
	public void createOntology(String tboxFileName, String constraintsFileName, String aboxFileName, boolean init) throws OBDAReasonerException, ClassNotFoundException, SQLException {

		// Cleared first so that, if the mapping parse fails, no schema from an earlier load is
		// reported.
		schema = null;
		rejectedAxioms = new LinkedList<String>();
		approximatedAxioms = new LinkedList<String>();

		// A new CBox factory and fresh closure and constraint sets are made on each call, so
		// nothing from an earlier load is carried over in them.
		df = DomainFactory.getFactory();
		cboxdf = new CBoxDomainFactory();

		closure = new HashSet<IInclusionAssertion>();
		eqlc = new HashSet<IEqlConstraint>();

		try {
			// Besides returning the TBox, the parser fills rejectedAxioms and approximatedAxioms
			// as side outputs.
			tbox = DLLiteAOwlFunctionalStyleParser.getTBox(
					df, 
					tboxFileName, 
					LOG_FILE_NAME, 
					constraintsFileName, 
					rejectedAxioms, 
					approximatedAxioms);

			// Optional property; when it is absent the TBox keeps its own default closure
			// processor.
			String deductiveClosureProcessor = properties.getProperty("deductive.closure.processor");
			if(deductiveClosureProcessor != null){
				addLogMessage(new StringBuilder("[CONFIG] Setting Tbox Deductive Closure processor: ").append(deductiveClosureProcessor).toString());
				tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
			}

			// Constraints are parsed against the TBox just built, so the TBox parse has to come
			// first; each parsed constraint is then placed in a new CBox.
			eqlc.addAll(ConstraintParser.getEQLConstraints(constraintsFileName, cboxdf, tbox));

			cbox = cboxdf.getNewCBox();
			for(IConstraint c : eqlc){
				cbox.addConstraint(c);
			}
			
			addLogMessage("[MASTRO] TBox created");

		} catch (MalformedIdCException e) {
			throw new OBDAReasonerException(e);
		} catch (IOException e) {
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		} catch (InclusionAssertionException e) {
			throw new OBDAReasonerException(e);
		} catch (QueryLanguageException e) {
			throw new OBDAReasonerException(e);
		} catch (IdCParserException e) {
			throw new OBDAReasonerException(e);
		} catch (ParseException e) {
			throw new OBDAReasonerException(e);
		} catch (DCParserException e) {
			throw new OBDAReasonerException(e);
		} catch (ConstraintMalformedException e) {
			throw new OBDAReasonerException(e);
		} catch (OWLParserException e) {
			throw new OBDAReasonerException(e);
		} catch (OWLOntologyCreationException e) {
			throw new OBDAReasonerException(e);
		} catch (ParsingException e) {
			throw new OBDAReasonerException(e);
		}
		try {
			// The mapping parser receives the TBox and the shared blocks list, so it must follow
			// the TBox stage; the schema name is read from the same mapping file.
			abox = MappingParser.getABox(aboxFileName, df, tbox, null, blocks);
			schema = MappingParser.getDataSourceSchemaName(aboxFileName);
			addLogMessage("[MASTRO] ABox created");
		} catch (MappingMalformedException e1) {
			throw new OBDAReasonerException(e1);
		} catch (DataLevelConfigurationException e1) {
			throw new OBDAReasonerException(e1);
		} catch (UnrecognizedTypeException e1) {
			throw new OBDAReasonerException(e1);
		} catch (IOException e1) {
			throw new OBDAReasonerException(e1);
		} catch (OntologyAlphabetException e1) {
			throw new OBDAReasonerException(e1);
		} catch (UnsupportedLanguageException e1) {
			throw new OBDAReasonerException(e1);
		} catch (DataLevelSQLError e1) {
			// The only branch here that surfaces as SQLException instead of OBDAReasonerException,
			// so callers can tell data-source failures apart.
			throw new SQLException(e1);
		} catch (SAXException e1) {
			throw new OBDAReasonerException(e1);
		} catch (TermMappingMalformedException e1) {
			throw new OBDAReasonerException(e1);
		}
		try {
			// The ontology pairs the new TBox with the new ABox, and the core instance is built
			// over that ontology.
			onto = df.getNewOntology(tbox, abox);
			quonto = new QuontoCoreInstance(onto);
			
			addLogMessage("[MASTRO] Mastro instance created");
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		}
		
		try{
			// The reformulator receives this object and the init flag; a
			// QueryReformulatorException is logged and swallowed, so creation goes on and
			// reformulator keeps whatever value it had before.
			reformulator = new QueryReformulator(this, init);
		}
		catch(QueryReformulatorException e){
			addLogMessage(new StringBuilder("[MASTRO] query reformulator initialization error: ").append(e.getMessage()).toString());
			e.printStackTrace();
		}

		// The closure is computed only for a NewGAVMappingABox; for any other ABox type the fresh
		// closure set stays empty and every inferred-answer method returns an empty list.
		if (onto.getAbox() instanceof NewGAVMappingABox){
			try {
				closure.addAll(tbox.computeDeductiveClosure());
			} catch (UnrecognizedTypeException e) {
				throw new OBDAReasonerException(e);
			} catch (OntologyAlphabetException e) {
				throw new OBDAReasonerException(e);
			} catch (UnsupportedLanguageException e) {
				throw new OBDAReasonerException(e);
			} catch (InclusionAssertionException e) {
				throw new OBDAReasonerException(e);
			}
		}
		try{
            // setClosed receives the init flag before the three equivalence structures are built
            // from the TBox; each structure is timed and its duration in milliseconds logged.
            tbox.setClosed(init);
            
            //Starting collapsing equivalent concepts
            long teqc = System.currentTimeMillis();
            addLogMessage("[INIT] computing equivalent concepts");
            equivalentConcepts = new EquivalentConceptsStructure(tbox);
            equivalentConcepts.collapseEquivalentConcepts();
            teqc = System.currentTimeMillis() - teqc;
            addLogMessage(new StringBuilder("[INIT] done! (ms ").append(teqc).append(")").toString());

            long teqr = System.currentTimeMillis();
            addLogMessage("[INIT] computing equivalent roles");
            equivalentRoles = new EquivalentRolesStructure(tbox);
            equivalentRoles.collapseEquivalentRoles();
            teqr = System.currentTimeMillis() - teqr;
            addLogMessage(new StringBuilder("[INIT] done! (ms ").append(teqr).append(")").toString());

            long teqa = System.currentTimeMillis();
            addLogMessage("[INIT] computing equivalent attributes");
            equivalentAttributes = new EquivalentAttributesStructure(tbox);
            equivalentAttributes.collapseEquivalentAttributes();
            teqa = System.currentTimeMillis() - teqa;
            addLogMessage(new StringBuilder("[INIT] done! (ms ").append(teqa).append(")").toString());						
		}
		catch(MastroException e1){
			throw new OBDAReasonerException(e1);
		} catch (OntologyAlphabetException e1) {
			throw new OBDAReasonerException(e1);
		} catch (UnrecognizedTypeException e1) {
			throw new OBDAReasonerException(e1);
		} catch (UnsupportedLanguageException e1) {
			throw new OBDAReasonerException(e1);
		} catch (InclusionAssertionException e1) {
			throw new OBDAReasonerException(e1);
		}

		try {
			// Runs after the TBox is built because it asks getConcepts, getRoles and
			// getConceptAttributes for the names to search; an I/O failure aborts creation.
			loadAxiomMaps(tboxFileName, constraintsFileName);
		} catch (FileNotFoundException e) {
			throw new OBDAReasonerException(e);
		} catch (IOException e) {
			throw new OBDAReasonerException(e);
		}

		try{
			// A failure to load the companion OWL file is only logged and leaves the typing maps
			// as they were, so creation still succeeds.
			loadRelevantRolesAndAttributesMaps(tboxFileName);
		}
		catch(OWLOntologyCreationException e){
			addLogMessage(new StringBuilder("[ERROR] Cannot load relevant roles/attributes on typings: ").append(e.getMessage()).toString());
		}
	}

	/**
	 * Loads a companion OWL file with the OWL API and, for each concept name of the TBox, records
	 * the object and data properties whose domain or range is a union naming that concept, then
	 * builds per-property union descriptions. The file name comes from String.replace, which swaps
	 * every occurrence: "/p/tbox.owl" becomes "/p/tbox-full.owl", while a name without "tbox.owl"
	 * stays unchanged, so the TBox file itself is read. Every concept triggers a full scan of the
	 * axioms, so cost grows with concepts times axioms.
	 */
	private void loadRelevantRolesAndAttributesMaps(String tboxFileName) throws OWLOntologyCreationException{
		addLogMessage(new StringBuilder("[MASTRO] loading relevant roles and attribututes from file ").append(tboxFileName).toString());
		long t = System.currentTimeMillis();

		String tboxFullFileName = tboxFileName.replace("tbox.owl", "tbox-full.owl");

		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		File file = new File(tboxFullFileName);
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);

		for(String conceptName : getConcepts()){
			List<String> relRoles = new LinkedList<String>();
			relRoles.addAll(addRelevantRolesOnTypings(conceptName, ontology));
			// An existing list is extended rather than replaced, so running this again without
			// reset repeats entries.
			if(relevantRolesOnTypings.containsKey(conceptName)){
				relevantRolesOnTypings.get(conceptName).addAll(relRoles);
			}
			else{
				relevantRolesOnTypings.put(conceptName, relRoles);
			}

			List<String> relAttributes = new LinkedList<String>();
			relAttributes.addAll(addRelevantAttributesOnTypings(conceptName, ontology));
			if(relevantAttributesOnTypings.containsKey(conceptName)){
				relevantAttributesOnTypings.get(conceptName).addAll(relAttributes);
			}
			else{
				relevantAttributesOnTypings.put(conceptName, relAttributes);
			}
		}
		//union typings on domains/ranges are collected separately, per property
		addOrTypingsToRoles(ontology);
		// Role typings are built before attribute typings; both only add to maps keyed by property
		// name.
		addOrTypingsToAttributes(ontology);
		t = System.currentTimeMillis() - t;
		addLogMessage(new StringBuilder("[MASTRO] Relevant on typing roles and attributes loaded (").append(t).append(" ms)").toString());
	}

	
	/**
	 * Builds the six text indexes by reading the two source files line by line. In the OWL file a
	 * line is filed under a name when it contains ":" + name + " " or ":" + name + ")", so
	 * "SubClassOf(:Person :Agent)" goes under Person and Agent, and the trailing character keeps
	 * :Person from matching :PersonAddress. In the constraints file any plain substring match
	 * counts, so a line naming PersonAge is also filed under Age. Names come from the TBox
	 * alphabet and are fetched anew for every line, so cost grows with lines times names.
	 */
	private void loadAxiomMaps(String tboxFileName, String constraintsFileName) throws IOException{
        addLogMessage("[MASTRO] loading OWL axioms maps");

        long t = System.currentTimeMillis();
        // Emptied first, so unlike the typing maps these reflect only the latest load.
        conceptOwlAxiom.clear();
        conceptNonOwlAxiom.clear();
        roleOwlAxiom.clear();
        roleNonOwlAxiom.clear();
        attributeOwlAxiom.clear();
        attributeNonOwlAxiom.clear();
        File sourceOwlAxiomsFile = new File(tboxFileName);

        File sourceNonOwlAxiomsFile = new File(constraintsFileName);

        BufferedReader reader = new BufferedReader(new FileReader(sourceOwlAxiomsFile));
        BufferedReader reader2 = null;
        try{
        String line = reader.readLine();
        while(line!=null){
        	for(String conceptName : getConcepts()){
        		String search1 = new StringBuilder(":").append(conceptName).append(" ").toString();
        		String search2 = new StringBuilder(":").append(conceptName).append(")").toString();
        		// The two patterns are tested independently, so a line containing both ":A " and
        		// ":A)" is added to A's list twice.
        		if(line.contains(search1)){
        			if(conceptOwlAxiom.containsKey(conceptName)){
        				conceptOwlAxiom.get(conceptName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				conceptOwlAxiom.put(conceptName,add);
        			}
        		}
        		if(line.contains(search2)){
        			if(conceptOwlAxiom.containsKey(conceptName)){
        				conceptOwlAxiom.get(conceptName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				conceptOwlAxiom.put(conceptName,add);
        			}
        		}
        	}
        	for(String roleName : getRoles()){
        		String search1 = new StringBuilder(":").append(roleName).append(" ").toString();
        		String search2 = new StringBuilder(":").append(roleName).append(")").toString();
        		if(line.contains(search1)){
        			if(roleOwlAxiom.containsKey(roleName)){
        				roleOwlAxiom.get(roleName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				roleOwlAxiom.put(roleName,add);
        			}
        		}
        		if(line.contains(search2)){
        			if(roleOwlAxiom.containsKey(roleName)){
        				roleOwlAxiom.get(roleName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				roleOwlAxiom.put(roleName,add);
        			}
        		}
        	}
        	for(String attributeName : getConceptAttributes()){
        		String search1 = new StringBuilder(":").append(attributeName).append(" ").toString();
        		String search2 = new StringBuilder(":").append(attributeName).append(")").toString();
        		if(line.contains(search1)){
        			if(attributeOwlAxiom.containsKey(attributeName)){
        				attributeOwlAxiom.get(attributeName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				attributeOwlAxiom.put(attributeName,add);
        			}
        		}
        		if(line.contains(search2)){
        			if(attributeOwlAxiom.containsKey(attributeName)){
        				attributeOwlAxiom.get(attributeName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				attributeOwlAxiom.put(attributeName,add);
        			}
        		}
        	}	
        	line = reader.readLine();
        }
        
        addLogMessage("[MASTRO] loading non-OWL axioms maps");


        // Opened only after the OWL file is fully read; if the constraints file is absent,
        // FileReader throws here and the OWL maps stay filled while the non-OWL maps stay empty.
        reader2 = new BufferedReader(new FileReader(sourceNonOwlAxiomsFile));
        line = reader2.readLine();
        while(line!=null){
        	for(String conceptName : getConcepts()){
        		String search1 = conceptName;
        		if(line.contains(search1)){
        			if(conceptNonOwlAxiom.containsKey(conceptName)){
        				conceptNonOwlAxiom.get(conceptName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				conceptNonOwlAxiom.put(conceptName,add);
        			}
        		}
        	}
        	for(String roleName : getRoles()){
        		String search1 = roleName;
        		if(line.contains(search1)){
        			if(roleNonOwlAxiom.containsKey(roleName)){
        				roleNonOwlAxiom.get(roleName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				roleNonOwlAxiom.put(roleName,add);
        			}
        		}
        	}
        	for(String attributeName : getConceptAttributes()){
        		String search1 = attributeName;
        		if(line.contains(search1)){
        			if(attributeNonOwlAxiom.containsKey(attributeName)){
        				attributeNonOwlAxiom.get(attributeName).add(line);
        			}
        			else{
        				List<String> add = new LinkedList<String>();
        				add.add(line);
        				attributeNonOwlAxiom.put(attributeName,add);
        			}
        		}
        	}
    		
        	line = reader2.readLine();
        }
        }
        finally{
        	// The nested finally closes reader2 even if closing the first reader throws; reader2
        	// is still null when the failure came before it was opened.
        	try{
        		reader.close();
        	}
        	finally{
        		if(reader2 != null){
        			reader2.close();
        		}
        	}
        }
        t = System.currentTimeMillis() - t;
        addLogMessage(new StringBuilder("[MASTRO] axioms maps loaded (").append(t).append(" ms)").toString());
	}



	//RETRIEVING AND SUPPORT

	@Override
	public IOntology getOntology() {
		return onto;
	}

	@Override
	public IDomainFactory getDomainFactory() {
		return df;
	}

	@Override
	public String getOntologyName() {
		return ONTOLOGY_NAME;
	}

	/**
	 * Returns the identification constraints whose identified concept is the named atomic concept,
	 * serialized by ConstraintParser. A leading "c:" is dropped by cutting after the first colon,
	 * so "c:Person" becomes "Person", while a name with another prefix such as "x:Person" is
	 * looked up whole; the other concept methods strip the prefix the same way.
	 */
	@Override
	public List<String> getIdentificationConstraints(String conceptName){
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}
		AtomicConcept c = df.getAtomicConcept(conceptName);
		Set<IIdConstraint> idcs = tbox.getIdentificationConstraintAssertions();
		List<String> list = new LinkedList<String>();
		for(IIdConstraint id : idcs){
			if(id.getIdConcept().equals(c)){
				list.add(ConstraintParser.idc2string(df, getOntology().getTbox(), id));
			}
		}
		return list;
	}

	/**
	 * Returns each denial constraint whose consistency-check query mentions the concept, rendered
	 * as a query string.
	 */
	@Override
	public List<String> getDenialConstraints(String conceptName){
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}
		AtomicConcept c = df.getAtomicConcept(conceptName);
		Set<DenialConstraint> dcs = tbox.getDenialConstraintAssertions();
		List<String> list = new ArrayList<String>();
		for(DenialConstraint dc : dcs){
			if(envolves(dc, c)){
				list.add(QueryParser.ucq2string(dc.getConsistencyCheckUcq()));
			}
		}
		return list;	
	}

	/**
	 * True when some conjunctive query of the constraint's check query has a unary atom over the
	 * concept. Binary atoms are not inspected, so a constraint that reaches the concept only
	 * through a role or attribute atom does not match.
	 */
	private boolean envolves(DenialConstraint dc, AtomicConcept c) {
		IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
		for(IConjunctiveQuery cq : ucq.getConjunctiveQueries()){
			for(IAtom atom : cq.getBody().getConjunctedAtoms()){
				if(atom instanceof UnaryAtom && atom.getAtomicSet().equals(c)){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String getConceptCount() {
		// Counts names in the TBox alphabet and returns the number as text, as the other count
		// methods here do.
		return new Integer(tbox.getAlphabet().getConceptNames().size()).toString();
	}

	@Override
	public List<String> getConsistencyCheckLog() {
		// Empty list while no load has created the consistency-check thread.
		if(ccthread == null){
			return new LinkedList<String>();
		}
		return ccthread.getLog();
	}
	@Override
	public List<String> getConsistencyCheckWitnesses() {
		if(ccthread == null){
			return new LinkedList<String>();
		}
		return ccthread.getWitnesses();
	}

	@Override
	public String getConsistencyCheckWitnessesById(String id){
		// Returns a fixed message instead of throwing when no consistency-check thread exists yet.
		if(ccthread == null){
			return "Consistency check not run yet";
		}
		return ccthread.getWitnessesByAssertion(id);
	}

	@Override
	public String getRoleCount() {
		return new Integer(tbox.getAlphabet().getRoleNames().size()).toString();
	}

	@Override
	public String getConceptAttributeCount() {
		return new Integer(tbox.getAlphabet().getConceptAttributeNames().size()).toString();
	}

	/**
	 * Counts positive inclusions with an atomic concept on both sides: A ⊑ B counts, while A ⊑ ∃R,
	 * ∃R ⊑ A and any negative inclusion do not.
	 */
	@Override
	public String getConceptInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for(IInclusionAssertion inc : incs){
			if(! inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if((id instanceof AtomicConcept) && (ig instanceof AtomicConcept)){
					count += 1;
				}
			}
		}
		return new Integer(count).toString();
	}

	/**
	 * Same count as for concepts, restricted to atomic roles on both sides.
	 */
	@Override
	public String getRoleInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for(IInclusionAssertion inc : incs){
			if(! inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if((id instanceof AtomicRole) && (ig instanceof AtomicRole)){
					count += 1;
				}
			}
		}
		return new Integer(count).toString();
	}

	/**
	 * Same count, restricted to concept attributes on both sides.
	 */
	@Override
	public String getConceptAttributeInclusionAssertionCount() {
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for(IInclusionAssertion inc : incs){
			if(! inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if((id instanceof ConceptAttribute) && (ig instanceof ConceptAttribute)){
					count += 1;
				}
			}
		}
		return new Integer(count).toString();
	}

	@Override
	public String getIdentificationConstraintCount() {
		return new Integer(tbox.getIdentificationConstraintAssertions().size()).toString();
	}

	@Override
	public String getDenialConstraintCount() {
		return new Integer(tbox.getDenialConstraintAssertions().size()).toString();
	}

	/**
	 * Number of mappings in the current ABox.
	 */
	@Override
	public String getMappingCount() {
		return new Integer(abox.getGeneralGAVMappings().size()).toString();
	}

	/**
	 * Starts the thread created at load time and returns at once; the true result does not report
	 * consistency. ccthread is null until the constructor or loadProject has completed a load. For
	 * another run, stopConsistencyCheck or resetConsistencyCheckStatus installs a fresh, unstarted
	 * thread object.
	 */
	@Override
	public boolean consistencyCheck() {
		ccthread.start();
		hasCCRun = true;
		return true;

	}

	/**
	 * Stops the running thread, then replaces it with a fresh one and clears hasCCRun, so
	 * consistencyCheckResult throws until the next start.
	 */
	@Override
	public boolean stopConsistencyCheck() {
		ccthread.stop();
		resetConsistencyCheckStatus();
		return true;		
	}

	/**
	 * Delegates to the thread; callers poll this before reading consistencyCheckResult.
	 */
	@Override
	public boolean isConsistencyCheckTerminated() {
		return ccthread.resultAvailable();
	}

	/**
	 * hasCCRun turns true when the check starts, so this can be reached before the thread has
	 * finished; poll isConsistencyCheckTerminated first to get a settled answer.
	 */
	@Override
	public boolean consistencyCheckResult() {
		if(hasCCRun){
			return ccthread.isConsistent();
		}
		else{
			throw new MastroRuntimeException("Consistency check has not ru yet");
		}
	}
	@Override
	public int getConsistencyCheckThreadState(){
		if(ccthread == null){
			return -1;
		}
		return ccthread.getState();
	}


	/**
	 * Adds the TBox closure into the existing set instead of replacing it, keeping equal
	 * assertions once; checked failures become runtime exceptions.
	 */
	@Override
	public void computeDeductiveClosure() 	
	{
		try {
			closure.addAll(tbox.computeDeductiveClosure());
		} catch (UnrecognizedTypeException e) {
			throw new MastroRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			throw new MastroRuntimeException(e);
		} catch (UnsupportedLanguageException e) {
			throw new MastroRuntimeException(e);
		} catch (InclusionAssertionException e) 
		{
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Copies the alphabet's names into a new list, so callers may change the result without
	 * touching the TBox.
	 */
	@Override
	public List<String> getConcepts(){
		List<String> list = new ArrayList<String>();
		for(String name : tbox.getAlphabet().getConceptNames()){
			list.add(name);
		}
		return list;
	}
	/**
	 * Names of atomic concepts with no asserted atomic superconcept; an alphabet error is printed
	 * and rethrown unchecked.
	 */
	@Override
	public List<String> getRootAtomicConcepts() {
		List<String> list = new ArrayList<String>();
		try {
			for(AtomicConcept concept : extractRootAtomicConcepts(tbox)){
				list.add(concept.getName());
			}
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		}
		return list;
	}
	/**
	 * A concept is a root when none of the inclusions having it on the left has an atomic concept
	 * on the right. With A ⊑ B and A ⊑ ∃R, A is not a root, and B is one unless B has its own
	 * atomic parent; A ⊑ ¬B has a negated concept on the right and does not disqualify A; in a
	 * cycle A ⊑ B, B ⊑ A neither is a root.
	 */
	private static Collection<AtomicConcept> extractRootAtomicConcepts(ITBox tbox) throws OntologyAlphabetException{
		Collection<AtomicConcept> roots = new HashSet<AtomicConcept>();
		Collection<AtomicConcept> candidates = new HashSet<AtomicConcept>();
		candidates.addAll(tbox.getAlphabet().getConcepts());
		for(AtomicConcept ac : candidates){
			Collection<IInclusionAssertion> incs2 = tbox.getInclusionsCollectionByIncluded(ac);
			boolean found = false;
			for(IInclusionAssertion inc2 : incs2){
				if(inc2.getIncluding() instanceof AtomicConcept){
					found = true;
					break;
				}
			}
			if(! found){
				roots.add(ac);
			}
		}
		return roots;
	}
	/**
	 * Direct asserted subconcepts: left sides of positive TBox inclusions whose right side is the
	 * given concept, kept only when atomic; the whole inclusion set is scanned on every call.
	 */
	private static Collection<AtomicConcept> extractAssertedSubAtomicConcepts(AtomicConcept test, ITBox tbox){
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (ig instanceof AtomicConcept) && ((AtomicConcept)ig).equals(test)){
				if(id instanceof AtomicConcept){
					subConcepts.add((AtomicConcept)id);
				}
			}
		}
		return subConcepts;
	}
	/**
	 * Like the atomic variant but keeps any concept expression on the left, so ∃R ⊑ A yields ∃R.
	 */
	private static Collection<IConcept> extractAssertedSubConcepts(AtomicConcept test, ITBox tbox){
		Collection<IConcept> subConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (ig instanceof IConcept) && ((IConcept)ig).equals(test)){
				if(id instanceof IConcept){
					subConcepts.add((IConcept)id);
				}
			}
		}
		return subConcepts;
	}
	/**
	 * Same filter as the asserted variant but over the closure; TotalNegatedInclusionAssertion
	 * entries are skipped before their sides are read.
	 */
	private static Collection<AtomicConcept> extractInferredSubAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for(IInclusionAssertion inc : incs){
			if(inc instanceof TotalNegatedInclusionAssertion){
				continue;
			}
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (ig instanceof AtomicConcept) && ((AtomicConcept)ig).equals(test)){
				if(id instanceof AtomicConcept){
					subConcepts.add((AtomicConcept)id);
				}
			}
		}
		return subConcepts;
	}
	/**
	 * Inferred subconcepts from the closure; whenever the right side matches, the left side is
	 * taken as a concept with no separate type test.
	 */
	private static Collection<IConcept> extractInferredSubConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<IConcept> subConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for(IInclusionAssertion inc : incs){
			if(inc instanceof TotalNegatedInclusionAssertion){
				continue;
			}
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (ig instanceof IConcept) && ((IConcept)ig).equals(test)){
				subConcepts.add((IConcept)id);
			}
		}
		return subConcepts;
	}

	@Override
	public List<String> getAssertedSubAtomicConcepts(String conceptName) {
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for(AtomicConcept ac : extractAssertedSubAtomicConcepts(test, tbox)){
			list.add(ac.getName());
		}
		return list;
	}
	
	/**
	 * Public helper for other classes: concepts get the same rendering as in the lookups, anything
	 * else its toString().
	 */
	public static String getIncludedDescription(IIncluded c){
		if(c instanceof IConcept){
			return getConceptDescription((IConcept)c);
		}
		else{
			return c.toString();
		}
	}
	
	public static String getSetDescription(ISet c){
		if(c instanceof IConcept){
			return getConceptDescription((IConcept)c);
		}
		else{
			return c.toString();
		}
	}
	
	/**
	 * Renders a concept in an OWL functional-style form where role names are marked [[R][name]]
	 * and attribute names [[A][name]]. For role worksFor, ∃worksFor gives
	 * "ObjectSomeValuesFrom([[R][worksFor]] owl:Thing)", and its inverse wraps the marker in
	 * InverseObjectProperty(...). Qualified existentials recurse on their filler, and any other
	 * concept type falls back to "?:" plus its name.
	 */
	private static String getConceptDescription(IConcept c){
		if(c instanceof AtomicConcept){
			return new StringBuilder().append( ((AtomicConcept)c).getName()).toString();
		}
		else if(c instanceof ExistentialRole){
			ExistentialRole r = (ExistentialRole)c;
			if(r.isInverse()){
				return new StringBuilder("ObjectSomeValuesFrom(InverseObjectProperty([[R][")
									.append(r.getBasicRole().getName())
									.append("]]) owl:Thing)")
									.toString();
			}
			else{
				return new StringBuilder("ObjectSomeValuesFrom([[R][")
									.append(r.getBasicRole().getName())
									.append("]] owl:Thing)")
									.toString();
			}
		}
		else if(c instanceof ConceptAttributeDomain){
			return new StringBuilder("DataSomeValuesFrom([[A][")
								.append(((ConceptAttributeDomain)c).getConceptAttribute().getName())
								.append("]] rdfs:Literal)")
								.toString();
		}
		else if(c instanceof QualifiedExistentialConcept){
			// The filler is rendered recursively, so ∃worksFor.Company gives
			// "ObjectSomeValuesFrom([[R][worksFor]] Company)".
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
			IBasicRole br = qec.getBasicRole();
			IBasicConcept bc = qec.getBasicConcept();
			if(br.isInverse()){
				return new StringBuilder("ObjectSomeValuesFrom(InverseObjectProperty([[R][")
									.append(br.getName())
									.append("]]) ")
									.append(getConceptDescription(bc))
									.append(")")
									.toString();
			}
			else{
				return new StringBuilder("ObjectSomeValuesFrom([[R][")
										.append(br.getName())
										.append("]] ")
										.append(getConceptDescription(bc))
										.append(")")
										.toString();
			}
		}
		else if(c instanceof QualifiedConceptAttributeDomain){
			QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)c;
			ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
			AtomicValueSet avs = qcad.getQualifyingDataType();
			return new StringBuilder("DataSomeValuesFrom([[A][")
								.append(ca.getName())
								.append("]] ")
								.append(avs.getName())
								.append(")")
								.toString();
		}
		else{
			return new StringBuilder("?:").append(c.getName()).toString();
		}
	}

	/**
	 * Asserted subconcepts of any shape, each rendered by getConceptDescription.
	 */
	@Override
	public List<String> getAssertedSubConcepts(String conceptName) {
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for(IConcept ac : extractAssertedSubConcepts(test, tbox)){
			list.add(getConceptDescription(ac));
		}
		return list;
	}
	
	/**
	 * Inferred subconcepts read from the closure, so the answer depends on the closure computed at
	 * load time.
	 */
	@Override
	public List<String> getInferredSubConcepts(String conceptName) {
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for(IConcept ac : extractInferredSubConcepts(test, closure)){
			list.add(getConceptDescription(ac));
		}
		return list;
	}

	/**
	 * Collects right sides, that is the direct asserted atomic superconcepts; superconcepts that
	 * are not atomic are dropped.
	 */
	private static Collection<AtomicConcept> extractAssertedSuperAtomicConcepts(AtomicConcept test, ITBox tbox){
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (id instanceof AtomicConcept) && ((AtomicConcept)id).equals(test)){
				if(ig instanceof AtomicConcept){
					subConcepts.add((AtomicConcept)ig);
				}
			}
		}
		return subConcepts;
	}
	/**
	 * Right sides of positive inclusions whose left side is the concept, of any concept shape,
	 * taken as concepts with no further type test.
	 */
	private static Collection<IConcept> extractAssertedSuperConcepts(AtomicConcept test, ITBox tbox){
		Collection<IConcept> superConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (id instanceof IConcept) && ((IConcept)id).equals(test)){
				superConcepts.add((IConcept)ig);
			}
		}
		return superConcepts;
	}
	/**
	 * Direct asserted atomic superconcepts by name.
	 */
	@Override
	public List<String> getAssertedSuperAtomicConcept(String conceptName) {
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for(AtomicConcept ac : extractAssertedSuperAtomicConcepts(test, tbox)){
			list.add(ac.getName());
		}
		return list;
	}
	
	@Override
	public List<String> getAssertedSuperConcepts(String conceptName) {
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for(IConcept ac : extractAssertedSuperConcepts(test, tbox)){
			list.add(getConceptDescription(ac));
		}
		return list;
	}
	
	/**
	 * Superconcepts from the closure, skipping TotalNegatedInclusionAssertion entries and negative
	 * inclusions.
	 */
	private static Collection<IConcept> extractInferredSuperConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<IConcept> superConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for(IInclusionAssertion inc : incs){
			if(inc instanceof TotalNegatedInclusionAssertion){
				continue;
			}
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (id instanceof IConcept) && ((IConcept)id).equals(test)){
				superConcepts.add((IConcept)ig);
			}
		}
		return superConcepts;
	}
	@Override
	public List<String> getInferredSuperConcepts(String conceptName) {
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for(IConcept ac : extractInferredSuperConcepts(test, closure)){
			list.add(getConceptDescription(ac));
		}
		return list;
	}


	/**
	 * Reads disjointness in both directions: for a negative inclusion X ⊑ ¬Y, a query for X yields
	 * Y and a query for Y yields X. With A ⊑ ¬B in the closure, asking for A returns B and asking
	 * for B returns A; A ⊑ ¬A returns A once, since the result is a set.
	 */
	private static Collection<IBasicConcept> extractInferredDisjointConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure){
		Collection<IBasicConcept> disjointConcepts = new HashSet<IBasicConcept>();
		Collection<IInclusionAssertion> incs = closure;
		for(IInclusionAssertion inc : incs){
			if(inc instanceof TotalNegatedInclusionAssertion){
				continue;
			}
			
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(inc.isNegativeInclusion() && (id instanceof IBasicConcept) &&  ig instanceof NegatedBasicConcept){
				IBasicConcept bc1 = (IBasicConcept)id;
				IBasicConcept bc2 = ((NegatedBasicConcept)ig).getNegatedConcept();
				if(bc1.equals(test)){
					disjointConcepts.add(((NegatedBasicConcept)ig).getNegatedConcept());
				}
				if(bc2.equals(test)){
					disjointConcepts.add((IBasicConcept)id);
				}
			}
		}
		return disjointConcepts;
	}
	/**
	 * Inferred disjoint concepts from the closure, rendered by getConceptDescription; the order
	 * follows HashSet iteration.
	 */
	@Override
	public List<String> getInferredDisjointConcepts(String conceptName) {
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		List<String> list = new LinkedList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		Collection<IBasicConcept> basics = extractInferredDisjointConcepts(test, closure);
		for(IBasicConcept b : basics){
			list.add(getConceptDescription(b));
		}
		return list;
	}
	
	
	/**
	 * Asserted disjointness, read in one direction only: for A ⊑ ¬B the answer for A contains B,
	 * while the answer for B is empty unless B ⊑ ¬A is asserted too. Negative inclusions whose
	 * right side is not a negated basic concept are skipped.
	 */
	@Override
	public List<String> getDisjointConcepts(String conceptName){
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		AtomicConcept test = df.getAtomicConcept(conceptName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			if(inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				if(!(inc.getIncluding() instanceof NegatedBasicConcept)){
					continue;
				}
				IConcept ig = ((NegatedBasicConcept)inc.getIncluding()).getNegatedConcept();
				if(id instanceof IConcept){
					if(((IConcept)id).equals(test) && ig instanceof IConcept){
							list.add(getConceptDescription(ig));
					}
				}
			}
		}
		return list;
	}

	/**
	 * A concept C counts as equivalent to the test concept T when both C ⊑ T and T ⊑ C are in the
	 * closure: the inferred atomic subconcepts supply C ⊑ T, and a newly built T ⊑ C assertion is
	 * looked up by equality. With A ⊑ B and B ⊑ A in the closure, A's answer contains B.
	 */
	private static Set<AtomicConcept> extractEquivalentAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure, IDomainFactory df){
		HashSet<AtomicConcept> equivalent = new HashSet<AtomicConcept>();
		Collection<AtomicConcept> subConcepts = extractInferredSubAtomicConcepts(test, closure);
		for(AtomicConcept c : subConcepts){
			try {
				IInclusionAssertion testInc = df.getInclusionAssertion(test, c);
				if( closure.contains(testInc)){
					equivalent.add(c);
				}
			} catch (InclusionAssertionException e) {
				throw new MastroRuntimeException(e);
			}
		}
		return equivalent;
	}
	
	/**
	 * Equivalent atomic concepts by name; relies on the closure, so the list is empty when no
	 * closure was computed.
	 */
	@Override
	public List<String> getEquivalentConcepts(String conceptName) {
		if(conceptName.startsWith("c:")){
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for(AtomicConcept equiv : extractEquivalentAtomicConcepts(test, closure, df)){
			list.add(equiv.getName());
		}
		return list;
	}
	/**
	 * Role names from the TBox alphabet, copied into a new list.
	 */
	@Override
	public List<String> getRoles() {
		List<String> list = new ArrayList<String>();
		for(String name : tbox.getAlphabet().getRoleNames()){
			list.add(name);
		}
		return list;
	}

	/**
	 * Same root rule as for concepts: a role is a root when no inclusion having it on the left has
	 * an atomic role on the right.
	 */
	private static Collection<AtomicRole> extractRootAtomicRoles(ITBox tbox){
		Collection<AtomicRole> roots = new HashSet<AtomicRole>();
		Collection<AtomicRole> candidates = new HashSet<AtomicRole>();
		candidates.addAll(tbox.getAlphabet().getRoles());
		for(AtomicRole ac : candidates){
			Collection<IInclusionAssertion> incs2 = tbox.getInclusionsCollectionByIncluded(ac);
			boolean found = false;
			for(IInclusionAssertion inc2 : incs2){
				if(inc2.getIncluding() instanceof AtomicRole){
					found = true;
					break;
				}
			}
			if(! found){
				roots.add(ac);
			}
		}
		return roots;
	}
	@Override
	public List<String> getRootAtomicRoles() {
		List<String> list = new ArrayList<String>();
		for(AtomicRole role : extractRootAtomicRoles(tbox)){
			list.add(role.getName());
		}
		return list;
	}
	
	/**
	 * Direct asserted sub-roles: atomic-role left sides of positive inclusions into the given
	 * role.
	 */
	private static Collection<AtomicRole> extractAssertedSubAtomicRoles(AtomicRole test, ITBox tbox){
		Collection<AtomicRole> subRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (ig instanceof AtomicRole) && ((AtomicRole)ig).equals(test)){
				if(id instanceof AtomicRole){
					subRoles.add((AtomicRole)id);
				}
			}
		}
		return subRoles;
	}
	/**
	 * Direct asserted super-roles: atomic-role right sides of positive inclusions from the given
	 * role.
	 */
	private static Collection<AtomicRole> extractAssertedSuperAtomicRoles(AtomicRole test, ITBox tbox){
		Collection<AtomicRole> superRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (id instanceof AtomicRole) && ((AtomicRole)id).equals(test)){
				if(ig instanceof AtomicRole){
					superRoles.add((AtomicRole)ig);
				}
			}
		}
		return superRoles;
	}
	/**
	 * Strips a leading "r:" the same way concept names drop "c:"; inverse roles are rendered as
	 * InverseObjectProperty(name).
	 */
	@Override
	public List<String> getAssertedSubAtomicRoles(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		for(AtomicRole ac : extractAssertedSubAtomicRoles(test, tbox)){
			if(ac.isInverse()){
				list.add(new StringBuilder("InverseObjectProperty(").append(ac.getName()).append(")").toString());
			}
			else{
				list.add(ac.getName());
			}
		}
		return list;
	}

	/**
	 * Produces the same list as getAssertedSubAtomicRoles, since both are built from
	 * extractAssertedSubAtomicRoles.
	 */
	@Override
	public List<String> getAssertedSubRoles(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		for(AtomicRole ac : extractAssertedSubAtomicRoles(test, tbox)){
			if(ac.isInverse()){
				list.add(new StringBuilder("InverseObjectProperty(").append(ac.getName()).append(")").toString());
			}
			else{
				list.add(ac.getName());
			}
		}
		return list;
	}

	/**
	 * Super-roles by name, with the same inverse rendering as the sub-role lists.
	 */
	@Override
	public List<String> getAssertedSuperAtomicRoles(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		for(AtomicRole ac : extractAssertedSuperAtomicRoles(test, tbox)){
			if(ac.isInverse()){
				list.add(new StringBuilder("InverseObjectProperty(").append(ac.getName()).append(")").toString());
			}
			else{
				list.add(ac.getName());
			}
		}
		return list;
	}

	/**
	 * Produces the same list as getAssertedSuperAtomicRoles.
	 */
	@Override
	public List<String> getAssertedSuperRoles(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		for(AtomicRole ac : extractAssertedSuperAtomicRoles(test, tbox)){
			if(ac.isInverse()){
				list.add(new StringBuilder("InverseObjectProperty(").append(ac.getName()).append(")").toString());
			}
			else{
				list.add(ac.getName());
			}
		}
		return list;
	}

	/**
	 * Asserted role disjointness in one direction, as for concepts: only negative inclusions whose
	 * left side is the role are read, and their right side is taken as a negated basic role.
	 */
	@Override
	public List<String> getDisjointRoles(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		AtomicRole test = df.getAtomicRole(roleName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			if(inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				if(id instanceof AtomicRole){
					IBasicRole ig = ((NegatedBasicRole)inc.getIncluding()).getNegatedRole();
					if(((AtomicRole)id).equals(test) && ig instanceof AtomicRole){
						list.add(((AtomicRole)ig).getName());
					}
				}
			}
		}
		return list;
	}

	/**
	 * Domain of a role: right sides of positive inclusions whose left side equals
	 * getExistentialRole(role, false), rendered as concepts, followed by the union descriptions
	 * recorded for the role. With ∃worksFor ⊑ Person and a recorded union domain, the list is
	 * "Person" followed by the union description; the union map is keyed by the stripped name.
	 */
	@Override
	public List<String> getRoleDomain(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		ExistentialRole exist = df.getExistentialRole(test, false);
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			if(! inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if(id.equals(exist)){
					if(ig instanceof IConcept){
						list.add(getConceptDescription((IConcept)ig));
					}
				}
			}
		}
		if(orTypingsOnRolesDomain.containsKey(roleName)){
			list.addAll(orTypingsOnRolesDomain.get(roleName));
		}
		return list;
	}
	@Override
	public List<String> getRoleRange(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		// Built with the flag true instead of false; otherwise the same steps as getRoleDomain,
		// using the range union map.
		ExistentialRole exist = df.getExistentialRole(test, true);
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			if(! inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if(id.equals(exist)){
					if(ig instanceof IConcept){
						list.add(getConceptDescription((IConcept)ig));
					}
				}
			}
		}
		if(orTypingsOnRolesRange.containsKey(roleName)){
			list.addAll(orTypingsOnRolesRange.get(roleName));
		}
		return list;
	}
	/**
	 * True when some functionality assertion's argument equals the plain atomic role; a linear
	 * scan over all functionality assertions.
	 */
	@Override
	public boolean isFunctionalRole(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		AtomicRole test = df.getAtomicRole(roleName);
		for(FunctionalityAssertion funct : tbox.getFunctionalityAssertions()){
			if(funct.getFuncArgument().equals(test)){
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isInverseFunctionalRole(String roleName) {
		if(roleName.startsWith("r:")){
			roleName = roleName.substring(roleName.indexOf(':')+1);
		}		
		// Same scan as isFunctionalRole, but compared against getAtomicRole(roleName, true)
		// instead of the plain role.
		AtomicRole test = df.getAtomicRole(roleName, true);
		for(FunctionalityAssertion funct : tbox.getFunctionalityAssertions()){
			if(funct.getFuncArgument().equals(test)){
				return true;
			}
		}
		return false;
	}


	/**
	 * Attribute names from the TBox alphabet, copied.
	 */
	@Override
	public List<String> getConceptAttributes() {
		List<String> list = new ArrayList<String>();
		for(String name : tbox.getAlphabet().getConceptAttributeNames()){
			list.add(name);
		}
		return list;
	}

	/**
	 * Root attributes: those where no inclusion having the attribute on the left has a concept
	 * attribute on the right.
	 */
	private static Collection<ConceptAttribute> extractRootConceptAttributes(ITBox tbox){
		Collection<ConceptAttribute> roots = new HashSet<ConceptAttribute>();
		Collection<ConceptAttribute> candidates = new HashSet<ConceptAttribute>();
		candidates.addAll(tbox.getAlphabet().getConceptAttributes());
		for(ConceptAttribute ac : candidates){
			Collection<IInclusionAssertion> incs2 = tbox.getInclusionsCollectionByIncluded(ac);
			boolean found = false;
			for(IInclusionAssertion inc2 : incs2){
				if(inc2.getIncluding() instanceof ConceptAttribute){
					found = true;
					break;
				}
			}
			if(! found){
				roots.add(ac);
			}
		}
		return roots;
	}

	@Override
	public List<String> getRootAtomicConceptAttributes() {
		List<String> list = new ArrayList<String>();
		for(ConceptAttribute attribute : extractRootConceptAttributes(tbox)){
			list.add(attribute.getName());
		}
		return list;
	}

	/**
	 * Direct asserted sub-attributes: attribute left sides of positive inclusions into the given
	 * attribute.
	 */
	private static Collection<ConceptAttribute> extractAssertedSubAtomicAttributes(ConceptAttribute test, ITBox tbox){
		Collection<ConceptAttribute> subAttributes = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (ig instanceof ConceptAttribute) && ((ConceptAttribute)ig).equals(test)){
				if(id instanceof ConceptAttribute){
					subAttributes.add((ConceptAttribute)id);
				}
			}
		}
		return subAttributes;
	}

	/**
	 * Direct asserted super-attributes: attribute right sides of positive inclusions from the
	 * given attribute.
	 */
	private static Collection<ConceptAttribute> extractAssertedSuperAtomicAttributes(ConceptAttribute test, ITBox tbox){
		Collection<ConceptAttribute> subAttributes = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (id instanceof ConceptAttribute) && ((ConceptAttribute)id).equals(test)){
				if(ig instanceof ConceptAttribute){
					subAttributes.add((ConceptAttribute)ig);
				}
			}
		}
		return subAttributes;
	}

	/**
	 * Strips a leading "a:" and lists direct asserted sub-attributes by name.
	 */
	@Override
	public List<String> getAssertedSubAtomicConceptAttributes(String attributeName) {
		if(attributeName.startsWith("a:")){
			attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		ConceptAttribute attr = df.getConceptAttribute(attributeName);
		for(ConceptAttribute a : extractAssertedSubAtomicAttributes(attr, tbox)){
			list.add(a.getName());
		}
		return list;
	}

	/**
	 * Strips a leading "a:" and lists direct asserted super-attributes by name.
	 */
	@Override
	public List<String> getAssertedSuperAtomicConceptAttributes(String attributeName) {
		if(attributeName.startsWith("a:")){
			attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		ConceptAttribute attr = df.getConceptAttribute(attributeName);
		for(ConceptAttribute a : extractAssertedSuperAtomicAttributes(attr, tbox)){
			list.add(a.getName());
		}
		return list;
	}

	/**
	 * One-direction asserted attribute disjointness; the right side of each negative inclusion
	 * from an attribute is taken as a negated concept attribute.
	 */
	@Override
	public List<String> getDisjointConceptAttributes(String attributeName) {
		if(attributeName.startsWith("a:")){
			attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		}		
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			if(inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				if(id instanceof ConceptAttribute){
					ConceptAttribute ig = ((NegatedConceptAttribute)inc.getIncluding()).getNegatedConceptAttribute();
					if(((ConceptAttribute)id).equals(test) && ig instanceof ConceptAttribute){
						list.add(ig.getName());
					}
				}
			}
		}
		return list;
	}

	/**
	 * Domain of an attribute: right sides of positive inclusions whose left side is the
	 * attribute's domain concept, rendered, then the union descriptions recorded for the stripped
	 * attribute name.
	 */
	@Override
	public List<String> getConceptAttributeDomain(String attributeName) {
		if(attributeName.startsWith("a:")){
			attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		ConceptAttributeDomain domain = df.getConceptAttributeDomain(test);
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			if(! inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if(id.equals(domain)){
					if(ig instanceof IConcept){
						list.add(getConceptDescription((IConcept)ig));
					}
				}
			}
		}
		if(orTypingsOnAttributesDomain.containsKey(attributeName)){
			list.addAll(orTypingsOnAttributesDomain.get(attributeName));
		}
		return list;
	}

	/**
	 * Range of an attribute: plain names of the right sides of positive inclusions from its range;
	 * no rendering and no union typings are added here.
	 */
	@Override
	public List<String> getConceptAttributeRange(String attributeName) {
		if(attributeName.startsWith("a:")){
			attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		}		
		List<String> list = new ArrayList<String>();
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		ConceptAttributeRange range = df.getConceptAttributeRange(test);
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for(IInclusionAssertion inc : incs){
			if(! inc.isNegativeInclusion()){
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				if(id.equals(range)){
					list.add(ig.getName());
				}
			}
		}
		return list;
	}

	/**
	 * True when some functionality assertion has the attribute as argument.
	 */
	@Override
	public boolean isFunctionalConceptAttribute(String attributeName) {
		if(attributeName.startsWith("a:")){
			attributeName = attributeName.substring(attributeName.indexOf(':')+1);
		}		
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		for(FunctionalityAssertion funct : tbox.getFunctionalityAssertions()){
			if(funct.getFuncArgument().equals(test)){
				return true;
			}
		}
		return false;
	}


	/**
	 * Number of constraints parsed from the constraints file in the last load.
	 */
	@Override
	public String getEQLConstraintCount() {
		return new Integer(eqlc.size()).toString();
	}

	/**
	 * Every identification constraint of the TBox, serialized by ConstraintParser.
	 */
	@Override
	public List<String> getIdentificationConstraints() {
		List<String> list = new ArrayList<String>();
		for(IIdConstraint ct : tbox.getIdentificationConstraintAssertions()){
			list.add(ConstraintParser.idc2string(df, getOntology().getTbox(), ct));
		}
		return list;
	}

	/**
	 * Each constraint's toString(), in set iteration order.
	 */
	@Override
	public List<String> getEQLConstraints() {
		List<String> list = new ArrayList<String>();
		for(IEqlConstraint c : eqlc){
			list.add(c.toString());
		}
		return list;
	}

	@Override
	public List<String> getDenialConstraints() {
		List<String> list = new ArrayList<String>();
		for(DenialConstraint dc : tbox.getDenialConstraintAssertions()){
			list.add(QueryParser.ucq2string(dc.getConsistencyCheckUcq()));
		}
		return list;
	}


	//MAPPINGS
	@Override
	public String getDatasourceName() {
		// JDBC URL of the ABox's data source.
		return abox.getDataSourceManager().getJDBCUrl();
	}

	@Override
	public String getDatasourceUsername() {
		return abox.getDataSourceManager().getJDBCUsername();
	}

	/**
	 * Builds one bean per mapping with a plain head, the mapping's formatted body, and
	 * HTML-formatted versions of both. The plain head joins its atoms' descriptions with ", " and
	 * expects at least one head atom. If HTML formatting throws, the plain text is kept: when the
	 * head formats but the body fails, fHead is formatted while fBody stays plain.
	 */
	@Override
	public List<OBDAMapping> getMappings() {
		List<OBDAMapping> list = new ArrayList<OBDAMapping>();
		for(GeneralGAVMapping mapping : abox.getGeneralGAVMappings()){
			String id = mapping.getId();
			List<IAtom> atoms = mapping.getHead().getConjunctedAtoms();
			String head = getAtomDescription(atoms.get(0), mapping);
			for(int i = 1; i<atoms.size(); i++){
				head = head.concat(new StringBuilder(", ").append(getAtomDescription(atoms.get(i), mapping)).toString());
			}
			String body = mapping.getFormattedBody();
			String fHead = head;
			String fBody = body;
			try{
				fHead = HTMLFormatter.formatMappingHead(mapping);
				fBody = HTMLFormatter.formatMappingBody(fBody);
			}
			catch(Throwable t){
				t.printStackTrace();
			}
			MappingBean mb = new MappingBean(id, head, body, fHead, fBody);
			list.add(mb);
		}
		return list;
	}

	/**
	 * Object term mappings become functor(var1, var2, ...) from their SQL variables, so functor
	 * person with variables ID and NAME gives "person(ID, NAME)"; value mappings become their
	 * single SQL variable; any other kind gives "". An object mapping is expected to have at least
	 * one variable.
	 */
	private static String getTermMappingDescription(ITermMapping tm){
		String d = "";
		if(tm instanceof ObjectMapping){
			ObjectMapping om = (ObjectMapping) tm;
			String[] sqlvars = om.getSqlVariables();
			d = new StringBuilder(String.valueOf(om.getFunctor())).append("(").append(sqlvars[0]).toString();
			for(int i = 1; i<sqlvars.length; i++){
				d = d.concat(new StringBuilder(", ").append(sqlvars[i]).toString());
			}
			d = d.concat(")");
		}
		if(tm instanceof ValueMapping){
			ValueMapping vm = (ValueMapping) tm;
			d = vm.getSqlVariable();
		}
		return d;
	}

	/**
	 * Concept atoms render as Name(term) and role or attribute atoms as name(term1, term2), each
	 * term through getTermMappingDescription, e.g. "worksFor(person(ID), company(CID))"; atoms
	 * over other sets give "".
	 */
	private static String getAtomDescription(IAtom atom, GeneralGAVMapping mapping){
		String d = "";
		IAtomicSet set = atom.getAtomicSet();
		if(set instanceof AtomicConcept){
			ITerm term = ((UnaryAtom)atom).getTerm();
			d = new StringBuilder(String.valueOf(set.getName())).append("(")
				    	.append(getTermMappingDescription(mapping.getTermMappingByTerm(term)))
				    	.append(")").toString();
		}
		if(set instanceof AtomicRole){
			ITerm term1 = ((BinaryAtom)atom).getFirstTerm();
			ITerm term2 = ((BinaryAtom)atom).getSecondTerm();
			d = new StringBuilder(String.valueOf(set.getName())).append("(")
					.append(getTermMappingDescription(mapping.getTermMappingByTerm(term1)))
					.append(", ")
					.append(getTermMappingDescription(mapping.getTermMappingByTerm(term2)))
					.append(")").toString();
		}
		if(set instanceof ConceptAttribute){
			ITerm term1 = ((BinaryAtom)atom).getFirstTerm();
			ITerm term2 = ((BinaryAtom)atom).getSecondTerm();
			d = new StringBuilder(String.valueOf(set.getName())).append("(")
					.append(getTermMappingDescription(mapping.getTermMappingByTerm(term1)))
					.append(", ")
					.append(getTermMappingDescription(mapping.getTermMappingByTerm(term2)))
					.append(")").toString();
		}
		return d;
	}

	/**
	 * Each call asks the data source manager for a connection; data-level and driver-class errors
	 * become runtime exceptions.
	 */
	@Override
	public Connection getDataSourceConnection() {
		try {
			return abox.getDataSourceManager().getConnection();
		} catch (DataLevelSQLError e) {
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Lists tables of the mapped schema through JDBC metadata: a null or blank schema becomes "%"
	 * (every schema), the table pattern is "%", and null types means every table type. The
	 * connection is not closed here, since the returned ResultSet is read through it.
	 */
	@Override
	public ResultSet getSourceTables() throws SQLException {
		String schema = getSourceDatabaseSchema();
		if( schema == null || schema.trim().equals("")){
			schema = "%";
		}
		DatabaseMetaData dbmd;
		try {
			Connection conn = abox.getDataSourceManager().getConnection();
			dbmd = conn.getMetaData();
			return dbmd.getTables(conn.getCatalog(), schema, "%", null);
		} catch (DataLevelSQLError e) {
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new MastroRuntimeException(e);
		}
	}

	@Override
	public String getSourceDatabaseSchema() {
		return schema;
	}

	/**
	 * Column metadata for tableName in any schema; JDBC treats the name as a pattern, so "_" and
	 * "%" inside it act as wildcards.
	 */
	@Override
	public ResultSet getTableSchema(String tableName) throws SQLException {
		DatabaseMetaData dbmd;
		try {
			Connection conn = abox.getDataSourceManager().getConnection();
			dbmd = conn.getMetaData();
			return dbmd.getColumns(conn.getCatalog(), "%", tableName, "%");
		} catch (DataLevelSQLError e) {
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Reformulates the query and prints each resulting conjunctive query on its own line, wrapping
	 * each one alone in a new union because the printer takes a union. Needs reformulator to be
	 * set; checked errors become runtime exceptions.
	 */
	@Override
	public String getExpandedUCQQuery(String query) throws OBDAReasonerException {
		try {
			IUnionOfConjunctiveQueries ucq =	reformulator.getPrestoIUnionOfConjunctiveQueriesReformulation(query, this);
			String ucqString = "";
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			for(IConjunctiveQuery cq : cqs){
				IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				ucqString = ucqString.concat(new StringBuilder(String.valueOf(QueryParser.ucq2string(actUcq))).append("\n").toString());
			}
			return ucqString;
		} catch (OntologyAlphabetException e) {
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			throw new MastroRuntimeException(e);
		} catch (QueryReformulatorException e) {
			throw new MastroRuntimeException(e);
		} catch (QuontoPrestoException e) {
			throw new MastroRuntimeException(e);
		} catch (UnsupportedLanguageException e) {
			throw new MastroRuntimeException(e);
		} catch (QuontoDatalogException e) {
			throw new MastroRuntimeException(e);
		} catch (InclusionAssertionException e) {
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Same reformulation as getExpandedUCQQuery, returning one string per conjunctive query
	 * instead of one joined text.
	 */
	public List<String> getExpandedUCQQueryList(String query) throws OBDAReasonerException, InterruptedException {
		try {
			List<String> refs = new LinkedList<String>();
			IUnionOfConjunctiveQueries ucq =	reformulator.getPrestoIUnionOfConjunctiveQueriesReformulation(query, this);
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			for(IConjunctiveQuery cq : cqs){
				IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
				actUcq.addQuery(cq);
				refs.add(QueryParser.ucq2string(actUcq));
			}
			return refs;
		} catch (OntologyAlphabetException e) {
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			throw new MastroRuntimeException(e);
		} catch (QueryReformulatorException e) {
			throw new MastroRuntimeException(e);
		} catch (QuontoPrestoException e) {
			throw new MastroRuntimeException(e);
		} catch (UnsupportedLanguageException e) {
			throw new MastroRuntimeException(e);
		} catch (QuontoDatalogException e) {
			throw new MastroRuntimeException(e);
		} catch (InclusionAssertionException e) {
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Ignores its argument and renders the SQL set kept from the last executeUCQQuery call: two
	 * queries give "Query 1: ..." and "Query 2: ...", each followed by a blank line. Returns ""
	 * before any execution, or after one that failed before unfolding, because that call resets
	 * the set first.
	 */
	@Override
	public String getUnfoldedUCQQuery(String query) throws OBDAReasonerException {
		String unfolding = "";
		int count = 1;
		for(String unf : currentUnfolding){
			unfolding = unfolding.concat(new StringBuilder("Query ").append(count).append(": ").append(unf).append("\n\n").toString());
			count++;
		}
		return unfolding;
	}

	/**
	 * Translates an EQL query to SQL with a new engine over the current ontology. Most failures
	 * become unchecked exceptions; an unsupported-language error is rethrown as the checked
	 * OBDAReasonerException.
	 */
	@Override
	public String getUnfoldedEQLQuery(String query) throws OBDAReasonerException {
		addLogMessage("[Mastro] performing EQL unfolding...");
		EqlEngine engine = new EqlEngine(onto, query);
		try {
			return engine.getSQLQuery();
		} catch (UnsupportedEncodingException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (QuontoSystemErrorException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (ParseException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (QueryLanguageException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (SQLException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (DataLevelConfigurationException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (DataLevelSQLError e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		}
	}

	/**
	 * Evaluates the query as written: the SPARQL text is parsed into a union of conjunctive
	 * queries over the TBox and handed to the core instance without reformulation, contraction or
	 * a consistency check. The evaluation result must be the JDBC mapped type; any other type
	 * raises a runtime exception before the bean is built.
	 */
	@Override
	public OBDAQueryResult executeUCQQueryWithoutExpansion(String query) throws OBDAReasonerException, SQLException {
		IUnionOfConjunctiveQueries ucq = null;
		NewJdbcGeneralMappedEvaluationResult result = null;
		try {
			ucq = SparqlUCQParser.parseSparqlUCQ(df, onto.getTbox(), query);
		} catch (OntologyAlphabetException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerException(e1);
		} catch (UnrecognizedTypeException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerException(e1);
		} catch (SparqlUCQParserException e) {
			throw new OBDAReasonerException(e);
		}
		try {
			IEvaluationResult r = quonto.evaluateWithoutConsistencyCheck(ucq);
			if (!(r instanceof NewJdbcGeneralMappedEvaluationResult)){
				throw new MastroRuntimeException("Courious!... A wrong result set type");
			} else {
				result = (NewJdbcGeneralMappedEvaluationResult) r;
			}
		} catch (QuontoSystemErrorException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (UnrecognizedTypeException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerException(e1);
		} catch (OntologyAlphabetException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerException(e1);
		} catch (UnsupportedLanguageException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerException(e1);
		} catch (DataLevelSQLError e1) {
			e1.printStackTrace();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (DataLevelConfigurationException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (ConstraintMalformedException e) {
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		}
		if(result != null){
			return new QueryResultBean(ucq, result);
		}
		else{
			throw new OBDAReasonerRuntimeException("Cannot compute result set");
		}
	}

	/**
	 * Produces SQL for a query without evaluating it: the SPARQL text is parsed as it stands, not
	 * reformulated, each conjunctive query is contracted with the shared blocks, and the ABox
	 * returns one SQL string per unfolded query. currentUnfolding is not updated here.
	 */
	public List<String> unfoldUCQExpandedQuery(String query) {
		IUnionOfConjunctiveQueries ucq = null;
		try {
			ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
		} catch (SparqlUCQParserException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerRuntimeException(e);
		}
		if(ucq == null){
			throw new MastroRuntimeException("Cannot translate SPARQL ucq");
		}
		// Contraction runs per conjunctive query and the results are gathered into a new union; a
		// failure on any one aborts the whole call.
		IUnionOfConjunctiveQueries  contracted = df.getNewUnionOfConjunctiveQueries();
		for(IConjunctiveQuery cq : ucq.getConjunctiveQueries()){
			try {
				IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
				contracted.addQuery(newCq);
			} catch (ContractionException e) {
				throw new OBDAReasonerRuntimeException(e);
			}
		}
		// The ABox is taken from the core instance's ontology, which reloadMappings replaces
		// together with abox.
		IABox abox = quonto.getOntology().getAbox();
		if (abox instanceof NewGAVMappingABox){
			NewGAVMappingABox gmabox = (NewGAVMappingABox) abox;
			List<String> outList = new LinkedList<String>();
			try {
				outList = gmabox.getDataLevelQueryListWithContraction(contracted);
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new OBDAReasonerRuntimeException(e);
			}
			return outList;
		}
		else{
			throw new MastroRuntimeException(new StringBuilder("Wrong abox type: found ")
				.append(abox.getClass())
				.append(" was expecting NewGAVMappingABox").toString());
		}
	}
	
	/**
	 * Main query path: parse the SPARQL text to keep its head as result column names, have the
	 * reformulator rewrite the query into an expanded union, contract each conjunctive query with
	 * the shared blocks, unfold and evaluate through the mapping ABox, and record the SQL
	 * produced. Reformulation errors surface as the checked OBDAReasonerException, parse and
	 * contraction errors as unchecked ones. The returned bean carries the expanded union, the
	 * evaluation result and the original column names.
	 */
	@Override
	public OBDAQueryResult executeUCQQuery(String query)
			throws OBDAReasonerException, SQLException {
		// Cleared first so getUnfoldedUCQQuery shows no SQL from an earlier query once this call
		// has started.
		currentUnfolding = new LinkedList<String>();
		addLogMessage("[MASTRO] Executing UCQ");
		addLogMessage(new StringBuilder("[MASTRO] ").append(query).toString());

		String[] columns = (String[])null;
		try {
			// This parse only supplies column names; the reformulator parses the query text again
			// itself. Each head element's toString() becomes one column name, in head order.
			IUnionOfConjunctiveQueries originalUcq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
			int size = originalUcq.getHead().size();
			columns = new String[size];
			int count = 0;
			for(Object o : originalUcq.getHead()){
				columns[count] = o.toString();
				count++;
			}
		} catch (SparqlUCQParserException e1) {
			throw new OBDAReasonerRuntimeException(e1);
		} catch (OntologyAlphabetException e1) {
			throw new OBDAReasonerRuntimeException(e1);
		} catch (UnrecognizedTypeException e1) {
			throw new OBDAReasonerRuntimeException(e1);
		}

		
		IUnionOfConjunctiveQueries ucq = null;
		NewJdbcGeneralMappedEvaluationResult result = null;
		try {
			try {
				// Needs reformulator; if its construction failed at load time the field is null or
				// left over from an earlier load.
				ucq = reformulator.getPrestoIUnionOfConjunctiveQueriesReformulation(query, this);
			} catch (QueryReformulatorException e) {
				throw new OBDAReasonerException(e);
			} catch (QuontoPrestoException e) {
				throw new OBDAReasonerException(e);
			} catch (QuontoDatalogException e) {
				throw new OBDAReasonerException(e);
			} catch (InclusionAssertionException e) {
				throw new OBDAReasonerException(e);
			}
			addLogMessage(new StringBuilder("[MASTRO] \tdone: ").append(ucq.getConjunctiveQueries().size()).append(" queries").toString());

			// Each expanded conjunctive query is contracted with the shared blocks, and both the
			// input and the contracted form are logged.
			IUnionOfConjunctiveQueries contracted = df.getNewUnionOfConjunctiveQueries();
			for(IConjunctiveQuery cq : ucq.getConjunctiveQueries()){
				try {
					addLogMessage(new StringBuilder("[MASTRO][CONTRACTION] contracting: ").append(cq).toString());
					IConjunctiveQuery newCq = Contraction.contract(df, cq, blocks);
					addLogMessage(new StringBuilder("[MASTRO][CONTRACTION] obtained: ").append(newCq).toString());
					contracted.addQuery(newCq);
				} catch (ContractionException e) {
					throw new OBDAReasonerRuntimeException(e);
				}
			}

			IABox abox = quonto.getOntology().getAbox();
			if (abox instanceof NewGAVMappingABox){
				NewGAVMappingABox gmabox = (NewGAVMappingABox) abox;
				addLogMessage("[MASTRO] Unfolding started...");
				// The estimate is computed only to be logged before the actual unfolding.
				addLogMessage(new StringBuilder("[MASTRO] Estimates unfolding size: ")
						.append(gmabox.getEstimatedUnfolderSize(contracted)).toString());
				IEvaluationResult r = null;
				r = gmabox.evaluateWithContraction(contracted);
				// Recorded right after evaluation and before the result type is checked, so the
				// SQL set is kept even when the type check then fails.
				currentUnfolding = gmabox.getLastUnfoldedSQLQuerySet();
				if (!(r instanceof NewJdbcGeneralMappedEvaluationResult)){
					throw new MastroRuntimeException("Courious!... A wrong result set type");
				} else {
					result = (NewJdbcGeneralMappedEvaluationResult) r;
				}

			}
			else{
				throw new MastroRuntimeException(new StringBuilder("Wrong abox type: found ")
						.append(abox.getClass())
						.append(" was expecting NewGAVMappingABox").toString());
			}

		} catch (QuontoSystemErrorException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (UnrecognizedTypeException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerException(e1);
		} catch (OntologyAlphabetException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerException(e1);
		} catch (UnsupportedLanguageException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerException(e1);
		} catch (DataLevelSQLError e1) {
			e1.printStackTrace();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (DataLevelConfigurationException e1) {
			e1.printStackTrace();
			throw new OBDAReasonerRuntimeException(e1);
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new OBDAReasonerRuntimeException(e);
		}
		if(result != null){
			addLogMessage("[MASTRO] Ready to execute the SQL queries on the data sources");
			OBDAQueryResult qrb = new QueryResultBean(ucq, result);
			// columns is always filled when control gets here, because a parse failure throws
			// earlier.
			if(columns!=null){
				qrb.setOriginalColumnNames(columns);
			}
			return qrb;
		}
		else{
			throw new MastroRuntimeException("Cannot compute result set");
		}
	}

	/**
	 * Unfolds to SQL and runs it on a new statement from a new data source connection; neither is
	 * closed here, since the returned ResultSet is read through them.
	 */
	@Override
	public ResultSet executeEQLQuery(String query) throws OBDAReasonerException, SQLException {
		addLogMessage("[Mastro] Evaluating EQL query...");
		String unf = getUnfoldedEQLQuery(query);
		return getDataSourceConnection().createStatement().executeQuery(unf);
	}

	//INFERRED
	private static Collection<IBasicRole> extractInferredSubRoles(AtomicRole test, Collection<IInclusionAssertion> closure){
		// Inferred sub-roles from the closure, including inverse basic roles on the left side;
		// TotalNegatedInclusionAssertion entries and negative inclusions are skipped.
		Collection<IBasicRole> subRoles = new HashSet<IBasicRole>();
		Collection<IInclusionAssertion> incs = closure;
		for(IInclusionAssertion inc : incs){
			if(inc instanceof TotalNegatedInclusionAssertion){
				continue;
			}
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (ig instanceof IBasicRole) && (id instanceof IBasicRole) && ( ((IBasicRole)ig).equals(test))){
				subRoles.add((IBasicRole)id);
			}
		}
		return subRoles;
	}

	/**
	 * Inferred super-roles: basic-role right sides of positive closure inclusions from the role.
	 */
	private static Collection<IBasicRole> extractInferredSuperRoles(AtomicRole test, Collection<IInclusionAssertion> closure){
		Collection<IBasicRole> subRoles = new HashSet<IBasicRole>();
		Collection<IInclusionAssertion> incs = closure;
		for(IInclusionAssertion inc : incs){
			if(inc instanceof TotalNegatedInclusionAssertion){
				continue;
			}
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (id instanceof IBasicRole) && (ig instanceof IBasicRole) && ( ((IBasicRole)id).equals(test))){
				subRoles.add((IBasicRole)ig);
			}
		}
		return subRoles;
	}

	/**
	 * Takes the role name as given, without stripping an "r:" prefix, and lists only getName() of
	 * each basic role, with none of the InverseObjectProperty wrapping the asserted variants add.
	 */
	@Override
	public List<String> getInferredSubRoles(String roleName) {
		List<String> list = new LinkedList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		Collection<IBasicRole> roles = extractInferredSubRoles(test, closure);
		for(IBasicRole b : roles){
			list.add(b.getName());
		}
		return list;
	}

	/**
	 * Super-role counterpart with the same naming rules.
	 */
	@Override
	public List<String> getInferredSuperRoles(String roleName) {
		List<String> list = new LinkedList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		Collection<IBasicRole> roles = extractInferredSuperRoles(test, closure);
		for(IBasicRole b : roles){
			list.add(b.getName());
		}
		return list;
	}

	/**
	 * Inferred sub-attributes: attribute left sides of positive closure inclusions into the
	 * attribute.
	 */
	private static Collection<ConceptAttribute> extractInferredSubAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure){
		Collection<ConceptAttribute> subRoles = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = closure;
		for(IInclusionAssertion inc : incs){
			if(inc instanceof TotalNegatedInclusionAssertion){
				continue;
			}
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (ig instanceof ConceptAttribute) && (id instanceof ConceptAttribute) && ( ((ConceptAttribute)ig).equals(test))){
				subRoles.add((ConceptAttribute)id);
			}
		}
		return subRoles;
	}

	/**
	 * Inferred super-attributes: attribute right sides of positive closure inclusions from the
	 * attribute.
	 */
	private static Collection<ConceptAttribute> extractInferredSuperAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure){
		Collection<ConceptAttribute> subRoles = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = closure;
		for(IInclusionAssertion inc : incs){
			if(inc instanceof TotalNegatedInclusionAssertion){
				continue;
			}
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if(! inc.isNegativeInclusion() && (id instanceof ConceptAttribute) && (ig instanceof ConceptAttribute) && ( ((ConceptAttribute)id).equals(test))){
				subRoles.add((ConceptAttribute)ig);
			}
		}
		return subRoles;
	}

	/**
	 * Takes the attribute name as given, without stripping an "a:" prefix.
	 */
	@Override
	public List<String> getInferredSubAttributes(String attributeName) {
		List<String> list = new LinkedList<String>();
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		Collection<ConceptAttribute> attributes = extractInferredSubAttributes(test, closure);
		for(ConceptAttribute b : attributes){
			list.add(b.getName());
		}
		return list;
	}

	/**
	 * Super-attribute counterpart, also without prefix stripping.
	 */
	@Override
	public List<String> getInferredSuperAttributes(String attributeName) {
		List<String> list = new LinkedList<String>();
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		Collection<ConceptAttribute> attributes = extractInferredSuperAttributes(test, closure);
		for(ConceptAttribute b : attributes){
			list.add(b.getName());
		}
		return list;
	}


	/**
	 * Runs raw SQL on a new statement and connection, neither closed here; a data-level error is
	 * reported as SQLException and an absent driver class as a runtime exception.
	 */
	@Override
	public ResultSet executeDataSourceQuery(String query) throws SQLException {
		try {
			return abox.getDataSourceManager().getConnection().createStatement().executeQuery(query);
		} catch (DataLevelSQLError e) {
			throw new SQLException(e);
		} catch (ClassNotFoundException e) {
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Returns the list filled during the last TBox parse itself, so changes by a caller show in
	 * later calls.
	 */
	@Override
	public List<String> getTranslationRejectedAxioms() {
		return rejectedAxioms;
	}

	/**
	 * Same live-list behaviour as getTranslationRejectedAxioms.
	 */
	@Override
	public List<String> getTranslationApproximatedAxioms() {
		return approximatedAxioms;
	}

	/**
	 * Writes the message to the SLF4J log and, when attached, to the instance logger, each with
	 * its own timestamp; ts() is called twice, so the two copies can differ by a second when the
	 * clock ticks between the calls.
	 */
	@Override
	public void addLogMessage(String s) {
		log.info(new StringBuilder(ts()).append(s).toString());
		if(logger!=null){
			logger.log(new StringBuilder(ts()).append(s).toString());
		}
	}
	/**
	 * Formats the current time as {YYYY-MM-DD hh:mm:ss} with the ICU Calendar. MONTH is
	 * zero-based, hence the +1: a MONTH of 0 prints "01" and a MONTH of 9 prints "10". Each field
	 * up to 9 gets a leading zero, so hour 7 prints "07" and minute 30 prints "30"; milliseconds
	 * are not included.
	 */
	private String ts(){
		Calendar c = Calendar.getInstance();
		String YYYY = new StringBuilder(new Integer(c.get(Calendar.YEAR)).toString()).toString();
		String MM = (c.get(Calendar.MONTH)+1) <= 9 ?  new StringBuilder("0").append((c.get(Calendar.MONTH))+1).toString() : new StringBuilder(new Integer(((c.get(Calendar.MONTH))+1)).toString()).toString();
		String DD = (c.get(Calendar.DAY_OF_MONTH)) <= 9 ?  new StringBuilder("0").append(c.get(Calendar.DAY_OF_MONTH)).toString() : new StringBuilder(new Integer((c.get(Calendar.DAY_OF_MONTH))).toString()).toString();
		String hh = (c.get(Calendar.HOUR_OF_DAY)) <= 9 ?  new StringBuilder("0").append(c.get(Calendar.HOUR_OF_DAY)).toString() : new StringBuilder(new Integer((c.get(Calendar.HOUR_OF_DAY))).toString()).toString();
		String mm = (c.get(Calendar.MINUTE)) <= 9 ?  new StringBuilder("0").append(c.get(Calendar.MINUTE)).toString() : new StringBuilder(new Integer((c.get(Calendar.MINUTE))).toString()).toString();
		String ss = (c.get(Calendar.SECOND)) <= 9 ?  new StringBuilder("0").append(c.get(Calendar.SECOND)).toString() : new StringBuilder(new Integer((c.get(Calendar.SECOND))).toString()).toString();
		return new StringBuilder("{").append(YYYY)
				.append("-").append(MM)
				.append("-").append(DD)
				.append(" ").append(hh)
				.append(":").append(mm)
				.append(":").append(ss)
				.append("}").toString();
	}

	/**
	 * Returns the attached logger's text, or a fixed marker when none is attached.
	 */
	@Override
	public String getLog() {
		if(logger!=null){
			return logger.getLog();
		}
		else{
			return "LOGGER_NOT_ATTACHED";
		}
	}


	/**
	 * Runs the EQL query and writes its rows to outFile with ";" as separator, passing outputType
	 * through to ExportUtility. An export I/O error is logged and rethrown as
	 * OBDAReasonerException; query errors propagate unchanged.
	 */
	@Override
	public void executeBatchEQLQuery(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {

		addLogMessage("[Executing batch query] Evaluating EQL query");

		ResultSet result = executeEQLQuery(query);

		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage(new StringBuilder("[Executing batch query] ERROR: ").append(e.getMessage()).toString());
			throw new OBDAReasonerException(e);
		}
	}

	/**
	 * Batch form of executeUCQQuery: full reformulation, then export with ";" as separator.
	 */
	@Override
	public void executeBatchUCQQuery(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {


		addLogMessage("[Executing batch query] Evaluating UCQ with reasoning");

		OBDAQueryResult result = executeUCQQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage(new StringBuilder("[Executing batch query] ERROR: ").append(e.getMessage()).toString());
			throw new OBDAReasonerException(e);
		}

	}

	/**
	 * Batch form of executeUCQQueryWithoutExpansion: no reformulation before export.
	 */
	@Override
	public void executeBatchUCQQueryWithoutReasoning(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {

		addLogMessage("[Executing batch query] Evaluating UCQ without reasoning");

		OBDAQueryResult result = executeUCQQueryWithoutExpansion(query);

		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage(new StringBuilder("[Executing batch query] ERROR: ").append(e.getMessage()).toString());
			throw new OBDAReasonerException(e);
		}

	}

	/**
	 * Returns the shared blocks list itself, the one the mapping parser and contraction use.
	 */
	@Override
	public List<BlockDefinition> getBlocks() {
		return blocks;
	}


	/**
	 * Core instance in use; replaced by reloadMappings and set to null by reset.
	 */
	public QuontoCoreInstance getQuonto() {
		return quonto;
	}

	/**
	 * A null argument is ignored, so this method never leaves logger null; messages logged before
	 * the switch stay in the previous logger.
	 */
	@Override
	public void attachLogger(OBDALogger logger) {
		if(logger!=null){
			this.logger = logger;
		}
	}



	/**
	 * The channel number is the current list size, counting closed null slots, so numbers are
	 * never reused: after opening 0 and 1 and closing 0, the next channel is 2. The thread is
	 * created but not started here.
	 */
	@Override
	public int createQueryChannel(String query, int pageSize) {
		int channelNumber = channels.size();
		MastroQueryThread mqt = new MastroQueryThread(this, query, channelNumber, pageSize);
		channels.add(mqt);
		return channelNumber;
	}

	/**
	 * Counts open channels only, so the result can be smaller than the next channel number.
	 */
	@Override
	public int getNumberOfQueryChannels() {
		int count = 0;
		for(OBDAQueryThread thread : channels){
			if(thread != null){
				count++;
			}
		}
		return count;
	}

	/**
	 * Negative or unknown numbers are ignored. Only the slot is cleared; the thread object itself
	 * is not stopped here.
	 */
	@Override
	public void closeQueryChannel(int channel) {
		if(channel >= channels.size()){
			return;
		}
		if(channel < 0){
			return;
		}
		channels.set(channel, null);
	}

	/**
	 * null for numbers out of range and for closed channels.
	 */
	@Override
	public OBDAQueryThread getQueryThread(int channel){
		if(channel >= channels.size()){
			return null;
		}
		if(channel < 0){
			return null;
		}
		return channels.get(channel);
	}


	/**
	 * Starts a background thread on this instance only when a reformulator exists; otherwise does
	 * nothing.
	 */
	@Override
	public void init() throws QueryReformulatorException {
		if(reformulator!=null){
			new QueryReformulatorThread(this).start();
		}
	}
	@Override
	public void setReady(){
		ready = true;
	}

	@Override
	public boolean isReady(){
		return ready;
	}

	/**
	 * Lines of the constraints file that mention the concept, from the text index: the stored list
	 * itself, or a new empty list when the name is absent. Keys are bare names as listed by
	 * getConcepts.
	 */
	@Override
	public List<String> getNonOwlAxiomsByConcept(String conceptName) {
		if(conceptNonOwlAxiom.containsKey(conceptName)){
			return conceptNonOwlAxiom.get(conceptName);
		}
		else{
			return new LinkedList<String>();
		}
	}

	@Override
	public List<String> getNonOwlAxiomsByConceptAttribute(String attributeName) {
		if(attributeNonOwlAxiom.containsKey(attributeName)){
			return attributeNonOwlAxiom.get(attributeName);
		}
		else{
			return new LinkedList<String>();
		}
	}

	@Override
	public List<String> getNonOwlAxiomsByRole(String roleName) {
		if(roleNonOwlAxiom.containsKey(roleName)){
			return roleNonOwlAxiom.get(roleName);
		}
		else{
			return new LinkedList<String>();
		}
	}

	/**
	 * Lines of the TBox file that mention the concept, with the same return rules as the non-OWL
	 * getters.
	 */
	@Override
	public List<String> getOwlAxiomsByConcept(String conceptName) {
		if(conceptOwlAxiom.containsKey(conceptName)){
			return conceptOwlAxiom.get(conceptName);
		}
		else{
			return new LinkedList<String>();
		}
	}

	@Override
	public List<String> getOwlAxiomsByConceptAttribute(String attributeName) {
		if(attributeOwlAxiom.containsKey(attributeName)){
			return attributeOwlAxiom.get(attributeName);
		}
		else{
			return new LinkedList<String>();
		}
	}

	@Override
	public List<String> getOwlAxiomsByRole(String roleName) {
		if(roleOwlAxiom.containsKey(roleName)){
			return roleOwlAxiom.get(roleName);
		}
		else{
			return new LinkedList<String>();
		}
	}

	/**
	 * Roles related to a concept, from four sources: A ⊑ ∃R or A ⊑ ∃R.B yields R, ∃R ⊑ A yields R,
	 * ∃R ⊑ ¬A yields R, plus the roles whose union domain or range names A. A set removes
	 * duplicates, so the output order follows HashSet iteration; the name is used as given,
	 * without prefix stripping.
	 */
	@Override
	public List<String> getRelevantRoles(String conceptName) {
		Set<String> relevant = new HashSet<String>();
		AtomicConcept concept = df.getAtomicConcept(conceptName);
		// The TBox index hands back plain objects, so each one is type-tested before use.
		for(Object ias : tbox.getInclusionsCollectionByIncluded(concept)){
			if(ias instanceof IInclusionAssertion){
				IInclusionAssertion inc = (IInclusionAssertion)ias;
				IIncluding idg = inc.getIncluding();
				if(idg instanceof ExistentialRole){
					ExistentialRole ex = (ExistentialRole)idg;
					relevant.add(ex.getBasicRole().getName());
				}
				if(idg instanceof QualifiedExistentialConcept){
					QualifiedExistentialConcept ex = (QualifiedExistentialConcept)idg;
					relevant.add(ex.getBasicRole().getName());
				}
			}
		}
		for(Object ias : tbox.getInclusionsCollectionByIncluding(concept)){
			if(ias instanceof IInclusionAssertion){
				IInclusionAssertion inc = (IInclusionAssertion)ias;
				IIncluded idg = inc.getIncluded();
				if(idg instanceof ExistentialRole){
					ExistentialRole ex = (ExistentialRole)idg;
					relevant.add(ex.getBasicRole().getName());
				}
			}
		}
		// Disjointness counts as relevance: roles whose existential is declared disjoint from the
		// concept are included.
		IConcept negatedConcept = df.getNegatedBasicConcept(concept);
		for(Object ias : tbox.getInclusionsCollectionByIncluding(negatedConcept)){
			if(ias instanceof IInclusionAssertion){
				IInclusionAssertion inc = (IInclusionAssertion)ias;
				IIncluded idg = inc.getIncluded();
				if(idg instanceof ExistentialRole){
					ExistentialRole ex = (ExistentialRole)idg;
					relevant.add(ex.getBasicRole().getName());
				}
			}
		}
		//roles typed on unions containing the concept
		relevant.addAll(getRelevantRolesOnTypings(conceptName));

		List<String> rel = new LinkedList<String>();
		for(String r : relevant){
			rel.add(r);
		}

		return rel;
	}

	/**
	 * Scans every axiom for object property domain or range axioms whose class expression is a
	 * union containing a named class whose trimmed IRI fragment equals conceptName, and collects
	 * that property's fragment. For a domain axiom on worksFor with a union of Person and Robot,
	 * both Person and Robot get worksFor. Domains and ranges that are not unions are ignored here,
	 * and an inverse property expression adds nothing.
	 */
	private Set<String> addRelevantRolesOnTypings(String conceptName, OWLOntology ontology) throws OWLOntologyCreationException{
		Set<String> rel = new HashSet<String>();

		if(ontology != null){
			Set<OWLAxiom> axioms = ontology.getAxioms();

			for(OWLAxiom axiom : axioms){
				if(axiom instanceof OWLObjectPropertyDomainAxiom){
					OWLObjectPropertyDomainAxiom opd = (OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getDomain();
					if(c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for(OWLClassExpression ce : disjuncts){
							if(ce instanceof OWLClass){
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								if(cname.equals(conceptName)){
									if(op instanceof OWLObjectProperty){
										OWLObjectProperty prop = (OWLObjectProperty)op;
										String pname = prop.getIRI().getFragment().trim();
										rel.add(pname);
										// Once the concept is found in a union, the rest of that
										// union need not be scanned.
										break;
									}
								}
							}
						}
					}
				}



				if(axiom instanceof OWLObjectPropertyRangeAxiom){
					OWLObjectPropertyRangeAxiom opd = (OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getRange();
					if(c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for(OWLClassExpression ce : disjuncts){
							if(ce instanceof OWLClass){
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								if(cname.equals(conceptName)){
									if(op instanceof OWLObjectProperty){
										OWLObjectProperty prop = (OWLObjectProperty)op;
										String pname = prop.getIRI().getFragment().trim();
										rel.add(pname);
										break;
									}
								}
							}
						}
					}
				}
			}
			return rel;
		}

		addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
		return rel;
	}
	/**
	 * For each named object property with a union domain or range, builds one text listing the
	 * named classes of the union and stores it under the property. With a union of Person and
	 * Robot the text is "Unione di " followed by "Person, Robot", in the order the operand set
	 * yields. An identical text is stored once per property, and a union of only complex classes
	 * yields an empty text that is not stored.
	 */
	private void addOrTypingsToRoles(OWLOntology ontology) throws OWLOntologyCreationException{

		if(ontology != null){
			Set<OWLAxiom> axioms = ontology.getAxioms();

			for(OWLAxiom axiom : axioms){

				//DOMAIN
				if(axiom instanceof OWLObjectPropertyDomainAxiom){
					OWLObjectPropertyDomainAxiom opd = (OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					// Axioms on inverse property expressions are skipped, together with the
					// remaining checks for this axiom.
					if(! (op instanceof OWLObjectProperty)){
						continue;
					}
					OWLObjectProperty prop = (OWLObjectProperty)op;
					String pname = prop.getIRI().getFragment().trim();
					OWLClassExpression c = opd.getDomain();
					if(c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						String unionDescription = "";
						for(OWLClassExpression ce : disjuncts){
							if(ce instanceof OWLClass){
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								unionDescription = new StringBuilder(unionDescription).append(cname).append(", ").toString();
							}
						}
						if(unionDescription.length()>0){
							// The loop appends ", " after every name; cutting the last two
							// characters removes the trailing separator.
							unionDescription = new StringBuilder("Unione di ").append(unionDescription.substring(0, unionDescription.length()-2)).toString();
							if(orTypingsOnRolesDomain.containsKey(pname)){
								List<String> typingList = orTypingsOnRolesDomain.get(pname);
								if(typingList != null && !typingList.contains(unionDescription)){
									typingList.add(unionDescription);
								}
							}
							else{
								List<String> typingList = new LinkedList<String>();
								if(! typingList.contains(unionDescription)){
									typingList.add(unionDescription);
								}
								orTypingsOnRolesDomain.put(pname, typingList);
							}
						}
					}
				}

				//RANGE
				if(axiom instanceof OWLObjectPropertyRangeAxiom){
					OWLObjectPropertyRangeAxiom opd = (OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					if(! (op instanceof OWLObjectProperty)){
						continue;
					}
					OWLObjectProperty prop = (OWLObjectProperty)op;
					String pname = prop.getIRI().getFragment().trim();
					OWLClassExpression c = opd.getRange();
					if(c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						String unionDescription = "";
						for(OWLClassExpression ce : disjuncts){
							if(ce instanceof OWLClass){
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								unionDescription = new StringBuilder(unionDescription).append(cname).append(", ").toString();
							}
						}
						if(unionDescription.length()>0){
							unionDescription = new StringBuilder("Unione di ").append(unionDescription.substring(0, unionDescription.length()-2)).toString();
							if(orTypingsOnRolesRange.containsKey(pname)){
								List<String> typingList = orTypingsOnRolesRange.get(pname);
								if(typingList != null && !typingList.contains(unionDescription)){
									typingList.add(unionDescription);
								}
							}
							else{
								List<String> typingList = new LinkedList<String>();
								if(! typingList.contains(unionDescription)){
									typingList.add(unionDescription);
								}
								orTypingsOnRolesRange.put(pname, typingList);
							}
						}
					}
				}

			}
			return;
		}
		addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
	}
	/**
	 * Data property counterpart of addRelevantRolesOnTypings, domains only: collects each data
	 * property whose union domain names the concept.
	 */
	private Set<String> addRelevantAttributesOnTypings(String conceptName, OWLOntology ontology) throws OWLOntologyCreationException{
		Set<String> rel = new HashSet<String>();

		if(ontology != null){
			Set<OWLAxiom> axioms = ontology.getAxioms();

			for(OWLAxiom axiom : axioms){

				//DOMAIN
				if(axiom instanceof OWLDataPropertyDomainAxiom){
					OWLDataPropertyDomainAxiom opd = (OWLDataPropertyDomainAxiom)axiom;
					OWLDataPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getDomain();
					if(c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for(OWLClassExpression ce : disjuncts){
							if(ce instanceof OWLClass){
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								if(cname.equals(conceptName)){
									if(op instanceof OWLDataProperty){
										OWLDataProperty prop = (OWLDataProperty)op;
										String pname = prop.getIRI().getFragment().trim();
										rel.add(pname);
										break;
									}
								}
							}
						}
					}
				}

			}
			return rel;
		}

		addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
		return rel;
	}
	/**
	 * Data property counterpart of addOrTypingsToRoles, domains only, filling
	 * orTypingsOnAttributesDomain.
	 */
	private void addOrTypingsToAttributes(OWLOntology ontology) throws OWLOntologyCreationException{
		if(ontology != null){
			Set<OWLAxiom> axioms = ontology.getAxioms();

			for(OWLAxiom axiom : axioms){

				//DOMAIN
				if(axiom instanceof OWLDataPropertyDomainAxiom){
					OWLDataPropertyDomainAxiom opd = (OWLDataPropertyDomainAxiom)axiom;
					OWLDataPropertyExpression op = opd.getProperty();
					if(! (op instanceof OWLDataProperty)){
						continue;
					}
					OWLDataProperty prop = (OWLDataProperty)op;
					String pname = prop.getIRI().getFragment().trim();
					OWLClassExpression c = opd.getDomain();
					if(c instanceof OWLObjectUnionOf){
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						String unionDescription = "";
						for(OWLClassExpression ce : disjuncts){
							if(ce instanceof OWLClass){
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								unionDescription = new StringBuilder(unionDescription).append(cname).append(", ").toString();
							}
						}
						if(unionDescription.length()>0){
							unionDescription = new StringBuilder("Unione di ").append(unionDescription.substring(0, unionDescription.length()-2)).toString();
							if(orTypingsOnAttributesDomain.containsKey(pname)){
								List<String> typingList = orTypingsOnAttributesDomain.get(pname);
								if(typingList != null && !typingList.contains(unionDescription)){
									typingList.add(unionDescription);
								}
							}
							else{
								List<String> typingList = new LinkedList<String>();
								if(! typingList.contains(unionDescription)){
									typingList.add(unionDescription);
								}
								orTypingsOnAttributesDomain.put(pname, typingList);
							}
						}
					}
				}

			}
			return;
		}
		addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
	}
	
	/**
	 * Attributes related to a concept: A ⊑ domain(a) yields a; domain(a) ⊑ A or a qualified domain
	 * of a included in A yields a; domain(a) ⊑ ¬A yields a; plus the attributes whose union domain
	 * names A. A set removes duplicates, and the name is used without prefix stripping.
	 */
	@Override
	public List<String> getRelevantAttributes(String conceptName) {
		Set<String> relevant = new HashSet<String>();
		AtomicConcept concept = df.getAtomicConcept(conceptName);
		for(Object ias : tbox.getInclusionsCollectionByIncluded(concept)){
			if(ias instanceof IInclusionAssertion){
				IInclusionAssertion inc = (IInclusionAssertion)ias;
				IIncluding idg = inc.getIncluding();
				if(idg instanceof ConceptAttributeDomain){
					ConceptAttributeDomain ex = (ConceptAttributeDomain)idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}
		for(Object ias : tbox.getInclusionsCollectionByIncluding(concept)){
			if(ias instanceof IInclusionAssertion){
				IInclusionAssertion inc = (IInclusionAssertion)ias;
				IIncluded idg = inc.getIncluded();
				if(idg instanceof ConceptAttributeDomain){
					ConceptAttributeDomain ex = (ConceptAttributeDomain)idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
				if(idg instanceof QualifiedConceptAttributeDomain){
					QualifiedConceptAttributeDomain ex = (QualifiedConceptAttributeDomain)idg;
					relevant.add(ex.getQualifiedConceptAttribute().getName());
				}
			}
		}
		IConcept negatedConcept = df.getNegatedBasicConcept(concept);
		for(Object ias : tbox.getInclusionsCollectionByIncluding(negatedConcept)){
			if(ias instanceof IInclusionAssertion){
				IInclusionAssertion inc = (IInclusionAssertion)ias;
				IIncluded idg = inc.getIncluded();
				if(idg instanceof ConceptAttributeDomain){
					ConceptAttributeDomain ex = (ConceptAttributeDomain)idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}
		//attributes typed on unions containing the concept
		relevant.addAll(getRelevantAttributesOnTypings(conceptName));

		List<String> rel = new LinkedList<String>();
		for(String r : relevant){
			rel.add(r);
		}

		return rel;
	}

	
	/**
	 * Returns the stored list itself, or a new empty list for an unknown concept.
	 */
	private List<String> getRelevantAttributesOnTypings(String conceptName) {
		if(relevantAttributesOnTypings.containsKey(conceptName)){
			return relevantAttributesOnTypings.get(conceptName);
		}
		else{
			return new LinkedList<String>();
		}
	}
	
	/**
	 * Same lookup rule for roles.
	 */
	private List<String> getRelevantRolesOnTypings(String conceptName) {
		if(relevantRolesOnTypings.containsKey(conceptName)){
			return relevantRolesOnTypings.get(conceptName);
		}
		else{
			return new LinkedList<String>();
		}
	}

	@Override
	public boolean hasConsistencyCheckRun() {
		return hasCCRun;
	}
	
	/**
	 * Installs a new, unstarted consistency-check thread and clears hasCCRun; the previous thread
	 * is not stopped here.
	 */
	@Override
	public void resetConsistencyCheckStatus(){
		hasCCRun = false;
		ccthread = new MastroConsistencyCheckThread(this);
	}
	
	/**
	 * -1 while no thread exists; otherwise the thread's own progress value.
	 */
	@Override
	public int getConsistencyCheckProgress(){
		if(ccthread == null){
			return -1;
		}
		else{
			return ccthread.getProgress();
		}
	}

	@Override
	public Properties getProperties() {
		return properties;
	}

	public EquivalentConceptsStructure getEquivalentConceptsStructure(){
		return equivalentConcepts;
	}

	/**
	 * -1 marks that equivalences were not computed.
	 */
	public int getEquivalentConceptsSize(){
		if(equivalentConcepts!=null){
			return equivalentConcepts.size();
		}
		else{
			return -1;
		}
	}
	
	/**
	 * Returns each root group's compact description; while the structure is null, a one-item list
	 * with a fixed message is returned instead of throwing.
	 */
	@Override
	public List<String> getRootEquivalentConcepts() {

		if(equivalentConcepts!=null){
			Collection<EquivalentConcepts> eqs = equivalentConcepts.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for(EquivalentConcepts eq : eqs){
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		}
		else{
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
			return ss;
		}
	}
	
	/**
	 * Attribute counterpart of getRootEquivalentConcepts, with its own fixed message.
	 */
	@Override
	public List<String> getRootEquivalentAttributes(){


		if(equivalentAttributes!=null){
			Collection<EquivalentAttributes> eqs = equivalentAttributes.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for(EquivalentAttributes eq : eqs){
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		}
		else{
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
			return ss;
		}
	}

	/**
	 * Role counterpart of getRootEquivalentConcepts, with its own fixed message.
	 */
	@Override
	public List<String> getRootEquivalentRoles(){
		if(equivalentRoles!=null){
			Collection<EquivalentRoles> eqs = equivalentRoles.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for(EquivalentRoles eq : eqs){
				eqstr.add(eq.getCompactDescription());
			}
			return eqstr;
		}
		else{
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ROLES NOT COMPUTED");
			return ss;
		}
	}

	/**
	 * Finds the group whose compact description equals father by linear scan, taking the first
	 * match, and lists its children's descriptions. Callers pass a string produced by
	 * getRootEquivalentConcepts or an earlier children call; a one-item message list marks an
	 * unknown father or an uncomputed structure.
	 */
	@Override
	public List<String> getChildrenEquivalentConcepts(String father) {
		if(equivalentConcepts!=null){

			EquivalentConcepts[] array = equivalentConcepts.getEquivalentConceptsArray();
			EquivalentConcepts test = null;
			for(EquivalentConcepts eq : array){
				if(eq.getCompactDescription().equals(father)){
					test = eq;
					break;
				}
			}

			if(test!=null){
				Collection<EquivalentConcepts> eqs = equivalentConcepts.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for(EquivalentConcepts eq : eqs){
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			}
			else{
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		}
		else{
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
			return ss;
		}
	}

	/**
	 * Attribute counterpart of getChildrenEquivalentConcepts, with the same lookup and message
	 * rules.
	 */
	@Override
	public List<String> getChildrenEquivalentAttributes(String father) {
		if(equivalentAttributes!=null){

			EquivalentAttributes[] array = equivalentAttributes.getEquivalentAttributesArray();
			EquivalentAttributes test = null;
			for(EquivalentAttributes eq : array){
				if(eq.getCompactDescription().equals(father)){
					test = eq;
					break;
				}
			}

			if(test!=null){
				Collection<EquivalentAttributes> eqs = equivalentAttributes.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for(EquivalentAttributes eq : eqs){
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			}
			else{
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		}
		else{
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
			return ss;
		}
	}

	/**
	 * Role counterpart of getChildrenEquivalentConcepts, with the same lookup and message rules.
	 */
	@Override
	public List<String> getChildrenEquivalentRoles(String father) {
		if(equivalentRoles!=null){
			EquivalentRoles[] array = equivalentRoles.getEquivalentRolesArray();
			EquivalentRoles test = null;
			for(EquivalentRoles eq : array){
				if(eq.getCompactDescription().equals(father)){
					test = eq;
					break;
				}
			}

			if(test!=null){
				Collection<EquivalentRoles> eqs = equivalentRoles.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for(EquivalentRoles eq : eqs){
					eqstr.add(eq.getCompactDescription());
				}
				return eqstr;
			}
			else{
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		}
		else{
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ROLES NOT COMPUTED");
			return ss;
		}
	}

	/**
	 * Asks the TBox whether the concept is empty; the name is used without prefix stripping, and
	 * inclusion errors become runtime exceptions.
	 */
	@Override
	public boolean isEmptyConcept(String conceptName) {
		AtomicConcept concept = df.getAtomicConcept(conceptName);
		try {
			return tbox.isEmpty(concept);
		} catch (InclusionAssertionException e) {
			throw new MastroRuntimeException(e);
		}
	}

	@Override
	public boolean isEmptyRole(String roleName) {
		AtomicRole role = df.getAtomicRole(roleName);
		try {
			return tbox.isEmpty(role);
		} catch (InclusionAssertionException e) {
			throw new MastroRuntimeException(e);
		}
	}

	@Override
	public boolean isEmptyAttribute(String attributeName) {
		ConceptAttribute attribute = df.getConceptAttribute(attributeName);
		try {
			return tbox.isEmpty(attribute);
		} catch (InclusionAssertionException e) {
			throw new MastroRuntimeException(e);
		}
	}

	/**
	 * Filters the TBox's empty sets down to atomic concepts.
	 */
	@Override
	public List<String> getEmptyConcepts() {
		List<String> empties = new LinkedList<String>();
		for(ISet set : tbox.getEmptyIAtomicSet()){
			if(set instanceof AtomicConcept){
				empties.add(((AtomicConcept)set).getName());
			}
		}
		return empties;
	}

	/**
	 * Same filter, keeping atomic roles.
	 */
	@Override
	public List<String> getEmptyRoles() {
		List<String> empties = new LinkedList<String>();
		for(ISet set : tbox.getEmptyIAtomicSet()){
			if(set instanceof AtomicRole){
				empties.add(((AtomicRole)set).getName());
			}
		}
		return empties;
	}

	/**
	 * Same filter, keeping concept attributes.
	 */
	@Override
	public List<String> getEmptyAttributes() {
		List<String> empties = new LinkedList<String>();
		for(ISet set : tbox.getEmptyIAtomicSet()){
			if(set instanceof ConceptAttribute){
				empties.add(((ConceptAttribute)set).getName());
			}
		}
		return empties;
	}


	/**
	 * Returns the window from start up to start+size, clipped to the log length: start 10 and size
	 * 5 over 12 messages yields entries 10 and 11. If start+size overflows int, as with size
	 * Integer.MAX_VALUE, the bound turns negative and the list is empty.
	 */
	@Override
	public List<String> getLogLines(int start, int size) {
		List<String> lines = new LinkedList<String>();
		List<String> logs = logger.getLogMessages();
		for(int i = start; i<(start+size) && i<logs.size(); i++){
			lines.add(logs.get(i));
		}
		return lines;
	}
	
	@Override
	public int getLogSize(){
		return ((logger.getLogMessages())).size();
	}



	/**
	 * Loads the project in folder path from three fixed names: tbox.owl, mappings.xml and
	 * constraints.txt. An absent file is logged and yields false before any state changes, while a
	 * build failure is thrown as a runtime exception rather than returned as false. Nothing is
	 * reset first, so channels and log are kept; success marks the instance ready with a new,
	 * unstarted consistency-check thread.
	 */
	@Override
	public boolean loadProject(String path) {
		
		addLogMessage(new StringBuilder("[MASTRO] Loaging project ").append(path).toString());
		
		String tboxFile = new StringBuilder(String.valueOf(path)).append(File.separator).append("tbox.owl").toString();
		String aboxFile = new StringBuilder(String.valueOf(path)).append(File.separator).append("mappings.xml").toString();
		String consFile = new StringBuilder(String.valueOf(path)).append(File.separator).append("constraints.txt").toString();
		
		if(! new File(tboxFile).exists()){
			addLogMessage(new StringBuilder("[ERROR]\u00caTBox specification file ")
			.append(tboxFile)
			.append(" not found!")
			.toString());
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		if(! new File(aboxFile).exists()){
			addLogMessage(new StringBuilder("[ERROR]\u00caMappings specification file ")
			.append(aboxFile)
			.append(" not found!")
			.toString());
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		if(! new File(consFile).exists()){
			addLogMessage(new StringBuilder("[ERROR]\u00caConstraints specification file ")
			.append(consFile)
			.append(" not found!")
			.toString());
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		
		// Same build steps as the constructor's autoinit path.
		try {
			addLogMessage(new StringBuilder("[CONFIG] Input TBox file: ").append(tboxFile).toString());
			addLogMessage(new StringBuilder("[CONFIG] Input Mappings file: ").append(aboxFile).toString());
			addLogMessage(new StringBuilder("[CONFIG] Input Constraints file: ").append(consFile).toString());
			owlFileName = tboxFile;
			createOntology(tboxFile, consFile, aboxFile);
			}
		catch (OBDAReasonerException e) {
			addLogMessage(new StringBuilder("[ERROR] Initialization error: ").append(e.getMessage()).toString());
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			addLogMessage(new StringBuilder("[ERROR] Initialization error: ").append(e.getMessage()).toString());
			throw new MastroRuntimeException(e);
		} catch (SQLException e) {
			addLogMessage(new StringBuilder("[ERROR] Initialization error: ").append(e.getMessage()).toString());
			throw new MastroRuntimeException(e);
		}
		// Only a complete build records the paths and marks the instance ready; otherwise false is
		// returned and the ready flag is left as it was.
		if(onto != null && tbox != null && abox != null && quonto != null){
			addLogMessage(new StringBuilder("[MASTRO] Instance initialized (project loaded at ").append(path).append(")").toString());
			tboxFilePathLoaded = tboxFile;
	   		aboxFilePathLoaded = aboxFile;
	   		consFilePathLoaded = consFile;
	   		setReady();
	   		ccthread = new MastroConsistencyCheckThread(this);
	        hasCCRun = false;
	        return true;
		}
		else{
			addLogMessage("[ERROR] cannot initialize the ontology");
			return false;
		}
	}

	/**
	 * Drops the loaded state so lookups fail until the next load: a fresh logger (earlier messages
	 * vanish from getLog), no channels, cleared relevance maps, null ontology, TBox, ABox, core
	 * instance and consistency-check thread, and ready false. closure, reformulator, the
	 * equivalence structures, the text axiom maps, the union typings and blocks are kept.
	 */
	@Override
	public void reset() {
		logger = new LoggerBean();
		channels = new LinkedList<OBDAQueryThread>();
		relevantAttributesOnTypings.clear();
		relevantRolesOnTypings.clear();
		onto = null;
		tbox = null;
		abox = null;
		quonto = null;
		ccthread = null;
		hasCCRun = false;
		ready = false;
		tboxFilePathLoaded = null;
   		aboxFilePathLoaded = null;
   		consFilePathLoaded = null;
	}

	/**
	 * Builds a stamp YYYY_MM_DD_hh_mm_ss_ms with zero-padded fields except milliseconds, which are
	 * printed as they are: 7 ms gives a trailing "_7", so the stamp length varies.
	 */
	@Override
	public String createTimeStamp() {
		Calendar tstamp = Calendar.getInstance();
		String trail = new StringBuilder()
			.append(tstamp.get(Calendar.YEAR)).append("_")
    		.append((tstamp.get(Calendar.MONTH)+1) <= 9 ?  new StringBuilder("0").append((tstamp.get(Calendar.MONTH))+1).toString() : new StringBuilder().append(((tstamp.get(Calendar.MONTH))+1)).toString()).append("_")
    		.append((tstamp.get(Calendar.DAY_OF_MONTH)) <= 9 ?  new StringBuilder("0").append(tstamp.get(Calendar.DAY_OF_MONTH)).toString() : new StringBuilder().append((tstamp.get(Calendar.DAY_OF_MONTH))).toString()).append("_")
    		.append((tstamp.get(Calendar.HOUR_OF_DAY)) <= 9 ?  new StringBuilder("0").append(tstamp.get(Calendar.HOUR_OF_DAY)).toString() : new StringBuilder().append((tstamp.get(Calendar.HOUR_OF_DAY))).toString()).append("_")
    		.append((tstamp.get(Calendar.MINUTE)) <= 9 ?  new StringBuilder("0").append(tstamp.get(Calendar.MINUTE)).toString() : new StringBuilder().append((tstamp.get(Calendar.MINUTE))).toString()).append("_")
    		.append((tstamp.get(Calendar.SECOND)) <= 9 ?  new StringBuilder("0").append(tstamp.get(Calendar.SECOND)).toString() : new StringBuilder().append((tstamp.get(Calendar.SECOND))).toString()).append("_")
    		.append(tstamp.get(Calendar.MILLISECOND))
    		.toString();
		return trail;
	}

	/**
	 * True when the directory already exists or mkdirs creates it; false when the path exists as a
	 * file or creation fails.
	 */
	@Override
	public boolean createFolder(String path) {
		File f = new File(path);
		if (f.exists() && f.isDirectory()){
			return true;
		}
		return f.mkdirs();
	}

	/**
	 * Refuses an absent source or an existing target, then relies on File.renameTo, whose result
	 * depends on the platform; a move across file systems can return false.
	 */
	@Override
	public boolean moveFile(String source, String target) {
		File sourceFile = new File(source);
		File targetFile = new File(target);
		if(! sourceFile.exists()){
			addLogMessage("[ERROR] copying file: missing source file");
			return false;
		}
		if(targetFile.exists()){
			addLogMessage("[ERROR] copying file: target file already exists");
			return false;
		}
		return sourceFile.renameTo(targetFile);
	}

	/**
	 * Stores an upload: content is Base64-decoded, turned into text with the platform default
	 * charset, and written to a new file under the upload folder. The name is appended to the
	 * folder and the canonical result must stay inside it; existing files are never overwritten.
	 * Lines are rewritten with newLine(), so line endings become the platform separator and a
	 * final one is always added: "a\r\nb" becomes a, separator, b, separator. An I/O error after
	 * the file is created leaves it partly written and returns false.
	 */
	@Override
	public boolean loadFile(String name, String content) {
		String decoded = new String(Base64.decodeBase64(content));
		if(uploadFilePath == null){
			addLogMessage("[ERROR] missing upload file path in configuration file!");
			return false;
		}
		String fileName = (new StringBuilder(uploadFilePath).append(File.separator).append(name)).toString();
		File f = new File(fileName);
		if(! isInsideUploadFolder(f)){
			addLogMessage(new StringBuilder("[ERROR] file ").append(name).append(" is not inside the upload folder").toString());
			return false;
		}
		try{
			if(f.exists()){
				addLogMessage(new StringBuilder("[ERROR] file ").append(fileName).append(" already exists!").toString());
				return false;
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			try{
			BufferedReader reader = new BufferedReader(new StringReader(decoded));
			String line = reader.readLine();
			while(line!=null){
				writer.write(line);
				writer.newLine();
				writer.flush();
				line = reader.readLine();
			}
				reader.close();
			}
			finally{
				writer.close();
			}
			return true;
		}
		catch(IOException e){
			addLogMessage(new StringBuilder("[ERROR] problem writing file ")
							.append(fileName)
							.append(": ")
							.append(e.getMessage())
							.toString());
			return false;
		}
	}

	/**
	 * Resolves both paths canonically, which removes ".." segments and follows symbolic links,
	 * then requires the file path to start with the folder plus a trailing separator. Thus the
	 * name "../x" is refused, a sibling folder "/up2" is not taken for "/up", and an empty name
	 * resolving to the folder itself is refused. Any I/O error counts as outside.
	 */
	private boolean isInsideUploadFolder(File f) {
		try {
			String base = new File(uploadFilePath).getCanonicalPath();
			if(! base.endsWith(File.separator)){
				base = base + File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fixed marker text instead of null while no folder is configured.
	 */
	@Override
	public String getUploadFilePath() {
		if(uploadFilePath == null){
			return "UPLOAD FILE PATH NOT SET";
		}
		return uploadFilePath;
	}

	/**
	 * Replaces the loaded TBox file on disk with an uploaded one, keeping the old file as a
	 * backup; the in-memory ontology is not reloaded. Requires a ready instance, a configured
	 * upload folder, an uploaded file inside it, and the loaded TBox file still on disk.
	 */
	@Override
	public boolean updateTBoxFile(String name) {
		if(! isReady()){
			addLogMessage("[WARNING] the system is not erady!");
			return false;
		}
		if(uploadFilePath == null){
			addLogMessage("[ERROR] missing upload file path in configuration file!");
			return false;
		}

		// The path is joined with "/" here, unlike loadFile, which uses File.separator.
		File source = new File((new StringBuilder(uploadFilePath).append("/").append(name)).toString());
		File target = new File(tboxFilePathLoaded);
		if(! isInsideUploadFolder(source)){
			addLogMessage(new StringBuilder("[ERROR] updateTBoxFile: file is not inside the upload folder: ")
							.append(name)
							.toString());
			return false;
		}
		if(! source.exists()){
			addLogMessage(new StringBuilder("[ERROR] updateTBoxFile: missing souce file in upload folder: ")
							.append(name)
							.toString());
			return false;
		}
		if(! target.exists()){
			addLogMessage("[ERROR] updateTBoxFile: missing TBox file");
			return false;
		}

		//keep the current TBox file under a time-stamped name
		Calendar tstamp = Calendar.getInstance();
		// Unpadded fields appended to the current path: a MONTH index of 2 prints as 3 and minute
		// 5 as 5, so backup names have no fixed width.
		String trail = new StringBuilder("_")
			.append(tstamp.get(Calendar.YEAR)).append("_")
    		.append((tstamp.get(Calendar.MONTH)+1)).append("_")
    		.append((tstamp.get(Calendar.DAY_OF_MONTH))).append("_")
    		.append((tstamp.get(Calendar.HOUR_OF_DAY))).append("_")
    		.append((tstamp.get(Calendar.MINUTE))).append("_")
    		.append((tstamp.get(Calendar.SECOND))).append("_")
    		.append(tstamp.get(Calendar.MILLISECOND))
    		.toString();
		
		File backup = new File(new StringBuilder(tboxFilePathLoaded).append(trail).toString());
		if(! target.renameTo(backup)){
			addLogMessage("[ERROR] updateTBoxFile: cannot rename the current TBox file");
			return false;
		}
		// If the upload cannot take the TBox file's place, the backup is renamed back; the result
		// of that restore is not checked.
		if(! source.renameTo(target)){
			backup.renameTo(target);
			addLogMessage("[ERROR] updateTBoxFile: cannot move the uploaded file onto the TBox file");
			return false;
		}
		return true;
	}

	/**
	 * Result of the last successful areOWLFilesDifferent call; the has*Changed methods throw until
	 * it is set.
	 */
	private OntoGap ontoGap = null;
	
	/**
	 * Loads both files with the OWL API and compares them through OntoGap. A separate manager per
	 * file is needed because one manager refuses to hold two ontologies with the same identifier.
	 * Absent files and load errors are logged and thrown unchecked, and ontoGap is replaced only
	 * when the comparison object is built.
	 */
	@Override
	public boolean areOWLFilesDifferent(String file1, String file2) {
		OWLOntologyManager manager1 = OWLManager.createOWLOntologyManager();
		OWLOntologyManager manager2 = OWLManager.createOWLOntologyManager();
		File fileTarget = new File(file1);
		File fileTest = new File(file2);
		if(! fileTarget.exists()){
			addLogMessage(new StringBuilder("[ERROR] Cannot find target ontology file:  ").append(file1).toString());
			throw new MastroRuntimeException(new StringBuilder("File ")
			.append(file1)
			.append(" does not exist")
			.toString());
		}
		if(! fileTest.exists()){
			addLogMessage(new StringBuilder("[ERROR] Cannot find test ontology file:  ").append(file2).toString());
			throw new MastroRuntimeException(new StringBuilder("File ")
			.append(file2)
			.append(" does not exist")
			.toString());
		}
		OWLOntology target = null;
		OWLOntology test = null;
		try {
			target = manager1.loadOntologyFromOntologyDocument(fileTarget);
		} catch (OWLOntologyCreationException e) {
			addLogMessage(new StringBuilder("[ERROR] Error loading target ontology from ")
								.append(file1)
								.append(": ")
								.append(e.getMessage())
								.toString());
			throw new MastroRuntimeException(e);
		}
		try {
			test = manager2.loadOntologyFromOntologyDocument(fileTest);
		} catch (OWLOntologyCreationException e) {
				addLogMessage(new StringBuilder("[ERROR]\u00caError loading test ontology from ")
				.append(file2)
				.append(": ")
				.append(e.getMessage())
				.toString());
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		}
		
		try {
			ontoGap = new OntoGap(target, test);
		} catch (MastroReasonerException e) {
			throw new MastroRuntimeException(e);
		}
		return ontoGap.areDifferent();
	}
	

	
	/**
	 * Answers from the last comparison; throws when no comparison has been made.
	 */
	@Override
	public boolean hasConceptChanged(String concept) {
		if(ontoGap != null){
			return ontoGap.hasConceptChanged(concept);
		}
		else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}

	/**
	 * Role counterpart of hasConceptChanged, with the same precondition.
	 */
	@Override
	public boolean hasRoleChanged(String role) {
		if(ontoGap != null){
			return ontoGap.hasRoleChanged(role);
		}
		else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}

	/**
	 * Attribute counterpart of hasConceptChanged, with the same precondition.
	 */
	@Override
	public boolean hasAttributeChanged(String attribute) {
		if(ontoGap != null){
			return ontoGap.hasAttributeChanged(attribute);
		}
		else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}

	/**
	 * Swaps in a new mapping ABox over the current TBox. ready is cleared first and set again only
	 * on success, so any failure, including the early false for an instance with no recorded
	 * mapping path or no TBox, leaves the instance not ready. TBox-derived state such as the
	 * closure, equivalence structures, reformulator and text maps is kept as it is.
	 */
	@Override
	public boolean reloadMappings(String newMappingFile) {
		addLogMessage(new StringBuilder("[CONFIG] reloading mappings from file ").append(newMappingFile).toString());
		ready = false;
		NewGAVMappingABox locAbox = null;
		if(aboxFilePathLoaded != null && tbox != null){
			//create abox
			try {
				// schema is overwritten as soon as this parse succeeds, before the ontology is
				// rebuilt.
				locAbox = MappingParser.getABox(newMappingFile, df, tbox, null, blocks);
				schema = MappingParser.getDataSourceSchemaName(newMappingFile);
			} catch (MappingMalformedException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (DataLevelConfigurationException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (UnrecognizedTypeException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (SQLException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (IOException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (UnsupportedLanguageException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (DataLevelSQLError e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (SAXException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (TermMappingMalformedException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			}
			try{
				// The ontology and core instance are built into locals and assigned only after
				// both succeed, so a failure here leaves the previous onto, quonto and abox in
				// place.
				IOntology newOnto = df.getNewOntology(tbox, locAbox);
				QuontoCoreInstance newQuonto = new QuontoCoreInstance(newOnto);
				onto = newOnto;
				quonto = newQuonto;
				abox = locAbox;
				aboxFilePathLoaded = newMappingFile;
				setReady();
				addLogMessage("[CONFIG] mappings reloaded correctely!");
				return true;
			}
			catch (OntologyAlphabetException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (UnsupportedLanguageException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			}
		}
		return false;
	}

	/**
	 * Always throws; callers use getReformulator instead.
	 */
	@Override
	public IQueryReformulator getIQueryReformulator() {
		 throw new UnsupportedOperationException("getIQueryReformulator method not supported in MastroOntologyAPI: use getReformulator!");
	}

}
