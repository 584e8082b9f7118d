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
 * MySQL-backed query monitor. Every method builds its SQL by replacing bracketed tokens in a
 * template, runs it on a Statement from createStatement(), and turns any SQLException into a
 * RuntimeException after logging the message and the SQL text.
 */
public class MySqlOBDAQueryMonitor extends AbstractOBDAQueryMonitor {
	static Logger logger = LoggerFactory.getLogger(MySqlOBDAQueryMonitor.class);
	//****************************************************************************
	//SQL QUERIES
	//****************************************************************************
	
	@Override
	public int createNewQueryRecordNoSQLEval(
			String code,
			String description,
			String id,
			String catid,
			int isOntologyRewritingEnabled,
			int isSQLEvaluationDisabled,
			int isOntologyRewritingShown,
			int isMappingRewritingShown,
			int resultsPerPageSize,
			int isQueryResultsDirectlyExported,
			int queryState,
			int ontologyRewritingState,
			int highLevelUnfoldingState,
			int optimizerState,
			int lowLevelUnfoldingState,
			int evaluationState,
			String exportFilePath,
			int isExportFileAvailable,
			String user	
			){
		String insert="";
		try{
			// Int arguments are written into the SQL text, while string arguments stay as ?
			// placeholders. After the replacements exactly six ? remain, bound in this order:
			// code, description, id, catid, export_file_path, user_rec_ins. Adding a column means
			// keeping this order in step with the setString calls below.
			insert="insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, is_sql_evaluation_disabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins) values (?, ?, ?, ?, [is_ontology_rewriting_enabled], [is_sql_evaluation_disabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], ?, [is_export_file_available], ?)";
			// The brackets keep each replace from touching the bare column names with the same
			// text. For example, isOntologyRewritingEnabled=1 turns
			// "[is_ontology_rewriting_enabled]" into "1" but leaves the column list alone.
			insert=insert.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			insert=insert.replace("[is_ontology_rewriting_enabled]", ""+isOntologyRewritingEnabled);
			insert=insert.replace("[is_sql_evaluation_disabled]", ""+isSQLEvaluationDisabled);
			insert=insert.replace("[is_ontology_rewriting_shown]", ""+isOntologyRewritingShown);
			insert=insert.replace("[is_mapping_rewriting_shown]", ""+isMappingRewritingShown);
			insert=insert.replace("[results_per_page_size]", ""+resultsPerPageSize);
			insert=insert.replace("[is_query_results_directly_exported]", ""+isQueryResultsDirectlyExported);
			insert=insert.replace("[query_state]", ""+queryState);
			insert=insert.replace("[ontology_rewriting_state]", ""+ontologyRewritingState);
			insert=insert.replace("[high_level_unfolding_state]", ""+highLevelUnfoldingState);
			insert=insert.replace("[optimizer_state]", ""+optimizerState);
			insert=insert.replace("[low_level_unfolding_state]", ""+lowLevelUnfoldingState);
			insert=insert.replace("[evaluation_state]", ""+evaluationState);
			insert=insert.replace("[is_export_file_available]", ""+isExportFileAvailable);
			logger.debug("Query: "+insert);
			Statement stmt=createStatement();
			PreparedStatement pstmt=stmt.getConnection().prepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(1, code);
			pstmt.setString(2, description);
			pstmt.setString(3, id);
			pstmt.setString(4, catid);
			pstmt.setString(5, exportFilePath);
			pstmt.setString(6, user);
			int res=pstmt.executeUpdate();
			// Stays -1 when no row was inserted or the driver returned no key.
			int newId=-1;
			if(res>0){
				ResultSet rs=pstmt.getGeneratedKeys();
				if (rs.next()) {
					newId=rs.getInt(1);
				}
			}
			pstmt.close();
			stmt.close();
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			// The logged SQL has the ints filled in but the ? still unbound, so string values
			// never appear in it.
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}


	@Override
	public int createNewExportToDbQueryRecord(String code, String description, String id,
			int isOntologyRewritingEnabled, int resultsPerPageSize, String exportToDbData, String user) {
		// Rejects null, empty and whitespace-only export data before any database access.
		if(exportToDbData==null || exportToDbData.trim().length()==0)throw new RuntimeException("Cannot create an export to db query record with null or empty export_to_db_data information");
		String insert="";
		try{
			// query_state is always written as the literal 1. The five ? are bound in this order:
			// code, description, id, export_to_db_data, user_rec_ins.
			insert="insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, results_per_page_size, export_to_db_data, query_state, user_rec_ins) values (?, ?, ?, [is_ontology_rewriting_enabled], [results_per_page_size], ?,1, ?)";
			insert=insert.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			insert=insert.replace("[is_ontology_rewriting_enabled]", ""+isOntologyRewritingEnabled);
			insert=insert.replace("[results_per_page_size]", ""+resultsPerPageSize);
			logger.debug("Query: "+insert);
			Statement stmt=createStatement();
			PreparedStatement pstmt=stmt.getConnection().prepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(1, code);
			pstmt.setString(2, description);
			pstmt.setString(3, id);
			pstmt.setString(4, exportToDbData);
			pstmt.setString(5, user);
			int res=pstmt.executeUpdate();
			int newId=-1;
			if(res>0){
				ResultSet rs=pstmt.getGeneratedKeys();
				if (rs.next()) {
					newId=rs.getInt(1);
				}
			}
			pstmt.close();
			stmt.close();
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	
	
	
	@Override	
	public int createNewExportToDbQueryRecord(
			String code,
			String description,
			String id,
			String catid,
			int isOntologyRewritingEnabled,
			int resultsPerPageSize,
			String exportToDbData,
			String user){
		// Same check as the overload without catid: null, empty or blank export data fails before
		// any database access.
		if(exportToDbData==null || exportToDbData.trim().length()==0)throw new RuntimeException("Cannot create an export to db query record with null or empty export_to_db_data information");
		String insert="";
		try{
			// Same as the overload without catid, except that catid takes position 4, which moves
			// export_to_db_data to 5 and user_rec_ins to 6.
			insert="insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, results_per_page_size, export_to_db_data, query_state, user_rec_ins) values (?, ?, ?, ?, [is_ontology_rewriting_enabled], [results_per_page_size], ?,1, ?)";
			insert=insert.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			insert=insert.replace("[is_ontology_rewriting_enabled]", ""+isOntologyRewritingEnabled);
			insert=insert.replace("[results_per_page_size]", ""+resultsPerPageSize);
			logger.debug("Query: "+insert);
			Statement stmt=createStatement();
			PreparedStatement pstmt=stmt.getConnection().prepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(1, code);
			pstmt.setString(2, description);
			pstmt.setString(3, id);
			pstmt.setString(4, catid);
			pstmt.setString(5, exportToDbData);
			pstmt.setString(6, user);
			int res=pstmt.executeUpdate();
			int newId=-1;
			if(res>0){
				ResultSet rs=pstmt.getGeneratedKeys();
				if (rs.next()) {
					newId=rs.getInt(1);
				}
			}
			pstmt.close();
			stmt.close();
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	

	@Override
	public void deleteQueryLog(int qid){
		String delete="";
		try{
			// Removes every log message row of this qid. Matching no rows is not an error.
			delete="delete from [TABLE_NAME] where qid = [qid]";
			delete=delete.replace("[TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
			delete=delete.replace("[qid]", ""+qid);
			logger.debug("Query: "+delete);
			Statement stmt=createStatement();
			stmt.executeUpdate(delete);
			stmt.close();
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+delete);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	
	@Override
	public void deleteQueryInfo(int qid){
		String delete="";
		try{
			delete="delete from [TABLE_NAME] where qid = [qid]";
			delete=delete.replace("[TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
			delete=delete.replace("[qid]", ""+qid);
			logger.debug("Query: "+delete);
			Statement stmt=createStatement();
			stmt.executeUpdate(delete);
			stmt.close();
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+delete);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	
	@Override
	public void deleteQueryErrors(int qid){
		String delete="";
		try{
			delete="delete from [TABLE_NAME] where qid = [qid]";
			delete=delete.replace("[TABLE_NAME]", "OBDA_QUERY_ERROR_ELEMENT");
			delete=delete.replace("[qid]", ""+qid);
			logger.debug("Query: "+delete);
			Statement stmt=createStatement();
			stmt.executeUpdate(delete);
			stmt.close();
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+delete);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	
	@Override
	public List<QueryInfoElement> getQueryThreadInfo(int qid, int threadType){
		String insert="";
		try{
			// Stays empty when nothing matches.
			List<QueryInfoElement> list=new LinkedList<>();
			insert="select * from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type]";
			insert=insert.replace("[OBDA_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
			insert=insert.replace("[qid]", ""+qid);
			insert=insert.replace("[thread_type]", ""+threadType);
			logger.debug("Query: "+insert);
			Statement stmt=createStatement();
			ResultSet rs=stmt.executeQuery(insert);
			while(rs.next()){
				String message=rs.getString("message");
				int qieid=rs.getInt("qieid");
				QueryInfoElement qie=new QueryInfoElement();
				qie.setMessage(message);
				qie.setQieid(qieid);
				// qid and threadType come from the arguments, which the where clause guarantees
				// match the row.
				qie.setQid(qid);
				qie.setThreadType(threadType);
				list.add(qie);
			}
			// Closing the statement also closes its result set.
			stmt.close();
			return list;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	
	@Override	
	public List<QueryInfoElement> getQueryThreadInfo(int qid, int threadType, int start, int length){
		String insert="";
		try{
			List<QueryInfoElement> list=new LinkedList<>();
			// MySQL's "limit offset,count" form. For example, start=20 and length=10 skips 20 rows
			// and returns at most the next 10. A negative value makes the query fail, which
			// surfaces as a RuntimeException.
			insert="select * from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] limit [START],[LENGTH]";
			insert=insert.replace("[OBDA_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
			insert=insert.replace("[qid]", ""+qid);
			insert=insert.replace("[thread_type]", ""+threadType);
			insert=insert.replace("[START]", ""+start);
			insert=insert.replace("[LENGTH]", ""+length);
			logger.debug("Query: "+insert);
			Statement stmt=createStatement();
			ResultSet rs=stmt.executeQuery(insert);
			while(rs.next()){
				String message=rs.getString("message");
				int qieid=rs.getInt("qieid");
				QueryInfoElement qie=new QueryInfoElement();
				qie.setMessage(message);
				qie.setQieid(qieid);
				qie.setQid(qid);
				qie.setThreadType(threadType);
				list.add(qie);
			}
			stmt.close();
			return list;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	
	@Override
	public int getQueryThreadInfoSize(int qid, int threadType){
		String insert="";
		try{
			// count(*) without group by yields exactly one row.
			insert="select count(*) from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qieid desc";
			insert=insert.replace("[OBDA_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
			insert=insert.replace("[qid]", ""+qid);
			insert=insert.replace("[thread_type]", ""+threadType);
			logger.debug("Query: "+insert);
			Statement stmt=createStatement();
			ResultSet rs=stmt.executeQuery(insert);
			// Kept as the fallback in case no row is returned.
			int count=0;
			if(rs.next()){
				count=rs.getInt(1);
			}
			stmt.close();
			return count;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}


	@Override
	public int getQueryCount(){
		String select="";
		try{
			select="select count(*) from [OBDA_QUERY_RECORD_TABLE_NAME]";
			select=select.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			logger.debug("Query: "+select);
			Statement stmt=createStatement();
			ResultSet rs=stmt.executeQuery(select);
			int count=0;
			if(rs.next()){
				count=rs.getInt(1);
			}
			stmt.close();
			return count;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+select);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}


	@Override
	public List<String> getQueryIds() {
		String select="";
		try{
			List<String> l= new LinkedList<>();
			// Every column is fetched but only id is read. The list has one entry per record, in
			// the order returned, with duplicates and nulls kept.
			select="select * from [OBDA_QUERY_RECORD_TABLE_NAME]";
			select=select.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			logger.debug("Query: "+select);
			Statement stmt=createStatement();
			ResultSet rs=stmt.executeQuery(select);
			while(rs.next()){
				l.add(rs.getString("id"));
			}
			stmt.close();
			return l;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+select);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}
	
	
	@Override
	public List<String> getQueryIds(String catalog_id) {
		String select="";
		try{
			List<String> l= new LinkedList<>();
			// catalog_id is bound rather than spliced in. Records whose catid is SQL NULL never
			// satisfy "=" and are not listed.
			select="select * from [OBDA_QUERY_RECORD_TABLE_NAME] where catid = ?";
			select=select.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			logger.debug("Query: "+select);
			Statement stmt=createStatement();
			PreparedStatement pstmt=stmt.getConnection().prepareStatement(select);
			pstmt.setString(1, catalog_id);
			ResultSet rs=pstmt.executeQuery();
			while(rs.next()){
				l.add(rs.getString("id"));
			}
			pstmt.close();
			stmt.close();
			return l;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+select);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}
	
	@Override
	public QueryInfoElement getQueryThreadInfo(int qid, int threadType, int idx){
		// Runs the full unordered query on every call, then picks by position. An idx outside
		// 0..size-1 throws IndexOutOfBoundsException from LinkedList.get.
		return (QueryInfoElement)getQueryThreadInfo(qid, threadType).get(idx);
	}
	
	@Override
	public List<QueryErrorElement> getQueryThreadError(int qid, int threadType){
		String insert="";
		try{
			List<QueryErrorElement> list=new LinkedList<>();
			// Ordered by qeeid descending, so the highest qeeid comes first.
			insert="select * from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qeeid desc";
			insert=insert.replace("[OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_QUERY_ERROR_ELEMENT");
			insert=insert.replace("[qid]", ""+qid);
			insert=insert.replace("[thread_type]", ""+threadType);
			logger.debug("Query: "+insert);
			Statement stmt=createStatement();
			ResultSet rs=stmt.executeQuery(insert);
			while(rs.next()){
				String message=rs.getString("message");
				int qeeid=rs.getInt("qeeid");
				String stackTrace=rs.getString("stack_trace");
				QueryErrorElement qee=new QueryErrorElement();
				qee.setMessage(message);
				qee.setQeeid(qeeid);
				qee.setStackTrace(stackTrace);
				qee.setQid(qid);
				qee.setThreadType(threadType);
				list.add(qee);
			}
			stmt.close();
			return list;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	
	@Override
	public int getQueryThreadErrorSize(int qid, int threadType){
		String insert="";
		try{
			insert="select count(*) from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qeeid desc";
			insert=insert.replace("[OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_QUERY_ERROR_ELEMENT");
			insert=insert.replace("[qid]", ""+qid);
			insert=insert.replace("[thread_type]", ""+threadType);
			logger.debug("Query: "+insert);
			Statement stmt=createStatement();
			ResultSet rs=stmt.executeQuery(insert);
			int count=0;
			if(rs.next()){
				count=rs.getInt(1);
			}
			stmt.close();
			return count;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
	}

	
	
}
