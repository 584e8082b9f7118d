/*
 * Represents the negation of a basic concept, passing name and propagated-term lookup on to the
 * wrapped concept. Its emptiness-check query asks for the members of the positive concept.
 * hasMentionFor looks inside the wrapped concept for the attribute or atomic role that an
 * attribute domain, qualified attribute domain or existential role is built on.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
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
	
	public IBasicConcept getNegatedConcept () {
		return negatedConcept;
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IAtomicSet#getName()
	 */
	public String getName() {
		return negatedConcept.getName();
	}

	/* (non-Javadoc)
	 * @see it.uniroma1.dis.quonto.core.domain.IConcept#getPropagatedTerm(it.uniroma1.dis.quonto.core.domain.IAtom)
	 */
	public ITerm getPropagatedTerm(IAtom atom) { 
		return negatedConcept.getPropagatedTerm(atom);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof NegatedBasicConcept))
			return false;
		NegatedBasicConcept other = (NegatedBasicConcept)obj;
		return negatedConcept.equals(other.negatedConcept);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The sign flip keeps a negation from hashing like the concept it wraps, while equal
		// negations still hash alike.
		return -1 * negatedConcept.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new StringBuilder("Negated(").append(negatedConcept).append(")").toString();
	}

	@Override
	public IConjunctiveQuery getEmptinessCheckConjunctiveQuery() {
		IDomainFactory df = getDomainFactory();
		IConjunctiveQuery cq = df.getConjunctiveQuery();
		// The single head variable is X, and the body's atoms come from the positive concept, so
		// the query retrieves instances of the concept being negated.
		Variable v = df.getVariable("X"); 
		// getAtom returns a set of atoms; after X becomes the head term, each atom in the set is
		// conjoined into the body.
		Set<IAtom> atoms = this.getNegatedConcept().getAtom(v, cq.getBody());
		cq.addHeadTerm(v);
		for (IAtom atom : atoms) {
			cq.addConjunctedQueryAtom(atom);
		}
		return cq;
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see it.uniroma1.dis.quonto.core.domain.IAtomicSet#hasMentionFor(it
	 * .uniroma1.dis.quonto.core.domain.IAtomicSet)
	 */
	public boolean hasMentionFor(IAtomicSet set) {
		// Checks, in order, the wrapped concept itself, then the attribute behind an attribute
		// domain, the qualified attribute behind a qualified domain, and the role behind an
		// existential role.
		IBasicConcept inc = negatedConcept;
		if (inc.equals(set))
			return true;
		if (inc instanceof ConceptAttributeDomain) {
			ConceptAttributeDomain cad = (ConceptAttributeDomain) inc;
			if (cad.getConceptAttribute().equals(set))
				return true;
		}
		if (inc instanceof QualifiedConceptAttributeDomain) {
			QualifiedConceptAttributeDomain cad = (QualifiedConceptAttributeDomain) inc;
			if (cad.getQualifiedConceptAttribute().equals(set))
				return true;
		}
		if (inc instanceof ExistentialRole) {
			ExistentialRole cad = (ExistentialRole) inc;
			// Only an atomic role is compared; an existential over any other basic role returns
			// false.
			if (cad.getBasicRole() instanceof AtomicRole) {
				AtomicRole r = (AtomicRole) cad.getBasicRole();
				if (r.equals(set))
					return true;
			}
			return false;
		}
		return false;
	}

}
