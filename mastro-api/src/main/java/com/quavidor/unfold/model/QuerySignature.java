/*
 * Collects query predicates in a hash set and gives each created predicate a short name from a
 * counter with prefix "Q_". Membership follows Predicate.equals and hashCode, so duplicates are
 * judged by name and arity.
 */
package com.quavidor.unfold.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class QuerySignature implements Serializable
{
	private static final long serialVersionUID = 6241568194333781897L;

	private Set<Predicate> funcs = new HashSet<Predicate>();

	private static final String PREFIX = "Q_";

	private int count = 0;

	void add(Predicate f)
	{
		if (funcs.contains(f)) ;// skip
		else
		{
			funcs.add(f);
		}
	}

	/**
	 * Takes a new short name on every call, even for a name and arity already present; then the
	 * set keeps the earlier equal predicate and the returned one is not stored.
	 */
	public Predicate createQueryPredicate(String name, int arity)
	{
		String shortName = createShortQueryName();
		Predicate p = new Predicate(name, shortName, arity);
		add(p);
		return p;
	}

	/**
	 * Uses the same padding as the ontology names, e.g. count 42 gives "Q_00042".
	 */
	private String createShortQueryName()
	{
		String sn = PREFIX;
		if (count < 10)
			sn += "0000" + count;
		else if (count < 100)
			sn += "000" + count;
		else if (count < 1000)
			sn += "00" + count;
		else
			sn += "0" + count;
		count++;
		return sn;
	}

	public boolean isDeclared(String name)
	{
		Iterator<Predicate> i = funcs.iterator();
		while (i.hasNext())
		{
			Predicate p = i.next();
			if (p.getName().equals(name)) return true;
		}
		return false;
	}

	public String toString()
	{
		return funcs.toString();
	}

	public boolean containsPredicate(Predicate f)
	{
		return funcs.contains(f);
	}
}
