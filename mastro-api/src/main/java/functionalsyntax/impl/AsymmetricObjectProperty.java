/*
 * Holds one object property expression and prints it as AsymmetricObjectProperty(op), using the
 * expression's own toString.
 */
package functionalsyntax.impl;

import functionalsyntax.IObjectPropertyAxiom;
import functionalsyntax.IObjectPropertyExpression;

/**
 * A data type of axiom in TBox.
 * AsymmetricObjectProperty class means "AsymmetricObjectProperty(op)".
 */
public class AsymmetricObjectProperty implements IObjectPropertyAxiom {

    IObjectPropertyExpression opexp;

    public AsymmetricObjectProperty(IObjectPropertyExpression op)
    {
       this.opexp = op;
    }

    public IObjectPropertyExpression getOPExp()
    {
        return opexp;
    }

    /**
     * For a property p the result is AsymmetricObjectProperty(p); a null expression makes this
     * throw NullPointerException.
     */
    public String toString() {
        StringBuilder strBuilder = new StringBuilder("AsymmetricObjectProperty(");
        strBuilder.append(this.opexp.toString()).append(")");
        return strBuilder.toString();
    }
}
