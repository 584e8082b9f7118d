/*
 * Mutable bean for one meta-query record as handled by IOBDAMMSQueryMonitor, which creates,
 * updates, looks up and lists these records. Every field is read and written through a plain
 * getter and setter pair with no checks, so unset ints stay 0 and unset strings stay null.
 */
package it.uniroma1.dis.mastro.api.mms.monitor;

public class MetaQueryRecord {
	/**
	 * Numeric key. The monitor fetches a record by an int through mmsGetQueryRecord, while
	 * mmsGetQueryRecordById takes a string instead.
	 */
	private int qid;
	private String code;
	private String description;
	private String id;
	/**
	 * These flags are kept as int rather than boolean, matching the int parameters of
	 * mmsCreateNewQueryRecord. Nothing limits them to 0 and 1.
	 */
	private int isOntologyRewritingEnabled;
	private int isOntologyRewritingShown;
	private int isMappingRewritingShown;
	private int resultsPerPageSize;
	private int isQueryResultsDirectlyExported;
	private int queryState;
	private int directlyEvaluable;
	private int firstOrderAfterPrepare;
	private String codeAfterPrepare;
	/**
	 * Unlike the fields above, firstOrderId, hasErrors and stopRequested have no matching
	 * parameter in mmsCreateNewQueryRecord and must be set separately.
	 */
	private String firstOrderId;
	private int hasErrors;
	private int stopRequested;


	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}
	

	public String getCode() {
		return code;
	}

	/**
	 * Stores the parameter under code despite the parameter's different name. getCode returns that
	 * same reference.
	 */
	public void setCode(String orwiginalQueryCode) {
		this.code = orwiginalQueryCode;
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

	/**
	 * The parameter name differs from the field name, but the value lands in stopRequested.
	 * mmsGetStopRequestedQueries returns records of this type.
	 */
	public void setStopRequested(int stopUserRequest) {
		this.stopRequested = stopUserRequest;
	}

	public String getFirstOrderId() {
		return firstOrderId;
	}

	public void setFirstOrderId(String firstOrderId) {
		this.firstOrderId = firstOrderId;
	}

}
