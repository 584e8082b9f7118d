package it.uniroma1.dis.quonto.core.exceptions;

/**
 * This exception may be thrown by a reformulator when
 * trying to process a query.
 */
public class QuOntoReformulatorException extends Exception {

	/**
	 * A fixed id keeps serialized instances readable after recompiling changes that would
	 * otherwise alter the computed id.
	 */
	private static final long serialVersionUID = -1400815959074836015L;

	public QuOntoReformulatorException() {}

	public QuOntoReformulatorException(String msg) {
		super(msg);
	}
	
	public QuOntoReformulatorException(Throwable cause) {
		super(cause);
	}
	
	public QuOntoReformulatorException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
