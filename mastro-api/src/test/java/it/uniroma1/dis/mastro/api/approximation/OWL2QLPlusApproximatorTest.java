/*
 * Builds a small ontology with the OWL API that holds one sub-property axiom and one axiom outside
 * the OWL 2 QL profile. It runs OWL2QLPlusApproximator.getApproximatedOntology and checks that the
 * sub-property axiom ends up in the translated list. The approximator fills the lists passed to
 * it.
 */
package it.uniroma1.dis.mastro.api.approximation;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

/**
 * Approximation of an ontology outside OWL 2 QL.
 */
public class OWL2QLPlusApproximatorTest {

	private static final String NS = "http://ontology.example/approxTest#";

	@Test
	public void aPlainSubPropertyAxiomCountsAsTranslated() throws Exception {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLDataFactory df = manager.getOWLDataFactory();
		OWLClass a = df.getOWLClass(IRI.create(NS + "A"));
		OWLClass b = df.getOWLClass(IRI.create(NS + "B"));
		OWLClass c = df.getOWLClass(IRI.create(NS + "C"));
		OWLObjectProperty p = df.getOWLObjectProperty(IRI.create(NS + "p"));
		OWLObjectProperty q = df.getOWLObjectProperty(IRI.create(NS + "q"));
		OWLAxiom subProperty = df.getOWLSubObjectPropertyOfAxiom(p, q);
		OWLOntology ontology = manager.createOntology(IRI.create("http://ontology.example/approxTest"));
		// p as a sub-property of q is a plain axiom that the test expects in the translated list.
		manager.addAxiom(ontology, subProperty);
		// a union as superclass takes the ontology out of the QL profile
		manager.addAxiom(ontology, df.getOWLSubClassOfAxiom(a, df.getOWLObjectUnionOf(b, c)));

		List<OWLAxiom> translated = new ArrayList<>();
		List<OWLAxiom> approximated = new ArrayList<>();
		// The three lists are filled by the call. The last one is not inspected.
		OWL2QLPlusApproximator.getApproximatedOntology(ontology, translated, approximated, new ArrayList<OWLAxiom>());

		// Both lists are printed on failure to show where the axiom went.
		assertTrue(translated + " / " + approximated, translated.contains(subProperty));
	}
}
