package it.uniroma1.dis.mastro.parsers;

import it.uniroma1.dis.mastro.parsers.exceptions.MastroSPARQLConstructParserException;
import it.uniroma1.dis.quonto.core.datasourcemanager.exceptions.UnrecognizedTypeException;
import it.uniroma1.dis.quonto.core.domain.IConjunctiveQuery;
import it.uniroma1.dis.quonto.core.domain.IDomainFactory;
import it.uniroma1.dis.quonto.core.exceptions.OntologyAlphabetException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.jena.graph.Triple;
import org.apache.jena.sparql.core.Var;

/**
 *  Class used to parse a SPARQL-Construct and to make it accessible by the Mastro Ontology
 * The body and the construct-templates are represented accordingly.
 * The body must be either a single Label-connected Conjunctive Query or a single union of label-connected conj. queries.
 * The construct template must be a set of disjoint Label-Connected Conjunctive Queries
 * (Actually, sharing variables among the different CQs is admitted provided that all of them must
 * occur in the object position in the triple and must be filtered by the keyword "mastro:iri")
 * An example of this template could be this one:
 *  construct {
 *  	?var :Person :isA :Student .
 *	}
 *
 *  --Use Sparql triple as RDF Model representation
 *  (org.apache.jena.graph.Triple contains Node objects)
 */
public class ParsedConstructQuery {

	//--------------Fields
	private IDomainFactory domainFactory;
	private IConjunctiveQuery cq;

	private ParsedQueryBody body; //NOTE --> it is accessible through getter

	//Template info (mast-free)
	private List<Triple> templateTriples;
	private List<Var>    varsInTemplate;

	private List<Var> templateMustBeIRIVars; //Variables of the template (included in the body) that must
	// be IRI, due to the "mastro:iri" filter

	//Set of all the variables in the head (remember that a query can have
	//multiple root variables). These are also the variables that should be returned
	private List<Var> head;  //remember that Vars are immutable
	private List<Var> objectHeadVar;
	private List<Var> valueHeadVar;
	
	private List<Integer> objectHeadVarIndex;
	private List<Integer> valueHeadVarIndex;
	 

	//--------------Constructors
	public ParsedConstructQuery(IDomainFactory domainFactory,
								ParsedQueryBody body,
								List<Triple> templateTriples,
								List<Var> varsInTemplate,
								List<Var> templateMustBeIRIVars)

											throws MastroSPARQLConstructParserException,
													OntologyAlphabetException,
													SparqlUCQParserException,
													SparqlUCQLanguageException,
													UnrecognizedTypeException{

		this.domainFactory = domainFactory;
		this.body = body;
		this.templateTriples = templateTriples;
		this.varsInTemplate  = varsInTemplate;
		this.templateMustBeIRIVars = templateMustBeIRIVars;

		this.head = new LinkedList<Var>();
		this.objectHeadVar = new LinkedList<Var>();
		this.valueHeadVar = new LinkedList<Var>();
		this.objectHeadVarIndex = new LinkedList<Integer>();
		this.valueHeadVarIndex = new LinkedList<Integer>();

		// Checks run before anything is built, so an invalid body or template makes the
		// constructor throw.
		checkQuery();
		checkMustBeIRIVars();

		//If the order by does not contain only query body variables, the select variables coming from
		//the body must be completed
		//(once checks are made on the query)
		buildActualSelectHead();

		// Built once the select head is complete, since its variables become the head terms
		buildConjunctiveQuery();
	}


	//----------------Getters
	public String getCorrespondingSPARQLSelect(){
		String result="SELECT ";
		// Jena variables print with their '?' prefix. Head [?x, ?y] gives "SELECT ?x ?y  WHERE "
		// followed by the body.
		for(int i=0; i<head.size();i++){
			result += head.get(i).toString()+" ";
		}
		result += " WHERE ";
		result += body.getSparqlBodyString();
		return result;
	}

	
	/**
	 * 
	 * @param orderByVarsNotInTemplate in general, ordering variables are part of the template, unless also the query body is modified
	 * 		(like with modifiers). In this case, besides creating the actual select head starting from the
	 *      body vars, you also need to consider other vars.
	 * @return
	 */
	public String getCorrespondingSPARQLSelectWithOrderByVarsNotInTemplate(List<Var> orderByVarsNotInTemplate){
		String result="SELECT ";
		for(int i=0; i<head.size();i++){
			result += head.get(i).toString()+" ";
		}
		// Extra variables are appended after head without checking for duplicates, so they must
		// not already be in head.
		for(int i=0; i<orderByVarsNotInTemplate.size(); i++)
			result += orderByVarsNotInTemplate.get(i).toString()+" ";
		result += "\nWHERE ";
		result += body.getSparqlBodyString();
		return result;
	}


	//NOTE : returns result "ordered" as template variables (select returned them unordered)
	/**
	 * Considered the result of the Select query, returns the corresponding result as we are creating an
	 * IRI out of it.
	 *
	 * @param selectResults
	 * 	NOTE ---> "select" results ordered like the vars in the "select head" (not template vars)
	 * @return
	 */
	public List<String> getActualResultByConsideringBinds(List<String> selectResults){

		// Results follow template order, not select order. add(i, ...) always appends, because i
		// equals the current size.
		List<String> actualRes = new ArrayList<String>(varsInTemplate.size());

		//Conversion (temporary hack)
		//Variables in the final result of the construct (have no mast:xsd but maybe are
		//made by BIND formulas and thus have no direct correspondence with sparql query result)
		Set<Var> toBuildVars = body.getVarsFromBind();

		for(int i=0; i<varsInTemplate.size(); i++){
			Var templVar = varsInTemplate.get(i);

			//If the variable comes from a BIND, it must be built
			if(toBuildVars.contains(templVar)){
				//Apply here the bind functions !
				actualRes.add(i, applyBind(templVar,selectResults));

			}else{
				//Find where the "function par" is located
				String subTemplVar = selectResults.get(head.indexOf(templVar));
				actualRes.add(i, subTemplVar);
			}
		}

		return actualRes;
	}


	/*
	 * BIND form : mastro:urlResolve()
	 * selectResult refers to head variables
	 */
	private String applyBind(Var templVarInBind, List<String> selectResults){
		String result = "";
		List<BindFormTerm> bindTerms = body.getBindVarsTemplateMap().get(templVarInBind);

		// Terms are concatenated in order. For example, constant "a/" followed by ?id bound to "7"
		// gives "a/7".
		for(BindFormTerm bft : bindTerms){
			if(bft.isConstant())
				result = result + bft.getConstant();
			else{
				Var bftVar = bft.getVar();
				// BIND parameters were added to head by buildActualSelectHead, so their positions
				// are found there.
				String bftValue = selectResults.get(head.indexOf(bftVar));
				result = result + bftValue;
			}
		}

		return result;
	}

	/*
	 * Variant of the previous method where you explicitly provide a different "head" hence a different
	 * index mapping
	 */
	public List<String> getActualResultByConsideringBinds(List<String> selectResults, List<Var> actualHead){

		List<String> actualRes = new ArrayList<String>(varsInTemplate.size());

		//Conversion (temporary hack)
		//Variables in the final result of the construct (have no mast:xsd but maybe are
		//made by BIND formulas and thus have no direct correspondence with sparql query result)
		Set<Var> toBuildVars = body.getVarsFromBind();

		for(int i=0; i<varsInTemplate.size(); i++){
			Var templVar = varsInTemplate.get(i);

			//If the variable comes from a BIND, it must be built
			if(toBuildVars.contains(templVar)){
				//Apply here the bind functions !
				actualRes.add(i, applyBind(templVar,selectResults, actualHead));

			}else{
				//Find where the "function par" is located
				String subTemplVar = selectResults.get(actualHead.indexOf(templVar));
				actualRes.add(i, subTemplVar);
			}
		}

		return actualRes;
	}


	/*
	 * BIND form : mastro:urlResolve()
	 * selectResult refers to head variables
	 * Uses an explicitly provided actualHead
	 */
	private String applyBind(Var templVarInBind, List<String> selectResults, List<Var> actualHead){
		String result = "";
		List<BindFormTerm> bindTerms = body.getBindVarsTemplateMap().get(templVarInBind);

		for(BindFormTerm bft : bindTerms){
			if(bft.isConstant())
				result = result + bft.getConstant();
			else{
				Var bftVar = bft.getVar();
				// Positions come from actualHead, not from head, so selectResults must be ordered
				// like actualHead.
				String bftValue = selectResults.get(actualHead.indexOf(bftVar));
				result = result + bftValue;
			}
		}

		return result;
	}


	/**
	 *
	 * @return the dataRange of each value variable, if it is the case, otherwise return null
	 */
	public Map<Var, String> getValueVarToDataPropertyMap() {
		return body.getValueVarToDataPropertyMap();
	}


	/**
	 * True as soon as any variable is produced by a BIND.
	 */
	public boolean varsInTemplateComeFromBindForms(){
		return !(body.getVarsFromBind().isEmpty());
	}

	public boolean isTemplateVarOccurringInTriples(Var var){
		return body.getVarsInTriples().contains(var);
	}

	public List<Var> getTemplateMustBeIRIVars() {
		return templateMustBeIRIVars;
	}

	public List<Var> getVarsInTemplate() {
		return varsInTemplate;
	}

	public List<Var> getSelectHead() {
		return head;
	}
	



	public List<Var> getObjectHeadVar() {
		return objectHeadVar;
	}

	public List<Var> getValueHeadVar() {
		return valueHeadVar;
	}

	public List<Integer> getObjectHeadVarIndex() {
		return objectHeadVarIndex;
	}

	public List<Integer> getValueHeadVarIndex() {
		return valueHeadVarIndex;
	}

	public Map<Var, List<BindFormTerm>> getBindVarsTemplateMap(){
		return body.getBindVarsTemplateMap();
	}

	public IConjunctiveQuery getConjunctiveQuery() {
		return cq;
	}

	/**
	 *
	 * @return the template triples
	 */
	public List<Triple> getTemplateTriples(){
		return templateTriples;
	}


	//-----------------Utility functions
	/*
	 * This function retrieves the vars from the body (head) and completes
	 * the template head with the ORDER BY variables occurring in the body.
	 */
	private void buildActualSelectHead(){
		//Vars in the "bind formulas" which will therefore not be part of the select results
		Set<Var> varsFromBind = body.getVarsFromBind();

		//Actual head (same as the template but the disjoint from "varsFromBind"
		if(!varsFromBind.isEmpty()){
			for(int i=0; i<varsInTemplate.size(); i++){
				Var currVar = varsInTemplate.get(i);
				if(!varsFromBind.contains(currVar))
					head.add(currVar);
			}

			//Then must add the "parameters" in the bind formulas (as they are
			// utilized internally by the system)
			Set<Var> varsMentInBind = body.getVarsMentionedInBindFunctions();
			for(Var varInBind : varsMentInBind){
				if(!head.contains(varInBind))
					head.add(varInBind);
			}

		}else{ //the head is equal to all the variables in the template
			for(int i=0; i<varsInTemplate.size(); i++)
				head  .add(i, varsInTemplate  .get(i));
		}


		//Order by vars that occur in the body are added to the select head if missing
		List<Var> orderByVars = body.getOrderByVars();
		for(Var ordVar : orderByVars){
			if(!head.contains(ordVar))
				head.add(ordVar);
		}
		
		// Indices are taken after head is complete and are positions in head. Body variables
		// missing from head are skipped. In the example above, ?c gets index 1.
		body.getObjectVars().forEach((v)->{ if(head.contains(v)) { objectHeadVar.add(v); objectHeadVarIndex.add(head.indexOf(v));}});
		body.getValueVars().forEach((v)->{ if(head.contains(v)) { valueHeadVar.add(v);valueHeadVarIndex.add(head.indexOf(v));}});
	}

	/*
	 * NOTE : actually returns semi-processed stuff...(not modelised stuff)
	 */
	public List<Var> getOrderByVars(){
		//No checks are done --i.e. --->BEWARE that they could NOT be "internally ROOT" (linked to head vars)
		return body.getOrderByVars();
	}


	/*
	 * Try to build the conjunctive query.
	 */
	private void buildConjunctiveQuery(){

		cq = domainFactory.getConjunctiveQuery();

		//Adds all the atoms of the body... (easy!)
		body.getConjunctiveQueryBody().getConjunctedAtoms().forEach((atom) -> cq.addConjunctedQueryAtom(atom));

		//(Jena and Quonto Vars have same functionality)
		head.forEach((var) -> cq.addHeadTerm(domainFactory.getVariable(var.getName())));
	}


	//-----------------Checks
	/*
	 * This function checks
	 * - the body syntax (by using different sub-parsers)
	 * - check that all the template variables are also variables occurring in the body.
	 *
	 */
	private void checkQuery() throws MastroSPARQLConstructParserException, OntologyAlphabetException, SparqlUCQParserException, SparqlUCQLanguageException, UnrecognizedTypeException{
		body.checkBody();

		//Checks that templates vars are a subset of query vars (only in benefit of template!)
		body.checkHeadVariablesOccurInTriples(varsInTemplate);

	}

	/*
	 * This function checks that all the vars, which are required to be IRIs in the template,
	 * are not in value positions within the various disjuncts of the body query
	 */
	private void checkMustBeIRIVars() throws MastroSPARQLConstructParserException{

		// An IRI-required variable fails if it sits in a value position in any triple or is a BIND
		// value variable.
		for(Var iriVar : templateMustBeIRIVars){

			//If it is in some of the value positions
			//or it is function parameter,
			//fails
			if(body.getValueVarsInTriples().contains(iriVar) || body.getValueVarsFromBind().contains(iriVar))
				throw new MastroSPARQLConstructParserException("The variable " + iriVar + " must be an IRI due to the Construct template but " +
						" occurs in value position in some of the disjuncts of the query");
		}

	}


	//----------------Utilities
	public String toString() {

		String result="-------Template-------\n";
		//Template triples in SPARQL format
		for(Triple tr : templateTriples)
			result += "-- "+tr.toString()+"\n";

		//Variables involved in the template
		result+=("-------Template Vars-------\n");
		for(Var v : varsInTemplate)
			result += "-- "+v.toString()+"\n";

		//Variables in the template that must be IRIs according to "iri" filter
		result+=("-------Template Must be IRI Vars-------\n");
		for(Var v : templateMustBeIRIVars)
			result += "-- "+v.toString()+"\n";

		//Head vars
		result+=("-------Head-------\n");
		for(Var v : head)
			result += "-- "+v.toString()+"\n";
		
		//Head value vars
		result+=("-------Head Value Vars-------\n");
		for(Var v : valueHeadVar)
			result += "-- "+v.toString()+"\n";
		
		//Head object vars
		result+=("-------Head Object Vars-------\n");
		for(Var v : objectHeadVar)
			result += "-- "+v.toString()+"\n";
	

		result+=body;

		return result;
	}

}
