package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

/**
 * The RemovableConceptAttributeMembershipAssertion describes the membership 
 * of an individual (IRI) in a concept attribute along 
 * with its data value, together with a removability flag.
 *
 */
public class RemovableConceptAttributeMembershipAssertion extends
		ConceptAttributeMembershipAssertion {

	/**
	 * Mantain information about the removability of the assertion 
	 */
	private boolean removable;
		
	/**
	 * Constructor. 
	 * @param df is a domain factory. 
	 * @param set is a concept attribute and must not be null,
	 * @param doi is an object identifier;in the domain of concept in the A-Box.
	 * @param roi is a value identifier, that is a string containing the 
	 * value of the data-value and possibly the additional information.
	 */
	public RemovableConceptAttributeMembershipAssertion(IDomainFactory df,
			ConceptAttribute set, String doi, String roi) {
		// Removability defaults to false. Only the five-argument constructor or setRemovable can
		// make it true.
		super(df, set, doi, roi);
		this.setRemovable(false);
	}
		
	/**
	 * Constructor. 
	 * @param df is a domain factory. 
	 * @param set is a concept attribute and must not be null,
	 * @param doi is an object identifier;in the domain of concept in the A-Box.
	 * @param roi is a value identifier, that is a string containing the 
	 * value of the data-value and possibly the additional information.
	 * @param in is a variable for setting the membership removable
	 */
	public RemovableConceptAttributeMembershipAssertion(IDomainFactory df,
			ConceptAttribute set, String doi, String roi,boolean in) {
		// The flag is stored after the superclass has checked and stored the other arguments.
		super(df, set, doi, roi);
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
