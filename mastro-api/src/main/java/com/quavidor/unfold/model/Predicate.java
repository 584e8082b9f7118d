/*
 * A predicate with a name, a short name and an arity; both names are trimmed and checked as
 * identifiers by SymbolManager. Fields are set only in the constructor. Two predicates are equal
 * when their names match and their arities agree, but arity is ignored when the other predicate is
 * builtin.
 */
package com.quavidor.unfold.model;

import java.io.Serializable;

public class Predicate implements Serializable
{
	private static final long serialVersionUID = 6756491468677952688L;

	private String name;

	private String shortName;

	private int arity;

	public Predicate(String n, String sn, int a)
	{
		// Emptiness is tested on the trimmed name, and the identifier checks use the trimmed
		// forms; an arity of zero is allowed.
		if (n == null || n.trim().length() == 0) throw new RuntimeException("Predicates cannot have an empty name");
		if (a < 0) throw new RuntimeException("Predicates arity cannot be less then zero (predicate name: " + n + ")");
		name = n.trim();
		shortName = sn.trim();
		if (!SymbolManager.isIdentifier(name)) throw new RuntimeException("Predicate name: " + n + " is not a valid identifier");
		if (!SymbolManager.isIdentifier(shortName)) throw new RuntimeException("Predicate name: " + sn + " is not a valid identifier");
		arity = a;
	}

	public String getName()
	{
		return name;
	}

	public String getShortName()
	{
		return shortName;
	}

	public int getArity()
	{
		return arity;
	}

	public boolean equals(Object o)
	{
		if (o == null) return false;
		else if (o == this) return true;
		else if (o.getClass().equals(this.getClass()))
		{
			Predicate p = (Predicate) o;
			// Names must match exactly; after that the arity is ignored when
			// BuiltinPredicateManager marks the other predicate as builtin, so equality can hold
			// across arities.
			if (!p.getName().equals(this.getName())) return false;
			else if (BuiltinPredicateManager.isBuiltinPredicate(p) || p.getArity() == this.getArity()) return true;
			else return false;
		}
		else return false;
	}

	/**
	 * Combines the name and arity, e.g. 11 + 13*name.hashCode() + 17*arity. The arity is left out
	 * for builtin names, which equals matches at any arity.
	 */
	public int hashCode()
	{
		int hc = 11;
		hc += name.hashCode() * 13;
		if (!BuiltinPredicateManager.allowedPredicates.contains(name.toUpperCase())) hc += arity * 17;
		return hc;
	}

	/**
	 * Prints the name and arity, e.g. "<Person/1>".
	 */
	public String toString()
	{
		return "<" + name + "/" + arity + ">";
	}
}
