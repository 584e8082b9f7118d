package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Vector;

public class AtomicRolePath extends BinaryRelation {

	private AtomicRole ar;
	private int variableNumber;
	
	AtomicRolePath(AtomicRole myar, IDomainFactory mydf) {
		super(mydf);
		this.ar = myar;
		count++;
		// variableNumber takes the value of count after the increment. It names the fresh variable
		// in getCQAtoms.
		this.variableNumber = count;
	}
	
	/**
	 * Returns the atom whose arguments are the next two given ones in the right order.
	 * @param firstTerm							the first term
	 * @param secondTerm						the second term
	 * @param body									the conjunctive query body
	 */
	@Override
	protected IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body) {
		return ar.getAtom(firstTerm, secondTerm, body);
	}
	
	@Override
	IConjunctiveQuery getCQAtoms(Variable a, Variable b) {
		// Replaces the cq field on every call, so an earlier result held through the field is
		// dropped.
		cq = getDomainFactory().getConjunctiveQuery();
		Variable var = getDomainFactory().getVariable("x_"+this.variableNumber+"_2");
		cq.addConjunctedQueryAtom(ar.getAtom(a, var, null));
		// Joins a and b through a fresh variable, e.g. with variableNumber 3: P(a, x_3_2), P(b,
		// x_3_2).
		cq.addConjunctedQueryAtom(ar.getAtom(b, var, null));
		return cq;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if (o == null)
			return false;
		
		if (this.getClass() != o.getClass())
			return false;
		AtomicRolePath arp = (AtomicRolePath)o;
		// Only the wrapped role counts, not variableNumber, in line with hashCode. The getClass
		// test keeps subclasses from ever being equal to this class.
		return (ar.equals(arp.ar));
	}

	@Override
	public AtomicRole getAtomicPathSet() {
		return ar;
	}

	@Override
	public String toString() {
		String result = ar.toString();
		return result;
	}

	@Override
	public String getName() {
		return ar.getName();
	}

	/**
	 * Returns the vector of the atomic paths of this path, which is only this path.
	 * @return the vector of the atomic paths
	 */
	@Override
	public Vector<AtomicPath> getPathComposition() {
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		result.add(this);
		return result;
	}
	
	/**
	 * Returns the hash code of the wrapped atomic role
	 */
	@Override
	public int hashCode() {
		return ar.hashCode();
	}

}
