/*
 * Wraps one basic value set as an elementary test path. Name, atoms, equality and hash all come
 * from the wrapped value set.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Collections;
import java.util.Set;
import java.util.Vector;

/**
 * TestRole is an elementary path. This kind of path is nothing but a basic value set
 */
public class BasicValueSetTestRole extends TestRole {

	
	
	private BasicValueSet bvs;
	
	BasicValueSetTestRole(BasicValueSet mybvs, IDomainFactory mydf){
		super(mydf);
		bvs=mybvs;
		// Increments the inherited count field once for each construction.
		count++;
	}
	
	public BasicValueSet getAtomicPathSet(){
		return this.bvs;
	}
	
	@Override
	protected Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body){
		// The value set yields a single atom, so it is wrapped in an immutable singleton set to
		// fit the Set return type shared with other test roles.
		return Collections.singleton(bvs.getAtom(term, body));
	}
		
	
	@Override
	public boolean equals(Object o){
		if (o==null) return false;
		// Requires the exact same class, so this never equals a BasicConceptTestRole or a subclass
		// instance.
		if (this.getClass()!=o.getClass()) return false;
		BasicValueSetTestRole bvsp = (BasicValueSetTestRole)o;
		return bvs.equals(bvsp.bvs);
	}

	@Override
	public String toString(){
		String result= new StringBuilder("Path: ").append(this.bvs.toString()).append("?").toString();
		return result;
	}
	
	@Override
	public String getName(){
		return this.bvs.getName();
	}
	
	@Override
	IConjunctiveQuery getCQAtoms(Variable a, Variable b) {
		return null;
	}


	@Override
	public Vector<AtomicPath> getPathComposition() {
		// An elementary path is composed of just itself, so the vector always has one element.
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		result.add(this);
		return result;
	}



	@Override
	public int hashCode() {

		// Hashes only the value set, which is consistent with equals.
		return bvs.hashCode();
	}

}
