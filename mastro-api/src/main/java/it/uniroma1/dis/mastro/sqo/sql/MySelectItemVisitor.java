package it.uniroma1.dis.mastro.sqo.sql;

import java.util.LinkedList;
import java.util.List;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitor;

/**
 * Examines one select item of the select the conditions in toAdd are pushed into. The name
 * under which the item is seen from outside is its alias or, for a bare column, the column name;
 * a MySelectExpressionVisitor then rewrites the conditions on that name in terms of the item's
 * expression, or marks the name as not pushable.
 */
public class MySelectItemVisitor implements SelectItemVisitor {

	private List<Expression> toAdd;
	private List<String> cannotBePushed;

	public MySelectItemVisitor(List<Expression> toAdd) {
		this.toAdd = toAdd;
		cannotBePushed = new LinkedList<String>();
	}

	/**
	 * With "*" the outer names cannot be traced back to expressions of the select, so no
	 * condition on a column is rewritten and every such column is marked as not pushable.
	 */
	@Override
	public void visit(AllColumns allColumns) {
		markAllConditionColumns();
	}

	@Override
	public void visit(AllTableColumns allTableColumns) {
		markAllConditionColumns();
	}

	@Override
	public void visit(SelectExpressionItem selectExpressionItem) {
		String name;
		if (selectExpressionItem.getAlias() != null) {
			name = selectExpressionItem.getAlias().getName().trim();
		} else if (selectExpressionItem.getExpression() instanceof Column) {
			name = ((Column) selectExpressionItem.getExpression()).getColumnName();
		} else {
			// An unnamed computed item cannot be referred to from outside.
			return;
		}
		MySelectExpressionVisitor msev = new MySelectExpressionVisitor(toAdd, name);
		selectExpressionItem.getExpression().accept(msev);
		cannotBePushed.addAll(msev.getCannotBePushed());
	}

	private void markAllConditionColumns() {
		for (Expression e : toAdd) {
			if (e instanceof BinaryExpression) {
				BinaryExpression be = (BinaryExpression) e;
				if (be.getLeftExpression() instanceof Column)
					cannotBePushed.add(((Column) be.getLeftExpression()).getColumnName());
				if (be.getRightExpression() instanceof Column)
					cannotBePushed.add(((Column) be.getRightExpression()).getColumnName());
			} else if (e instanceof InExpression && ((InExpression) e).getLeftExpression() instanceof Column) {
				cannotBePushed.add(((Column) ((InExpression) e).getLeftExpression()).getColumnName());
			}
		}
	}

	public List<String> getCannotBePushedString() {
		return cannotBePushed;
	}

}
