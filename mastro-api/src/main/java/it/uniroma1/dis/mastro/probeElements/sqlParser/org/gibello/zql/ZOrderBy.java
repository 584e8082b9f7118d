package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

import java.io.Serializable;

/**
 * Class to store order by attribute
 */
public class ZOrderBy implements Serializable {
  ZExp exp_;
  /**
   * Ascending unless setAscOrder(false) is called.
   */
  boolean asc_ = true;

  /**
   * Creates a new <code>OrderBy</code> instance.
   *
   * @param e an expression
   */
  public ZOrderBy(ZExp e) {
    exp_ = e;
  }

  /**
   * Sets the direction of order by (ascending if a is true, descending
   * otherwise)
   *
   * @param a The direction of order by
   */
  public void setAscOrder(boolean a) { asc_ = a; }

  /**
   * Gets the direction of order by.
   *
   * @return true if ascending order, false if descending order
   */
  public boolean getAscOrder() { return asc_; }

  /**
   * Gets the order by expression.
   *
   * @return an expression
   */
  public ZExp getExpression() { return exp_; }

  public String toString() {
    // The direction is always written out, for example "salary DESC", even when it is the default.
    return exp_.toString()+" "+(asc_ ? "ASC" : "DESC");
  }

}
