package it.uniroma1.dis.mastro.api.mms.stream.model;

import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSQueryPlan;

/**
 * A conjunctive query over json messages, parsed from query code. The two flags turn on one-sided
 * variables: without them it is directly evaluable, with them it needs a first-order rewriting.
 * Check hasFilterElement before using getFilterElement, since a query need not have filter
 * constraints.
 */
public interface IMMSQuery {

	/**
	 * It returns true if the query is directly evaluable on the json message
	 * (the condition for a CQ to be directly evaluable is the absence of one-sided vars)
	 * 
	 * @return
	 */
	public boolean isDirectlyEvaluable();

	/**
	 * It returns true if the query should be first-order rewritten in order to be evaluated on a json message
	 * (the condition for a CQ to be first-order rewritten is the presence of one-sided vars)
	 * 
	 * @return
	 */
	public boolean isFirstOrderAfterPrepare();
	
	/**
	 * It returns the query code retrieved after the parsing
	 * 
	 * @return
	 */
	public String getQueryCode();
	
	/**
	 * It returns the triples block of the query 
	 * 
	 * @return
	 */
	public ElementTriplesBlock getInputTriplesBlock();
	
	/**
	 * It return the triples block of the query modified with the addition
	 * of the triples coming from the unfolded object properties present in ABox mapping rules:
	 * p(x,y) --> q(x,y) --> ... ==> ... p(x,y), q(x,y) ...
	 * 
	 * @return
	 */
	public ElementTriplesBlock getPreparedTriplesBlock();
	
	/**
	 * It returns the filter element which should be applied to the query evaluation result
	 * 
	 * @return
	 */
	public ElementFilter getFilterElement();

	/**
	 * It returns the query plan according to the given parameters
	 * 
	 * @return
	 */
	public MMSQueryPlan getQueryPlan();

	/**
	 * It returns true if the query has functional predicate variable constraints
	 * @return
	 */
	public boolean hasFilterElement();
}
