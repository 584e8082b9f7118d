/*
 * Checked exception with an optional message; it has no constructor that accepts a cause.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class ValueTypeMismatchException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValueTypeMismatchException() {
	}

	public ValueTypeMismatchException(String msg) {
		super(msg);
	}
}
