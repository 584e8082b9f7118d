package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.impl.BooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Presto {

	static Logger logger = LoggerFactory.getLogger(Presto.class);

	private static final IDomainFactory df = DomainFactory.getFactory();

	/**
	 * Decides whether two body atoms cannot hold together under the TBox. This is true when a
	 * negative inclusion makes their sets disjoint on the shared term, or a functionality
	 * assertion forbids two distinct constant values. Returns false when no case applies,
	 * including when either predicate is not ontology-annotated.
	 */
	private static boolean isRedundantForDisjAndFunc(IDatalogAtom candidate,
			IDatalogAtom test, ITBox tbox, ZeroArgumentTBox tZero)
			throws InclusionAssertionException, QuontoDatalogException,
			QuontoPrestoException {

		// Only ontology-annotated predicates carry a set to look up in the TBox, so plain datalog
		// atoms are never reported as redundant.
		if (!(candidate.getPredicate() instanceof OntologyAnnotatedPredicate))
			return false;

		if (!(test.getPredicate() instanceof OntologyAnnotatedPredicate))
			return false;

		OntologyAnnotatedPredicate c = (OntologyAnnotatedPredicate) candidate
				.getPredicate();

		OntologyAnnotatedPredicate t = (OntologyAnnotatedPredicate) test
				.getPredicate();
		
		int cPredArity = c.getTermsNumber();
		
		/**
		 * A predicate is specified through a set, that is, an atomic concept or
		 * role, or a basic concept or role; predicates of arity 0 represent
		 * instead boolean combinations of set or basic set, specified through a
		 * string.
		 */
		ISet cSet = c.getOntologyPredicate(); // candidate predicate object
		ISet tSet = t.getOntologyPredicate(); // test predicate object
		
		int tPredArity = t.getTermsNumber();
		 
		// Any candidate arity other than 0, 1 or 2, and any arity pair not listed below, falls
		// through to the final false.
		switch (cPredArity) {

			// When either side has arity 0, the check goes to the zero-argument TBox rather than
			// the TBox. Terms are not compared.
			case 0: // 0 - 0 & 0 - 1 & 0 - 2
	
				// Every test arity under this case builds the same implication: the test name
				// implies "NOT " plus the candidate name, matched as a string pair.
				if (tPredArity == 0) { // 0 - 0
					String included = tSet.getName();
					String including = "NOT " + cSet.getName();
					BooleanImplication b = new BooleanImplication(included, including);
					if (tZero.contains(b))
						return true;
				}
	
				else if (tPredArity == 1) { // 0 - 1
					String included = tSet.getName();
					String including = "NOT " + cSet.getName();
					BooleanImplication b = new BooleanImplication(included, including);
					if (tZero.contains(b))
						return true;
				}
				
				else if (tPredArity == 2) { // 0 - 2
					String included = tSet.getName();
					String including = "NOT " + cSet.getName();
					BooleanImplication b = new BooleanImplication(included, including);
					if (tZero.contains(b))
						return true;
				}
				break;
				
			case 1: // 1 - 0 & 1 - 1 & 1 - 2

				// Unlike the other 1-arity branches, this one is keyed on names only, so it never
				// calls getTerm.
				if (tPredArity == 0) { // 1 - 0
					String included = tSet.getName();
					String including = "NOT " + cSet.getName();
					BooleanImplication b = new BooleanImplication(included, including);
					if (tZero.contains(b))
						return true;
				}
	
				else if (tPredArity == 1) { // 1 - 1
	
					// Every lookup in this arity is keyed on the test set, so only the direction
					// "test is included in NOT candidate" is found. The reverse axiom is not
					// searched. Both atoms must share their single term, or no disjointness
					// follows.
					if (cSet instanceof AtomicConcept) // candidate predicate is an atomic concept
					{
						/**
						 * At this point, we have to test whether
						 * 
						 *	<pre>
						 * test || candidate -> false, and similarly
						 * candidate || test -> false
						 *	</pre>
						 *	
						 * This is done by checking whether the TBox contains one of the following
						 * axioms
						 *
						 *	<ul>
						 * 	<li> an atomic concept disjoint with the atomic
						 * concept candidate;
						 * 	<li> an existential role disjoint with the atomic
						 * concept candidate;
						 * 	<li> the domain of a concept attribute disjoint with the atomic concept
						 * candidate.
						 * </ul>
						 */
						if (tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							// The negated side is always built from the candidate set, and the
							// inclusions are fetched by the test set.
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, df.getNegatedBasicConcept((AtomicConcept) cSet)); // is test a NI of candidate?
							if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
								return true;
						}
						if (tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ExistentialRole exRole = (ExistentialRole) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((AtomicConcept) cSet)); // is test a NI of candidate?
							if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
								return true;
						}
						if (tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((AtomicConcept) cSet)); // is test a NI of candidate?
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}
	
					if (cSet instanceof ExistentialRole) // candidate predicate is an existential role
					{
						if (tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, df.getNegatedBasicConcept((ExistentialRole) cSet));
							if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
								return true;
						}
						if (tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ExistentialRole exRole = (ExistentialRole) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((ExistentialRole) cSet));
							if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
								return true;
						}
						if (tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((ExistentialRole) cSet));
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}
	
					if (cSet instanceof ConceptAttributeDomain) // candidate predicate is a concept attribute domain
					{
						if (tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, df.getNegatedBasicConcept((ConceptAttributeDomain) cSet));
							if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
								return true;
						}
						if (tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ExistentialRole exRole = (ExistentialRole) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((ConceptAttributeDomain) cSet));
							if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
								return true;
						}
						if (tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((ConceptAttributeDomain) cSet));
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}
	
				}
				
				else if (tPredArity == 2) { // 1 - 2
	
					// A unary candidate against a binary test: the position of the shared term
					// decides which projection of the role is used.
					if (cSet instanceof ExistentialRole) // candidate predicate is an existential role
					{
						if (tSet instanceof AtomicRole)
						{
							/**
							 * Here, we have to test whether either
							 * ER(x,-) disj C(x), or
							 * ER(x,-) disj C(y), where C is an atomic or domain concept and ER is the
							 * existential role of an atomic roles.
							 */
							if (candidate.getTerm(0).equals(test.getTerm(0)))
							{
								// Shared term in the first position, so the non-inverted
								// existential role is used. For example, test R(x,y) and candidate
								// A(x) are checked against exists R included in NOT A.
								ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((ExistentialRole) cSet)); // is test a NI of candidate?
								if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
							if (candidate.getTerm(0).equals(test.getTerm(1)))
							{
								// Shared term in the second position, so the inverse is used. For
								// example, test R(y,x) and candidate A(x) are checked against
								// exists R inverse included in NOT A. When the test is R(x,x),
								// both lookups run.
								ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((ExistentialRole) cSet)); // is test a NI of candidate?
								if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
						}
						if (tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							// A concept attribute only has a domain projection here, so only a
							// match on the first term is tested.
							ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((ExistentialRole) cSet)); // is test a NI of candidate?
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}
	
					if (cSet instanceof AtomicConcept) // candidate predicate is an atomic concept
					{
						/**
						 * Here, we have to test whether either
						 * R(x,-) disj C(x), or
						 * ER(x,-) disj C(y), where C is an atomic or domain concept and ER is the
						 * existential role of an atomic roles.
						 */
						if (tSet instanceof AtomicRole)
						{
							if (candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((AtomicConcept) cSet)); // is test a NI of candidate?
								if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
							if (candidate.getTerm(0).equals(test.getTerm(1)))
							{
								ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((AtomicConcept) cSet)); // is test a NI of candidate?
								if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
						}
						if (tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((AtomicConcept) cSet)); // is test a NI of candidate?
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}
	
					if (cSet instanceof ConceptAttributeDomain) // candidate predicate is a concept attribute domain
					{
						/**
						 * Here, we have to test whether either
						 * R(x,-) disj dom(A), or
						 * R(-,x) disj dom(A), or
						 * A(x,-) disj dom(A),
						 * for an atomic role R and a concept attribute A.
						 */
						if (tSet instanceof AtomicRole)
						{
							if (candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ExistentialRole exRole = df.getExistentialRole(((AtomicRole) tSet), false);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((ConceptAttributeDomain) cSet)); // is test a NI of candidate?
								if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
							if (candidate.getTerm(0).equals(test.getTerm(1)))
							{
								ExistentialRole exRole = df.getExistentialRole(((AtomicRole) tSet), true);
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, df.getNegatedBasicConcept((ConceptAttributeDomain) cSet)); // is test a NI of candidate?
								if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
									return true;
							}
						}
						if (tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
						{
							ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
							ITBoxAssertion ass = df.getInclusionAssertion(cad, df.getNegatedBasicConcept((ConceptAttributeDomain) cSet)); // is test a NI of candidate?
							if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
								return true;
						}
					}
	
				}
				break;
			
			// A binary candidate is compared only with a binary test of the same kind: atomic role
			// with atomic role, or concept attribute with concept attribute.
			case 2: // arity 2

				if (tPredArity == 2) // 2 - 2
				{
					if (tSet instanceof AtomicRole && cSet instanceof AtomicRole) {
	
						/**
						 * For two atomic roles, test disjointness with the terms
						 * in the same or in swapped order, and functionality of
						 * the role or of its inverse when the atoms share one
						 * term and differ on two constants.
						 */
						if (candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1))) {
							// Same terms in the same order: the test role must be included in the
							// negation of the candidate role.
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, 
									df.getNegatedBasicRole((AtomicRole) cSet));
							if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass)) {
								return true;
							}
						}
						if (candidate.getTerm(0).equals(test.getTerm(1)) && candidate.getTerm(1).equals(test.getTerm(0))) {
							// Terms swapped, so the candidate role is taken as its inverse. For
							// example, candidate P(x,y) and test R(y,x) are checked against R
							// included in NOT P inverse.
							AtomicRole cRole = df.getAtomicRole(((AtomicRole) cSet).getName(), true);
							ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, 
									df.getNegatedBasicRole(cRole));
							if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass)) {
								return true;
							}
						}
						// Both differing terms must be constants, because two variables might
						// still be bound to the same value. Predicate names must also match. For
						// example, R(a,b) and R(a,c) cannot both hold if R is functional.
						if (candidate.getTerm(0).equals(test.getTerm(0)) && !candidate.getTerm(1).equals(test.getTerm(1))
								&& candidate.getTerm(1) instanceof Constant && test.getTerm(1) instanceof Constant
								&& candidate.getPredicate().getName().equals(test.getPredicate().getName())) {
							/*
							 * Same subject, different constant objects: check
							 * the functionality of the role.
							 */
							ITBoxAssertion funct = df.getFunctionalityAssertion((AtomicRole) tSet);
							if (tbox.getFunct().contains(funct)) {
								logger.debug("FunctionalityAssertion!");
								return true;
							}
						}
						// Mirror case on the subject side. For example, R(b,a) and R(c,a) cannot
						// both hold if the inverse of R is functional.
						if (candidate.getTerm(1).equals(test.getTerm(1)) && !candidate.getTerm(0).equals(test.getTerm(0))
								&& candidate.getTerm(0) instanceof Constant && test.getTerm(0) instanceof Constant
								&& candidate.getPredicate().getName().equals(test.getPredicate().getName())) {
							/*
							 * Same object, different constant subjects: check
							 * the functionality of the inverse role.
							 */
							ITBoxAssertion funct = df.getFunctionalityAssertion(df.getAtomicRole(tSet.getName(), true));
							// The inverse role is rebuilt from the test set's name with the
							// inverse flag set to true.
							if (tbox.getFunct().contains(funct)) {
								logger.debug("FunctionalityAssertion!");
								return true;
							}
						}
					}
	
					// Concept attributes get the same-order disjointness check and the
					// functionality check on the first term. No swapped-order or inverse check is
					// made for them.
					if (tSet instanceof ConceptAttribute && cSet instanceof ConceptAttribute) {
						if (candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1))) {
							ITBoxAssertion ass = df.getInclusionAssertion((ConceptAttribute) tSet, 
									df.getNegatedConceptAttribute((ConceptAttribute) cSet));
							if (tbox.getInclusionsCollectionByIncluded((ConceptAttribute) tSet).contains(ass)) {
								return true;
							}
						}
						// As with roles, the two values must be distinct constants under the same
						// attribute name.
						if (candidate.getTerm(0).equals(test.getTerm(0)) && !candidate.getTerm(1).equals(test.getTerm(1))
								&& candidate.getTerm(1) instanceof Constant && test.getTerm(1) instanceof Constant
								&& candidate.getPredicate().getName().equals(test.getPredicate().getName())) {
							ITBoxAssertion funct = df.getFunctionalityAssertion((ConceptAttribute) tSet);
							if (tbox.getFunct().contains(funct)) {
								logger.debug("FunctionalityAssertion!");
								return true;
							}
						}
					}
				}
				break;
		}
		return false;
	}

}
