package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicBinarySet;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

/**
 * The implementation of a concept attribute, i.e. an atomic binary set.
 * Its atoms are binary atoms. */
public class ConceptAttribute extends AbstractQuontoBaseDomain implements IConceptAttribute, IFunctionable, IIncluded, IAtomicBinarySet {
	/** The name of the concept attribute. */
	private 		String 	    		 name;						
	
	/**
	 * Public constructor of a concept attribute.
	 * 
	 * @param domainFactory The domain factory to which the concept attribute belongs to.
	 * @param name The name of the concept attribute. 
	 */
	public ConceptAttribute(IDomainFactory domainFactory, String name) {
		super(domainFactory);
		this.name = name;
	}

	
	@Override
	public String getName() {
		return this.name;
	}										

	@Override
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		/*
		 * Check if
		 * 
		 * atom = CA'(term1, term2), 
		 * CA' = this concept attribute
		 * 
		 * and return the result
		 */
				// check if term is a binary atom
				if ( !(atom instanceof BinaryAtom) ) return false;
				BinaryAtom binaryAtom = (BinaryAtom)atom;
				// the set of the (binary) atom must be a concept attribute
				ISet atomSet = binaryAtom.getAtomicSet();
				// Only ConceptAttribute sets match. Another binary set with the same name is
				// rejected.
				if ( !(atomSet instanceof ConceptAttribute) ) return false;
				// the name of the (binary) atom must be the same
				return this.name.equals(atomSet.getName());
	}	
	
	/**
	 * Return the atom CA(firstTerm, secondTerm) where this set is the concept attribute CA.
	 * 
	 * @param firstTerm The first term of the ConceptAttribute atom.
	 * @param secondTerm The second term of the ConceptAttribute atom. 
	 * @param body The conjunctive query body where to this atom belongs to (may be null).
	 * @return The atom CA(firstTerm, secondTerm), where CA is this concept attribute.
	 */
	public IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body) {
		return getDomainFactory().getBinaryAtom(this, firstTerm, secondTerm);
	}


	/**
	 * This throws QuontoPreconditionException rather than returning null for a non-binary atom.
	 * getPropagatedSecondTerm does the same.
	 */
	@Override
	public ITerm getPropagatedFirstTerm(IAtom atom) {
		// Check if atom is a binary atom
		if ( !(atom instanceof BinaryAtom) ) throw new QuontoPreconditionException("The atom should be a binary atom.");
		// Return propagated term, that is, the first term of the atom.
		BinaryAtom binaryAtom = (BinaryAtom)atom;
		return binaryAtom.getFirstTerm();
	}
	
	@Override
	public ITerm getPropagatedSecondTerm(IAtom atom) {
		// Check if atom is a binary atom
		if ( !(atom instanceof BinaryAtom) ) throw new QuontoPreconditionException("The atom should be a binary atom.");
		// Return propagated term, that is, the second term of the atom.
		BinaryAtom binaryAtom = (BinaryAtom)atom;
		return binaryAtom.getSecondTerm();
	}

	
	/**
	 * Two ConceptAttribute objects are equal if the have the same name string.
	 * 
	 * @param obj Object to be compared for equality with this ConceptAttribute
	 * @return true if this object is the same as the obj argument; false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality is by name alone and agrees with hashCode. Both require a non-null name.
		if (!(obj instanceof ConceptAttribute)) 
			return false;		
		ConceptAttribute other = (ConceptAttribute)obj;
		if (!this.name.equals(other.name))
			return false;
		return true;
	}
	
	
	@Override
    public int hashCode() {
		return 31*name.hashCode();
	}

	
	@Override
	public String toString() {
		return "ConceptAttribute(" + this.name + ")";
	}
	
	
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		// X and Y are both head terms, so the query returns whole pairs CA(X, Y).
		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		IAtom atom = getAtom(v1, v2, cq.getBody());
		cq.addHeadTerm(v1);
		cq.addHeadTerm(v2);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}

	
	@Override
	public IAtomicSet changeAtomicSetName(String newAtomicSetName) {
		// This returns another attribute from the factory with the new name. This object keeps its
		// name.
		return getDomainFactory().getConceptAttribute(newAtomicSetName);
	}

}
