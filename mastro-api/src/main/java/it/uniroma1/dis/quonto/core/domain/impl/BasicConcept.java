/*
 * Abstract base for basic concepts: each subclass maps one term to the set of atoms that state its
 * membership, and passes the domain factory to the shared base.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Set;

public abstract class BasicConcept extends AbstractQuontoBaseDomain implements IBasicConcept 
{
	public BasicConcept(IDomainFactory domainFactory) {
		super(domainFactory);
	}

	public abstract Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body);
	
}
