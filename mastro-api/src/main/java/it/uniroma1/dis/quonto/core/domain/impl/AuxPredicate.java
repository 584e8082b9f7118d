/*
 * Represents an auxiliary n-ary predicate that is known only by its full name string. Its
 * namespace and local name are both cut from that string, and fresh n-ary atoms over it are built
 * through the domain factory.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicNarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

public class AuxPredicate extends AbstractQuontoBaseDomain implements IAtomicNarySet {

	String name= null;
	
	public AuxPredicate(IDomainFactory domainFactory, String name) {
		super(domainFactory);
		this.name = name;
		}

	@Override
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		return null;
	}

	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * The predicate has no namespace of its own: the name is split after its last '#' or '/'.
	 */
	@Override
	public String getLocalName() {
		return name.substring(getNamespace().length());
	}

	@Override
	public String getNamespace() {
		return name.substring(0, Math.max(name.lastIndexOf('#'), name.lastIndexOf('/')) + 1);
	}

	public NaryAtom createFreshNaryAtom(int size){
		// The new atom gets the given size and this predicate as its set.
		return new NaryAtom(getDomainFactory(),this,size);
	}
	

	public String[] getVariable() {
		return null;
	}

	

}
