package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

/**
 * The RemovableConceptMembershipAssertion describes the membership 
 * of an individual (IRI) in an atomic concept, together with
 * a removability flag.
 *
 */
public class RemovableConceptMembershipAssertion extends
	ConceptMembershipAssertion {

	/**
	 * Mantain information about the removability of the assertion 
	 */
	private boolean removable;
	
	/**
	 * Constructor.
	 * @param df A domain factory.
	 * @param set An atomic concept that must not be null,
	 * @param oi An object identifier. 
	 */
	public RemovableConceptMembershipAssertion(IDomainFactory df, 
		AtomicConcept set, String oi) {
		// Removability defaults to false unless the four-argument constructor or setRemovable sets
		// it.
		super(df, set, oi);
		this.setRemovable(false);
	}
	
	/**
	 * Constructor.
	 * @param df A domain factory.
	 * @param set An atomic concept that must not be null,
	 * @param oi An object identifier. 
	 * @param in is a variable for setting the membership removable
	 */
	public RemovableConceptMembershipAssertion(IDomainFactory df, 
		AtomicConcept set, String oi,boolean in) {
		// The superclass checks set and oi first, and the flag is stored afterwards.
		super(df, set, oi);
		this.setRemovable(in);
	}
	
	/**
	 * Set the removability of the concept membership assertion 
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
