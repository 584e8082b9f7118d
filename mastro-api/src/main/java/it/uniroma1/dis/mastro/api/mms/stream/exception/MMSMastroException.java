/*
 * Checked exception taking a message, a cause, or both; each constructor only passes its arguments
 * to Exception.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSMastroException extends Exception {
	
	private static final long serialVersionUID = 7956926060529418325L;

	public MMSMastroException(String message){
		super(message);
	}
	
	public MMSMastroException(Throwable cause){
		super(cause);
	}
	
	public MMSMastroException(String message, Throwable cause){
		super(message, cause);
	}

}
