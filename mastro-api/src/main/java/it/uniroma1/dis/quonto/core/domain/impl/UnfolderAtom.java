package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.List;

/**
 * It is the base class that must be extended by any atom that want to be handled by the QuontoUnfolder.
 * Any atom used during the unfolding has to give access to its terms and tell whether
 * it may involve object variables.
 */
public abstract class UnfolderAtom extends AbstractQuontoBaseDomain implements IAtom {
	
	/**
	 * Every subclass is built through a domain factory, which is passed on to the base class.
	 */
	public UnfolderAtom(IDomainFactory domainFactory) {
		super(domainFactory);
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IAtom#hasMoreSpecificTermsThan(it.uniroma1.dis.quonto.core.domain.IAtom, it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery)
	 */
	public boolean hasMoreSpecificTermsThan(IAtom other, IConjunctiveQuery conjunctiveQuery) {
		// By default no atom ever reports more specific terms than another; subclasses that can
		// compare terms must override this.
		return false;
	}

	public abstract ITerm getITermOfIndex(int n);

	public abstract List<ITerm> getITermList();

    /**
     * This method should return true when the atom may involve a query variable that can be potentially bound with an object   
     * @return true if the atom may involve a query variable that can be potentially bound with an object
     */
	public abstract boolean mayInvolveObjectVariables();

}
