package it.uniroma1.dis.mastro.sqo.sql;

import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitor;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

/**
 * Pushes the conditions in toAdd into the WHERE of a select, after rewriting them through its
 * select list. toAdd is the caller's list, and its conditions are changed in place; the branches
 * of a union get copies instead.
 */
public class MySelectVisitor implements SelectVisitor {

	private List<Expression> toAdd;
	private List<String> cannotBePushed;

	public boolean modifyWhere() {
		return false;
	}

	public MySelectVisitor(List<Expression> toRemove) {
		toAdd = toRemove;
		cannotBePushed = new LinkedList<String>();
	}

	@Override
	public void visit(PlainSelect plainSelect) {

		// A grouped select receives nothing, because putting a condition on its output into WHERE
		// would filter rows before grouping. Its columns are marked as for "*", so the conditions
		// stay in the outer WHERE.
		if (plainSelect.getGroupByColumnReferences() != null) {
			MySelectItemVisitor msiv = new MySelectItemVisitor(toAdd);
			msiv.visit(new AllColumns());
			cannotBePushed.addAll(msiv.getCannotBePushedString());
			return;
		}

		// The operands before the select items rewrite them in place; a condition that is held
		// back gets them again, so that it still reads the outputs of the select outside it.
		Map<Expression, Expression[]> operands = new IdentityHashMap<Expression, Expression[]>();
		for (Expression e : toAdd) {
			if (e instanceof BinaryExpression) {
				BinaryExpression be = (BinaryExpression) e;
				operands.put(be, new Expression[] { be.getLeftExpression(), be.getRightExpression() });
			}
		}

		List<SelectItem> selectItems = plainSelect.getSelectItems();
		for (SelectItem selectItem : selectItems){
			// A new item visitor is created per select item, while cannotBePushed keeps
			// accumulating over all items.
			MySelectItemVisitor msiv = new MySelectItemVisitor(toAdd);
			selectItem.accept(msiv);
			cannotBePushed.addAll(msiv.getCannotBePushedString());
		}
		// the where can be modified
		for (Expression toAdd1 : toAdd) {
			// check if the variable is in cannotbepushed
			if (toAdd1 instanceof BinaryExpression) {
				BinaryExpression be = (BinaryExpression) toAdd1;
				// Both operands are looked at, as they were before the rewrite. The left side of
				// an IN condition is looked at as well.
				Expression[] o = operands.get(be);
				if (cannotBePushed(o[0]) || cannotBePushed(o[1])) {
					be.setLeftExpression(o[0]);
					be.setRightExpression(o[1]);
					continue;
				}
			} else if (toAdd1 instanceof InExpression) {
				if (cannotBePushed(((InExpression) toAdd1).getLeftExpression())) {
					continue;
				}
			}

			// The condition object itself goes into WHERE. With WHERE w and conditions a, b, the
			// result is (w AND a) AND b.
			if (plainSelect.getWhere() == null) {
				plainSelect.setWhere(toAdd1);
				continue;
			}
			plainSelect.setWhere(new AndExpression(plainSelect.getWhere(), toAdd1));
		}
	}

	@Override
	public void visit(SetOperationList setOpList) {
		for (PlainSelect ps : setOpList.getPlainSelects()) {
			// each branch rewrites and receives its own copy of the original conditions
			List<Expression> toAddTemp = toAdd;
			toAdd = cloneToAdd();
			visit(ps);
			// The originals stay unrewritten, for the next branch and for the outer WHERE that
			// keeps a condition some branch refused. cannotBePushed is not reset, so an
			// alias barred in one branch stays barred in later ones.
			toAdd = toAddTemp;
		}
	}

	/**
	 * This is a shallow copy: operands are shared and only the condition objects are new.
	 * Conditions of any other kind are not copied and are carried over as they are.
	 */
	private List<Expression> cloneToAdd() {
		LinkedList<Expression> toAddTemp = new LinkedList<Expression>();
		for (Expression e : toAdd) {
			if (e instanceof BinaryExpression) {
				final BinaryExpression be = (BinaryExpression) e;
				// accept and the operator text are forwarded to the original, so visitors dispatch
				// on the original's type. The operands themselves are held by the copy.
				BinaryExpression newBe = new BinaryExpression() {
					@Override
					public void accept(ExpressionVisitor expressionVisitor) {
						be.accept(expressionVisitor);
					}

					@Override
					public String getStringExpression() {
						return be.getStringExpression();
					}
				};
				newBe.setLeftExpression(be.getLeftExpression());
				newBe.setRightExpression(be.getRightExpression());
				if (be.isNot()) newBe.setNot();
				toAddTemp.add(newBe);
			} else if (e instanceof InExpression) {
				InExpression ie = (InExpression) e;
				InExpression newIe = new InExpression();
				newIe.setLeftExpression(ie.getLeftExpression());
				newIe.setRightItemsList(ie.getRightItemsList());
				newIe.setNot(ie.isNot());
				toAddTemp.add(newIe);
			} else {
				toAddTemp.add(e);
			}
		}
		return toAddTemp;
	}

	@Override
	public void visit(WithItem withItem) {
	}

	private boolean cannotBePushed(Expression e) {
		return e instanceof Column && cannotBePushed.contains(((Column) e).getColumnName());
	}

	public List<String> getCannotBePushedString() {
		return cannotBePushed;
	}

}
