package com.quavidor.mastro.stream.queries.monitor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MySQL form of the query monitor. The DDL uses auto_increment, now() and mediumtext, and the
 * reads map OBDA_QUERY_RECORD rows onto QueryRecord objects.
 */
public class MySqlOBDAQueryMonitor extends AbstractOBDAQueryMonitor {

  static Logger logger = LoggerFactory.getLogger(MySqlOBDAQueryMonitor.class);

  @Override
  public String getCreateTableStatement(String tableName) {
    String createStatement = null;
    // Each branch fills a bracketed table-name placeholder and then replaces it with the same name
    // it was matched on, so the created table always has the name that was asked for.
    if (tableName.equals("OBDA_QUERY_RECORD")) {
      // current_results_page defaults to -1 and stop_requested and has_errors default to 0, so a
      // fresh insert has read no page, has no stop request and has no errors. The getters here
      // rely on these column names.
      createStatement =
        "create table [OBDA_QUERY_RECORD_TABLE_NAME](qid int primary key auto_increment, "
          + "code text, "
          + "description text, "
          + "id varchar(255), "
          + "catid varchar(255), "
          + "is_ontology_rewriting_enabled int, "
          + "is_sql_evaluation_disabled int default 0, "
          + "is_ontology_rewriting_shown int, "
          + "is_mapping_rewriting_shown int, "
          + "results_per_page_size int, "
          + "is_query_results_directly_exported int, "
          + "query_state int, "
          + "ontology_rewriting_state int, "
          + "high_level_unfolding_state int, "
          + "optimizer_state int, "
          + "low_level_unfolding_state int, "
          + "evaluation_state int, "
          + "export_file_path text, "
          + "is_export_file_available int, "
          + "current_results_page int default -1, "
          + "stop_requested int default 0, "
          + "has_errors int default 0, "
          + "export_to_db_data text, "
          + "date_rec_ins timestamp default now(), "
          + "user_rec_ins varchar(63) default 'MASTRO', "
          + "is_boolean int default 0)";
      createStatement =
        createStatement.replace("[OBDA_QUERY_RECORD_TABLE_NAME]",
          "OBDA_QUERY_RECORD");
    } else if (tableName.equals("OBDA_QUERY_RECORD_DETAIL")) {
      createStatement =
        "create table [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME](qdetid int primary key auto_increment, "
          + "qid int, "
          + "name varchar(255), "
          + "value text, "
          + "date_rec_ins timestamp default now())";
      createStatement =
        createStatement.replace(
          "[OBDA_QUERY_RECORD_DETAIL_TABLE_NAME]",
          "OBDA_QUERY_RECORD_DETAIL");
    } else if (tableName.equals("OBDA_QUERY_LOG_MESSAGE")) {
      createStatement =
        "create table [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qlmid int primary key auto_increment, "
          + "qid int, "
          + "message text, "
          + "more_text text, "
          + "level int, "
          + "qieid int, "
          + "qeeid int, "
          + "thread_type int default 5, "
          + "date_rec_ins timestamp default now(), "
          + "user_rec_ins varchar(64) default 'MASTRO')";
      createStatement =
        createStatement.replace(
          "[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]",
          "OBDA_QUERY_LOG_MESSAGE");
    } else if (tableName.equals("OBDA_QUERY_ERROR_ELEMENT")) {
      createStatement =
        "create table [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME](qeeid int primary key auto_increment, "
          + "qid int, "
          + "message text, "
          + "stack_trace text, "
          + "thread_type int, "
          + "date_rec_ins timestamp default now(), "
          + "user_rec_ins varchar(64) default 'MASTRO')";
      createStatement =
        createStatement.replace(
          "[OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME]",
          "OBDA_QUERY_ERROR_ELEMENT");
    } else if (tableName.equals("OBDA_QUERY_INFO_ELEMENT")) {
      // mediumtext lets an info message exceed the 64 KB cap of a MySQL text column.
      createStatement =
        "create table [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME](qieid int primary key auto_increment, "
          + "qid int, "
          + "message mediumtext, "
          + "thread_type int, "
          + "date_rec_ins timestamp default now(), "
          + "user_rec_ins varchar(64) default 'MASTRO')";
      createStatement =
        createStatement.replace(
          "[OBDA_QUERY_INFO_ELEMENT_TABLE_NAME]",
          "OBDA_QUERY_INFO_ELEMENT");
    } else if (tableName.equals("OBDA_CONSTRUCT_QUERY_RECORD")) {
      createStatement =
        "create table [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME](cqid int primary key auto_increment, "
          + "code text, "
          + "rdf_lang varchar(63), "
          + "description text, "
          + "id varchar(255), "
          + "catid varchar(255), "
          + "current_results_page int default -1,"
          + "query_state int, "
          + "stop_requested int default 0, "
          + "has_errors int default 0, "
          + "date_rec_ins timestamp default now(), "
          + "user_rec_ins varchar(63) default 'MASTRO', "
          + "result_file_path varchar(255))";
      createStatement =
        createStatement.replace(
          "[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]",
          "OBDA_CONSTRUCT_QUERY_RECORD");
    } else if (tableName.equals("OBDA_CONSTRUCT_QUERY_RECORD_DETAIL")) {
      // sel_query_state starts at 1 and sel_query_has_errors at 0 for every newly linked select
      // query.
      createStatement =
        "create table [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME](cqdetid int primary key auto_increment, "
          + "cqid int, "
          + "selqid int, "
          + "sel_query_state int default 1, "
          + "sel_query_has_errors int default 0)";
      createStatement =
        createStatement.replace(
          "[OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME]",
          "OBDA_CONSTRUCT_QUERY_RECORD_DETAIL");
    } else if (tableName.equals("OBDA_CONSTRUCT_QUERY_LOG_MESSAGE")) {
      createStatement =
        "create table [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](cqlmid int primary key auto_increment, "
          + "cqid int, "
          + "message text, "
          + "more_text text, "
          + "level int, "
          + "cqeeid int, "
          + "thread_type int default 6, "
          + "date_rec_ins timestamp default now())";
      createStatement =
        createStatement.replace(
          "[OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME]",
          "OBDA_CONSTRUCT_QUERY_LOG_MESSAGE");
    } else if (tableName.equals("OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT")) {
      createStatement =
        "create table [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME](cqeeid int primary key auto_increment, "
          + "cqid int, "
          + "message text, "
          + "stack_trace text, "
          + "thread_type int default 6, "
          + "date_rec_ins timestamp default now())";
      createStatement =
        createStatement.replace(
          "[OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME]",
          "OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT");
    } else if (tableName
      .equals("OBDA_CONSTRUCT_QUERY_INFO_ELEMENT")) {
      createStatement =
        "create table [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME](cqieid int primary key auto_increment, "
          + "cqid int, "
          + "message mediumtext, "
          + "thread_type int, "
          + "date_rec_ins timestamp default now(), "
          + "user_rec_ins varchar(64) default 'MASTRO')";
      createStatement =
        createStatement.replace(
          "[OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME]",
          "OBDA_CONSTRUCT_QUERY_INFO_ELEMENT");
    }
    return createStatement;
  }

  @Override
  public QueryRecord getQueryRecord(int qid) {
    try {
      QueryRecord qr = new QueryRecord();
      String insert =
        "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where qid = [qid]";
      insert =
        insert
          .replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
      // qid is an int, so the text spliced into the SQL is only an optional minus sign and digits.
      insert = insert.replace("[qid]", qid + "");
      logger.debug("Query: " + insert);
      Statement stmt = createStatement();
      ResultSet rs = stmt.executeQuery(insert);
      // With no matching row, qr keeps the values it was constructed with, and its details are
      // still loaded below.
      if (rs.next()) {
        qr.setQid(rs.getInt("qid"));
        qr.setCode(rs.getString("code"));
        qr.setDescription(rs.getString("description"));
        qr.setId(rs.getString("id"));
        qr.setCatalogId(rs.getString("catid"));
        qr
          .setIsOntologyRewritingEnabled(rs
            .getInt("is_ontology_rewriting_enabled"));
        qr.setIsSQLEvaluationDisabled(rs.getInt("is_sql_evaluation_disabled"));
        qr
          .setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
        qr
          .setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
        qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));
        qr
          .setIsQueryResultsDirectlyExported(rs
            .getInt("is_query_results_directly_exported"));
        qr.setQueryState(rs.getInt("query_state"));
        qr
          .setOntologyRewritingState(rs.getInt("ontology_rewriting_state"));
        qr
          .setHighLevelUnfoldingState(rs.getInt("high_level_unfolding_state"));
        qr.setOptimizerState(rs.getInt("optimizer_state"));
        qr
          .setLowLevelUnfoldingState(rs.getInt("low_level_unfolding_state"));
        qr.setEvaluationState(rs.getInt("evaluation_state"));
        qr.setExportFilePath(rs.getString("export_file_path"));
        qr.setIsExportFileAvailable(rs.getInt("is_export_file_available"));
        qr.setCurrentResultsPage(rs.getInt("current_results_page"));
        qr.setHasErrors(rs.getInt("has_errors"));
        qr.setStopRequested(rs.getInt("stop_requested"));
        // date_rec_ins feeds two fields: the day-level java.sql.Date here and the full timestamp
        // on the next line.
        qr.setDateRecIns(rs.getDate("date_rec_ins"));
        qr.setTs(rs.getTimestamp("date_rec_ins"));
        qr.setIsBoolean(rs.getInt("is_boolean"));
      }
      stmt.close();
      // Details are read after this statement is closed, through a separate statement and query.
      qr.setDetails(getQueryRecordDetails(qid));
      return qr;
    } catch (SQLException e) {
      // SQL failures surface as unchecked exceptions, so callers never handle SQLException.
      throw new RuntimeException("Cannot create statement ", e);
    }
  }

  @Override
  public List<QueryRecordDetail> getQueryRecordDetails(int qid) {
    List<QueryRecordDetail> list = new LinkedList<QueryRecordDetail>();
    try {
      String insert =
        "select * from [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME] where qid = [qid]";
      insert =
        insert.replace(
          "[OBDA_QUERY_RECORD_DETAIL_TABLE_NAME]",
          "OBDA_QUERY_RECORD_DETAIL");
      // An unknown qid yields an empty list, not null.
      insert = insert.replace("[qid]", qid + "");
      logger.debug("Query: " + insert);
      Statement stmt = createStatement();
      ResultSet rs = stmt.executeQuery(insert);
      while (rs.next()) {
        QueryRecordDetail qrd = new QueryRecordDetail();
        qrd.setName(rs.getString("name"));
        qrd.setValue(rs.getString("value"));
        list.add(qrd);
      }
      stmt.close();
      return list;
    } catch (SQLException e) {
      throw new RuntimeException("Unexpected error in getQueryRecordDetails ",
        e);
    }
  }

  @Override
  public QueryRecord getQueryRecordById(String id) {
    try {
      QueryRecord qr = null;
      String insert =
        "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where id = ? order by qid desc";
      insert =
        insert
          .replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
      logger.debug("Query: " + insert);
      Statement stmt = createStatement();
      PreparedStatement pstmt = stmt.getConnection().prepareStatement(insert);
      pstmt.setString(1, id);
      ResultSet rs = pstmt.executeQuery();
      // -1 is the not-found marker. MySQL auto_increment keys are positive, so it matches no
      // record.
      int qid = -1;
      if (rs.next()) {
        qid = rs.getInt("qid");
      }
      pstmt.close();
      stmt.close();
      // When no row carries this id, qid stays -1 and getQueryRecord returns a record whose fields
      // were never set from a row.
      qr = getQueryRecord(qid);
      return qr;
    } catch (SQLException e) {
      throw new RuntimeException("Cannot create statement ", e);
    }
  }

  @Override
  public List<QueryRecord> getQueryRecordsByCatalogId(String user,
    String catid) {
    try {
      List<QueryRecord> qr = new LinkedList<QueryRecord>();
      String insert =
        "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where catid = ? and user_rec_ins = ? order by qid desc";
      insert =
        insert
          .replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
      logger.debug("Query: " + insert);
      Statement stmt = createStatement();
      PreparedStatement pstmt = stmt.getConnection().prepareStatement(insert);
      pstmt.setString(1, catid);
      pstmt.setString(2, user);
      ResultSet rs = pstmt.executeQuery();
      int qid = -1;
      while (rs.next()) {
        qid = rs.getInt("qid");
        // Each matching row is reloaded in full, details included, so a catalog with n records
        // costs 2n + 1 queries. The list comes back newest first.
        qr.add(getQueryRecord(qid));
      }
      pstmt.close();
      stmt.close();
      return qr;
    } catch (SQLException e) {
      throw new RuntimeException("Cannot create statement ", e);
    }
  }

  @Override
  public int getQueryQidById(String id) {
    QueryRecord qr = getQueryRecordById(id);
    // An unknown id yields the qid held by a record that was never filled from a row.
    return qr.getQid();
  }

  @Override
  public List<QueryRecord> getReadyQueries(int queryState) {
    try {
      List<QueryRecord> qrs = new LinkedList<QueryRecord>();
      String insert =
        "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state]";
      insert =
        insert
          .replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
      // queryState is spliced in as decimal text, so every row in exactly that state is returned
      // with its columns mapped one to one.
      insert = insert.replace("[query_state]", queryState + "");
      logger.debug("Query: " + insert);
      Statement stmt = createStatement();
      ResultSet rs = stmt.executeQuery(insert);
      while (rs.next()) {
        logger.debug("Fetching query: " + rs.getInt("qid") + "; "
          + rs.getString("id"));
        QueryRecord qr = new QueryRecord();
        qr.setQid(rs.getInt("qid"));
        qr.setCode(rs.getString("code"));
        qr.setDescription(rs.getString("description"));
        qr.setId(rs.getString("id"));
        qr.setCatalogId(rs.getString("catid"));
        qr
          .setIsOntologyRewritingEnabled(rs
            .getInt("is_ontology_rewriting_enabled"));
        qr.setIsSQLEvaluationDisabled(rs.getInt("is_sql_evaluation_disabled"));
        qr
          .setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
        qr
          .setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
        qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));
        qr
          .setIsQueryResultsDirectlyExported(rs
            .getInt("is_query_results_directly_exported"));
        qr.setQueryState(rs.getInt("query_state"));
        qr
          .setOntologyRewritingState(rs.getInt("ontology_rewriting_state"));
        qr
          .setHighLevelUnfoldingState(rs.getInt("high_level_unfolding_state"));
        qr.setOptimizerState(rs.getInt("optimizer_state"));
        qr
          .setLowLevelUnfoldingState(rs.getInt("low_level_unfolding_state"));
        qr.setEvaluationState(rs.getInt("evaluation_state"));
        qr.setExportFilePath(rs.getString("export_file_path"));
        qr.setIsExportFileAvailable(rs.getInt("is_export_file_available"));
        qr.setCurrentResultsPage(rs.getInt("current_results_page"));
        qr.setHasErrors(rs.getInt("has_errors"));
        qr.setStopRequested(rs.getInt("stop_requested"));
        // Of the three row mappings that build records directly, only this one sets
        // export_to_db_data. It leaves the insert date, timestamp and details unset.
        qr.setExportToDbData(rs.getString("export_to_db_data"));
        qr.setIsBoolean(rs.getInt("is_boolean"));
        qrs.add(qr);
      }
      stmt.close();
      return qrs;
    } catch (SQLException e) {
      throw new RuntimeException("Cannot create statement ", e);
    }
  }

  @Override
  public void setQueryState(QueryRecord queryRecord, int queryState) {
    int qid = queryRecord.getQid();
    // Only query_state is changed. The value is passed as text, next to a one-element flag array
    // that holds false.
    updateQueryRecord(qid, new String[] { "query_state" }, new String[] { queryState + "" }, new boolean[1]);
  }

  @Override
  public void requestQueryStop(String query_id) {
    // Only records in query_state 2 with this id are fetched. Each one that is not skipped gets
    // stop_requested set to 1 and keeps running until something reads the flag.
    List<QueryRecord> toStop = getRunningQueriesById(query_id);
    for (int i = 0; i < toStop.size(); i++) {
      QueryRecord act = toStop.get(i);
      if (act.getQueryState() == 3) {
        return;
      }
      updateQueryRecord(act.getQid(), new String[] { "stop_requested" }, new String[] { "1" }, new boolean[1]);
    }
  }

  private List<QueryRecord> getRunningQueriesById(String query_id) {
    try {
      List<QueryRecord> qrs = new LinkedList<QueryRecord>();
      String insert =
        "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and id = ?";
      insert =
        insert.replace("[OBDA_QUERY_RECORD_TABLE_NAME]",
          "OBDA_QUERY_RECORD");
      // Only rows with query_state 2 are returned. getStopRequestedQueries uses the same state
      // value.
      insert = insert.replace("[query_state]", "2");
      logger.debug("Query: " + insert);
      Statement stmt = createStatement();
      PreparedStatement pstmt = stmt.getConnection().prepareStatement(insert);
      pstmt.setString(1, query_id);
      ResultSet rs = pstmt.executeQuery();
      while (rs.next()) {
        logger.debug("Fetching running query: " + rs.getInt("qid") + "; "
          + rs.getString("id"));
        QueryRecord qr = new QueryRecord();
        qr.setQid(rs.getInt("qid"));
        qr.setCode(rs.getString("code"));
        qr.setDescription(rs.getString("description"));
        qr.setId(rs.getString("id"));
        qr.setCatalogId(rs.getString("catid"));
        qr
          .setIsOntologyRewritingEnabled(rs
            .getInt("is_ontology_rewriting_enabled"));
        qr.setIsSQLEvaluationDisabled(rs.getInt("is_sql_evaluation_disabled"));
        qr
          .setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
        qr
          .setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
        qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));
        qr
          .setIsQueryResultsDirectlyExported(rs
            .getInt("is_query_results_directly_exported"));
        qr.setQueryState(rs.getInt("query_state"));
        qr
          .setOntologyRewritingState(rs.getInt("ontology_rewriting_state"));
        qr
          .setHighLevelUnfoldingState(rs.getInt("high_level_unfolding_state"));
        qr.setOptimizerState(rs.getInt("optimizer_state"));
        qr
          .setLowLevelUnfoldingState(rs.getInt("low_level_unfolding_state"));
        qr.setEvaluationState(rs.getInt("evaluation_state"));
        qr.setExportFilePath(rs.getString("export_file_path"));
        qr.setIsExportFileAvailable(rs.getInt("is_export_file_available"));
        qr.setCurrentResultsPage(rs.getInt("current_results_page"));
        // This mapping leaves hasErrors, stopRequested, export_to_db_data, the insert date and
        // details unset, so callers see only the fields read here.
        qr.setIsBoolean(rs.getInt("is_boolean"));
        qrs.add(qr);
      }
      pstmt.close();
      stmt.close();
      return qrs;
    } catch (SQLException e) {
      throw new RuntimeException("Cannot create statement ", e);
    }
  }

  @Override
  public List<QueryRecord> getStopRequestedQueries() {
    // Declared outside the try so that the catch block can log the SQL that failed.
    String insert = "";
    try {
      List<QueryRecord> qrs = new LinkedList<QueryRecord>();
      insert =
        "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and stop_requested = '[stop_requested]'";
      insert =
        insert
          .replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
      insert = insert.replace("[query_state]", "2");
      insert = insert.replace("[stop_requested]", "1");
      Statement stmt = createStatement();
      ResultSet rs = stmt.executeQuery(insert);
      while (rs.next()) {
        QueryRecord qr = new QueryRecord();
        qr.setQid(rs.getInt("qid"));
        qr.setCode(rs.getString("code"));
        qr.setDescription(rs.getString("description"));
        qr.setId(rs.getString("id"));
        qr.setCatalogId(rs.getString("catid"));
        qr
          .setIsOntologyRewritingEnabled(rs
            .getInt("is_ontology_rewriting_enabled"));
        qr.setIsSQLEvaluationDisabled(rs.getInt("is_sql_evaluation_disabled"));
        qr
          .setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
        qr
          .setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
        qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));
        qr
          .setIsQueryResultsDirectlyExported(rs
            .getInt("is_query_results_directly_exported"));
        qr.setQueryState(rs.getInt("query_state"));
        qr
          .setOntologyRewritingState(rs.getInt("ontology_rewriting_state"));
        qr
          .setHighLevelUnfoldingState(rs.getInt("high_level_unfolding_state"));
        qr.setOptimizerState(rs.getInt("optimizer_state"));
        qr
          .setLowLevelUnfoldingState(rs.getInt("low_level_unfolding_state"));
        qr.setEvaluationState(rs.getInt("evaluation_state"));
        qr.setExportFilePath(rs.getString("export_file_path"));
        qr.setIsExportFileAvailable(rs.getInt("is_export_file_available"));
        qr.setCurrentResultsPage(rs.getInt("current_results_page"));
        qr.setIsBoolean(rs.getInt("is_boolean"));
        // Duplicates are dropped only as far as QueryRecord.equals treats two freshly built
        // records as equal.
        if (!qrs.contains(qr)) {
          qrs.add(qr);
        }
      }
      stmt.close();
      return qrs;
    } catch (SQLException e) {
      logger.error("SQL-ERROR: " + e.getMessage());
      logger.error("SQL-CODE: " + insert);
      throw new RuntimeException("SQLError: " + e.getMessage(), e);
    }
  }

  @Override
  public List<String> getQueryResultPage(String query_id, int page_number) {
    QueryRecord qr = getQueryRecordById(query_id);
    int count = getAvailableRowsCount(qr.getQid());
    // The page size comes from the stored record. A size of 0 makes both indexes 0 and returns an
    // empty page.
    int pageSize = qr.getResultsPerPageSize();
    List<String> page = new LinkedList<String>();
    // With page_number 2, a page size of 50 and 120 stored rows, start is 100 and end 150 is cut
    // to 120, so 20 rows are read. When start is at or past the row count, the length passed to
    // getResults is zero or negative, for example -30 for page 3.
    int startPageIdx = page_number * pageSize;
    int endPageIdx = (page_number + 1) * pageSize;
    if (count < endPageIdx) {
      endPageIdx = count;
    }
    // Rows are copied into a new list, so the returned page is separate from the list getResults
    // returned.
    List<String> results = getResults(qr.getQid(), startPageIdx, endPageIdx - startPageIdx);
    for (int i = 0; i < results.size(); i++) {
      page.add(results.get(i));
    }
    // The requested page number is stored even when the page comes back empty. The schema default
    // of -1 for this column marks a record whose pages have never been read.
    updateQueryRecord(qr.getQid(), new String[] { "current_results_page" }, new String[] { page_number + "" }, new boolean[1]);
    return page;
  }

  @Override
  public List<String> getSelectQueryResultPageForConstruct(int selQID, int pageNumber) {
    List<String> page = new LinkedList<String>();
    int count = getAvailableRowsCount(selQID);
    // Construct paging uses a fixed 100 rows per page and ignores the select record's
    // results_per_page_size.
    int pageSize = 100;
    // For pageNumber 1 and 230 available rows this reads rows 100 to 199. For pageNumber 2 the end
    // is cut to 230, giving 30 rows.
    int startPageIdx = pageNumber * pageSize;
    int endPageIdx = (pageNumber + 1) * pageSize;
    if (count < endPageIdx) {
      endPageIdx = count;
    }
    List<String> results = getResults(selQID, startPageIdx, endPageIdx - startPageIdx);
    for (int i = 0; i < results.size(); i++) {
      page.add(results.get(i));
    }
    return page;
  }

}
