package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;

import java.util.Collection;
import java.util.HashSet;

import org.semanticweb.owl.model.OWLDataProperty;
import org.semanticweb.owl.model.OWLObjectProperty;
import org.semanticweb.owl.model.OWLOntology;

/**
 * Splits the functional and inverse functional properties declared in the ontology into assertions
 * kept for the TBox and assertions rejected because the same role or concept attribute is
 * specialised by an inclusion.
 */
public class FunctionalitySolver {

/**
 * Both compute methods add to this set, so it must be initialised before the constructor runs
 * them.
 */
private Collection<FunctionalityAssertion> rejectedFunctionality = new HashSet<FunctionalityAssertion>();
	
	private OWLOntology ontology;
	private ITBox tbox;
	private Collection<FunctionalityAssertion> roleFunctionality = new HashSet<FunctionalityAssertion> ();
	private Collection<FunctionalityAssertion> conAtrFunctionality = new HashSet<FunctionalityAssertion> ();
	private IDomainFactory dom;

	public FunctionalitySolver(IDomainFactory domFactory, OWLOntology ont,ITBox tBox) throws OWL2DLLiteAException{
		if (ont==null)throw new OWL2DLLiteAException ("Error: FunctionalitySolver(OWLOntology ont,ITBox tBox ) - (ont=null) null point exception");
		ontology = ont;
		if (tBox==null)throw new OWL2DLLiteAException ("Error: FunctionalitySolver(OWLOntology ont,ITBox tBox ) - (tbox = null) )null point exception");
		tbox = tBox;  
		dom = domFactory;
		// Runs only after ontology, tbox and dom are assigned, because both compute methods read
		// all three.
		roleFunctionality = computeFunctAtomicRoleSet(); //compute the collection of funt roles
		conAtrFunctionality = computeFunctConceptAttributesSet();  //compute the collection of funt concept atributes
	}
	
	/**
	 * Returns the live set, not a copy, so changes by the caller alter this solver's state.
	 */
	public Collection<FunctionalityAssertion> getRoleFunctionalityAssertions(){
		return roleFunctionality;
	}
	
	public Collection<FunctionalityAssertion> getConceptAttributeFunctionalityAssertions(){
		return conAtrFunctionality;
	}


	public Collection<FunctionalityAssertion> getRejectedFunctionalityAssertions(){ 
		return rejectedFunctionality;
	}
	
	
private Collection<FunctionalityAssertion> computeFunctAtomicRoleSet(){ 
	//initialize the new collection to be filled with functional roles	
	Collection<FunctionalityAssertion> functAtomicRole = new HashSet<FunctionalityAssertion>();
	//take all the objectProperties from the ontology
	for(OWLObjectProperty role :ontology.getReferencedObjectProperties()){
		// One qualifying inclusion on either R or R- rejects both the direct and the inverse
		// assertion of the role.
		if(role.isFunctional(ontology) || role.isInverseFunctional(ontology)){ //if the property is defined as functional or inverse functional in the ontology
			boolean noFunct = false; //we suppose that the role is functional

				//inclusions having the role R as included side make its functionality assertion be removed
				if(!tbox.getInclusionsCollectionByIncluding(dom.getAtomicRole(role.toString())).isEmpty()){
					noFunct = true;
				}
				if (!noFunct){
					//inclusions having the inverse role R- as included side make its functionality assertion be removed
					if(!tbox.getInclusionsCollectionByIncluding(dom.getAtomicRole(role.toString(),true)).isEmpty()){
						noFunct = true;
					}
					if (!noFunct){
					//QUALIFIED EXISTENTIAL INCLUSIONS of the form A <= E R.C
	    			//R --> C is a functionality assertion that has to be removed
						for(IInclusionAssertion temp : tbox.getIAsHavingExistRdotConTheRight()){
							IIncluding in = temp.getIncluding();
							// Assumes every assertion returned here has a
							// QualifiedExistentialConcept as its included side; anything else
							// throws ClassCastException.
							QualifiedExistentialConcept ex = (QualifiedExistentialConcept) in;
							if(dom.getAtomicRole(role.toString()).equals(ex.getBasicRole())) noFunct = true;
							if(dom.getAtomicRole(role.toString(),true).equals(ex.getBasicRole())) noFunct = true;
						}		
					}
				}
				
				if (noFunct) {
					if(role.isFunctional(ontology)) {
							rejectedFunctionality.add(dom.getFunctionalityAssertion(dom.getAtomicRole(role.toString())));
					}
					if(role.isInverseFunctional(ontology)) {
							rejectedFunctionality.add(dom.getFunctionalityAssertion(dom.getAtomicRole(role.toString(),true)));
					}
				}
				else //the role is functional
				{
					if(role.isFunctional(ontology)){
						functAtomicRole.add(dom.getFunctionalityAssertion(dom.getAtomicRole(role.toString())));
					}
					if(role.isInverseFunctional(ontology)){
						functAtomicRole.add(dom.getFunctionalityAssertion(dom.getAtomicRole(role.toString(),true)));
					}
				}
			}
		 //check if the property is inverse functional
		if(role.isInverseFunctional(ontology)) { 
			// This contains check depends on dom returning assertions that are equal for the same
			// role and direction.
			if (!this.rejectedFunctionality.contains(dom.getFunctionalityAssertion(dom.getAtomicRole(role.toString(),true)))) {
			 // same check again.
				if(tbox.getInclusionsCollectionByIncluding(dom.getAtomicRole(role.toString())).isEmpty()) {
					if(tbox.getInclusionsCollectionByIncluding(dom.getAtomicRole(role.toString(),true)).isEmpty())
						functAtomicRole.add(dom.getFunctionalityAssertion(dom.getAtomicRole(role.toString(),true)));
				}
				else rejectedFunctionality.add(dom.getFunctionalityAssertion(dom.getAtomicRole(role.toString(),true)));
			}
			}
		}
	return functAtomicRole;
	}
	
	
private Collection<FunctionalityAssertion> computeFunctConceptAttributesSet(){
	//initialize the new collection to be filled
	Collection<FunctionalityAssertion> functConceptAttribute = new HashSet<FunctionalityAssertion>();
	//take the OWLDataPROPERTIES that are functional in the ontology
	for(OWLDataProperty ca :ontology.getReferencedDataProperties()){
		if(ca.isFunctional(ontology)){
			boolean noFunct = false;
	//check all the inclusions that make the functionality of the attribute be removed

			//inclusions having the concept attribute CA as included side
			//make its functionality assertion be removed
			if(!tbox.getInclusionsCollectionByIncluding(dom.getConceptAttribute(ca.toString())).isEmpty()){
				noFunct = true;
			}
				//CONCEPT-ATTRIBUTE inclusions of the form Val(CA) <= T^D
	    			//CA --> ValCA(T) is a functionality assertion that has to be removed
				for(IInclusionAssertion temp : tbox.getIAsHavingExistCAdotDatatypeOnTheRight()){
					IIncluding in = temp.getIncluding();
					// Assumes every assertion returned here has a QualifiedConceptAttributeDomain
					// as its included side.
					QualifiedConceptAttributeDomain ex = (QualifiedConceptAttributeDomain) in;
					if(dom.getConceptAttribute(ca.toString()).equals(ex.getQualifiedConceptAttribute())) noFunct = true;
				}
		//when this loop ends, if noFunct = true then at least one between this inclusions was found
		if (noFunct){ //the concept attribute is not functional
			rejectedFunctionality.add(dom.getFunctionalityAssertion(dom.getConceptAttribute(ca.toString())));
		}
		else
		{
			functConceptAttribute.add(dom.getFunctionalityAssertion(dom.getConceptAttribute(ca.toString())));
		}
		}
		} 
	return functConceptAttribute;
	}

}
