/*
 * Checked exception with no state of its own beyond Exception. Callers pass a message, a cause, or
 * both, so the underlying failure stays reachable through getCause.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class IntensionalToExtensionalAxiomTranslationException extends Exception{

	private static final long serialVersionUID = -9022905761381807617L;

	public IntensionalToExtensionalAxiomTranslationException(String m) {
		super(m);
	}
	
	public IntensionalToExtensionalAxiomTranslationException(Throwable t) {
		super(t);
	}
	
	public IntensionalToExtensionalAxiomTranslationException(String m, Throwable t) {
		super(m,t);
	}
	
}
