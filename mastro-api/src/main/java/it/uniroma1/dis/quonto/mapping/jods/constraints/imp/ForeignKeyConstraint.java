package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

import java.util.List;

/**
 * A foreign key between the results of two SQL source queries: the values of the terms of the
 * first query (the containee) appear among the values of the paired terms of the second (the
 * container).
 */
public class ForeignKeyConstraint {

	private String queryOne = null;
	private String queryTwo = null;

	private List<String> termsOfQueryOne = null;
	private List<String> termsOfQueryTwo = null;

	/**
	 * The terms are paired by position: termsOfQueryOne.get(i) goes with termsOfQueryTwo.get(i).
	 */
	public ForeignKeyConstraint(String queryOne, String queryTwo, List<String> termsOfQueryOne, List<String> termsOfQueryTwo) {
		this.queryOne = queryOne;
		this.queryTwo = queryTwo;
		this.termsOfQueryOne = termsOfQueryOne;
		this.termsOfQueryTwo = termsOfQueryTwo;
	}

	public String getSourceQueryOne() {
		return queryOne;
	}

	public String getSourceQueryTwo() {
		return queryTwo;
	}

	public List<String> getTermsOfQueryOne() {
		return termsOfQueryOne;
	}

	public List<String> getTermsOfQueryTwo() {
		return termsOfQueryTwo;
	}

	@Override
	public String toString() {
		return "foreignKey(" + queryOne + termsOfQueryOne + ", " + queryTwo + termsOfQueryTwo + ")";
	}
}
