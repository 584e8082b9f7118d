/*
 * Checked exception with a constructor for a message, one for a cause and one for both, so callers
 * must declare or catch it.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSIntensionalToExtensionalAxiomTranslationException extends Exception{
	private static final long serialVersionUID = 4106498765533687995L;
	public MMSIntensionalToExtensionalAxiomTranslationException(String m) {super(m); }
	public MMSIntensionalToExtensionalAxiomTranslationException(Throwable t) { super(t); }
	public MMSIntensionalToExtensionalAxiomTranslationException(String m, Throwable t) { super(m, t);  }
}
