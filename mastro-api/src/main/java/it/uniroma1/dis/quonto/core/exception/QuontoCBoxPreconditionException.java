/*
 * Checked exception that carries an optional message and cause through the four usual Exception
 * constructors, so callers must declare or catch it.
 */
package it.uniroma1.dis.quonto.core.exception;

public class QuontoCBoxPreconditionException extends Exception {
	static final long serialVersionUID = 2L;
	
	public QuontoCBoxPreconditionException() {
	}
	public QuontoCBoxPreconditionException(String message) {
		super(message);
	}

	public QuontoCBoxPreconditionException(String message, Throwable cause) {
		super(message, cause);
	}

	public QuontoCBoxPreconditionException(Throwable cause) {
		super(cause);
	}

}
