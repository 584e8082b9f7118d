/*
 * Holds one disjunct of a query: its own qdid, the owning qid, its query code and an error flag.
 * The in-memory monitor sets the protected fields directly and indexes these records by qdid.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

public class MMSQueryDisjunctRecord {

	protected int qdid;
	protected int qid;
	protected String queryCode;
	protected int hasErrors;

	public MMSQueryDisjunctRecord() {

	}

	public int getQdid() {
		return qdid;
	}

	public void setQdid(int qdid) {
		this.qdid = qdid;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public String getQueryCode() {
		return queryCode;
	}

	public void setQueryCode(String queryCode) {
		this.queryCode = queryCode;
	}

	public int getHasErrors() {
		return hasErrors;
	}

	public void setHasErrors(int hasErrors) {
		this.hasErrors = hasErrors;
	}

}
