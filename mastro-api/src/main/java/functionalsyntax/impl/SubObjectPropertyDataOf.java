/*
 * Inclusion axiom between two ObjectPropertyDataExpression wrappers: the sub side first, the super
 * side second.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyDataAxiom;

public class SubObjectPropertyDataOf implements IObjectPropertyDataAxiom {

        SubObjectPropertyData subdata;
    SuperObjectPropertyData superdata;
    
    public SubObjectPropertyDataOf(SubObjectPropertyData dp1, SuperObjectPropertyData dp2)
    {
        this.subdata = dp1;
        this.superdata = dp2;
    }
    
    public SubObjectPropertyData getSubDataProperty2() 
    {
        return this.subdata;
    }
    
    public SuperObjectPropertyData getSuperDataProperty2()
    {
        return this.superdata;
    }

    public String toString() 
    {  
        StringBuilder strB = new StringBuilder("SubObjectPropertyDataOf(");
        // Both wrappers print their expression's URI text, so sub p and super q give
        // SubObjectPropertyDataOf(p q). toString is called on each field, so both must be
        // non-null.
        strB.append(this.subdata.toString()).append(" ").append(this.superdata.toString()).append(")");
        
        return strB.toString();        
    }  

}
