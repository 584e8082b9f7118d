/*
 * Checked exception thrown by OBDAReasoner operations, built with no arguments, a message or a
 * cause.
 */
package it.uniroma1.dis.obda;

public class OBDAReasonerException extends Exception{

	public OBDAReasonerException() {
		super();
    }
	
	public OBDAReasonerException(String message) {
		super(message);
    }
	
	public OBDAReasonerException(Throwable cause) {
		super(cause);
    }
	
}
