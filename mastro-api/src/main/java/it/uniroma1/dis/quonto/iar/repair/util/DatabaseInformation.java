package it.uniroma1.dis.quonto.iar.repair.util;

/**
 * The JDBC connection data of one of the databases a repair works on (source, temporary or
 * repair database): driver class name, URL, user name and password.
 */
public class DatabaseInformation {

	private String driver;
	private String url;
	private String username;
	private String password;

	public DatabaseInformation(String driver, String url, String username, String password) {
		this.driver = driver;
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
