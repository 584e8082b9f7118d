package it.uniroma1.dis.mastro.protege;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.mastro.protege.filters.OntologyPredicateMappingNameFilter;

import org.junit.Test;

import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.SymbolManager;
import com.quavidor.unfold.tools.Parser;

/**
 * The plug-in's list, search and text field helpers, on plain input.
 */
public class GuiUtilsTest {

	private final SymbolManager sm = SymbolManager.getSymbolManager("GuiUtilsTest");
	private final Parser parser = new Parser(sm);

	@Test
	public void searchStartingWithIMatchesInvalidMappingsByNameOnly() {
		MappingAssertion m = sm.createMappingAssertion("m1", parser.parseOntologyAtom("Person(x)"),
				parser.parseMappingAssertionBody("w(x)"));
		m.setIsValid(false);
		assertFalse(new OntologyPredicateMappingNameFilter("Item").accept(m));
		assertTrue(new OntologyPredicateMappingNameFilter("i").accept(m));
	}
}
