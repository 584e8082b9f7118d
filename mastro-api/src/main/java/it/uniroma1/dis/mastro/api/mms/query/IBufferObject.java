package it.uniroma1.dis.mastro.api.mms.query;

import com.hp.hpl.jena.sparql.core.Var;

import java.util.List;
import java.util.Map;

/**
 * Defines the methods that can be used to access the "payload" of the objects exchanged between
 * adjacent query evaluators. Payload data may consist in substitution tuples, ordered lists of 
 * actual-parameter variables that need to receive the output values from the evaluator producing 
 * the output tuples, ordered lists of formal parameters of the list evaluated by the target 
 * evaluator, and so forth.
 * 
 *
 */
public interface IBufferObject {

	/**
	 * Returns the substitution tuples contained by this buffer object.
	 * @return the substitution tuple (a Map of Var-String couples)
	 */
	public Map<Var, String> getSubstitutionTuple();

	/**
	 * Returns the ordered list of upper-level (actual parameter) output variables.
	 * @return the ordered list of output variable ids
	 */
	public List<Var> getUpperLevelOutputVars();

	
	/**
	 * Returns the ordered list of lower-level (formal parameter) input variables.
	 * @return the ordered list of formal parameter ids
	 */
	public List<Var> getLowerLevelInputVars();


	/**
	 * Returns the id of the reference query.
	 * @return the id of the reference query (i.e the one the query being handled comes from)
	 */
	public String getReferenceQueryId();
	

	/**
	 * Returns the head of the reference query.
	 * @return the head of the reference query (i.e the one the query being handled comes from)
	 */
	public List<Var> getReferenceQueryHead();
}
