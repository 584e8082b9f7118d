/*
 * Checked exception built from a message, a cause, or both. It has no no-argument constructor, so
 * every instance comes from one of these three forms.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class NotInOWL2QLProfileMastroClassExpression extends Exception{

	private static final long serialVersionUID = 8351297698689486776L;
	
	public NotInOWL2QLProfileMastroClassExpression(String m) {
		super(m);
	}
	
	public NotInOWL2QLProfileMastroClassExpression(Throwable t) {
		super(t);
	}
	
	public NotInOWL2QLProfileMastroClassExpression(String m, Throwable t) {
		super(m,t);
	}

}
