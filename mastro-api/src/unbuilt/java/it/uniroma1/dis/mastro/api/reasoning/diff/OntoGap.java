/*
 * Computes the axiom-level difference between a target and a test OWL ontology. Added axioms are
 * those in test but not in target, and deleted axioms are those in target but not in test. The
 * entity overloads narrow either set to axioms whose signature holds a class, object property or
 * data property with the same IRI fragment as the given one. The has…Changed methods build such an
 * entity from a bare name placed after the target IRI and '#'. Nothing is cached, so each query
 * recomputes the full set differences from the two ontologies held since construction.
 */
package it.uniroma1.dis.mastro.api.reasoning.diff;

import it.uniroma1.dis.mastro.api.exceptions.MastroReasonerException;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;

public class OntoGap {

	/**
	 * Baseline ontology; the test ontology is measured against it.
	 */
	private OWLOntology target;
	private OWLOntology test;

	/**
	 * Read once in the constructor; targetIRI later serves as the naming prefix.
	 */
	private IRI targetIRI;
	private IRI testIRI;

	public OntoGap(OWLOntology target, OWLOntology test)
			throws MastroReasonerException {
		// Null ontologies fail with an unchecked exception before any IRI is read.
		if (target == null)
			throw new RuntimeException();
		if (test == null)
			throw new RuntimeException();

		this.target = target;
		this.test = test;

		targetIRI = this.target.getOntologyID().getOntologyIRI();
		testIRI = this.test.getOntologyID().getOntologyIRI();

		// Only the schemes are compared, so two http IRIs with different hosts or paths are
		// accepted.
		if (!testIRI.getScheme().equals(targetIRI.getScheme()))
			throw new MastroReasonerException(
					"Compared ontologies have different IRI schemes");
	}

	/**
	 * Set difference test minus target, which relies on OWLAxiom equality for contains; for target
	 * {A⊑B} and test {A⊑B, B⊑C} the result is {B⊑C}.
	 */
	public Set<OWLAxiom> getAddedAxioms() {
		Set<OWLAxiom> targetAxioms = target.getAxioms();
		Set<OWLAxiom> testAxioms = test.getAxioms();

		Set<OWLAxiom> addedAxioms = new HashSet<OWLAxiom>();

		for (OWLAxiom axiom : testAxioms) {
			if (!targetAxioms.contains(axiom)) {
				addedAxioms.add(axiom);
			}
		}
		return addedAxioms;
	}

	/**
	 * Mirror of the added case, target minus test; for the example above the result is empty.
	 */
	public Set<OWLAxiom> getDeletedAxioms() {
		Set<OWLAxiom> targetAxioms = target.getAxioms();
		Set<OWLAxiom> testAxioms = test.getAxioms();

		Set<OWLAxiom> addedAxioms = new HashSet<OWLAxiom>();

		for (OWLAxiom axiom : targetAxioms) {
			if (!testAxioms.contains(axiom)) {
				addedAxioms.add(axiom);
			}
		}
		return addedAxioms;
	}

	/**
	 * Matches on the IRI fragment alone, so a class named Person in any namespace counts. An axiom
	 * that mentions several matching classes is kept once because the result is a set.
	 */
	public Set<OWLAxiom> getAddedAxioms(OWLClass cl) {
		Set<OWLAxiom> added = getAddedAxioms();
		Set<OWLAxiom> addedAxiomsByClass = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLClass> classesMentioned = axiom.getClassesInSignature();
			for (OWLClass aClass : classesMentioned) {
				if (aClass.getIRI().getFragment()
						.equals(cl.getIRI().getFragment())) {
					addedAxiomsByClass.add(axiom);
				}
			}
		}
		return addedAxiomsByClass;

	}

	/**
	 * Same fragment filter as the added-class overload, applied to the deleted axioms.
	 */
	public Set<OWLAxiom> getDeletedAxioms(OWLClass cl) {
		Set<OWLAxiom> added = getDeletedAxioms();
		Set<OWLAxiom> deletedAxiomsByClass = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLClass> classesMentioned = axiom.getClassesInSignature();
			for (OWLClass aClass : classesMentioned) {
				if (aClass.getIRI().getFragment()
						.equals(cl.getIRI().getFragment())) {
					deletedAxiomsByClass.add(axiom);
				}
			}

		}
		return deletedAxiomsByClass;
	}

	/**
	 * Same fragment filter, applied to the object properties in each added axiom's signature.
	 */
	public Set<OWLAxiom> getAddedAxioms(OWLObjectProperty oprop) {
		Set<OWLAxiom> added = getAddedAxioms();
		Set<OWLAxiom> addedAxiomsByObjectProperty = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLObjectProperty> propertyMentioned = axiom
					.getObjectPropertiesInSignature();
			for (OWLObjectProperty aProperty : propertyMentioned) {
				if (aProperty.getIRI().getFragment()
						.equals(oprop.getIRI().getFragment())) {
					addedAxiomsByObjectProperty.add(axiom);
				}
			}

		}
		return addedAxiomsByObjectProperty;
	}

	public Set<OWLAxiom> getDeletedAxioms(OWLObjectProperty oprop) {
		Set<OWLAxiom> added = getDeletedAxioms();
		Set<OWLAxiom> deletedAxiomsByObjectProperty = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLObjectProperty> propertyMentioned = axiom
					.getObjectPropertiesInSignature();
			for (OWLObjectProperty aProperty : propertyMentioned) {
				if (aProperty.getIRI().getFragment()
						.equals(oprop.getIRI().getFragment())) {
					deletedAxiomsByObjectProperty.add(axiom);
				}
			}

		}
		return deletedAxiomsByObjectProperty;
	}

	/**
	 * Same fragment filter, applied to the data properties in each added axiom's signature.
	 */
	public Set<OWLAxiom> getAddedAxioms(OWLDataProperty dprop) {
		Set<OWLAxiom> added = getAddedAxioms();
		Set<OWLAxiom> addedAxiomsByDataProperty = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLDataProperty> dataPropertiesMentioned = axiom
					.getDataPropertiesInSignature();
			for (OWLDataProperty aProperty : dataPropertiesMentioned) {
				if (aProperty.getIRI().getFragment()
						.equals(dprop.getIRI().getFragment())) {
					addedAxiomsByDataProperty.add(axiom);
				}
			}

		}
		return addedAxiomsByDataProperty;
	}

	public Set<OWLAxiom> getDeletedAxioms(OWLDataProperty dprop) {
		Set<OWLAxiom> added = getDeletedAxioms();
		Set<OWLAxiom> deletedAxiomsByDataProperty = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLDataProperty> dataPropertiesMentioned = axiom
					.getDataPropertiesInSignature();
			for (OWLDataProperty aProperty : dataPropertiesMentioned) {
				if (aProperty.getIRI().getFragment()
						.equals(dprop.getIRI().getFragment())) {
					deletedAxiomsByDataProperty.add(axiom);
				}
			}

		}
		return deletedAxiomsByDataProperty;
	}

	/**
	 * The full target IRI string with no trailing '#', which the has…Changed methods append.
	 */
	public String getPrefix() {
		return targetIRI.toString();
	}

	/**
	 * Both differences are computed in full even when the first one is already non-empty.
	 */
	public boolean areDifferent() {
		if (getDeletedAxioms().size() == 0 && getAddedAxioms().size() == 0)
			return false;
		else
			return true;
	}

	public boolean hasConceptChanged(String concept) {
		OWLDataFactory df = OWLManager.getOWLDataFactory();

		OWLClass cl = df.getOWLClass(IRI.create(this.getPrefix() + "#"
				+ concept));
		if (getDeletedAxioms(cl).size() == 0 && getAddedAxioms(cl).size() == 0)
			return false;
		else
			return true;
	}

	public boolean hasRoleChanged(String role) {
		OWLDataFactory df = OWLManager.getOWLDataFactory();

		// Builds the role as an object property and reports a change if any added or deleted axiom
		// mentions a property with that fragment.
		OWLObjectProperty cl = df.getOWLObjectProperty(IRI.create(this
				.getPrefix() + "#" + role));
		if (getDeletedAxioms(cl).size() == 0 && getAddedAxioms(cl).size() == 0)
			return false;
		else
			return true;
	}

	public boolean hasAttributeChanged(String attribute) {
		OWLDataFactory df = OWLManager.getOWLDataFactory();

		// Same check for an attribute, built as a data property.
		OWLDataProperty cl = df.getOWLDataProperty(IRI.create(this.getPrefix()
				+ "#" + attribute));
		if (getDeletedAxioms(cl).size() == 0 && getAddedAxioms(cl).size() == 0)
			return false;
		else
			return true;
	}

}
