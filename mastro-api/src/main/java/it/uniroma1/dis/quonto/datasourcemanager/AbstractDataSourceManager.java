/*
 * Declares what a DBMS-specific data source manager must provide: JDBC settings and connection
 * handling, running raw SQL and whole unions of conjunctive queries, and building SQL text for
 * tables, views, inserts and unions. The JDBC getters and setters say how to reach the database.
 * The statement settings shape what createStatement yields. The execute and runQuery methods carry
 * SQL or queries to the database. Type handling goes through the AbstractDataTypeManager that
 * getDataTypeManager returns.
 */
package it.uniroma1.dis.quonto.datasourcemanager;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IOntology;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.exceptions.ValueTypeMismatchException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelConfigurationException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.DataLevelSQLError;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Set;

/*
 * This interface defines the primitives the data source manager needs to implement
 * for the system to create mapping tables and answer queries over them.
 * Data source managers for different DBMSs should realize this interface
 * in order to tailor queries to the specific syntaxes of the different DBMSs.
 * Note that this interface declares the JDBC getConnection() command and
 * many of the specific methods below require accessing and using the
 * database Schema.
 */
public interface AbstractDataSourceManager {
	/**
	 * createDatabase and destroyDatabase each take only a database name and declare
	 * ClassNotFoundException, as getConnection and createConnection also do.
	 */
	void createDatabase(String dbName) throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException;
	void destroyDatabase(String dbName) throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException;
	void setDomainFactory(IDomainFactory domainFactory);
	void closeConnection() throws DataLevelSQLError;
	void closePendingJDBCObjects() throws DataLevelSQLError;
	/**
	 * executeQuery returns a JDBC ResultSet while executeUpdate returns an int; both take a
	 * complete SQL string.
	 */
	ResultSet executeQuery(String queryString) throws DataLevelConfigurationException, DataLevelSQLError;
	int executeUpdate(String queryString) throws DataLevelSQLError, DataLevelConfigurationException;
	Connection getConnection() throws DataLevelSQLError, ClassNotFoundException;
	
	// Methods accessing Data Source information and configurations
	AbstractDataTypeManager getDataTypeManager();
	public String getSchemaDbName() throws SQLException;
	public String getJDBCDriver();
	public String getJDBCUrl();
	public String getJDBCUsername();
	public String getJDBCPassword();
	public void setJDBCDriver(String JDBCDriver) throws DataLevelConfigurationException;
	/**
	 * Overloaded: this form also receives a database name, while the next one takes only the URL.
	 */
	public void setJDBCUrl(String JDBCUrl, String dbName) throws DataLevelConfigurationException;
	public void setJDBCUrl(String JDBCUrl) throws DataLevelConfigurationException;
	public void setJDBCUsername(String JDBCUserName) throws DataLevelConfigurationException;
	public void setJDBCPassword(String JDBCPassword) throws DataLevelConfigurationException;
	void createConnection() throws DataLevelSQLError, ClassNotFoundException;
	
	// Return a string to execute a statement
	public String getInsertStatement(String tableName, String[] columns, String[] values, boolean[] isNull) throws DataLevelSQLError;
	public String getDeleteAllFromTableStatement(String tableName);
	public String getDropTableStatement(String tableName);
	public String getDirectMappedSetTableCreationStatement(ISet set, String tableName);
	public String getDirectMappedRemovableSetTableCreationStatement(ISet set, String tableName);
	String getEmptyTable(int arity);
	Collection<String> getSQLColumnNames(String set) throws DataLevelConfigurationException, DataLevelSQLError;
	int dropView(String name) throws DataLevelConfigurationException, DataLevelSQLError;
	int createView(String name, String query) throws DataLevelConfigurationException, DataLevelSQLError;
	String createFunctorConcatStatement(String string, String[] functorTerms);
	/**
	 * Takes a Set, so identical SQL strings collapse to one before the union is built, and their
	 * order follows the Set implementation passed in.
	 */
	String createUnionDistinct(Set<String> cqSqlSet);
	/**
	 * Only returns view-creation text as a String; createView takes the same name and query pair,
	 * declares data-level errors and returns an int.
	 */
	String getCreateViewStatement(String name, String query);
	public int getMaxColumnNameLength()    throws SQLException, DataLevelSQLError, ClassNotFoundException;
	public Set<String> getListOfActiveViews() throws SQLException, DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException;
	
	/**
	 * Interface fields are implicitly public static final, so duplicatedAdmissed is the constant
	 * false and objectIDSeperator the constant comma; no implementation or caller can reassign
	 * them.
	 */
	public static boolean duplicatedAdmissed=false;
	public static String objectIDSeperator = ",";
	
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq);
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq);
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq, String[]headTypeConfiguration);
	/**
	 * Takes a union together with one head type configuration, the same pairing as each entry of
	 * the map that DataTypeTools.splitByType returns.
	 */
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq, String[]headTypeConfiguration);
	
	public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError;
	
	public String getEmptyTable(IUnionOfConjunctiveQueries ucq, String[]headTypeConfiguration, IOntology ontology) throws UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException;
	
	public ResultSet runQuery(IUnionOfConjunctiveQueries ucq) throws DataLevelConfigurationException, DataLevelSQLError; 
	
	// Statement and result set settings
	public void setAutoCommit(boolean value);
	/**
	 * Plain int parameters, in the form that JDBC's Connection.createStatement(int, int) accepts
	 * for result set type and concurrency.
	 */
	public void setResultSetType(int resultSetType);
	public void setResultSetConcur(int resultSetConcur);
	public void setFetchSize(int fetchSize);
	
	// commit
	public void sendCommit() throws SQLException;
	
	// Create a statement with parameters set in the setter.
	public Statement createStatement() throws SQLException;
	
	// String methods
	public String escapeQuotes(String s);
	public String quoteString(String str);
	
	public String getSystemTable();
	
	
	/**
	 * These removable add and update methods and the plain add method below declare the same type
	 * exceptions as AbstractDataTypeManager.checkValueType and convert, and each returns an int.
	 */
	public int addDirectMappingRemovableMembershipAssertion(IAtomicSet atomicSet, String[] terms, String tableName) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError;
	public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet atomicSet, String[] terms, String tableName) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError;
	
	public int addDirectMappingMembershipAssertion(IAtomicSet atomicSet, String[] terms, String tableName) throws ValueTypeMismatchException, UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError;

	
}
