// Stand-in for the Zql SQL parser that this package copies and that no registry serves, written from its callers.
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

/**
 * A leaf of an SQL expression: a column name, NULL, a number or a string.
 */
public class ZConstant implements ZExp {

  public static final int COLUMNNAME = 0;
  public static final int NULL = 1;
  public static final int NUMBER = 2;
  public static final int STRING = 3;

  int type_;
  String val_;

  public ZConstant(String v, int typ) {
    val_ = v;
    type_ = typ;
  }

  public String getValue() { return val_; }

  public int getType() { return type_; }

  public String toString() {
    // Strings are printed back quoted, with inner quotes doubled as SQL writes them.
    if (type_ == STRING) return "'" + val_.replace("'", "''") + "'";
    return val_;
  }
}
