package it.uniroma1.dis.mastro.api.mms.query;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.E_LogicalAnd;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DirectedSubgraph;

/**
 * Defines a Meta Query Plan. This object receives a set of triples, grouped into subgraphs
 * with assigned depths, and organizes them into an evaluation plan.
 * 
 *
 */
public class MetaQueryPlan implements IMetaQueryPlan{
	
	/**
	 * A Map indicating to which depth a set of triple patterns (the key of the map) must
	 * be assigned to in the current query plan.
	 */
	private Map<DirectedSubgraph<Triple,DefaultEdge>,Integer> subGraphMap;
	
	
	/**
	 * The head variables of the meta query.
	 */
	private List<Var> headVars;
	
	/**
	 * The maximum depth of this MetaQueryPlan
	 */
	private int maxDepth;
	
	/**
	 * A list of filter expressions defined for the current set of triples.
	 */
	private List<Expr> filterExprs;
	
	/**
	 * This map binds all the depths in the current {@link IMetaQueryPlan a MetaQueryPlan} to their respective sets of
	 * {@link Triple triples}.
	 */
	private Map<Integer, Set<Triple>> queryPlanMap= new HashMap<Integer,Set<Triple>>(); 
	
	/**
	 * This {@link Map a Map} relates every depth in this {@link IMetaQueryPlan a MetaQueryPlan} to the list of 
	 * head variables occurring at that depth.
	 */
	private Map<Integer, List<Var>> headVariablesMap= new HashMap<Integer,List<Var>>();
	
	/**
	 * This {@link Map Map} maps every depth in this {@link IMetaQueryPlan an IMetaQueryPlan} to the list of
	 * head {@link Var variables} that actually occur in argument position in the {@link Triple triples} at that depth.
	 * The list may be empty.
	 */
	private Map<Integer,List<Var>> actualHeadVariablesMap = new HashMap<Integer,List<Var>>();
	
	/**
	 * A map of lists of filter expressions, one for every depth.
	 */
	private Map<Integer,List<Expr>> filterMap = new HashMap<Integer,List<Expr>>();
	
	/**
	 * This is a {@link Map a Map} relating each depth in this {@link IMetaQueryPlan an IMetaQueryPlan} to the list of
	 * variables occurring at the predicate position in the {@link Triple triples} of that depth.
	 */
	private Map<Integer,List<Var>> predicateVariablesMap=new HashMap<Integer,List<Var>>();
	
	
	/**
	 * The {@link PrefixMapping prefix mapping} of the current {@link IMetaQueryPlan a MetaQueryPlan}.
	 */
	private PrefixMapping prefixMapping;
	
	/**
	 * Initializes a Meta Query.
	 * 
	 * @param subGraphMap the map relating each subgraph of triples to its depth
	 * @param headVars the head variables of the meta query
	 * @param prefixMapping the prefix mapping
	 * @param filtExprs the filter expressions
	 */
	public MetaQueryPlan(Map<DirectedSubgraph<Triple,DefaultEdge>,Integer> subGraphMap,
						   					List<Var> headVars, PrefixMapping prefixMapping,
						   					List<Expr> filtExprs) {
		// All four arguments are kept by reference; headVars in particular later becomes the head
		// list of the last depth itself.
		this. subGraphMap = subGraphMap;
		this.headVars = headVars;
		this.prefixMapping = prefixMapping;
		this.filterExprs = filtExprs;
		
		//first we need to find the max depth and "fill" the maps that will follow
		setMaxDepth();
		
		// Every depth from 0 to maxDepth gets its own empty head, filter and predicate-variable
		// list before computeQueryPlan runs, because later steps call get(i) and add to the result
		// without null checks. actualHeadVariablesMap is filled later, in
		// computeActualHeadOfFirstOrderQueries.
		queryPlanMap = new HashMap<Integer,Set<Triple>>();
		headVariablesMap = new HashMap<Integer,List<Var>>();
		for(int i = 0; i <= maxDepth; i++){
			List<Var> list = new LinkedList<Var>();
			headVariablesMap.put(Integer.valueOf(i), list);
			//we also prepare the list of filters at every depth
			List<Expr> expList = new LinkedList<Expr>();
			filterMap.put(Integer.valueOf(i), expList);
			
			List<Var> predVarList = new LinkedList<Var>();
			predicateVariablesMap.put(Integer.valueOf(i),predVarList);
		}
		
		computeQueryPlan();		
	}
	
	/**
	 * Returns the maximum depth of this {@link MetaQueryPlan a MetaQueryPlan} plan. 
	 * @return the maximum depth of this plan
	 */
	@Override
	public int getMaxDepth() {
		return this.maxDepth;
	}
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this {@link MetaQueryPlan a MetaQueryPlan} plan to 
	 * their associated {@link Set Sets} of {@link Triple Triples}.
	 * @return the Query Plan Map
	 */
	@Override
	public Map<Integer, Set<Triple>> getQueryPlanMap() {
		return this.queryPlanMap;
	}
	
	/**
	 * Returns the {@link Set Set} of {@link Triple Triples} in the query plan at the passed depth.
	 * @param depth the passed depth
	 * @return the {@link Set Set} of {@link Triple Triples} in the query plan at the passed depth
	 */
	@Override
	public Set<Triple> getTriplesAtDepth(int depth) {
		// Returns null for a depth with no entry, such as a negative depth or the old last depth
		// after a merge.
		return this.queryPlanMap.get(depth);
	}
	
	/**
	 * Returns the {@link ElementTriplesBlock ElementTriplesBlock} in the query plan at the passed depth.
	 * @param depth the passed depth
	 * @return the {@link ElementTriplesBlock ElementTriplesBlock} at the passed depth
	 */
	@Override
	public ElementTriplesBlock getTriplesBlockAtDepth(int depth) {
		ElementTriplesBlock block = new ElementTriplesBlock();
		// For an unknown depth getTriplesAtDepth returns null and this loop throws a
		// NullPointerException.
		for(Triple tr : getTriplesAtDepth(depth)) {
			block.addTriple(tr);
		}
		return block;
	}
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this 
	 * {@link MetaQueryPlan a MetaQueryPlan} plan to their associated head {@link List Lists} of {@link Var Vars}.
	 * @return the loosely-defined head variables Map
	 */
	@Override
	public Map<Integer, List<Var>> getHeadVariablesMap() {
		return this.headVariablesMap;
	}
	
	/**
	 * Returns the {@link List List} of {@link Var Var}s that are head variables in this plan at the passed depth
	 * but are not (necessarily) so in the actual query passed to the triplestore.
	 * @param depth the passed depth
	 * @return the loosely-defined head of the query at the passed depth
	 */
	@Override
	public List<Var> getHeadAtDepth(int depth) {
		return this.headVariablesMap.get(depth);
	}
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this 
	 * {@link MetaQueryPlan a MetaQueryPlan} plan to their associated actual head {@link List Lists} 
	 * of {@link Var Vars}.
	 * @return the actual head variables Map
	 */
	@Override
	public Map<Integer, List<Var>> getActualHeadVariablesMap() {
		return this.actualHeadVariablesMap;
	}
	
	/**
	 * Returns the actual {@link List List} of {@link Var Var}s that are head variables in this plan at the passed depth.
	 * @param depth the passed depth
	 * @return the actual head of the query at the passed depth
	 */
	@Override
	public List<Var> getActualHeadAtDepth(int depth) {
		return this.actualHeadVariablesMap.get(depth);
	}
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this 
	 * {@link MetaQueryPlan a MetaQueryPlan} plan to the list of predicate variables present in their triples.
	 * @return the predicate variables Map
	 */
	@Override
	public Map<Integer, List<Var>> getPredicateVariablesMap() {
		return this.predicateVariablesMap;
	}
	
	/**
	 * Returns the {@link List List} of {@link Var Var}s that are predicate variables at the passed depth.
	 * @param depth the passed depth
	 * @return the predicate variables in the query at the passed depth
	 */
	@Override
	public List<Var> getPredicateVariablesAtDepth(int depth) {
		return this.predicateVariablesMap.get(depth);
	}
	
	/**
	 * Returns an {@link Map a Map} relating all the depths of this 
	 * {@link MetaQueryPlan a MetaQueryPlan} plan to the filter expressions that have impact on 
	 * the triples at that depth.
	 * @return the filter expressions map
	 */
	@Override
	public Map<Integer, List<Expr>> getFilterMap() {
		return this.filterMap;
	}
	
	/**
	 * Returns the {@link List List} of filter {@link Expr expressions} at the specified depth.
	 * @param depth the passed depth
	 * @return the list of filter expressions at the specified depth
	 */
	@Override
	public List<Expr> getFilterExpresionsAtDepth(int depth) {
		return this.filterMap.get(depth);
	}
	
	/**
	 * Combines the filter expressions at the passed depth into a single conjunctive filter.
	 * At least one filter expression must exist at that depth.
	 */
	@Override
	public ElementFilter getElementFilterAtDepth(int depth) {
		ElementFilter filterExpr;
		List<Expr> exprList = getFilterExpresionsAtDepth(depth);
		Expr filterExpression;
		// An empty list also takes this branch and fails at get(0), so callers should check
		// hasFilterExpressionAtDepth first. Three or more expressions are wrapped around the first
		// pair: [a, b, c, d] gives (d && (c && (a && b))).
		if (exprList.size() != 1) {
			Expr firstExpr = exprList.get(0);
			Expr secondExpr = exprList.get(1);
			E_LogicalAnd andExp = new E_LogicalAnd(firstExpr , secondExpr);
			E_LogicalAnd toAdd = andExp;
			for(int i = 2; i < exprList.size(); i++) {
				E_LogicalAnd recAnd = new E_LogicalAnd(exprList.get(i), toAdd); 
				toAdd = recAnd;
			}
			filterExpression = toAdd;
		} else {
			filterExpression = exprList.get(0);
		}
		filterExpr = new ElementFilter(filterExpression);
		return filterExpr;
	}
	
	/**
	 * Returns true if there are filter expressions at the passed depth in this meta query plan.
	 * @param depth the passed depth
	 * @return true if there are filter expressions, false otherwise
	 */
	@Override
	public boolean hasFilterExpressionAtDepth(int depth) {
		return !this.getFilterExpresionsAtDepth(depth).isEmpty();
	}
	
	/**
	 * Returns the {@link PrefixMapping prefix mapping} of this meta query plan.
	 * @return the prefix mapping of this meta query plan
	 */
	@Override
	public PrefixMapping getPrefixMapping() {
		return this.prefixMapping;
	}
	
	
	/**
	 * Computes the meta query map and fills in objects
	 * accordingly.
	 * 
	 * The algorithm is:
	 * (1) relate each depth to the corresponding portion of the query and its filters
	 * (2) mark the head variables of each depth
	 * (3) compute the actual head of each depth
	 * (4) merge the last two depths if the last one doesn't depend on the second-last
	 */
	private void computeQueryPlan() {

		//scan the overall map, see what sets of triples have what depths, and get them into the actual query plan
		for(int i = 0; i <= maxDepth; i++) {
			// A depth that no subgraph maps to still gets an empty set, so queryPlanMap has keys
			// 0..maxDepth.
			Set<Triple> currentDepthTriples = new HashSet<Triple>();
			
			Set<DirectedSubgraph<Triple,DefaultEdge>> keys = subGraphMap.keySet();
			for(Iterator<DirectedSubgraph<Triple,DefaultEdge>> it = keys.iterator(); it.hasNext(); ) {
				DirectedSubgraph<Triple,DefaultEdge> key = it.next();
				Integer depth= subGraphMap.get(key);
				// This unboxes depth, so a null depth value in subGraphMap throws a
				// NullPointerException here.
				if(depth == i) {
					//we add the vertices of the subgraph
					currentDepthTriples.addAll(key.vertexSet());
				}
			}
			
			//put the triples set in
			queryPlanMap.put(Integer.valueOf(i), currentDepthTriples);
			
			// A filter goes to every depth whose triples mention one of its variables, so one
			// expression can sit in several depths' lists, and a filter touching no depth ends up
			// in none.
			for(Expr expression: filterExprs) {
				if(filterHasImpactOnTriples(expression, currentDepthTriples)) {
					//add the expression to this depth's list
					List<Expr> filtExprList=filterMap.get(i);
					filtExprList.add(expression);
				}
			}
			
		}
		
		//mark all variables in each depth
		markVariables();
		
		// Runs after markVariables and overwrites what it put at the last depth. The last depth's
		// head is therefore always the headVars list itself, including head variables that occur
		// in none of its triples. This holds for maxDepth 0 too.
		headVariablesMap.put(Integer.valueOf(maxDepth), headVars);
		
		//then compute the actual head of every depth
		computeActualHeadOfFirstOrderQueries();
		
		//Once every query has been marked wit all its head variables, it might
		//be the case that the last query in sequence doesn't actually depend on the second-last
		if(maxDepth >= 1) {
			// Must come after computeActualHeadOfFirstOrderQueries, because the merge replaces the
			// actual heads of the last two depths with one computed over the merged triples.
			if(!lastQueryInSequenceActuallyDependsOnTheSecondLast()) {
				mergeLastAndSecondLastQueriesInSequence();
			}
		}
		
	}
	
	/**
	 * Merges the last query in sequence into the second last one; the merged level takes the
	 * head of the last one, and its actual head is computed over the merged triples.
	 */
	private void mergeLastAndSecondLastQueriesInSequence() {
		//add the last level's triples to the second-last and remove superfluous map items
		Set<Triple> lastSet = getTriplesAtDepth(maxDepth);
		Set<Triple> secondLastSet = getTriplesAtDepth(maxDepth - 1);
		// Changes the second-last set in place, so the merged depth holds its own triples plus
		// those of the last depth.
		secondLastSet.addAll(lastSet);
		//then remove the last level
		queryPlanMap.remove(Integer.valueOf(maxDepth));
		//then get last element of head map (which is equivalent to this.headVars) and fix as needed
		List<Var> lastHead = headVariablesMap.get(maxDepth);
		headVariablesMap.remove(Integer.valueOf(maxDepth));
		headVariablesMap.remove(Integer.valueOf(maxDepth -1));
		// The second-last head is thrown away, not merged: the merged depth takes the last depth's
		// head, which is the query head.
		headVariablesMap.put(Integer.valueOf(maxDepth - 1), lastHead);
		
		//then the actual head, computed over the merged triples
		List<Var> lastActualHead = new LinkedList<Var>();
		for(Var headVar : lastHead) {
			if(containVarInArgumentPosition(secondLastSet, headVar)) {
				lastActualHead.add(headVar);
			}
		}
		actualHeadVariablesMap.remove(Integer.valueOf(maxDepth));
		actualHeadVariablesMap.remove(Integer.valueOf(maxDepth -1));
		actualHeadVariablesMap.put(Integer.valueOf(maxDepth - 1), lastActualHead);
		
		//adjust filtering map, then
		List<Expr> lastFilterExprs = filterMap.get(maxDepth);
		List<Expr> secondLastFilterExprs = filterMap.get(maxDepth -1);
		// Appended without removing duplicates, so an expression present at both depths appears
		// twice and is ANDed twice by getElementFilterAtDepth.
		secondLastFilterExprs.addAll(lastFilterExprs);
		// maxDepth is decremented only after this, because every key used in this method is
		// computed from the old last depth.
		filterMap.remove(Integer.valueOf(maxDepth));
		
		//finally
		maxDepth--;
		
	}
	
	
	/**
	 * Returns true if at least one triple in the last query in sequence depends on a triple of the
	 * second-last query, as decided by {@link MetaSparqlQueryUtils#firstTripleDependsOnSecond}.
	 * @return true if the last query in sequence depends on the second last, false otherwise
	 */
	private boolean lastQueryInSequenceActuallyDependsOnTheSecondLast() {
		// If either depth has no triples the loops never run and false is returned, so an empty
		// last or second-last depth is always merged.
		Set<Triple> lastSet = getTriplesAtDepth(maxDepth);
		Set<Triple> secondLastSet = getTriplesAtDepth(maxDepth -1);
		for(Triple lastTriple : lastSet) {
			for(Triple secLastTriple : secondLastSet) {
				if(MetaSparqlQueryUtils.firstTripleDependsOnSecond(lastTriple, secLastTriple)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Returns true if the expression has impact on the passed collection of triples (i.e. if any subject/object
	 * in any triple in the collection is mentioned in the passed expression).
	 * @param expression the passed expression
	 * @param triples the collection of triples
	 * @return true if the expression has impact on the triples, false otherwise
	 */
	private boolean filterHasImpactOnTriples(Expr expression, Set<Triple> triples) {
		// Only subject and object are checked, so a filter that mentions only predicate variables
		// has impact on no depth.
		Set<Var> expVars = expression.getVarsMentioned();
		for(Triple tr: triples) {
			if(expVars.contains(tr.getSubject()) || expVars.contains(tr.getObject())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Computes the actual head of each depth, i.e. the head variables of that depth that
	 * occur in argument position in at least one of its triples.
	 */
	private void computeActualHeadOfFirstOrderQueries() {
		for(int i = 0; i <= maxDepth; i++) {
			// A fresh list that keeps the order of the depth's head list, so it is never the same
			// object as headVars, even at the last depth.
			List<Var> actualHead = new LinkedList<Var>();

			Set<Triple> currentTriples = queryPlanMap.get(Integer.valueOf(i));
			List<Var> currentExtendedHead = headVariablesMap.get(Integer.valueOf(i));
			
			//we take every variable in the current list
			for(Var extHeadVar : currentExtendedHead) {
				//we try to find that variable in argument position in the current set of triples
				if(containVarInArgumentPosition(currentTriples, extHeadVar)) {
					//if we find it, we add it to the list of actual head variables
					actualHead.add(extHeadVar);
				}
			}
			actualHeadVariablesMap.put(Integer.valueOf(i), actualHead);
		}
	}
	
	
	/**
	 * Returns true if any of the triples in the passed Set <code>triples</code> contains
	 * <code>var</code> in argument position, and false otherwise.
	 * @param triples the passed Set od Triples
	 * @param var the Var to search for
	 * @return true if any of the triples in the passed Set <code>triples</code> contains
	 * <code>var</code> in argument position
	 */
	private boolean containVarInArgumentPosition(Set<Triple> triples, Var var) {
		for(Triple triple : triples) {
			if(containVarInArgumentPosition(triple, var)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true only if <code>var</code> is at subject position or at object
	 * position in <code>triple</code>; for rdf:type triples only the subject position counts.
	 * @param triple passed triple
	 * @param var passed variable
	 * @return true or false
	 */
	private boolean containVarInArgumentPosition(Triple triple, Var var) {
		Node subj = triple.getSubject();
		Node obj = triple.getObject();
		Node pred = triple.getPredicate();
		
		// A variable that appears only as predicate never counts as an argument. For rdf:type
		// triples only the subject counts, so ?c in (?s rdf:type ?c) is not an argument. With a
		// non-URI predicate, such as a variable, subject and object both count.
		if(subj.equals(var) || pred.equals(var) || obj.equals(var)){
			if(pred instanceof Node_URI) {
				if(pred.equals(MetaSparqlQueryUtils.getRdfTypeNode())) {
					if(subj.equals(var)) {
						return true;
					} else {
						return false;
					}
				} else {
					if(subj.equals(var) || obj.equals(var)) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				if(subj.equals(var) || obj.equals(var)) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
	
	
	/**
	 * Fills the head list of each depth with the variables it must pass on. Each variable gets a
	 * range [a, b] of depths, where a is the first depth it occurs at; later sightings are skipped
	 * by containsKey. A head variable gets [a, maxDepth]. Any other variable gets [a, d - 1],
	 * where d is the deepest later depth containing it, because each deeper find overwrites the
	 * entry. Example with maxDepth 3: a non-head ?x seen at 0 and 2 gets [0, 1], so it joins the
	 * heads of depths 0 and 1. A non-head ?y seen only at depth 1 gets no entry and is in no head.
	 */
	private void markVariables() {
		//use a map to track where variables are found for the first time, with a couple of integers, each indicating 
		//an extreme of the segment.
		Map<Var,Integer[]> varPropagationMap = new HashMap<Var,Integer[]>();
		
		if(maxDepth > 0) {
			for(int level = 0; level <= maxDepth; level++) {
				Set<Var> currentLevelSet = getVarsOccurringInSet(queryPlanMap.get(Integer.valueOf(level)));
				for(Var currentLevelVar : currentLevelSet) {
					if(varPropagationMap.containsKey(currentLevelVar)) {
						//do nothing
						continue;
					} else {
						if(headVars.contains(currentLevelVar)) {
							//head variables propagate up to the maximum depth
							Integer[] currentVarArray = new Integer[2];
							currentVarArray[0] = Integer.valueOf(level); // a
							currentVarArray[1] = Integer.valueOf(maxDepth); //b
							varPropagationMap.put(currentLevelVar, currentVarArray);
						} else {
							//look for the variable at deeper levels
							if(level < maxDepth) {
								for(int secondLevel = level+1; secondLevel <= maxDepth; secondLevel++) {
									// Both are reset for each deeper level, so only levels that
									// actually contain the variable write an entry.
									int maxDepthForCurrentVar = 0;
									boolean foundAtDeeperLevel = false;
									Set<Var> secondLevelSet = getVarsOccurringInSet(queryPlanMap.get(Integer.valueOf(secondLevel)));
									if(secondLevelSet.contains(currentLevelVar)) {
										maxDepthForCurrentVar = secondLevel;
										foundAtDeeperLevel = true;
									}
									if(foundAtDeeperLevel) {
										//we insert only if we get the chance to do so
										Integer[] currentVarArray = new Integer[2];
										currentVarArray[0] = Integer.valueOf(level); // a
										currentVarArray[1] = Integer.valueOf(maxDepthForCurrentVar - 1); //b
										varPropagationMap.put(currentLevelVar, currentVarArray);
									}
								}
							}
						}
					}
				}
			}
			//we fill the head map
			Set<Var> keys = varPropagationMap.keySet();
			// HashMap iteration order sets the order of variables within each head list, so these
			// lists do not follow the query's variable order.
			for(Var key: keys) {
				Integer[] currentArray=varPropagationMap.get(key);
				for(int i = currentArray[0]; i <= currentArray[1]; i++){
					List<Var> currentList = headVariablesMap.get(Integer.valueOf(i));
					currentList.add(key);
				}
			}
		} else {
			//everything gets added at once
			Set<Var> currentLevelSet = getVarsOccurringInSet(queryPlanMap.get(Integer.valueOf(0)));
			for(Var currentLevelVar : currentLevelSet) {
				if(headVars.contains(currentLevelVar)) {
					List<Var> currentList = headVariablesMap.get(Integer.valueOf(0));
					currentList.add(currentLevelVar);
				}			
			}
		}
	}
	
	/**
	 * Returns a Set of Vars that occur in the triples.
	 * @param patternSet the pattern set
	 * @return the set of variables occurring in the passed pattern set
	 */
	private Set<Var> getVarsOccurringInSet(Set<Triple> patternSet) {
		// Unlike the argument-position checks, this also collects predicate-position variables, so
		// they take part in markVariables' propagation.
		Set<Var> result = new HashSet<Var>();
		for(Iterator<Triple> it= patternSet.iterator(); it.hasNext(); ) {
			Triple pattern = it.next();
			Node object = pattern.getObject();
			if(object instanceof Var){
				result.add((Var) object);
			}
			Node predicate = pattern.getPredicate();
			if(predicate instanceof Var){
				result.add((Var) predicate);
			}
			Node subject = pattern.getSubject();
			if(subject instanceof Var){
				result.add((Var) subject);
			}
		}
		return result;
	}
	
	/**
	 * Finds the maximum depth in the internally-saved map and stores it in maxDepth.
	 */
	private void setMaxDepth() {
		// Starting at 0 means an empty map, or one with only negative depths, gives maxDepth 0. A
		// null depth value throws a NullPointerException when unboxed.
		int currentMax = 0;
		Collection<Integer> depths = subGraphMap.values();
		for(Integer current : depths){
			if(current > currentMax){
				currentMax = current;
			}
		}
		this.maxDepth = currentMax; 
		return;
	}
	
	@Override
	public String toString() {
		String result = "";
		// Assumes the depth keys run contiguously from 0. That holds after computeQueryPlan, and
		// after a merge, which removes only the top key. Double quotes in filters are shown as
		// single quotes.
		for(int level = 0; level < queryPlanMap.size(); level++) {
			Set<Triple> triples = queryPlanMap.get(Integer.valueOf(level));
			List<Var> head= headVariablesMap.get(Integer.valueOf(level));
			List<Expr> filterExprs= filterMap.get(Integer.valueOf(level));
			result += "\n" + level + ":";
			for(Var headVar : head) {
				result += " " + headVar + "";
			}
			result += " <--";
			for(Triple triple : triples) {
				result += " " + triple + "";
			}
			if(filterExprs.size() > 0) {
				result += "    FILTER(";
				for(Expr exp : filterExprs) {
					result += " " + exp.toString().replace("\"", "'") + " ";
				}
				result += ")";
			}
		}
		return result;
	}
}
