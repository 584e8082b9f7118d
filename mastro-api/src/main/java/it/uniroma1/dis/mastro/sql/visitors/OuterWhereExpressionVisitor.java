/*
 * Rewrites a WHERE condition in place so that it refers to the expressions behind select-list
 * names. Each visited comparison, IN, LIKE, BETWEEN, IS NULL or function node has its direct
 * operands looked up by their printed text in selectedRenamings, and any hit is swapped for the
 * mapped expression. Operands with no entry are left as they are, and these visits do not look
 * inside an operand for nested matches. The mapped expression object itself is inserted, so one
 * instance can end up shared by several places in the tree.
 */
package it.uniroma1.dis.mastro.sql.visitors;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;

public class OuterWhereExpressionVisitor extends WhereExpressionVisitor {

	/**
	 * Keys are operand texts exactly as toString prints them, so "a.x" and "A.X" are different
	 * keys; values are the replacement expressions.
	 */
	private Map<String, Expression> selectedRenamings;

	public OuterWhereExpressionVisitor(Map<String, Expression> selectedRenamings) {
		this.selectedRenamings = selectedRenamings;
	}

	/**
	 * The left side is checked before the right, each on its own. Example: with {"total" ->
	 * SUM(x)}, the condition total = 5 becomes SUM(x) = 5, and 5 stays because "5" has no entry.
	 */
	@Override
	public void visit(EqualsTo comparison) {

		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
		p = this.selectedRenamings.get(comparison.getRightExpression().toString());
		if (p != null) {
			comparison.setRightExpression(p);
		}
	}

	@Override
	public void visit(NotEqualsTo comparison) {

		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
		p = this.selectedRenamings.get(comparison.getRightExpression().toString());
		if (p != null) {
			comparison.setRightExpression(p);
		}
	}

	@Override
	public void visit(GreaterThanEquals comparison) {

		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
		p = this.selectedRenamings.get(comparison.getRightExpression().toString());
		if (p != null) {
			comparison.setRightExpression(p);
		}
	}

	@Override
	public void visit(GreaterThan comparison) {

		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
		p = this.selectedRenamings.get(comparison.getRightExpression().toString());
		if (p != null) {
			comparison.setRightExpression(p);
		}
	}

	@Override
	public void visit(MinorThan comparison) {
		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
		p = this.selectedRenamings.get(comparison.getRightExpression().toString());
		if (p != null) {
			comparison.setRightExpression(p);
		}
	}

	@Override
	public void visit(MinorThanEquals comparison) {

		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
		p = this.selectedRenamings.get(comparison.getRightExpression().toString());
		if (p != null) {
			comparison.setRightExpression(p);
		}
	}

	/**
	 * Only the left operand is replaced; the IN list on the right is not looked at.
	 */
	@Override
	public void visit(InExpression comparison) {

		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
	}


	@Override
	public void visit(LikeExpression comparison) {

		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
		p = this.selectedRenamings.get(comparison.getRightExpression().toString());
		if (p != null) {
			comparison.setRightExpression(p);
		}
	}

	/**
	 * All three operands are looked up separately, so the tested value and both bounds can each be
	 * replaced.
	 */
	@Override
	public void visit(Between comparison) {

		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
		p = this.selectedRenamings.get(comparison.getBetweenExpressionStart()
				.toString());
		if (p != null) {
			comparison.setBetweenExpressionStart(p);
		}
		p = this.selectedRenamings.get(comparison.getBetweenExpressionEnd()
				.toString());
		if (p != null) {
			comparison.setBetweenExpressionEnd(p);
		}
	}

	/**
	 * A call whose parameter list is null is left untouched.
	 */
	@Override
	public void visit(Function function) {
		if (function.getParameters() == null) {
			return;
		}
		// Builds a fresh list in the original order and installs it as a new ExpressionList rather
		// than editing the old one. Example: COUNT(total) with {"total" -> SUM(x)} becomes
		// COUNT(SUM(x)).
		List<Expression> newFunctionList = new LinkedList<Expression>();
		Expression p;
		for (Expression param : function.getParameters().getExpressions()) {
			p = this.selectedRenamings.get(param.toString());
			if (p != null) {
				newFunctionList.add(p);
				continue;
			}
			newFunctionList.add(param);
		}
		function.setParameters(new ExpressionList(newFunctionList));
	}

	/**
	 * Only the tested operand is looked up; the node is edited in place, so its NOT flag is kept.
	 */
	@Override
	public void visit(IsNullExpression comparison) {
		
		Expression p;
		p = this.selectedRenamings.get(comparison.getLeftExpression().toString());
		if (p != null) {
			comparison.setLeftExpression(p);
		}
	}
	
}
