/*
 * Object property inclusion axiom between a sub and a super object property. Both are typed only
 * by interface, so any implementation can be used.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.ISubObjectProperty;
import functionalsyntax.ISuperObjectProperty;

public class SubObjectPropertyOf implements IObjectPropertyAxiom {

    ISubObjectProperty subop;
    ISuperObjectProperty superop;
    
    public SubObjectPropertyOf(ISubObjectProperty op1, ISuperObjectProperty op2)
    {
        this.subop = op1;
        this.superop = op2;
    }
    
    public ISubObjectProperty getSubOP() 
    {
        return this.subop;
    }
    
    public ISuperObjectProperty getSuperOP()
    {
        return this.superop;
    }

    public String toString() 
    {  
        StringBuilder strB = new StringBuilder("SubObjectPropertyOf(");
        // Unlike the sibling axioms, the fields are appended as objects.
        // StringBuilder.append(Object) goes through String.valueOf, so a null side prints as null
        // rather than throwing.
        strB.append(this.subop).append(" ").append(this.superop).append(")");
        
        return strB.toString();        
    }  
}
