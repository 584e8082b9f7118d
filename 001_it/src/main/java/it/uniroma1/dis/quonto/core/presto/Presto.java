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

public class Presto {
	static Logger logger = LoggerFactory.getLogger("PrestoAlgorithm");

	static Logger loggerWrite = LoggerFactory.getLogger("PrestoAlgorithmWrite");

	private static final IDomainFactory df = new DomainFactory();


	/**
	 * The flag is static, so one setting is shared by every caller of this class.
	 */
	private static boolean stop = false;

	private static final String exceptionStopMessage = "The execution has been stopped!";


	public static void setStopSemaphore(boolean value) {
		stop = value;
	}

	public static boolean getStopSemaphore() {
		return stop;
	}


	private static IDatalogAtom annotate(IAtom atom, String pred) throws QuontoPrestoException {
		IDatalogAtom oapred;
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

			OperatorPredicate simple = new OperatorPredicate(op.getOperatorType(), op.getOperator());
			return new DatalogAtom(simple, terms);
		}


		// Any atom that is not unary, binary or operator reaches this exception.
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
			// A unary atom whose only term is "_" keeps its concept but gets arity 0 and an empty
			// term list.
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
			// The four branches below cover every combination of "_" on the two terms, so a role
			// or attribute atom always returns inside its own block.
			if (set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole) set;
				if (firstt.getName().equals("_")
						&& secondt.getName().equals("_")) {
					OntologyAnnotatedPredicate temp = new OntologyAnnotatedPredicate(pred, 0, set);
					return new DatalogAtom(temp, new LinkedList<ITerm>());
				} else if (!(firstt.getName().equals("_"))
						&& (secondt.getName().equals("_"))) {
					// Only the first term is kept, so the role is replaced by its existential role
					// built with false, with arity 1 over the first term.
					ExistentialRole domain = df.getExistentialRole(role, false);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, domain);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					return new DatalogAtom(processedPredicate, list);
				} else if ((firstt.getName().equals("_"))
						&& !(secondt.getName().equals("_"))) {
					// Only the second term is kept, so the existential role is built with true and
					// its single term is the second one.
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
			if (set instanceof ConceptAttribute) {
				ConceptAttribute cca = (ConceptAttribute) set;
				if (firstt.getName().equals("_")
						&& secondt.getName().equals("_")) {
					OntologyAnnotatedPredicate temp = new OntologyAnnotatedPredicate(pred, 0, set);
					return new DatalogAtom(temp, new LinkedList<ITerm>());
				} else if (!(firstt.getName().equals("_"))
						&& (secondt.getName().equals("_"))) {
					ConceptAttribute ca = (ConceptAttribute) set;
					// For attributes the same reduction uses the attribute domain when the first
					// term is kept and the attribute range when the second is kept.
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


		// The arity of the predicate is taken from the number of terms in the atom, so a 3-term
		// atom gets arity 3.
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
		// The head must actually be a LinkedList, or this cast throws a ClassCastException.
		LinkedList<ITerm> headTerms = (LinkedList<ITerm>) cq.getHead();
		IDatalogAtom head = new DatalogAtom(new SimplePredicate(headPredicatePrefix), headTerms);

		LinkedList<IDatalogAtom> body = new LinkedList<IDatalogAtom>();

		// annotate all the atoms in the body of the query with the constant prefix "p"
		for (IAtom atom : cq.getConjunctedAtoms()) {
			body.add(annotate(atom, "p"));
		}

		IDatalogRule out = new DatalogRule(head, body);
		// This check runs after the whole body is built, because a head variable may occur in any
		// body atom.
		checkSafeness(out);
		return out;
	}


	private static IDatalogRule cq2ruleAfterContraction(IConjunctiveQuery cq, String headPredicatePrefix,
			String oaPredPrefix) throws QuontoPrestoException, QuontoDatalogException {
		LinkedList<ITerm> headTerms = (LinkedList<ITerm>) cq.getHead();
		IDatalogAtom head = new DatalogAtom(new SimplePredicate(headPredicatePrefix), headTerms);

		LinkedList<IDatalogAtom> body = new LinkedList<IDatalogAtom>();

		for (IAtom atom : cq.getConjunctedAtoms()) {
			body.add(annotateAfterContraction(atom, "p"));
		}



		// Unlike cq2rule, this rule is built with the extra true argument.
		IDatalogRule out = new DatalogRule(head, body, true);
		checkSafeness(out);
		return out;
	}


	/**
	 * Every head term must occur in at least one body atom, or the rule is rejected. An empty head
	 * always passes. A non-empty head with an empty body always fails.
	 */
	private static void checkSafeness(IDatalogRule out) throws QuontoDatalogException {
		IDatalogAtom head = out.getHead();
		List<IDatalogAtom> body = out.getBody();
		for (int i = 0; i < head.getArity(); i++) {
			boolean found = false;
			ITerm actHeadTerm = head.getTerm(i);
			// The scan stops at the first body atom that contains the term.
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

		// Rules are added in the order the UCQ yields its queries. An empty UCQ gives an empty
		// program.
		IDatalogProgram dp = new DatalogProgram();

		// create a rule for each conjunctive query and add it to the program
		for (IConjunctiveQuery cq: ucq.getConjunctiveQueries()) {
			// If any single query fails conversion, the exception ends the loop and the partly
			// built program is not returned.
			dp.addRule(cq2rule(cq, headPredicatePrefix, oaPredPrefix));
		}

		return dp;
	}




	/**
	 * This converts one query using the contraction rules for "_" terms, instead of a whole UCQ
	 * with plain annotation.
	 */
	public static IDatalogRule renameSingleCQAfterContraction(
			IConjunctiveQuery cq,
			String headPredicatePrefix,
			String oaPredPrefix) throws QuontoPrestoException, QuontoDatalogException{

		return cq2ruleAfterContraction(cq, headPredicatePrefix, oaPredPrefix);
	}


}
