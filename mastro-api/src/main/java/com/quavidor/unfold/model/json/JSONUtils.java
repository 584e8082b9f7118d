/*
 * Converts the query-answering model (queries, mapping assertions, view definitions, atoms, terms)
 * and query-monitoring records into JSON bean objects or JSON strings. Conversion goes top-down.
 * Query and mapping converters sort body atoms by type and pass each one to an atom converter.
 * Atom converters map the predicate and call getJSONTerm for every term, which recurses into
 * function-term arguments. Mapping converters pass the mapping ID plus "_" down this chain so that
 * text is removed from variable names. The class keeps no state, and every method is static.
 */
package com.quavidor.unfold.model.json;

import com.quavidor.mastro.stream.queries.monitor.ConstructQueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.QueryErrorElement;
import com.quavidor.mastro.stream.queries.monitor.QueryLogMessage;
import com.quavidor.mastro.stream.queries.monitor.QueryRecord;
import com.quavidor.unfold.model.Atom;
import com.quavidor.unfold.model.Function;
import com.quavidor.unfold.model.FunctionTerm;
import com.quavidor.unfold.model.IRITemplate;
import com.quavidor.unfold.model.IRITemplateFormatException;
import com.quavidor.unfold.model.IRITemplateManager;
import com.quavidor.unfold.model.IRITemplateManagerException;
import com.quavidor.unfold.model.MappingAssertion;
import com.quavidor.unfold.model.Predicate;
import com.quavidor.unfold.model.Query;
import com.quavidor.unfold.model.Term;
import com.quavidor.unfold.model.Variable;
import com.quavidor.unfold.model.ViewDefinition;

import it.uniroma1.dis.mastro.api.exceptions.MastroRuntimeException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	
	public static String throwableToString(Throwable t){
		// The result is the class name, a newline, then the printed stack trace; the trace's first
		// line also starts with the class name, so the name appears twice.
		String s = t.getClass().getName();
		StringWriter w = new StringWriter();		
		t.printStackTrace(new PrintWriter(w));
		return s + "\n" + w.toString();
	}
	
	public static String getJSONQueryRecord(QueryRecord qr){
		// org.json builds the object by reflection over the record's public getters, so only
		// getter-exposed properties reach the output.
		JSONObject o = new JSONObject(qr);	
		return o.toString();
	}
	
	/**
	 * Each array element becomes one JSONStringValue, in array order; a null array fails on
	 * values.length.
	 */
	public static String getJSONTuple(String[] values){
		JSONTuple t = new JSONTuple();
		t.values = new LinkedList<JSONStringValue>();
		for(int i =0; i < values.length; i ++){
			JSONStringValue c = new JSONStringValue();
			c.setValue(values[i]);
			t.values.add(c);
		}
		// The tuple is serialized through org.json bean reflection, as in getJSONQueryRecord.
		JSONObject o = new JSONObject(t);	
		return o.toString();
	}
	
	/**
	 * Single-value form: produces a tuple with exactly one element.
	 */
	public static String getJSONTuple(String value){
		JSONTuple t = new JSONTuple();
		t.values = new LinkedList<JSONStringValue>();
		JSONStringValue c = new JSONStringValue();
		c.setValue(value);
		t.values.add(c);
		
		JSONObject o = new JSONObject(t);	
		return o.toString();
	}
	
	/**
	 * List form of getJSONTuple(String[]), keeping list order.
	 */
	public static String getJSONTuple(List<String> values){
		JSONTuple t = new JSONTuple();
		t.values = new LinkedList<JSONStringValue>();
		for(int i =0; i < values.size(); i ++){
			JSONStringValue c = new JSONStringValue();
			c.setValue(values.get(i));
			t.values.add(c);
		}
		JSONObject o = new JSONObject(t);	
		return o.toString();
	}
	
	/**
	 * Produces a flat object with the keys sql, rows and time.
	 */
	public static String getJSONSqlQueryInfo(String sql, int rowNumber, long time){
		JSONObject obj = new JSONObject();
		obj.put("sql", sql);
		obj.put("rows", rowNumber);
		obj.put("time", time);
		return obj.toString();
	}
	
	/**
	 * Builds an index shaped {concept:{name:[ids]}, role:{name:[ids]}, attribute:{name:[ids]}}
	 * that groups mapping IDs by head predicate name.
	 */
	public static JSONObject getJSONMappingIndex(List<MappingAssertion> mappings){
		JSONObject jsonObject = new JSONObject();
		try {
			// concepts
			JSONObject listConcept = new JSONObject();
			// The empty inner object is stored first and filled later through the same reference,
			// so later appends still appear in the returned object.
			jsonObject.accumulate("concept", listConcept);
			// roles
			JSONObject listRole = new JSONObject();
			jsonObject.accumulate("role", listRole);
			// attributes
			JSONObject listAttribute = new JSONObject();
			jsonObject.accumulate("attribute", listAttribute);
			
			// A head with one term is a concept. With more terms, a FunctionTerm in second place
			// makes a role and anything else makes an attribute. For example, P(f(x), g(y)) is a
			// role and P(f(x), y) is an attribute.
			for (MappingAssertion m : mappings){
				if (m.getHead().getTerms().size() == 1){
					// append creates an array for the predicate name the first time it is used, so
					// all mappings of one predicate collect in a single array.
					listConcept.append(m.getHead().getPredicate().getName(), m.getID());
				} else{
					if (m.getHead().getTerms().get(1) instanceof FunctionTerm){
						listRole.append(m.getHead().getPredicate().getName(), m.getID());
					} else{
						listAttribute.append(m.getHead().getPredicate().getName(), m.getID());
					}
				}
			}
			
		} catch (JSONException e) {
			// The exception is only printed; the object built up to that point is still returned.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public static JSONMappingsIdsList getJSONMappingsIdsList(List<JSONMappingId> l){
		JSONMappingsIdsList sl = new JSONMappingsIdsList();
		sl.setIds(l);	
		return sl;
	}
	
	/**
	 * Body atoms are split by type. Built-in predicate atoms go to binBody, and ontology, view and
	 * query atoms go to body. Atoms of any other type are dropped.
	 */
	public static JSONQuery getJSONQuery(Query q){
		JSONQuery jsonQuery = new JSONQuery();
		jsonQuery.setId(q.getId());
		jsonQuery.setHead(getJSONQueryAtom(q.getHead()));
		List<JSONAtom> jsonBody = new LinkedList<JSONAtom>();
		List<JSONViewAtom> jsonBinBody = new LinkedList<JSONViewAtom>();
		for(Atom a : q.getBody()){
			if(a.getType() == Atom.BUILTIN_PREDICATE_ATOM){
				jsonBinBody.add(getJSONViewAtom(a, ""));
			} else if(a.getType() == Atom.ONTOLOGY_ATOM){
				jsonBody.add(getJSONOntologyAtom(a, ""));
			} else if(a.getType() == Atom.VIEW_ATOM){
				jsonBody.add(getJSONViewAtom(a, ""));
			} else if(a.getType() == Atom.QUERY_ATOM){
				jsonBody.add(getJSONQueryAtom(a));
			} 
		}
		jsonQuery.setBody(jsonBody);	
		jsonQuery.setBinBody(jsonBinBody);
		return jsonQuery;
	}
	
	/**
	 * Unlike view atoms, the result carries the fixed type tag "QUERY"; terms are converted with
	 * an empty removal string.
	 */
	public static JSONQueryAtom getJSONQueryAtom(Atom a){
		JSONPredicate jsonPredicate = getJSONPredicate(a.getPredicate());
		List<JSONTerm> jsonTerms = new LinkedList<JSONTerm>();
		for(Term t : a.getTerms()){
			jsonTerms.add(getJSONTerm(t, ""));
		}
		JSONQueryAtom jsonQueryAtom = new JSONQueryAtom();
		jsonQueryAtom.setPredicate(jsonPredicate);
		jsonQueryAtom.setTerms(jsonTerms);
		jsonQueryAtom.setType("QUERY");
		return jsonQueryAtom;
	}
	
	public static JSONViewDefinition getJSONViewDefinition(ViewDefinition vd){
		JSONViewDefinition jsonViewDefinition = new JSONViewDefinition();
		jsonViewDefinition.setPredicate(getJSONPredicate(vd.getViewPredicate()));
		List<String> headSign = new LinkedList<String>();
		// Head fields are read by index from 0 to getHeadSize()-1, so the signature keeps the
		// view's column order.
		for(int i =0; i < vd.getHeadSize(); i ++){
			headSign.add(vd.getHeadField(i));
		}
		jsonViewDefinition.setHeadSignature(headSign);
		jsonViewDefinition.setSql(vd.getSQL());
		return jsonViewDefinition;
	}
	
	public static JSONMappingAssertion getJSONMappingAssertion(MappingAssertion ma){
		// The prefix is the mapping ID plus "_". With ID m7, head variable m7_x is output as x.
		JSONOntologyAtom jsonOntologyAtom = getJSONOntologyAtom(ma.getHead(), ma.getID() + "_");
		List<JSONViewAtom> jsonBody = new LinkedList<JSONViewAtom>();
		List<JSONViewAtom> jsonBinBody = new LinkedList<JSONViewAtom>();
		// Built-in predicate atoms go to builtInBody, and every other body atom is treated as a
		// view atom.
		for(Atom a : ma.getBody()){
			if(a.getType() == Atom.BUILTIN_PREDICATE_ATOM){
				jsonBinBody.add(getJSONViewAtom(a, ma.getID() + "_"));
			} else{
				jsonBody.add(getJSONViewAtom(a, ma.getID() + "_"));
			}
		}
		JSONMappingAssertion jsonMappingAssertion = new JSONMappingAssertion();
		jsonMappingAssertion.setId(ma.getID());
		jsonMappingAssertion.setHead(jsonOntologyAtom);	
		jsonMappingAssertion.setBody(jsonBody);
		jsonMappingAssertion.setBuiltInBody(jsonBinBody);
		return jsonMappingAssertion;
	}
	
	/**
	 * Same body handling as getJSONMappingAssertion, but the head is rendered as IRI templates
	 * instead of an atom.
	 */
	public static JSONTemplateMappingAssertion getJSONTemplateMappingAssertion(MappingAssertion ma){
		JSONMappingAssertionTemplateHead jsonHead = getJSONTemplateMappingAssertionTemplateHead(ma);
		List<JSONViewAtom> jsonBody = new LinkedList<JSONViewAtom>();
		List<JSONViewAtom> jsonBinBody = new LinkedList<JSONViewAtom>();
		for(Atom a : ma.getBody()){
			if(a.getType() == Atom.BUILTIN_PREDICATE_ATOM){
				jsonBinBody.add(getJSONViewAtom(a, ma.getID() + "_"));
			} else{
				jsonBody.add(getJSONViewAtom(a, ma.getID() + "_"));
			}
		}
		JSONTemplateMappingAssertion jsonMappingAssertion = new JSONTemplateMappingAssertion();
		jsonMappingAssertion.setId(ma.getID());
		jsonMappingAssertion.setHead(jsonHead);	
		jsonMappingAssertion.setBody(jsonBody);
		jsonMappingAssertion.setBuiltInBody(jsonBinBody);
		return jsonMappingAssertion;
	}
	
	/**
	 * The case is picked from head arity and the kind of the second term. Arity 1 gives Class with
	 * one template. Arity 2 with a FunctionTerm second gives ObjectProperty with two templates.
	 * Every other head gives DataProperty with the subject template plus the second term's
	 * variable name. The casts require the head's first term (and the second, for ObjectProperty)
	 * to be a FunctionTerm, and the DataProperty second term to be a Variable; otherwise a
	 * ClassCastException is thrown.
	 */
	public static JSONMappingAssertionTemplateHead getJSONTemplateMappingAssertionTemplateHead(MappingAssertion ma){
		JSONMappingAssertionTemplateHead result = new JSONMappingAssertionTemplateHead();
		// Templates are looked up by functor name in the shared manager returned by getManager.
		IRITemplateManager itm = IRITemplateManager.getManager();
		String predicate = ma.getHead().getPredicate().getName();
		String predicateType;
		List<String> templates = new LinkedList<String>();
		if(ma.getHead().getPredicate().getArity() == 1){
			predicateType = "Class";
			FunctionTerm ft1 = (FunctionTerm)ma.getHead().getTerms().get(0);
			String functor1 = ft1.getFunction().getName();
			try {
				IRITemplate it1 = itm.getTemplate(functor1);
				// The template text from renamePlaceholders with the function's arguments has
				// every occurrence of the mapping prefix removed, matching the variable names in
				// the body.
				templates.add(it1.renamePlaceholders(ft1.getTerms()).replace(ma.getID() + "_", ""));
			} catch (IRITemplateManagerException | IRITemplateFormatException e) {
				// A failed lookup or a bad template becomes an unchecked exception naming the
				// mapping ID.
				throw new MastroRuntimeException("Cannot found template for mapping with id " + ma.getID());
			} 			
		} else if(ma.getHead().getPredicate().getArity() == 2 && (ma.getHead().getTerms().get(1) instanceof FunctionTerm)){
			predicateType = "ObjectProperty";
			FunctionTerm ft1 = (FunctionTerm)ma.getHead().getTerms().get(0);
			FunctionTerm ft2 = (FunctionTerm)ma.getHead().getTerms().get(1);
			String functor1 = ft1.getFunction().getName();
			String functor2 = ft2.getFunction().getName();
			try {
				IRITemplate it1 = itm.getTemplate(functor1);
				IRITemplate it2 = itm.getTemplate(functor2);
				templates.add(it1.renamePlaceholders(ft1.getTerms()).replace(ma.getID() + "_", ""));
				templates.add(it2.renamePlaceholders(ft2.getTerms()).replace(ma.getID() + "_", ""));
			} catch (IRITemplateManagerException | IRITemplateFormatException e) {
				throw new MastroRuntimeException("Cannot found template for mapping with id " + ma.getID());
			}
		} else{
			// This branch also catches heads of any arity other than 1 or 2, and it reads terms 0
			// and 1 regardless.
			predicateType = "DataProperty";
			FunctionTerm ft1 = (FunctionTerm)ma.getHead().getTerms().get(0);
			String functor1 = ft1.getFunction().getName();
			String term2 = ((Variable)ma.getHead().getTerms().get(1)).getName();
			try {
				IRITemplate it1 = itm.getTemplate(functor1);
				templates.add(it1.renamePlaceholders(ft1.getTerms()).replace(ma.getID() + "_", ""));
				// The second entry is a bare variable name, not a template, with the mapping
				// prefix removed.
				templates.add(term2.replace(ma.getID() + "_", ""));
			} catch (IRITemplateManagerException | IRITemplateFormatException e) {
				throw new MastroRuntimeException("Cannot found template for mapping with id " + ma.getID());
			}
		}
		result.setPredicate(predicate);
		result.setPredicateType(predicateType);
		result.setTemplates(templates);
		return result;
	}
	
	public static JSONOntologyAtom getJSONOntologyAtom(Atom a, String removeFromVariable){
		JSONPredicate jsonPredicate = getJSONPredicate(a.getPredicate());
		List<JSONTerm> jsonTerms = new LinkedList<JSONTerm>();
		for(Term t : a.getTerms()){
			jsonTerms.add(getJSONTerm(t, removeFromVariable));
		}
		JSONOntologyAtom jsonOntologyAtom = new JSONOntologyAtom();
		jsonOntologyAtom.setPredicate(jsonPredicate);
		// The tag follows the same rule as getJSONMappingIndex. With one term the tag is CONCEPT,
		// and with two terms it is ROLE or ATTRIBUTE. Any other term count leaves the type unset.
		if(a.getTerms().size() == 1){
			jsonOntologyAtom.setType("CONCEPT");
		}
		if(a.getTerms().size() == 2){
			if(a.getTerms().get(1) instanceof FunctionTerm){
				jsonOntologyAtom.setType("ROLE");
			} else {
				jsonOntologyAtom.setType("ATTRIBUTE");
			}			
		}
		jsonOntologyAtom.setTerms(jsonTerms);
		return jsonOntologyAtom;
	}
	
	/**
	 * View atoms get no type tag; only the prefix is passed on to each term.
	 */
	public static JSONViewAtom getJSONViewAtom(Atom a, String removeFromVariableName){
		JSONPredicate jsonPredicate = getJSONPredicate(a.getPredicate());
		List<JSONTerm> jsonTerms = new LinkedList<JSONTerm>();
		for(Term t : a.getTerms()){
			jsonTerms.add(getJSONTerm(t, removeFromVariableName));
		}
		JSONViewAtom jsonViewAtom = new JSONViewAtom();
		jsonViewAtom.setPredicate(jsonPredicate);
		jsonViewAtom.setTerms(jsonTerms);
		return jsonViewAtom;
	}
	
	public static JSONTerm getJSONTerm(Term t, String removeFromVariableName){
		// The constant test comes first, and a constant is cast to FunctionTerm, so constants must
		// be function terms. Their value is the function's name and their type is the concrete
		// type.
		if(t.isConstant()){
			FunctionTerm ft = (FunctionTerm)t;
			JSONConstant jsonConstant = new JSONConstant();
			jsonConstant.setValue(ft.getFunction().getName());
			jsonConstant.setType(ft.getConcreteType());
			jsonConstant.setTermType("CONSTANT");
			return jsonConstant;
		} else if(t instanceof FunctionTerm){
			FunctionTerm ft = (FunctionTerm)t;
			JSONFunctionTerm jsonFunctionTerm = new JSONFunctionTerm();
			jsonFunctionTerm.setFunc(getJSONFunction(ft.getFunction()));
			List<JSONTerm> terms = new LinkedList<JSONTerm>();
			// Arguments are converted recursively with the same removal string, so nested
			// variables are renamed the same way.
			for(Term t1 : ft.getTerms()){
				terms.add(getJSONTerm(t1, removeFromVariableName));
			}
			jsonFunctionTerm.setTerms(terms);
			jsonFunctionTerm.setTermType("FUNCTION_TERM");
			return jsonFunctionTerm;
		} else if(t instanceof Variable){
			Variable v = (Variable)t;
			JSONVariable jsonVariable = new JSONVariable();
			// replace removes every occurrence, not only a leading one. With m7_ removed, m7_x
			// becomes x.
			jsonVariable.setName(v.getName().replace(removeFromVariableName, ""));
			jsonVariable.setTermType("VARIABLE");
			return jsonVariable;
		} else {
			// Terms of any other kind become a bare GENERIC_TERM with no value.
			JSONTerm jsonTerm = new JSONTerm();
			jsonTerm.setTermType("GENERIC_TERM");
			return jsonTerm;
		}
	}
	
	public static JSONFunction getJSONFunction(Function function){
		JSONFunction jsonFunction = new JSONFunction();
		jsonFunction.setArity(function.getArity());
		jsonFunction.setName(function.getName());
		return jsonFunction;
	}
	
	public static JSONPredicate getJSONPredicate(Predicate predicate){
		JSONPredicate jsonPredicate = new JSONPredicate();
		jsonPredicate.setArity(predicate.getArity());
		jsonPredicate.setName(predicate.getName());
		return jsonPredicate;
	}
	
	
	public static Object getJSONQueryErrorElement(QueryErrorElement e) {
		JSONQueryErrorElement qee = new JSONQueryErrorElement();
		qee.setMessage(e.getMessage());
		qee.setQeeid(e.getQeeid());
		qee.setQid(e.getQid());
		// The thrown exception is stored as text via throwableToString rather than as an object.
		qee.setThrown(throwableToString(e.getThrown()));
		qee.setStackTrace(e.getStackTrace());
		qee.setThreadType(e.getThreadType());		
		return qee;
	}
	
	public static JSONQueryLogMessage getJSONQueryLogMessage(QueryLogMessage e){
		// A new formatter is built per call, so no SimpleDateFormat instance is shared across
		// calls; output looks like year-month-day hour:minute:second.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONQueryLogMessage q = new JSONQueryLogMessage();
		q.setLevel(e.getLevel());
		q.setMessage(e.getMessage());
		q.setMoreText(e.getMoreText());
		q.setQeeid(e.getQeeid());
		q.setQid(e.getQid());
		q.setQieid(e.getQieid());
		q.setQlmid(e.getQlmid());
		q.setTs(f.format(e.getTs().getTime()));
		q.setThread_type(e.getThread_type());		
		return q;
	}


	public static Object getJSONConstructQueryErrorElement(ConstructQueryErrorElement e) {
		JSONConstructQueryErrorElement qee = new JSONConstructQueryErrorElement();
		qee.setMessage(e.getMessage());
		qee.setCqeeid(e.getCqeeid());
		qee.setCqid(e.getCqid());
		// The exception text and stack trace are copied only when present; absent ones stay unset
		// in the result.
		if (e.getThrown() != null)
			qee.setThrown(throwableToString(e.getThrown()));
		if (e.getStackTrace() != null)
			qee.setStackTrace(e.getStackTrace());
		return qee;
	}
	
	
	
}
