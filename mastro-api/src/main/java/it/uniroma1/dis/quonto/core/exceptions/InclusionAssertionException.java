package it.uniroma1.dis.quonto.core.exceptions;

/**
 * An InclusionAssertionException is raised whenever an 
 * Inclusion Assertion is not legal in Description Logic 
 * Languages.
 *
 */
public class InclusionAssertionException extends Exception {

	/**
	 * Checked, and not a subclass of ConstraintMalformedException, so a catch of that type does
	 * not cover this one.
	 */
	static final long serialVersionUID = 2L;

	public InclusionAssertionException() {
	}

	public InclusionAssertionException(String msg) {
		super(msg);
	}
}
