/*
 * Holds four values fixed at construction: dtVar, SQL variable, functor and alias vector. Exposes
 * them through getters and a braced toString.
 */
package it.uniroma1.dis.quonto.mapping.domain.impl;

import java.util.Vector;

/**
 * Describe the domain variable association with a view variable.
 */
public class VarMapDescription {

	private String dtVar;
	private String sqlVar;
	private String functor;
	private Vector<String> aliasList;

	public VarMapDescription(String d, String s, String f, Vector<String> a) {
		dtVar = d;
		sqlVar = s;
		functor = f;
		aliasList = a;
	}

	public String dtVar() {
		return dtVar;
	}

	public String getSqlVar() {
		return sqlVar;
	}

	public String getFunctor() {
		return functor;
	}

	public Vector<String> getAliasList() {
		return aliasList;
	}

	@Override
	public String toString() {
		String d = "";
		// With "x", "T.a", "f" and aliases [a1] this gives "{DT: x, SQL: T.a, funct: f, alias:
		// [a1] }".
		d = "{DT: " + dtVar + ", SQL: " + sqlVar + ", funct: " + functor + ", alias: " + aliasList + " }";
		return d;
	}
}
