/*
 * Holds the select, from and where parts of an SQL query as lists of strings and joins them into
 * one statement text. The from list must be nonempty. The source conjunctive query can be stored
 * alongside the parts.
 */
package com.quavidor.unfold.model;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLSelect
{
	private Logger logger = LoggerFactory.getLogger(SQLSelect.class);

	private List<String> target;

	private List<String> from;

	private List<String> where;

	private IConjunctiveQuery sourceCq;

	public SQLSelect(List<String> t, List<String> f, List<String> w)
	{
		logger.debug("Select: " + t);
		logger.debug("From:   " + f);
		logger.debug("Where:  " + w);

		if (f == null || f.size() == 0) throw new RuntimeException("Cannot build an SQL select with an empty from list");
		target = t;
		from = f;
		where = w;
	}

	public SQLSelect(List<String> t, List<String> f, List<String> w, IConjunctiveQuery cq)
	{
		this(t, f, w);
		sourceCq = cq;
	}

	public String toSQL()
	{
		String s = "SELECT ";

		String selStr = "";
		// With no target columns, the constant 'TRUE' named bool_answer is selected instead, so
		// the statement still has a select list.
		if (target.size() != 0)
		{
			selStr = "\n  " + target.get(0);
			for (int i = 1; i < target.size(); i++)
				selStr += "\n, " + target.get(i);
		}
		else selStr = "'TRUE' as bool_answer";
		s += selStr;

		String fromStr = "\n  " + from.get(0);
		for (int i = 1; i < from.size(); i++)
			fromStr += "\n, " + from.get(i);
		s += "\nFROM " + fromStr;

		// Conditions are joined with AND, and an empty where list leaves the clause out; e.g.
		// targets [a], from [T] and no conditions give "SELECT \n  a\nFROM \n  T".
		if (where.size() > 0)
		{
			String whereStr = "\n    " + where.get(0);
			for (int i = 1; i < where.size(); i++)
				whereStr += "\nAND " + where.get(i);
			s += "\nWHERE " + whereStr;
		}

		return s;
	}

	public String toString()
	{
		return toSQL();
	}
}
