/*
 * Checks the SQL WHERE text that BuiltinPredicateManager.getWhereSQLCondition produces for
 * built-in atoms. Each atom is built from a Predicate named after the built-in, with an arity
 * equal to its number of terms. The expected strings keep their exact spacing.
 */
package com.quavidor.unfold.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * WHERE conditions of built-in atoms.
 */
public class BuiltinPredicateManagerTest {

	private static final SymbolManager sm = SymbolManager.getSymbolManager("BuiltinPredicateManagerTest");
	private static final Term X = sm.createVariable("X");
	private static final Term Y = sm.createVariable("Y");

	private static Term constant(String value) {
		// A constant is a zero-argument function term typed xsd:string. Its value appears unquoted
		// in the expected SQL.
		return sm.createFunctionTerm(sm.createConstantFunction(value), Collections.<Term>emptyList(), "xsd:string");
	}

	private static String where(String name, Term... terms) {
		return BuiltinPredicateManager.getWhereSQLCondition(sm.createAtom(new Predicate(name, name, terms.length), Arrays.asList(terms), Atom.BUILTIN_PREDICATE_ATOM));
	}

	@Test
	public void likeBetweenAndFunctionAtomsGiveTheirConditions() {
		assertEquals("X like Y", where("LIKE", X, Y));
		assertEquals("X not like Y", where("NOT_LIKE", X, Y));
		assertEquals(" X between 1 and 5 ", where("BETWEEN", X, constant("1"), constant("5")));
		// OP_FUNC takes the left term, then the operator, the function name and the function's
		// arguments: X, =, lower, Y, 2 gives X = lower(Y, 2).
		assertEquals("X = lower(Y, 2)", where("OP_FUNC", X, constant("="), constant("lower"), Y, constant("2")));
	}

	@Test
	public void setAtomsTestTheirFirstTermAgainstTheOthers() {
		// The first term is tested against all the other terms, which are listed inside the
		// parentheses.
		assertEquals("X in ( 1, 2) ", where("IN", X, constant("1"), constant("2")));
		assertEquals("X not in ( 1, 2) ", where("NOT_IN", X, constant("1"), constant("2")));
	}
}
