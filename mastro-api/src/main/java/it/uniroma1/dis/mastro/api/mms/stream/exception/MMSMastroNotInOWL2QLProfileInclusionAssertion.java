/*
 * Checked exception taking a message, a cause, or both; like its sibling exceptions here, it
 * defines no extra fields or methods.
 */
package it.uniroma1.dis.mastro.api.mms.stream.exception;

public class MMSMastroNotInOWL2QLProfileInclusionAssertion extends Exception {
	private static final long serialVersionUID = 5981212485898026469L;
	public MMSMastroNotInOWL2QLProfileInclusionAssertion(String m) {super(m); }
	public MMSMastroNotInOWL2QLProfileInclusionAssertion(Throwable t) { super(t); }
	public MMSMastroNotInOWL2QLProfileInclusionAssertion(String m, Throwable t) { super(m, t);  }
}
