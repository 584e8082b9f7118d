/*
 * Unchecked exception, so callers need not declare it; it can carry a message, a cause, both, or
 * neither.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class TypingAssertionsException extends RuntimeException {

	static final long serialVersionUID = 7L;
	
	public TypingAssertionsException(){}
	
	public TypingAssertionsException(String message) {
		super(message);
	}
	
	public TypingAssertionsException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public TypingAssertionsException(Throwable cause) {
		super(cause);
	}
	
}
