/*
 * Unchecked counterpart of OBDAReasonerException, with the same three constructors: no arguments,
 * a message, or a wrapped cause.
 */
package it.uniroma1.dis.obda;

public class OBDAReasonerRuntimeException extends RuntimeException {

	public OBDAReasonerRuntimeException() {
		super();
    }
	
	public OBDAReasonerRuntimeException(String message) {
		super(message);
    }
	
	public OBDAReasonerRuntimeException(Throwable cause) {
		super(cause);
    }
	
}
