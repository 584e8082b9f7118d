package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyDescription;

/**
 * Describes an existential restriction on an ObjectPropertyDataExpression, with no filler stored.
 */
public class ObjectPropertyDataSomeValueFrom implements IObjectPropertyDescription {
    ObjectPropertyDataExpression dpExpression = null;

    public ObjectPropertyDataSomeValueFrom(ObjectPropertyDataExpression dpExpression) 
    {
        this.dpExpression = dpExpression;
    }
    
    public ObjectPropertyDataExpression getDP2Expression() 
    {
        return dpExpression;
    }
    
	/**
	 * Same text as the wrapped expression's toString, which is its URI.
	 */
	public String getURI() {
		return dpExpression.toString();
	}

    public String toString() {
        // The prefix spells SomeValuesFrom and the filler is always the literal xsd:anyType.
        // Expression p prints as ObjectPropertyDataSomeValuesFrom(p xsd:anyType ).
        StringBuilder strBuilder = new StringBuilder("ObjectPropertyDataSomeValuesFrom(");
        strBuilder.append(this.dpExpression.toString()).append(" xsd:anyType )");
        return strBuilder.toString();
    }
}
