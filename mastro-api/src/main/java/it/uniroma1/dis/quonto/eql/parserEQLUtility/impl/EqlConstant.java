/*
 * Holds one token of a parsed expression with an integer kind code, and prints it as SQL text.
 */
package it.uniroma1.dis.quonto.eql.parserEQLUtility.impl;

import it.uniroma1.dis.quonto.eql.parserEQLUtility.IExp;

public class EqlConstant implements IExp {

	private static final long serialVersionUID = 1L;

	private static final int UNKNOWN = -1;
	private static final int COLUMNNAME = 0;
	private static final int NULL = 1;
	private static final int NUMBER = 2;
	private static final int STRING = 3;
	
	/**
	 * Starts at -1, but the constructor always overwrites it with the code it is given.
	 */
	private int type = EqlConstant.UNKNOWN;
	private String val;
	
	@SuppressWarnings("unused")
	private boolean booleanquery;
	
	public EqlConstant(String value, int type){
		val = new String(value);
		this.type = type;
	}
	
	public void setFlagBoolean(boolean flag)
	{
		booleanquery = false;
	}
	
	public String getValue(){
		return val;
	}
	
	public int getType(){
		return type;
	}
	
	/**
	 * With type 3 (STRING) and value abc this returns 'abc'; any other code, NUMBER included,
	 * returns the value unchanged.
	 */
	public String toString(){
		if(type == EqlConstant.STRING){
			return new StringBuilder().append('\'').append(val).append('\'').toString();
		}else 
			return val;
	}
}
