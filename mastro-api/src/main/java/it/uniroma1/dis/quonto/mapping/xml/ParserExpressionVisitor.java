package it.uniroma1.dis.quonto.mapping.xml;

import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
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
 * Looks at a select item expression and records what it is: the column, when the expression is a
 * column reference (possibly in parentheses), or the SQL type of the value it yields, when that is
 * known from the expression alone (a literal or a CAST). Subexpressions of compound expressions are
 * not inspected, so for "a.x + 1" both column and type stay null.
 */
public class ParserExpressionVisitor implements ExpressionVisitor {

	private Column column;
	private String type;

	/**
	 * The referenced column, or null when the expression is not a column reference.
	 */
	public Column getColumn() {
		return column;
	}

	/**
	 * The SQL type name of the expression, or null when it is not known.
	 */
	public String getType() {
		return type;
	}

	@Override
	public void visit(Column expression) {
		column = expression;
	}

	@Override
	public void visit(StringValue expression) {
		type = "VARCHAR";
	}

	@Override
	public void visit(LongValue expression) {
		type = "INTEGER";
	}

	@Override
	public void visit(DoubleValue expression) {
		type = "DOUBLE";
	}

	@Override
	public void visit(DateValue expression) {
		type = "DATE";
	}

	@Override
	public void visit(TimeValue expression) {
		type = "TIME";
	}

	@Override
	public void visit(TimestampValue expression) {
		type = "TIMESTAMP";
	}

	@Override
	public void visit(Parenthesis expression) {
		expression.getExpression().accept(this);
	}

	@Override
	public void visit(SignedExpression expression) {
		// A sign keeps the type of a numeric literal but makes a column an expression.
		ParserExpressionVisitor inner = new ParserExpressionVisitor();
		expression.getExpression().accept(inner);
		type = inner.getType();
	}

	@Override
	public void visit(CastExpression expression) {
		type = expression.getType().getDataType();
	}

	@Override
	public void visit(NullValue expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Function expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(JdbcParameter expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(JdbcNamedParameter expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Addition expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Division expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Multiplication expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Subtraction expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(AndExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(OrExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Between expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(EqualsTo expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(GreaterThan expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(GreaterThanEquals expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(InExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(IsNullExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(LikeExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(MinorThan expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(MinorThanEquals expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(NotEqualsTo expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(SubSelect expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(CaseExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(WhenClause expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(ExistsExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(AllComparisonExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(AnyComparisonExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Concat expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Matches expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(BitwiseAnd expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(BitwiseOr expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(BitwiseXor expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(Modulo expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(AnalyticExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(ExtractExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(IntervalExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(OracleHierarchicalExpression expression) {
		// Neither a column nor a value of known type.
	}

	@Override
	public void visit(RegExpMatchOperator expression) {
		// Neither a column nor a value of known type.
	}

}
