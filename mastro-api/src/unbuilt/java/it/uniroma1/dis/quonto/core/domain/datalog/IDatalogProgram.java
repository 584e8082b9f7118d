package it.uniroma1.dis.quonto.core.domain.datalog;

import it.uniroma1.dis.quonto.core.domain.IBasicRole;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.IUnionOfConjunctiveQueries;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoDatalogException;
import it.uniroma1.dis.quonto.core.domain.datalog.exception.QuontoPrestoException;
import it.uniroma1.dis.quonto.core.domain.impl.Variable;
import it.uniroma1.dis.quonto.core.exceptions.InclusionAssertionException;
import it.uniroma1.dis.quonto.core.presto.domain.IViewAsUCQ;
import it.uniroma1.dis.quonto.core.presto.domain.impl.ZeroArgumentTBox;
import it.uniroma1.dis.quonto.mapping.contraction.ContractionException;
import it.uniroma1.dis.quonto.mapping.domain.impl.BlockDefinition;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A datalog program: a collection of rules reached by count and index (getRulesNumber,
 * getRuleByIndex). eliminateJoinVar, replaceRule and replaceRuleInBody change the program in place
 * rather than returning a new one.
 */
public interface IDatalogProgram {

	/**
	 * get how many rule I have
	 * @return
	 */
	public int getRulesNumber();

	/**
	 * get the datalog rule by index
	 * @param index
	 * @return
	 */
	public IDatalogRule getRuleByIndex(int index) throws QuontoDatalogException;

	/**
	 * add a new rule to the program
	 * @param rule
	 */
	public void addRule(IDatalogRule rule);

	/**
	 * return if the program is recursive or not
	 * @return
	 */
	public boolean isRecursive();

	/**
	 * return if the body of the datalog program is a Union of Conjunctive Query
	 * @return
	 */
	public boolean isUnionOfConjunctiveQueries() throws QuontoDatalogException;

	/**
	 * return how many rules whose body contains only dr predicate from the set
	 * of predicates, that are in turn defined either in term of base relation or as union
	 * of conjunctive query defined on dr predicates. 
	 * @return
	 */
	public int getNumDR();

	/**
	 * Returns every rule of the program, the same rules that getRulesNumber counts and
	 * getRuleByIndex reaches one at a time.
	 */
	public List<IDatalogRule> getRules();

    /**
     * For the program this method returns all the rules which
     * contain (at least) one existential join variable.
     * @return a list of datalogRule
     */
    public List<IDatalogRule> getRuleswithEliminableEJV();

     /**
     * Return true if the list of rules contains the Datalog Rule
     * dr, false otherwise.
     * @return
     */
	public boolean contains(IDatalogRule dr);

	/**
	 * eliminate the join in the Datalog Rule dr that has variable v
	 * @param dr
	 * @return
	 * @throws InclusionAssertionException 
	 * @throws QuontoPrestoException 
	 */
	public int eliminateJoinVar(IDatalogRule dr, Variable v, IDomainFactory df, ITBox tbox, ITBox closuretbox, int maxSize, 
			ZeroArgumentTBox zeroArgumentTB, boolean useContraction, Set<IBasicRole> tboxRoles, int CQid,
			List<BlockDefinition> assertionsset, boolean useElimination) throws QuontoDatalogException, QuontoPrestoException, InclusionAssertionException, ContractionException;

	/**
	 * Binds atoms of the program to the views in definedRules, which are looked up by a string
	 * key. It may fail with either a datalog or a presto exception.
	 */
	public void defineAtomView(IDomainFactory df, Map<String, IViewAsUCQ> definedRules) throws QuontoDatalogException, QuontoPrestoException;

	/**
	 * replace the rule
	 * @param rules
	 */
	public void replaceRule(List<IDatalogRule> rules);
	
	/**
	 * For eliminable variable e need to combine atom that contains it, so a method which
	 * allow to extract the ucq obtained from the body has been created
	 */
	public IUnionOfConjunctiveQueries getUCQ(IDomainFactory df) throws QuontoDatalogException;

	/**
	 * Method that allow to get the head size
	 * @return
	 */
	public int getHeadSize();

	/**
	 * Substitute the oldRule in the body of program with the newRule
	 * @param oldRule
	 * @param newRule
	 */
	public void replaceRuleInBody(IDatalogRule oldRule, IDatalogRule newRule);

    /**
     * Renders the whole program in Quonto datalog notation, as the atom and rule counterparts do.
     */
    public String toDatalogString();
}
