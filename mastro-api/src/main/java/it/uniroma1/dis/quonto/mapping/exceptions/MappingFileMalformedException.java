/*
 * Checked exception with no added state, built empty or with a message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class MappingFileMalformedException extends Exception {
	
	public MappingFileMalformedException(){}
	
	public MappingFileMalformedException(String s) { 
		super(s);
	}

}
