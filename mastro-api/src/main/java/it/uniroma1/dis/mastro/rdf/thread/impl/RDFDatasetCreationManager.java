package it.uniroma1.dis.mastro.rdf.thread.impl;

import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.json.JSONParserResult;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.api.impl.MastroAPI;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the state of every RDF dataset creation request. Requests are keyed by dataset IRI and by
 * a sequential thread id, and the creation threads report back through the setRDFDatasetThread*
 * setters using the id they were given.
 */
public class RDFDatasetCreationManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(RDFDatasetCreationManager.class);

	private MastroAPI mastro;

	private IDomainFactory df;

	private ITBox tbox;

	// Map to keep track of the file names used by MASTRO to store the RDF
	// datasets
	private Map<String, String> datasetIRIToFileNameMap = new HashMap<String, String>();
	// Map to keep track of the dataset creation threads. Keys of this map are
	// using a unique identifier of the dataset to be created (i.e., its IRI).
	private Map<String, Thread> datasetIRIToThread = new HashMap<String, Thread>();

	/**
	 * This map and idToRDFDatasetThread are written together, so each is the inverse of the other.
	 */
	private Map<Thread, Integer> rdfDatasetThreadToId = new HashMap<Thread, Integer>();

	private Map<Integer, Thread> idToRDFDatasetThread = new HashMap<Integer, Thread>();
	// Map to keep track of the error statuses of the threads that create RDF datasets.
	private Map<Integer, Boolean> idOfRDFDatasetThreadToError = new HashMap<Integer, Boolean>();

	private Map<Integer, Boolean> idOfRDFDatasetThreadToQueryIsEmpty = new HashMap<Integer, Boolean>();

	/**
	 * An id appears here only after its thread has reported a file. The availability and path
	 * queries rely on this.
	 */
	private Map<Integer, String> idOfRDFDatasetThreadToFilePath = new HashMap<Integer, String>();

	private Map<String, String> datasetIRIToQueryId = new HashMap<String, String>();

	protected final int RDF_DATASET_RPP = 1;

	private final String RDF_DATASET_CREATION_QUERY_CAT_ID = "rdf_dataset_cr";

	/**
	 * These values match the cases accepted by getRDFDatasetFileExtensionByLang, so the two must
	 * be changed together.
	 */
	private static final String[] rdfManagedSintaxLangs = new String[] { "TURTLE", "TTL", "RDF/XML", "N-TRIPLE", "N3" };

	/**
	 * Ids start at 0 and increase by one for each request, whichever creation method is used.
	 */
	private int rdfDatasetThreadCounter = 0;

	private String createdDatasetFolderPath = "";

	public RDFDatasetCreationManager(MastroAPI mastro, IDomainFactory df, ITBox tbox) {
		this.mastro = mastro;
		this.df = df;
		this.tbox = tbox;
	}

	public void setRDFDatasetFolderPath(String path) {
		this.createdDatasetFolderPath = path;
	}

	/**
	 * Matching is case-sensitive, so "ttl" throws, and both "TURTLE" and "TTL" map to ".ttl". A
	 * null lang throws a NullPointerException from the switch before any case is tried.
	 */
	public static String getRDFDatasetFileExtensionByLang(String lang) {

		switch (lang) {
		case "TURTLE":
		case "TTL":
			return ".ttl";
		case "RDF/XML":
			return ".rdf";
		case "N-TRIPLE":
			return ".nt";
		case "N3":
			return ".n3";
		default:
			throw new MastroRuntimeException("The RDF syntax lang " + lang
					+ " it is not known. Please use one of the folowing \"TURTLE\",\"TTL\",\"RDF/XML\",\"N-TRIPLE\",\"N3\"");
		}
	}

	/**
	 * Called by a creation thread with the id it received at construction. It replaces the false
	 * value stored at registration.
	 */
	public synchronized void setRDFDatasetThreadError(int threadId, boolean error) {
		idOfRDFDatasetThreadToError.put(threadId, error);
	}

	public synchronized void setRDFDatasetThreadQueryIsEmpty(int threadId, boolean isEmpty) {
		idOfRDFDatasetThreadToQueryIsEmpty.put(threadId, isEmpty);
	}

	public synchronized void setRDFDatasetThreadResultFilePath(int threadId, String filePath) {
		idOfRDFDatasetThreadToFilePath.put(threadId, filePath);
	}

	public String getRDFDatasetFolderPath() {
		return this.createdDatasetFolderPath;
	}

	public String getRDFDatasetCreationQueryCatId() {
		return RDF_DATASET_CREATION_QUERY_CAT_ID;
	}

	public int getDatasetCreationQueryRPP() {
		return RDF_DATASET_RPP;
	}

	/**
	 * Every call returns this same array instance.
	 */
	public static String[] getRDFMangedSintaxLangs() {
		return rdfManagedSintaxLangs;
	}

	public synchronized String createRDFDatasetByQueryCode(String datasetIRI, String datasetTypeIRI, String datasetLabel,
			String iriRelatingDatasetToObs, String obsBaseIRITemplate, String obsSepTemplate,
			String obsLabelBaseString, List<String> queryVarsInObsLabel, String obsLabelSep,
			List<String> queryVarsInTemplate, List<String> predicateIRIsForVarsInTemplate, String queryCode,
			String fileName, String rdfLang, String iriRelatingDatasetToIndividualsQueryResults,
			List<String> datasetMetadataObjectPropertyIRIs, List<String> datasetMetadataObjects,
			List<String> datasetMetadataDataPropertyIRIs, List<String> datasetMetadataValues) throws MastroException {
		// The method checks the input parameters given as input by the user
		checkRDFDatasetCreationInputParameters(datasetIRI, iriRelatingDatasetToObs, obsBaseIRITemplate, obsSepTemplate,
				queryVarsInTemplate, predicateIRIsForVarsInTemplate, queryCode, fileName);
		// In this implementation we consider that the method to create an RDF
		// dataset is called only in the case in the
		// input query is a UCQ but possible value cariables in path patterns
		// are implicitly expressed by the query
		// binding positions. So we can use the queryCode variable.
		Collection<String> valueVars = getVariablesInValuePosition(queryCode);

		// We create a new internal query and a channel to generate a result
		// file and we register the channel
		// so that it is considered by the channel listener mechanism.
		// The new query id is the hash code of the dataset IRI.
		String queryId = "" + datasetIRI.hashCode();
		// The query id is the decimal form of the dataset IRI's hash code, so it can start with a
		// minus sign.
		int channelRes = this.mastro.mtq_openQueryChannel(queryCode, queryId, RDF_DATASET_CREATION_QUERY_CAT_ID,
				"Query to create an RDF dataset ", RDF_DATASET_RPP, 0, 0, 1, 0, "MASTRO API");
		JSONParserResult res = new JSONParserResult();
		res.setResult(channelRes);

		if (channelRes == 0) {
			res.setMessage("OK");
		} else {
			res.setMessage("Problems encountered while opening internal query channel");
			return new JSONObject(res).toString();
		}
		this.mastro.mtq_startQuery(queryId);
		// We associate the dataset IRI with the file name and with the queryId
		// to be used for the RDF dataset creation
		this.datasetIRIToFileNameMap.put(datasetIRI, fileName);
		this.datasetIRIToQueryId.put(datasetIRI, queryId);
		// The id is taken before parsing. A request whose query fails to parse still uses up an
		// id, and ids are never reused.
		int currId = this.rdfDatasetThreadCounter;
		this.rdfDatasetThreadCounter++;
		try {
			// The number of variables in query signature has already been
			// checked to be equal to the number of predicates in
			// predicateIRIsForVarsInTemplate. So we do not check the status of
			// this object.
			IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, queryCode);
			// We create a new thread that run the RDFDatasetCreationThread
			RDFDatasetCreationThread currDatasetRunn = new RDFDatasetCreationThread(this, this.mastro,
					iriRelatingDatasetToObs, queryId, datasetIRI, datasetTypeIRI, datasetLabel, obsBaseIRITemplate,
					obsSepTemplate, obsLabelBaseString, queryVarsInObsLabel, obsLabelSep, queryVarsInTemplate,
					predicateIRIsForVarsInTemplate, fileName, rdfLang, currId, valueVars, this.mastro.mtq_getQueryHead(queryId),
					iriRelatingDatasetToIndividualsQueryResults, datasetMetadataObjectPropertyIRIs, datasetMetadataObjects,
					datasetMetadataDataPropertyIRIs, datasetMetadataValues, ucq);
			// We create the thread that creates the RDF dataset
			Thread currThread = new Thread(currDatasetRunn);
			// We register the thread and its id
			this.datasetIRIToThread.put(datasetIRI, currThread);
			// Every map entry, including the false error and empty flags, is written before
			// start(). A thread that reports an error or an empty query early therefore cannot
			// have its value overwritten by these initial false values.
			this.idToRDFDatasetThread.put(currId, currThread);
			this.rdfDatasetThreadToId.put(currThread, currId);
			this.idOfRDFDatasetThreadToError.put(currId, false);
			this.idOfRDFDatasetThreadToQueryIsEmpty.put(currId, false);
			currThread.start();
		} catch (SparqlUCQParserException e) {
			// A parse failure changes only the message. The result code keeps the value returned
			// when the channel was opened.
			res.setMessage("KO: " +e.getMessage());
		} catch (OntologyAlphabetException e) {
			res.setMessage("KO: " + e.getMessage());
		} catch (UnrecognizedTypeException e) {
			res.setMessage("KO: " + e.getMessage());
		} catch (SparqlUCQLanguageException e) {
			res.setMessage("KO: " + e.getMessage());
		}

		JSONObject json = new JSONObject(res);
		return json.toString();
	}

	/**
	 * Same as createRDFDatasetByQueryCode, but uses an already registered query, so no channel is
	 * opened and the result code is always 0.
	 */
	public synchronized String createRDFDatasetByQueryID(String datasetIRI, String datasetTypeIRI, String datasetLabel,
			String iriRelatingDatasetToObs, String obsBaseIRITemplate, String obsSepTemplate,
			String obsLabelBaseString, List<String> queryVarsInObsLabel, String obsLabelSep,
			List<String> queryVarsInTemplate, List<String> predicateIRIsForVarsInTemplate, String queryId,
			String queryCatId, String fileName, String rdfLang, String iriRelatingDatasetToIndividualsQueryResults,
			List<String> datasetMetadataObjectPropertyIRIs, List<String> datasetMetadataObjects,
			List<String> datasetMetadataDataPropertyIRIs, List<String> datasetMetadataValues) throws MastroException {
		// Note: the parameter queryCatId is not used here
		QueryRecord queryRecord = this.mastro.getOBDAQueryMonitor().getQueryRecordById(queryId);
		// The code is read from the monitor record and checked with the same rules used for a
		// query given as code.
		String queryCode = queryRecord.getCode();
		// The method checks the input parameters given as input by the user
		checkRDFDatasetCreationInputParameters(datasetIRI, iriRelatingDatasetToObs, obsBaseIRITemplate, obsSepTemplate,
				queryVarsInTemplate, predicateIRIsForVarsInTemplate, queryCode, fileName);
		// In this implementation we consider that the method to create an RDF
		// dataset is called only in the case in the
		// input query is a UCQ but possible value cariables in path patterns
		// are implicitly expressed by the query
		// binding positions. So we can use the queryCode variable.
		Collection<String> valueVars = getVariablesInValuePosition(queryCode);
		// Since the query channel is already created we directly put
		// the results into the output object.

		JSONParserResult res = new JSONParserResult();
		res.setResult(0);
		res.setMessage("OK");
		this.mastro.mtq_startQuery(queryId);
		// We associate the dataset IRI with the file name and with the queryId
		// to be used for the RDF dataset creation
		this.datasetIRIToFileNameMap.put(datasetIRI, fileName);
		this.datasetIRIToQueryId.put(datasetIRI, queryId);

		int currId = this.rdfDatasetThreadCounter;
		this.rdfDatasetThreadCounter++;
		try {
			// The number of variables in query signature has already been
			// checked to be equal to the number of predicates in
			// predicateIRIsForVarsInTemplate. So we do not check the status of
			// this object.
			IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, queryCode);
			// We create a new thread that run the RDFDatasetCreationThread
			RDFDatasetCreationThread currDatasetRunn = new RDFDatasetCreationThread(this, this.mastro,
					iriRelatingDatasetToObs, queryId, datasetIRI, datasetTypeIRI, datasetLabel, obsBaseIRITemplate,
					obsSepTemplate, obsLabelBaseString, queryVarsInObsLabel, obsLabelSep, queryVarsInTemplate,
					predicateIRIsForVarsInTemplate, fileName, rdfLang, currId, valueVars, this.mastro.mtq_getQueryHead(queryId),
					iriRelatingDatasetToIndividualsQueryResults, datasetMetadataObjectPropertyIRIs, datasetMetadataObjects,
					datasetMetadataDataPropertyIRIs, datasetMetadataValues, ucq);
			// We create the thread that creates the RDF dataset
			Thread currThread = new Thread(currDatasetRunn);
			// We register the thread and its id
			this.datasetIRIToThread.put(datasetIRI, currThread);
			this.idToRDFDatasetThread.put(currId, currThread);
			this.rdfDatasetThreadToId.put(currThread, currId);
			this.idOfRDFDatasetThreadToError.put(currId, false);
			this.idOfRDFDatasetThreadToQueryIsEmpty.put(currId, false);
			currThread.start();
		} catch (SparqlUCQParserException e) {
			// As in createRDFDatasetByQueryCode, the result stays 0 here and only the message
			// reports the failure.
			res.setMessage("KO: " + e.getMessage());
		} catch (OntologyAlphabetException e) {
			res.setMessage("KO: " + e.getMessage());
		} catch (UnrecognizedTypeException e) {
			res.setMessage("KO: " + e.getMessage());
		} catch (SparqlUCQLanguageException e) {
			res.setMessage("KO: " + e.getMessage());
		}

		JSONObject json = new JSONObject(res);
		return json.toString();
	}

	/**
	 * CSV variant: no query is involved, so no query id is stored for the IRI. The result is
	 * always 0 and "OK" once the checks pass.
	 */
	public synchronized String createRDFDatasetByFile(String datasetIRI, String inputFilePath, String columnSeparator,
			String iriRelatingDatasetToObs, String obsBaseIRITemplate, String obsSepTemplate,
			List<Integer> csvColumnsInTemplate, List<String> predicateIRIsForCsvColumnsInTemplate, String fileName,
			String rdfLang, List<Integer> valueCsvColumnsIndex, String iriRelatingDatasetToIndividualsCsvColumns,
			List<String> datasetMetadataObjectPropertyIRIs, List<String> datasetMetadataObjects,
			List<String> datasetMetadataDataPropertyIRIs, List<String> datasetMetadataValues) throws MastroException {
		// The method checks the input parameters given as input by the user
		checkRDFDatasetCreationInputParametersByFile(datasetIRI, inputFilePath, iriRelatingDatasetToObs,
				obsBaseIRITemplate, obsSepTemplate, predicateIRIsForCsvColumnsInTemplate, fileName);

		JSONParserResult res = new JSONParserResult();
		res.setResult(0);

		res.setMessage("OK");
		// We associate the dataset IRI with the file name to be used for the
		// RDF dataset creation
		this.datasetIRIToFileNameMap.put(datasetIRI, fileName);
		int currId = this.rdfDatasetThreadCounter;
		this.rdfDatasetThreadCounter++;
		// We create a new thread that run the RDFDatasetCreationThreadByFile
		RDFDatasetCreationThreadByFile currDatasetRunn = new RDFDatasetCreationThreadByFile(this, this.mastro,
				inputFilePath, columnSeparator, iriRelatingDatasetToObs, datasetIRI, obsBaseIRITemplate, obsSepTemplate,
				csvColumnsInTemplate, predicateIRIsForCsvColumnsInTemplate, fileName, rdfLang, currId, valueCsvColumnsIndex,
				iriRelatingDatasetToIndividualsCsvColumns, datasetMetadataObjectPropertyIRIs, datasetMetadataObjects,
				datasetMetadataDataPropertyIRIs, datasetMetadataValues);
		// We create the thread that creates the RDF dataset
		Thread currThread = new Thread(currDatasetRunn);
		// We register the thread and its id
		this.datasetIRIToThread.put(datasetIRI, currThread);
		this.idToRDFDatasetThread.put(currId, currThread);
		this.rdfDatasetThreadToId.put(currThread, currId);
		this.idOfRDFDatasetThreadToError.put(currId, false);
		this.idOfRDFDatasetThreadToQueryIsEmpty.put(currId, false);
		currThread.start();

		JSONObject json = new JSONObject(res);
		return json.toString();
	}

	/**
	 * Result 0 means the thread has already reported a file path, and 1 means it has not. The
	 * message is "OK" in both cases, so callers must read the result code. An unknown IRI gives a
	 * null thread and a null id, which is not a key, so the answer is 1.
	 */
	public synchronized String isRDFDatasetAvailable(String datasetIRI) {
		JSONParserResult res = new JSONParserResult();
		Thread currTh = this.datasetIRIToThread.get(datasetIRI);
		Integer thId = this.rdfDatasetThreadToId.get(currTh);
		if (this.idOfRDFDatasetThreadToFilePath.keySet().contains(thId)) {
			res.setResult(0);
			res.setMessage("OK");
		} else {
			res.setResult(1);
			res.setMessage("OK");
		}
		JSONObject json = new JSONObject(res);
		return json.toString();
	}

	/**
	 * On success the message carries the file path reported by the creation thread, not a status
	 * text.
	 */
	public synchronized String getRDFDatasetPath(String datasetIRI) {
		JSONParserResult res = new JSONParserResult();
		Thread currTh = this.datasetIRIToThread.get(datasetIRI);
		Integer thId = this.rdfDatasetThreadToId.get(currTh);
		if (this.idOfRDFDatasetThreadToFilePath.keySet().contains(thId)) {
			res.setResult(0);
			res.setMessage(this.idOfRDFDatasetThreadToFilePath.get(thId));
		} else {
			res.setResult(1);
			res.setMessage("The dataset identified by " + datasetIRI + " is  not available ");
		}
		JSONObject json = new JSONObject(res);
		return json.toString();
	}

	/**
	 * The meaning of the result code is reversed here: 1 means the thread reported an error, and 0
	 * means it did not.
	 */
	public synchronized String hasRDFDatasetError(String datasetIRI) {
		JSONParserResult res = new JSONParserResult();
		Thread currTh = this.datasetIRIToThread.get(datasetIRI);
		Integer thId = this.rdfDatasetThreadToId.get(currTh);
		Boolean err = this.idOfRDFDatasetThreadToError.get(thId);
		if (Boolean.TRUE.equals(err)) {
			res.setResult(1);
			res.setMessage("OK");
		} else {
			res.setResult(0);
			res.setMessage("OK");
		}
		JSONObject json = new JSONObject(res);
		return json.toString();
	}

	/**
	 * Returns the variables that sit in the second position of a binary atom whose predicate is
	 * not an AtomicRole. Variables in role atoms and in unary atoms are collected as object
	 * variables instead. Any parse exception is rethrown as a MastroRuntimeException.
	 */
	private Collection<String> getVariablesInValuePosition(String queryCode) {
		Set<String> objVars = new HashSet<String>();
		Set<String> valueVars = new HashSet<String>();

		try {
			IUnionOfConjunctiveQueries ucq = SparqlUCQParser.parseSparqlUCQ(df, tbox, queryCode);
			List<IConjunctiveQuery> cqs = ucq.getConjunctiveQueries();
			cqs.forEach(cq -> {
				List<IAtom> atoms = cq.getConjunctedAtoms();
				atoms.forEach(atom -> {
					IAtomicSet atSet = atom.getAtomicSet();
					if (atom instanceof BinaryAtom) {
						ITerm subj = ((BinaryAtom) atom).getFirstTerm();
						ITerm obj = ((BinaryAtom) atom).getSecondTerm();
						if (atSet instanceof AtomicRole) {
							if (subj instanceof Variable) {
								objVars.add(subj.getName());
							}
							if (obj instanceof Variable) {
								objVars.add(obj.getName());
							}
						} else {
							if (subj instanceof Variable) {
								objVars.add(subj.getName());
							}
							if (obj instanceof Variable) {
								valueVars.add(obj.getName());
							}
						}
					} else if (atom instanceof UnaryAtom) {
						ITerm subj = ((UnaryAtom) atom).getTerm();
						if (subj instanceof Variable) {
							objVars.add(subj.getName());
						}
					}

				});
			});
		} catch (SparqlUCQParserException e) {
			throw new MastroRuntimeException(e);
		} catch (OntologyAlphabetException e) {
			throw new MastroRuntimeException(e);
		} catch (UnrecognizedTypeException e) {
			throw new MastroRuntimeException(e);
		} catch (SparqlUCQLanguageException e) {
			throw new MastroRuntimeException(e);
		}

		return valueVars;
	}

	/**
	 * The checks run in this order: duplicate IRI or file name, query syntax, no ASK query, head
	 * size equal to the number of predicates, template variables non-empty and inside the head,
	 * and finally no whitespace in the IRIs. For example, SELECT ?x ?y with two predicate IRIs
	 * passes the size check, and with one it fails.
	 */
	private void checkRDFDatasetCreationInputParameters(String datasetIRI, String iriRelatingDatasetToObs,
			String obsBaseIRITemplate, String obsSepTemplate, List<String> queryVarsInTemplate,
			List<String> predicateIRIsForVarsInTemplate, String queryCode, String fileName) throws MastroException {

		// A rejected duplicate throws before anything is parsed or registered.
		if (this.datasetIRIToFileNameMap.containsKey(datasetIRI)) {
			throw new MastroRuntimeException(
					"A dataset identfied by the IRI '" + datasetIRI + "' has already been created");
		}
		// File names must be unique across all datasets, including those created from files.
		if (this.datasetIRIToFileNameMap.containsValue(fileName)) {
			throw new MastroRuntimeException(
					"A file identfied by the name '" + fileName + "' has already been created");
		}
		this.mastro.mtq_parseQuery(queryCode);
		SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
		Query q = parser.parse(new Query(), queryCode);
		if (q.isAskType()){
			throw new MastroRuntimeException("The query given as input cannot be a boolean query");
		}
		// The result variables are compared only by count, not by name.
		if (q.getResultVars().size() != predicateIRIsForVarsInTemplate.size()){
			throw new MastroRuntimeException("The set of head variables of the input query and the set of "
					+ "predicate IRIs relating query results to observations must have equal cardinality");
		}
		if (queryVarsInTemplate.isEmpty()){
			throw new MastroRuntimeException("The set of head variables given as input to build observation "
					+ "IRIs cannot be empty");
		}
		List<String> headVars=q.getResultVars();
		// Each template variable must appear among the head variables. For example, "y" fails
		// against a head of x and z.
		queryVarsInTemplate.forEach(var->{
			if (!headVars.contains(var)){
				throw new MastroRuntimeException("The set of head variables given as input to build observation "
						+ "IRIs MUST be a subset of the input query head variables");
			}
		});
		if (this.containsWhitespace(datasetIRI)){
			throw new MastroRuntimeException("The dataset IRI cannot contain any white space");
		}
		if (this.containsWhitespace(iriRelatingDatasetToObs)){
			throw new MastroRuntimeException("The IRI relating datasets to observations cannot "
					+ "contain any white space");
		}
		if (this.containsWhitespace(obsBaseIRITemplate)){
			throw new MastroRuntimeException("The string given as input as base for observations "
					+ "template cannot contain any white space");
		}
		if (this.containsWhitespace(obsSepTemplate)){
			throw new MastroRuntimeException("The string given as input to delimit observations "
					+ "template variable part cannot contain any white space");
		}
		predicateIRIsForVarsInTemplate.forEach(pred->{
			if(this.containsWhitespace(pred)){
				throw new MastroRuntimeException("The IRI "+pred+" cannot contain any white space");
			}
		});

	}

	/**
	 * Applies the same duplicate and whitespace rules as the query check, and also requires an
	 * existing input file. CSV column indexes are not checked here.
	 */
	private void checkRDFDatasetCreationInputParametersByFile(String datasetIRI, String inputFilePath,
			String iriRelatingDatasetToObs, String obsBaseIRITemplate, String obsSepTemplate,
			List<String> predicateIRIsForCsvColumnsInTemplate, String fileName) throws MastroException {
		if (this.datasetIRIToFileNameMap.containsKey(datasetIRI)) {
			throw new MastroRuntimeException(
					"A dataset identfied by the IRI '" + datasetIRI + "' has already been created");
		}
		if (this.datasetIRIToFileNameMap.containsValue(fileName)) {
			throw new MastroRuntimeException(
					"A file identfied by the name '" + fileName + "' has already been created");
		}
		File file = new File(inputFilePath);
		// A path that exists but names a directory is reported with the same "does not exist"
		// message.
		if (!file.exists() || file.isDirectory()) {
			throw new MastroRuntimeException("The input file "+inputFilePath+" does not exist"); 
		}
		if (this.containsWhitespace(datasetIRI)){
			throw new MastroRuntimeException("The dataset IRI cannot contain any white space");
		}
		if (this.containsWhitespace(iriRelatingDatasetToObs)){
			throw new MastroRuntimeException("The IRI relating datasets to observations cannot "
					+ "contain any white space");
		}
		if (this.containsWhitespace(obsBaseIRITemplate)){
			throw new MastroRuntimeException("The string given as input as base for observations "
					+ "template cannot contain any white space");
		}
		if (this.containsWhitespace(obsSepTemplate)){
			throw new MastroRuntimeException("The string given as input to delimit observations "
					+ "template variable part cannot contain any white space");
		}
		predicateIRIsForCsvColumnsInTemplate.forEach(pred->{
			if(this.containsWhitespace(pred)){
				throw new MastroRuntimeException("The IRI "+pred+" cannot contain any white space");
			}
		});

	}

	/**
	 * A null or empty string counts as having no whitespace, so it passes every whitespace check.
	 * Character.isWhitespace also catches tabs and line breaks, but not non-breaking spaces.
	 */
	private boolean containsWhitespace(String str) {
		// if null or empty string does not contain any whitespace
		if (str == null || str.length() == 0) {
			return false;
		}
		final int strLen = str.length();
		for (int i = 0; i < strLen; i++) {
			if (Character.isWhitespace(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

}
