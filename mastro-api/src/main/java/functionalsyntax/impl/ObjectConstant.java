package functionalsyntax.impl;

import functionalsyntax.IEntity;

/**
 * A data type in Abox.
 * ObjectConstant class includes an individualURI in Abox,
 * which could be an object.
 * 
 * @see IEntity
 */
public class ObjectConstant implements IEntity {

	/** An individual URI */
	IndividualURI individualURI;
	
	/** Creates an object Constant by an individual URI object.*/
	public ObjectConstant(IndividualURI individualURI){
		this.individualURI = individualURI;
	}
	
	/** Gets an individual URI. */
	public IndividualURI getIndividualURI(){
		return individualURI;
	}
	
	/**
	 * Returns the string of individual URI in Abox.
	 * @return string of individual URI in Abox.
	 */
	public String toString(){
		// Prints the bare individual URI with no wrapper keyword, unlike the axiom classes; a null
		// individualURI throws NullPointerException.
		return individualURI.toString();
	}
}
