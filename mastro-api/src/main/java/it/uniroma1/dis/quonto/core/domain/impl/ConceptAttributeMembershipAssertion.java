/*
 * Asserts that a concept attribute holds between an object identifier and a value, and rejects
 * null identifiers at construction. Equality needs the same exact class, the same attribute set
 * and equal identifiers. The hash code mixes the same three parts.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

public class ConceptAttributeMembershipAssertion extends AbstractMembershipAssertion {
	 private String domainObjectIdentifier;
	 private String rangeObjectIdentifier;
	 
	 public ConceptAttributeMembershipAssertion(IDomainFactory df, ConceptAttribute set, String doi, String roi) {
		super(df, set);
		// Checking both identifiers here lets toString, hashCode and equals dereference them
		// without null checks.
		if (doi == null) {
			throw new QuontoPreconditionException("Null object identifier not allowed in the domain of a concept attribute membership assertion");
		}
		if (roi == null) {
			throw new QuontoPreconditionException("Null object identifier not allowed in the range of a concept attribute membership assertion");
		}
		domainObjectIdentifier = doi;
		rangeObjectIdentifier = roi;
	}

	@Override
	public String toString() {
		return getSet().getName() + "(" + domainObjectIdentifier + ", " + rangeObjectIdentifier + ")";
	}

	@Override
	public int hashCode() {
		// Starts from the superclass hash and adds weighted hashes of both identifiers.
		int hc = super.hashCode();
		hc += 37 * getDomainObjectIdentifier().hashCode();
		hc += 41 * getValue().hashCode();
		return hc;
	}

	/** returns the domain identifier of the membership assertion
	 * @return the domain identifier of the membership assertion.
	 */
	public String getDomainObjectIdentifier() {
		return domainObjectIdentifier;
	}

	/** returns the range value of the membership assertion
	 * @return the range value of the membership assertion.
	 */
	public String getValue() {
		return rangeObjectIdentifier;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if(this == o)
			return true;
		// Requires an exact class match, so a subclass instance is never equal to this one.
		if (!getClass().equals(o.getClass())) 
			return false;
		ConceptAttributeMembershipAssertion cma = (ConceptAttributeMembershipAssertion) o;
		if(!cma.getSet().equals(this.getSet()))
			return false;
		if (!cma.getDomainObjectIdentifier().equals(this.getDomainObjectIdentifier()))
			return false;
		if (!cma.getValue().equals(this.getValue()))
			return false;	
		return true;
	}
}
