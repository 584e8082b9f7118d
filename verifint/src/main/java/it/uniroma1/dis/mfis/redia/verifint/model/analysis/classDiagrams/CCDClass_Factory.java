/*
 * Creates a named class and adds it to the given diagram through the composition link before
 * returning it.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;

public class CCDClass_Factory {
	
	/**
	 * Holds the most recently created class; each call replaces it.
	 */
	CCDClass classElement;
	
	public CCDClass_Factory() {}
	
	public CCDClass createInstance(CCDDiagram diagram, String name) {
		classElement = new CCDClass(name);
		resolveLinkConstraints(diagram);
		return classElement;
	}
	
	private void resolveLinkConstraints(CCDDiagram diagram) {
		CCDDiagram_isComposedBy_CCDElement.addLink(diagram, classElement);
	}

}
