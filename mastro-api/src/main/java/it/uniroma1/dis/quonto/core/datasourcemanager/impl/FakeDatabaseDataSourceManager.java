/*
 * Holds a JDBC driver class name and URL and opens a single cached connection on demand; nearly
 * every other interface operation returns null, 0 or nothing. getConnection is the entry point: on
 * its first call it loads the driver and delegates to createConnection, and on later calls it
 * returns the same Connection. The domain factory passed to the constructor lands in a static
 * field, so all instances share the one given most recently. No method here reads that factory,
 * and closeConnection leaves the connection open.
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

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Set;

public class FakeDatabaseDataSourceManager extends AbstractQuontoBaseDomain implements AbstractDataSourceManager
{
	/**
	 * JDBC URL passed unchanged to DriverManager.getConnection, with no user name or password.
	 */
	private String url;
	private String driver;
	/**
	 * Null until the first getConnection or createConnection call; afterwards it is reused by
	 * getConnection.
	 */
	private Connection connection;
	/**
	 * Static, so constructing a second manager replaces the factory seen by the first.
	 */
	private static IDomainFactory df;

	/**
	 * Neither loads the driver nor connects, though it declares ClassNotFoundException; both
	 * happen on the first getConnection.
	 */
	public FakeDatabaseDataSourceManager(IDomainFactory df,
			String driver, String url) throws ClassNotFoundException
	{
		FakeDatabaseDataSourceManager.df = df;
		this.url = url;
		this.driver = driver;
	}

	public Connection getConnection() throws DataLevelSQLError,
			ClassNotFoundException
	{
		// The null check makes the connection lazy and cached; once set, it is returned as is,
		// even if it has since been closed elsewhere.
		if (this.connection == null)
		{
			Class.forName(driver);
            createConnection();
		}
		return this.connection;
	}

	public int addDirectMappingMembershipAssertion(IAtomicSet set,
			String[] values, String types) throws ValueTypeMismatchException,
			UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError
	{
		// Inserts nothing and reports 0 affected rows.
		return 0;
	}

	public Set<String> getListOfActiveViews() throws SQLException,
			DataLevelConfigurationException, DataLevelSQLError,
			ClassNotFoundException
	{
		// Returns null rather than an empty set, so callers iterating the result must guard
		// against it.
		return null;
	}

	public String getDropTableStatement(String tableName)
	{
		return null;
	}

	/**
	 * Does nothing, so the cached connection stays open and getConnection keeps returning it.
	 */
	public void closeConnection() throws DataLevelSQLError
	{
	}

	public void closePendingJDBCObjects() throws DataLevelSQLError
	{
	}

	@Override
	public String getDirectMappedSetTableCreationStatement(ISet gen,
			String rangeType)
	{
		return null;
	}

	@Override
	public String getDeleteAllFromTableStatement(String tableName)
	{
		return null;
	}

	@Override
	public AbstractDataTypeManager getDataTypeManager()
	{
		// No type manager is supplied; callers get null instead of one of the DataTypeManager
		// classes.
		return null;
	}

	@Override
	public String escapeQuotes(String value)
	{
		return null;
	}

	@Override
	public ResultSet executeQuery(String sql)
			throws DataLevelConfigurationException, DataLevelSQLError
	{
		// Executes nothing; the returned ResultSet is null even when a connection exists.
		return null;
	}

	@Override
	public int executeUpdate(String sql) throws DataLevelSQLError,
			DataLevelConfigurationException
	{
		// Reports 0 rows affected without sending the SQL anywhere.
		return 0;
	}

	@Override
	public String getInsertStatement(String table, String[] cols,
			String[] values, boolean[] quote) throws DataLevelSQLError
	{
		return null;
	}

	@Override
	public ResultSet runQuery(IUnionOfConjunctiveQueries ucq)
			throws DataLevelConfigurationException, DataLevelSQLError
	{
		return null;
	}

	@Override
	public String getEmptyTable(int arity)
	{
		return null;
	}

	@Override
	public Collection<String> getSQLColumnNames(String sql)
			throws DataLevelConfigurationException, DataLevelSQLError
	{
		return null;
	}

	@Override
	public int dropView(String name) throws DataLevelConfigurationException,
			DataLevelSQLError
	{
		return 0;
	}

	@Override
	public int createView(String name, String body)
			throws DataLevelConfigurationException, DataLevelSQLError
	{
		return 0;
	}

	@Override
	public String createFunctorConcatStatement(String functor, String[] sqlVariables)
	{
		return null;
	}

	@Override
	public String createUnionDistinct(Set<String> bodies)
	{
		return null;
	}

	@Override
	public String getCreateViewStatement(String viewHeader, String viewBody)
	{
		return null;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException, DataLevelSQLError,
			ClassNotFoundException
	{
		return 0;
	}

	@Override
	public String getJDBCDriver()
	{
		// Returns null rather than the driver name held by the instance; the URL, user name and
		// password getters likewise return null.
		return null;
	}

	@Override
	public String getJDBCUrl()
	{
		return null;
	}

	@Override
	public String getJDBCUsername()
	{
		return null;
	}

	@Override
	public String getJDBCPassword()
	{
		return null;
	}

	/**
	 * Setters ignore their argument, so driver and url keep the values given to the constructor.
	 */
	@Override
	public void setJDBCDriver(String driver) throws DataLevelConfigurationException
	{
	}

	@Override
	public void setJDBCUrl(String url, String dbName) throws DataLevelConfigurationException
	{
	}

	@Override
	public void setJDBCUsername(String username)
			throws DataLevelConfigurationException
	{
	}

	@Override
	public void setJDBCPassword(String password)
			throws DataLevelConfigurationException
	{
	}

	@Override
	public void createConnection() throws DataLevelSQLError, ClassNotFoundException
	{
		try
		{
        // Loads the driver class again even when getConnection already did, so this method also
        // works when called directly.
        Class.forName(driver);
        // Each call opens a new connection and overwrites the field; only the URL is passed, with
        // no credentials.
        this.connection = DriverManager.getConnection(url);
		}
        catch (SQLException sqlex)
        {
            // Only the SQLException message is copied into the DataLevelSQLError; the original
            // exception is not attached as its cause.
            throw new DataLevelSQLError("Data Source SQL Error when establishing Database connection: " + sqlex.getMessage());
        }
	}

	/**
	 * Empty, so the static factory can only be set through the constructor.
	 */
	@Override
	public void setDomainFactory(IDomainFactory df)
	{
	}

	@Override
	public void createDatabase(String dbName) throws SQLException,
			DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException
	{
	}

	@Override
	public void destroyDatabase(String dbName) throws SQLException,
			DataLevelConfigurationException, DataLevelSQLError, ClassNotFoundException
	{
	}

	@Override
	public String getSchemaDbName() throws SQLException
	{
		return null;
	}

	@Override
	public ResultSet getEmptyResultSet(IUnionOfConjunctiveQueries ucq) throws DataLevelSQLError
	{
		return null;
	}

	@Override
	public String getSystemTable()
	{
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq)
	{
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq)
	{
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IConjunctiveQuery cq,
			String[] aliasTerms)
	{
		return null;
	}

	@Override
	public String getDirectMappedSqlQuery(IUnionOfConjunctiveQueries ucq,
			String[] aliasTerms)
	{
		return null;
	}

	@Override
	public String getEmptyTable(IUnionOfConjunctiveQueries ucq,
			String[] aliasTerms, IOntology ontology)
			throws UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException
	{
		return null;
	}

	@Override
	public String quoteString(String inputString)
	{
		return null;
	}

	@Override
	public void setAutoCommit(boolean b)
	{
	}

	@Override
	public void setResultSetType(int type)
	{
	}

	@Override
	public void setResultSetConcur(int concur)
	{
	}

	@Override
	public void setFetchSize(int size)
	{
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public void setName(String name)
	{
	}

	@Override
	public void sendCommit() throws SQLException
	{
	}

	@Override
	public Statement createStatement() throws SQLException
	{
		// Returns null instead of a Statement from the cached connection.
		return null;
	}

	/**
	 * The single-argument overload is also ignored; the url field keeps its constructor value.
	 */
	@Override
	public void setJDBCUrl(String db_url) throws DataLevelConfigurationException
	{
	}

	@Override
	public String getDirectMappedRemovableSetTableCreationStatement(ISet gen,
			String valueSetTypes)
	{
		return null;
	}

	@Override
	public int addDirectMappingRemovableMembershipAssertion(
			IAtomicSet normalizedSet, String[] values, String type)
			throws ValueTypeMismatchException, UnrecognizedTypeException,
			DataLevelConfigurationException, DataLevelSQLError
	{
		// The removable-assertion insert and update both report 0 and change nothing.
		return 0;
	}

	@Override
	public int updateDirectMappingRemovableMembershipAssertion(IAtomicSet set,
			String[] values, String types) throws ValueTypeMismatchException,
			UnrecognizedTypeException, DataLevelConfigurationException, DataLevelSQLError
	{
		return 0;
	}
}
