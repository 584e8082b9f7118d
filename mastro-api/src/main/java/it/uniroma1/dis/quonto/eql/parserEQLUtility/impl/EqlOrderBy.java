package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import it.uniroma1.dis.quonto.eql.parserEQLUtility.IExp;

import java.io.Serializable;

/**
 * Represents an ORDER BY clause of a query
 */
public class EqlOrderBy implements Serializable {
private static final long serialVersionUID = 1L;
    /** expression in the ORDER BY clause */
    IExp exp;

    /** kind of ordering: <code>true</code> ascending; <code>false</code> descending */
    boolean asc;

    /**
     * Constructor.
     */
    public EqlOrderBy(IExp exp) {
        // Ascending is the default; only setAscOrder changes it.
        asc = true;
        this.exp = exp;
    }

    /**
     * @param asc        kind of ordering:
     *                   <code>true</code> ascending;
     *                   <code>false</code> descending
     */
    public void setAscOrder(boolean asc) {
        this.asc = asc;
    }
    
    public boolean getAscOrder(){
        return asc;
    }
    
    public IExp getExpression(){
        return exp;
    }

    /**
     * @return    a string representation of the ordering item
     */
    @Override
    public String toString() {
        // A nested query is rendered through getSqlQuery because EqlQuery does not override
        // toString.
        if (exp instanceof EqlQuery) {
            EqlQuery eql = (EqlQuery) exp;
            return eql.getSqlQuery() + " " + (asc ? "ASC" : "DESC");
        } else {
            return exp.toString() + " " + (asc ? "ASC" : "DESC");
        }
    }
}
