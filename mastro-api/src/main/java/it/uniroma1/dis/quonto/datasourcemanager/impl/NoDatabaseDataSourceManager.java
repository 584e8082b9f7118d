/*
 * Satisfies AbstractDataSourceManager without touching any database. Connection, configuration and
 * setter calls do nothing, and methods returning objects give back null. Methods returning counts
 * or lengths give back zero, and the three removable-assertion methods throw
 * UnsupportedOperationException. The class declares no fields, so setters never affect later
 * getters and no call order is required. Callers that consume results, connections or statements
 * from this manager must tolerate null values and zero counts.
 */
package it.uniroma1.dis.quonto.datasourcemanager.impl;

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
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Set;

/**
 * A null (no-op) data source manager. 
 * 
 */
public class NoDatabaseDataSourceManager extends AbstractQuontoBaseDomain implements AbstractDataSourceManager{
	/**
	 * Constructor
	 */
	public NoDatabaseDataSourceManager(){
		// Delegates to the base domain without a domain factory, since there are no connection
		// settings to initialize.
		super();
	}
	
	/**
	 * Only the domain factory is passed on, and the manager itself keeps nothing.
	 */
	public NoDatabaseDataSourceManager(IDomainFactory df) {
		super(df);
	}
	/**
	 * Constructor
	 * @param df 
	 * 			the underlying domain factory.
	 * @param JDBCDriver
	 * 			String representation of the JDBCDriver to use. 
	 * @param JDBCUrl
	 * 			String representation of the URL of the database (including also the DBMS system identifier)
	 * @param JDBCUsername
	 * 			String representation of the database user name of the account
	 * @param JDBCPassword
	 * 			String representation of the database password
	 */
	public NoDatabaseDataSourceManager(IDomainFactory df, String JDBCDriver, String JDBCUrl, String JDBCUsername, String JDBCPassword){
		// The driver, URL, user name and password are discarded and only df reaches the base
		// class, so the JDBC getters still return null afterwards.
		super(df);
	}

	/**
	 * Nothing is ever opened, so there is nothing to close and no DataLevelSQLError is raised.
	 */
	@Override
	public void closeConnection() throws DataLevelSQLError {
	}

	/**
	 * Opens no connection, so getConnection keeps returning null after this call.
	 */
	@Override
	public void createConnection() throws DataLevelSQLError, ClassNotFoundException {
	}

	/**
	 * Always null because the setters store nothing, and the password, URL and user name getters
	 * below behave the same way.
	 */
	@Override
	public String getJDBCDriver() {
		return null;
	}

	@Override
	public String getJDBCPassword() {
		return null;
	}

	@Override
	public String getJDBCUrl() {
		return null;
	}
	@Override
	public String getJDBCUsername() {
		return null;
	}

	/**
	 * Accepts and drops the value without validation, so no DataLevelConfigurationException is
	 * raised, and the other JDBC setters behave the same way.
	 */
	@Override
	public void setJDBCDriver(String jdbcDriver) throws DataLevelConfigurationException {
	}

	@Override
	public void setJDBCPassword(String jdbcPassword) throws DataLevelConfigurationException {
	}

	@Override
	public void setJDBCUrl(String jdbcUrl) throws DataLevelConfigurationException {
	}

	/**
	 * The database name is ignored along with the URL.
	 */
	@Override
	public void setJDBCUrl(String jdbcUrl, String dbName) throws DataLevelConfigurationException {
	}

	@Override
	public void setJDBCUsername(String jdbcUsername) throws DataLevelConfigurationException {
	}

	/**
	 * No empty-table SQL is built for any arity, including zero or negative values.
	 */
	@Override
	public String getEmptyTable(int arity) {
		return null;
	}

	@Override
	public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] aliasTerms, IOntology o) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException{
		return null;
	}

	@Override
	public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError {
		return null;
	}

	/**
	 * Leaves the factory supplied to the constructor in place, because the argument is not stored.
	 */
	@Override
	public void setDomainFactory(IDomainFactory df) {
	}

	@Override
	public Collection<String> getSQLColumnNames(String query) throws DataLevelConfigurationException, DataLevelSQLError {
		return null;
	}


	/**
	 * Ignored, like the result set type, concurrency and auto-commit setters, since no statement
	 * is ever created to apply it to.
	 */
	@Override
	public void setFetchSize(int fetchSize) {
	}

	@Override
	public String getSystemTable() {
		return null;
	}

	@Override
	public void closePendingJDBCObjects() throws DataLevelSQLError {
	}


	/**
	 * Returns null instead of a result set, so callers iterating results must check for null
	 * before use.
	 */
	@Override
	public ResultSet executeQuery(String query) throws DataLevelConfigurationException, DataLevelSQLError {
		return null;
	}

	/**
	 * Reports zero affected rows for any query text, without parsing it.
	 */
	@Override
	public int executeUpdate(String query) throws DataLevelSQLError, DataLevelConfigurationException {
		return 0;
	}

	/**
	 * No data type manager is supplied, so value conversion and type checks cannot be reached
	 * through this manager.
	 */
	@Override
	public AbstractDataTypeManager getDataTypeManager() {
		return null;
	}

	@Override
	public String getSchemaDbName() throws SQLException {
		return null;
	}


	@Override
	public String createFunctorConcatStatement(String prefix, String[] components) {
		return null;
	}


	/**
	 * Gives back null rather than a quoted form of name, so callers cannot rely on it for
	 * identifier quoting.
	 */
	@Override
	public String quoteString(String name) {
		return null;
	}

	@Override
	public ResultSet runQuery(IUnionOfConjunctiveQueries ucq) throws DataLevelConfigurationException, DataLevelSQLError {
		return null;
	}

	@Override
	public void setResultSetConcur(int resultSetConcur) {		
	}

	@Override
	public void setResultSetType(int resultSetType) {		
	}

	@Override
	public void setAutoCommit(boolean autoCommit) {
	}

	@Override
	public void sendCommit() throws SQLException {
	}

	@Override
	public String getCreateViewStatement(String viewName, String defBody) {
		return null;
	}

	@Override
	public Set<String> getListOfActiveViews() throws SQLException,
			DataLevelConfigurationException, DataLevelSQLError,
			ClassNotFoundException {
		return null;
	}

	/**
	 * Creates nothing and reports zero, and dropView below mirrors this.
	 */
	@Override
	public int createView(String viewName, String createStatement) throws DataLevelConfigurationException, DataLevelSQLError{
		return 0;
	}

	@Override
	public int dropView(String viewName) throws DataLevelConfigurationException, DataLevelSQLError{
		return 0;
	}

	@Override
	public String getDeleteAllFromTableStatement(String tableName) {
		return null;
	}

	/**
	 * No row is inserted and no value conversion is attempted, so a mismatched value never raises
	 * ValueTypeMismatchException here.
	 */
	@Override
	public int addDirectMappingMembershipAssertion(IAtomicSet normalizedSet, String[] values, String type)
			throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
		return 0;
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries query) {
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery conjunctiveQuery) {
		return null;
	}

	@Override
	public String getDirectMappedSetTableCreationStatement(ISet gen, String valueSetTypes) {
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery conjunctiveQuery, String[] constantVarNames) {
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries query, String[] constantVarNames) {
		return null;
	}

	@Override
	public String escapeQuotes(String value) {
		return null;
	}

	@Override
	public String getDropTableStatement(String setTableName) {
		return null;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException,
			DataLevelSQLError, ClassNotFoundException {
		return 0;
	}

	@Override
	public String getInsertStatement(String tableName, String[] colNames, String[] values, boolean[] areNumbers)
			throws DataLevelSQLError {
		return null;
	}

	/**
	 * Unlike the other builders, removable-set operations fail with UnsupportedOperationException
	 * instead of returning null, and the add and update variants below do the same.
	 */
	@Override
	public String getDirectMappedRemovableSetTableCreationStatement(ISet gen, String valueSetTypes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int addDirectMappingRemovableMembershipAssertion(IAtomicSet normalizedSet, String[] values, String type)
			throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
		throw new UnsupportedOperationException();
	}

	@Override
	public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set, String values[], String valueTypes)
			throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError {
		throw new UnsupportedOperationException();
	}

	/**
	 * No JDBC connection exists, so callers must handle a null Connection.
	 */
	@Override
	public Connection getConnection() throws DataLevelSQLError, ClassNotFoundException {
		return null;
	}

	@Override
	public String createUnionDistinct(Set<String> terms) {
		return null;
	}

	/**
	 * Neither creating nor destroying a database does anything, and neither throws its declared
	 * exceptions.
	 */
	@Override
	public void createDatabase(String dbName) throws SQLException,
			DataLevelConfigurationException, DataLevelSQLError,
			ClassNotFoundException {
		
	}

	@Override
	public void destroyDatabase(String dbName) throws SQLException,
			DataLevelConfigurationException, DataLevelSQLError,
			ClassNotFoundException {
		
	}

	/**
	 * Returns null, so statement-based callers receive no Statement to execute.
	 */
	@Override
	public Statement createStatement() throws SQLException {
		return null;
	}
}
