/*
 * Checked exception with message, cause and message-plus-cause constructors that hand their
 * arguments straight to Exception without further processing.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSMastroNotInOWL2QLProfileRoleExpression extends Exception {
	private static final long serialVersionUID = -3752714090395086375L;
	public MMSMastroNotInOWL2QLProfileRoleExpression(String m) {super(m); }
	public MMSMastroNotInOWL2QLProfileRoleExpression(Throwable t) { super(t); }
	public MMSMastroNotInOWL2QLProfileRoleExpression(String m, Throwable t) { super(m, t);  }
}
