package com.quavidor.unfold.model;

import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * Equality of ID-rewriting queries whose bodies repeat an atom.
 */
public class QueryIDrwTest {

	@Test
	public void repeatedAtomDoesNotMatchAnotherAtom() {
		SymbolManager sm = SymbolManager.getSymbolManager("QueryIDrwTest");
		Predicate a = sm.createOntologyPredicate("qirwTestA", 1);
		Predicate b = sm.createOntologyPredicate("qirwTestB", 1);
		Variable x = sm.createVariable("X");
		Atom head = sm.createAtom(sm.createQueryPredicate("qirwTestQ", 1), Arrays.<Term>asList(x), Atom.QUERY_ATOM);
		Atom ax = sm.createAtom(a, Arrays.<Term>asList(x), Atom.ONTOLOGY_ATOM);
		Atom bx = sm.createAtom(b, Arrays.<Term>asList(x), Atom.ONTOLOGY_ATOM);

		// The constructors drop repeated atoms; a repeat comes from adding to the body afterwards,
		// as IDRewriteSqoOld.atomRewrite does.
		QueryIDrw twice = sm.createQueryIDrwNoStore(head, Arrays.asList(ax));
		twice.getBody().add(ax);
		QueryIDrw both = sm.createQueryIDrwNoStore(head, Arrays.asList(ax, bx));

		assertNotEquals(twice, both);
		assertNotEquals(both, twice);
		// the parent class compares bodies the same way
		Query qTwice = sm.createQueryNoStore(head, Arrays.asList(ax));
		qTwice.getBody().add(ax);
		assertNotEquals(qTwice, sm.createQueryNoStore(head, Arrays.asList(ax, bx)));
	}
}
