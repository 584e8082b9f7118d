/*
 * Abstract base for FROM-clause items; the name constructor sets table form.
 */
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

public abstract class ZFromItem extends ZAliasedName {
  public ZFromItem() {}
  public ZFromItem(String fullname) {
    super(fullname,FORM_TABLE);
  }
}
