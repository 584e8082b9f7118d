/*
 * Describes a union of MMSQuery disjuncts, says whether it is boolean, directly evaluable or
 * first-order after preparation, and pairs each query with its plan.
 */
package it.uniroma1.dis.mastro.api.mms.stream.model;

import it.uniroma1.dis.mastro.api.mms.stream.model.impl.MMSQuery;

import java.util.List;
import java.util.Map;

public interface IMMSUnionOfQueries {

	public boolean isBoolean();

	public boolean isDirectlyEvaluable();

	public boolean isFirstOrderAfterPrepare();

	public List<IMMSQueryPlan> getQueryPlans();
	
	public Map<IMMSQuery,IMMSQueryPlan> getQueryPlansMap();

	public List<MMSQuery> getDisjuncts();
	
	public String getFirstOrderQueryCodeAfterPrepare();
}
