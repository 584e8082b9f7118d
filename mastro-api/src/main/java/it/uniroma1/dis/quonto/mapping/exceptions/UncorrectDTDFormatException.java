/*
 * Unchecked exception, so callers need not declare it; it can carry a detail message, a cause,
 * both, or neither.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class UncorrectDTDFormatException extends RuntimeException {

	static final long serialVersionUID = 6L;
	
	public UncorrectDTDFormatException(){}
	
	public UncorrectDTDFormatException(String message) {
		super(message);
	}
	
	public UncorrectDTDFormatException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public UncorrectDTDFormatException(Throwable cause) {
		super(cause);
	}
	
}
