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
import org.semanticweb.owlapi.model.OWLOntologyID;

/**
 * 
 *         The class includes the set of methods that make it possible to
 *         compare two ontologies
 */
public class OntoGap {

	private OWLOntology target;
	private OWLOntology test;
	private IRI targetIRI;
	private IRI testIRI;

	/**
	 * Default constructor
	 * 
	 * @param target: original ontology in the pair
	 * @param test: modified ontology in the pair
	 * @throws MastroReasonerException 
	 */
	public OntoGap(OWLOntology target, OWLOntology test) throws MastroReasonerException {
		// Both ontologies must be non-null, have an ontology ID, and share the same ontology IRI.
		if (target == null)
			throw new RuntimeException("Target ontology is null");
		if (test == null)
			throw new RuntimeException("Test ontology is null");
		this.target = target;
		this.test = test;
		OWLOntologyID targetID = this.target.getOntologyID();
		OWLOntologyID testID = this.test.getOntologyID();
		if (targetID==null)
			throw new MastroReasonerException("Null target ontology ID: cannot be compared");
		// get() fails when the ID carries no IRI, so an anonymous ontology is rejected here.
		targetIRI = targetID.getOntologyIRI().get();
		if (testID==null)
			throw new MastroReasonerException("Null test ontology ID: cannot be compared");
		testIRI = testID.getOntologyIRI().get();
		
		
		System.out.println(targetIRI);
		System.out.println(testIRI);
		
		System.out.println(testIRI.equals(targetIRI));
		System.out.println(targetIRI.getScheme());
		System.out.println(testIRI.getScheme());
		System.out.println(targetIRI.getFragment());
		System.out.println(testIRI.getFragment());
		System.out.println(targetIRI.isAbsolute());
		System.out.println(testIRI.isAbsolute());
		
		if (targetIRI==null)
			throw new MastroReasonerException("Null IRI in target ontology ("+targetID+")");
		if (testIRI==null)
			throw new MastroReasonerException("Null IRI in test ontology ("+testID+")");
		// This IRI is also the prefix used to build entity IRIs in the has*Changed methods.
		if (!targetIRI.equals(testIRI))
			throw new MastroReasonerException("Compared ontologies have different IRIs and cannot be compared");
	}

	/**
	 * Compute added axioms
	 * 
	 * @return set of axioms including the axioms added to the original ontology to obtain the test one
	 */
	public Set<OWLAxiom> getAddedAxioms() {
		// This is the set difference test minus target. For example, target {A,B} and test {B,C}
		// give added {C}. Each call recomputes it from both full axiom sets.
		Set<OWLAxiom> targetAxioms = target.getAxioms();
		Set<OWLAxiom> testAxioms = test.getAxioms();
		Set<OWLAxiom> addedAxioms = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : testAxioms) {
			if (!targetAxioms.contains(axiom))
				addedAxioms.add(axiom);
		}
		return addedAxioms;
	}
	

	/**
	 * Compute deleted axioms
	 * 
	 * @return set of axioms including the axioms removed from the original ontology to obtain the test one
	 */
	public Set<OWLAxiom> getDeletedAxioms() {
		// This is the set difference target minus test. For example, target {A,B} and test {B,C}
		// give deleted {A}.
		Set<OWLAxiom> targetAxioms = target.getAxioms();
		Set<OWLAxiom> testAxioms = test.getAxioms();
		Set<OWLAxiom> addedAxioms = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : targetAxioms) {
			if (!testAxioms.contains(axiom))
				addedAxioms.add(axiom);
		}
		return addedAxioms;
	}
	
	
	/**
	 * Compute added axioms concerning (containing at least once) a given OWLClass
	 * 
	 * @param cl: target OWLClass
	 * @return subset of axioms added (D_+), resulting in the D_+(cl) subset
	 */
	public Set<OWLAxiom> getAddedAxioms(OWLClass cl) {
		// Classes are matched by IRI fragment only, so a class with the same local name in any
		// namespace counts. The full added set is rebuilt on every call.
		Set<OWLAxiom> added = getAddedAxioms();
		Set<OWLAxiom> addedAxiomsByClass = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLClass> classesMentioned = axiom.getClassesInSignature();
			for (OWLClass aClass : classesMentioned) {
				if (aClass.getIRI().getFragment().equals(cl.getIRI().getFragment()))
					addedAxiomsByClass.add(axiom);
			}
		}
		return addedAxiomsByClass;
	}
	

	/**
	 * Compute deleted axioms concerning (containing at least once) a given OWLClass
	 * 
	 * @param cl: target OWLClass
	 * @return subset of axioms deleted (D_-), resulting in the D_-(cl) subset
	 */
	public Set<OWLAxiom> getDeletedAxioms(OWLClass cl) {
		Set<OWLAxiom> added = getDeletedAxioms();
		Set<OWLAxiom> deletedAxiomsByClass = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLClass> classesMentioned = axiom.getClassesInSignature();
			for (OWLClass aClass : classesMentioned) {
				if (aClass.getIRI().getFragment().equals(cl.getIRI().getFragment()))
					deletedAxiomsByClass.add(axiom);
			}
		}
		return deletedAxiomsByClass;
	}
	

	/**
	 * Compute added axioms concerning (containing at least once) a given OWLObjectProperty
	 * 
	 * @param oprop: target OWLObjectProperty
	 * @return subset of axioms added (D_+), resulting in the D_+(oprop) subset
	 */
	public Set<OWLAxiom> getAddedAxioms(OWLObjectProperty oprop) {
		// Object properties are matched by IRI fragment only, as with classes.
		Set<OWLAxiom> added = getAddedAxioms();
		Set<OWLAxiom> addedAxiomsByObjectProperty = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLObjectProperty> propertyMentioned = axiom.getObjectPropertiesInSignature();
			for (OWLObjectProperty aProperty : propertyMentioned) {
				if (aProperty.getIRI().getFragment().equals(oprop.getIRI().getFragment()))
					addedAxiomsByObjectProperty.add(axiom);
			}
		}
		return addedAxiomsByObjectProperty;
	}

	/**
	 * Compute deleted axioms concerning (containing at least once) a given OWLObjectProperty
	 * 
	 * @param oprop: target OWLObjectProperty
	 * @return subset of axioms deleted (D_-), resulting in the D_-(oprop) subset
	 */	
	public Set<OWLAxiom> getDeletedAxioms(OWLObjectProperty oprop) {
		Set<OWLAxiom> added = getDeletedAxioms();
		Set<OWLAxiom> deletedAxiomsByObjectProperty = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLObjectProperty> propertyMentioned = axiom.getObjectPropertiesInSignature();
			for (OWLObjectProperty aProperty : propertyMentioned) {
				if (aProperty.getIRI().getFragment().equals(oprop.getIRI().getFragment()))
					deletedAxiomsByObjectProperty.add(axiom);
			}
		}
		return deletedAxiomsByObjectProperty;
	}
	
	/**
	 * Compute added axioms concerning (containing at least once) a given OWLDataProperty
	 * 
	 * @param dprop: target OWLDataProperty
	 * @return subset of axioms added (D_+), resulting in the D_+(dprop) subset
	 */
	public Set<OWLAxiom> getAddedAxioms(OWLDataProperty dprop) {
		// Data properties are matched by IRI fragment only, as with classes.
		Set<OWLAxiom> added = getAddedAxioms();
		Set<OWLAxiom> addedAxiomsByDataProperty = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLDataProperty> dataPropertiesMentioned = axiom.getDataPropertiesInSignature();
			for (OWLDataProperty aProperty : dataPropertiesMentioned) {
				if (aProperty.getIRI().getFragment().equals(dprop.getIRI().getFragment()))
					addedAxiomsByDataProperty.add(axiom);
			}
		}
		return addedAxiomsByDataProperty;
	}
	
	/**
	 * Compute deleted axioms concerning (containing at least once) a given OWLDataProperty
	 * 
	 * @param dprop: target OWLDataProperty
	 * @return subset of axioms deleted (D_-), resulting in the D_-(dprop) subset
	 */
	public Set<OWLAxiom> getDeletedAxioms(OWLDataProperty dprop) {
		Set<OWLAxiom> added = getDeletedAxioms();
		Set<OWLAxiom> deletedAxiomsByDataProperty = new HashSet<OWLAxiom>();
		for (OWLAxiom axiom : added) {
			Set<OWLDataProperty> dataPropertiesMentioned = axiom.getDataPropertiesInSignature();
			for (OWLDataProperty aProperty : dataPropertiesMentioned) {
				if (aProperty.getIRI().getFragment().equals(dprop.getIRI().getFragment()))
					deletedAxiomsByDataProperty.add(axiom);
			}
		}
		return deletedAxiomsByDataProperty;
	}	
	
	public String getPrefix() {
		return targetIRI.toString();
	}
	
	/**
	 * This computes both full diffs. The ontologies count as different when either diff is
	 * non-empty.
	 */
	public boolean areDifferent() {
		if (getDeletedAxioms().size()==0 && getAddedAxioms().size()==0)
			return false;
		return true;
	}

	public boolean hasConceptChanged(String concept) {
		OWLDataFactory df = OWLManager.getOWLDataFactory(); 
		// The IRI is the ontology IRI plus "#" plus the name. For example, prefix P and "Person"
		// give P#Person, whose fragment "Person" is what the filters compare.
		OWLClass cl = df.getOWLClass(IRI.create(this.getPrefix() + "#" + concept));
		if (getDeletedAxioms(cl).size()==0 && getAddedAxioms(cl).size()==0)
			return false;
		return true;
	}

	public boolean hasRoleChanged(String role) {
		OWLDataFactory df = OWLManager.getOWLDataFactory(); 
		OWLObjectProperty cl = df.getOWLObjectProperty(IRI.create(this.getPrefix() + "#" + role));
		if (getDeletedAxioms(cl).size()==0 && getAddedAxioms(cl).size()==0)
			return false;
		return true;
	}

	public boolean hasAttributeChanged(String attribute) {
		OWLDataFactory df = OWLManager.getOWLDataFactory(); 
		OWLDataProperty cl = df.getOWLDataProperty(IRI.create(this.getPrefix() + "#" + attribute));
		if (getDeletedAxioms(cl).size()==0 && getAddedAxioms(cl).size()==0)
			return false;
		return true;
	}
	
}
