package functionalsyntax.impl;

import functionalsyntax.IFSABox;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of FunctionalSyntaxDirectMappedABox in Abox.
 * FunctionalSyntaxDirectMappedABox class includes a Vector of ABox Assertions.
 * e.g.,ClassAssertion, DataPropertyAssertion, ObjectPropertyAssertion and RoleAttributeAssertion.
 * 
 * @see IFSABox
 * @see IAssertion
 */
public class FunctionalSyntaxDirectMappedABox implements IFSABox 
{
	/**
	 * Holds assertions of any type, so nothing here checks what is added.
	 */
	Vector<Object> abox = null;
	
	/**
	 * Create a new, empty FunctionalSyntaxDirectMappedABox
	 */
	public FunctionalSyntaxDirectMappedABox()
	{
		abox = new Vector<Object>();
	}
	
	/**
	 * Create a new FunctionalSyntaxDirectMappedABox with the given assertions
	 * @param abox The Vector of Assertions
	 */
	public FunctionalSyntaxDirectMappedABox(Vector<Object> abox)
	{
		// The given Vector is used directly; passing null makes addAssertion and toString throw
		// NullPointerException.
		this.abox = abox;
	}
	
	public void addAssertion(Object o)
	{
		abox.add(o);
	}
	
	public Vector<Object> getABox()
	{
		return abox;
	}
	
	/**
	 * Get representation as a String of this structure. Returns the vector of all of the Assertions
	 * 
	 * @return A string which represents this object
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		Iterator i = abox.iterator();
		while(i.hasNext())
		{
			Object o = i.next();
			// Each assertion ends with a newline, so the output has a trailing "\n"; an empty ABox
			// gives "".
			sb.append(o.toString() + "\n");
		}
		return sb.toString();
	}
}
