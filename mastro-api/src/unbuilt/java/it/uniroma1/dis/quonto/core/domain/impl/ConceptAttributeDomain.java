package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Collections;
import java.util.Set;

/** 
 * This class implements a basic concept referring to the 'domain' of an attribute.
 * In other words, the extension of the ConceptAttributeDomain includes the first argument
 * of each tuple in the extension of the corresponding attribute.
 * For example, consider the following attribute assertion:
 * 
 * Salary(john, 30k)
 * Salary(mary, 40k)
 * 
 * Then:
 * dom(Salary) = (john, mary)
 * 
 */
public class ConceptAttributeDomain extends BasicConcept {
	/** The attribute whose domain this concept is. */
	private ConceptAttribute 		conceptAttribute; 	
	

	/**
	 * Creates a concept for a domain of an attribute.
	 * @param domainFactory The domain factory to which the new object belongs to.
	 * @param conceptAttribute The impacted attribute.
	 */
	public ConceptAttributeDomain(IDomainFactory domainFactory, ConceptAttribute conceptAttribute) {
		super(domainFactory);
		this.conceptAttribute = conceptAttribute;
	}
	
	
	/**
	 * Returns the impacted attribute of this concept.
	 * 
	 * @return The impacted attribute of this concept.
	 */
	public ConceptAttribute getConceptAttribute() {
		return conceptAttribute;
	}

	
	@Override
	public String getName() {
		return conceptAttribute.getName();
	}

	
	@Override
	public Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
		// For dom(Salary) and term t this yields Salary(t, v) with a fresh variable v, so the
		// second position never clashes with other terms.
		IDomainFactory df = getDomainFactory();
		/*  
		 * this =
		 * dom(ca)
		 * 
		 * returns
		 * ca(term, _)
		 */
		return Collections.singleton(df.getBinaryAtom(this.conceptAttribute, term, df.getNewVariable()));
	}
	
	/**
	 * This throws QuontoPreconditionException for a non-binary atom. For a binary atom the first
	 * term is the one in the domain.
	 */
	@Override
	public ITerm getPropagatedTerm(IAtom atom) {
		// check if term is a binary atom
		if ( !(atom instanceof BinaryAtom) ) throw new QuontoPreconditionException("The atom should be a binary atom.");
		BinaryAtom binaryAtom = (BinaryAtom)atom;
		// return propagated term
		return binaryAtom.getFirstTerm();
	}
	
	
	@Override
	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		/*
		 * Check if
		 * 
		 * atom = ca(term, x), x is non-distinguished
		 * ca = this.conceptAttribute
		 * 
		 * and return true if they coincide.
		 */
		// check if term is a binary atom
		if ( !(atom instanceof BinaryAtom) ) return false;
		BinaryAtom binaryAtom = (BinaryAtom)atom;
		// the set of the (binary) atom must be a concept attribute
		ISet atomSet = binaryAtom.getAtomicSet();
		// Beyond being a concept attribute atom, the second term must be unbound in the query.
		// Otherwise reading ca(t, y) as dom(ca)(t) would lose the constraint on y.
		if ( !(atomSet instanceof ConceptAttribute) ) return false;
		// the second term of the (binary) atom must be unbound
		if (!query.isUnbound(binaryAtom.getSecondTerm())) return false;
		// the name of the (binary) atom must be the same
		return this.getName().equals(atomSet.getName());
	}
	
	
	/**
	 * Two ConceptAttributeDomain objects are equal if the have the same impacted attribute.
	 * 
	 * @param obj Object to be compared for equality with this ConceptAttributeDomain.
	 * @return true if this object is the same as the obj argument; false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConceptAttributeDomain)) 
			return false;		
		ConceptAttributeDomain other = (ConceptAttributeDomain)obj;
		// Equality and hashCode both delegate to the attribute, so two domain concepts are equal
		// when their attributes have the same name.
		return conceptAttribute.equals(other.conceptAttribute);
	}
	
	
	@Override
    public int hashCode() {
		return conceptAttribute.hashCode();
	}

	
	@Override
	public String toString() {
		return "CAdomain(" + getName() + ")";
	}
	
	
	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		IAtom atom = getConceptAttribute().getAtom(v1, v2, cq.getBody());
		// Only X is in the head, which projects the attribute onto its first component as dom(ca)
		// requires.
		cq.addHeadTerm(v1);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}

	
}
