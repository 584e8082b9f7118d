package com.quavidor.unfold.model.json;

import java.util.List;

/**
 * Functional term: its functor and the terms it is applied to, in order.
 */
public class JSONFunctionTerm extends JSONTerm {

	JSONFunction func;
	List<JSONTerm> terms;

	public JSONFunction getFunc() {
		return func;
	}

	public void setFunc(JSONFunction func) {
		this.func = func;
	}

	public List<JSONTerm> getTerms() {
		return terms;
	}

	public void setTerms(List<JSONTerm> terms) {
		this.terms = terms;
	}
}
