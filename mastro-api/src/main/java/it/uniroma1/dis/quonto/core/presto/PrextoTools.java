/*
 * Builds Datalog view definitions that rewrite ontology-annotated predicates into extensional
 * ones. The program-level definePrextoAtomViews walks the body atoms of a program and passes each
 * atom with an OntologyAnnotatedPredicate to the predicate-level overload. That overload chooses a
 * rule shape by the predicate's arity (2, 1 or 0) and calls the matching minimizePrextoAtomViews
 * to get the ontology elements whose extensions feed the view. It then emits one rule per element,
 * with a single extensional body atom, or two for qualified existentials. The minimize overloads
 * share one scheme: collect the elements included in the input, drop those placed strictly below
 * another element, collapse mutually included pairs to one survivor, and always add the input
 * itself.
 */
package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.IIncluding;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.IPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.IZeroArgumentTBox;
import it.uniroma1.dis.quonto.core.presto.domain.impl.BooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PrextoTools {

	/**
	 * Each distinct rule appears in the result only once, in first-seen order, even when several
	 * body atoms in one rule or across rules share an annotated predicate. Atoms with other
	 * predicates and rules with a null body add nothing, so a program without annotated atoms
	 * yields an empty program.
	 */
	public static IDatalogProgram definePrextoAtomViews(IDomainFactory df, IDatalogProgram p, IZeroArgumentTBox ztbox, IZeroArgumentTBox zebox, ITBox tbox,
			ITBox ebox) throws QuontoDatalogException, QuontoPrestoException, OntologyAlphabetException {

		int rules = p.getRulesNumber();

		IDatalogProgram out = new DatalogProgram();

		for (int i = 0; i < rules; i++) {
			IDatalogRule rule = p.getRuleByIndex(i);
			List<IDatalogAtom> atoms = rule.getBody();
			if (atoms != null) {
				for (IDatalogAtom atom : atoms) {
					IPredicate pred = atom.getPredicate();
					if (pred instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate oap = (OntologyAnnotatedPredicate) pred;
						IDatalogProgram act = definePrextoAtomViews(df, oap, ztbox, zebox, tbox, ebox);
						List<IDatalogRule> actRules = act.getRules();
						for (IDatalogRule actRule : actRules) {
							// The contains check keeps out repeats when two atoms map to the same
							// views; it depends on how DatalogProgram compares rules.
							if (!out.contains(actRule))
								out.addRule(actRule);
						}
					}
				}
			}
		}
		return out;
	}

	/**
	 * The branch is chosen by term count: two for role or attribute predicates, one for concept
	 * predicates, zero for names from the propositional boxes. Every head reuses oap with terms
	 * named X and Y from df, and every body predicate is an ExtensionalPredicate named after the
	 * ontology element it reads.
	 */
	public static IDatalogProgram definePrextoAtomViews(IDomainFactory df, OntologyAnnotatedPredicate oap, IZeroArgumentTBox ztbox,
			IZeroArgumentTBox zebox, ITBox tbox, ITBox ebox) throws QuontoPrestoException, QuontoDatalogException, OntologyAlphabetException {

		/* ROLE ATOM */
		if (oap.getTermsNumber() == 2) {
			IDatalogProgram dp = new DatalogProgram();
			ISet set = oap.getOntologyPredicate();
			if (set instanceof IBasicRole) {
				IBasicRole br = (IBasicRole) set;
				// The minimized set always contains br itself, so a role predicate always gets at
				// least one rule.
				Set<IBasicRole> min = minimizePrextoAtomViews(br, tbox, ebox);
				for (IBasicRole act : min) {
					Variable x = df.getVariable("X");
					Variable y = df.getVariable("Y");

					List<ITerm> terms = new LinkedList<ITerm>();
					terms.add(x);
					terms.add(y);

					DatalogAtom head = new DatalogAtom(oap, terms);
					DatalogAtom body = null;

					// The body uses act's name with the arguments swapped, so for an inverse role
					// the view is oap(X,Y) :- P(Y,X), where P is act.getName(); otherwise it is
					// oap(X,Y) :- P(X,Y).
					if (act.isInverse()) {
						List<ITerm> termsInv = new LinkedList<ITerm>();
						termsInv.add(y);
						termsInv.add(x);
						body = new DatalogAtom(new ExtensionalPredicate(act.getName(), act), termsInv);
					} else {
						body = new DatalogAtom(new ExtensionalPredicate(act.getName(), act), terms);
					}

					List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
					b.add(body);

					DatalogRule rule = new DatalogRule(head, b);
					dp.addRule(rule);
				}
			}
			// Attributes have no inverse, so the body keeps the head's term order: oap(X,Y) :-
			// U(X,Y).
			if (set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute) set;
				Set<ConceptAttribute> min = minimizePrextoAtomViews(ca, tbox, ebox);
				for (ConceptAttribute act : min) {
					Variable x = df.getVariable("X");
					Variable y = df.getVariable("Y");

					List<ITerm> terms = new LinkedList<ITerm>();
					terms.add(x);
					terms.add(y);

					DatalogAtom head = new DatalogAtom(oap, terms);
					DatalogAtom body = new DatalogAtom(new ExtensionalPredicate(act.getName(), act), terms);

					List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
					b.add(body);

					DatalogRule rule = new DatalogRule(head, b);
					dp.addRule(rule);
				}
				return dp;
			}
			// This return is reached when the predicate is a role, or is neither a role nor an
			// attribute; in the second case the program is empty.
			return dp;
		}

		/* CONCEPT ATOM */
		if (oap.getTermsNumber() == 1) {
			IDatalogProgram dp = new DatalogProgram();
			ISet set = oap.getOntologyPredicate();
			// A range predicate is not minimized and yields exactly one rule, oap(Y) :- U(X,Y),
			// which projects the attribute's second argument. The next check is a separate if, so
			// a set that matches both checks also gets the IBasicConcept rules added to the same
			// program.
			if (set instanceof ConceptAttributeRange) {
				ConceptAttributeRange cad = (ConceptAttributeRange) set;
				ConceptAttribute ca = cad.getConceptAttribute();

				Variable x = df.getVariable("X");
				Variable y = df.getVariable("Y");

				List<ITerm> terms = new LinkedList<ITerm>();
				List<ITerm> termsHead = new LinkedList<ITerm>();

				termsHead.add(y);

				terms.add(x);
				terms.add(y);

				DatalogAtom head = new DatalogAtom(oap, termsHead);
				DatalogAtom body = new DatalogAtom(new ExtensionalPredicate(ca.getName(), ca), terms);

				List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
				b.add(body);

				DatalogRule rule = new DatalogRule(head, b);
				dp.addRule(rule);
			}
			if (set instanceof IBasicConcept) {
				IBasicConcept bc = (IBasicConcept) set;

				// The loop produces one rule per element of the minimized set, but only for the
				// six subtypes tested below; any other element type yields no rule.
				Set<IBasicConcept> min = minimizePrextoAtomViews(bc, tbox, ebox);
				for (IBasicConcept act : min) {
					if (act instanceof AtomicConcept) {
						Variable x = df.getVariable("X");

						List<ITerm> terms = new LinkedList<ITerm>();
						terms.add(x);

						DatalogAtom head = new DatalogAtom(oap, terms);
						DatalogAtom body = new DatalogAtom(new ExtensionalPredicate(act.getName(), act), terms);

						List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
						b.add(body);

						DatalogRule rule = new DatalogRule(head, b);
						dp.addRule(rule);
					}
					// Unqualified existential: oap(X) :- R(X,Y), or R(Y,X) when R is inverse. Only
					// the first position of the role reaches the head.
					if (act instanceof ExistentialRole) {
						ExistentialRole ex = (ExistentialRole) act;
						IBasicRole br = ex.getBasicRole();

						Variable x = df.getVariable("X");
						Variable y = df.getVariable("Y");

						List<ITerm> terms = new LinkedList<ITerm>();
						List<ITerm> termsHead = new LinkedList<ITerm>();

						termsHead.add(x);

						if (br.isInverse()) {
							terms.add(y);
							terms.add(x);
						} else {
							terms.add(x);
							terms.add(y);
						}

						DatalogAtom head = new DatalogAtom(oap, termsHead);
						DatalogAtom body = new DatalogAtom(new ExtensionalPredicate(br.getName(), br), terms);

						List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
						b.add(body);

						DatalogRule rule = new DatalogRule(head, b);
						dp.addRule(rule);
					}
					// Attribute domain: oap(X) :- U(X,Y), keeping the attribute's first argument.
					if (act instanceof ConceptAttributeDomain) {
						ConceptAttributeDomain cad = (ConceptAttributeDomain) act;
						ConceptAttribute ca = cad.getConceptAttribute();

						Variable x = df.getVariable("X");
						Variable y = df.getVariable("Y");

						List<ITerm> terms = new LinkedList<ITerm>();
						List<ITerm> termsHead = new LinkedList<ITerm>();

						termsHead.add(x);

						terms.add(x);
						terms.add(y);

						DatalogAtom head = new DatalogAtom(oap, termsHead);
						DatalogAtom body = new DatalogAtom(new ExtensionalPredicate(ca.getName(), ca), terms);

						List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
						b.add(body);

						DatalogRule rule = new DatalogRule(head, b);
						dp.addRule(rule);
					}
					// Attribute range: oap(Y) :- U(X,Y), the same shape as the top-level range
					// case.
					if (act instanceof ConceptAttributeRange) {
						ConceptAttributeRange cad = (ConceptAttributeRange) act;
						ConceptAttribute ca = cad.getConceptAttribute();

						Variable x = df.getVariable("X");
						Variable y = df.getVariable("Y");

						List<ITerm> terms = new LinkedList<ITerm>();
						List<ITerm> termsHead = new LinkedList<ITerm>();

						termsHead.add(y);

						terms.add(x);
						terms.add(y);

						DatalogAtom head = new DatalogAtom(oap, termsHead);
						DatalogAtom body = new DatalogAtom(new ExtensionalPredicate(ca.getName(), ca), terms);

						List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
						b.add(body);

						DatalogRule rule = new DatalogRule(head, b);
						dp.addRule(rule);
					}
					// The qualified existential is the only two-atom body: the role atom and the
					// concept atom share Y, which joins them. For example, with an inverse role P
					// and concept B the rule is oap(X) :- P(Y,X), B(Y).
					if (act instanceof QualifiedExistentialConcept) {
						QualifiedExistentialConcept qac = (QualifiedExistentialConcept) act;
						IBasicConcept actBc = qac.getBasicConcept();
						IBasicRole actBr = qac.getBasicRole();

						Variable x = df.getVariable("X");
						Variable y = df.getVariable("Y");

						List<ITerm> termsRole = new LinkedList<ITerm>();
						termsRole.add(x);
						termsRole.add(y);

						List<ITerm> termsConcept = new LinkedList<ITerm>();
						termsConcept.add(y);

						List<ITerm> termsHead = new LinkedList<ITerm>();
						termsHead.add(x);

						List<ITerm> termsRoleInv = new LinkedList<ITerm>();
						termsRoleInv.add(y);
						termsRoleInv.add(x);

						DatalogAtom head = new DatalogAtom(oap, termsHead);
						DatalogAtom bodyRole = null;

						if (actBr.isInverse()) {
							bodyRole = new DatalogAtom(new ExtensionalPredicate(actBr.getName(), actBr), termsRoleInv);
						} else {
							bodyRole = new DatalogAtom(new ExtensionalPredicate(actBr.getName(), actBr), termsRole);
						}

						DatalogAtom bodyConcept = new DatalogAtom(new ExtensionalPredicate(actBc.getName(), actBc), termsConcept);

						List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
						b.add(bodyRole);
						b.add(bodyConcept);

						DatalogRule rule = new DatalogRule(head, b);
						dp.addRule(rule);
					}
					// The body uses only the attribute returned by getQualifiedConceptAttribute,
					// giving oap(X) :- U(X,Y), the same shape as the plain domain case.
					if (act instanceof QualifiedConceptAttributeDomain) {
						QualifiedConceptAttributeDomain qac = (QualifiedConceptAttributeDomain) act;
						ConceptAttribute actCa = qac.getQualifiedConceptAttribute();

						Variable x = df.getVariable("X");
						Variable y = df.getVariable("Y");

						List<ITerm> termsAttr = new LinkedList<ITerm>();
						termsAttr.add(x);
						termsAttr.add(y);

						List<ITerm> termsHead = new LinkedList<ITerm>();
						termsHead.add(x);

						DatalogAtom head = new DatalogAtom(oap, termsHead);

						DatalogAtom bodyAttr = new DatalogAtom(new ExtensionalPredicate(actCa.getName(), actCa), termsAttr);

						List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
						b.add(bodyAttr);

						DatalogRule rule = new DatalogRule(head, b);
						dp.addRule(rule);
					}
				}
				return dp;
			}
			// This return is reached when the one-term predicate is not an IBasicConcept. The
			// program then holds the range rule if set was a ConceptAttributeRange, and is empty
			// otherwise.
			return dp;
		}

		/* TRIVIAL ATOM */
		if (oap.getTermsNumber() == 0) {
			// Zero-term predicates are matched by name in the two propositional boxes. Each
			// resulting name is classified through tbox's alphabet and becomes a rule with an
			// empty head, such as oap() :- A(X), which holds whenever A has at least one instance.
			IDatalogProgram dp = new DatalogProgram();
			String name = oap.getOntologyPredicate().getName();
			Set<String> min = minimizePrextoAtomViews(name, ztbox, zebox);
			for (String s : min) {
				OntologyAlphabet alphabet = tbox.getAlphabet();
				/* ATOMIC CONCEPT */
				if (alphabet.checkType(s, OntologyAlphabet.CONCEPT)) {
					// The three type checks are separate ifs, so a name the alphabet reports under
					// more than one kind yields one rule per kind. A name reported under none of
					// the three kinds yields no rule.
					AtomicConcept concept = df.getAtomicConcept(s);
					Variable x = df.getVariable("X");

					List<ITerm> termsHead = new LinkedList<ITerm>();
					List<ITerm> termsBody = new LinkedList<ITerm>();
					termsBody.add(x);

					DatalogAtom head = new DatalogAtom(oap, termsHead);
					DatalogAtom bodyConcept = new DatalogAtom(new ExtensionalPredicate(concept.getName(), concept), termsBody);

					List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
					b.add(bodyConcept);

					DatalogRule rule = new DatalogRule(head, b);
					dp.addRule(rule);
				}

				/* ATOMIC ROLE */
				if (alphabet.checkType(s, OntologyAlphabet.ROLE)) {
					AtomicRole role = df.getAtomicRole(s);
					Variable x = df.getVariable("X");
					Variable y = df.getVariable("Y");

					List<ITerm> termsHead = new LinkedList<ITerm>();
					List<ITerm> termsBody = new LinkedList<ITerm>();
					termsBody.add(x);
					termsBody.add(y);

					DatalogAtom head = new DatalogAtom(oap, termsHead);
					DatalogAtom bodyRole = new DatalogAtom(new ExtensionalPredicate(role.getName(), role), termsBody);

					List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
					b.add(bodyRole);

					DatalogRule rule = new DatalogRule(head, b);
					dp.addRule(rule);
				}

				/* CONCEPT ATTRIBUTE */
				if (alphabet.checkType(s, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
					ConceptAttribute attribute = df.getConceptAttribute(s);
					Variable x = df.getVariable("X");
					Variable y = df.getVariable("Y");

					List<ITerm> termsHead = new LinkedList<ITerm>();
					List<ITerm> termsBody = new LinkedList<ITerm>();
					termsBody.add(x);
					termsBody.add(y);

					DatalogAtom head = new DatalogAtom(oap, termsHead);
					DatalogAtom bodyAttribute = new DatalogAtom(new ExtensionalPredicate(attribute.getName(), attribute), termsBody);

					List<IDatalogAtom> b = new LinkedList<IDatalogAtom>();
					b.add(bodyAttribute);

					DatalogRule rule = new DatalogRule(head, b);
					dp.addRule(rule);
				}
			}
			return dp;
		}
		// Only term counts 0, 1 and 2 are handled; any other count ends here.
		throw new RuntimeException("Unexpected execution point...");
	}

	public static IDatalogProgram definePrextoAtomViews(IBasicConcept concept, ITBox tbox, ITBox ebox) {
		return null;
	}

	/**
	 * Works on names and BooleanImplication lists rather than TBox assertions. phi takes the
	 * included name of each ztbox implication whose including side equals name. phi1 takes the
	 * members that zebox puts under some name without the reverse implication. The remaining
	 * members then have zebox-mutual pairs thinned to one, and name is added.
	 */
	public static Set<String> minimizePrextoAtomViews(String name, IZeroArgumentTBox ztbox, IZeroArgumentTBox zebox) throws QuontoPrestoException {
		Set<String> phi = new HashSet<String>();
		for (IBooleanImplication ass : ztbox.getImplications()) {
			if (name.equals(ass.getIncluding())) {
				phi.add(ass.getIncluded());
			}
		}
		Set<String> phi1 = new HashSet<String>();
		// Example: ztbox has implications with including N and included A, B and C. zebox has
		// (included A, including D) with no reverse, plus B and C implying each other. Then
		// phi={A,B,C}, phi1={A}, phi2 starts as {B,C}, one of B or C is removed, and the result is
		// {B,N} or {C,N}.
		for (String s : phi) {
			for (IBooleanImplication ass : zebox.getImplications()) {
				String b1 = ass.getIncluded();
				String b2 = ass.getIncluding();
				// found is reset for each implication, so s joins phi1 as soon as one implication
				// from s lacks its reverse, even if other implications from s have one.
				boolean found = false;
				if (b1.equals(s)) {
					for (IBooleanImplication ass2 : zebox.getImplications()) {
						String b12 = ass2.getIncluded();
						String b11 = ass2.getIncluding();
						if (b12.equals(b2) && b11.equals(b1))
							found = true;
					}
				}
				if (b1.equals(s) && !found)
					phi1.add(b1);
			}
		}

		Set<String> phi2 = new HashSet<String>();
		phi2.addAll(phi);
		phi2.removeAll(phi1);
		Set<String> remove = new HashSet<String>();
		List<IBooleanImplication> bimps = zebox.getImplications();
		for (String b1 : phi2) {
			for (String b2 : phi2) {
				// A pair is tested by building BooleanImplication objects in both argument orders
				// and looking them up with List.contains, so the test depends on
				// BooleanImplication.equals. The !remove.contains(b1) guard keeps one member of
				// each mutual group: once b2 is marked, it cannot mark b1 in turn. Which member
				// survives follows HashSet iteration order.
				BooleanImplication imp = new BooleanImplication(b1, b2);
				BooleanImplication impInv = new BooleanImplication(b2, b1);
				if (!b1.equals(b2) && bimps.contains(imp) && bimps.contains(impInv) && !remove.contains(b1)) {
					remove.add(b2);
				}
			}
		}

		phi2.removeAll(remove);
		// name is always in the result, so the zero-arity branch always has at least this name to
		// classify.
		if (!phi2.contains(name))
			phi2.add(name);
		return phi2;
	}

	/**
	 * phi collects the basic concepts found as the included side of the assertions that tbox
	 * returns for concept by including. Entries that are not assertions, and included sides that
	 * are not basic concepts, are skipped.
	 */
	public static Set<IBasicConcept> minimizePrextoAtomViews(IBasicConcept concept, ITBox tbox, ITBox ebox) {
		Set<IBasicConcept> phi = new HashSet<IBasicConcept>();
		for (Object ass : tbox.getInclusionsCollectionByIncluding(concept)) {
			if (ass instanceof IInclusionAssertion) {
				IInclusionAssertion a = (IInclusionAssertion) ass;
				IIncluded id = a.getIncluded();
				if (id instanceof IBasicConcept)
					phi.add((IBasicConcept) id);
			}
		}

		// b1 joins phi1 when ebox lists it as included under some basic concept b2 and no ebox
		// assertion with b1 as including has b2 as included, which means b1 sits strictly below
		// b2. Entries of the ebox collections are cast directly to IInclusionAssertion, so an
		// entry of any other type throws ClassCastException.
		Set<IBasicConcept> phi1 = new HashSet<IBasicConcept>();
		for (IBasicConcept b1 : phi) {
			for (Object ass : ebox.getInclusionsCollectionByIncluded(b1)) {
				IInclusionAssertion a = (IInclusionAssertion) ass;
				IIncluding ig = a.getIncluding();
				if (ig instanceof IBasicConcept) {
					IBasicConcept b2 = (IBasicConcept) ig;
					boolean isEquivalent = false;
					for (Object ass2 : ebox.getInclusionsCollectionByIncluding(b1)) {
						IInclusionAssertion a2 = (IInclusionAssertion) ass2;
						if (a2.getIncluded().equals(b2)) {
							isEquivalent = true;
							break;
						}
					}
					if (!isEquivalent)
						phi1.add(b1);
				}
			}
		}

		Set<IBasicConcept> phi2 = new HashSet<IBasicConcept>();
		phi2.addAll(phi);
		phi2.removeAll(phi1);

		Set<IBasicConcept> remove = new HashSet<IBasicConcept>();
		// Each pass looks for a single pair b1 ≠ b2 that tbox includes in each other, marks b2 and
		// breaks out of all loops. The removal runs at the top of the next pass, after the
		// iteration over phi2 has finished, so the set is never changed while it is being
		// iterated. The loop stops after a pass that marks nothing. Example: for {A,B,C} with A
		// and B mutually included, one pass marks A or B, and the next pass removes it and finds
		// no further pair.
		do {
			phi2.removeAll(remove);
			remove.clear();
			boolean foundEquivalent = false;
			for (IBasicConcept b1 : phi2) {
				for (IBasicConcept b2 : phi2) {
					// The identity comparison only stops an element from being paired with itself.
					if (b1 == b2)
						continue;
					for (Object ass : tbox.getInclusionsCollectionByIncluding(b2)) {
						if (ass instanceof IInclusionAssertion) {
							IInclusionAssertion a = (IInclusionAssertion) ass;
							IIncluded id = a.getIncluded();
							if (id instanceof IBasicConcept && id.equals((b1))) {
								for (Object ass2 : tbox.getInclusionsCollectionByIncluding(b1)) {
									if (ass2 instanceof IInclusionAssertion) {
										IInclusionAssertion a2 = (IInclusionAssertion) ass2;
										IIncluded id2 = a2.getIncluded();
										if (id2 instanceof IBasicConcept && id2.equals(b2)) {
											remove.add(b2);
											foundEquivalent = true;
											break;
										}
									}
								}
							}

						}
						if (foundEquivalent)
							break;
					}
					if (foundEquivalent)
						break;
				}
				if (foundEquivalent)
					break;
			}
		} while (remove.size() != 0);

		phi2.removeAll(remove);
		// concept is always added, so the result is never empty and the caller always emits at
		// least the rule over concept's own extension when its type is handled.
		if (!phi2.contains(concept))
			phi2.add(concept);

		return phi2;
	}

	/**
	 * Applies the same three-stage scheme as the IBasicConcept overload, restricted to
	 * ConceptAttribute members on every side of each assertion.
	 */
	public static Set<ConceptAttribute> minimizePrextoAtomViews(ConceptAttribute attribute, ITBox tbox, ITBox ebox) {
		Set<ConceptAttribute> phi = new HashSet<ConceptAttribute>();
		for (Object ass : tbox.getInclusionsCollectionByIncluding(attribute)) {
			if (ass instanceof IInclusionAssertion) {
				IInclusionAssertion a = (IInclusionAssertion) ass;
				IIncluded id = a.getIncluded();
				if (id instanceof ConceptAttribute)
					phi.add((ConceptAttribute) id);
			}
		}

		Set<ConceptAttribute> phi1 = new HashSet<ConceptAttribute>();
		for (ConceptAttribute b1 : phi) {
			// b1 is dropped when ebox puts it under another attribute that is not stated back as
			// included in b1.
			for (Object ass : ebox.getInclusionsCollectionByIncluded(b1)) {
				IInclusionAssertion a = (IInclusionAssertion) ass;
				IIncluding ig = a.getIncluding();
				if (ig instanceof ConceptAttribute) {
					ConceptAttribute b2 = (ConceptAttribute) ig;
					boolean isEquivalent = false;
					for (Object ass2 : ebox.getInclusionsCollectionByIncluding(b1)) {
						IInclusionAssertion a2 = (IInclusionAssertion) ass2;
						if (a2.getIncluded().equals(b2)) {
							isEquivalent = true;
							break;
						}
					}
					if (!isEquivalent)
						phi1.add(b1);
				}
			}
		}

		Set<ConceptAttribute> phi2 = new HashSet<ConceptAttribute>();
		phi2.addAll(phi);
		phi2.removeAll(phi1);

		Set<ConceptAttribute> remove = new HashSet<ConceptAttribute>();
		// The pass structure and termination are the same as in the concept overload: at most one
		// pair is marked per pass, and the removal waits until the next pass.
		do {
			phi2.removeAll(remove);
			remove.clear();
			boolean foundEquivalent = false;
			for (ConceptAttribute b1 : phi2) {
				for (ConceptAttribute b2 : phi2) {
					if (b1 == b2)
						continue;
					for (Object ass : tbox.getInclusionsCollectionByIncluding(b2)) {
						if (ass instanceof IInclusionAssertion) {
							IInclusionAssertion a = (IInclusionAssertion) ass;
							IIncluded id = a.getIncluded();
							if (id instanceof ConceptAttribute && id.equals((b1))) {
								for (Object ass2 : tbox.getInclusionsCollectionByIncluding(b1)) {
									if (ass2 instanceof IInclusionAssertion) {
										IInclusionAssertion a2 = (IInclusionAssertion) ass2;
										IIncluded id2 = a2.getIncluded();
										if (id2 instanceof ConceptAttribute && id2.equals(b2)) {
											remove.add(b2);
											foundEquivalent = true;
											break;
										}
									}
								}
							}

						}
						if (foundEquivalent)
							break;
					}
					if (foundEquivalent)
						break;
				}
				if (foundEquivalent)
					break;
			}
		} while (remove.size() != 0);

		phi2.removeAll(remove);
		// The input attribute is always present in the result, so the attribute branch of the
		// caller emits at least one rule.
		if (!phi2.contains(attribute))
			phi2.add(attribute);
		return phi2;
	}

	/**
	 * Applies the same scheme again to IBasicRole. Members may be inverse roles, which the
	 * role-atom branch handles by swapping the body arguments.
	 */
	public static Set<IBasicRole> minimizePrextoAtomViews(IBasicRole role, ITBox tbox, ITBox ebox) {
		Set<IBasicRole> phi = new HashSet<IBasicRole>();
		for (Object ass : tbox.getInclusionsCollectionByIncluding(role)) {
			if (ass instanceof IInclusionAssertion) {
				IInclusionAssertion a = (IInclusionAssertion) ass;
				IIncluded id = a.getIncluded();
				if (id instanceof IBasicRole)
					phi.add((IBasicRole) id);
			}
		}

		Set<IBasicRole> phi1 = new HashSet<IBasicRole>();
		for (IBasicRole b1 : phi) {
			// Only IBasicRole including sides are considered when deciding whether b1 sits
			// strictly below another role.
			for (Object ass : ebox.getInclusionsCollectionByIncluded(b1)) {
				IInclusionAssertion a = (IInclusionAssertion) ass;
				IIncluding ig = a.getIncluding();
				if (ig instanceof IBasicRole) {
					IBasicRole b2 = (IBasicRole) ig;
					boolean isEquivalent = false;
					for (Object ass2 : ebox.getInclusionsCollectionByIncluding(b1)) {
						IInclusionAssertion a2 = (IInclusionAssertion) ass2;
						if (a2.getIncluded().equals(b2)) {
							isEquivalent = true;
							break;
						}
					}
					if (!isEquivalent)
						phi1.add(b1);
				}
			}
		}

		Set<IBasicRole> phi2 = new HashSet<IBasicRole>();
		phi2.addAll(phi);
		phi2.removeAll(phi1);

		Set<IBasicRole> remove = new HashSet<IBasicRole>();
		// Each pass drops at most one role of a mutually included pair; the loop ends once a pass
		// marks nothing.
		do {
			phi2.removeAll(remove);
			remove.clear();
			boolean foundEquivalent = false;
			for (IBasicRole b1 : phi2) {
				for (IBasicRole b2 : phi2) {
					if (b1 == b2)
						continue;
					for (Object ass : tbox.getInclusionsCollectionByIncluding(b2)) {
						if (ass instanceof IInclusionAssertion) {
							IInclusionAssertion a = (IInclusionAssertion) ass;
							IIncluded id = a.getIncluded();
							if (id instanceof IBasicRole && id.equals((b1))) {
								for (Object ass2 : tbox.getInclusionsCollectionByIncluding(b1)) {
									if (ass2 instanceof IInclusionAssertion) {
										IInclusionAssertion a2 = (IInclusionAssertion) ass2;
										IIncluded id2 = a2.getIncluded();
										if (id2 instanceof IBasicRole && id2.equals(b2)) {
											remove.add(b2);
											foundEquivalent = true;
											break;
										}
									}
								}
							}

						}
						if (foundEquivalent)
							break;
					}
					if (foundEquivalent)
						break;
				}
				if (foundEquivalent)
					break;
			}
		} while (remove.size() != 0);

		phi2.removeAll(remove);
		// The input role is always returned, even when the TBox lists nothing as included in it.
		if (!phi2.contains(role))
			phi2.add(role);
		return phi2;
	}
}
