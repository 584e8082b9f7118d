/*
 * Tests turning KeyFor strings into identification constraints over a TBox with the class Person,
 * the object property hasFather and the data properties name and lastname. The term before the
 * closing parenthesis that has no comma in front of it is the identified class. The
 * comma-separated terms before it become paths, checked in the order they are written. The last
 * test expects an IdCParserException when the class is left out.
 */
package Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.mastro.parsers.exceptions.IdCParserException;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdConstraint;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.Path;

import java.util.Iterator;

import org.junit.Test;

/**
 * Identification constraints read by idcparser.IdCParser and translated against a TBox, as
 * IdCs2QuontoFromString does for TestIdC.
 */
public class IdCs2QuontoFromStringTest {

	/**
	 * Declares every name the KeyFor strings use, and builds a new TBox on each call.
	 */
	static ITBox tbox() throws Exception {
		return owl2quonto.OWL2QuontoTBoxTest.translate("Declaration(OWLClass(Person)) Declaration(ObjectProperty(hasFather))\n"
				+ "Declaration(DataProperty(name)) Declaration(DataProperty(lastname))\n");
	}

	@Test
	public void keyForBecomesIdConstraint() throws Exception {
		IDomainFactory df = DomainFactory.getFactory();
		IIdConstraint idc = IdCs2QuontoFromString.getIdConstraintFromString("KeyFor(name, lastname, hasFather Person)", df, tbox());

		// Person, which follows hasFather without a comma, is the concept being identified.
		assertEquals(df.getAtomicConcept("Person"), idc.getIdConcept());
		Iterator<Path> paths = idc.getPathsCollection().iterator();
		// Data properties are looked up as concept attributes and the object property as an atomic
		// role, one path each.
		assertTrue(paths.next().hasMentionFor(df.getConceptAttribute("name")));
		assertTrue(paths.next().hasMentionFor(df.getConceptAttribute("lastname")));
		assertTrue(paths.next().hasMentionFor(df.getAtomicRole("hasFather")));
		// Three comma-separated terms must yield exactly three paths.
		assertTrue(!paths.hasNext());
	}

	@Test
	public void aPathSetIsMentionedPastTheNotEqualAtom() throws Exception {
		IDomainFactory df = DomainFactory.getFactory();
		IIdConstraint idc = IdCs2QuontoFromString.getIdConstraintFromString("KeyFor(name, lastname, hasFather Person)", df, tbox());
		// the check query is Person(a), Person(b), a != b, then the path atoms
		idc.getConsistencyCheckUcq();
		// The attribute must still be found after the check query is built, even though that query
		// begins with two Person atoms and an inequality before any path atom.
		assertTrue(idc.hasMentionFor(df.getConceptAttribute("name")));
	}

	@Test
	public void malformedKeyForIsReported() throws Exception {
		try {
			IdCs2QuontoFromString.getIdConstraintFromString("KeyFor(name, lastname)", DomainFactory.getFactory(), tbox());
			fail("a KeyFor without its class must not parse");
		} catch (IdCParserException e) {
			// The message must contain the closing parenthesis in quotes, the point where the
			// input ended without a class.
			assertTrue(e.getMessage(), e.getMessage().contains("\")\""));
		}
	}
}
