/*
 * Names every unaliased select item in two passes over each plain select. The first pass records
 * the aliases already present. The second gives each unaliased item the prefix plus a counter,
 * skipping any recorded name, and appends every item to selectExpressionItems. For a set operation
 * each branch is handled on its own and restarts its counter, while the collected list keeps
 * growing across branches and calls. A star item throws in the first pass, before that select's
 * items are changed.
 */
package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitor;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

import org.apache.jena.ext.com.google.common.base.Preconditions;

/**
 * Visitor which gives an alias to every unaliased select expression item of a select statement
 * and collects all select expression items.
 */
public class SelectExpressionItemAddAliasesVisitor implements SelectVisitor, SelectItemVisitor {
    /**
     * List of select expression items
     */
    protected List<SelectExpressionItem> selectExpressionItems = new ArrayList<SelectExpressionItem>();
    
    /**
     * List of selection aliases
     */
    private List<String> aliases = new ArrayList<String>();
    
    // true while collecting the existing aliases, false while assigning new ones
    private boolean firstRun = true;
    
    /**
     * Reset for each plain select and incremented before use, so the first candidate is prefix1.
     */
    private int counter = 0;
    
    private String prefix;

    public SelectExpressionItemAddAliasesVisitor() {
        this(SQLUtils.DEFAULT_ALIAS_PREFIX);
    }

    public SelectExpressionItemAddAliasesVisitor(String aliasPrefix) {
    	this.prefix = Objects.requireNonNull(aliasPrefix, "alias prefix cannot be null!");
    }

    @Override
    public void visit(PlainSelect plainSelect) {
    	// Resetting here lets each branch of a set operation check its aliases only against its
    	// own select list.
    	firstRun = true;
    	counter = 0;
    	aliases.clear();
    	for (SelectItem item : plainSelect.getSelectItems()) {
    		item.accept(this);
    	}
    	// From here on the same items are visited again, this time to assign aliases.
    	firstRun = false;
    	for (SelectItem item : plainSelect.getSelectItems()) {
            item.accept(this);
        }
    }

    @Override
    public void visit(SetOperationList setOpList) {
    	for (PlainSelect select : setOpList.getPlainSelects()) {
            select.accept(this);
        }
    }

    @Override
    public void visit(SelectExpressionItem selectExpressionItem) {
    	// Example: for a, b AS X2, c the first pass records X2. In the second pass a gets X1, b
    	// keeps X2, and c skips X2 and gets X3.
    	if (firstRun){
    		if (selectExpressionItem.getAlias() != null){
        		aliases.add(selectExpressionItem.getAlias().getName());
        	}
    	}else {
    		if (selectExpressionItem.getAlias() == null){
    			String alias;
    			do {
    				alias = getNextAlias();
    			}while (aliases.contains(alias));
    			aliases.add(alias);
    			selectExpressionItem.setAlias(new Alias(alias));
    		}
    		selectExpressionItems.add(selectExpressionItem);
    	}
    }
    
    /**
     * Each call advances the counter even when the name is rejected, so numbering can have gaps.
     */
    protected String getNextAlias(){
    	this.counter++;
    	return prefix + counter;
    }
    
    /**
     * Applies from the next generated alias; the counter is not reset.
     */
    public void setPrefix(String prefix){
    	Preconditions.checkArgument(prefix != null, "alias prefix cannot be null!");
    	this.prefix = prefix;
    }
    
    public List<SelectExpressionItem> getSelectExpressionItems() {
        return selectExpressionItems;
    }
    
	@Override
	public void visit(AllColumns allColumn) {
		throw new UnsupportedOperationException("SELECT * FROM ... statement is unsupported!");
	}

	@Override
	public void visit(AllTableColumns allTableColumn) {
		throw new UnsupportedOperationException("SELECT tableName.* FROM ... statement is unsupported!");
	}

	@Override
	public void visit(WithItem withItem) {
		// with items are ignored
	}
}
