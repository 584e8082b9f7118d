/*
 * Checked exception built from a message, a cause, or both, so any method throwing it must declare
 * it in its signature.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSMastroNotInOWL2QLProfileClassExpression extends Exception {
	private static final long serialVersionUID = 8351297698689486776L;
	public MMSMastroNotInOWL2QLProfileClassExpression(String m) {super(m); }
	public MMSMastroNotInOWL2QLProfileClassExpression(Throwable t) { super(t); }
	public MMSMastroNotInOWL2QLProfileClassExpression(String m, Throwable t) { super(m, t);  }
}
