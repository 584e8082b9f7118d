/*
 * Represents the negation of a basic value set as an IValueSet. Name and term propagation are
 * delegated to the wrapped set, and equality and the hash (times -1) follow it. Unlike the other
 * negated types, it does build an emptiness query.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IValueSet;

public class NegatedBasicValueSet extends NegatedSet implements IValueSet {

	private IBasicValueSet negatedValueSet;

	public NegatedBasicValueSet(IDomainFactory domainFactory, IBasicValueSet negatedValueSet) {
		super(domainFactory);
		this.negatedValueSet = negatedValueSet;
	}
	
	public IBasicValueSet getNegatedValueSet() {
		return negatedValueSet;
	}

	public String getName() {
		return this.negatedValueSet.getName();
	}
	
	public ITerm getPropagatedTerm(IAtom atom) {
		return negatedValueSet.getPropagatedTerm(atom);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NegatedBasicValueSet)) 
			return false;
		NegatedBasicValueSet negation = (NegatedBasicValueSet) obj;
    	return (this.negatedValueSet.equals(negation.negatedValueSet));
	}

	public int hashCode() {
		return -1 * this.negatedValueSet.hashCode();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Negated(");
		sb.append(this.negatedValueSet);
		sb.append(")");
		
		return sb.toString();
	}

	/**
	 * Builds the unary query q(X) :- V(X), where V is the wrapped value set. The atom is created
	 * against the new query's body, X becomes the only head term, and the atom is the only
	 * conjunct.
	 */
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		
		IDomainFactory df = this.getDomainFactory();
		
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v = df.getVariable("X");
		IAtom atom = this.getNegatedValueSet().getAtom(v, cq.getBody());
		
		cq.addHeadTerm(v);
		cq.addConjunctedQueryAtom(atom);
		
		return cq;
	}
}
