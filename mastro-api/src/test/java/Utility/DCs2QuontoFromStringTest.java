/*
 * Tests turning deny(ASK ...) strings into denial constraints over a TBox that declares only the
 * classes Student and Professor. Each test passes a string, the shared domain factory and a fresh
 * TBox from tbox() to getDenialConstraintFromString. It then checks either how many conjunctive
 * queries the consistency-check union holds or the text of the constraint. The last test expects a
 * DCParserException for a malformed string.
 */
package Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.mastro.parsers.exceptions.DCParserException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

/**
 * Denial constraints read by dcparser.DCParser and translated against a TBox by
 * DCs2QuontoFromString.
 */
public class DCs2QuontoFromStringTest {

	@Test
	public void denyBecomesDenialConstraint() throws Exception {
		IDomainFactory df = DomainFactory.getFactory();
		DenialConstraint dc = DCs2QuontoFromString.getDenialConstraintFromString(
				"deny(ASK { ?x rdf:type \"Student\" . ?x rdf:type \"Professor\" })", df, tbox());
		// The two atoms joined by the dot form a single conjunctive query, so the union holds
		// exactly one.
		assertEquals(1, dc.getConsistencyCheckUcq().getConjunctiveQueries().size());
		String text = dc.toString();
		assertTrue(text, text.contains("Student") && text.contains("Professor"));
	}

	@Test
	public void denyWithUnionGivesTwoQueries() throws Exception {
		DenialConstraint dc = DCs2QuontoFromString.getDenialConstraintFromString(
				"deny(ASK { ?x rdf:type \"Student\" } UNION { ?x rdf:type \"Professor\" })", DomainFactory.getFactory(), tbox());
		// Each UNION branch becomes its own conjunctive query, so one branch per class gives 2.
		assertEquals(2, dc.getConsistencyCheckUcq().getConjunctiveQueries().size());
	}

	@Test
	public void commentsBetweenAtomsAreSkipped() throws Exception {
		// Both comment bodies, including one that holds '*' and '+', must be dropped so that the
		// two class atoms still come through.
		DenialConstraint dc = DCs2QuontoFromString.getDenialConstraintFromString(
				"deny(ASK { /* first */ ?x rdf:type \"Student\" . /* a*+b */ ?x rdf:type \"Professor\" })", DomainFactory.getFactory(), tbox());
		String text = dc.toString();
		assertTrue(text, text.contains("Student") && text.contains("Professor"));
	}

	@Test
	public void malformedDenyIsReported() throws Exception {
		try {
			DCs2QuontoFromString.getDenialConstraintFromString("deny(ASK { ?x rdf:type })", DomainFactory.getFactory(), tbox());
			fail("a triple with two terms must not parse");
		} catch (DCParserException e) {
			// The message must contain the closing brace in quotes, the token the parser reached
			// when the triple still lacked its third term.
			assertTrue(e.getMessage(), e.getMessage().contains("\"}\""));
		}
	}

	/**
	 * Builds a new TBox on each call from two class declarations, using the translation helper in
	 * OWL2QuontoTBoxTest.
	 */
	static it.uniroma1.dis.quonto.core.domain.ITBox tbox() throws Exception {
		return owl2quonto.OWL2QuontoTBoxTest.translate("Declaration(OWLClass(Student)) Declaration(OWLClass(Professor))\n");
	}
}
