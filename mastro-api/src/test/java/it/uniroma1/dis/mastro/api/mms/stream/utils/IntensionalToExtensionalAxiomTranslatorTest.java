/*
 * One test that translates a single disjointness assertion, A included in not B, with the
 * translator of this package. It checks only that at least one OWL axiom lands in the given set.
 */
package it.uniroma1.dis.mastro.api.mms.stream.utils;

import static org.junit.Assert.assertFalse;

import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLAxiom;

public class IntensionalToExtensionalAxiomTranslatorTest {

	@Test
	public void aDisjointnessAssertionGivesItsFacts() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		IInclusionAssertion disjoint = df.getInclusionAssertion(df.getAtomicConcept("http://example.org/", "A"),
				df.getNegatedBasicConcept(df.getAtomicConcept("http://example.org/", "B")));
		Set<OWLAxiom> facts = new HashSet<OWLAxiom>();
		// The translator adds into the caller's set rather than returning one, so an empty set
		// after the call means no fact was produced.
		new IntensionalToExtensionalAxiomTranslator(OWLManager.getOWLDataFactory())
				.addExtensionalVersionOfInclusionAssertions(Collections.singleton(disjoint), facts);
		assertFalse(facts.isEmpty());
	}
}
