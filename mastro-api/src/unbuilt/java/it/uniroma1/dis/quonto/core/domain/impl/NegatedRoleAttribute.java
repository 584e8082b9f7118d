/*
 * Represents the negation of a role attribute as an IRoleAttribute, holding the concrete
 * RoleAttribute. Name and all three term propagations delegate to it; equality compares the
 * wrapped attributes and the hash is theirs times -1, so equal negations hash alike.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITerm;

public class NegatedRoleAttribute extends NegatedSet implements IRoleAttribute{

	private RoleAttribute negatedRoleAttribute;

	public NegatedRoleAttribute(IDomainFactory domainFactory, RoleAttribute roleAttribute) {
		super(domainFactory);
		this.negatedRoleAttribute = roleAttribute;
	}
	
	public RoleAttribute getNegatedRoleAttribute() {
		return negatedRoleAttribute;
	}

	public String getName() {
		return this.negatedRoleAttribute.getName();
	}
	
	public ITerm getPropagatedFirstTerm(IAtom atom) {
		return negatedRoleAttribute.getPropagatedFirstTerm(atom);
	}

	public ITerm getPropagatedSecondTerm(IAtom atom) {
		return negatedRoleAttribute.getPropagatedSecondTerm(atom);
	}

	/**
	 * Role attributes propagate a third term as well, and it is again read by the wrapped
	 * attribute.
	 */
	public ITerm getPropagatedThirdTerm(IAtom atom) {
		return negatedRoleAttribute.getPropagatedThirdTerm(atom);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NegatedRoleAttribute)) 
			return false;
		NegatedRoleAttribute negation = (NegatedRoleAttribute) obj;
    	return (this.negatedRoleAttribute.equals(negation.negatedRoleAttribute));
	}

	public int hashCode() {
		return -1 * this.negatedRoleAttribute.hashCode();
	}

	/**
	 * Prints as Negated(...) around the wrapped attribute, while getName returns its bare name.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Negated(");
		sb.append(this.negatedRoleAttribute);
		sb.append(")");
		
		return sb.toString();
	}

	/**
	 * No emptiness query exists for this type; null is returned, and callers must allow for it.
	 */
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		// not defined for negated role attributes
		return null;
	}
}
