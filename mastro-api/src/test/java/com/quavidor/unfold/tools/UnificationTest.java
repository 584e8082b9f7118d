/*
 * Tests Unification on whole atoms and on single pairs of terms. Each test checks whether the
 * result is bottom, meaning there is no unifier. Where a unifier exists, the tests check that
 * applying it to both sides gives equal results.
 */
package com.quavidor.unfold.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Function;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.TermSubstitutionSet;
import com.quavidor.unfold.model.Variable;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Unification of the unfolding model's atoms over its variables and functional terms.
 */
public class UnificationTest {

	private final SymbolManager sm = SymbolManager.getSymbolManager("UnificationTest");

	@Test
	public void bindingsOfEarlierPositionsReachLaterOnes() {
		Predicate p = sm.createOntologyPredicate("unifTestP", 2);
		Variable x = sm.createVariable("X");
		Variable y = sm.createVariable("Y");
		Term a = sm.createFunctionTerm(sm.createConstantFunction("a"), Collections.<Term>emptyList(), "xsd:string");
		// alpha is p(X, X) and beta is p(a, Y).
		Atom alpha = sm.createAtom(p, Arrays.<Term>asList(x, x), 0);
		Atom beta = sm.createAtom(p, Arrays.<Term>asList(a, y), 0);

		// Trace: the first position binds X to a. The second position must then unify the bound X,
		// now a, with Y, which binds Y to a.
		TermSubstitutionSet sigma = Unification.unify(alpha, beta);

		assertFalse(sigma.isBottom());
		assertEquals(sigma.applyTo(alpha), sigma.applyTo(beta));
		assertEquals(a, sigma.applyTo(y));
	}

	@Test
	public void variableDoesNotUnifyWithATermContainingIt() {
		Function f = sm.createFunction("unifTestF", 1);
		Variable x = sm.createVariable("X");
		Term fx = sm.createFunctionTerm(f, Arrays.<Term>asList(x));

		// X against f(X) must fail, because the variable occurs in the term. X against f(Z)
		// unifies.
		assertTrue(Unification.unifyPairOfTerms(x, fx).isBottom());
		assertFalse(Unification.unifyPairOfTerms(x, sm.createFunctionTerm(f, Arrays.<Term>asList(sm.createVariable("Z")))).isBottom());
	}

	@Test
	public void functionTermOnTheLeftBindsAVariableOnTheRight() {
		Function f = sm.createFunction("unifTestF", 1);
		Variable x = sm.createVariable("X");
		Term fz = sm.createFunctionTerm(f, Arrays.<Term>asList(sm.createVariable("Z")));

		// The function term is the left argument here, and the variable on the right must still be
		// bound, to f(Z).
		TermSubstitutionSet sigma = Unification.unifyPairOfTerms(fz, x);

		assertFalse(sigma.isBottom());
		assertEquals(fz, sigma.applyTo(x));
	}
}
