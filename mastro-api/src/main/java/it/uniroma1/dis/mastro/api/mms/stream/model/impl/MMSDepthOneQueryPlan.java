/*
 * Holds a one-level query plan made of a triples block, a list of head variables and an optional
 * filter. It renders the plan either as a SELECT query string or, through toString, as a
 * head-arrow-body line. Which constructor is called decides whether the filter is emitted. The
 * depth-indexed interface methods carry no data here and return null, false or zero, so callers
 * read the plan through its own getters.
 */
package it.uniroma1.dis.mastro.api.mms.stream.model.impl;

import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSQueryPlan;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MMSDepthOneQueryPlan implements IMMSQueryPlan {

	private ElementTriplesBlock triplesBlock;
	// if the query has no filter expression, this filter expression variable is declared but is not initialized
	// Use of hasFilter variable to know whether this filter block has to be considered or not
	private ElementFilter filterBlock;
	/**
	 * Set to true only by the three-argument constructor; it guards the filter rendering in
	 * getCodeOfTheLonelyQuery, because filterBlock stays null otherwise.
	 */
	private boolean hasFilter;
	private List<Var> headVars;
	
	public MMSDepthOneQueryPlan(ElementTriplesBlock trBlock, List<Var> head) {
		triplesBlock = trBlock;
		headVars = head;
		hasFilter=false;
	}
	
	public MMSDepthOneQueryPlan(ElementTriplesBlock trBlock, ElementFilter filterEl, List<Var> head) {
		triplesBlock = trBlock;
		headVars = head;
		filterBlock = filterEl;
		hasFilter = true;
	}

	public ElementTriplesBlock getTriplesBlock() {
		return triplesBlock;
	}

	public ElementFilter getFilterBlock() {
		return filterBlock;
	}
	
	public List<Var> getHeadVars() {
		return headVars;
	}
	
	public String getCodeOfTheLonelyQuery() {
		String result="";

		// With no head variables the result is the empty string; otherwise a head of [x, y] gives
		// SELECT ?x ?y WHERE { followed by the block's text and the closing brace.
		if(!headVars.isEmpty()) {
			result+="SELECT";
			for(Var headVar: headVars) {
				result+=" ?"+headVar.getName();
			}
			result+=" WHERE {\n";
			result+=" "+triplesBlock.toString();
			
			if(hasFilter) {
				result+="FILTER(\n";
				String filterExpression = filterBlock.getExpr().toString();
				// double quotes in the filter expression are replaced by single quotes
				String filterExpressionWithoutDoubleQuotes = filterExpression.replace("'", "\\'").replace("\"", "'");
				result+=filterExpressionWithoutDoubleQuotes;
				result+=")";
			}
			result+="\n}";
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		// Lists the head variables, then an arrow, then each pattern triple in block order, all
		// separated by spaces.
		String result="";
		for(Var headVar: headVars) {
			result+=" "+headVar;
		}
		
		result+=" <--";
		
		Iterator<Triple> trIt = triplesBlock.patternElts();
		while(trIt.hasNext()) {
			Triple triple = trIt.next();
			result+=" "+triple;
		}
		
		return result;
	}

	@Override
	public int getMaxDepth() {
		// A plan with a single level reports zero as its maximum depth.
		return 0;
	}

	@Override
	public Map<Integer, Set<Triple>> getQueryPlanMap() {
		return null;
	}

	@Override
	public Set<Triple> getTriplesAtDepth(int depthLevel) {
		return null;
	}

	@Override
	public ElementTriplesBlock getTriplesBlockAtDepth(int depthLevel) {
		return null;
	}

	@Override
	public Map<Integer, List<Var>> getHeadVariablesMap() {
		return null;
	}

	@Override
	public List<Var> getHeadAtDepth(int depthLevel) {
		return null;
	}

	@Override
	public Map<Integer, List<Var>> getActualHeadVariablesMap() {
		return null;
	}

	@Override
	public List<Var> getActualHeadAtDepth(int depthLevel) {
		return null;
	}

	@Override
	public Map<Integer, List<Var>> getPredicateVariablesMap() {
		return null;
	}

	@Override
	public List<Var> getPredicateVariablesAtDepth(int depthLevel) {
		return null;
	}

	@Override
	public Map<Integer, List<Expr>> getFilterMap() {
		return null;
	}

	@Override
	public List<Expr> getFilterExpresionsAtDepth(int depthLevel) {
		return null;
	}

	@Override
	public ElementFilter getElementFilterAtDepth(int depthLevel) {
		return null;
	}

	@Override
	public boolean hasFilterExpressionAtDepth(int depthLevel) {
		return false;
	}

	@Override
	public PrefixMapping getPrefixMapping() {
		return null;
	}

	@Override
	public String getQueryCodeAtDepth(int level) {
		return null;
	}
	
}
