/*
 * Wraps one basic concept as an elementary test path. Its name, atoms, equality and hash all come
 * from the wrapped concept, and its path composition holds only itself.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Set;
import java.util.Vector;

public class BasicConceptTestRole extends TestRole {

	private IBasicConcept bc;
	
	BasicConceptTestRole(IBasicConcept mybc, IDomainFactory mydf){
		super(mydf);
		bc=mybc;
		// Increments the inherited count field once for each construction.
		count++;
	}
	
	public IBasicConcept getAtomicPathSet(){
		return this.bc;
	}
	
	protected Set<IAtom> getAtom(ITerm term, IConjunctiveQueryBody body){
		// The concept already returns a set of atoms, so it is passed through unchanged.
		return bc.getAtom(term, body);
	}
	
	
	public boolean equals(Object o){
		if (o==null) return false;
		// An exact class check, so an instance of any other class, including a subclass, is never
		// equal.
		if (this.getClass()!=o.getClass()) return false;
		BasicConceptTestRole bcp = (BasicConceptTestRole)o;
		return bc.equals(bcp.bc);
	}

	public String toString(){
		String result= new StringBuilder("Path: ").append(this.bc.toString()).append("?").toString();
		return result;
	}
	
	public String getName(){
		return this.bc.getName();
	}
	
	IConjunctiveQuery getCQAtoms(Variable a, Variable b) {
		return null;
	}


	public Vector<AtomicPath> getPathComposition() {
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		result.add(this);
		return result;
	}



	public int hashCode() {

		// Hashes only the concept, which matches equals comparing only the concept.
		return bc.hashCode();
	}



}
