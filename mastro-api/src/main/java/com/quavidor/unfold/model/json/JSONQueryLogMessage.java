/*
 * Carries one log message as plain fields: ints qlmid, qid, level, qeeid, qieid and thread_type,
 * and strings message, moreText and ts. It has getters and setters only, no validation, and ints
 * default to 0.
 */
package com.quavidor.unfold.model.json;

/***
 * This class represent a single message View returned by the engine.
 * 
 ***/

public class JSONQueryLogMessage {
    
    private int qlmid;
    private int qid;
    private String message;
    private String moreText;
    private int level;
    /**
     * The timestamp is kept as an opaque string. Nothing here parses or orders it, so sorting by
     * time depends on whatever format the producer writes.
     */
    private String ts;
    private int qeeid;
    private int qieid;
    private int thread_type;
    
    

    public int getThread_type() {
		return thread_type;
	}
	/**
	 * The parameter is named thread_id, but its value is stored in thread_type, the field that
	 * getThread_type returns.
	 */
	public void setThread_type(int thread_id) {
		this.thread_type = thread_id;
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
	public String getTs() {
        return ts;
    }
    public void setTs(String ts) {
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
}
