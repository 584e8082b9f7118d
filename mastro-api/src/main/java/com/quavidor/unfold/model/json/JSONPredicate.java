package com.quavidor.unfold.model.json;

/**
 * A predicate (ontology, view or query) by name and arity.
 */
public class JSONPredicate {

	String name;
	int arity;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getArity() {
		return arity;
	}

	public void setArity(int arity) {
		this.arity = arity;
	}
}
