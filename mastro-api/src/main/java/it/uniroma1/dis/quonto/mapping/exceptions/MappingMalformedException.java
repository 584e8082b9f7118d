/*
 * Checked exception with no state of its own, offering the standard Throwable constructor forms:
 * empty, message, cause, and message with cause.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

/**
 * Thrown when a mapping is malformed.
 *
 */
public class MappingMalformedException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public MappingMalformedException(){}
	
	public MappingMalformedException( String message ) {
		super( message );
	}
	public MappingMalformedException( Throwable cause ) {
		super( cause );
	}
	public MappingMalformedException( String message, Throwable cause ) {
		super( message, cause );
	}


}
