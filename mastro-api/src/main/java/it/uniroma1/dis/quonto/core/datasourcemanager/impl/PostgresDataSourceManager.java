/*
 * Connects to a PostgreSQL database over JDBC and turns ontology queries and assertions into SQL
 * for a schema in which each atomic concept, role and attribute has its own table. One lazily
 * opened connection serves all methods. Query methods register the statements and result sets they
 * open so that closePendingJDBCObjects or closeConnection can release them later, while update
 * methods close their statement at once. Unions of conjunctive queries become SELECT DISTINCT
 * blocks joined by UNION. Membership assertions become INSERT or UPDATE strings whose typed values
 * pass through the data type manager. Methods that test the connection field throw
 * DataLevelConfigurationException until getConnection or createConnection has opened it.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicRole;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.NegatedRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.RoleAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as a domain object, through its superclass, which receives the domain factory in the
 * full constructor, and as the data source manager interface. Each instance keeps mutable JDBC
 * settings and the JDBC objects it has opened, so its state changes across calls.
 */
public class PostgresDataSourceManager extends AbstractQuontoBaseDomain  implements AbstractDataSourceManager{
	

	/**
	 * Used only by runQuery, to log the generated SQL at debug level before executing it.
	 */
	static Logger logger = LoggerFactory.getLogger(PostgresDataSourceManager.class);
	
	/**
	 * Label for this manager, returned by getName and replaced by setName. It plays no part in any
	 * SQL built here.
	 */
	private String name = "default";
	/**
	 * Stores the complete JDBC url exactly as given, without the null and empty checks of the
	 * two-argument overload. The new url takes effect only on the next createConnection, so an
	 * already open connection stays bound to the old one.
	 */
	public void setJDBCUrl(String db_url) {
		url = db_url;
	}

	/**
	 * singleton connection
	 */
	private Connection connection = null;
	
	/**
	 * JDBC driver
	 */
	private String driver;

	/**
	 * JDBC url
	 */
	private String url;

	/**
	 * JDBC username
	 */
	private String username;

	/**
	 * JDBC password
	 */
	private String password;

	/**
	 * The name of the system table
	 */

	private static final String systemTable = "pg_database";

	/**
	 * The name of the field of the system table
*/
	private static final String systemTableField = "datname";

	/**
	 * Lists the views of one catalog. getListOfActiveViews binds the single parameter to
	 * getSchemaDbName, which is the catalog of the open connection.
	 */
	private static final String getViewsName = "SELECT table_name FROM information_schema.views WHERE table_catalog = ?";

	/**
	 * Statements and result sets left open by executeQuery, createStatement, runQuery and
	 * getEmptyResultSet. They stay here until closePendingJDBCObjects closes and clears them.
	 * Update methods close their statements themselves and never add them here.
	 */
	private Collection<Statement> statements;
	private Collection<ResultSet> resultSets;

	/**
	 * Static, so it is shared by every instance. The full constructor and setDomainFactory
	 * overwrite it for all managers at once, not only for the one they are called on.
	 */
	private static IDomainFactory domainFactory;

	/**
	 * Wraps the input in double quotes, so Person becomes "Person", which PostgreSQL reads as a
	 * case-sensitive identifier. Characters inside the input are not changed.
	 */
	@Override
	public String quoteString(String inputString) {
		return new StringBuilder("\"").append(inputString).append("\"").toString();
	}

	// do this for UCQs
	private static final String sqlUCQappendWithoutDuplicates = " UNION ";

	/**
	 * SELECT DISTINCT and UNION both drop duplicate rows, so generated queries return sets of
	 * answers rather than bags.
	 */
	private static final String sqlCQappendWithoutDuplicates = "SELECT DISTINCT ";

	private static final String sqlUCQappendWithDuplicates = " UNION ALL ";

	private static final String sqlCQappendWithDuplicates = "SELECT ALL ";

	/**
	 * The separator used between the per-query SQL blocks. Because it is the duplicate-free pair,
	 * answers repeated across the union members are also merged.
	 */
	private static final String sqlUCQappend = sqlUCQappendWithoutDuplicates;

	/**
	 * The SELECT prefix written in front of every non-boolean conjunctive query.
	 */
	private static final String sqlCQappend = sqlCQappendWithoutDuplicates;

	/**
	 * The four JDBC settings below are read only by executeQuery and createStatement. runQuery,
	 * getEmptyResultSet and the update methods use fixed statement options instead.
	 */
	private boolean JDBC_AUTOCOMMIT = true;

	/**
	 * Number of rows the driver is asked to fetch per round trip. The value is applied through
	 * setFetchSize on each statement made by executeQuery or createStatement.
	 */
	private int JDBC_FETCHSIZE = 100;

	/**
	 * Scrollable result sets let callers move backwards and reposition, at the cost of the driver
	 * keeping the rows available.
	 */
	private int JDBC_RESULTSETTYPE = ResultSet.TYPE_SCROLL_SENSITIVE;

	private int JDBC_RESULTSETCONCUR = ResultSet.CONCUR_READ_ONLY;

	/**
	 * Public constructor
	 */
	public PostgresDataSourceManager() {
		// Leaves driver, url, username and password null until the setters run. The static
		// domainFactory keeps whatever value an earlier instance or setDomainFactory gave it.
		statements = new HashSet<Statement>();
		resultSets = new HashSet<ResultSet>();
	}

	@Override
	public Connection getConnection() throws DataLevelSQLError, ClassNotFoundException {
		// Opens the connection lazily on first use. The other methods read the field directly, so
		// they see null until this method or createConnection has run.
		if (connection == null)
			createConnection();
		try {
			// A connection closed by closeConnection or by the server is replaced here with a
			// fresh one built from the current driver, url, username and password.
			if (connection.isClosed())
				createConnection();
		} catch (SQLException e) {
			// An SQLException from isClosed is only printed, and the existing connection is
			// returned unchanged.
			e.printStackTrace();
		}
		return connection;
	}

	@Override
	public String getEmptyTable(int arity) {
		// Repeats the datname column arity times, so arity 2 gives "SELECT datname,datname FROM
		// pg_database WHERE 0=1". The query has the requested number of columns and never returns
		// a row. With arity 0 the column list is empty.
		String attributes = "";
		for (int i = 0; i < arity; i++) {
			attributes = new StringBuilder(String.valueOf(attributes)).append(systemTableField).toString();
			if (i != arity - 1) {
				attributes = new StringBuilder(String.valueOf(attributes)).append(",").toString();
			}
		}
		return new StringBuilder("SELECT ").append(attributes).append(" FROM ")
				.append(getSystemTable()).append(" WHERE 0=1").toString();
	}

	/**
	 * Constructor
	 *
	 * @param df
	 *            the domain factory
	 * @param driver
	 *            the JDBC driver
	 * @param url
	 *            the JDBC url
	 * @param user
	 *            the JDBC username
	 * @param password
	 *            the JDBC password
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public PostgresDataSourceManager(IDomainFactory df, String driver, String url, String user, String password)
			throws SQLException, ClassNotFoundException {
		// The superclass receives the domain factory, and the static field below is set to the
		// same factory.
		super(df);
		domainFactory = df;
		this.driver = driver;
		this.url = url;
		this.username = user;
		this.password = password;
		// Fresh tracking sets per instance, so each manager only closes JDBC objects it opened
		// itself.
		statements = new HashSet<Statement>();
		resultSets = new HashSet<ResultSet>();
	}

	@Override
	public void setDomainFactory(IDomainFactory df) {
		domainFactory = df;
	}

	/**
	 * Creates a connection to the database that is accessible by this manager
	 *
	 * @throws DataLevelSQLError
	 *             SQL error when reaching the database
	 */
	public void createConnection() throws DataLevelSQLError, ClassNotFoundException {
		try {
			// Loads the driver class by name so that DriverManager can find it. A wrong name
			// raises ClassNotFoundException, which is passed on unwrapped.
			Class.forName(driver);
			// Overwrites the connection field with the new connection. Later calls on this manager
			// use it.
			connection = DriverManager.getConnection(url, username, password);
		} catch (SQLException sqlex) {
			// Only the message of the SQLException is kept. The vendor error code is not passed
			// into this DataLevelSQLError.
			throw new DataLevelSQLError(
					new StringBuilder("Data Source SQL Error when establishing Database connection: ")
					.append(sqlex.getMessage()).toString());
		}
	}

	/**
	 * Returns the JDBC driver
	 *
	 * @return the JDBC driver
	 */
	public String getJDBCDriver() {
		return driver;
	}

	/**
	 * Returns the JDBC url
	 *
	 * @return the JDBC url
	 */
	public String getJDBCUrl() {
		return url;
	}

	/**
	 * Returns the JDBC username
	 *
	 * @return the JDBC username
	 */
	public String getJDBCUsername() {
		return username;
	}

	/**
	 * Returns the JDBC password
	 *
	 * @return the JDBC password
	 */
	public String getJDBCPassword() {
		return password;
	}

	public String escapeQuotes(String input) {
		// Doubles each single quote, so it's becomes it''s. The result can then sit inside a
		// single-quoted SQL literal.
		return input.replace("'", "''");
	}

	public ResultSet executeQuery(String sql) throws DataLevelConfigurationException, DataLevelSQLError {
		// Tests the field instead of calling getConnection, so nothing is opened here. Without an
		// earlier getConnection the method throws DataLevelConfigurationException.
		if (connection != null)
			try {
				// The autocommit flag is applied to the whole connection on every call, so it also
				// affects statements created earlier.
				connection.setAutoCommit(JDBC_AUTOCOMMIT);
				Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE, JDBC_RESULTSETCONCUR);
				// The statement is registered before the query runs. If executeQuery fails, the
				// statement still stays in the set until closePendingJDBCObjects closes it.
				statements.add(stmt);
				stmt.setFetchSize(JDBC_FETCHSIZE);
				ResultSet rs = stmt.executeQuery(sql);
				resultSets.add(rs);
				// The result set stays open for the caller and is closed later by
				// closePendingJDBCObjects or closeConnection.
				return rs;
			} catch (SQLException sqlex) {
				throw new DataLevelSQLError(new StringBuilder("Data Level SQL Error executing query <").append(sql)
						.append(">: ").append(sqlex.getMessage()).toString());
			}
		throw new DataLevelConfigurationException(
				new StringBuilder("Data Level Configuration Error executing query <").append(sql)
				.append(">: The JDBC connection to the data level is not available!").toString());
	}

	public int executeUpdate(String sql) throws DataLevelSQLError, DataLevelConfigurationException {
		if (connection != null)
			try {
				// The statement lives only for this one update and is closed in the finally block,
				// whether the update succeeds or throws. It is never tracked.
				Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				try {
					// Returns the affected row count, which is 0 for DDL statements.
					return stmt.executeUpdate(sql);
				} finally {
					stmt.close();
				}
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError(new StringBuilder("Data Level SQL Error executing update query <")
						.append(sql).append(">: ").append(sqlex.getMessage()).toString());
			}
		throw new DataLevelConfigurationException(
				new StringBuilder("Data Level Configuration Error executing update query <").append(sql)
				.append(">: The JDBC connection to the data level is not available!").toString());
	}

	@Override
	public String getInsertStatement(String table, String[] cols, String[] values, boolean[] quote)
			throws DataLevelSQLError {
		// Checks run in this order, so an empty values array is reported before any mismatch of
		// columns or quotes. Every failure raises DataLevelSQLError, although no SQL has been run.
		if (values == null || values.length == 0)
			throw new DataLevelSQLError(new StringBuilder("Cannot create insert statement for table ").append(table)
					.append(": the values array cannot be empty!").toString());

		if (quote == null || quote.length == 0)
			throw new DataLevelSQLError(new StringBuilder("Cannot create insert statement for table ").append(table)
					.append(": the quotation array cannot be empty!").toString());

		// A null cols omits the column list, so values must then follow the table's column order.
		// An empty, non-null array is rejected.
		if (cols != null) {
			if (cols.length == 0)
				throw new DataLevelSQLError(new StringBuilder("Cannot create insert statement for table ")
						.append(table).append(": columns number cannot be empty! (use null instead)").toString());
			if (cols.length != values.length)
				throw new DataLevelSQLError(
						new StringBuilder("Cannot create insert statement for table ").append(table)
						.append(": columns number does not fit with values number!").toString());
		}

		if (values.length != quote.length)
			throw new DataLevelSQLError(
					new StringBuilder("Cannot create insert statement for table ").append(table)
					.append(": values number does not fit with quotes information!").toString());

		// - insert statement header
		String insert = new StringBuilder("INSERT INTO ").append(table).toString();

		// - columns
		if (cols != null) {
			// With table t, cols {a,b}, values {x,3} and quote {true,false}, the steps give
			// "INSERT INTO t(a, b) VALUES ('x', 3);".
			insert = new StringBuilder(String.valueOf(insert)).append("(").toString();
			insert = new StringBuilder(String.valueOf(insert)).append(cols[0]).toString();
			for (int i = 1; i < cols.length; i++)
				insert = new StringBuilder(String.valueOf(insert)).append(", ").append(cols[i]).toString();
			insert = new StringBuilder(String.valueOf(insert)).append(")").toString();
		}

		// - values
		insert = new StringBuilder(String.valueOf(insert)).append(" VALUES (").toString();
		// The first value is written without a leading comma. When quote[i] is true, value i is
		// escaped and put in single quotes. Otherwise it is copied raw, which suits numbers and
		// SQL expressions.
		insert = (new StringBuilder(String.valueOf(insert))).append(quote[0] ? "'" : "")
				.append(quote[0] ? escapeQuotes(values[0]) : values[0]).append(quote[0] ? "'" : "").toString();
		for (int i = 1; i < values.length; i++)
			insert = (new StringBuilder(String.valueOf(insert))).append(", ").append(quote[i] ? "'" : "")
					.append(quote[i] ? escapeQuotes(values[i]) : values[i]).append(quote[i] ? "'" : "").toString();
		// Unlike the other generated statements, this one ends with a semicolon.
		insert = new StringBuilder(String.valueOf(insert)).append(");").toString();
		return insert;
	}

	/**
	 * @throws DataLevelSQLError
	 */
	public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {
		try {
			// Answers an empty union with zero rows. The columns are those of pg_database, not
			// those of the query head. runQuery reaches this method only after its own connection
			// check.
			Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery(new StringBuilder("select * from ").append(getSystemTable())
					.append(" where 0 = 1;").toString());
			// Registered only after the query succeeds, so on failure nothing is added.
			statements.add(stmt);
			resultSets.add(rs);
			return rs;
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
			throw new DataLevelSQLError(new StringBuilder("Data Level SQL Error evaluating query <").append(ucq)
					.append(">: ").append(sqlex.getMessage()).toString());
		}
	}

	public ResultSet runQuery(IUnionOfConjunctiveQueries ucq)
			throws DataLevelConfigurationException, DataLevelSQLError {
		if (connection != null) {
			// An empty union short-cuts to getEmptyResultSet, so no SQL is generated from it.
			if (ucq.getConjunctiveQueries().isEmpty())
				return getEmptyResultSet(ucq);
			// The SQL is built before the try block so that the error message below can include
			// both the query and the SQL text.
			String unf = getDirectMappedSqlQuery(ucq);
			try {
				// Fixed scroll-insensitive, read-only options are used here. The configurable
				// JDBC_* settings do not apply to this method.
				Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				logger.debug(unf);
				ResultSet rs = stmt.executeQuery(unf);
				statements.add(stmt);
				resultSets.add(rs);
				return rs;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError(new StringBuilder("Data Level SQL Error evaluating query <").append(ucq)
						.append(">\nSQLCODE: <").append(unf).append(">: ").append(sqlex.getMessage()).toString());
			}
		}
		throw new DataLevelConfigurationException(
				new StringBuilder("Data Level Configuration Error evaluating query <").append(ucq)
				.append(">: The JDBC connection to the data level is not available!").toString());
	}

	public Collection<String> getSQLColumnNames(String sql)
			throws DataLevelConfigurationException, DataLevelSQLError {
		if (connection != null) {
			try {
				Collection<String> names = new HashSet<String>();
				// The statement is only prepared, never executed, and its column metadata is read.
				// The query therefore runs no rows, yet it must be valid SQL.
				PreparedStatement stmt = connection.prepareStatement(sql);
				try {
					ResultSetMetaData rsmd = stmt.getMetaData();
					int cols = rsmd.getColumnCount();
					// JDBC column indexes start at 1, hence i + 1. The names go into a HashSet, so
					// "SELECT a, a FROM t" yields just {a}, and column order is lost.
					for (int i = 0; i < cols; i++)
						names.add(rsmd.getColumnName(i + 1));
				} finally {
					stmt.close();
				}
				return names;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError(new StringBuilder("Data Level SQL Error in getting column names for query <")
						.append(sql).append(">: ").append(sqlex.getMessage()).toString());
			}
		}
		throw new DataLevelConfigurationException(
				new StringBuilder("Data Level SQL Error in getting column names for query <")
				.append(sql)
				.append(">: The JDBC connection to the data level is not available!")
				.toString());
	}

	public int dropView(String name) throws DataLevelConfigurationException, DataLevelSQLError {
		if (connection != null) {
			try {
				Statement stmt = connection.createStatement();
				// IF EXISTS makes dropping a missing view a no-op rather than an SQL error.
				String drop = new StringBuilder("DROP VIEW IF EXISTS ").append(name).toString();
				try {
					return stmt.executeUpdate(drop);
				} finally {
					stmt.close();
				}
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError(new StringBuilder("Data Level SQL Error in dropping view <").append(name)
						.append("> : ").append(sqlex.getMessage()).toString());
			}
		}
		throw new DataLevelConfigurationException(
				new StringBuilder("Data Level Configuration Error in dropping view <").append(name)
				.append("> : The connection to the data level is not available!").toString());
	}

	public int createView(String name, String body) throws DataLevelConfigurationException, DataLevelSQLError {
		if (connection != null) {
			try {
				Statement stmt = connection.createStatement();
				// The name and body are concatenated as given. The body must be a complete SELECT
				// without a trailing semicolon that the view syntax would reject.
				String create = new StringBuilder("CREATE VIEW ").append(name).append(" AS ").append(body).toString();
				// Echoes the full CREATE VIEW statement to standard output, prefixed with "==> ",
				// before running it.
				System.out.println(new StringBuilder("==> ").append(create).toString());
				try {
					return stmt.executeUpdate(create);
				} finally {
					stmt.close();
				}
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError(
						new StringBuilder("Data Level Configuration Error in creating view <").append(name)
						.append("> : ").append(sqlex.getMessage()).toString());
			}
		}
		throw new DataLevelConfigurationException(
				new StringBuilder("Data Level Configuration Error in creating view <").append(name)
				.append("> :The connection to the data level is not available!").toString());
	}

	@Override
	/*
	 * Creates concatenation String Structure.
	 *
	 * NB: functor must not contain chars such as 's
	 */
	public String createFunctorConcatStatement(String functor, String[] sqlVariables) {
		// Functor
		String result = new StringBuilder("'").append(functor).append("(' ||").toString();

		// Variables
		// Concatenate array strings with commas for every variable
		// Needed to distinguish f(a,aa) from f(aa,a)
		String vars = "";
		// A separator of quote, comma, space, quote is placed between variables. For functor f and
		// variables {t1.a, t2.b} the result is "'f(' ||t1.a||', '||t2.b || ')'", which yields
		// strings such as f(1, 2).
		for (int i = 0; i < sqlVariables.length; i++) {
			if (vars.length() > 0)
				vars = new StringBuilder(String.valueOf(vars)).append("||").append("'").append(",")
						.append(" '||").toString();
			vars = new StringBuilder(String.valueOf(vars)).append(sqlVariables[i]).toString();
		}

		// The closing parenthesis is concatenated as a literal. An empty variables array therefore
		// leaves nothing between the two || operators.
		result = new StringBuilder(String.valueOf(result)).append(vars).append(" || ')'").toString();

		return result;
	}

	@Override
	public String createUnionDistinct(Set<String> bodies) {
		// Returns null, not an empty string, when there are no bodies, so callers must check for
		// null.
		if (bodies.isEmpty())
			return null;
		StringBuffer buffer = new StringBuffer();
		for (String body : bodies) {
			// A single trailing semicolon is removed before the body is wrapped in parentheses. An
			// empty body string makes charAt(-1) throw StringIndexOutOfBoundsException.
			if (body.charAt(body.length() - 1) == ';') {
				body = body.substring(0, body.length() - 1);
			}
			body = "(".concat(body.concat(")"));
			// Each wrapped body is followed by " UNION ", so {SELECT a FROM t;, SELECT b FROM u}
			// becomes "(SELECT a FROM t) UNION (SELECT b FROM u) UNION " before the trim below.
			// Order follows the set's iteration order.
			buffer.append(new StringBuilder(String.valueOf(body)).append(sqlUCQappend).toString());
		}
		String ret = buffer.toString();
		// Cuts off the separator written after the last body.
		return ret.substring(0, ret.length() - sqlUCQappend.length());
	}

	@Override
	public String getCreateViewStatement(String viewHeader, String viewBody) {
		// Only builds the statement text. createView is the method that executes such a statement.
		String create = new StringBuilder("CREATE VIEW ").append(viewHeader).append(" AS ").append(viewBody)
				.toString();
		return create;
	}

	@Override
	public void setJDBCDriver(String driver) throws DataLevelConfigurationException {
		// Null or empty driver names are refused here, so createConnection does not hit a missing
		// driver class later.
		if (driver == null || driver.equals(""))
			throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
		this.driver = driver;

	}

	@Override
	public void setJDBCPassword(String password) throws DataLevelConfigurationException {
		// An empty password is accepted, only null is refused.
		if (password == null)
			throw new DataLevelConfigurationException("JDBC password cannot be null!");
		this.password = password;
	}

	@Override
	public void setJDBCUrl(String url_no_db, String dbname) throws DataLevelConfigurationException {
		// Both parts must be non-empty. Either failure raises DataLevelConfigurationException
		// before the url field is touched.
		if (url_no_db == null || url_no_db.equals("")) {
			throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
		} else if (dbname == null || dbname.equals("")) {
			throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
		}

		if (url_no_db.endsWith("/"))
			url = new StringBuilder(String.valueOf(url_no_db)).append(dbname).toString();
		else
			url = new StringBuilder(String.valueOf(url_no_db)).append("/").append(dbname).toString();
	}

	@Override
	public void setJDBCUsername(String username) throws DataLevelConfigurationException {
		// Null or empty usernames are refused. As with the other setters, the value is used only
		// by the next createConnection.
		if (username == null || username.equals(""))
			throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
		this.username = username;
	}

	@Override
	public String getSchemaDbName() throws SQLException {
		// For PostgreSQL the JDBC catalog is the database name. null is returned while no
		// connection has been opened.
		if (connection != null)
			return connection.getCatalog();
		return null;
	}

	@Override
	public String toString() {
		String desc = " --- Data Source Manager ---";
		desc = new StringBuilder(String.valueOf(desc)).append("\nClass:       ").append(getClass().getName())
				.toString();
		desc = new StringBuilder(String.valueOf(desc)).append("\nDriver:      ").append(getJDBCDriver()).toString();
		desc = new StringBuilder(String.valueOf(desc)).append("\nUrl:         ").append(getJDBCUrl()).toString();
		desc = new StringBuilder(String.valueOf(desc)).append("\nUsername:    ").append(getJDBCUsername())
				.toString();
		// The password is replaced by a fixed mask, so printing the manager does not reveal it.
		desc = new StringBuilder(String.valueOf(desc)).append("\nPassword:    ").append("********")
				.toString();
		// These counts are the tracked JDBC objects not yet released by closePendingJDBCObjects,
		// whether or not the driver has already closed them.
		desc = new StringBuilder(String.valueOf(desc)).append("\nActive stmt: ").append(statements.size())
				.toString();
		desc = new StringBuilder(String.valueOf(desc)).append("\nActive rs:   ").append(resultSets.size())
				.toString();
		return desc;
	}

	@Override
	public void createDatabase(String databaseName) {
		// Always fails with an unchecked exception. Databases must exist before a url is set for
		// them.
		throw new UnsupportedOperationException("This operation isn't supported in Postgres-JDBC!");
	}

	@Override
	public void destroyDatabase(String dbName) {
		throw new UnsupportedOperationException("This operation isn't supported in Postgres-JDBC!");
	}

	@Override
	public String getDirectMappedSetTableCreationStatement(ISet gen, String valueSetTypes) {
		String sqlStr = "CREATE TABLE ";
		// The SQL type used for object terms, looked up as the XML type "Object". Every object
		// column of the generated tables shares it.
		String sqlObjectType = getDataTypeManager().xmlToSQLTypes("Object");

		// HERE generate the specific create table statement for any table.

		if (gen instanceof AtomicConcept) {
			// case AtomicConcept
			AtomicConcept atomicConc = (AtomicConcept) gen;
			// For atomic concept C this gives CREATE TABLE "C" (term <object type>, PRIMARY
			// KEY(term)). Quoting keeps the name's letter case.
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append("\"").append(atomicConc.getName())
					.append("\"").append(" (term ").append(sqlObjectType).append(", PRIMARY KEY(term))")
					.toString();
		} else if (gen instanceof ExistentialRole) {
			// case ExistentialRole
			ExistentialRole exRole = (ExistentialRole) gen;
			// Derived sets (existential roles, domains, ranges and negations) recurse to the set
			// they are built on. They therefore yield the same CREATE TABLE as that base set.
			sqlStr = getDirectMappedSetTableCreationStatement(exRole.getBasicRole(), valueSetTypes);
		} else if (gen instanceof ConceptAttributeDomain) {
			// case ConceptAttributeDomain
			ConceptAttributeDomain CADom = (ConceptAttributeDomain) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(CADom.getConceptAttribute(), valueSetTypes);
		} else if (gen instanceof NegatedBasicConcept) {
			// case NegatedConcept
			NegatedBasicConcept negConc = (NegatedBasicConcept) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negConc.getNegatedConcept(), valueSetTypes);
		} else if (gen instanceof AtomicRole) {
			// case AtomicRole
			AtomicRole atomicRole = (AtomicRole) gen;
			// Role tables hold two object columns whose pair forms the primary key, so a duplicate
			// assertion fails at insert time.
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append("\"").append(atomicRole.getName())
					.append("\"").append(" (term1 ").append(sqlObjectType).append(", term2 ")
					.append(sqlObjectType).append(", ").append("PRIMARY KEY(term1, term2))").toString();
		} else if (gen instanceof RoleAttributeDomain) {
			// case RoleAttributeDomain
			RoleAttributeDomain RADom = (RoleAttributeDomain) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(RADom.getRoleAttribute(), valueSetTypes);
		} else if (gen instanceof NegatedBasicRole) {
			// case NegatedRole
			NegatedBasicRole negRole = (NegatedBasicRole) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negRole.getNegatedRole(), valueSetTypes);
		} else if (gen instanceof AtomicValueSet) {
			AtomicValueSet atomicV = (AtomicValueSet) gen;
			// The value type comes from the valueSetTypes argument, not from the set itself, so
			// the caller decides the column's SQL type.
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append(atomicV.getName()).append(" (term ")
					.append(sqlVType).append(", PRIMARY KEY(term))").toString();

		} else if (gen instanceof ConceptAttributeRange) {
			ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(CARange.getConceptAttribute(), valueSetTypes);
		} else if (gen instanceof RoleAttributeRange) {
			// case RoleAttributeRange
			RoleAttributeRange RARange = (RoleAttributeRange) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(RARange.getRoleAttribute(), valueSetTypes);
		} else if (gen instanceof NegatedBasicValueSet) {
			// case NegatedValueSet
			NegatedBasicValueSet negV = (NegatedBasicValueSet) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negV.getNegatedValueSet(), valueSetTypes);
		} else if (gen instanceof ConceptAttribute) {
			// case ConceptAttribute
			ConceptAttribute concAttr = (ConceptAttribute) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			// Subject column of the object type and value column of the mapped value type. The
			// name is double-quoted like concept and role names.
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append("\"")
					.append(concAttr.getName()).append("\"").append(" (term1 ").append(sqlObjectType)
					.append(", term2 ").append(sqlVType).append(", ").append("PRIMARY KEY(term1, term2))")
					.toString();
		} else if (gen instanceof NegatedConceptAttribute) {
			// case NegatedConceptAttribute
			NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(),
					valueSetTypes);
		} else if (gen instanceof RoleAttribute) {
			// case RoleAttribute
			RoleAttribute roleAttr = (RoleAttribute) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			// The role attribute name is appended without double quotes, so PostgreSQL folds it to
			// lower case. Here the key spans all three columns.
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append(roleAttr.getName()).append(" (term1 ")
					.append(sqlObjectType).append(", term2 ").append(sqlObjectType).append(", term3 ")
					.append(sqlVType).append(", ").append("PRIMARY KEY(term1, term2, term3))").toString();
		} else {
			// case NegatedRoleAttribute
			NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
			// Any ISet matched by none of the checks above reaches this cast. A type that is not a
			// NegatedRoleAttribute therefore throws ClassCastException.
			sqlStr = getDirectMappedSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(),
					valueSetTypes);
		}

		return sqlStr;
	}

	@Override
	public String getDeleteAllFromTableStatement(String tableName) {
		// The table name is used without quotes, and with no WHERE clause every row is deleted.
		return new StringBuilder("DELETE FROM ").append(tableName).toString();
	}

	@Override
	public void closeConnection() throws DataLevelSQLError {
		try {
			// Pending result sets and statements are closed before the connection. If that step
			// throws, the connection itself stays open.
			closePendingJDBCObjects();
			if (connection != null)
				connection.close();
		} catch (SQLException ex) {
			throw new DataLevelSQLError(
					new StringBuilder("Cannot close the connection: ").append(ex.getMessage()).toString());
		}
	}

	public void closePendingJDBCObjects() throws DataLevelSQLError {
		DataLevelSQLError error = null;
		// Result sets are closed before their statements. Failures do not stop the loops, so every
		// object still gets a close attempt.
		for (ResultSet rs : resultSets)
			try {
				rs.close();
			} catch (SQLException e) {
				// Only the first failure is kept, and its message names whether a result set or a
				// statement failed.
				if (error == null)
					error = new DataLevelSQLError(
							new StringBuilder("Cannot close JDBC result set: ").append(e.getMessage()).toString());
			}
		for (Statement stmt : statements)
			try {
				stmt.close();
			} catch (SQLException e) {
				if (error == null)
					error = new DataLevelSQLError(
							new StringBuilder("Cannot close JDBC statement: ").append(e.getMessage()).toString());
			}
		// Both sets are emptied even when closing failed, so the same objects are never closed
		// twice.
		resultSets.clear();
		statements.clear();
		// The first failure is thrown only after cleanup is complete.
		if (error != null)
			throw error;
	}

	@Override
	public Set<String> getListOfActiveViews() throws SQLException, DataLevelSQLError, ClassNotFoundException {
		if (connection != null) {
			Set<String> setOfActiveViews = new HashSet<String>();
			// Uses getConnection, which reopens the connection if it was closed after the null
			// check above.
			PreparedStatement getViewsNamePrSt = getConnection().prepareStatement(getViewsName);
			try {
				getViewsNamePrSt.setString(1, getSchemaDbName());
				ResultSet rs = getViewsNamePrSt.executeQuery();
				while (rs.next()) {
					// Names are lower-cased, so a view created as "MyView" is reported as myview.
					String viewName = rs.getString(1).toLowerCase();
					setOfActiveViews.add(viewName);
				}
			} finally {
				// Closing the prepared statement also closes the result set it produced, so the
				// method leaves nothing open.
				getViewsNamePrSt.close();
			}
			return setOfActiveViews;
		} else
			return null;
	}

	@Override
	public String getEmptyTable(IUnionOfConjunctiveQueries ucq,
			String[] aliasTerms, IOntology ontology) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException {
		// QuontoPreconditionException is thrown without being declared, so it is an unchecked
		// exception. An empty union fails here rather than producing SQL.
		if (ucq.getConjunctiveQueries().isEmpty()) {
			throw new QuontoPreconditionException(
					"Cannot establish the original head types without no conjunctive queries");
		}
		// if it has queries it will always contain the original head, that is of arity
		// aliasTerms.length
		String[] headType = (ucq.getConjunctiveQueries().iterator().next())
				.getHeadTypesConfiguration(ontology);
		// Only the first query's head types are read, and their count must equal the number of
		// aliases.
		if (headType.length != aliasTerms.length)
			throw new QuontoPreconditionException(
					"The number of aliases is different from the number of terms in the head of the UCQ");

		// number of selected cols == aliasterms.size
		int arity = aliasTerms.length;

		String attributes = "";
		for (int i = 0; i < arity; i++) {
			// For aliases {x,y}, each position casts datname to that position's SQL type. This
			// gives "SELECT CAST(datname AS T1) AS x,CAST(datname AS T2) AS y FROM pg_database
			// WHERE 0=1", which returns no rows with the column names and types a non-empty result
			// would have.
			attributes = new StringBuilder(String.valueOf(attributes)).append(castTo(systemTableField, headType[i]))
					.append(" AS ").append(aliasTerms[i]).toString();
			if (i != arity - 1) {
				attributes = new StringBuilder(String.valueOf(attributes)).append(",").toString();
			}
		}
		return new StringBuilder("SELECT ").append(attributes).append(" FROM ")
				.append(getSystemTable()).append(" WHERE 0=1").toString();
	}

	private String castTo(String value, String xmlType) {
		// The target type is the SQL type the data type manager maps the XML type to.
		return new StringBuilder("CAST(").append(value).append(" AS ")
				.append(getDataTypeManager().xmlToSQLTypes(xmlType)).append(")").toString();
	}

	@Override
	public AbstractDataTypeManager getDataTypeManager() {
		// Creates a new PostgresDataTypeManager on every call, so no type-manager state carries
		// over between calls.
		return new PostgresDataTypeManager();
	}

	@Override
	public String getDropTableStatement(String tableName) {
		// The name is double-quoted, matching the quoted concept, role and concept attribute
		// tables.
		return new StringBuilder("DROP TABLE \"").append(tableName).append("\"").toString();
	}

	@Override
	/*
	 * this method modify a DirectMapped DB by adding assertions
	 */
	public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] values, String types)
			throws ValueTypeMismatchException, UnrecognizedTypeException,
			DataLevelConfigurationException, DataLevelSQLError {

		// Checked first, so arity mistakes are not reported while there is no connection.
		if (connection == null)
			throw new DataLevelConfigurationException(
					new StringBuilder(
							"Data level configuration error in adding membership assertion for ")
									.append(set.getName())
									.append(": the JDBC connection is not available!").toString());

		String insert = null;
		String mappedTableName = set.getName();

		// Each branch is a separate if, not an else-if. A set that is an instance of several of
		// these classes ends up with the statement of the last matching branch.
		if (set instanceof AtomicConcept)
			if (values.length != 1) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding atomic concept membership assertion: unary sets must have exactly one value! (found ")
								.append(values.length).append(" values)").toString());
			} else {
				AtomicConcept concept = (AtomicConcept) set;
				// For concept C and value p1 this gives INSERT INTO "C"(term) VALUES ('p1').
				insert = new StringBuilder("INSERT INTO \"").append(mappedTableName)
						.append("\"(term) VALUES ('").append(escapeQuotes(values[0])).append("')").toString();
		} 
		if (set instanceof AtomicRole) {
			if (values.length != 2) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding atomic role membership assertion: binary sets must have exactly two values! (found ")
								.append(values.length).append(" values)").toString());
			} else {
				AtomicRole role = (AtomicRole) set;
				insert = new StringBuilder("INSERT INTO \"").append(mappedTableName)
						.append("\"(term1,term2) VALUES ('").append(escapeQuotes(values[0])).append("','")
						.append(escapeQuotes(values[1])).append("')").toString();
			}
		}

		if (set instanceof ConceptAttribute)
			if (values.length != 2) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding concept attribute membership assertion: binary sets must have exactly two values! (found ")
								.append(values.length).append(" values)").toString());
			} else {
				ConceptAttribute ca = (ConceptAttribute) set;
				getDomainFactory().getConceptAttributeRange(ca);
				// -- The value has to be casted
				// -- Note I cannot refer to domainFactory objects for range but I have to
				// -- know actual type from current data source
				String type = types;
				// Only the value position is converted. A value that does not fit the type throws
				// ValueTypeMismatchException before any SQL runs, and an unknown type throws
				// UnrecognizedTypeException.
				String convertedValue = getDataTypeManager().convert(values[1], type);
				insert = (new StringBuilder("INSERT INTO \"")).append(mappedTableName)
						.append("\"(term1,term2) VALUES ('").append(escapeQuotes(values[0])).append("',").toString();
				// String and date values are escaped and put in single quotes, while other types
				// are inserted bare. If convert returns 42 for values {p1,42}, the statement is
				// INSERT INTO "age"(term1,term2) VALUES ('p1',42) for a table named age.
				if (AbstractDataTypeManager.isXmlStringDatatype(type)
						|| AbstractDataTypeManager.isXmlDateDatatype(type))
					insert = insert
					.concat(new StringBuilder("'").append(escapeQuotes(convertedValue)).append("')").toString());
			else
				insert = insert.concat((new StringBuilder(String.valueOf(convertedValue))).append(")")
						.toString());
		}

		if (set instanceof RoleAttribute)
			if (values.length != 3) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding role attribute membership assertion: ternary sets must have exactly three values! (found ")
								.append(values.length).append(" values)").toString());
			} else {
				RoleAttribute ra = (RoleAttribute) set;
				getDomainFactory().getRoleAttributeRange(ra);
				// -- The value has to be casted
				// -- Note I cannot refer to domainFactory objects for range but I have to
				// -- know actual type from current data source
				String type = types;
				String convertedValue = getDataTypeManager().convert(values[2], type);
				// Here the table name is not quoted, so it refers to the lower-cased table that
				// the unquoted CREATE TABLE for role attributes produced.
				insert = new StringBuilder("INSERT INTO ").append(mappedTableName)
						.append("(term1,term2,term3) VALUES ('").append(escapeQuotes(values[0])).append("','")
						.append(escapeQuotes(values[1])).append("',").toString();
				if (AbstractDataTypeManager.isXmlStringDatatype(type)
						|| AbstractDataTypeManager.isXmlDateDatatype(type))
					insert = insert
					.concat(new StringBuilder("'").append(escapeQuotes(convertedValue)).append("')").toString());
				else
					insert = insert.concat((new StringBuilder(String.valueOf(convertedValue))).append(")")
							.toString());
		}

		// Value sets cannot take assertions at all. The check comes after the branches but before
		// execution, so nothing is inserted.
		if (set instanceof AtomicValueSet) {
			throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
		}

		// Reached for set types with no branch above, for example existential roles or negations.
		if (insert == null) {
			throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
		}

		try {
			Statement stmt = connection.createStatement();
			try {
				// The statement is closed in the finally block whether or not the insert succeeds.
				return stmt.executeUpdate(insert);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			// The driver's vendor error code is kept in DataLevelSQLError, so callers can tell
			// apart failures such as a duplicate key.
			throw new DataLevelSQLError(e.getMessage(), e.getErrorCode());
		}

	}

	@Override
	public String getSystemTable() {
		return systemTable;
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq) {
		// Conjunctive queries are translated one by one. An empty union yields an empty string,
		// not a valid query.
		StringBuffer buf = new StringBuffer();
		Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
		while (i.hasNext()) {
			IConjunctiveQuery query = i.next();
			buf.append(getDirectMappedSqlQuery(query));
			if (i.hasNext()) {
				buf.append("\n");
				// Writes "\n UNION \n" between blocks and none after the last, so two queries
				// become block1, newline, UNION, newline, block2.
				buf.append(sqlUCQappend);
				buf.append("\n");
			}
		}
		return buf.toString();
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq) {
		// A fresh symbol table per conjunctive query keeps table aliases from leaking between the
		// blocks of a union.
		SymbolTable symbolTable = new SymbolTable();

		// The body is translated first and fills symbolTable. The head terms below are then
		// translated against the same table, so this order must stay.
		String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);

		StringBuffer buf = new StringBuffer();
		// A boolean query starts with SELECT * instead of SELECT DISTINCT. Any head term
		// expressions are still appended after it.
		if (cq.isBoolean()) {
			buf.append("SELECT * ");
			Iterator<ITerm> i = cq.getHead().iterator();
			while (i.hasNext()) {
				ITerm term = i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				if (i.hasNext())
					buf.append(", ");
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
		buf.append(sqlCQappend);
		Iterator<ITerm> i = cq.getHead().iterator();
		while (i.hasNext()) {
			ITerm term = i.next();
			buf.append(term.getDirectMappedSqlExpression(symbolTable));
			if (i.hasNext())
				buf.append(", ");
		}
		buf.append(" ");
		buf.append(fromAndWhereClauses);
		return buf.toString();
	}

	/**
	 * alias terms do not contain repetitions
	 */
	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms) {
		// Null or empty query collections yield an empty string before the alias count is checked.
		if (ucq.getConjunctiveQueries() == null)
			return "";
		if (ucq.getConjunctiveQueries().isEmpty())
			return "";

		// Arity is checked against the union's head, and each member query checks it again against
		// its own arity.
		if (aliasTerms.length != ucq.getHead().size())
			throw new QuontoPreconditionException(
					"The number of alias terms are incompatible with the arity of this union of conjunctive queries");

		StringBuffer buf = new StringBuffer();
		Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
		while (i.hasNext()) {
			IConjunctiveQuery query = i.next();
			buf.append(getDirectMappedSqlQuery(query, aliasTerms));
			if (i.hasNext()) {
				buf.append("\n");
				buf.append(sqlUCQappend);
				buf.append("\n");
			}
		}
		return buf.toString();
	}

	/**
	 * alias terms do not contain repetitions
	 */
	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq, String[] aliasTerms) {

		// The alias count must equal the query's arity, even for boolean queries, whose aliases
		// are then never written.
		if (aliasTerms.length != cq.getArity())
			throw new QuontoPreconditionException(
					"The number of alias terms are incompatible with the arity of this conjunctive query");

		SymbolTable symbolTable = new SymbolTable();

		String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);

		StringBuffer buf = new StringBuffer();
		if (cq.isBoolean()) {
			buf.append("SELECT * ");
			Iterator i = cq.getHead().iterator();
			while (i.hasNext()) {
				ITerm term = (ITerm) i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				if (i.hasNext())
					buf.append(", ");
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
		buf.append(sqlCQappend);
		Iterator i = cq.getHead().iterator();
		// cont walks aliasTerms in step with the head iterator, so alias i names head term i.
		int cont = 0;
		while (i.hasNext()) {
			ITerm term = (ITerm) i.next();
			buf.append(term.getDirectMappedSqlExpression(symbolTable));
			// A null alias is refused as soon as its position is reached, after the earlier
			// columns are already in the buffer, which is then discarded.
			if (aliasTerms[cont] == null)
				throw new QuontoPreconditionException("The alias terms cannot be null");
			// With head (x,y) and aliases {a,b} the select list reads "X AS a , Y AS b " followed
			// by the FROM and WHERE part, where X and Y are the terms' SQL expressions.
			buf.append(new StringBuilder(" AS ").append(aliasTerms[cont++]).append(" ").toString());
			if (i.hasNext())
				buf.append(", ");
		}
		buf.append(" ");
		buf.append(fromAndWhereClauses);
		return buf.toString();
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException, DataLevelSQLError, ClassNotFoundException {
		// Goes through getConnection, so it may open or reopen the connection just to read this
		// database limit.
		return getConnection().getMetaData().getMaxColumnNameLength();
	}

	public void setAutoCommit(boolean b) {
		// Takes effect on the connection only at the next executeQuery or createStatement, which
		// set it before creating a statement.
		JDBC_AUTOCOMMIT = b;
	}

	public void setFetchSize(int size) {
		JDBC_FETCHSIZE = size;
	}

	/**
	 * Read by executeQuery and createStatement when they create statements. Existing statements
	 * keep the options they were created with.
	 */
	public void setResultSetConcur(int concure) {
		JDBC_RESULTSETCONCUR = concure;
	}

	public void setResultSetType(int type) {
		JDBC_RESULTSETTYPE = type;
	}

	public void sendCommit() throws SQLException {
		// Calls commit on the raw connection field, so a connection must already be open. Work
		// done with autocommit on is already committed.
		connection.commit();
	}

	public Statement createStatement() throws SQLException {
		// Applies the configured autocommit, result set type, concurrency and fetch size. The
		// statement is tracked so that closePendingJDBCObjects closes it.
		connection.setAutoCommit(JDBC_AUTOCOMMIT);
		Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE, JDBC_RESULTSETCONCUR);
		stmt.setFetchSize(JDBC_FETCHSIZE);
		statements.add(stmt);
		return stmt;

	}


	@Override
	public String getDirectMappedRemovableSetTableCreationStatement(ISet gen, String valueSetTypes) {
		String sqlStr = "CREATE TABLE ";
		// Same dispatch as getDirectMappedSetTableCreationStatement, except that concept, role and
		// attribute tables get an extra boolean removable column and no names are double-quoted.
		String sqlObjectType = getDataTypeManager().xmlToSQLTypes("Object");

		// HERE generate the specific create table statement for any table.

		if (gen instanceof AtomicConcept) {
			// case AtomicConcept
			AtomicConcept atomicConc = (AtomicConcept) gen;
			// For concept C this gives CREATE TABLE C (term <object type>, removable boolean,
			// PRIMARY KEY(term)). The flag is not part of the key.
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append(atomicConc.getName()).append(" (term ")
					.append(sqlObjectType).append(", removable ").append("boolean")
					.append(", PRIMARY KEY(term))").toString();
		} else if (gen instanceof ExistentialRole) {
			// case ExistentialRole
			ExistentialRole exRole = (ExistentialRole) gen;
			// Derived sets recurse to their base set, so they share its removable table statement.
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(exRole.getBasicRole(), valueSetTypes);
		} else if (gen instanceof ConceptAttributeDomain) {
			// case ConceptAttributeDomain
			ConceptAttributeDomain CADom = (ConceptAttributeDomain) gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(CADom.getConceptAttribute(), valueSetTypes);
		} else if (gen instanceof NegatedBasicConcept) {
			// case NegatedConcept
			NegatedBasicConcept negConc = (NegatedBasicConcept) gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negConc.getNegatedConcept(),
					valueSetTypes);
		} else if (gen instanceof AtomicRole) {
			// case AtomicRole
			AtomicRole atomicRole = (AtomicRole) gen;
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append(atomicRole.getName()).append(" (term1 ")
					.append(sqlObjectType).append(", term2 ").append(sqlObjectType).append(", removable ")
					.append("boolean").append(", ").append("PRIMARY KEY(term1, term2))").toString();
		} else if (gen instanceof RoleAttributeDomain) {
			// case RoleAttributeDomain
			RoleAttributeDomain RADom = (RoleAttributeDomain) gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(RADom.getRoleAttribute(), valueSetTypes);
		} else if (gen instanceof NegatedBasicRole) {
			// case NegatedRole
			NegatedBasicRole negRole = (NegatedBasicRole) gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negRole.getNegatedRole(), valueSetTypes);
		} else if (gen instanceof AtomicValueSet) {
			AtomicValueSet atomicV = (AtomicValueSet) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			// Value-set tables get no removable column, unlike the other atomic sets in this
			// method.
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append(atomicV.getName()).append(" (term ")
					.append(sqlVType).append(", PRIMARY KEY(term))").toString();

		} else if (gen instanceof ConceptAttributeRange) {
			ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(CARange.getConceptAttribute(),
					valueSetTypes);
		} else if (gen instanceof RoleAttributeRange) {
			// case RoleAttributeRange
			RoleAttributeRange RARange = (RoleAttributeRange) gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(RARange.getRoleAttribute(),
					valueSetTypes);
		} else if (gen instanceof NegatedBasicValueSet) {
			// case NegatedValueSet
			NegatedBasicValueSet negV = (NegatedBasicValueSet) gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negV.getNegatedValueSet(),
					valueSetTypes);
		} else if (gen instanceof ConceptAttribute) {
			// case ConceptAttribute
			ConceptAttribute concAttr = (ConceptAttribute) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			// The removable column sits between the value column and the key, which covers term1
			// and term2 only.
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append(concAttr.getName()).append(" (term1 ")
					.append(sqlObjectType).append(", term2 ").append(sqlVType).append(", ").append("removable ")
					.append("boolean, ").append("PRIMARY KEY(term1, term2))").toString();
		} else if (gen instanceof NegatedConceptAttribute) {
			// case NegatedConceptAttribute
			NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute) gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(),
					valueSetTypes);
		} else if (gen instanceof RoleAttribute) {
			// case RoleAttribute
			RoleAttribute roleAttr = (RoleAttribute) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			// Three-column key as in the non-removable role attribute table, plus the flag.
			sqlStr = new StringBuilder(String.valueOf(sqlStr)).append(roleAttr.getName()).append(" (term1 ")
					.append(sqlObjectType).append(", term2 ").append(sqlObjectType).append(", term3 ")
					.append(sqlVType).append(", ").append("removable ").append("boolean, ")
					.append("PRIMARY KEY(term1, term2, term3))").toString();
		} else {
			// case NegatedRoleAttribute
			NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
			// Unmatched ISet types reach this cast and throw ClassCastException unless they are a
			// NegatedRoleAttribute.
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(),
					valueSetTypes);
		}

		return sqlStr;
	}

	@Override
	/*
	 * this method modify a DirectMapped DB by adding assertions for removable elements
	 */
	public int addDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] values, String types)
			throws ValueTypeMismatchException, UnrecognizedTypeException,
			DataLevelConfigurationException, DataLevelSQLError {

		// The removable variants expect one more value than the set's arity, and the last value is
		// the flag.
		if (connection == null)
			throw new DataLevelConfigurationException(
					new StringBuilder(
							"Data level configuration error in adding membership assertion for ")
									.append(set.getName())
									.append(": the JDBC connection is not available!").toString());

		String insert = null;
		String mappedTableName = set.getName();

		// Concepts need exactly two values, the term and the flag.
		if (set instanceof AtomicConcept)
			if (values.length != 2) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding atomic concept membership assertion: unary sets must have exactly one value! (found ")
								.append(values.length).append(" values)").toString());
			} else if (values.length == 2)
				if (values[1].equals("true") || values[1].equals("false")) {
					// Only the exact strings "true" and "false" are accepted. Any other flag,
					// "TRUE" included, leaves insert null and leads to the precondition failure
					// below. For {p1,true} and concept C the statement is INSERT INTO
					// C(term,removable) VALUES ('p1','true').
					insert = new StringBuilder("INSERT INTO ").append(mappedTableName)
							.append("(term,removable) VALUES ('").append(escapeQuotes(values[0])).append("','")
							.append(values[1]).append("')")
							.toString();
		}

		if (set instanceof AtomicRole) {
			if (values.length != 3) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding atomic role membership assertion: binary sets must have exactly two values! (found ")
								.append(values.length).append(" values)").toString());
			} else if (values.length == 3)
				if (values[2].equals("true") || values[2].equals("false")) {
					// The flag is written as a quoted string, which PostgreSQL converts to the
					// boolean column. For {p1,o2,false} and role r the statement is INSERT INTO
					// r(term1,term2,removable) VALUES ('p1','o2','false').
					insert = new StringBuilder("INSERT INTO ").append(mappedTableName)
							.append("(term1,term2,removable) VALUES ('").append(escapeQuotes(values[0])).append("','")
							.append(escapeQuotes(values[1])).append("','").append(values[2]).append("')").toString();
				}
		}

		if (set instanceof ConceptAttribute)
			if (values.length != 3) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding concept attribute membership assertion: binary sets must have exactly two values! (found ")
								.append(values.length).append(" values)").toString());

			} else if (values.length == 3) {
				if (values[2].equals("true") || values[2].equals("false")) {
					String type = types;
					// Only the attribute value goes through the type manager. A conversion failure
					// throws before any SQL is built.
					String convertedValue = getDataTypeManager().convert(values[1], type);
					insert = new StringBuilder("INSERT INTO ").append(mappedTableName)
							.append("(term1,term2,removable) VALUES ('").append(escapeQuotes(values[0])).append("',")
							.toString();
					// Quoting follows the value type as in the non-removable insert, so an int
					// value 42 with flag true gives VALUES ('p1',42,'true').
					if (AbstractDataTypeManager.isXmlStringDatatype(type)
							|| AbstractDataTypeManager.isXmlDateDatatype(type))
						insert = insert.concat((new StringBuilder("'").append(escapeQuotes(convertedValue)).append("','")
								.append(values[2]).append("')")).toString());
					else
						insert = insert
								.concat(convertedValue + ",'" + values[2] + "')");
				}
			}

		// Role attributes are refused with an unchecked exception before any statement is built.
		if (set instanceof RoleAttribute) {
			throw new UnsupportedOperationException("this operation is not yet implemented for role attribute");
		}

		if (set instanceof AtomicValueSet) {
			throw new UnsupportedOperationException(
					"Cannot assert membership assertion over atomic value sets!");
		}

		// Also reached when the flag is neither "true" nor "false".
		if (insert == null) {
			throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
		}

		try {
			Statement stmt = connection.createStatement();
			try {
				return stmt.executeUpdate(insert);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			// The vendor error code is carried over, as in addDirectMappingMembershipAssertion.
			throw new DataLevelSQLError(e.getMessage(), e.getErrorCode());
		}

	}

	@Override
	public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] values, String types)
			throws ValueTypeMismatchException, UnrecognizedTypeException,
			DataLevelConfigurationException, DataLevelSQLError {

		// Same value layout as the removable insert, with the flag last. Here it builds an UPDATE
		// of the flag for rows matching the given terms.
		if (connection == null)
			throw new DataLevelConfigurationException(
					new StringBuilder(
							"Data level configuration error in adding membership assertion for ")
									.append(set.getName())
									.append(": the JDBC connection is not available!").toString());

		String insert = null;
		String mappedTableName = set.getName();

		if (set instanceof AtomicConcept)
			if (values.length != 2) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding atomic concept membership assertion: unary sets must have exactly one value! (found ")
								.append(values.length).append(" values)").toString());
			} else if (values.length == 2)
				if (values[1].equals("true") || values[1].equals("false"))
				{
					// For {p1,false} and concept C the statement is UPDATE C SET removable =
					// 'false' WHERE term='p1'. Only the flag changes, and matching no row is not
					// an error.
					insert = new StringBuilder("UPDATE ").append(mappedTableName).append(" SET ")
							.append("removable = '").append(values[1]).append("' WHERE term=").append("'")
							.append(escapeQuotes(values[0])).append("'").toString();
				}

		if (set instanceof AtomicRole) {
			if (values.length != 3) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding atomic role membership assertion: binary sets must have exactly two values! (found ")
								.append(values.length).append(" values)").toString());
			} else if (values.length == 3) {
				if (values[2].equals("true") || values[2].equals("false")) {
					// Both terms must match, so only the one row with that pair is updated.
					insert = new StringBuilder("UPDATE ").append(mappedTableName).append(" SET ")
							.append("removable = '").append(values[2]).append("' WHERE term1=").append("'")
							.append(escapeQuotes(values[0])).append("' AND term2='").append(escapeQuotes(values[1])).append("'")
							.toString();

				}
			}
		}

		if (set instanceof ConceptAttribute)
			if (values.length != 3) {
				throw new QuontoPreconditionException(new StringBuilder(
						"Error adding concept attribute membership assertion: binary sets must have exactly two values! (found ")
								.append(values.length).append(" values)").toString());

			} else if (values.length == 3) {
				if (values[2].equals("true") || values[2].equals("false")) {
					String type = types;
					// The value is converted so that the WHERE clause compares it in the column's
					// type.
					String convertedValue = getDataTypeManager().convert(values[1], type);
					insert = new StringBuilder("UPDATE ").append(mappedTableName).append(" SET ")
							.append("removable = '").append(values[2]).append("' WHERE term1=").append("'")
							.append(escapeQuotes(values[0])).append("' AND term2=").toString();
					// For an int value 42 and flag false the statement ends WHERE term1='p1' AND
					// term2=42, while string and date values are quoted.
					if (AbstractDataTypeManager.isXmlStringDatatype(type)
							|| AbstractDataTypeManager.isXmlDateDatatype(type))
						insert = insert.concat(new StringBuilder("'").append(escapeQuotes(convertedValue)).append("'")
								.toString());
					else
						insert = insert.concat((new StringBuilder().append(convertedValue).toString()));
				}
			}

		if (set instanceof AtomicValueSet) {
			throw new UnsupportedOperationException(
					"Cannot assert membership assertion over atomic value sets!");
		}

		// Role attributes have no branch here, so they end at this precondition failure.
		if (insert == null) {
			throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
		}

		try {
			Statement stmt = connection.createStatement();
			try {
				// Returns the number of updated rows, 0 when no row matched the terms.
				return stmt.executeUpdate(insert);
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new DataLevelSQLError(e.getMessage(), e.getErrorCode());
		}

	}

	@Override
	public String getName() {
		// Returns "default" unless setName has replaced it.
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

}
