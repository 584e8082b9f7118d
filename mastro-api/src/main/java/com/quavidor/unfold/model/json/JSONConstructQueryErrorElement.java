/*
 * Mutable bean for one error of a construct query, with no logic beyond getters and setters.
 * Nothing checks the values, so any of them can be set in any order.
 */
package com.quavidor.unfold.model.json;

/***
 * This class represent an error Element of a construct query.
 * 
 ***/

public class JSONConstructQueryErrorElement {

    /**
     * cqeeid and cqid are plain ints that read 0 until set, while the three strings read null.
     */
    int cqeeid;
    int cqid;
    String thrown;
    String message;
    String stackTrace;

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

    public String getThrown() {
        return thrown;
    }
    public void setThrown(String thrown) {
        this.thrown = thrown;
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
}
