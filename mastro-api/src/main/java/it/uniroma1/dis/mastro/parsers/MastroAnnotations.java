/*
 * Creates, once when the class loads, a fixed set of OWL annotation properties that share one base
 * IRI, so other code can create or compare annotations against the same property objects.
 */
package it.uniroma1.dis.mastro.parsers;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class MastroAnnotations {

	/**
	 * Each property IRI below is this base followed by "#" and a fragment, e.g. the
	 * denial-constraint property ends in "#denialConstraint".
	 */
	public final static String MASTRO_BASE_IRI = "http://www.obdasystems.com/mastrostudio";
	
	public final static OWLAnnotationProperty 
		DENIAL_CONSTRAINT_ANNOTATION_PROPERTY,
		CLASS_DESCRIPTION_ANNOTATION_PROPERTY,
		OBJECT_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY,
		DATA_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY,
		CLOSED_ONTOLOGY_ANNOTATION_PROPERTY,
		INDIVIDUAL_DESCRIPTION_ANNOTATION_PROPERTY,
		ONTOLOGY_DESCRIPTION_ANNOTATION_PROPERTY;
	
	static {
		// A manager is created here only to reach its data factory, and it is not kept after the
		// block runs.
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		DENIAL_CONSTRAINT_ANNOTATION_PROPERTY = manager.getOWLDataFactory().getOWLAnnotationProperty(IRI.create(MastroAnnotations.MASTRO_BASE_IRI+"#denialConstraint"));
		CLASS_DESCRIPTION_ANNOTATION_PROPERTY = manager.getOWLDataFactory().getOWLAnnotationProperty(IRI.create(MastroAnnotations.MASTRO_BASE_IRI+"#classDescription"));
		OBJECT_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY = manager.getOWLDataFactory().getOWLAnnotationProperty(IRI.create(MastroAnnotations.MASTRO_BASE_IRI+"#objectPropertyDescription"));
		DATA_PROPERTY_DESCRIPTION_ANNOTATION_PROPERTY = manager.getOWLDataFactory().getOWLAnnotationProperty(IRI.create(MastroAnnotations.MASTRO_BASE_IRI+"#dataPropertyDescription"));
		// The IRI fragment here is "ontologyClosureComputed", not a name built from the constant's
		// name.
		CLOSED_ONTOLOGY_ANNOTATION_PROPERTY = manager.getOWLDataFactory().getOWLAnnotationProperty(IRI.create(MastroAnnotations.MASTRO_BASE_IRI+"#ontologyClosureComputed"));
		INDIVIDUAL_DESCRIPTION_ANNOTATION_PROPERTY = manager.getOWLDataFactory().getOWLAnnotationProperty(IRI.create(MastroAnnotations.MASTRO_BASE_IRI+"#individualDescription"));
		ONTOLOGY_DESCRIPTION_ANNOTATION_PROPERTY = manager.getOWLDataFactory().getOWLAnnotationProperty(IRI.create(MastroAnnotations.MASTRO_BASE_IRI+"#ontologyDescription"));
	}
	
}
