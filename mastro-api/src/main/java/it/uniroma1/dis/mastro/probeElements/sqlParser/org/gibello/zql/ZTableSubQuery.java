/*
 * Lets a ZQuery stand as an item in a FROM clause.
 */
package it.uniroma1.dis.mastro.probeElements.sqlParser.org.gibello.zql;

public class ZTableSubQuery extends ZFromItem {

	ZQuery q;
	
	public ZTableSubQuery(ZQuery zq){
		q = zq;
	}
	
	public ZQuery getQuery(){
		return q;
	}
	
	  public String toString() {
	    // Parentheses make the subquery text a derived table in SQL.
	    return "("+q.toString()+")";
	  }
	
}
