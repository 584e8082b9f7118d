/*
 * Keeps a database-backed log of submitted queries and their progress: one master record per
 * query, its result rows, log messages, disjuncts, and two levels of plan information. Each SQL
 * template marks table names and numeric values with square-bracket placeholders, which
 * String.replace fills in before running, while ? marks carry text bound through a
 * PreparedStatement. setup() must run first, because it creates any of the six tables that a probe
 * query cannot read. Rows move through numeric query_state values: 1 is what mmsGetReadyQueries
 * asks for, 2 what the running-query lookups ask for, 3 is written on finish and 0 on reset. Every
 * SQLException except those in setup is rethrown unchecked.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.lang.Parser;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSMastroException;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.AbstractMMSQueryMonitor;
import it.uniroma1.dis.mastro.api.mms.stream.monitor.IMMSQueryMonitor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the monitor contract on top of the statement factory inherited from
 * AbstractMMSQueryMonitor; every method either reads or writes the MMS tables through that
 * factory's connection.
 */
public class MMSMySqlQueryMonitor extends AbstractMMSQueryMonitor
{
    static Logger mmsLogger = LoggerFactory.getLogger(MMSMySqlQueryMonitor.class);
    
    /**
     * Master table, one row per submitted query; qid is the auto-increment key that every other
     * table stores to point back here. has_errors, stop_requested, directly_evaluable and
     * first_order_after_prepare start at 0 when an insert omits them.
     */
    private static final String CREATE_MMS_OBDA_QUERY_RECORD_TABLE 
        = "create table [MMS_OBDA_QUERY_RECORD_TABLE_NAME]"
        + "(qid int primary key auto_increment, "
        + "code text, "
        + "description text, "
        + "id varchar(255), " 
        + "is_ontology_rewriting_enabled int, "
        + "is_ontology_rewriting_shown int, "
        + "is_mapping_rewriting_shown int, "
        + "results_per_page_size int, "
        + "is_query_results_directly_exported int, "
        + "query_state int, "
        + "has_errors int default 0, "
        + "stop_requested int default 0, "
        + "date_rec_ins timestamp default now(), "
        + "user_rec_ins varchar(63) default 'MMS_MASTRO', "
        + "directly_evaluable int default 0, "
        + "first_order_after_prepare int default 0, "
        + "code_after_prepare text , "
        + "first_order_id varchar(255), "
        + "cat_id varchar(255), "
        + "is_boolean int, "
        + "execution_time text)";
    
    /**
     * Log table; each row belongs to a query through qid, and thread_type falls back to 5 when the
     * insert does not give one (mmsCreateLogMessage always gives one).
     */
    private static final String CREATE_MMS_OBDA_QUERY_LOG_MESSAGE_TABLE 
        = "create table [MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]"
        + "(qlmid int primary key auto_increment, "
        + "qid int, "
        + "message text, "
        + "more_text text, "
        + "level int, "
        + "qieid int, "
        + "qeeid int, "
        + "thread_type int default 5, "
        + "date_rec_ins timestamp default now(), "
        + "user_rec_ins varchar(64) default 'MMS_MASTRO')";
    
    /**
     * Result table; result_element holds one stored result row as text, and rows for the same
     * query share qid so they can be counted and paged.
     */
    private static final String CREATE_MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE 
        = "create table [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]"
        + "(qreid int primary key auto_increment, "
        + "qid int, result_element text, "
        + "runner_id varchar(255), "
        + "date_rec_ins timestamp default now(), "
        + "user_rec_ins varchar(64) default 'MMS_MASTRO')";
    
    /**
     * Disjunct table; rows link to the master record through qid, and qdid is the key that
     * plan-info rows store.
     */
    private static final String CREATE_MMS_OBDA_QUERY_DISJUNCT_RECORD_TABLE_NAME
        = "create table [MMS_OBDA_QUERY_DISJUNCT_RECORD_TABLE_NAME]"
        + "(qdid int primary key auto_increment, "
        + "qid int, "
        + "query_code text, "
        + "has_errors int default 0)";
    
    /**
     * Plan-info table; each row links to a master record (qid) and a disjunct (qdid), and depth
     * gives the order in which mmsGetQueryPlanInfos returns them.
     */
    private static final String CREATE_MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE
        = "create table [MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME]"
        + "(qpieid int primary key auto_increment,"
        + "qdid int, "
        + "qid int, "
        + "depth int, "
        + "query_code text, "
        + "level_head varchar(255), "         
        + "has_errors int default 0, "
        + "date_rec_ins timestamp default now())";
    
        
    /**
     * Plan-level table, children of a plan-info row through qpieid.
     */
    private static final String CREATE_MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE
        = "create table [MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME]"
        + "(qplieid int primary key auto_increment, "
        + "qpieid int, "
        + "foqid varchar(255), " 
        + "has_errors int default 0, "
        + "date_rec_ins timestamp default now())";
       
    /**
     * Seven ? marks, bound in this order: code, description, id, user_rec_ins, cat_id,
     * first_order_id, code_after_prepare. The numeric flags and sizes are bracket placeholders
     * that mmsCreateNewQueryRecord replaces with their decimal text, so the parameter numbers in
     * that method must follow this column order exactly.
     */
    private static final String INSERT_MMS_OBDA_QUERY_RECORD 
        = "insert into [MMS_OBDA_QUERY_RECORD_TABLE_NAME]"
        + "(code, description, id, is_ontology_rewriting_enabled, " 
        + "is_ontology_rewriting_shown, "
        + "is_mapping_rewriting_shown, results_per_page_size, "
        + "is_query_results_directly_exported, query_state, "
        + " user_rec_ins, cat_id, is_boolean, first_order_id, directly_evaluable "
        + ", first_order_after_prepare "
        + ", code_after_prepare) values "
        + "(?, ?, ?, [is_ontology_rewriting_enabled], " 
        + "[is_ontology_rewriting_shown], "
        + "[is_mapping_rewriting_shown], [results_per_page_size], "
        + "[is_query_results_directly_exported], [query_state], ?, "
        + "?, [is_boolean], ?, [directly_evaluable] "
        + ", [first_order_after_prepare] "
        + ", ?)";
    /**
     * qid, level and thread_type are spliced in as numbers; message and more_text are the two
     * bound parameters.
     */
    private static final String INSERT_MMS_OBDA_LOG_MESSAGE
        = "insert into [MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]" 
        + "(qid, message, more_text, level, thread_type)"
        + " values ([qid], ?, ?,[level],[thread_type])";
    /**
     * qid is spliced in; parameter 1 is the result row text and parameter 2 the runner id.
     */
    private static final String INSERT_MMS_OBDA_QUERY_RESULT_ELEMENT
        = "insert into [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]"
        + "(qid, result_element, runner_id) "
        + "values ([qid], ?, ?)";        
    /**
     * Only query_code is bound; the owning qid is spliced in.
     */
    private static final String INSERT_MMS_OBDA_QUERY_DISJUNCT_RECORD
        = "insert into [MMS_OBDA_QUERY_DISJUNCT_RECORD_TABLE_NAME]"
        + "(qid,query_code) values ([qid], ?)";

    /**
     * The three integers are spliced in; parameter 1 is query_code and parameter 2 level_head.
     */
    private static final String INSERT_MMS_OBDA_QUERY_PLAN_INFO_ELEMENT
        = "insert into [MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME]"
        + "(qid,qdid,depth,query_code,level_head) "
        + "values ([qid],[qdid],[depth], ?, ?)";
    
    /**
     * The parent qpieid is spliced in and foqid is the only bound parameter.
     */
    private static final String INSERT_MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT
        = "insert into [MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME]"
        + "(qpieid,foqid) "
        + "values ([qpieid], ?)";

    /**
     * Reads the full master row for one qid; used by mmsGetQueryRecord.
     */
    private static final String SELECT_MMS_OBDA_QUERY_RECORD
        = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] where qid = [qid]";

    /**
     * Returns the plan-info rows of one query sorted by depth, smallest first.
     */
    private static final String SELECT_MMS_OBDA_QUERY_PLAN_INFO_ELEMENT 
        = "select * from [MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME] "
        + "where qid = [qid] order by depth asc";
    
    /**
     * Returns all plan-level rows under one plan-info row.
     */
    private static final String SELECT_MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT
        = "select * from [MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME] "
        + "where qpieid = [qpieid]";
    
    /**
     * Running records (state 2) whose directly_evaluable flag is 1.
     */
    private static final String SELECT_MMS_OBDA_DIRECTLY_EVALUABLE_RUNNING_QUERY_RECORD
        = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] "
        + "where directly_evaluable = 1 and query_state = 2";
 
    /**
     * Running records (state 2) whose first_order_after_prepare flag is 1.
     */
    private static final String SELECT_MMS_OBDA_FIRST_ORDER_AFTER_PREPARE_RUNNING_QUERY_RECORD
        = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] "
        + "where first_order_after_prepare = 1 and query_state = 2";
        
    /**
     * Records in any given state; mmsGetReadyQueries and mmsGetRunningQueries pass 1 and 2 through
     * it.
     */
    private static final String SELECT_MMS_OBDA_QUERY_RECORD_BY_STATE
        = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state]";

    /**
     * The stop_requested placeholder sits inside single quotes, so the flag is compared against a
     * quoted literal; mmsGetStopRequestedQueries fills it with 1 and the state with 2.
     */
    private static final String SELECT_MMS_OBDA_STOP_REQUESTED_QUERY_RECORD
        = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] "
        + "where query_state = [query_state] and stop_requested = '[stop_requested]'";

    /**
     * Descending qid means the first row is the most recently inserted record carrying that id,
     * which is the one mmsGetQueryRecordById picks when an id has been submitted more than once.
     */
    private static final String SELECT_MMS_OBDA_QUERY_RECORD_BY_ID
        = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] where id = ? order by qid desc";
    /**
     * Running records for one id; the id is bound, the state spliced in.
     */
    private static final String SELECT_MMS_OBDA_RUNNING_QUERY_RECORD_BY_ID
        = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] "
        + "where query_state = [query_state] and id = ?";
        
    /**
     * Uses the MySQL LIMIT offset,count form, so START is a zero-based row offset and LENGTH a row
     * count; for example START 20 and LENGTH 5 return rows 21 to 25.
     */
    private static final String SELECT_MMS_OBDA_QUERY_RESULT_ELEMENT_LIMIT
        = "select result_element "
        + "from [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME] "
        + "where qid = [qid] "
        + " limit [START],[LENGTH]";
    
    /**
     * Counts stored result rows for one qid.
     */
    private static final String COUNT_MMS_OBDA_QUERY_RESULT_ELEMENT
        = "select count(*) "
        + "from [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME] "
        + "where qid = [qid] "
        + " order by qreid desc";
    /**
     * Generic update of a master record; field_assign_list becomes a comma-separated list of
     * column = value or column = ? pairs, built by mmsUpdateQueryRecord.
     */
    private static final String UPDATE_MMS_OBDA_QUERY_RECORD
        = "update [MMS_OBDA_QUERY_RECORD_TABLE_NAME] "
        + "set [field_assign_list] "
        + "where qid = [qid]";    
    
    /**
     * Same update pattern for a plan-info row, keyed by qpieid.
     */
    private static final String UPDATE_MMS_OBDA_QUERY_PLAN_INFO_RECORD
        = "update [MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME] "
        + "set [field_assign_list] "
        + "where qpieid = [qpieid]";   
    
    /**
     * Same update pattern for a plan-level row, keyed by qplieid.
     */
    private static final String UPDATE_MMS_OBDA_QUERY_PLAN_LEVEL_INFO_RECORD
        = "update [MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME] "
        + "set [field_assign_list] "
        + "where qplieid = [qplieid]";       
    
    private static final String CSV_SEPARATOR = ";";
    
    /**
     * Makes sure each table named in IMMSQueryMonitor.mmsDatabaseTables exists. Any SQLException
     * from the probe select is taken to mean the table is missing, whatever its cause, and a
     * create is tried; only a failed create stops setup, as an MMSMastroException carrying the
     * database message.
     */
    @Override
    public void setup() throws MMSMastroException
    {
        for (String table : IMMSQueryMonitor.mmsDatabaseTables)
        {
            // The probe only has to succeed or fail; limit 10 keeps it cheap on a full table and
            // its rows are never read.
            String select = "select * from " + table + " limit 10";
            try
            {
                Statement stmt = createStatement();
                stmt.executeQuery(select);
            }
            catch (SQLException e)
            {
                // Picks the DDL by table name; a name that mmsGetCreateTableStatement does not
                // know gives null here.
                String create = mmsGetCreateTableStatement(table);
                try 
                {
                    Statement stmt = createStatement();
                    stmt.executeUpdate(create);
                } 
                catch (SQLException e1) 
                {
                    // Logs the DDL that failed before wrapping the error, so the exact statement
                    // shows up in the log.
                    mmsLogger.error("SQL: " + create);
                    throw new MMSMastroException("Cannot create MMS OBDA Query Monitor table. Error:" + e1.getMessage(), e1);                    
                }
            }
        }
    }

    private PreparedStatement mmsPrepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        Statement base = super.createStatement();
        try
        {
            return base.getConnection().prepareStatement(sql, autoGeneratedKeys);
        }
        finally
        {
            base.close();
        }
    }

    /**
     * Maps the six known table names to their DDL with the placeholder filled in. The two plan
     * tables are named without the OBDA segment here, and every plan insert, select and update
     * below uses those same shorter names. Any other name returns null.
     */
    private String mmsGetCreateTableStatement(String tableName)
    {
        if (tableName.equals("MMS_OBDA_QUERY_RECORD")) 
            return CREATE_MMS_OBDA_QUERY_RECORD_TABLE.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
        if (tableName.equals("MMS_OBDA_QUERY_RESULT_ELEMENT")) 
            return CREATE_MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE.replace("[MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]", "MMS_OBDA_QUERY_RESULT_ELEMENT");
        if (tableName.equals("MMS_OBDA_QUERY_LOG_MESSAGE")) 
            return CREATE_MMS_OBDA_QUERY_LOG_MESSAGE_TABLE.replace("[MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "MMS_OBDA_QUERY_LOG_MESSAGE");
        if (tableName.equals("MMS_QUERY_PLAN_INFO_ELEMENT"))
            return CREATE_MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE.replace("[MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME]", "MMS_QUERY_PLAN_INFO_ELEMENT");
        if (tableName.equals("MMS_QUERY_PLAN_LEVEL_INFO_ELEMENT"))
            return CREATE_MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE.replace("[MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME]", "MMS_QUERY_PLAN_LEVEL_INFO_ELEMENT");        
        if (tableName.equals("MMS_OBDA_QUERY_DISJUNCT_RECORD")) 
            return CREATE_MMS_OBDA_QUERY_DISJUNCT_RECORD_TABLE_NAME.replace("[MMS_OBDA_QUERY_DISJUNCT_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_DISJUNCT_RECORD");
        return null;
    }

    /**
     * Inserts a disjunct row for the given query and returns its generated qdid, or -1 if no row
     * was inserted or no key came back.
     */
    @Override
    public int mmsCreateNewQueryDisjunctRecord(int qid, String queryCode)
    {
        try
        {
            int newId = -1;
            String insert = INSERT_MMS_OBDA_QUERY_DISJUNCT_RECORD;
            insert = insert.replace("[MMS_OBDA_QUERY_DISJUNCT_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_DISJUNCT_RECORD");
            // qid is an int, so its decimal text goes straight into the SQL; queryCode is the only
            // bound parameter.
            insert = insert.replace("[qid]", qid + "");
            mmsLogger.debug("Query:" + insert);
            // RETURN_GENERATED_KEYS is what makes getGeneratedKeys below return the auto_increment
            // column; without it the lookup would yield no key and the method would return -1.
            PreparedStatement stmt = mmsPrepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, queryCode);
            int res = stmt.executeUpdate();
            newId = -1;
            // executeUpdate reports rows inserted; zero means there is no key to read. The first
            // column of the key result set is the new qdid. Closing the statement also closes that
            // result set under JDBC.
            if (res > 0)
            {
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next()) newId = rs.getInt(1);
            }
            stmt.close();
            return newId;
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement", e);
        }        
    }
    
    /**
     * Inserts a master record and returns its generated qid, or -1 when the database reports no
     * inserted row or no key. The int flags are written as literals; the seven strings are bound
     * in the order listed in INSERT_MMS_OBDA_QUERY_RECORD. queryState sets the starting state, so
     * a caller passing 1 makes the record visible to mmsGetReadyQueries at once.
     */
    @Override
    public int mmsCreateNewQueryRecord(String code, String description, 
            String id, String catId, int isOntologyRewritingEnabled, int isOntologyRewritingShown, 
            int isMappingRewritingShown, int resultsPerPageSize, 
            int isQueryResultsDirectlyExported, int queryState, 
            int directlyEvaluable, int firstOrderAfterPrepare, 
            String codeAfterPrepare,
            String user, int isBooleanQuery, String firstOrderQueryId)
    {
        try 
        {
            int newId = -1;
            // Each replace targets one distinct bracket token, so the order of the int
            // replacements does not matter; only the setString numbering below has to match the ?
            // order in the template.
            String insert = INSERT_MMS_OBDA_QUERY_RECORD;
            insert = insert.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            insert = insert.replace("[is_ontology_rewriting_enabled]", isOntologyRewritingEnabled + "");
            insert = insert.replace("[is_ontology_rewriting_shown]", isOntologyRewritingShown + "");
            insert = insert.replace("[is_mapping_rewriting_shown]", isMappingRewritingShown + "");
            insert = insert.replace("[results_per_page_size]", resultsPerPageSize + "");
            insert = insert.replace("[is_query_results_directly_exported]", isQueryResultsDirectlyExported + "");
            insert = insert.replace("[query_state]", queryState + "");
            insert = insert.replace("[is_boolean]", isBooleanQuery + "");
            insert = insert.replace("[directly_evaluable]", directlyEvaluable + ""); 
            insert = insert.replace("[first_order_after_prepare]", firstOrderAfterPrepare + "");    
            mmsLogger.debug("Query:" + insert);
            // Prepared on the inherited connection with key return enabled so the new qid can be
            // handed back to the caller.
            PreparedStatement stmt = mmsPrepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
            // Parameters 1 to 7 map to code, description, id, user_rec_ins, cat_id, first_order_id
            // and code_after_prepare. Swapping two calls here would silently store values in the
            // wrong columns, since all seven are strings.
            stmt.setString(1, code);
            stmt.setString(2, description);
            stmt.setString(3, id);
            stmt.setString(4, user);
            stmt.setString(5, catId);
            stmt.setString(6, firstOrderQueryId);
            stmt.setString(7, codeAfterPrepare);
            int res = stmt.executeUpdate();
            newId = -1;
            if (res > 0)
            {
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next()) newId = rs.getInt(1);
            }
            stmt.close();
            return newId;
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement", e); 
        }
    }

    /**
     * Records whose query_state is 1.
     */
    @Override
    public List<MMSQueryRecord> mmsGetReadyQueries()
    {
        return mmsGetQueriesByState(1);
    }
    /**
     * Records whose query_state is 2.
     */
    @Override
    public List<MMSQueryRecord> mmsGetRunningQueries()
    {
        return mmsGetQueriesByState(2);
    }
    /**
     * Loads every master record with the given state into a new list, one MMSQueryRecord per row
     * with all mapped columns copied. An empty table or an unused state gives an empty list, not
     * null. date_rec_ins, user_rec_ins and execution_time are not copied into the record.
     */
    @Override
    public List<MMSQueryRecord> mmsGetQueriesByState(int queryState)
    {
        MMSQueryRecord qr;
        try 
        {                
            List<MMSQueryRecord> qrs = new LinkedList<MMSQueryRecord>();
            String select = SELECT_MMS_OBDA_QUERY_RECORD_BY_STATE;
            select = select.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            // The state is an int, so it is spliced in as a number rather than bound.
            select = select.replace("[query_state]", queryState + "");
            mmsLogger.debug("Query: " + select);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(select);
            // Each row is copied field by field because the record object outlives the result set,
            // which closes with the statement below.
            while (rs.next())
            {
                mmsLogger.debug("Fetching query: " + rs.getInt("qid") + "; " + rs.getString("id"));
                qr = new MMSQueryRecord();
                qr.setQid(rs.getInt("qid"));
                qr.setCode(rs.getString("code"));
                qr.setDescription(rs.getString("description"));
                qr.setId(rs.getString("id"));
                qr.setIsOntologyRewritingEnabled(rs.getInt("is_ontology_rewriting_enabled"));
                qr.setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
                qr.setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
                qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));            
                qr.setIsQueryResultsDirectlyExported(rs.getInt("is_query_results_directly_exported"));     
                qr.setQueryState(rs.getInt("query_state"));               
                qr.setHasErrors(rs.getInt("has_errors"));            
                qr.setStopRequested(rs.getInt("stop_requested"));            
                qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));
                qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
                qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
                qr.setFirstOrderId(rs.getString("first_order_id"));
                qr.setCatId(rs.getString("cat_id"));
                qr.setIsBooleanQuery(rs.getInt("is_boolean"));
                qrs.add(qr);
            }
            // Closing the statement also closes rs under JDBC; the list already holds everything
            // read.
            stmt.close();
            return qrs;
        } 
        catch (SQLException e) 
        {
            throw new RuntimeException("Cannot create statement ", e);
        } 
    }

    /**
     * Returns records that are running (state 2) and have stop_requested set to 1, mapped column
     * by column the same way as mmsGetQueriesByState. mmsRequestQueryStop is what sets the flag
     * that this lookup picks up.
     */
    @Override
    public List<MMSQueryRecord> mmsGetStopRequestedQueries()
    {
        MMSQueryRecord qr;
        try 
        {                
            List<MMSQueryRecord> qrs = new LinkedList<MMSQueryRecord>();
            String select = SELECT_MMS_OBDA_STOP_REQUESTED_QUERY_RECORD;
            select = select.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            // Both values are fixed here; callers cannot choose another state.
            select = select.replace("[query_state]", "2");
            select = select.replace("[stop_requested]", "1");
            mmsLogger.debug("Query: " + select);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(select);
            while (rs.next())
            {
                mmsLogger.debug("Fetching query: " + rs.getInt("qid") + "; " + rs.getString("id"));
                qr = new MMSQueryRecord();
                qr.setQid(rs.getInt("qid"));
                qr.setCode(rs.getString("code"));
                qr.setDescription(rs.getString("description"));
                qr.setId(rs.getString("id"));
                qr.setIsOntologyRewritingEnabled(rs.getInt("is_ontology_rewriting_enabled"));
                qr.setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
                qr.setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
                qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));            
                qr.setIsQueryResultsDirectlyExported(rs.getInt("is_query_results_directly_exported"));     
                qr.setQueryState(rs.getInt("query_state"));               
                qr.setHasErrors(rs.getInt("has_errors"));            
                qr.setStopRequested(rs.getInt("stop_requested"));   
                qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));
                qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
                qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
                qr.setFirstOrderId(rs.getString("first_order_id"));
                qr.setCatId(rs.getString("cat_id"));
                qr.setIsBooleanQuery(rs.getInt("is_boolean"));
                qrs.add(qr);
            }
            stmt.close();
            return qrs;
        } 
        catch (SQLException e) 
        {
            throw new RuntimeException("Cannot create statement ", e);
        } 
    }


    /**
     * Inserts one log line for a query and returns an object describing it, with qlmid set to the
     * generated key or -1 when none came back. level and threadType go in as numeric literals.
     */
    @Override
    public MMSQueryLogMessage mmsCreateLogMessage(int qid, String message, String text, int level, int threadType)
    {
        try 
        {          
            int newId = -1; 
            String insert = INSERT_MMS_OBDA_LOG_MESSAGE;
            insert = insert.replace("[MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]", "MMS_OBDA_QUERY_LOG_MESSAGE");
            insert = insert.replace("[qid]", qid + "");
            insert = insert.replace("[level]", level + "");
            insert = insert.replace("[thread_type]", threadType + "");
            mmsLogger.debug("Query: " + insert);
            PreparedStatement stmt = mmsPrepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, message);
            // A null text is stored as an empty string, while the returned object below keeps the
            // original null in moreText.
            stmt.setString(2, text != null ? text : "");
            int res = stmt.executeUpdate();
            if (res > 0)
            {
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next()) newId = rs.getInt(1);
            }
            stmt.close();        
            // The returned object carries qid, qlmid, message and moreText only; level, thread
            // type and insert timestamp are not copied into it.
            MMSQueryLogMessage qlm = new MMSQueryLogMessage();
            qlm.setQid(qid);
            qlm.setQlmid(newId);
            qlm.setMessage(message);
            qlm.setMoreText(text);
            return qlm;
        } 
        catch (SQLException e) 
        {
            throw new RuntimeException("Cannot create statement", e);
        } 
    }

    /**
     * Builds "f0 = v0, f1 = v1, ..." for the master row with the given qid, then runs it through
     * mmsExecuteUpdate and returns the affected row count. fields, values and quote are read in
     * parallel, so values and quote need at least as many entries as fields, and fields needs at
     * least one, since entry 0 is read without a check. An unquoted value is spliced into the SQL
     * as is, so it has to be a valid SQL literal such as a number.
     */
    @Override
    public int mmsUpdateQueryRecord(int qid, String[] fields, String[] values, boolean[] quote)
    {
        String update = UPDATE_MMS_OBDA_QUERY_RECORD;
        try 
        {
            // A quoted entry becomes a ? and is bound later; an unquoted one goes in literally.
            // With fields {execution_time, query_state}, values {1500, 3} and quote {true, false}
            // the list is "execution_time = ?, query_state = 3", and 1500 is bound to parameter 1.
            String fieldAssignList = fields[0] + " = " + (quote[0] ? "?" : values[0]);
            for (int i = 1; i < fields.length; i++)
            {
                fieldAssignList += ", " + fields[i] + " = " + (quote[i] ? "?" : values[i]);
            }
            update = update.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            update = update.replace("[field_assign_list]", fieldAssignList);
            update = update.replace("[qid]", qid + "");
            mmsLogger.debug("Query: " + update);
            // The final SQL text is logged before execution; on failure it is logged again at
            // error level with the qid before the exception is wrapped.
            return mmsExecuteUpdate(update, fields, values, quote);
        }
        catch (SQLException e)
        {
            mmsLogger.error("Error in updating query record for QID " + qid);
            mmsLogger.error("SQL-CODE: " + update);
            throw new RuntimeException("Cannot create statement", e);
        }
    }

    /**
     * Same assignment-list builder as mmsUpdateQueryRecord, applied to the plan-info row keyed by
     * qpieid, with the same array length and quoting rules.
     */
    @Override
    public int mmsUpdateQueryPlanInfoRecord(int qpieid, String[] fields, String[] values, boolean[] quote)
    {
        String update = UPDATE_MMS_OBDA_QUERY_PLAN_INFO_RECORD;
        try 
        {
            String fieldAssignList = fields[0] + " = " + (quote[0] ? "?" : values[0]);
            for (int i = 1; i < fields.length; i++)
            {
                fieldAssignList += ", " + fields[i] + " = " + (quote[i] ? "?" : values[i]);
            }
            // Uses the shorter plan table name, matching the DDL that setup creates for it.
            update = update.replace("[MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME]", "MMS_QUERY_PLAN_INFO_ELEMENT");
            update = update.replace("[field_assign_list]", fieldAssignList);
            update = update.replace("[qpieid]", qpieid + "");
            mmsLogger.debug("Query: " + update);
            return mmsExecuteUpdate(update, fields, values, quote);
        }
        catch (SQLException e)
        {
            mmsLogger.error("Error in updating query plan level info record for QPIEID " + qpieid);
            mmsLogger.error("SQL-CODE: " + update);
            throw new RuntimeException("Cannot create statement", e);
        }
    }

    /**
     * Same assignment-list builder again, for the plan-level row keyed by qplieid; returns the
     * affected row count.
     */
    @Override
    public int mmsUpdateQueryPlanLevelInfoRecord(int qplieid, String[] fields, String[] values, boolean[] quote)
    {
        String update = UPDATE_MMS_OBDA_QUERY_PLAN_LEVEL_INFO_RECORD;
        try 
        {
            String fieldAssignList = fields[0] + " = " + (quote[0] ? "?" : values[0]);
            for (int i = 1; i < fields.length; i++)
            {
                fieldAssignList += ", " + fields[i] + " = " + (quote[i] ? "?" : values[i]);
            }
            // Uses the shorter plan-level table name, matching its DDL.
            update = update.replace("[MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME]", "MMS_QUERY_PLAN_LEVEL_INFO_ELEMENT");
            update = update.replace("[field_assign_list]", fieldAssignList);
            update = update.replace("[qplieid]", qplieid + "");
            mmsLogger.debug("Query: " + update);
            return mmsExecuteUpdate(update, fields, values, quote);
        }
        catch (SQLException e)
        {
            mmsLogger.error("Error in updating query plan level info record for QPLIEID " + qplieid);
            mmsLogger.error("SQL-CODE: " + update);
            throw new RuntimeException("Cannot create statement", e);
        }
    }

    /**
     * Binds the quoted values and runs the update, closing the statement either way. p moves on
     * only for quoted entries, so parameter numbers follow the order of the ? marks in the
     * assignment list, not the array index. With quote {false, true, true}, the values at indexes 1
     * and 2 go to parameters 1 and 2. Returns the affected row count.
     */
    private int mmsExecuteUpdate(String update, String[] fields, String[] values, boolean[] quote) throws SQLException
    {
        PreparedStatement stmt = mmsPrepareStatement(update, Statement.NO_GENERATED_KEYS);
        try
        {
            int p = 1;
            for (int i = 0; i < fields.length; i++)
            {
                if (quote[i]) stmt.setString(p++, values[i]);
            }
            // Returns the affected row count; a qid that matches no row gives 0 rather than an
            // error.
            return stmt.executeUpdate();
        }
        finally
        {
            stmt.close();
        }
    }


    /**
     * Writes execution time and state 3 in one update.
     */
    @Override
    public void setQueryFinishedStateAndExecutionTime(int qid, long executionTime)
    {
        String[] fields = new String[]{"execution_time", "query_state"};
        // The long is turned into its decimal text, so a run of 1500 is stored as the text 1500 in
        // the text column execution_time.
        String[] values = new String[]{executionTime + "", "3"};
        // A new boolean array is all false, so only entry 0 is set: execution_time becomes a bound
        // ? while query_state is spliced in as the literal 3.
        boolean[] quote = new boolean[2];
        quote[0] = true;
        mmsUpdateQueryRecord(qid, fields, values, quote);
    }
    
    /**
     * Writes only execution_time, as a bound parameter, and leaves the state as it is.
     */
    @Override
    public void setQueryExecutionTime(int qid, long executionTime){
        String[] fields = new String[]{"execution_time"};
        String[] values = new String[]{executionTime + ""};
        boolean[] quote = new boolean[1];
        quote[0] = true;
        mmsUpdateQueryRecord(qid, fields, values, quote);
    }

    /**
     * Sets query_state on the record's qid; the passed object itself is not changed.
     */
    @Override
    public void mmsSetQueryState(MMSQueryRecord queryRecord, int queryState)
    {
        int qid = queryRecord.getQid();
        String[] fields = new String[]{"query_state"};
        String[] values = new String[]{queryState + ""};
        // quote stays all false, so the state number is written into the SQL as a literal rather
        // than bound.
        boolean[] quote = new boolean[1];
        mmsUpdateQueryRecord(qid, fields, values, quote);                                                                                                                                                                                                                              
    }

    /**
     * Looks up the newest record for an external id in two queries: first the highest qid for that
     * id, then a full load through mmsGetQueryRecord.
     */
    @Override
    public MMSQueryRecord mmsGetQueryRecordById(String id)
    {
        try {
            MMSQueryRecord qr = null;
            int qid = -1;
            // The id is bound as a parameter; only the first row of the qid-descending result is
            // read.
            String insert = SELECT_MMS_OBDA_QUERY_RECORD_BY_ID;
            insert = insert.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            mmsLogger.debug("Query: " + insert);
            PreparedStatement stmt = mmsPrepareStatement(insert, Statement.NO_GENERATED_KEYS);
            stmt.setString(1, id);
            ResultSet rs = stmt.executeQuery();
            // When no row matches, qid stays -1 and mmsGetQueryRecord(-1) returns a fresh record
            // on which no setter was called.
            if (rs.next())
            {
                qid = rs.getInt("qid");
            }
            stmt.close();
            qr = mmsGetQueryRecord(qid); 
            return qr;
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement ", e);
        }
    }
    /**
     * Loads the master row for one qid into a new MMSQueryRecord. It never returns null: for an
     * unknown qid the object comes back with no field set.
     */
    @Override
    public MMSQueryRecord mmsGetQueryRecord(int qid)
    {
        try 
        {          
            // Created before the query so the method can return it even when no row matches.
            MMSQueryRecord qr = new MMSQueryRecord();
            String insert = SELECT_MMS_OBDA_QUERY_RECORD;
            insert = insert.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            insert = insert.replace("[qid]", qid + "");
            mmsLogger.debug("Query: " + insert);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(insert);
            // qid is the primary key, so at most one row can match and a single next() is enough.
            if (rs.next())
            {
                qr.setQid(rs.getInt("qid"));
                qr.setCode(rs.getString("code"));
                qr.setDescription(rs.getString("description"));
                qr.setId(rs.getString("id"));
                qr.setIsOntologyRewritingEnabled(rs.getInt("is_ontology_rewriting_enabled"));
                qr.setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
                qr.setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
                qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));            
                qr.setIsQueryResultsDirectlyExported(rs.getInt("is_query_results_directly_exported"));     
                qr.setQueryState(rs.getInt("query_state"));               
                qr.setHasErrors(rs.getInt("has_errors"));            
                qr.setStopRequested(rs.getInt("stop_requested"));            
                qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));
                qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
                qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
                qr.setFirstOrderId(rs.getString("first_order_id"));
                qr.setCatId(rs.getString("cat_id"));
                qr.setIsBooleanQuery(rs.getInt("is_boolean"));                            
            }            
            stmt.close();
            return qr;        
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement ", e);
        }        
    }

    /**
     * Returns the result variable names of the newest record for this id. Code starting with ASK,
     * after trimming and ignoring case, gets an empty list; anything else is parsed as SPARQL with
     * Jena and the query's result variables are returned, so a SELECT ?x ?y gives [x, y].
     */
    @Override
    public List<String> mmsGetQueryHead(String query_id)
    {
        MMSQueryRecord qr =  mmsGetQueryRecordById(query_id);
        List<String> head = new LinkedList<String>();
        // The ASK check comes before parsing, so such queries never reach the Jena parser.
        if (qr.getCode().trim().toUpperCase().startsWith("ASK")) return head;
        String sparql = qr.getCode();
        // A parse failure surfaces as Jena's unchecked exception, not as a RuntimeException
        // wrapping an SQLException like the database methods.
        Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
        Query q = parser.parse(new Query(), sparql);
        head = q.getResultVars();
        return head;
    }

    /**
     * Counts stored result rows for the newest record with this id, by resolving the id to a qid
     * first.
     */
    @Override
    public int mmsGetAvailableRowsCount(String query_id)
    {
        MMSQueryRecord mqr = mmsGetQueryRecordById(query_id);            
        return mmsGetAvailableRowsCount(mqr.getQid());
    }
    
    /**
     * Counts result rows for one qid; the SQL text is built here directly and has the same content
     * as COUNT_MMS_OBDA_QUERY_RESULT_ELEMENT. count(*) always yields one row, so 0 means no stored
     * results.
     */
    private int mmsGetAvailableRowsCount(int qid)
    {
        try
        {
            String select = "select count(*) from [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME] " 
            + "where qid = [qid] "
            + " order by qreid desc";
            select = select.replace("[MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]", "MMS_OBDA_QUERY_RESULT_ELEMENT");
            select = select.replace("[qid]", qid + "");
            mmsLogger.debug("Query: " + select);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(select);
            int count = 0;
            // The default of 0 only applies if the count query yields no row at all.
            if (rs.next()) count = rs.getInt(1);
            stmt.close();
            return count;
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement", e);
        }
    }
    /**
     * Stores one result row for a query and returns its generated qreid, or -1 when no row was
     * inserted or no key came back. Each call adds one row, so the available count grows by one
     * per call.
     */
    @Override
    public int mmsInsertResultElement(int qid, String resultElement, String runnerId)
    {
        try
        {
            int newId = -1;
            String insert = INSERT_MMS_OBDA_QUERY_RESULT_ELEMENT;
            insert = insert.replace("[MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]" , "MMS_OBDA_QUERY_RESULT_ELEMENT");
            insert = insert.replace("[qid]", qid + "");
            mmsLogger.debug("Query:" + insert);
            PreparedStatement stmt = mmsPrepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, resultElement);
            stmt.setString(2, runnerId);
            int res = stmt.executeUpdate();
            newId = -1;
            if (res > 0)
            {
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next()) newId = rs.getInt(1);
            }
            stmt.close();
            return newId;
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement", e);
        }
    }

    /**
     * Reads up to length result rows for a qid, starting at offset start, as plain strings. There
     * is no ORDER BY, so which rows a page holds follows the order in which the database returns
     * them.
     */
    private List<String> mmsGetQueryResults(int qid, int start, int length)
    {
        try
        {
            List<String> result = new LinkedList<String>();
            String select = SELECT_MMS_OBDA_QUERY_RESULT_ELEMENT_LIMIT;
            select = select.replace("[MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]", "MMS_OBDA_QUERY_RESULT_ELEMENT" );
            select = select.replace("[qid]", qid + "");
            // Both numbers go in as literals for the MySQL LIMIT offset,count form.
            select = select.replace("[START]", start + "");
            select = select.replace("[LENGTH]", length + "");
            mmsLogger.debug("Query: " + select);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(select);
            while (rs.next()) result.add(rs.getString("result_element"));
            stmt.close();
            return result;
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement", e);
        }
    }
    /**
     * Returns one page of stored results for the newest record with this id, using that record's
     * results_per_page_size and a zero-based pageNumber. The page is clipped to the rows stored so
     * far, so it can be shorter than pageSize or empty.
     */
    @Override
    public List<String> mmsGetQueryResultPage(String queryId, int pageNumber)
    {
        MMSQueryRecord mqr = mmsGetQueryRecordById(queryId);
        int avRowsCount = mmsGetAvailableRowsCount(mqr.getQid());
        int pageSize = mqr.getResultsPerPageSize();
        // With pageSize 10 and pageNumber 2 the page covers offsets 20 up to but not including 30.
        int startPageIdx = pageNumber * pageSize;
        int endPageIdx = (pageNumber + 1) * pageSize;
        // Clips the end to the available rows: with 25 stored rows the end drops from 30 to 25, so
        // LIMIT 20,5 is sent.
        if (avRowsCount < endPageIdx) endPageIdx = avRowsCount;
        // Keeps the length from going negative: with only 15 rows the end 15 is raised to the
        // start 20, giving LIMIT 20,0 and an empty list. A pageSize of 0 also gives an empty list.
        if (endPageIdx < startPageIdx) endPageIdx = startPageIdx;
        return mmsGetQueryResults(mqr.getQid(), startPageIdx, endPageIdx - startPageIdx);
    }

    /**
     * Puts every record left in state 1 or state 2 back to state 0, one update per record, logging
     * each at info level.
     */
    @Override
    public void cleanPendingQueries()
    throws MMSMastroException
    {
        // The list is read once up front; records that reach state 1 after this query are not
        // reset by the loop.
        List<MMSQueryRecord> pending = mmsGetQueriesByState(1);
        for (int i = 0; i < pending.size(); i++)
        {
            mmsLogger.info("Resetting pending query " + pending.get(i).getId() + "(" + pending.get(i).getQid() + ")");
            int qid = pending.get(i).getQid();
            String[] fields = new String[]{"query_state"};
            String[] values = new String[]{0 + ""};
            boolean[] quote = new boolean[1];
            quote[0] = true;
            mmsUpdateQueryRecord(qid, fields, values, quote);                                                                                                                                                                                          
        }

        // State 2 records are read after the state 1 loop has finished, so a record cannot be
        // picked up twice by the two passes.
        List<MMSQueryRecord> interrupted = mmsGetQueriesByState(2);
        for (int i = 0; i < interrupted.size(); i++)
        {
            mmsLogger.info("Resetting interrupted query " + interrupted.get(i).getId() + "(" + interrupted.get(i).getQid() + ")");
            int qid = interrupted.get(i).getQid();
            String[] fields = new String[]{"query_state"};
            String[] values = new String[]{0 + ""};
            boolean[] quote = new boolean[1];
            quote[0] = true;
            mmsUpdateQueryRecord(qid, fields, values, quote);                                                                                                                                                                                          
        }
    }


    /**
     * Flags every running record with this id for stopping; it does not change the state itself,
     * and an id with no running records changes nothing.
     */
    @Override
    public void mmsRequestQueryStop(String queryId)
    {
        // An id can have several running records, and all of them get the flag.
        List<MMSQueryRecord> toStop = mmsGetRunningQueriesById(queryId);
        for (int i = 0; i < toStop.size(); i++)
        {
            MMSQueryRecord act = toStop.get(i);
            // The 1 is unquoted, so it is written into the SQL as a literal.
            mmsUpdateQueryRecord(act.getQid(), new String[]{"stop_requested"}, new String[]{"1"}, new boolean[]{false});
        }
    }

    /**
     * Loads every state-2 record whose id matches, with the id bound as a parameter; the
     * row-to-record copying matches mmsGetQueriesByState.
     */
    private List<MMSQueryRecord> mmsGetRunningQueriesById(String queryId)
    {
        MMSQueryRecord qr;
        try 
        {                
            List<MMSQueryRecord> qrs = new LinkedList<MMSQueryRecord>();
            String insert = SELECT_MMS_OBDA_RUNNING_QUERY_RECORD_BY_ID;
            insert = insert.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            // The state is fixed at 2, the value mmsGetRunningQueries also uses.
            insert = insert.replace("[query_state]", "2");
            mmsLogger.debug("Query: " + insert);
            PreparedStatement stmt = mmsPrepareStatement(insert, Statement.NO_GENERATED_KEYS);
            stmt.setString(1, queryId);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
            {
                mmsLogger.debug("Fetching running query: " + rs.getInt("qid") + "; " + rs.getString("id"));
                qr = new MMSQueryRecord();
                qr.setQid(rs.getInt("qid"));
                qr.setCode(rs.getString("code"));
                qr.setDescription(rs.getString("description"));
                qr.setId(rs.getString("id"));
                qr.setIsOntologyRewritingEnabled(rs.getInt("is_ontology_rewriting_enabled"));
                qr.setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
                qr.setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
                qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));            
                qr.setIsQueryResultsDirectlyExported(rs.getInt("is_query_results_directly_exported"));     
                qr.setQueryState(rs.getInt("query_state"));               
                qr.setHasErrors(rs.getInt("has_errors"));            
                qr.setStopRequested(rs.getInt("stop_requested"));  
                qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));    
                qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
                qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
                qr.setFirstOrderId(rs.getString("first_order_id"));
                qr.setCatId(rs.getString("cat_id"));
                qr.setIsBooleanQuery(rs.getInt("is_boolean"));
                qrs.add(qr);
            }
            stmt.close();
            return qrs;
        } 
        catch (SQLException e) 
        {
            throw new RuntimeException("Cannot create statement ", e);
        } 
    }


    /**
     * Loads running records whose directly_evaluable flag is 1, copying each row as
     * mmsGetQueriesByState does; the SQL has no parameters, so a plain Statement is used.
     */
    @Override
    public List<MMSQueryRecord> mmsGetDirectlyEvaluableRunningQueries()
    {
        MMSQueryRecord qr;
        try 
        {                
            List<MMSQueryRecord> qrs = new LinkedList<MMSQueryRecord>();
            String insert = SELECT_MMS_OBDA_DIRECTLY_EVALUABLE_RUNNING_QUERY_RECORD;
            insert = insert.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            mmsLogger.debug("Query: " + insert);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(insert);
            while (rs.next())
            {
                mmsLogger.debug("Fetching running query: " + rs.getInt("qid") + "; " + rs.getString("id"));
                qr = new MMSQueryRecord();
                qr.setQid(rs.getInt("qid"));
                qr.setCode(rs.getString("code"));
                qr.setDescription(rs.getString("description"));
                qr.setId(rs.getString("id"));
                qr.setIsOntologyRewritingEnabled(rs.getInt("is_ontology_rewriting_enabled"));
                qr.setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
                qr.setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
                qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));            
                qr.setIsQueryResultsDirectlyExported(rs.getInt("is_query_results_directly_exported"));     
                qr.setQueryState(rs.getInt("query_state"));               
                qr.setHasErrors(rs.getInt("has_errors"));            
                qr.setStopRequested(rs.getInt("stop_requested"));            
                qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));
                qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
                qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
                qr.setFirstOrderId(rs.getString("first_order_id"));
                qr.setCatId(rs.getString("cat_id"));
                qr.setIsBooleanQuery(rs.getInt("is_boolean"));
                qrs.add(qr);
            }
            stmt.close();
            return qrs;
        } 
        catch (SQLException e) 
        {
            throw new RuntimeException("Cannot create statement ", e);
        } 
    }

    /**
     * Loads running records whose first_order_after_prepare flag is 1, copied the same way.
     */
    @Override
    public List<MMSQueryRecord> mmsGetFirstOrderAfterPrepareRunningQueries()
    {
        MMSQueryRecord qr;
        try 
        {                
            List<MMSQueryRecord> qrs = new LinkedList<MMSQueryRecord>();
            String insert = SELECT_MMS_OBDA_FIRST_ORDER_AFTER_PREPARE_RUNNING_QUERY_RECORD;
            insert = insert.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]", "MMS_OBDA_QUERY_RECORD");
            mmsLogger.debug("Query: " + insert);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(insert);
            while (rs.next())
            {
                mmsLogger.debug("Fetching running query: " + rs.getInt("qid") + "; " + rs.getString("id"));
                qr = new MMSQueryRecord();
                qr.setQid(rs.getInt("qid"));
                qr.setCode(rs.getString("code"));
                qr.setDescription(rs.getString("description"));
                qr.setId(rs.getString("id"));
                qr.setIsOntologyRewritingEnabled(rs.getInt("is_ontology_rewriting_enabled"));
                qr.setIsOntologyRewritingShown(rs.getInt("is_ontology_rewriting_shown"));
                qr.setIsMappingRewritingShown(rs.getInt("is_mapping_rewriting_shown"));
                qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));            
                qr.setIsQueryResultsDirectlyExported(rs.getInt("is_query_results_directly_exported"));     
                qr.setQueryState(rs.getInt("query_state"));               
                qr.setHasErrors(rs.getInt("has_errors"));            
                qr.setStopRequested(rs.getInt("stop_requested"));            
                qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));
                qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
                qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
                qr.setFirstOrderId(rs.getString("first_order_id"));
                qr.setCatId(rs.getString("cat_id"));                   
                qr.setIsBooleanQuery(rs.getInt("is_boolean"));
                qrs.add(qr);
            }
            stmt.close();
            return qrs;
        } 
        catch (SQLException e) 
        {
            throw new RuntimeException("Cannot create statement ", e);
        } 
    }
    
    /**
     * Concatenates the two running-record lists; nothing is merged, so a record with both flags
     * set to 1 appears twice.
     */
    @Override
    public List<MMSQueryRecord> mmsGetDirectlyEvaluableUnionFirstOrderAfterPrepareRunningQueries()
    {
        List<MMSQueryRecord> result = mmsGetDirectlyEvaluableRunningQueries();
        // Works because the first call returns a newly built LinkedList, which accepts addAll.
        result.addAll(mmsGetFirstOrderAfterPrepareRunningQueries());
        return result;
    }
    
    /**
     * Inserts a plan-info row under a query and disjunct and returns its generated qpieid, or -1
     * when none came back; that qpieid is the parent key for mmsCreateNewQueryPlanLevelInfoRecord.
     */
    @Override
    public int mmsCreateNewQueryPlanInfoRecord(int qid, int qdid, int depth, String queryCode, String levelHead)
    {
        try
        {
            int newId = -1;            
            String insert = INSERT_MMS_OBDA_QUERY_PLAN_INFO_ELEMENT;
            insert = insert.replace("[MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME]" , "MMS_QUERY_PLAN_INFO_ELEMENT");
            insert = insert.replace("[qid]", qid + "");
            insert = insert.replace("[depth]", depth + "");
            insert = insert.replace("[qdid]", qdid + "");
            mmsLogger.debug("Query:" + insert);
            PreparedStatement stmt = mmsPrepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, queryCode);
            stmt.setString(2, levelHead);
            int res = stmt.executeUpdate();
            newId = -1;
            if (res > 0)
            {
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next()) newId = rs.getInt(1);
            }
            stmt.close();
            return newId;
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement", e);
        }        
    }
    /**
     * Inserts a plan-level row under a plan-info row and returns its generated qplieid, or -1 when
     * none came back.
     */
    @Override
    public int mmsCreateNewQueryPlanLevelInfoRecord(int qpieid, String foqid)
    {
        try
        {
            int newId = -1;            
            String insert = INSERT_MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT;
            insert = insert.replace("[MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME]" , "MMS_QUERY_PLAN_LEVEL_INFO_ELEMENT");
            insert = insert.replace("[qpieid]", qpieid + "");
            mmsLogger.debug("Query:" + insert);
            PreparedStatement stmt = mmsPrepareStatement(insert, Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, foqid);
            int res = stmt.executeUpdate();
            newId = -1;
            if (res > 0)
            {
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next()) newId = rs.getInt(1);
            }
            stmt.close();
            return newId;
        }
        catch (SQLException e)
        {
            throw new RuntimeException("Cannot create statement", e);
        }        
    }
    
    /**
     * Loads the plan-info rows of a query, sorted by depth with the smallest first, into new
     * MMSQueryPlanInfoRecord objects; the date column is not copied. A qid with no plan rows gives
     * an empty list.
     */
    @Override    
    public List<MMSQueryPlanInfoRecord> mmsGetQueryPlanInfos(int qid)
    {
        MMSQueryPlanInfoRecord qr;
        try 
        {                
            List<MMSQueryPlanInfoRecord> qrs = new LinkedList<MMSQueryPlanInfoRecord>();
            // qid is spliced in as a number; the table name is the shorter plan-info name created
            // by setup.
            String insert = SELECT_MMS_OBDA_QUERY_PLAN_INFO_ELEMENT;
            insert = insert.replace("[MMS_OBDA_QUERY_PLAN_INFO_ELEMENT_TABLE_NAME]", "MMS_QUERY_PLAN_INFO_ELEMENT");
            insert = insert.replace("[qid]", qid + "");
            mmsLogger.debug("Query: " + insert);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(insert);
            while (rs.next())
            {
                qr = new MMSQueryPlanInfoRecord();
                qr.setDepth(rs.getInt("depth"));
                qr.setQdid(rs.getInt("qdid"));
                qr.setQid(rs.getInt("qid"));
                qr.setHasErrors(rs.getInt("has_errors"));
                qr.setLevelHead(rs.getString("level_head"));
                qr.setQpieid(rs.getInt("qpieid"));
                qr.setQueryCode(rs.getString("query_code"));
                qrs.add(qr);
            }
            stmt.close();
            return qrs;
        } 
        catch (SQLException e) 
        {
            throw new RuntimeException("Cannot create statement ", e);
        } 
    }
    
    
    /**
     * Loads the plan-level rows under one plan-info row, copying has_errors, qpieid, foqid and
     * qplieid. No ORDER BY is used, so the row order is whatever the database returns.
     */
    @Override    
    public List<MMSQueryPlanLevelInfoRecord> mmsGetQueryPlanLevelInfos(int qpieid)
    {
        MMSQueryPlanLevelInfoRecord qr;
        try 
        {                
            List<MMSQueryPlanLevelInfoRecord> qrs = new LinkedList<MMSQueryPlanLevelInfoRecord>();
            String insert = SELECT_MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT;
            insert = insert.replace("[MMS_OBDA_QUERY_PLAN_LEVEL_INFO_ELEMENT_TABLE_NAME]", "MMS_QUERY_PLAN_LEVEL_INFO_ELEMENT");
            insert = insert.replace("[qpieid]", qpieid + "");
            mmsLogger.debug("Query: " + insert);
            Statement stmt = createStatement();
            ResultSet rs = stmt.executeQuery(insert);
            while (rs.next())
            {
                qr = new MMSQueryPlanLevelInfoRecord();
                qr.setHasErrors(rs.getInt("has_errors"));
                qr.setQpieid(rs.getInt("qpieid"));
                qr.setFoqid(rs.getString("foqid"));
                qr.setQplieid(rs.getInt("qplieid"));
                qrs.add(qr);
            }
            stmt.close();
            return qrs;
        } 
        catch (SQLException e) 
        {
            throw new RuntimeException("Cannot create statement ", e);
        } 
    }    
    
}
