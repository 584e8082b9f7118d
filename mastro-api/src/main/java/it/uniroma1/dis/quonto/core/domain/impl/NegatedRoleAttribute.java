/*
 * Wraps a role attribute to stand for its negation, passing name and first, second and third term
 * propagation to the wrapped attribute. Equality and hashing depend only on the wrapped attribute.
 * Unlike the concept-attribute negation, this class reports no mention for any atomic set.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITerm;

/**
 * Negation of a role attribute.
 *
 */
public class NegatedRoleAttribute extends NegatedSet implements IRoleAttribute {

	private RoleAttribute negatedRoleAttribute;

    public NegatedRoleAttribute(IDomainFactory domainFactory,RoleAttribute negatedRoleAttribute) {
        super(domainFactory);
        this.negatedRoleAttribute=negatedRoleAttribute;
    }
    
	public RoleAttribute getNegatedRoleAttribute() {
		return negatedRoleAttribute;
	}

	// ISet interface implementation 
	public String getName() {
    	return negatedRoleAttribute.getName();
    }
    
    // IRoleAttribute interface implementation
    public ITerm getPropagatedFirstTerm(IAtom atom){
    	return negatedRoleAttribute.getPropagatedFirstTerm(atom);
    }
    public ITerm getPropagatedSecondTerm(IAtom atom){
    	return negatedRoleAttribute.getPropagatedSecondTerm(atom);
    }
    public ITerm getPropagatedThirdTerm(IAtom atom){
    	return negatedRoleAttribute.getPropagatedThirdTerm(atom);
    }


    //utility method
    public boolean equals(Object obj) {
        // A null or differently typed argument fails the instanceof test and yields false.
        if (!(obj instanceof NegatedRoleAttribute)) {
			return false;
		}
		NegatedRoleAttribute other = (NegatedRoleAttribute) obj;
		return this.negatedRoleAttribute.equals(other.negatedRoleAttribute);
    }
    
    @Override
    public int hashCode() {
        // An inner hash of 7 gives -7, so equal negations hash alike while a negation and its
        // positive role attribute differ unless the inner hash is 0.
        return -1 * this.negatedRoleAttribute.hashCode();
    }
    
    public String toString() {
        return new StringBuilder("Negated(")
            .append(this.negatedRoleAttribute)
            .append(")")
            .toString();
    }

	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		// No emptiness-check query exists for a negated role attribute; callers get null.
		return null;
	}
	
	@Override
	public boolean hasMentionFor(IAtomicSet set) {
		// False is returned for every set, even one equal to the wrapped role attribute.
		return false;
	}
}
