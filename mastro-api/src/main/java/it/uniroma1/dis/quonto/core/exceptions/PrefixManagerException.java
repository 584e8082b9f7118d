/*
 * Checked exception offering the four usual Exception constructors plus the one that controls
 * suppression and stack-trace capture.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class PrefixManagerException extends Exception {

	public PrefixManagerException() {
		super();
	}

	public PrefixManagerException(String message) {
		super(message);
	}

	public PrefixManagerException(Throwable cause) {
		super(cause);
	}

	public PrefixManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Passing false for writableStackTrace skips filling in the stack trace, and false for
	 * enableSuppression makes any added suppressed exceptions be dropped.
	 */
	public PrefixManagerException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
