package it.uniroma1.dis.mastro.parsers.visitor;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;

/**
 * This must be unchecked, since the visitor methods throw it without declaring it. It reports
 * constructs the translation cannot handle.
 */
public class OWL2DLLiteParsingExceptions extends MastroRuntimeException
{

	private static final long serialVersionUID = -8087978853505886187L;

	/**
	 * Creates an OWL2DLLiteParsingExceptions wrapping the given cause.
	 */
	public OWL2DLLiteParsingExceptions(Throwable e)
	{
		super(e);
	}

	/**
	 * Creates an OWL2DLLiteParsingExceptions with the given message.
	 */
	public OWL2DLLiteParsingExceptions(String s)
	{
		super(s);
	}

}
