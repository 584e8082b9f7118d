package it.uniroma1.dis.quonto.core.exceptions;

/**
 * This is the root for all constraint-malformed exceptions.
 */
public class ConstraintMalformedException extends Exception {

	/**
	 * Checked exception. MalformedDenialCException and MalformedIdCException extend it, so
	 * catching this handles both.
	 */
	private static final long serialVersionUID = 1L;

	public ConstraintMalformedException() {
	}

	public ConstraintMalformedException(String msg) {
		super(msg);
	}
}
