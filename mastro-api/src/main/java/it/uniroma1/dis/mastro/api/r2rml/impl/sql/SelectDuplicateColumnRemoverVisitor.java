/*
 * Rebuilds a select list without unaliased repeated columns. The first pass over the items fills a
 * kept list, which then replaces the select list. Its fields are never cleared, so one instance
 * serves one select list.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

public class SelectDuplicateColumnRemoverVisitor extends SelectExpressionItemVisitor{
	private List<SelectItem> distinctExpressions = new ArrayList<SelectItem>();
	private Set<Column> distinctColumns = new HashSet<Column>();
	
	@Override
	public void visit(PlainSelect plainSelect){
		for (SelectItem item : plainSelect.getSelectItems()) {
            item.accept(this);
        }
		
		plainSelect.setSelectItems(distinctExpressions);
	}
	
	@Override
	public void visit(SelectExpressionItem selectExpressionItem) {
		if (selectExpressionItem.getExpression() instanceof Column){
			Column column = (Column) selectExpressionItem.getExpression();
			// An aliased column is always kept and recorded, so a later unaliased copy of it is
			// dropped.
			if (selectExpressionItem.getAlias() != null || !alreadyEncountered(column )){  
				distinctColumns.add(column);
				distinctExpressions.add(selectExpressionItem);
			}else{
				// unaliased duplicate column: skip it entirely
				return;
			}
		}else{
			distinctExpressions.add(selectExpressionItem);
		}
		
		// Only kept items reach the superclass visit; a skipped duplicate returns before it.
		super.visit(selectExpressionItem);
	}

	private boolean alreadyEncountered(Column column) {
		for (Column col: distinctColumns){
			// The match is on fully qualified names and ignores case, so T.A matches t.a, but a
			// does not match t.a.
			if (col.getFullyQualifiedName().equalsIgnoreCase(column.getFullyQualifiedName())){
				return true;
			}
		}
		return false;
	}
}
