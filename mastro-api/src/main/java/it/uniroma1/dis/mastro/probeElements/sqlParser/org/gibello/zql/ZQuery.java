// Stand-in for the Zql SQL parser that this package copies and that no registry serves, written from its callers.
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

import java.util.Vector;

/**
 * A parsed SELECT statement: select list, from list, optional where, group by, having, a set
 * operation (UNION, INTERSECT, ...) with a following query, and order by.
 */
public class ZQuery implements ZStatement, ZExp {

  Vector<ZSelectItem> select_ = new Vector<ZSelectItem>();
  boolean distinct_ = false;
  Vector<ZFromItem> from_ = new Vector<ZFromItem>();
  ZExp where_ = null;
  Vector<ZExp> groupBy_ = null;
  ZExp having_ = null;
  String setOperator_ = null;
  ZQuery setQuery_ = null;
  Vector<ZOrderBy> orderBy_ = null;

  public Vector<ZSelectItem> getSelect() { return select_; }

  private static String join(Vector<?> v) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < v.size(); i++) {
      if (i > 0) sb.append(", ");
      sb.append(v.elementAt(i));
    }
    return sb.toString();
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("SELECT ");
    if (distinct_) sb.append("DISTINCT ");
    sb.append(join(select_));
    sb.append(" FROM ").append(join(from_));
    if (where_ != null) sb.append(" WHERE ").append(where_);
    if (groupBy_ != null) {
      sb.append(" GROUP BY ").append(join(groupBy_));
      if (having_ != null) sb.append(" HAVING ").append(having_);
    }
    if (setQuery_ != null) sb.append(" ").append(setOperator_).append(" ").append(setQuery_);
    if (orderBy_ != null) sb.append(" ORDER BY ").append(join(orderBy_));
    return sb.toString();
  }
}
