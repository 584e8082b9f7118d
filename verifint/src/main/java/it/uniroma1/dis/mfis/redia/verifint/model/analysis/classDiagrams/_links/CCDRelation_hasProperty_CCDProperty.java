/*
 * Attaches an attribute or operation to the relation that owns it. addLink gives the link first to
 * the relation, which checks it and adds the property to its sorted set. It then gives the link to
 * the property, which checks it and stores the relation as owner.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDProperty;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDRelation;

public class CCDRelation_hasProperty_CCDProperty {
	protected CCDRelation relation;
	protected CCDProperty property;
	
	/**
	 * Protected so that links are built only by addLink, which updates both ends.
	 */
	protected CCDRelation_hasProperty_CCDProperty(CCDRelation relation, CCDProperty property) {
		this.relation = relation;
		this.property = property;
	}

	public static void addLink(CCDRelation relation, CCDProperty property) {
		CCDRelation_hasProperty_CCDProperty link = new CCDRelation_hasProperty_CCDProperty(relation, property);
		
		relation.addProperty(link);
		property.setOwnerRelation(link);
	}
	
	public CCDRelation getRelation() {
		return relation;
	}
	
	public CCDProperty getProperty() {
		return property;
	}
}
