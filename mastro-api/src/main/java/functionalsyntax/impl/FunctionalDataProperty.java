package functionalsyntax.impl;

import functionalsyntax.IDataPropertyAxiom;

/**
 * A data type of axiom in Abox.
 * FunctionalDataProperty class means "FunctionalDataProperty(DPE)", which declares the data property expression 
 * 		DPE to be functional. That is, for each individual s, there can be at most one individual t such that
 *  	DPE(s,t) holds.
 * 
 * @see IDataPropertyAxiom
 * @see DataPropertyExpression
 */

public class FunctionalDataProperty implements IDataPropertyAxiom {
	DataPropertyExpression dpe;
	
	/**
	 * The expression is stored as given; null is accepted here but makes toString throw
	 * NullPointerException.
	 */
	public FunctionalDataProperty(DataPropertyExpression dpe){
		this.dpe = dpe;
	}
	
	public DataPropertyExpression getDataPropertyExpression(){
		return dpe;
	}

	@Override
	/**
	 * Returns the string 'FunctionalDataProperty(DPE)'.
	 * @return string 'FunctionalDataProperty(DPE)'
	 */
	public String toString() {
		// Prints, for example, "FunctionalDataProperty(p)" with no extra spaces.
		return "FunctionalDataProperty("+dpe.toString()+")";
	}
}
