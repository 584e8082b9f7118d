/*
 * Marks a DataPropertyExpression as the super side of a SubDataPropertyOf and prints as that
 * expression.
 */
package functionalsyntax.impl;

import functionalsyntax.IEntity;

public class SuperDataProperty implements IEntity {

	DataPropertyExpression dpe;
        
    public SuperDataProperty(DataPropertyExpression dpe)
    {
        this.dpe = dpe;
    }
    
    public DataPropertyExpression getDataPropertyExpression() 
    {
        return this.dpe;
    }

    public String toString() 
    {        
        return dpe.toString();
    }  
}
