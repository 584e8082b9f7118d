/*
 * Checked exception with no added state, built empty or with a message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class MappingRewriterStructureException extends Exception {

	public MappingRewriterStructureException() {}
	
	public MappingRewriterStructureException(String msg) { 
		super(msg);
	}
	
}
