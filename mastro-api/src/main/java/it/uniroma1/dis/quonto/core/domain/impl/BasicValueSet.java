/*
 * Abstract base for basic value sets, each of which builds a single atom saying that one term
 * belongs to the set.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

public abstract class BasicValueSet extends AbstractQuontoBaseDomain implements IBasicValueSet
{
	public BasicValueSet(IDomainFactory domainFactory) {
		super(domainFactory);
	}

	public abstract IAtom getAtom(ITerm term, IConjunctiveQueryBody body);
}
