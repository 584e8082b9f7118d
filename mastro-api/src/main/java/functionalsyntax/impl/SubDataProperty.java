/*
 * Marks a DataPropertyExpression as the sub side of a SubDataPropertyOf and prints just that
 * expression.
 */
package functionalsyntax.impl;

import functionalsyntax.IEntity;

public class SubDataProperty implements IEntity {

    DataPropertyExpression dpe;
    
    public SubDataProperty(DataPropertyExpression dpe)
    {
        this.dpe = dpe;
    }
    
    public DataPropertyExpression getDataPropertyExpression() 
    {
        return this.dpe;
    }
    
    public String toString() {      
        return dpe.toString();
    }    
    
}
