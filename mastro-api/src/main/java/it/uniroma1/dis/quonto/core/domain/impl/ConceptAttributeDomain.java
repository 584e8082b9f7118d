/*
 * Represents the objects that have some value for a given concept attribute, treated as a basic
 * concept. Its atom is the attribute's binary atom with a fresh second variable. It matches a
 * query atom only when that second term is unbound, so the value plays no part.
 */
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

public class ConceptAttributeDomain extends BasicConcept {
	private ConceptAttribute conceptAttribute;

	public ConceptAttributeDomain(IDomainFactory domainFactory,
			ConceptAttribute conceptAttribute) {
		super(domainFactory);
		this.conceptAttribute = conceptAttribute;
	}

	public ConceptAttribute getConceptAttribute() {
		return conceptAttribute;
	}

	public String getName() {
		return conceptAttribute.getName();
	}

	/**
	 * Returns a single atom, attribute(term, fresh variable); body is not used.
	 */
	public Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body) {
		IDomainFactory df = getDomainFactory();
		return Collections.singleton(df.getBinaryAtom(conceptAttribute, term, df
				.getNewVariable()));
	}

	/**
	 * The propagated term is the first one, the object that owns the value.
	 */
	public ITerm getPropagatedTerm(IAtom atom) {
		if (!(atom instanceof BinaryAtom))
			throw new QuontoPreconditionException(
					"The atom should be a binary atom.");
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		return binaryAtom.getFirstTerm();
	}

	public boolean isAppliable(IAtom atom, IConjunctiveQuery query) {
		if (!(atom instanceof BinaryAtom))
			return false;
		BinaryAtom binaryAtom = (BinaryAtom) atom;
		ISet atomSet = binaryAtom.getAtomicSet();
		if (!(atomSet instanceof ConceptAttribute))
			return false;
		// The domain atom leaves the value free, so it cannot stand for an atom whose value term
		// is bound.
		if (!query.isUnbound(binaryAtom.getSecondTerm()))
			return false;
		return this.getName().equals(atomSet.getName());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ConceptAttributeDomain))
			return false;
		ConceptAttributeDomain other = (ConceptAttributeDomain) obj;
		// Equality and hash code follow the wrapped attribute, hence its full name, while toString
		// shows only the local name.
		return this.conceptAttribute.equals(other.conceptAttribute);
	}

	@Override
	public int hashCode() {
		return this.conceptAttribute.hashCode();
	}

	@Override
	public String toString() {
		return "CAdomain(" + conceptAttribute.getLocalName() + ")";
	}

	/**
	 * Builds q(X) :- attribute(X, Y), projecting away the value.
	 */
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v1 = df.getVariable("X");
		Variable v2 = df.getVariable("Y");
		IAtom atom = getConceptAttribute().getAtom(v1, v2, cq.getBody());
		cq.addHeadTerm(v1);
		cq.addConjunctedQueryAtom(atom);
		return cq;
	}
}
