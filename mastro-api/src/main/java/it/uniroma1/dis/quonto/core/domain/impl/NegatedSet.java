/*
 * Base for negated sets that passes the domain factory to the base domain class and makes
 * isAppliable return false for every atom and query. Each subclass decides hasMentionFor for
 * itself.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;

/**
 * Base class for negated sets.
 *
 */
abstract public class NegatedSet  extends AbstractQuontoBaseDomain implements ISet {

    public NegatedSet(IDomainFactory domainFactory) {
        super(domainFactory);
    }

	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {		
		return false;
	}
	
	public abstract boolean hasMentionFor(IAtomicSet set);
   
    
    
}
