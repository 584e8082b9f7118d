package com.quavidor.unfold.model.json;

/***
 * Status of the check of one constraint, by constraint id.
 * It is used as subelement of JSONConsistencyCheckOverallStatus
 *
 */
public class JSONConsistencyCheckStatus {

	private String id;
	private String status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
