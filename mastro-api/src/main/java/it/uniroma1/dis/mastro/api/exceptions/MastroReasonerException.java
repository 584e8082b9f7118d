/*
 * Checked exception extending Exception directly, not MastroException, so a catch of
 * MastroException does not catch it.
 */
package it.uniroma1.dis.mastro.api.exceptions;

/**
 * Class that represents every reasoner exception
 */
public class MastroReasonerException extends Exception {

	private static final long serialVersionUID = -431876327407317005L;

	public MastroReasonerException(String message) {
		super(message);
	}

	public MastroReasonerException(Throwable cause) {
		super(cause);
	}

	public MastroReasonerException(String message, Throwable cause) {
		super(message, cause);
	}

}
