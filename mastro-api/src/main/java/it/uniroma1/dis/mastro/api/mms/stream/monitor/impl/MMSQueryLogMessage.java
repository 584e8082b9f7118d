/*
 * Holds a log entry for a query: ids, a level from the four constants, a message with optional
 * extra text, a timestamp and a thread type, all set through plain accessors. toString renders a
 * one-line summary.
 */
package it.uniroma1.dis.mastro.api.mms.stream.monitor.impl;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MMSQueryLogMessage {

	public static final int INFO_LEVEL = 0;
	public static final int DEBUG_LEVEL = 1;
	public static final int WARNING_LEVEL = 2;
	public static final int ERROR_LEVEL = 3;
	
	private int qlmid;
	private int qid;
	private String message;
	private String moreText;
	private int level;
	private Calendar ts;
	private int qeeid;
	private int qieid;
	private int thread_type;
	
	public MMSQueryLogMessage() {
		
	}

	
	
	public int getThread_type() {
		return thread_type;
	}



	public void setThread_type(int thread_type) {
		this.thread_type = thread_type;
	}



	public int getQeeid() {
		return qeeid;
	}


	public void setQeeid(int qeeid) {
		this.qeeid = qeeid;
	}


	public int getQieid() {
		return qieid;
	}


	public void setQieid(int qieid) {
		this.qieid = qieid;
	}



	public Calendar getTs() {
		return ts;
	}



	public void setTs(Calendar ts) {
		this.ts = ts;
	}



	public int getQlmid() {
		return qlmid;
	}

	public void setQlmid(int qlmid) {
		this.qlmid = qlmid;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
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

	/**
	 * Formats ts with the default pattern of a locale-default SimpleDateFormat, so ts must be set
	 * before calling this. moreText and thread_type are left out of the summary.
	 */
	@Override
	public String toString() {
		
		SimpleDateFormat f = new SimpleDateFormat();
		
		return "LOG: " + qlmid + ", (L: " + level + ")" + ", (Q: " + qid + "), " + qeeid + ", " + qieid + ", " +  f.format(ts.getTime()) +", " + message;
		
	}
	
	
	
	
}
