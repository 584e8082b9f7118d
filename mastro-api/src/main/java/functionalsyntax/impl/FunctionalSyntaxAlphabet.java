package functionalsyntax.impl;

import functionalsyntax.IAlphabet;

import java.util.Iterator;
import java.util.Vector;

/**
 * A data type of FunctionalSyntaxAlphabet in Tbox.
 * FunctionalSyntaxAlphabet class contains four Vectors: classes, object properties, data property and role attributes.
 * These elements will be used for TBox and ABox.
 * 
 * @see IAlphabet
 */
public class FunctionalSyntaxAlphabet 
{
	Vector<IAlphabet> classURIs = null;
	Vector<IAlphabet> objectProperties = null;
	Vector<IAlphabet> dataProperties = null;
	Vector<IAlphabet> roleAttributes = null;
	
	/**
	 * The four Vectors are kept by reference, not copied. Any of them may be null, but the lookups
	 * below need their Vector to be non-null.
	 */
	public FunctionalSyntaxAlphabet(Vector<IAlphabet> cls, Vector<IAlphabet> op, 
			Vector<IAlphabet> dp, Vector<IAlphabet> ra)
	{
		classURIs = cls;
		objectProperties = op;
		dataProperties = dp;
		roleAttributes = ra;
	}
	
	public Vector<IAlphabet> getClassURIs()
	{
		return classURIs;
	}
	
	public Vector<IAlphabet> getObjectProperties()
	{
		return objectProperties;
	}
	
	public Vector<IAlphabet> getDataProperties()
	{
		return dataProperties;
	}
	
	public Vector<IAlphabet> getRoleAttributes()
	{
		return roleAttributes;
	}
	
	public boolean isObjectProperty(String alp)
	{
		// Linear scan with exact, case-sensitive string equality; every element must be an
		// ObjectPropertyURI, or the cast throws ClassCastException.
		Iterator i = objectProperties.iterator();
		while(i.hasNext())
		{
			ObjectPropertyURI op = (ObjectPropertyURI)i.next();
			if(op.toString().equals(alp))
			{
				return true;
			}
		}
		return false;
	}
	
	public boolean isDataProperty(String alp)
	{
		// Same rule as isObjectProperty: each element must be a DataPropertyURI, and a null
		// dataProperties throws NullPointerException.
		Iterator i = dataProperties.iterator();
		while(i.hasNext())
		{
			DataPropertyURI dp = (DataPropertyURI)i.next();
			if(dp.toString().equals(alp))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get representation of this alphabet consisting of the four Vectors which represent the Alphabet. 
	 * 
	 * @return A representation of the String
	 */
	public String toString()
	{
		// String concatenation prints a null Vector as "null" rather than throwing.
		return "Classes: " + classURIs + "\nObjectProperties: " + objectProperties + "\nDataProperties: " + dataProperties
			+ "\nRoleAttributes: " + roleAttributes;
	}
}
