/*
 * Adapts an ObjectMapping into an ObjectConstant2: the functor comes from the mapping, the arity
 * from its SQL variable count, and the terms from vars, which printing and copying follow.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;

public class ObjectMappingWrapper extends ObjectConstant2 {

	public ObjectMappingWrapper(IDomainFactory domainFactory, ObjectMapping om, boolean object, ITerm [] vars) {
		super(domainFactory, om.getFunctor(), om.getSqlVariables().length, vars, object);
	}
}
