package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IMembershipAssertion;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

/** 
 * Class representing an asserted membership between a set and a term.
 */
public abstract class AbstractMembershipAssertion extends AbstractQuontoBaseDomain implements IMembershipAssertion{

	/** atomic set */
	private IAtomicSet set;
	
	/**Constructor of the class.
	 * 
	 * @param df
	 *            domain factory associated to the concept
	 */
	public AbstractMembershipAssertion(IDomainFactory df, IAtomicSet set){
		// A null set raises QuontoPreconditionException, so getSet never returns null.
		super(df);
		//precondition: set is not null
		if(set==null)
			throw new QuontoPreconditionException("Null atomic set not allowed when creating a membership assertion");
			
		this.set=set;
	}
	
	/** {@inheritDoc} */
	public IAtomicSet getSet(){
		return this.set;
	}
	
	/** {@inheritDoc} */
	public int hashCode(){
		// The hash depends only on the set. Assertions that differ only in their terms share a
		// hash, which stays valid as long as equal assertions have equal sets.
		return 17*set.hashCode();
	}
}
