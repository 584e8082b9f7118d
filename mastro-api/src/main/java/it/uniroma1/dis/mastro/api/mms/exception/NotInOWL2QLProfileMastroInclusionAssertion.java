/*
 * Checked exception that stores nothing beyond Exception. Its three constructors take a message, a
 * cause, or both and pass them straight to the superclass.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class NotInOWL2QLProfileMastroInclusionAssertion extends Exception{

	private static final long serialVersionUID = 5981212485898026469L;
	
	public NotInOWL2QLProfileMastroInclusionAssertion(String m) {
		super(m);
	}
	
	public NotInOWL2QLProfileMastroInclusionAssertion(Throwable t) {
		super(t);
	}
	
	public NotInOWL2QLProfileMastroInclusionAssertion(String m, Throwable t) {
		super(m,t);
	}

}
