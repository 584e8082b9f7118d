/*
 * Approximates an OWL ontology into DL-Lite one logical axiom at a time. For each axiom it
 * collects the axiom's symbols, registers them in the result's TBox alphabet and picks, by axiom
 * kind, which ABoxApproximator and TBoxApproximator methods run. Those methods ask HermiT for
 * entailments over the symbols and store what they find in the shared ApproximatedOntology. After
 * the loop, SeparabilityCheck.enforceSeparability runs on the collected sets, and only then are
 * they copied into the TBox. Finally the ontology's prefixes and default namespace are installed
 * in the global DomainFactory and the TBox alphabet.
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
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.formats.PrefixDocumentFormat;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Approximator {

	private static Logger logger = LoggerFactory.getLogger(Approximator.class);


	/**
	 * Throws OWLOntologyCreationException when the result or the temporary ontology cannot be
	 * created. With saveTranslation set, every processed axiom gets an entry in the result's
	 * translation map.
	 */
	public static ApproximatedOntology Approximate(OWLOntology O,Reasoner hermit, AbstractDataSourceManager dataSourceManager,boolean saveTranslation) throws OWLOntologyCreationException, OntologyAlphabetException {


		ApproximatedOntology ret = new ApproximatedOntology(O.getOntologyID(),dataSourceManager);

		OWLOntologyManager manager = O.getOWLOntologyManager();
		OWLDataFactory factory = O.getOWLOntologyManager().getOWLDataFactory();
		Set<OWLLogicalAxiom> axioms = O.getLogicalAxioms();
		int i=0;
		// Each axiom is added to this ontology before it is handled and removed afterwards, so it
		// holds at most one axiom at any time.
		OWLOntology tempOntology = O.getOWLOntologyManager().createOntology();

		for (OWLLogicalAxiom axiom : axioms) {
			// Checked before the increment, so the log fires at 0, 500, 1000 and so on, each time
			// reporting the count already processed.
			if(i%500==0){
				logger.debug("Approximation progress (number of axiom processed): "+i);
			}
			i++;
			AxiomAlphabet ab = new AxiomAlphabet(axiom, factory);
			// Registers the axiom's symbols in the result's alphabet before any method below adds
			// mappings or assertions over them.
			ab.addSymbolsToOntologyAlphabet(ret.getTBox().getAlphabet());
			//translation
			Set<Object> translation = new HashSet<Object>(); 
			
			//add the axiom to the temporary ontology
			manager.addAxiom(tempOntology, axiom);
			

			// Branch order matters: individual axioms are caught first, and class, object domain,
			// object range and data domain axioms are caught before the generic data and object
			// property branches. Any axiom matching no branch still gets an empty translation
			// entry.
			if(axiom instanceof OWLIndividualAxiom){

				//entailed class assertions
				translation.addAll((Set<?>)ABoxApproximator.entailedClassPartecipations(ret,   ret.getTBox(),ab, hermit, factory,saveTranslation));
				//translate simple role and attribute assertions
				translation.addAll((Set<?>)ABoxApproximator.translateSimpleRolePartecipations(ret,   ret.getTBox(),(OWLIndividualAxiom)axiom, saveTranslation));
				// Both translate methods get every individual axiom; each ignores assertion kinds
				// it does not handle, so at most one of them adds anything.
				translation.addAll((Set<?>)ABoxApproximator.translateSimpleAttributePartecipations(ret,   ret.getTBox(),(OWLIndividualAxiom)axiom, saveTranslation));

			}			
			else if (axiom instanceof OWLClassAxiom || axiom instanceof OWLObjectPropertyRangeAxiom || axiom instanceof OWLObjectPropertyDomainAxiom || axiom instanceof OWLDataPropertyDomainAxiom){
				//entailed class assertions
				translation.addAll((Set<?>)ABoxApproximator.entailedClassPartecipations(ret,  ret.getTBox(),ab, hermit, factory,saveTranslation));
				//entailed concept inclusions
				translation.addAll((Set<?>)TBoxApproximator.entailedConceptInclusions(ret, ab, hermit, factory,saveTranslation));
				//entailed role functionalities
				translation.addAll((Set<?>)TBoxApproximator.entailedRoleFunctionalities(ret, ab, hermit, factory,saveTranslation));
				//entailed attribute functionalities
				translation.addAll((Set<?>)TBoxApproximator.entailedAttributeFunctionalities(ret, ab, hermit, factory,saveTranslation));
				//entailed reflexivities
				translation.addAll((Set<?>)TBoxApproximator.entailedRoleReflexivity(ret, ab, hermit, factory,saveTranslation));
				//entailed irreflexivities
				translation.addAll((Set<?>)TBoxApproximator.entailedRoleIrreflexivity(ret, ab, hermit, factory,saveTranslation));

			}

			else if(axiom instanceof OWLDataPropertyRangeAxiom){		
				//entailed attribute range 
				translation.addAll((Set<?>)TBoxApproximator.entailedValueDomainAxioms(ret, ab,hermit, factory,saveTranslation));
			}
			else if (axiom instanceof OWLDataPropertyAxiom ){
				//entailed attribute inclusions 
				translation.addAll((Set<?>)TBoxApproximator.entailedAttributeInclusions(ret, ab,hermit, factory,saveTranslation));
				//entailed attribute functionalities 
				translation.addAll((Set<?>)TBoxApproximator.entailedAttributeFunctionalities(ret, ab,hermit, factory,saveTranslation));
			}
			else if (axiom instanceof OWLObjectPropertyAxiom){
				//entailed role inclusions 
				translation.addAll((Set<?>)TBoxApproximator.entailedRoleInclusions(ret, ab, hermit, factory,saveTranslation));
				//entailed role functionalities 
				translation.addAll((Set<?>)TBoxApproximator.entailedRoleFunctionalities(ret, ab, hermit, factory,saveTranslation));
				//entailed reflexivity 
				translation.addAll((Set<?>)TBoxApproximator.entailedRoleReflexivity(ret, ab, hermit, factory,saveTranslation));
				//entailed irreflexivity 
				translation.addAll((Set<?>)TBoxApproximator.entailedRoleIrreflexivity(ret, ab, hermit, factory,saveTranslation));
			}

			//get translation
			if(saveTranslation) {
				// Stored even when the set is empty, so the report shows every processed axiom.
				ret.getTranslations().put(axiom, translation);
			}

			//remove the axiom

			manager.removeAxiom(tempOntology, axiom);
		}
		

		//separability
		SeparabilityCheck.enforceSeparability(ret);
		//add assertions
		
		ITBox T = ret.getTBox();
		// These copies run after enforceSeparability, so the TBox receives each set as it stands
		// after that call.
		for(InclusionAssertion A : ret.getInclusionAssertions()){
			
			addAssertionToTBox(T, A);
		}
		
		for(FunctionalityAssertion A : ret.getFunctionalities()){
			
			addAssertionToTBox(T, A);
		}
		
		for(ReflexivityAssertion A : ret.getReflexivityAxioms()){
			
			addAssertionToTBox(T, A);
		}
		
		for(IdConstraint A : ret.getIdConstraints()){
		
			addAssertionToTBox(T, A);
		}
		
		for(DenialConstraint A : ret.getDenialConstraitns()){
			addAssertionToTBox(T, A);
		}

		
		// Runs after the loop, so prefixes and the default namespace are set only once all
		// mappings and assertions exist.
		addPrefixes(O, T);

		
		
		return ret;
	}

	/**
	 * Sets the default namespace and the prefixes both globally on DomainFactory and locally on
	 * the TBox alphabet. The local prefix manager holds only the prefixes that were added
	 * successfully.
	 */
	private static void addPrefixes(OWLOntology O, ITBox T) {
		PrefixDocumentFormat pdf = O.getOWLOntologyManager().getOntologyFormat(O).asPrefixOWLOntologyFormat();
		boolean hasOntologyIRI = O.getOntologyID().getOntologyIRI().isPresent();
		String defaultNamespace = hasOntologyIRI ? O.getOntologyID().getOntologyIRI().get().toString() : "DEFAULT_NAMESPACE"; 
		if (!hasOntologyIRI) {
			logger.warn("Cannot find ontology IRI: using default namespace: "+defaultNamespace);
		}
		if (!(defaultNamespace.endsWith("/") || defaultNamespace.endsWith("#"))){
			defaultNamespace = defaultNamespace + "#";
		}
		DomainFactory.getFactory().setDefaultNamespace(defaultNamespace);
		Map<String,String> prefixName2PrefixMap  = pdf.getPrefixName2PrefixMap();
		PrefixManager pmLoc = new PrefixManager();
		for(String key : prefixName2PrefixMap.keySet()) {
			String namespace = prefixName2PrefixMap.get(key);
			// Both adds share one try block, so if the global add throws, the local add for that
			// prefix is skipped too; the failure is printed and the loop moves on.
			try {
				IDomainFactory df = DomainFactory.getFactory();
				df.getPrefixManager().addPrefix(namespace, key);
				pmLoc.addPrefix(namespace, key);
			} catch (PrefixManagerException e) {
				e.printStackTrace();
			}
		}
		OntologyAlphabet alphabet = T.getAlphabet();
		alphabet.setPrefixManager(pmLoc);
		alphabet.setNamespace(defaultNamespace);
	}

	/**
	 * Catches any Exception and prints it, so one assertion the TBox rejects does not stop the
	 * others from being added.
	 */
	private static void addAssertionToTBox(ITBox T, ITBoxAssertion A) {
		try {
			
			T.addAssertion(A);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}



}
