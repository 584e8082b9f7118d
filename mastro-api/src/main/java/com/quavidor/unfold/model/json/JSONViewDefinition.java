/*
 * JSON bean for a view definition: its predicate, SQL text and head field names, filled by
 * JSONUtils.getJSONViewDefinition.
 */
package com.quavidor.unfold.model.json;

import java.util.List;

public class JSONViewDefinition {

	JSONPredicate predicate;
	String sql;
	/**
	 * Head field names in the view's column order.
	 */
	List<String> headSignature;

	public List<String> getHeadSignature() {
		return headSignature;
	}

	public void setHeadSignature(List<String> headSignature) {
		this.headSignature = headSignature;
	}

	public JSONPredicate getPredicate() {
		return predicate;
	}

	public void setPredicate(JSONPredicate predicate) {
		this.predicate = predicate;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
