package it.uniroma1.dis.mastro.sql.visitors;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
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
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.expression.operators.relational.ItemsListVisitor;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.Matches;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.RegExpMatchOperator;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubSelect;

/**
 * Requalifies, in place, the columns of a condition taken from a view, so that the condition
 * can be moved into the query that uses the view. A column is given the new from item alias when
 * one was set through setTableName; otherwise its table name gets the view alias as suffix (table
 * "e" in view "v1" becomes "e_v1", as the from items of the view are renamed). The visitor walks
 * every operand, function parameter, IN list and sub-select of the expression.
 */
public class WhereExpressionVisitor implements ExpressionVisitor {

	//Alias of the mastro relation the visited expression comes from
	private String viewAlias;

	private Alias newFromItemAlias;

	/**
	 * A visitor without view alias leaves columns as they are; subclasses override the visits
	 * they rewrite.
	 */
	public WhereExpressionVisitor() {
		this(null);
	}

	public WhereExpressionVisitor(String viewAlias) {
		this.viewAlias = viewAlias;
	}

	/**
	 * Must be called before accept: columns are then qualified with this alias, whatever their
	 * own qualifier.
	 */
	public void setTableName(Alias newFromItemAlias) {
		this.newFromItemAlias = newFromItemAlias;
	}

	private void accept(Expression e) {
		if (e != null) e.accept(this);
	}

	@Override
	public void visit(NullValue expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(JdbcParameter expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(JdbcNamedParameter expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(DoubleValue expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(LongValue expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(DateValue expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(TimeValue expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(TimestampValue expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(StringValue expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(IntervalExpression expression) {
		// Nothing to requalify in a literal or parameter.
	}

	@Override
	public void visit(Addition expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(Division expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(Multiplication expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(Subtraction expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(AndExpression expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(OrExpression expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(EqualsTo expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(GreaterThan expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(GreaterThanEquals expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(LikeExpression expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(MinorThan expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(MinorThanEquals expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(NotEqualsTo expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(Concat expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(Matches expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(BitwiseAnd expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(BitwiseOr expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(BitwiseXor expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(Modulo expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(RegExpMatchOperator expression) {
		accept(expression.getLeftExpression());
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(Function expression) {
		// Functions without parameters, such as count(*), have no list.
		ExpressionList parameters = expression.getParameters();
		if (parameters != null && parameters.getExpressions() != null) {
			for (Expression e : parameters.getExpressions()) {
				accept(e);
			}
		}
	}

	@Override
	public void visit(SignedExpression expression) {
		accept(expression.getExpression());
	}

	@Override
	public void visit(Parenthesis expression) {
		accept(expression.getExpression());
	}

	@Override
	public void visit(Between expression) {
		accept(expression.getLeftExpression());
		accept(expression.getBetweenExpressionStart());
		accept(expression.getBetweenExpressionEnd());
	}

	@Override
	public void visit(InExpression expression) {
		accept(expression.getLeftExpression());
		ItemsListVisitor itemsListVisitor = new SubqueriesItemsListVisitor(this, viewAlias);
		ItemsList rightlist = expression.getRightItemsList();
		if (rightlist != null) rightlist.accept(itemsListVisitor);
		ItemsList leftlist = expression.getLeftItemsList();
		if (leftlist != null) leftlist.accept(itemsListVisitor);
	}

	@Override
	public void visit(IsNullExpression expression) {
		accept(expression.getLeftExpression());
	}

	@Override
	public void visit(Column expression) {
		if (newFromItemAlias != null) {
			expression.setTable(new Table(newFromItemAlias.getName()));
		} else if (viewAlias != null) {
			// An unqualified column cannot be told apart once the tables of several views are
			// in the same from clause.
			if (expression.getTable() == null || expression.getTable().getName() == null) {
				throw new RuntimeException("Please refer to columns using aliases if there are any join in the query.");
			}
			expression.setTable(new Table(expression.getTable().getName() + "_" + viewAlias));
		}
	}

	@Override
	public void visit(SubSelect subSelect) {
		// A sub-select coming from the view is moved together with the view's tables, so every
		// qualifier inside it gets the view alias as suffix: its own from items are renamed
		// ("r rr" becomes "r rr_v1", an unaliased table "r" gets the alias "r_v1") and its select
		// items, conditions and join conditions are translated with a fresh visitor, so the alias
		// given to setTableName does not reach them.
		SelectBody selectBody = subSelect.getSelectBody();
		if (viewAlias != null && selectBody instanceof PlainSelect) {
			PlainSelect innerPlainSelect = (PlainSelect) selectBody;
			WhereExpressionVisitor innerVisitor = new WhereExpressionVisitor(viewAlias);
			suffixAlias(innerPlainSelect.getFromItem());
			if (innerPlainSelect.getJoins() != null) {
				for (Join j : innerPlainSelect.getJoins()) {
					suffixAlias(j.getRightItem());
				}
			}
			for (SelectItem si : innerPlainSelect.getSelectItems()) {
				if (si instanceof SelectExpressionItem) {
					accept(((SelectExpressionItem) si).getExpression(), innerVisitor);
				}
			}
			accept(innerPlainSelect.getWhere(), innerVisitor);
			if (innerPlainSelect.getGroupByColumnReferences() != null) {
				for (Expression e : innerPlainSelect.getGroupByColumnReferences()) {
					acceptQualified(e, innerVisitor);
				}
			}
			accept(innerPlainSelect.getHaving(), innerVisitor);
			if (innerPlainSelect.getOrderByElements() != null) {
				for (OrderByElement o : innerPlainSelect.getOrderByElements()) {
					acceptQualified(o.getExpression(), innerVisitor);
				}
			}
			if (innerPlainSelect.getJoins() != null) {
				for (Join j : innerPlainSelect.getJoins()) {
					accept(j.getOnExpression(), innerVisitor);
				}
			}
		}
	}

	private static void accept(Expression e, WhereExpressionVisitor visitor) {
		if (e != null) e.accept(visitor);
	}

	// A bare unqualified column may name a select item alias, so it is left as it is.
	private static void acceptQualified(Expression e, WhereExpressionVisitor visitor) {
		if (e instanceof Column && (((Column) e).getTable() == null || ((Column) e).getTable().getName() == null)) return;
		accept(e, visitor);
	}

	private void suffixAlias(FromItem fromItem) {
		if (fromItem == null) return;
		String name = null;
		if (fromItem.getAlias() != null) {
			name = fromItem.getAlias().getName().trim();
		} else if (fromItem instanceof Table) {
			name = ((Table) fromItem).getName();
		}
		if (name != null) {
			fromItem.setAlias(new Alias(name + "_" + viewAlias, false));
		}
	}

	@Override
	public void visit(CaseExpression expression) {
		accept(expression.getSwitchExpression());
		accept(expression.getElseExpression());
		if (expression.getWhenClauses() != null) {
			for (Expression e : expression.getWhenClauses()) {
				accept(e);
			}
		}
	}

	@Override
	public void visit(WhenClause expression) {
		accept(expression.getWhenExpression());
		accept(expression.getThenExpression());
	}

	@Override
	public void visit(ExistsExpression expression) {
		accept(expression.getRightExpression());
	}

	@Override
	public void visit(AllComparisonExpression allComparisonExpression) {
		visit(allComparisonExpression.getSubSelect());
	}

	@Override
	public void visit(AnyComparisonExpression anyComparisonExpression) {
		visit(anyComparisonExpression.getSubSelect());
	}

	@Override
	public void visit(CastExpression expression) {
		accept(expression.getLeftExpression());
	}

	@Override
	public void visit(AnalyticExpression expression) {
		accept(expression.getExpression());
		accept(expression.getOffset());
		accept(expression.getDefaultValue());
	}

	@Override
	public void visit(ExtractExpression expression) {
		accept(expression.getExpression());
	}

	@Override
	public void visit(OracleHierarchicalExpression expression) {
		accept(expression.getStartExpression());
		accept(expression.getConnectExpression());
	}

}
