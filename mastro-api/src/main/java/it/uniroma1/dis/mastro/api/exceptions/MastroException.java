/*
 * Checked root exception; ABoxException and TBoxException extend it, and each constructor forwards
 * message, cause or both.
 */
package it.uniroma1.dis.mastro.api.exceptions;

/**
 * Base class for Mastro exceptions
 */
public class MastroException extends Exception {

	private static final long serialVersionUID = -431876327407317005L;

	public MastroException(String message) {
		super(message);
	}

	public MastroException(Throwable cause) {
		super(cause);
	}

	public MastroException(String message, Throwable cause) {
		super(message, cause);
	}

}
