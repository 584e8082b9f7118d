package com.quavidor.unfold.model.json;

/**
 * The functor of a functional term, by name and arity.
 */
public class JSONFunction {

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
