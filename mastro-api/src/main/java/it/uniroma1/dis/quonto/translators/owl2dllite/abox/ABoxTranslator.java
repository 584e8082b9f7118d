/*
 * Walks every individual referenced by an OWL API ontology and prints one line to standard output
 * for each class membership, object property value and data property value that the individual has
 * in that ontology. The constructor must run first, because it stores the ontology and asks the
 * domain factory for a new ABox. populateABox returns that same ABox after printing.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.abox;

import it.uniroma1.dis.quonto.core.domain.IABox;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;

import java.util.Map;
import java.util.Set;

import org.semanticweb.owl.model.OWLConstant;
import org.semanticweb.owl.model.OWLDataPropertyExpression;
import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLIndividual;
import org.semanticweb.owl.model.OWLObjectPropertyExpression;
import org.semanticweb.owl.model.OWLOntology;

public class ABoxTranslator {
	
	private OWLOntology ontology = null;
	private IDomainFactory dom;
	private IABox abox = null;
	
	public ABoxTranslator (IDomainFactory domain, OWLOntology ont){
		ontology = ont;
		dom = domain;
		abox = dom.getNewABox();
	}
	
	/**
	 * An individual with two types and one object property value produces three lines: two class
	 * assertions shaped as name(individual) and one role assertion shaped as
	 * name(individual,value).
	 */
	public IABox populateABox (){
		//Print the class, role and attribute assertions of each individual
		for(OWLIndividual ind : ontology.getReferencedIndividuals()){
			Set<OWLDescription> setDesc = ind.getTypes(ontology);
			for(OWLDescription desc : setDesc){
				System.out.println("X-------------------> class assertion : " + desc.toString() + "(" + ind.toString() + ") " );
			}
			Map<OWLObjectPropertyExpression, Set<OWLIndividual>> objectValues =ind.getObjectPropertyValues(ontology);
			for(OWLObjectPropertyExpression role : objectValues.keySet()){
				for(OWLIndividual other : objectValues.get(role)){
					System.out.println("X-------------------> role assertion : " + role.toString() + "(" + ind.toString() + "," + other.toString() + ") " );
				}
			}
		
			Map<OWLDataPropertyExpression, Set<OWLConstant>> dataValues =ind.getDataPropertyValues(ontology);
			for(OWLDataPropertyExpression ca : dataValues.keySet()){
				for(OWLConstant attribute : dataValues.get(ca)){	
					System.out.println("X-------------------> concept attribute assertion : " + ca.toString() + "(" + ind.toString() + "," + attribute.toString() + ") " );
				}
			}
		}
		return this.abox;
	
	
	}

}
