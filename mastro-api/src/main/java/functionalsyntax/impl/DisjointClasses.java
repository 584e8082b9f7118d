package functionalsyntax.impl;

import functionalsyntax.IClassAxiom;
import functionalsyntax.IDescription;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of axiom in Abox.
 * DisjointClasses class means "DisjointClasses(I1, I2, I3.vector)", which declares that the given class
 * 		expressions are pairwise disjoint for all element $I3 \in$
 *      Vector(I3).
 * 
 * @see IClassAxiom
 * @see IDescription
 */
public class DisjointClasses implements IClassAxiom {
	
	/** A description.*/
	IDescription des1;
	/** A description.*/
	IDescription des2;
	/** Vector of descriptions.*/
	Vector<IDescription> des3;
	
	/**
	 * Keeps the given Vector itself, not a copy; des3 may hold any number of further descriptions.
	 */
	public DisjointClasses (IDescription des1, IDescription des2, Vector<IDescription> des3){
		this.des1 = des1;
		this.des2 = des2;
		this.des3 = des3;
	}
	
	public DisjointClasses (IDescription des1, IDescription des2){
		this.des1 = des1;
		this.des2 = des2;
		// Two-description form: des3 stays null, and getVectorDes returns that null as is.
		des3 = null;
	}
	
	public IDescription getFirstDes(){
		return des1;
	}
	
	public IDescription getSecondDes(){
		return des2;
	}
	
	public Vector<IDescription> getVectorDes(){
		return des3;
	}
	
	/**
	 * Returns the string 'DisjointClasses(I1 I2 I3.vector)'.
	 * @return string 'DisjointClasses(I1 I2 I3.vector)'
	 */
	public String toString(){
		String setdes = "";
		if (des3 != null)
		{	
		Iterator<IDescription> i = des3.listIterator();
			while (i.hasNext()){
				IDescription des = i.next();
				setdes = setdes + des.toString() + " ";
			}
		}
		// Each extra description is followed by one space, so des3 = [C] gives
		// "DisjointClasses(A B C )"; a null des1 or des2 throws here.
		return "DisjointClasses("+des1.toString()+" "+des2.toString()+" "+setdes+")";
		
	}

}
