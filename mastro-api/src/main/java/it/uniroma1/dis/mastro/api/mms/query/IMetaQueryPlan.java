package it.uniroma1.dis.mastro.api.mms.query;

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
 * Defines the interface of a plan describing how a conjunct of (single-predicate) triple patterns
 * is to be evaluated.
 * 
 *
 */
public interface IMetaQueryPlan {
	/**
	 * Returns the maximum depth of this {@link IMetaQueryPlan a MetaQueryPlan} plan. 
	 * @return the maximum depth of this plan
	 */
	public int getMaxDepth();
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this {@link IMetaQueryPlan a MetaQueryPlan} to 
	 * their associated {@link Set Sets} of {@link Triple Triples}.
	 * @return the Query Plan Map
	 */
	public Map<Integer, Set<Triple>> getQueryPlanMap();
	
	/**
	 * Returns the {@link Set Set} of {@link Triple Triples} in the query plan at the passed depth.
	 * @param depth the passed depth
	 * @return the {@link Set Set} of {@link Triple Triples} in the query plan at the passed depth
	 */
	public Set<Triple> getTriplesAtDepth(int depth);
	
	/**
	 * Returns the {@link ElementTriplesBlock ElementTriplesBlock} in the query plan at the passed depth.
	 * @param depth the passed depth
	 * @return the {@link ElementTriplesBlock ElementTriplesBlock} at the passed depth
	 */
	public ElementTriplesBlock getTriplesBlockAtDepth(int depth);
	
	// HEAD RELATED METHODS//
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this 
	 * {@link IMetaQueryPlan a MetaQueryPlan} plan to their associated head {@link List Lists} of {@link Var Vars}.
	 * @return the loosely-defined head variables Map
	 */
	public Map<Integer, List<Var>> getHeadVariablesMap();
	
	/**
	 * Returns the {@link List List} of {@link Var Var}s that are head variables in this plan at the passed depth
	 * but are not (necessarily) so in the actual query passed to the triplestore.
	 * @param depth the passed depth
	 * @return the loosely-defined head of the query at the passed depth
	 */
	public List<Var> getHeadAtDepth(int depth);
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this 
	 * {@link IMetaQueryPlan a MetaQueryPlan} plan to their associated actual head {@link List Lists} 
	 * of {@link Var Vars}.
	 * @return the actual head variables Map
	 */
	public Map<Integer, List<Var>> getActualHeadVariablesMap();
	
	/**
	 * Returns the actual {@link List List} of {@link Var Var}s that are head variables in this plan at the passed depth.
	 * @param depth the passed depth
	 * @return the actual head of the query at the passed depth
	 */
	public List<Var> getActualHeadAtDepth(int depth);
	
	// PREDICATE VARIABLES RELATED METHODS
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this 
	 * {@link IMetaQueryPlan a MetaQueryPlan} plan to the list of predicate variables present in their triples.
	 * @return the predicate variables Map
	 */
	public Map<Integer, List<Var>> getPredicateVariablesMap();
	
	/**
	 * Returns the {@link List List} of {@link Var Var}s that are predicate variables at the passed depth.
	 * @param depth the passed depth
	 * @return the predicate variables in the query at the passed depth
	 */
	public List<Var> getPredicateVariablesAtDepth(int depth);
	
	// FILTER-RELATED METHODS
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this 
	 * {@link IMetaQueryPlan a MetaQueryPlan} plan to the filter expressions that have impact on 
	 * the triples at that depth.
	 * @return the filter expressions map
	 */
	public Map<Integer, List<Expr>> getFilterMap();
	
	/**
	 * Returns the {@link List List} of filter {@link Expr expressions} at the specified depth.
	 * @param depth the passed depth
	 * @return the list of filter expressions at the specified depth
	 */
	public List<Expr> getFilterExpresionsAtDepth(int depth);
	
	/**
	 * Returns the {@link ElementFilter element filter} at the specified depth.
	 * @param depth the passed depth
	 * @return the element filter at the specified depth
	 */
	public ElementFilter getElementFilterAtDepth(int depth);
	
	/**
	 * Returns true if there are filter expressions at the passed depth in this meta query plan.
	 * @param depth the passed depth
	 * @return true if there are filter expressions, false otherwise
	 */
	public boolean hasFilterExpressionAtDepth(int depth);
	
	/**
	 * Returns the {@link PrefixMapping prefix mapping} of this meta query plan.
	 * @return the prefix mapping of this meta query plan
	 */
	public PrefixMapping getPrefixMapping();
}
