/*
 * Checked exception that adds nothing to Exception. Besides the message and cause forms it has a
 * no-argument constructor, which leaves both message and cause null.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class MMSMastroPropertyNotFoundException extends Exception {

	private static final long serialVersionUID = 5235562275629052276L;
	
	public MMSMastroPropertyNotFoundException() {}
	
	public MMSMastroPropertyNotFoundException(String m) {
		super(m);
	}
	
	public MMSMastroPropertyNotFoundException(String m, Throwable t) {
		super(m,t);
	}
	
	public MMSMastroPropertyNotFoundException(Throwable t) {
		super(t);
	}

}
