/*
 * Holds the five connection settings of an external database (driver, URL, database name, user,
 * password) as mutable strings; the no-argument constructor leaves each one as an empty string.
 * Equality and hashing both use all five fields, and the printed form hides the password.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.domain.IExternalDBInfo;

/**
 * Class used to describe the connection settings of an external database.
 *
 */
public class ExternalDBInfo implements IExternalDBInfo {

	private String extDriver = "";
	
	private String extDb_url = "";
	
	private String extDb_name = "";
	
	private String extUser = "";
	
	private String extPassword = "";
	
	public ExternalDBInfo(String extDriver,String extDb_url,String extDb_name,String extUser,String extPassword) {
		this.extDriver = extDriver;
		this.extDb_url = extDb_url;
		this.extDb_name = extDb_name;
		this.extUser = extUser;
		this.extPassword = extPassword;
	}
	
	public ExternalDBInfo() {
	}
	
	public String getExtDriver() {
		return extDriver;
	}

	public void setExtDriver(String driver) {
		this.extDriver = driver;
	}

	public String getExtDbUrl() {
		return extDb_url;
	}

	public void setExtDbUrl(String url) {
		this.extDb_url = url;
	}

	public String getExtDbName() {
		return extDb_name;
	}

	public void setExtDbName(String name) {
		this.extDb_name = name;
	}

	public String getExtUser() {
		return extUser;
	}

	public void setExtUser(String user) {
		this.extUser = user;
	}

	public String getExtPassword() {
		return extPassword;
	}

	public void setExtPassword(String password) {
		this.extPassword = password;
	}
	
	/**
	 * Returns true only when all five settings match pairwise; each test calls equals on this
	 * object's own field, so these fields must be non-null here.
	 */
	public boolean equals(ExternalDBInfo externalDBInfo) {
		if (this.extDriver.equals(externalDBInfo.getExtDriver()) && this.extDb_url.equals(externalDBInfo.getExtDbUrl()) && this.extDb_name.equals(externalDBInfo.getExtDbName()) && this.extUser.equals(externalDBInfo.getExtUser()) && this.extPassword.equals(externalDBInfo.getExtPassword()))
			return true;
		else
			return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Any ExternalDBInfo is passed on to the typed overload; other types and null give false,
		// since instanceof is false for null.
		return obj instanceof ExternalDBInfo && equals((ExternalDBInfo) obj);
	}
	
	@Override
	public int hashCode() {
		// Folds the five fields in a fixed order with the 17/31 scheme and counts a null field as
		// 0, so equal objects share a hash; with all five empty, each term adds 0 and the result
		// is 17·31^5 = 486695567.
		int h = 17;
		for (String s : new String[] {extDriver, extDb_url, extDb_name, extUser, extPassword})
			h = 31 * h + (s == null ? 0 : s.hashCode());
		return h;
	}
	
	@Override
	public String toString() {
		// The password is always shown as four asterisks, whatever its value.
		return "Driver: " + this.extDriver + "\nUrl: " + this.extDb_url + "\nDB name: " + this.extDb_name + "\nUser: " + this.extUser + "\nPassword: ****";
	}
}
