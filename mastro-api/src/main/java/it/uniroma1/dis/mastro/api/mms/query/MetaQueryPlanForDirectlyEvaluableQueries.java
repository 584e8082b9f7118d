package it.uniroma1.dis.mastro.api.mms.query;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a Meta Query Plan created over a single, already-complete SPARQL query for a triplestore.
 * It may also contain a filter expression. The depth-related methods of {@link IMetaQueryPlan}
 * return null, false or zero.
 * 
 *
 */
public class MetaQueryPlanForDirectlyEvaluableQueries implements IMetaQueryPlan {
	
	/**
	 * This is the block of triples that needs to be directly evaluated.
	 */
	private ElementTriplesBlock triplesBlock;

	
	/**
	 * This is the block of filter expressions that need to be considered on top of eventual triples.
	 */
	private ElementFilter filterBlock;
	
	/**
	 * This flag is true iff this MetaQueryPlan was created with a filter block.
	 */
	private boolean hasFilter;
	
	/**
	 * head vars of this "odd" queries.
	 */
	private List<Var> headVars;
	
	/**
	 * Passes the triples and head contained in the arguments to the corresponding fields of this class.
	 * @param trBlock the block of triples
	 * @param head the head variables
	 */
	public MetaQueryPlanForDirectlyEvaluableQueries(ElementTriplesBlock trBlock, List<Var> head) {
		// Leaves filterBlock null and hasFilter false, so getCodeOfTheLonelyQuery emits no FILTER
		// clause.
		this.triplesBlock = trBlock;
		this.headVars = head;
		this.hasFilter = false;
	}
	
	
	/**
	 * Passes the triples, filter and head contained in the arguments to the corresponding fields of this class.
	 * @param trBlock the block of triples
	 * @param filterEl the filter element
	 * @param head the head variables
	 */
	public MetaQueryPlanForDirectlyEvaluableQueries(ElementTriplesBlock trBlock, ElementFilter filterEl, List<Var> head) {
		this.triplesBlock = trBlock;
		this.headVars=head;
		this.filterBlock = filterEl;
		// hasFilter is true for this constructor, so getCodeOfTheLonelyQuery always adds a FILTER
		// clause built from filterEl.
		this.hasFilter = true;
	}

	
	/**
	 * Returns the block of triples contained in this query, just as the
	 * corresponding field.
	 * @return the block of triples contained in this query
	 */
	public ElementTriplesBlock getTriplesBlock() {
		return this.triplesBlock;
	}
	
	
	/**
	 * Returns the filter expression contained in this query, just as the
	 * corresponding field.
	 * @return the filter expression contained in this query
	 */
	public ElementFilter getFilterBlock() {
		return this.filterBlock;
	}
	
	/**
	 * Returns the head of the query from which this
	 * MetaQueryPlanForDirectlyEvaluableQueries was generated.
	 * @return the head of the query from which this
	 * MetaQueryPlanForDirectlyEvaluableQueries was generated.
	 */
	public List<Var> getHeadVars() {
		return this.headVars;
	}
	
	

	/**
	 * Returns the SPARQL query as a complete query, instead of parts.
	 * @return the SPARQL query as a complete query, instead of parts; empty if the head is empty
	 */
	public String getCodeOfTheLonelyQuery() {
		// An empty head gives an empty string, not a query. For head [x, y] the text is "SELECT ?x
		// ?y WHERE {", a newline, the triples block, an optional FILTER(...), then a newline and
		// "}". Double quotes in the filter text become single quotes, which SPARQL also accepts as
		// literal delimiters.
		String result = "";
		if(!headVars.isEmpty()) {
			result += "SELECT";
			for(Var headVar : this.headVars){
				result += " ?" + headVar.getName();
			}
			result += " WHERE {\n";
			result += " " + this.triplesBlock.toString();
			if(hasFilter) {
				result +="FILTER(\n"; 
				String filterExpression = filterBlock.getExpr().toString();
				String filterExpressionWithoutDoubleQuotes = filterExpression.replace("'", "\\'").replace("\"", "'");
				result += filterExpressionWithoutDoubleQuotes;
				result +=")";
			}
			result += "\n}";
		}
		return result;
	}
	
	@Override
	public String toString() {
		// Only head and triples are shown; the filter is left out.
		String result ="";
		for(Var headVar : headVars){
			result += " " + headVar + "";
		}
		result += " <--";
		for(Iterator<Triple> trIt=triplesBlock.patternElts(); trIt.hasNext();){
			Triple triple = trIt.next();
			result += " " + triple + "";
		}
		return result;
	}


	/**
	 * This plan has no depths. getMaxDepth returns 0, every depth accessor below returns null, and
	 * hasFilterExpressionAtDepth returns false even when a filter exists. Callers must use
	 * getTriplesBlock, getFilterBlock and getHeadVars instead.
	 */
	@Override
	public int getMaxDepth() {
		return 0;
	}


	@Override
	public Map<Integer, Set<Triple>> getQueryPlanMap() {
		return null;
	}


	@Override
	public Set<Triple> getTriplesAtDepth(int depth) {
		return null;
	}


	@Override
	public ElementTriplesBlock getTriplesBlockAtDepth(int depth) {
		return null;
	}


	@Override
	public Map<Integer, List<Var>> getHeadVariablesMap() {
		return null;
	}


	@Override
	public List<Var> getHeadAtDepth(int depth) {
		return null;
	}


	@Override
	public Map<Integer, List<Var>> getActualHeadVariablesMap() {
		return null;
	}


	@Override
	public List<Var> getActualHeadAtDepth(int depth) {
		return null;
	}


	@Override
	public Map<Integer, List<Var>> getPredicateVariablesMap() {
		return null;
	}


	@Override
	public List<Var> getPredicateVariablesAtDepth(int depth) {
		return null;
	}


	@Override
	public Map<Integer, List<Expr>> getFilterMap() {
		return null;
	}


	@Override
	public List<Expr> getFilterExpresionsAtDepth(int depth) {
		return null;
	}


	@Override
	public ElementFilter getElementFilterAtDepth(int depth) {
		return null;
	}


	@Override
	public boolean hasFilterExpressionAtDepth(int depth) {
		return false;
	}


	@Override
	public PrefixMapping getPrefixMapping() {
		return null;
	}
}
