/*
 * Keeps the ontology's predicates in a list and gives each new name and arity pair a generated
 * short name. createOntologyPredicate returns the stored predicate when one matches by name and
 * arity; otherwise it builds one and registers it through add. The counter lives in this object,
 * so short names are unique within one signature.
 */
package com.quavidor.unfold.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class OntologySignature implements Serializable
{
	private static final long serialVersionUID = -3820794440666398372L;

	private List<Predicate> funcs = new LinkedList<Predicate>();

	private static final String PREFIX = "OP_";

	private int count = 0;

	void add(Predicate f)
	{
		if (funcs.contains(f)) ;// skip
		else
		{
			for (int i = 0; i < funcs.size(); i++)
			{
				if (funcs.get(i).getName().equals(f.getName()) && funcs.get(i).getArity() == f.getArity())
					throw new RuntimeException("Ontology signature already contains a predicate with name " + f.getName() + " and the same arity");
			}
			funcs.add(f);
		}
	}

	/**
	 * Because lookup comes first, repeated calls with the same name and arity return the same
	 * object and use no counter value.
	 */
	public Predicate createOntologyPredicate(String name, int arity)
	{
		for (int i = 0; i < funcs.size(); i++)
		{
			if (funcs.get(i).getName().equals(name) && funcs.get(i).getArity() == arity) return funcs.get(i);
		}
		String shortName = createShortPredicateName();
		Predicate p = new Predicate(name, shortName, arity);
		add(p);
		return p;
	}

	/**
	 * Pads the counter to five digits: 7 gives "OP_00007" and 123 gives "OP_00123"; from 10000 the
	 * number gets six digits, e.g. "OP_010000".
	 */
	private String createShortPredicateName()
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
		for (int i = 0; i < funcs.size(); i++)
		{
			if (funcs.get(i).getName().equals(name)) return true;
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
