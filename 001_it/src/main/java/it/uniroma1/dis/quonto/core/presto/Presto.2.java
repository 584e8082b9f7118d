package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.BooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that simplify Datalog rule bodies against a TBox and a zero-argument TBox. They
 * drop atoms whose content is already implied by another atom or by a reflexive role.
 */
public class Presto {

	// Domain factory - used for generate new objects of the TBox
	private static final IDomainFactory df = new DomainFactory();

	/**
	 * Controls if an Atom is Redundant with Respect to Another.
	 * 
	 * @param candidate
	 * @param test
	 * @param tbox
	 * @param tZero
	 * @return
	 * @throws InclusionAssertionException
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	private static boolean isRedundant(IDatalogAtom candidate, IDatalogAtom test, ITBox tbox, ZeroArgumentTBox tZero) throws InclusionAssertionException, QuontoDatalogException, QuontoPrestoException {
		// Atoms whose predicates are not ontology-annotated are never reported redundant and fall
		// through to the final false.
		if (candidate.getPredicate() instanceof OntologyAnnotatedPredicate && test.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate candidatePredicate = (OntologyAnnotatedPredicate) candidate.getPredicate();
			OntologyAnnotatedPredicate testPredicate = (OntologyAnnotatedPredicate) test.getPredicate();
			int cPredArity = candidatePredicate.getTermsNumber();
			ISet cSet = candidatePredicate.getOntologyPredicate();
			ISet tSet = testPredicate.getOntologyPredicate();
			int tPredArity = testPredicate.getTermsNumber();
			// A candidate arity above 2 matches no case and ends at the final false.
			switch (cPredArity) {
				// A zero-term candidate has no terms to align, so only names are compared. The
				// check is whether tZero holds the implication test name to candidate name,
				// whatever the test's arity.
				case 0 :
					if (tPredArity == 0) {
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included, including);
						if (tZero.contains(b))
							return true;
						else
							return false;
					} else if (tPredArity == 1) {
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included, including);
						if (tZero.contains(b))
							return true;
						else
							return false;
					} else if (tPredArity == 2) {
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included, including);
						if (tZero.contains(b))
							return true;
						else
							return false;
					} else
						return false;
				case 1 :
					// A zero-term test against a unary candidate is also decided only by name,
					// through tZero.
					if (tPredArity == 0) {
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included, including);
						if (tZero.contains(b))
							return true;
						else
							return false;
					} else if (tPredArity == 1) {
						// The test atom is the included side and the candidate the including side.
						// Both unary atoms must share their single term, e.g. A(x) is redundant
						// next to B(x) when B ⊑ A is in the TBox.
						if (cSet instanceof AtomicConcept) {
							if (tSet instanceof AtomicConcept)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (AtomicConcept) cSet);
									if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
										return true;
								}
							if (tSet instanceof ExistentialRole)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ExistentialRole exRole = (ExistentialRole) tSet;
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
							if (tSet instanceof ConceptAttributeDomain)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
									ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept) cSet);
									if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
										return true;
								}
							return false;
						}
						if (cSet instanceof ExistentialRole) {
							if (tSet instanceof AtomicConcept)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (ExistentialRole) cSet);
									if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
										return true;
								}
							if (tSet instanceof ExistentialRole)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ExistentialRole exRole = (ExistentialRole) tSet;
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
							if (tSet instanceof ConceptAttributeDomain)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
									ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole) cSet);
									if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
										return true;
								}
							return false;
						}
						if (cSet instanceof ConceptAttributeDomain) {
							if (tSet instanceof AtomicConcept)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (ConceptAttributeDomain) cSet);
									if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
										return true;
								}
							if (tSet instanceof ExistentialRole)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ExistentialRole exRole = (ExistentialRole) tSet;
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
							if (tSet instanceof ConceptAttributeDomain)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
									ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain) cSet);
									if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
										return true;
								}
							return false;
						}
					} else if (tPredArity == 2) {
						// A unary candidate against a binary test: the candidate's term is matched
						// against one end of the test role.
						if (cSet instanceof ExistentialRole) {
							if (tSet instanceof AtomicRole) {
								// Candidate term equal to the role's first term: the role is
								// turned into an existential role with the flag set to false.
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
								// Candidate term equal to the role's second term: the flag is set
								// to true. Both ends are tried, so P(x,x) can succeed on either.
								if (candidate.getTerm(0).equals(test.getTerm(1))) {
									ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
							}
							// For an attribute only the first position is matched, through the
							// attribute's domain.
							if (tSet instanceof ConceptAttribute)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
									ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole) cSet);
									if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
										return true;
								}
							return false;
						}
						if (cSet instanceof AtomicConcept) {
							if (tSet instanceof AtomicRole) {
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
								if (candidate.getTerm(0).equals(test.getTerm(1))) {
									ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
							}
							if (tSet instanceof ConceptAttribute)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
									ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept) cSet);
									if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
										return true;
								}
							return false;
						}
						if (cSet instanceof ConceptAttributeDomain) {
							if (tSet instanceof AtomicRole) {
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
								if (candidate.getTerm(0).equals(test.getTerm(1))) {
									ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
							}
							if (tSet instanceof ConceptAttribute)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
									ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain) cSet);
									if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
										return true;
								}
							return false;
						}
					}
					// Reached by any unary-candidate pairing not handled above, e.g. a test of
					// arity above 2 or an unlisted predicate kind.
					return false;
				case 2 :
					if (tPredArity == 2) {
						if (tSet instanceof AtomicRole && cSet instanceof AtomicRole) {
							// Same term order on both roles: a direct test ⊑ candidate inclusion
							// is required.
							if (candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1))) {
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, (AtomicRole) cSet);
								if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass))
									return true;
							}
							// Swapped order, e.g. candidate P(y,x) against test R(x,y): the
							// inclusion is looked up with the candidate role rebuilt under the
							// same name with the flag set to true.
							if (candidate.getTerm(0).equals(test.getTerm(1)) && candidate.getTerm(1).equals(test.getTerm(0))) {
								AtomicRole cRole = df.getAtomicRole(((AtomicRole) cSet).getName(), true);
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, cRole);
								if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass))
									return true;
							}
						}
						// Attributes are compared only in the same term order. There is no
						// swapped-order check for them.
						if (tSet instanceof ConceptAttribute && cSet instanceof ConceptAttribute) {
							if (candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1))) {
								ITBoxAssertion ass = df.getInclusionAssertion((ConceptAttribute) tSet, (ConceptAttribute) cSet);
								if (tbox.getInclusionsCollectionByIncluded((ConceptAttribute) tSet).contains(ass))
									return true;
							}
						}
						return false;
					}
					return false;
			}
		} 
		return false;
	}

	/**
	 * Retrieves all Reflexive Roles found in the TBox.
	 * 
	 * @param tbox
	 * @return
	 */
	private static Set<AtomicRole> getAllReflexiveRole(ITBox tbox) {
		Set<AtomicRole> reflexive = new HashSet<AtomicRole>();
		// Every role named in a reflexivity assertion is collected. The set keeps one entry per
		// distinct role.
		Iterator<ReflexivityAssertion> it1 = tbox.getReflexivityAssertions().iterator();
		while (it1.hasNext()) {
			ReflexivityAssertion ass = it1.next();
			AtomicRole r = ass.getReflexiveRole();
			reflexive.add(r);
		}
		return reflexive;
	}

	/**
	 * Retrieves All Reflexive Roles names.
	 * 
	 * @param tbox
	 * @return
	 */
	public static Set<String> getAllReflexiveRoleName(ITBox tbox) {
		Set<AtomicRole> allReflexiveRole = getAllReflexiveRole(tbox);
		Set<String> nameReflexiveRole = new HashSet<String>();
		Iterator<AtomicRole> itr = allReflexiveRole.iterator();
		while (itr.hasNext()) {
			AtomicRole r = (AtomicRole) itr.next();
			nameReflexiveRole.add(r.getName());
		}
		return nameReflexiveRole;
	}

	/**
	 * Checks if a Certain Predicate Includes Roles that are considered Reflexive.
	 * 
	 * @param oap
	 * @param reflexiveSet
	 * @param tbox
	 * @return
	 * @throws InclusionAssertionException
	 */
	private static boolean includeReflexiveRole(OntologyAnnotatedPredicate oap, Set<AtomicRole> reflexiveSet, ITBox tbox) throws InclusionAssertionException {
		// Names are used below because inclusion sides are compared by name, not by role object.
		Set<String> nameReflexiveRole = new HashSet<String>();
		Iterator<AtomicRole> itr = reflexiveSet.iterator();
		while (itr.hasNext()) {
			AtomicRole r = (AtomicRole) itr.next();
			nameReflexiveRole.add(r.getName());
		}
		Collection<IInclusionAssertion> coll = null;
		ISet cSet = oap.getOntologyPredicate();
		if (cSet instanceof AtomicRole) {
			// A role that is itself reflexive is enough. No inclusion lookup is needed.
			if (reflexiveSet.contains(oap.getOntologyPredicate()))
				return true;
			// Inclusions are taken where this predicate is the including side, so the loop asks
			// whether a reflexive role is included in it.
			coll = tbox.getInclusionsCollectionByIncluding((AtomicRole) cSet);
		} else if (cSet instanceof ExistentialRole)
			coll = tbox.getInclusionsCollectionByIncluding((ExistentialRole) cSet);
		else if (cSet instanceof AtomicConcept)
			coll = tbox.getInclusionsCollectionByIncluding((AtomicConcept) cSet);
		// other predicate kinds have no inclusions to inspect here
		if (coll == null)
			return false;
		Iterator<IInclusionAssertion> iterin = coll.iterator();
		while (iterin.hasNext()) {
			IInclusionAssertion pi = iterin.next();
			// Only one level of the returned inclusions is inspected, and only the name is
			// matched.
			if (nameReflexiveRole.contains(pi.getIncluded().getName()))
				return true;
		}
		return false;
	}

	/**
	 * Checks if the Predicate p with zero terms argument includes Roles that are considered Reflexive.
	 * 
	 * @param oap
	 * @param reflexiveSet
	 * @param tbox
	 * @return
	 * @throws InclusionAssertionException
	 */
	private static boolean zeroArgumentIncludeReflexiveRole(OntologyAnnotatedPredicate oap, Set<AtomicRole> reflexiveSet, ZeroArgumentTBox tbox) throws InclusionAssertionException {
		Set<String> nameReflexiveRole = new HashSet<String>();
		Iterator<AtomicRole> itr = reflexiveSet.iterator();
		while (itr.hasNext()) {
			AtomicRole r = (AtomicRole) itr.next();
			nameReflexiveRole.add(r.getName());
		}
		List<IBooleanImplication> coll = tbox.getImplications();
		Iterator<IBooleanImplication> iterin = coll.iterator();
		while (iterin.hasNext()) {
			IBooleanImplication pi = iterin.next();
			// Every implication is scanned. The predicate must be on the including side and a
			// reflexive role name on the included side.
			if (pi.getIncluding().equals(oap.getOntologyPredicate().getName()) && nameReflexiveRole.contains(pi.getIncluded()))
				return true;
		}
		return false;
	}

	/**
	 * Deletes all Reflexive Atoms.
	 * @param rule
	 * @param tbox
	 * @param tZero
	 * @return
	 * @throws InclusionAssertionException
	 * @throws QuontoDatalogException
	 */
	private static IDatalogRule deleteReflexiveAtoms(IDatalogRule rule, ITBox tbox, ZeroArgumentTBox tZero) throws InclusionAssertionException, QuontoDatalogException {
		List<IDatalogAtom> atomsl = rule.getBody();
		// A body with zero or one atom is returned unchanged, so this step never empties a rule.
		if (atomsl.size() > 1) {
			// Iteration runs over this copy, so the removeAtomFromBody calls on the rule do not
			// affect the loop.
			List<IDatalogAtom> atoms = new LinkedList<IDatalogAtom>();
			Iterator<IDatalogAtom> it1 = atomsl.iterator();
			while (it1.hasNext()) {
				atoms.add(it1.next());
			}
			Set<AtomicRole> reflexive = getAllReflexiveRole(tbox);
			// Without reflexive roles no atom is removed, but the rule is still rebuilt below.
			if (reflexive.size() > 0) {
				Iterator<IDatalogAtom> itera = atoms.iterator();
				while (itera.hasNext()) {
					IDatalogAtom atm = itera.next();
					if (atm.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate oap = (OntologyAnnotatedPredicate) atm.getPredicate();
						ISet setp = oap.getOntologyPredicate();
						if (oap.getTermsNumber() == 2) {
							// Binary atoms are dropped only when isSymmetric holds and the role is
							// reflexive or includes a reflexive role.
							if (setp instanceof AtomicRole && atm.isSymmetric())
								if (includeReflexiveRole(oap, reflexive, tbox))
									rule.removeAtomFromBody(atm);
						} else if (oap.getTermsNumber() == 1) {
							if (includeReflexiveRole(oap, reflexive, tbox))
								rule.removeAtomFromBody(atm);
						} else if (oap.getTermsNumber() == 0) {
							if (zeroArgumentIncludeReflexiveRole(oap, reflexive, tZero))
								rule.removeAtomFromBody(atm);
						}
					}
				}
			}
			// The given rule has already been modified in place. The returned rule is a new
			// DatalogRule over its head, current body and contraction state.
			return new DatalogRule(rule.getHead(), rule.getBody(), rule.getContractionState());
		}
		// The same instance is returned for short bodies.
		return rule;
	}

	/**
	 * Gets all the Atoms that are to be eliminated based on a certain Inclusion Assertion.
	 * 
	 * @param rule
	 * @param list
	 * @param IA
	 * @return
	 * @throws QuontoDatalogException
	 */
	private static List<IDatalogAtom> getAtomsToEliminateBasingOnIA(IDatalogRule rule, List<IDatalogAtom> list, IInclusionAssertion IA) throws QuontoDatalogException {
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		String included = IA.getIncluded().getName();
		// The including side's name is split into a first and a second argument name. Atoms are
		// then grouped by matching those names.
		String FIncluding = ZeroArgumentTBox.SelectFirstArgument(IA.getIncluding().getName());
		String SIncluding = ZeroArgumentTBox.SelectSecondArgument(IA.getIncluding().getName());
		List<IDatalogAtom> listLeft = new LinkedList<IDatalogAtom>();
		List<IDatalogAtom> listRight1 = new LinkedList<IDatalogAtom>();
		List<IDatalogAtom> listRight2 = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> itl = list.iterator();
		while (itl.hasNext()) {
			IDatalogAtom currentAtom = itl.next();
			if (currentAtom.getPredicate() instanceof OntologyAnnotatedPredicate) {
				OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate) currentAtom.getPredicate();
				// An atom whose name equals more than one of the three names is placed in each
				// matching list.
				if (pred.getOntologyPredicate().getName().equals(included))
					listLeft.add(currentAtom);
				if (pred.getOntologyPredicate().getName().equals(FIncluding))
					listRight1.add(currentAtom);
				if (pred.getOntologyPredicate().getName().equals(SIncluding))
					listRight2.add(currentAtom);
			}
		}
		Iterator<IDatalogAtom> iterL = listLeft.iterator();
		while (iterL.hasNext()) {
			IDatalogAtom atomL = iterL.next();
			// Left atoms must have at least one term and right atoms at least two. getTerm(1) is
			// read on every R1.
			ITerm term = (ITerm) atomL.getTerms().get(0);
			// When the including side's string form contains "-", the join runs through R1's
			// second term. Example: left A(x), R1 P(y,x), R2 Q(y,z) joins on y.
			if (IA.getIncluding().toString().contains("-")) {
				Iterator<IDatalogAtom> iteR1 = listRight1.iterator();
				while (iteR1.hasNext()) {
					IDatalogAtom R1 = iteR1.next();
					ITerm first = R1.getTerm(0);
					ITerm second = R1.getTerm(1);
					// R1 must end at the left atom's term.
					if (!second.equals(term))
						continue;
					Iterator<IDatalogAtom> iteR2 = listRight2.iterator();
					while (iteR2.hasNext()) {
						IDatalogAtom R2 = iteR2.next();
						ITerm t = R2.getTerm(0);
						// R2 must start where R1 starts. That shared term is the join term t.
						if (!t.equals(first))
							continue;
						LinkedList<IDatalogAtom> controlled = new LinkedList<IDatalogAtom>();
						controlled.add(R1);
						controlled.add(R2);
						// R1 and R2 are kept only when t is a variable, is an existential join
						// variable of the rule, and occurs nowhere else in the rule besides these
						// two atoms.
						if (!rule.elsewhereVarOccurring(controlled, t) && t instanceof Variable && rule.getAllExistentialJoinVariables().contains((Variable) t)) {
							// Duplicates are skipped because the same pair can be reached from
							// several left atoms.
							if (!out.contains(R1))
								out.add(R1);
							if (!out.contains(R2))
								out.add(R2);
						}
					}
				}
				continue;
			}
			// Otherwise the chain runs forward. Example: left A(x), R1 P(x,y), R2 Q(y,z) joins on
			// y and yields P and Q.
			Iterator<IDatalogAtom> iteR1 = listRight1.iterator();
			while (iteR1.hasNext()) {
				IDatalogAtom R1 = iteR1.next();
				ITerm first = R1.getTerm(0);
				ITerm second = R1.getTerm(1);
				if (!first.equals(term))
					continue;
				Iterator<IDatalogAtom> iteR2 = listRight2.iterator();
				while (iteR2.hasNext()) {
					IDatalogAtom R2 = iteR2.next();
					ITerm t = R2.getTerm(0);
					if (!t.equals(second))
						continue;
					LinkedList<IDatalogAtom> controlled = new LinkedList<IDatalogAtom>();
					controlled.add(R1);
					controlled.add(R2);
					if (!rule.elsewhereVarOccurring(controlled, t) && t instanceof Variable && rule.getAllExistentialJoinVariables().contains((Variable) t)) {
						if (!out.contains(R1))
							out.add(R1);
						if (!out.contains(R2))
							out.add(R2);
					}
				}
			}
		}
		// The left atoms themselves are never returned, only the R1 and R2 pairs that pass the
		// join test. An empty list means nothing is eliminated.
		return out;
	}
}
