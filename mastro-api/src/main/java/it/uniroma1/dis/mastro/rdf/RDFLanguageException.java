/*
 * Checked exception for RDF syntax errors, built from a message, a cause, or both.
 */
package it.uniroma1.dis.mastro.rdf;

public class RDFLanguageException extends Exception {

	private static final long serialVersionUID = 7235311391954463829L;

	public RDFLanguageException(final String message) {
		super(message);
	}
	
	public RDFLanguageException(final Throwable cause){
		super(cause);
	}

	public RDFLanguageException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
