/*
 * Checked exception with no added state, built empty or with a message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class BlockedMappingMalformedException extends Exception {
	
	public BlockedMappingMalformedException(){}
	
	public BlockedMappingMalformedException(String m) { 
		super(m);
	}

}
