package it.uniroma1.dis.quonto.core.domain;

/**
 * A basic role (an atomic role, its inverse, a role attribute domain):
 * it can be both included and including in an inclusion assertion, and can be declared functional.
 */

public interface IBasicRole extends IRole, IIncluded, IFunctionable{

	/**
	 * @return true if this is an inverse role
	 */
	public boolean isInverse();

	/**
	 * @return the inverse of this basic role
	 */
	public IBasicRole getInverted();

	/**
	 * @param firstTerm the first term of the atom
	 * @param secondTerm the second term of the atom
	 * @param body the query body the atom is meant for
	 * @return the atom that represents this basic role on the given terms
	 */
	public IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body);
}
