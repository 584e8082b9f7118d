/*
 * Represents the range of a concept attribute, meaning the values it takes, as a value set whose
 * name, equality and hash all come from the wrapped attribute. The rewriting helpers all work on
 * binary atoms over that attribute, with the value in the second position. isAppliable accepts
 * such an atom only when its first term is unbound in the query. getAtom builds one with a fresh
 * first variable, and getPropagatedTerm reads the value back out. The emptiness-check query
 * projects the value variable from an attribute atom.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

public class ConceptAttributeRange extends BasicValueSet {

	private ConceptAttribute conceptAttribute;	
	
	/* Create a new range dell'attributo*/
	public ConceptAttributeRange(IDomainFactory domainFactory, ConceptAttribute conceptAttribute) {
		super(domainFactory);
		this.conceptAttribute = conceptAttribute;
	}

	/**
	 * Returns the concept attribute whose range this is.
	 */
	public ConceptAttribute getConceptAttribute() {
		return conceptAttribute;
	}

	/**
	 * @see ISet#getName()
	 */
	public String getName() {
		return conceptAttribute.getName();
	}
		
	/**
	 * Applicable to binary atoms over a concept attribute with the same name
	 * whose first term is unbound in the query.
	 */
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		
		if(!(atom instanceof BinaryAtom))
			return false;
			
		BinaryAtom binaryAtom = (BinaryAtom)atom;
		
		ISet atomSet = binaryAtom.getAtomicSet();
		
		if(!(atomSet instanceof ConceptAttribute))
			return false;
		
		if(!query.isUnbound(binaryAtom.getFirstTerm()))
			return false;
			
		// The match is by name only, so two distinct ConceptAttribute objects sharing a name both
		// qualify.
		return getName().equals(atomSet.getName());
	}
		
	/**
	 * @see ISet#getAtom(ITerm, IConjunctiveQueryBody)
	 */
	public IAtom getAtom(ITerm term, IConjunctiveQueryBody body) {
		
		IDomainFactory df = getDomainFactory();
		
		// A fresh first variable leaves the given term in the value position; the body argument is
		// not used.
		return df.getBinaryAtom(conceptAttribute, df.getNewVariable(), term);
	}
	
	/**
	 * @see ISet#getPropagatedTerm(IAtom)
	 */
	public ITerm getPropagatedTerm(IAtom atom) {
		
		if(!(atom instanceof BinaryAtom))
			throw new QuontoPreconditionException("The atom should be a binary atom.");
		
		BinaryAtom binaryAtom = (BinaryAtom)atom;
		
		// Only the atom's type is checked here, not which attribute it is over, so any binary atom
		// yields its second term.
		return binaryAtom.getSecondTerm();
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)	{
		
		if(!(obj instanceof ConceptAttributeRange))
			return false;
		
		ConceptAttributeRange other = (ConceptAttributeRange)obj;
		
		// This matches hashCode, which also uses only the attribute, so equal ranges hash alike.
		return this.conceptAttribute.equals(other.conceptAttribute);
		
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return conceptAttribute.hashCode();
	}
	
	/**
	 * @see Object#toString()
	 */
	public String toString() {
		return new StringBuilder("CArange(").append(conceptAttribute).append(")").toString();
	}
	
	/**
	 * @see IUnaryRestriction#getEmptinessCheckConjunctiveQuery()
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		
		IDomainFactory df = getDomainFactory();
		
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		
		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		
		IAtom atom = getConceptAttribute().getAtom(v1, v2, cq.getBody());
		
		// Only Y is in the head, so the query's answers are the attribute's values; an empty
		// answer means an empty range.
		cq.addHeadTerm(v2);
		cq.addConjunctedQueryAtom(atom);
				
		return cq;
		
	}

}
