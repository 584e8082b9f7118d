/*
 * Builds a DisjointnessResidual over a two-place template atom with key position 0, asks it for
 * two residual atoms in turn, and checks that the second call leaves the atom returned by the
 * first unchanged.
 */
package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;

import java.util.Vector;

import org.junit.Test;

public class DisjointnessResidualTest {

	private final DomainFactory df = DomainFactory.getFactory();

	/**
	 * Makes an atom over concept R with one term per given name, set position by position.
	 */
	private NaryAtom atom(String... vars) {
		NaryAtom na = new NaryAtom(df, df.getAtomicConcept("R"), vars.length);
		for (int i = 0; i < vars.length; i++)
			na.updateVariableTerm(i, vars[i]);
		return na;
	}

	@Test
	public void secondResidualAtomLeavesTheFirstUnchanged() {
		Vector<Integer> keyPos = new Vector<Integer>();
		keyPos.add(0);
		DisjointnessResidual residual = new DisjointnessResidual(atom("_a", "_b"), keyPos, null);

		NaryAtom first = residual.getNewResidualAtom(atom("x", "u"));
		residual.getNewResidualAtom(atom("y", "v"));

		// The first atom must still hold x at key position 0 after the second call with y.
		assertEquals("x", first.getTermsAt(0).get(0).getName());
	}
}
