/*
 * Checked exception for GraphOL parsing errors, created with no detail, with a message, or
 * wrapping an underlying cause.
 */
package it.uniroma1.dis.mastro.parsers.graphol.exception;

public class GraphOLParserException extends Exception {
	
	public GraphOLParserException(){
		super();
	}
	/**
	 * @param arg0
	 */
	public GraphOLParserException(String arg0) {
		super(arg0);
	}
    /**
     * @param cause
     */
    public GraphOLParserException(Throwable cause) {
            super(cause);
    }


}
