/*
 * Checked exception that ClassificationBuilder throws when a queried element's name is absent from
 * the TBox alphabet.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.equi;

public class ClassificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClassificationException() {
		super();
	}

	public ClassificationException(String m) {
		super(m);
	}


	public ClassificationException(String message, Throwable cause) {
		super(message, cause);
	}


	public ClassificationException(Throwable cause) {
		super(cause);
	}

}
