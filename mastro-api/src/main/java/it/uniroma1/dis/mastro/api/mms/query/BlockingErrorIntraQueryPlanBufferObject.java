package it.uniroma1.dis.mastro.api.mms.query;

import com.hp.hpl.jena.sparql.core.Var;

import java.util.List;
import java.util.Map;

/**
 * Special buffer object without payload, used to signal the occurrence of an error that does not allow
 * the query processing algorithm to continue.
 *
 */
public class BlockingErrorIntraQueryPlanBufferObject implements IBufferObject {

	/**
	 * Carries no payload: every accessor returns null, so a receiver can only recognise this
	 * object by its type, never by reading from it.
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
