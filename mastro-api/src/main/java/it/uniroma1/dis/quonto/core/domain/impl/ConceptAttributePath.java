/*
 * Wraps a concept attribute as a one-step binary relation inside paths. Its getCQAtoms states that
 * two objects share a value of the attribute. Its path composition is just itself, which is how
 * ComposedPath flattens it.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Vector;

public class ConceptAttributePath extends BinaryRelation {
	private ConceptAttribute ca;
	private int variableNumber;	
		
	/**
	 * variableNumber takes count after the increment and names the shared value variable.
	 */
	ConceptAttributePath(ConceptAttribute myca, IDomainFactory mydf) {
		super(mydf);
		ca = myca;
		count++;
		variableNumber = count;
	}
	
	@Override
	protected IAtom getAtom(ITerm firstTerm, ITerm secondTerm,
			IConjunctiveQueryBody body) {
		return ca.getAtom(firstTerm, secondTerm, body);
	}

	/**
	 * Builds attribute(firstVar, x_n_2) and attribute(secondVar, x_n_2), with both atoms pointing
	 * at the same value variable.
	 */
	IConjunctiveQuery getCQAtoms(Variable firstVar, Variable secondVar) {
		IConjunctiveQuery cq = getDomainFactory().getConjunctiveQuery();
		Variable var = (getDomainFactory().getVariable("x_"	+ variableNumber + "_2"));
		cq.addConjunctedQueryAtom(ca.getAtom(firstVar, var, null));	
		cq.addConjunctedQueryAtom(ca.getAtom(secondVar, var, null));						
		return cq;
	}
	
	public ConceptAttribute getAtomicPathSet() {
		return ca;
	}
	
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		ConceptAttributePath cap = (ConceptAttributePath) o;
		return ca.equals(cap.ca);
	}

	public String toString() {
		return ca.toString();
	}
	
	public String getName() {
		return ca.getName();
	}
	
	public Vector<AtomicPath> getPathComposition() {
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		result.add(this);
		return result;
	}

	public int hashCode() {
		return ca.hashCode();
	}

	/**
	 * True only when set equals the wrapped attribute under ConceptAttribute.equals, that is, when
	 * their full names match.
	 */
	public boolean hasMentionFor(IAtomicSet set) {
		if (ca.equals(set))
			return true;
		return false;
	}

	
}
