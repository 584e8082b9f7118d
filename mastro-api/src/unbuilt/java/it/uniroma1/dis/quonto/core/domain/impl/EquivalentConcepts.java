package it.uniroma1.dis.quonto.core.domain.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of concepts held equivalent, with one representative. equals and hashCode compare only the
 * members, not the representative.
 */
public class EquivalentConcepts {
	//The set of equivalent concepts
	private Set<AtomicConcept> eq;
	//The representative of this set of equivalent concepts
	private AtomicConcept representative;
	
	/**
	 * Constructor for new EquivalentConcepts specifiing the representative of the set.
	 * @param ac the representative of the new set of equivalent concept
	 */
	public EquivalentConcepts(AtomicConcept ac){
		eq=new HashSet<AtomicConcept>();
		representative=ac;
		eq.add(ac);
	}
	
	/**
	 * Return a compact string representation of the set of equivalent concepts.
	 * In particular if the set of equivalent concepts has only one element than
	 * we return this concept.
	 * 
	 * @return a compact string representation of the set of equivalent concepts
	 */
	public String getCompactDescription(){
		// With one member, only its trimmed name is returned, with no braces.
		if (eq.size()==1)
			for (Iterator<AtomicConcept> iterator=eq.iterator();iterator.hasNext();){
				AtomicConcept ac=iterator.next();
				return ac.getName().trim();
			}
		String compact="{ ";
		for (Iterator<AtomicConcept> iterator=eq.iterator();iterator.hasNext();){
			AtomicConcept ac=iterator.next();
			compact+=ac.getName().trim()+", ";
		}
		// Removes the final ", ". Concepts a and b give "{ a, b}", ordered as the HashSet
		// iterates.
		compact=compact.substring(0,compact.length()-2)+"}";
		return compact.trim();
	}

	/**
	 * The representative of this set of equivalent concepts
	 * @return the representative of this set of equivalent concepts
	 */
	public AtomicConcept getRepresentative() {
		return representative;
	}
	
	/**
	 * Constructor for new EquivalentConcepts specifiing the set of concepts 
	 * @param eq1 the set of equivalent concepts
	 */
	public EquivalentConcepts(Set<AtomicConcept> eq1){
		eq=new HashSet<AtomicConcept>();
		boolean first=true;
		// The representative is the first element from eq1's iterator. An empty eq1 leaves it null
		// and the set empty.
		for (Iterator<AtomicConcept> iterator=eq1.iterator();iterator.hasNext();){
			AtomicConcept ac=iterator.next();
			if (first){
				representative=ac;
				first=false;
			}
			eq.add(ac);
		}
	}
	
	/**
	 * Constructor for new EquivalentConcepts
	 */
	public EquivalentConcepts(EquivalentConcepts eq1,EquivalentConcepts eq2){
		eq=new HashSet<AtomicConcept>();
		// The merged set keeps eq1's representative. Concepts present in both inputs appear once.
		representative=eq1.getRepresentative();
		for (Iterator<AtomicConcept> iterator=eq1.eq.iterator();iterator.hasNext();){
			AtomicConcept ac=iterator.next();
			eq.add(ac);
		}
		for (Iterator<AtomicConcept> iterator=eq2.eq.iterator();iterator.hasNext();){
			AtomicConcept ac=iterator.next();
			eq.add(ac);
		}		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String toString(){
		String descr="Equivalent = ";
		descr+=eq.toString();
		// Brackets inside a concept's own string form are replaced too.
		descr=descr.replace("[", "{");
		descr=descr.replace("]", "}");
		return descr;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode(){
		return eq.hashCode();
	}

	/**
	 * Return true if the atomic concept c is in the set of equivalent concepts.
	 * @param c the AtomicConcept to test
	 * @return true if the atomic concept c is in the set of equivalent concepts
	 */
	public boolean contains(AtomicConcept c){
		return eq.contains(c);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object o){
		if (o==null)
			return false;
		if (o==this)
			return true;
		if (!o.getClass().equals(this.getClass()))
			return false;
		return eq.equals(((EquivalentConcepts)o).eq);
	}
}
