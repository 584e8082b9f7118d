/*
 * Represents the negation of a basic role as an IRole. Name, term propagation and the positive
 * atom all come from the wrapped role. Equality holds when the wrapped roles are equal, and the
 * hash is the wrapped hash times -1, so equal negations hash alike. Being a NegatedSet, it reports
 * itself as not applicable to any atom.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.ITerm;

public class NegatedBasicRole extends NegatedSet implements IRole{

	private IBasicRole negatedRole;

	public NegatedBasicRole(IDomainFactory domainFactory, IBasicRole basicRole) {
		super(domainFactory);
		this.negatedRole = basicRole;
	}

	public String getName() {
		return this.negatedRole.getName();
	}
	
	public IBasicRole getNegatedRole() {
		return negatedRole;
	}

	public ITerm getPropagatedFirstTerm(IAtom atom) {
		return negatedRole.getPropagatedFirstTerm(atom);
	}

	public ITerm getPropagatedSecondTerm(IAtom atom) {
		return negatedRole.getPropagatedSecondTerm(atom);
	}
                
	/**
	 * Builds the atom of the un-negated role over the two terms, against the given query body.
	 */
	public IAtom getPositiveAtom(ITerm term1, ITerm term2, IConjunctiveQueryBody queryBody) {
		return negatedRole.getAtom(term1, term2, queryBody);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NegatedBasicRole)) 
			return false;
		NegatedBasicRole negation = (NegatedBasicRole) obj;
    	return (this.negatedRole.equals(negation.negatedRole));
	}

	public int hashCode() {
		return -1 * this.negatedRole.hashCode();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Negated(");
		sb.append(this.negatedRole);
		sb.append(")");
		
		return sb.toString();
	}

	/**
	 * Callers get null here and must not expect a query for this type.
	 */
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		// not defined for negated roles
		return null;
	}
}
