package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Static checks that compare two query atoms against a TBox. Every check can only return true, so
 * the order of the checks changes how soon an answer comes, never the answer itself.
 */
public class Presto {

	/**
	 * Assertions built here are matched against the TBox with contains, so a match depends on
	 * their equality with the stored assertions.
	 */
	private static final IDomainFactory df = DomainFactory.getFactory();

		/**
		 * Returns true when the TBox holds an inclusion of the test predicate into the negation of
		 * the candidate predicate on shared terms. It also returns true when a functional role or
		 * attribute links one term to two distinct constants. Only the direction test ⊑ ¬candidate
		 * is looked up, under the test predicate as the included side. Arity pairs other than 1-1,
		 * 1-2 and 2-2 give false; a binary candidate against a unary test is never checked.
		 */
		private static boolean isRedundantForDisjAndFuncForCQ(IAtom candidate, IAtom test, ITBox tbox)
		throws InclusionAssertionException, QuontoPrestoException
		{
			// Operator and n-ary atoms are ruled out here, before any arity or predicate is read
			// from them.
			if (candidate instanceof OperatorAtom || test instanceof OperatorAtom)
				return false;
			
			if (candidate instanceof EnnaryAtom || test instanceof EnnaryAtom)
				return false;

			// Arity is the number of terms, and terms are read in iteration order, which is taken
			// as argument order.
			int cPredArity = candidate.getTermCollection().size();
			ISet cSet = candidate.getAtomicSet();
			
			ISet tSet = test.getAtomicSet();
			int tPredArity = test.getTermCollection().size();

			switch(cPredArity)
			{
			case 1:
				switch(tPredArity)
				{
				case 1:
					ITerm firstCandidate = (ITerm) candidate.getTermCollection().iterator().next();
					ITerm firstTest = (ITerm) test.getTermCollection().iterator().next();

					/* first check: candidate.p(x) , test.q(x) -> if x is a NamedConcept p and (q is an existential role, a concept attribute domain or a named concept) check q \in P(NC(p))_PI */
					if (cSet instanceof AtomicConcept)
					{
						// Example: candidate A(x), test B(x) and B ⊑ ¬A in the TBox. The two atoms
						// cannot both hold, so the result is true.
						if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest))
						{
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet,df.getNegatedBasicConcept((AtomicConcept)cSet));
							if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass))
								return true;
						}
						
						if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest))
						{
							ExistentialRole exRole = (ExistentialRole) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((AtomicConcept)cSet));
							if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
								return true;
						}

						if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest))
						{
							ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((AtomicConcept)cSet));
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}

					/* second check: candidate.p(x) , test.q(x) -> if x is an ExistentialRole p and (q is an existential role, a concept attribute domain or a named concept) check q \in P(ER(p))_PI */
					if (cSet instanceof ExistentialRole)
					{
						if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest))
						{
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet,df.getNegatedBasicConcept((ExistentialRole)cSet));

							if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass))
								return true;
						}
						
						if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest))
						{
							ExistentialRole exRole = (ExistentialRole) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((ExistentialRole)cSet));

							if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
								return true;
						}

						if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest))
						{
							ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((ExistentialRole)cSet));
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}

					/* third check: candidate.p(x) , test.q(x) -> if x is a ConceptAttributeDomain p and (q is an existential role, a concept attribute domain or a named concept) check q \in P(CAD(p))_PI */
					if (cSet instanceof ConceptAttributeDomain)
					{
						if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest))
						{
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet,df.getNegatedBasicConcept((ConceptAttributeDomain)cSet));

							if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass))
								return true;
						}
						
						if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest))
						{
							ExistentialRole exRole = (ExistentialRole) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((ConceptAttributeDomain)cSet));

							if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
								return true;
						}

						if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest))
						{
							ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((ConceptAttributeDomain)cSet));
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}
						
					break;
				case 2:
					ITerm secondTest;
					// firstCandidate and firstTest are declared in the case 1 block but share the
					// switch scope, so they must be assigned again here before use.
					firstCandidate = (ITerm) candidate.getTermCollection().iterator().next();
					Iterator<ITerm> termIter = test.getTermCollection().iterator();
					firstTest = termIter.next();
					secondTest = termIter.next();

					/* fourth check: candidate.p(x), test.q(x,y) -> if x is an ExistentialRole p and (q is an existential role or an attribute) check q \in P(ER(p))_PI */
					if (cSet instanceof ExistentialRole)
					{
						if (tSet instanceof AtomicRole)
						{
							if (firstCandidate.equals(firstTest))
							{
								// The shared term is the subject of the test role, so the direct
								// ∃Q is used.
								ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet, false);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((ExistentialRole)cSet));
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}

							if (firstCandidate.equals(secondTest))
							{
								// The shared term is the object, so the inverse ∃Q⁻ is used.
								// Example: candidate A(y), test Q(x,y) and ∃Q⁻ ⊑ ¬A in the TBox
								// give true.
								ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet, true);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((ExistentialRole)cSet));
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
						}

						// Only the first argument of an attribute is matched against the
						// candidate, and there is no inverse form to try.
						if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest))
						{
							ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((ExistentialRole)cSet));
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}

					/* fifth check: candidate.p(x), test.q(x,y) -> if x is a NamedConcept p and (q is an existential role or an attribute) check q \in P(NC(p))_PI */
					if (cSet instanceof AtomicConcept)
					{
						if (tSet instanceof AtomicRole)
						{
							if (firstCandidate.equals(firstTest))
							{
								ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet, false);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((AtomicConcept)cSet));
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}

							if (firstCandidate.equals(secondTest))
							{
								ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet, true);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((AtomicConcept)cSet));
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
						}

						if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest))
						{
							ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((AtomicConcept)cSet));
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}

					/* sixth check: candidate.p(x), test.q(x,y) -> if x is a ConceptAttributeDomain p and (q is an existential role or an attribute) check q \in P(CAD(p))_PI */
					if (cSet instanceof ConceptAttributeDomain)
					{
						if (tSet instanceof AtomicRole)
						{
							if (firstCandidate.equals(firstTest))
							{
								// Both positions are tried, so an atom like Q(x,x) can match
								// twice.
								ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet, false);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((ConceptAttributeDomain)cSet));
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}

							if (firstCandidate.equals(secondTest))
							{
								ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet, true);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole,df.getNegatedBasicConcept((ConceptAttributeDomain)cSet));
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
						}

						if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest))
						{
							ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((ConceptAttributeDomain)cSet));
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}

					break;
				}
				break;
			case 2:
				switch(tPredArity)
				{
				case 2:
					ITerm candidateFirst, candidateSecond;

					Iterator<ITerm> termIter = test.getTermCollection().iterator();
					ITerm firstTest = termIter.next();
					ITerm secondTest = termIter.next();

					termIter = candidate.getTermCollection().iterator();
					candidateFirst = termIter.next();
					candidateSecond = termIter.next();

					/* seventh to tenth check: candidate.p(x,y) , test.q(x,y) -> if p and q are atomic role */
					if ((tSet instanceof AtomicRole) && (cSet instanceof AtomicRole))
					{
						//seventh check
						if (candidateFirst.equals(firstTest) && candidateSecond.equals(secondTest))
						{
							// Same arguments in the same order: checks Q ⊑ ¬P.
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole)tSet,df.getNegatedBasicRole((AtomicRole)cSet));

							if(tbox.getInclusionsCollectionByIncluded((AtomicRole)tSet).contains(ass))
								return true;
						}

						//eighth check
						if (candidateFirst.equals(secondTest) && candidateSecond.equals(firstTest))
						{
							// Arguments swapped: P(x,y) against Q(y,x) is checked as Q ⊑ ¬P⁻,
							// using the inverse of the candidate role.
							AtomicRole cRole = df.getAtomicRole(((AtomicRole)cSet).getName(), true);
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole)tSet,df.getNegatedBasicRole(cRole));

							if(tbox.getInclusionsCollectionByIncluded((AtomicRole)tSet).contains(ass))
								return true;
						}
						
						//ninth check
						if (candidateFirst.equals(firstTest) && !candidateSecond.equals(secondTest) && candidateSecond instanceof Constant && secondTest instanceof Constant && candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName()))
						{
							ITBoxAssertion funct = df.getFunctionalityAssertion((AtomicRole) tSet);
							if (tbox.getFunct().contains(funct))
								return true;
						}
						
						//tenth check
						if (candidateSecond.equals(secondTest) && !candidateFirst.equals(firstTest) && candidateFirst instanceof Constant && firstTest instanceof Constant && candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName()))
						{
							// Same object with two distinct constant subjects. This needs
							// functionality of the inverse role, hence the true flag.
							ITBoxAssertion funct = df.getFunctionalityAssertion(df.getAtomicRole(tSet.getName(), true));
							if (tbox.getFunct().contains(funct))
								return true;
						}
					}
					
					/* eleventh and twelfth check: candidate.p(x,y) , test.q(x,y) -> if p and q are concept attribute */
					if ((tSet instanceof ConceptAttribute) && (cSet instanceof ConceptAttribute))
					{
						//eleventh check
						if (candidateFirst.equals(firstTest) && candidateSecond.equals(secondTest))
						{
							// Attribute inclusion is tried only with both arguments in the same
							// order.
							ITBoxAssertion ass = df.getInclusionAssertion((ConceptAttribute)tSet,df.getNegatedConceptAttribute((ConceptAttribute)cSet));

							if(tbox.getInclusionsCollectionByIncluded((ConceptAttribute)tSet).contains(ass))
								return true;
						}
						
						//twelfth check
						if (candidateFirst.equals(firstTest) && !candidateSecond.equals(secondTest) && candidateSecond instanceof Constant && secondTest instanceof Constant && candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName()))
						{
							ITBoxAssertion funct = df.getFunctionalityAssertion((ConceptAttribute) tSet);
							if (tbox.getFunct().contains(funct))
								return true;
						}
					}
					
					break;
				}
				break;
			}

			return false;
		}

	
	/**
	 * Mirror of the functionality checks on Datalog atoms. Returns true when the same role or
	 * attribute links a term to two distinct constants and the TBox does not declare it
	 * functional. Predicates that are not annotated with an ontology predicate give false. Arity
	 * comes from the predicate's term count, not from counting the terms.
	 */
	private static boolean isRedundantForFunctAssertionsNotInTBox(IDatalogAtom candidate, IDatalogAtom test, ITBox tbox,
			ZeroArgumentTBox tZero) throws InclusionAssertionException, QuontoDatalogException, QuontoPrestoException
	{
		// Both predicates must be annotated before the casts below.
		if (!(candidate.getPredicate() instanceof OntologyAnnotatedPredicate) || !(test.getPredicate() instanceof OntologyAnnotatedPredicate))
			return false;

		OntologyAnnotatedPredicate candidatePredicate = (OntologyAnnotatedPredicate) candidate.getPredicate();
		OntologyAnnotatedPredicate testPredicate = (OntologyAnnotatedPredicate) test.getPredicate();

		int cPredArity = candidatePredicate.getTermsNumber();
		ISet cSet = candidatePredicate.getOntologyPredicate();

		ISet tSet = testPredicate.getOntologyPredicate();
		int tPredArity = testPredicate.getTermsNumber();

		switch(cPredArity)
		{
		case 2:
			switch(tPredArity)
			{
			case 2:
				/* eighth and ninth check: F -> candidate.P(x_1,x_2), test.P(x_1,y_2) or test.P(y_1,x_2) -> if p and q are atomic binary predicates that are not functional */
				if ((tSet instanceof AtomicRole) && (cSet instanceof AtomicRole))
				{
					//eighth check
					if (candidate.getTerm(0).equals(test.getTerm(0)) && !candidate.getTerm(1).equals(test.getTerm(1))
						&& candidate.getTerm(1) instanceof Constant && test.getTerm(1) instanceof Constant
						&& candidate.getPredicate().getName().equals(test.getPredicate().getName()))
					{
						ITBoxAssertion funct = df.getFunctionalityAssertion((AtomicRole) tSet);
						if (!tbox.getFunct().contains(funct))
							return true;
					}
					
					//ninth check
					if (candidate.getTerm(1).equals(test.getTerm(1)) && !candidate.getTerm(0).equals(test.getTerm(0))
							&& candidate.getTerm(0) instanceof Constant && test.getTerm(0) instanceof Constant
							&& candidate.getPredicate().getName().equals(test.getPredicate().getName()))
					{
						// Distinct constant subjects with a shared object depend on functionality
						// of the inverse role.
						ITBoxAssertion funct = df.getFunctionalityAssertion(df.getAtomicRole(tSet.getName(), true));
						if (!tbox.getFunct().contains(funct))
							return true;
					}
				}
				
				/* eleventh check: F -> candidate.P(x_1,x_2), test.P(x_1,y_2) -> if p and q are concept attribute that are not functional */
				if ((tSet instanceof ConceptAttribute) && (cSet instanceof ConceptAttribute))
				{
					if (candidate.getTerm(0).equals(test.getTerm(0)) && !candidate.getTerm(1).equals(test.getTerm(1))
							&& candidate.getTerm(1) instanceof Constant && test.getTerm(1) instanceof Constant
							&& candidate.getPredicate().getName().equals(test.getPredicate().getName()))
					{
						ITBoxAssertion funct = df.getFunctionalityAssertion((ConceptAttribute) tSet);
						if (!tbox.getFunct().contains(funct))
							return true;
					}
				}
				break;
			}
			break;
		}

		return false;
	}

	/**
	 * Same test on query atoms. For a pair meeting these conditions, the outcome is the opposite
	 * of the ninth, tenth and twelfth checks of isRedundantForDisjAndFuncForCQ, since only the
	 * contains test is negated.
	 */
	private static boolean isRedundantForFunctAssertionsNotInTBoxForCQ(IAtom candidate, IAtom test, ITBox tbox)
				throws InclusionAssertionException, QuontoPrestoException
	{
			// Operator and n-ary atoms are never reported by this test.
			if (candidate instanceof OperatorAtom || test instanceof OperatorAtom)
				return false;
			
			if (candidate instanceof EnnaryAtom || test instanceof EnnaryAtom)
				return false;

			int cPredArity = candidate.getTermCollection().size();
			ISet cSet = candidate.getAtomicSet();
			
			ISet tSet = test.getAtomicSet();
			int tPredArity = test.getTermCollection().size();
			
			switch(cPredArity)
			{
			case 2:
				switch(tPredArity)
				{
				case 2:
					// Only binary atoms on both sides are compared; any other arity gives false.
					ITerm candidateFirst, candidateSecond;

					Iterator<ITerm> termIter = test.getTermCollection().iterator();
					ITerm firstTest = termIter.next();
					ITerm secondTest = termIter.next();

					termIter = candidate.getTermCollection().iterator();
					candidateFirst = termIter.next();
					candidateSecond = termIter.next();
					
					/* fifth and sixth check: candidate.p(x,y) , test.q(x,y) -> if p and q are atomic binary predicates that are not functional */
					if ((tSet instanceof AtomicRole) && (cSet instanceof AtomicRole))
					{
						//fifth check
						if (candidateFirst.equals(firstTest) && !candidateSecond.equals(secondTest) && candidateSecond instanceof Constant && secondTest instanceof Constant && candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName()))
						{
							ITBoxAssertion funct = df.getFunctionalityAssertion((AtomicRole) tSet);
							if (!tbox.getFunct().contains(funct))
								return true;
						}
					
						//sixth check
						if (candidateSecond.equals(secondTest) && !candidateFirst.equals(firstTest) && candidateFirst instanceof Constant && firstTest instanceof Constant && candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName()))
						{
							// The inverse role is built from the test predicate's name, and the
							// name test below that guard makes it the candidate's as well.
							ITBoxAssertion funct = df.getFunctionalityAssertion(df.getAtomicRole(tSet.getName(), true));
							if (!tbox.getFunct().contains(funct))
								return true;			
						}
					}
						
					/* seventh check: candidate.p(x,y) , test.q(x,y) -> if p and q are concept attribute that are not functional */
					if ((tSet instanceof ConceptAttribute) && (cSet instanceof ConceptAttribute))
					{
						if (candidateFirst.equals(firstTest) && !candidateSecond.equals(secondTest) && candidateSecond instanceof Constant && secondTest instanceof Constant && candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName()))
						{
							ITBoxAssertion funct = df.getFunctionalityAssertion((ConceptAttribute) tSet);
							if (!tbox.getFunct().contains(funct))
								return true;
						}
					}
						
					break;
				}
				break;
			}

			return false;
		}

	
		/**
		 * Collects the roles named in reflexivity assertions. The LinkedHashSet drops a role
		 * asserted more than once and keeps first-seen order. The set is empty when the TBox has
		 * no such assertions.
		 */
		private static Set<AtomicRole> getAllReflexiveRole(ITBox tbox)
		{
			Set<AtomicRole> reflexive = new LinkedHashSet<AtomicRole>();

			Iterator<ReflexivityAssertion> it1 = tbox.getReflexivityAssertions().iterator();
			while (it1.hasNext())
			{
				ReflexivityAssertion ass = it1.next();
				AtomicRole r = ass.getReflexiveRole();
				reflexive.add(r);
			}

			return reflexive;
		}
}
