/*
 * Wraps a hash set of alphabet elements treated as mutually equivalent. Equality and hash code
 * come from that set alone, so two instances holding the same elements count as one member of a
 * hash set.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.equi;

import it.uniroma1.dis.quonto.core.domain.IIncluded;

import java.util.Collection;
import java.util.HashSet;

public class EquivalenceClass {
	
	private Collection <IIncluded> equiClass = new HashSet<IIncluded>();
	
	public void add(IIncluded included) {
		equiClass.add(included);		
	}
	
	public void addAll(Collection<IIncluded> collection){
		equiClass.addAll(collection);
	}
	
	/**
	 * @return the size of EquivalenceClass
	 */
	public int size(){
		return equiClass.size();
	}

	public boolean contains(IIncluded included){
		return equiClass.contains(included);
	}
	
	/**
	 * Returns the backing set itself; changing it, or calling add, after the instance sits in a
	 * hash set changes its hash code, so ClassificationBuilder fills each class before storing it.
	 */
	public Collection<IIncluded> getElements(){
		return this.equiClass;
	}
	
	@Override
	public boolean equals (Object obj){
		return obj instanceof EquivalenceClass && equals((EquivalenceClass)obj);
	}
	
	public boolean equals (EquivalenceClass obj){
		if(!(obj instanceof EquivalenceClass)) return false;
		EquivalenceClass other = obj;
		if(!(equiClass.equals(other.getElements()))) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return 31 * equiClass.hashCode();
	}

	
	
}
