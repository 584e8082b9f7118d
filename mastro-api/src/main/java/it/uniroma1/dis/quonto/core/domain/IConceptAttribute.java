package it.uniroma1.dis.quonto.core.domain;

/**
 * This ISAtomicSet represents an atom that can act as an IIncluding object and is a concept attribute
 * Used for getting subjects and values of the concept attribute.
 */

public interface IConceptAttribute extends IIncluding {

	public ITerm getPropagatedFirstTerm(IAtom atom);

	public ITerm getPropagatedSecondTerm(IAtom atom);
}
