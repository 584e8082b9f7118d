/*
 * Abstract path that has a name and one IIdCSet, built on a domain factory.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdCSet;

public abstract class AtomicPath extends Path {

public abstract String getName();
	
	public AtomicPath(IDomainFactory df){
		super(df);
	}
	
	public abstract IIdCSet getAtomicPathSet();
	
}
