package it.uniroma1.dis.mastro.parsers;

/**
 * An Exception thrown when a UCQ in SPARQL syntax cannot be parsed properly
 */

public class SparqlUCQParserException extends Exception {

	public SparqlUCQParserException() {
		super();
	}

	public SparqlUCQParserException(String m) {
		super(m);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is not lost.
	 */
	public SparqlUCQParserException(String m, Throwable t) {
		super(m, t);
	}

	public SparqlUCQParserException(Throwable t) {
		super(t);
	}
}
