/*
 * Plain holder for one info message: its id qieid, the owning qid, the text, and the thread type
 * code that QueryLog uses to pick a list.
 */
package com.quavidor.mastro.stream.queries.monitor;

public class QueryInfoElement {

    private int qieid;
    private int qid;
    private String message;
    private int threadType;

    public int getQieid() {
        return qieid;
    }

    public void setQieid(int qieid) {
        this.qieid = qieid;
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

    public int getThreadType() {
        return threadType;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    /**
     * Prints qieid, qid and message under a QEI prefix and leaves out the thread type.
     */
    public String toString() {
        return "QEI: " + getQieid() + ", " + getQid() + ", " + getMessage();
    }
}
