/*
 * Collects the expression items of a select statement by double dispatch: visiting a PlainSelect
 * sends each of its select items back to this visitor, and only expression items are stored, in
 * their original order. Star items throw UnsupportedOperationException, WITH items are ignored,
 * and for a set operation only the first plain select is walked. The list builds up across visits
 * and is never cleared.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitor;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

/**
 * Gather all the {@link SelectExpressionItem} defined in the main {@link PlainSelect}
 */
public class SelectExpressionItemVisitor implements SelectVisitor, SelectItemVisitor {

    protected List<SelectExpressionItem> selectExpressionItems = new ArrayList<>();

    /**
     * Returns the field itself rather than a copy, so later visits also change what the caller
     * holds.
     */
    public List<SelectExpressionItem> getSelectExpressionItems() {
	return selectExpressionItems;
    }

    // SelectVisitor implementation
    @Override
    public void visit(PlainSelect plainSelect) {
	for (SelectItem item : plainSelect.getSelectItems()) {
	    item.accept(this);
	}
    }

    @Override
    public void visit(SetOperationList setOpList) {
	// only the first query can be considered. the rest can be
	// discarded
	PlainSelect pselect = setOpList.getPlainSelects().get(0);
	// The later branches of the set operation are never visited, so their select items don't reach
	// the list.
	pselect.accept(this);
    }

    @Override
    public void visit(WithItem withItem) {
    }

    // SelectItemVisitor
    @Override
    public void visit(AllColumns allColumns) {
	throw new UnsupportedOperationException("SELECT * FROM ... statement is unsupported!");
    }

    @Override
    public void visit(AllTableColumns allTableColumns) {
	throw new UnsupportedOperationException("SELECT tableName.* FROM ... statement is unsupported!");
    }

    @Override
    public void visit(SelectExpressionItem selectExpressionItem) {
	this.selectExpressionItems.add(selectExpressionItem);
    }
}
