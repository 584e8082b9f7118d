package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

/**
 * The RoleAttributeDomain is the domain of of the role attribute: R-ADom(U) and (R-ADom(U))^-.
 * 
 *  RoleAttributeDomain does not own the list of the pairs of individuals and constants.
 *  If we want to retrieve all pairs of individual-constants for a role attribute name it is 
 *  enough to use the role attribute.
 *
 */
public class RoleAttributeDomain extends BasicRole
{
	/**
	 * The corresponding atomicSet, role attribute in this case
	 */
	private RoleAttribute roleAttribute;

	/**
	 * Constructor.
	 * 
	 * @param domainFactory
	 * @param roleAttribute
	 * @param isInverse
	 */
	public RoleAttributeDomain(IDomainFactory domainFactory, RoleAttribute roleAttribute, boolean isInverse)
	{
		super(domainFactory);
		this.roleAttribute = roleAttribute;
		// inverse is the field inherited from BasicRole, which this class reads and compares.
		this.inverse = isInverse;
	}
	
	/**
	 * Return the role attribute it corresponds to.
	 * @return role attribute.
	 */
	public RoleAttribute getRoleAttribute () {
		return roleAttribute;
	}
	
	public boolean isInverse() {
		return inverse;
	}
	
	public IBasicRole getInverted( )
	{
		// Returns a new object on every call. Because equality uses the flag and the attribute,
		// inverting twice gives an object equal to the original.
		return new RoleAttributeDomain (getDomainFactory(), roleAttribute, !inverse);
	}
	
	public String getName() {
		return roleAttribute.getName();
	}
	
	public ITerm getPropagatedFirstTerm (IAtom atom)
	{
		if (!(atom instanceof TernaryAtom))
			throw new QuontoPreconditionException ("The atom should be a ternary atom.");
		
		TernaryAtom ternaryAtom = (TernaryAtom) atom;
		// When inverted, the role's first argument is the atom's second term, and
		// getPropagatedSecondTerm below mirrors this.
		return isInverse() ? ternaryAtom.getSecondTerm() : ternaryAtom.getFirstTerm();
	}
	
	public ITerm getPropagatedSecondTerm (IAtom atom)
	{
		if (!(atom instanceof TernaryAtom))
			throw new QuontoPreconditionException ("The atom should be a ternary atom.");
		
		TernaryAtom ternaryAtom = (TernaryAtom) atom;
		return isInverse() ? ternaryAtom.getFirstTerm() : ternaryAtom.getSecondTerm();
	}
	
	/**
	 * Inversion swaps term1 and term2, and the value position always gets a fresh variable. For
	 * example, getAtom(a, b) on the inverse gives RA(b, a, _new). The body is ignored.
	 */
	public IAtom getAtom (ITerm term1, ITerm term2, IConjunctiveQueryBody body)
	{
		IDomainFactory df = getDomainFactory();
		if (!isInverse ())
			return getDomainFactory().getTernaryAtom(roleAttribute, term1, term2, df.getNewVariable());
		else
			return getDomainFactory().getTernaryAtom(roleAttribute, term2, term1, df.getNewVariable());
	}

	/**
	 * The inverse flag is not checked. The value term must be unbound in the query, because this
	 * view projects the value away.
	 */
	public boolean isAppliable (IAtom atom, IConjunctiveQuery query)
	{
		if (!(atom instanceof TernaryAtom))
			return false;
		TernaryAtom ternaryAtom = (TernaryAtom)atom;
		// Check if the atom is on a role attribute
		ISet atomSet = ternaryAtom.getAtomicSet();
		if (!(atomSet instanceof RoleAttribute))
			return false;
		// the value term must be unbound
		if (!query.isUnbound(ternaryAtom.getThirdTerm()))
			return false;
		return getName().equals(atomSet.getName());
	}
	
	/**
	 * Two role attribute domain are the same if they have got the same inverse flag and the same 
	 * role attribute. 
	 * return true if the two role domain are the same, false otherwise.
	 */
	public boolean equals (Object obj) {
		
		if (!(obj instanceof RoleAttributeDomain))
			return false;
		
		RoleAttributeDomain other = (RoleAttributeDomain) obj;
		
		if (!(this.inverse == other.inverse))
			return false;
		
		return this.roleAttribute.equals(other.roleAttribute);	
	}
	
	/**
	 * Return the hash code for this object.
	 */
	public int hashCode () {
		// Negating gives the inverse a different hash from the direct view: hash h becomes -h.
		return this.roleAttribute.hashCode() * (inverse ? -1:1);
	}
	
	/**
	 * Return a textual description of the RoleAttributeDomain.
	 */
	public String toString () {
		// A name n gives "RAdomain(n)" or, for the inverse, "RAdomain(n)-".
		return new StringBuilder ("RAdomain(").append(getName()).append(")").append(inverse ? "-" : "").toString();
	}
	
	/**
	 * Builds q(X,Y) :- RA(X,Y,Z) in the attribute's own argument order. The inverse flag does not
	 * change this query.
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery()
	{
		
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v1 = df.getVariable ("X");
		Variable v2 = df.getVariable ("Y");
		Variable v3 = df.getVariable ("Z");
		IAtom atom = getRoleAttribute().getAtom (v1, v2, v3, cq.getBody());
		cq.addHeadTerm (v1);
		cq.addHeadTerm (v2);
		cq.addConjunctedQueryAtom (atom);
		return cq;
	}
}
