/*
 * Builds a layered query plan from a map of triple-pattern subgraphs to depths, and renders each
 * depth as a standalone SPARQL query. The constructor finds the deepest level, creates empty
 * per-depth lists, and then runs computeQueryPlan. That step groups triples by depth and attaches
 * each filter to the depths whose subject or object variables it mentions. It then works out which
 * variables each depth must pass on to deeper ones, and narrows these to the variables that appear
 * as arguments. If the last depth does not depend on the one before it, the two are merged.
 * Accessors then expose the resulting per-depth maps, which later calls share and can modify.
 */
package it.uniroma1.dis.mastro.api.mms.stream.model.impl;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.E_LogicalAnd;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSQueryPlan;
import it.uniroma1.dis.mastro.api.mms.stream.utils.MMSSparqlQueryUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DirectedSubgraph;

/**
 * Query plan that splits the triple patterns of a query by depth, keeping for each depth
 * its head variables and the filter expressions that apply to it.
 */
public class MMSQueryPlan implements IMMSQueryPlan {

	/**
	 * One subgraph for each query plan node, together with its depth in the query plan.
	 */
	private Map<DirectedSubgraph<Triple, DefaultEdge>,Integer>  subGraphMap;

	/**
	 * The query's answer variables, used in full as the head of the deepest depth.
	 */
	private List<Var> headVars;

	/**
	 * Highest depth present in subGraphMap, computed once and decreased by one if the last two
	 * depths are merged.
	 */
	private int maxDepth;

	private List<Expr> filterExprs;

	/**
	 * Depth to the union of the vertex sets of all subgraphs at that depth.
	 */
	private Map<Integer, Set<Triple>> queryPlanMap = new HashMap<Integer, Set<Triple>>();

	/**
	 * Depth to its extended head: answer variables plus variables that deeper depths still need.
	 */
	private Map<Integer, List<Var>> headVariablesMap  = new HashMap<Integer, List<Var>>();

	/**
	 * Depth to the part of its extended head that occurs as an argument of one of that depth's
	 * triples; this drives SELECT versus ASK.
	 */
	private Map<Integer, List<Var>> actualHeadVariablesMap  = new HashMap<Integer, List<Var>>();

	/**
	 * Depth to the filter expressions that mention a subject or object variable of that depth's
	 * triples.
	 */
	private Map<Integer, List<Expr>> filterMap  = new HashMap<Integer, List<Expr>>();

	private Map<Integer, List<Var>> predicateVariablesMap  = new HashMap<Integer, List<Var>>();
	
	
	private PrefixMapping prefixMapping;

	/**
	 * The parameter maps and lists are stored as given, so the plan shares them with the caller.
	 */
	public MMSQueryPlan(
			Map<DirectedSubgraph<Triple, DefaultEdge>,Integer>  subGraphMap, 
			List<Var> headVars,
			PrefixMapping prefixMapping, 
			List<Expr> filtExprs
	) {
		this.subGraphMap = subGraphMap;
		this.headVars = headVars;
		this.prefixMapping = prefixMapping;
		this.filterExprs = filtExprs;
		// maxDepth must be known before the per-depth lists below are created, because the loop
		// bound depends on it.
		setMaxDepth();
		this.queryPlanMap = new HashMap<Integer, Set<Triple>>();
		this.headVariablesMap  = new HashMap<Integer, List<Var>>();
		for(int i =0; i <= maxDepth; i++){     
			List<Var> list = new LinkedList<Var>();
			headVariablesMap.put(i, list);
			List<Expr> expList = new LinkedList<Expr>();
			filterMap.put(i, expList);
			List<Var> predVarList = new LinkedList<Var>();
			predicateVariablesMap.put(i, predVarList);
		}
		// Runs last, because it fills the lists that the loop above has just created for depths 0
		// to maxDepth.
		computeQueryPlan();
	}

	@Override
	public int getMaxDepth() {
		return maxDepth;
	}

	@Override
	public Map<Integer, Set<Triple>> getQueryPlanMap() {
		return queryPlanMap;
	}

	@Override
	public Set<Triple> getTriplesAtDepth(int depth) {
		return queryPlanMap.get(depth);
	} 

	@Override
	public ElementTriplesBlock getTriplesBlockAtDepth(int depth) {
		ElementTriplesBlock block = new ElementTriplesBlock();
		for(Triple tr:getTriplesAtDepth(depth) ) {
			block.addTriple(tr);
		}
		return block;
	} 

	@Override
	public Map<Integer, List<Var>> getHeadVariablesMap() {
		return headVariablesMap;
	}

	@Override
	public List<Var> getHeadAtDepth(int depth) {
		return headVariablesMap.get(depth);
	}

	@Override
	public Map<Integer, List<Var>> getActualHeadVariablesMap() {
		return actualHeadVariablesMap;
	}

	@Override
	public List<Var> getActualHeadAtDepth(int depth) {
		return actualHeadVariablesMap.get(depth);
	}

	@Override
	public Map<Integer, List<Var>> getPredicateVariablesMap() {
		return predicateVariablesMap;
	}

	@Override
	public List<Var> getPredicateVariablesAtDepth(int depth) {
		return predicateVariablesMap.get(depth);
	}

	@Override
	public Map<Integer, List<Expr>> getFilterMap() {
		return filterMap;
	}

	@Override
	public List<Expr> getFilterExpresionsAtDepth(int depth) {
		return filterMap.get(depth);
	}

	/**
	 * Expects at least one filter expression at this depth; if the list is empty, get(0) throws.
	 */
	@Override
	public ElementFilter getElementFilterAtDepth(int depth) {
		List<Expr> exprList = getFilterExpresionsAtDepth(depth);
		Expr filterExpr;
		if (exprList.size() != 1) {
			Expr first = exprList.get(0);
			Expr second = exprList.get(1);
			E_LogicalAnd andExp = new E_LogicalAnd(first, second);
			E_LogicalAnd toAdd = andExp;
			// Left-nested chain: for [a, b, c, d] the result is d && (c && (a && b)).
			for (int i = 2; i < exprList.size();i++) {
				E_LogicalAnd recAnd = new E_LogicalAnd(exprList.get(i), toAdd);
				toAdd = recAnd;
			}
			filterExpr = toAdd;
		}
		else {
			filterExpr = exprList.get(0);
		}
		return new ElementFilter(filterExpr);
	}
	
	@Override
	public boolean hasFilterExpressionAtDepth(int depth) {
		// Throws if the depth has no filter list, for example a depth removed by a merge.
		return ! getFilterExpresionsAtDepth(depth).isEmpty();
	}

	@Override
	public PrefixMapping getPrefixMapping() {
		return prefixMapping;
	}

	/**
	 * Filters are assigned before the merge, so a merge concatenates both depths' filter lists.
	 */
	private void computeQueryPlan() {
		for(int i =0; i <= maxDepth; i++) {
			Set<Triple> currentDepthTriples = new HashSet<Triple>();
			Set<DirectedSubgraph<Triple, DefaultEdge>> keys = subGraphMap.keySet();
			for(DirectedSubgraph<Triple, DefaultEdge> key: keys) {
				// Each subgraph is matched against every depth, so the grouping costs (maxDepth+1)
				// times the number of subgraphs.
				if(subGraphMap.get(key) == i) {
					currentDepthTriples.addAll(key.vertexSet());
				}
			}
			queryPlanMap.put(i, currentDepthTriples);

			//Filter expressions at current depth
			for( Expr expression : this.filterExprs ) {
				// One filter can be attached to several depths if its variables occur in more than
				// one of them.
				if(filterHasImpactOnTriples(expression, currentDepthTriples)) {
					filterMap.get(i).add(expression);
				}
			}
		}
		// markVariables needs queryPlanMap filled for every depth, so it runs after the loop.
		markVariables();

		// Replaces whatever markVariables put at the deepest level, so that depth's head is
		// exactly the query's answer variables.
		headVariablesMap.put(maxDepth, headVars);
		// Runs before the merge check, so the actual heads exist for both depths that may be
		// merged.
		computeActualHeadOfFirstOrderQueries();

		/*
		 * If the query plan has at least two levels and the last query is not actually depending on the second last 
		 * (by means of some of its triple patterns that depend on some of the triple patterns in the second last query), 
		 * then the two queries are merged.
		 */
		if (maxDepth >= 1 && !lastQueryInSequenceActuallyDependsOnTheSecondLast()){
			mergeLastAndSecondLastQueriesInSequence();
			
		}

	}

	private void mergeLastAndSecondLastQueriesInSequence() {
		Set<Triple> lastSet = getTriplesAtDepth(maxDepth);
		Set<Triple> secondLastSet = getTriplesAtDepth(maxDepth - 1);
		// The second-last set is modified in place, so the merged triples are also visible through
		// any earlier reference to that set.
		secondLastSet.addAll(lastSet);
		queryPlanMap.remove(maxDepth);

		List<Var> lastHead = this.headVariablesMap.get(maxDepth);
		this.headVariablesMap.remove(maxDepth);
		this.headVariablesMap.remove(maxDepth - 1);
		// The merged depth takes the last depth's head, which is the full answer-variable list,
		// and the second-last head is dropped.
		this.headVariablesMap.put(maxDepth - 1, lastHead);

		List<Var> lastActualHead = this.actualHeadVariablesMap.get(maxDepth);
		this.actualHeadVariablesMap.remove(maxDepth);
		this.actualHeadVariablesMap.remove(maxDepth - 1);
		this.actualHeadVariablesMap.put(maxDepth - 1, lastActualHead);

		List<Expr> lastFilterExprs = this.filterMap.get(maxDepth);
		List<Expr> secondLastFilterExprs = this.filterMap.get(maxDepth - 1);
		secondLastFilterExprs.addAll(lastFilterExprs);
		filterMap.remove(maxDepth);
		// Decreased last, because every lookup above still uses the old maxDepth to address the
		// last two depths.
		maxDepth--;
	}

	/**
	 * Check whether the last query actually uses as its input (i.e. the set of its triple patterns depends on) 
	 * the second last query in sequence. Only the dependency from the second last is checked.
	 * @return true if some triple pattern of the last query depends on some triple pattern 
	 * of the second last query.
	 */
	private boolean lastQueryInSequenceActuallyDependsOnTheSecondLast() {
		Set<Triple> lastSet = getTriplesAtDepth(maxDepth);
		Set<Triple> secondLastSet = getTriplesAtDepth(maxDepth - 1);

		for (Triple lastTriple : lastSet) {
			for (Triple secLastTriple : secondLastSet) {
				if (MMSSparqlQueryUtils.firstTripleDependsOnSecond(lastTriple, secLastTriple)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Predicate-position variables are ignored, so a filter that mentions only such a variable is
	 * attached to no depth.
	 */
	private boolean filterHasImpactOnTriples(Expr expression, Set<Triple> triples) {
		Set<Var> expVars = expression.getVarsMentioned();
		for(Triple tr: triples) {
			//NB we try to impact on this particular depth's query parts 
			//and we do not use variable in predicate position for this task.
			if(expVars.contains(tr.getSubject())||
			   expVars.contains(tr.getObject())) {
				return true;
			}
		}
		return false;
	}

	private void computeActualHeadOfFirstOrderQueries() {
		
		for(int i =0; i <= maxDepth; i++) {
			List<Var> actualHead = new LinkedList<Var>();  
			Set<Triple> currentTriples = this.queryPlanMap.get(i);
			List<Var> currentExtendedHead = this.headVariablesMap.get(i);
			for(Var extHeadVar: currentExtendedHead) {
				if(containVarInArgumentPosition(currentTriples, extHeadVar)) {
					actualHead.add(extHeadVar);
				}
			}
			actualHeadVariablesMap.put(i, actualHead);
		}
	}


	private boolean containVarInArgumentPosition(Set<Triple> triples, Var var) {
		for(Triple triple: triples) {
			if (containVarInArgumentPosition(triple, var)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A variable that occurs only as the predicate never counts as an argument.
	 */
	private boolean containVarInArgumentPosition(Triple triple, Var var) {
		Node subj = triple.getSubject();
		Node obj = triple.getObject();
		Node pred = triple.getPredicate();
		if (subj.equals(var) || pred.equals(var) || obj.equals(var)) {
			// For rdf:type triples only the subject counts: with (?x rdf:type ?c), ?x is an
			// argument and ?c is not.
			if (pred instanceof Node_URI) {
				// for rdf:type only the subject is an argument
				if (pred.equals(MMSSparqlQueryUtils.getRdfTypeNode())) {
					if (subj.equals(var)) {
						return true;
					}
					return false;
				}
				if (subj.equals(var) || obj.equals(var)) {
					return true;
				}
				return false;
			}
			// When the predicate is not a URI, for example a variable, the subject or object
			// decides the result.
			if (subj.equals(var) || obj.equals(var)) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Each variable is mapped to a pair [first level, last level] and added to the head of every
	 * depth in that range. With maxDepth 2, a non-answer ?y seen at levels 0 and 2 gets [0,1]. An
	 * answer variable first seen at level 1 gets [1,2].
	 */
	private void markVariables() {
		Map<Var,Integer[]> varPropagationMap = new HashMap<Var, Integer[]>();
		if(maxDepth > 0) {
			for(int level=0;level<= maxDepth;level++) {
				Set<Var> currentLevelSet = getVarsOccurringInSet(this.queryPlanMap.get(level));
				for(Var currentLevelVar: currentLevelSet) {
					// The first, shallowest level where a variable occurs fixes its range; later
					// levels do not change it.
					if(!varPropagationMap.containsKey(currentLevelVar)) {//Else the var is already set to the level where it has to be pushed up
						if(headVars.contains(currentLevelVar)) {//currentLevelVar IS an Answer Variable
							Integer[] currentVarArray = new Integer[2]; 
							currentVarArray[0]=level; 
							currentVarArray[1] = maxDepth; 
							varPropagationMap.put(currentLevelVar, currentVarArray);  
						}
						else if(level < maxDepth) {//and maxDepth > 0
							// Each later level where the variable occurs overwrites the entry, so
							// the range ends one level above its deepest occurrence.
							for(int secondLevel= level+1; secondLevel <= maxDepth; secondLevel++) {
								int maxDepthForCurrentVar = 0;								
								boolean foundAtDeeperLevel = false;
								Set<Var> secondLevelSet = getVarsOccurringInSet(this.queryPlanMap.get(secondLevel));
								if(secondLevelSet.contains(currentLevelVar)) {
									maxDepthForCurrentVar = secondLevel;
									foundAtDeeperLevel = true;
								}
								if(foundAtDeeperLevel) {
									Integer[] currentVarArray = new Integer[2]; 
									currentVarArray[0]=level; 
									currentVarArray[1] = maxDepthForCurrentVar-1; 
									varPropagationMap.put(currentLevelVar, currentVarArray);
								}
							}
						}
					}
				}
			}
			// A non-answer variable that never occurs deeper than its first level has no entry and
			// joins no head.
			Set<Var> keys = varPropagationMap.keySet();
			for(Var key: keys) {
				Integer[] currentArray = varPropagationMap.get(key);
				for(int i = currentArray[0]; i <= currentArray[1]; i++) {
					headVariablesMap.get(i).add(key);
				}
			}
		}
		else { //maxDepth == 0
			// With a single depth, the head is just the answer variables that occur in its
			// triples.
			Set<Var> currentLevelSet = getVarsOccurringInSet(queryPlanMap.get(0));
			for(Var currentLevelVar: currentLevelSet) {
				if(headVars.contains(currentLevelVar)) {
					headVariablesMap.get(0).add(currentLevelVar);
				}
			}
		}
	}

	/**
	 * Unlike filter matching, this also collects predicate variables, so they can enter the heads.
	 */
	private Set<Var> getVarsOccurringInSet(Set<Triple> patternSet) {
		Set<Var> result = new HashSet<Var>();
		for(Triple pattern: patternSet) {
			Node object = pattern.getObject();
			if(object instanceof Var) {
				result.add((Var)object);
			}
			Node predicate = pattern.getPredicate();
			if(predicate instanceof Var) {
				result.add((Var)predicate);
			}
			Node subject = pattern.getSubject();
			if(subject instanceof Var) {
				result.add((Var)subject);
			}
		}
		return result;
	}

	/**
	 * Starts at 0, so an empty map or only negative depths yields maxDepth 0.
	 */
	private void setMaxDepth() {
		int currentMax = 0;
		Collection<Integer> depths = this.subGraphMap.values();
		for(Integer current: depths) {
			if(current > currentMax) {
				currentMax = current;
			}
		}
		maxDepth = currentMax;
	}

	@Override
	public String toString() {
		String result = "";
		// Iterates by map size, which after a merge still equals maxDepth + 1.
		for(int level =0; level < queryPlanMap.size(); level++) {
			Set<Triple> triples = queryPlanMap.get(level);
			List<Var> head = headVariablesMap.get(level);
			List<Expr> filterExprs = filterMap.get(level);
			result += "\n"+level+":";

			for(Var headVar: head) {
				result += " "+headVar;
			}
			result += " <--";

			for(Triple triple: triples){
				result += " "+triple;
			}
			if (filterExprs.size()>0) {
				result+="    FILTER(";
				for (Expr exp : filterExprs) {
					result += " " + exp.toString().replace("\"", "'") + " ";
				}
				result += ")";
			}
		}
		return result;
	}
	
	
	
	@Override
	public String getQueryCodeAtDepth(int depth) {
		
		Set<Triple> triples = queryPlanMap.get(depth);
		List<Var> head = actualHeadVariablesMap.get(depth);
		List<Expr> filterExprs = filterMap.get(depth);

		String result = ""; 
		// The choice between SELECT and ASK is made from the actual head at this depth. The
		// variables listed after SELECT also come from the actual head at this depth.
		if (!head.isEmpty()) {
			result += "SELECT";
			for(Var headVar: head) {
				result += " ?" + headVar.getName();
			}
			result += " WHERE {\n";
		} else {
			result += "ASK {\n";
		}
		
		for(Triple tr: triples){
			result += tr.toString() + ".\n";
		}
		int filterSize = filterExprs.size();
		
		// Filters are joined with && inside a single FILTER that sits before the closing brace.
		if (filterSize > 0) {
			result += "FILTER(\n";
			for (int i = 0; i < filterSize;i++){
				result += filterExprs.get(i).toString(); 
				if (i < filterSize - 1){
					result += " && \n";
				}
			}

			result += "\n)\n}";
			return result;
		}
		result += "}";
		return result;
	}


}
