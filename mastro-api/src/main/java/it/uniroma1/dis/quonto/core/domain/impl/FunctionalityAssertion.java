/*
 * Represents a functionality assertion over a role, a concept attribute or a role attribute domain
 * as a TBox assertion that takes part in consistency checking but not in query rewriting. Its real
 * work is building a union holding one conjunctive query whose answers are violations: two facts
 * that agree on the determining position but differ on the functional one. Equality and hashing
 * depend only on the argument, so two instances that differ only in the asserted flag are equal.
 */
package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Set;

/**
 * Assertion of the type Func(V), where V is a functionable.
 *
 */
public class FunctionalityAssertion extends AbstractQuontoBaseDomain implements
		ITBoxAssertion {

	private IFunctionable funcArgument;
	/**
	 * Defaults to false. Only the three-argument constructor sets it, and isAsserted reports it
	 * unchanged.
	 */
	private boolean asserted = false;
	
	public FunctionalityAssertion(IDomainFactory domainFactory, IFunctionable funcArgument) {
		super(domainFactory);
		this.funcArgument = funcArgument;
	}
	
	public FunctionalityAssertion(IDomainFactory domainFactory, IFunctionable funcArgument, boolean asserted) {
		super(domainFactory);
		this.asserted = asserted;
		this.funcArgument = funcArgument;
	}
	
	
	public IFunctionable getFuncArgument() {
		return this.funcArgument;
	}
	
	/**
	 * Two functionality assertions are equal if they have the same functionable argument
	 */
	@Override
	public boolean equals(Object obj) {
		// This also rejects null, since instanceof is false for a null reference.
		if (!(obj instanceof FunctionalityAssertion)) {
			return false;
		}
		FunctionalityAssertion other = (FunctionalityAssertion) obj;
		return funcArgument.equals(other.getFuncArgument());
	}
	

	/**
	 * Hash functionality assertion according to their functionable argument
	 */
	@Override
	public int hashCode() {
		return funcArgument.hashCode();
	}
	
	
	@Override
	public boolean concursInQueryRewriting() {
		// This goes with applyToQuery throwing, so a rewriter must check this flag before applying
		// the assertion to a query.
		return false;
	}

	
	@Override
	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query) {
		throw new QuontoPreconditionException("Functionality assertion is not meant to be used in query rewriting.");
	}



	/**
	 * The non-boolean form keeps head terms, so its answers name the offending individuals, such
	 * as each x1 whose role has two distinct fillers.
	 */
	public IUnionOfConjunctiveQueries getConsistencyCheckNotBooleanUcq() {
		
		return this.getConsistencyCheckUcq(false);
	}

	/**
	 * Builds one conjunctive query and wraps it in a new union. With booleanUcq false, the
	 * determining positions become head terms. With true, the head stays empty, so the query only
	 * asks whether any violation exists.
	 */
	private IUnionOfConjunctiveQueries getConsistencyCheckUcq(boolean booleanUcq) {
		IUnionOfConjunctiveQueries ucq = this.getDomainFactory().getNewUnionOfConjunctiveQueries();
		// Variables are fetched by fixed names. x3 and y3 appear only in the ternary atoms.
		ITerm varX1 = this.getDomainFactory().getVariable("x1");
		ITerm varX2 = this.getDomainFactory().getVariable("x2");
		ITerm varX3 = this.getDomainFactory().getVariable("x3");
		ITerm varY1 = this.getDomainFactory().getVariable("y1");
		ITerm varY2 = this.getDomainFactory().getVariable("y2");
		ITerm varY3 = this.getDomainFactory().getVariable("y3");
		
		IConjunctiveQuery query = this.getDomainFactory().getConjunctiveQuery();
		
		boolean inverse = false;
		
		//if is a role func -> role(?1, ?2) role(?1,?3) notEqual(?2, ?3)
		if(funcArgument instanceof AtomicRole){
			AtomicRole atomicRole = (AtomicRole)funcArgument;
			inverse = atomicRole.isInverse();
			// For an inverse role, the shared x1 moves to the second position of the role returned
			// by getInverted. The query then finds one object with two distinct subjects, x2 and
			// y2.
			if(inverse){
				query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(atomicRole.getInverted(), varX2, varX1));
				query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(atomicRole.getInverted(), varY2, varX1));
				query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
			}else{
				query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(atomicRole, varX1, varX2));
				query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(atomicRole, varX1, varY2));
				query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
			}
			if(!booleanUcq){
				query.addHeadTerm(varX1);
			}
			
		//if is a role attribute domain func -> roleAttr(?1, ?2, ?3) roleAttr(?1, ?4, ?5) notEqual(?2, ?4),
		//with the first two positions swapped when inverse
		}else if(funcArgument instanceof RoleAttributeDomain){
			RoleAttributeDomain RADomain = (RoleAttributeDomain) funcArgument;
			inverse = RADomain.isInverse();
			// For an inverse domain, x1 is shared in the second position and the first positions
			// must differ. x3 and y3 stay free, so the attribute values need not match.
			if(inverse){
				query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), varX2, varX1, varX3));
				query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), varY2, varX1, varY3));
				query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
			}else{
				query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), varX1, varX2, varX3));
				query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), varX1, varY2, varY3));
				query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
			}
			if(!booleanUcq){
				query.addHeadTerm(varX1);
			}
		//if is a concept attribute func -> attr(?1, ?2) attr(?1, ?3) notEqual(?2, ?3)
		}else if(funcArgument instanceof ConceptAttribute){
			ConceptAttribute conceptAttr = (ConceptAttribute) funcArgument;
			// Concept attributes have no inverse flag here, so inverse stays false.
			inverse = false;
			query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(conceptAttr, varX1, varX2));
			query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(conceptAttr, varX1, varY2));
			query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
			if(!booleanUcq){
				query.addHeadTerm(varX1);
			}
		}
		//if is a role attribute then -> roleAttr(?1, ?2, ?3) roleAttr(?1, ?2, ?4) neq(?3, ?4)
		if(funcArgument instanceof RoleAttribute){
			// A role attribute is functional on its value: the same pair (x1, x2) with two
			// different values x3 and y3 is a violation. The head, when kept, holds both members
			// of the pair.
			RoleAttribute roleAttr = (RoleAttribute)funcArgument;
			query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(roleAttr, varX1, varX2, varX3));
			query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(roleAttr, varX1, varX2, varY3));
			query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX3, varY3));
			if(!booleanUcq){
				query.addHeadTerm(varX1);
				query.addHeadTerm(varX2);
			}
		}
		ucq.addQuery(query);
		return ucq;
	}
	
	
	
	@Override
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() {
		return this.getConsistencyCheckUcq(true);
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(Func ");
		sb.append(funcArgument);
		sb.append(" )");
		return sb.toString();
	}

	
	@Override
	public boolean concursInConsistencyCheck() {
		// Consistency checking is where this assertion is used, through getConsistencyCheckUcq.
		return true;
	}
	
	@Override
	public boolean isAsserted() {
		return asserted;
	}
	
	@Override
	public boolean hasMentionFor(IAtomicSet set) {
		// True only when the argument's equals accepts the set, that is, when the set is the
		// functional argument itself.
		if (funcArgument.equals(set)) 
			return true;
		else 
			return false;
	}

	
	

}
