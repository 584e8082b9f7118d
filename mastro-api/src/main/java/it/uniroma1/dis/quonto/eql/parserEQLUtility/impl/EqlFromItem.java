/*
 * Name-with-alias entry for a FROM clause, built with the FORM_TABLE kind.
 */
package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

public class EqlFromItem extends EqlNameWithAlias{
private static final long serialVersionUID = 1L;
	
	public EqlFromItem(){
		super();
	}
	
	public EqlFromItem(String name){
		super(name,EqlNameWithAlias.FORM_TABLE);
	}
	

}
