/*
 * Collects the bare column items of a select list as new Column objects that carry only the name.
 * When given a non-empty table name, each collected column is qualified with it.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;

public class SelectColumnVisitor extends SelectExpressionItemVisitor{
	/**
	 * When null or empty, the collected columns stay unqualified.
	 */
	private String overrideTableName;
	private List<Column> columns;
	
	public SelectColumnVisitor(){
		this(null);
	}
	
	public SelectColumnVisitor(String overrideTableName){
		super();
		this.overrideTableName = overrideTableName;
		this.columns = new ArrayList<Column>();
	}
	
	@Override
	public void visit(SelectExpressionItem selectExpressionItem) {
		// Non-column items and each item's alias are ignored; t.a AS x is collected as a, or as
		// C.a when the override is C.
		if (selectExpressionItem.getExpression() instanceof Column){
			Column c = (Column) selectExpressionItem.getExpression();
			Column n;
			n = new Column(c.getColumnName());
			if (overrideTableName != null && !overrideTableName.isEmpty()){
				n.setTable(new Table(overrideTableName));
			}
			
			columns.add(n);
		}
	}
	
	public List<Column> getColumns(){
		return columns;
	}
}
