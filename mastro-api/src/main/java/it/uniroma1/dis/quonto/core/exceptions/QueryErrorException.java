/*
 * Checked exception with a no-argument constructor and a message constructor.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class QueryErrorException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public QueryErrorException()
	{
		super();
	}
	
	public QueryErrorException(String m)
	{
		super(m);
	}
	

}
