/*
 * Calls static helpers of ExtModuleSimulator on values built with the shared DomainFactory. The
 * helpers split a head string into atom strings and take table names from an SQL body. Two checks
 * report a problem by throwing EmptyConjunctiveQueryException or EmptyPredicateException rather
 * than by returning a value.
 */
package it.uniroma1.dis.mastro.gui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The text and query helpers behind the desktop window's graph panes and its Check Emptiness
 * button.
 */
public class ExtModuleSimulatorTest {

	private final IDomainFactory df = DomainFactory.getFactory();

	@Test
	public void headWithAnUnclosedLastAtomKeepsItAsText() {
		// The split falls on the comma between atoms, and the last atom keeps its unbalanced
		// parenthesis as written.
		assertEquals(Arrays.asList("A(f(x))", "B(f(x)"), ExtModuleSimulator.getAtomsList("A(f(x)), B(f(x)"));
	}

	@Test
	public void bodyEndingWithTableAsAliasNamesTheTable() {
		// The alias after AS is dropped, and only the table name is returned.
		assertEquals(Collections.singleton("person"), ExtModuleSimulator.getInvolvedTablesNames("SELECT id FROM person AS p"));
	}

	@Test
	public void unitaryDenialContainsOnlyAHeadWhoseTermsAreAllOne() throws Exception {
		IConjunctiveQuery denial = df.getConjunctiveQuery();
		denial.addConjunctedQueryAtom(df.getUnaryAtom(df.getAtomicConcept("A"), df.getVariable("x")));
		denial.addConjunctedQueryAtom(df.getBinaryAtom(df.getAtomicRole("R"), df.getVariable("x"), df.getVariable("x")));
		// The denial A(x), R(x,x) needs one term throughout. In A(y), R(y,z) the second term of R
		// differs, so there is no match and the result is false.
		assertFalse(ExtModuleSimulator.isContained(denial, head("y", "y", "z")));
		try {
			// With A(y), R(y,y), x maps to y and the denial is met. The method throws instead of
			// returning true.
			ExtModuleSimulator.isContained(denial, head("y", "y", "y"));
			fail("A(y), R(y,y) meets the denial A(x), R(x,x)");
		} catch (EmptyConjunctiveQueryException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("CONTAINS HEAD"));
		}
	}

	@Test
	public void headOfOneEmptyConceptIsEmpty() throws Exception {
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
		head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept("A"), df.getVariable("x")));
		try {
			// The TBox comes from OWL functional syntax via OWL2QuontoTBoxTest.translate. A ⊑ ¬A
			// makes A empty, so a head using A must raise.
			ExtModuleSimulator.isEmptyWRTTBoxEmptiesAndNegativeInclusions(head, owl2quonto.OWL2QuontoTBoxTest.translate(
					"Declaration(OWLClass(A)) Declaration(OWLClass(B))\nSubClassOf(A ObjectComplementOf(A))\n"));
			fail("A is empty in the TBox");
		} catch (EmptyPredicateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("empty predicate"));
		}
	}

	/** A(a), R(b, c) */
	private IConjunctiveQueryBody head(String a, String b, String c) {
		IConjunctiveQueryBody head = df.getConjunctiveQueryBody();
		head.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept("A"), df.getVariable(a)));
		head.addConjunctedAtom(df.getBinaryAtom(df.getAtomicRole("R"), df.getVariable(b), df.getVariable(c)));
		return head;
	}
}
