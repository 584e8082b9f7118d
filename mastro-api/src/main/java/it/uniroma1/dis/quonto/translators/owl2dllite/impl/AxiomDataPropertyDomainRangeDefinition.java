package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import org.semanticweb.owl.model.OWLDataProperty;
import org.semanticweb.owl.model.OWLDescription;

/**
 * This data structure keeps an unsolved axiom with a concept and a data property:
 * 	
 * Axiom: The axiom to be solved
 * 
 * ConceptAttribute: the concept attribute involved in the axiom 
 * 
 * NoSolved: The part of the axiom involving the concept attribute (domain/range)
 * 
 * For example, Axiom can be A and R.C and R.C is in R. 
**/

public class AxiomDataPropertyDomainRangeDefinition{
	
	/**
	 * Concept attribute of the axiom
	**/
	private OWLDataProperty tConceptAttribute=null;
	/**
	 * The part of the axiom involving the concept attribute
	**/
	private OWLDescription tAxiom=null;

	/**
	 * Type of the axiom: domain or range of the concept attribute 
	 * 10=domain
	 * 11=range
	**/
	private int tNoSolved;
	
	/**
	 * Creates an object containing a concept and a data property with an unsolved axiom 
	 * For example: P in A and L. A is a concept and L is the no solved axiom.
	 * @param conceptAttribute the concept attribute
	 * @param axiom the axiom 
	 * @param noSolved the type of the axiom (i.e., domain or range of the concept attribute)
	 * @throws OWL2DLLiteAException if noSolved is neither 10 (domain) nor 11 (range)
	**/
	public AxiomDataPropertyDomainRangeDefinition(OWLDataProperty conceptAttribute, OWLDescription axiom, int noSolved) throws OWL2DLLiteAException
	{
		tConceptAttribute=conceptAttribute;
		tAxiom=axiom;
		tNoSolved=noSolved;
		// Only 10 (domain) or 11 (range) is accepted. Any other value throws, so getTypeOfAxiom()
		// only ever returns 10 or 11.
		if(noSolved!=UnsolvedOWLAxiom.DOMAIN  && noSolved!=UnsolvedOWLAxiom.RANGE)
			throw new OWL2DLLiteAException("Error: NoSolvedAxiomConceptAttributeDomainRange(OWLDataProperty conceptAttribute,"+
					"OWLDescription axiom, int noSolved) : the value of noSolved must be UnsolvedOWLAxiom.DOMAIN  or UnsolvedOWLAxiom.RANGE");
		tNoSolved=noSolved;
	}
	
	/**
	 * Returns the concept attribute of the axiom
	 * @return the concept attribute of the axiom
	 *
	**/
	public OWLDataProperty getOWLDataPropery()
	{
		return tConceptAttribute;
	}
	
	/**
	 * Returns the axiom
	 * @return the axiom
	 *
	**/
	public OWLDescription getOWLAxiom()
	{
		return tAxiom;
	}
	
	
	/**
	 * Returns the type of the axiom (i.e., domain or range of concept attribute)
	 * @return the type of the axiom 
	**/
	public int getTypeOfAxiom()
	{
		return tNoSolved;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof AxiomDataPropertyDomainRangeDefinition))
			return false;
		AxiomDataPropertyDomainRangeDefinition obj=(AxiomDataPropertyDomainRangeDefinition)o;
		// the axiom may be null (see hashCode)
		if(obj.getOWLAxiom()==null ? tAxiom!=null : !obj.getOWLAxiom().equals(tAxiom))
			return false;
		// Unlike the axiom, the concept attribute is dereferenced without a null check, so it must
		// be non-null on the compared object.
		if(!obj.getOWLDataPropery().equals(tConceptAttribute))
			return false;
		if(obj.getTypeOfAxiom()!=tNoSolved)
			return false;
		return true;
	}
	
	@Override
	public int hashCode()
	{
				// A null axiom is allowed here, so the hash has two forms. With a null axiom and
				// type 11 it is p + 341, where p is the attribute hash. Otherwise it is a + 31*p +
				// 961*type, e.g. a + 31*p + 9610 for domain. Objects that are equal are either
				// both null-axiom or both not, so they take the same branch.
				return (tAxiom==null)?((tConceptAttribute.hashCode()
				                       +(31*tNoSolved))):((tAxiom   .hashCode())
	                                      +31*(tConceptAttribute.hashCode()+31*(tNoSolved)));
	}
	
}
