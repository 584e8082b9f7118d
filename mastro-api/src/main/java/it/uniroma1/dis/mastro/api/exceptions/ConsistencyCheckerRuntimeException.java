/*
 * Unchecked exception whose constructors hand their arguments unchanged to RuntimeException, so
 * methods may throw it undeclared.
 */
package it.uniroma1.dis.mastro.api.exceptions;

@SuppressWarnings("serial")
public class ConsistencyCheckerRuntimeException extends RuntimeException {

	public ConsistencyCheckerRuntimeException() {
		super();
	}

	public ConsistencyCheckerRuntimeException(String message) {
		super(message);
	}

	public ConsistencyCheckerRuntimeException(Throwable cause) {
		super(cause);
	}

	public ConsistencyCheckerRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Passing false for writableStackTrace skips filling in the stack trace.
	 */
	public ConsistencyCheckerRuntimeException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
