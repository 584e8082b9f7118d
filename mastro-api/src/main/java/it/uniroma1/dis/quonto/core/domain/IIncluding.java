package it.uniroma1.dis.quonto.core.domain;

/**
 * This ISAtomicSet represents an atom that can include other atoms
 */

public interface IIncluding extends ISet{ 

	/**
	 * @param query the query which has to be considered
	 * @param atomInQuery the atom which has to be considered
	 * @return a boolean that is true if the atomInQuery can be transformed by the IncludingSet IS
	 */	
	public boolean isAppliable(IAtom atomInQuery, IConjunctiveQuery query);
	
}
