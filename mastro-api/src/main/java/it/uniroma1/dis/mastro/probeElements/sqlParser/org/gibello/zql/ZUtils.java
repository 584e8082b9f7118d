// Stand-in for the Zql SQL parser that this package copies and that no registry serves, written from its callers.
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

/**
 * Helpers shared by the Zql classes.
 */
public class ZUtils {

  private static final String[] AGGREGATES = { "SUM", "AVG", "MAX", "MIN", "COUNT" };

  /**
   * Returns the aggregate function that a column text calls ("count(*)" gives "COUNT"), or null
   * when the text is not an aggregate call.
   */
  public static String getAggregateCall(String c) {
    if (c == null) return null;
    int open = c.indexOf('(');
    if (open <= 0 || !c.trim().endsWith(")")) return null;
    String name = c.substring(0, open).trim().toUpperCase();
    for (String a : AGGREGATES) {
      if (a.equals(name)) return a;
    }
    return null;
  }
}
