/*
 * Cursor over tabular results: advance with next, read columns by index as strings, then close.
 */
package it.uniroma1.dis.obda;

public interface OBDAQueryResult {

	public abstract String getString(int columnIndex);

	public abstract int getColumnsCount();

	public abstract String getColumnName(int columnIndex);

	public abstract boolean next() throws OBDAReasonerException;

	public abstract void setOriginalColumnNames(String[] originalColumnNames);

	public abstract void close();
	
}
