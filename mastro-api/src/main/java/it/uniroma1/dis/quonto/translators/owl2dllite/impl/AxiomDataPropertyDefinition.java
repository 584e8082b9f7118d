package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import org.semanticweb.owl.model.OWLDataProperty;
import org.semanticweb.owl.model.OWLDataPropertyExpression;

/**
 * This data structure keeps an axiom with a data property:
 * 	
 * Axiom: the axiom
 * 
 * DataProperty: the property in ancestors
**/

public class AxiomDataPropertyDefinition{
	
	/**
	 *The data property of the axiom
	**/
	private OWLDataProperty tData=null;
	/**
	 * The axiom
	**/
	private OWLDataPropertyExpression tAxiom=null;
	/**
	 * Type of the axiom: one of 7, 8 or 9
	 * (super, equivalent or disjoint data property)
	**/
	private int axiomType;
	
	/**
	 * Creates an object that keeps a data property with an axiom 
	 * For example: P in Q1 .. Qn where P is data property and Qi is 
	 * an axiom
	 * @param dataPropery the data property
	 * @param axiom the axiom 
	 * @param type the type of the axiom (i.e., Supers,Equiv or Disjoint data property)
	 * @throws OWL2DLLiteAException if type is not 7, 8 or 9
	**/
	public AxiomDataPropertyDefinition(OWLDataProperty dataPropery,OWLDataPropertyExpression axiom, int type) throws OWL2DLLiteAException
	{
		tData=dataPropery;
		tAxiom=axiom;
		// Only 7, 8 or 9 (super, equivalent or disjoint data property) is accepted. Any other
		// value throws before axiomType is set, so no instance holds another type.
		if(type!=UnsolvedOWLAxiom.DISJOINT_DATA_PROPERTYES_OWL &&
				type!=UnsolvedOWLAxiom.EQUIVALENT_DATA_PROPERTYES_OWL &&
				type!=UnsolvedOWLAxiom.SUPER_DATA_PROPERTYES_OWL
		)
			throw new OWL2DLLiteAException("Error: the value of type must be NoSolvedAxiomDataPropertyDefinition.SUPER_DATA_PROPERTYES_OWL"+
			                       "or NoSolvedAxiomDataPropertyDefinition.EQUIVALENT_DATA_PROPERTYES_OWL"+
			                       "or NoSolvedAxiomDataPropertyDefinition.DISJOINT_DATA_PROPERTYES_OWL");
		axiomType=type;
	}
	
	/**
	 * Returns the data property of the axiom
	 * @return the data property of the axiom
	 *
	**/
	public OWLDataProperty getOWLDataPropery()
	{
		return tData;
	}
	
	/**
	 * Returns the axiom
	 * @return the axiom
	 *
	**/
	public OWLDataPropertyExpression getOWLAxiom()
	{
		return tAxiom;
	}
	
	/**
	 * Returns the type of the axiom (i.e., Supers,Equiv or Disjoint data property)
	 * @return the type of the axiom 
	**/
	public int getTypeOfAxiom()
	{
		return axiomType;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof AxiomDataPropertyDefinition))
			return false;
		AxiomDataPropertyDefinition obj=(AxiomDataPropertyDefinition)o;
		// Axiom and property of the other object must be non-null, because getOWLAxiom() and
		// getOWLDataPropery() are dereferenced without a check.
		if(!obj.getOWLAxiom().equals(tAxiom))
			return false;
		if(!obj.getOWLDataPropery().equals(tData))
			return false;
		if(obj.getTypeOfAxiom()!=axiomType)
			return false;
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// Hashes the same three fields that equals compares, so equal objects hash alike. For
		// axiom hash a, property hash d and type 8 this is a + 31*d + 7688, wrapping silently on
		// int overflow.
		return ((tAxiom.hashCode())
        +31*(tData.hashCode()+31*(axiomType)));
	}
	
}
