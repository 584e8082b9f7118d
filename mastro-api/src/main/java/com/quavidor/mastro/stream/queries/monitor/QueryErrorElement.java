/*
 * Plain holder for one recorded error: its id qeeid, the owning qid, a thread type code, a
 * message, the Throwable and a separate stack trace string. Setters store what they are given.
 * Nothing derives stackTrace from thrown or keeps the two in step.
 */
package com.quavidor.mastro.stream.queries.monitor;

public class QueryErrorElement {

    private int qeeid;
    private int qid;
    private Throwable thrown;
    private String message;
    private String stackTrace;
    private int threadType;

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public int getQeeid() {
        return qeeid;
    }

    public void setQeeid(int qeeid) {
        this.qeeid = qeeid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public Throwable getThrown() {
        return thrown;
    }

    public void setThrown(Throwable thrown) {
        this.thrown = thrown;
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
     * Prints only qeeid, qid and message, leaving out the thread type, the throwable and the stack
     * trace.
     */
    public String toString() {
        return "QEE: " + getQeeid() + ", " + getQid() + ", " + getMessage();
    }
}
