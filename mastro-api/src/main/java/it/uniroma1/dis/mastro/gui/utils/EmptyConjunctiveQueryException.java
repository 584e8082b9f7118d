/*
 * Checked exception whose getMessage returns its constructor's message; EmptinessCheckWorker shows
 * it and flags possible emptiness.
 */
package it.uniroma1.dis.mastro.gui.utils;

public class EmptyConjunctiveQueryException extends Exception {

	private String message;
	
	public EmptyConjunctiveQueryException(String message){
		this.message = message;
	}
	
	@Override
	public String getMessage(){
		return message;
	}
}
