package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

/**
 * States that a pair of object identifiers belongs to an atomic role. Both identifiers are
 * non-null, and equals and hashCode depend on that.
 */
public class RoleMembershipAssertion extends AbstractMembershipAssertion
{
	/**
	 * The object identifier in the domain.
	 */
	private String domainObjectIdentifier;
	
	/**
	 * The object identifier in the range.
	 */
	private String rangeObjectIdentifier;

	/** 
	 * Constructor. 
	 * @param df A domain factory. 
	 * @param set An atomic role that must not be null,
	 * @param doi A domain object identifier,
	 * @param roi A range object identifier. 
	 */
	public RoleMembershipAssertion (IDomainFactory df, AtomicRole set, String doi, String roi)
	{
		super (df, set);
		
		// Rejecting null here lets hashCode and equals call methods on both identifiers without
		// checking.
		if (doi == null)
			throw new QuontoPreconditionException ("Null object identifier not allowed in the domain of a role membership assertion"); //$NON-NLS-1$
		
		if (roi == null)
			throw new QuontoPreconditionException ("Null object identifier not allowed in the range of a role membership assertion"); //$NON-NLS-1$

		this.domainObjectIdentifier = doi;
		this.rangeObjectIdentifier = roi;
	}

	/**
	 * Return a textual description of the role membership assertion, that is the 
	 * name of its set and its domain and range objects.
	 */
	public String toString ()
	{
		// String.valueOf prints "null" instead of throwing if the set has no name.
		return new StringBuilder(String.valueOf(getSet().getName()))
				.append("(")  //$NON-NLS-1$
				.append(domainObjectIdentifier)
				.append(", ") //$NON-NLS-1$
				.append(rangeObjectIdentifier)
				.append(")").toString();  //$NON-NLS-1$
	}

	/**
	 * Return the hash code for this object.
	 */
	public int hashCode ()
	{
		// The different weights 37 and 41 make (a, b) and (b, a) usually hash differently.
		int hc = super.hashCode();
		hc += 37 * getDomainObjectIdentifier().hashCode();
		hc += 41 * getRangeObjectIdentifier().hashCode();
		return hc;
	}

	public String getDomainObjectIdentifier ()
	{
		return domainObjectIdentifier;
	}

	public String getRangeObjectIdentifier ()
	{
		return rangeObjectIdentifier;
	}

	public boolean equals (Object o)
	{
		if(o==null)
			return false;
		
		if(this==o)
			return true;
		
		// Compares exact class, so a RemovableRoleMembershipAssertion never equals a plain one
		// with the same set and identifiers.
		if(!(getClass().equals(o.getClass())))
			return false;

		RoleMembershipAssertion cma = (RoleMembershipAssertion)o;
		if (!cma.getSet().equals(getSet()))
			return false;
		if (!cma.getDomainObjectIdentifier().equals(getDomainObjectIdentifier())) 
			return false;
		if (!cma.getRangeObjectIdentifier().equals(getRangeObjectIdentifier())) 
			return false;
		return true;
	}
}
