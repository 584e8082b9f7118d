/*
 * Marks an ObjectPropertyDataExpression as the sub side of a SubObjectPropertyDataOf and prints as
 * that expression.
 */
package functionalsyntax.impl;

import functionalsyntax.IEntity;

public class SubObjectPropertyData implements IEntity {

    ObjectPropertyDataExpression dpe;
    
    public SubObjectPropertyData(ObjectPropertyDataExpression dpe)
    {
        this.dpe = dpe;
    }
    
    public ObjectPropertyDataExpression getDataProperty2Expression() 
    {
        return this.dpe;
    }
    
    public String toString() {       
        return dpe.toString();
    }    
    
}
