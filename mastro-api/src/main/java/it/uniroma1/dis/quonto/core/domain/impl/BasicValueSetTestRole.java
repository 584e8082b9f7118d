package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Collections;
import java.util.Set;
import java.util.Vector;

/**
 * A test role containing a basic value set
 */
public class BasicValueSetTestRole extends TestRole
{
	private BasicValueSet bvs;
	
	BasicValueSetTestRole(BasicValueSet mybvs, IDomainFactory mydf)
	{
		super(mydf);
		
		bvs = mybvs;
		
		// count advances as in the other path constructors, though no number is stored here.
		count++;
	}
	
	/**
	 * Returns the basic value set associated to this test role.
	 */
	public BasicValueSet getAtomicPathSet() {
		return bvs;
	}

	/**
	 * The single atom is wrapped in an immutable singleton set to fit the set-returning signature.
	 */
	protected Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
		return Collections.singleton(bvs.getAtom(term, body));
	}

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		BasicValueSetTestRole bvsp = (BasicValueSetTestRole) o;
		
		return bvs.equals(bvsp.bvs);
	}
	
	/**
	 * Prints the path.
	 */
	public String toString()
	{
		String result = "Path: " + bvs.toString() + "?";
		
		return result;
	}
	
	/**
	 * Returns the name of the basic value set.
	 */
	public String getName()
	{
		return bvs.getName(); //FIXME should be transparent
	}

	/**
	 * Always null for a test role.
	 */
	IConjunctiveQuery getCQAtoms(Variable a, Variable b) {
		return null;
	}
	
	public Vector<AtomicPath> getPathComposition() 
	{
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		result.add(this);
		return result;
	}

	public int hashCode() {
		return bvs.hashCode();
	}
	
	public boolean hasMentionFor(IAtomicSet set) {
		// A value-set test role never matches any atomic set.
		return false;
	}

}
