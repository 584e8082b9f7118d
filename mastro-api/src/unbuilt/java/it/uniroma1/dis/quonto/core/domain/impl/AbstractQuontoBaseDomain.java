package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

import java.util.Observable;

/**
 * Base of domain objects. It extends Observable, so observers can be registered on any of them.
 */
public abstract class AbstractQuontoBaseDomain extends Observable {

	/**
	 * The DomainFactory instance used by this Object
	 */
	private IDomainFactory domainFactory;

	/**
	 * Creates the domain object with a new domain factory
	 */
	public AbstractQuontoBaseDomain() {
		this.domainFactory = new DomainFactory();
	}
	  
	public AbstractQuontoBaseDomain(IDomainFactory domainFactory) {
		// The given factory is kept as is and used for every atom and query built later.
		this.domainFactory = domainFactory;
	}

	/**
	 * Returns the interface for a Domain Factory
	 * @return The instance of the domain factory
	 */
	protected IDomainFactory getDomainFactory() {
		return domainFactory;
	}
}
