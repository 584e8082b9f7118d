/*
 * Checked exception that holds only a message, a cause, or both. The cause-only form takes its
 * message from the cause's toString.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class IndividualToExpressionParsingException extends Exception{

	private static final long serialVersionUID = -8426277496233750944L;

	public IndividualToExpressionParsingException(String m) {
		super(m);
	}
	
	public IndividualToExpressionParsingException(Throwable t) {
		super(t);
	}
	
	public IndividualToExpressionParsingException(String m, Throwable t) {
		super(m,t);
	}
	
}
