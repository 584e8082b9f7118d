package functionalsyntax.impl;

import functionalsyntax.IDescription;
import functionalsyntax.ISuperClass;

/**
 * A data type of axiom in Abox.
 * ObjectComplementOf  class means "ObjectComplementOf(D)", the complement of the description D.
 */

public class ObjectComplementOf implements ISuperClass
{
	
	/**Construct an ObjectComplementOf Object.*/
	public ObjectComplementOf(IDescription D)
	{
		// Stored as given; a null D is accepted here but makes toString throw
		// NullPointerException.
		this.description = D;
	}
	
	public IDescription getDescription()
	{
		return description;
	}
	
	/** A description. */
	IDescription description;
	
	/**
	 * Returns the string 'ObjectComplementOf(D)'.
	 * @return string 'ObjectComplementOf(D)'
	 */
	public String toString()
	{
		// Prints, for example, "ObjectComplementOf(C)".
		return "ObjectComplementOf(" + description.toString() + ")";
	}
	
}
