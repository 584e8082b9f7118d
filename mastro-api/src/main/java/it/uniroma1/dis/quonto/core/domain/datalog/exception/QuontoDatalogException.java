package it.uniroma1.dis.quonto.core.domain.datalog.exception;

/**
 * Generic exception class for errors concerning a datalog representation of ontology queries
 */
public class QuontoDatalogException extends Exception {

	/**
	 * Constructor of the class - no message is generated
	 */
	public QuontoDatalogException() {
		// Checked exception, so callers must catch it or declare it.
		super();
	}
	
	/**
	 * Constructor of the class
	 */
	public QuontoDatalogException(String msg) {
		// msg becomes the text returned by getMessage.
		super(msg);
	}
}
