package functionalsyntax.impl;

import functionalsyntax.IDataPropertyAxiom;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of axiom in Abox.
 * EquivalentDataProperties class means "EquivalentDataProperties(dp1, dp2, dp3.Vector)", which declares the 
 * 	data properties dp1 and dp2 and each inputted dp3 as equivalent. That is, for any inputted dp3.element and
 *  individual s, dp1(s) if and only if dp2(s) if and only if dp3.element(s) i.e., "dp1(s) =
 *  dp2(s) =  dp3.element(s)".
 * 
 * @see IDataPropertyAxiom
 * @see DataPropertyExpression
 */

public class EquivalentDataProperties implements IDataPropertyAxiom {
	
	/** A data property expression.*/
	DataPropertyExpression dpe1; 
	
	/** A data property expression. */
	DataPropertyExpression dpe2; 
	
	/** Vector of data property expression. */
	Vector<DataPropertyExpression> dpe3;
	
	/** Construct an Equivalent Data Property object by given all parameters.*/
	public EquivalentDataProperties(DataPropertyExpression dpe1, DataPropertyExpression dpe2, Vector<DataPropertyExpression> dpe3){
		this.dpe1 = dpe1;
		this.dpe2 = dpe2;
		// The Vector is shared with the caller, not copied.
		this.dpe3 = dpe3;
	}
	
	/** Construct an Equivalent Data Property object by given only first and second parameters.*/
	public EquivalentDataProperties(DataPropertyExpression dpe1, DataPropertyExpression dpe2){
		this.dpe1 = dpe1;
		this.dpe2 = dpe2;
		// dpe3 stays null; getVectorDPE returns null and toString prints no extra entries.
		dpe3 = null;
	}
	
	/**
	 * Gets the first data property expression.
	 * @return dpe1
	 */
	public DataPropertyExpression getFirstDPE(){
		return dpe1;
	}
	
	/**
	 * Gets the second data property expression.
	 * @return dpe2
	 */
	public DataPropertyExpression getSecondDPE(){
		return dpe2;
	}
	
	/**
	 * Gets the Vector of data property expression.
	 * @return dpe3
	 */
	public Vector<DataPropertyExpression> getVectorDPE(){
		return dpe3;
	}
	
	/**
	 * Returns the string "EquivalentDataProperties(dp1 dp2 dp3.Vector)".
	 * @return string "EquivalentDataProperties(dp1 dp2 dp3.Vector)"
	 */
	public String toString(){
		String setDPE = "";
		if (dpe3 != null)
		{	
		Iterator<DataPropertyExpression> i = dpe3.listIterator();
			while (i.hasNext()){
				DataPropertyExpression dpe = i.next();
				setDPE = setDPE + dpe.toString() + " ";
			}
		}
		// Output example: "EquivalentDataProperties(p q r )", with one trailing space per extra
		// property; a null dpe1 or dpe2 throws NullPointerException.
		return "EquivalentDataProperties("+dpe1.toString()+" "+dpe2.toString()+" "+setDPE+")";
		
	}
}
