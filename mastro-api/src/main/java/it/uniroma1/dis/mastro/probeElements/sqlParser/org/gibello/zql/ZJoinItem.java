package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

import java.util.LinkedList;

/**
 * A join in from clause "from table1 left join table2 on condition1"
 */
public class ZJoinItem extends ZFromItem {
  ZFromItem item1, item2;
  String jointype;
  ZExp on;

  /**
   * Constructor for the ZJoinItem object
   *
   * @param f1 first term of join
   * @param f2 second term of join
   * @param j jointype
   */
  public ZJoinItem(ZFromItem f1, ZFromItem f2, String j) {
    item1 = f1;
    item2 = f2;
    jointype = j;
  }

  /**
   * Sets the on attribute of the ZJoinItem object
   *
   * @param o The new on value
   */
  public void setOn(ZExp o) {
    on = o;
  }

/**
 * True only when the left operand is a table or subquery; a nested join or null gives false.
 */
public boolean IsGroundSx(){
	
	if (item1 instanceof ZTable || item1 instanceof ZTableSubQuery )
		return true;
	
	return false;
	
}

public boolean IsGroundDx(){
	
	if (item2 instanceof ZTable || item2 instanceof ZTableSubQuery )
		return true;
	
	return false;
	
}

public ZFromItem getSx(){
	return item1;
}

public ZFromItem getDx(){
	return item2;
}

public LinkedList<ZFromItem> getAllTable(){
	
	LinkedList<ZFromItem> l = new LinkedList<ZFromItem>();
	
	getAllTableAux(this,l);
	
	return l;
	
}

/**
 * Collects tables and subqueries through nested joins, right side before left at each level. For
 * (A join B) join C the list is C, B, A, not source order.
 */
public void getAllTableAux(ZJoinItem j, LinkedList l){
	
	// APPLICO LA RICORSIONE
	if(j.getDx() instanceof ZTable)
			l.add(j.getDx());
	if(j.getSx() instanceof ZTable)
		l.add(j.getSx());
	if(j.getDx() instanceof ZTableSubQuery)
		l.add(j.getDx());
	if(j.getSx() instanceof ZTableSubQuery)
		l.add(j.getSx());
	if(j.getDx() instanceof ZJoinItem)
		getAllTableAux((ZJoinItem)j.getDx(),l);
	if(j.getSx() instanceof ZJoinItem)
		getAllTableAux((ZJoinItem)j.getSx(),l);
	
	
	
	
}

public ZExp getOn(){
	return on;
}

/**
 * Same effect as setOn; both replace the ON condition.
 */
public void setOnExpression(ZExp ex){
	
	on = ex;
	
}

  
  
  /**
   * Gets the string representation of ZJoinItem as a SQL string
   *
   * @return The string representation
   */
  public String toString() {
    // The ON clause is printed only when a condition has been set; the whole join is always
    // parenthesised.
    if(on!=null) {
      return "("+item1.toString()+" "+jointype+" "+item2.toString()
	+" ON "+on.toString()+")";
    }
    return "("+item1.toString()+" "+jointype+" "+item2.toString()+")";
  }
}
