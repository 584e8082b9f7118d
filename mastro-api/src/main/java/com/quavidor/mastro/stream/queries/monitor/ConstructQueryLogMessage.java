/*
 * A mutable bean for one log entry of a query. It holds its own id and the query id, a message
 * with extra text, and a level code. It also holds cqeeid, the id of a related error element, plus
 * a thread type number and an insertion time.
 */
package com.quavidor.mastro.stream.queries.monitor;

import java.sql.Timestamp;

public class ConstructQueryLogMessage {
	/**
	 * Codes for the level field, from 0 to 3. setLevel accepts any int and does not check the
	 * value against these codes.
	 */
	public static final int INFO_LEVEL	=0;
	public static final int DEBUG_LEVEL	= 1;
	public static final int WARNING_LEVEL=2;
	public static final int ERROR_LEVEL	=3;

	 /**
	  * Fields without a modifier are package-private and default to 0 or null until set.
	  */
	 int     cqlmid;
	 int          cqid;
	 String       message;
	 String       moreText;
	 int          level;
	 int          cqeeid;
	 int 		  threadType;
	 Timestamp dateRecIns;
	public int getCqlmid() {
		return cqlmid;
	}
	public void setCqlmid(int cqlmid) {
		this.cqlmid = cqlmid;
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
	public String getMoreText() {
		return moreText;
	}
	public void setMoreText(String moreText) {
		this.moreText = moreText;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getCqeeid() {
		return cqeeid;
	}
	public void setCqeeid(int cqeeid) {
		this.cqeeid = cqeeid;
	}
	public int getThreadType() {
		return threadType;
	}
	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}
	public Timestamp getDateRecIns() {
		return dateRecIns;
	}
	public void setDateRecIns(Timestamp dateRecIns) {
		this.dateRecIns = dateRecIns;
	}
	 
	 
}
