package com.quavidor.unfold.model.json;

import java.util.List;

/***
 * Represents the "overall result" of a list of constraint checks.
 * In particular, for each constraint checked it provides a boolean value specifying
 * whethere the mapping is inconsistent w.r.t. that constraint or not.
 * In case it is inconsistent, it also reports the tuple that caused the violation.
 * The tuple encoding is compliant with @see JSONQueryResult
 *
 *
 */
public class JSONConsistencyCheckOverallResult {
	
	/**
	 * One element per checked constraint; the list is held by reference and stays null until set.
	 */
	private List<JSONConsistencyCheckResult> results;

	public List<JSONConsistencyCheckResult> getResults() {
		return results;
	}

	public void setResults(List<JSONConsistencyCheckResult> results) {
		this.results = results;
	}
}
