/*
 * Contract for editing a specification one item at a time. Axioms, mapping assertions and view
 * definitions can be added singly or as sets, and removed singly with a boolean result. A data
 * source manager can be added. is_consolidateChanges is a separate, argument-free step.
 */
package it.uniroma1.dis.obda;

import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.ViewDefinition;

import it.uniroma1.dis.quonto.core.datasourcemanager.AbstractDataSourceManager;

import java.util.Set;

import org.semanticweb.owlapi.model.OWLAxiom;

public interface OBDAIncrementalSpecificationManager {
	
	void is_addOWLAxiom(OWLAxiom axiom);
	
	void is_addOWLAxioms(Set<OWLAxiom> axioms);	
	
	void is_addMappingAssertion(MappingAssertion mappingAssertion);

	void is_addMappingAssertions(Set<MappingAssertion> mappingAssertions);	
	
	void is_addViewDefinition(ViewDefinition viewDefinition);

	void is_addViewDefinitions(Set<ViewDefinition> viewDefinitions);				
	
	void is_addDataSourceManager(AbstractDataSourceManager dataSourceManager);	
	
	boolean is_removeOWLAxiom(OWLAxiom axiom);
	
	boolean is_removeMappingAssertion(MappingAssertion mappingAssertion);

	boolean is_removeViewDefinition(ViewDefinition viewDefinition);	
	
	void is_consolidateChanges();	
	
}
