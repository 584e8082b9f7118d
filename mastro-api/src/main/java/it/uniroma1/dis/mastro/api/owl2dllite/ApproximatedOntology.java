/*
 * Holds the result of approximating one OWL ontology into DL-Lite form: the data mappings, the
 * constraint and assertion sets, the target TBox and an optional record of what each source axiom
 * produced. Each getter returns the field itself, not a copy, so ABoxApproximator and the other
 * approximator methods add into these collections directly. Approximator later copies the
 * inclusion, functionality, reflexivity, id and denial sets into the TBox. There are no setters;
 * all state is filled through the returned collections.
 */
package it.uniroma1.dis.mastro.api.owl2dllite;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.DenialConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.FunctionalityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.IdConstraint;
import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.eql.tools.EQLQuery;
import it.uniroma1.dis.quonto.mapping.domain.impl.GeneralGAVMapping;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyID;

public class ApproximatedOntology {

	
	//assertions
	private Collection<GeneralGAVMapping> M = new HashSet<GeneralGAVMapping>();
	private Set<EQLQuery> E = new HashSet<EQLQuery>();
	private Set<DenialConstraint> D = new HashSet<DenialConstraint>();
	
	private Set<ReflexivityAssertion> Ref = new HashSet<ReflexivityAssertion>();
	
	//constraints
	private Set<IdConstraint> IDConstraints = new HashSet<IdConstraint>();
	private Set<FunctionalityAssertion> Functionalities = new HashSet<FunctionalityAssertion>();
	//inlcusion assertion
	private Set<InclusionAssertion> Inclusions = new HashSet<InclusionAssertion>();	
	/**
	 * Created from the same factory held in domainFactory; its alphabet collects every concept,
	 * role and attribute name registered during approximation.
	 */
	private ITBox T;//FOL
	/**
	 * Filled by Approximator only when saveTranslation is true: each processed axiom maps to the
	 * set of objects returned for it, which may be empty.
	 */
	private HashMap<OWLAxiom,Set<Object>> translation;
	
	private Set<String> NonPrimitivePropertyNames;
	private OWLOntologyID ontoID;
	/**
	 * Package-private and obtained from DomainFactory.getFactory(); it is passed to MappingFatory
	 * whenever a mapping is built.
	 */
	DomainFactory domainFactory = DomainFactory.getFactory() ;
	private AbstractDataSourceManager dataSourceManager;
	
	
	/**
	 * The TBox is created here, so each instance starts with its own empty TBox and empty
	 * translation map.
	 */
	public ApproximatedOntology(OWLOntologyID ontologyID,AbstractDataSourceManager dataSourceManager) throws OWLOntologyCreationException{
		T = domainFactory.getNewTBox();
		this.dataSourceManager = dataSourceManager;
		NonPrimitivePropertyNames = new HashSet<String>();
		ontoID = ontologyID;
		translation = new HashMap<OWLAxiom, Set<Object>>();
	}


	

	public HashMap<OWLAxiom,Set<Object>> getTranslations(){
		return translation;
	}

	public ITBox getTBox() {
		return T;
	}

	public Set<IdConstraint> getIdConstraints() {
		return IDConstraints;
	}

	public Set<InclusionAssertion> getInclusionAssertions() {
		return Inclusions;
	}

	public Set<FunctionalityAssertion> getFunctionalities() {
		return Functionalities;
	}

	public DomainFactory getDomainFactory() {
		return domainFactory;
	}
	
	public Set<String> getNonPrmitivePropertyNames(){
		return NonPrimitivePropertyNames;
	}
	
	public OWLOntologyID getOntologyID() {
		return ontoID;
	}
	
	public Set<EQLQuery> getEQLConstraitns(){
		return E;
	}


	public Collection<GeneralGAVMapping> getMappings() {
		return M;
	}




	public Set<DenialConstraint> getDenialConstraitns() {
		return D;
	}




	public Set<ReflexivityAssertion> getReflexivityAxioms() {
		return Ref;
	}


	public AbstractDataSourceManager getDataSourceManager() {
		
		return dataSourceManager;
	}
	
	/**
	 * Builds one block per translated axiom: a separator, the axiom, then its set of results. One
	 * entry gives "------------\n", the axiom line, the set line and another separator. HashMap
	 * order is unspecified, so block order can change between runs.
	 */
	public String getTranslationReport(){
		String ret = "------------\n";
		Set<Map.Entry<OWLAxiom, Set<Object>>> trans = translation.entrySet();
		for(Map.Entry<OWLAxiom, Set<Object>> E : trans){
			ret +=(E.getKey().toString()+"\n");
			ret+=  (E.getValue().toString()+"\n");
			ret+="------------\n";
		}
		
		// With no recorded translations the report is the opening separator followed by "NO
		// TRANSLATION" and a closing separator.
		if(trans.size()==0){
			ret +=(  "NO TRANSLATION\n------------\n");
		}
		return ret;
	}
}
