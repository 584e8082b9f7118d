/*
 * Builds small DL-Lite TBoxes by hand through the domain factory. Each is translated to an OWL API
 * ontology under a fixed IRI, and the axioms of one type in the result are counted. The alphabet
 * is filled with each name before the TBox is created from it.
 */
package it.uniroma1.dis.mastro.serializers;

import static org.junit.Assert.assertEquals;

import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;

import org.junit.Test;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLOntology;

public class DLLiteToOWLTranslatorTest {

	@Test
	public void negatedQualifiedAttributeDomainOnTheRightBecomesDisjointClasses() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("A", OntologyAlphabet.CONCEPT);
		alphabet.add("U", OntologyAlphabet.CONCEPT_ATTRIBUTE);
		ITBox tbox = df.getNewTBox(alphabet);
		AtomicConcept a = df.getAtomicConcept("A");
		// U's domain, qualified by the value set xsd:string, is the concept negated on the
		// right-hand side.
		QualifiedConceptAttributeDomain stringU = df.getNewQualifiedConceptAttributeDomain(df.getConceptAttribute("U"), df.getAtomicValueSet("xsd:string"));
		// A ISA NOT dom(U):xsd:string
		tbox.addAssertion(df.getInclusionAssertion(a, df.getNegatedBasicConcept(stringU)));

		OWLOntology ontology = new DLLiteToOWLTranslator(tbox).translator(IRI.create("http://example.org/t"));

		// Exactly one DisjointClasses axiom must come out, relating A to the qualified domain.
		assertEquals(1, ontology.getAxiomCount(AxiomType.DISJOINT_CLASSES));
	}

	@Test
	public void inverseRoleIncludedInTheNegationOfItselfIsEmpty() throws Exception {
		DomainFactory df = DomainFactory.getFactory();
		OntologyAlphabet alphabet = df.getOntologyAlphabet();
		alphabet.add("P", OntologyAlphabet.ROLE);
		ITBox tbox = df.getNewTBox(alphabet);
		// P- ISA NOT P-
		tbox.addAssertion(df.getInclusionAssertion(df.getAtomicRole("P", true), df.getNegatedBasicRole(df.getAtomicRole("P", true))));

		OWLOntology ontology = new DLLiteToOWLTranslator(tbox).translator(IRI.create("http://example.org/t"));

		// With the same inverse role on both sides, no property disjointness is produced. The
		// role's emptiness is expressed instead by exactly two sub-property axioms.
		assertEquals(0, ontology.getAxiomCount(AxiomType.DISJOINT_OBJECT_PROPERTIES));
		assertEquals(2, ontology.getAxiomCount(AxiomType.SUB_OBJECT_PROPERTY));
	}
}
