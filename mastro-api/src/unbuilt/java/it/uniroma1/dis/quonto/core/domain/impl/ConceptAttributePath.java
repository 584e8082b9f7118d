package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQueryBody;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;

import java.util.Vector;

/** 
 * We call the concept attribute path an atomic path which encompasses only a concept attribute.
 * 
 */
public class ConceptAttributePath extends BinaryRelation {
	
	/** 
	 * The atomic concept attribute composing the path.
	 */
	private ConceptAttribute ca;
	
	/**
	 * A variable number which is used in order to uniquely identify the unification variable the path
	 * is using in the CQ construction method.
	 */	
	private int variableNumber;
	
	
	/**
	 * Constructor for the creation of a ConceptAttributePath. This can be constructed by an
	 * object of type ConceptAttribute and an IDomainFactory.
	 * 
	 * @param myca	The singular involved ConceptAttribute.
	 * @param mydf	The IDomainFactory.
	 */
	ConceptAttributePath(ConceptAttribute myca, IDomainFactory mydf) {
		super(mydf);
		ca = myca;
		// count is shared, so variableNumber is distinct per instance and keeps this path's join
		// variable from clashing with others.
		count++;
		variableNumber = count;
	}
	
	@Override
	protected IAtom getAtom(ITerm firstTerm, ITerm secondTerm, IConjunctiveQueryBody body) {
		return ca.getAtom(firstTerm, secondTerm, body);
	}
	
	
	@Override
	IConjunctiveQuery getCQAtoms(Variable first, Variable second) {
		IConjunctiveQuery cq = getDomainFactory().getConjunctiveQuery();
		// Both endpoints are joined through one variable: ca(first, x_n_2) and ca(second, x_n_2).
		// For variableNumber 4 that variable is x_4_2.
		Variable var = getDomainFactory().getVariable("x_"+variableNumber+"_"+2);
		cq.addConjunctedQueryAtom(ca.getAtom(first, var, null));
		cq.addConjunctedQueryAtom(ca.getAtom(second, var, null));
		return cq;
	}
	
	
	@Override
	public ConceptAttribute getAtomicPathSet() {
		return ca;
	}
	
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (this.getClass() != o.getClass()) 
			return false;
		ConceptAttributePath cap = (ConceptAttributePath)o;
		// variableNumber is ignored, so equal paths may still produce different join variables.
		// hashCode likewise uses only ca.
		return this.ca.equals(cap.ca);
	}
	
	
	@Override
	public String toString() {
		String result = ca.toString();
		return result;
	}

	
	@Override
	public String getName() {
		return ca.getName();
	}
	
	
	@Override
	public Vector<AtomicPath> getPathComposition() {
		Vector<AtomicPath> result = new Vector<AtomicPath>();
		// An atomic path composes to itself alone, which is where ComposedPath's flattening stops.
		result.add(this);
		return result;
	}
	
	
	@Override
	public int hashCode() {
		return ca.hashCode();
	}
}
