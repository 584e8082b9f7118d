/*
 * Abstract base for atoms built around an operator. Subclasses supply the operator text, its type
 * and whether it may involve object variables, and such atoms never count as more specific than
 * another atom.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

public abstract class OperatorAtom extends AbstractQuontoBaseDomain implements
		IAtom {
	

	public OperatorAtom (IDomainFactory domainFactory) {
		super(domainFactory);
	}

	@Override
	public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query) {
		return false;
	}

	public abstract String getOperator();
	
	public abstract String getOperatorType();

	public abstract boolean mayInvolveObjectVariables();
}
