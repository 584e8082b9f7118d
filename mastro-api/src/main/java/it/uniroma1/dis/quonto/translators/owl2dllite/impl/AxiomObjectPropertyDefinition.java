package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import org.semanticweb.owl.model.OWLObjectProperty;
import org.semanticweb.owl.model.OWLObjectPropertyExpression;

/**
 * This data structure keeps an axiom with a role:
 * 	
 * Axiom: the axiom
 * 
 * Role: the role in ancestors
**/

public class AxiomObjectPropertyDefinition{
	
	/**
	 * The role of the axiom
	**/
	private OWLObjectProperty tRole=null;
	/**
	 * The axiom
	**/
	private OWLObjectPropertyExpression tAxiom=null;
	/**
	 * Type of the axiom: one of 3, 4 or 6
	**/
	private int axiomType;
	
	/**
	 * Creates an object that keeps a role with an axiom 
	 * For example: P in Q1 .. Qn where P is a role and Qi is 
	 * an axiom
	 * @param role the role
	 * @param axiom the axiom 
	 * @param type the type of the axiom
	 * @throws OWL2DLLiteAException if type is not 3, 4 or 6
	**/
	public AxiomObjectPropertyDefinition(OWLObjectProperty role, OWLObjectPropertyExpression axiom, int type) throws OWL2DLLiteAException
	{
		tRole=role;
		tAxiom=axiom;
		// Only 3, 4 and 6 are accepted, and 5 is rejected. The exception message lists the
		// intended kinds.
		if(type!=UnsolvedOWLAxiom.SUPER_OBJECT_PROPERTYES_OWL && 
				type!=UnsolvedOWLAxiom.EQUIVALENT_OBJECT_PROPERTYES_OWL && 
				type!=UnsolvedOWLAxiom.INVERSE_OBJECT_PROPERTYES_OWL && 
				type!=UnsolvedOWLAxiom.SUPER_OBJECT_PROPERTYES_OWL)
			throw new OWL2DLLiteAException("Error: the value of type must be UnsolvedOWLAxiom.DISJOINT_PROPERTYES_OWL"+
			                       "or UnsolvedOWLAxiom.EQUIVALENT_PROPERTYES_OWL"+
			                       "or UnsolvedOWLAxiom.DISJOINT_PROPERTYES_OWL"+
			                       "UnsolvedOWLAxiom.INVERSE_OBJECT_PROPERTYES_OWL");
		axiomType=type;
	}
	
	/**
	 * Returns the role of the axiom
	 * @return the role of the axiom
	 *
	**/
	public OWLObjectProperty getOWLObjectPropery()
	{
		return tRole;
	}
	
	/**
	 * Returns the axiom
	 * @return the axiom
	 *
	**/
	public OWLObjectPropertyExpression getOWLAxiom()
	{
		return tAxiom;
	}
	
	/**
	 * Returns the type of the axiom
	 * @return the type of the axiom 
	**/
	public int getTypeOfAxiom()
	{
		return axiomType;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof AxiomObjectPropertyDefinition))
			return false;
		AxiomObjectPropertyDefinition obj=(AxiomObjectPropertyDefinition)o;
		// Axiom and role of the other object must be non-null, because both getters are
		// dereferenced without a check.
		if(!obj.getOWLAxiom().equals(tAxiom))
			return false;
		if(!obj.getOWLObjectPropery().equals(tRole))
			return false;
		if(obj.getTypeOfAxiom()!=axiomType)
			return false;
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// Same scheme as equals: axiom hash plus 31 times the role hash plus 961 times the type.
		// For type 6 the constant part is 5766.
		return ((tAxiom.hashCode())
        +31*(tRole.hashCode()+31*(axiomType)));
	}
	
}
