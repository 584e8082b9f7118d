/*
 * Mutable record of one query's stored state: its int qid, code and description text, string ids,
 * a set of int-valued options and flags, a second code string named codeAfterPrepare, an error
 * flag, a stop flag, the user and an execution time. Every setter stores its argument unchecked,
 * so unset ints read 0, strings null and the time 0L.
 * AbstractMMSMastroSQLEngineResultManager.reportError reads qid from this record to address a
 * monitor update.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

public class MMSQueryRecord 
{
	
	protected int qid;
	protected String code;
	protected String description;
	protected String id;
	protected String catId;
	/**
	 * These yes/no options are ints, not booleans, so nothing limits them to 0 and 1.
	 */
	protected int isOntologyRewritingEnabled;
	protected int isOntologyRewritingShown;
	protected int isMappingRewritingShown;
	protected int resultsPerPageSize;
	protected int isQueryResultsDirectlyExported;
	protected int queryState;
	protected int directlyEvaluable; 
	/**
	 * An int flag kept alongside the String firstOrderId and codeAfterPrepare; each is set
	 * independently of the others.
	 */
	protected int firstOrderAfterPrepare; 
	protected String codeAfterPrepare;
	protected String firstOrderId;
	
	/**
	 * reportError changes the error state through the query monitor, writing "1" under
	 * "has_errors" for this qid, rather than by calling setHasErrors.
	 */
	protected int hasErrors;
	
	/**
	 * An int, separate from the boolean stopRequested of the result manager; setting one does not
	 * change the other.
	 */
	protected int stopRequested;
	
	protected int isBooleanQuery;
	protected String user;
	
	/**
	 * A long, unlike the other numeric fields; no unit is fixed here.
	 */
	protected long executionTime;

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	/**
	 * Returns user; the getter is named geteUser while the setter is setUser, and callers must use
	 * these exact names.
	 */
	public String geteUser() {
		return user;
	}

	public void setUser(String eUser) {
		this.user = eUser;
	}

	public int getIsBooleanQuery() {
		return isBooleanQuery;
	}

	public void setIsBooleanQuery(int isBooleanQuery) {
		this.isBooleanQuery = isBooleanQuery;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	/**
	 * The key that reportError passes to the query monitor.
	 */
	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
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

	public void setIsQueryResultsDirectlyExported(int isQueryResultsDirectlyExported) {
		this.isQueryResultsDirectlyExported = isQueryResultsDirectlyExported;
	}

	public int getQueryState() {
		return queryState;
	}

	public void setQueryState(int queryState) {
		this.queryState = queryState;
	}

	public int getDirectlyEvaluable() {
		return directlyEvaluable;
	}

	public void setDirectlyEvaluable(int directlyEvaluable) {
		this.directlyEvaluable = directlyEvaluable;
	}

	public int getFirstOrderAfterPrepare() {
		return firstOrderAfterPrepare;
	}

	public void setFirstOrderAfterPrepare(int firstOrderAfterPrepare) {
		this.firstOrderAfterPrepare = firstOrderAfterPrepare;
	}

	public String getCodeAfterPrepare() {
		return codeAfterPrepare;
	}

	public void setCodeAfterPrepare(String codeAfterPrepare) {
		this.codeAfterPrepare = codeAfterPrepare;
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

	public String getFirstOrderId() {
		return firstOrderId;
	}

	public void setFirstOrderId(String firstOrderId) {
		this.firstOrderId = firstOrderId;
	}
}
