package it.uniroma1.dis.quonto.core.optimizer;

import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Arrays;

/**
 * An ordered tuple of terms, used by CQManager as a key: two tuples are equal when they hold equal
 * terms in the same positions, so (x, y) and (y, x) differ.
 */
public class SetOfTerms {

	private final ITerm[] terms;

	public SetOfTerms(ITerm... terms) {
		this.terms = terms.clone();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof SetOfTerms))
			return false;
		return Arrays.equals(terms, ((SetOfTerms) obj).terms);
	}

	public int hashCode() {
		return Arrays.hashCode(terms);
	}

	public String toString() {
		return Arrays.toString(terms);
	}
}
