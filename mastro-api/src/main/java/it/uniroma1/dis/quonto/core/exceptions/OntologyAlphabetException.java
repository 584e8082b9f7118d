/*
 * Checked exception with an optional message; DirectMappingUnfolder.unfold wraps it in a
 * QuOntoUnfolderException.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class OntologyAlphabetException extends Exception {

	private static final long serialVersionUID = 1L;

	public OntologyAlphabetException() {
	}

	public OntologyAlphabetException(String msg) {
		super(msg);
	}
}
