package com.quavidor.unfold.model.json;

/***
 * Target database of an export: connection data and the insert statement to run.
 * Its keys (url, driver, username, password, insertStatement) are the ones the
 * query threads read back from the query record's export data.
 *
 */
public class JSONDBInfo {

	private String url;
	private String driver;
	private String username;
	private String password;
	private String insertStatement;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getInsertStatement() {
		return insertStatement;
	}
	public void setInsertStatement(String insertStatement) {
		this.insertStatement = insertStatement;
	}
}
