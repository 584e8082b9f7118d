package it.uniroma1.dis.mastro.parsers.idcparser.exceptions;

/**
 * Exception thrown by the IdC Parser. 
 * This exception is wrapping the information relative to an error in defining the IdCs
 *
 */

public class IdCParserNewException extends Exception {

	/**
	 * Leaves the detail message null, so getMessage returns null for this constructor.
	 */
	public IdCParserNewException(){
		super();
	}
	/**
	 * @param arg0
	 */
	public IdCParserNewException(String arg0) {
		super(arg0);
	}
	
}
