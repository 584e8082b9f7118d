package it.uniroma1.dis.mastro.api.mms.monitor;

import com.quavidor.mastro.stream.queries.monitor.IOBDAQueryMonitor;

import java.util.List;

/**
 * This interface provides methods to manage the creation and update of records representing meta-query execution.
 * Furthermore:
 * <ul>
 * <li> it defines the meta-queries threads,
 * <li> it defines the table names 
 * </ul>
 * 
 * @see {@link MetaQueryRecord}
 * 
 */
public interface IOBDAMMSQueryMonitor extends IOBDAQueryMonitor {
	
	/**
	 * Values for <code>thread_type</code> field of <code>QueryRecord</code>, used in the database representation of queries 
	 */
	public static final int MMS_FINAL_QUERY_PLAN_LEVEL_THREAD = 74;
	/**
	 * Level threads use 7x and evaluation threads use 8x. The last digit gives the stage: 2
	 * initial, 3 intra, 4 final, 1 for the only-one pair.
	 */
	public static final int MMS_INTRA_QUERY_PLAN_LEVEL_THREAD = 73;
	public static final int MMS_INITIAL_QUERY_PLAN_LEVEL_THREAD = 72;
	
	public static final int MMS_FINAL_QUERY_PLAN_EVALUATION_THREAD = 84;
	public static final int MMS_INTRA_QUERY_PLAN_EVALUATION_THREAD = 83;
	public static final int MMS_INITIAL_QUERY_PLAN_EVALUATION_THREAD = 82;
	
	public static final int MMS_THE_ONLY_ONE_LEVEL_THREAD = 71;
	public static final int MMS_THE_ONLY_ONE_EVALUATION_THREAD = 81;
	
	/**
	 * This is stored in the same thread_type field, so it must stay distinct from every 7x and 8x
	 * value.
	 */
	public static final int MMS_MAIN_METAQUERY_THREAD = 6;


	
	/**
	 * Table names
	 */
	public static String MMS_OBDA_QUERY_RECORD_TABLE_NAME = "MMS_OBDA_QUERY_RECORD";
	
	public static String MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME = "MMS_OBDA_QUERY_RESULT_ELEMENT";

	public static String MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME = "MMS_OBDA_QUERY_LOG_MESSAGE";
	
	/**
	 * Collects the three table names above, so any new table must be added here as well.
	 */
	public static String[] mmsDatabaseTables = new String[] {MMS_OBDA_QUERY_RECORD_TABLE_NAME, 
		MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME,
		MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME};
	
	/** METHODS TO CREATE A RECORD */

	//create new QueryRecord
	public int mmsCreateNewQueryRecord(final String code, final String description, final String id,
			final int isOntologyRewritingEnabled, final int isOntologyRewritingShown, final int isMappingRewritingShown,
			final int resultsPerPageSize, final int isQueryResultsDirectlyExported, final int queryState,
			final int directlyEvaluable, final int firstOrderAfterPrepare, final String codeAfterPrepare, final String user);	
	
	//update a QueryRecord
	public int mmsUpdateQueryRecord(final int qid, final String[] values, final String[] filedsName, final boolean[] strings);
	
	//get queries ready
	public List<MetaQueryRecord> mmsGetReadyQueries(final int levelThreadType);

	/**
	 * Unlike mmsGetReadyQueries, this takes no thread type and covers all threads.
	 */
	public List<MetaQueryRecord> mmsGetStopRequestedQueries();
	
	
	/** METHODS TO LOG AND TO GET OR SET A RECORD BASIC INFO */

	public MetaQueryLogMessage mmsCreateLogMessage(final int qid, final String message, final String text, final int level, final int thread_type);
	
	/**
	 * Takes the record object itself rather than a numeric qid.
	 */
	public void mmsSetQueryState(MetaQueryRecord qrObject, final int state);
	
	/**
	 * Looks up by the string id, while mmsGetQueryRecord below uses the numeric qid.
	 */
	public MetaQueryRecord mmsGetQueryRecordById(final String qId_Thread_Id); //returns query record at choice
	
	public MetaQueryRecord mmsGetQueryRecord(final int qid); //returns query record at choice
	
	
	/**
	 * Get Query Head
	 * Get the headers of a query given its qid
	 * @param qid
	 * @return a List<String> containing headers
	 */
	public List<String> mmsGetQueryHead(final String qid);
	
	
	/**
	 * Inserts a result element
	 */
	
	public int mmsInsertResultElement(final int qeeid, final String qehid, final String values);
	
	public int mmsGetAvailableRowsCount(final String qid);

	/**
	 * Rows are fetched by page index, not by row offset.
	 */
	public List<String> mmsGetQueryResultPage(final String qid, final int page);
	
}
