/*
 * Builds two one-place atoms over R, one holding the individual bob and one holding the function
 * term person(x), and checks that Unifier finds no substitution between them.
 */
package it.uniroma1.dis.quonto.mapping.jods.partialevaluation;

import static org.junit.Assert.assertNull;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant2;

import java.util.Vector;

import org.junit.Test;

public class UnifierTest {

	private final DomainFactory df = DomainFactory.getFactory();

	/**
	 * Puts the single term at position 0 through updateTerms with a one-element Vector.
	 */
	private NaryAtom atom(ITerm t) {
		NaryAtom na = new NaryAtom(df, df.getAtomicConcept("R"), 1);
		Vector<ITerm> v = new Vector<ITerm>();
		v.add(t);
		na.updateTerms(0, v);
		return na;
	}

	@Test
	public void objectConstantDoesNotUnifyWithFunctionTermOfAnotherName() {
		ObjectConstant2 person = new ObjectConstant2(df, "person", 1, new ITerm[] { df.getVariable("x") }, true);

		// A null substitution result means the two atoms do not unify.
		assertNull(new Unifier(atom(df.getObjectConstant("bob")), atom(person)).getSubstitutions());
	}
}
