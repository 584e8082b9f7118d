/*
 * Holds a predicate name and an ordered list of terms, compares and hashes on both, and prints
 * itself as name(t1,t2,...). The name is always required. The two-argument constructor also
 * requires a non-empty term list.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.util.Iterator;
import java.util.List;

public class Atom{

	private String name;
	private List<ITerm> iterm_list;

	public Atom(String name) throws MappingRewriterStructureException{

		// Only the name is checked here; the term list stays null until a list is supplied through
		// the other constructor.
		if(name==null){
			throw new MappingRewriterStructureException("Atom constructor exception: a parameter must not be null");}

		this.name=name;
		this.iterm_list=null;
	}

	public Atom(String name, List<ITerm> lv) throws MappingRewriterStructureException{

		if((name==null)||(lv==null)){
			throw new MappingRewriterStructureException("Atom constructor exception: a parameter must not be null");}

		if(lv.size()==0){
			throw new MappingRewriterStructureException("Atom constructor exception: the arity must be >= 1");}

		this.name=name;
		// Keeps the caller's list object itself, so terms added through addITerm also appear in
		// the caller's list, and the reverse.
		this.iterm_list=lv;
	}

	public void addITerm(ITerm v){
		iterm_list.add(v);
	}

	public List<ITerm> getITermList(){
		return this.iterm_list;
	}

	public String getName(){
		return name;
	}

	/**
	 * Two atoms are equal when they have the same class, the same name and equal term lists, with
	 * List.equals comparing the terms in order.
	 */
	@Override	public boolean equals(Object o) {

		// a == a
		if(o==this){
			return true;}

		// a != null
		if(o==null){
			return false;}

		// a.class != b.class
		if(getClass()!=o.getClass()){
			return false;}

		// a,b not null

		Atom om=(Atom)o;

		// a.name != b.name
		if(!(om.getName().equals(name))){
			return false;}

		// a.vect != b.vect
		if(!(om.getITermList().equals(iterm_list))){
			return false;}

		return true;
	}	

	/**
	 * Built from the same two fields that equals compares, so equal atoms get equal hashes.
	 */
	@Override	public int hashCode() {
		int hash=7;
		hash=hash*37+name.hashCode();
		hash=hash*41+iterm_list.hashCode();
		return hash;
	}

	/**
	 * For name p and terms x, y the result is "p(x,y)". Commas go only between terms, so an empty
	 * list gives "p()".
	 */
	@Override	public String toString() {

		StringBuilder out=new StringBuilder("");

		out.append(name);
		out.append("(");

		Iterator<ITerm> it1= iterm_list.iterator();
		while(it1.hasNext()){
			out.append(it1.next().toString());
			if(it1.hasNext())
				out.append(",");}

		out.append(")");

		return out.toString();
	}
	
	
}
