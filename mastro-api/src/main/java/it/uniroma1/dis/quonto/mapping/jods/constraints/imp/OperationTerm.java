/*
 * Holds a binary operation as three strings, two operands and an operator, set once by the
 * constructor and read back through the getters.
 */
package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

public class OperationTerm {
    
    private String term1 = null;
    private String term2 = null;
    private String operator = null;
    
    public OperationTerm(String t1, String op, String t2) {
        term1 = t1;
        term2 = t2;
        operator = op;
    }
    
    public String getTerm1() {
        return term1;
    }
    
    public String getTerm2() {
        return term2;
    }

    public String getOperator() {
        return operator;
    }
    
    public String toString() {
        // Joins the three parts with no separators, so ("a", "=", "b") gives "a=b".
        return term1 + operator + term2;
    }

}
