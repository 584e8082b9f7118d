package it.uniroma1.dis.quonto.core;

import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.Set;

/**
 * This interface is responsible of the computation of the deductive closure of
 * the tbox.
 * 
 *
 */

public interface ITBoxDeductiveClosureProcessor {

	/**
	 * This method computes the deductive closure of a given TBox.
	 * 
	 * @param tbox
	 *            The input TBox
	 * @return A collection of inclusion assertions representing the deductive
	 *         closure of the input TBox
	 * @throws UnrecognizedTypeException 
	 * @throws InclusionAssertionException 
	 * @throws OntologyAlphabetException 
	 * 
	 */
	public Collection<IInclusionAssertion> computeDeductiveClosure(ITBox tbox) throws UnrecognizedTypeException, OntologyAlphabetException, InclusionAssertionException;

	/**
	 * This method returns a collections of positive predicates that became
	 * empty during the deductive closure computation.
	 * 
	 * @return the {@link Set} of positive predicate that became empty during
	 *         deductive closure computation
	 * 
	 * 
	 */
	public Set<ISet> getEmpties();

	/**
	 * Clears state from a previous closure computation so the processor can be reused. The sets
	 * returned by getEmpties and getReflexivityAssertions describe the last computation.
	 */
	public void reset();

	/**
	 * Reflexivity assertions are kept separately from the inclusion assertions returned by
	 * computeDeductiveClosure.
	 */
	public Set<ReflexivityAssertion> getReflexivityAssertions();
	
}
