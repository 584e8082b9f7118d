/*
 * Pairs a table or view name with the SQL text that defines it, and prints the pair as a subquery
 * in the form "(sql) AS name". Equality and hashing both use the name and the SQL.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import java.io.Serializable;

/**
 * Represents a table (or view) of the domain of the mapping
 *
 * 
 */
public class FromTable implements Serializable {
	
	protected String tab;
	protected String sql;
	
	public FromTable(String tableName, String sqlText) {
		this.tab = tableName;
		this.sql = sqlText;
	}

	/**
	 * @return the tab
	 */
	public String getTable() {
		return tab;
	}

	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}
	
	public void setSql(String sqlText) {
		sql = sqlText;
	}
	
	public void setTable(String tableName) {
		tab = tableName;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;

		if (o == null)
			return false;

		if (getClass() != o.getClass())
			return false;

		FromTable om = (FromTable) o;
		// Calls equals on the other object's fields, so its SQL and name must be non-null.
		if (!om.getSql().equals(sql)) return false;
		if (!om.getTable().equals(tab)) return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Uses both fields in the same order as equals, e.g. the hash is (7·37 + sql hash)·37 +
		// name hash.
		hash = hash * 37 + sql.hashCode();
		hash = hash * 37 + tab.hashCode();
		return hash;
	}
	
	
	@Override
	public String toString() {
		// For SQL "SELECT a FROM t" and the name "x", this gives "(SELECT a FROM t) AS x".
		String desc = "";
		desc += "(";
		desc += sql;
		desc += ") AS "+tab;
		return desc;
	}
	
}
