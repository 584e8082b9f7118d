/*
 * Represents an atom of any arity in which each argument position holds a vector of terms,
 * possibly empty or with several entries. The constructor creates one empty vector per position 0
 * to size-1; update methods append a term to a position, and the replace methods rebuild a
 * position with matching terms swapped. hashCode, equals and isEqual decide identity from the
 * predicate name and term names, reading through getTermCollection and getTerms, so subclasses
 * that keep their own term map are compared by that map. Methods that read the private field
 * directly, such as toString and getPosOfTerm, see only this class's map.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.QuontoConfiguration;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.queryEquals.SimpleVariableSubstitution;
import it.uniroma1.dis.quonto.core.domain.impl.sql.SymbolTable;
import it.uniroma1.dis.quonto.core.domain.impl.unification.UnificationResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class NaryAtom extends AbstractQuontoBaseDomain implements IAtom
{
	
	private IAtomicSet naryset=null;
	private Map<Integer, Vector<ITerm>> terms = null;
	private IDomainFactory domainFactory=null;
	/**
	 * Arity passed to the constructor; getArity returns it however many terms the positions hold.
	 */
	private int size = -1;
	
	public NaryAtom(IDomainFactory df, IAtomicSet set, int size)
	{
		super(df);
		this.naryset= set;
		this.domainFactory=df;
		this.size = size;
		this.createTerms(this.size);
	}
	
	/**
	 * Keys are exactly 0 to size-1, the range the update methods check and isEqual indexes by; a
	 * size of zero or less leaves the map empty.
	 */
	private void createTerms(int size)
	{
		terms = new HashMap<Integer, Vector<ITerm>>();
		
		for(int i=0; i<size; i++)
			terms.put(i, new Vector<ITerm>());
	}
	
	public void updateVariableTerm(int pos, String variableName)
	{
		Variable v = new Variable(this.getDomainFactory(), variableName);
		
		Vector<ITerm> aux = terms.get(pos);
		// For a position outside 0 to size-1 nothing is added and no error is raised, unlike the
		// constant variants.
		if(aux != null)
		{
			aux.add(v);
			terms.put(pos, aux);
		}
	}
	
	public void replaceVariableTerm(int key, String candidate, String replacement)
	{
		// The key must be present, or v is null; matching is by name only, so a constant named
		// candidate also becomes a variable.
		Vector<ITerm> v = terms.get(key);
		Vector<ITerm> aux = new Vector<ITerm>();
		
		ITerm term;
		
		Iterator<ITerm> it1 = v.iterator();
		while(it1.hasNext())
		{
			term = it1.next();
			if(term.getName().equals(candidate))
				aux.add(new Variable(domainFactory, replacement));
			else
				aux.add(term);
		}
		terms.put(key, aux);
	}
	
	public void replaceConstantTerm(int key, String candidate, String replacement)
	{
		// Reads and writes through getTerms, so in a subclass it edits the subclass's map;
		// matching terms of any kind become value constants from the domain factory.
		Vector<ITerm> v = getTerms().get(key);
		Vector<ITerm> aux = new Vector<ITerm>();
		
		ITerm term;
		
		Iterator<ITerm> it1 = v.iterator();
		while(it1.hasNext())
		{
			term = it1.next();
			if(term.getName().equals(candidate))
				aux.add(domainFactory.getValueConstant(replacement));
			else
				aux.add(term);
		}
		getTerms().put(key, aux);
		
	}
	
	public void updateConstantTerm(int pos, String constantName) throws Exception
	{
		Constant c = this.domainFactory.getValueConstant(constantName);
		
		Vector<ITerm> aux = terms.get(pos);
		if(aux != null)
		{
			aux.add(c);
			terms.put(pos, aux);
			return;
		}
		
		// Reached only when pos is not a key, that is, outside 0 to size-1.
		throw new Exception("Error: Position out of range!");
	}
	
	public void updateTypedConstantTerm(int pos, String constantName, XSDatatype dt) throws Exception
	{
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
	
	public void updateTerms(int pos, Vector<ITerm> ts)
	{
		// Goes through getTerms, so it replaces the position in a subclass's map too; pos need not
		// exist beforehand, so a key beyond size can be added.
		getTerms().remove(pos);
		getTerms().put(pos, ts);
	}
	
	public IDomainFactory getDomainFactory()
	{
		return this.domainFactory;
	}
	
	public int hashCode() {
		
		// With this configuration flag set, each instance hashes by identity, and equals, which
		// requires equal hash codes, then rejects distinct instances whose identity hashes differ.
		Boolean bool = QuontoConfiguration.getDefaultBooleanValueFor("quonto.abox.jods.pe.hashcode");
		if(bool!=null && bool)
		{
			return System.identityHashCode(this);
		}

		int aux=0;
		
		int name = this.getAtomicSet().getName().hashCode();
		// Uses the overridable getTermCollection, so subclasses hash by the collection they
		// return, including the "_" placeholders for empty positions.
		Collection<ITerm> col = this.getTermCollection();

		Iterator<ITerm> it1 = col.iterator();
		int pos = col.size();
		int tmp;
		while(it1.hasNext())
		{
			String term = it1.next().getName();
			// Each term adds 11^pos times its name hash times the predicate-name hash, with pos
			// counting down from the term count; for terms [x, y] that is 121·h(x)·N + 11·h(y)·N,
			// so swapping x and y changes the result.
			tmp = (int) (Math.pow(11, pos))*term.hashCode()*name; 
			aux += tmp;
			pos--;
		}
		
		if(aux > Integer.MAX_VALUE)
			System.out.println("aux zu groass");
		
		return aux;
   
	}
	
	public void addDirectMappedSqlTableAndWhere(StringBuffer fromBuffer,
			StringBuffer whereBuffer, SymbolTable symbolTable, String tableAlias) {
		// method not implemented
	}
	
	public int countTermOccurences(ITerm term) {
		// method not implemented
		return 0;
	}
	
	/**
	 * Copies by re-adding each term through the update methods. It reads the terms through
	 * getTerms, so a subclass keeping its own term map is copied too, and the copy is always a
	 * plain NaryAtom.
	 */
	public IAtom duplicateAtom() {
		NaryAtom newatom = new NaryAtom(this.domainFactory, this.naryset, this.size);
		
		Map<Integer, Vector<ITerm>> terms = getTerms();
		Set<Integer> keys = terms.keySet();
		Integer pos;
		ITerm t;
		
		Iterator<Integer> it1 = keys.iterator();
		while(it1.hasNext())
		{
			pos = it1.next();
			Vector<ITerm> v = terms.get(pos);
			
			Iterator<ITerm> vit = v.iterator();
			while(vit.hasNext())
			{
				t = vit.next();
				
				// Typed constants keep their datatype; value and object constants are re-added
				// through updateConstantTerm, so the copy holds the factory's value constant of
				// the same name; any other term becomes a variable of the same name.
				if(t instanceof ValueConstant || t instanceof ObjectConstant || t instanceof TypedConstant)
				{
					if(t instanceof TypedConstant)
					{
						TypedConstant tc = (TypedConstant) t;
						try
						{
							newatom.updateTypedConstantTerm(pos, tc.getName(), tc.getDataType() );
						}
						catch (Exception e)
						{
							// A failure is printed and copying goes on; the update methods throw
							// only for keys outside the new atom's 0 to size-1.
							e.printStackTrace();
						}
					}
					else
					{
						try
						{
							newatom.updateConstantTerm(pos, t.getName());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else
				{
					try
					{
						newatom.updateVariableTerm(pos, t.getName());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		
		return newatom;
	}

	
	public IAtom duplicateAtomWithSubstitution(UnificationResult unifier) {
		return null;
	}
	
	public boolean equalsWithVariableRenaming(IAtom atom,
			SimpleVariableSubstitution substitution) {
		return false;
	}
	
	
	public IAtomicSet getAtomicSet() {
		return this.naryset;
	}
	
	
	public IAtom getNewAtomByName(String newAtomName) {
		return null;
	}
	
	public Collection<ITerm> getTermCollection() {
		Collection<Integer> keys = terms.keySet();

		Vector<ITerm> aux = new Vector<ITerm>();
		
		Iterator<Integer> it1 = keys.iterator();
		Integer i;
		while(it1.hasNext())
		{
			i = it1.next();
			Vector<ITerm> v = terms.get(i);
			// An empty position still yields a placeholder variable named "_", so positions {x},
			// {}, {a,b} flatten to x, _, a, b and keep their place in hashCode.
			if(v.size() > 0)
				aux.addAll(v);
			else
				aux.add(new Variable(this.domainFactory, "_"));
		}
		
		return aux;
	}
	
	public IAtom getWithAllUnbound(IConjunctiveQuery query) {
		return null;
	}
	
	public boolean hasMoreSpecificTermsThan(IAtom atom, IConjunctiveQuery query) {
		return false;
	}
	
	public UnificationResult unify(IAtom atom2, IConjunctiveQuery query) {
		return null;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Equality needs the same runtime class, equal hash codes and equal terms, so it follows
		// whichever hashCode mode is active.
		if(o != null && o.getClass() == this.getClass())
		{
			if(o.hashCode() == this.hashCode() && this.isEqual((NaryAtom) o))
				return true;
		}
		
        return false;
	}
	
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		
		b.append(naryset.getName()).append("(");
		
		Set<Integer> k = terms.keySet();
		Iterator<Integer> it1 = k.iterator();
		
		StringBuilder sb = new StringBuilder();
		while(it1.hasNext())
		{
			Integer i = it1.next();
			Vector<ITerm> v = terms.get(i);
			
			// Empty positions are left out entirely and a position with several terms is printed
			// in brackets, so p with {x}, {a,b}, {} prints as p(x,[a,b]).
			if(v.size() > 0)
			{
				if(sb.length() > 0)
					sb.append(",");

				if(v.size() > 1)
				{
					StringBuilder aux = new StringBuilder();
					aux.append("[");
					
					Iterator<ITerm> t = v.iterator();
					aux.append(t.next().toString());
					while(t.hasNext())
						aux.append(",").append(t.next().toString());
					
					aux.append("]");
					sb.append(aux.toString());
				}
				else
					sb.append(v.get(0).toString());
			}
		}
		
		b.append(sb.toString());
		
		b.append(")");
		
		return b.toString();
	}
	
	public Map<Integer, Vector<ITerm>> getTerms()
	{
		return terms;
	}
	
	public Vector<ITerm> getTermsAt(int pos)
	{
		if(pos < terms.size())
			return terms.get(pos);
		
		return terms.get(0);
	}

	public Vector<Integer> getPosOfTerm(String name)
	{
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
			String n;
			
			while(it_2.hasNext())
			{
				t = it_2.next();
				// Compares each term's toString with name, whereas the subclasses compare getName.
				n = t.toString();
				if(n.equals(name))
					result.add(i);
			}
		}
		
		return result;
	}
	
	public boolean isEqual(NaryAtom atom)
	{
		if(!this.getAtomicSet().getName().equals(atom.getAtomicSet().getName()))	/* predicate name not equals */
			return false;
		
		// Both maps are read through getTerms, so subclasses compare their own maps; positions are
		// fetched by index 0 to n-1, so both maps need contiguous keys.
		Map<Integer, Vector<ITerm>> termsOfNary = this.getTerms();
		Map<Integer, Vector<ITerm>> termsOfAtom = atom.getTerms();
		
		if((termsOfAtom.size() != termsOfNary.size()))		/* number of arguments not equals */
			return false;
		
		boolean r = true;
		for(int j=0; (j<termsOfAtom.size() && r==true); j++)	/* for each argument: check the number of the sub-arguments */
		{
			Vector<ITerm> vecForNary = termsOfNary.get(j);
			Vector<ITerm> vecForAtom = termsOfAtom.get(j);
			
			if(vecForAtom.size() != vecForNary.size())			/* number of sub-arguments not equals */
			{
				r = false;
			}
			else												/* number of sub-arguments equals: check the names */
			{
				for(int k=0; (k<vecForAtom.size() && r==true); k++)
				{
					ITerm t1 = vecForAtom.get(k);
					ITerm t2 = vecForNary.get(k);
					
					// Only names are compared, in order, so a variable and a constant with the
					// same name count as equal terms.
					if(!t2.getName().equals(t1.getName()))
						r=false;
				}
			}
		}
		
		if(r)
			return true;
		
		return false;
	}
	
	public int getArity() {
		return this.size;
	}
}
