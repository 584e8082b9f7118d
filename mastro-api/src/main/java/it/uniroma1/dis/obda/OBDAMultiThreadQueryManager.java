/*
 * Contract for managing many queries, each keyed by a string query id. Queries are saved or opened
 * as channels, started and stopped, polled for their state in each phase, and read back as paged
 * rows, logs and errors. A separate construct family writes RDF results to a file. Most methods
 * return int, and flags such as mtq_isBooleanQuery use int rather than boolean.
 */
package it.uniroma1.dis.obda;

import com.quavidor.mastro.stream.queries.monitor.QueryRecord;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public interface OBDAMultiThreadQueryManager extends Serializable {

	int mtq_getQueryIdsCount();
	/**
	 * Filtered variant of the count above.
	 */
	int mtq_getQueryIdsCount(String filter);
	List<String> mtq_getQueryIds();
	List<String> mtq_getQueryIds(String filter);
	String mtq_getQueryInfo(String queryId);
	List<String> mtq_getQueryInfos();
	String mtq_getQueryCode(String queryId);
	/**
	 * The options stored for a query come back as int flags, matching the int parameters that
	 * mtq_saveQuery and the channel-opening methods take.
	 */
	int mtq_isOntologyRewritingDisabled(String queryId);
	int mtq_isOntologyRewritingShown(String queryId);	
	int mtq_isMappingRewritingShown(String queryId);
	int mtq_getResultsPerPageSize(String queryId);
	String mtq_getQueryDescription(String queryId);
	int mtq_isQueryResultsDirectlyExported(String queryId);
	List<String> mtq_getOntologyRewriting(String queryId);
	List<String> mtq_getMappingRewriting(String queryId);
	List<String> mtq_getMappingViewRewriting(String queryId);
	List<String> mtq_getSqlQueryInfos(String queryId);
	/**
	 * Overall query state as a string. The five methods after it report each phase separately:
	 * expansion, first unfolding, optimizer, second unfolding and evaluation.
	 */
	String mtq_getQueryState(String queryId);
	String mtq_getQueryExpansionState(String queryId);	
	String mtq_getQueryFirstUnfoldingState(String queryId);
	String mtq_getQueryOptimizerState(String queryId);
	String mtq_getQuerySecondUnfoldingState(String queryId);
	String mtq_getQueryEvaluationState(String queryId);
	String mtq_getExportFilePath(String queryId);
	/**
	 * Returns a String, not an int like the other availability flags.
	 */
	String mtq_isExportFileAvailable(String queryId);
	int mtq_getCurrentResultsPage(String queryId);
	/**
	 * The int arguments carry the same per-query options the getters above return. exportFilePath
	 * is the only argument that mtq_updateQuery does not take.
	 */
	int mtq_saveQuery(String queryId, String description, String code, int ontoRewritingDisabled, int ontologyRewriting, int mappingRewriting, int resultsPerPage, int queryResultsDirectExport, String exportFilePath);
	int mtq_updateQuery(String queryId, String description, String code, int ontoRewritingDisabled, int ontologyRewriting, int mappingRewriting, int resultsPerPage, int queryResultsDirectExport);
	/**
	 * Another overload further down adds a name argument before desc. The same holds for
	 * mtq_openBooleanQueryChannel.
	 */
	int mtq_openQueryChannel(String queryId, String desc, String code, int ontoRewritingDisabled, int ontologyRewriting, int mappingRewriting, int resultsPerPage, int queryResultsDirectExport, String exportFilePath);
	/**
	 * Takes no resultsPerPage or direct-export flag; the answer is read through
	 * mtq_getBooleanResult instead of by page.
	 */
	int mtq_openBooleanQueryChannel(String queryId, String desc, String code, int ontoRewritingDisabled, int ontologyRewritingShown, int mappingRewriting, String exportFilePath);
	/**
	 * Takes both exportFilePath and a separate filePath.
	 */
	int mtq_openExportQueryChannel(String queryId, String name, String code, int ontoRewritingDisabled, int ontologyRewriting, int mappingRewritingSHown, int resultsPerPage, int queryDirectResultsExport, String exportFilePath, String filePath);	
	int mtq_startQuery(String queryId);
	int mtq_stopQuery(String queryId);
	int mtq_isBooleanQuery(String queryId);
	List<String> mtq_getQueryHead(String queryId);
	int mtq_getBooleanResult(String queryId);
	int mtq_getAvailableRowsCount(String queryId);
	/**
	 * Returns the rows for one page. The second overload lets the caller pass a page size instead
	 * of the one stored for the query.
	 */
	List<String> mtq_getRows(String queryId, int page);
	List<String> mtq_getRows(String queryId, int page, int resultsPerPage);	
	/**
	 * The only method here declared to throw MastroException; the others declare no checked
	 * exception.
	 */
	int mtq_parseQuery(String query) throws MastroException;
	int mtq_hasErrors(String queryId);
	int mtq_stopRequested(String queryId);
	int mtq_deleteQuery(String queryId);
	String mtq_checkSparqlSyntax(String query);	
	int mtq_getInternalQueryId(String queryId);
	int mtq_deleteQueryInfoAndLog(String queryId);
	int mtq_getQueryErrorsCount(String queryId);
	/**
	 * Errors and log lines are paged by a start index and a count. The matching count methods give
	 * the total to page over.
	 */
	List<String> mtq_getQueryErrors(String queryId, int from, int howMany);
	int mtq_getQueryLogCount(String queryId);
	List<String> mtq_getQueryLog(String queryId, int from, int howMany);
	void mtq_exportCurrentResultsToFile(String queryId, String path, boolean asRows);
	int mtq_openQueryChannel(String queryId, String name, String desc, String code, int ontoRewritingDisabled, int ontologyRewriting, int mappingRewriting, int resultsPerPage, int queryResultsDirectExport, String exportFilePath);
	int mtq_openBooleanQueryChannel(String queryId, String name, String desc, String code, int ontoRewritingDisabled, int ontologyRewriting, int mappingRewriting, String exportFilePath);
	/**
	 * Takes the same parameters as the named mtq_openQueryChannel overload above.
	 */
	int mtq_openQueryChannelNoSQLEval(String queryId, String name, String desc, String code, int ontoRewritingDisabled, int ontologyRewriting, int mappingRewriting, int resultsPerPage, int queryResultsDirectExport, String exportFilePath);
	QueryRecord mtq_getQueryRecord(String queryId);
	/**
	 * Returns a String, unlike the int-returning open methods, and takes a channelId instead of an
	 * export path.
	 */
	String mtq_openQueryChannelCatalog(String queryId, String desc, String code, int ontoRewritingDisabled, int ontologyRewriting, int mappingRewriting, int resultsPerPage, int queryResultsDirectExport, String channelId);
	/**
	 * Construct queries have their own cycle: open with an output file, RDF syntax and rewriting
	 * mode; start; poll state and errors; then take the result File or page through rows.
	 * mtq_getAllowedRDFSyntaxes lists the accepted syntax strings.
	 */
	String mtq_constructOpenQueryChannel(String queryId, String code, String outputFilePath, String RDFSyntax, String rewritingMode);	
	String mtq_constructOpenEnabledQueryChannel(String queryId, String code, String outputFilePath, String RDFSyntax, String rewritingMode);
	int mtq_constructStartQuery(String queryId);
	/**
	 * Construct state is an int here, while mtq_getQueryState returns a String.
	 */
	int mtq_constructGetQueryState(String queryId);
	int mtq_constructHasErrors(String queryId);
	int mtq_constructIsResultFileAvailable(String queryId);
	File mtq_constructGetResultFile(String queryId);
	List<String> mtq_getAllowedRDFSyntaxes();
	List<String> mtq_getConstructQueryErrors(String queryId, int from, int howMany);
	int mtq_getConstructQueryErrorsCount(String queryId);
	List<String> mtq_constructGetRows(String queryId, int page);
	int mtq_constructGetAvailableRowsCount(String queryId);

}
