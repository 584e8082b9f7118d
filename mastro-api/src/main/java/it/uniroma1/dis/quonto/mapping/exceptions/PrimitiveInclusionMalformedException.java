/*
 * Checked exception with no added state, built empty or with a message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class PrimitiveInclusionMalformedException extends Exception {

	public PrimitiveInclusionMalformedException() {}
	
	public PrimitiveInclusionMalformedException(String m) { 
		super(m);
	}
	
}
