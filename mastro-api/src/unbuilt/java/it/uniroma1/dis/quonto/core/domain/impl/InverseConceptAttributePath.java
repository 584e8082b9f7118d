/*
 * Represents a path made of one inverse concept attribute. Atom building, equality, hashing and
 * naming all defer to the wrapped attribute, and the path's composition is just itself. getCQAtoms
 * joins two terms through a fresh variable.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Vector;

public class InverseConceptAttributePath 
		extends BinaryRelation {

	private InverseConceptAttribute ica;
	private int variableNumber;
	
	public InverseConceptAttributePath(InverseConceptAttribute myica,
			IDomainFactory mydf) {
		super(mydf);
		ica=myica;
		// The current value of count becomes part of the fresh variable name in getCQAtoms, and
		// count is then incremented.
		variableNumber = count++;
	}

	/**
     * Returns the atom corresponding to the path
     * 
     */
    protected IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body){
	  return ica.getAtom(firstTerm, secondTerm, body);	  
    }


	/**
	 * Builds a query joining both variables on a fresh shared variable.
	 */
	IConjunctiveQuery getCQAtoms(Variable a, Variable b) {
		IConjunctiveQuery cq= getDomainFactory().getConjunctiveQuery();
		// With variableNumber 3 this variable is named x_3_2. Both atoms below use it as their
		// second term, so a and b share one attribute value.
		Variable var=getDomainFactory().getVariable("x_"+variableNumber+"_"+2);
		cq.addConjunctedQueryAtom(ica.getAtom(a,var, null));
		cq.addConjunctedQueryAtom(ica.getAtom(b,var, null));
		return cq;
	}

	public boolean equals(Object o){
	  if (o==null) return false;
	  // Classes are compared exactly, so a subclass instance is never equal, even when it wraps
	  // the same attribute.
	  if (getClass()!=o.getClass()) return false;
	  InverseConceptAttributePath icap = (InverseConceptAttributePath)o;
	
	  return ica.equals(icap.ica);
	  }
	
	@Override
	public InverseConceptAttribute getAtomicPathSet() {
		return ica;
	}

  public String toString(){
    String result = "Path: " + ica.toString();
    return result;
  }

public int hashCode() {
	// Only the wrapped attribute is hashed, which matches equals.
	return ica.hashCode();
}
	

public String getName() {
	return ica.getName();
}


public Vector<AtomicPath> getPathComposition() {
	Vector<AtomicPath> result = new Vector<AtomicPath>();
	// A one-element composition marks this path as atomic.
	result.add(this);
	return result;
}
}
