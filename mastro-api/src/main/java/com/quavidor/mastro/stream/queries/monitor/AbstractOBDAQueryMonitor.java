/*
 * Gives monitor implementations a JDBC connection that opens when the parameters are set and
 * reopens on demand. setJDBCParameters stores the URL, driver class, user and password and
 * connects at once. Each statement factory first asks check whether the connection is valid; if
 * not, it loads the driver, closes the old connection and opens a new one. Parameters must be set
 * before any statement is requested.
 */
package com.quavidor.mastro.stream.queries.monitor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractOBDAQueryMonitor implements IOBDAQueryMonitor {
	private Connection con;
	private String url;
	private String driver;
	private String user;
	private String pwd;

	@Override
	public void setJDBCParameters(String u,String d, String us, String p) {
		this.url = u;
		this.driver = d;
		this.user = us;
		this.pwd = p;
		// Connection failures here are printed, not thrown, so con may stay null until the next
		// statement request reconnects.
		test();		
	}

	public Statement createStatement() throws SQLException  {

		if (check()) {
			return con.createStatement();
		}
		else {
			try {
				Class.forName(this.driver);
				closeConnection();
				con = DriverManager.getConnection(url, user, pwd);
				return con.createStatement();
			}catch (ClassNotFoundException e) {
				// A missing driver class becomes an unchecked exception, while connection failures
				// propagate as SQLException.
				throw new RuntimeException("Cannot restore " + getClass().getName() + " connection!");
			}
		}
	}	
	public PreparedStatement createPreparedStatement(String sqlCode) throws SQLException  {

		if (check()) {
			// Generated keys are requested so callers can read the ids of inserted rows.
			return con.prepareStatement(sqlCode, Statement.RETURN_GENERATED_KEYS);
		}
		else {
			try {
				Class.forName(this.driver);
				closeConnection();
				con = DriverManager.getConnection(url, user, pwd);
				return con.prepareStatement(sqlCode,Statement.RETURN_GENERATED_KEYS);
			}catch (ClassNotFoundException e) {
				throw new RuntimeException("Cannot restore " + getClass().getName() + " connection!");
			}
		}
	}

	private void test() {
		try {
			Class.forName(this.driver);
			con = DriverManager.getConnection(url, user, pwd);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void closeConnection() {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean check() {
		try {
			// A timeout of 0 means no limit, and a null con throws NullPointerException, which the
			// catch turns into false.
			return con.isValid(0);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
