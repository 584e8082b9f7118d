/*
 * Pairs a data property expression with the data range of its values and renders them as
 * DataPropertyRange(dpe range).
 */
package functionalsyntax.impl;

import functionalsyntax.IDataPropertyAxiom;

/**
 * A data type of axiom in TBox.
 * DataPropertyRange class means "DataPropertyRange(dpe datarange)".
 */
public class DataPropertyRange implements IDataPropertyAxiom {

    DataPropertyExpression dpe;
    DataRange datarange;

    public DataPropertyRange(DataPropertyExpression dpe, DataRange datarange)
    {
        this.dpe = dpe;
        this.datarange = datarange;
    }

    public DataPropertyExpression getDataPropertyExpression()
    {
        return this.dpe;
    }

    public DataRange getDataRange()
    {
        return this.datarange;
    }

    /**
     * The range prints as its datatype URI, so property age with range xsd:integer gives
     * DataPropertyRange(age xsd:integer); a null part throws.
     */
    public String toString()
    {
        StringBuilder strB = new StringBuilder("DataPropertyRange(");
        strB.append(this.dpe.toString()).append(" ").append(this.datarange.toString()).append(")");
        return strB.toString();
    }
}
