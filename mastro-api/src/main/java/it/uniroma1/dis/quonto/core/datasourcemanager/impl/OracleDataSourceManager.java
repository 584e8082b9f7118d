/*
 * Connects to an Oracle database over JDBC, turns ontology-level queries, sets and assertions into
 * Oracle SQL text, and runs that text. A connection is opened by either full constructor, or later
 * by createConnection or getConnection once the driver, URL, username and password setters have
 * run. Most query and update methods first check that the connection field is not null. A union of
 * conjunctive queries is translated one member at a time by getDirectMappedSqlQuery, with a fresh
 * SymbolTable for each member, and the members are joined with UNION. Statements and result sets
 * handed back to callers stay open in two shared collections until closePendingJDBCObjects or
 * closeConnection closes them.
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
 * @see AbstractDataSourceManager
 */
public class OracleDataSourceManager extends AbstractQuontoBaseDomain implements AbstractDataSourceManager
{
	/**
	 * Null until a full constructor or createConnection assigns it; getConnection reopens it when
	 * it is found closed.
	 */
	private Connection connection = null;
	private String driver;
	/**
	 * Complete JDBC URL passed to DriverManager. Either setJDBCUrl overload sets it, and the
	 * two-argument overload joins the server URL and the database name with a slash.
	 */
	private String url;
	private String username;
	private String password;
	/**
	 * Maps XML type names to Oracle SQL types and converts values. Each of the three constructors
	 * sets it to an OracleDataTypeManager.
	 */
	private AbstractDataTypeManager dataTypeManager;
	
	/**
	 * FROM target of the empty-table queries. Their WHERE 0=1 condition returns no rows while
	 * still giving columns of a real table.
	 */
	private static final String systemTable = "SYS.all_tables";
	/**
	 * getEmptyTable repeats this column once for each wanted output column, and castTo wraps it
	 * when a specific type is needed.
	 */
	private static final String systemTableField = "table_name";
	/**
	 * Reads the names of the views in the ALL_VIEWS dictionary; getListOfActiveViews runs it
	 * through executeQuery.
	 */
	private static final String getViewsName = "SELECT VIEW_NAME FROM SYS.ALL_VIEWS";
	
	/**
	 * These hold the objects that executeQuery, runQuery, getEmptyResultSet and createStatement
	 * hand back open. They stay here until closePendingJDBCObjects closes and clears them.
	 */
	private Collection<Statement> statements = new HashSet<Statement>();
	private Collection<ResultSet> resultSets = new HashSet<ResultSet>();
	
	/**
	 * Static, so every instance shares it; each full constructor and setDomainFactory overwrites
	 * it.
	 */
	private static IDomainFactory domainFactory;
	
	/**
	 * UNION drops duplicate rows across the members of a union; UNION ALL below keeps them.
	 */
	private static final String sqlUCQappendWithoutDuplicates = " UNION ";
	/**
	 * DISTINCT drops duplicate rows inside a single conjunctive query.
	 */
	private static final String sqlCQappendWithoutDuplicates = "SELECT DISTINCT ";
	
	private static final String sqlUCQappendWithDuplicates = " UNION ALL ";
	private static final String sqlCQappendWithDuplicates = "SELECT ";
	
	
	/**
	 * Prefixes used by every SQL builder in this class. Duplicates are therefore removed both
	 * inside each conjunctive query and across the union.
	 */
	private static final String sqlUCQappend = sqlUCQappendWithoutDuplicates;
	private static final String sqlCQappend = sqlCQappendWithoutDuplicates;

	// definition JDBC Connection Parameters:
	private boolean  JDBC_AUTOCOMMIT=true;
	/**
	 * Number of rows the driver fetches per round trip, applied only to statements from
	 * executeQuery and createStatement; setFetchSize changes it.
	 */
	private int JDBC_FETCHSIZE=100;
	/**
	 * Used only by executeQuery and createStatement. runQuery, executeUpdate, getEmptyResultSet
	 * and the view methods always ask for TYPE_SCROLL_INSENSITIVE instead.
	 */
	private int JDBC_RESULTSETTYPE=ResultSet.TYPE_SCROLL_SENSITIVE;
	private int JDBC_RESULTSETCONCUR=ResultSet.CONCUR_READ_ONLY;

	/** 
	 * @see AbstractDataSourceManager#getConnection()
	 */
	public Connection getConnection() throws DataLevelSQLError,ClassNotFoundException {
	    // Calls createConnection when there is no connection or it has been closed, so the caller
	    // receives an open one. The isClosed check can itself throw, and that failure is reported
	    // as a DataLevelSQLError.
	    try {
		if (connection == null || connection.isClosed())
		    createConnection();
	    }
	    catch (SQLException sqlex) {
		throw new DataLevelSQLError("Cannot check the connection: "+sqlex.getMessage());
	    }
	    return connection;
	}
	
	/**
	 * Creates a new Oracle data source manager without connection.
	 * Please remember to set the JDBC connection before using any functionality!
	 */
	public OracleDataSourceManager()
	{
		// Leaves the connection, driver, URL and credentials unset and does not assign the static
		// domain factory. The setters and createConnection must run before any query method is
		// used.
		dataTypeManager = new OracleDataTypeManager();
	}
	
	/**
	 * Creates a new Oracle data source manager with the specified connection.
	 * @param df the domain factory
	 * @param driver the JDBC driver class name
	 * @param url_no_db the URL of the database server, without database name
	 * @param dbname the name of the database you want to connect to
	 * @param user the username
	 * @param password the password 
	 * @throws SQLException If a connection error occurs.
	 * @throws ClassNotFoundException If a jdbc driver error occurs.
	 * @throws DataLevelConfigurationException if the URL or the database name is empty
	 */
	public OracleDataSourceManager(IDomainFactory df, String driver, String url_no_db, String dbname, String user, String password) throws SQLException, ClassNotFoundException, DataLevelConfigurationException
	{
		super(df);
		
		// Replaces the factory for all instances, not just this one.
		domainFactory = df;
		
		// Create the connection
		Class.forName(driver);
		// The driver class has already been loaded at this point, so a missing class has thrown
		// ClassNotFoundException before any connection field is set.
		this.driver = driver;
		// Joins the two parts, so "host/" with "db" and "host" with "db" both give "host/db". An
		// empty or null part throws before any connection attempt.
		setJDBCUrl(url_no_db,dbname);
		
		this.username = user;
		this.password = password;
		
		dataTypeManager = new OracleDataTypeManager();
		
		// Connects right away using the joined url field. An unreachable server therefore makes
		// the constructor fail with a raw SQLException.
		connection = DriverManager.getConnection(url,user,password);
	}
	
	/**
	 * Creates a new Oracle data source manager with the specified connection.
	 * @param df the domain factory
	 * @param driver the JDBC driver class name
	 * @param url the URL of the database you want to connect to, with database name appended (provide separator)
	 * @param user the username
	 * @param password the password 
	 * @throws SQLException If a connection error occurs.
	 * @throws ClassNotFoundException If a JDBC driver error occurs.
	 * @throws DataLevelConfigurationException if the URL is empty
	 */
	public OracleDataSourceManager(IDomainFactory df, String driver, String url, String user, String password) throws SQLException, ClassNotFoundException, DataLevelConfigurationException
	{
		super(df);
		
		domainFactory = df;
		
		// Create the connection
		Class.forName(driver);
		this.driver = driver;
		// Validates and stores the URL. The connect call below reads the same non-empty parameter.
		setJDBCUrl(url);
		
		this.username = user;
		this.password = password;
		
		dataTypeManager = new OracleDataTypeManager();
		
		// Connects right away. Failures come out as SQLException here, whereas createConnection
		// wraps them in DataLevelSQLError.
		connection = DriverManager.getConnection(url,user,password);
	}
	
	/**
	 * @see AbstractDataSourceManager#getDataTypeManager()
	 */
	public AbstractDataTypeManager getDataTypeManager() 
	{
		return this.dataTypeManager;
	}
	
	/**
	 * @see AbstractDataSourceManager#setDomainFactory(IDomainFactory)
	 */
	public void setDomainFactory(IDomainFactory df) 
	{ 
		// The field is static, so this changes the factory for every instance.
		domainFactory = df; 
	}

	/** 
	 * @see AbstractDataSourceManager#quoteString(String)
	 */
	public String quoteString(String inputString)
	{
		// Returns a double-quoted identifier and doubles any embedded double quote, so my"tab
		// becomes "my""tab".
		return new StringBuilder("\"").append(inputString.replace("\"","\"\"")).append("\"").toString();
	}
	
	/**
	 * @see AbstractDataSourceManager#createConnection()
	 */
	public void createConnection() throws DataLevelSQLError, ClassNotFoundException
	{
		try {
			// Loads the driver class again on each call, then connects with the stored url,
			// username and password, so those must be set first. The new connection replaces
			// whatever the field held.
			Class.forName(driver);
			connection = DriverManager.getConnection(url,username,password);
		}
		catch (SQLException sqlex) {
			// Every connection failure surfaces with this message followed by the driver's own.
			throw new DataLevelSQLError("You have to create a new database through Oracle Database Configuration Assistant: "+sqlex.getMessage());
		}
	}
	
	/**
	 * @see AbstractDataSourceManager#getEmptyTable(int)
	 */
	public String getEmptyTable(int arity)
	{
		// query over the system table that always returns an empty table with the given arity
		String attributes = "";
		// Lists the same column once per position with commas in between. For example, arity 2
		// gives SELECT table_name,table_name FROM SYS.all_tables WHERE 0=1.
		for (int i=0;i<arity;i++)
		{
		    attributes += systemTableField;
			if (i!=arity-1)
			    attributes+=",";
		}
		
		return new StringBuilder("SELECT ").append(attributes).append(" FROM ").append(getSystemTable()).append(" WHERE 0=1").toString();		
	}
	
	/**
	 * @see AbstractDataSourceManager#getJDBCDriver()
	 */
	public String getJDBCDriver() 
	{
		return driver;
	}
	
	/**
	 * @see AbstractDataSourceManager#getJDBCUrl()
	 */
	public String getJDBCUrl() 
	{
		return url;
	}
	
	/**
	 * @see AbstractDataSourceManager#getJDBCUsername()
	 */
	public String getJDBCUsername() 
	{
		return username;
	}
	
	/**
	 * @see AbstractDataSourceManager#getJDBCPassword()
	 */
	public String getJDBCPassword() 
	{
		return password;
	}
	
	/**
	 * @see AbstractDataSourceManager#escapeQuotes(String)
	 */
	public String escapeQuotes(String text)
	{
		// Doubles single quotes for use inside an SQL string literal, so it's becomes it''s.
		// Callers add the surrounding quotes themselves.
		return text.replace("'","''");
	}
	
	/**
	 * @see AbstractDataSourceManager#executeQuery(String)
	 */
	public ResultSet executeQuery(String sql) throws DataLevelConfigurationException, DataLevelSQLError
	{
		if (connection != null)
		{
			Statement stmt = null;
			try {
				// The configurable autocommit, result set type, concurrency and fetch size are
				// applied again before every query, so calls to the setters affect later queries.
				connection.setAutoCommit(JDBC_AUTOCOMMIT);
				stmt = connection.createStatement(JDBC_RESULTSETTYPE,JDBC_RESULTSETCONCUR);
				stmt.setFetchSize(JDBC_FETCHSIZE);
				ResultSet rs = stmt.executeQuery(sql);
				
				// The statement stays open because closing it would also close the returned result
				// set. Both are tracked so that closePendingJDBCObjects can release them later.
				statements.add(stmt);
				resultSets.add(rs);
				return rs;
			}
			catch (SQLException sqlex) {
				sqlex.printStackTrace();				
				// On failure no result set escapes, so the statement is closed at once; the error
				// message carries the SQL text.
				closeQuietly(stmt);
				throw new DataLevelSQLError("Data Level SQL Error executing query <"+sql+">: "+sqlex.getMessage()); 
			}	
		}
		else
			throw new DataLevelConfigurationException("Data Level Configuration Error executing query <"+sql+">: The JDBC connection to the data level is not available!"); 
	}
	
	/**
	 * @see AbstractDataSourceManager#executeUpdate(String)
	 */
	public int executeUpdate(String sql) throws  DataLevelSQLError, DataLevelConfigurationException
	{
		if (connection!=null)
		{
			Statement stmt = null;
			try {
				stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				
				// Returns the row count reported by the driver. The statement is closed
				// immediately because nothing returned depends on it.
				int res = stmt.executeUpdate(sql);
				stmt.close();
				return res;
			}
			catch (SQLException sqlex) {
				sqlex.printStackTrace();				
				closeQuietly(stmt);
				throw new DataLevelSQLError("Data Level SQL Error executing update query <"+sql+">: "+sqlex.getMessage()); 
			}
		}
		else
			throw new DataLevelConfigurationException("Data Level Configuration Error executing update query <"+sql+">: The JDBC connection to the data level is not available!"); 
	}
	
	/**
	 * @see AbstractDataSourceManager#getInsertStatement(String, String[], String[], boolean[])
	 */
	public String getInsertStatement(String table, String[] cols, String[] values, boolean[] quote) throws DataLevelSQLError
	{
		// Checks run in this order: values and quote must be non-empty; cols, when given, must be
		// non-empty and match values in length; and quote must match values in length.
		if (values==null || values.length==0)
			throw new DataLevelSQLError("Cannot create insert statement for table "+table+": the values array cannot be empty!");
		if (quote==null || quote.length==0)
			throw new DataLevelSQLError("Cannot create insert statement for table "+table+": the quotation array cannot be empty!");
		
		if (cols!=null) {
			if (cols.length==0)
				throw new DataLevelSQLError("Cannot create insert statement for table "+table+": columns number cannot be empty! (use null instead)");
			else 
				if (cols.length!=values.length)
					throw new DataLevelSQLError("Cannot create insert statement for table "+table+": columns number does not fit with values number!");
		}
		
		if (values.length!=quote.length)
			throw new DataLevelSQLError("Cannot create insert statement for table "+table+": values number does not fit with quotes information!");
		
		// Table and column names are inserted exactly as given, without quoting or escaping.
		String insert = "INSERT INTO "+table;
		
		// The column list is optional; with null cols the VALUES list follows the table's own
		// column order.
		if (cols!=null) {
			insert += "(";
			insert += cols[0];
			for (int i=1; i<cols.length; i++) 
				insert += (", "+cols[i]);
			insert+=")";
		}
		
		insert+=" VALUES (";
		// A value is wrapped in single quotes and escaped only when its quote flag is set. For
		// example, values {"a'b","3"} with flags {true,false} give ('a''b', 3).
		insert += (quote[0]?"'":"") + (quote[0]?escapeQuotes(values[0]):values[0]) + (quote[0]?"'":"");
		for (int i=1; i<values.length; i++) 
			insert += (", "+(quote[i]?"'":"") + (quote[i]?escapeQuotes(values[i]):values[i]) + (quote[i]?"'":""));
		insert+=");";
		return insert; 
	}
	
	/** 
	 * @see AbstractDataSourceManager#getEmptyResultSet(IUnionOfConjunctiveQueries)
	 */
	public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError
	{
		try {
			// Selects every column of the system table under a false condition, so the result has
			// no rows whatever the union's head is; ucq is used only in the error message. This
			// method does not test the connection itself, and runQuery calls it only after doing
			// so.
			Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = stmt.executeQuery("select * from "+getSystemTable()+" where 0 = 1");
			
			statements.add(stmt);
			resultSets.add(rs);
			return rs;
		}
		catch (SQLException sqlex) {
			sqlex.printStackTrace();				
			throw new DataLevelSQLError("Data Level SQL Error evaluating query <"+ucq+">: "+sqlex.getMessage()); 
		}	
	}
	
	/** 
	 * @see AbstractDataSourceManager#runQuery(IUnionOfConjunctiveQueries)
	 */
	public ResultSet runQuery(IUnionOfConjunctiveQueries ucq) throws DataLevelConfigurationException, DataLevelSQLError
	{
		if (connection!=null)
		{
			// An empty union has no SQL translation, so it is answered with an empty result set
			// instead.
			if (ucq.getConjunctiveQueries().isEmpty())
				return getEmptyResultSet(ucq);
			else
				try {
					Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
					// Translates the whole union with the unaliased getDirectMappedSqlQuery, so
					// the result columns are the head expressions in head order.
					ResultSet rs = stmt.executeQuery(getDirectMappedSqlQuery(ucq));
					
					statements.add(stmt);
					resultSets.add(rs);
					return rs;
				}
				catch (SQLException sqlex) {
					sqlex.printStackTrace();				
					throw new DataLevelSQLError("Data Level SQL Error evaluating query <"+ucq+">: "+sqlex.getMessage()); 
				}	
		}
		else
			throw new DataLevelConfigurationException("Data Level Configuration Error evaluating query <"+ucq+">: The JDBC connection to the data level is not available!"); 
	}
	
	/**
	 * @see AbstractDataSourceManager#getSQLColumnNames(String)
	 */
	public Collection<String> getSQLColumnNames(String sql) throws DataLevelConfigurationException, DataLevelSQLError
	{
		if (connection!=null)
		{
			try {
			    // A set, so columns with the same name are counted once and the column order is
			    // not kept.
			    Collection<String> names = new HashSet<String>();
				
				// Prepares the SQL without running it and reads the column names from its
				// metadata. The finally block closes the statement even when reading the metadata
				// fails.
				PreparedStatement stmt = connection.prepareStatement(sql);
				try {
					ResultSetMetaData rsmd = stmt.getMetaData();
				
					int cols = rsmd.getColumnCount();
					// JDBC numbers columns from 1, hence i+1.
					for (int i=0;i<cols;i++)
						names.add(rsmd.getColumnName(i+1));
				} finally {
					stmt.close();
				}
				return names;
			}
			catch (SQLException sqlex) {
				sqlex.printStackTrace();				
				throw new DataLevelSQLError("Data Level SQL Error in getting column names for query <"+sql+">: "+sqlex.getMessage()); 
			}
		}
		else
			throw new DataLevelConfigurationException("Data Level SQL Error in getting column names for query <"+sql+">: The JDBC connection to the data level is not available!"); 
	}
	
	/** 
	 * @see AbstractDataSourceManager#dropView(String)
	 */
	public int dropView(String name) throws  DataLevelConfigurationException, DataLevelSQLError
	{
		if (connection!=null)
		{
			Statement stmt = null;
			try {
				stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
				// The view name is used unquoted.
				String drop = "DROP VIEW "+name;
				int res = stmt.executeUpdate(drop);
				stmt.close();
				return res;
			}
			catch (SQLException sqlex) {
				sqlex.printStackTrace();				
				closeQuietly(stmt);
				throw new DataLevelSQLError("Data Level SQL Error in dropping view <"+name+"> : "+sqlex.getMessage()); 
			}
		}
		else
			throw new DataLevelConfigurationException("Data Level Configuration Error in dropping view <"+name+"> : The connection to the data level is not available!"); 
	}
	
	/**
	 * @see AbstractDataSourceManager#createView(String, String)
	 */
	public int createView(String name, String body) throws  DataLevelConfigurationException, DataLevelSQLError
	{
		if (connection!=null)
		{
			Statement stmt = null;
			try {
				stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// Builds CREATE VIEW header AS body and prints it to standard output before
				// running it.
				String create = getCreateViewStatement(name,body);
				System.out.println("==> "+create);
				int res = stmt.executeUpdate(create);
				stmt.close();
				return res;
			}
			catch (SQLException sqlex) {
				sqlex.printStackTrace();				
				closeQuietly(stmt);
				throw new DataLevelSQLError("Data Level Configuration Error in creating view <"+name+"> : "+sqlex.getMessage()); 
			}
		}
		else
			throw new DataLevelConfigurationException("Data Level Configuration Error in creating view <"+name+"> :The connection to the data level is not available!"); 
	}
	
	/** 
	 * @see AbstractDataSourceManager#createFunctorConcatStatement(String, String[])
	 */
	public String createFunctorConcatStatement(String functor, String[] sqlVariables) 
	{
		
		// Builds an SQL expression that yields the text functor(v1,v2,...) from column values by
		// nesting two-argument CONCAT calls. With no variables it returns functor followed by ()
		// as plain text.
		int stringLength=sqlVariables.length;
		
		// Check the length
		if (stringLength==0)
			return functor+"()";
		
		int numberOfComma=sqlVariables.length-1;
		// Holds the opening literal, each variable, one comma literal between each pair of
		// variables, and the closing literal. So n variables need 2n+1 slots, for example 5 slots
		// for two variables.
		String[] completeArray=new String[stringLength+2+numberOfComma];
		
		// Fill up the completeArray
		completeArray[0]="'"+functor+"('";
		// Variables go to the odd slots and a comma literal goes into the slot after each one
		// except the last. For functor f with x,y this gives 'f(', x, ',', y, ')'; with only x it
		// gives 'f(', x, ')'.
		for (int i=0; i<stringLength*2; i=i+2){
			completeArray[i+1]=sqlVariables[i/2];
			if (i<(stringLength*2)-2){
				completeArray[i+2]="','";
			}
		}
		completeArray[completeArray.length-1]="')'";
		
		// Nests from the left end. For example, parts a,b,c give CONCAT(a,CONCAT(b,c)).
		return concat(completeArray,0);
		
	}
	
	/**
	 * Auxiliary method to recursively build the CONCAT clause. 
	 * @param array an array of Strings. 
	 * @param i the current index.
	 * @return a CONCAT clause.
	 */
	private String concat(String[] array, int i) {
		int length = array.length;
		
		// An index outside 0..length-2, which includes any array with fewer than two entries,
		// gives null. The last two entries form the innermost CONCAT.
		if (i < 0 || i > length-2){
			return null;
		}  
		else if (i == length-2){
			return "CONCAT(" + array[i] + "," + array[i+1] + ")";
		} 
		else {    
			return "CONCAT(" + array[i] +"," + concat(array, i+1) + ")";
		}
	}
	
	/**
	 * @see AbstractDataSourceManager#createUnionDistinct(Set<String>)
	 */
	public String createUnionDistinct(Set<String> bodies) 
	{
	    	// Returns null when there are no bodies.
	    	if (bodies.isEmpty())
		    return null;
		
		StringBuffer buffer = new StringBuffer();
		
		for (String body : bodies) {
			// Removes one trailing semicolon so that it does not end up inside the parentheses.
			if (body.charAt(body.length() - 1) == ';'){
				body = body.substring(0,body.length() -1);
			}
			body = "(".concat(body.concat(")"));
			buffer.append(body+sqlUCQappend);
		}
		
		String ret = buffer.toString();
		
		// Each body is followed by the union keyword and the last one is cut off, so {A, B} gives
		// (A) UNION (B). Member order follows the set's iteration order.
		ret = ret.substring(0,ret.length()-sqlUCQappend.length());
		
		return ret;
	}
	
	/**
	 * Gets the create view clause.
	 * Format: CREATE VIEW viewNameWithBindings AS viewBody
	 * @param viewHeader the viewHeader.
	 * @param viewBody the viewBody.
	 * @return the statement to create the view.
	 */
	public String getCreateViewStatement(String viewHeader, String viewBody) 
	{
		return "CREATE VIEW "+viewHeader+" AS "+viewBody;
	}
	

	/**
	 * @see AbstractDataSourceManager#setJDBCDriver(String)
	 */
	public void setJDBCDriver(String driver) throws DataLevelConfigurationException 
	{
		if (driver!=null && !driver.equals(""))
			this.driver = driver;
		else
			throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
	}
	
	/**
	 * @see AbstractDataSourceManager#setJDBCPassword(String)
	 */
	public void setJDBCPassword(String password) throws DataLevelConfigurationException
	{
		if (password==null)
			throw new DataLevelConfigurationException("JDBC password cannot be null!");
		this.password = password;
	}
	
	/**
	 * @see AbstractDataSourceManager#setJDBCUrl(String,String)
	 */
	public void setJDBCUrl(String url_no_db,String dbname) throws DataLevelConfigurationException 
	{
		// Both parts must be non-empty. A slash is inserted only when the server URL does not
		// already end with one.
		if (url_no_db==null || url_no_db.equals("") || dbname==null || dbname.equals(""))
			throw new DataLevelConfigurationException("JDBC URL cannot be empty!");
		if (url_no_db.endsWith("/"))
			url=url_no_db+dbname;
		else
			url=url_no_db+"/"+dbname;
	}

	/**
	 * @see AbstractDataSourceManager#setJDBCUrl(String)
	 */
	public void setJDBCUrl(String url) throws DataLevelConfigurationException 
	{
		if (url!=null && !url.equals(""))
			this.url = url;
		else
			throw new DataLevelConfigurationException("JDBC URL cannot be empty!");
	}
	
	/**
	 * @see AbstractDataSourceManager#getSchemaDbName()
	 */
	public String getSchemaDbName() throws SQLException
	{
		  // Returns the connection's catalog, or null when there is no connection.
		  if (connection != null)
		    return connection.getCatalog();
		
		  return null;
	}
	
	
	/**
	 * @see AbstractDataSourceManager#setJDBCUsername(String)
	 */
	public void setJDBCUsername(String username) throws DataLevelConfigurationException 
	{
		if (username!=null && !username.equals(""))
			this.username = username;
		else
			throw new DataLevelConfigurationException("JDBC username cannot be empty!");
	}

	/**
	 * @see Object#toString()
	 */
	public String toString()
	{
		String desc = " --- Data Source Manager ---";
		desc+="\nClass:    "+this.getClass().getName();
		desc+="\nDriver:   "+getJDBCDriver();
		desc+="\nUrl:      "+getJDBCUrl();
		desc+="\nUsername: "+getJDBCUsername();
		// The password is always printed as asterisks, never as its value.
		desc+="\nPassword: ********";
		return desc;
	}

	/**
	 * @see AbstractDataSourceManager#createDatabase(String)
	 */
	public void createDatabase(String dbName)	throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException
	{
   		throw new UnsupportedOperationException("This operation isn't supported in Oracle: you must instanciate the database manually or by Oracle DBCA");
	}

	/**
	 * @see AbstractDataSourceManager#getDirectMappedSetTableCreationStatement(ISet,String)
	 */
	public String getDirectMappedSetTableCreationStatement(ISet gen, String valueSetTypes)
	{
	    // Each atomic set has its own table. A concept has one object column, a role two, a value
	    // set one value column, a concept attribute an object and a value column, and a role
	    // attribute two objects and a value. For example, role R gives CREATE TABLE R (term1 T,
	    // term2 T, PRIMARY KEY(term1, term2)).
	    String sqlStr="CREATE TABLE ";
	    // The object type's SQL type is used for every individual column; valueSetTypes supplies
	    // the SQL type for value columns.
	    String sqlObjectType= getDataTypeManager().xmlToSQLTypes("Object");
	    if (gen instanceof AtomicConcept){
		AtomicConcept atomicConc = (AtomicConcept)gen;
		// every table gets a primary key over all of its term columns
		sqlStr+=atomicConc.getName()+" (term "+sqlObjectType+", PRIMARY KEY("+"term))";
	    }
	    else if (gen instanceof ExistentialRole){
		ExistentialRole exRole= (ExistentialRole)gen;
		// Derived and negated forms delegate to the atomic set they are built on, so each yields
		// that set's CREATE TABLE. For example, the negation of concept A yields A's table.
		sqlStr=getDirectMappedSetTableCreationStatement(exRole.getBasicRole(),valueSetTypes);
		}
	    else if (gen instanceof ConceptAttributeDomain){
		ConceptAttributeDomain CADom = (ConceptAttributeDomain)gen;
		sqlStr= getDirectMappedSetTableCreationStatement(CADom.getConceptAttribute(),valueSetTypes);
	    }
	    else if (gen instanceof NegatedBasicConcept) {
		NegatedBasicConcept negConc = (NegatedBasicConcept)gen;
		sqlStr= getDirectMappedSetTableCreationStatement(negConc.getNegatedConcept(),valueSetTypes);
	    }
	    else if (gen instanceof AtomicRole){
		AtomicRole atomicRole = (AtomicRole)gen;
		sqlStr+=atomicRole.getName()+" (term1 "+sqlObjectType+", term2 "+sqlObjectType+", "+"PRIMARY KEY(term1, term2))";
	    }
	    else if (gen instanceof RoleAttributeDomain){
		RoleAttributeDomain RADom = (RoleAttributeDomain)gen;
		sqlStr=getDirectMappedSetTableCreationStatement(RADom.getRoleAttribute(),valueSetTypes);
	    }
	    
	    else if (gen instanceof NegatedBasicRole){
		NegatedBasicRole negRole = (NegatedBasicRole)gen;
		sqlStr=getDirectMappedSetTableCreationStatement(negRole.getNegatedRole(),valueSetTypes);
	    }
	    
	    else if (gen instanceof AtomicValueSet) {
		AtomicValueSet atomicV = (AtomicValueSet)gen;
		String sqlVType= getDataTypeManager().xmlToSQLTypes(valueSetTypes);
		sqlStr+=atomicV.getName()+" (term "+sqlVType+", PRIMARY KEY(term))";
	    }
	    
	    else if (gen instanceof ConceptAttributeRange){
		ConceptAttributeRange CARange=(ConceptAttributeRange)gen;
		sqlStr=getDirectMappedSetTableCreationStatement(CARange.getConceptAttribute(),valueSetTypes);
	    }
	    else if (gen instanceof  RoleAttributeRange) {
		RoleAttributeRange RARange=(RoleAttributeRange)gen;
		sqlStr=getDirectMappedSetTableCreationStatement(RARange.getRoleAttribute(),valueSetTypes);
	    }
	    
	    else if (gen instanceof NegatedBasicValueSet){
		NegatedBasicValueSet negV = (NegatedBasicValueSet)gen;
		sqlStr=getDirectMappedSetTableCreationStatement(negV.getNegatedValueSet(),valueSetTypes);
	    }
	    
	    else if (gen instanceof ConceptAttribute){
		ConceptAttribute concAttr = (ConceptAttribute)gen;
		String sqlVType= getDataTypeManager().xmlToSQLTypes(valueSetTypes);
		sqlStr+=concAttr.getName()+" (term1 "+sqlObjectType+", term2 "+sqlVType+", "+"PRIMARY KEY(term1, term2))";
	    }
	    
	    else if (gen instanceof NegatedConceptAttribute){
		NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute)gen;
		sqlStr=getDirectMappedSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(),valueSetTypes);
	    }
	    else if (gen instanceof RoleAttribute){
		RoleAttribute roleAttr = (RoleAttribute)gen;
		String sqlVType= getDataTypeManager().xmlToSQLTypes(valueSetTypes);
		sqlStr+=roleAttr.getName()+" (term1 "+sqlObjectType+", term2 "+sqlObjectType+", term3 "+sqlVType+", "+"PRIMARY KEY(term1, term2, term3))";
	    }
	    else {
		// Any type not matched above is cast to NegatedRoleAttribute, so any other type ends in a
		// ClassCastException here.
		NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
		sqlStr=getDirectMappedSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(),valueSetTypes);
	    }
	    
	    return sqlStr;
	    
	}
	/**
	 * @see AbstractDataSourceManager#getDeleteAllFromTableStatement(String)
	 */
	
	public String getDeleteAllFromTableStatement(String tableName)
	{
	    return "DELETE FROM "+tableName;
	}
	
	public void closeConnection() throws DataLevelSQLError {
	  try {
	    // Tracked result sets and statements are closed first. If that step throws, the connection
	    // itself is left open.
	    closePendingJDBCObjects();
	    connection.close();
	  }
	  catch (SQLException ex) {
	    throw new DataLevelSQLError("Cannot close the connection: "+ex.getMessage());
	  }
	}

	public void closePendingJDBCObjects() throws DataLevelSQLError {
	  // Result sets are closed before statements. A failure does not stop the others from closing;
	  // the first one is thrown once both sets are cleared.
	  DataLevelSQLError error = null;
	  // Result sets are closed first because closing a statement would close its result set
	  // anyway.
	  for (ResultSet rs : resultSets) {
	    try {
	      rs.close();
	    }
	    catch (SQLException e) {
	      if (error == null) error = new DataLevelSQLError("Cannot close JDBC result set: "+e.getMessage());
	    }
	  }
	  resultSets.clear();
	  for (Statement stmt : statements) {
	    try {
	      stmt.close();
	    }
	    catch (SQLException e) {
	      if (error == null) error = new DataLevelSQLError("Cannot close JDBC statement: "+e.getMessage());
	    }
	  }
	  statements.clear();
	  if (error != null) throw error;
	}
	
	/**
	 * @see AbstractDataSourceManager#destroyDatabase(String)
	 */
	public void destroyDatabase(String dbName) throws SQLException, DataLevelConfigurationException
	{
	    throw new UnsupportedOperationException("This operation isn't supported in Oracle: you must delete the database manually or by Oracle DBCA");
	}
	
	/**
	 * @see AbstractDataSourceManager#getListOfActiveViews()
	 */
	public Set<String> getListOfActiveViews() throws SQLException, DataLevelConfigurationException, DataLevelSQLError
	{
		if (connection != null){
			Set<String> setOfActiveViews = new HashSet<String>();
			// Goes through executeQuery, so this statement and result set join the tracked
			// collections. Names are lower-cased, so MY_VIEW becomes my_view. With no connection
			// the method returns null rather than an empty set.
			ResultSet rs = executeQuery(getViewsName);
            while (rs.next()) {
                String viewName = rs.getString(1).toLowerCase();
                setOfActiveViews.add(viewName);
            }
            return setOfActiveViews;
		}
		return null;
	}
	
	/**
	 * @see AbstractDataSourceManager#getEmptyTable(IUnionOfConjunctiveQueries, String[], IOntology)
	 */
	public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException
	{
		if (ucq.getConjunctiveQueries().isEmpty())
			throw new QuontoPreconditionException("Cannot establish the original head types without no conjunctive queries");
		
		// Only the first conjunctive query's head types are read, and there must be one alias per
		// head position.
		String[] headType = ucq.getConjunctiveQueries().iterator().next().getHeadTypesConfiguration(ontology);
		
		if (headType.length != aliasTerms.length)
			throw new QuontoPreconditionException("The number of aliases is different from the number of terms in the head of the UCQ");
		
		int arity = aliasTerms.length;
		String attributes = "";
		for (int i=0; i<arity; i++)
		{
			
			// Each column is the system column cast to the head type under its alias. For example,
			// aliases x,y give CAST(table_name AS T1) AS x,CAST(table_name AS T2) AS y, where T1
			// and T2 come from the data type manager.
			attributes += castTo(systemTableField,headType[i]) + " AS " + aliasTerms[i];
			if (i!=arity-1)
				attributes+=",";
		}
		
		return "SELECT "+attributes+ " FROM "+getSystemTable()+" WHERE 0=1"; 
	}
	
	/**
	 * Cast the record name to a specific type.
	 * EXAMPLE: "CAST(name AS type)".
	 * @param value the column.
	 * @param xmlType the type.
	 * @return the CAST string
	 */
	private String castTo(String value,String xmlType)
	{
		return "CAST("+value+" AS "+getDataTypeManager().xmlToSQLTypes(xmlType)+")";
	}
	
	
	/**
	 * @see AbstractDataSourceManager#getDropTableStatement(String)
	 */
	public String getDropTableStatement(String tableName)
	{
		// The tables are created unquoted, which Oracle folds to upper case.
		return "DROP TABLE "+quoteString(tableName.toUpperCase(java.util.Locale.ROOT));
	}
	
	/**
	 * Escapes single quotes in a value placed inside an SQL string literal; null is kept as is.
	 */
	private String escapeValue(String value)
	{
		return value==null ? null : escapeQuotes(value);
	}
	
	/**
	 * Closes a statement if present, ignoring any error from closing it.
	 */
	private static void closeQuietly(Statement stmt)
	{
		if (stmt==null)
			return;
		try {
			stmt.close();
		}
		catch (SQLException ignored) {
		}
	}
	
	/**
	 * @see AbstractDataSourceManager#addDirectMappingMembershipAssertion(IAtomicSet, String[], String)
	 */
	public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] values, String types) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError
	{
		// Builds one INSERT into the set's own table, picked by the set's type and checked against
		// the number of values: concept 1, role 2, concept attribute 2, role attribute 3.
		if (connection!=null) 
		{
			String insert = null;  
			// The table name is the set's name, which matches the tables built by
			// getDirectMappedSetTableCreationStatement.
			String mappedTableName = set.getName();
			
			// unary?
			if (set instanceof AtomicConcept)
			{
				if (values.length!=1)
					throw new QuontoPreconditionException("Error adding atomic concept membership assertion: unary sets must have exactly one value! " +
							"(found "+values.length+" values)");
 
				AtomicConcept concept = (AtomicConcept) set;
				// Object values are always quoted and escaped, so concept A with x gives INSERT
				// INTO A(term) VALUES ('x').
				insert = "INSERT INTO "+mappedTableName+"(term) VALUES ("+"'"+escapeValue(values[0])+"'"+")";
			}
			
			// binary?
			if (set instanceof AtomicRole)
			{
				if (values.length!=2)
					throw new QuontoPreconditionException("Error adding atomic role membership assertion: binary sets must have exactly two values! " +
							"(found "+values.length+" values)");
				
				AtomicRole role = (AtomicRole) set;
				insert = "INSERT INTO "+mappedTableName+"(term1,term2) VALUES ("+
				         "'"+escapeValue(values[0])+"','"+escapeValue(values[1])+"'"+")";				 
			}
			if ((set instanceof ConceptAttribute)){
				if (values.length!=2)
					throw new QuontoPreconditionException("Error adding concept attribute membership assertion: binary sets must have exactly two values! " +
							"(found "+values.length+" values)");	
				
				ConceptAttribute ca = (ConceptAttribute)set;
				getDomainFactory().getConceptAttributeRange(ca);
				 String type = types;

				 // convert values
				 String convertedValue = getDataTypeManager().convert(values[1],type);
				 	insert = "INSERT INTO "+mappedTableName+"(term1,term2) VALUES ('"+escapeValue(values[0])+"',";
				 	
				 	// add value
				 	if(AbstractDataTypeManager.isXmlStringDatatype(type))
					   insert = insert.concat("'"+escapeValue(convertedValue)+"')");
				 	else
				 	   insert = insert.concat(convertedValue+")");
				 	}
				 	
				if ((set instanceof RoleAttribute)){
					if (values.length!=3)
						throw new QuontoPreconditionException("Error adding role attribute membership assertion: ternary sets must have exactly three values! " +
								"(found "+values.length+" values)");
					
					
					RoleAttribute ra = (RoleAttribute)set;
					getDomainFactory().getRoleAttributeRange(ra);
					String type = types;
					// convert values
					String convertedValue = getDataTypeManager().convert(values[2],type);
					insert ="INSERT INTO "+mappedTableName+"(term1,term2,term3) VALUES ('"+escapeValue(values[0])+"','"+escapeValue(values[1])+"',";
				 	
				 	// add value
					if(AbstractDataTypeManager.isXmlStringDatatype(type))
					   insert = insert.concat("'"+escapeValue(convertedValue)+"')");
				 	else
					   insert = insert.concat(convertedValue+")");
				}
			
			// Value sets are rejected with UnsupportedOperationException, and only after the
			// checks above have run.
			if (set instanceof AtomicValueSet)
				throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
			
			// Any other set type leaves insert null and is rejected before the database is
			// touched.
			if (insert==null)
				throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
			Statement stmt = null;
			try {
				// Uses a default statement and returns the count of inserted rows; the statement
				// is closed on both success and failure.
				stmt = connection.createStatement();
				int res = stmt.executeUpdate(insert);
				stmt.close();
				return res;
			}
			catch (SQLException e) {
				closeQuietly(stmt);
				throw new DataLevelSQLError(e.getMessage());
			}
		}
		else throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for "+set.getName()+": the JDBC connection is not available!");
	}
	
	
	public String getSystemTable() {
	    return systemTable;
	}

	
	public String getDirectMappedSqlQueryForCountStar(IUnionOfConjunctiveQueries ucq) {
	    String distinctOrAll="SELECT ";
	    String normalSqlQuery=getDirectMappedSqlQuery(ucq);
	    // Wraps the whole union as a subquery, so a union q gives SELECT  COUNT(*) FROM (q).
	    return distinctOrAll+" COUNT(*) FROM ("+normalSqlQuery+")";
	}
	
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq) {
		StringBuffer buf = new StringBuffer();
		
		Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
		IConjunctiveQuery query;
		// Members are joined by the union keyword on its own line, with none after the last
		// member. An empty union gives an empty string.
		while (i.hasNext()) {
			query = i.next();
			buf.append(getDirectMappedSqlQuery(query));
			if (i.hasNext()) {
				buf.append("\n");
				buf.append(sqlUCQappend);
				buf.append("\n");
			}
		}
		return buf.toString();
		
	}
	
	
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq) {
		// A new symbol table is made for each conjunctive query. The body is translated first, and
		// the same table is then passed to each head term.
		SymbolTable symbolTable = new SymbolTable();
		
		String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);
		ITerm term;
		StringBuffer buf = new StringBuffer();
		
		// Boolean queries use SELECT * without DISTINCT. Any head terms are appended after the
		// star.
		if (cq.isBoolean()) { // SELECT * for boolean queries 

			buf.append("SELECT * ");
			Iterator<ITerm> i = cq.getHead().iterator();
			while (i.hasNext()) {
				term = i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				if (i.hasNext())
					buf.append(", ");
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
		
		// e.g.
		// SELECT DISTINCT a.term, b.term
		// FROM A a, B b
		// WHERE a.term = b.term

		buf.append(sqlCQappend);
		// Lists the head expressions in head order after the DISTINCT prefix.
		Iterator<ITerm> i = cq.getHead().iterator();
		while (i.hasNext()) {
			term = i.next();
			buf.append(term.getDirectMappedSqlExpression(symbolTable));
			if (i.hasNext())
				buf.append(", ");
		}
		buf.append(" ");
		buf.append(fromAndWhereClauses);
		return buf.toString();
	}
	
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms) {
		
		// A null or empty member collection gives an empty string. Otherwise the number of aliases
		// must equal the head size, and every member gets the same aliases.
		if (ucq.getConjunctiveQueries() == null)
			return "";
		
		if (ucq.getConjunctiveQueries().isEmpty())
			return "";
		
		if (aliasTerms.length != ucq.getHead().size())
			throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this union of conjunctive queries");
		
		StringBuffer buf = new StringBuffer();
		
		Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
		IConjunctiveQuery query;
		while (i.hasNext()) {
			query = i.next();
			buf.append(getDirectMappedSqlQuery(query,aliasTerms));
			if (i.hasNext()) {
				buf.append("\n");
				buf.append(sqlUCQappend);
				buf.append("\n");
			}
		}
		return buf.toString();
		
	}
	
	
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq, String[] aliasTerms) {
		
		// The aliases must match this query's arity.
		if (aliasTerms.length != cq.getArity())
			throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this conjunctive query");
		
		SymbolTable symbolTable = new SymbolTable();
		
		String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);
		ITerm term;
		StringBuffer buf = new StringBuffer();
		
		// The boolean form ignores the aliases.
		if (cq.isBoolean()) { // SELECT * for boolean queries 
			
			buf.append("SELECT * ");
			Iterator i = cq.getHead().iterator();
			while (i.hasNext()) {
				term = (ITerm) i.next();
				buf.append(term.getDirectMappedSqlExpression(symbolTable));
				if (i.hasNext())
					buf.append(", ");
			}
			buf.append(" ");
			buf.append(fromAndWhereClauses);
			return buf.toString();
		}
		
		// each head term is selected under its alias, e.g.
		// SELECT DISTINCT a.term as t1, b.term as t2
		// FROM A a, B b
		// WHERE a.term = b.term
		buf.append(sqlCQappend);
		Iterator i = cq.getHead().iterator();
		// cont walks aliasTerms in step with the head, and a null alias is rejected. For example,
		// head (x,y) with aliases {a,b} gives SELECT DISTINCT ex AS a , ey AS b followed by the
		// body.
		int cont = 0;
		while (i.hasNext()) {
			term= (ITerm) i.next();
			buf.append(term.getDirectMappedSqlExpression(symbolTable));
			if (aliasTerms[cont] == null)
				throw new QuontoPreconditionException("The alias terms cannot be null");
			buf.append(" AS "+aliasTerms[cont++]+" ");
			if (i.hasNext())
				buf.append(", ");
				}
		buf.append(" ");
		buf.append(fromAndWhereClauses);
		return buf.toString();
	}
	
	public int getMaxColumnNameLength() throws SQLException, DataLevelSQLError, ClassNotFoundException 
	{       
		// Goes through getConnection, so a closed connection is reopened before the database
		// metadata limit is read.
		return getConnection().getMetaData().getMaxColumnNameLength();
	}

    public void setAutoCommit(boolean b) {
      // These four setters affect only later executeQuery and createStatement calls, not
      // statements that already exist.
      JDBC_AUTOCOMMIT=b;
    }

    public void setFetchSize(int size) {
      JDBC_FETCHSIZE=size;
    }

    public void setResultSetConcur(int concure) {
      JDBC_RESULTSETCONCUR=concure;
    }

    public void setResultSetType(int type) {
      JDBC_RESULTSETTYPE=type;
    }

    public void sendCommit() throws SQLException {
	// Commits on the current connection. It matters after autocommit has been set false and then
	// applied by a later executeQuery or createStatement.
	connection.commit();
    }
    
    public Statement createStatement() throws SQLException {
      // Configured like the statements in executeQuery and tracked, so closePendingJDBCObjects
      // will close it along with the others.
      connection.setAutoCommit(JDBC_AUTOCOMMIT);
      Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE,JDBC_RESULTSETCONCUR);
      stmt.setFetchSize(JDBC_FETCHSIZE); 
      statements.add(stmt);
      return stmt;
    }
    
    
    
    public String getDirectMappedRemovableSetTableCreationStatement(ISet gen, String valueSetTypes) {
    
	return null;
    }
    
    
    public int addDirectMappingRemovableMembershipAssertion(IAtomicSet normalizedSet, String[] values, String type) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
	return 0;
    }
      
    public int updateDirectMappingRemovableMembershipAssertion( IAtomicSet set, String[] values, String types) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
	return 0;
    }

	/**
	 * getName returns this; it is "default" until setName changes it.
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
