/*
 * Records how one aliased SELECT item is computed for the relation named by viewAlias. A caller
 * builds the visitor with the item's alias, optionally calls setTableName, lets the item's
 * expression accept the visitor, and then reads getMap. Every visit method stores the visited
 * expression under the same key, viewAlias + "." + the trimmed alias name, so the map holds at
 * most one entry and a later visit replaces an earlier one. Most methods first pass the operands
 * to one WhereExpressionVisitor shared by the whole instance. Columns are instead rebuilt with a
 * new table qualifier, and subqueries have their from and join items re-aliased in place.
 */
package it.uniroma1.dis.mastro.sql.visitors;

import java.util.HashMap;
import java.util.Map;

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
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SubSelect;

/**
 * The visit methods return nothing, so the only result of a visit is the entry left in
 * selectedRenamings, read back through getMap.
 */
public class SelectExpressionVisitor implements ExpressionVisitor {
	
	//Alias of this expression
	private Alias thisAlias;
	
	//Mapping between relations and their attributes (or expression if they have been renamed/computed)
	private Map<String, Expression> selectedRenamings;
	
	//Alias of the mastro relation obtained from this expression 
	private String viewAlias;
	
	//Where expression visitor for any other expressions to be checked
	private WhereExpressionVisitor whereExpressionVisitor;
	
	/**
	 * Set only by setTableName and null until then. When present, every visited column is
	 * requalified with this alias's name instead of its own table name.
	 */
	private Alias newFromItemAlias;
	
	/**
	 * The where visitor is created here with the same viewAlias and reused by every visit, so any
	 * state it builds spans all operands walked by this instance. alias must not be null, because
	 * every visit dereferences it to build the map key.
	 */
	public SelectExpressionVisitor(Alias alias, String viewAlias) {
		
		this.thisAlias = alias;
		this.viewAlias = viewAlias;
		
		selectedRenamings = new HashMap<String, Expression>();
				
		whereExpressionVisitor = new WhereExpressionVisitor(viewAlias);
	}

	@Override
	public void visit(NullValue expression) {
		
		// Key example: viewAlias "v1" and alias name " total " give "v1.total", since trim drops
		// the padding.
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);		
	}

	@Override
	public void visit(Function expression) {
		
		ExpressionList parameters = expression.getParameters();
		// The parameter list can be null, hence the guard. Each argument is walked by the where
		// visitor, but the whole Function object is what gets stored.
		if (parameters != null) for (Expression e : parameters.getExpressions()) {
			e.accept(whereExpressionVisitor);
		}
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);

	}

	@Override
	public void visit(SignedExpression expression) {
		
		Expression ex = expression.getExpression();
		// Only the inner expression is walked; the sign stays part of the stored object.
		ex.accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(JdbcParameter expression) {
		// Parameters and literals have no operands to walk, so they are stored exactly as visited.
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
	}

	@Override
	public void visit(JdbcNamedParameter expression) {
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
	}

	@Override
	public void visit(DoubleValue expression) {
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);		
	}

	@Override
	public void visit(LongValue expression) {
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);			
	}

	@Override
	public void visit(DateValue expression) {
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);			
	}

	@Override
	public void visit(TimeValue expression) {
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);			
	}

	@Override
	public void visit(TimestampValue expression) {
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
	}

	@Override
	public void visit(Parenthesis expression) {
		
		// The wrapped expression is walked, but the Parenthesis itself is stored, so the recorded
		// value keeps its brackets.
		expression.getExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(StringValue expression) {
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
	}

	@Override
	public void visit(Addition expression) {
		
		// Binary operators all follow this pattern: the left operand is walked before the right,
		// and the stored value is the same object the where visitor just walked, not a copy.
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(Division expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(Multiplication expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(Subtraction expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);

		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(AndExpression expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);		
	}

	@Override
	public void visit(OrExpression expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(Between expression) {
		
		// The tested expression and both bounds are walked, with no null checks, so all three must
		// be present.
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getBetweenExpressionStart().accept(whereExpressionVisitor);
		expression.getBetweenExpressionEnd().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(EqualsTo expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(GreaterThan expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(GreaterThanEquals expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(InExpression expression) {
		
		// The left expression goes straight to the where visitor. The item lists go through a
		// SubqueriesItemsListVisitor built on that same where visitor, so subqueries and value
		// lists inside IN share its state. Either list may be null, hence the guards.
		expression.getLeftExpression().accept(whereExpressionVisitor);
		
		ItemsListVisitor itemsListVisitor = new SubqueriesItemsListVisitor(whereExpressionVisitor, viewAlias);

		ItemsList rightlist = expression.getRightItemsList();
		if (rightlist != null) rightlist.accept(itemsListVisitor);
		
		ItemsList leftlist = expression.getLeftItemsList();
		if (leftlist != null) leftlist.accept(itemsListVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(IsNullExpression expression) {
		
		// Only the tested expression has operands to walk.
		expression.getLeftExpression().accept(whereExpressionVisitor);

		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(LikeExpression expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(MinorThan expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(MinorThanEquals expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(NotEqualsTo expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(Column expression) {
		
		// The column is requalified either with the new from item alias or with its table name suffixed by the view alias
		Column c;
		// newFromItemAlias takes precedence. With alias "x", the column t.code becomes x.code
		// whatever its own qualifier.
		if (newFromItemAlias != null) {
			c = new Column(new Table(newFromItemAlias.getName()), expression.getColumnName());
		} else {
			// Without that alias the column must be qualified; an unqualified column aborts the
			// whole visit with a RuntimeException.
			if (expression.getTable().getName() == null) {
				throw new RuntimeException("Please refer to columns using aliases if there are any join in the query.");
			} else {
				// Example: t.code with viewAlias "v1" becomes t_v1.code. This is the same name +
				// "_" + viewAlias scheme the subquery branch applies to from and join aliases.
				c = new Column(new Table(expression.getTable().getName() + "_" + viewAlias), expression.getColumnName());
			}
			
		}
		
		// Unlike the other kinds, the stored value is a new Column rather than the visited one, so
		// the parsed column is left unchanged.
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), c);	
		
	}


	@Override
	public void visit(SubSelect subSelect) {
		
		SelectBody selectBody = subSelect.getSelectBody();
		// Only a PlainSelect body is rewritten; any other body is stored untouched.
		if (selectBody instanceof PlainSelect) {
			 PlainSelect innerPlainSelect = (PlainSelect) selectBody;
			 
			 // The re-aliasing changes the parsed subquery in place and only happens when a WHERE
			 // exists. The from item must already have an alias: for example, o with viewAlias
			 // "v1" becomes o_v1, written without AS.
			 if (innerPlainSelect.getWhere() != null) {
				 
				 //The where condition might contain subqueries, therefore we alias the from with the viewAlias and perform subtranslation
				 
				 innerPlainSelect.getFromItem().setAlias(new Alias(innerPlainSelect.getFromItem().getAlias().getName().trim() + "_" + viewAlias, false));
				 // A fresh where visitor is used here instead of the shared field, so the alias
				 // given through setTableName never reaches it; it knows only viewAlias.
				 WhereExpressionVisitor whereExpressionVisitor = new WhereExpressionVisitor(viewAlias);
				 
				 innerPlainSelect.getWhere().accept(whereExpressionVisitor);
			 }

			 if (innerPlainSelect.getJoins() != null) {
			 	
				 for (Join j : innerPlainSelect.getJoins()) {

					 // Only joins with an ON condition get their right item re-aliased and translated
					 if (j.getOnExpression() != null) {
						 // Same in-place scheme as the from item. The right item's alias, which
						 // must exist, gains the "_" + viewAlias suffix, and its ON condition is
						 // walked by a fresh where visitor of its own.
						 j.getRightItem().setAlias(new Alias(j.getRightItem().getAlias().getName().trim() + "_" + viewAlias, false));
						 WhereExpressionVisitor whereExpressionVisitor = new WhereExpressionVisitor(viewAlias);
						 
						 j.getOnExpression().accept(whereExpressionVisitor);
					}
				 }
			 }
		}
		// The subquery is stored after the renaming, so the recorded value carries the new
		// aliases.
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), subSelect);	
		
	}

	@Override
	public void visit(CaseExpression expression) {
		
		// The switch and else parts are optional. Each WHEN clause goes to the where visitor
		// directly, so this visitor's own visit(WhenClause) is not used on this path.
		if (expression.getSwitchExpression() != null) expression.getSwitchExpression().accept(whereExpressionVisitor);
		if (expression.getElseExpression() != null) expression.getElseExpression().accept(whereExpressionVisitor);
		
		if (expression.getWhenClauses() != null) {

			for (Expression e : expression.getWhenClauses()) {
				e.accept(whereExpressionVisitor);
			}
			
		}
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}
	
	@Override
	public void visit(WhenClause expression) {
		
		// The then part is walked before the when part, with no null checks, so both must be
		// present.
		expression.getThenExpression().accept(whereExpressionVisitor);
		expression.getWhenExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(ExistsExpression expression) {
		
		// Only the subquery side of EXISTS is walked.
		expression.getRightExpression().accept(whereExpressionVisitor);
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(AllComparisonExpression allComparisonExpression) {
		
		// visit(SubSelect) re-aliases the subquery and also stores it under the key. The put below
		// then overwrites that entry with the whole comparison, because both use the same key.
		visit(allComparisonExpression.getSubSelect());
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), allComparisonExpression);	
		
	}

	@Override
	public void visit(AnyComparisonExpression anyComparisonExpression) {
		
		// As in the ALL case, the subquery entry left by visit(SubSelect) is replaced by the ANY
		// expression.
		visit(anyComparisonExpression.getSubSelect());
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), anyComparisonExpression);			
		
	}

	@Override
	public void visit(Concat expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
	}

	@Override
	public void visit(Matches expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);	
		
	}

	@Override
	public void visit(BitwiseAnd expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(BitwiseOr expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(BitwiseXor expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(CastExpression expression) {
		
		// Only the cast operand is walked; the target type stays inside the stored object.
		expression.getLeftExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(Modulo expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(AnalyticExpression expression) {
		
		// Each of these three parts may be absent, so each is null-checked before walking.
		// Anything else in the analytic expression is stored without being walked.
		if (expression.getDefaultValue() != null) expression.getDefaultValue().accept(whereExpressionVisitor);
		if (expression.getExpression() != null) expression.getExpression().accept(whereExpressionVisitor);
		if (expression.getOffset() != null) expression.getOffset().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(ExtractExpression expression) {
		
		// Only the source expression is walked; the extracted field name stays inside the stored
		// object.
		expression.getExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(IntervalExpression expression) {
		
		// Nothing inside an interval is walked; it is stored as it is.
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(OracleHierarchicalExpression expression) {
		
		// The connect part is walked before the start part, with no null checks, so both must be
		// present.
		expression.getConnectExpression().accept(whereExpressionVisitor);
		expression.getStartExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}

	@Override
	public void visit(RegExpMatchOperator expression) {
		
		expression.getLeftExpression().accept(whereExpressionVisitor);
		expression.getRightExpression().accept(whereExpressionVisitor);
		
		selectedRenamings.put(viewAlias + "." + thisAlias.getName().trim(), expression);
		
	}
	
	/**
	 * Returns the map field itself, not a copy. It is empty until an expression has accepted this
	 * visitor and holds at most one entry afterwards.
	 */
	public Map<? extends String, ? extends Expression> getMap() {
		return selectedRenamings;
	}

	/**
	 * Must be called before the expression accepts this visitor, because columns read
	 * newFromItemAlias during the visit. The alias is also forwarded to the shared where visitor,
	 * but not to the fresh ones created for subqueries.
	 */
	public void setTableName(Alias newFromItemAlias) {
		this.newFromItemAlias = newFromItemAlias;
		whereExpressionVisitor.setTableName(newFromItemAlias);
	}

}
