package it.uniroma1.dis.quonto.core.domain;

import java.util.Set;

/**
 * A basic concept (an atomic concept, an existential role, a concept attribute domain):
 * it can be both included and including in an inclusion assertion.
 */

public interface IBasicConcept extends IConcept, IIncluded{

	/**
	 * @param term the term of the atoms
	 * @param body the query body the atoms are meant for
	 * @return the atoms that represent this basic concept on the given term
	 */
	public Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body);
}
