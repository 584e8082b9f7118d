/*
 * Translates conjunctive queries and unions of them into SQL text for an SQLite database, runs
 * that SQL, creates tables and views for ontology sets, and inserts membership assertions as rows.
 * A query's SQL is built by first asking its body for the FROM and WHERE clauses against a fresh
 * SymbolTable, then putting the head terms in front; unions join the per-query strings with a
 * UNION keyword. One JDBC Connection held in a field is shared by every method: the three-argument
 * constructor opens it, getConnection reopens it when closed, and most executing methods throw a
 * configuration error while it is null. Empty results are produced by selecting from sqlite_master
 * with a condition that is never true.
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
 * 
 * An instance of AbstractDataSourceManager manages the interaction with the data leve.
 * 
 */
public class SQLiteDataSourceManager extends AbstractQuontoBaseDomain implements AbstractDataSourceManager {
	/**
	 * Shared by every query and update method. It is set by the three-argument constructor or by
	 * createConnection and stays null until then, which the executing methods report as a
	 * configuration error.
	 */
	private Connection connection = null;
	/**
	 * Read by createConnection. The three-argument constructor sets only driver and url, so
	 * username and password stay null unless their setters run.
	 */
	private String driver, url, username, password;
	/**
	 * Maps XML datatype names to SQL type names and converts literal values; used for CREATE TABLE
	 * column types, CAST expressions and attribute inserts.
	 */
	private AbstractDataTypeManager dataTypeManager = new SQLiteDataTypeManager();
	/**
	 * Set only by the two-argument setJDBCUrl and returned by getSchemaDbName.
	 */
	private String dbName;

	/**
	 * getListOfActiveViews reads the first column of this query, one row per view.
	 */
	private static final String getViewsName = "SELECT NAME FROM sqlite_master WHERE TYPE = 'view'";
	/**
	 * SQLite's catalog table exists in every database, so selecting from it with a false WHERE
	 * gives an empty result with as many columns as are asked for.
	 */
	private static final String systemTable = "sqlite_master";
	/**
	 * Column of sqlite_master that getEmptyTable repeats once per wanted output column.
	 */
	private static final String systemTableField = "name";
	
	/**
	 * Sql key word for each merged query when we union the result.
	 */
	private static final String sqlUCQappendWithoutDuplicates = " UNION ";
	
	/**
	 * Prefix for the SELECT of each non-boolean conjunctive query, removing duplicate rows within
	 * that branch.
	 */
	private static final String sqlCQappendWithoutDuplicates = "SELECT DISTINCT ";
	
	private static final String sqlUCQappendWithDuplicates = " UNION ALL "; 

	private static final String sqlCQappendWithDuplicates = "SELECT ALL ";
	
	/**
	 * These two constants pick the keywords actually used: both point at the duplicate-removing
	 * forms, so generated unions use UNION and non-boolean queries use SELECT DISTINCT.
	 */
	private static final String sqlUCQappend = sqlUCQappendWithoutDuplicates;
	
	private static final String sqlCQappend = sqlCQappendWithoutDuplicates;
	
	/**
	 * Statements made through createStatement are added here so closePendingJDBCObjects can close
	 * them; statements created directly on the connection elsewhere in this class are not added.
	 */
	private Collection<java.sql.Statement> statements = new HashSet<java.sql.Statement>();
	private Collection<java.sql.ResultSet> resultSets = new HashSet<java.sql.ResultSet>();
	/**
	 * Applied by createStatement to each statement it makes: defaults are autocommit on, 100 rows
	 * per fetch, scroll-sensitive and read-only.
	 */
	private boolean JDBC_AUTOCOMMIT = true;
	private int JDBC_FETCHSIZE = 100;
	private int JDBC_RESULTSETTYPE = java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;				
	private int JDBC_RESULTSETCONCUR = java.sql.ResultSet.CONCUR_READ_ONLY;					
	/**
	 * Static, so the constructor with a factory or setDomainFactory changes the value seen by
	 * every instance.
	 */
	private static IDomainFactory domainFactory;

	/**
	 * Leaves the connection null; executing methods throw configuration errors until
	 * createConnection runs, after the driver and URL have been set.
	 */
	public SQLiteDataSourceManager() {
		super();
	}

	/**
	 * Constructs a new manager for the SQLite database at the given URL, which needs no user
	 * name or password.
	 * @throws SQLException if cannot connect with the Database
	 * @throws ClassNotFoundException if the driver cannot be loaded
	 */
	public SQLiteDataSourceManager(IDomainFactory df, String driver, String url) throws SQLException, ClassNotFoundException {
		super(df);
		domainFactory = df;
		// Loading the driver class registers it with DriverManager before the connection is
		// requested.
		Class.forName(driver);
		this.driver = driver;
		this.url = url;
		// Connects with the URL alone, passing no user name or password.
		connection = DriverManager.getConnection(url);
	}
	
	@Override
	public String getSystemTable() {
		return systemTable;
	}

	@Override
	public Connection getConnection() throws DataLevelSQLError, ClassNotFoundException {
		try {
			if (connection == null || connection.isClosed()) {
				createConnection();
			}
		} catch (SQLException e) {
			throw new DataLevelSQLError("Cannot check the connection: " + e.getMessage());
		}
		return connection;
	}

	@Override
	public String getDirectMappedSqlQuery(it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery cq, String[] aliasTerms) {
		
		// The check is required because the loop below takes one alias per head term through cont;
		// fewer aliases would index past the array.
		if (aliasTerms.length != cq.getArity()){
			throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this conjunctive query");
		}
		
		// A fresh table per query. The body is translated first with it, then the same table is
		// passed to each head term to produce that term's SQL expression.
		SymbolTable symbolTable = new SymbolTable();
		String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);

		
		StringBuffer buf  =  new StringBuffer();
		// For a boolean query the result starts with "SELECT * ", any head terms follow the star,
		// and the aliases are not used.
		if (cq.isBoolean()) {
			
			buf.append("SELECT * ");
			Iterator i = cq.getHead().iterator();
			while (i.hasNext()) {
				ITerm term = (ITerm) i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				if (i.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		} else {
			
			// Example with head (x, y) and aliases {"a", "b"}: the result is "SELECT DISTINCT ex
			// AS a , ey AS b  " followed by the body clauses, where ex and ey are the terms' SQL
			// expressions.
			buf.append(sqlCQappend);
			
			Iterator i = cq.getHead().iterator();
			int cont = 0;
			while (i.hasNext()) {
				ITerm term = (ITerm) i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				
				// A null alias is rejected only when the loop reaches it, after earlier terms have
				// already been appended to the buffer.
				if (aliasTerms[cont] == null) {
					throw new QuontoPreconditionException("The alias terms cannot be null");
				}
				
				buf.append(" AS " + aliasTerms[cont++] + " ");
				if (i.hasNext())
					buf.append(", ");	
				
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
	}
	
	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq) {
		SymbolTable symbolTable = new SymbolTable();
		String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);
		StringBuffer buf  =  new StringBuffer();
		if (cq.isBoolean()) {
			buf.append("SELECT * ");
			Iterator<ITerm> i = cq.getHead().iterator();
			while (i.hasNext()) {
				ITerm term = i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				if (i.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		} else {
			buf.append(sqlCQappend);
			Iterator<ITerm> i = cq.getHead().iterator();
			while (i.hasNext()) {
				ITerm term = i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				if (i.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq) {
		StringBuffer buf = new StringBuffer();
		Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
		while (i.hasNext()) {
			IConjunctiveQuery query = i.next();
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
	public ResultSet runQuery(IUnionOfConjunctiveQueries ucq) throws DataLevelConfigurationException,
			DataLevelSQLError {
		if (connection != null) {
			// An empty union has no SQL to run, so an empty result set is returned in its place.
			if (ucq.getConjunctiveQueries().isEmpty()) {
				return getEmptyResultSet(ucq);
			}
			try {
				// The statement is left open because the returned ResultSet depends on it; it is
				// not added to the tracked statements.
				Statement stmt = connection.createStatement();
				return stmt.executeQuery(getDirectMappedSqlQuery(ucq));
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error evaluating query <" + ucq + ">: "
						+ sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException("Data Level Configuration Error evaluating query <" + ucq
					+ ">: The JDBC connection to the data level is not available!");
		}
	}
	/**
	 * The method getEmptyResultSet() creates an empty result set associated to a given query.
	 * 
	 * @param ucq
	 *            a IUnionOfConjunctiveQueries that is run on the data level.
	 * @return java.sql.ResultSet representing the result of the query on the data level.
	 * @throws DataLevelSQLError
	 *             an exception is thrown when an SQL error occurs when executing the query.
	 */
	@Override
    public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {
		try {
			Statement stmt = connection.createStatement();
			// The condition 0 = 1 is never true, so no rows come back; the columns are those of
			// sqlite_master whatever the query's head, and ucq is used only in the error message.
			return stmt.executeQuery("select * from " + systemTable + " where 0 = 1;");
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
			throw new DataLevelSQLError("Data Level SQL Error evaluating query <" + ucq + ">: "
					+ sqlex.getMessage());
		}
	}

	@Override
	public void setJDBCDriver(String driver) throws DataLevelConfigurationException {
		// Null or empty values are rejected. Each setter only stores the value; the connection is
		// not reopened until createConnection runs.
		if (driver != null && !driver.equals("")) {
			this.driver = driver;
		} else {
			throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
		}
	}

	@Override
	public void setJDBCUsername(String username) throws DataLevelConfigurationException {
		if (username != null && !username.equals("")) {
			this.username = username;
		} else {
			throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
		}
	}

	@Override
	public void setJDBCPassword(String password) throws DataLevelConfigurationException {
		if (password != null && !password.equals("")) {
			this.password = password;
		} else {
			throw new DataLevelConfigurationException("JDBC password cannot be empty!");
		}
	}

	@Override
	public String getJDBCDriver() {
		return driver;
	}

	@Override
	public String getJDBCUrl() {
		return url;
	}

	@Override
	public String getJDBCUsername() {
		return username;
	}

	@Override
	public String getJDBCPassword() {
		return password;
	}

	@Override
	public void createConnection() throws DataLevelSQLError, ClassNotFoundException {
		try {
			Class.forName(driver);
			connection = DriverManager.getConnection(url, username, password);
		} catch (SQLException sqlex) {
			throw new DataLevelSQLError("Data Source SQL Error when establishing Database connection: "
					+ sqlex.getMessage());
		}
	}

	@Override
	public void closeConnection() throws DataLevelSQLError {
		try {
			// Tracked statements and result sets are closed before the connection itself.
			closePendingJDBCObjects();
			connection.close();
		} catch (SQLException ex) {
			throw new DataLevelSQLError("Cannot close the connection: " + ex.getMessage());
		}
	}

	@Override
	public void closePendingJDBCObjects() throws DataLevelSQLError {
		DataLevelSQLError error = null;
		for (ResultSet rs : resultSets) {
			try {
				rs.close();
			} catch (SQLException e) {
				if (error == null) error = new DataLevelSQLError("Cannot close JDBC result set: " + e.getMessage());
			}
		}
		for (java.sql.Statement stmt : statements) {
			try {
				stmt.close();
			} catch (SQLException e) {
				if (error == null) error = new DataLevelSQLError("Cannot close JDBC statement: " + e.getMessage());
			}
		}
		resultSets.clear();
		statements.clear();
		if (error != null) throw error;
	}

	@Override
	public String quoteString(String inputString) {
		return String.valueOf('`')+inputString+String.valueOf('`');
	}
	
	@Override
	public int executeUpdate(String sql) throws DataLevelSQLError, DataLevelConfigurationException {
		Statement stmt;
		int res;
		if (connection != null) {
			try {
				stmt = connection.createStatement();
				try {
					res = stmt.executeUpdate(sql);
				} finally {
					stmt.close();
				}
				return res;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error executing update query <" + sql + ">: "
						+ sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException("Data Level Configuration Error executing update query <"
					+ sql + ">: The JDBC connection to the data level is not available!");
		}
	}

	@Override
	public ResultSet executeQuery(String sql) throws DataLevelConfigurationException, DataLevelSQLError {
		Statement stmt;
		ResultSet rs;
		if (connection != null) {
			try {
				// The statement is not closed here because the returned ResultSet still needs it.
				stmt = connection.createStatement();
				rs = stmt.executeQuery(sql);
				return rs;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error executing query <" + sql + ">: "
						+ sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException("Data Level Configuration Error executing query <" + sql
					+ ">: The JDBC connection to the data level is not available!");
		}
	}

	@Override
	public String escapeQuotes(String value) {
		return value.replace("'", "''");
	}

	@Override
	public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] values, String types)
			throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException,
			DataLevelSQLError {
		int res;
		if (connection == null) {
			throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for "
							+ set.getName() + ": the JDBC connection is not available!");
		}
		String insert = null;
		String MappedTableName = set.getName();
		if (set instanceof AtomicConcept) {
			if (values.length != 1) {
				throw new QuontoPreconditionException("Error adding atomic concept membership assertion: unary sets must have exactly one value! (found "
								+ values.length + " values)");
			}
			AtomicConcept concept = (AtomicConcept) set;
			// Example: concept Person with values {"O'Neil"} gives INSERT INTO Person(term) VALUES
			// ('O''Neil').
			insert = "INSERT INTO " + MappedTableName + "(term) VALUES ('" + escapeQuotes(values[0]) + "')";
		}
		if (set instanceof AtomicRole) {
			if (values.length != 2) {
				throw new QuontoPreconditionException("Error adding atomic role membership assertion: binary sets must have exactly two values! (found "
								+ values.length + " values)");
			}
			AtomicRole role = (AtomicRole) set;
			insert = "INSERT INTO " + MappedTableName + "(term1,term2) VALUES ('" + escapeQuotes(values[0]) + "','"
					+ escapeQuotes(values[1]) + "')";
		}
		if (set instanceof ConceptAttribute) {
			if (values.length != 2) {
				throw new QuontoPreconditionException("Error adding concept attribute membership assertion: binary sets must have exactly two values! (found "
								+ values.length + " values)");
			}
			ConceptAttribute ca = (ConceptAttribute) set;
			getDomainFactory().getConceptAttributeRange(ca);
			String type = types;
			// The value is converted by the data type manager for the datatype in types. Types
			// that are neither string nor date are appended without quotes; strings and dates are
			// quoted and escaped.
			String convertedValue = getDataTypeManager().convert(values[1], type);
			//also recognize the date type
			insert = "INSERT INTO " + MappedTableName + "(term1,term2) VALUES ('" + escapeQuotes(values[0]) + "',";
			if (!AbstractDataTypeManager.isXmlStringDatatype(type) 
					&& !AbstractDataTypeManager.isXmlDateDatatype(type))		
				insert = insert.concat(convertedValue + ")");
			else
				insert = insert.concat("'" + escapeQuotes(convertedValue) + "')");
		}
		if (set instanceof RoleAttribute) {
			if (values.length != 3) {
				throw new QuontoPreconditionException("Error adding role attribute membership assertion: ternary sets must have exactly three values! (found "
								+ values.length + " values)");
			}
			RoleAttribute ra = (RoleAttribute) set;
			getDomainFactory().getRoleAttributeRange(ra);
			String type = types;
			String convertedValue = getDataTypeManager().convert(values[2], type);
			//also recognize the date type
			insert = "INSERT INTO " + MappedTableName + "(term1,term2,term3) VALUES ('" + escapeQuotes(values[0]) + "','"
					+ escapeQuotes(values[1]) + "',";
			if (!AbstractDataTypeManager.isXmlStringDatatype(type) 
					&& !AbstractDataTypeManager.isXmlDateDatatype(type))	
				insert = insert.concat(convertedValue + ")");
			else
				insert = insert.concat("'" + escapeQuotes(convertedValue) + "')");
		}
		// Value sets cannot take membership assertions; they are rejected with
		// UnsupportedOperationException.
		if (set instanceof AtomicValueSet) {
			throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
		}
		// Reached by any set that matched none of the branches above.
		if (insert == null) {
			throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
		}
		try {
			Statement stmt = connection.createStatement();
			try {
				// The statement is closed in the finally block; the returned value is the number
				// of inserted rows.
				res = stmt.executeUpdate(insert);
			} finally {
				stmt.close();
			}
			return res;
		} catch (SQLException e) {
			throw new DataLevelSQLError(e.getMessage());
		}
	
	}

	@Override
	public String getInsertStatement(String table, String[] cols, String[] values, boolean[] quote)
			throws DataLevelSQLError {
		if ((values == null) || (values.length == 0)) {
			throw new DataLevelSQLError("Cannot create insert statement for table " + table
					+ ": the values array cannot be empty!");
		}
		if ((quote == null) || (quote.length == 0)) {
			throw new DataLevelSQLError("Cannot create insert statement for table " + table
					+ ": the quotation array cannot be empty!");
		}
		// A null column array means no column list is written; an empty array is rejected instead
		// of being treated like null.
		if (cols != null) {
			if (cols.length == 0) {
				throw new DataLevelSQLError("Cannot create insert statement for table " + table
						+ ": columns number cannot be empty! (use null instead)");
			}
			if (cols.length != values.length) {
				throw new DataLevelSQLError("Cannot create insert statement for table " + table
						+ ": columns number does not fit with values number!");
			}
		}
		// Every value needs its own quote flag, because the loop reads quote[i] for each value.
		if (values.length != quote.length) {
			throw new DataLevelSQLError("Cannot create insert statement for table " + table
					+ ": values number does not fit with quotes information!");
		}
		String insert = "INSERT INTO " + table;
		if (cols != null) {
			insert += "(";
			insert += cols[0];
			for (int i = 1; i < cols.length; i++) {
				insert += ", " + cols[i];
			}
			insert += ")";
		}
		insert += " VALUES (";
		insert += quote[0] ? "'" : "";
		insert += quote[0] ? escapeQuotes(values[0]) : values[0];
		insert += quote[0] ? "'" : "";
		for (int i = 1; i < values.length; i++) {
			insert += ", ";
			insert += quote[i] ? "'" : "";
			insert += quote[i] ? escapeQuotes(values[i]) : values[i];
			insert += quote[i] ? "'" : "";
		}
		insert += ");";
		return insert;
	}

	@Override
	public String getDeleteAllFromTableStatement(String tableName) {
		return "DELETE FROM " + tableName;
	}

	@Override
	public String getEmptyTable(int arity) {

		String attributes = "";

		for (int i = 0; i < arity; i++) {
			attributes += systemTableField;
			if (i != arity - 1) {
				attributes += ",";
			}
		}
		return "SELECT " + attributes + " FROM " + systemTable + " WHERE 0=1";
	}

	@Override
	public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology o)
			throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

		if (ucq.getConjunctiveQueries().isEmpty()) {
			throw new QuontoPreconditionException("Cannot establish the original head types without no conjunctive queries");
		}
		// Head types are taken from the first conjunctive query only, so the union's branches are
		// expected to share them.
		String[] headType = (ucq.getConjunctiveQueries().iterator().next())
				.getHeadTypesConfiguration(o);
		if (headType.length != aliasTerms.length) {
			throw new QuontoPreconditionException("The number of aliases is different from the number of terms in the head of the UCQ");
		}

		int arity = aliasTerms.length;

		String attributes = "";

		// Each output column casts sqlite_master's name column to the SQL type of the matching
		// head type and names it by its alias: "CAST(name AS <type of head 1>) AS a,CAST(name AS
		// <type of head 2>) AS b".
		for (int i = 0; i < arity; i++) {
			attributes += castTo(systemTableField, headType[i]) + " AS " + aliasTerms[i];
			if (i != arity - 1) {
				attributes += ",";
			}
		}
		
		return "SELECT " + attributes + " FROM " + getSystemTable() + " WHERE 0=1";
	}

	private String castTo(String value, String xmlType) {
		// The XML type name is mapped to an SQL type by the data type manager before it goes into
		// the CAST.
		return "CAST(" + value + " AS " + getDataTypeManager().xmlToSQLTypes(xmlType) + ")";
	}

	@Override
	public Set<String> getListOfActiveViews() throws SQLException, DataLevelConfigurationException,
	DataLevelSQLError, ClassNotFoundException {

		// Returns null instead of throwing when no connection has been set, unlike most other
		// methods here.
		if (connection != null) {
			Set<String> setOfActiveViews = new HashSet<String>();
			Statement getViewsNameStat = this.getConnection().createStatement();
			try {
			ResultSet rs = getViewsNameStat.executeQuery(getViewsName);
			while (rs.next()) {
				// Names are lower-cased, so views whose names differ only in case produce one
				// entry.
				String viewName = rs.getString(1).toLowerCase();
				setOfActiveViews.add(viewName);
			} return setOfActiveViews;
			} finally {
				// Closing the statement also closes the result set it produced.
				getViewsNameStat.close();
			}
		} return null;
	}

	@Override
	public String createFunctorConcatStatement(String functor, String[] sqlVariables) {
		
		String functorSql = "'" + functor + "' || '(' || ";
		functorSql+= sqlVariables[0];
		for(int i = 1; i < sqlVariables.length; i++){
			functorSql+=" || ',' || " + sqlVariables[i];
		}
		
		return functorSql.concat(" || ')'");
		
	}

	
	@Override
	public String createUnionDistinct(Set<String> bodies) {

		// An empty set yields null, not an empty string.
		if (bodies.isEmpty()) {
			return null;
		}
		
		StringBuffer buffer = new StringBuffer();
		for (String body : bodies) {
			// Each body must be non-empty, since its last character is read; one trailing
			// semicolon is removed so the body can sit inside parentheses.
			if (body.charAt(body.length() - 1) == ';') {
				body = body.substring(0, body.length() - 1);
			}
			body = "(".concat(body.concat(")"));
			buffer.append(body + sqlUCQappend);
		}

		String ret = buffer.toString();
		// Cuts off the separator appended after the last body. Example: {"SELECT a FROM t;",
		// "SELECT b FROM u"} gives "(SELECT a FROM t) UNION (SELECT b FROM u)", in the set's
		// iteration order.
		return ret.substring(0, ret.length() - sqlUCQappend.length());
	}

	@Override
	public String getCreateViewStatement(String viewHeader, String viewBody) {
		return "CREATE VIEW " + viewHeader + " AS " + viewBody;
	}

	
	@Override
	public String toString() {
		String desc = " --- Data Source Manager ---";
		desc += "\nClass:    " + this.getClass().getName();
		desc += "\nDriver:   " + this.getJDBCDriver();
		desc += "\nUrl:      " + this.getJDBCUrl();
		desc += "\nUsername: " + this.getJDBCUsername();
		// The password is never printed, only a mask.
		desc += "\nPassword: ********";
		return desc;
	}

	@Override
	public String getDirectMappedSetTableCreationStatement(ISet gen, String valueSetTypes) {

		String sqlStr = "CREATE TABLE ";
		// Individual columns use the SQL type mapped from "Object"; only value columns use the
		// type mapped from valueSetTypes.
		String sqlObjectType = getDataTypeManager().xmlToSQLTypes("Object");


		if (gen instanceof AtomicConcept) {
			//creation of the atomic concept
			AtomicConcept atomicConc = (AtomicConcept) gen;
			sqlStr += atomicConc.getName() + " (term " + sqlObjectType + ", PRIMARY KEY(term))";

		} else if (gen instanceof ExistentialRole) {
			ExistentialRole exRole = (ExistentialRole) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(exRole.getBasicRole(), valueSetTypes);
		} else if (gen instanceof ConceptAttributeDomain) {
			ConceptAttributeDomain CADom = (ConceptAttributeDomain) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(CADom.getConceptAttribute(), valueSetTypes);
		} else if (gen instanceof NegatedBasicConcept) {
			NegatedBasicConcept negConc = (NegatedBasicConcept) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negConc.getNegatedConcept(), valueSetTypes);
		} else if (gen instanceof AtomicRole) {
			AtomicRole atomicRole = (AtomicRole) gen;
			// Example: role R gives "CREATE TABLE R (term1 X, term2 X, PRIMARY KEY(term1,
			// term2))", where X is the object SQL type.
			sqlStr += atomicRole.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", " +
					"PRIMARY KEY(term1, term2))";
		} else if (gen instanceof RoleAttributeDomain) {
			RoleAttributeDomain RADom = (RoleAttributeDomain) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(RADom.getRoleAttribute(), valueSetTypes);
		} else if (gen instanceof NegatedBasicRole) {
			NegatedBasicRole negRole = (NegatedBasicRole) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negRole.getNegatedRole(), valueSetTypes);
		} else if (gen instanceof AtomicValueSet) {
			AtomicValueSet atomicV = (AtomicValueSet) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			sqlStr += atomicV.getName() + " (term " + sqlVType + ", PRIMARY KEY(term))";
		} else if (gen instanceof ConceptAttributeRange) {
			ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(CARange.getConceptAttribute(), valueSetTypes);
		} else if (gen instanceof RoleAttributeRange) {
			RoleAttributeRange RARange = (RoleAttributeRange) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(RARange.getRoleAttribute(), valueSetTypes);
		} else if (gen instanceof NegatedBasicValueSet) {
			NegatedBasicValueSet negV = (NegatedBasicValueSet) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negV.getNegatedValueSet(), valueSetTypes);
		} else if (gen instanceof ConceptAttribute) {
			ConceptAttribute concAttr = (ConceptAttribute) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			sqlStr += concAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlVType + ", " +
					"PRIMARY KEY(term1, term2))";
		} else if (gen instanceof NegatedConceptAttribute) {
			NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(), valueSetTypes);
		} else if (gen instanceof RoleAttribute) {
			RoleAttribute roleAttr = (RoleAttribute) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			sqlStr += roleAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", term3 " +
					sqlVType + ", " + "PRIMARY KEY(term1, term2, term3))";
		} else { // gen instanceof NegatedRoleAttribute
			// Any set kind not matched above reaches this cast, and anything other than a
			// NegatedRoleAttribute fails here with ClassCastException.
			NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(), valueSetTypes);
		}
		
		return sqlStr;

	}

	@Override
	public void setDomainFactory(IDomainFactory df) {
		domainFactory = df;
	}

	@Override
	public String getDirectMappedRemovableSetTableCreationStatement(ISet gen, String valueSetTypes) {

		return null;

	}

	@Override
	public int addDirectMappingRemovableMembershipAssertion(IAtomicSet normalizedSet, String[] values, String xmlStringDatatype) 
			throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {

		return 0;

	}

	@Override
	public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] values, String type)
			throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {

		return 0;

	}
	
	@Override
	public void createDatabase(String databaseName) throws SQLException,
			DataLevelConfigurationException {
		throw new UnsupportedOperationException("Cannot create Database");

	}

	@Override
	public void destroyDatabase(String dbName) throws SQLException,
			DataLevelConfigurationException {
		throw new UnsupportedOperationException("Cannot use destroy database");

	}

	@Override
	public void setJDBCUrl(String url_no_db, String dbname)
			throws DataLevelConfigurationException {

		if (url_no_db == null || url_no_db.equals("") || dbname == null || dbname.equals("")) {
			throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
		} else {
			
			if(url_no_db.endsWith("/")){
				url = url_no_db+dbname;

			}else{
				url = url_no_db+"/"+dbname;

			}
			dbName = dbname;
		}
	}

	@Override
	public void setJDBCUrl(String db_url) {
		this.url = db_url;
		
	}
	

	@Override
	public void setFetchSize(int size) {
		JDBC_FETCHSIZE = size;
		
	}

	@Override
	public void setAutoCommit(boolean autoCommit) {
		JDBC_AUTOCOMMIT = autoCommit;
	}

	@Override
	public void sendCommit() throws SQLException {
		connection.commit();
		
	}
	
	@Override
	public void setResultSetConcur(int concure) {
		JDBC_RESULTSETCONCUR = concure;
		
	}

	@Override
	public void setResultSetType(int type) {
		JDBC_RESULTSETTYPE = type;
		
	}
	
	@Override
	public Statement createStatement() throws SQLException {
		connection.setAutoCommit(JDBC_AUTOCOMMIT);
		java.sql.Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE,JDBC_RESULTSETCONCUR);
		stmt.setFetchSize(JDBC_FETCHSIZE);
		statements.add(stmt);
		return stmt;
	}

	@Override
	public String getDropTableStatement(String name) {
		return "DROP TABLE "+ quoteString(name);

	}

	@Override
    public String getSchemaDbName() throws SQLException
    {
		// Null unless the two-argument setJDBCUrl has run.
		return dbName;
    }

	@Override
	public int getMaxColumnNameLength() throws SQLException,
			DataLevelSQLError, ClassNotFoundException {
		// Goes through getConnection, so a closed connection is reopened before its metadata is
		// read.
		return getConnection().getMetaData().getMaxColumnNameLength();
	}

	@Override
	public AbstractDataTypeManager getDataTypeManager() {
		return dataTypeManager;
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms) {

		if (ucq.getConjunctiveQueries() == null){
			return "";
		}
		
		if (ucq.getConjunctiveQueries().isEmpty()) {
			return "";
		}

		if (aliasTerms.length != ucq.getHead().size()) {
			throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this union of conjunctive queries");
		}
		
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
	
	@Override
	public Collection<String> getSQLColumnNames(String sql)
			throws DataLevelConfigurationException, DataLevelSQLError {

		if (connection != null) {
			try {
				Collection<String> names = new HashSet<String>();
				// The SQL is only prepared, not executed, so its column metadata is read without
				// fetching rows.
				PreparedStatement stmt = connection.prepareStatement(sql);
				try {
					ResultSetMetaData rsmd = stmt.getMetaData();
					int cols = rsmd.getColumnCount();
					// JDBC columns are numbered from 1, hence i + 1; the names go into a HashSet,
					// so repeated names collapse and the order is lost.
					for (int i = 0; i < cols; i++) {
						names.add(rsmd.getColumnName(i + 1));
					}
				} finally {
					stmt.close();
				}
				return names;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error in getting column names for query <" + sql
						+ ">: " + sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException(
					"Data Level SQL Error in getting column names for query <" + sql
							+ ">: The JDBC connection to the data level is not available!");
		}

	}
	
	@Override
	public int dropView(String name) throws DataLevelConfigurationException,
			DataLevelSQLError {

		if (connection != null) {
			int res;
			try {
				Statement stmt = connection.createStatement();
				// IF EXISTS makes a missing view no error; the statement is closed in the finally
				// block.
				String drop = "DROP VIEW IF EXISTS " + name;
				try {
					res = stmt.executeUpdate(drop);
				} finally {
					stmt.close();
				}
				return res;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error in dropping view <" + name + "> : "
						+ sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException(
					"Data Level Configuration Error in dropping view <" + name
							+ "> : The connection to the data level is not available!");
		}

	}

	
	@Override
	public int createView(String name, String body)
			throws DataLevelConfigurationException, DataLevelSQLError {

		if (connection != null) {
			try {
				Statement stmt = connection.createStatement();
				// Same text as getCreateViewStatement, but executed here; the statement is closed
				// in the finally block.
				String create = "CREATE VIEW " + name + " AS " + body;
				int res;
				try {
					res = stmt.executeUpdate(create);
				} finally {
					stmt.close();
				}
				return res;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level Configuration Error in creating view <" + name
						+ "> : " + sqlex.getMessage());
			}
		} else {
			throw new DataLevelConfigurationException(
					"Data Level Configuration Error in creating view <" + name
							+ "> :The connection to the data level is not available!");
		}

	}

	/**
	 * Label for this manager, returned by getName and replaced by setName.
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
