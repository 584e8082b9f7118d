/*
 * Checks that two Datalog rules with the same head and the same body atoms in another order are
 * equal and hash alike, so a HashSet keeps one of them.
 */
package it.uniroma1.dis.quonto.core.domain.datalog.impl;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class DatalogRuleTest {

	/**
	 * Builds an atom over a SimplePredicate of the given name, with the terms in the order passed.
	 */
	private static IDatalogAtom atom(String predicate, ITerm... terms) throws Exception {
		return new DatalogAtom(new SimplePredicate(predicate), Arrays.asList(terms));
	}

	@Test
	public void equalRulesBuiltApartAreOneElementOfAHashSet() throws Exception {
		IDomainFactory df = DomainFactory.getFactory();
		ITerm x = df.getVariable("X");
		ITerm y = df.getVariable("Y");
		List<IDatalogAtom> body1 = Arrays.asList(atom("A", x), atom("R", x, y));
		// The same two atoms as body1, reversed: R(X,Y), A(X) against A(X), R(X,Y).
		List<IDatalogAtom> body2 = Arrays.asList(atom("R", x, y), atom("A", x));
		IDatalogRule r1 = new DatalogRule(atom("Q", x), body1);
		IDatalogRule r2 = new DatalogRule(atom("Q", x), body2);
		assertEquals(r1, r2);
		Set<IDatalogRule> rules = new HashSet<IDatalogRule>();
		rules.add(r1);
		rules.add(r2);
		// A size of 1 needs equal hash codes as well as equals; with equals alone the set could
		// hold both rules.
		assertEquals(1, rules.size());
	}
}
