/*
 * Builds two queries with a named SymbolManager. The first holds one fact with a date constant;
 * the second joins the same predicate with a greater-than test on dates. The test checks that the
 * second evaluates to true over the canonical interpretation of the first.
 */
package it.uniroma1.dis.mastro.sqo.model;

import static org.junit.Assert.assertTrue;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.BuiltinPredicateManager;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import org.junit.Test;

/**
 * Evaluating a query over the canonical interpretation of another.
 */
public class CanonicalInterpretationTest {

	@Test
	public void aDateComparisonComparesTheDates() {
		SymbolManager sm = SymbolManager.getSymbolManager("canonicalInterpretationTest");
		Predicate r = sm.createOntologyPredicate("r", 2);
		// The comparison is created as an ontology predicate named after the builtin GREATER_THAN,
		// then used in an atom of kind BUILTIN_PREDICATE_ATOM.
		Predicate gt = sm.createOntologyPredicate(BuiltinPredicateManager.GREATER_THAN, 2);
		Atom head = sm.createAtom(sm.createQueryPredicate("q", 0), new LinkedList<Term>(), Atom.QUERY_ATOM);
		Term x = sm.createVariable("X");
		Term d = sm.createVariable("D");
		// q() :- r(a, 2020-06-01), over q() :- r(X, D), D > 2020-01-01
		Query facts = sm.createQueryNoStore(head, Arrays.asList(
				sm.createAtom(r, Arrays.asList(constant(sm, "a", "xsd:string"), constant(sm, "2020-06-01", "xsd:date")), Atom.ONTOLOGY_ATOM)));
		Query q = sm.createQueryNoStore(head, Arrays.asList(
				sm.createAtom(r, Arrays.asList(x, d), Atom.ONTOLOGY_ATOM),
				sm.createAtom(gt, Arrays.asList(d, constant(sm, "2020-01-01", "xsd:date")), Atom.BUILTIN_PREDICATE_ATOM)));

		// A true result needs D bound to 2020-06-01 and the builtin to accept 2020-06-01 >
		// 2020-01-01 under xsd:date. The empty set is the second constructor argument.
		assertTrue(new CanonicalInterpretation(facts, Collections.emptySet()).evaluate(q));
	}

	/**
	 * A constant is a function term with no arguments whose datatype is the third argument.
	 */
	private static Term constant(SymbolManager sm, String name, String type) {
		return sm.createFunctionTerm(sm.createConstantFunction(name), new LinkedList<Term>(), type);
	}
}
