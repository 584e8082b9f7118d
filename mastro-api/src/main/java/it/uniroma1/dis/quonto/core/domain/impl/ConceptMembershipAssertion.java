package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

public class ConceptMembershipAssertion extends AbstractMembershipAssertion {

	/**
	 * The object identifier of this instance
	 */
	private String objectIdentifier;
	
	/**
	 * Create a new ConceptMembershipAssertion.
	 * 
	 * @param df The domain factory for creating the concept membership assertion.
	 * @param set Concept to which the membership assertion applies.
	 * @param objectIdentifier Identifier of the object relative to which the membership happens.
	 * @throws QuontoPreconditionException If objectIdentifier is null.
	 */
	public ConceptMembershipAssertion(IDomainFactory df, AtomicConcept set, String objectIdentifier) {
		
		super(df, set);
				
		// Checked after super() but before assignment. A null here would make equals and hashCode
		// throw.
		if (objectIdentifier == null)
			throw new QuontoPreconditionException("Null object identifier not allowed when creating a concept membership assertion");
				
		this.objectIdentifier = objectIdentifier;
		
	}

	
	/** 
	 * @see Object#toString()
	 */
	public String toString() {
		return new StringBuilder(String.valueOf(getSet().getName())).append("(").append(objectIdentifier).append(")").toString();
	}	
	
	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		int hc = super.hashCode();
		// Combines the inherited hash with the identifier, matching the two fields compared in
		// equals.
		hc += 37 * getObjectIdentifier().hashCode();
		return hc;
	}
	
	/**
	 * Returns the identifier of this instance.
	 */
	public String getObjectIdentifier() {
		return objectIdentifier;
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o == null)
			return false;
		
		if(this == o)
			return true;
		
		// This is an exact class match rather than instanceof, so a subclass instance never equals
		// this one, keeping equals symmetric.
		if(!(getClass().equals(o.getClass())))
			return false;
		
		ConceptMembershipAssertion cma = (ConceptMembershipAssertion)o;
		
		if(!cma.getSet().equals(this.getSet()))
			return false;
		
		if(!cma.getObjectIdentifier().equals(this.getObjectIdentifier()))
			return false;
		
		return true;
	}
	
}
