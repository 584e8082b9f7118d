/*
 * Represents the negation of a basic concept by wrapping it: name, propagated term, equality and
 * hash all derive from the wrapped concept, and the emptiness-check query is built from the
 * wrapped concept's atoms.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Set;

public class NegatedBasicConcept extends NegatedSet implements IConcept {

	private IBasicConcept negatedConcept;

	public NegatedBasicConcept(IDomainFactory domainFactory, IBasicConcept negatedConcept) {
		super(domainFactory);
		this.negatedConcept = negatedConcept;
	}

	public IBasicConcept getNegatedConcept() {
		return negatedConcept;
	}

	public String getName() {
		return negatedConcept.getName();
	}

	public ITerm getPropagatedTerm(IAtom atom) {
		return negatedConcept.getPropagatedTerm(atom);
	}

	@Override
	public boolean equals(Object obj) {
		// Uses instanceof, so subclass instances wrapping an equal concept also compare equal.
		if(!(obj instanceof NegatedBasicConcept))
		{
			return false;
		}
		NegatedBasicConcept other = (NegatedBasicConcept) obj;
		return negatedConcept.equals(other.negatedConcept);
	}

	@Override
	public int hashCode() {
		// Sign-flipped hash of the wrapped concept, so a negation and its concept share a name
		// but, for a nonzero hash, hash differently.
		return -1*negatedConcept.hashCode();
	}

	public String toString() {
		return "Negated("+negatedConcept+")";
	}

	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		Variable v = df.getVariable("X");
		// The body is the wrapped concept's atoms over X, with X as the only head term, so the
		// query asks for the instances of the positive concept.
		Set<IAtom> atoms = getNegatedConcept().getAtom(v, cq.getBody());
		cq.addHeadTerm(v);
		for (IAtom atom : atoms) {
			cq.addConjunctedQueryAtom(atom);
		}
		
		return cq;
	}
}
