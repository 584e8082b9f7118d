package it.uniroma1.dis.mastro.api.impl;
import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.mastro.stream.queries.OBDAStreamQueryThread;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.mastro.stream.queries.monitor.QueryRecordDetail;
import com.quavidor.unfold.model.IRITemplateManagerException;
import com.quavidor.unfold.model.json.JSONParserResult;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.exceptions.MastroPropertyNotFoundException;
import it.uniroma1.dis.mastro.api.tools.GraphMLReferenceHandler;
import it.uniroma1.dis.mastro.parsers.MastroOWLParser;
import it.uniroma1.dis.mastro.parsers.SparqlConstructParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.MastroSPARQLConstructParserException;
import it.uniroma1.dis.mastro.rdf.thread.impl.RDFDatasetCreationManager;
import it.uniroma1.dis.obda.OBDAIntensionalReasoner;
import it.uniroma1.dis.obda.OBDAQueryManager;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.core.mapping.exceptions.MappingMalformedException;
import it.uniroma1.dis.quonto.core.mapping.exceptions.TermMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.domain.IOntologyPredicateMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.MappingRewriterABox;
import it.uniroma1.dis.quonto.mapping.domain.impl.PrimitiveView;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;
import it.uniroma1.dis.quonto.mapping.exceptions.OntologyPredicateMappingMalformedException;
import it.uniroma1.dis.quonto.mapping.exceptions.PrimitiveViewMalformedException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.json.JSONObject;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class MastroAPI implements IMastroOntologyAPI, Serializable {
	
	/**
	 * the unique ABOX object handled by the object
	 */
	private IABox abox;	
	
	/**
	 * the path of the mappings file currently loaded
	 */
	private String aboxFilePathLoaded;
	
	/**
	 * the consistency check thread
	 */
	private PropertiesMastroConsistencyCheckThread ccthread;
	
	/**
	 * the set of channels (parallel consult threads) 
	 * available to the client
	 */
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();
	
	/**
	 * the domain model object
	 */
	private IDomainFactory df;
	
	/**
	 * the handler of the references to graphs created
	 * with an external tool (like GraphML)
	 */
	private GraphMLReferenceHandler graphRef = new GraphMLReferenceHandler();
	
	/**
	 * a boolean telling if consistency has already
	 * been checked
	 */
	private boolean hasCCRun = false;
	
	/**
	 * the intensional reasoner used by the object
	 */
	private OBDAIntensionalReasoner intensionalReasoner;
	
	/**
	 * the tracker of query progress
	 */
	private IOBDAQueryMonitor obdaQueryMonitor;
	
	/**
	 * the unique ontology manager handled by the object
	 */
	private IOntology onto;
	
	/**
	 * the identifier of the loaded project
	 */
	private String projectId = "ULISSE";

	/**
	 * The query manager implementation
	 * used to load and retrieve queries
	 */
	private OBDAQueryManager queryManager = new QueryManager(this);

	/**
	 * the unique QuOnto core instance handled by the object
	 */
	private QuontoCoreInstance quonto;

	/**
	 * a boolean telling if QuOnto and the OBDA reasoner have been
	 * properly initialized
	 */
	private boolean ready;
	
	/**
	 * a reference to the properties object used to initialize
	 * the reasoner
	 */
	private Properties reasonerProperties = new Properties();
	
	/**
	 * the query runner
	 */
	private OBDAQueryRunner runner;

	/**
	 * the unique TBOX object handled by the object
	 */
	private ITBox tbox;
	
	/**
	 * the path of the TBOX file currently loaded
	 */
	private String tboxFilePathLoaded;
	
	/**
	 * the folder where files coming from the front-end
	 * of the applications exploiting the API are stored
	 */
	private String uploadFilePath;
	
	/**
	 * the manager of the thread in charge of handling incoming queries
	 * and create a corresponding RDF dataset asynchronously
	 */
	private RDFDatasetCreationManager rdfDatasetManager;
	
	/**
	 * tells whether the RDF dataset creation manager has been initialized
	 */
	private boolean rdfDatasetCreationManagerInitialized = false;
	
	
	@Override
	public boolean isInverseFunctionalRole(String roleName) {
		if (roleName.startsWith("r:"))
			roleName= roleName.substring(roleName.indexOf(':') + 1);
		
		AtomicRole test = df.getAtomicRole(roleName, true);
		FunctionalityAssertion [] functs = tbox.getFunctionalityAssertions();
		for (FunctionalityAssertion funct: functs)
			if (funct.getFuncArgument().equals(test))
				return true;
		
		return false;
	}
	
	public int isMappingRewritingShown(String query_id) {
		return 0;
	}
	
	public int isOntologyRewritingDisabled(String query_id) {
		return 0;
	}
	
	public int isOntologyRewritingShown(String query_id) {
		return 0;
	}
	
	@Override
	public boolean isQueryIDSaved(String id) {
		return queryManager.isQueryIDSaved(id);
	}
	
	
	public int isQueryResultsDirectlyExported(String query_id) {
		return 0;
	}
	
	public String isRDFDatasetAvailable(String datasetIRI) {
		if (!rdfDatasetCreationManagerInitialized){
			JSONParserResult res = new JSONParserResult();
			res.setResult(1);
			res.setMessage("The RDF dataset creation manager has not been initialized yet ");
			JSONObject o = new JSONObject(res);
			return o.toString();
		} else {
			return rdfDatasetManager.isRDFDatasetAvailable(datasetIRI);
		}
	}
	
	@Override
	public boolean isReady() {
		return ready;
	}
	
	@Override
	public boolean isRewritingEnabled(int channel) {
		return channels.get(channel).isExpansionEnabled();
	}

	@Override
	public boolean isRewritingShown(int channel) {
		return channels.get(channel).isRewritingShown();
	}

	@Override
	public boolean isUnfoldingShown(int channel) {
		return channels.get(channel).isUnfoldingShown();
	}	

	/**
	 * decodes a Base64 content and writes it as a new file
	 * into the upload folder
	 */
	@Override
	public boolean loadFile(String name, String content) {
		
		Base64.Decoder decoder = Base64.getDecoder();
        byte[] bytes = decoder.decode(content);
        String decoded = new String(bytes, StandardCharsets.US_ASCII);
		
		
		if (uploadFilePath == null) {
			addLogMessage("MASTRO", "ERROR", "missing upload file path in configuration file!");
			return false;
		}
		
		String fileName = uploadFilePath + File.separator + name;
		File f = new File(fileName);
		BufferedWriter writer;
		try {
			File uploadDir = new File(uploadFilePath).getCanonicalFile();
			if (!f.getCanonicalFile().toPath().startsWith(uploadDir.toPath())) {
				addLogMessage("MASTRO", "ERROR", "file " + fileName + " is outside the upload folder!");
				return false;
			}
			if (f.exists()) {
				addLogMessage("MASTRO", "ERROR", "file " + fileName + " already exists!");
				return false;
			}

			writer = new BufferedWriter(new FileWriter(f));
			
			BufferedReader reader = new BufferedReader(new StringReader(decoded));
			
			String line = reader.readLine();
			while (line != null) {
				writer.write(line);
				writer.newLine();
				writer.flush();
				line = reader.readLine();
				
			}
			writer.close();
			reader.close();
			
			return true;
		} catch (IOException e) {
			setError(e);
			addLogMessage("MASTRO", "ERROR", "problem writing file " + fileName + ": " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * creates the mappings and the data of an OWL ontology and adds them
	 * to the current ABox, when it is a MappingRewriterABox
	 * 
	 * @param ontology the OWL ontology (usually taken from an OWL file)
	 */
	public void loadOWLAssertions(OWLOntology ontology)
			throws OWLOntologyCreationException, ClassNotFoundException, ParsingException,
			DOMException, SAXException, IOException, SQLException, DataLevelConfigurationException,
			DataLevelSQLError, UnrecognizedTypeException, OntologyAlphabetException,
			InclusionAssertionException, UnsupportedLanguageException,
			PrefixManagerException, SparqlUCQLanguageException,
			ConstraintMalformedException, 
			OntologyPredicateMappingMalformedException, ParserConfigurationException, 
			MappingRewriterStructureException, MappingMalformedException, TermMappingMalformedException, 
			PrimitiveViewMalformedException, IRITemplateManagerException {
		
		if (abox == null || (!(abox instanceof MappingRewriterABox))) 
			return;
		
		MappingRewriterABox mrab = (MappingRewriterABox)abox;
		
		Collection<IOntologyPredicateMapping> mappings = new HashSet<>();
		Collection<PrimitiveView> pv = new HashSet<>();
		addLogMessage("Creating ABOX Mappings and data...");
		MastroOWLParser.createABoxMappingsAndData(mappings, pv, ontology, abox.getDataSourceManager());
		for (IOntologyPredicateMapping iopm:mappings)
			mrab.addIOntologyPredicateMapping(iopm);
		for (PrimitiveView v: pv)
			mrab.addPrimitiveView(v);
		addLogMessage("Creating ABOX Mappings and data... Done.");
	}
	
	

	@Override
	public boolean loadProject(String path) {
		addLogMessage("MASTRO", "INIT", "Loaging project " + path);
		
		if (path != null) 
			projectId = path.substring(path.lastIndexOf(File.separator)+1);
		
		String tboxFile =  path + File.separator + "tbox.owl";
		String aboxFile = path + File.separator + "mappings.xml";
		String consFile = path + File.separator + "constraints.txt";
		String propertiesFile = path + File.separator + "mastro.properties";
		String graphRefFile = path + File.separator + "graphml-references.xml";
		
		
		
		if (!new File(tboxFile).exists()) {
			addLogMessage("MASTRO", "ERROR", 
					"TBox specification file " + tboxFile + " not found!");
			addLogMessage("MASTRO", "INFO", "System not loaded");
			return false;
		}
		
		if (!new File(aboxFile).exists()) {
			addLogMessage("MASTRO", "ERROR", 
					"Mappings specification file " + aboxFile + " not found!");
			addLogMessage("MASTRO", "INFO", "System not loaded");
			return false;
			
			
		}
		
		if (!new File(consFile).exists()) {
			addLogMessage("MASTRO", "ERROR", 
					"Constraints specification file " + consFile + " not found!");
			addLogMessage("MASTRO", "INFO", "System not loaded");
			return false;
			
		}
		
		if (!new File(propertiesFile).exists()) {
			addLogMessage("MASTRO", "WARNING", 
					"Properties specification file " + propertiesFile + " not found!");
			addLogMessage("MASTRO", "WORKING WITH DEFAULTS", "System not loaded");
			
		}

		
		
		try {

			addLogMessage("MASTRO", "CONFIG", "Input TBox file: " + tboxFile);
			addLogMessage("MASTRO", "CONFIG", "Input Mappings file: " + aboxFile);
			addLogMessage("MASTRO", "CONFIG", "Input Constraints file: " + consFile);
			addLogMessage("MASTRO", "CONFIG", "GraphML reference file: " + graphRefFile);
			addLogMessage("MASTRO", "CONFIG", "Input Properties file: " + propertiesFile);
		
			
		
			File f = new File(propertiesFile);
			if (f.exists()) {
				reasonerProperties = new Properties();
				reasonerProperties.load(new FileInputStream(propertiesFile));
				controlConfiguration(reasonerProperties);
			}
			
			reasonerProperties.setProperty("input.file.tbox", tboxFile);
			reasonerProperties.setProperty("input.file.mappings", aboxFile);
			reasonerProperties.setProperty("input.file.constraints", consFile);

			
			createOntology(tboxFile, consFile, aboxFile);
			
		} catch (OBDAReasonerException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (ClassNotFoundException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (SQLException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (FileNotFoundException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (IOException e) {	
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		} catch (MastroPropertyNotFoundException e) {		
			setError(e);
			addLogMessage("MASTRO", "ERROR", "Initialization error: " + (e.getMessage()));		
			throw new MastroRuntimeException(e);
		}

		if (onto == null || tbox == null || abox == null || quonto == null) {
			addLogMessage("MASTRO", "ERROR", "cannot initialize the ontology");
			return false;	
		} else  {
			addLogMessage("MASTRO", "INIT", "Instance initialized (project loaded at " + path + ")");
			
		}
		
		this.tboxFilePathLoaded = tboxFile;
		this.aboxFilePathLoaded = aboxFile;

		setReady();

		ccthread = new PropertiesMastroConsistencyCheckThread(this);
		hasCCRun = false;
		
		if (!new File(graphRefFile).exists()) {
			addLogMessage("MASTRO", "WARNING", 
					"GraphML reference file " + graphRefFile + " not found!");
			addLogMessage("MASTRO", "INFO", 
					"Links to GraphML files will not be available");
		} else {
			graphRef = new GraphMLReferenceHandler();
			boolean mapsLoaded = false;
			try {
				graphRef.load(graphRefFile);
				mapsLoaded = true;
			} catch (ParserConfigurationException e) {
				addLogMessage("MASTRO", "ERROR", e.getMessage());
				setError(e);
			} catch (SAXException e) {
				addLogMessage("MASTRO", "ERROR", e.getMessage());
				setError(e);
			} catch (IOException e) {
				addLogMessage("MASTRO", "ERROR", e.getMessage());
				setError(e);
			}
			if (!mapsLoaded) 
				addLogMessage(
						"MASTRO", "WARNING", 
						"Cannot load GraphML reference file: links to graphs will not be available");
		}
		
		this.intensionalReasoner = new MastroIntensionalReasoner();
		try {
			intensionalReasoner.init(this);
		} catch (OBDAReasonerException e) {
			setError(e);
			addLogMessage("MASTRO", "ERROR", "LOADING GRAPH ML MAP FILE: " + e.getMessage());
		}
			
		
		return true;
	}

	@Override
	public void loadQueries(String path) {
		queryManager.loadQueries(path);
	}

	@Override
	public boolean moveFile(String source, String target) {
		File sourceFile = new File(source);
		File targetFile = new File(target);
		if (!sourceFile.exists()) {
			addLogMessage("MASTRO", "ERROR", "copying file: missing source file");
			return false;
		}
		if (targetFile.exists()) {
			addLogMessage("MASTRO", "ERROR", "copying file: target file already exists");
			return false;
		}
		return sourceFile.renameTo(targetFile);
	}	
	
	@Override
	public String mtq_checkSparqlSyntax(String query_code) {
		JSONParserResult res = new JSONParserResult();
		try {
			SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
			Query query = parser.parse(new Query(), query_code);
			if (query.isSelectType() || query.isAskType()) {
				SparqlUCQParser.parseSparqlUCQ(getDomainFactory(), tbox, query_code);
			} else if (query.isConstructType()) {
				SparqlConstructParser.parseConstructQuery(query_code, getDomainFactory(), tbox);
			} else 
				throw new MastroException("Error while parsing query " + query_code +
						"\nOnly ASK, CONSTRUCT and SELECT forms are allowed.");
			res.setResult(0);
			res.setMessage("OK");
			JSONObject o = new JSONObject(res);
			return o.toString();

		} catch (SparqlUCQParserException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (OntologyAlphabetException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (UnrecognizedTypeException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (SparqlUCQLanguageException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (MastroSPARQLConstructParserException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		} catch (MastroException e) {
			res.setResult(1);
			res.setMessage(e.getMessage());
			JSONObject o = new JSONObject(res);
			return o.toString();
		}		
	}
	
	@Override
	public int mtq_deleteQuery(String query_id) {
		return obdaQueryMonitor.purgeQueryMonitoInfoById(query_id);
	}

	
	
	@Override
	public int mtq_deleteQueryInfoAndLog(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		return  obdaQueryMonitor.deleteQueryInfoAndLog(qr.getQid());
	}

	@Override
	public void mtq_exportCurrentResultsToFile(String query_id, String path, boolean overwrite) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		obdaQueryMonitor.exportCurrentResultsToFile(qr, path, overwrite);
	}
	
	@Override
	public int mtq_getAvailableRowsCount(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		OBDAStreamQueryThread thread = runner.getQueryThread(qr.getQid());
		if (thread != null)
			return thread.getAvailableRowsCount();
		int count = obdaQueryMonitor.getAvailableRowsCount(query_id);
		return count;
	}
	
	@Override
	public int mtq_getBooleanResult(String query_id) {
		int count = obdaQueryMonitor.getAvailableRowsCount(query_id);
		return count > 0? 1: 0;
	}

	@Override
	public int mtq_getCurrentResultsPage(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null)
			throw new MastroRuntimeException("Cannot find query with ID " +	query_id);
		
		return qr.getCurrentResultsPage();
	}
	
	public String mtq_getExecutionsInfos(String id) {
		JSONObject ret = new JSONObject();
		ret.accumulate("execution_id", id);
		int qid = this.obdaQueryMonitor.getQueryQidById(id);
		List<QueryRecordDetail> qrds = obdaQueryMonitor.getQueryRecordDetails(qid);
		String totTime = "";
		for (QueryRecordDetail qrd : qrds) {
			if (qrd.getName().equals("Total execution time")) {
				double t = Integer.parseInt(qrd.getValue())/1000.0;
				totTime = t + " sec";
				break;
			}
		}
		ret.accumulate("exec_time", totTime);
		ret.accumulate("state", this.mtq_getQueryState(id));
		ret.accumulate("results", this.mtq_getAvailableRowsCount(id));
		ret.accumulate("errors", this.mtq_hasErrors(id));
		ret.accumulate("ts", this.mtq_getQueryRecord(id).getTs());
		return ret.toString();
	}
	
	public List<String> mtq_getExecutionsInfosByCatalogId(String catalog_id, String user) {
		List<String> ret = new LinkedList<String>();
		for (String id : this.mtq_getQueryIds(catalog_id)) {
			for (String id2 : this.mtq_getQueryIdsByUser(user)) {
				if (id.equals(id2)) 
					ret.add(mtq_getExecutionsInfos(id));
			}
		}
		return ret;
	}
	
	@Override
	public String mtq_getExportFilePath(String query_id) {
		QueryRecord qr = obdaQueryMonitor.getQueryRecordById(query_id);
		if (qr == null)
			throw new MastroRuntimeException("Cannot find query with ID " +	query_id);
		
		return qr.getExportFilePath();
	}

}
