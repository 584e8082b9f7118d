/*
 * Abstract base for basic roles, which build a binary atom from two terms. The protected inverse
 * flag starts false, and subclasses may set it.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

public abstract class BasicRole extends AbstractQuontoBaseDomain implements IBasicRole 
{
	protected boolean inverse = false;
	
	public BasicRole(IDomainFactory domainFactory) {
		super(domainFactory);
	}

	public boolean isInverse() {
		return inverse;
	}
	
	public abstract IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body);
}
