/*
 * Creates an attribute and links it at once into a diagram, an owning relation and a data type.
 * Both overloads first store the new attribute in a field and then call resolveLinkConstraints,
 * which reads that field, so the assignment must come first. Each call replaces the field.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model._dataTypes.Multiplicity;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDRelation_hasProperty_CCDProperty;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types.CTDataType;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.types._links.CTDataType_isTypeOf_CTDataTypeDefined;

public class CCDAttribute_Factory {

	private CCDAttribute attribute;
	
	public CCDAttribute_Factory() {}
	
	public CCDAttribute createInstance(CCDDiagram diagram, CCDRelation relation, 
			CTDataType type, String attributeName, Multiplicity multiplicity) {
		attribute = new CCDAttribute(attributeName, multiplicity);
		resolveLinkConstraints(diagram, relation, type);
		return attribute;
	}
	
	public CCDAttribute createInstance(CCDDiagram diagram, CCDRelation relation, 
			CTDataType type, String attributeName) {
		// Name-only form, so the attribute takes its default multiplicity.
		attribute = new CCDAttribute(attributeName);
		resolveLinkConstraints(diagram, relation, type);
		return attribute;
	}
	
	/**
	 * Adds the links in this order: diagram composition, the owning relation's property, then the
	 * data type.
	 */
	private void resolveLinkConstraints(CCDDiagram diagram, CCDRelation relation, CTDataType type) {
		CCDDiagram_isComposedBy_CCDElement.addLink(diagram, attribute);
		CCDRelation_hasProperty_CCDProperty.addLink(relation, attribute);
		CTDataType_isTypeOf_CTDataTypeDefined.addLink(type, attribute);
	}
	
}
