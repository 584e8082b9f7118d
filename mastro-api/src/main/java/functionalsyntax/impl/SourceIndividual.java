/*
 * Wraps the IndividualURI on the subject side of an assertion and prints exactly as that URI does.
 */
package functionalsyntax.impl;

import functionalsyntax.IEntity;

public class SourceIndividual implements IEntity{

	IndividualURI individualURI;
	
	public SourceIndividual(IndividualURI individualURI) 
	{
		this.individualURI=individualURI;
	}
	
	public IndividualURI getIndividualURI(){
		return this.individualURI;
	}
	
	public String toString() {
		
	        return individualURI.toString();
	}
	
}
