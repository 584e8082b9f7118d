/*
 * Checks two closure routines over TBoxes. One builds a new closed TBox and leaves its input
 * untouched. The other keeps what it computed across calls until reset is called. Each test builds
 * atomic concepts with the shared DomainFactory and adds inclusion assertions before closing.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.ITBox;

import org.junit.Test;

public class TBoxGraphDeductiveClosureTest {

	@Test
	public void closingAPositiveTBoxAddsTheEntailedInclusion() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		ITBox tbox = df.getNewTBox(df.getOntologyAlphabet());
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		AtomicConcept c = df.getAtomicConcept("C");
		tbox.addAssertion(df.getInclusionAssertion(a, b));
		tbox.addAssertion(df.getInclusionAssertion(b, c));

		// With A ⊑ B and B ⊑ C, transitivity adds A ⊑ C to the result; the check below on tbox
		// shows the input did not gain it.
		ITBox closed = new TBoxGraphDeductiveClosure().deductivelyCloseTotallyPositiveTBox(tbox);

		assertTrue(closed.getAssertions().contains(df.getInclusionAssertion(a, c)));
		assertFalse(tbox.getAssertions().contains(df.getInclusionAssertion(a, c)));
	}

	@Test
	public void afterResetTheNextClosureHoldsOnlyTheNewTBox() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		AtomicConcept c = df.getAtomicConcept("C");
		AtomicConcept d = df.getAtomicConcept("D");
		ITBox first = df.getNewTBox(df.getOntologyAlphabet());
		first.addAssertion(df.getInclusionAssertion(a, b));
		ITBox second = df.getNewTBox(df.getOntologyAlphabet());
		second.addAssertion(df.getInclusionAssertion(c, d));
		TBoxGraphDeductiveClosureS closure = new TBoxGraphDeductiveClosureS();

		assertTrue(closure.computeDeductiveClosure(first).contains(df.getInclusionAssertion(a, b)));
		// reset sits between the two TBoxes; without it the second closure is expected to still
		// hold A ⊑ B from the first one, which the last assertion rules out.
		closure.reset();

		assertTrue(closure.computeDeductiveClosure(second).contains(df.getInclusionAssertion(c, d)));
		assertFalse(closure.computeDeductiveClosure(second).contains(df.getInclusionAssertion(a, b)));
	}
}
