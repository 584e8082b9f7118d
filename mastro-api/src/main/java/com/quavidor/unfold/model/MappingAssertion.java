/*
 * Holds one mapping rule: a head atom defined by a nonempty list of body atoms, named by a string
 * id. Construction rejects a null head, an empty body or an empty id, optionally renames every
 * variable with a prefix, then checks that each head variable occurs in the body. Equality and
 * hashing depend on the id alone. Group markers tag an assertion by set membership, and a validity
 * flag defaults to true and is changed only through its setter.
 */
package com.quavidor.unfold.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MappingAssertion implements Serializable
{
	private static final long serialVersionUID = -9077042238125440171L;

	private Atom head;

	private List<Atom> body;

	private String id;

	private String description;

	private boolean isValid = true;

	/**
	 * A set, so a repeated marker is kept once; the order that gerGroupMarkers returns follows
	 * HashSet iteration, not insertion.
	 */
	private Set<String> markers = new HashSet<String>();

	public void addGroupMarker(String marker)
	{
		markers.add(marker);
	}

	/**
	 * Adds each marker to those already present rather than replacing them; a null list throws
	 * NullPointerException at iterator().
	 */
	public void setGroupMarker(List<String> markers)
	{
		Iterator<String> i = markers.iterator();
		while (i.hasNext())
		{
			String marker = i.next();
			addGroupMarker(marker);
		}
	}

	/**
	 * Returns a new list filled from the set, so changing it leaves this assertion's markers
	 * untouched.
	 */
	public List<String> gerGroupMarkers()
	{
		List<String> m = new LinkedList<String>();
		m.addAll(markers);
		return m;
	}

	public boolean belongsToGroup(String marker)
	{
		return markers.contains(marker);
	}

	static Logger logger = LoggerFactory.getLogger(MappingAssertion.class);

	/**
	 * Head and body are replaced by copies from duplicatePrefixingVariables(s), so every stored
	 * atom carries the id as a variable prefix; the caller's list object is not kept.
	 */
	MappingAssertion(Atom h, List<Atom> b, String s)
	{
		if (h == null) throw new RuntimeException("Mappign assertion head cannot be null");
		if (b == null || b.size() == 0) throw new RuntimeException("Mapping assertion body cannot be null nor empty");
		if (s == null || s.length() == 0) throw new RuntimeException("Mapping assertion id cannot be null nor empty");
		head = h.duplicatePrefixingVariables(s);
		body = new LinkedList<Atom>();
		for (int i = 0; i < b.size(); i++)
		{
			body.add(b.get(i).duplicatePrefixingVariables(s));
		}
		// The id has to be set before checkSafeness, because its error message calls toString,
		// which prints the id.
		id = s;
		checkSafeness();
	}

	/**
	 * With prefix false the given atoms are stored as they are, for callers whose atoms already
	 * carry their prefix.
	 */
	MappingAssertion(Atom h, List<Atom> b, String s, boolean prefix)
	{
		if (h == null) throw new RuntimeException("Mappign assertion head cannot be null");
		if (b == null || b.size() == 0) throw new RuntimeException("Mapping assertion body cannot be null nor empty");
		if (s == null || s.length() == 0) throw new RuntimeException("Mapping assertion id cannot be null nor empty");
		if (prefix)
			head = h.duplicatePrefixingVariables(s);
		else
			head = h;
		body = new LinkedList<Atom>();
		for (int i = 0; i < b.size(); i++)
		{
			if (prefix)
				body.add(b.get(i).duplicatePrefixingVariables(s));
			else
				body.add(b.get(i));
		}
		id = s;
		checkSafeness();
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Prefixes head and body with p, then builds with prefix false so the atoms are not prefixed a
	 * second time; the new id is p + id, e.g. p "m" and id "A1" give "mA1".
	 */
	public MappingAssertion duplicatePrefixingVariables(SymbolManager man, String p)
	{
		Atom _head = getHead().duplicatePrefixingVariables(p);
		List<Atom> _body = new LinkedList<Atom>();
		for (int i = 0; i < getBody().size(); i++)
		{
			_body.add(getBody().get(i).duplicatePrefixingVariables(p));
		}
		return new MappingAssertion(_head, _body, p + id, false);
	}

	/**
	 * Each head variable must be mentioned by at least one body atom, and the inner loop stops at
	 * the first match; e.g. head q(x,y) with body r(x) fails on y.
	 */
	private void checkSafeness()
	{
		List<Variable> vars = head.getMentionedVariables();
		for (int i = 0; i < vars.size(); i++)
		{
			Variable var = vars.get(i);
			boolean found = false;
			for (int j = 0; j < body.size() && !found; j++)
			{
				Atom act = body.get(j);
				if (act.containsMentionFor(var))
				{
					found = true;
				}
			}
			if (!found)
			{
				throw new RuntimeException("Mapping assertion is unsafe: missing head variable " + var + " in query body! " + this);
			}
		}
	}

	public String toString()
	{
		String q = "{" + id + "} " + head.toString() + " :- " + body.get(0);
		for (int i = 1; i < body.size(); i++)
		{
			q += ", " + body.get(i);
		}
		return q;
	}

	public Atom getHead()
	{
		return head;
	}

	public List<Atom> getBody()
	{
		return body;
	}

	/**
	 * Both hashCode and equals use only the id, so two assertions with the same id but different
	 * atoms count as equal in sets and maps.
	 */
	public int hashCode()
	{
		return id.hashCode();
	}

	public boolean equals(Object o)
	{
		if (o == null) return false;
		else if (o == this) return true;
		else if (o.getClass().equals(this.getClass()))
		{
			MappingAssertion m = (MappingAssertion) o;
			return id.equals(m.id);
		}
		else return false;
	}

	public String getID()
	{
		return id;
	}

	/**
	 * True only with two or more body atoms; a single body atom is not complex.
	 */
	public boolean isComplex()
	{
		if (body.size() > 1) return true;
		else return false;
	}

	public boolean isValid()
	{
		return isValid;
	}

	public void setIsValid(boolean isValid)
	{
		this.isValid = isValid;
	}

	/**
	 * Like duplicatePrefixingVariables, but the id is joined with an underscore: p "m" and id "A1"
	 * give "m_A1".
	 */
	public MappingAssertion duplicatePrefixingVariablesAndId(SymbolManager man, String p)
	{
		Atom _head = getHead().duplicatePrefixingVariables(p);
		List<Atom> _body = new LinkedList<Atom>();
		for (int i = 0; i < getBody().size(); i++)
		{
			_body.add(getBody().get(i).duplicatePrefixingVariables(p));
		}
		return new MappingAssertion(_head, _body, p + "_" + id, false);
	}
}
