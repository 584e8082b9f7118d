/*
 * Data property inclusion axiom holding a sub and a super data property. Each wrapper prints as
 * its inner expression.
 */
package functionalsyntax.impl;

import functionalsyntax.IDataPropertyAxiom;

public class SubDataPropertyOf implements IDataPropertyAxiom {

        SubDataProperty subdata;
    SuperDataProperty superdata;
    
    public SubDataPropertyOf(SubDataProperty dp1, SuperDataProperty dp2)
    {
        this.subdata = dp1;
        this.superdata = dp2;
    }
    
    public SubDataProperty getSubDataProperty() 
    {
        return this.subdata;
    }
    
    public SuperDataProperty getSuperDataProperty()
    {
        return this.superdata;
    }

    public String toString() 
    {  
        StringBuilder strB = new StringBuilder("SubDataPropertyOf(");
        // The order is sub first, then super. With sub p and super q this gives
        // SubDataPropertyOf(p q), and neither side may be null.
        strB.append(this.subdata.toString()).append(" ").append(this.superdata.toString()).append(")");
        
        return strB.toString();        
    }  

}
