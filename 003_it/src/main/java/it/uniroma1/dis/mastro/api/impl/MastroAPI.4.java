package it.uniroma1.dis.mastro.api.impl;

import com.quavidor.mastro.stream.queries.OBDAQueryRunner;
import com.quavidor.unfold.model.json.JSONQueryCatalog;

import it.uniroma1.dis.mastro.api.IMastroOntologyAPI;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.exceptions.ParsingException;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrestoMapQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.queryReformulator.PrextoQueryReformulator;
import it.uniroma1.dis.mastro.api.generalInterfaces.unfolders.QueryMappingRewriter;
import it.uniroma1.dis.mastro.api.thread.MastroQueryTask;
import it.uniroma1.dis.mastro.api.tools.ExportUtility;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.rdf.thread.impl.RDFDatasetCreationManager;
import it.uniroma1.dis.obda.OBDAQueryResult;
import it.uniroma1.dis.obda.OBDAQueryThread;
import it.uniroma1.dis.obda.OBDAReasonerException;
import it.uniroma1.dis.obda.OBDAReasonerRuntimeException;
import it.uniroma1.dis.quonto.core.IEvaluationResult;
import it.uniroma1.dis.quonto.core.IQueryReformulator;
import it.uniroma1.dis.quonto.core.IQueryUnfolder;
import it.uniroma1.dis.quonto.core.IUnfolderOutput;
import it.uniroma1.dis.quonto.core.IUnfolderProcessor;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.ConstraintMalformedException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoReformulatorException;
import it.uniroma1.dis.quonto.core.exceptions.QuOntoUnfolderException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.impl.QuontoCoreInstance;
import it.uniroma1.dis.quonto.mapping.impl.NewJdbcGeneralMappedEvaluationResult;
import java.io.IOException;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the interface to the Mastro reasoner.
 * 
 */
public class MastroAPI implements IMastroOntologyAPI, Serializable {
	
	/**
	 * This logger is registered under MastroQueryTask's name, so the timing and size debug lines
	 * from this class appear under that category.
	 */
	static Logger loggerTest = LoggerFactory.getLogger(MastroQueryTask.class);	
	
	/* Open channels */
	private List<OBDAQueryThread> channels = new LinkedList<OBDAQueryThread>();
	/* Data source strings produced by the last UCQ unfolding */
	private List<String> currentUnfolding = new LinkedList<String>();
	/* EQL query management */
	private List<EQLQueryThread> eqlChannels = new LinkedList<EQLQueryThread>();
	/* QuOnto components */
	/* The QuOnto business logic */
	private QuontoCoreInstance quonto;
	/* Query language domain factory */
	private IDomainFactory df;
	private IOntology onto;	
	private ITBox tbox;
	/* Reformulation component */
	private IQueryReformulator reformulator;
	/* Mapping layer unfolding component */
	private IQueryUnfolder unfolder;
	private IUnfolderProcessor processor;
	/* streaming operator */
	private OBDAQueryRunner runner;
	
	/**
	 * Create a query channel and returns the associated identifier.
	 *
	 * @param query the query, expressed as a UCQ
	 * @param id the user specified alias for the query
	 * @param pageSize the exportation of query results may be splitted into several CSV files; pageSize express the maximun number of rows in each file
	 * @return an integer identifying the channel just created
	 */
	@Override
	public int createQueryChannel(IUnionOfConjunctiveQueries query, String id, int pageSize) {
		// The new channel's number is the list size before the add, which is the index it is about
		// to take. With three open channels the new one gets 2 as index... no, it gets 3 and sits
		// at index 3. Number and position stay equal only while no channel is removed from or
		// reordered in this list.
		int channelNumber = channels.size();
		PropertiesMastroQueryThread mqt = new PropertiesMastroQueryThread(this,query,channelNumber,id,pageSize);
		channels.add(mqt);
		return channelNumber;
	}
	
	/**
	 * Creates a query channel and returns the associated identifier.
	 * 
	 * @param query
	 *            the query, expressed as an SPARQL string
	 * @param id
	 *            the user specified alias for the query
	 * @param pageSize
	 *            the exportation of query results may be splitted into several
	 *            CSV files; pageSize express the maximun number of rows in each
	 *            file
	 * @return the identifier of the query channel just created
	 */
	@Override
	public int createQueryChannel(String query, String id, int pageSize) {
		int channelNumber = channels.size();
		// The numbering rule is the same as in the UCQ overload: the number is the index the
		// channel takes in channels.
		PropertiesMastroQueryThread mqt = new PropertiesMastroQueryThread(
				this, query, channelNumber, id, pageSize);
		channels.add(mqt);
		return channelNumber;
	}
	
	

	/**
	 * A reference to the manager for RDF dataset to be exchanged
	 */
	private RDFDatasetCreationManager rdfDatasetManager;
	/** 
	 * A flag which indicates whether the rdfDatasetCreatioManager has been initialized yet
	 */
	private boolean rdfDatasetCreationManagerInitialized = false;
	
	/**
	 * Creates a new RDF Dataset to be exchanged according to the RDF Data Cube model specification (ref: https://www.w3.org/TR/vocab-data-cube/), 
	 * by storing the file on server side.
	 * As data values this method considers the content of the fields of a CSV file.
	 * 
	 * 
	 * @param datasetIRI The IRI of the dataset in the RDF Data Cube model
	 * @param inputFilePath The path to the resource descriptor being processed
	 * @param columnSeparator The character used by the CSV file as a separator between fields
	 * @param iriRelatingDatasetToObs The Object property IRI used in the ontology to associate a dataset with the observations of the corresponding cube 
	 * @param obsBaseIRITemplate The IRI template (relative) which is used to identify each observation
	 * @param obsSepTemplate A character used to separate the obsrvation id from the previously used fields in the template, if necessary
	 * @param csvColumnsInTemplate A list of column indexes of the CSV file which need to be used to obtain the URI of the created observations
	 * @param predicateIRIsForCsvColumnsInTemplate A list of dimension predicates involved in Data Cube encoding, corresponding to the variables in the template, in the same order  
	 * @param fileName The name of the new file which will be created to store the RDF code of the newly created dataset
	 * @param rdfLang The RDF language which is used to encode the data in the file
	 * @param valueCsvColumnsIndex a list of column indexes of the CSV file which correspond to the values (measures) that need to be exchanged 
	 * @param iriRelatingDatasetToIndividualsCsvColumns A list of predicate IRIS which relate an observation with the values coming from the CSV, in the same order as in valueCsvColumnsIndex
	 * @param datasetMetadataObjectPropertyIRIs A list of Object Property IRIS used to encode additional metadata about the whole dataset 
	 * @param datasetMetadataObjects A list values corresponding to the Object Properties IRIS defined above
	 * @param datasetMetadataDataPropertyIRIs A list of Data Property IRIS used to encode additional metadata about the whole dataset
	 * @param datasetMetadataValues A list of values corresponding to the Data Properties IRIS defined above
	 * @return The name of the created file
	 * @throws MastroException 
	 */
	public String createRDFDatasetByFile(String datasetIRI,
										 String inputFilePath,
										 String columnSeparator,
										 String iriRelatingDatasetToObs,
										 String obsBaseIRITemplate,
										 String obsSepTemplate,
										 List<Integer> csvColumnsInTemplate,
										 List<String> predicateIRIsForCsvColumnsInTemplate,
										 String fileName,
										 String rdfLang,
										 List<Integer> valueCsvColumnsIndex,
										 String iriRelatingDatasetToIndividualsCsvColumns,
										 List<String> datasetMetadataObjectPropertyIRIs,
										 List<String> datasetMetadataObjects,
										 List<String> datasetMetadataDataPropertyIRIs,
										 List<String> datasetMetadataValues
										 ) throws MastroException {
		
		//initialize the RDF dataset manager module if necessary
		if (! rdfDatasetCreationManagerInitialized) {
			// The manager is built once, on the first dataset request, with the df and tbox
			// references current at that moment. Later reassignment of those fields does not reach
			// it. All three createRDFDataset methods share this instance and this flag.
			rdfDatasetManager = new RDFDatasetCreationManager(this,df,tbox);
			rdfDatasetCreationManagerInitialized  = true;
		}
		
		//create the RDF dataset and return the name of the file where it has been stored
		return rdfDatasetManager.createRDFDatasetByFile(datasetIRI,
														inputFilePath,
														columnSeparator,
														iriRelatingDatasetToObs,
														obsBaseIRITemplate,
														obsSepTemplate,
														csvColumnsInTemplate,
														predicateIRIsForCsvColumnsInTemplate,
														fileName,
														rdfLang,
														valueCsvColumnsIndex,
														iriRelatingDatasetToIndividualsCsvColumns,
														datasetMetadataObjectPropertyIRIs,
														datasetMetadataObjects,
														datasetMetadataDataPropertyIRIs,
														datasetMetadataValues
														);
	}
	
	/**
	 * Creates a new RDF Dataset to be exchanged according to the RDF Data Cube model specification (ref: https://www.w3.org/TR/vocab-data-cube/).
	 * This version of the method can be used in case no original csv file have to be used and the user need to exchange a dataset which is provided
	 * in source form. The data on the dataset have to result from a proper query.
	 *
	 * @param datasetIRI The IRI of the dataset in the RDF DATA CUBE model (http://purl.org/linked-data/cube)
	 * @param datasetTypeIRI The type of the exchanged dataset 
	 * @param datasetLabel An human-readable name of the dataset
	 * @param iriRelatingDatasetToObs The Object property IRI used in the ontology to associate a dataset with the observations of the corresponding cube 
	 * @param obsBaseIRITemplate The IRI template (relative) which is used to identify each observation 
	 * @param obsSepTemplate A character used to separate the obsrvation id from the previously used fields in the template, if necessary
	 * @param obsLabelBaseString The base of an human-readable name assigned to each observation
	 * @param queryVarsInObsLabel An ordered list of all the variables used in the dataset query which provides the human-readable name of each observation
	 * @param obsLabelSep A string used to separate the previously used fileds in the obs human-understandable name
	 * @param queryVarsInTemplate A list of variables in the dataset query which have to be used for building the observation URI 
	 * @param predicateIRIsForVarsInTemplate A list of predicates used in the DATA CUBE query encoding 
	 * @param queryCode The exchanges dataset query
	 * @param fileName The name of the file where the the dataset have to be stored
	 * @param rdfLang The language used to represent the exchanged dataset
	 * @param iriRelatingDatasetToIndividualsQueryResults The IRI which relates the rdf:type individual to each data point referred by the obs individual
	 * @param datasetMetadataObjectPropertyIRIs A list of Object Property IRIS used to encode additional metadata about the whole dataset 
	 * @param datasetMetadataObjects A list values corresponding to the Object Properties IRIS defined above
	 * @param datasetMetadataDataPropertyIRIs A list of Data Property IRIS used to encode additional metadata about the whole dataset
	 * @param datasetMetadataValues A list of values corresponding to the Data Properties IRIS defined above
	 * @return The name of the created file
	 * @throws MastroException 
	 */
	public String createRDFDatasetByQueryCode(String datasetIRI,
											  String datasetTypeIRI,
											  String datasetLabel,
											  String iriRelatingDatasetToObs,
											  String obsBaseIRITemplate,
											  String obsSepTemplate,
											  String obsLabelBaseString,
											  List<String> queryVarsInObsLabel,
											  String obsLabelSep,
											  List<String> queryVarsInTemplate,
											  List<String> predicateIRIsForVarsInTemplate,
											  String queryCode,
											  String fileName,
											  String rdfLang, 
											  String iriRelatingDatasetToIndividualsQueryResults,
											  List<String> datasetMetadataObjectPropertyIRIs,
											  List<String> datasetMetadataObjects,
											  List<String> datasetMetadataDataPropertyIRIs,
											  List<String> datasetMetadataValues
											  ) throws MastroException {
		
		//initialize the RDF dataset manager module if necessary
		if (! rdfDatasetCreationManagerInitialized) {
			// This is the same one-time creation as in createRDFDatasetByFile; whichever method
			// runs first builds the shared manager.
			rdfDatasetManager = new RDFDatasetCreationManager(this,df,tbox);
			rdfDatasetCreationManagerInitialized  = true;
		}
		
		//create the RDF dataset and return the name of the file where it has been stored
		return rdfDatasetManager.createRDFDatasetByQueryCode(datasetIRI,
															 datasetTypeIRI,
															 datasetLabel,
															 iriRelatingDatasetToObs,
															 obsBaseIRITemplate,
															 obsSepTemplate,
															 obsLabelBaseString,
															 queryVarsInObsLabel,
															 obsLabelSep,
															 queryVarsInTemplate,
															 predicateIRIsForVarsInTemplate,
															 queryCode,
															 fileName,
															 rdfLang,
															 iriRelatingDatasetToIndividualsQueryResults,
															 datasetMetadataObjectPropertyIRIs,
															 datasetMetadataObjects,
															 datasetMetadataDataPropertyIRIs,
															 datasetMetadataValues
															 );
		
	}
	
	/**
	 * Creates a new RDF Dataset to be exchanged according to the RDF Data Cube model specification (ref: https://www.w3.org/TR/vocab-data-cube/).
	 * This method is quite similar to the previous one but it uses the query stored in the query catalog.
	 *
	 * @param datasetIRI The IRI of the dataset in the RDF DATA CUBE model (http://purl.org/linked-data/cube)
	 * @param datasetTypeIRI The type of the exchanged dataset 
	 * @param datasetLabel An human-readable name of the dataset
	 * @param iriRelatingDatasetToObs The Object property IRI used in the ontology to associate a dataset with the observations of the corresponding cube 
	 * @param obsBaseIRITemplate The IRI template (relative) which is used to identify each observation 
	 * @param obsSepTemplate A character used to separate the obsrvation id from the previously used fields in the template, if necessary
	 * @param obsLabelBaseString The base of an human-readable name assigned to each observation
	 * @param queryVarsInObsLabel An ordered list of all the variables used in the dataset query which provides the human-readable name of each observation
	 * @param obsLabelSep A string used to separate the previously used fileds in the obs human-understandable name
	 * @param queryVarsInTemplate A list of variables in the dataset query which have to be used for building the observation URI 
	 * @param predicateIRIsForVarsInTemplate A list of predicates used in the DATA CUBE query encoding 
	 * @param queryId The ID of the query to be used from the query catalog
	 * @param queryCatId The catalog used to store the query
	 * @param fileName The name of the file where the the dataset have to be stored
	 * @param rdfLang The language used to represent the exchanged dataset
	 * @param iriRelatingDatasetToIndividualsQueryResults The IRI which relates the rdf:type individual to each data point referred by the obs individual
	 * @param datasetMetadataObjectPropertyIRIs A list of Object Property IRIS used to encode additional metadata about the whole dataset 
	 * @param datasetMetadataObjects A list values corresponding to the Object Properties IRIS defined above
	 * @param datasetMetadataDataPropertyIRIs A list of Data Property IRIS used to encode additional metadata about the whole dataset
	 * @param datasetMetadataValues A list of values corresponding to the Data Properties IRIS defined above
	 * @return The name of the created file
	 * @throws MastroException 
	 */
	public String createRDFDatasetByQueryID(String datasetIRI,
											String datasetTypeIRI,
											String datasetLabel,
											String iriRelatingDatasetToObs,
											String obsBaseIRITemplate,
											String obsSepTemplate,
											String obsLabelBaseString,
											List<String> queryVarsInObsLabel,
											String obsLabelSep,
											List<String> queryVarsInTemplate,
											List<String> predicateIRIsForVarsInTemplate,
											String queryId, //the id of the datacube query stored in the query catalog and corresponding to the exchanged data
											String queryCatId, //the catalog used to store the query 
											String fileName,
											String rdfLang,											 
											String iriRelatingDatasetToIndividualsQueryResults,
											List<String> datasetMetadataObjectPropertyIRIs,
											List<String> datasetMetadataObjects,
											List<String> datasetMetadataDataPropertyIRIs,
											List<String> datasetMetadataValues
											) throws MastroException {
		
		//initialize the RDF dataset manager module if necessary
		if (! rdfDatasetCreationManagerInitialized) {
			// This is the same one-time creation as in createRDFDatasetByFile; whichever method
			// runs first builds the shared manager.
			rdfDatasetManager = new RDFDatasetCreationManager(this,df,tbox);
			rdfDatasetCreationManagerInitialized  = true;
		}
		
		//create the RDF dataset and return the name of the file where it has been stored
		return rdfDatasetManager.createRDFDatasetByQueryID(datasetIRI,
														   datasetTypeIRI,
														   datasetLabel,
														   iriRelatingDatasetToObs,
														   obsBaseIRITemplate,
														   obsSepTemplate,
														   obsLabelBaseString,
														   queryVarsInObsLabel,
														   obsLabelSep,
														   queryVarsInTemplate,
														   predicateIRIsForVarsInTemplate,
														   queryId, //the id of the datacube query stored in the query catalog and corresponding to the exchanged data
														   queryCatId, //the catalog used to store the query
														   fileName,
														   rdfLang,
														   iriRelatingDatasetToIndividualsQueryResults,
														   datasetMetadataObjectPropertyIRIs,
														   datasetMetadataObjects,
														   datasetMetadataDataPropertyIRIs,
														   datasetMetadataValues
														   );
		
	}
	
	/**
	 * Create a streaming query channel, over whose results a streaming operator
	 * will be usually applied.
	 *
	 * @param query the query, expressed as an SPARQL string
	 * @param id the user specified alias for the query
	 * @return the identifier of the query channel just created
	 */
	@Override
	public int createStreamingQueryChannel(String query, String id) {
		int channelNumber = channels.size();
		// Streaming channels draw their numbers from the same list as query channels, so numbers
		// never collide between the two kinds.
		StreamingQueryThread mqt = new StreamingQueryThread(this,query,channelNumber,id);
		channels.add(mqt);
		return channelNumber;
	}

	/**
	 * Uses the system time to create a new time stamp to prefix or postfix file
	 * names.
	 *
	 * @return the time stamp, as a String
	 */
	@Override
	public String createTimeStamp() {
		Calendar tstamp = Calendar.getInstance();
		// Fields are joined with underscores as year, month, day, hour, minute, second and
		// millisecond. Month, day, hour, minute and second are padded to two digits.
		// Calendar.MONTH counts from 0, so month index 2 is written "03". Milliseconds are not
		// padded, so 45 ms is written "_45", not "_045".
		String trail = "" + tstamp.get(Calendar.YEAR) + "_" + (tstamp.get(Calendar.MONTH) + 1 > 9 ? "" + (tstamp.get(Calendar.MONTH) + 1) : ("0" + (tstamp.get(Calendar.MONTH) + 1))) + "_" + (tstamp.get(Calendar.DATE) > 9 ? "" + (tstamp.get(Calendar.DATE)) : ("0" + (tstamp.get(Calendar.DATE)))) + "_" + (tstamp.get(Calendar.HOUR_OF_DAY) > 9 ? "" + (tstamp.get(Calendar.HOUR_OF_DAY)) : ("0" + (tstamp.get(Calendar.HOUR_OF_DAY)))) + "_" + (tstamp.get(Calendar.MINUTE) > 9 ? "" + (tstamp.get(Calendar.MINUTE)) : ("0" + (tstamp.get(Calendar.MINUTE)))) + "_" + (tstamp.get(Calendar.SECOND) > 9 ? "" + (tstamp.get(Calendar.SECOND)) : ("0" + (tstamp.get(Calendar.SECOND)))) + "_" + (tstamp.get(Calendar.MILLISECOND));
		return trail;
	}

	private JSONQueryCatalog jsonQueryCatalog;
	private String jsonQueryCatalogFilePath;

	
	/**
	 * Removes an entire catalog.
	 * 
	 * @param user the user whose catalog is removed 
	 * @return always 0 
	 */
	public int deleteQueryCatalog(String user){
		// The whole in-memory catalog is written back to the file after every change, so the file
		// mirrors memory after each call.
		jsonQueryCatalog.deleteUserCatalog(user);
		JSONQueryCatalog.writeToFile(jsonQueryCatalog, jsonQueryCatalogFilePath);
		return 0;
	}
	
	/**
	 * Removes a query from the catalog of a user.
	 * 
	 * @param user the user requiring this operation
	 * @param queryID The ID of the query to be deleted 
	 * @return always 0
	 */
	public int deleteQueryInQueryCatalog(String user, String queryID) {
		// The whole catalog file is rewritten even when a single query is removed.
		jsonQueryCatalog.deleteQuery(user, queryID);
		JSONQueryCatalog.writeToFile(jsonQueryCatalog, jsonQueryCatalogFilePath);
		return 0;
	}
	
	@Override
	public void executeBatchEQLQuery(String query, String outFile,
			int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating EQL query");
		// SQLException from evaluation propagates unchanged. Only the IOException from writing the
		// report is recorded and wrapped.
		ResultSet result = executeEQLQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			// Batch reports always use ';' as the field separator, whatever outputType is.
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			setError(e);
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}

	@Override
	public void executeBatchUCQQuery(String query, String outFile,
			int outputType) throws SQLException, OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating UCQ with reasoning");
		// Evaluation runs with reasoning, so it also resets currentUnfolding.
		OBDAQueryResult result = executeUCQQuery(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			setError(e);
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}

	@Override
	public void executeBatchUCQQueryWithoutReasoning(String query,
			String outFile, int outputType) throws SQLException,
			OBDAReasonerException {
		addLogMessage("[Executing batch query] Evaluating UCQ without reasoning");
		// Evaluation runs without reformulation, so currentUnfolding keeps whatever the last
		// executeUCQQuery left in it.
		OBDAQueryResult result = executeUCQQueryWithoutExpansion(query);
		try {
			addLogMessage("[Executing batch query] Generating CSV file");
			ExportUtility.generateReport(result, outFile, outputType, ';');
		} catch (IOException e) {
			setError(e);
			addLogMessage("[Executing batch query] ERROR: " + e.getMessage());
			throw new OBDAReasonerException(e);
		}
	}
	/**
	 * Evaluates a query against the data sources configured in the system and returns a ResultSet 
	 * to access the result.
	 * The query has to be expressed using the actual table and columns names. 
	 */
	@Override
	public ResultSet executeDataSourceQuery(String query) throws SQLException {
		try {
			// A DataLevelSQLError is rethrown as an SQLException. A ClassNotFoundException raised
			// while obtaining the connection becomes the unchecked MastroRuntimeException. The
			// query text is passed unchanged to the data source as SQL.
			return unfolder.getDataSourceManager().getConnection().createStatement().executeQuery(query);
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new SQLException(e);
		} catch (ClassNotFoundException e) {
			setError(e);
			throw new MastroRuntimeException(e);
		}
	}	
	
	@Override
	public ResultSet executeEQLQuery(String query)
			throws OBDAReasonerException, SQLException {
			addLogMessage("MASTRO", "INIT", "Evaluating EQL query...");
			// The EQL query is first turned into a single SQL string and then run on the data
			// source connection.
			String unf = getUnfoldedEQLQuery(query);
			return getDataSourceConnection().createStatement().executeQuery(unf);
	}	

	@Override
	public OBDAQueryResult executeUCQQuery(String query) throws OBDAReasonerException, SQLException{			
			// A fresh list is assigned at the very start, so currentUnfolding only ever holds the
			// strings of this call. If parsing, reformulation or unfolding fails, it stays empty
			// rather than keeping the previous query's unfolding.
			currentUnfolding = new LinkedList<String>();
			addLogMessage("MASTRO", "INIT", "Executing UCQ");
			addLogMessage("MASTRO", "INIT", query + "");
			
			long prextoTime = 0; //rewriting + contraction
			long unfolderTime = 0; //unfolding + extraction
			long evaluationTime = 0; //extraction of data starting from the db		
			
			IUnionOfConjunctiveQueries ucq;
			try {
				// Every parse failure is recorded and rethrown as the unchecked
				// OBDAReasonerRuntimeException, not the declared OBDAReasonerException.
				// executeUCQQueryWithoutExpansion maps the same parse failures to the checked
				// exception instead.
				ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, query);
			} catch (SparqlUCQParserException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (OntologyAlphabetException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (UnrecognizedTypeException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (SparqlUCQLanguageException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
			
			
			//the number of atoms before the rewritinig process
			loggerTest.debug("Original Atoms number: "+((IConjunctiveQuery) ucq.getConjunctiveQueries().get(0)).getConjunctedAtoms().size());	
		
			// This keeps the parsed query before reformulation replaces ucq. Both the result
			// column names and the block-definition UCQ below must come from the query as the user
			// wrote it.
			IUnionOfConjunctiveQueries originalUCQ = ucq;
			String[] columns = null;
			int size = originalUCQ.getHead().size();
			columns = new String[size];
			int count = 0;
			// Column names follow the order of the original head, one per head term. A head of
			// (?x, ?y) gives {"?x", "?y"} if the terms print that way.
			for(Object o : originalUCQ.getHead()) {
				columns[count] = o.toString();
				count++;
			}
			
					
			//reformulation
			long t = System.currentTimeMillis();		
			try {
				// The reformulated query replaces ucq. The unfolder, the processor and the result
				// bean all work on the reformulated form. Only the column names and block creation
				// use originalUCQ.
				ucq = reformulator.reformulate(ucq);
			} catch (QuOntoReformulatorException e) {
				e.printStackTrace();
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (InterruptedException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
			long t1 = System.currentTimeMillis();
			loggerTest.debug("");
			prextoTime = (t1 - t);
			loggerTest.debug(">> Rewriting + contraction TMC time: "+prextoTime);	
			loggerTest.debug(">> Rewriting size: "+ucq.getConjunctiveQueries().size());
			
			int atomTotalNumber = 0;
			
			// Atoms are summed over all conjunctive queries of the rewriting, for debug output
			// only.
			for (Iterator<IConjunctiveQuery> itercq = ucq.getConjunctiveQueries().iterator(); itercq.hasNext();) {
				 IConjunctiveQuery currrentcq = itercq.next();
				 atomTotalNumber += currrentcq.getBody().getConjunctedAtoms().size(); 	
			}
			
			loggerTest.debug(">> Total Atoms number: "+atomTotalNumber);
			
			addLogMessage("MASTRO", "INIT", "Rewriting done: " + ucq.getConjunctiveQueries().size() + " queries");
			addLogMessage("MASTRO", "INIT", "Unfolding started...");
			//unfolding
			t = System.currentTimeMillis();
			// Automatic block creation is set up only when a PrestoMap or Prexto reformulator is
			// paired with a QueryMappingRewriter unfolder. It must happen before unfold() so that
			// the unfolding sees it. The input is the original, non-reformulated UCQ.
			if((reformulator instanceof PrestoMapQueryReformulator || reformulator instanceof PrextoQueryReformulator) 
					&& unfolder instanceof QueryMappingRewriter){
				try {
					unfolder.setUCQForAutomaticBlockCreation(reformulator.computeUCQForBlockDefinition(originalUCQ));
				} catch (QuOntoReformulatorException e) {
					setError(e);
					throw new OBDAReasonerRuntimeException(e);
				} catch (InterruptedException e) {
					setError(e);
					throw new OBDAReasonerRuntimeException(e);
				}
			}
			List<? extends IUnfolderOutput> l;
			try {
				l = unfolder.unfold(ucq);
			} catch (QuOntoUnfolderException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (ParsingException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (PrefixManagerException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
			
			// Each unfolder output adds exactly one data source string, in the unfolder's order.
			// So currentUnfolding.size() equals l.size() when this loop completes.
			Iterator<? extends IUnfolderOutput> iter = l.iterator();
			while(iter.hasNext()){
				IUnfolderOutput r = iter.next();				
				currentUnfolding.add(r.getDataSourceString());
			}

			t1 = System.currentTimeMillis();
			loggerTest.debug("");
			unfolderTime = (t1 - t);
			loggerTest.debug(">> Unfolding + contraction MC time: "+unfolderTime);
			loggerTest.debug(">> Unfolding size: "+l.size());
			addLogMessage("MASTRO", "INIT", "Unfolding done: " + l.size() + " SQL queries");

			IEvaluationResult  result = null;

			//evaluation
			try {
				// The processor receives both the reformulated UCQ and the unfolder outputs
				// produced from it.
				result = processor.process(ucq, l);
			} catch (QuOntoReformulatorException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			} catch (InterruptedException e) {
				setError(e);
				throw new OBDAReasonerRuntimeException(e);
			}
			
			addLogMessage("MASTRO", "INIT", "Ready to execute the SQL queries on the data sources");
			// Only a NewJdbcGeneralMappedEvaluationResult can be wrapped into a QueryResultBean.
			// Any other result type is recorded with setError and raised as
			// MastroRuntimeException.
			if(result instanceof NewJdbcGeneralMappedEvaluationResult) {
				result = (NewJdbcGeneralMappedEvaluationResult)result;
				OBDAQueryResult qrb = new QueryResultBean(ucq,(NewJdbcGeneralMappedEvaluationResult) result);				
				if(columns != null) {
					// This replaces the bean's column names with the head terms of the original
					// query. Those names come from before reformulation.
					qrb.setOriginalColumnNames(columns);
				}
				loggerTest.debug("Total Execution Time: "+(prextoTime + unfolderTime + evaluationTime));							
				return qrb;
			}else{
				MastroRuntimeException e = new MastroRuntimeException("Courious!... A wrong result set type");
				setError(e);
				throw e;
			}
					
	}
	
	@Override
	public OBDAQueryResult executeUCQQueryWithoutExpansion(String query)
			throws OBDAReasonerException, SQLException {
		IUnionOfConjunctiveQueries ucq = null;
		NewJdbcGeneralMappedEvaluationResult result = null;

		try {
			// This parses against onto.getTbox(), whereas executeUCQQuery parses against the tbox
			// field.
			ucq = SparqlUCQParser.parseSparqlUCQ(df, onto.getTbox(), query);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (SparqlUCQParserException e) {
				setError(e);
				throw new OBDAReasonerException(e);
		} catch (SparqlUCQLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		}
		
		try {
			// The query is evaluated directly as parsed, with no reformulation or unfolding step
			// and without a consistency check. currentUnfolding is not touched here.
			IEvaluationResult r = quonto.evaluateWithoutConsistencyCheck(ucq);
			if(r instanceof NewJdbcGeneralMappedEvaluationResult)
				result = (NewJdbcGeneralMappedEvaluationResult)r;
			else 
				throw new MastroRuntimeException("Courious!... A wrong result set type");
			
		} catch (QuontoSystemErrorException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (OntologyAlphabetException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (UnsupportedLanguageException e) {
			setError(e);
			throw new OBDAReasonerException(e);
		} catch (DataLevelSQLError e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (DataLevelConfigurationException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		} catch (ConstraintMalformedException e) {
			setError(e);
			throw new OBDAReasonerRuntimeException(e);
		}
		
		return new QueryResultBean(ucq, (NewJdbcGeneralMappedEvaluationResult) result);
	}

	/**
	 * Checks if the query channel characterized by the specified id is currently open.
	 * 
	 * @param id the id associated to the current channel
	 * @return true if the channel is opened, false otherwise
	 */
	@Override
	public boolean existsChannel(String id) {
		// Channels are searched linearly and the first match wins. Creation does not reject a
		// repeated alias, so several channels may share an id. A null argument never matches.
		for(int i = 0; i < channels.size(); i++) {
			if(channels.get(i).getQueryChannelId().equals(id)) 
				return true;
		}
		return false;
	}
	
	/**
	 * Checks if the EQL channel characterized by the specified id is currently open.
	 * @param id the id associated to the current channel
	 * @return true if the channel is opened, false otherwise
	 */
	@Override
	public boolean existsEQLChannel(String id) {
		// This is a linear search over EQL channels, comparing aliases with equals.
		for(int i = 0; i < eqlChannels.size(); i++) {
			if(eqlChannels.get(i).getId().equals(id)) 
				return true;
		}
		return false;
	}
	
	/**
	 * Checks if the EQL channel characterized by the specified id has been created.
	 * @param id the id associated to the current channel
	 * @return 1 if the channel exists, 0 otherwise
	 */
	@Override
	public int existsEqlChannelByID(String id){
		// This is the same lookup as existsEQLChannel, reported as 1 or 0 instead of a boolean.
		for(int i = 0; i < eqlChannels.size(); i++) {
			if(eqlChannels.get(i).getId().equals(id)) 
				return 1;
		}
		return 0;
	}
	
	/**
	 * Starts the thread which handles ongoing processors for streaming
	 * queries.
	 */
	public void startQueryRunnerThread() {
		// Nothing is started while the runner reports itself running, so repeated calls do not add
		// threads for it.
		if (runner.isRunning()) return;
		Thread runnerThread = new Thread(runner);
		// The fixed name identifies the runner thread in thread dumps and logs.
		runnerThread.setName("[OBDA_QUERY_RUNNER]");
		runnerThread.start();
	}

}
