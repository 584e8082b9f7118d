/*
 * Captures the named classes, datatypes, object and data properties and individuals in one OWL
 * axiom's signature, leaving out the built-in top and bottom entities. It can register all of
 * these except the individuals in a DL-Lite OntologyAlphabet. Approximate builds one per axiom and
 * passes it to the approximators.
 */
package it.uniroma1.dis.mastro.api.owl2dllite;

import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.Set;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDatatype;
import org.semanticweb.owlapi.model.OWLLogicalAxiom;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;

public class AxiomAlphabet {
	private final Set<OWLClass> classes;
	private final Set<OWLDatatype> datatypes;
	private final Set<OWLObjectProperty> objectProperties;
	private final Set<OWLDataProperty> dataProperties;
	private final Set<OWLNamedIndividual> individuals;


	/**
	 * owl:Thing, owl:Nothing, the top and bottom object and data properties, and the top datatype
	 * are dropped so they never enter an alphabet as ordinary symbols; individuals are kept
	 * unfiltered.
	 */
	public AxiomAlphabet (OWLLogicalAxiom axiom, OWLDataFactory factory){
        classes=axiom.getClassesInSignature();
		datatypes=axiom.getDatatypesInSignature();
		objectProperties=axiom.getObjectPropertiesInSignature();
		dataProperties=axiom.getDataPropertiesInSignature();
        individuals = axiom.getIndividualsInSignature();
        classes.remove(factory.getOWLThing());
        classes.remove(factory.getOWLNothing());
        objectProperties.remove(factory.getOWLTopObjectProperty());
        objectProperties.remove(factory.getOWLBottomObjectProperty());
		dataProperties.remove(factory.getOWLTopDataProperty());
		dataProperties.remove(factory.getOWLBottomDataProperty());
		datatypes.remove(factory.getTopDatatype());
	}
	
	
	/**
	 * Every getter returns the set held in this object, so changes made through it change what
	 * addSymbolsToOntologyAlphabet registers.
	 */
	public Set<OWLNamedIndividual> getIndividuals() {
		return individuals;
	}


	 
	public Set<OWLClass> getClasses(){
		return classes;
	}
	
	public Set<OWLDatatype> getDatatypes(){
		return datatypes;
	}
	
	public Set<OWLObjectProperty> getObjectProperties(){
		return objectProperties;
	}
	
	public Set<OWLDataProperty> getDataProperties(){
		return dataProperties;
	}


	/**
	 * Registers each symbol under its IRI namespace and short form, tagged as CONCEPT, VALUE_SET,
	 * ROLE or CONCEPT_ATTRIBUTE by kind; individuals are not added. The first
	 * OntologyAlphabetException ends the call, and symbols added before it stay in AB.
	 */
	public void addSymbolsToOntologyAlphabet(OntologyAlphabet AB) throws OntologyAlphabetException {

		for(OWLClass c: classes){
			AB.add(c.getIRI().getNamespace(), c.getIRI().getShortForm(), OntologyAlphabet.CONCEPT);
		}
		for(OWLDatatype dt: datatypes){
			AB.add(dt.getIRI().getNamespace(), dt.getIRI().getShortForm(), OntologyAlphabet.VALUE_SET);
		}
		for(OWLObjectProperty op: objectProperties){
			AB.add(op.getIRI().getNamespace(), op.getIRI().getShortForm(), OntologyAlphabet.ROLE);
		}
		for(OWLDataProperty dp: dataProperties){
			AB.add(dp.getIRI().getNamespace(),dp.getIRI().getShortForm() , OntologyAlphabet.CONCEPT_ATTRIBUTE);
		}
	}
}
