/*
 * Describes a function symbol as a trimmed name plus an arity, where arity 0 marks a constant. The
 * constructor rejects a null name. A name that is empty after trimming is allowed only for
 * constants, and any non-constant name must pass SymbolManager.isIdentifier. Two functions are
 * equal when their class, name and arity all match.
 */
package com.quavidor.unfold.model;

import java.io.Serializable;

public class Function implements Serializable {

	private static final long serialVersionUID = 4326166184636763118L;

	private String name;

	private int arity;

	Function(String funcName, int funcArity) {
		if (funcName == null)
			throw new RuntimeException("Functions cannot be null");
		if ((funcArity != 0 && funcName.trim().length() == 0))
			throw new RuntimeException("Only constants (i.e. function terms with arity = 0) can have an empty name");
		this.name = funcName.trim();
		this.arity = funcArity;
		// The identifier check runs on the trimmed name, so padding spaces do not cause rejection.
		if (arity != 0 && !(SymbolManager.isIdentifier(name)))
			throw new RuntimeException("Function name: " + funcName + " is not a valid identifier");
	}

	public String getName() {
		return name;
	}

	public int getArity() {
		return arity;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		if (!o.getClass().equals(getClass()))
			return false;
		Function other = (Function) o;
		if (!other.getName().equals(getName()))
			return false;
		if (other.getArity() != getArity())
			return false;
		return true;
	}

	@Override
	public String toString() {
		// For example, a function named f with arity 2 prints as <f/2>.
		return "<" + name + "/" + arity + ">";
	}

	@Override
	public int hashCode() {
		int hc = 11;
		// For example, a name whose hash code is h and arity 2 gives 11 + 13h + 34.
		hc += (name.hashCode() * 13);
		hc += (arity * 17);
		return hc;
	}
}
