package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

/**
 * The role attribute range is the set of values of the role attribute.
 *
 */
public class RoleAttributeRange extends BasicValueSet
{
	/**
	 * The corresponding atomicSet, role attribute in this case
	 */
	private RoleAttribute roleAttribute;

	/**
	 * @param domainFactory
	 * @param roleAttribute
	 */
	public RoleAttributeRange(IDomainFactory domainFactory, RoleAttribute roleAttribute)
	{
		super(domainFactory);
		this.roleAttribute = roleAttribute;
	}
	
	/**
	 * Return the role attribute it corresponds to.
	 * @return role attribute.
	 */
	public RoleAttribute getRoleAttribute () {
		return roleAttribute;
	}
	
	public String getName() {
		return roleAttribute.getName();
	}
	
	/**
	 * The value term can only be propagated when both role terms are unbound in the query.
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
		// both role terms must be unbound
		if (!query.isUnbound(ternaryAtom.getFirstTerm()))
			return false;
		if (!query.isUnbound(ternaryAtom.getSecondTerm()))
			return false;
		return getName().equals(atomSet.getName());
	}
	
	public IAtom getAtom (ITerm term, IConjunctiveQueryBody body)
	{
		IDomainFactory df = getDomainFactory();
		// Each call makes two fresh variables for the role positions, so atoms from separate calls
		// never share them. The body is ignored.
		return getDomainFactory().getTernaryAtom(roleAttribute, df.getNewVariable(), df.getNewVariable(), term);
	}

	public ITerm getPropagatedTerm (IAtom atom)
	{
		if (!(atom instanceof TernaryAtom))
			throw new QuontoPreconditionException ("The atom should be a ternary atom.");

		TernaryAtom ternaryAtom = (TernaryAtom)atom;
		// The value always sits in the third position of the ternary atom.
		return ternaryAtom.getThirdTerm();
	}

	/**
	 * Two role attribute range are the same 
	 * if they have got the same roleAttribute. 
	 * Return true if the two role attribute ranges are the same, false otherwise.
	 */
	public boolean equals (Object obj) {
		
		if (!(obj instanceof RoleAttributeRange))
			return false;
		
		RoleAttributeRange other = (RoleAttributeRange) obj;
		return this.roleAttribute.equals(other.roleAttribute);	
	}
	
	/**
	 * Return the hash code for this object.
	 */
	public int hashCode () {
		return this.roleAttribute.hashCode();
	}
	
	/**
	 * Return a textual description of the RoleAttributeRange.
	 */
	public String toString () {
		// Uses the attribute's own toString, so a name n gives "RArange(RoleAttribute(n))".
		return new StringBuilder ("RArange(").append(roleAttribute).append(")").toString();
	}
	
	/**
	 * Builds q(Z) :- RA(X,Y,Z), with only the value position in the head.
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery()
	{
		
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v1 = df.getVariable ("X");
		Variable v2 = df.getVariable ("Y");
		Variable v3 = df.getVariable ("Z");
		IAtom atom = getRoleAttribute().getAtom (v1, v2, v3, cq.getBody());
		cq.addHeadTerm (v3);
		cq.addConjunctedQueryAtom (atom);
		return cq;
	}
}
