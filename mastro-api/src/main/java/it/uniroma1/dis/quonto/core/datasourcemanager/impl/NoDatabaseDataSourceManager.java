/*
 * Acts as a data source manager that does no database work. Most operations do nothing or return
 * null, 0 or false; the three removable-assertion methods throw UnsupportedOperationException
 * instead. getConnection builds a fresh anonymous Connection each time, and its methods behave the
 * same way. The only state is the name field, read and written through getName and setName.
 * Callers such as query runners must cope with null results, because nothing here yields an empty
 * result set or an empty collection.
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
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Holds no connection, settings or data type manager, so configuration calls before use have no
 * effect on what later calls return.
 */
public class NoDatabaseDataSourceManager extends AbstractQuontoBaseDomain implements AbstractDataSourceManager {

    /**
     * The only mutable state; it starts as "default" and no constructor changes it.
     */
    private String name = "default";

    /**
     * Leaves the domain factory to whatever the superclass no-argument constructor sets.
     */
    public NoDatabaseDataSourceManager() {
    }

    /**
     * The factory is kept by the superclass; this class never reads it.
     */
    public NoDatabaseDataSourceManager(IDomainFactory df) {
        super(df);
    }

    /**
     * The four JDBC arguments are dropped, so getJDBCUrl still returns "no.database" and
     * getJDBCUsername still returns null after this constructor.
     */
    public NoDatabaseDataSourceManager(IDomainFactory df, String jdbc_driver, String url, String username, String password) {
        super(df);

    }

    /**
     * Reports 0 for any input, including null arrays, and stores nothing, so no later query can
     * see the assertion.
     */
    public int addDirectMappingMembershipAssertion(IAtomicSet set, String[] value_constants, String constants_types)
            throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
        return 0;
    }

    /**
     * Nothing is opened, so closing is a no-op and may be called any number of times in any order.
     */
    public void closeConnection() throws DataLevelSQLError {
    }

    public void closePendingJDBCObjects() throws DataLevelSQLError {
    }

    /**
     * Opens nothing; getConnection does not depend on this call having been made.
     */
    public void createConnection() throws DataLevelSQLError, ClassNotFoundException {
    }

    /**
     * The database name is ignored, and so is the one given to destroyDatabase.
     */
    public void createDatabase(String dbName) throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException {
    }

    /**
     * Returns null whatever the names; concatenating the result into SQL yields the text "null".
     */
    public String createFunctorConcatStatement(String functionName, String[] varNames) {
        return null;
    }

    /**
     * Any method called on the returned value throws NullPointerException.
     */
    public Statement createStatement() throws SQLException {
        return null;
    }

    public String createUnionDistinct(Set<String> bodies) {
        return null;
    }

    /**
     * Creates nothing and returns 0; dropView below likewise removes nothing.
     */
    public int createView(String viewHeader, String viewBody) throws DataLevelConfigurationException, DataLevelSQLError {
        return 0;
    }

    public void destroyDatabase(String dbName) throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException {
    }

    public int dropView(String viewHeader) throws DataLevelConfigurationException, DataLevelSQLError {
        return 0;
    }

    public String escapeQuotes(String targetName) {
        return null;
    }

    /**
     * Returns null rather than an empty ResultSet, so a caller that calls next() without a null
     * check throws NullPointerException.
     */
    public ResultSet executeQuery(String sql) throws DataLevelConfigurationException, DataLevelSQLError {
        return null;
    }

    /**
     * Runs nothing and reports 0 affected rows.
     */
    public int executeUpdate(String query) throws DataLevelSQLError, DataLevelConfigurationException {
        return 0;
    }

    /**
     * Each call returns a new instance that shares no state with earlier ones, so settings applied
     * to one connection never show on another.
     */
    public Connection getConnection() throws DataLevelSQLError, ClassNotFoundException {

        return new Connection() {

            // unwrap gives null for every interface while isWrapperFor denies all of them, which
            // keeps the two answers consistent.
            public <T> T unwrap(Class<T> iface) throws SQLException {
                return null;
            }

            public boolean isWrapperFor(Class<?> iface) throws SQLException {
                return false;
            }

            // Setters on this connection keep nothing, so the matching getters below return fixed
            // values regardless of what was set.
            public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
            }

            public void setTransactionIsolation(int level) throws SQLException {
            }

            public void setSchema(String schema) throws SQLException {

            }

            // Both setSavepoint forms return null, so rollback(Savepoint) and releaseSavepoint can
            // only ever receive null, which they ignore.
            public Savepoint setSavepoint(String name) throws SQLException {
                return null;
            }

            public Savepoint setSavepoint() throws SQLException {
                return null;
            }

            public void setReadOnly(boolean readOnly) throws SQLException {

            }

            public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {

            }

            public void setHoldability(int holdability) throws SQLException {

            }

            public void setClientInfo(String name, String value) throws SQLClientInfoException {

            }

            public void setClientInfo(Properties properties) throws SQLClientInfoException {

            }

            public void setCatalog(String catalog) throws SQLException {

            }

            public void setAutoCommit(boolean autoCommit) throws SQLException {

            }

            public void rollback(Savepoint savepoint) throws SQLException {

            }

            public void rollback() throws SQLException {

            }

            public void releaseSavepoint(Savepoint savepoint) throws SQLException {

            }

            // All six prepareStatement overloads return null whatever SQL or options are given.
            public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
                return null;
            }

            public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
                return null;
            }

            public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
                return null;
            }

            public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
                return null;
            }

            public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
                return null;
            }

            public PreparedStatement prepareStatement(String sql) throws SQLException {
                return null;
            }

            // All three prepareCall overloads return null as well.
            public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
                return null;
            }

            public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
                return null;
            }

            public CallableStatement prepareCall(String sql) throws SQLException {
                return null;
            }

            public String nativeSQL(String sql) throws SQLException {
                return null;
            }

            // Reports invalid for any timeout even though isClosed reports false, so a validity
            // check and a closed check disagree.
            public boolean isValid(int timeout) throws SQLException {
                return false;
            }

            public boolean isReadOnly() throws SQLException {
                return false;
            }

            // Stays false even after close(), because close() records nothing.
            public boolean isClosed() throws SQLException {
                return false;
            }

            public SQLWarning getWarnings() throws SQLException {
                return null;
            }

            public Map<String, Class<?>> getTypeMap() throws SQLException {
                return null;
            }

            // 0 equals Connection.TRANSACTION_NONE in JDBC.
            public int getTransactionIsolation() throws SQLException {
                return 0;
            }

            public String getSchema() throws SQLException {
                return null;
            }

            public int getNetworkTimeout() throws SQLException {
                return 0;
            }

            // No metadata is available, so callers that read driver or schema information from it
            // throw NullPointerException.
            public DatabaseMetaData getMetaData() throws SQLException {
                return null;
            }

            public int getHoldability() throws SQLException {
                return 0;
            }

            public String getClientInfo(String name) throws SQLException {
                return null;
            }

            public Properties getClientInfo() throws SQLException {
                return null;
            }

            public String getCatalog() throws SQLException {
                return null;
            }

            // Returns false even after setAutoCommit(true), since that setter stores nothing.
            public boolean getAutoCommit() throws SQLException {
                return false;
            }

            public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
                return null;
            }

            // Every createStatement overload returns null, matching the outer createStatement.
            public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
                return null;
            }

            public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
                return null;
            }

            public Statement createStatement() throws SQLException {
                return null;
            }

            public SQLXML createSQLXML() throws SQLException {
                return null;
            }

            public NClob createNClob() throws SQLException {
                return null;
            }

            public Clob createClob() throws SQLException {
                return null;
            }

            public Blob createBlob() throws SQLException {
                return null;
            }

            public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
                return null;
            }

            // commit, close, clearWarnings and abort all return without doing anything and never
            // throw.
            public void commit() throws SQLException {

            }

            public void close() throws SQLException {

            }

            public void clearWarnings() throws SQLException {

            }

            public void abort(Executor executor) throws SQLException {

            }
        };

    }

    public String getCreateViewStatement(String viewHeader, String viewBody) {
        return null;
    }

    /**
     * No type manager exists, so callers that ask it to convert values throw NullPointerException.
     */
    public AbstractDataTypeManager getDataTypeManager() {
        return null;
    }

    public String getDeleteAllFromTableStatement(String tableName) {
        return null;
    }

    /**
     * The table-creation and delete/drop statement builders all return null instead of SQL text.
     */
    public String getDirectMappedSetTableCreationStatement(ISet set, String type_string) {
        return null;
    }

    /**
     * All four getDirectMappedSqlQuery overloads return null, whether or not alias terms are
     * given.
     */
    public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq) {
        return null;
    }

    public String getDirectMappedSqlQuery(IConjunctiveQuery cq) {
        return null;
    }

    public String getDirectMappedSqlQuery(IConjunctiveQuery cq, String[] aliasTerms) {
        return null;
    }

    public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[] aliasTerms) {
        return null;
    }

    public String getDropTableStatement(String tableName) {
        return null;
    }

    /**
     * Despite the name, gives null and not an empty result set.
     */
    public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {
        return null;
    }

    public String getEmptyTable(int arity) {
        return null;
    }

    /**
     * Returns null without checking the ontology, so none of the declared exceptions is thrown
     * here.
     */
    public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
        return null;
    }

    public String getInsertStatement(String tableName, String[] terms, String[] types, boolean[] queoted_vect) throws DataLevelSQLError {
        return null;
    }

    /**
     * Driver and URL share this fixed marker, while the username and password getters return null.
     */
    public String getJDBCDriver() {
        return "no.database";
    }

    public String getJDBCPassword() {
        return null;
    }

    public String getJDBCUrl() {
        return "no.database";
    }

    public String getJDBCUsername() {
        return null;
    }

    /**
     * Returns null rather than an empty set, so looping over the active views needs a null check.
     */
    public Set<String> getListOfActiveViews() throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException {
        return null;
    }

    /**
     * A maximum length of 0 means any check of the form length <= max rejects every non-empty
     * name.
     */
    public int getMaxColumnNameLength() throws SQLException, DataLevelSQLError, ClassNotFoundException {
        return 0;
    }

    public Collection<String> getSQLColumnNames(String q) throws DataLevelConfigurationException, DataLevelSQLError {
        return null;
    }

    public String getSchemaDbName() throws SQLException {
        return null;
    }

    public String getSystemTable() {
        return null;
    }

    /**
     * Returns null for every input, including an already quoted string.
     */
    public String quoteString(String s) {
        return null;
    }

    /**
     * Returns null for any query, so no answers are ever produced.
     */
    public ResultSet runQuery(IUnionOfConjunctiveQueries ucq) throws DataLevelConfigurationException, DataLevelSQLError {
        return null;
    }

    /**
     * sendCommit and setAutoCommit change nothing, since there is no transaction.
     */
    public void sendCommit() throws SQLException {
    }

    public void setAutoCommit(boolean b) {
    }

    /**
     * Ignores the argument; the factory stays whatever the constructor passed to the superclass.
     */
    public void setDomainFactory(IDomainFactory df) {
    }

    public void setFetchSize(int fetchSize) {
    }

    /**
     * JDBC setters discard their input and never throw the declared exception, so the getters keep
     * returning their fixed values.
     */
    public void setJDBCDriver(String jdbcDriver) throws DataLevelConfigurationException {
    }

    public void setJDBCPassword(String password) throws DataLevelConfigurationException {
    }

    public void setJDBCUrl(String dbUrl, String dbName) throws DataLevelConfigurationException {
    }

    public void setJDBCUrl(String dbUrl) throws DataLevelConfigurationException {
    }

    public void setJDBCUsername(String username) throws DataLevelConfigurationException {
    }

    /**
     * Result set concurrency, type and fetch size are ignored because no statement is ever
     * created.
     */
    public void setResultSetConcur(int c) {
    }

    public void setResultSetType(int i) {
    }

    /**
     * Unlike the other builders, which return null, the removable-set operations fail loudly with
     * an exception.
     */
    @Override
    public String getDirectMappedRemovableSetTableCreationStatement(ISet set, String type_string) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addDirectMappingRemovableMembershipAssertion(IAtomicSet normalizedSet, String[] values, String types)
            throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
        throw new UnsupportedOperationException();
    }

    @Override
    public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set, String[] value_constants,
            String constants_types) throws ValueTypeMismatchException, UnrecognizedTypeException,
            DataLevelConfigurationException, DataLevelSQLError {
        throw new UnsupportedOperationException();
    }

    public String getName() {
        return name;
    }

    /**
     * Accepts any value, including null, which getName then returns unchanged.
     */
    public void setName(String name) {
        this.name = name;
    }

}
