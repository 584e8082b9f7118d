/*
 * Checked exception that can also be built with no arguments, in which case both its message and
 * cause stay null.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSMastroPropertyNotFoundException extends Exception {
	public MMSMastroPropertyNotFoundException(){}
	public MMSMastroPropertyNotFoundException(String m){ super(m); }
	public MMSMastroPropertyNotFoundException(String m, Throwable t){ super(m, t); }
	public MMSMastroPropertyNotFoundException(Throwable t){ super(t); }
}
