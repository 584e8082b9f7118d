package com.quavidor.mastro.stream.queries.monitor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySqlOBDAQueryMonitor extends AbstractOBDAQueryMonitor  {

	static Logger logger = LoggerFactory.getLogger(MySqlOBDAQueryMonitor.class);

	@Override
	public QueryErrorElement getQueryThreadError(int qid, int threadType, int idx) {
		return (QueryErrorElement) getQueryThreadError(qid, threadType).get(idx);
	}

	@Override
	public int getLogSize(int qid) {
		String insert = "";
		try {
			insert = "select count(*) from [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME] where qid = [qid] order by qlmid desc";
			insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
			insert = insert.replace("[qid]", qid + "");

			logger.debug("Query: "+insert);
			
			Statement stmt = this.createStatement();
			
			ResultSet rs = stmt.executeQuery(insert);
			
			int count = 0;
			if(rs.next()){
				count = rs.getInt(1);
			}
			
			stmt.close();
			return count; 

		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	/***
	 * Gets a specific query log message
	 * 
	 * @param qid
	 *            Query ID
	 * @param idx
	 *            Log index
	 * @return A log message for a query
	 */
	@Override
	public QueryLogMessage getQueryLogMessage(int qid, int idx) {
		return (QueryLogMessage) getQueryLogMessage(qid).get(idx);
	}

	/***
	 * Gets all log messages for a given query
	 * 
	 * @param qid
	 *            Query ID
	 * @return Return a list of message logs for a query
	 */
	@Override
	public List<QueryLogMessage> getQueryLogMessage(int qid) {

		String insert = "";
		try {
			List<QueryLogMessage> list = new LinkedList<QueryLogMessage>();
			insert = "select * from [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME] where qid = [qid] order by qlmid desc";
			insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
			insert = insert.replace("[qid]", qid + "");

			logger.debug("Query: "+insert);
			
			Statement stmt = this.createStatement();
			
			ResultSet rs = stmt.executeQuery(insert);
						
			while(rs.next()){
				String message = rs.getString("message");
				int qlmid = rs.getInt("qlmid");
				QueryLogMessage qlm = new QueryLogMessage();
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
			
			stmt.close();
			return list; 

		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}

	}

	/***
	 * Add new log message
	 * 
	 * @param qid
	 *            Query ID
	 * @param message
	 *            Message text
	 * @return Query log message object
	 */
	@Override
	public QueryLogMessage createLogMessage(int qid, String message, String text, int level, int threadType) {
		
		String insert = "";
		try {
			insert = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, thread_type) values ([qid],'[message]', '[more_text]',[level], [thread_type])";
			insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
			insert = insert.replace("[qid]", qid + "");
			insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\") + "");
			insert = insert.replace("[more_text]", (text != null ?text.replace("'", "''").replace("\\", "\\\\"):"") + "");
			insert = insert.replace("[level]", level + "");
			insert = insert.replace("[thread_type]", threadType + "");

			logger.debug("Query: "+insert);
			
			Statement stmt = this.createStatement();
			
			int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);

			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId = rs.getInt(1);
				}
			}
			
			stmt.close();
			
			QueryLogMessage qlm = new QueryLogMessage();
			qlm.setQid(qid);
			qlm.setQlmid(newId);
			qlm.setMessage(message);
			qlm.setMoreText(text);

			return qlm; 

		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
		
	}

	@Override
	public QueryLogMessage createErrorLogMessage(int qid, int threadType, String message, String text, QueryErrorElement qee) {
		
		String insert = "";
		try {
			insert = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, qeeid, thread_type) values ([qid], '[message]', '[more_text]', [level], [qeeid], [thread_type])";		
			insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
			insert = insert.replace("[qid]", qid + "");
			insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\") + "");
			insert = insert.replace("[level]", "3");
			insert = insert.replace("[more_text]", qee.getStackTrace().replace("'", "''").replace("\\", "\\\\") + "");
			insert = insert.replace("[qeeid]", qee.getQeeid() + "");
			insert = insert.replace("[thread_type]", threadType + "");

			logger.debug("Query: "+insert);
			
			Statement stmt = this.createStatement();
			int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);

			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId = rs.getInt(1);
				}
			}
			
			stmt.close();
			
			QueryLogMessage qlm = new QueryLogMessage();
			qlm.setQid(qid);
			qlm.setQlmid(newId);
			qlm.setMessage(message);
			qlm.setMoreText(text);

			return qlm; 

		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
		
	}

	@Override
	public QueryLogMessage createInfoLogMessage(int qid, int threadType, String message, QueryInfoElement qie) {
		
		String insert = "";
		try {
			insert = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, qieid, thread_type) values ([qid], '[message]', '[more_text]', [level], [qieid], [thread_type])";		
			insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
			insert = insert.replace("[qid]", qid + "");
			insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\") + "");
			insert = insert.replace("[level]", "0");
			insert = insert.replace("[qieid]", qie.getQieid() + "");
			insert = insert.replace("[thread_type]", threadType + "");


			logger.debug("Query: "+insert);
			
			Statement stmt = this.createStatement();
			
			int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);

			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId = rs.getInt(1);
				}
			}
			
			stmt.close();
			
			QueryLogMessage qlm = new QueryLogMessage();
			qlm.setQid(qid);
			qlm.setQlmid(newId);
			qlm.setMessage(message);

			return qlm; 

		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	
	}

	@Override
	public QueryInfoElement createInfoElement(int qid, int threadType, String message) {
		
		String insert = "";
		try {
			if(message == null)
				message = "--null--";
			insert = "insert into [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME](qid, message, thread_type) values ([qid],'[message]', [thread_type])";		
			insert = insert.replace("[OBDA_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
			insert = insert.replace("[qid]", qid + "");
			insert = insert.replace("[thread_type]", threadType + "");

			message = message.replace("'", "''").replace("\\", "\\\\");
			// Truncate overly long messages
			message = message.length() > 1024*1024*16-1 ? message.substring(0, 1024*1024*16 - 2) : message;
			insert = insert.replace("[message]", message + "");

			logger.debug("Query: "+insert);
			
			Statement stmt = this.createStatement();
			int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);

			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId = rs.getInt(1);
				}
			}
			
			stmt.close();
			
			QueryInfoElement qie = new QueryInfoElement();
			qie.setQid(qid);
			qie.setQieid(newId);
			qie.setMessage(message);

			// No log message for the evaluation thread
			if(threadType != 4){
				createInfoLogMessage(qid, threadType, getThreadName(threadType) + " added new info element", qie);
			}
			
			return qie; 

		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
		
	}


	private String getThreadName(int i) {
		if(i == 0){
			return "REWRITING_THREAD";
		}else if(i == 1){
			return "HIGH_LEVEL_UNFOLDING_THREAD";
		}else if(i == 2){
			return "OPTIMIZING_THREAD";
		}else if(i == 3){
			return "LOW_LEVEL_UNFOLDING_THREAD";
		}else if(i == 4){
			return "EVALUATION_THREAD";
		}else{
			return "MAIN_THREAD";
		}
	}

	@Override
	public QueryErrorElement createErrorElement(int qid, int threadType, Throwable t, String message) {
		String insert = "";
		try {
			if(message == null)
				message = "--null--";

			String stackTrace = getStackTrace(t);

			insert = "insert into [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME](qid, message, stack_trace, thread_type) values ([qid],'[message]','[stack_trace]', [thread_type])";		
			insert = insert.replace("[OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_QUERY_ERROR_ELEMENT");
			insert = insert.replace("[qid]", qid + "");
			insert = insert.replace("[thread_type]", threadType + "");
			insert = insert.replace("[stack_trace]", stackTrace.replace("'", "''").replace("\\", "\\\\") + "");
			insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\") + "");

			logger.debug("Query: "+insert);
			
			Statement stmt = this.createStatement();
			int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);

			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId = rs.getInt(1);
				}
			}
			
			stmt.close();
			
			QueryErrorElement qee = new QueryErrorElement();
			qee.setQid(qid);
			qee.setQeeid(newId);
			qee.setMessage(message);
			qee.setThrown(t);
			qee.setThreadType(threadType);
			qee.setStackTrace(stackTrace);
			
			createErrorLogMessage(qid, threadType, "Added new error element", "", qee);
			
			setHasErrors(qid);
			
			return qee; 

		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
		
	}

	public static String getStackTrace(Throwable t){
		try {
			String st = "ThrowableType: "+ t.getClass();
			st +="\n Message: "+ t.getMessage();
			st +="\n StackTrace: ";
			
			StackTraceElement[] els = t.getStackTrace();
			for(int i =0; i < els.length; i++){
				st+="\n"+ els[i].toString();
			}
			
			return st.trim();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public int purgeQueryMonitoInfo(int qid){


		String delete;

		boolean error = false;

		for(String table : IOBDAQueryMonitor.databaseTables){
			logger.info("Removing table "+table);

			try {
				Statement stmt = this.createStatement();

				delete = getDeleteFromTableStatementWithId(table, qid);

				stmt.executeUpdate(delete);				

				stmt.close();

				logger.info("DONE!");
			} catch (SQLException e) {
				error = true;
				logger.error(e.getMessage());
			}
		}
		
		if(error){
			return 1;
		}else{
			return 0;
		}


	}

	@Override
	public int deleteQueryInfoAndLog(int qid){
		boolean error = false;
		try{

			deleteQueryLog(qid);
			deleteQueryInfo(qid);
			deleteQueryErrors(qid);

		}catch(Throwable e){
			error = true;
			logger.error(e.getMessage());
		}
		if(error) return 1;
		return 0;
	}

	private String getDeleteFromTableStatementWithId(String table, int qid){

		String q = "delete from [TABLE_NAME] where qid = [qid]";

		q = q.replace("[TABLE_NAME]", table);
		q = q.replace("[qid]",qid+"");


		return q;
	}

	@Override
	public int purgeQueryMonitoInfoById(String id){

		QueryRecord qr = this.getQueryRecordById(id);

		return this.purgeQueryMonitoInfo(qr.getQid()); 
	}

	@Override
	public void purgeDatabaseStructure() {
		String drop;
		for(String table : IOBDAQueryMonitor.databaseTables){
			logger.info("Removing table "+table);
			try {
				Statement stmt = this.createStatement();

				drop = getDropTableStatement(table);

				stmt.executeUpdate(drop);				

				stmt.close();

				logger.info("DONE!");
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
	}

	private String getDropTableStatement(String table) {
		String str = "drop table [TABLE_NAME]";

		str = str.replace("[TABLE_NAME]", table);

		return str;
	}

	@Override
	public void createDatabaseStructure() {
		String create;
		for(String table : IOBDAQueryMonitor.databaseTables){
			logger.info("Creating table "+table);
			try {
				Statement stmt = this.createStatement();

				create = getCreateTableStatement(table);
				if(create != null){
					create = create.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
					
					stmt.executeUpdate(create);				

					logger.info("DONE!");

				}else{
					logger.warn("Create statement not found for table " + table);
				}
				stmt.close();

			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}

	}


}
