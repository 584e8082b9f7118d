package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyDataAxiom;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of axiom in Abox.
 * EquivalentObjectPropertyData class means "EquivalentObjectPropertyData(dp1, dp2, dp3.vector)", which declares
 * 	the object data properties dp1, dp2, dp3.element are pairwise equivalent, that is, for every pair of
 * 	individuals s and t , dp1(s,t), dp2(s,t) and dp3.element(s,t) are either all true or all false.
 * 
 * @see IObjectPropertyDataAxiom
 * @see ObjectPropertyDataExpression
 */

public class EquivalentObjectPropertyData implements IObjectPropertyDataAxiom {
	
	/** A data property expression.*/
	ObjectPropertyDataExpression dpe1; 
	
	/** A data property expression. */
	ObjectPropertyDataExpression dpe2; 
	
	/** Vector of data property expression. */
	Vector<ObjectPropertyDataExpression> dpe3;
	
	/** Constructs an Equivalent Object Property Data object by given all parameters.*/
	public EquivalentObjectPropertyData(ObjectPropertyDataExpression dpe1, ObjectPropertyDataExpression dpe2, Vector<ObjectPropertyDataExpression> dpe3){
		this.dpe1 = dpe1;
		this.dpe2 = dpe2;
		// The Vector is kept as given, not copied.
		this.dpe3 = dpe3;
	}
	
	/** Constructs an Equivalent Object Property Data object by given only first and second parameters.*/
	public EquivalentObjectPropertyData(ObjectPropertyDataExpression dpe1, ObjectPropertyDataExpression dpe2){
		this.dpe1 = dpe1;
		this.dpe2 = dpe2;
		// dpe3 stays null; getVectorDP2E returns null and toString prints only the first two
		// expressions.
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
	 * Gets the Vector of data property expression.
	 * @return dpe3
	 */
	public Vector<ObjectPropertyDataExpression> getVectorDP2E(){
		return dpe3;
	}
	
	/**
	 * Returns the string "EquivalentObjectPropertyData(dp1, dp2, dp3.vector)".
	 * @return string "EquivalentObjectPropertyData(dp1, dp2, dp3.vector)"
	 */
	public String toString(){
		String setDPE = "";
		if (dpe3 != null)
		{	
		Iterator<ObjectPropertyDataExpression> i = dpe3.listIterator();
			while (i.hasNext()){
				ObjectPropertyDataExpression dpe = i.next();
				setDPE = setDPE + dpe.toString() + " ";
			}
		}
		// dpe3 = [r] gives "EquivalentObjectPropertyData(p q r )", with a space after each extra
		// entry; a null dpe1 or dpe2 throws NullPointerException.
		return "EquivalentObjectPropertyData("+dpe1.toString()+" "+dpe2.toString()+" "+setDPE+")";
		
	}
}
