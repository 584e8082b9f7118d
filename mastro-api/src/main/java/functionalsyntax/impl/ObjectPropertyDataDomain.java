/*
 * Pairs an ObjectPropertyDataExpression with an object property expression as a domain axiom. It
 * gives each back through a getter and prints both in functional-syntax form.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyDataAxiom;
import functionalsyntax.IObjectPropertyExpression;

public class ObjectPropertyDataDomain implements IObjectPropertyDataAxiom {

    ObjectPropertyDataExpression dpe;
    IObjectPropertyExpression ope;
    
    public ObjectPropertyDataDomain(ObjectPropertyDataExpression dpe, IObjectPropertyExpression ope)
    {
        this.dpe = dpe;
        this.ope = ope;
    }
    
    public ObjectPropertyDataExpression getObjectPropertyDataExpression() 
    {
        return this.dpe;
    }
    
    public IObjectPropertyExpression getObjectProperty()
    {
        return this.ope;
    }

    public String toString() 
    {  
        StringBuilder strB = new StringBuilder("ObjectPropertyDataDomain(");
        // Both fields must be non-null here. If the expression prints as d and the property as r,
        // the result is ObjectPropertyDataDomain(d r).
        strB.append(this.dpe.toString()).append(" ").append(this.ope.toString()).append(")");
        
        return strB.toString();        
    }    
}
