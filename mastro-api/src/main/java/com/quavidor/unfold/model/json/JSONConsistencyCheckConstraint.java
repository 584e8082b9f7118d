package com.quavidor.unfold.model.json;

/***
 * Class modeling the constraints used by the consistency check.
 * It is used as subelements of JSONConsistencyCheckConstraints
 * 
 *
 */
public class JSONConsistencyCheckConstraint {
	/**
	 * Both fields are plain strings with no format check; axiom is kept exactly as given.
	 */
	private String id;
	private String axiom;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAxiom() {
		return axiom;
	}
	public void setAxiom(String axiom) {
		this.axiom = axiom;
	}
}
