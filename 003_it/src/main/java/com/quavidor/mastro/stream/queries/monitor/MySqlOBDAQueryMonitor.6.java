package com.quavidor.mastro.stream.queries.monitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// MySQL-backed query monitor: reads and writes query records, results, errors, logs and
// construct query records.
public class MySqlOBDAQueryMonitor extends AbstractOBDAQueryMonitor {
	
	static Logger logger = LoggerFactory.getLogger(MySqlOBDAQueryMonitor.class);
	
	@Override
	public List<String> getQueryResults(String query_id, int start, int length) {
		 QueryRecord qr = getQueryRecordById(query_id);
		 // The results are copied into a new list, so the caller gets a list separate from the one
		 // getResults built.
		 List<String> page = new LinkedList<String>();
		 List<String> results = getResults(qr.getQid(), start, length);
		 for(int i=0; i<results.size(); i++) {
			page.add(results.get(i)); 
		 }
		return page;
	}
	
	private List<String> getResults(int qid, int start, int length) {
		// thread type 4 holds the result rows
		List<QueryInfoElement> qies = getQueryThreadInfo(qid, 4, start, length);
		List<String> rows = new LinkedList<String>();
		for(QueryInfoElement qie: qies) {
			rows.add(qie.getMessage());
		}
		 
		return rows;
	}
	
	@Override
	public int getAvailableRowsCount(int qid) {
		int count = 0;
		// This counts the same thread type 4 rows that getResults pages through.
		count = getQueryThreadInfoSize(qid, 4);
		return count;
	}
	
	@Override
	public int getQueryResultPerPage(String query_id) {
		QueryRecord qr = getQueryRecordById(query_id);
		return qr.getResultsPerPageSize();
	}

	@Override
	public int getAvailableRowsCount(String query_id) {
		
		 QueryRecord qr = getQueryRecordById(query_id);

		return getAvailableRowsCount(qr.getQid());
	}

	@Override
	public List<String> getOntologyRewriting(int qid) {
		List<String> rew = new LinkedList<String>();
		// The ontology rewriting is read from the rows with thread type 0, in the order
		// getQueryThreadInfo returns them.
		List<QueryInfoElement> qies = getQueryThreadInfo(qid, 0);
		for(int i=0; i<qies.size(); i++) {
			rew.add(qies.get(i).getMessage());
		}
		return rew;
	}

	@Override
	public List<String> getMappingRewriting(int qid) {
		List<String> rew = new LinkedList<String>();
		// The mapping rewriting is read from the rows with thread type 3.
		List<QueryInfoElement> qies = getQueryThreadInfo(qid, 3);
		for(int i=0; i<qies.size(); i++) {
			rew.add(qies.get(i).getMessage());
		}
		return rew;
	}

	@Override
	public List<String> getMappingViewRewriting(int qid) {
		List<String> rew = new LinkedList<String>();
		// The mapping view rewriting is read from the rows with thread type 2.
		List<QueryInfoElement> qies = getQueryThreadInfo(qid, 2);
		for(int i=0; i<qies.size(); i++) {
			rew.add(qies.get(i).getMessage());
		}
		return rew;
	}

	@Override
	public void updateQuery(QueryRecord qr) {
		String query_code = qr.getCode();
		String query_descr = qr.getDescription();
		int ont_rew_enab = qr.getIsOntologyRewritingEnabled();
		int ont_rew_shown = qr.getIsOntologyRewritingShown();
		
		int mapp_rew_shown = qr.getIsMappingRewritingShown();
		int rrp = qr.getResultsPerPageSize();
		int res_dir_exp = qr.getIsQueryResultsDirectlyExported();
				
		// cols, vals and quot are matched by index: entry i of each describes the same column.
		// Reordering one array without the others writes values into the wrong columns.
		String[] cols = {
			"code",
			"description",
			"is_ontology_rewriting_enabled",
			"is_ontology_rewriting_shown",
			"is_mapping_rewriting_shown",
			"results_per_page_size",
			"is_query_results_directly_exported"
		};
				
		String[] vals = {
			query_code, query_descr, "" + ont_rew_enab,
			"" + ont_rew_shown,
			"" + mapp_rew_shown,
			"" + rrp, "" + res_dir_exp
		};
		
		// only the text columns are quoted
		boolean[] quot = {true, true, false, false, false, false, false};
		
		updateQueryRecord(qr.getQid(), cols, vals, quot);
	}

	@Override
	public int setHasErrors(int qid) {
		
		// new boolean[1] is {false}, so the value 1 is written unquoted, as a number.
		return updateQueryRecord(qid, new String[] { "has_errors" }, new String[] { 1 + "" }, new boolean[1]);
	}

	@Override
	public void setup() throws MastroException {
		for (String table : IOBDAQueryMonitor.databaseTables) {
			String select = "select * from " + table + " limit 10";
			// Any SQLException from the probe select is taken to mean the table must be created.
			// If creation also fails, setup stops with a MastroException and later tables are not
			// checked.
			try {
				Statement stmt = createStatement();
				stmt.executeQuery(select);
			} catch (SQLException e) {
				// the table is missing or unreadable: create it
				String create = getCreateTableStatement(table);
				try {
					Statement stmt2 = createStatement();
					stmt2.executeUpdate(create);
				} catch (SQLException e1) {
					logger.error("SQL: " + create);
					throw new MastroException("Cannot create OBDA Query Monitor table " + table, e1);
				}
			}
		}
	}
	
	@Override
	public void cleanPendingQueries() throws MastroException {
		// Records in state 1 and state 2 are both reset to state 0 in the same way. Only the log
		// text differs.
		List<QueryRecord> pending = getReadyQueries(1);
		int qid;

		for (int i=0; i<pending.size(); i++) {
			logger.info("Resetting pending query " + pending.get(i).getId() + "(" + pending.get(i).getQid() + ")");
			qid = pending.get(i).getQid();
			// Info and log rows are deleted before the state is reset to 0, so a query that runs
			// again does not mix old and new rows.
			deleteQueryInfoAndLog(qid);
			updateQueryRecord(qid, new String [] {"query_state"}, new String [] {0 + ""}, new boolean [1]);
		}

		List<QueryRecord> interrupted = getReadyQueries(2);
		for (int i=0; i<interrupted.size(); i++) {
			logger.info("Resetting interrupted query " + interrupted.get(i).getId() + "(" + interrupted.get(i).getQid() + ")");
			qid = interrupted.get(i).getQid();
			deleteQueryInfoAndLog(qid);
			updateQueryRecord(qid, new String [] {"query_state"}, new String [] {0 + ""}, new boolean [1]);
		}
		
	}
	
	@Override
	public List<String> getQueryHead(String query_id) {
		QueryRecord qr = getQueryRecordById(query_id);
		String sparql = qr.code;
		
		// The stored code is parsed as SPARQL 1.1. ASK queries have no result variables, so a
		// single synthetic column name is returned in their place.
		SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
		Query q = parser.parse(new Query(), sparql);
		if (q.isAskType()) {
			List<String> ask = new LinkedList<String>();
			ask.add("ASK_RESULT");
			return ask;
		}
		return q.getResultVars();
	}
	
	@Override
	public int getQueryErrorsCount(int qid) {
		String select = "select count(*) from [TABLE_NAME] where qid = [qid]"; 
		select = select.replace("[TABLE_NAME]", "OBDA_QUERY_ERROR_ELEMENT");
		select = select.replace("[qid]", qid + "");
		try {
		Statement stmt = createStatement();
		ResultSet rs = stmt.executeQuery(select);
		// count(*) always yields one row. The 0 fallback only covers an empty result set.
		if (!rs.next()) return 0;
		
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new RuntimeException("Error counting query errors", e);
		}
	}
	
	@Override
	public int getQueryInfoElementCount(int qid, int threadType) {
		String select = "select count(*) from [TABLE_NAME] where qid = [qid] and thread_type = [thread_type]"; 
		select = select.replace("[TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
		select = select.replace("[qid]", qid + "");
		select = select.replace("[thread_type]", threadType + "");
		try {
			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(select);
			if (!rs.next()) return 0;
				
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new RuntimeException("Error counting query errors", e);
		}
	}
	
	@Override
	public List<QueryErrorElement> getQueryErrors(int qid, int start, int length) {
		String insert = "";
		try {
		List<QueryErrorElement> list = new LinkedList<QueryErrorElement>();
		
		// All error rows for the query are returned, highest qeeid first.
		insert = "select * from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] order by qeeid desc";
		insert = insert.replace("[OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_QUERY_ERROR_ELEMENT");
		insert = insert.replace("[qid]", qid + "");
		logger.debug("Query: " + insert);
		Statement stmt = createStatement();
		ResultSet rs = stmt.executeQuery(insert);
		
		while (rs.next()) {
			String message = rs.getString("message");
			int qeeid = rs.getInt("qeeid");
			
			String stackTrace = rs.getString("stack_trace");
			int threadType = rs.getInt("thread_type");
			
			QueryErrorElement qee = new QueryErrorElement ();
			qee.setMessage(message);
			qee.setQeeid(qeeid);
			qee.setStackTrace(stackTrace);
			qee.setQid(qid);
			qee.setThreadType(threadType);

			list.add(qee);
		}
		stmt.close();
		return list;
		} catch(SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + insert);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}  
	}
	
	@Override
	public int getQueryLogCount(int qid) {
		String select = "select count(*) from [TABLE_NAME] where qid = [qid]"; 
		select = select.replace("[TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
		select = select.replace("[qid]", qid + "");
		try {
			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(select);
			if (!rs.next()) return 0;
				
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new RuntimeException("Error counting query log records", e);
		}
	}
	
	@Override
	public List<QueryLogMessage> getQueryLog(int qid, int start, int length) {
		String insert = "";
		try {
		List<QueryLogMessage> list = new LinkedList<QueryLogMessage>();
		
		insert = "select * from [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME] where qid = [qid] order by qlmid desc";
		insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
		insert = insert.replace("[qid]", qid + "");
		logger.debug("Query: " + insert);
		Statement stmt = createStatement();
		ResultSet rs = stmt.executeQuery(insert);
		int counter = 0;
		
		while (rs.next()) {
			// keep only the rows of the requested page
			if(counter >= start && counter < (start+length)){
				
				String message = rs.getString("message");
				int qlmid = rs.getInt("qlmid");
				 
				QueryLogMessage qlm = new QueryLogMessage ();
				qlm.setMessage(message);
				qlm.setQlmid(qlmid);
				qlm.setQeeid(rs.getInt("qeeid"));
				qlm.setQieid(rs.getInt("qieid"));
				qlm.setQlmid(qlmid);
				qlm.setQid(qid);
				Calendar ts = Calendar.getInstance();
				ts.setTime(rs.getTime("date_rec_ins"));
				qlm.setTs(ts);
				qlm.setLevel(rs.getInt("level"));
				list.add(qlm);
			}
			counter++;
		}
		stmt.close();
		return list;
		} catch(SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + insert);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}  
	}

	@Override
	public List<String> getQueryIdsByUser(String username) {
		String select = "";
		try {
		List<String> l = new LinkedList<String>();
		select = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where user_rec_ins = ?";
		select = select.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
		logger.debug("Query: " + select);
		
		// The username is bound as a parameter rather than spliced into the SQL text.
		PreparedStatement stmt = createPreparedStatement(select);
		stmt.setString(1, username);
		ResultSet rs = stmt.executeQuery();
		while (rs.next()) {
			l.add(rs.getString("id"));
		}
		stmt.close();
		return l;
		} catch(SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + select);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}  	}

	@Override
	public void exportCurrentResultsToFile(QueryRecord qr,
			String path, boolean overwrite) {

		try {
			
			// A null path falls back to the record's own export path. An existing file is rejected
			// unless overwrite is set.
			if (path == null) path = qr.getExportFilePath();
			
			File file = new File(path);
			
			if (!overwrite && file.exists()) throw new RuntimeException("File path " + path + " already exits!");
			
			int qid = qr.getQid();
			
			List<String> header = getQueryHead(qr.getId());
			
			final BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			
			// The header must have at least one entry. For ASK queries it is the single column
			// ASK_RESULT.
			StringBuffer headerLine = new StringBuffer(header.get(0));
			for (int i=1; i<header.size(); i++) {
				headerLine.append(";");
				headerLine.append(header.get(i));
			}
			
			writer.write(headerLine.toString());
			writer.newLine();
			writer.flush();
			
			
			String sql = "select * from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type]";
			sql = sql.replace("[OBDA_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
			sql = sql.replace("[qid]", qid + "");
			sql = sql.replace("[thread_type]", "4");	
			
			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			int count = 0;
			
			 while (rs.next()) {
				StringBuffer line = new StringBuffer();
				
				// each result row is stored as JSON with a "values" array
				String message = rs.getString("message");
				JSONObject n = new JSONObject(message);
				JSONArray array = n.getJSONArray("values");
				int length = array.length();
				
				for(int i=0; i<length; i++) {
					// Each element of "values" is itself a JSON string that must parse into an
					// object with a "value" key. Otherwise a JSONException is raised and wrapped
					// below.
					String value = new JSONObject(array.getString(i)).getString("value");
					
					line.append("\"");
					// CSV-style quoting doubles embedded quotes, so a"b is written as "a""b".
					// Values are separated by ';'. Header names are written unquoted.
					line.append(value.replaceAll("\"", "\"\""));
					line.append("\"");
					if (i < length-1) line.append(";");
				}
				
				writer.write(line.toString());
				writer.newLine();
				
				// The check runs before count is incremented, so the first flush follows the first
				// row (count 0), the next follows row 1001 (count 1000), and so on.
				if(count % 1000 == 0) {
					writer.flush();
				}

				count++;
			}
			 
			 writer.flush();
			 stmt.close();
			 
			 writer.close();
			 
		} catch (IOException e) {
			// IO, SQL and JSON failures are all rethrown as unchecked exceptions that keep the
			// cause.
			throw new RuntimeException("Export current results error: " + e.getMessage(), e);
		} catch (SQLException e) {
			throw new RuntimeException("Export current results error: " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new RuntimeException("Export current results error: " + e.getMessage(), e);
		} 
	}
	
	@Override
	public List<QueryInfoElement> getSqlQueryInfos(int qid) {
		// The SQL query infos are the rows with thread type 41.
		return getQueryThreadInfo(qid, 41);
	}

	@Override
	public int createNewSelectQueryRecordForConstruct(int cqid,
			String code, String description, String id, String catid) {
		int selqid;
		try {
			selqid = createNewQueryRecord(code,
					"related to construct query with cqid=" + cqid,
					id, catid,
					1, 0, 0, 100, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
			// The construct detail row needs selqid, so the select record is created first. The
			// value returned is the detail row's id, not selqid.
			int newiD = insertConstructQueryRecordDetail(cqid, selqid);
			return newiD;
		} catch (Exception e) {
			throw new RuntimeException(
					"Problem while inserting query record for CONSTRUCT query with cqid="
							+ cqid, e);
		}
	}

	@Override
	public int createNewConstructQueryRecord(String code, String rdfLang,
			String description, String id, String catId, int queryState,
			String user) {
		
		String insert = "";
		try {
			insert = "insert into [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]"
					+ "(code, rdf_lang, description, id, catid, query_state, user_rec_ins) "
					+ "values (?, ?, ?, ?, ?, ?, ?)";
			insert = insert
					.replace("[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]",
							"OBDA_CONSTRUCT_QUERY_RECORD");
			PreparedStatement prStmt = createPreparedStatement(insert);
			prStmt.setString(1, code);
			prStmt.setString(2, rdfLang);
			prStmt.setString(3, description);
			prStmt.setString(4, id);
			prStmt.setString(5, catId);
			prStmt.setInt(6, queryState);
			prStmt.setString(7, user);

			int res = prStmt.executeUpdate();
			// -1 is returned when no row was inserted or when no generated key comes back.
			int newId = -1;
			if (res > 0) {
				ResultSet rs = prStmt.getGeneratedKeys();
				if (rs.next()) {
					newId = rs.getInt(1);
				}
			}

			prStmt.close();
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + insert);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	@Override
	public int setConstructHasErrors(int cqid) {
		return updateConstructQueryRecord(cqid,
				new String[] { "has_errors" },
				new String[] { 1 + "" }, new boolean[1]);
	}
	
	@Override
	public int setConstructResultFilePath(int cqid, String filePath) {
		return updateConstructQueryRecord(cqid,
				new String[] { "result_file_path" },
				new String[] { filePath }, new boolean[] {true});
	}
	
	@Override
	public int setConstructQueryState(int cqid, int queryState) {
		return updateConstructQueryRecord(cqid,
				new String[] { "query_state" },
				new String[] { queryState + "" }, new boolean[1]);
	}
	
	@Override
	public List<ConstructQueryRecord> getConstructReadyQueries() {
		// Ready construct queries are those with query_state 1.
		return getConstructQueriesByState(1);
	}
	
	/**
	 * Every column of each matching construct record is copied into a ConstructQueryRecord. An
	 * unknown state gives an empty list.
	 */
	private List<ConstructQueryRecord> getConstructQueriesByState(int queryState) {
		try {
			List<ConstructQueryRecord> result = new LinkedList<ConstructQueryRecord>();

			String select = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where query_state = [query_state]";
			select = select.replace("[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD");
			select = select.replace("[query_state]", queryState+"");

			logger.debug("Query: " + select);
			
			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(select);

			while (rs.next()) {
				logger.debug("Fetching construct query: " + rs.getInt("cqid") + "; " + rs.getString("id"));
				ConstructQueryRecord cqr = new ConstructQueryRecord();
				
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
				
				result.add(cqr);
			}
			
			stmt.close();
			return result;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement ", e);
		}
	}
	
	@Override
	public List<ConstructQueryRecord> getConstructStopRequestedQueries() {
		String insert = "";
		try {
			List<ConstructQueryRecord> qrs = new LinkedList<ConstructQueryRecord>();

			insert = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where "
					+ "query_state = [query_state] and stop_requested = '[stop_requested]'";
			insert = insert
					.replace("[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]",
							"OBDA_CONSTRUCT_QUERY_RECORD");
			// Only construct records in state 2 with stop_requested equal to 1 are returned.
			// stop_requested is compared against a quoted literal.
			insert = insert.replace("[query_state]", "2");
			insert = insert.replace("[stop_requested]", "1");

			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(insert);

			while (rs.next()) {
				logger.debug("Fetching construct query: " + rs.getInt("cqid")
						+ "; " + rs.getString("id"));
				ConstructQueryRecord cqr = new ConstructQueryRecord();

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

				qrs.add(cqr);
			}

			stmt.close();
			return qrs;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + insert);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	
}
