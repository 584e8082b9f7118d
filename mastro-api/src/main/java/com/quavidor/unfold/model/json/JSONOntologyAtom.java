/*
 * Holds the predicate, term list and type exactly as set, with no checks; each field is null until
 * set.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

/**
 * Atom over an ontology predicate; type is CONCEPT, ROLE or ATTRIBUTE.
 */
public class JSONOntologyAtom extends JSONAtom {

	JSONPredicate predicate;
	List<JSONTerm> terms;
	String type;

	public JSONPredicate getPredicate() {
		return predicate;
	}

	public void setPredicate(JSONPredicate predicate) {
		this.predicate = predicate;
	}

	/**
	 * Returns the stored list itself, so changes through it alter this atom.
	 */
	public List<JSONTerm> getTerms() {
		return terms;
	}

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
