// Stand-in for the Zql SQL parser that this package copies and that no registry serves, written from its callers.
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

import java.io.Serializable;

/**
 * A dotted name with an optional alias: a table ([schema.]table) or a column
 * ([[schema.]table.]column, or * for a wildcard).
 */
public class ZAliasedName implements Serializable {

  public static final int FORM_TABLE = 1;
  public static final int FORM_COLUMN = 2;

  String strform_ = "";
  String schema_ = null;
  String table_ = null;
  String column_ = null;
  String alias_ = null;
  int form_ = FORM_COLUMN;

  public ZAliasedName() {}

  /**
   * Splits fullname on its dots: the last part is the table (FORM_TABLE) or the column
   * (FORM_COLUMN), the parts before it are the table and the schema.
   */
  public ZAliasedName(String fullname, int form) {
    form_ = form;
    strform_ = fullname;
    String[] parts = fullname.split("\\.");
    int n = parts.length;
    if (form_ == FORM_TABLE) {
      table_ = parts[n - 1];
      if (n > 1) schema_ = parts[n - 2];
    } else {
      column_ = parts[n - 1];
      if (n > 1) table_ = parts[n - 2];
      if (n > 2) schema_ = parts[n - 3];
    }
  }

  public String getColumn() { return column_; }

  public boolean isWildcard() {
    return form_ == FORM_COLUMN && "*".equals(column_);
  }

  public String getAlias() { return alias_; }

  public void setAlias(String a) { alias_ = a; }

  public String toString() {
    if (alias_ == null) return strform_;
    return strform_ + " AS " + alias_;
  }
}
