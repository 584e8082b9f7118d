/*
 * Pairs a data property expression with the class (an ISuperClass) that its subjects fall into,
 * and renders them as DataPropertyDomain(dpe class).
 */
package functionalsyntax.impl;

import functionalsyntax.IDataPropertyAxiom;
import functionalsyntax.ISuperClass;

/**
 * A data type of axiom in TBox.
 * DataPropertyDomain class means "DataPropertyDomain(dpe superclass)".
 */
public class DataPropertyDomain implements IDataPropertyAxiom {

    DataPropertyExpression dpe;
    ISuperClass superclass;

    public DataPropertyDomain(DataPropertyExpression dpe, ISuperClass superclass)
    {
        this.dpe = dpe;
        this.superclass = superclass;
    }

    public DataPropertyExpression getDataPropertyExpression()
    {
        return this.dpe;
    }

    public ISuperClass getSuperClass()
    {
        return this.superclass;
    }

    /**
     * Both parts go through toString, so either being null throws; property age with class Person
     * gives DataPropertyDomain(age Person).
     */
    public String toString()
    {
        StringBuilder strB = new StringBuilder("DataPropertyDomain(");
        strB.append(this.dpe.toString()).append(" ").append(this.superclass.toString()).append(")");
        return strB.toString();
    }
}
