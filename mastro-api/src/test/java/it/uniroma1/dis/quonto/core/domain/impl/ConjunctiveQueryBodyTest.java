/*
 * Tests ConjunctiveQueryBody in three ways. It checks body matching under variable renaming. It
 * checks that a rejected inverse role atom leaves no atoms or variables behind. It checks that
 * minimizing a query removes the variables of the atoms it drops.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.exceptions.QuontoSystemErrorException;

import org.junit.Test;

public class ConjunctiveQueryBodyTest {

	@Test
	public void oneAtomOfTheOtherBodyMatchesOnlyOnce() {
		DomainFactory df = DomainFactory.getFactory();
		AtomicConcept a = df.getAtomicConcept("A");
		ConjunctiveQueryBody body = new ConjunctiveQueryBody(df);
		body.addConjunctedAtom(df.getUnaryAtom(a, df.getVariable("x")));
		body.addConjunctedAtom(df.getUnaryAtom(a, df.getVariable("y")));
		ConjunctiveQueryBody other = new ConjunctiveQueryBody(df);
		other.addConjunctedAtom(df.getUnaryAtom(a, df.getVariable("z")));
		other.addConjunctedAtom(df.getUnaryAtom(df.getAtomicConcept("B"), df.getVariable("w")));

		// A(z) may stand for A(x) or for A(y), not for both: B(w) matches neither
		assertFalse(body.isEqualsWithVariableRenaming(other, new SimpleVariableSubstitution()));
	}

	@Test
	public void aRejectedInverseRoleAtomIsNotKept() {
		DomainFactory df = DomainFactory.getFactory();
		AtomicRole inverse = df.getAtomicRole("R").getInverted();
		ConjunctiveQueryBody body = new ConjunctiveQueryBody(df);
		try {
			// An atom over an inverse role must throw QuontoSystemErrorException.
			body.addConjunctedAtom(df.getBinaryAtom(inverse, df.getVariable("x"), df.getVariable("y")));
			fail("an inverse role atom was accepted");
		} catch (QuontoSystemErrorException e) {
			// expected
		}
		// Both counts must be zero: neither the atom nor its variables x and y stay in the body
		// after the rejection.
		assertEquals(0, body.getNumberOfAtoms());
		assertEquals(0, body.getVariableList().size());
	}

	@Test
	public void aDroppedAtomTakesItsVariableAlong() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		AtomicRole r = df.getAtomicRole("R");
		// q(x) :- R(x,y), R(x,z) minimizes to q(x) :- R(x,y)
		ConjunctiveQuery query = (ConjunctiveQuery) df.getConjunctiveQuery();
		query.addHeadTerm(df.getVariable("x"));
		query.addConjunctedQueryAtom(df.getBinaryAtom(r, df.getVariable("x"), df.getVariable("y")));
		query.addConjunctedQueryAtom(df.getBinaryAtom(r, df.getVariable("x"), df.getVariable("z")));
		query.computeMinimalEquivalentQuery();
		assertEquals(1, query.getBody().getNumberOfAtoms());
		// After minimization the variables are x and y. z went away with R(x,z), giving 2.
		assertEquals(2, query.getBody().getVariableList().size());
	}
}
