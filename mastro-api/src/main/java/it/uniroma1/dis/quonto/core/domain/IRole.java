package it.uniroma1.dis.quonto.core.domain;

/**
 * This ISAtomicSet represents an atom that can act as an IIncluding object and is a Role
 */

public interface IRole extends IIncluding{
	
	/**
	 * @param atomRedundantWithInv the atom on which apply the addInverseConstraint 
	 *  if query is isIntracomponent of invRole-> 
	 *  return propagatedFirstIndexedTerm
	 */
	public ITerm getPropagatedFirstTerm (IAtom atomRedundantWithInv);


	/**
	 * @param atomRedundantWithInv the atom on which apply the addInverseConstraint 
	 *  if query is isIntracomponent of invRole-> 
	 *  return propagatedSecondIndexedTerm
	 */
	public ITerm getPropagatedSecondTerm (IAtom atomRedundantWithInv);
	
}
