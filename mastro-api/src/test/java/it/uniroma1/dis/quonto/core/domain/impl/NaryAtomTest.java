/*
 * Checks that a partial evaluation keeps both p(x,y) and p(y,x) in its body while the hash code
 * property is off. The property is restored afterwards.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.jods.partialevaluation.PartialEvaluation;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class NaryAtomTest {

	@Test
	public void atomsWithSwappedTermsAreBothKeptInTheBody() throws Exception {
		// atoms are compared by their terms only with this setting off (it is on by default)
		String old = System.setProperty("quonto.abox.jods.pe.hashcode", "false");
		try {
			DomainFactory df = DomainFactory.getFactory();
			AuxPredicate p = new AuxPredicate(df, "p");
			NaryAtom pxy = new NaryAtom(df, p, 2);
			pxy.updateVariableTerm(0, "x");
			pxy.updateVariableTerm(1, "y");
			NaryAtom pyx = new NaryAtom(df, p, 2);
			pyx.updateVariableTerm(0, "y");
			pyx.updateVariableTerm(1, "x");
			// The partial evaluation starts from an empty head, an empty body and two empty maps.
			PartialEvaluation pe = new PartialEvaluation(new ArrayList<ITerm>(), new ArrayList<IAtom>(),
					new HashMap<Integer, ITerm>(), new HashMap<String, Integer>());

			pe.addAtomToBody(pxy);
			pe.addAtomToBody(pyx);

			// Swapping the terms gives a different atom, so both are kept; collapsing them would
			// leave 1.
			assertEquals(2, pe.getBody().size());
		} finally {
			if (old == null) System.clearProperty("quonto.abox.jods.pe.hashcode");
			else System.setProperty("quonto.abox.jods.pe.hashcode", old);
		}
	}
}
