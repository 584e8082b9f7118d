package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataTypeManager;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IAtomicTernarySet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

/**
 * A ternary atomic set. Its atoms hold two role terms and a value in the third position, which
 * RoleAttributeDomain and RoleAttributeRange project on.
 */
public class RoleAttribute extends AbstractQuontoBaseDomain implements IRoleAttribute, IFunctionable, IIncluded, IAtomicTernarySet
{
	/**
	 * The name of the role attribute.
	 */
	private String name;
	
	private String namespace;
	
	/**
	 * Constructor.
	 * @param domainFactory A domain factory. 
	 * @param name The name of the role attribute (IRI). 
	 */
	public RoleAttribute (IDomainFactory domainFactory, String name)
	{
		super (domainFactory);
		this.name = name;
		// The namespace always comes from the factory default and is never derived from the name.
		this.namespace = getDomainFactory().getDefaultNamespace();
	}
	
	/**
	 * Constructor.
	 * @param domainFactory A domain factory. 
	 * @param name The name of the role attribute (IRI). 
	 * @param type is the data type of the data-value range of the role attribute
	 * @param params not used
	 * @throws UnrecognizedTypeException when type is not recognized
	 */
	public RoleAttribute (IDomainFactory domainFactory, String name, String type, int params) throws UnrecognizedTypeException
	{
		super (domainFactory);
		this.name = name;
		this.namespace = getDomainFactory().getDefaultNamespace();
		// The type is only checked, not stored. An unrecognized type makes the constructor throw,
		// so the caller gets no instance.
		AbstractDataTypeManager.checkTypeAllowed(type);
	}
	
	/**
	 * @return the name of the role attribute
	 */
	public String getName ()
	{
		return name;
	}
 
	/**
	 * Returns the full name unchanged; no namespace prefix is removed.
	 */
	public String getLocalName ()
	{
		return name;
	}
	
	public String getNamespace ()
	{
		return namespace;
	}
	
	/**
	 * The body argument is ignored, and the atom comes straight from the factory.
	 */
	public IAtom getAtom (ITerm firstTerm, ITerm secondTerm, ITerm thirdTerm, IConjunctiveQueryBody body)
	{
		return getDomainFactory().getTernaryAtom(this, firstTerm, secondTerm, thirdTerm);
	}

	public ITerm getPropagatedFirstTerm (IAtom atom)
	{
		if (!(atom instanceof TernaryAtom))
			throw new QuontoPreconditionException ("The atom should be a ternary atom.");

		TernaryAtom ternaryAtom = (TernaryAtom)atom;
		return ternaryAtom.getFirstTerm();
	}
	
	public ITerm getPropagatedSecondTerm (IAtom atom)
	{
		if (!(atom instanceof TernaryAtom))
			throw new QuontoPreconditionException ("The atom should be a ternary atom.");

		TernaryAtom ternaryAtom = (TernaryAtom)atom;
		return ternaryAtom.getSecondTerm();
	}
	
	public ITerm getPropagatedThirdTerm (IAtom atom)
	{
		if (!(atom instanceof TernaryAtom))
			throw new QuontoPreconditionException ("The atom should be a ternary atom.");

		TernaryAtom ternaryAtom = (TernaryAtom)atom;
		return ternaryAtom.getThirdTerm();
	}

	/**
	 * Matches on name only, with no check on whether any term is bound, unlike the domain and
	 * range views.
	 */
	public boolean isAppliable (IAtom atom, IConjunctiveQuery query)
	{
		if (!(atom instanceof TernaryAtom))
			return false;
		TernaryAtom ternaryAtom = (TernaryAtom)atom;
		// Check if the atom is on this role attribute
		ISet atomSet = ternaryAtom.getAtomicSet();
		if (!(atomSet instanceof RoleAttribute))
			return false;
		return name.equals(atomSet.getName());
	}

	/**
	 * Two role attributes are the same if they have got the same NAME.
	 * Notice that the role attribute does not have an inverse.
	 * @return true if the two role attributes are the same, false otherwise.
	 */
	public boolean equals (Object obj)
	{		
		if (!(obj instanceof RoleAttribute))
			return false;
		RoleAttribute other = (RoleAttribute)obj;
		if (!this.name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * Return the hash code for this role attribute.
	 */
	public int hashCode ()
	{
		// Uses only the name, the same field equals compares. The namespace plays no part in
		// identity.
		return 31*this.name.hashCode();
	}

	/**
	 * Return a textual description of the role attribute. 
	 */
	public String toString ()
	{
		return new StringBuilder ("RoleAttribute(").append(name).append(")").toString();
	}

	/**
	 * Builds q(X,Y,Z) :- RA(X,Y,Z), with all three positions in the head.
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery()
	{
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		Variable v3 = df.getVariable("Z");
		IAtom atom = getAtom(v1, v2, v3, cq.getBody());
		cq.addHeadTerm(v1);
		cq.addHeadTerm(v2);
		cq.addHeadTerm(v3);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}

	/**
	 * Return an Atomic Set with the new Atomic Set name but maintaing the same type
	 */
	@Override
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		// Builds the new set through the factory from the new name alone. Nothing else from this
		// instance is carried over.
		return getDomainFactory().getRoleAttribute(newAtomicSetName);
	}
}
