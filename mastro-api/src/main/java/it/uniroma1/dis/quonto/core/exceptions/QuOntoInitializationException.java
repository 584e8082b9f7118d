/*
 * Checked exception that carries an optional message, an optional wrapped cause, or both.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class QuOntoInitializationException extends Exception {

	public QuOntoInitializationException() {
		super();
	}

	public QuOntoInitializationException(String message) {
		super(message);
	}

	public QuOntoInitializationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Both values are kept; getMessage returns the message and getCause returns the wrapped
	 * failure.
	 */
	public QuOntoInitializationException(String message, Throwable cause){
		super(message, cause);
	}
}
