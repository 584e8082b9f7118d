/*
 * Walks one side of an IN predicate for SelectExpressionVisitor, handing a subquery, each
 * expression of a single list, or each expression of every row of a multi-row list to the
 * WhereExpressionVisitor passed in. Using the caller's visitor keeps one shared state for all
 * items.
 */
package it.uniroma1.dis.mastro.sql.visitors;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.ItemsListVisitor;
import net.sf.jsqlparser.expression.operators.relational.MultiExpressionList;
import net.sf.jsqlparser.statement.select.SubSelect;

public class SubqueriesItemsListVisitor implements ItemsListVisitor {
    
	private WhereExpressionVisitor whereExpressionVisitor;
    private String viewAlias;

    public SubqueriesItemsListVisitor(WhereExpressionVisitor whereExpressionVisitor, String viewAlias) {
    	
    	this.whereExpressionVisitor = whereExpressionVisitor;
    	this.viewAlias = viewAlias;
    	
    }

	@Override
	public void visit(SubSelect subSelect) {
		
		subSelect.accept(whereExpressionVisitor);
		
	}

	@Override
	public void visit(ExpressionList expressionList) {
		
		for (Expression e : expressionList.getExpressions()) {

			e.accept(whereExpressionVisitor);
			
		}
		
	}

	@Override
	public void visit(MultiExpressionList multiExprList) {

		// Rows are walked in order, and each row's expressions left to right, so the where visitor
		// sees them as one flat sequence.
		for (ExpressionList el : multiExprList.getExprList()) {
			
			for (Expression e : el.getExpressions()) {
				
				e.accept(whereExpressionVisitor);
				
			}
			
		}		
		
	}
	
}
