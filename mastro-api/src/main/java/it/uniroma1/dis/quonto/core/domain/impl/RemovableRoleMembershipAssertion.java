package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

/**
 * Adds a removability flag to a role membership. Equality is inherited and compares exact class,
 * set and identifiers, so the flag never affects equals or hashCode.
 */
public class RemovableRoleMembershipAssertion extends
		RoleMembershipAssertion {

	
	/**
	 * Mantain information about the removability of the assertion 
	 */
	private boolean removable;
		
	/** 
	 * Constructor. 
	 * @param df A domain factory. 
	 * @param set An atomic role that must not be null,
	 * @param doi A domain object identifier,
	 * @param roi A range object identifier. 
	 */
	public RemovableRoleMembershipAssertion (IDomainFactory df, AtomicRole set, String doi, String roi)
	{
		super (df, set, doi, roi);
		// Removability defaults to false unless set through the five-argument constructor or
		// setRemovable.
		this.setRemovable(false);
	}
	
	/** 
	 * Constructor. 
	 * @param df A domain factory. 
	 * @param set An atomic role that must not be null,
	 * @param doi A domain object identifier,
	 * @param roi A range object identifier. 
	 * @param in is a variable for setting the membership removable
	 */
	public RemovableRoleMembershipAssertion (IDomainFactory df, AtomicRole set, String doi, String roi,boolean in)
	{
		super (df, set, doi, roi);
		this.setRemovable(in);
	}
	
	/**
	 * Set the removability of the role membership assertion 
	 * @param removable
	 */
	public void setRemovable(boolean removable) {
		this.removable = removable;
	}
	
	/**
	 * 
	 * @return true if the assertion is removable, false otherwise.
	 */
	public boolean isRemovable() {
		return removable;
	}
}
