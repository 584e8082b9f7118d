/*
 * Declares the operations of a query monitor and holds no behaviour of its own. It covers records
 * for select queries and for construct queries, the info elements, error elements and log messages
 * tied to them, and pages of their results. Queries are addressed either by an int qid or by a
 * String queryId, and several reads and purges come in pairs, one for each key. QueryLog compares
 * against the thread type codes here to pick its per-type lists. The String constants are table
 * names, gathered in databaseTables.
 */
package com.quavidor.mastro.stream.queries.monitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;

import java.util.List;

public interface IOBDAQueryMonitor {

    /**
     * Thread type codes. QueryLog keeps per-type lists for the codes 0 to 4 and 41.
     */
    public static final int REWRITING_THREAD = 0;
    public static final int HIGH_LEVEL_UNFOLDING_THREAD = 1;
    public static final int OPTIMIZING_THREAD = 2;
    public static final int LOW_LEVEL_UNFOLDING_THREAD = 3;
    public static final int EVALUATION_THREAD = 4;
    /**
     * QueryLog has no per-type lists for codes 5 and 6. For these codes its getters return a new
     * empty list, addQueryInfoElement drops the element, and addQueryErrorElement keeps the error
     * only in its combined list.
     */
    public static final int MAIN_QUERY_THREAD = 5;

    public static final int CONSTRUCT_MAIN_QUERY_THREAD = 6;

    /**
     * QueryLog keeps an info list for 41 but no error list. An error tagged 41 is reachable there
     * only through the combined getQueryErrorElements().
     */
    public static final int EVALUATION_THREAD_SQL_INFO = 41;

    /**
     * Name strings exist only for codes 0 to 4. There is none for 5, 6 or 41, and nothing here
     * maps a code to its name.
     */
    public static final String REWRITING_THREAD_NAME = "REWRITING_THREAD";
    public static final String HIGH_LEVEL_UNFOLDING_THREAD_NAME = "HIGH_LEVEL_UNFOLDING_THREAD";
    public static final String OPTIMIZING_THREAD_NAME = "OPTIMIZING_THREAD";
    public static final String LOW_LEVEL_UNFOLDING_THREAD_NAME = "LOW_LEVEL_UNFOLDING_THREAD";
    public static final String EVALUATION_THREAD_NAME = "EVALUATION_THREAD";

    /**
     * The thread states below reuse the values 0 and 1 with other meanings: 1 is READY for a query
     * but RUNNING for a thread. A value means something only together with the set it came from.
     */
    public static final int QUERY_STATE_DISABLED = 0;
    public static final int QUERY_STATE_READY = 1;
    public static final int QUERY_STATE_RUNNING = 2;
    public static final int QUERY_STATE_FINISHED = 3;

    public static final int QUERY_THREAD_STATE_READY = 0;
    public static final int QUERY_THREAD_STATE_RUNNING = 1;

    /**
     * The construct set below has the same five kinds of table but lists error before info.
     * databaseTables keeps each set in its declared order.
     */
    public static final String OBDA_QUERY_RECORD_TABLE_NAME = "OBDA_QUERY_RECORD";
    public static final String OBDA_QUERY_RECORD_DETAIL_TABLE_NAME = "OBDA_QUERY_RECORD_DETAIL";
    public static final String OBDA_QUERY_LOG_MESSAGE_TABLE_NAME = "OBDA_QUERY_LOG_MESSAGE";
    public static final String OBDA_QUERY_INFO_ELEMENT_TABLE_NAME = "OBDA_QUERY_INFO_ELEMENT";
    public static final String OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME = "OBDA_QUERY_ERROR_ELEMENT";

    public static final String OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME = "OBDA_CONSTRUCT_QUERY_RECORD";
    public static final String OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME = "OBDA_CONSTRUCT_QUERY_RECORD_DETAIL";
    public static final String OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME = "OBDA_CONSTRUCT_QUERY_LOG_MESSAGE";
    public static final String OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME = "OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT";
    public static final String OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME = "OBDA_CONSTRUCT_QUERY_INFO_ELEMENT";

    /**
     * This is a compile-time constant, as is every int and String constant here. Classes that use
     * it take in the value when they are compiled, so a changed value reaches them only after they
     * are recompiled.
     */
    public static final int OBDA_CONSTRUCT_QUERY_RESULT_PAGE_SIZE = 50;


    /**
     * Holds all ten table names: the five select tables first, then the five construct tables.
     */
    public static final String databaseTables[] = {OBDA_QUERY_RECORD_TABLE_NAME, OBDA_QUERY_RECORD_DETAIL_TABLE_NAME, OBDA_QUERY_LOG_MESSAGE_TABLE_NAME, OBDA_QUERY_INFO_ELEMENT_TABLE_NAME, OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME,
            OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME, OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME, OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME, OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME, OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME,};

    public void setJDBCParameters(String url, String user, String password, String className);

    // Threads information

    public List<QueryInfoElement> getQueryThreadInfo(int qid, int threadType);

    public List<QueryInfoElement> getSqlQueryInfos(int qid);

    public int getQueryThreadInfoSize(int qid, int threadType);

    /**
     * getQueryThreadInfo has three overloads that differ by arity: all elements, one element at an
     * index, and a page selected by pageSize and pageIndex further down.
     */
    public QueryInfoElement getQueryThreadInfo(int qid, int threadType, int index);

    // Threads error
    public List<QueryErrorElement> getQueryThreadError(int qid, int threadType);

    public int getQueryThreadErrorSize(int qid, int threadType);

    /**
     * getQueryThreadError has only the list and index overloads. Paged error reads go through
     * getQueryErrors, which takes start and count.
     */
    public QueryErrorElement getQueryThreadError(int qid, int threadType, int index);

    // log messages
    public int getLogSize(int qid);

    public QueryLogMessage getQueryLogMessage(int qid, int index);

    // Utility methods
    public QueryLogMessage createLogMessage(int qid, String message, String moreText, int level, int thread_type);

    public QueryLogMessage createErrorLogMessage(int qid, int threadType, String message, String title, QueryErrorElement error);

    public QueryLogMessage createInfoLogMessage(int qid, int threadType, String message, QueryInfoElement info);

    public QueryInfoElement createInfoElement(int qid, int threadType, String message);

    public QueryErrorElement createErrorElement(int qid, int threadType, Throwable thrown, String message);

    public int purgeQueryMonitoInfo(int qid);

    public int purgeQueryMonitoInfoById(String queryId);

    public void purgeDatabaseStructure();

    public void createDatabaseStructure();

    public String getCreateTableStatement(String tableName);

    /**
     * This overloads getQueryLogMessage(int, int). With one argument it returns a List, with two a
     * single QueryLogMessage.
     */
    public List<QueryLogMessage> getQueryLogMessage(int qid);

    // Query information

    public QueryRecord getQueryRecord(int qid);

    public QueryRecord getQueryRecordById(String queryId);

    /**
     * fkey, fvalue and isNumeric are passed as three separate arrays. updateConstructQueryRecord
     * and updateConstructQueryRecordDetail take the same shape.
     */
    public int updateQueryRecord(int qid, String[] fkey, String[] fvalue, boolean[] isNumeric);

    public int getQueryCount();

    public List<String> getQueryIds();

    /**
     * Its argument type matches the String-keyed ById methods and its return type matches the int
     * qid that the other methods take.
     */
    public int getQueryQidById(String queryId);

    /**
     * getReadyQueries takes a state, while getConstructReadyQueries takes none. setQueryState
     * takes a QueryRecord, while setConstructQueryState takes an int qid.
     */
    public List<QueryRecord> getReadyQueries(int state);

    public void setQueryState(QueryRecord query, int state);

    public void requestQueryStop(String queryId);

    public List<QueryRecord> getStopRequestedQueries();

    public List<String> getQueryResultPage(String queryId, int page);

    public int getQueryResultPerPage(String queryId);

    public int getAvailableRowsCount(String queryId);

    // rewriting
    public List<String> getOntologyRewriting(int qid);

    public List<String> getMappingRewriting(int qid);

    public List<String> getMappingViewRewriting(int qid);

    public void updateQuery(QueryRecord query);

    /**
     * setup and cleanPendingQueries are the only two methods here that declare MastroException.
     * cleanPendingConstructQueries declares none.
     */
    public void setup() throws MastroException;

    public List<String> getQueryHead(String queryId);

    public int setHasErrors(int qid);

    public void deleteQueryErrors(int qid);

    public void deleteQueryInfo(int qid);

    public void deleteQueryLog(int qid);

    public int deleteQueryInfoAndLog(int qid);

    public int getQueryErrorsCount(int qid);

    /**
     * getQueryErrors and getQueryLog take start and count. The paged thread-info and construct
     * readers take a page size and a page index instead.
     */
    public List<QueryErrorElement> getQueryErrors(int qid, int start, int count);

    public int getQueryLogCount(int qid);

    public List<QueryLogMessage> getQueryLog(int qid, int start, int count);

    public void cleanPendingQueries() throws MastroException;

    public List<String> getQueryIdsByUser(String userName);

    public int insertQueryRecordDetail(int qid, String key, String value);

    public List<QueryRecordDetail> getQueryRecordDetails(int qid);

    public int getQueryInfoElementCount(int qid, int type);

    public void exportCurrentResultsToFile(QueryRecord query, String exportDir, boolean compress);

    /**
     * Page size comes before page index here, as it also does in getConstructQueryThreadInfo and
     * getConstructQueryErrors.
     */
    public List<QueryInfoElement> getQueryThreadInfo(int qid, int threadType, int pageSize, int pageIndex);

    /**
     * Here page comes before pageSize, the reverse of the paged getQueryThreadInfo. Both are int,
     * so a call with the two swapped still compiles.
     */
    public List<String> getQueryResults(String queryId, int page, int pageSize);

    /**
     * The 18-argument forms carry originalShrasedQuery after queryText. The eleven ints that
     * follow share one type, so a misplaced argument among them compiles without error.
     */
    public int createNewBooleanQueryRecord(String queryId, String catalogId, String queryText, String originalShrasedQuery, int rewriting, int unfolding, int optimizing, int evaluation, int maxRows, int pageSize, int timeout, int retryTime, int retryCount, int threadCount, int logSize, String user, int resultsFormat, String mappingSchema);

    public int createNewQueryRecord(String queryId, String catalogId, String queryText, String originalShrasedQuery, int rewriting, int unfolding, int optimizing, int evaluation, int maxRows, int pageSize, int timeout, int retryTime, int retryCount, int threadCount, int logSize, String user, int resultsFormat, String mappingSchema);

    /**
     * This matches the 18-argument createNewQueryRecord plus one more int, noSQLEval, placed after
     * logSize. That makes twelve ints in a row.
     */
    public int createNewQueryRecordNoSQLEval(String queryId, String catalogId, String queryText, String originalShrasedQuery, int rewriting, int unfolding, int optimizing, int evaluation, int maxRows, int pageSize, int timeout, int retryTime, int retryCount, int threadCount, int logSize, int noSQLEval, String user, int resultsFormat,
            String mappingSchema);

    /**
     * These 17-argument overloads leave out originalShrasedQuery, so the argument count alone
     * picks between them and the 18-argument forms.
     */
    public int createNewBooleanQueryRecord(String queryId, String catalogId, String queryText, int rewriting, int unfolding, int optimizing, int evaluation, int maxRows, int pageSize, int timeout, int retryTime, int retryCount, int threadCount, int logSize, String user, int resultsFormat, String mappingSchema);

    public int createNewQueryRecord(String queryId, String catalogId, String queryText, int rewriting, int unfolding, int optimizing, int evaluation, int maxRows, int pageSize, int timeout, int retryTime, int retryCount, int threadCount, int logSize, String user, int resultsFormat, String mappingSchema);

    public int createNewExportToDbQueryRecord(String queryId, String catalogId, String queryText, int error, int maxRows, String dbUrl, String dbName);

    public int createNewExportToDbQueryRecord(String queryId, String catalogId, String queryText, String originalShrasedQuery, int error, int maxRows, String dbUrl, String dbName);

    public List<String> getQueryIds(String user);

    public List<QueryRecord> getQueryRecordsByCatalogId(String catalogId, String user);

    public boolean isSelectIdDuplicated(String queryId);

    public boolean isConstructIdDuplicated(String queryId);

    public void cleanPendingConstructQueries();

    public List<String> getSelectQueryResultPageForConstruct(int constructId, int pageIndex);

    public int createNewSelectQueryRecordForConstruct(int constructId, String selectId, String catalog, String query, String queryUser);

    public List<QueryRecord> getSelectQueriesForConstruct(int constructId);

    /**
     * This overloads getAvailableRowsCount(String queryId). Any int argument binds here, so
     * passing an int qid selects this constructId form.
     */
    public int getAvailableRowsCount(int constructId);

    public int createNewConstructQueryRecord(String queryId, String catalogId, String queryText, String originalShrasedQuery, String template, int logSize, String user);

    public void requestConstructQueryStop(String queryId);

    public int updateConstructQueryRecord(int qid, String[] fkey, String[] fvalue, boolean[] isNumeric);

    public int setConstructHasErrors(int qid);

    public int constructHasErrors(String queryId);

    public int setConstructResultFilePath(int qid, String path);

    public int setConstructQueryState(int qid, int state);

    public List<String> getConstructQueryIds();

    public ConstructQueryRecord getConstructQueryRecordById(String queryId);

    public ConstructQueryRecord getConstructQueryRecord(int qid);

    public List<ConstructQueryRecord> getConstructReadyQueries();

    public List<ConstructQueryRecord> getConstructStopRequestedQueries();

    public int insertConstructQueryRecordDetail(int qid, int rewriteCount);

    public int updateConstructQueryRecordDetail(int qid, String[] keys, String[] values, boolean[] isNumeric);

    public ConstructQueryRecordDetail getConstructQueryRecordDetail(int qid);

    public void purgeConstructQueryMonitorInfosAndLogs(int qid);

    public void purgeConstructQuery(int qid);

    public void deleteResultsOfConstructSelectQueries(int qid);

    public void deleteLogsAndInfosOfConstructSelectQueries(int qid);

    public ConstructQueryErrorElement createConstructErrorElement(int qid, int threadType, Throwable thrown, String message);

    public List<ConstructQueryErrorElement> getConstructQueryErrorElements(int qid);

    public ConstructQueryLogMessage createConstructLogMessage(int qid, int threadType, String title, String message, int level);

    public List<ConstructQueryLogMessage> getConstructQueryLogMessages(int qid);

    public ConstructQueryLogMessage createConstructErrorLogMessage(int qid, int threadType, String message, String title, ConstructQueryErrorElement e);

    public ConstructQueryInfoElement createConstructQueryThreadInfo(int qid, int threadType, String message);

    public List<ConstructQueryInfoElement> getConstructQueryThreadInfo(int qid, int threadType, int pageSize, int pageIndex);

    public int getConstructQueryThreadInfoSize(int qid, int threadType);

    public void deleteConstructQueryInfos(int qid);

    public int getConstructAvailableRowsCount(String queryId);


    public List<String> getConstructQueryResultPage(String queryId, int page);

    public List<ConstructQueryErrorElement> getConstructQueryErrors(int qid, int pageSize, int pageIndex);

    public int getConstructQueryErrorsCount(int qid);

}
