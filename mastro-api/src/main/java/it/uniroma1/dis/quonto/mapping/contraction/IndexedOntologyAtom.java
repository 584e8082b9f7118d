package it.uniroma1.dis.quonto.mapping.contraction;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;

/**
 * This class represents an atom of an Ontology, which needs to be associated to
 * an index. To understand the reason why this is useful, consider the case of 
 * following query:
 * 
 * q(x) -> r1(x,y) (1), r1(x,z) (2).
 * 
 * The two atoms need to be considered as different, but their name coincides.
 * Passing to Indexed Atoms, we're able to disambiguate the conjunction of atoms
 * in the right way.
 *
 */
public class IndexedOntologyAtom implements Comparable<IndexedOntologyAtom> {
	
	private IAtom atom;
	private int index;
	
	/**
	 * Accepts only atoms that are neither OperatorAtom nor EnnaryAtom. Index 0 is allowed, and the
	 * same atom may appear under several indexes.
	 */
	public IndexedOntologyAtom(IAtom atom, int index) throws ContractionException {
		if (atom == null)
			throw new ContractionException("Null value not admitted for atom argument");
		if (index < 0)
			throw new 
				ContractionException("Negative values not admitted for indexed atom");
		if (atom instanceof OperatorAtom)
			throw new 
				ContractionException("Only ontology atoms admitted: found OperatorAtom");
		if (atom instanceof EnnaryAtom)
			throw new 
				ContractionException("Only ontology atoms admitted: found EnnaryAtom");
		this.atom = atom;
		this.index = index;
	}
	
	/**
	 * @return This atom's ontological instance
	 */
	public IAtom getAtom() {
		return atom;
	}
	
	/**
	 * @return This atom's index in this query
	 */
	public int getIndex() {
		return index;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("[").append(atom).append(", ").append(index).append("]").toString();
	}
	
	@Override
	public int hashCode() {
		// For example, an atom hash of 1 and index 2 give 37+82 = 119.
		return 37*atom.hashCode()+41*index;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		if (! getClass().equals(o.getClass()))
			return false;
		IndexedOntologyAtom test = (IndexedOntologyAtom)o;
		if (! atom.equals(test.atom))
			return false;
		if (this.index != test.index)
			return false;
		return true;
	}

	/**
	 * The index is ignored here. r1(x,y) at index 1 and r1(x,y) at index 2 compare as 0 even
	 * though equals is false, so a sorted set keeps only one of them.
	 */
	public int compareTo(IndexedOntologyAtom ioa) {
		AtomComparator comp = new AtomComparator();
		return comp.compare(atom, ioa.atom);
	}
	
	

}
