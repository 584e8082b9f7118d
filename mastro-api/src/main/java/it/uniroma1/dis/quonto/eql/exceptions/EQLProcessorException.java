/*
 * Checked exception with the usual four constructor forms (none, message, cause, message and
 * cause), used by the EQL tools to report setup and processing failures.
 */
package it.uniroma1.dis.quonto.eql.exceptions;

public class EQLProcessorException extends Exception{
	public EQLProcessorException()
	{
		super();
	}

	public EQLProcessorException(String s)
	{
		super(s);
	}

	public EQLProcessorException(Throwable e)
	{
		super(e);
	}

	public EQLProcessorException(String m, Throwable e)
	{
		super(m, e);
	}
}
