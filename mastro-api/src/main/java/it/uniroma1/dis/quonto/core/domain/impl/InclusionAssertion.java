package it.uniroma1.dis.quonto.core.domain.impl;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IBasicValueSet;
import it.uniroma1.dis.quonto.core.domain.IConcept;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.IRole;
import it.uniroma1.dis.quonto.core.domain.IRoleAttribute;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.IValueSet;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.QuontoPreconditionException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An inclusion assertion included ⊑ including. Both constructors reject pairs that isCoherent does
 * not allow.
 */
public class InclusionAssertion extends AbstractQuontoBaseDomain implements ITBoxAssertion, IInclusionAssertion 
{

	private boolean asserted = false;
	
	////////////////////////////////////////////////////
    //                                                //   
	//       Definitions of static fields             //            
	//                                                //               
    ////////////////////////////////////////////////////
	
	/**
	 * Concept inclusion assertion type.
	 * Identifies assertion of form
	 * C1 ISA C2
	 * <br><br>
	 */
	public final static int CONCEPT_INCLUSION_ASSERTION = 0;
	
	/**
	 * Role inclusion assertion type.
	 * Identifies assertion of form
	 * Q1 ISA Q2
	 * <br><br>
	 */
	public final static int ROLE_INCLUSION_ASSERTION = 1;
	
	/**
	 * ValueSet inclusion assertion type.
	 * Identifies assertion of form
	 * P1 ISA P2<br><br>
	 * Domain inclusion assertion type.
	 * Identifies assertion of form
	 * delta(a) ISA P2<br><br>
	 */
	public final static int VALUE_DOMAIN_INCLUSION_ASSERTION = 2;	
	
	/**
	 * ConceptAttribute inclusion assertion type.
	 * Identifies assertion of form
	 * A1 ISA A2<br><br>
	 * ConceptAttributeDomain inclusion assertion type.
	 * Identifies assertion of form
	 * delta(A1) ISA Y
	 */
	public final static int CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION = 3;	
	
	/**
	 * RoleAttribute inclusion assertion type.
	 * Identifies assertion of form
	 * U1 ISA U2
	 */
	public final static int ROLE_ATTRIBUTE_INCLUSION_ASSERTION = 4;	
	
	////////////////////////////////////////////////////
    //                                                //   
	//       Definitions of instance fields           //            
	//                                                //               
    ////////////////////////////////////////////////////
	

	private IIncluded included;
	private IIncluding including;
	
	////////////////////////////////////////////////////
    //                                                //   
	//             Methods                            //            
	//                                                //               
    ////////////////////////////////////////////////////	
	

	
	/**
   * 
   * Creates a new InclusionAssertion having <code>included</code> as left hand side
   * and <code>including</code> as right hand side.
   * 
   * @param domainFactory key instances'stuff factory
   * @param included
   * @param including
   * @throws InclusionAssertionException if the two sides are not coherent
   */
	InclusionAssertion(IDomainFactory domainFactory, IIncluded included,IIncluding including) throws InclusionAssertionException 
  {
		super(domainFactory);
		this.included = included;
		this.including = including;
    // Runs after both fields are set, since the check reads them.
    if (!isCoherent())
      throw new InclusionAssertionException("Incoherent inclusion assertion error: left side type is " + this.included.getClass() + 
    		" while right side type is " + this.including.getClass());
	}
	
  InclusionAssertion(IDomainFactory domainFactory, IIncluded included,IIncluding including, boolean asserted) throws InclusionAssertionException 
  {
    super(domainFactory);
    this.asserted = asserted;
    this.included = included;
    this.including = including;
    if (!isCoherent())
      throw new InclusionAssertionException("Incoherent inclusion assertion error: left side type is " + this.included.getClass() + 
      " while right side type is " + this.including.getClass());
  }
  
	
	/**
	 * Allowed pairs: basic concept to concept, basic role to role, basic value set to value set,
	 * ConceptAttribute to concept attribute, RoleAttribute to role attribute. Any other left side
	 * is rejected.
	 */
	private boolean isCoherent(){
	  if (included instanceof IBasicConcept){
	    if (including instanceof IConcept)
	      return true;
	    return false;
	  }
	  if (included instanceof IBasicRole){
      if (including instanceof IRole)
        return true;
      return false;
    }
	  if (included instanceof IBasicValueSet){
      if (including instanceof IValueSet)
        return true;
      return false;
    }
	  if (included instanceof ConceptAttribute){
      if (including instanceof IConceptAttribute)
        return true;
      return false;
    }
	  if (included instanceof RoleAttribute){
      if (including instanceof IRoleAttribute)
        return true;
      return false;
    }
	  return false;
	}

	
	/**
   * Returns the type of the assertion.
   * Assertion are typed so as to recognize inclusion assertions.
   * Is one of CONCEPT_INCLUSION_ASSERTION, ROLE_INCLUSION_ASSERTION, VALUE_DOMAIN_INCLUSION_ASSERTION,
   * CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION, ROLE_ATTRIBUTE_INCLUSION_ASSERTION, or -1 if none applies.
   * 
	 * @return the type of the assertion.
	 */
	public int getType(){
	  // Only these concrete classes are recognised. Any other left side yields -1, and the
	  // rewriting rules below then do nothing.
	  if (included instanceof AtomicConcept)
      return CONCEPT_INCLUSION_ASSERTION;
	 if (included instanceof BasicConcept)
     return CONCEPT_INCLUSION_ASSERTION;
   if (included instanceof AtomicRole)
     return ROLE_INCLUSION_ASSERTION;
   if (included instanceof BasicRole)
     return ROLE_INCLUSION_ASSERTION;
   if (included instanceof AtomicValueSet)
     return VALUE_DOMAIN_INCLUSION_ASSERTION;
   if (included instanceof BasicValueSet)
     return VALUE_DOMAIN_INCLUSION_ASSERTION;
   if (included instanceof ConceptAttribute)
     return CONCEPT_ATTRIBUTE_INCLUSION_ASSERTION;
   if (included instanceof RoleAttribute)
     return ROLE_ATTRIBUTE_INCLUSION_ASSERTION;
   return -1;
	}
	
	/**
   * Returns an <code>IIncluded</code> that is 
   * the left hand side of this InclusionAssertion
	 * 
	 * @return an <code>IIncluded</code>
	 */
	public IIncluded getIncluded() {	
		return included;
	}	
	
	
	/**
   * Returns an <code>IIncluding</code> that is 
   * the right hand side of this InclusionAssertion
   * 
	 * @return an <code>IIncluding</code>
	 */
	public IIncluding getIncluding(){
		return including;
	}	
	
	/**
	 * Compares this <code>InclusionAssertion</code> with obj for equality. 
	 * Returns <code>true</code> iff <code>obj</code> is an <code>InclusionAssertion</code>
	 * with equal left and right hand sides.
	 * 
	 * @param obj the object to which this object is to be compared 
	 * @return <code>true</code> iff the specified object equals this object.
	 */
	public boolean equals(Object obj){
		if (!(obj instanceof InclusionAssertion))
			return false;
		InclusionAssertion other = (InclusionAssertion)obj;
		if (!included.equals(other.included))
			return false;
		return including.equals(other.including);
	}
	
	/**
	 * Returns a hash code for this <code>InclusionAssertion</code>.
	 * The computation is based on hash codes of instance fields of this InclusionAssertion.
	 * 
	 * @return a hash code for this InclusionAssertion.
	 */
	public int hashCode() {
		// Asymmetric so that swapped sides usually hash apart. With hashes 1 and 2 this gives
		// 1+31*2=63; swapped it gives 2+31*1=33.
		return included.hashCode()+31*including.hashCode(); 
	}
	
	/**
	 * Returns true if this inclusionAssertion is a negative inclusion assertion.
	 * 
	 * @return true if this inclusionAssertion is a negative inclusion assertion,
	 * false otherwise.
	 */
	public boolean isNegativeInclusion(){
		// Negative inclusions never rewrite queries but are the only ones that build a consistency
		// check query.
		return (including instanceof NegatedSet);
	}
	
	/**
   * Returns a string representing this inclusion assertion
   * 
   * @return a string representing this inclusion assertion
   */
  public String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append("inclusion: ");
    buf.append(included);
    buf.append(" C ");
    buf.append(including);
    return buf.toString();
  }
  
  /**
	 * This methods checks if the inclusion assertion concurs 
	 * in the query rewriting process.
	 * Negative inclusion assertion do not sum to query rewriting expansion
	 * 
	 * @return true if the inclusion assertion concurs in query rewriting, 
	 * 		   false otherwise.
	 */
	public boolean concursInQueryRewriting(){
	  return !isNegativeInclusion();
	}
	

	/**
	 * Only needsToBeExpanded is checked here, not the right side's isAppliable as in applyToQuery.
	 * Returns null when the atom needs no expansion, so callers must test for null.
	 */
	public IConjunctiveQuery rewriteQuery(IConjunctiveQuery cq, IAtom atomToRewrite) {
		if (!isAppliableSecondVersion(atomToRewrite, cq))
			return null;
		Set<IAtom> newAtomsGeneratedByPI = applyToAtom(atomToRewrite,cq);
		IConjunctiveQuery derivedQuery = cq.getNewQueryWithAtomSubstitution(atomToRewrite,newAtomsGeneratedByPI);
		derivedQuery.tagQueryAfterRewritingStep(cq, newAtomsGeneratedByPI,
				atomToRewrite, getIncluding());
		
		return derivedQuery;
	}

	
	/**
	 * Applies this inclusion assertion to every appliable atom of the query,
	 * returning one derived query for each rewritten atom.
	 */
	public Set<IConjunctiveQuery> applyToQuery(IConjunctiveQuery query) {
		// Atoms that are not TBoxSetAtom are skipped. Equal derived queries collapse in the
		// HashSet, so the result may be smaller than the number of rewritten atoms.
		Set<IConjunctiveQuery> derivedQueries = new HashSet<IConjunctiveQuery>();
		Iterator i = query.getConjunctedAtoms().iterator();
		while (i.hasNext()) {
			IAtom atom = (IAtom)i.next();
			if (!(atom instanceof TBoxSetAtom) || !isAppliable(atom,query))
				continue;
			Set<IAtom> newAtomsGeneratedByPI = applyToAtom(atom,query);
			IConjunctiveQuery derivedQuery = query.getNewQueryWithAtomSubstitution(atom,newAtomsGeneratedByPI);
			derivedQuery.tagQueryAfterRewritingStep(query, newAtomsGeneratedByPI, atom, getIncluding());
			derivedQueries.add(derivedQuery);
		}
		
		return derivedQueries;
	}
	
	/**
	 * This method is the as the method above but applies 
	 * just to the atoms given as input.
	 
	 * @param query
	 * @param atomSet
	 * @return
	 */
	public Set<IConjunctiveQuery> applyToQueryAtom(IConjunctiveQuery query, Set<IAtom> atomSet){
			
		Set<IConjunctiveQuery> derivedQueries = new HashSet<IConjunctiveQuery>();
		
		Iterator<IAtom> iAtom = atomSet.iterator();
		while (iAtom.hasNext()) {
			IAtom atom = iAtom.next();
			
			IConjunctiveQuery derivedQuery = null;
			
			// Unlike applyToQuery, a non-TBoxSetAtom is an error here, and it is checked before
			// applicability.
			if(!(atom instanceof TBoxSetAtom)){
				throw new QuontoPreconditionException("The atom "+atom+" cannot be expanded correctly!");
			}
			
			if (isAppliable(atom,query)) {
				Set<IAtom> newAtomsGeneratedByPI = applyToAtom(atom,query);
				derivedQuery = query.getNewQueryWithAtomSubstitution(atom,newAtomsGeneratedByPI);
				
				derivedQuery.tagQueryAfterRewritingStep(query, newAtomsGeneratedByPI, atom, getIncluding());
				
				derivedQueries.add(derivedQuery);
			}	

		}
		
		return derivedQueries;
	}
	
	/**
	 * This method of the inclusion assertion applies to the input,
	 * given as first parameter, the list of terms contained in the
	 * atom passed. The list of Atoms correctly generated through this
	 * transformation is returned in output
	 * 
	 * @param atom
	 * @param query
	 * @return
	 */
	public Set<IAtom> applyToAtom(IAtom atom,IConjunctiveQuery query) {
		// Terms are propagated from the atom through the right side into a new atom for the left
		// side. The concept case may yield several atoms; the others always yield one. The casts
		// rely on the pairing enforced by isCoherent, and null is returned only for a left side
		// that pairing rejects.
		Set<IAtom> newAtom=null;
		if (included instanceof IBasicConcept){
			IBasicConcept includedConc = (IBasicConcept)included;
			newAtom = includedConc.getAtom(((IConcept)including).getPropagatedTerm(atom), query.getBody()); 
		} else if(included instanceof IBasicRole){
			IBasicRole includedRole = (IBasicRole)included;
			newAtom=Collections.<IAtom>singleton(includedRole.getAtom(((IRole)including).getPropagatedFirstTerm(atom),((IRole)including).getPropagatedSecondTerm(atom),query.getBody()));
		} else if(included instanceof IBasicValueSet){	
			IBasicValueSet includedValueSet = (IBasicValueSet)included;
			newAtom=Collections.<IAtom>singleton(includedValueSet.getAtom(((IValueSet)including).getPropagatedTerm(atom),query.getBody()));
		} else if(included instanceof ConceptAttribute){
			ConceptAttribute includedConcAttr = (ConceptAttribute)included;
			newAtom=Collections.<IAtom>singleton(includedConcAttr.getAtom(((IConceptAttribute)including).getPropagatedFirstTerm(atom),
																(((IConceptAttribute)including).getPropagatedSecondTerm(atom)),query.getBody()));
		} else if(included instanceof RoleAttribute){
			RoleAttribute includedRoleAttr = (RoleAttribute)included;
			newAtom=Collections.<IAtom>singleton(includedRoleAttr.getAtom(((IRoleAttribute)including).getPropagatedFirstTerm(atom),
						(((IRoleAttribute)including).getPropagatedSecondTerm(atom)),
						(((IRoleAttribute)including).getPropagatedThirdTerm(atom)),query.getBody()));
		}
		
		return newAtom;
	}
	
	/**
	 * This method applies to the query in input any qualified existential rdot.c inclusion assertions.
   * It might lazily return just one locallyImplied canonicized query. 
   * 
   * @param cq
   * @return
	 */
	public Set<IConjunctiveQuery> rewritingExistRdotCinclAss(IConjunctiveQuery cq) 
	{

  	// Returns an empty set unless this is a concept inclusion whose right side is a qualified
  	// existential.
  	Set<IConjunctiveQuery> result = new HashSet<IConjunctiveQuery>();
  	boolean isApplyable = false;
  	
  	/* Lazyness rewriting rule */
  	if(getType() == CONCEPT_INCLUSION_ASSERTION){
  		if(including instanceof QualifiedExistentialConcept)
  			isApplyable = true;
  	}
  	if(!isApplyable)
  		return result;
  	
    QualifiedExistentialConcept iqebc = ((QualifiedExistentialConcept)including);
    IBasicConcept ibc = iqebc.getBasicConcept();
    IBasicRole ibr = iqebc.getBasicRole(); 
    // The qualification's basic role is assumed to be an AtomicRole; any other kind throws
    // ClassCastException.
    AtomicRole ar = (AtomicRole)ibr;
    
    // H:    C1 contains  Exist r_1 . C2
    // auxiliarIA: C1 contains C2
    InclusionAssertion auxiliarIA = null; 
    try 
    {
      // A factory failure is rethrown unchecked and only the message is kept.
      auxiliarIA=getDomainFactory().getInclusionAssertion(getIncluded(),ibc);
    } 
    catch (InclusionAssertionException e) 
    {throw new RuntimeException(e.getMessage());}
    
    boolean isInverse = ar.isInverse();
    // The role is normalised to its non-inverted form; isInverse then picks which term of each
    // role atom is the subject below.
    if(isInverse) ar = ar.getInverted();
    
		for (IAtom atom : cq.getConjunctedAtoms()) 
		{
			if(atom instanceof OperatorAtom) continue;
			IAtomicSet set = atom.getAtomicSet();
      if (set.equals(ibc)) 
      {
				ITerm t1 = null;
				ITerm t2 = null;
				if (set instanceof AtomicConcept) 
				{ // variable conditioning
					UnaryAtom ua = (UnaryAtom) atom;
					t1 = ua.getTerm();
    		}				
    		else if (set instanceof ExistentialRole) 
    		{
    		  ExistentialRole er = (ExistentialRole) set;       // exist r
					IBasicRole br = er.getBasicRole();                // r
					boolean isinverseBr = br.isInverse();             // inverse?
					if (br instanceof AtomicRole) 
					{
						BinaryAtom ba = (BinaryAtom) atom;     // r(X,Y)
						t1 = ( isinverseBr ? ba.getSecondTerm() : ba.getFirstTerm());
						t2 = ( isinverseBr ? ba.getFirstTerm() : ba.getSecondTerm());	
						
						// The other term of the existential must be unbound, else the atom asks
						// for a specific filler that C1 ⊑ ∃r.C2 cannot provide.
						if(!cq.isUnbound(t2)){ // Y must be unbound
							continue;
						}
					} 	
					else if (br instanceof RoleAttributeDomain) 
					{
						TernaryAtom ba = (TernaryAtom) atom; // U(X,Y,Z)
						t1 = (isinverseBr ? ba.getSecondTerm() : ba.getFirstTerm());
						t2 = (isinverseBr ? ba.getFirstTerm() : ba.getSecondTerm());
						if ( !cq.isUnbound(t2) || !cq.isUnbound(ba.getThirdTerm()) )
						{	
							continue;
						}
					}
				} 
    		else if (set instanceof ConceptAttributeDomain) 
				{
					BinaryAtom ba = (BinaryAtom) atom;   // A(X,Y)
					t1 = (ba.getFirstTerm());
					t2 = (ba.getSecondTerm());
					if (! cq.isUnbound(t2)) continue;
				}
				
				if(t1 instanceof Constant) continue;
				
    		int termOccurrences = cq.getBody().countTermOccurencesInAtoms(t1);
    		// A t1 seen more than twice joins too many atoms for this rule. Once means it sits
    		// only in this atom. Twice means it also sits in exactly one other atom, which must be
    		// the role atom found below.
    		if(termOccurrences > 2) continue;
    		
    		boolean isUnboundC = false;
    		if(termOccurrences == 1){  // C is an unbound variable
    			isUnboundC = true;
    		}
    		
				// The atom covered by C2 is dropped first, so the role atom found below is
				// rewritten by this whole assertion into a C1 atom and absorbs C2.
				IConjunctiveQuery shorterCq = cq.getNewQueryDropping(atom);
				// Search r(C,D) in the remaining atoms and rewrite it if it joins on C or D is unbound
				for (IAtom atom2 : shorterCq.getConjunctedAtoms()) 
				{
					if(atom2 instanceof OperatorAtom) continue;
					IAtomicSet set2 = atom2.getAtomicSet();
					if (set2.equals(ar)) 
					{
						BinaryAtom ba = (BinaryAtom) atom2;    
						ITerm firstTerm = ( isInverse ? ba.getSecondTerm() : ba.getFirstTerm());
						ITerm secondTerm = ( isInverse ? ba.getFirstTerm()  : ba.getSecondTerm());	
						
						// Only the first role atom whose object is t1, or whose object is unbound
						// when t1 occurs only here, is rewritten, and the method returns at once.
						// Reflexive atoms r(X,X) are never picked.
						if ( !firstTerm.equals(secondTerm) && ( secondTerm.equals(t1) || ( isUnboundC && shorterCq.isUnbound(secondTerm) ))){
							Set<IAtom> singleSetAtom = new HashSet<IAtom>();
							singleSetAtom.add(atom2);
							// This assertion is applied to the single role atom in the shortened
							// query; an empty set comes back if it is not appliable there.
							return applyToQueryAtom(shorterCq, singleSetAtom);
						}
					}
				}	
				// If no role atom matched, the atom is replaced with a C1 atom through the
				// auxiliary C1 ⊑ C2 assertion, but only when t1 is unbound.
				if(cq.isUnbound(t1)){
					Set<IAtom> rewritedAtoms = auxiliarIA.applyToAtom(atom, cq);
					IConjunctiveQuery rewritedCQ = cq.getNewQueryWithAtomSubstitution(atom,rewritedAtoms);
					result.add(rewritedCQ);
					return result;
				}
			}
		}
		
		/*
		 *  H is: A contains Exist r.B
		 *  logically implied
		 */
		InclusionAssertion logicallyImpliedIA;
		try {
			logicallyImpliedIA = getDomainFactory().getInclusionAssertion(getIncluded(),iqebc.deleteQualification());
		} catch (InclusionAssertionException e) {
	    throw new RuntimeException(e.getMessage());		
		}
		
		// If no atom triggered an early return, the unqualified assertion C1 ⊑ ∃r is applied to
		// the whole query.
		result = logicallyImpliedIA.applyToQuery(cq);

		return result;
	}	
	
	/**
	 * Check if the inclusion assertion is appliable to an atom of the query.
	 * 
	 * @param atom the atom to be processed as eventually appliable
	 * @param query query to which this atom belong
	 * @return true if the expansion is possible, otherwise false.
	 */
	private boolean isAppliable(IAtom atom, IConjunctiveQuery query){
		
    if (!query.needsToBeExpanded(atom)) return false;
    return including.isAppliable(atom, query);

	}
	
	/**
	 * Skips the right side's own applicability test and checks only whether the atom still needs
	 * expanding.
	 */
	private boolean isAppliableSecondVersion(IAtom atom, IConjunctiveQuery query){
			
	    if (!query.needsToBeExpanded(atom)) return false;
	    return true;
	}
	
	/**
	 * Positive inclusions give an empty union. A negative one gives a single query joining the
	 * left side and the negated set on the same variables, satisfied by any tuple in both.
	 */
	public IUnionOfConjunctiveQueries getConsistencyCheckUcq() {
		IUnionOfConjunctiveQueries ccUcq = getDomainFactory().getNewUnionOfConjunctiveQueries();
		if (!isNegativeInclusion())
			return ccUcq;
	
		// Fixed names are fine because each query holds just two atoms that must share them.
		ITerm varX = getDomainFactory().getVariable("x");
		ITerm varY = getDomainFactory().getVariable("y");
		ITerm varZ = getDomainFactory().getVariable("z");
	
		IConjunctiveQuery query = getDomainFactory().getConjunctiveQuery();
		if (included instanceof IBasicConcept){
      IBasicConcept basicConc = (IBasicConcept)included;
      // The cast assumes a negative concept inclusion always has a NegatedBasicConcept right side;
      // the same holds for each branch below.
      NegatedBasicConcept negConc = (NegatedBasicConcept)including;
      Set<IAtom> atoms = basicConc.getAtom(varX, query.getBody());
      for (IAtom atom : atoms)
        query.addConjunctedQueryAtom(atom);
      atoms = negConc.getNegatedConcept().getAtom(varX, query.getBody());
      for (IAtom atom : atoms)
        query.addConjunctedQueryAtom(atom);
		} else if (included instanceof IBasicRole){
		  IBasicRole basicRole = (IBasicRole)included;
      NegatedBasicRole negRole = (NegatedBasicRole)including;
      query.addConjunctedQueryAtom(basicRole.getAtom(varX, varY, query.getBody()));
      query.addConjunctedQueryAtom(negRole.getNegatedRole().getAtom(varX, varY, query.getBody()));
		} else if (included instanceof IBasicValueSet){
      IBasicValueSet basicV = (IBasicValueSet)included;
      NegatedBasicValueSet negV = (NegatedBasicValueSet)including;
      query.addConjunctedQueryAtom(basicV.getAtom(varX, query.getBody()));
      query.addConjunctedQueryAtom(negV.getNegatedValueSet().getAtom(varX, query.getBody()));
		} else if (included instanceof ConceptAttribute){
			ConceptAttribute concAttr = (ConceptAttribute)included;
	    NegatedConceptAttribute negConcAttr = (NegatedConceptAttribute)including;
	    query.addConjunctedQueryAtom(concAttr.getAtom(varX, varY, query.getBody()));
	    query.addConjunctedQueryAtom(negConcAttr.getNegatedConceptAttribute().getAtom(varX, varY, query.getBody()));
		} else {
			RoleAttribute roleAttr = (RoleAttribute)included;
	    NegatedRoleAttribute negRoleAttr = (NegatedRoleAttribute)including;
	    query.addConjunctedQueryAtom(roleAttr.getAtom(varX, varY, varZ, query.getBody()));
	    query.addConjunctedQueryAtom(negRoleAttr.getNegatedRoleAttribute().getAtom(varX, varY, varZ, query.getBody()));
		}
		ccUcq.addQuery(query);
		return ccUcq;
	}
	
	
	/**
	 * This method check if this inclusion assertion concurs in building the consistency
	 * check query.
	 */
	public boolean concursInConsistencyCheck() {
		if (including instanceof NegatedSet)
			return true;		
		return false;
	}


	
	/**
	 * Rewriting rule for: 
	 *     dataTypeQualification(exist cAdot.r)
   * 
   * It might lazily return just one locallyImplied canonicized query. 
   * 
   * @param cq the conjunctive query to rewrite step by step
   * @return the set of rewritten conjunctive queries
	 */
  public Set<IConjunctiveQuery> rewritingExistCAdotDatatypeinclAss(IConjunctiveQuery cq) 
  {

	  // Returns an empty set unless this is a concept inclusion whose right side is a qualified
	  // concept attribute domain.
	  Set<IConjunctiveQuery> result = new HashSet<IConjunctiveQuery>();
  	boolean isApplyable = false;
  	
  	/* Lazyness rewriting rule */
  	if(getType() == CONCEPT_INCLUSION_ASSERTION){
  		if(including instanceof QualifiedConceptAttributeDomain)
  			isApplyable = true;
  	}
  	if(!isApplyable)
  		return result;


  	QualifiedConceptAttributeDomain qcad = (QualifiedConceptAttributeDomain) including;
  	AtomicValueSet avs = qcad.getQualifyingDataType();
  	ConceptAttribute ca = qcad.getQualifiedConceptAttribute();
  	
		for (IAtom atom : cq.getConjunctedAtoms()) {
			if(atom instanceof OperatorAtom) continue;
			IAtomicSet set = atom.getAtomicSet();
      // Only unary atoms over the qualifying datatype start this rule; their term plays the part
      // of t1 above.
      if (set.equals(avs)) {
				ITerm t1 = null;
					UnaryAtom ua = (UnaryAtom) atom;
					t1 = ua.getTerm();
				
				if(t1 instanceof Constant) continue;
				
    		int termOccurrences = cq.getBody().countTermOccurencesInAtoms(t1);
    		if(termOccurrences > 2) continue;
    		
    		boolean isUnboundC = false;
    		if(termOccurrences == 1){  // C is an unbound variable
    			isUnboundC = true;
    		}
    		
				IConjunctiveQuery shorterCq = cq.getNewQueryDropping(atom);
					
					for (IAtom atom2 : shorterCq.getConjunctedAtoms()) {
						IAtomicSet set2 = atom2.getAtomicSet();
						
						if (set2.equals(ca)) {
							BinaryAtom ba = (BinaryAtom) atom2;    
							ITerm firstTerm = ba.getFirstTerm();
							ITerm secondTerm = ba.getSecondTerm();
							
							// Same choice as the existential rule: the first non-reflexive
							// attribute atom whose value is t1, or unbound when t1 occurs once, is
							// rewritten and returned.
							if ( !firstTerm.equals(secondTerm) && ( secondTerm.equals(t1) || ( isUnboundC && shorterCq.isUnbound(secondTerm) ))){
								Set<IAtom> singleSetAtom = new HashSet<IAtom>();
								singleSetAtom.add(atom2);
								
								return applyToQueryAtom(shorterCq, singleSetAtom);
							}
					}	
					}
					if(cq.isUnbound(t1)){
						Set<IAtom> rewritedAtoms = null;
						IBasicConcept bc = (IBasicConcept)getIncluded();
						// The datatype atom is replaced by a left-side atom on t1, built without a
						// query body.
						rewritedAtoms = bc.getAtom(t1, null);
						
						IConjunctiveQuery rewritedCQ = cq.getNewQueryWithAtomSubstitution(atom,rewritedAtoms);
						result.add(rewritedCQ);
						return result;
					}
				
			}
		}
		
		// Otherwise fall back to the implied inclusion without datatype qualification
    InclusionAssertion logicallyImpliedIA;
    try {
      // With no early return, the inclusion without the datatype qualification is applied to the
      // whole query.
      logicallyImpliedIA = getDomainFactory().getInclusionAssertion(getIncluded(),qcad.getAloneImpliedConceptAttributeDomain());
    } catch (InclusionAssertionException e) {
      throw new RuntimeException(e.getMessage());
    }
		result = logicallyImpliedIA.applyToQuery(cq);
		
		return result;
	}
	/**
	 * @return the asserted
	 */
	public boolean isAsserted() {
		// False unless the four-argument constructor set it.
		return asserted;
	}

	/**
	 * True if either side mentions the given atomic set.
	 */
	public boolean hasMentionFor(IAtomicSet atomicSet) {
		return mentions(included, atomicSet) || mentions(including, atomicSet);
	}

	/**
	 * A set mentions the same atomic sets as its negation, so positive sides are checked through
	 * the negated set the factory builds for them.
	 */
	private boolean mentions(ISet side, IAtomicSet atomicSet) {
		if (side instanceof NegatedSet)
			return ((NegatedSet) side).hasMentionFor(atomicSet);
		if (side instanceof QualifiedExistentialConcept) {
			QualifiedExistentialConcept qec = (QualifiedExistentialConcept) side;
			return mentions(qec.deleteQualification(), atomicSet) || mentions(qec.getBasicConcept(), atomicSet);
		}
		if (side instanceof IIncluded)
			return getDomainFactory().getNegatedSet((IIncluded) side).hasMentionFor(atomicSet);
		return side.equals(atomicSet);
	}
}
