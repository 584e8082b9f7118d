/*
 * Checked exception with no added state, built empty or with a message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class ViewProjectionMalformedException extends Exception {

	public ViewProjectionMalformedException(){}
	
	public ViewProjectionMalformedException(String m) { 
		super(m);
	}

}
