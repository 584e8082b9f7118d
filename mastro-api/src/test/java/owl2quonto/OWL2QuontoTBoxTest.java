/*
 * Parses functional-syntax TBoxes with TBoxParser, wraps the statements and alphabet in a
 * FunctionalSyntaxTBox, and translates the result with OWL2QuontoTBox. The tests compare the
 * resulting alphabet and inclusion assertions with the expected DL-Lite forms, check the position
 * of a parse error, and check the translation of symmetry, asymmetry and data property
 * equivalence. The static translate and hasInclusion are package-visible, and
 * OWL2QuontoMappingTest reuses translate.
 */
package owl2quonto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import tboxparser.ParseException;
import tboxparser.TBoxParser;

import functionalsyntax.impl.FunctionalSyntaxTBox;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The way translatormains.MainOWL2Quonto runs: a functional-syntax TBox read by tboxparser.TBoxParser and
 * translated by OWL2QuontoTBox into the core's TBox.
 */
public class OWL2QuontoTBoxTest {

	/**
	 * Declares three classes, one object property and one data property, followed by six axioms.
	 * Five of the axioms become inclusions and FunctionalDataProperty becomes the one
	 * functionality assertion.
	 */
	static final String TBOX =
		"Declaration(OWLClass(Person)) Declaration(OWLClass(Student)) Declaration(OWLClass(Professor))\n" +
		"Declaration(ObjectProperty(teaches)) Declaration(DataProperty(name))\n" +
		"SubClassOf(Student Person)\n" +
		"DisjointClasses(Student Professor)\n" +
		"ObjectPropertyDomain(teaches Professor)\n" +
		"ObjectPropertyRange(teaches ObjectComplementOf(Student))\n" +
		"DataPropertyDomain(name Person)\n" +
		"FunctionalDataProperty(name)\n";

	/**
	 * TBOXStatement must run before getStatements and getAlphabet, because they return what that
	 * parse collected.
	 */
	public static ITBox translate(String text) throws Exception {
		TBoxParser tboxparser = new TBoxParser(new ByteArrayInputStream(text.getBytes("UTF-8")));
		tboxparser.TBOXStatement();
		FunctionalSyntaxTBox sftbox = new FunctionalSyntaxTBox(tboxparser.getStatements(), tboxparser.getAlphabet());
		return new OWL2QuontoTBox().translateTBox(sftbox);
	}

	@Test
	public void functionalSyntaxTBoxBecomesTBox() throws Exception {
		ITBox tbox = translate(TBOX);
		IDomainFactory df = DomainFactory.getFactory();
		AtomicConcept person = df.getAtomicConcept("Person");
		AtomicConcept student = df.getAtomicConcept("Student");
		AtomicConcept professor = df.getAtomicConcept("Professor");
		AtomicRole teaches = df.getAtomicRole("teaches");
		ConceptAttribute name = df.getConceptAttribute("name");

		// The alphabet holds exactly the three declared classes.
		assertEquals(3, tbox.getAlphabet().getConceptNames().size());
		assertTrue(tbox.getAlphabet().getConcepts().containsAll(java.util.Arrays.asList(person, student, professor)));
		assertTrue(tbox.getAlphabet().getRoles().contains(teaches));
		assertTrue(tbox.getAlphabet().getConceptAttributes().contains(name));

		// SubClassOf(Student Person) gives Student ⊑ Person.
		assertTrue(hasInclusion(tbox, student, person));
		// DisjointClasses(Student Professor) gives Student ⊑ ¬Professor.
		assertTrue(hasInclusion(tbox, student, df.getNegatedSet(professor)));
		// ObjectPropertyDomain gives ∃teaches ⊑ Professor, built with the flag false.
		assertTrue(hasInclusion(tbox, df.getExistentialRole(df.getAtomicRole("teaches", false)), professor));
		// ObjectPropertyRange gives the existential over teaches with the flag true, included in
		// ¬Student.
		assertTrue(hasInclusion(tbox, df.getExistentialRole(df.getAtomicRole("teaches", true)), df.getNegatedSet(student)));
		// DataPropertyDomain gives the domain of name ⊑ Person.
		assertTrue(hasInclusion(tbox, df.getConceptAttributeDomain(name), person));
		// Five inclusions, one per class or property axiom, show that the disjointness axiom
		// produced a single inclusion.
		assertEquals(5, tbox.getInclusionAssertions().size());
		// FunctionalDataProperty(name) is the only source of the single functionality assertion.
		assertEquals(1, tbox.getFunctionalityAssertions().length);
	}

	@Test
	public void malformedTBoxIsRejected() throws Exception {
		try {
			translate("SubClassOf(Student Person)\nSubClassOf(Student ObjectComplementOf(Person)");
			fail("an unclosed axiom must not parse");
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
		}
	}

	@Test
	public void symmetryAndAsymmetryOfAnInverseRoleAreTranslated() throws Exception {
		ITBox tbox = translate("Declaration(ObjectProperty(knows)) Declaration(ObjectProperty(teaches))\n" +
				"SymmetricObjectProperty(InverseObjectPropertyOf(knows))\n" +
				"AsymmetricObjectProperty(InverseObjectPropertyOf(teaches))\n");
		IDomainFactory df = DomainFactory.getFactory();
		// Symmetry of the inverse of knows gives knows with the flag false included in knows with
		// the flag true.
		assertTrue(hasInclusion(tbox, df.getAtomicRole("knows", false), df.getAtomicRole("knows", true)));
		// Asymmetry of the inverse of teaches gives teaches included in the negation of its
		// flag-true form.
		assertTrue(hasInclusion(tbox, df.getAtomicRole("teaches", false), df.getNegatedBasicRole(df.getAtomicRole("teaches", true))));
	}

	@Test
	public void equivalentDataPropertiesAxiomIsTranslated() throws Exception {
		ITBox tbox = translate("Declaration(DataProperty(name)) Declaration(DataProperty(label))\n" +
				"EquivalentDataProperties(name label)\n");
		IDomainFactory df = DomainFactory.getFactory();
		// The equivalence gives inclusions in both directions, and both are checked.
		assertTrue(hasInclusion(tbox, df.getConceptAttribute("name"), df.getConceptAttribute("label")));
		assertTrue(hasInclusion(tbox, df.getConceptAttribute("label"), df.getConceptAttribute("name")));
	}

	/**
	 * Scans for an exact match on both sides using equals, with no reasoning, so Student ⊑ Person
	 * does not count as Student ⊑ anything above Person.
	 */
	static boolean hasInclusion(ITBox tbox, Object left, Object right) {
		for (IInclusionAssertion inclusion : tbox.getInclusionAssertions())
			if (inclusion.getIncluded().equals(left) && inclusion.getIncluding().equals(right))
				return true;
		return false;
	}
}
