package it.uniroma1.dis.quonto.mapping.jods.constraints.imp;

/**
 * A check constraint holding on the result of an SQL source query: every tuple satisfies the
 * given SQL condition.
 */
public class CheckConstraint {

	private String sourceQuery = null;
	private String condition = null;

	public CheckConstraint(String sourceQuery, String condition) {
		this.sourceQuery = sourceQuery;
		this.condition = condition;
	}

	@Override
	public String toString() {
		return "check(" + sourceQuery + ", " + condition + ")";
	}
}
