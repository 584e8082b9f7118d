package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.util.Collection;

/**
 * 
 * <p>
 *-----------------------------------------------------------------------------------------------<br>
 *-----------------------------------------------------------------------------------------------<br>
 * <b><code>ApproximationOfClassAxiom</code></b> class for approximations
 * of class axioms.<br>
 * It represent the approximation of a particular class axioms. It encloses the class axiom and the set
 * of inclusion assertions that are entailed by class axioms.
 *-----------------------------------------------------------------------------------------------<br>
 */
public class ApproximationOfClassAxiom {
	
	/**
	 * Both references are kept as given and are not copied.
	 */
	private AxiomClassDefinition axiomClass;
	private Collection< InclusionAssertion> inclusionAssertions;

	/**
	 * Create a super class approximation object
	 * 
	 * @param classAxiom AxiomClassDefinition
	 * @param inclusionAssertionsSet Collection< InclusionAssertion >
	 */
	public ApproximationOfClassAxiom(AxiomClassDefinition classAxiom, Collection< InclusionAssertion > inclusionAssertionsSet){
		this.axiomClass = classAxiom;
		this.inclusionAssertions = inclusionAssertionsSet;
	}
	
	/** 
	 * Returns the class of OWL axiom
	 * 
	 * @return the AxiomClassDefinition object
	 */
	public AxiomClassDefinition getAxiomClassDefinition(){ return this.axiomClass; }
	
	/**
	 * Returns the assertions of inclusion.<br>
	 * @return the collection of inclusion assertions.
	 */
	public Collection< InclusionAssertion > getInclusionAssertionsSet(){return this.inclusionAssertions; }
	
	/**
	 * Equal only when the definition and the assertion collection are both equal; collection
	 * equality follows the concrete type, so a Set never equals a List holding the same
	 * assertions.
	 */
	public  boolean equals( Object o){
		if(!(o instanceof ApproximationOfClassAxiom)) return false;
		ApproximationOfClassAxiom obj = (ApproximationOfClassAxiom) o;
		if(!obj.getAxiomClassDefinition().equals(this.axiomClass)) return false;
		if(!obj.getInclusionAssertionsSet().equals(this.inclusionAssertions)) return false;
		return true;
	}
	
	  /**
	   * Kept consistent with equals. A null field throws NullPointerException here, and in equals
	   * as well.
	   */
	  public int hashCode(){
			   return this.axiomClass.hashCode() + 31 * this.inclusionAssertions.hashCode();
	  }
}
