package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import java.util.List;

/**
 * A uniqueness constraint holding on the result of an SQL source query: no two tuples agree on
 * the listed terms (columns of the query).
 */
public class UniquenessConstraint {

	private String sourceQuery = null;
	private List<String> terms = null;

	public UniquenessConstraint(String sourceQuery, List<String> terms) {
		this.sourceQuery = sourceQuery;
		this.terms = terms;
	}

	@Override
	public String toString() {
		return "unique(" + sourceQuery + terms + ")";
	}
}
