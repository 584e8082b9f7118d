/*
 * Pairs one data property axiom definition with the inclusion assertions that approximate it, and
 * defines equality and hashing over both so that the HashSet in ApproximatedTranslations keeps one
 * entry per distinct pair.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.util.Collection;

/**
 * 
 * <p>
 *-----------------------------------------------------------------------------------------------<br>
 *-----------------------------------------------------------------------------------------------<br>
 * <b><code>ApproximationOfDataProperty</code></b>
 *-----------------------------------------------------------------------------------------------<br>
 */

public class ApproximationOfDataProperty {
	private AxiomDataPropertyDefinition axiom;
	private Collection< InclusionAssertion> inclusionAssertions;
	/**
	 * 
	 * @param dataPropertyAxiom the data property axiom definition
	 * @param inclusionAssertionsSet the inclusion assertions approximating it
	 */
	public ApproximationOfDataProperty(AxiomDataPropertyDefinition dataPropertyAxiom, Collection< InclusionAssertion> inclusionAssertionsSet){
		// Both references are stored as given, so neither the axiom nor the collection may change
		// after this object enters a hash set, or its hash code shifts and lookups miss it.
		this.axiom = dataPropertyAxiom;
		this.inclusionAssertions = inclusionAssertionsSet;
	}
	
	public AxiomDataPropertyDefinition getAxiomDataProperyDefinition(){ return this.axiom;}
	
	public Collection< InclusionAssertion> getInclusionAssertionsSet(){return this.inclusionAssertions;}

	public  boolean equals( Object o){
		if(!(o instanceof ApproximationOfDataProperty)) return false;
		ApproximationOfDataProperty obj = (ApproximationOfDataProperty) o;
		if(!obj.getAxiomDataProperyDefinition().equals(this.axiom)) return false;
		if(!obj.getInclusionAssertionsSet().equals(this.inclusionAssertions)) return false;
		return true;
	}
	
	public int hashCode(){
		// With an axiom hash of 5 and a collection hash of 2 this gives 5 + 31 * 2 = 67.
		return this.axiom.hashCode() + 31 * this.inclusionAssertions.hashCode();
	}
}
