/*
 * Holds a GROUP BY expression list and an optional HAVING condition, and prints them as SQL.
 */
package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import it.uniroma1.dis.quonto.eql.parserEQLUtility.IExp;

import java.io.Serializable;
import java.util.Vector;

public class EqlGroupBy implements Serializable{
private static final long serialVersionUID = 1L;
private Vector<IExp> groupby;
private IExp having = null;

	public EqlGroupBy(Vector<IExp> groupBy){
		groupby = groupBy;
	}
	
	public void setHaving(IExp exp){
		having = exp;
	}
	
	public Vector<IExp> getGroupBy(){
		return groupby;
	}
	
	public IExp getHaving(){
		return having;
	}
	
	public String toString(){
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("group by ");
		// Element 0 is read unconditionally, so an empty vector throws
		// ArrayIndexOutOfBoundsException here.
		stringbuffer.append(groupby.elementAt(0).toString());
		// Example: expressions a and b with having c print group by a, b having c.
		for(int i=1; i<groupby.size();i++)
			stringbuffer.append( ", "+ groupby.elementAt(i).toString() );
		if (having != null)
			stringbuffer.append(" having "+ having.toString());
		return stringbuffer.toString() ;
	}
}
