/*
 * Approximates an OWL ontology into a DL-Lite knowledge base held in an ApproximatedOntology.
 * Approximate walks every logical axiom, builds an AxiomAlphabet of its signature, and by the
 * axiom's kind asks ABoxApproximator or TBoxApproximator for the assertions it entails, computed
 * with the given HermiT reasoner. When saveTranslation is set, it records those assertions per
 * axiom. After all axioms are handled, SeparabilityCheck moves non-separable functionalities and
 * identification constraints out. Then the remaining inclusion, functionality, reflexivity,
 * identification and denial assertions are loaded into the TBox, and addPrefixes copies the source
 * document's namespaces onto that TBox and the shared DomainFactory.
 */
package it.uniroma1.dis.mastro.api.owl2dllite;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.formats.PrefixDocumentFormat;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClassAxiom;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataPropertyAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLDataPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLIndividualAxiom;
import org.semanticweb.owlapi.model.OWLLogicalAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyDomainAxiom;
import org.semanticweb.owlapi.model.OWLObjectPropertyRangeAxiom;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.reasoner.OWLReasoner;

public class Approximator_SLOW {
	
	public static ApproximatedOntology Approximate(OWLOntology O, OWLOntologyManager manager, Reasoner hermit, AbstractDataSourceManager dataSourceManager, boolean saveTranslation) throws OWLOntologyCreationException{
		ApproximatedOntology ret=new ApproximatedOntology(O.getOntologyID(),dataSourceManager);
		OWLDataFactory factory=O.getOWLOntologyManager().getOWLDataFactory();
		Set<OWLLogicalAxiom> axioms=O.getLogicalAxioms();
		int i=0;
		OWLReasoner reason=null;
		for(OWLLogicalAxiom axiom: axioms){
			// Progress output every thousand axioms; because i is incremented before the test's
			// result is printed, the values shown are 1, 1001, 2001 and so on.
			if (i++ % 1000 == 0)
				System.out.println(i);			
			AxiomAlphabet ab=new AxiomAlphabet(axiom, manager.getOWLDataFactory());
			OWLOntology tempOntology=manager.createOntology();
			manager.addAxiom(tempOntology, axiom);
			manager.removeOntology(tempOntology);
			
			if(reason!=null)
				reason.dispose();				
			// Gathers whatever each approximator call returns for this axiom; it is stored, keyed
			// by the source axiom, only when saveTranslation is true.
			Set<Object> translation=new HashSet<Object>();
			
			// Individual assertions are approximated against the TBox built so far as class and
			// role memberships plus attribute values.
			if(axiom instanceof OWLIndividualAxiom){
				translation.addAll(ABoxApproximator.entailedClassPartecipations(ret, ret.getTBox(), ab,  hermit, factory, saveTranslation));
				translation.addAll(ABoxApproximator.entailedRolePartecipations(ret, ret.getTBox(), ab, hermit, factory, saveTranslation));
				translation.addAll(ABoxApproximator.translateSimpleAttributePartecipations  (ret, ret.getTBox(), (OWLIndividualAxiom) axiom, saveTranslation));
			}	
			else if( ( (axiom instanceof OWLClassAxiom) ) ||

					 (axiom instanceof OWLObjectPropertyRangeAxiom) ||
					 (axiom instanceof OWLObjectPropertyDomainAxiom) ||
			         (axiom instanceof OWLDataPropertyDomainAxiom)  ) {
				// Class axioms, object property domains and ranges, and data property domains all
				// constrain concepts, so they share this branch. It must come before the generic
				// property branches below, which would otherwise capture these domain and range
				// axioms.
				translation.addAll(TBoxApproximator.entailedConceptInclusions(ret, ab,  hermit, factory, saveTranslation));
				translation.addAll(TBoxApproximator.entailedRoleFunctionalities(ret, ab, hermit, factory, saveTranslation));
				translation.addAll(TBoxApproximator.entailedAttributeFunctionalities(ret, ab,  hermit, factory, saveTranslation));
				translation.addAll(TBoxApproximator.entailedRoleReflexivity(ret,ab,  hermit, factory, saveTranslation));
				translation.addAll(TBoxApproximator.entailedRoleIrreflexivity(ret,ab,  hermit, factory, saveTranslation));
			}
		
			else if (axiom instanceof OWLDataPropertyRangeAxiom){
				// Data property ranges are tested before the general OWLDataPropertyAxiom branch,
				// which would otherwise take them; they yield value-domain assertions only.
				translation.addAll(TBoxApproximator.entailedValueDomainAxioms(ret, ab, hermit, factory, saveTranslation));
			}				
			
		
			else if(axiom instanceof OWLDataPropertyAxiom){				
				// Any other data property axiom gives attribute inclusions and attribute
				// functionalities.
				translation.addAll(TBoxApproximator.entailedAttributeInclusions(ret, ab, hermit, factory, saveTranslation));
				translation.addAll(TBoxApproximator.entailedAttributeFunctionalities(ret, ab,  hermit, factory, saveTranslation));
			}
			else if(axiom instanceof OWLObjectPropertyAxiom){
				// Any other object property axiom gives role inclusions, functionalities,
				// reflexivity and irreflexivity.
				translation.addAll(TBoxApproximator.entailedRoleInclusions(ret, ab, hermit, factory, saveTranslation));
				translation.addAll(TBoxApproximator.entailedRoleFunctionalities(ret, ab,  hermit, factory, saveTranslation));
				translation.addAll(TBoxApproximator.entailedRoleReflexivity(ret,ab,  hermit, factory, saveTranslation));				
				translation.addAll(TBoxApproximator.entailedRoleIrreflexivity(ret, ab,  hermit, factory, saveTranslation));
			}
			// An axiom matching no branch still gets an empty translation entry here when
			// saveTranslation is set.
			if(saveTranslation)
				ret.getTranslations().put(axiom, translation);
		}
		//enforce separability knowledge base

		SeparabilityCheck.enforceSeparability(ret);
		
		// Separability is enforced before this point, so the functionalities and identification
		// constraints it turned into EQL constraints never reach the TBox.
		ITBox T=ret.getTBox();

		// Each assertion goes through addAssertionToTBox, so one the TBox rejects is reported and
		// skipped while the rest are still added.
		for(InclusionAssertion A: ret.getInclusionAssertions())
			addAssertionToTBox(T, A);
		for(FunctionalityAssertion A: ret.getFunctionalities())
			addAssertionToTBox(T, A);
		for(ReflexivityAssertion A: ret.getReflexivityAxioms())
			addAssertionToTBox(T, A);
		for(IdConstraint A: ret.getIdConstraints())
			addAssertionToTBox(T, A);
		for(DenialConstraint A: ret.getDenialConstraitns())
			addAssertionToTBox(T, A);
		
		addPrefixes(O,T);
		return ret;
	}

	/**
	 * Sets the global default namespace and registers the document's prefixes both globally and on
	 * the alphabet of T. When O has no ontology IRI, "DEFAULT_NAMESPACE" stands for it.
	 */
	private static void addPrefixes(OWLOntology O, ITBox T) {
		PrefixDocumentFormat pdf=O.getOWLOntologyManager().getOntologyFormat(O).asPrefixOWLOntologyFormat();
	    String ontologyIRI = O.getOntologyID().getOntologyIRI().isPresent() ? O.getOntologyID().getOntologyIRI().get().toString() : "DEFAULT_NAMESPACE";
	    String defaultNamespace = ontologyIRI;
	    System.out.println(defaultNamespace);
	    
	    if (!defaultNamespace.endsWith("/") && !defaultNamespace.endsWith("#")) {
	    	defaultNamespace = defaultNamespace + "#";
	      }


	    DomainFactory.getFactory().setDefaultNamespace(defaultNamespace);
        
        // Each prefix goes both into the shared factory's prefix manager and into pmLoc, which
        // becomes the alphabet's own manager. If the shared registration throws, that prefix is
        // left out of pmLoc as well, and the loop continues with the next prefix.
        Map<String,String> prefixName2PrefixMap=pdf.getPrefixName2PrefixMap();
		PrefixManager pmLoc = new PrefixManager();
        for(String key: prefixName2PrefixMap.keySet()){
			String namespace=prefixName2PrefixMap.get(key);
			try {
				IDomainFactory df= DomainFactory.getFactory();
				df.getPrefixManager().addPrefix(namespace, key);
				pmLoc.addPrefix(namespace, key);
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}
		}          		
		OntologyAlphabet alphabet = T.getAlphabet();
		alphabet.setPrefixManager(pmLoc);
        // The alphabet receives the IRI without the appended '#', unlike the factory's default
        // namespace.
        alphabet.setNamespace(ontologyIRI);
		
	}

	/**
	 * Prints and swallows any exception from T so the caller's loops keep going.
	 */
	private static void addAssertionToTBox(ITBox T, ITBoxAssertion assertion) {
		try{
			T.addAssertion(assertion);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
