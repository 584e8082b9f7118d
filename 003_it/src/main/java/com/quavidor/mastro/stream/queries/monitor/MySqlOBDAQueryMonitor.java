package com.quavidor.mastro.stream.queries.monitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySqlOBDAQueryMonitor extends AbstractOBDAQueryMonitor {

	static Logger logger =  LoggerFactory.getLogger(MySqlOBDAQueryMonitor.class);

	private static final String DROP_TABLE_STATEMENT = "drop table [TABLE_NAME]";
	private static final String DELETE_FROM_TABLE_STATEMENT = "delete from [TABLE_NAME] where qid = [qid]";
	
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

	private static final String CREATE_OBDA_QUERY_RECORD_DETAIL_TABLE =	"create table [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME](" +
														            		"qdetid int primary key auto_increment, " +
														            		"qid int, " +
														            		"name varchar(255), " +
														            		"value text, " +
														            		"date_rec_ins timestamp default now())";

	private static final String INSERT_OBDA_QUERY_RECORD_DETAIL = "insert into [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME](qid, name, value) values ([qid], '[name]', '[value]')";

	private static final String INSERT_OBDA_QUERY_RECORD = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins) " +
																   "values ('[code]', '[description]', '[id]', [is_ontology_rewriting_enabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], '[export_file_path]', [is_export_file_available], '[user_rec_ins]')";
	
	private static final String INSERT_OBDA_BOOLEAN_QUERY_RECORD = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins, is_boolean) " +
			   "values ('[code]', '[description]', '[id]', [is_ontology_rewriting_enabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], '[export_file_path]', [is_export_file_available], '[user_rec_ins]', 1)";

	
	private static final String INSERT_OBDA_QUERY_RECORD_CATID = 	"insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, is_sql_evaluation_disabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins) " +
																	"values ('[code]', '[description]', '[id]', '[catid]', [is_ontology_rewriting_enabled], [is_sql_evaluation_disabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], '[export_file_path]', [is_export_file_available], '[user_rec_ins]')";


	private static final String INSERT_OBDA_BOOLEAN_QUERY_RECORD_CATID = 	"insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, is_sql_evaluation_disabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, results_per_page_size, is_query_results_directly_exported, query_state, ontology_rewriting_state, high_level_unfolding_state, optimizer_state, low_level_unfolding_state, evaluation_state, export_file_path, is_export_file_available, user_rec_ins, is_boolean) " +
			   														"values ('[code]', '[description]', '[id]', '[catid]', [is_ontology_rewriting_enabled], [is_sql_evaluation_disabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], [results_per_page_size], [is_query_results_directly_exported], [query_state], [ontology_rewriting_state], [high_level_unfolding_state], [optimizer_state], [low_level_unfolding_state], [evaluation_state], '[export_file_path]', [is_export_file_available], '[user_rec_ins]', 1)";

	
	private static final String INSERT_OBDA_QUERY_RECORD_EXPORT_TO_DB = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, is_ontology_rewriting_enabled, results_per_page_size, export_to_db_data, query_state, user_rec_ins) " +
																	    "values ('[code]', '[description]', '[id]', [is_ontology_rewriting_enabled], [results_per_page_size], '[export_to_db_data]',1, '[user_rec_ins]')";


	private static final String INSERT_OBDA_QUERY_RECORD_EXPORT_TO_DB_CATID = "insert into [OBDA_QUERY_RECORD_TABLE_NAME](code, description, id, catid, is_ontology_rewriting_enabled, results_per_page_size, export_to_db_data, query_state, user_rec_ins) " +
		   																	 "values ('[code]', '[description]', '[id]', '[catid]', [is_ontology_rewriting_enabled], [results_per_page_size], '[export_to_db_data]',1, '[user_rec_ins]')";


	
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

	private static final String CREATE_OBDA_QUERY_ERROR_ELEMENT_TABLE = 	"create table [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME](" +
														           				"qeeid int primary key auto_increment, " +
														           				"qid int, " +
														           				"message text, " +
														           				"stack_trace text, " +
														           				"thread_type int, " +
														           				"date_rec_ins timestamp default now(), " +
														           				"user_rec_ins varchar(64) default 'MASTRO')"; 

	private static final String CREATE_OBDA_QUERY_INFO_ELEMENT_TABLE = 	"create table [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME](" +
        																"qieid int primary key auto_increment, " +
        																"qid int, " +
        																"message mediumtext, " +
																		"thread_type int, " +
        																"date_rec_ins timestamp default now(), " +
        																"user_rec_ins varchar(64) default 'MASTRO')"; 


	private static final String INSERT_OBDA_QUERY_INFO_ELEMENT = "insert into [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME](qid, message, thread_type) values ([qid],'[message]', [thread_type])";

	private static final String INSERT_OBDA_QUERY_ERROR_ELEMENT = "insert into [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME](qid, message, stack_trace, thread_type) values ([qid],'[message]','[stack_trace]', [thread_type])";
	private static final String INSERT_OBDA_LOG_MESSAGE = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, thread_type) values ([qid],'[message]', '[more_text]',[level], [thread_type])";
	private static final String INSERT_OBDA_LOG_MESSAGE_QEE = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, qeeid, thread_type) values ([qid], '[message]', '[more_text]', [level], [qeeid], [thread_type])";
	private static final String INSERT_OBDA_LOG_MESSAGE_QIE = "insert into [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, qieid, thread_type) values ([qid], '[message]', '[more_text]', [level], [qieid], [thread_type])";
	private static final String SELECT_OBDA_QUERY_RECORD = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where qid = [qid]";
	private static final String SELECT_OBDA_QUERY_RECORD_DETAIL = "select * from [OBDA_QUERY_RECORD_DETAIL_TABLE_NAME] where qid = [qid]";
	private static final String SELECT_OBDA_QUERY_RECORD_BY_STATE = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state]";
	private static final String SELECT_OBDA_RUNNING_QUERY_RECORD_BY_ID = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and id = '[id]'";
	private static final String SELECT_OBDA_STOP_REQUESTED_QUERY_RECORD = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and stop_requested = '[stop_requested]'";
	private static final String SELECT_OBDA_QUERY_RECORD_BY_ID = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where id = '[id]' order by qid desc";
	private static final String SELECT_OBDA_QUERY_RECORD_BY_CATALOG_ID = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where catid = '[catid]' and user_rec_ins = '[user]' order by qid desc";
	private static final String SELECT_ALL_OBDA_QUERY_RECORD = "select * from [OBDA_QUERY_RECORD_TABLE_NAME]";
	private static final String SELECT_ALL_OBDA_QUERY_RECORD_BY_CATID = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where catid = '[catid]'";
	private static final String SELECT_ALL_OBDA_QUERY_RECORD_BY_USER = "select * from [OBDA_QUERY_RECORD_TABLE_NAME] where user_rec_ins = '[user_rec_ins]'";
	private static final String SELECT_OBDA_QUERY_INFO_ELEMENT = "select * from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type]";
	private static final String SELECT_OBDA_QUERY_INFO_ELEMENT_LIMIT = "select * from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] limit [START],[LENGTH]";
	
	private static final String SELECT_OBDA_QUERY_ERROR_ELEMENT_BY_THREAD_TYPE = "select * from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qeeid desc";
	private static final String SELECT_OBDA_QUERY_ERROR_ELEMENT = "select * from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] order by qeeid desc";
	private static final String SELECT_OBDA_QUERY_LOG_MESSAGE = "select * from [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME] where qid = [qid] order by qlmid desc";

	private static final String COUNT_OBDA_QUERY_INFO_ELEMENT = "select count(*) from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qieid desc";
	private static final String COUNT_OBDA_QUERY_ERROR_ELEMENT = "select count(*) from [OBDA_QUERY_ERROR_ELEMENT_TABLE_NAME] where qid = [qid] and thread_type = [thread_type] order by qeeid desc";
	private static final String COUNT_OBDA_QUERY_LOG_MESSAGE = "select count(*) from [OBDA_QUERY_LOG_MESSAGE_TABLE_NAME] where qid = [qid] order by qlmid desc";
	private static final String COUNT_OBDA_QUERY_RECORD = "select count(*) from [OBDA_QUERY_RECORD_TABLE_NAME]";
	
	private static final String COUNT_TABLE_RECORD = "select count(*) from [TABLE_NAME] where qid = [qid]";
	private static final String COUNT_TABLE_RECORD_QID_THREADTYPE = "select count(*) from [TABLE_NAME] where qid = [qid] and thread_type = [thread_type]";
	
	private static final String UPDATE_OBDA_QUERY_RECORD = "update [OBDA_QUERY_RECORD_TABLE_NAME] set [field_assign_list] where qid = [qid]";

	private static final String DELETE_RESULTS_OF_SELECT_QUERY_FROM_INFO_TABLE = "delete from [OBDA_QUERY_INFO_ELEMENT_TABLE_NAME] where thread_type = 4 and qid = [qid]";
	
	private static final String DELETE_CONSTRUCT_FROM_TABLE_STATEMENT = "delete from [TABLE_NAME] where cqid = [cqid]";
	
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

	private static final String CREATE_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME](" +
            																		"cqdetid int primary key auto_increment, " +
            																		"cqid int, " +
            																		"selqid int, " +
            																		"sel_query_state int default 1, " +
            																		"sel_query_has_errors int default 0)"; 
	
	private static final String CREATE_CONSTRUCT_OBDA_QUERY_LOG_MESSAGE_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](" +
            																		"cqlmid int primary key auto_increment, " +
            																		"cqid int, " +
            																		"message text, " +
            																		"more_text text, " +
            																		"level int, " +														            	
            																		"cqeeid int, " +
            																		"thread_type int default 6, " +
            																		"date_rec_ins timestamp default now())"; 

	private static final String CREATE_CONSTRUCT_OBDA_QUERY_ERROR_ELEMENT_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME](" +
            																		"cqeeid int primary key auto_increment, " +
            																		"cqid int, " +
            																		"message text, " +
            																		"stack_trace text, " +
            																		"thread_type int default 6, " +
            																		"date_rec_ins timestamp default now())";	
	
	private static final String INSERT_CONSTRUCT_OBDA_QUERY_RECORD_CATID = 	"insert into [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME](code, rdf_lang, description, id, catid, query_state, user_rec_ins) " +
        																	"values ('[code]', '[rdf_lang]', '[description]', '[id]', '[catid]', [query_state], '[user_rec_ins]')";

	private static final String PREPARED_STATEMENT_INSERT_CONSTRUCT_OBDA_QUERY_RECORD_CATID = 	"insert into [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME](code, rdf_lang, description, id, catid, query_state, user_rec_ins) values (?, ?, ?, ?, ?, ?, ?)";

	private static final String INSERT_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL = "insert into [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME](cqid, selqid) values ([cqid], [selqid])";
	
	private static final String INSERT_CONSTRUCT_OBDA_QUERY_ERROR_ELEMENT = "insert into [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME](cqid, message, stack_trace, thread_type) values ([cqid],'[message]','[stack_trace]', [thread_type])";
	private static final String INSERT_CONSTRUCT_OBDA_LOG_MESSAGE = "insert into [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](cqid, message, more_text, level, thread_type) values ([cqid],'[message]', '[more_text]',[level], [thread_type])";
	private static final String INSERT_CONSTRUCT_OBDA_LOG_MESSAGE_CQEE = "insert into [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME](cqid, message, more_text, level, cqeeid, thread_type) values ([cqid], '[message]', '[more_text]', [level], [cqeeid], [thread_type])";

	private static final String UPDATE_CONSTRUCT_OBDA_QUERY_RECORD = "update [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] set [field_assign_list] where cqid = [cqid]";
	private static final String UPDATE_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL = "update [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] set [field_assign_list] where cqdetid = [cqdetid]";

	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD_BY_STATE = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where query_state = [query_state]";
	private static final String SELECT_CONSTRUCT_OBDA_RUNNING_QUERY_RECORD_BY_ID = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and id = '[id]'";
	private static final String SELECT_ALL_CONSTRUCT_OBDA_QUERY_RECORD = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME]";
	private static final String SELECT_CONSTRUCT_OBDA_STOP_REQUESTED_QUERY_RECORD = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where query_state = [query_state] and stop_requested = '[stop_requested]'";
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL_BY_CQID = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] where cqid = [cqid]";
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD_BY_ID = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where id = '[id]'";
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_TABLE_NAME] where cqid = '[cqid]'";
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_RECORD_DETAIL = "select * from [OBDA_CONSTRUCT_QUERY_RECORD_DETAIL_TABLE_NAME] where cqdetid = [cqdetid]";
	
	private static final String SELECT_CONSTRUCT_OBDA_LOG_MESSAGE = "select * from [OBDA_CONSTRUCT_QUERY_LOG_MESSAGE_TABLE_NAME] where cqid=[cqid]";
	private static final String SELECT_CONSTRUCT_OBDA_ERROR_ELEMENT = "select * from [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME] where cqid=[cqid]";
	private static final String COUNT_CONSTRUCT_OBDA_ERROR_ELEMENT = "select count(*) from [OBDA_CONSTRUCT_QUERY_ERROR_ELEMENT_TABLE_NAME] where cqid = [cqid] order by cqeeid desc";

	private static final String CREATE_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT_TABLE = 	"create table [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME](" +
																					"cqieid int primary key auto_increment, " +
																					"cqid int, " +
																					"message mediumtext, " +
																					"thread_type int, " +
																					"date_rec_ins timestamp default now(), " +
																					"user_rec_ins varchar(64) default 'MASTRO')"; 

	private static final String SELECT_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT = "select * from [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME] where cqid = [cqid] and thread_type = [thread_type]";
	private static final String SELECT_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT_LIMIT = "select * from [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME] where cqid = [cqid] and thread_type = [thread_type] limit [START],[LENGTH]";
	private static final String COUNT_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT = "select count(*) from [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME] where cqid = [cqid] and thread_type = [thread_type] order by cqieid desc";
	private static final String INSERT_CONSTRUCT_OBDA_QUERY_INFO_ELEMENT = "insert into [OBDA_CONSTRUCT_QUERY_INFO_ELEMENT_TABLE_NAME](cqid, message, thread_type) values ([cqid],'[message]', [thread_type])";
	

	private static final String CSV_SEPARATOR = ";";

	public static void main(String[] args) {
		MySqlOBDAQueryMonitor m =  new MySqlOBDAQueryMonitor();

		m.setJDBCParameters("jdbc:mysql://localhost/test", 
				"com.mysql.jdbc.Driver", 
				"root",
				"<db-password>");

		m.purgeDatabaseStructure();		
		m.createDatabaseStructure();
	}

}
