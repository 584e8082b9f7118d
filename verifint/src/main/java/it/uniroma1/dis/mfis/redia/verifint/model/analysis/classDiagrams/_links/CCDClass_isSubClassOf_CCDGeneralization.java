/*
 * Connects a subclass to a generalization. The generalization receives it through addSubClass, so
 * each addLink call adds one subclass, while the base class comes from its own link. The class is
 * updated first and the generalization second, and an exception in the second step leaves the
 * first done.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDClass;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDGeneralization;

public class CCDClass_isSubClassOf_CCDGeneralization {
	protected CCDClass subClass;
	protected CCDGeneralization generalization;
	
	/**
	 * Protected so that links are built only by addLink, which updates both ends.
	 */
	protected CCDClass_isSubClassOf_CCDGeneralization(CCDClass subClass, CCDGeneralization generalization) {
		this.subClass = subClass;
		this.generalization = generalization;
	}

	public static void addLink(CCDClass subClass, CCDGeneralization generalization) {
		CCDClass_isSubClassOf_CCDGeneralization link = new CCDClass_isSubClassOf_CCDGeneralization(subClass, generalization);
		
		subClass.addGeneralizationWhoseSubClass(link);
		generalization.addSubClass(link);
	}
	
	public CCDClass getSubClass() {
		return subClass;
	}
	
	public CCDGeneralization getGeneralization() {
		return generalization;
	}
}
