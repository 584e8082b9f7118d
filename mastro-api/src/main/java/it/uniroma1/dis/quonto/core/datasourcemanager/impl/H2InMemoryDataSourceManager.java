/*
 * Bridges the ontology query layer to an in-memory H2 database over JDBC. Each constructor loads
 * the H2 driver and opens one connection, either to an unnamed in-memory database or to a named
 * one. Most query, update and view methods check that connection field for null before use and
 * throw a configuration error when it is closed. Unions of conjunctive queries become SQL: each
 * conjunctive query becomes a SELECT DISTINCT over the FROM/WHERE text its body produces, and the
 * queries are joined with UNION, which runQuery then executes. Other methods turn atomic sets into
 * tables and insert or update rows as quoted, escaped literals. The domain factory field is
 * static, so every instance shares it, while the JDBC tuning fields are only applied by
 * createStatement.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager.impl;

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
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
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
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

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

/**
 * Holds a single JDBC connection at a time. Every statement-building method that executes SQL goes
 * through that one field, so closing it affects all of them until createConnection or
 * getConnection opens a new one.
 */
public class H2InMemoryDataSourceManager extends AbstractQuontoBaseDomain implements
		AbstractDataSourceManager {

	private Connection connection = null; // Connection to the currently configured database
	
	/**
	 * The H2 driver class is loaded with Class.forName before each connect so DriverManager can
	 * find it. The prefix on its own names an unnamed in-memory database, and the named
	 * constructor appends a database name to it.
	 */
	private static final String driverClass = "org.h2.Driver";
	private static final String urlPrefix = "jdbc:h2:mem:";

	/**
	 * Maps XML type names such as "Object" to H2 SQL column types and converts literal values
	 * before they are inserted. Each constructor creates one.
	 */
	private AbstractDataTypeManager dataTypeManager;

	/**
	 * Holds the catalog name read from the open connection in the unnamed case, or the name passed
	 * to the named constructor; in this class it is read only by toString.
	 */
	private String dbName;

	/**
	 * Starts as the bare prefix and only the named constructor extends it. createConnection
	 * reconnects with it, so a reconnect goes back to the same named database.
	 */
	private String connectionUrl = urlPrefix;

	/**
	 * A system table that always exists, used as the FROM target of empty-result queries. Those
	 * queries select its table_name column only as a placeholder and add WHERE 0=1, so no row ever
	 * comes back.
	 */
	private static final String systemTable = "information_schema.tables";
	private static final String systemTableField = "table_name";
	/**
	 * Reads the names of all views from H2's information schema; getListOfActiveViews runs it.
	 */
	private static final String getViewsName = "SELECT TABLE_NAME FROM information_schema.VIEWS";

	/**
	 * Static, so the constructors and setDomainFactory of any instance overwrite the factory seen
	 * by every other instance of this class.
	 */
	private static IDomainFactory domainFactory;
	
	
	
	/**
	 * Constant string that must be appended between different SQL queries to form a UCQ without duplicates.
	 * Note: this may not apply to some architectures that do not automatically remove duplicate tuples.
	 */
	
	private static final String sqlUCQappendWithoutDuplicates = " UNION ";
	
	/**
	 * Constant string that must be appended at the beginning of SQL conjunctive queries to form queries without duplicates.
	 */
	private static final String sqlCQappendWithoutDuplicates = "SELECT DISTINCT ";
	
	/**
	 * Constant string that must be appended between different SQL queries to form a UCQ with duplicates.
	 * Note: this may not apply to some architectures that do not automatically remove duplicate tuples.
	 */
	
	private static final String sqlUCQappendWithDuplicates = " UNION ALL ";
	
	/**
	 * Constant string that must be appended at the beginning of SQL conjunctive queries to form queries with duplicates.
	 */
	private static final String sqlCQappendWithDuplicates = "SELECT ALL ";

	/**
	 * The separator the query builders place between conjunctive queries. With UNION, duplicate
	 * rows across the parts are removed.
	 */
	private static final String sqlUCQappend = " UNION ";

	/**
	 * The prefix each non-boolean conjunctive query starts with, so each part also drops
	 * duplicates within itself.
	 */
	private static final String sqlCQappend = "SELECT DISTINCT ";

	/**
	 * The JDBC Auto-Commit property: (default TRUE)
	 */
	private boolean JDBC_AUTOCOMMIT = true;

	/**
	 * The JDBC Fetch Size property: (default 100)
	 */
	private int JDBC_FETCHSIZE = 100;
	
	/**
	 * The JDBC ResultSetType property (default: ResultSet.TYPE_SCROLL_SENSITIVE, which is the value: 1005)
	 */
	private int JDBC_RESULTSETTYPE = 1005;
	
	/**
	 * The JDBC ResultSetConcurrency property (default: ResultSet.CONCUR_READ_ONLY, which is the value: 1007)
	 */
	private int JDBC_RESULTSETCONCUR = 1007;
	

	/**
	 * Default constructor. Uses the default domain factory.
	 */
	public H2InMemoryDataSourceManager() throws SQLException,
			ClassNotFoundException {
		// Delegates to the factory constructor, which opens the unnamed in-memory database, so
		// each instance made this way gets its own database.
		this(DomainFactory.getFactory());
	}

	/**
	 * The driver and in-memory URL are fixed by this class, so these configuration setters leave
	 * all state unchanged.
	 */
	@Override
	public void setJDBCDriver(String driver)
			throws DataLevelConfigurationException {

	}

	@Override
	public void setJDBCUrl(String url) throws DataLevelConfigurationException {

	}

	@Override
	public void setJDBCUrl(String url_no_db, String dbname)
			throws DataLevelConfigurationException {

	}

	@Override
	public void setJDBCUsername(String username)
			throws DataLevelConfigurationException {

	}

	@Override
	public void setJDBCPassword(String password)
			throws DataLevelConfigurationException {

	}

	/**
	 * Always the H2 driver class name, whatever was passed to setJDBCDriver.
	 */
	@Override
	public String getJDBCDriver() {
		return driverClass;
	}

	/**
	 * Returns the bare prefix even when a named database was opened; the full URL stays in
	 * connectionUrl.
	 */
	@Override
	public String getJDBCUrl() {
		return urlPrefix;
	}

	/**
	 * The in-memory connection is opened with the URL alone, so no username or password is held
	 * and both getters return null.
	 */
	@Override
	public String getJDBCUsername() {
		return null;
	}

	@Override
	public String getJDBCPassword() {
		return null;
	}

	/**
	 * Returns the JDBC connection to the current database.
	 * 
	 * @return the JDBC connection to the current database
	 */
	public Connection getConnection() throws DataLevelSQLError,
			ClassNotFoundException {
		// The connection is opened lazily only when the field is null. The constructors already
		// open one, so this branch runs only if the field was never set or the connection was closed.
		if (connection == null) {
			createConnection();
		}
		return connection;
	}

	@Override
	public String escapeQuotes(String str) {
		// Doubles each single quote so the text can sit inside a SQL string literal. Example: it's
		// becomes it''s, which written as 'it''s' reads back as it's. No other character is
		// changed.
		return str.replace("'", "''");
	}

	@Override
	public ResultSet executeQuery(String sql)
			throws DataLevelConfigurationException, DataLevelSQLError {
		ResultSet rs;
		Statement stmt;
		// Fails fast with a configuration error when the connection was closed, instead of letting
		// createStatement fail with a SQLException.
		if (connection != null) {

			// The statement is not closed here, since that would also close the returned result
			// set, which the caller reads and owns; it closes once that result set is closed.
			try {
				//	statement that generates scrollable, read-only result sets.
				stmt = connection.createStatement(
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// Get the result set:
				rs = stmt.executeQuery(sql);
				stmt.closeOnCompletion();


			} catch (SQLException sqlex) {
				// The stack trace is printed, and only the message of the SQLException goes into
				// the new error together with the SQL text.
				sqlex.printStackTrace();
				throw new DataLevelSQLError(
						"Data Level SQL Error executing query <" + sql
						+ ">: " + sqlex.getMessage());
			}
		} else {
			// Reached after closeConnection or if the connection was never opened; getConnection
			// can reopen it.
			throw new DataLevelConfigurationException(
					"Data Level Configuration Error executing query <" + sql
					+ ">: The JDBC connection to the data level is not available!");
		}
		return rs;
	}

	@Override
	public int executeUpdate(String sql) throws DataLevelSQLError,
	DataLevelConfigurationException {
		int res;
		Statement stmt;
		// Same null check as executeQuery, but the statement is short-lived: the returned value is
		// the driver's update count, and DDL statements return 0 under JDBC.
		if (connection != null) {
			try {
				stmt = connection.createStatement();
				try {
					res = stmt.executeUpdate(sql);
				} finally {
					// Closing in finally releases the statement even when executeUpdate throws,
					// before the exception is wrapped below.
					stmt.close();
				}
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError(
						"Data Level SQL Error executing query <" + sql
						+ ">: " + sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException(
					"Data Level Configuration Error executing update query <"
					+ sql
					+ ">: The JDBC connection to the data level is not available!");
		}
		return res;
	}

	/**
	 * Returns a SQL insert statement for assigning a value of a given type to a
	 * given class with a given name.
	 * The insert statement follows the general ANSI SQL insert statement form:<br>
	 * <br>
	 * "INSERT INTO" tableName "(" attributeName1, ... ")" "VALUES ("
	 * value1, ..., valueN ")"
	 * <br><br>
	 * @param table
	 *            the name of the table (without backquotes)
	 * @param cols
	 *            the names of the columns (without backquotes). Can be null if there's no need to specify the column names (e.g., in case one is assigning values to all the columns).
	 * @param quote
	 * 			  Uses quotes on values
	 * @return a SQL insert statement for assigning cols with values
	 */
	public String getInsertStatement(String table, String[] cols, String[] values, boolean[] quote) throws DataLevelSQLError {

		// Validation runs before any text is built, so a bad call never yields a partial
		// statement. Values and quote flags are required; columns are optional.
		if (values == null || values.length == 0) {
			throw new DataLevelSQLError(
					"Cannot create insert statement for table " + table
					+ ": the values array cannot be empty!");
		}

		if(quote == null || quote.length == 0) {
			throw new DataLevelSQLError("Cannot create insert statement for table "
					+ table + ": the quotation array cannot be empty!");
		}

		// A null cols omits the column list, so values are matched to the table's columns in their
		// declared order. An empty array is rejected rather than treated as null.
		if (cols != null) {
			if (cols.length == 0) {
				throw new DataLevelSQLError(
						"Cannot create insert statement for table " + table
						+ ": columns number cannot be empty! (use null instead)");

			}
			if (cols.length != values.length) {
				throw new DataLevelSQLError(
						"Cannot create insert statement for table " + table
						+ ": columns number does not fit with values number!");
			}		
		}

		// One quote flag per value: flag i decides whether values[i] is wrapped in single quotes
		// and escaped.
		if(values.length != quote.length){
			throw new DataLevelSQLError(
					"Cannot create insert statement for table " + table
					+ ": values number does not fit with quotes information!");
		}

		// Table and column names are inserted as given, with no quoting or escaping; only values
		// whose flag is true pass through escapeQuotes.
		String insert = "INSERT INTO " + table;
		if(cols != null){
			insert += "(";
			insert += cols[0]; // Must not be quoted!
			for (int i = 1; i < cols.length; i++) {
				insert += ", " + cols[i];
			}
			insert += ")";
		}

		insert += " VALUES (";
		// Example: table t, cols null, values {"a'b","3"}, quote {true,false} gives INSERT INTO t
		// VALUES ('a''b', 3); because the first value is escaped and quoted and the second is
		// inserted as is.
		insert += (quote[0] ? "'" : "") + (quote[0] ? escapeQuotes(values[0]) : values[0]) + (quote[0] ? "'" : "");

		for (int i = 1; i < values.length; i++) {
			insert += ", " + (quote[i] ? "'" : "") + (quote[i] ? escapeQuotes(values[i]) : values[i]) + (quote[i] ? "'" : "");
		}
		// The statement ends with a semicolon, so callers that embed it in larger SQL must account
		// for it.
		insert += ");";
		return insert;

	}

	/**
	 * @param df the domain factory
	 */
	public H2InMemoryDataSourceManager(IDomainFactory df) throws SQLException, ClassNotFoundException {
		// The base class receives the factory first; the static factory is then replaced for all
		// instances before the driver is loaded.
		super(df);
		domainFactory = df;
		Class.forName(driverClass);
		// In H2, a bare jdbc:h2:mem: URL opens a private database that exists only for that
		// connection, so reconnecting later gives a new, empty database.
		connection = DriverManager.getConnection(urlPrefix);
		this.dataTypeManager = new H2DataTypeManager();
		// Must come after the connection is opened, because getSchemaDbName returns null while the
		// field is null.
		this.dbName = this.getSchemaDbName();
	}

	public H2InMemoryDataSourceManager(IDomainFactory df, String dbName) throws SQLException, ClassNotFoundException, DataLevelSQLError {	
		super(df);
		// A null or empty name is rejected before any connection is made; an empty name would
		// leave the URL as the bare prefix.
		if (dbName == null || dbName.equals("")) {
			throw new DataLevelSQLError("The name od the db can not be empty!");
		}
		domainFactory = df;
		Class.forName(driverClass);
		// In H2, a named in-memory database can be reached by other connections in the same JVM
		// with the same URL, but by default its data is dropped once its last connection closes.
		connectionUrl = urlPrefix + dbName;
		connection = DriverManager.getConnection(connectionUrl);
		this.dataTypeManager = new H2DataTypeManager();
		this.dbName = dbName;
	}

	@Override
	public AbstractDataTypeManager getDataTypeManager() {
		return dataTypeManager;
	}

	@Override
	public void setDomainFactory(IDomainFactory df) {
		// Only the shared static field changes; the factory already handed to the base class
		// constructor is not touched here.
		domainFactory = df;

	}

	@Override
	public void createConnection() throws DataLevelSQLError,
			ClassNotFoundException {
		try {

			// The driver is loaded again on each reconnect; repeating the load has no further
			// effect once the class is loaded.
			Class.forName(driverClass);

			// This connects to the same URL the constructor used, so a named database given at
			// construction is reopened; the field is simply overwritten.
			connection = DriverManager.getConnection(connectionUrl);

		} catch (SQLException sqlex) {
			throw new DataLevelSQLError(
					"Data Source SQL Error when establishing Database connection: " + sqlex.getMessage());
		}

	}

	@Override
	public void closeConnection() throws DataLevelSQLError {
		try {
			// Pending JDBC objects are released before the connection itself; here that step does
			// nothing. The field is cleared afterwards, so getConnection will reopen it.
			closePendingJDBCObjects();
			// The null test lets closeConnection be called twice without failing.
			if (connection != null)
				connection.close();	
			connection = null;
		} catch (SQLException ex) {
			throw new DataLevelSQLError("Cannot close the connection: "
					+ ex.getMessage());
		}												    
	}

	@Override
	public void closePendingJDBCObjects() throws DataLevelSQLError {


	}

	@Override
	public Set<String> getListOfActiveViews() throws SQLException {
		Statement stmt;
		// Returns null rather than an empty set when the connection is closed; a SQLException is
		// not wrapped and reaches the caller.
		if(connection != null){
			Set<String> setOfActiveViews = new HashSet<String>();
			stmt = connection.createStatement();
			try {
				ResultSet rs = stmt.executeQuery(getViewsName);
				while(rs.next()){
					// Names are lower-cased before they are stored, so callers must compare in
					// lower case; two names that differ only in case collapse into one entry.
					String viewName = rs.getString(1).toLowerCase();
					setOfActiveViews.add(viewName);
				}
			} finally {
				// Closing the statement in finally also closes its result set, which is fully read
				// before then.
				stmt.close();
			}
			return setOfActiveViews;
		}
		return null;
	}

	public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		// first we need to get the head types
		if (ucq.getConjunctiveQueries().isEmpty()) {
			throw new QuontoPreconditionException("Cannot establish the original head types without no conjunctive queries");
		}
		// Only the first conjunctive query's head types are used, and the other queries in the
		// union are assumed to share them.
		String[] headType = ucq.getConjunctiveQueries().iterator().next().getHeadTypesConfiguration(ontology);
		// now we can build the table expression
		if (headType.length != aliasTerms.length) {
			throw new QuontoPreconditionException("The number of aliases is different from the number of terms in the head of the UCQ");
		}
		int arity = aliasTerms.length;
		String attributes = "";
		for (int i=0;i<arity;i++){
			// Each column casts the placeholder column to the SQL type mapped from its XML head
			// type. Example: aliases {x,y} with mapped types T1,T2 give SELECT CAST(table_name AS
			// T1) AS x,CAST(table_name AS T2) AS y FROM information_schema.tables WHERE 0=1.
			attributes += castTo(systemTableField,headType[i]) + " AS " + aliasTerms[i]; 
			if (i != arity - 1){
				attributes += ",";
			}
		}
		// WHERE 0=1 keeps the result empty while the casts still give the columns their types, so
		// the text can stand in for a union that has no answers.
		return "SELECT " + attributes + " FROM " + getSystemTable() + " WHERE 0=1";

	}
	@Override
	public String getEmptyTable(int arity) {
		String attributes = "";
		// Repeats the placeholder column arity times with no casts or aliases. Example: arity 3
		// gives SELECT table_name,table_name,table_name FROM information_schema.tables WHERE 0=1;
		// arity 0 leaves nothing between SELECT and FROM.
		for (int i=0;i<arity;i++){
			attributes += systemTableField;   
			if (i != arity - 1){
				attributes += ",";
			}
		}
		return "SELECT " + attributes + " FROM " + getSystemTable() + " WHERE 0=1";
	}

	private String castTo(String value, String xmlType) {
		// Wraps a column expression in a CAST to the SQL type that the data type manager maps from
		// the given XML type name.
		return "CAST(" + value + " AS " + getDataTypeManager().xmlToSQLTypes(xmlType) + ")";
	}

	@Override
	public String getSystemTable() {
		return systemTable;
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq) {
		StringBuffer buf = new StringBuffer();
		// The separator is added only while another query follows, so there is no trailing UNION.
		// Example: three queries give q1, UNION, q2, UNION, q3, with each separator on its own
		// line.
		for (Iterator i = ucq.getConjunctiveQueries().iterator(); i.hasNext();) {
			IConjunctiveQuery query = (IConjunctiveQuery) i.next();
			buf.append(getDirectMappedSqlQuery(query));
			if (i.hasNext()) {
				buf.append("\n");
				buf.append(sqlUCQappend);
				buf.append("\n");
			}
		}
		return buf.toString();
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq) {
		// A fresh symbol table per conjunctive query. The body is translated first, and the same
		// table is then passed to each head term, so any entries the body translation puts in it
		// are visible when the head is translated.
		SymbolTable symbolTable = new SymbolTable();
		String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);

		StringBuffer buf = new StringBuffer();
		// A boolean query starts with "SELECT * " instead of the distinct prefix and then appends
		// the head term expressions directly after it.
		if (cq.isBoolean()) {
			// boolean query: returns a single tuple indicating if it's true or false
			buf.append("SELECT * "); 
			for (Iterator i = cq.getHead().iterator(); i.hasNext(); ) {
				ITerm term = (ITerm) i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable)); // should be TRUE
				if(i.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);

			return buf.toString();
		}
		else {
			// Non-boolean queries list the head term expressions in head order, separated by
			// commas, after SELECT DISTINCT.
			buf.append(sqlCQappend);
			for (Iterator i = cq.getHead().iterator(); i.hasNext(); ) {
				ITerm term = (ITerm) i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				if(i.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq,
			String[] aliasTerms) {
		// workaround to deal with empty query bodies
		if(ucq.getConjunctiveQueries() == null) {
			return "";
		}
		else if(ucq.getConjunctiveQueries().isEmpty()) {
			return "";
		}

		// Checked against the union's head size here, and again against each conjunctive query's
		// arity in the per-query overload.
		if (aliasTerms.length != ucq.getHead().size()) {
			throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this union of conjunctive queries");
		}
		StringBuffer buf = new StringBuffer();
		for (Iterator i = ucq.getConjunctiveQueries().iterator(); i.hasNext();) {
			IConjunctiveQuery query = (IConjunctiveQuery) i.next();
			buf.append(getDirectMappedSqlQuery(query,aliasTerms));
			if (i.hasNext()) {
				buf.append("\n");
				buf.append(sqlUCQappend);
				buf.append("\n");
			}
		}
		return buf.toString();
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq,
			String[] aliasTerms) {
		// Same translation as the overload without aliases, except that each head expression is
		// followed by an AS alias.
		if (aliasTerms.length != cq.getArity()) {
			throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this conjunctive query");
		}
		SymbolTable symbolTable = new SymbolTable();
		String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);

		StringBuffer buf = new StringBuffer();
		if (cq.isBoolean()) {
			// boolean query: returns a single tuple indicating if it's true or false
			buf.append("SELECT * ");
			for (Iterator i = cq.getHead().iterator(); i.hasNext(); ) {
				ITerm term = (ITerm) i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable)); // should be TRUE
				if(i.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(" "); 
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
		else {

			buf.append(sqlCQappend);
			int cont = 0;
			for (Iterator i = cq.getHead().iterator(); i.hasNext(); ) {
				ITerm term = (ITerm) i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				// A null alias throws only when its position is reached, after earlier columns
				// were already appended to the discarded buffer.
				if (aliasTerms[cont] == null) {
					throw new QuontoPreconditionException("The alias terms cannot be null");
				}
				// Example: head expressions e1,e2 with aliases {a,b} give SELECT DISTINCT e1 AS a
				// , e2 AS b  followed by the FROM/WHERE text.
				buf.append(" AS " + aliasTerms[cont++] + " ");
				if(i.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(" "); 
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
	}

	@Override
	public String getDropTableStatement(String tableName) {
		// The table name is wrapped by quoteString in backquotes.
		return "DROP TABLE " + quoteString(tableName);
	}

	@Override
	public String getDeleteAllFromTableStatement(String tableName) {
		// Removes every row but keeps the table; unlike the drop statement, the name is not
		// wrapped in quotes.
		return "DELETE FROM " + tableName;
	}

	@Override
	public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq)
			throws DataLevelSQLError {
		ResultSet rs;
		Statement stmt;
		try {
			//	statement that generates scrollable, read-only result sets.
			//TODO: Check the result set parameters...
			stmt = connection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// Get the result set:
			String sql = "select * from " + getSystemTable() + " where 0 = 1;" ;
			rs = stmt.executeQuery(sql);


		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
			throw new DataLevelSQLError(
					"Data Level SQL Error evaluating query <" + ucq
					+ ">: " + sqlex.getMessage());
		}
		return rs;
	}

	@Override
	public ResultSet runQuery(IUnionOfConjunctiveQueries ucq)
			throws DataLevelConfigurationException, DataLevelSQLError {

		ResultSet rs;
		Statement stmt;
		if (connection != null) {
			if (ucq.getConjunctiveQueries().isEmpty()) {
				// A union with no conjunctive queries would translate to an empty string, so an
				// empty result set is returned instead.
				return getEmptyResultSet(ucq);		      
			}
			try {
				//TODO: Check the result set parameters...
				//	statement that generates scrollable, read-only result sets.
				stmt = connection.createStatement(
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// Get the result set:
				String sql = getDirectMappedSqlQuery(ucq);
				rs = stmt.executeQuery(sql);
				stmt.closeOnCompletion();


			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError(
						"Data Level SQL Error evaluating query <" + ucq
						+ ">: " + sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException(
					"Data Level Configuration Error evaluating query <" + ucq
					+ ">: The JDBC connection to the data level is not available!");
		}
		return rs;
	}

	public Collection<String> getSQLColumnNames(String sql) throws DataLevelConfigurationException, DataLevelSQLError{

		PreparedStatement stmt;
		if (connection != null) {

			try {
				Collection<String> names = new HashSet<String>();
				// The statement is prepared but never executed; its metadata already describes the
				// result columns.
				stmt = connection.prepareStatement(sql);
				try {
					ResultSetMetaData rsmd = stmt.getMetaData();
					int cols = rsmd.getColumnCount();
					for (int i = 0; i < cols; i++) {
						// JDBC columns are numbered from 1, hence i+1. A HashSet holds the names,
						// so order is lost and two columns with the same name give one entry.
						names.add(rsmd.getColumnName(i+1));
					}
				} finally {
					stmt.close();
				}
				return names;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error in getting column names for query <"+ sql + ">: "
						+ sqlex.getMessage());
			}
		}
		else {
			throw new DataLevelConfigurationException("Data Level SQL Error in getting column names for query <"+ sql + ">"
					+ ": The JDBC connection to the data level is not available!");
		}

	}
	/**
	 * Drops the view with the given name, if it exists.
	 * @param name
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 */
	public int dropView(String name)
			throws DataLevelConfigurationException, DataLevelSQLError {
		Statement stmt;
		if (connection != null) {

			try {
				stmt = connection.createStatement();
				// IF EXISTS makes a missing view a no-op instead of an error; the view name is
				// inserted unquoted.
				String drop = "DROP VIEW IF EXISTS " + name;
				int res = stmt.executeUpdate(drop);
				stmt.close();
				return res;

			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error in dropping view <"+ name + "> : "
						+ sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException(
					"Data Level Configuration Error in dropping view <"
					+ name
					+ "> : The connection to the data level is not available!");
		}
	}

	/**
	 * Creates the view in the data level, returning the number of updated tuples in the data level.
	 * @param name : the header of the view
	 * @param body : the body of the view
	 * @return the number of updated tuples
	 * @throws DataLevelConfigurationException
	 * @throws DataLevelSQLError
	 * 
	 */

	@Override
	public int createView(String name, String body)
			throws DataLevelConfigurationException, DataLevelSQLError {
		Statement stmt;

		if (connection != null) {
			try {
				stmt = connection.createStatement();
				String create = "CREATE VIEW " + name + " AS " + body;
				// Each view definition is echoed to standard output with a "==> " prefix before it
				// runs.
				System.out.println("==> " + create);
				try {
					return stmt.executeUpdate(create);
				} finally {
					stmt.close();
				}

			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level Configuration Error in creating view <"+ name + "> : "
						+ sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException(
					"Data Level Configuration Error in creating view <"
					+ name
					+ "> :The connection to the data level is not available!");
		}
	}

	@Override
	public String createFunctorConcatStatement(String functor,
			String[] sqlVariables) {
		// Builds a SQL expression that concatenates the functor, its arguments and a closing
		// parenthesis. Example: functor f with {"a","b"} gives 'f(' || a || b || ')'. No separator
		// is placed between arguments, and an empty array gives 'f(' || ')'.
		String result = "'" + functor + "('";

		for (int i=0;i<sqlVariables.length; i++) {
			result += " || " + sqlVariables[i];
		}

		result += " || ')'";

		return result;
	}

	@Override
	public String createUnionDistinct(Set<String> bodies) {

		// An empty set returns null, not an empty string.
		if (bodies.isEmpty()) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();

		for (String body:bodies) {
			//removes the semi-colon
			if (body.charAt(body.length()-1) == ';') {
				body = body.substring(0, body.length()-1);
			}
			//encapsulates
			body = "(".concat(body.concat(")"));

			//appends the body
			buffer.append(body + sqlUCQappend);
		}
		String ret =  buffer.toString();
		// Cuts off the " UNION " left after the last body. Example: {"SELECT a FROM t;"} gives
		// (SELECT a FROM t). Bodies follow the set's iteration order.
		return ret.substring(0, ret.length() - (sqlUCQappend.length()));
	}

	@Override
	public String getCreateViewStatement(String viewHeader, String viewBody) {

		// Same text that createView executes, returned without running it.
		String create = "CREATE VIEW " + viewHeader + " AS " + viewBody;

		return create;
	}

	/**
	 * When this method is called, will return the name of the actual database to which the
	 * connection refers, or an empty string if the DBMS does not support databases or the
	 * driver does not support the discovery of the database name.
	 * @return the name of the actual database to which the connection is established, or an
	 * empty string, or null - if the connection is closed.
	 */	
	@Override
	public String getSchemaDbName() throws SQLException {
		//the connection is closed
		if (connection == null) {
			// Null signals a closed connection, as distinct from whatever the driver reports as
			// the catalog.
			return null;
		}

		// Under JDBC, getCatalog returns the catalog name of the open connection, which the
		// unnamed constructor keeps as dbName.
		return connection.getCatalog();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#toString()
	 */
	@Override
	public String toString() {
		String desc = " --- Data Source Manager ---";
		// The Url line comes from getJDBCUrl and so shows only the prefix; a named database
		// appears on the DbName line.
		desc += "\nClass:       " + getClass().getName();
		desc += "\nDriver:      " + getJDBCDriver();
		desc += "\nUrl:         " + getJDBCUrl();
		desc += "\nDbName:         " + dbName;
		return desc;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#createDatabase(java.lang.String)
	 */

	@Override
	public void createDatabase(String name) throws SQLException,
			DataLevelConfigurationException {
		// Databases here exist only through the in-memory URL chosen at construction, so creating
		// one by name throws.
		throw new UnsupportedOperationException("This operation isn't supported in H2InMemory");

	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#destroyDatabase(java.lang.String)
	 */
	@Override
	public void destroyDatabase(String dbName) throws SQLException,
			DataLevelConfigurationException {
		
		// Likewise throws for every call; a database goes away only through its connections.
		throw new UnsupportedOperationException("This operation isn't supported in H2InMemory");

	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#quoteString(java.lang.String)
	 */
	@Override
	public String quoteString(String inputString) {
		// Wraps the name in backquotes without escaping any backquote inside it.
		return ("`" + inputString + "`");
	}

	/**
	 * Maps each ontology set to the table that stores it. Atomic concepts, value sets, roles and
	 * attributes each get their own table; domains, ranges, existential roles and negations
	 * recurse into the set they are built on, so they share that table's definition.
	 */
	public String getDirectMappedSetTableCreationStatement(ISet gen, String valueSetTypes){

		String sqlStr = "CREATE TABLE ";
		// Object columns always use the SQL type mapped from "Object"; valueSetTypes only decides
		// the type of value columns.
		String sqlObjectType = this.getDataTypeManager().xmlToSQLTypes("Object");
		if (gen instanceof AtomicConcept) {
			AtomicConcept atomicConc = (AtomicConcept)gen;
			// Example: a concept C with mapped object type T gives CREATE TABLE C (term T, PRIMARY
			// KEY(term)), so a duplicate member is rejected by the key.
			sqlStr += atomicConc.getName() + " (term " + sqlObjectType + ", PRIMARY KEY(term))";
		}
		else if (gen instanceof ExistentialRole) {                                                                                                                                                                                       
			ExistentialRole exRole = (ExistentialRole)gen;
			// The existential role is replaced by its basic role, so the result is that role's
			// two-column table.
			sqlStr = getDirectMappedSetTableCreationStatement(exRole.getBasicRole(),valueSetTypes);
		}
		else if (gen instanceof ConceptAttributeDomain) {
			ConceptAttributeDomain CADom = (ConceptAttributeDomain)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(CADom.getConceptAttribute(), valueSetTypes);
		}
		else if (gen instanceof NegatedBasicConcept) {
			NegatedBasicConcept negConc = (NegatedBasicConcept)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negConc.getNegatedConcept(), valueSetTypes);
		}
		else if (gen instanceof AtomicRole) {
			AtomicRole atomicRole = (AtomicRole)gen;
			// Both role columns together form the key, so a pair can appear once while each column
			// repeats freely.
			sqlStr += atomicRole.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", " +
			"PRIMARY KEY(term1, term2))";
		}
		else if (gen instanceof RoleAttributeDomain) {
			RoleAttributeDomain RADom = (RoleAttributeDomain)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(RADom.getRoleAttribute(), valueSetTypes);
		}
		else if (gen instanceof NegatedBasicRole) {
			NegatedBasicRole negRole = (NegatedBasicRole)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negRole.getNegatedRole(), valueSetTypes);
		}
		else if (gen instanceof AtomicValueSet) {
			AtomicValueSet atomicV = (AtomicValueSet)gen;
			String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			sqlStr += atomicV.getName() + " (term " + sqlVType + ", PRIMARY KEY(term))";
		}
		else if (gen instanceof ConceptAttributeRange) {
			ConceptAttributeRange CARange = (ConceptAttributeRange)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(CARange.getConceptAttribute(), valueSetTypes);
		}
		else if (gen instanceof RoleAttributeRange) {
			RoleAttributeRange RARange = (RoleAttributeRange)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(RARange.getRoleAttribute(), valueSetTypes);
		}
		else if (gen instanceof NegatedBasicValueSet) {
			NegatedBasicValueSet negV = (NegatedBasicValueSet)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negV.getNegatedValueSet(), valueSetTypes);
		}
		else if (gen instanceof ConceptAttribute) {
			ConceptAttribute concAttr = (ConceptAttribute)gen;
			String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			// The first column holds the object and the second the attribute value, typed from
			// valueSetTypes.
			sqlStr += concAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlVType + ", " +
			"PRIMARY KEY(term1, term2))";
		}
		else if (gen instanceof NegatedConceptAttribute) {
			NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(), valueSetTypes);
		}
		else if (gen instanceof RoleAttribute) {
			RoleAttribute roleAttr = (RoleAttribute)gen;
			String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			// Three columns: two objects and a value, all three forming the key.
			sqlStr += roleAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", term3 " + sqlVType + ", " +
			"PRIMARY KEY(term1, term2, term3))";
		}
		else {
			// Any set not matched above is cast to NegatedRoleAttribute, so another type makes
			// this cast throw ClassCastException.
			NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute)gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(), valueSetTypes);
		}
		return sqlStr;
	}
	
	public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] values, String types)
	throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
		// Checked before any statement text is built, so a closed connection fails with a
		// configuration error even for input that would be rejected below.
		if(connection == null) {
			throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for " + set.getName() + ": the JDBC connection is not available!");
		}
		String insert = null;
		String mappedTableName = set.getName();
		// The type tests are separate if statements, not else-if, so a set matching more than one
		// of them would have its insert rebuilt by the later branch.
		if(set instanceof AtomicConcept) {
			if(values.length != 1) {
				throw new QuontoPreconditionException("Error adding atomic concept membership assertion: unary sets must have exactly one value! (found " + values.length + " values)");
			}
			AtomicConcept concept = (AtomicConcept)set;
			// A concept member is one escaped, quoted literal in the term column.
			insert = "INSERT INTO " + mappedTableName + "(term) VALUES ('" + escapeQuotes(values[0]) + "')";
		}
		if(set instanceof AtomicRole) {
			if(values.length != 2) {
				throw new QuontoPreconditionException("Error adding atomic role membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
			}
			AtomicRole role = (AtomicRole)set;
			insert = "INSERT INTO " + mappedTableName + "(term1,term2) VALUES ('" + escapeQuotes(values[0]) + "','" + escapeQuotes(values[1]) + "')";
		}
		if(set instanceof ConceptAttribute) {
			if(values.length != 2) {
				throw new QuontoPreconditionException("Error adding concept attribute membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
			}
			ConceptAttribute ca = (ConceptAttribute)set;
			this.getDomainFactory().getConceptAttributeRange(ca);
			String type = types;
			// The data type manager converts the value for the given type. String and date types
			// are quoted and escaped; any other type is inserted without quotes, exactly as
			// convert returns it.
			String convertedValue = this.getDataTypeManager().convert(values[1], type);
			insert = "INSERT INTO " + mappedTableName + "(term1,term2) VALUES ('" + escapeQuotes(values[0]) + "',";
			if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype(type)) {
				insert = insert.concat("'" + escapeQuotes(convertedValue) + "')");
			}
			else {
				insert = insert.concat(convertedValue + ")");
			}
		}
		if(set instanceof RoleAttribute) {
			if(values.length != 3) {
				throw new QuontoPreconditionException("Error adding role attribute membership assertion: ternary sets must have exactly three values! (found " + values.length + " values)");
			}
			RoleAttribute ra = (RoleAttribute)set;
			this.getDomainFactory().getRoleAttributeRange(ra);
			String type = types;
			String convertedValue = this.getDataTypeManager().convert(values[2], type);
			insert = "INSERT INTO " + mappedTableName + "(term1,term2,term3) VALUES ('" + escapeQuotes(values[0]) + "','" + escapeQuotes(values[1]) + "',";
			if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype(type)) {
				insert = insert.concat("'" + escapeQuotes(convertedValue) + "')");
			}
			else {
				insert = insert.concat(convertedValue + ")");
			}
		}
		// Value sets take no membership assertions and throw before any SQL runs.
		if(set instanceof AtomicValueSet) {
			throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
		}

		// A set of any type not handled above leaves insert null and ends here.
		if(insert == null) {
			throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
		}
		try {
			Statement stmt = connection.createStatement();
			int res = stmt.executeUpdate(insert);
			stmt.close();
			return res;
		}
		catch(SQLException e) {
			// Both the message and the driver's error code are kept. Inserting the same tuple
			// twice breaks the primary key of the generated tables and surfaces here.
			throw new DataLevelSQLError(e.getMessage(), e.getErrorCode());
		}

	}

	/**
	 * Works like the plain assertion method but needs one extra trailing value, a removable flag,
	 * stored in the removable column of tables made by the removable table builder.
	 */
	public int addDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] values, String types)
	throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
		if(connection == null) {
			throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for " + set.getName() + ": the JDBC connection is not available!");
		}
		String insert = null;
		String mappedTableName = set.getName();
		if(set instanceof AtomicConcept) {
			if(values.length != 2) {
				throw new QuontoPreconditionException("Error adding atomic concept membership assertion: unary sets must have exactly one value! (found " + values.length + " values)");
			}			
			// A concept needs exactly {term, flag}. Only a flag spelled exactly "true" or "false"
			// builds the statement; any other text, such as "TRUE", leaves insert null, which
			// becomes a QuontoPreconditionException below.
			if(values.length == 2 && (values[1].equals("true") || values[1].equals("false")))
				insert = "INSERT INTO " + mappedTableName + "(term,removable) VALUES ('" 
				+ escapeQuotes(values[0]) + "','" + values[1] + "')";
		}
		if(set instanceof AtomicRole) {
			if(values.length != 3) {
				throw new QuontoPreconditionException("Error adding atomic role membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
			}
			// A role needs exactly {term1, term2, flag}; the flag is not escaped, which the exact
			// true/false test allows.
			if(values.length == 3 && (values[2].equals("true") || values[2].equals("false"))) {
				insert = "INSERT INTO " + mappedTableName + "(term1,term2,removable) VALUES ('" 
				+ escapeQuotes(values[0]) + "','" + escapeQuotes(values[1])  + "','" + values[2] + "')";
			}
		}
		if(set instanceof ConceptAttribute) {
			if(values.length != 3) {
				throw new QuontoPreconditionException("Error adding concept attribute membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
			}
			if(values.length == 3 && (values[2].equals("true") || values[2].equals("false"))) {
				String type = types;
				// The attribute value is converted and quoted by type as in the plain method, and
				// the flag follows it in quotes.
				String convertedValue = this.getDataTypeManager().convert(values[1], type);
				insert = "INSERT INTO " + mappedTableName + "(term1,term2,removable) VALUES ('" + escapeQuotes(values[0]) + "',";
				if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype(type)) {
					insert = insert.concat("'" + escapeQuotes(convertedValue) + "','" + values[2] + "')");
				}
				else {
					insert = insert.concat(convertedValue + ",'" + values[2] + "')");
				}
			}
		}
		if(set instanceof RoleAttribute) {
			// Role attributes throw here instead of building a four-value insert.
			throw new UnsupportedOperationException("this operation is not yet implemented for role attribute");
		}
		if(set instanceof AtomicValueSet) {
			throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
		}

		if(insert == null) {
			throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
		}
		try {
			Statement stmt = connection.createStatement();
			int res = stmt.executeUpdate(insert);
			stmt.close();
			return res;
		}
		catch(SQLException e) {
			throw new DataLevelSQLError(e.getMessage(), e.getErrorCode());
		}

	}

	/**
	 * Changes the removable flag of an existing row, found by matching all of its key columns, and
	 * returns the count of rows changed: 0 when no row matches and 1 otherwise, since the key
	 * columns are the primary key.
	 */
	public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] values, String types)
	throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
		if(connection == null) {
			throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for " + set.getName() + ": the JDBC connection is not available!");
		}
		String insert = null;
		String mappedTableName = set.getName();
		if(set instanceof AtomicConcept) {
			if(values.length != 2) {
				throw new QuontoPreconditionException("Error adding atomic concept membership assertion: unary sets must have exactly one value! (found " + values.length + " values)");
			}			
			if(values.length == 2 && (values[1].equals("true") || values[1].equals("false"))) {
				// Example: concept C with {"x","false"} gives UPDATE C SET removable = 'false'
				// WHERE term='x'.
				insert = "UPDATE " + mappedTableName + " SET " + "removable = '" + values[1] + "' WHERE term="
				+ "'" + escapeQuotes(values[0]) + "'";
			}
		}
		if(set instanceof AtomicRole) {
			if(values.length != 3) {
				throw new QuontoPreconditionException("Error adding atomic role membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
			}
			if(values.length == 3 && (values[2].equals("true") || values[2].equals("false"))) {
				insert = "UPDATE " + mappedTableName + " SET " + "removable = '" + values[2] + "' WHERE term1="
				+ "'" + escapeQuotes(values[0]) + "' AND term2='" + escapeQuotes(values[1]) + "'";
			}
		}
		if(set instanceof ConceptAttribute) {
			if(values.length != 3) {
				throw new QuontoPreconditionException("Error adding concept attribute membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
			}
			if(values.length == 3 && (values[2].equals("true") || values[2].equals("false"))) {
				String type = types;
				String convertedValue = this.getDataTypeManager().convert(values[1], type);
				insert = "UPDATE "   + mappedTableName + " SET " + "removable = '" + values[2] + "' WHERE term1="
				+ "'" + escapeQuotes(values[0]) + "' AND term2="; 
				if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype(type)) {
					insert = insert.concat("'" + escapeQuotes(convertedValue) + "'");
				}
				else {
					// Non-string, non-date values are compared without quotes, exactly as convert
					// returned them.
					insert = insert.concat(convertedValue + "");
				}
			}
		}
		if(set instanceof AtomicValueSet) {
			throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
		}

		// No branch handles role attributes here, so they also end at this exception.
		if(insert == null) {
			throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
		}
		try {
			Statement stmt = connection.createStatement();
			int res = stmt.executeUpdate(insert);
			stmt.close();
			return res;
		}
		catch(SQLException e) {
			throw new DataLevelSQLError(e.getMessage(), e.getErrorCode());
		}

	}

	@Override
	public int getMaxColumnNameLength() throws SQLException,
			DataLevelSQLError, ClassNotFoundException {
		// Goes through getConnection, so unlike most methods it reopens a closed connection
		// instead of throwing.
		return getConnection().getMetaData().getMaxColumnNameLength();
	}

	@Override
	public void setAutoCommit(boolean b) {
		// These setters only store values; they take effect when createStatement next runs.
		this.JDBC_AUTOCOMMIT = b;
		
	}

	@Override
	public void setFetchSize(int size) {
		this.JDBC_FETCHSIZE = size;
		
	}
	
	@Override
	public void setResultSetConcur(int concure) {
		this.JDBC_RESULTSETCONCUR = concure;
		
	}

	@Override
	public void setResultSetType(int type) {
		this.JDBC_RESULTSETTYPE = type;
	}
	
	@Override
	public void sendCommit() throws SQLException {
		// Commits on the shared connection; it matters only after createStatement has turned
		// auto-commit off.
		this.connection.commit();
		
	}
	
	@Override
	public Statement createStatement() throws SQLException {
		// Auto-commit is set on the shared connection, so it holds for every later statement,
		// including those made by executeQuery and executeUpdate.
		connection.setAutoCommit(this.JDBC_AUTOCOMMIT);
		Statement stmt = connection.createStatement(this.JDBC_RESULTSETTYPE, this.JDBC_RESULTSETCONCUR);
		stmt.setFetchSize(this.JDBC_FETCHSIZE);
		return stmt;
	}

	/**
	 * Same type dispatch and recursion as the plain table builder, but each object table gets an
	 * extra boolean removable column that is not part of the key.
	 */
	public String getDirectMappedRemovableSetTableCreationStatement(ISet gen, String valueSetTypes){

		String sqlStr = "CREATE TABLE ";
		String sqlObjectType = this.getDataTypeManager().xmlToSQLTypes("Object");
		if (gen instanceof AtomicConcept) {
			AtomicConcept atomicConc = (AtomicConcept)gen;
			sqlStr += atomicConc.getName() + " (term " + sqlObjectType + ", removable " + "boolean" + ", PRIMARY KEY(term))";
		}
		else if (gen instanceof ExistentialRole) {                                                                                                                                                                                       
			ExistentialRole exRole = (ExistentialRole)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(exRole.getBasicRole(),valueSetTypes);
		}
		else if (gen instanceof ConceptAttributeDomain) {
			ConceptAttributeDomain CADom = (ConceptAttributeDomain)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(CADom.getConceptAttribute(), valueSetTypes);
		}
		else if (gen instanceof NegatedBasicConcept) {
			NegatedBasicConcept negConc = (NegatedBasicConcept)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negConc.getNegatedConcept(), valueSetTypes);
		}
		else if (gen instanceof AtomicRole) {
			AtomicRole atomicRole = (AtomicRole)gen;
			sqlStr += atomicRole.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", removable " + "boolean" + ", " +
			"PRIMARY KEY(term1, term2))";
		}
		else if (gen instanceof RoleAttributeDomain) {
			RoleAttributeDomain RADom = (RoleAttributeDomain)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(RADom.getRoleAttribute(), valueSetTypes);
		}
		else if (gen instanceof NegatedBasicRole) {
			NegatedBasicRole negRole = (NegatedBasicRole)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negRole.getNegatedRole(), valueSetTypes);
		}
		else if (gen instanceof AtomicValueSet) {
			AtomicValueSet atomicV = (AtomicValueSet)gen;
			String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			// Value set tables get no removable column, matching the assertion methods, which
			// reject value sets.
			sqlStr += atomicV.getName() + " (term " + sqlVType + ", PRIMARY KEY(term))";
		}
		else if (gen instanceof ConceptAttributeRange) {
			ConceptAttributeRange CARange = (ConceptAttributeRange)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(CARange.getConceptAttribute(), valueSetTypes);
		}
		else if (gen instanceof RoleAttributeRange) {
			RoleAttributeRange RARange = (RoleAttributeRange)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(RARange.getRoleAttribute(), valueSetTypes);
		}
		else if (gen instanceof NegatedBasicValueSet) {
			NegatedBasicValueSet negV = (NegatedBasicValueSet)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negV.getNegatedValueSet(), valueSetTypes);
		}
		else if (gen instanceof ConceptAttribute) {
			ConceptAttribute concAttr = (ConceptAttribute)gen;
			String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			sqlStr += concAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlVType + ", " + "removable " + "boolean, " +
			"PRIMARY KEY(term1, term2))";
		}
		else if (gen instanceof NegatedConceptAttribute) {
			NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(), valueSetTypes);
		}
		else if (gen instanceof RoleAttribute) {
			RoleAttribute roleAttr = (RoleAttribute)gen;
			String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			sqlStr += roleAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", term3 " + sqlVType + ", " +
			"removable " + "boolean, " + "PRIMARY KEY(term1, term2, term3))";
		}
		else {
			// As in the plain builder, any unmatched set type fails at this cast.
			NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute)gen;
			sqlStr = getDirectMappedRemovableSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(), valueSetTypes);
		}
		return sqlStr;
	}

	/**
	 * Starts as "default" and changes only through setName.
	 */
	private String name = "default";

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

}
