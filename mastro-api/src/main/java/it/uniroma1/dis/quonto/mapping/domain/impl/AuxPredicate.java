/*
 * Provides a named auxiliary n-ary predicate for the rewriting. It is bound to the domain
 * factory's default namespace when built, and NaryAtoms of any requested size can be made from it.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicNarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;

public class AuxPredicate extends AbstractQuontoBaseDomain implements IAtomicNarySet{

	String name=null;
	String namespace;
	
	public AuxPredicate(IDomainFactory domainFactory, String name) {
		super(domainFactory);
		this.name=name;
		this.namespace=getDomainFactory().getDefaultNamespace();
	}

	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		return null;
	}

	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * No separate local part is kept, so the local name is the full name given to the constructor.
	 */
	public String getLocalName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * The new atom refers back to this predicate and uses the same domain factory.
	 */
	public NaryAtom createFreshNaryAtom(int size) {
		return new NaryAtom(getDomainFactory(), this, size);
	}

	public String[] getVariable(){return null;}
	


}
