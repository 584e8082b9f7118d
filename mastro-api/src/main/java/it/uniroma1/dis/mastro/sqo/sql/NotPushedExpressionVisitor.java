package it.uniroma1.dis.mastro.sqo.sql;

import java.util.LinkedList;
import java.util.List;

import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.expression.ExtractExpression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.IntervalExpression;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseAnd;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseOr;
import net.sf.jsqlparser.expression.operators.arithmetic.BitwiseXor;
import net.sf.jsqlparser.expression.operators.arithmetic.Concat;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.Modulo;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.Matches;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.RegExpMatchOperator;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.SubSelect;

/**
 * Walks the outer where clause after the push and collects the conjuncts that the from items
 * refused. A conjunct is refused when it is a single-table comparison (the kind that
 * OuterExpressionVisitor hands to the from items) or an IN condition with a column, the left or
 * the right one, whose name is in cannotBePushed; MySelectVisitor leaves exactly those out of
 * the inner where, so they must stay in the outer one. AND is walked into, and every other
 * conjunct is already kept by OuterExpressionVisitor.
 */
public class NotPushedExpressionVisitor implements ExpressionVisitor {

	private List<String> cannotBePushed;
	private List<Expression> notToPush = new LinkedList<Expression>();

	public NotPushedExpressionVisitor(List<String> cannotBePushed) {
		this.cannotBePushed = cannotBePushed;
	}

	/**
	 * The refused conjuncts, in the order they appear in the where clause.
	 */
	public List<Expression> getNotToPushExpressions() {
		return notToPush;
	}

	private static boolean sameTable(Column a, Column b) {
		String l = a.getTable() == null ? null : a.getTable().getName();
		String r = b.getTable() == null ? null : b.getTable().getName();
		return l == null ? r == null : l.equals(r);
	}

	private void check(BinaryExpression be) {
		Column c = null;
		if (be.getLeftExpression() instanceof Column) {
			// Join conditions between two tables are kept by OuterExpressionVisitor.
			if (be.getRightExpression() instanceof Column
					&& !sameTable((Column) be.getLeftExpression(), (Column) be.getRightExpression())) {
				return;
			}
			c = (Column) be.getLeftExpression();
		} else if (be.getRightExpression() instanceof Column) {
			c = (Column) be.getRightExpression();
		}
		if (c != null && cannotBePushed.contains(c.getColumnName()) || be.getRightExpression() instanceof Column
				&& cannotBePushed.contains(((Column) be.getRightExpression()).getColumnName())) {
			notToPush.add(be);
		}
	}

	public void visit(AndExpression andExpression) {
		andExpression.getLeftExpression().accept(this);
		andExpression.getRightExpression().accept(this);
	}

	public void visit(EqualsTo expression) {
		check(expression);
	}

	public void visit(GreaterThan expression) {
		check(expression);
	}

	public void visit(GreaterThanEquals expression) {
		check(expression);
	}

	public void visit(LikeExpression expression) {
		check(expression);
	}

	public void visit(MinorThan expression) {
		check(expression);
	}

	public void visit(MinorThanEquals expression) {
		check(expression);
	}

	public void visit(NotEqualsTo expression) {
		check(expression);
	}

	public void visit(BitwiseAnd expression) {
		check(expression);
	}

	public void visit(BitwiseOr expression) {
		check(expression);
	}

	public void visit(BitwiseXor expression) {
		check(expression);
	}

	public void visit(NullValue expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Function expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(SignedExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(JdbcParameter expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(JdbcNamedParameter expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(DoubleValue expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(LongValue expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(DateValue expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(TimeValue expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(TimestampValue expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Parenthesis expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(StringValue expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Addition expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Division expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Multiplication expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Subtraction expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(OrExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Between expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(InExpression expression) {
		if (expression.getLeftExpression() instanceof Column
				&& cannotBePushed.contains(((Column) expression.getLeftExpression()).getColumnName())) {
			notToPush.add(expression);
		}
	}

	public void visit(IsNullExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Column expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(SubSelect expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(CaseExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(WhenClause expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(ExistsExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(AllComparisonExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(AnyComparisonExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Concat expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Matches expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(CastExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(Modulo expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(AnalyticExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(ExtractExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(IntervalExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(OracleHierarchicalExpression expression) {
		// Not handed to the from items, so never refused.
	}

	public void visit(RegExpMatchOperator expression) {
		// Not handed to the from items, so never refused.
	}

}
