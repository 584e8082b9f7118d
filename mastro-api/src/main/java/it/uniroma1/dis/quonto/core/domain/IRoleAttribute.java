package it.uniroma1.dis.quonto.core.domain;

/**
 * This ISAtomicSet represents an atom that can act as an IIncluding object and is an atomicRole attribute
 * Used for getting subjects and objects of the role Attribute.
 */

public interface IRoleAttribute  extends IIncluding {
	

	/**
	 * One propagated term per position, three in all, one more than IRole provides.
	 */
	public ITerm getPropagatedFirstTerm(IAtom atom);

	public ITerm getPropagatedSecondTerm(IAtom atom);

	public ITerm getPropagatedThirdTerm(IAtom atom);

}
