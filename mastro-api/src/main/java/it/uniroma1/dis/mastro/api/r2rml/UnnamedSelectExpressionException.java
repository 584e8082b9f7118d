/*
 * Unchecked exception for a select expression without a name; its constructors only forward to
 * RuntimeException, so callers need not declare it.
 */
package it.uniroma1.dis.mastro.api.r2rml;

public class UnnamedSelectExpressionException extends RuntimeException
{	
	private static final long serialVersionUID = -3774904080153156079L;

	public UnnamedSelectExpressionException() 
	{
		super();
	}

	public UnnamedSelectExpressionException(final String msg)
	{
		super(msg);
	}

	public UnnamedSelectExpressionException(final Throwable cause)
	{
		super(cause);
	}

	public UnnamedSelectExpressionException(final String msg, final Throwable cause)
	{
		super(msg, cause);
	}

	/**
	 * Makes the four-argument RuntimeException constructor public, letting callers turn off
	 * suppression or stack-trace capture.
	 */
	public UnnamedSelectExpressionException(String message,
			Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) 
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
