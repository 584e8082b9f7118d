/*
 * An atom whose equality treats every unbound variable of type VariableUnboundIDrw as a wildcard
 * that matches any other such variable. All other positions must be equal term by term. Unlike
 * Atom.equals, it accepts any Atom subclass with an equal predicate.
 */
package com.quavidor.unfold.model;

import java.util.List;

public class AtomIDrw extends Atom {

	AtomIDrw(Predicate p, List<Term> t, int at) {
		super(p, t, at);
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Atom)) {
			return false;
		}
		Atom thisAtom = this;
		Atom otherAtom = (Atom) o;
		if (!thisAtom.getPredicate().equals(otherAtom.getPredicate())) {
			return false;
		}
		List<Term> thisTerms = thisAtom.getTerms();
		List<Term> otherTerms = otherAtom.getTerms();
		// Only this atom's term count is walked; the loop relies on equal predicates implying
		// lists of the same length.
		for (int i = 0; i < thisTerms.size(); i++) {
			Term thisTerm = thisTerms.get(i);
			Term otherTerm = otherTerms.get(i);
			if ((thisTerm instanceof VariableUnboundIDrw) && !(otherTerm instanceof VariableUnboundIDrw)) {
				return false;
			}
			if (!(thisTerm instanceof VariableUnboundIDrw) && (otherTerm instanceof VariableUnboundIDrw)) {
				return false;
			}
			if (!(thisTerm instanceof VariableUnboundIDrw) &&
			    !(otherTerm instanceof VariableUnboundIDrw) &&
			    !thisTerm.equals(otherTerm)
			   ) {
				return false;
			}
		}
		return true;
	}
}
