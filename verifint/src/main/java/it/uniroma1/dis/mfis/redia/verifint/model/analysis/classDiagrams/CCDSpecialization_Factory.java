/*
 * createInstance makes an empty specialization and then calls three link builders in a fixed
 * order: diagram membership, subset end, superset end. Each builder updates both of its ends. The
 * instance is kept in a public field as well as returned, and the next call overwrites it.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDAssociation_isSubSetOf_CCDSpecialization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDAssociation_isSuperSetOf_CCDSpecialization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;

/**
 * Builds a specialization between two associations and links it to the diagram and to both.
 */
public class CCDSpecialization_Factory {

	/**
	 * Holds the last instance built, overwritten on each call.
	 */
	public CCDSpecialization specialization;
	
	public CCDSpecialization_Factory() {}
	
	public CCDSpecialization createInstance(CCDDiagram diagram, 
											CCDAssociation subSet, 
											CCDAssociation superSet) {
		this.specialization = new CCDSpecialization();
		this.resolveLinkConstraints(diagram, subSet, superSet);
		return this.specialization;
	}
	
	private void resolveLinkConstraints(CCDDiagram diagram, 
										CCDAssociation subSet, CCDAssociation superSet) {
		// If a later link throws, the earlier links stay in place, so the diagram can already
		// contain the specialization before its ends are set.
		CCDDiagram_isComposedBy_CCDElement.addLink(diagram, this.specialization);
		CCDAssociation_isSubSetOf_CCDSpecialization.addLink(subSet, this.specialization);
		CCDAssociation_isSuperSetOf_CCDSpecialization.addLink(superSet, this.specialization);
	}
}
