/*
 * Stores and reads the progress of OBDA query runs in MySQL through JDBC, with one group of tables
 * for select queries keyed by qid and a parallel group for construct queries keyed by cqid.
 * Creation methods insert a record row and return its auto-increment key, or -1 when no key comes
 * back. Worker code then adds info elements (result rows and intermediate texts), error elements
 * and log messages tied to that key, and sets query_state, stop_requested, has_errors and
 * current_results_page through the generic update methods. Readers resolve a string id to the
 * record with the highest qid, page through info rows with MySQL limit clauses, and export result
 * rows to a semicolon-separated file. Read and write failures are rethrown as RuntimeException
 * with the SQLException as cause, while setup raises MastroException and the purge,
 * structure-building and cleanup helpers log failures and carry on.
 */
package com.quavidor.mastro.stream.queries.monitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Calendar;
import it.uniroma1.dis.mastro.api.exceptions.MastroException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import org.apache.jena.query.Query;
import org.apache.jena.query.Syntax;
import org.apache.jena.sparql.lang.SPARQLParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class MySqlOBDAQueryMonitor extends AbstractOBDAQueryMonitor {

	/**
	 * One static logger shared by all instances. Many methods print their SQL text at debug level
	 * before running it, and on failure log the driver message and the SQL that failed at error
	 * level.
	 */
	static Logger logger =  LoggerFactory.getLogger(MySqlOBDAQueryMonitor.class);

	/**
	 * Templates in this block use bracketed tokens such as [TABLE_NAME] and [qid], which
	 * String.replace swaps for real text. A token whose spelling differs from the text given to
	 * replace stays in the SQL as written.
	 */
	private static final String DROP_TABLE_STATEMENT = "drop table [TABLE_NAME]";
	/**
	 * The [qid] token sits outside quotes, so only a plain number may replace it.
	 */
	private static final String DELETE_FROM_TABLE_STATEMENT = "delete from [TABLE_NAME] where qid = [qid]";
	
	/**
	 * Schema of the select-query record table. qid is the auto-increment key, and the other select
	 * tables store it in their own qid column with no foreign key declared. The int columns hold
	 * 0/1 flags and per-stage state numbers. An insert that leaves out current_results_page,
	 * stop_requested, has_errors, date_rec_ins, user_rec_ins, is_sql_evaluation_disabled or
	 * is_boolean gets their defaults, and any other column left out is NULL.
	 */
	private static final String CREATE_OBDA_QUERY_RECORD_TABLE = 	"create table [OBDA_QUERY_RECORD_TABLE_NAME](" +
														            "qid int primary key auto_increment, " +
														            "code text, " +
														            "description text, " +														            
														            "id varchar(255), " +
														            "catid varchar(255), " +														              
														            "is_ontology_rewriting_enabled int, " +
														            "is_sql_evaluation_disabled int default 0, " +
														            "is_ontology_rewriting_shown int, " +
														            "is_mapping_rewriting_shown int, " +
														            "results_per_page_size int, " +
														            "is_query_results_directly_exported int, " +
														            "query_state int, " +
														            "ontology_rewriting_state int, " +
														            "high_level_unfolding_state int, " +
														            "optimizer_state int, " +
														            "low_level_unfolding_state int, " +														            
														            "evaluation_state int, " +
														            "export_file_path text, " +
														            "is_export_file_available int, " +
														            "current_results_page int default -1, " +
														            "stop_requested int default 0, " +
														            "has_errors int default 0, " +
														            "export_to_db_data text, " +
														            "date_rec_ins timestamp default now(), " +
														            "user_rec_ins varchar(63) default 'MASTRO', " +
														            "is_boolean int default 0)"; 

	/**
	 * One row per name/value pair attached to a record. Several rows may carry the same qid and
	 * name, because nothing in this schema makes them unique.
	 */
	private static final String CREATE_OBDA_QUERY_RECORD_DETAIL_TABLE =	"create table [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME](" +
														            		"qdetid int primary key auto_increment, " +
														            		"qid int, " +
														            		"name varchar(255), " +
														            		"value text, " +
														            		"date_rec_ins timestamp default now())";

	/**
	 * After replacement, quoted tokens like '[name]' become SQL string literals, so any text that
	 * replaces them must already have its single quotes escaped.
	 */
	private static final String INSERT_OBDA_QUERY_RECORD_DETAIL = "insert into [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME](qid, name, value) values ([qid], '[name]', '[value]')";

	/**
	 * The column list and the values list pair up by position. Int tokens are unquoted and text
	 * tokens are wrapped in single quotes.
	 */
	private static final String INSERT_OBDA_QUERY_RECORD = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins) " +
																   "values ('[code]', '[description]', '[id]', [is_ontology_rewriting_enabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], '[export_file_path]', [is_export_file_available], '[user_rec_ins]')";
	
	/**
	 * Same as the plain record insert with one extra last column, is_boolean, whose value is the
	 * literal 1 at the end of the values list.
	 */
	private static final String INSERT_OBDA_BOOLEAN_QUERY_RECORD = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins, is_boolean) " +
			   "values ('[code]', '[description]', '[id]', [is_ontology_rewriting_enabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], '[export_file_path]', [is_export_file_available], '[user_rec_ins]', 1)";

	
	/**
	 * Adds catid and is_sql_evaluation_disabled to the plain insert. They sit in fourth and sixth
	 * position in both lists, so the two lists still pair by index.
	 */
	private static final String INSERT_OBDA_QUERY_RECORD_CATID = 	"insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, is_sql_evaluation_disabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins) " +
																	"values ('[code]', '[description]', '[id]', '[catid]', [is_ontology_rewriting_enabled], [is_sql_evaluation_disabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], '[export_file_path]', [is_export_file_available], '[user_rec_ins]')";


	/**
	 * Boolean form of the catid insert. The trailing literal 1 matches is_boolean, the last
	 * column.
	 */
	private static final String INSERT_OBDA_BOOLEAN_QUERY_RECORD_CATID = 	"insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, is_sql_evaluation_disabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins, is_boolean) " +
			   														"values ('[code]', '[description]', '[id]', '[catid]', [is_ontology_rewriting_enabled], [is_sql_evaluation_disabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], '[export_file_path]', [is_export_file_available], '[user_rec_ins]', 1)";

	
	/**
	 * Export-to-database insert. query_state is the literal 1, and the stage state columns are
	 * absent, so they stay NULL because the schema gives them no default.
	 */
	private static final String INSERT_OBDA_QUERY_RECORD_EXPORT_TO_DB = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, results_per_page_size, export_to_db_data, query_state, user_rec_ins) " +
																	    "values ('[code]', '[description]', '[id]', [is_ontology_rewriting_enabled], [results_per_page_size], '[export_to_db_data]',1, '[user_rec_ins]')";


	/**
	 * The export-to-database insert with catid added after id in both lists.
	 */
	private static final String INSERT_OBDA_QUERY_RECORD_EXPORT_TO_DB_CATID = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, results_per_page_size, export_to_db_data, query_state, user_rec_ins) " +
		   																	 "values ('[code]', '[description]', '[id]', '[catid]', [is_ontology_rewriting_enabled], [results_per_page_size], '[export_to_db_data]',1, '[user_rec_ins]')";


	
	/**
	 * Log table. qieid or qeeid points at the info or error element a message is about.
	 * thread_type is 5 when an insert leaves it out.
	 */
	private static final String CREATE_OBDA_QUERY_LOG_MESSAGE_TABLE = 	"create table [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](" +
														            	"qlmid int primary key auto_increment, " +
														            	"qid int, " +
														            	"message text, " +
														            	"more_text text, " +
														            	"level int, " +														            	
														            	"qieid int, " +
														            	"qeeid int, " +
														            	"thread_type int default 5, " +
														            	"date_rec_ins timestamp default now(), " +
														            	"user_rec_ins varchar(64) default 'MASTRO')"; 

	/**
	 * Error element table. stack_trace holds the text rendered by getStackTrace.
	 */
	private static final String CREATE_OBDA_QUERY_ERROR_ELEMENT_TABLE = 	"create table [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME](" +
														           				"qeeid int primary key auto_increment, " +
														           				"qid int, " +
														           				"message text, " +
														           				"stack_trace text, " +
														           				"thread_type int, " +
														           				"date_rec_ins timestamp default now(), " +
														           				"user_rec_ins varchar(64) default 'MASTRO')"; 

	/**
	 * message here is mediumtext, while the log and error tables use text, so info rows can hold
	 * much longer messages.
	 */
	private static final String CREATE_OBDA_QUERY_INFO_ELEMENT_TABLE = 	"create table [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME](" +
        																"qieid int primary key auto_increment, " +
        																"qid int, " +
        																"message mediumtext, " +
																		"thread_type int, " +
        																"date_rec_ins timestamp default now(), " +
        																"user_rec_ins varchar(64) default 'MASTRO')"; 


	/**
	 * The message goes inside single quotes, so its quotes must be escaped before it replaces
	 * [message].
	 */
	private static final String INSERT_OBDA_QUERY_INFO_ELEMENT = "insert into [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME](qid, message, thread_type) values ([qid],'[message]', [thread_type])";

	/**
	 * Both text tokens are quoted literals. The qid and thread_type tokens must be numbers.
	 */
	private static final String INSERT_OBDA_QUERY_ERROR_ELEMENT = "insert into [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME](qid, message, stack_trace, thread_type) values ([qid],'[message]','[stack_trace]', [thread_type])";
	/**
	 * Plain log insert with no element link, so qieid and qeeid stay NULL.
	 */
	private static final String INSERT_OBDA_LOG_MESSAGE = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, thread_type) values ([qid],'[message]', '[more_text]',[level], [thread_type])";
	/**
	 * Log insert linked to an error element through qeeid.
	 */
	private static final String INSERT_OBDA_LOG_MESSAGE_QEE = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, qeeid, thread_type) values ([qid], '[message]', '[more_text]', [level], [qeeid], [thread_type])";
	/**
	 * Log insert linked to an info element through qieid.
	 */
	private static final String INSERT_OBDA_LOG_MESSAGE_QIE = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, qieid, thread_type) values ([qid], '[message]', '[more_text]', [level], [qieid], [thread_type])";
	private static final String SELECT_OBDA_QUERY_RECORD = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where qid = [qid]";
	private static final String SELECT_OBDA_QUERY_RECORD_DETAIL = "select * from [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME] where qid = [qid]";
	private static final String SELECT_OBDA_QUERY_RECORD_BY_STATE = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state]";
	private static final String SELECT_OBDA_RUNNING_QUERY_RECORD_BY_ID = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and id = '[id]'";
	private static final String SELECT_OBDA_STOP_REQUESTED_QUERY_RECORD = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and stop_requested = '[stop_requested]'";
	/**
	 * Because qid grows with each insert, descending order puts the most recent record with that
	 * id first.
	 */
	private static final String SELECT_OBDA_QUERY_RECORD_BY_ID = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where id = '[id]' order by qid desc";
	/**
	 * Filters on both the catalog id and the inserting user, newest record first.
	 */
	private static final String SELECT_OBDA_QUERY_RECORD_BY_CATALOG_ID = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where catid = '[catid]' and user_rec_ins = '[user]' order by qid desc";
	private static final String SELECT_ALL_OBDA_QUERY_RECORD = "select * from [OBDA_QUERY_RECORD_TABLE_NAME]";
	private static final String SELECT_ALL_OBDA_QUERY_RECORD_BY_CATID = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where catid = '[catid]'";
	/**
	 * The user name sits inside quotes and must be escaped if built into the text.
	 */
	private static final String SELECT_ALL_OBDA_QUERY_RECORD_BY_USER = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where user_rec_ins = '[user_rec_ins]'";
	private static final String SELECT_OBDA_QUERY_INFO_ELEMENT = "select * from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type]";
	/**
	 * MySQL "limit offset,count": [START] rows are skipped and at most [LENGTH] are returned.
	 */
	private static final String SELECT_OBDA_QUERY_INFO_ELEMENT_LIMIT = "select * from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] limit [START],[LENGTH]";
	
	private static final String SELECT_OBDA_QUERY_ERROR_ELEMENT_BY_THREAD_TYPE = "select * from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qeeid desc";
	private static final String SELECT_OBDA_QUERY_ERROR_ELEMENT = "select * from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] order by qeeid desc";
	private static final String SELECT_OBDA_QUERY_LOG_MESSAGE = "select * from [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME] where qid = [qid] order by qlmid desc";

	/**
	 * count(*) with no group by gives a single row whatever the ordering clause says.
	 */
	private static final String COUNT_OBDA_QUERY_INFO_ELEMENT = "select count(*) from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qieid desc";
	private static final String COUNT_OBDA_QUERY_ERROR_ELEMENT = "select count(*) from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qeeid desc";
	private static final String COUNT_OBDA_QUERY_LOG_MESSAGE = "select count(*) from [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME] where qid = [qid] order by qlmid desc";
	private static final String COUNT_OBDA_QUERY_RECORD = "select count(*) from [OBDA_QUERY_RECORD_TABLE_NAME]";
	
	/**
	 * Generic per-qid count. [TABLE_NAME] must name a table that has a qid column.
	 */
	private static final String COUNT_TABLE_RECORD = "select count(*) from [TABLE_NAME] where qid = [qid]";
	private static final String COUNT_TABLE_RECORD_QID_THREADTYPE = "select count(*) from [TABLE_NAME] where qid = [qid] and thread_type = [thread_type]";
	
	/**
	 * [field_assign_list] takes a comma-separated text such as "query_state = 2, description = ?",
	 * built by the caller before the statement runs.
	 */
	private static final String UPDATE_OBDA_QUERY_RECORD = "update [OBDA_QUERY_RECORD_TABLE_NAME] set [field_assign_list] where qid = [qid]";

	/**
	 * Removes only the thread_type 4 info rows of one qid and keeps the other thread types.
	 */
	private static final String DELETE_RESULTS_OF_SELECT_QUERY_FROM_INFO_TABLE = "delete from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where thread_type = 4 and qid = [qid]";
	
	/**
	 * Same as the qid delete, for the construct tables whose link column is cqid.
	 */
	private static final String DELETE_CONSTRUCT_FROM_TABLE_STATEMENT = "delete from [TABLE_NAME] where cqid = [cqid]";
	
	/**
	 * Construct record table. cqid is the key that every other construct table stores.
	 * result_file_path is a varchar(255), not text, so paths are limited to 255 characters.
	 */
	private static final String CREATE_CONSTRUCT_OBDA_QUERY_RECORD_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME](" +
            															"cqid int primary key auto_increment, " +
            															"code text, " +
            															"rdf_lang varchar(63), " +
            															"description text, " +
            															"id varchar(255), " +
            															"catid varchar(255), " +
            															"current_results_page int default -1," +
            															"query_state int, " +
            															"stop_requested int default 0, " +
            															"has_errors int default 0, " +
            															"date_rec_ins timestamp default now(), " +
            															"user_rec_ins varchar(63) default 'MASTRO', " +
            															"result_file_path varchar(255))"; 

	/**
	 * Each row links one construct record (cqid) to one select record (selqid) of the select
	 * record table, with a state and an error flag of its own for that select query.
	 */
	private static final String CREATE_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME](" +
            																		"cqdetid int primary key auto_increment, " +
            																		"cqid int, " +
            																		"selqid int, " +
            																		"sel_query_state int default 1, " +
            																		"sel_query_has_errors int default 0)"; 
	
	/**
	 * Construct log table. thread_type defaults to 6 and cqeeid may point at a construct error
	 * element.
	 */
	private static final String CREATE_CONSTRUCT_OBDA_QUERY_LOG_MESSAGE_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](" +
            																		"cqlmid int primary key auto_increment, " +
            																		"cqid int, " +
            																		"message text, " +
            																		"more_text text, " +
            																		"level int, " +														            	
            																		"cqeeid int, " +
            																		"thread_type int default 6, " +
            																		"date_rec_ins timestamp default now())"; 

	/**
	 * Construct error element table. thread_type defaults to 6 when an insert leaves it out.
	 */
	private static final String CREATE_CONSTRUCT_OBDA_QUERY_ERROR_ELEMENT_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME](" +
            																		"cqeeid int primary key auto_increment, " +
            																		"cqid int, " +
            																		"message text, " +
            																		"stack_trace text, " +
            																		"thread_type int default 6, " +
            																		"date_rec_ins timestamp default now())";	
	
	/**
	 * Text-built form of the construct insert. Five of its seven values are quoted literals.
	 */
	private static final String INSERT_CONSTRUCT_OBDA_QUERY_RECORD_CATID = 	"insert into [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME](code, rdf_lang, description, id, catid, query_state, user_rec_ins) " +
        																	"values ('[code]', '[rdf_lang]', '[description]', '[id]', '[catid]', [query_state], '[user_rec_ins]')";

	/**
	 * Same insert with seven positional parameters, bound in the order of the column list.
	 */
	private static final String PREPARED_STATEMENT_INSERT_CONSTRUCT_OBDA_QUERY_RECORD_CATID = 	"insert into [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME](code, rdf_lang, description, id, catid, query_state, user_rec_ins) values (?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Both values are unquoted and must be numbers.
	 */
	private static final String INSERT_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL = "insert into [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME](cqid, selqid) values ([cqid], [selqid])";
	
	private static final String INSERT_CONSTRUCT_OBDA_QUERY_ERROR_ELEMENT = "insert into [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME](cqid, message, stack_trace, thread_type) values ([cqid],'[message]','[stack_trace]', [thread_type])";
	private static final String INSERT_CONSTRUCT_OBDA_LOG_MESSAGE = "insert into [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](cqid, message, more_text, level, thread_type) values ([cqid],'[message]', '[more_text]',[level], [thread_type])";
	private static final String INSERT_CONSTRUCT_OBDA_LOG_MESSAGE_CQEE = "insert into [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](cqid, message, more_text, level, cqeeid, thread_type) values ([cqid], '[message]', '[more_text]', [level], [cqeeid], [thread_type])";

	/**
	 * Construct counterpart of the select update, keyed by cqid.
	 */
	private static final String UPDATE_CONSTRUCT_OBDA_QUERY_RECORD = "update [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] set [field_assign_list] where cqid = [cqid]";
	/**
	 * Updates one link row chosen by its own key cqdetid, not by cqid.
	 */
	private static final String UPDATE_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL = "update [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] set [field_assign_list] where cqdetid = [cqdetid]";

	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD_BY_STATE = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where query_state = [query_state]";
	private static final String SELECT_CONSTRUCT_OBDA_RUNNING_QUERY_RECORD_BY_ID = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and id = '[id]'";
	private static final String SELECT_ALL_CONSTRUCT_OBDA_QUERY_RECORD = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]";
	/**
	 * stop_requested is compared with a quoted literal, and MySQL converts it to a number when
	 * comparing it with the int column.
	 */
	private static final String SELECT_CONSTRUCT_OBDA_STOP_REQUESTED_QUERY_RECORD = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and stop_requested = '[stop_requested]'";
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL_BY_CQID = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] where cqid = [cqid]";
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD_BY_ID = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where id = '[id]'";
	/**
	 * cqid appears inside quotes. MySQL converts the string to a number when comparing it with the
	 * int key.
	 */
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where cqid = '[cqid]'";
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] where cqdetid = [cqdetid]";
	
	private static final String SELECT_CONSTRUCT_OBDA_LOG_MESSAGE = "select * from [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME] where cqid=[cqid]";
	private static final String SELECT_CONSTRUCT_OBDA_ERROR_ELEMENT = "select * from [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME] where cqid=[cqid]";
	private static final String COUNT_CONSTRUCT_OBDA_ERROR_ELEMENT = "select count(*) from [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME] where cqid = [cqid] order by cqeeid desc";

	/**
	 * Construct info table. It stores construct result rows and other texts, with a mediumtext
	 * message like the select info table.
	 */
	private static final String CREATE_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME](" +
																					"cqieid int primary key auto_increment, " +
																					"cqid int, " +
																					"message mediumtext, " +
																					"thread_type int, " +
																					"date_rec_ins timestamp default now(), " +
																					"user_rec_ins varchar(64) default 'MASTRO')"; 

	private static final String SELECT_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT = "select * from [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME] where cqid = [cqid] and thread_type = [thread_type]";
	/**
	 * MySQL "limit offset,count" paging over construct info rows of one thread type.
	 */
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT_LIMIT = "select * from [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME] where cqid = [cqid] and thread_type = [thread_type] limit [START],[LENGTH]";
	private static final String COUNT_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT = "select count(*) from [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME] where cqid = [cqid] and thread_type = [thread_type] order by cqieid desc";
	private static final String INSERT_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT = "insert into [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME](cqid, message, thread_type) values ([cqid],'[message]', [thread_type])";
	

	/**
	 * A semicolon, the same character the export writes between header names and between values.
	 */
	private static final String CSV_SEPARATOR = ";";

	/**
	 * Command-line entry that drops and then recreates every monitor table at the JDBC settings
	 * given below. Drop failures, such as a table that does not exist yet, are only logged, so it
	 * also runs on an empty database.
	 */
	public static void main(String[] args) {
		MySqlOBDAQueryMonitor m =  new MySqlOBDAQueryMonitor();

		m.setJDBCParameters("jdbc:mysql://localhost/test", 
				"com.mysql.jdbc.Driver", 
				"root",
				"<db-password>");

		// Purge runs first, so the create statements that follow do not meet tables that already
		// exist.
		m.purgeDatabaseStructure();		
		m.createDatabaseStructure();
	}

 

	/**
	 * Opens a plain Statement only to reach its Connection, then closes it. Closing a Statement
	 * does not close its Connection, so the returned PreparedStatement stays usable. The caller
	 * owns that PreparedStatement and must close it.
	 */
	private PreparedStatement prepareMonitorStatement(String sql, int autoGeneratedKeys) throws SQLException {
		Statement stmt = createStatement();
		try {
			return stmt.getConnection().prepareStatement(sql, autoGeneratedKeys);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Attaches one name/value pair to record qid in the detail table, and getQueryRecord reads
	 * these back into the record's details list. A second call with the same name adds another row
	 * instead of replacing the first.
	 */
	@Override
	public int insertQueryRecordDetail(int qid, String name, String value) {
		// qid is an int, so it is inlined as a numeric literal. name and value are bound as
		// parameters.
		String insert = "insert into [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME](qid, name, value) " +
			"values ([qid], ?, ?)";
		try {
			// The table name is fixed here rather than taken from a caller.
			insert = insert.replace("[OBDA_QUERY_RECORD_DETAIL_TABLE_NAME]", "OBDA_QUERY_RECORD_DETAIL");			
			insert = insert.replace("[qid]", "" + qid);
			// The logged SQL still shows "?" for bound values, so name and value never appear in
			// this line.
			logger.debug("Query: " + insert);
			PreparedStatement stmt = prepareMonitorStatement(insert, Statement.NO_GENERATED_KEYS);
			stmt.setString(1, name);
			stmt.setString(2, value);
			// Returns the inserted row count from executeUpdate, not the new row's key, because
			// the statement was prepared with NO_GENERATED_KEYS.
			int newRec = stmt.executeUpdate();
			stmt.close();
			return newRec;
		} catch (SQLException e) {
			logger.error("Error in updating query record for QID " + qid) ;
			logger.error("SQL-ERROR: " + e.getMessage()) ;
			logger.error("SQL-CODE: " + insert) ;
			// The SQLException is kept as the cause. Callers see an unchecked exception, and the
			// stack trace still carries the driver's error.
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Generic one-row update used by setQueryState, requestQueryStop, updateQuery, setHasErrors,
	 * getQueryResultPage and cleanPendingQueries. Column names are written into the SQL exactly as
	 * passed, so they must be real column names of the record table.
	 */
	@Override
	public int updateQueryRecord(int qid, String[] fields, String[] values, boolean[] quote) {
		String update = "update [OBDA_QUERY_RECORD_TABLE_NAME] set [field_assign_list] where qid = [qid]";
		try {
			// fields, values and quote are parallel arrays read by the same index. An empty fields
			// array throws ArrayIndexOutOfBoundsException here. That is not an SQLException, so it
			// escapes the catch. A quoted entry becomes a "?" parameter. An unquoted value is
			// pasted into the SQL as written, so it must already be a valid SQL expression.
			String fieldAssignList = fields[0] +
				" = " + (quote[0] ? 
				"?" :
				values[0]);
			// Each later pair is joined with ", ". A single field yields "f = v" with no trailing
			// separator.
			for (int i = 1; i < fields.length; i++) {
				fieldAssignList += ", " + fields[i] +
					" = " + (quote[i] ? 
					"?" :
					values[i]);
			}
			update = update.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			update = update.replace("[field_assign_list]", fieldAssignList);
			// The assignment list is spliced in before [qid] is replaced. Any "[qid]" text in a
			// field name or an unquoted value therefore also turns into the qid. Bound values are
			// not affected.
			update = update.replace("[qid]", "" + qid);
			logger.debug("Query: " + update);
			PreparedStatement stmt = prepareMonitorStatement(update, Statement.NO_GENERATED_KEYS);
			// Parameter numbers advance only for quoted entries, in array order. For example,
			// quote = {true, false, true} binds values[0] to parameter 1 and values[2] to
			// parameter 2. values[1] is already in the SQL text.
			int param = 1;
			for (int i = 0; i < fields.length; i++) {
				if (quote[i]) {
					stmt.setString(param++, values[i]);
				}
			}
			// executeUpdate returns the number of rows matched by qid, not a generated id.
			int newId = stmt.executeUpdate();
			stmt.close();
			// 0 means no record has this qid. setHasErrors passes this count straight to its
			// caller.
			return newId;
		} catch (SQLException e) {
			logger.error("Error in updating query record for QID " + qid) ;
			logger.error("SQL-ERROR: " + e.getMessage()) ;
			logger.error("SQL-CODE: " + update) ;
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Boolean variant with a catalog id. The int arguments become decimal literals in the SQL
	 * text, while the six string arguments travel as bound parameters, so quotes or backslashes in
	 * them need no escaping.
	 */
	@Override
	public int createNewBooleanQueryRecord(String code, String description, String id, String catid
			 , int isOntologyRewritingEnabled
			 , int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize
			 , int isQueryResultsDirectlyExported 
			 , int queryState, int ontologyRewritingState
			 , int highLevelUnfoldingState, int optimizerState
			 , int lowLevelUnfoldingState, int evaluationState
			 , String exportFilePath
			 , int isExportFileAvailable
			 , String user) {		
		String insert = "";
		try {
			// Creates a record flagged is_boolean = 1 that also carries catid. The column list and
			// the values list must keep the same order.
			insert = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, is_sql_evaluation_disabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, " + 
				"is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, " +
				"low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins, is_boolean) " + 
				"values ('[code]', '[description]', '[id]', '[catid]', [is_ontology_rewriting_enabled], [is_sql_evaluation_disabled], [is_ontology_rewriting_shown], " + 
				"[is_mapping_rewriting_shown], [results_per_page_size], " +
				"[is_query_results_directly_exported], [query_state], [ontology_rewriting_state], " +
				"[high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], " +
				"[evaluation_state], [export_file_path], [is_export_file_available], [user_rec_ins], 1)";			
			insert = insert.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			// Each placeholder is replaced together with its surrounding quotes. This keeps the
			// resulting "?" outside a string literal, so the driver treats it as a parameter.
			insert = insert.replace("'[code]'", "?");
			insert = insert.replace("'[description]'", "?");
			insert = insert.replace("'[id]'", "?");
			insert = insert.replace("'[catid]'", "?");
			insert = insert.replace("[is_ontology_rewriting_enabled]", "" + isOntologyRewritingEnabled);
			// Rows created through the catid overloads always get is_sql_evaluation_disabled = 0.
			insert = insert.replace("[is_sql_evaluation_disabled]", "0");
			insert = insert.replace("[is_ontology_rewriting_shown]", "" + isOntologyRewritingShown);
			insert = insert.replace("[is_mapping_rewriting_shown]", "" + isMappingRewritingShown);
			insert = insert.replace("[results_per_page_size]", "" + resultsPerPageSize);
			insert = insert.replace("[is_query_results_directly_exported]", "" + isQueryResultsDirectlyExported);
			insert = insert.replace("[query_state]", "" + queryState);
			insert = insert.replace("[ontology_rewriting_state]", "" + ontologyRewritingState);
			insert = insert.replace("[high_level_unfolding_state]", "" + highLevelUnfoldingState);
			insert = insert.replace("[optimizer_state]", "" + optimizerState);
			insert = insert.replace("[low_level_unfolding_state]", "" + lowLevelUnfoldingState);
			insert = insert.replace("[evaluation_state]", "" + evaluationState);
			insert = insert.replace("[export_file_path]", "?");
			insert = insert.replace("[is_export_file_available]", "" + isExportFileAvailable);
			insert = insert.replace("[user_rec_ins]", "?");
			logger.debug("Query: " + insert);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to return the new row's
			// key.
			PreparedStatement stmt = prepareMonitorStatement(insert, Statement.RETURN_GENERATED_KEYS);
			// Parameter indexes follow the order of the "?" marks in the text: code, description,
			// id, catid, export_file_path, user. The int placeholders are substituted as literals
			// and add no parameters. Adding or moving a string column means renumbering every call
			// below.
			stmt.setString(1, code);
			stmt.setString(2, description);
			stmt.setString(3, id);
			stmt.setString(4, catid);
			stmt.setString(5, exportFilePath);
			stmt.setString(6, user);
			int res = stmt.executeUpdate();
			// Stays -1 when no row was inserted or the driver returned no generated key, so
			// callers must check for -1.
			int newId = -1;
			if (res > 0) {
				// With RETURN_GENERATED_KEYS the first column of this result set is the
				// auto-increment qid of the row just inserted.
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId=rs.getInt(1);
				}
			}
			stmt.close();
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage()) ;
			// insert starts as "" before the try. If building the text had not finished, this line
			// logs whatever was built so far.
			logger.error("SQL-CODE: " + insert) ;
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Boolean variant without a catalog id. catid stays NULL, so getQueryIds(catalog_id) and
	 * getQueryRecordsByCatalogId never list this record, and is_sql_evaluation_disabled takes its
	 * default 0.
	 */
	@Override
	public int createNewBooleanQueryRecord(String code, String description, String id 
			 , int isOntologyRewritingEnabled
			 , int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize
			 , int isQueryResultsDirectlyExported 
			 , int queryState, int ontologyRewritingState
			 , int highLevelUnfoldingState, int optimizerState
			 , int lowLevelUnfoldingState, int evaluationState
			 , String exportFilePath
			 , int isExportFileAvailable
			 , String user) {		
		String insert = "";
		try {
			// The same boolean record, but without catid and without is_sql_evaluation_disabled.
			// Both columns are left out of the insert.
			insert = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, " + 
				"is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, " +
				"low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins, is_boolean) " + 
				"values ('[code]', '[description]', '[id]', [is_ontology_rewriting_enabled], [is_ontology_rewriting_shown], " + 
				"[is_mapping_rewriting_shown], [results_per_page_size], " +
				"[is_query_results_directly_exported], [query_state], [ontology_rewriting_state], " +
				"[high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], " +
				"[evaluation_state], [export_file_path], [is_export_file_available], [user_rec_ins], 1)";			
			insert = insert.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			insert = insert.replace("'[code]'", "?");
			insert = insert.replace("'[description]'", "?");
			insert = insert.replace("'[id]'", "?");
			insert = insert.replace("[is_ontology_rewriting_enabled]", "" + isOntologyRewritingEnabled);
			insert = insert.replace("[is_ontology_rewriting_shown]", "" + isOntologyRewritingShown);
			insert = insert.replace("[is_mapping_rewriting_shown]", "" + isMappingRewritingShown);
			insert = insert.replace("[results_per_page_size]", "" + resultsPerPageSize);
			insert = insert.replace("[is_query_results_directly_exported]", "" + isQueryResultsDirectlyExported);
			insert = insert.replace("[query_state]", "" + queryState);
			insert = insert.replace("[ontology_rewriting_state]", "" + ontologyRewritingState);
			insert = insert.replace("[high_level_unfolding_state]", "" + highLevelUnfoldingState);
			insert = insert.replace("[optimizer_state]", "" + optimizerState);
			insert = insert.replace("[low_level_unfolding_state]", "" + lowLevelUnfoldingState);
			insert = insert.replace("[evaluation_state]", "" + evaluationState);
			insert = insert.replace("[export_file_path]", "?");
			insert = insert.replace("[is_export_file_available]", "" + isExportFileAvailable);
			insert = insert.replace("[user_rec_ins]", "?");
			logger.debug("Query: " + insert);
			PreparedStatement stmt = prepareMonitorStatement(insert, Statement.RETURN_GENERATED_KEYS);
			// Only five parameters here, because this overload has no catid. exportFilePath
			// therefore moves to index 4 and user to index 5.
			stmt.setString(1, code);
			stmt.setString(2, description);
			stmt.setString(3, id);
			stmt.setString(4, exportFilePath);
			stmt.setString(5, user);
			int res = stmt.executeUpdate();
			int newId = -1;
			if (res > 0) {
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId=rs.getInt(1);
				}
			}
			stmt.close();
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage()) ;
			logger.error("SQL-CODE: " + insert) ;
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
		
	/**
	 * Plain select-query record. is_boolean and is_sql_evaluation_disabled take their default 0
	 * and catid stays NULL. The returned qid is what the element, log and update methods expect as
	 * their key.
	 */
	@Override
	public int createNewQueryRecord(String code, String description, String id 
			 , int isOntologyRewritingEnabled
			 , int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize
			 , int isQueryResultsDirectlyExported 
			 , int queryState, int ontologyRewritingState
			 , int highLevelUnfoldingState, int optimizerState
			 , int lowLevelUnfoldingState, int evaluationState
			 , String exportFilePath
			 , int isExportFileAvailable
			 , String user) {		
		String insert = "";
		try {
			// Plain, non-boolean record. is_boolean is not in the column list.
			insert = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, " + 
				"is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, " +
				"low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins) " + 
				"values ('[code]', '[description]', '[id]', [is_ontology_rewriting_enabled], [is_ontology_rewriting_shown], " + 
				"[is_mapping_rewriting_shown], [results_per_page_size], " +
				"[is_query_results_directly_exported], [query_state], [ontology_rewriting_state], " +
				"[high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], " +
				"[evaluation_state], [export_file_path], [is_export_file_available], [user_rec_ins])";			
			insert = insert.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			insert = insert.replace("'[code]'", "?");
			insert = insert.replace("'[description]'", "?");
			insert = insert.replace("'[id]'", "?");
			insert = insert.replace("[is_ontology_rewriting_enabled]", "" + isOntologyRewritingEnabled);
			insert = insert.replace("[is_ontology_rewriting_shown]", "" + isOntologyRewritingShown);
			insert = insert.replace("[is_mapping_rewriting_shown]", "" + isMappingRewritingShown);
			insert = insert.replace("[results_per_page_size]", "" + resultsPerPageSize);
			insert = insert.replace("[is_query_results_directly_exported]", "" + isQueryResultsDirectlyExported);
			insert = insert.replace("[query_state]", "" + queryState);
			insert = insert.replace("[ontology_rewriting_state]", "" + ontologyRewritingState);
			insert = insert.replace("[high_level_unfolding_state]", "" + highLevelUnfoldingState);
			insert = insert.replace("[optimizer_state]", "" + optimizerState);
			insert = insert.replace("[low_level_unfolding_state]", "" + lowLevelUnfoldingState);
			insert = insert.replace("[evaluation_state]", "" + evaluationState);
			insert = insert.replace("[export_file_path]", "?");
			insert = insert.replace("[is_export_file_available]", "" + isExportFileAvailable);
			insert = insert.replace("[user_rec_ins]", "?");
			logger.debug("Query: " + insert);
			PreparedStatement stmt = prepareMonitorStatement(insert, Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, code);
			stmt.setString(2, description);
			stmt.setString(3, id);
			stmt.setString(4, exportFilePath);
			stmt.setString(5, user);
			int res = stmt.executeUpdate();
			int newId = -1;
			if (res > 0) {
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId=rs.getInt(1);
				}
			}
			stmt.close();
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage()) ;
			logger.error("SQL-CODE: " + insert) ;
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Catalog form of the plain record. createNewSelectQueryRecordForConstruct uses it to make the
	 * select queries behind a construct query. is_sql_evaluation_disabled is fixed at 0, and
	 * createNewQueryRecordNoSQLEval is the variant that lets the caller choose it.
	 */
	@Override
	public int createNewQueryRecord(String code, String description, String id 
			 , String catid
			 , int isOntologyRewritingEnabled
			 , int isOntologyRewritingShown, int isMappingRewritingShown, int resultsPerPageSize
			 , int isQueryResultsDirectlyExported 
			 , int queryState, int ontologyRewritingState
			 , int highLevelUnfoldingState, int optimizerState
			 , int lowLevelUnfoldingState, int evaluationState
			 , String exportFilePath
			 , int isExportFileAvailable
			 , String user) {		
		String insert = "";
		try {
			// Non-boolean record with catid and is_sql_evaluation_disabled. Its bound parameters
			// number six, as in the boolean catid overload.
			insert = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, is_sql_evaluation_disabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, " + 
				"is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, " +
				"low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins) " + 
				"values ('[code]', '[description]', '[id]', '[catid]', [is_ontology_rewriting_enabled], [is_sql_evaluation_disabled], [is_ontology_rewriting_shown], " + 
				"[is_mapping_rewriting_shown], [results_per_page_size], " +
				"[is_query_results_directly_exported], [query_state], [ontology_rewriting_state], " +
				"[high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], " +
				"[evaluation_state], [export_file_path], [is_export_file_available], [user_rec_ins])";			
			insert = insert.replace("[OBDA_QUERY_RECORD_TABLE_NAME]", "OBDA_QUERY_RECORD");
			insert = insert.replace("'[code]'", "?");
			insert = insert.replace("'[description]'", "?");
			insert = insert.replace("'[id]'", "?");
			insert = insert.replace("'[catid]'", "?");
			insert = insert.replace("[is_ontology_rewriting_enabled]", "" + isOntologyRewritingEnabled);
			insert = insert.replace("[is_sql_evaluation_disabled]", "0");
			insert = insert.replace("[is_ontology_rewriting_shown]", "" + isOntologyRewritingShown);
			insert = insert.replace("[is_mapping_rewriting_shown]", "" + isMappingRewritingShown);
			insert = insert.replace("[results_per_page_size]", "" + resultsPerPageSize);
			insert = insert.replace("[is_query_results_directly_exported]", "" + isQueryResultsDirectlyExported);
			insert = insert.replace("[query_state]", "" + queryState);
			insert = insert.replace("[ontology_rewriting_state]", "" + ontologyRewritingState);
			insert = insert.replace("[high_level_unfolding_state]", "" + highLevelUnfoldingState);
			insert = insert.replace("[optimizer_state]", "" + optimizerState);
			insert = insert.replace("[low_level_unfolding_state]", "" + lowLevelUnfoldingState);
			insert = insert.replace("[evaluation_state]", "" + evaluationState);
			insert = insert.replace("[export_file_path]", "?");
			insert = insert.replace("[is_export_file_available]", "" + isExportFileAvailable);
			insert = insert.replace("[user_rec_ins]", "?");
			logger.debug("Query: " + insert);
			PreparedStatement stmt = prepareMonitorStatement(insert, Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, code);
			stmt.setString(2, description);
			stmt.setString(3, id);
			stmt.setString(4, catid);
			stmt.setString(5, exportFilePath);
			stmt.setString(6, user);
			int res = stmt.executeUpdate();
			int newId = -1;
			if (res > 0) {
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId=rs.getInt(1);
				}
			}
			stmt.close();
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage()) ;
			logger.error("SQL-CODE: " + insert) ;
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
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
		// Unlike the catid overload of createNewQueryRecord, this variant takes
		// is_sql_evaluation_disabled from the caller. getQueryRecord, getReadyQueries and the
		// other record readers copy that column back into the record.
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
			// The plain Statement only provides the connection for prepareStatement. It is closed
			// after the prepared statement, once the key has been read.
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


	/**
	 * Records a query whose results go to a database. Only code, description, id, the rewriting
	 * flag, page size, export data and user are set. The stage state columns stay NULL, and
	 * export_to_db_data is read back only by getReadyQueries.
	 */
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

	
	
	
	/**
	 * Catalog form of the export-to-database record. Apart from catid and the shifted parameter
	 * indexes it behaves like the overload above, including the -1 result when no key comes back.
	 */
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

	

	/**
	 * One of the three deletes run by deleteQueryInfoAndLog. cleanPendingQueries and
	 * deleteLogsAndInfosOfConstructSelectQueries also reach it. The record row and its details are
	 * not touched.
	 */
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

	
	/**
	 * Removes every info element of the qid whatever its thread type, so result rows, rewritings
	 * and SQL infos all go. deleteResultsOfSelectQuery is the narrower delete that removes only
	 * thread type 4.
	 */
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

	
	/**
	 * Deletes the error element rows but leaves has_errors on the record unchanged, so the flag
	 * can still read 1 after its elements are gone.
	 */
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

	
	/**
	 * Full, unpaged read of one thread type's info rows. The SQL has no order by, so rows come in
	 * the order MySQL returns them, and the index-based overload of this method picks from that
	 * list.
	 */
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

	
	/**
	 * Paged form used by getResults for result pages. Without an order by, each page boundary
	 * follows the server's row order for this qid and thread type.
	 */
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

	
	/**
	 * getAvailableRowsCount uses this count to cut the last result page at the real number of
	 * rows.
	 */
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


	/**
	 * Counts every record row, including boolean and export-to-database records and records of
	 * every state and user.
	 */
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


	/**
	 * isSelectIdDuplicated scans this list, so it must cover every record row, which the
	 * unfiltered select ensures.
	 */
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
	
	
	/**
	 * Differs from getQueryRecordsByCatalogId in two ways: it does not filter on the inserting
	 * user, and it returns ids instead of loaded records.
	 */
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
		return getQueryThreadInfo(qid, threadType).get(idx);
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

	
	/**
	 * Counts the error rows of one thread type. getQueryErrorsCount counts them across all thread
	 * types.
	 */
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

	/**
	 * Same pattern as the info version: the whole list is loaded on each call. Because it is
	 * ordered by qeeid descending, idx 0 is the latest error of that thread type.
	 */
	@Override
	public QueryErrorElement getQueryThreadError(int qid, int threadType, int idx) {
		return getQueryThreadError(qid, threadType).get(idx);
	}

	/**
	 * Gives the same number as getQueryLogCount. Both count every log row of the qid across all
	 * thread types.
	 */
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
		// The list is ordered by qlmid descending, so idx 0 is the newest message. An idx outside
		// the list throws IndexOutOfBoundsException.
		return getQueryLogMessage(qid).get(idx);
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

		// Builds each message with its ids, level and insert time. more_text and thread_type stay
		// in the row and are not copied into the returned objects.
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

				// JDBC getInt returns 0 for SQL NULL. Messages written by createLogMessage have no
				// qeeid or qieid, so both come back as 0.
				qlm.setQeeid(rs.getInt("qeeid"));
				qlm.setQieid(rs.getInt("qieid"));

				qlm.setQlmid(qlmid);
				qlm.setQid(qid);
				// Calendar.getInstance uses the default time zone. setTime then places the stored
				// timestamp in that calendar.
				Calendar ts = Calendar.getInstance();
				ts.setTime(rs.getTimestamp("date_rec_ins"));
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
			// Quotes are doubled before backslashes, so a message a'b\c is written as a''b\\c
			// inside the literal. A null message throws NullPointerException here, which the
			// SQLException handler does not catch.
			insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\") + "");
			// A null text is stored as an empty string, while the returned object still holds the
			// null.
			insert = insert.replace("[more_text]", (text != null ?text.replace("'", "''").replace("\\", "\\\\"):"") + "");
			insert = insert.replace("[level]", level + "");
			insert = insert.replace("[thread_type]", threadType + "");

			logger.debug("Query: "+insert);
			
			Statement stmt = this.createStatement();
			
			// This is the plain Statement form of asking for keys. Without RETURN_GENERATED_KEYS,
			// getGeneratedKeys would yield no qlmid.
			int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);

			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next()){
					newId = rs.getInt(1);
				}
			}
			
			stmt.close();
			
			// The returned object holds the caller's unescaped message and text. Level, thread
			// type and insert time are not copied into it.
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

	/**
	 * Writes an error entry linked to qee's id. The text argument reaches only the returned
	 * object, while the row's more_text is qee's stack trace.
	 */
	@Override
	public QueryLogMessage createErrorLogMessage(int qid, int threadType, String message, String text, QueryErrorElement qee) {
		
		String insert = "";
		try {
			insert = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, qeeid, thread_type) values ([qid], '[message]', '[more_text]', [level], [qeeid], [thread_type])";		
			insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
			insert = insert.replace("[qid]", qid + "");
			insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\") + "");
			// The level is fixed at 3 here, while createInfoLogMessage fixes it at 0.
			insert = insert.replace("[level]", "3");
			// qee must carry a non-null stack trace. createErrorElement always sets one from
			// getStackTrace, which returns either the rendered text or an empty string.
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

	/**
	 * Writes an info entry that points at qie's id, with an empty more_text. createInfoElement
	 * calls this after each insert except for the evaluation thread.
	 */
	@Override
	public QueryLogMessage createInfoLogMessage(int qid, int threadType, String message, QueryInfoElement qie) {
		
		String insert = "";
		try {
			insert = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, qieid, thread_type) values ([qid], '[message]', '[more_text]', [level], [qieid], [thread_type])";		
			insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
			insert = insert.replace("[qid]", qid + "");
			insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\") + "");
			insert = insert.replace("[level]", "0");
			insert = insert.replace("[more_text]", "");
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
			// A null message is stored as the text --null--, so readers of this table never get
			// SQL NULL as a message.
			if(message == null)
				message = "--null--";
			insert = "insert into [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME](qid, message, thread_type) values ([qid],'[message]', [thread_type])";		
			insert = insert.replace("[OBDA_QUERY_INFO_ELEMENT_TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
			insert = insert.replace("[qid]", qid + "");
			insert = insert.replace("[thread_type]", threadType + "");

			// Escaping runs after the table, qid and thread tokens are filled and before [message]
			// is replaced. No later replace runs over the message, so bracketed text inside it
			// stays as written.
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
			// The returned element carries the escaped and possibly shortened message, not the
			// text the caller passed. Its thread type is left unset.
			qie.setMessage(message);

			// No log message for the evaluation thread
			if(threadType != EVALUATION_THREAD){
				// The log text is the label from getThreadName followed by a fixed phrase, such as
				// "REWRITING_THREAD added new info element".
				createInfoLogMessage(qid, threadType, getThreadName(threadType) + " added new info element", qie);
			}
			
			return qie; 

		} catch (SQLException e) {
			logger.error("SQL-ERROR: "+e.getMessage());
			logger.error("SQL-CODE: "+insert);
			throw new RuntimeException("SQLError: "+e.getMessage(), e);
		}
		
	}


	/**
	 * Turns a thread type constant into a label for log text. Any value not matched below becomes
	 * MAIN_THREAD.
	 */
	private String getThreadName(int i) {
		if(i == REWRITING_THREAD){
			return "REWRITING_THREAD";
		}else if(i == HIGH_LEVEL_UNFOLDING_THREAD){
			return "HIGH_LEVEL_UNFOLDING_THREAD";
		}else if(i == OPTIMIZING_THREAD){
			return "OPTIMIZING_THREAD";
		}else if(i == LOW_LEVEL_UNFOLDING_THREAD){
			return "LOW_LEVEL_UNFOLDING_THREAD";
		}else if(i == EVALUATION_THREAD){
			return "EVALUATION_THREAD";
		}else{
			return "MAIN_THREAD";
		}
	}

	/**
	 * Records an error in three writes: the element row, a log entry that points at it, then
	 * has_errors = 1 on the record. A failure in a later write throws and leaves the earlier rows
	 * in place.
	 */
	@Override
	public QueryErrorElement createErrorElement(int qid, int threadType, Throwable t, String message) {
		String insert = "";
		try {
			if(message == null)
				message = "--null--";

			// Rendered once and used for the row, the returned element and, through
			// createErrorLogMessage, the log entry's more_text.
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
			// Unlike createInfoElement, the returned element keeps the caller's unescaped message,
			// because the escaped copy was only built inline for the SQL.
			qee.setMessage(message);
			// The Throwable itself lives only in the returned object. getQueryThreadError and
			// getQueryErrors rebuild elements from rows and cannot restore it.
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

	/**
	 * Builds a readable trace: a ThrowableType line, a Message line, then one line per stack frame
	 * from StackTraceElement.toString. A null Throwable throws inside the try and yields an empty
	 * string. Causes and suppressed exceptions are not included.
	 */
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

	/**
	 * Deletes the qid's rows from each table in IOBDAQueryMonitor.databaseTables, one statement
	 * per table. A table whose delete fails is logged and the loop goes on. The result is 1 if any
	 * table failed, 0 otherwise.
	 */
	@Override
	public int purgeQueryMonitoInfo(int qid){


		String delete;

		boolean error = false;

		for(String table : IOBDAQueryMonitor.databaseTables){
			logger.info("Removing table "+table);

			try {
				Statement stmt = this.createStatement();

				delete = getDeleteFromTableStatementWithId(table, qid);

				try {
					stmt.executeUpdate(delete);
				} catch (SQLException e) {
					// Closing before the rethrow keeps the statement from staying open when the
					// delete fails. The outer catch then marks the error and moves to the next
					// table.
					stmt.close();
					throw e;
				}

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

	/**
	 * Removes logs, then infos, then errors for qid and keeps the record row. The first failure
	 * skips the remaining deletes and is reported as a return value of 1 instead of an exception.
	 */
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

	/**
	 * The table name is inserted as text with no quoting, so it must be the bare name of a table
	 * that has a qid column.
	 */
	private String getDeleteFromTableStatementWithId(String table, int qid){

		String q = "delete from [TABLE_NAME] where qid = [qid]";

		q = q.replace("[TABLE_NAME]", table);
		q = q.replace("[qid]",qid+"");


		return q;
	}

	/**
	 * getQueryRecordById takes the record with the highest qid, so when several records share the
	 * id, only that one record's rows are deleted.
	 */
	@Override
	public int purgeQueryMonitoInfoById(String id){

		QueryRecord qr = this.getQueryRecordById(id);

		return this.purgeQueryMonitoInfo(qr.getQid()); 
	}

	/**
	 * Drops each listed table. A table that is missing only causes a logged error, so this also
	 * runs on a partly built database.
	 */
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

	/**
	 * Creates each listed table that getCreateTableStatement knows. An unknown name gets a
	 * warning, and a create that fails, for example because the table already exists, is logged
	 * and the loop continues.
	 */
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

  @Override
  public String getCreateTableStatement(String tableName) {
    // Stays null for any name not matched below. createDatabaseStructure turns that into a
    // warning.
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
      // Construct record table. current_results_page starts at -1 like the select table, so -1
      // also means no page has been read here.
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

  /**
   * Loads one record with its columns mapped, then its details from the detail table. Of the
   * record readers here, only this one sets the insert date, the timestamp and the details.
   * export_to_db_data is not read.
   */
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
        // Only name and value are copied. There is no order by, so details come in the server's
        // row order.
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
      // The id is bound as a parameter, so quotes or backslashes in it need no escaping.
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

  /**
   * Both filters are bound parameters. Rows whose catid is NULL never match, because "=" is never
   * true for NULL.
   */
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

  /**
   * Any state can be asked for despite the method name. cleanPendingQueries calls it for both the
   * ready and the running states.
   */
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

  /**
   * Only the database row changes. The QueryRecord object passed in keeps its old state, so a
   * caller that reads it afterwards sees the earlier value.
   */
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
      // return leaves the method at the first record found in the finished state, so records after
      // it in the list are not flagged.
      if (act.getQueryState() == QUERY_STATE_FINISHED) {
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
      // Only state 2 records are considered, the same state getRunningQueriesById uses, so a stop
      // flag on a record in any other state is not returned here.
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
    // Of several records sharing this id, the one with the highest qid supplies both the page size
    // and the rows.
    QueryRecord qr = getQueryRecordById(query_id);
    int count = getAvailableRowsCount(qr.getQid());
    // The page size comes from the stored record. A size of 0 makes both indexes 0 and returns an
    // empty page.
    int pageSize = qr.getResultsPerPageSize();
    List<String> page = new LinkedList<String>();
    // With page_number 2, a page size of 50 and 120 stored rows, start is 100 and end 150 is cut
    // to 120, so 20 rows are read. When start is at or past the row count, the length passed to
    // getResults is zero and the page comes back empty.
    int startPageIdx = page_number * pageSize;
    int endPageIdx = (page_number + 1) * pageSize;
    if (count < endPageIdx) {
      endPageIdx = count;
    }
    if (endPageIdx < startPageIdx) {
      endPageIdx = startPageIdx;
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

  /**
   * Pages a select query's results by its numeric qid instead of its string id, and does not write
   * current_results_page back.
   */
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
	
	/**
	 * Offset and length go straight to the limit clause with no cut to the row count. A range past
	 * the end yields fewer rows or none, and current_results_page is not updated.
	 */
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
		List<QueryInfoElement> qies = getQueryThreadInfo(qid, EVALUATION_THREAD, start, length);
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
		count = getQueryThreadInfoSize(qid, EVALUATION_THREAD);
		return count;
	}
	
	/**
	 * Reads results_per_page_size of the newest record with this id. An unknown id yields whatever
	 * an unfilled record holds.
	 */
	@Override
	public int getQueryResultPerPage(String query_id) {
		QueryRecord qr = getQueryRecordById(query_id);
		return qr.getResultsPerPageSize();
	}

	/**
	 * The string id is resolved to the newest record's qid first, and the rows of that qid are
	 * counted.
	 */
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
		List<QueryInfoElement> qies = getQueryThreadInfo(qid, REWRITING_THREAD);
		for(int i=0; i<qies.size(); i++) {
			rew.add(qies.get(i).getMessage());
		}
		return rew;
	}

	@Override
	public List<String> getMappingRewriting(int qid) {
		List<String> rew = new LinkedList<String>();
		// The mapping rewriting is read from the rows with thread type 3.
		List<QueryInfoElement> qies = getQueryThreadInfo(qid, LOW_LEVEL_UNFOLDING_THREAD);
		for(int i=0; i<qies.size(); i++) {
			rew.add(qies.get(i).getMessage());
		}
		return rew;
	}

	@Override
	public List<String> getMappingViewRewriting(int qid) {
		List<String> rew = new LinkedList<String>();
		// The mapping view rewriting is read from the rows with thread type 2.
		List<QueryInfoElement> qies = getQueryThreadInfo(qid, OPTIMIZING_THREAD);
		for(int i=0; i<qies.size(); i++) {
			rew.add(qies.get(i).getMessage());
		}
		return rew;
	}

	/**
	 * Writes the editable fields of qr back to its row by qid. States, flags, catalog id, user and
	 * export data are left as they are.
	 */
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
			// limit 10 keeps the probe small. Only whether the select succeeds matters, so its
			// rows are never read.
			String select = "select * from " + table + " limit 10";
			// Any SQLException from the probe select is taken to mean the table must be created.
			// If creation also fails, setup stops with a MastroException and later tables are not
			// checked.
			try {
				Statement stmt = createStatement();
				try {
					stmt.executeQuery(select);
				} finally {
					stmt.close();
				}
			} catch (SQLException e) {
				// the table is missing or unreadable: create it
				String create = getCreateTableStatement(table);
				try {
					Statement stmt2 = createStatement();
					try {
						stmt2.executeUpdate(create);
					} finally {
						stmt2.close();
					}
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
		List<QueryRecord> pending = getReadyQueries(QUERY_STATE_READY);
		int qid;

		for (int i=0; i<pending.size(); i++) {
			logger.info("Resetting pending query " + pending.get(i).getId() + "(" + pending.get(i).getQid() + ")");
			qid = pending.get(i).getQid();
			// Info and log rows are deleted before the state is reset to 0, so a query that runs
			// again does not mix old and new rows.
			deleteQueryInfoAndLog(qid);
			updateQueryRecord(qid, new String [] {"query_state"}, new String [] {QUERY_STATE_DISABLED + ""}, new boolean [1]);
		}

		// Both lists are fetched before any reset. A record whose state changes in between is
		// handled according to the state it had when it was read.
		List<QueryRecord> interrupted = getReadyQueries(QUERY_STATE_RUNNING);
		for (int i=0; i<interrupted.size(); i++) {
			logger.info("Resetting interrupted query " + interrupted.get(i).getId() + "(" + interrupted.get(i).getQid() + ")");
			qid = interrupted.get(i).getQid();
			deleteQueryInfoAndLog(qid);
			updateQueryRecord(qid, new String [] {"query_state"}, new String [] {QUERY_STATE_DISABLED + ""}, new boolean [1]);
		}
		
	}
	
	@Override
	public List<String> getQueryHead(String query_id) {
		QueryRecord qr = getQueryRecordById(query_id);
		String sparql = qr.code;
		
		// The stored code is parsed as SPARQL 1.1. ASK queries have no result variables, so a
		// single synthetic column name is returned in their place.
		SPARQLParser parser = SPARQLParser.createParser(Syntax.syntaxSPARQL_11);
		// A query that does not parse raises Jena's unchecked exception.
		// exportCurrentResultsToFile catches only IO, SQL and JSON failures, so it passes that
		// exception on unchanged.
		Query q = parser.parse(new Query(), sparql);
		if (q.isAskType()) {
			List<String> ask = new LinkedList<String>();
			ask.add("ASK_RESULT");
			return ask;
		}
		// For a SELECT these are the projected variable names in query order, which
		// exportCurrentResultsToFile writes as its header line.
		return q.getResultVars();
	}
	
	/**
	 * Counts error rows across every thread type. getQueryThreadErrorSize counts one thread type
	 * only.
	 */
	@Override
	public int getQueryErrorsCount(int qid) {
		String select = "select count(*) from [TABLE_NAME] where qid = [qid]"; 
		select = select.replace("[TABLE_NAME]", "OBDA_QUERY_ERROR_ELEMENT");
		select = select.replace("[qid]", qid + "");
		try {
		Statement stmt = createStatement();
		ResultSet rs = stmt.executeQuery(select);
		// count(*) always yields one row. The 0 fallback only covers an empty result set.
		int count = rs.next() ? rs.getInt(1) : 0;
		stmt.close();
		return count;
		} catch (SQLException e) {
			throw new RuntimeException("Error counting query errors", e);
		}
	}
	
	/**
	 * Same count as getQueryThreadInfoSize, built without an order by and without debug logging.
	 */
	@Override
	public int getQueryInfoElementCount(int qid, int threadType) {
		String select = "select count(*) from [TABLE_NAME] where qid = [qid] and thread_type = [thread_type]"; 
		select = select.replace("[TABLE_NAME]", "OBDA_QUERY_INFO_ELEMENT");
		select = select.replace("[qid]", qid + "");
		select = select.replace("[thread_type]", threadType + "");
		try {
			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(select);
			int count = rs.next() ? rs.getInt(1) : 0;
			stmt.close();
			return count;
		} catch (SQLException e) {
			throw new RuntimeException("Error counting query errors", e);
		}
	}
	
	@Override
	public List<QueryErrorElement> getQueryErrors(int qid, int start, int length) {
		String insert = "";
		try {
		List<QueryErrorElement> list = new LinkedList<QueryErrorElement>();
		
		// The page of error rows from start, at most length of them, highest qeeid first.
		insert = "select * from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] order by qeeid desc limit [START],[LENGTH]";
		insert = insert.replace("[OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_QUERY_ERROR_ELEMENT");
		insert = insert.replace("[qid]", qid + "");
		insert = insert.replace("[START]", start + "");
		insert = insert.replace("[LENGTH]", length + "");
		logger.debug("Query: " + insert);
		Statement stmt = createStatement();
		ResultSet rs = stmt.executeQuery(insert);
		
		while (rs.next()) {
			String message = rs.getString("message");
			int qeeid = rs.getInt("qeeid");
			
			String stackTrace = rs.getString("stack_trace");
			// The thread type is read from each row here, because this query is not filtered by
			// thread type.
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
			int count = rs.next() ? rs.getInt(1) : 0;
			stmt.close();
				
			return count;
		} catch (SQLException e) {
			throw new RuntimeException("Error counting query log records", e);
		}
	}
	
	@Override
	public List<QueryLogMessage> getQueryLog(int qid, int start, int length) {
		String insert = "";
		try {
		List<QueryLogMessage> list = new LinkedList<QueryLogMessage>();
		
		// There is no limit clause. Every log row of the qid is read and only the requested window
		// is kept, so the cost grows with the whole log, not with the page size.
		insert = "select * from [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME] where qid = [qid] order by qlmid desc";
		insert = insert.replace("[OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_QUERY_LOG_MESSAGE");
		insert = insert.replace("[qid]", qid + "");
		logger.debug("Query: " + insert);
		Statement stmt = createStatement();
		ResultSet rs = stmt.executeQuery(insert);
		// counter numbers the rows from 0 in newest-first order. start=10 and length=5 keep
		// counters 10 to 14, the 11th to 15th newest messages.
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
				ts.setTime(rs.getTimestamp("date_rec_ins"));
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

	/**
	 * Writes qr's stored result rows to a semicolon-separated file: a header line from
	 * getQueryHead, then one quoted line per result row. Rows are read directly from the info
	 * table in one pass, with no paging.
	 */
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
			
			// The header is looked up through qr's string id, which resolves to the newest record
			// carrying that id, and its code is parsed again.
			List<String> header = getQueryHead(qr.getId());
			
			// FileWriter creates or truncates the file here, before any row is read, and writes in
			// the platform default charset.
			final BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			try {
			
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
			try {
			// There is no order by, so file lines follow the server's row order for this qid.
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
			 
			 // The final flush covers the rows after the last periodic flush, before the writer is
			 // closed.
			 writer.flush();
			} finally {
			 stmt.close();
			}
			 
			} finally {
			 writer.close();
			}
			 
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
		return getQueryThreadInfo(qid, EVALUATION_THREAD_SQL_INFO);
	}

	/**
	 * The description argument is not stored. The select record gets a fixed description that
	 * names the construct's cqid.
	 */
	@Override
	public int createNewSelectQueryRecordForConstruct(int cqid,
			String code, String description, String id, String catid) {
		// Positional values below: rewriting enabled 1, rewriting shown 0, mapping shown 0, 100
		// results per page, not exported directly, query state 1, all stage states 0, empty export
		// path, no export file, user MASTRO.
		int selqid;
		try {
			selqid = createNewQueryRecord(code,
					"related to construct query with cqid=" + cqid,
					id, catid,
					1, 0, 0, 100, 0, 1, 0, 0, 0, 0, 0, "", 0, "MASTRO");
			// The construct detail row needs selqid, so the select record is created first. The
			// value returned is the detail row's id, not selqid.
			return insertConstructQueryRecordDetail(cqid, selqid);
		} catch (Exception e) {
			throw new RuntimeException(
					"Problem while inserting query record for CONSTRUCT query with cqid="
							+ cqid, e);
		}
	}

	/**
	 * Inserts the construct record with all seven values bound, queryState as an int, so quotes or
	 * backslashes in the text fields need no escaping.
	 */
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
	
	/**
	 * The path is quoted, so it is bound as a parameter, and quotes or backslashes in it need no
	 * escaping.
	 */
	@Override
	public int setConstructResultFilePath(int cqid, String filePath) {
		return updateConstructQueryRecord(cqid,
				new String[] { "result_file_path" },
				new String[] { filePath }, new boolean[] {true});
	}
	
	/**
	 * The state is unquoted and written into the SQL as a decimal number.
	 */
	@Override
	public int setConstructQueryState(int cqid, int queryState) {
		return updateConstructQueryRecord(cqid,
				new String[] { "query_state" },
				new String[] { queryState + "" }, new boolean[1]);
	}
	
	@Override
	public List<ConstructQueryRecord> getConstructReadyQueries() {
		// Ready construct queries are those with query_state 1.
		return getConstructQueriesByState(QUERY_STATE_READY);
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

	/**
	 * Borrows a Statement only to reach its Connection, then closes it; the returned
	 * PreparedStatement comes from the Connection, and the caller must close it.
	 */
	private PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		Statement stmt = createStatement();
		try {
			return stmt.getConnection().prepareStatement(sql, autoGeneratedKeys);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Binds only the entries whose quote flag is set, numbering placeholders from 1 in field
	 * order. This matches the order in which the assignment list emits "?". For example, quote
	 * {false, true, true} binds values[1] at 1 and values[2] at 2, while values[0] is never bound.
	 */
	private static void bindQuotedValues(PreparedStatement stmt, int count, String[] values, boolean[] quote) throws SQLException {
		int index = 1;
		for (int i = 0; i < count; i++) {
			if (quote[i]) {
				stmt.setString(index++, values[i]);
			}
		}
	}

	@Override
	public void requestConstructQueryStop(String queryID) {
		// Only records whose query_state is 2 are returned, and several records may share one
		// queryID.
		List<ConstructQueryRecord> toStop = getRunningConstructQueriesById(queryID);
		for (int i = 0; i < toStop.size(); i++) {
			ConstructQueryRecord act = toStop.get(i);
			// A finished record is skipped and the loop goes on to the rest of the list.
			// requestQueryStop instead returns at the first finished record.
			if (act.getQueryState() != QUERY_STATE_FINISHED) {
				// "1" is unquoted, so it is written as a numeric literal rather than bound.
				updateConstructQueryRecord(act.getCqid(), new String[]{"stop_requested"}, new String[]{"1"}, new boolean[]{false});
			}
		}
	}

	@Override
	public List<String> getConstructQueryIds() {
		String select = "";
		try {
			List<String> l = new LinkedList<String>();
			select = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]";
			select = select.replace("[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD");
			logger.debug("Query: " + select);
			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(select);
			while (rs.next()) {
				// Returns the id of every record, so an id shared by several records appears more
				// than once.
				l.add(rs.getString("id"));
			}
			stmt.close();
			return l;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + select);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}

	private List<ConstructQueryRecord> getRunningConstructQueriesById(String queryID) {
		try {
			List<ConstructQueryRecord> qrs = new LinkedList<ConstructQueryRecord>();
			// queryID is bound as a parameter; the table name and state are fixed text.
			String select = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and id = ?";
			select = select.replace("[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD");
			select = select.replace("[query_state]", "2");
			logger.debug("Query: " + select);
			PreparedStatement stmt = prepareStatement(select, Statement.NO_GENERATED_KEYS);
			stmt.setString(1, queryID);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				logger.debug("Fetching running query: " + rs.getInt("cqid") + "; " + rs.getString("id"));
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
			throw new RuntimeException("Cannot create statement ", e);
		}
	}

	@Override
	public int updateConstructQueryRecord(int cqid, String[] fields, String[] values, boolean[] quote) {
		try {
			// fields, values and quote must be parallel arrays with at least one entry; an empty
			// fields array fails here with ArrayIndexOutOfBoundsException. Unquoted values are
			// pasted into the SQL text as they are, so they must already be valid SQL expressions.
			// For example, fields {"stop_requested", "description"}, values {"1", "x"} and quote
			// {false, true} give "stop_requested = 1, description = ?", with "x" bound at 1.
			String fieldAssignList = fields[0]+" = "+(quote[0] ? "?" : values[0]);
			for (int i = 1; i < fields.length; i++) {
				fieldAssignList += ", "+fields[i]+" = "+(quote[i] ? "?" : values[i]);
			}
			String update = "update [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] set [field_assign_list] where cqid = [cqid]";
			update = update.replace("[OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD");
			update = update.replace("[field_assign_list]", fieldAssignList);
			update = update.replace("[cqid]", ""+cqid);
			logger.debug("Query: "+update);
			PreparedStatement stmt = prepareStatement(update, Statement.NO_GENERATED_KEYS);
			bindQuotedValues(stmt, fields.length, values, quote);
			int res = stmt.executeUpdate();
			stmt.close();
			// Row count from executeUpdate. It is 0 when no construct record has this cqid.
			return res;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement ", e);
		}
	}
    
	/**
	 * Links select record selqid to construct cqid. Only the two keys are written, and the link's
	 * state and error columns take their schema defaults.
	 */
	@Override
	public int insertConstructQueryRecordDetail(int cqid, int selqid) {
		String insert = "";
		try {
			insert = "insert into [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME](cqid, selqid) values ([cqid], [selqid])";
			insert = insert.replace("[OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD_DETAIL");
			insert = insert.replace("[cqid]", ""+cqid);
			insert = insert.replace("[selqid]", ""+selqid);

			logger.debug("Query: " + insert);
			Statement stmt = createStatement();			
			int res = stmt.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS);
			// Returns the generated key, or -1 when nothing was inserted or no key came back.
			int newId = -1;
			if (res > 0) {
				ResultSet rs = stmt.getGeneratedKeys();
				if (rs.next()) {					
					newId = rs.getInt(1);
				}
			}
			stmt.close();			
			return newId;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + insert);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}

	@Override
	public int updateConstructQueryRecordDetail(int cqdetid, String[] fields, String[] values, boolean[] quote) {
		try {
			// Same parallel-array rule as updateConstructQueryRecord: at least one field, unquoted
			// values go into the SQL text verbatim.
			String fieldAssignList = fields[0]+" = "+(quote[0] ? "?" : values[0]);
			for (int i = 1; i < fields.length; i++) {
				fieldAssignList += ", "+fields[i]+" = "+(quote[i] ? "?" : values[i]);
			}
			String update = "update [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] set [field_assign_list] where cqdetid = [cqdetid]";
			update = update.replace("[OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD_DETAIL");
			update = update.replace("[field_assign_list]", fieldAssignList);
			update = update.replace("[cqdetid]", ""+cqdetid);
			logger.debug("Query: "+update);
			PreparedStatement stmt = prepareStatement(update, Statement.NO_GENERATED_KEYS);
			bindQuotedValues(stmt, fields.length, values, quote);
			// This is the count of rows changed, not a generated id.
			int newId = stmt.executeUpdate();
			stmt.close();
			return newId;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement ", e);
		}
	}
	
	/**
	 * Each linked select record is loaded in full through getQueryRecord, details included, so n
	 * links cost 2n + 1 queries.
	 */
	@Override
	public List<QueryRecord> getSelectQueriesForConstruct(int cqid) {
		try {
			List<QueryRecord> result = new LinkedList<QueryRecord>();
			String select = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] where cqid = [cqid]";
			select = select.replace("[OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD_DETAIL");
			select = select.replace("[cqid]", ""+cqid);
			
			logger.debug("Query: "+select);
			
			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(select);
			while (rs.next()) {
			    int currSelectQID = rs.getInt("selqid");
			    // One getQueryRecord call per detail row, made while this result set is still
			    // open. The order is whatever the database returns.
			    QueryRecord qr = getQueryRecord(currSelectQID);
			    result.add(qr);
			}
			
			stmt.close();
			return result;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement ", e);
		}
	}
	
	/**
	 * Runs four separate deletes keyed by cqid. An exception from one stops the rest.
	 */
	@Override
	public void purgeConstructQueryMonitorInfosAndLogs(int cqid) {
		// delete log messages
		deleteConstructQueryLogs(cqid);
		
		// delete query details
		deleteConstructQueryDetails(cqid);
		
		// delete error elements
		deleteConstructQueryErrors(cqid);
		
		// delete status infos elements
		deleteConstructQueryInfos(cqid);
	}

	/**
	 * The construct deletes key on cqid, the link column of the construct tables, not on qid.
	 */
	private void deleteConstructQueryLogs(int cqid) {
		String delete = "";
		try {
			delete = "delete from [TABLE_NAME] where cqid = [cqid]";
			delete = delete.replace("[TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_LOG_MESSAGE");
			delete = delete.replace("[cqid]", ""+cqid);
            logger.debug("Query: "+delete);
            Statement stmt = createStatement();
            stmt.executeUpdate(delete);
            stmt.close();
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + delete);
		    throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Removing the detail rows unlinks the select records from the construct. The select records
	 * and their own info, log and error rows stay in place.
	 */
	private void deleteConstructQueryDetails(int cqid) {
		String delete = "";
		try {
			delete = "delete from [TABLE_NAME] where cqid = [cqid]";
			delete = delete.replace("[TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD_DETAIL");
			delete = delete.replace("[cqid]", ""+cqid);
            logger.debug("Query: "+delete);
            Statement stmt = createStatement();
            stmt.executeUpdate(delete);
            stmt.close();
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + delete);
		    throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Removes the construct's error element rows. The has_errors flag on the construct record is
	 * not reset.
	 */
	private void deleteConstructQueryErrors(int cqid) {
		String delete = "";
		try {
			delete = "delete from [TABLE_NAME] where cqid = [cqid]";
			delete = delete.replace("[TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT");
			delete = delete.replace("[cqid]", ""+cqid);
            logger.debug("Query: "+delete);
            Statement stmt = createStatement();
            stmt.executeUpdate(delete);
            stmt.close();
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + delete);
		    throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Removes every info row of the construct whatever its thread type, result rows included.
	 */
	@Override
	public void deleteConstructQueryInfos(int cqid) {
		String delete = "";
		try {
			delete = "delete from [TABLE_NAME] where cqid = [cqid]";
			delete = delete.replace("[TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_INFO_ELEMENT");
			delete = delete.replace("[cqid]", ""+cqid);
            logger.debug("Query: "+delete);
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
	public void purgeConstructQuery(int cqid) {
		// Dependent rows are removed first and the record row itself last. A failure in any step
		// throws and skips the remaining deletes, so earlier deletions are kept.
		this.purgeConstructQueryMonitorInfosAndLogs(cqid);
		
		// delete each associated select query info
		this.deleteLogsAndInfosOfConstructSelectQueries(cqid);
		
		// delete the query record
		String delete = "";
		// Removes the construct record row itself, after its dependent rows.
		try {
			delete = "delete from [TABLE_NAME] where cqid = [cqid]";
			delete = delete.replace("[TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_RECORD");
			delete = delete.replace("[cqid]", ""+cqid);
            logger.debug("Query: "+delete);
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
	public ConstructQueryErrorElement createConstructErrorElement(int cqid, int threadType, Throwable t, String message) {
		String insert = "";
		try {
			// create a new error element with the provided data
			// then write the new error in the log.
			// then update the cq record to flag having errors
			if(message==null) {				
				// Null messages are stored as "--null--".
				message = "--null--";
			}
			String stackTrace = "";
			try{
				// A failure while rendering the stack trace is swallowed and leaves it empty, so
				// an error is still recorded.
				stackTrace = getStackTrace(t);
			}catch(Exception e){
				// nothing to do
				System.out.println();
			}
			// message and stack trace are bound as parameters, while cqid and threadType are ints
			// placed directly in the text.
			insert = "insert into [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME](cqid, message, stack_trace, thread_type) values ([cqid], ?, ?, [thread_type])";
			insert = insert.replace("[OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT");
			insert = insert.replace("[cqid]", ""+cqid);
			insert = insert.replace("[thread_type]", ""+threadType);
			
			logger.debug("Query: " + insert);
			// prepareStatement returns a statement on the same connection, prepared so that the
			// new cqeeid can be read back.
			PreparedStatement stmt = prepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, message);
			stmt.setString(2, stackTrace);
			int res = stmt.executeUpdate();
			// Stays -1 when no row was inserted or the driver returned no generated key.
			int newId = -1;
			if (res > 0) {
				ResultSet rs = stmt.getGeneratedKeys();
				if (rs.next()) {					
					newId = rs.getInt(1);
				}
			}
			stmt.close();			
			
			ConstructQueryErrorElement cqee = new ConstructQueryErrorElement();
			cqee.setCqeeid(newId);
			cqee.setCqid(cqid);
			cqee.setMessage(message);
			cqee.setStackTrace(stackTrace);	
			cqee.setThrown(t);
			
			// The element is inserted first so the log entry can refer to it. The has-errors flag
			// is set only after both writes succeed.
			this.createConstructErrorLogMessage(cqid, threadType, "Added new error element", "", cqee);
			
			this.setConstructHasErrors(cqid);
			
			return cqee;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + insert);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}

	@Override
	public List<ConstructQueryErrorElement> getConstructQueryErrorElements(int cqid) {
		try {
			List<ConstructQueryErrorElement> result = new LinkedList<ConstructQueryErrorElement>();
			String select = "select * from [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME] where cqid=[cqid]";
			select = select.replace("[OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT");
			select = select.replace("[cqid]", ""+cqid);
			logger.debug("Query: " + select);
			Statement stmt = createStatement();
			// There is no order by, so rows come in server order, unlike the select error readers
			// that sort by qeeid descending.
			ResultSet rs = stmt.executeQuery(select);
			
			while (rs.next()) {
				ConstructQueryErrorElement cqee = new ConstructQueryErrorElement();
				// Only the stored columns are restored; the original Throwable is not available
				// here.
				cqee.setCqeeid(rs.getInt("cqeeid"));
				cqee.setCqid(rs.getInt("cqid"));
				cqee.setMessage(rs.getString("message"));
				cqee.setStackTrace(rs.getString("stack_trace"));
				
				result.add(cqee);
			}
			stmt.close();
			return result;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement ", e);
		}
	}
	
	@Override
	public ConstructQueryLogMessage createConstructLogMessage(int cqid, int threadType, String message, String moreText, int level) {
		String insert = "";
		try {
			// store a new log message with the provided data
			if(message==null) {				
				// Null messages are stored as "--null--".
				message = "--null--";
			}

			insert = "insert into [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](cqid, message, more_text, level, cqeeid, thread_type) values ([cqid], ?, ?, [level], [cqeeid], [thread_type])";
			insert = insert.replace("[OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_LOG_MESSAGE");
			insert = insert.replace("[cqid]", ""+cqid);
			insert = insert.replace("[level]", ""+level);
			// Messages written through this method are never linked to an error element; cqeeid is
			// always stored as -1.
			insert = insert.replace("[cqeeid]", "-1");
			insert = insert.replace("[thread_type]", ""+threadType);
			
			logger.debug("Query: " + insert);
			PreparedStatement stmt = prepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, message);
			// moreText is bound as given and may be null.
			stmt.setString(2, moreText);
			int res = stmt.executeUpdate();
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
			cqlm.setLevel(level);
			cqlm.setMoreText(moreText);
			cqlm.setThreadType(threadType);
			
			return cqlm;
		} catch (SQLException e) {
			logger.error("SQL-ERROR: " + e.getMessage());
			logger.error("SQL-CODE: " + insert);
			throw new RuntimeException("SQLError: " + e.getMessage(), e);
		}
	}

	/**
	 * Unlike getQueryLogMessage, this reads more_text and thread_type back, but it does not read
	 * the insert time and applies no ordering.
	 */
	@Override
	public List<ConstructQueryLogMessage> getConstructQueryLogMessages(int cqid) {
		try {
			List<ConstructQueryLogMessage> result = new LinkedList<ConstructQueryLogMessage>();
			String select = "select * from [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME] where cqid=[cqid]";
			select = select.replace("[OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_LOG_MESSAGE");
			select = select.replace("[cqid]", ""+cqid);
			logger.debug("Query: " + select);
			Statement stmt = createStatement();
			ResultSet rs = stmt.executeQuery(select);
			
			while (rs.next()) {
				ConstructQueryLogMessage cqlm = new ConstructQueryLogMessage();
				cqlm.setCqlmid(rs.getInt("cqlmid"));
				cqlm.setCqid(rs.getInt("cqid"));
				cqlm.setMessage(rs.getString("message"));
				cqlm.setMoreText(rs.getString("more_text"));
				cqlm.setLevel(rs.getInt("level"));
				cqlm.setCqeeid(rs.getInt("cqeeid"));
				cqlm.setThreadType(rs.getInt("thread_type"));
				
				result.add(cqlm);
			}
			stmt.close();
			return result;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement ", e);
		}
	}

    /**
     * Loads every select record id and compares them in Java with String.equals, so a match must
     * be exact, case included. A null id throws NullPointerException on the first comparison.
     */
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

    
    /**
     * Returns 1 when the construct's own has_errors is set or any linked select record has
     * has_errors above 0, and 0 otherwise. The construct flag is checked first, so the select
     * records are loaded only when that flag is clear.
     */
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
                createConstructLogMessage(cqid, -1, "Problems while deleting results of select query with QID=" + qr.getQid(), "", ConstructQueryLogMessage.WARNING_LEVEL);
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
        // The select records are found through the construct detail rows, so this method finds
        // them only while those rows still exist.
        List<QueryRecord> qrs = getSelectQueriesForConstruct(cqid);
        // Infos, logs and errors are deleted in separate try blocks, so a failure in one step does
        // not skip the other two for the same query.
        qrs.forEach((qr) -> {
            try {
                deleteQueryInfo(qr.getQid());
            } catch (Exception e) {
                createConstructLogMessage(cqid, -1, "Problems while deleting infos of select query with QID=" + qr.getQid(), "", ConstructQueryLogMessage.WARNING_LEVEL);
            }
            try {
                deleteQueryLog(qr.getQid());
            } catch (Exception e) {
                createConstructLogMessage(cqid, -1, "Problems while deleting logs of select query with QID=" + qr.getQid(), "", ConstructQueryLogMessage.WARNING_LEVEL);
            }
            try {
                deleteQueryErrors(qr.getQid());
            } catch (Exception e) {
                createConstructLogMessage(cqid, -1, "Problems while deleting errors of select query with QID=" + qr.getQid(), "", ConstructQueryLogMessage.WARNING_LEVEL);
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
            // cqid is placed inside quotes. MySQL converts the string to a number when comparing
            // it with the int key.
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
        // Each ready construct record loses its logs, detail links, errors and infos and goes back
        // to state 0. Because the detail rows are deleted too, the reset record is no longer
        // linked to its select records. Running records get the same treatment below.
        List<ConstructQueryRecord> pending = getConstructReadyQueries();
        int cqid;

        for (int i = 0; i < pending.size(); i++) {
            cqid = pending.get(i).getCqid();
            logger.info("Resetting Construct pending query " + pending.get(i).getId() + "(" + cqid + ")");
            purgeConstructQueryMonitorInfosAndLogs(cqid);
            // One flag is passed per updated column, and new boolean[1] leaves it false.
            updateConstructQueryRecord(cqid, new String[]{"query_state"}, new String[]{"0"}, new boolean[1]);
        }

        List<ConstructQueryRecord> interrupted = getConstructQueriesByState(QUERY_STATE_RUNNING);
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
            // The qid argument is written to the cqid column.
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

    /**
     * getConstructAvailableRowsCount calls this to cut the last result page at the real number of
     * rows.
     */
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
        return getConstructQueryThreadInfoSize(cqid, CONSTRUCT_MAIN_QUERY_THREAD);
    }

    @Override
    public List<String> getConstructQueryResultPage(String id, int page_number) {
        ConstructQueryRecord cqr = getConstructQueryRecordById(id);
        int count = getConstructAvailableRowsCount(cqr.getCqid());
        
        List<String> page = new LinkedList<>();

        //fetch 50 max number of lines
        int startPageIdx = page_number * OBDA_CONSTRUCT_QUERY_RESULT_PAGE_SIZE;
        int endPageIdx = (page_number + 1) * OBDA_CONSTRUCT_QUERY_RESULT_PAGE_SIZE;

        if (count < endPageIdx) {
            endPageIdx = count;
        }
        if (endPageIdx < startPageIdx) {
            endPageIdx = startPageIdx;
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
        List<ConstructQueryInfoElement> qies = getConstructQueryThreadInfo(cqid, CONSTRUCT_MAIN_QUERY_THREAD, start, length);
        List<String> rows = new LinkedList<>();
        for (ConstructQueryInfoElement qie : qies) {
            rows.add(qie.getMessage());
        }
        return rows;
    }

    /**
     * There is no order by, so the start and length window follows the server's row order for this
     * cqid.
     */
    @Override
    public List<ConstructQueryErrorElement> getConstructQueryErrors(int cqid, int start, int length) {
        String insert = "";
        try {
            List<ConstructQueryErrorElement> list = new LinkedList<>();
            insert = "select * from [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME] where cqid=[cqid] limit [START],[LENGTH]";
            insert = insert.replace("[OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT");
            insert = insert.replace("[cqid]", cqid + "");
            insert = insert.replace("[START]", start + "");
            insert = insert.replace("[LENGTH]", length + "");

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

    /**
     * Counts every error element of the construct. getConstructQueryErrors pages over the same
     * rows.
     */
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
            insert = "insert into [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](cqid, message, more_text, level, cqeeid, thread_type) values ([cqid],'[message]', '[more_text]',[level], [cqeeid], [thread_type])";
            insert = insert.replace("[OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME]", "OBDA_CONSTRUCT_QUERY_LOG_MESSAGE");
            insert = insert.replace("[cqid]", cqid + "");
            // Quotes are doubled before backslashes, so a'b\c is stored as a''b\\c inside the
            // literal and reads back as a'b\c.
            insert = insert.replace("[message]", message.replace("'", "''").replace("\\", "\\\\"));
            // moreText is escaped the same way. createConstructErrorElement passes an empty
            // string, which leaves the column empty.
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
            cqlm.setLevel(ConstructQueryLogMessage.ERROR_LEVEL);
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
