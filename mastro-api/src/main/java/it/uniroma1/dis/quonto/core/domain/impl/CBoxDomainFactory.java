/*
 * Extends the domain factory with constructors for ontologies that carry a CBox, for empty CBoxes
 * and for EQL constraints. The ontology and the CBox receive this factory; the EQL constraint is
 * built from its string alone.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.ICBox;
import it.uniroma1.dis.quonto.core.domain.ICBoxDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ICBoxOntology;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

public class CBoxDomainFactory extends DomainFactory implements ICBoxDomainFactory {
    
   
    public ICBoxOntology getNewCBoxOntology(ITBox tbox, IABox abox, ICBox cbox)
            throws OntologyAlphabetException {
        return new CBoxOntology(this, tbox,abox, cbox);
    }

    public ICBox getNewCBox(){
        // The CBox constructor is package-private, so code outside this package gets a CBox
        // through here.
        return new CBox(this);
    }
    
    
   
   
	public EqlConstraint getNewEqlConstraint(String eql) {
		return new EqlConstraint(eql);
	}

   

}
