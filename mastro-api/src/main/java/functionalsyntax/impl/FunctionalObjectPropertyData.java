package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyDataAxiom;

/**
 * A data type of axiom in Abox.
 * FunctionalObjectPropertyData class means "FunctionalObjectPropertyData(DP2E)", which declares the object data 
 * 		property expression DP2E to be functional. That is, for each individual s, there can be at most one
 *      individual t such that 
 * 		DP2E(s, t) holds.
 * 
 * @see IObjectPropertyDataAxiom
 * @see ObjectPropertyDataExpression
 */

public class FunctionalObjectPropertyData implements IObjectPropertyDataAxiom {
	/** A data property expression.*/
	ObjectPropertyDataExpression dpe;
	
	/** Constructs a Functional Object Property Data object.*/
	public FunctionalObjectPropertyData(ObjectPropertyDataExpression dpe){
		// There is no null check; a null dpe is kept and makes toString throw
		// NullPointerException.
		this.dpe = dpe;
	}

	/** 
	 * Gets the data property expression.
	 * @return dpe
	 */
	public ObjectPropertyDataExpression getDataProperty2Expression(){
		return dpe;
	}
	
	/**
	 * Returns the string 'FunctionalObjectPropertyData(DP2E)'.
	 * @return string 'FunctionalObjectPropertyData(DP2E)'
	 */
	public String toString(){
		// Delegates to the expression's own toString, giving for example
		// "FunctionalObjectPropertyData(p)".
		return "FunctionalObjectPropertyData("+dpe.toString()+")";
	}
}
