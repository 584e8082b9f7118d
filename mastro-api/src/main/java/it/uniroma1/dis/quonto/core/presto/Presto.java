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
import it.uniroma1.dis.quonto.core.domain.datalog.impl.AbstractDatalogAtom;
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
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITBoxAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.AtomicConcept;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.impl.BooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.core.domain.impl.Constant;
import it.uniroma1.dis.quonto.core.domain.impl.ReflexivityAssertion;
import java.util.LinkedHashSet;
import java.util.Set;
import it.uniroma1.dis.quonto.core.domain.IBasicConcept;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.impl.QualifiedExistentialConcept;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.presto.domain.IBooleanImplication;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.domain.impl.BasicConcept;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IConceptAttribute;
import it.uniroma1.dis.quonto.core.domain.IIncluded;
import it.uniroma1.dis.quonto.core.domain.impl.BasicRole;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.domain.IAtomView;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.AtomView;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ViewAsUCQ;
import java.util.LinkedHashMap;
import java.util.Map;
import it.uniroma1.dis.quonto.mapping.contraction.Contraction;


public class Presto {
	
	static Logger logger = LoggerFactory.getLogger(Presto.class);
	static Logger loggerWrite = logger;
	private static final IDomainFactory df = DomainFactory.getFactory();

	/**
	 * This is one flag shared by every caller of this class. Setting it to true applies to all
	 * rewritings, not just one.
	 */
	private static volatile boolean stop = false;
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

	
	// Tells whether the candidate atom is implied by the test atom under the inclusions of the TBox.
	private static boolean isRedundant(IDatalogAtom candidate, IDatalogAtom test, ITBox tbox, ZeroArgumentTBox tZero) throws InclusionAssertionException, QuontoDatalogException, QuontoPrestoException
	{
		if(candidate.getPredicate() instanceof OntologyAnnotatedPredicate && test.getPredicate() instanceof OntologyAnnotatedPredicate)
		{
			OntologyAnnotatedPredicate candidatePredicate = (OntologyAnnotatedPredicate)candidate.getPredicate();
			OntologyAnnotatedPredicate testPredicate = (OntologyAnnotatedPredicate)test.getPredicate();
			int cPredArity = candidatePredicate.getTermsNumber();
			ISet cSet = candidatePredicate.getOntologyPredicate();
			ISet tSet = testPredicate.getOntologyPredicate();
			int tPredArity = testPredicate.getTermsNumber();
			
			// Candidate arities other than 0, 1 and 2 match no case and reach the final false.
			switch(cPredArity)
			{
				// A candidate with no terms is judged only by the zero-argument TBox. A
				// BooleanImplication from the test's name to the candidate's name is looked up
				// whatever the test's arity, and terms are not compared.
				case 0:
				{
					if(tPredArity == 0)
					{
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included,including);
						if(tZero.contains(b)) return true;
					}
					else if(tPredArity == 1)
					{
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included,including);
						if(tZero.contains(b)) return true;
					}
					else if(tPredArity == 2)
					{
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included,including);
						if(tZero.contains(b)) return true;
					}
				}
				break;
				case 1:
				{
					// A test with no terms is also checked only against the zero-argument TBox, by
					// name.
					if(tPredArity == 0)
					{
						String included = tSet.getName();
						String including = cSet.getName();
						BooleanImplication b = new BooleanImplication(included,including);
						if(tZero.contains(b)) return true;
					}
					else if(tPredArity == 1)
					{
						if(cSet instanceof AtomicConcept)
						{
							// Unary atoms must share their only term. Otherwise no inclusion is
							// consulted.
							if(tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet, (AtomicConcept)cSet);
								// Only inclusions indexed under the test's set are searched. The
								// assertion built by the factory has to be equal to the stored one
								// for contains to match.
								if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass)) return true;
							}
							if(tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ExistentialRole exRole = (ExistentialRole)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept)cSet);
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
							}
							if(tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = (ConceptAttributeDomain)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
						if(cSet instanceof ExistentialRole)
						{
							if(tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet, (ExistentialRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass)) return true;
							}
							if(tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ExistentialRole exRole = (ExistentialRole)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
							}
							if(tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = (ConceptAttributeDomain)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
						if(cSet instanceof ConceptAttributeDomain)
						{
							if(tSet instanceof AtomicConcept && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept)tSet, (ConceptAttributeDomain)cSet);
								if(tbox.getInclusionsCollectionByIncluded((AtomicConcept)tSet).contains(ass)) return true;
							}
							if(tSet instanceof ExistentialRole && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ExistentialRole exRole = (ExistentialRole)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain)cSet);
								if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
							}
							if(tSet instanceof ConceptAttributeDomain && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = (ConceptAttributeDomain)tSet;
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
					}
					else if(tPredArity == 2)
					{
						// A binary test role implies a unary candidate through one of its
						// existentials. If the candidate's term sits at position 0, the plain
						// existential (flag false) is used. If it sits at position 1, the inverse
						// existential (flag true) is used. When both test terms equal the
						// candidate's term, both are tried.
						if(cSet instanceof ExistentialRole)
						{
							if(tSet instanceof AtomicRole)
							{
								if(candidate.getTerm(0).equals(test.getTerm(0)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
								if(candidate.getTerm(0).equals(test.getTerm(1)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
							}
							// For attributes only the domain side is checked, so only a match at
							// test position 0 counts.
							if(tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
						if(cSet instanceof AtomicConcept)
						{
							if(tSet instanceof AtomicRole)
							{
								if(candidate.getTerm(0).equals(test.getTerm(0)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
								if(candidate.getTerm(0).equals(test.getTerm(1)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
							}
							if(tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
						if(cSet instanceof ConceptAttributeDomain)
						{
							if(tSet instanceof AtomicRole)
							{
								if(candidate.getTerm(0).equals(test.getTerm(0)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,false);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
								if(candidate.getTerm(0).equals(test.getTerm(1)))
								{
									ExistentialRole exRole = df.getExistentialRole((AtomicRole)tSet,true);
									ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain)cSet);
									if(tbox.getInclusionsCollectionByIncluded(exRole).contains(ass)) return true;
								}
							}
							if(tSet instanceof ConceptAttribute && candidate.getTerm(0).equals(test.getTerm(0)))
							{
								ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute)tSet);
								ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain)cSet);
								if(tbox.getInclusionsCollectionByIncluded(cad).contains(ass)) return true;
							}
						}
					}
				}
				break;
				case 2:
				{
					// A binary candidate can only be implied by a binary test atom. Any other test
					// arity gives false.
					if(tPredArity == 2)
					{
						if(tSet instanceof AtomicRole && cSet instanceof AtomicRole)
						{
							// With the same term order, a direct role inclusion from the test role
							// to the candidate role is enough.
							if(candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole)tSet, (AtomicRole)cSet);
								if(tbox.getInclusionsCollectionByIncluded((AtomicRole)tSet).contains(ass)) return true;
							}
							// swapped terms: test against the inverse of the candidate role
							if(candidate.getTerm(0).equals(test.getTerm(1)) && candidate.getTerm(1).equals(test.getTerm(0)))
							{
								String roleName = ((AtomicRole)cSet).getName();
								AtomicRole cRole = null;
								// The inverse role is rebuilt from the candidate's name, from the
								// bare name or from namespace plus local name. The factory then
								// returns an assertion that can equal the one stored in the TBox.
								if(DomainFactory.isLocalName(roleName))
								{
									cRole = df.getAtomicRole(roleName, true);
								}
								else
								{
									String ns = DomainFactory.extractNamespace(roleName);
									String n = DomainFactory.extractLocalName(roleName);
									cRole = df.getAtomicRole(ns,n, true);
								}
								ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole)tSet, cRole);
								if(tbox.getInclusionsCollectionByIncluded((AtomicRole)tSet).contains(ass)) return true;
							}
						}
						// Attributes are compared only in the same term order. Swapped terms never
						// make an attribute atom redundant.
						if(tSet instanceof ConceptAttribute && cSet instanceof ConceptAttribute)
						{
							if(candidate.getTerm(0).equals(test.getTerm(0)) && candidate.getTerm(1).equals(test.getTerm(1)))
							{
								ITBoxAssertion ass = df.getInclusionAssertion((ConceptAttribute)tSet, (ConceptAttribute)cSet);
								if(tbox.getInclusionsCollectionByIncluded((ConceptAttribute)tSet).contains(ass)) return true;
							}
						}
					}
					else return false;
				}
				break;
			}
		}
		return false;
	}

    /**
     * Checks if one conjunctive query atom is made redundant by another atom given the TBox.
     * The candidate is redundant when the TBox holds an inclusion assertion from the
     * predicate of the test atom to the predicate of the candidate atom, and the terms
     * of the two atoms line up accordingly.
     * Operator atoms, n-ary atoms and atoms of any other arity are never redundant.
     *
     * @param candidate
     *            the atom that is going to be eliminated
     * @param test
     *            the atom that was already processed
     * @param tbox
     *            the TBox holding the inclusion assertions
     * @return <code>true</code> iff candidate is implied by test given tbox
     * @throws InclusionAssertionException
     * @throws QuontoPrestoException
     */
    private static boolean isRedundantForCQ(IAtom candidate, IAtom test, ITBox tbox) throws InclusionAssertionException,
            QuontoPrestoException {

        // Operator atoms are comparisons, not TBox predicates, so no inclusion can relate them.
        if (candidate instanceof OperatorAtom || test instanceof OperatorAtom)
            return false;

        // n-ary atoms have no inclusion assertions handled here. They are rejected before arity is
        // read, so an n-ary atom of size 1 or 2 is still not compared.
        if (candidate instanceof EnnaryAtom || test instanceof EnnaryAtom)
            return false;

        // Arity is taken from the number of terms, not from the predicate itself.
        int cPredArity = candidate.getTermCollection().size();
        ISet cSet = candidate.getAtomicSet();
        ISet tSet = test.getAtomicSet();
        int tPredArity = test.getTermCollection().size();

        // Only candidates of arity 1 or 2 are examined. A binary candidate is never made redundant
        // by a unary test, because only the arity-2 test branch exists under case 2.
        switch (cPredArity) {
        case 1:
            if (tPredArity == 1) {
                // Arity 1 was checked, so exactly one term is read.
                ITerm firstCandidate = candidate.getTermCollection().iterator().next();
                ITerm firstTest = test.getTermCollection().iterator().next();
                // Each unary pair is tried only when the single terms are equal. The checks are
                // independent, so the first matching inclusion returns.
                if (cSet instanceof AtomicConcept) {
                    if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (AtomicConcept) cSet);
                        // Inclusions are looked up by their included side, the test predicate. The
                        // freshly built assertion must then equal a stored one under
                        // Collection.contains, so the direction test ⊑ candidate is fixed.
                        if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest)) {
                        ExistentialRole exRole = (ExistentialRole) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
                if (cSet instanceof ExistentialRole) {
                    if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (ExistentialRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest)) {
                        ExistentialRole exRole = (ExistentialRole) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
                if (cSet instanceof ConceptAttributeDomain) {
                    if (tSet instanceof AtomicConcept && firstCandidate.equals(firstTest)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicConcept) tSet, (ConceptAttributeDomain) cSet);
                        if (tbox.getInclusionsCollectionByIncluded((AtomicConcept) tSet).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ExistentialRole && firstCandidate.equals(firstTest)) {
                        ExistentialRole exRole = (ExistentialRole) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                            return true;
                    }
                    if (tSet instanceof ConceptAttributeDomain && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = (ConceptAttributeDomain) tSet;
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
            } else if (tPredArity == 2) {
                ITerm firstCandidate = candidate.getTermCollection().iterator().next();
                // Term order matters here. The first term read must be the predicate's first
                // argument, or the domain and inverse checks swap meaning.
                Iterator<ITerm> termIterator = test.getTermCollection().iterator();
                ITerm firstTest = termIterator.next();
                ITerm secondTest = termIterator.next();
                if (cSet instanceof ExistentialRole) {
                    if (tSet instanceof AtomicRole) {
                        if (firstCandidate.equals(firstTest)) {
                            // The candidate's term matches the role's first term, so the role's
                            // domain is used. For test R(x,y) and candidate A(x), the check
                            // becomes ∃R ⊑ A. Both branches can run when the role's two terms are
                            // equal, as in R(x,x).
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                        if (firstCandidate.equals(secondTest)) {
                            // The candidate's term matches the role's second term, so the role's
                            // range is used. For test R(x,y) and candidate A(y), the check becomes
                            // ∃R⁻ ⊑ A.
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ExistentialRole) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                    }
                    // For an attribute only the first term is compared, and only the attribute's
                    // domain is tested. No range-side check exists, so a candidate on the
                    // attribute's second term is never found redundant.
                    if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (ExistentialRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
                if (cSet instanceof AtomicConcept) {
                    if (tSet instanceof AtomicRole) {
                        if (firstCandidate.equals(firstTest)) {
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                        if (firstCandidate.equals(secondTest)) {
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (AtomicConcept) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                    }
                    if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (AtomicConcept) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
                if (cSet instanceof ConceptAttributeDomain) {
                    if (tSet instanceof AtomicRole) {
                        if (firstCandidate.equals(firstTest)) {
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, false);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                        if (firstCandidate.equals(secondTest)) {
                            ExistentialRole exRole = df.getExistentialRole((AtomicRole) tSet, true);
                            ITBoxAssertion ass = df.getInclusionAssertion(exRole, (ConceptAttributeDomain) cSet);
                            if (tbox.getInclusionsCollectionByIncluded(exRole).contains(ass))
                                return true;
                        }
                    }
                    if (tSet instanceof ConceptAttribute && firstCandidate.equals(firstTest)) {
                        ConceptAttributeDomain cad = df.getConceptAttributeDomain((ConceptAttribute) tSet);
                        ITBoxAssertion ass = df.getInclusionAssertion(cad, (ConceptAttributeDomain) cSet);
                        if (tbox.getInclusionsCollectionByIncluded(cad).contains(ass))
                            return true;
                    }
                }
            }
            // No inclusion matched, so control reaches the shared false result.
            break;
        case 2:
            if (tPredArity == 2) {
                Iterator<ITerm> termIterator = test.getTermCollection().iterator();
                ITerm testFirst = termIterator.next();
                ITerm testSecond = termIterator.next();
                termIterator = candidate.getTermCollection().iterator();
                ITerm candidateFirst = termIterator.next();
                ITerm candidateSecond = termIterator.next();
                // Both atoms must be roles. A role test with an attribute candidate, or the other
                // way round, falls through to false.
                if (tSet instanceof AtomicRole && cSet instanceof AtomicRole) {
                    if (candidateFirst.equals(testFirst) && candidateSecond.equals(testSecond)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, (AtomicRole) cSet);
                        if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass))
                            return true;
                    }
                    // terms swapped: compare against the inverse of the candidate role
                    if (candidateFirst.equals(testSecond) && candidateSecond.equals(testFirst)) {
                        // Only the candidate's name is reused, with the inverse flag set. For test
                        // S(x,y) and candidate R(y,x), the check becomes S ⊑ R⁻, since S(x,y) then
                        // implies R(y,x).
                        AtomicRole cRole = df.getAtomicRole(((AtomicRole) cSet).getNamespace(), ((AtomicRole) cSet).getLocalName(), true);
                        ITBoxAssertion ass = df.getInclusionAssertion((AtomicRole) tSet, cRole);
                        if (tbox.getInclusionsCollectionByIncluded((AtomicRole) tSet).contains(ass))
                            return true;
                    }
                }
                // Attributes are matched only with their terms in the same order. There is no
                // inverse form of an attribute here, so swapped terms never count as redundant.
                if (tSet instanceof ConceptAttribute && cSet instanceof ConceptAttribute) {
                    if (candidateFirst.equals(testFirst) && candidateSecond.equals(testSecond)) {
                        ITBoxAssertion ass = df.getInclusionAssertion((ConceptAttribute) tSet, (ConceptAttribute) cSet);
                        if (tbox.getInclusionsCollectionByIncluded((ConceptAttribute) tSet).contains(ass))
                            return true;
                    }
                }

            }
            break;
        default:
            break;
        }
        return false;
    }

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
							AtomicRole cRole = df.getAtomicRole(((AtomicRole) cSet).getNamespace(), ((AtomicRole) cSet).getLocalName(), true);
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
							ITBoxAssertion funct = df.getFunctionalityAssertion(df.getAtomicRole(((AtomicRole)tSet).getNamespace(), ((AtomicRole)tSet).getLocalName(), true));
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
					ITerm firstCandidate = candidate.getTermCollection().iterator().next();
					ITerm firstTest = test.getTermCollection().iterator().next();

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
					firstCandidate = candidate.getTermCollection().iterator().next();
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
							AtomicRole cRole = df.getAtomicRole(((AtomicRole)cSet).getNamespace(), ((AtomicRole)cSet).getLocalName(), true);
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
							ITBoxAssertion funct = df.getFunctionalityAssertion(df.getAtomicRole(((AtomicRole)tSet).getNamespace(), ((AtomicRole)tSet).getLocalName(), true));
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
						ITBoxAssertion funct = df.getFunctionalityAssertion(df.getAtomicRole(((AtomicRole)tSet).getNamespace(), ((AtomicRole)tSet).getLocalName(), true));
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
							ITBoxAssertion funct = df.getFunctionalityAssertion(df.getAtomicRole(((AtomicRole)tSet).getNamespace(), ((AtomicRole)tSet).getLocalName(), true));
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
		if(coll == null)
			return false;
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
								if(zeroArgumentIncludeReflexiveRole(oap,reflexive,tZero))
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
	

	/**
	 * This method substitutes, in the whole query, the constant of the candidate atom
	 * that differs from the test atom with the corresponding constant of the test atom.
	 * 
	 * @param rule rule in which substitute the constant
	 * @param candidate the candidate atom
	 * @param test the test atom
	 * @return the rule with the substitution of the constants
	 * 
	 * @throws UnsupportedOperationException in case the test atom and the candidate atom have not the correct constants
	 */
	private static IConjunctiveQuery subtituteConstantsForFunctAssertionForCQ(IConjunctiveQuery rule, IAtom candidate, IAtom test) throws QuontoPrestoException {
		
		ITerm newConstant = null;
		ITerm oldConstant = null;
		
		// Both atoms must have at least two terms, or next() throws before any check runs.
		Iterator<ITerm > iii = test.getTermCollection().iterator();
		ITerm testFirst = iii.next();
		ITerm testSecond = iii.next();
		
		iii = candidate.getTermCollection().iterator();
		
		ITerm candidateFirst = iii.next();
		ITerm candidateSecond = iii.next();
		
		// Fires only when both atoms use the same predicate name, share their first term and have
		// two different constants as second term. The candidate's second constant is then replaced
		// by the test's. For example, with candidate P(x,c1) and test P(x,c2), every c1 becomes
		// c2.
		if(candidateFirst.equals(testFirst) &&
			!(candidateSecond.equals(testSecond)) &&
			(candidateSecond instanceof Constant) &&
			(testSecond instanceof Constant) &&
			(candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName())))
		{
			newConstant = testSecond;
			oldConstant = candidateSecond;
		}
		
		// This is the mirror of the previous test: same second term, different constant first
		// terms, same predicate name. The two tests cannot both hold, because one needs the second
		// terms to differ and the other needs them equal.
		if(candidateSecond.equals(testSecond) &&
				!(candidateFirst.equals(testFirst)) &&
				(candidateFirst instanceof Constant) &&
				(testFirst instanceof Constant) &&
				(candidate.getAtomicSet().getName().equals(test.getAtomicSet().getName())))
		{
			newConstant = testFirst;
			oldConstant = candidateFirst;
		}
		
		// Both stay null unless one of the two patterns matched. Calling this for a pair that was
		// not flagged therefore ends in the exception below.
		if(newConstant!=null && oldConstant!=null)
		{
			List<IAtom> newBody = new LinkedList<IAtom>();
			Iterator<IAtom> it1 = rule.getBody().getConjunctedAtoms().iterator();
			while(it1.hasNext())
			{
				IAtom currentAtom = it1.next();
				if(currentAtom.getTermCollection().contains(oldConstant))
				{
					List<ITerm> newList = new LinkedList<ITerm>();
					Iterator<ITerm> itt = currentAtom.getTermCollection().iterator();
					while(itt.hasNext())
					{
						ITerm currentTerm = itt.next();
						// Only Constant terms are replaced; a variable equal to the old constant
						// is left untouched. The same rule is applied to the head below.
						if(currentTerm instanceof Constant && currentTerm.equals(oldConstant))
						{
							newList.add(newConstant);
						}
						else
						{
							newList.add(currentTerm);
						}
					}
					if(currentAtom instanceof EnnaryAtom)
					{
						newBody.add(df.getEnnaryAtom(((EnnaryAtom)currentAtom).getName(),newList));
					}
					else if (currentAtom instanceof UnaryAtom)
					{
						((UnaryAtom)currentAtom).setTerm(newList.get(0));
						newBody.add(currentAtom);
					}
					else if (currentAtom instanceof BinaryAtom)
					{
						((BinaryAtom)currentAtom).setFirstTerm(newList.get(0));
						((BinaryAtom)currentAtom).setSecondTerm(newList.get(1));
						newBody.add(currentAtom);
					}
				}
				else
				{
					newBody.add(currentAtom);
				}
			}
			List<ITerm> newListHead = new LinkedList<ITerm>();
			Iterator<ITerm> itt = rule.getHead().iterator();
			while(itt.hasNext())
			{
				ITerm currentTerm = itt.next();
				if(currentTerm instanceof Constant && currentTerm.equals(oldConstant) )
				{
					newListHead.add(newConstant);
				}
				else
				{
					newListHead.add(currentTerm);
				}
			}
			IConjunctiveQuery out = df.getConjunctiveQuery();
			out.addHeadTerms(newListHead);
			Iterator<IAtom> itter = newBody.iterator();
			while(itter.hasNext())
			{
				out.addConjunctedQueryAtom(itter.next());
			}
			return out;
		}
		else throw new UnsupportedOperationException("subtituteConstantForFunctAssertion method exception: the candidate: " + candidate + " and the test:" + test + " don't have the correct constants!");
	}
	
	/**
	 * This method performs a pruning on the body of the rule
	 *  passed. This method gives the rule with all redundant
	 *  atoms removed, according to the TBox of the Ontology.
	 * 
	 * @param rule the rule to be pruned
	 * @param tbox the TBox of the Ontology
	 * @param tZero a set of "zero arity" (or ground) axioms
	 * @param allowDisjAndFunct tells if we should take care of disjointness and functionality assertions
	 * @return the pruned rule, or null if the rule is found unsatisfiable
	 * 
	 * @throws InclusionAssertionException if some problems occur with the TBox.
	 * @throws QuontoPrestoException if the two atom involved in the iteration don't have the correct constants
	 * @throws QuontoDatalogException if the atoms in the rule have some semantical unconsistency
	 */
	public static IDatalogRule deleteRedundantAtoms(IDatalogRule rule, ITBox tbox, ZeroArgumentTBox tZero, boolean allowDisjAndFunct) throws QuontoDatalogException, InclusionAssertionException, QuontoPrestoException
	{
		// Reflexive and existential-role atoms are cleared before the pairwise loop, so the loop
		// only compares what is left.
		rule = deleteReflexiveAtoms(rule, tbox, tZero);
		rule = deleteExistentialRoleRedundantAtoms(rule, tbox);
		List<IDatalogAtom> atoms = rule.getBody();
		int size = atoms.size();
		for(int i=0; i<size;i++)
		{
			IDatalogAtom candidate = atoms.get(i);
			boolean redundant = false;
			boolean funct = false;
			IDatalogAtom lastTest = null;
			for(int j=0;j<size;j++)
			{
				if(i==j)
					continue;
				IDatalogAtom test = atoms.get(j);
				// Plain redundancy is tested before disjointness, so a pair that is both redundant
				// and disjoint removes the atom instead of rejecting the rule.
				if(isRedundant(candidate, test, tbox, tZero))
				{
					redundant = true;
					break;
				}
				else if(allowDisjAndFunct)
				{
					//controlla disjointness
					if(isRedundantForDisjAndFunc(candidate, test, tbox, tZero)){
						// A disjointness hit means the rule can never be satisfied. Null tells the
						// caller to drop it.
						return null;
					}
					//controlla functAssertion non presenti nella tbox
					if(isRedundantForFunctAssertionsNotInTBox(candidate, test, tbox, tZero))
					{
						redundant = true;
						funct = true;
						lastTest = test;
						break;
					}	
				}
			}
			if(redundant)
			{
				rule.removeAtomFromBody(candidate);
				if(funct){
					// The candidate is removed first and its constant is then rewritten in the
					// remaining atoms. The test atom's constant survives in its place.
					rule = subtituteConstantsForFunctAssertion(rule,candidate,lastTest);
				}
				// After each removal the pruning restarts from scratch on the smaller body.
				// Recursion depth is bounded because every level removes one atom.
				rule = deleteRedundantAtoms(rule, tbox, tZero,allowDisjAndFunct);
				if(rule==null) return null;
				size = rule.getBody().size();
			}
		}
		// A fresh rule is returned that keeps the contraction state of the pruned one.
		return new DatalogRule(rule.getHead(),rule.getBody(), rule.getContractionState());
	}

	/**
	 * That method deletes the redundant atoms given as input a conjunctive query and a ITBox.
	 * 
	 * @param rule The conjunctive query to verify for redundant atoms
	 * @param ebox The TBox for the rule
	 * @param allowDisjAndFunct If true, functionality and disjointness assertions are taken care of
	 * @return The minimized rule, or null if the query is found unsatisfiable
	 * 
	 * @throws InclusionAssertionException If it doesn't manage to read some inclusion assertions...
	 */
	public static IConjunctiveQuery deleteRedundantAtomsForCQ(IConjunctiveQuery rule, ITBox ebox, boolean allowDisjAndFunct) throws  InclusionAssertionException, QuontoPrestoException{
		rule = deleteReflexiveAtomsFromCQ(rule, ebox);
		List<IAtom> atoms = new LinkedList<IAtom>();
		atoms = rule.getBody().getConjunctedAtoms();
		int size = atoms.size();
		for(int i=0; i<size; i++)
		{
			IAtom candidate = atoms.get(i);
			boolean redundant = false;
			boolean funct = false;
			IAtom lastTest = null;
			for(int j=0; j<size; j++)
			{
				if(i!=j)
				{
					IAtom test = atoms.get(j);
					if(isRedundantForCQ(candidate, test, ebox))
					{
						redundant = true;
						break;
					}
					else
						if(allowDisjAndFunct)
						{
							//controlla disjointness
							if(isRedundantForDisjAndFuncForCQ(candidate, test, ebox)){
								return null;
							}
							//controlla functAssertion non presenti nella tbox
							if(isRedundantForFunctAssertionsNotInTBoxForCQ(candidate, test, ebox))
							{
								redundant = true;
								funct = true;
								lastTest = test;
								break;
							}
						}
				}
				else
				{
					// When j equals i, the candidate is checked against the empty sets of the
					// TBox. This still runs for a one-atom body, so an atom over an empty set
					// makes the whole query unsatisfiable.
					if(isEmptyEBoxSet(candidate, ebox)) return null;
				}
			}
			if(redundant)
			{
				// The candidate is removed from the current atom list, and the rest is copied into
				// a new query with the same head.
				List<IAtom> ruleAtoms = rule.getConjunctedAtoms();
				ruleAtoms.remove(candidate);
				IConjunctiveQuery out = df.getConjunctiveQuery();
				out.addHeadTerms(rule.getHead());
				Iterator<IAtom> itter = ruleAtoms.iterator();
				while(itter.hasNext())
				{
					IAtom atom = itter.next();
					out.addConjunctedQueryAtom(atom);
				}
				rule = out;
				if(funct)
				{
					rule = subtituteConstantsForFunctAssertionForCQ(rule,candidate,lastTest);
				}
				rule = deleteRedundantAtomsForCQ(rule, ebox, allowDisjAndFunct);
				if(rule==null) return null;
				size = rule.getConjunctedAtoms().size();
				// The atom list is refreshed so later indices refer to the reduced query.
				atoms = rule.getConjunctedAtoms();
			}
		}
		return rule;
	}
	
	/**
	 * Ennary and operator atoms never count as empty. If reading the empty sets fails, the stack
	 * trace is printed and the atom is treated as non-empty.
	 */
	private static boolean isEmptyEBoxSet(IAtom candidate, ITBox ebox)
	{
		if(candidate instanceof EnnaryAtom) return false;
		if(candidate instanceof OperatorAtom) return false;
		ISet test = candidate.getAtomicSet();
		try
		{
			Iterator itt = ebox.getEmpties().iterator();
			while(itt.hasNext())
			{
				ISet set = (ISet)itt.next();
				if(set.equals(test))
				{
					return true;
				}
			}
		}
		catch(InclusionAssertionException ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Queries found unsatisfiable are left out, so the result can be an empty union.
	 */
	public static IUnionOfConjunctiveQueries deleteRedundantAtomsForUCQ(IUnionOfConjunctiveQueries ucq, ITBox ebox, boolean allowDisjAndFunct) throws InclusionAssertionException, QuontoPrestoException{
		IUnionOfConjunctiveQueries p = df.getNewUnionOfConjunctiveQueries();
		for(int i=0; i<ucq.getConjunctiveQueries().size();i++)
		{
			IConjunctiveQuery cq = deleteRedundantAtomsForCQ(ucq.getConjunctiveQueries().get(i), ebox, allowDisjAndFunct);
			if(cq!=null) p.addQuery(cq);
		}
		return p;
	}
	
	/**
	 * This method performs a pruning on the program passed. This method
	 *  gives the program with all redundant atoms removed from the rules, according
	 *  to the TBox of the Ontology.
	 * 
	 * @param program the program to be pruned
	 * @param tbox the TBox of the Ontology
	 * @param tZero the set of "zero arity" (or ground) axioms
	 * @param allowDisjAndFunct allow to prune atoms with disjointness and functionality assertion too.
	 * @return the pruned program
	 * 
	 * @throws InclusionAssertionException if some problems occur with the TBox.
	 * @throws QuontoPrestoException if the two atom involved in the iteration don't have the correct constants
	 * @throws QuontoDatalogException if the atoms in one rule of the program have some semantical unconsistency
	 */
	public static IDatalogProgram deleteRedundantAtoms(IDatalogProgram program, ITBox tbox, ZeroArgumentTBox tZero, boolean allowDisjAndFunct) throws QuontoDatalogException, InclusionAssertionException, QuontoPrestoException
	{
		IDatalogProgram p = new DatalogProgram();
		for(int i=0; i<program.getRulesNumber();i++)
		{
			DatalogRule rule = null;
			rule = (DatalogRule)deleteRedundantAtoms(program.getRuleByIndex(i), tbox, tZero, allowDisjAndFunct);
			// Rules found unsatisfiable come back as null and are left out of the pruned program.
			if(rule!=null) p.addRule(rule);
		}
		
		return p;
	}
	
	/**
	 * This method give the rule without unbound variables
	 * 
	 * @param rule the rule to remove the unbound variables
	 * @return the rule without unbound variables
	 */
	public static IDatalogRule deleteUnboundVariablesfromARule(IDatalogRule rule) throws QuontoDatalogException, QuontoPrestoException{
		// Variable types must be loaded before containsUnboundVariables and isUnbound are asked.
		rule.loadVariablesType();
		List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();
		for(IDatalogAtom atom : rule.getBody())
		{
			if(atom.containsUnboundVariables(rule))
			{
				// Each handled type code goes to the deletion helper named for its unbound
				// positions. An atom with unbound variables of any other code is not copied to the
				// new body.
				switch(atom.containedPredicateType())
				{
					case AbstractDatalogAtom.CONCEPT_ATOM:
						if(atom.isUnbound(0,rule))
						{
							list.add(deleteConceptVariableUnbound(atom));
						}	
						break;
					case AbstractDatalogAtom.ROLE_ATOM:
						if(atom.isUnbound(0, rule))
						{
							if(atom.isUnbound(1, rule))
							{
								list.add(deleteRoleBothVariablesUnbound(atom));
							}
							else{
								list.add(deleteRoleDomainVariableUnbound(atom));
							}
						}	
						else if (atom.isUnbound(1, rule))
						{
							list.add(deleteRoleRangeVariableUnbound(atom));
						}
						break;
					case AbstractDatalogAtom.ATTRIBUTE_ATOM:
						if(atom.isUnbound(0, rule))
						{
							if(atom.isUnbound(1, rule))
							{
								list.add(deleteAttributeBothVariablesUnbound(atom));
							}
							else{
								list.add(deleteAttributeDomainVariableUnbound(atom));
							}
						}	
						else if (atom.isUnbound(1, rule))
						{
							list.add(deleteAttributeRangeVariableUnbound(atom));
						}
						break;
					case AbstractDatalogAtom.BASIC_CONCEPT:
						list.add(deleteBasicConceptVariablesUnbound(atom));
						break;
				}
				// Ennary atoms with unbound variables are kept unchanged.
				if(atom.isEnnary()) list.add(atom);
			}
			else
			{
				list.add(atom);
			}
		}
		return new DatalogRule(rule.getHead(), list, rule.getContractionState());
	}
	
	
	/**
	 * This method give the program without unbound variables
	 * 
	 * @param dp the program to remove the unbound variables
	 * @return the program without unbound variables
	 */
	public static IDatalogProgram deleteUnboundVariables(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException{
		// Applies the same per-atom handling as deleteUnboundVariablesfromARule to every rule,
		// keeping each rule's contraction state.
		IDatalogProgram deleted = new DatalogProgram();
		for(int i=0; i<dp.getRulesNumber();i++)
		{
			IDatalogRule rule = dp.getRuleByIndex(i);
			rule.loadVariablesType();
			List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();
			for(IDatalogAtom atom : rule.getBody())
			{
				if(atom.containsUnboundVariables(rule))
				{
					switch(atom.containedPredicateType())
					{	
						case AbstractDatalogAtom.CONCEPT_ATOM:
							if(atom.isUnbound(0,rule))
							{
								list.add(deleteConceptVariableUnbound(atom));
							}	
							break;
						case AbstractDatalogAtom.ROLE_ATOM:
							if(atom.isUnbound(0, rule))
							{
								if(atom.isUnbound(1, rule))
								{
									list.add(deleteRoleBothVariablesUnbound(atom));
								}
								else{
									list.add(deleteRoleDomainVariableUnbound(atom));
								}
							}	
							else if (atom.isUnbound(1, rule))
							{
								list.add(deleteRoleRangeVariableUnbound(atom));
							}
							break;
						case AbstractDatalogAtom.ATTRIBUTE_ATOM:
							if(atom.isUnbound(0, rule))
							{
								if(atom.isUnbound(1, rule))
								{
									list.add(deleteAttributeBothVariablesUnbound(atom));
								}
								else{
									list.add(deleteAttributeDomainVariableUnbound(atom));
								}
							}	
							else if (atom.isUnbound(1, rule))
							{
								list.add(deleteAttributeRangeVariableUnbound(atom));
							}
							break;
						case AbstractDatalogAtom.BASIC_CONCEPT:
							list.add(deleteBasicConceptVariablesUnbound(atom));
							break;
					}
					if(atom.isEnnary()) list.add(atom);
				}
				else
				{
					list.add(atom);
				}
			}
			IDatalogRule deletedRule = new DatalogRule(rule.getHead(), list, rule.getContractionState());
			deleted.addRule(deletedRule);
		}
		return deleted;
	}
	
	
	/**
	 * This method gives the program with the unbound variables replaced by new variables.
	 * Rules without a body are left out.
	 * 
	 * @param dp the program to mark the unbound variables
	 * @return the program with the unbound variables marked
	 */
	public static IDatalogProgram markUnboundVariables(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException{
		IDatalogProgram deleted = new DatalogProgram();
		for(int i=0; i<dp.getRulesNumber();i++)
		{
			IDatalogRule rule = dp.getRuleByIndex(i);
			rule.loadVariablesType();
			List<IDatalogAtom> list = new LinkedList<IDatalogAtom>();
			// Rules with a null body are not copied to the output program.
			if(rule.getBody()!=null)
			{
				for(IDatalogAtom atom : rule.getBody())
				{
					if(atom.containsUnboundVariables(rule))
					{
						switch(atom.containedPredicateType())
						{	
							case AbstractDatalogAtom.CONCEPT_ATOM:
								if(atom.isUnbound(0,rule))
								{
									// An unbound position gets a fresh variable from the factory,
									// and bound terms are kept, so arity does not change. For
									// example, R(x,y) with y unbound becomes R(x,v) with v new.
									list.add(getNewUnaryAtom(atom,df.getNewVariable()));
								}	
								break;
							case AbstractDatalogAtom.ROLE_ATOM:
								ITerm t0 = null, t1 = null;
								if(atom.isUnbound(0, rule))
								{
									t0 = df.getNewVariable();
								}
								else t0 = atom.getTerm(0);
								if (atom.isUnbound(1, rule))
								{
									t1 = df.getNewVariable();
								}
								else t1 = atom.getTerm(1);
								list.add(getNewBinaryAtom(atom,t0,t1));
								break;
							case AbstractDatalogAtom.ATTRIBUTE_ATOM:
								t0 = null;
								t1 = null;
								if(atom.isUnbound(0, rule))
								{
									t0 = df.getNewVariable();
								}
								else t0 = atom.getTerm(0);
								if (atom.isUnbound(1, rule))
								{
									t1 = df.getNewVariable();
								}
								else t1 = atom.getTerm(1);
								list.add(getNewBinaryAtom(atom,t0,t1));
								break;
							// Unlike deleteUnboundVariables, atoms of this code are kept as they
							// are.
							case AbstractDatalogAtom.BASIC_CONCEPT:
								list.add(atom);
								break;
                            // Only extensional predicates of arity 1 or 2 get fresh variables
                            // here. Other atoms of this code are kept as they are.
                            case AbstractDatalogAtom.NOT_ONTOLOGY_PREDICATE:
                                if(atom.getPredicate() instanceof ExtensionalPredicate) {
                                    if(atom.getArity() == 1)
                                    {
                                        if(atom.isUnbound(0,rule))
                                        {
                                            list.add(getNewUnaryAtom(atom,df.getNewVariable()));
                                        }	
                                        break;
                                    }
                                    if ((atom.getArity() == 2)) {
                                        t0 = null;
                                        t1 = null;
                                        if(atom.isUnbound(0, rule))
                                        {
                                            t0 = df.getNewVariable();
                                        }
                                        else t0 = atom.getTerm(0);
                                        if (atom.isUnbound(1, rule))
                                        {
                                            t1 = df.getNewVariable();
                                        }
                                        else t1 = atom.getTerm(1);
                                        list.add(getNewBinaryAtom(atom,t0,t1));
                                        break;
                                     }
                                  }
                                list.add(atom);
                                break;
						}
						if(atom.isEnnary()) list.add(atom);
					}
					else
					{
						list.add(atom);
					}
				}
				IDatalogRule marked = new DatalogRule(rule.getHead(), list, rule.getContractionState());
				deleted.addRule(marked);
			}
		}
		return deleted;
	}
	
	/**
	 * Builds an atom with the predicate of the given atom and the given term
	 * 
	 * @param atom the atom whose predicate is used
	 * @param var the term of the new atom
	 * @return new Unary Atom
	 * @throws QuontoPrestoException
	 */
	private static IDatalogAtom getNewUnaryAtom(IDatalogAtom atom, ITerm var) throws QuontoPrestoException
	{
		List<ITerm> t = new LinkedList<ITerm>();
		t.add(var);
		return new DatalogAtom(atom.getPredicate(),t);
	}
	
	/**
	 * Builds an atom with the predicate of the given atom and the given terms
	 * 
	 * @param atom the atom whose predicate is used
	 * @param var1 the first term of the new atom
	 * @param var2 the second term of the new atom
	 * @return new Binary Atom
	 * @throws QuontoPrestoException
	 */
	private static IDatalogAtom getNewBinaryAtom(IDatalogAtom atom, ITerm var1, ITerm var2) throws QuontoPrestoException
	{
		List<ITerm> t = new LinkedList<ITerm>();
		t.add(var1);
		t.add(var2);
		return new DatalogAtom(atom.getPredicate(),t);
	}
	
	/**
	 * This method give the atom with the unbound variable deleted
	 * @param atom the atom to remove the unbound variable
	 * 
	 * @return the atom with the unbound variable deleted
	 * 
	 * @throws QuontoPrestoException if the ontology predicate is not an atomic concept
	 * @throws QuontoDatalogException
	 */
	private static IDatalogAtom deleteConceptVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException{
		// Only ontology-annotated predicates are rewritten; any other atom is returned unchanged.
		if(atom.getPredicate() instanceof OntologyAnnotatedPredicate)
		{
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet  set = pred.getOntologyPredicate();
			if(set instanceof AtomicConcept){
				AtomicConcept concept = (AtomicConcept) set;
				// The rebuilt predicate keeps the name and concept and is given an empty term
				// list, so the unbound variable disappears from the atom.
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(),0,concept);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate,list);
			}
			// Only atomic concepts can be stripped this way.
			throw new QuontoPrestoException("Unexpected: Not an atomic concept"); 
		}
		return atom;
	}
		
	
	/*START DELETE FUNCTIONS*/
	
	
    public static IDatalogAtom deleteRoleRangeVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		// Only ontology-annotated atoms are rewritten. Any other atom is returned as the same
		// instance.
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			
			ISet set = pred.getOntologyPredicate(); 
			// An annotated predicate that does not wrap an atomic role is rejected with an
			// exception rather than passed through.
			if (set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				
				// Keeps only the first term and builds a unary predicate on the existential role
				// obtained with flag false. Because the predicate's name is reused, the rewritten
				// atom keeps its name while its arity drops from 2 to 1.
				ExistentialRole domain = df.getExistentialRole(role, false);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, domain);
				
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(0));
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}

	/**
	 * Counterpart of the method above: it keeps the second term and uses the existential role
	 * obtained with flag true.
	 */
	public static IDatalogAtom deleteRoleDomainVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				
				ExistentialRole range = df.getExistentialRole(role, true);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, range);
				
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(1));
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}
			   
	/**
	 * The existential role fetched here is not used; the result is a zero-arity predicate that
	 * still carries the atomic role and has an empty term list.
	 */
	private static IDatalogAtom deleteRoleBothVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof AtomicRole) {
				AtomicRole role = (AtomicRole)set;
				df.getExistentialRole(role, false);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, role);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not an atomic role");
			}
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}

	/**
	 * A basic concept atom with its term unbound is reduced to a zero-arity predicate with no
	 * terms that keeps the same concept.
	 */
	private static IDatalogAtom deleteBasicConceptVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof BasicConcept) {
				BasicConcept role = (BasicConcept)set;
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, role);
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not a basic concept");
			}
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}
	
	/**
	 * Keeps the first term of a concept attribute atom and builds a unary predicate on the
	 * attribute's domain, reusing the predicate's name.
	 */
	private static IDatalogAtom deleteAttributeRangeVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				ConceptAttributeDomain domain = df.getConceptAttributeDomain(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, domain);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(0));
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}

	/**
	 * Keeps the second term and builds a unary predicate on the attribute's range.
	 */
	private static IDatalogAtom deleteAttributeDomainVariableUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				ConceptAttributeRange range = df.getConceptAttributeRange(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 1, range);
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(atom.getTerm(1));
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}
			   
	/**
	 * Like the role variant: the attribute domain fetched here is not used, and the zero-arity
	 * predicate keeps the concept attribute itself.
	 */
	private static IDatalogAtom deleteAttributeBothVariablesUnbound(IDatalogAtom atom) throws QuontoPrestoException, QuontoDatalogException {
		
		if (atom.getPredicate() instanceof OntologyAnnotatedPredicate) {
			OntologyAnnotatedPredicate pred = (OntologyAnnotatedPredicate)atom.getPredicate();
			
			ISet set = pred.getOntologyPredicate(); 
			if (set instanceof ConceptAttribute) {
				ConceptAttribute ca = (ConceptAttribute)set;
				df.getConceptAttributeDomain(ca);
				OntologyAnnotatedPredicate processedPredicate = new OntologyAnnotatedPredicate(pred.getName(), 0, ca);
				
				List<ITerm> list = new LinkedList<ITerm>();
				return new DatalogAtom(processedPredicate, list);
			}
			else 
			{
				//Never should happen
				throw new QuontoPrestoException("Unexpected: Not a concept attribute");
			}
			
		}
		else
		{
			//Here there is nothing to do
			return atom;
		}
	}
	
	/**
     * Returns the body atoms of the rule that contain the given term.
     */
    private static Set<IDatalogAtom> getDatalogAtomWithTerm(ITerm t, IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException {
			
			// A LinkedHashSet keeps body order and stores each atom once, even when an atom
			// matches more than one of the branches below.
			Set<IDatalogAtom> atom = new LinkedHashSet<IDatalogAtom>();
			List<IDatalogAtom> drDA = dr.getBody();
			Iterator<IDatalogAtom> it1 = drDA.iterator();
			while(it1.hasNext()){
				IDatalogAtom va = it1.next();
				if(va.getPredicate() instanceof OntologyAnnotatedPredicate){
				    // Annotated and operator atoms are matched only when they have one or two
				    // terms. Other arities are caught only by the n-ary scan below.
				    if (((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber()==1){
                        ITerm term = va.getTerm(0);
                        if(term.equals(t))
                            atom.add(va);
                    }
                    if (((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber()==2){
                        ITerm term1 = va.getTerm(0);
                        ITerm term2 = va.getTerm(1);
                        if(term1.equals(t) || term2.equals(t))
                            atom.add(va);
                    }
				}
				if(va.getPredicate() instanceof OperatorPredicate){
                    if (va.getTerms().size()==1){
                        ITerm term = va.getTerm(0);
                        if(term.equals(t))
                            atom.add(va);
                    }
                    if (va.getTerms().size()==2){
                        ITerm term1 = va.getTerm(0);
                        ITerm term2 = va.getTerm(1);
                        if(term1.equals(t) || term2.equals(t))
                            atom.add(va);
                    }
                }
				// The scan stops at the first matching term, since a single hit is enough to
				// include the atom.
				if(va.isEnnary()){
					Iterator<ITerm>iter=va.getTerms().iterator();
					while(iter.hasNext()){
						ITerm  currentTerm=iter.next();
						if(currentTerm.equals(t)){
							atom.add(va);
							break;
						}
					}
				}					
				
			}
			return atom;
		}
	
  
    /**
     * Returns true when the atom is already in any component. This is a linear scan over all
     * components.
     */
    private static boolean checkDatalogAtomsConnectivity(IDatalogAtom va, Set<Set<IDatalogAtom>> atomConnected) throws QuontoDatalogException, QuontoPrestoException{
        Set<IDatalogAtom> set;
        Iterator<Set<IDatalogAtom>> it1 = atomConnected.iterator();
        
        while(it1.hasNext())
        {
        	set = it1.next();
            if(set.contains(va))
                return true;
        }
        return false;
    }
    /**
     * Groups the body atoms of the rule into sets of connected atoms:
     * atoms are linked through the variables they share that are not in the head of the rule.
     *
     * @param dr input rule
     * @return Set<Set<IDatalogAtom>> 
     * @throws QuontoPrestoException 
     * @throws QuontoDatalogException 
     */
    public static Set<Set<IDatalogAtom>> computePreliminaryConnectedComponents(IDatalogRule dr) throws QuontoDatalogException, QuontoPrestoException{
        //This is the variable which will be returned by this method
        Set<Set<IDatalogAtom>> connectedComponents = new LinkedHashSet<Set<IDatalogAtom>> ();
        //List of terms in the head of the rule.
        List<ITerm> head = dr.getHead().getTerms();
        //An auxiliary atom Set
        Set<IDatalogAtom> atom = null;
        //Set of atoms inside the conjunction
        List<IDatalogAtom> conjAtom = dr.getBody();
        // Atoms already placed in a component are skipped, so the first atom that reaches a group
        // decides its contents. The result therefore depends on body order.
        Iterator<IDatalogAtom> itA = conjAtom.iterator();
        while(itA.hasNext()){
            IDatalogAtom a = itA.next();
            //Before adding the atom, it's important to check if it's already been inserted.
            if(!checkDatalogAtomsConnectivity(a, connectedComponents)){
                if(a.getPredicate() instanceof OntologyAnnotatedPredicate){
                    if(((OntologyAnnotatedPredicate)a.getPredicate()).getTermsNumber()==2){
                        ITerm t1 = a.getTerm(0);
                        ITerm t2 = a.getTerm(1);
                        // Both terms are variables outside the head, so the component is every
                        // body atom sharing either one. This is a single hop, not a transitive
                        // closure. For example, a head with no terms and the body A(x), R(x,y),
                        // B(y) give {A,R} for A. R is then skipped, and B gives {R,B}, so R sits
                        // in two components.
                        if(!head.contains(t1) && !head.contains(t2) && t1 instanceof Variable && t2 instanceof Variable){
                            atom = getDatalogAtomWithTerm(t1,dr);
                            atom.addAll(getDatalogAtomWithTerm(t2,dr));
                            connectedComponents.add(atom);
                        }
                        // These three checks are not exclusive. When both terms are constants
                        // outside the head, the second and third blocks each add a singleton {a}.
                        // The two sets are equal, so the outer set keeps one.
                        if(!head.contains(t1) && (head.contains(t2) || t2 instanceof Constant)){
                            //there are two cases: the first one is about a Variable
                            if(t1 instanceof Variable){
                                atom = getDatalogAtomWithTerm(t1,dr);
                                connectedComponents.add(atom);
                            }
                            //and the second is about an object
                            else {
                                Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                                s.add(a);
                                connectedComponents.add(s);
                            }
                        }
                        //t2 is not in the head of the rule while t1 is in the head or is an object
                        if(!head.contains(t2) && (head.contains(t1) || t1 instanceof Constant)){
                            //there are two cases: the first one is about a Variable
                            if(t2 instanceof Variable){
                                atom = getDatalogAtomWithTerm(t2,dr);
                                connectedComponents.add(atom);
                            }
                            //and the second is about an object
                            else {
                                Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                                s.add(a);
                                connectedComponents.add(s);
                            }
                        }
                        //if t1 and t2 are in head of the rule there aren't links between them.
                        if(head.contains(t2) && head.contains(t1)){
                            Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                            s.add(a);
                            connectedComponents.add(s);
                        }
                    }
                    else if(((OntologyAnnotatedPredicate)a.getPredicate()).getTermsNumber()==1){
                        ITerm t = a.getTerm(0);
                        // A unary atom on a variable outside the head joins every atom sharing
                        // that variable. A head term or a constant gives a singleton instead.
                        if(!head.contains(t) && t instanceof Variable){
                            atom = getDatalogAtomWithTerm(t,dr);
                            connectedComponents.add(atom);
                        }
                        if(head.contains(t) || t instanceof Constant){
                            Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                            s.add(a);
                            connectedComponents.add(s);
                        }
                    }//any other number of terms
                    else{
                        Set<IDatalogAtom> s = new LinkedHashSet<IDatalogAtom>();
                        s.add(a);
                        connectedComponents.add(s);
                    }
                }
                else if(a.getPredicate() instanceof OperatorPredicate){
                    // This starts empty, so the checks on its size below tell whether any new
                    // atoms were gathered for this operator atom.
                    atom = new LinkedHashSet<IDatalogAtom>();
                    //Operator predicate is on two terms
                    if(a.getTerms().size()==2){
                        ITerm term1 = a.getTerm(0);
                        ITerm term2 = a.getTerm(1);
                        //nothing to do if both terms are in the head of the rule
                        if(!head.contains(term1) || !head.contains(term2)){
                            if(term1 instanceof Variable){
                                // If the variable is already in some component, the operator atom
                                // is appended to the first component holding an atom with that
                                // variable, and no new set is built for that term.
                                if(!Presto.isVarJustContainedInASet(term1, connectedComponents)){
                                    atom = getDatalogAtomWithTerm(term1,dr);
                                }
                                //else if is contained insert the atom in the Set.
                                else{
                                    boolean trovato = false;
                                    Iterator<Set<IDatalogAtom>> it1 = connectedComponents.iterator();
                                    while(it1.hasNext() && !trovato) {
                                        Set<IDatalogAtom> actuals = it1.next();
                                        Iterator<IDatalogAtom>atomit = actuals.iterator();
                                        while(atomit.hasNext() && !trovato) {
                                            IDatalogAtom currentatom = atomit.next();
                                            if(currentatom.getTerms().contains(term1)) {
                                                actuals.add(a);
                                                trovato = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if(term2 instanceof Variable)
                            {
                                if(!Presto.isVarJustContainedInASet(term2, connectedComponents)){
                                    // If term1 gathered nothing, the set is replaced. Otherwise
                                    // the atoms for term2 are merged, so both variables end up in
                                    // one component.
                                    if(atom.size()==0){
                                        atom = getDatalogAtomWithTerm(term2,dr);
                                    }
                                    else{
                                        atom.addAll(getDatalogAtomWithTerm(term2,dr));
                                    }
                                }
                                //else if is contained insert the atom in the Set.
                                else{
                                    boolean trovato = false;
                                    Iterator<Set<IDatalogAtom>> it1 = connectedComponents.iterator();
                                    while(it1.hasNext() && !trovato) {
                                        Set<IDatalogAtom> actuals = it1.next();
                                        Iterator<IDatalogAtom>atomit = actuals.iterator();
                                        while(atomit.hasNext() && !trovato) {
                                            IDatalogAtom currentatom = atomit.next();
                                            if(currentatom.getTerms().contains(term2)) {
                                                actuals.add(a);
                                                trovato = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty set is never added. This happens when every variable term
                            // was already placed.
                            if(atom.size()>0)
                                connectedComponents.add(atom);
                        }
                    }
                }
                /*n-ary atoms*/
                else if(a.isEnnary()){
                	// Unlike the branches above, only the atom's variables that appear in the head
                	// are gathered here. An n-ary atom with no head variables lands in no
                	// component.
                	List<ITerm> termList=a.getTerms();
                    Iterator<ITerm> it1 = termList.iterator();
                    atom = new LinkedHashSet<IDatalogAtom>();
                    while(it1.hasNext()){
                        ITerm currentTerm = it1.next();
                        if(head.contains(currentTerm) && currentTerm instanceof Variable){
                            atom.addAll(getDatalogAtomWithTerm(currentTerm,dr));
                        }
                    }
                    if(atom.size()>0)
                        connectedComponents.add(atom);
                }
             }
        }
        return connectedComponents;
    }

    /**
     * Returns true when any atom in any component lists v among its terms. This is used to attach
     * an operator atom to an existing component instead of gathering a new one.
     */
    private static boolean isVarJustContainedInASet(ITerm v, Set<Set<IDatalogAtom>> set){
        Iterator<Set<IDatalogAtom>> it1 = set.iterator();
        while(it1.hasNext()){
            Set<IDatalogAtom> actuals = it1.next();
            Iterator<IDatalogAtom>atomit = actuals.iterator();
            while(atomit.hasNext())
            {
                IDatalogAtom currentatom = atomit.next();
                if(currentatom.getTerms().contains(v))
                    return true;
            }
        }
        return false;
    }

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
	
	/**
	 * Computes the number of existential join variables in a set of atoms.
	 *
	 * @param sva the set of atoms.
	 * @param dr the Datalog rule in which these atoms appear.
	 * @return the number of existential join variables in {@code sva}.
	 */
	private static int getNumJVofSetDatalogAtoms(Set<IDatalogAtom> sva, IDatalogRule dr) {		
		
		// Counts distinct variables, so a join variable shared by several atoms counts once; for
		// p(x,y), q(y,z) with only y an existential join variable, the result is 1.
		Iterator<IDatalogAtom> itsva = sva.iterator();
		Set<Variable> jv = new LinkedHashSet<Variable>();
		
		while(itsva.hasNext()) {
					
			IDatalogAtom va = itsva.next();
			List<ITerm> lt = va.getTerms();
			Iterator<ITerm> itlt = lt.iterator();		
			
			while(itlt.hasNext()) {
				
				ITerm t = itlt.next();
				
				if(t instanceof Variable) {
						
					// Skips variables already collected, so isExistentialJoinVariable is asked
					// once per distinct variable.
					if(!jv.contains(t)) {
							
						Variable v = (Variable)t;
						if(dr.isExistentialJoinVariable(v))
							jv.add(v);							
					}					
				}				
			}
		}
		return jv.size();
	}
	
	
	/**
	 * Verifies if a set of sets of atoms is a necessary splitting with respect to a rule.<br>
	 * The splitting is not necessary if it holds a single set of atoms, or if one of its sets of atoms
	 * contains as many existential join variables as the whole rule.
	 *
	 * @param ssva the set of sets of atoms.
	 * @param dr the Datalog rule in which such atoms appear.
	 * @return {@code false} if {@code ssva} holds a single set or a set with all the existential join variables of {@code dr}, {@code true} otherwise.
	 */
	public static boolean isNecessarySplitting(Set<Set<IDatalogAtom>> ssva, IDatalogRule dr) {	
		
		int numJV = dr.getEJVNumber();
		
		// A single set cannot be split further; an empty ssva skips the loop and yields true.
		if(ssva.size()==1) return false;	
		
		Iterator<Set<IDatalogAtom>> it1 = ssva.iterator();
		while(it1.hasNext()) {
			
			Set<IDatalogAtom> sva = it1.next();
			int numJVsva = getNumJVofSetDatalogAtoms(sva, dr);
			
			// One set already holding every existential join variable of the rule makes the split
			// unnecessary; with 2 in the rule and a set holding both, the result is false.
			if(numJVsva == numJV)
				return false;			
		}
		return true;		
	}
	
	
	/**
	 * Private method useful for the method {@link Presto#getMGSconcepts(Set, ITBox)}.
	 * Collects the inclusion assertions whose including side is one of the given concepts
	 * and whose included side is a basic concept other than the bottom concept.
	 */
	private static Set<IInclusionAssertion> getIAwithbConceptOnTheRight(Set<IBasicConcept> bConcept, ITBox tboxExpanded) {
		
		Set<IInclusionAssertion> setIA = new LinkedHashSet<IInclusionAssertion>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		
		Iterator<IInclusionAssertion> itia = cia.iterator();
		// The assertion iterator is reused across concepts and reset after each pass; without the
		// reset only the first concept would find matches.
		Iterator<IBasicConcept> itbc = bConcept.iterator();
		
		while(itbc.hasNext()) {
			
			IBasicConcept bc = itbc.next();
			
			while(itia.hasNext()) {
				
				IInclusionAssertion ia = itia.next();
				// The bottom concept is recognised by its name only.
				if(ia.getIncluding().equals(bc) && (ia.getIncluded() instanceof BasicConcept) && !ia.getIncluded().getName().equals("bottomC"))
					setIA.add(ia);		
			}
			itia = cia.iterator();
		}
		return setIA;
	}
	
	
	/**
	 * Private method useful for the method {@link Presto#getMGSconcepts(Set, ITBox)}.
	 * Tells whether the concept is included in the bottom concept.
	 */
	private static boolean isBCempty(ITBox tboxExpanded, IBasicConcept bConcept) {
		
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();		
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluded().equals(bConcept) && ia.getIncluding().getName().equals("bottomC"))
				return true;				
		}
		return false;
	}
	
	
	/**
	 * Private method useful for the method getMGSconcepts(Set<IBasicConcept>, ITBox).
	 * Keeps the non-empty concepts that are included in every concept of {@code bConcept}.
	 * @param tboxExpanded
	 * @param sia
	 * @param bConcept
	 * @throws QuontoDatalogException 
	 * @throws QuontoPrestoException 
	 */
	private static Set<IBasicConcept> getBCcandidated(ITBox tboxExpanded, Set<IInclusionAssertion> sia, Set<IBasicConcept> bConcept) throws QuontoDatalogException, QuontoPrestoException {
		
		Set<IBasicConcept> candidate = new LinkedHashSet<IBasicConcept>();
		Set<IBasicConcept> bcCandidate = new LinkedHashSet<IBasicConcept>();
		
		int count = 0;		
		Iterator<IInclusionAssertion> itia = sia.iterator();
		
		while(itia.hasNext()) {
			IInclusionAssertion ia = itia.next();
			// The cast holds because sia is built only from assertions whose included side is a
			// BasicConcept.
			IBasicConcept bc = (IBasicConcept)ia.getIncluded();
			candidate.add(bc);
		}
		
		Iterator<IBasicConcept> itCand = candidate.iterator();
		
		while(itCand.hasNext()) {
		
			IBasicConcept ibc = itCand.next();
			itia = sia.iterator();
			
			while(itia.hasNext()) {
			
				IInclusionAssertion ia = itia.next();				
				// A candidate must be included in every concept of bConcept; with {A,B} and
				// assertions C⊑A, C⊑B, D⊑A, C counts 2 and stays, D counts 1 and is dropped.
				if(ia.getIncluded().equals(ibc))
					count++;			
			}
			// Concepts included in the bottom concept are excluded even when the count matches.
			if((count == bConcept.size()) && !isBCempty(tboxExpanded, ibc)) 
				bcCandidate.add(ibc);			
			// The count must restart for each candidate or earlier matches would carry over.
			count = 0;
		}
		return bcCandidate;
	}
	
	
	/**
	 * Method useful for the method getMGSconcepts(Set<IBasicConcept>, ITBox).
	 * Tells whether {@code b1} is included in {@code b2}.
	 */
	public static boolean verifyInclusionConcepts(ITBox tbox, IBasicConcept b1, IBasicConcept b2) {
		
		// Only assertions listed in the TBox are checked; no chaining is done, so an indirect
		// inclusion counts only if the TBox already holds it.
		Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(b1);
		Iterator<IInclusionAssertion> it1 = incl.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();			
			if(ia.getIncluding().equals(b2))
				return true;			
		}
		return false;
	}
	
	
	/**
	 * Collects the atomic concepts that include the domains of the given attributes.
	 */
	public static Set<IBasicConcept> getAttributeDomain(ITBox tbox, Set<IConceptAttribute> c, IDomainFactory df) {
		
		Iterator<IConceptAttribute> it1 = c.iterator();
		Set<IBasicConcept> set = new LinkedHashSet<IBasicConcept>();
		
		while(it1.hasNext()) {
			
			// Each attribute is cast to ConceptAttribute, and only atomic concepts including its
			// domain are kept, per line 228.
			Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(df.getConceptAttributeDomain((ConceptAttribute)it1.next()));
			Iterator<IInclusionAssertion> itt = incl.iterator();
			
			while(itt.hasNext()) {
			
				IInclusionAssertion ia = itt.next();
				
				if(ia.getIncluding() instanceof AtomicConcept)
					set.add((IBasicConcept)ia.getIncluding());
			}
		}
		return set;
	}
	
			
	/**
	 * Computes the most general subsumees of a set of concepts.
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	public static Set<IBasicConcept> getMGSconcepts(Set<IBasicConcept> setConcepts, ITBox tboxExpanded) throws QuontoDatalogException, QuontoPrestoException {
		
		Set<IBasicConcept> mgs = new LinkedHashSet<IBasicConcept>();
		
		// Also taken for an empty set: no assertions are found and the result is empty.
		if(setConcepts.size() != 1) { 
		
			Set<IInclusionAssertion> sia = getIAwithbConceptOnTheRight(setConcepts, tboxExpanded);		
			Set<IBasicConcept> candidate = getBCcandidated(tboxExpanded, sia, setConcepts);
			Iterator<IBasicConcept> it1 = candidate.iterator();
			Set<IBasicConcept> notMGS = new LinkedHashSet<IBasicConcept>();
			
			while(it1.hasNext()) {

				boolean isMGS = true;	
				IBasicConcept bc1 = it1.next();
				
				if(notMGS.contains(bc1))
					continue;
				
				Iterator<IBasicConcept> it2 = candidate.iterator();
				
				// Stops at the first other candidate that strictly includes bc1, since bc1 is then
				// not most general.
				while(it2.hasNext() && isMGS) {
					
					IBasicConcept bc2 = it2.next();
					
					if(!bc1.equals(bc2)) {
						
						if(verifyInclusionConcepts(tboxExpanded, bc1, bc2)) {
							
							// Mutually included candidates are equivalent; bc1 stays and bc2 is
							// marked so it is not added again when reached.
							if(verifyInclusionConcepts(tboxExpanded, bc2, bc1)) {
					
								notMGS.add(bc2);
							}								
							else
								isMGS = false;
						}
					}
				}
				
				if(isMGS)
					mgs.add(bc1);
			}
			return mgs;
		}
		
		else {
			
			Iterator<IBasicConcept> it1 = setConcepts.iterator();
			// The set holds exactly one element here, so next() always succeeds; that concept is
			// returned without consulting the TBox.
			IBasicConcept bc = it1.next();
			mgs.add(bc);
			return mgs;
		}
	}
	
	
	/**
	 * Method useful for the method getMGSroles(Set<IBasicRole>, ITBox).
	 * Collects the inclusion assertions whose including side is one of the given roles
	 * and whose included side is a basic role other than the bottom role.
	 */
	private static Set<IInclusionAssertion> getIAwithbRoleOnTheRight(Set<IBasicRole> bRole, ITBox tboxExpanded) {
		
		Set<IInclusionAssertion> setIA = new LinkedHashSet<IInclusionAssertion>();
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();
		
		Iterator<IInclusionAssertion> itia = cia.iterator();
		// As for concepts, the assertion iterator is reset after each role, per line 320.
		Iterator<IBasicRole> itbr = bRole.iterator();
		
		while(itbr.hasNext()) {
			
			IBasicRole br = itbr.next();
			while(itia.hasNext()) {
				
				IInclusionAssertion ia = itia.next();
				
				// The bottom role is recognised by its name only.
				if(ia.getIncluding().equals(br) && (ia.getIncluded() instanceof BasicRole) && !ia.getIncluded().getName().equals("bottomR"))
					setIA.add(ia);
				
			}
			itia = cia.iterator();
		}
		return setIA;
	}
	
	
	/**
	 * Method useful for the method getMGSroles(Set<IBasicRole>, ITBox).
	 * Tells whether the role is included in the bottom role.
	 */
	private static boolean isBRempty(ITBox tboxExpanded, IBasicRole bRole) {
		
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionAssertions();		
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();
			if(ia.getIncluded().equals(bRole) && ia.getIncluding().getName().equals("bottomR"))
				return true;				
		}
		return false;
	}
	
	
	/**
	 * Method useful for the method getMGSroles(Set<IBasicRole>, ITBox).
	 * Keeps the non-empty roles that are included in every role of {@code bRole}.
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	private static Set<IBasicRole> getBRcandidated(ITBox tboxExpanded, Set<IInclusionAssertion> sia, Set<IBasicRole> bRole) throws QuontoDatalogException, QuontoPrestoException {
		
		Set<IBasicRole> candidate = new LinkedHashSet<IBasicRole>();
		Set<IBasicRole> brCandidate = new LinkedHashSet<IBasicRole>();
		
		int count = 0;		
		Iterator<IInclusionAssertion> itia = sia.iterator();
		
		while(itia.hasNext()) {
			
			IInclusionAssertion ia = itia.next();
			// The cast holds because sia holds only assertions whose included side is a BasicRole.
			IBasicRole br = (IBasicRole)ia.getIncluded();
			candidate.add(br);
		}
		
		Iterator<IBasicRole> itCand = candidate.iterator();
		
		while(itCand.hasNext()) {
		
			IBasicRole ibr = itCand.next();
			itia = sia.iterator();
			
			while(itia.hasNext()) {
			
				IInclusionAssertion ia = itia.next();				
				if(ia.getIncluded().equals(ibr))
					count++;			
			}
			// Kept only if included in every role of bRole and not included in the bottom role;
			// the count restarts per candidate.
			if((count == bRole.size()) && !isBRempty(tboxExpanded, ibr)) 
				brCandidate.add(ibr);			
			count = 0;
		}
		return brCandidate;
	}
	
	
	/**
	 * Method useful for the method getMGSroles(Set<IBasicRole>, ITBox).
	 * Tells whether {@code r1} is included in {@code r2}.
	 */
	public static boolean verifyInclusionRoles(ITBox tbox, IBasicRole r1, IBasicRole r2) {
		
		Collection<IInclusionAssertion> incl = tbox.getInclusionsCollectionByIncluded(r1);
		Iterator<IInclusionAssertion> it1 = incl.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();			
			if(ia.getIncluding().equals(r2))
				return true;			
		}
		return false;
	}
	
	
	/**
	 * Computes the most general subsumees of a set of roles.
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	public static Set<IBasicRole> getMGSroles(Set<IBasicRole> setRoles, ITBox tboxExpanded) throws QuontoDatalogException, QuontoPrestoException {
		
		Set<IBasicRole> mgs = new LinkedHashSet<IBasicRole>();
		
		// Also taken for an empty set, which yields an empty result.
		if(setRoles.size() != 1) { 
		
			Set<IInclusionAssertion> sia = getIAwithbRoleOnTheRight(setRoles, tboxExpanded);		
			Set<IBasicRole> candidate = getBRcandidated(tboxExpanded, sia, setRoles);
			Iterator<IBasicRole> it1 = candidate.iterator();
			Set<IBasicRole> notMGS = new LinkedHashSet<IBasicRole>();
			
			while(it1.hasNext()) {
								
				boolean isMGS = true;	
				IBasicRole br1 = it1.next();
				
				if(notMGS.contains(br1))
					continue;
				
				Iterator<IBasicRole> it2 = candidate.iterator();
				
				while(it2.hasNext() && isMGS) {
					
					IBasicRole br2 = it2.next();
					
					if(!br1.equals(br2)) {
						
						// Same rule as for concepts: a strict inclusion rejects br1, a mutual one
						// marks br2 so only one of the equivalent roles is kept.
						if(verifyInclusionRoles(tboxExpanded, br1, br2)) {
							
							if(verifyInclusionRoles(tboxExpanded, br2, br1)) {
					
								notMGS.add(br2);
							}								
							else
								isMGS = false;
						}
					}
				}
				
				if(isMGS)
					mgs.add(br1);
			}
			return mgs;
		}
		
		else {
			
			Iterator<IBasicRole> it1 = setRoles.iterator();
			// The set holds exactly one element here, so next() always succeeds.
			IBasicRole br = it1.next();
			mgs.add(br);
			return mgs;
		}
	}
	
	
	/**
	 * Method useful for the method getPredecessorsOfMGSroles(ITBox, Set<IBasicRole>).
	 * Collects the basic roles included in the given role.
	 */
	private static Set<IBasicRole> getSetOfPredecessorsOfRole(ITBox tboxExpanded, IBasicRole br) {
		
		Set<IBasicRole> sbr = new LinkedHashSet<IBasicRole>();
		// Only included sides that are basic roles are collected; the bottom role is filtered
		// later by the caller.
		Collection<IInclusionAssertion> cia = tboxExpanded.getInclusionsCollectionByIncluding(br);
		Iterator<IInclusionAssertion> it1 = cia.iterator();
		
		while(it1.hasNext()) {
			
			IInclusionAssertion ia = it1.next();
			IIncluded included = ia.getIncluded();
			
			if(included instanceof BasicRole) {
				
				IBasicRole r = (IBasicRole)included;
				sbr.add(r);
			}
		}
		return sbr;
	}
	
	
	/**
	 * Collects the predecessors of the given roles, leaving out the bottom role.
	 */
	public static Set<IBasicRole> getPredecessorsOfMGSroles(ITBox tboxExpanded, Set<IBasicRole> mgsRoles) {
		
		Set<IBasicRole> predecessors = new LinkedHashSet<IBasicRole>();
		Iterator<IBasicRole> it1 = mgsRoles.iterator();
		
		while(it1.hasNext()) {
			
			IBasicRole mgs = it1.next();
			Set<IBasicRole> set = getSetOfPredecessorsOfRole(tboxExpanded, mgs);
			Iterator<IBasicRole> itSet = set.iterator();
			
			while(itSet.hasNext()) {
				
				IBasicRole br = itSet.next();
				
				// The bottom role is dropped here, by name.
				if(!br.getName().equals("bottomR"))
					predecessors.add(br);
			}
		}
		return predecessors;
	}
	
	
	/**
	 * Rebuilds the given atoms, replacing every variable contained in {@code sv} with the term {@code t}.
	 * @throws QuontoPrestoException
	 */
	public static Set<IDatalogAtom> replaceVariables(IDomainFactory df, Set<IDatalogAtom> vaToReplace, Set<Variable> sv, ITerm t) throws QuontoPrestoException {
		
		// New atoms are built and the input atoms are left as they are; insertion order follows
		// vaToReplace. With sv={x} and t=c, p(x,y) becomes p(c,y).
		Set<IDatalogAtom> sva = new LinkedHashSet<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 = vaToReplace.iterator();
		
		while(it1.hasNext()) {
			
			IDatalogAtom va = it1.next();
			
			// Any predicate that is neither an operator nor n-ary is cast to
			// OntologyAnnotatedPredicate below.
			if(!(va.getPredicate() instanceof OperatorPredicate) && !(va.getPredicate() instanceof EnnaryPredicate)) {
				
				if(((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber() == 0) {
					
					List<ITerm> lt = new LinkedList<ITerm>();
					// Rebuilt ontology predicates are always named "p"; arity and the ontology
					// predicate are copied from the original.
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p",((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate()),lt);
					sva.add(vaNew);
				}
				
				else if(((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber() == 1) {
					
					ITerm t1 = va.getTerms().get(0);
					ITerm t1New;
					
					// Only variables listed in sv are replaced; constants and other terms are kept
					// as they are.
					if(t1 instanceof Variable) {
						Variable v1 = (Variable)t1;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = t1;
					}
					else
						t1New = t1;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p",((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate()),lt);
					sva.add(vaNew);
				}
				
				else {
					
					// Every arity other than 0 and 1 lands here; only the terms at positions 0 and
					// 1 are read.
					ITerm t1 = va.getTerms().get(0);
					ITerm t2 = va.getTerms().get(1);
					ITerm t1New;
					ITerm t2New;
					
					if(t1 instanceof Variable) {
						Variable v1 = (Variable)t1;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = t1;
					}
					else
						t1New = t1;
					
					if(t2 instanceof Variable) {
						Variable v2 = (Variable)t2;
						if(sv.contains(v2))
							t2New = t;
						else
							t2New = t2;
					}
					else
						t2New = t2;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					lt.add(t2New);
					IDatalogAtom vaNew = new DatalogAtom(new OntologyAnnotatedPredicate("p",((OntologyAnnotatedPredicate)va.getPredicate()).getTermsNumber(), ((OntologyAnnotatedPredicate)va.getPredicate()).getOntologyPredicate()),lt);
					sva.add(vaNew);
				}
			}
			else if(va.getPredicate() instanceof OperatorPredicate) {
				
				// Operator atoms with one term keep one term; all others read exactly two terms.
				if(va.getTerms().size() == 1) {
					
					ITerm t1 = va.getTerms().get(0);
					ITerm t1New;
					
					if(t1 instanceof Variable) {
						Variable v1 = (Variable)t1;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = t1;
					}
					else
						t1New = t1;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					// The operator predicate keeps its original name and operator.
					IDatalogAtom vaNew = new DatalogAtom(new OperatorPredicate(va.getPredicate().getName(),((OperatorPredicate)va.getPredicate()).getOperator()), lt);
					sva.add(vaNew);
				}
				
				else {
										
					ITerm t1 = va.getTerms().get(0);
					ITerm t2 = va.getTerms().get(1);
					ITerm t1New;
					ITerm t2New;
					
					if(t1 instanceof Variable) {
						Variable v1 = (Variable)t1;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = t1;
					}
					else
						t1New = t1;
					
					if(t2 instanceof Variable) {
						Variable v2 = (Variable)t2;
						if(sv.contains(v2))
							t2New = t;
						else
							t2New = t2;
					}
					else
						t2New = t2;
					
					List<ITerm> lt = new LinkedList<ITerm>();
					lt.add(t1New);
					lt.add(t2New);
					IDatalogAtom vaNew = new DatalogAtom(new OperatorPredicate(va.getPredicate().getName(),((OperatorPredicate)va.getPredicate()).getOperator()), lt);
					sva.add(vaNew);
				}
			}
			else if(va.getPredicate() instanceof EnnaryPredicate) {
				
				List<ITerm> lt = new LinkedList<ITerm>();
				Iterator<ITerm> itTerms = va.getTerms().iterator();
				
				while(itTerms.hasNext()) {
					
					ITerm current = itTerms.next();
					ITerm t1New;
					
					if(current instanceof Variable) {
						Variable v1 = (Variable)current;
						if(sv.contains(v1))
							t1New = t;
						else
							t1New = current;
					}
					else
						t1New = current;
					lt.add(t1New);
				}
				// The arity of the rebuilt n-ary predicate is taken from the number of terms, so
				// it always matches the new term list.
				IDatalogAtom vaNew = new DatalogAtom(new EnnaryPredicate(va.getPredicate().getName(), lt.size()), lt);
				sva.add(vaNew);
			}
		}
		return sva;
	}
	/** 
	 * Derives new Datalog rules from a Datalog rule with one eliminable join variable.
	 *
	 * @param v The join variable.
	 * @param tbox The TBox.
	 * @param tboxExpanded The expanded TBox.
	 * @param df The domain factory.
	 * @param dr The Datalog rule to be derived.
	 * @param zeroT The integral representation of TBox.
	 * @param allowDisjAndFunct IFlag for the optimization (TRUE = Optimization on, FALSE = Optimization off).
	 * @return List of Rules
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 * @throws InclusionAssertionException 
	 * @throws ContractionException 
	 */
	 
	public static List<IDatalogRule> getDRderivedByDRwithOneJoinVar(Variable v, ITBox tbox, ITBox tboxExpanded, IDomainFactory df, IDatalogRule dr, Set<IDatalogAtom> withoutV, Set<IBasicRole> predecessorsMGSroles, Set<IBasicConcept> MGSConcepts, Set<Variable> differentFromV, ITerm t, ZeroArgumentTBox zeroT, List<BlockDefinition> bds, boolean contractionFlag, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException{
		Iterator<IBasicRole> itsbr=predecessorsMGSroles.iterator();
		Iterator<IBasicConcept> itsbc=MGSConcepts.iterator();
		
		List<IDatalogRule> setDR=new LinkedList<IDatalogRule>();//List of new Rules 
		List<ISet> justAnalized = new LinkedList<ISet>();//List of role or concept already considered
		
		while(itsbr.hasNext()){
			IBasicRole br=itsbr.next();
			while(itsbc.hasNext()){
				IBasicConcept bc=itsbc.next();
				ExistentialRole er=df.getExistentialRole(br);
				
				// A rule is derived only when the expanded TBox includes the existential of this
				// role in the concept.
				if(verifyInclusionConcepts(tboxExpanded, er, bc)){
					//EXISTENTIAL QUALIFICATION
					IBasicRole brNew=br.getInverted();
					ExistentialRole erNew=df.getExistentialRole(brNew);
					// The existential of the inverted role is recorded so the qualified-assertion
					// loop below skips a concept that was already turned into a rule here.
					if(!justAnalized.contains(erNew)){
						justAnalized.add(erNew);
					}
						
					List<ITerm> lt=new LinkedList<ITerm>();
					lt.add(t);
					List<ITerm> lt1=new LinkedList<ITerm>();
					
					List<ITerm> termHead=dr.getHead().getTerms();
					Iterator<ITerm> itTerm=termHead.iterator();
					// The head keeps constants and the variables outside differentFromV, and
					// replaces each variable in differentFromV by t. For example, with head q(x,
					// y, 'a'), differentFromV = {y} and t = z, the new head is q(x, z, 'a'). Every
					// non-variable term must be a Constant, or the cast fails.
					while(itTerm.hasNext()){
						ITerm term=itTerm.next();
						if(!(term instanceof Variable)){
							Constant c=(Constant)term;
							lt1.add(c);
						}
						else{
							Variable var=(Variable)term;
							if(differentFromV.contains(var)){
								lt1.add(t);
							}
							else{
								lt1.add(var);
							}
						}
					}
					
					IDatalogAtom head=new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()),lt1);

					// The new unary atom p applies the inverted-role existential to t. It goes
					// first in the body, before the rewritten remaining atoms.
					IDatalogAtom va= new DatalogAtom(new OntologyAnnotatedPredicate("p",1,erNew),lt);
					Set<IDatalogAtom> sva=replaceVariables(df, withoutV, differentFromV, t);
					List<IDatalogAtom> body=new LinkedList<IDatalogAtom>();
					body.add(va);
					body.addAll(sva);
					IDatalogRule drNew=new DatalogRule(head,body);
					
					IDatalogProgram dp=new DatalogProgram();
					
					// Unbound-variable deletion only runs when the new rule actually has unbound
					// variables.
					if(drNew.containsUnboundVariables()){
						dp.addRule(drNew);
						dp=deleteUnboundVariables(dp);
					}
					else
						dp.addRule(drNew);
					
					// The program holds one rule at index 0. A body of a single atom has nothing
					// redundant to remove, so minimization is skipped.
					if(dp.getRuleByIndex(0).getBody().size()!=1){
						IDatalogProgram dp1=new DatalogProgram();
			
						// dp1 starts as an empty program, so this loop runs at least once. It then
						// repeats redundant-atom and unbound-variable deletion until a full pass
						// leaves the program unchanged, because each deletion can enable the
						// other.
						while(!dp.equals(dp1)){
							dp1=dp;
							dp=deleteRedundantAtoms(dp, tboxExpanded, zeroT, allowDisjAndFunct);
							dp=deleteUnboundVariables(dp);
						}//end while

						// If the deletions removed every rule, an empty rule is used instead of
						// indexing into an empty program.
						IDatalogRule out=new DatalogRule();
						if(dp.getRules().size()>0)
							out=dp.getRuleByIndex(0);
						
						// Contraction is applied only when the flag is set and block definitions
						// were supplied.
						if(contractionFlag && bds!=null){
							// The classification is computed again after replaceSubquery, because
							// the rule it returns may have a different body.
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
							out=replaceSubquery(out, bds);
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
						}
						
						// The list is deduplicated through contains, which relies on the rule's
						// equals and costs a linear scan per insert.
						if(!setDR.contains(out)){
							setDR.add(out);
						}
					}
					else{
						IDatalogRule out = dp.getRuleByIndex(0);
						
						if(contractionFlag && bds!=null){
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
							out=replaceSubquery(out, bds);
							out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
						}
						
						if(!setDR.contains(out)){
							setDR.add(out);
						}
					}
				}//end if
			}//end while
			// The concept iterator is used up by the inner loop, so it is rebuilt for each role.
			// Without this, only the first role would ever be paired with the concepts.
			itsbc=MGSConcepts.iterator();
		}//end while		
		
		/*
		 * EXISTENTIAL QUALIFIED ASSERTIONS
		 */
		List<IBasicConcept> existentialMGS=dr.getMGSForExistentialQualifiedAssertions(v, tboxExpanded);
		Iterator<IBasicConcept> it1=existentialMGS.iterator();
				
		while(it1.hasNext()){
			IBasicConcept erNew=it1.next();
			// Concepts already produced by the role/concept loop are skipped, so the same body
			// atom is not built twice.
			if(!justAnalized.contains(erNew)){//to avoid to consider the same possibilities
				
				List<ITerm> lt=new LinkedList<ITerm>();
				lt.add(t);
				List<ITerm> lt1=new LinkedList<ITerm>();
				
				List<ITerm> termHead=dr.getHead().getTerms();
				Iterator<ITerm> itTerm=termHead.iterator();
				while(itTerm.hasNext()){
					ITerm term=itTerm.next();
					if(!(term instanceof Variable)){
						Constant c=(Constant)term;
						lt1.add(c);
					}
					else{
						Variable var=(Variable)term;
						if(differentFromV.contains(var)){
							lt1.add(t);
						}
						else{
							lt1.add(var);
						}
					}
				}
				
				IDatalogAtom head=new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()),lt1);
				
				IDatalogAtom va= new DatalogAtom(new OntologyAnnotatedPredicate("p",1,erNew),lt);
				Set<IDatalogAtom> sva=replaceVariables(df, withoutV, differentFromV, t);
				List<IDatalogAtom> body=new LinkedList<IDatalogAtom>();
				body.add(va);
				body.addAll(sva);
				IDatalogRule drNew=new DatalogRule(head,body);
				
				IDatalogProgram dp=new DatalogProgram();
				
				if(drNew.containsUnboundVariables()){
					dp.addRule(drNew);
					dp=deleteUnboundVariables(dp);
				}
				else
					dp.addRule(drNew);
				
				if(dp.getRuleByIndex(0).getBody().size()!=1){
					IDatalogProgram dp1=new DatalogProgram();
		
					while(!dp.equals(dp1)){
						dp1=dp;
						dp=deleteRedundantAtoms(dp, tboxExpanded, zeroT, allowDisjAndFunct);
						dp=deleteUnboundVariables(dp);
					}//end while

					IDatalogRule out=new DatalogRule();
					if(dp.getRules().size()>0)
						out=dp.getRuleByIndex(0);
					
					if(contractionFlag && bds!=null){
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
						out=replaceSubquery(out, bds);
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
					}
					
					if(!setDR.contains(out)){
						setDR.add(out);
					}
				}
				else{
					IDatalogRule out = dp.getRuleByIndex(0);
					
					if(contractionFlag && bds!=null){
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
						out=replaceSubquery(out, bds);
						out.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
					}
					
					if(!setDR.contains(out)){
						setDR.add(out);
					}
				}
			}
		}

		return setDR;
	}
	
	/**
	 * This method allows us to derive new Datalog rules from one Datalog rule containing at least two different (non-distinguished or shared) variables.
	 * It splits the rules into connected components, if necessary.
	 * 
	 * @param tbox The TBox.
	 * @param df The domain factory.
	 * @param dr The Datalog rule to be derived.
	 * @param predecessorMGSrole The most general (Role) predecessors.
	 * @param withoutV The MGC without the unified variable.
	 * @param differentFromV Set of variables different from the join variable.
	 * @param t Term t.
	 * @param vEliminated The eliminated variable.
	 * @return An array holding the new Datalog rules and the number of rules added by splitting.
	 * @throws ContractionException 
	 * @throws InclusionAssertionException 
	 * @throws QuontoPrestoException 
	 * @throws QuontoDatalogException 
	 */
	public static Object[] getDRderivedByDRwithMoreJoinVars(ITBox tbox, ITBox tboxExpanded, IDomainFactory df, IDatalogRule dr, Set<IBasicRole> predecessorMGSrole, Set<IBasicConcept> mgsConcepts, Set<IDatalogAtom> withoutV, Set<Variable> differentFromV, ITerm t, Variable vEliminated, int cont, ZeroArgumentTBox zeroT, boolean RoleInclusionOptimizationFlag, Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag, boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException{
		Iterator<IBasicRole> itsbr=predecessorMGSrole.iterator();
		Iterator<IBasicConcept> itsbc=mgsConcepts.iterator();
		List<ISet> justAnalized = new LinkedList<ISet>();
		Object[] array=new Object[2];
		
		List<IDatalogRule> setDR=new LinkedList<IDatalogRule>();
		
		int n=0, num=0, numRules=0;
	
		while(itsbr.hasNext()){
			IBasicRole br=itsbr.next();
			while(itsbc.hasNext()){
				// n holds only the count of extra rules from the current split, so it starts at
				// zero for each concept.
				n=0;
				IBasicConcept bc=itsbc.next();
				ExistentialRole er=df.getExistentialRole(br);

				if(verifyInclusionConcepts(tboxExpanded, er, bc)){
					//EXISTENTIAL QUALIFICATION
					
					IBasicRole brNew=br.getInverted();
					ExistentialRole erNew=df.getExistentialRole(brNew);
					if(!justAnalized.contains(erNew)){
						justAnalized.add(erNew);
					}
					
					List<ITerm> lt=new LinkedList<ITerm>();
					List<ITerm> lt1=new LinkedList<ITerm>();
					
					lt.add(t);
					IDatalogAtom va=new DatalogAtom(new OntologyAnnotatedPredicate("p",1,erNew),lt);
					List<IDatalogAtom> body=new LinkedList<IDatalogAtom>();
					body.add(va);
					Set<IDatalogAtom> sva=replaceVariables(df, withoutV, differentFromV, t);

					List<ITerm> termHead=dr.getHead().getTerms();
					Iterator<ITerm> itTerm=termHead.iterator();
					while(itTerm.hasNext()){
						ITerm term=itTerm.next();
						if(!(term instanceof Variable)){
							Constant c=(Constant)term;
							lt1.add(c);
						}
						else{
							Variable var=(Variable)term;
							if(differentFromV.contains(var)){
								lt1.add(t);
							}
							else{
								lt1.add(var);
							}
						}
					}
					IDatalogAtom head=new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()),lt1);
					
					Iterator<IDatalogAtom> it1=sva.iterator();
					while(it1.hasNext()){
						body.add(it1.next());
					}
											
					IDatalogRule drNew=new DatalogRule(head,body);
					IDatalogProgram dp=new DatalogProgram();
				
					if(drNew.containsUnboundVariables()){
						dp.addRule(drNew);
						dp=deleteUnboundVariables(dp);
					}
					else
						dp.addRule(drNew);
					
					IDatalogRule drNewMinimized;
					
					if(dp.getRuleByIndex(0).getBody().size()!=1){
						
						// Unlike the one-variable case, redundant atoms are removed in a single
						// pass here. Unbound variables are only cleaned again when that pass
						// changed the program.
						IDatalogProgram dp1=dp;

						dp=deleteRedundantAtoms(dp, tboxExpanded, zeroT, allowDisjAndFunct);
						if(dp.getRulesNumber()==0) continue;
						if(!(dp.equals(dp1))){
							dp=deleteUnboundVariables(dp);
						}
						
						drNewMinimized=dp.getRuleByIndex(0);
					}
					else{
						drNewMinimized=dp.getRuleByIndex(0);
					}
					
					// Here the join-variable classification is always computed, because the split
					// check below depends on it. In the one-variable case it is computed only
					// under contraction.
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
					
					if(contractionFlag && bds!=null){
						drNewMinimized=replaceSubquery(drNewMinimized, bds);
						drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
					}
					
					// Splitting into connected components is only considered when at least two
					// eliminable existential join variables remain.
					if(drNewMinimized.getAllEliminableExistentialJoinVariables().size()>=2){
						Set<Set<IDatalogAtom>> newSet = computePreliminaryConnectedComponents(drNewMinimized);
						Set<Set<IDatalogAtom>> newSetMerged = computeConnectedComponents(newSet, drNewMinimized);
						
						if(!isNecessarySplitting(newSetMerged, drNewMinimized)){
							if(!setDR.contains(drNewMinimized)){
								setDR.add(drNewMinimized);
							}
						}
						else{
							// A split into k rules adds k-1 rules. With k = 3, numRules and cont
							// each grow by 2. cont is advanced so later splits in this call number
							// their rules past those already used; the caller's int is not
							// changed.
							IDatalogProgram newDP = split(df, "dr", newSetMerged, drNewMinimized, cont);
							n=newDP.getNumDR()-1;
							num=num+newDP.getNumDR()-1;
							numRules=numRules+newDP.getNumDR()-1;
							cont=cont+n;
							List<IDatalogRule> sDR=newDP.getRules();
							Iterator<IDatalogRule> itsDR=sDR.iterator();
							while(itsDR.hasNext()){
								IDatalogRule dr1=itsDR.next(); 
								// Each split rule has a body different from the rule it came from,
								// so it is classified on its own.
								dr1.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
								if(!setDR.contains(dr1)){
									setDR.add(dr1);
								}
							}
						}
					}
					else{
						if(!setDR.contains(drNewMinimized)){
							setDR.add(drNewMinimized);
						}
					}
				}
			}
			itsbc=mgsConcepts.iterator();
		}

		/*
		 * EXISTENTIAL QUALIFIED ASSERTIONS
		 */
		List<IBasicConcept> existentialMGS=dr.getMGSForExistentialQualifiedAssertions(vEliminated, tboxExpanded);
		Iterator<IBasicConcept> iterMGS=existentialMGS.iterator();
		while(iterMGS.hasNext()){
			IBasicConcept erNew=iterMGS.next();
			
			// Same skip as in the one-variable case: concepts already used by the role/concept
			// loop are not rebuilt.
			if(!justAnalized.contains(erNew)){
			
				List<ITerm> lt=new LinkedList<ITerm>();
				List<ITerm> lt1=new LinkedList<ITerm>();
				
				lt.add(t);
				IDatalogAtom va=new DatalogAtom(new OntologyAnnotatedPredicate("p",1,erNew),lt);
				List<IDatalogAtom> body=new LinkedList<IDatalogAtom>();
				body.add(va);
				Set<IDatalogAtom> sva=replaceVariables(df, withoutV, differentFromV, t);
	
				List<ITerm> termHead=dr.getHead().getTerms();
				Iterator<ITerm> itTerm=termHead.iterator();
				while(itTerm.hasNext()){
					ITerm term=itTerm.next();
					if(!(term instanceof Variable)){
						Constant c=(Constant)term;
						lt1.add(c);
					}
					else{
						Variable var=(Variable)term;
						if(differentFromV.contains(var)){
							lt1.add(t);
						}
						else{
							lt1.add(var);
						}
					}
				}
				IDatalogAtom head=new DatalogAtom(new SimplePredicate(dr.getHead().getPredicate().getName()),lt1);
				
				Iterator<IDatalogAtom> it1=sva.iterator();
				while(it1.hasNext()){
					body.add(it1.next());
				}
										
				IDatalogRule drNew=new DatalogRule(head,body);
				IDatalogProgram dp=new DatalogProgram();
				
				if(drNew.containsUnboundVariables()){
					dp.addRule(drNew);
					dp=deleteUnboundVariables(dp);
				}
				else
					dp.addRule(drNew);
				
				IDatalogRule drNewMinimized;
				
				if(dp.getRuleByIndex(0).getBody().size()!=1){
					
					IDatalogProgram dp1=dp;

					dp=deleteRedundantAtoms(dp, tboxExpanded, zeroT, allowDisjAndFunct);
					if(dp.getRulesNumber()==0) continue;
					if(!(dp.equals(dp1))){
						dp=deleteUnboundVariables(dp);
					}
					
					drNewMinimized=dp.getRuleByIndex(0);
				}
				else{
					drNewMinimized=dp.getRuleByIndex(0);
				}
				
				drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
				
				if(contractionFlag && bds!=null){
					drNewMinimized=replaceSubquery(drNewMinimized, bds);
					drNewMinimized.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
				}
				
				if(drNewMinimized.getAllEliminableExistentialJoinVariables().size()>=2){
					Set<Set<IDatalogAtom>> newSet = computePreliminaryConnectedComponents(drNewMinimized);
					Set<Set<IDatalogAtom>> newSetMerged = computeConnectedComponents(newSet, drNewMinimized);
					
					if(!isNecessarySplitting(newSetMerged, drNewMinimized)){
						if(!setDR.contains(drNewMinimized)){
							setDR.add(drNewMinimized);
						}
					}
					else{
						IDatalogProgram newDP = split(df, "dr", newSetMerged, drNewMinimized, cont);
						n=newDP.getNumDR()-1;
						num=num+newDP.getNumDR()-1;
						numRules=numRules+newDP.getNumDR()-1;
						cont=cont+n;
						List<IDatalogRule> sDR=newDP.getRules();
						Iterator<IDatalogRule> itsDR=sDR.iterator();
						while(itsDR.hasNext()){
							IDatalogRule dr1=itsDR.next(); 
							dr1.identifyEJVType(df, tbox, tboxExpanded, zeroT, RoleInclusionOptimizationFlag, notInISA, allowDisjAndFunct);
							if(!setDR.contains(dr1)){
								setDR.add(dr1);
							}
						}
					}
				}
				else{
					if(!setDR.contains(drNewMinimized)){
						setDR.add(drNewMinimized);
					}
				}
			}
		}
		
		// array[0] holds the derived rules in insertion order. array[1] holds numRules as an
		// Integer, counting only the rules added by splitting: two splits into 3 and 2 rules give
		// 3.
		array[0]=setDR;
		array[1]=numRules;
		return array;
	}

	
	/**
	 * Creates the map of the view rules. This technique considers only concepts,
	 * roles and attributes 
	 * 
	 * @param tbox
	 * @param df
	 * @return
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 */
	public static Map<String, IViewAsUCQ> createMapViews(IDomainFactory df, ITBox tbox, ZeroArgumentTBox tz)
			throws QuontoDatalogException, QuontoPrestoException, UnrecognizedTypeException, OntologyAlphabetException, UnsupportedLanguageException {
		logger.debug("Creating map views: entering");

		// ========================>Base step
		//
		// create the list containing the view rules that must be
		// returned
		Map<String, IViewAsUCQ> hm = new LinkedHashMap<String, IViewAsUCQ>();
		// the inclusions must be expanded
		ITBox tboxExpanded;
		try {
			// Inclusions are looked up in the expanded TBox, but the alphabet below comes from the
			// unexpanded tbox. The InclusionAssertionException is rewrapped so the method keeps
			// its declared exception list.
			tboxExpanded = tbox.getExpansion();
		}
		catch (InclusionAssertionException e) {
			throw new QuontoPrestoException(e);
		}
		OntologyAlphabet alphabet = tbox.getAlphabet();
		Set<IBasicConcept> bConcept = alphabet.getAllPossibleBasicConcepts();
		Set<IBasicRole> bRole = alphabet.getAllPossibleBasicRoles();
		Set<ConceptAttribute> attributes = alphabet.getAllPossibleConceptAttributes();
		// create the head and the body of a global rule
		AtomView drn = new AtomView();
		Variable x = df.getVariable("x");
		Variable y = df.getVariable("y");
		// One "_" variable fills every position the view ignores, including both positions of a
		// single atom at 429 and 435.
		Variable unbound = df.getVariable("_");

		List<ITerm> lt = new LinkedList<ITerm>();
		// for each basic concept in the alphabet T
		Iterator<IBasicConcept> itBC = bConcept.iterator();
		while (itBC.hasNext()) {
			// A fresh term list is built for each head.
			lt = new LinkedList<ITerm>();
			// ViewAsUCQ rapresent a single item of the map with a predicate and a list of AtomView (UCQ)
			IViewAsUCQ vucq = new ViewAsUCQ();
			IBasicConcept bc = itBC.next();
			DatalogAtom va;
			// the rule is not derived if the basic concept is an atomic concept
			if (bc instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) bc;
				lt.add(x);
				// The head predicate is "p" with arity 1, annotated with the ontology element the
				// view stands for.
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, ac), lt);
				vucq.setDatalogAtom(va);
				UnaryAtom ua = df.getUnaryAtom(ac, x);
				drn = new AtomView(va, ua);
				vucq.addAtomView(drn);
			}

			// if the basic concept is an existential
			else if (bc instanceof ExistentialRole) {
				ExistentialRole er = (ExistentialRole) bc;
				// This assumes the existential's basic role is an AtomicRole, and throws
				// ClassCastException otherwise. The role is fetched again from the factory by
				// namespace and local name.
				AtomicRole ar = df.getAtomicRole(((AtomicRole) er.getBasicRole()).getNamespace(), ((AtomicRole) er.getBasicRole()).getLocalName());
				// A plain existential over R gives p(x) over R(x,_). An inverse one gives R(_,x),
				// so x always stays on the side the existential quantifies.
				if (!er.isInverse()) {
					lt.add(x);
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, er), lt);
					vucq.setDatalogAtom(va);
					BinaryAtom ba = df.getBinaryAtom(ar, x, unbound);
					drn = new AtomView(va, ba);
					vucq.addAtomView(drn);
				} else {
					lt.add(x);
					va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, er), lt);
					vucq.setDatalogAtom(va);
					BinaryAtom ba = df.getBinaryAtom(ar, unbound, x);
					drn = new AtomView(va, ba);
					vucq.addAtomView(drn);
				}

			} else {
				// Only atomic concepts and existentials get a view here. Attribute domains get
				// theirs later in the attribute loop.
				continue;
			}

			// select in the TBox all the assertions A such as
			// Ais including a basic concept
			Collection<IInclusionAssertion> assertions = tboxExpanded.getInclusionsCollectionByIncluding(bc);
			Iterator<IInclusionAssertion> it1 = assertions.iterator();
			// for each assertion containing a basic concept (recursive case)
			while (it1.hasNext()) {
				lt = new LinkedList<ITerm>();
				IInclusionAssertion i = it1.next();
				// The filter drops any assertion with a bottom on either side, matched by the
				// names "bottomC" and "bottomR", and any trivial self-inclusion. Every other
				// assertion adds one disjunct to the view.
				if (!i.getIncluded().getName().equals("bottomC") && !i.getIncluded().getName().equals("bottomR") && !i.getIncluding().getName().equals("bottomC")
						&& !i.getIncluding().getName().equals("bottomR") && !i.getIncluded().equals(i.getIncluding()))// A!=bottom

				{
					IIncluded incl = i.getIncluded();

					if (incl instanceof AtomicConcept) {
						AtomicConcept ac = (AtomicConcept) incl;
						UnaryAtom ua = df.getUnaryAtom(ac, x);
						// va is the head built for bc above. Every disjunct shares it, so the view
						// is the union of the base atom and one body atom per included element.
						drn = new AtomView(va, ua);
						vucq.addAtomView(drn);
					} else if (incl instanceof ExistentialRole) {
						ExistentialRole er = (ExistentialRole) incl;
						// create a new AtomicRole that refers to the one
						// selected from the alphabet
						AtomicRole ar = df.getAtomicRole(((AtomicRole) er.getBasicRole()).getNamespace(), ((AtomicRole) er.getBasicRole()).getLocalName());
						BinaryAtom ba;
						if (!er.isInverse()) {
							ba = df.getBinaryAtom(ar, x, unbound);
						} else {
							ba = df.getBinaryAtom(ar, unbound, x);
						}
						drn = new AtomView(va, ba);
						vucq.addAtomView(drn);
					}

					else if (incl instanceof ConceptAttributeDomain) {
						ConceptAttributeDomain er = (ConceptAttributeDomain) incl;
						ConceptAttribute ar1 = df.getConceptAttribute(er.getConceptAttribute().getNamespace(), er.getConceptAttribute().getLocalName());
						BinaryAtom ba = df.getBinaryAtom(ar1, x, unbound);
						drn = new AtomView(va, ba);
						vucq.addAtomView(drn);
					}

				}
			}
			// The key is the ontology predicate's toString(), the same form getViewRules uses for
			// lookup.
			hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString(), vucq);

		}
		// =========================>Recursive step
		//
		// for each basic role in the alphabet T
		Iterator<IBasicRole> itBR = bRole.iterator();
		while (itBR.hasNext()) {
			lt = new LinkedList<ITerm>();
			// ViewAsUCQ rapresent a single item of the map with a predicate and a list of AtomView (UCQ)
			IViewAsUCQ vucq = new ViewAsUCQ();
			IBasicRole br = itBR.next();
			// Only non-inverse atomic roles get a view. Inverse basic roles from the alphabet are
			// skipped.
			if (br instanceof AtomicRole && !br.isInverse()) {
				lt.add(x);
				lt.add(y);
				AtomicRole ar = (AtomicRole) br;
				DatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 2, ar), lt);
				vucq.setDatalogAtom(va);
				BinaryAtom ba = df.getBinaryAtom(ar, x, y);
				drn = new AtomView(va, ba);
				vucq.addAtomView(drn);

				// select in the TBox all the assertions A such as A is
				// including a basic role
				Collection<IInclusionAssertion> assertions = tboxExpanded.getInclusionsCollectionByIncluding(br);
				Iterator<IInclusionAssertion> it1 = assertions.iterator();
				// for each assertion containing a basic role (recursive
				// case)
				while (it1.hasNext()) {
					IInclusionAssertion i = it1.next();
					if (!i.getIncluded().getName().equals("bottomC") && !i.getIncluded().getName().equals("bottomR") && !i.getIncluding().getName().equals("bottomC")
							&& !i.getIncluding().getName().equals("bottomR") && !i.getIncluded().equals(i.getIncluding())) {
						IIncluded incl = i.getIncluded();

						if (incl instanceof AtomicRole) {
							AtomicRole arl = (AtomicRole) incl;
							if (!arl.isInverse()) {
								ba = df.getBinaryAtom(arl, x, y);
							} else {
								// An inverse included role swaps the variables. For example, an
								// inclusion of R's inverse into S gives S's view the body R(y,x).
								ba = df.getBinaryAtom(arl, y, x);
							}
							drn = new AtomView(va, ba);
							vucq.addAtomView(drn);
						}

					}

				}
				// add the tuple to the list
				hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString(), vucq);
			}
		}

		// iterates all the concept attributes
		Iterator<ConceptAttribute> itCA = attributes.iterator();
		// for each concept attribute in the alphabet T
		while (itCA.hasNext()) {
			lt = new LinkedList<ITerm>();
			// ViewAsUCQ rapresent a single item of the map with a predicate and a list of AtomView (UCQ)
			IViewAsUCQ vucq = new ViewAsUCQ();
			ConceptAttribute ca = itCA.next();
			if (ca instanceof ConceptAttribute) {
				lt.add(x);
				lt.add(y);
				ConceptAttribute ar = ca;
				DatalogAtom va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 2, ar), lt);
				vucq.setDatalogAtom(va);
				BinaryAtom ba = df.getBinaryAtom(ar, x, y);
				drn = new AtomView(va, ba);
				vucq.addAtomView(drn);

				// select in the TBox all the assertions A such as A is
				// including the concept attribute
				Collection<IInclusionAssertion> assertions = tboxExpanded.getInclusionsCollectionByIncluding(ca);
				Iterator<IInclusionAssertion> it1 = assertions.iterator();
				// for each attribute containing an attribute (recursive
				// case)
				while (it1.hasNext()) {
					IInclusionAssertion i = it1.next();

					if (!i.getIncluded().equals(i.getIncluding()))
					{
						IIncluded incl = i.getIncluded();
						if (incl instanceof ConceptAttribute) {
							ConceptAttribute arl = (ConceptAttribute) incl;
							ba = df.getBinaryAtom(arl, x, y);
							drn = new AtomView(va, ba);
							vucq.addAtomView(drn);
						}

					}

				}
				// add the tuple to the list
				hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().getName(), vucq);

				//======================================================================================================================================
				//
				// manage the range of a concept attribute
				// it must be managed the creation of the predicate A(x)

				vucq = new ViewAsUCQ();
				List<ITerm> list = new LinkedList<ITerm>();
				list.add(x);
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, df.getConceptAttributeRange(ca)), list);
				vucq.setDatalogAtom(va);
				// The range view: range(ca)(x) holds when ca(_,x) holds. ar is ca itself.
				ba = df.getBinaryAtom(ar, unbound, x);
				drn = new AtomView(va, ba);
				vucq.addAtomView(drn);
				// add the tuple to the list
				hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString(), vucq);

				//======================================================================================================================================
				//
				// manage the domain of a concept attribute
				// it must be managed the creation of the predicate A(x)

				vucq = new ViewAsUCQ();
				List<ITerm> list1 = new LinkedList<ITerm>();
				list1.add(x);
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 1, df.getConceptAttributeDomain(ca)), list1);
				vucq.setDatalogAtom(va);
				// The domain view starts from ca(x,_). The loop below adds the concepts,
				// existentials and attribute domains included in that domain.
				ba = df.getBinaryAtom(ar, x, unbound);
				drn = new AtomView(va, ba);
				vucq.addAtomView(drn);

				// select in the TBox all the assertions A such as A is
				// including the domain of the concept attribute
				Collection<IInclusionAssertion> assertionsone = tboxExpanded.getInclusionsCollectionByIncluding(df.getConceptAttributeDomain(ca));
				Iterator<IInclusionAssertion> itone = assertionsone.iterator();
				// for each assertion containing the attribute domain (recursive
				// case)
				while (itone.hasNext()) {
					lt = new LinkedList<ITerm>();
					IInclusionAssertion i = itone.next();

					if (!i.getIncluded().getName().equals("bottomC") && !i.getIncluded().getName().equals("bottomR") && !i.getIncluding().getName().equals("bottomC")
							&& !i.getIncluding().getName().equals("bottomR") && !i.getIncluded().equals(i.getIncluding()))// A!=bottom
					{
						IIncluded incl = i.getIncluded();

						if (incl instanceof AtomicConcept) {
							AtomicConcept ac = (AtomicConcept) incl;
							UnaryAtom ua = df.getUnaryAtom(ac, x);
							drn = new AtomView(va, ua);
							vucq.addAtomView(drn);
						} else if (incl instanceof ExistentialRole) {
							ExistentialRole er = (ExistentialRole) incl;
							// create a new AtomicRole that refers to the one
							// selected from the alphabet
							AtomicRole arIn = (AtomicRole) er.getBasicRole();
							AtomicRole ar1 = df.getAtomicRole(arIn.getNamespace(), arIn.getLocalName());
							if (!er.isInverse()) {
								ba = df.getBinaryAtom(ar1, x, unbound);
							} else {
								ba = df.getBinaryAtom(ar1, unbound, x);
							}
							drn = new AtomView(va, ba);
							vucq.addAtomView(drn);
						}

						else if (incl instanceof ConceptAttributeDomain) {
							ConceptAttributeDomain er = (ConceptAttributeDomain) incl;
							ConceptAttribute ar1 = df.getConceptAttribute(er.getConceptAttribute().getNamespace(), er.getConceptAttribute().getLocalName());
							ba = df.getBinaryAtom(ar1, x, unbound);
							drn = new AtomView(va, ba);
							vucq.addAtomView(drn);
						}

					}
				}
				// add the tuple to the list
				hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString(), vucq);

			}
		}

		// iterator for the ontologyAlphabet
		// iterates on the alphabet of the ontology
		Collection<IAtomicSet> coll = alphabet.getAlphabetAsCollection();
		Iterator<IAtomicSet> itnew = coll.iterator();

		int ite = 0;

		while (itnew.hasNext()) {

			lt = new LinkedList<ITerm>();
			// ViewAsUCQ rapresent a single item of the map with a predicate and a list of AtomView (UCQ)
			IViewAsUCQ vucqzero = new ViewAsUCQ();
			IAtomicSet bc = itnew.next();
			DatalogAtom va = null;
			// the rule is not derived if the basic concept is an atomic concept
			if (bc instanceof AtomicConcept) {
				AtomicConcept ac = (AtomicConcept) bc;

				// Zero-arity head with an empty term list. Its bodies use only the unbound
				// variable, so each disjunct asks only whether some instance exists.
				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 0, ac), lt);
				vucqzero.setDatalogAtom(va);

			} else if (bc instanceof AtomicRole) {
				AtomicRole ac = (AtomicRole) bc;

				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 0, ac), lt);
				vucqzero.setDatalogAtom(va);

			} else if (bc instanceof ConceptAttribute) {
				ConceptAttribute ac = (ConceptAttribute) bc;

				va = new DatalogAtom(new OntologyAnnotatedPredicate("p", 0, ac), lt);
				vucqzero.setDatalogAtom(va);

			} else {
				// Other atomic sets are skipped here, so va is never null when it reaches the put
				// below.
				continue;
			}

			// iterates all the booleanImplication in order to check if that
			// predicate is including in one of them
			List<IBooleanImplication> impl = tz.getImplications();
			Iterator<IBooleanImplication> it1 = impl.iterator();
			while (it1.hasNext()) {
				// ite counts every inner pass across all handled symbols. For example, 3 symbols
				// and 4 implications log 12.
				ite++;
				lt = new LinkedList<ITerm>();
				IBooleanImplication i = it1.next();
				String incl = i.getIncluding();

				// The implication is matched by comparing the symbol's name with the including
				// string.
				if (bc.getName().equals(incl)) {

					// Namespace and local name are split from the included string so the factory
					// can rebuild the element.
					String localName = DomainFactory.extractLocalName(i.getIncluded());
					String namespace = DomainFactory.extractNamespace(i.getIncluded());

					// The included string is classified by membership in the alphabet's name sets.
					// These checks are not exclusive: a name present in more than one set adds one
					// disjunct per set.
					if (alphabet.getConceptNames().contains(i.getIncluded())) {

						AtomicConcept ac = df.getAtomicConcept(namespace, localName);
						UnaryAtom ua = df.getUnaryAtom(ac, unbound);
						drn = new AtomView(va, ua);
						vucqzero.addAtomView(drn);
					}
					if (alphabet.getRoleNames().contains(i.getIncluded())) {
						AtomicRole ac = df.getAtomicRole(namespace, localName);
						BinaryAtom ba = df.getBinaryAtom(ac, unbound, unbound);
						drn = new AtomView(va, ba);
						vucqzero.addAtomView(drn);
					}
					if (alphabet.getConceptAttributeNames().contains(i.getIncluded())) {
						ConceptAttribute ac = df.getConceptAttribute(namespace, localName);
						BinaryAtom ba = df.getBinaryAtom(ac, unbound, unbound);
						drn = new AtomView(va, ba);
						vucqzero.addAtomView(drn);
					}

				}
			}

			// This key is the annotated predicate's own toString(), not the ontology predicate's.
			// Zero-arity views are therefore kept apart from the unary and binary views of the
			// same symbol.
			hm.put(((OntologyAnnotatedPredicate) va.getPredicate()).toString(), vucqzero);

		}

		logger.debug("Iterations: " + ite);

		logger.debug("Creating map views: exiting");
		return hm;
	}

	/**
	 * From the Map of views, collect the appropriate set of view rules for a given
	 * datalog rule
	 * 
	 * @param dr
	 * @param hm
	 * @return
	 */
	private static Set<IAtomView> getViewRules(IDatalogRule dr, Map<String, IViewAsUCQ> hm) {
		Set<IAtomView> sdr = new LinkedHashSet<IAtomView>();
		List<IDatalogAtom> body = dr.getBody();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if (va.getPredicate() instanceof OntologyAnnotatedPredicate && va.getArity()> 0) {
				// Every annotated body atom with arity above zero must have an entry keyed by its
				// ontology predicate's toString(); otherwise get returns null and getListAtomView
				// throws a NullPointerException. Zero-arity atoms are skipped, so the entries
				// added at the end of createMapViews are never looked up here.
				List<IAtomView> ldrn = hm.get(((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate().toString()).getListAtomView();
				sdr.addAll(ldrn);
			}
		}
		return sdr;
	}

	/**
	 * From the Map of views, print the appropriate set of view rules for the given
	 * datalog program
	 * 
	 * @param dp
	 * @param hm
	 * @return
	 */
	public static String printDP(IDatalogProgram dp, Map<String, IViewAsUCQ> hm) {

		List<IDatalogRule> sdr = dp.getRules();
		Iterator<IDatalogRule> itsdr = sdr.iterator();
		// The output is the program text first, then each selected view on its own line.
		String result = dp.toString() + "\n";
		// A LinkedHashSet keeps views in first-seen order and drops repeats across rules, as far
		// as AtomView equality goes.
		Set<IAtomView> sdrn = new LinkedHashSet<IAtomView>();
		while (itsdr.hasNext()) {
			IDatalogRule dr = itsdr.next();
			// Only rules with an ontology-annotated predicate contribute views.
			if (dr.containsOAPredicate()) {
				sdrn.addAll(getViewRules(dr, hm));
			}
		}

		// in order to optimaze, create a set of name of the rules without
		// repetitions
		Set<String> sname = new LinkedHashSet<String>();
		Iterator<IAtomView> itdrn = sdrn.iterator();
		while (itdrn.hasNext()) {
			sname.add(itdrn.next().getName());
		}
		// Views are grouped by name, and names appear in first-seen order. For example, views
		// named a, b, a in that order print as both a views, then b. Each name rescans the whole
		// set, so the cost grows with names times views.
		Iterator<String> itname = sname.iterator();
		while (itname.hasNext()) {
			String name = itname.next();
			itdrn = sdrn.iterator();
			while (itdrn.hasNext()) {
				IAtomView drn = itdrn.next();
				if (drn.getName().equals(name)) {
					result = result + drn + "\n";
				}
			}
		}
		return result;
	}

	/**
	 * Replace the subquery in the program
	 * 
	 * @param dp
	 * @return
	 * @throws QuontoPrestoException
	 * @throws QuontoDatalogException
	 * @throws ContractionException
	 */
	public static IDatalogProgram replaceSubqueryInAIDatalogProgram(IDatalogProgram dp, List<BlockDefinition> bds) throws QuontoDatalogException, QuontoPrestoException,
			ContractionException {
		IDatalogProgram out = new DatalogProgram();

		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		while (it1.hasNext()) {

			IDatalogRule current = it1.next();
			// Each rule goes through replaceSubquery with the same block definitions. The output
			// keeps the input order and holds one rule per input rule.
			IDatalogRule contracted = replaceSubquery(current, bds);
			out.addRule(contracted);
		}
		return out;
	}
	
	
	/* 
	 * Replace contraction subqueries 
	 */
	public static IDatalogRule replaceSubquery(IDatalogRule rule, List<BlockDefinition> bds) throws QuontoDatalogException, QuontoPrestoException, ContractionException{
		// Three kinds of input pass through unchanged: rules with no OA predicate, rules already
		// contracted, and an empty block list. The flag is still set, so a later call skips the
		// rule at once. bds must not be null here, and the callers in this class check that before
		// calling.
		if(rule.containsOAPredicate()==false || rule.getContractionState() || bds.size()<=0){
			rule.setContractionFlag(true);//AGGIORNO IL FLAG
			return rule;
		}
			
		// The simple-predicate atoms are taken from the original rule before contraction and
		// appended to the rebuilt rule, so they appear in the result.
		List<IDatalogAtom> listSimpleAtoms = rule.getAllAtomsWithSimplePredicate();//SALVO TUTTI I CONCEPT ASSERTION DENTRO UNA LISTA
		//Importazione nel IConjunctiveQuery
		IConjunctiveQuery cqnew = rule.getConjunctiveQueryBeforeContraction(df);
		
		IConjunctiveQuery contracted = Contraction.contract(df, cqnew, bds,rule.getEjvTypeMap());//UTILIZZO LA CLASSE CONTRACTION
		
		// The rebuilt rule keeps the head predicate name of the original rule.
		IDatalogRule modifiedDR = renameSingleCQAfterContraction(contracted,rule.getHead().getPredicate().getName(),"p");//CREO UNA NUOVA IDATALOGRULE
		modifiedDR.addAllAtomToBody(listSimpleAtoms);//AGGIUNGO I  CONCEPT ASSERTION
		return modifiedDR;
	}
	
	
	
	
	/** ALGORITHM 6: FUNCTION Presto(Q)
	 * 
	 *  @param df
	 *  @param tbox
	 *  @param tboxExpanded
	 *  @param ucq
	 *  @param TZ
	 *  @param hm
	 *  @param RoleInclusionOptimizationFlag
	 *  @param notInISA
	 *  @param bds
	 *  @param contractionFlag
	 *  @return Datalog Program P
	 *  @throws QuontoDatalogException 
	 *  @throws QuontoPrestoException 
	 *  @throws InclusionAssertionException 
	 *  @throws ContractionException 
	 */
	public static IDatalogProgram prestoAlgorithm(IDomainFactory df, ITBox tbox, ITBox tboxExpanded, IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException{
		logger.debug("UCQ originale:"+ ucq);
		IDatalogProgram dp =rename(ucq,"Q","p");

		logger.debug("RENAMED:"+ dp);

		
		//*CLEAN: ATOMS & VARIABLES*//
	    /** CLEAN: ATOMS 
	     * while a Presto rewriting contains a redundant atom do
		   	Delete the redundant atom
			Recompute the set of unbound variables
	     *  **/
	    IDatalogProgram dpElred=deleteUnboundVariables(dp);
	    
	    IDatalogProgram dpEl=new DatalogProgram();
		
		// Whether the cleaning loop runs depends only on the body size of the first rule. If the
		// first rule has a single atom, redundant-atom deletion is skipped for every rule.
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			
			// dpEll starts as a new, empty program, so the first comparison differs from any
			// program with rules and at least one pass runs. The loop stops once a
			// delete-then-recompute pass leaves the program equal to the one before it.
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,false);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		
		else { dpEl=dpElred;	}
		/** END CLEAN **/
		
		logger.debug("CLEANED:"+ dpEl);
		
		// out gathers the rules of every iteration of the per-rule loop below.
		IDatalogProgram out=new DatalogProgram();
		Set<Set<IDatalogAtom>> realconnected =null;
		
		//creo una variabile cont per generare i cqi!
		int cont=1;
		
		//*SPLIT PROGRAM (INITIALIZATION)*//
		for(int pp=0; pp<dpEl.getRulesNumber(); pp++){
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			
			if(contractionFlag && bds!=null){
				// EJV types are computed before contraction because replaceSubquery hands
				// rule.getEjvTypeMap() to Contraction.contract. They are computed again afterwards
				// because the contracted rule has a different body. Dropping either call leaves
				// that map out of step with the rule.
				rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
				rule = replaceSubquery(rule,bds);
				/* AGGIORNO: EJV(Existential Join Variable) */ 
				rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
				logger.debug("CONTRACTED:" + rule);
			}
			
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: START */
			// 6.2 Clean {Delete U-redundant atoms and unbound variables of P}
			
			// 6.3 Create preliminary connected components C(Q) of Q;
			Set<Set<IDatalogAtom>> afterPreliminary=new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			
			// 6.4 Compute a multipartition of atoms that correspond to a set of connected components C(Q) {FURTHER DECOMPOSITION}
			
			
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			// When the rule needs splitting, split receives cont. cont then advances by the number
			// of rules split produced minus one. For example, starting from 1, a split into 3
			// rules leaves it at 3.
			logger.debug("CONNECTED:"+ realconnected);
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: END */
			
			
			 /** Control: split existential join variables: START **/
			
			// 6.5 {Create separate new Datalog rules for each connected component}
			if(isNecessarySplitting(realconnected,rule)){
				//La funzione split:
				//1. CREO UN NUOVO DATALOG PROGRAM (out)
				//2. SPLIT
				IDatalogProgram splitDp=split(df,"dr",realconnected,rule,cont);
				
				//setto il cont...per le nuove variabili tecniche
				cont=cont+splitDp.getNumDR()-1;
				// Each rule's split joins the rules of the earlier ones.
				out.getRules().addAll(splitDp.getRules());
			}
			else {
				// The rule, contracted when contraction ran, is kept as it stands.
				out.addRule(rule);
			}
		}
			
			// 6.6 {Identify query answering preserving transformations}
		for (int ii=0; ii<out.getRulesNumber(); ii++){
			IDatalogRule rule = out.getRuleByIndex(ii);
			rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
			logger.debug("EL:"+ rule.getAllEliminableExistentialJoinVariables());
			logger.debug("NOT EL:"+ rule.getAllNotEliminableExistentialJoinVariables());
			
		}
		// 6.7 {Transform the datalog program |P| to the program P'}
		// 6.8 {Modify the set R by replacing |R| by R', and add new rules}
		// 6.9 {Identify new GU-redundant atoms due to new class and property inclusions}
		// 6.10 {Identify query answering preserving transformations until a fixpoint is reached}
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		
		// eliminateJoinVar changes out, so the list of rules with eliminable EJVs is fetched again
		// after each rule is handled. The loop ends only when no rule of out has any left. cont
		// grows by the count each call returns, so every later call starts from the updated value.
		while(!rulewithoutEJV.isEmpty()){
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable>  eliminableJoinVariables = data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv = eliminableJoinVariables.iterator();
			while(itv.hasNext()) {
				
				Variable v= itv.next();
				int num = out.eliminateJoinVar(data, v, df, tbox, tboxExpanded, cont, TZ, RoleInclusionOptimizationFlag, notInISA,0,bds,contractionFlag,false);
				
				cont+=num;
				
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
		}
		// 6.12 return the program |P'|
		
		//DEFINE THE ANSWER VIEWS
			out.defineAtomView(df, hm);
			
			return out;
	}
	
	/**
	 * This follows the same steps as prestoAlgorithm, with two differences. activatePrexto is
	 * passed through to redundant-atom deletion and EJV typing. Views come from
	 * PrextoTools.definePrextoAtomViews and are added as rules, in place of defineAtomView.
	 */
	public static IDatalogProgram prextoAlgorithm(IDomainFactory df, ITBox tbox, ITBox tboxExpanded,ITBox ebox,ITBox eboxExpanded, IUnionOfConjunctiveQueries ucq,
			ZeroArgumentTBox TZ, ZeroArgumentTBox EZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA, List<BlockDefinition> bds, boolean contractionFlag, boolean activatePrexto) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException, OntologyAlphabetException{
		
		logger.debug("UCQ originale:"+ ucq);
		IDatalogProgram dp =rename(ucq,"Q","p");
		
		logger.debug("RENAMED:"+ dp);
		
		
		//*CLEAN: ATOMS & VARIABLES*//
	    /** CLEAN: ATOMS 
	     * while a Presto rewriting contains a redundant atom do
		   	Delete the redundant atom
			Recompute the set of unbound variables
	     *  **/
	    IDatalogProgram dpElred=deleteUnboundVariables(dp);
	    
	    IDatalogProgram dpEl=new DatalogProgram();
		
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,activatePrexto);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		
		else { dpEl=dpElred;	}
		/** END CLEAN **/
		
		logger.debug("CLEANED:"+ dpEl);
		
		IDatalogProgram out=new DatalogProgram();;
		Set<Set<IDatalogAtom>> realconnected =null;
		
		//creo una variabile cont per generare i cqi!
		int cont=1;
		
		//*SPLIT PROGRAM (INITIALIZATION)*//
		for(int pp=0; pp<dpEl.getRulesNumber(); pp++){
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			
			if(contractionFlag && bds!=null){
				rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,activatePrexto);
				rule = replaceSubquery(rule,bds);
				/* AGGIORNO: EJV(Existential Join Variable) */ 
				rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,activatePrexto);
				logger.debug("CONTRACTED:" + rule);
			}
			
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: START */
			// 6.2 Clean {Delete U-redundant atoms and unbound variables of P}
			
			// 6.3 Create preliminary connected components C(Q) of Q;
			Set<Set<IDatalogAtom>> afterPreliminary=new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			
			// 6.4 Compute a multipartition of atoms that correspond to a set of connected components C(Q) {FURTHER DECOMPOSITION}
			
			
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			logger.debug("CONNECTED:"+ realconnected);
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: END */
			
			
			 /** Control: split existential join variables: START **/
			
			// 6.5 {Create separate new Datalog rules for each connected component}
			if(isNecessarySplitting(realconnected,rule)){
				//La funzione split:
				//1. CREO UN NUOVO DATALOG PROGRAM (out)
				//2. SPLIT
				IDatalogProgram splitDp=split(df,"dr",realconnected,rule,cont);
				
				//setto il cont...per le nuove variabili tecniche
				cont=cont+splitDp.getNumDR()-1;
				// Each rule's split joins the rules of the earlier ones.
				out.getRules().addAll(splitDp.getRules());
			}
			else {
				// The rule, contracted when contraction ran, is kept as it stands.
				out.addRule(rule);
			}
			
		}
		
		loggerWrite.debug("SPLITTED:" + out);
		
		// 6.6 {Identify query answering preserving transformations}
		for (int ii=0; ii<out.getRulesNumber(); ii++){
			IDatalogRule rule = out.getRuleByIndex(ii);
			logger.debug("RULE: "+ rule);
			rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,activatePrexto);
			logger.debug("EL:"+ rule.getAllEliminableExistentialJoinVariables());
			logger.debug("NOT EL:"+ rule.getAllNotEliminableExistentialJoinVariables());
			
		}
		
		// 6.7 {Transform the datalog program |P| to the program P'}
		// 6.8 {Modify the set R by replacing |R| by R', and add new rules}
		// 6.9 {Identify new GU-redundant atoms due to new class and property inclusions}
		// 6.10 {Identify query answering preserving transformations until a fixpoint is reached}
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		
		while(!rulewithoutEJV.isEmpty()){
			IDatalogRule data=rulewithoutEJV.iterator().next();
			logger.debug("\nRULE: "+ data);
			Set<Variable>  eliminableJoinVariables = data.getAllEliminableExistentialJoinVariables();
			logger.debug("EJVARS: "+ eliminableJoinVariables);
			Iterator<Variable> itv = eliminableJoinVariables.iterator();
			while(itv.hasNext()) {
				
				Variable v= itv.next();
				logger.debug(" TO ELIMINATE VAR: "+v);
				int num = out.eliminateJoinVar(data, v, df, tbox, tboxExpanded, cont, TZ, RoleInclusionOptimizationFlag, notInISA, 0, bds, contractionFlag, activatePrexto);
				logger.debug("ELIMINED:"+out);
				cont+=num;
				
				
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		
		//DEFINE PREXTO VIEW
		
		if(!activatePrexto) eboxExpanded = df.getNewTBox();
		
		
		// When activatePrexto is false, eboxExpanded has just been replaced with a new TBox. In
		// that case the views are defined without the expanded ebox passed in.
		IDatalogProgram views=PrextoTools.definePrextoAtomViews(df,out,TZ, EZ,tboxExpanded,eboxExpanded);
		Iterator<IDatalogRule> itrules = views.getRules().iterator();
		while(itrules.hasNext()){
			IDatalogRule r = itrules.next();
			logger.debug("NEW RULE: " + r);
			// The view rules are appended to out itself, so the returned program holds both the
			// rewritten rules and the view rules.
			out.addRule(r);
			//assegna le views!
		}
		
		logger.debug("DATALOG PROGRAM:"+ out);
		
		return out;
	}
	
	
	/**
	 * This runs only the clean phase: unbound variables and redundant atoms. Each cleaned rule is
	 * then turned back into a conjunctive query, with no splitting or join-variable elimination.
	 * allowDisjAndFunct goes to deleteRedundantAtoms in the position where the other methods pass
	 * activatePrexto or false.
	 */
	public static IUnionOfConjunctiveQueries computeUCQForBlockDefinition(IDomainFactory df,ITBox tbox,ITBox tboxExpanded,
														 IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ,boolean allowDisjAndFunct) throws QuontoPrestoException, QuontoDatalogException, InclusionAssertionException{
		
		//FASE DI INIZIALIZZAZIONE
		//Importazione nel IDatalogProgram
		IDatalogProgram dp =rename(ucq,"Q","p");
				
		//*CLEAN: ATOMS & VARIABLES*//
		//CHIAMO IL METODO DeleteUnbound Variabiles
		IDatalogProgram dpElred=deleteUnboundVariables(dp);
				    
		IDatalogProgram dpEl=new DatalogProgram();
		
		
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,allowDisjAndFunct);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		else { dpEl=dpElred;	}
		/** END CLEAN **/
			
		IUnionOfConjunctiveQueries out = df.getNewUnionOfConjunctiveQueries();
			
		Iterator<IDatalogRule> iter =dpEl.getRules().iterator();
		
		while(iter.hasNext()){
			
			IDatalogRule rule = iter.next();
			
			/*Importazione nel IConjunctiveQuery*/
			IConjunctiveQuery cqnew = rule.getConjunctiveQueryBeforeContraction(df);
			
			out.addQuery(cqnew);			
		}
			
		return out;	
	}
	
	
	/**
	 * This overload has no contraction. eliminateJoinVar receives null block definitions and the
	 * contraction flag set to false.
	 */
	public static IDatalogProgram prestoAlgorithm(IDomainFactory df, ITBox tbox, ITBox tboxExpanded, IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ, Map<String,IViewAsUCQ> hm, boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA ) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException{
		logger.debug("UCQ originale:"+ ucq);
		IDatalogProgram dp =rename(ucq,"Q","p");

		logger.debug("RENAMED:"+ dp);

		
		//*CLEAN: ATOMS & VARIABLES*//
	    /** CLEAN: ATOMS 
	     * while a Presto rewriting contains a redundant atom do
		   	Delete the redundant atom
			Recompute the set of unbound variables
	     *  **/
	    IDatalogProgram dpElred=deleteUnboundVariables(dp);
	    
	    IDatalogProgram dpEl=new DatalogProgram();
		
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,false);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		
		else { dpEl=dpElred;	}
		/** END CLEAN **/
		
		logger.debug("CLEANED:"+ dpEl);
		
		IDatalogProgram out=new DatalogProgram();
		Set<Set<IDatalogAtom>> realconnected =null;
		//creo una variabile cont per generare i cqi!
		int cont=1;
		
		//*SPLIT PROGRAM (INITIALIZATION)*//
		for(int pp=0; pp<dpEl.getRulesNumber(); pp++){
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			
			
			
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: START */
			// 6.2 Clean {Delete U-redundant atoms and unbound variables of P}
			
			// 6.3 Create preliminary connected components C(Q) of Q;
			Set<Set<IDatalogAtom>> afterPreliminary=new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			
			// 6.4 Compute a multipartition of atoms that correspond to a set of connected components C(Q) {FURTHER DECOMPOSITION}
			
			
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			logger.debug("CONNECTED:"+ realconnected);
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: END */
			
			
			
			
			
			 /** Control: split existential join variables: START **/
			
			// 6.5 {Create separate new Datalog rules for each connected component}
			if(isNecessarySplitting(realconnected,rule)){
				//La funzione split:
				//1. CREO UN NUOVO DATALOG PROGRAM (out)
				//2. SPLIT
				IDatalogProgram splitDp=split(df,"dr",realconnected,rule,cont);
				
				//setto il cont...per le nuove variabili tecniche
				cont=cont+splitDp.getNumDR()-1;
				// Each rule's split joins the rules of the earlier ones.
				out.getRules().addAll(splitDp.getRules());
			}
			else {
				
				out.addRule(rule);
				
			}
		}
		
		
		
			// 6.6 {Identify query answering preserving transformations}
		for (int ii=0; ii<out.getRulesNumber(); ii++){
			IDatalogRule Rule = out.getRuleByIndex(ii);
			Rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
			
		}
		// 6.7 {Transform the datalog program |P| to the program P'}
		// 6.8 {Modify the set R by replacing |R| by R', and add new rules}
		// 6.9 {Identify new GU-redundant atoms due to new class and property inclusions}
		// 6.10 {Identify query answering preserving transformations until a fixpoint is reached}
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		
		while(!rulewithoutEJV.isEmpty()){
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable>  eliminableJoinVariables = data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv = eliminableJoinVariables.iterator();
			while(itv.hasNext()) {
				
				Variable v= itv.next();
				
				//utilizzo di try & catch
				int num =0;
				try {   
					num = out.eliminateJoinVar(data, v, df, tbox, tboxExpanded, cont, TZ, RoleInclusionOptimizationFlag, notInISA,0,null,false,false);
					cont+=num;
					
				} catch (ContractionException e) {
					// Only the message of the ContractionException is kept, so this method's
					// throws clause does not list it. The cause and its stack trace are not
					// carried into the new exception.
					throw new QuontoPrestoException ("ContractionException into Presto:"+e.getMessage());
				}
				
				
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		// 6.12 return the program |P'|
		
			//DEFINE THE ANSWER VIEWS
			out.defineAtomView(df, hm);
			logger.debug("DATALOG PROGRAM:"+ out);
			
			return out;
	}
	
	
	
	/**
	 * This takes the same steps as the overload without contraction, but with no logging and no
	 * answer views. The returned program therefore contains no views built from a map.
	 */
	public static IDatalogProgram prestoAlgorithmTest(IDomainFactory df, ITBox tbox, ITBox tboxExpanded, IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ,
			boolean RoleInclusionOptimizationFlag,
			Set<IBasicRole> notInISA ) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException{
		
		IDatalogProgram dp =rename(ucq,"Q","p");

		
		//*CLEAN: ATOMS & VARIABLES*//
	    /** CLEAN: ATOMS 
	     * while a Presto rewriting contains a redundant atom do
		   	Delete the redundant atom
			Recompute the set of unbound variables
	     *  **/
	    IDatalogProgram dpElred=deleteUnboundVariables(dp);
	    
	    IDatalogProgram dpEl=new DatalogProgram();
		
		if(dpElred.getRuleByIndex(0).getBody().size()>1){
			
			IDatalogProgram dpEll=new DatalogProgram();
			dpEl=dpElred;
			
			while(!dpEl.equals(dpEll)){
				  dpEll=dpEl;
				  //CHIAMO IL METODO: deleteRedundantAtoms
				  dpEl=deleteRedundantAtoms (dpEl,tboxExpanded,TZ,false);
				  //AGGIORNO LE UNBOUNDVARIABLES:
				  dpEl=deleteUnboundVariables(dpEl);
			}
		}
		
		else { dpEl=dpElred;	}
		/** END CLEAN **/
		
		
		IDatalogProgram out=new DatalogProgram();
		Set<Set<IDatalogAtom>> realconnected =null;
		
		
		//creo una variabile cont per generare i cqi!
		int cont=1;
		
		//*SPLIT PROGRAM (INITIALIZATION)*//
		for(int pp=0; pp<dpEl.getRulesNumber(); pp++){
			IDatalogRule rule = dpEl.getRuleByIndex(pp);
			
			
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: START */
			// 6.2 Clean {Delete U-redundant atoms and unbound variables of P}
			
			// 6.3 Create preliminary connected components C(Q) of Q;
			Set<Set<IDatalogAtom>> afterPreliminary=new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary=computePreliminaryConnectedComponents(rule);
			
			// 6.4 Compute a multipartition of atoms that correspond to a set of connected components C(Q) {FURTHER DECOMPOSITION}
			
			
			realconnected=computeConnectedComponents(afterPreliminary,rule);
			/** PRELIMINARY CONNECTED: CONNECTED COMPONENTS: END */
			
			
			 /** Control: split existential join variables: START **/
			// 6.5 {Create separate new Datalog rules for each connected component}
			if(isNecessarySplitting(realconnected,rule)){
				//La funzione split:
				//1. CREO UN NUOVO DATALOG PROGRAM (out)
				//2. SPLIT
				IDatalogProgram splitDp=split(df,"dr",realconnected,rule,cont);
				
				//setto il cont...per le nuove variabili tecniche
				cont=cont+splitDp.getNumDR()-1;
				// Each rule's split joins the rules of the earlier ones.
				out.getRules().addAll(splitDp.getRules());
			}
			else {
				
				out.addRule(rule);
				
			}
			
		}
		
		
		for (int ii=0; ii<out.getRulesNumber(); ii++){
			IDatalogRule Rule = out.getRuleByIndex(ii);
			Rule.identifyEJVType(df,tbox,tboxExpanded,TZ,RoleInclusionOptimizationFlag,notInISA,false);
			
		}
		
		List<IDatalogRule> rulewithoutEJV=out.getRuleswithEliminableEJV();
		
		while(!rulewithoutEJV.isEmpty()){
			IDatalogRule data=rulewithoutEJV.iterator().next();
			Set<Variable>  eliminableJoinVariables = data.getAllEliminableExistentialJoinVariables();
			Iterator<Variable> itv = eliminableJoinVariables.iterator();
			while(itv.hasNext()) {
				
				Variable v= itv.next();
			
				
				//utilizzo di try & catch
				int num =0;
				try {   
					num = out.eliminateJoinVar(data, v, df, tbox, tboxExpanded, cont, TZ, RoleInclusionOptimizationFlag, notInISA,0,null,false,false);
					cont+=num;  
				} catch (ContractionException e) {
					throw new QuontoPrestoException ("ContractionException into Presto:"+e.getMessage());
				}
				
				
			}
			rulewithoutEJV=out.getRuleswithEliminableEJV();
			
		}
		
		return out;
	}
	/**Given a datalog program returns the datalog program ordering rules*/
	public static IDatalogProgram orderRule(IDatalogProgram program){
			List<IDatalogRule> rules=program.getRules();
			int size=rules.size();
			int i=0;
			while(i<size){
				IDatalogRule rule=rules.get(i);
				List<IDatalogAtom> body=rule.getBody();
				Iterator<IDatalogAtom> bodyIterator=body.iterator();
				int minindex=Integer.MAX_VALUE;
				IDatalogRule candidate=null;
				while(bodyIterator.hasNext()){
					IDatalogAtom b=bodyIterator.next();
					// Only rules before position i are scanned, so a rule is never compared with
					// itself or with later rules.
					for(int j=i;j>0;j--){
						IDatalogRule other=rules.get(j-1);
						if(other.getHead().getPredicate() instanceof OntologyAnnotatedPredicate){
							if(b.getPredicate() instanceof OntologyAnnotatedPredicate){
								if(((OntologyAnnotatedPredicate)other.getHead().getPredicate()).getOntologyPredicate().equals(((OntologyAnnotatedPredicate)b.getPredicate()).getOntologyPredicate()))
								if(j-1<minindex){
									minindex=j-1;
									candidate=other;
								}
							}
						}else if(other.getHead().getPredicate() instanceof SimplePredicate && 
								!(((other.getHead().getPredicate()) instanceof OntologyAnnotatedPredicate)))
								{if((b.getPredicate() instanceof SimplePredicate)&& 
								!(b.getPredicate() instanceof ExtensionalPredicate)){
									// Simple predicates match by name, and extensional body atoms
									// are never matched here.
									if(((SimplePredicate)other.getHead().getPredicate()).getName().equals(((SimplePredicate)b.getPredicate()).getName()))
										if(j-1<minindex){
											minindex=j-1;
											candidate=other;
										}
								}
						}
						}
				}
				// A match was found in an earlier rule. The current rule takes the earliest
				// matching position, and that earlier rule moves to position i. This places a rule
				// before the rules whose heads define its body predicates, and the list size never
				// changes. For example, [q :- r, p :- q] becomes [p :- q, q :- r].
				if(minindex!=Integer.MAX_VALUE){
					IDatalogRule temp=rule;
					rules.remove(minindex);
					rules.add(minindex, temp);
					rules.remove(i);
					rules.add(i, candidate);
					// Cancels the increment below, so the rule just moved into position i is
					// checked again.
					i--;
				}
				i++;
			}
			// The result is a new program holding the rules in their new order.
			DatalogProgram out=new DatalogProgram();
			Iterator<IDatalogRule> ruleIterator=rules.iterator();
			while(ruleIterator.hasNext())
				out.addRule(ruleIterator.next());
			return out;
		}
		

		/*create a subList of a datalog program with only the rules that have only a extensional predicate */
	private static List<IDatalogRule> createListOnto(IDatalogProgram program){
		// Returns a new list, and the program's rules are only read.
		List<IDatalogRule> list=program.getRules();
		Iterator<IDatalogRule> ruleIterator=list.iterator();
		List<IDatalogRule> out=new LinkedList<IDatalogRule>();
		while(ruleIterator.hasNext()){
			IDatalogRule rule=ruleIterator.next();
			if(rule.containsOnlyExtensionalPredicate())
				out.add(rule);
			
		}
		return out;
		
	}
	/*Given a rule and a list of rule creates a list of list each sublist represents all rule with each literal in the body of the input rule
	 * */
	private static List<List<IDatalogRule>> getRulewithIntensionalePredicateinTheHead(IDatalogRule rule, List<IDatalogRule> listOnto) throws QuontoDatalogException {
			// Produces one sublist per body atom, in body order, and a sublist is empty when no
			// rule's head matches that atom.
			List<IDatalogAtom> body=rule.getBody();
			Iterator<IDatalogAtom> bodyIterator=body.iterator();
			List<List<IDatalogRule>> out=new LinkedList<List<IDatalogRule>>();
			while(bodyIterator.hasNext()){
				IDatalogAtom a = bodyIterator.next();
			    List<IDatalogRule> sub=new LinkedList<IDatalogRule>();
			    if(a.isEnnary()==false){
			    	Iterator<IDatalogRule> itListOnto=listOnto.iterator();
			    	while(itListOnto.hasNext()){
			    		IDatalogRule ruleOnto=itListOnto.next();
			    		if(ruleOnto.containsInHead(a)){
			    			sub.add(ruleOnto);
			    			}
			    
			    	}
			    }else{
			    	List<IDatalogAtom> l=new LinkedList<IDatalogAtom>();
			    	l.add(a);
			    	// An n-ary atom gets a single rule with that atom as both head and sole body
			    	// atom.
			    	IDatalogRule rr=new DatalogRule(a,l);
			    	sub.add(rr);
			    }
			    out.add(sub);
			}		
			return out;
		}
		
		/**
		 * True only when both atoms are binary and the head's term names are the extensional ones
		 * in reverse, as with head (x,y) against (y,x). The pair (x,x) against (x,x) also counts.
		 */
		private static boolean isInverted(IDatalogAtom head, IDatalogAtom extensional){
			List<ITerm> listHead=head.getTerms();
			List<ITerm> extTerms=extensional.getTerms();
			if(listHead.size()==2 && extensional.getTerms().size()==2){
				if(listHead.get(0).getName().equals(extTerms.get(1).getName())
						&& listHead.get(1).getName().equals(extTerms.get(0).getName()))
					return true;
				else return false;
			}else return false;
		}
		/**
		 * Builds the extensional atom's term list from the head terms, depending on both arities.
		 * For example, q(x) with r(_,z) gives r(_,x), q(x) with r(z,w) gives r(x,_), p(x,y) with
		 * r(_,z) gives r(_,y), and p(x,y) with r(y,x) when inverted gives r(y,x).
		 */
		private static IDatalogAtom renameExtensionalPredicateVar(IDatalogAtom head, IDatalogAtom extensional, boolean inverted) throws QuontoDatalogException, QuontoPrestoException{
			// A head with no terms leaves the extensional atom unchanged.
			if(head.getTerms().size()==0)return extensional;
			List<ITerm> listHead=head.getTerms();
			Iterator<ITerm> headIterator=listHead.iterator();
			int headTermCount=listHead.size();
			boolean containsUnderscore=false;
			List<ITerm> newlist=new LinkedList<ITerm>();
			List<ITerm> extTerms=extensional.getTerms();
			Iterator<ITerm> extIterator=extTerms.iterator();
			while(extIterator.hasNext()){
				// A name only has to contain an underscore, not equal it, to count here.
				if(extIterator.next().getName().contains("_"))
					containsUnderscore=true;
			}
			int i=0;
			while(headIterator.hasNext()){
				ITerm headTerm=headIterator.next();
				if(headTermCount==2 && extensional.getTerms().size()==1 && i==0){
					newlist.add(i, headTerm);
				}
				if(headTermCount==2 && extensional.getTerms().size()==2 && containsUnderscore==false && inverted==false){
					newlist.add(i,headTerm);
				}
				if(headTermCount==2 && extensional.getTerms().size()==2 && containsUnderscore==true && inverted==false)
				{
					if(extensional.getTerm(i).getName().contains("_"))
						newlist.add(i, extensional.getTerm(i));
					else newlist.add(i, headTerm);
				}
				if(headTermCount==1 && containsUnderscore==true){
					if(extensional.getTerm(i).getName().contains("_")){
						newlist.add(i, extensional.getTerm(i));
						newlist.add(i+1, headTerm);
					}
					else {
							newlist.add(i, headTerm);
							newlist.add(i+1, extensional.getTerm(i+1));
						}
					}
				if(headTermCount==1 && containsUnderscore==false){
					if(extensional.getTerms().size()==2){
							newlist.add(i, headTerm);
							newlist.add(i+1, new  Variable(DomainFactory.getFactory(), "_"));
						}
				else if(extensional.getTerms().size()==1)
						newlist.add(i, headTerm);
				} 
				i++;
			}
			// For an inverted binary pair the loop above adds nothing, and the head terms are used
			// in swapped order.
			if(headTermCount==2 && extensional.getTerms().size()==2 && inverted==true)
			{
				newlist.add(0, listHead.get(1));
				newlist.add(1, listHead.get(0));
			}
			return new DatalogAtom(extensional.getPredicate(), newlist);
		
		}
		/**
		 * Appends the rule's index to every variable name, so x in rule 3 becomes x3. A "_" in the
		 * head is renamed too, but a body "_" stays as it is, constants are kept, and the
		 * contraction state is carried over.
		 */
		private static IDatalogRule renameVarible(IDatalogRule rule, int index) throws QuontoDatalogException, QuontoPrestoException{
			/*Ridenominare le variabili in modo che ciascuna regola della lista abbia delle variabili con un nome differente per ogni regola
			 * */
			String name=null;
			IDatalogAtom head=rule.getHead();
			List<ITerm> headTerm=head.getTerms();
			Iterator<ITerm> headIterator=headTerm.iterator();
			List<ITerm> headTerms=new LinkedList<ITerm>();
			while(headIterator.hasNext())
				headTerms.add(headIterator.next());
			ITerm term=null;
			Iterator<ITerm> termIterator=headTerms.iterator();
			int i=0;
			List<ITerm> list=new LinkedList<ITerm>();
			while(termIterator.hasNext()){
				term=termIterator.next();
				if(term instanceof Variable){
					name=term.getName();
					name=name+Integer.toString(index);
					if(head.getTerm(i) instanceof Constant)i++;
					Variable v=new Variable(DomainFactory.getFactory(), name);
					list.add(v);
				}else list.add(term);
				i++;
			}		
			IDatalogAtom head1=new DatalogAtom(head.getPredicate(), list);
			List<IDatalogAtom> body=rule.getBody();
			Iterator<IDatalogAtom> bodyIterator=body.iterator();
			term=null;
			name=null;
			List<IDatalogAtom> body1=new LinkedList<IDatalogAtom>();
			while(bodyIterator.hasNext()){
				IDatalogAtom bodyAtom=bodyIterator.next();
				List<ITerm> bodyAtomTerms=bodyAtom.getTerms();
				Iterator<ITerm> bodyTermIterator=bodyAtomTerms.iterator();
				List<ITerm> bodyTerms= new LinkedList<ITerm>();
				while(bodyTermIterator.hasNext())
					bodyTerms.add(bodyTermIterator.next());
				List<ITerm> listb=new LinkedList<ITerm>();
				Iterator<ITerm> bodyTermsIterator=bodyTerms.iterator();
				int j=0;
				while(bodyTermsIterator.hasNext()){
					term=bodyTermsIterator.next();
					if(term instanceof Variable){
						name=term.getName();
						if(!(name.equals("_"))){
							name=name+Integer.toString(index);
							if(bodyAtom.getTerm(j) instanceof Constant)j++;
							Variable v=new Variable(DomainFactory.getFactory(), name);
							listb.add(v);
							j++;
						}else{
							Variable v=new Variable(DomainFactory.getFactory(), name);
							listb.add(v);
							j++;
						}
						
					}else listb.add(term);
				}
				body1.add(new DatalogAtom(bodyAtom.getPredicate(), listb));
			}
			return new DatalogRule(head1, body1, rule.getContractionState());
		}
		/**
		 * Rule k is renamed with index k, then the program's rules are replaced and the same
		 * program object is returned.
		 */
		private static IDatalogProgram renameVariable(IDatalogProgram program) throws QuontoDatalogException, QuontoPrestoException{
			List<IDatalogRule> list=program.getRules();
			List<IDatalogRule> listnew=new LinkedList<IDatalogRule>();
			Iterator<IDatalogRule> ruleIterator=list.iterator();
			int i=0;
			while(ruleIterator.hasNext()){
				IDatalogRule rule=ruleIterator.next();
				rule=renameVarible(rule, i);
				listnew.add(rule);
				i++;
			}
			program.replaceRule(listnew);
			return program;
		}
		private static IDatalogRule uniformVariablesName(IDatalogRule rule,Map<Variable, Variable> map) throws QuontoDatalogException, QuontoPrestoException{
			String name=null;
			IDatalogAtom head=rule.getHead();
			List<ITerm> headTerm=head.getTerms();
			ITerm term=null;
			Iterator<ITerm> headIterator=headTerm.iterator();
			List<ITerm> list=new LinkedList<ITerm>();
			while(headIterator.hasNext()){
				term=headIterator.next();
				if(term instanceof Variable){
					Variable oldv=(Variable)term;
					// Every head variable is a key of the map built by
					// computeVariableSubstitution, so this lookup finds a value when that map is
					// passed in.
					name=map.get(oldv).toString();
					Variable v=new Variable(DomainFactory.getFactory(), name);
					list.add(v);
				}else list.add(term);
			}		
			IDatalogAtom head1=new DatalogAtom(head.getPredicate(), list);
			List<IDatalogAtom> body=rule.getBody();
			Iterator<IDatalogAtom> bodyIterator=body.iterator();
			term=null;
			name=null;
			List<IDatalogAtom> body1=new LinkedList<IDatalogAtom>();
			while(bodyIterator.hasNext()){
				IDatalogAtom bodyAtom=bodyIterator.next();
				List<ITerm> bodyAtomTerms=bodyAtom.getTerms();
				List<ITerm> listb=new LinkedList<ITerm>();
				Iterator<ITerm> bodyTermIterator=bodyAtomTerms.iterator();
				while(bodyTermIterator.hasNext()){
					term=bodyTermIterator.next();
		
					if(term instanceof Variable){
						name=term.getName();
						if(!(name.equals("_"))){
							Variable oldv=(Variable)term;
							name=map.get(oldv).toString();
							Variable v=new Variable(DomainFactory.getFactory(), name);
							listb.add(v);
						}else{
							Variable v=new Variable(DomainFactory.getFactory(), name);
							listb.add(v);
						}
					}else listb.add(term);
				}
				body1.add(new DatalogAtom(bodyAtom.getPredicate(), listb));
			}
			return new DatalogRule(head1, body1, rule.getContractionState());
		}
		/*This method assigns to the variables of the head and to the non-existential variables of the body 
		 * the variables x0, x1, x2, x3, etc. 
		 * and creates a map between the old variable and the new one.
		 * For a given variable does the same replacement in all the rule.
		 */
		private static Map<Variable, Variable> computeVariableSubstitution(IDatalogRule rule){
			// Head variables are numbered first, then body variables other than "_", in order of
			// first appearance, and a repeated variable keeps its first number. For example, head
			// q(y,z) with body r(z,w), s(w,_) maps y to x0, z to x1 and w to x2.
			Map<Variable,Variable> out=new LinkedHashMap<Variable, Variable>();
			int i=0;
			IDatalogAtom head=rule.getHead();
			List<ITerm> headTerm=head.getTerms();
			Iterator<ITerm> headIterator=headTerm.iterator();
			while(headIterator.hasNext()){
				ITerm t=headIterator.next();
				if(t instanceof Variable){
					Variable v=(Variable)t;
					if(!out.containsKey(v)){
					String newName="x"+i;
					i++;
					Variable newv=new Variable(DomainFactory.getFactory(), newName);
					out.put(v, newv);
					}
				}
			}
			List<IDatalogAtom> body=rule.getBody();
			Iterator<IDatalogAtom> bodyIterator=body.iterator();
			while(bodyIterator.hasNext()){
				IDatalogAtom bodyAtom=bodyIterator.next();
				List<ITerm> bodyAtomTerms=bodyAtom.getTerms();
				Iterator<ITerm> bodyTermIterator=bodyAtomTerms.iterator();
				while(bodyTermIterator.hasNext()){
					ITerm t=bodyTermIterator.next();
					if(t instanceof Variable){
						Variable v=(Variable)t;
						// "_" is excluded only in the body, so a "_" in the head is numbered like
						// any other variable.
						if(!v.getName().equals("_") && !out.containsKey(v)){
							String newName="x"+i;
							i++;
							Variable newv=new Variable(DomainFactory.getFactory(), newName);
							out.put(v, newv);
						}
					}
				}
			}
			return out;
		}
		//Returns new rules; the rules in list are not modified.
		private static List<IDatalogRule> uniformVariablesName(List<IDatalogRule> list) throws QuontoDatalogException, QuontoPrestoException{
			List<IDatalogRule> listnew=new LinkedList<IDatalogRule>();
			Iterator<IDatalogRule> ruleIterator=list.iterator();
			while(ruleIterator.hasNext()){
				IDatalogRule rule=ruleIterator.next();
				Map<Variable,Variable> map=new LinkedHashMap<Variable, Variable>();
				// Each rule gets its own substitution, so numbering starts again from x0 for every
				// rule.
				map=computeVariableSubstitution(rule);
				IDatalogRule newrule=uniformVariablesName(rule,map);
				listnew.add(newrule);
			}	
			return listnew;
		}
		
		//listTermhead: le variabili nella head
		//listTermsa: le variabili nel body
		//Nella restituzione le variabili presenti nella lista del body devono essere le stesse variabile della head
		private static Map<ITerm,ITerm> computeCorrectSubstitution(List<ITerm> listTermsa,List<ITerm> listTermhead){

			// Keys are head terms and values are the body terms at the same position. For a
			// repeated head term the first position wins, so body [a,b] with head [x,x] maps x to
			// a. The head list must be at least as long as the body list.
			Map<ITerm,ITerm> mapVar = new LinkedHashMap<ITerm, ITerm>();
			for (int cont=0;cont<listTermsa.size();cont++) {

				ITerm bodyTerm = listTermsa.get(cont);
				ITerm head = listTermhead.get(cont);
				if (!mapVar.containsKey(head))
				mapVar.put(head, bodyTerm);
					
			}


			return mapVar;

		}
		
		/**
		 * Terms found as keys are replaced by their mapped term, while all other terms and the
		 * predicate are kept.
		 */
		private static IDatalogAtom renameExtensionalPredicateVarForSimplePredicate(Map<ITerm,ITerm> mapVar, IDatalogAtom atom) throws QuontoPrestoException{
			List<ITerm> atomterm=atom.getTerms();
			List<ITerm> newterm=new LinkedList<ITerm>();
			Iterator<ITerm> termIterator=atomterm.iterator();
			while(termIterator.hasNext()){
				ITerm t=termIterator.next();
				if(mapVar.containsKey(t)){
					newterm.add(mapVar.get(t));
				}else newterm.add(t);
			}
			return new DatalogAtom(atom.getPredicate(), newterm);
		}
	
	// Expands the body atoms from position K onward with the bodies of the rules derived for them;
	// toAdd holds the atoms already chosen for the positions before K.
	private static List<IDatalogRule> cartesianProduct(IDatalogRule rule , int K , LinkedList<IDatalogAtom> toAdd, List<List<IDatalogRule>> derived) throws QuontoDatalogException, QuontoPrestoException{
		List<IDatalogRule> out = new LinkedList<IDatalogRule>(); 
			// The last position builds the finished rules; earlier positions recurse with K+1.
			// derived needs an entry for every body position. An empty body never matches this
			// test, so derived.get(0) is read.
			if(K == rule.getBody().size()-1){
				List<IDatalogRule> lastlist = derived.get(K);
				// An ontology-annotated atom is expanded even when its list is empty, which yields
				// no rules. A simple atom is expanded only when it has derived rules.
				if(rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate || (rule.getBody().get(K).getPredicate() instanceof SimplePredicate && lastlist.size() > 0)){
					Iterator<IDatalogRule> itlast = lastlist.iterator();
					while(itlast.hasNext()){
						List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
						IDatalogRule r = itlast.next();
						List<IDatalogAtom> bodyr =new LinkedList<IDatalogAtom>();
						bodyr = r.getBody();
						Map<ITerm,ITerm> mapVar = null;
						if(! (rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate)){
							IDatalogAtom sa = rule.getBody().get(K);
							List<ITerm> listTermsa = sa.getTerms();
							List<ITerm> listTermhead = r.getHead().getTerms();
							
							// mapVar stays null for ontology-annotated atoms; only the
							// simple-predicate rename reads it.
							mapVar = computeCorrectSubstitution(listTermsa, listTermhead);
						}
							
						Iterator<IDatalogAtom> bodyrit = bodyr.iterator();
						while(bodyrit.hasNext()){
							IDatalogAtom atom = bodyrit.next();
							if(rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate){
								IDatalogAtom atemp = rule.getBody().get(K);
								
								boolean inverted=  isInverted(r.getHead(),atom);
								IDatalogAtom atom1 = renameExtensionalPredicateVar(rule.getBody().get(K),atom,inverted);
								// Atoms are deduplicated by equals. Expansion atoms come before
								// the atoms carried in toAdd.
								if(!body.contains(atom1)){
									body.add(atom1);
								}
							}else{
								IDatalogAtom atom1 = renameExtensionalPredicateVarForSimplePredicate(mapVar, atom);
								if(!body.contains(atom1)){
									body.add(atom1);
								}
							}
						}

			
						for(int cont = 0; cont < toAdd.size(); cont++){
							IDatalogAtom atom = toAdd.get(cont);
							if( !body.contains(atom)){
								body.add(atom);
							}
						}
						// Every produced rule keeps the original head and contraction state.
						IDatalogRule news = new DatalogRule(rule.getHead(),body,rule.getContractionState());
						if(!out.contains(news)){
							out.add(news);
						}
					}
					return out;
				}else{
					// Operator and Ennary atoms are copied unchanged, never expanded.
					if(rule.getBody().get(K).getPredicate() instanceof OperatorPredicate || rule.getBody().get(K).getPredicate() instanceof EnnaryPredicate ){
						List<IDatalogAtom> body = new LinkedList<IDatalogAtom>();
						body.add(rule.getBody().get(K));
						for(int cont = 0; cont < toAdd.size(); cont++){
							IDatalogAtom atom = toAdd.get(cont);
							if( !body.contains(atom)){
								body.add(atom);
							}
						}
						IDatalogRule news = new DatalogRule(rule.getHead(),body,rule.getContractionState());
						if(!out.contains(news)){
						out.add(news);
						}
						return out;
					}
				}
			}else{
				List<IDatalogRule> currentlist = new LinkedList<IDatalogRule>();
				currentlist = derived.get(K);
				if(rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate || (rule.getBody().get(K).getPredicate() instanceof SimplePredicate && currentlist.size() > 0)){
					Iterator<IDatalogRule> currentlistIt = currentlist.iterator();
					while(currentlistIt.hasNext()){
						IDatalogRule rulel = currentlistIt.next();
						List<IDatalogAtom> bodyl = new LinkedList<IDatalogAtom>();
						bodyl = rulel.getBody();
						
						Map<ITerm,ITerm> mapVar = null;
						if(! (rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate)){
							IDatalogAtom sa = rule.getBody().get(K);
							List<ITerm> listTermsa = sa.getTerms();
							List<ITerm> listTermhead = rulel.getHead().getTerms();
							
							mapVar = computeCorrectSubstitution(listTermsa, listTermhead);
						}
						
						int n = 0;
						for(int conta = 0; conta < K ; conta++){
							List<IDatalogRule> currentl = derived.get(conta);
							if(currentl.size()>0){
								n = n + currentl.get(0).getBody().size();
							}else{n++;}
							
						}
						// Each derived rule at K extends its own copy. Adding to toAdd directly
						// would leak atoms into the sibling combinations.
						LinkedList tempToAdd = (LinkedList)toAdd.clone();
						Iterator<IDatalogAtom> bodylIt = bodyl.iterator();
						while(bodylIt.hasNext()){
							IDatalogAtom da = bodylIt.next();
							if(rule.getBody().get(K).getPredicate() instanceof OntologyAnnotatedPredicate){
								boolean inverted = isInverted(rulel.getHead(),da);
								IDatalogAtom da1 = renameExtensionalPredicateVar(rule.getBody().get(K), da, inverted);
								boolean trovato = false;
								for(int cont1 = 0; cont1 < toAdd.size(); cont1++){
									if(toAdd.get(cont1)!=null){
										if(toAdd.get(cont1).equals(da1)){
											trovato = true;
										}
									}
								}
								if(!trovato){
									tempToAdd.add(da1);
								}
							}else{
								IDatalogAtom da1 =  renameExtensionalPredicateVarForSimplePredicate(mapVar, da);
								boolean trovato = false;
								for(int cont1 = 0; cont1 < toAdd.size(); cont1++){
									if(toAdd.get(cont1)!=null){
										if(toAdd.get(cont1).equals(da1)){
											trovato = true;
										}
									}
								}
								if(!trovato){
									tempToAdd.add(da1);
								}
								
								
							}
							
						}
						
						List<IDatalogRule> temp = new LinkedList<IDatalogRule>();
						// Union over every choice at K, deduplicated. Sizes multiply: lists of 2
						// and 3 rules give up to 6 rules.
						temp = cartesianProduct(rule, K+1, tempToAdd,derived);
						Iterator<IDatalogRule> tempit = temp.iterator();
						while(tempit.hasNext()){
							IDatalogRule temprule = tempit.next();
							if(!out.contains(temprule)){
								out.add(temprule);
							}
						}
		
				}
					return out;
			}
			else{
				if(rule.getBody().get(K).getPredicate() instanceof OperatorPredicate || rule.getBody().get(K).getPredicate() instanceof EnnaryPredicate ){
					
					
					LinkedList tempToAdd = (LinkedList)toAdd.clone();
					boolean trovato = false;
					int cont1 = 0;
					while( cont1 < toAdd.size()){
						if(toAdd.get(cont1)!= null){
							if(toAdd.get(cont1).equals(rule.getBody().get(K))){
								trovato = true;
							}
						}
						cont1++;
					}
					int n = 0;
					for(int conta = 0; conta < K ; conta++){
						List<IDatalogRule> currentl = derived.get(conta);
						if(currentl.size()>0){
							n = n + currentl.get(0).getBody().size();
						}else{n++;}
						
					}
					if( ! trovato){
						tempToAdd.add(rule.getBody().get(K));
					}
					
					List<IDatalogRule> temp = new LinkedList<IDatalogRule>();
					temp = cartesianProduct(rule, K+1, tempToAdd,derived);
					Iterator<IDatalogRule> tempit = temp.iterator();
					while(tempit.hasNext()){
						IDatalogRule temprule = tempit.next();
						if(!out.contains(temprule)){
							out.add(temprule);
						}
					}
					return out;
				}

				
			}	
		}	
		// Reached when position K is neither expandable nor an operator/Ennary atom, for example a
		// simple predicate with no derived rules. The empty list drops every combination passing
		// through it.
		return out;
	}
	
	/**
	 * Only the first character is tested; isEqual uses this to switch to wildcard matching.
	 */
	private static boolean atomContainsTermWith_(IDatalogAtom atom){
		List<ITerm> list = atom.getTerms();
		Iterator<ITerm> listit = list.iterator();
		while(listit.hasNext()){
			ITerm term = listit.next();
			if(term.getName().startsWith("_"))
					return true;
		}
		
		return false;
	}
	
	/**
	 * Requires the same predicate name. Only terms of a act as wildcards; terms of b are compared
	 * literally. P(x,_1) against P(x,y) is true, but P(x,y) against P(x,_1) is false.
	 */
	private static boolean isEqual(IDatalogAtom a , IDatalogAtom b){
		List<ITerm> termsa = a.getTerms();
		List<ITerm> termsb = b.getTerms();
		boolean contain_ = atomContainsTermWith_(a);
	
		if(a.getPredicate().getName().equals(b.getPredicate().getName())){
				
				if(termsa.size() == 2 && termsb.size() == 2 && !contain_){
					if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
						return false;
					}
					if( ! termsa.get(1).getName().equals(termsb.get(1).getName())){
			
						return false;
					}
				}

				
				// In a binary atom, a position of a whose name contains "_" matches any term.
				if(termsa.size() == 2 && termsb.size() == 2 && contain_){
					if(! termsa.get(0).getName().contains("_")){
						if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
			
							return false;
						}
					}
					if( ! termsa.get(1).getName().contains("_")){
						if(! termsa.get(1).getName().equals(termsb.get(1).getName())){
			
							return false;
					
						}
					}
				}
			

				
				// A unary a with an underscore term matches any unary atom of the same predicate.
				if(termsa.size() == 1 && termsb.size() == 1 && !contain_){
					if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
						
						return false;
					}
				}

				// With more than two terms, names are compared position by position, and
				// underscores are not wildcards.
				if(termsa.size() > 2 && termsb.size() > 2 && termsb.size() == termsa.size()){
					for(int cont = 0; cont < termsa.size(); cont ++){
						if(! termsa.get(cont).getName().equals(termsb.get(cont).getName()) ){
							return false;
						}
					}
					return true;
				}
				// Any other pairing of sizes with the same predicate name counts as a match.
				return true;
		}
		return false;
	}
	/**
	 * Applies the same matching rules as isEqual.
	 */
	private static boolean isEqualForCQDeleteRedundantAtom(IDatalogAtom a,IDatalogAtom b){
		List<ITerm> termsa = a.getTerms();
		List<ITerm> termsb = b.getTerms();
		boolean contain_ = atomContainsTermWith_(a);
		if(a.getPredicate().getName().equals(b.getPredicate().getName())){
			if(termsa.size() == 2 && termsb.size() == 2 && !contain_){
				if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
					return false;
				}
				if( ! termsa.get(1).getName().equals(termsb.get(1).getName())){
					return false;
				}
			}

			if(termsa.size() == 2 && termsb.size() == 2 && contain_){
				if(! termsa.get(0).getName().contains("_")){
					if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
						return false;
					}
				}
				if( ! termsa.get(1).getName().contains("_")){
					if(! termsa.get(1).getName().equals(termsb.get(1).getName())){
						return false;
					}
				}
			}
			
			if(termsa.size() == 1 && termsb.size() == 1 && !contain_){
				if(! termsa.get(0).getName().equals(termsb.get(0).getName()) ){
					return false;
				}
			}
			
			if(termsa.size() > 2 && termsb.size() > 2 && termsb.size() == termsa.size()){
				for(int cont = 0; cont < termsa.size(); cont ++){
					if(! termsa.get(cont).getName().equals(termsb.get(cont).getName()) ){
						return false;
					}
				}
				return true;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * True when every atom of containing matches some atom of contained, with the containing atom
	 * as the pattern. An empty containing body gives true.
	 */
	private static boolean isContained(IDatalogRule containing , IDatalogRule contained){
		List<IDatalogAtom> containingbody = containing.getBody();
		List<IDatalogAtom> containedbody = contained.getBody();
		Iterator<IDatalogAtom> itb = containingbody.iterator();
		while(itb.hasNext()){
			boolean trovato = false;
			IDatalogAtom atom = itb.next();
			Iterator<IDatalogAtom> it2 = containedbody.iterator();
			while(it2.hasNext()){
				IDatalogAtom atom2 = it2.next();
				if(isEqual(atom,atom2)){
					trovato = true;
				}
			}
			if(!trovato){
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Drops every rule whose body covers another rule's body. Given q1 :- A(x) and q2 :-
	 * A(x),B(x,y), q2 is removed and q1 kept.
	 */
	private static List<IDatalogRule> cleanFromContained(List<IDatalogRule> lt){
		List<IDatalogRule> listapp = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> itt = lt.iterator();
		while(itt.hasNext()){
			listapp.add(itt.next());
		}
		int size = lt.size();
		// Indexes the original list and removes only from the copy. A rule already removed never
		// removes others, so of two equal-sized rules that contain each other, the earlier one
		// stays.
		for(int i = 0 ; i< size; i++){
			IDatalogRule containing = lt.get(i);
			if(listapp.contains(containing)){
				IDatalogRule contained = null;
				for(int j = 0; j<size; j++){
					if(j != i ){
						contained = lt.get(j);
						// Only rules with a body at least as large can be removed by containing.
						if(containing.getBody().size()<= contained.getBody().size()){
							if(isContained(containing,contained)){
							
						if(listapp.contains(contained)){
							// Keeps at least one rule in the result.
							if(listapp.size()>=2){
								listapp.remove(contained);
								
							}
						}
					}
						}
				}
			}
		}
	}
		return listapp;
	}
	
	/**
	 * Membership uses term equality with the variable named exactly "_", unlike
	 * atomContainsTermWith_, which matches any name starting with "_".
	 */
	private static List<IDatalogAtom> getAllAtomWithUndescoredVariables(List<IDatalogAtom> l){
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 =l.iterator();
		while(it1.hasNext()){
			IDatalogAtom currentatom = it1.next();
			if(currentatom.getTerms().contains(DomainFactory.getFactory().getVariable("_"))){
				out.add(currentatom);
			}
		}
		return out;
	}
	
	private static List<IDatalogAtom> getAllAtomWithouthUndescoredVariables(List<IDatalogAtom> l){
		List<IDatalogAtom> out = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> it1 =l.iterator();
		while(it1.hasNext()){
			IDatalogAtom currentatom = it1.next();
			if(!currentatom.getTerms().contains(DomainFactory.getFactory().getVariable("_"))){
				out.add(currentatom);
			}
		}
		return out;
	}
	
	/**
	 * Within each predicate, drops atoms holding "_" that a "_"-free atom of the same predicate
	 * matches. R(x,_) is dropped when R(x,y) is present.
	 */
	private static IDatalogRule deleteRedundantAtomForCQ(IDatalogRule rule ) throws QuontoDatalogException{
		Map<String, List<IDatalogAtom>> map = new LinkedHashMap<String, List<IDatalogAtom>>();
		Iterator<IDatalogAtom> it1 = rule.getBody().iterator();
		while(it1.hasNext()){
			IDatalogAtom atom = it1.next();
			if(!(atom.getPredicate() instanceof OperatorPredicate) && !(atom.getPredicate() instanceof EnnaryPredicate)){
				// Every body atom that is not operator or Ennary must have an
				// ExtensionalPredicate, or the cast fails. LinkedHashMap keeps the groups in
				// first-seen order.
				if(!(map.containsKey(((ExtensionalPredicate)atom.getPredicate()).getName()))){
					List<IDatalogAtom> newlist = new LinkedList<IDatalogAtom>();
					newlist.add(atom);
					map.put(((ExtensionalPredicate)atom.getPredicate()).getName(),newlist);
				}else{
					List<IDatalogAtom> list = map.get(((ExtensionalPredicate)atom.getPredicate()).getName());
					if(!list.contains(atom)){
						list.add(atom);
					}
				}
			}
		}

		List<IDatalogAtom> toRemove = new LinkedList<IDatalogAtom>();
		
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		while(iter.hasNext()){
			List<IDatalogAtom> currentl = map.get(iter.next());
			// Single-atom groups are kept as they are.
			if(currentl.size() >1){
				// drop atoms with underscore variables when another atom of the same predicate matches them
				List<IDatalogAtom> undescoredatom = getAllAtomWithUndescoredVariables(currentl);
				List<IDatalogAtom> notundescoredatom = getAllAtomWithouthUndescoredVariables(currentl);
				Iterator<IDatalogAtom> undescoredit = undescoredatom.iterator();
				while(undescoredit.hasNext()){
					IDatalogAtom currentu = undescoredit.next();
					Iterator<IDatalogAtom> notundescoredit = notundescoredatom.iterator();
					while(notundescoredit.hasNext()){
						IDatalogAtom currentnotu = notundescoredit.next();
						if(isEqualForCQDeleteRedundantAtom(currentu, currentnotu)){
							toRemove.add(currentu);
						}
					}
				}
				
				
				
				
			}
		}
		
		List<IDatalogAtom> finalList = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> itnew = rule.getBody().iterator();
		while(itnew.hasNext()){
			IDatalogAtom current = itnew.next();
			// Removal goes by equals, so every occurrence of a redundant atom is dropped. Operator
			// and Ennary atoms always stay, and body order is kept.
			if(!toRemove.contains(current)){
				finalList.add(current);
			}
		}
		
		return new DatalogRule(rule.getHead(),finalList,rule.getContractionState());
		
	}
	
	/**
	 * One rule out per rule in, in the same order.
	 */
	private static List<IDatalogRule> DeleteRedundantAtomForUCQ(List<IDatalogRule> l) throws QuontoDatalogException{
		List<IDatalogRule> out = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = l.iterator();
		while(it1.hasNext()){
			IDatalogRule current = it1.next();
			IDatalogRule newr = deleteRedundantAtomForCQ(current);
			out.add(newr);
		}
		return out;
	}
	
/**
 * Stages: redundant atoms, containment, uniformVariablesName, then containment again. The stop
 * flag is checked before each stage.
 */
public static List<IDatalogRule> queryContainementCleaning(List<IDatalogRule> finalList) throws QuontoDatalogException, QuontoPrestoException, InterruptedException{
		
		if(props.containsKey("it.uniroma1.dis.presto.EnableQueryContainmentCleaning")){
			try { 
				// parseBoolean does not throw. Any value other than "true" (case ignored) returns
				// the input unchanged.
				boolean bEnable = Boolean.parseBoolean(props.getProperty("it.uniroma1.dis.presto.EnableQueryContainmentCleaning"));

				if (bEnable == false)
					return finalList;


			}
			catch(Exception e) { 
				logger.error("Cannot parse property 'it.uniroma1.dis.presto.EnableQueryContainmentCleaning': skipping query containment");
				return finalList;
			}
		}
		else {
			// A missing key also returns the input unchanged.
			logger.error("Cannot find property 'it.uniroma1.dis.presto.EnableQueryContainmentCleaning': skipping query containment");
			return finalList;
		}
		
		
	if(stop)
		throw new InterruptedException("The execution has been stopped!");
	List<IDatalogRule> out = DeleteRedundantAtomForUCQ(finalList);
	loggerWrite.debug("\nWithout redundant atoms");
	Iterator<IDatalogRule> it1 = out.iterator();
	while(it1.hasNext()){
		loggerWrite.debug(it1.next().toString());
	} 
	if(stop)
		throw new InterruptedException("The execution has been stopped!");
	List<IDatalogRule> out1 = cleanFromContained(out);
	loggerWrite.debug("\nCLEANED FROM CONTAINMENT");
	Iterator<IDatalogRule> it2 = out1.iterator();
	while(it2.hasNext()){
		loggerWrite.debug(it2.next().toString());
	}
	if(stop)
		throw new InterruptedException("The execution has been stopped!");
	List<IDatalogRule> out2 = uniformVariablesName(out1);
	loggerWrite.debug("\nUNIFORMED"); 
	Iterator<IDatalogRule> it3 = out2.iterator();
	 while(it3.hasNext()){ 
		loggerWrite.debug(it3.next().toString()); 
	}
	 if(stop)
			throw new InterruptedException("The execution has been stopped!");
	// isEqual compares term names, so this pass can remove rules that the first pass missed only
	// because of how their variables were named.
	List<IDatalogRule> out3 = cleanFromContained(out2);
	 
	 logger.debug("\nFinal UCQ:");
	 Iterator<IDatalogRule> it4 = out3.iterator();
	 while(it4.hasNext()){
		 logger.debug(it4.next().toString());
	 }
	 
	 logger.debug("\nFinal UCQ SIZE:" + out3.size());
	 loggerWrite.debug("\nFinal UCQ SIZE:" + out3.size());
	return out3;
}

	/**
	 * this method is to compute the number of conjunctive queries after the  cq containment cleaning of queries.
	 * Here we return the number of cq in the UCQ instead of returning the UCQ.
	 * @param dp the datalog program
	 * @return the number of the cq after the query containment cleaning
	 * @throws QuontoDatalogException
	 */
	public static int getUCQfromDatalog(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException, InterruptedException
	{
		// The flag is checked only at these points, so a stop takes effect at the next check, not
		// inside a running call. Nothing here clears it, so once it is set every later call fails
		// at this check.
		if(stop)
			throw new InterruptedException("The execution has been stopped!");

		// Order the application rule and the not application rule
		// in the datalog program. Rename the variables
		dp = orderRule(dp);
		dp = renameVariable(dp);

		// create the ontology for the datalog program:
		// the ontology contains all
		// the datalog rules that contains an OntologyAnnotatedPredicate in the head
		// so if a datalog program is not contained in the ontology I have to unfolding
		// with the method of Presto.
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);

		// create the list of DR that I have to unfold using Presto
		// NB at each step this list change depending to the list of the
		// ontology. Let's go to start it
		List<IDatalogRule> listNotOnto = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		while(it1.hasNext())
		{
			IDatalogRule rule = it1.next();
			// A rule is pending when no rule in the ontology list is equal to it.
			if( !listOnto.contains(rule))
			{
				listNotOnto.add(rule);
			}
		}

		// START STEP
		// here I take a DR from the not application (i check from the last rule in the datalog list
		// to the first) and I use the ontology to unfolding this rule.
		// I've to do it until all rule are in the ontology
		IDatalogAtom lastHead = null;
		while(listNotOnto.size() > 0)
		{
			if(stop)
				throw new InterruptedException("The execution has been stopped!");

			// take a rule not application and delete from the list
			IDatalogRule last = listNotOnto.get(listNotOnto.size() - 1);
			// Rules are taken from the tail, so listNotOnto is consumed from its last rule back to
			// its first, and the order set by orderRule decides which rule is unfolded first.
			listNotOnto.remove(listNotOnto.size() - 1);

			// see if in the head or body there exists
			// an intensional predicate
			List<List<IDatalogRule>> b = new LinkedList<List<IDatalogRule>>();
			b = getRulewithIntensionalePredicateinTheHead(last, listOnto);

			// for each possible combination of rules of the body
			// unfolding with the list drOnto
			List<IDatalogRule> product = new LinkedList<IDatalogRule>();
			product = cartesianProduct(last, 0, new LinkedList<IDatalogAtom>(), b);

			// I add at each step the new rules from the unfolding in the listOnto
			Iterator<IDatalogRule> productIt = product.iterator();
			// Unfolded rules join listOnto only if not already present, so later unfoldings in
			// this loop can use the results of earlier ones.
			while(productIt.hasNext())
			{
				IDatalogRule d = productIt.next();
				if( !listOnto.contains(d))
					listOnto.add(d);
			}

			// this is another optimization step:
			// some datalog rules of the ontology are not necessary anymore
			// so check if there are some predicates no more present in the dp,
			// all the predicates the (not application) that we have to unfolding
			Set<ISet> notunfolded = new LinkedHashSet<ISet>();
			Set<String> notunfoldedSimple = new LinkedHashSet<String>();
			Iterator<IDatalogRule> listnotit = listNotOnto.iterator();
			while(listnotit.hasNext())
			{
				IDatalogRule notRule = listnotit.next();
				Iterator<IDatalogAtom> itda = notRule.getBody().iterator();
				while(itda.hasNext())
				{
					IDatalogAtom at = itda.next();
					if(at.getPredicate() instanceof SimplePredicate && !(at.getPredicate() instanceof OntologyAnnotatedPredicate))
					{
						notunfoldedSimple.add((((SimplePredicate)at.getPredicate()).getName()));
					}
					if(at.getPredicate() instanceof OntologyAnnotatedPredicate)
					{
						notunfolded.add((((OntologyAnnotatedPredicate)at.getPredicate()).getOntologyPredicate()));
					}
				}
			}

			// here i check the ontology and eliminate the unnecessary rule
			// this version is valid only for simple and ontology predicate
			Iterator<IDatalogRule> listOntoIt = listOnto.iterator();
			// listOnto is copied into service so the two pruning passes below can remove rules
			// from listOnto while iterating the copy; removing during a direct iteration of the
			// LinkedList would make its iterator fail.
			List<IDatalogRule> service = new LinkedList<IDatalogRule>();
			while(listOntoIt.hasNext())
			{
				IDatalogRule ru = listOntoIt.next();
				service.add(ru);
			}
			Iterator<IDatalogRule> listOntoItservice = service.iterator();
			// simple predicate
			if((notunfoldedSimple.size() != 0 && notunfolded.size() != 0) || notunfoldedSimple.size() != 0)
			{
				// Runs whenever notunfoldedSimple is non-empty. A rule with a plain
				// simple-predicate head is dropped once no pending rule uses that name in its
				// body. Annotated heads are left to the next pass.
				while(listOntoItservice.hasNext())
				{
					IDatalogRule ru = listOntoItservice.next();
					IDatalogAtom head = ru.getHead();
					if(head.getPredicate() instanceof SimplePredicate && !(head.getPredicate() instanceof OntologyAnnotatedPredicate))
					{
						if( !notunfoldedSimple.contains((((SimplePredicate)head.getPredicate()).getName())))
						{
							listOnto.remove(ru);
						}
					}
				}
			}
			// annotated predicate
			listOntoItservice = service.iterator();
			// Runs whenever notunfolded is non-empty. The iterator was restarted on the same
			// snapshot, so this pass sees every rule again and drops annotated-head rules whose
			// ontology predicate no pending body still uses.
			if((notunfoldedSimple.size() != 0 && notunfolded.size() != 0) || notunfolded.size() != 0)
			{
				while(listOntoItservice.hasNext())
				{
					IDatalogRule ru = listOntoItservice.next();
					IDatalogAtom head = ru.getHead();
					if(head.getPredicate() instanceof OntologyAnnotatedPredicate)
					{
						if( !notunfolded.contains((((OntologyAnnotatedPredicate)head.getPredicate()).getOntologyPredicate())))
						{
							listOnto.remove(ru);
						}
					}
				}
			}
			// if there is no element in the array I get the head of the last only when it is the last element to add
			if(notunfoldedSimple.size() == 0 && notunfolded.size() == 0)
				lastHead = last.getHead();
		}

		// here I have to obtain the rules that have the same head predicate as the last unfolded rule
		// these rules are the union of conjunctive queries in output
		List<IDatalogRule> finalList = new LinkedList<IDatalogRule>();
		// lastHead is set only in an iteration where no pending rule's body has a simple or
		// annotated predicate, such as when listNotOnto has just become empty. The filter below
		// dereferences it, so at least one unfolding must have reached that state.
		Iterator<IDatalogRule> iterator = listOnto.iterator();
		while(iterator.hasNext())
		{
			IDatalogRule ru = iterator.next();
			// Rules are matched on the head predicate name only, not on arity or terms.
			if(ru.getHead().getPredicate().getName().equals(lastHead.getPredicate().getName()))		// the rules has the same name of the last application rule of the dp
			{
				// duplicated rules are added only once
				if(ru.getHead().getTerms().size() != 0)
				{
					// Both branches keep only the first of equal rules, so finalList has no
					// duplicates by equals. Boolean queries (empty head) are treated the same way.
					if( !finalList.contains(ru))
					{
						finalList.add(ru);
					}
				}
				else
				{													// boolean query
					if( !finalList.contains(ru))
					{
						finalList.add(ru);
					}
				}
			}
		}

		// DO THE QUERY CONTAINMENT
		// control if there is a query containment in the datalog rule in the list
		// i do this control about the head of datalog rule in order to obtain a UCQ without query containment
		if(stop)
			throw new InterruptedException("The execution has been stopped!");

		// I do the query containement
		finalList = queryContainementCleaning(finalList);

		// Only the count of conjunctive queries left after containment cleaning is returned; the
		// rules themselves are discarded.
		return finalList.size();
	}

	/**
	 * this is the same method to have the UCQ from the Datalog program, but here the query containment cleaning
	 * is not done
	 * @param dp
	 * @return
	 * @throws QuontoDatalogException
	 * @throws QuontoPrestoException
	 * @throws InterruptedException
	 */
	public static List<IDatalogRule> getUCQfromDatalogWithoutCQInclusionCleaning(IDatalogProgram dp) throws QuontoDatalogException, QuontoPrestoException, InterruptedException
	{
		// Same steps as getUCQfromDatalog up to the filter on the last head, without the final
		// stop check and containment cleaning.
		if(stop)
			throw new InterruptedException("The execution has been stopped!");

		// Order the application rule and the not application rule
		// in the datalog program. Rename the variables
		dp = orderRule(dp);
		dp = renameVariable(dp);

		// create the ontology for the datalog program:
		// the ontology contains all
		// the datalog rules that contains an OntologyAnnotatedPredicate in the head
		// so if a datalog program is not contained in the ontology I have to unfolding
		// with the method of Presto.
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);

		// create the list of DR that I have to unfold using Presto
		// NB at each step this list change depending to the list of the
		// ontology. Let's go to start it
		List<IDatalogRule> listNotOnto = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		while(it1.hasNext())
		{
			IDatalogRule rule = it1.next();
			if( !listOnto.contains(rule))
			{
				listNotOnto.add(rule);
			}
		}

		// START STEP
		// here I take a DR from the not application (i check from the last rule in the datalog list
		// to the first) and I use the ontology to unfolding this rule.
		// I've to do it until all rule are in the ontology
		IDatalogAtom lastHead = null;
		while(listNotOnto.size() > 0)
		{
			if(stop)
				throw new InterruptedException("The execution has been stopped!");

			// take a rule not application and delete from the list
			IDatalogRule last = listNotOnto.get(listNotOnto.size() - 1);
			listNotOnto.remove(listNotOnto.size() - 1);

			// see if in the head or body there exists
			// an intensional predicate
			List<List<IDatalogRule>> b = new LinkedList<List<IDatalogRule>>();
			b = getRulewithIntensionalePredicateinTheHead(last, listOnto);

			// for each possible combination of rules of the body
			// unfolding with the list drOnto
			List<IDatalogRule> product = new LinkedList<IDatalogRule>();
			product = cartesianProduct(last, 0, new LinkedList<IDatalogAtom>(), b);

			// I add at each step the new rules from the unfolding in the listOnto
			Iterator<IDatalogRule> productIt = product.iterator();
			while(productIt.hasNext())
			{
				IDatalogRule d = productIt.next();
				if( !listOnto.contains(d))
					listOnto.add(d);
			}

			// this is another optimization step:
			// some datalog rules of the ontology are not necessary anymore
			// so check if there are some predicates no more present in the dp,
			// all the predicates the (not application) that we have to unfolding
			Set<ISet> notunfolded = new LinkedHashSet<ISet>();
			Set<String> notunfoldedSimple = new LinkedHashSet<String>();
			Iterator<IDatalogRule> listnotit = listNotOnto.iterator();
			while(listnotit.hasNext())
			{
				IDatalogRule notRule = listnotit.next();
				Iterator<IDatalogAtom> itda = notRule.getBody().iterator();
				while(itda.hasNext())
				{
					IDatalogAtom at = itda.next();
					if(at.getPredicate() instanceof SimplePredicate && !(at.getPredicate() instanceof OntologyAnnotatedPredicate))
					{
						notunfoldedSimple.add((((SimplePredicate)at.getPredicate()).getName()));
					}
					if(at.getPredicate() instanceof OntologyAnnotatedPredicate)
					{
						notunfolded.add((((OntologyAnnotatedPredicate)at.getPredicate()).getOntologyPredicate()));
					}
				}
			}

			// here i check the ontology and eliminate the unnecessary rule
			// this version is valid only for simple and ontology predicate
			Iterator<IDatalogRule> listOntoIt = listOnto.iterator();
			List<IDatalogRule> service = new LinkedList<IDatalogRule>();
			while(listOntoIt.hasNext())
			{
				IDatalogRule ru = listOntoIt.next();
				service.add(ru);
			}
			Iterator<IDatalogRule> listOntoItservice = service.iterator();
			// simple predicate
			if((notunfoldedSimple.size() != 0 && notunfolded.size() != 0) || notunfoldedSimple.size() != 0)
			{
				while(listOntoItservice.hasNext())
				{
					IDatalogRule ru = listOntoItservice.next();
					IDatalogAtom head = ru.getHead();
					if(head.getPredicate() instanceof SimplePredicate && !(head.getPredicate() instanceof OntologyAnnotatedPredicate))
					{
						if( !notunfoldedSimple.contains((((SimplePredicate)head.getPredicate()).getName())))
						{
							listOnto.remove(ru);
						}
					}
				}
			}
			// annotated predicate
			listOntoItservice = service.iterator();
			if((notunfoldedSimple.size() != 0 && notunfolded.size() != 0) || notunfolded.size() != 0)
			{
				while(listOntoItservice.hasNext())
				{
					IDatalogRule ru = listOntoItservice.next();
					IDatalogAtom head = ru.getHead();
					if(head.getPredicate() instanceof OntologyAnnotatedPredicate)
					{
						if( !notunfolded.contains((((OntologyAnnotatedPredicate)head.getPredicate()).getOntologyPredicate())))
						{
							listOnto.remove(ru);
						}
					}
				}
			}
			// if there is no element in the array I get the head of the last only when it is the last element to add
			if(notunfoldedSimple.size() == 0 && notunfolded.size() == 0)
				lastHead = last.getHead();
		}

		// here I have to obtain the rules that have the same head predicate as the last unfolded rule
		// these rules are the union of conjunctive queries in output
		List<IDatalogRule> finalList = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> iterator = listOnto.iterator();
		while(iterator.hasNext())
		{
			IDatalogRule ru = iterator.next();
			if(ru.getHead().getPredicate().getName().equals(lastHead.getPredicate().getName()))		// the rules has the same name of the last application rule of the dp
			{
				// duplicated rules are added only once
				if(ru.getHead().getTerms().size() != 0)
				{
					if( !finalList.contains(ru))
					{
						finalList.add(ru);
					}
				}
				else
				{													// boolean query
					if( !finalList.contains(ru))
					{
						finalList.add(ru);
					}
				}
			}
		}

		// The list may still hold queries contained in others; rewriteUCQ runs
		// queryContainementCleaning on it afterwards.
		return finalList;
	}

	/**
	 * This method allows to have the number of connected atoms of the conjunctive query :
	 * The connection is calculated by considering the atom and the SELF atoms present in the Tbox
	 * @param df the domain factory
	 * @param tboxExpanded the tbox expanded
	 * @param ucq the UCQ
	 * @param TZ the TBoxZeroArgument
	 * @return
	 */
	public static int getNumberOfConnectedAtoms(
			IDomainFactory df,
			ITBox tboxExpanded,
			IUnionOfConjunctiveQueries ucq,
			ZeroArgumentTBox TZ,
			boolean allowDisjAndFunct) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException
	{

		// rename the query
		IDatalogProgram dp = rename(ucq, "Q", "p");

		// delete binding variables
		IDatalogProgram dpElred = deleteUnboundVariables(dp);

		// optimization using concept inclusion
		// and functional property
		IDatalogProgram dpEl = new DatalogProgram();
		// Only the body of the first rule is tested. When it has more than one atom, the fixpoint
		// loop below simplifies every rule of the program.
		if(dpElred.getRuleByIndex(0).getBody().size() > 1)
		{
			IDatalogProgram dpEll = new DatalogProgram();
			dpEl = dpElred;
			// Repeats until a pass leaves the program equal to the previous one. dpEll starts as
			// an empty program, so at least one pass runs unless dpElred is itself empty.
			while( !dpEl.equals(dpEll))
			{
				dpEll = dpEl;
				dpEl = deleteRedundantAtoms(dpEl, tboxExpanded, TZ, allowDisjAndFunct);
				dpEl = deleteUnboundVariables(dpEl);
			}
		}
		else
			dpEl = dpElred;

		int cont = 0;
		// for each rule in the optimized datalog program
		for(int pp = 0; pp < dpEl.getRulesNumber(); pp++)
		{

			// takes the rule
			IDatalogRule rule = dpEl.getRuleByIndex(pp);

			// computes connected components using the shared variables in
			// every atom
			// note that here we see all variables as dependent variables
			Set<Set<IDatalogAtom>> afterPreliminary = new LinkedHashSet<Set<IDatalogAtom>>();
			afterPreliminary = computePreliminaryConnectedComponents(rule);

			// now the connected component with Zero Argument
			// computes the connected component considering the zero argument
			// is shared among all atoms. And so in this case we consider just
			// the non distinguished variables
			Set<Set<IDatalogAtom>> realconnected = new LinkedHashSet<Set<IDatalogAtom>>();
			realconnected = computeConnectedComponents(afterPreliminary, rule);

			// Components are summed over all rules. For example, two rules with 2 and 1 connected
			// components give 3.
			cont = cont + realconnected.size();

		}

		return cont;

	}

	/**
	 * This method allows to compute the set of roles not appearing in II inclusion of the alphabet
	 * @param tboxExpanded the ontology expanded
	 * @return a set with roles not appearing into an II
	 */
	public static Set<IBasicRole> getNotInISARoles(ITBox tboxExpanded)
	{
		Set<IBasicRole> out = new LinkedHashSet<IBasicRole>();
		Set<IBasicRole> allRole = tboxExpanded.getAlphabet().getAllPossibleBasicRoles();
		Iterator<IBasicRole> it1 = allRole.iterator();
		while(it1.hasNext())
		{
			IBasicRole role = it1.next();
			Collection<IInclusionAssertion> incl = tboxExpanded.getInclusionsCollectionByIncluding(role);
			// A role with no inclusion on its including side is kept.
			if(incl.size() == 0)
			{
				if( !out.contains(role))
					out.add(role);
			}
			else if(incl.size() == 1)
			{
				// A role with exactly one inclusion is kept only if that inclusion has the role
				// itself on the included side. Two or more inclusions always exclude the role.
				if( incl.iterator().next().getIncluded().equals(role))
				{
					if( !out.contains(role))
					{
						out.add(role);
					}
				}
			}
		}

		return out;
	}

	/**
	 * rewrites the query
	 *
	 * @param tbox
	 *        the TBox
	 * @param ucq
	 *        the UCQ
	 * @return the object in output is a Datalog program. It is the result of the rewriting step of the resolution-based algorithm query answering
	 * @throws QuontoPrestoException
	 * @throws QuontoDatalogException
	 * @throws UnrecognizedTypeException
	 * @throws UnsupportedLanguageException
	 * @throws InclusionAssertionException
	 * @throws OntologyAlphabetException
	 */
	public static IDatalogProgram rewriteUCQtoDatalog(ITBox tbox, IUnionOfConjunctiveQueries ucq) throws QuontoPrestoException, QuontoDatalogException,
	UnrecognizedTypeException, UnsupportedLanguageException, InclusionAssertionException, OntologyAlphabetException
	{
		// reachh the domain factory
		DomainFactory df = DomainFactory.getFactory();

		// created the zero-argument TBox
		ZeroArgumentTBox TZ = new ZeroArgumentTBox(tbox);

		// create a mapping between a name and the object operator predicate to the predicate
		// new predicate where zero-argument atoms has been deleted
		Map<String, IViewAsUCQ> hm = createMapViews(df, tbox, TZ);

		// expand the TBox (created another TBox that have the same assertions of the previous
		// plus some derivate inclusion assertions : they specify a possible relations between two
		// concept or concept and roles elements)
		ITBox tboxExpanded = tbox.getExpansion();

		// take the set not in the ISA inclusion assertion for the optimization
		Set<IBasicRole> set = getNotInISARoles(tboxExpanded);

		// execute the algorithm and rewrite the UCQ
		IDatalogProgram dp = prestoAlgorithm(df, tbox, tboxExpanded, ucq, TZ, hm, true, set);

		// This variant has no stop checks and returns the raw Datalog program without extracting
		// or cleaning a UCQ.
		return dp;
	}

	/**
	 * rewrites the query
	 *
	 * @param tbox
	 *        the TBox
	 * @param ucq
	 *        the UCQ
	 * @return the object in output is a Datalog program. It is the result of the rewriting step of the resolution-based algorithm query answering
	 * @throws QuontoPrestoException
	 * @throws QuontoDatalogException
	 * @throws UnrecognizedTypeException
	 * @throws UnsupportedLanguageException
	 * @throws InclusionAssertionException
	 * @throws OntologyAlphabetException
	 * @throws InterruptedException
	 */
	public static IDatalogProgram rewriteUCQ(ITBox tbox, IUnionOfConjunctiveQueries ucq) throws QuontoPrestoException, QuontoDatalogException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, UnrecognizedTypeException,
	InterruptedException
	{

		// reachh the domain factory
		DomainFactory df = DomainFactory.getFactory();

		// created the zero-argument TBox
		ZeroArgumentTBox TZ = new ZeroArgumentTBox(tbox);

		// create a mapping between a name and the object operator predicate to the predicate
		// new predicate where zero-argument atoms has been deleted
		Map<String, IViewAsUCQ> hm = createMapViews(df, tbox, TZ);

		// expand the TBox (created another TBox that have the same assertions of the previous
		// plus some derivate inclusion assertions : they specify a possible relations between two
		// concept or concept and roles elements)
		ITBox tboxExpanded = tbox.getExpansion();

		// take the set not in the ISA inclusion assertion for the optimization
		Set<IBasicRole> set = getNotInISARoles(tboxExpanded);

		// Checked before and after prestoAlgorithm because that call cannot be interrupted from
		// here.
		if(stop)
			throw new InterruptedException("The execution has been stopped!");

		// execute the algorithm and rewrite the UCQ
		IDatalogProgram dp = prestoAlgorithm(df, tbox, tboxExpanded, ucq, TZ, hm, true, set);

		if(stop)
			throw new InterruptedException("The execution has been stopped!");

		// it calls the method to have the UCQ from the Datalog program in output of the Presto rewriting algorithm
		List<IDatalogRule> list = getUCQfromDatalogWithoutCQInclusionCleaning(dp);

		// NB WE DO THE QUERY CONTAINMENT
		// do the query containment
		list = queryContainementCleaning(list);

		// The cleaned rules are copied into a new program in list order.
		Iterator<IDatalogRule> it1 = list.iterator();
		IDatalogProgram out = new DatalogProgram();
		while(it1.hasNext())
		{
			IDatalogRule rule = it1.next();
			out.addRule(rule);
		}

		return out;
	}

	/**
	 * @param dp
	 *        the datalog program
	 * @return the number of rules of the program that are not in the ontology list
	 */
	private static int countDRtoTranslate(IDatalogProgram dp)
	{
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		List<IDatalogRule> listNotOnto = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = dp.getRules().iterator();

		while(it1.hasNext())
		{
			IDatalogRule rule = it1.next();
			if( !listOnto.contains(rule))
				listNotOnto.add(rule);
		}
		// Counts the rules that createListOnto did not select, compared by equals.
		return listNotOnto.size();

	}

	/**
	 * @param setDR
	 *        the datalog program defined as list of datalog rules
	 * @param name
	 *        the name of the head predicate to look for
	 * @return the rules of the input list whose head predicate has the given name
	 */
	private static List<IDatalogRule> getDRwithName(List<IDatalogRule> setDR, String name)
	{
		List<IDatalogRule> ldr = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = setDR.iterator();
		while(it1.hasNext())
		{
			IDatalogRule dr = it1.next();
			if(dr.getHead().getPredicate().getName().equals(name))
				ldr.add(dr);
		}
		// Names must match exactly. The result is empty when no head has the name.
		return ldr;
	}

	/**
	 * see if is a redundant datalog rule: the rule is the only one with its head predicate, the head is not "Q",
	 * it has only one atom in the body and no Ennary predicate
	 *
	 * @param dp
	 *        the program
	 * @param dr
	 *        the rule
	 * @return true if it is a redundant datalog rule
	 */
	private static boolean isRedundantDR(IDatalogProgram dp, IDatalogRule dr)
	{
		// A rule counts as redundant only if it is the sole rule defining its head predicate.
		if(getDRwithName(dp.getRules(), dr.getHead().getPredicate().getName()).size() == 1)
		{
			// "Q" is the head name that getNumberOfConnectedAtoms gives the query through
			// rename(ucq, "Q", "p"), so query rules are never redundant.
			if( !dr.getHead().getPredicate().getName().equals("Q"))
			{
				if(dr.getBody().size() == 1)
				{
					if( !dr.containsEnnaryPredicate())
					{
						Iterator<IDatalogAtom> it1 = dr.getBody().iterator();
						IDatalogAtom va = it1.next();
						// three cases of arity: 0, 1 and 2
						if(dr.getHead().getTerms().size() == 0 && va.getArity() == 0)
							return true;
						else if(dr.getHead().getTerms().size() == 1 && va.getArity() == 1)
							return true;
						else if(dr.getHead().getTerms().size() == 2 && va.getArity() == 2)
						{
							// A binary rule is redundant only when both head terms line up with
							// the body atom. For example, head p(x,y) with body r(x,z) gives true,
							// and body r(y,x) gives false. Arity mismatches and arities above 2
							// fall through to false.
							if(dr.getHead().getTerms().get(0).equals(va.getTerms().get(0)))
								return true;
							else
								return false;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * @param dp
	 *        the datalog program
	 * @param annotated
	 *        the predicate
	 * @return true if exactly one rule of the ontology list has the predicate as head
	 */
	private static boolean noSubsumption(IDatalogProgram dp, OntologyAnnotatedPredicate annotated)
	{
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto = createListOnto(dp);
		int cont = 0;
		Iterator<IDatalogRule> listit = listOnto.iterator();
		while(listit.hasNext())
		{
			IDatalogRule rule = listit.next();
			// The cast relies on every rule from createListOnto having an
			// OntologyAnnotatedPredicate head.
			if(((OntologyAnnotatedPredicate)rule.getHead().getPredicate()).equals(annotated))
				cont++;
		}

		// Zero rules or more than one rule both give false.
		if(cont == 1)
			return true;
		else
			return false;
	}

	/**
	 * @param t
	 *        the term
	 * @param sda
	 *        the list of Atoms
	 * @param dp
	 *        the DP
	 * @return the SQL field of the first suitable atom containing the term
	 */
	private static String getAtomWithTermNew(ITerm t, List<IDatalogAtom> sda, IDatalogProgram dp)
	{
		// takes the atoms to convert
		Iterator<IDatalogAtom> it1 = sda.iterator();
		// This list is replaced by getPositions below, so its initial value is never read.
		List<Integer> lt = new LinkedList<Integer>();

		while(it1.hasNext())
		{
			IDatalogAtom da = it1.next();
			// Atoms are examined in list order, and the first suitable one decides the result.
			int num = da.countTermOccurences(t);
			// the term appears the output variable, it is the variable on which basing comparison
			if(num == 1)
			{
				int position = da.getPosition(t);

				if(da.getTerms().size() == 1)
				{
					// A unary annotated atom is read through a column chosen by the shape of its
					// ontology predicate.
					if(da.getPredicate() instanceof OntologyAnnotatedPredicate)
					{

						//checks if there is not a subsumption with the same predicate in the same dp
						OntologyAnnotatedPredicate va = ((OntologyAnnotatedPredicate)da.getPredicate());
						ISet is = va.getOntologyPredicate();
						// A single defining rule over an existential role means the unary atom is
						// read from one column of the binary role. Otherwise the plain ".term"
						// column is used.
						if(noSubsumption(dp, va) && is instanceof ExistentialRole)
						{
							ExistentialRole er = ((ExistentialRole)is);
							// An inverse existential role is read from term2, and a direct one
							// from term1.
							if(er.isInverse())
								return new StringBuilder(String.valueOf(va.stampaSQL())).append(".term2").toString();
							else
								return new StringBuilder(String.valueOf(va.stampaSQL())).append(".term1").toString();
						}
						else
							return new StringBuilder(String.valueOf(va.stampaSQL())).append(".term").toString();
					}
					else if( !(da.getPredicate() instanceof OperatorPredicate))
						return new StringBuilder(String.valueOf(da.getPredicate().stampaSQL())).append(".term").toString();
				}
				else
				{
					// For n-ary atoms the column carries the term's position. For example, a
					// predicate printed as R with the term at position 2 gives "R.term2".
					// OperatorPredicate atoms never supply a field.
					if( !(da.getPredicate() instanceof OperatorPredicate))
						return new StringBuilder(String.valueOf(da.getPredicate().stampaSQL())).append(".term").append(position).toString();
				}
			}
			else if(num > 1 && !(da.getPredicate() instanceof OperatorPredicate))
			{
				// When the term occurs several times in one atom, its first position is used.
				lt = da.getPositions(t);
				int position = lt.get(0).intValue();
				return new StringBuilder(String.valueOf(da.getPredicate().stampaSQL())).append(".term").append(position).toString();
			}
		}
		// no suitable atom found
		return "";
	}
	
	/* Builds the UNION of SELECT DISTINCT queries for the rules whose head is va */
	private static String getIncludedSQL(OntologyAnnotatedPredicate va, List<IDatalogRule> listOnto) {
		// Builds the UNION of SELECT DISTINCT queries for the rules whose head is va.
		String result = "";
		Iterator<IDatalogRule> iter = listOnto.iterator();
		while (iter.hasNext()) {
			IDatalogRule rule = iter.next();	
			if (rule.getHead().getPredicate() instanceof OntologyAnnotatedPredicate) {
				if (rule.getHead().getPredicate().equals(va)) {
					// The first query opens with "(" and each later one is preceded by UNION. The
					// result reads "(SELECT ...\nUNION\nSELECT ...)".
					if (!result.equals("") && !result.substring(result.length()-8, result.length()).contains("UNION\n")) {
						result = result + "\n" + "UNION" + "\n";
					}
					else {
						result = result + "("; 
					}
					List<IDatalogAtom> body = rule.getBody();
					// Only the first body atom is read, and its predicate must be an
					// ExtensionalPredicate or the cast fails.
					IDatalogAtom atom = body.iterator().next();
					ISet is = ((ExtensionalPredicate)atom.getPredicate()).getOntologyPredicate();
					if (is instanceof BasicConcept) {
						IBasicConcept bc = (BasicConcept)is; 
						if (bc instanceof AtomicConcept) {
							result = result + "SELECT DISTINCT term " + "\n";
							result = result + "FROM " + bc.getName() + "\n"; 
						}
					}
					else if (is instanceof AtomicRole) {
						BasicRole br = (BasicRole)is;
						List<ITerm> termsHead = rule.getHead().getTerms(); 
						List<ITerm> termsBody = rule.getBody().iterator().next().getTerms(); 
						if (termsHead.size() == 1 && termsBody.size() == 2) {
							// "_" marks the body position that is not kept, so the other column is
							// projected and renamed to the single head column "term".
							if (termsBody.get(1).getName().equals("_")) {
								result = result + "SELECT DISTINCT term1 as term" + "\n";
								result = result + "FROM " + br.getName() + "\n";
							}
							else if (termsBody.get(0).getName().equals("_")) {
								result = result + "SELECT DISTINCT term2 as term" + "\n";
								result = result + "FROM " + br.getName() + "\n";
							}
						}	
						if (termsHead.size() == 2 && termsBody.size() == 2) {
							// Head terms in swapped order relative to the body swap the two
							// columns back.
							if (termsHead.get(0).equals(termsBody.get(1)) && termsHead.get(1).equals(termsBody.get(0))) {
								result = result + "SELECT DISTINCT term2 as term1, term1 as term2" + "\n";
								result = result + "FROM " + br.getName() + "\n";
							}
							else {
								result = result + "SELECT DISTINCT term1,term2" + "\n";
								result = result + "FROM " + br.getName() + "\n";
							}
						}
					}
					if (is instanceof ConceptAttribute) {
						ConceptAttribute attr = (ConceptAttribute)is;
						List<ITerm> termsHead = rule.getHead().getTerms(); 
						List<ITerm> termsBody = rule.getBody().iterator().next().getTerms();
						if (termsHead.size() == 1 && termsBody.size() == 2) {
							if (termsBody.get(1).getName().equals("_")) {
								result = result + "SELECT DISTINCT term1 as term" + "\n";
								result = result + "FROM " + attr.getName() + "\n";
							}
							else if (termsBody.get(0).getName().equals("_")) {
								result = result + "SELECT DISTINCT term2 as term" + "\n";
								result = result + "FROM " + attr.getName() + "\n";
							}
						}	
						if (termsHead.size() == 2 && termsBody.size() == 2) {
							if (termsHead.get(0).equals(termsBody.get(1)) && termsHead.get(1).equals(termsBody.get(0))) {
								result = result + "SELECT DISTINCT term2 as term1, term1 as term2" + "\n";
								result = result + "FROM " + attr.getName() + "\n";
							}
							else {
								result = result + "SELECT DISTINCT term1,term2" + "\n";
								result = result + "FROM " + attr.getName() + "\n";
							}
						}
					}
				}
			}
		}
		// The closing parenthesis is always appended, so with no rule whose head equals va the
		// result is just ")".
		result = result + ")"; 
		return result;
	}
	
	/**
	 * Returns the first atom in list order that contains t and is not equal to a, or null when
	 * there is none. An atom equal to a is skipped even if it is a separate entry.
	 */
	private static IDatalogAtom getAtomWithTermsDifferentFromA (List<IDatalogAtom> sda, ITerm t, IDatalogAtom a) {
		Iterator<IDatalogAtom> iter = sda.iterator();
		while (iter.hasNext()) {
			IDatalogAtom da = iter.next();
			if (da.contains(t)) {
				if (!da.equals(a)) {
					return da;
				}
			}
		}
		return null;
	}
	
	/**
	 * Swaps the two sides around the first "=", for example "A.term1=B.term" gives
	 * "B.term=A.term1". The condition must contain "=", otherwise indexOf returns -1 and substring
	 * throws.
	 */
	private static String getInverse (String condition) {
		int num = condition.indexOf("=");
		int length = condition.length();
		String part1 = condition.substring(0, num);
		String part2 = condition.substring(num + 1, length);
		return part2 + "=" + part1;
	}
	
	/* Builds the SQL join conditions for the variables shared among the atoms of the body */
	private static List<String> getConditionsVariablesNew(List<IDatalogAtom> body, IDatalogProgram dp) {	
		List<String> result = new LinkedList<String>();
		String condition = "";
		List<Integer> positions = new LinkedList<Integer>();
		List<ITerm> terms = new LinkedList<ITerm>();
		IDatalogAtom da;
		Iterator<IDatalogAtom> itbody = body.iterator();
		ITerm term;
		Variable v;
		while (itbody.hasNext()) {
			da = itbody.next();
			terms = da.getTerms();
			// Atoms without terms take part in no join.
			if (terms.size() == 0) {
				continue;
			}
			Iterator<ITerm> itTerm = terms.iterator();
			// Reset for each atom, so a variable is handled once per atom even when it appears
			// several times in it.
			Set<Variable> processed = new LinkedHashSet<Variable>();
			while (itTerm.hasNext()) {
				term = itTerm.next();
				if (term instanceof Constant) {
					continue;
				}
				// Every term that is not a Constant is assumed to be a Variable.
				v = (Variable) term;				
				if (processed.contains(v)) {
					continue;
				}				
				processed.add(v);

				int num = da.countTermOccurences(v);
				if (num == 1) {
					int pos1 = da.getPosition(v); 
					// Unary atoms expose a single column named "term" with no position suffix,
					// while wider atoms use "term" followed by the position.
					if (da.getTerms().size() == 1) {
						// Only the first other atom holding v in body order is joined. For three
						// atoms A, B, C sharing v, this gives A to B, B to A (dropped as a mirror)
						// and C to A, so all three stay linked.
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
						if (newDA == null) {
							continue;
						}
						else {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									ISet is = va.getOntologyPredicate();
									ISet newis = newVA.getOntologyPredicate();
									String cond = ""; String newcond = "";
									// An existential role joins on term1, or on term2 when it is
									// inverse. This applies only in the branches below where
									// noSubsumption holds for that predicate; otherwise the plain
									// "term" column is used.
									if (is instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)is;
										if (er.isInverse()) {
											cond = va.stampaSQL() + ".term2";
										}
										else {
											cond = va.stampaSQL() + ".term1"; 
										}
									}
									if (newis instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)newis;
										if (er.isInverse()) {
											newcond = newVA.stampaSQL() + ".term2";
										}
										else {
											newcond = newVA.stampaSQL() + ".term1"; 
										}
									}
									if ((noSubsumption(dp, va) && noSubsumption(dp, newVA)) && (is instanceof ExistentialRole || newis instanceof ExistentialRole)) {
										if (is instanceof ExistentialRole && newis instanceof ExistentialRole) {
											condition = cond + "=" + newcond;
										}
										else if (is instanceof ExistentialRole && !(newis instanceof ExistentialRole)) {
											condition = cond + "=" + newVA.stampaSQL() + ".term";
										}
										else {
											condition = va.stampaSQL() + ".term" + "=" + newcond;
										}
									}
									else if ((noSubsumption(dp, va) && !noSubsumption(dp, newVA)) && (is instanceof ExistentialRole)) {
										condition = cond + "=" + newVA.stampaSQL() + ".term";
									}
									else if ((!noSubsumption(dp, va) && noSubsumption(dp, newVA)) && (newis instanceof ExistentialRole)) {
										condition = va.stampaSQL() + ".term" + "=" + newcond;
									}
									else 
										condition = va.stampaSQL() + ".term=" + newVA.stampaSQL() + ".term";
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term=" +
											newDA.getPredicate().stampaSQL() +
											".term";
								}	
								if (!condition.equals("")) {
									// Only the mirrored form is checked, so a join found again
									// from the other atom is dropped. For example,
									// "A.term1=B.term2" added while at A makes "B.term2=A.term1",
									// met at B, be skipped.
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
							if (newDA.getTerms().size() > 1) {
								int pos2 = newDA.getPosition(v);
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									ISet is = va.getOntologyPredicate();
									String cond = "";
									if (is instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)is;
										if (er.isInverse()) {
											cond = va.stampaSQL() + ".term2";
										}
										else {
											cond = va.stampaSQL() + ".term1"; 
										}
									}
									if (noSubsumption(dp, va) && is instanceof ExistentialRole) {
										condition = cond + "=" + newVA.stampaSQL() + ".term" + pos2;
									}
									else {
										condition = va.stampaSQL() + ".term" + "=" + newVA.stampaSQL() + ".term" + pos2;
									}
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term=" +
											newDA.getPredicate().stampaSQL() +
											".term" + pos2;
								}
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
						}
					}
					else {
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
						if (newDA == null) {
							continue;
						}
						else {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									ISet newis = newVA.getOntologyPredicate();
									String newcond = "";
									if (newis instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)newis;
										if (er.isInverse()) {
											newcond = newVA.stampaSQL() + ".term2";
										}
										else {
											newcond = newVA.stampaSQL() + ".term1"; 
										}
									}
									if (noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
										condition = va.stampaSQL() + ".term" + pos1 + "=" + newcond;
									}
									else {
										condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
									}
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											newDA.getPredicate().stampaSQL() +
											".term";
								}	
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
							else {
								int pos2 = newDA.getPosition(v);
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() +
											".term" + pos2;
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											newDA.getPredicate().stampaSQL() +
											".term" + pos2;
								}
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
						}
					}
				}
				// The variable repeats inside this atom. The first position is the anchor, and the
				// iterator is recreated so every position, the anchor included, is visited again.
				if (num > 1) {

					positions = da.getPositions(v);
					Iterator<Integer> positionIter = positions.iterator();
					int pos = positionIter.next();
					positionIter = positions.iterator();
					while (positionIter.hasNext()) {
						int pos1 = positionIter.next();
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
						if (newDA == null) {
							// With no other atom, each later position is equated to the anchor
							// within the same table. For positions 1 and 3 this gives
							// "X.term3=X.term1", and the anchor itself is skipped.
							if (pos != pos1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									condition = va.stampaSQL() + ".term" + pos1 + "=" + va.stampaSQL() +
											".term" + pos;
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											da.getPredicate().stampaSQL() +
											".term" + pos;
								}	
								// Added without the empty or mirror check used in the other
								// branches.
								result.add(condition);
							}
						}	
						else {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									ISet newis = newVA.getOntologyPredicate();
									String newcond = "";
									if (newis instanceof ExistentialRole) {
										ExistentialRole er = (ExistentialRole)newis;
										if (er.isInverse()) {
											newcond = newVA.stampaSQL() + ".term2";
										}
										else {
											newcond = newVA.stampaSQL() + ".term1"; 
										}
									}
									if (noSubsumption(dp, newVA) && newis instanceof ExistentialRole) {
										condition = va.stampaSQL() + ".term" + pos1 + "=" + newcond;
									}
									else {
										condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
									}
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											newDA.getPredicate().stampaSQL() +
											".term";
								}
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
									}
								}
							}
							else {
								int pos2 = newDA.getPosition(v);
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && 
										newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate)da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate)newDA.getPredicate();
									condition = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() +
											".term" + pos2;
								}
								else if (!(da.getPredicate() instanceof OperatorPredicate) && 
										!(newDA.getPredicate() instanceof OperatorPredicate)) {
									condition = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" +
											newDA.getPredicate().stampaSQL() +
											".term" + pos2;
								}
								if (!condition.equals("")) {
									if (!result.contains(getInverse(condition))) {
										result.add(condition);	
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
	 * This method returns the "SQL string" corresponding to the set of conditions relative to
	 * the atoms of a body with constants: it searches, in the rule body, all the atoms terms and for
	 * each atom term which is a constant (c at time) it assigns the string "N.termI = c" or
	 * "N.term = c", where I is the position of the constant in the atom (if the predicate has
	 * arity one, then the condition string is "N.term = c", since the pair    (N, term)
	 * represents an unambiguous SQL expression.
	 */
	
	private static List<String> getConditionsConstantsNew(List<IDatalogAtom> sda, IDatalogProgram dp) {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = sda.iterator();
		String str = "";
		while (it1.hasNext()) {
			IDatalogAtom da = it1.next();
			if (da.containsConstants()) {
				Set<Constant> sc = da.getConstants();
				Iterator<Constant> itc = sc.iterator();
				while (itc.hasNext()) {
					Constant c = itc.next();
					str = "";
					int num = da.countTermOccurences(c);
					if (num == 1) { // the constant c appears only once
						if (da.getTerms().size() == 1) { // atom with unary arity
							if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								ISet is = va.getOntologyPredicate();
								if (noSubsumption(dp, va) && is instanceof ExistentialRole) {
									ExistentialRole er = (ExistentialRole) is;
									if (er.isInverse())
										str = va.stampaSQL() + ".term2=" + c;
									else
										str = va.stampaSQL() + ".term1=" + c;
								} else
									str = va.stampaSQL() + ".term=" + c;
							} else
								if (!(da.getPredicate() instanceof OperatorPredicate))
									str = da.getPredicate().stampaSQL() + ".term=" + c;
						}
						else {
							int pos = da.getPosition(c);
							if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								str = va.stampaSQL() + ".term" + pos + "=" + c;
							} else
								if (!(da.getPredicate() instanceof OperatorPredicate))
									str = da.getPredicate().stampaSQL() + ".term" + pos + "=" + c;
						}
						if (!str.equals(""))
							result.add(str);
					} // end if (is num == 1 ...)
					else { // the constant c appears more than one		    
						List<Integer> lt = da.getPositions(c);
						Iterator<Integer> itlt = lt.iterator();
						while (itlt.hasNext()) {
							int pos = itlt.next();
							if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
								str = va.stampaSQL() + ".term" + pos + "=" + c;
							} else
								if (!(da.getPredicate() instanceof OperatorPredicate))
									str = da.getPredicate().stampaSQL() + ".term" + pos + "=" + c;
							if (!str.equals(""))
								result.add(str);
						}
					} // end else
				} // end while terms
			} // end if (da.containsConstants());
		} // end while atoms
		return result;
	}

	
	/**
	 * This method returns the "SQL string" corresponding to an atom (occurring in a datalog rule as a part 
	 * of the rule body) of arity 0 and having an include which is a basic concept
	 */
	
	private static String createViewSQL0Arg(IDomainFactory df, ZeroArgumentTBox tboxISA0Arg, ITBox tbox, IDatalogAtom va) {
		String result = "";
		ISet is = ((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate();
		// A zero-argument role or attribute is non-empty exactly when its domain is non-empty.
		if (is instanceof AtomicRole)
			is = df.getExistentialRole((AtomicRole) is, false);
		else if (is instanceof ConceptAttribute)
			is = df.getConceptAttributeDomain((ConceptAttribute) is);
		if (is instanceof BasicConcept) { // first if
			IBasicConcept bc = (BasicConcept) is;
			if (bc instanceof AtomicConcept) { // second if
				result += "(SELECT term" + "\n" + "FROM AUXTABLE" + "\n" + "WHERE EXISTS (" + "\n" + 
				"SELECT DISTINCT term FROM " + bc.getName() + "\n";
			} // end second if
			else if (bc instanceof ExistentialRole) {
			ExistentialRole er = (ExistentialRole) bc;
			result += "(SELECT term" + "\n" + "FROM AUXTABLE" + "\n" + "WHERE EXISTS (" + "\n" +
				"SELECT DISTINCT term1 AS term FROM " + bc.getName() + "\n";
			if (er.isInverse()) {
				AtomicRole ar = df.getAtomicRole(er.getName());
				bc = df.getExistentialRole(ar, false);
			}
			}
			else if (bc instanceof ConceptAttributeDomain) {
				result += "(SELECT term" + "\n" + "FROM AUXTABLE" + "\n" + "WHERE EXISTS (" + "\n" +
				"SELECT DISTINCT term1 AS term FROM " + bc.getName() + "\n";
			}
			List<IBooleanImplication> assertions = tboxISA0Arg.getImplications();
			Iterator<IBooleanImplication> it1 = assertions.iterator();
			while (it1.hasNext()) {
				IBooleanImplication i = it1.next();
				if (i.getIncluding().equals(bc.getName()) && 
						!(i.getIncluded().equals(i.getIncluding()))) {
					Set<IBasicConcept> concepts = tbox.getAlphabet().getAllPossibleBasicConcepts();
					Iterator<IBasicConcept> itc = concepts.iterator();
					boolean concept = false;
					boolean role = false;
					boolean attribute = false;
					
					while (itc.hasNext()) {
						if (itc.next().getName().equals(i.getIncluded())) {
							concept = true;
						}
					}
					if (!concept) {
						Set<IBasicRole> roles = tbox.getAlphabet().getAllPossibleBasicRoles();
						Iterator<IBasicRole> itr = roles.iterator();
						while (itr.hasNext()) {
							if (itr.next().getName().equals(i.getIncluded())) {
								role = true;
							}
						}
					}
					if (!concept && !role) {
						Set<ConceptAttribute> roles = tbox.getAlphabet().getAllPossibleConceptAttributes();
						Iterator<ConceptAttribute> itr = roles.iterator();
						while (itr.hasNext()) {
							if (itr.next().getName().equals(i.getIncluded())) {
								attribute = true;
							}
						}
					}
					if (concept) {
						result += "UNION " + "\n" + "SELECT DISTINCT term" + "\n" 
							+ "FROM " + i.getIncluded() + "\n";
					} else if (role) {
							result += "UNION " + "\n" + "SELECT DISTINCT term1 AS term" + "\n" 
								+ "FROM " + i.getIncluded() + "\n";
					} else if (attribute) {
						result += "UNION " + "\n" + "SELECT DISTINCT term1 AS term" + "\n" 
							+ "FROM " + i.getIncluded() + "\n";
					}
				} // end first if
			} // end while (IMPLICATIONS)
			result += "))";
		} // end if (is instanceof BasicConcept)
		return result;
	}

	
	/**
	 * This method returns the "SQL string" corresponding to the set of conditions relative to
	 * the atoms of arity 0, occurring in a datalog rule body 
	 */
	
	private static List<String> getConditionsView0ArgNew(IDomainFactory df, List<IDatalogAtom> body, ITBox tbox, ZeroArgumentTBox tboxISA0Arg) {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if (va.getArity() == 0) {

				String str = "EXISTS (SELECT * FROM " + "" + createViewSQL0Arg(df, tboxISA0Arg, tbox, va) + 
				" AS " + va.getPredicate().stampaSQL() + ")";

				result.add(str);
			}
		}
		return result;
	}

	
	/**
	 * This method returns the "SQL string" corresponding to the set of conditions relative to
	 * the operator predicates occurring in the rule body 
	 */
	
	private static List<String> getConditionsOperator(List<IDatalogAtom> body) throws QuontoDatalogException {
		List<String> result = new LinkedList<String>();
		Iterator<IDatalogAtom> it1 = body.iterator();
		// string which comes from string rappresentation of "first" term (let me consider "<" predicate)
		String first = ""; 
		// string which comes from string rappresentation of "second" term (let me consider "<" predicate)
		String second = "";
		
		while (it1.hasNext()) {
			IDatalogAtom va = it1.next();
			if (va.getPredicate() instanceof OperatorPredicate) {
				// va is the atom with the operator predicate
				OperatorPredicate p = (OperatorPredicate) (va.getPredicate());
				first = "";
				second = "";
				// A constant operand is written as it stands.
				if (va.getTerm(0) instanceof Constant)
					first = va.getTerm(0).toString();
				if (va.getTerm(1) instanceof Constant)
					second = va.getTerm(1).toString();
				// it2 analyzes the rule body (for each atom it evaluates if it is different from the predicate
				// operator, and, in that case, it checks if it includes the terms of the atom with operator predicate 
				// analyzed before
				Iterator<IDatalogAtom> it2 = body.iterator();
				while (it2.hasNext() && (first.equals("") || second.equals(""))) {
					IDatalogAtom va2 = it2.next();
					if (!(va2.getPredicate() instanceof OperatorPredicate)) {
						if (va2.getPredicate() instanceof OntologyAnnotatedPredicate) {
							if (va2.getArity() == 1) {
								if (va2.getTerm(0).equals(va.getTerm(0)))
									first = va2.getPredicate().stampaSQL() + ".term";
								if (va2.getTerm(0).equals(va.getTerm(1))) {
									second = va2.getPredicate().stampaSQL() + ".term";
								}
							}
							if (va2.getArity() == 2) {
								if (va2.getTerm(0).equals(va.getTerm(0))) {
									first = va2.getPredicate().stampaSQL() + ".term1";
								}
								if (va2.getTerm(1).equals(va.getTerm(1)))
									second = va2.getPredicate().stampaSQL() + ".term2";
								if (va2.getTerm(0).equals(va.getTerm(1)))
									second = va2.getPredicate().stampaSQL() + ".term1";
								if (va2.getTerm(1).equals(va.getTerm(0)))
									first = va2.getPredicate().stampaSQL() + ".term2";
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
	
	
	/**
	 * This method returns the "SQL string" corresponding to a datalog rule:
	 * a SELECT DISTINCT clause over the head terms, a FROM clause over the body
	 * atoms and a WHERE clause over the conditions derived from the body.
	 */
	
	private static String translateDRwithOAPredicates(IDomainFactory df, IDatalogProgram dp, IDatalogRule dr, ITBox tbox, ZeroArgumentTBox tboxISA0Arg, 
			String[] translation) throws QuontoDatalogException {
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
		// size is the number of predicate to consider in the FROM SQL clause (it does not take into account neither
		// predicates of arity 0 and neither the operator predicates)
		int size = sizeBody - dr.getNumAtoms0Arg() - dr.getNumOperatorPredicate();
		if (size > 0) {
			if (head.isEmpty()) {
				result += "'TRUE'";
			} else if (!isRedundantDR(dp, dr))
					while (ithead.hasNext()) {
						// We analyze every term of the head of the rule
						ITerm t = ithead.next();
						if (t instanceof Constant) { 
							Constant c = (Constant) t;
							result += c;
						} else
							result += getAtomWithTermNew(t, body, dp);
						if (head.size() == 1)
							result += " AS term";
						else
							result += " AS term" + cont;
						if (cont < head.size())
							result += ",";
						cont++;
					} // end while
				else {
					if (head.size() == 1) {
						IDatalogAtom va = dr.getBody().iterator().next();
						if (va.getTerms().size() == 2)
							result += " term1";
						else
							result += " term";
					}
					else {
						result += " term1,term2";
					}
				}
			result += "\n" + "FROM ";
			Iterator<IDatalogAtom> itbody = body.iterator();
			cont = 1;
			while (itbody.hasNext()) { // we analyze every atom
				IDatalogAtom da = itbody.next();
				if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
					OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
					if (va.getTermsNumber() != 0) {
						if (noSubsumption(dp, va)) {
							result = result + va.getOntologyPredicate().getName() + " AS " + va.stampaSQL();
						}
						else {
							result += getIncludedSQL(va, listOnto) + " AS " + va.stampaSQL();
						}
						if (cont < size) {
							result += ",";
						}
						cont++;
					}
				} 
				else if (!(da.getPredicate() instanceof OperatorPredicate)) {
					SimplePredicate ra = (SimplePredicate) da.getPredicate();
					String name = ra.stampaSQL();
					if (isRedundantRA(dp, ra)) {
						IDatalogRule drWithRA = getDRwithSimplePredicateInHead(dp, ra);
						IDatalogAtom va = drWithRA.getBody().iterator().next();
						if (noSubsumption(dp, (OntologyAnnotatedPredicate) va.getPredicate())) {
							ISet is = ((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate();
							if (!(is instanceof ExistentialRole)) {
								result += is.getName() + " AS " + name; 
							} else {
								ExistentialRole er = (ExistentialRole) is;
								if (!er.isInverse())
									result += "(SELECT term1 AS term FROM " + er.getName() + ") AS " + name;
								else
									result += "(SELECT term2 AS term FROM " + er.getName() + ") AS " + name;
							}
						}
						else {
							result += getIncludedSQL((OntologyAnnotatedPredicate) va.getPredicate(), listOnto) + " AS " + name;
						}
						if (cont < size)
							result += "," + "\n";
						cont++;
					}
					else {
						// the predicate name carries, from its third character on, the index of its translation
						int length = name.length();
						int index = Integer.parseInt(name.substring(2, length));
						if (da.getTerms().size() != 0) {
							result += "(" + translation[index] + ")" + " AS " + name;
							if (cont < size)
								result += "," + "\n";
							cont++;
						}
					}
				}
			}
			if (dr.containsVariablesInBody()) {
				conditionsVariables = getConditionsVariablesNew(body, dp);
			}
			if (dr.containsConstantsInBody()) {
				conditionsConstants = getConditionsConstantsNew(body, dp);
			}
			if (dr.containsAtoms0Arg()) {
				conditionsView0Arg = getConditionsView0ArgNew(df, body, tbox, tboxISA0Arg);
			}
			if (dr.containsOperatorPredicate()) {
				conditionsOperator = getConditionsOperator(body);
			}
			int numCond = 0;
			cont = 1;
			if (!conditionsVariables.isEmpty())
				numCond += conditionsVariables.size();
			if (!conditionsConstants.isEmpty())
				numCond += conditionsConstants.size();
			if (!conditionsView0Arg.isEmpty())
				numCond += conditionsView0Arg.size();
			if (!conditionsOperator.isEmpty())
				numCond += conditionsOperator.size();
			if (numCond > 0)
				result += "\n" + "WHERE ";
			if (!conditionsVariables.isEmpty()) {
				Iterator<String> it1 = conditionsVariables.iterator();
				while (it1.hasNext()) {
					result += it1.next();
					if (cont < numCond)
						result += " AND ";
					cont++;
				}
			}
			if (!conditionsConstants.isEmpty()) {
				Iterator<String> it1 = conditionsConstants.iterator();
				while (it1.hasNext()) {
					result += it1.next();
					if (cont < numCond)
						result += " AND ";
					cont++;
				}
			}
			if (!conditionsView0Arg.isEmpty()) {
				Iterator<String> it1 = conditionsView0Arg.iterator();
				while (it1.hasNext()) {
					result += it1.next();
					if (cont < numCond)
						result += " AND ";
					cont++;
				}
			}
			if (!conditionsOperator.isEmpty()) {
				Iterator<String> it1 = conditionsOperator.iterator();
				while (it1.hasNext()) {
					result += it1.next();
					if (cont < numCond)
						result += " AND ";
					cont++;
				}
			}
		} else { // dr has all predicates with arity 0
			result = "SELECT *\n" +
			"FROM AUXTABLE \n" +
			"WHERE ";
			conditionsView0Arg = getConditionsView0ArgNew(df, body, tbox, tboxISA0Arg);
			cont = 1;
			int numCond = conditionsView0Arg.size();
			Iterator<String> it1 = conditionsView0Arg.iterator();
			while (it1.hasNext()) {
				result += it1.next();
				if (cont < numCond)
					result += " AND ";
				cont++;
			}
		}
		return result;
	}

	// Returns the SQL column ("<predicate>.term" or "<predicate>.term<position>") of the first
	// non-operator atom that contains the given term, or "" if there is none.
	private static String getAtomWithTerm(ITerm t, List<IDatalogAtom> sda) {
		Iterator<IDatalogAtom> it1 = sda.iterator();
		List<Integer> lt = new LinkedList<Integer>();

		while (it1.hasNext()) {
			// Atoms are checked in list order, and operator atoms are skipped, so the column comes
			// from the first ordinary or annotated atom holding the term.
			IDatalogAtom da = it1.next();
			
			int num = da.countTermOccurences(t);
			
			if (num == 1) {
				int position = da.getPosition(t);
				
				// A single-term atom's column carries no position suffix.
				if (da.getTerms().size() == 1) {
					if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
						return va.stampaSQL() + ".term";
	   				} else if (!(da.getPredicate() instanceof OperatorPredicate)) { 
	   					return da.getPredicate().stampaSQL() + ".term";
	   				}
				} else {
					if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
						OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
						return va.stampaSQL() + ".term" + position;
	   				} else if (!(da.getPredicate() instanceof OperatorPredicate)) { 
	   					return da.getPredicate().stampaSQL() + ".term" + position;
	   				}
				}
			}
			
			// When the term repeats inside the atom, its first position is used.
			if (num > 1) {
				lt = da.getPositions(t);
				int position = lt.get(0);
				
				if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
					OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
					return va.stampaSQL() + ".term" + position;
	   			} else if (!(da.getPredicate() instanceof OperatorPredicate)) { 
	   				return da.getPredicate().stampaSQL() + ".term" + position;
	   			}												
			}
		}
		return "";
	}
	
	
	
	/**
	 * Matches on the SQL name, not on object identity. If several rules match, the last one wins.
	 * If none match, an empty DatalogRule is returned rather than null.
	 */
	private static IDatalogRule getDRwithSimplePredicateInHead(IDatalogProgram dp, SimplePredicate ra) {
		Iterator<IDatalogRule> it1 = dp.getRules().iterator();
		IDatalogRule drWithRA = new DatalogRule();
		IDatalogRule dr;
		
		while (it1.hasNext()) {
			dr = it1.next();
			
			if (dr.getHead().getPredicate().stampaSQL().equals(ra.stampaSQL()))
				drWithRA = dr;						
		}
		return drWithRA;
	}
	
	
	private static boolean isRedundantRA(IDatalogProgram dp, SimplePredicate ra) {
		IDatalogRule dr;		
		
		// A rule named "Q" is never reported as redundant, whatever its shape.
		if ((getDRwithName(dp.getRules(), ra.getName()).size() == 1) && (!ra.getName().equals("Q"))) {
			dr = getDRwithSimplePredicateInHead(dp, ra);

			if (dr.getBody().size() == 1) {
				Iterator<IDatalogAtom> it1 = dr.getBody().iterator();

				IDatalogAtom va = it1.next();

				// With one body atom, the rule counts as redundant when head and body arity are
				// both 0 or both 1.
				if (((dr.getHead().getTerms().size() == 0) && (va.getArity() == 0)) || ((dr.getHead().getTerms().size() == 1) && (va.getArity() == 1)))
					return true;
				else if ((dr.getHead().getTerms().size() == 2) && (va.getArity() == 2)) {
					// For arity 2, only the first terms are compared. For example, R(x,y) :-
					// S(x,z) is redundant, while R(x,y) :- S(y,x) is not.
					if (dr.getHead().getTerms().get(0).equals(va.getTerms().get(0)))
						return true;
					else
						return false;
				}
			}
		} 
		// Any other arity, or a body with more than one atom, is not redundant.
		return false;		
	}
	
	
	// Builds the SQL join conditions implied by variables shared between atoms of the body,
	// and by variables repeated inside a single atom.
	private static List<String> getConditionsVariables(List<IDatalogAtom> body) {
		List<String> result = new LinkedList<String>();
		String str = "";
		List<Integer> lt = new LinkedList<Integer>();
		List<ITerm> lterm = new LinkedList<ITerm>();

		Iterator<IDatalogAtom> itbody = body.iterator();
		
		while (itbody.hasNext()) {
			IDatalogAtom da = itbody.next();
			
			lterm = da.getTerms();
			// Zero-arity atoms have no columns to join; they are turned into EXISTS conditions by
			// getConditionsDR0Arg.
			if (lterm.size() == 0) continue;
			
			Iterator<ITerm> itTerm = lterm.iterator();
			
			// Tracked per atom, so a variable repeated within one atom is processed only once for
			// that atom. The num > 1 branch then covers all of its positions.
			Set<Variable> processed = new LinkedHashSet<Variable>();
			
			while (itTerm.hasNext()) {
				ITerm term = itTerm.next();
				
				// Constants never produce a join condition. Every other term is cast to Variable,
				// so it must be one.
				if (term instanceof Constant) continue;
				Variable v = (Variable) term;
				
				if (processed.contains(v)) continue;
				processed.add(v);
				
				int num = da.countTermOccurences(v);
				
				if (num == 1) {
					int pos1 = da.getPosition(v);
					
					// A single-term atom's column is written as ".term" without a position,
					// matching the naming used in getAtomWithTerm.
					if (da.getTerms().size() == 1) {
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
	                   			   													
						if (newDA != null) {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term=" + newVA.stampaSQL() + ".term";
								} else if (!(da.getPredicate() instanceof OperatorPredicate)){
									str = da.getPredicate().stampaSQL() + ".term=" + newDA.getPredicate().stampaSQL() + ".term";
								}
								
								// The check against getInverse(str) keeps only one of a pair of
								// mirrored conditions. The body is scanned atom by atom, so a
								// variable shared by A and B is met from both sides and would
								// otherwise yield both A=B and B=A.
								if (!(result.contains(getInverse(str)))) result.add(str);
							}
							if (newDA.getTerms().size() > 1) {
								int pos2 = newDA.getPosition(v);
																			
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term=" + newVA.stampaSQL() + ".term" + pos2;
							   	} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
							   		str = da.getPredicate().stampaSQL() + ".term=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
							   	}
								
								if (!(str.equals("")) && !(result.contains(getInverse(str)))) {
									result.add(str);	
								}
							}
						}
					} else {
						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
                   			    
						if (newDA != null) {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
								} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
									str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
								}
					    		
								if (!(str.equals("")) && !(result.contains(getInverse(str)))) result.add(str);
							} else {
								int pos2 = newDA.getPosition(v);
											  	
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;
							   	} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
							   		str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
							   	}
								
								if (!(str.equals("")) && !(result.contains(getInverse(str)))) result.add(str);
					}
					}
				}
				}
				// For a repeated variable, pos is its first position in the atom. Each occurrence
				// is joined to another atom if one shares the variable. Otherwise each later
				// occurrence is equated to the first, so positions p and q in R give
				// R.termq=R.termp.
				if (num > 1) {
					lt = da.getPositions(v);
					Iterator<Integer> it1 = lt.iterator();
					int pos = it1.next().intValue();
					
					it1 = lt.iterator();
					while(it1.hasNext()) {
						int pos1 = it1.next().intValue();

						IDatalogAtom newDA = getAtomWithTermsDifferentFromA(body, v, da);
						                                               
						if (newDA != null) {
							if (newDA.getTerms().size() == 1) {
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term";
								} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
									str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term";
								}
                                   			
								if (!(result.contains(getInverse(str)))) result.add(str);
							} else {
								int pos2 = newDA.getPosition(v);
                                        	
								if (da.getPredicate() instanceof OntologyAnnotatedPredicate && newDA.getPredicate() instanceof OntologyAnnotatedPredicate) {
									OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
									OntologyAnnotatedPredicate newVA = (OntologyAnnotatedPredicate) newDA.getPredicate();

									str = va.stampaSQL() + ".term" + pos1 + "=" + newVA.stampaSQL() + ".term" + pos2;				  	
							   	} else if (!(da.getPredicate() instanceof OperatorPredicate) && !(newDA.getPredicate() instanceof OperatorPredicate)){
							   		str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + newDA.getPredicate().stampaSQL() + ".term" + pos2;
							   	}
						
								if (!(str.equals("")) && !(result.contains(getInverse(str)))) result.add(str);
					}
					}
					else {
						// The variable occurs only in this atom: equate its repeated positions.
						if (pos != pos1) {
							if (da.getPredicate() instanceof OntologyAnnotatedPredicate) {
								OntologyAnnotatedPredicate va = (OntologyAnnotatedPredicate) da.getPredicate();
	
								str = va.stampaSQL() + ".term" + pos1 + "=" + va.stampaSQL() + ".term" + pos;
					   		} else if (!(da.getPredicate() instanceof OperatorPredicate)){
					   			str = da.getPredicate().stampaSQL() + ".term" + pos1 + "=" + da.getPredicate().stampaSQL() + ".term" + pos;
					   		}
							
							if (!(str.equals("")) && !(result.contains(getInverse(str)))) result.add(str);						
						}  
					}
					}
				}
			}
		}
		return result;
	}

	
	// Predicate names carry, after a two-character prefix, the index of their translation;
	// each zero-arity atom becomes an EXISTS condition over that translation.
	private static List<String> getConditionsDR0Arg(List<IDatalogAtom> body, String[] translation) {
		List<String> result = new LinkedList<String>();

		Iterator<IDatalogAtom> it1 = body.iterator();

		while (it1.hasNext()) {
			IDatalogAtom ra = it1.next();

			String name = ra.getPredicate().stampaSQL();
			int length = name.length();

			// The name is parsed for every body atom, not only zero-arity ones, so every predicate
			// name here needs at least two characters followed by a number. For example, "ab12"
			// gives index 12, which must be a valid index into translation.
			int index = Integer.parseInt(name.substring(2, length));

			// Atoms with terms are ignored here; their conditions come from
			// getConditionsVariables.
			if (ra.getTerms().size() == 0) {
				String str = new StringBuilder("EXISTS (").append(translation[index]).append(")").toString();
				result.add(str);
			}
		}
		return result;
	}

	private static String translateDRwithSimpleAtomsToExpanded(
			ITBox tbox, IDatalogProgram dp, IDatalogRule dr, String[] translation) throws QuontoDatalogException{
		String result="SELECT DISTINCT ";
		List<IDatalogAtom> body = dr.getBody();
		
		//calcolo testa
		List<ITerm> head = dr.getHead().getTerms();
		Iterator<ITerm> ithead = head.iterator();
		int cont;
		int atoms0Arg = dr.getNumAtoms0Arg();
		// This counts only atoms that become FROM entries, leaving out zero-argument atoms and
		// operators, so the comma placement at line 124 and line 137 is right.
		int size = dr.getBody().size()-atoms0Arg-dr.getNumOperatorPredicate();
		List<String> conditionsVariables=new LinkedList<String>();
		List<String> conditionOperators = new LinkedList<String>();
		List<String> conditionsDR0Arg=new LinkedList<String>();
		cont=1;
		
		//creo l'ontologia come lista di regole
		List<IDatalogRule> listOnto = new LinkedList<IDatalogRule>();
		listOnto=createListOnto(dp);
		
		//ho almeno un atomo nel body 
		if (size>0){
			//calcolo testa
			if(head.isEmpty()){
				if(dr.getHead().getPredicate().getName().equals("Q")){
					result+="'true'";
				}
				else{
					result+="*";
				}
			}
			else if(head.size()!=1){
				// With several head terms each column is aliased term1..termN, while a single term
				// gets the bare alias "term".
				while(ithead.hasNext()){
					ITerm t = ithead.next();
					if(t instanceof Constant){
						Constant c = (Constant) t;
						result+=c+ " AS term"+cont; 
					}
					// the column of the body atom holding the term t (i.e. "M1.term1")
					else{
						result+=getAtomWithTerm(t, body)+" AS term"+cont; 
					}
					if(cont<head.size()){
						result+=",";
					}
					cont++;
				}
			}
			//head contains only one term
			else{
				ITerm t = ithead.next();
				if(t instanceof Constant){
					Constant c = (Constant) t;
					result+=c+ " AS term"; 
				}
				// the column of the body atom holding the term t (i.e. "M1.term1")
				else{
					result+=getAtomWithTerm(t, body)+" AS term"; 
				}
			}
			result+="\n"+"FROM ";
			
			//ora costruisco il corpo
			Iterator<IDatalogAtom> itbody = body.iterator();
			cont=1;
			while(itbody.hasNext()){
				IDatalogAtom da = itbody.next();
				if(!(da.getPredicate() instanceof OperatorPredicate)){
					//testo del corpo
					SimplePredicate ra = (SimplePredicate) da.getPredicate();
					String name=ra.stampaSQL();
					
					//controllo se l'atomo può essere reso con un concetto/ruolo atomico
					if(isRedundantRA(dp, ra)){
						IDatalogRule drWithRA = getDRwithSimplePredicateInHead(dp, ra);
						IDatalogAtom va = drWithRA.getBody().iterator().next();

						//check if this OntologyAnnotatePredicate has subsumed dependencies
						if(noSubsumption(dp, (OntologyAnnotatedPredicate) va.getPredicate())){
							ISet is = ((OntologyAnnotatedPredicate) va.getPredicate()).getOntologyPredicate();
							if(!(is instanceof ExistentialRole)){
								result+=is.getName()+" AS "+name;
							}
							else{
								ExistentialRole er=(ExistentialRole) is;
								if(!er.isInverse()){
									// A non-inverse existential role keeps its first column and an
									// inverse one keeps its second; both are renamed "term" so the
									// role reads as a one-column relation.
									result+="(SELECT term1 AS term FROM "+er.getName()+")"+" AS "+name;
								}
								else{
									result+="(SELECT term2 AS term FROM "+er.getName()+")"+" AS "+name;
								}
							}
						}
						else{
							//returns the SQL of the included predicates
							result+=getIncludedSQL((OntologyAnnotatedPredicate) va.getPredicate(), listOnto)+ " AS "+name;
						}
						if(cont<size){
							result+=","+"\n";
						}
						cont++;
					}
					//altrimenti uso la traduzione della regola referenziata
					else{
						// The index after the "dr" prefix is a slot in translation. For "dr12"
						// that is translation[12], which must already hold SQL.
						int length=name.length();
						//name è in formato dr+int (e.g. dr1, dr2, dr3...)
						int index=Integer.parseInt(name.substring(2, length));
						//gli atomi senza termini (DR0Arg) vanno scritti solo dopo la WHERE
						if(da.getTerms().size()!=0){
							// Nested subqueries are inlined in full, so the SQL grows with each
							// level of reference.
							result+="("+translation[index]+")"+" AS "+name;
							if(cont<size){
								result+=","+"\n";
							}
							cont++;
						}
					}
				}
			}
			//ora che ho completato la FROM, devo inserire le condizioni nella WHERE
			if(dr.containsVariablesInBody()){
				conditionsVariables=getConditionsVariables(body);
			}
			if(dr.containsAtoms0Arg()){
				conditionsDR0Arg=getConditionsDR0Arg(body, translation);
			}
			if(dr.containsOperatorPredicate()){
				conditionOperators=getConditionsOperator(body);
			}
			int numCond=0;
			// One counter runs across all three condition lists, so "AND" goes between any two
			// conditions and never after the last one. With 2 variable conditions and 1 operator
			// condition, numCond is 3 and two ANDs are written.
			cont=1;
			if(!conditionsVariables.isEmpty()){
				numCond+=conditionsVariables.size();
			}
			if(!conditionsDR0Arg.isEmpty()){
				numCond+=conditionsDR0Arg.size();
			}
			if(!conditionOperators.isEmpty()){
				numCond+=conditionOperators.size();
			}
			if(numCond>0){
				result+="\n"+"WHERE ";
			}
			if(!conditionsVariables.isEmpty()){
				Iterator<String> variableIt=conditionsVariables.iterator();
				while(variableIt.hasNext()){
					result+=variableIt.next();
					if(cont<numCond){
						result+=" AND ";
					}
					cont++;
				}
			}
			if(!conditionsDR0Arg.isEmpty()){
				Iterator<String> dr0ArgIt=conditionsDR0Arg.iterator();
				while(dr0ArgIt.hasNext()){
					result+=dr0ArgIt.next();
					if(cont<numCond){
						result+=" AND ";
					}
					cont++;
				}
			}
			if(!conditionOperators.isEmpty()){
				Iterator<String> operatorIt=conditionOperators.iterator();
				while(operatorIt.hasNext()){
					result+=operatorIt.next();
					if(cont<numCond){
						result+=" AND ";
					}
					cont++;
				}
			}
			return result;
		}
		else{//la regola considerata non ha atomi nel body
			//struttura differente per regole di query (i.e. regole riguardanti Q)
			if(dr.getHead().getPredicate().getName().equals("Q")){
				
				// With no FROM atoms, a Q head may hold only constants; the cast below throws
				// ClassCastException on a variable.
				if(head.isEmpty()){
					result+="'true'";
				}
				else if(head.size()!=1){
					while(ithead.hasNext()){
						ITerm t = ithead.next();
						Constant c = (Constant) t;
						result+=c; 
						if(cont<head.size()){
							result+=",";
						}
						cont++;
					}
				}
				//head contains only one term
				else{
					ITerm t = ithead.next();
					Constant c = (Constant) t;
					result+=c; 
				}

				result+="\n"+"FROM";
				
				Iterator<IDatalogAtom> itbody = body.iterator();
				cont=1;
				while(itbody.hasNext()){
					IDatalogAtom da = itbody.next();
					/*
					 * the OperatorsPredicates are not managed here: if we are here, the only other atoms
					 * contained in this rule are the atoms0Arg, whose subqueries are put in the FROM.
					 */
					if(!(da.getPredicate() instanceof OperatorPredicate)){
						String name = da.getPredicate().getName();
						int length=name.length();
						int index=Integer.parseInt(name.substring(2, length));
						
						result+="("+translation[index]+")"+" AS "+name;
						// Here every non-operator atom is a zero-argument one, so atoms0Arg sets
						// where the commas go.
						if(cont<atoms0Arg){
							result+=","+"\n";
						}
						cont++;
					}
				}
				return result;
			}
			else{
				result+=("*")+"\n"+"FROM ";
				
				Iterator<IDatalogAtom> itbody = body.iterator();
				cont=1;
				while(itbody.hasNext()){
					IDatalogAtom da = itbody.next();
					if(!(da.getPredicate() instanceof OperatorPredicate)){
						String name = da.getPredicate().getName();
						int length=name.length();
						int index=Integer.parseInt(name.substring(2, length));
		
						result+="("+translation[index]+")"+" AS "+name;
						if(cont<atoms0Arg){
							result+=","+"\n";
						}
						cont++;
					}
				}
				return result;
			}
		}
	}
	
	private static String translateListOfDRNew(
			IDomainFactory df, IDatalogProgram dp, List<IDatalogRule> ldr, 
			String[] translation, ITBox tbox, ZeroArgumentTBox tboxISA0Arg) throws QuontoDatalogException{
		String result="";
		Iterator<IDatalogRule> ruleIt=ldr.iterator();
		int cont=1;
		int size=ldr.size();
		while(ruleIt.hasNext()){
			IDatalogRule dr=ruleIt.next();
			if(dr.containsOAPredicate()){
				result+=translateDRwithOAPredicates(df, dp, dr, tbox, tboxISA0Arg, translation);
			}
			else{
				result+=translateDRwithSimpleAtomsToExpanded(tbox, dp, dr, translation);
			}
			// Rules sharing a head name become one UNION; the separator goes only between rules,
			// so a single rule gives no UNION.
			if(cont<size){
				result+="\n"+"UNION "+"\n";
			}
			cont++;
		}
		return result;
	}
	
	public static String translateInSQL(IDatalogProgram dp, ITBox tbox, 
			IDomainFactory df, ZeroArgumentTBox tboxISA0Arg) 
					throws QuontoDatalogException{
		int cont;
		
		List<IDatalogRule> setDR=dp.getRules();
		Iterator<IDatalogRule> ruleIt=setDR.iterator();
		// Any rule with an EnnaryPredicate aborts the whole translation before anything is built.
		while(ruleIt.hasNext()){
			IDatalogRule currentRule=ruleIt.next();
			if(currentRule.containsEnnaryPredicate()){
				throw new UnsupportedOperationException("translateInSQL method exception: the DatalogProgram contains rules with EnnaryPredicates, used in the contraction step: so mappings are necessary " +
						"to query the DBMS, and the direct translation of the DatalogProgram in SQL is not possible!");
			}
		}
		// Slot 0 holds the Q rules and slot i holds the rules named "dr"+i, so the array has one
		// entry per group in lldr.
		cont = countDRtoTranslate(dp);
		//list of set of rules: each list is the set of rules with the same name
		List<List<IDatalogRule>> lldr=new LinkedList<List<IDatalogRule>>();
		// the first elemnt is the specific rule of the rewritten query Q
		lldr.add(getDRwithName(setDR, "Q"));//NOTA: la getDRwithName rende una lista
		int num=countDRtoTranslate(dp);
		for(int i=1; i<num; i++){
			lldr.add(getDRwithName(setDR, "dr"+i));
		}

		String[] translation=new String[cont];
		// Rules are translated from the highest index down to 0, so translation[i] of every drK
		// referenced inside a rule must already be filled; this assumes a rule only references dr
		// names with a higher index than its own.
		while(cont>0){
			List<IDatalogRule> ldr=lldr.get(cont-1);
			translation[cont-1]=translateListOfDRNew(df, dp, ldr, translation, tbox, tboxISA0Arg);
			cont--;
		}
		// Slot 0 is the SQL for the Q rules, so it holds the full query once all referenced
		// subqueries are inlined.
		return translation[0];
	}

	/**
	 * This method substitutes, in the body of the IDatalogRule in input, the occurrencies of the Variable "original"
	 * with the Variable "toReplace", and returns the same rule.<br>
	 * This method is used by replaceAllVariableInTheList to replace all the specified variables.
	 * @param original the Variable to replace
	 * @param toReplace the Variable to put instead of the occurrencies of original
	 * @param rule the IDatalogRule to work on 
	 * @return the IDatalogRule in input, whose body has the occurrencies of the Variable "original"
	 * substitued by Variable "toReplace".
	 * @throws QuontoPrestoException 
	 * @throws QuontoDatalogException 
	 */
	private static IDatalogRule replaceVariable(Variable original, Variable toReplace, IDatalogRule rule) throws QuontoPrestoException, QuontoDatalogException{
		// The body is copied first because substituteAtomFromBody changes the rule while the atoms
		// are being walked.
		List<IDatalogAtom> app=new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> ita=rule.getBody().iterator();
		while(ita.hasNext()){
			app.add(ita.next());
		}
		Iterator<IDatalogAtom> atomIt=app.iterator();
		int cont=0;
		while(atomIt.hasNext()){
			IDatalogAtom atom=atomIt.next();
			IDatalogAtom atomcopy = new DatalogAtom(atom.getPredicate(), atom.getTerms());
			ITerm or=original;
			if(atom.getTerms().contains(or)){
				Iterator<ITerm> itt=atom.getTerms().iterator();
				while(itt.hasNext()){
					ITerm current=itt.next();
					if(current.equals(or)){
						atomcopy.substituteTerm(original, toReplace);
					}
				}
				// The rule passed in is changed in place and is also the one returned.
				rule.substituteAtomFromBody(atom, atomcopy);
			}
			cont++;
		}
		return rule;
	}
	
	/**
	 * This method creates and returns a new IDatalogRule identical to the one in input but containing a copy of the body
	 * without occurrencies of the variables in "list" substitued by Variable "toReplace".
	 * @param list list of the variables to replace
	 * @param toReplace the Variable to put instead of the occurrencies of the variables in the list
	 * @param rule the IDatalogRule to work on
	 * @return the new IDatalogRule identical to the one in input but containing a copy of the body
	 * without occurrencies of the variables in "list" substitued by Variable "toReplace".
	 * @throws QuontoPrestoException 
	 * @throws QuontoDatalogException 
	 */
	public static IDatalogRule replaceAllVariableInTheList(List<Variable> list, Variable toReplace, IDatalogRule rule) throws QuontoPrestoException, QuontoDatalogException{
		List<IDatalogAtom> app=new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> iter=rule.getBody().iterator();
		while(iter.hasNext()){
			app.add(iter.next());
		}
		// The rule copy gets its own body list, so swapping atoms does not touch the input rule's
		// list.
		IDatalogRule rulecopy=new DatalogRule(rule.getHead(), app, rule.getContractionState());
		Iterator<Variable> varIt=list.iterator();
		// Replacements run in list order, each on the result of the one before.
		while(varIt.hasNext()){
			Variable v=varIt.next();
			rulecopy=replaceVariable(v, toReplace, rulecopy);
		}
		return rulecopy;
	}
	
	/**
	 * This method calculates the partial combinatory product of a list of variables. That list should not contain redundancies.<br>
	 * Given a list of variables of length <i>n</i> (e.g. [x,y,z,...]), it calculates the partial combinatory product 
	 * (in order) of this elements: the method returns a List<List<Variable>> (a list of list of variables).<br>
	 * The method is recursive and has a counter. At the first call, it should be invoked with cont equal to 1, 
	 * and after each call cont is increased. The combinatoryProduct method is called exactly <i>n</i> times.
	 * 
	 * @param toSubstitute the list containing the variable to put in the product
	 * @param cont keep track of the number of elements to put in the product for every iteration
	 * @return the partial combinatory product of the list of variables
	 */
	public static List<List<Variable>> combinatoryProduct(List<Variable> toSubstitute, int cont){
		// toSubstitute must be non-empty and cont must lie between 1 and its size; otherwise cont
		// never equals the size and the recursion does not end. Lists compare by order, so [x,y]
		// and [y,x] are kept apart.
		List<List<Variable>> out = new LinkedList<List<Variable>>();
		//caso terminale
		if(cont==toSubstitute.size()){
			List<Variable> sublist=new LinkedList<Variable>();
			Iterator<Variable> varIt=toSubstitute.iterator();
			while(varIt.hasNext()){
				sublist.add(varIt.next());
			}
			if(!out.contains(sublist)){
				out.add(sublist);
			}
			return out;
		}
		
		//caso non terminale
		
		//per ogni posizione della lista
		for(int index=0; index<toSubstitute.size(); index++){
			// Each pass takes cont elements in a row from index on, then the same run with one
			// later element added. For [x,y,z] and cont 1 this gives
			// [x],[x,y],[x,z],[y],[y,z],[z]; cont 2 adds [x,y,z], so the product is partial rather
			// than every subset.
			List<Variable> sublist=new LinkedList<Variable>();
			int termIndex;
			//calcola sottoliste prendendo cont<n> elementi in successione in toSubstitute 
			for(termIndex=index; termIndex<cont+index && termIndex<toSubstitute.size(); termIndex++){
				sublist.add(toSubstitute.get(termIndex));
			}
			if(!out.contains(sublist)){
				out.add(sublist);
			}
			//per ogni elemento restante di toSubstitute aggiunge come ultimo elemento alla sottolista
			for(; termIndex<toSubstitute.size(); termIndex++){
				List<Variable> app=new LinkedList<Variable>();
				app.addAll(sublist);
				app.add(toSubstitute.get(termIndex));
				if(!out.contains(app)){
					out.add(app);
				}
			}
		}
		
		// Results from larger runs are appended after this level's results, leaving out
		// duplicates.
		List<List<Variable>> app=combinatoryProduct(toSubstitute, cont+1);
		Iterator<List<Variable>> itapp=app.iterator();
		while(itapp.hasNext()){
			List<Variable> listVar=itapp.next();
			if(!out.contains(listVar)){
				out.add(listVar);
			}
		}
		return out;
	}
	
	/**
	 * This method is used after the call to the combinatoryProduct method, and orders the lists of variables
	 * it returned by their size.
	 * 
	 * @param toOrder List of list of variables to order by the size
	 * @return the outlist of list of variables reordered from the size 0 to the maximum size (N)
	 */
	public static List<List<Variable>> orderCombinatoryProductList(List<List<Variable>> toOrder){
		List<List<Variable>> out = new LinkedList<List<Variable>>();
		int max=0;
		Iterator<List<Variable>> listIt=toOrder.iterator();
		while(listIt.hasNext()){
			List<Variable> current=listIt.next();
			if(max<current.size()){
				max=current.size();
			}
		}
		// Every size from 0 to max is scanned in turn, so lists of equal size keep their input
		// order. An empty input gives an empty result.
		for(int cont=0; cont<=max; cont++){
			Iterator<List<Variable>> sizeIt=toOrder.iterator();
			while(sizeIt.hasNext()){
				List<Variable> current=sizeIt.next();
				if(current.size()==cont){
					out.add(current);
				}
			}
		}
		return out;
	}
}
