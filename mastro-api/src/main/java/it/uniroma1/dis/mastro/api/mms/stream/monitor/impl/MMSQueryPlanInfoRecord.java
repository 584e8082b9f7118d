/*
 * Plain mutable record of one query-plan entry: integer ids qpieid, qid and qdid, a depth, query
 * code text, a level head string and an integer error flag, each behind an unvalidated getter and
 * setter pair. Fields left unset read as 0 or null.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

public class MMSQueryPlanInfoRecord
{
	protected int qpieid;
	protected int qid;
	protected int qdid;
	protected int depth;
	protected String queryCode;
	protected String levelHead;
	/**
	 * An int, not a boolean, so callers compare it to a number.
	 */
	protected int hasErrors;
	
	
	public int getQpieid() {
		return qpieid;
	}

	public void setQpieid(int qpieid) {
		this.qpieid = qpieid;
	}

	public int getQdid() {
		return qdid;
	}

	public void setQdid(int qdid) {
		this.qdid = qdid;
	}

	public int getQid() {
		return this.qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public String getQueryCode() {
		return queryCode;
	}

	public void setQueryCode(String queryCode) {
		this.queryCode = queryCode;
	}

	public String getLevelHead() {
		return levelHead;
	}

	public void setLevelHead(String levelHead) {
		this.levelHead = levelHead;
	}

	public int getHasErrors() {
		return hasErrors;
	}

	public void setHasErrors(int hasErrors) {
		this.hasErrors = hasErrors;
	}
}
