/*
 * Summarizes one QueryLog by counting what it holds: info and error elements across the five
 * stages named by IOBDAQueryMonitor constants, log messages, and ontology and mapping rewritings.
 * Each count method queries the wrapped log afresh and caches nothing, so the results follow the
 * log's current contents. The combined totals are sums of the narrower counts. toString gathers
 * the query id, the log size and all the counts into one JSON object for display.
 */
package com.quavidor.mastro.stream.queries.monitor;

import org.json.JSONObject;

public class QueryLogStats {
	/**
	 * Set only by the constructor; every count dereferences it, so a null log makes each method
	 * throw NullPointerException.
	 */
	private QueryLog log;

	public QueryLogStats(QueryLog _log){
		this.log = _log;
	}
	
	public QueryLog getQueryLog(){
		return log;
	}

	/**
	 * Only the five stage keys are queried; unlike the error count, there is no stage-independent
	 * list added here.
	 */
	public int getTotalQueryInfoElementsCount(){
		int count = 0;
		count+= log.getQueryInfoElements(IOBDAQueryMonitor.REWRITING_THREAD).size();
		count+= log.getQueryInfoElements(IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD).size();
		count+= log.getQueryInfoElements(IOBDAQueryMonitor.OPTIMIZING_THREAD).size();
		count+= log.getQueryInfoElements(IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD).size();
		count+= log.getQueryInfoElements(IOBDAQueryMonitor.EVALUATION_THREAD).size();
		return count;
	}
	
	public int getTotalQueryErrorElementsCount(){
		int count = 0;
		count+= log.getQueryErrorElements(IOBDAQueryMonitor.REWRITING_THREAD).size();
		count+= log.getQueryErrorElements(IOBDAQueryMonitor.HIGH_LEVEL_UNFOLDING_THREAD).size();
		count+= log.getQueryErrorElements(IOBDAQueryMonitor.OPTIMIZING_THREAD).size();
		count+= log.getQueryErrorElements(IOBDAQueryMonitor.LOW_LEVEL_UNFOLDING_THREAD).size();
		count+= log.getQueryErrorElements(IOBDAQueryMonitor.EVALUATION_THREAD).size();
		count+= log.getQueryErrorElements().size(); //incluidos los general errors...
		return count;
	}	

	public int getTotalQueryLogMessagesCount(){
		int count = 0;
		count+= log.getQueryLogMessages().size();
		return count;
	}	
	
	/**
	 * Example: 3 info elements, 1 error element and 2 log messages give 6; rewritings are kept out
	 * of this total.
	 */
	public int getTotalElementsCount(){
		return this.getTotalQueryErrorElementsCount() + this.getTotalQueryInfoElementsCount() + this.getTotalQueryLogMessagesCount();
	}

	public int getTotalOntologyRewritingsCount(){
		int count = 0;
		count+= log.getOntologyRewritings().size();
		return count;
	}
	
	public int getTotalMappingRewritingsCount(){
		int count = 0;
		count+= log.getMappingRewritings().size();
		return count;
	}	
	
	/**
	 * Example: 4 mapping and 2 ontology rewritings give 6.
	 */
	public int getTotalRewritingsCount(){
		return this.getTotalMappingRewritingsCount() + this.getTotalOntologyRewritingsCount();
	}
	
	@Override
	public String toString(){
		JSONObject o = new JSONObject();
		
		// org.json's append wraps each value in a JSON array, so every field prints as a
		// one-element list, and key order in the output is not guaranteed to follow the order of
		// these calls.
		o.append("QID", log.getQueryRercord().getId());		
		o.append("LogSize", log.getLogSize());		
		o.append("Total Elements", this.getTotalElementsCount());
		o.append("Total Info Elements", this.getTotalQueryInfoElementsCount());
		o.append("Total Error Elements", this.getTotalQueryErrorElementsCount());
		o.append("Total Log Messages", this.getTotalQueryLogMessagesCount());
		o.append("Total Rewritings", this.getTotalRewritingsCount());
		o.append("Ontology Rewritings", this.getTotalOntologyRewritingsCount());
		o.append("Mapping Rewritings", this.getTotalMappingRewritingsCount());

		return o.toString(4);//ident 4 spaces
	}
}
