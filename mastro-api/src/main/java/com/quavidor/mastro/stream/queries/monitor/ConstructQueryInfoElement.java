/*
 * A mutable bean for one informational message about a query, with its own id, the query id cqid,
 * a thread type number and the text.
 */
package com.quavidor.mastro.stream.queries.monitor;

public class ConstructQueryInfoElement {
	private int cqieid;
	private int cqid;
	private String message;
	private int threadType;
	public int getCqieid() {
		return cqieid;
	}
	public void setCqieid(int cqieid) {
		this.cqieid = cqieid;
	}
	public int getCqid() {
		return cqid;
	}
	public void setCqid(int cqid) {
		this.cqid = cqid;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getThreadType() {
		return threadType;
	}
	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}
	/**
	 * Prints cqieid, cqid and message, e.g. "CQEI: 3, 7, started", and leaves out the thread type.
	 */
	public String toString(){
		return "CQEI: "+getCqieid()+", "+getCqid()+", "+getMessage();
	}
}
