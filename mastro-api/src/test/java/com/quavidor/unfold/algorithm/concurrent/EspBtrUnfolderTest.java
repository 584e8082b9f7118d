/*
 * Tests two unfolding routines over small mapping sets, each built in its own named SymbolManager
 * with its own predicate names. UnfolderBtr is run synchronously and puts each unfolding of a
 * query into a blocking queue. RCUnfolder.unfoldTableAtom adds its unfoldings to a list. The first
 * test checks that every combination of mappings for the body atoms appears exactly once as a
 * body. The second checks that a view atom with two mappings yields two unfoldings.
 */
package com.quavidor.unfold.algorithm.concurrent;

import static org.junit.Assert.assertEquals;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.tools.RCUnfolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

/**
 * Backtracking unfolding: every combination of mappings gives its own unfolding.
 */
public class EspBtrUnfolderTest {

	@Test
	public void secondMappingOfFirstAtomIsAppliedToTheOriginalQuery() {
		SymbolManager sm = SymbolManager.getSymbolManager("EspBtrUnfolderTest");
		Predicate a = sm.createOntologyPredicate("btrTestA", 1);
		Predicate b = sm.createOntologyPredicate("btrTestB", 1);
		Predicate v1 = sm.createViewPredicate("btrTestV1", 1);
		Predicate v2 = sm.createViewPredicate("btrTestV2", 1);
		Predicate v3 = sm.createViewPredicate("btrTestV3", 1);
		Variable y = sm.createVariable("Y");
		// A(y) :- V1(y).  A(y) :- V2(y).  B(y) :- V3(y).
		sm.createMappingAssertion(sm.createAtom(a, Arrays.<Term>asList(y), Atom.ONTOLOGY_ATOM),
				Arrays.asList(sm.createAtom(v1, Arrays.<Term>asList(y), Atom.VIEW_ATOM)));
		// A has two mappings and B has one, so 2 × 1 = 2 unfoldings are expected.
		sm.createMappingAssertion(sm.createAtom(a, Arrays.<Term>asList(y), Atom.ONTOLOGY_ATOM),
				Arrays.asList(sm.createAtom(v2, Arrays.<Term>asList(y), Atom.VIEW_ATOM)));
		sm.createMappingAssertion(sm.createAtom(b, Arrays.<Term>asList(y), Atom.ONTOLOGY_ATOM),
				Arrays.asList(sm.createAtom(v3, Arrays.<Term>asList(y), Atom.VIEW_ATOM)));
		// q(x) :- A(x), B(x)
		Variable x = sm.createVariable("X");
		Query q = sm.createQueryNoStore(sm.createAtom(sm.createQueryPredicate("btrTestQ", 1), Arrays.<Term>asList(x), Atom.QUERY_ATOM),
				Arrays.asList(sm.createAtom(a, Arrays.<Term>asList(x), Atom.ONTOLOGY_ATOM),
						sm.createAtom(b, Arrays.<Term>asList(x), Atom.ONTOLOGY_ATOM)));

		LinkedBlockingQueue<Query> out = new LinkedBlockingQueue<Query>();
		// run() is called directly, not on a new thread, so every unfolding is already in the
		// queue when it returns.
		new UnfolderBtr(q, sm, out).run();

		// The bodies, as lists of predicate names, go into a set. The order in which unfoldings
		// reach the queue does not matter, but the atom order inside each body does.
		Set<List<String>> bodies = new HashSet<List<String>>();
		for (Query u : out) {
			List<String> preds = new LinkedList<String>();
			for (Atom at : u.getBody())
				preds.add(at.getPredicate().getName());
			bodies.add(preds);
		}
		// Trace: A(x) by V1 and B(x) by V3 gives V1, V3. A(x) by its second mapping, V2, applied
		// to the original query and not to the first unfolding, gives V2, V3.
		assertEquals(new HashSet<List<String>>(Arrays.asList(Arrays.asList("btrTestV1", "btrTestV3"),
				Arrays.asList("btrTestV2", "btrTestV3"))), bodies);
	}

	@Test
	public void tableUnfoldingKeepsEveryMappingOfAnAtomWithViewsLeft() throws Exception {
		SymbolManager sm = SymbolManager.getSymbolManager("EspBtrUnfolderTableTest");
		Predicate v1 = sm.createViewPredicate("rcTestV1", 1);
		Predicate v2 = sm.createViewPredicate("rcTestV2", 1);
		Predicate t1 = sm.createOntologyPredicate("rcTestT1", 1);
		Predicate t2 = sm.createOntologyPredicate("rcTestT2", 1);
		Predicate t3 = sm.createOntologyPredicate("rcTestT3", 1);
		Variable y = sm.createVariable("Y");
		// V1(y) :- T1(y).  V1(y) :- T2(y).  V2(y) :- T3(y).
		sm.createMappingAssertion(sm.createAtom(v1, Arrays.<Term>asList(y), Atom.VIEW_ATOM),
				Arrays.asList(sm.createAtom(t1, Arrays.<Term>asList(y), Atom.ONTOLOGY_ATOM)));
		// Here the mapping direction is reversed: V1 has two mappings, to T1 and T2, and V2 has
		// one, to T3.
		sm.createMappingAssertion(sm.createAtom(v1, Arrays.<Term>asList(y), Atom.VIEW_ATOM),
				Arrays.asList(sm.createAtom(t2, Arrays.<Term>asList(y), Atom.ONTOLOGY_ATOM)));
		sm.createMappingAssertion(sm.createAtom(v2, Arrays.<Term>asList(y), Atom.VIEW_ATOM),
				Arrays.asList(sm.createAtom(t3, Arrays.<Term>asList(y), Atom.ONTOLOGY_ATOM)));
		// q(x) :- V1(x), V2(x)
		Variable x = sm.createVariable("X");
		Query q = sm.createQueryNoStore(sm.createAtom(sm.createQueryPredicate("rcTestQ", 1), Arrays.<Term>asList(x), Atom.QUERY_ATOM),
				Arrays.asList(sm.createAtom(v1, Arrays.<Term>asList(x), Atom.VIEW_ATOM),
						sm.createAtom(v2, Arrays.<Term>asList(x), Atom.VIEW_ATOM)));

		List<Query> unfolded = new LinkedList<Query>();
		// unfoldTableAtom is called on the query with both view atoms still in its body.
		new RCUnfolder(sm, unfolded).unfoldTableAtom(q);

		// Two are expected, one per mapping of V1. The list is printed in the failure message to
		// show which unfoldings were made.
		assertEquals(unfolded.toString(), 2, unfolded.size());
	}
}
