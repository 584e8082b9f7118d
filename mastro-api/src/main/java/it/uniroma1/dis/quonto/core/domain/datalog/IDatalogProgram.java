/*
 * Declares the contract for a serializable Datalog program: a list of Datalog rules, reachable by
 * index, that callers can add to, replace, search and print. The program can be turned into a
 * union of conjunctive queries built through a domain factory, and rewritten by eliminating
 * existential join variables with respect to one or more TBoxes.
 */
package it.uniroma1.dis.quonto.core.domain.datalog;

import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.core.mapping.domain.impl.BlockDefinition;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IDatalogProgram extends Serializable {
	
	/**
	 * The domain factory is passed in, so the caller picks the factory used to build the resulting
	 * union of conjunctive queries.
	 */
	public IUnionOfConjunctiveQueries getUCQ(IDomainFactory domainFactory) throws QuontoDatalogException;

	/**
	 *
	 * @param index
	 * @return the datalog Rule at position index
	 * @throws QuontoDatalogException
	 */
	IDatalogRule getRuleByIndex(int index) throws QuontoDatalogException;

	int getRulesNumber();

	int getHeadSize();

	boolean isUnionOfConjunctiveQueries() throws QuontoDatalogException;

	/**
	 * Datalog dp recursion!
	 *
	 * @return
	 */
	boolean isRecursive();

	List<IDatalogRule> getRules();

	void addRule(IDatalogRule rule);

	/**
	 * true if the dp contain DatalogRule
	 *
	 * @param rule2
	 * @return
	 */
	boolean contains(IDatalogRule rule2);

	int getNumDR();

	void replaceRuleInBody(IDatalogRule rule1, IDatalogRule newRule1);

	/**
	 * The views map is keyed by String, so each lookup must use exactly the same key string as the
	 * stored view.
	 */
	void defineAtomView(IDomainFactory domainFactory, Map<String, IViewAsUCQ> presto_views) throws QuontoDatalogException, QuontoPrestoException;

	List<IDatalogRule> getRuleswithEliminableEJV();

	/**
	 * Returns an int and takes a rule plus a variable of that rule, along with the full TBox, the
	 * expanded positive TBox and the ZeroArgumentTBox. Besides its own Datalog and Presto
	 * exceptions, it can throw InclusionAssertionException and ContractionException.
	 */
	int eliminateJoinVar(IDatalogRule dr, Variable v, IDomainFactory domainFactory, ITBox tBox, ITBox posTboxExpanded, int max, ZeroArgumentTBox zeroArgumentReducedTbox, boolean checkEliminable, Set<IBasicRole> zeroArgumentRoles, int type, List<BlockDefinition> blocksDefinition, boolean withContractionStep, boolean withMinimizationStep) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException,
			ContractionException;

	/**
	 * Takes a whole list of rules, unlike replaceRuleInBody, which takes a single old rule and its
	 * new rule.
	 */
	void replaceRule(List<IDatalogRule> list);

	/**
	 * Returns a String representing a Datalog Program
	 * @return a String representing a Datalog Program
	 */
	String toDatalogString();

}
