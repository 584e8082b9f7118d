/*
 * Base holder for a termType string, which JSONPrefix inherits.
 */
package com.quavidor.unfold.model.json;

public class JSONTerm {
	
	String termType;

	public  String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}
}
