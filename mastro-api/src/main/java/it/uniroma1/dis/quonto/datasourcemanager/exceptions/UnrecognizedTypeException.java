package it.uniroma1.dis.quonto.datasourcemanager.exceptions;

/**
 * Exception raised when trying to perform and operating with an un-supported type.
 * 
 */
public class UnrecognizedTypeException
	extends Exception
{
	/** 
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a UnrecognizedTypeException.
	 */
	public UnrecognizedTypeException() { }
	
	/**
	 * Creates a UnrecognizedTypeException.
	 * 
	 * @param msg
	 *            - the exception message.
	 */
	public UnrecognizedTypeException(String msg) {
		// Only a detail message is stored; no cause is attached.
		super(msg);
	}
	
}
