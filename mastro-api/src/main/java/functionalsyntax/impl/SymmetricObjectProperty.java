/*
 * Axiom declaring one object property expression symmetric. It stores that expression and prints
 * it wrapped in the axiom's name.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyExpression;

public class SymmetricObjectProperty implements IObjectPropertyAxiom {

    IObjectPropertyExpression opexp;
    
    public SymmetricObjectProperty(IObjectPropertyExpression op) 
    {
       this.opexp =  op;
    }
    
    public IObjectPropertyExpression getOPExp() 
    {
        return opexp;
    }

        public String toString() {
                StringBuilder strBuilder = new StringBuilder("SymmetricObjectProperty(");
                // The expression must be non-null. An expression printing as p gives
                // SymmetricObjectProperty(p).
                strBuilder.append(this.opexp.toString()).append(")");
                return strBuilder.toString();
        }
}
