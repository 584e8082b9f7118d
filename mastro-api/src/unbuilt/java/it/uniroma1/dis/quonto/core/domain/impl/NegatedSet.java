/*
 * Abstract base for the negated wrappers that holds the domain factory. isAppliable returns false
 * for any atom and query, and the Negated subclasses inherit that unchanged.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;

public abstract class NegatedSet extends AbstractQuontoBaseDomain implements ISet{

	public NegatedSet(IDomainFactory domainFactory) {
		super(domainFactory);
	}

	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		return false;
	}
}
