package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that simplify rules and queries by removing atoms made redundant by reflexive
 * roles or qualified existential inclusion assertions.
 */
public class Presto
{
	private static final IDomainFactory df = DomainFactory.getFactory();

	/**
	 * 
	 * @param tbox
	 * @return the name of all the reflexive roles in the tbox 
	 */
	public static Set<String> getAllReflexiveRoleName(ITBox tbox)
	{
		Set<AtomicRole> allReflexiveRole = getAllReflexiveRole(tbox);
		Set<String> nameReflexiveRole = new LinkedHashSet<>();
		Iterator<AtomicRole> itr = allReflexiveRole.iterator();
		while(itr.hasNext())
		{
			AtomicRole r = itr.next();
			nameReflexiveRole.add(r.getName());
		}
		return nameReflexiveRole;
	}
	
	/**
	 * 
	 * @param oap
	 * @param reflexiveSet
	 * @param tbox
	 * @return true if an Ontology Predicate is involving a Reflexive Role in the tbox 
	 * @throws InclusionAssertionException
	 */
	private static boolean includeReflexiveRole(OntologyAnnotatedPredicate oap,Set<AtomicRole> reflexiveSet,ITBox tbox) throws InclusionAssertionException	
	{
		// Names are compared as strings, because the inclusions below are matched by the name of
		// their included side.
		Set<String> nameReflexiveRole = new LinkedHashSet<>();
		Iterator<AtomicRole> itr = reflexiveSet.iterator();
		while(itr.hasNext())
		{
			AtomicRole r = itr.next();
			nameReflexiveRole.add(r.getName());
		}
		Collection<IInclusionAssertion> coll = null;
		ISet cSet = oap.getOntologyPredicate(); 
		if(cSet instanceof AtomicRole)
		{
			// A role that is itself reflexive is caught here, before any inclusion is looked up.
			if(reflexiveSet.contains(oap.getOntologyPredicate()))
				return true;
			coll = tbox.getInclusionsCollectionByIncluding((AtomicRole)cSet);
		}
		else if(cSet instanceof ExistentialRole) 
			coll = tbox.getInclusionsCollectionByIncluding((ExistentialRole)cSet);
		else if(cSet instanceof AtomicConcept)
			coll = tbox.getInclusionsCollectionByIncluding((AtomicConcept)cSet);
		// Predicates that are not an atomic role, existential role or atomic concept leave coll
		// null and yield false.
		if(coll!= null)
		{
			Iterator<IInclusionAssertion> iterin = coll.iterator();
			while(iterin.hasNext())
			{
				IInclusionAssertion pi = iterin.next();
				if(nameReflexiveRole.contains(pi.getIncluded().getName()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param oap
	 * @param reflexiveSet
	 * @param tbox
	 * @return true if a query atom is involving a Reflexive Role in the tbox
	 * @throws InclusionAssertionException
	 */
	private static boolean includeReflexiveRoleFromCQ(IAtom oap,Set<AtomicRole> reflexiveSet,ITBox tbox) throws InclusionAssertionException	
	{
		Set<String> nameReflexiveRole = new LinkedHashSet<>();
		Iterator<AtomicRole> itr = reflexiveSet.iterator();
		while(itr.hasNext())
		{
			AtomicRole r = itr.next();
			nameReflexiveRole.add(r.getName());
		}
		Collection<IInclusionAssertion> coll = null;
		ISet cSet = oap.getAtomicSet(); 
		if(cSet instanceof AtomicRole)
		{
			if(reflexiveSet.contains(oap.getAtomicSet()))
				return true;
			coll = tbox.getInclusionsCollectionByIncluding((AtomicRole)cSet);
		}
		else if(cSet instanceof ExistentialRole) 
			coll = tbox.getInclusionsCollectionByIncluding((ExistentialRole)cSet);
		else if(cSet instanceof AtomicConcept)
			coll = tbox.getInclusionsCollectionByIncluding((AtomicConcept)cSet);
		Iterator<IInclusionAssertion> iterin = coll.iterator();
		while(iterin.hasNext())
		{
			IInclusionAssertion pi = iterin.next();
			if(nameReflexiveRole.contains(pi.getIncluded().getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param oap
	 * @param reflexiveSet
	 * @param tbox
	 * @return true if an Ontology Predicate is reflexive in the ZeroArgumentTBox (used in the optimizations)
	 * @throws InclusionAssertionException
	 */
	private static boolean zeroArgumentIncludeReflexiveRole(OntologyAnnotatedPredicate oap,Set<AtomicRole> reflexiveSet,ZeroArgumentTBox tbox) throws InclusionAssertionException	
	{
		Set<String> nameReflexiveRole = new LinkedHashSet<>();
		Iterator<AtomicRole> itr = reflexiveSet.iterator();
		while(itr.hasNext())
		{
			AtomicRole r = itr.next();
			nameReflexiveRole.add(r.getName());
		}
		List<IBooleanImplication> coll = null;
		coll = tbox.getImplications();
		Iterator<IBooleanImplication> iterin = coll.iterator();
		while(iterin.hasNext())
		{
			IBooleanImplication pi = iterin.next();
			// Matching is by name only: the implication must have this predicate on its including
			// side and a reflexive role name on its included side.
			if(pi.getIncluding().equals(oap.getOntologyPredicate().getName()) && nameReflexiveRole.contains(pi.getIncluded()))
				return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @param rule
	 * @param tbox
	 * @return a rule obtained from rule in input eliminating the reflexive atom when the Rules is containing the atom r(x,x), with r reflexive
	 * @throws InclusionAssertionException
	 * @throws QuontoDatalogException
	 */
	private static IDatalogRule deleteReflexiveAtoms(IDatalogRule rule,ITBox tbox,ZeroArgumentTBox tZero) throws InclusionAssertionException, QuontoDatalogException
	{
  		List<IDatalogAtom> atomsl = rule.getBody();
		// Bodies with at most one atom are returned unchanged, as the same object.
		if(atomsl.size()>1)
		{
			// Iterate over a copy so that removing atoms from the rule does not disturb the loop.
			List<IDatalogAtom> atoms = new LinkedList <IDatalogAtom>();
			Iterator<IDatalogAtom> it1 = atomsl.iterator();
			while(it1.hasNext()){
				atoms.add(it1.next());
			}
			Set<AtomicRole> reflexive = getAllReflexiveRole(tbox);
			if(reflexive.size()>0)
			{
				Iterator<IDatalogAtom> itera = atoms.iterator();
			    while(itera.hasNext())
					{
						IDatalogAtom atm = itera.next();
						if(atm.getPredicate() instanceof OntologyAnnotatedPredicate)
						{
							OntologyAnnotatedPredicate oap = (OntologyAnnotatedPredicate)atm.getPredicate();
							ISet setp = oap.getOntologyPredicate();
							if(oap.getTermsNumber()==2)
							{
								// A binary atom is dropped only when it is an atomic role whose
								// atom is symmetric, the r(x,x) case.
								if(setp instanceof AtomicRole && (atm.isSymmetric()) )
								{
									if(includeReflexiveRole(oap,reflexive,tbox))
									{
											rule.removeAtomFromBody(atm);
									}
								}
							}
							else if(oap.getTermsNumber()==1){
								if(includeReflexiveRole(oap,reflexive,tbox))
								{
										rule.removeAtomFromBody(atm);
								}
							}
							else if (oap.getTermsNumber()==0){
								if(zeroArgumentIncludeReflexiveRole(oap,reflexive,(ZeroArgumentTBox)tZero))
								{
									rule.removeAtomFromBody(atm);
								}
							}
						}
					}
				}
            // The input rule has already been modified in place by removeAtomFromBody; the new
            // rule is built from that modified body.
            return new DatalogRule(rule.getHead(),rule.getBody(),rule.getContractionState());
			}
		else
		{
			return rule;
		}
	}
	
	/**
	 * 
	 * @param rule
	 * @param tbox
	 * @return a query obtained from the Query in input eliminating the reflexive atom when the Query is containing the atom r(x,x), with r reflexive
	 * @throws InclusionAssertionException
	 */
	private static IConjunctiveQuery deleteReflexiveAtomsFromCQ(IConjunctiveQuery rule,ITBox tbox) throws InclusionAssertionException
	{
  		List<IAtom> atomsl = rule.getBody().getConjunctedAtoms();
    	List<IAtom> out = rule.getBody().getConjunctedAtoms();    	
		if(atomsl.size()>1)
		{
			List<IAtom> atoms = new LinkedList <IAtom>();
			Iterator<IAtom> it1 = atomsl.iterator();
			while(it1.hasNext()){
				atoms.add(it1.next());
			}
			Set<AtomicRole> reflexive = getAllReflexiveRole(tbox);
			if(reflexive.size()>0)
			{				
				Iterator<IAtom> itera = atoms.iterator();
			    while(itera.hasNext())
					{
						IAtom atm = itera.next();
						// A binary atom is removed only when both of its terms are equal.
						if(atm.getTermCollection().size()==2)
						{
								Iterator<ITerm> iii=atm.getTermCollection().iterator();
								ITerm firstT = iii.next(); 
								ITerm secondT = iii.next();
								if(atm.getAtomicSet() instanceof AtomicRole && firstT.equals(secondT))
								{
									if(includeReflexiveRoleFromCQ(atm,reflexive,tbox))
									{
											out.remove(atm);
									}
								}
						}
						else if(atm.getTermCollection().size()==1){
								if(includeReflexiveRoleFromCQ(atm,reflexive,tbox))
								{
										out.remove(atm);
								}					
						}
					}
				}
			// The result is a new query with the same head and the atoms left in out.
			IConjunctiveQuery outq = df.getConjunctiveQuery();
			outq.addHeadTerms(rule.getHead());
			Iterator<IAtom> ittt = out.iterator();
			while(ittt.hasNext())
			{
				outq.addConjunctedQueryAtom(ittt.next());
			}
			return outq;
		}
		else
		{
			// Queries with at most one atom are returned unchanged, as the same object.
			return rule;
		}
	}
	
	// Collects the role atoms that, joined on an existential variable, are implied by the atoms on the left of the IA
	private static List<IDatalogAtom> getAtomsToEliminateBasingOnIA(IDatalogRule rule,List<IDatalogAtom> list,IInclusionAssertion IA) throws QuontoDatalogException
	{
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		String included = IA.getIncluded().getName();
		String FIncluding = ZeroArgumentTBox.SelectFirstArgument(IA.getIncluding().getName());
		String SIncluding = ZeroArgumentTBox.SelectSecondArgument(IA.getIncluding().getName());
		// An atom may fall into more than one of these lists when predicate names coincide.
		List<IDatalogAtom> listLeft = new LinkedList<>();
		List<IDatalogAtom> listRight1 = new LinkedList<>();
		List<IDatalogAtom> listRight2 = new LinkedList<>();
		Iterator<IDatalogAtom> itl = list.iterator();
		while(itl.hasNext())
		{
			IDatalogAtom currentAtom = itl.next();
			if(currentAtom.getPredicate() instanceof OntologyAnnotatedPredicate)
			{
				OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)currentAtom.getPredicate();
				if(pred.getOntologyPredicate().getName().equals(included))
					listLeft.add(currentAtom);
				if(pred.getOntologyPredicate().getName().equals(FIncluding))
					listRight1.add(currentAtom);
				if(pred.getOntologyPredicate().getName().equals(SIncluding))
					listRight2.add(currentAtom);
			}
		}
		Iterator<IDatalogAtom> iterL = listLeft.iterator();
		while(iterL.hasNext())
		{
			IDatalogAtom atomL = iterL.next();
			ITerm term = atomL.getTerms().get(0);
			// An including side whose text contains "-" is handled as an inverse, so R1 must reach
			// the left atom's term through its second position instead of its first.
			if(IA.getIncluding().toString().contains("-"))
			{
				Iterator<IDatalogAtom> iteR1 = listRight1.iterator();
				while(iteR1.hasNext())
				{
					IDatalogAtom R1 = iteR1.next();
					ITerm first = R1.getTerm(0);
					ITerm second = R1.getTerm(1);
					if(second.equals(term))
					{
						Iterator<IDatalogAtom> iteR2 = listRight2.iterator();
						while(iteR2.hasNext())
						{
							IDatalogAtom R2 = iteR2.next();
							ITerm t = R2.getTerm(0);
							if(t.equals(first))
							{
								LinkedList<IDatalogAtom> controlled = new LinkedList<IDatalogAtom>();
								controlled.add(R1);
								controlled.add(R2);
								// The join term must be a variable, be one of the rule's
								// existential join variables, and appear in no atom other than R1
								// and R2; otherwise removing them would lose a constraint.
								if(!rule.elsewhereVarOccurring(controlled, t) && (t instanceof Variable) && rule.getAllExistentialJoinVariables().contains((Variable)t))
								{
									if(!out.contains(R1))
										out.add(R1);
									if(!out.contains(R2))
										out.add(R2);
								}
							}
						}
					}
				}
			}
			else
			{
				Iterator<IDatalogAtom> iteR1 = listRight1.iterator();
				while(iteR1.hasNext())
				{
					IDatalogAtom R1 = iteR1.next();
					ITerm first = R1.getTerm(0);
					ITerm second = R1.getTerm(1);
					// Example: body A(x), R(x,y), C(y), with A the included side, R1 matched to
					// the first argument name and R2 to the second, and y occurring nowhere else;
					// R(x,y) and C(y) are returned, A(x) stays.
					if(first.equals(term))
					{
						Iterator<IDatalogAtom> iteR2 = listRight2.iterator();
						while(iteR2.hasNext())
						{
							IDatalogAtom R2 = iteR2.next();
							ITerm t = R2.getTerm(0);
							if(t.equals(second))
							{
								LinkedList<IDatalogAtom> controlled = new LinkedList<IDatalogAtom>();
								controlled.add(R1);
								controlled.add(R2);
								if(!rule.elsewhereVarOccurring(controlled, t) && (t instanceof Variable) && rule.getAllExistentialJoinVariables().contains((Variable)t))
								{
									if(!out.contains(R1))
										out.add(R1);
									if(!out.contains(R2))
										out.add(R2);
								}
							}
						}
					}
				}
			}
		}
		return out;
	}
	
	/**
	 * 
	 * @param rule
	 * @param tbox
	 * @return the rule without the atoms made redundant by the qualified existential inclusion assertions of the tbox
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	private static IDatalogRule deleteExistentialRoleRedundantAtoms(IDatalogRule rule,ITBox tbox) throws QuontoDatalogException, QuontoPrestoException
	{
		Set<IInclusionAssertion> setIA = tbox.getIAsHavingExistRdotConTheRight();
		Iterator<IInclusionAssertion> iter = setIA.iterator();
		int cont=0;
		while(iter.hasNext())
		{
			IInclusionAssertion IA=iter.next();
			// Only assertions whose included side prints as an AtomicConcept are used, and only if
			// the rule holds every atom the assertion names.
			if(IA.getIncluded().toString().contains("AtomicConcept")  && rule.containsAllAtomInTheIA(IA))
			{
				List<IDatalogAtom> listA = rule.getAllTheIDatalogAtomInteressedByTheIA(IA);
				List<IDatalogAtom> toEliminate = getAtomsToEliminateBasingOnIA(rule,listA,IA);
				Iterator<IDatalogAtom> it1 = toEliminate.iterator();
				while(it1.hasNext()){
					IDatalogAtom at = it1.next();
					// An atom may already have been removed while handling an earlier assertion,
					// so presence is checked first.
					if(rule.getBody().contains(at)){
						rule.removeAtomFromBody(at);
					}
				}
			}
			cont++;
		}
		// The input rule is modified in place and returned as is.
		return rule;
	}
	
	/**
	 * 
	 * @param existentialAtom
	 * @param tbox
	 * @return MGS for a given existential atom
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	public static Set<IBasicConcept> getMGSExistentialRole(List<IDatalogAtom> existentialAtom, ITBox tbox) throws QuontoDatalogException, QuontoPrestoException
	{
		// Expects exactly two atoms, one atomic role and one atomic concept, in either order.
		Set<IBasicConcept> mgs = new LinkedHashSet<IBasicConcept>();
		IDatalogAtom role = null;
		IDatalogAtom concept = null;
		/*
		 * devo assicuarmi che l'atomo role e concept siano nell'ordine corretto:
		 * role: atomo in cui in posizione 1 si ha il termine successivamente cercato
		 * concept: atomo in cui in posizione 0 si ha il termine
		 */
		if(((OntologyAnnotatedPredicate)existentialAtom.get(0).getPredicate()).getOntologyPredicate() instanceof AtomicRole)
		{
			role = existentialAtom.get(0);
			concept = existentialAtom.get(1);
		}
		else
		{
			concept = existentialAtom.get(0);
			role = existentialAtom.get(1);
		}
		QualifiedExistentialConcept ex = null;
		// If the concept's term is the role's second term the concept is built on R, otherwise on
		// the inverse of R.
		if(role.getTerm(1).equals(concept.getTerm(0)))
		{
			ex = df.getNewQualifiedExistentialConcept((AtomicRole)((OntologyAnnotatedPredicate)role.getPredicate()).getOntologyPredicate(), (AtomicConcept)((OntologyAnnotatedPredicate)concept.getPredicate()).getOntologyPredicate());
		}
		else
		{
			ex = df.getNewQualifiedExistentialConcept(((AtomicRole)((OntologyAnnotatedPredicate)role.getPredicate()).getOntologyPredicate()).getInverted(), (AtomicConcept)((OntologyAnnotatedPredicate)concept.getPredicate()).getOntologyPredicate());
		}
		Collection<IInclusionAssertion> collIA = tbox.getInclusionsCollectionByIncluding(ex);
		Set<IBasicConcept> candidate = new LinkedHashSet<IBasicConcept>();
		Iterator<IInclusionAssertion> it1 = collIA.iterator();
		while(it1.hasNext())
		{
			IInclusionAssertion ia=it1.next();
			// Only atomic concepts on the included side become candidates.
			if(ia.getIncluded() instanceof AtomicConcept)
				candidate.add((AtomicConcept)ia.getIncluded());
		}
		Iterator<IBasicConcept> it11 = candidate.iterator();
		Set<IBasicConcept> notMGS = new LinkedHashSet<IBasicConcept>();
		while(it11.hasNext())
		{
			boolean isMGS = true;
			IBasicConcept bc1 = it11.next();
			if(!notMGS.contains(bc1))
			{
				Iterator<IBasicConcept> it2 = candidate.iterator();
				while(it2.hasNext() && isMGS)
				{
					IBasicConcept bc2 = it2.next();
					// A candidate is dropped when verifyInclusionConcepts holds from it to another
					// candidate but not back; when it holds both ways, the other one is marked so
					// it is skipped if met later.
					if(!bc1.equals(bc2) && verifyInclusionConcepts(tbox, bc1, bc2))
					{
						if(!verifyInclusionConcepts(tbox, bc2, bc1))
							isMGS = false;
						else
							notMGS.add(bc2);
					}
				}
				if(isMGS)
					mgs.add(bc1);
			}
		}
		return mgs;
	}

	/**
	 * 
	 * @param rule
	 * @param candidate
	 * @param test
	 * @return a new rule in which the constant of candidate differing from test is replaced by the one of test
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	private static IDatalogRule subtituteConstantsForFunctAssertion(IDatalogRule rule,IDatalogAtom candidate, IDatalogAtom test) throws QuontoDatalogException, QuontoPrestoException
	{
		ITerm newConstant = null;
		ITerm oldConstant = null;
		// Applies when both atoms have the same predicate name and first term and two different
		// constants as second term; the next test is the mirror case, and the two cannot both
		// hold.
		if(candidate.getTerm(0).equals(test.getTerm(0)) && !candidate.getTerm(1).equals(test.getTerm(1)) && candidate.getTerm(1) instanceof Constant && test.getTerm(1) instanceof Constant && candidate.getPredicate().getName().equals(test.getPredicate().getName()))
		{
			newConstant = test.getTerm(1);
			oldConstant = candidate.getTerm(1);
		}
		if(candidate.getTerm(1).equals(test.getTerm(1)) && !candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(0) instanceof Constant && test.getTerm(0) instanceof Constant && candidate.getPredicate().getName().equals(test.getPredicate().getName()))
		{
			newConstant = test.getTerm(0);
			oldConstant = candidate.getTerm(0);
		}
		// Example: candidate P(a,c1) and test P(a,c2) replace c1 with c2 in every body atom and
		// the head.
		if(newConstant!=null && oldConstant!=null)
		{
			List<IDatalogAtom> newBody = new LinkedList<IDatalogAtom>();
			Iterator<IDatalogAtom> it1 = rule.getBody().iterator();
			while(it1.hasNext())
			{
				IDatalogAtom currentAtom = it1.next();
				// Atoms without the old constant are kept as the same objects.
				if(currentAtom.getTerms().contains(oldConstant))
				{
					List<ITerm> newList = new LinkedList<ITerm>();
					Iterator<ITerm> itt = currentAtom.getTerms().iterator();
					while(itt.hasNext())
					{
						ITerm currentTerm = itt.next();
						if(currentTerm instanceof Constant && currentTerm.equals(oldConstant))
							newList.add(newConstant);
						else
							newList.add(currentTerm);
					}
					newBody.add(new DatalogAtom(currentAtom.getPredicate(), newList));
				}
				else
					newBody.add(currentAtom);
			}
			IDatalogAtom head =rule.getHead();
			if(head.getTerms().contains(oldConstant))
			{
				List<ITerm> newList = new LinkedList<ITerm>();
				Iterator<ITerm> itt = head.getTerms().iterator();
				while(itt.hasNext())
				{
					ITerm currentTerm = itt.next();
					if(currentTerm instanceof Constant && currentTerm.equals(oldConstant))
						newList.add(newConstant);
					else
						newList.add(currentTerm);
				}
				head = new DatalogAtom(head.getPredicate(), newList);
			}
			// Other constant pairs are rejected with an exception, not returned unchanged.
			return new DatalogRule(head, newBody);
		}
		else
			throw new UnsupportedOperationException("subtituteConstantForFunctAssertion method exception: the candidate: "+candidate+" and the test:"+test+" don't have the correct constants!");
	}
	
}
