package it.uniroma1.dis.quonto.xml;

/**
 * The exception for an XML Parsing problem.
 */
public class XMLParserException extends Exception {
	
	/** The serial ID */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates an XML Parser Exception.
	 */
	public XMLParserException() {}
	
	/**
	 * Instantiates an XML Parser Exception passing an error message.
	 * 
	 * @param message the error message
	 */
	public XMLParserException(String message) {
		super(message);
	}
	
	/**
	 * Instantiates an XML Parser Exception passing a base exception.
	 * 
	 * @param e the base exception
	 */
	public XMLParserException(Throwable e) {
		// The message defaults to the cause's toString().
		super(e);
	}
	
	/**
	 * Instantiates an XML Parser Exception passing an error message and a base exception.
	 * 
	 * @param message the error message
	 * @param e the base exception
	 */
	public XMLParserException(String message, Throwable e) {
		// Keeps both the explicit message and the cause for the stack trace.
		super(message, e);
	}
}
