/*
 * Translates one negative inclusion at a time into extensional OWL axioms and looks for a given
 * assertion in their text. A class disjointness, A in not B, must give an assertion of the atomic
 * class disjointness role from A to B. A role disjointness, p in not q, must give the matching
 * object property role from p to q.
 */
package it.uniroma1.dis.mastro.api.mms.utilities;

import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLAxiom;

/**
 * The extensional version of the disjointness assertions of a closed TBox.
 */
public class IntensionalToExtensionalAxiomTranslatorTest {

	private static final String NS = "http://e.org/";

	private final DomainFactory df = DomainFactory.getFactory();

	/**
	 * Each call fills a fresh set, so a test sees only the axioms of its own assertion; the set's
	 * text is both the thing searched and the failure message.
	 */
	private String translate(IInclusionAssertion ia) {
		Set<OWLAxiom> axioms = new HashSet<OWLAxiom>();
		new IntensionalToExtensionalAxiomTranslator(OWLManager.getOWLDataFactory())
				.addExtensionalVersionOfInclusionAssertions(Collections.singleton(ia), axioms);
		return axioms.toString();
	}

	@Test
	public void twoDisjointClassesGiveTheAtomicDisjointness() throws Exception {
		String axioms = translate(df.getInclusionAssertion(df.getAtomicConcept(NS, "A"),
				df.getNegatedBasicConcept(df.getAtomicConcept(NS, "B"))));
		// contains checks a substring of the whole set's text, so the order of the axioms in the
		// set does not matter.
		assertTrue(axioms, axioms.contains("ObjectPropertyAssertion(<http://mastro-mq/role#DISJOINT_CLASSES_ATOMIC_ATOMIC> <http://e.org/A> <http://e.org/B>)"));
	}

	@Test
	public void twoDisjointRolesGiveTheAtomicDisjointness() throws Exception {
		String axioms = translate(df.getInclusionAssertion(df.getAtomicRole(NS, "p"),
				df.getNegatedBasicRole(df.getAtomicRole(NS, "q"))));
		assertTrue(axioms, axioms.contains("ObjectPropertyAssertion(<http://mastro-mq/role#DISJOINT_OBJECT_PROPERTIES_ATOMIC_ATOMIC> <http://e.org/p> <http://e.org/q>)"));
	}
}
