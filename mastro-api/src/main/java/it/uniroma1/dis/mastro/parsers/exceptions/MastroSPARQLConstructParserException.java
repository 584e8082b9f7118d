package it.uniroma1.dis.mastro.parsers.exceptions;

/**
 * Exception thrown by the MastroParser handling the set of construct-based INSERT statements into a  
 * set of inclusion assertions. 
 * This exception is wrapping the information relative to parsing-level errors if the construct elements 
 * are not compliant with mastro usage.
 *
 */

public class MastroSPARQLConstructParserException extends Exception {

	public MastroSPARQLConstructParserException(){
		super();
	}
	/**
	 * @param arg0
	 */
	public MastroSPARQLConstructParserException(String arg0) {
		super(arg0);
	}
	
	/**
	 * Keeps the underlying failure as cause, and the message becomes the cause's toString, or null
	 * if the cause is null.
	 */
	public MastroSPARQLConstructParserException(Throwable arg0) {
		super(arg0);
	}
	
	
}
