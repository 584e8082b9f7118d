package com.quavidor.unfold.model.json;

import java.util.List;

/***
 * Represents the "overall status" of a list of constraint checks.
 * In particular, for each constraint checked it provides a boolean value specifying
 * whethere the mapping is inconsistent w.r.t. that constraint or not.
 *
 *
 */
public class JSONConsistencyCheckOverallStatus {
	
	/**
	 * One status per checked constraint, without violating tuples; the list stays null until set.
	 */
	private List<JSONConsistencyCheckStatus> status;

	public List<JSONConsistencyCheckStatus> getStatus() {
		return status;
	}

	public void setStatus(List<JSONConsistencyCheckStatus> status) {
		this.status = status;
	}

}
