package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IFunctionable;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Set;

/**
 * A functionality assertion takes part only in the consistency check. It turns its argument into
 * one conjunctive query whose matches are two distinct values reached from the same term.
 */
public class FunctionalityAssertion extends AbstractQuontoBaseDomain implements ITBoxAssertion {
	
	private IFunctionable funcArgument;
	private boolean asserted;
	
	public FunctionalityAssertion(IDomainFactory domainFactory, IFunctionable funcArgument) {
		super(domainFactory);
		this.asserted=false;
		this.funcArgument = funcArgument;
	}

	public FunctionalityAssertion(IDomainFactory domainFactory, IFunctionable funcArgument, boolean asserted) {
		super(domainFactory);
		this.asserted=asserted;
		this.funcArgument = funcArgument;
	}

	public IFunctionable getFuncArgument() {
		return funcArgument;
	}
	
	
	/**
	 * Only the argument decides equality and the hash. The asserted flag is ignored, so an
	 * asserted copy and a non-asserted copy are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof FunctionalityAssertion))
			return false;
		
		FunctionalityAssertion other = (FunctionalityAssertion) obj;
		return funcArgument.equals(other.getFuncArgument());
	}

	@Override
	public int hashCode() {
		return funcArgument.hashCode();
	}
	
	@Override
	public boolean concursInConsistencyCheck() {
		return true;
	}

	@Override
	public boolean concursInQueryRewriting() {
		return false;
	}

	/**
	 * This always throws, which matches concursInQueryRewriting returning false. Callers must
	 * check that flag first.
	 */
	@Override
	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query) {
		throw new QuontoPreconditionException("Functionality assertion is not meant to be used in query rewriting.");
	}

	public IUnionOfConjunctiveQueries getConsistencyCheckNotBooleanUcq() {
		return getConsistencyCheckUcq(false);
	}

	/**
	 * With booleanUcq false, the head gets x1 (and also x2 for a role attribute), so the offending
	 * individuals are returned. With true, the query has no head terms. The result always holds
	 * exactly one query.
	 */
	private IUnionOfConjunctiveQueries getConsistencyCheckUcq(boolean booleanUcq) {
		IUnionOfConjunctiveQueries ucq = this.getDomainFactory().getNewUnionOfConjunctiveQueries();
		
		ITerm varX1 = getDomainFactory().getVariable("x1");
		ITerm varX2 = getDomainFactory().getVariable("x2");
		ITerm varX3 = getDomainFactory().getVariable("x3"); 		// I need an additional variable in case of ternary atom (RoleAttribute)
		
		getDomainFactory().getVariable("y1");
		ITerm varY2 = getDomainFactory().getVariable("y2");
		ITerm varY3 = getDomainFactory().getVariable("y3"); 		// I need an additional variable in case of ternary atom (RoleAttribute)

		IConjunctiveQuery query = getDomainFactory().getConjunctiveQuery();
		
		/** qui occorre capire se func agisce su role/role^-1/roleattr/conceptattr **/
		/** Due piccoli esempi
		 *  Func(Att) x3 != y3
		 *  Att(x1; x2; x3) s,m  Att(x1; x2; y3) s,m	CASO RUOLO-ATTRIBUTO
		 *  
		 *  Func(Att^-) x2 != y2
		 *  Att(x2; x1; x3) s,m  Att(y2; x1; y3) s,m
		 *  
		 *  Func(R) x2 != y2   (Analogo R^-)
		 *  R(x1; x2) s,m   R(x1; y2) s,m	CASO RUOLO
		 *  
		 *  CASO RuoloAttributo/ConceptoAttributo   (con funcArgument di tipo RuoloAttributodominale/ConceptoAttributo)
		 *   RuoloAttributoDOM(x1; x2) s,m  RuoloAttributoDOM(x1; y2) s,m
		 *   
		 *  CASO ConceptoAttributo
		 *   CoceptoAttributo(x1; x2) s,m  ConceptoAttributo(x1; y2) s,m
		 *   
		 *   
		 **/
		
		boolean inverse = false;
		
		/** Funz(R) è del tipo Rolle qualunque, quindi può essere del tipo Atomico oppure Inverso **/
		/**   CASI Ruolo Atomico oppure Inverso   **/
		if (this.funcArgument instanceof AtomicRole) {
				AtomicRole atomicRole = (AtomicRole)this.funcArgument;
				inverse = atomicRole.isInverse();
				// For an inverse role, the atoms use the named role with swapped arguments, so x1
				// is the shared second argument: R(x2,x1), R(y2,x1), x2 != y2.
				if (inverse) {
					query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(atomicRole.getInverted(), varX2, varX1));
					query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(atomicRole.getInverted(), varY2, varX1));
					query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
				} else {
					// For example, Func(R) gives R(x1,x2), R(x1,y2), x2 != y2. Any match means x1
					// has two distinct R-fillers.
					query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(atomicRole, varX1, varX2));
					query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(atomicRole, varX1, varY2));
					query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
				}
				if (!booleanUcq) query.addHeadTerm(varX1); 
		
			/** Vediamo il caso dove Funz(RA) **/
		} else if (this.funcArgument instanceof RoleAttributeDomain) {
					RoleAttributeDomain RADomain = (RoleAttributeDomain)this.funcArgument; 
					inverse = RADomain.isInverse();		// Nel caso attributo la x non mi dice nulla, devo vedere se il RAdominio è nella forma d/d^
					// This has the same shape as the role case on the first two positions. The
					// third position gets x3 and y3, so the two atoms do not force equal values
					// there.
					if (inverse) {
						query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), varX2, varX1, varX3));
						query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), varY2, varX1, varY3));
						query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
					} else {
						query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), varX1, varX2, varX3));
						query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(RADomain.getRoleAttribute(), varX1, varY2, varY3));
						query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
					}
					if (!booleanUcq) query.addHeadTerm(varX1);
					
		
			/** Vediamo il caso dove Funz(CA) **/
		} else if (this.funcArgument instanceof ConceptAttribute) {
			
					ConceptAttribute conceptAttr = (ConceptAttribute)this.funcArgument;
					inverse = false;		// Il concetto attributo è da solo un binaryatom dove x1=a,dato,v.Se inverso, esiste comunque definizione quindi cmq formato da x1 (ind) e x2 (dato)
					query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(conceptAttr, varX1, varX2));
					query.addConjunctedQueryAtom(this.getDomainFactory().getBinaryAtom(conceptAttr, varX1, varY2));
					query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX2, varY2));
					if (!booleanUcq) query.addHeadTerm(varX1);
		}
		
		/** Caso RuoloAttributo **/
		if (this.funcArgument instanceof RoleAttribute) {
			RoleAttribute roleAttr = (RoleAttribute)this.funcArgument;
			query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(roleAttr, varX1, varX2, varX3));
			query.addConjunctedQueryAtom(this.getDomainFactory().getTernaryAtom(roleAttr, varX1, varX2, varY3));
			query.addConjunctedQueryAtom(this.getDomainFactory().getNotEqualAtom(varX3, varY3));
			if (!booleanUcq) {
				query.addHeadTerm(varX1);
				query.addHeadTerm(varX2);
			}
		}
		
		ucq.addQuery(query);
		
		return ucq;
	}

	@Override
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() {
			return getConsistencyCheckUcq(true);
	}

	@Override
	public String toString() {
		return new StringBuilder("(Func ").append(this.funcArgument).append(" )").toString();
	}

	@Override
	public boolean isAsserted() {
		return asserted;
	}

}
