/*
 * Checks that Query equality ignores the order of body atoms and that equal queries have equal
 * hash codes. It also checks that two Predicates named IN but of different arity are equal, so a
 * hash set lookup finds one through the other.
 */
package com.quavidor.unfold.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Equality and hash code of unfolding queries.
 */
public class QueryTest {

	@Test
	public void sameAtomsInAnotherOrderHashAlike() {
		SymbolManager sm = SymbolManager.getSymbolManager("QueryTest");
		Predicate a = sm.createOntologyPredicate("qTestA", 1);
		Predicate b = sm.createOntologyPredicate("qTestB", 1);
		Variable x = sm.createVariable("X");
		Atom head = sm.createAtom(sm.createQueryPredicate("qTestQ", 1), Arrays.<Term>asList(x), Atom.QUERY_ATOM);
		Atom ax = sm.createAtom(a, Arrays.<Term>asList(x), Atom.ONTOLOGY_ATOM);
		Atom bx = sm.createAtom(b, Arrays.<Term>asList(x), Atom.ONTOLOGY_ATOM);

		Query q1 = sm.createQueryNoStore(head, Arrays.asList(ax, bx));
		// Same head, with the body atoms swapped.
		Query q2 = sm.createQueryNoStore(head, Arrays.asList(bx, ax));

		assertEquals(q1, q2);
		// Equal queries must hash alike, or a hash-based set could hold both.
		assertEquals(q1.hashCode(), q2.hashCode());
	}

	@Test
	public void builtinPredicatesOfAnotherArityHashAlike() {
		// These predicates are built directly with the constructor, not through a SymbolManager.
		Predicate in2 = new Predicate("IN", "IN", 2);
		Predicate in3 = new Predicate("IN", "IN", 3);
		Set<Predicate> set = new HashSet<Predicate>(Arrays.asList(in2));

		assertEquals(in2, in3);
		// The set holds only in2, so contains(in3) depends on equal hash codes as well as on
		// equals.
		assertTrue(set.contains(in3));
	}
}
