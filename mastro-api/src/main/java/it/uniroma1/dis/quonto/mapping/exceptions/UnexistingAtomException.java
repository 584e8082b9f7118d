/*
 * Unchecked exception, so callers need not declare it; it can carry a message, a cause, both, or
 * neither.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class UnexistingAtomException extends RuntimeException {

	static final long serialVersionUID = 5L;
	
	public UnexistingAtomException(){}
	
	public UnexistingAtomException(String message) {
		super(message);
	}
	
	public UnexistingAtomException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public UnexistingAtomException(Throwable cause) {
		super(cause);
	}
	
}
