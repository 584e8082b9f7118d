package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyDescription;
import functionalsyntax.IObjectPropertyExpression;

/**
 * A data type of axiom in Abox.
 * InverseObjectPropertyOf  class means "InverseObjectPropertyOf(OPD)",
 *      which represents the inverse of the object property expression OPD.
 * 
 * @see IObjectPropertyAxiom
 * @see IObjectPropertyDescription
 */
public  class InverseObjectPropertyOf implements IObjectPropertyExpression, IObjectPropertyAxiom
{

	/**Construct an InverseObjectPropertyOf Object.*/
	public InverseObjectPropertyOf(IObjectPropertyDescription opd)
	{
		// This class implements both an expression interface and an axiom interface. The same
		// object can therefore stand as an operand of other axioms or as an axiom itself.
		this.opd = opd;
	}
	
	public IObjectPropertyDescription getObjectPropertyDescription()
	{
		return opd;
	}
	
	/** A object property description. */
	IObjectPropertyDescription opd;
	
	/**
	 * Returns the string 'InverseObjectPropertyOf(opd)'.
	 * @return string 'InverseObjectPropertyOf(opd)'
	 */
	public String toString()
	{
		// A null opd throws NullPointerException here.
		return "InverseObjectPropertyOf(" + opd.toString() + ")";
	}
	
}
