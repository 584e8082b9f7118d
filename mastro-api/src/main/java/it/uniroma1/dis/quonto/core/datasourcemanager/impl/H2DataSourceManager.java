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
 * A H2DataSourceManager is responsible to manage all the data information and operation. 
 * Each H2DataSourceManager manages a DB connection and a current database. A current database
 * is a database ready to be used in SQL to run queries. 
 */
public class H2DataSourceManager extends AbstractQuontoBaseDomain implements
        AbstractDataSourceManager {

    /** The connection for active database */
    private Connection connection = null;

    /** The JDBC driver for the JDBC data source */
    private String driver;

    /** The JDBC url for the JDBC data source */
    private String url;

    /** The user name for the JDBC data source */
    private String username;

    /** The user password for the JDBC data source */
    private String password;

    /** The class responsible for managing all the type interaction between QuOnto and data source */
    private AbstractDataTypeManager dataTypeManager;

    /** Specifies the table or the procedure to be called to create an empty result set */
    private final static String systemTable = "information_schema.tables";

    /** Specifies the field to be used during the selection from the dummy table */
    private final static String systemTableField = "table_name";

    /**
     * The single parameter is the current catalog, bound from getSchemaDbName.
     */
    private final static String getViewsName = "SELECT TABLE_NAME FROM information_schema.VIEWS WHERE TABLE_CATALOG = ?";

    /** Collects all the Statement objects which must be closed during the clean-up */
    private Collection<Statement> statements;

    /** Collects all the ResultSet objects which must be closed during the clean-up */
    private Collection<ResultSet> resultSets;

    /** The domain factory, shared by all instances */
    private static IDomainFactory domainFactory;

    /** The strings associated with the overall query depend upon the domain configuration */
    private static final String sqlUCQappendWithoutDuplicates = " UNION ";

    private static final String sqlCQappendWithoutDuplicates = "SELECT DISTINCT ";

    private static final String sqlUCQappendWithDuplicates = " UNION ALL ";

    private static final String sqlCQappendWithDuplicates = "SELECT ALL ";

    /** The fragments actually used: duplicates are removed */
    private static final String sqlUCQappend = sqlUCQappendWithoutDuplicates;

    /**
     * These fragments must agree: SELECT DISTINCT inside each query and UNION between them both
     * remove duplicates.
     */
    private static final String sqlCQappend = sqlCQappendWithoutDuplicates;

    /** The JDBC auto-commit */
    private boolean JDBC_AUTOCOMMIT = true;

    /** The JDBC fetch size */
    private int JDBC_FETCHSIZE = 100;

    /** The JDBC Result Set type */
    private int JDBC_RESULTSETTYPE = ResultSet.TYPE_SCROLL_SENSITIVE;

    /** The JDBC Result Set concurrency */
    private int JDBC_RESULTSETCONCUR = ResultSet.CONCUR_READ_ONLY;

    /**
     * Driver, url and credentials stay null and no connection is opened. setJDBCDriver, setJDBCUrl
     * and the credential setters must run before getConnection, or Class.forName receives a null
     * driver.
     */
    public H2DataSourceManager() {
        statements = new HashSet<Statement>();
        resultSets = new HashSet<ResultSet>();
        dataTypeManager = new H2DataTypeManager();
    }

    /**
     * Returns the connection associated with this data source manager, creating it if needed.
     * @throws DataLevelSQLError
     * @throws ClassNotFoundException
     */
    public Connection getConnection() throws DataLevelSQLError, ClassNotFoundException {
        // The connection is created when it has never been set or was released by
        // closeConnection.
        if (connection == null) {
            createConnection();
        }
        return connection;
    }

    /**
     * Returns a string corresponding to the name of an empty table with arity attributes, i.e. a
     * set of attributes and a table structure to store a relationship with arity terms. This is
     * used to get empty result set (in-database). In order to avoid portability trouble we try to
     * re-use objects that can be found in every DBMS, for instance the system tables.
     * 
     * @param arity the arity of the required table
     * @return A string corresponding to the name of an empty table with "arity" attributes
     */
    public String getEmptyTable(int arity) {

        // Form the query string
        String attributes = "";
        // A comma goes after every attribute except the last one.
        for (int i = 0; i < arity; i++) {
            attributes += systemTableField;
            if (i != (arity - 1)) {
                attributes += ",";
            }

        }
        // The condition 0=1 is always false, so the query yields zero rows while keeping one
        // column per requested attribute. For arity 3 it is "SELECT
        // table_name,table_name,table_name FROM information_schema.tables WHERE 0=1". For arity 0
        // the select list is empty.
        return "SELECT " + attributes + " FROM " + getSystemTable() + " WHERE 0=1";

    }

    /**
     * Constructs a Data Source Manager with the specified domain factory. <I>driver</I>,
     * <I>url</I> <I>user</I> and <I>password</I> are the specific JDBC Strings.
     * 
     * @param df the domain factory.
     * @param driver the JDBC driver.
     * @param url the JDBC connection String.
     * @param user the username for accessing database.
     * @param password the password for accessing database.
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    public H2DataSourceManager(IDomainFactory df, String driver, String url,
            String user, String password) throws SQLException, ClassNotFoundException {
        super(df);
        // domainFactory is static, so this replaces the factory seen by every instance, not just
        // this one.
        domainFactory = df;

        // Assign the fields
        Class.forName(driver);
        this.driver = driver;
        this.url = url;
        this.username = user;
        this.password = password;
        // The connection is opened eagerly, and any SQLException propagates unwrapped.
        // createConnection instead wraps the same failure in DataLevelSQLError.
        this.connection = DriverManager.getConnection(url, user, password);
        this.statements = new HashSet<Statement>();
        this.resultSets = new HashSet<ResultSet>();
        this.dataTypeManager = new H2DataTypeManager();

    }

    /**
     * Constructs a Data Souce Manager with the specified domain factory. <I>driver</I>,
     * <I>url_no_db</I> is the HOST:PORT address, whereas <I>dbname</I> is the database name.
     * <I>user</I> and <I>password</I> are the other JDBC string.
     * 
     * @param df the domain factory.
     * @param driver the JDBC driver.
     * @param url_no_db the HOST:PORT address for connection.
     * @param dbname the database name.
     * @param user the user name to access data.
     * @param password the password to access data.
     * @throws SQLException
     * @throws ClassNotFoundException
     * @throws DataLevelConfigurationException
     */
    public H2DataSourceManager(IDomainFactory df, String driver, String url_no_db,
            String dbname, String user, String password) throws SQLException,
            ClassNotFoundException, DataLevelConfigurationException {
        super(df);
        domainFactory = df;
        Class.forName(driver);
        this.driver = driver;
        // The url is built from the base address and the database name. A null or empty part
        // raises DataLevelConfigurationException before any connection is attempted.
        setJDBCUrl(url_no_db, dbname);
        this.username = user;
        this.password = password;
        this.connection = DriverManager.getConnection(url, user, password);
        this.statements = new HashSet<Statement>();
        this.resultSets = new HashSet<ResultSet>();
        this.dataTypeManager = new H2DataTypeManager();
    }

    /**
     * Returns the data type manager object which types the values sent to and read from the current
     * DBMS.
     * 
     * @return the data type manager of this datasource
     */
    public AbstractDataTypeManager getDataTypeManager() {
        return dataTypeManager;
    }

    /**
     * Sets the domain factory.
     * 
     * @param df the domain factory
     */
    public void setDomainFactory(IDomainFactory df) {
        // This is a static field: the new factory applies to all instances.
        domainFactory = df;
    }

    /**
     * Creates a new database connection with the current driver, url and credentials.
     * 
     * @throws DataLevelSQLError
     * @throws ClassNotFoundException
     */
    public void createConnection() throws DataLevelSQLError, ClassNotFoundException {
        try {
            Class.forName(driver);
            // This overwrites the connection field. Statements already registered remain tied to
            // the earlier connection.
            connection = DriverManager.getConnection(url, username, password);
        } catch (SQLException sqlex) {
            // Only SQLException is wrapped; a missing driver class propagates as
            // ClassNotFoundException.
            throw new DataLevelSQLError(
                    "Data Source SQL Error when establishing Database connection: "
                            + sqlex.getMessage());
        }
    }

    /**
     * Returns the JDBC driver associated with this data source manager.
     */
    public String getJDBCDriver() {
        return driver;
    }

    /**
     * Returns the database url for this data source manager.
     */
    public String getJDBCUrl() {
        return url;
    }

    /**
     * Returns the username associated with this data source manager.
     */
    public String getJDBCUsername() {
        return username;
    }

    /**
     * Returns the password associated with this data source manager.
     */
    public String getJDBCPassword() {
        return password;
    }

    /**
     * Escapes a string to make it suitable to be placed in an SQL statement, between quotation
     * marks. Basically it escapes the quotation marks in the provided input, by replacing all the
     * quotation marks ' by two consecutive quotation marks ''.
     * 
     * @param input the input string.
     * @return a string which allows insertion of quotation marks.
     */
    public String escapeQuotes(String input) {
        // Each single quote is doubled, so it's becomes it''s. The input must not be null;
        // sqlLiteral is the null-tolerant form.
        return input.replace("'", "''");
    }

    /**
     * Returns the value as a quoted SQL string literal, or SQL NULL for a null value.
     */
    private String sqlLiteral(String value) {
        return value == null ? "NULL" : "'" + escapeQuotes(value) + "'";
    }

    /**
     * Executes a certain SQL or SQL like query, on the in-database schema specified in the
     * constructor. Please note that this procedure keeps one resident JDBC connection, while it
     * creates a different statement for each query.
     * 
     * @param sql the SQL query to run.
     * @return a new JDBC ResultSet corresponding to the SQL execution of the input.
     * @throws DataLevelSQLError
     * @throws DataLevelConfigurationException
     */
    public ResultSet executeQuery(String sql) throws DataLevelConfigurationException,
            DataLevelSQLError {

        // Unlike getConnection, no connection is created on demand here. A missing connection is
        // reported as DataLevelConfigurationException.
        if (connection != null) {
            try {
                // Create and run a new statement
                Statement stmt = connection.createStatement();
                ResultSet rs = stmt.executeQuery(sql);
                // The statement and result set are kept open and registered here because the
                // caller still reads the result set. They are closed only by
                // closePendingJDBCObjects or closeConnection.
                statements.add(stmt);
                resultSets.add(rs);
                return rs;
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error executing query <" + sql
                        + ">: " + sqlex.getMessage());
            }
        }

        throw new DataLevelConfigurationException("Data Level Configuration Error executing query <"
                + sql + ">: The JDBC connection to the data level is not available!");
    }

    /**
     * Executes an SQL update statement on the in-database schema declared in the constructor. This
     * method is used for statements which alter in some way the database structure.
     * 
     * @param sql the SQL statement to run.
     * @throws DataLevelSQLError if the statement fails.
     * @throws DataLevelConfigurationException if the connection is not available.
     */
    public int executeUpdate(String sql) throws DataLevelSQLError,
            DataLevelConfigurationException {

        if (connection != null) {
            try {
                // Create and run statement
                Statement stmt = connection.createStatement();
                try {
                    int res = stmt.executeUpdate(sql);
                    // Updates produce no result set that outlives the call, so the statement is
                    // closed at once and not registered.
                    return res;
                } finally {
                    stmt.close();
                }
            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error executing query <" + sql
                        + ">: " + sqlex.getMessage());
            }
        }

        throw new DataLevelConfigurationException(
                "Data Level Configuration Error executing update query <"
                        + sql
                        + ">: The JDBC connection to the data level is not available!");
    }

    /**
     * Generate an SQL insert statement to insert a set of facts (facts) specified by two arrays
     * containing columns and values, into a relationship mapped to SQL with the table named
     * <tt>table</tt>. The columns and values have the same order.
     * 
     * @param table the name of the table associated to the relationship of this membership
     *        assertions.
     * @param cols the columns of this insert.
     * @param values the values for the columns of this insert.
     * @param quote whether or not the corresponding column must be quoted, quotation must be avoid
     *        for column whose types are integer based.
     * @return the INSERT statement, if the method does not return any error.
     * @throws DataLevelSQLError if there is an error during the generation.
     */
    public String getInsertStatement(String table, String[] cols, String[] values,
            boolean[] quote) throws DataLevelSQLError {
        // First, Do a conformance test
        if ((values == null) || (values.length == 0)) {
            // Values and quotation flags must be non-empty. Columns may be null, which omits the
            // column list, but an empty column array is rejected.
            throw new DataLevelSQLError("Cannot create insert statement for table " + table
                    + ": the values array cannot be empty!");
        }

        if ((quote == null) || (quote.length == 0)) {
            throw new DataLevelSQLError("Cannot create insert statement for table " + table
                    + ": the quotation array cannot be empty!");
        }

        if (cols != null) {
            // Missing columns are not allowed!
            if (cols.length == 0) {
                throw new DataLevelSQLError("Cannot create insert statement for table " + table
                        + ": columns number cannot be empty! (use null instead)");
            }

            // Self-explained
            if (cols.length != values.length) {
                throw new DataLevelSQLError("Cannot create insert statement for table " + table
                        + ": columns number does not fit with values number!");
            }
        }

        // Check if the number of values is consistent with their quotation
        // thing
        if (values.length != quote.length) {
            // Quotation flags pair with values by index, so both arrays must have the same length.
            throw new DataLevelSQLError("Cannot create insert statement for table " + table
                    + ": values number does not fit with quotes information!");
        }

        // Fix the insert string
        String insert = "INSERT INTO " + table;
        // With table t, cols {a, b}, values {"1", "x'y"} and quote {false, true}, the result is
        // INSERT INTO t(a, b) VALUES (1, 'x''y');
        if (cols != null) {
            // Columns are specified, must be added to the insert
            insert += "(";
            insert += cols[0];
            for (int i = 1; i < cols.length; i++) {
                insert += ", " + cols[i];
            }
            insert += ")";
        }
        insert += " VALUES ";
        insert += "(";
        // The first value is written separately so commas fall only between values. This relies on
        // the non-empty check above.
        insert += (quote[0] ? "'" : "")
                + (quote[0] ? escapeQuotes(values[0]) : values[0]) + (quote[0] ? "'" : "");
        for (int i = 1; i < values.length; i++) {
            insert += ", " + (quote[i] ? "'" : "")
                    + (quote[i] ? escapeQuotes(values[i]) : values[i])
                    + (quote[i] ? "'" : "");
        }
        // The statement ends with a semicolon. createUnionDistinct strips a trailing semicolon
        // when such a string is used as a union member.
        insert += ");";

        // Return the produced SQL string
        return insert;
    }

    /**
     * This method returns a new in-database JDBC ResultSet associated to an empty in-database
     * result set. This ResultSet will contain zero records. This method runs the query on the top
     * of the system table in order to get a clean in-database empty result set.<br>
     * 
     * @return a JDBC ResultSet corresponding to an empty in-database result set.
     * @throws DataLevelSQLError if there is an error during the SQL interaction.
     */
    public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq)
            throws DataLevelSQLError {

        try {
            // Evaluate the query an return the result
            Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // The ucq is used only in the error message. The empty result carries the system
            // table's columns, not the columns of the query's head.
            ResultSet rs = stmt.executeQuery("select * from " + getSystemTable()
                    + " where 0 = 1;");
            statements.add(stmt);
            resultSets.add(rs);
            return rs;

        } catch (SQLException sqlex) {
            sqlex.printStackTrace();
            throw new DataLevelSQLError("Data Level SQL Error evaluating query <" + ucq
                    + ">: " + sqlex.getMessage());
        }

    }

    /**
     * Evaluates a union of conjunctive queries and returns the associated in-database JDBC
     * ResultSet.
     * 
     * @param ucq the union of conjunctive queries to be evaluated.
     * @throws DataLevelConfigurationException if the JDBC connection is not available.
     * @throws DataLevelSQLError if there is en error during the SQL interaction.
     */
    public ResultSet runQuery(IUnionOfConjunctiveQueries ucq)
            throws DataLevelConfigurationException, DataLevelSQLError {

        if (connection != null) {

            // Check emptiness
            if (ucq.getConjunctiveQueries().isEmpty()) {
                return getEmptyResultSet(ucq);
            }

            try {
                // Evaluate the query an return the result
                Statement stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                        ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = stmt.executeQuery(getDirectMappedSqlQuery(ucq));
                statements.add(stmt);
                resultSets.add(rs);
                return rs;

            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error evaluating query <" + ucq
                        + ">: " + sqlex.getMessage());
            }
        } else {
            throw new DataLevelConfigurationException(
                    "Data Level Configuration Error evaluating query <" + ucq
                            + ">: The JDBC connection to the data level is not available!");
        }
    }

    /**
     * Prepares a sql query and returns the collection of the names of its result columns.
     * 
     * @param sql the SQL query whose column names are required.
     * @throws DataLevelConfigurationException if the JDBC connection is not available.
     * @throws DataLevelSQLError if there is en error during the SQL interaction.
     */
    public Collection<String> getSQLColumnNames(String sql)
            throws DataLevelConfigurationException, DataLevelSQLError {

        if (connection != null) {
            try {
                // A HashSet drops duplicate column names and does not keep the column order of the
                // query.
                Collection<String> names = new HashSet<String>();
                // Preparing without executing is enough to read the result metadata.
                PreparedStatement stmt = connection.prepareStatement(sql);
                try {
                    ResultSetMetaData rsmd = stmt.getMetaData();
                    int cols = rsmd.getColumnCount();

                    // JDBC columns are numbered from 1, hence i + 1.
                    for (int i = 0; i < cols; i++) {
                        names.add(rsmd.getColumnName(i + 1));
                    }
                } finally {
                    stmt.close();
                }
                return names;

            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError(
                        "Data Level SQL Error in getting column names for query <" + sql
                                + ">: " + sqlex.getMessage());
            }
        } else {
            throw new DataLevelConfigurationException(
                    "Data Level SQL Error in getting column names for query <" + sql
                            + ">: The JDBC connection to the data level is not available!");
        }
    }

    /**
     * Executes a DROP VIEW SQL statement to drop a view which has the specified name.
     * 
     * @param name the name of the view to be dropped.
     * @return the result of the DROP VIEW statement.
     * @throws DataLevelSQLError when there is a SQL error.
     * @throws DataLevelConfigurationException when the connection is not available.
     */
    public int dropView(String name) throws DataLevelConfigurationException,
            DataLevelSQLError {

        if (connection != null) {
            try {
                Statement stmt = connection.createStatement();
                // IF EXISTS makes dropping an absent view succeed instead of raising.
                String drop = "DROP VIEW IF EXISTS " + name;
                int res = stmt.executeUpdate(drop);
                stmt.close();
                return res;

            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError("Data Level SQL Error in dropping view <" + name
                        + "> : " + sqlex.getMessage());
            }
        }

        throw new DataLevelConfigurationException("Data Level Configuration Error in dropping view <"
                + name + "> : The connection to the data level is not available!");
    }

    /**
     * Creates a view with provided name and body.
     * 
     * @param name the name of the view.
     * @param body the SQL query that composes the body of the view.
     * @return the result of view creation (SQL-based).
     * @throws DataLevelSQLError when an SQL error occurs.
     * @throws DataLevelConfigurationException when the connection is not available.
     */
    public int createView(String name, String body)
            throws DataLevelConfigurationException, DataLevelSQLError {

        if (connection != null) {
            try {
                Statement stmt = connection.createStatement();
                String create = "CREATE VIEW " + name + " AS " + body;
                // Every created view is echoed to standard output.
                System.out.println("==> " + create);
                try {
                    return stmt.executeUpdate(create);
                } finally {
                    stmt.close();
                }

            } catch (SQLException sqlex) {
                sqlex.printStackTrace();
                throw new DataLevelSQLError(
                        "Data Level Configuration Error in creating view <" + name + "> : "
                                + sqlex.getMessage());
            }
        }

        throw new DataLevelConfigurationException("Data Level Configuration Error in creating view <"
                + name + "> :The connection to the data level is not available!");
    }

    /**
     * Returns the SQL string concatenating the elements specified in the List.
     * 
     * @param functor the F prefix for the building function.
     * @param sqlVariables the list of parameters to be concatenated.
     * @return a string which represent the concatenation.
     */
    public String createFunctorConcatStatement(String functor, String[] sqlVariables) {
        // For functor f and variables {a, b} this yields 'f('||a||','|| b || ')', which evaluates
        // to f(<a>,<b>). At least one variable is required, since index 0 is always read.
        String result = "'" + functor + "('";
        result += ("||" + sqlVariables[0]);
        for (int i = 1; i < sqlVariables.length; i++) {
            result += "||" + "'" + "," + "'" + " || " + sqlVariables[i];
        }
        result += " || " + "')'";
        return result;
    }

    /**
     * This method creates a single select distinct statement given a collection of select
     * statements, using union operator.
     * 
     * @param bodies the collection of select statements to create a single statement
     * @return the uniqued select statemens
     */
    public String createUnionDistinct(Set<String> bodies) {
        // An empty set yields null rather than an empty string.
        if (bodies.isEmpty()) {
            return null;
        }

        // Try to build the body of the view
        StringBuffer buffer = new StringBuffer();
        for (String body : bodies) {
            // Drop a trailing semicolon, if any
            if (body.charAt(body.length() - 1) == ';') {
                body = body.substring(0, body.length() - 1);
            }
            // Each body is parenthesised so that its own clauses stay inside its union branch.
            body = "(".concat(body.concat(")"));
            buffer.append(body + sqlUCQappend);
        }
        String ret = buffer.toString();
        // This removes the trailing " UNION " (7 characters). {"SELECT a FROM t;", "SELECT b FROM
        // u"} becomes "(SELECT a FROM t) UNION (SELECT b FROM u)", in the set's iteration order.
        return ret.substring(0, ret.length() - sqlUCQappend.length());
    }

    /**
     * get the statement to create a view a data source
     * 
     * @param viewHeader the view head.
     * @param viewBody the body of the view.
     * @return the query to create the view.
     */
    public String getCreateViewStatement(String viewHeader, String viewBody) {
        return "CREATE VIEW " + viewHeader + " AS " + viewBody;
    }

    public void setJDBCUrl(String url) throws DataLevelConfigurationException {
        if (url == null || url.equals("")) {
            throw new DataLevelConfigurationException("JDBC URL cannot be empty!");
        }

        this.url = url;
    }

    public void setJDBCDriver(String driver) throws DataLevelConfigurationException {
        if (driver == null || driver.equals("")) {
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
        }

        this.driver = driver;
    }

    public void setJDBCPassword(String password) throws DataLevelConfigurationException {
        // Only null is rejected, so an empty password is accepted.
        if (password == null) {
            throw new DataLevelConfigurationException("JDBC password cannot be null!");
        }

        this.password = password;
    }

    public void setJDBCUrl(String url_no_db, String dbname)
            throws DataLevelConfigurationException {
        if (url_no_db == null || url_no_db.equals("") || dbname == null
                || dbname.equals("")) {
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
        }

        // Exactly one slash separates the parts: both "base/" and "base" with "db" give "base/db".
        if (url_no_db.endsWith("/")) {
            url = url_no_db + dbname;
        } else {
            url = url_no_db + "/" + dbname;
        }

    }

    public void setJDBCUsername(String username) throws DataLevelConfigurationException {
        // Null and empty user names are both rejected.
        if (username == null || username.equals("")) {
            throw new DataLevelConfigurationException("JDBC Driver cannot be empty!");
        }

        this.username = username;
    }

    /**
     * Returns null when no connection exists. getListOfActiveViews binds this value as the catalog
     * filter.
     */
    public String getSchemaDbName() throws SQLException {
        if (connection != null) {
            return connection.getCatalog();
        }
        return null;
    }

    public String toString() {
        String desc = " --- Data Source Manager ---";
        desc += "\nClass:       " + getClass().getName();
        desc += "\nDriver:      " + getJDBCDriver();
        desc += "\nUrl:         " + getJDBCUrl();
        desc += "\nUsername:    " + getJDBCUsername();
        desc += "\nPassword:    " + (getJDBCPassword() == null ? "null" : "********");
        // These counts include every object registered since the last clean-up, including ones
        // already closed by their callers.
        desc += "\nActive stmt: " + statements.size();
        desc += "\nActive rs:   " + resultSets.size();
        return desc;

    }

    /**
     * Not supported by this data source manager.
     */
    public void createDatabase(String dbName) throws SQLException,
            DataLevelConfigurationException {
        // Always throws; this manager cannot create or drop databases.
        throw new UnsupportedOperationException(
                "This operation isn't supported in H2InMemory");
    }

    /**
     * Not supported by this data source manager.
     */
    public void destroyDatabase(String dbName) throws SQLException,
            DataLevelConfigurationException {
        throw new UnsupportedOperationException(
                "This operation isn't supported in H2InMemory");
    }

    /**
     * This method returns a string that represents a valid SQL string for the data source manager.
     * This string is obtained by quoting tables and columns names so that names which represent
     * reserved words or names which contains particular symbols are correctly handled. This data
     * source quotes with the ` character.
     * 
     * @param inputString the string to be quoted.
     * @return the quoted string.
     */
    public String quoteString(String inputString) {
        // "orders" becomes `orders`. The name is wrapped as given, with no escaping of backquotes
        // inside it.
        return "`" + inputString + "`";
    }

    /**
     * Generate an SQL create table statement to create the table for the associated set.
     * 
     * @param gen the generic set for which the table creation statement is required. This object
     *        should be an instance of of a sublcass of GenericSet.
     * @param valueSetTypes (optional) string representation of the types of values (if applicable).
     *        You must specify this parameter if there are generic sets which have values.
     * @return the CREATE TABLE statement.
     */
    public String getDirectMappedSetTableCreationStatement(ISet gen, String valueSetTypes) {
        String sqlStr = "CREATE TABLE ";
        // Object-valued columns take the SQL type the data type manager maps "Object" to.
        String sqlObjectType = this.getDataTypeManager().xmlToSQLTypes("Object");

        // Append the table name and open brace
        if (gen instanceof AtomicConcept) {
            AtomicConcept atomicConc = (AtomicConcept) gen;
            // A concept maps to a one-column table keyed by term, so a duplicate member is
            // rejected by the primary key.
            sqlStr += atomicConc.getName() + " (term " + sqlObjectType
                    + ", PRIMARY KEY(term))";
        } else if (gen instanceof ExistentialRole)
            sqlStr = getDirectMappedSetTableCreationStatement(
                    ((ExistentialRole) gen).getBasicRole(), valueSetTypes);
        // BasicConcept
        else if (gen instanceof ConceptAttributeDomain) {
            ConceptAttributeDomain CADom = (ConceptAttributeDomain) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(CADom.getConceptAttribute(),
                    valueSetTypes);
        } else if (gen instanceof NegatedBasicConcept) {
            NegatedBasicConcept negConc = (NegatedBasicConcept) gen;
            // Derived and negated sets have no table of their own. They resolve recursively to the
            // set they are built on, so every form of one name yields the same CREATE TABLE.
            sqlStr = getDirectMappedSetTableCreationStatement(
                    negConc.getNegatedConcept(), valueSetTypes);
        } else if (gen instanceof AtomicRole) {
            AtomicRole atomicRole = (AtomicRole) gen;
            sqlStr += atomicRole.getName() + " (term1 " + sqlObjectType + ", term2 "
                    + sqlObjectType + ", " + "PRIMARY KEY(term1, term2))";
        } else if (gen instanceof RoleAttributeDomain) {
            RoleAttributeDomain RADom = (RoleAttributeDomain) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(RADom.getRoleAttribute(),
                    valueSetTypes);
        }
        // BasicRole
        else if (gen instanceof NegatedBasicRole) {
            NegatedBasicRole negRole = (NegatedBasicRole) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negRole.getNegatedRole(),
                    valueSetTypes);
        }
        // Role
        else if (gen instanceof AtomicValueSet) {
            AtomicValueSet atomicV = (AtomicValueSet) gen;
            // valueSetTypes supplies the column type for value sets and attributes. It must be
            // given whenever such a set reaches this method.
            String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
            sqlStr += atomicV.getName() + " (term " + sqlVType + ", PRIMARY KEY(term))";
        } else if (gen instanceof ConceptAttributeRange) {
            ConceptAttributeRange CARange = (ConceptAttributeRange) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(
                    CARange.getConceptAttribute(), valueSetTypes);
        } else if (gen instanceof RoleAttributeRange) {
            RoleAttributeRange RARange = (RoleAttributeRange) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(RARange.getRoleAttribute(),
                    valueSetTypes);
        }
        // Attribute Range/Domain
        else if (gen instanceof NegatedBasicValueSet) {
            NegatedBasicValueSet negV = (NegatedBasicValueSet) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(negV.getNegatedValueSet(),
                    valueSetTypes);
        } else if (gen instanceof ConceptAttribute) {
            ConceptAttribute concAttr = (ConceptAttribute) gen;
            String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
            sqlStr += concAttr.getName() + " (term1 " + sqlObjectType + ", term2 "
                    + sqlVType + ", " + "PRIMARY KEY(term1, term2))";
        } else if (gen instanceof NegatedConceptAttribute) {
            NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(
                    negConcAttr.getNegatedConceptAttribute(), valueSetTypes);
        }
        // Concept Attributes
        else if (gen instanceof RoleAttribute) {
            RoleAttribute roleAttr = (RoleAttribute) gen;
            String sqlVType = this.getDataTypeManager().xmlToSQLTypes(valueSetTypes);
            // A role attribute maps to three columns, two objects and a value, and all three
            // together form the key.
            sqlStr += roleAttr.getName() + " (term1 " + sqlObjectType + ", term2 "
                    + sqlObjectType + ", term3 " + sqlVType + ", "
                    + "PRIMARY KEY(term1, term2, term3))";
        } else { // NegatedRoleAttribute
            // Any ISet not matched above reaches this cast, so an unlisted type raises
            // ClassCastException.
            NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute) gen;
            sqlStr = getDirectMappedSetTableCreationStatement(
                    negRoleAttr.getNegatedRoleAttribute(), valueSetTypes);
        }

        // Return the string
        return sqlStr;
    }

    /**
     * Generate an SQL delete statement to empty the given table.
     * 
     * @param tableName the table for which the delete statement is required.
     * @return the DELETE FROM statement.
     */
    public String getDeleteAllFromTableStatement(String tableName) {
        // Build the string
        String delete = "DELETE FROM " + tableName;

        // Return the string
        return delete;
    }

    /**
     * This method closes the current database connection, if any. All open in-database objects,
     * namely JDBC objects such as statements, result sets and so on, are closed before closing the
     * connection.
     * 
     * @throws DataLevelSQLError if a problem emerges during the closing of the connection.
     */
    public void closeConnection() throws DataLevelSQLError {
        try {
            // Result sets and statements are closed before the connection that owns them.
            this.closePendingJDBCObjects();
            if (connection != null) {
                connection.close();
            }
            connection = null;

        } catch (SQLException ex) {
            throw new DataLevelSQLError("Cannot close the connection: " + ex.getMessage());
        }
    }

    /**
     * Closes the collected result sets and statements.
     * 
     * @throws DataLevelSQLError propagates the exception thrown by
     *         statement/ResultSet.close().
     */
    public void closePendingJDBCObjects() throws DataLevelSQLError {
        DataLevelSQLError error = null;
        // First, consume the in-database objects
        for (ResultSet rs : resultSets) {
            // A failure does not stop the other objects from closing; the first one is raised
            // once the collections are emptied.
            try {
                rs.close();
            } catch (SQLException e) {
                if (error == null) error = new DataLevelSQLError("Cannot close JDBC result set: "
                        + e.getMessage());
            }
        }

        // Then, do the same with the statements
        for (Statement stmt : statements) {
            try {
                stmt.close();
            } catch (SQLException e) {
                if (error == null) error = new DataLevelSQLError("Cannot close JDBC statement: "
                        + e.getMessage());
            }
        }
        resultSets.clear();
        statements.clear();
        if (error != null) throw error;

    }

    public Set<String> getListOfActiveViews() throws SQLException {
        // Get the lower-case names of the views of the current catalog,
        // by using the getViewsName query
        if (connection != null) {
            Set<String> setOfActiveViews = new HashSet<String>();
            PreparedStatement stmt = connection.prepareStatement(getViewsName);
            try {
                stmt.setString(1, getSchemaDbName());
                ResultSet rs = stmt.executeQuery();

                // Scan the result and populate the list of active views
                while (rs.next()) {
                    // Names are lower-cased, so callers must compare against lower-case view names.
                    String viewName = rs.getString(1).toLowerCase();
                    setOfActiveViews.add(viewName);
                }
            } finally {
                // Closing the statement also closes its result set.
                stmt.close();
            }
            return setOfActiveViews;
        }
        return null;
    }

    /**
     * Returns a query which returns an empty table compatible with the query specified in input.
     * The query must be executed to return the result set.
     * 
     * @return the query returning an empty table.
     */
    public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] aliasTerms,
            IOntology o) throws UnrecognizedTypeException, OntologyAlphabetException,
            UnsupportedLanguageException {
        // Head types are read from the first conjunctive query only. All queries in the union are
        // taken to share them.
        if (ucq.getConjunctiveQueries().isEmpty()) {
            throw new QuontoPreconditionException(
                    "Cannot establish the original head types without no conjunctive queries");
        }
        String[] headType = ucq.getConjunctiveQueries().iterator().next()
                .getHeadTypesConfiguration(o);
        if (headType.length != aliasTerms.length) {
            throw new QuontoPreconditionException(
                    "The number of aliases is different from the number of terms in the head of the UCQ");
        }

        int arity = aliasTerms.length;
        // Form the query string
        String attributes = "";
        for (int i = 0; i < arity; i++) {
            // With head types {string, integer} and aliases {x, y}, this gives CAST(table_name AS
            // <sql type of string>) AS x, followed by the integer cast AS y, over the empty
            // system-table query.
            attributes += castTo(systemTableField, headType[i]) + " AS " + aliasTerms[i];
            if (i != (arity - 1)) {
                attributes += ",";
            }

        }
        return "SELECT " + attributes + " FROM " + getSystemTable() + " WHERE 0=1";
    }

    private String castTo(String value, String xmlType) {
        return "CAST(" + value + " AS "
                + this.getDataTypeManager().xmlToSQLTypes(xmlType) + ")";
    }

    /**
     * Removable sets are not supported by this data source manager: always returns null.
     * 
     * @param gen the generic set.
     * @param valueSetTypes string representation of the types of values.
     * @return null.
     */
    public String getDirectMappedRemovableSetTableCreationStatement(ISet gen,
            String valueSetTypes) {
        // Always null, so callers must not execute the result.
        return null;
    }

    /**
     * Generate an SQL drop table statement to drop the given table.
     * 
     * @param tableName the name of the table to be dropped.
     * @return the DROP TABLE statement.
     */
    public String getDropTableStatement(String tableName) {
        StringBuilder drop = new StringBuilder("DROP TABLE ");
        drop.append(quoteString(tableName));

        // Return the string
        return drop.toString();
    }

    /**
     * Adds a new value-based membership assertion for the given atomic set, whose table is
     * directly stored in the database.
     * 
     * @param set the atomic set of the membership assertion.
     * @param values the state of the tuple in the concept/role.
     * @param types the type of the attribute for concept/role attributes.
     * @return the result of the executed insert.
     */
    public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] values,
            String types) throws ValueTypeMismatchException, UnrecognizedTypeException,
            DataLevelConfigurationException, DataLevelSQLError {
        // A missing connection is checked before the insert is built; no connection is created on
        // demand.
        if (connection == null) {
            throw new DataLevelConfigurationException(
                    "Data level configuration error in adding membership assertion for "
                            + set.getName()
                            + ": the JDBC connection is not available!");
        }

        String insert = null;
        // The table name is the set's name, matching the names used by
        // getDirectMappedSetTableCreationStatement.
        String mappedTableName = set.getName();

        // AtomicConcept
        if (set instanceof AtomicConcept) {
            // Each set kind requires its exact arity: one value for concepts, two for roles and
            // concept attributes, three for role attributes.
            if (values.length != 1) {
                throw new QuontoPreconditionException(
                        "Error adding atomic concept membership assertion: unary sets must have exactly one value! (found "
                                + values.length + " values)");
            }

            AtomicConcept concept = (AtomicConcept) set;

            // Form the string
            insert = "INSERT INTO " + mappedTableName + "(term) VALUES ("
                    + sqlLiteral(values[0]) + ")";
        }

        // AtomicRole
        if (set instanceof AtomicRole) {
            if (values.length != 2) {
                throw new QuontoPreconditionException(
                        "Error adding atomic role membership assertion: binary sets must have exactly two values! (found "
                                + values.length + " values)");
            }

            AtomicRole role = (AtomicRole) set;

            // Form the string
            insert = "INSERT INTO " + mappedTableName + "(term1,term2) VALUES ("
                    + sqlLiteral(values[0]) + "," + sqlLiteral(values[1]) + ")";
        }

        // ConceptAttribute
        if (set instanceof ConceptAttribute) {
            if (values.length != 2) {
                throw new QuontoPreconditionException(
                        "Error adding concept attribute membership assertion: binary sets must have exactly two values! (found "
                                + values.length + " values)");
            }

            ConceptAttribute ca = (ConceptAttribute) set;
            getDomainFactory().getConceptAttributeRange(ca);

            // The value type comes from the types argument, not from the attribute itself.
            String type = types;

            // Convert the value in a suitable form
            String convertedValue = getDataTypeManager().convert(values[1], type);

            // Form the string
            insert = "INSERT INTO " + mappedTableName + "(term1,term2) VALUES ("
                    + sqlLiteral(values[0]) + ",";

            // Special consideration for strings and dates: have to add '...'
            if (AbstractDataTypeManager.isXmlStringDatatype((type))
                    || AbstractDataTypeManager.isXmlDateDatatype(type)) {
                // String and date values are quoted and escaped. Other types are inserted bare, so
                // convert must return a valid SQL literal for them.
                insert = insert.concat(sqlLiteral(convertedValue) + ")");

            } else {
                insert = insert.concat(convertedValue + ")");
            }
        }

        // RoleAttribute
        if (set instanceof RoleAttribute) {
            if (values.length != 3) {
                throw new QuontoPreconditionException(
                        "Error adding role attribute membership assertion: ternary sets must have exactly three values! (found "
                                + values.length + " values)");
            }

            RoleAttribute ra = (RoleAttribute) set;
            getDomainFactory().getRoleAttributeRange(ra);

            String type = types;

            // Convert the value in a suitable form
            String convertedValue = getDataTypeManager().convert(values[2], type);

            // Form the string
            insert = "INSERT INTO " + mappedTableName
                    + "(term1,term2,term3) VALUES (" + sqlLiteral(values[0]) + ","
                    + sqlLiteral(values[1]) + ",";

            // Special consideration for strings and dates: have to add '...'
            if (AbstractDataTypeManager.isXmlStringDatatype(type)
                    || AbstractDataTypeManager.isXmlDateDatatype(type)) {
                insert = insert.concat(sqlLiteral(convertedValue) + ")");

            } else {
                insert = insert.concat(convertedValue + ")");
            }
        }

        // AtomicValueSet
        if (set instanceof AtomicValueSet) {
            // Value sets match none of the branches above, so this throw is reached with insert
            // still null.
            throw new UnsupportedOperationException(
                    "Cannot assert membership assertion over atomic value sets!");
        }

        // Any other set type leaves insert unset and is rejected here.
        if (insert == null) {
            throw new QuontoPreconditionException(
                    "Cannot build insert statement for membership assertion!");
        }

        // If we are here then the insert is ready for execution
        try {
            Statement stmt = connection.createStatement();
            try {
                // Returns the affected row count. A duplicate tuple violates the primary key and
                // surfaces as DataLevelSQLError.
                int res = stmt.executeUpdate(insert);
                return res;
            } finally {
                stmt.close();
            }

        } catch (SQLException e) {
            // Only the message is kept; the SQL state and cause are not carried over.
            throw new DataLevelSQLError(e.getMessage());
        }
    }

    /**
     * Removable sets are not supported by this data source manager: nothing is done.
     * 
     * @param set the normalized concept/role subsumed by the current assertion.
     * @param values the state of the tuple in the concept/role.
     * @param types the type of the attribute for concept/role attributes.
     * @return 0, since no operation is done.
     */
    public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set,
            String[] values, String types) throws ValueTypeMismatchException,
            UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
        // Always 0; removable sets are not stored by this manager.
        return 0;
    }

    /**
     * Removable sets are not supported by this data source manager: nothing is done.
     * 
     * @param normalizedSet the normalized concept/role subsumed by the current assertion.
     * @param values the state of the tuple in the concept/role.
     * @param type the type of the attribute for concept/role attributes.
     * @return 0, since no operation is done.
     */
    public int addDirectMappingRemovableMembershipAssertion(IAtomicSet normalizedSet,
            String[] values, String type) throws ValueTypeMismatchException,
            UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
        // Always 0, with no database access.
        return 0;
    }

    /**
     * The system table serves as a row source that exists in every database, for building empty
     * results.
     */
    public String getSystemTable() {
        return systemTable;
    }

    /**
     * Returns a String with the SQL code which evaluates this query in the data source (on the top
     * of a direct mapped database).
     * 
     * @return an instance of String containing the SQL query corresponding to query.
     */
    public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq) {

        // Start the string
        StringBuffer buf = new StringBuffer();

        // Process each of the conjunctive queries in turn ...
        Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
        // Two queries render as "<cq1>\n UNION \n<cq2>". An empty union renders as "", which is
        // why runQuery checks emptiness first.
        while (i.hasNext()) {

            // Append the SQL of a conjunctive query to the returned string
            IConjunctiveQuery query = (i.next());
            buf.append(getDirectMappedSqlQuery(query));

            // If the conjunctive query is not the last then terminate
            // the line and append a UNION
            if (i.hasNext()) {
                buf.append("\n");
                buf.append(H2DataSourceManager.sqlUCQappend);
                buf.append("\n");
            }

        }

        // Return the complete query
        return buf.toString();
    }

    /**
     * Returns a String with the SQL code which evaluates this conjunctive query in the data source
     * (on the top of a direct mapped database).
     * 
     * @return an instance of String containing the SQL query corresponding to query.
     */
    public String getDirectMappedSqlQuery(IConjunctiveQuery cq) {
        // Get the SQL statements of the body, that is FROM and WHERE clauses
        SymbolTable symbolTable = new SymbolTable();
        // The body is rendered first on a fresh symbol table, and the head expressions are then
        // resolved against that same table. The head loop below must therefore run after this
        // call, and each conjunctive query needs its own table.
        String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(
                symbolTable);

        // Start the string.
        StringBuffer buf = new StringBuffer();

        // Manage a Boolean conjunctive query
        if (cq.isBoolean()) {
            // Boolean queries use SELECT * without the DISTINCT prefix applied to other queries.
            buf.append("SELECT * ");
            Iterator i = cq.getHead().iterator();

            while (i.hasNext()) {
                ITerm term = (ITerm) i.next();
                buf.append(term.getDirectMappedSqlExpression(symbolTable));
                if (i.hasNext()) {
                    buf.append(", ");
                }
            }

            // Create the string and return it
            buf.append(" ");
            buf.append(fromAndWhereClauses);
            return buf.toString();
        }

        // Non-Boolean queries start with SELECT DISTINCT, in line with the UNION used between
        // them.
        buf.append(H2DataSourceManager.sqlCQappend);
        // Process each terms
        Iterator i = cq.getHead().iterator();
        while (i.hasNext()) {
            ITerm term = (ITerm) i.next();
            buf.append(term.getDirectMappedSqlExpression(symbolTable));
            if (i.hasNext()) {
                buf.append(", ");
            }

        }

        // Create the string and return it
        buf.append(" ");
        buf.append(fromAndWhereClauses);
        return buf.toString();
    }

    /**
     * Generate an SQL query over a table to evaluate the conjunctive body associated with this
     * particular query. Note that value-based atoms are not managed by this method.
     * 
     * @param ucq the union of conjunctive queries of which the SQL body must be generated.
     * @param aliasTerms the aliases to be giver to each term of the head of the union of conjunctive queries
     * @return an instance of String containing the SQL query associated to this conjunctive query
     *         to be run on a database where tables are mapped with sets.
     */
    public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms) {
        // A null or empty set of queries gives an empty string instead of SQL.
        if (ucq.getConjunctiveQueries() == null) {
            return "";
        }
        if (ucq.getConjunctiveQueries().isEmpty()) {
            return "";
        }
        // The alias count is checked against the union head here, and again against each query's
        // arity below.
        if (aliasTerms.length != ucq.getHead().size()) {
            throw new QuontoPreconditionException(
                    "The number of alias terms are incompatible with the arity of this union of conjunctive queries");
        }
        // Start the string
        StringBuffer buf = new StringBuffer();

        // Process each of the conjunctive queries in turn ...
        Iterator<IConjunctiveQuery> i = ucq.getConjunctiveQueries().iterator();
        while (i.hasNext()) {

            // Append the SQL of a conjunctive query to the returned string
            IConjunctiveQuery query = (i.next());
            buf.append(getDirectMappedSqlQuery(query, aliasTerms));

            // If the conjunctive query is not the last then terminate
            // the line and append a UNION
            if (i.hasNext()) {
                buf.append("\n");
                buf.append(sqlUCQappend);
                buf.append("\n");
            }

        }

        // Return the complete query
        return buf.toString();
    }

    /**
     * Generate an SQL query over a table to evaluate the conjunctive body associated with this
     * particular query. Note that value-based atoms are not managed by this method.
     * 
     * @param cq the conjunctive query of which the SQL body must be generated
     * @param aliasTerms the aliases to be giver to each term in the input conjunctive query
     * @return an instance of String containing the SQL query associated to this conjunctive query
     *         to be run on a database where tables are mapped with sets
     */
    public String getDirectMappedSqlQuery(IConjunctiveQuery cq, String[] aliasTerms) {

        // Check if the number of aliasTerms is compatible with the
        // arity of this conjunctive query
        if (aliasTerms.length != cq.getArity()) {
            throw new QuontoPreconditionException(
                    "The number of alias terms are incompatible with the arity of this conjunctive query");
        }

        // Get the SQL statements of the body, that is FROM and WHERE clauses
        SymbolTable symbolTable = new SymbolTable();
        String fromAndWhereClauses = cq.getBody().getDirectMappedSqlFromAndWhereClause(
                symbolTable);

        // Start the string.
        StringBuffer buf = new StringBuffer();

        // Manage a Boolean conjunctive query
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

            // Create the string and return it
            buf.append(" ");
            buf.append(fromAndWhereClauses);
            return buf.toString();
        }

        // Process each terms
        buf.append(sqlCQappend);
        Iterator i = cq.getHead().iterator();
        // cont walks the aliases in head order; a null alias aborts after part of the select list
        // has been built.
        int cont = 0;
        while (i.hasNext()) {
            ITerm term = (ITerm) i.next();
            buf.append(term.getDirectMappedSqlExpression(symbolTable));
            if (aliasTerms[cont] == null) {
                throw new QuontoPreconditionException("The alias terms cannot be null");
            }
            // Head expressions e1, e2 with aliases {x, y} give "SELECT DISTINCT e1 AS x , e2 AS y
            // FROM ...".
            buf.append(" AS " + aliasTerms[cont++] + " ");
            if (i.hasNext()) {
                buf.append(", ");
            }
        }

        // Create the string and return it
        buf.append(" ");
        buf.append(fromAndWhereClauses);
        return buf.toString();
    }

    public int getMaxColumnNameLength() throws SQLException, DataLevelSQLError,
            ClassNotFoundException {
        // Going through getConnection may open the connection on demand.
        return getConnection().getMetaData().getMaxColumnNameLength();
    }

    /**
     * These JDBC settings take effect only in createStatement, not in executeQuery, runQuery or
     * the update methods.
     */
    public void setAutoCommit(boolean autoCommit) {
        JDBC_AUTOCOMMIT = autoCommit;
    }

    public void setFetchSize(int size) {
        JDBC_FETCHSIZE = size;
    }

    public void setResultSetConcur(int concure) {
        JDBC_RESULTSETCONCUR = concure;
    }

    public void setResultSetType(int type) {
        JDBC_RESULTSETTYPE = type;
    }

    public void sendCommit() throws SQLException {
        // A commit matters only when auto-commit has been turned off through setAutoCommit and
        // createStatement.
        connection.commit();
    }

    public Statement createStatement() throws SQLException {
        // Auto-commit is set on the whole connection, so it also changes the behaviour of
        // statements created elsewhere.
        connection.setAutoCommit(JDBC_AUTOCOMMIT);
        Statement stmt = connection.createStatement(JDBC_RESULTSETTYPE,
                JDBC_RESULTSETCONCUR);
        stmt.setFetchSize(JDBC_FETCHSIZE);
        // Registered so that closeConnection closes it; the caller does not need to.
        statements.add(stmt);
        return stmt;
    }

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
