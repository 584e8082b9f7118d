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
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.reformulation.QueryReformulator;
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

/**
 * Ontology API configured from a mastro.properties file. The constructor always loads the
 * configuration, and builds the ontology only when autoinit is enabled there.
 */
public class PropertiesMastroOntologyAPI implements IMastroOntologyAPI {

	static Logger logger2 = LoggerFactory.getLogger(PropertiesMastroOntologyAPI.class);
	private OBDALogger logger;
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
	private Collection<IInclusionAssertion> closure;
	private Collection<IEqlConstraint> eqlc;
	private String schema;
	private List<String> rejectedAxioms;
	private List<String> approximatedAxioms;
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	private List<String> currentUnfolding = new LinkedList<String>();

	private boolean ready;
	private String owlFileName = null;

	private Map<String, List<String>> conceptOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> conceptNonOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> roleNonOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> attributeOwlAxiom = new HashMap<String, List<String>>();
	private Map<String, List<String>> attributeNonOwlAxiom = new HashMap<String, List<String>>();

	private Map<String, List<String>> relevantAttributesOnTypings = new HashMap<String, List<String>>();
	private Map<String, List<String>> relevantRolesOnTypings = new HashMap<String, List<String>>();

	private Map<String, List<String>> orTypingsOnRolesDomain = new HashMap<String, List<String>>();
	private Map<String, List<String>> orTypingsOnRolesRange = new HashMap<String, List<String>>();

	private Map<String, List<String>> orTypingsOnAttributesDomain = new HashMap<String, List<String>>();

	private EquivalentConceptsStructure equivalentConcepts;
	private EquivalentRolesStructure equivalentRoles;
	private EquivalentAttributesStructure equivalentAttributes;

	private String uploadFilePath;

	private String tboxFilePathLoaded;
	private String aboxFilePathLoaded;
	private String consFilePathLoaded;

	private PropertiesMastroConsistencyCheckThread ccthread;
	private boolean hasCCRun;

	private Properties reasonerProperties = new Properties();

	private IQueryReformulator reformulator;
	private IQueryUnfolder unfolder;
	private IUnfolderProcessor processor;

	@Override
	public QueryReformulator getReformulator() {
		// Always throws. Callers must use getIQueryReformulator, which returns the
		// IQueryReformulator field instead of a QueryReformulator.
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

	// Looks for mastro.properties in a fixed location, then in the working directory, then in the user's home.
	private void loadPropertiesFile() {

		File attempt = new File("/home/quonto/mastro.properties");
		boolean found = false;
		addLogMessage("[CONFIG] searching for configuration file at " + attempt.getAbsolutePath() + "... missing!");

		if (attempt.exists()) {
			try {
				reasonerProperties.load(new FileInputStream(attempt));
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

		attempt = new File(System.getProperty("user.dir") + File.separator + "mastro.properties");

		// The !found guard means a later location is read only when no earlier load succeeded. A
		// load that threw an IOException leaves found false, so the search goes on to the next
		// path.
		if (!found && attempt.exists()) {
			try {
				reasonerProperties.load(new FileInputStream(attempt));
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

		attempt = new File(System.getProperty("user.home") + File.separator + "mastro.properties");

		if (!found && attempt.exists()) {
			try {
				reasonerProperties.load(new FileInputStream(attempt));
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

		// The upload folder is read only when some properties file loaded. Otherwise every setting
		// falls back to defaults.
		if (found) {
			String ufp = reasonerProperties.getProperty("mastro.system.upload.folder");

			// A missing or empty value leaves uploadFilePath null. A path that does not exist or
			// is not a directory is still stored and only produces warnings. A missing path raises
			// both warnings, since it is also not a directory.
			if (ufp != null && !ufp.equals("")) {
				this.uploadFilePath = ufp;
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

	public PropertiesMastroOntologyAPI() {

		logger = new LoggerBean();

		this.loadPropertiesFile();

		// Defaults to false. Boolean.parseBoolean gives true only for "true" in any letter case,
		// so a value such as "yes" or "1" leaves autoinit off.
		boolean autoInit = false;
		try {
			String ai = reasonerProperties.getProperty("mastro.system.autoinit");
			if (ai != null && !ai.equals(""))
				autoInit = Boolean.parseBoolean(ai);
		} catch (Throwable t) {

			this.addLogMessage("[ERROR] Cannot decode autoinit parameter...");

		}

		// Without autoinit, construction ends here with only the configuration loaded. The
		// instance is not marked ready, and no consistency-check thread exists.
		if (!autoInit)
			return;

		String tboxFile = reasonerProperties.getProperty("input.file.tbox");
		String aboxFile = reasonerProperties.getProperty("input.file.mappings");
		String consFile = reasonerProperties.getProperty("input.file.constraints");
		// All three keys must be present, or initialization is skipped with no error. A key that
		// is present but blank or whitespace-only aborts construction.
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

				// The TBox and mapping paths are copied into the properties before
				// controlConfiguration receives them. The constraints path is passed only to
				// createOntology.
				this.reasonerProperties.setProperty("it.uniroma1.dis.mastro.ontoFile", tboxFile);
				this.reasonerProperties.setProperty("it.uniroma1.dis.mastro.mappingFile", aboxFile);
				controlConfiguration(reasonerProperties);
				// The arguments follow createOntology's order (TBox, constraints, mappings), not
				// the order the keys are read in.
				this.createOntology(tboxFile, consFile, aboxFile);



			} catch (OBDAReasonerException e) {
				// Each checked failure is logged and then rethrown as MastroRuntimeException, so
				// the constructor throws only unchecked exceptions.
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

			// A normal return from createOntology is not enough. If any of these four fields is
			// still null, construction aborts.
			if (onto == null || tbox == null || abox == null || quonto == null) {
				this.addLogMessage("[ERROR] cannot initialize the ontology");

				throw new MastroRuntimeException("Cannot initialize the ontology");
			}

			this.addLogMessage("[MASTRO] Instance initialized");

			// The loaded paths are recorded only after the null check passes, so they always
			// describe a fully initialized ontology.
			this.tboxFilePathLoaded = tboxFile;
			this.aboxFilePathLoaded = aboxFile;
			this.consFilePathLoaded = consFile;

			this.setReady();

			// The consistency-check thread is created but not started here. hasCCRun = false
			// records that no check has run yet.
			ccthread = new PropertiesMastroConsistencyCheckThread(PropertiesMastroOntologyAPI.this);
			this.hasCCRun = false;

		}
	}

	@Override
	public void createOntology(String tboxFileName, String constraintsFileName, String aboxFileName) throws OBDAReasonerException, ClassNotFoundException, SQLException {
		logger2.debug("creating ontology");
		// Delegates to the four-argument overload with the flag set to true.
		createOntology(tboxFileName, constraintsFileName, aboxFileName, true);
		logger2.debug("created ontology");
	}

}
