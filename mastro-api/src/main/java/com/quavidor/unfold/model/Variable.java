package com.quavidor.unfold.model;

import java.io.Serializable;

/**
 * Represents a variable term, identified by its name.
 * Instances are created through SymbolManager.createVariable.
 */
public class Variable extends Term implements Serializable {

	private static final long serialVersionUID = -2710873506372290318L;
	private String name;

	Variable(String n) {
		if (n == null) {
			throw new RuntimeException("Cannot create a variable with a null name");
		}
		this.name = n;
	}

	/**
	 * The name of the variable
	 * @return
	 */
	public String getName() {
		return name;
	}

	@Override
	public boolean isConstant() {
		return false;
	}

	/**
	 * Occurs check: true when this variable is the term act or occurs, at any depth,
	 * among the arguments of the functional term act.
	 */
	@Override
	public boolean hasNestedOccurenceIn(Term act) {
		if (this.equals(act))
			return true;
		if (act instanceof FunctionTerm) {
			for (Term t : ((FunctionTerm) act).getTerms()) {
				if (this.hasNestedOccurenceIn(t))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the target of theta when this variable is its source, this variable otherwise.
	 */
	@Override
	public Term applySubstitution(TermSubstitution theta) {
		if (this.equals(theta.getSource()))
			return theta.getTarget();
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		if (!o.getClass().equals(this.getClass()))
			return false;
		return this.name.equals(((Variable) o).name);
	}

	@Override
	public int hashCode() {
		return 7 + name.hashCode() * 19;
	}

	@Override
	public String toString() {
		return name;
	}

}
