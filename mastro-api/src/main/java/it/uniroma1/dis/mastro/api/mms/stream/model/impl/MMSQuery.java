package it.uniroma1.dis.mastro.api.mms.stream.model.impl;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Node_Literal;
import com.hp.hpl.jena.graph.Node_URI;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.expr.E_Function;
import com.hp.hpl.jena.sparql.expr.E_GreaterThan;
import com.hp.hpl.jena.sparql.expr.E_GreaterThanOrEqual;
import com.hp.hpl.jena.sparql.expr.E_LessThan;
import com.hp.hpl.jena.sparql.expr.E_LessThanOrEqual;
import com.hp.hpl.jena.sparql.expr.E_LogicalAnd;
import com.hp.hpl.jena.sparql.expr.E_NotEquals;
import com.hp.hpl.jena.sparql.expr.Expr;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSQuery;
import it.uniroma1.dis.mastro.api.mms.stream.utils.IntensionalToExtensionalAxiomTranslator;
import it.uniroma1.dis.mastro.api.mms.stream.utils.MMSSparqlQueryUtils;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.domain.impl.OntologyAlphabet;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.DirectedSubgraph;

/**
 * Implementation of the {@link IMMSQuery} interface.
 * The input triples block is parsed and, if the query is not directly evaluable, prepared at construction time.
 */

public class MMSQuery implements IMMSQuery {
    
	/**
	 * Stays -1 until setLimit is called.
	 */
	private long limit = -1;

    // RDF triples from the input query
    private ElementTriplesBlock inputTriplesBlock;
    
    /**
     * For directly evaluable queries this is the input block itself; otherwise it is a new block
     * built by prepare.
     */
    private ElementTriplesBlock preparedTriplesBlock;
    
    private boolean hasFilterElement;
    
    private ElementFilter filterElement;
    
    // possible extra filter expressions obtained by splitting filter conditions with top logical AND operator 
    private List<Expr> filterExpressions = new LinkedList<Expr>();
    
    /**
     * Distinguished variables. They drive finality and duplication even for ASK queries, whose
     * code omits them.
     */
    private List<Var> headVars;
    
    private PrefixMapping prefixMapping;
    
    // set of query variables standing for predicates (property variables and class variables of rdf:type triples)
    private Set<Var> predicateVars = new HashSet<Var>();
    // set of query variables occurring in a TBox triple
    private Set<Var> varsInTBoxTriples = new HashSet<Var>();
    // set of meta variables
    private Set<Var> metaVars = new HashSet<Var>();
    // set of meta variables occurring as subject in a triple with predicate equal to rdf:type and object in {owl:Class} or as object in a triple of the form (x,rdfs:subClassOf,C) or (C,rdfs:subClassOf,x) whith x a meta variable and C a class as Node_URI
    private Set<Var> metaClassVars = new HashSet<Var>();
    // set of meta variables standing for object properties
    private Set<Var> metaObjPropVars = new HashSet<Var>();
    // set of meta variables standing for data properties
    private Set<Var> metaDataPropVars = new HashSet<Var>();
    // set of meta variables standing for properties of yet unknown kind
    private Set<Var> metaGeneralPropVars = new HashSet<Var>();
    private Set<Var> metaDatatypeVars = new HashSet<Var>();
    // set of query variables occurring as object of a data property triple
    private Set<Var> literalVars = new HashSet<Var>();
    // set of non meta variables
    private Set<Var> individualVars = new HashSet<Var>();
    // set of existential, i.e. non meta, non distinguished variables 
    private Set<Var> existentialVars = new HashSet<Var>();
    
    private boolean isSelectType;
    // a query is directly evaluable if it contains neither typing triples, TBox triples nor metavariables
    private boolean directlyEvaluable;
    /**
     * Cleared during parsing when a predicate variable appears, then recomputed by prepare. When
     * it is false and a plan was requested, queryPlan is built.
     */
    private boolean firstOrderAfterPrepare;
    // set of triples belonging to query, plus maybe some copies for query variables occurring both as individual and object/data property
    private Set<Triple> triplesAfterPrepare = new HashSet<Triple>();
    // set of triples belonging to query out of which the query plan will be built
    private Set<Triple> finalTriples = new HashSet<Triple>();
    
    // computed triple sequence 
    private Map<DirectedSubgraph<Triple, DefaultEdge>, Integer> subGraphMap;
    
    /**
     * Null unless predicate variables remain after prepare and the constructor was asked to
     * compute the plan.
     */
    private MMSQueryPlan queryPlan;

    
    // base string for generating variable names that are necessary while building triples and subsequently graphs after prepare
    private final String DUPLICATED_VAR_BASE_STRING = "DUP_VAR_";
    // counter for generating new variable names on top of the above base string
    private int DUPLICATED_VAR_COUNTER = 0;
    
    // TBox of the queried ontology
    private ITBox tbox;

   
	/**
	 * Parsing must come first: it fills the variable sets and the two flags that every later step
	 * reads.
	 */
	public MMSQuery(ElementTriplesBlock triplesBlock, List<Var> headVars, PrefixMapping prefixMapping, ITBox tbox, boolean isSelectType) throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException {		
    	this.inputTriplesBlock = triplesBlock;
    	this.prefixMapping = prefixMapping;
    	this.headVars = headVars;
    	this.tbox = tbox;
    	this.hasFilterElement = false;
    	this.isSelectType = isSelectType;
    	directlyEvaluable = true;
		firstOrderAfterPrepare = true;
		parseTriplesBlock();
		// prepare recomputes firstOrderAfterPrepare from predicateVars, and the plan is built only
		// when predicate variables remain; a first-order query keeps queryPlan null.
		if (!directlyEvaluable) {
	    	prepare();
	    	if (!firstOrderAfterPrepare){
	    		// Meta variables must leave existentialVars before computeFinalTriples, because
	    		// shareExistentialVar consults that set; otherwise a meta variable shared by two
	    		// triples would join them like an ordinary existential variable.
	    		removeMetaVarsFromExistentialVarSet();
	    		computeFinalTriples();
	    		/* construct a sequence of triples such that solutions can be extended incrementally by joining answers to previous triples */
	    		subGraphMap = MMSSparqlQueryUtils.getGraphsSequence(preparedTriplesBlock, finalTriples);
	    		queryPlan = new MMSQueryPlan(subGraphMap, this.headVars, this.prefixMapping, filterExpressions);
	    	}
    	} else {
    		// Directly evaluable queries skip preparation, so the prepared block is the very same
    		// object as the input block.
    		this.preparedTriplesBlock = this.inputTriplesBlock;
    	}
		
	}
	
	public MMSQuery(ElementTriplesBlock triplesBlock, ElementFilter filter, List<Var> headVars, PrefixMapping prefixMapping, ITBox tbox, boolean isSelectType) throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException {		
    	this.inputTriplesBlock = triplesBlock;
    	this.prefixMapping = prefixMapping;
    	this.filterElement = filter;
    	this.headVars = headVars;
    	this.tbox = tbox;
    	this.hasFilterElement = true;
    	this.isSelectType = isSelectType;
    	directlyEvaluable = true;
		firstOrderAfterPrepare = true;
		parseTriplesBlock();
		if (!directlyEvaluable) {
	    	prepare();
	    	if (!firstOrderAfterPrepare){
	    		removeMetaVarsFromExistentialVarSet();
	    		computeFinalTriples();
	    		// Runs before the plan is built because MMSQueryPlan receives filterExpressions.
	    		// The filter is split only on this path, so for directly evaluable or first-order
	    		// queries filterExpressions stays empty.
	    		splitFilterExpressions(this.filterElement.getExpr());
	    		/* construct a sequence of triples such that solutions can be extended incrementally by joining answers to previous triples */
	    		subGraphMap = MMSSparqlQueryUtils.getGraphsSequence(preparedTriplesBlock, finalTriples);
	    		queryPlan = new MMSQueryPlan(subGraphMap, this.headVars, this.prefixMapping, filterExpressions);
	    	}
    	} else {
    		this.preparedTriplesBlock = this.inputTriplesBlock;
    	}	
	}
	
	/**
	 * Constructs an MMSQuery without a filter element.
	 * It also allows to specify whether the query plan must be computed.
	 */
	public MMSQuery(ElementTriplesBlock triplesBlock, List<Var> headVars, PrefixMapping prefixMapping, 
			ITBox tbox, boolean isSelectType, boolean computePlan) 
		throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException 
	{		
    	this.inputTriplesBlock = triplesBlock;
    	this.prefixMapping = prefixMapping;
    	this.headVars = headVars;
    	this.tbox = tbox;
    	this.hasFilterElement = false;
    	this.isSelectType = isSelectType;
    	directlyEvaluable = true;
		firstOrderAfterPrepare = true;
		parseTriplesBlock();
		if (!directlyEvaluable) {
	    	prepare();
	    	// With computePlan false the query is still prepared, but finalTriples stays empty,
	    	// existentialVars keeps any meta variables and queryPlan stays null.
	    	if (!firstOrderAfterPrepare && computePlan){
	    		removeMetaVarsFromExistentialVarSet();
	    		computeFinalTriples();
	    		/* construct a sequence of triples such that solutions can be extended incrementally by joining answers to previous triples */
	    		subGraphMap = MMSSparqlQueryUtils.getGraphsSequence(preparedTriplesBlock, finalTriples);
	    		queryPlan = new MMSQueryPlan(subGraphMap, this.headVars, this.prefixMapping, filterExpressions);
	    	}
    	} else {
    		this.preparedTriplesBlock = this.inputTriplesBlock;
    	}
	}
	
	/**
	 * Constructs an MMSQuery with a filter element.
	 * It also allows to specify whether the query plan must be computed.
	 */
	public MMSQuery(ElementTriplesBlock triplesBlock, ElementFilter filter, List<Var> headVars, PrefixMapping prefixMapping, 
			ITBox tbox, boolean isSelectType, boolean computePlan) 
		throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException 
	{		
    	this.inputTriplesBlock = triplesBlock;
    	this.prefixMapping = prefixMapping;
    	this.filterElement = filter;
    	this.headVars = headVars;
    	this.tbox = tbox;
    	this.hasFilterElement = true;
    	this.isSelectType = isSelectType;
    	directlyEvaluable = true;
		firstOrderAfterPrepare = true;
		parseTriplesBlock();
		if (!directlyEvaluable) {
	    	prepare();
	    	if (!firstOrderAfterPrepare && computePlan){
	    		removeMetaVarsFromExistentialVarSet();
	    		computeFinalTriples();
	    		splitFilterExpressions(this.filterElement.getExpr());
	    		/* construct a sequence of triples such that solutions can be extended incrementally by joining answers to previous triples */
	    		subGraphMap = MMSSparqlQueryUtils.getGraphsSequence(preparedTriplesBlock, finalTriples);
	    		queryPlan = new MMSQueryPlan(subGraphMap, this.headVars, this.prefixMapping, filterExpressions);
	    	}
    	} else {
    		this.preparedTriplesBlock = this.inputTriplesBlock;
    	}	
	}
		
	@Override
	public boolean isDirectlyEvaluable() {
		return directlyEvaluable;
	}
	
	@Override
	public boolean isFirstOrderAfterPrepare(){
		return firstOrderAfterPrepare;
	}
	
	@Override
	public ElementTriplesBlock getInputTriplesBlock(){
		return inputTriplesBlock;
	}
	
	@Override
	public ElementTriplesBlock getPreparedTriplesBlock(){
		return preparedTriplesBlock;
	}
	
	/**
	 * @return the filterElement
	 */
	@Override
	public ElementFilter getFilterElement() {
		return filterElement;
	}

	@Override
	public MMSQueryPlan getQueryPlan(){
		return queryPlan;
	}
	
	@Override
	public boolean hasFilterElement() {
		return hasFilterElement;
	}
	
	
	
	/**
	 * Split filter expressions within the same conjunctive query obtained by so-called flattening of its arguments in case of complex expressions containing the top logical AND operator.
	 * @param expression
	 */
	private void splitFilterExpressions(Expr expression){
		// Only inequality, ordering comparisons and function calls are kept as separate
		// expressions. A top-level AND is flattened recursively, so (a != b) && ((c > d) && f(e))
		// yields three entries in left-to-right order. Any other expression kind, and everything
		// nested under it, adds nothing.
		if ((expression instanceof E_NotEquals) || (expression instanceof E_GreaterThanOrEqual) || (expression instanceof E_GreaterThan) || (expression instanceof E_LessThanOrEqual) || (expression instanceof E_LessThan) || (expression instanceof E_Function)){
			this.filterExpressions.add(expression);
		} else if (expression instanceof E_LogicalAnd) {
			E_LogicalAnd and = (E_LogicalAnd)expression;
			splitFilterExpressions(and.getArg1());
			splitFilterExpressions(and.getArg2());
		}
	}
	
	private void removeMetaVarsFromExistentialVarSet() {
		for (Var metaVar : metaVars) {
			existentialVars.remove(metaVar);
		}
	}
	
	/**
	 * Identifies the set of final triples, repeating until no new final triple is found.
	 */
	private void computeFinalTriples(){
		// Fixpoint over the prepared block. A triple becomes final once it touches a head
		// variable, or once it shares an existential variable with a triple that is already final,
		// so a single pass can miss triples that come before their link in iteration order. Each
		// pass that adds something triggers another full pass, and the pass that adds nothing ends
		// the recursion. Because finalTriples only grows, there are at most one more pass than
		// there are triples. Example: head ?x, block order (?z :r ?w), (?y :q ?z), (?x :p ?y),
		// with ?y, ?z, ?w existential. Pass one adds only the third triple, pass two the second,
		// pass three the first, and pass four adds nothing and stops.
		boolean foundNewFinal = false;
		Iterator<Triple> iter = preparedTriplesBlock.patternElts();
		Triple currTriple;
		while (iter.hasNext()){
			currTriple = iter.next();
			if (!finalTriples.contains(currTriple)){
				if (isFinalTriple(currTriple)){
					finalTriples.add(currTriple);
					foundNewFinal = true;
				}
			}
		}
		if (foundNewFinal)
			computeFinalTriples();
	}
	
	/**
	 * Checks whether the triple is final.
	 * 
	 * @param triple
	 * @return true if the triple is final
	 */
	private boolean isFinalTriple(Triple triple){
		// set of final triples only contains triples with predicate different from the reserved ones and that either contain a query distinguished variable, or are joined to triples containing query distinguished variables through a shared existential variable 
		Node sub = triple.getSubject();
		Node pred = triple.getPredicate();
		Node obj = triple.getObject();
		
		// -- case predicate is a Node_URI --
		if (pred instanceof Node_URI){
			Node_URI predURI = (Node_URI)pred;
			// Triples with one of the translator's reserved predicates never become final, not
			// even through a shared existential variable.
			if (IntensionalToExtensionalAxiomTranslator.isReservedNode_URI(predURI)){
				return false;
			} else if (predURI.equals(MMSSparqlQueryUtils.getRdfTypeNode())){
				// A variable object of rdf:type is a predicate variable, so only the subject is
				// tested here.
				if ((sub instanceof Var) && headVars.contains(sub) && !predicateVars.contains(sub)){
					return true;
				}
			} else {
			  // the pred is an URI, but not the rdf:type and not an IntensionalAxiomTranslator reserved!!
			  if ((sub instanceof Var) && headVars.contains(sub) && !predicateVars.contains(sub)){
				  return true;
			  } else if ((obj instanceof Var) && headVars.contains(obj) && !predicateVars.contains(obj)){
				  return true;
			  }
			}
		} else if (pred instanceof Var){
			if ((sub instanceof Var) && headVars.contains(sub) && !predicateVars.contains(sub)){
			  return true;
			} else if ((obj instanceof Var) && headVars.contains(obj) && !predicateVars.contains(obj)){
			  return true;
			}
		}
		
		/* otherwise the triple is final if it shares an existential variable with a final triple */
		for (Iterator<Triple> iterator = finalTriples.iterator(); iterator.hasNext();)
			if (shareExistentialVar(triple, iterator.next())){
				return true;
			}
		return false;
	}
	
	/**
	 * Method that checks whether two Triples share an existential Var.
	 * 
	 * @param first_tr
	 * @param second_tr
	 * @return
	 */
	private boolean shareExistentialVar(Triple first_tr, Triple second_tr){
	  	// Only subject and object positions are compared, never predicates. Only first_tr's ends
	  	// are tested for being existential, but a match means the two are the same variable, so
	  	// the test is in effect symmetric.
	  	Node second_tr_subj = second_tr.getSubject();
	  	Node second_tr_obj = second_tr.getObject();
	  	Node first_tr_subj = first_tr.getSubject();
	  	Node first_tr_obj = first_tr.getObject();
	  	if (existentialVars.contains(first_tr_subj)){
	  		if (first_tr_subj.equals(second_tr_subj) || first_tr_subj.equals(second_tr_obj)){
	  			return true;
	  		}
	  	}
	  	if (existentialVars.contains(first_tr_obj)){
	  		if (first_tr_obj.equals(second_tr_subj) || first_tr_obj.equals(second_tr_obj)){
	  			return true;
	  		}
	  	}
  		return false;
	}
	
	/**
	 * query transformation 
	 */
	private void prepare() throws OntologyAlphabetException, MMSSparqlUCQLanguageException {
		if (!directlyEvaluable) {
			preparedTriplesBlock = new ElementTriplesBlock();
			Set<Triple> baseTripleSet = getBaseTripleSetByRemovingInputTypingTriplesTranslatingTBoxAtomsAndAddingISATopTriplesForMetavariablesNotOccurringInTBoxAtoms();
			// predicateVars holds exactly the variables that made parseTriple clear
			// firstOrderAfterPrepare, so this test agrees with the flag set during parsing.
			if (predicateVars.isEmpty()) {
				firstOrderAfterPrepare = true;
				for (Triple baseTr : baseTripleSet) {
					preparedTriplesBlock.addTriple(baseTr);
				}
			} else {
				firstOrderAfterPrepare = false;
				/* then there must be at least one metavariable occurring in predicate position */
				Set<Triple> duplicateSet = new HashSet<Triple>();
				for (Triple baseTr : baseTripleSet) {
					if (mustBeDuplicated(baseTr))
						duplicateSet.add(duplicateTriple(baseTr));
					preparedTriplesBlock.addTriple(baseTr);
					triplesAfterPrepare.add(baseTr);
				}
				for (Triple dupTriple : duplicateSet){
					preparedTriplesBlock.addTriple(dupTriple);
					triplesAfterPrepare.add(dupTriple);
				}
			}
		} else {
			this.preparedTriplesBlock = inputTriplesBlock;
		}
	}
	
	/**
	 * Generates a new variable for the triple just about to be duplicated (a duplicated triple will thus have variable-name in the place of a 
	 * previously metavariable occurring in that position).
	 * 
	 * @return
	 */
	private Var getNextVarForDuplicatedTriple(){
		// Post-increment, so the first call yields DUP_VAR_0 and the next DUP_VAR_1. The counter
		// belongs to the instance, so names restart for each MMSQuery.
		String dupVarName = DUPLICATED_VAR_BASE_STRING + (DUPLICATED_VAR_COUNTER++);
		return Var.alloc(dupVarName);
	}
	
	private Triple duplicateTriple(Triple triple) {
		// original triple must be duplicated by replacing the conflicting subject/object variable, also preserving eventual extensionalAxiomTranslator node_URI predicates
		Node newSub= null, newObj= null, predicate, subj, obj;
		predicate = triple.getPredicate();
		subj = triple.getSubject();
		obj = triple.getObject();
		// Same grouping as in mustBeDuplicated. When the object is a head variable, or the subject
		// is a non-head predicate variable facing a non-predicate object, the subject is kept and
		// the object is replaced by a fresh variable; otherwise the roles swap. The first test
		// wins when both hold. Example: (?p, :q, ?x) with ?x in the head becomes (?p, :q,
		// ?DUP_VAR_0).
		if ((predicateVars.contains(subj) && (!headVars.contains(subj)) && !(predicateVars.contains(obj))) || (headVars.contains(obj))){
			newSub = subj; 
			newObj = getNextVarForDuplicatedTriple();
		}	else if ((predicateVars.contains(obj) && (!headVars.contains(obj)) && !(predicateVars.contains(subj))) || (headVars.contains(subj))){
			newSub = getNextVarForDuplicatedTriple();
			newObj = obj;
		}
		return new Triple(newSub, predicate, newObj);
	}
	
	/**
	 * Returns true if the triple has variables as subject and object and joins a predicate variable
	 * with another variable, so that it must be duplicated.
	 * 
	 * @param triple
	 * @return
	 */
	private boolean mustBeDuplicated(Triple triple){
		boolean result = false;
		Node subj, predicate, obj;
		predicate = triple.getPredicate();
		subj = triple.getSubject();
		obj = triple.getObject();
		// pred is Node_URI
		if (predicate instanceof Node_URI){
			Node_URI pred_uri = (Node_URI)predicate;
			// rdf:type triples are never duplicated. With any other IRI predicate, both ends must
			// be variables, one a predicate variable and the other a non-predicate head variable.
			// A triple with an IRI or literal at either end is never duplicated.
			if (pred_uri.equals(MMSSparqlQueryUtils.getRdfTypeNode())){
				result = false;
			} else if (subj instanceof Var && obj instanceof Var){
				if (predicateVars.contains(subj) && !predicateVars.contains(obj) && headVars.contains(obj)){
					result = true;
				} else if (predicateVars.contains(obj) && !predicateVars.contains(subj) && headVars.contains(subj)){
					result = true;
				}
			} else {
				result = false;
			}
		} else if (subj instanceof Var && obj instanceof Var){
			  // The grouping here is (predicate-variable subject, not in head, object not a
			  // predicate variable) OR (object in head), and the next test is the same with the
			  // roles swapped. So with a variable predicate, any triple whose subject or object
			  // variable is a head variable is duplicated.
			  if ((predicateVars.contains(subj) && (!headVars.contains(subj)) && !(predicateVars.contains(obj))) || (headVars.contains(obj))){
				  result = true;
			  }	if ((predicateVars.contains(obj) && (!headVars.contains(obj)) && !(predicateVars.contains(subj))) || (headVars.contains(subj))){
				  result = true;
			  }
			  
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Computes the base triple set as follows: translates every isA triple and subsumption triple in input query to NonIsATripleNode_URI containing 
	 * the appropriate Node_URI based on the role of the parts occurring in the triple to be translated, and filters out query typing triples.
	 * Then it adds to every metavariable not occurring in an input isA axioms triple the triple (x,rdfs:subClassOf#AtomicClassNode,owl:Thing). 
	 * 
	 * @return the base triple set
	 */
	private Set<Triple> getBaseTripleSetByRemovingInputTypingTriplesTranslatingTBoxAtomsAndAddingISATopTriplesForMetavariablesNotOccurringInTBoxAtoms() throws OntologyAlphabetException, MMSSparqlUCQLanguageException {
		Set<Triple> result = new HashSet<Triple>();
		Triple currTriple;
		Iterator<Triple> inputTriplesIterator = inputTriplesBlock.patternElts();
		while (inputTriplesIterator.hasNext()) {
			currTriple = inputTriplesIterator.next();
			// Typing triples are dropped here; their information is kept in the meta variable sets
			// filled during parsing and in the top triples added below. TBox triples are replaced
			// by their extensional translation, and all others are kept as is. Because result is a
			// HashSet, triples that are equal after translation collapse into one.
			if (!MMSSparqlQueryUtils.isTypingTriple(currTriple)) {
				if (MMSSparqlQueryUtils.isTBoxTriple(currTriple)) {
					// if isA axiom (rdfs:subClassOf, rdfs:subPropertyOf, owl:disjointWith or owl:propertyDisjointWith )
					result.add(translateIntensionalTriple(currTriple));
				} else {
					result.add(currTriple);
				}
			}
		}
		result.addAll(this.getISATopTriplesForMetavariablesNotOccurringInTBoxAtoms());
		return result;
	}

	
	private Triple translateIntensionalTriple(Triple triple) throws OntologyAlphabetException, MMSSparqlUCQLanguageException {
		Node newSub= null, newPred= null, newObj= null;
		Node subNode = triple.getSubject(), predNode = triple.getPredicate(), objNode = triple.getObject();
		if (predNode instanceof Node_URI) {
			Node_URI pred_uri = (Node_URI)predNode;
			if (pred_uri.equals(MMSSparqlQueryUtils.getSubClassNode())){
				// The Atomic/General suffixes record which sides count as atomic. A variable side
				// counts when it is distinguished or also occurs outside class position; IRI sides
				// only select AtomicAtomic when both sides are IRIs. Both-sides is checked before
				// one-side, and the plain node is used when no side qualifies.
				if (subNode instanceof Var && ((headVars.contains(subNode) || !occurOnlyInClassPosition((Var)subNode))) && (objNode instanceof Var) && (headVars.contains(objNode) || !occurOnlyInClassPosition((Var)objNode))){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfAtomicAtomicNode();
				} else if (subNode instanceof Var && (headVars.contains(subNode) || !occurOnlyInClassPosition((Var)subNode))){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfAtomicGeneralNode();
				} else if ((objNode instanceof Var) && (headVars.contains(objNode) || !occurOnlyInClassPosition((Var)objNode))){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfGeneralAtomicNode();
				} else if (subNode instanceof Node_URI && objNode instanceof Node_URI){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfAtomicAtomicNode();
				} else {
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfNode();
				}
				newSub = subNode;
				newObj = objNode;
			} else if (pred_uri.equals(MMSSparqlQueryUtils.getDisjointClassNode())){
				// For disjointWith, head membership is not consulted; only occurrence outside
				// class position decides the variant.
				if (subNode instanceof Var && !occurOnlyInClassPosition((Var)subNode) && objNode instanceof Var && !occurOnlyInClassPosition((Var)objNode)){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesAtomicAtomicNode();
				} else if (subNode instanceof Var && !occurOnlyInClassPosition((Var)subNode)){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesAtomicGeneralNode();
				} else if (objNode instanceof Var && !occurOnlyInClassPosition((Var)objNode)){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesGeneralAtomicNode();
				} else if (subNode instanceof Node_URI && objNode instanceof Node_URI){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesAtomicAtomicNode();
				} else {
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesNode();
				}
				newSub = subNode;
				newObj = objNode;
			} else if (pred_uri.equals(MMSSparqlQueryUtils.getSubPropNode()) || pred_uri.equals(MMSSparqlQueryUtils.getDisjointPropNode())) {
				// propertyDisjointWith takes the same variant as subPropertyOf, from the disjoint
				// properties predicates.
				boolean disjoint = pred_uri.equals(MMSSparqlQueryUtils.getDisjointPropNode());
				newSub = subNode;
				newObj = objNode;
				if (subNode instanceof Node_URI) {
					// subNode is an URI
					String name = subNode.getLocalName();
					String namespace = subNode.getNameSpace();				
					// Kind 2 is the code isObjectPropertyInOntologyAlphabet uses and 3 the one
					// isDataPropertyInOntologyAlphabet uses. The subject IRI decides the kind when
					// there is one, otherwise the object IRI.
					if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE)) {
						if ((objNode instanceof Var) && !occurOnlyInObjectPropertyPosition((Var)objNode) || objNode instanceof Node_URI){
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicAtomicNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicAtomicNode();
						} else {
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicGeneralNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicGeneralNode();
						}
					} else if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointDataPropertiesOfNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubDataPropertyOfNode();
					}
				} else if (objNode instanceof Node_URI){
					// subNode is not an URI but object is an URI
					String name = objNode.getLocalName();
					String namespace = objNode.getNameSpace();
					if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE)) {
						if ((subNode instanceof Var) && !occurOnlyInObjectPropertyPosition((Var)subNode) || subNode instanceof Node_URI){
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicAtomicNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicAtomicNode();
						} else {
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicGeneralNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicGeneralNode();
						}
					} else if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointDataPropertiesOfNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubDataPropertyOfNode();
					}	
				} else if (metaObjPropVars.contains(subNode) || metaObjPropVars.contains(objNode)) {
					if (!occurOnlyInObjectPropertyPosition((Var)subNode) && !occurOnlyInObjectPropertyPosition((Var)objNode)){
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicAtomicNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicAtomicNode();
					} else if (!occurOnlyInObjectPropertyPosition((Var)subNode)) {
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicGeneralNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicGeneralNode();
					} else if (!occurOnlyInObjectPropertyPosition((Var)objNode)) {
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesGeneralAtomicNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfGeneralAtomicNode();
					} else {
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfNode();
					}
				} else if (metaDataPropVars.contains(subNode) || metaDataPropVars.contains(objNode)) {
					newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointDataPropertiesOfNode() : Node.createURI(IntensionalToExtensionalAxiomTranslator.getExtensionalSubDataPropertyOfIriString());
				} else {
					throw new MMSSparqlUCQLanguageException("Neither variable is known to stand for object properties or for data properties in the triple " + triple + ": type one of them as owl:ObjectProperty or owl:DatatypeProperty");
				}

			} else if (pred_uri.equals(MMSSparqlQueryUtils.getRdfTypeNode())){
				newSub = subNode;
				newPred = predNode;
				if (objNode instanceof Node_URI) {
					Node_URI obj_uri = (Node_URI)objNode;
					// Reflexive and irreflexive objects are swapped for extensional nodes. An IRI
					// subject, or a variable also used outside object property position, selects
					// the atomic variant.
					if (obj_uri.equals(MMSSparqlQueryUtils.getOwlReflexiveNode())){
						if (subNode instanceof Node_URI || (subNode instanceof Var) && !occurOnlyInObjectPropertyPosition((Var)subNode)){
							newObj = IntensionalToExtensionalAxiomTranslator.getExtensionalReflexiveObjectPropertyAtomicNode();
						} else {
							newObj = IntensionalToExtensionalAxiomTranslator.getExtensionalReflexiveObjectPropertyNode();
						}
					} else if (obj_uri.equals(MMSSparqlQueryUtils.getOwlIrreflexiveNode())){
						if (subNode instanceof Node_URI || (subNode instanceof Var) && !occurOnlyInObjectPropertyPosition((Var)subNode)){
							newObj = IntensionalToExtensionalAxiomTranslator.getExtensionalIrreflexiveObjectPropertyAtomicNode();
						} else {
							newObj = IntensionalToExtensionalAxiomTranslator.getExtensionalIrreflexiveObjectPropertyNode();
						}
					}
				}
			}
		}
		
		return new Triple(newSub, newPred, newObj);
	}
	
	/**
	 * Generates the triples subsuming meta variables to the top entities through the extensional subsumption predicates:
	 * every meta class variable not occurring in TBox triples is subsumed to owl:Thing,
	 * every meta object property variable that is distinguished or not occurring in TBox triples to owl:topObjectProperty,
	 * every meta data property variable that is distinguished or not occurring in TBox triples to owl:topDataProperty.
	 *  
	 * @return the set of generated triples
	 */
	private Set<Triple> getISATopTriplesForMetavariablesNotOccurringInTBoxAtoms() {
		Set<Triple> result = new HashSet<Triple>();
		for (Var classVar : metaClassVars){
			// Class meta variables get a top triple only when no TBox triple mentions them,
			// whereas property meta variables also get one when distinguished.
			if (!varsInTBoxTriples.contains(classVar)){
				Triple triple = null;
				// A non-head class variable used only in class position gets GeneralAtomic
				// subsumption; any other class variable gets AtomicAtomic.
				if (!headVars.contains(classVar) && occurOnlyInClassPosition(classVar)){
					triple = new Triple(classVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfGeneralAtomicNode(), MMSSparqlQueryUtils.getOWLThingNode());
				} else {
					triple = new Triple(classVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfAtomicAtomicNode(), MMSSparqlQueryUtils.getOWLThingNode());
				}
				result.add(triple);
			}
		}
		for (Var objPropVar : metaObjPropVars){
			if (headVars.contains(objPropVar) || !varsInTBoxTriples.contains(objPropVar)){
				Triple triple = null;
				if (!occurOnlyInObjectPropertyPosition(objPropVar)){
					triple = new Triple(objPropVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicAtomicNode(), MMSSparqlQueryUtils.getOWLTopObjectPropertyNode());
				} else {
					triple = new Triple(objPropVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfGeneralAtomicNode(), MMSSparqlQueryUtils.getOWLTopObjectPropertyNode());
				}
				result.add(triple);
			}
		}
		for (Var dataPropVar : metaDataPropVars){
			if (headVars.contains(dataPropVar) || !varsInTBoxTriples.contains(dataPropVar)){
				Triple triple = new Triple(dataPropVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubDataPropertyOfNode(), MMSSparqlQueryUtils.getOWLTopDataPropertyNode());
				result.add(triple);
			}
		}
		return result;
	}

	/**
	 * Returns true for any variable in none of the four sets, including one seen only as a class
	 * variable or a literal object; metaClassVars and literalVars are not consulted.
	 */
	private boolean occurOnlyInClassPosition(Var var) {
		if (individualVars.contains(var) || metaObjPropVars.contains(var) || metaDataPropVars.contains(var) || metaGeneralPropVars.contains(var)){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true for any variable in none of the four sets; metaObjPropVars and literalVars are
	 * not consulted.
	 */
	private boolean occurOnlyInObjectPropertyPosition(Var var) {
		if (individualVars.contains(var) || metaClassVars.contains(var) || metaDataPropVars.contains(var) || metaGeneralPropVars.contains(var)){
			return false;
		}
		return true;
	}	

	/**
	 * Walks through the ElementTriplesBlock of the query, saving interesting information 
	 */
	private void parseTriplesBlock() throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException {
		Triple currTriple;
		Iterator<Triple> iter = this.inputTriplesBlock.patternElts();
		while (iter.hasNext()) {
			currTriple = iter.next();
			parseTriple(currTriple);
		}
	}
	
	/**
	 * Parses a single triple, classifying its variables and checking its IRIs against the ontology alphabet.
	 */
	private void parseTriple(Triple triple) throws MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException  {
		Node subj = triple.getSubject();
		Node predicate = triple.getPredicate();
		Node obj = triple.getObject();
		// Typing triples are checked first, so the reserved-vocabulary branch below never sees
		// one. An IRI subject only has to exist in the alphabet of the kind named by the object,
		// and it adds no variable. A variable subject becomes a meta variable of that kind but is
		// not added to varsInTBoxTriples, so unless a TBox triple also mentions it, prepare gives
		// it a top triple. Any other subject, such as a blank node or a literal, is rejected.
		if (MMSSparqlQueryUtils.isTypingTriple(triple)) {			
			directlyEvaluable = false;
			if (subj instanceof Node_URI) {	
				// classes, object properties and data properties are disjoint: it suffices to check whether subj belongs to the alphabet of one of these kinds of ontology entity
				Node_URI subj_uri = (Node_URI)subj;
				if (MMSSparqlQueryUtils.isClassTypingTriple(triple)) {
					isClassInOntologyAlphabet(subj_uri, true);
				} else if (MMSSparqlQueryUtils.isObjectPropertyTypingTriple(triple)){
					isObjectPropertyInOntologyAlphabet(subj_uri, true);
				} else if (MMSSparqlQueryUtils.isDataPropertyTypingTriple(triple)) {
					isDataPropertyInOntologyAlphabet(subj_uri, true);
				} 
			} else if (subj instanceof Var) {
				// metavariable subject
				if (MMSSparqlQueryUtils.isClassTypingTriple(triple)) {
					metaVars.add((Var)subj);
					metaClassVars.add((Var)subj);
				} else if (MMSSparqlQueryUtils.isObjectPropertyTypingTriple(triple)){
					metaVars.add((Var)subj);
					metaObjPropVars.add((Var)subj);
				} else if (MMSSparqlQueryUtils.isDataPropertyTypingTriple(triple)) {
					metaVars.add((Var)subj);
					metaDataPropVars.add((Var)subj);
				} 
			} else {
				throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: " + triple);
			}	
		} else if (predicate instanceof Node_URI) {	
			Node_URI pred_uri = (Node_URI)predicate;
			String pred_iri_string = pred_uri.getURI();
			if (MMSSparqlQueryUtils.isIRIFromOWLReservedVocabulary(pred_iri_string)) {
				if (MMSSparqlQueryUtils.isRdfTypeIriString(pred_iri_string)) {
					if (obj instanceof Node_URI) {
						Node_URI obj_uri = (Node_URI)obj;
						String obj_iri_string = obj_uri.getURI();
						if (MMSSparqlQueryUtils.isIRIFromOWLReservedVocabulary(obj_iri_string)) {
							// owl:Thing and owl:Nothing objects are accepted but change neither
							// the variable sets nor directlyEvaluable.
							if (MMSSparqlQueryUtils.isOwlThingIriString(obj_iri_string) ||
								MMSSparqlQueryUtils.isOwlNothingIriString(obj_iri_string) ||
								MMSSparqlQueryUtils.isOwlReflexivePropertyIriString(obj_iri_string) ||
								MMSSparqlQueryUtils.isOwlIrreflexivePropertyIriString(obj_iri_string)) {
								if (MMSSparqlQueryUtils.isOwlReflexivePropertyIriString(obj_iri_string) || MMSSparqlQueryUtils.isOwlIrreflexivePropertyIriString(obj_iri_string)) {
									// object property subject
									directlyEvaluable = false;
									if (subj instanceof Node_URI) {
										// subject IRI
										isObjectPropertyInOntologyAlphabet((Node_URI)subj, true);
									} else if (subj instanceof Var) {
										// metavariable subject
										metaVars.add((Var)subj);
										metaObjPropVars.add((Var)subj);
										varsInTBoxTriples.add((Var)subj);
									} else {
										throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples where predicate is equal to rdf:type and object is in {owl:ReflexiveProperty, owl:IrreflexiveProperty}. Triple: " + triple);
									}
								}
							}	else {
								throw new MMSSparqlUCQParsingException("IRIs from the OWL 2 reserved vocabulary not in {owl:Thing, owl:Nothing, owl:ReflexiveProperty, owl:IrreflexiveProperty, owl:Class, owl:ObjectProperty  owl:DatatypeProperty} cannot occur as object in triples where predicate is equal to rdf:type");
							}	
						} else {
							isClassInOntologyAlphabet(obj_uri, true);
							if (subj instanceof Var) {
								// subject is an instance of the class
								individualVars.add((Var)subj);
							}
						}
					} else {
						// object is not an URI
						if (subj instanceof Var) {
							individualVars.add((Var)subj);
							if (!headVars.contains(subj)) {
								existentialVars.add((Var)subj);
							} 
						}
						// A variable class makes the query non-first-order: the object becomes
						// both a class meta variable and a predicate variable. A literal or
						// blank-node object is rejected.
						if (obj instanceof Var) {
							metaVars.add((Var)obj);
							metaClassVars.add((Var)obj);
							predicateVars.add((Var)obj);
							directlyEvaluable = false;
							firstOrderAfterPrepare = false;
						} else {
							throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdf:type. Triple: " + triple);
						}
					}
				} else if (MMSSparqlQueryUtils.isRdfsSubClassOfIriString(pred_iri_string) || MMSSparqlQueryUtils.isOwlDisjointWithIriString(pred_iri_string)) {
					/* subClassOf/disjointWith: subject and object may both be variables */
					directlyEvaluable = false;
					// Either side may be an IRI or a variable. IRIs must be known classes, and
					// variables become class meta variables marked as occurring in a TBox triple.
					if (subj instanceof Node_URI) {
						isClassInOntologyAlphabet((Node_URI)subj, true);
					} else if (subj instanceof Var) {
						// metavariable subject
						metaVars.add((Var)subj);
						metaClassVars.add((Var)subj);
						varsInTBoxTriples.add((Var)subj);
					} else {
						throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: " + triple);
					}
					if (obj instanceof Node_URI) {	
						isClassInOntologyAlphabet((Node_URI)obj, true);
					} else if (obj instanceof Var) {
						metaVars.add((Var)obj);
						metaClassVars.add((Var)obj);
						varsInTBoxTriples.add((Var)obj);
					} else {
						throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subClassOf. Triple: " + triple);
					}
				} else if (MMSSparqlQueryUtils.isRdfsSubPropertyOfIriString(pred_iri_string) || MMSSparqlQueryUtils.isOwlPropertyDisjointWithIriString(pred_iri_string)) {								
					/* subPropertyOf/propertyDisjointWith: subject and object may both be variables */
					/* for every combination of IRIs and variables we track the nature of the metavariables, needed later by the prepare method */	
					directlyEvaluable = false;
					if (subj instanceof Node_URI) {
						// first element of triple is an URI
						Node_URI subj_uri = (Node_URI)subj;
						// The subject IRI fixes the kind, with object property checked before data
						// property. An object IRI must be of the same kind, and an object variable
						// inherits that kind. An IRI of neither kind is rejected.
						if (isObjectPropertyInOntologyAlphabet(subj_uri, false)) {
							if (obj instanceof Node_URI) {
								// first URI, second URI
								Node_URI obj_uri = (Node_URI)obj;
								if (!isObjectPropertyInOntologyAlphabet(obj_uri, false)) {
									throw new MMSSparqlUCQLanguageException("Found a triple asking for subsumption between the object property " + subj_uri.getURI() + " and the non-object property " + obj_uri.getURI());
								}
							} else if (obj instanceof Var) {
								// metavariable object, first URI
								metaVars.add((Var)obj);
								metaObjPropVars.add((Var)obj);
								varsInTBoxTriples.add((Var)obj);
							} else {
								throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: " + triple);
							}
						} else if (isDataPropertyInOntologyAlphabet(subj_uri, false)) {
							if (obj instanceof Node_URI) {
								// first URI, second URI
								Node_URI obj_uri = (Node_URI)obj;
								if (!isDataPropertyInOntologyAlphabet(obj_uri, false)) {
									throw new MMSSparqlUCQLanguageException("Found a triple asking for subsumption between the data property " + subj_uri.getURI() + " and the non-data property " + obj_uri.getURI());
								}
							} else if (obj instanceof Var){
								// metavariable object, first URI
								metaVars.add((Var)obj);
								metaDataPropVars.add((Var)obj);
								varsInTBoxTriples.add((Var)obj);
							} else {
								throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: " + triple);
							}
						} else {
								throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + subj_uri.getURI() + " plays neither the role of object property nor that of data property in the queried ontology");
						}
					} else if (subj instanceof Var) {
						// first element of triple is a variable
						if (obj instanceof Node_URI) {
							// metavariable subject, second URI
							Node_URI obj_uri = (Node_URI)obj;
							if (isObjectPropertyInOntologyAlphabet(obj_uri, false)) {
								metaVars.add((Var)subj);
								metaObjPropVars.add((Var)subj);
								varsInTBoxTriples.add((Var)subj);
							} else if (isDataPropertyInOntologyAlphabet(obj_uri, false)){
								metaVars.add((Var)subj);
								metaDataPropVars.add((Var)subj);
								varsInTBoxTriples.add((Var)subj);
							} else {
								throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + obj_uri.getURI() + " plays neither the role of object property nor that of data property in the queried ontology");
							}
						} else if (obj instanceof Var) {
							// metavariable subject and metavariable object
							metaVars.add((Var)subj);
							metaGeneralPropVars.add((Var)subj);
							varsInTBoxTriples.add((Var)subj);
							metaVars.add((Var)obj);
							metaGeneralPropVars.add((Var)obj);
							varsInTBoxTriples.add((Var)obj);
						} else {
							throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: " + triple);
						}
					} else {
						throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: " + triple);
					}
				} 
			} else {
				/* the predicate is neither a reserved vocabulary word nor a metavariable */
				if (isObjectPropertyInOntologyAlphabet(pred_uri,false)){
					/* subject and/or object may be an URI or a variable*/	
					if (subj instanceof Var) {
						individualVars.add((Var)subj);
						if (!headVars.contains(subj)) {
							existentialVars.add((Var)subj);					
						}
					} 
					if (obj instanceof Var) {
						individualVars.add((Var)obj);
						if (!headVars.contains(obj)) {
							existentialVars.add((Var)obj);
						}
					} else if (obj instanceof Node_Literal) {
						throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is an object property. Triple: " + triple);
					}
				} else if(isDataPropertyInOntologyAlphabet(pred_uri,false)) {
					if (subj instanceof Var) {
						individualVars.add((Var)subj);
						if (!headVars.contains(subj)) {
							existentialVars.add((Var)subj);
						}
					} 
					if (obj instanceof Var) {
						literalVars.add((Var)obj);
						if (!headVars.contains(obj)) {
							existentialVars.add((Var)obj);
						}
					} else if (obj instanceof Node_URI){
						throw new MMSSparqlUCQLanguageException("Only variables and literals are allowed to occur as object in SPARQL triples where predicate is a data property. Triple: " + triple);
					}
				} else {
					throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + pred_uri.getURI() + "  does not play the role of either object or data property in the queried ontology. Triple: " + triple);
				}
			}
		} else if (predicate instanceof Var){
			/* predicate is a variable */
			metaVars.add((Var)predicate);
			directlyEvaluable = false;
			firstOrderAfterPrepare = false;
			/* predicate is a meta object/data property or a general object/data property */
			predicateVars.add((Var)predicate);
			// The kind is taken from the object: an IRI object makes this an object property
			// variable, a literal a data property variable, and a variable object leaves the kind
			// open.
			if (obj instanceof Node_URI){
				metaObjPropVars.add((Var)predicate);
			} else if (obj instanceof Node_Literal) {
				metaDataPropVars.add((Var)predicate);
			}
			if (subj instanceof Var) {
				individualVars.add((Var)subj);
				if (!headVars.contains(subj)) {
					existentialVars.add((Var)subj);
				}
			} 
			if ((obj instanceof Var) && !headVars.contains(obj)) {
				existentialVars.add((Var)obj);
			}
		} else {
			throw new MMSSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as predicate in SPARQL triples. Triple: " + triple);
		}
	}
		       	    
    /**
     * Checks whether the IRI is a class of the queried ontology.
     * 
     * @param n
     * @param exception whether to throw an exception if it is not
     * @return
     * @throws OntologyAlphabetException
     */
    private boolean isClassInOntologyAlphabet(Node_URI n, boolean exception) throws OntologyAlphabetException {
    	String name = n.getLocalName();
    	String namespace = n.getNameSpace();
    	// With exception false a missing entity just yields false; with true this throws instead
    	// of returning false.
    	if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT)) {
    		return true;
    	} else if (exception)
			throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace+name + "  does not play the role of class in the queried ontology");
		return false;
    }
    
    /**
     * Checks whether the IRI is an object property of the queried ontology.
     * 
     * @param n
     * @param exception whether to throw an exception if it is not
     * @return
     * @throws OntologyAlphabetException
     */
    private boolean isObjectPropertyInOntologyAlphabet(Node_URI n, boolean exception) throws OntologyAlphabetException {
    	String name = n.getLocalName();
    	String namespace = n.getNameSpace();
    		if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE)) {
    			return true;
    		} else if (exception) {
				throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace+name + "  does not play the role of object property in the queried ontology");
			}
    		return false;
    	}
    
    /**
     * Checks whether the IRI is a data property of the queried ontology.
     * 
     * @param n
     * @param exception whether to throw an exception if it is not
     * @return
     * @throws OntologyAlphabetException
     */
    private boolean isDataPropertyInOntologyAlphabet(Node_URI n, boolean exception) throws OntologyAlphabetException {
    	String name = n.getLocalName();
    	String namespace = n.getNameSpace();
    		if (tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE)) {
    			return true;
    		} else if (exception) {
				throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace+name + "  does not play the role of data property in the queried ontology");
			}
    		return false;

    	}
    
    
    /**
     * Specifies the number of desired results
     */
    public void setLimit(long limit) {
    	this.limit = limit;
    }
    
    /**
     * Returns the number of desired results
     */
    public long getLimit() {
    	return this.limit;
    }

	@Override
	public String toString() {
		String result = "";
		result+= "###### Predicate Vars ######\n";
		for (Var var : predicateVars){
			result+=var.getName()+"\n";
		}
		result+= "###### Vars in TBox triples ######\n";
		for (Var var : varsInTBoxTriples){
			result+=var.getName()+"\n";
		}
		result+= "###### Meta Vars ######\n";
		for (Var var : metaVars){
			result+=var.getName()+"\n";
		}
		result+= "###### Meta Class Vars ######\n";
		for (Var var : metaClassVars){
			result+=var.getName()+"\n";
		}
		result+= "###### Meta Obj prop Vars ######\n";
		for (Var var : metaObjPropVars){
			result+=var.getName()+"\n";
		}
		result+= "###### Meta Data prop Vars ######\n";
		for (Var var : metaDataPropVars){
			result+=var.getName()+"\n";
		}
		result+= "###### Meta Gen prop Vars ######\n";
		for (Var var : metaGeneralPropVars){
			result+=var.getName()+"\n";
		}
		result+= "###### Individual Vars ######\n";
		for (Var var : individualVars){
			result+=var.getName()+"\n";
		}
		result+= "###### Literal Vars ######\n";
		for (Var var : literalVars){
			result+=var.getName()+"\n";
		}
		result+= "###### Existential Vars ######\n";
		for (Var var : existentialVars){
			result+=var.getName()+"\n";
		}

		result+="Directly evaluable? ";
		if (directlyEvaluable)
			result+="yes \n";
		else 
			result+="no \n";
		
		result+="First order after prepare? ";
		if (firstOrderAfterPrepare)
			result+="yes \n";
		else 
			result+="no \n";
		
		// Triples are printed for directly evaluable or first-order queries; otherwise the query
		// plan is printed.
		if ((directlyEvaluable) || (firstOrderAfterPrepare)){
			result+="###### TRIPLES ######\n";
			result+=this.preparedTriplesBlock + "\n";
		}else {
			result+="###### QUERY PLAN ######\n";
			result+=queryPlan;
		}
		

		return result;
	}
	
	
	/**
     * Builds the SPARQL code of the input query, with double quotes in the filter replaced by single quotes.
     * @return  the String representing the query
     */
    @Override
    public String getQueryCode() {
    	// Rebuilt from the input block, not the prepared one, so translated and duplicated triples
    	// never appear. For ASK queries the head variables are not printed.
    	String result="";
    		if (this.isSelectType){
    			result += "SELECT";
    			for (Var headVar : headVars){
    				result += " ?" + headVar.getName();
    			}
    			result += " WHERE {\n";
    		} else {
    			result += "ASK {\n";
    		}
    	    if (!hasFilterElement()){
    	    	result += this.inputTriplesBlock.toString() + "\n";
    	    } else {
    				result += inputTriplesBlock.toString() + "\n";
    				result+= "FILTER(\n";
    				String filterExpression = this.filterElement.getExpr().toString();
    				// Every double quote in the filter text becomes a single quote, including
    				// those around literals; for example ?n != "a" becomes ?n != 'a'.
    				String filterExpressionWithoutDoubleQuotes = filterExpression.replace("\"", "'");
    				result+= filterExpressionWithoutDoubleQuotes;
    				result+=")\n";
    	    }
    		result+="}";
    	return result;
    }
	
}
