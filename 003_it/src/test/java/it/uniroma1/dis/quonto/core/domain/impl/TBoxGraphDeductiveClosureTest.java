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

		ITBox closed = new TBoxGraphDeductiveClosure().deductivelyCloseTotallyPositiveTBox(tbox);

		assertTrue(closed.getAssertions().contains(df.getInclusionAssertion(a, c)));
		assertFalse(tbox.getAssertions().contains(df.getInclusionAssertion(a, c)));
	}
}
