/*
 * Represents a path of length one through the inverse of a concept attribute, passing atom
 * creation, name and equality on to the wrapped inverse. Its main work is getCQAtoms, which
 * expresses the path between two variables as a two-atom conjunctive query. That query joins the
 * atoms on a variable whose name carries a number taken per instance.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Vector;

public class InverseConceptAttributePath extends BinaryRelation
{
	private InverseConceptAttribute ica;

	/**
	 * Per-instance number drawn from the inherited counter, used to name the joining variable in
	 * getCQAtoms.
	 */
	private int variableNumber;

	public InverseConceptAttributePath(InverseConceptAttribute myica, IDomainFactory mydf)
	{
		super(mydf);
		this.ica = myica;
		// Post-increment: this instance takes the counter's current value, say 5, and the counter
		// moves on to 6 for the next path.
		variableNumber = count++;
	}

	@Override
	protected IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body)
	{
		return ica.getAtom(firstTerm, secondTerm, body);
	}

	/**
	 * Both atoms go through the inverse's getAtom, which swaps terms. With variableNumber 5 the
	 * query therefore holds the attribute's atoms over (x_5_2, a) and (x_5_2, b), so a and b are
	 * reached from the same first-position value.
	 */
	@Override
	IConjunctiveQuery getCQAtoms(Variable a, Variable b)
	{
		IConjunctiveQuery cq = this.getDomainFactory().getConjunctiveQuery();
		Variable var = this.getDomainFactory()
				.getVariable(new StringBuilder("x_").append(variableNumber).append("_2").toString());
		cq.addConjunctedQueryAtom(ica.getAtom(a, var, null));
		cq.addConjunctedQueryAtom(ica.getAtom(b, var, null));
		return cq;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		// Exact class comparison, so an instance of a subclass never equals this one, even when it
		// wraps the same inverse attribute.
		if (this.getClass() != o.getClass())
		{
			return false;
		}
		final InverseConceptAttributePath icap = (InverseConceptAttributePath) o;
		return ica.equals(icap.ica);
	}

	@Override
	public InverseConceptAttribute getAtomicPathSet()
	{
		return this.ica;
	}

	public String toString()
	{

		return new StringBuilder("Path: ").append(this.ica.toString()).toString();
	}

	@Override
	public String getName()
	{
		return this.ica.getName();
	}

	/**
	 * A single-step path is its own composition, so the vector holds just this instance.
	 */
	@Override
	public Vector<AtomicPath> getPathComposition()
	{
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		result.add(this);
		return result;
	}

	/**
	 * Agrees with equals, which compares only the wrapped inverse; the instance number plays no
	 * part in either.
	 */
	@Override
	public int hashCode() {
		return ica.hashCode(); 
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.quonto.core.domain.IAtomicPath#hasMentionFor(it.uniroma1.dis.quonto.core.domain.IAtomicSet)
	 */
	public boolean hasMentionFor(IAtomicSet set) {
		// True only when the set equals the plain concept attribute unwrapped from the inverse.
		if (this.ica.getConceptAttribute().equals(set))
			return true;
		return false;
	}
}
