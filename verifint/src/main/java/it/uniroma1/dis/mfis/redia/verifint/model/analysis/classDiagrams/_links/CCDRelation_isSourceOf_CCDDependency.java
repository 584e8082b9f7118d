/*
 * Makes a relation the source of a dependency. addLink hands one link to the relation, which
 * checks it and adds the dependency to its source set, then to the dependency through setSource. A
 * failure in the second step leaves the first in place.
 */
package it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams._links;

import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDDependency;
import it.uniroma1.dis.mfis.redia.verifint.model.analysis.classDiagrams.CCDRelation;

public class CCDRelation_isSourceOf_CCDDependency {
	protected CCDRelation relation;
	protected CCDDependency dependency;
	
	/**
	 * Protected so that links are built only by addLink, which updates both ends.
	 */
	protected CCDRelation_isSourceOf_CCDDependency(CCDRelation relation, CCDDependency dependency) {
		this.relation = relation;
		this.dependency = dependency;
	}

	public static void addLink(CCDRelation relation, CCDDependency dependency) {
		CCDRelation_isSourceOf_CCDDependency link = new CCDRelation_isSourceOf_CCDDependency(relation, dependency);
		
		relation.addDependencyWhoseSource(link);
		dependency.setSource(link);
	}
	
	public CCDRelation getRelation() {
		return relation;
	}
	
	public CCDDependency getDependency() {
		return dependency;
	}
}
