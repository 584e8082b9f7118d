/*
 * Checked exception with message, cause and message-plus-cause constructors only, all delegating
 * to Exception without extra state.
 */
package it.uniroma1.dis.mastro.api.mms.exception;

public class NotInOWL2QLProfileMastroRoleExpression extends Exception{

	private static final long serialVersionUID = -3752714090395086375L;
	
	public NotInOWL2QLProfileMastroRoleExpression(String m) {
		super(m);
	}
	
	public NotInOWL2QLProfileMastroRoleExpression(Throwable t) {
		super(t);
	}
	
	public NotInOWL2QLProfileMastroRoleExpression(String m, Throwable t) {
		super(m,t);
	}
	
}
