package it.uniroma1.dis.quonto.core.domain;

/**
 * This ISAtomicSet represents an atom that can act as an IIncluding object and is a Concept
 * (a basic concept, a negated basic concept or a qualified existential concept).
 */

public interface IConcept extends IIncluding{

	/**
	 * @param atom the atom from which the term is taken
	 * @return the term of the given atom that corresponds to the instance of this concept
	 */
	public ITerm getPropagatedTerm(IAtom atom);
}
