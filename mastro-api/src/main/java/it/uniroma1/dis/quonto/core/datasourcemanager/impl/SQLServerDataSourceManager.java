/*
 * Connects to a SQL Server database over JDBC and builds the T-SQL the ontology layer runs on it.
 * It creates one table per atomic concept, role or attribute, inserts membership assertions,
 * creates and drops views and databases, and returns query results. Identifiers go through
 * bracketName and string literals through escapeQuotes before they are spliced into SQL text.
 * Statements and result sets handed to callers are recorded in two shared sets until
 * closePendingJDBCObjects or closeConnection closes them. The five-argument and seven-argument
 * constructors connect at once; after the no-argument constructor, the driver, URL and credentials
 * must be set and createConnection called before any query runs.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * JDBC data source manager for SQL Server that keeps one live connection plus the open statements
 * and result sets it has handed out.
 */
public class SQLServerDataSourceManager  extends AbstractQuontoBaseDomain implements AbstractDataSourceManager{
	
	/**
	 * Stores the full JDBC URL as given, with no validation, unlike the two-argument overload that
	 * appends the database name.
	 */
	@Override
	public void setJDBCUrl(String db_url) {
		this.url = db_url;
	}

	/**
	 * Single shared connection; null until a connecting constructor or createConnection runs, and
	 * every query method checks it first.
	 */
	private Connection connection = null;
	private String driver, url, username, password;
	private AbstractDataTypeManager dataTypeManager;
	/**
	 * Lists the view names in one catalog; the single parameter is bound to the connection's
	 * current catalog in getListOfActiveViews.
	 */
	private final static String getViewsName = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.Views WHERE TABLE_CATALOG = ?";
	/**
	 * Statements whose result sets were returned open to callers; closePendingJDBCObjects closes
	 * and empties this set.
	 */
	private Collection<Statement> statements;
	/**
	 * Result sets returned to callers that are still open; closed before the statements when
	 * pending objects are released.
	 */
	private Collection<ResultSet> resultSets;
	/**
	 * Static, so every instance shares one factory and each constructor or setDomainFactory call
	 * replaces it for all of them.
	 */
	private static IDomainFactory domainFactory;
	
	/**
	 * Defaults read only by createStatement(); executeQuery, runQuery and getEmptyResultSet use
	 * their own fixed scroll-insensitive, read-only settings.
	 */
	private boolean JDBC_AUTOCOMMIT = true; 
	private int JDBC_FETCHSIZE = 100; 
	private int JDBC_RESULTSETTYPE = java.sql.ResultSet.TYPE_SCROLL_SENSITIVE; 
	private int JDBC_RESULTSETCONCUR = java.sql.ResultSet.CONCUR_READ_ONLY; 
	
	
	
	/**
	 * Leaves the driver, URL and credentials null and opens no connection; the setters and
	 * createConnection must run before any query.
	 */
	public SQLServerDataSourceManager() {
		this.statements = new HashSet<Statement>();
		this.resultSets = new HashSet<ResultSet>();
		this.dataTypeManager = new SQLServerDataTypeManager();
	}
	
	@Override
	public Connection getConnection() {
		return connection;
	}

	
	/**
	 * Builds a zero-row query with arity columns, all taken from TABLE_NAME; for example, arity 2
	 * gives "SELECT TABLE_NAME,TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE 0=1".
	 */
	@Override
	public String getEmptyTable(int arity){
		String attributes = "";
		// The separator is skipped after the last column, so the list never ends with a comma.
		for (int i=0; i<arity; i++){
			attributes += "TABLE_NAME";
			if (i!=arity-1)
				attributes += ",";
		}
		return "SELECT " + attributes + " FROM INFORMATION_SCHEMA.TABLES WHERE 0=1";
	}

	@Override
	public String quoteString(String inputString){
		return bracketName(inputString);
	}

	/**
	 * Wraps a name in square brackets and doubles each closing bracket inside it, so "a]b" becomes
	 * "[a]]b]" and still reads as one identifier.
	 */
	private static String bracketName(String name){
		return "[" + name.replace("]", "]]") + "]";
	}

	/**
	 * Loads the driver class, then connects at once with the given URL, so any connection failure
	 * surfaces from the constructor as an SQLException.
	 */
	public SQLServerDataSourceManager(IDomainFactory df,String driver, String url, String user, String password) 
	throws SQLException, ClassNotFoundException, DataLevelConfigurationException{
		super(df);
		domainFactory = df;
		Class.forName(driver);
		this.driver = driver;
		this.url = url;
		this.username = user;
		this.password = password;
		connection = DriverManager.getConnection(url,user,password);
		this.statements = new HashSet<Statement>();
		this.resultSets = new HashSet<ResultSet>();
		this.dataTypeManager = new SQLServerDataTypeManager();
	}
	
	/**
	 * Builds the URL from a server URL and a database name and can create that database first
	 * through a separate connection that has no database selected.
	 */
	public SQLServerDataSourceManager(IDomainFactory df,String driver, String url_no_db, String dbname, String user, String password, boolean createdb) 
	throws SQLException, ClassNotFoundException, DataLevelConfigurationException{
		super(df);
		domainFactory = df;
		Class.forName(driver);
		this.driver = driver;
		// Runs before the database exists, so the stored URL already carries ";databaseName="
		// while the temporary connection below still uses the bare server URL.
		setJDBCUrl(url_no_db,dbname);
		this.username = user;
		this.password = password;
		if(createdb){
			// The slash is added only to the local copy used for the temporary connection; the
			// stored URL was fixed earlier and is not affected.
			if(!url_no_db.endsWith("/")){
				url_no_db = url_no_db + "/";
			}
			Connection temp = DriverManager.getConnection(url_no_db,user,password);
			try {
				Statement stmt = temp.createStatement();
				try {
					// IF NOT EXISTS makes creation a no-op when the database is already there; the
					// name is escaped for the N'' literal and bracketed for the CREATE DATABASE
					// identifier.
					stmt.executeUpdate("IF NOT EXISTS (SELECT name FROM sys.databases WHERE name = N'" + escapeQuotes(dbname) +"') "+
							"CREATE DATABASE "+ bracketName(dbname));
				} finally {
					stmt.close();
				}
			} finally {
				// The nested finally blocks close the statement and then the temporary connection,
				// even when CREATE DATABASE fails.
				temp.close();
			}
		}
		// The main connection is opened only after the database is known to exist, since its URL
		// names that database.
		connection = DriverManager.getConnection(url,user,password);
		this.statements = new HashSet<Statement>();
		this.resultSets = new HashSet<ResultSet>();
		this.dataTypeManager = new SQLServerDataTypeManager();
	} 
	
	@Override
	public AbstractDataTypeManager getDataTypeManager() {
		return this.dataTypeManager;
	}
	
	@Override
	public void setDomainFactory(IDomainFactory df) {
		domainFactory = df; 
	}
	
	/**
	 * Reconnects with the stored driver, URL and credentials, replacing any earlier connection
	 * object without closing it; SQL failures are wrapped in DataLevelSQLError.
	 */
	@Override
	public void createConnection() throws DataLevelSQLError, ClassNotFoundException{
		try {
			Class.forName(driver);
			connection = DriverManager.getConnection(url,username,password);
		} catch (SQLException sqlex) {
			throw new DataLevelSQLError("Data Source SQL Error when establishing Database connection: "+ sqlex.getMessage());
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
	
	/**
	 * Doubles every single quote so the value can sit inside a '...' literal: O'Neil becomes
	 * O''Neil.
	 */
	@Override
	public String escapeQuotes(String str){
		return str.replace("'", "''");
	}
	
	
	// =======================================================================
	// ======= OPERAZIONI CON RESULT SET =====================================
	// =======================================================================
	
	@Override
	public ResultSet executeQuery(String sql) 
	throws DataLevelConfigurationException, DataLevelSQLError {
		// A null connection means no connection was ever opened; it is reported as a configuration
		// error rather than an SQL error.
		if (connection!=null)
			try {
				 java.sql.Statement stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY);
				 // The statement is recorded before it executes, so it is still tracked and closed
				 // later even when the query throws.
				 statements.add(stmt);
				 java.sql.ResultSet rs = stmt.executeQuery(sql);
				 resultSets.add(rs);
				 // The result set stays open for the caller, who must close it or leave that to
				 // closePendingJDBCObjects.
				 return rs;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error executing query <" + sql + ">: "+ sqlex.getMessage());
			}
		else
			throw new DataLevelConfigurationException("Data Level Configuration Error executing query <" + sql + ">: The JDBC connection to the data level is not available!");
	}

	@Override
	public int executeUpdate(String sql) 
	throws DataLevelSQLError, DataLevelConfigurationException {
		if (connection!=null)
			try {			
				 // Unlike executeQuery, the statement is closed here in a finally block, because
				 // only the update count leaves this method.
				 java.sql.Statement stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY);
				 try {
					 return stmt.executeUpdate(sql);
				 } finally {
					 stmt.close();
				 }
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				// An SQLException with exactly this message is treated as a rejected insert: a
				// console notice is printed and 0 rows are reported instead of an error.
				if(sqlex.getMessage().equals("No data - zero rows fetched, selected, or processed")){
					System.out.println("L'inserimento non ï¿½ stato effettuato perchï¿½ l'ABox deve essere consistente");
					return 0;
				}
				throw new DataLevelSQLError("Data Level SQL Error executing update query <" + sql + ">: "+ sqlex.getMessage());
			}
		else
			throw new DataLevelConfigurationException("Data Level Configuration Error executing update query <" + sql + ">: The JDBC connection to the data level is not available!");
	}
	
	
	//CREA LA SQL PER UN INSERIMENTO DIRETTO DI UNA TUPLA IN UNA TABELLA
	@Override
	public String getInsertStatement(String table, String cols[], String values[], boolean quote[]) 
	throws DataLevelSQLError{
		// Validates the inputs in order: values and quote flags must be non-empty, cols must be
		// null or the same length as values, and quote must match values.
		if (values==null || values.length==0)
			throw new DataLevelSQLError("Cannot create insert statement for table "+ 
					table + ": the values array cannot be empty!");
		if (quote==null || quote.length==0)
			throw new DataLevelSQLError("Cannot create insert statement for table "+ 
					table + ": the quotation array cannot be empty!");
		if (cols!=null){
			if (cols.length==0)
				throw new DataLevelSQLError("Cannot create insert statement for table "+ 
						table + ": columns number cannot be empty! (use null instead)");
			if (cols.length!=values.length)
				throw new DataLevelSQLError("Cannot create insert statement for table "+ 
						table + ": columns number does not fit with values number!");
		}
		if (values.length!=quote.length)
			throw new DataLevelSQLError("Cannot create insert statement for table "+ 
						table + ": values number does not fit with quotes information!");
		String insert = "INSERT INTO " + table;
		// With cols null the column list is omitted, so values must follow the table's declared
		// column order.
		if (cols!=null){
			insert += "(";
			insert += cols[0];
			for (int i=1; i<cols.length; i++)
				insert += ", " + cols[i];
			insert += ") ";
		}
		insert += " VALUES (";
		// Each quote flag decides whether its value is escaped and wrapped in quotes. For table T,
		// cols {a,b}, values {x'y,3} and flags {true,false}, the result is "INSERT INTO T(a, b)
		// VALUES ('x''y', 3) ".
		insert += (quote[0]?"'":"") + (quote[0]?escapeQuotes(values[0]):values[0]) + (quote[0]?"'":"");
		for (int i=1; i<values.length; i++)
			insert += ", " + (quote[i]?"'":"") + (quote[i]?escapeQuotes(values[i]):values[i]) + (quote[i]?"'":"");
		insert += ") ";
		return insert;
	}



	/**
	 * Returns a result set with no rows, shaped like the answer of the given union, so callers can
	 * read its columns without any data.
	 */
	@Override
	public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) 
	throws DataLevelSQLError {
		try{
			String query = null;
			// A boolean query gets a single dummy column, since it has no answer terms.
			if (ucq.isBoolean())
				 query = "SELECT 'boolean' WHERE 0=1";
				//se la query non ï¿½ booleana
			else{  
				//se la ucq non ha risposte
				if(ucq.getConjunctiveQueries().size()==0){
					query = "SELECT 'empty' WHERE 0=1";
				}else{
					//query che costruisce una relazione correttamente etichettata con gli alias dei termini
					query = "SELECT ";
					// One literal column per head term, followed by a closing 'last' column; head
					// terms x and y give "SELECT 'x', 'y', 'last' WHERE 0=1".
					Collection<ITerm> head = ucq.getHead();
					for (ITerm term : head){
						query+="'" + term.getName().replace("'", "''") + "', ";
					}
					query+="'last' WHERE 0=1";
				}
			}
			// Here the statement executes before it is recorded, so a failing query leaves its
			// statement untracked.
			java.sql.Statement stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY);
			java.sql.ResultSet rs = stmt.executeQuery(query);
			statements.add(stmt);
			resultSets.add(rs);
			return rs;
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
			throw new DataLevelSQLError("Data Level SQL Error evaluating query <" + ucq + ">: "+ sqlex.getMessage());
		}
	}
	
	@Override
	public ResultSet runQuery(IUnionOfConjunctiveQueries ucq) 
	throws DataLevelConfigurationException, DataLevelSQLError {
		if (connection!=null){
			// A union with no conjunctive queries never reaches the database and gets the empty,
			// correctly shaped result from getEmptyResultSet.
			if (ucq.getConjunctiveQueries().isEmpty()) 
				return getEmptyResultSet(ucq);
			else
				try {
					 java.sql.Statement stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,java.sql.ResultSet.CONCUR_READ_ONLY);
					 // The SQL text comes from getDirectMappedSqlQuery(ucq); the statement and its
					 // result set are tracked only if execution succeeds.
					 java.sql.ResultSet rs = stmt.executeQuery(getDirectMappedSqlQuery(ucq));
					 statements.add(stmt);
					 resultSets.add(rs);
					 return rs;
				} catch (SQLException sqlex) {
					sqlex.printStackTrace();
					throw new DataLevelSQLError("Data Level SQL Error evaluating query <" + ucq + ">: "+ sqlex.getMessage());
				}
		}
		throw new DataLevelConfigurationException("Data Level Configuration Error evaluating query <" + ucq + ">: The JDBC connection to the data level is not available!");
	}
	
	// =======================================================================
	// ======= UTILITY =======================================================
	// =======================================================================
	
	@Override
	public Collection<String> getSQLColumnNames(String sql) 
	throws DataLevelConfigurationException, DataLevelSQLError {
		if (connection!=null){
			try {
				 Collection<String> names = new HashSet<String>();
				 // The query is only prepared, never executed; the column names come from the
				 // prepared statement's metadata.
				 PreparedStatement stmt = connection.prepareStatement(sql);
				 try {
					 ResultSetMetaData rsmd = stmt.getMetaData();
					 int cols = rsmd.getColumnCount();
					 // JDBC columns are numbered from 1, hence i+1; since names go into a HashSet,
					 // repeated column names collapse and order is lost.
					 for (int i=0; i<cols; i++)
						 names.add(rsmd.getColumnName(i+1));
				 } finally {
					 stmt.close();
				 }
				 return names;
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error in getting column names for query <" 
						+ sql + ">: "+ sqlex.getMessage());
			}
		}
		throw new DataLevelConfigurationException("Data Level SQL Error in getting column names for query <" 
				+ sql + ">: The JDBC connection to the data level is not available!");
	}
	
	/**
	 * Drops an existing view.
	 * @param name the name of the view to delete
	 * @return the number of the rows affected
	 * @throws DataLevelSQLError 
	 */
	@Override
	public int dropView(String name) 
	throws DataLevelConfigurationException, DataLevelSQLError {
		if (connection!=null)
			try {
				 java.sql.Statement stmt = connection.createStatement();
				 // OBJECT_ID gets the bracketed name escaped for the N'' literal; view v gives "IF
				 // EXISTS (SELECT * FROM sys.views WHERE object_id = OBJECT_ID(N'[v]')) DROP VIEW
				 // [v]", so dropping a missing view is a no-op.
				 String drop = "IF EXISTS (SELECT * FROM sys.views WHERE object_id = OBJECT_ID(N'" + escapeQuotes(bracketName(name)) + "')) "+
				 				"DROP VIEW " + bracketName(name);
				 try {
					 return stmt.executeUpdate(drop);
				 } finally {
					 stmt.close();
				 }
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level SQL Error in dropping view <" + name + "> : "+ sqlex.getMessage());
			}
		throw new DataLevelConfigurationException("Data Level Configuration Error in dropping view <" + name + "> : " +
				"The connection to the data level is not available!");
	}

	/**
	 * Creates a view.
	 * @param name the view name
	 * @param body the view body
	 * @return the number of rows involved
	 * @throws DataLevelConfigurationException 
	 * @throws DataLevelSQLError 
	 */
	@Override
	public int createView(String name, String body) 
	throws DataLevelConfigurationException, DataLevelSQLError {
		if (connection!=null)
			try {
				 java.sql.Statement stmt = connection.createStatement();
				 // Unlike dropView, the name and body are spliced in verbatim, so any quoting must
				 // already be done by the caller; the statement is also echoed to standard output.
				 String create = "CREATE VIEW " + name + " AS " + body;
				 System.out.println("==> "+ create);
				 try {
					 return stmt.executeUpdate(create);
				 } finally {
					 stmt.close();
				 }
			} catch (SQLException sqlex) {
				sqlex.printStackTrace();
				throw new DataLevelSQLError("Data Level Configuration Error in creating view <" + name + "> : "+ sqlex.getMessage());
			}
		throw new DataLevelConfigurationException("Data Level Configuration Error in creating view <" + name + "> :" +
				"The connection to the data level is not available!");
	}
	
	
	
	/**
	 * Builds a T-SQL expression that renders a functor term as text; functor f with variables
	 * {a,b} gives " 'f('+ convert(varchar,a) + ',' + convert(varchar,b) + ')' ". At least one
	 * variable is required, since index 0 is read unconditionally.
	 */
	@Override
	public String createFunctorConcatStatement(String functor, String sqlVariables[]){
		String result = " '"+functor+"('+ convert(varchar,";
		result += sqlVariables[0];
		for(int i=1; i< sqlVariables.length;i++){
			result += ") + ',' + convert(varchar,"+sqlVariables[i];
		}
		return result.concat(") + ')' ");
	}

	@Override
	public String createUnionDistinct(Set<String> bodies){
		// An empty set gives null rather than an SQL string, so callers must check for it.
		if(bodies.isEmpty()){
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		for (String body : bodies) {
			// A trailing semicolon is stripped, because a parenthesised body inside a UNION cannot
			// end with one.
			if(body.charAt(body.length()-1)==';'){
				body = body.substring(0, body.length()-1);
			}
			// Each body is wrapped in parentheses before being joined; {"SELECT 1;", "SELECT 2"}
			// gives "(SELECT 1) UNION (SELECT 2)", in the set's iteration order.
			body = "(".concat(body.concat(")"));
			buffer.append(body + " UNION ");
		}
		String ret = buffer.toString();
		// Drops the separator added after the last body. Plain UNION, not UNION ALL, removes
		// duplicate rows across the bodies.
		return ret.substring(0, ret.length()-" UNION ".length());
	}
	
	/**
	 * The header is used verbatim, so it may carry a column list as well as the view name.
	 */
	@Override
	public String getCreateViewStatement(String viewHeader, String viewBody){
		return "CREATE VIEW " + viewHeader + " AS " + viewBody;
	}
	
	

	/*
	 * ==========================================================
	 *        Setters
	 * ==========================================================
	 */
	
	@Override
	public void setJDBCDriver(String driver)
	throws DataLevelConfigurationException {
		// Null and empty strings are rejected with a configuration exception, and the stored
		// driver then keeps its old value.
		if (driver!=null && !driver.equals("") )
			this.driver = driver;
		else throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
	}
	

	@Override
	public void setJDBCPassword(String password)
	throws DataLevelConfigurationException {
		if (password!=null && !password.equals("") )
			this.password = password;
		else throw new DataLevelConfigurationException("JDBC password cannot be empty!");		
	}
	

	@Override
	public void setJDBCUrl(String url_no_db, String dbname)
	throws DataLevelConfigurationException {
		// Both parts must be non-null and non-empty; otherwise the stored URL is left unchanged
		// and an exception is thrown.
		if (url_no_db!=null && !url_no_db.equals("") && dbname!=null && !dbname.equals("")){
			if(url_no_db.endsWith(";")){
				this.url  = url_no_db + "databaseName=" +dbname;
			}else{
				this.url  = url_no_db + ";databaseName=" +dbname;
			}
			
		}
		else throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
	}
	
	@Override
	public void setJDBCUsername(String username)
	throws DataLevelConfigurationException {
		if (username!=null && !username.equals("") )
			this.username = username;
		else throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");		
	}

	/**
	 * Returns the database product name reported by the driver's metadata, not a schema or catalog
	 * name, or null when there is no connection.
	 */
	@Override
	public String getSchemaDbName() throws SQLException{
		
		if (connection!=null)
			return connection.getMetaData().getDatabaseProductName();
		return null;

	}	

	@Override
	public String toString() {
		String desc = " --- Data Source Manager ---";
		desc += "\nClass:       " + this.getClass().getName();
		desc += "\nDriver:      " + getJDBCDriver();
		desc += "\nUrl:         " + getJDBCUrl();
		desc += "\nUsername:    " + getJDBCUsername();
		// The password is masked; the two counts show how many statements and result sets are
		// still tracked as open.
		desc += "\nPassword:    ********";
		desc += "\nActive stmt: " + statements.size();
		desc += "\nActive rs:   " + resultSets.size();
		return desc;
	}


	/**
	 * Runs on the current connection and, thanks to IF NOT EXISTS, does nothing when a database
	 * with that name already exists; only null is rejected, not an empty name.
	 */
	@Override
	public void createDatabase(String name) throws SQLException, DataLevelConfigurationException {
		if(name!=null){
			Statement stmt = this.getConnection().createStatement();
			stmt.executeUpdate("IF NOT EXISTS (SELECT name FROM sys.databases WHERE name = N'" + escapeQuotes(name) +"') "+
							"CREATE DATABASE "+ bracketName(name));
			stmt.close();
		}else{
			throw new DataLevelConfigurationException("Cannot create a database without name!");
		}
	}
	
	
	@Override
	public void destroyDatabase(String dbName) throws SQLException, DataLevelConfigurationException{
		// Null and empty names are both rejected before any SQL is sent; IF EXISTS makes dropping
		// a missing database a no-op.
		if(dbName == null){
			throw new DataLevelConfigurationException("Cannot delete a database without name!");
		}
		if(dbName.equals("")){
			throw new DataLevelConfigurationException("Cannot delete a database without name!");
		}else{
			Statement stmt = this.getConnection().createStatement();
			stmt.executeUpdate("IF EXISTS (SELECT name FROM sys.databases WHERE name = N'" + escapeQuotes(dbName) +"') "+
					"DROP DATABASE "+ bracketName(dbName));
			stmt.close();
		}

	}
	
	/**
	 * Builds a new map on every call, from XML Schema type names (plus Object and TopD) to SQL
	 * Server column types.
	 */
	public HashMap<String, String> getTypeConversionTable(){
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("Object","[VARCHAR] (255)");
		map.put("TopD","[VARCHAR] (255)");  
		map.put("xs:int","[INT]");
		map.put("xs:float","[FLOAT]");
		map.put("xs:string","[VARCHAR] (255)");
		map.put("xs:date","[SMALLDATETIME]");
		return map;
	}
	
	/**
	 * Returns a CREATE TABLE statement for the table that stores a set. Wrapper forms such as
	 * negations, existential roles, domains and ranges recurse to the underlying atomic set, so
	 * they share its table.
	 */
	@Override
	public String getDirectMappedSetTableCreationStatement(ISet gen, String valueSetTypes) {
		String sqlStr  = "CREATE TABLE ";
		// Individual (object) columns are always VARCHAR(255); value columns take their SQL type
		// from valueSetTypes through the data type manager.
		String sqlObjectType = getTypeConversionTable().get("Object");
		if (gen instanceof AtomicConcept) {
			AtomicConcept atomicConc = (AtomicConcept) gen;
			String tableName = atomicConc.getName();
			// For concept A this gives "CREATE TABLE A ( [term] [VARCHAR] (255) NOT NULL,
			// CONSTRAINT [PK_A] PRIMARY KEY CLUSTERED ( [term] ASC )) ON [PRIMARY] ", so duplicate
			// members are rejected by the key.
			sqlStr += tableName + " ( [term] " + sqlObjectType + " NOT NULL, "+
			"CONSTRAINT [PK_" + tableName + "] PRIMARY KEY CLUSTERED " +
					"( [term] ASC )"+
					") ON [PRIMARY] ";
			
		} else if (gen instanceof ExistentialRole) {
			ExistentialRole exRole = (ExistentialRole) gen;
			// The recursive result replaces sqlStr entirely, so the "CREATE TABLE " prefix is
			// never doubled.
			sqlStr = getDirectMappedSetTableCreationStatement(exRole.getBasicRole(),valueSetTypes);
			
		} else if (gen instanceof ConceptAttributeDomain) {
			ConceptAttributeDomain CADom = (ConceptAttributeDomain) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(CADom.getConceptAttribute(),valueSetTypes);
			
		} else if (gen instanceof NegatedBasicConcept) {
			NegatedBasicConcept negConc = (NegatedBasicConcept) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negConc.getNegatedConcept(),valueSetTypes);
			
		} else if (gen instanceof AtomicRole) {
			AtomicRole atomicRole = (AtomicRole) gen;
			String tableName = atomicRole.getName();
			// A role table is keyed on both columns together, so each ordered pair is stored at
			// most once.
			sqlStr += tableName + " ( [term1] " + sqlObjectType + " NOT NULL, " +
					" [term2] " + sqlObjectType + " NOT NULL, " +
					"CONSTRAINT [PK_" + tableName + "] PRIMARY KEY CLUSTERED " +
							"( [term1] ASC, [term2] ASC )"+
							") ON [PRIMARY] ";			
		} else if (gen instanceof RoleAttributeDomain) {
			RoleAttributeDomain RADom = (RoleAttributeDomain) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(RADom.getRoleAttribute(),valueSetTypes);
			
		} else if (gen instanceof NegatedBasicRole) {
			NegatedBasicRole negRole = (NegatedBasicRole) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negRole.getNegatedRole(),valueSetTypes);
			
		} else if (gen instanceof AtomicValueSet) {
			AtomicValueSet atomicV = (AtomicValueSet) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			String tableName = atomicV.getName();
			sqlStr += tableName + " ( [term] " + sqlVType + " NOT NULL, " +
					"CONSTRAINT [PK_" + tableName + "] PRIMARY KEY CLUSTERED " +
					"( [term] ASC )"+
					") ON [PRIMARY] ";			
			
		} else if (gen instanceof ConceptAttributeRange) {
			ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(CARange.getConceptAttribute(),valueSetTypes);
			
		} else if (gen instanceof RoleAttributeRange) {
			RoleAttributeRange RARange = (RoleAttributeRange) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(RARange.getRoleAttribute(),valueSetTypes);
			
		} else if (gen instanceof NegatedBasicValueSet) {
			NegatedBasicValueSet negV = (NegatedBasicValueSet) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negV.getNegatedValueSet(),valueSetTypes);
			
		} else if (gen instanceof ConceptAttribute) { //TABELLA PER CREARE UNA CONCEPT ATTRIBUTE
			ConceptAttribute concAttr = (ConceptAttribute) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);

			String tableName = concAttr.getName();			
			sqlStr += tableName + " ( [term1] " + sqlObjectType + " NOT NULL, " +
					" [term2] " + sqlVType + " NOT NULL, " +
					"CONSTRAINT [PK_" + tableName + "] PRIMARY KEY CLUSTERED " +
							"( [term1] ASC, [term2] ASC )"+
							") ON [PRIMARY] ";			
			
		} else if (gen instanceof NegatedConceptAttribute) {
			NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(),valueSetTypes);
			
		} else if (gen instanceof RoleAttribute) {
			RoleAttribute roleAttr = (RoleAttribute) gen;
			String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
			String tableName = roleAttr.getName();
			// A role attribute table has three columns: one object column and two value-typed
			// columns, with the key on all three.
			sqlStr += tableName + " ( [term1] " + sqlObjectType + " NOT NULL, " +
					" [term2] " + sqlVType + " NOT NULL, " +
					" [term3] " + sqlVType + " NOT NULL, " +
					"CONSTRAINT [PK_" + tableName + "] PRIMARY KEY CLUSTERED " +
							"( [term1] ASC, [term2] ASC, [term3] ASC )"+
							") ON [PRIMARY] ";			
		} else {
			// Any type not matched above is cast to NegatedRoleAttribute, so an unrelated ISet
			// implementation ends in ClassCastException.
			NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
			sqlStr = getDirectMappedSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(),valueSetTypes);
		}
		return sqlStr;
	}
	
	
	/**
	 * Utility function to create the string for the removal of all rows from a table.
	 * 
	 * @param tableName
	 * @return string for the removal of all rows from tableName
	 */
	@Override
	public String getDeleteAllFromTableStatement(String tableName){
		// Deletes every row but keeps the table; the name is used verbatim, without brackets.
		return "DELETE FROM " + tableName;
	}
	
	/**
	 * Closes the connection.
	 * @throws DataLevelSQLError 
	 */
	@Override
	public void closeConnection() throws DataLevelSQLError {
		// The finally block closes the connection even when releasing pending objects fails; if
		// close throws there too, its SQLException replaces the earlier error, as Java finally
		// semantics dictate.
		try {
			try {
				closePendingJDBCObjects();
			} finally {
				resultSets.clear();
				statements.clear();
				connection.close();
			}
		} catch (SQLException ex) {
			throw new DataLevelSQLError("Cannot close the connection: "+ex.getMessage());
		} 
	}
	
	/**
	 * Closes all JDBC objects (statements and result sets) that were opened by this Data source manager.
	 * @throws DataLevelSQLError 
	 */
	@Override
	public void closePendingJDBCObjects() throws DataLevelSQLError {
		// Tries to close every tracked object and keeps only the first failure, so one bad close
		// does not stop the rest. Result sets are closed before the statements that produced them.
		DataLevelSQLError error = null;
		for (java.sql.ResultSet rs : resultSets){
			try {
				rs.close();
			} catch (SQLException e) {
				if (error == null) error = new DataLevelSQLError("Cannot close JDBC result set: "+e.getMessage());
			}
		}
		for (Statement stmt : statements){
			try {
				stmt.close();
			} catch (SQLException e) {
				if (error == null) error = new DataLevelSQLError("Cannot close JDBC statement: "+e.getMessage());
			}
		}
		// Both sets are emptied even after failures, so the same objects are never closed a second
		// time.
		resultSets.clear();
		statements.clear();
		if (error != null) throw error;
	}
	
	/**
	 * Returns the names of views in the current catalog, lowercased, or null when there is no
	 * connection.
	 */
	@Override
	public Set<String> getListOfActiveViews() throws SQLException{
		if (connection!=null)
		{
			Set<String> setOfActiveViews= new HashSet<String>();
			PreparedStatement getViewsName = getConnection().prepareStatement(SQLServerDataSourceManager.getViewsName);
			try {
				// The current catalog of the connection is the database named in the JDBC URL, so
				// only that database's views are listed.
				getViewsName.setString(1, getConnection().getCatalog());

				ResultSet rs = getViewsName.executeQuery();
				try {
					while(rs.next())
					{

						// Lowercasing makes the names compare case-insensitively, matching SQL
						// Server's default collation behaviour for names.
						String viewName = rs.getString(1).toLowerCase();
						setOfActiveViews.add(viewName);
					}
				} finally {
					rs.close();
				}
			} finally {
				getViewsName.close();
			}
			return setOfActiveViews;
		}
		return null;
	}


	/**
	 * Builds a zero-row query whose columns carry the given aliases; {x,y} gives "SELECT
	 * table_name AS x,table_name AS y FROM information_schema.tables WHERE 0=1".
	 */
	public String getEmptyTable(String aliasTerms[]){
		int arity = aliasTerms.length;
		String attributes = "";
		for (int i=0; i < arity; i++){
			attributes += "table_name" + " AS " + aliasTerms[i];
			if (i!=arity-1)
				attributes += ",";
		}
		return "SELECT " + attributes + " FROM information_schema.tables WHERE 0=1";
	}


	@Override
	public String getDropTableStatement(String tableName){
		return "DROP TABLE " + tableName;
	}
		
	/**
	 * Inserts one tuple into the table of an atomic set. The number of values must match the set's
	 * arity: 1 for a concept, 2 for a role or concept attribute, 3 for a role attribute.
	 */
	@Override
	public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] values, String types) 
	throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError{
		if (connection==null) 
			throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for "
				+ set.getName() + ": the JDBC connection is not available!");
		
		String insert  = null;
		// Each type is checked in turn rather than in an else chain; insert stays null when no
		// branch matches, and that case is rejected further down.
		if (set instanceof AtomicConcept){
			if (values.length!=1)
				throw new QuontoPreconditionException("Error adding atomic concept membership assertion: " +
						"unary sets must have exactly one value! (found " + values.length  + " values)");
			AtomicConcept concept = (AtomicConcept) set;
			// Object values are always escaped and quoted, as the term columns are VARCHAR.
			insert = "INSERT INTO " + concept.getName() + "(term) VALUES ('" + escapeQuotes(String.valueOf(values[0])) + "')"; 
		}
		
		if (set instanceof AtomicRole){
			if (values.length!=2)
				throw new QuontoPreconditionException("Error adding atomic role membership assertion: " +
						"binary sets must have exactly two values! (found " + values.length  + " values)");
			AtomicRole role = (AtomicRole) set;
			insert = "INSERT INTO " + role.getName() + "(term1,term2) VALUES ('" + escapeQuotes(String.valueOf(values[0])) + "','" + escapeQuotes(String.valueOf(values[1])) + "')"; 
		}
		
		if (set instanceof ConceptAttribute){
			if (values.length!=2)
				throw new QuontoPreconditionException("Error adding concept attribute membership assertion: " +
						"binary sets must have exactly two values! (found " + values.length  + " values)");
			ConceptAttribute ca = (ConceptAttribute) set;
			getDomainFactory().getConceptAttributeRange(ca);
			String type = types;
			// Only the attribute value goes through the data type manager; it is quoted only for
			// string and date types. For concept attribute age, values {p1,30}, type xs:int and a
			// converted value of 30, this gives "INSERT INTO age(term1,term2) VALUES ('p1',30)".
			String convertedValue = getDataTypeManager().convert(values[1],type);
			insert = "INSERT INTO " + ca.getName() + "(term1,term2) VALUES ('"+
				escapeQuotes(String.valueOf(values[0])) + "',";
			if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype((type))){
					 insert=insert.concat("'" + convertedValue + "')");			
			}else{
				insert = insert.concat(convertedValue + ")"); 
			}
		}
		
		if (set instanceof RoleAttribute){
			if (values.length!=3)
				throw new QuontoPreconditionException("Error adding role attribute membership assertion: " +
						"ternary sets must have exactly three values! (found " + values.length  + " values)");
			RoleAttribute ra = (RoleAttribute) set;
			getDomainFactory().getRoleAttributeRange(ra);
			String type = types;
			String convertedValue = getDataTypeManager().convert(values[2],type);
			insert = "INSERT INTO " + ra.getName() + "(term1,term2,term3) VALUES ('"+
				escapeQuotes(String.valueOf(values[0])) + "','"+ escapeQuotes(String.valueOf(values[1])) + "',";
			if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype((type))){
				 insert=insert.concat("'" + convertedValue + "')");			
			}else{
				 insert=insert.concat(convertedValue + ")");	
			}
		}
		
		// Value sets take no membership assertions and are rejected with an unchecked exception
		// before any SQL runs.
		if (set instanceof AtomicValueSet)
			throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
		
		if (insert == null)
			throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
		
		try {
			// This statement is not tracked and is closed in finally, because only the update
			// count is returned.
			Statement stmt = connection.createStatement();
			try {
				int res = stmt.executeUpdate(insert);
				return res;
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			// Only the driver's message is kept; the SQL text that failed is not part of this
			// error.
			throw new DataLevelSQLError(e.getMessage());
		}	
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq) {
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq) {
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq, String[] aliasTerms) {
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms) {
		return null;
	}

	@Override
	public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] tables, IOntology schema) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		return null;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException, DataLevelSQLError, ClassNotFoundException {
		return 0;
	}

	@Override
	public String getSystemTable() {
		return null;
	}

	/**
	 * Each setting takes effect only on the next createStatement() call; statements already
	 * created keep their old settings.
	 */
	@Override
	public void setAutoCommit(boolean autocommit) {
		JDBC_AUTOCOMMIT = autocommit;
	}

	@Override
	public void setFetchSize(int fetchsize) {
		JDBC_FETCHSIZE = fetchsize;
	}

	@Override
	public void setResultSetConcur(int resultsetconcurrency) {
		JDBC_RESULTSETCONCUR = resultsetconcurrency;
	}

	@Override
	public void setResultSetType(int resultsetType) {
		JDBC_RESULTSETTYPE = resultsetType;
	}

	@Override
	public void sendCommit() throws SQLException {
		connection.commit();
		
	}

	/**
	 * Applies the stored auto-commit flag to the whole connection, not just this statement, so it
	 * also affects later statements from the other methods.
	 */
	@Override
	public Statement createStatement() throws SQLException {
		connection.setAutoCommit(JDBC_AUTOCOMMIT);
		// Unlike the query methods, this uses the configurable result set type, concurrency and
		// fetch size; the statement is tracked but the caller runs it.
		Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE, JDBC_RESULTSETCONCUR);
		stmt.setFetchSize(JDBC_FETCHSIZE);
		statements.add(stmt);
		return stmt;
	}

	@Override
	public String getDirectMappedRemovableSetTableCreationStatement(ISet gen,
			String valueSetTypes) {
		return null;
	}

	@Override
	public int addDirectMappingRemovableMembershipAssertion(
			IAtomicSet normalizedSet, String[] values, String type) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
		return 0;
	}
	
	@Override
	public int updateDirectMappingRemovableMembershipAssertion(
			IAtomicSet set, String[] values, String types) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
		return 0;
	}

	/**
	 * Label for this manager instance, "default" until setName is called.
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
