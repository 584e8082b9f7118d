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
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Presto {
	
	static Logger logger = LoggerFactory.getLogger(Presto.class);
	static Logger loggerWrite = logger;
	private static final IDomainFactory df = DomainFactory.getFactory();

	/**
	 * This is one flag shared by every caller of this class. Setting it to true applies to all
	 * rewritings, not just one.
	 */
	private static boolean stop = false;
	private static final String exceptionStopMessage = "The execution has been stopped!";
	
	private static Properties props = new Properties();
	

	/**
	 * This function configures Presto with a given set of properties that will override the standard ones.
	 * @param p. The properties to be set.
	 */
	public static void configure(Properties p) {
		// Logs the whole property set at debug level.
		logger.debug(p.toString());
		// The given object is stored as is, not merged with or copied from the previous
		// properties.
		props = p;
	}

	/**
	 * This function set the stopping semaphore.
	 * @param value. If true, eventually running rewritings are stopped.
	 */
	public static void setStopSemaphore(boolean value) {
		stop = value;
	}
	
	/**
	 * This function returns the boolean value of the stopping semaphore.
	 * @return boolean. Boolean value of the stopping semaphore.
	 */
	public static boolean getStopSemaphore() {
		return stop;
	}
	
	/**
	 * This function takes an atom as an input and returns the corresponding Datalog atom with a predicate annotating its atomic set.
	 * @param IAtom
	 * @param String
	 * @return IDatalogAtom
	 * @throws QuontoPrestoException
	 */
	private static IDatalogAtom annotate(IAtom atom, String pred) throws QuontoPrestoException {
		if (atom instanceof UnaryAtom) {
			IAtomicSet set = atom.getAtomicSet();
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			terms.add(((UnaryAtom) atom).getTerm());
			OntologyAnnotatedPredicate oapred = new OntologyAnnotatedPredicate(pred, 1, set);
			return new DatalogAtom(oapred, terms);
		}
		else if (atom instanceof BinaryAtom) {
			IAtomicSet set = atom.getAtomicSet();
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			terms.add(((BinaryAtom) atom).getFirstTerm());
			terms.add(((BinaryAtom) atom).getSecondTerm());
			OntologyAnnotatedPredicate oapred = new OntologyAnnotatedPredicate(pred, 2, set);
			return new DatalogAtom(oapred, terms);
		}
		else if (atom instanceof OperatorAtom) {
			OperatorAtom op = (OperatorAtom) atom;
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			
			Collection<ITerm> coll = ((OperatorAtom) atom).getTermCollection();
			Iterator<ITerm> collit = coll.iterator();
			
			while (collit.hasNext())
				terms.add(collit.next());
	
			// Operator atoms carry no atomic set; the predicate holds only the operator type and
			// operator, and terms keep the collection's iteration order.
			OperatorPredicate simple = new OperatorPredicate(op.getOperatorType(), op.getOperator());
			return new DatalogAtom(simple, terms);
		}
		else if (atom instanceof EnnaryAtom) {
			EnnaryAtom op = (EnnaryAtom) atom;
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			
			Collection<ITerm> coll = ((EnnaryAtom) atom).getTermCollection();
			Iterator<ITerm> collit = coll.iterator();
			
			while (collit.hasNext())
				terms.add(collit.next());
	
			// Arity is taken from the atom's term list, while the arguments come from its term
			// collection.
			EnnaryPredicate simple = new EnnaryPredicate(op.getName(), op.getITermList().size());
			return new DatalogAtom(simple, terms);
		}
		else
			throw new QuontoPrestoException("Presto does not support atom "+atom+" (type "+atom.getClass()+" not allowed)");
	}
	
	/**
	 * This function takes an atom as an input and returns the corresponding Datalog atom with a predicate annotating its atomic set. The atomic sets depend on the name of the terms.
	 * @param IAtom
	 * @param String
	 * @return IDatalogAtom
	 * @throws QuontoPrestoException
	 */
	private static IDatalogAtom annotateAfterContraction(IAtom atom, String pred) throws QuontoPrestoException {
		if (atom instanceof UnaryAtom) {
			IAtomicSet set = atom.getAtomicSet();
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			terms.add(((UnaryAtom) atom).getTerm());
			OntologyAnnotatedPredicate oapred = null;
			// A term named "_" marks an unbound position, so the unary atom becomes a zero-arity
			// predicate over the same atomic set, with an empty term list.
			if (terms.get(0).getName().equals("_")){
				oapred = new OntologyAnnotatedPredicate(pred, 0, set);
				return new DatalogAtom(oapred, new LinkedList<ITerm>());
			}
			oapred = new OntologyAnnotatedPredicate(pred, 1, set);
			return new DatalogAtom(oapred, terms);
		}
		else if (atom instanceof BinaryAtom) {
			IAtomicSet set = atom.getAtomicSet();
			ITerm firstt = ((BinaryAtom) atom).getFirstTerm();
			ITerm secondt = ((BinaryAtom) atom).getSecondTerm();
			if (set instanceof AtomicRole){
				AtomicRole role = (AtomicRole) set;
				/* Atomic role atom with no term */
				if (firstt.getName().equals("_") && secondt.getName().equals("_")){
					OntologyAnnotatedPredicate oapred = new OntologyAnnotatedPredicate(pred, 0, set);
					return new DatalogAtom(oapred, new LinkedList<ITerm>());
				}
				/* Atomic role atom with one term ( existentially quantified on the right)*/
				else if (!firstt.getName().equals("_") && secondt.getName().equals("_")){
					ExistentialRole domain = df.getExistentialRole(role, false);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, domain);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					return new DatalogAtom(processedPredicate, list);
				}
				/* Atomic role atom with one term ( existentially quantified on the left)*/
				else if (firstt.getName().equals("_") && !secondt.getName().equals("_")){
					ExistentialRole range = df.getExistentialRole(role, true);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, range);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(secondt);
					return new DatalogAtom(processedPredicate, list);
				}
				else if (!firstt.getName().equals("_") && !secondt.getName().equals("_")){
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 2, role);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					list.add(secondt);
					return new DatalogAtom(processedPredicate, list);
				}
			}
			// Same four-way split as for roles, but the unary cases use the attribute's domain or
			// range set instead of an existential role.
			if (set instanceof ConceptAttribute){
				ConceptAttribute cca = (ConceptAttribute) set;
				if (firstt.getName().equals("_") && secondt.getName().equals("_")){
					OntologyAnnotatedPredicate oapred = new OntologyAnnotatedPredicate(pred, 0, set);
					return new DatalogAtom(oapred, new LinkedList<ITerm>());
				}
				else if (!firstt.getName().equals("_") && secondt.getName().equals("_")){
					ConceptAttribute ca = ((ConceptAttribute)set);
					ConceptAttributeDomain domain = df.getConceptAttributeDomain(ca);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, domain);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					return new DatalogAtom(processedPredicate, list);
				}
				else if (firstt.getName().equals("_") && !secondt.getName().equals("_")){
					ConceptAttribute ca = ((ConceptAttribute)set);
					ConceptAttributeRange range = df.getConceptAttributeRange(ca);
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 1, range);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(secondt);
					return new DatalogAtom(processedPredicate, list);
				}
				else if (!firstt.getName().equals("_") && !secondt.getName().equals("_")){
					OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred, 2, cca);
					List<ITerm> list = new LinkedList<ITerm>();
					list.add(firstt);
					list.add(secondt);
					return new DatalogAtom(processedPredicate, list);
				}
			}
		}
		// Binary atoms whose set is neither an AtomicRole nor a ConceptAttribute match none of the
		// branches above and reach the throw below.
		if (atom instanceof OperatorAtom) {
			OperatorAtom op = (OperatorAtom) atom;
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			
			Collection<ITerm> coll = ((OperatorAtom) atom).getTermCollection();
			Iterator<ITerm> collit = coll.iterator();
			
			while (collit.hasNext())
				terms.add(collit.next());
	
			OperatorPredicate simple = new OperatorPredicate(op.getOperatorType(), op.getOperator());
			return new DatalogAtom(simple, terms);
		}
		else if (atom instanceof EnnaryAtom) {
			EnnaryAtom op = (EnnaryAtom) atom;
			LinkedList<ITerm> terms = new LinkedList<ITerm>();
			
			Collection<ITerm> coll = ((EnnaryAtom) atom).getTermCollection();
			Iterator<ITerm> collit = coll.iterator();
			
			while (collit.hasNext())
				terms.add(collit.next());
	
			// Arity is taken from the number of terms actually copied.
			EnnaryPredicate simple = new EnnaryPredicate(op.getName(), terms.size());
			return new DatalogAtom(simple, terms);
		}
		// Thrown for any atom not returned above, including binary atoms outside the two handled
		// set kinds.
		throw new QuontoPrestoException("Presto does not support ternary atoms");
	}
	
	/**
	 * This function takes a conjunctive query as an input and transform it into a Datalog rule.
	 * @param IConjunctiveQuery
	 * @param String
	 * @param String
	 * @return IDatalogRule
	 */
	private static IDatalogRule cq2rule(IConjunctiveQuery cq, String headPredicatePrefix, String oaPredPrefix) throws QuontoPrestoException,
			QuontoDatalogException {
		// The head must be a LinkedList at runtime; any other List implementation makes this cast
		// throw ClassCastException.
		LinkedList<ITerm> headTerms = (LinkedList<ITerm>) cq.getHead();
		IDatalogAtom head = new DatalogAtom(new SimplePredicate(headPredicatePrefix), headTerms);
		LinkedList<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
		for (IAtom atom : cq.getConjunctedAtoms())
			body.add(annotate(atom, "p"));
		IDatalogRule out = new DatalogRule(head, body);
		// The rule is returned only after the safeness check; an unsafe query raises an exception
		// instead.
		checkSafeness(out);
		return out;
	}

	/**
	 * This function takes a conjunctive query as an input and transform it into a Datalog rule. The atomic sets depend on the names terms.
	 * @param IConjunctiveQuery
	 * @param String
	 * @param String
	 * @return IDatalogRule
	 */
	private static IDatalogRule cq2ruleAfterContraction(IConjunctiveQuery cq, String headPredicatePrefix, String oaPredPrefix) throws QuontoPrestoException, QuontoDatalogException {
		LinkedList<ITerm> headTerms = (LinkedList<ITerm>) cq.getHead();
		IDatalogAtom head = new DatalogAtom(new SimplePredicate(headPredicatePrefix), headTerms);
		LinkedList<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
		for (IAtom atom : cq.getConjunctedAtoms())
			body.add(annotateAfterContraction(atom, "p"));
		IDatalogRule out = new DatalogRule(head, body, true);
		checkSafeness(out);
		return out;
	}

	/**
	 * Method used to check if the conjunctive query is safe.
	 * Every variable occurring in the head of the rule must occur also at least in one body atom.
	 * If this condition does not hold, an exception is thrown.
	 * @param out. The conjunctive query to be tested.
	 * @throws QuontoDatalogException
	 */
	private static void checkSafeness(IDatalogRule out) throws QuontoDatalogException {
		IDatalogAtom head = out.getHead();
		List<IDatalogAtom> body = out.getBody();
		// A zero-arity head always passes. A non-empty head with an empty body always fails.
		for (int i=0; i<head.getArity(); i++) {
			boolean found = false;
			ITerm actHeadTerm = head.getTerm(i);
			// The scan over body atoms stops at the first atom containing the head term.
			for (int j=0; j<body.size() && !found; j++) {
				IDatalogAtom actAtom = body.get(j);
				if (actAtom.contains(actHeadTerm))
					found = true;
			}
			// The first missing head term aborts the check. For example, with head q(x,y) and body
			// p(x), the exception names y.
			if (!found)
				throw new QuontoDatalogException("Input UCQ problem: all the head variables must be contained in the body of the query!"+
						"(missing variable "+actHeadTerm+")");
		}
	}

	/**
	 * This function transforms an UCQ into a Datalog program.
	 * @param IUnionOfConjunctiveQueries the UCQ to be transformed.
	 */
	public static IDatalogProgram rename(IUnionOfConjunctiveQueries ucq, String headPredicatePrefix, String oaPredPrefix) throws QuontoPrestoException, QuontoDatalogException {
		IDatalogProgram dp = new DatalogProgram();
		// Rules are added in the order the UCQ yields its queries. The first query that fails
		// makes the whole call throw, and no program is returned.
		for (IConjunctiveQuery cq : ucq.getConjunctiveQueries())
			dp.addRule(cq2rule(cq, headPredicatePrefix, oaPredPrefix));
		return dp;
	}

	/**
	 * This function transforms a single canonical CQ into a Datalog rule. The atomic sets depend on the name of the terms.
	 * @param IConjunctiveQuery the CQ to be transformed.
	 */
	public static IDatalogRule renameSingleCQAfterContraction(IConjunctiveQuery cq, String headPredicatePrefix, String oaPredPrefix) throws QuontoPrestoException, QuontoDatalogException {
		return cq2ruleAfterContraction(cq, headPredicatePrefix, oaPredPrefix);
	}
}
