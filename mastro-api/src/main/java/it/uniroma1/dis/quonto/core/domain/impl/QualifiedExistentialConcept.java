/*
 * Models a qualified existential: a basic role paired with a basic concept. At construction it
 * gets the matching unqualified existential role from the domain factory. Applicability checks and
 * term propagation are handed to that role, so the concept part plays no part in them. Equality
 * and hashing look only at the role and the concept.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Set;

/*
QualifiedExistentialConcept is a pair of a role-set element and a concept-set element.
 */
public class QualifiedExistentialConcept extends AbstractQuontoBaseDomain implements IConcept
{
	private IBasicRole basicRole;
	private IBasicConcept basicConcept;
	/**
	 * Set once from basicRole in the constructor. isAppliable, getPropagatedTerm,
	 * deleteQualification and toString all read it.
	 */
	private ExistentialRole er = null;

	QualifiedExistentialConcept (IDomainFactory df, IBasicRole br, IBasicConcept bc)
	{
		super (df);
		basicRole = br;
		basicConcept = bc;
		er = getDomainFactory().getExistentialRole(br);
	}
	
	public IBasicConcept getBasicConcept ()
	{
		return basicConcept;
	}

	public IBasicRole getBasicRole ()
	{
		return basicRole;
	}
	
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery()
	{
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable x = df.getVariable("X");
		Variable y = df.getVariable("Y");
		IAtom atomBasicRole = basicRole.getAtom(x, y, null);
		// Every concept atom is built on Y, the role atom's second term, so the query joins them
		// on Y and returns only X.
		Set<IAtom> atomBasicConceptAtoms = basicConcept.getAtom(y, null);
		for (IAtom atom : atomBasicConceptAtoms)
		{
			cq.addConjunctedQueryAtom(atom);
		}
		cq.addHeadTerm(x);
		cq.addConjunctedQueryAtom(atomBasicRole);
		return cq;
	}

	public String getName ()
	{
		return getBasicRole ()+"."+getBasicConcept();
	}

	public String toString ()
	{
		// Prints the existential role rather than the basic role, so this string can differ from
		// getName.
		return er+"."+basicConcept;
	}

	public boolean equals (Object obj)
	{
		if (!(obj instanceof QualifiedExistentialConcept))
			return false;
		QualifiedExistentialConcept other = (QualifiedExistentialConcept) obj;
		if (basicRole.equals(other.basicRole) && basicConcept.equals(other.basicConcept))
			return true;
		else
			return false;
	}

	public int hashCode ()
	{
		// Adding the two hashes keeps equal role-concept pairs at equal hash codes, as equals
		// requires.
		return basicRole.hashCode()+basicConcept.hashCode();
	}
	
	public boolean isAppliable (IAtom atom, IConjunctiveQuery query)
	{
		return er.isAppliable(atom, query);
	}
	
	/**
	 * Return the existential role without the qualification.
	 * @return an existential role
	 */
	public ExistentialRole deleteQualification()
	{
		return er;
	}

	@Override
	public ITerm getPropagatedTerm(IAtom atom) {
		return er.getPropagatedTerm(atom);
	}
}
