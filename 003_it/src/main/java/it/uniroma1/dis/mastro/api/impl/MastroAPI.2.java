package it.uniroma1.dis.mastro.api.impl;
import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.unfold.mastro.MappingManager;
import com.quavidor.unfold.model.json.JSONQueryCatalog;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroReasonerException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.exceptions.MastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.reasoning.diff.OntoGap;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAQueryManager;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MastroAPI implements IMastroOntologyAPI, Serializable {
	
	/**
	 * A class-wide SLF4J logger, separate from the per-instance OBDALogger in the logger field.
	 */
	static Logger logger2 = LoggerFactory.getLogger(MastroAPI.class);
	
	private PropertiesMastroConsistencyCheckThread	ccthread;
	
	private List<OBDAQueryThread>	channels			= new LinkedList<OBDAQueryThread>();
	
	private List<EQLQueryThread>	eqlChannels			= new LinkedList<EQLQueryThread>();
	
	private List<Throwable>			errors				= new LinkedList<Throwable>();
	
	private ITBox					externalTBox;
	
	private boolean					externalTboxProvided;
	
	private boolean					externalMappingManagerProvided;
	
	private MappingManager			mappingManager;
	
	private boolean					hasCCRun			= false;
	
	private OBDAIntensionalReasoner	intensionalReasoner;
	
	private JSONQueryCatalog		jsonQueryCatalog;
	
	private OBDALogger				logger;
	
	private List<String>			logTypesEnabled		= new LinkedList<String>();
	
	private Map<String,Model>		modelIdToJenaModel	= new HashMap<String,Model>();
	
	private Map<String,List<String>>	modelIdToRDFFiles	= new HashMap<String,List<String>>();
	
	private IOntology				onto;
	
	private OntoGap					ontoGap				= null;
	
	private OWLOntology				owlOntology;
	
	private OBDAQueryManager		queryManager		= new QueryManager(this);
	
	private Properties				reasonerProperties	= new Properties();
	
	private OBDAQueryRunner	runner;
	
	private ITBox					tbox;
	
	private boolean					shouldApproximateFlag;
	
	/**
	 * Random per instance, so two instances built from the same properties still get different
	 * IDs.
	 */
	private UUID mastroID = UUID.randomUUID();
	
	/**
	 * Creates an instance configured from the properties file, when it can be loaded.
	 */
	public MastroAPI ()  {
		this.logger = new LoggerBean();
		// If the properties file cannot be loaded, neither the configuration check nor
		// propertiesInit runs.
		if (loadPropertiesFile()) {
			try {
				controlConfiguration(reasonerProperties);
			} catch (MastroPropertyNotFoundException e) {
				this.setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
			propertiesInit();
		}
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 */
	public MastroAPI (Properties prop) {
		this.logger = new LoggerBean();
		reasonerProperties = new Properties();
		// stringPropertyNames also returns keys found only in the defaults of prop. Those are
		// copied as plain entries, and later changes to prop do not reach this instance. Entries
		// whose key or value is not a String are skipped.
		for (String p: prop.stringPropertyNames()) {
			reasonerProperties.setProperty(p, prop.getProperty(p));			
		}
		printProps();
		try {
			controlConfiguration(reasonerProperties);
		} catch (MastroPropertyNotFoundException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
			throw new MastroRuntimeException(e);
		}
		propertiesInit();
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 * @param noinit true if we don't want fully initialization
	 */
	public MastroAPI (Properties prop,boolean noinit) {
		this.logger = new LoggerBean();
		reasonerProperties = new Properties();
		for (String p: prop.stringPropertyNames())
			reasonerProperties.setProperty(p, prop.getProperty(p));			
		printProps();
		try {
			controlConfiguration(reasonerProperties);
		} catch (MastroPropertyNotFoundException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
			throw new MastroRuntimeException(e);
		}
		// With noinit the configuration is still checked, but propertiesInit is skipped.
		if(!noinit)
			propertiesInit();
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 * @param tbox the tbox associated to the ontology.
	 */
	public MastroAPI (Properties prop,ITBox tbox) {
		this.logger = new LoggerBean();
		externalTboxProvided = true;
		externalTBox = tbox;
		reasonerProperties = new Properties();
		for (String p: prop.stringPropertyNames()) {
			reasonerProperties.setProperty(p, prop.getProperty(p));			
		}
		printProps();
		try {
			controlConfiguration(reasonerProperties);
		} catch (MastroPropertyNotFoundException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
			throw new MastroRuntimeException(e);
		}
		propertiesInit();
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 * @param tbox the tbox associated to the ontology.
	 * @param noinit true if we don't want fully initialization
	 */
	public MastroAPI (Properties prop,ITBox tbox,boolean noinit) {
		this.logger = new LoggerBean();
		externalTboxProvided = true;
		externalTBox = tbox;
		this.tbox = tbox;
		// This constructor never calls controlConfiguration, so missing required properties are
		// not reported here.
		reasonerProperties = new Properties();
		for (String p: prop.stringPropertyNames()) 
			reasonerProperties.setProperty(p, prop.getProperty(p));						
		printProps();
		if(!noinit)
			propertiesInit();
	}
	
	/**
	 * Creates an instance configured by the given properties.
	 * @param prop the properties of mastro.
	 * @param tbox the tbox associated to the ontology.
	 * @param mapManager mappings manager
	 * @param noinit true if we don't want fully initialization
	 */
	public MastroAPI (Properties prop,ITBox tbox, MappingManager mapManager, OWLOntology ontology,boolean noinit) {
		// These checks run before any field is set. The ontology argument is not checked and may
		// be null.
		if(tbox==null) throw new RuntimeException("Null tbox provided!");
		if(mapManager==null) throw new RuntimeException("Null mapping manager provided!");
		if(prop==null) throw new RuntimeException("Null configuration properties provided!");
		
		this.logger = new LoggerBean();
		externalTboxProvided = true;
		externalMappingManagerProvided = true;
		externalTBox = tbox;
		this.tbox = tbox;
		this.owlOntology = ontology;
		this.mappingManager = mapManager;
		reasonerProperties = new Properties();
		for (String p: prop.stringPropertyNames()) 
			reasonerProperties.setProperty(p, prop.getProperty(p));						
		printProps();
		if(!noinit)
			propertiesInit();
	}
	
	public UUID getMastroID() {
		return mastroID;
	}
	
	public MappingManager getMappingManager() {
		return mappingManager;
	}
	
	/**
	 * Sets the approximation flag
	 * @param flag
	 */
	public void setShouldApproximateFlag(boolean flag) {
		 this.shouldApproximateFlag = flag;
	 }

	/**
	 * By this interface you can get access to the reasoner properties
	 * @return the reasoner properties
	 */
	public Properties getReasonerProperties() {
		return reasonerProperties;
	}

	/**
	 * Sets the logger that receives the messages of the reasoner.
	 * @param logger the logger that get the different events produces by the reasoner.
	 */
	public void setLogger(OBDALogger logger) {
		this.logger = logger;
	}
	
		
		public MastroAPI (String propFilePath) {
			this.logger = new LoggerBean();
			setPropertiesFilePath(propFilePath);
			loadPropertiesFile();
			printProps();
			try {
				controlConfiguration(reasonerProperties);
			} catch (MastroPropertyNotFoundException e) {
				this.setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
			propertiesInit();
		}
		
		/**
		 * 
		 * @param propFilePath the path to the mastro standard properties file.
		 * @param noinit true if we don't want fully initialization
		 */
		public MastroAPI (String propFilePath, boolean noinit) {
			this.logger = new LoggerBean();
			setPropertiesFilePath(propFilePath);
			loadPropertiesFile();
			printProps();
			try {
				controlConfiguration(reasonerProperties);
			} catch (MastroPropertyNotFoundException e) {
				this.setError(e);
				addLogMessage("MASTRO", "ERROR", "Initialization error: "+e.getMessage());
				throw new MastroRuntimeException(e);
			}
			if(!noinit)
				propertiesInit();
		}

	/**
	 * informs mastro that error happened
	 * @param e
	 */
	@Override
	public void addError(Throwable e) {
		errors.add(e);	
	}
	
	/**
	 * Logs a message, also to the database log and to the attached logger.
	 * @param m a message to communicate to the user that controls mastro.
	 */
	@Override
	public void addLogMessage(String m ) {
		logger2.info(ts()+m);
		// Unlike the three-argument form, this writes to the database log with type VOID
		// regardless of logTypesEnabled.
		addDbLogMessage("MASTRO", "VOID", m);
		if(logger!=null) logger.log(ts()+m);
	}
	
	/**
	 * Logs a message; it goes to the database log only if its type is enabled.
	 * @param who the source of the message
	 * @param type the message type
	 * @param txt the message text
	 */
	@Override
	public void addLogMessage(String who, String type, String txt) {
		logger2.info(ts()+txt);
		// Goes to the database log only if its type is listed in logTypesEnabled. The SLF4J logger
		// and the attached logger get every message.
		if(logTypesEnabled.contains(type))
			addDbLogMessage(who, type, txt);
		String msg = "["+who+"]["+type+"] "+txt;
		if(logger!=null) logger.log(ts()+msg);
	}
	
	/**
	 * Adds a prefix to the queries being executed
	 * @param prefix 
	 * @param namespace 
	 * @return always 0
	 */
	public int addManagedPrefixes(String prefix, String namespace) {
		return 0;
	}

	/**
	 * Adds a new query to the framework
	 * @param id the query name
	 * @param description the query description
	 * @param code the query text
	 * @return true if the new query has been successfully added to the query manager
	 */
	@Override
	public boolean addQuery(String id, String description, String code) {
		return queryManager.addQuery(id, description, code);
	}
	
	/**
	 * Adds a RDF file to a jena model associated to the modelID. 
	 * Creates a new jena model if no modelID has been formerly associated to a model. 
	 * @param modelID an identifier of the model
	 * @param filePath the absolute path to the file containing RDF data to add to the model
	 * @return true if the file has been added to the model, false otherwise
	 */
	public boolean addRDFFileToModel(String modelID, String filePath) {
		// Syntaxes are tried in this order and the first one that reads without an exception wins.
		// A file loads only if one of these four succeeds.
		String[] rdfFileParseLangs = new String[]{"TURTLE", "RDF/XML", "N-TRIPLE", "N3"};
		List<Exception> parsingExepList = new LinkedList<Exception>();
		
		// A known modelID is read into its existing model. Predicate types, descriptions and
		// prefixes are learned only when the model is first created below. Failed reads on this
		// branch are collected but not logged.
		if (modelIdToRDFFiles.containsKey(modelID)) { 
			Model currModel = modelIdToJenaModel.get(modelID);
			boolean correctlyLoaded = false;
			for(int i=0; i<rdfFileParseLangs.length; i++) {
				try { currModel.read(filePath, rdfFileParseLangs[i]);
					correctlyLoaded = true;
					break;
				} catch (Exception e) {
					parsingExepList.add(e);
				}
			}
			
			if (correctlyLoaded) {
				modelIdToRDFFiles.get(modelID).add(filePath);
				return true;
			} else 
				return false;
			
		} else { 
			// Create the model
			Model newModel = ModelFactory.createDefaultModel();
			boolean correctlyLoaded = false;
			for(int i=0; i<rdfFileParseLangs.length; i++) {
				// If any of the three learning steps throws after a successful read, the file is
				// treated as unparsed in this syntax and the next syntax is tried on the same
				// model.
				try { newModel.read(filePath, rdfFileParseLangs[i]);
					// Learn predicate types
					this.addPredicatesTypeToJenaModel(newModel);
					// Learn descriptions
					this.addResourcesDescriptionToJenaModel(newModel);
					// Learn prefixes
					this.addPrefixesToRDFModel(newModel);
					correctlyLoaded = true;
					break;
				} catch (Exception e) { 
					parsingExepList.add(e);
				}
			}
			
			if (correctlyLoaded) {			
				// The model and its file list are registered only after a successful load, so a
				// failed first file leaves modelID unknown.
				modelIdToJenaModel.put(modelID, newModel);
				List<String> newList = new LinkedList<String>();
				newList.add(filePath);
				modelIdToRDFFiles.put(modelID, newList);
				return true;
			} else { 
				for(int i=0; i<parsingExepList.size(); i++) 
					logger2.error("Tried RDF file parsing with syntax lang "+rdfFileParseLangs[i], parsingExepList.get(i));
				return false;
			}
		}
	}

	
	/**
	 * Compares two OWL files
	 * 
	 * @param file1 path to one OWL file
	 * @param file2 path to the other OWL file
	 * 
	 * @return true if the two ontologies are found different, false otherwise
	 */
	@Override 
	public boolean areOWLFilesDifferent(String file1, String file2) {
		// Each file gets its own manager. One OWL API manager refuses a second ontology with the
		// same ontology ID, and the two files compared may share one.
		OWLOntologyManager manager1 = OWLManager.createOWLOntologyManager();
		OWLOntologyManager manager2 = OWLManager.createOWLOntologyManager();
		File fileTarget							=	new File(file1);	
		File fileTest							=	new File(file2);
		
		if(!fileTarget.exists()) {
			addLogMessage("MASTRO", "ERROR", "Cannot find target ontology file:  "+file1);
			throw new MastroRuntimeException("File "+file1+" does not exist");
		}
		
		if(!fileTest.exists()) {
			addLogMessage("MASTRO", "ERROR", "Cannot find test ontology file:  "+file2);
			throw new MastroRuntimeException("File "+file2+" does not exist");
		}
		
		OWLOntology target = null;
		OWLOntology test = null;
		try {
			target								=	manager1.loadOntologyFromOntologyDocument(fileTarget);
		} catch (OWLOntologyCreationException e) {
			this.setError(e);
			addLogMessage("MASTRO", "ERROR", "Error loading target ontology from "+file1+": "+e.getMessage());
			throw new MastroRuntimeException(e);
		}
		try {
			test = manager2.loadOntologyFromOntologyDocument(fileTest);
		} catch (OWLOntologyCreationException e) {
			this.setError(e);
			addLogMessage("[ERROR]\u00caError loading test ontology from "+file2+": "+e.getMessage());
			setError(e);
		}
		
		// Getting axiom diff info
		try {
			ontoGap = new OntoGap(target, test);
		} catch (MastroReasonerException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
		return ontoGap.areDifferent();
	}
	
	@Override
	public void attachLogger(OBDALogger logger) {
		// A null logger is ignored here, whereas setLogger accepts null and turns off forwarding
		// to the attached logger.
		if(logger!=null) this.logger = logger;
	}
	
	@Override
	public boolean checkClassAssertion(String classIRI, String instanceIRI) {
		// Requires a running query runner. Otherwise this throws instead of returning.
		if(!runner.isRunning()) throw new RuntimeException("The query runner has not been started yet: class assertions cannot be checked!");
		return false;
	}
	
	@Override
	public boolean checkDataPropertyAssertion(String classIRI, String subjectIRI, String rangeValue, String rangeDataType) {
		if(!runner.isRunning()) throw new RuntimeException("The query runner has not been started yet: data property assertions cannot be checked!");
		return false;
	}
	
	@Override
	public boolean checkObjectPropertyAssertion(
			String classIRI, String subjectIRI,
			String objectIRI) {
		if(!runner.isRunning()) throw new RuntimeException("The query runner has not been started yet: object property assertions cannot be checked!");
		return false;
	}
	
	@Override
	public void closeEQLQueryChannel(int channel) {
		// Numbers out of range, including negatives, are ignored rather than rejected.
		if (channel >= getNumberOfEQLQueryChannels()) 
			return;
		if (channel < 0) {
			return;
		}
		
		// Removing by index shifts every later EQL channel down by one. A number returned earlier
		// by createEQLQueryChannel may therefore point to a different channel, or to none. The int
		// argument selects List.remove(int), not remove(Object).
		eqlChannels.remove(channel);
	}

	@Override
	public void closeQueryChannel(int channel) {
		if (channel >= getNumberOfQueryChannels()) 
			return;
		if (channel < 0) {
			return;
		}
		
		// The channel is closed before it is dropped from the list. Later channels shift down by
		// one index, as with EQL channels.
		channels.get(channel).close();
		channels.remove(channel);
	}
	
	@Override
	public void computeDeductiveClosure() {
		intensionalReasoner.computeDeductiveClosure();
	}
	
	@Override
	public boolean consistencyCheck() {
		// Returns as soon as the check is started, not when it ends. The outcome is read through
		// consistencyCheckResult.
		ccthread.start();
		return true;
	}
	
	
	@Override
	public boolean consistencyCheckResult() {
		// Throws until hasCCRun is true, so callers must not read the result straight after
		// consistencyCheck.
		if (hasCCRun)
			return ccthread.isConsistent();
		throw new MastroRuntimeException("Consistency check has not ru yet");
	}

	
	@Override
	public boolean containsBlockDefinitions() {
		// True only when the ABox is a NewGAVMappingABox.
		if(onto.getAbox() instanceof NewGAVMappingABox)
			return true;
		return false;
	}
	
	@Override
	public boolean controlDBConnection(String driver, String url, String username, String password) throws ClassNotFoundException, SQLException {
		// Loads the driver class so it can register with DriverManager before the connection is
		// opened. Returns true or throws, never false. The connection is closed right away.
		Class.forName(driver);
		Connection conn = DriverManager.getConnection(url, username, password);
		conn.close();
		return true;
	}
	
	@Override
	public int createEQLQueryChannel(String eqlXmlFile,String id,int pageSize) {
			// The channel number is the list index at creation. It stays valid only until a
			// lower-numbered channel is closed.
			int channelNumber = eqlChannels.size();
			EQLQueryThread mqt = new EQLQueryThread(this, channelNumber, id, eqlXmlFile, pageSize);
			eqlChannels.add(mqt);
			return channelNumber;
	}
	
	@Override
	public boolean createFolder(String path) {
		File f = new File(path);
		if (f.exists() && f.isDirectory())
			return true;
		// Returns false if the path exists as a regular file or the directories cannot be created.
		return f.mkdirs();
	}

	
	/**
	 * Create a new empty JsonQueryCatalog
	 * @return always 0
	 */
	public int createNewJsonQueryCatalog() {
		jsonQueryCatalog = new JSONQueryCatalog();
		return 0;
	}
	

	@Override
	public void createOntology(String tboxFileName,String constraintsFileName,String aboxFileName) throws OBDAReasonerException, ClassNotFoundException, SQLException {
		logger2.debug("creating ontology");
		createOntology(tboxFileName, constraintsFileName,aboxFileName, true);
		logger2.debug("created ontology");
	}

}
