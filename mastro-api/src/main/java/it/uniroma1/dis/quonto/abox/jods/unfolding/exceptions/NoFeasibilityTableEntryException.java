/*
 * Unchecked exception, so throwing code need not declare it; each constructor only hands its
 * message and cause to RuntimeException.
 */
package it.uniroma1.dis.quonto.abox.jods.unfolding.exceptions;

public class NoFeasibilityTableEntryException extends RuntimeException
{

	private static final long serialVersionUID = -4767911716751260502L;

	public NoFeasibilityTableEntryException()
	{
		super();
	}

	public NoFeasibilityTableEntryException(String message)
	{
		super(message);
	}

	public NoFeasibilityTableEntryException(Throwable cause)
	{
		super(cause);
	}

	public NoFeasibilityTableEntryException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
