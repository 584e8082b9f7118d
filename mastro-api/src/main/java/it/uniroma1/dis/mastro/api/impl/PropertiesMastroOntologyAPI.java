/*
 * Loads a configuration from properties files, builds an ontology from an OWL TBox file, a
 * constraints file and a mappings file, and answers ontology and query requests against it.
 * createOntology parses the TBox and constraints, builds the ABox, and wraps both into an ontology
 * and a core instance. It then creates the reformulator, unfolder and unfolder processor through
 * reflection from class names held in the properties, computes the deductive closure and the
 * equivalence structures, and indexes the raw axiom lines. The lookup methods scan the TBox
 * inclusion assertions (asserted answers) or the stored closure (inferred answers) and turn
 * matches into name strings. UCQ queries go through parsing, rewriting, unfolding and processing
 * in that order. Nearly every method reads state that only a successful createOntology sets, so
 * loading must come first.
 */
package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.generalInterfaces.exceptions.MastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentAttributesStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentConceptsStructure;
import it.uniroma1.dis.mastro.api.reasoning.equivalence.EquivalentRolesStructure;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IEqlConstraint;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.reformulation.QueryReformulator;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.parsers.ConstraintParser;
import it.uniroma1.dis.mastro.parsers.DLLiteAOwlFunctionalStyleParser;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.quonto.core.domain.IConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.CBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.MalformedIdCException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.eql.exceptions.QueryLanguageException;
import it.uniroma1.dis.quonto.eql.parserEQLJavaCC.ParseException;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLParserException;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;
import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.mastro.parsers.QueryParser;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.TotalNegatedInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import java.util.ArrayList;
import java.util.Set;
import it.uniroma1.dis.mastro.api.tools.HTMLFormatter;
import it.uniroma1.dis.obda.OBDAMapping;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryOptimizedUnfolder;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryUnfolder;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.eql.impl.EqlEngine;
import it.uniroma1.dis.quonto.mapping.domain.ITermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Iterator;
import com.ibm.icu.util.Calendar;
import it.uniroma1.dis.mastro.api.tools.ExportUtility;
import it.uniroma1.dis.quonto.reformulation.QueryReformulatorException;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentAttributes;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentConcepts;
import it.uniroma1.dis.quonto.core.domain.impl.EquivalentRoles;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyExpression;
import it.uniroma1.dis.mastro.api.exceptions.MastroReasonerException;
import it.uniroma1.dis.mastro.api.reasoning.diff.OntoGap;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.StringReader;
import org.apache.commons.codec.binary.Base64;


/**
 * Fields hold the loaded ontology and its helper objects. createOntology, loadProject and
 * reloadMappings overwrite them, and reset clears part of them. The consistency-check and
 * query-channel helpers receive this instance itself.
 */
public class PropertiesMastroOntologyAPI implements IMastroOntologyAPI {

	/**
	 * Static SLF4J sink. addLogMessage writes every message here and also to the instance logger,
	 * when one is set.
	 */
	static Logger logger2 = LoggerFactory.getLogger(PropertiesMastroOntologyAPI.class);
	/**
	 * In-memory log. getLog, getLogLines and getLogSize read it. attachLogger can replace it, and
	 * reset replaces it with a fresh LoggerBean, which discards earlier messages.
	 */
	private OBDALogger logger;
	/**
	 * The list index is the channel number. Closed channels leave a null in their slot, so the
	 * list only grows until reset replaces it.
	 */
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();

	private static final String LOG_FILE_NAME = "./translation_log.html";

	private static final String ONTOLOGY_NAME = "ONTOLOGY_NAME";

	private IOntology onto;
	private QuontoCoreInstance quonto;
	private ITBox tbox;
	private ICBox cbox;
	private IABox abox;
	private IDomainFactory df;
	private ICBoxDomainFactory cboxdf;
	/**
	 * Inferred inclusion assertions read by every getInferred* method and by equivalence lookups.
	 * It is a HashSet, so computing the closure again adds no duplicates. createOntology starts it
	 * empty each time.
	 */
	private Collection<IInclusionAssertion> closure;
	/**
	 * EQL constraints parsed from the constraints file. The CBox gets the same objects, and
	 * getEQLConstraintCount reports this set's size.
	 */
	private Collection<IEqlConstraint> eqlc;
	/**
	 * Data source schema name. It is set only when the ABox is a NewGAVMappingABox or a
	 * MappingRewriterABox, and stays null for other ABox classes.
	 */
	private String schema;
	/**
	 * Filled by the OWL parser during createOntology with axioms it could not translate. The
	 * getters return this list object itself.
	 */
	private List<String> rejectedAxioms;
	private List<String> approximatedAxioms;
	/**
	 * Passed to MappingParser.getABox when the ABox is built. It is replaced by the unfolder's
	 * block definitions whenever the unfolder is a QueryMappingRewriter.
	 */
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	/**
	 * SQL text of the most recent executeUCQQuery unfolding, one entry per unfolder output. That
	 * method replaces the list at its start, and getUnfoldedUCQQuery formats it.
	 */
	private List<String> currentUnfolding = new LinkedList<String>();

	/**
	 * Set by setReady after a successful load or mapping reload. updateTBoxFile refuses to work
	 * while it is false.
	 */
	private boolean ready;
	private String owlFileName = null;

	/**
	 * Maps from a concept, role or attribute name to the raw text lines of the TBox file (OWL
	 * maps) or the constraints file (non-OWL maps) that mention that name. loadAxiomMaps clears
	 * and rebuilds all six maps.
	 */
	private Map<String, List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> attributeOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> attributeNonOwlAxiom = new HashMap<String, List<String>>();

	/**
	 * Per concept, the names of attributes and roles whose domain or range in the full TBox file
	 * is a union that lists this concept. getRelevantAttributes and getRelevantRoles add these
	 * names to their answers.
	 */
	private Map<String, List<String>> relevantAttributesOnTypings = new HashMap<String, List<String>>();
	private Map<String, List<String>> relevantRolesOnTypings = new HashMap<String, List<String>>();

	/**
	 * Per property name, readable descriptions of union domains or ranges found in the full TBox
	 * file. getRoleDomain, getRoleRange and getConceptAttributeDomain append them to their
	 * answers.
	 */
	private Map<String, List<String>> orTypingsOnRolesDomain = new HashMap<String, List<String>>();
	private Map<String, List<String>> orTypingsOnRolesRange = new HashMap<String, List<String>>();

	private Map<String, List<String>> orTypingsOnAttributesDomain = new HashMap<String, List<String>>();

	/**
	 * Built from the TBox during createOntology. They stay null until then, and the root and
	 * children methods return a one-line "NOT COMPUTED" list while they are null.
	 */
	private EquivalentConceptsStructure equivalentConcepts;
	private EquivalentRolesStructure equivalentRoles;
	private EquivalentAttributesStructure equivalentAttributes;

	/**
	 * Taken from the property mastro.system.upload.folder. While it is null, loadFile and
	 * updateTBoxFile refuse to write anything.
	 */
	private String uploadFilePath;

	/**
	 * Paths of the files behind the current ontology, recorded only after a successful load.
	 * updateTBoxFile replaces the file at the TBox path, and reloadMappings requires the mappings
	 * path to be set.
	 */
	private String tboxFilePathLoaded;
	private String aboxFilePathLoaded;
	private String consFilePathLoaded;

	/**
	 * Consistency-check helper, created after each successful load and by
	 * resetConsistencyCheckStatus. Methods that use it without a null check require a load first.
	 */
	private PropertiesMastroConsistencyCheckThread ccthread;
	private boolean hasCCRun;

	/**
	 * Configuration read by every reflective instantiation and configure call. loadProject
	 * replaces it with a new object filled from the project file.
	 */
	private Properties reasonerProperties = new Properties();

	/**
	 * Created by reflection from property values in createOntology. The unfolder is created again
	 * by reloadMappings.
	 */
	private IQueryReformulator reformulator;
	private IQueryUnfolder unfolder;
	private IUnfolderProcessor processor;

	@Override
	public QueryReformulator getReformulator() {
		// Always throws. Callers must use getIQueryReformulator, which returns the interface-typed
		// reformulator.
		throw new UnsupportedOperationException("getReformulator method not supported in PropertiesMastroOntologyAPI: use getIQueryReformulator!");
	}

	@Override
	public IQueryReformulator getIQueryReformulator() {
		return reformulator;
	}

	public IQueryUnfolder getIQueryUnfolder() {
		return unfolder;
	}

	public IUnfolderProcessor getIUnfolderProcessor() {
		return processor;
	}

	/**
	 * Properties.load adds to or overwrites keys in the given object. The finally block closes the
	 * stream even when load throws.
	 */
	private static void loadPropertiesFrom(Properties properties, File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	// Looks for mastro.properties in a fixed location, then in the working directory, then in the user's home.
	private void loadPropertiesFile() {

		File attempt = new File("/home/quonto/mastro.properties");
		boolean found = false;
		addLogMessage("[CONFIG] searching for configuration file at " + attempt.getAbsolutePath() + "... missing!");

		if (attempt.exists()) {
			try {
				loadPropertiesFrom(reasonerProperties, attempt);
				addLogMessage("[CONFIG] ASSUMING HYPER MACHINE RUNNING MASTRO!");
				addLogMessage("[CONFIG] properties loaded at " + attempt.getAbsolutePath());
				found = true;
			} catch (FileNotFoundException e) {
				addLogMessage("[ERROR] Cannot load properties file: " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				addLogMessage("[ERROR] Cannot load properties file: " + e.getMessage());
				e.printStackTrace();
			}
		}

		addLogMessage("[CONFIG] searching for configuration file at " + attempt.getAbsolutePath() + "... missing!");

		// Second location: mastro.properties in the working directory. It is read only when no
		// earlier location succeeded.
		attempt = new File(System.getProperty("user.dir") + File.separator + "mastro.properties");

		// The found flag makes the first readable file win. Later locations are skipped, so their
		// keys are never merged in.
		if (!found && attempt.exists()) {
			try {
				loadPropertiesFrom(reasonerProperties, attempt);
				addLogMessage("[CONFIG] properties loaded at " + attempt.getAbsolutePath());
				found = true;
			} catch (FileNotFoundException e) {
				addLogMessage("[ERROR] Cannot load properties file: " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				addLogMessage("[ERROR] Cannot load properties file: " + e.getMessage());
				e.printStackTrace();
			}
		}

		addLogMessage("[CONFIG] searching for configuration file at " + attempt.getAbsolutePath() + "... missing!");

		// Last location: mastro.properties in the user's home directory.
		attempt = new File(System.getProperty("user.home") + File.separator + "mastro.properties");

		if (!found && attempt.exists()) {
			try {
				loadPropertiesFrom(reasonerProperties, attempt);
				addLogMessage("[CONFIG] properties loaded at " + attempt.getAbsolutePath());
				found = true;
			} catch (FileNotFoundException e) {
				addLogMessage("[ERROR] Cannot load properties file: " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				addLogMessage("[ERROR] Cannot load properties file: " + e.getMessage());
				e.printStackTrace();
			}
		}

		// The upload folder is checked only when some properties file was loaded. Without one,
		// uploadFilePath stays null.
		if (found) {
			String ufp = reasonerProperties.getProperty("mastro.system.upload.folder");

			// An empty value counts as missing, so uploadFilePath stays null and uploads are
			// refused.
			if (ufp != null && !ufp.equals("")) {
				this.uploadFilePath = ufp;
				// The path is stored even when it does not exist or is not a directory. Those two
				// checks only log warnings; they do not clear the path.
				File f = new File(uploadFilePath);
				if (!f.exists()) {
					addLogMessage("[WARNING] cannot find directory: " + uploadFilePath + "; cannot upload new files");
				}
				if (!f.isDirectory()) {
					addLogMessage("[WARNING] " + uploadFilePath + " must be a directory path; cannot upload new files");
				}
			} else {
				addLogMessage("[WARNING] cannot find \"mastro.system.upload.folder\" property in properties file!");
			}
		} else {
			addLogMessage("[CONFIG] searching for configuration file at " + attempt.getAbsolutePath() + "... missing!");
			addLogMessage("[WARNING] Cannot load properties file, working with defaults");
		}

	}

	/**
	 * Always loads the properties. The ontology is built here only when auto-init is enabled;
	 * otherwise the instance stays unloaded until loadProject is called.
	 */
	public PropertiesMastroOntologyAPI() {

		logger = new LoggerBean();

		this.loadPropertiesFile();

		boolean autoInit = false;
		try {
			// Boolean.parseBoolean is true only for "true", ignoring case. For example, "yes" or
			// "1" leave auto-init off.
			String ai = reasonerProperties.getProperty("mastro.system.autoinit");
			if (ai != null && !ai.equals(""))
				autoInit = Boolean.parseBoolean(ai);
		} catch (Throwable t) {

			this.addLogMessage("[ERROR] Cannot decode autoinit parameter...");

		}

		// Without auto-init, tbox, df and the other model fields stay null, so most query methods
		// would fail until loadProject runs.
		if (!autoInit)
			return;

		String tboxFile = reasonerProperties.getProperty("input.file.tbox");
		String aboxFile = reasonerProperties.getProperty("input.file.mappings");
		String consFile = reasonerProperties.getProperty("input.file.constraints");
		// All three file properties must be present. If any is null, the constructor returns
		// quietly with no ontology, while a present but blank value throws.
		if (tboxFile != null && aboxFile != null && consFile != null) {
			if (tboxFile.trim().equals("")) {
				this.addLogMessage("[ERROR] TBox file path is empty");
				throw new MastroRuntimeException("TBox file path is empty");
			}
			if (aboxFile.trim().equals("")) {
				this.addLogMessage("[ERROR] Mappings file path is empty");
				throw new MastroRuntimeException("Mappings file path is empty");
			}
			if (consFile.trim().equals("")) {
				this.addLogMessage("[ERROR] Constraints file path is empty");
				throw new MastroRuntimeException("Constraints file path is empty");
			}

			try {
				this.addLogMessage("[CONFIG] Input TBox file: " + tboxFile);
				this.addLogMessage("[CONFIG] Input Mappings file: " + aboxFile);
				this.addLogMessage("[CONFIG] Input Constraints file: " + consFile);
				this.owlFileName = tboxFile;

				// The file paths go into the properties before controlConfiguration and
				// createOntology run, because the ABox and unfolder later read their configuration
				// from the same object.
				this.reasonerProperties.setProperty("it.uniroma1.dis.mastro.ontoFile", tboxFile);
				this.reasonerProperties.setProperty("it.uniroma1.dis.mastro.mappingFile", aboxFile);
				// Fails fast with MastroPropertyNotFoundException when a required class or flag
				// key is missing, before any parsing starts.
				controlConfiguration(reasonerProperties);
				this.createOntology(tboxFile, consFile, aboxFile);



			} catch (OBDAReasonerException e) {
				this.addLogMessage("[ERROR] Initialization error: " + e.getMessage());

				throw new MastroRuntimeException(e);
			} catch (ClassNotFoundException e) {
				this.addLogMessage("[ERROR] Initialization error: " + e.getMessage());

				throw new MastroRuntimeException(e);
			} catch (SQLException e) {
				this.addLogMessage("[ERROR] Initialization error: " + e.getMessage());

				throw new MastroRuntimeException(e);
			} catch (MastroPropertyNotFoundException e) {
				this.addLogMessage("[ERROR] Initialization error: " + e.getMessage());

				throw new MastroRuntimeException(e);
			}

			// Final guard: any core object still null counts as a failed initialization and aborts
			// the construction.
			if (onto == null || tbox == null || abox == null || quonto == null) {
				this.addLogMessage("[ERROR] cannot initialize the ontology");

				throw new MastroRuntimeException("Cannot initialize the ontology");
			}

			this.addLogMessage("[MASTRO] Instance initialized");

			// Paths are recorded only after the checks above pass, so a failed load leaves them
			// unset.
			this.tboxFilePathLoaded = tboxFile;
			this.aboxFilePathLoaded = aboxFile;
			this.consFilePathLoaded = consFile;

			// The instance is marked ready before the consistency-check helper exists. The helper
			// receives this fully loaded instance.
			this.setReady();

			ccthread = new PropertiesMastroConsistencyCheckThread(PropertiesMastroOntologyAPI.this);
			this.hasCCRun = false;

		}
	}

	@Override
	public void createOntology(String tboxFileName, String constraintsFileName, String aboxFileName) throws OBDAReasonerException, ClassNotFoundException, SQLException {
		logger2.debug("creating ontology");
		// Convenience form: loadFilters is true, so the reformulator is initialized and the TBox
		// is closed.
		createOntology(tboxFileName, constraintsFileName, aboxFileName, true);
		logger2.debug("created ontology");
	}



	@Override
	public void createOntology(String ontologyFileName, String constraintsFileName, String dsConfName, boolean loadFilters)
	throws OBDAReasonerException, ClassNotFoundException, SQLException {

		// Parse outputs are reset before rebuilding. closure and eqlc become new empty sets, so a
		// second load does not mix in axioms from the first.
		schema = null;
		rejectedAxioms = new LinkedList<String>();
		approximatedAxioms = new LinkedList<String>();
		df = DomainFactory.getFactory();
		cboxdf = new CBoxDomainFactory();
		closure = new HashSet<IInclusionAssertion>();
		eqlc = new HashSet<IEqlConstraint>();

		// OWL TBox creation
		try {
			// The parser writes its translation report to a fixed log path. It reads both the
			// ontology and the constraints file, and fills rejectedAxioms and approximatedAxioms
			// as side effects.
			tbox = DLLiteAOwlFunctionalStyleParser.getTBox(df, ontologyFileName, "./translation_log.html", constraintsFileName, rejectedAxioms, approximatedAxioms);

			String deductiveClosureProcessor;
			deductiveClosureProcessor = reasonerProperties.getProperty("quonto.core.deductive.closure.processor");
			// The processor name is applied only when present. On the constructor and loadProject
			// paths, controlConfiguration has already required it.
			if (deductiveClosureProcessor != null) {
				addLogMessage("[CONFIG] Setting Tbox Deductive Closure processor: " + deductiveClosureProcessor);
				tbox.setDeductiveClosureProcessor(deductiveClosureProcessor);
			}	

			// EQL constraints are parsed against the TBox just built, so this must come after the
			// TBox parse. The set is then copied constraint by constraint into a fresh CBox.
			eqlc.addAll(ConstraintParser.getEQLConstraints(constraintsFileName, cboxdf, tbox));

			cbox = cboxdf.getNewCBox();
			for (IConstraint c : eqlc) {
				cbox.addConstraint(c);
			}

			addLogMessage("[MASTRO] TBox created");

		} catch (MalformedIdCException e1) {
			throw new OBDAReasonerException(e1); 
		} catch (IOException e1) {
			throw new OBDAReasonerException(e1); 
		} catch (OntologyAlphabetException e1) {
			throw new OBDAReasonerException(e1); 
		} catch (UnrecognizedTypeException e1) {
			throw new OBDAReasonerException(e1); 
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
			// The ABox class comes from the properties and must have a public no-argument
			// constructor. For NewGAVMappingABox, this reflectively created object only chooses
			// the branch, and the parsed ABox replaces it.
			abox = (IABox) Class.forName(this.reasonerProperties.getProperty("quonto.ontology.abox.class")).newInstance();
			if (abox instanceof NewGAVMappingABox) {
				abox = MappingParser.getABox(dsConfName, df, tbox, null, blocks);
				// The schema name is read from the same mappings file. For other ABox classes,
				// schema stays null.
				schema = MappingParser.getDataSourceSchemaName(dsConfName);
			} else if (abox instanceof MappingRewriterABox) {
				schema = MappingRewriterParser.getDataSourceSchema(dsConfName);
			}           

			// Configuration is applied to whichever ABox object ended up in the field, including
			// the one returned by the parser.
			abox.configure(reasonerProperties);
			addLogMessage("[MASTRO] ABox created");
		} catch (MappingMalformedException e) {
			throw new OBDAReasonerException(e);
		} catch (DataLevelConfigurationException e) {
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerException(e);
		} catch (IOException e) {
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		} catch (DataLevelSQLError e) {
			// Data-level SQL errors surface as SQLException, matching the method's throws clause;
			// every other failure becomes an OBDAReasonerException.
			throw new SQLException(e);
		} catch (SAXException e) {
			throw new OBDAReasonerException(e);
		} catch (TermMappingMalformedException e) {
			throw new OBDAReasonerException(e);
		} catch (InstantiationException e) {
			throw new OBDAReasonerException(e);
		} catch (IllegalAccessException e) {
			throw new OBDAReasonerException(e);
		}catch (DOMException e) {
			throw new OBDAReasonerException(e);
		}
		
		try {
			// The ontology must exist before the reformulator and unfolder are set up, because
			// both receive it through getOntology().
			onto = df.getNewOntology(tbox, abox);
			quonto = new QuontoCoreInstance(onto);
			addLogMessage("[MASTRO] Mastro instance created");
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		}

		addLogMessage("[MASTRO] initializing the rewriter...");

		// Initialize the reformulator instance
		try {
			// First step: instantiate the object
			reformulator = (IQueryReformulator) Class.forName(reasonerProperties.getProperty("quonto.core.reformulator.class")).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate reformulator: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete reformulator class: " + e.getMessage());
		}

		try {
			// Second, configure it
			reformulator.configure(reasonerProperties);
			// Add the ontology to be reformulator
			reformulator.setOntology(getOntology());
			// Initialize
			if (loadFilters){
				reformulator.init();
			}
		} catch (QuOntoReformulatorException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e) {
			throw new QuontoPreconditionException(e);
		}

		// closure
		try {
			// The closure is computed after the reformulator is set up. It feeds every inferred
			// lookup and extractEquivalentAtomicConcepts.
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

		// Equivalence checking
		try {
			// Close the ontology
			tbox.setClosed(loadFilters);

			// Compute equivalent concepts
			long teqc = System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent concepts");
			// Each equivalence structure is built from the TBox and then collapsed. The time in
			// milliseconds is logged after each of the three steps.
			equivalentConcepts = new EquivalentConceptsStructure(tbox);
			equivalentConcepts.collapseEquivalentConcepts();
			teqc = System.currentTimeMillis() - teqc;
			addLogMessage("[INIT] done! (ms " + teqc + ")");

			// Compute equivalent roles
			long teqr = System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent roles");
			equivalentRoles = new EquivalentRolesStructure(tbox);
			equivalentRoles.collapseEquivalentRoles();
			teqr = System.currentTimeMillis() - teqr;
			addLogMessage("[INIT] done! (ms " + teqr + ")");

			// Compute equivalent attributes
			long teqa = System.currentTimeMillis();
			addLogMessage("[INIT] computing equivalent attributes");
			equivalentAttributes = new EquivalentAttributesStructure(tbox);
			equivalentAttributes.collapseEquivalentAttributes();
			teqa = System.currentTimeMillis() - teqa;
			addLogMessage("[INIT] done! (ms " + teqa + ")");
		} catch (MastroException e) {
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			throw new OBDAReasonerException(e);
		} catch (InclusionAssertionException e) {
			throw new OBDAReasonerException(e);
		}

		// Load OWL-axioms and non-OWL axioms maps
		try {
			// Indexes raw file lines by name. An I/O error here aborts the whole load.
			loadAxiomMaps(ontologyFileName, constraintsFileName);
		} catch (FileNotFoundException e) {
			throw new OBDAReasonerException(e);
		} catch (IOException e) {
			throw new OBDAReasonerException(e);
		}

		// Load roles and attributes relevant in typings 
		try {
			// A failure to load the full TBox file is only logged. Loading goes on, and the typing
			// maps stay empty or partly filled.
			loadRelevantRolesAndAttributesMaps(ontologyFileName);
		} catch (OWLOntologyCreationException e) {
			addLogMessage("[ERROR] Cannot load relevant roles/attributes on typings: " + e.getMessage());
		}

		// Initialize the unfolder instance
		try {
			// First step: instantiate the object
			unfolder = (IQueryUnfolder) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.class")).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}

		// The unfolder gets the same setup order as the reformulator, plus the domain factory
		// before init.
		try {
			// Second, configure it
			unfolder.configure(reasonerProperties);
			// Add the ontology to be reformulator
			unfolder.setOntology(getOntology());
			//DataSource
			unfolder.setDomainFactory(df);
			
			
			// Initialize
			unfolder.init();
			
			// With a mapping-rewriter unfolder, the blocks held here become that unfolder's own
			// block definitions instead of the list filled during ABox parsing.
			if ( unfolder instanceof QueryMappingRewriter ){
				  QueryMappingRewriter u = (QueryMappingRewriter)unfolder;
				  blocks = u.getBlockDefinitions();
			  }

		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoUnfolderException e) {
			throw new QuontoPreconditionException(e);
		}

		// Initialize the unfolder processor instance
		try {
			// First step: instantiate the object
			processor = (IUnfolderProcessor) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.processor.class")).newInstance();
		} catch (InstantiationException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new QuontoPreconditionException("Cannot instantiate unfolder: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new QuontoPreconditionException("Cannot find concrete unfolder class: " + e.getMessage());
		}

		// The processor gets properties, then the domain factory, then init. It later turns the
		// rewritten query and the unfolder outputs into an evaluation result.
		try {
			// Second, configure it
			processor.configure(reasonerProperties);
			//DataSource
			processor.setDomainFactory(df);
			// Initialize
			processor.init();
		} catch (QuOntoConfigurationException e) {
			throw new QuontoPreconditionException(e);
		} catch (QuOntoReformulatorException e) {
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e) {
			throw new QuontoPreconditionException(e);
		}		
	}

	/**
	 * Loads, for every concept, the roles and attributes relevant on typings
	 * from the full TBox file derived from the given file name.
	 * @throws OWLOntologyCreationException 
	 */
	private void loadRelevantRolesAndAttributesMaps(String fileName) throws OWLOntologyCreationException {
		addLogMessage("[MASTRO] loading relevant roles and attribututes from file " + fileName);
		long t = System.currentTimeMillis();

		// Derives the companion file name. For example, "proj/tbox.owl" becomes
		// "proj/tbox-full.owl". String.replace changes every occurrence, and a name without
		// "tbox.owl" is read unchanged.
		String tboxFullFileName = fileName.replace("tbox.owl", "tbox-full.owl");

		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		File file = new File(tboxFullFileName);
		OWLOntology ontology = manager.loadOntologyFromOntologyDocument(file);	    

		// Each concept gets the roles and attributes whose union domain or range lists it. The
		// full TBox file is read once and passed to each helper.
		for (String conceptName : getConcepts()) {

			List<String> relRoles = new LinkedList<String>();
			relRoles.addAll(addRelevantRolesOnTypings(conceptName, ontology));

			// Existing lists are appended to. reset clears these two maps, but createOntology does
			// not, so loading again without reset adds to the earlier entries.
			if (this.relevantRolesOnTypings.containsKey(conceptName)) {
				this.relevantRolesOnTypings.get(conceptName).addAll(relRoles);
			} else {
				this.relevantRolesOnTypings.put(conceptName, relRoles);
			}

			List<String> relAttributes = new LinkedList<String>();
			relAttributes.addAll(addRelevantAttributesOnTypings(conceptName, ontology));

			if (this.relevantAttributesOnTypings.containsKey(conceptName)) {
				this.relevantAttributesOnTypings.get(conceptName).addAll(relAttributes);
			} else {
				this.relevantAttributesOnTypings.put(conceptName, relAttributes);
			}

		}

		// The union descriptions are per property, not per concept, so they are collected once,
		// after the per-concept loop.
		addOrTypingsToRoles(ontology);
		addOrTypingsToAttributes(ontology);

		t = System.currentTimeMillis() - t;
		addLogMessage("[MASTRO] Relevant on typing roles and attributes loaded (" + t + " ms)");
	}


	/**
	 * Loads the OWL axioms-map  and non-OWL axioms map
	 * @throws IOException
	 */
	private void loadAxiomMaps(String ontoOWLFileName, String constraintsFileName) throws IOException  {

		addLogMessage("[MASTRO] loading OWL axioms maps");
		long t = System.currentTimeMillis();

		// Clearing first makes this a full rebuild, so names from an earlier ontology disappear.
		conceptOwlAxiom.clear();
		conceptNonOwlAxiom.clear();
		roleOwlAxiom.clear();
		roleNonOwlAxiom.clear();
		attributeOwlAxiom.clear();
		attributeNonOwlAxiom.clear();

		File sourceOwlAxiomsFile = new File(ontoOWLFileName);
		File sourceNonOwlAxiomsFile = new File(constraintsFileName);

		// The first reader is opened before the try and the second inside it. The finally block
		// closes whichever were opened.
		BufferedReader reader= new BufferedReader(new FileReader(sourceOwlAxiomsFile));
		BufferedReader reader2 = null;
		try {

		// Every line is tested against every concept, role and attribute name. The cost grows with
		// the number of lines times the number of names.
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {

			for (String conceptName : getConcepts()) {            

				// A name matches only after a ':' and before a space or ')'. For example,
				// "SubClassOf(:Person :Agent)" matches Person through ":Person " and Agent through
				// ":Agent)". The two patterns are tested separately, so a line with both forms is
				// listed twice for that name.
				String search1 = ":" + conceptName + " ";
				String search2 = ":" + conceptName + ")";

				if (line.contains(search1)){              
					if (conceptOwlAxiom.containsKey(conceptName)) {
						conceptOwlAxiom.get(conceptName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						conceptOwlAxiom.put(conceptName, add);
					}

				}

				if (line.contains(search2)){              
					if (conceptOwlAxiom.containsKey(conceptName)) {
						conceptOwlAxiom.get(conceptName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						conceptOwlAxiom.put(conceptName, add);
					}

				}

			}

			// Same two-pattern match as for concepts, applied to role names.
			for (String roleName: getRoles()) {

				String search1 = ":" + roleName + " ";
				String search2 = ":" + roleName + ")";

				if (line.contains(search1)){         
					if (roleOwlAxiom.containsKey(roleName)) {
						roleOwlAxiom.get(roleName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);        
						roleOwlAxiom.put(roleName, add);
					}
				}

				if (line.contains(search2)){              
					if (roleOwlAxiom.containsKey(roleName)) {
						roleOwlAxiom.get(roleName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						roleOwlAxiom.put(roleName, add);
					}

				}

			}

			// Same two-pattern match, applied to concept attribute names.
			for (String attributeName: getConceptAttributes()) {

				String search1 = ":" + attributeName + " ";
				String search2 = ":" + attributeName + ")";

				if (line.contains(search1)){              
					if (attributeOwlAxiom.containsKey(attributeName)) {
						attributeOwlAxiom.get(attributeName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						attributeOwlAxiom.put(attributeName, add);
					}


				}
				
				if (line.contains(search2)){              
					if (attributeOwlAxiom.containsKey(attributeName)) {
						attributeOwlAxiom.get(attributeName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						attributeOwlAxiom.put(attributeName, add);
					}
				}

			}

		}

		addLogMessage("[MASTRO] loading non-OWL axioms maps");

		reader2 = new BufferedReader(new FileReader(sourceNonOwlAxiomsFile));

		// Constraint lines use a plain substring test with no delimiters. For example, a name
		// "Age" also matches a line that mentions "PersonAge".
		for (String line = reader2.readLine(); line != null; line = reader2.readLine()) {

			for (String conceptName : getConcepts()) {    

				String search1 = conceptName;

				if (line.contains(search1)){              
					if (conceptNonOwlAxiom.containsKey(conceptName)) {
						conceptNonOwlAxiom.get(conceptName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						conceptNonOwlAxiom.put(conceptName, add);
					}

				}                

			}

			for (String roleName: getRoles()) {

				String search1 = roleName;

				if (line.contains(search1)){         
					if (roleNonOwlAxiom.containsKey(roleName)) {
						roleNonOwlAxiom.get(roleName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);        
						roleNonOwlAxiom.put(roleName, add);
					}

				}

			}

			for (String attributeName: getConceptAttributes()) {

				String search1 = attributeName;
 
				if (line.contains(search1)){              
					if (attributeNonOwlAxiom.containsKey(attributeName)) {
						attributeNonOwlAxiom.get(attributeName).add(line);
					} else {
						List<String> add = new LinkedList<String>();
						add.add(line);       
						attributeNonOwlAxiom.put(attributeName, add);
					}
                
				}

			}

		}

		} finally {
			reader.close();
			if (reader2 != null)
				reader2.close();
		}

		t = System.currentTimeMillis() - t;
		addLogMessage("[MASTRO] axioms maps loaded (" + t + " ms)");
	}
	
	public IOntology getOntology() {
		return onto;
	}

	public IDomainFactory getDomainFactory() {
		return df;
	}

	public String getOntologyName() {
		return "ONTOLOGY_NAME";
	}
	
	public List<String> getIdentificationConstraints(String ___conceptName) {
		String conceptName = ___conceptName;
		
		// An optional "c:" prefix is stripped. For example, "c:Person" becomes "Person", because
		// indexOf(':')+1 is 2.
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}
		
		AtomicConcept c = df.getAtomicConcept(conceptName);
		
		Set<IIdConstraint> idcs = tbox.getIdentificationConstraintAssertions();
		
		List<String> list = new LinkedList<String>();
		// Keeps only the constraints whose identified concept equals this atomic concept. Each one
		// is rendered back to text against the ontology's TBox.
		for (IIdConstraint id : idcs) {
			if (id.getIdConcept().equals(c))
				list.add(ConstraintParser.idc2string(df, getOntology().getTbox(), id));
		}
		return list;
	}
	
	public List<String> getDenialConstraints(String ___conceptName) {
		String conceptName = ___conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		AtomicConcept c = df.getAtomicConcept(conceptName);
		
		Set<DenialConstraint> dcs = tbox.getDenialConstraintAssertions();
		
		List<String> list = new ArrayList<String>();
		for (DenialConstraint dc : dcs) {
			// A denial constraint is included when its consistency-check query mentions the
			// concept in a unary atom, as decided by envolves.
			if (envolves(dc,c)) {
				list.add(QueryParser.ucq2string(dc.getConsistencyCheckUcq()));
			}
		}
		
		return list;
	}
	
	private boolean envolves(DenialConstraint dc, AtomicConcept c) {
		// Scans every conjunctive query body and returns true at the first unary atom over the
		// concept. Binary atoms are never examined.
		IUnionOfConjunctiveQueries ucq = dc.getConsistencyCheckUcq();
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries()) {
			for (IAtom atom : cq.getBody().getConjunctedAtoms()) {
				if (atom instanceof UnaryAtom)
					if (atom.getAtomicSet().equals(c))
						return true;
			}
		}
		return false;
	}

	public String getConceptCount() {
		// Counts are returned as decimal strings, for example "42", to fit the string-based API.
		return (new Integer(tbox.getAlphabet().getConceptNames().size())).toString();
	}

	public List<String> getConsistencyCheckLog() {
		// Before any load there is no helper, so the log is an empty list rather than an
		// exception.
		if (ccthread == null)
			return new LinkedList<String>();
		else
			return ccthread.getLog();
	}
	
	public List<String> getConsistencyCheckWitnesses() {
		if (ccthread == null)
			return new LinkedList<String>();
		else
			return ccthread.getWitnesses();
	}

	public String getConsistencyCheckWitnessesById(String id) {
		if (ccthread == null)
			return "Consistency check not run yet";
		else
			return ccthread.getWitnessesByAssertion(id);
	}

	public String getRoleCount() {
		return (new Integer(tbox.getAlphabet().getRoleNames().size())).toString();
	}

	public String getConceptAttributeCount() {
		return (new Integer(tbox.getAlphabet().getConceptAttributeNames().size())).toString();
	}

	public String getConceptInclusionAssertionCount() {
		// Counts only positive inclusions with atomic concepts on both sides. For example, A ⊑ B
		// counts, but A ⊑ ∃R and A ⊑ ¬B do not.
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				
				if (id instanceof AtomicConcept && ig instanceof AtomicConcept)
					count++;
			}
		}
		
		return new Integer(count).toString();
	}

	public String getRoleInclusionAssertionCount() {
		// Same count as for concepts, restricted to atomic roles on both sides.
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				
				if (id instanceof AtomicRole && ig instanceof AtomicRole)
					count++;
			}
		}
		
		return new Integer(count).toString();
	}

	public String getConceptAttributeInclusionAssertionCount() {
		// Same count, restricted to concept attributes on both sides.
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		int count = 0;
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IIncluding ig = inc.getIncluding();
				
				if (id instanceof ConceptAttribute && ig instanceof ConceptAttribute)
					count++;
			}
		}
		
		return new Integer(count).toString();
	}

	public String getIdentificationConstraintCount() {
		return (new Integer(tbox.getIdentificationConstraintAssertions().size())).toString();
	}

	public String getDenialConstraintCount() {
		return (new Integer(tbox.getDenialConstraintAssertions().size())).toString();
	}

	public String getMappingCount() {
		// Mappings are counted by the unfolder, so this requires a completed load.
		return (new Integer(unfolder.getMappingNumber())).toString();
	}
	
	public boolean consistencyCheck() {
		// Starts the stored helper and records that a check was started; the result is read later
		// through isConsistencyCheckTerminated and consistencyCheckResult. ccthread must be
		// non-null here, which holds only after a successful load.
		ccthread.start();
		hasCCRun = true;
		return true;
	}
	
	public boolean stopConsistencyCheck() {
		// After stopping, a fresh helper is installed and the run flag is cleared, so a later
		// consistencyCheck starts a new check.
		ccthread.stop();
		resetConsistencyCheckStatus();
		return true;
	}
	
	public boolean isConsistencyCheckTerminated() {
		return ccthread.resultAvailable();
	}

	public boolean consistencyCheckResult() {
		// Asking before any check was started throws instead of returning a default.
		if (hasCCRun)
			return ccthread.isConsistent();
		else
			throw new MastroRuntimeException("Consistency check has not ru yet");
	}

	public int getConsistencyCheckThreadState() {
		// -1 means no helper exists yet; any other value is the helper's own state code.
		if (ccthread == null)
			return -1;
		else
			return ccthread.getState();
	}
	public void computeDeductiveClosure() {
		try {
			// Adds to the existing closure. Because closure is a set, recomputing on an unchanged
			// TBox leaves it the same. The checked exceptions are wrapped as
			// MastroRuntimeException.
			closure.addAll(tbox.computeDeductiveClosure());
		} catch (UnrecognizedTypeException e) {
			throw new MastroRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			throw new MastroRuntimeException(e);
		} catch (UnsupportedLanguageException e) {
			throw new MastroRuntimeException(e);
		} catch (InclusionAssertionException e) {
			throw new MastroRuntimeException(e);
		}
	}

	public List<String> getConcepts() {
		// Copies the alphabet's names into a new list, so callers can change the result without
		// touching the alphabet.
		List<String> list = new ArrayList<String>();
		
		for (String name : tbox.getAlphabet().getConceptNames())
			list.add(name);
		
		return list;
	}


	public List<String> getRootAtomicConcepts() {
		List<String> list = new ArrayList<String>();
		try {
			for (AtomicConcept concept : extractRootAtomicConcepts(tbox)) {
				list.add(concept.getName());
			}
		} catch (OntologyAlphabetException e) {
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		}
		return list;
	}

	
	
	private static Collection<AtomicConcept> extractRootAtomicConcepts(ITBox tbox) throws OntologyAlphabetException {
		// A concept is a root when none of its inclusions has an atomic concept on the including
		// side. For example, with A ⊑ B and A ⊑ ∃R, A is not a root; B is one if it has no atomic
		// superconcept.
		Collection<AtomicConcept> roots = new HashSet<AtomicConcept>();
		Collection<AtomicConcept> candidates = new HashSet<AtomicConcept>();
		candidates.addAll(tbox.getAlphabet().getConcepts());
		
		for (AtomicConcept ac : candidates) {
			Collection<IInclusionAssertion> incs = tbox.getInclusionsCollectionByIncluded(ac);
			boolean found = false;
			for (IInclusionAssertion inc : incs) {
				if (inc.getIncluding() instanceof AtomicConcept) {
					found = true;
					break;
				}
			}
			
			if (!found)
				roots.add(ac);
		}
		
		return roots;
	}

	private static Collection<AtomicConcept> extractAssertedSubAtomicConcepts(AtomicConcept test, ITBox tbox) {
		// Asserted inclusions only, from the TBox, not the closure. Both sides must be atomic and
		// the including side must equal test.
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(ig instanceof AtomicConcept) && 
				((AtomicConcept)ig).equals(test) &&
				(id instanceof AtomicConcept)) 
				subConcepts.add((AtomicConcept)id);
		}

		return subConcepts;
	}

	private static Collection<IConcept> extractAssertedSubConcepts(AtomicConcept test, ITBox tbox) {
		// Like the atomic version, but the included side may be any concept expression. For
		// example, ∃R ⊑ A gives ∃R for test A.
		Collection<IConcept> subConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(ig instanceof IConcept) && 
				((IConcept)ig).equals(test) &&
				(id instanceof IConcept)) 
				subConcepts.add((IConcept)id);
		}

		return subConcepts;
	}

	private static Collection<AtomicConcept> extractInferredSubAtomicConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		// Reads the closure instead of the TBox. Total negated inclusions are skipped before their
		// sides are read.
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(ig instanceof AtomicConcept) && 
				((AtomicConcept)ig).equals(test) &&
				(id instanceof AtomicConcept)) 
				subConcepts.add((AtomicConcept)id);
		}

		return subConcepts;
	}


	private static Collection<IConcept> extractInferredSubConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		// Inferred counterpart of extractAssertedSubConcepts. The included side of each matching
		// positive inclusion is collected whatever its concept kind.
		Collection<IConcept> subConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(ig instanceof IConcept) && 
				((IConcept)ig).equals(test)) 
				subConcepts.add((IConcept)id);
		}

		return subConcepts;
	}

	public List<String> getAssertedSubAtomicConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		
		// Asserted atomic subconcepts, returned as plain names.
		for (AtomicConcept ac : extractAssertedSubAtomicConcepts(test, tbox))
			list.add(ac.getName());
		return list;
	}

	public static String getIncludedDescription(IIncluded c) {
		// Non-concept sides fall back to the object's own toString.
		if (c instanceof IConcept) 
			return getConceptDescription((IConcept)c);
		else
			return c.toString();
	}
	
	public static String getSetDescription(ISet c) {
		if (c instanceof IConcept) 
			return getConceptDescription((IConcept)c);
		else
			return c.toString();
	}
	
	private static String getConceptDescription(IConcept c) {
		// Renders a concept in OWL functional-style text, with role names marked [[R][name]] and
		// attribute names marked [[A][name]]. For example, the inverse existential over hasChild
		// becomes "ObjectSomeValuesFrom(InverseObjectProperty([[R][hasChild]]) owl:Thing)".
		// Qualified forms call this method again for the filler, and unknown kinds fall back to
		// "?:" plus the name.
		if (c instanceof AtomicConcept) 
			return ((AtomicConcept)c).getName();
		else if (c instanceof ExistentialRole){
			ExistentialRole r = (ExistentialRole)c;
			if (r.isInverse())
				return "ObjectSomeValuesFrom(InverseObjectProperty([[R]["+ r.getBasicRole().getName() + "]]) owl:Thing)";				
			else
				return "ObjectSomeValuesFrom([[R]["+ r.getBasicRole().getName() + "]] owl:Thing)";
		}
		else if (c instanceof ConceptAttributeDomain)
			return "DataSomeValuesFrom([[A]["+ ((ConceptAttributeDomain)c).getConceptAttribute().getName() + "]] rdfs:Literal)";
		else if (c instanceof QualifiedExistentialConcept) {
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept)c;
			IBasicRole br = qec.getBasicRole();
			IBasicConcept bc = qec.getBasicConcept();
			
			if (br.isInverse())
				return "ObjectSomeValuesFrom(InverseObjectProperty([[R]["+ br.getName() + "]]) " + getConceptDescription(bc) + ")";				
			else
				return "ObjectSomeValuesFrom([[R]["+ br.getName() + "]] " + getConceptDescription(bc) + ")";
			
		}
		else if (c instanceof QualifiedConceptAttributeDomain) {
			QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain)c;
			ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
			AtomicValueSet avs = qcad.getQualifyingDataType();
			return "DataSomeValuesFrom([[A]["+ ca.getName() + "]] " + avs.getName() + ")";
		}
		else
			return "?:" + c.getName();
	}
	
	public List<String> getAssertedSubConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		
		// Every asserted subconcept, including complex ones, rendered through
		// getConceptDescription.
		for (IConcept ac : extractAssertedSubConcepts(test, tbox))
			list.add(getConceptDescription((IConcept)ac));
		return list;
	}

	public List<String> getInferredSubConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		
		// Same as the asserted form, but the subconcepts come from the stored closure.
		for (IConcept ac : extractInferredSubConcepts(test, closure))
			list.add(getConceptDescription((IConcept)ac));
		return list;
	}
	
	private static Collection<AtomicConcept> extractAssertedSuperAtomicConcepts(AtomicConcept test, ITBox tbox) {
		// Mirror of the asserted sub lookup: the included side must equal test, and the including
		// side must be atomic.
		Collection<AtomicConcept> subConcepts = new HashSet<AtomicConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(id instanceof AtomicConcept) && 
				((AtomicConcept)id).equals(test) &&
				(ig instanceof AtomicConcept)) 
				subConcepts.add((AtomicConcept)ig);
		}

		return subConcepts;
	}

	private static Collection<IConcept> extractAssertedSuperConcepts(AtomicConcept test, ITBox tbox) {
		// The including side of each matching positive inclusion is cast to IConcept, so
		// superconcepts of any concept kind are collected.
		Collection<IConcept> superConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(id instanceof IConcept) && 
				((IConcept)id).equals(test)) 
				superConcepts.add((IConcept)ig);
		}

		return superConcepts;
	}

	public List<String> getAssertedSuperAtomicConcept(String __conceptName) {
		String conceptName = __conceptName;

		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();

		AtomicConcept test = df.getAtomicConcept(conceptName);
		// Asserted atomic superconcepts, returned as plain names.
		for (AtomicConcept ac : extractAssertedSuperAtomicConcepts(test, tbox))
			list.add(ac.getName());

		return list;
	}

	public List<String> getAssertedSuperConcepts(String __conceptName) {
		String conceptName = __conceptName;

		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();

		AtomicConcept test = df.getAtomicConcept(conceptName);
		// Asserted superconcepts of any kind, rendered through getConceptDescription.
		for (IConcept ac : extractAssertedSuperConcepts(test, tbox))
			list.add(getConceptDescription((IConcept)ac));

		return list;
	}

	private static Collection<IConcept> extractInferredSuperConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		// Inferred counterpart of extractAssertedSuperConcepts. It reads the closure and skips
		// total negated inclusions.
		Collection<IConcept> superConcepts = new HashSet<IConcept>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if ((!inc.isNegativeInclusion()) &&
				(id instanceof IConcept) && 
				((IConcept)id).equals(test)) 
				superConcepts.add((IConcept)ig);
		}

		return superConcepts;
	}
	
	public List<String> getInferredSuperConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		
		for (IConcept ac : extractInferredSuperConcepts(test, closure))
			list.add(getConceptDescription((IConcept)ac));
		return list;
	}

	private static Collection<IBasicConcept> extractInferredDisjointConcepts(AtomicConcept test, Collection<IInclusionAssertion> closure) {
		// Negative inclusions are read in both directions. For example, A ⊑ ¬B gives B when test
		// is A and gives A when test is B.
		Collection<IBasicConcept> disjointConcepts = new HashSet<IBasicConcept>();

		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if (inc.isNegativeInclusion() &&
				(id instanceof IBasicConcept)&&
				ig instanceof NegatedBasicConcept) {
				IBasicConcept bc1 = (IBasicConcept)id;
				IBasicConcept bc2 = ((NegatedBasicConcept)ig).getNegatedConcept(); 
				
				if (bc1.equals(test))
					disjointConcepts.add(((NegatedBasicConcept)ig).getNegatedConcept());
				if (bc2.equals(test))
					disjointConcepts.add((IBasicConcept)id);
			}
		}

		return disjointConcepts;
	}
	
	public List<String> getInferredDisjointConcepts(String __conceptName) {
		String conceptName = __conceptName;
		
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':')+1);
		}

		List<String> list = new LinkedList<String>();
		
		AtomicConcept test = df.getAtomicConcept(conceptName);
		// Disjointness comes from the closure, and each disjoint concept is rendered through
		// getConceptDescription.
		Collection<IBasicConcept> basics = extractInferredDisjointConcepts(test, closure); 
		for (IBasicConcept b : basics)
			list.add(getConceptDescription((IBasicConcept)b));
		
		return list;
	}

	public List<String> getDisjointConcepts(String conceptName) {
		// Asserted disjointness in one direction only. For example, A ⊑ ¬B lists B for A but
		// nothing for B.
		if (conceptName.startsWith("c:")) {
			conceptName = conceptName.substring(conceptName.indexOf(':') + 1);
		}
		AtomicConcept test = df.getAtomicConcept(conceptName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				IConcept ig;
				// Negative inclusions whose including side is not a negated basic concept are
				// skipped.
				if (!(inc.getIncluding() instanceof NegatedBasicConcept))
					continue;
				ig = ((NegatedBasicConcept) inc.getIncluding())
						.getNegatedConcept();
				if (id instanceof IConcept && ((IConcept) id).equals(test)) {
					if (ig instanceof IConcept)
						list.add(getConceptDescription(ig));
				}
			}
		}
		return list;
	}
	
	// Equivalent concepts are the inferred sub-concepts that are also super-concepts in the closure.
	private static Set<AtomicConcept> extractEquivalentAtomicConcepts(
			AtomicConcept test, Collection<IInclusionAssertion> closure, IDomainFactory df) {
		HashSet<AtomicConcept> equivalent = new HashSet<AtomicConcept>();
		Collection<AtomicConcept> subConcepts = extractInferredSubAtomicConcepts(
				test, closure);
		for (AtomicConcept c : subConcepts) {
			try {
				// For each inferred subconcept C of test A, this builds A ⊑ C and looks it up in
				// the closure. The lookup depends on the built assertion being equal to the stored
				// one, and a match means A and C are equivalent.
				IInclusionAssertion testInc = df.getInclusionAssertion(test, c);
				if (closure.contains(testInc))
					equivalent.add(c);
			} catch (InclusionAssertionException e) {
				throw new MastroRuntimeException(e);
			}
		}
		return equivalent;
	}

	public List<String> getEquivalentConcepts(String conceptName) {
		// Names without the "c:" prefix pass through unchanged.
		if (conceptName.startsWith("c:"))
			conceptName = conceptName.substring(conceptName.indexOf(':') + 1);

		List<String> list = new ArrayList<String>();
		AtomicConcept test = df.getAtomicConcept(conceptName);
		for (AtomicConcept equiv : extractEquivalentAtomicConcepts(test,
				closure, df))
			list.add(equiv.getName());
		return list;
	}

	public List<String> getRoles() {
		List<String> list = new ArrayList<String>();
		for (String name : tbox.getAlphabet().getRoleNames())
			list.add(name);
		return list;
	}

	// A root role is one that is not included in any atomic role.
	private static Collection<AtomicRole> extractRootAtomicRoles(ITBox tbox) {
		Collection<AtomicRole> roots = new HashSet<AtomicRole>();
		AtomicRole ac;
		IIncluding ig;
		Collection<AtomicRole> candidates = new HashSet<AtomicRole>();
		candidates.addAll(tbox.getAlphabet().getRoles());

		// Taking one element and removing it each round visits every role once, as a plain loop
		// would.
		while (!candidates.isEmpty()) {
			ac = candidates.iterator().next();
			boolean found = false;
			Collection<IInclusionAssertion> incs2 = tbox
					.getInclusionsCollectionByIncluded(ac);
			for (IInclusionAssertion inc2 : incs2) {
				ig = inc2.getIncluding();
				if (ig instanceof AtomicRole) {
					found = true;
					break;
				}
			}
			if (!found)
				roots.add(ac);
			candidates.remove(ac);
		}

		return roots;
	}

	public List<String> getRootAtomicRoles() {
		List<String> list = new ArrayList<String>();
		for (AtomicRole role : extractRootAtomicRoles(tbox)) {
			list.add(role.getName());
		}
		return list;
	}

	private static Collection<AtomicRole> extractAssertedSubAtomicRoles(
			AtomicRole test, ITBox tbox) {
		Collection<AtomicRole> subRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox
				.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (ig instanceof AtomicRole && ((AtomicRole) ig).equals(test)
					&& id instanceof AtomicRole && !inc.isNegativeInclusion()) {
				AtomicRole included = (AtomicRole) id;
				subRoles.add(included);
			}
		}
		return subRoles;
	}

	private static Collection<AtomicRole> extractAssertedSuperAtomicRoles(
			AtomicRole test, ITBox tbox) {
		Collection<AtomicRole> superRoles = new HashSet<AtomicRole>();
		Collection<IInclusionAssertion> incs = tbox
				.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();

			if (!inc.isNegativeInclusion() && id instanceof AtomicRole) {
				if (((AtomicRole) id).equals(test) && ig instanceof AtomicRole) {

					AtomicRole included = (AtomicRole) ig;

					superRoles.add(included);
				}
			}
		}
		return superRoles;
	}

	public List<String> getAssertedSubAtomicRoles(String roleName) {
		// An optional "r:" prefix is stripped. Inverse roles are printed as
		// InverseObjectProperty(name), and the rest by name.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);

		for (AtomicRole ac : extractAssertedSubAtomicRoles(test, tbox)) {
			if (ac.isInverse())
				list.add("InverseObjectProperty(" + ac.getName() + ")");
			else
				list.add(ac.getName());
		}

		return list;
	}

	public List<String> getAssertedSubRoles(String roleName) {
		// Goes through the same helper and formatting as getAssertedSubAtomicRoles, so both return
		// the same list.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);

		for (AtomicRole ac : extractAssertedSubAtomicRoles(test, tbox)) {
			if (ac.isInverse())
				list.add("InverseObjectProperty(" + ac.getName() + ")");
			else
				list.add(ac.getName());
		}

		return list;
	}

	public List<String> getAssertedSuperAtomicRoles(String roleName) {
		// Asserted atomic super-roles, printed with the same inverse wrapping.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);

		for (AtomicRole ac : extractAssertedSuperAtomicRoles(test, tbox)) {
			if (ac.isInverse())
				list.add("InverseObjectProperty(" + ac.getName() + ")");
			else
				list.add(ac.getName());
		}
		return list;
	}

	public List<String> getAssertedSuperRoles(String roleName) {
		// Goes through the same helper and formatting as getAssertedSuperAtomicRoles.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);

		for (AtomicRole ac : extractAssertedSuperAtomicRoles(test, tbox)) {
			if (ac.isInverse())
				list.add("InverseObjectProperty(" + ac.getName() + ")");
			else
				list.add(ac.getName());
		}
		return list;
	}

	public List<String> getDisjointRoles(String roleName) {
		// Asserted disjointness in one direction: R ⊑ ¬S lists S for R only. The including side of
		// a negative inclusion with an atomic included role is read as a negated basic role.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		AtomicRole test = df.getAtomicRole(roleName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				if (id instanceof AtomicRole) {
					IBasicRole ig = ((NegatedBasicRole) inc.getIncluding())
							.getNegatedRole();
					if (((AtomicRole) id).equals(test) && ig instanceof AtomicRole)
						list.add(((AtomicRole) ig).getName());
				}
			}
		}
		return list;
	}

	public List<String> getRoleDomain(String roleName) {
		// A domain is the including concept of an asserted ∃R ⊑ C, with the existential not
		// inverted. For example, ∃worksFor ⊑ Person gives "Person". The union descriptions from
		// the full TBox file follow the TBox results.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		ExistentialRole exist = df.getExistentialRole(test, false);
		IIncluded id;
		IIncluding ig;
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				id = inc.getIncluded();
				ig = inc.getIncluding();

				if (id.equals(exist)) {
					if (ig instanceof IConcept)
						list.add(getConceptDescription(((IConcept) ig)));
				}
			}
		}
		
		if (orTypingsOnRolesDomain.containsKey(roleName))
			list.addAll(orTypingsOnRolesDomain.get(roleName));
		
		return list;
	}

	public List<String> getRoleRange(String roleName) {
		// The range uses the inverse existential, so ∃R⁻ ⊑ C gives C. Union descriptions for
		// ranges are appended last.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		AtomicRole test = df.getAtomicRole(roleName);
		ExistentialRole exist = df.getExistentialRole(test, true);
		IIncluded id;
		IIncluding ig;
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				id = inc.getIncluded();
				ig = inc.getIncluding();

				if (id.equals(exist)) {
					if (ig instanceof IConcept)
						list.add(getConceptDescription(((IConcept) ig)));
				}
			}
		}
		
		if (orTypingsOnRolesRange.containsKey(roleName))
			list.addAll(orTypingsOnRolesRange.get(roleName));
		
		return list;
	}

	public boolean isFunctionalRole(String roleName) {
		// True as soon as any functionality assertion names this atomic role.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		AtomicRole test = df.getAtomicRole(roleName);
		for (FunctionalityAssertion funct : tbox.getFunctionalityAssertions()) {

			if (funct.getFuncArgument().equals(test))
				return true;
		}
		return false;
	}

	public boolean isInverseFunctionalRole(String roleName) {
		// The inverse role is built with the true flag, so only functionality declared on the
		// inverse matches.
		if (roleName.startsWith("r:"))
			roleName = roleName.substring(roleName.indexOf(':') + 1);
		AtomicRole test = df.getAtomicRole(roleName, true);
		for (FunctionalityAssertion funct : tbox.getFunctionalityAssertions()) {

			if (funct.getFuncArgument().equals(test))
				return true;
		}
		return false;
	}

	public List<String> getConceptAttributes() {
		// Copies the alphabet's attribute names into a new list.
		List<String> list = new ArrayList<String>();
		for (String name : tbox.getAlphabet().getConceptAttributeNames())
			list.add(name);
		return list;
	}

	// A root attribute is one that is not included in any other concept attribute.
	private static Collection<ConceptAttribute> extractRootConceptAttributes(
			ITBox tbox) {
		Collection<ConceptAttribute> roots = new HashSet<ConceptAttribute>();
		ConceptAttribute ac;
		IIncluding ig;
		Collection<ConceptAttribute> candidates = new HashSet<ConceptAttribute>();
		candidates.addAll(tbox.getAlphabet().getConceptAttributes());

		// Takes one element per round and removes it, as in extractRootAtomicRoles.
		while (!candidates.isEmpty()) {
			ac = candidates.iterator().next();
			boolean found = false;
			Collection<IInclusionAssertion> incs2 = tbox
					.getInclusionsCollectionByIncluded(ac);
			for (IInclusionAssertion inc2 : incs2) {
				ig = inc2.getIncluding();
				if (ig instanceof ConceptAttribute) {
					found = true;
					break;
				}
			}
			if (!found)
				roots.add(ac);
			candidates.remove(ac);
		}

		return roots;
	}

	public List<String> getRootAtomicConceptAttributes() {
		List<String> list = new ArrayList<String>();
		for (ConceptAttribute attribute : extractRootConceptAttributes(tbox)) {
			list.add(attribute.getName());
		}
		return list;
	}

	private static Collection<ConceptAttribute> extractAssertedSubAtomicAttributes(
			ConceptAttribute test, ITBox tbox) {
		Collection<ConceptAttribute> subAttributes = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = tbox
				.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			if (ig instanceof ConceptAttribute) {
				if (((ConceptAttribute) ig).equals(test)
						&& id instanceof ConceptAttribute
						&& !inc.isNegativeInclusion()) {

					ConceptAttribute included = (ConceptAttribute) id;

					subAttributes.add(included);
				}
			}
		}
		return subAttributes;
	}

	private static Collection<ConceptAttribute> extractAssertedSuperAtomicAttributes(
			ConceptAttribute test, ITBox tbox) {
		Collection<ConceptAttribute> subAttributes = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = tbox
				.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();

			if (!inc.isNegativeInclusion() && id instanceof ConceptAttribute) {
				if (((ConceptAttribute) id).equals(test)
						&& ig instanceof ConceptAttribute) {
					ConceptAttribute included = (ConceptAttribute) ig;

					subAttributes.add(included);
				}
			}
		}
		return subAttributes;
	}

	public List<String> getAssertedSubAtomicConceptAttributes(
			String attributeName) {
		// An optional "a:" prefix is stripped before the lookup.
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		ConceptAttribute attr = df.getConceptAttribute(attributeName);
		for (ConceptAttribute a : extractAssertedSubAtomicAttributes(attr, tbox)) {
			list.add(a.getName());
		}
		return list;
	}

	public List<String> getAssertedSuperAtomicConceptAttributes(
			String attributeName) {
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		ConceptAttribute attr = df.getConceptAttribute(attributeName);
		for (ConceptAttribute a : extractAssertedSuperAtomicAttributes(attr,
				tbox)) {

			list.add(a.getName());
		}
		return list;
	}

	public List<String> getDisjointConceptAttributes(String attributeName) {
		// One-direction disjointness: U ⊑ ¬V lists V for U. The including side of a negative
		// inclusion with an attribute on the included side is read as a negated concept attribute.
		if (attributeName.startsWith("a:"))
			attributeName = attributeName
					.substring(attributeName.indexOf(':') + 1);
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		List<String> list = new ArrayList<String>();
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (inc.isNegativeInclusion()) {
				IIncluded id = inc.getIncluded();
				if (id instanceof ConceptAttribute) {
					ConceptAttribute ig = ((NegatedConceptAttribute) inc
							.getIncluding()).getNegatedConceptAttribute();
					if (((ConceptAttribute)id).equals(test))
						if (ig instanceof ConceptAttribute)
							list.add(ig.getName());
				}
			}
		}
		return list;
	}

	public List<String> getConceptAttributeDomain(String attributeName) {
		// A domain is the including concept of an asserted δ(U) ⊑ C. The union descriptions from
		// the full TBox file are appended after the TBox results.
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		ConceptAttributeDomain domain = df.getConceptAttributeDomain(test);
		IIncluded id;
		IIncluding ig;
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				id = inc.getIncluded();
				ig = inc.getIncluding();

				if (id.equals(domain)) {
					if (ig instanceof IConcept)
						list.add(getConceptDescription(((IConcept) ig)));
				}
			}
		}
		
		if (orTypingsOnAttributesDomain.containsKey(attributeName))
			list.addAll(orTypingsOnAttributesDomain.get(attributeName));
		
		return list;
	}

	public List<String> getConceptAttributeRange(String attributeName) {
		// The range inclusion's including side is reported by name without a concept check,
		// because attribute ranges point to value types rather than concepts.
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		List<String> list = new ArrayList<String>();
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		ConceptAttributeRange range = df.getConceptAttributeRange(test);
		IIncluded id;
		IIncluding ig;
		Collection<IInclusionAssertion> incs = tbox.getInclusionAssertions();
		for (IInclusionAssertion inc : incs) {
			if (!inc.isNegativeInclusion()) {
				id = inc.getIncluded();
				ig = inc.getIncluding();

				if (id.equals(range)) {
					list.add(ig.getName());
				}
			}
		}
		return list;
	}

	public boolean isFunctionalConceptAttribute(String attributeName) {
		// True when any functionality assertion's argument equals this attribute.
		if (attributeName.startsWith("a:"))
			attributeName = attributeName.substring(attributeName.indexOf(':') + 1);
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		for (FunctionalityAssertion funct : tbox.getFunctionalityAssertions()) {

			if (funct.getFuncArgument().equals(test))
				return true;
		}
		return false;
	}

	public String getEQLConstraintCount() {
		return new Integer(eqlc.size()).toString();
	}

	public List<String> getIdentificationConstraints() {
		// All identification constraints, each rendered to text against the ontology's TBox.
		List<String> list = new ArrayList<String>();
		for (IIdConstraint ct : tbox.getIdentificationConstraintAssertions())
			list.add(ConstraintParser.idc2string(df, getOntology().getTbox(), ct));
		return list;
	}

	public List<String> getEQLConstraints() {
		// Uses each constraint's own toString, in the set's iteration order.
		List<String> list = new ArrayList<String>();

		for (IEqlConstraint c : eqlc) {
			list.add(c.toString());
		}
		return list;
	}

	public List<String> getDenialConstraints() {
		// All denial constraints, each shown as its consistency-check UCQ text.
		List<String> list = new ArrayList<String>();
		for (DenialConstraint dc : tbox.getDenialConstraintAssertions()) {
			list.add(QueryParser.ucq2string(dc.getConsistencyCheckUcq()));
		}
		return list;
	}

	public String getDatasourceName() {
		// Both datasource getters read the ABox's data source manager, so they need a loaded ABox.
		return abox.getDataSourceManager().getJDBCUrl();
	}

	public String getDatasourceUsername() {
		return abox.getDataSourceManager().getJDBCUsername();
	}

	// Builds plain and HTML-formatted descriptions of each mapping; formatting errors keep the plain text.
	private List<OBDAMapping> getMappings(Collection<GeneralGAVMapping> mappings){
		List<OBDAMapping>  list = new ArrayList<OBDAMapping>();
		for (GeneralGAVMapping mapping : mappings) {
			String id = mapping.getId();
			// The head joins the description of every head atom with ", ". atoms.get(0) requires
			// at least one head atom.
			List<IAtom>  atoms = mapping.getHead().getConjunctedAtoms();

			String head = getAtomDescription(atoms.get(0), mapping);
			for (int i = 1; i < atoms.size(); i++)
				head = head.concat(", " + getAtomDescription(atoms.get(i), mapping));
			String body = mapping.getFormattedBody();

			// The formatted copies start as the plain text, so if either formatting call fails,
			// the bean still holds usable strings.
			String fHead = head;
			String fBody = body;

			try {
				fHead = HTMLFormatter.formatMappingHead(mapping);
				fBody = HTMLFormatter.formatMappingBody(fBody);
			}
			catch (java.lang.Throwable t) {
				t.printStackTrace();
			}
			
			MappingBean mb = new MappingBean(id, head, body, fHead, fBody);
			list.add(mb);
		}
		
		return list;
	}
    
    @Override
    public List<OBDAMapping> getMappings() {
        // Only the two plain unfolder kinds expose their GAV mappings. Any other unfolder class,
        // such as the mapping rewriter, leads to the exception below.
        if (unfolder instanceof QueryUnfolder) {
            QueryUnfolder u = (QueryUnfolder) unfolder;
            return getMappings(u.getGeneralGAVMappings());
        } else if (unfolder instanceof QueryOptimizedUnfolder) {
            QueryOptimizedUnfolder u = (QueryOptimizedUnfolder) unfolder;
            return getMappings(u.getGeneralGAVMappings());
        }
        throw new UnsupportedOperationException("getMappings for QueryMappingRewriter not implemented yet!");
    }

    private static String getTermMappingDescription(ITermMapping tm) {
        // An ObjectMapping prints as functor(var1, var2, ...). For example, functor "pers" with
        // variables "id" and "name" gives "pers(id, name)". A ValueMapping prints its single SQL
        // variable, and any other kind gives "".
        String d = "";
        if (tm instanceof ObjectMapping) {
            ObjectMapping om = (ObjectMapping) tm;
            String[] sqlvars = om.getSqlVariables();
            // Reading sqlvars[0] requires the object mapping to have at least one SQL variable.
            d = om.getFunctor() + "(" + sqlvars[0];
            for (int i = 1; i < sqlvars.length; i++) {
                d = d.concat(", " + sqlvars[i]);
            }
            d = d.concat(")");
        }
        if (tm instanceof ValueMapping) {
            ValueMapping vm = (ValueMapping) tm;
            d = vm.getSqlVariable();
        }
        return d;
    }
    
    private static String getAtomDescription(IAtom atom, GeneralGAVMapping mapping) {
        // Concept atoms print as Name(term) and role or attribute atoms as Name(term1, term2).
        // Each term is described through its term mapping; other atom kinds give "".
        String d = "";
        IAtomicSet set = atom.getAtomicSet();
        if (set instanceof AtomicConcept) {
            ITerm term = ((UnaryAtom) atom).getTerm();
            d = set.getName() + "(" + getTermMappingDescription(mapping.getTermMappingByTerm(term)) + ")";
        }
        if (set instanceof AtomicRole) {
            ITerm term1 = ((BinaryAtom) atom).getFirstTerm();
            ITerm term2 = ((BinaryAtom) atom).getSecondTerm();
            d = set.getName() 
                + "(" + getTermMappingDescription(mapping.getTermMappingByTerm(term1)) 
                + ", " + getTermMappingDescription(mapping.getTermMappingByTerm(term2)) + ")";
        }
        if (set instanceof ConceptAttribute) {
            ITerm term1 = ((BinaryAtom) atom).getFirstTerm();
            ITerm term2 = ((BinaryAtom) atom).getSecondTerm();
            d = set.getName() 
                + "(" + getTermMappingDescription(mapping.getTermMappingByTerm(term1)) 
                + ", " + getTermMappingDescription(mapping.getTermMappingByTerm(term2)) + ")";
        }
        return d;
    }
    
    @Override
    public Connection getDataSourceConnection() {
        try {
            // Failures from the data source manager are wrapped as MastroRuntimeException.
            return unfolder.getDataSourceManager().getConnection();
        } catch (DataLevelSQLError e) {
            throw new MastroRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new MastroRuntimeException(e);
        }
    }
    
    @Override
    public ResultSet getSourceTables() throws SQLException  {
        // A missing or blank schema becomes the JDBC wildcard "%", which matches every schema.
        // Passing null as the table types asks for tables of all types.
        String schema = getSourceDatabaseSchema();
        if (schema == null || schema.trim().equals("")) {
            schema = "%";
        }
        try {
            // The returned ResultSet is read through this connection, so the connection is not
            // closed here.
            Connection conn = unfolder.getDataSourceManager().getConnection();
            DatabaseMetaData dbmd = conn.getMetaData();
            return dbmd.getTables(conn.getCatalog(), schema, "%", null);
            
        } catch (DataLevelSQLError e) {
            throw new MastroRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new MastroRuntimeException(e);
        }
    }

    @Override
    public String getSourceDatabaseSchema() {
        // Only the two mapping ABox kinds record a schema; any other ABox class throws.
        if (! (abox instanceof NewGAVMappingABox) && !(abox instanceof MappingRewriterABox)) {
            throw new UnsupportedOperationException("getSourceDatabaseSchema not supported for " + abox.getClass());
        }
        return schema;
    }

    @Override
    public ResultSet getTableSchema(String tableName) throws SQLException {
        try {
            Connection conn = unfolder.getDataSourceManager().getConnection();
            DatabaseMetaData dbmd = conn.getMetaData();
            // "%" matches any schema and any column, and tableName is also used as a JDBC name
            // pattern.
            return dbmd.getColumns(conn.getCatalog(), "%", tableName, "%");
            
        } catch (DataLevelSQLError e) {
            throw new MastroRuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new MastroRuntimeException(e);
        }
    }

    @Override
    public String getExpandedUCQQuery(String query) throws OBDAReasonerException {
        try {
            // Parses the SPARQL text, rewrites it through the reformulator, and then prints each
            // conjunctive query as its own one-query union. For example, a rewriting with three
            // queries gives three lines, each ending in "\n".
            IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
            ucq = reformulator.reformulate(ucq);
            String ucqString = "";
            List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
            for (IConjunctiveQuery cq: cqs) {
                IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
                actUcq.addQuery(cq);
                ucqString = ucqString.concat(QueryParser.ucq2string(actUcq) + "\n");
            }
            return ucqString;
        } catch (QuOntoReformulatorException e) {
            throw new MastroRuntimeException(e);
        } catch (InterruptedException e) {
            throw new MastroRuntimeException(e);
        } catch (SparqlUCQParserException e) {
            throw new MastroRuntimeException(e);
        } catch (OntologyAlphabetException e) {
            throw new MastroRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new MastroRuntimeException(e);
        }    
    }
    
    public List<String> getExpandedUCQQueryList(String query) throws OBDAReasonerException, InterruptedException {
        // Same rewriting as getExpandedUCQQuery, with one list entry per query.
        // InterruptedException is passed to the caller instead of being wrapped.
        try {
            List<String> refs = new LinkedList<String>();
            IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
            ucq = reformulator.reformulate(ucq);
            List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
            for (IConjunctiveQuery cq: cqs) {
                IUnionOfConjunctiveQueries actUcq = df.getNewUnionOfConjunctiveQueries();
                actUcq.addQuery(cq);
                refs.add(QueryParser.ucq2string(actUcq));
            }
            return refs;
        } catch (OntologyAlphabetException e) {
            throw new MastroRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new MastroRuntimeException(e);
        } catch (QuOntoReformulatorException e) {
            throw new MastroRuntimeException(e);
        } catch (SparqlUCQParserException e) {
            throw new MastroRuntimeException(e);
        }
    }

    @Override
    public String getUnfoldedUCQQuery(String query) throws OBDAReasonerException {
        // The argument is not read. The text comes from the last executeUCQQuery, numbered from 1
        // with a blank line after each entry, for example "Query 1: ...\n\nQuery 2: ...\n\n".
        // Before any execution, the result is "".
        String unfolding = "";
        int count = 1;
        for (String unf : currentUnfolding) {
            unfolding += "Query " + count + ": " + unf + "\n\n";
            count++;
        }
        return unfolding;
    }

    @Override
    public String getUnfoldedEQLQuery(String query) throws OBDAReasonerException {
        addLogMessage("[Mastro] performing EQL unfolding...");
        // The EQL engine turns the query into one SQL string over the ontology. Checked failures
        // are wrapped as runtime exceptions, except UnsupportedLanguageException, which becomes
        // the declared OBDAReasonerException.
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

    @Override
    public OBDAQueryResult executeUCQQueryWithoutExpansion(String query) throws OBDAReasonerException, SQLException {
        // 1.Parse the query
        IUnionOfConjunctiveQueries ucq = null;
        NewJdbcGeneralMappedEvaluationResult result = null;
        try {
            // No rewriting: the parsed query goes straight to the core evaluation without a
            // consistency check.
            ucq = SparqlUCQParser.parseSparqlUCQ(df, onto.getTbox(), query);
        } catch (OntologyAlphabetException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (UnrecognizedTypeException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (SparqlUCQParserException e) {
            throw new OBDAReasonerException(e);
        }
        try {
            IEvaluationResult r = quonto.evaluateWithoutConsistencyCheck(ucq);
            // Only the JDBC mapped result type can be wrapped into a QueryResultBean; any other
            // result type throws.
            if (r instanceof NewJdbcGeneralMappedEvaluationResult) {
                result = (NewJdbcGeneralMappedEvaluationResult) r;
            } else {
                throw new MastroRuntimeException("Courious!... A wrong result set type");
            }
        } catch (QuontoSystemErrorException e) {
            e.printStackTrace();
            throw new OBDAReasonerRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (OntologyAlphabetException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (UnsupportedLanguageException e) {
            e.printStackTrace();
            throw new OBDAReasonerException(e);
        } catch (DataLevelSQLError e) {
            e.printStackTrace();
            throw new OBDAReasonerRuntimeException(e);
        } catch (DataLevelConfigurationException e) {
            e.printStackTrace();
            throw new OBDAReasonerRuntimeException(e);
        } catch (ConstraintMalformedException e) {
            e.printStackTrace();
            throw new OBDAReasonerRuntimeException(e);
        }
        // Reaching this point means result was assigned, since the only other path threw.
        if (result != null) {
            return new QueryResultBean(ucq, result);
        } else {
            throw new OBDAReasonerRuntimeException("Cannot compute result set");
        }
    }

    public List<String> unfoldUCQExpandedQuery(String query) {
        IUnionOfConjunctiveQueries ucq = null;
        try {
            // The parsed query is unfolded directly, with no reformulation, and currentUnfolding
            // is left untouched.
            ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
        } catch (SparqlUCQParserException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (OntologyAlphabetException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        if (ucq == null) {
            throw new MastroRuntimeException("Cannot translate SPARQL ucq");
        }
        List<String> outList = new LinkedList<String>();
        List<? extends IUnfolderOutput> l;
        try {
            l = unfolder.unfold(ucq);
        } catch (QuOntoUnfolderException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        // One entry per unfolder output: its data source string, usually SQL.
        Iterator<? extends IUnfolderOutput> iter = l.iterator();
        while (iter.hasNext()) {
            IUnfolderOutput r = iter.next();
            outList.add(r.getDataSourceString());
        }
        return outList;
    }
    
    @Override
    public OBDAQueryResult executeUCQQuery(String query) throws OBDAReasonerException, SQLException {
        // Replaced at the start so a failed run leaves no SQL from the previous query.
        currentUnfolding = new LinkedList<String>();   // reset the current unfolding

        // 1. Parse the query
        addLogMessage("[MASTRO] Executing UCQ");
        addLogMessage("[MASTRO] " + query);
        IUnionOfConjunctiveQueries ucq;
        try {
            ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
        } catch (SparqlUCQParserException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (OntologyAlphabetException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (UnrecognizedTypeException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        
        // Keep the head of the original query as the result column names
        IUnionOfConjunctiveQueries originalUCQ = ucq;
        // Column names come from the original head and are captured before the rewriting replaces
        // ucq. For example, a head with x and y gives the columns "x" and "y".
        String[] columns = null;
        int size = originalUCQ.getHead().size();
        columns = new String[size];
        int count = 0;
        for(Object o : originalUCQ.getHead()){
        	columns[count] = o.toString();
        	count++;
        }
        
        // 2. Perform rewriting
        try {
            // From here on, ucq holds the rewritten union.
            ucq = reformulator.reformulate(ucq);
        } catch (QuOntoReformulatorException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (InterruptedException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        addLogMessage("[MASTRO] Rewriting done: " + ucq.getConjunctiveQueries().size() + " queries");

        // 3. Perform unfolding 
        addLogMessage("[MASTRO] Unfolding started...");
        // With this particular reformulator and unfolder pair, the unfolder first gets a
        // block-creation query computed from the original query, not from the rewriting.
        if (reformulator instanceof PrestoMapQueryReformulator && unfolder instanceof QueryMappingRewriter) {
            try {
                unfolder.setUCQForAutomaticBlockCreation(reformulator.computeUCQForBlockDefinition(originalUCQ));
            } catch (QuOntoReformulatorException e) {
                throw new OBDAReasonerRuntimeException(e);
            } catch (InterruptedException e) {
                throw new OBDAReasonerRuntimeException(e);
            }
        }
        List<? extends IUnfolderOutput> l;
        try {
            l = unfolder.unfold(ucq);
        } catch (QuOntoUnfolderException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        // Stores the SQL of every unfolder output so getUnfoldedUCQQuery can show it later.
        Iterator<? extends IUnfolderOutput> iter = l.iterator();
        while (iter.hasNext()) {
            IUnfolderOutput r = iter.next();
            currentUnfolding.add(r.getDataSourceString());
        }
        addLogMessage("[MASTRO] Unfolding done: " + l.size() + " SQL queries");
        
        // 4. Generate the result set
        IEvaluationResult result = null;
        try {
            // The processor gets both the rewritten query and the unfolder outputs.
            result = processor.process(ucq, l);
        } catch (QuOntoReformulatorException e) {
            throw new OBDAReasonerRuntimeException(e);
        } catch (InterruptedException e) {
            throw new OBDAReasonerRuntimeException(e);
        }
        // A null result falls through to the final exception, and a result of another type throws
        // inside.
        if (result != null) {
            addLogMessage("[MASTRO] Ready to execute the SQL queries on the data sources");
            if (result instanceof NewJdbcGeneralMappedEvaluationResult) {
                result =  (NewJdbcGeneralMappedEvaluationResult) result;
                OBDAQueryResult qrb = new QueryResultBean(ucq, (NewJdbcGeneralMappedEvaluationResult) result);
                if (columns != null)
                	qrb.setOriginalColumnNames(columns);
                return qrb;
            }
            else
            {
            	throw new MastroRuntimeException("Courious!... A wrong result set type");
            }
        } 
        throw new MastroRuntimeException("Cannot compute result set");
    }

    @Override
    public ResultSet executeEQLQuery(String query) throws OBDAReasonerException, SQLException {
        addLogMessage("[Mastro] Evaluating EQL query...");
        // The EQL query is first turned into SQL, then run on a connection from
        // getDataSourceConnection. The ResultSet is returned while that connection stays open.
        String unf = getUnfoldedEQLQuery(query);
        return getDataSourceConnection().createStatement().executeQuery(unf);
    }

    /**
     * Collects every role included in test according to the closure. Total negated and negative
     * inclusions are skipped, as are assertions that do not relate basic roles.
     * For example, R1 ⊑ R and R2 ⊑ R with test R give {R1, R2}. The HashSet drops duplicates.
     */
    private static Collection<IBasicRole> extractInferredSubRoles(AtomicRole test, Collection<IInclusionAssertion> closure) {
        Collection<IBasicRole> subRoles = new HashSet<IBasicRole>();
        for (IInclusionAssertion inc: closure) {
            if (inc instanceof TotalNegatedInclusionAssertion) {
                continue;
            }
            IIncluded id = inc.getIncluded();
            IIncluding ig = inc.getIncluding();
            if (inc.isNegativeInclusion() == false && ig instanceof IBasicRole && id instanceof IBasicRole && ((IBasicRole) ig).equals(test)) {
                subRoles.add((IBasicRole) id);
            }
        }
        return subRoles;
    }

    private static Collection<IBasicRole> extractInferredSuperRoles(AtomicRole test, Collection<IInclusionAssertion> closure) {
        // Mirror of extractInferredSubRoles: collects the including side when the included basic
        // role equals test.
        Collection<IBasicRole> subRoles = new HashSet<IBasicRole>();
        for (IInclusionAssertion inc: closure) {
            if (inc instanceof TotalNegatedInclusionAssertion) {
                continue;
            }
            IIncluded id = inc.getIncluded();
            IIncluding ig = inc.getIncluding();
            if (inc.isNegativeInclusion() ==false && id instanceof IBasicRole && ig instanceof IBasicRole && ((IBasicRole) id).equals(test)) {
                subRoles.add((IBasicRole) ig);
            }
        }
        return subRoles;
    }

    @Override
    public List<String> getInferredSubRoles(String roleName) {
        List<String> list = new LinkedList<String>();
        // Unlike the asserted-role methods, no "r:" prefix is stripped; the name goes to
        // getAtomicRole as given.
        AtomicRole test = df.getAtomicRole(roleName); 
        Collection<IBasicRole> roles = extractInferredSubRoles(test,closure);
        for (IBasicRole b : roles) {
            list.add(b.getName());
        }
        return list;
    }

    @Override
    public List<String> getInferredSuperRoles(String roleName) {
        List<String> list = new LinkedList<String>();
        // Inferred super-roles from the closure. The name is used as given, without prefix
        // stripping.
        AtomicRole test = df.getAtomicRole(roleName); 
        Collection<IBasicRole> roles = extractInferredSuperRoles(test,closure);
        for (IBasicRole b : roles) {
            list.add(b.getName());
        }
        return list;
    }
	
	// Methods
	
	public QuontoCoreInstance getQuonto() {
		// Exposes the core instance that createOntology or reloadMappings last built.
		return quonto;
	}
	
	/**
	 * Method to extract the inferred sub-attributes of an attribute.
	 * 
	 * @param test
	 * 			  the attribute
	 * 
	 * @param closure
	 * 			  the closure of the tbox
	 * 
	 * @return the set of sub-attributes.
	 */
	private static Collection<ConceptAttribute> extractInferredSubAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure) {
		// Only positive inclusions between concept attributes are considered. Other kinds of
		// inclusion are skipped.
		Collection<ConceptAttribute> subRoles = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if (!inc.isNegativeInclusion() && 
					ig instanceof ConceptAttribute && id instanceof ConceptAttribute &&
					((ConceptAttribute)ig).equals(test))
				subRoles.add((ConceptAttribute)id);
		}
		
		return subRoles;
	}
	
	
	/**
	 * Method to extract the inferred super-attributes of an attribute.
	 * 
	 * @param test
	 * 			  the attribute
	 * 
	 * @param closure
	 * 			  the closure of the tbox
	 * @return the set of super-attributes.
	 */
	private static Collection<ConceptAttribute> extractInferredSuperAttributes(ConceptAttribute test, Collection<IInclusionAssertion> closure) {
		// Collects B where test ⊑ B appears as a positive inclusion between concept attributes in
		// the closure.
		Collection<ConceptAttribute> subRoles = new HashSet<ConceptAttribute>();
		Collection<IInclusionAssertion> incs = closure;
		
		for (IInclusionAssertion inc : incs) {
			if (inc instanceof TotalNegatedInclusionAssertion)
				continue;
			IIncluded id = inc.getIncluded();
			IIncluding ig = inc.getIncluding();
			
			if (!inc.isNegativeInclusion() && 
					id instanceof ConceptAttribute && ig instanceof ConceptAttribute &&
					((ConceptAttribute)id).equals(test))
				subRoles.add((ConceptAttribute)ig);
		}
		
		return subRoles;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getInferredSubAttributes(java.lang.String)
	 */
	public List<String> getInferredSubAttributes(String attributeName) {
		List<String> list = new LinkedList<String>(); 
		// No "a:" prefix is stripped here, unlike the asserted attribute methods.
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		
		Collection<ConceptAttribute> attributes = extractInferredSubAttributes(test, closure);
		for (ConceptAttribute b : attributes)
			list.add(b.getName());
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getInferredSuperAttributes(java.lang.String)
	 */
	public List<String> getInferredSuperAttributes(String attributeName) {
		List<String> list = new LinkedList<String>(); 
		// Inferred super-attributes from the closure, with the name used as given.
		ConceptAttribute test = df.getConceptAttribute(attributeName);
		
		Collection<ConceptAttribute> attributes = extractInferredSuperAttributes(test, closure);
		for (ConceptAttribute b : attributes)
			list.add(b.getName());
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#executeDataSourceQuery(java.lang.String)
	 */
	public ResultSet executeDataSourceQuery(String query) throws SQLException {
		try {
			// Runs raw SQL on the unfolder's data source. Data-level errors become SQLException,
			// and a missing driver class becomes MastroRuntimeException.
			return unfolder.getDataSourceManager().getConnection().createStatement().executeQuery(query);
		} catch (DataLevelSQLError e) {
			throw new SQLException(e);
		} catch (ClassNotFoundException e) {
			throw new MastroRuntimeException(e);
		}
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getTranslationRejectedAxioms()
	 */
	public List<String> getTranslationRejectedAxioms() {
		// Returns the stored list itself, so callers see later changes and their own changes reach
		// this field.
		return rejectedAxioms;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getTranslationApproximatedAxioms()
	 */
	public List<String> getTranslationApproximatedAxioms() {
		return approximatedAxioms;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#addLogMessage(java.lang.String)
	 */
	public void addLogMessage(String s) {
		// ts() is evaluated once for each sink. The instance logger is skipped while it is null.
		logger2.info(ts() + s);
		if (logger != null)
			logger.log(ts() + s);
	}
	
	/**
	 * Local method to generate timestamp for log
	 */
	private String ts() {
		// Builds "{YYYY-MM-DD hh:mm:ss}" from the ICU Calendar. MONTH counts from zero, hence the
		// +1, and values up to 9 get a leading zero, so month index 2 prints "03" and minute 5
		// prints "05".
		Calendar c = Calendar.getInstance();
		String YYYY = (c.get(Calendar.YEAR))+"";
		String MM = (c.get(Calendar.MONTH) + 1 <= 9 ? "0" + (c.get(Calendar.MONTH) + 1) : (c.get(Calendar.MONTH) + 1)+"");
		String DD = (c.get(Calendar.DATE) <= 9 ? "0" + c.get(Calendar.DATE) : c.get(Calendar.DATE)+"");
		String hh = (c.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + c.get(Calendar.HOUR_OF_DAY) : c.get(Calendar.HOUR_OF_DAY)+"");
		String mm = (c.get(Calendar.MINUTE) <= 9 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE)+"");
		String ss = (c.get(Calendar.SECOND) <= 9 ? "0" + c.get(Calendar.SECOND) : c.get(Calendar.SECOND)+"");
		return "{" + YYYY + "-" + MM + "-" + DD + " " + hh + ":" + mm + ":" + ss +"}";
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getLog()
	 */
	public String getLog() {
		// Without a logger, a fixed marker string is returned instead of null.
		if (logger != null)
			return logger.getLog();
		return "LOGGER_NOT_ATTACHED";
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#executeBatchEQLQuery(java.lang.String, java.lang.String, int)
	 */
	public void executeBatchEQLQuery(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating EQL query");
		// The EQL result is written by ExportUtility with ';' as the field separator. outputType
		// is passed through unchanged, and I/O errors are logged before being rethrown.
		ResultSet result = executeEQLQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#executeBatchUCQQuery(java.lang.String, java.lang.String, int)
	 */
	public void executeBatchUCQQuery(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating UCQ with reasoning");
		// Runs the full rewriting pipeline through executeUCQQuery before exporting with ';' as
		// the separator.
		OBDAQueryResult result = executeUCQQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#executeBatchUCQQueryWithoutReasoning(java.lang.String, java.lang.String, int)
	 */
	public void executeBatchUCQQueryWithoutReasoning(String query, String outFile, int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating UCQ without reasoning");
		// Exports the result of executeUCQQueryWithoutExpansion, with no rewriting.
		OBDAQueryResult result = executeUCQQueryWithoutExpansion(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getBlocks()
	 */
	public List<BlockDefinition> getBlocks() {
		// A mapping-rewriter unfolder is asked for its current blocks. Otherwise the list stored
		// at load time is returned.
		if (unfolder instanceof QueryMappingRewriter)
			return ((QueryMappingRewriter)unfolder).getBlockDefinitions();
		return blocks;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#attachLogger(it.uniroma1.dis.obda.OBDALogger)
	 */
	public void attachLogger(OBDALogger logger) {
		// A null argument is ignored, so the current logger stays.
		if (logger != null)
			this.logger = logger;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#createQueryChannel(java.lang.String, int)
	 */
	public int createQueryChannel(String query, int pageSize) {
		// The new number is the current list size, which counts closed null slots too, so numbers
		// are never reused. For example, after creating 0 and 1 and closing 0, the next channel is
		// 2. The thread object is created and stored here but not started.
		int channelNumber = channels.size();
		PropertiesMastroQueryThread mqt = new PropertiesMastroQueryThread(this, query, channelNumber, pageSize);
		channels.add(mqt);
		return channelNumber;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getNumberOfQueryChannels()
	 */
	public int getNumberOfQueryChannels() {
		// Closed channels are null, so only open ones are counted.
		int count = 0;
		for (OBDAQueryThread thread : channels) {
			if (thread != null)
				count++;
		}
		return count;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#closeQueryChannel(int)
	 */
	public void closeQueryChannel(int channel) {
		// The bound is the list size, so closed channels keep their slots.
		if (channel >= channels.size())
			return;
		// Negative channel numbers are ignored like out-of-range ones.
		if (channel < 0)
			return;
		// The slot is emptied rather than removed, so channel numbers handed out earlier keep
		// pointing at their threads.
		channels.set(channel, null);
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getQueryThread(int)
	 */
	public OBDAQueryThread getQueryThread(int channel) {
		// Same bound as in closeQueryChannel: the list size limits which indices can be read,
		// and out-of-range, negative or closed channels give null instead of an exception.
		if (channel >= channels.size())
			return null;
		// Negative channel numbers give null.
		if (channel < 0)
			return null;
		return channels.get(channel);
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#init()
	 */
	public void init() throws QueryReformulatorException {
		// Starts the reformulator thread and returns without waiting for it. Nothing happens if no
		// ontology has been loaded.
		if (reformulator != null)
			new PropertiesQueryReformulatorThread(this).start();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#setReady()
	 */
	public void setReady() {
		this.ready = true;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#isReady()
	 */
	public boolean isReady() {
		return ready;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getNonOwlAxiomsByConcept(java.lang.String)
	 */
	public List<String> getNonOwlAxiomsByConcept(String conceptName) {
		// Keys are plain names with no prefix stripping. A hit returns the stored list itself; a
		// miss returns a fresh empty list.
		if (conceptNonOwlAxiom.containsKey(conceptName))
			return conceptNonOwlAxiom.get(conceptName);
		return new LinkedList<String>();
	}
	
	public List<String> getNonOwlAxiomsByConceptAttribute(String attributeName) {
		if (attributeNonOwlAxiom.containsKey(attributeName))
			return attributeNonOwlAxiom.get(attributeName);
		return new LinkedList<String>();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getNonOwlAxiomsByRole(java.lang.String)
	 */
	public List<String> getNonOwlAxiomsByRole(String roleName) {
		if (roleNonOwlAxiom.containsKey(roleName))
			return roleNonOwlAxiom.get(roleName);
		return new LinkedList<String>();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByConcept(java.lang.String)
	 */
	public List<String> getOwlAxiomsByConcept(String conceptName) {
		if (conceptOwlAxiom.containsKey(conceptName))
			return conceptOwlAxiom.get(conceptName);
		return new LinkedList<String>();
	}
	
	public List<String> getOwlAxiomsByConceptAttribute(String attributeName) {
    
		// Same lookup rule as the other axiom getters, over the attribute map.
		if (attributeOwlAxiom.containsKey(attributeName)){
    
			return attributeOwlAxiom.get(attributeName); }
		return new LinkedList<String>();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getOwlAxiomsByRole(java.lang.String)
	 */
	public List<String> getOwlAxiomsByRole(String roleName) {
		if (roleOwlAxiom.containsKey(roleName))
			return roleOwlAxiom.get(roleName);
		return new LinkedList<String>();
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.mastro.api.IMastroOntologyAPI#getRelevantRoles(java.lang.String)
	 */
	public List<String> getRelevantRoles(String conceptName) {
		// Unions four sources for concept A: A ⊑ ∃R or A ⊑ ∃R.C, ∃R ⊑ A, ∃R ⊑ ¬A, and the OWL
		// union typings. The HashSet removes duplicates, so the returned list has no fixed order.
		Set<String> list = new HashSet<String>();
		AtomicConcept ac = df.getAtomicConcept(conceptName);
		for (Object ias : tbox.getInclusionsCollectionByIncluded(ac)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion ia = (IInclusionAssertion)ias;
				IIncluding idg = ia.getIncluding();
				if (idg instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole)idg;
					list.add(er.getBasicRole().getName());
				}
				if (idg instanceof QualifiedExistentialConcept) {
					QualifiedExistentialConcept er = (QualifiedExistentialConcept)idg;
					list.add(er.getBasicRole().getName());
				}
			}
		}
		
		// Only plain existentials are read on the included side here; qualified ones appear only
		// in the first loop.
		for (Object ias : tbox.getInclusionsCollectionByIncluding(ac)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion ia = (IInclusionAssertion)ias;
				IIncluded idg = ia.getIncluded();
				if (idg instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole)idg;
					list.add(er.getBasicRole().getName());
				}
			}
		}
		
		// Roles disjoint from A come from inclusions whose including side is ¬A.
		IConcept negatedConcept = df.getNegatedBasicConcept(ac);
		
		for (Object ias : tbox.getInclusionsCollectionByIncluding(negatedConcept)) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion ia = (IInclusionAssertion)ias;
				IIncluded idg = ia.getIncluded();
				if (idg instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole)idg;
					list.add(er.getBasicRole().getName());
				}
			}
		}
		
		list.addAll(getRelevantRolesOnTypings(conceptName));
		
		List<String> l = new LinkedList<String>();
		for (String r : list)
			l.add(r);
		return l;
	}
	
	private Set<String> addRelevantRolesOnTypings(String conceptToCheck, OWLOntology ont) throws OWLOntologyCreationException {
		
		Set<String> list = new HashSet<String>();
		
		// For each object property domain or range axiom whose class expression is a union, the
		// property is added when any named operand's IRI fragment equals the concept. The break
		// stops after that operand, so each axiom adds the property at most once.
		if (ont != null) {
			Set<OWLAxiom> axioms = ont.getAxioms();
			for (OWLAxiom axiom : axioms) {
				if (axiom instanceof OWLObjectPropertyDomainAxiom) {
					OWLObjectPropertyDomainAxiom opd = (OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getDomain();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								if (cname.equals(conceptToCheck)) {
									if (op instanceof OWLObjectProperty) {
										OWLObjectProperty prop = (OWLObjectProperty)op;
										String pname = prop.getIRI().getFragment().trim();
										list.add(pname);
										break;
									}
								}
							}
						}
					}
				}
				
				if (axiom instanceof OWLObjectPropertyRangeAxiom) {
					OWLObjectPropertyRangeAxiom opd = (OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getRange();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								if (cname.equals(conceptToCheck)) {
									if (op instanceof OWLObjectProperty) {
										OWLObjectProperty prop = (OWLObjectProperty)op;
										String pname = prop.getIRI().getFragment().trim();
										list.add(pname);
										break;
									}
								}
							}
						}
					}
				}
			}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
		}
		
		return list;
	}
	
	private void addOrTypingsToRoles(OWLOntology ont) throws OWLOntologyCreationException {
		
		if (ont != null) {
			Set<OWLAxiom> axioms = ont.getAxioms();
			for (OWLAxiom axiom : axioms) {
				if (axiom instanceof OWLObjectPropertyDomainAxiom) {
					OWLObjectPropertyDomainAxiom opd = (OWLObjectPropertyDomainAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					// Axioms on other property expressions are skipped; the scan goes on.
					if (!(op instanceof OWLObjectProperty))
						continue;
					OWLObjectProperty prop = (OWLObjectProperty)op;
					String pname = prop.getIRI().getFragment().trim();
					OWLClassExpression c = opd.getDomain();
					// Named operands are joined as "A, B, " and the trailing separator is cut with
					// length()-2. With operands Person and Company, the entry becomes "Unione di
					// Person, Company", with the operands in the set's iteration order.
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						String unionDescription = "";
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								unionDescription += cname + ", ";
							}
						}
						// A union with no named class operands leaves the description empty, and
						// nothing is stored for that axiom.
						if (unionDescription.length() > 0) {
							unionDescription = "Unione di " + unionDescription.substring(0, unionDescription.length() - 2);
							// The contains check keeps a property from receiving the same union
							// description twice.
							if (orTypingsOnRolesDomain.containsKey(pname)) {
								List<String> str = orTypingsOnRolesDomain.get(pname);
								if (str != null && !str.contains(unionDescription))
									str.add(unionDescription);
							} else {
								LinkedList<String> str = new LinkedList<String>();
								if (!str.contains(unionDescription))
									str.add(unionDescription);
								orTypingsOnRolesDomain.put(pname, str);
							}
						}
					}
				}
				
				if (axiom instanceof OWLObjectPropertyRangeAxiom) {
					OWLObjectPropertyRangeAxiom opd = (OWLObjectPropertyRangeAxiom)axiom;
					OWLObjectPropertyExpression op = opd.getProperty();
					// As in the domain branch, such axioms are skipped.
					if (!(op instanceof OWLObjectProperty))
						continue;
					OWLObjectProperty prop = (OWLObjectProperty)op;
					String pname = prop.getIRI().getFragment().trim();
					OWLClassExpression c = opd.getRange();
					// Range unions are described the same way and stored in the range map under
					// the property name.
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf)c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						String unionDescription = "";
						for (OWLClassExpression ce : disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								unionDescription += cname + ", ";
							}
						}
						if (unionDescription.length() > 0) {
							unionDescription = "Unione di " + unionDescription.substring(0, unionDescription.length() - 2);
							if (orTypingsOnRolesRange.containsKey(pname)) {
								List<String> str = orTypingsOnRolesRange.get(pname);
								if (str != null && !str.contains(unionDescription))
									str.add(unionDescription);
							} else {
								LinkedList<String> str = new LinkedList<String>();
								if (!str.contains(unionDescription))
									str.add(unionDescription);
								orTypingsOnRolesRange.put(pname, str);
							}
						}
					}
				}
			}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ROLES: missing source OWL file");
		}
	}

	private Set<String> addRelevantAttributesOnTypings(String conceptName,
			OWLOntology ontology) throws OWLOntologyCreationException {
		Set<String> rel = new HashSet<String>();
		// Same union test as for roles, over data property domain axioms only; data property
		// ranges are not examined.
		if (ontology!=null) {
			Set<OWLAxiom> axioms = ontology.getAxioms();
			for (OWLAxiom axiom: axioms) {
				if (axiom instanceof OWLDataPropertyDomainAxiom) {
					OWLDataPropertyDomainAxiom opd = (OWLDataPropertyDomainAxiom) axiom;
					OWLDataPropertyExpression op = opd.getProperty();
					OWLClassExpression c = opd.getDomain();
					if (c instanceof OWLObjectUnionOf) {
						OWLObjectUnionOf union = (OWLObjectUnionOf) c;
						Set<OWLClassExpression> disjuncts = union.getOperands();
						for (OWLClassExpression ce: disjuncts) {
							if (ce instanceof OWLClass) {
								OWLClass concept = (OWLClass)ce;
								String cname = concept.getIRI().getFragment().trim();
								if (cname.equals(conceptName)) {
									if (op instanceof OWLDataProperty) {
										OWLDataProperty prop = (OWLDataProperty) op;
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
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
		}
		return rel;
	}

	private void addOrTypingsToAttributes(OWLOntology ontology)
			throws OWLOntologyCreationException {
		if (ontology!=null) {
			Set<OWLAxiom> axioms = ontology.getAxioms();
			for (OWLAxiom axiom: axioms) {
				// Data property domains are turned into union descriptions the same way, keyed by
				// attribute name in orTypingsOnAttributesDomain.
				if (axiom instanceof OWLDataPropertyDomainAxiom) {
					OWLDataPropertyDomainAxiom opd = (OWLDataPropertyDomainAxiom) axiom;
					OWLDataPropertyExpression op = opd.getProperty();
					if (!(op instanceof OWLDataProperty))
						return;
						OWLDataProperty prop = (OWLDataProperty) op;
						String pname = prop.getIRI().getFragment().trim();
						OWLClassExpression c = opd.getDomain();
						if (c instanceof OWLObjectUnionOf) {
							OWLObjectUnionOf union = (OWLObjectUnionOf) c;
							Set<OWLClassExpression> disjuncts = union.getOperands();
							String unionDescription = "";
							for (OWLClassExpression ce: disjuncts) {
								if (ce instanceof OWLClass) {
									OWLClass concept = (OWLClass)ce;
									String cname = concept.getIRI().getFragment().trim();
									unionDescription+= cname + ", ";
								}
							}
							// Same cut and label as for roles. With named operands A and B, the
							// entry is "Unione di A, B".
							if (unionDescription.length()>0) {
								unionDescription = "Unione di "+unionDescription.substring(0, unionDescription.length()-2);
								if (orTypingsOnAttributesDomain.containsKey(pname)) {
									List<String> str = orTypingsOnAttributesDomain.get(pname);
									if (str!=null && !str.contains(unionDescription)) str.add(unionDescription);
								} else {
									LinkedList<String> str = new LinkedList<String>();
									if (!str.contains(unionDescription)) str.add(unionDescription);
									orTypingsOnAttributesDomain.put(pname, str);
								}
							}
						}
					}
				}
		} else {
			addLogMessage("[WARNING] cannot load RELEVENT ATTRIBUTES: missing source OWL file");
		}

	}

	@Override
	public List<String> getRelevantAttributes(String conceptName) {
		Set<String> relevant = new HashSet<String>();
		// Collects attributes from A ⊑ δ(U), from δ(U) or qualified δ(U) included in A, from δ(U)
		// ⊑ ¬A, and from OWL union typings. A HashSet removes duplicates.
		AtomicConcept concept = df.getAtomicConcept(conceptName);

		// concetto incluso
		Collection<?> c1 = tbox.getInclusionsCollectionByIncluded(concept);
		for (Object ias : c1) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluding idg = inc.getIncluding();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}

		// concetto includente
		Collection<?> c2 = tbox.getInclusionsCollectionByIncluding(concept);
		for (Object ias : c2) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluded idg = inc.getIncluded();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
				if (idg instanceof QualifiedConceptAttributeDomain) {
					QualifiedConceptAttributeDomain ex = (QualifiedConceptAttributeDomain) idg;
					relevant.add(ex.getQualifiedConceptAttribute().getName());
				}
			}
		}
		
		// negated concept
		IConcept negatedConcept = df.getNegatedBasicConcept(concept);
		Collection<?> c3 = tbox.getInclusionsCollectionByIncluding(negatedConcept);
		for (Object ias : c3) {
			if (ias instanceof IInclusionAssertion) {
				IInclusionAssertion inc = (IInclusionAssertion) ias;
				IIncluded idg = inc.getIncluded();
				if (idg instanceof ConceptAttributeDomain) {
					ConceptAttributeDomain ex = (ConceptAttributeDomain) idg;
					relevant.add(ex.getConceptAttribute().getName());
				}
			}
		}

		// add attributes dealing with OR expressions in the OWL file
		relevant.addAll(getRelevantAttributesOnTypings(conceptName));
		
		List<String> rel = new LinkedList<String>();
		for (String r : relevant)
			rel.add(r);
		
		return rel;
	}

	@SuppressWarnings("unchecked")
	private List<String> getRelevantAttributesOnTypings(String conceptName) {
		// A miss returns a new empty list rather than null, so callers can add it directly.
		if (relevantAttributesOnTypings.containsKey(conceptName))
			return relevantAttributesOnTypings.get(conceptName);
		else return new LinkedList();
	}
	
	@SuppressWarnings("unchecked")
	private List<String> getRelevantRolesOnTypings(String conceptName) {
		// Same miss rule as the attribute version.
		if (relevantRolesOnTypings.containsKey(conceptName))
			return relevantRolesOnTypings.get(conceptName);
		else return new LinkedList();
	}

	@Override
	public boolean hasConsistencyCheckRun() {
		return hasCCRun;
	}
	
	@Override
	public void resetConsistencyCheckStatus() {
		// A new helper object is installed so that a later consistencyCheck has a fresh one to
		// start.
		hasCCRun = false;
		ccthread = new PropertiesMastroConsistencyCheckThread(this);
	}

	@Override
	public int getConsistencyCheckProgress() {
		// -1 means no helper exists; otherwise the helper reports its own progress value.
		if (ccthread==null) return -1;
		else return ccthread.getProgress();
	}

	
	@Override
	public Properties getProperties() {
		// Returns the live Properties object, so changes made by callers affect later configure
		// calls.
		return reasonerProperties;
	}

	public EquivalentConceptsStructure getEquivalentConceptsStructure() {
		return equivalentConcepts;
	}
	
	public int getEquivalentConceptsSize() {
		// -1 signals that the structure was not computed.
		if (equivalentConcepts!=null)
			return equivalentConcepts.size();
		else return -1;
	}
	
	@Override
	public List<String> getRootEquivalentConcepts() {
		// A missing structure gives a one-element list holding a message, not an empty list, so
		// callers must compare the text to tell the cases apart.
		if (equivalentConcepts!=null) {
			Collection<EquivalentConcepts> eqs = equivalentConcepts.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentConcepts eq : eqs)
				eqstr.add(eq.getCompactDescription());
			return eqstr;
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
			return ss;
		}
	}
	
	@Override
	public List<String> getRootEquivalentAttributes() {
		if (equivalentAttributes!=null) {
			Collection<EquivalentAttributes> eqs = equivalentAttributes.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentAttributes eq : eqs)
				eqstr.add(eq.getCompactDescription());
			return eqstr;
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
			return ss;
		}
	}
	
	@Override
	public List<String> getRootEquivalentRoles() {
		if (equivalentRoles!=null) {
			Collection<EquivalentRoles> eqs = equivalentRoles.getRoots();
			List<String> eqstr = new LinkedList<String>();
			for (EquivalentRoles eq : eqs)
				eqstr.add(eq.getCompactDescription());
			return eqstr;
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ROLES NOT COMPUTED");
			return ss;
		}
	}

	@Override
	public List<String> getChildrenEquivalentConcepts(String father) {
		// The father is matched by its compact description with a linear scan, and the first equal
		// entry wins. No match gives the single line "FATHER NOT FOUND".
		if (equivalentConcepts!=null) {
			EquivalentConcepts test = null;
			for (EquivalentConcepts eq :equivalentConcepts.getEquivalentConceptsArray()) {
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test!=null) {
				Collection<EquivalentConcepts> eqs = equivalentConcepts.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentConcepts eq : eqs)
					eqstr.add(eq.getCompactDescription());
				return eqstr;
			} else {
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT CONCEPTS NOT COMPUTED");
			return ss;
		}
	}
	
	@Override
	public List<String> getChildrenEquivalentAttributes(String father) {
		// Same lookup by compact description, over the attribute structure.
		if (equivalentAttributes!=null) {
			EquivalentAttributes test = null;
			for (EquivalentAttributes eq :equivalentAttributes.getEquivalentAttributesArray()) {
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test!=null) {
				Collection<EquivalentAttributes> eqs = equivalentAttributes.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentAttributes eq : eqs)
					eqstr.add(eq.getCompactDescription());
				return eqstr;
			} else {
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ATTRIBUTES NOT COMPUTED");
			return ss;
		}
	}
	
	@Override
	public List<String> getChildrenEquivalentRoles(String father) {
		// Same lookup by compact description, over the role structure.
		if (equivalentRoles!=null) {
			EquivalentRoles test = null;
			for (EquivalentRoles eq :equivalentRoles.getEquivalentRolesArray()) {
				if (eq.getCompactDescription().equals(father)) {
					test = eq;
					break;
				}
			}
			if (test!=null) {
				Collection<EquivalentRoles> eqs = equivalentRoles.getChildren(test);
				List<String> eqstr = new LinkedList<String>();
				for (EquivalentRoles eq : eqs)
					eqstr.add(eq.getCompactDescription());
				return eqstr;
			} else {
				List<String> ss = new LinkedList<String>();
				ss.add("FATHER NOT FOUND");
				return ss;
			}
		} else {
			List<String> ss = new LinkedList<String>();
			ss.add("EQUIVALENT ROLES NOT COMPUTED");
			return ss;
		}
	}

	@Override
	public boolean isEmptyConcept(String conceptName) {
		// Emptiness is answered by the TBox for the atomic concept with this exact name.
		AtomicConcept concept = df.getAtomicConcept(conceptName);
		try {
			return tbox.isEmpty(concept);
		} catch (InclusionAssertionException e) {
			throw new  MastroRuntimeException(e);
		}
	}
	
	@Override
	public boolean isEmptyRole(String roleName) {
		AtomicRole role = df.getAtomicRole(roleName);
		try {
			return tbox.isEmpty(role);
		} catch (InclusionAssertionException e) {
			throw new  MastroRuntimeException(e);
		}
	}
	
	@Override
	public boolean isEmptyAttribute(String attributeName) {
		ConceptAttribute attribute = df.getConceptAttribute(attributeName);
		try {
			return tbox.isEmpty(attribute);
		} catch (InclusionAssertionException e) {
			throw new  MastroRuntimeException(e);
		}
	}
	
	@Override
	public List<String> getEmptyConcepts() {
		List<String> empties = new LinkedList<String>();
		// Filters the TBox's empty atomic sets down to concepts; the role and attribute versions
		// apply the same filter with their own types.
		for (ISet set : tbox.getEmptyIAtomicSet()) {
			if (set instanceof AtomicConcept)
				empties.add(((AtomicConcept)set).getName());
		}
		return empties;
	}
	
	@Override
	public List<String> getEmptyRoles() {
		List<String> empties = new LinkedList<String>();
		for (ISet set : tbox.getEmptyIAtomicSet()) {
			if (set instanceof AtomicRole)
				empties.add(((AtomicRole)set).getName());
		}
		return empties;
	}
	
	@Override
	public List<String> getEmptyAttributes() {
		List<String> empties = new LinkedList<String>();
		for (ISet set : tbox.getEmptyIAtomicSet()) {
			if (set instanceof ConceptAttribute)
				empties.add(((ConceptAttribute)set).getName());
		}
		return empties;
	}
	

	@Override
	public List<String> getLogLines(int start, int size) {
		// Returns the window from start to start+size, clipped at the log end. For example, start
		// 10 and size 5 over 12 messages give indices 10 and 11. If start+size overflows int, the
		// bound turns negative and the list is empty.
		List<String> lines = new LinkedList<String>();
		List<String> logs = logger.getLogMessages();
		for (int i = start; i<start+size && i<logs.size(); i++) lines.add(logs.get(i));
		return lines;
	}
	
	@Override
	public int getLogSize() {
		return logger.getLogMessages().size();
	}

	@Override
	public boolean loadProject(String path) {
		addLogMessage("[MASTRO] Loaging project " + path);
		// A project is a folder holding four files with fixed names. A missing file is logged and
		// gives false, and no loading is attempted.
		String tboxFile = path+File.separator+"tbox.owl";
		String aboxFile = path+File.separator+"mappings.xml";
		String consFile = path+File.separator+"constraints.txt";
		String propertiesFile = path+File.separator+"project.properties";
		if (!new File(tboxFile).exists()) {
			addLogMessage("[ERROR]\u00ca" + "TBox specification file " + tboxFile+ " not found!");
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		if (!new File(aboxFile).exists()) {
			addLogMessage("[ERROR]\u00ca" + "Mappings specification file " + aboxFile+ " not found!");
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		if (!new File(consFile).exists()) {
			addLogMessage("[ERROR]\u00ca" + "Constraints specification file " + consFile+ " not found!");
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		if (!new File(propertiesFile).exists()) {
			addLogMessage("[ERROR]\u00ca" + "Properties specification file " + propertiesFile+ " not found!");
			addLogMessage("[INFO] System not loaded");
			return false;
		}
		try {
			addLogMessage("[CONFIG] Input TBox file: " + tboxFile);
			addLogMessage("[CONFIG] Input Mappings file: " + aboxFile);
			addLogMessage("[CONFIG] Input Constraints file: " + consFile);
			addLogMessage("[CONFIG] Input Properties file: " + propertiesFile);
			// A new Properties object replaces the one from mastro.properties, so only the project
			// file's keys apply. uploadFilePath was already copied into its own field and stays.
			reasonerProperties = new Properties();
			loadPropertiesFrom(reasonerProperties, new File(propertiesFile));
			reasonerProperties.setProperty("it.uniroma1.dis.mastro.ontoFile", tboxFile);
			reasonerProperties.setProperty("it.uniroma1.dis.mastro.mappingFile", aboxFile);
			// Same validation and load order as the constructor's auto-init path.
			controlConfiguration(reasonerProperties);
			owlFileName = tboxFile;
			createOntology(tboxFile, consFile, aboxFile);
		} catch (OBDAReasonerException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (SQLException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (FileNotFoundException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (IOException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		} catch (MastroPropertyNotFoundException e) {
			addLogMessage("[ERROR] Initialization error: " + e.getMessage());
			throw new MastroRuntimeException(e);
		}
		// A core object still null makes the method return false instead of throwing, unlike the
		// constructor path.
		if (onto == null || tbox == null || abox == null || quonto == null) {
			addLogMessage("[ERROR] cannot initialize the ontology");
			return false;
		} else {
			addLogMessage("[MASTRO] Instance initialized (project loaded at "+path+")");
			tboxFilePathLoaded = tboxFile;
			aboxFilePathLoaded = aboxFile;
			consFilePathLoaded = consFile;
			setReady();
			ccthread = new PropertiesMastroConsistencyCheckThread(this);
			hasCCRun = false;
			return true;
		}
	}

	@Override
	public void reset() {
		// Drops the log, the channels, the typing maps, the core model and the loaded paths. df,
		// closure, the axiom maps, the equivalence structures, the reformulator, the unfolder and
		// the processor keep their values.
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


	@Override
	public String createTimeStamp() {
		// Fields are joined with "_". Month, day, hour, minute and second get a leading zero, but
		// milliseconds do not; for example, month index 0 prints "01" and millisecond 7 prints
		// "7".
		Calendar tstamp = Calendar.getInstance();
		String year = String.valueOf(tstamp.get(Calendar.YEAR));
		String month = String.valueOf((tstamp.get(Calendar.MONTH) + 1) <= 9 ? "0" + (tstamp.get(Calendar.MONTH) + 1) : (tstamp.get(Calendar.MONTH) + 1));
		String day = String.valueOf(tstamp.get(Calendar.DAY_OF_MONTH) <= 9 ? "0" + tstamp.get(Calendar.DAY_OF_MONTH) : tstamp.get(Calendar.DAY_OF_MONTH));
		String hour =  String.valueOf(tstamp.get(Calendar.HOUR_OF_DAY) <= 9 ? "0" + tstamp.get(Calendar.HOUR_OF_DAY) : tstamp.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(tstamp.get(Calendar.MINUTE) <= 9 ? "0" + tstamp.get(Calendar.MINUTE) : tstamp.get(Calendar.MINUTE));
		String second = String.valueOf(tstamp.get(Calendar.SECOND) <= 9 ? "0" + tstamp.get(Calendar.SECOND) : tstamp.get(Calendar.SECOND));
		String millsecond = String.valueOf(tstamp.get(Calendar.MILLISECOND));
		return new StringBuilder(year).append("_").append(month).append("_").append(day).append("_").append(hour).append("_").append(minute).append("_").append(second).append("_").append(millsecond).toString();
	}

	@Override
	public boolean createFolder(String path) {
		File f = new File(path);
		// An existing directory counts as success. If a regular file already has this path, mkdirs
		// returns false.
		if (f.exists() && f.isDirectory())
			return true;
		return f.mkdirs();
	}

	@Override
	public boolean moveFile(String source, String target){
		File sourceFile = new File(source);
		File targetFile = new File(target);
		// Refuses a missing source and never overwrites an existing target. The move itself is
		// File.renameTo, whose result is returned.
		if (!sourceFile.exists()) {
			addLogMessage("[ERROR] copying file: missing source file");
			return false;
		}
		if (targetFile.exists()) {
			addLogMessage("[ERROR] copying file: target file already exists");
			return false;
		}
		return sourceFile.renameTo(targetFile);
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean loadFile(String name, String content) {
		// The Base64 text is decoded and turned into a String with the platform default charset
		// before any check runs.
		String decoded = new String(Base64.decodeBase64(content));
		if (uploadFilePath == null) {
			addLogMessage("[ERROR] missing upload file path in configuration file!");
			return false;
		}
		String fileName = new StringBuilder(uploadFilePath).append(File.separator).append(name).toString();
		File f = new File(fileName);
		try {
			// The containment check comes before the existence check, so names that resolve
			// outside the upload folder are refused whether or not the file exists.
			if (!isInUploadFolder(f)) {
				addLogMessage(new StringBuilder("[ERROR] file ").append(fileName).append(" is outside the upload folder!").toString());
				return false;
			}
			if (f.exists()) {
				addLogMessage(new StringBuilder("[ERROR] file ").append(fileName).append(" already exists!").toString());
				return false;
			}
			// Copies line by line with newLine, so line endings become the platform's and the file
			// always ends with a line break. Empty content creates an empty file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			BufferedReader reader = new BufferedReader(new StringReader(decoded));
			try {
				String line = reader.readLine();
				while (line != null) {
					writer.write(line);
					writer.newLine();
					writer.flush();
					line = reader.readLine();
				}
			} finally {
				writer.close();
			}
			reader.close();
			return true;
		} catch (IOException e) {
			addLogMessage(new StringBuilder("[ERROR] problem writing file ").append(fileName).append(": ").append(e.getMessage()).toString());
			return false;
		}
	}

	private boolean isInUploadFolder(File f) throws IOException {
		// Both paths are made canonical, then the file's parent chain is walked up. For example,
		// with upload folder U, "a.txt" and "sub/a.txt" reach U and are accepted, while "../a.txt"
		// resolves above U, never reaches it, and is refused.
		File base = new File(uploadFilePath + File.separator).getCanonicalFile();
		for (File p = f.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
			if (p.equals(base))
				return true;
		}
		return false;
	}

	@Override
	public String getUploadFilePath() {
		if (uploadFilePath == null)
			return "UPLOAD FILE PATH NOT SET";
		return uploadFilePath;
	}

	@Override
	public boolean updateTBoxFile(String name) {
		// Requires a loaded system, because the target is the TBox path recorded at load time.
		if (!isReady()) {
			addLogMessage("[WARNING] the system is not ready!");
			return false;
		}
		if (uploadFilePath == null) {
			addLogMessage("[ERROR] missing upload file path in configuration file!");
			return false;
		}
		// The source name is joined with "/" and must resolve inside the upload folder.
		File source = new File(new StringBuilder(uploadFilePath).append("/").append(name).toString());
		File target = new File(tboxFilePathLoaded);
		try {
			if (!isInUploadFolder(source)) {
				addLogMessage(new StringBuilder("[ERROR] updateTBoxFile: source file is outside the upload folder: ").append(name).toString());
				return false;
			}
		} catch (IOException e) {
			addLogMessage(new StringBuilder("[ERROR] updateTBoxFile: problem reading source file ").append(name).append(": ").append(e.getMessage()).toString());
			return false;
		}
		if (!source.exists()) {
			addLogMessage(new StringBuilder("[ERROR] updateTBoxFile: missing souce file in upload folder: ").append(name).toString());
			return false;
		}
		if (!target.exists()) {
			addLogMessage("[ERROR] updateTBoxFile: missing TBox file");
			return false;
		}
		Calendar tstamp = Calendar.getInstance();
		// The backup suffix uses unpadded fields, so month 3 appears as "_3". The milliseconds
		// keep backups made within the same second apart.
		String timestamp = new StringBuilder("_").append(tstamp.get(Calendar.YEAR)).append("_")
				.append(tstamp.get(Calendar.MONTH) + 1).append("_")
				.append(tstamp.get(Calendar.DAY_OF_MONTH)).append("_")
				.append(tstamp.get(Calendar.HOUR_OF_DAY)).append("_")
				.append(tstamp.get(Calendar.MINUTE)).append("_")
				.append(tstamp.get(Calendar.SECOND)).append("_")
				.append(tstamp.get(Calendar.MILLISECOND)).toString();
		File backup = new File(new StringBuilder(tboxFilePathLoaded).append(timestamp).toString());
		// The current TBox is renamed aside before the upload is moved in. If that second move
		// fails, renaming the backup back is attempted. The ontology in memory is not rebuilt
		// here.
		if (!target.renameTo(backup)) {
			addLogMessage("[ERROR] updateTBoxFile: cannot move aside the current TBox file");
			return false;
		}
		if (!source.renameTo(target)) {
			if (!backup.renameTo(target))
				addLogMessage("[ERROR] updateTBoxFile: cannot restore the previous TBox file");
			addLogMessage("[ERROR] updateTBoxFile: cannot move the source file into place");
			return false;
		}
		return true;
	}



	/**
	 * Set by areOWLFilesDifferent; the has*Changed methods throw until it holds a comparison.
	 */
	private OntoGap ontoGap = null;

	@Override
	public boolean areOWLFilesDifferent(String file1, String file2) {
		// Each file gets its own OWL manager, so two versions that share an ontology IRI can both
		// be loaded.
		OWLOntologyManager manager1 = OWLManager.createOWLOntologyManager();
		OWLOntologyManager manager2 = OWLManager.createOWLOntologyManager();
		File fileTarget = new File(file1); 
		File fileTest = new File(file2);

		if(!fileTarget.exists()){
			addLogMessage(new StringBuilder("[ERROR] Cannot find target ontology file:  ").append(file1).toString());
			throw new MastroRuntimeException("File "+file1+" does not exist");
		}
		if(!fileTest.exists()){
			addLogMessage(new StringBuilder("[ERROR] Cannot find test ontology file:  ").append(file2).toString());
			throw new MastroRuntimeException("File "+file2+" does not exist");
		}
		OWLOntology target =null;
		OWLOntology test =null;

		try {
			target = manager1.loadOntologyFromOntologyDocument(fileTarget);
		} catch (OWLOntologyCreationException e) {
			addLogMessage(new StringBuilder("[ERROR] Error loading target ontology from ").append(file1).append(": ").append(e.getMessage()).toString());
			throw new MastroRuntimeException(e);
		}
		try {
			test = manager2.loadOntologyFromOntologyDocument(fileTest);
		} catch (OWLOntologyCreationException e) {
			addLogMessage(new StringBuilder("[ERROR]\u00caError loading test ontology from ").append(file2).append(": ").append(e.getMessage()).toString());
			e.printStackTrace();
			throw new MastroRuntimeException(e);
		}
		try {
			// The comparison is kept in ontoGap so the has*Changed queries can read it later.
			ontoGap = new OntoGap(target, test);
		} catch (MastroReasonerException e) {
			throw new MastroRuntimeException(e);
		}

		return ontoGap.areDifferent();

	}

	@Override
	public boolean hasConceptChanged(String concept) {
		// Answers come from the last areOWLFilesDifferent comparison.
		if(ontoGap != null){
			return ontoGap.hasConceptChanged(concept);
		}else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}
	
	@Override
	public boolean hasRoleChanged(String role) {
		if(ontoGap != null){
			return ontoGap.hasRoleChanged(role);
		}else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}
	
	@Override
	public boolean hasAttributeChanged(String attribute) {
		if(ontoGap != null){
			return ontoGap.hasAttributeChanged(attribute);
		}else{
			throw new MastroRuntimeException("Initialize OntoGap with areOWLFilesDifferent()");
		}
	}


	@Override
	public boolean reloadMappings(String newMappingFile) {
		addLogMessage(new StringBuilder("[CONFIG] reloading mappings from file ").append(newMappingFile).toString());
		// ready is cleared first, and only the success path below sets it again.
		ready = false;
		
		NewGAVMappingABox locAbox;
		if(aboxFilePathLoaded == null || tbox == null){
			return false;
		} else {
			try {
				locAbox = null;
				reasonerProperties.setProperty("it.uniroma1.dis.mastro.mappingFile", newMappingFile);
				// The ABox is created again from the configured class. For NewGAVMappingABox, it
				// is replaced by a freshly parsed and configured ABox, and the schema name is read
				// from the new file.
				abox = (IABox) Class.forName(this.reasonerProperties.getProperty("quonto.ontology.abox.class")).newInstance();
				abox.configure(reasonerProperties);
				if(abox instanceof NewGAVMappingABox){
					locAbox = MappingParser.getABox(newMappingFile, df, tbox, null, blocks);
					locAbox.configure(reasonerProperties);
					abox = locAbox;
					this.schema = MappingParser.getDataSourceSchemaName(newMappingFile);
				}else if(abox instanceof MappingRewriterABox){
					this.schema = MappingRewriterParser.getDataSourceSchema(newMappingFile);
				}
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
			} catch (InstantiationException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (DOMException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			}

			try {
				// The new ontology and core instance are both built before either field is
				// assigned, so a failure while building leaves the previous pair in place.
				IOntology newOnto = df.getNewOntology(tbox, abox);
				QuontoCoreInstance newQuonto = new QuontoCoreInstance(newOnto);
				this.onto = newOnto;
				this.quonto = newQuonto;
				this.aboxFilePathLoaded = newMappingFile;
				reasonerProperties.setProperty("it.uniroma1.dis.mastro.mappingFile", aboxFilePathLoaded);

				// A new unfolder gets the same configure, setOntology, setDomainFactory and init
				// order as in createOntology. The reformulator, processor and closure are kept.
				unfolder = (IQueryUnfolder) Class.forName(reasonerProperties.getProperty("mastro.abox.unfolder.class")).newInstance();
				unfolder.configure(reasonerProperties);
				unfolder.setOntology(onto);
				unfolder.setDomainFactory(df);
				unfolder.init();

				if(unfolder instanceof QueryMappingRewriter){
					QueryMappingRewriter u = (QueryMappingRewriter) unfolder;
					blocks = u.getBlockDefinitions();
				}

				setReady();
				addLogMessage("[CONFIG] mappings reloaded correctely!");
				return true;
			} catch (OntologyAlphabetException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (UnsupportedLanguageException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (QuOntoConfigurationException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (QuOntoUnfolderException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (InstantiationException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				addLogMessage(new StringBuilder("[ERROR] ").append(e.getMessage()).toString());
				throw new MastroRuntimeException(new StringBuilder("[ERROR]").append(e.getMessage()).toString());
			}

		}
	}


	/**
	 * Takes the given property file and checks if all properties are defined.  
	 * <p>
	 * throws MastroPropertyNotFoundException if a property is not found
	 */
	public static void controlConfiguration(Properties properties) throws MastroPropertyNotFoundException {
		// Only presence is checked: a key mapped to an empty string passes. Keys are checked in a
		// fixed order, and the first missing one is reported.
		if(properties.getProperty("quonto.core.reformulator.class") == null)
			throw new MastroPropertyNotFoundException("The property: quonto.core.reformulator.class is not defined!");
		if(properties.getProperty("mastro.abox.unfolder.class") == null)
			throw new MastroPropertyNotFoundException("The property: mastro.abox.unfolder.class is not defined!");
		if(properties.getProperty("mastro.abox.unfolder.processor.class") == null)
			throw new MastroPropertyNotFoundException("The property: mastro.abox.unfolder.processor.class is not defined!");
		if(properties.getProperty("quonto.ontology.abox.class") == null)
			throw new MastroPropertyNotFoundException("The property: quonto.ontology.abox.class is not defined!");
		if(properties.getProperty("quonto.core.deductive.closure.processor") == null)
			throw new MastroPropertyNotFoundException("The property: quonto.core.deductive.closure.processor is not defined!");
		if(properties.getProperty("it.uniroma1.dis.presto.TMCReplaceSubqueryFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.presto.TMCReplaceSubqueryFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mastro.MCReplaceSubqueryFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mastro.MCReplaceSubqueryFlag is not defined!");		
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderPolynomialCleaningFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderInclusionDisjointnessOptimizationFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderDistinctFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderDistinctFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderSingleSQLStatementFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.AutomaticBlockCreation") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.AutomaticBlockCreation is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.minPercentageOfEliminatedIntermediateQueriesForAutomaticBlockCreation is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.UnfolderGenerateObjectIdentifierFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.evaluation.ScrollableFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.ScrollableFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.evaluation.SequentialFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.SequentialFlag is not defined!");
		if(properties.getProperty("it.uniroma1.dis.mapping.evaluation.ParallelFlag") == null)
			throw new MastroPropertyNotFoundException("The property: it.uniroma1.dis.mapping.evaluation.ParallelFlag is not defined!");
	}
}
