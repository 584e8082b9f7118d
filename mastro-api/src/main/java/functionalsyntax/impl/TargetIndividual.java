/*
 * Wraps the IndividualURI on the object side of an assertion and prints exactly as that URI does.
 */
package functionalsyntax.impl;

import functionalsyntax.IEntity;

public class TargetIndividual implements IEntity {
    
    IndividualURI individualURI;
	
    public TargetIndividual(IndividualURI individualURI) {
        
        this.individualURI=individualURI;
    }
    
    public IndividualURI getIndividualURI(){
        return this.individualURI;
    }

    public String toString() {
        return individualURI.toString();
    }  
}
