/*
 * Pairs one data property domain or range axiom definition with the inclusion assertions that
 * approximate it, and bases equality and hashing on both so that the HashSet in
 * ApproximatedTranslations holds one entry per distinct pair.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.util.Collection;

/**
 * 
 * <p>
 *-----------------------------------------------------------------------------------------------<br>
 *-----------------------------------------------------------------------------------------------<br>
 * <b><code>ApproximationOfDataPropertyDomainRange</code></b>
 *-----------------------------------------------------------------------------------------------<br>
 */

public class ApproximationOfDataPropertyDomainRange {
	private AxiomDataPropertyDomainRangeDefinition axiom;
	private Collection< InclusionAssertion> inclusionAssertions;
	/**
	 * 
	 * @param dataDoamainRangeAxiom the data property domain/range axiom definition
	 * @param inclusionAssertionsSet the inclusion assertions approximating it
	 */
	public ApproximationOfDataPropertyDomainRange(AxiomDataPropertyDomainRangeDefinition dataDoamainRangeAxiom, Collection< InclusionAssertion> inclusionAssertionsSet){
		// The collection is kept by reference, so mutating it after insertion into a hash set
		// changes this object's hash code.
		this.axiom = dataDoamainRangeAxiom;
		this.inclusionAssertions = inclusionAssertionsSet;
	}
	
	public AxiomDataPropertyDomainRangeDefinition getAxiomDataProperyDomainRangeDefinition(){ return this.axiom;}
	
	public Collection< InclusionAssertion> getInclusionAssertionsSet(){return this.inclusionAssertions;}

	/**
	 * A null argument fails the instanceof test and returns false; the compared object's fields
	 * must be non-null, since its getters' results are dereferenced.
	 */
	public  boolean equals( Object o){
		if(!(o instanceof ApproximationOfDataPropertyDomainRange)) return false;
		ApproximationOfDataPropertyDomainRange obj = (ApproximationOfDataPropertyDomainRange) o;
		if(!obj.getAxiomDataProperyDomainRangeDefinition().equals(this.axiom)) return false;
		// Collection equality follows the concrete type, so a Set and a List holding the same
		// assertions compare unequal.
		if(!obj.getInclusionAssertionsSet().equals(this.inclusionAssertions)) return false;
		return true;
	}
	
	public int hashCode(){
		return this.axiom.hashCode() + 31 * this.inclusionAssertions.hashCode();
	}
}
