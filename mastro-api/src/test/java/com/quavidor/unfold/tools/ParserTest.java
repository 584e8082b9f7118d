/*
 * Checks that Parser.parseViewAtom splits a view atom's arguments only on commas outside single
 * quotes.
 */
package com.quavidor.unfold.tools;

import static org.junit.Assert.assertEquals;

import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.SymbolManager;

import org.junit.Test;

/**
 * Parsing of the unfolding model's rule strings.
 */
public class ParserTest {

	private final Parser parser = new Parser(SymbolManager.getSymbolManager("ParserTest"));

	@Test
	public void viewAtomKeepsCommasInsideQuotedLiterals() {
		// 'a,b' holds a comma yet is one term, so X, 'a,b' and 'c' make three terms.
		Atom atom = parser.parseViewAtom("parserTestV(X,'a,b','c')");

		assertEquals(3, atom.getTerms().size());
	}
}
