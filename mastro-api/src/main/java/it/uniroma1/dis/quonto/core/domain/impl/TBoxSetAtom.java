/*
 * Base for atoms that belong to a TBox set: it holds the set passed to the constructor and returns
 * it from getAtomicSet, leaving the other IAtom behaviour to subclasses.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

/**
 * Abstract class a domain object. 
 */
public abstract class TBoxSetAtom extends AbstractQuontoBaseDomain implements IAtom
{
	private IAtomicSet set;
	
	public TBoxSetAtom(IDomainFactory domainFactory,IAtomicSet set) 
	{
		super(domainFactory);
		this.set=set;
	}
	
	@Override
	public IAtomicSet getAtomicSet()
	{
		return set;
	}
	
	
}
