package it.uniroma1.dis.mastro.api.approximation;

import it.uniroma1.dis.mastro.api.owl2dllite.AxiomAlphabet;
import it.uniroma1.dis.mastro.api.owl2dllite.Utility;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;

/**
 * Builds every ground assertion over the alphabet and keeps the ones the reasoner entails. The
 * result can only contain alphabet symbols.
 */
public class ExtensionalAxiomsApproximator
{
	/**
	 * Approximates the Class Assertion axioms entailed by the given reasoner
	 * with the given Alphabet
	 * 
	 * @param ab
	 * @param hermit
	 * @param factory
	 * @return OWLAxiom instances
	 */
	public static Set<OWLAxiom> entailedClassPartecipations(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();

		Set<OWLClass> classes = ab.getClasses();
		Set<OWLNamedIndividual> individuals = ab.getIndividuals();

		OWLClassAssertionAxiom ass;
		// One entailment check per class–individual pair. For example, 10 classes and 50
		// individuals make 500 checks. An empty set of classes or individuals gives an empty
		// result.
		for (OWLClass C : classes) {
			for (OWLNamedIndividual I : individuals) {
				ass = factory.getOWLClassAssertionAxiom(C, I);
				if (hermit.isEntailed(ass)) {
					result.add(ass);
				}
			}

		}
		return result;

	}

	/**
	 * Approximates the Object Property Assertion axioms entailed by the given
	 * reasoner with the given Alphabet
	 * 
	 * @param ab
	 * @param hermit
	 * @param factory
	 * @return OWLAxiom instances
	 */
	public static Set<OWLAxiom> entailedRolePartecipations(AxiomAlphabet ab, org.semanticweb.HermiT.Reasoner hermit,
			OWLDataFactory factory)
	{
		Set<OWLAxiom> result = new HashSet<OWLAxiom>();
		Set<OWLObjectProperty> properties = ab.getObjectProperties();
		Set<OWLNamedIndividual> individuals = ab.getIndividuals();
		Utility.addInverses(properties, factory);
		for (OWLObjectProperty P : properties) {
			for (OWLNamedIndividual d : individuals) {
				// Tries every ordered pair, including d equal to r. For example, 5 properties and
				// 20 individuals make 2000 checks.
				for (OWLNamedIndividual r : individuals) {
					OWLObjectPropertyAssertionAxiom ass = factory.getOWLObjectPropertyAssertionAxiom(P, d, r);
					System.out.println(ass);
					if (hermit.isEntailed(ass)) {
						result.add(ass);
					}
				}
			}
		}
		return result;
	}
}
