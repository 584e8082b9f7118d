/*
 * Tests HTMLFormatter on mapping bodies, OWL axiom text and consistency-check axioms. It checks
 * that SQL keywords are bold, that < and > are escaped, and that a Windows line ending gives a
 * single break. It also checks that a functional attribute shows as FunctionalDataProperty, that
 * an inverse functional property is bold from its first word, and that a denial constraint over a
 * union puts a break between its queries.
 */
package it.uniroma1.dis.mastro.api.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;

import org.junit.Test;

import Utility.DCs2QuontoFromString;

public class HTMLFormatterTest {

	@Test
	public void aComparisonInAMappingBodyIsShownAsText() {
		// < becomes &lt; and <> becomes &lt;&gt;; only SELECT, FROM and WHERE are bold, while AND
		// stays plain.
		assertEquals("<b>SELECT</b> id <b>FROM</b> person <b>WHERE</b> age &lt; 30 AND role &lt;&gt; 'x'",
				HTMLFormatter.formatMappingBody("SELECT id FROM person WHERE age < 30 AND role <> 'x'"));
	}

	@Test
	public void aWindowsLineEndingIsOneBreak() {
		// The \r\n pair must give one <br/>, not one for each character.
		assertEquals("<b>SELECT</b> id<br/><b>FROM</b> person",
				HTMLFormatter.formatMappingBody("SELECT id\r\nFROM person"));
	}

	@Test
	public void aFunctionalAttributeIsAFunctionalDataProperty() {
		DomainFactory df = DomainFactory.getFactory();
		String axiom = HTMLFormatter.formatConsistencyCheckAxiom(df.getFunctionalityAssertion(df.getConceptAttribute("name")));
		assertTrue(axiom, axiom.startsWith("<b>FunctionalDataProperty</b> ("));
	}

	@Test
	public void anInverseFunctionalPropertyIsBoldAsAWhole() {
		String axiom = HTMLFormatter.formatOWLAxiom("InverseFunctionalObjectProperty(:teaches)");
		assertTrue(axiom, axiom.startsWith("<b>Inverse"));
	}

	@Test
	public void theQueriesOfADenialUnionAreSeparated() throws Exception {
		// The TBox comes from a helper of OWL2QuontoTBoxTest and declares both classes, so the
		// constraint's names can be resolved.
		DenialConstraint dc = DCs2QuontoFromString.getDenialConstraintFromString(
				"deny(ASK { ?x rdf:type \"Student\" } UNION { ?x rdf:type \"Professor\" })", DomainFactory.getFactory(),
				owl2quonto.OWL2QuontoTBoxTest.translate("Declaration(OWLClass(Student)) Declaration(OWLClass(Professor))\n"));
		String axiom = HTMLFormatter.formatConsistencyCheckAxiom(dc);
		// matches needs the whole string to fit, and the pattern requires the Student part to end
		// with "</b>)" and a <br/> before Professor.
		assertTrue(axiom, axiom.matches(".*Student.*</b>\\)<br/>.*Professor.*"));
	}
}
