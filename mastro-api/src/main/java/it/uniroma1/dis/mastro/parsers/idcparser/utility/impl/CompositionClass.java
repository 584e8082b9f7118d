package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IPath;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// non è IClassExpression ma ipath !!!1

public class CompositionClass implements IPath {

	/**
	 * path1 and path2 must be non-null before toString, equals or hashCode, which call them
	 * unchecked.
	 */
	private IPath path1 = null;
	private IPath path2 = null;
	private List<IPath> setpath;
	
	private static final String compositionof="CompositionOf";
	
	public CompositionClass (IPath path1 , IPath path2) {
		this.path1 = path1;
		this.path2 = path2;
		// Starts empty so a plain two-path composition prints and hashes; a null list from
		// setSetPath makes those calls throw.
		this.setpath = new LinkedList<IPath>();
	}
	
	
	public void setFirstPath (IPath path) {
		this.path1 = path;
	}
	
	public void setSecondPath (IPath path) {
		this.path2 = path;
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it change this object's equality and
	 * hash.
	 */
	public void setSetPath (List<IPath> setpath) {
		this.setpath = setpath;
	}

	
	public IPath getFirstPath () { return path1;}
	public IPath getSecondPath () { return path2 ;}
	public List<IPath> getSetPath () { return setpath ; }
	
	
	@Override
	public String toString() {
		 StringBuffer sb = new StringBuffer();
		 Iterator<IPath> it = setpath.iterator();
		 while(it.hasNext()) {
			final  IPath current = it.next();
			 sb.append(" ");
			 sb.append(current.toString());
		 }
		// Extra paths follow the first two, space separated: paths a, b with extras c, d print
		// CompositionOf(a b c d).
		return compositionof+"("+path1.toString()+" "+path2.toString()+sb.toString()+")";
		
	}
	
	//override dell'equals


	@Override
	public boolean equals(Object o) {
		
		//per confermare l'uguaglianza
		if (o == this) return true;
		
		//se o == null voullio dire che non era cosi
		if (o == null) return false;
		
		//se il tipo di dato è differente sicuramente non sono della
		//stessa classe
		if (this.getClass() != o.getClass()) return false;
		
		//altrimemti castiamolo ad oggetto 
		
		CompositionClass om = (CompositionClass) o;
		
			
			if(!om.getFirstPath().equals(this.getFirstPath())) return false;
		
			if(!om.getSecondPath().equals(this.getSecondPath())) return false;
		
			// List equality is ordered, so the same extra paths in another order compare unequal.
			if(!om.getSetPath().equals(this.getSetPath())) return false;
		
		//a questo puntoi soi uguali
		return true;
	}
	//fine dell'override di equals
	
	
	
	//override utility
	@Override
	public int hashCode() {
		
		 int hash = 7;
		 hash = hash * 37 + this.getFirstPath().hashCode();
	     hash = hash * 11 + this.getSecondPath().hashCode();
	     hash = hash * 41 + this.getSetPath().hashCode();
	     return hash;
	}

	
	
}
