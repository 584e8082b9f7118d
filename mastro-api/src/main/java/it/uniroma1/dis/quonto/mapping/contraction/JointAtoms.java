/*
 * Groups the ontology atoms of a query that share one join variable, and turns each atom into an
 * indexed projection whose kind depends on where the join variable sits in it. The projections are
 * built once in the constructor and drive the comparisons. isSimilar compares them with their
 * indexes, contains compares them with the indexes dropped, and addSuccessor links this group to
 * another group that shares an atom index. Equality and hashing use the atom list and the join
 * variable, not the projections or the successors.
 */
package it.uniroma1.dis.quonto.mapping.contraction;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.AbstractQuontoBaseDomain;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class JointAtoms extends AbstractQuontoBaseDomain {
	
	/**
	 * Copied in the iteration order of the constructor's collection; that order matters, because
	 * equals and hashCode compare whole lists.
	 */
	private List<IndexedOntologyAtom> atoms;
	/**
	 * Projections are equal only when both concept and index match, so atoms with distinct indexes
	 * keep separate entries.
	 */
	private Set<IndexedAtomProjection> bcs;
	private Variable joinVar;
	private List<JointAtoms> successors;

	public JointAtoms(IDomainFactory df, Collection<IndexedOntologyAtom> atomCollection, Variable v) throws ContractionException {
		super(df);
		// The name check runs before any state is built.
		if(v.getName().startsWith("_"))
			throw new ContractionException("Variables whose name starts with _ cannot be a join variable");
		atoms = new LinkedList<IndexedOntologyAtom>();
		atoms.addAll(atomCollection);
		// The join variable is assured to be a distinguished var
		// We always keep the same reference for the join variable
		joinVar = getDomainFactory().getVariable(v.getName());
		bcs = new HashSet<IndexedAtomProjection>();
		successors = new LinkedList<JointAtoms>();
		// Projections are computed only after joinVar is set, because
		// getIndexedAtomProjectionFromAtom compares atom terms with it.
		for (int i=0; i<atoms.size(); i++) {
			IndexedOntologyAtom ioa = atoms.get(i);
			bcs.add(getIndexedAtomProjectionFromAtom(ioa));
		}
	}
	
	public Set<IndexedAtomProjection> getIndexedAtomProjections() {
		return bcs;
	}
	
	public int getSuccessorsNumber() {
		return successors.size();
	}
	
	/**
	 * A negative index passes this check and makes List.get throw IndexOutOfBoundsException
	 * instead.
	 */
	public JointAtoms getSuccessor(int index) throws ContractionException {
		if (index >= successors.size())
			throw new ContractionException("Successor not present at index " + 
					index);
		return successors.get(index);
	}
	
	public void addSuccessor(JointAtoms succ) {
		// Duplicates are avoided
		if (this.equals(succ))
			return;
		// If this group is already among succ's successors, succ is not linked back here.
		if (this.succeedes(succ))
			return;
		// We need to check which atoms are common and where
		// Note that we cannot file all "contained" successors before the "container" ones
		// Therefore, a single successors list is maintained; both containing and contained successors
		// Then we'll have to filter them afterward
		for (IndexedAtomProjection ibc : this.bcs) {
			// Projections are matched by atom index only, so sharing one atom is enough. For
			// example, indexes {0,1} and {1,2} share 1, so succ is added once and the method
			// returns.
			for (IndexedAtomProjection ibc2 : succ.bcs) {
				// ibc is a common atom, so we have it twice (one per JointAtoms)
				if (ibc.getIndex() == ibc2.getIndex()) {
					// We add the current succ between successors of this JointAtoms
					successors.add(succ);
					return;
				}
			}
		}
	}
	
	/**
	 * True when this group is in test's successor list; the lookup uses equals, so an equal group
	 * counts as well.
	 */
	public boolean succeedes(JointAtoms test) {
		return test.successors.contains(this);
	}
	
	/**
	 * A concept atom yields its concept. A role yields its existential role, flagged false when
	 * joinVar is the first term and true when it is the second. An attribute yields its domain or
	 * its range in the same way. For example, r1(x,y) at index 1 joined on x gives the existential
	 * role of r1 flagged false, at index 1. The first term is tested first, and any other kind of
	 * atomic set throws.
	 */
	private IndexedAtomProjection getIndexedAtomProjectionFromAtom(IndexedOntologyAtom atom) throws ContractionException {
		IAtomicSet set = atom.getAtom().getAtomicSet();
		if (set instanceof AtomicConcept)
			return new IndexedBasicConcept(
				(AtomicConcept)set, atom.getIndex());
		if (set instanceof AtomicRole) {
			BinaryAtom ba = (BinaryAtom)atom.getAtom();
			if (ba.getFirstTerm().equals(joinVar))
				return new IndexedBasicConcept(
						getDomainFactory().getExistentialRole(
								(AtomicRole)set, false), atom.getIndex());
			else if (ba.getSecondTerm().equals(joinVar))
				return new IndexedBasicConcept(
							getDomainFactory().getExistentialRole(
									(AtomicRole)set, true), atom.getIndex());
				else 
					throw new ContractionException("Cannot find join variable " + joinVar + " in atom " + atom);
		}
		if (set instanceof ConceptAttribute) {
			BinaryAtom ba = (BinaryAtom)atom.getAtom();
			if (ba.getFirstTerm().equals(joinVar))
				return new IndexedBasicConcept(getDomainFactory().getConceptAttributeDomain((ConceptAttribute)set), atom.getIndex());
			else if (ba.getSecondTerm().equals(joinVar))
					return new IndexedConceptAttributeRange(getDomainFactory().getConceptAttributeRange((ConceptAttribute)set), atom.getIndex());
				else 
					throw new ContractionException("Cannot find join variable " + joinVar + " in atom " + atom);
		}
		throw new ContractionException("Cannot create basic concept expression for atom " + atom);
	}
	
	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, so equal groups hash alike.
		return 37*atoms.hashCode()+41*joinVar.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		if (! o.getClass().equals(getClass()))
			return false;
		JointAtoms jg = (JointAtoms)o;
		if (! jg.atoms.equals(this.atoms))
			return false;
		if (! jg.joinVar.equals(this.joinVar))
			return false;
		return true;
	}
	
	 @Override
	public String toString() {
		// Shows the projections; getAtomDescription lists the atoms themselves.
		return new StringBuilder(joinVar.toString()).append(" -> ").append(bcs).toString();
	}
	
	public String getAtomDescription() {
		String descr = "";
		for (IndexedOntologyAtom atom : atoms)
			descr = descr.concat(new StringBuilder(" ").append(atom).toString());
		return descr;
	}
	
	public boolean isSimilar(JointAtoms jg) {
		// Indexes take part in this comparison, so groups with the same concepts taken from
		// different atoms are not similar.
		return bcs.equals(jg.bcs);
	}
	
	public boolean contains(JointAtoms jg) {
		Set<IBasicConcept> thisBcs = new HashSet<IBasicConcept>();
		Set<ConceptAttributeRange> thisCars = new HashSet<ConceptAttributeRange>();
		Set<IBasicConcept> thatBcs = new HashSet<IBasicConcept>();
		Set<ConceptAttributeRange> thatCars = new HashSet<ConceptAttributeRange>();
		for (IndexedAtomProjection ibc : bcs) {
			if (ibc instanceof IndexedBasicConcept)
				thisBcs.add(((IndexedBasicConcept)ibc).getBasicConcept());
			if (ibc instanceof IndexedConceptAttributeRange)
				thisCars.add(((IndexedConceptAttributeRange)ibc).getConceptAttributeRange());
		}
		for (IndexedAtomProjection ibc : jg.bcs) {
			if (ibc instanceof IndexedBasicConcept)
				thatBcs.add(((IndexedBasicConcept)ibc).getBasicConcept());
			if (ibc instanceof IndexedConceptAttributeRange)
				thatCars.add(((IndexedConceptAttributeRange)ibc).getConceptAttributeRange());
		}
		// Indexes are dropped, and basic concepts and ranges are compared separately. For example,
		// {A, ∃R} contains {A}, and a group with no projections is always contained.
		if (thisBcs.containsAll(thatBcs) && thisCars.containsAll(thatCars))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the internal list, so changes made by callers affect equals and hashCode.
	 */
	public List<IndexedOntologyAtom> getAtoms() {
		return atoms;
	}
	
	public String toStringWithSuccessors(int level, int tabStart) {
		String descr = this.toString();
		String tabSet = "\t\t";
		int count = 0;
		// level caps how many successors are printed; with level 2 and three successors only the
		// first two appear, and level 0 prints this group alone.
		for (JointAtoms succ : successors) {
			if (count >= level)
				break;
			else {
				descr = descr.concat("\n" + tabSet + "SUCC: " + succ);
			}
			count++;
		}
		return descr;
	}
	
}
