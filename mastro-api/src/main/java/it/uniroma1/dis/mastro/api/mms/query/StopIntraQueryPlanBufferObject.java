/*
 * Implements every IBufferObject accessor to return null, as the blocking-error marker does, so a
 * receiver must recognise this marker by its type before reading any payload.
 */
package it.uniroma1.dis.mastro.api.mms.query;

import com.hp.hpl.jena.sparql.core.Var;

import java.util.List;
import java.util.Map;

/**
 * Special buffer object without payload, used to signal that processing should stop.
 * 
 *
 */
public class StopIntraQueryPlanBufferObject implements IBufferObject{

	/**
	 * Returns null, not an empty map, so iterating this tuple without a type check throws
	 * NullPointerException.
	 */
	@Override
	public Map<Var, String> getSubstitutionTuple() {
		return null;
	}

	@Override
	public List<Var> getUpperLevelOutputVars() {
		return null;
	}

	@Override
	public List<Var> getLowerLevelInputVars() {
		return null;
	}

	@Override
	public String getReferenceQueryId() {
		return null;
	}

	@Override
	public List<Var> getReferenceQueryHead() {
		return null;
	}
	
	

}
