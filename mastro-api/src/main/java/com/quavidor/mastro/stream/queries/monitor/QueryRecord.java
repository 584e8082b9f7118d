/*
 * Mutable bean describing one monitored query: its text and identifiers, display and export
 * options, an overall state plus one state per processing stage, error and stop flags, detail
 * rows, and an insertion date and timestamp. Yes/no options are stored as ints, and the sample
 * record built in Utils fills them with 0 or 1. Fields have package access, so classes in this
 * package can read or write them without the accessors. Nothing is validated or defaulted beyond
 * Java's zero and null initial values.
 */
package com.quavidor.mastro.stream.queries.monitor;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

public class QueryRecord {
	/**
	 * qid is the int key, kept apart from the String id; toString prints both.
	 */
	int qid;
	String code;
	String description;
	String id;
	String catalogId;
	int isOntologyRewritingEnabled;
	int isOntologyRewritingShown;
	int isMappingRewritingShown;
	int resultsPerPageSize;
	int isQueryResultsDirectlyExported;
	/**
	 * queryState holds the overall state, and the next five fields hold one state each for the
	 * stages from ontology rewriting through evaluation; Utils sets queryState from
	 * IOBDAQueryMonitor.QUERY_STATE_RUNNING.
	 */
	int queryState;
	int ontologyRewritingState;
	int highLevelUnfoldingState;
	int optimizerState;
	int lowLevelUnfoldingState;
	int evaluationState;
	String exportFilePath;
	int isExportFileAvailable;
	/**
	 * Utils' sample record starts at page 0 with 40 results per page.
	 */
	int currentResultsPage;
	int stopRequested;
	int hasErrors;
	String exportToDbData;
	String user;
	/**
	 * Starts null because no list is created here, so addDetail needs setDetails to have been
	 * called first.
	 */
	List<QueryRecordDetail> details;
	/**
	 * These are java.sql.Date and java.sql.Timestamp, as imported, not java.util types.
	 */
	Date dateRecIns;
	Timestamp ts;
	
	int isSQLEvaluationDisabled;
	int isBoolean;
	
	
	
	public int getIsBoolean() {
		return isBoolean;
	}

	public void setIsBoolean(int isBoolean) {
		this.isBoolean = isBoolean;
	}

	public int getIsSQLEvaluationDisabled() {
		return isSQLEvaluationDisabled;
	}

	public void setIsSQLEvaluationDisabled(int isSQLEvaluationDisabled) {
		this.isSQLEvaluationDisabled = isSQLEvaluationDisabled;
	}

	public List<QueryRecordDetail> getDetails() {
		return details;
	}

	/**
	 * Keeps the caller's list itself, so later changes made through addDetail or by the caller are
	 * visible on both sides.
	 */
	public void setDetails(List<QueryRecordDetail> details) {
		this.details = details;
	}
	
	/**
	 * Throws NullPointerException while details is still null.
	 */
	public void addDetail(QueryRecordDetail detail) {
		this.details.add(detail);
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getExportToDbData() {
		return exportToDbData;
	}

	public void setExportToDbData(String exportToDbData) {
		this.exportToDbData = exportToDbData;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getIsOntologyRewritingEnabled() {
		return isOntologyRewritingEnabled;
	}

	public void setIsOntologyRewritingEnabled(int isOntologyRewritingEnabled) {
		this.isOntologyRewritingEnabled = isOntologyRewritingEnabled;
	}

	public int getIsOntologyRewritingShown() {
		return isOntologyRewritingShown;
	}

	public void setIsOntologyRewritingShown(int isOntologyRewritingShown) {
		this.isOntologyRewritingShown = isOntologyRewritingShown;
	}

	public int getIsMappingRewritingShown() {
		return isMappingRewritingShown;
	}

	public void setIsMappingRewritingShown(int isMappingRewritingShown) {
		this.isMappingRewritingShown = isMappingRewritingShown;
	}

	public int getResultsPerPageSize() {
		return resultsPerPageSize;
	}

	public void setResultsPerPageSize(int resultsPerPageSize) {
		this.resultsPerPageSize = resultsPerPageSize;
	}

	public int getIsQueryResultsDirectlyExported() {
		return isQueryResultsDirectlyExported;
	}

	public void setIsQueryResultsDirectlyExported(
			int isQueryResultsDirectlyExported) {
		this.isQueryResultsDirectlyExported = isQueryResultsDirectlyExported;
	}

	public int getQueryState() {
		return queryState;
	}

	public void setQueryState(int queryState) {
		this.queryState = queryState;
	}

	public int getOntologyRewritingState() {
		return ontologyRewritingState;
	}

	public void setOntologyRewritingState(int ontologyRewritingState) {
		this.ontologyRewritingState = ontologyRewritingState;
	}

	public int getHighLevelUnfoldingState() {
		return highLevelUnfoldingState;
	}

	public void setHighLevelUnfoldingState(int highLevelUnfoldingState) {
		this.highLevelUnfoldingState = highLevelUnfoldingState;
	}

	public int getOptimizerState() {
		return optimizerState;
	}

	public void setOptimizerState(int optimizerState) {
		this.optimizerState = optimizerState;
	}

	public int getLowLevelUnfoldingState() {
		return lowLevelUnfoldingState;
	}

	public void setLowLevelUnfoldingState(int lowLevelUnfoldingState) {
		this.lowLevelUnfoldingState = lowLevelUnfoldingState;
	}

	public int getEvaluationState() {
		return evaluationState;
	}

	public void setEvaluationState(int evaluationState) {
		this.evaluationState = evaluationState;
	}

	public String getExportFilePath() {
		return exportFilePath;
	}

	public void setExportFilePath(String exportFilePath) {
		this.exportFilePath = exportFilePath;
	}

	public int getIsExportFileAvailable() {
		return isExportFileAvailable;
	}

	public void setIsExportFileAvailable(int isExportFileAvailable) {
		this.isExportFileAvailable = isExportFileAvailable;
	}

	public int getCurrentResultsPage() {
		return currentResultsPage;
	}

	public void setCurrentResultsPage(int currentResultsPage) {
		this.currentResultsPage = currentResultsPage;
	}

	/**
	 * Example: qid 7, id "q-7" and queryState 0 give "QR: 7, q-7, 0"; all other fields are left
	 * out.
	 */
	@Override
	public String toString(){
		return new StringBuilder("QR: ").append(this.qid)
									   .append(", ")
									   .append(this.id)
									   .append(", ")
									   .append(this.queryState).toString();
	}

	public int getHasErrors() {
		return hasErrors;
	}

	public void setHasErrors(int hasErrors) {
		this.hasErrors = hasErrors;
	}

	public int getStopRequested() {
		return stopRequested;
	}

	public void setStopRequested(int stopRequested) {
		this.stopRequested = stopRequested;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catid) {
		this.catalogId = catid;
	}

	public Date getDateRecIns() {
		return dateRecIns;
	}

	public void setDateRecIns(Date dri){
		this.dateRecIns = dri;
	}

	public Timestamp getTs() {
		return ts;
	}

	public void setTs(Timestamp dri){
		this.ts = dri;
	}
	
}
