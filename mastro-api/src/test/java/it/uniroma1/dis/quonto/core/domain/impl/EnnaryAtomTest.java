/*
 * Tests unification and renaming equality of n-ary atoms built by DomainFactory.getEnnaryAtom. A
 * helper makes an atom from a predicate name and variable names. The tests check that predicates
 * must match, that a depth-one ground term does not unify with a plain value constant, and that
 * renaming cannot send two variables to one.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;

import java.util.Collections;
import java.util.LinkedList;

import org.junit.Test;

public class EnnaryAtomTest {

	/**
	 * Each name becomes a factory variable, kept in the order given.
	 */
	private static IAtom atom(DomainFactory df, String name, String... vars) {
		LinkedList<ITerm> terms = new LinkedList<ITerm>();
		for (String v : vars)
			terms.add(df.getVariable(v));
		return df.getEnnaryAtom(name, terms);
	}

	@Test
	public void atomsOfDifferentPredicatesNeitherUnifyNorMatch() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		IConjunctiveQuery query = df.getConjunctiveQuery();
		// The query q(x,y) :- p(x,y) is the context passed to unify below.
		query.addHeadTerm(df.getVariable("x"));
		query.addHeadTerm(df.getVariable("y"));
		IAtom pxy = atom(df, "p", "x", "y");
		query.addConjunctedQueryAtom(pxy);

		// An identical atom unifies. Atoms with the same arguments but predicate q neither unify
		// nor match by renaming.
		assertTrue(pxy.unify(atom(df, "p", "x", "y"), query).isSuccessful());
		assertFalse(pxy.unify(atom(df, "q", "x", "y"), query).isSuccessful());
		// p(u,v) matches p(x,y) by mapping x to u and y to v.
		assertTrue(pxy.equalsWithVariableRenaming(atom(df, "p", "u", "v"), new SimpleVariableSubstitution()));
		assertFalse(pxy.equalsWithVariableRenaming(atom(df, "q", "u", "v"), new SimpleVariableSubstitution()));
	}

	@Test
	public void aGroundTermDoesNotUnifyWithAPlainConstant() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		AtomicConcept a = df.getAtomicConcept("A");
		ITerm ground = df.getDepthOneGroundTerm("LOCATION", Collections.singletonList((ValueConstant) df.getValueConstant("10")));
		// A('c') and A(LOCATION(10))
		IAtom ac = df.getUnaryAtom(a, df.getValueConstant("c"));
		// unify is given a fresh, empty query as context.
		assertFalse(ac.unify(df.getUnaryAtom(a, ground), df.getConjunctiveQuery()).isSuccessful());
	}

	@Test
	public void twoVariablesAreNotRenamedIntoOne() throws Exception {
		DomainFactory df = DomainFactory.getFactory();

		// Matching p(x,y) with p(u,u) would map both x and y to u, which must be refused.
		assertFalse(atom(df, "p", "x", "y").equalsWithVariableRenaming(atom(df, "p", "u", "u"), new SimpleVariableSubstitution()));
	}
}
