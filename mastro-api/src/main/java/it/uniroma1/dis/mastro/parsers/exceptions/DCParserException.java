package it.uniroma1.dis.mastro.parsers.exceptions;

/**
 * Exception thrown by the DC Parser. 
 * This exception is wrapping the information relative to an error in defining the IdCs
 *
 */

public class DCParserException extends Exception {

	/**
	 * Leaves the detail message null, so getMessage returns null.
	 */
	public DCParserException(){
		super();
	}
	/**
	 * @param arg0
	 */
	public DCParserException(String arg0) {
		super(arg0);
	}
	
}
