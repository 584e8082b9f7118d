package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import java.util.List;

/**
 * A primary key holding on the result of an SQL source query: the listed terms (columns of the
 * query) identify its tuples.
 */
public class PrimaryKeyConstraint {

	private String sourceQuery = null;
	private List<String> terms = null;

	public PrimaryKeyConstraint(String sourceQuery, List<String> terms) {
		this.sourceQuery = sourceQuery;
		this.terms = terms;
	}

	/**
	 * Returns the SQL query the key holds on.
	 */
	public String getSourceQuery() {
		return sourceQuery;
	}

	/**
	 * Returns the columns of the query that form the key.
	 */
	public List<String> getTerms() {
		return terms;
	}

	@Override
	public String toString() {
		return "primaryKey(" + sourceQuery + terms + ")";
	}
}
