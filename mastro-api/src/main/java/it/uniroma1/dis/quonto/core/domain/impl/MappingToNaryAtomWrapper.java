/*
 * Builds an atom for an auxiliary predicate from a single GAV mapping, taking its arguments from a
 * given n-ary atom. The constructor names the predicate after the mapping's head atom and sizes it
 * by the number of term mappings. createTerms then reads each term mapping in order, finds where
 * its SQL variables sit in the given atom through the aux-predicate manager, and places one term
 * per position in a map of its own. That map, not the one inherited from NaryAtom, backs the
 * overridden accessors and update methods, and getTermCollection flattens it for hashCode and
 * equality.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.mapping.domain.impl.AbstractSingleGAVMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ObjectMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.TermMapping;
import it.uniroma1.dis.quonto.mapping.domain.impl.ValueMapping;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MappingToNaryAtomWrapper extends NaryAtom
{
	
	private AbstractSingleGAVMapping mapping=null;
	/**
	 * Position-to-terms map that the overridden methods use instead of the parent's; once
	 * createTerms has run, its keys are exactly 0 to the term-mapping count minus one, which
	 * getTermCollection relies on.
	 */
	private Map<Integer, Vector<ITerm>> terms = null;
	private Vector<ITerm> termColl = null;
	private NaryAtom na = null;
	private SQLAuxPredicateManager manager = null;
	
	public MappingToNaryAtomWrapper(AbstractSingleGAVMapping map, NaryAtom na, SQLAuxPredicateManager manager)
	{
		// Field initializers of this class run after this call, so the fields below are set only
		// afterwards; the parent sizes its own term map here, but the overridden accessors never
		// read it.
		super(map.getDomainFactory(), new AuxPredicate(map.getDomainFactory(), map.getHeadAtomName()), map.getTermMappings().length);
		
		this.mapping=map;
		this.na = na;
		this.manager = manager;
		
		// Must come after the three assignments above, because createTerms reads mapping, na and
		// manager.
		this.createTerms();
	}
	
	public IAtomicSet getAtomicSet() {
		return super.getAtomicSet();
	}
	
	/**
	 * Rebuilds the list from the term map, position by position in term-mapping order, so the
	 * terms that the update methods below add or replace show in it, and so in hashCode.
	 */
	public Collection<ITerm> getTermCollection() {
		termColl = new Vector<ITerm>();
		for(int i=0; i<terms.size(); i++)
			termColl.addAll(terms.get(i));
		return this.termColl;
	}
	
	public String toString()
	{
		return super.getAtomicSet().getName();
	}
	
	private void createTerms()
	{
		terms = new HashMap<Integer, Vector<ITerm>>();
		termColl = new Vector<ITerm>();
		TermMapping[] tms = mapping.getTermMappings();
		
		// Example: term mappings [object f over SQL vars a, b; value over c], with a, b, c at
		// positions 0, 2, 1 of na, give position 0 the constant f(first term at 0, first term at
		// 2) and position 1 a variable named after na's first term at 1.
		for(int i=0; i<tms.length; i++)
		{
			TermMapping tm = tms[i];

			if(tm instanceof ObjectMapping)
			{
				ObjectMapping om=(ObjectMapping)tm;

				String[] sql = om.getSqlVariables();
				ITerm[] parameters = new ITerm[sql.length];
				
				for(int j=0; j<sql.length; j++)
				{
					
					// The position comes from the manager's mapping for na's predicate name, so na
					// must be an atom of a predicate the manager has a mapping for.
					int posOfSQL = manager.getMappingFor(na.getAtomicSet().getName()).getPositionOf(sql[j]);
					Vector<ITerm> t = na.getTermsAt(posOfSQL);
					// Only the first term at that position is used, so a position holding several
					// terms contributes just its first.
					ITerm te = t.get(0);
					if(te == null)
						System.out.println("term null");
					else
						parameters[j] = te;
					
				}
				
				// The constant gets one parameter per SQL variable of the object mapping, in the
				// mapping's variable order.
				ObjectConstant2 con = new ObjectConstant2(mapping.getDomainFactory(), om.getFunctor(), sql.length, parameters, true);
				Vector<ITerm> v = new Vector<ITerm>();
				v.add(con);
				terms.put(i, v);	
				
				termColl.add(con);
			}
			else
			{
				ValueMapping vm=(ValueMapping)tm;
				String sql = vm.getSqlVariable();
				int posOfSQL = manager.getMappingFor(na.getAtomicSet().getName()).getPositionOf(sql);
				Vector<ITerm> t = na.getTermsAt(posOfSQL);
				// Only the name is copied, so a constant at that position in na becomes a variable
				// of the same name here.
				String name = t.get(0).getName();
				Variable var = new Variable(mapping.getDomainFactory(), name);
				Vector<ITerm> v = new Vector<ITerm>();
				v.add(var);
				terms.put(i, v);
				
				termColl.add(var);
			}
		}
	
		
	}

	@Override
	public Map<Integer, Vector<ITerm>> getTerms()
	{
		return this.terms;
	}

	@Override
	public Vector<ITerm> getTermsAt(int pos)
	{
		return terms.get(pos);
	}

	@Override
	public Vector<Integer> getPosOfTerm(String name)
	{
		// Matches on getName and adds the position once per matching term, so the same position
		// can appear more than once in the result.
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
		
		// A position that is not a key is ignored without error, whereas the two constant variants
		// below throw.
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
		
		// The key must be present, or v is null; every term named candidate, whatever its kind,
		// becomes a fresh variable in a new vector for that position.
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
			XSDatatype dt) throws Exception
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
	
	
}
