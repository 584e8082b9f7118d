package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

/**
 * Class to store from attributes, like TABLE as ALIAS
 */
public class ZTable extends ZFromItem {
  // Total table name is strform_; e.g. RELATION as ALIAS
  /**
   * Creates a new <code>ZTable</code> instance.
   *
   * @param fullname full name of table
   */
  public ZTable(String fullname) {
    super(fullname);
  }

  public String toString() {
    // The alias follows after one space with no AS keyword, for example "emp e".
    String str="";
    if(alias_==null)
      str = strform_;
    else
      str = strform_+" "+alias_;
    return str;
  }

}
