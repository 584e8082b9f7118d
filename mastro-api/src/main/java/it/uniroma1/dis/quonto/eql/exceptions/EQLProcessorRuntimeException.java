/*
 * Unchecked counterpart of EQLProcessorException with the same four constructor forms, so it can
 * be thrown without a throws clause.
 */
package it.uniroma1.dis.quonto.eql.exceptions;

public class EQLProcessorRuntimeException extends RuntimeException{
	public EQLProcessorRuntimeException()
	{
		super();
	}

	public EQLProcessorRuntimeException(String s)
	{
		super(s);
	}

	public EQLProcessorRuntimeException(Throwable e)
	{
		super(e);
	}

	public EQLProcessorRuntimeException(String m, Throwable e)
	{
		super(m, e);
	}
}
