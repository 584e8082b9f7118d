package it.uniroma1.dis.quonto.core.exceptions;

/**
 * This class is used to signal that some particular string does not describe a valid IRI.
 */
public class MalformedIRIException extends Exception {

	public MalformedIRIException() {
		super();
	}

	public MalformedIRIException(String msg) {
		super(msg);
	}

	public MalformedIRIException(String msg, Throwable t) {
		super(msg, t);
	}

	public MalformedIRIException(Throwable t) {
		super(t);
	}

	/**
	 * Passes the suppression and stack-trace flags straight to Exception, so a caller can skip
	 * capturing the stack.
	 */
	public MalformedIRIException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
