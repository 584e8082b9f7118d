package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyExpression;

/**
 * A data type of axiom in Abox.
 * FunctionalObjectProperty class means "FunctionalObjectProperty(OP)", which declares the object property OP
 * to be functional. That is, for each individual, there can be at most one distinct individual t such that OP(s, t)
 * holds.
 * 
 * @see IObjectPropertyAxiom
 * @see IObjectPropertyExpression
 */

public class FunctionalObjectProperty implements IObjectPropertyAxiom {
	IObjectPropertyExpression opexp;
	
	/**
	 * Accepts any IObjectPropertyExpression, including an InverseObjectPropertyOf; a null argument
	 * is stored and only fails later in toString.
	 */
	public FunctionalObjectProperty(IObjectPropertyExpression opexp){
		this.opexp = opexp;
	}
	
	public IObjectPropertyExpression getOPExp(){
		return opexp;
	}
	
	/**
	 * Returns the string 'FunctionalObjectProperty(OP)'.
	 * @return string 'FunctionalObjectProperty(OP)'
	 */
	public String toString(){
		// Output form: "FunctionalObjectProperty(p)".
		return "FunctionalObjectProperty("+opexp.toString()+")";
	}
}
