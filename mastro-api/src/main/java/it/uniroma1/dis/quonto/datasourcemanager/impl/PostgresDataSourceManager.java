/*
 * Turns conjunctive queries and ontology assertions into PostgreSQL SQL text and runs that SQL
 * over one JDBC connection opened from a stored driver, URL and credentials. Queries are
 * translated one conjunctive query at a time, each with a fresh symbol table, and the parts are
 * joined with UNION. Concepts, roles and attributes map to tables with term, term1, term2 and
 * term3 columns, and the insert and update methods write to those same columns. Statements and
 * result sets handed out by executeQuery, runQuery, getEmptyResultSet and createStatement stay in
 * two tracking sets until closePendingJDBCObjects or closeConnection closes them, while the other
 * methods close their own statements at once. The auto-commit, fetch size, scroll type and
 * concurrency fields are read only by executeQuery and createStatement, so their setters shape
 * only statements made there afterwards.
 */
package it.uniroma1.dis.quonto.datasourcemanager.impl;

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
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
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
 * Postgres data source manager. This class handles all the details of the
 * interaction with the database level.
 *
 */
 
   public class PostgresDataSourceManager  extends AbstractQuontoBaseDomain implements AbstractDataSourceManager 
  {
    /**
     * Replaces the whole JDBC URL as given, with no checks, unlike the two-argument setJDBCUrl; an
     * already open connection is unaffected until createConnection runs again.
     */
    @Override
    public void setJDBCUrl(String db_url) {
        this.url = db_url;  
    }
    
    /**
     * Wraps the input in double quotes, the PostgreSQL form of a quoted identifier, so a name such
     * as Order becomes "Order" and keeps its exact case.
     */
    @Override
    public String quoteString(String inputString) {
        return new StringBuilder().append("\"").append(inputString).append("\"").toString();
    } 
    
    /**
     * Opens the connection lazily: a new one is made when none exists or the current one reports
     * itself closed, and otherwise the same object is returned on every call. Only the isClosed
     * check is wrapped here; failures inside createConnection surface as its own
     * DataLevelSQLError.
     */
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

    /**
     * Builds a query that returns no rows but has arity columns, each the datname column of the
     * system table; the condition 0=1 is false for every row. For arity 3 the result is SELECT
     * datname,datname,datname FROM pg_database WHERE 0=1.
     */
    @Override
    public String getEmptyTable(int arity) {
        String attributes="";
        // The comma is added after every field except the one at index arity-1, so no trailing
        // comma is left; with arity 0 the select list stays empty.
        for (int i=0; i<arity; i++) {
            attributes += SYSTEM_TABLE_FIELD;
            if (i!=arity-1) {
                attributes+=",";
            }
        }
        String query = new StringBuilder().append("SELECT ").append(attributes).append(" FROM ").
                append(getSystemTable()).append(" WHERE 0=1").toString();
        return query;
    }
    
     /**Postgres System Table*/
    private static final String SYSTEM_TABLE = "pg_database";
    /**Postgres System Table Field*/
    private static final String SYSTEM_TABLE_FIELD = "datname";
    /**Query listing the views of a catalog*/
    private static final String GET_VIEWS_NAME = "SELECT table_name FROM information_schema.views WHERE table_catalog = ?";
    /**Postgres Connection */
    private Connection connection = null;
    /**
     * JDBC driver class name, loaded with Class.forName before each connection is opened.
     */
    private String driver;
    /**
     * Full JDBC URL read by createConnection; set by the full constructor or by either setJDBCUrl.
     */
    private String url;
    private String username;
    private String password;
    /**
     * Statements handed out to callers, kept so closePendingJDBCObjects can close them; being a
     * HashSet, the same statement added twice keeps one entry.
     */
    private Collection<Statement> statements;
    /**
     * Result sets handed out to callers, closed before their statements by
     * closePendingJDBCObjects.
     */
    private Collection<ResultSet> resultSets;
    /**
     * Static, so one factory is shared by every instance of this class, and setDomainFactory or
     * the full constructor on any instance changes it for all of them.
     */
    private static IDomainFactory domainFactory;

     /** String appended to non-boolean UCQs in order to remove duplicate tuples*/
    private static final String SQL_UCQ_APPEND_DISTINCT = " UNION ";
    /** String appended to non-boolean UCQs in order to remove duplicate tuples*/
    private static final String SQL_CQ_APPEND_DISTINCT = "SELECT DISTINCT ";
    /** String appended to non-boolean UCQs in order to preserve duplicate tuples*/
    private static final String SQL_UCQ_APPEND_ALL = " UNION ALL ";
    /** String appended to non-boolean UCQs in order to preserve duplicate tuples*/
    private static final String SQL_CQ_APPEND_ALL = "SELECT ALL ";
    
    /** Default SQL fragment used to append UNION terms - removes duplicates. */
    private static final String SQL_UCQ_APPEND = SQL_UCQ_APPEND_DISTINCT;
    /** Default SQL fragment used to append SELECT terms - removes duplicates. */
    private static final String SQL_CQ_APPEND = SQL_CQ_APPEND_DISTINCT;
    
    /* variables for JDBC interraction */    
    private boolean JDBC_AUTOCOMMIT = true;
    /**
     * Fetch size applied to statements from executeQuery and createStatement, which also apply
     * JDBC_AUTOCOMMIT above to the whole connection each time they run.
     */
    private int JDBC_FETCHSIZE = 100;
    /**
     * Scroll type for statements from executeQuery and createStatement only; runQuery,
     * getEmptyResultSet and executeUpdate use TYPE_SCROLL_INSENSITIVE instead.
     */
    private int JDBC_RESULTSETTYPE = ResultSet.TYPE_SCROLL_SENSITIVE;
    /**
     * Concurrency mode for the same two methods, changed through setResultSetConcur.
     */
    private int JDBC_RESULTSETCONCUR = ResultSet.CONCUR_READ_ONLY;
    
    /**
     * Leaves the driver, URL, credentials and connection null, so the setters and createConnection
     * must run first; until then, methods that check for a null connection throw
     * DataLevelConfigurationException.
     */
    public PostgresDataSourceManager() {
       statements = new HashSet<Statement>();
       resultSets = new HashSet<ResultSet>();
    }

    /**
     * Loads the driver class and opens the connection at once, so a wrong driver name raises
     * ClassNotFoundException and a bad URL or bad credentials raise SQLException from the
     * constructor itself. The factory goes both to the base class and to the shared static field.
     */
    public PostgresDataSourceManager(IDomainFactory df, String driver, String url, String user, String password) throws SQLException, ClassNotFoundException { 
        super(df);
        domainFactory = df;
        Class.forName(driver);
        this.driver = driver;
        this.url = url;
        this.username = user;
        this.password = password;
        connection = DriverManager.getConnection(url, user, password);
        statements = new HashSet<Statement>();
	    resultSets = new HashSet<ResultSet>();
    }
    
    /**
     * Sets only the static field that all instances share.
     */
    @Override
    public void setDomainFactory(IDomainFactory df) {
        domainFactory = df;
    }
   
    /**
     * Replaces the connection field with a new connection built from the stored URL, username and
     * password, wrapping any SQLException in DataLevelSQLError with the driver's message.
     */
    @Override
    public void createConnection() throws DataLevelSQLError, ClassNotFoundException{
        try {
        // Class.forName registers the driver with DriverManager; driver must already be set, which
        // the no-argument constructor does not do.
        Class.forName(this.driver);
        connection = DriverManager.getConnection(url,username,password);
        } catch (SQLException sqlex) {
            throw new DataLevelSQLError("Data Source SQL Error when establishing Database connection: "
				    + sqlex.getMessage());
        }
    }

    // JDBC informations.
    @Override
    public String getJDBCDriver() {
        return this.driver;
    }
    
    @Override
    public String getJDBCUrl() {
        return this.url;
    }

    @Override
    public String getJDBCUsername() {
        return this.username;
    }

    @Override    
    public String getJDBCPassword() {
        return this.password;
    }

    /**
     * Doubles each single quote so the value can sit inside a SQL string literal: a'b becomes
     * a''b. Every other character passes through unchanged.
     */
    @Override
    public String escapeQuotes(String inputString) {
        return inputString.replace("\'", "\'\'");
    }
    
    /**
     * Runs any SQL text on a statement built from the configurable JDBC fields and returns the
     * open result set. Both the statement and the result set stay open and tracked: the caller
     * reads the rows, and closePendingJDBCObjects closes them later.
     */
    @Override
    public ResultSet executeQuery(String sql) throws DataLevelConfigurationException, DataLevelSQLError {
        if(connection == null) throw new DataLevelConfigurationException("Data Level Configuration Error executing query <" + sql + ">: The JDBC connection to the data level is not available!");
        try
        {
            // Auto-commit is set on the whole connection on each call, so a value given to
            // setAutoCommit also governs executeUpdate and every other statement issued
            // afterwards.
            connection.setAutoCommit(JDBC_AUTOCOMMIT);
            Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE, JDBC_RESULTSETCONCUR);
            // The statement is tracked before it runs, so closePendingJDBCObjects still closes it
            // when executeQuery throws.
            statements.add(stmt);
            stmt.setFetchSize(JDBC_FETCHSIZE);
            ResultSet rs = stmt.executeQuery(sql);
	    resultSets.add(rs);
            return rs;
	} catch(SQLException sqlex){
            throw new DataLevelSQLError("Data Level SQL Error executing query <" + sql + ">: " + sqlex.getMessage());
        }
    }
    
    /**
     * Runs an INSERT, UPDATE, DELETE or DDL text and returns the driver's update count. The
     * statement is closed in the finally block whether or not it succeeds, so nothing is tracked,
     * and any SQLException is printed and rethrown with the SQL text.
     */
    @Override
    public int executeUpdate(String sql) throws DataLevelSQLError, DataLevelConfigurationException {
        if (connection == null) {
            throw new DataLevelConfigurationException("Data Level Configuration Error executing update query <" + sql + ">: The JDBC connection to the data level is not available!");
        } else {
            try {
                Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                try {
                    return stmt.executeUpdate(sql);
                } finally {
                    stmt.close();
                }
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error executing update query <" + sql + ">: " + sqlex.getMessage());
            }
        }
    }
    
    /**
     * Builds INSERT text without running it. values and quote must be non-empty and of equal
     * length; cols may be null to omit the column list, but when given it must be non-empty and as
     * long as values.
     */
    @Override
    public String getInsertStatement(String table, String[] cols, String[] values, boolean[] quote) throws DataLevelSQLError {
        if(values == null || values.length == 0)
            throw new DataLevelSQLError("Cannot create insert statement for table " + table + ": the values array cannot be empty!");
        if(quote == null || quote.length == 0)
            throw new DataLevelSQLError("Cannot create insert statement for table " + table + ": the quotation array cannot be empty!");
        if(cols != null) {
            if(cols.length == 0)
                throw new DataLevelSQLError("Cannot create insert statement for table " + table + ": columns number cannot be empty! (use null instead)");
            else if(cols.length != values.length)
                throw new DataLevelSQLError("Cannot create insert statement for table " + table + ": columns number does not fit with values number!");
        }
        if(values.length != quote.length)
            throw new DataLevelSQLError("Cannot create insert statement for table " + table + ": values number does not fit with quotes information!");
        // For table T, cols {a,b}, values {"x'y","3"} and quote {true,false} the result is INSERT
        // INTO T(a, b) VALUES ('x''y', 3); quoted values are escaped, and unquoted ones are copied
        // as given.
        String insert = "INSERT INTO " + table;
        if(cols != null) {
            insert += "(";
            insert += cols[0];
            for(int i = 1; i < cols.length; i++)
                insert += ", " + cols[i];
            insert += ")";
        }
        insert += " VALUES (";
        // The first value is written before the loop, so commas appear only between values.
        insert += (quote[0] ? "'" : "") + (quote[0] ? escapeQuotes(values[0]) : values[0]) + (quote[0] ? "'" : "");
        for(int i = 1; i < values.length; i++)
            insert += ", " + (quote[i] ? "'" : "") + (quote[i] ? escapeQuotes(values[i]) : values[i]) + (quote[i] ? "'" : "");
        insert += ");";
        return insert;
    }

    /**
     * Returns an open result set with no rows and all columns of the system table, whatever the
     * UCQ holds; the UCQ appears only in the error message. The statement and result set are
     * tracked only once the query has succeeded.
     */
    @Override
    public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {
        try {
            Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = stmt.executeQuery("select * from " + getSystemTable() + " where 0 = 1;");
            statements.add(stmt);
            resultSets.add(rs);
            return rs;
        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
            throw new DataLevelSQLError("Data Level SQL Error evaluating query <" + ucq + ">: " + sqlex.getMessage());
        }
    }
  
    /**
     * Turns a UCQ into SQL, runs it and returns the tracked open result set; the caller must not
     * pass a UCQ when the connection is null.
     */
    @Override
    public ResultSet runQuery(IUnionOfConjunctiveQueries ucq) throws DataLevelConfigurationException, DataLevelSQLError {
        if (connection == null) {
            throw new DataLevelConfigurationException("Data Level Configuration Error evaluating query <" + ucq + ">: The JDBC connection to the data level is not available!");
        } else {
            // An empty UCQ would translate to an empty SQL string, so it is answered with the
            // empty system-table result instead.
            if (ucq.getConjunctiveQueries().isEmpty()) return getEmptyResultSet(ucq);
            try {
                Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // The branches of the translated text are joined by UNION, so rows repeated across
                // conjunctive queries come back once.
                ResultSet rs = stmt.executeQuery(getDirectMappedSqlQuery(ucq));
                statements.add(stmt);
                resultSets.add(rs);
                return rs;
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error evaluating query <" + ucq + ">: " + sqlex.getMessage());
            }
        }
    }

    /**
     * Prepares the statement without executing it and reads the column names from its metadata.
     * The names land in a HashSet, so order is lost and repeated names collapse: SELECT a, b, a
     * FROM t gives {a, b}.
     */
    @Override
    public Collection<String> getSQLColumnNames(String sql) throws DataLevelConfigurationException, DataLevelSQLError {
        if (connection != null) {
            try {
                Collection<String> names = new HashSet<String>();
                PreparedStatement stmt = connection.prepareStatement(sql);
                try {
                    ResultSetMetaData rsmd = stmt.getMetaData();
                    int cols = rsmd.getColumnCount();
                    // JDBC metadata numbers columns from 1, hence i + 1.
                    for (int i = 0; i < cols; i++) {
                        names.add(rsmd.getColumnName(i + 1));
                    }
                } finally {
                    stmt.close();
                }
                return names;
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error in getting column names for query <" + sql + ">: " + sqlex.getMessage());
            }
        } else {
            throw new DataLevelConfigurationException("Data Level SQL Error in getting column names for query <" + sql + ">: The JDBC connection to the data level is not available!");
        }
    }

    /**
     * IF EXISTS makes dropping a missing view succeed without change instead of raising an error;
     * the statement is closed in the finally block either way.
     */
    @Override
    public int dropView(String name) throws DataLevelConfigurationException, DataLevelSQLError {
        if (connection != null) {
            try {
                Statement stmt = connection.createStatement();
                String drop = "DROP VIEW IF EXISTS " + name;
                try {
                    return stmt.executeUpdate(drop);
                } finally {
                    stmt.close();
                }
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error in dropping view <" + name + "> : " + sqlex.getMessage());
            }
        } else { 
            throw new DataLevelConfigurationException("Data Level Configuration Error in dropping view <" + name + "> : The connection to the data level is not available!");
        }
    }

    /**
     * Creates the view directly and echoes the full statement to standard output;
     * getCreateViewStatement builds the same text without running it.
     */
    @Override
    public int createView(String name, String body) throws DataLevelConfigurationException, DataLevelSQLError {
        if (connection != null) {
            try {
                Statement stmt = connection.createStatement();
                String create = "CREATE VIEW " + name + " AS " + body;
                System.out.println("==> " + create);
                try {
                    return stmt.executeUpdate(create);
                } finally {
                    stmt.close();
                }
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level Configuration Error in creating view <" + name + "> : " + sqlex.getMessage());
            }
        } else { 
            throw new DataLevelConfigurationException("Data Level Configuration Error in creating view <" + name + "> :The connection to the data level is not available!");
        }
    }

    /**
     * Builds a SQL expression that joins the functor name and the given column values into the
     * text functor(v1, v2, ...). For functor f and columns {a, b} the result is 'f(' ||a||', '||b
     * || ')', which gives f(1, 2) for a = 1 and b = 2. Under PostgreSQL's || rules a NULL column
     * makes the whole value NULL.
     */
    @Override
    public String createFunctorConcatStatement(String functor, String[] sqlVariables) {
        String result = "'" + functor + "(' ||";
        String vars = "";
        for (int i = 0; i < sqlVariables.length; i++) {
            if (vars.length() > 0) {
                vars += "||" + "'" + "," + " '||"; 
            }
            vars+=sqlVariables[i]; 
        } 	  
        result += vars + " || ')'";
        return result;
    }
    
    /**
     * Joins SELECT bodies into one UNION query and returns null for an empty set. Each body has
     * one trailing semicolon removed and is wrapped in parentheses. Every body must be non-empty,
     * since its last character is read. The order of the branches follows the set's iteration
     * order.
     */
    @Override
    public String createUnionDistinct(Set<String> bodies) {
        if (bodies.isEmpty()) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        String body;
        for (Iterator i = bodies.iterator(); i.hasNext();) {
            body = (String) i.next();
            if (body.charAt(body.length() - 1) == ';') {
                body = body.substring(0, body.length() - 1);
            }
            body = "(" + body + ")";
            buffer.append(body + SQL_UCQ_APPEND_DISTINCT);
        }
        // Each body is followed by " UNION ", so the last separator is cut off by its length: for
        // {"SELECT a FROM t;"} the buffer holds "(SELECT a FROM t) UNION " and the result is
        // "(SELECT a FROM t)".
        String ret = buffer.toString();
        return (ret.substring(0, ret.length() - SQL_UCQ_APPEND_DISTINCT.length()));
    }

    @Override
    public String getCreateViewStatement(String viewHeader, String viewBody) {
        return "CREATE VIEW " + viewHeader + " AS " + viewBody;
    }
    
    /**
     * Rejects a null or empty name; the new driver is loaded only at the next createConnection.
     */
    @Override
    public void setJDBCDriver(String driver) throws DataLevelConfigurationException {
        if ((driver == null) || (driver.equals("")))
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
        this.driver = driver;
    }
    
    /**
     * Only null is rejected; an empty password is accepted.
     */
    @Override
    public void setJDBCPassword(String password) throws DataLevelConfigurationException {
        if (password == null)
            throw new DataLevelConfigurationException("JDBC password cannot be null!");
        this.password = password;
    }
    
    @Override
    public void setJDBCUrl(String url_no_db, String dbname) throws DataLevelConfigurationException {
        if ((url_no_db == null) || (url_no_db.equals("")) || (dbname == null) || (dbname.equals("")))
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
        if (url_no_db.endsWith("/"))
            url =  url_no_db + dbname;
        else
            url = url_no_db + "/" + dbname;
    }

    @Override
    public void setJDBCUsername(String username) throws DataLevelConfigurationException {
        if ((username == null) || (username.equals("")))
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
        this.username = username;
    }
    
    /**
     * Returns the connection's catalog, which for PostgreSQL is the current database name, or null
     * without a connection; getListOfActiveViews uses it to filter views.
     */
    @Override
    public String getSchemaDbName() throws SQLException {
        if (connection != null) {
            return connection.getCatalog();
        } else {
            return null;
        }    
    }
    
    /**
     * The password is masked, and the counts are the entries left in the two tracking sets, which
     * closePendingJDBCObjects empties.
     */
    @Override
    public String toString() {
        String desc = " --- Data Source Manager ---";
        desc += "\nClass:       " + getClass().getName();
        desc += "\nDriver:      " + getJDBCDriver();
        desc += "\nUrl:         " + getJDBCUrl();
        desc += "\nUsername:    " + getJDBCUsername();
        desc += "\nPassword:    ********";
        desc += "\nActive stmt: " + statements.size();
        desc += "\nActive rs:   " + resultSets.size();
        return desc;
    }

    /**
     * Always throws; databases cannot be created or dropped through this class.
     */
    @Override
    public void createDatabase(String dbName) {
        throw new UnsupportedOperationException("This operation isn't supported in Postgres-JDBC!");
    }

    @Override
    public void destroyDatabase(String dbName) {
        throw new UnsupportedOperationException("This operation isn't supported in Postgres-JDBC!");
    }

    /**
     * Builds CREATE TABLE text for the table that stores a set. Derived sets such as domains,
     * ranges, existential roles and negations recurse to the atomic set they are built on, so they
     * share its table. Atomic concepts and value sets get one column, term; atomic roles and
     * concept attributes get term1 and term2; role attributes get term1 to term3. Every column is
     * part of the primary key.
     */
    @Override
    public String getDirectMappedSetTableCreationStatement(ISet gen, String valueSetTypes) {
        String sqlStr = "CREATE TABLE ";
        // Object columns take the SQL type mapped from "Object", while value columns take the type
        // mapped from valueSetTypes.
        String sqlObjectType = getDataTypeManager().xmlToSQLTypes("Object");
        if (gen instanceof AtomicConcept) {
            AtomicConcept atomicConc = (AtomicConcept) gen;
            // For a concept Person this yields CREATE TABLE Person (term T, PRIMARY KEY(term)),
            // where T is what xmlToSQLTypes("Object") returns.
            sqlStr += atomicConc.getName() + " (term " + sqlObjectType + ", PRIMARY KEY(term))";
        } else if (gen instanceof ExistentialRole) {
            ExistentialRole exRole = (ExistentialRole) gen;
            // The recursive call builds a complete statement, so sqlStr is replaced rather than
            // appended to.
            sqlStr = getDirectMappedSetTableCreationStatement(exRole.getBasicRole(), valueSetTypes);
        } else if (gen instanceof ConceptAttributeDomain) {
            ConceptAttributeDomain CADom = (ConceptAttributeDomain) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(CADom.getConceptAttribute(), valueSetTypes);
        } else if (gen instanceof NegatedBasicConcept) {
            NegatedBasicConcept negConc = (NegatedBasicConcept) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negConc.getNegatedConcept(), valueSetTypes);
        } else if (gen instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) gen;
             sqlStr += atomicRole.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", PRIMARY KEY(term1, term2))";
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
        }  else if (gen instanceof NegatedBasicValueSet) {
            NegatedBasicValueSet negV = (NegatedBasicValueSet) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negV.getNegatedValueSet(), valueSetTypes);
        }  else if (gen instanceof ConceptAttribute) {
            ConceptAttribute concAttr = (ConceptAttribute) gen;
            String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
             sqlStr += concAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlVType + ", PRIMARY KEY(term1, term2))";
         } else if (gen instanceof NegatedConceptAttribute) {
            NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(), valueSetTypes);
        }  else if (gen instanceof RoleAttribute) {
            RoleAttribute roleAttr = (RoleAttribute) gen;
            String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
             sqlStr += roleAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", term3 " + sqlVType + ", PRIMARY KEY(term1, term2, term3))";
         } else {
            // A set that matches none of the earlier checks is cast to NegatedRoleAttribute, so
            // any other ISet type ends in a ClassCastException.
            NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(), valueSetTypes);
        }
        return sqlStr;
    }

    /**
     * Removes every row but keeps the table and its definition.
     */
    @Override
    public String getDeleteAllFromTableStatement(String tableName) {
        return "DELETE FROM " + tableName;
    }

    /**
     * Closes the tracked objects first and then the connection. A DataLevelSQLError from
     * closePendingJDBCObjects leaves the method before connection.close runs.
     */
    @Override
    public void closeConnection() throws DataLevelSQLError {
        try {
            closePendingJDBCObjects();
            connection.close();
        } catch (SQLException ex) {
            throw new DataLevelSQLError("Cannot close the connection: " + ex.getMessage());
        }
    }

    @Override
    public void closePendingJDBCObjects() throws DataLevelSQLError {
        // Result sets are closed before the statements that produced them. A close failure does
        // not stop the others from closing; the first one is thrown once the collections are cleared.
        DataLevelSQLError error = null;
        for (Iterator<ResultSet> i = resultSets.iterator(); i.hasNext();) {
            ResultSet rs = i.next();
            try {
                rs.close();
            } catch (SQLException e) {
                if (error == null) error = new DataLevelSQLError("Cannot close JDBC result set: " + e.getMessage());
            }
        }
        for (Iterator<Statement> i = statements.iterator(); i.hasNext();) {
            Statement stmt = i.next();
            try {
                stmt.close();
            } catch (SQLException e) {
                if (error == null) error = new DataLevelSQLError("Cannot close JDBC statement: " + e.getMessage());
            }
        }
        // Both sets are emptied even after a failure, so a later call does not try to close the
        // same objects again.
        resultSets.clear();
        statements.clear();
        if (error != null) throw error;
    }
    
    /**
     * Lists the views of the current database from information_schema.views, lowercased into a
     * set, and returns null without a connection. Closing the prepared statement in the finally
     * block also closes its result set, as JDBC requires.
     */
    @Override
    public Set<String> getListOfActiveViews() throws SQLException, DataLevelSQLError, ClassNotFoundException
    {
        if (connection != null) {
        Set<String> setOfActiveViews = new HashSet<String>();
        PreparedStatement getViewsNamePrSt = this.getConnection().prepareStatement(GET_VIEWS_NAME);
        try {
        // The catalog name fills the single ? in GET_VIEWS_NAME.
        getViewsNamePrSt.setString(1, getSchemaDbName());
	ResultSet rs = getViewsNamePrSt.executeQuery();
        while(rs.next()){
          String viewName = rs.getString(1).toLowerCase();
          setOfActiveViews.add(viewName);  
        }
        } finally {
            getViewsNamePrSt.close();
        }
	return setOfActiveViews;
        }    else{
             return null;
        }
    }

    /**
     * Builds a typed empty query with one column per alias, each being datname cast to the SQL
     * type of the matching head term. Aliases {x, y} with head types {t1, t2} give SELECT
     * CAST(datname AS S1) AS x,CAST(datname AS S2) AS y FROM pg_database WHERE 0=1, where S1 and
     * S2 are the mapped types of t1 and t2. An empty UCQ or a count mismatch throws
     * QuontoPreconditionException.
     */
    @Override
    public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException
    {
        if (ucq.getConjunctiveQueries().isEmpty()) {
            throw new QuontoPreconditionException("Cannot establish the original head types without no conjunctive queries");
        }
        // Head types are read from the first conjunctive query alone; the other queries are not
        // consulted.
        IConjunctiveQuery firstQuery = ucq.getConjunctiveQueries().iterator().next();
        String[] headType = firstQuery.getHeadTypesConfiguration(ontology);
        if (headType.length != aliasTerms.length) {
            throw new QuontoPreconditionException("The number of aliases is different from the number of terms in the head of the UCQ");
        }
        int arity = aliasTerms.length;
        String attributes = "";
        
        for (int i = 0; i < arity; i++) {
            attributes = attributes + castTo(SYSTEM_TABLE_FIELD, headType[i]) + " AS " + aliasTerms[i];
            if (i != arity-1) {
                attributes = attributes +",";
            }
        }
        return new StringBuilder().append("SELECT ").append(attributes).append(" FROM ").append(getSystemTable()).append(" WHERE 0=1").toString();
    }
    
    /**
     * Wraps a SQL expression in a CAST to the PostgreSQL type mapped from the given XML type.
     */
    private  String castTo(String value, String xmlType) {
        return "CAST(" + value + " AS " + this.getDataTypeManager().xmlToSQLTypes(xmlType)+")";
    }

    /**
     * Returns a new PostgresDataTypeManager on every call, so no type-manager state carries over
     * between calls.
     */
    @Override
    public AbstractDataTypeManager getDataTypeManager()
    {
        return new PostgresDataTypeManager();
    }

    @Override
    public String getDropTableStatement(String tableName)
    {
        return "DROP TABLE "+tableName;
    }

    /**
     * Inserts one tuple into the table named after the set: an atomic concept needs one value, an
     * atomic role and a concept attribute two, and a role attribute three. Object values are
     * escaped and single-quoted. The last value of an attribute goes through the type manager's
     * convert with the given type and is then quoted and escaped only for string and date types;
     * otherwise it is written as converted. Atomic value sets raise UnsupportedOperationException.
     */
    @Override
    public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] values, String types) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError
     {
        if(connection == null)
          throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for " + set.getName() + ": the JDBC connection is not available!");
        String insert = null;
        String mappedTableName = set.getName();
        if(set instanceof AtomicConcept) {
          if(values.length != 1)
            throw new QuontoPreconditionException("Error adding atomic concept membership assertion: unary sets must have exactly one value! (found " + values.length + " values)");
          AtomicConcept concept = (AtomicConcept)set;
          insert = "INSERT INTO " + mappedTableName + "(term) VALUES ('" + escapeQuotes(values[0]) + "')";
        }
        if(set instanceof AtomicRole) {
          if(values.length != 2)
            throw new QuontoPreconditionException("Error adding atomic role membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
          AtomicRole role = (AtomicRole)set;
          insert = "INSERT INTO " + mappedTableName + "(term1,term2) VALUES ('" + escapeQuotes(values[0]) + "','" + escapeQuotes(values[1]) + "')";
        }

        if(set instanceof ConceptAttribute) {
          if(values.length != 2)
            throw new QuontoPreconditionException("Error adding concept attribute membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
          ConceptAttribute ca = (ConceptAttribute)set;
          getDomainFactory().getConceptAttributeRange(ca);
          String type=types;
          String convertedValue = getDataTypeManager().convert(values[1], type);
          // For concept attribute age, values {"a'b","42"} and a non-string, non-date type whose
          // convert returns 42, the statement is INSERT INTO age(term1,term2) VALUES ('a''b',42).
          insert = "INSERT INTO " + mappedTableName + "(term1,term2) VALUES ('" + escapeQuotes(values[0]) + "',";
          if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype(type))
            insert = insert.concat("'" + escapeQuotes(convertedValue) + "')");
          else
            insert = insert.concat(convertedValue + ")");
        }

        if(set instanceof RoleAttribute) {
          if(values.length != 3)
            throw new QuontoPreconditionException("Error adding role attribute membership assertion: ternary sets must have exactly three values! (found " + values.length + " values)");
          RoleAttribute ra = (RoleAttribute)set;
          getDomainFactory().getRoleAttributeRange(ra);
          String type=types;
          String convertedValue = getDataTypeManager().convert(values[2], type);
          insert = "INSERT INTO " + mappedTableName + "(term1,term2,term3) VALUES ('" + escapeQuotes(values[0]) + "','" + escapeQuotes(values[1]) + "',";
          if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype(type))
            insert = insert.concat("'" + escapeQuotes(convertedValue) + "')");
          else
            insert = insert.concat(convertedValue + ")");
        }

        if(set instanceof AtomicValueSet) {
          throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
        }
        // Reached when the set is none of the kinds handled above, since insert then stays null.
        if(insert == null) throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
        // A failed insert, including a duplicate of an existing tuple that breaks the primary key,
        // is rethrown together with its error code.
        try {
          Statement stmt = connection.createStatement();
          try {
              return stmt.executeUpdate(insert);
          } finally {
              stmt.close();
          }
        } catch(SQLException e) {
          throw new DataLevelSQLError(e.getMessage(), e.getErrorCode());
        }
    }

    /**
     * pg_database is a PostgreSQL system catalog present in every database; it is queried with a
     * false condition to build empty results.
     */
    @Override
    public String getSystemTable() {
        return SYSTEM_TABLE;
    }

    /**
     * Translates each conjunctive query and puts a line holding UNION between them, so two queries
     * q1 and q2 give "q1\n UNION \nq2"; an empty UCQ gives an empty string.
     */
    @Override
    public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq) {
        StringBuffer buf = new StringBuffer();
        for (Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator(); i.hasNext();) {
            IConjunctiveQuery query = i.next();
            buf.append(getDirectMappedSqlQuery(query));
            if (i.hasNext()) {
                buf.append("\n");
                buf.append(SQL_UCQ_APPEND);
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    /**
     * Uses a fresh symbol table per conjunctive query. The body is translated first, and the same
     * table is then passed to each head term, so head expressions are built against what the body
     * translation recorded. The boolean branch starts with SELECT * followed by any head
     * expressions. The other branch writes SELECT DISTINCT and comma-separated head expressions:
     * e1, e2 and body text B give SELECT DISTINCT e1, e2 B.
     */
    @Override
    public String getDirectMappedSqlQuery(IConjunctiveQuery cq) {
        SymbolTable symbolTable = new SymbolTable();
        String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);
        StringBuffer buf = new StringBuffer();
        if (cq.isBoolean()) {
            buf.append("SELECT * ");
            for (Iterator<ITerm> i = cq.getHead().iterator(); i.hasNext();) {
                ITerm term = i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                if (i.hasNext()) {
                    buf.append(", ");
                }
            }
            buf.append(" ");
            buf.append(fromAndWhereClauses);
        } else {
            buf.append(SQL_CQ_APPEND);
            for (Iterator<ITerm> i = cq.getHead().iterator(); i.hasNext();) {
                ITerm term = i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                if (i.hasNext()) {
                    buf.append(", ");
                }
            }
            buf.append(" ");
            buf.append(fromAndWhereClauses);
        }
        return buf.toString();
    }

    /**
     * Works like the plain UCQ translation, but every branch gets the same aliases, so the UNION
     * branches share column names. A null or empty query collection yields an empty string, and
     * the alias count must equal the head size.
     */
    @Override
    public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms) {
        if (ucq.getConjunctiveQueries() == null) {
            return "";
        }
        if (ucq.getConjunctiveQueries().isEmpty()) {
            return "";
        }
        if (aliasTerms.length != ucq.getHead().size()) {
            throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this union of conjunctive queries");
        }
        StringBuffer buf = new StringBuffer();
        for (Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator(); i.hasNext();) {
            IConjunctiveQuery query = i.next();
            buf.append(getDirectMappedSqlQuery(query, aliasTerms));
            if (i.hasNext()) {
                buf.append("\n");
                buf.append(SQL_UCQ_APPEND);
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    /**
     * The alias count must equal the query's arity. In the non-boolean branch, " AS alias "
     * follows each head expression: e1, e2 with aliases {x, y} and body B give SELECT DISTINCT e1
     * AS x , e2 AS y  B. The boolean branch does not use the aliases.
     */
    @Override
    public String getDirectMappedSqlQuery(IConjunctiveQuery cq, String[] aliasTerms) {
        if (aliasTerms.length != cq.getArity()) {
            throw new QuontoPreconditionException("The number of alias terms are incompatible with the arity of this conjunctive query");
        }
        SymbolTable symbolTable = new SymbolTable();
        String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(symbolTable);
        StringBuffer buf = new StringBuffer();
        if (cq.isBoolean()) {
            buf.append("SELECT * ");
            for (Iterator i = cq.getHead().iterator(); i.hasNext();) {
                ITerm term = (ITerm) i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                if (i.hasNext()) {
                    buf.append(", ");
                }
            }
            buf.append(" ");
            buf.append(fromAndWhereClauses);
        } else {
            buf.append(SQL_CQ_APPEND);
            int cont = 0;
            for (Iterator i = cq.getHead().iterator(); i.hasNext();) {
                ITerm term = (ITerm) i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                // A null alias is found only when reached, after its expression is in the buffer,
                // which the exception then discards.
                if (aliasTerms[cont] == null) {
                    throw new QuontoPreconditionException("The alias terms cannot be null");
                }
                buf.append(" AS " + aliasTerms[cont++] + " ");
                if (i.hasNext()) {
                    buf.append(", ");
                }


            }
            buf.append(" ");
            buf.append(fromAndWhereClauses);
        }
        return buf.toString();
    }

    /**
     * Reads the longest column name the server accepts from the connection metadata, opening a
     * connection first if none is open.
     */
    @Override
    public int getMaxColumnNameLength() throws SQLException, DataLevelSQLError, ClassNotFoundException
    {
        return this.getConnection().getMetaData().getMaxColumnNameLength();
    }

    /**
     * This and the next three setters change fields read only by executeQuery and createStatement
     * on their next call; statements already made keep their settings.
     */
    @Override
    public void setAutoCommit(boolean autoCommit){
      JDBC_AUTOCOMMIT = autoCommit;
    }
    @Override
    public void setFetchSize(int size){
      JDBC_FETCHSIZE = size;
    }
    @Override
    public void setResultSetConcur(int concure){
      JDBC_RESULTSETCONCUR = concure;
    }
    @Override
    public void setResultSetType(int type){
      JDBC_RESULTSETTYPE = type;
    }
    /**
     * Commits the current transaction; this matters only once auto-commit has been switched off
     * and applied by a later executeQuery or createStatement.
     */
    @Override
    public void sendCommit() throws SQLException{
	connection.commit();
    }
    /**
     * Returns a tracked statement configured from the JDBC fields; the caller runs its own SQL on
     * it, and closePendingJDBCObjects closes it later.
     */
    @Override
    public Statement createStatement() throws SQLException {
        connection.setAutoCommit(JDBC_AUTOCOMMIT);
        Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE, JDBC_RESULTSETCONCUR);
        stmt.setFetchSize(JDBC_FETCHSIZE);
	statements.add(stmt);
	return stmt;
    }

    /**
     * Follows the same mapping as getDirectMappedSetTableCreationStatement, but concept, role and
     * attribute tables gain a boolean removable column outside the primary key, so a tuple's flag
     * can change while its key stays the same. Value set tables get no removable column.
     */
    @Override
    public String getDirectMappedRemovableSetTableCreationStatement(ISet gen, String valueSetTypes) {
        String sqlStr = "CREATE TABLE ";
        String sqlObjectType = getDataTypeManager().xmlToSQLTypes("Object");
        if (gen instanceof AtomicConcept) {
            AtomicConcept atomicConc = (AtomicConcept) gen;
            sqlStr += atomicConc.getName() + " (term " + sqlObjectType + ", removable "+"boolean" + ", PRIMARY KEY(term))";
        } else if (gen instanceof ExistentialRole) {
            ExistentialRole exRole = (ExistentialRole) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(exRole.getBasicRole(), valueSetTypes);
        } else if (gen instanceof ConceptAttributeDomain) {
            ConceptAttributeDomain CADom = (ConceptAttributeDomain) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(CADom.getConceptAttribute(), valueSetTypes);
        } else if (gen instanceof NegatedBasicConcept) {
            NegatedBasicConcept negConc = (NegatedBasicConcept) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(negConc.getNegatedConcept(), valueSetTypes);
        } else if (gen instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) gen;
             sqlStr += atomicRole.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType +", removable "+"boolean" + ", " + "PRIMARY KEY(term1, term2))";
        } else if (gen instanceof RoleAttributeDomain) {
            RoleAttributeDomain RADom = (RoleAttributeDomain) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(RADom.getRoleAttribute(), valueSetTypes);
        } else if (gen instanceof NegatedBasicRole) {
            NegatedBasicRole negRole = (NegatedBasicRole) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(negRole.getNegatedRole(), valueSetTypes);
        } else if (gen instanceof AtomicValueSet) {
            AtomicValueSet atomicV = (AtomicValueSet) gen;
            String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
             sqlStr += atomicV.getName() + " (term " + sqlVType + ", PRIMARY KEY(term))";
        } else if (gen instanceof ConceptAttributeRange) {
            ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(CARange.getConceptAttribute(), valueSetTypes);
        } else if (gen instanceof RoleAttributeRange) {
            RoleAttributeRange RARange = (RoleAttributeRange) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(RARange.getRoleAttribute(), valueSetTypes);
        }  else if (gen instanceof NegatedBasicValueSet) {
            NegatedBasicValueSet negV = (NegatedBasicValueSet) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(negV.getNegatedValueSet(), valueSetTypes);
        }  else if (gen instanceof ConceptAttribute) {
            ConceptAttribute concAttr = (ConceptAttribute) gen;
            String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
             sqlStr += concAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlVType + ", "+"removable "+"boolean" + ", "+"PRIMARY KEY(term1, term2))";
         } else if (gen instanceof NegatedConceptAttribute) {
            NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(negConcAttr.getNegatedConceptAttribute(), valueSetTypes);
        }  else if (gen instanceof RoleAttribute) {
            RoleAttribute roleAttr = (RoleAttribute) gen;
            String sqlVType = getDataTypeManager().xmlToSQLTypes(valueSetTypes);
             sqlStr += roleAttr.getName() + " (term1 " + sqlObjectType + ", term2 " + sqlObjectType + ", term3 " + sqlVType + ", " + "removable "+"boolean" + ", " +"PRIMARY KEY(term1, term2, term3))";
         } else {
            NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
            sqlStr = getDirectMappedRemovableSetTableCreationStatement(negRoleAttr.getNegatedRoleAttribute(), valueSetTypes);
        }
        return sqlStr;
    }

    @Override
    public int addDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] values, String types) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError
     {
        // Values carry one more element than the set's arity: the last one is the removable flag
        // and must be exactly "true" or "false". Any other flag leaves insert null and ends in the
        // precondition exception below. The flag is written unescaped, which relies on that
        // restriction. As in addDirectMappingMembershipAssertion, an SQL failure is rethrown
        // together with its error code.
        if(connection == null)
          throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for " + set.getName() + ": the JDBC connection is not available!");
        String insert = null;
        String mappedTableName = set.getName();
        if(set instanceof AtomicConcept) {
          if(values.length != 2)
            throw new QuontoPreconditionException("Error adding atomic concept membership assertion: unary sets must have exactly one value! (found " + values.length + " values)");
            // For concept Person and values {"a'b","true"} the statement is INSERT INTO
            // Person(term,removable) VALUES ('a''b','true'), and PostgreSQL reads the literal
            // 'true' as a boolean.
            if(values.length ==2 && (values[1].equals("true") || values[1].equals("false")))
                insert = "INSERT INTO " + mappedTableName + "(term,removable) VALUES ('" + escapeQuotes(values[0]) +"','"+values[1] + "')";
        }
        if(set instanceof AtomicRole) {
          if(values.length != 3)
            throw new QuontoPreconditionException("Error adding atomic role membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
          if(values.length ==3 && (values[2].equals("true") || values[2].equals("false")))
          insert = "INSERT INTO " + mappedTableName + "(term1,term2,removable) VALUES ('" + escapeQuotes(values[0]) + "','" + escapeQuotes(values[1]) + "','"+values[2]+"')";
        }

        if(set instanceof ConceptAttribute) {
          if(values.length != 3)
            throw new QuontoPreconditionException("Error adding concept attribute membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
          if(values.length ==3 && (values[2].equals("true") || values[2].equals("false"))){
          String type=types;
          String convertedValue = getDataTypeManager().convert(values[1], type);
          // The attribute value follows the same conversion and quoting rules as in
          // addDirectMappingMembershipAssertion, with the quoted flag written after it.
          insert = "INSERT INTO " + mappedTableName + "(term1,term2,removable) VALUES ('" + escapeQuotes(values[0]) + "',";
          if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype(type))
            insert = insert.concat("'" + escapeQuotes(convertedValue) + "','" + values[2] + "')");
          else
            insert = insert.concat(convertedValue + ",'"+values[2]+"')");
            }
        }

        // Role attributes are rejected here before any SQL is built.
        if(set instanceof RoleAttribute) {
           throw new UnsupportedOperationException("this operation is not yet implemented for role attribute");
        }

        if(set instanceof AtomicValueSet) {
          throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
        }
        if(insert == null) throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
        try {
          Statement stmt = connection.createStatement();
          try {
              return stmt.executeUpdate(insert);
          } finally {
              stmt.close();
          }
        } catch(SQLException e) {
            throw new DataLevelSQLError(e.getMessage(),e.getErrorCode());
        }
    }

    /**
     * Sets the removable flag of an existing tuple, found by matching every key column. values
     * hold the key followed by "true" or "false"; any other flag leaves the statement null and
     * ends in a QuontoPreconditionException, as does a role attribute, which has no branch here.
     * The returned row count is 0 when no tuple matches, and that is not reported as an error.
     */
    @Override
    public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] values, String types) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError
     {
        if(connection == null)
          throw new DataLevelConfigurationException("Data level configuration error in adding membership assertion for " + set.getName() + ": the JDBC connection is not available!");
        String insert = null;
        String mappedTableName = set.getName();
        if(set instanceof AtomicConcept) {
          if(values.length != 2)
            throw new QuontoPreconditionException("Error adding atomic concept membership assertion: unary sets must have exactly one value! (found " + values.length + " values)");
            // For concept Person and values {"a'b","false"} the statement is UPDATE Person SET
            // removable = 'false' WHERE term='a''b'.
            if(values.length ==2 && (values[1].equals("true") || values[1].equals("false")))
                insert = "UPDATE "+ mappedTableName +" SET " + "removable = '" + values[1] +"'" + " WHERE term="+"'"+escapeQuotes(values[0])+"'";
        }
        if(set instanceof AtomicRole) {
          if(values.length != 3)
            throw new QuontoPreconditionException("Error adding atomic role membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
          if(values.length ==3 && (values[2].equals("true") || values[2].equals("false")))
          insert = "UPDATE "+ mappedTableName +" SET " + "removable = '" + values[2] +"'" + " WHERE term1="+"'"+escapeQuotes(values[0])+"'"+" AND term2="+"'"+escapeQuotes(values[1])+"'";
        }

        if(set instanceof ConceptAttribute) {
          if(values.length != 3)
            throw new QuontoPreconditionException("Error adding concept attribute membership assertion: binary sets must have exactly two values! (found " + values.length + " values)");
          if(values.length ==3 && (values[2].equals("true") || values[2].equals("false"))){
          String type = types;
          // The attribute value is converted and quoted by the same type rules as on insert, so
          // the WHERE clause compares against the same form that was stored.
          String convertedValue = getDataTypeManager().convert(values[1], type);
          insert = "UPDATE "+ mappedTableName +" SET " + "removable = '" + values[2] +"'" + " WHERE term1="+"'"+escapeQuotes(values[0])+"'"+" AND term2=";
          if(AbstractDataTypeManager.isXmlStringDatatype(type) || AbstractDataTypeManager.isXmlDateDatatype(type))
            insert = insert.concat("'" + escapeQuotes(convertedValue) + "'");
          else
            insert = insert.concat(convertedValue+"");
            }
        }

        if(set instanceof AtomicValueSet) {
          throw new UnsupportedOperationException("Cannot assert membership assertion over atomic value sets!");
        }
        if(insert == null) throw new QuontoPreconditionException("Cannot build insert statement for membership assertion!");
        try {
          Statement stmt = connection.createStatement();
          try {
              return stmt.executeUpdate(insert);
          } finally {
              stmt.close();
          }
        } catch(SQLException e) {
            throw new DataLevelSQLError(e.getMessage(),e.getErrorCode());
        }
    }

}
