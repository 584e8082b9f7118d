package it.uniroma1.dis.quonto.mapping.contraction;

/**
 * This exception is used to report errors occurring during the mapping's 
 * contraction.
 *
 */
public class ContractionException extends Exception {
	
	/**
	 * Generates an empty Exception.
	 */
	public ContractionException() {
		super();
	}
	
	/**
	 * Generates an Exception with an error message.
	 * @param msg The error message
	 */
	public ContractionException(String msg) {
		super(msg);
	}
	
	/**
	 * Generates an Exception with the Throwable's cause.
	 * @param t The exception's cause 
	 */
	public ContractionException (Throwable t) {
		// Exception(Throwable) sets this exception's message to the cause's toString().
		super(t);
	}
}
