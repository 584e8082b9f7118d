package functionalsyntax.impl;

import mappingparser.utility.impl.MappingAssertion;

import functionalsyntax.IFSABox;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of FunctionalSyntaxGeneralMappedABox in Abox.
 * FunctionalSyntaxGeneralMappedABox class includes a Vector of ABox MappingAssertions.
 * e.g.,ClassAssertion, DataPropertyAssertion, ObjectPropertyAssertion and RoleAttributeAssertion.
 * 
 * @see IFSABox
 * @see MappingAssertion
 */
public class FunctionalSyntaxGeneralMappedABox implements IFSABox 
{
	Vector<MappingAssertion> abox = null;
	
	/**
	 * Create a new, empty FunctionalSyntaxGeneralMappedABox
	 */
	public FunctionalSyntaxGeneralMappedABox()
	{
		abox = new Vector<MappingAssertion>();
	}
	
	/**
	 * Create a new FunctionalSyntaxGeneralMappedABox with given parameters
	 * @param abox The Vector of Mapping Assertions
	 */
	public FunctionalSyntaxGeneralMappedABox(Vector<MappingAssertion> abox)
	{
		// The caller's Vector becomes this ABox's storage, so additions made through addAssertion
		// show up in it. Passing null makes later calls throw.
		this.abox = abox;
	}
	
	public void addAssertion(MappingAssertion o)
	{
		abox.add(o);
	}
	
	public Vector<MappingAssertion> getABox()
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
			// Prints one line per assertion, each with a trailing newline. An empty ABox yields an
			// empty string, and a null element throws NullPointerException.
			sb.append(o.toString() + "\n");
		}
		return sb.toString();
	}
}
