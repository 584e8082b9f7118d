/*
 * Wraps a concept attribute so that it stands for its inverse, reading the attribute's two
 * positions in reverse order. Atoms are built through the domain factory with the terms swapped.
 * Name, equality and hash all come from the wrapped attribute, kept apart from it by the wrapper
 * type and a negated hash.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIdCSet;
import it.uniroma1.dis.quonto.core.domain.ITerm;

public class InverseConceptAttribute extends AbstractQuontoBaseDomain implements IIdCSet{

	private ConceptAttribute invertedConceptAttribute;
	
	InverseConceptAttribute(IDomainFactory df, ConceptAttribute ca)
	{
		super(df);
		this.invertedConceptAttribute = ca;
	}
	
	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IAtomicSet#getName()
	 */
	public String getName() {
		return this.invertedConceptAttribute.getName();
	}

	
	public ConceptAttribute getConceptAttribute()
	{
		return invertedConceptAttribute;
	}
	
	/**
	 * Swaps the terms, so getAtom(a, b, body) yields the wrapped attribute's binary atom over (b,
	 * a). The query body is not consulted.
	 */
	public IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body) {
		return getDomainFactory().getBinaryAtom(invertedConceptAttribute, secondTerm, firstTerm);
	}

		
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof InverseConceptAttribute))
			return false;
		InverseConceptAttribute other = (InverseConceptAttribute)obj;
		return this.invertedConceptAttribute.equals(other.invertedConceptAttribute);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Negating keeps equal inverses hashing alike while setting them apart from the plain
		// attribute: a hash of 42 becomes -42, though a hash of 0 stays 0.
		return this.invertedConceptAttribute.hashCode() * -1;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("InverseOf(").append(this.invertedConceptAttribute).append(")").toString();
	}

}
