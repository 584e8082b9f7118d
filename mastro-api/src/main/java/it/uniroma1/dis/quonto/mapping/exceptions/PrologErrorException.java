/*
 * Unchecked exception, so callers need not declare it; it can carry a message, a cause, or both.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class PrologErrorException extends RuntimeException {

	static final long serialVersionUID = 8L;
	
	public PrologErrorException(){}
	
	public PrologErrorException(String message) {
		super(message);
	}
	
	public PrologErrorException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public PrologErrorException(Throwable cause) {
		super(cause);
	}
	
}
