/*
 * Range axiom pairing an object property description with an ISuperClass. Its shape and printing
 * match ObjectPropertyDomain; only the printed prefix differs.
 */
package functionalsyntax.impl;

import it.uniroma1.dis.mastro.parsers.idcparser.utility.IDescriptionForIC;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyDescription;
import functionalsyntax.ISuperClass;

/**
 * Unlike ObjectPropertyDomain, this class is also an IDescriptionForIC, so a range can be passed
 * where that type is expected.
 */
public class ObjectPropertyRange implements IObjectPropertyAxiom, IDescriptionForIC{

    IObjectPropertyDescription opDes;
    ISuperClass superclass;
    
    public ObjectPropertyRange(IObjectPropertyDescription opDes, ISuperClass superclass)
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
        StringBuilder strB = new StringBuilder("ObjectPropertyRange(");
        // Prints description then superclass. Both must be non-null because toString is called on
        // each.
        strB.append(this.opDes.toString()).append(" ").append(this.superclass.toString()).append(")");
        
        return strB.toString();        
    }  
}
