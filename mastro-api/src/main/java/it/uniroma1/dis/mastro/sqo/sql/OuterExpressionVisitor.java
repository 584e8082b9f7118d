/*
 * Sorts the top-level AND conjuncts of a WHERE condition into two groups. A comparison, LIKE,
 * bitwise or IN conjunct whose left side is a column goes into toRemove, filed under that column's
 * table name, unless it compares columns of two differently named tables. Every other conjunct
 * goes whole into notToRemove. The caller passes one WHERE tree through accept and then reads both
 * collections. OptimizerSQL.pushWhere pushes each group into the sub select whose alias equals the
 * key and rebuilds the outer WHERE from notToRemove. Results build up across accept calls, so each
 * WHERE clause needs a fresh instance.
 */
package it.uniroma1.dis.mastro.sqo.sql;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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

public class OuterExpressionVisitor implements ExpressionVisitor {

	/**
	 * Conjuncts that stay in the outer WHERE, in the order they were visited.
	 */
	private List<Expression> notToRemove = new LinkedList<Expression>();
	/**
	 * Pushable conjuncts keyed by the table name written before the left column, so every
	 * condition on one prefix shares one list.
	 */
	private Map<String, List<Expression>> toRemove = new HashMap<String, List<Expression>>();

	public void visit(NullValue nullValue) {
		notToRemove.add(nullValue);
	}

	public void visit(Function function) {
		notToRemove.add(function);
	}

	public void visit(SignedExpression signedExpression) {
		notToRemove.add(signedExpression);
	}

	public void visit(JdbcParameter jdbcParameter) {
		notToRemove.add(jdbcParameter);
	}

	public void visit(JdbcNamedParameter jdbcNamedParameter) {
		notToRemove.add(jdbcNamedParameter);
	}

	public void visit(DoubleValue doubleValue) {
		notToRemove.add(doubleValue);
	}

	public void visit(LongValue longValue) {
		notToRemove.add(longValue);
	}

	public void visit(DateValue dateValue) {
		notToRemove.add(dateValue);
	}

	public void visit(TimeValue timeValue) {
		notToRemove.add(timeValue);
	}

	public void visit(TimestampValue timestampValue) {
		notToRemove.add(timestampValue);
	}

	/**
	 * A parenthesised group is not unwrapped, so an AND inside parentheses stays a single conjunct
	 * that is never split or pushed.
	 */
	public void visit(Parenthesis parenthesis) {
		notToRemove.add(parenthesis);
	}

	public void visit(StringValue stringValue) {
		notToRemove.add(stringValue);
	}

	public void visit(Addition addition) {
		notToRemove.add(addition);
	}

	public void visit(Division division) {
		notToRemove.add(division);
	}

	public void visit(Multiplication multiplication) {
		notToRemove.add(multiplication);
	}

	public void visit(Subtraction subtraction) {
		notToRemove.add(subtraction);
	}

	/**
	 * AND is the only node walked into, which flattens a left-nested chain: t.a = 1 AND t.b = 2
	 * AND x.c > s.d gives toRemove t -> [t.a = 1, t.b = 2] and notToRemove [x.c > s.d].
	 */
	public void visit(AndExpression andExpression) {
		andExpression.getLeftExpression().accept(this);
		andExpression.getRightExpression().accept(this);

	}

	/**
	 * An OR is kept whole, since none of its branches is required on its own and pushing one would
	 * change the result.
	 */
	public void visit(OrExpression orExpression) {
		notToRemove.add(orExpression);
	}

	public void visit(Between between) {
		notToRemove.add(between);
	}

	/**
	 * Files a comparison or IN test under the table name of its left column, or keeps it in the
	 * outer WHERE; a binary expression must also pass canSubstitute.
	 */
	public void buildDataStructure(Expression e) {
		if (e instanceof BinaryExpression) {
			BinaryExpression be = (BinaryExpression) e;
			if (canSubstitute(be)) {
				// Only the left side gives the key, so 5 < t.a passes canSubstitute but is still
				// kept in notToRemove.
				if (be.getLeftExpression() instanceof Column) {
					Column c = (Column) be.getLeftExpression();
					String col = c.getTable().getName();
					if (toRemove.containsKey(col)) {
						List<Expression> li = toRemove.get(col);
						li.add(be);
						toRemove.put(col, li);
					} else {
						List<Expression> li = new LinkedList<Expression>();
						li.add(be);
						toRemove.put(col, li);
					}
				} else {
					notToRemove.add(be);
				}
			} else {
				notToRemove.add(be);
			}

		} else if (e instanceof InExpression) {
			InExpression ie = (InExpression) e;
			// IN skips canSubstitute: a column on the left is enough, so both t.a IN (1, 2) and
			// t.a IN (SELECT ...) are filed under t.
			if (ie.getLeftExpression() instanceof Column) {
				Column c = (Column) ie.getLeftExpression();
				String col = c.getTable().getName();
				if (toRemove.containsKey(col)) {
					List<Expression> li = toRemove.get(col);
					li.add(ie);
					toRemove.put(col, li);
				} else {
					List<Expression> li = new LinkedList<Expression>();
					li.add(ie);
					toRemove.put(col, li);
				}
			} else {
				notToRemove.add(ie);
			}
		}
	}

	public void visit(EqualsTo equalsTo) {
		buildDataStructure(equalsTo);
	}

	/**
	 * check if the expression is a join condition or has no column (return
	 * false) or a where condition on a single table (return true)
	 */
	private boolean canSubstitute(BinaryExpression exp) {

		// A column compared with a column is pushable only when both carry the same table name.
		// For example, t.a = t.b returns true and t.a = s.b returns false, because a join
		// condition needs both tables.
		if (exp.getLeftExpression() instanceof Column && exp.getRightExpression() instanceof Column) {
			Column left = (Column) exp.getLeftExpression();
			Column right = (Column) exp.getRightExpression();
			// Columns written without a table prefix have a table with no name.
			if (Objects.equals(left.getTable().getName(), right.getTable().getName())) {
				return true;
			} else {
				return false;
			}
		} else if (!(exp.getLeftExpression() instanceof Column) && !(exp.getRightExpression() instanceof Column)) {
			// With no column on either side, for example 1 = 1 or f(x) = 'a', there is no table to
			// push the condition into.
			return false;
		} else {
			// Exactly one side is a column, as in t.a = 5; buildDataStructure still requires that
			// column to be on the left.
			return true;
		}
	}

	public void visit(GreaterThan greaterThan) {
		buildDataStructure(greaterThan);
	}

	public void visit(GreaterThanEquals greaterThanEquals) {
		buildDataStructure(greaterThanEquals);
	}

	public void visit(InExpression inExpression) {
		buildDataStructure(inExpression);
	}

	/**
	 * IS NULL is kept whole, even on a single prefixed column, because it does not go through
	 * buildDataStructure.
	 */
	public void visit(IsNullExpression isNullExpression) {
		notToRemove.add(isNullExpression);
	}

	public void visit(LikeExpression likeExpression) {
		buildDataStructure(likeExpression);
	}

	public void visit(MinorThan minorThan) {
		buildDataStructure(minorThan);
	}

	public void visit(MinorThanEquals minorThanEquals) {
		buildDataStructure(minorThanEquals);
	}

	public void visit(NotEqualsTo notEqualsTo) {
		buildDataStructure(notEqualsTo);
	}

	public void visit(Column tableColumn) {
		notToRemove.add(tableColumn);
	}

	public void visit(SubSelect subSelect) {
		notToRemove.add(subSelect);
	}

	public void visit(CaseExpression caseExpression) {
		notToRemove.add(caseExpression);
	}

	public void visit(WhenClause whenClause) {
		notToRemove.add(whenClause);
	}

	public void visit(ExistsExpression existsExpression) {
		notToRemove.add(existsExpression);
	}

	public void visit(AllComparisonExpression allComparisonExpression) {
		notToRemove.add(allComparisonExpression);
	}

	public void visit(AnyComparisonExpression anyComparisonExpression) {
		notToRemove.add(anyComparisonExpression);
	}

	public void visit(Concat concat) {
		notToRemove.add(concat);
	}

	public void visit(Matches matches) {
		notToRemove.add(matches);
	}

	/**
	 * Bitwise operators take the same path as comparisons, so t.a & 4 is filed under t.
	 */
	public void visit(BitwiseAnd bitwiseAnd) {
		buildDataStructure(bitwiseAnd);
	}

	public void visit(BitwiseOr bitwiseOr) {
		buildDataStructure(bitwiseOr);
	}

	public void visit(BitwiseXor bitwiseXor) {
		buildDataStructure(bitwiseXor);
	}

	public void visit(CastExpression cast) {
		notToRemove.add(cast);
	}

	public void visit(Modulo modulo) {
		notToRemove.add(modulo);
	}

	public void visit(AnalyticExpression aexpr) {
		notToRemove.add(aexpr);
	}

	public void visit(ExtractExpression eexpr) {
		notToRemove.add(eexpr);
	}

	public void visit(IntervalExpression iexpr) {
		notToRemove.add(iexpr);
	}

	public void visit(OracleHierarchicalExpression oexpr) {
		notToRemove.add(oexpr);
	}

	public void visit(RegExpMatchOperator rexpr) {
		notToRemove.add(rexpr);
	}

	/**
	 * Returns the live map; pushWhere removes the entries it pushes, and the groups left over go
	 * back into the outer WHERE.
	 */
	public Map<String, List<Expression>> getToRemove() {
		return toRemove;
	}

	/**
	 * Returns the live list; pushWhere appends the conjuncts that could not be pushed and the
	 * leftover groups to it before rebuilding the WHERE.
	 */
	public List<Expression> getNotToRemove() {
		return notToRemove;
	}

}
