/*
 * Rewrites a union of conjunctive queries over a TBox into a Datalog program, unfolds such a
 * program back into a flat list of rules, and prints a program as SQL. In prestoAlgorithm each
 * query becomes a rule named Q over atoms annotated with "p". Unbound variables and TBox-redundant
 * atoms are then removed until the program stops changing. Rules are split by connected groups of
 * atoms into a main rule plus dr<n> subrules, and join variables are eliminated until none is
 * eliminable. getUCQfromDatalog orders, renames and unfolds the rules and drops contained queries.
 * A static volatile stop flag, checked between these steps, aborts a run.
 */
package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.domain.IAtom;
import it.uniroma1.dis.quonto.core.domain.IAtomicSet;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicRole;
import it.uniroma1.dis.quonto.core.domain.impl.BinaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeDomain;
import it.uniroma1.dis.quonto.core.domain.impl.ConceptAttributeRange;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.EnnaryAtom;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.domain.impl.OperatorAtom;
import it.uniroma1.dis.quonto.core.domain.impl.UnaryAtom;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.BooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import java.util.HashSet;
import java.util.Set;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.domain.IAtomView;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.AtomView;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ViewAsUCQ;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;
import java.util.HashMap;
import java.util.Map;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;


public class Presto {
	/**
	 * Receives the debug trace of each rewriting stage (renamed, cleaned, connected groups, final
	 * program) and, from queryContainementCleaning, every rule of the final UCQ.
	 */
	static Logger logger = LoggerFactory.getLogger("PrestoAlgorithm");

	/**
	 * A separate logger that receives only the final UCQ size line written by
	 * queryContainementCleaning.
	 */
	static Logger loggerWrite = LoggerFactory.getLogger("PrestoAlgorithmWrite");

	/**
	 * Shared factory used by the private helpers that build existential roles, attribute domains
	 * and inclusion assertions, and by replaceSubquery; inside methods that take a df parameter,
	 * that parameter shadows this field.
	 */
	private static final IDomainFactory df = new DomainFactory();


	/**
	 * Cancellation flag shared by all threads. It is volatile so that a value written by
	 * setStopSemaphore from another thread is seen by the checks in getUCQfromDatalog,
	 * getUCQfromDatalogWithoutCQInclusionCleaning, queryContainementCleaning and rewriteUCQ, which
	 * then throw InterruptedException. Nothing here resets it, so it stays set for later runs
	 * until cleared.
	 */
	private static volatile boolean stop = false;

	/**
	 * Same text as the message of the InterruptedException thrown at each stop check.
	 */
	private static final String exceptionStopMessage = "The execution has been stopped!";


	/**
	 * Passing true makes the next stop check of a running or later rewriting throw
	 * InterruptedException; pass false before starting a new run.
	 */
	public static void setStopSemaphore(boolean value) {
		stop = value;
	}

	public static boolean getStopSemaphore() {
		return stop;
	}


	/**
	 * Turns a query atom into a Datalog atom whose predicate carries the prefix, the arity and the
	 * ontology symbol. For instance, Person(x) with prefix "p" becomes an arity-1 annotated atom
	 * over Person with terms [x], and teaches(x, y) becomes an arity-2 one with [x, y]. No term is
	 * dropped here, unlike annotateAfterContraction.
	 */
	private static IDatalogAtom annotate(IAtom atom, String pred) throws QuontoPrestoException {
		IDatalogAtom oapred;
		// A unary atom keeps its single term in a fresh list.
		if (atom instanceof UnaryAtom) {
			// annotate an atomic concept with the prefix pred
			IAtomicSet set = atom.getAtomicSet();
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			terms.add(((UnaryAtom) atom).getTerm());
			OntologyAnnotatedPredicate temp = new OntologyAnnotatedPredicate(pred, 1, set);
			oapred = new DatalogAtom(temp, terms);
			return oapred;
		}
		if (atom instanceof BinaryAtom) {
			// annotate an atomic role or attribute with the prefix pred
			IAtomicSet set = atom.getAtomicSet();
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			terms.add(((BinaryAtom) atom).getFirstTerm());
			terms.add(((BinaryAtom) atom).getSecondTerm());
			OntologyAnnotatedPredicate temp = new OntologyAnnotatedPredicate(pred, 2, set);
			oapred = new DatalogAtom(temp, terms);
			return oapred;
		}
		if (atom instanceof OperatorAtom) {
			OperatorAtom op = (OperatorAtom) atom;
			// keep the operator's terms as they are
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			Collection<ITerm> coll = ((OperatorAtom) atom).getTermCollection();
			Iterator<ITerm> collit = coll.iterator();
			while (collit.hasNext())
				terms.add(collit.next());

			// Operator atoms get an OperatorPredicate built from the operator type and symbol
			// rather than an ontology annotation, which lets later steps tell them apart with
			// instanceof.
			OperatorPredicate simple = new OperatorPredicate(op.getOperatorType(), op.getOperator());
			return new DatalogAtom(simple, terms);
		}


		// Any atom that is neither unary, binary nor operator ends here, n-ary atoms included;
		// only annotateAfterContraction accepts n-ary atoms.
		throw new QuontoPrestoException("Presto does not support ternary atoms");
	}


	// "_" marks a non-distinguished variable, which is dropped from the annotated atom
	private static IDatalogAtom annotateAfterContraction(IAtom atom, String pred) throws QuontoPrestoException {
		if (atom instanceof UnaryAtom) {
			// annotate an atomic concept with the prefix pred
			IAtomicSet set = atom.getAtomicSet();
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			terms.add(((UnaryAtom) atom).getTerm());
			OntologyAnnotatedPredicate temp = null;
			// An unbound unary atom such as Student(_) becomes the zero-arity atom over Student
			// with no terms.
			if ((terms.get(0).getName()).equals("_")) {
				temp = new OntologyAnnotatedPredicate(pred, 0, set);
				return new DatalogAtom(temp, new LinkedList<ITerm>());
			} else {
				temp = new OntologyAnnotatedPredicate(pred, 1, set);
				return new DatalogAtom(temp, terms);
			}
		}
		if (atom instanceof BinaryAtom) {
			// annotate an atomic role or attribute with the prefix pred
			IAtomicSet set = atom.getAtomicSet();
			ITerm firstt = ((BinaryAtom) atom).getFirstTerm();
			ITerm secondt = ((BinaryAtom) atom).getSecondTerm();
			// For roles, each placement of "_" gives a different atom. teaches(_, _) becomes
			// zero-arity teaches. teaches(p, _) becomes the domain existential role over [p].
			// teaches(_, c) becomes the inverse existential role over [c]. teaches(p, c) stays
			// binary.
			if (set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole) set;
				if (firstt.getName().equals("_")
						&& secondt.getName().equals("_")) {
					OntologyAnnotatedPredicate temp = new OntologyAnnotatedPredicate(pred, 0, set);
					return new DatalogAtom(temp, new LinkedList<ITerm>());
				} else if (!(firstt.getName().equals("_"))
						&& (secondt.getName().equals("_"))) {
					// The false flag asks the factory for the non-inverse existential role, as the
					// other places in this class that build a role's domain do.
					ExistentialRole domain = df.getExistentialRole(role, false);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, domain);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					return new DatalogAtom(processedPredicate, list);
				} else if ((firstt.getName().equals("_"))
						&& !(secondt.getName().equals("_"))) {
					// The true flag gives the inverse existential role, which reads the role's
					// second position.
					ExistentialRole range = df.getExistentialRole(role, true);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, range);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(secondt);
					return new DatalogAtom(processedPredicate, list);
				} else if (!(firstt.getName().equals("_"))
						&& !(secondt.getName().equals("_"))) {
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 2, role);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					list.add(secondt);
					return new DatalogAtom(processedPredicate, list);
				}
			}
			// Attributes follow the same four cases, using the attribute's domain and range
			// objects in place of existential roles.
			if (set instanceof ConceptAttribute) {
				ConceptAttribute cca = (ConceptAttribute) set;
				if (firstt.getName().equals("_")
						&& secondt.getName().equals("_")) {
					OntologyAnnotatedPredicate temp = new OntologyAnnotatedPredicate(pred, 0, set);
					return new DatalogAtom(temp, new LinkedList<ITerm>());
				} else if (!(firstt.getName().equals("_"))
						&& (secondt.getName().equals("_"))) {
					ConceptAttribute ca = (ConceptAttribute) set;
					ConceptAttributeDomain domain = df.getConceptAttributeDomain(ca);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, domain);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					return new DatalogAtom(processedPredicate, list);
				} else if ((firstt.getName().equals("_"))
						&& !(secondt.getName().equals("_"))) {
					ConceptAttribute ca = (ConceptAttribute) set;
					ConceptAttributeRange range = df.getConceptAttributeRange(ca);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, range);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(secondt);
					return new DatalogAtom(processedPredicate, list);
				} else if (!(firstt.getName().equals("_"))
						&& !(secondt.getName().equals("_"))) {
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 2, cca);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					list.add(secondt);
					return new DatalogAtom(processedPredicate, list);
				}
			}
		}
		// Operator atoms are handled as in annotate, so contraction leaves comparisons unchanged.
		if (atom instanceof OperatorAtom) {
			OperatorAtom op = (OperatorAtom) atom;
			// keep the operator's terms as they are
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			Collection<ITerm> coll = ((OperatorAtom) atom).getTermCollection();
			Iterator<ITerm> collit = coll.iterator();
			while (collit.hasNext())
				terms.add(collit.next());

			OperatorPredicate simple = new OperatorPredicate(op.getOperatorType(), op.getOperator());
			return new DatalogAtom(simple, terms);
		}


		// N-ary atoms, which come from contraction, keep all their terms and get an
		// EnnaryPredicate named after the atom, with arity equal to the term count.
		if (atom instanceof EnnaryAtom) {
			EnnaryAtom op = (EnnaryAtom) atom;
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			Collection<ITerm> coll = ((EnnaryAtom) atom).getTermCollection();
			Iterator<ITerm> collit = coll.iterator();
			while (collit.hasNext())
				terms.add(collit.next());
			EnnaryPredicate simple = new EnnaryPredicate(op.getName(), terms.size());
			return new DatalogAtom(simple, terms);
		}

		// Besides unsupported atom kinds, a binary atom whose symbol is neither a role nor an
		// attribute also reaches this point.
		throw new QuontoPrestoException("Presto does not support ternary atoms");
	}

	/**
	 * Convert a conjunction query in a rule
	 * 
	 * @param cq: the query
	 * @param headPredicatePrefix: the prefix used for the head of the query
	 * @param oaPredPrefix: not used; the atoms of the query are always annotated with "p"
	 * @return an object of type IDatalogRule corresponding to the conjunctive query cq
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogRule cq2rule(IConjunctiveQuery cq, String headPredicatePrefix, String oaPredPrefix)
			throws QuontoPrestoException, QuontoDatalogException {
		// The cast requires the query head to be a LinkedList; any other list type raises
		// ClassCastException.
		LinkedList<ITerm> headTerms = (LinkedList<ITerm>) cq.getHead();
		// The head predicate is a plain SimplePredicate named by the prefix, so every query of a
		// UCQ gets the same head name, for instance Q.
		IDatalogAtom head = new DatalogAtom(new SimplePredicate(headPredicatePrefix), headTerms);

		LinkedList<IDatalogAtom> body = new LinkedList<IDatalogAtom>();

		// annotate all the atoms in the body of the query with the constant prefix "p"
		for (IAtom atom : cq.getConjunctedAtoms()) {
			body.add(annotate(atom, "p"));
		}

		IDatalogRule out = new DatalogRule(head, body);
		// A rule whose head mentions a term absent from its body is rejected here, before it
		// reaches any later step.
		checkSafeness(out);
		return out;
	}


	/**
	 * Same conversion for a query that has already been contracted: "_" terms are folded into
	 * lower-arity atoms by annotateAfterContraction, and the rule is marked as contracted.
	 */
	private static IDatalogRule cq2ruleAfterContraction(IConjunctiveQuery cq, String headPredicatePrefix,
			String oaPredPrefix) throws QuontoPrestoException, QuontoDatalogException {
		LinkedList<ITerm> headTerms = (LinkedList<ITerm>) cq.getHead();
		IDatalogAtom head = new DatalogAtom(new SimplePredicate(headPredicatePrefix), headTerms);

		LinkedList<IDatalogAtom> body = new LinkedList<IDatalogAtom>();

		for (IAtom atom : cq.getConjunctedAtoms()) {
			body.add(annotateAfterContraction(atom, "p"));
		}



		// The true flag records the contracted state; replaceSubquery returns such a rule
		// unchanged, so contraction is applied once per rule.
		IDatalogRule out = new DatalogRule(head, body, true);
		checkSafeness(out);
		return out;
	}


	/**
	 * Throws when some head term occurs in no body atom; for example Q(x, y) :- p_Person(x) fails
	 * on y. A constant in the head must also occur in the body, since the test is plain
	 * containment.
	 */
	private static void checkSafeness(IDatalogRule out) throws QuontoDatalogException {
		IDatalogAtom head = out.getHead();
		List<IDatalogAtom> body = out.getBody();
		for (int i = 0; i < head.getArity(); i++) {
			boolean found = false;
			ITerm actHeadTerm = head.getTerm(i);
			// The inner loop stops at the first body atom that contains the head term.
			for (int j = 0; j < body.size() && !found; j++) {
				IDatalogAtom actAtom = body.get(j);
				if (actAtom.contains(actHeadTerm))
					found = true;
			}
			if (!found) {
				throw new QuontoDatalogException(
						"Input UCQ problem: all the head variables must be contained in the body of the query!");
			}
		}
	}


	/**
	 * Convert a union of conjunction queries in a datalog program
	 * 
	 * @param ucq: the UCQ 
	 * @param headPredicatePrefix: the constant used as prefix when creating a head predicate
	 * @param oaPredPrefix: passed on to each rule conversion, where it is not used
	 * @return an object of type IDatalogProgram corresponding to the UCQ ucq
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	public static IDatalogProgram rename(
			IUnionOfConjunctiveQueries ucq,
			String headPredicatePrefix,
			String oaPredPrefix) throws QuontoPrestoException, QuontoDatalogException{

		// Rules are added in the order of the UCQ's queries, so the first query becomes rule 0,
		// whose body size later decides whether cleaning runs.
		IDatalogProgram dp = new DatalogProgram();

		// create a rule for each conjunctive query and add it to the program
		for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()) {
			dp.addRule(cq2rule(cq, headPredicatePrefix, oaPredPrefix));
		}

		return dp;
	}




	/**
	 * Public entry used by replaceSubquery to turn a contracted query back into a single rule.
	 */
	public static IDatalogRule renameSingleCQAfterContraction(
			IConjunctiveQuery cq,
			String headPredicatePrefix,
			String oaPredPrefix) throws QuontoPrestoException, QuontoDatalogException{

		return cq2ruleAfterContraction(cq, headPredicatePrefix, oaPredPrefix);
	}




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
		// Decides whether candidate is implied by test. Both must be ontology-annotated, and the
		// TBox must hold an inclusion from test's symbol to candidate's symbol with matching
		// terms. The switch is on the candidate's arity.
		if (candidate.getPredicate() instanceof OntologyAnnotatedPredicate && test.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate candidatePredicate = (OntologyAnnotatedPredicate) candidate.getPredicate();
			OntologyAnnotatedPredicate testPredicate = (OntologyAnnotatedPredicate) test.getPredicate();
			int cPredArity = candidatePredicate.getTermsNumber();
			ISet cSet = candidatePredicate.getOntologyPredicate();
			ISet tSet = testPredicate.getOntologyPredicate();
			int tPredArity = testPredicate.getTermsNumber();
			switch (cPredArity) {
				// A zero-arity candidate only asks whether the zero-argument TBox holds the
				// implication from test's symbol to candidate's symbol, whatever test's arity;
				// test arities above two give false.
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
				// A unary candidate against a zero-arity test uses the same boolean implication,
				// since the test has no term to compare.
				case 1 :
					if (tPredArity == 0) {
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included, including);
						if (tZero.contains(b))
							return true;
						else
							return false;
					} else if (tPredArity == 1) {
						// Unary against unary needs the same term, then an inclusion from test's
						// symbol to candidate's. For example, Person(x) is redundant next to
						// Student(x) when Student ⊑ Person is in the TBox. The lookup lists only
						// inclusions with the test symbol on the left.
						if (cSet instanceof AtomicConcept) {
							if (tSet instanceof AtomicConcept)
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									// The assertion tSet ⊑ cSet is built by the shared factory and
									// compared with equals against the TBox's list.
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
						// An existential-role candidate such as ∃teaches(x) is checked against
						// concept, existential-role and attribute-domain tests in the same way.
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
						// Attribute-domain candidates follow the same three test kinds.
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
						// A binary test implies a unary candidate through its domain when the
						// candidate's term is the test's first term, and through its range when it
						// is the second. For example, Professor(p) is redundant next to teaches(p,
						// c) when ∃teaches ⊑ Professor.
						if (cSet instanceof ExistentialRole) {
							if (tSet instanceof AtomicRole) {
								if (candidate.getTerm(0).equals(test.getTerm(0))) {
									// The false flag gives the role's domain, matching the
									// candidate term with the role's first position.
									ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
								if (candidate.getTerm(0).equals(test.getTerm(1))) {
									// The true flag selects the inverse existential role, matching
									// the candidate term with the role's second position.
									ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
									if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
										return true;
								}
							}
							// For an attribute test only the first position is compared, through
							// the attribute domain.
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
					return false;
				// A binary candidate is implied by a binary test of the same kind. With terms in
				// the same order the inclusion is test ⊑ candidate; with swapped terms it is test
				// ⊑ inverse of candidate. For instance, taughtBy(c, p) is redundant next to
				// teaches(p, c) when teaches ⊑ taughtBy⁻.
				case 2 :
					if (tPredArity == 2) {
						if (tSet instanceof AtomicRole && cSet instanceof AtomicRole) {
							if (candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1))) {
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, (AtomicRole) cSet);
								if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass))
									return true;
							}
							if (candidate.getTerm(0).equals(test.getTerm(1)) && candidate.getTerm(1).equals(test.getTerm(0))) {
								// The true flag asks the factory for the inverse of the candidate
								// role.
								AtomicRole cRole = df.getAtomicRole(((AtomicRole) cSet).getName(), true);
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, cRole);
								if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass))
									return true;
							}
						}
						// Attributes are compared only in the same term order; no inverse
						// attribute is built.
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
		// Atoms whose predicates are not both ontology-annotated, or whose candidate arity is
		// above two, are never reported redundant.
		return false;
	}

	/**
	 * Retrieves all Reflexive Roles found in the TBox.
	 * 
	 * @param tbox
	 * @return
	 */
	private static Set<AtomicRole> getAllReflexiveRole(ITBox tbox) {
		// Collects the role of each reflexivity assertion; the set removes duplicates when a role
		// is declared reflexive more than once.
		Set<AtomicRole> reflexive = new HashSet<AtomicRole>();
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
		// Returns the names of the reflexive roles, for callers that compare by name.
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
		// Returns true when the predicate is implied by a reflexive role: either the role itself
		// is reflexive, or an inclusion with the predicate on the right has a reflexive role's
		// name on the left. Names are compared, so an existential role, which carries its role's
		// name, counts as well. With teaches reflexive and ∃teaches ⊑ Professor, Professor(x)
		// gives true.
		Set<String> nameReflexiveRole = new HashSet<String>();
		Iterator<AtomicRole> itr = reflexiveSet.iterator();
		while (itr.hasNext()) {
			AtomicRole r = (AtomicRole) itr.next();
			nameReflexiveRole.add(r.getName());
		}
		Collection<IInclusionAssertion> coll = null;
		ISet cSet = oap.getOntologyPredicate();
		if (cSet instanceof AtomicRole) {
			// A reflexive role itself needs no inclusion lookup.
			if (reflexiveSet.contains(oap.getOntologyPredicate()))
				return true;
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
		// Zero-arity version: true when an implication of the zero-argument TBox has this
		// predicate's name on the right and a reflexive role's name on the left.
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
		// Removes body atoms implied by reflexive roles: binary role atoms that isSymmetric
		// reports symmetric, unary atoms, and zero-arity atoms whose implication comes from such a
		// role. A rule with a single body atom is returned as it is.
		List<IDatalogAtom> atomsl = rule.getBody();
		if (atomsl.size() > 1) {
			// The loop walks a copy of the body because removeAtomFromBody changes the rule's own
			// list during the walk.
			List<IDatalogAtom> atoms = new LinkedList<IDatalogAtom>();
			Iterator<IDatalogAtom> it1 = atomsl.iterator();
			while (it1.hasNext()) {
				atoms.add(it1.next());
			}
			Set<AtomicRole> reflexive = getAllReflexiveRole(tbox);
			if (reflexive.size() > 0) {
				Iterator<IDatalogAtom> itera = atoms.iterator();
				while (itera.hasNext()) {
					IDatalogAtom atm = itera.next();
					if (atm.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate oap = (OntologyAnnotatedPredicate) atm.getPredicate();
						ISet setp = oap.getOntologyPredicate();
						// Binary role atoms are removed only when isSymmetric holds and
						// includeReflexiveRole finds a reflexive role behind the predicate.
						if (oap.getTermsNumber() == 2) {
							if (setp instanceof AtomicRole && atm.isSymmetric())
								if (includeReflexiveRole(oap, reflexive, tbox))
									rule.removeAtomFromBody(atm);
						} else if (oap.getTermsNumber() == 1) {
							// A unary atom is removed when includeReflexiveRole holds; a reflexive
							// R gives R(x, x), so ∃R holds for every individual.
							if (includeReflexiveRole(oap, reflexive, tbox))
								rule.removeAtomFromBody(atm);
						} else if (oap.getTermsNumber() == 0) {
							if (zeroArgumentIncludeReflexiveRole(oap, reflexive, tZero))
								rule.removeAtomFromBody(atm);
						}
					}
				}
			}
			// A new rule is built from the reduced body, keeping the head and the contraction
			// state.
			return new DatalogRule(rule.getHead(), rule.getBody(), rule.getContractionState());
		}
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
		// For an inclusion A ⊑ ∃R.B, returns the pairs R(x, y), B(y) made redundant by an atom
		// A(x). For example, with Professor ⊑ ∃teaches.Course, the body Professor(x), teaches(x,
		// c), Course(c) loses teaches(x, c) and Course(c). The two parts of the including side's
		// name come from ZeroArgumentTBox.SelectFirstArgument and SelectSecondArgument.
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		String included = IA.getIncluded().getName();
		String FIncluding = ZeroArgumentTBox.SelectFirstArgument(IA.getIncluding().getName());
		String SIncluding = ZeroArgumentTBox.SelectSecondArgument(IA.getIncluding().getName());
		// Atoms are sorted by symbol name: listLeft holds atoms of the included concept,
		// listRight1 those of the first part of the including side, listRight2 those of the second
		// part. One atom can land in several lists.
		List<IDatalogAtom> listLeft = new LinkedList<IDatalogAtom>();
		List<IDatalogAtom> listRight1 = new LinkedList<IDatalogAtom>();
		List<IDatalogAtom> listRight2 = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> itl = list.iterator();
		while (itl.hasNext()) {
			IDatalogAtom currentAtom = itl.next();
			if (currentAtom.getPredicate() instanceof OntologyAnnotatedPredicate) {
				OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate) currentAtom.getPredicate();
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
			ITerm term = (ITerm) atomL.getTerms().get(0);
			// A "-" in the including side's text selects the inverse case: the role atom must hold
			// A's term in its second position, and its first term must join B's atom. Otherwise
			// the role's first term is A's term and its second term joins B.
			if (IA.getIncluding().toString().contains("-")) {
				Iterator<IDatalogAtom> iteR1 = listRight1.iterator();
				while (iteR1.hasNext()) {
					IDatalogAtom R1 = iteR1.next();
					ITerm first = R1.getTerm(0);
					ITerm second = R1.getTerm(1);
					if (!second.equals(term))
						continue;
					Iterator<IDatalogAtom> iteR2 = listRight2.iterator();
					while (iteR2.hasNext()) {
						IDatalogAtom R2 = iteR2.next();
						ITerm t = R2.getTerm(0);
						if (!t.equals(first))
							continue;
						LinkedList<IDatalogAtom> controlled = new LinkedList<IDatalogAtom>();
						controlled.add(R1);
						controlled.add(R2);
						// The pair is dropped only when the joining term is a variable, is one of
						// the rule's existential join variables, and occurs in no atom besides the
						// two collected.
						if (!rule.elsewhereVarOccurring(controlled, t) && t instanceof Variable && rule.getAllExistentialJoinVariables().contains((Variable) t)) {
							if (!out.contains(R1))
								out.add(R1);
							if (!out.contains(R2))
								out.add(R2);
						}
					}
				}
				continue;
			}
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
		// The result has no duplicates, because each atom is added only when not already present.
		return out;
	}
	
	/**
	 * Removes from a rule the atoms made redundant by the inclusion assertions
	 * having an existential role on the right-hand side.
	 *
	 * @param rule to process
	 * @param tbox
	 * @return the rule without the redundant atoms
	 * @throws QuontoDatalogException
	 */
	private static IDatalogRule deleteExistentialRoleRedundantAtoms( IDatalogRule rule, ITBox tbox) throws QuontoDatalogException, QuontoPrestoException{

		// Obtain the IAs having existential role on the right
		Set<IInclusionAssertion> setIA = tbox.getIAsHavingExistRdotConTheRight();

		// Only inclusions whose included side's toString contains AtomicConcept are used. Each one
		// the rule fully contains removes its redundant pair from the rule in place, so later
		// inclusions see the reduced body.
		Iterator<IInclusionAssertion> iter = setIA.iterator();
		int cont = 0;
		while(iter.hasNext()){
			IInclusionAssertion IA = iter.next();
			if ((IA.getIncluded().toString()).contains("AtomicConcept")){
				// Only rules containing all the atoms of the IA are processed.
				if (rule.containsAllAtomInTheIA(IA)==true){
					// The atoms of the rule involved by the IA.
					List<IDatalogAtom> listA = rule.getAllTheIDatalogAtomInteressedByTheIA(IA);

					// Choose the atoms to eliminate basing on the IA
					List<IDatalogAtom> toEliminate = getAtomsToEliminateBasingOnIA(rule,listA, IA);

					Iterator<IDatalogAtom> it1 = toEliminate.iterator();
					while(it1.hasNext()){
						IDatalogAtom at = it1.next();
						// Atoms already removed by an earlier step are skipped.
						if(rule.getBody().contains(at)==true){
							//Now it removes from the rule's body the element
							rule.removeAtomFromBody(at);
						}
					}
				}
			}
			cont++;
		}

		return rule;
	}
	
	/**
	 * Takes a role atom and a concept atom, in either order, and builds ∃R.A from them. It returns
	 * the most general atomic concepts X with X ⊑ ∃R.A listed in the TBox. The first list element
	 * is cast to an annotated predicate, so both atoms must be annotated.
	 */
	public static Set<IBasicConcept> getMGSExistentialRole(List<IDatalogAtom> existentialAtom , ITBox tbox) throws QuontoDatalogException, QuontoPrestoException{

		Set<IBasicConcept> mgs = new HashSet<IBasicConcept>();
		
		IDatalogAtom role = null;
		IDatalogAtom concept = null;
		
		//Two cases
		if(((OntologyAnnotatedPredicate)existentialAtom.get(0).getPredicate()).getOntologyPredicate() instanceof AtomicRole){
			role = existentialAtom.get(0);
			concept = existentialAtom.get(1);
		}else{
			concept = existentialAtom.get(0);
			role = existentialAtom.get(1);
		}
		
		QualifiedExistentialConcept ex = null;
		
		// R(x, y), A(y) gives ∃R.A. When the role's second term does not join the concept, the
		// inverse role is used, so R(y, x), A(y) gives ∃R⁻.A.
		if(role.getTerm(1).equals(concept.getTerm(0))){
			ex = df.getNewQualifiedExistentialConcept((AtomicRole)(((OntologyAnnotatedPredicate)role.getPredicate()).getOntologyPredicate()),(AtomicConcept)((OntologyAnnotatedPredicate)concept.getPredicate()).getOntologyPredicate());	
		}else{
			ex = df.getNewQualifiedExistentialConcept(((AtomicRole)(((OntologyAnnotatedPredicate)role.getPredicate()).getOntologyPredicate())).getInverted(),(AtomicConcept)((OntologyAnnotatedPredicate)concept.getPredicate()).getOntologyPredicate());	
		}
		
		
		// Inclusions listed with the qualified concept on the right give the candidates; only
		// atomic concepts on the left are kept.
		Collection<IInclusionAssertion> collIA = tbox.getInclusionsCollectionByIncluding(ex);
		Set<IBasicConcept> candidate = new HashSet<IBasicConcept>();
		Iterator<IInclusionAssertion>it1 = collIA.iterator();
		
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluded() instanceof AtomicConcept){
				candidate.add((AtomicConcept)ia.getIncluded());
			}
		}
		
		// A candidate is kept unless it is included in another candidate that is not included
		// back. Of mutually included candidates, the first one met is kept and the others are
		// marked and skipped. For example, with FullProfessor ⊑ Professor and both listed under
		// ∃teaches.Course, only Professor is returned.
		Iterator<IBasicConcept> it11 = candidate.iterator();
		Set<IBasicConcept> notMGS = new HashSet<IBasicConcept>();
		
		while (it11.hasNext()) {
			boolean isMGS = true;
			IBasicConcept bc1 = it11.next();
			if (notMGS.contains(bc1))
				continue;
			Iterator<IBasicConcept> it2 = candidate.iterator();
			while (it2.hasNext() && isMGS) {
				IBasicConcept bc2 = it2.next();
				if (!bc1.equals(bc2) && verifyInclusionConcepts(tbox,bc1, bc2)) {
					if (verifyInclusionConcepts(tbox,bc2, bc1)) {
						notMGS.add(bc2);
					} else {
						isMGS = false;
					}
				}
			}
			if (isMGS)
				mgs.add(bc1);
		}
		return mgs;
	}

	/**
	 * Deletes redundant atoms in a rule.
	 *
	 * @param rule the rule to process
	 * @return the input rule deprived of redundant atoms
	 * @throws QuontoDatalogException
	 * @throws InclusionAssertionException
	 */
	public static IDatalogRule deleteRedundantAtoms(IDatalogRule rule, ITBox tbox, ZeroArgumentTBox tZero) throws QuontoDatalogException, InclusionAssertionException, QuontoPrestoException {

		//First it deletes the reflexive atoms
		rule = deleteReflexiveAtoms(rule, tbox, tZero);

		//Then it deletes the atoms made redundant by the existential role inclusion assertions.
		rule = deleteExistentialRoleRedundantAtoms(rule, tbox);

		// The body is read after the reflexive and existential reductions have already changed the
		// rule. For example, Student(x), Person(x) with Student ⊑ Person loses Person(x) and keeps
		// Student(x).
		List<IDatalogAtom> atoms = rule.getBody();
		int size = atoms.size();
		for(int i=0; i < size; ++i) {
			IDatalogAtom candidate = atoms.get(i);
			boolean redundant = false;
			for(int j=0; j < size; ++j) {
				if(i == j) continue; // Don't check for ai == aj
				IDatalogAtom test = atoms.get(j);
				if(isRedundant(candidate, test, tbox, tZero)) {
					redundant = true;
					break;
				}
			}
			if(redundant) {
				rule.removeAtomFromBody(candidate);
				// Also process the rule again from the beginning, as conditions might change
				rule = deleteRedundantAtoms(rule, tbox, tZero);
				// The bound follows the reduced body, so the loop does not read past its end.
				size=rule.getBody().size();
			}
		}
		// A fresh rule is returned with the same head, body and contraction state.
		return new DatalogRule(rule.getHead(),rule.getBody(),rule.getContractionState());
	}

	/**
	 * Deletes redundant atoms in a program.
	 *
	 * @param program
	 * @return the input program deprived of redundant atoms
	 * @throws QuontoDatalogException
	 * @throws InclusionAssertionException
	 */
	public static IDatalogProgram deleteRedundantAtoms(IDatalogProgram program, ITBox tbox, ZeroArgumentTBox tZero) throws QuontoDatalogException, InclusionAssertionException, QuontoPrestoException {
		// Reduces each rule into a new program, keeping rule order. The input's rule objects are
		// passed on, and the reductions call removeAtomFromBody on them.
		IDatalogProgram p = new DatalogProgram();
		for(int i=0; i < program.getRulesNumber(); ++i) {
			DatalogRule rule = null;
			rule = (DatalogRule)deleteRedundantAtoms(program.getRuleByIndex(i),tbox, tZero);
			p.addRule(rule);
		}
		return p;
	}

	/**
	 * Check if there are unbound variables in a rule and deletes them.
	 *
	 * @param rule the rule that has to be checked.
	 * @return a deprived of unbound variables atoms rule.
	 * @throws QuontoDatalogException
	 */
	public static IDatalogRule deleteUnboundVariablesfromARule(IDatalogRule rule) throws QuontoDatalogException, QuontoPrestoException {
		// Assign the types to the single rule's atoms.
		rule.loadVariablesType();

		// The list into which collect the elaborated datalog atoms.
		List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();

		// Iterating into rule's body in order to check each table atom for unbound variables.
		Iterator<IDatalogAtom> it = rule.getBody().iterator();
		while(it.hasNext()) {
			IDatalogAtom atom = it.next();
			int predicateType = -1;
			// Atoms with unbound variables are rewritten by predicate type. The codes are 0 for
			// concepts, 1 for roles, 2 for attributes and 4 for other basic concepts, matching the
			// checks in the helpers called below. For example, teaches(p, c) with c unbound
			// becomes ∃teaches(p), and with both unbound becomes zero-arity teaches.
			if(atom.containsUnboundVariables(rule)){
				// Getting atom predicate type.
				predicateType = atom.containedPredicateType();

				// Checking unbound variables in contained predicate.
				switch(predicateType) {
											case 0:
												if(atom.isUnbound(0, rule)) {
													// Deletes the variables in the datalog atom.
													list.add(deleteConceptVariableUnbound(atom));
												}
												break;
											case 1:
												if(atom.isUnbound(0, rule)) {
													// Checking if the second variable is unbound.
													if(atom.isUnbound(1, rule)) {
														list.add(deleteRoleBothVariablesUnbound(atom));
													} else {
														list.add(deleteRoleDomainVariableUnbound(atom));
													}
												} else if(atom.isUnbound(1, rule)) {
													// Only the second variable is unbound.
													list.add(deleteRoleRangeVariableUnbound(atom));
												}
												break;
											case 2:
												if(atom.isUnbound(0, rule)) {
													// Checking if the second variable is unbound.
													if(atom.isUnbound(1, rule)) {
														list.add(deleteAttributeBothVariablesUnbound(atom));
													} else {
														list.add(deleteAttributeDomainVariableUnbound(atom));
													}
												} else if(atom.isUnbound(1, rule)) {
													// Only the second variable is unbound.
													list.add(deleteAttributeRangeVariableUnbound(atom));
												}
												break;
											case 4:
												list.add(deleteBasicConceptVariablesUnbound(atom));
												break;
											// Any other type adds nothing in the switch, so such
											// an atom stays in the rule only if it is n-ary.
											default:
												break;
											}// end of switch.

				// N-ary atoms are copied unchanged after the switch.
				if(atom.isEnnary()) {
					// Copies an ennary atom into the datalog program without checking for unbound variables.
					list.add(atom);
				}

			} else {
			 	// Atoms without unbound variables are kept as they are.
			 	list.add(atom);
			} // end of if(atom.containsUnboundVariables(rule)).
		} // end of while(it.hasNext()).

		// Creating the datalog rule to return.
		IDatalogRule deletedRule = new DatalogRule(rule.getHead(), list, rule.getContractionState());

		// Return elaborated rule.
		return deletedRule;

	} // end of deleteUnboundVariablesfromARule().

	/**
	 * Check if there are unbound variables in a program and deletes them.
	 *
	 * @param dp the program that has to be checked.
	 * @return a deprived of unbound variables atoms program.
	 * @throws QuontoDatalogException
	 */
	public static IDatalogProgram deleteUnboundVariables(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException {
		// Variable initialization.
		IDatalogProgram deleted = new DatalogProgram();
		// Applies the same per-atom cases as deleteUnboundVariablesfromARule to each rule of the
		// program.
		IDatalogRule rule = null;

		// Iterating to each rule in the program.
		for(int i=0; i<dp.getRulesNumber(); i++) {
			// Rules are taken by index, so the output keeps the input order.
			rule = dp.getRuleByIndex(i);

			// Assign the types to the single rule's atoms.
			rule.loadVariablesType();

			// The list into which collect the elaborated datalog atoms.
			List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();

			// Iterating into rule's body in order to check each table atom for unbound variables.
			Iterator<IDatalogAtom> it = rule.getBody().iterator();
			while(it.hasNext()) {
				IDatalogAtom atom = it.next();
				int predicateType = -1;
				if(atom.containsUnboundVariables(rule)){
					// Getting atom predicate type.
					predicateType = atom.containedPredicateType();

					// Checking unbound variables in contained predicate.
					switch(predicateType) {
												case 0:
													if(atom.isUnbound(0, rule)) {
														// Deletes the variables in the datalog atom.
														list.add(deleteConceptVariableUnbound(atom));
													}
													break;
												case 1:
													if(atom.isUnbound(0, rule)) {
														// Checking if the second variable is unbound.
														if(atom.isUnbound(1, rule)) {
															list.add(deleteRoleBothVariablesUnbound(atom));
														} else {
															list.add(deleteRoleDomainVariableUnbound(atom));
														}
													} else if(atom.isUnbound(1, rule)) {
														// Only the second variable is unbound.
														list.add(deleteRoleRangeVariableUnbound(atom));
													}
													break;
												case 2:
													if(atom.isUnbound(0, rule)) {
														// Checking if the second variable is unbound.
														if(atom.isUnbound(1, rule)) {
															list.add(deleteAttributeBothVariablesUnbound(atom));
														} else {
															list.add(deleteAttributeDomainVariableUnbound(atom));
														}
													} else if(atom.isUnbound(1, rule)) {
														// Only the second variable is unbound.
														list.add(deleteAttributeRangeVariableUnbound(atom));
													}
													break;
												case 4:
													list.add(deleteBasicConceptVariablesUnbound(atom));
													break;
												default:
													break;
												}// end of switch.

					if(atom.isEnnary()) {
						// Copies an ennary atom into the datalog program without checking for unbound variables.
						list.add(atom);
					}

				} else {
				 	list.add(atom);
				} // end of if(atom.containsUnboundVariables(rule)).
			} // end of while(it.hasNext()).

			// Creating the datalog rule to add to the program.
			IDatalogRule deletedRule = new DatalogRule(rule.getHead(), list, rule.getContractionState());
			// Rule 0 of the result still comes from the first query, which prestoAlgorithm relies
			// on when it checks rule 0's body size.
			deleted.addRule(deletedRule);
		} // end of for(int i=0; i<dp.getRulesNumber(); i++).

		// Return elaborated program.
		return deleted;

	} // end of deleteUnboundVariables().

	/**
	 * Eliminates the variable from the concept predicate.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteConceptVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// Person(x) with x unbound becomes the zero-arity Person atom with no terms, keeping the
		// predicate's prefix. A non-annotated atom is returned as it is, and an annotated
		// non-concept atom raises QuontoPrestoException.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof AtomicConcept) {
				AtomicConcept concept = (AtomicConcept)set;
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, concept);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not an atomic concept");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound second variable of a role atom and replaces the role with an existential role.
	 * The returned atom represents the domain of the original role.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	public static IDatalogAtom deleteRoleRangeVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// teaches(p, c) with c unbound becomes ∃teaches(p): the false flag gives the non-inverse
		// existential role over the first term.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				ExistentialRole domain = df.getExistentialRole(role, false);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, domain);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(0));
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound first variable of a role atom and replaces the role with an existential role.
	 * The returned atom represents the range of the original role.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	public static IDatalogAtom deleteRoleDomainVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// teaches(p, c) with p unbound becomes ∃teaches⁻(c): the true flag gives the inverse
		// existential role over the second term.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				ExistentialRole range = df.getExistentialRole(role, true);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, range);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(1));
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates both unbound variables of a role atom.
	 * The returned atom has the role as a predicate without arguments.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteRoleBothVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				df.getExistentialRole(role, false);
				// The result keeps the role symbol itself, with arity 0 and no terms.
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, role);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound variables of a basic concept atom.
	 * The returned atom has the basic concept as a predicate without arguments.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteBasicConceptVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		// Used for basic concepts such as existential roles, whose single unbound term is dropped
		// to give a zero-arity atom over the same concept.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof BasicConcept) {
				BasicConcept role = (BasicConcept)set;
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, role);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not a basic concept");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound second variable of an attribute atom.
	 * The returned atom represents the domain of the attribute.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteAttributeRangeVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				// name(x, n) with n unbound becomes the attribute domain over [x].
				ConceptAttributeDomain domain = df.getConceptAttributeDomain(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, domain);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(0));
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates the unbound first variable of an attribute atom.
	 * The returned atom represents the range of the attribute.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteAttributeDomainVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				// With the first term unbound, the attribute range is kept over the second term.
				ConceptAttributeRange range = df.getConceptAttributeRange(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, range);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(1));
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * Eliminates both unbound variables of an attribute atom.
	 * The returned atom will not contain any variable.
	 * @param atom to process.
	 * @throws QuontoPrestoException, QuontoDatalogException
	 */
	private static IDatalogAtom deleteAttributeBothVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate();
			if(set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				df.getConceptAttributeDomain(ca);
				// The attribute itself is kept with arity 0 and no terms.
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, ca);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			} else {
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
		} else {
			// Do nothing.
			return atom;
		}
	}

	/**
	 * This auxiliary function gets the set DatalogAtom that contain the term passed
	 * as input. It checks unary and binary predicates and ennary atoms.
	 *
	 * @param t the term for which it has to check
	 * @param dr the datalog rule into which it has to be elaborated
	 * @return a Set of IDatalogAtom that contain in their bodies the
	 * input Term t
	 * @throws QuontoDatalogException
	 */
	private static Set<IDatalogAtom> getDatalogAtomWithTerm(ITerm t, IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException {
		// The returning object
		Set<IDatalogAtom> atom = new HashSet<IDatalogAtom>();

		// All the atoms the program's rule contains
		List<IDatalogAtom> drDA = dr.getBody();
		// Collects the body atoms that mention t: annotated unary and binary atoms by position,
		// operator atoms with one or two terms, and n-ary atoms by scanning all terms. Zero-arity
		// annotated atoms never match. A new set is returned, so callers may add to it.
		Iterator<IDatalogAtom> it1 = drDA.iterator();
		// Iterating into rule's body in order to check each atom
		while(it1.hasNext()){
			IDatalogAtom va = it1.next();
			if(va.getPredicate() instanceof OntologyAnnotatedPredicate){


				// Unary predicate
				if(((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber() == 1){
					ITerm term = va.getTerm(0);
					if(term.equals(t)){
						atom.add(va);
					}
				}

				// Binary predicate
				if(((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber() == 2){
					ITerm term1 = va.getTerm(0);
					ITerm term2 = va.getTerm(1);
					if(term1.equals(t) || term2.equals(t)){
						atom.add(va);
					}
				}
			}

			if(va.getPredicate() instanceof OperatorPredicate){

				// Unary predicate
				if(va.getTerms().size() == 1){
					ITerm term = va.getTerm(0);
					if(term.equals(t)){
						atom.add(va);
					}
				}

				// Binary predicate
				if(va.getTerms().size() == 2){
					ITerm term1 = va.getTerm(0);
					ITerm term2 = va.getTerm(1);
					if(term1.equals(t) || term2.equals(t)){
						atom.add(va);
					}
				}
			}
			// Ennary predicate.
			if(va.isEnnary()) {
				Iterator<ITerm> iter = va.getTerms().iterator();
				while(iter.hasNext()) {
					ITerm currentTerm = iter.next();
					if(currentTerm.equals(t)) {
						atom.add(va);
						break;
					}
				}
			}
		}

		return atom;
	}

	/**
	 * This auxiliary function checks if the input datalog atom is inside one
	 * of connected set of datalog atoms.
	 *
	 * @param va that's the atom to verify
	 * @param atomConnected is the set of set of connected atoms
	 * @return true if it finds the input datalog atom inside a set, else
	 * false
	 * @throws QuontoDatalogException
	 */
	private static boolean checkDatalogAtomsConnectivity(IDatalogAtom va, Set<Set<IDatalogAtom>> atomConnected) throws QuontoDatalogException, QuontoPrestoException {
		// All the connected set of atoms
		Iterator<Set<IDatalogAtom>> it1 = atomConnected.iterator();

		// Membership test over all groups built so far.
		while(it1.hasNext()){
			Set<IDatalogAtom> set = it1.next();
			if(set.contains(va)){
				return true;
			}
		}

		return false;
	}




	/**
	 * First grouping of a rule's body. Each atom not yet grouped is grouped with the atoms sharing
	 * its non-head variables; atoms whose terms are all head terms or constants stay alone. For
	 * Q(x) :- Person(x), teaches(x, c), Course(c), teaches gives {teaches(x, c), Course(c)}
	 * through c, and Person gives {Person(x)}. Course is then skipped as already grouped.
	 */
	public static Set<Set<IDatalogAtom>> computePreliminaryConnectedComponents(IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException{
		Set<Set<IDatalogAtom>> connectedComponents = new HashSet<Set<IDatalogAtom>>();
		List<ITerm> head = dr.getHead().getTerms();
		Set<IDatalogAtom> atom = null;
		List<IDatalogAtom> conjAtom = dr.getBody();
		Iterator<IDatalogAtom> itA = conjAtom.iterator();
		while (itA.hasNext()){
			IDatalogAtom a = itA.next();
			// check if a is already in connectedComponents because in that case a doesn't need to be analyzed since
			// a has already been placed 
			if (checkDatalogAtomsConnectivity(a, connectedComponents)) 
				continue;
			else {
				if (a.getPredicate() instanceof OntologyAnnotatedPredicate){
					if (((OntologyAnnotatedPredicate)(a.getPredicate())).getTermsNumber()==2){
						ITerm t1 = a.getTerm(0);
						ITerm t2 = a.getTerm(1);
						// Both terms are existential variables: the group joins the atoms on
						// either term.
						if (!head.contains(t1) && !head.contains(t2)
								&& t1 instanceof Variable && t2 instanceof Variable){
							atom = getDatalogAtomWithTerm(t1, dr);
							atom.addAll(getDatalogAtomWithTerm(t2, dr));
							connectedComponents.add(atom);
						}

						// Only the first term is existential and the second is a head term or a
						// constant: the group is the atoms on the first term, or the atom alone
						// when the first term is not a variable.
						if (!head.contains(t1) && (head.contains(t2) || t2 instanceof Constant)){
							if(t1 instanceof Variable){
								atom = getDatalogAtomWithTerm(t1, dr);
								connectedComponents.add(atom);
							}
							else{
								Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
								s.add(a);
								connectedComponents.add(s);
							}
						}
						if (!head.contains(t2) && (head.contains(t1) || t1 instanceof Constant)){
							if(t2 instanceof Variable){
								atom = getDatalogAtomWithTerm(t2, dr);
								connectedComponents.add(atom);
							}
							else{
								Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
								s.add(a);
								connectedComponents.add(s);
							}
						}
						// Both terms in the head: the atom forms its own group.
						if (head.contains(t2) && head.contains(t1)){
							Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
							s.add(a);
							connectedComponents.add(s);
						}

					}
					else 
						if (((OntologyAnnotatedPredicate)(a.getPredicate())).getTermsNumber()==1){
							ITerm t = a.getTerm(0);
							if (!head.contains(t) && t instanceof Variable){
								atom = getDatalogAtomWithTerm(t, dr);
								connectedComponents.add(atom);
							}
							if (head.contains(t) || t instanceof Constant){
								Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
								s.add(a);
								connectedComponents.add(s);
							}
						}
						else{
							// Zero-arity annotated atoms form their own group.
							Set<IDatalogAtom> s = new HashSet<IDatalogAtom>();
							s.add(a);
							connectedComponents.add(s);
						}
				}
				// predicate is not an ontology predicate
				else {

					// An operator atom with two terms, not both in the head, either starts a group
					// from the atoms on its variables or joins an existing group that already
					// holds one of them. A one-term operator atom, or one with both terms in the
					// head, gets no group here.
					if(a.getPredicate() instanceof OperatorPredicate){
						atom = new HashSet<IDatalogAtom>();
						if (a.getTerms().size()==2){
							ITerm term1 = a.getTerm(0);
							ITerm term2 = a.getTerm(1);
							if (head.contains(term1) && head.contains(term2)){ 
								// nothing
							}

							else{
								if (term1 instanceof Variable){
									if (!isVarJustContainedInASet(term1, connectedComponents)){
										atom = getDatalogAtomWithTerm(term1, dr);

									}
									else{
										boolean trovato = false;
										Iterator<Set<IDatalogAtom>> it1 = connectedComponents.iterator();
										while(it1.hasNext() && !trovato){
											Set<IDatalogAtom> actuals = it1.next();
											Iterator<IDatalogAtom> atomit = actuals.iterator();
											while(atomit.hasNext() && !trovato){
												IDatalogAtom currentatom = atomit.next();
												if (currentatom.getTerms().contains(term1)){
													// Adding to a set already held in
													// connectedComponents changes that group in place.
													actuals.add(a);
													trovato = true;
													break;
												}
											}
										}

									}
								}
								if (term2 instanceof Variable){
									if(!isVarJustContainedInASet(term2, connectedComponents))
									{
										if(atom.size() == 0)
											atom = getDatalogAtomWithTerm(term2, dr);
										else
											atom.addAll(getDatalogAtomWithTerm(term2, dr));
									}else
									{
										boolean trovato = false;
										Iterator<Set<IDatalogAtom>> it1 = connectedComponents.iterator();
										while(it1.hasNext() && !trovato){
											Set<IDatalogAtom> actuals = it1.next();
											Iterator<IDatalogAtom> atomit = actuals.iterator();
											while(atomit.hasNext() && !trovato){
												IDatalogAtom currentatom = atomit.next();
												if (currentatom.getTerms().contains(term2)){
													actuals.add(a);
													trovato = true;
													break;
												}
											}
										}
									}	
								}
								// The new group is stored only when it holds atoms.
								if(atom.size() > 0)
									connectedComponents.add(atom);
							}
						}

					}
					else {
						// An n-ary atom is grouped with all atoms sharing its head variables.
						if (a.isEnnary()){

							List<ITerm> termList = a.getTerms();
							Iterator<ITerm> it1 = termList.iterator();
							atom = new HashSet<IDatalogAtom>();
							while (it1.hasNext()){
								ITerm currentTerm = it1.next();
								if (head.contains(currentTerm) && currentTerm instanceof Variable){
									atom.addAll(getDatalogAtomWithTerm(currentTerm, dr));
								}
							}
							if (atom.size() > 0)
								connectedComponents.add(atom);
						}
					}
				}
			}
		}
		return connectedComponents;
	}

	/**
	 * True when some atom in some group has v among its terms.
	 */
	private static boolean isVarJustContainedInASet(ITerm v, Set<Set<IDatalogAtom>> set)
	{
		Iterator<Set<IDatalogAtom>> it1 = set.iterator();
		while(it1.hasNext()){
			Set<IDatalogAtom> actuals = it1.next();
			Iterator<IDatalogAtom> atomit = actuals.iterator();
			while(atomit.hasNext()){
				IDatalogAtom currentatom = atomit.next();
				if (currentatom.getTerms().contains(v)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when an atom of set1 and an atom of set2 share a term that is neither a head term nor a
	 * constant. The cases below compare unary and binary annotated and operator atoms position by
	 * position, and n-ary atoms term by term. Zero-arity atoms share nothing.
	 */
	private static boolean checkDatalogAtomsWithTermsInCommon(Set<IDatalogAtom> set1, Set<IDatalogAtom> set2, 
			IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException{
		List<ITerm> head = dr.getHead().getTerms();
		Iterator<IDatalogAtom> it1 = set1.iterator();
		while(it1.hasNext()){
			IDatalogAtom a1 = it1.next();
			Iterator<IDatalogAtom> it2 = set2.iterator();
			while(it2.hasNext()){
				IDatalogAtom a2 = it2.next();

				if(a1.getPredicate() instanceof OntologyAnnotatedPredicate && 
						a2.getPredicate() instanceof OntologyAnnotatedPredicate){
					if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 1) 
							&& (((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 1))
					{
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a2.getTerm(0);
						if(term1.equals(term2) && !head.contains(term1) 
								&& !(term1 instanceof Constant) && !(term2 instanceof Constant))
							return true;
					}
					if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 1) 
							&& (((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 2))
					{
						ITerm term = a1.getTerm(0);
						ITerm term1 = a2.getTerm(0);
						ITerm term2 = a2.getTerm(1);
						if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
								(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
							return true;
					}
					if((((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 1) 
							&& (((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 2))
					{
						ITerm term = a2.getTerm(0);
						ITerm term1 = a1.getTerm(0);
						ITerm term2 = a1.getTerm(1);
						if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
								(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
							return true;
					}
					if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 2) 
							&& (((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 2))
					{
						ITerm term11 = a1.getTerm(0);
						ITerm term12 = a1.getTerm(1);
						ITerm term21 = a2.getTerm(0);
						ITerm term22 = a2.getTerm(1);
						if((term11.equals(term21) && !head.contains(term11) && !(term11 instanceof Constant)) || 
								(term11.equals(term22) && !head.contains(term11) && !(term11 instanceof Constant)) || 
								(term12.equals(term21) && !head.contains(term12) && !(term12 instanceof Constant)) || 
								(term12.equals(term22) && !head.contains(term12) && !(term12 instanceof Constant)) )
							return true;
					}
				}
				else{
					if(a1.getPredicate() instanceof OperatorPredicate && 
							a2.getPredicate() instanceof OntologyAnnotatedPredicate)
					{
						if(a1.getTerms().size() == 1 && 
								(((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 1))
						{
							ITerm term1 = a1.getTerm(0);
							ITerm term2 = a2.getTerm(0);
							if(term1.equals(term2) && !head.contains(term1) 
									&& !(term1 instanceof Constant) && !(term2 instanceof Constant))
								return true;
						}
						if(a1.getTerms().size() == 1 && 
								(((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 2))
						{
							ITerm term = a1.getTerm(0);
							ITerm term1 = a2.getTerm(0);
							ITerm term2 = a2.getTerm(1);
							if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
									(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
								return true;
						}
						if((((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 1) 
								&& a1.getTerms().size() == 2)
						{
							ITerm term = a2.getTerm(0);
							ITerm term1 = a1.getTerm(0);
							ITerm term2 = a1.getTerm(1);
							if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
									(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
								return true;
						}
						if(a1.getTerms().size() == 2 && 
								(((OntologyAnnotatedPredicate)a2.getPredicate()).getTermsNumber() == 2))
						{
							ITerm term11 = a1.getTerm(0);
							ITerm term12 = a1.getTerm(1);
							ITerm term21 = a2.getTerm(0);
							ITerm term22 = a2.getTerm(1);
							if((term11.equals(term21) && !head.contains(term11) && !(term11 instanceof Constant)) || 
									(term11.equals(term22) && !head.contains(term11) && !(term11 instanceof Constant)) || 
									(term12.equals(term21) && !head.contains(term12) && !(term12 instanceof Constant)) || 
									(term12.equals(term22) && !head.contains(term12) && !(term12 instanceof Constant)) )
								return true;
						}
					}else
					{
						if(a1.getPredicate() instanceof OntologyAnnotatedPredicate && 
								a2.getPredicate() instanceof OperatorPredicate)
						{
							if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 1) 
									&& a2.getTerms().size() == 1)
							{
								ITerm term1 = a1.getTerm(0);
								ITerm term2 = a2.getTerm(0);
								if(term1.equals(term2) && !head.contains(term1) 
										&& !(term1 instanceof Constant) && !(term2 instanceof Constant))
									return true;
							}
							else
								if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 1) 
										&& a2.getTerms().size() == 2)
								{
									ITerm term = a1.getTerm(0);
									ITerm term1 = a2.getTerm(0);
									ITerm term2 = a2.getTerm(1);
									if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
											(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
										return true;
								}
							if(a2.getTerms().size() == 1 && 
									(((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 2))
							{
								ITerm term = a2.getTerm(0);
								ITerm term1 = a1.getTerm(0);
								ITerm term2 = a1.getTerm(1);
								if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
										(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
									return true;
							}
							if((((OntologyAnnotatedPredicate)a1.getPredicate()).getTermsNumber() == 2) 
									&& a2.getTerms().size() == 2)
							{
								ITerm term11 = a1.getTerm(0);
								ITerm term12 = a1.getTerm(1);
								ITerm term21 = a2.getTerm(0);
								ITerm term22 = a2.getTerm(1);
								if((term11.equals(term21) && !head.contains(term11) && !(term11 instanceof Constant)) || 
										(term11.equals(term22) && !head.contains(term11) && !(term11 instanceof Constant)) || 
										(term12.equals(term21) && !head.contains(term12) && !(term12 instanceof Constant)) || 
										(term12.equals(term22) && !head.contains(term12) && !(term12 instanceof Constant)) )
									return true;
							}
						}
						else if(a1.getPredicate() instanceof OperatorPredicate &&
								a2.getPredicate() instanceof OperatorPredicate)
							{
								if(a1.getTerms().size() == 1 && 
										a2.getTerms().size() == 1)
							{
								ITerm term1 = a1.getTerm(0);
								ITerm term2 = a2.getTerm(0);
								if(term1.equals(term2) && !head.contains(term1) 
										&& !(term1 instanceof Constant) && !(term2 instanceof Constant))
									return true;
							}
							if(a1.getTerms().size() == 1 && 
									a2.getTerms().size() == 2)
							{
								ITerm term = a1.getTerm(0);
								ITerm term1 = a2.getTerm(0);
								ITerm term2 = a2.getTerm(1);
								if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
										(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
									return true;
							}
							if(a2.getTerms().size() == 1 && a1.getTerms().size() == 2){
								ITerm term = a2.getTerm(0);
								ITerm term1 = a1.getTerm(0);
								ITerm term2 = a1.getTerm(1);
								if((term.equals(term1) && !head.contains(term) && !(term instanceof Constant)) || 
										(term.equals(term2) && !head.contains(term) && !(term instanceof Constant)) )
									return true;
							}
							if(a1.getTerms().size() == 2 && 
									a2.getTerms().size() == 2)
							{
								ITerm term11 = a1.getTerm(0);
								ITerm term12 = a1.getTerm(1);
								ITerm term21 = a2.getTerm(0);
								ITerm term22 = a2.getTerm(1);
								if((term11.equals(term21) && !head.contains(term11) && !(term11 instanceof Constant)) || 
										(term11.equals(term22) && !head.contains(term11) && !(term11 instanceof Constant)) || 
										(term12.equals(term21) && !head.contains(term12) && !(term12 instanceof Constant)) || 
										(term12.equals(term22) && !head.contains(term12) && !(term12 instanceof Constant)) )
									return true;
							}
						}
						else
						{
							// Reached only when neither pairing of annotated and operator
							// predicates matched; n-ary atoms are compared by their full term
							// lists.
							if(a1.isEnnary() || a2.isEnnary())
							{
								Iterator<ITerm> firstIt = a1.getTerms().iterator();
								while(firstIt.hasNext()){
									ITerm currentTFirst = firstIt.next();
									if(!head.contains(currentTFirst) && !(currentTFirst instanceof Constant)){
										Iterator<ITerm> secondIt = a2.getTerms().iterator();
										while(secondIt.hasNext()){
											ITerm currentTSecond = secondIt.next();
											if(!head.contains(currentTSecond)&& !(currentTSecond instanceof Constant)
													&& currentTFirst.equals(currentTSecond))
												return true;
										}
									}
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
	 * Merges the first-step groups that share existential terms until a pass makes no merge. Each
	 * pass starts from one seed group; every other group is merged into the first result group it
	 * overlaps, or added as it is. For example, {R(x, y), A(y)} and {S(y, z)} with y outside the
	 * head end as one group. An empty input yields a set holding one empty group.
	 */
	public static Set<Set<IDatalogAtom>> computeConnectedComponents(Set<Set<IDatalogAtom>> setAtom, IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException{
		Set<Set<IDatalogAtom>> ssAtom = new HashSet<Set<IDatalogAtom>>();
		Iterator<Set<IDatalogAtom>> it1 = setAtom.iterator();

		Set<IDatalogAtom> set = new HashSet<IDatalogAtom>();
		boolean disjoint = true;
		if(it1.hasNext()){
			set = it1.next();
		}
		ssAtom.add(set);
		boolean finish = false;
		boolean enteredInIf;
		
		while(!finish){
			enteredInIf = false;
			it1 = setAtom.iterator();
			while(it1.hasNext()){
				disjoint = true;
				Set<IDatalogAtom> s1 = it1.next();
				if(s1.equals(set))
					continue;
				Iterator<Set<IDatalogAtom>> itss = ssAtom.iterator();
				while(itss.hasNext()){
					Set<IDatalogAtom> s2 = itss.next();
					if(checkDatalogAtomsWithTermsInCommon(s1, s2, dr)){
						enteredInIf = true;
						// s3 is s1 itself, so the merge adds into the input group rather than into
						// a copy.
						Set<IDatalogAtom> s3 = s1;
						s3.addAll(s2);
						ssAtom.add(s3);
						// The overlapping group is replaced by the merged one, and the scan for
						// this group stops.
						ssAtom.remove(s2);
						itss = ssAtom.iterator();
						disjoint = false;
						break;
					}
				}
				if(disjoint)
				{
					ssAtom.add(s1);
					itss = ssAtom.iterator();
				}
			}
			// After a pass with a merge, the result becomes the next input and a new seed is
			// taken; the loop ends after a pass without merges.
			if(enteredInIf){
				finish = false;
				setAtom = ssAtom;
				ssAtom = new HashSet<Set<IDatalogAtom>>();
				Iterator<Set<IDatalogAtom>> itNew = setAtom.iterator();
				if(itNew.hasNext()){
					set = itNew.next();
				}
				ssAtom.add(set);
				}
			else 
				{
				finish = true;
				}
		}
		return ssAtom;
	}

	
	
	/**
	 * Returns the head terms, constants excluded, that appear in the group's atoms, in first-seen
	 * order and without duplicates; split uses them as the arguments of the new subrule head.
	 */
	private static List<ITerm> termsInCommon(Collection<ITerm> head, Set<IDatalogAtom> setDatalogAtom) throws QuontoDatalogException, QuontoPrestoException{
		List<ITerm> listTerm = new LinkedList<ITerm>();
		Iterator<IDatalogAtom> itDatalogAtom = setDatalogAtom.iterator();

		while (itDatalogAtom.hasNext()){
			IDatalogAtom va = itDatalogAtom.next();
			if (va.getPredicate() instanceof OntologyAnnotatedPredicate){

				if (((OntologyAnnotatedPredicate)(va.getPredicate())).getTermsNumber()==1){
					ITerm term = va.getTerm(0);
					if(head.contains(term) && !listTerm.contains(term) && !(term instanceof Constant))
						listTerm.add(term);
				}
				if (((OntologyAnnotatedPredicate)(va.getPredicate())).getTermsNumber()==2){
					ITerm term1 = va.getTerm(0);
					ITerm term2 = va.getTerm(1);
					if(head.contains(term1) && !listTerm.contains(term1) && !(term1 instanceof Constant))
						listTerm.add(term1);
					if(head.contains(term2) && !listTerm.contains(term2) && !(term2 instanceof Constant))
						listTerm.add(term2);
				}
			}
			else 
			{
				if(va.getPredicate() instanceof OperatorPredicate){
						if(va.getTerms().size() == 1){
							ITerm term = va.getTerm(0);
							if(head.contains(term) && !listTerm.contains(term) && !(term instanceof Constant))
								listTerm.add(term);
							}
							if(va.getTerms().size() == 2){
							ITerm term1 = va.getTerm(0);
							ITerm term2 = va.getTerm(1);
							if(head.contains(term1) && !listTerm.contains(term1) && !(term1 instanceof Constant))
								listTerm.add(term1);
							if(head.contains(term2) && !listTerm.contains(term2) && !(term2 instanceof Constant))
								listTerm.add(term2);
							}
				}
			else if (va.isEnnary()){
				Iterator<ITerm> listIt = va.getTerms().iterator();
				while (listIt.hasNext()){
					ITerm currentT = listIt.next(); 	
					if(head.contains(currentT) && !listTerm.contains(currentT) && !(currentT instanceof Constant))
						listTerm.add(currentT);
				}						
			}
				
			}
		}
		return listTerm;
	}
	
	/**
	 * Order the terms in the list. First we put all variables in the head and then all constants. Then 
	 * adjacent variables are swapped, in a single pass, when they are not in order of their name.
	 * @param lt list of term to be ordered
	 */
	private static void orderTerms( List<ITerm> lt ){
		 // For example, [z, y, x] is reordered to [y, x, z] by the single pass, so the result is
		 // only partly ordered by name; constants stay at the end. Every non-variable term is cast
		 // to Constant.
		 List<Variable> lv = new LinkedList<Variable>();
		 List<Constant> lc = new LinkedList<Constant>();
		 Iterator<ITerm> it1 = lt.iterator();
		
		while(it1.hasNext()){
			ITerm t = it1.next();
			if(t instanceof Variable){
				Variable v = (Variable)t;
				lv.add(v);
			}else{
				Constant c = (Constant)t;
				lc.add(c);
			}
		}
		//put in the same list term ordered and remove no-ordered terms
		lt.removeAll(lv);
		lt.removeAll(lc);
		lt.addAll(lv);
		lt.addAll(lc);
		
		int size = lt.size();
		
		for(int i =0 ; i<size ; i++){
			ITerm t1 = lt.get(i);
			if(i+1 < size){
				String s1 = t1.getName();
				ITerm t2 = lt.get(i+1);
				if(t1 instanceof Variable && t2 instanceof Variable){
					String s2 = t2.getName();
					// Adjacent variables out of name order are swapped in place.
					if(s1.compareTo(s2) > 0){
						ITerm t3 = t1;	
						lt.remove(i);
						lt.add(i , t2);
						lt.remove(i+1);
						lt.add(i+1, t3);
					}
				}
			}
		}
	}

	/**
	 * Split the datalog rule with multiples atoms with join variable in more query rules and one data program returned. 
	 * @param df is the domain factory
	 * @param name is the base name of each query rule predicate
	 * @param ssva set of sets of atoms in the body of the rule to be split 
	 * @param dr the datalog rule to be split
	 * @param cont is the number appended to the name of the first new predicate
	 * @return the data program obtained by the splitting 
	 */
	public static IDatalogProgram split(IDomainFactory df, String name, Set<Set<IDatalogAtom>> ssva , IDatalogRule dr , int cont) throws QuontoDatalogException, QuontoPrestoException{
		
		// Each group of two or more atoms becomes a subrule name<cont>(shared head terms) :-
		// group, and the subrule's head atom replaces the group in the main rule; single-atom
		// groups go straight into the main body. With Q(x) :- Person(x), teaches(x, c), Course(c),
		// groups {Person(x)} and {teaches(x, c), Course(c)} and cont = 1, the result is Q(x) :-
		// Person(x), dr1(x) and dr1(x) :- teaches(x, c), Course(c).
		List<IDatalogRule> ldr = new LinkedList<IDatalogRule>();
		List<IDatalogRule> drDP = new LinkedList<IDatalogRule>();
		Iterator<Set<IDatalogAtom>> it1 = ssva.iterator();
				
		List<ITerm> head = dr.getHead().getTerms();
		List<IDatalogAtom> mainBody = new LinkedList<IDatalogAtom>();
		
		// Groups come from a HashSet, so which group gets which number depends on iteration order.
		while(it1.hasNext()){
			List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
			Set<IDatalogAtom> sva = it1.next();
			List<ITerm> terms = termsInCommon(head, sva);
			orderTerms(terms);
			// A one-atom group needs no subrule.
			if(sva.size() == 1 ){
				Iterator<IDatalogAtom> DAtom = sva.iterator();
				mainBody.add(DAtom.next());
				continue;
			}
			// The subrule head takes the group's shared head terms in the order orderTerms gave
			// them.
			IDatalogAtom ra = new DatalogAtom( new SimplePredicate((name + cont)) , terms);
			Iterator<IDatalogAtom> itDatalogAtom = sva.iterator();
			while(itDatalogAtom.hasNext()){
				IDatalogAtom va = itDatalogAtom.next();
				body.add(va);
			}
			IDatalogRule dr1 = new DatalogRule(ra, body , dr.getContractionState());
			ldr.add(dr1);
			mainBody.add(ra);
			cont++;
		}
		// Operator atoms whose variables are all head variables are added to the main body; the
		// others remain only where the grouping placed them.
		if(dr.containsOperatorPredicate()){
			List<ITerm> termHead = dr.getHead().getTerms();
			List<IDatalogAtom> list = dr.getOperatorPredicates();
			Iterator<IDatalogAtom> itl = list.iterator();
			while(itl.hasNext()){
				IDatalogAtom p = itl.next();
				Iterator<ITerm> termOP = p.getTerms().iterator();
				boolean trovato = true;
				while(termOP.hasNext()){
					ITerm term = termOP.next();
					if(term instanceof Variable && !termHead.contains(term)){
						trovato = false;
						break;
					}
				}
				if(trovato)
					mainBody.add(p);
			}
		}
		// The main rule comes first in the program, followed by the subrules; callers add
		// getNumDR() - 1 to their counter so that later subrule names stay unique.
		IDatalogRule dr2 = new DatalogRule(dr.getHead() , mainBody, dr.getContractionState());
		drDP.add(dr2);	
		Iterator<IDatalogRule> itDR = ldr.iterator();
		while(itDR.hasNext()){
			drDP.add(itDR.next());
		}
		IDatalogProgram dp = new DatalogProgram();
		Iterator<IDatalogRule> drDPit = drDP.iterator();
		while(drDPit.hasNext())
			dp.addRule(drDPit.next());
		return dp;
	}
	
	/**
	 * Counts the distinct variables of the group that the rule reports as existential join
	 * variables.
	 */
	private static int getNumJVofSetDatalogAtoms(Set<IDatalogAtom> sva ,  IDatalogRule dr){
		Iterator<IDatalogAtom> itsva = sva.iterator();
		Set<Variable> jv = new HashSet<Variable>();
		while(itsva.hasNext()){
			IDatalogAtom va = itsva.next();
			List<ITerm> lt = va.getTerms();
			Iterator<ITerm> itlt = lt.iterator();
			while(itlt.hasNext()){
				ITerm t = itlt.next();
				if(t instanceof Variable){
					if(!jv.contains(t)){
						Variable v = (Variable)t;
						if(dr.isExistentialJoinVariable(v))
							jv.add(v);
					}
				}
			}
		}
		return jv.size();
	}
	
	// splitting is not needed when one set of atoms already holds all the existential join variables of the rule
	public static boolean isNecessarySplitting(Set<Set<IDatalogAtom>> ssva , IDatalogRule dr){
		// A single group never needs splitting. Otherwise splitting is needed only when no group
		// holds all of the rule's existential join variables. For example, with join variables c
		// and d, groups {teaches(x, c), Course(c)} and {attends(x, d), Course(d)} hold one each,
		// so the rule is split.
		int numJV = dr.getEJVNumber();
		if(ssva.size() == 1)
			return false;
		Iterator<Set<IDatalogAtom>> it1 = ssva.iterator();
		while(it1.hasNext()){
			Set<IDatalogAtom> sva = it1.next();
			int numJVsva = getNumJVofSetDatalogAtoms(sva, dr);
			if(numJVsva == numJV)
				return false;
		}
		return true;
	}
	
	/**
	 * For each given concept, collects the inclusions B ⊑ concept with a basic concept on the
	 * left, skipping those whose left side is named bottomC; the iterator over all inclusions is
	 * restarted for each concept.
	 */
	private static Set<IInclusionAssertion> getIAwithbConceptOnTheRight( Set<IBasicConcept> bConcept , ITBox tboxExpanded){
		Set<IInclusionAssertion> setIA = new HashSet<IInclusionAssertion>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		Iterator<IInclusionAssertion> itia = cia.iterator();
		Iterator<IBasicConcept> itbc = bConcept.iterator();
		while(itbc.hasNext()){
			IBasicConcept bc = itbc.next();
			while(itia.hasNext()){
				IInclusionAssertion ia = itia.next();
				if(ia.getIncluding().equals(bc) && ia.getIncluded() instanceof BasicConcept)
					if(!ia.getIncluded().getName().equals("bottomC"))
						setIA.add(ia);
			}
			itia = cia.iterator();
		}
		return setIA;
	}
	
	/**
	 * True when the TBox lists an inclusion from the concept to the one named bottomC.
	 */
	private static boolean isBCempty(ITBox tboxExpanded , IBasicConcept bConcept){
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluded().equals(bConcept) && ia.getIncluding().getName().equals("bottomC"))
				return true;
		}
		return false;
	}
	
	/**
	 * Candidates are the left sides of the collected inclusions. One is kept when it is the left
	 * side of as many collected inclusions as there are given concepts, and is not included in
	 * bottomC. For example, with {Person, Employee} and inclusions Professor ⊑ Person and
	 * Professor ⊑ Employee, Professor counts 2 and is kept.
	 */
	private static Set<IBasicConcept> getBCcandidated(ITBox tboxExpanded ,Set<IInclusionAssertion> sia , Set<IBasicConcept> bConcept) throws QuontoDatalogException, QuontoPrestoException{
		Set<IBasicConcept> candidate = new HashSet<IBasicConcept>();
		Set<IBasicConcept> bcCandidate = new HashSet<IBasicConcept>();
		int count = 0;
		Iterator<IInclusionAssertion> itia = sia.iterator();
		while(itia.hasNext()){
			IInclusionAssertion ia = itia.next();
			IBasicConcept bc = (IBasicConcept)ia.getIncluded();
			candidate.add(bc);
		}	
		Iterator<IBasicConcept> itCand = candidate.iterator();
		while(itCand.hasNext()){
			IBasicConcept ibc = itCand.next();
			itia = sia.iterator();
			while(itia.hasNext()){
				IInclusionAssertion ia = itia.next();
				if(ia.getIncluded().equals(ibc))
					count++;
			}
			if(count == bConcept.size())
				if(!isBCempty(tboxExpanded, ibc))
					bcCandidate.add(ibc);
			count = 0;
		}
				
		return bcCandidate;
	}
	
	/**
	 * True when an inclusion b1 ⊑ b2 is listed among the inclusions with b1 on the left; only
	 * listed inclusions count, and callers pass the expanded TBox.
	 */
	public static boolean verifyInclusionConcepts(ITBox tbox , IBasicConcept b1 , IBasicConcept b2){
		Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(b1);
		Iterator<IInclusionAssertion> it1 = incl.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluding().equals(b2))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the atomic concepts that include the domain of any given attribute, merged over all
	 * attributes.
	 */
	public static Set<IBasicConcept> getAttributeDomain(ITBox tbox , Set<IConceptAttribute> c , IDomainFactory df){
		Iterator<IConceptAttribute> it1 = c.iterator();
		Set<IBasicConcept> set = new HashSet<IBasicConcept>();
		while(it1.hasNext()){
			Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(df.getConceptAttributeDomain((ConceptAttribute)it1.next()));
			Iterator<IInclusionAssertion> itt = incl.iterator();
			while(itt.hasNext()){
				IInclusionAssertion ia = itt.next();
				if(ia.getIncluding() instanceof AtomicConcept)
					set.add((IBasicConcept)ia.getIncluding());
			}
		}
		return set;
	}
	
	/**
	 * Returns the most general concepts included in every given concept. A single concept is
	 * returned as it is. Otherwise, candidates come from getBCcandidated, and one is dropped when
	 * it is included in another candidate that is not included back. Of mutually included
	 * candidates the first met is kept.
	 */
	public static Set<IBasicConcept> getMGSconcepts(Set<IBasicConcept> setConcepts , ITBox tboxExpanded) throws QuontoDatalogException, QuontoPrestoException{
		Set<IBasicConcept> mgs = new HashSet<IBasicConcept>();
		if(setConcepts.size() == 1){
			Iterator<IBasicConcept> it1 = setConcepts.iterator();
			IBasicConcept bc = it1.next();
			mgs.add(bc);
			return mgs;
		}
		Set<IInclusionAssertion> sia = getIAwithbConceptOnTheRight(setConcepts, tboxExpanded);
		Set<IBasicConcept> candidate = getBCcandidated(tboxExpanded, sia, setConcepts);
		Iterator<IBasicConcept> it1 = candidate.iterator();
		Set<IBasicConcept> notMGS = new HashSet<IBasicConcept>();
		while(it1.hasNext()){
			boolean isMGS = true;
			IBasicConcept bc1 = it1.next();
			if(notMGS.contains(bc1))
				continue;
			Iterator<IBasicConcept> it2 = candidate.iterator();
			while(it2.hasNext() && isMGS){
				IBasicConcept bc2 = it2.next();
				if(bc1.equals(bc2))
					continue;
				if(verifyInclusionConcepts(tboxExpanded, bc1, bc2)){
					if(!verifyInclusionConcepts(tboxExpanded, bc2, bc1)){
						isMGS = false;
						break;
					}
					else{	
						notMGS.add(bc2);
					}
				}
			}
			if(isMGS)
				mgs.add(bc1);
		}
		return mgs;
	}
	
	/**
	 * For each given role, collects the inclusions S ⊑ role with a basic role on the left,
	 * skipping left sides named bottomR.
	 */
	private static Set<IInclusionAssertion> getIAwithbRoleOnTheRight( Set<IBasicRole> bRole , ITBox tboxExpanded){
		Set<IInclusionAssertion> setIA = new HashSet<IInclusionAssertion>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		Iterator<IInclusionAssertion> itia = cia.iterator();
		Iterator<IBasicRole> itbr = bRole.iterator();
		while(itbr.hasNext()){
			IBasicRole br = itbr.next();
			while(itia.hasNext()){
				IInclusionAssertion ia = itia.next();
				if(ia.getIncluding().equals(br) && ia.getIncluded() instanceof BasicRole)
					if(!ia.getIncluded().getName().equals("bottomR"))
						setIA.add(ia);
			}
			itia = cia.iterator();
		}
		return setIA;
	}
	
	/**
	 * True when the role is included in the role named bottomR.
	 */
	private static boolean isBRempty(ITBox tboxExpanded , IBasicRole bRole){
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluded().equals(bRole) && ia.getIncluding().getName().equals("bottomR"))
				return true;
		}
		return false;
	}
	
	/**
	 * Keeps the roles that are the left side of as many collected inclusions as there are given
	 * roles and are not included in bottomR.
	 */
	private static Set<IBasicRole> getBRcandidated(ITBox tboxExpanded ,Set<IInclusionAssertion> sia , Set<IBasicRole> bRole) throws QuontoDatalogException, QuontoPrestoException{
		Set<IBasicRole> candidate = new HashSet<IBasicRole>();
		Set<IBasicRole> brCandidate = new HashSet<IBasicRole>();
		int count = 0;
		Iterator<IInclusionAssertion> itia = sia.iterator();
		while(itia.hasNext()){
			IInclusionAssertion ia = itia.next();
			IBasicRole br = (IBasicRole)ia.getIncluded();
			candidate.add(br);
		}	
		Iterator<IBasicRole> itCand = candidate.iterator();
		while(itCand.hasNext()){
			IBasicRole ibr = itCand.next();
			itia = sia.iterator();
			while(itia.hasNext()){
				IInclusionAssertion ia = itia.next();
				if(ia.getIncluded().equals(ibr))
					count++;
			}
			if(count == bRole.size())
				if(!isBRempty(tboxExpanded, ibr))
					brCandidate.add(ibr);
			count = 0;
		}
				
		return brCandidate;
	}
	
	/**
	 * True when r1 ⊑ r2 is listed among the inclusions with r1 on the left.
	 */
	public static boolean verifyInclusionRoles(ITBox tbox , IBasicRole r1 , IBasicRole r2){
		Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(r1);
		Iterator<IInclusionAssertion> it1 = incl.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluding().equals(r2))
				return true;
		}
		return false;
	}
	
	/**
	 * Most general roles included in every given role, chosen as in getMGSconcepts.
	 */
	public static Set<IBasicRole> getMGSroles(Set<IBasicRole> setRoles , ITBox tboxExpanded) throws QuontoDatalogException, QuontoPrestoException{
		Set<IBasicRole> mgs = new HashSet<IBasicRole>();
		if(setRoles.size() == 1){
			Iterator<IBasicRole> it1 = setRoles.iterator();
			IBasicRole br = it1.next();
			mgs.add(br);
			return mgs;
		}
		Set<IInclusionAssertion> sia = getIAwithbRoleOnTheRight(setRoles, tboxExpanded);
		Set<IBasicRole> candidate = getBRcandidated(tboxExpanded, sia, setRoles);
		Iterator<IBasicRole> it1 = candidate.iterator();
		Set<IBasicRole> notMGS = new HashSet<IBasicRole>();
		while(it1.hasNext()){
			boolean isMGS = true;
			IBasicRole br1 = it1.next();
			if(notMGS.contains(br1))
				continue;
			Iterator<IBasicRole> it2 = candidate.iterator();
			while(it2.hasNext() && isMGS){
				IBasicRole br2 = it2.next();
				if(br1.equals(br2))
					continue;
				if(verifyInclusionRoles(tboxExpanded, br1, br2)){
					if(!verifyInclusionRoles(tboxExpanded, br2, br1)){
						isMGS = false;
						break;
					}
					else{	
						notMGS.add(br2);
					}
				}
			}
			if(isMGS)
				mgs.add(br1);
		}
		return mgs;
	}
	
	/**
	 * Returns the basic roles listed on the left of inclusions with br on the right.
	 */
	private static Set<IBasicRole> getSetOfPredecessorsOfRole(ITBox tboxExpanded ,  IBasicRole br){
		Set<IBasicRole> sbr = new HashSet<IBasicRole>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionsCollectionByIncluding(br);
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		while(it1.hasNext()){
			IInclusionAssertion ia = it1.next();
			IIncluded included = ia.getIncluded();
			if(included instanceof BasicRole){
				IBasicRole r = (IBasicRole)included;
				sbr.add(r);
			}
		}
		return sbr;
	}

	/**
	 * Union of the listed sub-roles of each given role, leaving out the role named bottomR.
	 */
	public static Set<IBasicRole> getPredecessorsOfMGSroles(ITBox tboxExpanded ,  Set<IBasicRole> mgsRoles){
		Set<IBasicRole> predecessors = new HashSet<IBasicRole>();
		Iterator<IBasicRole> it1 = mgsRoles.iterator();
		while(it1.hasNext()){
			IBasicRole mgs = it1.next();
			Set<IBasicRole> set = getSetOfPredecessorsOfRole(tboxExpanded, mgs);
			Iterator<IBasicRole> itSet = set.iterator();
			while(itSet.hasNext()){
				IBasicRole br = itSet.next();
				if(br.getName().equals("bottomR"))
					continue;
				predecessors.add(br);
			}
		}
		return predecessors;
	}

	/**
	 * Returns copies of the given atoms in which every variable contained in sv is replaced by t.
	 */
	public static Set<IDatalogAtom> replaceVariables(IDomainFactory df, Set<IDatalogAtom> vaToReplace, Set<Variable> sv, ITerm t) throws QuontoPrestoException {
		// Copies the atoms with each variable of sv replaced by t; for example {R(x, y), A(y)}
		// with sv = {y} and t = z gives {R(x, z), A(z)}. Copies that become equal merge in the
		// result set. Atoms other than operator and n-ary ones must be annotated, with one or two
		// terms.
		Set<IDatalogAtom> sva = new HashSet<IDatalogAtom>();
		for(Iterator<IDatalogAtom> it1 = vaToReplace.iterator(); it1.hasNext(); ) {
			IDatalogAtom va = it1.next();
			
			if(va.getPredicate() instanceof OperatorPredicate || va.getPredicate() instanceof EnnaryPredicate) {
				if(va.getPredicate() instanceof OperatorPredicate) {
					 // An operator atom with any term count other than one is read as binary.
					 if(va.getTerms().size() == 1) {
						 ITerm t1 = (ITerm) va.getTerms().get(0);
						
						 ITerm t1New;
						 if(t1 instanceof Variable) {
							 Variable v1 = (Variable) t1;
							 if(sv.contains(v1)) {
								 t1New = t;
							 }
							 else {
								 t1New = t1;
							 }
						 }
						 else
							 t1New = t1;
						
						 
						 List<ITerm> lt = new LinkedList<ITerm>();
						 lt.add(t1New);
						 IDatalogAtom vaNew = new DatalogAtom(new OperatorPredicate(va.getPredicate().getName(), ((OperatorPredicate)(va.getPredicate())).getOperator()), lt);
						 sva.add(vaNew);
					 }
					 else {
						 ITerm t1 = (ITerm) va.getTerms().get(0);
						 ITerm t2 = (ITerm) va.getTerms().get(1);
						 
						 ITerm t1New;
						 if(t1 instanceof Variable) {
							 Variable v1 = (Variable) t1;
							 if(sv.contains(v1)) {
								 t1New = t;
							 }
							 else {
								 t1New = t1;
							 }
						 }
						 else
							 t1New = t1;
						 
						 ITerm t2New;
						 if(t2 instanceof Variable) {
							 Variable v2 = (Variable) t2;
							 if(sv.contains(v2)) {
								 t2New = t;
							 }
							 else {
								 t2New = t2;
							 }
						 }
						 else
							 t2New = t2;
						 
						 List<ITerm> lt = new LinkedList<ITerm>();
						 lt.add(t1New);
						 lt.add(t2New);
						 IDatalogAtom vaNew = new DatalogAtom(new OperatorPredicate(va.getPredicate().getName(), ((OperatorPredicate)(va.getPredicate())).getOperator()), lt);
						 sva.add(vaNew);
					 }
				 }
				 else if(va.getPredicate() instanceof EnnaryPredicate) {
					 List<ITerm> lt = new LinkedList<ITerm>();
					 
					 for(Iterator<ITerm> itTerms = va.getTerms().iterator(); itTerms.hasNext(); ) {
						 ITerm current = itTerms.next();
						 ITerm t1New;
						 if(current instanceof Variable) {
							 Variable v1 = (Variable) current;
							 if(sv.contains(v1)) {
								 t1New = t;
							 }
							 else {
								 t1New = current;
							 }
						 }
						 else
							 t1New = current;
						 
						 lt.add(t1New);
					 }
					 
					 IDatalogAtom vaNew = new DatalogAtom(new EnnaryPredicate(va.getPredicate().getName(), lt.size()), lt);
					 sva.add(vaNew);
				 }
			 }
			else {
				if(((OntologyAnnotatedPredicate) va.getPredicate()).getTermsNumber() == 1) {
					ITerm t1 = (ITerm) va.getTerms().get(0);
					
					ITerm t1New;
					if(t1 instanceof Variable) {
						Variable v1 = (Variable) t1;
						if(sv.contains(v1)) {
							t1New = t;
						}
						else {
							t1New = t1;
						}
					}
					else
						t1New = t1;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					
					// The copy takes the fixed prefix "p", whatever prefix the source atom had.
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p", ((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)(va.getPredicate())).getOntologyPredicate()), lt);
					sva.add(vaNew);
				}
				else
				{
					ITerm t1 = (ITerm) va.getTerms().get(0);
					ITerm t2 = (ITerm) va.getTerms().get(1);
					
					ITerm t1New;
					if(t1 instanceof Variable) {
						Variable v1 = (Variable) t1;
						if(sv.contains(v1)) {
							t1New = t;
						}
						else {
							t1New = t1;
						}
					}
					else
						t1New = t1;
					
					ITerm t2New;
					if(t2 instanceof Variable) {
						Variable v2 = (Variable) t2;
						if(sv.contains(v2)) {
							t2New = t;
						}
						else {
							t2New = t2;
						}
					}
					else
						t2New = t2;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					lt.add(t2New);
					
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p", ((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)(va.getPredicate())).getOntologyPredicate()), lt);
					sva.add(vaNew);
				}
			}
		}
		
		return sva;
	}

	/**
	 * Builds the rules that eliminate join variable v. For each sub-role br of the most general
	 * roles, and each most general concept bc with ∃br ⊑ bc, it makes a rule whose head and
	 * remaining atoms have the variables of differentFromV replaced by t, and whose body gains
	 * ∃br⁻(t). Each rule is reduced and, with contraction on, contracted. The
	 * qualified-existential concepts then add rules the same way, unless already produced. Equal
	 * rules are added once.
	 */
	public static List<IDatalogRule> getDRderivedByDRwithOneJoinVar(Variable v, ITBox tbox, ITBox tboxExpanded, IDomainFactory df,
			IDatalogRule dr, Set<IDatalogAtom> withoutV,
			Set<IBasicRole> predecessorsMGSroles, Set<IBasicConcept> MGSConcepts,
			Set<Variable> differentFromV, ITerm t, ZeroArgumentTBox zeroT, List<BlockDefinition> bds, boolean contractionFlag, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException {
		IBasicRole br;
		Iterator<IBasicRole> itsbr = predecessorsMGSroles.iterator();

		IBasicConcept bc;
		Iterator<IBasicConcept> itsbc = MGSConcepts.iterator();

		List<IDatalogRule> setDR = new LinkedList<IDatalogRule>();

		List<ISet> justAnalized = new LinkedList<ISet>();
		while(itsbr.hasNext()) {
			br = itsbr.next();

			while(itsbc.hasNext()) {
				bc = itsbc.next();

				// The existential role of br, whose inclusion in bc is tested in the expanded
				// TBox.
				ExistentialRole er = df.getExistentialRole(br);

				if(Presto.verifyInclusionConcepts(tboxExpanded, er, bc)) {
					// The new atom uses the existential role of br's inverse; it is recorded in
					// justAnalized so the second loop does not produce it again.
					IBasicRole brNew = br.getInverted();

					ExistentialRole erNew = df.getExistentialRole(brNew);
					if(!justAnalized.contains(erNew))
						justAnalized.add(erNew);	

					List<ITerm> lt = new LinkedList<ITerm>();
					// Term list of the new existential atom, holding only t.
					lt.add(t);	

					List<ITerm> lt1 = new LinkedList<ITerm>();

					// Head variables in differentFromV are replaced by t; other variables and
					// constants are kept.
					List<ITerm> termHead = dr.getHead().getTerms();

					for(Iterator<ITerm> itTerm = termHead.iterator(); itTerm.hasNext(); ) {
						ITerm term = itTerm.next();

						if(term instanceof Variable) {
							Variable var = (Variable)term;
							if(!differentFromV.contains(var))
								lt1.add(var);
							else
								lt1.add(t);
						}
						else {
							Constant c = (Constant)term;
							lt1.add(c);
						}
					}


					IDatalogAtom head = new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()), lt1);	

					IDatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, erNew), lt);

					Set<IDatalogAtom> sva;
					sva = Presto.replaceVariables(df, withoutV, differentFromV, t);

					List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
					body.add(va);
					body.addAll(sva);

					// The new rule is built without the contraction flag.
					IDatalogRule drNew = new DatalogRule(head, body);

					IDatalogProgram dp = new DatalogProgram();
					// Unbound variables of the new rule are removed before reduction.
					if(drNew.containsUnboundVariables()) {
						dp.addRule(drNew);

						dp = Presto.deleteUnboundVariables(dp);
					}
					else
						dp.addRule(drNew);

					// A one-atom body has nothing to reduce. Otherwise deleteRedundantAtoms and
					// deleteUnboundVariables repeat until the program equals the previous one; the
					// empty start value makes at least one pass run.
					if(dp.getRuleByIndex(0).getBody().size() != 1) {
						IDatalogProgram dp1 = new DatalogProgram();
						while(!dp.equals(dp1)) {
							dp1 = dp;
							dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, zeroT);
							dp = Presto.deleteUnboundVariables(dp);
						}
						
						IDatalogRule out = dp.getRuleByIndex(0);
						
						// With contraction on and blocks given, join variable types are computed
						// before replaceSubquery, which reads them, and again after it, since
						// contraction changes the atoms.
						if(contractionFlag && bds != null) {
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
							out = replaceSubquery(out, bds);
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						}
						
						
						if(!setDR.contains(out))
							setDR.add(out);
					}
					else {
						
						IDatalogRule out = dp.getRuleByIndex(0);
						
						if(contractionFlag && bds != null) {
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
							out = replaceSubquery(out, bds);
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						}
						
						if(!setDR.contains(out))
							setDR.add(out);
					}
				}
			}
			// The concept iterator is restarted for the next role; without this the inner loop
			// would run only for the first role.
			itsbc = MGSConcepts.iterator();
		}

		// Concepts from qualified existential assertions on v; those equal to an existential role
		// already used above are skipped.
		List<IBasicConcept> existentialMGS = dr.getMGSForExistentialQualifiedAssertions(v, tboxExpanded);
		IBasicConcept erNew;
		for(Iterator<IBasicConcept> it1=existentialMGS.iterator(); it1.hasNext(); ) {
			erNew = it1.next();

			if(!justAnalized.contains(erNew)) {


				List<ITerm> lt = new LinkedList<ITerm>();
				lt.add(t);	

				List<ITerm> lt1 = new LinkedList<ITerm>();

				List<ITerm> termHead = dr.getHead().getTerms();

				for(Iterator<ITerm> itTerm = termHead.iterator(); itTerm.hasNext(); ) {
					ITerm term = itTerm.next();

					if(term instanceof Variable) {
						Variable var = (Variable)term;
						if(!differentFromV.contains(var))
							lt1.add(var);
						else
							lt1.add(t);
					}
					else {
						Constant c = (Constant)term;
						lt1.add(c);
					}
				}


				IDatalogAtom head = new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()), lt1);			
				IDatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, erNew), lt);

				Set<IDatalogAtom> sva;
				sva = Presto.replaceVariables(df, withoutV, differentFromV, t);



				List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
				body.add(va);
				body.addAll(sva);

				IDatalogRule drNew = new DatalogRule(head, body);

				IDatalogProgram dp = new DatalogProgram();
				if(drNew.containsUnboundVariables()) {
					dp.addRule(drNew);

					dp = Presto.deleteUnboundVariables(dp);
				}
				else
					dp.addRule(drNew);

				if(dp.getRuleByIndex(0).getBody().size() != 1) {
					IDatalogProgram dp1 = new DatalogProgram();
					while(!dp.equals(dp1)) {
						dp1 = dp;
						dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, zeroT);
						dp = Presto.deleteUnboundVariables(dp);
					}
					
					IDatalogRule out = dp.getRuleByIndex(0);
					
					if(contractionFlag && bds != null) {
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						out = replaceSubquery(out, bds);
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
					}
					
					if(!setDR.contains(out))
						setDR.add(out);
				}
				else {
					
					IDatalogRule out = dp.getRuleByIndex(0);
					
					if(contractionFlag && bds != null) {
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						out = replaceSubquery(out, bds);
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
					}
					
					if(!setDR.contains(out))
						setDR.add(out);
				}
			}
		}

		return setDR;
	}

	/**
	 * This function returns the datalog rules derived from the application of the ATOM-REWRITE rule to the atom V,
	 * as an array holding the list of rules and the number of extra rules produced by splitting.
	 * If the program has been modified by replacing complex subqueries with plain concept and role atoms then
	 * we need a list of block definitions bds to perform the inverse translation from plain to complex subqueries.
	 */
	public static Object[] getDRderivedByDRwithMoreJoinVars(ITBox tbox, ITBox tboxExpanded, IDomainFactory df, IDatalogRule dr, Set<IBasicRole> predecessorMGSrole, Set<IBasicConcept> mgsConcepts, Set<IDatalogAtom> withoutV, Set<Variable> differentFromV, ITerm t, Variable vEliminated, int cont, ZeroArgumentTBox zeroT, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException{
		// Same construction as getDRderivedByDRwithOneJoinVar. Each reduced rule that still has
		// two or more eliminable join variables is grouped and, when needed, split into a main
		// rule and dr subrules numbered from cont. Returns an array: the list of rules, then the
		// number of extra rules added by splitting.
		Iterator<IBasicRole> itsbr = predecessorMGSrole.iterator();
		Iterator<IBasicConcept> itsbc = mgsConcepts.iterator();
		List<ISet> justAnalized = new LinkedList<ISet>();
		Object output[] = new Object[2];
		List<IDatalogRule> setDR = new LinkedList<IDatalogRule>();
		int n = 0;
		int num = 0;
		int numRules = 0;
		while (itsbr.hasNext()){
			IBasicRole br = itsbr.next();	
			while (itsbc.hasNext()){
				// n holds the subrule count of the current split only.
				n = 0;
				IBasicConcept bc = itsbc.next();
				ExistentialRole er = df.getExistentialRole(br);
				if (Presto.verifyInclusionConcepts(tboxExpanded, er, bc)){
					IBasicRole brNew = br.getInverted(); 					
					ExistentialRole erNew = df.getExistentialRole(brNew);
					if(!justAnalized.contains(erNew)){
						justAnalized.add(erNew);
					}
					List<ITerm> lt = new LinkedList<ITerm>();
					List<ITerm> lt1 = new LinkedList<ITerm>();
					lt.add(t);
					OntologyAnnotatedPredicate predicate = new OntologyAnnotatedPredicate("p", 1, erNew);	
					IDatalogAtom va = new DatalogAtom(predicate, lt); 	
					List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
					body.add(va);
					Set<IDatalogAtom> sva = replaceVariables(df, withoutV, differentFromV, t);
					List<ITerm> termHead = dr.getHead().getTerms();
					Iterator<ITerm> itTerm = termHead.iterator();
					while(itTerm.hasNext()){
						ITerm term = itTerm.next();
						if(term instanceof Variable){
							Variable var = (Variable) term;
							if(!differentFromV.contains(var)) {
								lt1.add(var);
							}
							else{
								lt1.add(t);
							}
						}
						else{
							Constant c = (Constant) term;
							lt1.add(c);
						}
					}
					IDatalogAtom head = new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()), lt1);
					Iterator<IDatalogAtom> it1 = sva.iterator();
					while(it1.hasNext()){
						body.add(it1.next());
					}
					IDatalogRule drNew = new DatalogRule(head, body);	//new rule with more join variables w.r.t. the original one
					IDatalogProgram dp = new DatalogProgram();
					if (drNew.containsUnboundVariables()){
						dp.addRule(drNew);
						dp = Presto.deleteUnboundVariables(dp);
					}
					else dp.addRule(drNew); 
					IDatalogRule drNewMinimized;
					if (dp.getRuleByIndex(0).getBody().size() != 1){
						// The snapshot has its own body lists, so it still shows the rule before
						// deleteRedundantAtoms removes atoms from the rule objects; unbound
						// variables are removed again only when that reduction changed something.
						IDatalogProgram dp1 = copyProgram(dp);
						dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, zeroT);
						if(!dp.equals(dp1)){				
							dp = Presto.deleteUnboundVariables(dp);				
						}
						drNewMinimized = dp.getRuleByIndex(0);
					}
					else drNewMinimized = dp.getRuleByIndex(0);
					//The new datalog rule taking into account the selection of more join variables w.r.t. the original one
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);	
					// Contraction reads the join variable types computed just before, and the
					// types are computed again on the contracted rule.
					if (contractionFlag && bds!=null){
						drNewMinimized = Presto.replaceSubquery(drNewMinimized, bds);
						drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
					}
					// A rule with fewer than two eliminable join variables is kept whole.
					if (drNewMinimized.getAllEliminableExistentialJoinVariables().size() >= 2){
						Set<Set<IDatalogAtom>> newSet = Presto.computePreliminaryConnectedComponents(drNewMinimized);
						Set<Set<IDatalogAtom>> newSetMerged = Presto.computeConnectedComponents(newSet, drNewMinimized);
						if(!Presto.isNecessarySplitting(newSetMerged, drNewMinimized)){		//no splitting needed: the rule is kept as a whole
							if (!setDR.contains(drNewMinimized)){
								setDR.add(drNewMinimized);
							}
							// Moves to the next concept without splitting.
							continue;		
						}
						IDatalogProgram newDP = Presto.split(df, "dr", newSetMerged, drNewMinimized, cont);
						// n is the number of subrules produced; cont advances by it so later
						// splits get new dr numbers, and numRules accumulates it for the result.
						n = newDP.getNumDR() - 1;
						num = num + newDP.getNumDR() - 1;
						numRules = numRules + newDP.getNumDR() -1;
						cont = cont + n;
						List<IDatalogRule> sDR = newDP.getRules();
						Iterator<IDatalogRule> itsDR = sDR.iterator();
						while(itsDR.hasNext()){
							IDatalogRule dr1 = itsDR.next();
							// Each rule from the split gets its own join variable types before
							// being stored.
							dr1.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
							if (!setDR.contains(dr1)){
								setDR.add(dr1);
							}
						}
					}
					else{
						if (!setDR.contains(drNewMinimized)){
							setDR.add(drNewMinimized);
						}
					}
				}
			}
			// Restarted for the next role, as in the one-variable case.
			itsbc = mgsConcepts.iterator();
		}
		// Qualified existential concepts for the eliminated variable; each one not already in
		// justAnalized produces a rule, built and split in the same way.
		List<IBasicConcept> existentialMGS = dr.getMGSForExistentialQualifiedAssertions(vEliminated, tboxExpanded);	
		//concepts already handled through the role inclusions above are skipped
		Iterator<IBasicConcept> iterMGS = existentialMGS.iterator();
		while (iterMGS.hasNext()){
			IBasicConcept erNew = iterMGS.next();
			if(!justAnalized.contains(erNew)){
				List<ITerm> lt = new LinkedList<ITerm>();
				List<ITerm> lt1 = new LinkedList<ITerm>();
				lt.add(t);
				OntologyAnnotatedPredicate predicate = new OntologyAnnotatedPredicate("p", 1, erNew);	
				IDatalogAtom va = new DatalogAtom(predicate, lt); 	
				List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
				body.add(va);
				Set<IDatalogAtom> sva = replaceVariables(df, withoutV, differentFromV, t);
				List<ITerm> termHead = dr.getHead().getTerms();
				Iterator<ITerm> itTerm = termHead.iterator();
				while(itTerm.hasNext()){
					ITerm term = itTerm.next();
					if(term instanceof Variable){
						Variable var = (Variable) term;
						if(!differentFromV.contains(var)) {
							lt1.add(var);
						}
						else{
							lt1.add(t);
						}
					}
					else{
						Constant c = (Constant) term;
						lt1.add(c);
					}
				}
				IDatalogAtom head = new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()), lt1);
				Iterator<IDatalogAtom> it1 = sva.iterator();
				while(it1.hasNext()){
					body.add(it1.next());
				}
				IDatalogRule drNew = new DatalogRule(head, body);	//new rule with more join variables w.r.t. the original one
				IDatalogProgram dp = new DatalogProgram();
				if (drNew.containsUnboundVariables()){
					dp.addRule(drNew);
					dp = Presto.deleteUnboundVariables(dp);
				}
				else dp.addRule(drNew); 
				IDatalogRule drNewMinimized;
				if (dp.getRuleByIndex(0).getBody().size() != 1){
					IDatalogProgram dp1 = copyProgram(dp);
					dp = Presto.deleteRedundantAtoms(dp, tboxExpanded, zeroT);
					if(!dp.equals(dp1)){				
						dp = Presto.deleteUnboundVariables(dp);				
					}
					drNewMinimized = dp.getRuleByIndex(0);
				}
				else drNewMinimized = dp.getRuleByIndex(0);
				//The new datalog rule taking into account the selection of more join variables w.r.t. the original one
				drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);	
				if (contractionFlag && bds!=null){
					drNewMinimized = Presto.replaceSubquery(drNewMinimized, bds);
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
				}
				if (drNewMinimized.getAllEliminableExistentialJoinVariables().size() >= 2){
					Set<Set<IDatalogAtom>> newSet = Presto.computePreliminaryConnectedComponents(drNewMinimized);
					Set<Set<IDatalogAtom>> newSetMerged = Presto.computeConnectedComponents(newSet, drNewMinimized);
					if(!Presto.isNecessarySplitting(newSetMerged, drNewMinimized)){		//no splitting needed: the rule is kept as a whole
						if (!setDR.contains(drNewMinimized)){
							setDR.add(drNewMinimized);
						}
						continue;		
					}
					IDatalogProgram newDP = Presto.split(df, "dr", newSetMerged, drNewMinimized, cont);
					n = newDP.getNumDR() - 1;
					num = num + newDP.getNumDR() - 1;
					numRules = numRules + newDP.getNumDR() -1;
					cont = cont + n;
					List<IDatalogRule> sDR = newDP.getRules();
					Iterator<IDatalogRule> itsDR = sDR.iterator();
					while(itsDR.hasNext()){
						IDatalogRule dr1 = itsDR.next();
						dr1.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA);
						if (!setDR.contains(dr1)){
							setDR.add(dr1);
						}
					}
				}
				else{
					if (!setDR.contains(drNewMinimized)){
						setDR.add(drNewMinimized);
					}
				}
			}	
		}
		output[0] = setDR;
		// Count of rules added by splitting, returned beside the list.
		output[1] = numRules;
		return output;
	}

	/**
	 * Builds, for every predicate of the TBox alphabet, the view that rewrites it
	 * through the expanded TBox and the zero-argument TBox.
	 */
	public static Map<String, IViewAsUCQ> createMapViews(
			IDomainFactory df, ITBox tbox, ZeroArgumentTBox tz)
			throws QuontoDatalogException, QuontoPrestoException,
			UnrecognizedTypeException, OntologyAlphabetException,
			UnsupportedLanguageException {
		// Builds, keyed by symbol text, a view for each predicate. A view is a head atom over "p"
		// plus one AtomView per way to obtain the predicate: the predicate itself, and every
		// symbol included in it in the expanded TBox. Inclusions involving bottomC or bottomR, and
		// self inclusions, are skipped. Atomic concepts, existential roles, non-inverse atomic
		// roles, attributes with their domain and range, and zero-arity versions of concepts,
		// roles and attributes are covered.
		Map<String, IViewAsUCQ> hm = new HashMap<String, IViewAsUCQ>();

		
		ITBox tboxExpanded;
		try {
			// A failed expansion is rethrown as QuontoPrestoException.
			tboxExpanded = tbox.getExpansion();
		} catch (InclusionAssertionException e) {
			throw new QuontoPrestoException(e);
		}
		
		
		OntologyAlphabet alphabet = tbox.getAlphabet();

		

		Set<IBasicConcept> bConcept = alphabet.getAllPossibleBasicConcepts();
		Set<IBasicRole> bRole = alphabet.getAllPossibleBasicRoles();
		Set<ConceptAttribute> attributes = alphabet.getAllPossibleConceptAttributes();
		
		
		
		// we define special rules for existential concept and roles
		AtomView drn = new AtomView();
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		// The variable named "_" marks a position that a view leaves unbound.
		Variable unbound = df.getVariable("_");
		List<ITerm> lt = new LinkedList<ITerm>();
		
		
		// we iterate over all possible existential concept and role
		Iterator<IBasicConcept> itBC = bConcept.iterator();
		while (itBC.hasNext()) {
			lt = new LinkedList<ITerm>();
			IViewAsUCQ vucq = new ViewAsUCQ();
			IBasicConcept bc = itBC.next();
			DatalogAtom va;
			// if it is an atomic concept A the rule is A(x) :- A(x)
			if (bc instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) bc;
				lt.add(x);
				va = new DatalogAtom(
						new OntologyAnnotatedPredicate("p", 1, ac), lt);
				vucq.setDatalogAtom(va);
				UnaryAtom ua = df.getUnaryAtom(ac, x);
				drn = new AtomView(va,ua);
				vucq.addAtomView(drn);
			} else if (bc instanceof ExistentialRole) {
				ExistentialRole er = (ExistentialRole) bc;
				// An existential role carries its role's name, so the atomic role is looked up by
				// that name.
				AtomicRole ar = df.getAtomicRole(er.getName());
				// if it is an existential role the rule is exists R(x) :- R(x,
				// _)
				if (!er.isInverse()) {
					lt.add(x);
					// the head atom
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p",
							1, er), lt);
					vucq.setDatalogAtom(va);
					BinaryAtom ba = df.getBinaryAtom(ar, x, unbound);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);

				} else {
					// if it is an existential  inverse role the rule is exists inv R(x) :- R(_,x)
					lt.add(x);
					// the head atom					
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p",
							1, er), lt);
					vucq.setDatalogAtom(va);
					BinaryAtom ba = df.getBinaryAtom (ar, unbound,x);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);
				}

			}
			else continue;

			// Inclusions with this concept on the right give the further views; for example,
			// Student ⊑ Person adds Student(x) to the view of Person.
			Collection<IInclusionAssertion> assertions = tboxExpanded
					.getInclusionsCollectionByIncluding(bc);
			
			
			Iterator<IInclusionAssertion> it1 = assertions.iterator();
			while (it1.hasNext()) {
				lt = new LinkedList<ITerm>();
				IInclusionAssertion i = it1.next();
				// we skip inclusion involving bottom
				if (i.getIncluded().getName().equals("bottomC")
						|| i.getIncluded().getName().equals("bottomR"))
					continue;
				if (i.getIncluding().getName().equals("bottomC")
						|| i.getIncluding().getName().equals("bottomR"))
					continue;
				// A self inclusion is skipped because the predicate's own view was added first.
				if (i.getIncluded().equals(i.getIncluding()))
					continue;
			
				IIncluded incl = i.getIncluded();
				// we consider only inclusions whose included side is an atomic concept or an existential role
				if (incl instanceof AtomicConcept) {
					AtomicConcept ac = (AtomicConcept) incl;
					UnaryAtom ua = df.getUnaryAtom(ac, x);
					drn = new AtomView(va,ua);
					vucq.addAtomView(drn);
				} else if (incl instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole) incl;
					AtomicRole ar = df.getAtomicRole(er.getName());
					BinaryAtom ba;
					// An inverse existential role on the left reads the role with x in the second
					// position, as R(_, x).
					if (!er.isInverse()) {
						ba = df.getBinaryAtom(ar, x, unbound);
					} else {
						ba = df.getBinaryAtom(ar, unbound, x);
					}
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);

				}
				else continue;
			}
			// The view is stored under the text of its ontology symbol, which getViewRules uses as
			// the lookup key.
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString(), vucq);
		}
		Iterator<IBasicRole> itBR = bRole.iterator();
		while (itBR.hasNext()) {
			lt = new LinkedList<ITerm>();
			IViewAsUCQ vucq = new ViewAsUCQ();
			IBasicRole br = itBR.next();
			// we keep only non-inverse atomic roles
			if (br instanceof AtomicRole && !(br.isInverse())) {
				lt.add(x);
				lt.add(y);
				AtomicRole ar = (AtomicRole) br;
				DatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p",
						2, ar), lt);
				vucq.setDatalogAtom(va);
				BinaryAtom ba = df.getBinaryAtom(ar, x, y);
				drn = new AtomView(va,ba);
				vucq.addAtomView(drn);
			
			
			Collection<IInclusionAssertion> assertions = tboxExpanded
					.getInclusionsCollectionByIncluding(br);
			
			
			Iterator<IInclusionAssertion> it1 = assertions.iterator();
			while (it1.hasNext()) {
				IInclusionAssertion i = it1.next();
				// we skip the bottom inclusion
				if (i.getIncluded().getName().equals("bottomC")
						|| i.getIncluded().getName().equals("bottomR"))
					continue;
				if (i.getIncluding().getName().equals("bottomC")
						|| i.getIncluding().getName().equals("bottomR"))
					continue;
				if (i.getIncluded().equals(i.getIncluding()))
					continue;
				IIncluded incl = i.getIncluded();
				if (incl instanceof AtomicRole) {
					AtomicRole arl = (AtomicRole) incl;
					// An inverse role on the left swaps the terms: with teaches⁻ ⊑ taughtBy, the
					// view of taughtBy(x, y) gains teaches(y, x).
					if(!arl.isInverse())
						ba = df.getBinaryAtom(arl, x, y);
					else ba=df.getBinaryAtom(arl, y,x);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);
				}
				else continue;
			
			}
			
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString(), vucq);
		}
		else continue;
		}
		Iterator<ConceptAttribute> itCA = attributes.iterator();
		while (itCA.hasNext()) {
			lt = new LinkedList<ITerm>();
			IViewAsUCQ vucq = new ViewAsUCQ();
			ConceptAttribute ca = itCA.next();
			// we build the views of each concept attribute and of its range and domain
			if (ca instanceof ConceptAttribute) {
				lt.add(x);
				lt.add(y);
				ConceptAttribute ar = ca;
				DatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p",
						2, ar), lt);
				vucq.setDatalogAtom(va);
				BinaryAtom ba = df.getBinaryAtom(ar, x, y);
				drn = new AtomView(va,ba);
				vucq.addAtomView(drn);
			
			
			Collection<IInclusionAssertion> assertions = tboxExpanded
					.getInclusionsCollectionByIncluding(ca);
			
			
			Iterator<IInclusionAssertion> it1 = assertions.iterator();
			while (it1.hasNext()) {
				IInclusionAssertion i = it1.next();
				
				
				// For attributes only self inclusions are skipped, and an inclusion is used when
				// its left side is an attribute.
				if (i.getIncluded().equals(i.getIncluding()))
					continue;
				IIncluded incl = i.getIncluded();
				if (incl instanceof ConceptAttribute) {
					ConceptAttribute arl = (ConceptAttribute) incl;
					ba = df.getBinaryAtom(arl, x, y);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);
				}
				else continue;
			
			}
			
			// The attribute's own view is keyed by its name, while the range and domain views
			// below are keyed by their toString.
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().getName(), vucq);
			
			// we now manage the range concept of the attribute
			vucq = new ViewAsUCQ();
			List<ITerm> list = new LinkedList<ITerm>();
			list.add(x);
			// The range view reads the attribute's second position, as name(_, x), and holds only
			// this atom.
			va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, df.getConceptAttributeRange(ca)),list);
			vucq.setDatalogAtom(va);
			ba = df.getBinaryAtom (ar, unbound,x);
			drn = new AtomView(va,ba);
			vucq.addAtomView(drn);
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString(), vucq);
			
			
			
			// we now manage the concept DOMAIN
			vucq = new ViewAsUCQ();
			List<ITerm> list1 = new LinkedList<ITerm>();
			list1.add(x);
			// The domain view reads the first position, as name(x, _), and also gains the
			// concepts, existential roles and attribute domains included in the domain.
			va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, df.getConceptAttributeDomain(ca)),list1);
			vucq.setDatalogAtom(va);
			ba = df.getBinaryAtom (ar, x,unbound);
			drn = new AtomView(va,ba);
			vucq.addAtomView(drn);
			
			Collection<IInclusionAssertion> assertionsone = tboxExpanded
					.getInclusionsCollectionByIncluding(df.getConceptAttributeDomain(ca));
			
			
			Iterator<IInclusionAssertion> itone = assertionsone.iterator();
			while (itone.hasNext()) {
				lt = new LinkedList<ITerm>();
				IInclusionAssertion i = itone.next();
				// we skip the bottom inclusion
				if (i.getIncluded().getName().equals("bottomC")
						|| i.getIncluded().getName().equals("bottomR"))
					continue;
				if (i.getIncluding().getName().equals("bottomC")
						|| i.getIncluding().getName().equals("bottomR"))
					continue;
				if (i.getIncluded().equals(i.getIncluding()))
					continue;
			
				IIncluded incl = i.getIncluded();
				// we consider only inclusions whose included side is an atomic concept, an existential role or an attribute domain
				if (incl instanceof AtomicConcept) {
					AtomicConcept ac = (AtomicConcept) incl;
					UnaryAtom ua = df.getUnaryAtom(ac, x);
					drn = new AtomView(va,ua);
					vucq.addAtomView(drn);
				} else if (incl instanceof ExistentialRole) {
					ExistentialRole er = (ExistentialRole) incl;
					AtomicRole ar1 = df.getAtomicRole(er.getName());
					if (!er.isInverse()) {
						ba = df.getBinaryAtom(ar1, x, unbound);
					} else {
						ba = df.getBinaryAtom(ar1, unbound, x);
					}
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);

				}
				else if (incl instanceof ConceptAttributeDomain)
				{
					ConceptAttributeDomain er = (ConceptAttributeDomain) incl;
					ConceptAttribute ar1 = df.getConceptAttribute(er.getName());
					ba = df.getBinaryAtom(ar1, x, unbound);
					drn = new AtomView(va,ba);
					vucq.addAtomView(drn);
				}
				
				else continue;
			}
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString(), vucq);
			}
			
			
			
		
		else continue;
		}
		// views of the zero-argument predicates, built from the implications of the zero-argument TBox
		Collection<IAtomicSet> coll = alphabet.getAlphabetAsCollection();
		// Zero-arity views: each concept, role and attribute name gets an arity-0 atom over "p".
		// Each implication of the zero-argument TBox with that name on the right adds an atom of
		// the implying symbol with "_" in every position.
		Iterator<IAtomicSet> itnew = coll.iterator();
		while (itnew.hasNext()) {
			lt = new LinkedList<ITerm>();
			IViewAsUCQ vucqzero = new ViewAsUCQ();
			IAtomicSet bc = itnew.next();

			DatalogAtom va = null;
			if (bc instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) bc;
				va = new DatalogAtom(
						new OntologyAnnotatedPredicate("p", 0, ac),
						lt);
				vucqzero.setDatalogAtom(va);
				

			}

			else if (bc instanceof AtomicRole) {
				AtomicRole ac = (AtomicRole) bc;
				va = new DatalogAtom(
						new OntologyAnnotatedPredicate("p", 0, ac),
						lt);
				vucqzero.setDatalogAtom(va);
				

			}
			else if (bc instanceof ConceptAttribute) {
				ConceptAttribute ac = (ConceptAttribute) bc;
				va = new DatalogAtom(
						new OntologyAnnotatedPredicate("p", 0, ac),
						lt);
				vucqzero.setDatalogAtom(va);
				

			}
			else continue;

			List<IBooleanImplication> impl = tz.getImplications();
			Iterator<IBooleanImplication> it1 = impl.iterator();
			while (it1.hasNext()) {
				lt = new LinkedList<ITerm>();
				IBooleanImplication i = it1.next();
				String incl = i.getIncluding();
				if (bc.getName().equals(incl)) {
					// The implying name is checked against the concept, role and attribute names;
					// each list that holds it adds a view.
					if (alphabet.getConceptNames().contains(i.getIncluded())) {
						AtomicConcept ac = df.getAtomicConcept(i.getIncluded());
						UnaryAtom ua = df.getUnaryAtom(ac, unbound);
						drn = new AtomView(va,ua);
						vucqzero.addAtomView(drn);
					}
					if (alphabet.getRoleNames().contains(i.getIncluded())) {
						AtomicRole ac = df.getAtomicRole(i.getIncluded());
						BinaryAtom ba = df.getBinaryAtom(ac, unbound,unbound);
						drn = new AtomView(va,ba);
						vucqzero.addAtomView(drn);
					}
					if (alphabet.getConceptAttributeNames().contains(i.getIncluded())) {
						ConceptAttribute ac = df.getConceptAttribute(i.getIncluded());
						BinaryAtom ba = df.getBinaryAtom(ac, unbound, unbound);
						drn = new AtomView(va,ba);
						vucqzero.addAtomView(drn);
					}
				} else
					continue;

			}
			// Keyed by the predicate's own toString rather than by its ontology symbol's, as the
			// entries above are.
			hm.put(((OntologyAnnotatedPredicate)va.getPredicate()).toString(), vucqzero);
			
			}

		return hm;
	}

	private static Set<IAtomView> getViewRules(IDatalogRule dr,
			Map<String, IViewAsUCQ> hm) {
		// Collects the views of every annotated body atom with arity above zero. Each such atom's
		// symbol must have an entry in hm; otherwise get returns null and the call on it fails.
		Set<IAtomView> sdr = new HashSet<IAtomView>();
		List<IDatalogAtom> body = dr.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if (!(va.getPredicate() instanceof OntologyAnnotatedPredicate)) continue; //if there is a SimplePredicate skip it
			if (va.getArity() <=0) continue; 
			else {
				List<IAtomView> ldrn = hm.get(((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate().toString()).getListAtomView();
				sdr.addAll(ldrn);
			}
		}
		return sdr;
	}

	/**
	 * Returns the program text followed by the views of every rule that has annotated predicates,
	 * grouped by view name; group order follows a HashSet and is not fixed.
	 */
	public static String printDP(IDatalogProgram dp,
			Map<String, IViewAsUCQ> hm) {
		List<IDatalogRule> sdr = dp.getRules();
		Iterator<IDatalogRule> itsdr = sdr.iterator();
		String result = dp.toString() + "\n";
		Set<IAtomView> sdrn = new HashSet<IAtomView>();
		while (itsdr.hasNext()) {
			IDatalogRule dr = itsdr.next();
			if (dr.containsOAPredicate()) {
				sdrn.addAll(getViewRules(dr, hm));
			}
		}
		Set<String> sname = new HashSet<String>();
		Iterator<IAtomView> itdrn = sdrn.iterator();
		while (itdrn.hasNext()) {
			IAtomView drn = itdrn.next();
			sname.add(drn.getName());
		}
		Iterator<String> itname = sname.iterator();
		while (itname.hasNext()) {
			String name = itname.next();
			itdrn = sdrn.iterator();
			while (itdrn.hasNext()) {
				IAtomView drn = itdrn.next();
				if (drn.getName().equals(name)) {
					result += drn + "\n";
				}
			}
		}

		return result;
	}
	
	
		/**
		 * Returns a new program holding every rule of the given program after
		 * replacing its subqueries with the given blocks.
		 */
		public static IDatalogProgram replaceSubqueryInAIDatalogProgram(IDatalogProgram dp, List<BlockDefinition> bds) throws QuontoDatalogException, QuontoPrestoException, ContractionException
		{
			// Rules keep their order in the new program.
			IDatalogProgram out = new DatalogProgram();
			Iterator<IDatalogRule> it1 = dp.getRules().iterator();
			while (it1.hasNext()) {
				IDatalogRule current = it1.next();
				IDatalogRule contracted = replaceSubquery(current,bds);
				out.addRule(contracted);
			} 
			

			return out;
		}
		
		/**
		 * Contracts the rule with the given blocks if it has ontology-annotated
		 * predicates, is not contracted yet and blocks are given. Otherwise the
		 * rule is marked as contracted and returned as it is.
		 */
		public static IDatalogRule replaceSubquery(IDatalogRule rule, List<BlockDefinition> bds) throws QuontoDatalogException, QuontoPrestoException, ContractionException{
			// Rules without annotated predicates, rules already contracted, and calls with an
			// empty block list are marked contracted and returned as the same object.
			if (!rule.containsOAPredicate() || rule.getContractionState() || bds.size()==0)
			{	
				rule.setContractionFlag(true);
				return rule;
			}
			else{
				// Atoms with a simple predicate, such as dr subrule atoms, are listed before
				// contraction and appended to the contracted rule afterwards.
				List<IDatalogAtom> listSimpleAtoms = rule.getAllAtomsWithSimplePredicate();
				IConjunctiveQuery cqnew = rule
						.getConjunctiveQueryBeforeContraction(df);
				// we contract the input query
				IConjunctiveQuery contracted = Contraction.contract(df, cqnew, bds,rule.getEjvTypeMap());
				
				// we create a new Datalog rule from the contracted CQ.
				IDatalogRule modifiedDR = renameSingleCQAfterContraction(contracted, rule.getHead().getPredicate().getName(),"p");
				// we add the missing atoms
				modifiedDR.addAllAtomToBody(listSimpleAtoms);
				// The result comes from renameSingleCQAfterContraction and so is marked
				// contracted; a second call on it returns it unchanged.
				return modifiedDR;
			}
		}
	
	
	
	
	/**
	 * Snapshot with new rule objects and body lists, sharing heads and atoms, used to compare a
	 * program before and after reductions that remove atoms from the rules themselves.
	 */
	private static IDatalogProgram copyProgram(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException {
		IDatalogProgram copy = new DatalogProgram();
		for (IDatalogRule r : dp.getRules())
			copy.addRule(new DatalogRule(r.getHead(), new LinkedList<IDatalogAtom>(r.getBody()), r.getContractionState()));
		return copy;
	}

	/**
	 * Appends every rule of source to target in order.
	 */
	private static void addAllRules(IDatalogProgram target, IDatalogProgram source) throws QuontoDatalogException, QuontoPrestoException {
		for (IDatalogRule r : source.getRules())
			target.addRule(r);
	}

	/**
	 * Full rewriting with optional contraction: rename, repeated cleaning, optional contraction of
	 * each rule, splitting into subrules, join-variable elimination until no rule has an
	 * eliminable one, and attachment of the atom views from hm.
	 */
	public static IDatalogProgram prestoAlgorithm(IDomainFactory df, ITBox tbox,ITBox tboxExpanded,IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag)
	throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException
	{
		logger.debug("UCQ originale:"+ucq);
		//Ridenominazione: prefisso Q per la testa, p per i predicati annotati
		IDatalogProgram dp=rename(ucq,"Q","p");
		logger.debug("RENAMED:"+dp);
		
		// Unbound variables are removed once before the reduction loop.
		IDatalogProgram dpElred=deleteUnboundVariables(dp);
		//pulizia query
		IDatalogProgram dpEl=new DatalogProgram();
		// The body size of rule 0 alone decides whether the whole program enters the reduction
		// loop; a one-atom first rule skips it for every rule.
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			// Reductions repeat until a pass returns a program equal to the previous one; the
			// empty start value makes the first pass run.
			while(!dpEl.equals(dpEll)){
				dpEll=dpEl;
				dpEl=deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl=deleteUnboundVariables(dpEl);
			}
		}
		else{
			dpEl=dpElred;
		}

		logger.debug("CLEANED:"+dpEl);




		IDatalogProgram out = new DatalogProgram();
		
		
		
		//split program
		int cont=1;
		// dpEl contiene il programma restituito da cleaning
		for(int pp=0;pp<dpEl.getRulesNumber();pp++){
			// Subrule numbering starts at 1, so the first split produces dr1, and cont carries on
			// across rules.
			IDatalogRule rule=dpEl.getRuleByIndex(pp);
			
			//if ulteriore vincolo per contraction 
			if (contractionFlag && bds != null)
			{
				// Join variable types are needed before contraction because replaceSubquery passes
				// the rule's type map to Contraction.contract, and again after it on the
				// contracted rule.
				rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);
				
				// call contraction module with contraction definitions 
				rule = replaceSubquery(rule, bds);
				
				
				rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);
				
				logger.debug("CONTRACTED:"+rule);
			}
			
			Set<Set<IDatalogAtom>> afterPreliminary=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(1° step) 
			//su contracted
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			// The preliminary groups are merged into connected components, which decide whether
			// and how the rule is split.
			Set<Set<IDatalogAtom>> realconnected=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(2° step)
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			logger.debug("CONNECTED:"+realconnected);
			//genera Datalog dei subprogram. split
			if(isNecessarySplitting(realconnected,rule)){
				IDatalogProgram splitDp=split(df,"dr",realconnected,rule,cont);
				// cont grows by the number of subrules, so names stay unique across rules.
				cont=cont+splitDp.getNumDR()-1;
				addAllRules(out,splitDp);
			}
			else
			{
				// no subquery split: the rule, with its subquery replaced when contracting, is kept
				out.addRule(rule);
			}
		}
		
		// Every rule of the split program gets its join variables typed as eliminable or not
		// before elimination starts.
		for(int ii=0;ii<out.getRulesNumber();ii++){
			IDatalogRule rule=out.getRuleByIndex(ii);
			//individua variabili di join
			rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);
			// The trace lists each rule's eliminable and non-eliminable join variables.
			logger.debug("EL:"+rule.getAllEliminableExistentialJoinVariables());
			logger.debug("NOT EL:"+rule.getAllNotEliminableExistentialJoinVariables());

		}
	
		//una volta elimina una variabile la possibilità che
		//si crei una nuova regola senza eliminable EJV
		//ma con altri EJV
		//quindi per questo uso il costrutto seguente.
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		// The first rule with eliminable join variables is taken, and each of those variables goes
		// through eliminateJoinVar, whose returned count is added to cont. The list is then
		// recomputed, since new rules may carry eliminable variables of their own; the loop ends
		// only when no rule has one.
		while(!rulewithoutEJV.isEmpty()){
			//predendo la lista di regole con EJV eliminabili,
			//complete reduce
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable> eliminableJoinVariables=data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv=eliminableJoinVariables.iterator();
			while(itv.hasNext()){
				Variable v=itv.next();
				int num=out.eliminateJoinVar(data,v,df,tbox,tboxExpanded,cont,TZ, RoleInclusionOptimizationFlag, notInISA, 0, bds, contractionFlag);
				cont=cont+num;
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();			
		}
		// Views are attached after the program is final.
		out.defineAtomView(df,hm);
		
		logger.debug("DATALOG PROGRAM:"+out);
		return out; 
	}
	
	
	
	/**
	 * Runs the same renaming and cleaning as prestoAlgorithm, without splitting or elimination,
	 * and turns each cleaned rule back into a conjunctive query.
	 */
	public static IUnionOfConjunctiveQueries computeUCQForBlockDefinition(IDomainFactory df,ITBox tbox,ITBox tboxExpanded,IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ) throws QuontoPrestoException, QuontoDatalogException, InclusionAssertionException
	{
		
		//Ridenominazione: prefisso Q per la testa, p per i predicati annotati
		IDatalogProgram dp = rename(ucq, "Q", "p");
		
		IDatalogProgram dpElred = deleteUnboundVariables(dp);
		//pulizia query
		IDatalogProgram dpEl = new DatalogProgram();
		// As in prestoAlgorithm, rule 0's body size decides whether the reduction loop runs.
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll = new DatalogProgram();
			dpEl = dpElred;
			while(!dpEl.equals(dpEll)){
				dpEll = dpEl;
				dpEl = deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl = deleteUnboundVariables(dpEl);
			}
		}
		else{
			dpEl = dpElred;
		}
		
		//convert datalogProgam to UCQ (before contraction)
		IUnionOfConjunctiveQueries out = df.getNewUnionOfConjunctiveQueries();
		
		Iterator<IDatalogRule> iter = dpEl.getRules().iterator();
		
		while (iter.hasNext())
		{
			IDatalogRule rule = iter.next();
			// Each rule is converted with getConjunctiveQueryBeforeContraction, using the given
			// factory.
			IConjunctiveQuery cqnew = rule.getConjunctiveQueryBeforeContraction(df);
			out.addQuery(cqnew);
		}
		
		return out; 
	}

	/**
	 * Same pipeline without contraction: no blocks are passed, and a ContractionException from
	 * join variable elimination is rethrown as QuontoPrestoException.
	 */
	public static IDatalogProgram prestoAlgorithm(IDomainFactory df, ITBox tbox,ITBox tboxExpanded,IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA)
	throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException
	{
		logger.debug("UCQ originale:"+ucq);
		//Ridenominazione: prefisso Q per la testa, p per i predicati annotati
		IDatalogProgram dp=rename(ucq,"Q","p");
		logger.debug("RENAMED:"+dp);
		
		IDatalogProgram dpElred=deleteUnboundVariables(dp);
		//pulizia query
		IDatalogProgram dpEl=new DatalogProgram();
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			while(!dpEl.equals(dpEll)){
				dpEll=dpEl;
				dpEl=deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl=deleteUnboundVariables(dpEl);
			}
		}
		else{
			dpEl=dpElred;
		}

		logger.debug("CLEANED:"+dpEl);




		// The output program is created at the first rule of the loop.
		IDatalogProgram out=null;
		//split program
		int cont=1;
		// dpEl contiene il programma restituito da cleaning
		for(int pp=0;pp<dpEl.getRulesNumber();pp++){
			IDatalogRule rule=dpEl.getRuleByIndex(pp);

			Set<Set<IDatalogAtom>> afterPreliminary=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(1° step) 
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			Set<Set<IDatalogAtom>> realconnected=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(2° step)
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			logger.debug("CONNECTED:"+realconnected);
			//genera Datalog dei subprogram. split
			if(out==null)
				out=new DatalogProgram();
			if(isNecessarySplitting(realconnected,rule)){
				IDatalogProgram splitDp=split(df,"dr",realconnected,rule,cont);
				cont=cont+splitDp.getNumDR()-1;
				addAllRules(out,splitDp);
			}
			else
				out.addRule(rule);
		}
		for(int ii=0;ii<out.getRulesNumber();ii++){
			IDatalogRule rule=out.getRuleByIndex(ii);
			//individua variabili di join
			rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);

		}
	
		//una volta elimina una variabile la possibilità che
		//si crei una nuova regola senza eliminable EJV
		//ma con altri EJV
		//quindi per questo uso il costrutto seguente.
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		while(!rulewithoutEJV.isEmpty()){
			//predendo la lista di regole con EJV eliminabili,
			//complete reduce
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable> eliminableJoinVariables=data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv=eliminableJoinVariables.iterator();
			while(itv.hasNext()){
				Variable v=itv.next();
				int num=0;
				try {
					// Null blocks and a false flag keep elimination from contracting.
					num=out.eliminateJoinVar(data,v,df,tbox,tboxExpanded,cont,TZ, RoleInclusionOptimizationFlag, notInISA, 0, null, false);
				} catch (ContractionException e) {
					throw new QuontoPrestoException("ContractionException into Presto:"+e.getMessage());
				}
				cont=cont+num;
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		out.defineAtomView(df,hm);
		logger.debug("DATALOG PROGRAM:"+out);
		return out; 
	}
	
	
	
	
	
	/**
	 * Same as the contraction-free prestoAlgorithm, without logging and without attaching views.
	 */
	public static IDatalogProgram prestoAlgorithmTest(IDomainFactory df, ITBox tbox,ITBox tboxExpanded,IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA)
	throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException
	{
		//Ridenominazione: prefisso Q per la testa, p per i predicati annotati
		IDatalogProgram dp=rename(ucq,"Q","p");
		
		IDatalogProgram dpElred=deleteUnboundVariables(dp);
		//pulizia query
		IDatalogProgram dpEl=new DatalogProgram();
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			while(!dpEl.equals(dpEll)){
				dpEll=dpEl;
				dpEl=deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl=deleteUnboundVariables(dpEl);
			}
		}
		else{
			dpEl=dpElred;
		}

		IDatalogProgram out=new DatalogProgram();
		//split program
		int cont=1;
		// dpEl contiene il programma restituito da cleaning
		for(int pp=0;pp<dpEl.getRulesNumber();pp++){
			IDatalogRule rule=dpEl.getRuleByIndex(pp);

			Set<Set<IDatalogAtom>> afterPreliminary=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(1° step) 
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			Set<Set<IDatalogAtom>> realconnected=new HashSet<Set<IDatalogAtom>>();
			//calcola componenti connesse(2° step)
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			//genera Datalog dei subprogram. split
			if(isNecessarySplitting(realconnected,rule)){
				IDatalogProgram splitDp=split(df,"dr",realconnected,rule,cont);
				cont=cont+splitDp.getNumDR()-1;
				addAllRules(out,splitDp);
			}
			else
				out.addRule(rule);
		}
		for(int ii=0;ii<out.getRulesNumber();ii++){
			IDatalogRule rule=out.getRuleByIndex(ii);
			//individua variabili di join
			rule.identifyEJVType(df, tbox,tboxExpanded,TZ, RoleInclusionOptimizationFlag, notInISA);

		}
	
		//una volta elimina una variabile la possibilità che
		//si crei una nuova regola senza eliminable EJV
		//ma con altri EJV
		//quindi per questo uso il costrutto seguente.
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		while(!rulewithoutEJV.isEmpty()){
			//predendo la lista di regole con EJV eliminabili,
			//complete reduce
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable> eliminableJoinVariables=data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv=eliminableJoinVariables.iterator();
			while(itv.hasNext()){
				Variable v=itv.next();
				int num=0;
				try {
					num=out.eliminateJoinVar(data,v,df,tbox,tboxExpanded,cont,TZ, RoleInclusionOptimizationFlag, notInISA, 0, null, false);
				} catch (ContractionException e) {
					throw new QuontoPrestoException("ContractionException into Presto:"+e.getMessage());
				}
				cont=cont+num;
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		return out; 
	}
	
	
	/**
	 * Moves each rule ahead of an earlier rule that defines one of its body atoms. For rule i, the
	 * earliest rule j < i whose head matches a body atom swaps places with rule i, and position i
	 * is examined again. Annotated heads match by ontology symbol; plain heads match by name
	 * against non-extensional body atoms. For example, [dr1(x) :- A(x); Q(x) :- dr1(x)] becomes
	 * [Q(x) :- dr1(x); dr1(x) :- A(x)].
	 */
	public static IDatalogProgram orderRule(IDatalogProgram p){
		List<IDatalogRule> lt=p.getRules();
		int size=lt.size();
		
		for(int i=0;i<size;i++){
			
			IDatalogRule t1=lt.get(i);
			List<IDatalogAtom> body=t1.getBody();
			Iterator<IDatalogAtom> itb=body.iterator();
			
			int minindex=Integer.MAX_VALUE;
			IDatalogRule sost=null;
			while(itb.hasNext()){
				IDatalogAtom b=itb.next();
				for(int j=i;j>0;j--){
					IDatalogRule t2=lt.get(j-1);
					if(t2.getHead().getPredicate() instanceof OntologyAnnotatedPredicate){
						if((b.getPredicate() instanceof OntologyAnnotatedPredicate) &&
								(((OntologyAnnotatedPredicate)t2.getHead().getPredicate()).getOntologyPredicate().equals(((OntologyAnnotatedPredicate)b.getPredicate()).getOntologyPredicate()))
								&& j-1<minindex){
							minindex=j-1;
							sost=t2;
						}
					}
					else{
						//HA UN NOME
						if (t2.getHead().getPredicate() instanceof SimplePredicate && !( t2.getHead().getPredicate() instanceof OntologyAnnotatedPredicate)){
							//b è ontologia
							if((b.getPredicate() instanceof SimplePredicate) && !(b.getPredicate() instanceof ExtensionalPredicate)){
								if ((((SimplePredicate)t2.getHead().getPredicate()).getName().equals(((SimplePredicate)b.getPredicate()).getName()))
										&& j-1<minindex){
									minindex=j-1;
									sost=t2;
								}
							}
						}
					}
				}
			}
			
			if(minindex!=Integer.MAX_VALUE){
				
				IDatalogRule t3=t1;
				
				// The using rule moves to the defining rule's position and the defining rule to
				// position i; i is decreased so the loop looks at position i again.
				lt.remove(minindex);
				lt.add(minindex, t3);
				lt.remove(i);
				lt.add(i,sost);
				i--;
			}
		}
		// A new program is filled from the reordered list.
		DatalogProgram out=new DatalogProgram();
		Iterator<IDatalogRule> it1=lt.iterator();
		while(it1.hasNext()){
			out.addRule(it1.next());
		}
		
		
		return out;
		
	}
	
	
	/**
	 * Base rules are those whose body holds only extensional predicates; unfolding substitutes
	 * them into other rules.
	 */
	private static List<IDatalogRule> createListOnto(IDatalogProgram p){
		List<IDatalogRule> list=p.getRules();
		Iterator<IDatalogRule> it1=list.iterator();
		List<IDatalogRule> out=new LinkedList<IDatalogRule>();
		while(it1.hasNext()){
			IDatalogRule rule=it1.next();
			if(rule.containsOnlyExtensionalPredicate()){
				out.add(rule);
			}
			
		}
		
		
		return out;
		
	}
	
	/**
	 * For each body atom of rule, in body order, lists the base rules whose head contains it. An
	 * n-ary atom gets a single rule a :- a so it is carried over unchanged. cartesianProduct reads
	 * this list by body position.
	 */
	private static List<List<IDatalogRule>> getRulewithIntensionalePredicateinTheHead(IDatalogRule rule,List<IDatalogRule> listOnto) throws QuontoDatalogException{
		List<IDatalogAtom> body=rule.getBody();
		Iterator<IDatalogAtom> it1=body.iterator();
		List<List<IDatalogRule>> out=new LinkedList<List<IDatalogRule>>();
		while(it1.hasNext()){
			IDatalogAtom a=it1.next();
			List<IDatalogRule> sub=new LinkedList<IDatalogRule>();
			//Ottengo tutte le regole che hanno nella testa l'atomo a
			if (!a.isEnnary()){
				Iterator<IDatalogRule> itListOnto=listOnto.iterator();
				while(itListOnto.hasNext()){
					IDatalogRule ruleOnto=itListOnto.next();
					if(ruleOnto.containsInHead(a)){
						sub.add(ruleOnto);
					}
				}
			}
			else{
				List<IDatalogAtom> l=new LinkedList<IDatalogAtom>();
				l.add(a);
				IDatalogRule rr=new DatalogRule(a,l);
				sub.add(rr);
			}
			out.add(sub);
		}	
		return out;
	}
	
	
	/**
	 * True when both atoms are binary and the extensional atom holds the head's terms in swapped
	 * order by name, as for head p(x, y) and body R(y, x).
	 */
	private static boolean isInverted(IDatalogAtom head, IDatalogAtom extensional){
		List<ITerm> listHead=head.getTerms();
		List<ITerm> listex=extensional.getTerms();
		if(listHead.size()==2 && extensional.getTerms().size()==2){ //Head è binario
			if( (listHead.get(0).getName().equals(listex.get(1).getName())) && (listHead.get(1).getName().equals(listex.get(0).getName()))){
				return true;
			}
			else 
				return false;
		}
		return false;

	}
	
	

	/**
	 * Rewrites an extensional atom taken from a base rule so it uses the terms of head, the atom
	 * being unfolded, while keeping "_" positions. For example, unfolding ∃teaches(z) with base
	 * atom teaches(x0, _) gives teaches(z, _). A zero-arity head returns the atom unchanged.
	 */
	private static IDatalogAtom renameExtensionalPredicateVar(IDatalogAtom head, IDatalogAtom extensional,boolean inverted) throws QuontoDatalogException, QuontoPrestoException{
		//1.Se l'atomo ha 0 arità
		if(head.getTerms().size()==0){
			return extensional;
		}
		List<ITerm> listHead=head.getTerms();
		Iterator<ITerm> ith=listHead.iterator();
		int termnumHea=listHead.size();
		boolean contains_=false;
		List<ITerm> newlist=new LinkedList<ITerm>();
		List<ITerm> listex=extensional.getTerms();
		Iterator<ITerm> itt=listex.iterator();
		//ITERO SULLA LISTA PER VEDERE COME è COMPOSTA
		while(itt.hasNext()){
			// Any term whose name contains "_" marks the atom as having an unbound position.
			if(itt.next().getName().contains("_")){
				contains_=true;
			}
		}
		int i=0;
		while (ith.hasNext()){
			ITerm headTerm=ith.next();
			
			// Caso testa binaria ed estensionale unario: resta il primo termine della testa
			if((termnumHea==2) && (extensional.getTerms().size()==1) ){
				// Binary head with unary extensional atom: only the head's first term is kept.
				if(i==0){
					newlist.add(i,headTerm);
				}
			}
			
			// Caso P(x1,x2) --> ext(x1,x2)
			if(   (termnumHea==2) && (extensional.getTerms().size()==2) && (!contains_) && (!inverted)   )
			{
				newlist.add(i,headTerm);
			}
			// Caso P(x1,x2) --> ext(_,x2): i termini con _ restano
			if((termnumHea==2) && (extensional.getTerms().size()==2) && (contains_) && (!inverted)   ){
				//se l'i-esimo elemento atomo extensional contiene _
				if(extensional.getTerm(i).getName().contains("_")){
					// Positions holding "_" keep the extensional term; the others take the head's
					// term at the same position.
					newlist.add(i,extensional.getTerm(i));
				}
				else{
					newlist.add(i, headTerm);
				}
			}
			
			// Caso DI P(x) ---> ts_item(_,x)
			if((termnumHea==1) && (contains_)){
				//se l'i-esimo elemento dell'atomo extensional contiene _
				if(extensional.getTerm(i).getName().contains("_")){
					// A unary head against a two-term atom with "_": the head term goes into the
					// position without "_".
					newlist.add(i, extensional.getTerm(i));
					newlist.add(i+1, headTerm);
				}
				else{
					//Caso DI P(x)-->gs_hasFood(x,_)
					newlist.add(i, headTerm);
					newlist.add(i+1, extensional.getTerm(i+1));
				}
			}
			
			// Caso P(x) --> ext(x,_)
			if((termnumHea==1) && ((extensional.getTerms().size()==2) && (!contains_))){
				newlist.add(i,headTerm);
				// A fresh "_" variable fills the second position when the extensional atom has two
				// plain terms and the head only one.
				newlist.add(i+1, new Variable(new DomainFactory(),"_"));
			}
			// Caso P(x) --> ext(x)
			if((termnumHea==1) && ( extensional.getTerms().size()==1) && (!contains_) ){
				newlist.add(i,headTerm);
			}
			
			i++;
		}
		
		// Caso invertito: P(x1,x2) --> ext(x2,x1)
		if( (termnumHea==2) && (extensional.getTerms().size()==2) && (inverted)   ){
			// Inverted atoms take the head's terms in swapped order; the loop added nothing for
			// this case.
			newlist.add(0,listHead.get(1));
			newlist.add(1,listHead.get(0));
		}
		
		
		return new DatalogAtom(extensional.getPredicate(),newlist);
	}

	// Appends the rule index to every variable name; "_" variables keep their name
	private static IDatalogRule renameVarible(IDatalogRule d, int index) throws QuontoDatalogException, QuontoPrestoException

	{
		// For rule index 2, Q(x) :- A(x), R(x, _) becomes Q(x2) :- A(x2), R(x2, _), so variables
		// of different rules stay apart once rules are unfolded together.
		String nome = null;
		
		IDatalogAtom head = d.getHead();
		List<ITerm> headTerm = head.getTerms();
		Iterator<ITerm> it1 = headTerm.iterator();
		List<ITerm> not = new LinkedList<ITerm>();
		while (it1.hasNext()) 
			not.add(it1.next());
		ITerm t = null;
		Iterator<ITerm> ith = not.iterator();
		int i = 0;
		List<ITerm> list = new LinkedList<ITerm>();
		while (ith.hasNext())
		{
			t = ith.next();
			if (t instanceof Variable)
			{
				nome = t.getName();
				nome += Integer.toString(index);
				if (head.getTerm(i) instanceof Constant) 
					i++;
				Variable v = new Variable(new DomainFactory(), nome);
				list.add(v);
			}
			else
				list.add(t);
			i++;
		}
		// The head is rebuilt with the renamed terms; constants are kept.
		IDatalogAtom head1 = new DatalogAtom(head.getPredicate(),list);
		List<IDatalogAtom> body = d.getBody();
		Iterator<IDatalogAtom> bodyit = body.iterator();
		
		t=null;
		nome=null;
		List<IDatalogAtom> body1 = new LinkedList<IDatalogAtom>();
		
		while (bodyit.hasNext()){
			IDatalogAtom bd = bodyit.next();
			List<ITerm> bodybdTerm = bd.getTerms(); 
			Iterator<ITerm> itb = bodybdTerm.iterator();
			List<ITerm> notb = new LinkedList<ITerm>();
			while (itb.hasNext()) 
				notb.add(itb.next());
			
			List<ITerm> listb = new LinkedList<ITerm>();
			Iterator<ITerm> ithb = notb.iterator();
			i=0;
			while (ithb.hasNext()){
					t = ithb.next();
					if (t instanceof Variable){
						nome = t.getName();
						if(!(nome.equals("_"))){
							nome += Integer.toString(index);
							if (bd.getTerm(i) instanceof Constant) 
								i++;
							Variable v = new Variable(new DomainFactory(), nome);
							listb.add(v);
							i++;
						}
						else
						{
							Variable v = new Variable(new DomainFactory(), nome);
							listb.add(v);
							i++;
						}
					}
					else
						listb.add(t);
			}
			IDatalogAtom bodyatom = new DatalogAtom(bd.getPredicate(),listb);
			body1.add(bodyatom);
		}
		IDatalogRule r =  new DatalogRule(head1, body1, d.getContractionState());
		return r;
	}
	
	/**
	 * Renames each rule with its position as suffix, replaces the program's rules with the renamed
	 * ones, and returns the same program.
	 */
	private static IDatalogProgram renameVariable(IDatalogProgram d) throws QuontoDatalogException, QuontoPrestoException
	{
		List<IDatalogRule> list = d.getRules();
		List<IDatalogRule> listnew = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = list.iterator();
		int i=0;
		while(it1.hasNext())
		{
			IDatalogRule r = it1.next();
			r = renameVarible(r,i);
			listnew.add(r);
			i++;
		}
		d.replaceRule(listnew);
		return d;
	}
	
	/**
	 * Rewrites every variable except "_" through map; map must hold every such variable of the
	 * rule, as computeVariableSubstitution builds it.
	 */
	private static IDatalogRule uniformVariablesName(IDatalogRule d, Map<Variable, Variable> map) throws QuontoDatalogException, QuontoPrestoException
	{
		String nome = null;
		
		IDatalogAtom head = d.getHead();
		List<ITerm> headTerm = head.getTerms();
		
		ITerm t = null;
		Iterator<ITerm> ith = headTerm.iterator();
		List<ITerm> list = new LinkedList<ITerm>();
		while (ith.hasNext())
		{
			t = ith.next();
			if (t instanceof Variable)
			{
				Variable oldv = (Variable) t;
				nome = map.get(oldv).toString();
				Variable v = new Variable(new DomainFactory(), nome);
				list.add(v);
			}
			else
				list.add(t);
		}
		IDatalogAtom head1 = new DatalogAtom(head.getPredicate(),list);
		List<IDatalogAtom> body = d.getBody();
		Iterator<IDatalogAtom> bodyit = body.iterator();
		
		t=null;
		nome=null;
		List<IDatalogAtom> body1 = new LinkedList<IDatalogAtom>();
		
		while (bodyit.hasNext()){
			IDatalogAtom bd = bodyit.next();
			List<ITerm> bodybdTerm = bd.getTerms(); 
			List<ITerm> listb = new LinkedList<ITerm>();
			
			Iterator<ITerm> ithb = bodybdTerm.iterator();
			while (ithb.hasNext()){
					t = ithb.next();
					if (t instanceof Variable){
						nome = t.getName();
						if(!(nome.equals("_")))
						{
							Variable oldv = (Variable) t;
							nome = map.get(oldv).toString();
							Variable v = new Variable(new DomainFactory(), nome);
							listb.add(v);
						}
						else
						{	
							Variable v = new Variable(new DomainFactory(), nome);
							listb.add(v);
						}
					}
					else
						listb.add(t);
			}
			IDatalogAtom bodyatom = new DatalogAtom(bd.getPredicate(),listb);
			body1.add(bodyatom);
		}
		IDatalogRule r =  new DatalogRule(head1, body1, d.getContractionState());
		return r;
	}
	
	
	/**
	 * Numbers the variables x0, x1, ... in order of first occurrence, head first and then body,
	 * skipping "_". For example, Q(x3) :- R(x3, y3), A(y3) maps x3 to x0 and y3 to x1. Rules that
	 * differ only in variable names then become equal, which the name-based containment test
	 * needs.
	 */
	private static Map<Variable, Variable> computeVariableSubstitution(IDatalogRule rule)
	{
		Map<Variable, Variable> out = new HashMap<Variable, Variable>();
		int i=0;
		IDatalogAtom head = rule.getHead();
		List<ITerm> headTerm = head.getTerms();
		
		ITerm t = null;
		Iterator<ITerm> ith = headTerm.iterator();
		while (ith.hasNext())
		{
			t = ith.next();
			if (t instanceof Variable)
			{
				Variable v = (Variable)t;
				if(!out.containsKey(v)){
				String newName = "x"+i;
				i++;
				Variable newv = new Variable(new DomainFactory(), newName);
				out.put(v, newv);
				}
			}
		}
		List<IDatalogAtom> body = rule.getBody();
		Iterator<IDatalogAtom> bodyit = body.iterator();
		while (bodyit.hasNext()){
			IDatalogAtom bd = bodyit.next();
			List<ITerm> bodybdTerm = bd.getTerms(); 
			Iterator<ITerm> ithb = bodybdTerm.iterator();
			while (ithb.hasNext()){
					t = ithb.next();
					if (t instanceof Variable)
					{
						Variable v = (Variable)t;
						
						if(!((v).getName()).equals("_")){
						
						if(!out.containsKey(v)){
						String newName = "x"+i;
						i++;
						Variable newv = new Variable(new DomainFactory(), newName);
						out.put(v, newv);
						}
					}
				}
			}
		}
		
		return out;
	}
	
	/**
	 * Applies the renumbering to each rule separately.
	 */
	private static List<IDatalogRule> uniformVariablesName(List<IDatalogRule> list) throws QuontoDatalogException, QuontoPrestoException
	{
		List<IDatalogRule> listnew = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = list.iterator();
		while(it1.hasNext())
		{
			IDatalogRule rule = it1.next();
			Map<Variable, Variable> map = new HashMap<Variable, Variable>();
			map = computeVariableSubstitution(rule);
			IDatalogRule newrule = uniformVariablesName(rule,map);
			listnew.add(newrule);
		}
		return listnew;
	}
	
	
											
	/**
	 * Maps each head term of the subrule to the term at the same position of the calling atom,
	 * keeping the first mapping for a repeated head term; for example, dr1(z) with dr1(x0) :- ...
	 * gives x0 to z. The subrule head must have at least as many terms as the calling atom.
	 */
	private static Map<ITerm, ITerm> computeCorrectSubstitution(List<ITerm> listTermsa, List<ITerm> listTermhead) {
		Map<ITerm, ITerm> mapVar = new HashMap<ITerm, ITerm>();
		for (int cont = 0; cont < listTermsa.size(); cont++) {
			ITerm sat = listTermsa.get(cont);
			ITerm head = listTermhead.get(cont);
				if (!mapVar.containsKey(head))
					mapVar.put(head, sat);
				
		}
		return mapVar;
	}
	
	
	/**
	 * Substitutes mapped terms in a copy of the atom; unmapped terms are kept.
	 */
	private static IDatalogAtom renameExtensionalPredicateVarForSimplePredicate(Map<ITerm, ITerm> mapVar, IDatalogAtom atom) throws QuontoPrestoException
	{	
		List<ITerm> atomterm = atom.getTerms();
		List<ITerm> newterm = new LinkedList<ITerm>();
		Iterator<ITerm> it1 = atomterm.iterator();
		while(it1.hasNext())
		{
			ITerm t = it1.next();
			if(mapVar.containsKey(t))
			{
				newterm.add(mapVar.get(t));
			}
			else newterm.add(t);
		}
		DatalogAtom atomout = new DatalogAtom(atom.getPredicate(),newterm);
		return atomout;
	}
	
	
	
	
	/**
	 * Unfolds rule by choosing one defining base rule for each body atom in turn. K is the current
	 * body position, derived.get(K) its alternatives, and toAdd the atoms chosen for earlier
	 * positions. At the last position every alternative yields a rule with rule's head. For
	 * example, Q(x) :- p_A(x), p_∃R(x) with alternatives {A(x), B(x)} and {R(x, _)} gives Q(x) :-
	 * A(x), R(x, _) and Q(x) :- B(x), R(x, _).
	 */
	private static List<IDatalogRule> cartesianProduct(IDatalogRule rule, int K, LinkedList<IDatalogAtom> toAdd, List<List<IDatalogRule>> derived) throws QuontoDatalogException, QuontoPrestoException
	{
		List<IDatalogRule> out = new LinkedList<IDatalogRule>();
		if(K == (rule.getBody().size()-1))
		{
			List<IDatalogRule> lastlist = derived.get(K);
			// By operator precedence, an annotated atom enters here whatever its list size, while
			// a plain atom needs a non-empty list; an annotated atom with no alternatives yields
			// no rules.
			if((((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate))||((rule.getBody().get(K).getPredicate())instanceof SimplePredicate)&&lastlist.size()>0){
				Iterator<IDatalogRule> itlast = lastlist.iterator();
				while(itlast.hasNext())
				{
					List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
					IDatalogRule r = itlast.next();
					List<IDatalogAtom> bodyr = new LinkedList<IDatalogAtom>();
					bodyr = r.getBody();
					Map<ITerm, ITerm> mapVar = null;
					// Plain subrule atoms need a substitution from the subrule's head terms to the
					// atom's terms; annotated atoms use renameExtensionalPredicateVar instead.
					if(!((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate)){
						IDatalogAtom sa = rule.getBody().get(K);
						List<ITerm> listTermsa = sa.getTerms();
						List<ITerm> listTermhead = r.getHead().getTerms();
						mapVar = computeCorrectSubstitution(listTermsa,listTermhead);
					}
					Iterator<IDatalogAtom> bodyrit = bodyr.iterator();
					while(bodyrit.hasNext())
					{
						IDatalogAtom atom = bodyrit.next();
						if(rule.getBody().get(K).getPredicate()instanceof OntologyAnnotatedPredicate)
						{
							boolean inverted = isInverted(r.getHead(),atom);
							IDatalogAtom atom1 = renameExtensionalPredicateVar(rule.getBody().get(K), atom, inverted);
							if(!body.contains(atom1))
								body.add(atom1);
						}	
						else 
						{
							IDatalogAtom atom1 = renameExtensionalPredicateVarForSimplePredicate(mapVar,atom);
							if(!body.contains(atom1))
								body.add(atom1);
						}
					}
					
					// The atoms chosen for earlier positions are appended after this alternative's
					// atoms, each once.
					for(int cont=0; cont<toAdd.size(); cont++)
					{
						IDatalogAtom atom = toAdd.get(cont);
						if(!body.contains(atom))
							body.add(atom);
					}
					
					IDatalogRule news = new DatalogRule(rule.getHead(),body,rule.getContractionState());
					if(!out.contains(news))
						out.add(news);
				}	
			}
			else if(((rule.getBody().get(K).getPredicate())instanceof OperatorPredicate)||((rule.getBody().get(K).getPredicate())instanceof EnnaryPredicate))
			{
				// An operator or n-ary atom in the last position is copied into the body
				// unchanged.
				List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
				
				body.add(rule.getBody().get(K));
				
				for(int cont=0; cont<toAdd.size(); cont++)
				{
					IDatalogAtom atom = toAdd.get(cont);
					if(!body.contains(atom))
						body.add(atom);
				}
				
				IDatalogRule news = new DatalogRule(rule.getHead(),body,rule.getContractionState());
				if(!out.contains(news))
					out.add(news);
			}
		}
		else
		{
			List<IDatalogRule> currentlist = new LinkedList<IDatalogRule>();
			currentlist = derived.get(K);
			if((((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate))||((rule.getBody().get(K).getPredicate())instanceof SimplePredicate)&&(currentlist.size()>0))
			{
				Iterator<IDatalogRule> currentlistIt = currentlist.iterator();
				while(currentlistIt.hasNext())
				{
					IDatalogRule rulel = currentlistIt.next();
					List<IDatalogAtom> bodyl = new LinkedList<IDatalogAtom>();;
					bodyl = rulel.getBody();
					Map<ITerm, ITerm> mapVar = null;
					if(!((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate)){
						IDatalogAtom sa = rule.getBody().get(K);
						List<ITerm> listTermsa = sa.getTerms();
						List<ITerm> listTermhead = rulel.getHead().getTerms();
						mapVar = computeCorrectSubstitution(listTermsa,listTermhead);
					}
					
					int n = 0;
					for(int conta = 0; conta < K; conta++)
					{
						List<IDatalogRule> currentl = derived.get(conta);
						if(currentl.size()>0)
							n = n + currentl.get(0).getBody().size();
						else
							n++;
					}
					// Each alternative works on its own copy of toAdd, so atoms of one alternative
					// do not leak into its siblings.
					LinkedList<IDatalogAtom> tempToAdd = (LinkedList<IDatalogAtom>) toAdd.clone(); //copy of the list toAdd
					Iterator<IDatalogAtom> bodylIt = bodyl.iterator();
					while(bodylIt.hasNext())
					{
						IDatalogAtom da = bodylIt.next();
						//controllo se l'atomo e' gia presente nel rule originale
						if((rule.getBody().get(K).getPredicate())instanceof OntologyAnnotatedPredicate)
						{
							boolean inverted = isInverted(rulel.getHead(),da);
							IDatalogAtom da1 = renameExtensionalPredicateVar(rule.getBody().get(K), da, inverted); 
							
							boolean trovato=false;
							// An atom already chosen for an earlier position is not added twice.
							for(int cont1=0; cont1 < toAdd.size(); cont1++)
							{
								if(toAdd.get(cont1)!=null && toAdd.get(cont1).equals(da1))
									trovato = true;
							}
							if(!trovato)
								tempToAdd.add(da1);
						}
						else{
							IDatalogAtom da1 = renameExtensionalPredicateVarForSimplePredicate(mapVar,da);
							boolean trovato=false;
							for(int cont1=0; cont1 < toAdd.size(); cont1++)
							{
								if(toAdd.get(cont1)!=null && toAdd.get(cont1).equals(da1))
									trovato = true;
							}
							if(!trovato)
								tempToAdd.add(da1);
							}
					}

					List<IDatalogRule> temp = new LinkedList<IDatalogRule>();
					// Recurses on the next position with the extended atom list; the rules
					// returned are merged without duplicates.
					temp = cartesianProduct(rule,K+1,tempToAdd,derived);
					Iterator<IDatalogRule> tempit = temp.iterator();
					while(tempit.hasNext())
					{
						IDatalogRule temprule = tempit.next();
						if(!out.contains(temprule))
							out.add(temprule);
					}
				}
			}
			else if(((rule.getBody().get(K).getPredicate())instanceof OperatorPredicate)||((rule.getBody().get(K).getPredicate())instanceof EnnaryPredicate))
			{
				// An operator or n-ary atom in a middle position is appended to the copy once, and
				// recursion continues.
				LinkedList<IDatalogAtom> tempToAdd = (LinkedList<IDatalogAtom>) toAdd.clone(); //copy of the list toAdd
				
				boolean trovato=false;
				int cont1=0;
				int n = 0;
				for(int conta = 0; conta < K; conta++)
				{
					List<IDatalogRule> currentl = derived.get(conta);
					if(currentl.size()>0)
						n = n + currentl.get(0).getBody().size();
					else
						n++;
				}
				while(cont1 < toAdd.size()){
					if(toAdd.get(cont1)!=null && toAdd.get(cont1).equals(rule.getBody().get(K)))
						trovato = true;
					cont1++;
				}
				if(!trovato)
					tempToAdd.add(rule.getBody().get(K));
				List<IDatalogRule> temp = new LinkedList<IDatalogRule>();
				temp = cartesianProduct(rule,K+1,tempToAdd,derived);
				Iterator<IDatalogRule> tempit = temp.iterator();
				while(tempit.hasNext())
				{
					IDatalogRule temprule = tempit.next();
					if(!out.contains(temprule))
						out.add(temprule);
				}
			}
		}	
	return out;
	}
	
	/**
	 * True when some term's name contains "_".
	 */
	private static boolean atomContainsTermWith_(IDatalogAtom atom) {
		Iterator<ITerm> listit = atom.getTerms().iterator();
		while(listit.hasNext()){
			ITerm term = listit.next();
			if(term.getName().contains("_"))
				return true;
		}
		return false;
	}
	
	/**
	 * Name-based atom match in which "_" in a acts as a wildcard: predicate names must be equal,
	 * and positions of a without "_" must carry the same term name in b. For example, R(x0, _)
	 * matches R(x0, x1), while R(x0, x1) does not match R(x0, _).
	 */
	private static boolean isEqual(IDatalogAtom a, IDatalogAtom b){
		List<ITerm> termsa = a.getTerms();
		List<ITerm> termsb = b.getTerms();
		boolean contain_ = atomContainsTermWith_(a);
		
		if(!(a.getPredicate().getName().equals(b.getPredicate().getName())))
			return false;
		else
			if((termsa.size()==2)&&(termsb.size()==2)&&!(contain_))
				{
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
					return false;
				else 
					if(!(termsa.get(1).getName().equals(termsb.get(1).getName())))
						return false;
				}
			if((termsa.size()==2)&&(termsb.size()==2)&&(contain_))
			{
			if(!(termsa.get(0).getName().contains("_"))){
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
						return false;}
			if(!(termsa.get(1).getName().contains("_"))){
				if(!(termsa.get(1).getName().equals(termsb.get(1).getName())))
				return false;}
			}
			 if((termsa.size()==1&&termsb.size()==1)&&!(contain_))
			{
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
					return false;
			}
			 else if((termsa.size()>2&&termsb.size()>2)&&(termsb.size()==termsa.size())){
				 for(int cont = 0; cont < termsa.size(); cont ++){
					 if(!(termsa.get(cont).getName().equals(termsb.get(cont).getName())))
						 return false;
				 }
			 }
			 else
				return true;
		return true;
	}
	
	/**
	 * Same match as isEqual, used by deleteRedundantAtomForCQ.
	 */
	private static boolean isEqualForCQDeleteRedundantAtom(IDatalogAtom a, IDatalogAtom b){
		List<ITerm> termsa = a.getTerms();
		List<ITerm> termsb = b.getTerms();
		boolean contain_ = atomContainsTermWith_(a);
		
		if(!(a.getPredicate().getName().equals(b.getPredicate().getName())))
			return false;
		else
			if((termsa.size()==2)&&(termsb.size()==2)&&!(contain_))
				{
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
					return false;
				else 
					if(!(termsa.get(1).getName().equals(termsb.get(1).getName())))
						return false;
				}
			if((termsa.size()==2)&&(termsb.size()==2)&&(contain_))
			{
			if(!(termsa.get(0).getName().contains("_"))){
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
						return false;}
			if(!(termsa.get(1).getName().contains("_"))){
				if(!(termsa.get(1).getName().equals(termsb.get(1).getName())))
				return false;}
			}
			 if((termsa.size()==1&&termsb.size()==1)&&!(contain_))
			{
				if(!(termsa.get(0).getName().equals(termsb.get(0).getName())))
					return false;
			}
			 else if((termsa.size()>2&&termsb.size()>2)&&(termsb.size()==termsa.size())){
				 for(int cont = 0; cont < termsa.size(); cont ++){
					 if(!(termsa.get(cont).getName().equals(termsb.get(cont).getName())))
						 return false;
				 }
			 }
			 else
				return true;
		return true;
	}
	
	/**
	 * True when every atom of containing matches some atom of contained through isEqual, so
	 * contained is at least as restrictive; heads are not compared. For example, Q(x0) :-
	 * teaches(x0, _) contains Q(x0) :- name(x0, _), teaches(x0, x1).
	 */
	private static boolean isContained(IDatalogRule containing, IDatalogRule contained)
	{
		List<IDatalogAtom> containingbody = containing.getBody();
		List<IDatalogAtom> containedbody = contained.getBody();
		Iterator<IDatalogAtom> itb = containingbody.iterator();
		while(itb.hasNext()){
			boolean trovato = false;
			IDatalogAtom atom = itb.next();
			Iterator<IDatalogAtom> it2 = containedbody.iterator();
			while(it2.hasNext())
			{
				IDatalogAtom atom2 = it2.next();
				if(isEqual(atom,atom2))
					trovato = true;
			}
			if(!trovato)
				return false;
		}
		return true;
	}
		
	/**
	 * Returns a copy of the list without the rules contained in another remaining rule whose body
	 * is no larger. Removal happens only while at least two rules remain, so a non-empty list
	 * keeps at least one rule.
	 */
	private static List<IDatalogRule> cleanFromContained(List<IDatalogRule> lt)
	{
		List<IDatalogRule> listapp = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> itt = lt.iterator();
		while(itt.hasNext())
			listapp.add(itt.next());
		
		int size = lt.size();
		for(int i=0; i<size; i++)
		{
			IDatalogRule containing = lt.get(i);
			if(listapp.contains(containing)){
			IDatalogRule contained=null;
			for(int j=0; j<size; j++)
			{
				if(j!=i){
					contained = lt.get(j);
				// Only rules with at least as many body atoms as containing are tested.
				if(containing.getBody().size()<=contained.getBody().size())
					if(isContained(containing, contained))
					{
						if(listapp.contains(contained))
							if(listapp.size()>=2)
								listapp.remove(contained);
							
					}
				}
			}
		}
	}
		return listapp;
	}
	
	/**
	 * Returns the atoms whose terms include a variable equal to "_".
	 */
	private static List<IDatalogAtom> getAllAtomWithUndescoredVariables(List<IDatalogAtom> l)
	{
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = l.iterator();
		while(it1.hasNext()){
			IDatalogAtom currentatom = it1.next();
			if(currentatom.getTerms().contains(new DomainFactory().getVariable("_")))
				out.add(currentatom);
		}
		return out;
	}

	/**
	 * @param l
	 * @return a list of IDatalogAtom which don't contain the variable
	 *         _ 
	 */
	private static List<IDatalogAtom> getAllAtomWithouthUndescoredVariables(
			List<IDatalogAtom> l) {
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = l.iterator();
		while (it1.hasNext()) {
			IDatalogAtom currentatom = it1.next();
			if (!currentatom.getTerms().contains(
					(new DomainFactory()).getVariable("_"))) {
				out.add(currentatom);
			}
		}
		return out;

	}

	/**
	 * It deletes from the query body the atoms with undescore variables
	 * which are made redundant by an atom without undescore variables. For e.g.
	 * of the atoms Student(x) and Student(_) the atom Student(_) will be deleted.
	 * Note: operator and ennary atoms are kept as they are; the predicates of the
	 * other atoms must be extensional predicates
	 * 
	 * @param rule
	 * @return the rule without the redundant atoms
	 * @throws QuontoDatalogException 
	 */
	private static IDatalogRule deleteRedundantAtomForCQ(IDatalogRule rule) throws QuontoDatalogException
			 {
		// Groups the non-operator, non-n-ary atoms by predicate name. For example, R(x0, _) and
		// R(x0, x1) fall in one group, and R(x0, _) is then removed.
		Map<String, List<IDatalogAtom>> map = new HashMap<String, List<IDatalogAtom>>();
		List<IDatalogAtom> newlist = null;
		// assign a list of atoms to a specific predicate name
		Iterator<IDatalogAtom> it1 = rule.getBody().iterator();
		while (it1.hasNext()) {
			IDatalogAtom atom = it1.next();
			if (atom.getPredicate() instanceof OperatorPredicate) {
				continue;
			}
			// this just works with extensional predicates
			if (!(atom.getPredicate() instanceof EnnaryPredicate)) {
				// A predicate other than extensional, operator or n-ary makes this cast throw
				// ClassCastException.
				if (!map.containsKey(((ExtensionalPredicate) atom
						.getPredicate()).getName())) {
					newlist = new LinkedList<IDatalogAtom>();
					newlist.add(atom);
					map.put(((ExtensionalPredicate) atom.getPredicate())
							.getName(), newlist);
				} else {
					List<IDatalogAtom> list = map
							.get(((ExtensionalPredicate) atom.getPredicate())
									.getName());
					if (!list.contains(atom)) {
						list.add(atom);
					}
				}

			}
		}

		// for each list of atoms with the same predicate we collect the atoms
		// with undescore variables made redundant by another atom
		List<IDatalogAtom> toRemove = new LinkedList<IDatalogAtom>();
		Set<String> set = map.keySet(); // key
		Iterator<String> iter = set.iterator();

		// for each predicate which appear more than one time
		while (iter.hasNext()) {
			List<IDatalogAtom> currentl = map.get(iter.next());
			// Only names with more than one atom can hold a redundant "_" atom.
			if (currentl.size() > 1) {
				List<IDatalogAtom> undescoredatom = getAllAtomWithUndescoredVariables(currentl);
				// atoms without underscored varialbes
				List<IDatalogAtom> notundescoredatom = getAllAtomWithouthUndescoredVariables(currentl);
				Iterator<IDatalogAtom> undescoredit = undescoredatom.iterator();
				IDatalogAtom currentnotu;
				IDatalogAtom currentu;
				// verify that there is an atom in the list without undescored
				// variables that makes u redundant, thus delete u
				while (undescoredit.hasNext()) {
					currentu = undescoredit.next();
					Iterator<IDatalogAtom> notundescoredit = notundescoredatom
							.iterator();
					while (notundescoredit.hasNext()) {
						currentnotu = notundescoredit.next();
						// if currentu is redundant
						if (isEqualForCQDeleteRedundantAtom(currentu,
								currentnotu)) {
							// The first atom without "_" that matches is enough to mark the "_"
							// atom for removal.
							toRemove.add(currentu);
							break;
						}
					}
				}
			}
		}

		// create the final list of database atoms
		List<IDatalogAtom> finalList = new LinkedList<IDatalogAtom>();
		// The body is rebuilt in its original order without the marked atoms.
		Iterator<IDatalogAtom> itnew = rule.getBody().iterator();
		IDatalogAtom current;
		while (itnew.hasNext()) {
			current = itnew.next();
			if (!toRemove.contains(current)) {
				finalList.add(current);
			}
		}
		return new DatalogRule(rule.getHead(), finalList, rule
				.getContractionState());
	}

	/**
	 * It calls deleteRedundantAtomForCQ for each query in list.
	 * 
	 * @param l
	 * @return the list of the cleaned queries
	 * @throws QuontoDatalogException 
	 */
	private static List<IDatalogRule> DeleteRedundantAtomForUCQ(
			List<IDatalogRule> l) throws QuontoDatalogException {
		// Cleans each rule separately, keeping order.
		List<IDatalogRule> out = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = l.iterator();
		while (it1.hasNext()) {
			IDatalogRule newr = deleteRedundantAtomForCQ(it1.next());
			out.add(newr);
		}
		return out;
	}

	/**
	 * Deletes the redundant atoms from each query and removes the queries
	 * contained in other queries.
	 * 
	 * @param finalList
	 * @return the cleaned list of queries
	 * @throws QuontoDatalogException, QuontoPrestoException, InterruptedException 
	 */
	public static List<IDatalogRule> queryContainementCleaning(
			List<IDatalogRule> finalList) throws QuontoDatalogException, QuontoPrestoException, InterruptedException {
		// Checks the stop flag before each stage. Containment is tested once on the rules as they
		// are and once after variables are renumbered uniformly, so the second pass also catches
		// rules that differ only in variable names.
		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		// delete redundant atoms of kind Student(x) and Student(_)
		List<IDatalogRule> out = DeleteRedundantAtomForUCQ(finalList);
		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		List<IDatalogRule> out1 = cleanFromContained(out);
		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		List<IDatalogRule> out2 = uniformVariablesName(out1);
		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		List<IDatalogRule> out3 = cleanFromContained(out2);

		// print the final UCQ
		logger.debug("\nFinal UCQ:");
		Iterator<IDatalogRule> it4 = out3.iterator();
		while (it4.hasNext()) {
			logger.debug(it4.next().toString());
		}
		logger.debug("\nFinal UCQ SIZE:" + out3.size());
		// Only the size line goes to loggerWrite.
		loggerWrite.debug("\nFinal UCQ SIZE:" + out3.size());
		return out3;
	}

	/**
	 * Iterates the unfold until the stop condition doesn't hold and deletes
	 * redundant atoms from the queries and then creates the UCQ.
	 * 
	 * @param dp
	 * @return the number of queries of the final UCQ
	 * @throws QuontoDatalogException, QuontoPrestoException, InterruptedException 
	 */
	public static int getUCQfromDatalog(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException, InterruptedException {
		// Orders and renames the rules, then separates base rules (only extensional atoms) from
		// rules still to unfold. It repeatedly unfolds the last pending rule against the base
		// rules, adds the results to the base rules, and prunes base rules that no pending rule
		// refers to. The rules named like the last fully unfolded head form the final UCQ, which
		// is cleaned; its size is returned.
		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		// order the Datalog program
		dp = orderRule(dp);
		// rename the variables which appear in the Datalog rules only one time
		dp = renameVariable(dp);
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		List<IDatalogRule> listNotOnto = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			if (!listOnto.contains(rule))
				listNotOnto.add(rule);
		}
		IDatalogAtom lastHead = null;
		while (listNotOnto.size() > 0) {
			if (stop)
				throw new InterruptedException("The execution has been stopped!");

			// the following rule is the rule that we need to unfold
			IDatalogRule last = listNotOnto.get(listNotOnto.size() - 1);
			// Rules are taken from the end of the list, where orderRule moved the defining rules,
			// so subrules are unfolded before the rules that use them.
			listNotOnto.remove(listNotOnto.size() - 1);
			List<List<IDatalogRule>> b = new LinkedList<List<IDatalogRule>>();
			// compute the list of lists of rules to unfold
			b = getRulewithIntensionalePredicateinTheHead(last, listOnto);
			List<IDatalogRule> product = new LinkedList<IDatalogRule>();
			// compute the unfold
			product = cartesianProduct(last, 0, new LinkedList<IDatalogAtom>(),
					b);
			// search for new goal Rules
			Iterator<IDatalogRule> productIt = product.iterator();
			IDatalogRule d;
			while (productIt.hasNext()) {
				d = productIt.next();
				// Unfolded rules become base rules, so later pending rules that use their head can
				// be unfolded with them.
				if (!listOnto.contains(d))
					listOnto.add(d);
			}

			// Symbols and subrule names still used by pending rules.
			Set<ISet> notunfolded = new HashSet<ISet>();
			Set<String> notunfoldedSimple = new HashSet<String>();
			Iterator<IDatalogRule> listnotit = listNotOnto.iterator();
			while (listnotit.hasNext()) {
				IDatalogRule notRule = listnotit.next();
				Iterator<IDatalogAtom> itda = notRule.getBody().iterator();
				while (itda.hasNext()) {
					IDatalogAtom at = itda.next();
					if ((at.getPredicate() instanceof SimplePredicate)
							&& !(at.getPredicate() instanceof OntologyAnnotatedPredicate)) {
						notunfoldedSimple.add(((SimplePredicate) at
								.getPredicate()).getName());
					}
					if (at.getPredicate() instanceof OntologyAnnotatedPredicate) {
						notunfolded
								.add(((OntologyAnnotatedPredicate) at
										.getPredicate()).getOntologyPredicate());
					}

				}
			}

			Iterator<IDatalogRule> listOntoIt = listOnto.iterator();
			IDatalogRule ru;
			// Removal walks a copy, so listOnto can change during the walk.
			List<IDatalogRule> service = new LinkedList<IDatalogRule>();
			while (listOntoIt.hasNext()) {
				ru = listOntoIt.next();
				service.add(ru);
			}
			Iterator<IDatalogRule> listOntoItservice = service.iterator();

			// The condition amounts to some plain subrule name still being used; base rules with
			// an unused plain head are then removed.
			if ((notunfoldedSimple.size() != 0) && (notunfolded.size() != 0)
					|| (notunfoldedSimple.size() != 0)) {
				while (listOntoItservice.hasNext()) {
					ru = listOntoItservice.next();
					IDatalogAtom head = ru.getHead();
					if ((head.getPredicate() instanceof SimplePredicate)
							&& !(head.getPredicate() instanceof OntologyAnnotatedPredicate)) {
						if (!notunfoldedSimple.contains(((SimplePredicate) head
								.getPredicate()).getName())) {
							listOnto.remove(ru);
						}
					}
				}
			}

			listOntoItservice = service.iterator();
			// Likewise, when some annotated symbol is still used, base rules with an unused
			// annotated head are removed.
			if ((notunfoldedSimple.size() != 0) && (notunfolded.size() != 0)
					|| (notunfolded.size() != 0)) {
				while (listOntoItservice.hasNext()) {
					ru = listOntoItservice.next();
					IDatalogAtom head = ru.getHead();
					if ((head.getPredicate() instanceof OntologyAnnotatedPredicate)) {
						if (!notunfolded.contains(((OntologyAnnotatedPredicate) head
								.getPredicate()).getOntologyPredicate()))
							listOnto.remove(ru);
					}
				}
			}

			// Once no pending rule uses anything, the head of the rule just unfolded becomes the
			// final head; with no pending rule at the start it stays null and the name comparison
			// below cannot run.
			if (notunfoldedSimple.size() == 0 && notunfolded.size() == 0) {
				lastHead = last.getHead();
			}

		}

		List<IDatalogRule> finalList = new LinkedList<IDatalogRule>();
		IDatalogRule ru;
		Iterator<IDatalogRule> iterator = listOnto.iterator();
		while (iterator.hasNext()) {
			ru = iterator.next();
			// Only base rules whose head name equals the final head's name make up the UCQ.
			if (ru.getHead().getPredicate().getName().equals(
					lastHead.getPredicate().getName())) {
				if (ru.getHead().getTerms().size() != 0) {
					if (!finalList.contains(ru))
						finalList.add(ru);
				} else {
					if (!finalList.contains(ru))
						finalList.add(ru);
				}
			}
		}

		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		// delete redundant atoms and containment queries' cleaning
		finalList = queryContainementCleaning(finalList);
		return finalList.size();
	}
	
	
	/**
	 * Same unfolding as getUCQfromDatalog, returning the rules before containment cleaning.
	 */
	public static List<IDatalogRule> getUCQfromDatalogWithoutCQInclusionCleaning(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException, InterruptedException {
		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		// order the Datalog program
		dp = orderRule(dp);
		// rename the variables which appear in the Datalog rules only one time
		dp = renameVariable(dp);
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		List<IDatalogRule> listNotOnto = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			if (!listOnto.contains(rule))
				listNotOnto.add(rule);
		}
		IDatalogAtom lastHead = null;
		while (listNotOnto.size() > 0) {
			if (stop)
				throw new InterruptedException("The execution has been stopped!");

			// the following rule is the rule that we need to unfold
			IDatalogRule last = listNotOnto.get(listNotOnto.size() - 1);
			listNotOnto.remove(listNotOnto.size() - 1);
			List<List<IDatalogRule>> b = new LinkedList<List<IDatalogRule>>();
			// compute the list of lists of rules to unfold
			b = getRulewithIntensionalePredicateinTheHead(last, listOnto);
			List<IDatalogRule> product = new LinkedList<IDatalogRule>();
			// compute the unfold
			product = cartesianProduct(last, 0, new LinkedList<IDatalogAtom>(),
					b);
			// search for new goal Rules
			Iterator<IDatalogRule> productIt = product.iterator();
			IDatalogRule d;
			while (productIt.hasNext()) {
				d = productIt.next();
				if (!listOnto.contains(d))
					listOnto.add(d);
			}

			Set<ISet> notunfolded = new HashSet<ISet>();
			Set<String> notunfoldedSimple = new HashSet<String>();
			Iterator<IDatalogRule> listnotit = listNotOnto.iterator();
			while (listnotit.hasNext()) {
				IDatalogRule notRule = listnotit.next();
				Iterator<IDatalogAtom> itda = notRule.getBody().iterator();
				while (itda.hasNext()) {
					IDatalogAtom at = itda.next();
					if ((at.getPredicate() instanceof SimplePredicate)
							&& !(at.getPredicate() instanceof OntologyAnnotatedPredicate)) {
						notunfoldedSimple.add(((SimplePredicate) at
								.getPredicate()).getName());
					}
					if (at.getPredicate() instanceof OntologyAnnotatedPredicate) {
						notunfolded
								.add(((OntologyAnnotatedPredicate) at
										.getPredicate()).getOntologyPredicate());
					}

				}
			}

			Iterator<IDatalogRule> listOntoIt = listOnto.iterator();
			IDatalogRule ru;
			List<IDatalogRule> service = new LinkedList<IDatalogRule>();
			while (listOntoIt.hasNext()) {
				ru = listOntoIt.next();
				service.add(ru);
			}
			Iterator<IDatalogRule> listOntoItservice = service.iterator();

			if ((notunfoldedSimple.size() != 0) && (notunfolded.size() != 0)
					|| (notunfoldedSimple.size() != 0)) {
				while (listOntoItservice.hasNext()) {
					ru = listOntoItservice.next();
					IDatalogAtom head = ru.getHead();
					if ((head.getPredicate() instanceof SimplePredicate)
							&& !(head.getPredicate() instanceof OntologyAnnotatedPredicate)) {
						if (!notunfoldedSimple.contains(((SimplePredicate) head
								.getPredicate()).getName())) {
							listOnto.remove(ru);
						}
					}
				}
			}

			listOntoItservice = service.iterator();
			if ((notunfoldedSimple.size() != 0) && (notunfolded.size() != 0)
					|| (notunfolded.size() != 0)) {
				while (listOntoItservice.hasNext()) {
					ru = listOntoItservice.next();
					IDatalogAtom head = ru.getHead();
					if ((head.getPredicate() instanceof OntologyAnnotatedPredicate)) {
						if (!notunfolded.contains(((OntologyAnnotatedPredicate) head
								.getPredicate()).getOntologyPredicate()))
							listOnto.remove(ru);
					}
				}
			}

			if (notunfoldedSimple.size() == 0 && notunfolded.size() == 0) {
				lastHead = last.getHead();
			}

		}

		List<IDatalogRule> finalList = new LinkedList<IDatalogRule>();
		IDatalogRule ru;
		Iterator<IDatalogRule> iterator = listOnto.iterator();
		while (iterator.hasNext()) {
			ru = iterator.next();
			if (ru.getHead().getPredicate().getName().equals(
					lastHead.getPredicate().getName())) {
				if (ru.getHead().getTerms().size() != 0) {
					if (!finalList.contains(ru))
						finalList.add(ru);
				} else {
					if (!finalList.contains(ru))
						finalList.add(ru);
				}
			}
		}
		return finalList;
	}





	/**
	 * Sums, over the cleaned rules of the UCQ, the connected groups each rule splits into; Q(x) :-
	 * Person(x), teaches(x, c), Course(c) adds 2.
	 */
	public static int getNumberOfConnectedAtoms(IDomainFactory df, ITBox tboxExpanded, IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException
	{
		// renaming the symbols in the query in order to have roles, concepts and constants as predicates
		IDatalogProgram dp = rename(ucq, "Q", "p");
		IDatalogProgram dpElred = deleteUnboundVariables(dp);
		IDatalogProgram dpEl = new DatalogProgram();
		if (dpElred.getRuleByIndex(0).getBody().size() > 1)
		{
			IDatalogProgram dpEll = new DatalogProgram();
			dpEl = dpElred;
			while (!dpEl.equals(dpEll)) {
				// while the last step still changed the program
				dpEll = dpEl;
				dpEl = deleteRedundantAtoms(dpEl, tboxExpanded, TZ);
				dpEl = deleteUnboundVariables(dpEl);
			}
		}
		else
		{
			dpEl = dpElred;
		}
		
		int cont = 0;

		for(int pp = 0; pp < dpEl.getRulesNumber(); pp++)
		{
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			Set<Set<IDatalogAtom>> afterPreliminary = new HashSet<Set<IDatalogAtom>>();
			
			afterPreliminary = computePreliminaryConnectedComponents(rule);
			Set<Set<IDatalogAtom>> realconnected = new HashSet<Set<IDatalogAtom>>();

			realconnected = computeConnectedComponents(afterPreliminary, rule);
			cont = cont + realconnected.size();

		}
	return cont;
		
	}


	/**
	 * Gives the basic roles which no inclusion assertion of the tbox has as
	 * including role, apart from an assertion with the role itself as included.
	 * @param tboxExpanded
	 * @return the set of such roles
	 */
	public static Set<IBasicRole> getNotInISARoles(ITBox tboxExpanded) {
		// Returns the basic roles with no inclusion on their right side, or with a single one
		// whose left side is the role itself; prestoAlgorithm receives them as notInISA.
		Set<IBasicRole> out = new HashSet<IBasicRole>();
		Set<IBasicRole> allRole = tboxExpanded.getAlphabet().getAllPossibleBasicRoles();
		Iterator<IBasicRole> it1 =  allRole.iterator();
		while (it1.hasNext()) {
			IBasicRole role = it1.next();
			Collection<IInclusionAssertion> incl = tboxExpanded.getInclusionsCollectionByIncluding(role);
			if (incl.size() == 0) {
				if (!out.contains(role)) {
					out.add(role);
				}
			} else if (incl.size() == 1 && incl.iterator().next().getIncluded().equals(role) ) {
				if (!out.contains(role)) {
					out.add(role);
				}
			} 
		}
		return out;
		
	}
	

	/**
		 * Algorithm Presto
		 * Given a TBox and a UCQ it rewrites the UCQ into a Datalog program.
		 **/
		public static IDatalogProgram rewriteUCQtoDatalog(ITBox tbox, IUnionOfConjunctiveQueries ucq) throws QuontoPrestoException, QuontoDatalogException, UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException, OntologyAlphabetException {
			// Runs the rewriting without unfolding. The zero-argument TBox, the view map, the
			// expanded TBox and the notInISA roles are computed first and passed to
			// prestoAlgorithm with the role inclusion option on.
			DomainFactory df = new DomainFactory();
			// get Tdom and Trange
			ZeroArgumentTBox TZ = new ZeroArgumentTBox(tbox);
			// get the map
			Map<String, IViewAsUCQ> hm = createMapViews(df, tbox, TZ);
			// get the expansion of the started TBox
			ITBox tboxExpanded = tbox.getExpansion();
			Set<IBasicRole> set = getNotInISARoles(tboxExpanded);
			// start the algorithm for creating the Datalog query
			IDatalogProgram dp = prestoAlgorithm(df, tbox, tboxExpanded, ucq, TZ, hm, true, set);
			return dp;
		}
		
		/**
		 * Full rewriting: after prestoAlgorithm the program is unfolded, cleaned of contained
		 * queries, and copied into a new program. The stop flag is checked before and after
		 * prestoAlgorithm and inside the later steps.
		 */
		public static IDatalogProgram rewriteUCQ(ITBox tbox, IUnionOfConjunctiveQueries ucq) throws QuontoPrestoException, QuontoDatalogException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, UnrecognizedTypeException, InterruptedException {
			DomainFactory df = new DomainFactory();
			// get Tdom and Trange
			ZeroArgumentTBox TZ = new ZeroArgumentTBox(tbox);
			// get the map
			Map<String, IViewAsUCQ> hm = createMapViews(df, tbox, TZ);
			// get the expansion of the started TBox
			ITBox tboxExpanded = tbox.getExpansion();
			Set<IBasicRole> set = getNotInISARoles(tboxExpanded);
			if (stop)
				throw new InterruptedException("The execution has been stopped!");
			
			// start the algorithm for getting a goal Datalog query
			IDatalogProgram dp = prestoAlgorithm(df, tbox, tboxExpanded, ucq, TZ, hm, true, set);
			if (stop)
				throw new InterruptedException("The execution has been stopped!");
			// unfolding
			// deleting redundancies and query containement cleaning
			List<IDatalogRule> list = getUCQfromDatalogWithoutCQInclusionCleaning(dp);
			list = queryContainementCleaning(list);
			Iterator<IDatalogRule> it1 = list.iterator();
			IDatalogProgram out = new DatalogProgram();
			while (it1.hasNext()) {
				IDatalogRule rule = it1.next();
				out.addRule(rule);
			}
			return out;
		}
		

	
	/**
	 * Counts the rules whose body holds something other than extensional predicates;
	 * translateInSQL takes this count as the number of named rule groups Q, dr1, dr2 and so on.
	 */
	private static int countDRtoTranslate(IDatalogProgram dp) {
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		List<IDatalogRule> listNotOnto = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		while (it1.hasNext()) {
			IDatalogRule rule = it1.next();
			if (!listOnto.contains(rule))
				listNotOnto.add(rule);
		}
		return listNotOnto.size();
	}
	

	

	/**
	 * Rules whose head predicate has the given name, in program order.
	 */
	private static List<IDatalogRule> getDRwithName(List<IDatalogRule> setDR, String name) {
		List<IDatalogRule> ldr = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = setDR.iterator();
		while (it1.hasNext()) {
			IDatalogRule dr = it1.next();
			if (dr.getHead().getPredicate().getName().equals(name)) {
				ldr.add(dr);
			}
		}
		return ldr;
	}

	/**
	 * True for a rule other than Q that is the only rule of its name and has one non-n-ary body
	 * atom of the same arity as its head, with equal first terms when binary;
	 * translateDRwithOAPredicates then selects the body columns directly.
	 */
	private static boolean isRedundantDR(IDatalogProgram dp,
			IDatalogRule dr) {
		if (getDRwithName(dp.getRules(), dr.getHead().getPredicate().getName()).size() == 1 && !dr.getHead().getPredicate().getName().equals("Q")) {
			if (dr.getBody().size() == 1) {
				if (!dr.containsEnnaryPredicate()) {
					Iterator<IDatalogAtom> it1 = dr.getBody().iterator();
					IDatalogAtom va = it1.next();
					if (dr.getHead().getTerms().size() == 0 && va.getArity() == 0) {
						return true;
					} else if (dr.getHead().getTerms().size() == 1 && va.getArity() == 1) {
						return true;
					} else if (dr.getHead().getTerms().size() == 2 && va.getArity() == 2) {
						ITerm te1 = dr.getHead().getTerms().get(0);
						ITerm ten1 = va.getTerms().get(0);
						if (te1.equals(ten1))
							return true;
						else
							return false;
						
					}
				}
			}
		}
		return false;
		
	}

    /*CHECKS WHETHER THE ONTOLOGY-ANNOTATED PREDICATE IS THE HEAD OF EXACTLY ONE RULE*/
    private static boolean noSubsumption(IDatalogProgram dp, OntologyAnnotatedPredicate a) {
        // True when exactly one base rule has a as its head, so a's own table can stand in FROM;
        // with several definitions getIncludedSQL builds a union instead. Base rule heads are cast
        // to annotated predicates.
        List<IDatalogRule> listOnto = new LinkedList<>();
        listOnto = createListOnto(dp);
        int cont = 0;
        Iterator<IDatalogRule> listit = listOnto.iterator();
        while (listit.hasNext()) {
            IDatalogRule rule = (IDatalogRule) listit.next();
            if (((OntologyAnnotatedPredicate) rule.getHead().getPredicate()).equals(a)) {
                cont++;
            }
        }
        if (cont == 1) {
            return true;
        } else {
            return false;
        }
    }

    /*GETS THE SQL COLUMN OF THE FIRST ATOM CONTAINING THE TERM*/
    private static String getAtomWithTermNew(ITerm t, List<IDatalogAtom> sda, IDatalogProgram dp) {
        // Returns the column for t from the first atom that holds it. A unary annotated atom over
        // a single-definition existential role gives the role table's term1, or term2 when
        // inverse. Other unary atoms give alias.term, and wider atoms give alias.term plus t's
        // position, the first position when t repeats. Operator atoms are passed over; "" means no
        // atom qualifies.
        Iterator<IDatalogAtom> it1 = sda.iterator();
        List<Integer> lt = new LinkedList<>();
        while (it1.hasNext()) {
            IDatalogAtom da = (IDatalogAtom) it1.next();
            int num = da.countTermOccurences(t);
            if (num == 1) {
                int position = da.getPosition(t);
                if (da.getTerms().size() == 1) {
                    if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
                        OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
                        ISet is = va.getOntologyPredicate();
                        if (noSubsumption(dp, va) && is instanceof ExistentialRole) {
                            ExistentialRole er = (ExistentialRole) is;
                            if (er.isInverse()) {
                                return va.stampaSQL() + ".term2";
                            } else {
                                return va.stampaSQL() + ".term1";
                            }
                        } else {
                            return va.stampaSQL() + ".term";

                        }
                    } else {
                        if (da.getPredicate() instanceof OperatorPredicate) {

                        } else {
                            return da.getPredicate().stampaSQL() + ".term";

                        }
                    }
                } else {
                    if (da.getPredicate() instanceof OperatorPredicate) {

                    } else {
                        return da.getPredicate().stampaSQL() + ".term"  + position;
                    }

                }
            }
            if (num > 1) {
                if (da.getPredicate() instanceof OperatorPredicate) {

                } else {
                    lt = da.getPositions(t);
                    int position = (int) lt.get(0);
                    return da.getPredicate().stampaSQL() + ".term" + position;
                }
            }
        }
        return "";
    }

    /*GETS THE SQL QUERY DEFINING INCLUDED PREDICATES IN RULES*/
    private static String getIncludedSQL(OntologyAnnotatedPredicate va, List<IDatalogRule> listOnto) {
        // Builds a parenthesised union with one SELECT per base rule defining va, each reading the
        // table named by the body's symbol. Concepts give term; a role or attribute read on one
        // side gives term1 or term2 as term; both columns are given, swapped when the body is
        // inverted. For example, Person defined by Person(x) and Student(x) gives (SELECT DISTINCT
        // term FROM Person UNION SELECT DISTINCT term FROM Student), with newlines between
        // clauses.
        String result = "";
        Iterator<IDatalogRule> it1 = listOnto.iterator();
        while (it1.hasNext()) {
            IDatalogRule rule = (IDatalogRule) it1.next();
            if (rule.getHead().getPredicate() instanceof OntologyAnnotatedPredicate && rule.getHead().getPredicate().equals(va)) {
                // The last eight characters decide whether a UNION still has to precede the next
                // SELECT; the first SELECT follows the opening parenthesis.
                if (!result.equals("") && !result.substring(result.length() - 8, result.length()).contains("UNION\n")) {
                    result += "\n" + "UNION" + "\n";
                } else {
                    result = result + "(";
                }
                List<IDatalogAtom> body = rule.getBody();
                IDatalogAtom atom = (IDatalogAtom) body.iterator().next();
                ISet is = ((ExtensionalPredicate) atom.getPredicate()).getOntologyPredicate();
                if (is instanceof BasicConcept) {
                    IBasicConcept bc = (BasicConcept) is;
                    if (bc instanceof AtomicConcept) {
                        result += "SELECT DISTINCT term " + "\n" + "FROM " + bc.getName() + "\n";
                    }
                } else if (is instanceof AtomicRole) {
                    BasicRole br = (BasicRole) is;
                    List<ITerm> termsHead = rule.getHead().getTerms();
                    List<ITerm> termsBody = ((IDatalogAtom) rule.getBody().iterator().next()).getTerms();
                    if (termsHead.size() == 1 && termsBody.size() == 2) {
                        if (((ITerm) termsBody.get(1)).getName().equals("_")) {
                            result += "SELECT DISTINCT term1 as term" + "\n" + "FROM " + br.getName() + "\n";
                        }
                        else if (((ITerm) termsBody.get(0)).getName().equals("_")) {
                            result += "SELECT DISTINCT term2 as term" + "\n" + "FROM " + br.getName() + "\n";
                        }
                    }
                    if (termsHead.size() == 2 && termsBody.size() == 2) {
                        if(((ITerm) termsHead.get(0)).equals((ITerm) termsBody.get(1)) && ((ITerm) termsHead.get(1)).equals((ITerm) termsBody.get(0))) {
                            result +=  "SELECT DISTINCT term2 as term1, term1 as term2" + "\n" + "FROM " + br.getName() + "\n";
                        }
                        else {
                            result +=  "SELECT DISTINCT term1,term2" + "\n" + "FROM " + br.getName() + "\n";
                        }
                    }
                }
                if (is instanceof ConceptAttribute) {
                    ConceptAttribute attr = (ConceptAttribute) is;
                    List<ITerm> termsHead = rule.getHead().getTerms();
                    List<ITerm> termsBody = ((IDatalogAtom) rule.getBody().iterator().next()).getTerms();
                    if (termsHead.size() == 1 && termsBody.size() == 2) {
                        if (((ITerm) termsBody.get(1)).getName().equals("_")) {
                            result += "SELECT DISTINCT term1 as term" + "\n" + "FROM " + attr.getName() + "\n";
                        }
                        else if (((ITerm) termsBody.get(0)).getName().equals("_")) {
                            result += "SELECT DISTINCT term2 as term" + "\n" + "FROM " + attr.getName() + "\n";
                        }
                    }
                    if (termsHead.size() == 2 && termsBody.size() == 2) {
                        if(((ITerm) termsHead.get(0)).equals((ITerm) termsBody.get(1)) && ((ITerm) termsHead.get(1)).equals((ITerm) termsBody.get(0))) {
                            result +=  "SELECT DISTINCT term2 as term1, term1 as term2" + "\n" + "FROM " + attr.getName() + "\n";
                        }
                        else {
                            result +=  "SELECT DISTINCT term1,term2" + "\n" + "FROM " + attr.getName() + "\n";
                        }
                    }
                }
            }
        }
        result += ")";
        return result;
    }

    /*GETS THE FIRST ATOM OTHER THAN A THAT CONTAINS THE TERM T*/
    private static IDatalogAtom getAtomWithTermsDifferentFromA(List<IDatalogAtom> sda, ITerm t, IDatalogAtom a) {

        // Returns the first atom, other than a, that contains t, or null.
        Iterator<IDatalogAtom> it1 = sda.iterator();

        while (it1.hasNext()) {
            IDatalogAtom da = (IDatalogAtom) it1.next();
            if (da.contains(t)) {
                if (!da.equals(a)) {
                    return da;
                }
            }
        }
        return null;

    }

    /*GETS THE INVERSE OF A CONDITION IN THE WHERE CLAUSE: term1=term2-> term2=term1*/
    private static String getInverse(String str) {

        // Swaps the two sides of a condition at its first "="; for example, a1.term=a2.term1
        // becomes a2.term1=a1.term. The string must contain "=".
        int num = str.indexOf("=");
        int length = str.length();

        String part1 = str.substring(0, num);
        String part2 = str.substring(num + 1, length);

        return part2 + "=" + part1;


    }

    /*GETS THE JOIN CONDITIONS IN THE WHERE CLAUSE FOR THE VARIABLES OF THE BODY ATOMS*/
    private static List<String> getConditionsVariablesNew(List<IDatalogAtom> body, IDatalogProgram dp) {
        // Builds the WHERE join conditions. For each atom and each distinct variable, the
        // variable's column is equated with its column in the first other atom holding it;
        // single-definition existential roles use the role table's term1 or term2. A variable
        // repeated in one atom with no other holder equates its positions. A condition is skipped
        // when its mirror form is already present.
        List<String> result = new LinkedList<>();
        String str = "";
        List<Integer> lt = new LinkedList<>();
        IDatalogAtom da;
        OntologyAnnotatedPredicate va;
        IDatalogAtom newDA;
        OntologyAnnotatedPredicate newVA;
        ISet is;
        ISet newis;
        String cond = "";
        String newcond = "";
        List<ITerm> lterm = new LinkedList<>();

        Iterator<IDatalogAtom> itbody = body.iterator();
        while (itbody.hasNext()) {
            da = (IDatalogAtom) itbody.next();
            lterm = da.getTerms();
            if (lterm.size() == 0) {
                continue;
            }
            Iterator<ITerm> itTerm = lterm.iterator();
            Set<Variable> processed = new HashSet<Variable>();
            while (itTerm.hasNext()) {
                ITerm term = itTerm.next();
                // CONTROL IF IT'S CONSTANT
                if (term instanceof Constant) {
                    continue;
                }
                Variable v = (Variable) term;
                if (processed.contains(v)) {
                    continue;
                }
                processed.add(v);
                int num = da.countTermOccurences(v);
                if (num == 1) {
                    int pos1 = da.getPosition(v);
                    if (da.getTerms().size() == 1) {
                        newDA = getAtomWithTermsDifferentFromA(body, v, da);
                        // A variable found in no other atom yields no join condition here.
                        if (newDA == null) continue;
                        if (newDA.getTerms().size() == 1) {
                            if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                va = (OntologyAnnotatedPredicate) da.getPredicate();
                                newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                is = va.getOntologyPredicate();
                                newis = newVA.getOntologyPredicate();
                                cond = "";
                                newcond = "";
                                if (is instanceof ExistentialRole) {
                                    ExistentialRole er = (ExistentialRole) is;
                                    if (er.isInverse()) {
                                        cond = va.stampaSQL() + ".term2";
                                    } else {
                                        cond = va.stampaSQL() + ".term1";
                                    }
                                }
                                if (newis instanceof ExistentialRole) {
                                    ExistentialRole er = (ExistentialRole) newis;
                                    if (er.isInverse()) {
                                        newcond = newVA.stampaSQL() + ".term2";
                                    } else {
                                        newcond = newVA.stampaSQL() + ".term1";
                                    }
                                }

                                // When both atoms are single-definition and at least one is an
                                // existential role, each existential side uses its term1 or term2
                                // column; the plain .term column is used otherwise.
                                if (noSubsumption(dp, va) && noSubsumption(dp, newVA) && (is instanceof ExistentialRole || newis instanceof ExistentialRole)) {

                                    if (is instanceof ExistentialRole && newis instanceof ExistentialRole) {

                                        str = "" + cond + "=" + newcond;


                                    } else {
                                        if (is instanceof ExistentialRole && !(newis instanceof ExistentialRole)) {
                                            str = "" + cond + "=" + newVA.stampaSQL() + ".term";

                                        } else {
                                            str = va.stampaSQL() + ".term=" + newcond;

                                        }
                                    }

                                }


                                else {
                                    if (noSubsumption(dp, va) && !noSubsumption(dp, newVA) && is instanceof ExistentialRole) {
                                        str = "" + cond + "=" + newVA.stampaSQL() + ".term";

                                    }

                                    else {
                                        if (!noSubsumption(dp, va) && noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
                                            str = va.stampaSQL() + ".term" + "=" + newcond;

                                        } else {
                                            str = va.stampaSQL() + ".term=" + newVA.stampaSQL() + ".term";
                                        }
                                    }
                                }

                            } else {
                                // Operator atoms get no join condition; getConditionsOperator
                                // handles them.
                                if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                }
                                else {
                                    str = da.getPredicate().stampaSQL() + ".term=" + newDA.getPredicate().stampaSQL() + ".term";
                                }
                            }
                            if (!str.equals("") && !result.contains(getInverse(str))) {
                                result.add(str);
                            }

                        }
                        if (newDA.getTerms().size() > 1) {
                            int pos2 = newDA.getPosition(v);
                            if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                va = (OntologyAnnotatedPredicate) da.getPredicate();
                                newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                is = va.getOntologyPredicate();
                                cond = "";
                                if (is instanceof ExistentialRole) {
                                    ExistentialRole er = (ExistentialRole) is;
                                    if (er.isInverse()) {
                                        cond = va.stampaSQL() + ".term2";
                                    } else {
                                        cond = va.stampaSQL() + ".term1";
                                    }
                                }
                                if (noSubsumption(dp, va) && is instanceof ExistentialRole) {
                                    str = "" + cond + "=" + newVA.stampaSQL() + ".term" + pos2;

                                } else {
                                    str = va.stampaSQL()  + ".term" + "=" + newVA.stampaSQL() + ".term" + pos2;
                                }
                            } else {
                                if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                }
                                else {
                                    str = da.getPredicate().stampaSQL() + ".term=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
                                }
                            }
                            if (!str.equals("") && !result.contains(getInverse(str))) {
                                result.add(str);
                            }
                        }

                    }
                    else {
                        newDA = getAtomWithTermsDifferentFromA(body, v, da);
                        if (newDA == null) continue;
                        if (newDA.getTerms().size() == 1) {
                            if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                va = (OntologyAnnotatedPredicate) da.getPredicate();
                                newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                newis = newVA.getOntologyPredicate();
                                newcond = "";

                                if (newis instanceof ExistentialRole) {
                                    ExistentialRole er = (ExistentialRole) newis;
                                    if (er.isInverse()) {
                                        newcond = newVA.stampaSQL() + ".term2";
                                    } else {
                                        newcond = newVA.stampaSQL() + ".term1";
                                    }
                                }

                                if (noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
                                    str = va.stampaSQL() + ".term" + pos1 + "=" + newcond;
                                } else {
                                    str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
                                }
                            } else {
                                if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                }
                                else {
                                    str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
                                }
                            }
                            if (!str.equals("") && !result.contains(getInverse(str))) {
                                result.add(str);
                            }
                        }
                        else {
                            int pos2 = newDA.getPosition(v);
                            if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                va = (OntologyAnnotatedPredicate) da.getPredicate();
                                newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;
                            } else {
                                if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                }
                                else {
                                    str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
                                }
                            }
                            if (!str.equals("") && !result.contains(getInverse(str))) {
                                result.add(str);
                            }
                        }
                    }
                }
                // A variable repeated inside one atom: with no other holder, each repeated
                // position is equated with the first one; otherwise each position is joined to the
                // other atom.
                if (num > 1) {
                    lt = da.getPositions(v);
                    Iterator<Integer> it1 = lt.iterator();
                    int pos = it1.next();
                    it1 = lt.iterator();
                    while (it1.hasNext()) {
                        int pos1 = it1.next();
                        newDA = getAtomWithTermsDifferentFromA(body, v, da);
                        if (newDA == null) {
                            if (pos != pos1) {
                                if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                    va = (OntologyAnnotatedPredicate) da.getPredicate();
                                    str = va.stampaSQL() + ".term" + pos1 + "=" + va.stampaSQL() + ".term" + pos;

                                } else {
                                    if (da.getPredicate() instanceof OperatorPredicate) {
                                    }
                                    else {
                                        str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + da.getPredicate().stampaSQL() + ".term" + pos;
                                    }
                                }
                                // Self-equalities between positions of one atom are added without
                                // the mirror check.
                                result.add(str);
                            }

                        } else {
                            if (newDA.getTerms().size() == 1) {
                                if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                    va = (OntologyAnnotatedPredicate) da.getPredicate();
                                    newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                    newis = newVA.getOntologyPredicate();
                                    newcond = "";

                                    if (newis instanceof ExistentialRole) {
                                        ExistentialRole er = (ExistentialRole) newis;
                                        if (er.isInverse()) {
                                            newcond = newVA.stampaSQL() + ".term2";
                                        } else {
                                            newcond = newVA.stampaSQL() + ".term1";
                                        }
                                    }

                                    if (noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
                                        str = va.stampaSQL() + ".term" + pos1 + "=" + newcond;
                                    } else {
                                        str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
                                    }
                                } else {
                                    if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                    }
                                    else {
                                        str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
                                    }
                                }
                                if (!str.equals("") && !result.contains(getInverse(str))) {
                                    result.add(str);
                                }
                            } else {
                                int pos2 = newDA.getPosition(v);
                                if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
                                    va = (OntologyAnnotatedPredicate) da.getPredicate();
                                    newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();
                                    str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;
                                } else {
                                    if (da.getPredicate() instanceof OperatorPredicate || newDA.getPredicate() instanceof OperatorPredicate) {
                                    }
                                    else {
                                        str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
                                    }
                                }
                                if (!str.equals("") && !result.contains(getInverse(str))) {
                                    result.add(str);
                                }
                            }
                        }

                    }
                }
            }
        }

        return result;

    }

	/**
	 * Builds WHERE conditions that fix constant positions. A unary atom gives alias.term=c, or
	 * term1 or term2 for a single-definition existential role; a wider atom gives
	 * alias.term<pos>=c for each position holding c. Operator atoms are left to
	 * getConditionsOperator, and constants are printed with their toString.
	 */
	private static List<String> getConditionsConstantsNew(List<IDatalogAtom> sda, IDatalogProgram dp){
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = sda.iterator();
		String condition="";

		while (it1.hasNext()) {

			IDatalogAtom da = it1.next();

			if(da.containsConstants()) {

				Set<Constant> sc = da.getConstants();
				Iterator<Constant> itc = sc.iterator();

				while (itc.hasNext()) {

					Constant c = itc.next();
					condition = "";

					int num = da.countTermOccurences(c);

					if (num == 1) { //constant occurs in da only 1 time

						if (da.getTerms().size() == 1) { //size is 1

							if((da.getPredicate() instanceof OntologyAnnotatedPredicate)) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								ISet is = va.getOntologyPredicate();
								if(noSubsumption(dp,va) && is instanceof ExistentialRole)	{
									ExistentialRole er = (ExistentialRole) is;
									if(er.isInverse())
										condition = va.stampaSQL()+".term2="+c;
									else 
										condition = va.stampaSQL()+".term1="+c;
								}
								else condition = va.stampaSQL()+".term="+c;
							}
							else if(!(da.getPredicate() instanceof OperatorPredicate)) {
								condition = da.getPredicate().stampaSQL()+".term="+c;
							}

						}else { //size > 1: the column is term<pos>
							int pos = da.getPosition(c);
							if (da.getPredicate()instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va1 = (OntologyAnnotatedPredicate) da.getPredicate();
								condition = va1.stampaSQL()+".term"+pos+"="+c;
							}
							else if(da.getPredicate()instanceof OperatorPredicate) {
								//	Don't do Anything
							}
							else {
								condition = da.getPredicate().stampaSQL()+".term"+pos+"="+c;
							}

						}
						if(!condition.equals(""))
							result.add(condition);
					}
					else {//constant occurs more than 1 time
						List<Integer> lt = da.getPositions(c);
						Iterator<Integer> itlt = lt.iterator();
						while (itlt.hasNext()) {
							int pos = itlt.next();
							if(da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								condition = va.stampaSQL()+".term"+pos+"="+c;
							}
							else if(da.getPredicate() instanceof OperatorPredicate)	{
								//don't do anything;
							}
							else
								condition = da.getPredicate().stampaSQL()+".term"+pos+"="+c;
							if(!condition.equals(""))
								result.add(condition);
						}

					}

				}

			}
		}
		return result;
	}

	/**
	 * Builds a subquery that returns AUXTABLE rows only when the zero-arity predicate's table, or
	 * a table implying it in the zero-argument TBox, has a row. For example, Person with the
	 * implication Student to Person gives (SELECT term FROM AUXTABLE WHERE EXISTS (SELECT DISTINCT
	 * term FROM Person UNION SELECT DISTINCT term FROM Student)). Symbols other than basic
	 * concepts give "".
	 */
	private static String createViewSQL0Arg(IDomainFactory df, ZeroArgumentTBox tboxISA0Arg, ITBox tbox, IDatalogAtom va) {
		String result = "";
		ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
		// A zero-argument role or attribute is non-empty exactly when its domain is non-empty.
		if(is instanceof AtomicRole)
			is = df.getExistentialRole((AtomicRole) is, false);
		else if(is instanceof ConceptAttribute)
			is = df.getConceptAttributeDomain((ConceptAttribute) is);
		if(is instanceof BasicConcept)	{
			IBasicConcept bc = (BasicConcept) is;
			if(bc instanceof AtomicConcept)	{
				result += "(SELECT term"+"\n"+
				"FROM AUXTABLE"+"\n"+
				"WHERE EXISTS ("+"\n"+
				"SELECT DISTINCT term FROM "+ bc.getName() +"\n";
			}
			else if(bc instanceof ExistentialRole)	{
				ExistentialRole er = (ExistentialRole) bc;
				result += "(SELECT term"+"\n"+
				"FROM AUXTABLE"+"\n"+
				"WHERE EXISTS ("+"\n"+
				"SELECT DISTINCT term1 AS term FROM "+ bc.getName() +"\n";
				// An inverse existential role is replaced by the non-inverse one before
				// implications are matched by name.
				if(er.isInverse()) {
					AtomicRole ar = df.getAtomicRole(er.getName());
					bc = df.getExistentialRole(ar, false);
				}
			}
			else if(bc instanceof ConceptAttributeDomain) {
				result += "(SELECT term"+"\n"+
				"FROM AUXTABLE"+"\n"+
				"WHERE EXISTS ("+"\n"+
				"SELECT DISTINCT term1 AS term FROM "+ bc.getName() +"\n";
			}
			List<IBooleanImplication> assertions = tboxISA0Arg.getImplications();
			Iterator<IBooleanImplication> it1 = assertions.iterator();
			while(it1.hasNext()) {
				IBooleanImplication implication = it1.next();
				if(implication.getIncluding().equals(bc.getName())) {
					if(!(implication.getIncluded().equals(implication.getIncluding()))) {
						// The implying name is classified as concept, role or attribute by
						// searching the alphabet in that order; roles and attributes contribute
						// their term1 column.
						Set<IBasicConcept> concepts = tbox.getAlphabet().getAllPossibleBasicConcepts();
						Iterator<IBasicConcept> itc = concepts.iterator();
						boolean concept = false;
						while(itc.hasNext()) {
							IBasicConcept bc1 = itc.next();
							if(bc1.getName().equals(implication.getIncluded())) concept = true;
						}
						boolean role = false;
						if (!concept) {
							Set<IBasicRole> roles = tbox.getAlphabet().getAllPossibleBasicRoles();
							Iterator<IBasicRole> itr = roles.iterator();
							while (itr.hasNext()) {
								if((itr.next().getName()).equals(implication.getIncluded())) role = true;
							}
						}
						boolean attribute = false;
						if (!concept&&!role) {
							Set<ConceptAttribute> roles = tbox.getAlphabet().getAllPossibleConceptAttributes();
							Iterator<ConceptAttribute> itr = roles.iterator();
							while (itr.hasNext()) {
								if((itr.next().getName()).equals(implication.getIncluded())) attribute = true;
							}
						}
						if(concept) {
							result+="UNION "+"\n"+
							"SELECT DISTINCT term"+"\n"+
							"FROM "+ implication.getIncluded() +"\n";
						}
						else if (role) {
							result+="UNION "+"\n"+
							"SELECT DISTINCT term1 AS term"+"\n"+
							"FROM "+ implication.getIncluded() +"\n";
						}
						else if (attribute) {
							result+="UNION "+"\n"+
							"SELECT DISTINCT term1 AS term"+"\n"+
							"FROM "+ implication.getIncluded() +"\n";
						}
					}
				}
			}
			result+="))";
			return result;
		}

		else {
			return result;
		}
	}

	/**
	 * Each zero-arity atom becomes EXISTS (SELECT * FROM <view> AS alias).
	 */
	private static List<String> getConditionsView0ArgNew(IDomainFactory df, List<IDatalogAtom> body, ITBox tbox, ZeroArgumentTBox tboxISA0Arg) {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			String str = "";
			if(va.getArity()==0){
				str = "EXISTS (SELECT * FROM " + createViewSQL0Arg(df,tboxISA0Arg,tbox,va) +" AS "+ va.getPredicate().stampaSQL() +")";
				result.add(str);
			}
		}
		return result;
	}

	/**
	 * Turns each operator atom into first<op>second. Each side is the constant's text, or the
	 * column of the first annotated atom holding the term: term for unary atoms, term1 or term2
	 * for binary ones. The operator is read as having two terms, and the search stops once both
	 * sides are known.
	 */
	private static List<String> getConditionsOperator(List<IDatalogAtom> body) throws QuontoDatalogException {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		String first = "";
		String second = "";

		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if(va.getPredicate() instanceof OperatorPredicate) {
				OperatorPredicate p = (OperatorPredicate) va.getPredicate();
				first = "";
				second = "";
				if(va.getTerm(0) instanceof Constant) first = va.getTerm(0).toString();
				if(va.getTerm(1) instanceof Constant) second = va.getTerm(1).toString();
				Iterator<IDatalogAtom> it2 = body.iterator();
				while(it2.hasNext()&&(first.equals("")||second.equals(""))) {

					IDatalogAtom va2 = it2.next();
					if(!(va2.getPredicate() instanceof OperatorPredicate)) {
						if(va2.getPredicate() instanceof OntologyAnnotatedPredicate) {
							if(va2.getArity()==1) {
								if(va2.getTerm(0).equals(va.getTerm(0))) first = va2.getPredicate().stampaSQL()+".term";
								if(va2.getTerm(0).equals(va.getTerm(1))) second = va2.getPredicate().stampaSQL()+".term";
							}
							if(va2.getArity()==2) {
								if(va2.getTerm(0).equals(va.getTerm(0))) first = va2.getPredicate().stampaSQL()+".term1";
								if(va2.getTerm(1).equals(va.getTerm(1))) second = va2.getPredicate().stampaSQL()+".term2";
								if(va2.getTerm(0).equals(va.getTerm(1))) second = va2.getPredicate().stampaSQL()+".term1";
								if(va2.getTerm(1).equals(va.getTerm(0))) first = va2.getPredicate().stampaSQL()+".term2";

							}
						}
					}

				}

				String str = first + p.getOperator() + second;
				result.add(str);
			}
		}
		return result;
	}

	// Translates a datalog rule into an SQL SELECT statement
	private static String translateDRwithOAPredicates (IDomainFactory df, IDatalogProgram dp, IDatalogRule dr, ITBox tbox, ZeroArgumentTBox tboxISA0Arg, String[] translation) throws QuontoDatalogException{
		// Translates a rule with annotated atoms into SELECT DISTINCT head columns FROM tables
		// WHERE conditions. Annotated atoms read their table or a union of its definitions; plain
		// subrule atoms read translation[index] or an inlined table. The join, constant,
		// zero-arity and operator conditions are joined by AND. A body with only zero-arity and
		// operator atoms becomes SELECT * FROM AUXTABLE WHERE the EXISTS conditions.
		String result = "SELECT DISTINCT ";
		List<IDatalogAtom> body = dr.getBody();
		List<ITerm> head = dr.getHead().getTerms();
		Iterator<ITerm> ithead = head.iterator();
		List<String> conditionsVariables = new LinkedList<String>();
		List<String> conditionsConstants = new LinkedList<String>();
		List<String> conditionsView0Arg = new LinkedList<String>();
		List<String> conditionsOperator = new LinkedList<String>();
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		int cont = 1;
		int sizeBody = dr.getBody().size();
		// size counts the atoms that take a place in FROM, leaving out zero-arity and operator
		// atoms; it decides where commas go.
		int size = sizeBody - dr.getNumAtoms0Arg() - dr.getNumOperatorPredicate();
		if(size > 0) {

			if(head.isEmpty()) {
				// An empty head selects the constant 'TRUE'.
				result = result + "'TRUE'";
			}
			else { //head is not empty
				if(!isRedundantDR(dp,dr)){
					while(ithead.hasNext()) {

						ITerm t = ithead.next();

						if(t instanceof Constant ) {
							Constant c = (Constant) t;
							result = result + c;
						}
						else {
							result = result + getAtomWithTermNew(t,body,dp);
						}

						// Head columns are aliased term for a one-term head, otherwise term1,
						// term2 and so on.
						if(head.size()==1)
							result = result + " AS term";
						else
							result = result + " AS term"+cont;

						if(cont<head.size())
							result = result + ",";

						cont++;

					}
				}
				else {
					// A rule accepted by isRedundantDR selects the body table's columns by name:
					// term1 or term for one head term, term1,term2 for two.
					if(head.size()==1) {
						IDatalogAtom va = dr.getBody().iterator().next();
						if(va.getTerms().size()==2) result = result + " term1";
						else result = result + " term";
					}else {
						result = result + " term1,term2";
					}


				}
			}

			result = result + "\n" + "FROM ";

			Iterator<IDatalogAtom> itbody = body.iterator();

			cont = 1;

			while(itbody.hasNext()) {


				IDatalogAtom da = itbody.next();

				if(da.getPredicate() instanceof OntologyAnnotatedPredicate) {

					OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
					if(va.getTermsNumber()!=0) {
						// A single-definition symbol reads its own table; otherwise the union of
						// its definitions is aliased.
						if(noSubsumption(dp,va)==true) {
							result = result + va.getOntologyPredicate().getName() + " AS " + va.stampaSQL();
						}
						else {
							result = result + getIncludedSQL(va,listOnto) + " AS " + va.stampaSQL();
						}

						if(cont<size)
							result = result + ",";
						cont ++;
					}

				} //OntologyAnnotatedPredicate


				else if(!(da.getPredicate() instanceof OperatorPredicate)) {

					SimplePredicate ra = (SimplePredicate) da.getPredicate();
					String name = ra.stampaSQL();



					// A subrule defined by one single-atom rule is inlined as the table of that
					// atom, with a term1 or term2 subquery for existential roles.
					if(isRedundantRA(dp,ra)){
						IDatalogRule drWithRA = getDRwithSimplePredicateInHead(dp,ra);
						IDatalogAtom va = drWithRA.getBody().iterator().next();
						if(noSubsumption(dp,(OntologyAnnotatedPredicate) va.getPredicate())) {
							ISet is = ((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate();
							if(!(is instanceof ExistentialRole)) {
								result += is.getName() +" AS "+ name;
							}
							else {
								ExistentialRole er = (ExistentialRole) is;
								if (!er.isInverse()) result += "(SELECT term1 AS term FROM " + er.getName() +") AS "+ name;
								else result += "(SELECT term2 AS term FROM " + er.getName() +") AS "+ name;
							}
						}
						else {
							result += getIncludedSQL((OntologyAnnotatedPredicate) va.getPredicate(),listOnto) + " AS "+ name;
						}
						if(cont<size)
							result = result + "," + "\n";
						cont ++;
					} // redundant RA

					else{
						int length = name.length();
						// The subrule index is read from the SQL name after its first two
						// characters, so a name like dr3 reads translation[3]; translateInSQL
						// fills that entry before this rule is translated.
						int index  = Integer.parseInt(name.substring(2,length));
						// Zero-arity subrule atoms are left out of FROM.
						if(da.getTerms().size()!=0) {
							result = result + "("+ translation[index] + ")"+ " AS " + name;
							if(cont<size)
								result = result + "," + "\n";
							cont ++;
						}
					}

				}
			}


			if(dr.containsVariablesInBody())
				conditionsVariables = getConditionsVariablesNew(body,dp);

			if(dr.containsConstantsInBody())
				conditionsConstants = getConditionsConstantsNew(body,dp);

			if(dr.containsAtoms0Arg()) {
				conditionsView0Arg = getConditionsView0ArgNew(df,body,tbox,tboxISA0Arg);
			}

			if(dr.containsOperatorPredicate()) {
				conditionsOperator = getConditionsOperator(body);
			}


			int numCond = 0;
			cont = 1;

			if(!conditionsVariables.isEmpty()) numCond+=conditionsVariables.size();
			if(!conditionsConstants.isEmpty()) numCond+=conditionsConstants.size();
			if(!conditionsView0Arg.isEmpty()) numCond+=conditionsView0Arg.size();
			if(!conditionsOperator.isEmpty()) numCond+=conditionsOperator.size();

			// WHERE is written only when some condition exists; AND goes between conditions,
			// counted across all four lists.
			if(numCond>0) {
				result += "\n" + "WHERE " ;
			}
			if(!conditionsVariables.isEmpty()) {

				Iterator<String> it1 = conditionsVariables.iterator();
				while(it1.hasNext()) {
					result = result + it1.next();
					if(cont<numCond) result = result + " AND ";
					cont++;
				}
			}
			if(!conditionsConstants.isEmpty()) {

				Iterator<String> it2 = conditionsConstants.iterator();
				while(it2.hasNext()) {
					result = result + it2.next();
					if(cont<numCond)
						result = result + " AND ";
					cont++;
				}
			}
			if(!conditionsView0Arg.isEmpty()) {
				Iterator<String> it3 = conditionsView0Arg.iterator();
				while(it3.hasNext()) {
					result = result + it3.next();
					if(cont<numCond) result = result + " AND ";
					cont++;
				}

			}
			if(!conditionsOperator.isEmpty()) {
				Iterator<String> it4= conditionsOperator.iterator();
				while(it4.hasNext()) {
					result = result + it4.next();
					if(cont<numCond) result = result + " AND ";
					cont++;
				}

			}

			return result;

		}


		else{//only view0arg
			// With no FROM atom, the query reads AUXTABLE and keeps only the EXISTS conditions.
			result = "SELECT *"+"\n"+"FROM AUXTABLE " + "\n"+"WHERE ";
			conditionsView0Arg = getConditionsView0ArgNew(df,body,tbox,tboxISA0Arg);
			cont = 1;
			int numCond = conditionsView0Arg.size();

			Iterator<String> it3 = conditionsView0Arg.iterator();
			while(it3.hasNext()) {
				result = result + it3.next();
				if(cont<numCond) result = result + " AND ";
				cont++;
			}

			return result;
		}
	}

	/**
	 * Returns the column for t from the first atom holding it: alias.term for unary atoms,
	 * alias.term<pos> for wider ones, the first position when t repeats. Operator atoms are passed
	 * over, and "" is returned when nothing qualifies.
	 */
	private static String getAtomWithTerm (ITerm t,List<IDatalogAtom>  sda) {

		Iterator<IDatalogAtom> it1 = sda.iterator();
		List<Integer> lt = new LinkedList<Integer>();

		while (it1.hasNext()) {
			IDatalogAtom da = it1.next();
			int num = da.countTermOccurences(t);
			if (num == 1) {
				int position = da.getPosition(t);
				if (da.getTerms().size() == 1) {
					if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
						return va.stampaSQL() + ".term" ;
					}
					else if (!(da.getPredicate() instanceof OperatorPredicate)) {
						return da.getPredicate().stampaSQL() + ".term" ;
					}
				}else { //size > 1: the column is term<position>
					if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate va1 = (OntologyAnnotatedPredicate) da.getPredicate();
						return va1.stampaSQL() + ".term" + position ;
					}
					else if (!(da.getPredicate() instanceof OperatorPredicate)) {
						return da.getPredicate().stampaSQL() + ".term" + position ;
					}
				}
			}
			if (num > 1) {
				lt = da.getPositions(t);
				int position = lt.get(0);
				if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
					OntologyAnnotatedPredicate va1 = (OntologyAnnotatedPredicate) da.getPredicate();
					return va1.stampaSQL() + ".term" + position;
				}
				else if (!(da.getPredicate() instanceof OperatorPredicate)) {
					return da.getPredicate().stampaSQL() + ".term" + position;
				}
			}
		}
		return "";
	}


	/**
	 * Returns the last rule whose head has the same SQL name as ra, or an empty rule when none
	 * does.
	 */
	private static IDatalogRule getDRwithSimplePredicateInHead (IDatalogProgram dp, SimplePredicate ra) {

		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		IDatalogRule drWithRA = new DatalogRule();

		while(it1.hasNext()) {

			IDatalogRule dr = it1.next();
			if(dr.getHead().getPredicate().stampaSQL().equals(ra.stampaSQL())) {
				drWithRA = dr;
			}
		}

		return drWithRA;

	}
	
	private static boolean isRedundantRA(IDatalogProgram dp,SimplePredicate ra){
		
		// it returns true if ra is redundant, false otherwise.
		// A RA is said to be redundant if it appears only once in the head of a 
		// rule with one (and one only) atom in the body and that atom has
		// the same number of terms (variables or constant) in each of the arguments (0,1 or 2).
		
		if((getDRwithName(dp.getRules(),ra.getName()).size()==1)&&(!ra.getName().equals("Q"))){
			
			IDatalogRule dr= getDRwithSimplePredicateInHead(dp,ra);
			Iterator<IDatalogAtom> itBody = dr.getBody().iterator();
			if(dr.getBody().size()==1){
				IDatalogAtom va = itBody.next();
				if((dr.getHead().getTerms().size()==0)&&(va.getArity()==0)){
					return true;
				}
				else{
					if((dr.getHead().getTerms().size()==1)&&(va.getArity()==1)){
						return true;
					}
					else{
					    if((dr.getHead().getTerms().size()==2)&&(va.getArity()==2)){
					    	// A binary pair qualifies only when the first terms are equal, so an
					    	// atom with swapped terms is not inlined.
					    	if(dr.getHead().getTerms().get(0).equals(va.getTerms().get(0))){
					    		return true;
					    	}else{
					    		return false;
					    	}
					    	
					    }
					}	
				}	
			}
		}
		return false;
	}
	
	private static List<String> getConditionsVariables(List<IDatalogAtom> body){
		// returns a list of conditions on variables from a list of datalog atoms
		List<String> result = new LinkedList<String>();
		// Same join conditions as getConditionsVariablesNew without the special columns of
		// existential roles: unary atoms use .term and wider ones .term<pos>, and a condition
		// whose mirror form is already present is skipped.
		String condition = "";
		List<Integer> lt = new LinkedList<Integer>();
		List<ITerm> lterm = new LinkedList<ITerm>();
		Iterator<IDatalogAtom> itbody = body.iterator();
		while(itbody.hasNext()){
			IDatalogAtom da= itbody.next();
			lterm = da.getTerms();
			if(lterm.size()==0){
				continue;
			}else{
			Iterator<ITerm> itTerm = lterm.iterator();
			Set<Variable> processed = new HashSet<Variable>();
			while(itTerm.hasNext()){
				ITerm term= itTerm.next();
				if(term instanceof Constant){
					continue;
				}else{
					Variable v = (Variable)term;
					if(processed.contains(v)){
						continue;
					}
					else{
						processed.add(v);
			    		int num= da.countTermOccurences(v);
			    		if(num==1){
				
			    			int pos1= da.getPosition(v);
			    			if(da.getTerms().size()==1){
			    				IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body,v,da);
			    				if(newDA==null){
			    					//do nothing;
			    				}else{
			    					if(newDA.getTerms().size()==1){
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + "=" + newVA.stampaSQL() + ".term";
			    						}
			    						else{ 
			    							if(da.getPredicate() instanceof OperatorPredicate){
			    								// It is a operator predicate
			    								//do nothing
			    								
			    							}else{
			    								condition = da.getPredicate().stampaSQL() + ".term" + "=" + newDA.getPredicate().stampaSQL() + ".term";
					    					}
			    							
			    						}
					    				if(!result.contains(getInverse(condition))){
					    					result.add(condition);
					    				} 
			    					}
			    					if(newDA.getTerms().size()>1){
			    						int pos2 = newDA.getPosition(v);
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + "=" + newVA.stampaSQL() + ".term" + pos2;
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								// It is a operator predicate
			    								//do nothing
			    								
			    							}else{
			    								condition = da.getPredicate().stampaSQL() + ".term" + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
					    					}
			    							
			    						}
			    						if(!condition.equals("")){
			    							if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				}
			    						}
			    						    
			    					}
			    				}
			    			}else{
			    				IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body,v,da);
			    				if(newDA==null){
			    					//do nothing;
			    				}else{
			    					if(newDA.getTerms().size()==1){
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								// It is a operator predicate
			    								//do nothing
			    								
			    							}else{
			    								condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
					    					}
			    							
			    						}
			    						if(!condition.equals("")){
			    							if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				}
			    						}
			    					}else{
			    						int pos2 = newDA.getPosition(v);
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term"+ pos2;
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								//It is a operator predicate
			    								//Do nothing

			    							}else{
			    								condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term"+ pos2;
					    					}
			    							
			    						}
			    						
			    						if(!condition.equals("")){
			    							if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				}
			    						}
			    					}
			    				}
			    			}
			    			
			    		}
			    		if(num> 1){

			    			lt= da.getPositions(v);
			    			Iterator<Integer> itPositions= lt.iterator();
			    			int pos= itPositions.next();
			    			itPositions = lt.iterator();
			    			while(itPositions.hasNext()){
			    				int pos1 = itPositions.next();
			    				IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body,v,da);
			    				if(newDA==null){
			    					if(pos!=pos1){
				    					if(da.getPredicate() instanceof OntologyAnnotatedPredicate){
				    						OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
				    						condition = va.stampaSQL() + ".term" + pos1 + "=" + va.stampaSQL() + ".term" + pos;
				    					}
				    					else{
				    						if(da.getPredicate() instanceof OperatorPredicate){
			    								//It is a operator predicate
			    								//Do nothing
				    							
				    						}else{
				    							condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + da.getPredicate().stampaSQL() + ".term" + pos ;
				    						}
				    						
				    					}
				    					if(!condition.equals("")){
				    						if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				}
				    					}
			    					}
			    				}else{
			    					if(newDA.getTerms().size()==1){
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								//It is a operator predicate
			    								//Do nothing			    							
				    						}else{
			    							condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
				    						}
			    						}
			    						if(!result.contains(getInverse(condition))){
					    					result.add(condition);
					    				}
				    					
			    					}else{
			    						int pos2 = newDA.getPosition(v);
			    						if((da.getPredicate() instanceof OntologyAnnotatedPredicate)&&(newDA.getPredicate() instanceof OntologyAnnotatedPredicate)){
			    							OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
					    					OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
					    					condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;
			    						}
			    						else{ 
			    							if((da.getPredicate() instanceof OperatorPredicate)||(newDA.getPredicate() instanceof OperatorPredicate)){
			    								//It is a operator predicate
			    								//Do nothing
			    								
				    						}else{
			    							condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
				    						}
			    							
			    						}
			    						if(!condition.equals("")){
			    							if(!result.contains(getInverse(condition))){
						    					result.add(condition);
						    				} 
			    						}
			    						
			    					}
				    			}
			    			}
			    			
			    		}
					}
				}
			}
			}			
		}
		return result;
	}
	
	/**
	 * Each zero-arity subrule atom becomes EXISTS (translation[index]); every body atom's SQL name
	 * is parsed as two characters followed by an index.
	 */
	private static List<String> getConditionsDR0Arg(List<IDatalogAtom> body, String[] translation){
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> itBody = body.iterator();
		while(itBody.hasNext()){
			IDatalogAtom ra = itBody.next();
			String name = ra.getPredicate().stampaSQL();
	    	int length = name.length();
	    	int index = Integer.parseInt(name.substring(2,length));
			if(ra.getTerms().size()==0){
				// It is a decomposed rule with Datalog atoms with 0 arity
				String condition = "EXISTS (" + translation[index] + ")";
				result.add(condition);
				
			}
		}
		return result;
	}
	
	/**
	 * Translates a rule whose body holds subrule atoms. Head columns come from getAtomWithTerm,
	 * each subrule atom reads its translation or an inlined table, zero-arity subrule atoms become
	 * EXISTS conditions, and operator atoms become comparisons. An empty head selects 'true' for Q
	 * and * otherwise.
	 */
	private static String translateDRwithSimpleAtomsToExpanded(ITBox tbox, IDatalogProgram dp, IDatalogRule dr,String[] translation) throws QuontoDatalogException{
		
		// It is assumed that the dr is already decomposed.
		
		String result = "SELECT DISTINCT ";
		List<IDatalogAtom> body= dr.getBody();
		List<ITerm> head = dr.getHead().getTerms();
		
		Iterator<ITerm> ithead= head.iterator();
		int atoms0Arg = dr.getNumAtoms0Arg();
		int size = dr.getBody().size() - atoms0Arg - dr.getNumOperatorPredicate(); // size is the number of body atoms that are neither 0-arity atoms nor operator predicates.
		List<String> conditionsVariables = new LinkedList<String>();
		List<String> conditionOperators = new LinkedList<String>();
		List<String> conditionsDR0Arg;
		conditionsDR0Arg = new LinkedList<String>();
		int cont = 1;
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		if(size > 0){
			if(head.isEmpty()){	
				if(dr.getHead().getPredicate().getName().equals("Q")){
					result = result + "'true'";
				}
				else
					result = result + "*";
				
						
			}else{
				
				if(head.size()!=1){
					while(ithead.hasNext()){
						ITerm t= ithead.next();
						if(t instanceof Constant){
							Constant c =(Constant)t;
							result = result + c + " AS " + "term" + cont;
						}else{

							result = result + getAtomWithTerm(t,body) + " AS " + "term" + cont;
							
						}
						if(cont < head.size()){
							result = result + ",";
						}
								
						cont = cont + 1;
					
					}
					
				}
				else{
					ITerm t= ithead.next();
					if(t instanceof Constant){
						Constant c =(Constant)t;
						result = result + c + " AS " + "term";
					}else{
						result = result + getAtomWithTerm(t,body) + " AS " + "term";
						
					}
					
				}
			}
		
			result = result + "\n" + "FROM " ; 
			
	    	Iterator<IDatalogAtom> itbody = body.iterator();
	    	cont= 1;
	    	while(itbody.hasNext()){
	    		IDatalogAtom da= itbody.next();
	    		if(da.getPredicate() instanceof OperatorPredicate){
	    			//It is a Operator Predicate
	    			// do nothing
	    		}else{
	    			
	    		
	    		SimplePredicate ra= (SimplePredicate)da.getPredicate();
		    	String name = ra.stampaSQL();
		    	
		    	// A single-definition subrule is inlined as its one atom's table; an existential
		    	// role reads term1 or term2 as term.
		    	if(isRedundantRA(dp,ra)){
		    		
		    		IDatalogRule drWithRA = getDRwithSimplePredicateInHead(dp,ra);
		    		IDatalogAtom va = drWithRA.getBody().iterator().next();
		    		if(noSubsumption(dp,(OntologyAnnotatedPredicate)va.getPredicate())){

			    		ISet is = ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate();
			    		if(is instanceof ExistentialRole){
			    			ExistentialRole er = (ExistentialRole)is;
			    			if(!er.isInverse()){
				    			result = result + "(SELECT term1 AS term FROM " + er.getName() + ")" + " AS " + name;
				    		}else{
				    			result = result + "(SELECT term2 AS term FROM " + er.getName() + ")" + " AS " + name;
				    		}
			    			
			    			
			    			
			    		}else{
				    		result = result + is.getName() + " AS " + name;

			    		}	
		    		}else{
		    			result = result + getIncludedSQL((OntologyAnnotatedPredicate)va.getPredicate(),listOnto) + " AS " + name;

		    		}
		    		
		    		if(cont < size){
			    		result = result + "," + "\n" ;
			    	}	
		    		cont = cont + 1;
		    		
		    		
		    	}else {
		    		int length = name.length();
			    	int index = Integer.parseInt(name.substring(2,length));
		    		if(da.getTerms().size()==0) {
			    		// 0-arity atoms are handled in the WHERE conditions
		    		}else{
		    			
		    			result = result + "(" + translation[index] + ")" +  " AS " + name;
		    			if(cont < size){
			    			result = result + "," + "\n" ;
			    		}
		    			cont= cont+1;
		    		}
		    		
				    
		    	}
	    	}
	    	}
	    	
	    	if(dr.containsVariablesInBody()){
	    		conditionsVariables = getConditionsVariables(body);
	    	}
	    	
	    	if(dr.containsAtoms0Arg()){
	    		conditionsDR0Arg = getConditionsDR0Arg(body,translation);
	    	}

	    	if(dr.containsOperatorPredicate()){
	    		conditionOperators = getConditionsOperator(body);
	    	}
	    	
	    	int numCond=0;
	    	cont = 1;
	    	
	    	if(!conditionsVariables.isEmpty()){
	    		numCond = numCond + conditionsVariables.size();
	    	}
	    	if(!conditionsDR0Arg.isEmpty()){
	    		numCond = numCond + conditionsDR0Arg.size();
	    	}
	    	if(!conditionOperators.isEmpty()){
	    		numCond = numCond + conditionOperators.size();
	    	}
	    	
	    	if(numCond>0){
	    		result = result + "\n" + "WHERE " ;
	    	}
	    	if(!conditionsVariables.isEmpty()){
	    		Iterator<String> itVariables = conditionsVariables.iterator();
	    		while(itVariables.hasNext()){
	    			result = result + itVariables.next();
	    			if(cont < numCond ){
	    				result = result + " AND ";
	    			}
	    			cont = cont+1;

	    		}
	    		
	    	}
	    	if(!conditionsDR0Arg.isEmpty()){
	    		Iterator<String> itDR0Arg = conditionsDR0Arg.iterator();
	    		while(itDR0Arg.hasNext()){
	    			result = result + itDR0Arg.next();
	    			if(cont < numCond ){
	    				result = result + " AND ";
	    			}
	    			cont = cont+1;
	    		}
	    	}
	    
	    	if(!conditionOperators.isEmpty()){
	    		Iterator<String> itOperators = conditionOperators.iterator();
	    		while(itOperators.hasNext()){
	    			result = result + itOperators.next();
	    			if(cont < numCond ){
	    				result = result + " AND ";
	    			}
	    			cont = cont+1;
	    		}
	    	
	    	}
	    	return result;
		}else{
			// Only zero-arity and operator atoms: Q selects its head terms, read as constants,
			// from the subrule translations; any other rule selects *.
			if(dr.getHead().getPredicate().getName().equals("Q")){
				// It is the decomposition of a query with at least one atom in the body with 0 Arg	
				if(head.isEmpty()){	
					result = result + "'true'";
							
				}else{
					
					if(head.size()!=1){
						while(ithead.hasNext()){
							ITerm t= ithead.next();
							// Head terms are cast to Constant here.
							Constant c =(Constant)t;
							result = result + c;
							
							if(cont < head.size()){
								result = result + ",";
							}
							cont = cont + 1;
						}
						
					}else{
						ITerm t= ithead.next();
						Constant c =(Constant)t;
						result = result + c;
							
					}
				}
				
				result = result + "\n" + "FROM";
				
				Iterator<IDatalogAtom> itbody = body.iterator();
		    	cont= 1;
		    	
		    	while(itbody.hasNext()){
		    		IDatalogAtom da= itbody.next();
		    		if(da.getPredicate() instanceof OperatorPredicate){
		    			//It is a Operator Predicate
		    		}else{
			    		String name = da.getPredicate().getName();
				    	int length = name.length();
				    	int index = Integer.parseInt(name.substring(2,length));
		    			result = result + "(" + translation[index] + ")" + " AS " + name;
		    			if(cont < atoms0Arg){
			    			result = result + "," + "\n" ;
			    		}
		    			cont = cont + 1;
		    		}
		    	}
				return result;
			}else{
				result = result + "*" + "\n" + "FROM ";
				
				Iterator<IDatalogAtom> itbody = body.iterator();
		    	cont= 1;
		    	
		    	while(itbody.hasNext()){
		    		IDatalogAtom da= itbody.next();
		    		if(da.getPredicate() instanceof OperatorPredicate){
		    			//It is a Operator Predicate
		    		}else{
			    		String name = da.getPredicate().getName();
				    	int length = name.length();
				    	int index = Integer.parseInt(name.substring(2,length));
				    	result = result + "(" + translation[index] + ")" + " AS " + name;
				    	
				    	if(cont < atoms0Arg){
			    			result = result + "," + "\n" ;
			    		}
				    	cont = cont + 1;
		    		}
		    		
		    		
		    	}
				return result;
			}
		}    
	}
	/**
	 * Joins with UNION the translations of the rules sharing a head name; rules with annotated
	 * atoms and rules with only subrule atoms use different translators.
	 */
	private static String translateListOfDRNew(IDomainFactory df, IDatalogProgram dp, List<IDatalogRule> ldr, String[] translation, ITBox tbox, ZeroArgumentTBox tboxISA0Arg) throws QuontoDatalogException{
		
		// It returns the Presto SQL translation of a list of decomposed datalog rules.
		
		String result = "";
		Iterator<IDatalogRule> itRules = ldr.iterator();
		int cont = 1;
		int size = ldr.size();
		while(itRules.hasNext()){
			IDatalogRule dr = itRules.next();
			if(dr.containsOAPredicate()){
				result = result + translateDRwithOAPredicates(df,dp,dr,tbox,tboxISA0Arg,translation);
			}else{
				result = result + translateDRwithSimpleAtomsToExpanded(tbox,dp,dr,translation);
			}
			if(cont < size){
				result = result + "\n" +"UNION " + "\n";
			}
			cont = cont+1;
		}
		return result;
	}
	/**
	 * Translates the program into one SQL query. N-ary predicates are rejected, and rules are
	 * grouped under Q, dr1, ..., dr<n-1>, with n the count of non-base rules. Groups are
	 * translated from last to first, so each dr<i> sits in translation[i] before an earlier group
	 * refers to it. For Q, dr1, dr2 the order is dr2, dr1, then Q, and translation[0] is returned.
	 */
	public static String translateInSQL(IDatalogProgram dp, ITBox tbox, IDomainFactory df, ZeroArgumentTBox tboxISA0Arg) throws QuontoDatalogException
	{
		List<IDatalogRule> setDR = dp.getRules();
		
		for(IDatalogRule dr : setDR)
			if(dr.containsEnnaryPredicate())
				throw new UnsupportedOperationException("translateInSQL method exception: " +
						"the DatalogProgram contains rules with EnnaryPredicates, used in the contraction step: " +
						"so mappings are necessary to query the DBMS, and the direct translation of the DatalogProgram in SQL is not possible!");
		
		//get num of DR in DP 
		int numDRtoTranslate = countDRtoTranslate(dp);
		
		//get Datalog rules to be translate and order them in the list
		List<List<IDatalogRule>> drToTranslate = new LinkedList<List<IDatalogRule>>();
		drToTranslate.add(Presto.getDRwithName(setDR, "Q"));
		int numDR = countDRtoTranslate(dp);
		for(int i=1; i<numDR; i++)
			drToTranslate.add(Presto.getDRwithName(setDR, "dr"+i));
		
		//init a translation, to save the Queries
		String[] translation = new String[numDRtoTranslate];
		
		// The backward order fills the entries that translateListOfDRNew reads by index.
		for(int i=numDRtoTranslate; i>0; i--)
		{		
			List<IDatalogRule> ldr = drToTranslate.get(i-1);	
			//compute the SQLQuery for each rule and set the translation
			translation[i-1] = translateListOfDRNew(df, dp, ldr, translation, tbox, tboxISA0Arg);
		}
		
		return translation[0];
	}
	
	/**
	 * Replaces original by toReplace in every body atom that holds it, through
	 * substituteAtomFromBody on dr itself, and returns dr; the walk uses a copy of the body list
	 * so the rule's list can change meanwhile.
	 */
	private static IDatalogRule replaceVariable(Variable original, Variable toReplace, IDatalogRule dr) throws QuontoPrestoException, QuontoDatalogException
	{
		List<IDatalogAtom> cloneBody =  new LinkedList<IDatalogAtom>();
		for(Iterator<IDatalogAtom> it = dr.getBody().iterator(); it.hasNext();)
			cloneBody.add(it.next());
		int i=0;
		for(Iterator<IDatalogAtom> it = cloneBody.iterator(); it.hasNext();)
		{
			IDatalogAtom currentAtom = it.next();
			IDatalogAtom clone = new DatalogAtom(currentAtom.getPredicate(), currentAtom.getTerms());
			
			ITerm toReplaceTerm = original;
			
			// only atoms that contain the original variable are substituted in the rule body
			if(currentAtom.getTerms().contains(toReplaceTerm))
			{
				for(Iterator<ITerm> iter = currentAtom.getTerms().iterator(); iter.hasNext();)
				{
					ITerm term = iter.next();
					if(term.equals(toReplaceTerm))
						clone.substituteTerm(original, toReplace);
				}
				dr.substituteAtomFromBody(currentAtom, clone);
			}
			i++;
		}
		return dr;
	}
	
	/***
	 * Replaces variables in a copy of a rule. In input:
	 * 	-a list of variable to substitute
	 * 	-the variable to put in their place
	 * 	-the rule where operate
	 * @param variables list of variable is to substitute
	 * @param toReplace the variable to put in their place
	 * @param dr rule where operate
	 * @return a copy of dr where every listed variable is replaced
	 * @throws QuontoPrestoException
	 * @throws QuontoDatalogException
	 */
	public static IDatalogRule replaceAllVariableInTheList(List<Variable> variables, Variable toReplace, IDatalogRule dr) throws QuontoPrestoException, QuontoDatalogException
	{
		// A new rule with a new body list is built first, and the substitutions act on it; each
		// variable of the list is then replaced in turn.
		List<IDatalogAtom> cloneBody =  new LinkedList<IDatalogAtom>();
		for(Iterator<IDatalogAtom> it = dr.getBody().iterator(); it.hasNext();)
			cloneBody.add(it.next());
		IDatalogRule result = new DatalogRule(dr.getHead(), cloneBody, dr.getContractionState());
		for(Iterator<Variable> it = variables.iterator(); it.hasNext();)
		{
			Variable v = it.next();
			result = replaceVariable(v, toReplace, result);
		}
		return result;
	}
	
	/***
	 *  compute the list of sublists of toSubstitute, from the given length up to the whole list.<br>
	 *  Each sublist is added only once.
	 * @param toSubstitute
	 * @param length
	 * @return
	 */
	public static List<List<Variable>> combinatoryProduct(List<Variable> toSubstitute, int length) 
	{
		// Builds sublists of variables from the given length up to the whole list. Each is a run
		// of consecutive elements of that length, cut short at the end, or such a run plus one
		// later element, and each appears once. For [a, b, c] and length 1 the result is [a], [a,
		// b], [a, c], [b], [b, c], [c], [a, b, c]. The recursion stops when length reaches the
		// list size, so length must not exceed it.
		List<List<Variable>> out = new LinkedList<List<Variable>>();
		
		if(length==toSubstitute.size())
		{
			List<Variable> sublist = new LinkedList<Variable>();
			for(Iterator<Variable> it = toSubstitute.iterator(); it.hasNext();)
			{
				Variable v = it.next();
				sublist.add(v);
			}
			if(!out.contains(sublist))
				out.add(sublist);
			return out;
		}
		else
		{
			for(int i=0; i<toSubstitute.size(); i++)
			{
				List<Variable> sublist = new LinkedList<Variable>();
				//adding up to length elements starting at i, fewer near the end of the list
				int k;
				for(k=i; k<length+i && k<toSubstitute.size(); k++)
					sublist.add(toSubstitute.get(k));
				if(!out.contains(sublist))
					out.add(sublist);
				for(; k<toSubstitute.size();k++)
				{
				List<Variable> sublist2 = new LinkedList<Variable>();
				sublist2.addAll(sublist);
				sublist2.add(toSubstitute.get(k));
				if(!out.contains(sublist2))
					out.add(sublist2);
				}
			}
		}
		
		// Longer sublists come from the recursive call and are added when new.
		List<List<Variable>> cpInt = combinatoryProduct(toSubstitute, length+1);
		for(Iterator<List<Variable>> i = cpInt.iterator(); i.hasNext();)
		{
			List<Variable> listVar = i.next();
			if(!out.contains(listVar))
				out.add(listVar);
		}
		return out;
	}
	
	/**
	 * order this cp list by ascending sublist size<br>
	 * Sublists of the same size keep their order in the input.
	 * @param toOrder
	 * @return
	 */
	public static List<List<Variable>> orderCombinatoryProductList(List<List<Variable>> toOrder)
	{
		// Stable ordering by size: for example, [[a, b], [c], [a]] becomes [[c], [a], [a, b]].
		List<List<Variable>> out = new LinkedList<List<Variable>>();
		//get the size of the biggest one
		int size = 0;
		for(Iterator<List<Variable>> i = toOrder.iterator(); i.hasNext();)
		{
			List<Variable> current = i.next();;
			if(size<current.size())
				size=current.size();
		}
		//adding in the beginning all sublist with size 0, all with size 1, etc.
		for(int j=0; j<=size; j++)
		{
			for(Iterator<List<Variable>> i = toOrder.iterator(); i.hasNext();)
			{
				List<Variable> current = i.next();;
				if(current.size()==j)
					out.add(current);
			}
		}
		return out;
	}
}
