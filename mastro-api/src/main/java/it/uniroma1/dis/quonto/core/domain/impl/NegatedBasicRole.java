/*
 * Represents the negation of a basic role, passing name, propagated first and second terms and
 * atom creation on to the wrapped role. Equality and hashing rest on the wrapped role alone, with
 * the hash negated. Unlike the concept and value-set negations, it supplies no emptiness-check
 * query and reports no mention of any set.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.ITerm;

public class NegatedBasicRole extends NegatedSet implements IRole {
	
	private IBasicRole negatedRole;
	
	public NegatedBasicRole(IDomainFactory domainFactory, IBasicRole negatedBasicRole) {
		super(domainFactory);
		this.negatedRole = negatedBasicRole;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IAtomicSet#getName()
	 */
	public String getName() {
		return negatedRole.getName();
	}

	public IBasicRole getNegatedRole () {
		return negatedRole;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IRole#getPropagatedFirstTerm(it.uniroma1.dis.quonto.core.domain.IAtom)
	 */
	public ITerm getPropagatedFirstTerm(IAtom atom) {
		return negatedRole.getPropagatedFirstTerm(atom);
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IRole#getPropagatedSecondTerm(it.uniroma1.dis.quonto.core.domain.IAtom)
	 */
	public ITerm getPropagatedSecondTerm(IAtom atom) {
		return negatedRole.getPropagatedSecondTerm(atom);
	}

	/**
	 * Returns the atom of the role that is negated.
	 */
	public IAtom getPositiveAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body) {
		// Builds the positive role's atom with the terms in the order given; no negation appears
		// in the result.
		return negatedRole.getAtom(firstTerm, secondTerm, body);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof NegatedBasicRole))
			return false;
		NegatedBasicRole other = (NegatedBasicRole)obj;
		return negatedRole.equals(other.negatedRole);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Negating the wrapped hash sets the negation apart from the role, for instance 17 becomes
		// -17, while equal negations keep equal hashes.
		return -1 * negatedRole.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("Negated(").append(negatedRole).append(")").toString();
	}

	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		// Returns null in place of a query, so callers of the emptiness check must handle a null
		// result for roles.
		return null;
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.quonto.core.domain.IAtomicSet#hasMentionFor(it
	 * .uniroma1.dis.quonto.core.domain.IAtomicSet)
	 */
	public boolean hasMentionFor(IAtomicSet set) {
		// Always false for any set passed, including the wrapped role itself.
		return false;
	}

}
