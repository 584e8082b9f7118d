package it.uniroma1.dis.mastro.parsers.exceptions;

/**
 * Exception thrown by the IdC Parser. 
 * This exception is wrapping the information relative to an error in defining the IdCs
 *
 */

public class IdCParserException extends Exception {

	/**
	 * Leaves the detail message null, so getMessage returns null.
	 */
	public IdCParserException(){
		super();
	}
	/**
	 * @param arg0
	 */
	public IdCParserException(String arg0) {
		super(arg0);
	}
	
}
