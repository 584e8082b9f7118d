package it.uniroma1.dis.quonto.core.presto;

import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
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
import it.uniroma1.dis.quonto.core.domain.impl.DomainFactory;
import it.uniroma1.dis.quonto.core.domain.impl.ExistentialRole;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;
import it.uniroma1.dis.quonto.core.exceptions.UnsupportedLanguageException;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OntologyAnnotatedPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.OperatorPredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.SimplePredicate;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Title: Presto</p>
 *
 * <p>Description: Algorithm of the query rewriter Presto.</p>
 * <p>From a Datalog program it gives a reduced form of Datalog program in which there are not query containments and in which each cq has atoms connected by at least
 * one common variable</p>
 */

@SuppressWarnings("unused")
public class Presto
{

	/**
	 * when set, the running methods interrupt their execution
	 */
	private static boolean stop = false;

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
				if( ((IInclusionAssertion)incl.iterator().next()).getIncluded().equals(role))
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
}
