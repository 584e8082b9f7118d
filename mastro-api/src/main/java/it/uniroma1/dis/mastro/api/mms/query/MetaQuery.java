/*
 * Analyses one conjunctive SPARQL triple block that may quantify over classes and properties, and
 * turns it into either a plain triple block or a MetaQueryPlan. The constructor runs everything.
 * parseTriple sorts each variable into role sets and clears two flags, checking every IRI against
 * the TBox alphabet and throwing on triples the language rejects. prepare then rewrites the block
 * by dropping typing triples, translating TBox triples into extensional predicates and adding
 * top-entity triples. Only when predicate variables remain does the constructor compute the final
 * triples, split the filter into conjuncts and build the plan. Everything after parsing reads the
 * shared role sets, so parsing must come first.
 */
package it.uniroma1.dis.mastro.api.mms.query;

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

import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQParserException;
import it.uniroma1.dis.mastro.api.mms.utilities.IntensionalToExtensionalAxiomTranslator;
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
 * Both flags start true and are only ever cleared. firstOrderAfterPrepare is cleared only where
 * directlyEvaluable is cleared too, so a directly evaluable query is always first-order after
 * prepare.
 */
public class MetaQuery {
	
	/**
	 * Both constructors start it at -1. This class only stores it and returns it through getLimit.
	 */
	private long limit;
	private ElementTriplesBlock inputTriplesBlock; // triple block as coming from the parser
	/**
	 * When the query is directly evaluable, both constructors make this the same object as the
	 * input block rather than a rewritten copy.
	 */
	private ElementTriplesBlock preparedTriplesBlock; // triple block as obtained after the execution of prepare() 
	/**
	 * Set to true only by the constructor that takes an ElementFilter.
	 */
	private boolean hasFilterElement;
	private ElementFilter filterElement;
	/**
	 * The top-level conjuncts of the FILTER, filled by splitFilterExpressions only when a query
	 * plan is built, and passed to the plan. It stays empty otherwise.
	 */
	private List<Expr> filterExpressions;
	private List<Var> headVars; // answer variables
	private PrefixMapping prefixMapping;
	/**
	 * Adding any variable here also clears both flags, so a non-empty set always leads to a query
	 * plan.
	 */
	private Set<Var> predicateVars; // variables occurring as predicate of some triple or as object of some rdf:type triple
	/**
	 * Meta-variables found here get no top-entity triple from
	 * getISATopTriplesForMetavariablesNotOccurringInTBoxAtoms, because their TBox triple already
	 * constrains them.
	 */
	private Set<Var> varsInTBoxTriples; // variables occurring in TBox triples
	private Set<Var> metaVars; // meta-variables set
	private Set<Var> metaClassVars; // meta-class variables set
	private Set<Var> metaObjPropVars; // meta-object property variables set
	private Set<Var> metaDataPropVars; // meta-data property variables set
	private Set<Var> metaGeneralPropVars; // variables occurring as both subject and object of rdfs:subPropertyOf/owl:propertyDisjointWith triples between two variables
	private Set<Var> metaDatatypeVars; // meta-datatype variables set
	private Set<Var> literalVars; // actual data type variables set
	private Set<Var> individualVars; // actual individual variables set
	/**
	 * Non-head variables met as individuals, literals or objects of variable-predicate triples.
	 * Meta-variables are removed before computeFinalTriples, so they never link triples through
	 * shareExistentialVar.
	 */
	private Set<Var> existentialVars; // existential variables
	private boolean isSelectType; // it says if the query is SELECT or CONSTRUCT
	private boolean directlyEvaluable; // it says if the triples of query are expressed in plain SPARQL
	private boolean firstOrderAfterPrepare; // it says if the triples of query after prepare are expressed in plain SPARQL
	/**
	 * Filled only when prepare takes the branch with predicate variables, with both the base
	 * triples and their duplicates.
	 */
	private Set<Triple> triplesAfterPrepare; // triples of the query after prepare
	/**
	 * Grown to a fixed point by computeFinalTriples and handed to
	 * MetaSparqlQueryUtils.getGraphsSequence.
	 */
	private Set<Triple> finalTriples; // final triples
	private Map<DirectedSubgraph<Triple, DefaultEdge>, Integer> subGraphMap;
	/**
	 * Non-null only when both flags are false, which is the only case in which toString reads it.
	 */
	private MetaQueryPlan queryPlan;
	private final String DUPLICATED_VAR_BASE_STRING = "DUP_VAR_";
	/**
	 * Per-instance counter, so the generated variable names are unique within one query only.
	 */
	private int DUPLICATED_VAR_COUNTER;
	/**
	 * Its alphabet is the sole source used to decide whether an IRI names a class, an object
	 * property or a data property.
	 */
	private ITBox tbox;
	
	/**
	 * Constructor for queries without a FILTER element
	 */
	
	public MetaQuery(ElementTriplesBlock triplesBlock, List<Var> headVars, PrefixMapping prefixMapping, ITBox tbox, boolean isSelectType) throws MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException {
		// Apart from the filter handling, this constructor follows the same steps as the
		// constructor with a FILTER.
		limit = -1;
		this.filterExpressions = new LinkedList<Expr>();
		this.predicateVars = new HashSet<Var>();
		this.varsInTBoxTriples = new HashSet<Var>();
		this.metaVars = new HashSet<Var>();
		this.metaClassVars = new HashSet<Var>();
		this.metaObjPropVars = new HashSet<Var>();
		this.metaDataPropVars = new HashSet<Var>();
		this.metaGeneralPropVars = new HashSet<Var>();
		this.metaDatatypeVars = new HashSet<Var>();
		this.literalVars = new HashSet<Var>();
		this.individualVars = new HashSet<Var>();
		this.existentialVars = new HashSet<Var>();
		this.triplesAfterPrepare = new HashSet<Triple>();
		this.finalTriples = new HashSet<Triple>();
		this.DUPLICATED_VAR_COUNTER = 0;
		
		this.inputTriplesBlock = triplesBlock;
		this.prefixMapping = prefixMapping;
		this.headVars = headVars;
		this.tbox = tbox;
		this.hasFilterElement = false;
		this.isSelectType = isSelectType;
		this.directlyEvaluable = true;
		this.firstOrderAfterPrepare = true;
		
		// Must run before anything else: it fills every role set and sets the flags that all the
		// later steps read, and it throws on the first rejected triple.
		parseTriplesBlock();
		
		// A block with no typing, TBox or meta-variable triple skips prepare entirely and is
		// evaluated as given.
		if(!directlyEvaluable){
			prepare();
			if(!firstOrderAfterPrepare){
				// The order matters. Existential variables must lose their meta-variables before
				// computeFinalTriples reads them, and finalTriples must be complete before the
				// graph sequence is built from it.
				removeMetaVarsFromExistentialVarSet();
				computeFinalTriples();
				this.subGraphMap = MetaSparqlQueryUtils.getGraphsSequence(preparedTriplesBlock, finalTriples);
				this.queryPlan = new MetaQueryPlan(this.subGraphMap, this.headVars, this.prefixMapping, this.filterExpressions);
			}
		}
		else{
			// No rewriting is needed, so the prepared block aliases the input block.
			this.preparedTriplesBlock = this.inputTriplesBlock;
		}
	}
	
	/**
	 * Constructor for queries with a FILTER element
	 */
	public MetaQuery(ElementTriplesBlock triplesBlock, ElementFilter filter, List<Var> headVars, PrefixMapping prefixMapping, ITBox tbox, boolean isSelectType) throws MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException{
		limit = -1;
		this.filterExpressions = new LinkedList<Expr>();
		this.predicateVars = new HashSet<Var>();
		this.varsInTBoxTriples = new HashSet<Var>();
		this.metaVars = new HashSet<Var>();
		this.metaClassVars = new HashSet<Var>();
		this.metaObjPropVars = new HashSet<Var>();
		this.metaDataPropVars = new HashSet<Var>();
		this.metaGeneralPropVars = new HashSet<Var>();
		this.metaDatatypeVars = new HashSet<Var>();
		this.literalVars = new HashSet<Var>();
		this.individualVars = new HashSet<Var>();
		this.existentialVars = new HashSet<Var>();
		this.triplesAfterPrepare = new HashSet<Triple>();
		this.finalTriples = new HashSet<Triple>();
		this.DUPLICATED_VAR_COUNTER = 0;
		
		this.inputTriplesBlock = triplesBlock;
		// The filter is kept whole here. Only its conjuncts are extracted later, and only if a
		// plan is built.
		this.filterElement = filter;
		this.prefixMapping = prefixMapping;
		this.headVars = headVars;
		this.tbox = tbox;
		this.hasFilterElement = true;
		this.isSelectType = isSelectType;
		this.directlyEvaluable = true;
		this.firstOrderAfterPrepare = true;
		
		parseTriplesBlock();
		
		if(!directlyEvaluable){
			prepare();
			if(!firstOrderAfterPrepare){
				removeMetaVarsFromExistentialVarSet();
				computeFinalTriples();
				// Splitting happens only on this path because the plan is the only consumer of
				// filterExpressions. A first-order query keeps the filter solely in filterElement.
				splitFilterExpressions(this.filterElement.getExpr());
				this.subGraphMap = MetaSparqlQueryUtils.getGraphsSequence(preparedTriplesBlock, finalTriples);
				this.queryPlan = new MetaQueryPlan(this.subGraphMap, this.headVars, this.prefixMapping, this.filterExpressions);
			}
		}
		else{
			this.preparedTriplesBlock = this.inputTriplesBlock;
		}
		
		
	}
	
	public boolean isDirectlyEvaluable(){
		return this.directlyEvaluable;
	}
	
	public boolean isFirstOrderAfterPrepare(){
		return this.firstOrderAfterPrepare;
	}
	
	public ElementTriplesBlock getInputTriplesBlock(){
		return this.inputTriplesBlock;
	}
	
	public ElementTriplesBlock getPreparedTriplesBlock(){
		return preparedTriplesBlock;
	}
	
	/**
	 * Returns null for queries built with the constructor without a FILTER, since that constructor
	 * never assigns the field.
	 */
	public ElementFilter getFilterElemnt(){
		return this.filterElement;
	}
	
	/**
	 * Returns null unless both isDirectlyEvaluable and isFirstOrderAfterPrepare are false.
	 */
	public MetaQueryPlan getQueryPlan(){
		return this.queryPlan;
	}
	
	public boolean hasFilterElement(){
		return hasFilterElement;
	}
	
	/**
	 * Flattens nested conjunctions left to right. For example, ?a != ?b && (?n > 3 && ?n <= 9)
	 * yields [?a != ?b, ?n > 3, ?n <= 9]. Any other expression kind, such as equality or a
	 * disjunction, adds nothing to the list.
	 */
	private void splitFilterExpressions(Expr expression){
		
		if(expression instanceof E_NotEquals ||
		   expression instanceof E_GreaterThanOrEqual ||
		   expression instanceof E_GreaterThan ||
		   expression instanceof E_LessThanOrEqual ||
		   expression instanceof E_LessThan || expression instanceof E_Function){
			filterExpressions.add(expression);
		}
		else if(expression instanceof E_LogicalAnd){
			// Recursing into both arguments handles conjunctions nested to any depth on either
			// side.
			E_LogicalAnd and = (E_LogicalAnd)expression;
			splitFilterExpressions(and.getArg1());
			splitFilterExpressions(and.getArg2());
		}
			
	}
	
    /**
     * Existential variables that are also meta-variables are dropped, so finality spreads only
     * through variables standing for individuals or values.
     */
    private void removeMetaVarsFromExistentialVarSet(){
	   
    Iterator<Var> iterator = metaVars.iterator();
	Var metaVar;

		while(iterator.hasNext())
		{
			metaVar = iterator.next();
			existentialVars.remove(metaVar);
		}
			
    }
    
    /**
     * Repeats full passes over the prepared block until a pass adds nothing. For example, with
     * head ?x and the triples (?x :p ?y) and (?y :q ?z), the first triple is final because of ?x.
     * The second then becomes final through the existential ?y, either in the same pass or in the
     * next, and a later pass that adds nothing ends the recursion.
     */
    private void computeFinalTriples(){
    	
    	boolean foundNewFinal = false;
    	Iterator<Triple> iter;
    	Triple currTriple;
    	
    	iter = preparedTriplesBlock.patternElts();
		
		while(iter.hasNext()){
			currTriple = iter.next();
			if(!finalTriples.contains(currTriple) && isFinalTriple(currTriple)){
				finalTriples.add(currTriple);
				foundNewFinal = true;
			}	
		}
		
		// A triple marked final in this pass can make earlier-visited triples final, so another
		// pass is needed. The recursion depth equals the number of passes.
		if(foundNewFinal){
			this.computeFinalTriples();
		}
    }
    
    /**
     * A triple is final when a subject or object is a head variable that is not a predicate
     * variable, or when it shares an existential variable with a triple already in finalTriples.
     */
    private boolean isFinalTriple(Triple triple) {
		
		Node subjNode = triple.getSubject();
		Node predNode = triple.getPredicate();
		Node objNode = triple.getObject();
		Node_URI predURI;
	
		if(predNode instanceof Node_URI){
			
			predURI = (Node_URI)predNode;
			
			// Predicates the translator reports as reserved return false immediately, so such
			// triples never become final, not even through a shared existential variable.
			if(IntensionalToExtensionalAxiomTranslator.isReservedNode_URI(predURI)){
				return false;
			}
			else{
				
				// For rdf:type only the subject is checked, as the object position holds a class.
				if(predURI.equals(MetaSparqlQueryUtils.getRdfTypeNode())){

					if(subjNode instanceof Var && headVars.contains(subjNode)){
						if(!predicateVars.contains(subjNode)){
							return true;
						}
					}
				}
				else{
					if(subjNode instanceof Var){
						if(headVars.contains(subjNode) && !predicateVars.contains(subjNode)){
							return true;	
						}
					}
					if(objNode instanceof Var){
						if(headVars.contains(objNode) && !predicateVars.contains(objNode)){
							return true;	
						}
					}						
				}
			}
		}
		else if(predNode instanceof Var){
			
			if(subjNode instanceof Var){
				if(headVars.contains(subjNode) && !predicateVars.contains(subjNode)){
					return true;
				}
			}
			if(objNode instanceof Var){
				if(headVars.contains(objNode) && !predicateVars.contains(objNode)){
					return true;
				}
			}
		}
		
		// Propagation step: the result depends on what finalTriples already holds, which is why
		// computeFinalTriples iterates to a fixed point.
		Triple finalTriple;
		Iterator<Triple> finalTriplesIterator = finalTriples.iterator();
		
		while(finalTriplesIterator.hasNext()){
			finalTriple = finalTriplesIterator.next();
			if(shareExistentialVar(triple, finalTriple)){
				return true;
			}
		}
		
		return false;
	}

    /**
     * Only the first triple's subject and object are tested for being existential. Each is then
     * compared with the second triple's subject and object, and predicates are never compared.
     */
    private boolean shareExistentialVar(Triple first_tr, Triple second_tr){
		
		Node first_tr_subj;
		Node first_tr_obj;
		Node second_tr_subj;
		Node second_tr_obj;
		
		second_tr_subj = second_tr.getSubject();
		second_tr_obj = second_tr.getObject();
		
		first_tr_subj = first_tr.getSubject();
		first_tr_obj = first_tr.getObject();
		
		if(existentialVars.contains(first_tr_subj)){
			if(first_tr_subj.equals(second_tr_subj) || first_tr_subj.equals(second_tr_obj)){
				return true;
			}
		}
		
		if(existentialVars.contains(first_tr_obj)){
			if(first_tr_obj.equals(second_tr_subj) || first_tr_obj.equals(second_tr_obj)){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The rewrite depends on the role sets, so it requires parseTriplesBlock to have completed.
	 */
	private void prepare() throws OntologyAlphabetException, MetaSparqlUCQLanguageException {
		
		if(!directlyEvaluable){
			
			Triple baseTr;
			preparedTriplesBlock = new ElementTriplesBlock();
			// The base set is a HashSet, so the prepared block follows hash order, not input
			// order, and equal triples appear once.
			Set<Triple> baseTripleSet = getBaseTripleSetByRemovingInputTypingTriplesTranslatingTBoxAtomsAndAddingISATopTriplesForMetavariablesNotOccurringInTBoxAtoms();

			// Without predicate variables the rewritten block is plain SPARQL and needs no
			// duplication.
			if(predicateVars.isEmpty()){
				firstOrderAfterPrepare = true;
				Iterator<Triple> baseTripleSetIterator = baseTripleSet.iterator();
				while(baseTripleSetIterator.hasNext()){
					baseTr = baseTripleSetIterator.next();
					preparedTriplesBlock.addTriple(baseTr);
				}
			}
			else{
				firstOrderAfterPrepare = false;
				Iterator<Triple> baseTripleSetIterator = baseTripleSet.iterator();
				// Duplicates are gathered apart and appended after the loop, so the iteration over
				// the base set never sees them. Each duplicate holds a fresh variable, so none
				// collapses with another.
				Set<Triple> duplicateSet = new HashSet<Triple>();
				while(baseTripleSetIterator.hasNext()){
					baseTr = baseTripleSetIterator.next();
					if(mustBeDuplicated(baseTr)){
						duplicateSet.add(duplicateTriple(baseTr));
					}
					preparedTriplesBlock.addTriple(baseTr);
					triplesAfterPrepare.add(baseTr);
				}
				Iterator<Triple> duplicateSetIterator = duplicateSet.iterator();
				Triple dupTriple;
				while(duplicateSetIterator.hasNext()){
					dupTriple = duplicateSetIterator.next();
					preparedTriplesBlock.addTriple(dupTriple);
					triplesAfterPrepare.add(dupTriple);
				}
			}
		}
		else{
			this.preparedTriplesBlock = this.inputTriplesBlock;	
		}
	}
	
	/**
	 * Post-increment yields DUP_VAR_0, then DUP_VAR_1, and so on.
	 */
	private Var getNextVarForDuplicatedTriple(){
		
		String dupVarName = this.DUPLICATED_VAR_BASE_STRING + this.DUPLICATED_VAR_COUNTER++;
		return Var.alloc(dupVarName);
	}
	
	/**
	 * Java binds && tighter than ||, so each test reads (A && B && C) || D. For every triple that
	 * mustBeDuplicated accepts, one of the two branches matches. For example, (?c :rel ?x) with ?c
	 * a predicate variable and ?x a head variable becomes (?c :rel ?DUP_VAR_0).
	 */
	private Triple duplicateTriple(Triple triple){
		
		Node newSub = null;
		Node newObj = null;
		Node predicate = triple.getPredicate();
		Node subj = triple.getSubject();
		Node obj = triple.getObject();
		
		// Keeps the subject and gives the object a fresh variable. This branch wins whenever the
		// object is a head variable, even if the second test would also hold.
		if(predicateVars.contains(subj) && !headVars.contains(subj) && !predicateVars.contains(obj) || headVars.contains(obj)){
			newSub = subj;
			newObj = this.getNextVarForDuplicatedTriple();
		}
		else if(predicateVars.contains(obj) && !headVars.contains(obj) && !predicateVars.contains(subj) || headVars.contains(subj)){
			newSub = this.getNextVarForDuplicatedTriple();
			newObj = obj;
		}
		
		return new Triple(newSub, predicate, newObj);
	}
	
	/**
	 * rdf:type triples are never duplicated. With an IRI predicate, both ends must be variables,
	 * exactly one of them a predicate variable and the other a head variable. With a variable
	 * predicate, the same two tests as duplicateTriple apply.
	 */
	private boolean mustBeDuplicated(Triple triple){
		
		boolean result = false;
		Node predicate = triple.getPredicate();
		Node subj = triple.getSubject();
		Node obj = triple.getObject();
		Node_URI pred_uri;
		
		if(predicate instanceof Node_URI){
			
			pred_uri = (Node_URI)predicate;
			
			if(pred_uri.equals(MetaSparqlQueryUtils.getRdfTypeNode())){
				result = false;
			}
			else{
				if(subj instanceof Var && obj instanceof Var){
					
					if(predicateVars.contains(subj) && !predicateVars.contains(obj)){
						
						if(headVars.contains(obj)){
							result = true;
						}
					}
					else if(predicateVars.contains(obj) && !predicateVars.contains(subj)){	
						
						if(headVars.contains(subj)){
							result = true;
						}
					}
				}
				else{
					result = false;
				}
			}
		}
		else{
			if(subj instanceof Var && obj instanceof Var){
				// Either test alone sets the result, so both are evaluated and the second can only
				// confirm true, never reset it.
				if(predicateVars.contains(subj) && !headVars.contains(subj) && !predicateVars.contains(obj) || headVars.contains(obj)){
					result = true;
				}
				if(predicateVars.contains(obj) && !headVars.contains(obj) && !predicateVars.contains(subj) || headVars.contains(subj)){
					result = true;
				}
			}
			else{
				result = false;
			}
		}
		
		return result;
	}
	
	/*
	 * this method returns a set of triples identical to the input ones but:
	 * 	- The typing triples have been removed.
	 *  - The TBox triples have been translated.
	 *  - For each meta-variable in (meta-classvar or meta-objpropvar or meta-datapropvar)
	 *    that does not occur in TBox atoms it has been added an ISA-Top triple like:
	 *    classVar ISA owl_thing, objPropVar ISA owl_top_objectProperty, dataPropVar ISA owl_top_dataProperty
	 */
	private Set<Triple> getBaseTripleSetByRemovingInputTypingTriplesTranslatingTBoxAtomsAndAddingISATopTriplesForMetavariablesNotOccurringInTBoxAtoms() throws OntologyAlphabetException, MetaSparqlUCQLanguageException{
		
		// Whether a triple is a typing triple or a TBox triple is decided by MetaSparqlQueryUtils.
		// Triples that are neither pass through unchanged.
		Set<Triple> result = new HashSet<Triple>();
		
		Iterator<Triple> inputTriplesIterator = inputTriplesBlock.patternElts();
		Triple currTriple;
		
		while(inputTriplesIterator.hasNext()){
			currTriple = inputTriplesIterator.next();
			if(!MetaSparqlQueryUtils.isTypingTriple(currTriple)){
				if(MetaSparqlQueryUtils.isTBoxTriple(currTriple)){
					result.add(translateIntensionalTriple(currTriple));
				}
				else{
					result.add(currTriple);
				}
			}
		}
	
		// Added after the loop, but the result is a set, so a top-entity triple equal to a
		// translated one appears once.
		result.addAll(this.getISATopTriplesForMetavariablesNotOccurringInTBoxAtoms());
		
		return result;
	}
	
	/**
	 * Keeps the subject and object and picks a predicate variant from the role sets. Any predicate
	 * or rdf:type object matched by no branch leaves the corresponding node null.
	 */
	private Triple translateIntensionalTriple(Triple triple) throws OntologyAlphabetException, MetaSparqlUCQLanguageException{
		
		Node newSub = null;
		Node newPred = null;
		Node newObj = null;
		Node subNode = triple.getSubject();
		Node predNode = triple.getPredicate();
		Node objNode = triple.getObject();
		Node_URI pred_uri;
		Node_URI obj_uri;
		
		if(predNode instanceof Node_URI){
			pred_uri = (Node_URI)predNode;
			
			// A variable side counts as atomic when it is a head variable or also occurs outside
			// class positions. For example, with ?c typed only as a class, (?c rdfs:subClassOf
			// :Person) gets the plain variant when ?c is not a head variable, and the
			// AtomicGeneral variant when it is.
			if(pred_uri.equals(MetaSparqlQueryUtils.getSubClassNode())){
				if(subNode instanceof Var && (headVars.contains(subNode) || !occurOnlyInClassPosition((Var)subNode))){
					if(objNode instanceof Var && (headVars.contains(objNode) || !occurOnlyInClassPosition((Var)objNode))){
						newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfAtomicAtomicNode();
					}
					else{
						newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfAtomicGeneralNode();
					}
				}
				else if(objNode instanceof Var && (headVars.contains(objNode) || !occurOnlyInClassPosition((Var)objNode))){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfGeneralAtomicNode();
				}
				else if(subNode instanceof Node_URI && objNode instanceof Node_URI){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfAtomicAtomicNode();
				}
				else{
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfNode();
				}
				
				newSub = subNode;
				newObj = objNode;
				
			}
			else if(pred_uri.equals(MetaSparqlQueryUtils.getDisjointClassNode())){
				// Same selection as for subClassOf, except that being a head variable does not
				// make a side atomic here.
				if(subNode instanceof Var && !occurOnlyInClassPosition((Var)subNode)){
					if(objNode instanceof Var && !occurOnlyInClassPosition((Var)objNode)){
						newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesAtomicAtomicNode();
					}
					else{
						newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesAtomicGeneralNode();
					}
				}
				else if(objNode instanceof Var && !occurOnlyInClassPosition((Var)objNode)){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesGeneralAtomicNode();
				}
				else if(subNode instanceof Node_URI && objNode instanceof Node_URI){
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesAtomicAtomicNode();
				}
				else{
					newPred = IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointClassesNode();
				}
				
				newSub = subNode;
				newObj = objNode;
			}
			else if(pred_uri.equals(MetaSparqlQueryUtils.getSubPropNode()) || pred_uri.equals(MetaSparqlQueryUtils.getDisjointPropNode())){
				// propertyDisjointWith takes the same variant as subPropertyOf, from the disjoint
				// properties predicates.
				boolean disjoint = pred_uri.equals(MetaSparqlQueryUtils.getDisjointPropNode());
				// The disjoint flag reuses the same decision tree for both predicates, so the two
				// always get matching variants.
				newSub = subNode;
				newObj = objNode;
				// An IRI subject fixes the property kind from the alphabet. parseTriple has
				// already rejected a subject that is neither kind, so one of the two checks
				// matches.
				if(subNode instanceof Node_URI){
					String name = subNode.getLocalName();
					String namespace = subNode.getNameSpace();
					if(tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE)){
						// For an object property, the object counts as atomic when it is an IRI or
						// a variable also used outside object-property positions. Otherwise the
						// AtomicGeneral variant is used.
						if(objNode instanceof Var && !occurOnlyInObjectPropertyPosition((Var)objNode) || objNode instanceof Node_URI){
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicAtomicNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicAtomicNode();	
						}
						else{
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicGeneralNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicGeneralNode();
						}
					}
					else if(tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE)){
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointDataPropertiesOfNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubDataPropertyOfNode();
					}
				}
				else if(objNode instanceof Node_URI){
					// Mirror case with an IRI object. The non-atomic alternative is again the
					// AtomicGeneral variant.
					String name = objNode.getLocalName();
					String namespace = objNode.getNameSpace();
					if(tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE)){
						if(subNode instanceof Var && !occurOnlyInObjectPropertyPosition((Var)subNode) || subNode instanceof Node_URI){
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicAtomicNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicAtomicNode();	
						}
						else{
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicGeneralNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicGeneralNode();
						}
					}
					else if(tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE)){
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointDataPropertiesOfNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubDataPropertyOfNode();
					}
				}
				else{
					// With two variables, membership in metaObjPropVars is checked before
					// metaDataPropVars. Only a variable typed by a typing triple or used with a
					// known property is found in these sets, so two purely general variables
					// throw.
					if(metaObjPropVars.contains(subNode) || metaObjPropVars.contains(objNode)){
						// The casts hold because this branch is reached only when neither side is
						// an IRI, and parseTriple accepts only variables or IRIs here.
						if(!occurOnlyInObjectPropertyPosition((Var)subNode) && !occurOnlyInObjectPropertyPosition((Var)objNode)){
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicAtomicNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicAtomicNode();
						}
						else if(!occurOnlyInObjectPropertyPosition((Var)subNode)){
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesAtomicGeneralNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicGeneralNode();
						}
						else if(!occurOnlyInObjectPropertyPosition((Var)objNode)){
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesGeneralAtomicNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfGeneralAtomicNode();
						}
						else{
							newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointObjectPropertiesNode() : IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfNode();
						}
					}
					else if(metaDataPropVars.contains(subNode) || metaDataPropVars.contains(objNode)){
						newPred = disjoint ? IntensionalToExtensionalAxiomTranslator.getExtensionalDisjointDataPropertiesOfNode() : Node.createURI(IntensionalToExtensionalAxiomTranslator.getExtensionalSubDataPropertyOfIriString());
					}
					else{
						// Gives up when neither variable has a known property kind.
						throw new MetaSparqlUCQLanguageException("Neither variable is known to stand for object properties or for data properties in the triple " + triple + ": type one of them as owl:ObjectProperty or owl:DatatypeProperty");
					}
				}
			}
			else if(pred_uri.equals(MetaSparqlQueryUtils.getRdfTypeNode())){
				// Subject and predicate are kept, and only the reflexivity object is swapped for
				// its extensional form.
				newSub = subNode;
				newPred = predNode;

				if(objNode instanceof Node_URI){
					obj_uri = (Node_URI)objNode;
					
					if(obj_uri.equals(MetaSparqlQueryUtils.getOwlReflexiveNode())){
						// The plain variant is chosen only for a non-IRI subject that is not a
						// variable, or a variable used solely as an object property. IRIs and
						// variables with other uses get the Atomic variant.
						if(!(subNode instanceof Node_URI) && (!(subNode instanceof Var) || occurOnlyInObjectPropertyPosition((Var)subNode))){
							newObj = IntensionalToExtensionalAxiomTranslator.getExtensionalReflexiveObjectPropertyNode();
						}
						else{
							newObj = IntensionalToExtensionalAxiomTranslator.getExtensionalReflexiveObjectPropertyAtomicNode();
						}
					}
					else if(obj_uri.equals(MetaSparqlQueryUtils.getOwlIrreflexiveNode())){
						if(!(subNode instanceof Node_URI) && (!(subNode instanceof Var) || occurOnlyInObjectPropertyPosition((Var)subNode))){
							newObj = IntensionalToExtensionalAxiomTranslator.getExtensionalIrreflexiveObjectPropertyNode();
						}
						else{
							newObj = IntensionalToExtensionalAxiomTranslator.getExtensionalIrreflexiveObjectPropertyAtomicNode();
						}
					}
				}
			}
		}
		
		// Built even when a branch left a node null.
		return new Triple(newSub, newPred, newObj);
	}
	
	/*
	 * it returns a set of triples of the kind 
	 * "var" "extensional:ISA" "owl_top_class"  (for a variable appearing in a class position)
	 * "var" "extensional:ISA" "owl_top_object_property" (for a variable appearing in an object property position)
	 * "var" "extensional:ISA" "owl_top_data_property" (for a variable appearing in a data property position)
	 * considering only those meta-variables that do not occur in TBox atoms
	 */
	private Set<Triple> getISATopTriplesForMetavariablesNotOccurringInTBoxAtoms(){
		
		// Membership in varsInTBoxTriples is the only filter. A variable in several role sets can
		// yield one top-entity triple per set.
		Set<Triple> result = new HashSet<Triple>();
		Iterator<Var> classVarsIterator = metaClassVars.iterator();
		Iterator<Var> objPropVarsIterator = metaObjPropVars.iterator();
		Iterator<Var> dataPropVarsIterator = metaDataPropVars.iterator();
		Triple triple;
		Var classVar;
		Var objPropVar;
		Var dataPropVar;
		
		while(classVarsIterator.hasNext()){
			
			classVar = classVarsIterator.next();
			
			if(!varsInTBoxTriples.contains(classVar)){
				
				triple = null;
				
				// A class variable that also plays another role gets the AtomicAtomic predicate.
				// One used only as a class gets GeneralAtomic, mirroring
				// translateIntensionalTriple.
				if(!occurOnlyInClassPosition(classVar)){
					triple = new Triple(classVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfAtomicAtomicNode(), MetaSparqlQueryUtils.getOWLThingNode());
				}
				else{
					triple = new Triple(classVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubClassOfGeneralAtomicNode(), MetaSparqlQueryUtils.getOWLThingNode());
				}
				
				result.add(triple);	
			}	
		}
		
		while(objPropVarsIterator.hasNext()){
			
			objPropVar = objPropVarsIterator.next();
			
			if(!varsInTBoxTriples.contains(objPropVar)){
				
				triple = null;
				
				if(!occurOnlyInObjectPropertyPosition(objPropVar)){
					triple = new Triple(objPropVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfAtomicAtomicNode(), MetaSparqlQueryUtils.getOWLTopObjectPropertyNode());
				}
				else{
					triple = new Triple(objPropVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubObjectPropertyOfGeneralAtomicNode(), MetaSparqlQueryUtils.getOWLTopObjectPropertyNode());
				}
				
				result.add(triple);
			}
		}
		
		while(dataPropVarsIterator.hasNext()){
			
			dataPropVar = dataPropVarsIterator.next();
			
			if(!varsInTBoxTriples.contains(dataPropVar)){
				
				// Data-property variables always get the single subproperty predicate, with no
				// atomic or general split.
				triple = new Triple(dataPropVar, IntensionalToExtensionalAxiomTranslator.getExtensionalSubDataPropertyOfNode(), MetaSparqlQueryUtils.getOWLTopDataPropertyNode());
				result.add(triple);
			}
		}

		return result;
	}

	/**
	 * Tests absence from the other role sets, not presence in metaClassVars, so a variable found
	 * in no set at all also returns true. For example, ?c found in both metaClassVars and
	 * individualVars returns false.
	 */
	private boolean occurOnlyInClassPosition(Var var) {
		
		if(!individualVars.contains(var) && !metaObjPropVars.contains(var) && !metaDataPropVars.contains(var) && !metaGeneralPropVars.contains(var)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same test as occurOnlyInClassPosition with the class set in place of the object-property
	 * set. It is meaningful only after parsing has filled the sets.
	 */
	private boolean occurOnlyInObjectPropertyPosition(Var var){
		
		if(!individualVars.contains(var) && !metaClassVars.contains(var) && !metaDataPropVars.contains(var) && !metaGeneralPropVars.contains(var)){
			return true;
		}
		
		return false;
	}

	/**
	 * Triples are parsed in input order. A rejected triple throws at once, leaving the sets partly
	 * filled.
	 */
	private void parseTriplesBlock() throws MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException{
		
		Iterator<Triple> iter = inputTriplesBlock.patternElts();
		
		while(iter.hasNext()){	
			parseTriple(iter.next());	
		}
		
	}

	/**
	 * Dispatches on triple shape: typing triples, reserved-vocabulary predicates, alphabet
	 * properties, variable predicates, or an exception for any other predicate node.
	 */
	private void parseTriple(Triple triple) throws MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException {	
		
		Node subj = triple.getSubject();
		Node predicate = triple.getPredicate();
		Node obj = triple.getObject();
		
		// Typing triples never reach the prepared block, but they still record the variable's role
		// and make the query non-direct.
		if(MetaSparqlQueryUtils.isTypingTriple(triple)){
			
			directlyEvaluable = false;
			
			if(subj instanceof Node_URI){
				
				Node_URI subj_uri = (Node_URI)subj;
				
				// An IRI subject is only validated against the alphabet. With the flag set to
				// true, a missing entry throws instead of returning false.
				if(MetaSparqlQueryUtils.isClassTypingTriple(triple)){
					isClassInOntologyAlphabet(subj_uri, true);
				}
				else if(MetaSparqlQueryUtils.isObjectPropertyTypingTriple(triple)){	
					isObjectPropertyInOntologyAlphabet(subj_uri, true);
				}
				else if(MetaSparqlQueryUtils.isDataPropertyTypingTriple(triple)){
					isDataPropertyInOntologyAlphabet(subj_uri, true);
				}
			}
			else if(subj instanceof Var){
				
				// A variable subject records the declared role only. It is not added to
				// varsInTBoxTriples, so it later gets a top-entity triple.
				if(MetaSparqlQueryUtils.isClassTypingTriple(triple)){
					metaVars.add((Var)subj);
					metaClassVars.add((Var)subj);
				}
				else if(MetaSparqlQueryUtils.isObjectPropertyTypingTriple(triple)){
					metaVars.add((Var)subj);
					metaObjPropVars.add((Var)subj);
				}
				else if(MetaSparqlQueryUtils.isDataPropertyTypingTriple(triple)){
					metaVars.add((Var)subj);
					metaDataPropVars.add((Var)subj);
				}
			}
			else{
				throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: " + triple);
			}
			
		}
		else if(predicate instanceof Node_URI){ // triples where the predicate is an IRI
			
			Node_URI pred_uri = (Node_URI)predicate; // safe cast
			
			String pred_iri_string = pred_uri.getURI();
			
			// Reserved predicates other than rdf:type, subClassOf, disjointWith, subPropertyOf and
			// propertyDisjointWith match no inner branch and record nothing.
			if(MetaSparqlQueryUtils.isIRIFromOWLReservedVocabulary(pred_iri_string)){
				if(MetaSparqlQueryUtils.isRdfTypeIriString(pred_iri_string)){
					if(obj instanceof Node_URI){ 
						
						Node_URI obj_uri = (Node_URI)obj;
						
						String obj_iri_string = obj_uri.getURI();
						
						if(MetaSparqlQueryUtils.isIRIFromOWLReservedVocabulary(obj_iri_string)){
							// owl:Thing and owl:Nothing pass without recording anything, so they
							// alone leave the query directly evaluable.
							if(!MetaSparqlQueryUtils.isOwlThingIriString(obj_iri_string) && 
					           !MetaSparqlQueryUtils.isOwlNothingIriString(obj_iri_string) && 
					           !MetaSparqlQueryUtils.isOwlReflexivePropertyIriString(obj_iri_string) &&
					           !MetaSparqlQueryUtils.isOwlIrreflexivePropertyIriString(obj_iri_string)){
								throw new MetaSparqlUCQParserException("IRIs from the OWL 2 reserved vocabulary not in {owl:Thing, owl:Nothing, owl:ReflexiveProperty, owl:IrreflexiveProperty, owl:Class, owl:ObjectProperty  owl:DatatypeProperty} cannot occur as object in triples where predicate is equal to rdf:type");
							}
							else{
								
								// Reflexivity assertions are TBox facts, so their subject becomes
								// an object-property meta-variable tied to a TBox triple.
								if(MetaSparqlQueryUtils.isOwlReflexivePropertyIriString(obj_iri_string) || MetaSparqlQueryUtils.isOwlIrreflexivePropertyIriString(obj_iri_string)){
									
									directlyEvaluable = false;
									
									if(subj instanceof Node_URI){
										isObjectPropertyInOntologyAlphabet((Node_URI)subj, true);
									}
									else if(subj instanceof Var){
										metaVars.add((Var)subj);
										metaObjPropVars.add((Var)subj);
										varsInTBoxTriples.add((Var)subj);
									}
									else{
										throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples where predicate is equal to rdf:type and object is in {owl:ReflexiveProperty, owl:IrreflexiveProperty}. Triple: " + triple);
									}
									
								}
							}
						}
						else{
							
                            // A user class as object: the IRI must name a class, and a variable
                            // subject is recorded as an individual.
                            isClassInOntologyAlphabet(obj_uri, true);
                            
                            if(subj instanceof Var){
							    individualVars.add((Var)subj);
						    }
                         
						}	
					}
					else{ // obj instanceof Var || obj instanceof Node_Literal
						
						// Reached for a variable or literal object. The subject is recorded before
						// the object is checked, but a literal object then throws.
						if(subj instanceof Var){
							individualVars.add((Var)subj);
							if(!headVars.contains(subj)){
								existentialVars.add((Var)subj);
							}
						}
						
						if(obj instanceof Var){
							
							metaVars.add((Var)obj);
							metaClassVars.add((Var)obj);
							// A class variable in rdf:type object position counts as a predicate
							// variable, which forces a query plan.
							predicateVars.add((Var)obj);
							directlyEvaluable = false;
							firstOrderAfterPrepare = false;
						}
						else{
							throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdf:type. Triple: " + triple);
						}
					}
				}
				else if(MetaSparqlQueryUtils.isRdfsSubClassOfIriString(pred_iri_string) || MetaSparqlQueryUtils.isOwlDisjointWithIriString(pred_iri_string)){
					
					// Both sides must be classes. Variables become class meta-variables tied to
					// TBox triples.
					directlyEvaluable = false;
					
					if(subj instanceof Node_URI){
						isClassInOntologyAlphabet((Node_URI)subj, true);
					}
					else if(subj instanceof Var){
						metaVars.add((Var)subj);
						metaClassVars.add((Var)subj);
						varsInTBoxTriples.add((Var)subj);
					}
					else{
						throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: " + triple);
					}
					
					if(obj instanceof Node_URI){
						isClassInOntologyAlphabet((Node_URI)obj, true);
					}
					else if(obj instanceof Var){
						
						metaVars.add((Var)obj);
						metaClassVars.add((Var)obj);
						varsInTBoxTriples.add((Var)obj);
					}
					else{
						throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subClassOf. Triple: " + triple);
					}					
				}
				else if(MetaSparqlQueryUtils.isRdfsSubPropertyOfIriString(pred_iri_string) || MetaSparqlQueryUtils.isOwlPropertyDisjointWithIriString(pred_iri_string)){
					
					// The subject's kind, found first as object property and then as data
					// property, fixes which kind the object must have.
					directlyEvaluable = false;
					
					if(subj instanceof Node_URI){
						
						Node_URI subj_uri = (Node_URI)subj;
						
						// The flag is false here so that a miss falls through to the next kind
						// instead of throwing.
						if(isObjectPropertyInOntologyAlphabet(subj_uri, false)){
							if(obj instanceof Node_URI){
								Node_URI obj_uri = (Node_URI)obj;
								if(!isObjectPropertyInOntologyAlphabet(obj_uri, false)){
									throw new MetaSparqlUCQLanguageException("Found a triple asking for subsumption between the object property " + subj_uri.getURI() + " and the non-object property " + obj_uri.getURI());
								}
							}
							else if(obj instanceof Var){
								metaVars.add((Var)obj);
								metaObjPropVars.add((Var)obj);
								varsInTBoxTriples.add((Var)obj);
							}
							else{
								throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: " + triple);
							}
						}
						else if(isDataPropertyInOntologyAlphabet((Node_URI)subj, false)){
							if(obj instanceof Node_URI){
								Node_URI obj_uri = (Node_URI)obj;
								if(!isDataPropertyInOntologyAlphabet(obj_uri, false)){
									throw new MetaSparqlUCQLanguageException("Found a triple asking for subsumption between the data property " + subj_uri.getURI() + " and the non-data property " + obj_uri.getURI());
								}
							}
							else if(obj instanceof Var){
								metaVars.add((Var)obj);
								metaDataPropVars.add((Var)obj);
								varsInTBoxTriples.add((Var)obj);	
							}
							else{
								throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: " + triple);
							}
						}
						else{
							// An IRI subject that is neither property kind is rejected outright.
							throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + subj_uri.getURI() + " plays neither the role of object property nor that of data property in the queried ontology");
						}
					}
					else if(subj instanceof Var){
						
						// With a variable subject, the IRI object fixes the variable's kind.
						if(obj instanceof Node_URI){
							Node_URI obj_uri = (Node_URI)obj;
							if(isObjectPropertyInOntologyAlphabet(obj_uri, false)){
								metaVars.add((Var)subj);
								metaObjPropVars.add((Var)subj);
								varsInTBoxTriples.add((Var)subj);	
							}
							else if(isDataPropertyInOntologyAlphabet(obj_uri, false)){
								metaVars.add((Var)subj);
								metaDataPropVars.add((Var)subj);
								varsInTBoxTriples.add((Var)subj);	
							}
							else{
								throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + obj_uri.getURI() + " plays neither the role of object property nor that of data property in the queried ontology");
							}
						}
						else if(obj instanceof Var){
							// With two variables neither kind is known, so both go to
							// metaGeneralPropVars and translateIntensionalTriple needs a typing
							// triple to choose a variant.
							metaVars.add((Var)subj);
							metaGeneralPropVars.add((Var)subj);
							varsInTBoxTriples.add((Var)subj);
							metaVars.add((Var)obj);
							metaGeneralPropVars.add((Var)obj);
							varsInTBoxTriples.add((Var)obj);
						}
						else{
							throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is equal to rdfs:subPropertyOf or owl:propertyDisjointWith. Triple: " + triple);
						}
					}
					else{
						throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as subject in SPARQL triples. Triple: " + triple);
					}		
				}
			}
			else{ // predicate is a not std IRI, so we search for a property with such an IRI in the ontology alphabet
				
				// A non-reserved IRI predicate must be a known property, with object properties
				// checked first.
				if(isObjectPropertyInOntologyAlphabet(pred_uri, false)){
					if(subj instanceof Var){
						individualVars.add((Var)subj);
						if(!headVars.contains(subj)){
							existentialVars.add((Var)subj);
						}
					}
					if(obj instanceof Var){	
						individualVars.add((Var)obj);
						if(!headVars.contains(obj)){
							existentialVars.add((Var)obj);
						}
					}
					else if(obj instanceof Node_Literal){
						// Any object that is neither a variable nor a literal, such as an IRI, is
						// accepted without being recorded.
						throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as object in SPARQL triples where predicate is an object property. Triple: " + triple);
					}
				}
				else if(isDataPropertyInOntologyAlphabet(pred_uri, false)){
					if(subj instanceof Var){
						individualVars.add((Var)subj);
						if(!headVars.contains(subj)){
							existentialVars.add((Var)subj);
						}
					}
					if(obj instanceof Var){
						literalVars.add((Var)obj);
						if(!headVars.contains(obj)){
							existentialVars.add((Var)obj);
						}
					}
					else if(obj instanceof Node_URI){
						throw new MetaSparqlUCQLanguageException("Only variables and literals are allowed to occur as object in SPARQL triples where predicate is a data property. Triple: " + triple);
					}
				}
				else{
					throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + pred_uri.getURI() + "  does not play the role of either object or data property in the queried ontology. Triple: " + triple);
				}
			}
		}
		else if(predicate instanceof Var){
			
			// Variable predicates are what make a query higher-order, so both flags are cleared.
			metaVars.add((Var)predicate); // add predicate to generic meta-var set
			directlyEvaluable = false;
			firstOrderAfterPrepare = false;
			predicateVars.add((Var)predicate);
			
			// An IRI object marks the predicate as an object property and a literal marks it as a
			// data property. A variable object leaves its kind open.
			if(obj instanceof Node_URI){
				metaObjPropVars.add((Var)predicate);
			}
			else if(obj instanceof Node_Literal){
				metaDataPropVars.add((Var)predicate);
			}
			
			if(subj instanceof Var){
				individualVars.add((Var)subj);
				if(!headVars.contains(subj)){
					existentialVars.add((Var)subj);
				}
			}
			
			// A variable object is only marked existential, not as an individual or literal, since
			// its kind is unknown here.
			if(obj instanceof Var){
				if(!headVars.contains(obj)){
					existentialVars.add((Var)obj);
				}
			}
		}
		else{
			throw new MetaSparqlUCQLanguageException("Only variables and IRIs are allowed to occur as predicate in SPARQL triples. Triple: " + triple);
		}
	}
	
	/**
	 * With exception true, a miss throws an OntologyAlphabetException. Otherwise it returns false.
	 */
	private boolean isClassInOntologyAlphabet(Node_URI n, boolean exception) throws OntologyAlphabetException{
		
		// The alphabet is keyed by namespace and local name, so the IRI is split with Jena's Node
		// accessors, and the error message joins the two back together.
		String name = n.getLocalName();
		String namespace = n.getNameSpace();
		
		if(!tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT)){
			if(exception){
				throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace + name + "  does not play the role of class in the queried ontology");
			}
			return false;
		 }
		
		return true;
	}
	
	private boolean isObjectPropertyInOntologyAlphabet(Node_URI n, boolean exception) throws OntologyAlphabetException{
		
		String name = n.getLocalName();
		String namespace = n.getNameSpace();
		if(!tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.ROLE)){
			if(exception){
				throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace + name + "  does not play the role of object property in the queried ontology");
			}
			return false;
		 }
		
		return true;
	}
	
	private boolean isDataPropertyInOntologyAlphabet(Node_URI n, boolean exception) throws OntologyAlphabetException{
		
		String name = n.getLocalName();
		String namespace = n.getNameSpace();
		if(!tbox.getAlphabet().checkType(namespace, name, OntologyAlphabet.CONCEPT_ATTRIBUTE)){
			if(exception){
				throw new OntologyAlphabetException("SPARQL Parser ERROR:  the ontology entity identified by IRI " + namespace + name + "  does not play the role of data property in the queried ontology");
			}
			return false;
		 }
		
		return true;
	}
	
	/**
	 * Only stored here. Nothing in this class reads it apart from getLimit.
	 */
	public void setLimit(long limit){
		this.limit = limit;
	}

	public long getLimit() {
		return limit;
	}
	
	@Override
	public String toString(){
		
		// Lists every role set, the two flags, and then either the prepared block or the plan.
		String result = "";
		
		Iterator<Var> iter;
		Var var;
		
		result += "###### Predicate Vars ######\n";	
		iter = predicateVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "###### Vars in TBox triples ######\n";
		iter = varsInTBoxTriples.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "###### Meta Vars ######\n";	
		iter = metaVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "###### Meta Class Vars ######\n";	
		iter = metaClassVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "###### Meta Obj prop Vars ######\n";	
		iter = metaObjPropVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "###### Meta Data prop Vars ######\n";	
		iter = metaDataPropVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "###### Meta Gen prop Vars ######\n";	
		iter = metaGeneralPropVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}

		result += "###### Individual Vars ######\n";	
		iter = individualVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "###### Literal Vars ######\n";	
		iter = literalVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "###### Existential Vars ######\n";	
		iter = existentialVars.iterator();
		while(iter.hasNext()){
			var = iter.next();
			result += var.getName() + "\n";
		}
		
		result += "Directly evaluable? ";
		
		if(directlyEvaluable){
			result += "yes \n";
		}
		else{
			result += "no \n";
		}
		
		result += "First order after prepare? ";
		if(firstOrderAfterPrepare){
			result += "yes \n";
		}
		else{
			result += "no \n";
		}
		
		// The plan exists exactly when both flags are false, so the else branch never reads a null
		// queryPlan.
		if(directlyEvaluable || firstOrderAfterPrepare){
			result += "###### TRIPLES ######\n";
			result += preparedTriplesBlock + "\n";
		}
		else{
			result += "###### QUERY PLAN ######\n" ;
			result += this.queryPlan.toString();
		}
		
		return result;
	}	
}
