/*
 * Constant term holding a value, built through the domain factory. copy asks the owning factory
 * for a value constant with the same name, so the copy is rebuilt from the name alone.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

/**
 * A <code>ValueConstant</code> is a Constant term holding a value. 
 *  
 */
public class ValueConstant extends Constant {
	
	ValueConstant(IDomainFactory domainFactory, String name)
	{
		super(domainFactory, name, false);
	}
	
	
	ValueConstant(IDomainFactory domainFactory, String name, String type) throws UnrecognizedTypeException
	{
		super(domainFactory, name, type);
	}
	
	public ITerm copy() {
		// Only the name is handed to the factory, so any type given to the three-argument
		// constructor is not passed along here.
		return this.getDomainFactory().getValueConstant(this.getName());
	}

}
