/*
 * Unlike the ontology and query atoms, this one has no type field, only a predicate and its terms,
 * each null until set.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

/**
 * Atom over a view predicate (mapping body, built-in body).
 */
public class JSONViewAtom extends JSONAtom {

	JSONPredicate predicate;
	List<JSONTerm> terms;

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
	 * Stores the caller's list itself.
	 */
	public void setTerms(List<JSONTerm> terms) {
		this.terms = terms;
	}
}
