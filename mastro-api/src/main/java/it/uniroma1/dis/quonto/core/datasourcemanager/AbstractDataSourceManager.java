/*
 * Declares the contract for a JDBC-backed data source manager. It covers holding connection
 * settings (driver, URL, user name, password), opening and closing the connection, building SQL
 * text such as insert, drop, delete, view and union statements, running queries and updates, and
 * storing membership assertions in direct-mapped tables. Several methods take a union of
 * conjunctive queries together with a String[] types configuration, the same pairing that
 * DataTypeTools.splitByType produces as its map entries. The interface extends Serializable, so
 * every implementation is a Serializable type, and it exposes its datatype handling through
 * getDataTypeManager.
 */
package it.uniroma1.dis.quonto.core.datasourcemanager;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Set;

public interface AbstractDataSourceManager extends Serializable{
	/**
	 * A flag parameter: according to the value, duplicated answers to queries will not be admitted (set)
	 */
	public static final boolean duplicatedAdmissed=false;
	/**
	 * A single comma, shared as a constant by every implementation.
	 */
	public static final String objectIDSeperator=",";
	
	/**
	 * Takes one assertion, an id array and a table name. The declared exceptions separate a value
	 * that does not fit its datatype, a datatype outside the predefined set (the exception
	 * checkTypeAllowed throws), bad configuration and SQL failures.
	 */
	public int addDirectMappingMembershipAssertion(IAtomicSet assertion, String[] Id, String tableName) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError;
	
	public Set<String> getListOfActiveViews() throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException;
		
	public String getDropTableStatement(String tableName);
	
	public void closeConnection() throws DataLevelSQLError;
	
	public void closePendingJDBCObjects() throws DataLevelSQLError;
	
	/**
	 * Returns statement text for a set and a table name rather than a result. executeUpdate is the
	 * method here that takes such text and reports an int.
	 */
	public String getDirectMappedSetTableCreationStatement(ISet set, String tableName);
	
	public String getDeleteAllFromTableStatement(String tableName);
	
    public AbstractDataTypeManager getDataTypeManager();

	public String escapeQuotes(String str);

	public ResultSet executeQuery(String query) throws DataLevelConfigurationException, DataLevelSQLError;

	public int executeUpdate(String query) throws DataLevelSQLError, DataLevelConfigurationException;

	/**
	 * The three arrays take one entry per column: name, value and whether that column is flagged
	 * as a category object id.
	 */
	public String getInsertStatement(String tableName, String[] columnNames, String[] data, boolean[] isCategoryObjectID) throws DataLevelSQLError;

	public ResultSet runQuery(IUnionOfConjunctiveQueries queryId) throws DataLevelConfigurationException, DataLevelSQLError;
	
	public String getEmptyTable(int columns);

	public Collection<String> getSQLColumnNames(String tableName) throws DataLevelConfigurationException, DataLevelSQLError;
	
	public int dropView(String viewName) throws DataLevelConfigurationException, DataLevelSQLError;

	public int createView(String viewName, String query) throws DataLevelConfigurationException, DataLevelSQLError;
	
	public String createFunctorConcatStatement(String functorName, String[] columns);

	public String createUnionDistinct(Set<String> queries);

	public String getCreateViewStatement(String viewName, String q);

	public int getMaxColumnNameLength() throws SQLException, DataLevelSQLError, ClassNotFoundException;

	public Connection getConnection() throws DataLevelSQLError, ClassNotFoundException;

	/**
	 * getters & setters basis...
	 */
	public String getJDBCDriver();
	
	public String getJDBCUrl();
	
	public String getJDBCUsername();
		
	public String getJDBCPassword();	
		
	public void setJDBCDriver(String jdbcDriver) throws DataLevelConfigurationException;
	
	/**
	 * Two overloads set the URL: this one also takes a database name, while the one further down
	 * takes the URL alone.
	 */
	public void setJDBCUrl(String jdbcUrl, String DBName) throws DataLevelConfigurationException;
	
	public void setJDBCUsername(String jdbcUsername) throws DataLevelConfigurationException;
	
	public void setJDBCPassword(String jdbcPassword) throws DataLevelConfigurationException;
	
	public void createConnection() throws DataLevelSQLError, ClassNotFoundException;
	
	public void setDomainFactory(IDomainFactory domainFactory);
	
	public void createDatabase(String dbName) throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException;
	
	public void destroyDatabase(String dbName) throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException;
	
	public String getSchemaDbName() throws SQLException;

	public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries queryId) throws DataLevelSQLError;

	public String getSystemTable();

	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries query);

	public String getDirectMappedSqlQuery(IConjunctiveQuery cq);

	/**
	 * Overloads that take a types configuration accept a String[] such as the head types
	 * configuration that DataTypeTools uses as map keys.
	 */
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq,
			String[] htypeConf);

	public String getDirectMappedSqlQuery(
			IUnionOfConjunctiveQueries newUcq, String[] typesConf);

	/**
	 * Declares the same three exceptions as DataTypeTools.splitByType, so a group and key taken
	 * from a split can be passed straight in.
	 */
	public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[] typesConf, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;

	public String quoteString(String value);

	/**
	 * if true, sets the autocommit on.
	 */
	public void setAutoCommit(boolean b);

	public void setResultSetType(int resultSetType);

	public void setResultSetConcur(int resultSetConcurrency);
	
	public void setFetchSize(int value);

	public String getName();
	
	public void setName(String name);
	
	/**
	 * Explicit commit, which matters when auto-commit has been switched off through
	 * setAutoCommit(false).
	 */
	public void sendCommit() throws SQLException;

	public Statement createStatement() throws SQLException;


	public void setJDBCUrl(String jdbcUrl) throws DataLevelConfigurationException;

	public String getDirectMappedRemovableSetTableCreationStatement(ISet set,
			String tableName);

	/**
	 * Removable counterparts of addDirectMappingMembershipAssertion, with the same parameters and
	 * exceptions; this one adds and the next one updates.
	 */
	public int addDirectMappingRemovableMembershipAssertion(
			IAtomicSet assertion, String[] Id, String tableName)
			throws ValueTypeMismatchException, UnrecognizedTypeException,
			DataLevelConfigurationException, DataLevelSQLError;

	public int updateDirectMappingRemovableMembershipAssertion(
			IAtomicSet assertion, String[] Id, String tableName)
			throws ValueTypeMismatchException, UnrecognizedTypeException,
			DataLevelConfigurationException, DataLevelSQLError;
}
