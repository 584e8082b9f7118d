package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;

/**
 * The default deductive closure processor (deductive.closure.processor): the graph closure of
 * TBoxGraphDeductiveClosureS, plus the closing of a TBox without negative inclusions used by the
 * finite model reasoning.
 */
public class TBoxGraphDeductiveClosure extends TBoxGraphDeductiveClosureS {

	/**
	 * Returns a copy of the given TBox, which holds no negative inclusions, with every positive
	 * inclusion it entails added. If the closure finds empty sets (e.g. disjoint value domains
	 * included one in the other) the TBox cannot be closed in this way: the cached closure is
	 * dropped and a QuontoPreconditionException is thrown.
	 */
	public ITBox deductivelyCloseTotallyPositiveTBox(ITBox T) throws UnrecognizedTypeException,
			OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException {
		computeDeductiveClosure(T);
		if (!getEmpties().isEmpty()) {
			String empties = getEmpties().toString();
			reset();
			throw new QuontoPreconditionException("Empty sets found in the TBox: " + empties);
		}
		ITBox closed = T.copy();
		for (IInclusionAssertion assertion : getPositiveInclusionAssertions()) {
			if (!closed.getAssertions().contains(assertion))
				closed.addAssertion((ITBoxAssertion) assertion);
		}
		return closed;
	}
}
