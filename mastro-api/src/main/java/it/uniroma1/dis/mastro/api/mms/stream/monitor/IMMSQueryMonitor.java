package it.uniroma1.dis.mastro.api.mms.stream.monitor;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroException;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryLogMessage;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryPlanInfoRecord;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryPlanLevelInfoRecord;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.impl.MMSQueryRecord;

import java.util.List;

/**
 * This interface exposes all the services to the monitor and all the services to the executor
 * classes in order to access the environment (presently, the internal database).
 *
 */
public interface IMMSQueryMonitor {
    
    /**
     * Interface fields are implicitly public static final, so these int codes are compiled into
     * every caller. Changing a value means recompiling each class that reads it.
     */
    int MMS_FINAL_QUERY_PLAN_LEVEL_THREAD = 74;
    int MMS_INTRA_QUERY_PLAN_LEVEL_THREAD = 73;
    int MMS_INITIAL_QUERY_PLAN_LEVEL_THREAD = 72;
    /**
     * Each evaluation-thread code is its level-thread counterpart plus 10. For example, the
     * initial plan uses 72 and 82, and the only-one pair uses 71 and 81.
     */
    int MMS_FINAL_QUERY_PLAN_EVALUATION_THREAD = 84;
    int MMS_INTRA_QUERY_PLAN_EVALUATION_THREAD = 83;
    int MMS_INITIAL_QUERY_PLAN_EVALUATION_THREAD = 82;
    int MMS_THE_ONLY_ONE_LEVEL_THREAD = 71;
    int MMS_THE_ONLY_ONE_EVALUATION_THREAD = 81;
    int MMS_MAIN_METAQUERY_THREAD = 6;
    
    /**
     * The two plan-info constants carry OBDA in their names, but their table names do not. A table
     * name therefore cannot be rebuilt from its constant's name.
     */
    String MMS_OBDA_QUERY_RECORD_TABLE_NAME = "MMS_OBDA_QUERY_RECORD";
    String MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME = "MMS_OBDA_QUERY_RESULT_ELEMENT";
    String MMS_OBDA_QUERY_DISJUNCT_RECORD_TABLE_NAME = "MMS_OBDA_QUERY_DISJUNCT_RECORD";
    String MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME = "MMS_QUERY_PLAN_INFO_ELEMENT";
    String MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME = "MMS_QUERY_PLAN_LEVEL_INFO_ELEMENT";
    String MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME = "MMS_OBDA_QUERY_LOG_MESSAGE";
    /**
     * This holds all six table constants above, though not in declaration order. A new table
     * constant is not in this array until it is added here.
     */
    String[] mmsDatabaseTables = { 
    	    MMS_OBDA_QUERY_RECORD_TABLE_NAME,
            MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME,
            MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME,
            MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME,
            MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME,
            MMS_OBDA_QUERY_DISJUNCT_RECORD_TABLE_NAME };
    
  /**
   * This service makes a new record in the disjunct updates companion table of the base query
   * update tables.
    * @param queryId
    * @param disjunctText
    * @return the disjunct record id
    */
    int mmsCreateNewQueryDisjunctRecord(int queryId, String disjunctText);
    
    /**
     * This service makes a new record in the query plan info companion table of the base query
     * plan tables.
     * 
     * @param execUnitId
     * @param planLevelId
     * @param ordinal
     * @param name
     * @param description
     * @return the query plan id
     */
    int mmsCreateNewQueryPlanInfoRecord(int execUnitId, int planLevelId, int ordinal, String name, String description);
    
    /**
     * This service makes a new record in the query plan level info companion table of the base query
     * plan tables.
     * 
     * @param execUnitId
     * @param description
     * @return the query plan level id
     */
    int mmsCreateNewQueryPlanLevelInfoRecord(int execUnitId, String description);
      
    /**
     * This service prepares the environment (fills the internal database)
     * @throws MMSMastroException 
     */
    void setup() throws MMSMastroException;
    
    /**
     * This service sets the JDBC parameters
     * 
     * @param url
     * @param driver
     * @param user
     * @param pwd
     */
    void setJDBCParameters(String url, String driver, String user, String pwd);
    
    /**
     * This service is called by the monitor when activated to clean the old queries leftovers
     * @throws MMSMastroException 
     */
    
    void cleanPendingQueries() throws MMSMastroException;
    
    /**
     * This service sets the user query state to FINISHED and stores the duration 
     * @param execUnitId
     * @param duration
     */
    
    void setQueryFinishedStateAndExecutionTime(int execUnitId, long duration);
    
    /**
     * This service stores the user query execution time.
     * 
     * @param execUnitId
     * @param duration
     */
    void setQueryExecutionTime(int execUnitId, long duration);
    
    /**
     * This service makes a new record in the basic query table.
     * 
     * @param username
     * @param servletname
     * @param queryString
     * @param query_name
     * @return the user query id
     */
    int mmsCreateNewQueryRecord(String username, String servletname, String queryString, String query_name, 
    	int query_state, int disjuncts, int plan_levels, int tuples_per_result_set, int plan_infos, int environment, 
    	int enabled_flags, int query_flags, String dataset_id, String owner, int parent_query, String blob);
    
    /**
     * This service updates some of the fields in the mms_obda_query_record table.
     * 
     * @param mmsQueryId
     * @param field_names
     * @param field_values
     * @param ternary_values
     * @return
     */
    int mmsUpdateQueryRecord(int mmsQueryId, String[] field_names, String[] field_values, boolean[] ternary_values); 
    
    /**
     * This service returns all the mms internal query plan info records related with the user query pointed by the passed execution unit id.
     * 
     * @param execUnitId
     * @return the list of query plan records 
     */
    List<MMSQueryPlanInfoRecord> mmsGetQueryPlanInfos(int execUnitId);
    
    /**
     * This service updates some of the fields of a query plan info record.
     * 
     * @param mmsQueryPlanInfoId
     * @param field_names
     * @param field_values
     * @param ternary_values
     * @return
     */
    
    int mmsUpdateQueryPlanInfoRecord(int mmsQueryPlanInfoId, String[] field_names, String[] field_values, boolean[] ternary_values);
    
    /**
     * This service returns all the mms internal query plan level records related with the user query pointed by the passed id.
     * 
     * @param execUnitId
     * @return the list of query plan records 
     */
    List<MMSQueryPlanLevelInfoRecord> mmsGetQueryPlanLevelInfos(int execUnitId);
    
    /**
     * This service updates some of the fields of a query plan level info record.
     * @param mmsQueryPlanLevelInfoId
     * @param field_names
     * @param field_values
     * @param ternary_values
     * @return
     */
    int mmsUpdateQueryPlanLevelInfoRecord(int mmsQueryPlanLevelInfoId, String[] field_names, String[] field_values, boolean[] ternary_values);
    
    /**
     * This method is called by the processor executor to get a list of READY state retrieved queries.
     * @return the list of queries
     */
    List<MMSQueryRecord> mmsGetReadyQueries();

    /**
     * 
     * This method is called by the processor executor to get a list of RUNNING state retrieved queries.
     * @return the list of queries
     */
    List<MMSQueryRecord> mmsGetRunningQueries();
    
    /**
     * This method is called by the processor executor to get a list of queries in a given state.
     * @return the list of queries
     */
    
    List<MMSQueryRecord> mmsGetQueriesByState(int state);
    
    /**
     * This method is called by the processor executor to get a list of STOP_REQUESTED state retrieved queries.
     * @return the list of queries
     */
    List<MMSQueryRecord> mmsGetStopRequestedQueries();
    
    /**
     * This method is called by the processor executor to get a list of queries that contain at least a disjunct
     * that is a direct evaluable union, and that have just been prepared.
     * @return the list of queries
     */
    List<MMSQueryRecord> mmsGetDirectlyEvaluableUnionFirstOrderAfterPrepareRunningQueries();
   
    /**
     * This method is called by the processor executor to get a list of running queries that contain at least a disjunct
     * that is a direct evaluable union.
     * @return the list of queries
     */
    List<MMSQueryRecord> mmsGetDirectlyEvaluableRunningQueries();
    
    /**
     * This method is called by the processor executor to get a list of running queries that need to executed their first order
     * query after preparation.
     * @return the list of queries
     */
    List<MMSQueryRecord> mmsGetFirstOrderAfterPrepareRunningQueries();

    /**
     * This command writes a new record in the log message table.
     * 
     * @param execUnitId
     * @param message
     * @param stackTrace
     * @param timestamp
     * @param severity
     * @return
     */
    MMSQueryLogMessage mmsCreateLogMessage(int execUnitId, String message, String stackTrace, int timestamp, int severity);
    
    /**
     * This method can be used to change the state of a query.
     * 
     * @param mmsQueryRecord
     * @param state
     */
    void mmsSetQueryState(MMSQueryRecord mmsQueryRecord, int state);
    
    /**
     * This is the service the client uses to get the pointer to a yet eventually not started query
     * @param id
     * @return
     */
    MMSQueryRecord mmsGetQueryRecordById(String id);

    /**
     * This service can be called by the client to get the updated record to be read/polled.
     * @param id
     * @return
     */
    MMSQueryRecord mmsGetQueryRecord(int id);
    
    /**
     * This service returns the list of the query variables.
     * @param datasetId
     * @return
     */
    List<String>  mmsGetQueryHead(String datasetId);
    
    /**
     * This command stores a single result record.
     * 
     * @param execUnitId
     * @param key
     * @param value
     * @return
     */
    int mmsInsertResultElement(int execUnitId, String key, String value);
       
    /**
     * This service returns the actual number of rows produced for the passed query id.
     * 
     * @param queryId
     * @return
     */
    int mmsGetAvailableRowsCount(String queryId);
    
    /**
     * This service retrieves the passed page from the passed query result set.
     * 
     * @param id
     * @param pageNumber
     * @return
     */
    List<String> mmsGetQueryResultPage(String id, int pageNumber);
     
   /**
    * This service is usually called by the client when aborting a data request.
    *  
    * @param id
    */
    void mmsRequestQueryStop(String id);
    
  
    
}
