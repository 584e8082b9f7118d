/*
 * Checked exception with the four usual constructors. The cause-only one sets the message to the
 * cause's toString, or to null when the cause is null.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class MetaSparqlUCQLanguageException extends Exception {

	private static final long serialVersionUID = 3414717377067994093L;

	public MetaSparqlUCQLanguageException() {}
	
	public MetaSparqlUCQLanguageException(String m) {
		super(m);
	}
	
	public MetaSparqlUCQLanguageException(String m, Throwable t) {
		super(m,t);
	}
	
	public MetaSparqlUCQLanguageException(Throwable t) {
		super(t);
	}

}
