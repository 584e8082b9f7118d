/*
 * Checked exception with no added state, built empty or with a message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class PrimitiveViewMalformedException extends Exception {

	public PrimitiveViewMalformedException(){}
	
	public PrimitiveViewMalformedException(String m) { 
		super(m);
	}
	
}
