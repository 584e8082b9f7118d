package it.uniroma1.dis.quonto.core.domain.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of roles held equivalent, with one representative. Equality and hash depend only on the
 * member roles.
 */
public class EquivalentRoles{
	//The set of equivalent roles
	private Set<AtomicRole> eq;
	//The representative of this set of equivalent roles
	private AtomicRole representative;
	
	/**
	 * Constructor for new EquivalentRoles specifiing the representative of the set.
	 * @param ac the representative of the new set of equivalent roles
	 */
	public EquivalentRoles(AtomicRole ac){
		eq=new HashSet<AtomicRole>();
		representative=ac;
		eq.add(ac);
	}
	
	/**
	 * Return a compact string representation of the set of equivalent roles.
	 * In particular if the set of equivalent roles has only one element than
	 * we return this role.
	 * 
	 * @return a compact string representation of the set of equivalent roles
	 */
	public String getCompactDescription(){
		// A lone member is returned as its trimmed name, without braces.
		if (eq.size()==1)
			for (Iterator<AtomicRole> iterator=eq.iterator();iterator.hasNext();){
				AtomicRole ac=iterator.next();
				return ac.getName().trim();
			}
		String compact="{ ";
		for (Iterator<AtomicRole> iterator=eq.iterator();iterator.hasNext();){
			AtomicRole ac=iterator.next();
			compact+=ac.getName().trim()+", ";
		}
		// Strips the last ", ". Roles a and b yield "{ a, b}" in HashSet order.
		compact=compact.substring(0,compact.length()-2)+"}";
		return compact.trim();
	}

	/**
	 * The representative of this set of equivalent roles
	 * @return the representative of this set of equivalent roles
	 */
	public AtomicRole getRepresentative() {
		return representative;
	}
	
	/**
	 * Constructor for new EquivalentRoles specifiing the set of roles 
	 * @param eq1 the set of equivalent roles
	 */
	public EquivalentRoles(Set<AtomicRole> eq1){
		eq=new HashSet<AtomicRole>();
		boolean first=true;
		// The first role from eq1's iterator becomes representative. If eq1 is empty, it stays
		// null.
		for (Iterator<AtomicRole> iterator=eq1.iterator();iterator.hasNext();){
			AtomicRole ac=iterator.next();
			if (first){
				representative=ac;
				first=false;
			}
			eq.add(ac);
		}
	}

	/**
	 * Constructor for new EquivalentRoles
	 */
	public EquivalentRoles(EquivalentRoles eq1,EquivalentRoles eq2){
		eq=new HashSet<AtomicRole>();
		// eq1 supplies the representative. Roles in both inputs are stored once.
		representative=eq1.getRepresentative();
		for (Iterator<AtomicRole> iterator=eq1.eq.iterator();iterator.hasNext();){
			AtomicRole ac=iterator.next();
			eq.add(ac);
		}
		for (Iterator<AtomicRole> iterator=eq2.eq.iterator();iterator.hasNext();){
			AtomicRole ac=iterator.next();
			eq.add(ac);
		}		
	}
	 
	/**
	 * {@inheritDoc}
	 */
	public String toString(){
		String descr="Equivalent = ";
		descr+=eq.toString();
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
	 * Return true if the atomic role c is in the set of equivalent roles.
	 */
	public boolean contains(AtomicRole c){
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
		return eq.equals(((EquivalentRoles)o).eq);
	}
}
