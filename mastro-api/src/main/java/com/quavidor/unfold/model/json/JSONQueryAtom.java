/*
 * Same shape as the ontology atom: a predicate, its terms and a type string, kept as set with no
 * checks and null until set.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

/**
 * Atom over a query predicate (a query head); type is QUERY.
 */
public class JSONQueryAtom extends JSONAtom {

	JSONPredicate predicate;
	List<JSONTerm> terms;
	String type;

	public JSONPredicate getPredicate() {
		return predicate;
	}

	public void setPredicate(JSONPredicate predicate) {
		this.predicate = predicate;
	}

	public List<JSONTerm> getTerms() {
		return terms;
	}

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public void setTerms(List<JSONTerm> terms) {
		this.terms = terms;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
