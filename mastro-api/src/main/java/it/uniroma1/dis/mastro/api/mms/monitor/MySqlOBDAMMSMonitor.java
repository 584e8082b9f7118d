/*
 * Stores and reads MMS query records, their log messages and their result elements in three MySQL
 * tables, on top of the parent query monitor, whose createStatement supplies every statement used
 * here. setup must run first: after the parent's setup it probes each MMS table and creates any
 * table whose probe fails. Each SQL template holds bracketed tokens that String.replace fills with
 * table names and int values; free text is bound as JDBC parameters on the connection behind
 * createStatement. A record is found by its numeric qid or by its caller-supplied id string, in
 * which case the newest matching qid is used. Result pages are computed from the record's page
 * size and the number of stored elements, and SQLExceptions from the query methods are rethrown as
 * RuntimeException.
 */
package it.uniroma1.dis.mastro.api.mms.monitor;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.quavidor.mastro.stream.queries.monitor.MySqlOBDAQueryMonitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain statements come from the inherited createStatement, while prepared statements are built
 * through mmsGetConnection on the connection behind it.
 */
public class MySqlOBDAMMSMonitor extends MySqlOBDAQueryMonitor implements
		IOBDAMMSQueryMonitor {

	/**
	 * Every method here logs at debug the SQL it runs, and at error the SQL that failed.
	 */
	static Logger mmsLogger = LoggerFactory
			.getLogger(MySqlOBDAMMSMonitor.class);

	/**
	 * qid auto-increments and is the key that the other two tables and every update refer to,
	 * whereas id is the caller's string and may repeat across rows. has_errors, stop_requested,
	 * directly_evaluable and first_order_after_prepare default to 0; first_order_id is read back
	 * but is not set by the insert in this class.
	 */
	private static final String CREATE_MMS_OBDA_QUERY_RECORD_TABLE = "create table [MMS_OBDA_QUERY_RECORD_TABLE_NAME](qid int primary key auto_increment, code text, description text, id varchar(255), "
			+ "is_ontology_rewriting_enabled int, is_ontology_rewriting_shown int, is_mapping_rewriting_shown int, results_per_page_size int, "
			+ "is_query_results_directly_exported int, query_state int, has_errors int default 0, stop_requested int default 0, "
			+ "date_rec_ins timestamp default now(), user_rec_ins varchar(63) default 'MMS_MASTRO', directly_evaluable int default 0, "
			+ "first_order_after_prepare int default 0, code_after_prepare text , first_order_id varchar(255))";

	/**
	 * qid ties each message to a record row by value only, since no foreign key is declared;
	 * thread_type defaults to 5, but the insert here always supplies it.
	 */
	private static final String CREATE_MMS_OBDA_QUERY_LOG_MESSAGE_TABLE = "create table [MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qlmid int primary key auto_increment, qid int, "
			+ "message text, more_text text, level int, "
			+ "qieid int, qeeid int, thread_type int default 5, "
			+ "date_rec_ins timestamp default now(), "
			+ "user_rec_ins varchar(64) default 'MMS_MASTRO')";

	/**
	 * Holds one row per stored result element, and qreid's insertion order is the order in which
	 * pages read them back.
	 */
	private static final String CREATE_MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE = "create table [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME](qreid int primary key auto_increment, qid int, "
			+ "result_element text, "
			+ "runner_id varchar(255), "
			+ "date_rec_ins timestamp default now(), "
			+ "user_rec_ins varchar(64) default 'MMS_MASTRO')";

	/*
	 * QUERIES
	 */

	private static final String INSERT_MMS_OBDA_QUERY_RECORD = "insert into [MMS_OBDA_QUERY_RECORD_TABLE_NAME]"
			+ "(code, description, id, is_ontology_rewriting_enabled, is_ontology_rewriting_shown, is_mapping_rewriting_shown, "
			+ "results_per_page_size, is_query_results_directly_exported, query_state,  user_rec_ins, "
			+ "directly_evaluable, first_order_after_prepare, code_after_prepare) values ("
			+ "?, ?, ?, [is_ontology_rewriting_enabled], [is_ontology_rewriting_shown], [is_mapping_rewriting_shown], "
			+ "[results_per_page_size], [is_query_results_directly_exported], [query_state], ?, "
			+ "?, ?, ?)";

	/**
	 * qid, level and thread_type are inlined as numbers, while message and more_text are the two
	 * bound parameters.
	 */
	private static final String INSERT_MMS_OBDA_LOG_MESSAGE = "insert into [MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME](qid, message, more_text, level, thread_type) "
			+ "values ([qid], ?, " + "?," + "[level],"
			+ "[thread_type])";

	/**
	 * qid is inlined, and result_element and runner_id are bound in that order.
	 */
	private static final String INSERT_MMS_OBDA_QUERY_RESULT_ELEMENT = "insert into [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]"
			+ "(qid, result_element, runner_id) values (" + "[qid], ?, ?)";

	private static final String SELECT_MMS_OBDA_QUERY_RECORD = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] where qid = [qid]";

	private static final String SELECT_MMS_OBDA_QUERY_RECORD_BY_STATE = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] where query_state = [query_state]";

	/**
	 * Filled with state 2 and flag 1 by mmsGetStopRequestedQueries; MySQL compares the quoted flag
	 * numerically with the int column.
	 */
	private static final String SELECT_MMS_OBDA_STOP_REQUESTED_QUERY_RECORD = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME]"
			+ " where query_state = [query_state] and stop_requested = '[stop_requested]'";

	/**
	 * Sorting by qid descending puts the newest record for a repeated id first, and
	 * mmsGetQueryRecordById reads only that first row.
	 */
	private static final String SELECT_MMS_OBDA_QUERY_RECORD_BY_ID = "select * from [MMS_OBDA_QUERY_RECORD_TABLE_NAME] where id = ? order by qid desc";

	/**
	 * MySQL's "limit offset, count" form, so START 20 and LENGTH 10 return the 21st to 30th
	 * elements in qreid order.
	 */
	private static final String SELECT_MMS_OBDA_QUERY_RESULT_ELEMENT_LIMIT = "select result_element from [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME] where qid = [qid] "
			+ " order by qreid limit [START],[LENGTH]";

	/**
	 * Yields a single row holding the number of elements stored for the qid.
	 */
	private static final String COUNT_MMS_OBDA_QUERY_RESULT_ELEMENT = "select count(*) from [MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME] where qid = [qid] "
			+ " order by qreid desc";

	/**
	 * field_assign_list is built by mmsUpdateQueryRecord, and the where clause limits the update
	 * to one record by primary key.
	 */
	private static final String UPDATE_MMS_OBDA_QUERY_RECORD = "update [MMS_OBDA_QUERY_RECORD_TABLE_NAME] set [field_assign_list]"
			+ " where qid = [qid]";

	@Override
	public void setup() throws MastroException {

		// The parent's setup runs before the MMS tables are checked.
		super.setup();

		// A table counts as missing when a small select on it throws, and any SQLException from
		// the probe leads to a create attempt. If the create also fails, setup stops with a
		// MastroException that names the table, so later tables are not checked.
		for (String table : IOBDAMMSQueryMonitor.mmsDatabaseTables) {
			// The probe's rows are never read; limit 10 only keeps the probe small.
			String select = "select * from " + table + " limit 10";
			try {
				Statement stmt = this.createStatement();
				try {
					stmt.executeQuery(select);
				} finally {
					// Closing in finally releases the probe statement whether it succeeds or
					// throws, before the create path opens another.
					stmt.close();
				}
			} catch (SQLException e) {
				// mmsGetCreateTableStatement maps each of the three known table names to its DDL.
				String create = mmsGetCreateTableStatement(table);
				try {
					Statement sttmt = this.createStatement();
					try {
						sttmt.executeUpdate(create);
					} finally {
						sttmt.close();
					}
				} catch (SQLException e1) {
					// The failing DDL is logged before the exception carries only the table name.
					mmsLogger.error("SQL: " + create);
					throw new MastroException(
							"Cannot create OBDA Query Monitor table " + table,
							e1);
				}
			}
		}
	}

	/**
	 * Closing a JDBC Statement does not close its Connection, so the returned connection stays
	 * usable for prepared statements.
	 */
	private Connection mmsGetConnection() throws SQLException {
		Statement stmt = this.createStatement();
		Connection conn = stmt.getConnection();
		stmt.close();
		return conn;
	}

	/**
	 * Matches exact, case-sensitive names and puts the name into the matching DDL; any other name
	 * yields null.
	 */
	private String mmsGetCreateTableStatement(String tableName) {
		if (tableName.equals("MMS_OBDA_QUERY_RECORD")) {
			return MySqlOBDAMMSMonitor.CREATE_MMS_OBDA_QUERY_RECORD_TABLE
					.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]",
							"MMS_OBDA_QUERY_RECORD");
		} else if (tableName
				.equals("MMS_OBDA_QUERY_RESULT_ELEMENT")) {
			return MySqlOBDAMMSMonitor.CREATE_MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE
					.replace(
							"[MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]",
							"MMS_OBDA_QUERY_RESULT_ELEMENT");
		} else if (tableName
				.equals("MMS_OBDA_QUERY_LOG_MESSAGE")) {
			return MySqlOBDAMMSMonitor.CREATE_MMS_OBDA_QUERY_LOG_MESSAGE_TABLE
					.replace("[MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]",
							"MMS_OBDA_QUERY_LOG_MESSAGE");
		}

		else
			return null;
	}

	/*
	 * QUERY METHODS
	 */

	@Override
	public int mmsCreateNewQueryRecord(String code, String description,
			String id, int isOntologyRewritingEnabled,
			int isOntologyRewritingShown, int isMappingRewritingShown,
			int resultsPerPageSize, int isQueryResultsDirectlyExported,
			int queryState, int directlyEvaluable,
			int firstOrderAfterPrepare, String codeAfterPrepare, String user) {
		// Returns the generated qid, or -1 when no row was inserted or no key came back.
		try {
			// The bracketed tokens are replaced with String.replace, which substitutes every
			// occurrence, so no brackets reach MySQL. The text columns and the two prepare flags
			// are bound as parameters; the other int columns are inlined.
			String insert = MySqlOBDAMMSMonitor.INSERT_MMS_OBDA_QUERY_RECORD;

			insert = insert
					.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]",
							"MMS_OBDA_QUERY_RECORD");

			// Each int becomes its decimal text by concatenation with "", e.g. resultsPerPageSize
			// 25 turns "[results_per_page_size]" into "25".
			insert = insert.replace("[is_ontology_rewriting_enabled]", ""
					+ isOntologyRewritingEnabled);
			insert = insert.replace("[is_ontology_rewriting_shown]", ""
					+ isOntologyRewritingShown);
			insert = insert.replace("[is_mapping_rewriting_shown]", ""
					+ isMappingRewritingShown);
			insert = insert
					.replace("[results_per_page_size]", ""
							+ resultsPerPageSize);
			insert = insert.replace("[is_query_results_directly_exported]",
					"" + isQueryResultsDirectlyExported);
			insert = insert.replace("[query_state]", "" + queryState);
			
			mmsLogger.debug("Query:" + insert);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys return the auto-incremented qid
			// after the insert.
			PreparedStatement stmt = mmsGetConnection().prepareStatement(
					insert, Statement.RETURN_GENERATED_KEYS);
			// The parameter order matches the placeholders in the statement text: code,
			// description, id, user, the two prepare flags, then the prepared code.
			stmt.setString(1, code);
			stmt.setString(2, description);
			stmt.setString(3, id);
			stmt.setString(4, user);
			stmt.setInt(5, directlyEvaluable);
			stmt.setInt(6, firstOrderAfterPrepare);
			stmt.setString(7, codeAfterPrepare);
			// executeUpdate returns the count of inserted rows, and the key is read only when that
			// count is above zero.
			int res = stmt.executeUpdate();
			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next())
					newId = rs.getInt(1);
			}
			stmt.close();
			return newId;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement", e);
		}
	}

	/**
	 * Returns a new list with one record per row in the given state, or an empty list when none
	 * match. The column-to-field mapping is repeated in mmsGetStopRequestedQueries and
	 * mmsGetQueryRecord, so a column change must be made in all three.
	 */
	@Override
	public List<MetaQueryRecord> mmsGetReadyQueries(int queryState) {
		try {
			List<MetaQueryRecord> qrs = new LinkedList<MetaQueryRecord>();
			String select = MySqlOBDAMMSMonitor.SELECT_MMS_OBDA_QUERY_RECORD_BY_STATE;
			select = select.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]",
					"MMS_OBDA_QUERY_RECORD");
			select = select.replace("[query_state]", "" + queryState);
			mmsLogger.debug("Query: " + select);

			Statement stmt = this.createStatement();
			ResultSet rs = stmt.executeQuery(select);
			// For a SQL NULL, getInt yields 0 and getString yields null, so a missing int flag
			// reads as 0.
			while (rs.next()) {
				mmsLogger.debug("Fetching query: " + rs.getInt("qid") + "; "
						+ rs.getString("id"));
				MetaQueryRecord qr = new MetaQueryRecord();
				qr.setQid(rs.getInt("qid"));
				qr.setCode(rs.getString("code"));
				qr.setDescription(rs.getString("description"));
				qr.setId(rs.getString("id"));
				qr.setIsOntologyRewritingEnabled(rs
						.getInt("is_ontology_rewriting_enabled"));
				qr.setIsOntologyRewritingShown(rs
						.getInt("is_ontology_rewriting_shown"));
				qr.setIsMappingRewritingShown(rs
						.getInt("is_mapping_rewriting_shown"));
				qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));
				qr.setIsQueryResultsDirectlyExported(rs
						.getInt("is_query_results_directly_exported"));
				qr.setQueryState(rs.getInt("query_state"));
				qr.setHasErrors(rs.getInt("has_errors"));
				qr.setStopRequested(rs.getInt("stop_requested"));
				qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));
				qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
				qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
				qr.setFirstOrderId(rs.getString("first_order_id"));
				qrs.add(qr);
			}
			stmt.close();
			return qrs;
		} catch (SQLException ex) {
			throw new RuntimeException("Cannot create statement ", ex);
		}
	}

	/**
	 * Returns every record whose state is 2 and whose stop_requested flag is 1, each mapped like
	 * mmsGetReadyQueries, in a new list.
	 */
	@Override
	public List<MetaQueryRecord> mmsGetStopRequestedQueries() {
		try {
			List<MetaQueryRecord> qrs = new LinkedList<MetaQueryRecord>();
			String select = MySqlOBDAMMSMonitor.SELECT_MMS_OBDA_STOP_REQUESTED_QUERY_RECORD;
			select = select.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]",
					"MMS_OBDA_QUERY_RECORD");
			// The state is fixed at 2 here, unlike mmsGetReadyQueries, which takes it as an
			// argument.
			select = select.replace("[query_state]", "2");
			select = select.replace("[stop_requested]", "" + 1);
			mmsLogger.debug("Query: " + select);

			Statement stmt = this.createStatement();
			ResultSet rs = stmt.executeQuery(select);
			while (rs.next()) {
				mmsLogger.debug("Fetching query: " + rs.getInt("qid") + "; "
						+ rs.getString("id"));
				MetaQueryRecord qr = new MetaQueryRecord();
				qr.setQid(rs.getInt("qid"));
				qr.setCode(rs.getString("code"));
				qr.setDescription(rs.getString("description"));
				qr.setId(rs.getString("id"));
				qr.setIsOntologyRewritingEnabled(rs
						.getInt("is_ontology_rewriting_enabled"));
				qr.setIsOntologyRewritingShown(rs
						.getInt("is_ontology_rewriting_shown"));
				qr.setIsMappingRewritingShown(rs
						.getInt("is_mapping_rewriting_shown"));
				qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));
				qr.setIsQueryResultsDirectlyExported(rs
						.getInt("is_query_results_directly_exported"));
				qr.setQueryState(rs.getInt("query_state"));
				qr.setHasErrors(rs.getInt("has_errors"));
				qr.setStopRequested(rs.getInt("stop_requested"));
				qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));
				qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
				qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
				qr.setFirstOrderId(rs.getString("first_order_id"));
				qrs.add(qr);
			}
			stmt.close();
			return qrs;
		} catch (SQLException ex) {
			throw new RuntimeException("Cannot create statement ", ex);
		}
	}

	/*
	 * EVENT METHODS
	 */

	@Override
	public MetaQueryLogMessage mmsCreateLogMessage(int qid, String message,
			String text, int level, int threadType) {
		// Inserts one log row and returns an object carrying the given qid, message and text and
		// the generated qlmid, or -1 when none came back; level and threadType are stored but not
		// copied into that object.
		try {
			String insert = MySqlOBDAMMSMonitor.INSERT_MMS_OBDA_LOG_MESSAGE;

			insert = insert
					.replace("[MMS_OBDA_QUERY_LOG_MESSAGE_TABLE_NAME]",
							"MMS_OBDA_QUERY_LOG_MESSAGE");
			insert = insert.replace("[qid]", "" + qid);
			insert = insert.replace("[level]", "" + level);
			insert = insert.replace("[thread_type]", "" + threadType);
			mmsLogger.debug("Query: " + insert);

			PreparedStatement stmt = mmsGetConnection().prepareStatement(
					insert, Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, message);
			// A null text is stored as an empty string, while the returned object keeps the null
			// it was given.
			stmt.setString(2, text != null ? text : "");
			int res = stmt.executeUpdate();
			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next())
					newId = rs.getInt(1);
			}
			stmt.close();

			MetaQueryLogMessage qlm = new MetaQueryLogMessage();
			qlm.setQid(qid);
			qlm.setQlmid(newId);
			qlm.setMessage(message);
			qlm.setMoreText(text);
			return qlm;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement", e);
		}
	}

	// field_assign_list is actually formed as follows:
	// field1 = value1, field2 = value2, field3 = value3.
	@Override
	public int mmsUpdateQueryRecord(int qid, String[] fields, String[] values,
			boolean[] quote) {
		// update is declared outside the try so that the error handler can log the SQL built so
		// far.
		String update = MySqlOBDAMMSMonitor.UPDATE_MMS_OBDA_QUERY_RECORD;
		try {
			List<String> params = new LinkedList<String>();
			// fields, values and quote are parallel arrays, and fields[0] is read unconditionally,
			// so an empty array throws ArrayIndexOutOfBoundsException. A quoted value becomes a ?
			// bound later, and an unquoted one is inlined: fields {"query_state","code"}, values
			// {"3","x"} and quote {false,true} give "query_state = 3, code = ?" with params ["x"].
			String fieldAssignList = fields[0]
					+ " = "
					+ (quote[0] ? "?" : values[0]);
			if (quote[0])
				params.add(values[0]);
			for (int i = 1; i < fields.length; i++) {
				fieldAssignList += ", "
						+ fields[i]
						+ " = "
						+ (quote[i] ? "?" : values[i]);
				if (quote[i])
					params.add(values[i]);
			}
			update = update.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]",
					"MMS_OBDA_QUERY_RECORD");
			update = update.replace("[field_assign_list]",
					fieldAssignList);
			update = update.replace("[qid]", "" + qid);
			mmsLogger.debug("Query: " + update);
			PreparedStatement stmt = mmsGetConnection().prepareStatement(update);
			// Parameters are bound in the order collected, which is the left-to-right order of the
			// ? marks in the assignment list.
			int paramIdx = 1;
			for (String param : params) {
				stmt.setString(paramIdx++, param);
			}
			// The value held in newId is executeUpdate's affected-row count, e.g. 0 when no record
			// has this qid.
			int newId = stmt.executeUpdate();
			stmt.close();
			return newId;
		} catch (SQLException e) {
			mmsLogger.error("Error in updating query record for QID " + qid);
			mmsLogger.error("SQL-CODE: " + update);
			throw new RuntimeException("Cannot create statement", e);
		}
	}

	@Override
	public void mmsSetQueryState(MetaQueryRecord queryRecord, int queryState) {
		int qid = queryRecord.getQid();
		// A new boolean[1] holds a single false, so the state is inlined unquoted, e.g.
		// "query_state = 4".
		mmsUpdateQueryRecord(qid, new String[] { "query_state" },
				new String[] { "" + queryState }, new boolean[1]);
	}

	@Override
	public MetaQueryRecord mmsGetQueryRecordById(String id){
		// Takes two round trips: the id lookup finds only the newest qid, and mmsGetQueryRecord
		// then loads the full row. For an unknown id, qid stays -1 and is passed on, so the result
		// is still a non-null record, with fields left unset unless a row with that qid exists.
		try {
			MetaQueryRecord qr = null;
			int qid = -1;

			String insert = MySqlOBDAMMSMonitor.SELECT_MMS_OBDA_QUERY_RECORD_BY_ID;

			insert = insert.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]",
					"MMS_OBDA_QUERY_RECORD");
			mmsLogger.debug("Query: " + insert);

			PreparedStatement stmt = mmsGetConnection().prepareStatement(insert);
			stmt.setString(1, id);
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				qid = rs.getInt("qid");
			}
			stmt.close();

			qr = this.mmsGetQueryRecord(qid);
			return qr;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement ", e);
		}
	}
	
	@Override
	public MetaQueryRecord mmsGetQueryRecord(int qid) {
		try {
			// A new record is created before the lookup, so a missing row returns it unfilled
			// rather than null.
			MetaQueryRecord qr = new MetaQueryRecord();

			String insert = MySqlOBDAMMSMonitor.SELECT_MMS_OBDA_QUERY_RECORD;

			insert = insert.replace("[MMS_OBDA_QUERY_RECORD_TABLE_NAME]",
					"MMS_OBDA_QUERY_RECORD");
			insert = insert.replace("[qid]", "" + qid);
			mmsLogger.debug("Query: " + insert);

			Statement stmt = this.createStatement();
			ResultSet rs = stmt.executeQuery(insert);

			// There must be just one row!
			if (rs.next()) {
				qr.setQid(rs.getInt("qid"));
				qr.setCode(rs.getString("code"));
				qr.setDescription(rs.getString("description"));
				qr.setId(rs.getString("id"));
				qr.setIsOntologyRewritingEnabled(rs
						.getInt("is_ontology_rewriting_enabled"));
				qr.setIsOntologyRewritingShown(rs
						.getInt("is_ontology_rewriting_shown"));
				qr.setIsMappingRewritingShown(rs
						.getInt("is_mapping_rewriting_shown"));
				qr.setResultsPerPageSize(rs.getInt("results_per_page_size"));
				qr.setIsQueryResultsDirectlyExported(rs
						.getInt("is_query_results_directly_exported"));
				qr.setQueryState(rs.getInt("query_state"));
				qr.setHasErrors(rs.getInt("has_errors"));
				qr.setStopRequested(rs.getInt("stop_requested"));
				qr.setDirectlyEvaluable(rs.getInt("directly_evaluable"));
				qr.setFirstOrderAfterPrepare(rs.getInt("first_order_after_prepare"));
				qr.setCodeAfterPrepare(rs.getString("code_after_prepare"));
				qr.setFirstOrderId(rs.getString("first_order_id"));
			}
			stmt.close();

			return qr;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement ", e);
		}
	}
	
	/**
	 * Loads the stored SPARQL for the newest record with this id and returns its projected
	 * variable names from Jena's parser. The ASK test looks at the trimmed, upper-cased start of
	 * the text only, so a query that begins with a PREFIX line before ASK reaches the parser
	 * instead. Parse errors from Jena are not caught here.
	 */
	@Override
	public List<String> mmsGetQueryHead(String query_id) {

		MetaQueryRecord qr = mmsGetQueryRecordById(query_id);

		List<String> head = new LinkedList<String>();

		// ASK queries have no result variables
		if(qr.getCode().trim().toUpperCase().startsWith("ASK")){
			return head;
		}
		String sparql = qr.getCode();
		Parser parser = Parser.createParser(Syntax.syntaxSPARQL) ;
		Query q = parser.parse(new Query(), sparql) ;
		return q.getResultVars();
	}

	@Override
	public int mmsGetAvailableRowsCount(String query_id) {
		// The string id is resolved to the newest record's qid before counting its stored result
		// elements.
		MetaQueryRecord mqr = mmsGetQueryRecordById(query_id);
		return mmsGetAvailableRowsCount(mqr.getQid());
	}

	private int mmsGetAvailableRowsCount(int qid) { // returns the number of
													// available rows for a
													// given qid
		try {
			String select = MySqlOBDAMMSMonitor.COUNT_MMS_OBDA_QUERY_RESULT_ELEMENT;
			select = select.replace(
					"[MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]",
					"MMS_OBDA_QUERY_RESULT_ELEMENT");
			select = select.replace("[qid]", "" + qid);
			mmsLogger.debug("Query: " + select);

			Statement stmt = this.createStatement();
			ResultSet rs = stmt.executeQuery(select);
			// The count stays 0 if the query returns no row.
			int count = 0;

			if (rs.next()) {
				count = rs.getInt(1);
			}
			stmt.close();
			return count;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement", e);
		}
	}

	@Override
	public int mmsInsertResultElement(int qid, String resultElement, String runnerId) {
		try {
			String insert = MySqlOBDAMMSMonitor.INSERT_MMS_OBDA_QUERY_RESULT_ELEMENT;

			insert = insert
					.replace("[MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]",
							"MMS_OBDA_QUERY_RESULT_ELEMENT");
			insert = insert.replace("[qid]", "" + qid);
			mmsLogger.debug("Query:" + insert);

			PreparedStatement stmt = mmsGetConnection().prepareStatement(
					insert, Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, resultElement);
			stmt.setString(2, runnerId);
			int res = stmt.executeUpdate();
			int newId = -1;
			if(res > 0){
				ResultSet rs = stmt.getGeneratedKeys();
				if(rs.next())
					newId = rs.getInt(1);
			}
			stmt.close();
			return newId;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement", e);
		}
	}

	/**
	 * start is the zero-based row offset and length is the maximum row count, as in MySQL's "limit
	 * offset, count". Rows are ordered by qreid, so successive pages are consistent.
	 */
	private List<String> mmsGetQueryResults(int qid, int start, int length) {
		try {
			List<String> result = new LinkedList<String>();

			String select = MySqlOBDAMMSMonitor.SELECT_MMS_OBDA_QUERY_RESULT_ELEMENT_LIMIT;
			select = select.replace(
					"[MMS_OBDA_QUERY_RESULT_ELEMENT_TABLE_NAME]",
					"MMS_OBDA_QUERY_RESULT_ELEMENT");
			select = select.replace("[qid]", "" + qid);
			select = select.replace("[START]", "" + start);
			select = select.replace("[LENGTH]", "" + length);
			mmsLogger.debug("Query: " + select);

			Statement stmt = this.createStatement();
			ResultSet rs = stmt.executeQuery(select);

			while (rs.next()) {
				result.add(rs.getString("result_element"));
			}
			stmt.close();
			return result;
		} catch (SQLException e) {
			throw new RuntimeException("Cannot create statement", e);
		}
	}

	@Override
	public List<String> mmsGetQueryResultPage(String queryId, int pageNumber) {
		// Page numbers start at 0. With a page size of 10 and 25 stored rows, page 2 gives start
		// 20, end min(25, 30) = 25 and length 5, while page 3 gives start 30, end 25 and length
		// max(0, -5) = 0. A page size of 0 makes every page's length 0.
		MetaQueryRecord mqr = mmsGetQueryRecordById(queryId);
		int avRowsCount = mmsGetAvailableRowsCount(mqr.getQid());
		int pageSize = mqr.getResultsPerPageSize();

		int startPageIdx = pageNumber * pageSize;
		int endPageIdx = (pageNumber + 1) * pageSize;

		endPageIdx = avRowsCount < endPageIdx ? avRowsCount : endPageIdx;

		// a page past the available rows yields an empty result
		return mmsGetQueryResults(mqr.getQid(), startPageIdx, Math.max(0, endPageIdx
				- startPageIdx));
	}

}
