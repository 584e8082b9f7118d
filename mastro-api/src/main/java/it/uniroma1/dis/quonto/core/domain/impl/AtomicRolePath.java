package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Vector;

/**
 * A one-step path over a single atomic role. Equality and hash depend only on that role, not on
 * variableNumber.
 */
public class AtomicRolePath extends BinaryRelation
{
	private AtomicRole ar;
	private int variableNumber; 

	
	AtomicRolePath(AtomicRole myar, IDomainFactory mydf)
	{
		super(mydf);
		
		ar = myar;
		
		count++;
		
		// The counter value is fixed here at construction, and getCQAtoms uses it to name this
		// path's variable.
		variableNumber = count;
	}
	
	/**
	 * Constructs an atom for this kind of set (regardless of the query);
	 */
	protected IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body)
	{
		return ar.getAtom(firstTerm, secondTerm, body);
	}
	
	/**
	 * Returns the set of atoms that must be entailed by the ABox D for this path to be entailed by the ABox and the TBox T
	 */
	IConjunctiveQuery getCQAtoms(Variable a, Variable b)
	{
		// This replaces the inherited cq field on every call.
		cq = this.getDomainFactory().getConjunctiveQuery();
		
		// variableNumber keeps the introduced variable name distinct between paths
		Variable var = getDomainFactory().getVariable("x_" + variableNumber + "_2");
		// Both a and b take the first position and share one variable. With variableNumber 3 the
		// query is ar(a, x_3_2), ar(b, x_3_2).
		cq.addConjunctedQueryAtom(ar.getAtom(a, var, null));
		cq.addConjunctedQueryAtom(ar.getAtom(b, var, null));
		
		return cq;
	}

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		// Because getClass is compared, a subclass instance is never equal to this class.
		if (getClass() != o.getClass())
			return false;
		AtomicRolePath arp = (AtomicRolePath) o;
		
		return ar.equals(arp.ar);
	}
	
	/**
	 * Returns the atomic role associated to this path.
	 */
	public AtomicRole getAtomicPathSet() {
		return ar;
	}
	/**
	 * Prints the path.
	 */
	public String toString()
	{
		String result = ar.toString();
		
		return result;
	}
	
	/**
	 * Returns the name of the atomic path set associated to this path.
	 */
	public String getName()
	{
		return ar.getName(); //FIXME should be transparent
	}

	public Vector<AtomicPath> getPathComposition() 
	{
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		result.add(this);
		return result;
	}

	public int hashCode() {
		return ar.hashCode();
	} 
	
	/**
	 * True only when set equals the wrapped role itself.
	 */
	public boolean hasMentionFor(IAtomicSet set) {
		if (ar.equals(set)) return true;
		return false;
	}
}
