/*
 * Plain mutable record of one plan level: its own id, a qpieid, a string foqid and an integer
 * error flag, with unvalidated accessors.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

public class MMSQueryPlanLevelInfoRecord
{
	protected int qplieid;
	/**
	 * Same name and type as the qpieid of MMSQueryPlanInfoRecord; nothing here checks that the two
	 * agree.
	 */
	protected int qpieid;
	protected String foqid;
	protected int hasErrors;
	
	public int getQplieid() {
		return qplieid;
	}

	public void setQplieid(int qplieid) {
		this.qplieid = qplieid;
	}

	public int getQpieid() {
		return qpieid;
	}

	public void setQpieid(int qpieid) {
		this.qpieid = qpieid;
	}

	public String getFoqid() {
		return foqid;
	}

	public void setFoqid(String foqid) {
		this.foqid = foqid;
	}

	public int getHasErrors() {
		return hasErrors;
	}

	public void setHasErrors(int hasErrors) {
		this.hasErrors = hasErrors;
	}
}
