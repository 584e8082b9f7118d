/*
 * Collects the function symbols created through createFunction in a set. It also records whether
 * two functions in the set share a name without being equal, which in practice means the same name
 * used with different arities.
 */
package com.quavidor.unfold.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class FunctionSignature implements Serializable {

	private static final long serialVersionUID = -804721509341786600L;

	private Set<Function> funcs;

	private boolean contOverriddenFuncs;

	public FunctionSignature() {
		this.funcs = new HashSet<Function>();
		contOverriddenFuncs = false;
	}

	void add(Function f) {
		// Functions already in the set are skipped, so duplicates never raise the flag.
		if (!funcs.contains(f)) {
			// Once the flag is true the scan is skipped, because the flag is never reset.
			if (!contOverriddenFuncs) {
				for (Function fun : funcs) {
					if (fun.getName().equals(f.getName())) {
						contOverriddenFuncs = true;
					}
				}
			}
			funcs.add(f);
		}
	}

	public boolean containsOverriddenSymbols() {
		return contOverriddenFuncs;
	}

	public boolean containsFunction(Function f) {
		return funcs.contains(f);
	}

	public Function createFunction(String name, int arity) {
		Function f = new Function(name, arity);
		add(f);
		return f;
	}

	@Override
	public String toString() {
		return funcs.toString();
	}
}
