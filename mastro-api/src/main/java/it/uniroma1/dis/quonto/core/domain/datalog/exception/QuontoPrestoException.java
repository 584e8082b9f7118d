package it.uniroma1.dis.quonto.core.domain.datalog.exception;

/**
 * Class implementing a generic Presto related exception
 */
public class QuontoPrestoException extends Exception{

	/**
	 * default constructor
	 */
	public QuontoPrestoException() {
		// Checked exception with no message; getMessage returns null.
		super();
	}
	
	/**
	 *Constructs the new exception with the specified detail message
	 */
	public QuontoPrestoException(String msg){
		// msg becomes the text returned by getMessage.
		super(msg);
	}
	
	/**
	 * Constructs the new exception with a subordinate exception
	 */
	public QuontoPrestoException(Throwable e){
		// Keeps the cause so it stays reachable through getCause.
		super(e);
	}
	
}
