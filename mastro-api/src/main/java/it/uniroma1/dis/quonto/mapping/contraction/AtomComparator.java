package it.uniroma1.dis.quonto.mapping.contraction;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;

import java.util.Comparator;

/**
 * This class, implementing the Comparator interface, defines an ordering over IAtom instances for a generic 
 * ontology, which puts Unary and Binary atoms first, followed by EnnaryAtoms, with the OperatorAtoms at the
 * end of an order. All atoms with the same name are put together; then Unary atoms are ordered using the 
 * alphabetic order of their term's names; Binary atoms ordered first by the first argument, then by the 
 * second.
 *
 */
public class AtomComparator implements Comparator<IAtom> {
	
	/**
	 * A negative result puts atom1 first. Atoms with the same name tie at 0 before their terms are
	 * compared.
	 */
	public int compare(IAtom atom1, IAtom atom2) {
		// Operator Atoms put at the end of an order
		if (atom1 instanceof OperatorAtom)
			return (atom2 instanceof OperatorAtom) ? 0 : 1;
		if (atom2 instanceof OperatorAtom)
			return -1;
		// EnnaryAtoms are put right before the Operator Atoms
		// TODO Recheck this order, when EnnaryAtoms are implemented 
		if (atom1 instanceof EnnaryAtom)
			return (atom2 instanceof EnnaryAtom) ? 0 : 1;
		if (atom2 instanceof EnnaryAtom)
			return -1;
		// All atoms with the same name are ordered together
		String n1 = atom1.getAtomicSet().getName();
		String n2 = atom2.getAtomicSet().getName();
		// The comparison ignores case, so names that differ only in case are grouped together and
		// continue to the term comparison.
		int nameOrdering = n1.compareToIgnoreCase(n2);
		if (nameOrdering != 0)
			return nameOrdering;
		// If atoms have the same name, they are ordered by their terms
		// First the UnaryAtoms are taken and sorted by their terms' names
		ITerm term1;
		ITerm term2;
		BinaryAtom o;
		// This assumes atom2 is also a UnaryAtom because the names matched; an atom of another
		// type with the same name makes the cast throw ClassCastException.
		if (atom1 instanceof UnaryAtom) {
			term1 = ((UnaryAtom)atom1).getTerm();
			term2 = ((UnaryAtom)atom2).getTerm();
			return term1.getName().compareToIgnoreCase(term2.getName()); 
		}
		// As above, atom2 is cast to BinaryAtom on the assumption that matching names mean
		// matching kinds.
		if (atom1 instanceof BinaryAtom) {
			term1 = ((BinaryAtom)atom1).getFirstTerm();
			term2 = ((BinaryAtom)atom2).getFirstTerm();
			// Comparison starts from the first term
			if (term1.getName().compareToIgnoreCase(term2.getName()) == 0) {
				term1 = ((BinaryAtom)atom1).getSecondTerm();
				term2 = ((BinaryAtom)atom2).getSecondTerm();
				// Second term is considered only if the first ones are equal
				return term1.getName().compareToIgnoreCase(term2.getName());
			}
			// Otherwise, it returns the name comparison value of the first terms
			return term1.getName().compareToIgnoreCase(term2.getName());
		}
		// Only Unary, Binary, Ennary and Operator atoms are handled, so nothing else should be left out
		return nameOrdering;
	}

}
