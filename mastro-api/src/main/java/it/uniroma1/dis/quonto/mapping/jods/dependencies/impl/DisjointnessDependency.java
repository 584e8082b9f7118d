package it.uniroma1.dis.quonto.mapping.jods.dependencies.impl;

import java.util.List;

/**
 * A disjointness dependency between the results of two SQL source queries: no tuple of the first
 * query agrees with a tuple of the second on the paired terms.
 */
public class DisjointnessDependency {

	private String queryOne = null;
	private String queryTwo = null;

	private List<String> termsOfQueryOne = null;
	private List<String> termsOfQueryTwo = null;

	/**
	 * The terms are paired by position: termsOfQueryOne.get(i) goes with termsOfQueryTwo.get(i).
	 */
	public DisjointnessDependency(String queryOne, String queryTwo, List<String> termsOfQueryOne, List<String> termsOfQueryTwo) {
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
		return "disjoint(" + queryOne + termsOfQueryOne + ", " + queryTwo + termsOfQueryTwo + ")";
	}
}
