package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import it.uniroma1.dis.quonto.core.domain.impl.InclusionAssertion;

import java.util.Collection;
import java.util.HashSet;

/**
 * 
 * <p>
 *-----------------------------------------------------------------------------------------------<br>
 *-----------------------------------------------------------------------------------------------<br>
 * <b><code>ApproximatedTranslations</code></b> Class that collects the approximations.
 *-----------------------------------------------------------------------------------------------<br>
 */

public class ApproximatedTranslations {	
	/**
	 * Each kind of approximation is kept in its own HashSet, so adding an approximation equal to
	 * one already stored changes nothing.
	 */
	private Collection<ApproximationOfClassAxiom> apxClasAxiomSet = new HashSet<ApproximationOfClassAxiom>();
	private Collection<ApproximationOfDataProperty> apxDataPropertyAxiomSet = new HashSet<ApproximationOfDataProperty>();
	private Collection<ApproximationOfDataPropertyDomainRange> apxDataPropertyDomainRangeAxiomSet = new HashSet<ApproximationOfDataPropertyDomainRange>();
	private Collection<ApproximationOfObjProperty> apxObjectPropertyAxiomSet = new HashSet<ApproximationOfObjProperty>();
	private Collection<ApproximationOfObjPropertyDomainRange> apxObjectPropertyDomainRangeAxiomSet = new HashSet<ApproximationOfObjPropertyDomainRange>();
	
	
	/**
	 * Method to add right-hand inclusion assertions to a class axiom definition.<br>
	 * @param def a class definition.
	 * @param inclusionAssertions the list of right part of the inclusion.
	 */
	public void addAppoximationOfClass(AxiomClassDefinition def, Collection<InclusionAssertion> inclusionAssertions)
	{
		// The assertion collection is stored by reference; changing it after the add changes the
		// element's hash code, and the set may then fail to find the element.
		this.apxClasAxiomSet.add(new ApproximationOfClassAxiom(def, inclusionAssertions));
	}
	
	/**
	 * Method to add translations of Object property.<br>
	 * @param def an object property definition.
	 * @param inclusionAssertions the list of inclusion predicates axiom.
	 */
	public void addAproximationOfObjectProperty(AxiomObjectPropertyDefinition def, Collection<InclusionAssertion> inclusionAssertions)
	{
		this.apxObjectPropertyAxiomSet.add(new ApproximationOfObjProperty(def, inclusionAssertions));
	}
	
	/**
	 * Method to add translations of Object property domain and range.<br>
	 * @param def an object property domain/range definition.
	 * @param inclusionAssertions the list of inclusion predicates axiom.
	 */
	public void addAproximationOfObjectPropertyDomainRange(AxiomObjectPropertyDomainRangeDefinition def, Collection<InclusionAssertion> inclusionAssertions){
		this.apxObjectPropertyDomainRangeAxiomSet.add(new ApproximationOfObjPropertyDomainRange(def, inclusionAssertions));
	}

	/**
	 * Method to add translations of data property.<br>
	 * @param def a data property definition.
	 * @param inclusionAssertions the list of inclusion predicates axiom.
	 */
	public void addAproximationOfDataProperty(AxiomDataPropertyDefinition def, Collection<InclusionAssertion> inclusionAssertions){
		this.apxDataPropertyAxiomSet.add(new ApproximationOfDataProperty(def, inclusionAssertions));
	}
	
	/**
	 * Method to add translations to Data property domain and range. <br>
	 * @param def a data property domain/range definition.
	 * @param inclusionAssertions the list of inclusion predicates axiom.
	 */
	public void addAproximationOfDataPropertyDomainRange(AxiomDataPropertyDomainRangeDefinition def, Collection<InclusionAssertion> inclusionAssertions){
		this.apxDataPropertyDomainRangeAxiomSet.add(new ApproximationOfDataPropertyDomainRange(def, inclusionAssertions));
	}
	
	/**
	 * Returns the internal set itself, so callers see later additions, and any change they make
	 * alters this object's contents.
	 */
	public Collection<ApproximationOfClassAxiom> getApproximatedClassAxiom(){
		return this.apxClasAxiomSet;
	}
	
	public Collection<ApproximationOfDataProperty> getApproximatedDataPropertyAxiom(){
		return this.apxDataPropertyAxiomSet;
	}
	
	public Collection<ApproximationOfDataPropertyDomainRange> getApproximatedDataPropertyDoaminRangeAxiom(){
		return this.apxDataPropertyDomainRangeAxiomSet;
	}
	
	public Collection<ApproximationOfObjProperty> getApproximatedObjectPropertyAxiom(){
		return this.apxObjectPropertyAxiomSet;
	}
	
	public Collection<ApproximationOfObjPropertyDomainRange> getApproximatedObjectPropertyDoaminRangeAxiom(){
		return this.apxObjectPropertyDomainRangeAxiomSet;
	}
}
