/*
 * Checked exception carrying an optional message, an optional wrapped cause, or both.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class QuOntoOptimizerException extends Exception {

	public QuOntoOptimizerException() {
		super();
	}

	public QuOntoOptimizerException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes the cause's toString, as the Throwable(Throwable)
	 * constructor does.
	 */
	public QuOntoOptimizerException(Throwable cause) {
		super(cause);
	}

	public QuOntoOptimizerException(String message, Throwable cause){
		super(message, cause);
	}
}
