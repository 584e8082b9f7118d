package it.uniroma1.dis.mastro.api.mms.stream.model;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plan that splits a CQ into depth levels, each producing a query at the next level. Each
 * AtDepth accessor reads the level taken as key by the matching Map accessor. Implementations may
 * return null from these accessors and 0 from getMaxDepth, as MMSDepthOneQueryPlan does, so
 * callers should not assume a per-level entry exists. The prefix mapping lets the code of each
 * generated query resolve the same prefixes as the input CQ. Head variables leave out predicate
 * variables, so only SID and object values are read from a message.
 */
public interface IMMSQueryPlan {

	/**
	 * It returns the max depth level of the query plan object 
	 * 
	 * @return
	 */
	public int getMaxDepth();
	
	/**
	 * It returns the query structure as a string representation with respect to the given <code>level</code> 
	 * 
	 * @param level
	 * @return
	 */
	public String getQueryCodeAtDepth(int level);

	/**
	 * This intermediate map has the following structure:
	 * key =&gt; level of the query plan 
	 * value =&gt; set of triples contained in the query plan, in order to generate a query at the next depth level
	 * 
	 * @return
	 */
	public Map<Integer,Set<Triple>> getQueryPlanMap();
	
	/**
	 * Given the <code>depthLevel</code>, it return the set of triples needed to generate a query at depth level + 1,
	 * containing such triples and defined as follows:
	 * 1) triples from the input query: if they are directly evaluable
	 * 2) triples introduced by the AboxMapping rules
	 * 
	 * @param depthLevel
	 * @return
	 */
	public Set<Triple> getTriplesAtDepth(int depthLevel);

	/**
	 * Given the <code>depthLevel</code>, it retruns the pattern triples at that level
	 * 
	 * @param depthLevel
	 * @return
	 */
	public ElementTriplesBlock getTriplesBlockAtDepth(
			int depthLevel);
	
	/**
	 * This intermediate map has the following structure:
	 * key =&gt; level of the query plan 
	 * value =&gt; list of variables contained in the query plan, in order to generate a query at the next depth level. The used variable are:
	 * 1) variables from the input query: if they are directly evaluated. Differently, no variables are added referring to the triples defined in the input one  
	 * 2) one-sided variables: the ones which unify with predicate argument positions in position of ABox mapping heads
	 * The variables do not appear duplicated
	 * 
	 * @return
	 */
	public Map<Integer,List<Var>> getHeadVariablesMap();

	/**
	 * Given the <code>depthLevel</code>, it return the variable list needed to generate a query at depth level + 1,
	 * containing such variables and defined as follows:
	 * 1) variables from the input query: if they are directly evaluated. Differently, no variables are added referring to the triples defined in the input one  
	 * 2) one-sided variables: the ones which unify with predicate argument positions in position of ABox mapping heads
	 * 
	 * @param depthLevel
	 * @return
	 */
	public List<Var> getHeadAtDepth(int depthLevel);

	/**
	 * This intermediate map has the following structure:
	 * key =&gt; level of the query plan 
	 * value =&gt; list of variables contained in the CQ object
	 * This method is used to retrieve the actual values incoming from a json message for such variables 
	 * 
	 * @return
	 */
	public Map<Integer,List<Var>> getActualHeadVariablesMap();

	/**
	 * Given the <code>depthLevel</code>, it returns the list of variables contained in the CQ object related to the triples
	 * in the triples block related to the same depth level
	 * This method is used to retrieve the actual values incoming from a json message for such variables 
	 * 
	 * @param depthLevel
	 * @return
	 */
	public List<Var> getActualHeadAtDepth(int depthLevel);
	
	/**
	 * This intermediate map has the following structure:
	 * key =&gt; level of the query plan 
	 * value =&gt; list of predicate variables contained in the CQ object  
	 * 
	 * @return
	 */
	public Map<Integer,List<Var>> getPredicateVariablesMap();
	
	/**
	 * Given the <code>depthLevel</code>, it retruns the list of predicate variables mentioned in the triples at the same depth level
	 * This variables should not be in the output list of variables of the generated query plan  
	 * Only the SID and Object variables are the ones to be retrieved for the query evaluation
	 * 
	 * @param depthLevel
	 * @return
	 */
	public List<Var> getPredicateVariablesAtDepth(
			int depthLevel);
	
	/**
	 * This intermediate map has the following structure:
	 * key =&gt; level of the query plan 
	 * value =&gt; list of filter expression contained in the CQ object related to the depth level and which can be applied to the query evaluation of the generated query plan object 
	 * 
	 * @return
	 */

	public Map<Integer,List<Expr>> getFilterMap();

	/**
	 * Given the <code>depthLevel</code>, it returns the list of filter expressions which can be applied to the query evaluated on the json message
	 * 
	 * @param depthLevel
	 * @return
	 */
	public List<Expr> getFilterExpresionsAtDepth(int depthLevel);

	/**
	 * Given the <code>depthLevel</code>, it returns the filter element, which encapsulates all the filter expressions that can be applied to the query evaluated on the json message
	 * 
	 * @param depthLevel
	 * @return
	 */
	public ElementFilter getElementFilterAtDepth(int depthLevel);
	
	/**
	 * Tells whether any filter expression applies at depthLevel. Check it before building a FILTER
	 * from getElementFilterAtDepth or getFilterExpresionsAtDepth, because a level can have no
	 * filter at all.
	 */
	public boolean hasFilterExpressionAtDepth(int depthLevel);

	/**
	 * It returns the prefix mapping contained in the query plan object (ie it is a copy of the prefix mapping present in the input CQ)
	 * @return
	 */
	public PrefixMapping getPrefixMapping();
}
