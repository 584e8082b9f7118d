package it.uniroma1.dis.quonto.translators.owl2dllite.impl;

import org.semanticweb.owl.model.OWLDescription;
import org.semanticweb.owl.model.OWLObjectProperty;

/**
 * This data structure keeps an unsolved axiom with a concept and a role:
 * 	
 * Axiom: The axiom to be solved
 * 
 * conceptRole: the role in involved in the axiom 
 * 
 * NoSolved: The part of the axiom involving the role (domain/range)
 * 
 * For example, Axiom can be A and R.C and ConceptRole is in R. 
 * Finally, tNoSolved is Domain.
**/

public class AxiomObjectPropertyDomainRangeDefinition{
	
	/**
	 * Role of the axiom
	**/
	private OWLObjectProperty tRole=null;
	/**
	 * The part of the axiom involving the role
	**/
	private OWLDescription tAxiom=null;

	/**
	 * Type of the axiom: domain or range of the role 
	 * 10=domain
	 * 11=range
	**/
	private int tNoSolved;
	
	/**
	 * Creates an object containing a role with an unsolved axiom 
	 * For example: P in A and L. A is a concept and L is the no solved axiom.
	 * @param role the role
	 * @param axiom the axiom 
	 * @param noSolved the type of the axiom (i.e., domain or range of the role)
	 * @throws OWL2DLLiteAException if noSolved is neither 10 (domain) nor 11 (range)
	**/
	public AxiomObjectPropertyDomainRangeDefinition(OWLObjectProperty role, OWLDescription axiom, int noSolved) throws OWL2DLLiteAException
	{
		tRole=role;
		tAxiom=axiom;
		// Only 10 (domain) or 11 (range) is accepted. isDomainDefinition and isRangeDefinition
		// rely on this so that exactly one of them returns true.
		if(noSolved!=UnsolvedOWLAxiom.DOMAIN  && noSolved!=UnsolvedOWLAxiom.RANGE)
			throw new OWL2DLLiteAException("Error: NoSolvedAxiomObjectPropertyDomainRangeDefinition(OWLObjectProperty role,"+
					"OWLDescription axiom, int noSolved) : the value of noSolved must be UnsolvedOWLAxiom.DOMAIN  or UnsolvedOWLAxiom.RANGE");
		tNoSolved=noSolved;
	}
	
	/**
	 * Returns the role of the axiom
	 * @return the role of the axiom
	 *
	**/
	public OWLObjectProperty getOWLRole()
	{
		return tRole;
	}
	
	/**
	 * Returns the part of the axiom involving the role. equals and hashCode dereference it, so it
	 * is expected to be non-null.
	 */
	public OWLDescription getOWLAxiom()
	{
		return tAxiom;
	}
	
	/**
	 * Returns true if type of the axiom is the domain of the role
	 * @return true if type of the axiom is the domain of the role
	**/
	public boolean isDomainDefinition()
	{
		if(tNoSolved==UnsolvedOWLAxiom.DOMAIN)
			return true;
		return false;
	}

	/**
	 * Returns true if type of the axiom is the range of the role
	 * @return true if type of the axiom is the range of the role
	**/
	public boolean isRangeDefinition()
	{
		if(tNoSolved==UnsolvedOWLAxiom.RANGE)
			return true;
		return false;
	}

	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof AxiomObjectPropertyDomainRangeDefinition))
			return false;
		AxiomObjectPropertyDomainRangeDefinition obj=(AxiomObjectPropertyDomainRangeDefinition)o;
		// No null guard here, unlike the data-property domain/range class, so a null axiom on the
		// other object throws NullPointerException.
		if(!obj.getOWLAxiom().equals(tAxiom))
			return false;
		if(!obj.getOWLRole().equals(tRole))
			return false;
		// Comparing only the range flag is enough because tNoSolved is always 10 or 11. Equal
		// flags mean equal types, which keeps hashCode, built from tNoSolved, consistent.
		if(obj.isRangeDefinition()!=this.isRangeDefinition())
			return false;
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// For axiom hash a and role hash r, domain gives a + 31*r + 9610 and range gives a + 31*r
		// + 10571.
		return ((tAxiom.hashCode())
        +31*(tRole.hashCode()+31*(tNoSolved)));
	}
	
}
