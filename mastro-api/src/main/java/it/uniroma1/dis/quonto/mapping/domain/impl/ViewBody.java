/*
 * Holds the ordered list of atoms forming a view body, lets callers append atoms, and compares or
 * prints bodies through that list.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ViewBody implements Serializable{
	private List<Atom> atom_list;

	/**
	 * Constructs a View body given a list of atom. 
	 */
	public ViewBody(List<Atom> a) throws MappingRewriterStructureException {
		super();
		// A null list is refused here because addAtom, equals, hashCode and toString all use the
		// list without checks.
		if(a==null) {
			throw new MappingRewriterStructureException("ViewBody constructor exception: a parameter must not be null");
		}
		// The list is kept by reference, so addAtom also grows the caller's list.
		this.atom_list = a;
	}
	
	/**
	 * Adds a body atom
	 * @param a new atom to put in body of viewBody as last element
	 */
	public void addAtom(Atom a) {
		this.atom_list.add(a);
	}
	
	public List<Atom> getAtomList() {
		return atom_list;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o==this){
			return true;
		}
		else if(o==null){
			return false;
		}
		else if(getClass()!=o.getClass()){
			return false;
		}
		else{
			ViewBody om = (ViewBody) o;
			// List equality is order-sensitive: the same atoms in another order make a different
			// body.
			if (!om.getAtomList().equals(this.atom_list)){
				return false;
			}
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		int hash=7;

        hash=hash*37+this.atom_list.hashCode();
		
		return hash;
	}
	
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder("");
		Iterator<Atom> it = atom_list.iterator();
		while(it.hasNext()) {
			out.append(it.next().toString());
			if(it.hasNext()){
				out.append(",");
			}
		}
		return out.toString();
	}
	
}
