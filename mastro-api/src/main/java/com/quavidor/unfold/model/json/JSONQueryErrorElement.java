/*
 * Carries one error record as plain fields: three ints (qeeid, qid, threadType) and three strings
 * (thrown, message, stackTrace). Nothing is validated, the ints default to 0 and the strings to
 * null.
 */
package com.quavidor.unfold.model.json;

/***
 * This class represent an error Element.
 * 
 ***/

public class JSONQueryErrorElement {
    
    /**
     * Both ids are plain ints with no uniqueness check. JSONQueryLogMessage has an int field with
     * the same name, qeeid.
     */
    int qeeid;
    int qid;
    String thrown;
    String message;
    String stackTrace;
    int threadType;
    
    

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

    public int getThreadType() {
        return threadType;
    }
    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

   
}
