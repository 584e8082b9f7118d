package com.quavidor.unfold.model.json;

import java.util.List;

/***
 * Result of the check of one constraint: its id, whether the mapping violates it,
 * the tuples witnessing the violation and the queries run for the check.
 * It is used as subelement of JSONConsistencyCheckOverallResult
 *
 */
public class JSONConsistencyCheckResult {

	private String id;
	private boolean violated;
	private List<String> witnesses;
	private List<String> queries;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public boolean isViolated() {
		return violated;
	}
	public void setViolated(boolean violated) {
		this.violated = violated;
	}
	public List<String> getWitnesses() {
		return witnesses;
	}
	public void setWitnesses(List<String> witnesses) {
		this.witnesses = witnesses;
	}
	public List<String> getQueries() {
		return queries;
	}
	public void setQueries(List<String> queries) {
		this.queries = queries;
	}
}
