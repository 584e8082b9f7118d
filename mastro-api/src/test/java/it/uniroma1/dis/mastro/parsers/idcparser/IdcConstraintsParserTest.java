/*
 * Tests the identification-constraint parser. Text is wrapped in a UTF-8 data stream, parseIDC is
 * called first, and only then are the parsed KeyFor axioms read back. They are checked through
 * their toString forms and path types. A second test prints a two-path composition directly. A
 * third checks that IdcCreator reports a KeyFor without a class expression as an
 * IdCParserNewException carrying the position.
 */
package it.uniroma1.dis.mastro.parsers.idcparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.uniroma1.dis.mastro.parsers.idcparser.exceptions.IdCParserNewException;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.CompositionClass;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcAxiom;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.IdcCreator;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.InverseObjectPropertyOf;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.impl.ObjectPropertyURI;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;

import org.junit.Test;

/**
 * Reads constraints the way IdcCreator and TestParser do: parseIDC, then the parsed axioms.
 */
public class IdcConstraintsParserTest {

	private static IdcConstraintsParser parser(String text) throws Exception {
		return new IdcConstraintsParser(new DataInputStream(new ByteArrayInputStream(text.getBytes("UTF-8"))));
	}

	@Test
	public void readsEveryKeyForAxiomOfTheFile() throws Exception {
		// The input mixes a line comment, a block comment before a KeyFor, comma- and
		// space-separated paths, an inverse inside a composition and a typed data range, and three
		// axioms must come out.
		IdcConstraintsParser p = parser("// identification constraints\n"
				+ "KeyFor(:worksFor :Employee)\n"
				+ "KeyFor(ex:name, CompositionOf(ObjectInverseOf(ex:head) DataProperty(ex:code)) ObjectSomeValuesFrom(ex:leads owl:Thing))\n"
				+ "/* typed */ KeyFor(TestRole(DataPropertyRange(ex:age XSD:integer)) DataMinCardinality(1 ex:age))");
		p.parseIDC();
		List<IdcAxiom> axioms = p.getIdentificationCostraints();
		assertEquals(3, axioms.size());
		// The empty prefix of :worksFor prints as localHost:. In the later forms, the DataProperty
		// wrapper is dropped and XSD: prints as xsd:.
		assertEquals("KeyFor(localHost:worksFor localHost:Employee)", axioms.get(0).toString());
		assertTrue(axioms.get(0).getFirstIPath() instanceof ObjectPropertyURI);
		assertEquals("KeyFor(ex:name, CompositionOf(ObjectInverseOf(ex:head) ex:code) ObjectSomeValuesFrom(ex:leads owl:Thing ))",
				axioms.get(1).toString());
		CompositionClass c = (CompositionClass) axioms.get(1).getSetPath().get(0);
		assertTrue(c.getFirstPath() instanceof InverseObjectPropertyOf);
		assertEquals("KeyFor(TestRole(DataPropertyRange(ex:age xsd:integer)) DataMinCardinality(1 ex:age))", axioms.get(2).toString());
	}

	@Test
	public void twoPathCompositionPrintsWithoutFurtherPaths() {
		// Anonymous paths that print as a single letter make the expected string depend only on
		// how CompositionClass prints.
		idcparser.utility.IPath a = new idcparser.utility.IPath() { public String toString() { return "a"; } };
		idcparser.utility.IPath b = new idcparser.utility.IPath() { public String toString() { return "b"; } };
		assertEquals("CompositionOf(a, b)", new idcparser.utility.impl.CompositionClass(a, b).toString());
	}

	@Test
	public void constraintWithoutClassExpressionIsRejected() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		try {
			IdcCreator.getIdConstraintFromString("KeyFor(:p)", df, df.getNewTBox());
			fail("KeyFor needs a class expression after its paths");
		} catch (IdCParserNewException e) {
			// Column 10 is the closing parenthesis right after :p, where the grammar wants a class
			// expression.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Encountered \" \")\" \") \"\" at line 1, column 10."));
		}
	}
}
