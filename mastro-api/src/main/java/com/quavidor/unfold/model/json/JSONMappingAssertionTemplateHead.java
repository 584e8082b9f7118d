package com.quavidor.unfold.model.json;

import java.util.List;

/**
 * Head of a template mapping assertion: the predicate, its kind (Class, ObjectProperty,
 * DataProperty) and one IRI template (or variable name) per head term, in head order.
 */
public class JSONMappingAssertionTemplateHead {

	String predicate;
	String predicateType;
	List<String> templates;

	public String getPredicate() {
		return predicate;
	}

	public void setPredicate(String predicate) {
		this.predicate = predicate;
	}

	public String getPredicateType() {
		return predicateType;
	}

	public void setPredicateType(String predicateType) {
		this.predicateType = predicateType;
	}

	public List<String> getTemplates() {
		return templates;
	}

	public void setTemplates(List<String> templates) {
		this.templates = templates;
	}
}
