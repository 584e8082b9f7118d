/*
 * Parses a SPARQL string with Jena into a list of MetaQuery disjuncts, each built from one triples
 * block and an optional filter. It then answers evaluability checks and plan requests by looping
 * over those disjuncts. The constructor runs parseQuery at once, so the head variables, the select
 * flag, the limit and the prefix mapping are set before any other method reads them. getQueryPlans
 * and getFirstOrderQueryCodeAfterPrepare both read each disjunct's prepared triples block and
 * filter; the latter rebuilds a SELECT text joined by UNION.
 */
package it.uniroma1.dis.mastro.api.mms.query;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryParseException;
import com.hp.hpl.jena.query.Syntax;
import com.hp.hpl.jena.shared.PrefixMapping;
import com.hp.hpl.jena.sparql.core.Var;
import com.hp.hpl.jena.sparql.lang.Parser;
import com.hp.hpl.jena.sparql.syntax.Element;
import com.hp.hpl.jena.sparql.syntax.ElementFilter;
import com.hp.hpl.jena.sparql.syntax.ElementGroup;
import com.hp.hpl.jena.sparql.syntax.ElementTriplesBlock;
import com.hp.hpl.jena.sparql.syntax.ElementUnion;

import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.exception.MetaSparqlUCQParserException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnionOfMetaQueries {
	
	/**
	 * Ontology handed unchanged to every MetaQuery built in parseQuery.
	 */
	private ITBox tbox;
	
	private boolean directlyEvaluable;
	
	private String inputQueryString;
	
	private Query inputQuery;
	
	private PrefixMapping prefixMapping;
	
	private List<MetaQuery> inputDisjuncts;
	
	/**
	 * Starts as an empty list and is replaced by the projection variables only for SELECT queries;
	 * for other query forms the empty list is still passed to each MetaQuery.
	 */
	private List<Var> headVars;
	
	private boolean isSelectType;
	
	/**
	 * -1 means no LIMIT clause; only positive values are pushed down to the disjuncts.
	 */
	private long limit = -1;
	
	
	public UnionOfMetaQueries(String query, ITBox tbox) throws SparqlUCQParserException, SparqlUCQLanguageException, MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException{
		this.headVars = new ArrayList<Var>();
		this.inputDisjuncts = new ArrayList<MetaQuery>(); 
		this.tbox = tbox;
		this.inputQueryString = query;
		// Must run last, because parsing appends to inputDisjuncts and hands tbox to each
		// MetaQuery.
		parseQuery();
	}
	
	/**
	 * True only when every disjunct is directly evaluable; with no disjuncts the loop is skipped
	 * and the result is true.
	 */
	public boolean isDirectlyEvaluable(){
		for (MetaQuery disj : this.inputDisjuncts){
			if (!disj.isDirectlyEvaluable())
				return false;
		}
		return true;
	}
	
	/**
	 * A disjunct passes if it is either directly evaluable or first order after prepare; a single
	 * disjunct that is neither makes the whole union fail.
	 */
	public boolean isFirstOrderAfterPrepare(){
		for (MetaQuery disj : this.inputDisjuncts){
			if (!disj.isDirectlyEvaluable() && !disj.isFirstOrderAfterPrepare())
				return false;
		}
		return true;
	}
	
	public List<IMetaQueryPlan> getQueryPlans(){
		List<IMetaQueryPlan> result = new LinkedList<IMetaQueryPlan>();
		for (MetaQuery mq : this.inputDisjuncts){
			// Uses the same test as isFirstOrderAfterPrepare, so such disjuncts get a plan over
			// their prepared triples block (plus filter when present), while the others supply
			// their own plan; plans keep disjunct order.
			if (mq.isDirectlyEvaluable() || mq.isFirstOrderAfterPrepare()){
				if (mq.hasFilterElement()){
					result.add(new MetaQueryPlanForDirectlyEvaluableQueries(mq.getPreparedTriplesBlock(), mq.getFilterElemnt(), headVars));
				} else {
					result.add(new MetaQueryPlanForDirectlyEvaluableQueries(mq.getPreparedTriplesBlock(), headVars));
				}
			} else {
				result.add(mq.getQueryPlan());
			}
		}
		return result; 
	}
	
	/**
	 * Restituisce la query di primo ordine associata al metaquery
	 * @return la query di primo ordine
	 */
	public String getFirstOrderQueryCodeAfterPrepare(){
		String result = "";
		// For a non-SELECT query nothing is added here, so the method returns just "}".
		if (this.isSelectType) {
			result += "SELECT"; 
			for (Var headVar : this.headVars)
				result += (" ?"+headVar.getName());
			result += " WHERE {\n";
			// Two or more disjuncts are each wrapped in braces and joined, e.g. three give { A }
			// UNION { B } UNION { C }; a single disjunct is inlined without braces.
			if (this.inputDisjuncts.size() > 1){
				for (int i = 0; i < this.inputDisjuncts.size(); i++){
					MetaQuery mq = this.inputDisjuncts.get(i);
					if (!mq.hasFilterElement()){
						result += ("  { \n"+mq.getPreparedTriplesBlock().toString()+"\n }\n");
					} else {
						result += ("  { \n"+mq.getPreparedTriplesBlock().toString()+"\n");
						result += "FILTER(\n";
						String filterExpression = mq.getFilterElemnt().getExpr().toString();
						// Single quotes are escaped before double quotes become single quotes; in
						// the reverse order the new quotes would be escaped too. Example: "a'b"
						// becomes 'a\'b'.
						String filterExpressionWithoutDoubleQuotes = filterExpression.replace("'", "\\'").replace("\"", "'");
						result += (filterExpressionWithoutDoubleQuotes);
						result += ")";
						result += "\n  }\n";
					}		
					if (i < this.inputDisjuncts.size() - 1)
						result += "  UNION \n";
				}
			} else {
				// Reached with zero or one disjunct; with zero, get(0) throws
				// IndexOutOfBoundsException.
				MetaQuery mq = this.inputDisjuncts.get(0);
				result += (" "+mq.getPreparedTriplesBlock().toString()+"\n");
				if (mq.hasFilterElement()){
					result += "FILTER(\n";
					String filterExpression = mq.getFilterElemnt().getExpr().toString();
					String filterExpressionWithoutDoubleQuotes = filterExpression.replace("'", "\\'").replace("\"", "'");
					result += (filterExpressionWithoutDoubleQuotes);
					result += "\n)";
				}
			}
		}
			
		result += "}";
		return result;
	}
	
	
	private void parseQuery() throws SparqlUCQParserException, SparqlUCQLanguageException, MetaSparqlUCQParserException, OntologyAlphabetException, MetaSparqlUCQLanguageException {
		try {
			Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
			this.inputQuery = parser.parse(new Query(), this.inputQueryString);
			this.prefixMapping = this.inputQuery.getPrefixMapping();
			ElementGroup eg = (ElementGroup) this.inputQuery.getQueryPattern();
			if (this.inputQuery.isSelectType()){
				this.isSelectType = true;
				// Head variables come from the SELECT projection and are shared by reference with
				// every disjunct created below.
				this.headVars = this.inputQuery.getProject().getVars();
			} else {
				this.isSelectType = false;
			}
			if (this.inputQuery.hasLimit()){
				this.limit = this.inputQuery.getLimit();
			}
			// Three shapes are accepted: a lone UNION of groups, a lone triples block, or exactly
			// two elements made of one triples block and one filter.
			List<Element> list = eg.getElements();
			if (list.size() == 1){
				Element theOnlyOne = list.get(0);
				if (theOnlyOne instanceof ElementUnion){
					ElementUnion union = (ElementUnion) theOnlyOne;
					@SuppressWarnings("unchecked")
					List<Element> disjuncts = union.getElements();
					for (Element e: disjuncts){
						if (e instanceof ElementGroup) {
							ElementGroup group = (ElementGroup) e;
							@SuppressWarnings("unchecked")
							List<Element> groupList = group.getElements();
							ElementTriplesBlock trBlock = null;
							ElementFilter filter = null;
							// When a group holds several triples blocks or filters, only the last
							// of each is kept.
							for (Element innerEl : groupList){
								if (innerEl instanceof ElementTriplesBlock)
									trBlock = (ElementTriplesBlock) innerEl;
								else if (innerEl instanceof ElementFilter)
									filter = (ElementFilter) innerEl;
								else 
									throw new SparqlUCQParserException("Only triple blocks and filter clauses are supported in UCQ SPARQL element groups (found "+innerEl.getClass()+")");
							}
							// A group holding only a filter, or nothing, adds no disjunct and
							// raises no error.
							if (trBlock != null && filter != null){
								MetaQuery mq = new MetaQuery(trBlock, filter, this.headVars, this.prefixMapping, this.tbox, this.isSelectType);
								this.inputDisjuncts.add(mq);
							} else if (trBlock != null){
								MetaQuery mq = new MetaQuery(trBlock, this.headVars, this.prefixMapping, this.tbox, this.isSelectType);
								this.inputDisjuncts.add(mq);
							}
						} else {
							throw new SparqlUCQLanguageException("Only element groups allowed as disjuncts of a union (found "+e.getClass()+")");
						}
					}
				} else if (theOnlyOne instanceof ElementTriplesBlock){
					ElementTriplesBlock triples = (ElementTriplesBlock) theOnlyOne;
					MetaQuery mq = new MetaQuery(triples, this.headVars, this.prefixMapping, this.tbox, this.isSelectType);
					this.inputDisjuncts.add(mq);
				} else {
					throw new SparqlUCQLanguageException("Only union of conjunctive queries allowed (found "+theOnlyOne.getClass()+")");
				}
			} else if (list.size() == 2){
				ElementTriplesBlock trBlock = null;
				ElementFilter filter = null;
				// Two triples blocks leave filter null, and two filters leave trBlock null; both
				// cases reach the exception below.
				for (int i = 0; i < list.size(); i++){
					Element innerEl = list.get(i);
					if (innerEl instanceof ElementTriplesBlock)
						trBlock = (ElementTriplesBlock) innerEl;
					else if (innerEl instanceof ElementFilter)
						filter = (ElementFilter) innerEl;
					else
						throw new SparqlUCQLanguageException("Only a triple block and a filter clause are supported (found "+innerEl.getClass()+")");
				}
				if (trBlock != null && filter != null){
					MetaQuery mq = new MetaQuery(trBlock, filter, this.headVars, this.prefixMapping, this.tbox, this.isSelectType);
					this.inputDisjuncts.add(mq);
				} else {
					throw new SparqlUCQLanguageException("Only a triple block together with one filter clause is supported");
				}
			} else {
				throw new SparqlUCQLanguageException("Only union of conjunctive queries allowed (found "+list.size()+" elements)");
			}
			// The limit was read before the disjuncts were built, so it is applied here once all
			// exist; LIMIT 0 is not propagated.
			if (this.limit > 0){
				for (MetaQuery mq : this.inputDisjuncts)
					mq.setLimit(this.limit);
			}
		} catch (QueryParseException e) {
			// Only Jena syntax errors are rewrapped; the shape errors thrown above propagate
			// unchanged.
			throw new SparqlUCQParserException(e);
		} 
		
	}
	
	@Override
	public String toString(){
		String result = "";
		
		// Dumps the prefix map, the head variables and each disjunct numbered from 0, in that
		// order.
		Map<String, String> strPrMap = this.prefixMapping.getNsPrefixMap();
		Set<String> keys = strPrMap.keySet();

		result += "########### PREFIX MAPPING #############\n";
		for (String key : keys)
		{
			result += key + " --> " + strPrMap.get(key) + "\n";
		}
		result += "#########################################\n";
		
		result += "############## HEAD VARS ################\n";
		for (Var var : this.headVars){
			result += var+"  ";
		}
		
		result += "\n#########################################\n";
		
		result += "############## QUERIES ################\n";
		for (int i = 0; i<this.inputDisjuncts.size(); i++){
			result += "   @@@@@@ "+i+" @@@@@\n";
			result += this.inputDisjuncts.get(i).toString();
		}
		
		
		return result;
	}

}
