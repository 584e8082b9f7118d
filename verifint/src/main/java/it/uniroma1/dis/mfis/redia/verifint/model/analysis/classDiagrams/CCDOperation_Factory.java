/*
 * Creates an operation and links it first to the diagram, then to the relation that owns it as a
 * property, through the link classes' static addLink methods.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDRelation_hasProperty_CCDProperty;

public class CCDOperation_Factory {

	/**
	 * Holds the most recent operation. Each createInstance overwrites it before
	 * resolveLinkConstraints reads it.
	 */
	public CCDOperation operation;
	
	public CCDOperation createInstance(CCDDiagram diagram, 
									   String name, 
									   CCDRelation typeDefinition) {
		this.operation = new CCDOperation(name);
		this.resolveLinkConstraints(diagram, typeDefinition);
		return this.operation;
	}
	
	public CCDOperation createInstance(CCDDiagram diagram, 
									   String name, 
									   Multiplicity multiplicity,
									   CCDRelation typeDefinition) {
		this.operation = new CCDOperation(name, multiplicity);
		this.resolveLinkConstraints(diagram, typeDefinition);
		return this.operation;
	}

	private void resolveLinkConstraints(CCDDiagram diagram, 
										CCDRelation typeDefinition) {
		CCDDiagram_isComposedBy_CCDElement
				.addLink(diagram, this.operation);
		CCDRelation_hasProperty_CCDProperty
				.addLink(typeDefinition, this.operation);
	}
}
