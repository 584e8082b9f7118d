/*
 * Wraps a concept attribute to stand for its negation, passing name and term-propagation lookups
 * straight to the wrapped attribute, so the negation reads the first and second terms of an atom
 * the same way the positive attribute does. Equality and hashing depend only on the wrapped
 * attribute, and a mention is reported only for an atomic set equal to that attribute.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

/**
 * Negation of a concept attribute.
 *
 */
public class NegatedConceptAttribute extends NegatedSet implements IConceptAttribute {

	private ConceptAttribute negatedConceptAttribute;

    public NegatedConceptAttribute(IDomainFactory domainFactory,ConceptAttribute negatedConceptAttribute) {
        super(domainFactory);
        this.negatedConceptAttribute=negatedConceptAttribute;
    }
    
	public ConceptAttribute getNegatedConceptAttribute() {
		return negatedConceptAttribute;
	}

	// ISet interface implementation 
	public String getName() {
    	return negatedConceptAttribute.getName();
    }
    
    // IConceptAttribute interface implementation
    public ITerm getPropagatedFirstTerm(IAtom atom){
    	return negatedConceptAttribute.getPropagatedFirstTerm(atom);
    }
    public ITerm getPropagatedSecondTerm(IAtom atom){
    	return negatedConceptAttribute.getPropagatedSecondTerm(atom);
    }


    //utility method
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test, so it yields false without reaching the
        // wrapped attribute.
        if (!(obj instanceof NegatedConceptAttribute)) {
			return false;
		}
		NegatedConceptAttribute other = (NegatedConceptAttribute) obj;
		return this.negatedConceptAttribute.equals(other.negatedConceptAttribute);
    }
    
    @Override
    public int hashCode() {
        // Two equal negations share a hash because equals compares only the wrapped attributes; an
        // inner hash of 5 becomes -5, so the negation differs from its positive attribute unless
        // the inner hash is 0.
        return -1 * this.negatedConceptAttribute.hashCode();
    }
    
    public String toString() {
        return new StringBuilder("Negated(")
            .append(this.negatedConceptAttribute)
            .append(")")
            .toString();
    }

	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		// No emptiness-check query is built for a negated concept attribute, so callers receive
		// null and must handle it.
		return null;
	}
	
	@Override
	public boolean hasMentionFor(IAtomicSet set) {
		// The wrapped attribute's own equals decides, so the answer follows however
		// ConceptAttribute compares itself with an atomic set.
		if(this.negatedConceptAttribute.equals(set))
			return true;
		else
			return false;
	}
}
