/*
 * Checked exception extending ConstraintMalformedException; a catch of the parent type also
 * catches this one.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class MalformedIdCException extends ConstraintMalformedException {

	static final long serialVersionUID = 2L;

	public MalformedIdCException() {
	}

	public MalformedIdCException(String msg) {
		super(msg);
	}
}
