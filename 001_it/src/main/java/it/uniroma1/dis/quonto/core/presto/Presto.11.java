package it.uniroma1.dis.quonto.core.presto;
import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.IInclusionAssertion;
import it.uniroma1.dis.quonto.core.domain.ISet;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.ITerm;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogAtom;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.IDatalogRule;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogProgram;
import it.uniroma1.dis.quonto.core.domain.datalog.impl.DatalogRule;
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.EnnaryPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ExtensionalPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.datasourcemanager.exceptions.UnrecognizedTypeException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Presto {
	
	// LOGGERS
	static Logger logger = LoggerFactory.getLogger("PrestoAlgorithm");
	/**
	 * This logger receives only the final UCQ size, separately from the detailed debug output.
	 */
	static Logger loggerWrite = LoggerFactory.getLogger("PrestoAlgorithmWrite");
	

	/**
	 * Stop the execution: a global variable is used.
	 */
	private static boolean stop = false;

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
			// An atom is kept only if none of its terms equals the variable named "_". Atoms with
			// any other variables are kept.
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
		Map<String, List<IDatalogAtom>> map = new HashMap<String, List<IDatalogAtom>>();
		List<IDatalogAtom> newlist = null;
		// assign a list of atoms to a specific predicate name
		Iterator<IDatalogAtom> it1 = rule.getBody().iterator();
		while (it1.hasNext()) {
			IDatalogAtom atom = it1.next();
			// Operator atoms, and ennary atoms below, never enter the map. They can never be
			// removed and pass unchanged into the result.
			if (atom.getPredicate() instanceof OperatorPredicate) {
				continue;
			}
			// this just works with extensional predicates
			if (!(atom.getPredicate() instanceof EnnaryPredicate)) {
				// Every atom that is neither an operator nor an ennary atom is cast to
				// ExtensionalPredicate. Any other predicate type here throws ClassCastException.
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
					// Equal atoms are stored once per predicate name. A repeated atom therefore
					// does not make a predicate count as appearing twice.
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
			// Only predicate names with at least two distinct atoms can hold an atom made
			// redundant by another.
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
							toRemove.add(currentu);
							// One matching atom without "_" is enough. The break keeps currentu
							// from being added to toRemove more than once.
							break;
						}
					}
				}
			}
		}

		// create the final list of database atoms
		List<IDatalogAtom> finalList = new LinkedList<IDatalogAtom>();
		Iterator<IDatalogAtom> itnew = rule.getBody().iterator();
		IDatalogAtom current;
		while (itnew.hasNext()) {
			current = itnew.next();
			// Removal uses equals, so every body occurrence equal to a redundant atom is dropped.
			// The surviving atoms keep their original order.
			if (!toRemove.contains(current)) {
				finalList.add(current);
			}
		}
		// The result is a new rule that keeps the original head and contraction state.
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
		// The stop flag is checked between phases, so a stop request takes effect at the next
		// phase boundary, not inside a phase.
		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		// delete redundant atoms of kind Student(x) and Student(_)
		List<IDatalogRule> out = DeleteRedundantAtomForUCQ(finalList);
		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		// Containment cleaning runs both before and after variable renaming, so containment is
		// also tested on the renamed rules.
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

			// These two sets list the predicates still referenced by rules not yet unfolded. Rules
			// in listOnto defining anything else can no longer be used.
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
			// Removal iterates over this copy rather than listOnto itself, because removing from a
			// LinkedList while iterating it directly would throw ConcurrentModificationException.
			List<IDatalogRule> service = new LinkedList<IDatalogRule>();
			while (listOntoIt.hasNext()) {
				ru = listOntoIt.next();
				service.add(ru);
			}
			Iterator<IDatalogRule> listOntoItservice = service.iterator();

			// Prune rules from listOnto whose simple, non-annotated head is no longer used in any
			// body still waiting in listNotOnto. The condition holds exactly when
			// notunfoldedSimple is non-empty; when it is empty, no simple-head rule is pruned
			// here.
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
			// Pruning for ontology-annotated heads works like the pass above, keyed on the
			// ontology predicate. It runs exactly when notunfolded is non-empty.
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

			// lastHead is set only on an iteration where the remaining rules reference no simple
			// or annotated predicate. The final filter below keeps only rules whose head predicate
			// has this head's name.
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

		if (stop)
			throw new InterruptedException("The execution has been stopped!");
		// delete redundant atoms and containment queries' cleaning
		finalList = queryContainementCleaning(finalList);
		// Only the count is returned. The cleaned rules themselves are discarded.
		return finalList.size();
	}
	
	
	/**
	 * Same unfolding as getUCQfromDatalog, but it returns the rules without redundant-atom
	 * deletion or containment cleaning. rewriteUCQ applies queryContainementCleaning afterwards.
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





	public static int getNumberOfConnectedAtoms(IDomainFactory df, ITBox tboxExpanded, IUnionOfConjunctiveQueries ucq, ZeroArgumentTBox TZ) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException
	{
		// renaming the symbols in the query in order to have roles, concepts and constants as predicates
		IDatalogProgram dp = rename(ucq, "Q", "p");
		IDatalogProgram dpElred = deleteUnboundVariables(dp);
		IDatalogProgram dpEl = new DatalogProgram();
		// Only the body size of the first rule decides whether the fixpoint runs. If that rule has
		// a single atom, no rule in the program is reduced.
		if (dpElred.getRuleByIndex(0).getBody().size() > 1)
		{
			IDatalogProgram dpEll = new DatalogProgram();
			dpEl = dpElred;
			// dpEll starts empty, so at least one reduction pass normally runs. The loop ends when
			// a pass leaves the program equal to the previous one, so termination relies on
			// DatalogProgram.equals.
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
			// The result sums the number of connected components over all rules. Example: two
			// rules with 2 and 1 components give 3.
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
		
		public static IDatalogProgram rewriteUCQ(ITBox tbox, IUnionOfConjunctiveQueries ucq) throws QuontoPrestoException, QuontoDatalogException, OntologyAlphabetException, UnsupportedLanguageException, InclusionAssertionException, UnrecognizedTypeException, InterruptedException {
			DomainFactory df = new DomainFactory();
			// get Tdom and Trange
			ZeroArgumentTBox TZ = new ZeroArgumentTBox(tbox);
			// get the map
			Map<String, IViewAsUCQ> hm = createMapViews(df, tbox, TZ);
			// get the expansion of the started TBox
			ITBox tboxExpanded = tbox.getExpansion();
			Set<IBasicRole> set = getNotInISARoles(tboxExpanded);
			// Unlike rewriteUCQtoDatalog, this path checks the stop flag around the rewriting and
			// the unfolding.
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
	 * Counts rules that createListOnto does not select, which are the rules the unfolding loop
	 * would process.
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
	

	

	private static List<IDatalogRule> getDRwithName(List<IDatalogRule> setDR, String name) {
		List<IDatalogRule> ldr = new LinkedList<IDatalogRule>();
		Iterator<IDatalogRule> it1 = setDR.iterator();
		while (it1.hasNext()) {
			IDatalogRule dr = it1.next();
			// Head predicates are matched by name only. Rules are returned in setDR order.
			if (dr.getHead().getPredicate().getName().equals(name)) {
				ldr.add(dr);
			}
		}
		return ldr;
	}

	private static boolean isRedundantDR(IDatalogProgram dp,
			IDatalogRule dr) {
		// A rule is redundant only if its head predicate is defined by this single rule, is not
		// the goal "Q", and has a one-atom body with no ennary predicate.
		if (getDRwithName(dp.getRules(), dr.getHead().getPredicate().getName()).size() == 1 && !dr.getHead().getPredicate().getName().equals("Q")) {
			if (dr.getBody().size() == 1) {
				if (!dr.containsEnnaryPredicate()) {
					Iterator<IDatalogAtom> it1 = dr.getBody().iterator();
					IDatalogAtom va = it1.next();
					// Arities of head and body atom must match. At 0 or 1 this is enough. At 2,
					// the first terms must also be equal: p(x,y) :- r(x,z) is redundant, while
					// p(x,y) :- r(y,x) is not. Any other arity gives false.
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
	
}
