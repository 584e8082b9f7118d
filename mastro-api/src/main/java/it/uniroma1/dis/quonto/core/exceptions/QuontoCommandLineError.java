/*
 * A checked exception despite its name, since it extends Exception rather than Error.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class QuontoCommandLineError extends Exception {

	private static final long serialVersionUID = 1L;
	
	public QuontoCommandLineError()
	{
		super();
	}

	public QuontoCommandLineError(String m)
	{
		super(m);
	}
	
}
