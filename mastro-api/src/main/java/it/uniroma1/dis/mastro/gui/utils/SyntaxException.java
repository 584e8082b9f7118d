/*
 * Checked exception whose getMessage returns exactly the string its constructor received.
 */
package it.uniroma1.dis.mastro.gui.utils;

public class SyntaxException extends Exception {

	private String message;
	
	public SyntaxException(String message){
		this.message = message;
	}
	
	@Override
	public String getMessage(){
		return message;
	}
}
