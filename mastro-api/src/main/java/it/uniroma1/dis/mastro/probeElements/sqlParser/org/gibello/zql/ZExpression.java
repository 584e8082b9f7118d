// Stand-in for the Zql SQL parser that this package copies and that no registry serves, written from its callers.
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

import java.util.Vector;

/**
 * An operator (AND, =, LIKE, a function name, ...) applied to a list of operand expressions.
 */
public class ZExpression implements ZExp {

  /**
   * Operator text as the parser builds it, upper-cased for function calls and sometimes two or
   * three words ("NOT LIKE", "IS NOT NULL", "COUNT DISTINCT"); toString chooses the printed form
   * by comparing against these exact strings.
   */
  String op_;
  /**
   * Operands keep source order, and the printed forms rely on it: IN holds the tested value at
   * index 0 and the list after it, BETWEEN holds value, low bound, high bound.
   */
  Vector<ZExp> operands_ = new Vector<ZExp>();

  public ZExpression(String op) {
    op_ = op;
  }

  public ZExpression(String op, ZExp o1) {
    op_ = op;
    addOperand(o1);
  }

  public ZExpression(String op, ZExp o1, ZExp o2) {
    op_ = op;
    addOperand(o1);
    addOperand(o2);
  }

  public String getOperator() { return op_; }

  public Vector<ZExp> getOperands() { return operands_; }

  public void addOperand(ZExp o) { operands_.addElement(o); }

  public ZExp getOperand(int pos) { return operands_.elementAt(pos); }

  public int nbOperands() { return operands_.size(); }

  /**
   * "-" is listed here too, so a one-operand minus must be caught earlier in toString, which the
   * unary branch does.
   */
  private static boolean isInfix(String op) {
    return op.equals("AND") || op.equals("OR") || op.equals("=") || op.equals("<>")
        || op.equals("!=") || op.equals("<") || op.equals(">") || op.equals("<=")
        || op.equals(">=") || op.equals("+") || op.equals("-") || op.equals("*")
        || op.equals("/") || op.equals("%") || op.equals("||") || op.equals("LIKE")
        || op.equals("NOT LIKE");
  }

  /**
   * Joins the operands from index from onward with ", "; IN passes 1 to skip its tested value, so
   * operands [a, 1, 2] give "1, 2".
   */
  private String operandList(int from) {
    StringBuilder sb = new StringBuilder();
    for (int i = from; i < operands_.size(); i++) {
      if (i > from) sb.append(", ");
      sb.append(operands_.elementAt(i));
    }
    return sb.toString();
  }

  /**
   * Special forms are checked before the generic infix and call forms; infix output is always
   * parenthesised, so AND over a = 1 and b = 2 prints "((a = 1) AND (b = 2))", keeping the tree's
   * grouping without any precedence rules.
   */
  public String toString() {
    int n = operands_.size();
    if (op_.equals("NOT") && n == 1) return "NOT " + operands_.elementAt(0);
    if (op_.equals("-") && n == 1) return "-" + operands_.elementAt(0);
    if (op_.equals("IS NULL") || op_.equals("IS NOT NULL")) return operands_.elementAt(0) + " " + op_;
    if (op_.equals("EXISTS")) return "EXISTS (" + operands_.elementAt(0) + ")";
    if (op_.equals("IN") || op_.equals("NOT IN")) {
      return operands_.elementAt(0) + " " + op_ + " (" + operandList(1) + ")";
    }
    if (op_.equals("BETWEEN") || op_.equals("NOT BETWEEN")) {
      // Reads fixed positions 0, 1 and 2, so a BETWEEN node needs exactly value, low and high.
      return operands_.elementAt(0) + " " + op_ + " " + operands_.elementAt(1) + " AND " + operands_.elementAt(2);
    }
    if (op_.equals("CASE")) {
      // Operands are WHEN/THEN pairs, then the ELSE value when their count is odd.
      StringBuilder sb = new StringBuilder("CASE");
      int i = 0;
      // With operands [c1, v1, c2, v2, e] (n = 5) the loop runs at i = 0 and i = 2 and stops with
      // i = 4 < 5, so e is printed as ELSE; with n = 4 it stops at i = 4 and no ELSE is printed.
      for (; i + 1 < n; i += 2) {
        sb.append(" WHEN ").append(operands_.elementAt(i)).append(" THEN ").append(operands_.elementAt(i + 1));
      }
      if (i < n) sb.append(" ELSE ").append(operands_.elementAt(i));
      return sb.append(" END").toString();
    }
    // A single-operand infix operator other than NOT and "-" fails the n >= 2 test and prints in
    // call form, e.g. "AND(x)".
    if (isInfix(op_) && n >= 2) {
      StringBuilder sb = new StringBuilder("(");
      for (int i = 0; i < n; i++) {
        // The operator is repeated between every pair, so a flat AND of three operands prints "(x
        // AND y AND z)".
        if (i > 0) sb.append(" ").append(op_).append(" ");
        sb.append(operands_.elementAt(i));
      }
      return sb.append(")").toString();
    }
    // Anything else is a function call; "*" stands alone as in COUNT(*).
    return op_ + "(" + operandList(0) + ")";
  }
}
