package com.quavidor.mastro.stream.queries.monitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MySQL-backed monitor for construct queries and their select queries. Each SQL string is built by
 * replacing bracketed placeholders with String.replace, and every method opens its own Statement
 * and closes it before returning. An SQLException is rethrown wrapped in a RuntimeException.
 */
public class MySqlOBDAQueryMonitor extends AbstractOBDAQueryMonitor {

    static Logger logger = LoggerFactory.getLogger(MySqlOBDAQueryMonitor.class);

    @Override
    public boolean isSelectIdDuplicated(String id) {
        List<String> definedIds = getQueryIds();
        for (String definedId : definedIds) {
            if (id.equals(definedId)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public ConstructQueryRecordDetail getConstructQueryRecordDetail(int cqdetid){
        try {

            ConstructQueryRecordDetail result = new ConstructQueryRecordDetail();
            String select = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] where cqdetid = [cqdetid]";
            select = select.replace("[OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD_DETAIL");
            // Integer values are spliced in unquoted because their string form holds only digits
            // and an optional minus sign.
            select = select.replace("[cqdetid]", cqdetid + "");
            logger.debug("Query: " + select);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(select);
            // If several rows match, the values of the last one win. If none match, an unpopulated
            // detail object is returned.
            while (rs.next()) {
                result.setCqdetid(rs.getInt("cqdetid"));
                result.setCqid(rs.getInt("cqid"));
                result.setSelqid(rs.getInt("selqid"));
                result.setSelQueryState(rs.getInt("sel_query_state"));
                result.setSelQueryHasErrors(rs.getInt("sel_query_has_errors"));
            }
            
            // Closing a JDBC Statement also closes the ResultSet it produced.
            stmt.close();

            return result;

        } catch (SQLException e) {
            throw new RuntimeException("Cannot create statement ", e);
        }
        
    }
    
    @Override
    public boolean isConstructIdDuplicated(String id) {
        // Same rule as isSelectIdDuplicated, applied to construct query ids.
        List<String> definedIds = getConstructQueryIds();
        for (String definedId : definedIds) {
            if (id.equals(definedId)) {
                return true;
            }
        }
        return false;
    }

    
    @Override
    public int constructHasErrors(String queryID) {
        ConstructQueryRecord cqr = getConstructQueryRecordById(queryID);
        if (cqr.hasErrors > 0) {
            return 1;
        }
        
        List<QueryRecord> qrs = getSelectQueriesForConstruct(cqr.getCqid());
        // Only the existence of an erroring select query matters, so the stream stops at the first
        // match.
        QueryRecord errQR = qrs.stream().filter(qr -> qr.getHasErrors() > 0).findFirst().orElse(null);        
        if(errQR != null) 
            return 1;
        
        return 0;
    }

    @Override
    public void deleteResultsOfConstructSelectQueries(int cqid) {
        List<QueryRecord> qrs = getSelectQueriesForConstruct(cqid);
        // A failure on one select query is written to the construct's log at level 2 with thread
        // type -1, and the loop carries on with the remaining queries. The RuntimeException thrown
        // by deleteResultsOfSelectQuery is caught by the Exception handler.
        qrs.forEach((qr) -> {
            try {
                deleteResultsOfSelectQuery(qr.getQid());
            } catch (Exception e) {
                createConstructLogMessage(cqid, -1, "Problems while deleting results of select query with QID=" + qr.getQid(), "", 2);
            }
        });
    }
    
      private void deleteResultsOfSelectQuery(int qid)  {
        String delete = "";
        try {
            // result rows of a select query are its info elements of thread type 4
            delete = "delete from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where thread_type = 4 and qid = [qid]";
            delete = delete.replace("[OBDA_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
            delete = delete.replace("[qid]", qid + "");
            logger.debug("Query: " + delete);
            Statement stmt = createStatement();
            stmt.executeUpdate(delete);
            stmt.close();
        } catch (SQLException e) {
            logger.error("SQL-ERROR: " + e.getMessage());
            logger.error("SQL-CODE: " + delete);
            throw new RuntimeException("SQLError: " + e.getMessage(), e);
        }
    }

    @Override
    public void deleteLogsAndInfosOfConstructSelectQueries(int cqid) {
        List<QueryRecord> qrs = getSelectQueriesForConstruct(cqid);
        // Infos, logs and errors are deleted in separate try blocks, so a failure in one step does
        // not skip the other two for the same query.
        qrs.forEach((qr) -> {
            try {
                deleteQueryInfo(qr.getQid());
            } catch (Exception e) {
                createConstructLogMessage(cqid, -1, "Problems while deleting infos of select query with QID=" + qr.getQid(), "", 2);
            }
            try {
                deleteQueryLog(qr.getQid());
            } catch (Exception e) {
                createConstructLogMessage(cqid, -1, "Problems while deleting logs of select query with QID=" + qr.getQid(), "", 2);
            }
            try {
                deleteQueryErrors(qr.getQid());
            } catch (Exception e) {
                createConstructLogMessage(cqid, -1, "Problems while deleting errors of select query with QID=" + qr.getQid(), "", 2);
            }
        });

    }
    
    @Override
    public ConstructQueryRecord getConstructQueryRecordById(String queryID) {
        try {
            String select = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where id = '[id]'";
            select = select.replace("[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD");
            // Inside a MySQL string literal the backslash is an escape character by default, so
            // backslashes are doubled along with single quotes. A quote becomes '' before
            // backslashes are doubled, so the two rules do not feed into each other.
            select = select.replace("[id]", queryID.replace("'", "''").replace("\\", "\\\\"));

            logger.debug("Query: " + select);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(select);
            ConstructQueryRecord cqr = new ConstructQueryRecord();
            // Only the first matching row is read. An unknown id yields a fresh
            // ConstructQueryRecord with no setters applied.
            if (rs.next()) {
                logger.debug("Fetching construct query: " + rs.getInt("cqid") + "; " + rs.getString("id"));
                cqr.setCqid(rs.getInt("cqid"));
                cqr.setCode(rs.getString("code"));
                cqr.setRdfLang(rs.getString("rdf_lang"));
                cqr.setDescription(rs.getString("description"));
                cqr.setId(rs.getString("id"));
                cqr.setCatalogId(rs.getString("catid"));
                cqr.setQueryState(rs.getInt("query_state"));
                cqr.setStopRequested(rs.getInt("stop_requested"));
                cqr.setHasErrors(rs.getInt("has_errors"));
                cqr.setUserRecIns(rs.getString("user_rec_ins"));
                cqr.setResultFilePath(rs.getString("result_file_path"));
                cqr.setCurrentResultPage(rs.getInt("current_results_page"));
            }
            stmt.close();
            return cqr;
        } catch (SQLException e) {
            throw new RuntimeException("Cannot create statement ", e);
        }
    }

    
    @Override
    public ConstructQueryRecord getConstructQueryRecord(int cqid) {
        try {
            String select = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where cqid = '[cqid]'";
            select = select.replace("[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD");
            select = select.replace("[cqid]", cqid + "");

            logger.debug("Query: " + select);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(select);
            ConstructQueryRecord cqr = new ConstructQueryRecord();
            // Same column mapping as getConstructQueryRecordById. Keep the two in step when
            // columns change.
            if (rs.next()) {
                logger.debug("Fetching construct query: " + rs.getInt("cqid") + "; " + rs.getString("id"));
                cqr.setCqid(rs.getInt("cqid"));
                cqr.setCode(rs.getString("code"));
                cqr.setRdfLang(rs.getString("rdf_lang"));
                cqr.setDescription(rs.getString("description"));
                cqr.setId(rs.getString("id"));
                cqr.setCatalogId(rs.getString("catid"));
                cqr.setQueryState(rs.getInt("query_state"));
                cqr.setStopRequested(rs.getInt("stop_requested"));
                cqr.setHasErrors(rs.getInt("has_errors"));
                cqr.setUserRecIns(rs.getString("user_rec_ins"));
                cqr.setResultFilePath(rs.getString("result_file_path"));
                cqr.setCurrentResultPage(rs.getInt("current_results_page"));
            }
            stmt.close();
            return cqr;
        } catch (SQLException e) {
            throw new RuntimeException("Cannot create statement ", e);
        }
    }

    @Override
    public void cleanPendingConstructQueries() {
        List<ConstructQueryRecord> pending = getConstructReadyQueries();
        int cqid;

        for (int i = 0; i < pending.size(); i++) {
            cqid = pending.get(i).getCqid();
            logger.info("Resetting Construct pending query " + pending.get(i).getId() + "(" + cqid + ")");
            purgeConstructQueryMonitorInfosAndLogs(cqid);
            // One flag is passed per updated column, and new boolean[1] leaves it false.
            updateConstructQueryRecord(cqid, new String[]{"query_state"}, new String[]{"0"}, new boolean[1]);
        }

        List<ConstructQueryRecord> interrupted = getConstructQueriesByState(2);
        for (int i = 0; i < interrupted.size(); i++) {
            cqid = interrupted.get(i).getCqid();
            logger.info("Resetting Construct interrupted query " + interrupted.get(i).getId() + "(" + cqid + ")");
            purgeConstructQueryMonitorInfosAndLogs(cqid);
            updateConstructQueryRecord(cqid, new String[]{"query_state"}, new String[]{"0"}, new boolean[1]);
        }
    }

    @Override
    public ConstructQueryInfoElement createConstructQueryThreadInfo(int qid, int threadType, String message) {
        String insert = "";
        try {
            // A null message is stored as the marker text "--null--", never as SQL NULL.
            if (message == null) {
                message = "--null--";
            }
            insert = "insert into [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME](cqid, message, thread_type) values ([cqid],'[message]', [thread_type])";
            insert = insert.replace("[OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_INFO_ELEMENT");
            insert = insert.replace("[cqid]", qid + "");
            insert = insert.replace("[thread_type]", threadType + "");

            message = message.replace("'", "''").replace("\\", "\\\\");
            // The length cap is checked on the already-escaped text, so doubled quotes and
            // backslashes count toward it. Longer text keeps only its first 16777214 characters.
            message = message.length() > 16777215 ? message.substring(0, 16777214) : message;

            insert = insert.replace("[message]", message + "");
            logger.debug("Query: " + insert);
            Statement stmt = createStatement();
            int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);
            // Stays -1 when no row was inserted or the driver returned no generated key.
            int newId = -1;
            if (res > 0) {
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next()) {
                    newId = rs.getInt(1);
                }
            }
            stmt.close();

            ConstructQueryInfoElement cqie = new ConstructQueryInfoElement();
            cqie.setCqid(qid);
            cqie.setCqieid(newId);
            // The returned element carries the escaped and possibly truncated message, not the
            // caller's original text. Its thread type is not set here.
            cqie.setMessage(message);
            return cqie;
        } catch (SQLException e) {
            logger.error("SQL-ERROR: " + e.getMessage());
            logger.error("SQL-CODE: " + insert);
            throw new RuntimeException("SQLError: " + e.getMessage(), e);
        }
    }

    @Override
    public List<ConstructQueryInfoElement> getConstructQueryThreadInfo(int cqid, int threadType, int start, int length) {
        String insert = "";
        try {

            List<ConstructQueryInfoElement> list = new LinkedList<>();
            // MySQL's "limit offset,count" form: start is the number of rows skipped and length is
            // the maximum number of rows returned.
            insert = "select * from [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME] where cqid = [cqid] and thread_type = [thread_type] limit [START],[LENGTH]";
            insert = insert.replace("[OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_INFO_ELEMENT");
            insert = insert.replace("[cqid]", cqid + "");
            insert = insert.replace("[thread_type]", threadType + "");
            insert = insert.replace("[START]", start + "");
            insert = insert.replace("[LENGTH]", length + "");

            logger.debug("Query: " + insert);
            Statement stmt = createStatement();

            ResultSet rs = stmt.executeQuery(insert);
            while (rs.next()) {
                String message = rs.getString("message");
                int cqieid = rs.getInt("cqieid");
                ConstructQueryInfoElement qie = new ConstructQueryInfoElement();
                qie.setMessage(message);
                qie.setCqieid(cqieid);
                qie.setCqid(cqid);
                qie.setThreadType(threadType);
                list.add(qie);
            }
            stmt.close();
            return list;

        } catch (SQLException e) {
            logger.error("SQL-ERROR: " + e.getMessage());
            logger.error("SQL-CODE: " + insert);
            throw new RuntimeException("SQLError: " + e.getMessage(), e);
        }
    }

    @Override
    public int getConstructQueryThreadInfoSize(int cqid, int threadType) {

        String insert = "";
        try {

            insert = "select count(*) from [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME] where cqid = [cqid] and thread_type = [thread_type] order by cqieid desc";
            insert = insert.replace("[OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_INFO_ELEMENT");
            insert = insert.replace("[cqid]", cqid + "");
            insert = insert.replace("[thread_type]", threadType + "");

            logger.debug("Query: " + insert);
            Statement stmt = createStatement();

            ResultSet rs = stmt.executeQuery(insert);
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            stmt.close();
            return count;

        } catch (SQLException e) {
            logger.error("SQL-ERROR: " + e.getMessage());
            logger.error("SQL-CODE: " + insert);
            throw new RuntimeException("SQLError: " + e.getMessage(), e);
        }
    }

    @Override
    public int getConstructAvailableRowsCount(String id) {
        // The string id is resolved to its numeric cqid first. An unknown id falls through with
        // whatever cqid the empty record holds.
        ConstructQueryRecord cqr = getConstructQueryRecordById(id);
        return getConstructAvailableRowsCount(cqr.getCqid());
    }

    public int getConstructAvailableRowsCount(int cqid) {
        // result rows of a construct query are its info elements of thread type 6
        int count = getConstructQueryThreadInfoSize(cqid, 6);
        return count;
    }

    @Override
    public List<String> getConstructQueryResultPage(String id, int page_number) {
        ConstructQueryRecord cqr = getConstructQueryRecordById(id);
        int count = getConstructAvailableRowsCount(cqr.getCqid());
        
        int pageSize = 50;
        List<String> page = new LinkedList<>();

        //fetch 50 max number of lines
        int startPageIdx = page_number * pageSize;
        int endPageIdx = (page_number + 1) * pageSize;

        if (count < endPageIdx) {
            endPageIdx = count;
        }
        // The third argument is a row count (end minus start), not an end index.
        List<String> results = getConstructResults(cqr.getCqid(), startPageIdx, endPageIdx - startPageIdx);

        for (int i = 0; i < results.size(); i++) {
            page.add(results.get(i));
        }
        // The page number is stored on the construct record after the fetch, even when the page
        // came back empty.
        updateConstructQueryRecord(cqr.getCqid(), new String[]{"current_results_page"}, new String[]{page_number + ""}, new boolean[1]);
        return page;

    }

    /**
     * Construct result rows are the messages of thread-type 6 info elements, returned in the order
     * the query yields them.
     */
    private List<String> getConstructResults(int cqid, int start, int length) {
        List<ConstructQueryInfoElement> qies = getConstructQueryThreadInfo(cqid, 6, start, length);
        List<String> rows = new LinkedList<>();
        for (ConstructQueryInfoElement qie : qies) {
            rows.add(qie.getMessage());
        }
        return rows;
    }

    @Override
    public List<ConstructQueryErrorElement> getConstructQueryErrors(int cqid, int start, int length) {
        String insert = "";
        try {
            List<ConstructQueryErrorElement> list = new LinkedList<>();
            insert = "select * from [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME] where cqid=[cqid]";
            insert = insert.replace("[OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT");
            insert = insert.replace("[cqid]", cqid + "");

            logger.debug("Query: " + insert);
            Statement stmt = createStatement();

            ResultSet rs = stmt.executeQuery(insert);
            while (rs.next()) {
                String message = rs.getString("message");
                int cqeeid = rs.getInt("cqeeid");
                String stackTrace = rs.getString("stack_trace");
                rs.getInt("thread_type");
                ConstructQueryErrorElement qee = new ConstructQueryErrorElement();
                qee.setMessage(message);
                qee.setCqeeid(cqeeid);
                qee.setStackTrace(stackTrace);
                qee.setCqid(cqid);
                list.add(qee);
            }
            stmt.close();
            return list;

        } catch (SQLException e) {
            logger.error("SQL-ERROR: " + e.getMessage());
            logger.error("SQL-CODE: " + insert);
            throw new RuntimeException("SQLError: " + e.getMessage(), e);
        }
    }

    @Override
    public int getConstructQueryErrorsCount(int cqid) {
        String insert = "";
        try {

            insert = "select count(*) from [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME] where cqid = [cqid] order by cqeeid desc";
            insert = insert.replace("[OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT");
            insert = insert.replace("[cqid]", cqid + "");

            logger.debug("Query: " + insert);
            Statement stmt = createStatement();

            ResultSet rs = stmt.executeQuery(insert);
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            stmt.close();
            return count;

        } catch (SQLException e) {
            logger.error("SQL-ERROR: " + e.getMessage());
            logger.error("SQL-CODE: " + insert);
            throw new RuntimeException("SQLError: " + e.getMessage(), e);
        }
    }

    @Override
    public ConstructQueryLogMessage createConstructErrorLogMessage(int cqid, int threadType, String message, String moreText, ConstructQueryErrorElement cqee) {
        String insert = "";
        try {
            // A null message is stored as "--null--". moreText and cqee are dereferenced without a
            // check, so both must be non-null.
            if (message == null) {
                message = "--null--";
            }
            insert = "insert into [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](cqid, message, more_text, level, thread_type) values ([cqid],'[message]', '[more_text]',[level], [thread_type])";
            insert = insert.replace("[OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_LOG_MESSAGE");
            insert = insert.replace("[cqid]", cqid + "");
            insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\"));
            insert = insert.replace("[more_text]", moreText.replace("'", "''").replace("\\", "\\\\"));
            insert = insert.replace("[cqeeid]", cqee.getCqeeid() + "");
            // The level is always 3 for messages written here, both in the row and in the returned
            // object.
            insert = insert.replace("[level]", "3");
            insert = insert.replace("[thread_type]", threadType + "");

            logger.debug("Query: " + insert);
            Statement stmt = createStatement();
            int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);
            int newId = -1;
            if (res > 0) {
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next()) {
                    newId = rs.getInt(1);
                }
            }
            stmt.close();

            ConstructQueryLogMessage cqlm = new ConstructQueryLogMessage();
            cqlm.setCqlmid(newId);
            cqlm.setCqid(cqid);
            cqlm.setMessage(message);
            cqlm.setCqeeid(cqee.getCqeeid());
            cqlm.setLevel(3);
            cqlm.setMoreText(moreText);
            cqlm.setThreadType(threadType);

            return cqlm;
        } catch (SQLException e) {
            logger.error("SQL-ERROR: " + e.getMessage());
            logger.error("SQL-CODE: " + insert);
            throw new RuntimeException("SQLError: " + e.getMessage(), e);
        }
    }

   
}
