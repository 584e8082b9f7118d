/*
 * Links an ObjectPropertyDataExpression to a DataRange as a range axiom, giving each back through
 * a getter and a functional-syntax string.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyDataAxiom;

public class ObjectPropertyDataRange implements IObjectPropertyDataAxiom {

    ObjectPropertyDataExpression dpe;
    DataRange datarange;
    
    public ObjectPropertyDataRange(ObjectPropertyDataExpression dpe, DataRange datarange)
    {
        this.dpe = dpe;
        this.datarange = datarange;
    }
    
    public ObjectPropertyDataExpression getObjectPropertyDataExpression() 
    {
        return this.dpe;
    }
    
    public DataRange getDataRange()
    {
        return this.datarange;
    }

    public String toString() 
    {  
        StringBuilder strB = new StringBuilder("ObjectPropertyDataRange(");
        // Both fields must be non-null because toString is called on each. The expression p with
        // range t prints as ObjectPropertyDataRange(p t).
        strB.append(this.dpe.toString()).append(" ").append(this.datarange.toString()).append(")");
        
        return strB.toString();        
    }    
}
