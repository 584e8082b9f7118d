/*
 * Checked exception extending ConstraintMalformedException, so any handler catching that parent
 * type also catches this one.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class MalformedDenialCException extends ConstraintMalformedException {

	static final long serialVersionUID = 2L;

	public MalformedDenialCException() {
	}

	public MalformedDenialCException(String msg) {
		super(msg);
	}
}
