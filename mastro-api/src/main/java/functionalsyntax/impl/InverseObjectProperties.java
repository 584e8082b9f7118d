package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyDescription;

/**
 * A data type of axiom in Abox.
 * InverseObjectProperties class means "InverseObjectProperties(opdes1, opdes2)", which declares the object
 * 		properties associated with the given object property descriptions opdes1 and opdes2 as inverses of
 *      each other.
 * 
 * @see IObjectPropertyAxiom
 * @see IObjectPropertyDescription
 */
public class InverseObjectProperties implements IObjectPropertyAxiom {
	
	/** An object property description in TBox.*/
	IObjectPropertyDescription opdes1;
	
	/** An object property description in TBox.*/
	IObjectPropertyDescription opdes2;
	
	/**
	 * Order is kept: opdes1 comes back from getFirstOP and prints first, even though being
	 * inverses is a symmetric relation.
	 */
	public InverseObjectProperties(IObjectPropertyDescription opdes1, IObjectPropertyDescription opdes2){
		this.opdes1 = opdes1;
		this.opdes2 = opdes2;
	}
	
	public IObjectPropertyDescription getFirstOP(){
		return opdes1;
	}
	
	public IObjectPropertyDescription getSecondOP(){
		return opdes2;
	}
	
	/**
	 * Returns the string 'InverseObjectProperty(opdes1 opdes2)'.
	 * @return string 'InverseObjectProperty(opdes1 opdes2)'
	 */
	public String toString(){
		// Both descriptions must be non-null; output looks like "InverseObjectProperty(p q)", with
		// one space between them.
		return "InverseObjectProperty("+opdes1.toString()+" "+opdes2.toString()+")";
		
	}

}
