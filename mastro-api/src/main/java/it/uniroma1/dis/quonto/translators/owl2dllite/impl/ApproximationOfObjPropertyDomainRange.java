/*
 * Couples one object property domain or range axiom definition with the inclusion assertions that
 * approximate it; equality and hashing use both fields, so the HashSet in ApproximatedTranslations
 * keeps one record per distinct pair.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.util.Collection;

/**
 * 
 * <p>
 *-----------------------------------------------------------------------------------------------<br>
 *-----------------------------------------------------------------------------------------------<br>
 * <b><code>ApproximationOfObjPropertyDomainRange</code></b>
 *-----------------------------------------------------------------------------------------------<br>
 */
public class ApproximationOfObjPropertyDomainRange {
	private AxiomObjectPropertyDomainRangeDefinition axiom;
	private Collection< InclusionAssertion> inclusionAssertions;
	/**
	 * 
	 * @param objDoamainRangeAxiom the object property domain/range axiom definition
	 * @param inclusionAssertionsSet the inclusion assertions approximating it
	 */
	public ApproximationOfObjPropertyDomainRange(AxiomObjectPropertyDomainRangeDefinition objDoamainRangeAxiom, Collection< InclusionAssertion> inclusionAssertionsSet){
		// Stored without copying, so the collection must stay unchanged once this object sits in a
		// hash set.
		this.axiom = objDoamainRangeAxiom;
		this.inclusionAssertions = inclusionAssertionsSet;
	}
	
	public AxiomObjectPropertyDomainRangeDefinition getAxiomObjProperyDomainRangeDefinition(){ return this.axiom;}
	
	public Collection< InclusionAssertion> getInclusionAssertionsSet(){return this.inclusionAssertions;}

	/**
	 * A null argument is not an instance and yields false; the other object's axiom and collection
	 * must be non-null, because both are dereferenced.
	 */
	public  boolean equals( Object o){
		if(!(o instanceof ApproximationOfObjPropertyDomainRange)) return false;
		ApproximationOfObjPropertyDomainRange obj = (ApproximationOfObjPropertyDomainRange) o;
		if(!obj.getAxiomObjProperyDomainRangeDefinition().equals(this.axiom)) return false;
		// Whether two collections match depends on their concrete types: a Set never equals a
		// List, even with identical contents.
		if(!obj.getInclusionAssertionsSet().equals(this.inclusionAssertions)) return false;
		return true;
	}
	
	public int hashCode(){
		return this.axiom.hashCode() + 31 * this.inclusionAssertions.hashCode();
	}
}
