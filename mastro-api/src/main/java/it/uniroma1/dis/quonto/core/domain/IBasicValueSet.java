package it.uniroma1.dis.quonto.core.domain;

/**
 * A basic value set (an atomic value set, a concept attribute range, a role attribute range):
 * it can be both included and including in an inclusion assertion.
 */

public interface IBasicValueSet extends IValueSet, IIncluded{

	/**
	 * @param term the term of the atom
	 * @param body the query body the atom is meant for
	 * @return the atom that represents this basic value set on the given term
	 */
	public IAtom getAtom(ITerm term, IConjunctiveQueryBody body);
}
