/*
 * Builds a generalization and wires it into a diagram, a base class and one or more subclasses
 * through the static addLink methods of the link classes. Each createInstance overload picks a
 * constructor, then runs resolveLinkConstraints once per subclass.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_isBaseClassOf_CCDGeneralization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDClass_isSubClassOf_CCDGeneralization;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links.CCDDiagram_isComposedBy_CCDElement;

import java.util.Set;

public class CCDGeneralization_Factory {
	
	/**
	 * Holds the generalization being built. Each createInstance overwrites it and
	 * resolveLinkConstraints reads it, so it must be assigned first.
	 */
	public CCDGeneralization generalization;
	
	public CCDGeneralization createInstance(CCDDiagram diagram, 
										    CCDClass baseClass, 
										    CCDClass subClass) {
		this.generalization = new CCDGeneralization();
		this.resolveLinkConstraints(diagram, baseClass, subClass);
		return this.generalization;		
	}
	
	public CCDGeneralization createInstance(CCDDiagram diagram, 
										    Boolean isDisjoint, 
										    Boolean isComplete, 
										    CCDClass baseClass, 
										    Set<CCDClass> subClasses) {
		this.generalization = new CCDGeneralization(isDisjoint, isComplete);
		// The diagram and base-class links are requested again for each subclass. With an empty
		// set no links are made at all, and the result belongs to no diagram.
		for(CCDClass subClass : subClasses)
			this.resolveLinkConstraints(diagram, baseClass, subClass);
		return this.generalization;		
	}
	
	public CCDGeneralization createInstance(CCDDiagram diagram, 
										    String name, 
										    CCDClass baseClass, 
										    CCDClass subClass) {
		this.generalization = new CCDGeneralization(name);
		this.resolveLinkConstraints(diagram, baseClass, subClass);
		return this.generalization;		
	}
	
	public CCDGeneralization createInstance(CCDDiagram diagram, 
										    String name, 
										    Boolean isDisjoint, 
										    Boolean isComplete, 
										    CCDClass baseClass, 
										    Set<CCDClass> subClasses) {
		this.generalization = new CCDGeneralization(name, isDisjoint, isComplete);
		for(CCDClass subClass : subClasses)
			this.resolveLinkConstraints(diagram, baseClass, subClass);
		return this.generalization;
	}

	/**
	 * Links the current generalization to the diagram, then to the base class, then to the given
	 * subclass.
	 */
	private void resolveLinkConstraints(CCDDiagram diagram, 
										CCDClass baseClass, CCDClass subClass) {
		CCDDiagram_isComposedBy_CCDElement.addLink(diagram, this.generalization);
		CCDClass_isBaseClassOf_CCDGeneralization.addLink(baseClass, this.generalization);
		CCDClass_isSubClassOf_CCDGeneralization.addLink(subClass, this.generalization);		
	}
}
