/*
 * Holds the JDBC driver class name, URL and credentials of one database, and opens connections
 * from them. The constructor rejects any null parameter, so later calls can use the fields without
 * checks. test and getConnection share the connection field: each call opens a fresh connection
 * and stores it there, and closeConnection closes only the connection stored last.
 * getNewConnection instead returns a connection that the caller must close itself.
 */
package it.uniroma1.dis.quonto.eql.tools;

import it.uniroma1.dis.quonto.eql.exceptions.EQLProcessorException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * JDBC connection parameters of a database
 */
public class DBInfo {

	private String url;
	private String driver;
	private String username;
	private String password;

	/**
	 * Last connection opened by test; it is replaced on every test or getConnection call.
	 */
	private Connection connection;

	public DBInfo(String u, String d, String us, String pwd) throws EQLProcessorException
	{
		if (u == null) throw new EQLProcessorException("JDBC database URL cannot be null");
		if (d == null)	throw new EQLProcessorException("JDBC driver cannot be null");
		if (us == null) throw new EQLProcessorException("JDBC username cannot be null");
		if (pwd == null) throw new EQLProcessorException("JDBC password cannot be null");

		this.url = u;
		this.driver = d;
		this.username = us;
		this.password = pwd;
	}
	
	public boolean test() throws ClassNotFoundException, SQLException {
		// Loading the driver class first registers it with DriverManager, which drivers that are
		// not loaded automatically need.
		Class.forName(driver);
		connection = DriverManager.getConnection(url, username, password);
		return true;
	}

	public Connection getConnection() throws EQLProcessorException, ClassNotFoundException, SQLException
	{
		test();
		if (connection == null) 
			throw new EQLProcessorException("Cannot connect to database");
		
		return connection;
	}
	
	public Connection getNewConnection() throws EQLProcessorException, ClassNotFoundException, SQLException
	{
		Class.forName(driver);
		return DriverManager.getConnection(url, username, password);
	}
	
	public void closeConnection() throws SQLException
	{
		if (connection != null) connection.close();
	}

	public String getDriver()
	{
		return driver;
	}

	public String getUrl()
	{
		return url;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}
	
	@Override
	public String toString() {
		String d = "DBInfo {";
		d = d.concat("\n  DRIVER: " + driver);
		d = d.concat("\n  URL: " + url);
		d = d.concat("\n  USERNAME: " + username);
		d = d.concat("\n  PASSWORD: " + password);
		d = d.concat("\n}");
		return d;
	}
}
