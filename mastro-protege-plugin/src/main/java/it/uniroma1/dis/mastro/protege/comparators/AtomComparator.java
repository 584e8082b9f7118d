/*
 * Orders atoms by comparing their predicate names; atoms whose predicates share a name compare as
 * equal.
 */
package it.uniroma1.dis.mastro.protege.comparators;

import com.quavidor.unfold.model.Atom;

import java.util.Comparator;

public class AtomComparator implements Comparator<Atom> {

	@Override
	public int compare(Atom o1, Atom o2) {
		return o1.getPredicate().getName().compareTo(o2.getPredicate().getName());
	}
}
