/*
 * Signals SPARQL outside the supported conjunctive-query subset, or wraps a Jena syntax error.
 */
package it.uniroma1.dis.mastro.parsers;

public class SparqlUCQParserException extends Exception {
	
	public SparqlUCQParserException() {
		super();
	}
	
	public SparqlUCQParserException(String m) {
		super(m);
	}
	
	public SparqlUCQParserException(Throwable t) {
		super(t);
	}
}
