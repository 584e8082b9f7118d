package it.uniroma1.dis.mastro.parsers.idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IClassExpression;
import it.uniroma1.dis.mastro.parsers.idcparser.utility.IPath;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * A KeyFor identification constraint: a first path, optional further paths and a class expression,
 * all filled in through setters.
 */
public class IdcAxiom {

	/**
	 * Starts null; toString, equals and hashCode accept that, but equals and hashCode need firstPath
	 * and des non-null.
	 */
	private List<IPath> setpath = null;
	private IClassExpression des = null;
	private IPath firstPath;
	private static final String keyfor="KeyFor";
	
	
	
	
	public void setSetPath (List<IPath> setpath) {this.setpath=setpath;}
	public void setFirstIPath (IPath s) { this.firstPath = s;}
	public void setClassExpression (IClassExpression des) {this.des = des;}
	
	public List<IPath> getSetPath() { return setpath ;}
	public IClassExpression getClassExpression () { return des;}
	public IPath getFirstIPath () {return firstPath;}
	
	
	@Override
	public String toString() {
		
		// Null or empty setpath prints KeyFor(p C); otherwise KeyFor(p, a,b C), extra paths joined
		// by commas without spaces.
		if(setpath==null || setpath.size()==0 ) return keyfor+"("+firstPath.toString()+" "+des+")";
		else {
			StringBuffer sb = new StringBuffer();
			 Iterator<IPath> i = setpath.iterator();
			 while(i.hasNext()) {
				final IPath path = i.next();
				sb.append(path.toString());
				if(i.hasNext()) sb.append(",");
			 }
			// des is concatenated directly, so a null class expression prints as null.
			return keyfor+"("+firstPath.toString()+", "+sb.toString()+" "+des+")";
		}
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
		
		IdcAxiom om = (IdcAxiom) o;
		
			
			if(!om.getFirstIPath().equals(this.getFirstIPath())) return false;
		
			// List order counts, so the same extra paths reordered make a different axiom.
			if(!Objects.equals(om.getSetPath(), this.getSetPath())) return false;
		
			if(!om.getClassExpression().equals(this.getClassExpression())) return false;
		
		//a questo puntoi soi uguali
		return true;
	}
	//fine dell'override di equals
	
	
	
	//override utility
	@Override
	public int hashCode() {
		
		 int hash = 7;
		 hash = hash * 37 + this.getFirstIPath().hashCode();
	     hash = hash * 11 + Objects.hashCode(this.getSetPath());
	     hash = hash * 41 + this.getClassExpression().hashCode();
	     return hash;
	}
	
	
	
}
