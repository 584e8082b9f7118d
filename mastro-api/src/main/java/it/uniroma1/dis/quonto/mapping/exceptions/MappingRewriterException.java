/*
 * Checked exception with no added state, built empty or with a message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class MappingRewriterException extends Exception {

	public MappingRewriterException(){}
	
	public MappingRewriterException(String msg){ 
		super(msg);
	}
	
}
