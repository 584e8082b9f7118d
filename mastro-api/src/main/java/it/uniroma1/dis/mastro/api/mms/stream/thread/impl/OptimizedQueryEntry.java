/*
 * Holds a query's code, a hash and a variable-to-string substitution, all set once through its
 * protected constructor.
 */
package it.uniroma1.dis.mastro.api.mms.stream.thread.impl;

import com.hp.hpl.jena.sparql.core.Var;

import java.util.Map;

public class OptimizedQueryEntry {

	protected String queryCode;
	protected int queryHashCode;
	protected Map<Var, String> subst;
	
	protected OptimizedQueryEntry(String code, int hash, Map<Var, String> subst) {
		this.queryCode = code;
		this.queryHashCode = hash;
		this.subst = subst;
	}
}
