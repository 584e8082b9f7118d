/*
 * Adapts a unary, binary or ternary atom to NaryAtom. Each constructor passes a fixed arity to
 * NaryAtom, keeps the wrapped atom, then copies its term collection into a map of its own with one
 * term per position, in collection order. The atomic set, term collection and so hashCode come
 * from the wrapped atom, while getTerms, isEqual and the update methods work on the copied map, so
 * updates made here do not change the hash.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class NaryAtomWrapper extends NaryAtom
{
	
	private IAtom atom = null;
	private int arity = 0;
	private Map<Integer, Vector<ITerm>> terms = null;

	public NaryAtomWrapper(UnaryAtom a)
	{
		// Field initializers run after this call, so atom and arity are set only afterwards, and
		// createTerms must follow this.atom because it reads the wrapped atom's terms.
		super(a.getDomainFactory(), a.getAtomicSet(), 1);
		this.atom = a;
		this.arity = 1;
		this.createTerms(arity);
	}
	
	public NaryAtomWrapper(BinaryAtom a)
	{
		super(a.getDomainFactory(), a.getAtomicSet(), 2);
		this.atom = a;
		this.arity = 2;
		this.createTerms(arity);
	}
	
	public NaryAtomWrapper(TernaryAtom a)
	{
		super(a.getDomainFactory(), a.getAtomicSet(), 3);
		this.atom = a;
		this.arity = 3;
		this.createTerms(arity);
	}
	
	public IAtomicSet getAtomicSet() {
		return this.atom.getAtomicSet();
	}
	
	public Collection<ITerm> getTermCollection()
	{
		return this.atom.getTermCollection();
	}
	
	public String toString()
	{
		return atom.getAtomicSet().getName();
	}
	
	/**
	 * The size argument is not used; the number of positions equals the size of the wrapped atom's
	 * term collection, so a binary atom with terms x, y gives {0:[x], 1:[y]}.
	 */
	private void createTerms(int size)
	{
		terms = new HashMap<Integer, Vector<ITerm>>();
		Collection<ITerm> t = this.atom.getTermCollection();
		
		Iterator<ITerm> it1 = t.iterator();
		int i = 0;
		while(it1.hasNext())
		{
			ITerm x = it1.next();
			Vector<ITerm> v = new Vector<ITerm>();
			v.add(x);
			terms.put(i, v);
			i++;
		}
	}

	@Override
	public Map<Integer, Vector<ITerm>> getTerms() {
		return terms;
	}

	@Override
	public Vector<ITerm> getTermsAt(int pos) {
		return terms.get(pos);
	}

	public Vector<Integer> getPosOfTerm(String name) {
		
		Collection<Integer> keys = terms.keySet();
		Vector<Integer> result = new Vector<Integer>();
		
		Iterator<Integer> it1 = keys.iterator();
		Integer i;
		
		while(it1.hasNext())
		{
			i = it1.next();
			Vector<ITerm> v = terms.get(i);
			
			Iterator<ITerm> it_2 = v.iterator();
			ITerm t;
			
			while(it_2.hasNext())
			{
				t = it_2.next();
				// Matches on getName and adds the position once per matching term.
				if(t.getName().equals(name))
					result.add(i);
			}
		}
		
		return result;
	}

	@Override
	public void updateVariableTerm(int pos, String variableName)
	{
		Variable v = new Variable(this.getDomainFactory(), variableName);
		
		// A missing position is ignored without error, while the constant variants below throw.
		Vector<ITerm> aux = terms.get(pos);
		if(aux != null)
		{
			aux.add(v);
			terms.put(pos, aux);
		}
	}
	
	@Override
	public void replaceVariableTerm(int key, String candidate, String replacement)
	{
		Vector<ITerm> v = terms.get(key);
		Vector<ITerm> aux = new Vector<ITerm>();
		
		ITerm term;
		
		// The key must be present; every term named candidate, whatever its kind, becomes a fresh
		// variable in a new vector.
		Iterator<ITerm> it1 = v.iterator();
		while(it1.hasNext())
		{
			term = it1.next();
			if(term.getName().equals(candidate))
				aux.add(new Variable(super.getDomainFactory(), replacement));
			else
				aux.add(term);
		}
		terms.put(key, aux);
	}
	
	
	@Override
	public void updateConstantTerm(int pos, String constantName)
			throws Exception
	{
		Constant c = super.getDomainFactory().getValueConstant(constantName);
		
		Vector<ITerm> aux = terms.get(pos);
		if(aux != null)
		{
			aux.add(c);
			terms.put(pos, aux);
			return;
		}
		
		throw new Exception("Error: Position out of range!");
	}

	@Override
	public void updateTypedConstantTerm(int pos, String constantName,
			XSDatatype dt) throws Exception {
		TypedConstant c = new TypedConstant(this.getDomainFactory(),constantName,dt);
		
		Vector<ITerm> aux = terms.get(pos);
		if(aux != null)
		{
			aux.add(c);
			terms.put(pos, aux);
			return;
		}
		
		throw new Exception("Error: Position out of range!");
	}
	
	/**
	 * Returns the arity fixed by the constructor, not the current number of terms.
	 */
	public int getArity()
	{
		return this.arity;
	}
}
