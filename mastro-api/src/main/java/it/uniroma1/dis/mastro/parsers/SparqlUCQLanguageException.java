package it.uniroma1.dis.mastro.parsers;

/**
 * An Exception thrown when a syntally well-formed UCQ is issued not compliant with Mastro queries
 * 
 */
public class SparqlUCQLanguageException extends Exception {

	/**
	 * A checked exception. SparqlConstructParser throws it for ORDER BY expressions that are not
	 * distinct variables.
	 */
	public SparqlUCQLanguageException() {
		super();
	}

	public SparqlUCQLanguageException(String m) {
		super(m);
	}

	public SparqlUCQLanguageException(Throwable t) {
		super(t);
	}
}
