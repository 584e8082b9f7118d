package it.uniroma1.dis.quonto.core;

/**
 * Header field for one head variable; its position indexes the result set header.
 */
public interface IValueHeaderSignature extends IHeaderSignature {

	public String getFieldName(); // returns the variable name in the query as head parameter
	public int getFieldPosition();
	public String getType();
}
