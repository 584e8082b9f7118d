/*
 * Represents the negation of a basic value set, passing name and propagated-term lookup on to the
 * wrapped set. Equality and the negated hash rest on the wrapped set alone. The emptiness-check
 * query selects the values of the positive value set through one atom over a head variable X.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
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

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IAtomicSet#getName()
	 */
	public String getName() {
		return negatedValueSet.getName();
	}


	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IValueSet#getPropagatedTerm(it.uniroma1.dis.quonto.core.domain.IAtom)
	 */
	public ITerm getPropagatedTerm(IAtom atom) {
		return negatedValueSet.getPropagatedTerm(atom);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof NegatedBasicValueSet))
			return false;
		NegatedBasicValueSet other = (NegatedBasicValueSet)obj;
		return negatedValueSet.equals(other.negatedValueSet);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Equal negations hash alike, while a negation hashes apart from its wrapped set unless
		// that set hashes to 0.
		return -1 * negatedValueSet.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("Negated(").append(negatedValueSet).append(")").toString();
	}

	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v = df.getVariable("X"); 
		// Here getAtom yields a single atom rather than a set, so it is added directly with no
		// loop; X is both its term and the only head term.
		IAtom atom = getNegatedValueSet().getAtom(v, cq.getBody());
		cq.addHeadTerm(v);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.quonto.core.domain.IAtomicSet#hasMentionFor(it
	 * .uniroma1.dis.quonto.core.domain.IAtomicSet)
	 */
	public boolean hasMentionFor(IAtomicSet set) {
		// Always false, even when the set passed is the wrapped value set.
		return false;
	}

}
