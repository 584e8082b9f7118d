/*
 * Pairs a table name with a field name to stand for one column selected by an SQL query; equality
 * and hashing use both values, and toString renders them as table.field.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import java.io.Serializable;

/**
 * Represents a variable of an SQL query.
 *
 */
public class SelVar implements Serializable {
	protected String tab;   // database table name
	protected String field; //field name
	
	
	public SelVar(String t, String f){
		this.tab=t;
		this.field=f;
	}
	
	public String getTable(){ 
		return this.tab;
	}
	
	public String getField(){
		return this.field;
	}
	
	public void setField(String f){ 
		this.field = f;
	}
	
	public void setTable(String t){ 
		this.tab = t;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o==this){
			return true;
		}
		else if(o==null){
			return false;
		}
		else if(getClass()!=o.getClass()){
			return false;
		}
		else{
			SelVar om = (SelVar) o;
			if (!om.getField().equals(this.field)){
				return false;
			}
			else if (!om.getTable().equals(this.tab)){
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash is (7*37 + field.hashCode())*37 + tab.hashCode(), so changing either value
		// through a setter changes the hash.
		int hash=7;

        hash=hash*37+this.field.hashCode();
        hash=hash*37+this.tab.hashCode();
		
		return hash;
	}
    
	@Override
	public String toString() {
		String desc = "";
		
		desc += tab+"."+field;
		
		return desc;
	}


}
