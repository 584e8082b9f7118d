/*
 * Turns individual-level facts into GAV mappings stored in an ApproximatedOntology. The two
 * entailed methods test every candidate class or role assertion over one axiom's symbols against
 * the HermiT reasoner. The two translate methods map a single object or data property assertion
 * directly, with no reasoning. Each method first registers the predicate in the TBox alphabet,
 * then builds the mapping through MappingFatory and appends it to out.getMappings(). It returns
 * the new mappings only when saveTranslation is true, so the caller can record which mappings each
 * axiom produced.
 */
package it.uniroma1.dis.mastro.api.owl2dllite;

import it.uniroma1.dis.mastro.api.owl2dllite.datafactories.MappingFatory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassAssertionAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataPropertyAssertionAxiom;
import org.semanticweb.owlapi.model.OWLIndividualAxiom;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectPropertyAssertionAxiom;

public class ABoxApproximator {

	
	
	/**
	 * 
	 * @param out the ontology built
	 * @return the entailed class mappings if saveTranslation is set, otherwise an empty set
	 */
	public static Set<?> entailedClassPartecipations(ApproximatedOntology out, ITBox T, AxiomAlphabet ab,Reasoner hermit,OWLDataFactory factory,boolean saveTranslation){
		// Every class is paired with every individual of the axiom's alphabet, so the reasoner is
		// asked classes × individuals times; with 3 classes and 2 individuals that is 6 isEntailed
		// calls.
		Set<OWLClass> classes = ab.getClasses();
		Set<OWLNamedIndividual> individuals = ab.getIndividuals();
		// Holds only what the caller should record; out.getMappings() receives every entailed
		// mapping whether or not saveTranslation is set.
		Set<GeneralGAVMapping> ret = new HashSet<GeneralGAVMapping>();
		for(OWLClass C : classes){
			for(OWLNamedIndividual I : individuals){
				OWLClassAssertionAxiom ass = factory.getOWLClassAssertionAxiom(C, I);
				if(hermit.isEntailed(ass)){
					try {
						// The concept must be in the TBox alphabet before MappingFatory builds a
						// mapping over T; if the add throws, the trace is printed and the mapping
						// is still built and added.
						T.getAlphabet().add(C.getIRI().getNamespace(), C.getIRI().getShortForm(), OntologyAlphabet.CONCEPT);
					} catch (OntologyAlphabetException e) {
						e.printStackTrace();
					}
					GeneralGAVMapping classPartecipation = MappingFatory.getClassPartecipation(C, I,T, out.getDomainFactory(), out.getDataSourceManager()) ;
					out.getMappings().add( classPartecipation);
					if( saveTranslation) ret.add(classPartecipation);
				}
			}
		}
		
		return ret;
		
	}


	
	
	/**
	 * 
	 * @param out the ontology built
	 * @return the entailed role mappings if saveTranslation is set, otherwise an empty set
	 */
	public static Set<?> entailedRolePartecipations(ApproximatedOntology out, ITBox T, AxiomAlphabet ab,Reasoner hermit,OWLDataFactory factory,boolean saveTranslation){
		// The properties set is the one handed to Utility.addInverses below, so the loops run over
		// whatever that call leaves in it.
		Set<OWLObjectProperty> properties = ab.getObjectProperties();
		Set<OWLNamedIndividual> individuals = ab.getIndividuals();
		Set<GeneralGAVMapping> ret = new HashSet<GeneralGAVMapping>();
		//manage inverses
		Utility.addInverses(properties,factory);
		
		// Both individual loops walk the same set, so self pairs (d equal to r) are tested too; 2
		// properties and 3 individuals give 2 × 3 × 3 = 18 reasoner calls.
		for(OWLObjectProperty P : properties){
			for(OWLNamedIndividual d : individuals){
				for(OWLNamedIndividual r : individuals){
					OWLObjectPropertyAssertionAxiom ass = factory.getOWLObjectPropertyAssertionAxiom(P, d, r);
					System.out.println(ass);
					if(hermit.isEntailed((ass))){
						try {
							// The role is registered as ROLE before its mapping is built; a
							// failure here is printed and the mapping is still created.
							T.getAlphabet().add(P.getIRI().getNamespace(), P.getIRI().getShortForm(),OntologyAlphabet.ROLE);
						} catch (OntologyAlphabetException e) {
							e.printStackTrace();
						}

						GeneralGAVMapping rolePartecipation  = MappingFatory.getRolePartecipation(P, d, r,T ,out.getDomainFactory(), out.getDataSourceManager());
						out.getMappings().add(rolePartecipation);
						if( saveTranslation) ret.add(rolePartecipation);
						
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Maps one object property assertion straight to a role mapping without asking the reasoner,
	 * so only the asserted pair is covered.
	 */
	public static Set<?> translateSimpleRolePartecipations(ApproximatedOntology out, ITBox T, OWLIndividualAxiom in, boolean saveTranslation){
		Set<GeneralGAVMapping> ret = new HashSet<GeneralGAVMapping>();
		
		// Any other kind of individual axiom falls through and returns an empty set without
		// touching out, so the caller can pass every individual axiom to both translate methods.
		if(in instanceof OWLObjectPropertyAssertionAxiom){
			OWLObjectPropertyAssertionAxiom dpa = (OWLObjectPropertyAssertionAxiom)in;
			
			// Assertions with an anonymous subject or object, or with a property expression that
			// is not a named property, produce no mapping.
			if(dpa.getSubject() instanceof OWLNamedIndividual && dpa.getObject() instanceof OWLNamedIndividual    && dpa.getProperty() instanceof OWLObjectProperty){
				OWLNamedIndividual ind = (OWLNamedIndividual)dpa.getSubject();
				OWLNamedIndividual val = (OWLNamedIndividual)dpa.getObject();	
				try {
					
					T.getAlphabet().add(((OWLObjectProperty)dpa.getProperty()).getIRI().getNamespace(), ((OWLObjectProperty)dpa.getProperty()).getIRI().getShortForm(), OntologyAlphabet.ROLE);
				} catch (OntologyAlphabetException e) {
					e.printStackTrace();
				}
				GeneralGAVMapping rolePartecipation =MappingFatory.getRolePartecipation((OWLObjectProperty)dpa.getProperty(), ind, val, T, out.getDomainFactory(), out.getDataSourceManager()); 
				out.getMappings().add( rolePartecipation);	
				if( saveTranslation) ret.add(rolePartecipation);
				
			}
		}
	
		return ret;
		
	}
	public static Set<?> translateSimpleAttributePartecipations(ApproximatedOntology out, ITBox T, OWLIndividualAxiom in, boolean saveTranslation){
		Set<GeneralGAVMapping> ret = new HashSet<GeneralGAVMapping>();
		
		if(in instanceof OWLDataPropertyAssertionAxiom){
			OWLDataPropertyAssertionAxiom dpa = (OWLDataPropertyAssertionAxiom)in;
			
			// Only the subject must be named; the literal object is always accepted as the
			// attribute value.
			if(dpa.getSubject() instanceof OWLNamedIndividual ){
				OWLNamedIndividual ind = (OWLNamedIndividual)dpa.getSubject();
				OWLLiteral val = dpa.getObject();	
				try {
					
					// The data property is registered as CONCEPT_ATTRIBUTE so the attribute
					// mapping below refers to a known symbol.
					T.getAlphabet().add(((OWLDataProperty)dpa.getProperty()).getIRI().getNamespace(), ((OWLDataProperty)dpa.getProperty()).getIRI().getShortForm(), OntologyAlphabet.CONCEPT_ATTRIBUTE);
				} catch (OntologyAlphabetException e) {
					e.printStackTrace();
				}
				GeneralGAVMapping rolePartecipation =MappingFatory.getAttributePartecipation((OWLDataProperty)dpa.getProperty(), ind, val, T, out.getDomainFactory(), out.getDataSourceManager()); 
				out.getMappings().add( rolePartecipation);	
				if( saveTranslation) ret.add(rolePartecipation);
				
			}
		}
	
		return ret;
		
	}


}
