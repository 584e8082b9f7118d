package it.uniroma1.dis.quonto.mastro.service;

import java.util.Collection;

/**
 * Holds the outputs of one query run. No field is checked or worked out from another; for
 * instance, totalTime is not computed from expansionTime and evaluationTime. Until a setter runs,
 * a field is null or 0.
 */
public class QueryResults {
	
	private String xmlResults;
	private long disjunctsAfterExpansionNumber;	
	private long evaluationTime;
	/**
	 * Raw Collection: this class fixes no element type, so readers must cast what they take out.
	 */
	private Collection expandedDatalogQueries;
	private String expandedSqlQueries;
	private long expansionTime;
	private long totalTime;
	
	/**
	 * @return Returns the xmlResults.
	 */
	public String getXmlResults() {
		return xmlResults;
	}
	/**
	 * @param xmlResults The xmlResults to set.
	 */
	public void setXmlResults(String xmlResults) {
		this.xmlResults = xmlResults;
	}
	/**
	 * @return Returns the disjunctsAfterExpansionNumber.
	 */
	public long getDisjunctsAfterExpansionNumber() {
		return disjunctsAfterExpansionNumber;
	}
	/**
	 * @param disjunctsAfterExpansionNumber The disjunctsAfterExpansionNumber to set.
	 */
	public void setDisjunctsAfterExpansionNumber(long disjunctsAfterExpansionNumber) {
		this.disjunctsAfterExpansionNumber = disjunctsAfterExpansionNumber;
	}
	/**
	 * @return Returns the evaluationTime.
	 */
	public long getEvaluationTime() {
		return evaluationTime;
	}
	/**
	 * @param evaluationTime The evaluationTime to set.
	 */
	public void setEvaluationTime(long evaluationTime) {
		this.evaluationTime = evaluationTime;
	}
	/**
	 * @return Returns the expandedDatalogQueries.
	 */
	public Collection getExpandedDatalogQueries() {
		return expandedDatalogQueries;
	}
	/**
	 * @param expandedDatalogQueries The expandedDatalogQueries to set.
	 */
	public void setExpandedDatalogQueries(Collection expandedDatalogQueries) {
		// The collection is kept by reference, so later changes by the caller show through the
		// getter.
		this.expandedDatalogQueries = expandedDatalogQueries;
	}
	/**
	 * @return Returns the expandedSqlQueries.
	 */
	public String getExpandedSqlQueries() {
		return expandedSqlQueries;
	}
	/**
	 * @param expandedSqlQueries The expandedSqlQueries to set.
	 */
	public void setExpandedSqlQueries(String expandedSqlQueries) {
		this.expandedSqlQueries = expandedSqlQueries;
	}
	/**
	 * @return Returns the expansionTime.
	 */
	public long getExpansionTime() {
		return expansionTime;
	}
	/**
	 * @param expansionTime The expansionTime to set.
	 */
	public void setExpansionTime(long expansionTime) {
		this.expansionTime = expansionTime;
	}
	/**
	 * @return Returns the totalTime.
	 */
	public long getTotalTime() {
		return totalTime;
	}
	/**
	 * @param totalTime The totalTime to set.
	 */
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	
	
}
