/*
 * Unchecked exception: because it extends RuntimeException, it can leave methods that declare no
 * throws clause, carrying an optional message and cause.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class MMSMastroRunTimeException extends RuntimeException{

	private static final long serialVersionUID = -8810859895799494371L;

	public MMSMastroRunTimeException() {
	}
	
	public MMSMastroRunTimeException(String m) {
		super(m);
	}
	
	public MMSMastroRunTimeException(String m, Throwable t) {
		super(m,t);
	}
	
	public MMSMastroRunTimeException(Throwable t) {
		super(t);
	}

}
