/*
 * Holds the classification of one alphabet element: the equivalence class it belongs to, plus the
 * equivalence classes of its children and of its parents, and answers membership queries against
 * them. ClassificationBuilder fills it in a set order. The equivalence class comes first, because
 * the child and parent checks call isEquivalent to leave equivalent elements out, and then come
 * children and parents. Children and parents are hash sets of EquivalenceClass, so two classes
 * holding the same elements are stored once.
 */
package it.uniroma1.dis.quonto.translators.owl2dllite.equi;

import it.uniroma1.dis.quonto.core.domain.IIncluded;

import java.util.Collection;
import java.util.HashSet;

public class Classification {
	private Collection<EquivalenceClass> children = new HashSet<EquivalenceClass>();
	private Collection<EquivalenceClass> parents = new HashSet<EquivalenceClass>();
	/**
	 * Starts as an empty class, so isEquivalent answers false for every element until
	 * setEvivalenceClass is called.
	 */
	private EquivalenceClass equiClass = new EquivalenceClass();
	private IIncluded classified ;
	
	public Classification (IIncluded elem){
		this.classified = elem;
	}
		
	public void addChildren (EquivalenceClass child){
		this.children.add(child);
	}
	
	public void addParent (EquivalenceClass parent){
		this.parents.add(parent);
	}
	
	public void setEvivalenceClass (EquivalenceClass equi){
		this.equiClass = equi;
	}
	
	public Collection<EquivalenceClass> getChildren(){
		return this.children;
	}
	
	public Collection<EquivalenceClass> getParents(){
		return this.parents;
	}
	
	public EquivalenceClass getEquivalenceClass (){
		return this.equiClass;
	}
	
	public IIncluded getClassified (){
		return this.classified;
	}
	
	public boolean isParent (IIncluded included){
		for (EquivalenceClass clazz : this.parents){
			if (clazz.contains(included)) return true; 
		} return false;
	}
	
	public boolean isChild (IIncluded included){
		for (EquivalenceClass clazz : this.children){
			if (clazz.contains(included)) return true; 
		}return false;
	}
	
	public boolean isEquivalent (IIncluded included){
		if (equiClass.contains(included)) return true;
		return false;
	}
	
	@Override
	public String toString (){
		String str ="";
		str = str.concat("Element name: "+ classified.toString());
		str = str.concat("\n Equivalent elements :"+ getEquivalenceClass().getElements().toString());
		str = str.concat("\n Children: ");
		for (EquivalenceClass fig : this.getChildren()){
			str = str.concat("\n --> Equivalence class: "+fig.getElements().toString());
		}
		str = str.concat("\n Parents: ");
		for (EquivalenceClass fig : this.getParents()){
			str = str.concat("\n --> Equivalence class: "+fig.getElements().toString());
		}
		return str;
	}
	

	
	

}
