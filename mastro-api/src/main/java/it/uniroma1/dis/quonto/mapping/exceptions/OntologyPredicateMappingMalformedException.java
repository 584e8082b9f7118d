/*
 * Checked exception with no added state, built either empty or with a detail message.
 */
package it.uniroma1.dis.quonto.mapping.exceptions;

public class OntologyPredicateMappingMalformedException extends Exception{ 

	public OntologyPredicateMappingMalformedException() { 
		
	}
	
	public OntologyPredicateMappingMalformedException(String m) { 
		super(m);
	}
	
}
