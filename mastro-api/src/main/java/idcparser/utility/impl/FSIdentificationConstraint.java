/*
 * Collects the parts of a KeyFor constraint through setters, a vector of paths and a description,
 * and renders them as text; setSetPath must run before toString, since setpath starts null.
 */
package idcparser.utility.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IPath;

import functionalsyntax.IDescription;

import java.util.Iterator;
import java.util.Vector;

/**
 * An identification constraint for functional simple path
 */
public class FSIdentificationConstraint {
	
	IPath path=null; 
	Vector<IPath> setpath=null;
	IDescription des=null;
	
	
	public void setPath(IPath path){
		this.path=path;
	}

	public void setSetPath(Vector<IPath> setpath){
		   this.setpath=setpath;
	   }
	
	public void setDescription(IDescription des){
		this.des=des;
	}
	

	public Vector<IPath> getSetPath(){
		   return setpath;
	   }


	   public IDescription getDescription(){
	     return des;
	   }
	
	public String toString(){
		 StringBuffer sb = new StringBuffer();
	      // Paths are joined by commas with none trailing, then a space and the description
	      // follow, so paths p, q and description d give KeyFor(p,q d).
	      for (Iterator<IPath> i=setpath.iterator(); i.hasNext();)
	      {
	          IPath path = i.next();
	          sb.append(path.toString());
	          if (i.hasNext()){
	          sb.append(",");}
	      }
	      return "KeyFor(" + sb.toString()+" "+des+ ")";
	   }
	
}
