package it.uniroma1.dis.quonto.mapping.domain.impl;

/**
 * Utility class for {@link ObjectMapping}: a term mapping in an object mapping contains a set of couples (SQL statement, table name)
 * acting as <code>FROM</code> statements for the tables (or views) from which the values will be retrieved.
 * 
 * <p> A sample object mapping for a concept (e.g., a 'Car' concept) could be the following: </p>
 * <p><code>{"SELECT * FROM VALID_CAR_TABLE V", "V"} - {"SELECT * FROM SOLD_CAR_TABLE S", "S"}</code></p>
 * 
 *
 */

public class FromTable {
	/** The name of the table */
	protected String tab;
	
	/** The actual SQL text around the table */
	protected String sql;
	
	
	/**
	 * Class constructor.
	 * @param tableName the table name of the mapping
	 * @param sqlText the SQL-query of the mapping
	 */
	public FromTable(String tableName, String sqlText) {
		tab = tableName;
		sql = sqlText;
	}
	
	
	/** Returns the table name of the view. */
	public String getTable() { return tab; }
	/** Returns the SQL-query. */
	public String getSql() { return sql; }

	/** Sets the SQL-query of the view.
	 * @param sqlStatement The statement of the from table.
	 */
	public void setSql(String sqlStatement) {
		// Changing sql or tab changes equals and hashCode. Do not change either while the object
		// sits in a hash-based collection.
		sql = sqlStatement;
	}

	/** Changes the name of the table view.
	 * @param tableName The new name of the table
	 */
	public void setTable(String tableName) {
		tab = tableName; 
	}
	
	/**
	 * Equality is given by (a) equality between SQL text and (b) equality between (table) identifier of the mapping. <br>
	 * Note that a different label leads to two different mappings: 
	 * e.g., (SQL_text, V1) is considered different from (SQL_text, V2).
	 * 
	 *  Check is made for correctness of the type of the object
	 */
	@Override public boolean equals(Object o){
		if(o == this) return true;
		if(o == null) return false;
		// Uses exact class comparison, so an instance of a subclass never equals a plain
		// FromTable.
		if(getClass() != o.getClass()) return false;
		FromTable om = (FromTable) o;
		// Both fields must be non-null, here and in hashCode.
		if(!om.getSql().equals(sql)) return false;
		if(!om.getTable().equals(tab)) return false;
		
		return true;
	}
	
	/**
	 * Combines the same two fields as equals: 37 * (37 * 7 + sql hash) + tab hash, that is 37 *
	 * (259 + sql hash) + tab hash.
	 */
	@Override public int hashCode(){
		int hash = 7;
		hash = 37 * hash + sql.hashCode();
		hash = 37 * hash + tab.hashCode();
		return hash;
	}
	
	@Override 
	public String toString(){
		String desc = "";
		desc += "(";
		desc += sql;
		desc += ")";
		desc += " AS ";
		desc += tab;
		return desc;
	}
}
