/*
 * Exercises TBox services built through DomainFactory: subconcept lookup, logical implication,
 * canonicalization, ontology consistency without an ABox, and random generation. Most tests first
 * register each name in an OntologyAlphabet with its kind (concept, role, concept attribute), then
 * create the TBox over that alphabet so the assertions can use those names.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;

import org.junit.Test;

public class TBoxTest {

	@Test
	public void childrenOfAnOrdinaryConceptAreItsSubConcepts() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("A", OntologyAlphabet.CONCEPT);
		alphabet.add("B", OntologyAlphabet.CONCEPT);
		ITBox tbox = df.getNewTBox(alphabet);
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		tbox.addAssertion(df.getInclusionAssertion(a, b));

		// getChildren is reached through the TBox class rather than ITBox, hence the cast; A is a
		// child of B because A ⊑ B was added.
		assertTrue(((TBox) tbox).getChildren(b).contains(a));
	}

	@Test
	public void inclusionIntoAQualifiedExistentialOverAnOrdinaryRoleIsImplied() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("A", OntologyAlphabet.CONCEPT);
		alphabet.add("B", OntologyAlphabet.CONCEPT);
		alphabet.add("R", OntologyAlphabet.ROLE);
		ITBox tbox = df.getNewTBox(alphabet);
		AtomicConcept a = df.getAtomicConcept("A");
		AtomicConcept b = df.getAtomicConcept("B");
		AtomicRole r = df.getAtomicRole("R");
		tbox.addAssertion(df.getInclusionAssertion(a, df.getExistentialRole(r, false)));
		tbox.addAssertion(df.getInclusionAssertion(df.getExistentialRole(r, true), b));

		// The two added inclusions chain through R, one built with the flag false and one with
		// true: every A has an R filler and that filler falls under B, which is what the qualified
		// existential ∃R.B states for A.
		assertTrue(tbox.logicalImplication(df.getInclusionAssertion(a, df.getNewQualifiedExistentialConcept(r, b))));
	}

	@Test
	public void anOntologyWithoutABoxIsCheckedOnItsTBox() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("A", OntologyAlphabet.CONCEPT);

		// The ABox is null; consistency is then expected to rest on the TBox alone, here one
		// concept and no assertions.
		assertTrue(new Ontology(df, df.getNewTBox(alphabet), null).consistent());
	}

	@Test
	public void canonicalTBoxKeepsANegatedConceptAttribute() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("U", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		alphabet.add("V", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		ITBox tbox = df.getNewTBox(alphabet);
		tbox.addAssertion(df.getInclusionAssertion(df.getConceptAttribute("U"),
				df.getNegatedConceptAttribute(df.getConceptAttribute("V"))));

		// The TBox holds the single inclusion U ⊑ ¬V, so the one inclusion taken from the
		// canonical TBox is expected to be it, still marked negative.
		IInclusionAssertion canonical = tbox.getTBoxCanonicalizer().getCanonicalTBox().getInclusionAssertions().iterator().next();
		assertTrue(canonical.isNegativeInclusion());
	}

	@Test
	public void aRandomTBoxHasTheRequestedValueSets() throws Exception {
		// Only the last argument, 2, is checked, against the number of value sets in the generated
		// alphabet.
		ITBox tbox = new TBoxGenerator().generateRandomTBox(0, 0, 1, 0, 2);

		assertEquals(2, tbox.getAlphabet().getValueSets().size());
	}
}
