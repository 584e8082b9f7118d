/*
 * Holds an operator and an ordered list of operands, which EqlParser builds and toString prints
 * back. toString picks the SQL shape from the operator and the operand count: prefix for NOT and
 * unary minus, postfix for IS NULL, keyword forms for EXISTS, IN and BETWEEN, a parenthesised
 * infix chain for binary operators and AND/OR, and function-call syntax for anything else.
 */
package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import it.uniroma1.dis.quonto.eql.parserEQLUtility.IExp;

import java.util.Vector;

/**
 * An operator (AND, =, LIKE, IN, EXISTS, a function name, ...) applied to a list of operand
 * expressions, printed back as SQL. A nested EqlQuery operand is printed through getSqlQuery, in
 * parentheses.
 */
public class EqlExpression implements IExp {

	private static final long serialVersionUID = 1L;

	private String op;
	/**
	 * Order matters: the first operand is the left side of comparisons, IN and BETWEEN.
	 */
	private Vector<IExp> operands = new Vector<IExp>();

	public EqlExpression(String op) {
		this.op = op;
	}

	public EqlExpression(String op, IExp o1) {
		this.op = op;
		addOperand(o1);
	}

	public EqlExpression(String op, IExp o1, IExp o2) {
		this.op = op;
		addOperand(o1);
		addOperand(o2);
	}

	public void addOperand(IExp o) {
		operands.addElement(o);
	}

	/**
	 * Marks the operands of this expression as the condition of a boolean (VERIFY) query.
	 */
	@Override
	public void setFlagBoolean(boolean flag) {
		// Passes the flag down to every operand; an EqlQuery operand stores false whatever is
		// passed.
		for (IExp e : operands) {
			e.setFlagBoolean(flag);
		}
	}

	/**
	 * Operators printed between their operands; the NOT forms of IN and BETWEEN are handled
	 * earlier by toString.
	 */
	private static boolean isInfix(String op) {
		return op.equals("AND") || op.equals("OR") || op.equals("=") || op.equals("<>")
				|| op.equals("!=") || op.equals("<") || op.equals(">") || op.equals("<=")
				|| op.equals(">=") || op.equals("+") || op.equals("-") || op.equals("*")
				|| op.equals("/") || op.equals("%") || op.equals("||") || op.equals("LIKE")
				|| op.equals("NOT LIKE");
	}

	private static String print(IExp e) {
		if (e instanceof EqlQuery)
			return "(" + ((EqlQuery) e).getSqlQuery() + ")";
		return String.valueOf(e);
	}

	/**
	 * Comma-joins the operands from index from on: from 1 for an IN list, from 0 for function
	 * arguments.
	 */
	private String operandList(int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < operands.size(); i++) {
			if (i > from)
				sb.append(", ");
			sb.append(print(operands.elementAt(i)));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		int n = operands.size();
		// NOT and minus are prefix only with one operand; a two-operand "-" falls through to the
		// infix chain.
		if (op.equals("NOT") && n == 1)
			return "NOT " + print(operands.elementAt(0));
		if (op.equals("-") && n == 1)
			return "-" + print(operands.elementAt(0));
		if (op.equals("IS NULL") || op.equals("IS NOT NULL"))
			return print(operands.elementAt(0)) + " " + op;
		if (op.equals("EXISTS") || op.equals("NOT EXISTS")) {
			IExp e = operands.elementAt(0);
			return op + " " + (e instanceof EqlQuery ? print(e) : "(" + print(e) + ")");
		}
		if (op.equals("IN") || op.equals("NOT IN")) {
			// A single subquery needs no extra parentheses, since print already adds them; a value
			// list prints as "x IN (1, 2)".
			if (n == 2 && operands.elementAt(1) instanceof EqlQuery)
				return print(operands.elementAt(0)) + " " + op + " " + print(operands.elementAt(1));
			return print(operands.elementAt(0)) + " " + op + " (" + operandList(1) + ")";
		}
		if (op.equals("BETWEEN") || op.equals("NOT BETWEEN")) {
			return print(operands.elementAt(0)) + " " + op + " " + print(operands.elementAt(1)) + " AND "
					+ print(operands.elementAt(2));
		}
		// The chain is wrapped in parentheses so nesting keeps its grouping: AND over a, b, c
		// prints "(a AND b AND c)".
		if (isInfix(op) && n >= 2) {
			StringBuilder sb = new StringBuilder("(");
			for (int i = 0; i < n; i++) {
				if (i > 0)
					sb.append(" ").append(op).append(" ");
				sb.append(print(operands.elementAt(i)));
			}
			return sb.append(")").toString();
		}
		// Anything else is a function call, as COUNT(*) or SUM(t.x).
		return op + "(" + operandList(0) + ")";
	}
}
