/*
 * Ties an association to a specialization as its superset end. addLink builds one link and gives
 * it first to the association through addSpecializationWhoseSuperSet, then to the specialization
 * through setSuperSet, which stores the association as destination. An exception from the second
 * call leaves the first update in place.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDAssociation;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDSpecialization;

public class CCDAssociation_isSuperSetOf_CCDSpecialization {
	protected CCDAssociation association;
	protected CCDSpecialization specialization;
	
	/**
	 * Protected so that links are built only by addLink, which updates both ends.
	 */
	protected CCDAssociation_isSuperSetOf_CCDSpecialization(CCDAssociation association, CCDSpecialization specialization) {
		this.association = association;
		this.specialization = specialization;
	}

	public static void addLink(CCDAssociation association, CCDSpecialization specialization) {
		CCDAssociation_isSuperSetOf_CCDSpecialization link = new CCDAssociation_isSuperSetOf_CCDSpecialization(association, specialization);
		
		association.addSpecializationWhoseSuperSet(link);
		specialization.setSuperSet(link);
	}
	
	public CCDAssociation getAssociation() {
		return association;
	}
	
	public CCDSpecialization getSpecialization() {
		return specialization;
	}
}
