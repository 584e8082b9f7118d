package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/*
 * Helper routines that test whether atoms of a rule body share non-head
 * variables, group atoms into connected components, collect and order shared
 * terms, and split a rule into a datalog program.
 */
public class Presto {

	/**
	 * This routine checks if two elements of the body of a rule have common
	 * variables which are not head variables of the rule.
	 */
	private static boolean checkDatalogAtomsWithTermsInCommon(Set<IDatalogAtom> set1,
			Set<IDatalogAtom> set2, IDatalogRule dr)
			throws QuontoDatalogException, QuontoPrestoException {

		// Two atoms are linked only through a term that is equal in both, absent from the head and
		// not a Constant. A shared head term or constant never links them.
		List<ITerm> head = dr.getHead().getTerms();
		Iterator<IDatalogAtom> it1 = set1.iterator();
		while (it1.hasNext()) {
			IDatalogAtom a1 = it1.next();

			Iterator<IDatalogAtom> it2 = set2.iterator();
			while (it2.hasNext()) {
				IDatalogAtom a2 = it2.next();
				// When both predicates are of the two kinds handled here, only arity 1 and 2 are
				// compared, and other arities never link.
				if (a1.getPredicate() instanceof OntologyAnnotatedPredicate
						&& a2.getPredicate() instanceof OntologyAnnotatedPredicate) {

					// For OntologyAnnotatedPredicate the arity comes from getTermsNumber. For
					// OperatorPredicate it comes from the atom's term list.
					if (((OntologyAnnotatedPredicate) a1.getPredicate())
							.getTermsNumber() == 1
							&& ((OntologyAnnotatedPredicate) a2.getPredicate())
									.getTermsNumber() == 1) {
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a2.getTerm(0);
						if (term1.equals(term2)
								&& !(head.contains(term1))
								&& !(term1 instanceof Constant)
								&& !(term2 instanceof Constant))
							return true;
					}
					if (((OntologyAnnotatedPredicate) a1.getPredicate())
							.getTermsNumber() == 1
							&& ((OntologyAnnotatedPredicate) a2.getPredicate())
									.getTermsNumber() == 2) {
						ITerm term = a1.getTerm(0);
						ITerm term1 = a2.getTerm(0);
						ITerm term2 = a2.getTerm(1);
						// && binds tighter than ||, so each disjunct is a complete equality, head
						// and constant check for one position.
						if (term.equals(term1) && !(head.contains(term))
								&& !(term instanceof Constant) || term
								.equals(term2)
								&& !(head.contains(term))
								&& !(term instanceof Constant))
							return true;
					}
					if (((OntologyAnnotatedPredicate) a2.getPredicate())
							.getTermsNumber() == 1
							&& ((OntologyAnnotatedPredicate) a1.getPredicate())
									.getTermsNumber() == 2) {
						ITerm term = a2.getTerm(0);
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a1.getTerm(1);
						if (term.equals(term1) && !(head.contains(term))
								&& !(term instanceof Constant) || term
								.equals(term2)
								&& !(head.contains(term))
								&& !(term instanceof Constant))
							return true;
					}
					if (((OntologyAnnotatedPredicate) a1.getPredicate())
							.getTermsNumber() == 2
							&& ((OntologyAnnotatedPredicate) a2.getPredicate())
									.getTermsNumber() == 2) {
						ITerm term11 = a1.getTerm(0);
						ITerm term12 = a1.getTerm(1);
						ITerm term21 = a2.getTerm(0);
						ITerm term22 = a2.getTerm(1);
						if (term11.equals(term21)
								&& !(head.contains(term11))
								&& !(term11 instanceof Constant)
								|| term11.equals(term22)
								&& !(head.contains(term11))
								&& !(term11 instanceof Constant)
								|| term12.equals(term21)
								&& !(head.contains(term12))
								&& !(term12 instanceof Constant)
								|| term12.equals(term22)
								&& !(head.contains(term12))
								&& !(term12 instanceof Constant))
							return true;
					}
				} else if (a1.getPredicate() instanceof OperatorPredicate
						&& a2.getPredicate() instanceof OntologyAnnotatedPredicate) {

					if (a1.getTerms().size() == 1
							&& ((OntologyAnnotatedPredicate) a2
									.getPredicate()).getTermsNumber() == 1) {
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a2.getTerm(0);
						if (term1.equals(term2)
								&& !(head.contains(term1))
								&& !(term1 instanceof Constant)
								&& !(term2 instanceof Constant))
							return true;
					}
					if (a1.getTerms().size() == 1
							&& ((OntologyAnnotatedPredicate) a2
									.getPredicate()).getTermsNumber() == 2) {
						ITerm term = a1.getTerm(0);
						ITerm term1 = a2.getTerm(0);
						ITerm term2 = a2.getTerm(1);
						if (term.equals(term1) && !(head.contains(term))
								&& !(term instanceof Constant) || term
								.equals(term2)
								&& !(head.contains(term))
								&& !(term instanceof Constant))
							return true;
					}
					if (((OntologyAnnotatedPredicate) a2.getPredicate())
							.getTermsNumber() == 1
							&& a1.getTerms().size() == 2) {
						ITerm term = a2.getTerm(0);
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a1.getTerm(1);
						if (term.equals(term1) && !(head.contains(term))
								&& !(term instanceof Constant) || term
								.equals(term2)
								&& !(head.contains(term))
								&& !(term instanceof Constant))
							return true;
					}
					if (a1.getTerms().size() == 2
							&& ((OntologyAnnotatedPredicate) a2
									.getPredicate()).getTermsNumber() == 2) {
						ITerm term11 = a1.getTerm(0);
						ITerm term12 = a1.getTerm(1);
						ITerm term21 = a2.getTerm(0);
						ITerm term22 = a2.getTerm(1);
						if (term11.equals(term21)
								&& !(head.contains(term11))
								&& !(term11 instanceof Constant)
								|| term11.equals(term22)
								&& !(head.contains(term11))
								&& !(term11 instanceof Constant)
								|| term12.equals(term21)
								&& !(head.contains(term12))
								&& !(term12 instanceof Constant)
								|| term12.equals(term22)
								&& !(head.contains(term12))
								&& !(term12 instanceof Constant))
							return true;
					}
				} else if (a1.getPredicate() instanceof OntologyAnnotatedPredicate
						&& a2.getPredicate() instanceof OperatorPredicate) {

					if (((OntologyAnnotatedPredicate) a1.getPredicate())
							.getTermsNumber() == 1
							&& a2.getTerms().size() == 1) {
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a2.getTerm(0);
						if (term1.equals(term2)
								&& !(head.contains(term1))
								&& !(term1 instanceof Constant)
								&& !(term2 instanceof Constant))
							return true;
					} else if (((OntologyAnnotatedPredicate) a1.getPredicate())
							.getTermsNumber() == 1
							&& a2.getTerms().size() == 2) {
						ITerm term = a1.getTerm(0);
						ITerm term1 = a2.getTerm(0);
						ITerm term2 = a2.getTerm(1);
						if (term.equals(term1) && !(head.contains(term))
								&& !(term instanceof Constant) || term
								.equals(term2)
								&& !(head.contains(term))
								&& !(term instanceof Constant))
							return true;
					}
					if (a2.getTerms().size() == 1
							&& ((OntologyAnnotatedPredicate) a1
									.getPredicate()).getTermsNumber() == 2) {
						ITerm term = a2.getTerm(0);
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a1.getTerm(1);
						if (term.equals(term1) && !(head.contains(term))
								&& !(term instanceof Constant) || term
								.equals(term2)
								&& !(head.contains(term))
								&& !(term instanceof Constant))
							return true;
					}
					if (((OntologyAnnotatedPredicate) a1.getPredicate())
							.getTermsNumber() == 2
							&& a2.getTerms().size() == 2) {
						ITerm term11 = a1.getTerm(0);
						ITerm term12 = a1.getTerm(1);
						ITerm term21 = a2.getTerm(0);
						ITerm term22 = a2.getTerm(1);
						if (term11.equals(term21)
								&& !(head.contains(term11))
								&& !(term11 instanceof Constant)
								|| term11.equals(term22)
								&& !(head.contains(term11))
								&& !(term11 instanceof Constant)
								|| term12.equals(term21)
								&& !(head.contains(term12))
								&& !(term12 instanceof Constant)
								|| term12.equals(term22)
								&& !(head.contains(term12))
								&& !(term12 instanceof Constant))
							return true;
					}
				} else if (a1.getPredicate() instanceof OperatorPredicate
						&& a2.getPredicate() instanceof OperatorPredicate) {

					if (a1.getTerms().size() == 1
							&& a2.getTerms().size() == 1) {
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a2.getTerm(0);
						if (term1.equals(term2)
								&& !(head.contains(term1))
								&& !(term1 instanceof Constant)
								&& !(term2 instanceof Constant))
							return true;
					}
					if (a1.getTerms().size() == 1
							&& a2.getTerms().size() == 2) {
						ITerm term = a1.getTerm(0);
						ITerm term1 = a2.getTerm(0);
						ITerm term2 = a2.getTerm(1);
						if (term.equals(term1) && !(head.contains(term))
								&& !(term instanceof Constant) || term
								.equals(term2)
								&& !(head.contains(term))
								&& !(term instanceof Constant))
							return true;
					}
					if (a2.getTerms().size() == 1
							&& a1.getTerms().size() == 2) {
						ITerm term = a2.getTerm(0);
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a1.getTerm(1);
						if (term.equals(term1) && !(head.contains(term))
								&& !(term instanceof Constant) || term
								.equals(term2)
								&& !(head.contains(term))
								&& !(term instanceof Constant))
							return true;
					}
					if (a1.getTerms().size() == 2
							&& a2.getTerms().size() == 2) {
						ITerm term11 = a1.getTerm(0);
						ITerm term12 = a1.getTerm(1);
						ITerm term21 = a2.getTerm(0);
						ITerm term22 = a2.getTerm(1);
						if (term11.equals(term21)
								&& !(head.contains(term11))
								&& !(term11 instanceof Constant)
								|| term11.equals(term22)
								&& !(head.contains(term11))
								&& !(term11 instanceof Constant)
								|| term12.equals(term21)
								&& !(head.contains(term12))
								&& !(term12 instanceof Constant)
								|| term12.equals(term22)
								&& !(head.contains(term12))
								&& !(term12 instanceof Constant))
							return true;
					}
				} else if (a1.isEnnary() || a2.isEnnary()) {

					// This branch is reached only when a predicate falls outside the two kinds
					// above and one atom is ennary. Every term of a1 is then compared with every
					// term of a2.
					Iterator<ITerm> firstIt = a1.getTerms().iterator();
					while (firstIt.hasNext()) {
						ITerm currentTFirst = firstIt.next();
						if (!(head.contains(currentTFirst))
								&& !(currentTFirst instanceof Constant)) {
							Iterator<ITerm> secondIt = a2.getTerms().iterator();
							while (secondIt.hasNext()) {
								ITerm currentTSecond = secondIt.next();
								if (!(head.contains(currentTSecond))
										&& !(currentTSecond instanceof Constant)
										&& currentTFirst
												.equals(currentTSecond)) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Groups the input sets into components whose atoms are linked through shared terms that are
	 * neither head terms nor constants. The first set seeds each pass, and any set equal to it is
	 * skipped while scanning.
	 */
	public static Set<Set<IDatalogAtom>> computeConnectedComponents(
			Set<Set<IDatalogAtom>> setAtom, IDatalogRule dr)
			throws QuontoDatalogException, QuontoPrestoException {

		Set<Set<IDatalogAtom>> ssAtom = new LinkedHashSet<Set<IDatalogAtom>>();
		Iterator<Set<IDatalogAtom>> it1 = setAtom.iterator();
		Set<IDatalogAtom> set = new LinkedHashSet<IDatalogAtom>();
		boolean disjoint = true;
		// With empty input the seed stays a fresh empty set, so the result is a set holding one
		// empty set.
		if (it1.hasNext())
			set = it1.next();
		ssAtom.add(set);
		boolean finish = false;
		while (true) {
			boolean enteredInIf = false;
			it1 = setAtom.iterator();
			while (it1.hasNext()) {
				disjoint = true;
				Set<IDatalogAtom> s1 = it1.next();
				if (s1.equals(set))
					continue;
				Iterator<Set<IDatalogAtom>> itss = ssAtom.iterator();
				while (itss.hasNext()) {
					Set<IDatalogAtom> s2 = itss.next();

					if (checkDatalogAtomsWithTermsInCommon(s1, s2, dr)) {
						enteredInIf = true;
						// s3 is the same object as s1, so the merge grows the caller's set s1 in
						// place rather than a copy of it.
						Set<IDatalogAtom> s3 = s1;
						s3.addAll(s2);
						ssAtom.add(s3);
						ssAtom.remove(s2);
						itss = ssAtom.iterator();
						disjoint = false;
						// The break is required because ssAtom has just been changed, and
						// advancing itss any further would throw ConcurrentModificationException.
						break;
					}
				}
				if (disjoint) {
					ssAtom.add(s1);
					itss = ssAtom.iterator();
				}
			}
			// A merge in this pass may link groups that were already checked, so the grouped
			// result becomes the next input until a whole pass merges nothing.
			if (enteredInIf) {
				finish = false;
				setAtom = ssAtom;
				ssAtom = new LinkedHashSet<Set<IDatalogAtom>>();
				Iterator<Set<IDatalogAtom>> itNew = setAtom.iterator();
				if (itNew.hasNext())
					set = itNew.next();
				ssAtom.add(set);
			} else
				finish = true;
			if (finish)
				break;
		}

		return ssAtom;
	}

	/**
	 * Despite the name, this returns the head terms that occur in the component. It skips
	 * constants and duplicates and keeps the order of first occurrence.
	 */
	private static List<ITerm> termsInCommon(Collection<ITerm> head,
			Set<IDatalogAtom> setDatalogAtom) throws QuontoDatalogException,
			QuontoPrestoException {

		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<IDatalogAtom> itDatalogAtom = setDatalogAtom.iterator();
		while (itDatalogAtom.hasNext()) {
			IDatalogAtom va = itDatalogAtom.next();
			// Unary and binary atoms are read position by position. Atoms of other arity under
			// these two predicate kinds add nothing.
			if (va.getPredicate() instanceof OntologyAnnotatedPredicate) {

				if (((OntologyAnnotatedPredicate) va.getPredicate())
						.getTermsNumber() == 1) {
					ITerm term = va.getTerm(0);
					if (head.contains(term) && !(listTerm.contains(term))
							&& !(term instanceof Constant))
						listTerm.add(term);
				}
				if (((OntologyAnnotatedPredicate) va.getPredicate())
						.getTermsNumber() == 2) {
					ITerm term1 = va.getTerm(0);
					ITerm term2 = va.getTerm(1);
					if (head.contains(term1) && !(listTerm.contains(term1))
							&& !(term1 instanceof Constant))
						listTerm.add(term1);
					if (head.contains(term2) && !(listTerm.contains(term2))
							&& !(term2 instanceof Constant))
						listTerm.add(term2);
				}
			} else if (va.getPredicate() instanceof OperatorPredicate) {

				if (va.getTerms().size() == 1) {
					ITerm term = va.getTerm(0);
					if (head.contains(term) && !(listTerm.contains(term))
							&& !(term instanceof Constant))
						listTerm.add(term);
				}
				if (va.getTerms().size() == 2) {
					ITerm term1 = va.getTerm(0);
					ITerm term2 = va.getTerm(1);
					if (head.contains(term1) && !(listTerm.contains(term1))
							&& !(term1 instanceof Constant))
						listTerm.add(term1);
					if (head.contains(term2) && !(listTerm.contains(term2))
							&& !(term2 instanceof Constant))
						listTerm.add(term2);
				}
			} else if (va.isEnnary()) {
				Iterator<ITerm> listIt = va.getTerms().iterator();
				while (listIt.hasNext()) {
					ITerm currentT = listIt.next();
					if (head.contains(currentT) && !(listTerm.contains(currentT))
							&& !(currentT instanceof Constant))
						listTerm.add(currentT);
				}
			}
		}
		return listTerm;
	}

	private static void orderTerms(List<ITerm> lt) {

		List<Variable> lv = new LinkedList<Variable>();
		List<Constant> lc = new LinkedList<Constant>();

		Iterator<ITerm> it1 = lt.iterator();
		while (it1.hasNext()) {
			ITerm t = it1.next();
			if (t instanceof Variable) {
				Variable v = (Variable) t;
				lv.add(v);
			} else {
				// Every term that is not a Variable must be a Constant, or this cast throws
				// ClassCastException.
				Constant c = (Constant) t;
				lc.add(c);
			}
		}

		// Removing and re-adding both groups moves variables ahead of constants and keeps each
		// group's relative order, so [x, 5, y] becomes [x, y, 5].
		lt.removeAll(lv);
		lt.removeAll(lc);

		lt.addAll(lv);
		lt.addAll(lc);

		int size = lt.size();
		// This is a single left-to-right pass of adjacent swaps between variables, not a full
		// sort: names [c, b, a] end as [b, a, c].
		for (int i = 0; i < size; i++) {
			ITerm t1 = lt.get(i);
			if (i + 1 < size) {
				String s1 = t1.getName();
				ITerm t2 = lt.get(i + 1);
				if (t1 instanceof Variable && t2 instanceof Variable) {
					String s2 = t2.getName();
					if (s1.compareTo(s2) > 0) {
						ITerm t3 = t1;
						// The index-based remove and add pairs swap the elements at positions i
						// and i+1.
						lt.remove(i);
						lt.add(i, t2);
						lt.remove(i + 1);
						lt.add(i + 1, t3);
					}
				}
			}
		}
	}

	/**
	 * Splits rule dr into a program. Each multi-atom component of ssva gets one auxiliary rule,
	 * whose head holds that component's head variables. A main rule's body lists those auxiliary
	 * atoms, the singleton atoms and the qualifying operator atoms.
	 */
	public static IDatalogProgram split(IDomainFactory df, String name,
			Set<Set<IDatalogAtom>> ssva, IDatalogRule dr, int cont)
			throws QuontoDatalogException, QuontoPrestoException {

		List<IDatalogRule> ldr = new LinkedList<IDatalogRule>();
		List<IDatalogRule> drDP = new LinkedList<IDatalogRule>();

		Iterator<Set<IDatalogAtom>> it1 = ssva.iterator();

		List<ITerm> head = dr.getHead().getTerms();
		List<IDatalogAtom> mainBody = new LinkedList<IDatalogAtom>();
		while (it1.hasNext()) {
			List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
			Set<IDatalogAtom> sva = it1.next();
			List<ITerm> terms = termsInCommon(head, sva);

			orderTerms(terms);

			// A single-atom component needs no auxiliary rule, and its atom goes straight into the
			// main body.
			if (sva.size() == 1) {
				Iterator<IDatalogAtom> DAtom = sva.iterator();
				mainBody.add(DAtom.next());
				continue;
			}

			// Auxiliary predicates are named name plus the counter, so name q with cont 3 gives
			// q3, q4 and so on for successive multi-atom components. cont is a local copy, so the
			// caller's counter does not advance.
			IDatalogAtom ra = new DatalogAtom(new SimplePredicate(name + cont),
					terms);

			Iterator<IDatalogAtom> itDatalogAtom = sva.iterator();
			while (itDatalogAtom.hasNext()) {
				IDatalogAtom va = itDatalogAtom.next();
				body.add(va);
			}

			IDatalogRule dr1 = new DatalogRule(ra, body, dr
					.getContractionState());
			ldr.add(dr1);
			mainBody.add(ra);
			cont++;
		}

		// An operator atom is kept in the main body only if every variable it uses appears in the
		// head. Constants do not count against it.
		if (dr.containsOperatorPredicate()) {
			List<ITerm> termHead = dr.getHead().getTerms();
			List<IDatalogAtom> list = dr.getOperatorPredicates();
			Iterator<IDatalogAtom> itl = list.iterator();
			while (itl.hasNext()) {
				IDatalogAtom p = itl.next();
				Iterator<ITerm> termOP = p.getTerms().iterator();
				boolean trovato = true;
				while (termOP.hasNext()) {
					ITerm term = termOP.next();
					if (term instanceof Variable) {
						if (!termHead.contains(term))
							trovato = false;
					}
				}
				if (trovato)
					mainBody.add(p);
			}
		}

		// The main rule reuses the original head and contraction state. It comes first in the
		// program, followed by the auxiliary rules in component order.
		IDatalogRule dr2 = new DatalogRule(dr.getHead(), mainBody, dr
				.getContractionState());
		drDP.add(dr2);

		Iterator<IDatalogRule> itDR = ldr.iterator();
		while (itDR.hasNext()) {
			drDP.add(itDR.next());
		}

		IDatalogProgram dp = new DatalogProgram();
		Iterator<IDatalogRule> drDPit = drDP.iterator();
		while (drDPit.hasNext()) {
			dp.addRule(drDPit.next());
		}

		return dp;
	}

}
