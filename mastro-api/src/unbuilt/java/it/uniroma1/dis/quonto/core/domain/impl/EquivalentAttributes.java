package it.uniroma1.dis.quonto.core.domain.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of attributes held equivalent, with one representative. equals and hashCode look only at
 * the members, never at the representative.
 */
public class EquivalentAttributes{
	//The set of equivalent attributes
	private Set<ConceptAttribute> eq;
	//The representative of this set of equivalent attributes
	private ConceptAttribute representative;
	
	/**
	 * Constructor for new EquivalentAttributes specifiing the representative of the set.
	 * @param ac the representative of the new set of equivalent attributes
	 */
	public EquivalentAttributes(ConceptAttribute ac){
		eq=new HashSet<ConceptAttribute>();
		representative=ac;
		eq.add(ac);
	}
	
	/**
	 * Return a compact string representation of the set of equivalent attributes.
	 * In particular if the set of equivalent attributes has only one element than
	 * we return this attribute.
	 * 
	 * @return a compact string representation of the set of equivalent attributes
	 */
	public String getCompactDescription(){
		// A single member is returned as its bare trimmed name, with no braces.
		if (eq.size()==1)
			for (Iterator<ConceptAttribute> iterator=eq.iterator();iterator.hasNext();){
				ConceptAttribute ac=iterator.next();
				return ac.getName().trim();
			}
		String compact="{ ";
		for (Iterator<ConceptAttribute> iterator=eq.iterator();iterator.hasNext();){
			ConceptAttribute ac=iterator.next();
			compact+=ac.getName().trim()+", ";
		}
		// Drops the trailing ", ". Names a and b give "{ a, b}", in whatever order the HashSet
		// yields.
		compact=compact.substring(0,compact.length()-2)+"}";
		return compact.trim();
	}

	/**
	 * The representative of this set of equivalent attributes
	 * @return the representative of this set of equivalent attributes
	 */
	public ConceptAttribute getRepresentative() {
		return representative;
	}
	
	/**
	 * Constructor for new EquivalentAttributes specifiing the set of attributes 
	 * @param eq1 the set of equivalent attributes
	 */
	public EquivalentAttributes(Set<ConceptAttribute> eq1){
		eq=new HashSet<ConceptAttribute>();
		boolean first=true;
		// The representative is whichever element eq1's iterator yields first. With an empty eq1
		// it stays null and the set is empty.
		for (Iterator<ConceptAttribute> iterator=eq1.iterator();iterator.hasNext();){
			ConceptAttribute at=iterator.next();
			if (first){
				representative=at;
				first=false;
			}
			eq.add(at);
		}
	}
	
	/**
	 * Constructor for new EquivalentAttributes
	 */
	public EquivalentAttributes(EquivalentAttributes eq1,EquivalentAttributes eq2){
		eq=new HashSet<ConceptAttribute>();
		// The representative always comes from eq1. Members found in both sets are kept once.
		representative=eq1.getRepresentative();
		for (Iterator<ConceptAttribute> iterator=eq1.eq.iterator();iterator.hasNext();){
			ConceptAttribute at=iterator.next();
			eq.add(at);
		}
		for (Iterator<ConceptAttribute> iterator=eq2.eq.iterator();iterator.hasNext();){
			ConceptAttribute at=iterator.next();
			eq.add(at);
		}
	}

	 
	/**
	 * {@inheritDoc}
	 */
	public String toString(){
		String descr="Equivalent = ";
		descr+=eq.toString();
		// Also rewrites any brackets that occur inside the members' own string forms.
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
	 * Return true if c is in the set of equivalent attributes.
	 * 
	 * @param c the AtomicConcept to test
	 * @return true if c is in the set of equivalent attributes
	 */
	public boolean contains(AtomicConcept c){
		return eq.contains(c);
	}

	/**
	 * Return true if a is in the set of equivalent attributes.
	 * 
	 * @param a the ConceptAttribute to test
	 * @return true if a is in the set of equivalent attributes
	 */
	public boolean contains(ConceptAttribute a){
		return eq.contains(a);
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
		return eq.equals(((EquivalentAttributes)o).eq);
	}
}
