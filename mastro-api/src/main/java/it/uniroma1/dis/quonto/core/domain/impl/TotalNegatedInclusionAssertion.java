package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;

import java.util.HashSet;
import java.util.Set;

/**
 * Inclusion between two negated sets. It takes no part in query rewriting or consistency checking,
 * and getIncluded, getIncluding and getConsistencyCheckUcq throw. Callers must use getLeftElement
 * and getRightElement instead.
 */
public class TotalNegatedInclusionAssertion  extends AbstractQuontoBaseDomain implements IInclusionAssertion {
	
	
	/**
	 * the three numeric codes of the three possible types of TBoxInclusion
	 */
	public static final int CONCEPT_INCLUSION_ASSERTION = 0;
	public static final int ROLE_INCLUSION_ASSERTION = 1;
	public static final int VALUE_DOMAIN_INCLUSION_ASSERTION = 2;
	
	/**
	 * left element of the inclusion
	 */
	private NegatedSet leftElement;
	/**
	 * right element of the inclusion
	 */
	private NegatedSet rightElement;
	
	/**
	 * constructor
	 * @param idom the domain factory that creates the inclusion assertion
	 * @param leftEl left element of inclusion
	 * @param rightEl right element of inclusion
	 */
	public TotalNegatedInclusionAssertion(IDomainFactory idom, NegatedSet leftEl, NegatedSet rightEl) {
		super(idom);
		this.leftElement =leftEl;
		this.rightElement=rightEl;
	}
	
	/**
	 * @return the type of the inclusion
	 */
	public int getType(){
		// The type is decided by the left element alone. The result is -1 when the left element is
		// none of the three negated kinds, for example null.
		if (this.leftElement instanceof NegatedBasicConcept)
			return CONCEPT_INCLUSION_ASSERTION;
		else if (this.leftElement instanceof NegatedBasicRole)
			return ROLE_INCLUSION_ASSERTION;
		else if(this.leftElement instanceof NegatedBasicValueSet)
			return VALUE_DOMAIN_INCLUSION_ASSERTION;
		return -1;
	}
	
	/**
	 * @return the left element of the Inclusion
	 */
	public NegatedSet getLeftElement(){
		return leftElement;
	}
	
	/**
	 * @return the right element of the Inclusion
	 */
	public NegatedSet getRightElement(){
		return rightElement;
	}
	
	/**
	 * @return true if obj is a negated inclusion assertion and the
	 * two elements are the same as this, false otherwise 
	 */
	public boolean equals(Object obj){
		if (!(obj instanceof TotalNegatedInclusionAssertion))
			return false;
		TotalNegatedInclusionAssertion other= (TotalNegatedInclusionAssertion)obj;
		if (!this.leftElement.equals(other.getLeftElement()))
			return false;
		return this.rightElement.equals(other.getRightElement());
	}
	
	/**
	 * @return a string representation of the negated inclusion
	 */
	 public String toString(){
	 	StringBuffer buf =new StringBuffer();
	 	buf.append("inclusion: ");
	 	buf.append(this.leftElement);
	 	buf.append(" C ");
	 	buf.append(this.rightElement);
	 	return buf.toString();
	 }
	 
	 
	 /**
	  * @return a suitable hash code for this negated inclusion
	  */
	 public int hashCode(){
	 	// Order matters, so A C B and B C A hash differently. This matches equals, which compares
	 	// left with left and right with right.
	 	return this.leftElement.hashCode() + 31*this.rightElement.hashCode();
	 }


	/**
	 * This returns null rather than an empty set, so callers must check for null before iterating.
	 */
	public Set applyToQuery(IConjunctiveQuery query) {
		return null;
	}


	public boolean concursInQueryRewriting() {
		return false;
	}


	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() {
		throw new UnsupportedOperationException("Cannot ask consistency check UCQ for TotalNegatedInclusionAssertion!");
	}


	public IIncluded getIncluded() {
		throw new UnsupportedOperationException("Cannot ask left side element for TotalNegatedInclusionAssertion!");
	}


	public IIncluding getIncluding() {
 		throw new UnsupportedOperationException("Cannot ask right side element for TotalNegatedInclusionAssertion!");
	}


	public boolean isNegativeInclusion() {
		return false;
	}


	/**
	 * A new empty set on each call, so no rewritings come from this assertion.
	 */
	public Set<IConjunctiveQuery> rewritingExistRdotCinclAss(
			IConjunctiveQuery cq) {
		return new HashSet<IConjunctiveQuery>();
	}


	public boolean concursInConsistencyCheck() {
		return false;
	}


	public Set<IConjunctiveQuery> rewritingExistCAdotDatatypeinclAss(IConjunctiveQuery cq) {
		
		return new HashSet<IConjunctiveQuery>();
	}


	/**
	 * Always reported as asserted.
	 */
	public boolean isAsserted() {
		return true;
	}

	/**
	 * True if either negated side mentions the given atomic set.
	 */
	public boolean hasMentionFor(IAtomicSet atomicSet) {
		return leftElement.hasMentionFor(atomicSet) || rightElement.hasMentionFor(atomicSet);
	}



}
