/*
 * Turns unions of conjunctive queries into Derby SQL and runs them over one JDBC connection, and
 * builds the DDL and DML text for a direct mapping that gives each atomic set its own table. The
 * full constructor opens the connection; getConnection reopens it when it is closed; most
 * executing methods only check the field and throw DataLevelConfigurationException when it is
 * null. A query flows from runQuery to getDirectMappedSqlQuery(ucq), which renders each
 * conjunctive query with a fresh SymbolTable and joins the pieces with UNION DISTINCT. Statements
 * made by createStatement are kept in a set, and closeConnection closes that set before the
 * connection. The domain factory field is static, so every instance shares it.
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

public class DerbyDataSourceManager extends AbstractQuontoBaseDomain implements AbstractDataSourceManager {

    /**
     * Set by the five-argument constructor or by createConnection; after the no-argument
     * constructor it stays null until getConnection or createConnection runs, so the guarded
     * methods throw DataLevelConfigurationException until then.
     */
    private Connection connection = null;

    //JDBC Information
    private String driver;
    /**
     * Read only when a connection is opened, so changing url, username or password through the
     * setters has no effect until createConnection or getConnection opens a new one.
     */
    private String url;
    private String username;
    private String password;

    //Data Modelling Information
    private AbstractDataTypeManager dataTypeManager = new DerbyDataTypeManager();

    //New SQL Manager Variables
    private String dbName;
    /**
     * Lists the names of the Derby catalog rows whose TABLETYPE is 'V', which are the views;
     * getListOfActiveViews runs it.
     */
    private final static String getViewsName = "SELECT TABLENAME FROM SYS.SYSTABLES WHERE TABLETYPE = 'V'";
    /**
     * With systemTableField this gives the empty-table queries a real source: selecting TABLENAME
     * from SYS.SYSTABLES with WHERE 0=1 returns no rows but a valid column for each position.
     */
    private final static String systemTable 			= "SYS.SYSTABLES";
    private final static String systemTableField		= "TABLENAME";

    // Collection to hold all the JDBC Statements
    private Collection<Statement> statements = new HashSet <Statement>();
    // Collection to hold all the SQL ResultSets
    private Collection<ResultSet> resultSets = new HashSet <ResultSet>();

    /**
     * Static, so the constructor or setDomainFactory on any instance replaces the factory for all
     * instances.
     */
    private static IDomainFactory domainFactory;

    /**
     * "UNION DISTINCT" has no surrounding spaces; createUnionDistinct wraps each body in
     * parentheses, which keeps the keywords apart from the SQL text.
     */
    private static final String sqlUCQappendWithoutDuplicates = "UNION DISTINCT";
    private static final String sqlCQappendWithoutDuplicates = "SELECT DISTINCT ";
    private static final String sqlUCQappendWithDuplicates = "UNION ALL ";
    private static final String sqlCQappendWithDuplicates = "SELECT ALL ";
    /**
     * Only createUnionDistinct reads sqlUCQappend and only the aliased conjunctive-query builder
     * reads sqlCQappend; the other builders use the WithoutDuplicates constants directly, so
     * changing these two affects only those two paths.
     */
    private static final String sqlUCQappend = sqlUCQappendWithoutDuplicates;
    private static final String sqlCQappend = sqlCQappendWithoutDuplicates;

    // JDBC Statements Options
    private boolean JDBC_AUTOCOMMIT = true;
    private int JDBC_FETCHSIZE = 100;
    private int JDBC_RESULTSETTYPE = ResultSet.TYPE_SCROLL_SENSITIVE;
    private int JDBC_RESULTSETCONCUR = ResultSet.CONCUR_READ_ONLY;

    /**
     * Leaves driver, url, credentials and connection unset; the JDBC setters must be called before
     * createConnection can open anything.
     */
    public DerbyDataSourceManager(){
    }

    /**
     * All callers get the same shared connection object. A SQLException from isClosed is wrapped
     * in DataLevelSQLError, while errors from opening come from createConnection.
     */
    @Override
    public Connection getConnection() 
            throws DataLevelSQLError, ClassNotFoundException {
        
        // A connection is created lazily when the field is null or the connection was closed.
        try{
            if(connection == null || connection.isClosed())
                createConnection();
        }catch(SQLException e){
            throw new DataLevelSQLError("Cannot check the connection: "+e.getMessage());
        }

        return connection;
    }
        
    /**
     * Constructor of the Derby Data Source Manager, establishes a connection with the data level source by 
     * following the input parameters.
     * 
     * @param df the domain factory
     * @param driver the full-qualified canonical name of the JDBC driver to be used
     * @param url the JDBC url of the data source
     * @param username
     * @param password
     * @throws java.sql.SQLException
     */
    public DerbyDataSourceManager(IDomainFactory df,String driver,String url,String username,String password) throws SQLException, ClassNotFoundException{
        // The factory goes to the base domain and is also written to the static field. The driver
        // class is loaded next, before any JDBC field is set, so a missing driver throws
        // ClassNotFoundException and leaves those fields null.
        super(df);
        this.domainFactory = df;
        //Private initialization
        Class.forName(driver);
        this.driver = driver;
        this.url = url;
        this.username = username;
        // The connection is opened at once, and a SQLException here propagates unwrapped, unlike
        // in createConnection.
        this.password = password;
        //Create the connection to the Data Layer
        connection = DriverManager.getConnection(url,username,password); 
    }

    /**
     * Replaces the static factory, so the change is seen by every instance.
     */
    public void setDomainFactory(IDomainFactory df){
        this.domainFactory = df;
    }

    /**
     * Loads the driver again and assigns a new connection built from the current driver, url and
     * credentials, so calling the setters and then this method reconnects with the new settings. A
     * SQLException becomes DataLevelSQLError; ClassNotFoundException passes through.
     */
    public void createConnection() 
            throws DataLevelSQLError, ClassNotFoundException {

        try{
            Class.forName(driver);
            connection = DriverManager.getConnection(url,username,password);  
        }
        catch(SQLException sqlexeption){
            throw new DataLevelSQLError("Data Source SQL Exception when establishing Database connection: "+
                    sqlexeption.getMessage());
        }
    }
    public String getJDBCDriver(){
        return this.driver;
    }

    public String getJDBCUrl(){
        return this.url;
    }

    public String getJDBCUsername(){
        return this.username;
    }

    /**
     * Returns the stored password as is; only toString masks it.
     */
    public String getJDBCPassword(){
        return this.password;
    }

    /**
     * Returns a scroll-insensitive, read-only result set. The statement is left open because
     * closing a JDBC Statement also closes its ResultSet, so the caller owns both.
     */
    public ResultSet executeQuery(String sql)
            throws DataLevelConfigurationException, DataLevelSQLError   {

        if(connection != null){
            try{

                Statement stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = stmt.executeQuery(sql);

                return rs;

            }catch(SQLException sqlex){
                // The stack trace is printed and the failure is rethrown with the SQL text in its
                // message.
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error executing query <"+
                        sql+">: "+sqlex.getMessage());
            }
        }
        throw new DataLevelConfigurationException("Data Level Configuration Error executing query <" +
                sql+">: The JDBC connection to the data level is not available!");      
    }

    /**
     * Returns the driver's row count for the update. The finally block closes the statement and
     * swallows any close error, so it cannot replace the result or the original exception.
     */
    public int executeUpdate(String sql)
            throws DataLevelSQLError, DataLevelConfigurationException  {

        if(connection != null){
            Statement stmt = null;
            try{
                stmt = connection.createStatement();
                return stmt.executeUpdate(sql);
            }catch(SQLException sqlex){
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error executing update query <"+
                        sql+">: "+sqlex.getMessage());
            }finally{
                try{ if(stmt != null) stmt.close(); }catch(SQLException e){}
            }
        }
        throw new DataLevelConfigurationException("Data Level Configuration Error executing update query <" +
                sql+">: The JDBC connection to the data level is not available!");

    }

    /**
     * Method that finds all single quotes in the input string STR and 
     * replaces them by two subsequent single quotes.
     * 
     * @param str String where quotes must be escaped
     * @return quote-escaped String
     */
    public String escapeQuotes(String str){

        // Applies the SQL literal rule of doubling single quotes, so "O'Neil" becomes "O''Neil". A
        // null argument throws NullPointerException.
        return str.replace("'", "''");	   
    }

    /**
     * Method that takes an input String and quotes it with " characters
     * 
     * @param inputString
     * @return the String parameter enclosed in " symbols
     */
    public String quoteString(String inputString){

        // Builds a delimited identifier and doubles any embedded double quote, so a"b becomes
        // "a""b". Derby treats delimited identifiers as case-sensitive.
        return "\"" + inputString.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns an appropriate INSERT INTO sql statement 
     * for the insertion of a tuple of values into the given table
     * 
     * @param table a String representing the name of the table
     * @param values a String[] representing the (possibly empty) values of the attributes
     * @param quote a boolean[] representing whether each value has to be quoted (for a String) or not (for an int)
     * @return an appropriate INSERT INTO sql statement
     */
    public String getInsertStatement(String table, String[] cols, String[] values, boolean[] quote) 
            throws DataLevelSQLError {

        // All checks run before any text is built, so a malformed call throws DataLevelSQLError
        // instead of returning broken SQL. cols may be null, which means no column list, but may
        // not be empty.
        if(values==null || values.length==0)
            throw new DataLevelSQLError("Cannot create insert statement for table "+table+
                    ": the values array cannot be empty!");

        if(quote==null || quote.length==0)
            throw new DataLevelSQLError("Cannot create insert statement for table "+table+
                    ": the quotation array cannot be empty!");

        if(cols!=null){
            if(cols.length==0){
                throw new DataLevelSQLError("Cannot create insert statement for table "+table+
                        ": columns number cannot be empty! (use null instead)");
            }else if(cols.length!=values.length){
                throw new DataLevelSQLError("Cannot create insert statement for table "+table+
                        ": columns number does not fit with values number!");
            }
        }

        if(values.length!=quote.length)
            throw new DataLevelSQLError("Cannot create insert statement for table "+table+
                    ": values number does not fit with quotes information!");

        // With table T, cols {a,b}, values {"x'y","3"} and quote {true,false} this yields INSERT
        // INTO T(a,b) VALUES ('x''y', 3); with a trailing semicolon. Unquoted values go in
        // verbatim.
        String insert = "INSERT INTO "+table;
        if(cols!=null){
            insert += "(";
            insert += cols[0];
            for(int i=1;i<cols.length;i++)
                insert += ","+cols[i];
            insert += ")";
        }
        insert += " VALUES (";
        // The first value is written outside the loop so that separators appear only between
        // values.
        insert += (quote[0]?"'":"")+(quote[0]?escapeQuotes(values[0]):values[0])+(quote[0]?"'":"");
        for(int i=1;i<values.length;i++){
            insert += ", "+(quote[i]?"'":"")+(quote[i]?escapeQuotes(values[i]):values[i])+(quote[i]?"'":"");
        }
        insert += ");";
        return insert;
    }

    /**
     * Method that evaluates an expression of the form SELECT * FROM SYSTABLES where 0=1
     * in order to obtain an empty resultset for boolean queries
     * 
     * @param ucq the BCQ to be evaluated against the data layer
     * @return an empty resultset
     * @throws DataLevelSQLError any SQL Exception raised
     */
    public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) 
            throws DataLevelSQLError{

        // The ucq argument appears only in the error message. The catalog query with 0 = 1 returns
        // zero rows with the SYSTABLES columns, and its statement stays open for the same reason
        // as in executeQuery.
        try{
            Statement stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery("select * from SYS.SYSTABLES where 0 = 1");

            return rs;
        }catch(SQLException sqlex){
            sqlex.printStackTrace();
            throw new DataLevelSQLError("Data Level SQL Error evaluating query <"+
                    ucq+">: "+sqlex.getMessage());
        }
    }

    /**
     * Rejects a null connection with DataLevelConfigurationException. An empty union takes the
     * empty-result-set path, because joining zero queries would give an empty SQL string.
     */
    public ResultSet runQuery(IUnionOfConjunctiveQueries ucq)
            throws DataLevelConfigurationException, DataLevelSQLError {

        if(connection != null){

            // Check that the UCQ has at least one conjunctive query in order to 
            // avoid SQL Errors.
            if(ucq.getConjunctiveQueries().isEmpty())
                return getEmptyResultSet(ucq);
            try{
                Statement stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);

                // The SQL comes from the unaliased UCQ builder, so each conjunctive query is
                // SELECT DISTINCT and they are joined with UNION DISTINCT; the statement stays
                // open with the returned result set.
                ResultSet rs = stmt.executeQuery(getDirectMappedSqlQuery(ucq));

                return rs;

            }catch(SQLException sqlex){
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error evaluating query <"+
                        ucq+">: "+sqlex.getMessage());
            }
        }
        throw new DataLevelConfigurationException("Data Level Configuration Error evaluating query <"+
                ucq+">: The JDBC connection to the data level is not available!");    
    }

    /**
     * Method that returns the columnNames of a sql query 
     * 
     * @param sql the SQL query to be processed
     * @return a Collection of Strings, one for each column of the query.
     * @throws DataLevelSQLError any SQL exception happened
     */
    public Collection<String> getSQLColumnNames(String sql)
            throws DataLevelConfigurationException, DataLevelSQLError {

        if(connection != null){
            try{
                // A HashSet drops duplicates and has no order, so SELECT a, a gives one entry and
                // the column order is lost.
                Collection<String> names = new HashSet<String>();

                // The statement is only prepared, never executed; the column names come from its
                // metadata. JDBC columns are numbered from 1, hence i+1.
                PreparedStatement stmt = connection.prepareStatement(sql);
                try{
                    ResultSetMetaData rsmd = stmt.getMetaData();
                    int cols = rsmd.getColumnCount();

                    for(int i=0;i<cols;i++)
                        names.add(rsmd.getColumnName(i+1));
                }finally{
                    stmt.close();
                }

                return names;

            }catch(SQLException sqlex){
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error in getting column names for query <"+
                        sql+">: "+sqlex.getMessage());
            }

        }
        throw new DataLevelConfigurationException("Data Level SQL Error in getting column names for query <" +
                sql+">: The JDBC connection to the data level is not available!");
    }

    /**
     * The name is concatenated without quoting. For DDL, executeUpdate returns 0 under JDBC, so
     * callers get 0 on success.
     */
    public int dropView(String name)
            throws DataLevelConfigurationException, DataLevelSQLError {

        if(connection != null){

            try{
                Statement stmt = connection.createStatement();

                String drop = "DROP VIEW "+name;
                try{
                    return stmt.executeUpdate(drop);
                }finally{
                    stmt.close();
                }

            }catch(SQLException sqlex){
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error in dropping view <"+
                        name+"> : N.B. DROP VIEW is disallowed if there are any views or open cursors dependent on the view: " +
                        " "+sqlex.getMessage());
            }

        }
        throw new DataLevelConfigurationException("Data Level Configuration Error in dropping view <" +
                name+"> : The connection to the data level is not available!");
    }

    /**
     * Executes the same text that getCreateViewStatement builds, with name and body inserted
     * unchanged; success returns 0, as for any DDL under JDBC.
     */
    public int createView(String name,String body)
            throws DataLevelConfigurationException, DataLevelSQLError {

        if(connection != null){

            try{
                Statement stmt = connection.createStatement();

                String create = "CREATE VIEW "+name+" AS "+body;
                try{
                    return stmt.executeUpdate(create);
                }finally{
                    stmt.close();
                }
            }catch(SQLException sqlex){
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level Configuration Error in creating view <"+
                        name+"> : "+sqlex.getMessage());
            }
        }
        throw new DataLevelConfigurationException("Data Level Configuration Error in creating view <" +
                name+"> :The connection to the data level is not available!");

    }

    /**
     * 
     * This method is used to generate SQL code which is capable 
     * to handle optional arguments. For Derby the arguments are converted
     * to VARCHAR and joined with the || concatenation operator.
     * 
     * @param functor the functor to create
     * @param sqlVariables the variables of the functor to create
     * @return a String in SQL which represents the concatenation which computes the functor.
     */
    public String createFunctorConcatStatement(String functor,
            String[] sqlVariables){

        final int maxCharLengthInDerby = 255;
        // The functor is put inside a string literal, followed by an opening parenthesis literal,
        // so the SQL result reads like f(a,b).
        String str = "'"+functor+"' || '(' || ";
        // Every variable is trimmed of the trailing blanks that CHAR pads it with. For functor "f"
        // and variables {"t.a","t.b"} this gives 'f' || '(' || VARCHAR(TRIM(TRAILING ' ' FROM
        // CHAR(t.a,255)),255) || ',' || VARCHAR(TRIM(TRAILING ' ' FROM CHAR(t.b,255)),255)
        // || ')'. An empty variables array throws ArrayIndexOutOfBoundsException.
        str += "VARCHAR(TRIM(TRAILING ' ' FROM CHAR("+ sqlVariables[0]+","+maxCharLengthInDerby+")),"+maxCharLengthInDerby+")"; 
        // Each variable after the first is preceded by a ',' literal, so a single variable
        // produces no comma.
        for (int i = 1; i < sqlVariables.length; i++) {
            str += " || ',' || VARCHAR(TRIM(TRAILING ' ' FROM CHAR("+ sqlVariables[i]+","+maxCharLengthInDerby+")),"+maxCharLengthInDerby+")"; 
        }
        // Closes the parenthesis opened after the functor name.
        str = str.concat(" || ')'");
        return str;   
    }
    /**
     * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#createUnionDistinct(java.util.Set)
     */
    public String createUnionDistinct(Set<String> bodies) {
        // An empty set gives null, not an empty string. One trailing ';' is removed from each
        // body. {"SELECT a FROM t;","SELECT b FROM u"} gives (SELECT a FROM t)UNION
        // DISTINCT(SELECT b FROM u), in whatever order the Set iterates. An empty body string
        // throws StringIndexOutOfBoundsException from charAt.
        if (bodies.isEmpty())
            return null;
        
        StringBuffer buffer = new StringBuffer();
        
        for(String body : bodies) {
            if (body.charAt(body.length()-1) == ';') 
                body = body.substring(0,body.length()-1);
            
            body = ("(".concat(body.concat(")")));
            
            buffer.append(body + sqlUCQappend);
        }
        
        String ret = buffer.toString();
        // Removes the separator appended after the last body.
        return ret.substring(0, ret.length() - sqlUCQappend.length());
    }

    /**
     * Returns the string to create a view in Derby
     * 
     * @param viewHeader the Mapping rule's head
     * @param viewBody the Mapping rule's body
     * @return String with the instruction to create the view
     */
    public String getCreateViewStatement(String viewHeader,String viewBody){

        // Builds the same text that createView executes, without running it.
        return "CREATE VIEW "+viewHeader+" AS "+viewBody;
    }

    /**
     * A null or empty driver is rejected, while null or empty credentials fall back to APP.
     */
    public void setJDBCDriver(String driver) throws DataLevelConfigurationException{
        if(driver == null || driver.equals(""))
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
        this.driver = driver;
    }

    /**
     * Null or empty gives "APP"; setJDBCUsername applies the same default.
     */
    public void setJDBCPassword(String password) throws DataLevelConfigurationException{
        if(password == null || password.equals(""))
            this.password = "APP";
        else this.password = password;

    }


    /**
     * A null or empty url is rejected; the new url is used only when the next connection is
     * opened.
     */
    public void setJDBCUrl(String url) throws DataLevelConfigurationException{
        if(url == null || url.equals(""))
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
        this.url = url;
    }

    public void setJDBCUsername(String username) throws DataLevelConfigurationException{
        if(username == null || username.equals(""))
            this.username = "APP";
        else this.username = username;
    }

    /**
     * Prints driver, url and username but always masks the password.
     */
    @Override 
    public String toString(){
        String desc = " --- Data Source Manager ---";
        desc += "\nClass:    "+this.getClass().getName();
        desc += "\nDriver:   "+this.getJDBCDriver();
        desc += "\nUrl:      "+this.getJDBCUrl();
        desc += "\nUsername: "+this.getJDBCUsername();
        desc += "\nPassword: ********";
        return desc;
    }

    /**
     * Throws an unchecked UnsupportedOperationException, not one of the declared exceptions;
     * destroyDatabase does the same.
     */
    public void createDatabase(String string)
            throws SQLException, DataLevelConfigurationException {
        throw new UnsupportedOperationException("Cannot create Database");

    }

    /**
     * Pending statements and result sets are closed first. If that throws DataLevelSQLError, the
     * exception propagates and connection.close is not reached.
     */
    public void closeConnection() throws DataLevelSQLError{
        try{
            closePendingJDBCObjects();
            connection.close();
        }catch(SQLException ex){
            throw new DataLevelSQLError("Cannot close the connection: "+ex.getMessage());
        }
    }

    /**
     * Method that closes all the pending JDBC Objects (that is, by now,
     * ResultSets and Statements) still open.
     */
    public void closePendingJDBCObjects() throws DataLevelSQLError{
        // Result sets are closed before statements. A failure does not stop the others from
        // closing; the first one is thrown once the collections are cleared.
        DataLevelSQLError error = null;
        for(ResultSet rs : resultSets){
            try {
                rs.close();
            } catch (SQLException e) {
                if (error == null) error = new DataLevelSQLError("Cannot close JDBC result set: "+e.getMessage());
            }
        }

        for(Statement stmt : statements){
            try {
                stmt.close();
            } catch (SQLException e) {
                if (error == null) error = new DataLevelSQLError("Cannot close JDBC statement: "+e.getMessage());
            }
        }
        // Both collections are cleared before any stored error is thrown, so a later call does not
        // try to close the same objects again.
        resultSets.clear();
        statements.clear();
        if (error != null) throw error;
    }

    public void destroyDatabase(String dbName)
            throws SQLException, DataLevelConfigurationException {
        throw new UnsupportedOperationException("Cannot destroy Database");
    }

    /**
     * Has no WHERE clause, so the statement removes every row; unlike getDropTableStatement, the
     * table name is left unquoted.
     */
    public String getDeleteAllFromTableStatement(String tableName) {

        String delete = "DELETE FROM "+ tableName;

        return delete;
    }
    
    /**
     * Derby produces no statement for removable sets and returns null.
     */
    @Override
    public String getDirectMappedRemovableSetTableCreationStatement(ISet gen, String vsTypes) {
        return null;
    }
    
    /**
     * Atomic sets become tables, and each derived set (existential role, attribute domain or
     * range, negation) recurses into its underlying atomic set, so it maps to that set's table.
     * Columns: concept term; role term1, term2; value set term; concept attribute term1 object and
     * term2 value; role attribute term1, term2 object and term3 value. Each primary key covers all
     * columns, so a repeated tuple is rejected.
     */
    public String getDirectMappedSetTableCreationStatement(ISet gen,String valueSetTypes){

        String sqlStr = "CREATE TABLE ";
        String sqlObjectType = getDataTypeManager().xmlToSQLTypes("Object");
        if(gen instanceof AtomicConcept){
            AtomicConcept atomicConc = (AtomicConcept) gen;

            // For a concept named Person, with the Object type mapped to S, this yields CREATE
            // TABLE Person (term S, PRIMARY KEY(term)).
            sqlStr += atomicConc.getName()+" (term "+sqlObjectType+", PRIMARY KEY(term))";
        }else if(gen instanceof ExistentialRole){
            ExistentialRole exRole = (ExistentialRole) gen;
            // The recursive call returns a complete statement, so it replaces the "CREATE TABLE "
            // prefix instead of appending to it.
            sqlStr = getDirectMappedSetTableCreationStatement(exRole.getBasicRole(),valueSetTypes);

        }else if(gen instanceof ConceptAttributeDomain){
            ConceptAttributeDomain CADom = (ConceptAttributeDomain) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(CADom.getConceptAttribute(),valueSetTypes);

        }else if(gen instanceof NegatedBasicConcept){
            NegatedBasicConcept negConc = (NegatedBasicConcept) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negConc.getNegatedConcept(),valueSetTypes);

        }else if(gen instanceof AtomicRole){
            AtomicRole atomicRole = (AtomicRole) gen;

            sqlStr += atomicRole.getName()+" (term1 "+sqlObjectType+", term2 "+sqlObjectType+", PRIMARY KEY(term1, term2))";
        }else if(gen instanceof RoleAttributeDomain){
            RoleAttributeDomain RADom = (RoleAttributeDomain) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(RADom.getRoleAttribute(),valueSetTypes);

        }else if(gen instanceof NegatedBasicRole){
            NegatedBasicRole negRole = (NegatedBasicRole) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negRole.getNegatedRole(),valueSetTypes);

        }else if(gen instanceof AtomicValueSet){

            AtomicValueSet atomicV = (AtomicValueSet) gen;
            // The value column type comes from valueSetTypes, given by the caller and mapped
            // through the data type manager.
            String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes); 
            sqlStr += atomicV.getName()+" (term "+sqlVType+", PRIMARY KEY(term))";
        }else if(gen instanceof ConceptAttributeRange){

            ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(CARange.getConceptAttribute(),valueSetTypes);

        }else if(gen instanceof RoleAttributeRange){

            RoleAttributeRange RARange = (RoleAttributeRange) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(RARange.getRoleAttribute(),valueSetTypes);
        }else if(gen instanceof NegatedBasicValueSet){

            NegatedBasicValueSet negV = (NegatedBasicValueSet) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negV.getNegatedValueSet(),valueSetTypes);

        }else if(gen instanceof ConceptAttribute){
            ConceptAttribute concAttr = (ConceptAttribute) gen;
            String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes); 
            sqlStr += concAttr.getName()+" (term1 "+sqlObjectType+", term2 "+sqlVType+", PRIMARY KEY(term1, term2))";
        }else if(gen instanceof NegatedConceptAttribute){

            NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(),valueSetTypes);
        }else if(gen instanceof RoleAttribute){

            RoleAttribute roleAttr = (RoleAttribute) gen;
            String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes); 
            sqlStr += roleAttr.getName() + " (term1 "+sqlObjectType+", term2 "+sqlObjectType+", term3 "+sqlVType+", PRIMARY KEY(term1, term2, term3))";

        }else{
            // Any set not matched above is cast here, so a type that is not NegatedRoleAttribute
            // throws ClassCastException.
            NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(),valueSetTypes);
        }
        return sqlStr;
    }

    /**
     * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#getEmptyTable(int)
     */
    public String getEmptyTable(int arity) {
        // For arity 2 this yields SELECT TABLENAME,TABLENAME FROM SYS.SYSTABLES WHERE 0=1, an
        // empty result with two columns.
        String attributes = "";
        for(int i=0;i<arity;i++){
            attributes += (systemTableField);
            if(i!=arity-1)attributes += ",";
        }
        return "SELECT "+attributes+" FROM "+systemTable+" WHERE 0=1";
    }
    /**
     * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#getEmptyTable(it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries, java.lang.String[], it.uniroma1.dis.quonto.core.domain.IOntology)
     */
    public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology) 
            throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {

        // Only the head types of the first conjunctive query are used. With aliases {x,y} the
        // select list is CAST(TABLENAME AS t1) AS x,CAST(TABLENAME AS t2) AS y, where each ti is
        // the SQL type mapped from the corresponding head type.
        if (ucq.getConjunctiveQueries().isEmpty())
            throw new QuontoPreconditionException("Cannot establish the original head types without no conjunctive queries");

        String[] headType = ucq.getConjunctiveQueries().iterator().next().getHeadTypesConfiguration(ontology);

        if (headType.length != aliasTerms.length)
            throw new QuontoPreconditionException("The number of aliases is different from the number of terms in the head of the UCQ");

        int arity = aliasTerms.length;
        String attributes = "";
        for(int i=0;i<arity;i++){
            attributes += castTo(systemTableField, headType[i]) + " AS " + aliasTerms[i];
            if(i!=arity-1)
                attributes += ",";
        }
        return "SELECT "+attributes+" FROM "+getSystemTable()+" WHERE 0=1";
    }


    /**
     * Returns the string that casts a value to the given XML type.
     * 
     * @param value
     * @param xmlType
     * @return CAST(value AS sqlType)
     */
    private String castTo(String value, String xmlType) {
        // The XML type name is mapped to a Derby type by the data type manager before it goes into
        // the CAST.
        return "CAST(" + value + " AS " + getDataTypeManager().xmlToSQLTypes(xmlType) + ")";
    }
    /**
     * Returns null, not an empty set, when the connection field is null. The field is checked, but
     * the statement is made through getConnection, which reopens a closed connection. View names
     * are lowercased, so callers must compare them in lower case.
     */
    public Set<String> getListOfActiveViews() throws SQLException,
            DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException {

        if(connection!=null){
            Set <String> setOfActiveViews = new HashSet<String> ();

            Statement getViewsNameStat = this.getConnection().createStatement();
            try{
                ResultSet rs = getViewsNameStat.executeQuery(getViewsName);

                while(rs.next()){
                    String viewName = rs.getString(1).toLowerCase();
                    setOfActiveViews.add(viewName);
                }

                return setOfActiveViews;
            }finally{
                // Closing the statement in finally also closes the result set it produced, under
                // JDBC rules.
                getViewsNameStat.close();
            }
        }else{
            return null;
        }
    }


    /**
     * Null unless the two-argument setJDBCUrl has run.
     */
    public String getSchemaDbName() throws SQLException {

        return dbName;
    }

    /**
     * "jdbc:derby:base" with dbname "db" and "jdbc:derby:base/" with "db" both give
     * "jdbc:derby:base/db". Only the url and name are stored; no connection is opened.
     */
    public void setJDBCUrl(String url_no_db, String dbname)
            throws DataLevelConfigurationException {

        if(url_no_db == null || url_no_db.equals("") || dbname == null || dbname.equals(""))
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");

        if(url_no_db.endsWith("/"))
            this.url = url_no_db+dbname;
        else this.url = url_no_db+"/"+dbname;

        this.dbName = dbname;
    }

    public String getSystemTable() {

        return systemTable;
    }

    /**
     * Each conjunctive query is rendered on its own and joined with newline, UNION DISTINCT,
     * newline, so two queries give "SELECT DISTINCT … FROM …\nUNION DISTINCT\nSELECT DISTINCT …".
     * An empty union gives "".
     */
    public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq){
        StringBuffer buf = new StringBuffer();
        Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
        while(i.hasNext()){
            IConjunctiveQuery query = i.next();
            buf.append(getDirectMappedSqlQuery(query));
            if(i.hasNext()){
                buf.append("\n");
                buf.append(sqlUCQappendWithoutDuplicates);
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    public String getDirectMappedSqlQuery(IConjunctiveQuery cq){
        // Each conjunctive query gets its own SymbolTable. The body is rendered with it first, and
        // each head term is then rendered with the same table.
        SymbolTable symbolTable = new SymbolTable();
        String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);
        StringBuffer buf = new StringBuffer();
        // The boolean branch starts with SELECT * and no DISTINCT and writes the head expressions
        // after it; the other branch starts with SELECT DISTINCT.
        if(cq.isBoolean()){
            buf.append("SELECT * ");
            Iterator<ITerm> i = cq.getHead().iterator();
            while(i.hasNext()){
                ITerm term = i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                if(i.hasNext()){
                    buf.append(", ");
                }
            }
            buf.append(" ");
            buf.append(fromAndWhereClauses);
            return buf.toString();
        }else{
            buf.append(sqlCQappendWithoutDuplicates);
            Iterator<ITerm> i = cq.getHead().iterator();
            while(i.hasNext()){
                ITerm term = i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                if(i.hasNext()){
                    buf.append(", ");
                }
            }
            buf.append(" ");
            buf.append(fromAndWhereClauses);
            return buf.toString();
        }
    }

    /**
     * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#getDirectMappedSqlQuery(it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries, java.lang.String[])
     */
    public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms){

        // A null or empty list of conjunctive queries gives "". The alias count is checked against
        // the union's head size here and against each query's arity in the per-query method.
        if(ucq.getConjunctiveQueries()==null)
            return "";

        if(ucq.getConjunctiveQueries().isEmpty())
            return "";

        if(aliasTerms.length!=ucq.getHead().size())
            throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this union of conjunctive queries");


        StringBuffer buf = new StringBuffer();
        Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
        while(i.hasNext()){
            IConjunctiveQuery query = i.next();
            buf.append(getDirectMappedSqlQuery(query,aliasTerms));
            if(i.hasNext()){
                buf.append("\n");
                buf.append(sqlUCQappendWithoutDuplicates);
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    /**
     * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#getDirectMappedSqlQuery(it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery, java.lang.String[])
     */
    public String getDirectMappedSqlQuery(IConjunctiveQuery cq, String[] aliasTerms){

        // The arity check runs before any SQL is built, so a wrong alias count throws
        // QuontoPreconditionException without rendering anything.
        if(aliasTerms.length!=cq.getArity()){
            throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this conjunctive query");
        }

        SymbolTable symbolTable = new SymbolTable();
        String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);
        StringBuffer buf = new StringBuffer();
        // The boolean branch ignores the aliases and renders head expressions as the unaliased
        // builder does.
        if(cq.isBoolean()){
            buf.append("SELECT * ");
            Iterator i = cq.getHead().iterator();
            while(i.hasNext()){
                ITerm term = (ITerm)i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                if(i.hasNext()){
                    buf.append(", ");
                }
            }
            buf.append(" ");
            buf.append(fromAndWhereClauses);
            return buf.toString();
        }else{
            buf.append(sqlCQappend);
            Iterator i = cq.getHead().iterator();
            int cont = 0;
            while(i.hasNext()){
                ITerm term = (ITerm)i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                // A null alias throws partway through, after the earlier columns are written. With
                // head expressions e1, e2 and aliases {x,y} the select part reads SELECT DISTINCT
                // e1 AS x , e2 AS y.
                if (aliasTerms[cont]==null)
                    throw new QuontoPreconditionException("The alias terms cannot be null");
                buf.append(" AS "+aliasTerms[cont++]+" ");
                if(i.hasNext()){
                    buf.append(", ");
                }
            }
            buf.append(" ");
            buf.append(fromAndWhereClauses);
            return buf.toString();
        }
    }



    public AbstractDataTypeManager getDataTypeManager(){
        return this.dataTypeManager;
    }

    /**
     * @throws DataLevelSQLError 
     * @throws DataLevelConfigurationException 
     * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#addDirectMappingMembershipAssertion(it.uniroma1.dis.quonto.core.domain.IAtomicSet, java.lang.String[], java.lang.String)
     */
    public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] values, String types) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {

        // Rejects a null connection first, then builds one INSERT whose value count must equal the
        // table's column count: 1 for a concept, 2 for a role or concept attribute, 3 for a role
        // attribute.
        if (connection==null) 
            throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for " + set.getName() + ": the JDBC connection is not available!");

        String insert = null;

        String mappedTableName = set.getName();
        if(set instanceof AtomicConcept){
            if(values.length!=1){
                throw new QuontoPreconditionException("Error adding atomic concept membership assertion: " +
                        "unary sets must have exactly one value! (found " + values.length+" values)");
            }
            AtomicConcept concept = (AtomicConcept)set;
            insert = "INSERT INTO "+mappedTableName+"(term) VALUES ('"+escapeQuotes(values[0])+"')";
        }
        if(set instanceof AtomicRole){
            if(values.length!=2){
                throw new QuontoPreconditionException("Error adding atomic role membership assertion: " +
                        "binary sets must have exactly two values! (found " + values.length+" values)");
            }
            AtomicRole role = (AtomicRole)set;
            insert = "INSERT INTO "+mappedTableName+"(term1,term2) VALUES ('"+escapeQuotes(values[0])+"','"+escapeQuotes(values[1])+"')";
        }
        if(set instanceof ConceptAttribute){
            if(values.length!=2){
                throw new QuontoPreconditionException("Error adding concept attribute membership assertion: " +
                        "binary sets must have exactly two values! (found " + values.length+" values)");
            }

            ConceptAttribute ca = (ConceptAttribute)set;
            getDomainFactory().getConceptAttributeRange(ca);
            // the value type comes from the caller
            String type = types;
            // The attribute value is converted with the type passed by the caller. It is quoted
            // and escaped only for XML string or date types; otherwise it is inserted bare, so
            // values {"p1","30"} with convert returning 30 give INSERT INTO age(term1,term2)
            // VALUES ('p1',30).
            String convertedValue = getDataTypeManager().convert(values[1],type);
            insert = "INSERT INTO "+mappedTableName+"(term1,term2) VALUES ('"+escapeQuotes(values[0])+"',";
            if(AbstractDataTypeManager.isXmlStringDatatype(type) || 
                    AbstractDataTypeManager.isXmlDateDatatype(type))
                insert = insert.concat("'"+escapeQuotes(convertedValue)+"')");
            else insert = insert.concat(convertedValue+")");
        }
        if(set instanceof RoleAttribute){
            if(values.length!=3){
                throw new QuontoPreconditionException("Error adding role attribute membership assertion: " +
                        "ternary sets must have exactly three values! (found " + values.length+" values)");
            }
            RoleAttribute ra = (RoleAttribute)set;
            getDomainFactory().getRoleAttributeRange(ra);
            String type = types;
            // Same rule as for concept attributes, applied to the third value; the two object
            // values are always quoted and escaped.
            String convertedValue = getDataTypeManager().convert(values[2],type);
            insert = "INSERT INTO "+mappedTableName+"(term1,term2,term3) VALUES ('"+escapeQuotes(values[0])+"','"+escapeQuotes(values[1])+"',";
            if(AbstractDataTypeManager.isXmlStringDatatype(type) || 
                    AbstractDataTypeManager.isXmlDateDatatype(type))
                insert = insert.concat("'"+escapeQuotes(convertedValue)+"')");
            else insert = insert.concat(convertedValue+")");
        }
        // Value sets are refused with an unchecked exception after the other branches have run.
        if(set instanceof AtomicValueSet){
            throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
        }

        // Reached when no branch matched, so insert is still null.
        if(insert == null)
            throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");

        // The statement is closed in finally. A SQLException is wrapped with only its message,
        // without the SQL text.
        try{
            Statement stmt = connection.createStatement();
            try{
                return stmt.executeUpdate(insert);
            }finally{
                stmt.close();
            }
        }catch(SQLException e){
            throw new DataLevelSQLError(e.getMessage());
        }
    }

    /**
     * For "person" this gives DROP TABLE "PERSON". Locale.ROOT keeps the upper-casing independent
     * of the default locale.
     */
    public String getDropTableStatement(String tableName) {
        // The tables are created unquoted, which Derby folds to upper case.
        return "DROP TABLE "+quoteString(tableName.toUpperCase(java.util.Locale.ROOT));
    }

    /**
     * @throws DataLevelSQLError 
     * @throws ClassNotFoundException 
     * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#getMaxColumnNameLength()
     */
    public int getMaxColumnNameLength() throws 
    SQLException, DataLevelSQLError, ClassNotFoundException {
        // Goes through getConnection, so a closed connection is reopened. Under JDBC a result of 0
        // means there is no limit or it is unknown.
        return getConnection().getMetaData().getMaxColumnNameLength();
    }

    /**
     * This and the three setters below affect only statements made later by createStatement.
     */
    public void setAutoCommit(boolean b) {
        JDBC_AUTOCOMMIT = b;        
    }

    public void setFetchSize(int size) {
        JDBC_FETCHSIZE = size ;
    }

    public void setResultSetConcur(int concure) {
        JDBC_RESULTSETCONCUR = concure;
    }

    public void setResultSetType(int type) {
        JDBC_RESULTSETTYPE = type;
    }

    /**
     * @see it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager#sendCommit()
     */
    public void sendCommit() throws SQLException {
        // Useful only after auto-commit is turned off; under JDBC, commit in auto-commit mode
        // throws SQLException.
        connection.commit();
    }
    
    /**
     * Sets auto-commit on the whole connection each time it is called, then applies the stored
     * type, concurrency and fetch size. The statement is kept in the set and stays open until
     * closePendingJDBCObjects or closeConnection closes it.
     */
    public Statement createStatement() throws SQLException{
        connection.setAutoCommit(JDBC_AUTOCOMMIT);
        Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE, JDBC_RESULTSETCONCUR);
        stmt.setFetchSize(JDBC_FETCHSIZE);
        statements.add(stmt);
        return stmt; 
    }

    /**
     * Runs no SQL and returns 0, meaning no rows affected; the update variant below does the same.
     */
    @Override
    public int addDirectMappingRemovableMembershipAssertion(IAtomicSet normalizedSet,
            String[] values, String type) {
        return 0;
    }
    @Override
    public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] values, String types) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
        return 0;
    }

	/**
	 * A label with the default "default", read and replaced by getName and setName.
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
