/*
 * Represents the negation of a concept attribute as an IConceptAttribute, holding the concrete
 * ConceptAttribute. Name and both term propagations delegate to it; equality compares the wrapped
 * attributes and the hash is theirs times -1.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

public class NegatedConceptAttribute extends NegatedSet implements IConceptAttribute {

	private ConceptAttribute negatedConceptAttribute;

	public NegatedConceptAttribute(IDomainFactory domainFactory, ConceptAttribute conceptAttribute) {
		super(domainFactory);
		this.negatedConceptAttribute = conceptAttribute;
	}
	
	public ConceptAttribute getNegatedConceptAttribute() {
		return negatedConceptAttribute;
	}

	public String getName() {
		return this.negatedConceptAttribute.getName();
	}
	
	/**
	 * The first and second terms of an atom are both resolved by the wrapped attribute, so the
	 * negation reads atoms in the same positions.
	 */
	public ITerm getPropagatedFirstTerm(IAtom atom) {
		return negatedConceptAttribute.getPropagatedFirstTerm(atom);
	}

	public ITerm getPropagatedSecondTerm(IAtom atom) {
		return negatedConceptAttribute.getPropagatedSecondTerm(atom);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NegatedConceptAttribute)) 
			return false;
		NegatedConceptAttribute negation = (NegatedConceptAttribute) obj;
    	return (this.negatedConceptAttribute.equals(negation.negatedConceptAttribute));
	}

	public int hashCode() {
		return -1 * this.negatedConceptAttribute.hashCode();
	}

	/**
	 * Prints as Negated(...) around the wrapped attribute's own text, while getName gives the bare
	 * name.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Negated(");
		sb.append(this.negatedConceptAttribute);
		sb.append(")");
		
		return sb.toString();
	}

	/**
	 * Returns null instead of a query, so a caller must check before using the result.
	 */
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		// not defined for negated concept attributes
		return null;
	}
}
