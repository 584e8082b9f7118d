/*
 * Domain axiom pairing an object property description with an ISuperClass. The constructor stores
 * both as given, with no checks, and toString prints them in order.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyDescription;
import functionalsyntax.ISuperClass;

public class ObjectPropertyDomain implements IObjectPropertyAxiom {

        IObjectPropertyDescription opDes;
    ISuperClass superclass;
    
    public ObjectPropertyDomain(IObjectPropertyDescription opDes, ISuperClass superclass)
    {
        this.opDes = opDes;
        this.superclass = superclass;
    }
    
    public IObjectPropertyDescription getOPDescription() 
    {
        return this.opDes;
    }
    
    public ISuperClass getSuperClass()
    {
        return this.superclass;
    }

    public String toString() 
    {  
        StringBuilder strB = new StringBuilder("ObjectPropertyDomain(");
        // The description comes first and the superclass second, each via its own toString.
        // Neither may be null, or this call throws.
        strB.append(this.opDes.toString()).append(" ").append(this.superclass.toString()).append(")");
        
        return strB.toString();        
    }    
}
