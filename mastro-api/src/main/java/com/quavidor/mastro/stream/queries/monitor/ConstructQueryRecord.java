/*
 * A mutable bean for a query's main record. It holds the id cqid, the code, description, id and
 * catalogId strings, the queryState, stopRequested and hasErrors ints, the insertion time and
 * user, the result file path, rdfLang and the current result page.
 */
package com.quavidor.mastro.stream.queries.monitor;

import java.sql.Timestamp;

public class ConstructQueryRecord {
	 int      cqid;
	 String     code;
	 String  description;
	 String     id;
	 String     catalogId;	 
	 /**
	  * queryState, stopRequested and hasErrors are plain ints, and nothing in this class restricts
	  * their values.
	  */
	 int    queryState;
	 int    stopRequested;	 
	 int      hasErrors;	    
	 /**
	  * dateRecIns and every String field stay null until set, while the int fields start at 0.
	  */
	 Timestamp dateRecIns;
	 String   userRecIns;
	 String   resultFilePath;
	 String   rdfLang;	
	 int      currentResultPage;
	public int getCqid() {
		return cqid;
	}
	public void setCqid(int cqid) {
		this.cqid = cqid;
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
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
	public int getQueryState() {
		return queryState;
	}
	public void setQueryState(int queryState) {
		this.queryState = queryState;
	}
	public int getStopRequested() {
		return stopRequested;
	}
	public void setStopRequested(int stopRequested) {
		this.stopRequested = stopRequested;
	}
	public int getHasErrors() {
		return hasErrors;
	}
	public void setHasErrors(int hasErrors) {
		this.hasErrors = hasErrors;
	}
	public Timestamp getDateRecIns() {
		return dateRecIns;
	}
	public void setDateRecIns(Timestamp dateRecIns) {
		this.dateRecIns = dateRecIns;
	}
	public String getUserRecIns() {
		return userRecIns;
	}
	public void setUserRecIns(String userRecIns) {
		this.userRecIns = userRecIns;
	}
	public String getResultFilePath() {
		return resultFilePath;
	}
	public void setResultFilePath(String resultFilePath) {
		this.resultFilePath = resultFilePath;
	}
	public String getRdfLang() {
		return rdfLang;
	}
	public void setRdfLang(String rdfLang) {
		this.rdfLang = rdfLang;
	}
	public int getCurrentResultPage() {
		return currentResultPage;
	}
	public void setCurrentResultPage(int currentResultPage) {
		this.currentResultPage = currentResultPage;
	}
	/**
	 * Prints only cqid, id and catalogId, e.g. "[ 7, q1, c2]"; an unset id prints as null.
	 */
	public String toString(){
		StringBuilder sb =new StringBuilder("[ ");
		sb.append(cqid).append(", ").append(id).append(", ").append(catalogId);
		sb.append("]");
		return sb.toString();
	}
	 
	 
}
