/*
 * Checks that after one of three mapping assertions is removed, the next assertion gets an
 * automatic ID ending in 3, while the count of assertions stays at 3.
 */
package com.quavidor.unfold.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * Automatic IDs of mapping assertions.
 */
public class SymbolManagerTest {

	@Test
	public void autoIdAfterARemovalIsFree() {
		SymbolManager sm = SymbolManager.getSymbolManager("SymbolManagerTest");
		Predicate p = sm.createOntologyPredicate("smTestP", 1);
		Predicate v = sm.createViewPredicate("smTestV", 1);
		MappingAssertion first = null;
		for (int i = 0; i < 3; i++) {
			// Each assertion gets its own variable, X0, X1 and X2.
			Variable x = sm.createVariable("X" + i);
			MappingAssertion m = sm.createMappingAssertion(sm.createAtom(p, Arrays.<Term>asList(x), Atom.ONTOLOGY_ATOM),
					Arrays.asList(sm.createAtom(v, Arrays.<Term>asList(x), Atom.VIEW_ATOM)));
			if (first == null)
				first = m;
		}
		// Removing the first assertion leaves two.
		sm.removeMappingAssertion(first);

		Variable y = sm.createVariable("Y");
		MappingAssertion next = sm.createMappingAssertion(sm.createAtom(p, Arrays.<Term>asList(y), Atom.ONTOLOGY_ATOM),
				Arrays.asList(sm.createAtom(v, Arrays.<Term>asList(y), Atom.VIEW_ATOM)));

		assertEquals(3, sm.getAllMappingAssertion().size());
		// Two remain and one is added, so there are three in all. The new ID must be the prefix
		// followed by 3.
		assertEquals(SymbolManager.MAPPING_PREFIX + 3, next.getID());
	}
}
