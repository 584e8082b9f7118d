/*
 * Holds one SELECT item: either a named column, whose aggregate is read from its name by
 * ParserUtility, or an attached expression. getExpression returns that expression, returns null
 * for a wildcard, and otherwise wraps the column as a constant.
 */
package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import it.uniroma1.dis.quonto.eql.parserEQLUtility.IExp;

/**
 * Represents an attribute in <code>SELECT</code> clause.
 * <p> Its form can be as follows:
 * <ul>
 * <li><code>*</code></li>
 * <li><code><i>column</i></code></li>
 * <li><code><i>column</i> AS <i>alias</i></code></li>
 * <li><code><i>table</i>.*</code></li>
 * </ul>
 */
public class EqlSelectItem extends EqlNameWithAlias{

    private static final long serialVersionUID = 1L;
    private  IExp expression = null;
    private  String aggregate = null;

    /**
     * Constructor.
     */
    public EqlSelectItem() {}

    /**
     * Constructor.
     */
    public EqlSelectItem(String name) {
        super(name, EqlNameWithAlias.FORM_COLUMN);
        setAggregate(ParserUtility.getAggregateCall(name));
    }

    /**
     * A set expression is checked before the wildcard test. A plain column is wrapped in a new
     * EqlConstant built from getColumn() on every call.
     */
    public IExp getExpression () {
        if (this.isExpression()) {
            return expression;
        }		
        else if (this.isWildcard())
            return null;
        else
            return new EqlConstant(getColumn(), 0);

    }

    public void setExpression(IExp expression) {
        this.expression=expression;
        if(this.expression instanceof EqlQuery){
            EqlQuery eql = (EqlQuery) this.expression;
            // A nested query is rendered with getSqlQuery rather than toString, so the inherited
            // text form holds its SQL.
            strform = eql.getSqlQuery();
        }else{
            strform = this.expression.toString();
        }
    }

    public boolean isExpression() {
        if (this.expression!=null)
            return true;
        else
            return false;
    }

    public void setAggregate(String aggregate){
        this.aggregate = aggregate;
    }

    public String getAggregate(){
        return aggregate;
    }
}
