package it.uniroma1.dis.quonto.mapping.domain.impl;

import com.sun.msv.datatype.xsd.XSDatatype;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.NaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ObjectConstant2;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.mapping.jods.unfolding.sql.SQLAuxPredicateManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/***
 * 
 * This class is a wrapper that presents a mapping as a NaryAtom.
 * 
 * This class is created by giving a mapping, its corresponding nary atom
 * and a manager to get its map. It will create the necessary terms.
 * 
 */
public class MappingToNaryAtomWrapper extends NaryAtom {

	private AbstractSingleGAVMapping mapping = null;
	private Map<Integer, Vector<ITerm>> terms = null;
	private Vector<ITerm> termColl = null;
	private NaryAtom na = null;
	private SQLAuxPredicateManager manager = null;

	
	public MappingToNaryAtomWrapper(AbstractSingleGAVMapping map, 
			NaryAtom na, SQLAuxPredicateManager manager)
	{
		// The arity is the number of term mappings. The predicate is a new AuxPredicate named
		// after the mapping's head atom.
		super(DomainFactory.getFactory(), new AuxPredicate(DomainFactory.getFactory(),map.getHeadAtomName()), map.getTermMappings().length);
		this.mapping = map;
		this.na = na;
		this.manager = manager;
		// Must come after the field assignments, since it reads mapping, na and manager.
		createTerms();
	}

	
	@Override
	public IAtomicSet getAtomicSet() {
		return super.getAtomicSet();
	}
	
	@Override
	public Collection<ITerm> getTermCollection() {
		// Rebuilt from the term map, position by position, so the updates below show in it and
		// in hashCode.
		termColl = new Vector<ITerm>();
		for (int i=0; i<terms.size(); ++i)
			termColl.addAll(terms.get(i));
		return this.termColl;
	}
	
	@Override
	public String toString()
	{
		return super.getAtomicSet().getName();
	}

	/***
	 * 
	 * DOES:
	 * Terms list corresponding to the term mapping of the mapping this class is wrapping.
	 * Note: we make the term mapping to terms so we can use this mapping in all things
	 * that need an NaryAtom.
	 * 
	 * Creates the terms of this atom depending on the mapping manager
	 * and the original atom it is replacing.
	 * 
	 *  
	 */
	private void createTerms() {
		terms = new HashMap<Integer, Vector<ITerm>>();
		termColl = new Vector<ITerm>();
		TermMapping[] tms = mapping.getTermMappings();
		for (int i=0; i<tms.length; ++i)
		{
			TermMapping tm = tms[i];
			// if we have an object mapping
			if(tm instanceof ObjectMapping)
			{
				ObjectMapping om = (ObjectMapping) tm;
				// get the SQL variables used in this mapping
				String[] sql = om.getSqlVariables();
				// will be fed these variables
				ITerm[] parameters = new ITerm[sql.length];
				for (int j=0; j<sql.length; ++j)
				{
					// position in UCQ result of each var of object term
					int posOfSQL = 
						this.manager.getMappingFor(na.getAtomicSet().getName()).getPositionOf(sql[j]);
					Vector<ITerm> t = na.getTermsAt(posOfSQL);
					// Only the first term at that position is used. An empty vector throws here.
					ITerm te = t.get(0);
					if (te == null) 
						System.out.println("term null");
					else
					{
						parameters[j] = te;
					}
				}
				// object term built from the mapping functor
				ObjectConstant2 con = 
					new ObjectConstant2(DomainFactory.getFactory(),om.getFunctor(),
							sql.length, parameters, true);
				// Each position key i holds exactly one term, built in term-mapping order.
				Vector<ITerm> v = new Vector<ITerm>(); v.add(con);
				terms.put(i, v);
				termColl.add(con);
			}
			// if we have a value mapping
			else
			{
				ValueMapping vm = (ValueMapping) tm;
				String sql = vm.getSqlVariable();
				int posOfSQL = 
					this.manager.getMappingFor(na.getAtomicSet().getName()).getPositionOf(sql);
				Vector<ITerm> t = na.getTermsAt(posOfSQL);
				// new variable with the same name
				String name= t.get(0).getName();
				// A fresh Variable with the same name is created, so later changes to it leave the
				// original atom untouched.
				Variable var = new Variable(DomainFactory.getFactory(),name);
				Vector<ITerm> v = new Vector<ITerm>(); v.add(var);
				terms.put(i, v);
				termColl.add(var);
			}
		}
	}

	@Override
	public Map<Integer, Vector<ITerm>> getTerms() {
		return this.terms;
	}
	
	
	@Override
	public Vector<ITerm> getTermsAt(int pos) {
		return this.terms.get(pos);
	}
	

	/**
	 * A position is added once for each matching term it holds, so the result can contain repeats.
	 */
	@Override
	public Vector<Integer> getPosOfTerm(String name) {
		Collection<Integer> keys = terms.keySet();
		Vector<Integer> result = new Vector<Integer>();
		Iterator<Integer> it1 = keys.iterator(); 
		while (it1.hasNext())
		{
			Integer i = it1.next();
			Vector<ITerm> v = terms.get(i);
			Iterator<ITerm> it_2 = v.iterator();
			while(it_2.hasNext())
			{
				ITerm t = it_2.next();
				if (t.getName().equals(name))
				{
					result.add(i);
				}
			}
		}
		return result;
	}

	
	@Override
	public void updateVariableTerm(int pos, String variableName) {
		// An unknown position is ignored here, while the constant variants throw. These updates
		// change the term map, from which getTermCollection rebuilds termColl.
		Variable v = new Variable(this.getDomainFactory(), variableName);
		Vector<ITerm> aux = this.terms.get(pos);
		if (aux != null)
		{
			aux.add(v);
			terms.put(pos, aux);
		}
	}

	
	@Override
	public void replaceVariableTerm(int key, String candidate,
			String replacement) {
		// An unknown key leaves v null, which throws NullPointerException. Every matched term
		// becomes a Variable, whatever its original kind.
		Vector<ITerm> v = this.terms.get(key);
		Vector<ITerm> aux = new Vector<ITerm>();
		Iterator<ITerm> it1 = v.iterator();
		while(it1.hasNext())
		{
			ITerm term = it1.next();
			if (term.getName().equals(candidate))
				aux.add(new Variable(super.getDomainFactory(), replacement));
			else
				aux.add(term);
		}
		terms.put(key, aux);
	}

	
	@Override
	public void updateConstantTerm(int pos, String constantName) throws Exception {
		// The constant is created before the position is checked, so a failure there comes first.
		Constant c = super.getDomainFactory().getValueConstant(constantName);
		Vector<ITerm> aux = this.terms.get(pos);
		if (aux != null)
		{
			aux.add(c);
			terms.put(pos, aux);
		}
		else
			throw new Exception("Error: Position out of range!");
		
	}


	@Override
	public void updateTypedConstantTerm(int pos, String constantName, XSDatatype dt) throws Exception {
		TypedConstant c = new TypedConstant(this.getDomainFactory(), constantName, dt);
		Vector<ITerm> aux = this.terms.get(pos);
		if (aux != null)
		{
			aux.add(c);
			terms.put(pos, aux);
		}
		else
			throw new Exception("Error: Position out of range!");
	}

	
}
