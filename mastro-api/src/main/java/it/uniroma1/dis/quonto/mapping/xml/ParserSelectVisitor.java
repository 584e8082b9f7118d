/*
 * Rewrites the SELECT list of a query so that column references made through table or subselect
 * aliases point to the underlying names, and collects the rewritten items in selectItems. For a
 * plain select, or the first branch of a set operation, renamedSelectItems gathers aliases with
 * ParserFromItemVisitor and rebuilds each expression item with its alias uppercased;
 * ParserFromItemVisitor calls back into this class for subselects.
 */
package it.uniroma1.dis.quonto.mapping.xml;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

public class ParserSelectVisitor implements SelectVisitor {
	
	/**
	 * Accumulates across visits; the instance is never reset.
	 */
	private List<SelectItem> selectItems = new LinkedList<SelectItem>();
	
	public List<SelectItem> getSelectItems() {
		return selectItems;
	}

	@Override
	public void visit(PlainSelect plainSelect) {
		selectItems.addAll( renamedSelectItems(plainSelect) );
	}

	@Override
	public void visit(SetOperationList setOpList) {
		
		// only the first select of the set operation is considered
		
		selectItems.addAll( renamedSelectItems(setOpList.getPlainSelects().get(0)) );
	}

	
	/**
	 * Items that are not SelectExpressionItem, such as *, are left out of the result.
	 */
	private Collection<? extends SelectItem> renamedSelectItems(PlainSelect plainSelect) {
		
		List<SelectItem> originalSelectedItems = plainSelect.getSelectItems();
		
		List<SelectItem> renamedSelectedItems = new LinkedList<SelectItem>();
		
		ParserFromItemVisitor pfiv = new ParserFromItemVisitor();
		
		if ( plainSelect.getFromItem() != null ) {
			plainSelect.getFromItem().accept(pfiv);
		}
		
		Map<String, String> renaming = pfiv.getRenaming();
		
		// Joins reuse the same visitor, so reassigning renaming yields the same map, which now
		// also holds the join aliases.
		if (plainSelect.getJoins() != null) {
			for (Join j : plainSelect.getJoins()) {
				j.getRightItem().accept(pfiv);
				renaming = pfiv.getRenaming();
			}
		}
				
		
		for( SelectItem si : originalSelectedItems ) {
			
			if (si instanceof SelectExpressionItem) {
				SelectExpressionItem sei = (SelectExpressionItem) si;
				ParserExpressionVisitor pev = new ParserExpressionVisitor();
				sei.getExpression().accept(pev);
				
				// Holds the column that ParserExpressionVisitor reports for the expression, or
				// null; when it is null the original expression is kept unchanged.
				Column c = pev.getColumn();
				
				SelectExpressionItem rsei = new SelectExpressionItem() ;
				
				if ( sei.getAlias() != null) {
					rsei.setAlias( new Alias(sei.getAlias().getName().toUpperCase()) );
				} else {
					rsei.setAlias( null );
				}
				
				if ( c != null ) {
					// With A -> MUSIC.ALBUM, A.X becomes MUSIC.ALBUM.X through a change of the
					// column's table. Otherwise the whole name, such as S.Y, is looked up as a
					// subselect item. If neither lookup matches, the Column(null) set below is
					// replaced by the original expression.
					String ren = renaming.get(c.getTable().getFullyQualifiedName().toUpperCase());
					if ( ren != null ) {
						c.setTable(new Table(ren));
						rsei.setExpression( c );
					} else if ( ren == null ) {
						// TODO check if we need to compose tables structure
						ren = renaming.get(c.getFullyQualifiedName().toUpperCase());
						rsei.setExpression(new Column(ren));
					}

					if ( ren == null ) {
						rsei.setExpression( sei.getExpression() );
					}
				} else {
					rsei.setExpression( sei.getExpression() );
				}
				
				renamedSelectedItems.add(rsei);
			}
		}
		
		return renamedSelectedItems;
	}

	/**
	 * WITH items add nothing to the select list.
	 */
	@Override
	public void visit(WithItem withItem) {
		
	}

}
