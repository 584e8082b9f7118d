/*
 * Carries the documentation of one role in the same shape as the attribute page: a description,
 * the diagrams that show the role, its sub- and super-roles, its typing, and lists of axioms and
 * constraints grouped by kind. Methods only store and return values; none of them derives, checks
 * or copies anything. Fields start as null and stay null until their setter runs, so callers
 * reading a section must allow for null.
 */
package it.uniroma1.dis.mastro.serializers.json.pages;

import it.uniroma1.dis.mastro.serializers.json.expressions.JSONOWLClassExpression;

import java.util.List;

public class JSONRoleDocumentationPage {
    private String Description;
    private List<String> Diagrams;
    /**
     * Related roles are plain strings; no link to another page object is kept.
     */
    private List<String> Sub_Roles;
    private List<String> Super_Roles;
    /**
     * Both the domain and the range of a role are class-expression nodes, so either side may be a
     * compound expression such as an intersection or an existential restriction.
     */
    private List<JSONOWLClassExpression> Typing_Domain;
    private List<JSONOWLClassExpression> Typing_Range;
    private List<String> OWL_Positive_Inclusion;
    private List<String> OWL_Negative_Inclusion;
    private List<String> DLLite_Positive_Inclusion;
    /**
     * Functionaly, like every list below it, holds text; entries keep the order and the duplicates
     * the caller supplied.
     */
    private List<String> Functionaly;
    private List<String> DLLite_Negative_Inclusion;
    private List<String> Denial_Assertion;
    private List<String> Functional_ID_Constraints;
    private List<String> Epistemic_Constraints;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public List<String> getDiagrams() {
        return Diagrams;
    }

    public void setDiagrams(List<String> diagrams) {
        Diagrams = diagrams;
    }

    public List<String> getSub_Roles() {
        return Sub_Roles;
    }

    /**
     * Stores the list reference as given, so the page and the caller share one list; pass a fresh
     * list if the caller will keep changing its own.
     */
    public void setSub_Roles(List<String> sub_Roles) {
        Sub_Roles = sub_Roles;
    }

    public List<String> getSuper_Roles() {
        return Super_Roles;
    }

    public void setSuper_Roles(List<String> super_Roles) {
        Super_Roles = super_Roles;
    }

    public List<JSONOWLClassExpression> getTyping_Domain() {
        return Typing_Domain;
    }

    public void setTyping_Domain(List<JSONOWLClassExpression> typing_Domain) {
        Typing_Domain = typing_Domain;
    }

    /**
     * Hands back the stored list itself, which is null if setTyping_Range was never called.
     */
    public List<JSONOWLClassExpression> getTyping_Range() {
        return Typing_Range;
    }

    public void setTyping_Range(List<JSONOWLClassExpression> typing_Range) {
        Typing_Range = typing_Range;
    }

    public List<String> getOWL_Positive_Inclusion() {
        return OWL_Positive_Inclusion;
    }

    public void setOWL_Positive_Inclusion(List<String> oWL_Positive_Inclusion) {
        OWL_Positive_Inclusion = oWL_Positive_Inclusion;
    }

    public List<String> getOWL_Negative_Inclusion() {
        return OWL_Negative_Inclusion;
    }

    public void setOWL_Negative_Inclusion(List<String> oWL_Negative_Inclusion) {
        OWL_Negative_Inclusion = oWL_Negative_Inclusion;
    }

    public List<String> getDLLite_Positive_Inclusion() {
        return DLLite_Positive_Inclusion;
    }

    public void setDLLite_Positive_Inclusion(List<String> dLLite_Positive_Inclusion) {
        DLLite_Positive_Inclusion = dLLite_Positive_Inclusion;
    }

    public List<String> getFunctionaly() {
        return Functionaly;
    }

    public void setFunctionaly(List<String> functionaly) {
        Functionaly = functionaly;
    }

    public List<String> getDLLite_Negative_Inclusion() {
        return DLLite_Negative_Inclusion;
    }

    public void setDLLite_Negative_Inclusion(List<String> dLLite_Negative_Inclusion) {
        DLLite_Negative_Inclusion = dLLite_Negative_Inclusion;
    }

    public List<String> getDenial_Assertion() {
        return Denial_Assertion;
    }

    public void setDenial_Assertion(List<String> denial_Assertion) {
        Denial_Assertion = denial_Assertion;
    }

    public List<String> getFunctional_ID_Constraints() {
        return Functional_ID_Constraints;
    }

    public void setFunctional_ID_Constraints(List<String> functional_ID_Constraints) {
        Functional_ID_Constraints = functional_ID_Constraints;
    }

    public List<String> getEpistemic_Constraints() {
        return Epistemic_Constraints;
    }

    public void setEpistemic_Constraints(List<String> epistemic_Constraints) {
        Epistemic_Constraints = epistemic_Constraints;
    }
}
