/*
 * Keeps the monitoring state of queries in memory instead of a database. For each select query it
 * holds a record with its log messages, info elements and error elements. For each construct query
 * it holds a record, its own error, log and info elements, and details that link it to select
 * queries. A creator registers a query under a new numeric id in paired id maps; pipeline stages
 * then append info, error and log entries by that id and thread type. The evaluation thread's info
 * messages are the result rows, read back in slices or pages or exported to a semicolon-separated
 * file. Most methods are synchronized on the monitor, which guards the shared counters and the
 * plain lists inside the maps, and most lookups assume the query was created first and not purged.
 */
package com.quavidor.mastro.stream.queries.monitor;

import com.quavidor.mastro.stream.queries.exceptions.DuplicateIdException;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBDAMainMemoryQueryMonitor extends AbstractOBDAMainMemoryQueryMonitor {

    /**
     * Counters for select-side ids. Each creator pre-increments localQid, so the first record gets
     * qid 1. Log messages, info elements and error elements each take the next value of their own
     * counter, which all queries share rather than each query counting from one.
     */
    private int localQid = 0;
    private int localQlmid = 0;
    private int localQieid = 0;
    private int localQeeid = 0;
    /**
     * idMap (qid to query id) and idMapRev (query id to qid) are kept as mirror images. Every
     * creator puts both entries and purgeQueryMonitoInfo removes both, so lookups by either key
     * agree.
     */
    private Map<Integer, String> idMap = new ConcurrentHashMap();
    private Map<String, Integer> idMapRev = new ConcurrentHashMap();
    /**
     * Catalog id to the qids registered under it. Each value is a plain LinkedList changed in
     * place, so it must only be touched while holding the monitor lock.
     */
    private Map<String, List<Integer>> catidMapRev = new ConcurrentHashMap();
    /**
     * qid to the QueryLog holding the record and its log messages, info elements and error
     * elements. Many methods below call straight into records.get(qid), so an unknown or purged
     * qid ends in NullPointerException there.
     */
    private Map<Integer, QueryLog> records = new ConcurrentHashMap();
    private static final String CSV_SEPARATOR = ";";
    /**
     * Passed to every QueryLog and ConstructQueryMainMemoryInfos constructor when a query is
     * created, so a later change reaches only queries created afterwards.
     */
    private int logSize;
    /**
     * Construct-side counters. localConstructQID and localConstructQDetailID are pre-incremented,
     * so their first id is 1. The log-message, error-element and info-element counters are read
     * before being incremented, so their first id is 0.
     */
    private int localConstructQID = 0;
    private int localConstructQDetailID = 0;
    private int localConstructQLogMessageID = 0;
    private int localConstructQErrorElementID = 0;
    private int localConstructQInfoElementID = 0;
    /**
     * cqid to construct query id and back; this namespace is separate from idMap, so a construct
     * query and a select query may carry the same id string.
     */
    private Map<Integer, String> constructIdMapByQID  = new ConcurrentHashMap<>();
    private Map<String, Integer> constructIdMapByQIDRev  = new ConcurrentHashMap<>();
    /**
     * Catalog id to construct cqids; entries are only ever appended here, and purgeConstructQuery
     * leaves a removed cqid in its list.
     */
    private Map<String, List<Integer>> constructQIDsByCatID = new ConcurrentHashMap<>();
    /**
     * cqid to the holder of the construct record together with its details, errors, log messages
     * and info elements.
     */
    private Map<Integer, ConstructQueryMainMemoryInfos> constructQueryInfosByQID = new ConcurrentHashMap<>();
    /**
     * Detail id to detail and back. The reverse map is what lets deleteConstructQueryDetails find
     * the id of each detail object it walks.
     */
    private Map<Integer, ConstructQueryRecordDetail> constructQDetailMapByDetID = new ConcurrentHashMap<>();
    private Map<ConstructQueryRecordDetail, Integer> constructQDetailMapByDetIDRev = new ConcurrentHashMap<>();

    /**
     * Shared by the database-only operations; it always throws, so statements after a call to it
     * are never reached.
     */
    private synchronized void throwUnsupportedOperationException() {
        throw new UnsupportedOperationException("Not applicable for " + OBDAMainMemoryQueryMonitor.class.getCanonicalName());
    }

    /**
     * Returns null for an unknown qid rather than throwing.
     */
    private synchronized String getId(int qid) {
        return idMap.get(new Integer(qid));
    }

    /**
     * The key looked up is a query id in idMapRev, whatever the parameter is called. An unknown
     * one raises a RuntimeException naming it, while getQueryQidById fails on unboxing null
     * instead.
     */
    private synchronized int getQid(String catid) {
        if (idMapRev == null) {
            throw new RuntimeException("Internal error: Query ID map not initialized");
        }
        if (idMapRev.get(catid) == null) {
            throw new RuntimeException("Cannot find Catalog ID " + catid + " in query ID map");
        }
        return idMapRev.get(catid);
    }

    /**
     * No database is used, so JDBC settings are rejected with UnsupportedOperationException.
     */
    @Override
    public synchronized void setJDBCParameters(String u, String d, String us, String p) {
        throwUnsupportedOperationException();
    }

    /**
     * Creates a select record with catalogId set to the id itself and isBoolean 0, stored under a
     * fresh QueryLog. The duplicate test runs against idMapRev, so the id must be unique across
     * all select creators, including the export and boolean ones. The returned qid is the key
     * every other select method expects.
     */
    @Override
    public synchronized int createNewQueryRecord(String code, String description, String id, int isOntologyRewritingEnabled, int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize, int isQueryResultsDirectlyExported, int queryState, int ontologyRewritingState, int highLevelUnfoldingState, int optimizerState, int lowLevelUnfoldingState, int evaluationState, String exportFilePath, int isExportFileAvailable, String user) {
        if (this.idMapRev.containsKey(id)) {
            throw new DuplicateIdException("The id " + id + " has been already used");
        }

        // Incremented only after the duplicate check has passed, so a rejected id uses no qid.
        this.localQid++;
        QueryRecord record = new QueryRecord();
        record.catalogId = id;
        record.code = code;
        // dateRecIns and ts come from two separate clock reads and can differ slightly.
        record.dateRecIns = new Date(System.currentTimeMillis());
        record.description = description;
        record.evaluationState = evaluationState;
        record.exportFilePath = exportFilePath;
        record.hasErrors = 0;
        record.id = id;
        record.isExportFileAvailable = isExportFileAvailable;
        record.isMappingRewritingShown = isMappingRewritingShown;
        record.isOntologyRewritingEnabled = isOntologyRewritingEnabled;
        record.isOntologyRewritingShown = isOntologyRewritingShown;
        record.isQueryResultsDirectlyExported = isQueryResultsDirectlyExported;
        record.qid = this.localQid;
        record.queryState = queryState;
        record.resultsPerPageSize = resultsPerPageSize;
        record.user = user;
        record.ts = new Timestamp(System.currentTimeMillis());
        record.isBoolean = 0;
        record.ontologyRewritingState = ontologyRewritingState;
        record.highLevelUnfoldingState = highLevelUnfoldingState;
        record.optimizerState = optimizerState;
        record.lowLevelUnfoldingState = lowLevelUnfoldingState;
        // Together with the records put below, these two puts form the registration that
        // purgeQueryMonitoInfo undoes.
        this.idMap.put(new Integer(this.localQid), id);
        this.idMapRev.put(id, new Integer(this.localQid));
        // logSize is read at this point, so calling setLogSize later does not change this log.
        QueryLog log = new QueryLog(this.logSize);
        log.setQueryRercord(record);
        this.records.put(new Integer(this.localQid), log);
        return this.localQid;
    }

    /**
     * Returns the log's list for that thread type, or a new empty LinkedList when the qid is
     * unknown.
     */
    @Override
    public synchronized List<QueryInfoElement> getQueryThreadInfo(int qid, int threadType) {
        QueryLog l = this.records.get(new Integer(qid));
        if (l == null) {
            return new LinkedList();
        }
        return l.getQueryInfoElements(threadType);
    }

    /**
     * 0 for an unknown qid, otherwise the length of that thread type's info list.
     * getAvailableRowsCount calls this with EVALUATION_THREAD to count result rows.
     */
    @Override
    public synchronized int getQueryThreadInfoSize(int qid, int threadType) {
        QueryLog l = this.records.get(new Integer(qid));
        if (l == null) {
            return 0;
        }
        return l.getQueryInfoElements(threadType).size();
    }

    /**
     * null for an unknown qid. idx is not range-checked here and goes straight to List.get, which
     * throws when it is out of range.
     */
    @Override
    public synchronized QueryInfoElement getQueryThreadInfo(int qid, int threadType, int idx) {
        QueryLog l = this.records.get(new Integer(qid));
        if (l == null) {
            return null;
        }
        return l.getQueryInfoElements(threadType).get(idx);
    }

    /**
     * Error-side counterpart of the info getters above, with the same handling: an unknown qid
     * gives an empty list here, 0 from the size variant and null from the indexed one.
     */
    @Override
    public synchronized List<QueryErrorElement> getQueryThreadError(int qid, int threadType) {
        QueryLog l = this.records.get(new Integer(qid));
        if (l == null) {
            return new LinkedList();
        }
        return l.getQueryErrorElements(threadType);
    }

    @Override
    public synchronized int getQueryThreadErrorSize(int qid, int threadType) {
        QueryLog l = this.records.get(new Integer(qid));
        if (l == null) {
            return 0;
        }
        return l.getQueryErrorElements(threadType).size();
    }

    @Override
    public synchronized QueryErrorElement getQueryThreadError(int qid, int threadType, int idx) {
        QueryLog l = this.records.get(new Integer(qid));
        if (l == null) {
            return null;
        }
        return l.getQueryErrorElements(threadType).get(idx);
    }

    /**
     * Counts log messages of every thread type for the query; 0 when the qid is unknown.
     */
    @Override
    public synchronized int getLogSize(int qid) {
        QueryLog l = this.records.get(new Integer(qid));
        if (l == null) {
            return 0;
        }
        return l.getQueryLogMessages().size();
    }

    /**
     * null for an unknown qid; idx goes to List.get unchecked.
     */
    @Override
    public synchronized QueryLogMessage getQueryLogMessage(int qid, int idx) {
        QueryLog l = this.records.get(new Integer(qid));
        if (l == null) {
            return null;
        }
        return l.getQueryLogMessages().get(idx);
    }

    /**
     * Each message takes the next shared localQlmid and the current Calendar time. The record must
     * already exist: with an unknown qid the counter has advanced and records.get returns null, so
     * adding the message throws NullPointerException.
     */
    @Override
    public synchronized QueryLogMessage createLogMessage(int qid, String message, String text, int level, int threadType) {
        this.localQlmid++;
        QueryLogMessage qlm = new QueryLogMessage();
        qlm.setQid(qid);
        qlm.setQlmid(this.localQlmid);
        qlm.setMessage(message);
        qlm.setMoreText(text);
        qlm.setLevel(level);
        qlm.setTs(Calendar.getInstance());
        qlm.setThread_type(threadType);
        this.records.get(new Integer(qid)).addQueryLogMessage(qlm);
        return qlm;
    }

    /**
     * Links the message to an error element through its qeeid, so qee must already carry its id;
     * createErrorElement assigns it before calling here.
     */
    @Override
    public synchronized QueryLogMessage createErrorLogMessage(int qid, int threadType, String message, String text, QueryErrorElement qee) {
        this.localQlmid++;
        QueryLogMessage qlm = new QueryLogMessage();
        qlm.setQid(qid);
        qlm.setQlmid(this.localQlmid);
        qlm.setMessage(message);
        qlm.setMoreText(text);
        qlm.setQeeid(qee.getQeeid());
        qlm.setTs(Calendar.getInstance());
        qlm.setThread_type(threadType);
        this.records.get(new Integer(qid)).addQueryLogMessage(qlm);
        return qlm;
    }

    /**
     * Links the message to an info element through its qieid; createInfoElement calls this for
     * every thread type except the evaluation thread.
     */
    @Override
    public synchronized QueryLogMessage createInfoLogMessage(int qid, int threadType, String message, QueryInfoElement qie) {
        this.localQlmid++;
        QueryLogMessage qlm = new QueryLogMessage();
        qlm.setQid(qid);
        qlm.setQlmid(this.localQlmid);
        qlm.setMessage(message);
        qlm.setQieid(qie.getQieid());
        qlm.setTs(Calendar.getInstance());
        qlm.setThread_type(threadType);
        this.records.get(new Integer(qid)).addQueryLogMessage(qlm);
        return qlm;
    }

    /**
     * Info elements carry each stage's output. For EVALUATION_THREAD each element's message is one
     * result row, read back by getResults and exportCurrentResultsToFile.
     */
    @Override
    public synchronized QueryInfoElement createInfoElement(int qid, int threadType, String message) {
        this.localQieid++;
        QueryInfoElement qie = new QueryInfoElement();
        qie.setQid(qid);
        qie.setQieid(this.localQieid);
        qie.setMessage(message);
        // Evaluation rows skip the log entry, so a large result adds no log message per row. Every
        // other thread type logs its getThreadName name followed by "added new info element".
        if (threadType != EVALUATION_THREAD) {
            createInfoLogMessage(qid, threadType, getThreadName(threadType) + " added new info element", qie);
        }
        this.records.get(new Integer(qid)).addQueryInfoElement(qie, threadType);
        return qie;
    }

    /**
     * Order: the element gets its id, a log message referencing that id is written, the element is
     * stored under its thread type, and finally the record's hasErrors flag is set to 1. t must be
     * non-null, because getStackTrace calls methods on it.
     */
    @Override
    public synchronized QueryErrorElement createErrorElement(int qid, int threadType, Throwable t, String message) {
        this.localQeeid++;
        QueryErrorElement qee = new QueryErrorElement();
        qee.setQid(qid);
        qee.setQeeid(this.localQeeid);
        qee.setMessage(message);
        qee.setThrown(t);
        qee.setThreadType(threadType);
        qee.setStackTrace(getStackTrace(t));
        createErrorLogMessage(qid, threadType, "Added new error element", "", qee);
        this.records.get(new Integer(qid)).addQueryErrorElement(qee, threadType);
        setHasErrors(qid);
        return qee;
    }

    /**
     * Compares against the thread constants in turn; any value matching none of them, whichever it
     * is, comes back as MAIN_THREAD.
     */
    private synchronized String getThreadName(int i) {
        if (i == REWRITING_THREAD) {
            return "REWRITING_THREAD";
        }
        if (i == HIGH_LEVEL_UNFOLDING_THREAD) {
            return "HIGH_LEVEL_UNFOLDING_THREAD";
        }
        if (i == OPTIMIZING_THREAD) {
            return "OPTIMIZING_THREAD";
        }
        if (i == LOW_LEVEL_UNFOLDING_THREAD) {
            return "LOW_LEVEL_UNFOLDING_THREAD";
        }
        if (i == EVALUATION_THREAD) {
            return "EVALUATION_THREAD";
        }
        return "MAIN_THREAD";
    }

    /**
     * Builds "ThrowableType:", "Message:" and "StackTrace:" lines followed by one frame per line.
     * trim removes the trailing space left after "StackTrace:" when the throwable has no frames.
     */
    private synchronized String getStackTrace(Throwable t) {
        String st = "ThrowableType: " + t.getClass();
        st = st + "\nMessage: " + t.getMessage();
        st = st + "\nStackTrace: ";
        StackTraceElement[] els = t.getStackTrace();
        for (int i = 0; i < els.length; i++) {
            st = st + "\n" + els[i].toString();
        }
        return st.trim();
    }

    /**
     * Removes the query's log, both id entries and its qid from every catalog list, and always
     * returns 0.
     */
    @Override
    public synchronized int purgeQueryMonitoInfo(int qid) {
        this.records.remove(new Integer(qid));
        // idMap.remove returns the query id, which is then removed from idMapRev. For an unknown
        // qid it returns null, and ConcurrentHashMap.remove(null) throws NullPointerException
        // after the records removal has already run.
        this.idMapRev.remove(this.idMap.remove(new Integer(qid)));
        // Integer.valueOf makes List.remove(Object) match the qid by value; passing the bare int
        // would call remove(int) and delete by position. Lists left empty stay in the map.
        this.catidMapRev.values().forEach(qids -> qids.remove(Integer.valueOf(qid)));
        return 0;
    }

    /**
     * Resolves the id through getQid, so an unknown id fails with its RuntimeException before
     * anything is removed.
     */
    @Override
    public synchronized int purgeQueryMonitoInfoById(String id) {
        int qid = getQid(id);
        return purgeQueryMonitoInfo(qid);
    }

    /**
     * Clears every select-side map but not the counters, so new qids continue after the old ones.
     * Construct-side maps are not touched.
     */
    @Override
    public synchronized void purgeDatabaseStructure() {
        this.records.clear();
        this.idMap.clear();
        this.idMapRev.clear();
        this.catidMapRev.clear();
    }

    /**
     * There are no tables to create; the call always throws.
     */
    @Override
    public synchronized void createDatabaseStructure() {
        throwUnsupportedOperationException();
    }

    /**
     * The return statement is never reached because the call before it always throws.
     */
    @Override
    public synchronized String getCreateTableStatement(String tableName) {
        throwUnsupportedOperationException();
        return null;
    }

    /**
     * No null check here: an unknown qid throws NullPointerException, unlike getLogSize and the
     * indexed getQueryLogMessage.
     */
    @Override
    public synchronized List<QueryLogMessage> getQueryLogMessage(int qid) {
        return this.records.get(new Integer(qid)).getQueryLogMessages();
    }

    /**
     * No null check; an unknown qid throws NullPointerException.
     */
    @Override
    public synchronized QueryRecord getQueryRecord(int qid) {
        return this.records.get(new Integer(qid)).getQueryRercord();
    }

    /**
     * An unknown id fails in getQid with a RuntimeException naming it.
     */
    @Override
    public synchronized QueryRecord getQueryRecordById(String id) {
        int qid = getQid(id);
        return this.records.get(new Integer(qid)).getQueryRercord();
    }

    @Override
    public synchronized List<QueryRecord> getQueryRecordsByCatalogId(String user, String catid) {
        // Only qids registered in catidMapRev are found. Records from the createNewQueryRecord
        // overload without a catid never appear here. An unknown catalog id, or one dropped by
        // purgeDatabaseStructure, gives an empty list.
        List<Integer> qids = (List) this.catidMapRev.get(catid);
        List<QueryRecord> filtered = new LinkedList();
        if (qids == null) {
            return filtered;
        }
        // Walks the catalog's qids in the order they were appended, which is creation order, and
        // keeps records whose user equals the given one. A stored record with a null user makes
        // equals throw.
        for (Integer qid : qids) {
            QueryRecord qr = this.records.get(qid).getQueryRercord();
            if (qr.getUser().equals(user)) {
                filtered.add(qr);
            }
        }
        return filtered;
    }

    /**
     * Builds a new HashMap on each call, mapping the column-style names that updateQueryRecord
     * accepts to QueryRecord field names. main reads it to print assignment code.
     */
    private static synchronized Map<String, String> getFieldMap() {
        Map<String, String> fieldMap = new HashMap();
        fieldMap.put("code", "code");
        fieldMap.put("description", "description");
        fieldMap.put("id", "id");
        fieldMap.put("catid", "catalogId");
        fieldMap.put("is_ontology_rewriting_enabled", "isOntologyRewritingEnabled");
        fieldMap.put("is_ontology_rewriting_shown", "isOntologyRewritingShown");
        fieldMap.put("is_mapping_rewriting_shown", "isMappingRewritingShown");
        fieldMap.put("results_per_page_size", "resultsPerPageSize");
        fieldMap.put("is_query_results_directly_exported", "isQueryResultsDirectlyExported");
        fieldMap.put("query_state", "queryState");
        fieldMap.put("ontology_rewriting_state", "ontologyRewritingState");
        fieldMap.put("high_level_unfolding_state", "highLevelUnfoldingState");
        fieldMap.put("optimizer_state", "optimizerState");
        fieldMap.put("low_level_unfolding_state", "lowLevelUnfoldingState");
        fieldMap.put("evaluation_state", "evaluationState");
        fieldMap.put("export_file_path", "exportFilePath");
        fieldMap.put("is_export_file_available", "isExportFileAvailable");
        fieldMap.put("user_rec_ins", "user");
        return fieldMap;
    }

    /**
     * Applies each fields[i] and values[i] pair by name to the stored record, using
     * Integer.parseInt for numeric fields. Names that match no branch are skipped, and the method
     * always returns 1.
     */
    @Override
    public synchronized int updateQueryRecord(int qid, String[] fields, String[] values, boolean[] quote) {
        // An unknown qid throws NullPointerException before any field changes.
        QueryRecord qr = this.records.get(new Integer(qid)).getQueryRercord();
        // Pairs are applied in order, so a NumberFormatException on one value leaves the earlier
        // pairs already written. values must be at least as long as fields.
        for (int i = 0; i < fields.length; i++) {
            String field = fields[i];
            if (field.equals("optimizer_state")) {
                qr.optimizerState = Integer.parseInt(values[i]);
            }
            if (field.equals("low_level_unfolding_state")) {
                qr.lowLevelUnfoldingState = Integer.parseInt(values[i]);
            }
            if (field.equals("code")) {
                qr.code = values[i];
            }
            if (field.equals("user_rec_ins")) {
                qr.user = values[i];
            }
            if (field.equals("description")) {
                qr.description = values[i];
            }
            if (field.equals("is_mapping_rewriting_shown")) {
                qr.isMappingRewritingShown = Integer.parseInt(values[i]);
            }
            if (field.equals("evaluation_state")) {
                qr.evaluationState = Integer.parseInt(values[i]);
            }
            if (field.equals("catid")) {
                qr.catalogId = values[i];
            }
            if (field.equals("results_per_page_size")) {
                qr.resultsPerPageSize = Integer.parseInt(values[i]);
            }
            if (field.equals("query_state")) {
                qr.queryState = Integer.parseInt(values[i]);
            }
            if (field.equals("high_level_unfolding_state")) {
                qr.highLevelUnfoldingState = Integer.parseInt(values[i]);
            }
            if (field.equals("export_file_path")) {
                qr.exportFilePath = values[i];
            }
            if (field.equals("is_query_results_directly_exported")) {
                qr.isQueryResultsDirectlyExported = Integer.parseInt(values[i]);
            }
            if (field.equals("id")) {
                qr.id = values[i];
            }
            if (field.equals("is_ontology_rewriting_enabled")) {
                qr.isOntologyRewritingEnabled = Integer.parseInt(values[i]);
            }
            if (field.equals("is_ontology_rewriting_shown")) {
                qr.isOntologyRewritingShown = Integer.parseInt(values[i]);
            }
            if (field.equals("is_export_file_available")) {
                qr.isExportFileAvailable = Integer.parseInt(values[i]);
            }
            // Written as a continue guard, this last test has the same effect as the if blocks
            // above.
            if (!field.equals("ontology_rewriting_state")) continue;
            qr.ontologyRewritingState = Integer.parseInt(values[i]);
        }

        return 1;
    }

    /**
     * Number of stored logs, which is the number of select queries created and not yet purged.
     */
    @Override
    public synchronized int getQueryCount() {
        return this.records.keySet().size();
    }

    /**
     * Snapshot of the query ids in idMapRev; ConcurrentHashMap gives no particular order.
     */
    @Override
    public synchronized List<String> getQueryIds() {
        List<String> ids = new LinkedList();
        ids.addAll(this.idMapRev.keySet());
        return ids;
    }

    /**
     * The map result is auto-unboxed, so an unknown id throws NullPointerException.
     */
    @Override
    public synchronized int getQueryQidById(String id) {
        return this.idMapRev.get(id);
    }

    /**
     * Scans every stored log and keeps records whose queryState equals QUERY_STATE_READY.
     */
    @Override
    public synchronized List<QueryRecord> getReadyQueries(int queryState) {
        List<QueryRecord> qrs = new LinkedList();
        for (QueryLog log : records.values()) {
            if (log.getQueryRercord().getQueryState() != QUERY_STATE_READY) {
                continue;
            }
            qrs.add(log.getQueryRercord());
        }
        return qrs;
    }

    /**
     * Changes the given object directly; nothing is looked up in records.
     */
    @Override
    public synchronized void setQueryState(QueryRecord queryRecord, int queryState) {
        queryRecord.setQueryState(queryState);
    }

    /**
     * Sets stopRequested to 1 unless the query is already QUERY_STATE_FINISHED. With an unknown id
     * idMapRev.get gives null, and ConcurrentHashMap.get(null) throws NullPointerException.
     */
    @Override
    public synchronized void requestQueryStop(String query_id) {
        QueryRecord qr = records.get(this.idMapRev.get(query_id)).getQueryRercord();
        if (qr.getQueryState() == QUERY_STATE_FINISHED) {
            return;
        }
        qr.setStopRequested(1);
    }

    /**
     * Lists records that have stopRequested 1 and are still QUERY_STATE_RUNNING, so a flag set on
     * a query that has not started is reported only once it runs. The contains test keeps a record
     * from appearing twice.
     */
    @Override
    public synchronized List<QueryRecord> getStopRequestedQueries() {
        List<QueryRecord> qrs = new LinkedList();
        for (QueryLog log : records.values()) {
            if (log.getQueryRercord().getStopRequested() != 1 || log.getQueryRercord().getQueryState() != QUERY_STATE_RUNNING || qrs.contains(log.getQueryRercord())) {
                continue;
            }
            qrs.add(log.getQueryRercord());
        }
        return qrs;
    }

    /**
     * Pages are zero-based and sized by the record's resultsPerPageSize. With 120 rows and size
     * 50, page 2 spans 100 to 150, clipped to 120, so 20 rows come back. Page 3 gives start 150
     * and a negative length, and getQueryThreadInfo returns an empty list because the list is
     * shorter than start.
     */
    @Override
    public synchronized List<String> getQueryResultPage(String query_id, int page_number) {
        QueryRecord qr = getQueryRecordById(query_id);
        int count = getAvailableRowsCount(qr.getQid());
        int pageSize = qr.getResultsPerPageSize();
        List<String> page = new LinkedList();
        int startPageIdx = page_number * pageSize;
        int endPageIdx = (page_number + 1) * pageSize;
        if (count < endPageIdx) {
            endPageIdx = count;
        }
        List<String> results = getResults(qr.getQid(), startPageIdx, endPageIdx - startPageIdx);
        for (int i = 0; i < results.size(); i++) {
            page.add(results.get(i));
        }
        updateQueryRecord(qr.getQid(), new String[]{"current_results_page"}, new String[]{"" + page_number}, new boolean[1]);
        return page;
    }

    /**
     * Turns a slice of evaluation-thread info elements into their message strings, one per result
     * row. Slicing follows getQueryThreadInfo with start and length.
     */
    private synchronized List<String> getResults(int qid, int start, int length) {
        List<QueryInfoElement> qies = getQueryThreadInfo(qid, EVALUATION_THREAD, start, length);
        List<String> rows = new LinkedList();
        for (QueryInfoElement qie : qies) {
            rows.add(qie.getMessage());
        }
        return rows;
    }

    /**
     * With an unknown id, idMapRev.get gives null and records.get(null) throws
     * NullPointerException.
     */
    @Override
    public synchronized int getQueryResultPerPage(String query_id) {
        return records.get(this.idMapRev.get(query_id)).getQueryRercord().getResultsPerPageSize();
    }

    /**
     * intValue on the lookup result means an unknown id throws NullPointerException.
     */
    @Override
    public synchronized int getAvailableRowsCount(String query_id) {
        return getAvailableRowsCount(this.idMapRev.get(query_id).intValue());
    }

    /**
     * Result rows are the evaluation thread's info elements, so the row count is that list's
     * length, and 0 for an unknown qid.
     */
    @Override
    public synchronized int getAvailableRowsCount(int qid) {
        return getQueryThreadInfoSize(qid, EVALUATION_THREAD);
    }

    /**
     * Copies the REWRITING_THREAD info messages in stored order; the list is empty when the qid is
     * unknown.
     */
    @Override
    public synchronized List<String> getOntologyRewriting(int qid) {
        List<String> rew = new LinkedList();
        List<QueryInfoElement> qies = getQueryThreadInfo(qid, REWRITING_THREAD);
        for (int i = 0; i < qies.size(); i++) {
            rew.add(qies.get(i).getMessage());
        }
        return rew;
    }

    @Override
    public synchronized List<String> getMappingRewriting(int qid) {
        List<String> rew = new LinkedList();
        // Thread type 3, which getThreadName calls LOW_LEVEL_UNFOLDING_THREAD (the SQL), as in MySqlOBDAQueryMonitor.
        List<QueryInfoElement> qies = getQueryThreadInfo(qid, LOW_LEVEL_UNFOLDING_THREAD);
        for (int i = 0; i < qies.size(); i++) {
            rew.add(qies.get(i).getMessage());
        }
        return rew;
    }

    @Override
    public synchronized List<String> getMappingViewRewriting(int qid) {
        List<String> rew = new LinkedList();
        // Thread type 2, which getThreadName calls OPTIMIZING_THREAD, as in MySqlOBDAQueryMonitor.
        List<QueryInfoElement> qies = getQueryThreadInfo(qid, OPTIMIZING_THREAD);
        for (int i = 0; i < qies.size(); i++) {
            rew.add(qies.get(i).getMessage());
        }
        return rew;
    }

    /**
     * Puts qr into the log for qr's qid in place of the current record; that query's log messages,
     * info and errors are kept. An unknown qid throws NullPointerException.
     */
    @Override
    public synchronized void updateQuery(QueryRecord qr) {
        this.records.get(new Integer(qr.getQid())).setQueryRercord(qr);
    }

    /**
     * All state is built by the field initializers, so there is nothing to prepare.
     */
    @Override
    public synchronized void setup()
            throws MastroException {
    }

    /**
     * Parses the stored SPARQL code with Jena's SPARQL 1.1 parser on each call. ASK queries give
     * the single column ASK_RESULT; other queries give their result variable names, which
     * exportCurrentResultsToFile writes as the CSV header. Parse errors from Jena reach the
     * caller.
     */
    @Override
    public synchronized List<String> getQueryHead(String query_id) {
        QueryRecord qr = getQueryRecordById(query_id);
        String sparql = qr.code;
        SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
        Query q = parser.parse(new Query(), sparql);
        if (q.isAskType()) {
            List<String> ask = new LinkedList();
            ask.add("ASK_RESULT");
            return ask;
        }
        return q.getResultVars();
    }

    /**
     * Sets the flag to 1 and returns 1; an unknown qid throws NullPointerException.
     */
    @Override
    public synchronized int setHasErrors(int qid) {
        records.get(new Integer(qid)).getQueryRercord().setHasErrors(1);
        return 1;
    }

    /**
     * Uses the id as both catalogId and catidMapRev key and stores exportToDbData. Visibility,
     * state and export-file fields are not assigned and keep whatever QueryRecord starts with.
     */
    @Override
    public synchronized int createNewExportToDbQueryRecord(String code, String description, String id, int isOntologyRewritingEnabled, int resultsPerPageSize, String exportToDbData, String user) {
        if (this.idMapRev.containsKey(id)) {
            throw new DuplicateIdException("The id " + id + " has been already used");
        }
        this.localQid++;
        QueryRecord record = new QueryRecord();
        record.catalogId = id;
        record.code = code;
        record.dateRecIns = new Date(System.currentTimeMillis());
        record.description = description;
        record.hasErrors = 0;
        record.exportToDbData = exportToDbData;
        record.id = id;
        record.isOntologyRewritingEnabled = isOntologyRewritingEnabled;
        record.qid = this.localQid;
        record.resultsPerPageSize = resultsPerPageSize;
        record.user = user;
        record.ts = new Timestamp(System.currentTimeMillis());
        this.idMap.put(new Integer(this.localQid), id);
        this.idMapRev.put(id, new Integer(this.localQid));
        // Appends to the catalog's existing list or starts a new one; in the first branch the put
        // stores the same list object again.
        if (this.catidMapRev.containsKey(id)) {
            List<Integer> qids = (List) this.catidMapRev.get(id);
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(id, qids);
        } else {
            List<Integer> qids = new LinkedList();
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(id, qids);
        }
        QueryLog log = new QueryLog(this.logSize);
        log.setQueryRercord(record);
        this.records.put(new Integer(this.localQid), log);
        return this.localQid;
    }

    /**
     * Clears only the error elements, keeping the record, log and info; an unknown qid throws
     * NullPointerException.
     */
    @Override
    public synchronized void deleteQueryErrors(int qid) {
        records.get(new Integer(qid)).deleteQueryErrors();
    }

    /**
     * Clears only the info elements, so result rows are gone after this; an unknown qid throws
     * NullPointerException.
     */
    @Override
    public synchronized void deleteQueryInfo(int qid) {
        records.get(new Integer(qid)).deleteInfoElements();
    }

    /**
     * Clears only the log messages; an unknown qid throws NullPointerException.
     */
    @Override
    public synchronized void deleteQueryLog(int qid) {
        records.get(new Integer(qid)).deleteLogMessages();
    }

    /**
     * Clears log messages, then info, then errors. Any Throwable, such as the NullPointerException
     * from an unknown qid, stops the sequence at that step and becomes return value 1; 0 means all
     * three ran.
     */
    @Override
    public synchronized int deleteQueryInfoAndLog(int qid) {
        boolean error = false;
        try {
            deleteQueryLog(qid);
            deleteQueryInfo(qid);
            deleteQueryErrors(qid);
        } catch (Throwable e) {
            error = true;
        }
        if (error) {
            return 1;
        }
        return 0;
    }

    /**
     * Counts error elements of every thread type; no null check on the qid.
     */
    @Override
    public synchronized int getQueryErrorsCount(int qid) {
        return records.get(new Integer(qid)).getQueryErrorElements().size();
    }

    /**
     * Returns a synchronized wrapper around a subList view of the stored list. A negative start or
     * a range past the end throws IndexOutOfBoundsException.
     */
    @Override
    public synchronized List<QueryErrorElement> getQueryErrors(int qid, int start, int length) {
        List<QueryErrorElement> errors = records.get(new Integer(qid)).getQueryErrorElements();
        return Collections.synchronizedList(errors.subList(start, start + length));
    }

    @Override
    public synchronized int getQueryLogCount(int qid) {
        return records.get(new Integer(qid)).getQueryLogMessages().size();
    }

    /**
     * Unlike getQueryErrors, copies the slice into a new list. An empty log gives an empty list
     * whatever start and length are. Otherwise a start below 0 or a start plus length beyond the
     * size throws: with 10 messages, start 8 and length 3 give toIndex 11 and an exception, not a
     * shorter list.
     */
    @Override
    public synchronized List<QueryLogMessage> getQueryLog(int qid, int start, int length) {
        List<QueryLogMessage> sub = Collections.synchronizedList(new LinkedList());
        List<QueryLogMessage> list = Collections.synchronizedList(records.get(new Integer(qid)).getQueryLogMessages());
        if (list.size() == 0) {
            return sub;
        }
        if (start < 0) {
            throw new IndexOutOfBoundsException("fromIndex = " + start);
        }
        if (start + length > list.size()) {
            throw new IndexOutOfBoundsException("toIndex = " + (start + length));
        }
        for (int i = start; i < start + length; i++) {
            sub.add(list.get(i));
        }
        return sub;
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    @Override
    public synchronized void cleanPendingQueries()
            throws MastroException {
        throw new UnsupportedOperationException("Method not implemented yet!");
    }

    /**
     * Walks idMap's qids and keeps the ids of records whose user equals username; a stored record
     * with a null user makes equals throw.
     */
    @Override
    public synchronized List<String> getQueryIdsByUser(String username) {
        List<String> ids = new LinkedList();
        for (Integer qid : this.idMap.keySet()) {
            if (!this.records.get(qid).getQueryRercord().getUser().equals(username)) {
                continue;
            }
            ids.add(this.records.get(qid).getQueryRercord().getId());
        }

        return ids;
    }

    /**
     * When the record has no detail list yet, getQueryRecordDetails returns a fresh empty
     * LinkedList, which is installed before the new name and value pair is added. Always returns
     * 1.
     */
    @Override
    public synchronized int insertQueryRecordDetail(int qid, String name, String value) {
        QueryRecordDetail qrd = new QueryRecordDetail();
        qrd.setName(name);
        qrd.setValue(value);
        if (this.records.get(new Integer(qid)).getQueryRercord().getDetails() == null) {
            this.records.get(new Integer(qid)).getQueryRercord().setDetails(getQueryRecordDetails(qid));
        }
        this.records.get(new Integer(qid)).getQueryRercord().addDetail(qrd);
        return 1;
    }

    /**
     * The empty list returned when the record has none is not attached to the record, so adding to
     * it does not change the monitor.
     */
    @Override
    public synchronized List<QueryRecordDetail> getQueryRecordDetails(int qid) {
        List<QueryRecordDetail> ret = this.records.get(new Integer(qid)).getQueryRercord().getDetails();
        if (ret != null) {
            return ret;
        }
        return new LinkedList();
    }

    /**
     * No null check: an unknown qid throws NullPointerException, unlike getQueryThreadInfoSize.
     */
    @Override
    public synchronized int getQueryInfoElementCount(int qid, int threadType) {
        return this.records.get(new Integer(qid)).getQueryInfoElements(threadType).size();
    }

    /**
     * Writes the query's evaluation rows as a CSV file: a header line of getQueryHead names, then
     * one line per row. A null path falls back to the record's exportFilePath. IOException and
     * JSONException are rethrown as RuntimeException with the cause attached.
     */
    @Override
    public synchronized void exportCurrentResultsToFile(QueryRecord qr, String path, boolean overwrite) {
        try {
            if (path == null) {
                path = qr.getExportFilePath();
            }
            File file = new File(path);
            // Thrown inside the outer try but caught by neither handler, so it reaches the caller
            // unchanged.
            if ((!overwrite) && (file.exists())) {
                throw new RuntimeException("File path " + path + " already exits!");
            }
            int qid = qr.getQid();
            List<String> header = getQueryHead(qr.getId());
            // try-with-resources closes the writer even when a row fails to parse.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

            // Header names are joined with semicolons and written unquoted; header.get(0) throws
            // if getQueryHead returns an empty list.
            StringBuffer headerLine = new StringBuffer(header.get(0));
            for (int i = 1; i < header.size(); i++) {
                headerLine.append(";");
                headerLine.append(header.get(i));
            }
            writer.write(headerLine.toString());
            writer.newLine();
            writer.flush();
            List<QueryInfoElement> els = this.records.get(new Integer(qid)).getQueryInfoElements(EVALUATION_THREAD);
            int count = 0;
            for (QueryInfoElement info : els) {
                StringBuffer line = new StringBuffer();
                String message = info.getMessage();
                // Each evaluation message must be a JSON object with a "values" array of objects
                // holding a "value" string; any other shape raises JSONException.
                JSONObject n = new JSONObject(message);
                JSONArray array = n.getJSONArray("values");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    String value = array.getJSONObject(i).getString("value");
                    // Each value is quoted and its inner quotes doubled, so a"b is written as
                    // "a""b". Semicolons separate values, with none after the last.
                    line.append("\"");
                    line.append(value.replaceAll("\"", "\"\""));
                    line.append("\"");
                    if (i >= length - 1) continue;
                    line.append(";");
                }

                writer.write(line.toString());
                writer.newLine();

                // count is tested before it is incremented, so flushes happen after the 1st,
                // 1001st, 2001st row and so on.
                if (count % 1000 == 0) {
                    writer.flush();
                }
                count++;
            }
            writer.flush();
            writer.close();
            }
            return;
        } catch (IOException e) {
            throw new RuntimeException("Export current results error: " + e.getMessage(), e);
        } catch (JSONException e) {
            throw new RuntimeException("Export current results error: " + e.getMessage(), e);
        }
    }

    /**
     * Slices one thread's info list. With 10 elements, start 8 and length 5 give elements 8 and 9,
     * start 12 gives an empty list, and start 10 gives an empty subList. Non-empty results are
     * synchronized subList views of the log's list. A negative start still throws from subList,
     * and an unknown qid throws NullPointerException.
     */
    @Override
    public synchronized List<QueryInfoElement> getQueryThreadInfo(int qid, int threadType, int start, int length) {
        List<QueryInfoElement> el = Collections.synchronizedList(this.records.get(new Integer(qid)).getQueryInfoElements(threadType));
        if (el.size() == 0) {
            return new LinkedList();
        }
        if (el.size() < start) {
            return new LinkedList();
        }
        if (el.size() < start + length) {
            return el.subList(start, el.size());
        }
        return el.subList(start, start + length);
    }

    /**
     * Like getQueryResultPage but takes start and length directly and records no page;
     * getQueryThreadInfo clips rows past the end.
     */
    @Override
    public synchronized List<String> getQueryResults(String query_id, int start, int length) {
        QueryRecord qr = getQueryRecordById(query_id);
        List<String> page = new LinkedList();
        List<String> results = getResults(qr.getQid(), start, length);
        for (int i = 0; i < results.size(); i++) {
            page.add(results.get(i));
        }
        return page;
    }

    /**
     * Same as the overload without catid, except catalogId comes from catid and the qid is
     * appended to catid's list in catidMapRev, which getQueryRecordsByCatalogId reads. catid must
     * be non-null, because ConcurrentHashMap rejects null keys.
     */
    @Override
    public synchronized int createNewQueryRecord(String code, String description, String id, String catid, int isOntologyRewritingEnabled, int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize, int isQueryResultsDirectlyExported, int queryState, int ontologyRewritingState, int highLevelUnfoldingState, int optimizerState, int lowLevelUnfoldingState, int evaluationState, String exportFilePath, int isExportFileAvailable, String user) {
        if (this.idMapRev.containsKey(id)) {
            throw new DuplicateIdException("The id " + id + " has been already used");
        }
        this.localQid++;
        QueryRecord record = new QueryRecord();
        record.catalogId = catid;
        record.code = code;
        record.dateRecIns = new Date(System.currentTimeMillis());
        record.description = description;
        record.evaluationState = evaluationState;
        record.exportFilePath = exportFilePath;
        record.hasErrors = 0;
        record.id = id;
        record.isExportFileAvailable = isExportFileAvailable;
        record.isMappingRewritingShown = isMappingRewritingShown;
        record.isOntologyRewritingEnabled = isOntologyRewritingEnabled;
        record.isOntologyRewritingShown = isOntologyRewritingShown;
        record.isQueryResultsDirectlyExported = isQueryResultsDirectlyExported;
        record.qid = this.localQid;
        record.queryState = queryState;
        record.resultsPerPageSize = resultsPerPageSize;
        record.user = user;
        record.isBoolean = 0;
        record.ts = new Timestamp(System.currentTimeMillis());
        record.ontologyRewritingState = ontologyRewritingState;
        record.highLevelUnfoldingState = highLevelUnfoldingState;
        record.optimizerState = optimizerState;
        record.lowLevelUnfoldingState = lowLevelUnfoldingState;
        this.idMap.put(new Integer(this.localQid), id);
        this.idMapRev.put(id, new Integer(this.localQid));
        if (this.catidMapRev.containsKey(catid)) {
            List<Integer> qids = (List) this.catidMapRev.get(catid);
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(catid, qids);
        } else {
            List<Integer> qids = new LinkedList();
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(catid, qids);
        }
        QueryLog log = new QueryLog(this.logSize);
        log.setQueryRercord(record);
        this.records.put(new Integer(this.localQid), log);
        return this.localQid;
    }

    /**
     * Same registration as the catid overload of createNewQueryRecord, adding
     * isSQLEvaluationDisabled; isBoolean is not assigned here.
     */
    @Override
    public synchronized int createNewQueryRecordNoSQLEval(String code, String description, String id, String catid, int isOntologyRewritingEnabled, int isSQLEvaluationDisabled, int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize, int isQueryResultsDirectlyExported, int queryState, int ontologyRewritingState, int highLevelUnfoldingState, int optimizerState, int lowLevelUnfoldingState, int evaluationState, String exportFilePath, int isExportFileAvailable, String user) {
        if (this.idMapRev.containsKey(id)) {
            throw new DuplicateIdException("The id " + id + " has been already used");
        }
        this.localQid++;
        QueryRecord record = new QueryRecord();
        record.catalogId = catid;
        record.code = code;
        record.dateRecIns = new Date(System.currentTimeMillis());
        record.description = description;
        record.evaluationState = evaluationState;
        record.exportFilePath = exportFilePath;
        record.hasErrors = 0;
        record.id = id;
        record.isExportFileAvailable = isExportFileAvailable;
        record.isMappingRewritingShown = isMappingRewritingShown;
        record.isOntologyRewritingEnabled = isOntologyRewritingEnabled;
        record.isSQLEvaluationDisabled = isSQLEvaluationDisabled;
        record.ontologyRewritingState = ontologyRewritingState;
        record.highLevelUnfoldingState = highLevelUnfoldingState;
        record.optimizerState = optimizerState;
        record.lowLevelUnfoldingState = lowLevelUnfoldingState;
        record.isOntologyRewritingShown = isOntologyRewritingShown;
        record.isQueryResultsDirectlyExported = isQueryResultsDirectlyExported;
        record.qid = this.localQid;
        record.queryState = queryState;
        record.resultsPerPageSize = resultsPerPageSize;
        record.user = user;
        record.ts = new Timestamp(System.currentTimeMillis());
        this.idMap.put(new Integer(this.localQid), id);
        this.idMapRev.put(id, new Integer(this.localQid));
        if (this.catidMapRev.containsKey(catid)) {
            List<Integer> qids = (List) this.catidMapRev.get(catid);
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(catid, qids);
        } else {
            List<Integer> qids = new LinkedList();
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(catid, qids);
        }
        QueryLog log = new QueryLog(this.logSize);
        log.setQueryRercord(record);
        this.records.put(new Integer(this.localQid), log);
        return this.localQid;
    }

    /**
     * Like the other export creator, but the catalog id comes from catid, which must be non-null
     * for the catidMapRev lookup.
     */
    @Override
    public synchronized int createNewExportToDbQueryRecord(String code, String description, String id, String catid, int isOntologyRewritingEnabled, int resultsPerPageSize, String exportToDbData, String user) {
        if (this.idMapRev.containsKey(id)) {
            throw new DuplicateIdException("The id " + id + " has been already used");
        }
        this.localQid++;
        QueryRecord record = new QueryRecord();
        record.catalogId = catid;
        record.code = code;
        record.dateRecIns = new Date(System.currentTimeMillis());
        record.description = description;
        record.hasErrors = 0;
        record.exportToDbData = exportToDbData;
        record.id = id;
        record.isOntologyRewritingEnabled = isOntologyRewritingEnabled;
        record.qid = this.localQid;
        record.resultsPerPageSize = resultsPerPageSize;
        record.user = user;
        record.ts = new Timestamp(System.currentTimeMillis());
        this.idMap.put(new Integer(this.localQid), id);
        this.idMapRev.put(id, new Integer(this.localQid));
        if (this.catidMapRev.containsKey(catid)) {
            List<Integer> qids = (List) this.catidMapRev.get(catid);
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(catid, qids);
        } else {
            List<Integer> qids = new LinkedList();
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(catid, qids);
        }
        QueryLog log = new QueryLog(this.logSize);
        log.setQueryRercord(record);
        this.records.put(new Integer(this.localQid), log);
        return this.localQid;
    }

    /**
     * Filters by each stored record's catalogId field rather than by catidMapRev, so records
     * registered in that map under another key can be found too.
     */
    @Override
    public synchronized List<String> getQueryIds(String catalog_id) {
        List<String> ids = new LinkedList();
        for (Integer qid : this.idMap.keySet()) {
            QueryRecord act = this.records.get(qid).getQueryRercord();
            if (!act.getCatalogId().equals(catalog_id)) {
                continue;
            }
            ids.add(act.getId());
        }

        return ids;
    }

    // Prints the field assignment snippets used by updateQueryRecord
    public static synchronized void main(String[] args) {
        // getFieldMap builds a new map on each call, so this loop builds one per printed field;
        // the keys come out in HashMap order.
        for (String k : getFieldMap().keySet()) {
            System.out.println("if (field.equals(\"" + k + "\")) {");
            System.out.println("\tqr." + getFieldMap().get(k) + " = value[i];");
            System.out.println("}");
        }
    }

    /**
     * Same registration as the catid overload of createNewQueryRecord, with isBoolean set to 1.
     */
    @Override
    public synchronized int createNewBooleanQueryRecord(String code, String description, String id, String catid, int isOntologyRewritingEnabled, int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize, int isQueryResultsDirectlyExported, int queryState, int ontologyRewritingState, int highLevelUnfoldingState, int optimizerState, int lowLevelUnfoldingState, int evaluationState, String exportFilePath, int isExportFileAvailable, String user) {
        if (this.idMapRev.containsKey(id)) {
            throw new DuplicateIdException("The id " + id + " has been already used");
        }
        this.localQid++;
        QueryRecord record = new QueryRecord();
        record.ontologyRewritingState = ontologyRewritingState;
        record.highLevelUnfoldingState = highLevelUnfoldingState;
        record.optimizerState = optimizerState;
        record.lowLevelUnfoldingState = lowLevelUnfoldingState;
        record.catalogId = catid;
        record.code = code;
        record.dateRecIns = new Date(System.currentTimeMillis());
        record.description = description;
        record.evaluationState = evaluationState;
        record.exportFilePath = exportFilePath;
        record.hasErrors = 0;
        record.id = id;
        record.isExportFileAvailable = isExportFileAvailable;
        record.isMappingRewritingShown = isMappingRewritingShown;
        record.isOntologyRewritingEnabled = isOntologyRewritingEnabled;
        record.isOntologyRewritingShown = isOntologyRewritingShown;
        record.isQueryResultsDirectlyExported = isQueryResultsDirectlyExported;
        record.qid = this.localQid;
        record.queryState = queryState;
        record.resultsPerPageSize = resultsPerPageSize;
        record.user = user;
        record.isBoolean = 1;
        record.ts = new Timestamp(System.currentTimeMillis());
        this.idMap.put(new Integer(this.localQid), id);
        this.idMapRev.put(id, new Integer(this.localQid));
        if (this.catidMapRev.containsKey(catid)) {
            List<Integer> qids = (List) this.catidMapRev.get(catid);
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(catid, qids);
        } else {
            List<Integer> qids = new LinkedList();
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(catid, qids);
        }
        QueryLog log = new QueryLog(this.logSize);
        log.setQueryRercord(record);
        this.records.put(new Integer(this.localQid), log);
        return this.localQid;
    }

    /**
     * Boolean variant without catid: the id serves as catalog id and, unlike createNewQueryRecord
     * without catid, the qid is also listed in catidMapRev under that id.
     */
    @Override
    public synchronized int createNewBooleanQueryRecord(String code, String description, String id, int isOntologyRewritingEnabled, int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize, int isQueryResultsDirectlyExported, int queryState, int ontologyRewritingState, int highLevelUnfoldingState, int optimizerState, int lowLevelUnfoldingState, int evaluationState, String exportFilePath, int isExportFileAvailable, String user) {
        if (this.idMapRev.containsKey(id)) {
            throw new DuplicateIdException("The id " + id + " has been already used");
        }
        this.localQid++;
        QueryRecord record = new QueryRecord();
        record.ontologyRewritingState = ontologyRewritingState;
        record.highLevelUnfoldingState = highLevelUnfoldingState;
        record.optimizerState = optimizerState;
        record.lowLevelUnfoldingState = lowLevelUnfoldingState;
        record.catalogId = id;
        record.code = code;
        record.dateRecIns = new Date(System.currentTimeMillis());
        record.description = description;
        record.evaluationState = evaluationState;
        record.exportFilePath = exportFilePath;
        record.hasErrors = 0;
        record.id = id;
        record.isExportFileAvailable = isExportFileAvailable;
        record.isMappingRewritingShown = isMappingRewritingShown;
        record.isOntologyRewritingEnabled = isOntologyRewritingEnabled;
        record.isOntologyRewritingShown = isOntologyRewritingShown;
        record.isQueryResultsDirectlyExported = isQueryResultsDirectlyExported;
        record.qid = this.localQid;
        record.queryState = queryState;
        record.resultsPerPageSize = resultsPerPageSize;
        record.user = user;
        record.isBoolean = 1;
        record.ts = new Timestamp(System.currentTimeMillis());
        this.idMap.put(new Integer(this.localQid), id);
        this.idMapRev.put(id, new Integer(this.localQid));
        if (this.catidMapRev.containsKey(id)) {
            List<Integer> qids = (List) this.catidMapRev.get(id);
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(id, qids);
        } else {
            List<Integer> qids = new LinkedList();
            qids.add(new Integer(this.localQid));
            this.catidMapRev.put(id, qids);
        }
        QueryLog log = new QueryLog(this.logSize);
        log.setQueryRercord(record);
        this.records.put(new Integer(this.localQid), log);
        return this.localQid;
    }

    /**
     * Not synchronized; the new size applies to queries created after the call.
     */
    public void setLogSize(int mainMemoryLogSize) {
        this.logSize = mainMemoryLogSize;
    }

    public int getLogSize() {
        return this.logSize;
    }

    /**
     * Prints one QueryLogStats per stored log to standard output; not synchronized.
     */
    public void printStats() {
        for (Integer id : this.records.keySet()) {
            QueryLogStats stat = new QueryLogStats(this.records.get(id));
            System.out.println(stat);
        }
    }

    /**
     * Returns the EVALUATION_THREAD_SQL_INFO info list, which is empty for an unknown qid.
     */
    @Override
    public synchronized List<QueryInfoElement> getSqlQueryInfos(int qid) {
        return getQueryThreadInfo(qid, EVALUATION_THREAD_SQL_INFO);
    }

    /**
     * Scans the keys with equals, which answers like containsKey for a non-null id; a null id
     * gives false here instead of the NullPointerException containsKey would throw.
     */
    @Override
    public synchronized boolean isSelectIdDuplicated(String id) {
        String queryId = idMapRev.keySet().stream().filter(exId -> exId.equals(id)).findFirst().orElse(null);
        return queryId != null;
    }

    /**
     * Checks only construct ids; select ids are not considered.
     */
    @Override
    public synchronized boolean isConstructIdDuplicated(String id) {
        String constructQueryId = constructIdMapByQIDRev.keySet().stream().filter(exId -> exId.equals(id)).findFirst().orElse(null);
        return constructQueryId != null;
    }
    /**
     * Resets construct queries left ready or running: each has its details, errors, log messages
     * and info cleared and its queryState set to 0 through updateConstructQueryRecord. The running
     * list is collected only after the ready ones have been reset. Logs of the select queries they
     * linked stay in records.
     */
    @Override
    public synchronized void cleanPendingConstructQueries() {
        List<ConstructQueryRecord> pending = this.getConstructReadyQueries();
        for(int i = 0; i < pending.size(); i++) {
            int cqid = pending.get(i).getCqid();
            this.purgeConstructQueryMonitorInfosAndLogs(cqid);
            this.updateConstructQueryRecord(cqid, new String[]{"query_state"}, new String[]{"0"}, new boolean[1]);
        }
        List<ConstructQueryRecord> interrupted = this.getConstructQueriesByState(QUERY_STATE_RUNNING);
        for(int i = 0; i < interrupted.size(); i++) {
            int cqid = interrupted.get(i).getCqid();
            this.purgeConstructQueryMonitorInfosAndLogs(cqid);
            this.updateConstructQueryRecord(cqid, new String[]{"query_state"}, new String[]{"0"}, new boolean[1]);
        }
    }

    /**
     * Not synchronized itself; its only caller, cleanPendingConstructQueries, holds the monitor
     * lock.
     */
    private List<ConstructQueryRecord> getConstructQueriesByState(int queryState) {
        return constructQueryInfosByQID.entrySet().stream()
                .filter(entry -> entry.getValue().getQueryRecord().getQueryState() == queryState)
                .map(entry -> entry.getValue().getQueryRecord())
                .collect(Collectors.toList());
    }
    /**
     * Pages a select query's rows with a fixed size of 100 instead of its resultsPerPageSize and
     * records no current page. With 150 rows, page 1 covers rows 100 to 149.
     */
    @Override
    public synchronized List<String> getSelectQueryResultPageForConstruct(int selQID, int pageNumber) {
        List<String> page = new LinkedList<>();
        int count = this.getAvailableRowsCount(selQID);
        int pageSize = 100;
        int startPageIdx = pageNumber * pageSize;
        int endPageIdx = (pageNumber + 1) * pageSize;
        if(count < endPageIdx) {
            endPageIdx = count;
        }

        List<String> results = this.getResults(selQID, startPageIdx, endPageIdx - startPageIdx);
        for(int i = 0; i < results.size(); ++i) {
            page.add(results.get(i));
        }

        return page;
    }

    /**
     * The first statement only dereferences the construct entry, so an unknown cqid fails with
     * NullPointerException before any select record exists. The select record gets queryState 1,
     * 100 rows per page, ontology rewriting enabled, user MASTRO and a description naming the
     * cqid. The return value is the detail id from insertConstructQueryRecordDetail, not the new
     * select qid.
     */
    @Override
    public synchronized int createNewSelectQueryRecordForConstruct(int cqid, String code, String description, String id, String catid) {
        constructQueryInfosByQID.get(cqid).getQueryRecord();
        int selqid = this.createNewQueryRecord(code, "related to construct query with cqid=" + cqid, id, catid, 1, 0, 0, 100, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
        return this.insertConstructQueryRecordDetail(cqid, selqid);
    }

    /**
     * Takes the cqid's details, or an empty list when the cqid is absent, and maps each detail's
     * selqid to its QueryRecord. getQueryRecord has no null check, so a detail whose select query
     * was purged makes this throw NullPointerException.
     */
    @Override
    public synchronized List<QueryRecord> getSelectQueriesForConstruct(int cqid) {
        List<ConstructQueryRecordDetail> details = (List) constructQueryInfosByQID.entrySet().stream()
                .filter(entry -> entry.getKey().intValue() == cqid)
                .map(entry -> entry.getValue().getQueryDetails())
                .findFirst().orElse(new LinkedList<>());
        return details.stream()
                .map(detail -> this.getQueryRecord(detail.getSelqid()))
                .collect(Collectors.toList());
    }

    /**
     * Duplicate ids are checked only among construct ids. cqid starts at 1; stopRequested and
     * hasErrors start at 0 and currentResultPage at -1. An existing catalog list is extended in
     * place, so it needs no second put.
     */
    @Override
    public synchronized int createNewConstructQueryRecord(String code, String rdfLang, String description, String id, String catId, int queryState, String user) {
        if(this.constructIdMapByQIDRev.containsKey(id)) {
            throw new DuplicateIdException("The id " + id + " has been already used to identify a Construct query");
        } else {
            ++this.localConstructQID;
            ConstructQueryRecord record = new ConstructQueryRecord();
            record.cqid = this.localConstructQID;
            record.code = code;
            record.description = description;
            record.id = id;
            record.catalogId = catId;
            record.queryState = queryState;
            record.stopRequested = 0;
            record.hasErrors = 0;
            record.dateRecIns = new Timestamp(System.currentTimeMillis());
            record.userRecIns = user;
            record.rdfLang = rdfLang;
            record.currentResultPage = -1;
            this.constructIdMapByQID.put(new Integer(this.localConstructQID), id);
            this.constructIdMapByQIDRev.put(id, new Integer(this.localConstructQID));
            if(this.constructQIDsByCatID.containsKey(catId)) {
                List<Integer> cqids = this.constructQIDsByCatID.get(catId);
                cqids.add(new Integer(this.localConstructQID));
            } else {
                List<Integer> cqids = new LinkedList<>();
                cqids.add(new Integer(this.localConstructQID));
                this.constructQIDsByCatID.put(catId, cqids);
            }

            ConstructQueryMainMemoryInfos qInfos = new ConstructQueryMainMemoryInfos(this.logSize);
            qInfos.setQueryRecord(record);
            this.constructQueryInfosByQID.put(new Integer(this.localConstructQID), qInfos);
            return this.localConstructQID;
        }
    }

    /**
     * Finds the cqid by scanning entries, with -1 meaning not found, and throws
     * MastroRuntimeException for an unknown id. Unlike requestQueryStop, the flag is set whatever
     * the query's state.
     */
    @Override
    public synchronized void requestConstructQueryStop(String queryID) {
        int cqid = constructIdMapByQIDRev.entrySet().stream()
                .filter(entry -> entry.getKey().equals(queryID))
                .map(Map.Entry::getValue).findFirst().orElse(-1);
        if(cqid < 0) {
            throw new MastroRuntimeException("There exists no Construct query identified by ID=" + queryID);
        } else {
            ConstructQueryRecord cqr = this.constructQueryInfosByQID.get(cqid).getQueryRecord();
            cqr.setStopRequested(1);
        }
    }

    /**
     * Accepts query_state, has_errors, result_file_path and current_results_page. Each name is
     * dispatched by its hash code and confirmed with equals, giving an index that the second
     * switch applies; unmatched names keep -1 and are skipped. Bad numbers throw
     * NumberFormatException after earlier pairs were applied. Returns 1; an unknown cqid throws
     * NullPointerException.
     */
    @Override
    public synchronized int updateConstructQueryRecord(int cqid, String[] fields, String[] values, boolean[] quote) {
        ConstructQueryRecord cqr = this.constructQueryInfosByQID.get(cqid).getQueryRecord();

        for(int i = 0; i < fields.length; ++i) {
            String field = fields[i];
            String value = values[i];
            String fieldName = field;
            byte fieldIndex = -1;
            switch(field.hashCode()) {
                case -1113849282:
                    if(fieldName.equals("current_results_page")) {
                        fieldIndex = 3;
                    }
                    break;
                case -918386086:
                    if(fieldName.equals("query_state")) {
                        fieldIndex = 0;
                    }
                    break;
                case 1781569712:
                    if(fieldName.equals("has_errors")) {
                        fieldIndex = 1;
                    }
                    break;
                case 1852192614:
                    if(fieldName.equals("result_file_path")) {
                        fieldIndex = 2;
                    }
            }
            switch(fieldIndex) {
                case 0:
                    cqr.setQueryState(Integer.parseInt(value));
                    break;
                case 1:
                    cqr.setHasErrors(Integer.parseInt(value));
                    break;
                case 2:
                    cqr.setResultFilePath(value);
                    break;
                case 3:
                    cqr.setCurrentResultPage(Integer.parseInt(value));
            }
        }

        return 1;
    }

    /**
     * Sets the construct record's flag to 1; an unknown cqid throws NullPointerException.
     */
    @Override
    public synchronized int setConstructHasErrors(int cqid) {
        ConstructQueryRecord cqr = this.constructQueryInfosByQID.get(cqid).getQueryRecord();
        cqr.setHasErrors(1);
        return 1;
    }

    /**
     * Returns the stored hasErrors flag; an unknown id throws MastroRuntimeException.
     */
    @Override
    public synchronized int constructHasErrors(String id) {
        int cqid = constructIdMapByQIDRev.entrySet().stream()
                .filter(entry -> entry.getKey().equals(id))
                .map(Map.Entry::getValue)
                .findFirst().orElse(-1);
        if(cqid < 0) {
            throw new MastroRuntimeException("There exists no Construct query identified by ID=" + id);
        } else {
            ConstructQueryRecord cqr = this.constructQueryInfosByQID.get(cqid).getQueryRecord();
            return cqr.getHasErrors();
        }
    }

    /**
     * Stores the path on the construct record; an unknown cqid throws NullPointerException.
     */
    @Override
    public synchronized int setConstructResultFilePath(int cqid, String filePath) {
        ConstructQueryRecord cqr = this.constructQueryInfosByQID.get(cqid).getQueryRecord();
        cqr.setResultFilePath(filePath);
        return 1;
    }

    /**
     * Writes the state directly, bypassing the string parsing of updateConstructQueryRecord; an
     * unknown cqid throws NullPointerException.
     */
    @Override
    public synchronized int setConstructQueryState(int cqid, int queryState) {
        ConstructQueryRecord cqr = this.constructQueryInfosByQID.get(cqid).getQueryRecord();
        cqr.setQueryState(queryState);
        return 1;
    }

    /**
     * Snapshot of the construct ids, in no particular order.
     */
    @Override
    public synchronized List<String> getConstructQueryIds() {
        List<String> result = new LinkedList<>();
        result.addAll(this.constructIdMapByQIDRev.keySet());
        return result;
    }

    /**
     * Same scan-and-throw lookup as requestConstructQueryStop.
     */
    @Override
    public synchronized ConstructQueryRecord getConstructQueryRecordById(String queryID) {
        int cqid = constructIdMapByQIDRev.entrySet().stream()
                .filter(entry -> entry.getKey().equals(queryID))
                .map(Map.Entry::getValue)
                .findFirst().orElse(-1);
        if(cqid < 0) {
            throw new MastroRuntimeException("There exists no Construct query identified by ID=" + queryID);
        } else {
            return this.constructQueryInfosByQID.get(cqid).getQueryRecord();
        }
    }

    /**
     * No existence check; an unknown cqid throws NullPointerException.
     */
    @Override
    public synchronized ConstructQueryRecord getConstructQueryRecord(int cqid) {
        return constructQueryInfosByQID.get(cqid).getQueryRecord();
    }

    /**
     * Construct records whose queryState equals QUERY_STATE_READY.
     */
    @Override
    public synchronized List<ConstructQueryRecord> getConstructReadyQueries() {
        return constructQueryInfosByQID.entrySet().stream()
                .filter(entry -> entry.getValue().getQueryRecord().getQueryState() == QUERY_STATE_READY)
                .map(entry -> entry.getValue().getQueryRecord())
                .collect(Collectors.toList());
    }

    /**
     * Every construct record with stopRequested 1 whatever its state, whereas
     * getStopRequestedQueries also requires the running state.
     */
    @Override
    public synchronized List<ConstructQueryRecord> getConstructStopRequestedQueries() {
        return constructQueryInfosByQID.entrySet().stream()
                .filter(entry -> entry.getValue().getQueryRecord().getStopRequested() == 1)
                .map(entry -> entry.getValue().getQueryRecord())
                .collect(Collectors.toList());
    }

    /**
     * Links a select qid to a construct query. The detail id is pre-incremented, so the first is
     * 1, and the detail starts in QUERY_STATE_READY with no errors. An unknown cqid throws after
     * the counter has advanced but before either index map is written.
     */
    @Override
    public synchronized int insertConstructQueryRecordDetail(int cqid, int selqid) {
        ConstructQueryRecordDetail cqrd = new ConstructQueryRecordDetail();
        cqrd.setCqdetid(++this.localConstructQDetailID);
        cqrd.setCqid(cqid);
        cqrd.setSelqid(selqid);
        cqrd.setSelQueryHasErrors(0);
        cqrd.setSelQueryState(QUERY_STATE_READY);
        this.constructQueryInfosByQID.get(cqid).addQueryDetail(cqrd);
        this.constructQDetailMapByDetID.put(new Integer(this.localConstructQDetailID), cqrd);
        this.constructQDetailMapByDetIDRev.put(cqrd, new Integer(this.localConstructQDetailID));
        return this.localConstructQDetailID;
    }

    /**
     * Same two-step dispatch as updateConstructQueryRecord, for sel_query_has_errors and
     * sel_query_state. An unknown cqdetid leaves cqrd null, which throws only when a recognized
     * name is applied; with none recognized the method still returns 1.
     */
    @Override
    public synchronized int updateConstructQueryRecordDetail(int cqdetid, String[] fields, String[] values, boolean[] quote) {
        ConstructQueryRecordDetail cqrd = this.constructQDetailMapByDetID.get(cqdetid);

        for(int i = 0; i < fields.length; ++i) {
            String field = fields[i];
            String value = values[i];
            String fieldName = field;
            byte fieldIndex = -1;
            switch(field.hashCode()) {
                case -1115230731:
                    if(fieldName.equals("sel_query_state")) {
                        fieldIndex = 1;
                    }
                    break;
                case 1376431564:
                    if(fieldName.equals("sel_query_has_errors")) {
                        fieldIndex = 0;
                    }
            }
            switch(fieldIndex) {
                case 0:
                    cqrd.setSelQueryHasErrors(Integer.parseInt(value));
                    break;
                case 1:
                    cqrd.setSelQueryState(Integer.parseInt(value));
            }
        }
        return 1;
    }

    /**
     * null for an unknown detail id.
     */
    @Override
    public synchronized ConstructQueryRecordDetail getConstructQueryRecordDetail(int cqdetid) {
        return constructQDetailMapByDetID.get(cqdetid);
    }

    /**
     * Keeps the construct record and its id registrations. deleteConstructQueryDetails must run
     * first because it walks the current detail list, which the next statement replaces;
     * afterwards all four lists are new empty synchronized lists.
     */
    @Override
    public synchronized void purgeConstructQueryMonitorInfosAndLogs(int cqid) {
        this.deleteConstructQueryDetails(cqid);
        ConstructQueryMainMemoryInfos infos = constructQueryInfosByQID.get(new Integer(cqid));
        infos.setQueryDetails(Collections.synchronizedList(new LinkedList<>()));
        infos.setQueryErrors(Collections.synchronizedList(new LinkedList<>()));
        infos.setQueryLogMessages(Collections.synchronizedList(new LinkedList<>()));
        infos.setQueryInfos(Collections.synchronizedList(new LinkedList<>()));

    }

    /**
     * For each detail of the cqid, reads its id from the reverse map and removes both index
     * entries; the list itself is left for the caller to replace. A detail missing from the
     * reverse map makes intValue throw NullPointerException.
     */
    private synchronized void deleteConstructQueryDetails(int cqid) {
        List<ConstructQueryRecordDetail> dets = constructQueryInfosByQID.get(cqid).getQueryDetails();
        dets.forEach((detail) -> {
            int detInt = this.constructQDetailMapByDetIDRev.get(detail).intValue();
            this.constructQDetailMapByDetIDRev.remove(detail);
            this.constructQDetailMapByDetID.remove(Integer.valueOf(detInt));
        });
    }

    /**
     * Removes a construct query completely. Its select queries are purged first, while the detail
     * list still names them; purgeConstructQueryMonitorInfosAndLogs then empties that list. The
     * cqid stays in its constructQIDsByCatID list.
     */
    @Override
    public synchronized void purgeConstructQuery(int cqid) {
        this.deleteLogsAndInfosOfConstructSelectQueries(cqid);
        this.purgeConstructQueryMonitorInfosAndLogs(cqid);
        String id = this.constructIdMapByQID.get(cqid);
        this.constructIdMapByQIDRev.remove(id);
        this.constructIdMapByQID.remove(Integer.valueOf(cqid));
        this.constructQueryInfosByQID.remove(Integer.valueOf(cqid));
    }

    /**
     * Purges the record, log, info and errors of every linked select query through
     * purgeQueryMonitoInfo; the construct's details still name those selqids afterwards.
     */
    @Override
    public synchronized void deleteResultsOfConstructSelectQueries(int cqid) {
        List<QueryRecord> qrs = this.getSelectQueriesForConstruct(cqid);
        qrs.forEach((qr) -> {
            this.purgeQueryMonitoInfo(qr.getQid());
        });
    }

    /**
     * Does the same work as deleteResultsOfConstructSelectQueries, purging each linked select
     * query entirely.
     */
    @Override
    public synchronized void deleteLogsAndInfosOfConstructSelectQueries(int cqid) {
        List<QueryRecord> qrs = this.getSelectQueriesForConstruct(cqid);
        qrs.forEach((qr) -> {
            purgeQueryMonitoInfo(qr.getQid());
        });
    }

    /**
     * Error ids are read before the counter is incremented, so the first is 0. The element is
     * stored before its error log message, which copies the element's id. setConstructHasErrors
     * sets the record's flag separately.
     */
    @Override
    public synchronized ConstructQueryErrorElement createConstructErrorElement(int cqid, int threadType, Throwable t, String message) {
        ConstructQueryErrorElement cqee = new ConstructQueryErrorElement();
        cqee.setCqeeid(this.localConstructQErrorElementID);
        cqee.setCqid(cqid);
        cqee.setMessage(message);
        cqee.setStackTrace(MySqlOBDAQueryMonitor.getStackTrace(t));
        cqee.setDaterecIns(new Timestamp(System.currentTimeMillis()));
        cqee.setThrown(t);
        ++this.localConstructQErrorElementID;
        ConstructQueryMainMemoryInfos infos = this.constructQueryInfosByQID.get(cqid);
        infos.addQueryError(cqee);
        this.createConstructErrorLogMessage(cqid, threadType, "Added new error element", "", cqee);
        return cqee;
    }

    /**
     * Returns the holder's error list; an unknown cqid throws NullPointerException.
     */
    @Override
    public synchronized List<ConstructQueryErrorElement> getConstructQueryErrorElements(int cqid) {
        ConstructQueryMainMemoryInfos infos = this.constructQueryInfosByQID.get(cqid);
        return infos.getQueryErrors();
    }

    /**
     * Log-message ids start at 0 in a counter shared by all construct queries; the timestamp is
     * taken when the message is created.
     */
    @Override
    public synchronized ConstructQueryLogMessage createConstructLogMessage(int cqid, int threadType, String message, String moreText, int level) {
        ConstructQueryLogMessage cqlm = new ConstructQueryLogMessage();
        cqlm.setCqlmid(this.localConstructQLogMessageID);
        cqlm.setCqid(cqid);
        cqlm.setMessage(message);
        cqlm.setMoreText(moreText);
        cqlm.setThreadType(threadType);
        cqlm.setLevel(level);
        cqlm.setDateRecIns(new Timestamp(System.currentTimeMillis()));
        ++this.localConstructQLogMessageID;
        ConstructQueryMainMemoryInfos infos = this.constructQueryInfosByQID.get(cqid);
        infos.addQueryLogMessage(cqlm);
        return cqlm;
    }

    /**
     * Not synchronized; an unknown cqid throws NullPointerException.
     */
    @Override
    public List<ConstructQueryLogMessage> getConstructQueryLogMessages(int cqid) {
        ConstructQueryMainMemoryInfos infos = this.constructQueryInfosByQID.get(cqid);
        return infos.getQueryLogMessages();
    }

    /**
     * Error-level message that points at the error element through its cqeeid, so cqee must be
     * non-null.
     */
    @Override
    public synchronized ConstructQueryLogMessage createConstructErrorLogMessage(int cqid, int threadType, String message, String moreText, ConstructQueryErrorElement cqee) {
        ConstructQueryLogMessage cqlm = new ConstructQueryLogMessage();
        cqlm.setCqlmid(this.localConstructQLogMessageID);
        cqlm.setCqid(cqid);
        cqlm.setMessage(message);
        cqlm.setMoreText(moreText);
        cqlm.setThreadType(threadType);
        cqlm.setLevel(ConstructQueryLogMessage.ERROR_LEVEL);
        cqlm.setDateRecIns(new Timestamp(System.currentTimeMillis()));
        cqlm.setCqeeid(cqee.getCqeeid());
        ++this.localConstructQLogMessageID;
        ConstructQueryMainMemoryInfos infos = this.constructQueryInfosByQID.get(cqid);
        infos.addQueryLogMessage(cqlm);
        return cqlm;
    }

    /**
     * Info elements of every thread type go into one list per construct query, with threadType
     * stored on the element. Ids start at 0.
     */
    @Override
    public synchronized ConstructQueryInfoElement createConstructQueryThreadInfo(int cqid, int threadType, String message) {
        ConstructQueryInfoElement cqie = new ConstructQueryInfoElement();
        cqie.setCqieid(this.localConstructQInfoElementID);
        cqie.setCqid(cqid);
        cqie.setMessage(message);
        cqie.setThreadType(threadType);
        ++this.localConstructQInfoElementID;
        ConstructQueryMainMemoryInfos infos = this.constructQueryInfosByQID.get(cqid);
        infos.addQueryInfo(cqie);
        return cqie;
    }

    /**
     * A negative length becomes 0 and a start past the end moves to the end. With 10 elements,
     * start 4 and length 3 give elements 4 to 6, and start 12 gives an empty list. A positive
     * length reaching past the end still makes subList throw. The result is a synchronized view of
     * the holder's list.
     */
    @Override
    public List<ConstructQueryInfoElement> getConstructQueryThreadInfo(int cqid, int threadType, int start, int length) {
        if(length < 0) {
            length = 0;
        }

        List<ConstructQueryInfoElement> l = this.constructQueryInfosByQID.get(cqid).getQueryInfos();
        if(l.size() < start) {
            start = l.size();
        }

        return Collections.synchronizedList(l.subList(start, start + length));
    }

    /**
     * Counts every info element stored for the construct query.
     */
    @Override
    public int getConstructQueryThreadInfoSize(int cqid, int threadType) {
        return this.constructQueryInfosByQID.get(cqid).getQueryInfos().size();
    }

    /**
     * An unknown id throws MastroRuntimeException from getConstructQueryRecordById.
     */
    @Override
    public int getConstructAvailableRowsCount(String id) {
        ConstructQueryRecord cqr = this.getConstructQueryRecordById(id);
        return this.getConstructAvailableRowsCount(cqr.getCqid());
    }

    public int getConstructAvailableRowsCount(int cqid) {
        return this.getConstructQueryThreadInfoSize(cqid, CONSTRUCT_MAIN_QUERY_THREAD);
    }

    /**
     * Pages hold OBDA_CONSTRUCT_QUERY_RESULT_PAGE_SIZE rows. If that size were 100, page 2 of 250
     * rows would span 200 to 300, clipped to 250, giving 50 rows. A page past the end yields a
     * negative length, which getConstructQueryThreadInfo turns into an empty list. The page number
     * is then stored as current_results_page.
     */
    @Override
    public List<String> getConstructQueryResultPage(String id, int page_number) {
        ConstructQueryRecord cqr = this.getConstructQueryRecordById(id);
        int count = this.getConstructAvailableRowsCount(cqr.getCqid());
        List<String> page = new LinkedList();
        int startPageIdx = page_number * OBDA_CONSTRUCT_QUERY_RESULT_PAGE_SIZE;
        int endPageIdx = (page_number + 1) * OBDA_CONSTRUCT_QUERY_RESULT_PAGE_SIZE;
        if(count < endPageIdx) {
            endPageIdx = count;
        }

        List<String> results = this.getConstructResults(cqr.getCqid(), startPageIdx, endPageIdx - startPageIdx);

        for(int i = 0; i < results.size(); ++i) {
            page.add(results.get(i));
        }

        this.updateConstructQueryRecord(cqr.getCqid(), new String[]{"current_results_page"}, new String[]{page_number + ""}, new boolean[1]);
        return page;
    }

    /**
     * Turns a slice of the construct's info elements into their message strings, one per result
     * row.
     */
    private synchronized List<String> getConstructResults(int cqid, int start, int length) {
        List<ConstructQueryInfoElement> qies = this.getConstructQueryThreadInfo(cqid, CONSTRUCT_MAIN_QUERY_THREAD, start, length);
        List<String> rows = new LinkedList<>();

        for (ConstructQueryInfoElement cqie : qies) {
            rows.add(cqie.getMessage());
        }

        return rows;
    }

    /**
     * A synchronized wrapper around a subList view; a negative start or a range past the end
     * throws IndexOutOfBoundsException.
     */
    @Override
    public List<ConstructQueryErrorElement> getConstructQueryErrors(int cqid, int start, int length) {
        List<ConstructQueryErrorElement> errors = this.constructQueryInfosByQID.get(new Integer(cqid)).getQueryErrors();
        return Collections.synchronizedList(errors.subList(start, start + length));
    }

    @Override
    public int getConstructQueryErrorsCount(int cqid) {
        // Counts all error elements of the construct query; an unknown cqid throws
        // NullPointerException.
        return this.constructQueryInfosByQID.get(new Integer(cqid)).getQueryErrors().size();
    }

    /**
     * Replaces only the info list; errors, log messages and details stay.
     */
    @Override
    public void deleteConstructQueryInfos(int cqid) {
        ConstructQueryMainMemoryInfos infos = this.constructQueryInfosByQID.get(new Integer(cqid));
        infos.setQueryInfos(Collections.synchronizedList(new LinkedList<>()));
    }
}
