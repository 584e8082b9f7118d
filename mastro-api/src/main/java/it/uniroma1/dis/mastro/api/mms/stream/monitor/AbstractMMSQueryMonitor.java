package it.uniroma1.dis.mastro.api.mms.stream.monitor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class exposes services to the monitor and to the executor classes in order to access the environment
 * (presently, the internal database). The main part of the task is that of opening and checking
 * the database connection.
 *
 */
public abstract class AbstractMMSQueryMonitor implements IMMSQueryMonitor {
    
    private Connection connection;
    private String url, driver, user , pwd;
    

    /**
     * Opens the connection right away. A failure is only printed, and the next createStatement
     * call retries with these same values.
     */
    @Override
    public void setJDBCParameters(String url, String driver, String user, String pwd) {
	this.url = url;
	this.driver = driver;
	this.user = user;
	this.pwd = pwd;
	test();
    }

  /**
   * This method creates and returns a JDBC Statement, reopening the connection if it is no longer valid.
   * 
   */
    public Statement createStatement() throws SQLException {
	// This is also false when no connection was ever opened, so the else branch serves as the
	// first open as well as the reopen.
	if (check()) {
	    return connection.createStatement();
	} else {
	    try {
		Class.forName(driver);
		// An SQLException from here reaches the caller. Only a missing driver class is turned into
		// an unchecked exception.
		connection = DriverManager.getConnection(url, user, pwd);
		return connection.createStatement();
	    } catch (ClassNotFoundException e) {
		throw new RuntimeException("Cannot restore " + getClass().getName() + " connection!");
	    }
	}
    }

    private void test() {
	try {
	    Class.forName(driver);
	    connection = DriverManager.getConnection(url, user, pwd);
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
    }

  
    /**
     * Checks a JDBC connection.
     *
     * @return <code>true</code> if the connection has been validated; <code>false</code> otherwise
     */
    public boolean check() {
	try {
	    // A timeout of 0 means no time limit. A connection that is still null lands in the catch
	    // and counts as invalid.
	    return connection.isValid(0);
	} catch (Exception e) {
	    e.printStackTrace();
	    return false;
	}
    }
    
    
}
