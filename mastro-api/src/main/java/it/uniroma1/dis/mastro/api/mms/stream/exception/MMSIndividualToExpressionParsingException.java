/*
 * Checked exception that can carry a message, a cause, or both, and adds nothing beyond what
 * Exception itself provides.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSIndividualToExpressionParsingException extends Exception {
	private static final long serialVersionUID = 568538937074881132L;
	public MMSIndividualToExpressionParsingException(String m) {super(m);}
	public MMSIndividualToExpressionParsingException(Throwable t){ super(t);}
	public MMSIndividualToExpressionParsingException(String m, Throwable t){ super(m, t); }
	
}
