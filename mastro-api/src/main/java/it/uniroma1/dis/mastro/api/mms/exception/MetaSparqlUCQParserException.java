/*
 * Checked exception with empty, message, cause and message-plus-cause constructors, each passing
 * its arguments straight to Exception.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class MetaSparqlUCQParserException extends Exception {

	public MetaSparqlUCQParserException() {}
	
	public MetaSparqlUCQParserException(String m) {
		super(m);
	}
	
	public MetaSparqlUCQParserException(String m, Throwable t) {
		super(m,t);
	}
	
	public MetaSparqlUCQParserException(Throwable t) {
		super(t);
	}

}
