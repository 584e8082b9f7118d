/*
 * Subclass axiom pairing an ISubClass with an ISuperClass and printing them in functional-syntax
 * form.
 */
package functionalsyntax.impl;

import functionalsyntax.IClassAxiom;
import functionalsyntax.ISubClass;
import functionalsyntax.ISuperClass;

/**
 * It implements ISuperClass as well as IClassAxiom, so a SubClassOf can itself be stored as the
 * superclass of another SubClassOf or of a domain or range axiom.
 */
public class SubClassOf implements ISuperClass, IClassAxiom{
    
    ISubClass subclass;
    ISuperClass superclass;

    public SubClassOf(ISubClass subclass, ISuperClass superclass)
    {
        this.subclass = subclass;
        this.superclass = superclass;
    }
    public ISubClass getSubClass ()
    {
        return this.subclass;
    }

    public ISuperClass getSuperClass ()
    {
        return this.superclass;
    }

    public String toString() {  
        StringBuilder strB = new StringBuilder("SubClassOf(");
        // A nested superclass prints recursively. For example, SubClassOf(A SubClassOf(B C)) when
        // the outer superclass is another SubClassOf.
        strB.append(this.subclass.toString()).append(" ").append(this.superclass.toString()).append(")");
        
        return strB.toString();        
    }    

}
