/*
 * Holds four separate lists of JSONConsistencyCheckConstraint, each an id plus an axiom string.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

/***
 * This class represent the main entry point for the consistency check constraints,
 * grouped by kind.
 *
 *
 */
public class JSONConsistencyCheckConstraints {

	/**
	 * The four lists are independent and each is null until set. Nothing checks that a constraint
	 * appears in only one list or that ids are unique across lists, so code walking all four must
	 * handle a null list and possible repeats.
	 */
	private List<JSONConsistencyCheckConstraint> disjointness;
	private List<JSONConsistencyCheckConstraint> functionalities;
	private List<JSONConsistencyCheckConstraint> denials;
	private List<JSONConsistencyCheckConstraint> identifications;
	
	public List<JSONConsistencyCheckConstraint> getDisjointness() {
		return disjointness;
	}
	public void setDisjointness(List<JSONConsistencyCheckConstraint> disjointness) {
		this.disjointness = disjointness;
	}
	public List<JSONConsistencyCheckConstraint> getFunctionalities() {
		return functionalities;
	}
	public void setFunctionalities(List<JSONConsistencyCheckConstraint> functionalities) {
		this.functionalities = functionalities;
	}
	public List<JSONConsistencyCheckConstraint> getDenials() {
		return denials;
	}
	public void setDenials(List<JSONConsistencyCheckConstraint> denials) {
		this.denials = denials;
	}
	public List<JSONConsistencyCheckConstraint> getIdentifications() {
		return identifications;
	}
	public void setIdentifications(List<JSONConsistencyCheckConstraint> identifications) {
		this.identifications = identifications;
	}
}
