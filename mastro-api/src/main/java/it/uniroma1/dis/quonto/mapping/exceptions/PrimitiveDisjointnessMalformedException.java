/*
 * Checked exception with no added state, built either empty or with a detail message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class PrimitiveDisjointnessMalformedException extends Exception {

	public PrimitiveDisjointnessMalformedException(){}
	
	public PrimitiveDisjointnessMalformedException(String m) { 
		super(m);
	}
	
}
