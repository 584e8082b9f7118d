/*
 * Ties an association to a specialization as its subset end. addLink builds one link and hands it
 * first to the association through addSpecializationWhoseSubSet, then to the specialization
 * through setSubSet, which stores the association as source. An exception in the second call
 * leaves the first update in place.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAssociation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDSpecialization;

public class CCDAssociation_isSubSetOf_CCDSpecialization {
	protected CCDAssociation association;
	protected CCDSpecialization specialization;
	
	/**
	 * Protected so that links are built only by addLink, which updates both ends.
	 */
	protected CCDAssociation_isSubSetOf_CCDSpecialization(CCDAssociation association, CCDSpecialization specialization) {
		this.association = association;
		this.specialization = specialization;
	}

	public static void addLink(CCDAssociation association, CCDSpecialization specialization) {
		CCDAssociation_isSubSetOf_CCDSpecialization link = new CCDAssociation_isSubSetOf_CCDSpecialization(association, specialization);
		
		association.addSpecializationWhoseSubSet(link);
		specialization.setSubSet(link);
	}
	
	public CCDAssociation getAssociation() {
		return association;
	}
	
	public CCDSpecialization getSpecialization() {
		return specialization;
	}
}
