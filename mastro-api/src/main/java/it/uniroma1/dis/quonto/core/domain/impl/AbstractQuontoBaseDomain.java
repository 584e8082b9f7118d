package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

import java.io.Serializable;
import java.util.Observable;

/**
 * Abstract class representing the base of a domain object
 * 
 */
public abstract class AbstractQuontoBaseDomain extends Observable implements Serializable {

	/** domain factory */
	private IDomainFactory domainFactory;

	/** Constructor of an object being associated to the default domain factory */
	public AbstractQuontoBaseDomain() {
		// Objects built this way use the factory returned by DomainFactory.getFactory(); the other
		// constructor binds a specific factory.
		domainFactory = DomainFactory.getFactory();
	}

	/**
	 * Constructor of an object being associated to the domain factory provided
	 * as parameter
	 * 
	 * @param domainFactory
	 *            domain factory for the object
	 */
	public AbstractQuontoBaseDomain(IDomainFactory domainFactory) {
		// The factory is stored as given. Subclasses later use it to create related atoms,
		// variables and queries.
		this.domainFactory = domainFactory;
	}

	/** Returns the domain factory for the object */
	protected IDomainFactory getDomainFactory() {
		return domainFactory;
	}

}
