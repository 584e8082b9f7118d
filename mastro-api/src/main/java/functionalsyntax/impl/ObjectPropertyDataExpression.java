/*
 * Wraps an ObjectPropertyDataURI so it can be used wherever an IObjectPropertyExpression is
 * expected.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyExpression;

public class ObjectPropertyDataExpression implements IObjectPropertyExpression {

    ObjectPropertyDataURI dpURI;

    public ObjectPropertyDataExpression(ObjectPropertyDataURI dpURI) 
    {
    	this.dpURI = dpURI;
    }
        
    public ObjectPropertyDataURI getObjectPropertyDataURI() 
    {
        return dpURI;
    }
    
    public String toString()
    {    	
    	return dpURI.toString();
    }

	/**
	 * Returns the same text as toString, taken from the wrapped URI.
	 */
	public String getURI() 
	{
		return this.dpURI.toString();
		
	}
    
}
