/*
 * Connects a class to a generalization as its base class. addLink passes one new link to both
 * ends: the class first through addGeneralizationWhoseBaseClass, then the generalization through
 * setBaseClass. The link only carries the pair, and its getters let each end check that it is the
 * named party. Anything thrown by the second call leaves the first update in place.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDClass;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDGeneralization;

public class CCDClass_isBaseClassOf_CCDGeneralization {
	protected CCDClass baseClass;
	protected CCDGeneralization generalization;
	
	/**
	 * Protected so that links are built only by addLink, which updates both ends.
	 */
	protected CCDClass_isBaseClassOf_CCDGeneralization(CCDClass baseClass, CCDGeneralization generalization) {
		this.baseClass = baseClass;
		this.generalization = generalization;
	}

	public static void addLink(CCDClass baseClass, CCDGeneralization generalization) {
		CCDClass_isBaseClassOf_CCDGeneralization link = new CCDClass_isBaseClassOf_CCDGeneralization(baseClass, generalization);
		
		baseClass.addGeneralizationWhoseBaseClass(link);
		generalization.setBaseClass(link);
	}
	
	public CCDClass getBaseClass() {
		return baseClass;
	}
	
	public CCDGeneralization getGeneralization() {
		return generalization;
	}
}
