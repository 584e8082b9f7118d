package it.uniroma1.dis.mastro.api.r2rml.impl.sql;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;

//TODO: aggiungere supporto per i join e per subselect
/**
 * Visitor class used to append expression to a given {@link PlainSelect}'s
 * {@link SelectItem}s
 */
public class SelectExpressionItemAppenderVisitor extends SelectExpressionItemVisitor {

    /**
     * The item is built once in the constructor and the same instance is added on every visit, so
     * visiting two selects puts one shared item into both.
     */
    protected SelectExpressionItem exprItem;

    /**
     * Constructor that add the expression
     * 
     * @param expr
     *            the expression to be added
     */
    public SelectExpressionItemAppenderVisitor(Expression expr) {
	this(expr, null);
    }

    /**
     * Constructor that add the expression together with its alias
     * 
     * @param expr
     *            the expression to be added
     * @param alias
     *            the expression's alias
     */
    public SelectExpressionItemAppenderVisitor(Expression expr, Alias alias) {
	// The alias is attached only when it is non-null and has a non-empty name. Otherwise the item
	// stays unaliased.
	this.exprItem = new SelectExpressionItem(expr);
	if (alias != null && !alias.getName().isEmpty()) {
	    exprItem.setAlias(alias);
	}
    }

    public Expression getExpression() {
	return exprItem.getExpression();
    }

    public Alias getAlias() {
	return exprItem.getAlias();
    }

    /**
     * This returns the live item, so changes to it show in every select it was appended to.
     */
    public SelectExpressionItem getSelectExpressionItem() {
	return exprItem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.sf.jsqlparser.statement.select.SelectVisitor#visit(net.sf.
     * jsqlparser.statement.select.PlainSelect)
     */
    @Override
    public void visit(PlainSelect plainSelect) {
	// add the directly exprItem
	plainSelect.getSelectItems().add(exprItem);

	// The item is appended before the superclass collects, so the gathered list ends with the new
	// item. For a set operation, the superclass sends only the first plain select back here, so
	// only that branch gets the new item.
	super.visit(plainSelect);
    }

 

    // TODO: serve sostituire i riferimenti alla colonna riferita secondo gli
    // alias definiti?

}
