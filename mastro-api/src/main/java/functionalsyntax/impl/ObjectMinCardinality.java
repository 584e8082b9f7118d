package functionalsyntax.impl;

import functionalsyntax.IDescription;
import functionalsyntax.IObjectPropertyExpression;

/**
 * A data type quantification of description in TBox.
 * ObjectMinCardinality class means "ObjectMinCardinality(1 objectProperty)", which declares 
 * 		the object some value.
 * 
 * @see IDescription
 * @see IEntity
 */
public class ObjectMinCardinality implements IDescription
{
	/** A object property expression in TBox.*/
	IObjectPropertyExpression objectProperty = null;
	
	public ObjectMinCardinality(IObjectPropertyExpression op){
		objectProperty = op;
	}
	
	public IObjectPropertyExpression getOPExpression()
	{
		return objectProperty;
	}
	
	/**
	 * The cardinality is fixed at 1; no constructor takes another count.
	 */
	public int getCardinality()
	{
		return 1;
	}
	
	/**
	 * Returns the string 'ObjectMinCardinality(1 objectProperty)'.
	 * @return string 'ObjectMinCardinality(1 objectProperty)'
	 */
	public String toString()
	{
		// Output is "ObjectMinCardinality(1 p)"; a null objectProperty throws
		// NullPointerException.
		return "ObjectMinCardinality(" + 1  + " " + objectProperty.toString() + ")";
	}
}
