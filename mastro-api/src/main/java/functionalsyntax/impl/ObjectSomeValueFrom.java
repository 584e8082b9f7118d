/*
 * An existential restriction over an object property expression, where only the property is
 * stored.
 */
package functionalsyntax.impl;

import functionalsyntax.IDescription;
import functionalsyntax.IObjectPropertyExpression;

public class ObjectSomeValueFrom implements IDescription{
	
	IObjectPropertyExpression opExpression = null;
	
	public ObjectSomeValueFrom(IObjectPropertyExpression opExpression)
	{
		this.opExpression = opExpression;
	}

	public IObjectPropertyExpression getOPExpression()
	{
		return this.opExpression;
	}
	
	public String toString()
	{
		StringBuilder strBuilder = new StringBuilder("ObjectSomeValuesFrom(");
		// The filler is always the fixed text owl:Thing. A property printing as p gives
		// ObjectSomeValuesFrom(p owl:Thing ).
		strBuilder.append(this.opExpression.toString()).append(" owl:Thing )");
		return strBuilder.toString();
	}
}
