/*
 * Checked exception; DirectMappingUnfolder.unfold rewraps it as a QuOntoUnfolderException.
 */
package it.uniroma1.dis.quonto.core.exceptions;

public class UnsupportedLanguageException extends Exception {

	public UnsupportedLanguageException() {
	}

	public UnsupportedLanguageException(String m) {
		super(m);
	}
}
