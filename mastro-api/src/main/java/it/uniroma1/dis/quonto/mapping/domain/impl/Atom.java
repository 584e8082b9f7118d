/*
 * Represents a named atom over a list of ITerm values for the mapping rewriter. Equality and
 * hashing are by value on the name and the term list, and toString prints it as name(t1,...,tn).
 * The two-argument constructor requires a non-null, non-empty term list, while the name-only
 * constructor leaves the list unset.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.exceptions.MappingRewriterStructureException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Atom implements Serializable{
	private List<ITerm> iterm_list;
	private String name;
	
	public Atom (String a_name) throws MappingRewriterStructureException{
		if(a_name==null){
			throw new MappingRewriterStructureException("Atom constructor exception: a parameter must not be null");
		}
		name=a_name;
		//no term list is set by this constructor
		iterm_list=null;
	}

	public Atom (String a_name,List<ITerm> a_lv) throws MappingRewriterStructureException{
		if(a_name==null || a_lv==null){
			throw new MappingRewriterStructureException("Atom constructor exception: a parameter must not be null");
		}
		if(a_lv.size()==0){
			throw new MappingRewriterStructureException("Atom constructor exception: the arity must be >= 1");
		}
		name=a_name;
		// The caller's list reference is stored, so later changes through it or through addITerm
		// show up in equals, hashCode and toString.
		iterm_list=a_lv;
	}
	
	public void addITerm(ITerm v){
		iterm_list.add(v);
	}
	
	public List<ITerm> getITermList(){
		return iterm_list;
	}

	public String getName(){
		return name;
	}
	
	public boolean equals(Object o){	
		if(o==this){
			return true;
		}
		if(o==null){
			return false;
		}
		// An exact class match is required, so an Atom never equals an instance of a subclass.
		if(getClass()!=o.getClass()){
			return false;
		}
		Atom om=(Atom)o;
		if(!om.getName().equals(name)){
			return false;
		}
		if(!om.getITermList().equals(iterm_list)){
			return false;
		}
	    return true;
	}
	
	public int hashCode(){
		int hash=7;
		hash=hash*37+name.hashCode();
		hash=hash*41+iterm_list.hashCode();
		return hash;
	}
	
	public String toString(){
    	StringBuilder out=new StringBuilder("");
    	out.append(name);
    	out.append("(");
		Iterator<ITerm> it1=iterm_list.iterator();
		while(it1.hasNext()){
			out.append(it1.next().toString());
			if(it1.hasNext()) out.append(",");
		}
		out.append(")");
		return out.toString();
	}
}
