/*
 * Gives row-by-row access to query answers as strings: advance with next, then read each cell by
 * column index.
 */
package it.uniroma1.dis.obda;

public interface OBDAQueryResult {

	public abstract String getString(int idx);

	public abstract int getColumnsCount();

	public abstract String getColumnName(int idx);

	boolean next() throws OBDAReasonerException;
	
	void setOriginalColumnNames(String[] originalColumnNames);
}
