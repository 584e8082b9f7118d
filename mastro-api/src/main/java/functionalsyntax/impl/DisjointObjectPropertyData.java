package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyDataAxiom;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of axiom in Abox.
 * DisjointObjectPropertyData class means "DisjointObjectPropertyData(op1, op2, op3.vector)", which declares that 
 * 		the object properties op1, op2, op3.element are pairwise disjoint, that is, no individual s can be 
 * 		connected to an individual t by more than one of these properties.
 * 
 * @see IObjectPropertyDataAxiom
 * @see ObjectPropertyDataExpression
 */

public class DisjointObjectPropertyData implements IObjectPropertyDataAxiom {
	
	/** A data property expression.*/
	ObjectPropertyDataExpression dpe1; 
	
	/** A data property expression. */
	ObjectPropertyDataExpression dpe2; 
	
	/** Vector of data property expression. */
	Vector<ObjectPropertyDataExpression> dpe3;
	
	/** Constructs a Disjoint Object Property Data object by given all parameters.*/
	public DisjointObjectPropertyData(ObjectPropertyDataExpression dpe1, ObjectPropertyDataExpression dpe2, Vector<ObjectPropertyDataExpression> dpe3){
		// Stores the caller's Vector by reference, not a copy, so later changes to it show up in
		// getVectorDP2E and toString.
		this.dpe1 = dpe1;
		this.dpe2 = dpe2;
		this.dpe3 = dpe3;
	}
	
	/** Constructs a Disjoint Object Property Data object by given only first and second parameters.*/
	public DisjointObjectPropertyData (ObjectPropertyDataExpression dpe1, ObjectPropertyDataExpression dpe2){
		this.dpe1 = dpe1;
		this.dpe2 = dpe2;
		// Without a third argument the extra list stays null; getVectorDP2E then returns null, and
		// toString treats it as empty.
		dpe3 = null;
	}
	
	/**
	 * Gets the first data property expression.
	 * @return dpe1
	 */
	public ObjectPropertyDataExpression getFirstDP2E(){
		return dpe1;
	}
	
	/**
	 * Gets the second data property expression.
	 * @return dpe2
	 */
	public ObjectPropertyDataExpression getSecondDP2E(){
		return dpe2;
	}
	
	/**
	 * Gets the Vector of data properties expression.
	 * @return dpe3
	 */
	public Vector<ObjectPropertyDataExpression> getVectorDP2E(){
		return dpe3;
	}
	
	/**
	 * Returns the string "DisjointObjectPropertyData(op1, op2, op3.element)".
	 * @return string "DisjointObjectPropertyData(op1, op2, op3.element)"
	 */
	public String toString(){
		String setDPE = "";
		// Null and empty lists print alike: dpe3 = [a, b] gives "DisjointObjectPropertyData(x y a
		// b )", and no list gives "DisjointObjectPropertyData(x y )".
		if (dpe3 != null)
		{	
		Iterator<ObjectPropertyDataExpression> i = dpe3.listIterator();
			while (i.hasNext()){
				ObjectPropertyDataExpression dpe = i.next();
				setDPE = setDPE + dpe.toString() + " ";
			}
		}
		// dpe1 and dpe2 must be non-null here, or this throws NullPointerException.
		return "DisjointObjectPropertyData("+dpe1.toString()+" "+dpe2.toString()+" "+setDPE+")";
		
	}
}
