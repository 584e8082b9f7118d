package it.uniroma1.dis.quonto.mapping.jods.unfolding.sql;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;

/**
 * The Class AuxSQLMapping represents a mapping assertion containing an SQL query.
 */
public class AuxSQLMapping {
	
	/** The variables in the head of the mapping. */
	private String[] variables = null;
	
	/** The head of the mapping. */
	private String head = null;
	
	/** The body of the mapping. */
	private String body = null;
	
	/** The data source manager. */
	private AbstractDataSourceManager dsManager = null;
	
	/** The array of XSD data types of the variables. */
	private XSDatatype[] datatypes = null;
		
	/**
	 * Stores the given arrays by reference, without copying, so later changes made by the caller
	 * show through the getters.
	 */
	public AuxSQLMapping(String head, String[] variables, XSDatatype[] datatypes, String body, AbstractDataSourceManager dsManager) {
		this.variables = variables;
		this.head = head;
		this.body = body;
		this.datatypes = datatypes;
		this.dsManager = dsManager;
	}
		
	/**
	 * Gets the array of SQL variables. The names of the returned variables are
	 * syntactically equal to those appearing in the mapping assertion.
	 *
	 * @return an array containing the names of the variables in the mapping assertion.
	 */
	public String[] getSQLVariables() {
		// Returns the internal array itself; writing into it changes this mapping.
		return variables;
	}
		
	/**
	 * Gets the head of the mapping.
	 *
	 * @return the head of the mapping as a string.
	 */
	public String getHead() {
		return head;
	}
	
	/**
	 * Gets the body of the mapping.
	 *
	 * @return the body of the mapping as a string.
	 */
	public String getBody() {
		return body;
	}
	
	/**
	 * Gets the data source manager of th auxiliary mapping.
	 *
	 * @return the data source manager of th auxiliary mapping.
	 */
	public AbstractDataSourceManager getDsManager() {
		return dsManager;
	}
	
	/**
	 * Gets the position of the specified SQL variable within the mapping assertion.
	 *
	 * @param sqlVariable the SQL variable to search for.
	 * @return the position of the variable inside the mapping assertion (from 0).
	 * If the variable is not present in the mapping, -1 is returned.
	 */
	public int getPositionOf(String sqlVariable) {
		// Exact, case-sensitive match; on duplicates the first index wins. A null argument is
		// never found, while a null entry or a null array throws NullPointerException.
		for (int i = 0; i < variables.length; i++)
			if (variables[i].equals(sqlVariable))
				return i;
		
		// Also returned when the variable array is empty.
		return -1;
	}
}
