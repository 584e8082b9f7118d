/*
 * A mutable bean for one error tied to a query, holding its own id cqeeid, the query id cqid, the
 * message and stack trace text, the throwable itself and an insertion timestamp.
 */
package com.quavidor.mastro.stream.queries.monitor;

import java.sql.Timestamp;

public class ConstructQueryErrorElement {
	 int     cqeeid;
	 int           cqid;
	 String     message;
	 String     stackTrace;	 
	 /**
	  * Only the throwable is private; the other fields are package-private, so classes in this
	  * package can read and write them directly.
	  */
	 private Throwable thrown;
	 Timestamp daterecIns;
	public int getCqeeid() {
		return cqeeid;
	}
	public void setCqeeid(int cqeeid) {
		this.cqeeid = cqeeid;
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
	public String getStackTrace() {
		return stackTrace;
	}
	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
	public Timestamp getDaterecIns() {
		return daterecIns;
	}
	public void setDaterecIns(Timestamp daterecIns) {
		this.daterecIns = daterecIns;
	}
	public Throwable getThrown() {
		return thrown;
	}
	public void setThrown(Throwable thrown) {
		this.thrown = thrown;
	}
	
}
