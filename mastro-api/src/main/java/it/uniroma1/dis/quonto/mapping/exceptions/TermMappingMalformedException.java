/*
 * Checked exception built empty or with a message; its explicit serialVersionUID fixes the
 * serialized form.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class TermMappingMalformedException extends Exception { 

	private static final long serialVersionUID = -2204033236173488421L;
	
	public TermMappingMalformedException(){}
	
	public TermMappingMalformedException(String msg){ 
		super(msg);
	}

}
