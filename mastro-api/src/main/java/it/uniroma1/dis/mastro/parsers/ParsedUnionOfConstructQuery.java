/*
 * Holds a SPARQL CONSTRUCT query that has been split into a union of disjuncts, and builds the
 * CONSTRUCT text used when a LIMIT or ORDER BY applies. Each constructor copies the template
 * triples, template variables and ORDER BY variables from the first disjunct alone, so all
 * disjuncts are treated as sharing that template. Callers pass the results of
 * getOrderByVarsNotInTemplate and getObjectVarToBindOrderByVariablesNotInTemplate back into the
 * getBaseConstructForLimitOrderBy overloads. Each overload writes triples through getTripleString
 * and getNodeString, so literals, blank nodes and IRIs appear the same way in the CONSTRUCT and
 * WHERE parts.
 */
package it.uniroma1.dis.mastro.parsers;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.jena.graph.Node;
import org.apache.jena.graph.Node_Blank;
import org.apache.jena.graph.Node_Literal;
import org.apache.jena.graph.Node_URI;
import org.apache.jena.graph.Triple;
import org.apache.jena.graph.impl.LiteralLabel;
import org.apache.jena.query.SortCondition;
import org.apache.jena.sparql.core.Prologue;
import org.apache.jena.sparql.core.Var;

public class ParsedUnionOfConstructQuery {
	
	/**
	 * The disjuncts of the union, in order. Index 0 supplies the shared template, and toString
	 * prints it as disjunct number 0.
	 */
	private List<ParsedConstructQuery> parsedQueries;
	
	private List<Triple> templateTriples;
	private List<Var> templateVars;
	/**
	 * Only the constructor that receives sort conditions sets this to true; the other two leave it
	 * false.
	 */
	private boolean hasOrderBy;
	private List<Var> orderByVars;
	private List<SortCondition> sortConditions;
	private List<Node_Blank> templateBlankNodes;
	private Prologue prologo;
	
	
	private boolean hasLimit;
	/**
	 * Holds -1 when no limit was given, so read it only when hasLimit is true.
	 */
	private long limit;
	
	/**
	 * Reads element 0 of parsedQueries, so an empty list throws IndexOutOfBoundsException. The
	 * sort conditions start as a new empty list and hasOrderBy stays false.
	 */
	public ParsedUnionOfConstructQuery(List<ParsedConstructQuery> parsedQueries, List<Node_Blank> templateBlankNodes,
													Prologue prologo) {
		super();
		this.parsedQueries=parsedQueries;
		this.templateVars=parsedQueries.get(0).getVarsInTemplate();
		this.orderByVars=parsedQueries.get(0).getOrderByVars();
		this.templateTriples=parsedQueries.get(0).getTemplateTriples();
		this.hasLimit=false;
		this.limit=-1;
		this.sortConditions=new LinkedList<SortCondition>();
		
		this.templateBlankNodes=templateBlankNodes;
		
		this.prologo=prologo;
	}
	
	/**
	 * Works like the first constructor, but records the given limit and sets hasLimit.
	 */
	public ParsedUnionOfConstructQuery(List<ParsedConstructQuery> parsedQueries, long limit, List<Node_Blank> templateBlankNodes,
									Prologue prologo) {
		super();
		this.parsedQueries=parsedQueries;
		this.templateVars=parsedQueries.get(0).getVarsInTemplate();
		this.orderByVars=parsedQueries.get(0).getOrderByVars();
		this.templateTriples=parsedQueries.get(0).getTemplateTriples();
		this.hasLimit=true;
		this.limit=limit;
		this.sortConditions = new LinkedList<SortCondition>();
		
		this.templateBlankNodes=templateBlankNodes;
		
		this.prologo=prologo;
	}
	
	
	
	/**
	 * The only constructor that marks the query as ordered. The sort condition list is stored as
	 * passed.
	 */
	public ParsedUnionOfConstructQuery(List<ParsedConstructQuery> parsedQueries, long limit, List<SortCondition> sortConditions, List<Node_Blank> templateBlankNodes,
											Prologue prologo) {
		super();
		this.parsedQueries=parsedQueries;
		this.templateVars=parsedQueries.get(0).getVarsInTemplate();
		this.orderByVars=parsedQueries.get(0).getOrderByVars();
		this.templateTriples=parsedQueries.get(0).getTemplateTriples();
		this.hasLimit=true;
		this.limit=limit;
		this.sortConditions=sortConditions;
		this.hasOrderBy=true;
		
		this.templateBlankNodes=templateBlankNodes;
		
		this.prologo=prologo;
	}
	
	public Prologue getPrologue() {
		return prologo;
	}
	
	public List<Node_Blank> getBlankNodes(){
		return templateBlankNodes;
	}
	
	
	
	public List<ParsedConstructQuery> getParsedQueries() {
		return parsedQueries;
	}

	public List<Var> getTemplateVars() {
		return templateVars;
	}

	public boolean hasOrderBy() {
		return hasOrderBy;
	}

	public List<Var> getOrderByVars() {
		return orderByVars;
	}

	public List<SortCondition> getSortConditions() {
		return sortConditions;
	}

	public boolean hasLimit() {
		return hasLimit;
	}

	public long getLimit() {
		return limit;
	}
	
	/**
	 * True exactly when the first disjunct reports at least one template variable that must be an
	 * IRI.
	 */
	public boolean templateContainsObjectVar() {
		List<Var> mustBeIRIVars=parsedQueries.get(0).getTemplateMustBeIRIVars();
		if(mustBeIRIVars.isEmpty()==false)
			return true;
		return false;
	}
	
	/**
	 * Keeps, in their original order, the ORDER BY variables that the template does not use. For
	 * example, ORDER BY ?a ?b with template variables [?b] gives [?a].
	 */
	public List<Var> getOrderByVarsNotInTemplate(){
		return orderByVars.stream().filter(var -> !templateVars.contains(var)).collect(Collectors.toList());
	}
	
	/**
	 * Prefers the first must-be-IRI template variable. Otherwise it falls back to the first object
	 * head variable of disjunct 0, and get(0) throws if that list is empty.
	 */
	public Var getObjectVarToBindOrderByVariablesNotInTemplate() {
		List<Var> mustBeIRIVars=parsedQueries.get(0).getTemplateMustBeIRIVars();
		if(mustBeIRIVars.isEmpty()==false)
			return mustBeIRIVars.get(0);
		else
			return parsedQueries.get(0).getObjectHeadVar().get(0);
	}
	
	/**
	 * Binds every value to the fixed subject ?x through parallel lists: the i-th fake predicate
	 * pairs with the i-th ORDER BY variable, and the j-th convenience predicate pairs with the
	 * j-th template variable. Each predicate list must be at least as long as its variable list,
	 * or get throws. For example, template variable ?n with convenience predicate p gives the
	 * WHERE line " ?x <p> ?n .".
	 */
	public String getBaseConstructForLimitOrderBy(List<String> conveniencePredicatesForSubject, List<Var> orderByVarsNotInTemplate, List<String> fakePredicatesForOrderByVars) {
		String result="CONSTRUCT {\n";
		
		for(Triple tr: templateTriples)
			result+=getTripleString(tr);
		result+="}\n";
		result+=" WHERE {\n";
		
		String subjVar="?x";
		
		for(int i=0;i<orderByVarsNotInTemplate.size();i++) {
			String pred=fakePredicatesForOrderByVars.get(i);
			String obj=orderByVarsNotInTemplate.get(i).toString();
			String triple=String.format(" %s <%s> %s .\n", subjVar, pred, obj);
			result+=triple;
		}
		
		for(int j=0;j<templateVars.size();j++) {
			String pred=conveniencePredicatesForSubject.get(j);
			String obj=templateVars.get(j).toString();
			String triple=String.format(" %s <%s> %s .\n", subjVar, pred, obj);
			result+=triple;
		}
		
		result+="}\n";
		return result;
	}
	
	/**
	 * The WHERE part first matches the template triples again. It then links each ORDER BY
	 * variable missing from the template to varToBindOrderByVariables, using the fake predicate at
	 * the same index.
	 */
	public String getBaseConstructForLimitOrderBy(Var varToBindOrderByVariables, List<Var> orderByVarsNotInTemplate, List<String> fakePredicatesForOrderByVars) {
		String result="CONSTRUCT {\n";
		
		for(Triple tr: templateTriples)
			result+=getTripleString(tr);
		result+="}\n";
		result+=" WHERE {\n";
		
		// the template triples are repeated in the WHERE pattern
		for(Triple tr: templateTriples)
			result+=getTripleString(tr);
		
		for(int i=0;i<orderByVarsNotInTemplate.size();i++) {
			String subj=varToBindOrderByVariables.toString();
			String pred=fakePredicatesForOrderByVars.get(i);
			String obj=orderByVarsNotInTemplate.get(i).toString();
			String triple=String.format(" %s <%s> %s .\n", subj, pred, obj);
			result+=triple;
		}
		
		result+="}\n";
		return result;
	}
	
	/**
	 * Used when no extra variables need binding, so the WHERE part is just the template triples.
	 */
	public String getBaseConstructForLimitOrderBy() {
		String result="CONSTRUCT {\n";
		
		for(Triple tr: templateTriples)
			result+=getTripleString(tr);
		result+="}\n";
		result+=" WHERE {\n";
		
		// the template triples are repeated in the WHERE pattern
		for(Triple tr: templateTriples)
			result+=getTripleString(tr);
		
		result+="}\n";
		return result;
	}
	
	private String getTripleString(Triple tr) {
		Node subj=tr.getSubject();
		Node pred=tr.getPredicate();
		Node obj=tr.getObject();
		return String.format(" %s %s %s .\n", getNodeString(subj), 
												getNodeString(pred),
												getNodeString(obj));
	}
	
	/**
	 * Blank node labels get the prefix _:b, and every character outside A-Z, a-z and 0-9 becomes
	 * an underscore, so label a-1 becomes _:ba_1. Any node kind not matched by the branches below
	 * leaves the result empty.
	 */
	private String getNodeString(Node node) {
		String result="";
		if(node instanceof Var)
			result=node.toString();
		else if(node instanceof Node_URI)
			result=String.format("<%s>", node.toString());
		else if(node instanceof Node_Blank)
			result="_:b"+node.getBlankNodeLabel().replaceAll("[^A-Za-z0-9]", "_");
		else if(node instanceof Node_Literal) {
			LiteralLabel ll=node.getLiteral();
			// Backslashes are escaped first; escaping them after quotes would double the backslash
			// just added before each quote. For example, the lexical form a"b becomes a\"b.
			String lexForm=ll.getLexicalForm().replace("\\", "\\\\").replace("\"", "\\\"")
					.replace("\n", "\\n").replace("\r", "\\r");
			String datatypeURI=ll.getDatatypeURI();
			// Literals without a language tag get an explicit datatype. For example, lexical form 5 with datatype
			// D becomes "5"^^<D>.
			String lang=ll.language();
			// A non-empty language tag takes precedence and the datatype is dropped, as in
			// "chat"@fr.
			if(lang!=null && !lang.isEmpty())
				result=String.format("\"%s\"@%s", lexForm, lang);
			else
				result=String.format("\"%s\"^^<%s>", lexForm, datatypeURI);
		}
		return result;
	}

	/**
	 * Builds a debug listing: the limit, the ORDER BY details when present, the ORDER BY variables
	 * missing from the template, then each disjunct followed by its SELECT.
	 */
	@Override
	public String toString() {
		String result="";
		if(this.hasLimit) {
			result+="--- Limit:"+this.limit+"\n";
		}
		if(this.hasOrderBy) {
			result+="--- Order By Vars:";
			for(int i=0;i<orderByVars.size();i++) {
				result+=orderByVars.get(i).toString();
				if(i<orderByVars.size()-1)
					result+=", ";
			}
			result+="\n--- Sort Conditions ---";
			for(int i=0;i<sortConditions.size();i++) {
				result+=sortConditions.get(i).toString();
				if(i<sortConditions.size()-1)
					result+=", ";
			}
			result+="\n";
		}
		
		List<Var> orderByVarsNotInTemplate=getOrderByVarsNotInTemplate();
		result+="-------Order By Vars not in Template-------\n";
		for(Var v: orderByVarsNotInTemplate)
			result+="-- "+v.toString()+"\n";
		for(int i=0;i<parsedQueries.size();i++) {
			result+="######################## Disjunct nr "+i+"########################\n";
			result+=parsedQueries.get(i).toString()+"\n";
			result+="-------Corresponding SELECT -------\n";
			// The list computed once above is used for every disjunct, so all of them get the same
			// extra variables.
			if(orderByVarsNotInTemplate.isEmpty()) // there are no order by variables that are not in the template
				result+=parsedQueries.get(i).getCorrespondingSPARQLSelect();
			else
				result+=parsedQueries.get(i).getCorrespondingSPARQLSelectWithOrderByVarsNotInTemplate(orderByVarsNotInTemplate);
		}
		
		return result;
		
	}
	

}
