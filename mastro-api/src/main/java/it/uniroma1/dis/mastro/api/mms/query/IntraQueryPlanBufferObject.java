package it.uniroma1.dis.mastro.api.mms.query;

import com.hp.hpl.jena.sparql.core.Var;

import java.util.List;
import java.util.Map;

/**
 * Buffer object carrying a substitution tuple together with the variables
 * and reference query data needed by the receiving evaluator.
 * 
 *
 */
public class IntraQueryPlanBufferObject implements IBufferObject{
	
	/**
	 * All five fields keep the references passed in, not copies, so later changes to those maps
	 * and lists show through the getters.
	 */
	private Map<Var, String> substitutionTuple;
	private List<Var> upperLevelOutputVars;
	private List<Var> lowerLevelInputVars;
	private String referenceQueryId;
	private List<Var> referenceQueryHead;

	/**
	 * Creates a buffer object carrying only a substitution tuple.
	 * 
	 * @param subSoFar the substitution tuple to process
	 */
	public IntraQueryPlanBufferObject(Map<Var, String> subSoFar) {
		// Only the substitution tuple is set here; both variable lists, the reference query id and
		// the head stay null, so every other getter returns null for objects built this way.
		this.substitutionTuple = subSoFar;
	}
	

	/**
	 * Instantiates an Intraquery Buffer Object.
	 * @param subSoFar the substitution tuple to process
	 * @param upperLevelOutputVars the upper-level output variables
	 * @param lowerLevelInputVars the lower-level input variables
	 * @param referenceQueryId the id of the reference query
	 * @param referenceQueryHead the head of the reference query
	 */
	public IntraQueryPlanBufferObject(Map<Var, String> subSoFar, 
												List<Var> upperLevelOutputVars,
												List<Var> lowerLevelInputVars,
												String referenceQueryId,
												List<Var> referenceQueryHead) {
		this.substitutionTuple = subSoFar;
		this.upperLevelOutputVars = upperLevelOutputVars;
		this.lowerLevelInputVars = lowerLevelInputVars;
		this.referenceQueryId= referenceQueryId;
		this.referenceQueryHead=referenceQueryHead;
	}

	@Override
	public Map<Var, String> getSubstitutionTuple() {
		return this.substitutionTuple;
	}

	@Override
	public List<Var> getUpperLevelOutputVars() {
		return this.upperLevelOutputVars;
	}

	@Override
	public List<Var> getLowerLevelInputVars() {
		return this.lowerLevelInputVars;
	}

	@Override
	public String getReferenceQueryId() {
		return this.referenceQueryId;
	}

	@Override
	public List<Var> getReferenceQueryHead() {
		return this.referenceQueryHead;
	}
}
