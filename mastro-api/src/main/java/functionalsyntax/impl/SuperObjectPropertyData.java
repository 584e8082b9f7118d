/*
 * Marks an ObjectPropertyDataExpression as the super side of a SubObjectPropertyDataOf and prints
 * as that expression.
 */
package functionalsyntax.impl;

import functionalsyntax.IEntity;

public class SuperObjectPropertyData implements IEntity {

	ObjectPropertyDataExpression dpe;
        
    public SuperObjectPropertyData(ObjectPropertyDataExpression dpe)
    {
        this.dpe = dpe;
    }
    
    public ObjectPropertyDataExpression getDataProperty2Expression() 
    {
        return this.dpe;
    }

    public String toString() 
    {        
        return dpe.toString();
    }  
}
