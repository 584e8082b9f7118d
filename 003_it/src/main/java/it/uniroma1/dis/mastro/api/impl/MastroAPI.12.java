package it.uniroma1.dis.mastro.api.impl;

import com.quavidor.unfold.mastro.MastroUnfolder;
import com.quavidor.unfold.model.IRITemplateManagerException;
import com.quavidor.unfold.model.json.JSONQueryCatalog;
import com.quavidor.unfold.model.json.JSONQueryCatalogEntry;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.tools.GraphMLReferenceHandler;
import it.uniroma1.dis.mastro.parsers.MappingParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.obda.OBDALogger;
import it.uniroma1.dis.obda.OBDAQueryManager;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoConfigurationException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.core.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.NewGAVMappingABox;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;
import it.uniroma1.dis.quonto.mapping.xml.MappingRewriterParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Holds the loaded TBox and ABox, the query unfolder and processor built from class names in the
 * reasoner properties, and the open query channels.
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable {
	

	
	/**
	 * True only after a complete load or reload; reloadMappings and reset clear it.
	 */
	private boolean ready;
	private boolean error = false;
	private QuontoCoreInstance quonto;	
	private IQueryUnfolder unfolder;
	private IUnfolderProcessor processor;
	private IABox abox;
	private ITBox tbox;
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();
	private List<EQLQueryThread> eqlChannels = new LinkedList<EQLQueryThread>();
	/**
	 * Block definitions from the last QueryMappingRewriter unfolder, used when parsing
	 * NewGAVMappingABox mappings.
	 */
	private List<BlockDefinition> blocks = new LinkedList<BlockDefinition>();
	
	private Properties reasonerProperties = new Properties();
	private String propertiesFilePath;
	private String tboxFilePathLoaded;
	private String aboxFilePathLoaded;
	private String schema;
	private IDomainFactory df;
	private IOntology onto;
	/**
	 * Cached OWL form of the TBox, read from tboxFilePathLoaded on the first refresh that needs
	 * it.
	 */
	private OWLOntology owlOntology;
	
	private OBDALogger logger;
	
	/**
	 * Log types from a bar-separated setting, each trimmed.
	 */
	private List<String> logTypesEnabled = new LinkedList<String>();
	private List<String> initMessages = new LinkedList<String>();
	
	/**
	 * QueryManager receives this during field initialization, so fields declared below (ccthread,
	 * graphRef, hasCCRun, the catalog) are still at their defaults while its constructor runs.
	 */
	private OBDAQueryManager queryManager = new QueryManager(this);

	private PropertiesMastroConsistencyCheckThread ccthread;
	private GraphMLReferenceHandler graphRef = new GraphMLReferenceHandler();
	
	private boolean hasCCRun = false;
	private JSONQueryCatalog jsonQueryCatalog;
	private String jsonQueryCatalogFilePath;
	/**
	 * Stays -1 until setInitializationTime is called.
	 */
	private long inizializationTime = -1;
	
	@Override
	public boolean refreshMappings() {
		/* initialize the unfolder */
		try {
			initMessages.add("Initializing the unfolder");
			unfolder = (IQueryUnfolder) Class.forName(
					reasonerProperties.getProperty("mastro.abox.unfolder.class"))
					.newInstance();
		} catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException(
					"Cannot find concrete unfolder class: " + e.getMessage());
		}

		try {
			// The unfolder is configured, given ontology and factory, and only then initialized;
			// init relies on those being set.
			unfolder.configure(reasonerProperties);
			unfolder.setOntology(getOntology());
			unfolder.setDomainFactory(df);
			unfolder.init();
			
			if (unfolder instanceof MastroUnfolder){
				MastroUnfolder unf = (MastroUnfolder)unfolder;

				
				if (this.abox instanceof MappingRewriterABox){
					MappingRewriterABox mrabox = (MappingRewriterABox)this.abox;
					
					// Complex mappings are only passed on when both the unfolder and the ABox are
					// of these concrete types.
					mrabox.setComplexMapping(unf.getComplexMappings());
					
					/* load the OWL ontology from the TBox file if not loaded yet */
					if (owlOntology == null){
						OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
						File owlFile = new File(tboxFilePathLoaded);
						owlOntology = manager.loadOntologyFromOntologyDocument(owlFile);
					}
					loadOWLAssertions(owlOntology);
						
				}	
		}
			
			if(unfolder instanceof QueryMappingRewriter) {
				QueryMappingRewriter u = (QueryMappingRewriter)unfolder;
				this.blocks = u.getBlockDefinitions(); 
			}

		} catch (QuOntoConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (QuOntoUnfolderException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (ParsingException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (PrefixManagerException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (OWLOntologyCreationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (ClassNotFoundException | DOMException | SAXException | IOException
				| SQLException | DataLevelConfigurationException | DataLevelSQLError
				| UnrecognizedTypeException | OntologyAlphabetException
				| InclusionAssertionException | UnsupportedLanguageException
				| SparqlUCQLanguageException | ConstraintMalformedException
				| OntologyPredicateMappingMalformedException | ParserConfigurationException
				| MappingRewriterStructureException | MappingMalformedException 
				| TermMappingMalformedException | PrimitiveViewMalformedException 
				| IRITemplateManagerException	e) {
			setError(e);						
			throw new QuontoPreconditionException(e);
		}

		// Every failure above and below throws, so the method returns only after both the unfolder
		// and the processor were built.
		boolean unfolderInitialized = false;
		boolean unfolderProcessorInitialized = false;
		try {
			unfolderInitialized = true;
			/* initialize the unfolder processor */
			initMessages.add("Initializing the unfolder processor");
			processor = (IUnfolderProcessor) Class.forName(
					reasonerProperties.getProperty("mastro.abox.unfolder.processor.class"))
					.newInstance();
		} catch (InstantiationException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (IllegalAccessException e) {
			setError(e);
			throw new QuontoPreconditionException("Cannot instantiate unfolder: "
					+ e.getMessage());
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new QuontoPreconditionException(
					"Cannot find concrete unfolder class: " + e.getMessage());
		}

		try {
			processor.configure(reasonerProperties);
			processor.setDomainFactory(df);
			// The processor gets the onto field, while the unfolder above gets getOntology().
			processor.setOntology(onto);
			processor.init();
			unfolderProcessorInitialized=true;
		} catch (QuOntoConfigurationException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (QuOntoReformulatorException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		} catch (InterruptedException e) {
			setError(e);
			throw new QuontoPreconditionException(e);
		}
		
		if(unfolderInitialized && unfolderProcessorInitialized) return true;
		else return false;
	}

	@Override
	public boolean reloadGraphMLReferences(String newGraphMLReferencesFile) {
		// The handler is replaced before loading, so a failed load drops the previous references
		// instead of keeping them.
		graphRef = new GraphMLReferenceHandler();
		boolean mapsLoaded = false;
		try {
			graphRef.load(newGraphMLReferencesFile);
			mapsLoaded = true;
		} catch (ParserConfigurationException e) {
			this.addLogMessage("MASTRO", "ERROR", e.getMessage());
			setError(e);
		} catch (SAXException e) {
			this.addLogMessage("MASTRO", "ERROR", e.getMessage());
			setError(e);
		} catch (IOException e) {
			this.addLogMessage("MASTRO", "ERROR", e.getMessage());
			setError(e);
		}
		if(mapsLoaded==false) {
			this.addLogMessage("MASTRO", "WARNING", "Cannot load GraphML reference file: links to graphs will not be available");
		}
		return mapsLoaded;
	}
	
	
	@Override
	@SuppressWarnings("deprecation")
	public boolean reloadMappings(String newMappingFile) {
		boolean ok = false;
		this.addLogMessage("MASTRO", "CONFIG", "reloading mappings from file " + newMappingFile);
		// Ready stays false unless the whole reload reaches setReady; with no loaded mapping file
		// or TBox the method returns false straight away.
		this.ready = false;
		NewGAVMappingABox locAbox = null;
		if (this.aboxFilePathLoaded != null && this.tbox != null) {
			try {
				// The new path is put into the properties before the ABox is created, so configure
				// below already sees the new mapping file.
				this.reasonerProperties.setProperty("input.file.mappings",
						newMappingFile);
				this.abox = (IABox) Class.forName(
						reasonerProperties
								.getProperty("quonto.ontology.abox.class")).newInstance();
				this.abox.configure(reasonerProperties);
				// A NewGAVMappingABox is replaced by one parsed from the file with the current
				// block definitions; a MappingRewriterABox keeps the configured instance and only
				// the schema name is read.
				if (this.abox instanceof NewGAVMappingABox) {
					locAbox = MappingParser.getABox(newMappingFile, df, tbox, null, blocks);
					locAbox.configure(reasonerProperties);
					this.abox = locAbox;
					this.schema = MappingParser.getDataSourceSchemaName(newMappingFile);
				} else if (this.abox instanceof MappingRewriterABox) {
					this.schema = MappingRewriterParser.getDataSourceSchema(newMappingFile);
				}
			} catch (it.uniroma1.dis.quonto.core.mapping.exceptions.MappingMalformedException e) {
				// Any failure here leaves ready false and may leave abox replaced while onto,
				// quonto and unfolder still belong to the old mappings.
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (DataLevelConfigurationException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (UnrecognizedTypeException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (SQLException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (IOException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (OntologyAlphabetException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());

			} catch (UnsupportedLanguageException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (ClassNotFoundException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (DataLevelSQLError e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (SAXException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (TermMappingMalformedException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (InstantiationException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (IllegalAccessException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (DOMException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			}

			// RELOAD
			try {
				IOntology newOnto = df.getNewOntology(tbox, this.abox);
				QuontoCoreInstance newQuonto = new QuontoCoreInstance(newOnto);

				// drop old ontology and quonto
				this.onto = newOnto;
				this.quonto = newQuonto;
				
				// The loaded path is updated only after the new ontology exists; an earlier
				// failure keeps the previous path.
				this.aboxFilePathLoaded = newMappingFile;
				this.reasonerProperties.setProperty("input.file.mappings",
						this.aboxFilePathLoaded);
				// initialize the unfolder
				this.unfolder = (IQueryUnfolder) Class.forName(
						this.reasonerProperties
								.getProperty("mastro.abox.unfolder.class"))
						.newInstance();
				this.unfolder.configure(this.reasonerProperties);
				this.unfolder.setOntology(this.onto);
				this.unfolder.setDomainFactory(this.df);
				this.unfolder.init();
				
				// Blocks are refreshed from the new unfolder so the next reload of a
				// NewGAVMappingABox parses with them; the processor is not rebuilt here.
				if(this.unfolder instanceof QueryMappingRewriter) {
					QueryMappingRewriter u = (QueryMappingRewriter)unfolder;
					this.blocks = u.getBlockDefinitions(); 
				}

				this.setReady();
				this.addLogMessage("MASTRO", "CONFIG", "mappings reloaded correctely!");
				ok = true;

			} catch (OntologyAlphabetException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (UnsupportedLanguageException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (QuOntoConfigurationException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (QuOntoUnfolderException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (InstantiationException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (IllegalAccessException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (ClassNotFoundException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (ParsingException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			} catch (PrefixManagerException e) {
				setError(e);
				this.addLogMessage("MASTRO", "ERROR", ""+e.getMessage());
				throw new MastroRuntimeException("[ERROR]"+e.getMessage());
			}
		}
		return ok;
	}


	@Override
	public void reloadProperties() {
		if(this.propertiesFilePath == null) {
			this.addLogMessage("WARNING: cannot find propertiesFilePath, properties wont be reloaded ");
			return;
		}
		Properties act = new Properties();
		
		try {
			// Properties.load adds and overwrites keys without clearing, so keys missing from the
			// file keep their old values.
			reasonerProperties.load(new FileInputStream(this.propertiesFilePath));
			// A second, fresh Properties is read to get the logger setting from the file alone.
			act.load(new FileInputStream(this.propertiesFilePath));
			String enabled = act.getProperty("mastro.system.dblogger.enabled");
			String parts[] = enabled.split("\\|");
			this.logTypesEnabled = new LinkedList<String>();
			for (String s : parts) {
				this.logTypesEnabled.add(s.trim());
			}
			
		} catch (FileNotFoundException e) {
			// On a read error the previous log types are kept and the failure is only printed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeAllQueries() {
		queryManager.removeAllQueries();
	}
	
	public int removeManagedPrefix(String prefix) {
		return 0;
	}
	
	@Override
	public void removeQuery(String id) {
		queryManager.removeQuery(id);
	}

	@Override
	public void reset() {
		this.addLogMessage("SYSTEM", "RESET",
				" - - - - - - - R E S E T T I N G    T H E    S Y S T E M - - - - - - -");
		// The reset message goes to the old logger, since the new one is created after it.
		logger = new LoggerBean();
		// Channel lists are replaced, not closed; properties, unfolder, processor, blocks, the OWL
		// ontology and the error flag are kept.
		channels = new LinkedList<OBDAQueryThread>();
		eqlChannels = new LinkedList<EQLQueryThread>();
		onto = null;
		tbox = null;
		abox = null;
		quonto = null;
		this.ccthread=null;
		this.hasCCRun =false;
		this.ready = false;
		this.tboxFilePathLoaded = null;
		this.aboxFilePathLoaded = null;
	}
	@Override
	public void resetConsistencyCheckStatus(){
		this.hasCCRun= false;
		// A new consistency check thread object is created here but not started.
		this.ccthread = new PropertiesMastroConsistencyCheckThread(this);
	}

	@Override
	public void resetError() {
		error = false;
	}

	public int saveQuery(String query_code, String query_id, String query_descr,
			int disable_ont_rew, int ont_rew_shown, int mapp_rew_shown, int rrp,
			int results_displayed) {
		return 0;
	}

	public int saveQueryInQueryCatalog(String user, String queryID, String queryCode,
			String queryDescr) {

		JSONQueryCatalogEntry entry = new JSONQueryCatalogEntry();
		entry.setQueryCode(queryCode);
		entry.setQueryDescr(queryDescr);
		entry.setQueryID(queryID);
		
		
		// The catalog must be loaded before this call; each save rewrites the whole catalog file,
		// and 0 is returned on success.
		jsonQueryCatalog.saveQuery(user, entry);
		JSONQueryCatalog.writeToFile(jsonQueryCatalog, jsonQueryCatalogFilePath);
		return 0;
	}

	@Override
	public boolean setDataSource(String datasourceName) throws QuOntoReformulatorException {
		// Each pass closes channel 0, so this loop ends only if closing a channel also removes it
		// from the list; channels go before the data source they read from is swapped.
		while (channels.isEmpty() == false) {
			this.closeQueryChannel(0);
		}
		while (eqlChannels.isEmpty() == false) {
			this.closeEQLQueryChannel(0);
		}
		this.getIUnfolderProcessor().setDataSourceName(datasourceName);
		// The processor's manager for the new source becomes the one shared by the ABox and the
		// unfolder, so both query the same connection.
		AbstractDataSourceManager sm = this.getIUnfolderProcessor().
				getDataSource();
		try {
			this.abox.getDataSourceManager().closeConnection();
			this.getIQueryUnfolder().getDataSourceManager().closeConnection();
		} catch (DataLevelSQLError e) {
			e.printStackTrace();
		}
		this.abox.setDataSourceManager(sm);
		this.getIQueryUnfolder().setDataSourceManager(sm);
		return true;
	}

	@Override
	public void setEnabledLogType(String enabled) {
		// The bar is escaped because split takes a regex; "ERROR | CONFIG" gives ["ERROR",
		// "CONFIG"], and an empty string gives one empty entry.
		String parts[] = enabled.split("\\|");
		this.logTypesEnabled = new LinkedList<String>();
		for (String s : parts) {
			this.logTypesEnabled.add(s.trim());
		}
	}

	public void setError(boolean isError) {
		error = isError;
	}
	
	public void setHasConsistencyCheckRun(boolean hasRun){
		this.hasCCRun = hasRun;
	}
	
	public void setInitializationTime (long itime){
		this.inizializationTime = itime;
	}
	
}
