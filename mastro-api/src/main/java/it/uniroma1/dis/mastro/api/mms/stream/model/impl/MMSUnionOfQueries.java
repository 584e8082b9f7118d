/*
 * Parses a SPARQL SELECT or ASK string with Jena into a union of conjunctive queries, keeping one
 * MMSQuery per disjunct, and then serves evaluation plans and a rebuilt first-order query text
 * from that list. Both constructors run parseQuery, which fills the shared head variables,
 * select/ask flag, prefix mapping and limit and passes them into every MMSQuery it creates. The
 * other methods only read the disjunct list that parseQuery built. Three body shapes are accepted:
 * a single UNION of groups, a single triples block, or two elements that include a triples block.
 */
package it.uniroma1.dis.mastro.api.mms.stream.model.impl;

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

import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQLanguageException;
import it.uniroma1.dis.mastro.api.mms.stream.exception.MMSSparqlUCQParsingException;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSQuery;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSQueryPlan;
import it.uniroma1.dis.mastro.api.mms.stream.model.IMMSUnionOfQueries;
import it.uniroma1.dis.mastro.parsers.SparqlUCQLanguageException;
import it.uniroma1.dis.mastro.parsers.SparqlUCQParserException;
import it.uniroma1.dis.quonto.core.domain.ITBox;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MMSUnionOfQueries implements IMMSUnionOfQueries {

	
	
	/**
	 * Ontology handed unchanged to every MMSQuery built during parsing.
	 */
	private ITBox tbox;
	
	private String inputQueryString;
	
	private Query inputQuery;
	
	private PrefixMapping prefixMapping;
	
	/**
	 * Disjuncts in union order; a branch with no triples block is skipped, so this can hold fewer
	 * entries than the union has branches.
	 */
	private List<MMSQuery> inputDisjuncts;
	
	/**
	 * Replaced by the projection list for SELECT queries; ASK queries keep the empty list made in
	 * the constructor.
	 */
	private List<Var> headVars;
	
	private boolean isSelectType;
	
	/**
	 * -1 means the query had no LIMIT; only a positive value is pushed down to the disjuncts.
	 */
	private long limit = -1;

	/**
	 * Forwarded to each MMSQuery constructor.
	 */
	private boolean computeQueryPlan;
	
	
	/*
	 * Public Constructor
	 */

	public MMSUnionOfQueries(String query, ITBox tbox) throws SparqlUCQParserException, SparqlUCQLanguageException, MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException {
		// Both lists must exist before parseQuery, which appends to inputDisjuncts.
		this.headVars = new ArrayList<Var>();
		this.inputDisjuncts = new ArrayList<MMSQuery>();



		this.tbox = tbox;
		this.inputQueryString = query;

		// This constructor always asks the disjuncts to compute their query plans.
		this.computeQueryPlan = true;
		parseQuery();
	}




	public MMSUnionOfQueries(String query, ITBox tbox, boolean computeQueryPlan) throws SparqlUCQParserException, SparqlUCQLanguageException, MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException {
		this.headVars = new ArrayList<Var>();
		this.inputDisjuncts = new ArrayList<MMSQuery>();



		this.tbox = tbox;
		this.inputQueryString = query;

		this.computeQueryPlan = computeQueryPlan;
		parseQuery();
	}



	@Override
	public boolean isDirectlyEvaluable() {
		// True only when every disjunct is directly evaluable; an empty list yields true.
		for (MMSQuery disj: this.inputDisjuncts) 
		{
			if (!disj.isDirectlyEvaluable()) return false;
		}
		return true;
	}




	@Override
	public boolean isFirstOrderAfterPrepare() {
		for (MMSQuery disj: this.inputDisjuncts) 
		{
			// A disjunct passes if either test holds, so a directly evaluable one never needs the
			// second check.
			if (! (disj.isDirectlyEvaluable() || disj.isFirstOrderAfterPrepare() ) ) return false;
		}
		return true;
	}
	
	
	
	
	@Override
	public List<IMMSQueryPlan> getQueryPlans() {
		List<IMMSQueryPlan> result = new LinkedList<IMMSQueryPlan>();
		for (MMSQuery mq: this.inputDisjuncts) 
		{
			// Disjuncts that are neither directly evaluable nor first-order after prepare keep
			// their own plan; all others get a depth-one plan over the prepared triples block,
			// plus the filter when present, sharing this union's head variables.
			if (!(mq.isDirectlyEvaluable() || mq.isFirstOrderAfterPrepare()))
				result.add(mq.getQueryPlan());
			else {
				if (mq.hasFilterElement()) {
					result.add(new MMSDepthOneQueryPlan(mq.getPreparedTriplesBlock(), mq.getFilterElement(), headVars));
				}				
				else 
					result.add(new MMSDepthOneQueryPlan(mq.getPreparedTriplesBlock(), headVars));
			}
		}
		return result;
		
	}
	
	
	
	@Override
	public Map<IMMSQuery, IMMSQueryPlan> getQueryPlansMap() {
		// Same per-disjunct choice as getQueryPlans, but keyed by disjunct in a HashMap, so the
		// union order is not kept.
		Map<IMMSQuery, IMMSQueryPlan> result = new HashMap<IMMSQuery, IMMSQueryPlan>();
		for (MMSQuery mq: this.inputDisjuncts) 
		{
			if (!(mq.isDirectlyEvaluable() || mq.isFirstOrderAfterPrepare()))
				result.put(mq, mq.getQueryPlan());
			else 
				if (mq.hasFilterElement()) {
					result.put(mq, new MMSDepthOneQueryPlan(mq.getPreparedTriplesBlock(), mq.getFilterElement(), headVars));
				}				
				else 
					result.put(mq, new MMSDepthOneQueryPlan(mq.getPreparedTriplesBlock(), headVars));
		}
		return result;
		
	}	
	
	
	/*
	 * This method returns the disjuncts of the union, i.e., a List composed of MMSQuery objects representing basic queries with no union in its body.
	 */



	@Override
	public List<MMSQuery> getDisjuncts() {
		// Returns the internal list itself, so changes by callers affect this object.
		return inputDisjuncts;
	}
	
	
	/*
	 * This method returns the first-order SPARQL code of the union
	 */



	@Override
	public String getFirstOrderQueryCodeAfterPrepare() {
		
		// Example: a SELECT with head vars x and y over two disjuncts yields "SELECT ?x ?y WHERE
		// {", then each prepared block in its own braces with "UNION" between them, then a closing
		// brace.
		String result = "";
		if (isSelectType) {
			result += "SELECT";
			for (Var headVar: headVars) {
				
				result += " ?" + headVar.getName();
				
			}
			result += " WHERE {\n";
		}
		else {
			result += "ASK {\n";
		}
		
		
		
		// With several disjuncts each is wrapped in its own braces; a single disjunct is written
		// without braces or UNION.
		if (inputDisjuncts.size() > 1) {
			for (int i = 0; i < inputDisjuncts.size(); i++) {
				MMSQuery mq = inputDisjuncts.get(i);

				if (!mq.hasFilterElement())
					result += "  { \n" + mq.getPreparedTriplesBlock().toString() + "\n }\n";
				else {
					result += "  { \n" + mq.getPreparedTriplesBlock().toString() + "\n";
					result += "FILTER(\n";
					String filterExpression = (mq.getFilterElement().getExpr()).toString();
					/*
					 * Every double quote '"' in the filter expression is replaced with a single quote '
					 */
					String filterExpressionWithoutDoubleQuotes = filterExpression;
					filterExpressionWithoutDoubleQuotes = filterExpressionWithoutDoubleQuotes.replace("\"","'");
					result += filterExpressionWithoutDoubleQuotes;
					result += ")";
					result += "\n  }\n";
				}

				// UNION goes only between branches, never after the last one.
				if (i < (inputDisjuncts.size() - 1) )
					result += "  UNION \n";
			}


		}
		else {
			// Reached when at most one disjunct exists; get(0) needs the list to be non-empty.
			MMSQuery mq = inputDisjuncts.get(0);
			result += " " + mq.getPreparedTriplesBlock().toString() + "\n";
			if (mq.hasFilterElement()) {
				result += "FILTER(\n";
				String filterExpression = (mq.getFilterElement().getExpr()).toString();
				/*
				 * Every double quote '"' in the filter expression is replaced with a single quote '
				 */
				String filterExpressionWithoutDoubleQuotes = filterExpression;
				filterExpressionWithoutDoubleQuotes = filterExpressionWithoutDoubleQuotes.replace("\"","'");
				result += filterExpressionWithoutDoubleQuotes;
				// Unlike the multi-disjunct branch, the closing parenthesis goes on a new line.
				result += "\n)";
			}
		}
		result += "}";
		return result;
	}





	@Override
	public boolean isBoolean() {
		// ASK queries are the boolean ones.
		return !isSelectType;
	}
	
	
	/*
	 * PRIVATE METHODS
	 */
	
	
	private void parseQuery() throws SparqlUCQParserException, SparqlUCQLanguageException, MMSSparqlUCQParsingException, OntologyAlphabetException, MMSSparqlUCQLanguageException {
		try {



			// Jena's QueryParseException from here is caught at the end and rethrown as
			// SparqlUCQParserException.
			Parser parser = Parser.createParser(Syntax.syntaxSPARQL);
			inputQuery = parser.parse(new Query(), inputQueryString);



			prefixMapping = inputQuery.getPrefixMapping();
			// The cast assumes the WHERE pattern parses to a group element.
			ElementGroup eg = (ElementGroup) inputQuery.getQueryPattern();

			if (inputQuery.isSelectType()) {
				isSelectType = true;
				headVars = inputQuery.getProject().getVars();
			}
			else {
				isSelectType = false;
			}

			
			if (inputQuery.hasLimit()) {
				limit = inputQuery.getLimit();
			}


			// The number of top-level elements picks the accepted shape: one element (union or
			// triples block) or two elements (triples block and filter).
			List<Element> list = eg.getElements();
			
			/*
			 * The body of the query is an element group with one element only: either a union clause or a triple block
			 */



			if (list.size() == 1) {
				Element theOnlyOne = list.get(0);
				
				if (theOnlyOne instanceof ElementUnion) {
					/*
					 * It's indeed an union clause!!
					 */
					ElementUnion union = (ElementUnion) theOnlyOne;
					
					/*
					 * Adding its elements as disjuncts of the list created above.
					 */
					
					List<Element> disjuncts = union.getElements();
					
					
					// Each union branch becomes at most one MMSQuery.
					for (Element e: disjuncts) {
						
						/*
						 * Each disjunct must be an element group, composed of triple blocks and filter clauses only.
						 */
						
						if (!(e instanceof ElementGroup)) {
							// A non-group branch raises the language exception, while an
							// unsupported element inside a group raises the parser exception.
							throw new SparqlUCQLanguageException("Only element groups allowed as disjuncts of a union (found "+ e.getClass() + ")");
						}
						ElementGroup group = (ElementGroup)e;
						List<Element> groupList = group.getElements();
						
						ElementTriplesBlock trBlock = null;
						ElementFilter filter = null;
						/*
						 * if the disjunct contains several triple blocks or filters, the last one of each is kept
						 */
						
						for (Element innerEl: groupList) {
						
							if (innerEl instanceof ElementTriplesBlock)
								trBlock = (ElementTriplesBlock) innerEl;
							
							else {
								
								if (innerEl instanceof ElementFilter) 
								filter = (ElementFilter) innerEl;
								
								else
								throw new SparqlUCQParserException("Only triple blocks and filter clauses are supported in UCQ SPARQL element groups (found "+ innerEl.getClass() + ")");
								
							}
						}
						
						
						
						// A branch with a filter but no triples block, or an empty branch, is
						// dropped without error; a triples block alone builds an MMSQuery with no
						// filter.
						if (trBlock == null || filter == null) {
							if (trBlock != null) {	
								MMSQuery mq = new MMSQuery(trBlock, headVars, prefixMapping, tbox, isSelectType, computeQueryPlan);
								inputDisjuncts.add(mq);
							}
						} else {
							MMSQuery mq = new MMSQuery(trBlock, filter, headVars, prefixMapping, tbox, isSelectType, computeQueryPlan);
							inputDisjuncts.add(mq);
						}
						
					}
					


				}
				else {
					
					/*
					 * Otherwise, the body of the input query is not composed of union clauses
					 */

					if (theOnlyOne instanceof ElementTriplesBlock) 
					{

						ElementTriplesBlock triples = (ElementTriplesBlock) theOnlyOne;
						
						// A lone triples block has no filter, so the filterless constructor is
						// used.
						MMSQuery mq = new MMSQuery(triples, headVars, prefixMapping, tbox, isSelectType, computeQueryPlan);
						inputDisjuncts.add(mq);

					}
					else
					{
						throw new SparqlUCQLanguageException("Only union of conjunctive queries allowed (found " + theOnlyOne.getClass() + ")");
					}
				}
			}
			else {
				
				/*
				 * This part manages the case where the body of the input query has two elements
				 */
				if (list.size() == 2) {
					
					/*
					 * In this case, let's suppose that the body is <triple-block> filter!
					 */
					
					ElementTriplesBlock trBlock = null;
					ElementFilter filter = null;
					
					/*
					 * Identify the trBlock and the filter of the body.
					 */
					for (int i = 0; i < list.size(); i++) {
						// In the two-element case, element types other than triples block and
						// filter are ignored here, and with two triples blocks the second one
						// wins.
						Element innerEl = list.get(i);
						if (innerEl instanceof ElementTriplesBlock)
							trBlock = (ElementTriplesBlock) innerEl;
						
						else {
														
							if (innerEl instanceof ElementFilter) 
							filter = (ElementFilter) innerEl;
						}						
					}
					
					
					
					/*
					 * Creating the MMSQuery
					 */
					
					if (trBlock == null || filter == null) {
						// Without a filter, the triples block alone is enough; without a triples
						// block the query is rejected.
						if (trBlock != null) {	
							MMSQuery mq = new MMSQuery(trBlock, headVars, prefixMapping, tbox, isSelectType, computeQueryPlan);
							inputDisjuncts.add(mq);
						}
						else
							throw new SparqlUCQLanguageException("Only union of conjunctive queries allowed (found no triple block among " + list.size() + " elements)");
					} else {
						MMSQuery mq = new MMSQuery(trBlock, filter, headVars, prefixMapping, tbox, isSelectType, computeQueryPlan);
						inputDisjuncts.add(mq);										
					}
					
					
				}				
				else
					throw new SparqlUCQLanguageException("Only union of conjunctive queries allowed (found " + list.size() + " elements)");

			}
			
			// Example: LIMIT 10 sets 10 on each disjunct; with no LIMIT (-1) or LIMIT 0 the
			// disjuncts keep their own default.
			if (limit > 0) {
				for (MMSQuery mq: inputDisjuncts) {
					mq.setLimit(limit);
				}
			}
		}
		catch (QueryParseException ex) {
			// Wrapping gives callers one parsing exception type no matter where the syntax error
			// came from.
			throw new SparqlUCQParserException(ex);
		}

	}



	@Override
	public String toString() {
		String result = "";
		// Prints the prefix mappings, then the head variables, then each disjunct numbered from 0;
		// prefixMapping is set by any constructor that returned normally.
		Map<String,String> strPrMap = prefixMapping.getNsPrefixMap();
		Set<String> keys = strPrMap.keySet();
		result += "########### PREFIX MAPPING #############\n";
		for (String key: keys) {

			result += key + " --> " + strPrMap.get(key) + "\n";	    	
		}
		result += "#########################################\n";

		result += "############## HEAD VARS ################\n";
		for (Var var: headVars) {
			result += var + "  ";

		}
		result += "\n#########################################\n";


		result += "############## QUERIES ################\n";
		for (int i = 0; i < inputDisjuncts.size(); i++) {
			result += "   @@@@@@ " + i + " @@@@@\n";
			result += inputDisjuncts.get(i).toString();		
		}
		return result;

	}

}
