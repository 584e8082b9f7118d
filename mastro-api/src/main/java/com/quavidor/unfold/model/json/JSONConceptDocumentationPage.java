/*
 * Holds one documentation page for a concept as plain fields: a single description string and
 * fourteen string arrays for diagrams, sub- and super-concepts, mandatory and optional attributes
 * and roles, inclusions, denial assertions and two kinds of constraints. Each field has a getter
 * and a setter and nothing else. No field is derived from another, and nothing checks the arrays
 * against each other.
 */
package com.quavidor.unfold.model.json;

public class JSONConceptDocumentationPage {
	/**
	 * The only single-string field; it stays null until setDescription runs.
	 */
	String Description;
	/**
	 * Every array below is null until its setter runs. Setters store the caller's array and
	 * getters hand that same object back with no copy, so a change made through either side is
	 * seen by both.
	 */
	String[] Diagrams;
	String[] Sub_Concepts;
	String[] Super_Concepts;
	String[] Mandatory_Attributes;
	String[] Optional_Attributes;
	String[] Mandatory_Roles;
	String[] Optional_Roles;
	/**
	 * OWL and DLLite inclusions live in four separate arrays, split into positive and negative.
	 * The class never converts one form into the other, so whoever fills the page must set each
	 * array that is needed.
	 */
	String[] OWL_Positive_Inclusion;
	String[] OWL_Negative_Inclusion;
	String[] DLLite_Positive_Inclusion;
	String[] DLLite_Negative_Inclusion;
	/**
	 * Denial assertions, functional ID constraints and epistemic constraints are kept in separate
	 * arrays, and nothing here links them to the inclusion arrays above.
	 */
	String[] Denial_Assertion;
	String[] Functional_ID_Constraints;
	String[] Epistemic_Constraints;
	

	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		this.Description = description;
	}
	public String[] getDiagrams() {
		return Diagrams;
	}
	public void setDiagrams(String[] diagrams) {
		this.Diagrams = diagrams;
	}
	public String[] getSub_Concepts() {
		return Sub_Concepts;
	}
	public void setSub_Concepts(String[] sub_Concepts) {
		this.Sub_Concepts = sub_Concepts;
	}
	public String[] getSuper_Concepts() {
		return Super_Concepts;
	}
	public void setSuper_Concepts(String[] super_Concepts) {
		this.Super_Concepts = super_Concepts;
	}
	public String[] getMandatory_Attributes() {
		return Mandatory_Attributes;
	}
	public void setMandatory_Attributes(String[] mandatory_Attributes) {
		this.Mandatory_Attributes = mandatory_Attributes;
	}
	public String[] getOptional_Attributes() {
		return Optional_Attributes;
	}
	public void setOptional_Attributes(String[] optional_Attributes) {
		this.Optional_Attributes = optional_Attributes;
	}
	public String[] getMandatory_Roles() {
		return Mandatory_Roles;
	}
	public void setMandatory_Roles(String[] mandatory_Roles) {
		this.Mandatory_Roles = mandatory_Roles;
	}
	public String[] getOptional_Roles() {
		return Optional_Roles;
	}
	public void setOptional_Roles(String[] optional_Roles) {
		this.Optional_Roles = optional_Roles;
	}
	public String[] getOWL_Positive_Inclusion() {
		return OWL_Positive_Inclusion;
	}
	public void setOWL_Positive_Inclusion(String[] oWL_Positive_Inclusion) {
		this.OWL_Positive_Inclusion = oWL_Positive_Inclusion;
	}
	public String[] getOWL_Negative_Inclusion() {
		return OWL_Negative_Inclusion;
	}
	public void setOWL_Negative_Inclusion(String[] oWL_Negative_Inclusion) {
		this.OWL_Negative_Inclusion = oWL_Negative_Inclusion;
	}
	public String[] getDLLite_Positive_Inclusion() {
		return DLLite_Positive_Inclusion;
	}
	public void setDLLite_Positive_Inclusion(String[] dLLite_Positive_Inclusion) {
		System.out.println(" -> "+dLLite_Positive_Inclusion);
		this.DLLite_Positive_Inclusion = dLLite_Positive_Inclusion;
	}
	public String[] getDLLite_Negative_Inclusion() {
		return DLLite_Negative_Inclusion;
	}
	public void setDLLite_Negative_Inclusion(String[] dLLite_Negative_Inclusion) {
		this.DLLite_Negative_Inclusion = dLLite_Negative_Inclusion;
	}
	public String[] getDenial_Assertion() {
		return Denial_Assertion;
	}
	public void setDenial_Assertion(String[] denial_Assertion) {
		this.Denial_Assertion = denial_Assertion;
	}
	public String[] getFunctional_ID_Constraints() {
		return Functional_ID_Constraints;
	}
	public void setFunctional_ID_Constraints(String[] functional_ID_Constraints) {
		this.Functional_ID_Constraints = functional_ID_Constraints;
	}
	public String[] getEpistemic_Constraints() {
		return Epistemic_Constraints;
	}
	public void setEpistemic_Constraints(String[] epistemic_Constraints) {
		this.Epistemic_Constraints = epistemic_Constraints;
	}

}
