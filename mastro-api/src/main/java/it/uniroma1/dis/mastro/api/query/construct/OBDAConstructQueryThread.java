package it.uniroma1.dis.mastro.api.query.construct;

import com.quavidor.mastro.stream.queries.monitor.ConstructQueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.ConstructQueryRecord;
import com.quavidor.mastro.stream.queries.monitor.ConstructQueryRecordDetail;
import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.json.JSONUtils;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;
import it.uniroma1.dis.mastro.parsers.ParsedConstructQuery;
import it.uniroma1.dis.mastro.parsers.ParsedUnionOfConstructQuery;
import it.uniroma1.dis.mastro.parsers.SparqlConstructParser;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.mastro.parsers.exceptions.MastroSPARQLConstructParserException;
import it.uniroma1.dis.mastro.rdf.thread.impl.RDFDatasetCreationManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.jena.graph.BlankNodeId;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.Node_Blank;
import org.apache.jena.graph.Node_Literal;
import org.apache.jena.graph.Node_URI;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.Query;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.query.SortCondition;
import org.apache.jena.rdf.model.AnonId;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.sparql.core.Prologue;
import org.apache.jena.sparql.core.Var;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one construct query by issuing one SPARQL select per parsed query through the monitor,
 * polling its result pages, and building the triples in a Jena model. The model is serialized to a
 * file named after the query record id.
 */
public class OBDAConstructQueryThread implements Runnable {

	private Logger logger = LoggerFactory.getLogger(OBDAConstructQueryThread.class);
	
	public static final int CONSTRUCT_SELECT_QUERIES_RPP = 100;
	private static final long CONSTRUCT_SELECT_QUERIES_STATE_CHECK_INTERVAL = 1000;
		
	private final String ORDER_VARS_CONVENIENCE_PREDICATE_BASE_IRI_FOR_CONSTRUCT = "http://www.vendor.example/order_by_predicate";
	private final String ORDER_VARS_CONVENIENCE_SUBJECT_BASE_IRI = "http://www.vendor.example/order_by_subject_";
	private final String ORDER_VARS_CONVENIENCE_PREDICATE_FOR_SUBJECT = "http://www.vendor.example/order_by_subject_predicate";
	
	private ConstructQueryRecord cqr;
	private String resultFolderPath;
	private String resultFileName;
	private String rdfLang;
	private boolean typeLiterals;
	private IOBDAQueryMonitor monitor;
	private ITBox tbox;
	
	private Model jenaModel;
	private ParsedUnionOfConstructQuery pucq;
	private IDomainFactory domainFactory;
	private Map<String, List<String>> owlDataPropertyToRangeMap;
	
	// blank nodes conversion
	private int blankNodeSolutionCounter = 0;
	/**
	 * Base for streamed blank node labels; buildBlankNodesMap appends each template blank's
	 * position, and getBlankNodeString appends the row counter.
	 */
	private final String blankNodeBaseForResultTuple = "_:x";
	private Map<Node_Blank, String> templateBlankNodeToBaseString;
	private boolean hasErrors;

	private Prologue prologo;
	private long time;
	private boolean isReady;
	private boolean isRunning;
	private volatile boolean stopRequested;
	private int resultCounter = 0;
	
	/**
	 * Parse failures are logged and leave isReady false instead of being thrown, so callers must
	 * check readiness before running.
	 */
	public OBDAConstructQueryThread(ConstructQueryRecord cqr, String resultFolderPath,  IOBDAQueryMonitor monitor, ITBox tbox, Map<String, List<String>> owlDataPropertyToRangeMap) {
		this.cqr = cqr;
		this.resultFileName = cqr.getId();
		this.resultFolderPath = resultFolderPath;
		this.rdfLang = cqr.getRdfLang();
		// The other-datatype handling in the add methods depends on this being true.
		this.typeLiterals = true; // by default
		this.monitor = monitor;
		this.domainFactory = DomainFactory.getFactory();
		this.tbox = tbox;
		this.stopRequested = false; 
		this.isRunning = false;
		this.owlDataPropertyToRangeMap = owlDataPropertyToRangeMap;
		this.templateBlankNodeToBaseString = new HashMap<Node_Blank, String>();
		
		try {
			this.isReady = init();
		} catch (PrefixManagerException|MastroSPARQLConstructParserException| OntologyAlphabetException | SparqlUCQParserException | SparqlUCQLanguageException | UnrecognizedTypeException e) {
			logger.error("Error setting up query thread for CQID " + cqr.getCqid() + ": " + MySqlOBDAQueryMonitor.getStackTrace(e));
			e.printStackTrace();
			this.isReady = false;
		}
	}
	
	
	/**
	 * Get back the query record
	 */
	public ConstructQueryRecord getQueryRecord() {
		return cqr;
	}
	
	/**
	 * Creates the empty RDF model with the known prefixes, parses the construct query
	 * and maps the template blank nodes.
	 */
	public boolean init() throws PrefixManagerException, MastroSPARQLConstructParserException, OntologyAlphabetException, SparqlUCQParserException, SparqlUCQLanguageException, UnrecognizedTypeException {

		logger.info("Setting up construct query thread");
		this.createLogMessage("Setting up construct query thread: creating empty RDF model", "", ConstructQueryLogMessage.INFO_LEVEL);
		this.jenaModel = ModelFactory.createDefaultModel();
		
		PrefixManager pm = DomainFactory.getFactory().getPrefixManager();
		Set<String> ps = pm.getPrefixes();
		for (String prefix : ps) {
			String ns = pm.getNamespace(prefix);
			// Jena takes prefixes without the trailing colon, so "owl:" becomes "owl". Each prefix
			// must be non-empty here, because substring(length - 1) needs at least one character.
			if (prefix.substring(prefix.length() - 1).equals(":")) {
				prefix = prefix.substring(0, prefix.length() - 1);
			}
			this.jenaModel.setNsPrefix(prefix, ns);
		}
		
		this.createLogMessage("Setting up construct query thread: empty RDF model created", "", ConstructQueryLogMessage.INFO_LEVEL);
		
		this.createLogMessage("Setting up construct query thread: parsing query", "", ConstructQueryLogMessage.INFO_LEVEL);		
		// The custom parser produces the execution plan.
		pucq = SparqlConstructParser.parseConstructQuery(cqr.getCode(), domainFactory, tbox);		
		this.createLogMessage("Setting up construct query thread: query parsed", "", ConstructQueryLogMessage.INFO_LEVEL);
		
		// Jena parses the same text again only to keep its prologue, which
		// getPrefixedDatatypeFromString uses to expand prefixed datatype names.
		Query sparqlQuery = QueryFactory.create(cqr.getCode());
		this.prologo = sparqlQuery.getPrologue();
		this.buildBlankNodesMap();
		
		return true;
	}
	
	private void buildBlankNodesMap() {
		List<Node_Blank> blanks = pucq.getBlankNodes();
		// Positions follow the order of pucq.getBlankNodes(), so the first template blank maps to
		// "_:x0" and the second to "_:x1". This must run after parsing, because it reads pucq.
		for (int i=0; i<blanks.size(); i++) {
			templateBlankNodeToBaseString.put(blanks.get(i), blankNodeBaseForResultTuple + i);
		}
	}

	@Override
	public void run() {

		System.out.println("\n\n****************************************************");
		System.out.println("****************************************************");
		System.out.println("****************       C.Q.T.      *****************");
		System.out.println("****************************************************");
		System.out.println("****************************************************\n");
		
		time = System.currentTimeMillis();
		this.isRunning = true; // we are running!
		
		try {
			
			this.monitor.setConstructQueryState(this.cqr.getCqid(), IOBDAQueryMonitor.QUERY_STATE_RUNNING);

			
			// LIMIT with ORDER BY sorts in a final construct over the model. LIMIT alone stops
			// fetching early. ORDER BY without LIMIT goes to simpleRun, which builds the model
			// without sorting.
			if (pucq.hasLimit()) {
				if (pucq.hasOrderBy()) {
					limitOrderByRun();
				}
				else limitRun();
			}
			else simpleRun();			
			
		} catch (MastroException e) {
			// A MastroException escaping the run methods is rethrown unchecked. This skips
			// serialization and the final state update below.
			throw new MastroRuntimeException(e);
		}
		
		isRunning = false; // we're finished!!
		logger.info("Exiting");
		// Elapsed time covers the selects and the final construct, not serialization.
		time = System.currentTimeMillis() - time;
		
		/*
		 * Serializing the result model to file!
		 */
		try {
			this.serializeModelToFile();
		} catch (MastroException e) {
			this.createErrorElementAndLogMessage(e, "Problems while serializing results to file");
			this.hasErrors = true;
		}
		
		// creating logger message
		if (this.hasErrors) {
			this.createLogMessage("Query Thread Finished with errors", "Execution time " + time + " ms", ConstructQueryLogMessage.INFO_LEVEL);
		}
		else {
			this.createLogMessage("Query Thread Finished", "Execution time " + time + " ms", ConstructQueryLogMessage.INFO_LEVEL);
		}

		// Set after serialization, with or without errors.
		this.monitor.setConstructQueryState(this.cqr.getCqid(), IOBDAQueryMonitor.QUERY_STATE_FINISHED);
		this.freeResources();
	}

	private void freeResources() {
		
	}
	
	public void kill() {
		this.freeResources();
	}
	
	public void setStopRequested() {
		// Checked only before each parsed query starts. A select that is already being polled runs
		// to completion.
		this.stopRequested = true;
	}

	private void simpleRun() throws MastroException {
		/*
		 * This is the simple run for a contruct query with no limit!
		 */
		
		int cqid = this.cqr.getCqid();
		String user = cqr.getUserRecIns();
		String catId = cqr.getCatalogId();
		String description = "Select query related to construct with cqid=" + cqid;
		
		List<ParsedConstructQuery> parsedQueries = pucq.getParsedQueries();
		for (ParsedConstructQuery pcq : parsedQueries) {
		
			try {
			
				if (!this.stopRequested) {
					
					int resultPageToFetch = 0;
					
					String selectCode = pcq.getCorrespondingSPARQLSelect();
					String selectId = getReexecuteNewId(user + "_" + catId);
					// A new select record and detail record are created for every parsed query of
					// the union.
					int cqdetid = this.monitor.createNewSelectQueryRecordForConstruct(cqid, selectCode, description, selectId, catId);
					
					ConstructQueryRecordDetail cqrd = this.monitor.getConstructQueryRecordDetail(cqdetid);
					int selectQId = cqrd.getSelqid();
					createLogMessage("Running construct query thread: created construct query detail record with " +
										"cqdetid=" + cqdetid + " (select qid=" + selectQId + ")",
									"", ConstructQueryLogMessage.INFO_LEVEL);

					QueryRecord qr = this.monitor.getQueryRecord(selectQId);
					
					int selQueryState = qr.getQueryState();
					int selHasErrors = qr.getHasErrors();
					
					// Records the select error on its detail record but keeps polling. Errors
					// found here do not set hasErrors and do not stop the construct.
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					// Waits one interval before the first check. The loop below re-reads the
					// record on every pass.
					Thread.sleep(CONSTRUCT_SELECT_QUERIES_STATE_CHECK_INTERVAL);
					
					while (selQueryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED) {
				
						int avRows = this.monitor.getAvailableRowsCount(selectQId);
						if (avRows > 0) {
							// only complete pages are fetched while the select is still running
							int avPages = avRows / CONSTRUCT_SELECT_QUERIES_RPP;
							if (avPages > 0 && avPages > resultPageToFetch) {
								for (; resultPageToFetch<avPages; resultPageToFetch++) {
									List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
									for (int i=0; i<rows.size(); i++) {
										JSONObject row = new JSONObject(rows.get(i));
										JSONArray jsonArray = (JSONArray) row.get("values");
										List<String> selectResults = getResultValues(jsonArray);
										this.addTemplateTriplesByApplyingResultTuple(selectResults, pcq);
									}
								}
							}
						}
						
						qr = this.monitor.getQueryRecord(selectQId);
						selQueryState = qr.getQueryState();
						selHasErrors = qr.getHasErrors();
						if (selHasErrors > 0) {
							manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
						}
					}
					
					qr = this.monitor.getQueryRecord(selectQId);
					selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					int avRows =  this.monitor.getAvailableRowsCount(selectQId);
					if (avRows > 0) {
						int avPages = avRows / CONSTRUCT_SELECT_QUERIES_RPP;
						// After the select has ended, a partial last page is counted. For example,
						// 250 rows give 3 pages, so page 2, with its 50 rows, is read here.
						if (avRows % CONSTRUCT_SELECT_QUERIES_RPP != 0)
							avPages++;
						if (avPages > 0 && avPages > resultPageToFetch) {
							for (; resultPageToFetch<avPages; resultPageToFetch++) {
								List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
								for (int i=0; i<rows.size(); i++) {
									JSONObject row = new JSONObject(rows.get(i));
									JSONArray jsonArray = (JSONArray) row.get("values");
									List<String> selectResults = getResultValues(jsonArray);
									this.addTemplateTriplesByApplyingResultTuple(selectResults, pcq);
								}
							}
						}
					}
					
					// Marks the detail record as finished once all of its pages have been read.
					this.monitor.updateConstructQueryRecordDetail(cqrd.getCqdetid(),
																	new String[] { "sel_query_state" },
																	new String[] { "3" },
																	new boolean[1]);
				} 
				else {
					logger.info("Stop requested set for MastroStreamSQLEngine");
					// Later parsed queries get no select record.
					break;
				}
				
			} catch (InterruptedException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
				Thread.currentThread().interrupt();
				break;
			} catch (MastroException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
			}
			
		}
	}

	private void limitRun() {
		int cqid = this.cqr.getCqid();
		String user = cqr.getUserRecIns();
		String catId = cqr.getCatalogId();
		String description = "Select query related to construct with cqid=" + cqid;
		
		long limit = pucq.getLimit();
		// Shared by all parsed queries, so the limit caps the total for the whole union. Once it
		// is reached, later parsed queries still get a select record marked finished, but no rows
		// are read from them.
		long fetchedRows = 0;
		
		int actualPageSize;
		// With a limit under the page size, pages are sized to the limit. For example, limit 30
		// gives page size 30, so 95 available rows count as 3 full pages. Math.toIntExact cannot
		// overflow here, because limit is below 100.
		if (limit < CONSTRUCT_SELECT_QUERIES_RPP)
			actualPageSize = Math.toIntExact(limit);
		else
			actualPageSize = CONSTRUCT_SELECT_QUERIES_RPP;
		
		List<ParsedConstructQuery> parsedQueries = pucq.getParsedQueries();
		for (ParsedConstructQuery pcq : parsedQueries) {
		
			try {
			
				if (!this.stopRequested) {
					
					int resultPageToFetch = 0;
					
					String selectCode = pcq.getCorrespondingSPARQLSelect();
					String selectId = getReexecuteNewId(user + "_" + catId);
					int cqdetid = this.monitor.createNewSelectQueryRecordForConstruct(cqid, selectCode, description, selectId, catId);
					
					ConstructQueryRecordDetail cqrd = this.monitor.getConstructQueryRecordDetail(cqdetid);
					int selectQId = cqrd.getSelqid();
					createLogMessage("Running construct query thread: created construct query detail record with " +
										"cqdetid=" + cqdetid + " (select qid=" + selectQId + ")",
									"", ConstructQueryLogMessage.INFO_LEVEL);
					
					QueryRecord qr = this.monitor.getQueryRecord(selectQId);
							
					int selQueryState = qr.getQueryState();
					int selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					Thread.sleep(CONSTRUCT_SELECT_QUERIES_STATE_CHECK_INTERVAL);
					
					// A limit of 0 never enters this loop and skips the final read too, so
					// actualPageSize 0 is never used as a divisor.
					while (
							selQueryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED &&
							fetchedRows < limit
							) {
				
						int avRows = this.monitor.getAvailableRowsCount(selectQId);
						
						if (avRows > 0) {
							int avPages = avRows / actualPageSize;
							if (avPages > 0 && avPages > resultPageToFetch) {
								for (; resultPageToFetch<avPages && fetchedRows<limit; resultPageToFetch++) {
									List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
									for (int i=0; i<rows.size(); i++) {
										JSONObject row = new JSONObject(rows.get(i));
										JSONArray jsonArray = (JSONArray) row.get("values");
										List<String> selectResults = getResultValues(jsonArray);
										this.addTemplateTriplesByApplyingResultTuple(selectResults, pcq);
										fetchedRows++;
										
										if (fetchedRows >= limit)
											break;
									}
									
									if (fetchedRows >= limit)
										break;
								}
							}
							// Leaves the polling loop as soon as the limit is reached, even if the
							// select has not finished.
							if (fetchedRows >= limit)
								break;
						}
						
						qr = this.monitor.getQueryRecord(selectQId);
						selQueryState = qr.getQueryState();
						selHasErrors = qr.getHasErrors();
						
						if (selHasErrors > 0) {
							manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
						}
					}
					
					qr = this.monitor.getQueryRecord(selectQId);
					selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					int avRows =  this.monitor.getAvailableRowsCount(selectQId);
					// Repeats the limit check before the final read, because the polling loop may
					// already have fetched enough rows.
					if (avRows > 0 && fetchedRows<limit) {
						int avPages = avRows / actualPageSize;
						if (avRows % actualPageSize != 0)
							avPages++;
						if (avPages > 0 && avPages > resultPageToFetch && fetchedRows<limit) {
							for (; resultPageToFetch<avPages && fetchedRows < limit; resultPageToFetch++) {
								List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
								for (int i=0; i<rows.size(); i++) {
									JSONObject row = new JSONObject(rows.get(i));
									JSONArray jsonArray = (JSONArray) row.get("values");
									List<String> selectResults = getResultValues(jsonArray);
									this.addTemplateTriplesByApplyingResultTuple(selectResults, pcq);
									fetchedRows++;
									
									if (fetchedRows >= limit)
										break;
								}
							}
						}
					}
					
					this.monitor.updateConstructQueryRecordDetail(cqrd.getCqdetid(),
																	new String[] { "sel_query_state" },
																	new String[] { "3" },
																	new boolean[1]);
				} 
				else {
					logger.info("Stop requested set for MastroStreamSQLEngine");
					break;
				}
				
			} catch (InterruptedException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
				Thread.currentThread().interrupt();
				break;
			} catch (MastroException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
			}
			
		}
	}

	private void limitOrderByRun() {
		
		List<Var> orderByVarsNotInTemplate = pucq.getOrderByVarsNotInTemplate();
		
		// If every ORDER BY variable is in the template, the finished model already holds what the
		// final construct sorts on. Otherwise extra values must be stored alongside the template
		// triples.
		if (orderByVarsNotInTemplate.isEmpty()) {
			/* 
			 * All orderby vars are already in template!! We can simply run a select
			 * and then we will construct everything as usual, apply the order by and 
			 * the limit on our model!
			 */
			limitOrderByRunWithAllOBVarsInTemplate();
		}
		else {
			/*
			 * Some Order by vars are not in template.
			 * We refer to the template and then to the fake ones. Since in the final construct
			 * only template variables/triples occur, we can safely add to our model as many query
			 * variables as we wish, the select will set up correct connections for creating the statements.
			 */
			this.limitOrderByRunWithSomeOBVarsNotInTemplate(orderByVarsNotInTemplate);
		}
	}

	private void limitOrderByRunWithAllOBVarsInTemplate() {
		/*
		 * As for the simple run we run all selects, and when we process the
		 * results we build the template triples and add them to the model.
		 */
		int cqid = this.cqr.getCqid();
		String user = cqr.getUserRecIns();
		String catId = cqr.getCatalogId();
		String description = "Select query related to construct with cqid=" + cqid;
		
		List<ParsedConstructQuery> parsedQueries = pucq.getParsedQueries();
		for (ParsedConstructQuery pcq : parsedQueries) {
		
			try {
			
				if (!this.stopRequested) {
					
					int resultPageToFetch = 0;
					
					String selectCode = pcq.getCorrespondingSPARQLSelect();
					String selectId = getReexecuteNewId(user + "_" + catId);
					int cqdetid = this.monitor.createNewSelectQueryRecordForConstruct(cqid, selectCode, description, selectId, catId);
					
					ConstructQueryRecordDetail cqrd = this.monitor.getConstructQueryRecordDetail(cqdetid);
					int selectQId = cqrd.getSelqid();
					createLogMessage("Running construct query thread: created construct query detail record with " +
										"cqdetid=" + cqdetid + " (select qid=" + selectQId + ")",
									"", ConstructQueryLogMessage.INFO_LEVEL);

					QueryRecord qr = this.monitor.getQueryRecord(selectQId);
					
					int selQueryState = qr.getQueryState();
					int selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					Thread.sleep(CONSTRUCT_SELECT_QUERIES_STATE_CHECK_INTERVAL);
					
					while (selQueryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED) {
				
						int avRows = this.monitor.getAvailableRowsCount(selectQId);
						if (avRows > 0) {
							int avPages = avRows / CONSTRUCT_SELECT_QUERIES_RPP;
							if (avPages > 0 && avPages > resultPageToFetch) {
								for (; resultPageToFetch<avPages; resultPageToFetch++) {
									List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
									for (int i=0; i<rows.size(); i++) {
										JSONObject row = new JSONObject(rows.get(i));
										JSONArray jsonArray = (JSONArray) row.get("values");
										List<String> selectResults = getResultValues(jsonArray);
										this.addTemplateTriplesByApplyingResultTuple(selectResults, pcq);
									}
								}
							}
						}
						
						qr = this.monitor.getQueryRecord(selectQId);
						selQueryState = qr.getQueryState();
						selHasErrors = qr.getHasErrors();
						if (selHasErrors > 0) {
							manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
						}
					}
					
					qr = this.monitor.getQueryRecord(selectQId);
					selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					int avRows =  this.monitor.getAvailableRowsCount(selectQId);
					if (avRows > 0) {
						int avPages = avRows / CONSTRUCT_SELECT_QUERIES_RPP;
						if (avRows % CONSTRUCT_SELECT_QUERIES_RPP != 0)
							avPages++;
						if (avPages > 0 && avPages > resultPageToFetch) {
							for (; resultPageToFetch<avPages; resultPageToFetch++) {
								List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
								for (int i=0; i<rows.size(); i++) {
									JSONObject row = new JSONObject(rows.get(i));
									JSONArray jsonArray = (JSONArray) row.get("values");
									List<String> selectResults = getResultValues(jsonArray);
									this.addTemplateTriplesByApplyingResultTuple(selectResults, pcq);
								}
							}
						}
					}
					
					this.monitor.updateConstructQueryRecordDetail(cqrd.getCqdetid(),
																	new String[] { "sel_query_state" },
																	new String[] { "3" },
																	new boolean[1]);
				} 
				else {
					logger.info("Stop requested set for MastroStreamSQLEngine");
					break;
				}
				
			} catch (InterruptedException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
				Thread.currentThread().interrupt();
				break;
			} catch (MastroException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
			}
			
		}		
		
		// here we should have added all template triples for all rows!
		// now we just need to rebuild the query construct part for applying order by and limit.
		Query fakeConstructQuery = getConstructQueryForLimitOrderByWithAllOBVarsInTemplate();
		QueryExecution qexec = QueryExecutionFactory.create(fakeConstructQuery, this.jenaModel);
		Model resultModel = qexec.execConstruct();
		qexec.close();
		// The result model keeps no order, so the triples are streamed from a second run of the
		// same construct, in the order of its sorted, limited solutions.
		qexec = QueryExecutionFactory.create(fakeConstructQuery, this.jenaModel);
		qexec.execConstructTriples().forEachRemaining(t -> {
			Statement st = resultModel.asStatement(t);
			this.insertResultTuple(st.getSubject(), st.getPredicate(), st.getObject());
		});
		qexec.close();
		// The construct result replaces the working model, so only triples produced by the rebuilt
		// construct are serialized.
		this.jenaModel = resultModel;
	}

	private void addTemplateTriplesByApplyingResultTuple(List<String> selectResults, ParsedConstructQuery pcq) throws MastroException {
		
		// Incremented once per result row, so each row's template blank nodes get fresh labels.
		// Both the model label (getResourceFromTemplateAndResults) and the streamed string
		// (getBlankNodeString) read this counter, so one row's blank nodes stay linked within that
		// row.
		this.blankNodeSolutionCounter++;
		
		List<Triple> templTriples = pcq.getTemplateTriples();
		List<Var> templVars = pcq.getVarsInTemplate();
		List<Var> mustBeIRIVars = pcq.getTemplateMustBeIRIVars();
		List<Var> headObjectVar = pcq.getObjectHeadVar();

		/* 
		 * If BINDs have been used to generate template variables, now we have to 
		 * make sure to get back the right columns -> things might have been messed up 
		 * by the fact that we OPTIONAL-ized all BINDs in template construction
		 */
		List<String> actualResults;
		// When template variables come from BIND forms, the select columns may not line up with
		// the template variables, so the results are remapped first.
		if (pcq.varsInTemplateComeFromBindForms()) {
			actualResults = pcq.getActualResultByConsideringBinds(selectResults);
		}
		else actualResults = selectResults;
		
		for (Triple tr : templTriples) {
			// For blank subjects, the Node_Blank itself is kept, so the streamed tuple uses the
			// "_:x" label rather than the model's anonymous id.
			Object subjObj; // this has to be an RDFNode or a Node_Blank. Otherwise we don't consider it!
			Object objObj = null; // this might be an RDFNode, a Node_Literal, a Node_Blank, or a String (the values obtained from select results!)
			
			Node subj = tr.getSubject();
			Resource subjRes = this.getResourceFromTemplateAndResults(subj, actualResults, templVars);
			if (subj instanceof Node_Blank) {
				subjObj = subj;
			}
			else {
				subjObj = subjRes;
			}
				
			Node pred = tr.getPredicate();
			Property predRes = this.getPropertyFromTemplateAndResults(pred, actualResults, templVars);
			
			Node obj = tr.getObject();
			
			// IRI-valued objects are constant IRIs, variables required to be IRIs or used as head
			// objects, and blank nodes. Any other variable becomes a literal below.
			if (obj instanceof Node_URI ||
					(obj instanceof Var) && ( mustBeIRIVars.contains(obj) || headObjectVar.contains(obj) ) ||
					(obj instanceof Node_Blank)
				) {
				Resource objRes = this.getResourceFromTemplateAndResults(obj, actualResults, templVars);
				subjRes.addProperty(predRes, objRes);
				if (obj instanceof Node_Blank) {
					objObj = obj;
				}
				else {
					objObj = objRes;
				}
			}
			else if (obj instanceof Node_Literal) {
				Node_Literal nLit = (Node_Literal) obj;
				subjRes.addProperty(predRes, nLit.getLiteralLexicalForm(), nLit.getLiteralDatatype());
				objObj = nLit;
			}
			else if (obj instanceof Var) {
				/* 
				 * this covers the case of a variable that is not known to be 
				 * a IRI and not used in head. This means that we have to add 
				 * resources following the format of the results we obtain, 
				 * i.e., vanilla strings, or typed extended literals !!!
				 */
				String litVal = actualResults.get(templVars.indexOf(obj));
				
				if (this.typeLiterals) {
					// The extended form is tested first, because any value containing "^^<" also
					// contains "^^". For example, "\"5\"^^<T>" gives lexical form 5 and datatype
					// T.
					if (this.mayBeTypedExtendedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern);
						Pattern typePattern = this.getExtendedDatatypePattern();
						String type = this.getExtendedDatatypeFromString(litVal, typePattern);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						subjRes.addProperty(predRes, objNode);
						objObj = objNode;
					}
					else if (this.mayBeTypedPrefixedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern); // still hanging the type, but then we replace the type name!
						String type = this.getPrefixedDatatypeFromString(litVal);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						subjRes.addProperty(predRes, objNode);
						objObj = objNode;
					}
					else  {
						// check if variable occurs in atom of data property!
						// in this case we get the range from the ontology (if posible!)
						if (pcq.isTemplateVarOccurringInTriples((Var)obj)) {
							Map<Var,String> valueVarToDataPropertyMap = pcq.getValueVarToDataPropertyMap();
							String dpIRI = valueVarToDataPropertyMap.get(obj);
							List<String> types = owlDataPropertyToRangeMap.get(dpIRI);
							if (!types.isEmpty()) {
								RDFNode objNode = this.jenaModel.createTypedLiteral(litVal, types.get(0));
								subjRes.addProperty(predRes, objNode);
								objObj = objNode;
							}
							else {
								subjRes.addProperty(predRes, litVal);
								objObj = litVal;
							}
						}
						else {
							subjRes.addProperty(predRes, litVal);
							objObj = litVal;
						}
					}
				}
				else {
					// Reached only when typeLiterals is false, and nothing in this class sets it
					// to false.
					subjRes.addLiteral(predRes, litVal);
					objObj = litVal;
				}
			}
			
			if (objObj != null) {
				// Only this variant streams tuples to the monitor and increments resultCounter,
				// row by row unless the query has both ORDER BY and LIMIT: then the final
				// construct streams its sorted, limited triples. The two order-by-not-in-template
				// variants only fill the model, so for those queries nothing is streamed and
				// getAvailableRowsCount stays 0.
				if (!(pucq.hasLimit() && pucq.hasOrderBy()))
					this.insertResultTuple(subjObj,predRes,objObj);
			}
			else {
				// Reached only for object nodes that are not URIs, blank nodes, literals or
				// variables. No triple is added or streamed for them.
				this.createLogMessage("Cannot instantiate triple object starting from template triple " + tr, "", ConstructQueryLogMessage.ERROR_LEVEL);
			}
		}
	}
	
	private Query getConstructQueryForLimitOrderByWithAllOBVarsInTemplate() {
		/*
		 * At this point our model contains all triples rebuilt after rows of the select.
		 * So we don't have to worry about group by, and everything related to the construction of
		 * the construct results.
		 * 
		 * We just need to parse the base construct for the particular query
		 * and set orders and limit as found inside our pucq! 
		 */
		long limit = pucq.getLimit();
		List<SortCondition> sortConditions = pucq.getSortConditions();
		String baseConstruct = pucq.getBaseConstructForLimitOrderBy();
		
		Query constrQuery = QueryFactory.create(baseConstruct);
		// In a CONSTRUCT, LIMIT counts solutions of the WHERE pattern, not output triples.
		constrQuery.setLimit(limit);
		sortConditions.forEach(sc -> constrQuery.addOrderBy(sc));
		
		return constrQuery;
	}
	
	private void limitOrderByRunWithSomeOBVarsNotInTemplate(List<Var> orderByVarsNotInTemplate) {
		/*
		 * This run uses two methods depending on whether the template is completely ground or not -> has Object vars!!
		 * We will always consider that solutions are used to construct templates, and we will always use 
		 * auxiliary data properties to put inside the solution model all things to schedule connected to one
		 * particular subject -> we generate for this a unique subject IRI!
		 */
		if (pucq.templateContainsObjectVar())
			this.limitOrderByRunWithSomeOBVarsNotInTemplateWithObjVar(orderByVarsNotInTemplate);
		else 
			this.limitOrderByRunWithSomeOBVarsNotInTemplateWithoutObjVar(orderByVarsNotInTemplate);
	}
	
	/**
	 * Template triples are not added directly here. Each row is stored as one convenience subject
	 * with one property per template variable and per ORDER BY variable, and the final construct
	 * rebuilds the template from these, sorted and limited.
	 */
	private void limitOrderByRunWithSomeOBVarsNotInTemplateWithoutObjVar(List<Var> orderByVarsNotInTemplate) {
		/*
		 * If not object vars we will generate the data we need for the right construct in a more complex way.
		 * -> Convenience predicates to store values for object vars that then will be accessed by the
		 * 		right construct
		 */
		int cqid = this.cqr.getCqid();
		String user = cqr.getUserRecIns();
		String catId = cqr.getCatalogId();
		String description = "Select query related to construct with cqid=" + cqid;
		
		/* 
		 * First we create the convenience predicate which we are going to use for the subject of all connected
		 * triples!
		 */
		List<Var> templateVars = pucq.getTemplateVars();
		// One convenience predicate per template variable of the whole union, suffixed by its
		// position. For example, index 2 gives ORDER_VARS_CONVENIENCE_PREDICATE_FOR_SUBJECT + "2".
		List<String> conveniencePredicatesForSubject = new LinkedList<String>();
		for (int i=0; i<templateVars.size(); i++) {
			String currIRI = ORDER_VARS_CONVENIENCE_PREDICATE_FOR_SUBJECT + i; 
			conveniencePredicatesForSubject.add(currIRI);
		}
		
		// then we also connect all vars needed for order by by adding this data property
		List<String> fakePredicatesForOrderByVars = new LinkedList<String>();
		// One predicate per ORDER BY variable outside the template, suffixed by its position in
		// orderByVarsNotInTemplate. The same index pairs each variable with its predicate.
		for (int i=0; i<orderByVarsNotInTemplate.size(); i++) {
			String currIRI = ORDER_VARS_CONVENIENCE_PREDICATE_BASE_IRI_FOR_CONSTRUCT + i; 
			fakePredicatesForOrderByVars.add(currIRI);
		}
		
		// Shared across all parsed queries, so every row of the union gets its own subject IRI,
		// for example ORDER_VARS_CONVENIENCE_SUBJECT_BASE_IRI + "0", then "1", and so on.
		int convenienceSubjectCounter = 0;

		List<ParsedConstructQuery> parsedQueries = pucq.getParsedQueries();
		for (ParsedConstructQuery pcq : parsedQueries) {
		
			try {
			
				if (!this.stopRequested) {
					
					int resultPageToFetch = 0;
					
					String selectCode = pcq.getCorrespondingSPARQLSelectWithOrderByVarsNotInTemplate(orderByVarsNotInTemplate);
					String selectId = getReexecuteNewId(user + "_" + catId);
					int cqdetid = this.monitor.createNewSelectQueryRecordForConstruct(cqid, selectCode, description, selectId, catId);
					
					ConstructQueryRecordDetail cqrd = this.monitor.getConstructQueryRecordDetail(cqdetid);
					int selectQId = cqrd.getSelqid();
					createLogMessage("Running construct query thread: created construct query detail record with " +
										"cqdetid=" + cqdetid + " (select qid=" + selectQId + ")",
									"", ConstructQueryLogMessage.INFO_LEVEL);

					QueryRecord qr = this.monitor.getQueryRecord(selectQId);
							
					int selQueryState = qr.getQueryState();
					int selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					Thread.sleep(CONSTRUCT_SELECT_QUERIES_STATE_CHECK_INTERVAL);
					
					while (selQueryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED) {
				
						int avRows = this.monitor.getAvailableRowsCount(selectQId);
						if (avRows > 0) {
							int avPages = avRows / CONSTRUCT_SELECT_QUERIES_RPP;
							if (avPages > 0 && avPages > resultPageToFetch) {
								for (; resultPageToFetch<avPages; resultPageToFetch++) {
									List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
									for (int i=0; i<rows.size(); i++) {
										JSONObject row = new JSONObject(rows.get(i));
										JSONArray jsonArray = (JSONArray) row.get("values");
										List<String> selectResults = getResultValues(jsonArray);

										// new unique URI for all columns of all triples created by same result tuple!
										String convenienceIRIForSubject = ORDER_VARS_CONVENIENCE_SUBJECT_BASE_IRI + convenienceSubjectCounter++;
										
										this.addTemplateTriplesByApplyingResultTuple(
												selectResults,
												pcq,
												convenienceIRIForSubject,
												conveniencePredicatesForSubject,
												templateVars,
												orderByVarsNotInTemplate,
												fakePredicatesForOrderByVars
												);
									}
								}
							}
						}
						
						qr = this.monitor.getQueryRecord(selectQId);
						selQueryState = qr.getQueryState();
						selHasErrors = qr.getHasErrors();
						if (selHasErrors > 0) {
							manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
						}
					}
					
					qr = this.monitor.getQueryRecord(selectQId);
					selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					int avRows =  this.monitor.getAvailableRowsCount(selectQId);
					if (avRows > 0) {
						int avPages = avRows / CONSTRUCT_SELECT_QUERIES_RPP;
						if (avRows % CONSTRUCT_SELECT_QUERIES_RPP != 0)
							avPages++;
						if (avPages > 0 && avPages > resultPageToFetch) {
							for (; resultPageToFetch<avPages; resultPageToFetch++) {
								List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
								for (int i=0; i<rows.size(); i++) {
									JSONObject row = new JSONObject(rows.get(i));
									JSONArray jsonArray = (JSONArray) row.get("values");
									List<String> selectResults = getResultValues(jsonArray);
									String convenienceIRIForSubject = ORDER_VARS_CONVENIENCE_SUBJECT_BASE_IRI + convenienceSubjectCounter++;
									this.addTemplateTriplesByApplyingResultTuple(
											selectResults,
											pcq,
											convenienceIRIForSubject,
											conveniencePredicatesForSubject,
											templateVars,
											orderByVarsNotInTemplate,
											fakePredicatesForOrderByVars
											);
								}
							}
						}
					}
					
					this.monitor.updateConstructQueryRecordDetail(cqrd.getCqdetid(),
																	new String[] { "sel_query_state" },
																	new String[] { "3" },
																	new boolean[1]);
				} 
				else {
					logger.info("Stop requested set for MastroStreamSQLEngine");
					break;
				}
				
			} catch (InterruptedException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
				Thread.currentThread().interrupt();
				break;
			} catch (MastroException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
			}
			
		}
		
		// now we have to build the actual construct and add to model. Note that we still need to add
		// the other template triples and that we might need to add our fake triples for order by.
		Query fakeConstructQuery = getConstructQueryForLimitOrderByWithSomeOBVarsNotInTemplateWithoutObjVar(
						conveniencePredicatesForSubject,
						orderByVarsNotInTemplate,
						fakePredicatesForOrderByVars
				);
		QueryExecution qexec = QueryExecutionFactory.create(fakeConstructQuery, this.jenaModel);
		Model resultModel = qexec.execConstruct();
		qexec.close();
		this.jenaModel = resultModel;
	}
	
	private Query getConstructQueryForLimitOrderByWithSomeOBVarsNotInTemplateWithoutObjVar(
			List<String> conveniencePredicatesForSubject,
			List<Var> orderByVarsNotInTemplate,
			List<String> fakePredicatesForOrderByVars) {

		long limit = pucq.getLimit();
		List<SortCondition> sortConditions = pucq.getSortConditions();
		String baseConstruct = pucq.getBaseConstructForLimitOrderBy(
				conveniencePredicatesForSubject,
				orderByVarsNotInTemplate,
				fakePredicatesForOrderByVars
			);
		
		Query constrQuery = QueryFactory.create(baseConstruct);
		constrQuery.setLimit(limit);
		sortConditions.forEach(sc -> constrQuery.addOrderBy(sc));
		
		return constrQuery;
	}
	
	private void addTemplateTriplesByApplyingResultTuple(List<String> selectResults, ParsedConstructQuery pcq,
			String convenienceIRIForSubject, List<String> conveniencePredicatesForSubject, 
			List<Var> templateVars, List<Var> orderByVarsNotInTemplate, List<String> fakePredicatesForOrderByVars) throws MastroException {
		
		this.blankNodeSolutionCounter++;
		
		// first get actual head (with added order by vars not in template)
		List<Var> actualHead = new LinkedList<>();
		actualHead.addAll(pcq.getVarsInTemplate());
		actualHead.addAll(orderByVarsNotInTemplate);
		
		List<Var> mustBeIRIVars = pcq.getTemplateMustBeIRIVars();

		/* 
		 * If BINDs have been used to generate template variables, now we have to 
		 * make sure to get back the right columns -> things might have been messed up 
		 * by the fact that we OPTIONAL-ized all BINDs in template construction
		 */
		List<String> actualResults;
		if (pcq.varsInTemplateComeFromBindForms()) {
			actualResults = pcq.getActualResultByConsideringBinds(selectResults, actualHead);
		}
		else actualResults = selectResults;

		/*
		 * first we need to add all connected triples that will be used for the final order by / limit!
		 */
		Resource convenienceSubjectResource = this.jenaModel.createResource(convenienceIRIForSubject);
		
		/*
		 * first add order by vars:
		 */
		for (int i=0; i<orderByVarsNotInTemplate.size(); i++) {
			Var currVar = orderByVarsNotInTemplate.get(i);
			Property currProp = this.jenaModel.createProperty(fakePredicatesForOrderByVars.get(i));

			// ORDER BY variables that must be IRIs are stored as resources. All others are typed
			// like template literals.
			if (mustBeIRIVars.contains(currVar)) {
				Resource objRes = this.getResourceFromTemplateAndResults(currVar, actualResults, actualHead);
				convenienceSubjectResource.addProperty(currProp, objRes);
			}
			else {
				// this covers the case of a variable that is not known to be 
				// a IRI and not used in head. This means that we have to add 
				// resources following the format of the results we obtain, 
				// i.e., vanilla strings, or typed extended literals !!!
				String litVal = actualResults.get(actualHead.indexOf(currVar));
				
				if (this.typeLiterals) {
					if (this.mayBeTypedExtendedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern);
						Pattern typePattern = this.getExtendedDatatypePattern();
						String type = this.getExtendedDatatypeFromString(litVal, typePattern);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						convenienceSubjectResource.addProperty(currProp, objNode);
					}
					else if (this.mayBeTypedPrefixedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern); // still hanging the type, but then we replace the type name!
						String type = this.getPrefixedDatatypeFromString(litVal);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						convenienceSubjectResource.addProperty(currProp, objNode);
					}
					else  {
						// check if variable occurs in atom of data property!
						// in this case we get the range from the ontology (if posible!)
						if (pcq.isTemplateVarOccurringInTriples(currVar)) {
							Map<Var,String> valueVarToDataPropertyMap = pcq.getValueVarToDataPropertyMap();
							String dpIRI = valueVarToDataPropertyMap.get(currVar);
							List<String> types = owlDataPropertyToRangeMap.get(dpIRI);
							if (!types.isEmpty()) {
								RDFNode objNode = this.jenaModel.createTypedLiteral(litVal, types.get(0));
								convenienceSubjectResource.addProperty(currProp, objNode);
							}
							else {
								convenienceSubjectResource.addProperty(currProp, litVal);
							}
						}
						else {
							convenienceSubjectResource.addProperty(currProp, litVal);
						}
					}
				}
				else {
					convenienceSubjectResource.addLiteral(currProp, litVal);
				}
			}
		}
		
		/*
		 * we then add all template variables as data props! -> create one triple for each var in template
		 */
		for (int i=0; i<templateVars.size(); i++) {
			Var currVar = templateVars.get(i);
			Property currProp = this.jenaModel.createProperty(conveniencePredicatesForSubject.get(i));

			if (mustBeIRIVars.contains(currVar)) {
				Resource objRes = this.getResourceFromTemplateAndResults(currVar, actualResults, actualHead);
				convenienceSubjectResource.addProperty(currProp, objRes);
			}
			else {
				// this covers the case of a variable that is not known to be 
				// a IRI and not used in head. This means that we have to add 
				// resources following the format of the results we obtain, 
				// i.e., vanilla strings, or typed extended literals !!!
				String litVal = actualResults.get(actualHead.indexOf(currVar));
				
				if (this.typeLiterals) {
					if (this.mayBeTypedExtendedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern);
						Pattern typePattern = this.getExtendedDatatypePattern();
						String type = this.getExtendedDatatypeFromString(litVal, typePattern);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						convenienceSubjectResource.addProperty(currProp, objNode);
					}
					else if (this.mayBeTypedPrefixedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern);
						String type = this.getPrefixedDatatypeFromString(litVal);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						convenienceSubjectResource.addProperty(currProp, objNode);
					}
					else  {
						// check if variable occurs in atom of data property!
						// in this case we get the range from the ontology (if posible!)
						if (pcq.isTemplateVarOccurringInTriples(currVar)) {
							Map<Var,String> valueVarToDataPropertyMap = pcq.getValueVarToDataPropertyMap();
							String dpIRI = valueVarToDataPropertyMap.get(currVar);
							List<String> types = owlDataPropertyToRangeMap.get(dpIRI);
							if (!types.isEmpty()) {
								RDFNode objNode = this.jenaModel.createTypedLiteral(litVal, types.get(0));
								convenienceSubjectResource.addProperty(currProp, objNode);
							}
							else {
								convenienceSubjectResource.addProperty(currProp, litVal);
							}
						}
						else {
							convenienceSubjectResource.addProperty(currProp, litVal);
						}
					}
				}
				else {
					convenienceSubjectResource.addLiteral(currProp, litVal);
				}
			}
		}
		
	}

	/**
	 * The ORDER BY values of each row are attached as properties to the resource named by
	 * varToBindOrderByVariables in that row. The template triples are added as usual, and the
	 * final construct sorts on those properties.
	 */
	private void limitOrderByRunWithSomeOBVarsNotInTemplateWithObjVar(List<Var> orderByVarsNotInTemplate) {

		/*
		 * If all results are used to construct template triples we quickly use the first return result of the not-in-template
		 * order by var to add the data properties needed to complete the sorting!
		 */
		
		int cqid = this.cqr.getCqid();
		String user = cqr.getUserRecIns();
		String catId = cqr.getCatalogId();
		String description = "Select query related to construct with cqid=" + cqid;
		
		Var varToBindOrderByVariables = pucq.getObjectVarToBindOrderByVariablesNotInTemplate();
		
		List<String> fakePredicatesForOrderByVars = new LinkedList<String>();
		for (int i=0; i<orderByVarsNotInTemplate.size(); i++) {
			String currIRI = ORDER_VARS_CONVENIENCE_PREDICATE_BASE_IRI_FOR_CONSTRUCT + i; 
			fakePredicatesForOrderByVars.add(currIRI);
		}

		List<ParsedConstructQuery> parsedQueries = pucq.getParsedQueries();
		for (ParsedConstructQuery pcq : parsedQueries) {
		
			try {
			
				if (!this.stopRequested) {
					
					int resultPageToFetch = 0;
					
					String selectCode = pcq.getCorrespondingSPARQLSelectWithOrderByVarsNotInTemplate(orderByVarsNotInTemplate);
					String selectId = getReexecuteNewId(user + "_" + catId);
					int cqdetid = this.monitor.createNewSelectQueryRecordForConstruct(cqid, selectCode, description, selectId, catId);
					
					ConstructQueryRecordDetail cqrd = this.monitor.getConstructQueryRecordDetail(cqdetid);
					int selectQId = cqrd.getSelqid();
					createLogMessage("Running construct query thread: created construct query detail record with " +
										"cqdetid=" + cqdetid + " (select qid=" + selectQId + ")",
									"", ConstructQueryLogMessage.INFO_LEVEL);

					QueryRecord qr = this.monitor.getQueryRecord(selectQId);
					
					int selQueryState = qr.getQueryState();
					int selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					Thread.sleep(CONSTRUCT_SELECT_QUERIES_STATE_CHECK_INTERVAL);
					
					while (selQueryState != IOBDAQueryMonitor.QUERY_STATE_FINISHED) {
				
						int avRows = this.monitor.getAvailableRowsCount(selectQId);
						if (avRows > 0) {
							int avPages = avRows / CONSTRUCT_SELECT_QUERIES_RPP;
							if (avPages > 0 && avPages > resultPageToFetch) {
								for (; resultPageToFetch<avPages; resultPageToFetch++) {
									List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
									for (int i=0; i<rows.size(); i++) {
										JSONObject row = new JSONObject(rows.get(i));
										JSONArray jsonArray = (JSONArray) row.get("values");
										List<String> selectResults = getResultValues(jsonArray);
										this.addTemplateTriplesByApplyingResultTuple(
												selectResults,
												pcq,
												varToBindOrderByVariables,
												orderByVarsNotInTemplate,
												fakePredicatesForOrderByVars
												);
									}
								}
							}
						}
						
						qr = this.monitor.getQueryRecord(selectQId);
						selQueryState = qr.getQueryState();
						selHasErrors = qr.getHasErrors();
						if (selHasErrors > 0) {
							manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
						}
					}
					
					qr = this.monitor.getQueryRecord(selectQId);
					selHasErrors = qr.getHasErrors();
					
					if (selHasErrors > 0) {
						manageGeneralErrorInSelect(cqrd.getCqdetid(), selectId);
					}
					
					int avRows =  this.monitor.getAvailableRowsCount(selectQId);
					if (avRows > 0) {
						int avPages = avRows / CONSTRUCT_SELECT_QUERIES_RPP;
						if (avRows % CONSTRUCT_SELECT_QUERIES_RPP != 0)
							avPages++;
						if (avPages > 0 && avPages > resultPageToFetch) {
							for (; resultPageToFetch<avPages; resultPageToFetch++) {
								List<String> rows = this.monitor.getSelectQueryResultPageForConstruct(selectQId, resultPageToFetch);
								for (int i=0; i<rows.size(); i++) {
									JSONObject row = new JSONObject(rows.get(i));
									JSONArray jsonArray = (JSONArray) row.get("values");
									List<String> selectResults = getResultValues(jsonArray);
									this.addTemplateTriplesByApplyingResultTuple(
											selectResults,
											pcq,
											varToBindOrderByVariables,
											orderByVarsNotInTemplate,
											fakePredicatesForOrderByVars
											);
								}
							}
						}
					}
					
					this.monitor.updateConstructQueryRecordDetail(cqrd.getCqdetid(),
																	new String[] { "sel_query_state" },
																	new String[] { "3" },
																	new boolean[1]);
				} 
				else {
					logger.info("Stop requested set for MastroStreamSQLEngine");
					break;
				}
				
			} catch (InterruptedException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
				Thread.currentThread().interrupt();
				break;
			} catch (MastroException e) {
				this.createErrorElementAndLogMessage(e, "Problems while managing evaluation of select query");
				this.hasErrors = true;
			}
			
		}
		
		// now we have to build the actual construct and add to model. Note that we still need to add
		// the other template triples and that we might need to add our fake triples for order by.
		Query fakeConstructQuery = getConstructQueryForLimitOrderByWithSomeOBVarsNotInTemplateWithObjVar(
				varToBindOrderByVariables,
				orderByVarsNotInTemplate,
				fakePredicatesForOrderByVars
				);
		QueryExecution qexec = QueryExecutionFactory.create(fakeConstructQuery, this.jenaModel);
		Model resultModel = qexec.execConstruct();
		qexec.close();
		this.jenaModel = resultModel;
	}
	
	private void addTemplateTriplesByApplyingResultTuple(List<String> selectResults, ParsedConstructQuery pcq,
														 Var varToBindOrderByVariables, List<Var> orderByVarsNotInTemplate,
														 List<String> fakePredicatesForOrderByVars) throws MastroException {

		this.blankNodeSolutionCounter++;
		
		// first get actual head (with added order by vars not in template)
		List<Var> actualHead = new LinkedList<>();
		actualHead.addAll(pcq.getVarsInTemplate());
		actualHead.addAll(orderByVarsNotInTemplate);
		
		List<Triple> templTriples = pcq.getTemplateTriples();
		List<Var> mustBeIRIVars = pcq.getTemplateMustBeIRIVars();
		List<Var> headObjectVar = pcq.getObjectHeadVar();

		/* 
		 * If BINDs have been used to generate template variables, now we have to 
		 * make sure to get back the right columns -> things might have been messed up 
		 * by the fact that we OPTIONAL-ized all BINDs in template construction
		 */
		List<String> actualResults;
		if (pcq.varsInTemplateComeFromBindForms()) {
			actualResults = pcq.getActualResultByConsideringBinds(selectResults, actualHead);
		}
		else actualResults = selectResults;

		// The binding variable's value is used as an IRI after removing all whitespace, the same
		// normalization as the other IRI values.
		String resIRI = actualResults.get(actualHead.indexOf(varToBindOrderByVariables));
		resIRI = resIRI.replaceAll("\\s+","");
		Resource resToBindOrderByVariables = this.jenaModel.createResource(resIRI);

		// first connect current object to specific resource by adding all data properties needed for order by!
		for (int i=0; i<orderByVarsNotInTemplate.size(); i++) {
			
			Var currVar = orderByVarsNotInTemplate.get(i);
			Property currProp = this.jenaModel.createProperty(fakePredicatesForOrderByVars.get(i));

			if (mustBeIRIVars.contains(currVar)) {
				Resource objRes = this.getResourceFromTemplateAndResults(currVar, actualResults, actualHead);
				resToBindOrderByVariables.addProperty(currProp, objRes);
			}
			else {
				// this covers the case of a variable that is not known to be 
				// a IRI and not used in head. This means that we have to add 
				// resources following the format of the results we obtain, 
				// i.e., vanilla strings, or typed extended literals !!!
				String litVal = actualResults.get(actualHead.indexOf(currVar));
				
				if (this.typeLiterals) {
					if (this.mayBeTypedExtendedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern);
						Pattern typePattern = this.getExtendedDatatypePattern();
						String type = this.getExtendedDatatypeFromString(litVal, typePattern);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						resToBindOrderByVariables.addProperty(currProp, objNode);
					}
					else if (this.mayBeTypedPrefixedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern); // still hanging the type, but then we replace the type name!
						String type = this.getPrefixedDatatypeFromString(litVal);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						resToBindOrderByVariables.addProperty(currProp, objNode);
					}
					else  {
						// check if variable occurs in atom of data property!
						// in this case we get the range from the ontology (if posible!)
						if (pcq.isTemplateVarOccurringInTriples(currVar)) {
							Map<Var,String> valueVarToDataPropertyMap = pcq.getValueVarToDataPropertyMap();
							String dpIRI = valueVarToDataPropertyMap.get(currVar);
							List<String> types = owlDataPropertyToRangeMap.get(dpIRI);
							if (!types.isEmpty()) {
								RDFNode objNode = this.jenaModel.createTypedLiteral(litVal, types.get(0));
								resToBindOrderByVariables.addProperty(currProp, objNode);
							}
							else {
								resToBindOrderByVariables.addProperty(currProp, litVal);
							}
						}
						else {
							resToBindOrderByVariables.addProperty(currProp, litVal);
						}
					}
				}
				else {
					resToBindOrderByVariables.addLiteral(currProp, litVal);
				}
			}
		}
		
		// now we add all template triples
		for (Triple tr : templTriples) {
			
			Node subj = tr.getSubject();
			Resource subjRes = this.getResourceFromTemplateAndResults(subj, actualResults, actualHead);
			
			Node pred = tr.getPredicate();
			Property predRes = this.getPropertyFromTemplateAndResults(pred, actualResults, actualHead);
			
			Node obj = tr.getObject();
			
			if (obj instanceof Node_URI ||
					(obj instanceof Var) && ( mustBeIRIVars.contains(obj) || headObjectVar.contains(obj) ) ||
					(obj instanceof Node_Blank)
				) {
				Resource objRes = this.getResourceFromTemplateAndResults(obj, actualResults, actualHead);
				subjRes.addProperty(predRes, objRes);
			}
			else if (obj instanceof Node_Literal) {
				Node_Literal nLit = (Node_Literal) obj;
				subjRes.addProperty(predRes, nLit.getLiteralLexicalForm(), nLit.getLiteralDatatype());
			}
			else if (obj instanceof Var) {
				/* 
				 * this covers the case of a variable that is not known to be 
				 * a IRI and not used in head. This means that we have to add 
				 * resources following the format of the results we obtain, 
				 * i.e., vanilla strings, or typed extended literals !!!
				 */
				String litVal = actualResults.get(actualHead.indexOf(obj));
				
				if (this.typeLiterals) {
					if (this.mayBeTypedExtendedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern);
						Pattern typePattern = this.getExtendedDatatypePattern();
						String type = this.getExtendedDatatypeFromString(litVal, typePattern);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						subjRes.addProperty(predRes, objNode);
					}
					else if (this.mayBeTypedPrefixedLiteral(litVal)) {
						Pattern lexFormPattern = this.getLexicalFormPattern();
						String lexForm = this.getLexicalFormFromString(litVal, lexFormPattern); // still hanging the type, but then we replace the type name!
						String type = this.getPrefixedDatatypeFromString(litVal);
						RDFNode objNode = this.jenaModel.createTypedLiteral(lexForm, type);
						subjRes.addProperty(predRes, objNode);
					}
					else  {
						// check if variable occurs in atom of data property!
						// in this case we get the range from the ontology (if posible!)
						if (pcq.isTemplateVarOccurringInTriples((Var)obj)) {
							Map<Var,String> valueVarToDataPropertyMap = pcq.getValueVarToDataPropertyMap();
							String dpIRI = valueVarToDataPropertyMap.get(obj);
							List<String> types = owlDataPropertyToRangeMap.get(dpIRI);
							if (!types.isEmpty()) {
								RDFNode objNode = this.jenaModel.createTypedLiteral(litVal, types.get(0));
								subjRes.addProperty(predRes, objNode);
							}
							else {
								subjRes.addProperty(predRes, litVal);
							}
						}
						else {
							subjRes.addProperty(predRes, litVal);
						}
					}
				}
				else {
					subjRes.addLiteral(predRes, litVal);
				}
			}
		}
	}
	
	private Query getConstructQueryForLimitOrderByWithSomeOBVarsNotInTemplateWithObjVar(
			Var varToBindOrderByVariables,
			List<Var> orderByVarsNotInTemplate,
			List<String> fakePredicatesForOrderByVars) {

		long limit = pucq.getLimit();
		List<SortCondition> sortConditions = pucq.getSortConditions();
		String baseConstruct = pucq.getBaseConstructForLimitOrderBy(
				varToBindOrderByVariables,
				orderByVarsNotInTemplate,
				fakePredicatesForOrderByVars
			);
				
		Query constrQuery = QueryFactory.create(baseConstruct);
		constrQuery.setLimit(limit);
		sortConditions.forEach(sc -> constrQuery.addOrderBy(sc));
		
		return constrQuery;
	}
	
	private void insertResultTuple(Object subjObj, Property pred, Object objObj) {
		String subjString = "";
		if (subjObj instanceof RDFNode) {
			subjString = this.getRdfNodeString((RDFNode)subjObj);
		}
		else if (subjObj instanceof Node_Blank) {
			subjString = this.getBlankNodeString((Node_Blank)subjObj);
		}
		String predString = this.getRdfNodeString(pred);
		String objString = "";
		// Literals are streamed by lexical form only, so their datatype is not included in the
		// tuple.
		if (objObj instanceof RDFNode) {
			objString = this.getRdfNodeString((RDFNode)objObj);
		}
		else if (objObj instanceof Node_Blank) {
			objString = this.getBlankNodeString((Node_Blank)objObj);
		}
		else if (objObj instanceof Node_Literal) {
			objString = this.getLiteralNodeString((Node_Literal)objObj);
		}
		else if (objObj instanceof String) {
			objString = (String) objObj;
		}
		
		List<String> tuple = new LinkedList<String>();
		tuple.add(subjString);
		tuple.add(predString);
		tuple.add(objString);
		// Tuple order is subject, predicate, object.
		String message = JSONUtils.getJSONTuple(tuple);
		this.monitor.createConstructQueryThreadInfo(this.cqr.getCqid(), IOBDAQueryMonitor.CONSTRUCT_MAIN_QUERY_THREAD, message);
		this.resultCounter++;
	}
	
	/**
	 * Returns the number of result tuples made available so far by this thread.
	 */
	public int getAvailableRowsCount() {
		return resultCounter;
	}
	
	private String getRdfNodeString(RDFNode rdfNode) {
		String result = "";
		if (rdfNode.isAnon()) {
			result = "_:" + ((Resource) rdfNode).getId().getLabelString();
		}
		else if (rdfNode instanceof Resource) {
			result = ((Resource) rdfNode).getURI();
		}
		else if (rdfNode instanceof Literal) {
			result = ((Literal) rdfNode).getLexicalForm();
		}
		return result;
	}
	
	private String getBlankNodeString(Node_Blank blank) {
		String baseString = this.templateBlankNodeToBaseString.get(blank);
		// The streamed label is "_:x" plus the template blank's position plus the row counter. For
		// example, the second template blank (index 1) in row 12 gives "_:x112". A blank node
		// missing from the map would yield "null" plus the counter.
		return baseString + this.blankNodeSolutionCounter;
	}
	
	private String getLiteralNodeString(Node_Literal lit) {
		return lit.getLiteralLexicalForm();
	}
	
	private String getLexicalFormFromString(String typedLiteral, Pattern lexPattern) {
		Matcher matcher = lexPattern.matcher(typedLiteral);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	private String getExtendedDatatypeFromString(String typedLiteral, Pattern typePattern) {
		Matcher matcher = typePattern.matcher(typedLiteral);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	private String getPrefixedDatatypeFromString(String typedLiteral) {
		// The datatype is everything after the last "^^".
		int lastInd = typedLiteral.lastIndexOf("^^");
		String prefixed = typedLiteral.substring(lastInd+2);
		return this.prologo.expandPrefixedName(prefixed);
	}
	
	private Pattern getExtendedDatatypePattern() {
		return Pattern.compile("\\^\\^<(.*?)>");
	}
	
	private Pattern getLexicalFormPattern() {
		// Captures the first double-quoted span, up to the next quote. A value with no quotes
		// gives null.
		return Pattern.compile("\"([^\"]*)\"");
	}
	
	private boolean mayBeTypedPrefixedLiteral(String toCheck) {
		int res = toCheck.lastIndexOf("^^");
		// A "^^" at index 0 does not count; there must be a lexical part before it.
		if (res > 0) {
			return true;
		}
		else return false;
	}
	
	private boolean mayBeTypedExtendedLiteral(String toCheck) {
		int res = toCheck.lastIndexOf("^^<");
		if (res > 0) {
			return true;
		}
		else return false;
	}
	
	private void serializeModelToFile() throws MastroException {
		try {
		
			String fileExtension = RDFDatasetCreationManager.getRDFDatasetFileExtensionByLang(this.rdfLang);
			// resultFolderPath must be non-empty, because charAt(length - 1) needs at least one
			// character. A separator is appended only if it is missing.
			char lastChar = this.resultFolderPath.charAt(this.resultFolderPath.length() - 1);
			if (lastChar != '/') {
				this.resultFolderPath = this.resultFolderPath + "/";
			}
			String filePath = this.resultFolderPath + this.resultFileName + fileExtension;
			File file = new File(filePath);
			try (FileWriter writer = new FileWriter(file)) {
				this.jenaModel.write(writer, this.rdfLang);
			}
			
			// The path is reported only after the model has been written without an IOException.
			this.monitor.setConstructResultFilePath(this.cqr.getCqid(), filePath);
			createLogMessage("Results serialized to file " + filePath, "", ConstructQueryLogMessage.INFO_LEVEL);
			
		} catch (IOException e) {
			throw new MastroException("Error while serializing results of construct query with CQID=" + this.cqr.getCqid(), e);
		}
	}
	
	
	private Property getPropertyFromTemplateAndResults(Node node, List<String> actualResults, List<Var> head) throws MastroException {
		Property result;
		if (node instanceof Node_URI) {
			result = this.jenaModel.createProperty(node.getURI());
		}
		else if (node instanceof Var) {
			String resIRI = actualResults.get(head.indexOf(node));
			resIRI = resIRI.replaceAll("\\s+","");
			result = this.jenaModel.createProperty(resIRI);
		}
		else throw new MastroException("Found node in template in predicate position that is instance of class " 
				+ node.getClass());
		return result;
	}
	
	/**
	 * Resolves a template node against one row. IRIs are used as given, variables take their
	 * column value by position in head, and blank nodes get a per-row anonymous id.
	 */
	private Resource getResourceFromTemplateAndResults(Node node, List<String> actualResults, List<Var> head) throws MastroException {
		Resource result;
		if (node instanceof Node_URI) {
			result = this.jenaModel.createResource(node.getURI());
		}
		else if (node instanceof Var) {
			String resIRI = actualResults.get(head.indexOf(node));
			resIRI = resIRI.replaceAll("\\s+","");
			result = this.jenaModel.createResource(resIRI);
		}
		else if (node instanceof Node_Blank) {
			
			BlankNodeId bnID = ((Node_Blank)node).getBlankNodeId();
			// The template label gets the row counter appended. For example, template blank "b" in
			// row 7 becomes anonymous id "b7", so rows never share a blank node in the model.
			String newBNID = bnID.getLabelString() + this.blankNodeSolutionCounter;
			AnonId anon = new AnonId(newBNID);
			result = this.jenaModel.createResource(anon);
		}
		else throw new MastroException("Found node in template that is instance of class " 
				+ node.getClass() + " (Accepted: URIs, variables, and Blank Nodes)");
		return result;
	}
	
	/**
	 * Each row's "values" array holds objects whose "value" string is kept in array order. That
	 * order must match the head used for positional lookups.
	 */
	private List<String> getResultValues(JSONArray jsonArray) {
		List<String> result = new LinkedList<>();
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject curr = jsonArray.getJSONObject(j);
			result.add(curr.getString("value"));
		}
		return result;
	}

	/**
	 * Picks the first unused select id by appending "___" and a counter. For example, if "u_c" is
	 * taken, "u_c___1" is tried, then "u_c___2", and so on. The check and the record creation are
	 * separate monitor calls.
	 */
	private String getReexecuteNewId(String selectedQueryId) {
		String newId = selectedQueryId;
		int idx = newId.lastIndexOf("___");
		if (idx == -1) {	
			// no re-execution detected in qid
			int i = 0;
			while (this.monitor.isSelectIdDuplicated(newId)) {
				newId = selectedQueryId + "___" + (++i);
			}
		}
		else {
			String suff = newId.substring(idx+3, newId.length());
			try {
				int i = Integer.parseInt(suff);
				newId = newId.substring(0, idx+3) + (++i);
				while (this.monitor.isSelectIdDuplicated(newId)) {
					newId = newId.substring(0, idx+3) + (++i);
				}
			} catch (NumberFormatException e) {
				// suffix is not a number: start from 0 again
				int i = 0;
				while (this.monitor.isSelectIdDuplicated(newId)) {
					newId = selectedQueryId + "___" + (++i);
				}
			}
		}
		return newId;
	}
	
	/**
	 * Marks only the detail record and logs the error. The caller keeps polling, and the
	 * construct's hasErrors flag is left unchanged.
	 */
	private void manageGeneralErrorInSelect(int cqdetid, String selectId) {
		this.monitor.updateConstructQueryRecordDetail(cqdetid,
				new String[] { "sel_query_has_errors" },
				new String[] { "1" }, new boolean[1]);
		createLogMessage("Select query with ID=" + selectId + " encountered some error", "",
				ConstructQueryLogMessage.ERROR_LEVEL);
	}
	
	/**
	 * Creates an error element in the monitor, also creating
	 * an error log message. The construct query is flagged as having errors on the first error.
	 */
	private void createErrorElementAndLogMessage(Throwable t, String message) {
		// Callers set hasErrors only after this returns, so the construct is flagged as having
		// errors just once, on its first error. Setting hasErrors before the call would mean
		// setConstructHasErrors is never invoked.
		if (!this.hasErrors) {
			this.monitor.setConstructHasErrors(this.cqr.getCqid());
		}
		this.monitor.createConstructErrorElement(this.cqr.getCqid(), IOBDAQueryMonitor.CONSTRUCT_MAIN_QUERY_THREAD, t, message);
		this.createLogMessage(message, "", ConstructQueryLogMessage.ERROR_LEVEL);
	}
	
	/**
	 * Creates a new log message and adds it to the monitor, if any.
	 */
	private void createLogMessage(String message, String moreInfo, int logLevel) {
		// Only log messages tolerate a null monitor; the run methods and the other helpers call
		// the monitor directly.
		if (this.monitor != null) {
			this.monitor.createConstructLogMessage(this.cqr.getCqid(), IOBDAQueryMonitor.CONSTRUCT_MAIN_QUERY_THREAD, message, moreInfo, logLevel);
		}
	}
}
