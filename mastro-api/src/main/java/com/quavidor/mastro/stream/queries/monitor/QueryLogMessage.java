package com.quavidor.mastro.stream.queries.monitor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One log line for a query. qeeid and qieid carry the ids of a related QueryErrorElement or
 * QueryInfoElement; thread_type carries the thread type code.
 */
public class QueryLogMessage {

    /**
     * Levels rise with severity from 0 to 3. level is a plain int, so other values are not
     * rejected.
     */
    public final static int INFO_LEVEL = 0;
    public final static int DEBUG_LEVEL = 1;
    public final static int WARNING_LEVEL = 2;
    public final static int ERROR_LEVEL = 3;

    

    private int qlmid;
    private int qid;
    private String message;
    private String moreText;
    private int level;
    /**
     * Stays null until setTs is called, and toString needs it set.
     */
    private Calendar ts;
    private int qeeid;
    private int qieid;
    private int thread_type;

    

    /**
     * @return the thread_type
     */
    public int getThread_type() {
        return thread_type;
    }

    /**
     * @param thread_type the thread_type to set
     */
    public void setThread_type(int thread_type) {
        this.thread_type = thread_type;
    }

    /**
     * @return the qeeid
     */
    public int getQeeid() {
        return qeeid;
    }

    /**
     * @param qeeid the qeeid to set
     */
    public void setQeeid(int qeeid) {
        this.qeeid = qeeid;
    }

    /**
     * @return the qieid
     */
    public int getQieid() {
        return qieid;
    }

    /**
     * @param qieid the qieid to set
     */
    public void setQieid(int qieid) {
        this.qieid = qieid;
    }

    /**
     * @return the ts
     */
    public Calendar getTs() {
        return ts;
    }

    /**
     * @param ts the ts to set
     */
    public void setTs(Calendar ts) {
        this.ts = ts;
    }

    /**
     * @return the qlmid
     */
    public int getQlmid() {
        return qlmid;
    }

    /**
     * @param qlmid the qlmid to set
     */
    public void setQlmid(int qlmid) {
        this.qlmid = qlmid;
    }

    /**
     * @return the qid
     */
    public int getQid() {
        return qid;
    }

    /**
     * @param qid the qid to set
     */
    public void setQid(int qid) {
        this.qid = qid;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the moreText
     */
    public String getMoreText() {
        return moreText;
    }

    /**
     * @param moreText the moreText to set
     */
    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {

        // Uses the JVM's default pattern and locale, so the text differs between machines. A new
        // formatter per call means no instance is shared across threads.
        SimpleDateFormat f = new SimpleDateFormat();
        return "LOG: " + this.qlmid + ", (L: " + level + "), (Q: " + qid + "), " + qeeid + ", " + qieid + ", " + f.format(ts.getTime()) + ", " + message;

    }
}
