/*
 * Bundles a DT variable, an SQL variable, a functor and a list of aliases, all set once in the
 * constructor and exposed through accessors.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import java.io.Serializable;
import java.util.Vector;

public class VarMapDescription implements Serializable{

	private String dtVar = null;
	private String sqlVar = null;
	private String functor = null;
	private Vector<String> aliasList = null;
	
	public VarMapDescription(String d, String s, String f, Vector<String> a){
		this.dtVar = d;
		this.sqlVar = s;
		this.functor = f;
		// The alias vector is kept by reference, so later changes by the caller show through
		// getAliasList.
		this.aliasList = a;
	}
	
	public String dtVar(){
		return dtVar;
	}
	
	public String getSqlVar(){
		return sqlVar;
	}
	
	public String getFunctor(){
		return functor;
	}
	
	public Vector<String> getAliasList(){
		return aliasList;
	}
	
	public String toString(){
		String d = "";
		d += "{DT: " + this.dtVar + ", SQL: " + this.sqlVar + ", funct: " + this.functor + ", alias: " + this.aliasList + " }";
		return d;
	}
}
