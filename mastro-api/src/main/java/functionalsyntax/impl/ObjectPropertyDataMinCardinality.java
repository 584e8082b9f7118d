/*
 * Describes a minimum-cardinality restriction on an ObjectPropertyDataExpression whose count is
 * fixed at one.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyDescription;

public class ObjectPropertyDataMinCardinality implements IObjectPropertyDescription {

    ObjectPropertyDataExpression dpExpression = null;
    
    public ObjectPropertyDataMinCardinality(ObjectPropertyDataExpression dpExpression) 
    {
        this.dpExpression = dpExpression;
    }
    
    public ObjectPropertyDataExpression getDP2Expression() 
    {
        return dpExpression;
    }
    
    /**
     * Always 1, whatever expression is wrapped; no constructor takes a count.
     */
    public int getCardinality()
    {
        return 1;
    }
        
        /**
         * Gives the wrapped expression's text, which in turn is its URI's toString.
         */
        public String getURI() {
            return dpExpression.toString();
      }

    public String toString() {
        // The literal "1 " in the prefix matches getCardinality. An expression printing as p
        // yields ObjectPropertyDataMinCardinality(1 p).
        StringBuilder strBuilder = new StringBuilder("ObjectPropertyDataMinCardinality(1 ");
        strBuilder.append(this.dpExpression.toString()).append(")");
        return strBuilder.toString();
    }
}
