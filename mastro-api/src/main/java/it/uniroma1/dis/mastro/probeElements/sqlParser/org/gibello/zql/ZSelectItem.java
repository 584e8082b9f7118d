package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

/**
 * Class to store select attributes; important, any aggregate function call
 * is stored inside a column name
 * <li>if total column name = * ; it is a wildcard
 * <li>else it is either a column, an expression or a constant
 */
public class ZSelectItem extends ZAliasedName {
  ZExp expression_=null;
  String aggregate_=null;

  /**
   * Creates a new empty ZSelectItem. To initialize it, set either its
   * column name, or its expression.
   */
  public ZSelectItem() {
  }

  /**
   * Create a new ZSelectItem for the given column name
   *
   * @param fullname the column name
   */
  public ZSelectItem(String fullname) {
    super(fullname,FORM_COLUMN);
    // The aggregate is derived from the column name text only here; other constructors leave it
    // null until setAggregate is called.
    setAggregate(ZUtils.getAggregateCall(fullname));
  }

  /**
   * Gets a representation of this item as an expression. If it is a column,
   * it is converted to a constant of type column.
   *
   * @return an expression, or null for a wildcard
   */
  public ZExp getExpression() {
    if(isExpression())
      return expression_;
    if(isWildcard())
      return null;
    // A plain column yields a new ZConstant built from the column name on every call.
    return new ZConstant(getColumn(),0);
  }

  /**
   * Sets the expression of this item to e
   *
   * @param e new expression
   */
  public void setExpression(ZExp e) {
    expression_ = e;
    // strform_ follows the expression, so the printed form changes with it. e must be non-null
    // here.
    strform_ = expression_.toString();
  }

  /**
   * Check if this item is an expression or not
   *
   * @return true if it is an expression
   */
  public boolean isExpression() {
    // Only a ZExpression counts. Any other ZExp passed to setExpression falls back to the column
    // or wildcard handling in getExpression.
    if(expression_!=null && expression_ instanceof ZExpression)
        return true;
    return false;
  }

  /**
   * Sets the aggregate call of this item.
   *
   * @param a name of aggregate function
   */
  public void setAggregate(String a) { aggregate_ = a; }

  /**
   * Gets the aggregate function.
   *
   * @return an aggregate function or null
   */
  public String getAggregate() { return aggregate_; }
}
