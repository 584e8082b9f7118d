package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

/**
 * Represent the body of a View, given as a list of relational atom.<br>
 */
public class ViewBody {

	// A View Body is a list of atoms
	private List<Atom> atom_list;

	/** Initialize the view body with the list a */
	public ViewBody(List<Atom> a) throws MappingRewriterStructureException {
		// Null is rejected. The list itself is kept, so addAtom changes the caller's list and
		// throws if that list is unmodifiable.
		if (a == null) {
			throw new MappingRewriterStructureException("ViewBody constructor exception: a parameter must not be null");
		}
		atom_list = a;
	}

	public void addAtom(Atom a) {
		atom_list.add(a);
	}

	/** Return the list of atoms composing the View Body */
	public List<Atom> getAtomList() {
		return atom_list;
	}

	/**
	 * Equality follows list order: the same atoms in a different order are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		ViewBody om = (ViewBody) o;
		if (!om.getAtomList().equals(atom_list)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = hash * 37 + atom_list.hashCode();
		return hash;
	}

	/** Describe the View Body */
	@Override
	public String toString() {
		// Atoms are joined by commas without spaces. An empty body gives "".
		StringBuilder out = new StringBuilder("");

		Iterator<Atom> it = atom_list.iterator();
		while (it.hasNext()) {
			Atom atom = it.next();
			out.append(atom.toString());
			if (it.hasNext())
				out.append(",");
		}
		return out.toString();
	}

}
