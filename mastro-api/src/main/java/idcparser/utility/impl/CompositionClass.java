package idcparser.utility.impl;

import idcparser.utility.IPath;

import java.util.Iterator;
import java.util.Vector;

/**
 * Constructor for dispatch of CompositionOf
 * (2 path elements plus a set of further path elements)
 */
public class CompositionClass implements IPath {
	IPath path1=null;
	IPath path2=null;
	Vector<IPath> setpath=new Vector<IPath>();

	   public CompositionClass(IPath path1, IPath path2) {
	      this.path1 = path1;
	      this.path2= path2;
	   }

	   public void setFirstPath(IPath path){
		   path1=path;
	   }


	   public void setSecondPath(IPath path){
		   path2=path;
	   }

	public void setSetPath(Vector<IPath> setpath){
		   this.setpath=setpath;
	   }

	   public IPath getFirstPath(){
		   return path1;
	   }

	   public IPath getSecondPath(){
		   return path2;
	   }

	   public Vector<IPath> getSetPath(){
		   return setpath;
	   }
		
		public String toString()
	   //return the CompositionOf(path1, path2,path3,path4..)
	   {
		   StringBuffer sb = new StringBuffer();
	      // setpath starts empty, so without setSetPath only the two paths print; a null vector
	      // from setSetPath makes this loop throw NullPointerException.
	      for (Iterator i=setpath.iterator(); i.hasNext();)
	      {
	          IPath path = (IPath)i.next();
	          sb.append(",");
	          sb.append(path.toString());
	      }
	      // Example: path1 a, path2 b and setpath [c] give "CompositionOf(a, b,c)".
	      return "CompositionOf(" + path1.toString() + ", " + path2.toString() + sb.toString()+")";
	   }
}
