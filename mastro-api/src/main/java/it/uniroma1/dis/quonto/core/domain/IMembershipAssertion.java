package it.uniroma1.dis.quonto.core.domain;

/**
 * This class represents a Membership Assertion.
 * A Membership Assertion is a typed assertion composed by the atomic set of which is part
 * Note that this is an overall interface for all MembershipAssertion (concept, conceptAttribute, role)
 * Only for the in type (Atomic ValueSet), be aware to get the subject of the MembershipAssertion as an Integer..
 */

public interface IMembershipAssertion{

	/**
	 * @return the set to which the Membership Assertion belongs to
	 */
	public IAtomicSet getSet();
}
