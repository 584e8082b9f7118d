/*
 * Couples one object property axiom definition with the set of inclusion assertions approximating
 * it; equals and hashCode combine both, so duplicate pairs collapse inside the HashSet in
 * ApproximatedTranslations.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.util.Collection;

/**
 * 
 * <p>
 *-----------------------------------------------------------------------------------------------<br>
 *-----------------------------------------------------------------------------------------------<br>
 * <b><code>ApproximationOfObjProperty</code></b>
 *-----------------------------------------------------------------------------------------------<br>
 */
public class ApproximationOfObjProperty {
	private AxiomObjectPropertyDefinition axiom;
	private Collection< InclusionAssertion> inclusionAssertions;
	/**
	 * 
	 * @param objPropertyAxiom the object property axiom definition
	 * @param inclusionAssertionsSet the inclusion assertions approximating it
	 */
	public ApproximationOfObjProperty(AxiomObjectPropertyDefinition objPropertyAxiom, Collection< InclusionAssertion> inclusionAssertionsSet){
		// The axiom and collection are stored by reference, so changing either after this object
		// is placed in a hash set alters its hash code and hides it from lookups.
		this.axiom = objPropertyAxiom;
		this.inclusionAssertions = inclusionAssertionsSet;
	}
	
	public AxiomObjectPropertyDefinition getAxiomObjProperyDefinition(){ return this.axiom;}
	
	public Collection< InclusionAssertion> getInclusionAssertionsSet(){return this.inclusionAssertions;}

	public  boolean equals( Object o){
		if(!(o instanceof ApproximationOfObjProperty)) return false;
		ApproximationOfObjProperty obj = (ApproximationOfObjProperty) o;
		if(!obj.getAxiomObjProperyDefinition().equals(this.axiom)) return false;
		if(!obj.getInclusionAssertionsSet().equals(this.inclusionAssertions)) return false;
		return true;
	}
	
	/**
	 * For example, an axiom hash of 7 and a collection hash of 1 yield 7 + 31 * 1 = 38.
	 */
	public int hashCode(){
		return this.axiom.hashCode() + 31 * this.inclusionAssertions.hashCode();
	}
}
